/*
 * Runs a two-party trade screen: a scrollable grid of the player's entries from GameData.skills
 * sits beside eight offer cells, four for the player's offer and four for the partner's, each with
 * name and gold rows. layoutSlots must run before any drawing or input, since it builds the
 * coordinates, both offer Units, the dialog and the buttons. Each button's action id is handled in
 * onPress, which mostly sends a numbered Network message or opens an input dialog whose OK button
 * feeds back into onPress. pendingFlag tracks whether keys and touch act on the inventory grid (0)
 * or the offer cells (1). reset, called each frame, turns pending chat text into speech bubbles.
 */
package game5;

public final class TradeWindow extends Player {
    private Button acceptButton;

    /**
     * The other trader's side: name, gold, offer items, offer state and chat bubble are read from
     * it when drawing.
     */
    public Unit partnerOffer;

    private Button proposeButton;

    private Button declineButton;

    /**
     * The local player's side. Its offerState (0, 1 or 2) picks which of propose/accept,
     * decline/close or close alone are offered.
     */
    public Unit playerOffer;

    private Button nameField;

    private Button closeButton;

    private Button sellButton;

    public static TradeWindow instance11;

    private int[][] slotPositions;

    private Dialog dialog2;

    /**
     * Top-left corner of the offer area, shared by the name rows, offer cells, outlines and
     * bubbles.
     */
    private int slotX;

    private int slotY;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public TradeWindow() {
        super((byte) 6, 1);
    }
        
