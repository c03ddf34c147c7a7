/*
 * Holds a list row's bounds, index and labels; select does nothing here.
 */
package game5;

public class ListItem extends UiPainter {

  public int left;
  public int top;
  public int width;
  public int height;
  public int index;
  public String[] labels;

  public void select(int index) {
  }
}
