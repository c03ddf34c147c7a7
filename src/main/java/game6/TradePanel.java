/*
 * Runs the local side of a two-party trade. layout must run before any drawing or input, because
 * it creates both offers, the dialog, the buttons and all slot geometry. Button ids reach
 * onPointerDown, which turns them into sendTradeCommand calls or opens inputDialog; the dialog's
 * confirm button comes back as id 3 or 7. The panel reads offer contents, gold, trade state and
 * messages from ownOffer and otherOffer when it draws and in onEnter. focusArea 0 means selected
 * indexes GameData.itemList, and 1 means it indexes the eight offer slots. refreshSelection,
 * selectCurrent and setWidgets then rebuild the buttons to match ownOffer.tradeState.
 */
package game6;

/**
 * Trade interface panel.
 * Shows the tradable items in a scrolling grid and, beside it, the offers of both
 * players: eight slots, four per offer, each offer with the player's name and gold.
 *
 * Fields:
 *   ownOffer         — the local player's side of the trade
 *   otherOffer       — the other player's side of the trade
 *   slotPositions4   — int[4][2]; x/y of the offer labels
 *                      (idx 0=own name, 1=own gold, 2=other name, 3=other gold)
 *   readyB, acceptB, removeB, cancelB, noteB, closeB8 — trade buttons
 *   inputDialog      — Dialog used to enter a quantity, an amount of gold or a trade message
 */
public final class TradePanel extends Player {

    /**
     * tradeState 0, 1 or 2 picks the buttons in setWidgets and the action menu, and also the
     * frames drawn around the offer row.
     */
    public Unit ownOffer;
    public Unit otherOffer;

    private int[][] slotPositions4;

    private Button acceptB;
    private Button readyB;
    private Button removeB;
    private Button cancelB;
    private Button noteB;
    private Button closeB8;

    private Dialog inputDialog;

    // Top-left corner of the offer area
    private int slotX;
    private int slotY;

    static { Static.regClass(21); }
    public static TradePanel instance13;

    static {
        initStatics();
    }

    public TradePanel() {
        super((byte) 6, 1);
    }

