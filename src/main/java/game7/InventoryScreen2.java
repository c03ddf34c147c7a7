/*
 * A list panel of ChatMessage entries whose buttons each carry an action code. onPointerUp maps
 * codes 15 to 26 to network messages about the selected entry's channelId, or to local chat-tab
 * and list changes, and hands some codes on to ListPanel. The selected entry lives in the entry
 * field, which onCancel and code 15 set from selectedRow and the other entry actions read. Codes
 * 16, 17, 19, 20 and 21 also remove the entry, call refresh and GameState.refreshState so the list
 * and shared state stay in step. Static fields hold the resources and card size used by drawSlot
 * and drawEntry.
 */
package game7;

public final class InventoryScreen2 extends ListPanel {
    /**
     * Shown as Cancel but carries code 15, which activates the selected entry; it is the primary
     * button and the first item of the onCancel menu.
     */
    private ActionButton backButton10;
    public ActionButton dropButton2;
    public ActionButton sellButton;
    public ActionButton upButton;
    public ActionButton giveButton;
    public ActionButton claimButton;
    public ActionButton viewButton;
    public ActionButton infoButton;
    public ActionButton useButton2;
    public ActionButton equipButton;
    public ActionButton unequipButton;
    public ActionButton inspectButton;
    /**
     * Static although each constructor assigns it, so the most recently built screen's code 19
     * button is the one kept.
     */
    public static ActionButton tradeButton;
    public static AnimatedSprite avatarRenderer;
    public static GameImage markerImage;
    /**
     * Card size used by drawSlot: 120 by 40 from cinitclone, 0 after clears.
     */
    public static int cellWidth;
    public static int cellHeight;

    public InventoryScreen2(ObjectList items) {
        super((byte)-3, items, Strings.titleInventory, 180, 180);
        // List viewport height; outside touch mode it also leaves room for a row of buttons.
        this.viewHeight = this.panelHeight - GameState.screenHeight - 10;
        if(!GameState.touchMode) {
            this.viewHeight -= ActionButton.baseHeight;
        }

        this.buildLayout();
        this.backButton10 = new ActionButton(Strings.labelCancel, 15, this);
        this.dropButton2 = new ActionButton(Strings.labelDrop, 16, this);
        this.sellButton = new ActionButton(Strings.labelAction, 17, this);
        this.upButton = new ActionButton(Strings.labelInfo, 18, this);
        tradeButton = new ActionButton(Strings.labelAction, 19, this);
        this.giveButton = new ActionButton(Strings.labelAction, 20, this);
        this.claimButton = new ActionButton(Strings.labelAction, 21, this);
        this.viewButton = new ActionButton(Strings.labelView, 22, this);
        this.infoButton = new ActionButton(Strings.labelCancel, 23, this);
        this.useButton2 = new ActionButton(Strings.labelAction, 24, this);
        // Equip and unequip share code 25 and differ only by the extra 0 or 1 argument;
        // onPointerUp picks request 1 or 2 from subType.
        this.equipButton = new ActionButton(Strings.labelAction, 25, 0, this);
        this.unequipButton = new ActionButton(Strings.labelUnequip, 25, 1, this);
        this.inspectButton = new ActionButton(Strings.labelAction, 26, this);
        // Empties widgets so it holds only the buttons added below.
        this.widgets.clear();
        if(!GameState.touchMode) {
            this.widgets.add(this.backButton10);
        }

        // In touch mode OK becomes the right soft button instead of a widget, so only the
        // non-touch layout lists both buttons.
        if(GameState.touchMode) {
            this.rightButton = this.okButton;
        } else {
            this.widgets.add(this.okButton);
        }

        this.secondaryButton = this.okButton;
        this.primaryButton = this.backButton10;
        this.focusIndex = 0;
        this.dragEnabled = true;
        this.layoutButtons(0, this.widgets);
    }

    /**
     * Outside touch mode focus returns to the first widget each time the screen opens, then the
     * buttons are laid out again.
     */
    public final void onOpen() {
        if(!GameState.touchMode) {
            this.focusIndex = 0;
        }

        this.layoutButtons(0, this.widgets);
    }

