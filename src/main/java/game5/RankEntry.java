/*
 * Pairs a text string with a start and an end position.
 */
package game5;

public final class RankEntry {

   public String text;
   public int startPos;
   public int endPos;
}
