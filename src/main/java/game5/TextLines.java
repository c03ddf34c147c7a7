/*
 * Holds text lines, a count, and an index that starts at -1.
 */
package game5;

public final class TextLines {

    public String[] lines;
    public int count;
    public int index = -1;

}
