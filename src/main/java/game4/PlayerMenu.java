/*
 * Builds a pop-up menu for one target entry and reacts to its buttons. The buttons depend on
 * whether the target's name matches the local player's, and for the local player on
 * GameData.maxLevel. onPointerPressed dispatches the action numbers carried by the buttons: it
 * sends network requests, opens sub-menus through the popup menu, asks for confirmation, or shows
 * rename and text-input dialogs. reset grows or shrinks the dialog each call and routes key and
 * touch input while it is open. renderHudFrame draws the target's sprite, name, flags and stats
 * above the buttons.
 */
package game4;

public final class PlayerMenu extends MenuScreen {
    /**
     * With a null unit nothing is built, and the dialog size and button layout are left unset.
     */
    public PlayerMenu(Item3 unit) {
        this.target = unit;

        if(unit != null) {
            this.items.clear();
            this.primaryButton = new Button(Strings.closeLabel, 1, this);

            // Another player's entry shows only invite and attack directly. Move, transfer, merge,
            // recall and scout are created here for the sub-menus opened later by actions 2 and 8.
            if(unit.name.compareTo(Effects.localPlayer.bubbleCountB) != 0) {
                this.attackButton = new Button(Strings.attackLabel, 2, this);
                this.scoutButton = new Button(Strings.scoutLabel, 10, this);
                this.inviteButton = new Button(Strings.inviteLabel, 4, this);
                this.moveButton = new Button(Strings.moveLabel, 5, this);
                this.transferButton = new Button(Strings.transferLabel, 6, this);
                this.mergeButton = new Button(Strings.mergeLabel, 7, this);
                this.recallButton = new Button(Strings.recallLabel, 8, this);

                this.items.add(this.inviteButton);
                this.items.add(this.attackButton);
            } else {
                // For the local player, level 0 offers rename, protect and delete, level 1 offers
                // rename, abandon and protect, and higher levels only abandon. Exit is added in
                // every case.
                if(GameData.maxLevel == 0) {
                    this.renameButton = new Button(Strings.renameLabel,
                            14, this);
                    this.items.add(this.renameButton);
                    this.protectButton = new Button(Strings.protectLabel,
                            15, this);
                    this.items.add(this.protectButton);
                    this.deleteButton = new Button(Strings.deleteLabel, 17, this);
                    this.items.add(this.deleteButton);
                } else if(GameData.maxLevel == 1) {
                    this.renameButton = new Button(Strings.renameLabel,
                            14, this);
                    this.items.add(this.renameButton);
                    this.abandonButton = new Button(Strings.abandonLabel, 11,
                            this);
                    this.items.add(this.abandonButton);
                    this.protectButton = new Button(Strings.protectLabel,
                            15, this);
                    this.items.add(this.protectButton);
                } else {
                    this.abandonButton = new Button(Strings.abandonLabel,
                            11, this);
                    this.items.add(this.abandonButton);
                }

                this.exitButton = new Button(Strings.exitLabel, 12, this);
                this.items.add(this.exitButton);
            }

            // In key mode the close button joins the list before layout, so it is placed as the
            // last menu row.
            if(!GameState2.touchMode) {
                this.items.add(this.primaryButton);
            }

            dialogWidth = 160;
            dialogHeight = 140;

            // The extra soft-bar height plus 10 is added unless touch mode is on and maxLevel is
            // above 1; only that case keeps the height at 140.
            if(GameData.maxLevel == 1 || GameData.maxLevel == 0) {
                dialogHeight += GameState2.softBarHeight + 10;
            } else if(!GameState2.touchMode) {
                dialogHeight += GameState2.softBarHeight + 10;
            }

            // With width 160, the dialog's left edge is centerX - 80.
            dialogX = Screen2.centerX - dialogWidth / 2;
            dialogY = Screen2.centerY - dialogHeight / 2;
            this.itemHeight = 27;
            layoutButtons(15, false);

            // In touch mode the close button is added after layout. It is then placed as a
            // label-less icon near the top-right corner, half a soft bar above the dialog.
            if(GameState2.touchMode) {
                this.items.add(this.primaryButton);
                this.primaryButton.setPlacement(Screen2.centerX
                                + (dialogWidth - 50) / 2, dialogY - GameState2.softBarHeight / 2,
                        Colors2.closeIcon, "");
            }

            rightSoftButton = this.primaryButton;
        }
    }

