/*
 * Draw subclass holding list bounds, a selected index and labels; onSelect does nothing.
 */
package game.ui;

public class OptionList2 extends Draw {

    public int left, top, width, height;
    public int selected;
    public String[] labels;

    public void onSelect(int index) {
    }
}
