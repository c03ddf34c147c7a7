/*
 * Holds one menu line: name, label, position, cost and level, plus textOffset, which is how far
 * the label overflows. The static state constants are set by cinitclone and zeroed by clears.
 */
package game8;

public final class MenuEntry {
   public String name;
   public String label;
   public int posX;
   public int posY;
   public int textOffset;
   public short cost;
   /**
    * Stays -1 when an entry is built with the no-argument constructor.
    */
   public byte level = -1;
   public static byte STATE_NONE;
   public static byte STATE_ACTIVE;
   public static byte STATE_DONE;


   public MenuEntry() {
   }

   public MenuEntry(String name, String label, int posY, int posX, short cost, byte level) {
      this.name = name;
      this.label = label;
      this.posX = posX;
      this.posY = posY;
      this.cost = cost;
      this.level = level;
      // Example: on a 240 px screen, maxWidth is 240 - 130 = 110. A 150 px label then gives 40,
      // and adding 30 makes it 70. The offset is positive only when the label overflows.
      int maxWidth = 260;
      if(260 > GameCanvas.screenWidth) {
         maxWidth = GameCanvas.screenWidth;
      }

      maxWidth -= 130;
      // how far the label runs past the space available for it
      this.textOffset = Fonts.labelFont.stringWidth(label) - maxWidth;
      if(this.textOffset > 0) {
         this.textOffset += 30;
      }

   }

   static {
      Static.regClass(114);
      cinitclone();
   }

   public static void cinitclone() {
      STATE_NONE = -1;
      STATE_ACTIVE = 1;
      STATE_DONE = 2;
   }

   public static void clears() {
      STATE_NONE = 0;
      STATE_ACTIVE = 0;
      STATE_DONE = 0;
   }

}
