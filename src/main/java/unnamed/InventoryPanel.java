/*
 * A ListDialog whose default controls are replaced by two buttons. Action 0 sends menu command 1.
 * Action 1 sends menu command 2 and re-enters the active screen. Each row shows an icon with a
 * group marker, the name with an optional number, and an icon label. hintShown switches the
 * primary button's label when a panel is built, and clears resets it along with instance.
 */
package unnamed;

public final class InventoryPanel extends ListDialog {
   private MenuButton primaryButton = new MenuButton(Strings.labelPrimary, 0, this);
   private MenuButton secondaryButton = new MenuButton(Strings.labelSecondary, 1, this);
   public static ObjectList emptyList;
   public static boolean hintShown;
   public static InventoryPanel instance;

   public InventoryPanel(ObjectList entries, String title) {
      super((byte)-4, entries, title, 180, 180);
      // Removes the inherited controls so only these two buttons and no right button remain.
      this.controls.clear();
      if(hintShown) {
         this.primaryButton.label = Strings.labelAlt;
      }

      this.rightButton = null;
      this.controls.add(this.primaryButton);
      this.controls.add(this.secondaryButton);
      this.initControls(0, this.controls);
   }

   /**
    * Action ids 0 and 1 are the ids given to the two buttons; anything else goes to ListDialog.
    */
   public final void onPointerDown(int action, int param) {
      switch(action) {
      case 0:
         NetworkClient.instance().sendMenuCommand((byte)1);
         return;
      case 1:
         NetworkClient.instance().sendMenuCommand((byte)2);
         GameState2.activeScreen.enter();
         return;
      default:
         super.onPointerDown(action, param);
      }
   }

   public final void drawRow(Graphics2 g, Contact entry, int rowX, int rowY, int width, int height) {
      String label = entry.name;
      // A non-negative selectedIndex is appended, as "Name - 3".
      if(entry.selectedIndex >= 0) {
         label = label + " - " + entry.selectedIndex;
      }

      g.drawImage(InterfaceRenderer.uiSprite18, rowX + 8, rowY + 6, 3);
      // groupIndex 1 and 2 overlay frames 2 and 1 of anim09 on the base icon; other values leave
      // it plain.
      if(entry.groupIndex == 1) {
         InterfaceRenderer.anim09.drawFrame(2, rowX + 8, rowY + 6, 0, 3, g);
      }

      if(entry.groupIndex == 2) {
         InterfaceRenderer.anim09.drawFrame(1, rowX + 8, rowY + 6, 0, 3, g);
      }

      InterfaceRenderer.drawShadowText(g, label, rowX + 20, rowY);
      Font.fontNormal.drawText(g, GameState3.iconLabel(entry.iconId), rowX + this.padding, rowY + 17, 0);
   }

   public static void cinitclone() {
      emptyList = new ObjectList((byte)0);
      hintShown = false;
   }

   public static void clears() {
      emptyList = null;
      hintShown = false;
      instance = null;
   }

   static {
      Static.regClass(95);
      cinitclone();
   }
}
