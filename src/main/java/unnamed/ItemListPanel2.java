/*
 * Shows a list of Contact entries and turns button presses into network actions on the selected
 * entry. The constructor sizes the list area, builds one MenuButton per action with the command
 * number that onPointerDown switches on, and leaves only the select and ok buttons in the
 * controls. Most actions send a request for the selected contact, remove it from entries and
 * refresh the game state. Cases that return skip super.onPointerDown, while cases that break, and
 * unmatched numbers, still reach it. drawRow and the static drawSlot render a contact with its
 * name, subtitle and portrait frame.
 */
package unnamed;

// List of contacts with per-entry actions.
public final class ItemListPanel2 extends ListDialog {
    private MenuButton selectButton;
    public MenuButton discardButton;
    public MenuButton dropButton;
    public MenuButton infoButton;
    public MenuButton equipButton;
    public MenuButton unequipButton;
    public MenuButton viewButton;
    public MenuButton tradeButton;
    public MenuButton renameButton;
    public MenuButton stackButton;
    public MenuButton stackAllButton;
    public MenuButton linkButton;
    /**
     * Static, so each new panel replaces the single instance shared by every panel, and
     * clearStatics sets it to null.
     */
    public static MenuButton useButton;
    public static AnimatedSprite portraitRenderer;
    public static ImageHolder lockIcon;
    /**
     * 120 by 40 after initStatics, reset to 0 by clearStatics.
     */
    public static int slotWidth;
    public static int slotHeight;

    static {
        Static.regClass(52);
        ItemListPanel2.initStatics();
    }

    public ItemListPanel2(final ObjectList entries) {
        super((byte)(-3), entries, Strings.title, 180, 180);
        // The list area is the dialog height minus screenHeight minus 10; without touch a further
        // MenuButton.defaultWidth is taken off.
        this.listAreaHeight = this.height - GameState2.screenHeight - 10;
        if (!GameState2.touchMode) {
            this.listAreaHeight -= MenuButton.defaultWidth;
        }
        // Runs only after listAreaHeight has its final value for this mode.
        this.rebuildScroll();
        // Each button's number matches a case in onPointerDown, from 15 for select up to 26 for
        // link.
        this.selectButton = new MenuButton(Strings.select, 15, this);
        this.discardButton = new MenuButton(Strings.discard, 16, this);
        this.dropButton = new MenuButton(Strings.action, 17, this);
        this.infoButton = new MenuButton(Strings.info, 18, this);
        useButton = new MenuButton(Strings.action, 19, this);
        this.equipButton = new MenuButton(Strings.action, 20, this);
        this.unequipButton = new MenuButton(Strings.action, 21, this);
        this.viewButton = new MenuButton(Strings.view, 22, this);
        this.tradeButton = new MenuButton(Strings.select, 23, this);
        this.renameButton = new MenuButton(Strings.action, 24, this);
        // Both stack buttons share number 25 and differ only in the option value that case 25
        // reads.
        this.stackButton = new MenuButton(Strings.action, 25, 0, this);
        this.stackAllButton = new MenuButton(Strings.stack, 25, 1, this);
        this.linkButton = new MenuButton(Strings.action, 26, this);
        // Of the buttons built above, only select (without touch) and ok (without touch) go into
        // controls; in touch mode ok becomes the right button instead and controls stay empty.
        this.controls.clear();
        if (!GameState2.touchMode) {
            this.controls.add(this.selectButton);
        }
        if (GameState2.touchMode) {
            this.rightButton = this.okButton;
        }
        else {
            this.controls.add(this.okButton);
        }
        this.bottomLeftButton = this.okButton;
        this.bottomCenterButton = this.selectButton;
        this.focusIndex = 0;
        this.clickToOpen = true;
        this.setEntries(0, this.controls);
    }

    public final void onLoad() {
        // Touch mode keeps its current focus; only key mode resets it to the first control.
        if (!GameState2.touchMode) {
            this.focusIndex = 0;
        }
        this.setEntries(0, this.controls);
    }

