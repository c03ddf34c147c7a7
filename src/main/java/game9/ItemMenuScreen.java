/*
 * Shows a scrollable list of Message entries and turns button ids 15 to 26 into network commands
 * on the selected entry. paintItem draws each entry with its sender, text, status frame and unread
 * mark. onCancel and case 15 copy the row at selectedRow into selectedEntry, and the other action
 * cases then read selectedEntry. Most actions that answer an entry then remove it from items, call
 * clampSelection and request a repaint. Static fields hold the thumbnail size and images used by
 * drawThumbnail and paintItem; initStatics sets them and clearStatics resets them.
 */
package game9;

public final class ItemMenuScreen extends ListWindow {
   public MapActor acceptFriendButton;
   public MapActor acceptPartyInviteButton;
   public MapActor deleteButton;
   /**
    * Static, so each new screen overwrites it with its own button; clearStatics nulls it.
    */
   public static MapActor acceptOfferButton;
   public MapActor acceptPartyRequestButton;
   public MapActor acceptNoticeButton;
   public MapActor offerProfileButton;
   public MapActor replyButton;
   public MapActor acceptClanInviteButton;
   public MapActor acceptTradeButton;
   public MapActor refuseTradeButton;
   public MapActor acceptDuelButton;
   private MapActor openButton;
   public static AnimatedSprite thumbnailDrawer;
   public static GameImage lockIcon;
   public static int thumbWidth;
   public static int thumbHeight;

   static {
      Static.regClass(52);
      initStatics();
   }

   public ItemMenuScreen(ObjectList entries) {
      super((byte)-3, entries, Strings.title, 180, 180);
      // Leaves room for the bar and a 10-pixel gap. Outside touch mode, one more button height is
      // taken for the button row.
      this.listHeight = this.height - GameState.barHeight - 10;
      if(!GameState.touchMode) {
         this.listHeight = this.listHeight - MapActor.defaultBoxHeight;
      }

      this.updateScrollArea();
      // Each button gets this screen and an id that matches a case in onPointerPress.
      this.openButton = new MapActor(Strings.chatButtonLabel, 15, this);
      this.acceptFriendButton = new MapActor(Strings.use, 16, this);
      this.acceptPartyInviteButton = new MapActor(Strings.action, 17, this);
      this.deleteButton = new MapActor(Strings.deleteLabel, 18, this);
      acceptOfferButton = new MapActor(Strings.action, 19, this);
      this.acceptPartyRequestButton = new MapActor(Strings.action, 20, this);
      this.acceptNoticeButton = new MapActor(Strings.action, 21, this);
      this.offerProfileButton = new MapActor(Strings.sendMessageLabel, 22, this);
      this.replyButton = new MapActor(Strings.chatButtonLabel, 23, this);
      this.acceptClanInviteButton = new MapActor(Strings.action, 24, this);
      // acceptTradeButton and refuseTradeButton share id 25. Their extra value (0 or 1) arrives as
      // arg in onPointerPress and picks the command byte.
      this.acceptTradeButton = new MapActor(Strings.action, 25, 0, this);
      this.refuseTradeButton = new MapActor(Strings.refuseLabel, 25, 1, this);
      this.acceptDuelButton = new MapActor(Strings.action, 26, this);
      // Only openButton and okButton go into widgets, and only outside touch mode. In touch mode
      // okButton becomes the right soft button and widgets stays empty.
      this.widgets.clear();
      if(!GameState.touchMode) {
         this.widgets.add(this.openButton);
      }

      if(GameState.touchMode) {
         this.rightButton = this.okButton;
      } else {
         this.widgets.add(this.okButton);
      }

      // In both modes okButton also acts as the option button and openButton as the confirm
      // button.
      this.optionButton = this.okButton;
      this.confirmButton = this.openButton;
      this.focusIndex = 0;
      this.scrollable = true;
      this.layoutButtons(0, this.widgets);
   }

   public final void onLayout() {
      if(!GameState.touchMode) {
         // Outside touch mode, focus returns to the first widget on every relayout.
         this.focusIndex = 0;
      }

      this.layoutButtons(0, this.widgets);
   }

