/*
 * Item of fixed category 107 whose base name also serves as display name. Drawing uses the cached
 * animation for the item id when it has a source, else a sprite frame chosen by frameTick.
 * getSubItems returns one value from GameState.subCategory, picked by tier.
 */
package game6;

public final class ItemCellView extends GameItem {
   public ItemCellView(short type, short id, String baseName, String text) {
      this.typeId = type;
      this.itemId = id;
      this.category = 107;
      this.baseName = baseName;
      this.description = text;
      this.displayName = baseName;
   }

   public final void drawItem(CanvasPainter painter, int x, int y, int extra) {
      this.drawSlotBackground(painter, x, y, extra);
      ImageCursor sprite;
      if((sprite = AnimationCache.get(this.itemId)) != null && sprite.source != null) {
         this.drawAnimatedIcon(painter, sprite, x, y);
      } else {
         UiPanels.spriteH.draw(GameState.frameTick % UiPanels.spriteH.count, x, y, 0, 3, painter);
      }
   }

   public final ObjectList getSubItems(byte kind) {
      ObjectList list = new ObjectList();
      if(this.tier == 1) {
         list.add(GameState.subCategory.iconCache);
      } else {
         list.add(GameState.subCategory.level);
      }
      return list;
   }
}