    public final void layoutSlots(byte gridW, int gridH) {
        // Caps the cell size so eight cells fit in the width minus 30: width 270 gives (270-30)/8
        // = 30.
        if (cellSize << 3 > width - 30) {
            cellSize = (width - 30) / 8;
        }
        // Trims the grid width to whole cells, e.g. 250 with cells of 30 becomes 240.
        gridWidth -= gridWidth % cellSize;
        // Starts the offer area in the middle of the space right of the grid, moved left by two
        // cell widths (plus spacing) so the four-cell row sits around that middle.
        slotX = left + gridWidth + (width - gridWidth) / 2 - (cellSize + 2 << 1) + 5;
        slotY = gridTop;
        boolean ready = true;
        // Name and gold rows for the player (0, 1) and the partner (2, 3).
        slotPositions = new int[4][2];
        slotPositions[0][0] = slotX;
        slotPositions[0][1] = slotY;
        slotPositions[1][0] = slotX;
        slotPositions[1][1] = slotY + 18 + cellSize + 1;
        slotPositions[2][0] = slotX;
        slotPositions[2][1] = slotY + 18 + cellSize + 13;
        slotPositions[3][0] = slotX;
        slotPositions[3][1] = slotY + 18 + cellSize + 15 + cellSize + 18;
        ready = true;
        // Slots 0-3 hold the player's offer, 4-7 the partner's.
        cellPositions = new int[8][2];

        int i;

        for (i = 0; i < cellPositions.length; i++) {
            // Column is i%4 and row is i/4, with 2 px between cells. The second row starts
            // 30+cellSize lower, which the 45+cellSize offsets in drawOverlay and
            // showSelectedPopup assume.
            cellPositions[i][0] = slotX + i % 4 * (cellSize + 2);
            cellPositions[i][1] = slotY + 15 + i / 4 * (30 + cellSize);
        }

        columns = gridWidth / cellSize;
        // The scroll range is the height of the rows needed for minCount entries, rounded up,
        // minus the visible grid height: 25 entries in 8 columns gives (24/8+1)*30 = 120 px before
        // subtracting gridHeight.
        i = ((GameData.minCount - 1) / columns + 1) * cellSize - gridHeight;
        scroll = new ScrollBar(gridLeft, gridTop, gridWidth, gridHeight, i, true);
        playerOffer = new Unit();
        playerOffer.name = Effects.instance.name;

        // Names over 12 characters are cut to their first 8 followed by "...".
        if (playerOffer.name.length() > 12) {
            playerOffer.name = new StringBuffer().append(Effects.instance.name.substring(0, 8)).append("...")
                    .toString();
        }

        partnerOffer = new Unit();
        dialog2 = new Dialog();
        // The second argument of each Button is the action id that onPress switches on.
        primaryButton = new Button(Strings.addLabel, 0, this);
        proposeButton = new Button(Strings.proposeLabel, 1, this);
        acceptButton = new Button(Strings.acceptLabel, 2, this);
        declineButton = new Button(Strings.declineLabel, 4, this);
        closeButton = new Button(Strings.closeLabel, 5, this);
        nameField = new Button(Strings.nameLabel, 6, this);
        sellButton = new Button(Strings.sellLabel, 8, this);
        backButton = new Button(Strings.backLabel, -1, this);

        // Wide layouts place the buttons at fixed positions under the offer area. Narrow layouts
        // skip this and use the soft-key slots assigned at the end.
        if (GameState2.wideLayout) {
            backButton.setPosition(left + width - 15, top - 15 + 10 + 8, Colors2.iconsA, "");
            proposeButton.setPosition(left + gridWidth + (width - gridWidth) / 2 - 4 + Button.itemWidth / 2 + 7,
                    top + height - Button.itemMinHeight / 2 - 5, (Sprite) null, proposeButton.label);
            acceptButton.setPosition(
                    left + gridWidth + (width - gridWidth) / 2 - Button.itemWidth / 2 + 4 + 7,
                    top + height - Button.itemMinHeight / 2 - 5, (Sprite) null, acceptButton.label);
            widgets.add(proposeButton);
            widgets.add(acceptButton);
            closeButton.setPosition(left + gridWidth + (width - gridWidth) / 2 + Button.itemWidth / 2 - 4,
                    top + height - Button.itemMinHeight / 2 - 5, (Sprite) null, closeButton.label);
            declineButton.setPosition(
                    left + gridWidth + (width - gridWidth) / 2 - Button.itemWidth / 2 + 4 + 5,
                    top + height - Button.itemMinHeight / 2 - 5, (Sprite) null, declineButton.label);
            i = Font.nameFont.stringWidth(playerOffer.name);
            int yOffset;
            // Places the name button just right of the player's name: 13 px past the measured name
            // width.
            yOffset = slotX + i + 13;
            int yCoord = slotY + 4;
            ImageLoader2 imageLoader = Formatter.loaders[1];
            String text = "";
            ImageLoader2 imageLoader2 = imageLoader;
            int x1 = yCoord;
            int position = yOffset;
            Button button = nameField;
            // The sprite uses half the loader image's scaled height.
            Sprite sprite = new Sprite(imageLoader2,
                    ImageLoader2.scaledWidth(imageLoader2.image),
                    ImageLoader2.scaledHeight(imageLoader2.image) / 2);
            button.setPosition(position, x1, sprite, text);
            widgets.add(nameField);
            resetButtonStates();
        }

        // One entry per offer cell, so eight.
        Player.items = new Item2[cellPositions.length];
        title = Strings.declineLabel;

        if (!GameState2.wideLayout) {
            centerButton = backButton;
            leftButton = primaryButton;
        }

        bottomRightButton = primaryButton;
        bottomButton = sellButton;
        bottomLeftButton = backButton;
    }

    private void resetButtonStates() {
        for (int i = 0; i < widgets.size(); i++) {
            ((Button) widgets.get(i)).penalty = 1;
        }
    }

