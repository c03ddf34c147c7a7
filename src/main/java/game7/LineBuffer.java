/*
 * Holds wrapped text lines, the used count and a selection index.
 */
package game7;

public final class LineBuffer {

    public String[] lines;
    public int lineCount;
    public int selectedLine = -1;
}