    /**
     * Recomputes every position from the inherited size fields, so a later change to width or
     * slotSize needs another call.
     */
    public final void layout(byte x, int buttonTitle) {
        // Shrink the slots so that eight of them fit across the panel
        if (slotSize << 3 > width - 30) {
            slotSize = (width - 30) / 8;
        }
        // Trims the grid to whole columns, e.g. gridWidth 200 with slotSize 30 becomes 180.
        gridWidth -= gridWidth % slotSize;

        // (slotSize + 2 << 1) parses as (slotSize + 2) * 2, half the width of a four-slot row with
        // its 2 px gaps, so subtracting it from the area's centre line centres the row there.
        slotX = originX + gridWidth + (width - gridWidth) / 2 - (slotSize + 2 << 1) + 5;
        slotY = gridY;
        boolean scrollEnd = true;

        // Offer panel label/value positions (2 groups × 2 rows)
        slotPositions4 = new int[4][2];
        slotPositions4[0][0] = slotX;
        slotPositions4[0][1] = slotY;
        slotPositions4[1][0] = slotX;
        // Own gold sits just below the own slot row, the other name 12 px lower, and the other
        // gold below the other slot row.
        slotPositions4[1][1] = slotY + 18 + slotSize + 1;
        slotPositions4[2][0] = slotX;
        slotPositions4[2][1] = slotY + 18 + slotSize + 13;
        slotPositions4[3][0] = slotX;
        slotPositions4[3][1] = slotY + 18 + slotSize + 15 + slotSize + 18;

        scrollEnd = true;

        // 8 offer slots, 4 per row: own offer on top, other offer below
        slotPositions = new int[8][2];
        for (int idx = 0; idx < slotPositions.length; idx++) {
            slotPositions[idx][0] = slotX + idx % 4 * (slotSize + 2);
            // idx % 4 picks the column and idx / 4 the row, rows being 30 + slotSize apart, e.g.
            // idx 5 with slotSize 30 lands at slotX + 32, slotY + 75.
            slotPositions[idx][1] = slotY + 15 + idx / 4 * (30 + slotSize);
        }

        columns = gridWidth / slotSize;
        // Rows are counted as a rounded-up division, e.g. waveSize 25 with 6 columns gives 24 / 6
        // + 1 = 5 rows, so maxScroll = 150 - gridHeight.
        int maxScroll = ((GameData.waveSize - 1) / columns + 1) * slotSize - gridHeight;
        scrollBar = new ScrollBar(gridX, gridY, gridWidth, gridHeight, maxScroll, true);

        // Both offers
        ownOffer = new Unit();
        ownOffer.name = Effects.localPlayer.name;
        // Names over 12 characters become their first 8 plus "...", 11 characters in all.
        if (ownOffer.name.length() > 12) {
            ownOffer.name = Effects.localPlayer.name.substring(0, 8) + "...";
        }
        otherOffer = new Unit();
        inputDialog = new Dialog();

        // Buttons
        primaryB = new Button(Strings.addToTrade, 0, this);    // Add or remove the selected item
        readyB = new Button(Strings.confirmTrade, 1, this);
        acceptB = new Button(Strings.gold, 2, this);           // Enter gold amount
        removeB = new Button(Strings.trade, 4, this);
        cancelB = new Button(Strings.cancel, 5, this);         // Close trade
        noteB = new Button(Strings.message, 6, this);          // Enter trade message
        closeB8 = new Button(Strings.menu, 8, this);           // Action menu
        closeB = new Button(Strings.back, -1, this);

        // Only readyB and acceptB go into widgets here; cancelB and removeB are only placed, and
        // setWidgets or the show methods add them by trade state.
        if (GameState2.touchMode) {
            closeB.placeAt(originX + width - 15, originY - 15 + 10 + 8, Colors2.bigFont, "");
            readyB.placeAt(originX + gridWidth + (width - gridWidth) / 2 - 4 + Button.defaultWidth / 2 + 7, originY + height - Button.defaultHeight / 2 - 5, (Sprite) null, readyB.label);
            acceptB.placeAt(originX + gridWidth + (width - gridWidth) / 2 - Button.defaultWidth / 2 + 4 + 7, originY + height - Button.defaultHeight / 2 - 5, (Sprite) null, acceptB.label);
            widgets.addElement(readyB);
            widgets.addElement(acceptB);
            cancelB.placeAt(originX + gridWidth + (width - gridWidth) / 2 + Button.defaultWidth / 2 - 4, originY + height - Button.defaultHeight / 2 - 5, (Sprite) null, cancelB.label);
            removeB.placeAt(originX + gridWidth + (width - gridWidth) / 2 - Button.defaultWidth / 2 + 4 + 5, originY + height - Button.defaultHeight / 2 - 5, (Sprite) null, removeB.label);

            int textWidth = Font.plain.stringWidth(ownOffer.name);
            int iconX = slotX + textWidth + 13;
            int iconY = slotY + 4;
            // The note icon sits 13 px right of the own name and uses half the image height as its
            // frame height.
            noteB.placeAt(iconX, iconY, new Sprite(Format.images[1], ImageLoader2.getImageWidth(Format.images[1].image), ImageLoader2.getImageHeight(Format.images[1].image) / 2), "");
            widgets.addElement(noteB);
            disableButtons();
        }

        // One static slot entry per offer position, eight in all.
        Player.slots = new Item2[slotPositions.length];

        title = Strings.trade;
        if (!GameState2.touchMode) {
            leftSoftKey = closeB;
            rightSoftKey = primaryB;
        }
        fireKey = primaryB;
        optionsKey = closeB8;
        backKey = closeB;
    }

    /**
     * Sets damageLevel to 1 on every button currently in widgets; the setWidgets and show methods
     * call it after building their lists.
     */
    private void disableButtons() {
        for (int idx = 0; idx < widgets.size(); idx++) {
            ((Button) widgets.elementAt(idx)).damageLevel = 1;
        }
    }

