/*
 * A game item whose fields come entirely from constructor arguments. When its sprite is missing,
 * its icon falls back to an animated coin frame. Its alternate options depend on its hit count,
 * slot and subtype.
 */
package game8;

public final class BonusCard extends GameItem {

   public BonusCard(short spriteId, short itemId, String name, String description, short[] extraIds) {
      this.spriteId = spriteId;
      this.itemId = itemId;
      // Every card gets category 105, and its label is the same string as its name.
      this.category = 105;
      this.name = name;
      this.description = description;
      this.label = name;
      this.extraIds = extraIds;
   }

   public final void drawIcon(Painter painter, int x, int y, int size) {
      ProgressTracker sprite = this.resolveSprite();
      this.drawBadge(painter, x, y, size);
      if(sprite != null && sprite.source != null) {
         this.drawSprite(painter, sprite, x, y);
      } else {
         // This branch runs when there is no sprite or the sprite has no source image. The coin
         // frame index is the global frame counter modulo the coin sheet's frame count, so the
         // animation cycles through the frames.
         Draw.coinSprites.drawFrame(GameState.frameCounter % Draw.coinSprites.frameCount, x, y, 0, 3, painter);
      }

      if(this.enhanceLevel > 0) {
         // The enhancement text sits about half a cell right of and above the icon's centre,
         // measured with anchorX.
         Draw.drawGlowText(painter, "+" + this.enhanceLevel, x + InventoryPanel3.anchorX / 2 - 2, y + InventoryPanel3.anchorX / 2 - 9 - 2, 1, 6, 0);
      }

   }

   public final ObjectList getAltOptions(byte mode) {
      ObjectList options = new ObjectList();
      // Mode 114 with zero hits and slot 0 returns an empty list. In any other mode with zero hits
      // and slot 0, the list holds the buy event for subtype 4 and the sell event otherwise. Any
      // nonzero hits or slot gives the shovel event.
      if(mode == 114 && this.hits == 0 && this.slot == 0) {
         return options;
      } else {
         if(this.hits == 0 && this.slot == 0) {
            if(this.subtype == 4) {
               options.add(FarmPlot.buyEvent);
            } else {
               options.add(FarmPlot.sellEvent);
            }
         } else {
            options.add(FarmPlot.shovelEvent);
         }

         return options;
      }
   }
}
