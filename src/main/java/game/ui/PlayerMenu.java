/*
 * Builds a menu of player actions from a Message. For another player it lists chat and a button
 * that opens a popup of further actions; for the local player it lists account actions that depend
 * on Hero.accountType. Each option is a Widget whose id is handled in onPress, which sends a
 * request through NetworkClient, opens a popup, confirmation or text dialog, or closes the dialog,
 * and some of those open new Widgets whose ids lead back into onPress. paint draws the Message's
 * fields beside its icon, and onEnter drives expand or collapse plus key and touch input.
 */
package game.ui;

public final class PlayerMenu extends MsgDialog {
    /**
     * Source of the name, id, icon parts and detail fields that are shown and sent; when it is
     * null the constructor leaves the item list untouched.
     */
    private Message player;
    /**
     * Width of the rounded title bar drawn in paint.
     */
    private int titleWidth = 120;
    private Widget attackOption;
    private Widget giftOption;
    private Widget inviteOption;
    private Widget chatOption;
    private Widget profileOption;
    private Widget friendOption;
    private Widget blockOption;
    private Widget deleteOption;
    private Widget reportOption;
    private Widget renameOption;
    private Widget logoutOption;
    private Widget rankOption;
    /**
     * Created on first use by id 15 and reused afterwards with its input cleared.
     */
    private MessageBox nameDialog;

    public PlayerMenu(Message msg) {
        this.player = msg;
        if (msg != null) {
            // The message title is compared with the local player's name to choose the option set;
            // compareTo returns 0 only on an exact match.
            this.items.clear();
            this.mainButton = new Widget(Strings.close, 1, this);
            if (msg.title.compareTo(WorldScene.player.name) != 0) {
                // Of the seven widgets built for another player, only chat (id 4) and the attack
                // widget (id 2) go in the list; profile, friend, block, invite and gift are kept
                // for the popup opened by id 2.
                this.attackOption = new Widget(Strings.attack, 2, this);
                this.giftOption = new Widget(Strings.gift, 10, this);
                this.chatOption = new Widget(Strings.chat, 4, this);
                this.profileOption = new Widget(Strings.profile, 5, this);
                this.friendOption = new Widget(Strings.friend, 6, this);
                this.blockOption = new Widget(Strings.block, 7, this);
                this.inviteOption = new Widget(Strings.invite, 8, this);
                this.items.add(this.chatOption);
                this.items.add(this.attackOption);
            } else {
                // Account type 0 gets rename, logout and rank, type 1 gets rename, delete and
                // logout, and any other type only delete; report is added in every case.
                if (Hero.accountType == 0) {
                    this.renameOption = new Widget(Strings.rename, 14, this);
                    this.items.add(this.renameOption);
                    this.logoutOption = new Widget(Strings.logout, 15, this);
                    this.items.add(this.logoutOption);
                    this.rankOption = new Widget(Strings.rank, 17, this);
                    this.items.add(this.rankOption);
                } else if (Hero.accountType == 1) {
                    this.renameOption = new Widget(Strings.rename, 14, this);
                    this.items.add(this.renameOption);
                    this.deleteOption = new Widget(Strings.delete, 11, this);
                    this.items.add(this.deleteOption);
                    this.logoutOption = new Widget(Strings.logout, 15, this);
                    this.items.add(this.logoutOption);
                } else {
                    this.deleteOption = new Widget(Strings.delete, 11, this);
                    this.items.add(this.deleteOption);
                }

                this.reportOption = new Widget(Strings.report, 12, this);
                this.items.add(this.reportOption);
            }

            // In key mode the close button is an ordinary item laid out with the rest; in touch
            // mode it is added after layout and placed separately.
            if (!GameState.touchMode) {
                this.items.add(this.mainButton);
            }

            // Here menuHeight acts as the horizontal size and menuWidth as the vertical one: menuX
            // centres 160 px across and menuY centres 140 px plus any extra. The extra
            // buttonHeight + 10 always applies to account types 0 and 1, and to other types only
            // outside touch mode.
            this.menuHeight = 160;
            this.menuWidth = 140;
            if (Hero.accountType != 1 && Hero.accountType != 0) {
                if (!GameState.touchMode) {
                    this.menuWidth += GameState.buttonHeight + 10;
                }
            } else {
                this.menuWidth += GameState.buttonHeight + 10;
            }

            this.menuX = GameCanvas.centerX - this.menuHeight / 2;
            this.menuY = GameCanvas.centerY - this.menuWidth / 2;
            this.rowHeight = 27;
            // Lays out the items added so far, so the touch-mode close button, added afterwards,
            // is not part of this layout.
            this.layoutButtons(15, false);
            if (GameState.touchMode) {
                this.items.add(this.mainButton);
                // The touch-mode close button sits above the menu top, right of centre by (160 -
                // 50) / 2 = 55 px, with the header slot image and an empty label; handleKeys moves
                // the selection off empty-label items.
                this.mainButton.place(GameCanvas.centerX + (this.menuHeight - 50) / 2, this.menuY - GameState.buttonHeight / 2, InventoryPanel.headerSlot, "");
            }

            // The close button also serves as the secondary soft-key action.
            this.secondaryButton = this.mainButton;
        }

    }