    public final void onPointerDown(int id, int action) {
        switch (id) {
            // Unlike case 5, this leaves the screen first and sends trade command 5 afterwards.
            case -1: // Close: back to the parent panel or the home screen
                if (parent != null) {
                    parent.show(parent.parent);
                } else {
                    GameState2.homeScreen.restore();
                }
                Network.getInstance().sendTradeCommand((byte) 5, (short) 0, (byte) 0, 1, "");
                break;

            case 0: // Add/remove item
                if (selectedItem != null) {
                    // Category 3 items and items already offered are sent at once with count 1;
                    // any other item first asks for a quantity.
                    if (selectedItem.category == 3 || containsItem(selectedItem)) {
                        Network.getInstance().sendTradeCommand((byte) 1, selectedItem.typeId, selectedItem.category, 1, "");
                    } else {
                        // Ask for the quantity first
                        inputDialog.initText(Strings.quantityPrompt, new Button(Strings.confirm, 3, 1, this), true, Strings.quantity);
                        GameState2.activeDialog = inputDialog;
                    }
                }
                break;

            case 1:
                Network.getInstance().sendTradeCommand((byte) 3, (short) 0, (byte) 0, 1, "");
                break;

            case 2: // Enter gold amount
                inputDialog.initText(Strings.goldPrompt, new Button(Strings.confirm, 3, 0, this), true, Strings.gold);
                GameState2.activeDialog = inputDialog;
                break;

            case 3: // Confirm entered amount
                int count;
                try {
                    // Empty or non-numeric input and negative numbers all become 0 before sending.
                    count = Integer.parseInt(inputDialog.textField.getText());
                    if (count < 0) count = 0;
                } catch (Exception e) {
                    count = 0;
                }
                if (action == 0) { // Gold
                    // Gold goes as type 0 in category 6 with the entered amount.
                    Network.getInstance().sendTradeCommand((byte) 1, (short) 0, (byte) 6, count, "");
                } else if (action == 1) { // Selected item
                    Network.getInstance().sendTradeCommand((byte) 1, selectedItem.typeId, selectedItem.category, count, "");
                }
                GameState2.closeDialog();
                // A new Dialog replaces the closed one, so the next prompt gets a fresh instance.
                inputDialog = new Dialog();
                break;

            case 4:
                Network.getInstance().sendTradeCommand((byte) 4, (short) 0, (byte) 0, 1, "");
                break;

            case 5: // Close trade
                Network.getInstance().sendTradeCommand((byte) 5, (short) 0, (byte) 0, 1, "");
                if (parent != null) {
                    parent.show(parent.parent);
                } else {
                    GameState2.homeScreen.restore();
                }
                break;

            case 6: // Enter message
                inputDialog.initText(Strings.messagePrompt, new Button(Strings.send, 7, this), false, Strings.message);
                GameState2.activeDialog = inputDialog;
                break;

            case 7: // Send message
                String noteText = inputDialog.textField.getText();
                // Empty text sends nothing; otherwise the same text is queued on the own offer so
                // onEnter shows it in a bubble.
                if (noteText != null && noteText.length() > 0) {
                    Network.getInstance().sendTradeCommand((byte) 2, (short) 0, (byte) 0, 1, noteText);
                    ownOffer.pendingMessage = noteText;
                }
                GameState2.closeDialog();
                inputDialog = new Dialog();
                break;

            case 8: // Action menu
                ObjectList widgets2 = new ObjectList();
                // onEnter blanks this label in touch mode while the popup is hidden, so it is set
                // again each time the menu opens.
                noteB.label = Strings.message;
                widgets2.addElement(noteB);
                // State 0 offers gold and ready, state 1 offers the trade and cancel buttons, and
                // state 2 only cancel; the message button is always first.
                if (ownOffer.tradeState == 0) {
                    widgets2.addElement(acceptB);
                    widgets2.addElement(readyB);
                } else if (ownOffer.tradeState == 1) {
                    widgets2.addElement(removeB);
                    widgets2.addElement(cancelB);
                } else if (ownOffer.tradeState == 2) {
                    widgets2.addElement(cancelB);
                }
                GameState2.popupMenu.show(widgets2, 2, Strings.options);
                break;

            default:
                break;
        }
    }

