/*
 * Shows a list of Item3 entries and turns button presses into network requests about the selected
 * entry. The constructor creates buttons with codes 15 to 26, which are the cases of
 * onPointerPressed, and that method acts on selectedEntry. Most item actions run in the same
 * order: send a message, drop the entry from the list, reclamp the selection, then refresh the
 * inventory. onItemClick removes an entry locally. drawItem and the static drawItemIcon draw rows
 * using icon sizes set when the class loads.
 */
package game4;

public final class InventoryScreen extends Screen
{
   private Button selectButton;
   public Button sellButton;
   public Button dropButton;
   public Button detailsButton;
   public Button equipButton;
   public Button unequipButton;
   public Button inspectButton;
   public Button tradeButton;
   public Button useButton;
   public Button lockButton;
   public Button unlockButton;
   public Button renameButton;
   public static Button useItemButton;
   public static Sprite iconRenderer;
   public static ImageLoader2 selectedMarker;
   public static int iconWidth;
   public static int iconHeight;

   public InventoryScreen(final ObjectList items) {
      super((byte)-3, items, Strings.titleText, 180, 180);
      // The list height is the panel height minus the bar height and a 10 px margin. Outside touch
      // mode, Button.compactWidth is also taken off.
      this.listHeight = super.height - GameState.barHeight - 10;
      if (!GameState.touchMode) {
         this.listHeight -= Button.compactWidth;
      }

      this.updateScrollClip();
      this.selectButton = new Button(Strings.closeText, 15, this);
      this.sellButton = new Button(Strings.sellText, 16, this);
      this.dropButton = new Button(Strings.actionText, 17, this);
      this.detailsButton = new Button(Strings.detailsText, 18, this);
      InventoryScreen.useItemButton = new Button(Strings.actionText, 19, this);
      this.equipButton = new Button(Strings.actionText, 20, this);
      this.unequipButton = new Button(Strings.actionText, 21, this);
      this.inspectButton = new Button(Strings.inspectText, 22, this);
      this.tradeButton = new Button(Strings.closeText, 23, this);
      this.useButton = new Button(Strings.actionText, 24, this);
      // Lock and unlock share code 25 and differ only by the extra 0 or 1 argument. Case 25 below
      // sends request type 1 when its second argument is 0, and type 2 otherwise.
      this.lockButton = new Button(Strings.actionText, 25, 0, this);
      this.unlockButton = new Button(Strings.unequipText, 25, 1, this);
      this.renameButton = new Button(Strings.actionText, 26, this);
      // The widget list is rebuilt from empty. Outside touch mode it holds the select and close
      // buttons. In touch mode the close button becomes rightButton and no widgets are added.
      this.widgets.clear();
      if (!GameState.touchMode) {
         this.widgets.add(this.selectButton);
      }

      if (GameState.touchMode) {
         this.rightButton = this.closeButton;
      } else {
         this.widgets.add(this.closeButton);
      }

      this.altButton = this.closeButton;
      this.confirmButton = this.selectButton;
      this.selectedWidget = 0;
      this.draggable = true;
      this.setPage(0, this.widgets);
   }

   public final void onInit() {
      if (!GameState.touchMode) {
         this.selectedWidget = 0;
      }

      this.setPage(0, this.widgets);
   }

