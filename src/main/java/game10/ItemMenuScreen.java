/*
 * Shows a list of chat entries with per-entry actions and turns button presses into network
 * messages. The constructor sizes the list area, lays it out, then builds buttons whose action
 * codes 15 to 26 are dispatched in onClick. Most actions take selectedItem, send a message keyed
 * by its key, drop it from listItems, clear the selection and refresh the view. onCancel opens a
 * context menu for the highlighted row, while drawRow and drawCard render an entry's icon, name
 * and text. The static card size, icon renderer and marker are shared by all instances and reset
 * by clears.
 */
package game10;

public final class ItemMenuScreen extends ListScreen2 {

   private ActionButton headerButton;
   public ActionButton useButton;
   public ActionButton deleteButton3;
   public ActionButton moveButton;
   public ActionButton chatButton;
   public ActionButton removeButton;
   public ActionButton selectButton;
   public ActionButton backButton17;
   public ActionButton tradeButton;
   public ActionButton lockButton;
   public ActionButton unlockButton;
   public ActionButton reportButton;
   /**
    * Static, so each new screen overwrites it; it carries action code 19, and clears sets it to
    * null.
    */
   public static ActionButton sellButton;
   /**
    * Shared by drawCard and drawRow to draw an entry's state frame; it must be assigned before
    * either draws an entry.
    */
   public static AnimatedSprite iconRenderer;
   public static GameImage selectedMarker;
   public static int cardWidth;
   public static int cardHeight;

   static {
      // Registers the class under id 52, then sets the default card size through cinitclone.
      Static.regClass(52);
      cinitclone();
   }


   public ItemMenuScreen(ObjectList entries) {
      super((byte)-3, entries, Strings.titleText, 180, 180);
      // The list area is the canvas minus the bottom margin and a 10-pixel gap: canvasHeight 320
      // with bottomMargin 40 gives 270, and outside compact mode the default button box height is
      // taken off as well.
      this.contentHeight = canvasHeight - GameState2.bottomMargin - 10;
      if(!GameState2.compact) {
         this.contentHeight -= ActionButton.defaultBoxHeight;
      }

      // Runs after contentHeight is final, so the list is laid out against the reduced area.
      this.layoutList();
      // The numeric codes given here are the cases handled in onClick; headerButton carries 15,
      // which displays the highlighted entry.
      this.headerButton = new ActionButton(Strings.backLabel, 15, this);
      this.useButton = new ActionButton(Strings.useLabel, 16, this);
      this.deleteButton3 = new ActionButton(Strings.actionLabel, 17, this);
      this.moveButton = new ActionButton(Strings.moveLabel, 18, this);
      sellButton = new ActionButton(Strings.actionLabel, 19, this);
      this.chatButton = new ActionButton(Strings.actionLabel, 20, this);
      this.removeButton = new ActionButton(Strings.actionLabel, 21, this);
      this.selectButton = new ActionButton(Strings.selectLabel, 22, this);
      this.backButton17 = new ActionButton(Strings.backLabel, 23, this);
      this.tradeButton = new ActionButton(Strings.actionLabel, 24, this);
      // Lock and unlock share action code 25 and differ only in the variant, which onClick maps to
      // message kind 1 or 2.
      this.lockButton = new ActionButton(Strings.actionLabel, 25, 0, this);
      this.unlockButton = new ActionButton(Strings.unlockLabel, 25, 1, this);
      this.reportButton = new ActionButton(Strings.actionLabel, 26, this);
      // The base controls are replaced. Outside compact mode, headerButton and okButton are the
      // on-screen controls. In compact mode okButton becomes the right soft button and
      // headerButton is not added.
      this.controls.clear();
      if(!GameState2.compact) {
         this.controls.add(this.headerButton);
      }

      if(GameState2.compact) {
         this.rightButton = this.okButton;
      } else {
         this.controls.add(this.okButton);
      }

      // okButton doubles as the menu button, and headerButton as the action button, in both modes.
      this.menuButton = this.okButton;
      this.actionButton = this.headerButton;
      this.focusIndex = 0;
      this.clickable = true;
      this.activate(0, this.controls);
   }

   /**
    * Outside compact mode the focus goes back to the first control before the controls are
    * reactivated.
    */
   public final void onRefresh() {
      if(!GameState2.compact) {
         this.focusIndex = 0;
      }

      this.activate(0, this.controls);
   }