    public final void drawBackground(Graphics2 g) {
        // Own panel: name and gold
        Font.plain.drawString(g, ownOffer.name, slotPositions4[0][0], slotPositions4[0][1], 0);
        // The gold icon is centred half a frame right of the label x, and the amount starts one
        // pixel past the icon.
        Draw.spriteM.drawFrame(0, slotPositions4[1][0] + Draw.spriteM.frameWidth / 2, slotPositions4[1][1] + 5, 0, 3, g);
        Font.bold.drawString(g, Draw.formatDecimal(ownOffer.gold), slotPositions4[1][0] + Draw.spriteM.frameWidth + 1, slotPositions4[1][1], 0);

        // Other panel
        Font.plain.drawString(g, otherOffer.name, slotPositions4[2][0], slotPositions4[2][1], 0);
        Draw.spriteM.drawFrame(0, slotPositions4[3][0] + Draw.spriteM.frameWidth / 2, slotPositions4[3][1] + 5, 0, 3, g);
        Font.bold.drawString(g, Draw.formatDecimal(otherOffer.gold), slotPositions4[3][0] + Draw.spriteM.frameWidth + 1, slotPositions4[3][1], 0);

        // Trade state markers on own panel
        if (ownOffer.tradeState > 0) {
            g.setColor(-65536);
            g.drawRect(slotX - 2, slotY - 2 + 15, (slotSize + 2 << 2) + 4, slotSize + 4);
        }
        if (ownOffer.tradeState == 2) {
            g.setColor(-16776961);
            g.drawRect(slotX - 3, slotY - 3 + 15, (slotSize + 2 << 2) + 6, slotSize + 6);
        }

        // Trade state markers on other panel
        if (otherOffer.tradeState > 0) {
            g.setColor(-65536);
            g.drawRect(slotX - 2, slotY - 2 + 45 + slotSize, (slotSize + 2 << 2) + 4, slotSize + 4);
        }
        if (otherOffer.tradeState == 2) {
            g.setColor(-16776961);
            g.drawRect(slotX - 3, slotY - 3 + 45 + slotSize, (slotSize + 2 << 2) + 6, slotSize + 6);
        }
    }

    public final void drawSlots(Graphics2 g) {
        int idx;
        for (idx = 0; idx < slotPositions.length; idx++) {
            // Empty frames are drawn for all eight slots first, and item icons are laid over them.
            Draw.drawSlotFrame(g, slotPositions[idx][0], slotPositions[idx][1], slotSize, slotSize, (byte) 1, 3);
        }
        // Own offer in the top row
        for (idx = 0; idx < ownOffer.tradeItems.size(); idx++) {
            Item2 item;
            // Category 3 items get a highlight drawn under their icon.
            if ((item = (Item2) ownOffer.tradeItems.elementAt(idx)).category == 3) {
                item.drawHighlight(g, slotPositions[idx][0] + slotSize / 2, slotPositions[idx][1] + slotSize / 2, slotSize);
            }
            item.drawIcon(g, slotPositions[idx][0] + slotSize / 2, slotPositions[idx][1] + slotSize / 2, slotSize);
        }
        // Other offer in the bottom row
        for (idx = 0; idx < otherOffer.tradeItems.size(); idx++) {
            Item2 item;
            if ((item = (Item2) otherOffer.tradeItems.elementAt(idx)).category == 3) {
                // Other-offer items take positions 4 to 7, hence the offset of 4.
                item.drawHighlight(g, slotPositions[idx + 4][0] + slotSize / 2, slotPositions[idx + 4][1] + slotSize / 2, slotSize);
            }
            item.drawIcon(g, slotPositions[idx + 4][0] + slotSize / 2, slotPositions[idx + 4][1] + slotSize / 2, slotSize);
        }
        // Selection frame on the offer slots
        if (focusArea == 1) {
            for (idx = 0; idx < slotPositions.length; idx++) {
                if (selected == idx) {
                    g.setColor(-1);
                    g.drawRect(slotPositions[idx][0] + 1, slotPositions[idx][1] + 1, slotSize - 2, slotSize - 2);
                    // The second, inner frame is skipped in low-detail mode.
                    if (!GameState2.lowDetail) {
                        g.drawRect(slotPositions[idx][0] + 2, slotPositions[idx][1] + 2, slotSize - 4, slotSize - 4);
                    }
                }
            }
        }
    }

