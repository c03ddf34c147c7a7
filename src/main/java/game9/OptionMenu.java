package game9;

public class OptionMenu extends HudPanel {
  public int column;
  public int row;
  public int columns;
  public int rows;
  public int selectedIndex;
  public String[] labels;

  public void setSelection(int index) {
  }
}