    /**
     * Some ids are reached only indirectly: 3 from the gift confirmation, 9 from the delete
     * confirmation, 13 from the widgets built by id 8 and 16 from the name dialog. messageId is
     * narrowed to short for sendPlayerAction, so values outside the short range wrap.
     */
    public final void onPress(int id, int regMode) {
        switch (id) {
            case 1:
                GameState.closeDialog();
                break;
            case 2:
                ObjectList options = new ObjectList();
                options.add(this.profileOption);
                options.add(this.friendOption);
                options.add(this.blockOption);
                // Invite and gift are offered only to account types 0 and 1.
                if (Hero.accountType == 0 || Hero.accountType == 1) {
                    options.add(this.inviteOption);
                    options.add(this.giftOption);
                }

                GameState.popupMenu.open(options, 2, this.player.title);
                break;
            case 3:
                // Confirmed gift sends action 1 with the player's name and id, then closes the
                // menu.
                NetworkClient.getInstance().sendPlayerAction((byte) 1, this.player.title, (short) this.player.messageId, (byte) 0);
                GameState.closeDialog();
                break;
            case 4:
                NetworkClient.getInstance().sendPlayerAction((byte) 2, this.player.title, (short) this.player.messageId, (byte) 0);
                break;
            case 5:
                GameState.worldScene.sendChat(this.player.title);
                break;
            case 6:
                GameState.worldScene.showAlert(this.player.title);
                break;
            case 7:
                NetworkClient.getInstance().sendPlayerRequest((byte) 0, this.player.messageId);
                break;
            case 8:
                ObjectList list = new ObjectList();
                // All three widgets share id 13 and carry their own value (1, 2 or 10), which
                // arrives here as regMode and is sent as the last byte of action 3. Type 0 gets
                // all three, type 1 only the last two, and other types an empty popup.
                if (Hero.accountType == 0) {
                    Widget member = new Widget(Strings.member, 13, 1, this);
                    Widget party = new Widget(Strings.party, 13, 2, this);
                    Widget kingdom = new Widget(Strings.kingdom, 13, 10, this);
                    list.add(member);
                    list.add(party);
                    list.add(kingdom);
                }

                if (Hero.accountType == 1) {
                    Widget party = new Widget(Strings.party, 13, 2, this);
                    Widget kingdom = new Widget(Strings.kingdom, 13, 10, this);
                    list.add(party);
                    list.add(kingdom);
                }

                GameState.popupMenu.open(list, 2, this.player.title);
                break;
            case 9:
                // Confirmed delete sends action 4 without a name.
                NetworkClient.getInstance().sendPlayerAction((byte) 4, "", (short) this.player.messageId, (byte) 0);
                GameState.closeDialog();
                break;
            case 10:
                // The confirmation puts the player's name between the shared prefix and suffix; id
                // 11 uses the same text without a name.
                String text2 = Strings.confirmPrefix + this.player.title + " " + Strings.confirmSuffix;
                GameState.showConfirm(text2, new Widget(Strings.gift, 3, this), true);
                break;
            case 11:
                String text = Strings.confirmPrefix + Strings.confirmSuffix;
                GameState.showConfirm(text, new Widget(Strings.delete, 9, this), true);
                break;
            case 12:
                // Report sends action 15 with no name and id 0, then closes the menu.
                NetworkClient.getInstance().sendPlayerAction((byte) 15, "", 0, (byte) 0);
                GameState.closeDialog();
                break;
            case 13:
                NetworkClient.getInstance().sendPlayerAction((byte) 3, this.player.title, (short) this.player.messageId, (byte) regMode);
                break;
            case 14:
                // Closes this menu and opens a new OwnerScreen with a single page holding an
                // ItemMenu2 over the hero's item list in mode 4, returning to
                // GameState.previousScreen.
                GameState.closeDialog();
                GameState.ownerScreen = new OwnerScreen(InventoryPanel.panelX);
                ObjectList newGroup = new ObjectList();
                GameState.ownerScreen.visible = true;
                GameState.itemMenu = new ItemMenu2(Strings.rename, Hero.itemList, (byte) 4, InventoryPanel.panelX);
                GameState.itemMenu.buildButtons();
                newGroup.add(GameState.itemMenu);
                GameState.ownerScreen.addPage(newGroup);
                GameState.ownerScreen.selectedIndex = 0;
                GameState.ownerScreen.setReturnScreen(GameState.previousScreen);
                GameState.ownerScreen.mode = 1;
                GameState.ownerScreen.show();
                break;
            case 15:
                // First use builds the prompt with an OK widget of id 16; later uses only clear
                // the input and show the same dialog.
                if (this.nameDialog == null) {
                    this.nameDialog = new MessageBox();
                    Widget confirm = new Widget(Strings.ok, 16, this);
                    this.nameDialog.showMessage(Strings.namePrompt, confirm, false, Strings.logout);
                } else {
                    this.nameDialog.input.setText("");
                }

                GameState.showDialog(this.nameDialog);
                break;
            case 16:
                // Sends the entered text as text request 1, then closes the dialog.
                NetworkClient.getInstance().sendTextRequest((byte) 1, this.nameDialog.input.getText());
                GameState.closeDialog();
                break;
            case 17:
                // Sends command byte -95 with 1 and leaves the menu open.
                NetworkClient.getInstance().sendCommand((byte) -95, (byte) 1);
        }

    }