   /**
    * Handles action codes from this screen's buttons and menu. Codes 2, 15 to 21 and 23 return
    * without reaching super.onClick; 22, 24 to 26 and unknown codes fall through to it.
    */
   public final void onClick(int action, int variant) {
      WorldScreen nav;
      switch(action) {
      // Saves pending changes, then hands control to the parent's own parent, or to the main
      // navigation when there is no parent.
      case 2:
         WorldScreen.flushChanges();
         if(this.parent != null) {
            this.parent.setParent(this.parent.parent);
            return;
         }

         GameState2.mainNav.enter();
         return;
      case 15:
         // Re-reads the highlighted row so the display follows the current row; an out-of-range
         // row keeps the previous selectedItem.
         if(this.selectedRow >= 0 && this.selectedRow < this.listItems.size()) {
            this.selectedItem = (ChatEntry)this.listItems.get(this.selectedRow);
         }

         if(this.selectedItem != null) {
            this.selectedItem.display();
         }

         return;
      // Cases 16 to 21 share one pattern: send a message keyed by the entry, remove it from the
      // list, clear the selection and refresh.
      case 16:
         if(this.selectedItem != null) {
            Network.getInstance().send((byte)3, this.selectedItem.key);
            this.listItems.remove(this.selectedItem);
            this.clearSelection();
            GameState2.refreshView();
         }

         return;
      case 17:
         if(this.selectedItem != null) {
            Network.getInstance().sendAlt((byte)4, (short)this.selectedItem.key);
            this.listItems.remove(this.selectedItem);
            this.clearSelection();
            GameState2.refreshView();
         }

         return;
      case 18:
         // onItemClick removes the entry and flushes changes; the view is refreshed afterwards.
         this.onItemClick(this.selectedItem);
         GameState2.refreshView();
         return;
      case 19:
         if(this.selectedItem != null) {
            Network.getInstance().send((byte)1, (short)this.selectedItem.key, this.selectedItem.value);
            this.listItems.remove(this.selectedItem);
            this.clearSelection();
            GameState2.refreshView();
         }

         return;
      case 20:
         if(this.selectedItem != null) {
            Network.getInstance().send((byte)6, (short)this.selectedItem.key, (byte)0, 1, "");
            this.listItems.remove(this.selectedItem);
            this.clearSelection();
            GameState2.refreshView();
         }

         return;
      case 21:
         if(this.selectedItem != null) {
            Network.getInstance().sendAlt((byte)6, (short)this.selectedItem.key);
            this.listItems.remove(this.selectedItem);
            this.clearSelection();
            GameState2.refreshView();
         }

         return;
      case 22:
         // Opens the entry by name and records it in SkillPanel.selectedEntry before the base
         // class also handles the code.
         if(this.selectedItem != null) {
            nav = GameState2.mainNav;
            WorldScreen.openEntity(this.selectedItem.name);
            SkillPanel.selectedEntry = this.selectedItem;
         }
         break;
      case 23:
         // Acts only when the active chat is not already the chat tab: it adds a message named
         // after the entry, then switches the tab selector to the active chat.
         if(this.selectedItem != null && GameState2.activeChat != GameState2.chatTab) {
            GameState2.chatTab.addMessageWithFlags(this.selectedItem.name, "", "", (byte)0, true);
            GameState2.chatTab.selectTab(GameState2.activeChat);
         }

         return;
      case 24:
         if(this.selectedItem != null) {
            Network.getInstance().send((byte)12, "", (short)this.selectedItem.key, (byte)0);
         }
         break;
      case 25:
         if(this.selectedItem != null) {
            // Variant 0 (lockButton) sends kind 1 and variant 1 (unlockButton) sends kind 2; the
            // entry stays in the list.
            Network.getInstance().sendAlt((byte)(variant == 0?1:2), (short)this.selectedItem.key, this.selectedItem.value);
            GameState2.refreshView();
         }
         break;
      case 26:
         if(this.selectedItem != null) {
            Network.getInstance().send((byte)18, this.selectedItem.name, (short)this.selectedItem.key);
         }
         break;
      default:
         break;
      }

      super.onClick(action, variant);
   }

   /**
    * Selecting is forwarded to headerButton.
    */
   public final void onSelect() {
      this.headerButton.activate();
   }

