/*
 * Holds a titled text box's size, style and layer, and works out how far its text overflows the
 * available width. The static level constants are set when the class loads and are zeroed by
 * clears.
 */
package game5;

// =============================================================
//   INPUT BOX
// =============================================================
public final class InputBox {
  public String title;
  public String text;
  public int height;
  public int width;
  public int textOffset;
  public short style;
  public byte layer = -1;

  public static byte LEVEL_LOW;
  public static byte LEVEL_MID;
  public static byte LEVEL_HIGH;

  static {
    Static.regClass(114);
    cinitclone();
  }

  public InputBox() {
  }

  public InputBox(String title, String text, int width, int height, short style, byte layer) {
    this.title = title;
    this.text = text;
    this.height = height;
    this.width = width;
    this.style = style;
    this.layer = layer;

    // The available width is min(260, screen width) minus 130. On a 240-pixel screen that is 110,
    // so text 150 wide gives an overflow of 40, plus a 30-pixel margin, for 70. Text that fits
    // gives a value of zero or below.
    int w = 260;
    if (w > GameCanvas.screenWidth) {
      w = GameCanvas.screenWidth;
    }
    w -= 130;

    this.textOffset = Fonts.textFont.stringWidth(text) - w;
    if (this.textOffset > 0) {
      this.textOffset += 30;
    }
  }

  public static void cinitclone() {
    LEVEL_LOW = -1;
    LEVEL_MID = 1;
    LEVEL_HIGH = 2;
  }

  public static void clears() {
    LEVEL_LOW = 0;
    LEVEL_MID = 0;
    LEVEL_HIGH = 0;
  }
}