    public final void onPress(int buttonCode, int clickCount) {
        switch (buttonCode) {
            case -1: {
                // Back leaves the screen, through the parent if there is one, then sends message
                // type 5. Case 5 sends the same message but before leaving.
                if (parent != null) {
                    parent.setParent(parent.parent);
                } else {
                    GameState2.screenManager.goBack();
                }
                Network.getInstance().send((byte) 5, (short) 0, (byte) 0, 1, "");
                return;
            }
            case 0:
                if (selectedItem != null) {
                    // Entries of kind 3, and entries already in the player's offer, are sent at
                    // once with count 1. Anything else first asks for a quantity.
                    if (selectedItem.kind == 3 || isInOffer(selectedItem)) {
                        Network.getInstance().send((byte) 1, selectedItem.id, selectedItem.kind, 1, "");
                        return;
                    }

                    // The third argument, 1, is what case 3 later gets as clickCount to tell an
                    // item quantity from a gold amount.
                    Button button = new Button(Strings.okLabel, 3, 1, this);
                    dialog2.showInput(Strings.quantityTitle, button, true, Strings.quantityHint);
                    GameState2.activeDialog = dialog2;
                    return;
                }
                break;
            case 1: {
                Network.getInstance().send((byte) 3, (short) 0, (byte) 0, 1, "");
                return;
            }
            case 2: {
                // This OK button is built with 0, which case 3 treats as a gold amount and sends
                // as kind 6 with no item id.
                Button button = new Button(Strings.okLabel, 3, 0, this);
                dialog2.showInput(Strings.amountTitle, button, true, Strings.acceptLabel);
                GameState2.activeDialog = dialog2;
                return;
            }
            case 3: {
                int count = 0;
                try {
                    // Text that is not a number, or a negative number, becomes 0: "abc" and "-5"
                    // both send 0.
                    count = Integer.parseInt(dialog2.inputField.getText());
                    if (count < 0) {
                        count = 0;
                    }
                } catch (Exception ignored) {
                    count = 0;
                }

                if (clickCount == 0) {
                    Network.getInstance().send((byte) 1, (short) 0, (byte) 6, count, "");
                } else if (clickCount == 1) {
                    // Uses selectedItem as it is when OK is pressed, so the item selected when the
                    // dialog opened must still be selected.
                    Network.getInstance().send((byte) 1, selectedItem.id,
                            selectedItem.kind, count, "");
                }

                GameState2.closeDialog();
                // A new Dialog replaces the used one before the next prompt.
                dialog2 = new Dialog();
                return;
            }
            case 4: {
                Network.getInstance().send((byte) 4, (short) 0, (byte) 0, 1, "");
                return;
            }
            case 5: {
                Network.getInstance().send((byte) 5, (short) 0, (byte) 0, 1, "");
                if (parent != null) {
                    parent.setParent(parent.parent);
                } else {
                    GameState2.screenManager.goBack();
                }
                return;
            }
            case 6: {
                Button button = new Button(Strings.sendLabel, 7, this);
                dialog2.showInput(Strings.enterName, button, false, Strings.nameLabel);
                GameState2.activeDialog = dialog2;
                return;
            }
            case 7: {
                String text = dialog2.inputField.getText();
                // Empty or null text is neither sent nor shown. Otherwise it is sent as message
                // type 2 and stored so the next reset shows it in a bubble over the player's name.
                if (text != null && text.length() > 0) {
                    Network.getInstance().send((byte) 2, (short) 0, (byte) 0, 1,
                            text);
                    playerOffer.pendingText = text;
                }

                GameState2.closeDialog();
                dialog2 = new Dialog();
                return;
            }
            case 8: {
                ObjectList buttonList = new ObjectList();
                // Sets the name button's label for the popup. reset clears it again in wide
                // layouts once the popup is hidden.
                nameField.label = Strings.nameLabel;
                buttonList.add(nameField);

                // Same state-to-buttons mapping that setWidgets uses for wide layouts.
                if (playerOffer.offerState == 0) {
                    buttonList.add(acceptButton);
                    buttonList.add(proposeButton);
                } else if (playerOffer.offerState == 1) {
                    buttonList.add(declineButton);
                    buttonList.add(closeButton);
                } else if (playerOffer.offerState == 2) {
                    buttonList.add(closeButton);
                }

                GameState2.popupMenu.showListWithTitle(buttonList, 2, Strings.popupTitle);
                return;
            }
            default:
                return;
        }
    }

