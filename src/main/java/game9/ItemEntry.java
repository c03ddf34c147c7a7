/*
 * An Item used as a list row, built from a base name, type, id, stack size and subtype. draw
 * stacks the entry background, the base Item drawing and the icon at one point. drawDescription
 * draws a 20x20 icon region and then the text lines that ItemListScreen2 wraps into descLines,
 * styled by subType.
 */
package game9;

public final class ItemEntry extends Item {
   /**
    * Wrapped "stackSize baseName" text; while it is null, drawDescription draws only the icon.
    */
   public String[] descLines = null;
   public int count3;
   public int price;
   public int level;

   public ItemEntry(String baseName, byte type, short itemId, short stackSize, byte subType) {
      this.baseName = baseName;
      this.type = type;
      this.itemId = itemId;
      this.stackSize = stackSize;
      this.subType = subType;
   }

   public final void draw(ScreenGraphics graphics, int left, int top, int flags) {
      graphics.drawImage(HudPanel.entryBackground, left, top, 3);
      super.draw(graphics, left, top, flags);
      this.drawIcon(graphics, left, top);
   }

   public final void drawDescription(ScreenGraphics graphics, int left, int top) {
      AnimState icon;
      if ((icon = this.getIcon()) != null && icon.sprite != null) {
         graphics.drawRegion(icon.sprite, 0, 0, 20, 20, 0, left + 4, top + 4, 0);
      }

      if (this.descLines != null) {
         // A single line sits 8 pixels below the top; several lines start 4 pixels down and are
         // spaced 13 pixels apart.
         if (this.descLines.length == 1) {
            HudPanel.drawTextStyled(graphics, this.descLines[0], left + 30, top + 4 + 4, 0, this.subType);
         } else {
            top += 4;

            for(int i = 0; i < this.descLines.length; ++i) {
               HudPanel.drawTextStyled(graphics, this.descLines[i], left + 30, top, 0, this.subType);
               top += 13;
            }
         }

      }
   }
}