   public final void onPointerPress(int action, int arg) {
      // Cases that end in return skip super.onPointerPress. Cases 22, 24, 25 and 26, and any
      // unknown id, break and pass the press on to it.
      switch(action) {
      case 2:
         WorldScreen.countUnread();
         // Returns to the parent's own parent when there is a parent screen; otherwise the world
         // screen is shown.
         if(this.parent != null) {
            this.parent.showScreen(this.parent.parent);
            return;
         }

         GameState.worldScreen.onShow();
         return;
      case 15:
         // selectedEntry is refreshed only for an in-range row; an out-of-range row keeps whatever
         // entry was selected before.
         if(this.selectedRow >= 0 && this.selectedRow < this.items.size()) {
            this.selectedEntry = (Message)this.items.get(this.selectedRow);
         }

         if(this.selectedEntry != null) {
            this.selectedEntry.activate();
         }

         return;
      case 16:
         if(this.selectedEntry != null) {
            // Cases 16 to 21 share one pattern: send a command carrying the entry id, drop the
            // entry, clamp the selection and repaint. Case 16 sends the full int id; the others
            // cast it to short.
            Network.getInstance().sendCommand((byte)3, this.selectedEntry.id);
            this.items.remove(this.selectedEntry);
            this.clampSelection();
            GameState.requestRepaint();
         }

         return;
      case 17:
         if(this.selectedEntry != null) {
            Network.getInstance().sendShortCommand((byte)4, (short)this.selectedEntry.id);
            this.items.remove(this.selectedEntry);
            this.clampSelection();
            GameState.requestRepaint();
         }

         return;
      case 18:
         // onItemClick does the null check, the removal and the unread bookkeeping.
         this.onItemClick(this.selectedEntry);
         GameState.requestRepaint();
         return;
      case 19:
         if(this.selectedEntry != null) {
            Network.getInstance().sendItem((byte)1, (short)this.selectedEntry.id, this.selectedEntry.subtype);
            this.items.remove(this.selectedEntry);
            this.clampSelection();
            GameState.requestRepaint();
         }

         return;
      case 20:
         if(this.selectedEntry != null) {
            Network.getInstance().sendItemExt((byte)6, (short)this.selectedEntry.id, (byte)0, 1, "");
            this.items.remove(this.selectedEntry);
            this.clampSelection();
            GameState.requestRepaint();
         }

         return;
      case 21:
         if(this.selectedEntry != null) {
            Network.getInstance().sendShortCommand((byte)6, (short)this.selectedEntry.id);
            this.items.remove(this.selectedEntry);
            this.clampSelection();
            GameState.requestRepaint();
         }

         return;
      case 22:
         if(this.selectedEntry != null) {
            WorldScreen.requestPlayerInfo(this.selectedEntry.sender);
            // Stores the entry in SkillPanel.itemData alongside the player info request for its
            // sender.
            SkillPanel.itemData = this.selectedEntry;
         }

         break;
      case 23:
         // Opens a chat tab for the sender only when chat is not already the current screen, then
         // passes the current screen to showScreen.
         if(this.selectedEntry != null && GameState.currentScreen != GameState.chatScreen) {
            GameState.chatScreen.addChatTab(this.selectedEntry.sender, "", "", (byte)0, true);
            GameState.chatScreen.showScreen(GameState.currentScreen);
         }

         return;
      case 24:
         if(this.selectedEntry != null) {
            Network.getInstance().sendRequest((byte)12, "", (short)this.selectedEntry.id, (byte)0);
         }

         break;
      case 25:
         if(this.selectedEntry != null) {
            // arg 0 (accept) sends byte 1, anything else sends byte 2. Unlike the other send
            // cases, the entry stays in the list.
            Network.getInstance().sendShortItem((byte)(arg == 0?1:2), (short)this.selectedEntry.id, this.selectedEntry.subtype);
            GameState.requestRepaint();
         }

         break;
      case 26:
         if(this.selectedEntry != null) {
            Network.getInstance().send((byte)18, this.selectedEntry.sender, (short)this.selectedEntry.id);
         }

         break;
      default:
         break;
      }

      super.onPointerPress(action, arg);
   }

   public final void onSelect() {
      this.openButton.activate();
   }

   public final void onCancel() {
      // Opens the context menu for the selected row. The entry whose id equals session.playerList
      // gets no menu, and row 0 gets no delete option.
      if(this.items.size() != 0 && this.selectedRow >= 0 && this.selectedRow < this.items.size()) {
         this.selectedEntry = (Message)this.items.get(this.selectedRow);
         if(this.selectedEntry != null && this.selectedEntry.id != WorldScreen.session.id) {
            ObjectList menuButtons;
            (menuButtons = new ObjectList()).add(this.openButton);
            if(this.selectedRow != 0) {
               menuButtons.add(this.deleteButton);
            }

            GameState.popupMenu.showMenu(menuButtons, 2, this.selectedEntry.sender);
         }
      }
   }