    public final void drawOverlay(Graphics2 g) {
        Font.nameFont.drawString(g, playerOffer.name, slotPositions[0][0], slotPositions[0][1], 0);
        Draw.coinIcon.drawFrame(0, slotPositions[1][0] + Draw.coinIcon.width / 2, slotPositions[1][1] + 5, 0, 3, g);
        Font.labelFont.drawString(g, Draw.formatAmount(playerOffer.gold),
                slotPositions[1][0] + Draw.coinIcon.width + 1, slotPositions[1][1], 0);
        Font.nameFont.drawString(g, partnerOffer.name, slotPositions[2][0], slotPositions[2][1], 0);
        Draw.coinIcon.drawFrame(0, slotPositions[3][0] + Draw.coinIcon.width / 2, slotPositions[3][1] + 5, 0, 3, g);
        Font.labelFont.drawString(g, Draw.formatAmount(partnerOffer.gold),
                slotPositions[3][0] + Draw.coinIcon.width + 1, slotPositions[3][1], 0);

        // Any non-zero state outlines the player's four-cell row. State 2 adds a second outline
        // one pixel further out, in another colour.
        if (playerOffer.offerState > 0) {
            g.setColor(-65536);
            g.drawRect(slotX - 2, slotY - 2 + 15, (cellSize + 2 << 2) + 4, cellSize + 4);
        }

        if (playerOffer.offerState == 2) {
            g.setColor(-16776961);
            g.drawRect(slotX - 3, slotY - 3 + 15, (cellSize + 2 << 2) + 6, cellSize + 6);
        }

        // The partner's row is 45+cellSize below slotY, matching the second row of cellPositions
        // (15 + 30 + cellSize).
        if (partnerOffer.offerState > 0) {
            g.setColor(-65536);
            g.drawRect(slotX - 2, slotY - 2 + 45 + cellSize, (cellSize + 2 << 2) + 4, cellSize + 4);
        }

        if (partnerOffer.offerState == 2) {
            g.setColor(-16776961);
            g.drawRect(slotX - 3, slotY - 3 + 45 + cellSize, (cellSize + 2 << 2) + 6, cellSize + 6);
        }
    }

    public final void drawSlots(Graphics2 g) {
        int i;
        Item2 item;

        for (i = 0; i < cellPositions.length; i++) {
            Draw.drawTabbedPanel(g, cellPositions[i][0], cellPositions[i][1], cellSize, cellSize, (byte) 1,
                    3);
        }

        // Offer item i is drawn in cell i for the player and in cell i+4 for the partner, centred
        // in the cell. Kind 3 items also get a stack drawing before their icon.
        for (i = 0; i < playerOffer.offerItems.size(); i++) {
            item = (Item2) playerOffer.offerItems.get(i);

            if (item.kind == 3) {
                item.drawWithStack(g, cellPositions[i][0] + cellSize / 2,
                        cellPositions[i][1] + cellSize / 2, cellSize);
            }

            item.drawIcon(g, cellPositions[i][0] + cellSize / 2,
                    cellPositions[i][1] + cellSize / 2, cellSize);
        }

        for (i = 0; i < partnerOffer.offerItems.size(); i++) {
            item = (Item2) partnerOffer.offerItems.get(i);

            if (item.kind == 3) {
                item.drawWithStack(g, cellPositions[i + 4][0] + cellSize / 2,
                        cellPositions[i + 4][1] + cellSize / 2, cellSize);
            }

            item.drawIcon(g, cellPositions[i + 4][0] + cellSize / 2,
                    cellPositions[i + 4][1] + cellSize / 2, cellSize);
        }

        // The selection frame appears only while the offer cells have focus. A second, inner frame
        // is added unless noHighlight is set.
        if (pendingFlag == 1) {
            for (i = 0; i < cellPositions.length; i++) {
                if (selectedIndex == i) {
                    g.setColor(-1);
                    g.drawRect(cellPositions[i][0] + 1, cellPositions[i][1] + 1, cellSize - 2,
                            cellSize - 2);

                    if (!GameState2.noHighlight) {
                        g.drawRect(cellPositions[i][0] + 2, cellPositions[i][1] + 2, cellSize - 4,
                                cellSize - 4);
                    }
                }
            }
        }
    }