    public final void onPointerPressed(int action, int state) {
        switch(action) {
            case 1:
                GameState2.closeMenu();
                break;
            // Attack opens a sub-menu of move, transfer and merge, adding recall and scout only at
            // levels 0 and 1.
            case 2:
                ObjectList subMenuButtons = new ObjectList();

                subMenuButtons.add(this.moveButton);
                subMenuButtons.add(this.transferButton);
                subMenuButtons.add(this.mergeButton);

                if(GameData.maxLevel == 0 || GameData.maxLevel == 1) {
                    subMenuButtons.add(this.recallButton);
                    subMenuButtons.add(this.scoutButton);
                }

                GameState2.popupMenu
                        .open(subMenuButtons, 2, this.target.name);
                break;
            case 3:
                // Reached from the scout confirmation, whose button carries 3. The id is cast to
                // short, so values outside the short range wrap.
                Network.getInstance().sendPlayerAction((byte)1, this.target.name,
                        (short) (this.target.id), (byte)0);
                GameState2.closeMenu();
                break;
            case 4:
                // Invite sends its request but leaves the menu open.
                Network.getInstance().sendPlayerAction((byte)2, this.target.name,
                        (short) (this.target.id), (byte)0);
                break;
            case 5:
                Effects.startMove(this.target.name);
                break;
            case 6:
                Effects.startTransfer(this.target.name);
                break;
            case 7:
                // The merge request sends the target's id without the short cast.
                Network.getInstance().sendUnitRequest((byte)0, this.target.id);
                break;
            case 8:
                ObjectList subList = new ObjectList();

                // Recall options all carry action 13 and a second number: 1, 2 or 10. Level 0 gets
                // three options, level 1 two, and higher levels open the popup with an empty list.
                if(GameData.maxLevel == 0) {
                    Button moveInButton = new Button(Strings.moveInLabel,
                            13, 1, this);
                    Button moveOutButton = new Button(Strings.moveOutLabel,
                            13, 2, this);
                    Button exchangeButton = new Button(Strings.exchangeLabel,
                            13, 10, this);
                    subList.add(moveInButton);
                    subList.add(moveOutButton);
                    subList.add(exchangeButton);
                }
                if(GameData.maxLevel == 1) {
                    Button moveOutButton = new Button(Strings.moveOutLabel,
                            13, 2, this);
                    Button exchangeButton = new Button(Strings.exchangeLabel,
                            13, 10, this);
                    subList.add(moveOutButton);
                    subList.add(exchangeButton);
                }

                GameState2.popupMenu
                        .open(subList, 2, this.target.name);
                break;
            case 9:
                Network.getInstance().sendPlayerAction((byte)4, "",
                        (short) (this.target.id), (byte)0);
                GameState2.closeMenu();
                break;
            case 10:
                // The confirm button carries action 3, so the request is sent only after the
                // warning is accepted.
                GameState2.showConfirm(
                        new StringBuffer().append(Strings.warningPrefix)
                                .append(this.target.name).append(" ")
                                .append(Strings.warningSuffix).toString(),
                        new Button(Strings.scoutLabel, 3, this), true);
                break;
            case 11:
                // Abandon's warning has no target name, and its confirm button carries action 9.
                GameState2.showConfirm(
                        new StringBuffer().append(Strings.warningPrefix)
                                .append(Strings.warningSuffix).toString(),
                        new Button(Strings.abandonLabel, 9, this), true);
                break;
            case 12:
                Network.getInstance().sendPlayerAction((byte)15, "", 0,
                        (byte)0);
                GameState2.closeMenu();
                break;
            case 13:
                // The state argument is passed through as the last byte of the request.
                Network.getInstance().sendPlayerAction((byte)3, this.target.name,
                        (short) (this.target.id), (byte)state);
                break;
            case 14:
                // The menu is closed before the modal rename dialog is built. The dialog is
                // prefilled with the current player name and given the shared dialog owner.
                GameState2.closeMenu();
                GameState2.dialog = new Dialog3(Colors2.dialogColor);

                ObjectList dialogButtons = new ObjectList();
                GameState2.dialog.modal = true;
                GameState2.actionButton = new ActionButton(Strings.renameLabel,
                        GameData.playerName, (byte)4,
                        Colors2.dialogColor);

                GameState2.actionButton.prepare();

                dialogButtons.add(GameState2.actionButton);

                GameState2.dialog.setItems(dialogButtons);
                GameState2.dialog.selectedIndex = 0;
                GameState2.dialog.setOwner(GameState2.dialogOwner);
                GameState2.dialog.mode = 1;
                GameState2.dialog.show();
                break;
            case 15:
                // The text-input dialog is created once and reused. Reopening it only clears the
                // previous text.
                if(this.inputDialog == null) {
                    this.inputDialog = new Dialog();
                    Button confirmButton = new Button(Strings.confirmLabel, 16,
                            this);
                    this.inputDialog.showMessage(Strings.inputPrompt,
                            confirmButton, false, Strings.protectLabel);
                } else {
                    this.inputDialog.okButton.setText("");
                }

                GameState2.showDialog(this.inputDialog);
                break;
            case 16:
                // Reads the text typed into the input dialog's okButton, so it assumes action 15
                // has already created that dialog.
                Network.getInstance().sendTextAction(
                        (byte)1,
                        this.inputDialog.okButton.getText());
                GameState2.closeMenu();
                break;
            case 17:
                Network.getInstance().sendCommand((byte)-95, (byte)1);
                break;
        }
    }

