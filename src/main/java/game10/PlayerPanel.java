/*
 * Shows a details panel for one roster entry, with its actor, name, type and counters drawn above
 * a column of buttons. The constructor chooses the buttons by comparing the entry's name with the
 * main screen actor's name and by Hero.cursorSlot. Every button calls back into onClick with an
 * action id. Some ids send network commands, and others open a sub-list, a confirm box or a text
 * dialog whose own buttons come back here with further ids (2 leads to 5, 6, 7, 8 and 10; 8 to 13;
 * 10 to 3; 11 to 9; 15 to 16). onEnter drives the open and close animation and routes input while
 * the panel is open.
 */
package game10;

public final class PlayerPanel extends MessageDialog {
   /**
    * Entry whose name and key are sent with most commands; drawButtons reads it without a null
    * check.
    */
   private ChatEntry roster;
   private int sectionWidth;
   private ActionButton inviteButton;
   private ActionButton flagButton;
   private ActionButton abandonButton;
   private ActionButton recordButton;
   private ActionButton dismissButton;
   private ActionButton reviveButton;
   private ActionButton emoteButton;
   private ActionButton transferButton;
   private ActionButton signoutButton;
   private ActionButton joinButton;
   private ActionButton leaveButton;
   private ActionButton kickButton;
   private ChoiceDialog popupMenu;

   /**
    * A null entry skips all setup, so the panel has no title button and its items are left as
    * inherited.
    */
   public PlayerPanel(ChatEntry entry) {
      this.roster = entry;
      this.sectionWidth = 120;
      if (entry != null) {
         this.items.clear();
         this.titleButton = new ActionButton(Strings.closeLabel, 1, this);
         // other players get the interaction buttons, the own entry gets the self options
         if (entry.name.compareTo(WorldScreen.mainScreen.shakeSpan) != 0) {
            this.inviteButton = new ActionButton(Strings.inviteLabel, 2, this);
            this.flagButton = new ActionButton(Strings.flagLabel, 10, this);
            this.recordButton = new ActionButton(Strings.recordLabel, 4, this);
            this.dismissButton = new ActionButton(Strings.dismissLabel, 5, this);
            this.reviveButton = new ActionButton(Strings.reviveLabel, 6, this);
            this.emoteButton = new ActionButton(Strings.emoteLabel, 7, this);
            this.abandonButton = new ActionButton(Strings.abandonLabel, 8, this);
            this.items.add(this.recordButton);
            this.items.add(this.inviteButton);
         } else {
            // Own-entry options depend on cursorSlot: 0 gives join, leave and kick; 1 gives join,
            // transfer and leave; any other value gives transfer only. Sign-out is always last.
            if (Hero.cursorSlot == 0) {
               this.joinButton = new ActionButton(Strings.joinLabel, 14, this);
               this.items.add(this.joinButton);
               this.leaveButton = new ActionButton(Strings.leaveLabel, 15, this);
               this.items.add(this.leaveButton);
               this.kickButton = new ActionButton(Strings.kickLabel, 17, this);
               this.items.add(this.kickButton);
            } else if (Hero.cursorSlot == 1) {
               this.joinButton = new ActionButton(Strings.joinLabel, 14, this);
               this.items.add(this.joinButton);
               this.transferButton = new ActionButton(Strings.transferLabel, 11, this);
               this.items.add(this.transferButton);
               this.leaveButton = new ActionButton(Strings.leaveLabel, 15, this);
               this.items.add(this.leaveButton);
            } else {
               this.transferButton = new ActionButton(Strings.transferLabel, 11, this);
               this.items.add(this.transferButton);
            }

            this.signoutButton = new ActionButton(Strings.signoutLabel, 12, this);
            this.items.add(this.signoutButton);
         }

         // In key mode the close button joins the list before layout so the arrows can reach it.
         // In touch mode it is added after layout and placed at the top right with the close icon.
         if (!GameState2.touchMode) {
            this.items.add(this.titleButton);
         }

         this.height = 160;
         this.width = 140;
         // The panel grows by one row plus 10 pixels for slots 0 and 1, and for other slots only
         // in key mode.
         if (Hero.cursorSlot == 1 || Hero.cursorSlot == 0) {
            this.width += GameState2.rowHeight + 10;
         } else if (!GameState2.touchMode) {
            this.width += GameState2.rowHeight + 10;
         }

         this.x = GameCanvas.centerX - this.height / 2;
         this.y = GameCanvas.centerY - this.width / 2;
         this.buttonY = 27;
         this.layoutButtons(15, false);
         if (GameState2.touchMode) {
            this.items.add(this.titleButton);
            this.titleButton.place(GameCanvas.centerX + (this.height - 50) / 2, this.y - GameState2.rowHeight / 2, GraphicsConstants.closeIcon, "");
         }

         this.actionButton = this.titleButton;
      }

   }

