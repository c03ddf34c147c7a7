/*
 * Item of type 107 that draws its registered animation, or a placeholder whose frames cycle with
 * the global tick, and offers a single context-menu command.
 */
package game9;

public final class ItemSprite2 extends Item {

   public ItemSprite2(short kind, short itemId, String name, String description) {
      this.id = kind;
      this.itemId = itemId;
      this.type = 107;
      this.displayName = name;
      this.description = description;
      this.displayName = name;
   }

   /**
    * Falls back to cycling itemPlaceholder frames by the global tick when no animation is registered for
    * this item.
    */
   public final void draw(ScreenGraphics g, int x, int y, int flags) {
      this.drawBackground(g, x, y, flags);
      AnimState anim;
      if((anim = AnimationRegistry.get(this.itemId)) != null && anim.sprite != null) {
         this.drawAnimatedIcon(g, anim, x, y);
      } else {
         HudPanel.itemPlaceholder.drawFrame(GameState.frameCount % HudPanel.itemPlaceholder.frameCount, x, y, 0, 3, g);
      }
   }

   public final ObjectList getSubMenu(byte context) {
      ObjectList menu;
      (menu = new ObjectList()).add(this.subType == 1?GameState.itemMenu.secondaryCommand:GameState.itemMenu.primaryCommand);
      return menu;
   }
}