    public final void drawForeground(Graphics2 g) {
        if (ownOffer.messageBubble != null) {
            ownOffer.messageBubble.drawHud(g);
        }
        if (otherOffer.messageBubble != null) {
            otherOffer.messageBubble.drawHud(g);
        }
    }

    /**
     * Marks grid items that are already in the own offer.
     */
    public final void drawSlotMarkers(Graphics2 g, int pixelX, int pixelY, Item2 item) {
        if (containsItem(item)) {
            // The marker image loads on first need; that call draws nothing, and later calls draw
            // it with anchor 36.
            if (Draw.tabImageB == null) {
                Draw.tabImageB = ImageLoader2.loadFromPath("/interface/icontrade2.png");
            } else {
                g.drawImage(Draw.tabImageB, pixelX, pixelY, 36);
            }
        }
    }

    /**
     * Runs both offers' message bubbles each update, which places new messages and drops finished
     * bubbles.
     */
    public final void onEnter() {
        super.onEnter();
        flushPendingText(ownOffer);
        flushPendingText(otherOffer);
        // In touch mode the note button keeps an empty label except while the popup menu is open.
        if (GameState2.touchMode && !GameState2.popupMenu.visible && noteB.label.length() > 0) {
            noteB.label = "";
        }
    }

    public final void triggerSoftKeys() {
        boolean changed = false;

        if (focusArea == 0) {
            if (GameState2.isKeyDown(0)) {
                // There is no lower bound here; refreshSelection passes the value through
                // Draw.clampIndex.
                selected--;
                GameState2.clearKey(0);
                changed = true;
            } else if (GameState2.isKeyDown(2)) {
                // Moves right within a row; from the last column or last item focus jumps to offer
                // slot 0, e.g. 5 columns with selected 9 jumps.
                if (selected % columns != columns - 1 && selected < GameData.itemList.size() - 1) {
                    selected++;
                } else {
                    focusArea = 1;
                    selected = 0;
                }
                GameState2.clearKey(2);
                changed = true;
            } else if (GameState2.isKeyDown(1)) {
                if (selected >= columns) {
                    selected -= columns;
                }
                GameState2.clearKey(1);
                changed = true;
            } else if (GameState2.isKeyDown(3)) {
                if (selected < GameData.itemList.size() - columns) {
                    selected += columns;
                }
                GameState2.clearKey(3);
                changed = true;
            }
        } else if (focusArea == 1) {
            if (GameState2.isKeyDown(0)) {
                // From the first column of either offer row, focus goes back to grid item 0.
                if (selected % 4 == 0) {
                    focusArea = 0;
                    selected = 0;
                } else {
                    selected--;
                }
                GameState2.clearKey(0);
                changed = true;
            } else if (GameState2.isKeyDown(2)) {
                // At the last column nothing moves, and changed stays false.
                if (selected % 4 < 3) {
                    selected++;
                    changed = true;
                }
                GameState2.clearKey(2);
            } else if (GameState2.isKeyDown(1)) {
                if (selected >= 4) {
                    selected -= 4;
                }
                GameState2.clearKey(1);
                changed = true;
            } else if (GameState2.isKeyDown(3)) {
                // Up and down move between the own row (0 to 3) and the other row (4 to 7).
                if (selected < 4) {
                    selected += 4;
                }
                GameState2.clearKey(3);
                changed = true;
            }
        }

        if (changed) {
            refreshSelection();
        }

        super.triggerSoftKeys();
        refreshSoftKeys();
    }

    public final void handleTouch() {
        // A press inside the grid gives it focus; otherwise the first offer slot under the pointer
        // is selected.
        if (!GameState2.isPointerDownIn(gridX, gridY, gridWidth, gridHeight)) {
            for (int i = 0; i < slotPositions.length; i++) {
                if (GameState2.isPointerDownIn(slotPositions[i][0], slotPositions[i][1], slotSize, slotSize)) {
                    focusArea = 1;
                    selected = i;
                    refreshSelection();
                    break;
                }
            }
        } else {
            focusArea = 0;
        }
        // The inherited handler runs after the focus change, so it sees the updated focusArea.
        super.handleTouch();
    }