   public final void onClick(int action, int param) {
      switch(action) {
      case 1:
         GameState2.closeMenu();
         break;
      // Sub-list for another player: dismiss, revive and emote, plus abandon and flag for slots 0
      // and 1, titled with the entry's name.
      case 2:
         ObjectList options;
         (options = new ObjectList()).add(this.dismissButton);
         options.add(this.reviveButton);
         options.add(this.emoteButton);
         if (Hero.cursorSlot == 0 || Hero.cursorSlot == 1) {
            options.add(this.abandonButton);
            options.add(this.flagButton);
         }

         GameState2.openList.openList(options, 2, this.roster.name);
         break;
      case 3:
         // Reached only through the confirm button built in case 10.
         Network.getInstance().sendCommand((byte)1, this.roster.name, (short)this.roster.key, (byte)0);
         GameState2.closeMenu();
         break;
      case 4:
         Network.getInstance().sendCommand((byte)2, this.roster.name, (short)this.roster.key, (byte)0);
         break;
      case 5:
         WorldScreen.runWaveEvent(this.roster.name);
         break;
      case 6:
         WorldScreen.saveScore(this.roster.name);
         break;
      case 7:
         Network.getInstance().sendCommand((byte)0, this.roster.key);
         break;
      // Duration choices all use action 13 and carry the duration as the click parameter: slot 0
      // gets 1, 2 and 10, slot 1 gets 2 and 10, and any other slot opens an empty list.
      case 8:
         ObjectList durations = new ObjectList();
         if (Hero.cursorSlot == 0) {
            ActionButton first = new ActionButton(Strings.abandonOption1Label, 13, 1, this);
            ActionButton second = new ActionButton(Strings.abandonOption2Label, 13, 2, this);
            ActionButton third = new ActionButton(Strings.abandonOption10Label, 13, 10, this);
            durations.add(first);
            durations.add(second);
            durations.add(third);
         }

         if (Hero.cursorSlot == 1) {
            ActionButton first = new ActionButton(Strings.abandonOption2Label, 13, 2, this);
            ActionButton second = new ActionButton(Strings.abandonOption10Label, 13, 10, this);
            durations.add(first);
            durations.add(second);
         }

         GameState2.openList.openList(durations, 2, this.roster.name);
         break;
      case 9:
         // Reached only through the confirm button built in case 11; the empty name and the entry
         // key are sent.
         Network.getInstance().sendCommand((byte)4, "", (short)this.roster.key, (byte)0);
         GameState2.closeMenu();
         break;
      case 10:
         GameState2.showConfirm(Strings.confirmPrefix + this.roster.name + " " + Strings.confirmSuffix, new ActionButton(Strings.flagLabel, 3, this), true);
         break;
      case 11:
         GameState2.showConfirm(Strings.confirmPrefix + Strings.confirmSuffix, new ActionButton(Strings.transferLabel, 9, this), true);
         break;
      case 12:
         Network.getInstance().sendCommand((byte)15, "", 0, (byte)0);
         GameState2.closeMenu();
         break;
      case 13:
         // The duration param from case 8 becomes the command's byte argument.
         Network.getInstance().sendCommand((byte)3, this.roster.name, (short)this.roster.key, (byte)param);
         break;
      case 14:
         // Closes this panel, then opens a modal one-column menu whose item menu is built from
         // Hero.pendingList.
         GameState2.closeMenu();
         GameState2.popupMenu = new Menu(GraphicsConstants.menuFrame);
         ObjectList entries = new ObjectList();
         GameState2.popupMenu.modal = true;
         GameState2.itemMenu = new ItemMenu3(Strings.joinLabel, Hero.pendingList, (byte)4, GraphicsConstants.menuFrame);
         GameState2.itemMenu.createButtons();
         entries.add(GameState2.itemMenu);
         GameState2.popupMenu.setItems(entries);
         GameState2.popupMenu.cursor = 0;
         GameState2.popupMenu.setItems(GameState2.itemList);
         GameState2.popupMenu.columns = 1;
         GameState2.popupMenu.open();
         break;
      case 15:
         // The leave dialog is built once and reused; on reuse its text field is emptied so
         // earlier input is not sent again.
         if (this.popupMenu == null) {
            this.popupMenu = new ChoiceDialog();
            ActionButton okButton = new ActionButton(Strings.dialogOkLabel, 16, this);
            this.popupMenu.showMessage(Strings.dialogPrompt, okButton, false, Strings.leaveLabel);
         } else {
            this.popupMenu.singleButton.setText("");
         }

         GameState2.openDialog(this.popupMenu);
         break;
      case 16:
         // Sends whatever was typed into the leave dialog, then closes the menu.
         Network.getInstance().sendCommand((byte)1, this.popupMenu.singleButton.getText());
         GameState2.closeMenu();
         break;
      case 17:
         Network.getInstance().sendFlag((byte)-95, (byte)1);
      }

   }

