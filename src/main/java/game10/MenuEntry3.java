/*
 * Holds one menu entry's texts, size, style and category, and works out at construction how far
 * the label overflows its space.
 */
package game10;

public final class MenuEntry3 {

  public String name;
  public String label;
  public int height;
  public int width;
  public int overflow;
  public short style;
  public byte category;

  public MenuEntry3()
  {
    category = -1;
  }

  public MenuEntry3(String nameText, String labelText, int widthValue, int heightValue, short styleValue, byte categoryValue)
  {
    category = -1;
    name = nameText;
    label = labelText;
    height = heightValue;
    width = widthValue;
    style = styleValue;
    category = categoryValue;
    // Label space is the screen width capped at 260, minus 130; e.g. a 240-pixel screen leaves
    // 110, so a 150-pixel label overflows by 40, padded to 70.
    int available = 260;
    if(260 > GameCanvas.screenWidth)
    {
      available = GameCanvas.screenWidth;
    }
    available -= 130;
    overflow = Fonts.textFont.stringWidth(labelText) - available;
    if(overflow > 0)
    {
      overflow += 30;
    }
  }

  public static void cinitclone()
  {
    KIND_UNSET = -1;
    KIND_FIRST = 1;
    KIND_THIRD = 2;
  }

  public static void clears()
  {
    KIND_UNSET = 0;
    KIND_FIRST = 0;
    KIND_THIRD = 0;
  }

  public static byte KIND_UNSET;
  public static byte KIND_FIRST;
  public static byte KIND_THIRD;

  static
  {
    Static.regClass(114);
    cinitclone();
  }
}
