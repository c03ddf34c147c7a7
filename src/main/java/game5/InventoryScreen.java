/*
 * Shows a scrollable list of ChatEntry rows in an item-list window and turns button presses into
 * network requests. The constructor sizes the list, creates menu items whose action codes route
 * back into onPress, and picks the visible buttons by input mode. onPress acts on selectedItem,
 * usually by sending a request, removing the entry locally, resetting the selection and
 * refreshing. Codes that don't return early are then passed to the base window. drawItem and
 * drawItemSlot paint rows with the static sprites and slot size, which must be set before drawing.
 */
package game5;

public final class InventoryScreen extends ItemListWindow {

   private MenuItem openButton;
   public MenuItem dropButton;
   public MenuItem sellButton;
   public MenuItem detailButton;
   public MenuItem lockButton;
   public MenuItem unlockButton;
   public MenuItem infoButton;
   public MenuItem chatButton;
   public MenuItem trashButton;
   public MenuItem splitButton;
   public MenuItem splitAllButton;
   public MenuItem tradeButton;
   /**
    * Static although each screen creates it, so every new screen replaces it and clears() nulls
    * it.
    */
   public static MenuItem mergeButton;
   public static SpriteSheet iconSprites;
   public static ImageHolder selectedMark;
   public static int slotWidth;
   public static int slotHeight;

   public InventoryScreen(ObjectList list) {
      super((byte)-3, list, Strings.inventoryTitle, 180, 180);
      // The list gets the window height minus the shared area height and a 10 px margin; without
      // touch it also gives up one menu-item height for the button row.
      super.listHeight = super.height - GameState.areaHeight - 10;
      if(!GameState.touchEnabled) {
         super.listHeight -= MenuItem.itemMinHeight;
      }

      // Recomputes scrolling only after listHeight is final, so the scroll range matches the
      // smaller list.
      super.updateScrollArea();
      // Each item's number is the action code that onPress switches on; splitButton and
      // splitAllButton share 25 and are told apart by the extra 0 or 1 passed as param.
      this.openButton = new MenuItem(Strings.labelBack, 15, this);
      this.dropButton = new MenuItem(Strings.labelDrop, 16, this);
      this.sellButton = new MenuItem(Strings.labelAction, 17, this);
      this.detailButton = new MenuItem(Strings.labelDetail, 18, this);
      mergeButton = new MenuItem(Strings.labelAction, 19, this);
      this.lockButton = new MenuItem(Strings.labelAction, 20, this);
      this.unlockButton = new MenuItem(Strings.labelAction, 21, this);
      this.infoButton = new MenuItem(Strings.labelInfo, 22, this);
      this.chatButton = new MenuItem(Strings.labelBack, 23, this);
      this.trashButton = new MenuItem(Strings.labelAction, 24, this);
      this.splitButton = new MenuItem(Strings.labelAction, 25, 0, this);
      this.splitAllButton = new MenuItem(Strings.labelSplit, 25, 1, this);
      this.tradeButton = new MenuItem(Strings.labelAction, 26, this);
      // Rebuilds the button row: keypad mode shows openButton then okButton, while touch mode
      // leaves the row empty and puts okButton in the centre slot.
      super.buttons.clear();
      if(!GameState.touchEnabled) {
         super.buttons.add(this.openButton);
      }

      if(GameState.touchEnabled) {
         super.centerButton = super.okButton;
      } else {
         super.buttons.add(super.okButton);
      }

      super.bottomLeftButton = super.okButton;
      super.bottomButton = this.openButton;
      super.buttonIndex = 0;
      super.dragEnabled = true;
      super.layoutButtons(0, super.buttons);
   }

   /**
    * Keypad focus returns to the first button each time the screen opens; layout runs in both
    * modes.
    */
   public final void onOpen() {
      if(!GameState.touchEnabled) {
         super.buttonIndex = 0;
      }

      super.layoutButtons(0, super.buttons);
   }

