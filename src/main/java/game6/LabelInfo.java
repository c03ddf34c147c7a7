/*
 * Holds a text string with its left and top positions.
 */
package game6;

public final class LabelInfo {
    public String text;
    public int left;
    public int top;
}
