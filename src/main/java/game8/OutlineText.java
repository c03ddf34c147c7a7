/*
 * Draws the centered game title with a dark outline, and converts strings to arrays of character
 * codes and back. The two buffers start as empty arrays in cinitclone and are set to null by
 * clears.
 */
package game8;

public final class OutlineText
{
  private static int[] firstBuffer;
  private static int[] secondBuffer;

  static {
    Static.regClass(27);
    cinitclone();
  }

  public static void drawTitle(Painter g)
  {
    drawOutlined(g, "Hải Tặc Black", GameCanvas.centerX, 5, 2);
  }

  /**
   * The eight dark copies cover every neighbour of (x, y+1), one pixel in each direction. The
   * light copy drawn last at (x, y+1) therefore shows as the fill.
   */
  private static void drawOutlined(Painter g, String s, int x, int y, int anchor)
  {
    Fonts.dark.drawString(g, s, x - 1, y, anchor);
    Fonts.dark.drawString(g, s, x + 1, y, anchor);
    Fonts.dark.drawString(g, s, x - 1, y + 1, anchor);
    Fonts.dark.drawString(g, s, x + 1, y + 1, anchor);
    Fonts.dark.drawString(g, s, x - 1, y + 2, anchor);
    Fonts.dark.drawString(g, s, x + 1, y + 2, anchor);
    Fonts.dark.drawString(g, s, x, y, anchor);
    Fonts.dark.drawString(g, s, x, y + 2, anchor);
    Fonts.light.drawString(g, s, x, y + 1, anchor);
  }

  /**
   * Stores one UTF-16 unit per entry, so fromCodes rebuilds the same string. Empty text gives an
   * empty array.
   */
  public static int[] toCodes(String text)
  {
    int[] codes = new int[text.length()];
    for (int i = 0; i < text.length(); i++) {
      codes[i] = text.charAt(i);
    }
    return codes;
  }

  public static String fromCodes(int[] codes)
  {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < codes.length; i++) {
      buf.append((char)codes[i]);
    }
    return buf.toString();
  }

  public static void cinitclone()
  {
    firstBuffer = new int[0];
    secondBuffer = new int[0];
  }

  public static void clears()
  {
    firstBuffer = null;
    secondBuffer = null;
  }
}