   public final void drawButtons(ScreenGraphics g) {
      GameState2.drawBackground(g);
      // Info rows start 4 pixels below the panel top and sit at multiples of the line height, from
      // 2 to 6 lines down.
      int pos = this.y + 4;
      int left = this.x + this.padding * 3;
      this.drawPanel(g, this.x - 5, this.y - 32, this.maxWidth + 10, this.width + 44);
      g.setColor(-805042);
      g.fillRoundRect(this.x + this.height / 2 - this.sectionWidth / 2, this.y - 20, this.sectionWidth, 16);
      HudPanel.drawOutlinedText(g, Strings.panelTitle, this.x + this.maxWidth / 2, this.y - 18, 2, 6, 5);
      // The roster's three position values are passed to Actor.drawOutlined to draw the entry's
      // figure beside the name.
      Actor.drawOutlined(g, this.roster.posX, this.roster.posY, this.roster.posZ, left + (this.padding << 1), pos + this.padding + 45, 2);
      HudPanel.drawOutlinedText(g, this.roster.name, left + (this.padding << 1) + 16, pos + this.padding / 2, 0, 0, 7);
      Fonts.small.drawText(g, ChatEntry.typeLabel(this.roster.level), left + (this.padding << 1) + 16, pos + GameState2.lineHeight - 1, 0);
      Fonts.small.drawText(g, Strings.slotLabel + ": " + this.roster.slot, left, pos + (GameState2.lineHeight << 1) - 1, 0);
      Fonts.small.drawText(g, Strings.lowLabel + ": " + this.roster.low, left, pos + GameState2.lineHeight * 3 - 1, 0);
      Fonts.small.drawText(g, Strings.highLabel + ": " + this.roster.high, left, pos + (GameState2.lineHeight << 2) - 1, 0);
      Fonts.small.drawText(g, Strings.signoutLabel + ": " + this.roster.lastA + " " + Strings.lastAUnit, left, pos + GameState2.lineHeight * 5 - 1, 0);
      Fonts.small.drawText(g, Strings.lastBLabel + ": " + this.roster.lastB + " " + Strings.lastBUnit, left, pos + GameState2.lineHeight * 6 - 1, 0);
      if (this.items != null) {
         // pos is reused as the loop index once the text rows are drawn.
         for(pos = 0; pos < this.items.size(); ++pos) {
            ActionButton button;
            (button = (ActionButton)this.items.get(pos)).renderSelf(g, button.posX, button.posY);
         }

      }
   }

   public final void onEnter() {
      // While closing only the collapse runs. When open, key handling runs only after an input
      // change, but pointer handling runs on every call.
      if (this.closing) {
         this.collapse();
      } else {
         this.expand();
         if (GameState2.inputChanged()) {
            this.handleKeyInput();
         }

         this.handlePointerInput();
      }

   }

   public final void handleKeyInput() {
      // Arrow keys wrap: with 4 items, up from 0 goes to 3 and down from 3 goes to 0.
      if (GameState2.isPressed(0)) {
         if (this.selected > 0) {
            --this.selected;
         } else {
            this.selected = this.items.size() - 1;
         }

         GameState2.consumeKey(0);
      } else if (GameState2.isPressed(2)) {
         if (this.selected < this.items.size() - 1) {
            ++this.selected;
         } else {
            this.selected = 0;
         }

         GameState2.consumeKey(2);
      } else if (GameState2.keyDown[5]) {
         GameState2.clearKey(5);
         if (this.items != null && this.selected < this.items.size()) {
            ((ActionButton)this.items.get(this.selected)).activate();
         }
      }

      ActionButton button;
      if (GameState2.inputChanged()) {
         // skip a button without a label
         if (this.selected >= 0 && this.selected < this.items.size()) {
            button = (ActionButton)this.items.get(this.selected);
            if (button.label.length() == 0) {
               this.selected = 0;
            }
         }

         for(int i = 0; i < this.items.size(); ++i) {
            (button = (ActionButton)this.items.get(i)).hovered = i == this.selected;
         }
      }

      this.handleKeyButtons();
   }

   public final void handlePointerInput() {
      // The base class runs first, then every button checks for a click.
      super.handlePointerInput();
      if (this.items != null) {
         for(int i = 0; i < this.items.size(); ++i) {
            ((ActionButton)this.items.get(i)).checkClick();
         }
      }

   }
}
