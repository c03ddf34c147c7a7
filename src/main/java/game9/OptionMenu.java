/*
 * Holds dialog size, position, type and labels; onKey ignores every key.
 */
package game9;

public class OptionMenu extends HudPanel {
  public int dialogWidth;
  public int dialogHeight;
  public int dialogX;
  public int dialogY;
  public int dialogType;
  public String[] labels;

  public void onKey(int key) {
  }
}