    /**
     * Draws the backdrop, a panel reaching 5 px outside the menu and 32 px above it, and a rounded
     * title bar of titleWidth centred on menuX + menuHeight / 2, then the message's icon and
     * fields.
     */
    public final void paint(DrawContext g) {
        GameState.drawBackdrop(g);
        int dx = this.menuX;
        int dy = this.menuY + 4;
        int tx = dx + this.padding * 3;
        int ty = dy;
        drawPanel(g, this.menuX - 5, this.menuY - 32, this.maxWidth + 10, this.menuWidth + 44);
        g.setColor(-805042);
        g.fillRoundRect(this.menuX + this.menuHeight / 2 - this.titleWidth / 2, this.menuY - 20, this.titleWidth, 16);
        Draw.drawTextOutline(g, Strings.menuTitle, this.menuX + this.maxWidth / 2, this.menuY - 18, 2, 6, 5);
        // The icon and name sit right of tx by twice the padding; the type label is one lineHeight
        // down and the five value rows follow at 2 to 6 lineHeights, each 1 px higher.
        Actor.drawIcon(g, this.player.iconLeft, this.player.iconMiddle, this.player.iconRight, tx + (this.padding << 1), ty + this.padding + 45, 2);
        Draw.drawTextOutline(g, this.player.title, tx + (this.padding << 1) + 16, ty + this.padding / 2, 0, 0, 7);
        Fonts.small.draw(g, Message.typeLabel(this.player.subType), tx + (this.padding << 1) + 16, ty + GameState.lineHeight - 1, 0);
        Fonts.small.draw(g, Strings.amountLabel + ": " + this.player.amount, tx, ty + (GameState.lineHeight << 1) - 1, 0);
        Fonts.small.draw(g, Strings.sortKeyLabel + ": " + this.player.sortKey, tx, ty + GameState.lineHeight * 3 - 1, 0);
        Fonts.small.draw(g, Strings.maxLengthLabel + ": " + this.player.maxLength, tx, ty + (GameState.lineHeight << 2) - 1, 0);
        Fonts.small.draw(g, Strings.report + ": " + this.player.offsetX + " " + Strings.offsetXUnit, tx, ty + GameState.lineHeight * 5 - 1, 0);
        Fonts.small.draw(g, Strings.offsetYLabel + ": " + this.player.offsetY + " " + Strings.offsetYUnit, tx, ty + GameState.lineHeight * 6 - 1, 0);
        // Items are drawn at the positions that layoutButtons or place gave them.
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                Widget item = (Widget) this.items.get(i);
                item.draw(g, item.x, item.y);
            }
        }

    }

    /**
     * When paused the menu collapses and takes no input; otherwise it expands, handles keys only
     * when key control is in use, and handles touch on every call.
     */
    public final void onEnter() {
        if (this.paused) {
            this.collapse();
        } else {
            this.expand();
            if (GameState.usesKeys()) {
                this.handleKeys();
            }

            this.handleTouch();
        }
    }

    public final void handleKeys() {
        // Keys 0 and 2 wrap around the list: up from the first item goes to the last and down from
        // the last goes to the first, so with 4 items index 3 moves down to 0.
        if (GameState.isKeyDown(0)) {
            if (this.selectedIndex > 0) {
                --this.selectedIndex;
            } else {
                this.selectedIndex = this.items.size() - 1;
            }

            GameState.clearKeyDown(0);
        } else if (GameState.isKeyDown(2)) {
            if (this.selectedIndex < this.items.size() - 1) {
                ++this.selectedIndex;
            } else {
                this.selectedIndex = 0;
            }

            GameState.clearKeyDown(2);
        } else if (GameState.keyPressed[5]) {
            GameState.clearKeyPressed(5);
            if (this.items != null && this.selectedIndex < this.items.size()) {
                ((Widget) this.items.get(this.selectedIndex)).activate();
            }
        }

        if (GameState.usesKeys()) {
            // An item with an empty label, such as the touch-mode close button, is never left
            // selected, so the selection falls back to the first item; hover flags are then
            // rewritten on every call to mark only the selected item.
            if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size() && ((Widget) this.items.get(this.selectedIndex)).label.length() == 0) {
                this.selectedIndex = 0;
            }

            for (int i = 0; i < this.items.size(); ++i) {
                Widget btn = (Widget) this.items.get(i);
                if (i == this.selectedIndex) {
                    btn.hovered = true;
                } else {
                    btn.hovered = false;
                }
            }
        }

        this.handleSoftKeys();
    }

    public final void handleTouch() {
        // The base class handles touch first, and hover states are refreshed after it.
        super.handleTouch();
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                ((Widget) this.items.get(i)).updateHover();
            }
        }

    }
}
