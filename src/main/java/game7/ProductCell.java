/*
 * Game item whose icon layers its registered animated sprite over a base icon, and whose shop list
 * holds one catalog entry chosen by subType.
 */
package game7;

public final class ProductCell extends GameItem {
  public ProductCell(short itemId, short spriteId, String name, String description) {
    this.itemId = itemId;
    this.spriteId = spriteId;
    this.category = 107;
    this.baseName = name;
    this.description = description;
    this.displayName = name;
  }

  public final void drawIcon(ScreenGraphics g, int x, int y, int anchor) {
    this.drawBaseIcon(g, x, y, anchor);
    SpriteState sprite;
    // Uses the placeholder whenever the registry lacks this spriteId or its image is still null.
    if ((sprite = AnimationRegistry.get(this.spriteId)) != null && sprite.image != null) {
      this.drawAnimatedSprite(g, sprite, x, y);
    } else {
      // placeholder animation while the sprite is not available
      UiRenderer.uiAnim10.drawFrame(GameState.tickCount % UiRenderer.uiAnim10.frameCount, x, y, 0, 3, g);
    }
  }

  public final ObjectList buildShopList(byte mode) {
    ObjectList list = new ObjectList();
    // Mode is ignored; subType 1 selects the alternate entry, anything else the standard one.
    if (this.subType == 1) {
      list.add(GameState.catalog.alternateEntry);
    } else {
      list.add(GameState.catalog.standardEntry);
    }

    return list;
  }
}