   /**
    * Cases that return skip super.onPress; 22, 24, 25, 26 and any unknown code fall through to the
    * base window after their own work.
    */
   public final void onPress(int action, int param) {
      switch(action) {
      case 2:
         WorldScreen.countHovered();
         // With a parent, going back re-parents that parent to its own parent; only a screen
         // without a parent hands control to the world screen.
         if(super.parent != null) {
            super.parent.setParent(super.parent.parent);
            return;
         }

         GameState.world.onEnter();
         return;
      case 15:
         // Refreshes selectedItem from the highlighted index when it is in range; otherwise the
         // previous selection is activated.
         if(super.selectedIndex >= 0 && super.selectedIndex < super.entries.size()) {
            super.selectedItem = (ChatEntry)super.entries.get(super.selectedIndex);
         }

         if(super.selectedItem != null) {
            super.selectedItem.activate();
         }
         return;
      case 16:
         if(super.selectedItem != null) {
            // The entry leaves the local list right after the request is sent, then the selection
            // is reset and the screen refreshed; cases 17, 19, 20 and 21 follow the same steps
            // with other request codes.
            Network.getInstance().send((byte)3, super.selectedItem.uid);
            super.entries.remove(super.selectedItem);
            super.resetSelection();
            GameState.refresh();
         }
         return;
      case 17:
         if(super.selectedItem != null) {
            Network.getInstance().sendAction((byte)4, (short)super.selectedItem.uid);
            super.entries.remove(super.selectedItem);
            super.resetSelection();
            GameState.refresh();
         }
         return;
      case 18:
         this.onEntryClicked(super.selectedItem);
         GameState.refresh();
         return;
      case 19:
         if(super.selectedItem != null) {
            Network.getInstance().send((byte)1, (short)super.selectedItem.uid, super.selectedItem.flagB);
            super.entries.remove(super.selectedItem);
            super.resetSelection();
            GameState.refresh();
         }
         return;
      case 20:
         if(super.selectedItem != null) {
            Network.getInstance().send((byte)6, (short)super.selectedItem.uid, (byte)0, 1, "");
            super.entries.remove(super.selectedItem);
            super.resetSelection();
            GameState.refresh();
         }
         return;
      case 21:
         if(super.selectedItem != null) {
            Network.getInstance().sendAction((byte)6, (short)super.selectedItem.uid);
            super.entries.remove(super.selectedItem);
            super.resetSelection();
            GameState.refresh();
         }
         return;
      case 22:
         if(super.selectedItem != null) {
            WorldScreen.sendChat(super.selectedItem.name);
            Selection.selected = super.selectedItem;
         }
         break;
      case 23:
         if(super.selectedItem != null && GameState.activeScreen != GameState.chatTabs) {
            GameState.chatTabs.addMessageMode(super.selectedItem.name, "", "", (byte)0, true);
            GameState.chatTabs.setParent(GameState.activeScreen);
         }
         return;
      case 24:
         if(super.selectedItem != null) {
            Network.getInstance().send((byte)12, "", (short)super.selectedItem.uid, (byte)0);
         }
         break;
      case 25:
         if(super.selectedItem != null) {
            // param 0 (splitButton) sends sub-code 1, and any other param, such as
            // splitAllButton's 1, sends 2; unlike the cases above, the entry stays in the list.
            Network.getInstance().sendAction((byte)(param == 0?1:2), (short)super.selectedItem.uid, super.selectedItem.flagB);
            GameState.refresh();
         }
         break;
      case 26:
         if(super.selectedItem != null) {
            Network.getInstance().send((byte)18, super.selectedItem.name, (short)super.selectedItem.uid);
         }
      }

      super.onPress(action, param);
   }

   public final void onSelect() {
      // Select is forwarded to openButton, the item that carries action 15.
      this.openButton.activate();
   }

   public final void onCancel() {
      // The popup appears only for an in-range index whose entry's uid differs from
      // WorldScreen.instance.overlayList, and it is titled with the entry name.
      if(super.entries.size() != 0 && super.selectedIndex >= 0 && super.selectedIndex < super.entries.size()) {
         super.selectedItem = (ChatEntry)super.entries.get(super.selectedIndex);
         if(super.selectedItem != null && super.selectedItem.uid != WorldScreen.instance.overlayList) {
            ObjectList menu = new ObjectList();
            menu.add(this.openButton);
            // Row 0 offers only the open item; every other row also gets the detail item.
            if(super.selectedIndex != 0) {
               menu.add(this.detailButton);
            }

            GameState.popupMenu.showMenu(menu, 2, super.selectedItem.name);
         }
      }
   }

