/*
 * Holds one text string with an x and y offset.
 */
package game.ui;

public final class ItemLabel {
    public int offsetX;
    public int offsetY;
    public String text;
}
