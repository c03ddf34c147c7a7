/*
 * Shows a modal stats card for one player entry, with a model preview and a list of action
 * buttons. The constructor picks the buttons by whether the entry's text matches the local
 * player's displayName and by Hero.maxLevel, then lays them out. Every button routes back to
 * onPointerPressed by ID: some send NetworkSender requests using the entry's text and serverId,
 * some open submenus through GameState.menuHost, and some open confirm or prompt dialogs whose own
 * buttons carry further IDs (3, 9, 16) handled here. onActivate runs each frame, growing or
 * shrinking the dialog and feeding key and pointer input.
 */
package game8;

public final class PlayerInfoMenu extends MessageDialog
{
    /**
     * The entry being shown; its text is compared with the local player's displayName and sent as
     * the target name, and serverId is narrowed to short in most requests.
     */
    private ScreenItem player;
    /**
     * Width of the rounded header strip, centred over the menu.
     */
    private int headerWidth = 120;
    /**
     * Only the buttons for the branch the constructor takes are created; the rest stay null.
     */
    private Actor3 infoButton;
    private Actor3 addFriendButton;
    private Actor3 inviteButton;
    private Actor3 chatButton;
    private Actor3 tradeButton;
    private Actor3 giftButton;
    private Actor3 challengeButton;
    private Actor3 removeButton;
    private Actor3 reportButton;
    private Actor3 rankButton;
    private Actor3 historyButton;
    private Actor3 quitButton;
    /**
     * Created on the first history press and reused afterwards, with its input cleared on each
     * later open.
     */
    private PromptDialog confirmDialog;

    public PlayerInfoMenu(ScreenItem currentItem) 
    {
        this.player = currentItem;
        // With a null entry only the player field is set, and no buttons or sizes are prepared.
        if (currentItem != null)
        {
            this.items.clear();
            this.okButton = new Actor3(Strings.labelBack, 1, this);
            // For another player, only chat and actions are listed directly; trade, gift,
            // challenge, invite and add friend are created here for the submenu opened by ID 2.
            if (currentItem.text.compareTo(GameWorld.player.displayName) != 0)
            {
                this.infoButton = new Actor3(
                    Strings.labelActions, 2, this);
                this.addFriendButton = new Actor3(
                    Strings.labelAddFriend, 10, this);
                this.chatButton = new Actor3(
                    Strings.labelChat, 4, this);
                this.tradeButton = new Actor3(
                    Strings.labelTrade, 5, this);
                this.giftButton = new Actor3(
                    Strings.labelGift, 6, this);
                this.challengeButton = new Actor3(
                    Strings.labelChallenge, 7, this);
                this.inviteButton = new Actor3(
                    Strings.labelInvite, 8, this);
                this.items.add(this.chatButton);
                this.items.add(this.infoButton);
            }
            else
            {
                // For the local player, maxLevel 0 lists rank, history and quit, 1 lists rank,
                // remove and history, and any other value lists only remove; report is appended in
                // every case.
                if (Hero.maxLevel == 0)
                {
                    this.rankButton = new Actor3(
                        Strings.labelRankButton, 14, this);
                    this.items.add(this.rankButton);
                    this.historyButton = new Actor3(
                        Strings.labelHistory, 15, this);
                    this.items.add(this.historyButton);
                    this.quitButton = new Actor3(
                        Strings.labelQuit, 17, this);
                    this.items.add(this.quitButton);
                }
                else if (Hero.maxLevel == 1)
                {
                    this.rankButton = new Actor3(
                        Strings.labelRankButton, 14, this);
                    this.items.add(this.rankButton);
                    this.removeButton = new Actor3(
                        Strings.labelRemove, 11, this);
                    this.items.add(this.removeButton);
                    this.historyButton = new Actor3(
                        Strings.labelHistory, 15, this);
                    this.items.add(this.historyButton);
                }
                else
                {
                    this.removeButton = new Actor3(
                        Strings.labelRemove, 11, this);
                    this.items.add(this.removeButton);
                }
                this.reportButton = new Actor3(
                    Strings.labelReport, 12, this);
                this.items.add(this.reportButton);
            }
            // In key mode OK joins the list before layout, so it is navigable and laid out with
            // the rest.
            if (!GameState.touchMode)
            {
                // Add OK button to the list when not in touch mode
                this.items.add(this.okButton);
            }
            this.menuWidth = 160;
            this.menuHeight = 140;
            // The base height of 140 grows by one button height plus 10 for maxLevel 0 or 1, or in
            // key mode; with buttonHeight 20 that gives 170, and only touch mode with another
            // maxLevel keeps 140.
            if (Hero.maxLevel == 1 || Hero.maxLevel == 0)
            {
                this.menuHeight += GameState.buttonHeight + 10;
            }
            else if (!GameState.touchMode)
            {
                this.menuHeight += GameState.buttonHeight + 10;
            }
            this.menuX = GameCanvas.centerX - this.menuWidth / 2;
            this.menuY = GameCanvas.centerY - this.menuHeight / 2;
            this.rowHeight = 27;
            // Uses the 27-pixel rowHeight set just before, and positions only the items added so
            // far.
            this.layoutButtons(15, false);
            if (GameState.touchMode)
            {
                // Add OK button above the menu
                this.items.add(this.okButton);
                // In touch mode OK is added after layout and placed at centerX + (160 - 50) / 2 =
                // centerX + 55, half a button height above the menu, with an empty label that
                // handleKeys treats as unselectable.
                this.okButton.setSlot(
                    GameCanvas.centerX + (this.menuWidth - 50) / 2, 
                    this.menuY - GameState.buttonHeight / 2,
                    InventoryPanel3.fontSmall, "");
            }
            // OK is the secondary button in both modes.
            this.secondaryButton = this.okButton;
        }
    }
	