    public final void drawFooter(Graphics2 g) {
        if (playerOffer.bubble != null) {
            playerOffer.bubble.paint(g);
        }

        if (partnerOffer.bubble != null) {
            partnerOffer.bubble.paint(g);
        }
    }

    public final void drawItemMarks(Graphics2 g, int slotX, int slotY, Item2 item) {
        // Marks inventory entries already in the player's offer. The icon is loaded on the first
        // call that needs it and drawn from the next call on.
        if (isInOffer(item)) {
            if (Draw.helmIcon == null) {
                Draw.helmIcon = ImageLoader2.loadImage("/interface/icontrade2.png");
            } else {
                g.drawImage(Draw.helmIcon, slotX, slotY, 36);
            }
        }
    }

    public final void reset() {
        super.reset();
        // Runs every reset so new chat text becomes a bubble and expired bubbles are dropped.
        updateLabel(playerOffer);
        updateLabel(partnerOffer);
        
        if (GameState2.wideLayout && !GameState2.popupMenu.visible
                && nameField.label.length() > 0) {
            nameField.label = "";
        }
    }

    public final void handleKeys() {
        boolean selectionChanged = false;

        if (pendingFlag == 0) {
            if (GameState2.isKeyHeld(0)) {
                selectedIndex--;
                GameState2.releaseKey(0);
                selectionChanged = true;
            } else if (GameState2.isKeyHeld(2)) {
                // Moving right past the last column or the last entry moves focus to the first
                // offer cell: with 6 columns, index 5 (5%6 = 5) jumps to offer cell 0.
                if (selectedIndex % columns != columns - 1 && selectedIndex < GameData.skills.size() - 1) {
                    selectedIndex++;
                } else {
                    pendingFlag = 1;
                    selectedIndex = 0;
                }

                GameState2.releaseKey(2);
                selectionChanged = true;
            } else if (GameState2.isKeyHeld(1)) {
                if (selectedIndex >= columns) {
                    selectedIndex -= columns;
                }

                GameState2.releaseKey(1);
                selectionChanged = true;
            } else if (GameState2.isKeyHeld(3)) {
                if (selectedIndex < GameData.skills.size() - columns) {
                    selectedIndex += columns;
                }

                GameState2.releaseKey(3);
                selectionChanged = true;
            }
        } else if (pendingFlag == 1) {
            if (GameState2.isKeyHeld(0)) {
                // The offer cells form a 2x4 grid. Left from column 0 returns focus to inventory
                // entry 0. Up and down switch rows, and right stops at column 3.
                if (selectedIndex % 4 == 0) {
                    pendingFlag = 0;
                    selectedIndex = 0;
                } else {
                    selectedIndex--;
                }

                GameState2.releaseKey(0);
                selectionChanged = true;
            } else if (GameState2.isKeyHeld(2)) {
                // Here selectionChanged is set only when the index really moved.
                if (selectedIndex % 4 < 3) {
                    selectedIndex++;
                    selectionChanged = true;
                }

                GameState2.releaseKey(2);
            } else if (GameState2.isKeyHeld(1)) {
                if (selectedIndex >= 4) {
                    selectedIndex -= 4;
                }

                GameState2.releaseKey(1);
                selectionChanged = true;
            } else if (GameState2.isKeyHeld(3)) {
                if (selectedIndex < 4) {
                    selectedIndex += 4;
                }

                GameState2.releaseKey(3);
                selectionChanged = true;
            }
        }

        if (selectionChanged) {
            refreshSelection();
        }

        super.handleKeys();
        handleFooterKeys();
    }

