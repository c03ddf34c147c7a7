/*
 * Holds a box's position, size, padding and labels; setIndex does nothing here.
 */
package game7;

public class OptionItem extends UiRenderer {
    public int boxX;
    public int boxY;
    public int boxWidth;
    public int boxHeight;
    public int boxPadding;
    public String[] labels;

    public void setIndex(int index) {
    }
}