   /**
    * Draws a free-standing card for one message: the status frame at the left, the sender on the
    * first text line and the message text below it. Text rows use integer halves of lineHeight, so
    * with lineHeight 15 the sender sits at y + 7 and the text at y + 21.
    */
   public static void drawThumbnail(ScreenGraphics g, int x, int y, Message message) {
      if(message != null) {
         // Centers the tab on x. With thumbWidth 120, x = 100 gives a left edge of 40.
         x = x - thumbWidth / 2;
         HudPanel.drawTab(g, x, y, thumbWidth, thumbHeight, (byte)1, 2);
         thumbnailDrawer.drawFrame(message.status, x + 15, y + thumbHeight / 2, 0, 3, g);
         Fonts.defaultFont.drawString(g, message.sender, x + 30, y + GameState.lineHeight / 2, 0);
         Fonts.boldFont.drawString(g, message.text, x + 35, y + GameState.lineHeight / 2 * 3, 0);
      }
   }

   public final void paintItem(ScreenGraphics g, Message item, int x, int y, int index, int w) {
      // Sender and text are offset to the right of the status frame. When the entry is unread, the
      // lock icon overlaps the frame's upper right.
      if(item != null) {
         Fonts.defaultFont.drawString(g, item.sender, x + 25, y, 0);
         Fonts.boldFont.drawString(g, item.text, x + 30, y + GameState.lineHeight, 0);
         thumbnailDrawer.drawFrame(item.status, x + 10, y + this.margin / 2, 0, 3, g);
         if(item.unread) {
            g.drawImage(lockIcon, x + 10 + 8, y + this.margin / 2 - 8, 3);
         }

         if(index < this.items.size() - 1) {
            // Draws a separator between rows, skipped after the last one: a 2-pixel line with a
            // 4-pixel middle inset one pixel at each end. With y 100 and margin 40, the two rects
            // start at y 136 and 135.
            int rowTop = y - 6;
            g.setColor(HudPanel.accentColors[4]);
            g.fillRect(x + 4, rowTop + 3 + this.margin - 1, w - 8, 2);
            g.fillRect(x + 4 + 1, rowTop + 3 + this.margin - 2, w - 8 - 2, 4);
         }

         // In touch mode, each row except the first gets an image drawn at its right edge.
         if(index != 0 && GameState.touchMode) {
            g.drawImage(HudPanel.cachedImage03, x + w, y + this.margin / 2, 3);
         }
      }

   }

   /**
    * Clears the unread flag, removes the message, keeps the selection in range and recounts unread
    * entries. A null message does nothing.
    */
   public final void onItemClick(Message message) {
      if(message != null) {
         if(message.unread) {
            message.unread = false;
         }

         int index;
         // A type 2 message also closes the first chat tab whose full text equals the sender. The
         // chat's selected index is then passed through HudPanel.clamp with the new last tab
         // index.
         if(message.type == 2) {
            String sender = message.sender;
            ChatScreen2 chat = GameState.chatScreen;

            for(index = 0; index < chat.tabs.size(); ++index) {
               if(((ChatBubble)chat.tabs.get(index)).fullText_.compareTo(sender) == 0) {
                  chat.tabs.removeAt(index);
                  break;
               }
            }

            chat.selectedIndex = HudPanel.clamp(chat.selectedIndex, chat.tabs.size() - 1, false);
         }

         this.items.remove(message);
         this.clampSelection();
         // In keypad mode, after clampSelection, selectedRow is clamped again against the new last
         // row.
         if(GameState.isKeypadMode()) {
            index = this.selectedRow;
            this.selectedRow = HudPanel.clamp(index, this.items.size() - 1, false);
         }

         WorldScreen.countUnread();
      }

   }

   public static void initStatics() {
      // Thumbnail card size in pixels, used by drawThumbnail.
      thumbWidth = 120;
      thumbHeight = 40;
   }

   public static void clearStatics() {
      // Only the static members are reset; the per-screen buttons stay with their instances.
      acceptOfferButton = null;
      thumbnailDrawer = null;
      lockIcon = null;
      thumbWidth = 0;
      thumbHeight = 0;
   }
}