    public final void handleTouch() {
        // A touch on the inventory grid only moves focus to it. A touch on an offer cell also
        // selects that cell and rebuilds the buttons.
        if (GameState2.touchIn(gridLeft, gridTop, gridWidth, gridHeight)) {
            pendingFlag = 0;
        } else {
            for (int i = 0; i < cellPositions.length; i++) {
                if (GameState2.touchIn(cellPositions[i][0], cellPositions[i][1], cellSize,
                        cellSize)) {
                    pendingFlag = 1;
                    selectedIndex = i;
                    refreshSelection();
                    break;
                }
            }
        }

        super.handleTouch();
    }
    
    public final void refreshSelection() {
        detailVisible = false;

        if (pendingFlag == 0) {
            // Keeps the inventory index within the entry list, then in narrow layouts scrolls so
            // the selected row is near mid-height: index 13, 6 columns, cells of 30 and height 200
            // gives (2+1)*30-100 = -10.
            selectedIndex = Draw.clamp(selectedIndex, GameData.skills.size() - 1, false);
            if (!GameState2.wideLayout) {
                scroll.setPosition((selectedIndex / columns + 1) * cellSize - height / 2);
            }
        }

        if (selectedIndex >= 0) {
            ObjectList buttonList = getSelectionInfo();
            setWidgets(buttonList);
        }
    }
    
    public final ObjectList getSelectionInfo() {
        ObjectList buttonList = null;
        Item2 selected;

        // With the grid focused, selectedItem keeps its old value if the entry is null, and the
        // primary button reads add or remove depending on whether the item is already offered.
        // With offer cells focused, no button list is returned, and selectedItem becomes the item
        // in that cell or null if the cell is empty.
        if (pendingFlag == 0) {
            selected = (Item2) GameData.skills.get(selectedIndex);
            if (selected != null) {
                selectedItem = selected;
            }

            if (selectedItem != null) {
                primaryButton.label = Strings.addLabel;

                if (isInOffer(selectedItem)) {
                    primaryButton.label = Strings.removeLabel;
                }

                buttonList = Item2.createBackpackList();
            }
        } else if (pendingFlag == 1) {
            selectedItem = null;
            if (selectedIndex < 4) {
                if (selectedIndex < playerOffer.offerItems.size()) {
                    selected = (Item2) playerOffer.offerItems.get(selectedIndex);
                    if (selected != null) {
                        selectedItem = selected;
                    }
                }
            } else if (selectedIndex < 8
                    && selectedIndex - 4 < partnerOffer.offerItems.size()) {
                selected = (Item2) partnerOffer.offerItems.get(selectedIndex - 4);
                if (selected != null) {
                    selectedItem = selected;
                }
            }
        }
        return buttonList;
    }
  
    public final boolean hasItem(short itemId, byte itemKind) {
        return false;
    }

    public final void checkRequiredItems() {
        detailVisible = false;
        refreshSelection();
    }

    public final void updateState() {
    }

    private boolean isInOffer(Item2 targetItem) {
        // Matches on both id and kind, and looks only at the player's own offer.
        for (int i = 0; i < playerOffer.offerItems.size(); i++) {
            Item2 offerItem = (Item2) playerOffer.offerItems.get(i);
            if (offerItem.id == targetItem.id && offerItem.kind == targetItem.kind) {
                return true;
            }
        }
        return false;
    }

    public final void setWidgets(ObjectList buttonList) {
        // Both soft keys and the widget list are cleared first, so nothing from the previous
        // selection is left.
        leftButton = null;
        int i;
        Button button;
        rightButton = null;
        widgets.clear();

        if (buttonList != null) {
            if (GameState2.wideLayout) {
                // In wide layouts the given list itself becomes the widget list, so the fixed
                // buttons added below go into that same list object. The first two entries get
                // arrow placements 1 and 2.
                widgets = buttonList;

                for (i = 0; i < widgets.size(); i++) {
                    button = (Button) widgets.get(i);
                    if (i == 0) {
                        button = Draw.placeArrow(button, 1);
                    }

                    if (i == 1) {
                        Draw.placeArrow(button, 2);
                    }
                }
            } else {
                for (i = 0; i < buttonList.size(); i++) {
                    button = (Button) buttonList.get(i);
                    if (i == 0) {
                        rightButton = button;
                    }

                    if (i == 1) {
                        leftButton = button;
                    }
                }
            }
        }

        if (GameState2.wideLayout) {
            widgets.add(backButton);
            widgets.add(nameField);

            if (playerOffer.offerState == 0) {
                widgets.add(proposeButton);
                widgets.add(acceptButton);
            } else if (playerOffer.offerState == 1) {
                widgets.add(declineButton);
                widgets.add(closeButton);
            } else if (playerOffer.offerState == 2) {
                widgets.add(closeButton);
            }
        } else {
            // In narrow layouts the left soft key always ends up as sell, replacing whatever the
            // button list put there.
            centerButton = backButton;
            leftButton = sellButton;
        }

        resetButtonStates();
    }

