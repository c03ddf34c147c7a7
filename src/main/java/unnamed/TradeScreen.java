/*
 * Trade window on top of CraftWindow. In phase 0 the left grid lists the player's units from
 * PlayerUnit.units; in phase 1 eight offer slots sit on the right, indices 0–3 for leftParty (the
 * local player) and 4–7 for rightParty. layoutSlots must run first, because it builds the slot
 * geometry, the label anchors, both parties, the scroller and every button that later methods
 * read. Key and touch input change phase and selectedIndex, and refreshSelection then runs
 * buildSelection and setWidgets to rebuild selectedItem and the visible buttons. onPointerDown
 * turns button commands into NetworkClient messages, the draw methods show names, gold, offers and
 * tradeState frames, and update turns pendingText into speech bubbles.
 */
package unnamed;

public final class TradeScreen
extends CraftWindow {
    public Actor2 leftParty;
    public Actor2 rightParty;
    /**
     * Four label anchors, in order: left name, left gold, right name, right gold.
     */
    private int[][] slotPositions8;
    private MenuButton rightActionButton;
    private MenuButton leftActionButton;
    private MenuButton sellButton;
    private MenuButton offerButton;
    private MenuButton removeButton;
    private MenuButton cancelButton9;
    /**
     * Replaced by a new instance after each confirmed prompt.
     */
    private OptionDialog inputDialog;
    /**
     * Top-left corner of the offer area; slots and anchors are placed relative to it.
     */
    private int originX;
    private int originY;
    public static TradeScreen instance28;

    public TradeScreen() {
        super((byte)6, 1);
    }

    public final void layoutSlots(byte select_layout, int trade_type) {
        boolean doubleslot;
        // Caps the cell so eight cells fit in width − 30, e.g. width 270 with cell 36: 288 > 240,
        // so the cell becomes 30.
        if (this.cellSize << 3 > this.width - 30) {
            this.cellSize = (this.width - 30) / 8;
        }
        // Rounds the grid width down to whole cells, e.g. 100 with 30-pixel cells becomes 90.
        this.gridWidth -= this.gridWidth % this.cellSize;
        // Centres the four-cell offer row (two cells plus gaps left of centre) in the space right
        // of the grid, then shifts it 5 pixels.
        this.originX = this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - (this.cellSize + 2 << 1) + 5;
        this.originY = this.gridY;
        doubleslot = true;
        this.slotPositions8 = new int[4][2];
        this.slotPositions8[0][0] = this.originX;
        this.slotPositions8[0][1] = this.originY;
        this.slotPositions8[1][0] = this.originX;
        // Left gold sits just under the left offer row, which spans originY + 15 to originY + 15 +
        // cellSize.
        this.slotPositions8[1][1] = this.originY + 18 + this.cellSize + 1;
        this.slotPositions8[2][0] = this.originX;
        // Right name sits above the right offer row, which starts at originY + 45 + cellSize.
        this.slotPositions8[2][1] = this.originY + 18 + this.cellSize + 13;
        this.slotPositions8[3][0] = this.originX;
        // Right gold sits under the right offer row: originY + 51 + 2 × cellSize.
        this.slotPositions8[3][1] = this.originY + 18 + this.cellSize + 15 + this.cellSize + 18;
        doubleslot = true;
        this.slotPositions = new int[8][2];
        for (int i = 0; i < this.slotPositions.length; ++i) {
            // Column is i % 4 and row is i / 4, with rows 30 + cellSize apart, e.g. i = 5 with
            // cell 30 gives x = originX + 32 and y = originY + 75.
            this.slotPositions[i][0] = this.originX + i % 4 * (this.cellSize + 2);
            this.slotPositions[i][1] = this.originY + 15 + i / 4 * (30 + this.cellSize);
        }
        this.columns = this.gridWidth / this.cellSize;
        // Ceiling division gives the rows needed, then visible height is subtracted, e.g. radius
        // 20 with 5 columns: 4 rows × 30 − 90 = 30.
        int scrollMax = ((PlayerUnit.searchRadius - 1) / this.columns + 1) * this.cellSize - this.gridHeight;
        this.scroller = new ScrollBar2(this.gridX, this.gridY, this.gridWidth, this.gridHeight, scrollMax, true);
        this.leftParty = new Actor2();
        this.leftParty.name = WorldScreen.localPlayer.name;
        // Names longer than 12 characters are cut to the first 8 plus "...".
        if (this.leftParty.name.length() > 12) {
            this.leftParty.name = new StringBuffer().append(WorldScreen.localPlayer.name.substring(0, 8)).append("...").toString();
        }
        this.rightParty = new Actor2();
        this.inputDialog = new OptionDialog();
        // Each button's number is the command onPointerDown receives; Back uses −1.
        this.confirmButton17 = new MenuButton(Strings.textConfirm, 0, this);
        this.leftActionButton = new MenuButton(Strings.textLeftAction, 1, this);
        this.rightActionButton = new MenuButton(Strings.textRightAction, 2, this);
        this.sellButton = new MenuButton(Strings.textSell, 4, this);
        this.removeButton = new MenuButton(Strings.textRemove, 5, this);
        this.offerButton = new MenuButton(Strings.textOffer, 6, this);
        this.cancelButton9 = new MenuButton(Strings.textCancel, 8, this);
        this.backButton18 = new MenuButton(Strings.textBack, -1, this);
        if (GameState2.touchMode) {
            // Touch mode puts Back at the top-right corner and the action buttons along the bottom
            // under the offer area.
            this.backButton18.setPositionAndLabel(this.left + this.width - 15, this.top - 15 + 10 + 8, MenuPanel.primaryFont, "");
            this.leftActionButton.setPositionAndLabel(this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - 4 + MenuButton.maxWidth / 2 + 7, this.top + this.height - MenuButton.defaultWidth / 2 - 5, null, this.leftActionButton.label);
            this.rightActionButton.setPositionAndLabel(this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - MenuButton.maxWidth / 2 + 4 + 7, this.top + this.height - MenuButton.defaultWidth / 2 - 5, null, this.rightActionButton.label);
            this.widgets.add(this.leftActionButton);
            this.widgets.add(this.rightActionButton);
            this.removeButton.setPositionAndLabel(this.left + this.gridWidth + (this.width - this.gridWidth) / 2 + MenuButton.maxWidth / 2 - 4, this.top + this.height - MenuButton.defaultWidth / 2 - 5, null, this.removeButton.label);
            this.sellButton.setPositionAndLabel(this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - MenuButton.maxWidth / 2 + 4 + 5, this.top + this.height - MenuButton.defaultWidth / 2 - 5, null, this.sellButton.label);
            int nameWidth = Font.textFont.measure(this.leftParty.name);
            // The Offer button goes just right of the player's name, drawn with the avatar sprite
            // at half height.
            int strWidth = this.originX + nameWidth + 13;
            int strHeight = this.originY + 4;
            this.offerButton.setPositionAndLabel(strWidth, strHeight, new AnimatedSprite(Layout.avatars[1], ImageHolder.scaledWidth(Layout.avatars[1].image), ImageHolder.scaledHeight(Layout.avatars[1].image) / 2), "");
            this.widgets.add(this.offerButton);
            this.resetButtonStates();
        }
        // One static slot per offer position, eight in all.
        CraftWindow.slots = new InventoryItem[this.slotPositions.length];
        // The window title reuses the Sell text.
        this.title = Strings.textSell;
        if (!GameState2.touchMode) {
            this.rightButton = this.backButton18;
            this.leftButton = this.confirmButton17;
        }
        this.bottomRightButton = this.confirmButton17;
        this.bottomCenterButton = this.cancelButton9;
        this.bottomLeftButton = this.backButton18;
    }

    private void resetButtonStates() {
        // Every widget is cast to MenuButton, so the list must hold only buttons.
        for (int i = 0; i < this.widgets.size(); ++i) {
            ((MenuButton)this.widgets.get(i)).indentLevel = 1;
        }
    }

    public final void onPointerDown(int command, int tag) {
        switch (command) {
            case -1: {
                // Back returns two screens up, or to the world screen, then sends message type 5,
                // the same type Remove sends.
                if (this.previousScreen != null) {
                    this.previousScreen.switchTo(this.previousScreen.previousScreen);
                } else {
                    GameState2.worldScreen.enter();
                }
                NetworkClient.getInstance().send((byte)5, (short)0, (byte)0, 1, "");
                break;
            }
            case 0: {
                if (this.selectedItem != null) {
                    // Items of type 3, or items already on offer, are sent at once with count 1;
                    // otherwise a confirm dialog opens whose OK carries command 3 with tag 1.
                    if (this.selectedItem.itemType == 3 || this.containsItem(this.selectedItem)) {
                        NetworkClient.getInstance().send((byte)1, this.selectedItem.typeId, this.selectedItem.itemType, 1, "");
                        break;
                    }
                    this.inputDialog.showMessage(Strings.titleConfirm, new MenuButton(Strings.textConfirmOk, 3, 1, this), true, Strings.textDismiss);
                    GameState2.activeDialog = this.inputDialog;
                    break;
                }
                break;
            }
            case 1: {
                NetworkClient.getInstance().send((byte)3, (short)0, (byte)0, 1, "");
                break;
            }
            case 2: {
                // Tag 0 marks this prompt, whose amount is later sent with item type 6 and id 0.
                this.inputDialog.showMessage(Strings.titleAmount, new MenuButton(Strings.textConfirmOk, 3, 0, this), true, Strings.textRightAction);
                GameState2.activeDialog = this.inputDialog;
                break;
            }
            case 3: {
                int count;
                try {
                    // Non-numeric or blank text falls into the catch and becomes 0, and negatives
                    // clamp to 0: "abc" gives 0, "−5" gives 0, "12" gives 12.
                    count = Integer.parseInt(this.inputDialog.singleItem.getText());
                    if (count < 0) {
                        count = 0;
                    }
                }
                catch (Exception e) {
                    count = 0;
                }
                if (tag == 0) {
                    NetworkClient.getInstance().send((byte)1, (short)0, (byte)6, count, "");
                } else if (tag == 1) {
                    // Tag 1 reads selectedItem, which case 0 checked was non-null when it opened
                    // the dialog.
                    NetworkClient.getInstance().send((byte)1, this.selectedItem.typeId, this.selectedItem.itemType, count, "");
                }
                GameState2.closeDialog();
                this.inputDialog = new OptionDialog();
                break;
            }
            case 4: {
                NetworkClient.getInstance().send((byte)4, (short)0, (byte)0, 1, "");
                break;
            }
            case 5: {
                NetworkClient.getInstance().send((byte)5, (short)0, (byte)0, 1, "");
                if (this.previousScreen != null) {
                    this.previousScreen.switchTo(this.previousScreen.previousScreen);
                    break;
                }
                GameState2.worldScreen.enter();
                break;
            }
            case 6: {
                this.inputDialog.showMessage(Strings.titleAmountPrompt, new MenuButton(Strings.textOk, 7, this), false, Strings.textOffer);
                GameState2.activeDialog = this.inputDialog;
                break;
            }
            case 7: {
                String text = this.inputDialog.singleItem.getText();
                // Null or empty text sends nothing; otherwise it goes out as message type 2 and
                // becomes the player's bubble on the next update.
                if (text != null && text.length() > 0) {
                    NetworkClient.getInstance().send((byte)2, (short)0, (byte)0, 1, text);
                    this.leftParty.pendingText = text;
                }
                GameState2.closeDialog();
                this.inputDialog = new OptionDialog();
                break;
            }
            case 8: {
                ObjectList li = new ObjectList();
                // The label is restored because update clears it in touch mode while the list
                // panel is closed.
                this.offerButton.label = Strings.textOffer;
                li.add(this.offerButton);
                // Options depend on the player's tradeState: 0 gives both action buttons, 1 gives
                // Sell and Remove, 2 gives Remove only.
                if (this.leftParty.tradeState == 0) {
                    li.add(this.rightActionButton);
                    li.add(this.leftActionButton);
                } else if (this.leftParty.tradeState == 1) {
                    li.add(this.sellButton);
                    li.add(this.removeButton);
                } else if (this.leftParty.tradeState == 2) {
                    li.add(this.removeButton);
                }
                GameState2.listPanel.open(li, 2, Strings.titleOptions);
                break;
            }
        }
    }

    public final void drawOverlay(Graphics2 g) {
        Font.textFont.draw(g, this.leftParty.name, this.slotPositions8[0][0], this.slotPositions8[0][1], 0);
        // The coin icon is centred by half its width, and the gold text starts just past it.
        InterfaceRenderer.anim15.drawFrame(0, this.slotPositions8[1][0] + InterfaceRenderer.anim15.width / 2, this.slotPositions8[1][1] + 5, 0, 3, g);
        Font.smallFont.draw(g, InterfaceRenderer.formatDecimal(this.leftParty.gold), this.slotPositions8[1][0] + InterfaceRenderer.anim15.width + 1, this.slotPositions8[1][1], 0);
        Font.textFont.draw(g, this.rightParty.name, this.slotPositions8[2][0], this.slotPositions8[2][1], 0);
        InterfaceRenderer.anim15.drawFrame(0, this.slotPositions8[3][0] + InterfaceRenderer.anim15.width / 2, this.slotPositions8[3][1] + 5, 0, 3, g);
        Font.smallFont.draw(g, InterfaceRenderer.formatDecimal(this.rightParty.gold), this.slotPositions8[3][0] + InterfaceRenderer.anim15.width + 1, this.slotPositions8[3][1], 0);
        // tradeState above 0 draws a frame 2 pixels around the party's row; state 2 adds a second
        // frame 1 pixel further out.
        if (this.leftParty.tradeState > 0) {
            g.setColor(-65536);
            // Shift binds looser than +, so this is (cellSize + 2) × 4, the width of four cells
            // with their gaps.
            g.drawRect(this.originX - 2, this.originY - 2 + 15, (this.cellSize + 2 << 2) + 4, this.cellSize + 4);
        }
        if (this.leftParty.tradeState == 2) {
            g.setColor(-16776961);
            g.drawRect(this.originX - 3, this.originY - 3 + 15, (this.cellSize + 2 << 2) + 6, this.cellSize + 6);
        }
        if (this.rightParty.tradeState > 0) {
            g.setColor(-65536);
            // The right frame's y matches slot row 1: originY + 15 + (30 + cellSize).
            g.drawRect(this.originX - 2, this.originY - 2 + 45 + this.cellSize, (this.cellSize + 2 << 2) + 4, this.cellSize + 4);
        }
        if (this.rightParty.tradeState == 2) {
            g.setColor(-16776961);
            g.drawRect(this.originX - 3, this.originY - 3 + 45 + this.cellSize, (this.cellSize + 2 << 2) + 6, this.cellSize + 6);
        }
    }

    public final void drawSlots(Graphics2 g) {
        for (int i = 0; i < this.slotPositions.length; ++i) {
            // Empty frames are drawn for all eight slots first, so offers render on top.
            InterfaceRenderer.drawTabPanel(g, this.slotPositions[i][0], this.slotPositions[i][1], this.cellSize, this.cellSize, (byte)1, 3);
        }
        for (int j = 0; j < this.leftParty.offers.size(); ++j) {
            InventoryItem slot = (InventoryItem)this.leftParty.offers.get(j);
            // Type-3 items get a badge drawn under the icon.
            if (slot.itemType == 3) {
                slot.drawBadge(g, this.slotPositions[j][0] + this.cellSize / 2, this.slotPositions[j][1] + this.cellSize / 2, this.cellSize);
            }
            slot.drawIcon(g, this.slotPositions[j][0] + this.cellSize / 2, this.slotPositions[j][1] + this.cellSize / 2, this.cellSize);
        }
        for (int j = 0; j < this.rightParty.offers.size(); ++j) {
            InventoryItem slot = (InventoryItem)this.rightParty.offers.get(j);
            if (slot.itemType == 3) {
                // Right-party offers fill slots from index 4.
                slot.drawBadge(g, this.slotPositions[j + 4][0] + this.cellSize / 2, this.slotPositions[j + 4][1] + this.cellSize / 2, this.cellSize);
            }
            slot.drawIcon(g, this.slotPositions[j + 4][0] + this.cellSize / 2, this.slotPositions[j + 4][1] + this.cellSize / 2, this.cellSize);
        }
        if (this.phase == 1) {
            // In phase 1 the selected slot gets a one-pixel inner outline, plus a second one
            // unless hideCursor is set.
            for (int j = 0; j < this.slotPositions.length; ++j) {
                if (this.selectedIndex != j) continue;
                g.setColor(-1);
                g.drawRect(this.slotPositions[j][0] + 1, this.slotPositions[j][1] + 1, this.cellSize - 2, this.cellSize - 2);
                if (GameState2.hideCursor) continue;
                g.drawRect(this.slotPositions[j][0] + 2, this.slotPositions[j][1] + 2, this.cellSize - 4, this.cellSize - 4);
            }
        }
    }

    public final void drawForeground(Graphics2 g) {
        if (this.leftParty.bubble != null) {
            this.leftParty.bubble.draw(g);
        }
        if (this.rightParty.bubble != null) {
            this.rightParty.bubble.draw(g);
        }
    }

    public final void drawSlotHighlight(Graphics2 g, int x, int y, InventoryItem i) {
        // Only items the player already offers are marked; the first call only loads the icon, and
        // drawing starts on later calls.
        if (this.containsItem(i)) {
            if (InterfaceRenderer.uiSprite14 == null) {
                InterfaceRenderer.uiSprite14 = ImageHolder.fromResource("/interface/icontrade2.png");
            } else {
                g.drawImage(InterfaceRenderer.uiSprite14, x, y, 36);
            }
        }
    }

    public final void update() {
        super.update();
        // Both bubbles are refreshed every update, so each new pendingText appears promptly.
        this.updateBubble(this.leftParty);
        this.updateBubble(this.rightParty);
        // In touch mode the Offer label is blanked whenever the options list is closed, so the
        // button shows only its sprite.
        if (GameState2.touchMode && !GameState2.listPanel.active && this.offerButton.label.length() > 0) {
            this.offerButton.label = "";
        }
    }

    public final void handleKeys() {
        // Keys 0 and 2 step back and forward by one, and keys 1 and 3 by a row; only moves that
        // set changed trigger refreshSelection.
        boolean changed = false;
        if (this.phase == 0) {
            if (GameState2.isKeyPressed(0)) {
                // This can go below 0; refreshSelection clamps it in phase 0.
                --this.selectedIndex;
                GameState2.releaseKey(0);
                changed = true;
            } else if (GameState2.isKeyPressed(2)) {
                // Moving forward from the last grid column or the last unit jumps to offer slot 0
                // in phase 1.
                if (this.selectedIndex % this.columns == this.columns - 1 || this.selectedIndex >= PlayerUnit.units.size() - 1) {
                    this.phase = 1;
                    this.selectedIndex = 0;
                } else {
                    ++this.selectedIndex;
                }
                GameState2.releaseKey(2);
                changed = true;
            } else if (GameState2.isKeyPressed(1)) {
                if (this.selectedIndex >= this.columns) {
                    this.selectedIndex -= this.columns;
                }
                GameState2.releaseKey(1);
                changed = true;
            } else if (GameState2.isKeyPressed(3)) {
                if (this.selectedIndex < PlayerUnit.units.size() - this.columns) {
                    this.selectedIndex += this.columns;
                }
                GameState2.releaseKey(3);
                changed = true;
            }
        } else if (this.phase == 1) {
            if (GameState2.isKeyPressed(0)) {
                // Stepping back from column 0 of the offer rows returns to the grid at index 0.
                if (this.selectedIndex % 4 == 0) {
                    this.phase = 0;
                    this.selectedIndex = 0;
                } else {
                    --this.selectedIndex;
                }
                GameState2.releaseKey(0);
                changed = true;
            } else if (GameState2.isKeyPressed(2)) {
                // Forward stays within the four columns, and changed is set only when the index
                // moves.
                if (this.selectedIndex % 4 < 3) {
                    ++this.selectedIndex;
                    changed = true;
                }
                GameState2.releaseKey(2);
            } else if (GameState2.isKeyPressed(1)) {
                // Keys 1 and 3 switch between rows 0–3 and 4–7, e.g. 6 becomes 2.
                if (this.selectedIndex >= 4) {
                    this.selectedIndex -= 4;
                }
                GameState2.releaseKey(1);
                changed = true;
            } else if (GameState2.isKeyPressed(3)) {
                if (this.selectedIndex < 4) {
                    this.selectedIndex += 4;
                }
                GameState2.releaseKey(3);
                changed = true;
            }
        }
        if (changed) {
            this.refreshSelection();
        }
        super.handleKeys();
        this.handleSoftKeys();
    }

    public final void handleTouch() {
        // A touch outside the grid selects the first offer slot it hits in phase 1; a touch inside
        // only sets phase 0 before the base class handles it.
        if (!GameState2.isPointerInSlot(this.gridX, this.gridY, this.gridWidth, this.gridHeight)) {
            for (int i = 0; i < this.slotPositions.length; ++i) {
                if (!GameState2.isPointerInSlot(this.slotPositions[i][0], this.slotPositions[i][1], this.cellSize, this.cellSize)) continue;
                this.phase = 1;
                this.selectedIndex = i;
                this.refreshSelection();
                break;
            }
        } else {
            this.phase = 0;
        }
        super.handleTouch();
    }

    public final void refreshSelection() {
        this.confirmPending = false;
        if (this.phase == 0) {
            // Clamps the index to the unit list, then scrolls the selected row toward mid-view,
            // e.g. (12/5 + 1) × 30 − 200/2 = −10.
            this.selectedIndex = InterfaceRenderer.clampIndex(this.selectedIndex, PlayerUnit.units.size() - 1, false);
            if (!GameState2.touchMode) {
                this.scroller.scrollTo((this.selectedIndex / this.columns + 1) * this.cellSize - this.height / 2);
            }
        }
        // With an empty unit list the index can end negative, and the button list is then left as
        // it is.
        if (this.selectedIndex >= 0) {
            this.setWidgets(this.buildSelection());
        }
    }

    public final ObjectList buildSelection() {
        ObjectList li = null;
        if (this.phase == 0) {
            // If the entry is null, selectedItem keeps its previous value.
            InventoryItem cell = (InventoryItem)PlayerUnit.units.get(this.selectedIndex);
            if (cell != null) {
                this.selectedItem = cell;
            }
            if (this.selectedItem != null) {
                this.confirmButton17.label = Strings.textConfirm;
                if (this.containsItem(this.selectedItem)) {
                    // The confirm button reads Withdraw for an item already on offer, matching
                    // onPointerDown sending it straight back.
                    this.confirmButton17.label = Strings.textWithdraw;
                }
                li = InventoryItem.createStartingItems();
            }
        } else if (this.phase == 1) {
            // Phase 1 selects the offer under the cursor, or nothing for an empty slot, and
            // returns null, so no item buttons are built.
            this.selectedItem = null;
            if (this.selectedIndex < 4) {
                if (this.selectedIndex < this.leftParty.offers.size()) {
                    InventoryItem cell = (InventoryItem)this.leftParty.offers.get(this.selectedIndex);
                    if (cell != null) {
                        this.selectedItem = cell;
                    }
                }
            } else if (this.selectedIndex < 8 && this.selectedIndex - 4 < this.rightParty.offers.size()) {
                InventoryItem cell = (InventoryItem)this.rightParty.offers.get(this.selectedIndex - 4);
                if (cell != null) {
                    this.selectedItem = cell;
                }
            }
        }
        return li;
    }

    public final void setWidgets(ObjectList li) {
        this.leftButton = null;
        this.centerButton = null;
        // Clears both soft keys and the widgets before rebuilding.
        this.widgets.clear();
        if (li != null) {
            if (GameState2.touchMode) {
                // In touch mode the given list becomes the widget list itself, with its first two
                // buttons positioned at slots 1 and 2.
                this.widgets = li;
                for (int i = 0; i < this.widgets.size(); ++i) {
                    MenuButton unit = (MenuButton)this.widgets.get(i);
                    if (i == 0) {
                        unit = InterfaceRenderer.positionButton(unit, 1);
                    }
                    if (i != 1) continue;
                    InterfaceRenderer.positionButton(unit, 2);
                }
            } else {
                for (int i = 0; i < li.size(); ++i) {
                    MenuButton but = (MenuButton)li.get(i);
                    if (i == 0) {
                        this.centerButton = but;
                    }
                    if (i != 1) continue;
                    this.leftButton = but;
                }
            }
        }
        // Fixed buttons follow the same tradeState rule as the options list.
        if (GameState2.touchMode) {
            this.widgets.add(this.backButton18);
            this.widgets.add(this.offerButton);
            if (this.leftParty.tradeState == 0) {
                this.widgets.add(this.leftActionButton);
                this.widgets.add(this.rightActionButton);
            } else if (this.leftParty.tradeState == 1) {
                this.widgets.add(this.sellButton);
                this.widgets.add(this.removeButton);
            } else if (this.leftParty.tradeState == 2) {
                this.widgets.add(this.removeButton);
            }
        } else {
            this.rightButton = this.backButton18;
            // In key mode the left soft key ends up as Cancel, whatever button the list put there.
            this.leftButton = this.cancelButton9;
        }
        this.resetButtonStates();
    }

    public final boolean hasItem(short id, byte type) {
        // Reports false for every id and type.
        return false;
    }

    public final void consumeItems() {
        // Called after items change: clears the pending confirm and rebuilds the selection.
        this.confirmPending = false;
        this.refreshSelection();
    }

    public final void advanceState() {
    }

    private boolean containsItem(InventoryItem i) {
        // Matches on typeId and itemType against the player's offers only; empty offers give
        // false.
        for (int j = 0; j < this.leftParty.offers.size(); ++j) {
            InventoryItem k = (InventoryItem)this.leftParty.offers.get(j);
            if (k.typeId != i.typeId || k.itemType != i.itemType) continue;
            return true;
        }
        return false;
    }

    public final void resetButtons() {
        for (int i = 0; i < this.widgets.size(); ++i) {
            MenuButton unit = (MenuButton)this.widgets.get(i);
            if (unit == this.backButton18) continue;
            this.widgets.remove(unit);
            // After a removal the next button shifts into this index, so stepping back keeps it
            // from being skipped.
            --i;
        }
        // Back stays, with Sell and Remove after it, plus Offer in touch mode.
        this.widgets.add(this.sellButton);
        this.widgets.add(this.removeButton);
        if (GameState2.touchMode) {
            this.widgets.add(this.offerButton);
        }
        this.resetButtonStates();
    }

    public final void resetTradeButtons() {
        for (int i = 0; i < this.widgets.size(); ++i) {
            MenuButton unit = (MenuButton)this.widgets.get(i);
            if (unit == this.backButton18) continue;
            this.widgets.remove(unit);
            --i;
        }
        // Remove alone is centred under the offer area.
        this.removeButton.setPositionAndLabel(this.left + this.gridWidth + (this.width - this.gridWidth) / 2, this.top + this.height - MenuButton.defaultWidth / 2 - 5, null, this.removeButton.label);
        this.widgets.add(this.removeButton);
        if (GameState2.touchMode) {
            this.widgets.add(this.offerButton);
        }
        this.resetButtonStates();
    }

    private void updateBubble(Actor2 o) {
        // pendingText is used once: the bubble is created on demand, given the text and placed 5
        // pixels above the party's name anchor, shifted right by half its width.
        if (o.pendingText != null) {
            String text = o.pendingText;
            if (o.bubble == null) {
                o.bubble = new Bubble();
            }
            o.bubble.setText(text, true);
            if (o == this.leftParty) {
                o.bubble.setPosition(this.originX + o.bubble.width / 2, this.slotPositions8[0][1] - 5);
            } else {
                o.bubble.setPosition(this.originX + o.bubble.width / 2, this.slotPositions8[2][1] - 5);
            }
            o.pendingText = null;
        }
        // A finished bubble is dropped so drawForeground stops drawing it.
        if (o.bubble != null && o.bubble.isFinished()) {
            o.bubble = null;
        }
    }

    public final void openPopup() {
        if (this.phase == 0) {
            // Phase 0 places the popup just below the selected grid row, converted to screen y by
            // the scroll offset.
            this.placePopup(this.selectedItem, this.gridX, this.gridY + (this.selectedIndex / this.columns + 1) * this.cellSize - this.scroller.offset + 4);
        } else if (this.phase == 1) {
            // Phase 1 aligns the popup to the grid's right edge at the offer row's y; selectedItem
            // must be non-null, since its width is read.
            this.placePopup(this.selectedItem, this.gridX + this.gridWidth - this.selectedItem.width, this.gridY + 15 + this.selectedIndex / 4 * (30 + this.cellSize) - this.scroller.offset + 4);
        }
    }

    public final void drawItemOverlay(Graphics2 gfx, InventoryItem item, int x, int y) {
        // Items with a non-zero mark get a cell-sized overlay from the sprite's top-left corner.
        if (item.marked != 0) {
            gfx.drawRegion(InterfaceRenderer.uiSprite05, 0, 0, this.cellSize, this.cellSize, 0, x, y, 3);
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Drops the static instance; the static block registers class id 21.
        instance28 = null;
    }

    static {
        Static.regClass(21);
        cinitclone();
    }
}
