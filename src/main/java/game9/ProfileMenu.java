/*
 * Shows another player's or one's own profile from a Message (sender, id and stats), with action
 * buttons chosen by whether the sender is the session player and by HeroActor.maxStep. Each button
 * carries an action code that comes back through onPointerPress, which sends Network requests,
 * opens popup menus, confirm or rename dialogs, or a contribution item mode. onUpdate runs the
 * open and close animation and input, and paint draws the frame, title, preview, stat rows and
 * buttons.
 */
package game9;

/**
 * Player profile overlay listing stats and action buttons.
 */
public final class ProfileMenu extends MsgDialog {

   /**
    * Buttons are created only for the profile type that needs them; the rest stay null.
    */
   private MapActor tradeButton;
   private MapActor attackButton;
   private MapActor messageButton;
   private MapActor blockButton;
   private MapActor requestButton;
   private MapActor kickButton;
   private MapActor inviteButton;
   private MapActor giftButton;
   private MapActor leaveButton;
   private MapActor renameButton;
   private MapActor contributeButton;
   private MapActor disbandButton;

   private Message profile;

   /**
    * Width of the rounded title strip drawn above the dialog.
    */
   private int buttonWidth = 120;

   /**
    * Created on the first rename request and reused; later requests only clear its text.
    */
   private Dialog renameDialog;

   /**
    * A null profile skips all setup, so items and the buttons are left unchanged.
    */
   public ProfileMenu(Message profile) {
      this.profile = profile;
      if (profile != null) {
         items.clear();

         defaultItem = new MapActor(Strings.backLabel, 1, this);

         // A non-zero compareTo means the profile belongs to someone else. Only request and trade
         // are listed; the other buttons created here are reached through the popup that trade's
         // action code 2 opens.
         if (profile.sender.compareTo(WorldScreen.session.name) != 0) {
            this.tradeButton = new MapActor(Strings.tradeLabel, 2, this);
            this.attackButton = new MapActor(Strings.attackLabel, 10, this);
            this.requestButton = new MapActor(Strings.addFriendLabel, 4, this);
            this.inviteButton = new MapActor(Strings.inviteLabel, 5, this);
            this.messageButton = new MapActor(Strings.messageLabel, 6, this);
            this.blockButton = new MapActor(Strings.blockLabel, 7, this);

            this.giftButton = new MapActor(Strings.giftLabel, 8, this);
            items.add(this.requestButton);
            items.add(this.tradeButton);
         } else if (ItemTemplate.isBasicRank()) {
            // On the player's own profile the clan's buttons depend on the rank, HeroActor.maxStep
            // (10, no rank, without a clan, which gets none). Leave is always added last.
            if (HeroActor.maxStep == 0) {
               this.contributeButton = new MapActor(Strings.contributeLabel, 14, this);
               items.add(this.contributeButton);
               this.renameButton = new MapActor(Strings.renameLabel, 15, this);
               items.add(this.renameButton);
               this.disbandButton = new MapActor(Strings.disbandLabel, 17, this);
               items.add(this.disbandButton);
            } else if (HeroActor.maxStep == 1) {
               this.contributeButton = new MapActor(Strings.contributeLabel, 14, this);
               items.add(this.contributeButton);
               this.kickButton = new MapActor(Strings.kickLabel, 11, this);
               items.add(this.kickButton);
               this.renameButton = new MapActor(Strings.renameLabel, 15, this);
               items.add(this.renameButton);
            } else {
               this.kickButton = new MapActor(Strings.kickLabel, 11, this);
               items.add(this.kickButton);
            }
            this.leaveButton = new MapActor(Strings.leaveLabel, 12, this);
            items.add(this.leaveButton);
         }
         // In keypad mode the back entry joins the list before layout. In touch mode it is
         // appended after layoutItems and positioned by hand.
         if (!GameState.touchMode)
            items.add(defaultItem);
         // The base size is 160 by 140, with one more row (fontHeight + 10) for ranks 0 and 1 or
         // in keypad mode. For example, fontHeight 14 gives a height of 164.
         this.dialogWidth = 160;
         this.dialogHeight = 140;
         if (HeroActor.maxStep == 1 || HeroActor.maxStep == 0)
            this.dialogHeight += GameState.fontHeight + 10;
         else {
            if (!GameState.touchMode)
               this.dialogHeight += GameState.fontHeight + 10;
         }
         // Centres the dialog on the canvas.
         this.dialogX = GameCanvas.centerX - this.dialogWidth / 2;
         this.dialogY = GameCanvas.centerY - this.dialogHeight / 2;
         this.lineHeight = 27;
         layoutItems(15, false);
         if (GameState.touchMode) {
            items.add(defaultItem);
            // In touch mode the back entry has no text and sits at centerX + 55, half a font
            // height above the top edge.
            defaultItem.setPosition(GameCanvas.centerX + (this.dialogWidth - 50) / 2, this.dialogY - GameState.fontHeight / 2, ItemMenu2.headerStyle,
                  "");
         }

         optionButton = defaultItem;
      }
   }

