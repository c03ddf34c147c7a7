/*
 * Holds bounds, labels and a selected index; select has an empty body.
 */
package game6;

public class MenuOption extends UiPanels {
    public int left;
    public int top;
    public int width;
    public int height;

    public int selected;

    public String[] labels;

    public void select(int index) {

    }
}