    /**
     * Dispatches on the button code; codes that return here skip ListPanel.onPointerUp, while 22,
     * 24, 25, 26 and unknown codes fall through to it.
     */
    public final void onPointerUp(int code, int subType) {
        switch(code) {
        case 2:
            // Code 2 recounts the selection, then, if a parent exists, makes it take its own
            // parent; otherwise it calls onStart on the game screen.
            GameScreen.countSelected();
            if(this.parent != null) {
                this.parent.setParent(this.parent.parent);
                return;
            }

            GameState.gameScreen.onStart();
            return;
        case 15:
            // Reads the row again so a stale entry is replaced; an out-of-range row keeps the
            // previous entry.
            if(this.selectedRow >= 0 && this.selectedRow < this.entries.size()) {
                this.entry = (ChatMessage)this.entries.get(this.selectedRow);
            }

            if(this.entry != null) {
                this.entry.activate();
            }

            return;
        case 16:
            if(this.entry != null) {
                // Each of codes 16, 17, 19, 20 and 21 sends its own message keyed by channelId,
                // then drops the entry locally at once.
                Network.getInstance().send((byte)3, this.entry.channelId);
                this.entries.remove(this.entry);
                this.refresh();
                GameState.refreshState();
            }

            return;
        case 17:
            if(this.entry != null) {
                Network.getInstance().sendRequest((byte)4, (short)this.entry.channelId);
                this.entries.remove(this.entry);
                this.refresh();
                GameState.refreshState();
            }

            return;
        case 18:
            // onEntryChosen ignores a null entry, so no check is needed here.
            this.onEntryChosen(this.entry);
            GameState.refreshState();
            return;
        case 19:
            if(this.entry != null) {
                Network.getInstance().send((byte)1, (short)this.entry.channelId, this.entry.subtype);
                this.entries.remove(this.entry);
                this.refresh();
                GameState.refreshState();
            }

            return;
        case 20:
            if(this.entry != null) {
                Network.getInstance().send((byte)6, (short)this.entry.channelId, (byte)0, 1, "");
                this.entries.remove(this.entry);
                this.refresh();
                GameState.refreshState();
            }

            return;
        case 21:
            if(this.entry != null) {
                Network.getInstance().sendRequest((byte)6, (short)this.entry.channelId);
                this.entries.remove(this.entry);
                this.refresh();
                GameState.refreshState();
            }

            return;
        case 22:
            if(this.entry != null) {
                GameScreen.sendChat(this.entry.name);
                QuickSlotPanel2.pendingSlot = this.entry;
            }
            break;
        case 23:
            // Skipped when the chat tab is already current, which would otherwise make it its own
            // parent.
            if(this.entry != null && GameState.currentScreen != GameState.chatTab) {
                GameState.chatTab.addMessage(this.entry.name, "", "", (byte)0, true);
                GameState.chatTab.setParent(GameState.currentScreen);
            }

            return;
        case 24:
            if(this.entry != null) {
                Network.getInstance().send((byte)12, "", (short)this.entry.channelId, (byte)0);
            }
            break;
        case 25:
            if(this.entry != null) {
                // subType 0 sends request 1, any other subType sends request 2.
                Network.getInstance().sendRequest((byte)(subType == 0?1:2), (short)this.entry.channelId, this.entry.subtype);
                GameState.refreshState();
            }
            break;
        case 26:
            if(this.entry != null) {
                Network.getInstance().send((byte)18, this.entry.name, (short)this.entry.channelId);
            }
            break;
        default:
            break;
        }

        super.onPointerUp(code, subType);
    }

    /**
     * Confirm acts like pressing backButton10, that is code 15.
     */
    public final void onConfirm() {
        this.backButton10.activate();
    }

    /**
     * Opens a context menu for the selected row holding backButton10, plus upButton (code 18)
     * unless the row is 0.
     */
    public final void onCancel() {
        if(this.entries.size() != 0 && this.selectedRow >= 0 && this.selectedRow < this.entries.size()) {
            this.entry = (ChatMessage)this.entries.get(this.selectedRow);
            // No menu appears for the entry whose channelId is the player's own id.
            if(this.entry != null && this.entry.channelId != GameScreen.player.id) {
                ObjectList menuItems = new ObjectList();
                menuItems.add(this.backButton10);
                if(this.selectedRow != 0) {
                    menuItems.add(this.upButton);
                }

                GameState.menu.show(menuItems, 2, this.entry.name);
            }
        }
    }