   /**
    * Handles the action codes given to this dialog's buttons. Codes 3, 9 and 16 come from confirm
    * or rename answers, and code 13 from gift choices, where itemIndex is sent as the last byte.
    */
   public final void onPointerPress(int action, int itemIndex) {
      switch (action) {
         case 1:
            GameState.closeDialog();
            break;
         case 2:
            // Fills the popup from the fields created for another player's profile; gift and
            // attack are added only for rank 0 or 1.
            ObjectList menuItems = new ObjectList();
            menuItems.add(this.inviteButton);
            menuItems.add(this.messageButton);
            menuItems.add(this.blockButton);
            if (HeroActor.maxStep == 0 || HeroActor.maxStep == 1) {
               menuItems.add(this.giftButton);
               menuItems.add(this.attackButton);
            }
            // The popup is given the sender name along with the entries.
            GameState.popupMenu.showMenu(menuItems, 2, this.profile.sender);
            break;
         case 3:
            Network.getInstance().sendRequest((byte) 1, this.profile.sender, (short) this.profile.id, (byte) 0);
            GameState.closeDialog();
            break;
         case 4:
            Network.getInstance().sendRequest((byte) 2, this.profile.sender, (short) this.profile.id, (byte) 0);
            break;
         case 5:
            Network.getInstance().sendInvite((byte) 0, (short) this.profile.id);
            break;
         case 6:
            GameState.worldScreen.openChatWith(this.profile.sender);
            break;
         case 7:
            Network.getInstance().sendId((byte) (0), this.profile.id);
            break;
         case 8:
            // Rank 0 gets three gift choices (1, 2 and 10), rank 1 gets two (2 and 10), and any
            // other rank opens an empty popup.
            ObjectList options = new ObjectList();
            if (HeroActor.maxStep == 0) {
               MapActor giftOnce = new MapActor(Strings.firstOptionLabel, 13, 1, this);
               MapActor giftTwice = new MapActor(Strings.secondOptionLabel, 13, 2, this);
               MapActor giftTenTimes = new MapActor(Strings.thirdOptionLabel, 13, 10, this);
               options.add(giftOnce);
               options.add(giftTwice);
               options.add(giftTenTimes);
            }
            if (HeroActor.maxStep == 1) {
               MapActor giftTwice = new MapActor(Strings.secondOptionLabel, 13, 2, this);
               MapActor giftTenTimes = new MapActor(Strings.thirdOptionLabel, 13, 10, this);
               options.add(giftTwice);
               options.add(giftTenTimes);
            }
            GameState.popupMenu.showMenu(options, 2, this.profile.sender);
            break;
         case 9:
            Network.getInstance().sendRequest((byte) 4, "", (short) this.profile.id, (byte) 0);
            GameState.closeDialog();
            break;
         case 10:
            // Attack first asks for confirmation; the answer button carries code 3, which sends
            // request 1 and closes the dialog.
            MapActor answerAttack = new MapActor(Strings.attackLabel, 3, this);
            GameState.showConfirm(Strings.confirmPrefix + this.profile.sender + " " + Strings.confirmSuffix, answerAttack, true);
            break;
         case 11:
            // The kick confirmation answers with code 9, which sends request 4 with an empty name.
            MapActor answerKick = new MapActor(Strings.kickLabel, 9, this);
            GameState.showConfirm(Strings.confirmPrefix + Strings.confirmSuffix, answerKick, true);
            break;
         case 12:
            Network.getInstance().sendRequest((byte) (15), "", 0, (byte) (0));
            GameState.closeDialog();
            break;
         case 13:
            Network.getInstance().sendRequest((byte) (3), this.profile.sender, (short) this.profile.id, (byte) (itemIndex));
            break;
         // Closes the profile, then builds a modal Mode at ItemMenu2.originX holding an item
         // action menu over the contribution items. The layer, mode entries and kind are set
         // before open is called last.
         case 14:
            GameState.closeDialog();
            GameState.activeMode = new Mode(ItemMenu2.originX);
            ObjectList subOptions = new ObjectList();
            GameState.activeMode.modal = true;
            GameState.itemMenu = new ItemActionMenu(Strings.contributeLabel, HeroActor.contributionItems, (byte) 4, ItemMenu2.originX);
            GameState.itemMenu.buildCommands();
            subOptions.add(GameState.itemMenu);
            GameState.activeMode.setItems(subOptions);

            GameState.activeMode.layer = 0;
            GameState.activeMode.setItems(GameState.modeEntries);
            GameState.activeMode.kind = 1;
            GameState.activeMode.open();
            break;
         case 15:
            // The first call builds the input dialog with an OK button carrying code 16. Later
            // calls clear the old text.
            if (this.renameDialog == null) {
               this.renameDialog = new Dialog();
               MapActor renameOkButton = new MapActor(Strings.okLabel, 16, this);
               this.renameDialog.showInput(Strings.renamePrompt, renameOkButton, false, Strings.renameLabel);
            } else {
               this.renameDialog.textField.setText("");
            }
            GameState.showDialog(this.renameDialog);

            break;
         case 16:
            // Code 16 exists only on the button that case 15 creates together with renameDialog,
            // so the dialog is set when this runs.
            Network.getInstance().sendText((byte) 1, this.renameDialog.textField.getText());
            GameState.closeDialog();
            break;
         case 17:
            Network.getInstance().sendFlag((byte) (161), (byte) 1);
            break;
      }

   }