    public final void refreshSelection() {
        autoRepeat = false;

        if (focusArea == 0) {
            // Clamped against the item list size before it is used as an index.
            selected = Draw.clampIndex(selected, GameData.itemList.size() - 1, false);
            if (!GameState2.touchMode) {
                // Scrolls so the row under the selection sits about mid-panel, e.g. selected 12, 5
                // columns, slotSize 30, height 200 gives 3 * 30 - 100 = -10.
                scrollBar.scrollTo((selected / columns + 1) * slotSize - height / 2);
            }
        }

        // With no valid selection, the widget list is left as it is.
        if (selected >= 0) {
            setWidgets(selectCurrent());
        }
    }

    /**
     * Grid focus returns Item2.collectPlayerItems() as the button list; offer focus returns null,
     * so only the state-based buttons remain.
     */
    public final ObjectList selectCurrent() {
        ObjectList widgets = null;

        if (focusArea == 0) {
            Item2 slot;
            // A null grid entry keeps the earlier selectedItem rather than clearing it.
            if ((slot = (Item2) GameData.itemList.elementAt(selected)) != null) {
                selectedItem = slot;
            }
            if (selectedItem != null) {
                primaryB.label = Strings.addToTrade;
                if (containsItem(selectedItem)) {
                    primaryB.label = Strings.removeFromTrade;
                }
                widgets = Item2.collectPlayerItems();
            }
        } else if (focusArea == 1) {
            // Empty offer slots leave selectedItem null, and slots 4 to 7 read the other offer.
            selectedItem = null;
            if (selected < 4) {
                if (selected < ownOffer.tradeItems.size()) {
                    Item2 slot;
                    if ((slot = (Item2) ownOffer.tradeItems.elementAt(selected)) != null) {
                        selectedItem = slot;
                    }
                }
            } else if (selected < 8 && selected - 4 < otherOffer.tradeItems.size()) {
                Item2 slot;
                if ((slot = (Item2) otherOffer.tradeItems.elementAt(selected - 4)) != null) {
                    selectedItem = slot;
                }
            }
        }

        return widgets;
    }

    /**
     * Touch mode makes the passed list itself the widget list, so the state buttons below are
     * appended to that same list object.
     */
    public final void setWidgets(ObjectList widgets) {
        rightSoftKey = null;
        centerSoftKey = null;
        this.widgets.removeAllElements();

        if (widgets != null) {
            if (GameState2.touchMode) {
                // Only the first two buttons are positioned, into places 1 and 2.
                this.widgets = widgets;
                for (int i = 0; i < this.widgets.size(); i++) {
                    Button btn = (Button) this.widgets.elementAt(i);
                    if (i == 0) {
                        btn = Draw.positionWidget(btn, 1);
                    }
                    if (i == 1) {
                        Draw.positionWidget(btn, 2);
                    }
                }
            } else {
                for (int i = 0; i < widgets.size(); i++) {
                    Button btn = (Button) widgets.elementAt(i);
                    if (i == 0) {
                        // Without touch, the first two buttons become soft keys; the right one is
                        // then replaced by closeB8 below.
                        centerSoftKey = btn;
                    }
                    if (i == 1) {
                        rightSoftKey = btn;
                    }
                }
            }
        }

        // Trade state decides which buttons are shown
        if (GameState2.touchMode) {
            this.widgets.addElement(closeB);
            this.widgets.addElement(noteB);
            if (ownOffer.tradeState == 0) {
                this.widgets.addElement(readyB);
                this.widgets.addElement(acceptB);
            } else if (ownOffer.tradeState == 1) {
                this.widgets.addElement(removeB);
                this.widgets.addElement(cancelB);
            } else if (ownOffer.tradeState == 2) {
                this.widgets.addElement(cancelB);
            }
        } else {
            leftSoftKey = closeB;
            rightSoftKey = closeB8;
        }

        disableButtons();
    }

