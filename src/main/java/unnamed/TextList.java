/*
 * Holds text lines with a count and a selected index, where -1 means none.
 */
package unnamed;

public final class TextList {
    public String[] lines;
    public int count;
    public int selectedIndex = -1;
}
