/*
 * A menu panel with position, size, index and labels; setSelected does nothing.
 */
package game8;

public class MenuItem extends HudPanel {
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int index;
    public String[] labels;

    public void setSelected(int value) {
    }
}