    /**
     * Draws one entry as a card centred on x; a null item draws nothing. With cellWidth 120 and x
     * 100 the card spans 40 to 160, the avatar sits at 55 and the name at 70.
     */
    public static void drawSlot(ScreenGraphics graphics, int x, int y, ChatMessage item) {
        if(item != null) {
            x -= cellWidth / 2;
            UiRenderer.drawCard(graphics, x, y, cellWidth, cellHeight, (byte)1, 2);
            avatarRenderer.drawFrame(item.state, x + 15, y + cellHeight / 2, 0, 3, graphics);
            Fonts.fontBig.draw(graphics, item.name, x + 30, y + GameState.fontHeight / 2, 0);
            Fonts.fontSmall.draw(graphics, item.text, x + 35, y + GameState.fontHeight / 2 * 3, 0);
        }
    }

    /**
     * Draws one row: name, text below it, avatar at the vertical middle, and markerImage over the
     * avatar while the entry is pending.
     */
    public final void drawEntry(ScreenGraphics graphics, ChatMessage entry, int x, int y, int index, int width) {
        if(entry != null) {
            String nameText = entry.name;
            Fonts.fontBig.draw(graphics, nameText, x + 25, y, 0);
            Fonts.fontSmall.draw(graphics, entry.text, x + 30, y + GameState.fontHeight, 0);
            avatarRenderer.drawFrame(entry.state, x + 10, y + this.rowHeight / 2, 0, 3, graphics);
            if(entry.pending) {
                graphics.drawImage(markerImage, x + 10 + 8, y + this.rowHeight / 2 - 8, 3);
            }

            // A two-layer separator goes under every row except the last.
            if(index < this.entries.size() - 1) {
                int lineY = y - 6;
                graphics.setColor(UiRenderer.borderPalette[4]);
                graphics.fillRect(x + 4, lineY + 3 + this.rowHeight - 1, width - 8, 2);
                graphics.fillRect(x + 4 + 1, lineY + 3 + this.rowHeight - 2, width - 8 - 2, 4);
            }

            // In touch mode rows after the first also get uiImage03 at the right edge.
            if(index != 0 && GameState.touchMode) {
                graphics.drawImage(UiRenderer.uiImage03, x + width, y + this.rowHeight / 2, 3);
            }

        }
    }

    /**
     * Handles code 18: clears the pending flag, removes the entry from this list and, for type 2,
     * also from the chat tab, then keeps both selections in range and recounts.
     */
    public final void onEntryChosen(ChatMessage item) {
        if(item != null) {
            if(item.pending) {
                item.pending = false;
            }

            if(item.type == 2) {
                String targetName = item.name;
                ChatTabScreen chatTab = GameState.chatTab;

                for(int i = 0; i < chatTab.messages.size(); ++i) {
                    // Only the first bubble whose text equals the name is removed.
                    if(((ChatBubble)chatTab.messages.get(i)).text.compareTo(targetName) == 0) {
                        chatTab.messages.removeAt(i);
                        break;
                    }
                }

                // Clamps the chat tab's selection against its new last index after the removal.
                chatTab.selectedIndex = UiRenderer.clampIndex(chatTab.selectedIndex, chatTab.messages.size() - 1, false);
            }

            this.entries.remove(item);
            this.refresh();
            // The row selection is clamped only while a panel is open.
            if(GameState.isPanelOpen()) {
                this.selectedRow = UiRenderer.clampIndex(this.selectedRow, this.entries.size() - 1, false);
            }

            GameScreen.countSelected();
        }
    }

    /**
     * Drops the static references and zeroes the card size; cinitclone restores the size.
     */
    public static void clears() {
        tradeButton = null;
        avatarRenderer = null;
        markerImage = null;
        cellWidth = 0;
        cellHeight = 0;
    }

    public static void cinitclone() {
        cellWidth = 120;
        cellHeight = 40;
    }

    static {
        // Passes 52 to Static.regClass, then sets the default card size.
        Static.regClass(52);
        cinitclone();
    }
}