    public final void onPointerDown(final int focusIndex, final int option) {
        switch (focusIndex) {
            // Returns to the previous screen's own previous screen when there is one, or else
            // enters the world screen; super is not called.
            case 2: {
                WorldScreen.countSelectedUnits();
                if (this.previousScreen != null) {
                    this.previousScreen.switchTo(this.previousScreen.previousScreen);
                    return;
                }
                GameState2.worldScreen.enter();
                return;
            }
            case 15: {
                // An out-of-range selectedRow leaves the earlier selectedEntry in place, so
                // execute may run on that older entry.
                if (this.selectedRow >= 0 && this.selectedRow < this.entries.size()) {
                    this.selectedEntry = (Contact)this.entries.get(this.selectedRow);
                }
                if (this.selectedEntry != null) {
                    this.selectedEntry.execute();
                }
                return;
            }
            case 16: {
                if (this.selectedEntry != null) {
                    NetworkClient.getInstance().sendAction((byte)3, this.selectedEntry.contactId);
                    // The entry is removed before clampSelection so the selection is checked
                    // against the shorter list.
                    this.entries.remove(this.selectedEntry);
                    this.clampSelection();
                    GameState2.refresh();
                }
                return;
            }
            case 17: {
                if (this.selectedEntry != null) {
                    NetworkClient.getInstance().sendRequest((byte)4, (short)this.selectedEntry.contactId);
                    this.entries.remove(this.selectedEntry);
                    this.clampSelection();
                    GameState2.refresh();
                }
                return;
            }
            case 18: {
                // Called even when nothing is selected; onEntryClick does nothing for null.
                this.onEntryClick(this.selectedEntry);
                GameState2.refresh();
                return;
            }
            case 19: {
                if (this.selectedEntry != null) {
                    NetworkClient.getInstance().sendAction((byte)1, (short)this.selectedEntry.contactId, this.selectedEntry.variant);
                    this.entries.remove(this.selectedEntry);
                    this.clampSelection();
                    GameState2.refresh();
                }
                return;
            }
            case 20: {
                if (this.selectedEntry != null) {
                    NetworkClient.getInstance().sendAction((byte)6, (short)this.selectedEntry.contactId, (byte)0, 1, "");
                    this.entries.remove(this.selectedEntry);
                    this.clampSelection();
                    GameState2.refresh();
                }
                return;
            }
            case 21: {
                if (this.selectedEntry != null) {
                    NetworkClient.getInstance().sendRequest((byte)6, (short)this.selectedEntry.contactId);
                    this.entries.remove(this.selectedEntry);
                    this.clampSelection();
                    GameState2.refresh();
                }
                return;
            }
            case 22: {
                if (this.selectedEntry != null) {
                    WorldScreen.setTargetName(this.selectedEntry.name);
                    StatusWindow.selectedItem = this.selectedEntry;
                    // Break instead of return, so super.onPointerDown runs after the target is
                    // set.
                    break;
                }
                break;
            }
            case 23: {
                // Skipped when the chat screen is already the return screen.
                if (this.selectedEntry != null && GameState2.returnScreen != GameState2.chatScreen) {
                    GameState2.chatScreen.addMessageEx(this.selectedEntry.name, "", "", (byte)0, true);
                    GameState2.chatScreen.switchTo(GameState2.returnScreen);
                }
                return;
            }
            case 24: {
                if (this.selectedEntry != null) {
                    NetworkClient.getInstance().sendAction((byte)12, "", (short)this.selectedEntry.contactId, (byte)0);
                    break;
                }
                break;
            }
            case 25: {
                if (this.selectedEntry != null) {
                    // Option 0 (stack button) sends request 1 and any other option (stack all)
                    // sends request 2.
                    NetworkClient.getInstance().sendRequest((byte)((option == 0) ? 1 : 2), (short)this.selectedEntry.contactId, this.selectedEntry.variant);
                    GameState2.refresh();
                    break;
                }
                break;
            }
            case 26: {
                if (this.selectedEntry != null) {
                    NetworkClient.getInstance().sendAction((byte)18, this.selectedEntry.name, (short)this.selectedEntry.contactId);
                    break;
                }
                break;
            }
        }
        // Reached from cases 22, 24, 25 and 26 and from numbers with no case; every other case
        // returns first.
        super.onPointerDown(focusIndex, option);
    }

    public final void onSelect() {
        this.selectButton.activate();
    }

    /**
     * Opens a popup for the highlighted row, except for an empty list, an out-of-range row, a null
     * entry or the local player's own contact.
     */
    public final void onCancel() {
        if (this.entries.size() == 0) {
            return;
        }
        if (this.selectedRow >= 0 && this.selectedRow < this.entries.size()) {
            this.selectedEntry = (Contact)this.entries.get(this.selectedRow);
            if (this.selectedEntry == null || this.selectedEntry.contactId == WorldScreen.localPlayer.contactId) {
                return;
            }
            final ObjectList list;
            (list = new ObjectList()).add(this.selectButton);
            // Row 0 gets only the select button, every other row also gets info.
            if (this.selectedRow != 0) {
                list.add(this.infoButton);
            }
            GameState2.popups.showMenu(list, 2, this.selectedEntry.name);
        }
    }