   /**
    * Builds a context menu for the highlighted row. The menu is skipped for an empty list, an
    * out-of-range row or the owner's own entry, and the move option appears only for rows after
    * the first.
    */
   public final void onCancel() {
      if(this.listItems.size() != 0 && this.selectedRow >= 0 && this.selectedRow < this.listItems.size()) {
         this.selectedItem = (ChatEntry)this.listItems.get(this.selectedRow);
         if(this.selectedItem != null && this.selectedItem.key != WorldScreen.mainScreen.ownerId) {
            ObjectList menu = new ObjectList();
            menu.add(this.headerButton);
            if(this.selectedRow != 0) {
               menu.add(this.moveButton);
            }

            GameState2.dialogs.showMenu(menu, 2, this.selectedItem.name);
         }
      }
   }

   /**
    * Draws a standalone card centred on x: with cardWidth 120 the left edge is x - 60. The icon
    * sits 15 pixels in at half the card height, and the name and text sit half and one and a half
    * row gaps down (rowGap 10 gives 5 and 15). A null entry draws nothing.
    */
   public static void drawCard(ScreenGraphics g, int x, int y, ChatEntry entry) {
      if(entry != null) {
         x -= cardWidth / 2;
         HudPanel.drawSlotCard(g, x, y, cardWidth, cardHeight, (byte)1, 2);
         iconRenderer.drawFrame(entry.state, x + 15, y + cardHeight / 2, 0, 3, g);
         Fonts.normalFont.draw(g, entry.name, x + 30, y + GameState2.rowGap / 2, 0);
         Fonts.boldFont.draw(g, entry.text, x + 35, y + GameState2.rowGap / 2 * 3, 0);
      }
   }

   /**
    * Draws one list row: the name, the text one row gap lower and further in, the state icon at
    * mid-row, and the unread marker beside it when the entry is unread.
    */
   public final void drawRow(ScreenGraphics g, ChatEntry entry, int x, int y, int index, int rowWidth) {
      if(entry != null) {
         String name = entry.name;
         Fonts.normalFont.draw(g, name, x + 25, y, 0);
         Fonts.boldFont.draw(g, entry.text, x + 30, y + GameState2.rowGap, 0);
         iconRenderer.drawFrame(entry.state, x + 10, y + this.rowHeight / 2, 0, 3, g);
         if(entry.unread) {
            g.drawImage(selectedMarker, x + 10 + 8, y + this.rowHeight / 2 - 8, 3);
         }

         // A separator goes below every row except the last, drawn as two overlapping fills, the
         // second one pixel narrower at each end and twice as tall.
         if(index < this.listItems.size() - 1) {
            int lineY = y - 6;
            g.setColor(HudPanel.accentColors[4]);
            g.fillRect(x + 4, lineY + 3 + this.rowHeight - 1, rowWidth - 8, 2);
            g.fillRect(x + 4 + 1, lineY + 3 + this.rowHeight - 2, rowWidth - 8 - 2, 4);
         }

         // In compact mode, rows after the first get an image at the right edge.
         if(index != 0 && GameState2.compact) {
            g.drawImage(HudPanel.image03, x + rowWidth, y + this.rowHeight / 2, 3);
         }
      }

   }

   /**
    * Marks the entry read. For type 2 entries it closes the first chat tab whose full text equals
    * the entry name, then clamps tabIndex against the shorter tab list. The entry is then removed
    * and the selection cleared, the row is re-clamped when a selection is in use, and changes are
    * flushed. A null entry does nothing.
    */
   public final void onItemClick(ChatEntry entry) {
      if(entry != null) {
         if(entry.unread) {
            entry.unread = false;
         }

         if(entry.type == 2) {
            String name = entry.name;
            ChatTabScreen chat = GameState2.chatTab;

            for(int i = 0; i < chat.tabs.size(); ++i) {
               if(((ChatMessage)chat.tabs.get(i)).fullText.compareTo(name) == 0) {
                  chat.tabs.removeAt(i);
                  break;
               }
            }

            chat.tabIndex = HudPanel.clampIndex(chat.tabIndex, chat.tabs.size() - 1, false);
         }

         this.listItems.remove(entry);
         this.clearSelection();
         if(GameState2.hasSelection()) {
            this.selectedRow = HudPanel.clampIndex(this.selectedRow, this.listItems.size() - 1, false);
         }

         WorldScreen.flushChanges();
      }

   }

   public static void cinitclone() {
      // These are the card sizes drawCard uses; clears zeroes them.
      cardWidth = 120;
      cardHeight = 40;
   }

   /**
    * Drops the static references and zeroes the card sizes; iconRenderer must be assigned again
    * before any row or card is drawn.
    */
   public static void clears() {
      sellButton = null;
      iconRenderer = null;
      selectedMarker = null;
      cardWidth = 0;
      cardHeight = 0;
   }
}
