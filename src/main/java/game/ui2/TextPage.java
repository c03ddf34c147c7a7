/*
 * Holds one page of text lines, its index and a selected line.
 */
package game.ui2;

public final class TextPage {
    public String[] lines;
    public int pageIndex;
    public int selectedLine = -1;
}