    /**
     * Always returns false here.
     */
    public final boolean hasItem(short itemId, byte category) {
        return false;
    }

    /**
     * Rebuilds the selection and the buttons.
     */
    public final void applyPurchases() {
        autoRepeat = false;
        refreshSelection();
    }

    public final void updateAnimation() {
    }

    // Returns true if this item is already in the own offer
    private boolean containsItem(Item2 target) {
        for (int idx = 0; idx < ownOffer.tradeItems.size(); idx++) {
            Item2 item;
            if ((item = (Item2) ownOffer.tradeItems.elementAt(idx)).typeId == target.typeId
                    && item.category == target.category) {
                return true;
            }
        }
        return false;
    }

    // Keep only the close button, then add the remove and cancel buttons
    public final void showTradeButtons() {
        for (int idx = 0; idx < widgets.size(); idx++) {
            Button btn;
            if ((btn = (Button) widgets.elementAt(idx)) != closeB) {
                widgets.removeElement(btn);
                // Removing shifts later elements down, so the index steps back to avoid skipping
                // one.
                idx--;
            }
        }
        widgets.addElement(removeB);
        widgets.addElement(cancelB);
        if (GameState2.touchMode) {
            widgets.addElement(noteB);
        }
        disableButtons();
    }

    public final void showCancelOnly() {
        for (int idx = 0; idx < widgets.size(); idx++) {
            Button btn;
            if ((btn = (Button) widgets.elementAt(idx)) != closeB) {
                widgets.removeElement(btn);
                idx--;
            }
        }
        // Cancel is re-centred below the offers, since it is the only action button left.
        cancelB.placeAt(originX + gridWidth + (width - gridWidth) / 2, originY + height - Button.defaultHeight / 2 - 5, (Sprite) null, cancelB.label);
        widgets.addElement(cancelB);
        if (GameState2.touchMode) {
            widgets.addElement(noteB);
        }
        disableButtons();
    }

    // Show a pending trade message in a bubble above the offer; drop the bubble once its tick reports it done
    private void flushPendingText(Unit offer) {
        if (offer.pendingMessage != null) {
            String text = offer.pendingMessage;
            if (offer.messageBubble == null) {
                offer.messageBubble = new Bubble();
            }
            offer.messageBubble.setText(text, true);
            if (offer == ownOffer) {
                // x adds half the bubble width, which puts the bubble's left edge at slotX; y is 5
                // px above the offer's name label.
                offer.messageBubble.setAnchor(slotX + offer.messageBubble.width / 2, slotPositions4[0][1] - 5);
            } else {
                offer.messageBubble.setAnchor(slotX + offer.messageBubble.width / 2, slotPositions4[2][1] - 5);
            }
            offer.pendingMessage = null;
        }
        // A tick() result of true ends the bubble, and it is set to null.
        if (offer.messageBubble != null && offer.messageBubble.tick()) {
            offer.messageBubble = null;
        }
    }

    public final void positionPopup() {
        if (focusArea == 0) {
            // Places the popup just below the selected grid row, allowing for the scroll offset.
            placePopup(selectedItem, gridX, gridY + (selected / columns + 1) * slotSize - scrollBar.offset + 4);
        } else if (focusArea == 1) {
            // Right-aligns the popup to the grid's right edge, 4 px below the top of the selected
            // offer slot; this needs selectedItem to be set.
            placePopup(selectedItem, gridX + gridWidth - selectedItem.tooltipWidth, gridY + 15 + selected / 4 * (30 + slotSize) + 4);
        }
    }

    public final void drawSlotOverlay(Graphics2 g, Item2 slot, int pixelX, int pixelY) {
        // Items with a nonzero sourceType get a slotSize square from edgeImageA drawn over them.
        if (slot.sourceType != 0) {
            g.drawRegion(Draw.edgeImageA, 0, 0, slotSize, slotSize, 0, pixelX, pixelY, 3);
        }
    }

    public static void initStatics() {
    }

    public static void clearStatics() {
        // Drops the static instance reference.
        instance13 = null;
    }
}
