/*
 * Draws a fixed title centred at the top of the screen with an outline effect, and converts
 * between strings and int arrays one char at a time. drawOutlined stamps the text in the bright
 * font at eight surrounding offsets, then once in the bold font on the middle row, which leaves a
 * bright border around bold text. The two static buffers are empty arrays after cinitclone and
 * null after clears.
 */
package game9;

public final class OutlinedTitle {
   private static int[] buffer1;
   private static int[] buffer2;

   public static void drawTitle(ScreenGraphics graphics) {
      String title = "Hải Tặc Black";
      drawOutlined(graphics, title, GameCanvas.centerX, 5, 2);
   }

   private static void drawOutlined(ScreenGraphics graphics, String text, int x, int y, int offset) {
      // The bright copies cover one pixel left and right on rows y, y+1 and y+2, plus centred
      // copies on y and y+2; the bold copy at y+1 sits in the middle.
      Fonts.bright.drawString(graphics, text, x - 1, y, offset);
      Fonts.bright.drawString(graphics, text, x + 1, y, offset);
      Fonts.bright.drawString(graphics, text, x - 1, y + 1, offset);
      Fonts.bright.drawString(graphics, text, x + 1, y + 1, offset);
      Fonts.bright.drawString(graphics, text, x - 1, y + 2, offset);
      Fonts.bright.drawString(graphics, text, x + 1, y + 2, offset);
      Fonts.bright.drawString(graphics, text, x, y, offset);
      Fonts.bright.drawString(graphics, text, x, y + 2, offset);
      Fonts.boldFont.drawString(graphics, text, x, y + 1, offset);
   }

   public static int[] toCodePoints(String text) {
      // Stores each UTF-16 char as its own int; fromCodePoints reverses this.
      int[] codes = new int[text.length()];

      for(int i = 0; i < text.length(); ++i) {
         codes[i] = text.charAt(i);
      }

      return codes;
   }

   public static String fromCodePoints(int[] codes) {
      StringBuffer sb = new StringBuffer();

      for(int i = 0; i < codes.length; ++i) {
         sb.append((char)codes[i]);
      }

      return sb.toString();
   }

   public static void cinitclone() {
      buffer1 = new int[0];
      buffer2 = new int[0];
   }

   public static void clears() {
      buffer1 = null;
      buffer2 = null;
   }

   static {
      Static.regClass(27);
      cinitclone();
   }
}