    public final void showMainButtons() {
        for (int i = 0; i < widgets.size(); i++) {
            Button button = (Button) widgets.get(i);
            if (button != backButton) {
                // Moving the index back after a removal keeps the element that shifted into this
                // slot from being skipped. Only backButton survives.
                widgets.remove(button);
                i--;
            }
        }

        widgets.add(declineButton);
        widgets.add(closeButton);

        if (GameState2.wideLayout) {
            widgets.add(nameField);
        }

        resetButtonStates();
    }

    public final void showSellButtons() {
        for (int i = 0; i < widgets.size(); i++) {
            Button button = (Button) widgets.get(i);
            if (button != backButton) {
                widgets.remove(button);
                i--;
            }
        }

        // Re-centres close under the offer area, as it is the only action button left.
        closeButton.setPosition(left + gridWidth + (width - gridWidth) / 2,
                top + height - Button.itemMinHeight / 2 - 5, (Sprite) null, closeButton.label);
        widgets.add(closeButton);

        if (GameState2.wideLayout) {
            widgets.add(nameField);
        }

        resetButtonStates();
    }

    private void updateLabel(Unit trader) {
        String text;
        
        // Pending text is used once: the bubble is created if needed, filled and placed above that
        // trader's name row (row 0 for the player, row 2 for the partner). Clearing the text stops
        // the next reset from applying it again.
        if (trader.pendingText != null) {
            text = trader.pendingText;
            
            if (trader.bubble == null) {
                trader.bubble = new Bubble();
            }

            trader.bubble.setText(text, true);
            if (trader == playerOffer) {
                trader.bubble.setPosition(slotX + trader.bubble.width / 2, slotPositions[0][1] - 5);
            } else {
                trader.bubble.setPosition(slotX + trader.bubble.width / 2, slotPositions[2][1] - 5);
            }

            trader.pendingText = null;
        }

        // The bubble is dropped once its update returns true.
        if (trader.bubble != null && trader.bubble.update()) {
            trader.bubble = null;
        }
    }

    public final void showSelectedPopup() {
        if (pendingFlag == 0) {
            // Inventory popups go just below the selected row, allowing for scroll. Offer-cell
            // popups are aligned right at the grid edge, using the same row offsets as
            // cellPositions.
            positionPopup(selectedItem, gridLeft,
                    gridTop + (selectedIndex / columns + 1) * cellSize - scroll.position + 4);
        } else if (pendingFlag == 1) {
            positionPopup(selectedItem, gridLeft + gridWidth - selectedItem.panelWidth,
                    gridTop + 15 + selectedIndex / 4 * (30 + cellSize) - scroll.position + 4);
        }
    }

    public final void drawItemOverlay(Graphics2 g, Item2 item, int tileX, int tileY) {
        // Items with a non-zero category get the shield image drawn over their tile.
        if (item.category != 0) {
            g.drawRegion(Draw.shieldIcon, 0, 0, cellSize, cellSize, 0, tileX, tileY, 3);
        }
    }

    public static void cinitclone() {
    }
    
    public static void clears() {
        // Clears the static instance reference. The static block at load time only registers id 21
        // and calls cinitclone, which does nothing.
        instance11 = null;
    }
}