   /**
    * Draws the frame from 32 pixels above dialogY, with the title strip and the centred title
    * inside that band. Below come the actor preview, the sender name and group, and five stat rows
    * at lineHeight steps 2 to 6.
    */
   public final void paint(ScreenGraphics g) {
      GameState.resetClip(g);
      int y = this.dialogY + 4;
      int x = this.dialogX + borderSize * 3;
      drawFrame(g, this.dialogX - 5, this.dialogY - 32, maxWidth + 10, this.dialogHeight + 44);

      g.setColor(-805042);

      g.fillRoundRect(this.dialogX + this.dialogWidth / 2 - this.buttonWidth / 2, this.dialogY - 20, this.buttonWidth, 16);

      HudPanel.drawOutlinedText(g, Strings.profileTitle, dialogX + maxWidth / 2, this.dialogY - 18, 2, 6, 5);

      Actor.drawPreview(g, this.profile.posX, this.profile.posY, this.profile.posZ, x + borderSize * 2,
            y + borderSize + 45, 2);
      HudPanel.drawOutlinedText(g, this.profile.sender, x + borderSize + borderSize + 16, y + borderSize / 2, 0, 0, 7);
      Fonts.smallFont.drawString(g, Message.typeName(this.profile.group), x + borderSize + borderSize + 16, y + GameState.lineHeight - 1, 0);

      Fonts.smallFont.drawString(g, Strings.countLabel + ": " + this.profile.count, x, y + GameState.lineHeight * 2 - 1, 0);
      Fonts.smallFont.drawString(g, Strings.memberLevelLabel + ": " + this.profile.memberLevel, x, y + GameState.lineHeight * 3 - 1, 0);
      Fonts.smallFont.drawString(g, Strings.contributionLabel + ": " + this.profile.contribution, x, y + GameState.lineHeight * 4 - 1, 0);
      Fonts.smallFont.drawString(g, Strings.leaveLabel + ": " + this.profile.scroll + " " + Strings.unitSuffix, x, y + GameState.lineHeight * 5 - 1,
            0);
      Fonts.smallFont.drawString(g, Strings.priceLabel + ": " + this.profile.offset + " " + Strings.priceUnit, x, y + GameState.lineHeight * 6 - 1,
            0);
      if (this.items != null) {
         // Reuses y as the loop index once the text rows are drawn.
         for (y = 0; y < this.items.size(); y++) {
            MapActor item;
            (item = (MapActor) this.items.get(y)).paint(g, item.posX, item.posY);
         }
      }

   }

   /**
    * While closing, the dialog only shrinks. Otherwise it expands, reads keys in keypad mode, and
    * always reads the pointer.
    */
   public final void onUpdate() {
      if (this.closing) {
         this.shrink();
      } else {
         this.expand();
         if (GameState.isKeypadMode()) {
            this.handleKeys();
         }

         this.handlePointer();
      }
   }

   public final void handleKeys() {
      // Keys 0 and 2 move the focus with wrap-around. With 3 items, key 0 at index 0 moves to 2,
      // and key 2 at index 2 moves to 0.
      if (GameState.isKeyPressed(0)) {
         if (this.focusIndex > 0) {
            --this.focusIndex;
         } else {
            this.focusIndex = this.items.size() - 1;
         }

         GameState.consumeKey(0);
      } else if (GameState.isKeyPressed(2)) {
         if (this.focusIndex < this.items.size() - 1) {
            ++this.focusIndex;
         } else {
            this.focusIndex = 0;
         }

         GameState.consumeKey(2);
      } else if (GameState.keyPressed[5]) {
         GameState.consumeKey(5);
         if (this.items != null && this.focusIndex < this.items.size()) {
            ((MapActor) this.items.get(this.focusIndex)).activate();
         }
      }

      // In keypad mode, every call rewrites the hover flags so that only the focused entry is
      // marked.
      if (GameState.isKeypadMode()) {
         // an entry without text cannot hold the selection
         if (this.focusIndex >= 0 && this.focusIndex < this.items.size() && ((MapActor) this.items.get(this.focusIndex)).text.length() == 0) {
            this.focusIndex = 0;
         }

         for (int i = 0; i < this.items.size(); ++i) {
            MapActor item = (MapActor) this.items.get(i);
            if (i == this.focusIndex) {
               item.hovered = true;
            } else {
               item.hovered = false;
            }
         }
      }

      this.handleSoftKeys();
   }

   /**
    * Runs the base pointer handling before each item updates its touch state; this order is the
    * reverse of MessageDialog's.
    */
   public final void handlePointer() {
      super.handlePointer();
      if (this.items != null) {
         for (int i = 0; i < this.items.size(); ++i) {
            ((MapActor) this.items.get(i)).updateTouch();
         }
      }

   }
}