    public final void onPointerPressed(int buttonID, int value)
    {
        switch(buttonID)
        {
            case 1:
                GameState.closeModal();
                return;
                
            // Shows trade, gift and challenge, plus invite and add friend when maxLevel is 0 or 1,
            // in a submenu titled with the player's name.
            case 2:
                ObjectList menuOptions = new ObjectList();
                menuOptions.add(this.tradeButton);
                menuOptions.add(this.giftButton);
                menuOptions.add(this.challengeButton);
                if (Hero.maxLevel == 0 || Hero.maxLevel == 1)
                {
                    menuOptions.add(this.inviteButton);
                    menuOptions.add(this.addFriendButton);
                }
                GameState.menuHost.openMenu(menuOptions, 2, this.player.text);
                return;
                
            case 3:
                // Reached from the add-friend confirm button built under ID 10, so this request is
                // sent only after confirmation; it also closes the dialog.
                NetworkSender._net().sendRequest((byte) 1, this.player.text, 
                    (short) this.player.serverId, (byte) 0);
                GameState.closeModal();
                return;
                
            case 4:
                // Chat sends request type 2 and leaves the dialog open.
                NetworkSender._net().sendRequest((byte) 2, this.player.text, 
                    (short) this.player.serverId, (byte) 0);
                return;
                
            case 5:
                // Passes only the player's text; the dialog stays open.
                GameWorld.sendCommand(this.player.text);
                return;
                
            case 6:
                GameWorld.broadcastMessage(this.player.text);
                return;
                
            case 7:
                // Sends type 0 with only the serverId, with no name.
                NetworkSender._net().sendRequest((byte) 0, 
                    this.player.serverId);
                return;
                
            case 8:
                // Every role option carries ID 13 and a distinct value (1, 2 or 10); maxLevel 0
                // gets three options, 1 gets two, and any other value opens an empty menu.
                menuOptions = new ObjectList();
                if (Hero.maxLevel == 0)
                {
                    final Actor3 assignFriend = new Actor3(
                        Strings.labelOptionA, 13, 1, this);
                    final Actor3 assignMelee = new Actor3(
                        Strings.labelOptionB, 13, 2, this);
                    final Actor3 assignRanged = new Actor3(
                        Strings.labelOptionC, 13, 10, this);
                    menuOptions.add(assignFriend);
                    menuOptions.add(assignMelee);
                    menuOptions.add(assignRanged);
                }
                if (Hero.maxLevel == 1)
                {
                    final Actor3 assignMelee = new Actor3(
                        Strings.labelOptionB, 13, 2, this);
                    final Actor3 assignRanged = new Actor3(
                        Strings.labelOptionC, 13, 10, this);
                    menuOptions.add(assignMelee);
                    menuOptions.add(assignRanged);
                }
                GameState.menuHost.openMenu(menuOptions, 2, this.player.text);
                return;
                
            case 13:
                // The chosen option's value becomes the last byte, so option B sends 2.
                NetworkSender._net().sendRequest((byte) 3, 
                    this.player.text, (short) this.player.serverId, (byte) value);
                return;
                
            case 14:
                // Replaces this dialog with a dismissible modal holding an ItemScreen2 over
                // Hero.units in mode 4; content is set first to the list holding that screen and
                // then to GameState.contentPanel, before layout 1 and show.
                GameState.closeModal();
                GameState.modalScreen = new ModalScreen(InventoryPanel3.frameX);
                menuOptions = new ObjectList();
                GameState.modalScreen.dismissible = true;
                GameState.itemScreen = new ItemScreen2(Strings.labelRankButton, 
                    Hero.units, (byte) 4, InventoryPanel3.frameX);
                GameState.itemScreen.buildCommands();
                menuOptions.add(GameState.itemScreen);
                GameState.modalScreen.setContent(menuOptions);
                GameState.modalScreen.alignment = 0;
                GameState.modalScreen.setContent(GameState.contentPanel);
                GameState.modalScreen.layout = 1;
                GameState.modalScreen.show();
                return;
                
            case 9:
                // Reached from the remove confirm button built under ID 11; sends type 4 with an
                // empty name and the entry's serverId.
                NetworkSender._net().sendRequest(
                    (byte) 4, "", (short) this.player.serverId, (byte) 0);
                GameState.closeModal();
                return;
                
            case 10:
                // The confirm text includes the player's name and its button carries ID 3, which
                // sends the friend request.
                GameState.showConfirm(Strings.confirmPrefix + this.player.text 
                    + " " + Strings.confirmSuffix, new Actor3(
                    Strings.labelAddFriend, 3, this), true);
                return;
                
            case 11:
                // The confirm button carries ID 9; this message is built without the player's
                // name.
                GameState.showConfirm(Strings.confirmPrefix 
                + Strings.confirmSuffix, new Actor3
                (Strings.labelRemove, 9, this), true);
                return;
                
            case 12:
                // Report sends type 15 with an empty name and a zero id, then closes.
                NetworkSender._net().sendRequest((byte) 15, "", 0, (byte) 0);
                GameState.closeModal();
                return;
				
            case 15:
                // The first press builds the prompt with an OK button of ID 16; later presses only
                // clear the typed text before reopening it.
                if (this.confirmDialog == null)
                {
                    this.confirmDialog = new PromptDialog();
                    final Actor3 okButton = new Actor3(
                        Strings.labelOk, 16, this);
                    this.confirmDialog.showMessage(Strings.promptTitle, 
                        okButton, false, Strings.labelHistory);
                }
                else
                {
                    this.confirmDialog.input.setText("");
                }
                GameState.openDialog(this.confirmDialog);
                return;
				
            case 16:
                // Sends the text typed into the prompt through the two-argument sendRequest.
                NetworkSender._net().sendRequest((byte) 1, 
                    this.confirmDialog.input.getText());
                GameState.closeModal();
                return;
                
            case 17:
                // Falls through into the default return after sending.
                NetworkSender._net().sendFlags((byte) -95, 
                    (byte) 1);
                
            default:
                return;
         }
    }
    