   public final void onPointerPressed(final int screenX, final int screenY) {
      // The first argument is matched against the constructor's button codes, plus code 2. Cases
      // ending in return skip super.onPointerPressed, while cases 22, 24, 25 and 26 and any
      // unmatched code go on to it.
      switch(screenX) {
      case 2:
         Effects.countEnemies();
         // Returns to the previous screen, reopening it with its own previous screen. When there
         // is no previous screen it shows GameState.currentScreen.
         if (this.previous != null) {
            this.previous.openFrom(this.previous.previous);
         } else {
            GameState.currentScreen.show();
         }
         return;
      case 15:
         // selectedEntry is refreshed from selectedRow only when the row is in range; otherwise
         // the last selected entry is acted on.
         if (this.selectedRow >= 0 && this.selectedRow < ((Screen)this).items.size()) {
            this.selectedEntry = (Item3)((Screen)this).items.get(this.selectedRow);
         }

         if (this.selectedEntry != null) {
            this.selectedEntry.act();
         }

         return;
      case 16:
         if (this.selectedEntry != null) {
            // The entry is removed only after the request is sent. clampSelection then keeps the
            // row inside the shorter list.
            Network.instance().send((byte)3, this.selectedEntry.id);
            ((Screen)this).items.remove(this.selectedEntry);
            this.clampSelection();
            GameState.refreshInventory();
         }

         return;
      case 17:
         if (this.selectedEntry != null) {
            Network.instance().request((byte)4, (short)this.selectedEntry.id);
            ((Screen)this).items.remove(this.selectedEntry);
            this.clampSelection();
            GameState.refreshInventory();
         }

         return;
      case 18:
         // onItemClick ignores a null entry, but the inventory refresh still runs.
         this.onItemClick(this.selectedEntry);
         GameState.refreshInventory();
         return;
      case 19:
         if (this.selectedEntry != null) {
            Network.instance().send((byte)1, (short)this.selectedEntry.id, this.selectedEntry.subType);
            ((Screen)this).items.remove(this.selectedEntry);
            this.clampSelection();
            GameState.refreshInventory();
         }

         return;
      case 20:
         if (this.selectedEntry != null) {
            Network.instance().send((byte)6, (short)this.selectedEntry.id, (byte)0, 1, "");
            ((Screen)this).items.remove(this.selectedEntry);
            this.clampSelection();
            GameState.refreshInventory();
         }

         return;
      case 21:
         if (this.selectedEntry != null) {
            Network.instance().request((byte)6, (short)this.selectedEntry.id);
            ((Screen)this).items.remove(this.selectedEntry);
            this.clampSelection();
            GameState.refreshInventory();
         }

         return;
      case 22:
         if (this.selectedEntry != null) {
            Effects.showDetails(this.selectedEntry.name);
            Selection.pendingItem = this.selectedEntry;
         }
         break;
      case 23:
         // Runs only while the current inventory is not GameState.inventory. The entry name is
         // added there as a message, and onKey receives the current inventory.
         if (this.selectedEntry != null && GameState.currentInventory != GameState.inventory) {
            GameState.inventory.addMessageWithFlags(this.selectedEntry.name, "", "", (byte)0, true);
            GameState.inventory.onKey(GameState.currentInventory);
         }

         return;
      case 24:
         if (this.selectedEntry != null) {
            Network.instance().send((byte)12, "", (short)this.selectedEntry.id, (byte)0);
         }
         break;
      case 25:
         if (this.selectedEntry != null) {
            Network.instance().request((byte)(screenY == 0 ? 1 : 2), (short)this.selectedEntry.id, this.selectedEntry.subType);
            GameState.refreshInventory();
         }
         break;
      case 26:
         if (this.selectedEntry != null) {
            Network.instance().send((byte)18, this.selectedEntry.name, (short)this.selectedEntry.id);
         }
      }

      super.onPointerPressed(screenX, screenY);
   }

   public final void onSelect() {
      this.selectButton.activate();
   }

   public final void onCancel() {
      // The context menu opens only for a non-empty list, an in-range row and an entry whose id
      // differs from Effects.localPlayer.emptyGroup. Row 0 gets no details button.
      if (((Screen)this).items.size() != 0 && this.selectedRow >= 0 && this.selectedRow < ((Screen)this).items.size()) {
         this.selectedEntry = (Item3)((Screen)this).items.get(this.selectedRow);
         if (this.selectedEntry != null && this.selectedEntry.id != Effects.localPlayer.emptyGroup) {
            final ObjectList menuItems = new ObjectList();
            menuItems.add(this.selectButton);
            if (this.selectedRow != 0) {
               menuItems.add(this.detailsButton);
            }

            GameState.itemMenu.openMenu(menuItems, 2, this.selectedEntry.name);
         }
      }

   }