    public static void drawSlot(final Graphics2 graphics2, int x, final int y, final Contact contact) {
        if (contact != null) {
            // x arrives as the slot's center: with x 200 and width 120 the panel starts at 140.
            x -= ItemListPanel2.slotWidth / 2;
            InterfaceRenderer.drawTabPanel(graphics2, x, y, ItemListPanel2.slotWidth, ItemListPanel2.slotHeight, (byte)1, 2);
            // Portrait sits 15 px in and halfway down the slot, at y + 20 for a height of 40.
            ItemListPanel2.portraitRenderer.drawFrame(contact.state, x + 15, y + ItemListPanel2.slotHeight / 2, 0, 3, graphics2);
            Font.primaryFont.drawText(graphics2, contact.name, x + 30, y + GameState2.lineHeight / 2, 0);
            // Subtitle sits one and a half line heights below y, under the name.
            Font.secondaryFont.drawText(graphics2, contact.subtitle, x + 35, y + GameState2.lineHeight / 2 * 3, 0);
        }
    }

    /**
     * drawTabFlags is used as the row index: it is compared with the last index and with 0.
     */
    public final void drawRow(final Graphics2 graphics2, final Contact contact, final int x, final int y, int drawTabFlags, final int width) {
        if (contact != null) {
            final String name = contact.name;
            Font.primaryFont.drawText(graphics2, name, x + 25, y, 0);
            Font.secondaryFont.drawText(graphics2, contact.subtitle, x + 30, y + GameState2.lineHeight, 0);
            ItemListPanel2.portraitRenderer.drawFrame(contact.state, x + 10, y + this.rowHeight / 2, 0, 3, graphics2);
            if (contact.pending) {
                // Lock icon is drawn 8 px right of the portrait and 8 px above the row's middle.
                graphics2.drawImage(ItemListPanel2.lockIcon, x + 10 + 8, y + this.rowHeight / 2 - 8, 3);
            }
            // Every row but the last gets a separator: with lineY = y - 6 a 2 px bar lands at y +
            // rowHeight - 4 and a 4 px bar, one pixel narrower each side, at y + rowHeight - 5.
            if (drawTabFlags < this.entries.size() - 1) {
                final int lineY = y - 6;
                graphics2.setColor(InterfaceRenderer.bannerColors[4]);
                graphics2.fillRect(x + 4, lineY + 3 + this.rowHeight - 1, width - 8, 2);
                graphics2.fillRect(x + 4 + 1, lineY + 3 + this.rowHeight - 2, width - 8 - 2, 4);
            }
            // In touch mode every row except the first gets the arrow at its right edge.
            if (drawTabFlags != 0 && GameState2.touchMode) {
                graphics2.drawImage(InterfaceRenderer.uiSprite03, x + width, y + this.rowHeight / 2, 3);
            }
        }
    }

    /**
     * Clears the pending flag, and for type 2 contacts drops a matching chat line, then removes
     * the contact from entries.
     */
    public final void onEntryClick(final Contact contact) {
        if (contact != null) {
            if (contact.pending) {
                contact.pending = false;
            }
            if (contact.type == 2) {
                final String title = contact.name;
                final ChatTabScreen chatScreen = GameState2.chatScreen;
                // drop the first chat line belonging to this contact
                for (int index = 0; index < chatScreen.messages.size(); index++) {
                    // compareTo == 0 means an exact match of the whole line with the contact name.
                    if (((ChatLine)chatScreen.messages.get(index)).fullText.compareTo(title) == 0) {
                        chatScreen.messages.removeAt(index);
                        break;
                    }
                }
                // Keeps the chat selection within the new last index, which is -1 once no lines
                // remain.
                chatScreen.selectedIndex = InterfaceRenderer.clampIndex(chatScreen.selectedIndex, chatScreen.messages.size() - 1, false);
            }
            this.entries.remove(contact);
            this.clampSelection();
            // Only in selection mode is selectedRow clamped again to the new last index.
            if (GameState2.isSelecting()) {
                this.selectedRow = InterfaceRenderer.clampIndex(this.selectedRow, this.entries.size() - 1, false);
            }
            WorldScreen.countSelectedUnits();
        }
    }

    public static void initStatics() {
        ItemListPanel2.slotWidth = 120;
        ItemListPanel2.slotHeight = 40;
    }

    public static void clearStatics() {
        ItemListPanel2.useButton = null;
        ItemListPanel2.portraitRenderer = null;
        ItemListPanel2.lockIcon = null;
        ItemListPanel2.slotWidth = 0;
        ItemListPanel2.slotHeight = 0;
    }
}