    public final void renderHudFrame(Graphics2 g) {
        GameState2.drawBackground(g);

        int interY = dialogY + 4;
        int itemX = dialogX + padding * 3;
        // The frame reaches 5 pixels beyond each side and 32 pixels above the dialog, so the title
        // strip and close icon fit inside it.
        drawFrame(g, dialogX - 5,
                dialogY - 32, currentWidth + 10, dialogHeight + 44);

        g.setColor(-805042);
        // The title strip is titleWidth (120) wide, centred on the dialog, 20 pixels above its
        // top.
        g.fillRoundRect((dialogX + dialogWidth / 2) - titleWidth / 2,
                dialogY - 20, titleWidth, 16);

        Draw.drawOutlinedText(g, Strings.menuTitle,
                dialogX + currentWidth / 2, dialogY - 18, 2, 6, 5);

        // The sprite and the name and flags to its right form the header. The stats below go one
        // per lineHeight step, from two to six lines down.
        Unit.drawSprite(g, this.target.width,
                this.target.height, this.target.depth, itemX
                        + (padding << 1), interY + padding + 45, 2);

        Draw.drawOutlinedText(g, this.target.name,
                itemX + (padding << 1) + 16, interY + padding / 2, 0,
                0, 7);

        Font.small.drawString(g,
                Item3.describeFlags(this.target.flags), itemX
                        + (padding << 1) + 16, interY + GameState2.lineHeight - 1, 0);

        Font.small.drawString(g,
                new StringBuffer().append(Strings.endXLabel).append(": ").append(
                        this.target.endX).toString(), itemX, interY
                                + (GameState2.lineHeight << 1) - 1, 0);

        Font.small.drawString(g,
                new StringBuffer().append(Strings.slotLabel).append(": ").append(
                        this.target.slot).toString(), itemX, interY
                                + GameState2.lineHeight * 3 - 1, 0);

        Font.small.drawString(g,
                new StringBuffer().append(Strings.countLabel).append(": ").append(
                        this.target.count).toString(), itemX, interY
                                + (GameState2.lineHeight << 2) - 1, 0);

        Font.small.drawString(g,
                new StringBuffer().append(Strings.exitLabel).append(": ").append(
                        this.target.rank).append(" ")
                        .append(Strings.rankSuffix).toString(),
                itemX, interY + GameState2.lineHeight * 5 - 1, 0);

        Font.small.drawString(g,
                new StringBuffer().append(Strings.scoreLabel).append(": ").append(
                        this.target.score).append(" ")
                        .append(Strings.scoreSuffix).toString(),
                itemX, interY + GameState2.lineHeight * 6 - 1, 0);

        if(this.items != null) {
            for(int i = 0; i < this.items.size(); i++) {
                Button button = (Button) this.items
                        .get(i);
                button.drawAt(g, button.posX, button.posY);
            }
        }
    }

    public final void reset() {
        // While closing, only the shrink animation runs and input is ignored.
        if(this.closing) {
            this.shrinkDialog();
        } else{
            this.growDialog();

            if(GameState2.keyNavigation()) {
                this.handleSoftKeys();
            }

            this.handleTouchButtons();
        }
    }

    public final void handleSoftKeys() {

        // Unlike ConfirmDialog, selection wraps around. Up from 0 goes to the last item, and down
        // from the last goes back to 0.
        if(GameState2.isKeyPressed(0)) {
            if(this.selected > 0) {
                this.selected--;
            } else {
                this.selected = this.items.size() - 1;
            }
            GameState2.releaseKey(0);
        } else if(GameState2.isKeyPressed(2)) {
            if(this.selected < this.items.size() - 1) {
                this.selected += 1;
            } else {
                this.selected = 0;
            }
            GameState2.releaseKey(2);
        } else if(GameState2.keyDown[5]) {
            GameState2.clearKey(5);

            if(this.items != null
                    && this.selected < this.items
                    .size()) {
                ((Button) this.items
                        .get(this.selected)).activate();
            }
        }

        if(GameState2.keyNavigation()) {
            // Skip buttons without a label
            if(this.selected >= 0 && this.selected < this.items
                    .size()
                    && ((Button) this.items
                    .get(this.selected)).label
                    .length() == 0) {
                this.selected = 0;
            }

            // Exactly the selected item is marked hovered, and all the others are unhovered.
            for(int i = 0; i < this.items.size(); i++) {
                Button button = (Button) this.items
                        .get(i);

                if(i == this.selected) {
                    button.hovered = true;
                } else {
                    button.hovered = false;
                }
            }
        }

        finishInput();
    }

    public final void handleTouchButtons() {
        // The base class handles touches first, then every item's hover state is refreshed.
        super.handleTouchButtons();

        if(this.items != null) {
            for(int i = 0; i < this.items.size(); i++) {
                ((Button) this.items.get(i)).updateHover();
            }
        }
    }

    private Item3 target;
    /**
     * Width of the rounded title strip drawn behind the menu title.
     */
    private int titleWidth = 120;
    private Button attackButton;
    private Button scoutButton;
    private Button recallButton;
    private Button inviteButton;
    private Button moveButton;
    private Button transferButton;
    private Button mergeButton;
    private Button abandonButton;
    private Button exitButton;
    private Button renameButton;
    private Button protectButton;
    private Button deleteButton;
    /**
     * Created on the first protect action and kept for later ones.
     */
    private Dialog inputDialog;
}