    /**
     * Draws the backdrop, a box reaching 32 pixels above the menu and 12 below it, the header
     * strip with its label, the model preview and name, six stat rows, then the buttons.
     */
    public final void drawHud(Painter g)
    {
        GameState.drawBackdrop(g);
        int infoY = this.menuY + 4;
        int infoX = this.menuX + this.borderWidth * 3;
        
        // Frame it
        this.drawPanelBox(g, this.menuX - 5, this.menuY - 32, this.targetWidth + 10, this.menuHeight + 44);
        
        // Fill in header and add stats label
        g.setColor(0xfff3b74e);
        g.fillRoundRect(this.menuX + this.menuWidth / 2 - this.headerWidth / 2, this.menuY - 20, this.headerWidth, 16);
        HudPanel.drawGlowText(g, Strings.labelStats, 
            this.menuX + this.targetWidth / 2, this.menuY - 18, 
            2, 6, 5);
 
        // Preview of player model
        Actor.drawPreview(g, this.player.offsetX, 
            this.player.offsetY, this.player.offsetZ, 
            infoX + this.borderWidth * 2, infoY + this.borderWidth + 45, 2);
        HudPanel.drawGlowText(g, this.player.text, infoX 
            + (this.borderWidth << 1) + 16, infoY + this.borderWidth / 2, 0, 0, 
            7);
        // Stat rows sit at multiples of lineHeight below infoY, each raised by one pixel: type
        // from flags, then slot, rank, level, skipFrames in seconds and waitFrames in frames.
        Fonts.fontSmall.drawText(g, ScreenItem.typeLabel(this.player.flags), 
            infoX + (this.borderWidth << 1) + 16, infoY + GameState.lineHeight - 1, 0);
        Fonts.fontSmall.drawText(g, Strings.labelSlot + ": " + this.player.slot, 
            infoX, infoY + (GameState.lineHeight << 1) - 1, 0);
        Fonts.fontSmall.drawText(g, Strings.labelRank + ": " + this.player.rank, 
            infoX, infoY + GameState.lineHeight * 3 - 1, 0);
        Fonts.fontSmall.drawText(g, Strings.labelLevel + ": " 
            + this.player.level, infoX, infoY + (GameState.lineHeight << 2) - 1, 0);
        Fonts.fontSmall.drawText(g, Strings.labelReport + ": " + this.player.skipFrames + " " 
            + Strings.unitSeconds, infoX, infoY + GameState.lineHeight * 5 - 1, 0);
        Fonts.fontSmall.drawText(g, Strings.labelWaitFrames + ": " 
            + this.player.waitFrames + " " + Strings.unitFrames, 
            infoX, infoY + GameState.lineHeight * 6 - 1, 0);

        // Draw the menu options
        if (this.items != null)
        {
            // infoY is reused as the loop index once the stats are drawn.
            for (infoY = 0; infoY < this.items.size(); infoY++)
            {
                Actor3 currentItem = (Actor3) this.items.get(infoY);
                currentItem.paintAt(g, currentItem.x, currentItem.y);
            }
        }
    }
	
