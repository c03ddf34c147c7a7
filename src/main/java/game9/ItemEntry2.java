/*
 * Item subtype 102 whose icon id is the given index plus 500, loaded from IconLoader.entrySheets.
 * A static helper draws such an icon in one of several poses relative to Cursor.anchorY.
 * getMenuItems offers repair or upgrade depending on the prices.
 */
package game9;

public final class ItemEntry2 extends Item {
   public ItemEntry2(short id, short iconIndex, short requiredLevel, String name, byte equipSlot) {
      this.id = id;
      // Index 3 gives itemId 503.
      this.itemId = (short)(500 + iconIndex);
      this.requiredLevel = requiredLevel;
      this.type = (byte)102;
      this.baseName = name;
      this.displayName = name;
      this.equipSlot = equipSlot;
   }

   public final AnimState getIcon() {
      return IconLoader.load(this.itemId, IconLoader.entrySheets, (short)8000);
   }

   public static void drawItemIcon(ScreenGraphics g, short iconId, int state, int x, int y, int offset, int transform) {
      // States 100 and up draw an animated digit sprite instead of the icon. Frames alternate
      // every 6 game frames, so state 100 uses frames 0 and 1 and state 101 uses frames 2 and 3.
      if(state >= 100) {
         int frame = GameState.frameCount / 6 % 2;
         // Transform 2 mirrors the image, so the sideways shift flips from -4 to +4.
         int shiftX = transform == 2?4:-4;
         Cursor.digitSprite.drawFrame((state - 100 << 1) + frame, x + shiftX, (y + Cursor.anchorY - 57) - offset, transform, 32 | 1, g);
      } else {
         AnimState anim;
         if((anim = IconLoader.load(iconId, IconLoader.entrySheets, (short)8000)) != null && anim.sprite != null) {
            int shiftX = transform == 2?11:-11;
            if(state == 0) {
               // States 0 and 3 draw the full frame at the anchor, extended downward by offset
               // rows.
               g.drawRegion(anim.sprite, 0, 0, anim.frameWidth, anim.frameHeight + offset, transform, x, y + Cursor.anchorY, 32 | 1);
            }

            if(state == 1) {
               g.drawRegion(anim.sprite, 0, 0, anim.frameWidth, anim.frameHeight, transform, x + shiftX, (y + Cursor.anchorY - 15) - offset, 32 | 1);
            }

            if(state == 2) {
               int frame = GameState.frameCount / 6 % 2;
               // State 2 shows the top or bottom half of the sprite, switching every 6 game
               // frames.
               g.drawRegion(anim.sprite, 0, anim.frameHeight / 2 * frame, anim.frameWidth, anim.frameHeight / 2, transform, x + shiftX, (y + Cursor.anchorY - 23) - offset, 32 | 1);
            }

            if(state == 3) {
               g.drawRegion(anim.sprite, 0, 0, anim.frameWidth, anim.frameHeight + offset, transform, x, y + Cursor.anchorY, 32 | 1);
            }
         }
      }

   }

   public final ObjectList getMenuItems(byte menuType) {
      ObjectList items = new ObjectList();
      // The repair button is offered only when both coinPrice and costValue are zero. Otherwise the
      // upgrade button is offered.
      if(this.coinPrice == 0 && this.costValue == 0) {
         items.add(BuildingMenu.repairButton);
      } else {
         items.add(BuildingMenu.upgradeButton);
      }

      return items;
   }
}
