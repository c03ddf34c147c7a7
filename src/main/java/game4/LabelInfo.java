/*
 * Mutable holder for a text label and its x and y position.
 */
package game4;

public final class LabelInfo {
   public int xPos;
   public int yPos;
   public String label;
}
