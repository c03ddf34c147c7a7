/*
 * Holds a text string with start and end indexes that nothing here sets or checks.
 */
package unnamed;

public final class TextSpan {
    public int startIndex;
    public int endIndex;
    public String text;
}
