/*
 * Holds wrapped lines, their count, and a selected line index that starts at -1.
 */
package game9;

public final class TextBlock {
   public String[] lines;
   public int count;
   public int selectedLine = -1;
}
