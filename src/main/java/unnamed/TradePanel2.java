/*
 * A ListDialog of contacts. Action 14, from the extra close button, updates the active screen's
 * panel and sets loading. onSelect opens a context menu with the cancel and min buttons for the
 * chosen entry, unless it is the local player. onCancel builds a menu from whichever of cancel,
 * close and min apply, titled with the entry's name when one applies. Rows show a group frame, the
 * name with quantity, a subtitle and a portrait.
 */
package unnamed;

public final class TradePanel2 extends ListDialog {
   private MenuButton closeButton16 = new MenuButton(Strings.labelCloseAlt, 14, this);
   public static TradePanel2 instance;

   public TradePanel2(byte kind, ObjectList entries, String title) {
      super(kind, entries, title, 200, 180);
   }

   public final void onPointerDown(int action, int param) {
      switch(action) {
      case 14:
         GameState2.activeScreen.panel.update();
         this.loading = true;
         return;
      default:
         super.onPointerDown(action, param);
      }
   }

   public final void onSelect() {
      if(this.entries.size() != 0) {
         this.selectedEntry = (Contact)this.entries.get(this.selectedRow);
         // Entries whose contactId equals the local player's entity id get no menu.
         if(this.selectedEntry != null && this.selectedEntry.contactId != WorldScreen.localPlayer.entityId) {
            ObjectList options;
            (options = new ObjectList()).add(this.cancelButton);
            options.add(this.minButton);
            if(options.size() > 0) {
               GameState2.contextMenu.open(options, 2, this.selectedEntry.name);
            }

         }
      }
   }

   public final void onCancel() {
      ObjectList options = new ObjectList();
      String title = Strings.defaultTitle;
      if(this.entries.size() > 0) {
         this.selectedEntry = (Contact)this.entries.get(this.selectedRow);
         // The cancel option and the entry's name as title appear only for a valid entry when not
         // read-only; otherwise the title stays Strings.defaultTitle.
         if(this.selectedEntry != null && !GameState2.isReadOnly) {
            options.add(this.cancelButton);
            title = this.selectedEntry.name;
         }
      }

      options.add(this.closeButton16);
      if(!GameState2.isReadOnly) {
         options.add(this.minButton);
      }

      GameState2.contextMenu.open(options, 2, title);
   }

   public final void drawRow(Graphics2 g, Contact entry, int rowX, int rowY, int width, int height) {
      if(entry != null) {
         String label = entry.name;
         // Adds the quantity label and number, as "Name - Qty 3", when selectedIndex is
         // non-negative.
         if(entry.selectedIndex >= 0) {
            label = label + " - " + Strings.labelQty + " " + entry.selectedIndex;
         }

         InterfaceRenderer.anim12.drawFrame(entry.groupIndex, rowX + 25, rowY + 5, 0, 3, g);
         Font.fontBold.drawText(g, label, rowX + 30, rowY, 0);
         Font.fontNormal.drawText(g, entry.subtitle, rowX + 25, rowY + GameState2.lineSpacing, 0);
         // The portrait uses the entry's anchor coordinates and is placed half a row plus 32 px
         // below rowY.
         Actor2.drawPortrait(g, entry.anchorX, entry.anchorY, entry.anchorZ, rowX + 10, rowY + this.rowSpacing / 2 + 32, 0);
      }

   }

   public static void cinitclone() {
   }

   /**
    * Drops the static instance.
    */
   public static void clears() {
      instance = null;
   }

   static {
      Static.regClass(96);
      cinitclone();
   }
}