    public final void onActivate()
    {
        // Once dismissed the dialog only shrinks; otherwise it grows and takes input, with keys
        // handled only while navigation input is active.
        if (this.dismissed)
        {
            this.shrink();
        }
        else
        {
            this.grow();
            if (GameState.navigationPressed())
            {
                this.handleKeys();
            }
            this.handlePointerInput();
        } 
    }
    
    public final void handleKeys()
    {
        // Up and down key selection, wrapping around
        if (GameState.isKeyPressed(0))
        {
            // Selection wraps: up on the first of four items goes to index 3, and down on the last
            // goes back to 0.
            if (this.selectedIndex > 0)
            {
                this.selectedIndex--;
            }
            else
            {
                this.selectedIndex = this.items.size() - 1;
            }
            GameState.consumeKey(0);
        }
        else if (GameState.isKeyPressed(2)) 
        {
            if (this.selectedIndex < this.items.size() - 1)
            {
                this.selectedIndex++;
            }
            else
            {
                this.selectedIndex = 0;
            }
            GameState.consumeKey(2);
        }
        else if (GameState.keys[5])
        {
            // Fire activates the selected item
            GameState.clearKey(5);
            if (this.items != null && this.selectedIndex < this.items.size())
            {
                final Actor3 item = (Actor3) this.items.get(this.selectedIndex);
                item.onClick();
            }
        }
        
        // Set correct state for buttons
        if (GameState.navigationPressed())
        {
            if (this.selectedIndex >= 0 
                && this.selectedIndex < this.items.size() 
                && ((Actor3) this.items.get(this.selectedIndex)).label.length() == 0)
            {
                // An item with an empty label is not selectable, select the first one
                this.selectedIndex = 0;
            }
            for (int i = 0; i < this.items.size(); i++)
            {
                final Actor3 item = (Actor3) this.items.get(i);
                if (i == this.selectedIndex)
                {
                    item.hovered = true;
                }
                else
                {
                    item.hovered = false;
                } 
            } 
        }
        // Soft keys are processed after selection and hover marks are updated.
        this.handleSoftKeys();
    }
    
    /**
     * Updates pointer input of the base dialog, then of each menu item.
     */
    public final void handlePointerInput()
    {
        super.handlePointerInput();
        if (this.items != null)
        {
            for (int i = 0; i < this.items.size(); i++)
            {
                final Actor3 menuItem = (Actor3) this.items.get(i);
                menuItem.updateInput();
            }
        }
    }
}
