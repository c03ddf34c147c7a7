/*
 * Holds an array of text lines with a count and a selected index that starts at -1.
 */
package game4;

public final class LineList {

    public String lines[];
    public int count;
    public int selected;

    public LineList()
    {
        selected = -1;
    }
}