   public static void drawItemSlot(Painter painter, int x, int y, ChatEntry entry) {
      if(entry != null) {
         // x is the slot centre: with x = 100 and slotWidth 120 the panel spans 40 to 160, the
         // icon sits at 55 and the name starts at 70.
         x -= slotWidth / 2;
         UiPainter.drawTabbedPanel(painter, x, y, slotWidth, slotHeight, (byte)1, 2);
         iconSprites.drawFrame(entry.state, x + 15, y + slotHeight / 2, 0, 3, painter);
         String name = entry.name;
         Fonts.font.drawText(painter, name, x + 30, y + GameState.lineHeight / 2, 0);
         // The message line sits at lineHeight/2*3 with integer division, so a lineHeight of 15
         // gives 7*3 = 21, not 22.
         Fonts.boldFont.drawText(painter, entry.message, x + 35, y + GameState.lineHeight / 2 * 3, 0);
      }

   }

   public final void drawItem(Painter painter, ChatEntry entry, int x, int y, int index, int width) {
      if(entry != null) {
         String name = entry.name;
         Fonts.font.drawText(painter, name, x + 25, y, 0);
         Fonts.boldFont.drawText(painter, entry.message, x + 30, y + GameState.lineHeight, 0);
         iconSprites.drawFrame(entry.state, x + 10, y + super.padding / 2, 0, 3, painter);
         if(entry.unread) {
            // The unread mark is drawn over the icon's corner, 8 px right of and 8 px above the
            // icon centre.
            painter.drawImage(selectedMark, x + 10 + 8, y + super.padding / 2 - 8, 3);
         }

         // Separators go between rows only, not after the last; the two rects form a rounded bar,
         // so padding 20 gives a 2 px bar at y+16 and a slightly narrower 4 px one at y+15.
         if(index < super.entries.size() - 1) {
            int lineY = y - 6;
            painter.setColor(UiPainter.shadeColors[4]);
            painter.fillRect(x + 4, lineY + 3 + super.padding - 1, width - 8, 2);
            painter.fillRect(x + 4 + 1, lineY + 3 + super.padding - 2, width - 8 - 2, 4);
         }

         // On touch screens every row except the first shows the scroll icon at its right edge.
         if(index != 0 && GameState.touchEnabled) {
            painter.drawImage(UiPainter.scrollIcon, x + width, y + super.padding / 2, 3);
         }
      }

   }

   public final void onEntryClicked(ChatEntry entry) {
      if(entry != null) {
         if(entry.unread) {
            entry.unread = false;
         }

         if(entry.type == 2) {
            // close the chat tab that belongs to this entry
            String name = entry.name;
            ChatTabScreen tabs = GameState.chatTabs;

            // Only the first line whose name matches exactly (compareTo == 0) is removed, so any
            // later duplicates stay.
            for(int i = 0; i < tabs.entries.size(); ++i) {
               if(((ChatLine)tabs.entries.get(i)).name.compareTo(name) == 0) {
                  tabs.entries.removeAt(i);
                  break;
               }
            }

            // The tab selection is clamped with the shortened list's last index as the bound.
            tabs.selectedIndex = UiPainter.clamp(tabs.selectedIndex, tabs.entries.size() - 1, false);
         }

         super.entries.remove(entry);
         super.resetSelection();
         // Only pointer mode re-clamps the highlighted index against the new last index.
         if(GameState.isPointerMode()) {
            super.selectedIndex = UiPainter.clamp(super.selectedIndex, super.entries.size() - 1, false);
         }

         WorldScreen.countHovered();
      }
   }

   public static void cinitclone() {
      slotWidth = 120;
      slotHeight = 40;
   }

   /**
    * Nulls the static sprites and zeroes the slot size; iconSprites and selectedMark must be set
    * again, and cinitclone run, before any row is drawn.
    */
   public static void clears() {
      mergeButton = null;
      iconSprites = null;
      selectedMark = null;
      slotWidth = 0;
      slotHeight = 0;
   }

   static {
      Static.regClass(52);
      cinitclone();
   }
}
