/*
 * Holds a cost, a level and a rank value together.
 */
package game9;

public final class StatBlock {
   public short cost;
   public byte level;
   public byte rank;
}
