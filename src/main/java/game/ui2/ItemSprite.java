/*
 * An item whose category is fixed at 107 and whose name doubles as its display name. It draws its
 * cached sprite inside a tier frame and offers a single command, chosen by its tier.
 */
package game.ui2;

public final class ItemSprite extends Item2 {
   public ItemSprite(short code, short dataId, String name, String description) {
      super.code = code;
      super.dataId = dataId;
      super.category = 107;
      super.name = name;
      super.description = description;
      super.displayName = name;
   }

   public final void drawIcon(GraphicsContext g, int x, int y, int flags) {
      this.drawTierFrame(g, x, y, flags);
      ItemSlot slot;
      if((slot = ImageCache.get(super.dataId)) == null || slot.template == null) {
         // Until ImageCache holds a slot with a template for dataId, an animated loading sprite is
         // shown instead, its frame picked as tickCount modulo frameCount.
         HudPanel2.loadingSprite.drawFrame(GameState2.tickCount % HudPanel2.loadingSprite.frameCount, x, y, 0, 3, g);
         return;
      }

      this.drawSprite(g, slot, x, y);
   }

   public final ObjectList buildOptions(byte mode) {
      ObjectList options = new ObjectList();
      if(super.tier == 1) {
         options.add(GameState2.commandSet.tierOneCommand);
      } else {
         options.add(GameState2.commandSet.defaultCommand);
      }

      return options;
   }
}