   public static void drawItemIcon(final Graphics2 g, final int x, final int y, final Item3 item) {
      if (item != null) {
         // Centers the card on x. With iconWidth 120 and x 200 the card starts at 140, the icon
         // sits at 155 and the name at 170.
         final int drawX = x - InventoryScreen.iconWidth / 2;
         final int drawY = y;
         Draw.drawSelectableCard(g, drawX, drawY, InventoryScreen.iconWidth, InventoryScreen.iconHeight, (byte)1, 2);
         InventoryScreen.iconRenderer.drawFrame(item.status, drawX + 15, drawY + InventoryScreen.iconHeight / 2, 0, 3, g);
         Font.smallFont.drawText(g, item.name, drawX + 30, drawY + GameState.lineHeight / 2, 0);
         Font.normalFont.drawText(g, item.shortName, drawX + 35, drawY + GameState.lineHeight / 2 * 3, 0);
      }

   }

   public final void drawItem(final Graphics2 g, final Item3 item, final int x, final int y, final int row, final int rowWidth) {
      if (item != null) {
         String name = item.name;
         Font.smallFont.drawText(g, name, x + 25, y, 0);
         Font.normalFont.drawText(g, item.shortName, x + 25 + 5, y + GameState.lineHeight, 0);
         InventoryScreen.iconRenderer.drawFrame(item.status, x + 10, y + this.rowHeight / 2, 0, 3, g);
         if (item.unread) {
            // The unread marker sits 8 px right of the icon and 8 px above the row's middle.
            g.drawImage(InventoryScreen.selectedMarker, x + 10 + 8, y + this.rowHeight / 2 - 8, 3);
         }

         // A separator goes below every row except the last. It is a 2 px bar inset 4 px, overlaid
         // by a 4 px bar inset one more pixel per side, both ending just above y plus rowHeight.
         if (row < ((Screen)this).items.size() - 1) {
            final int separatorY = y - 6;
            g.setColor(Draw.highlightColors[4]);
            g.fillRect(x + 4, separatorY + 3 + this.rowHeight - 1, rowWidth - 8, 2);
            g.fillRect(x + 4 + 1, separatorY + 3 + this.rowHeight - 2, rowWidth - 8 - 2, 4);
         }

         // In touch mode, every row except the first shows Draw.titleSprite at its right edge.
         if (row != 0 && GameState.touchMode) {
            g.drawImage(Draw.titleSprite, x + rowWidth, y + this.rowHeight / 2, 3);
         }
      }

   }

   public final void onItemClick(final Item3 item) {
      if (item != null) {
         if (item.unread) {
            item.unread = false;
         }

         // Type 2 entries also remove the first GameState.inventory panel whose fullText equals
         // the item name. That panel list's selected index is then clamped to its new last index.
         if (item.type == 2) {
            String message = item.name;
            Inventory2 inventory = GameState.inventory;

            for(int idx = 0; idx < inventory.items.size(); ++idx) {
               if (((BasePanel)inventory.items.get(idx)).fullText.compareTo(message) == 0) {
                  inventory.items.removeAt(idx);
                  break;
               }
            }

            inventory.selectedIndex = Draw.clampIndex(inventory.selectedIndex, inventory.items.size() - 1, false);
         }

         ((Screen)this).items.remove(item);
         this.clampSelection();
         // selectedRow is clamped only when GameState.hasItems is true.
         if (GameState.hasItems()) {
            this.selectedRow = Draw.clampIndex(this.selectedRow, ((Screen)this).items.size() - 1, false);
         }

         Effects.countEnemies();
      }

   }

   static {
      // clears sets the statics to null and 0, and only cinitclone puts back the 120 by 40 icon
      // size.
      Static.regClass(52);
      cinitclone();
   }

   public static void cinitclone() {
      InventoryScreen.iconWidth = 120;
      InventoryScreen.iconHeight = 40;
   }

   public static void clears() {
      InventoryScreen.useItemButton = null;
      InventoryScreen.iconRenderer = null;
      InventoryScreen.selectedMarker = null;
      InventoryScreen.iconWidth = 0;
      InventoryScreen.iconHeight = 0;
   }
}
