/*
 * Runs a two-party trade screen: the player's unit grid from ArmyPanel sits on the left, and to
 * its right are four offer slots for the local player (myOffer) and four for the partner
 * (partnerOffer), each row with a name above it and a gold total below it. layoutSlots must run
 * first, because it builds the slot coordinates, the scroll bar, both Actor records and every
 * button. Input moves a cursor in one of two modes held in cursorHidden (0 grid, 1 trade slots),
 * and clampSelection then rebuilds selectedUnit and the button set. onPointerPressed sends trade
 * commands through NetworkSender or opens a ChoiceDialog whose answer button comes back as command
 * 3 or 7, and myOffer.tradeState decides which action buttons are shown.
 */
package game4;

public final class TradeScreen extends ArmyPanel {
    /**
     * Local player's side of the trade: its name, gold, tradeState, tradeItems and pendingText
     * feed the drawing and button code.
     */
    public Actor myOffer;
    /**
     * Partner's side, drawn in slots 4 to 7 and at the lower name and gold anchors.
     */
    public Actor partnerOffer;
    /**
     * Four label anchors at originX: [0] own name, [1] own gold, [2] partner name, [3] partner
     * gold.
     */
    private int[][] slotPositions;
    private UiButton cancelButton2;
    private UiButton confirmButton3;
    private UiButton removeButton;
    private UiButton nameButton;
    private UiButton clearButton;
    private UiButton closeButton;
    /**
     * Replaced with a fresh instance after each prompt is answered, so typed text does not carry
     * into the next prompt.
     */
    private ChoiceDialog promptDialog;
    /**
     * Top-left of the offer area to the right of the grid; originY equals gridTop.
     */
    private int originX;
    private int originY;
    public static TradeScreen instance2;

    public TradeScreen() {
        super((byte) 6, 1);
    }

    /**
     * Lays out the screen and creates its members, and every other method relies on this having
     * run. cellSize is capped so that eight cells fit in width minus 30 (width 230 with cellSize
     * 30 gives 240 > 200, so cellSize becomes 25), and gridWidth is trimmed down to whole cells.
     */
    @Override
    public final void layoutSlots(byte slotInfo, int slotCount) {
        if (cellSize * 8 > width - 30) {
            cellSize = (width - 30) / 8;
        }
        gridWidth -= gridWidth % cellSize;
        // Centre of the space right of the grid, moved left so the four-wide slot rows sit around
        // it; with cellSize 25 the shift is 2*27-5 = 49.
        originX = left + gridWidth + ((width - gridWidth) / 2) - (((cellSize + 2) << 1) - 5);
        originY = gridTop;
        boolean placed = true;
        slotPositions = new int[4][2];
        slotPositions[0][0] = originX;
        slotPositions[0][1] = originY;
        slotPositions[1][0] = originX;
        // Own gold sits just under the own slot row (which spans originY+15 to
        // originY+15+cellSize), the partner name 12 pixels below that, and the partner gold under
        // the partner row.
        slotPositions[1][1] = originY + 18 + cellSize + 1;
        slotPositions[2][0] = originX;
        slotPositions[2][1] = originY + 18 + cellSize + 13;
        slotPositions[3][0] = originX;
        slotPositions[3][1] = originY + 18 + cellSize + 15 + cellSize + 18;
        placed = true;
        slots = new int[8][2];
        // Four slots per row, with indices 0-3 for the own offer and 4-7 for the partner; rows are
        // 30+cellSize apart, so with cellSize 25 slot 5 is at (originX+27, originY+70).
        for (int i = 0; i < slots.length; i++) {
            slots[i][0] = originX + ((i % 4) * (cellSize + 2));
            slots[i][1] = originY + 15 + ((i / 4) * ((30 + cellSize)));
        }
        columns = gridWidth / cellSize;
        // The scroll range covers the rows needed for Player.killGoal cells: killGoal 20 with 5
        // columns gives (19/5)+1 = 4 rows, so 4*cellSize minus gridHeight.
        int maxScroll = (((Player.killGoal - 1) / columns) + 1) * cellSize - gridHeight;
        scroll = new ScrollBar(gridLeft, gridTop, gridWidth, gridHeight, maxScroll, true);
        myOffer = new Actor();
        myOffer.name = PlayScene.localPlayer.name;
        // Names longer than 12 characters are cut to their first 8 plus "...".
        if (myOffer.name.length() > 12) {
            myOffer.name = PlayScene.localPlayer.name.substring(0, 8) + "...";
        }
        partnerOffer = new Actor();
        promptDialog = new ChoiceDialog();
        // Command ids are 0 offer/withdraw, 1 confirmButton3, 2 cancelButton2, 4 removeButton, 5
        // clearButton, 6 nameButton, 8 closeButton and -1 back, the cases onPointerPressed
        // switches on.
        firstButton = new UiButton(Strings.offerLabel, 0, this);
        confirmButton3 = new UiButton(Strings.confirmLabel, 1, this);
        cancelButton2 = new UiButton(Strings.cancelLabel, 2, this);
        removeButton = new UiButton(Strings.tradeLabel, 4, this);
        clearButton = new UiButton(Strings.clearLabel, 5, this);
        nameButton = new UiButton(Strings.nameLabel, 6, this);
        closeButton = new UiButton(Strings.closeLabel, 8, this);
        backButton = new UiButton(Strings.backLabel, -1, this);
        // In touch mode the action buttons get fixed spots along the bottom of the offer area, and
        // the name button sits just right of the drawn own name.
        if (GameState.touchMode) {
            backButton.setPlacement(left + width - 15, (top - 15) + 10 + 8, MenuPanel.buttonPrimary, "");
            confirmButton3.setPlacement(((left + gridWidth) + ((width - gridWidth) / 2)) - 4 + (UiButton.defaultWidth / 2) + 7, (top + height) - (UiButton.compactWidth / 2) - 5, (AnimatedSprite) null, confirmButton3.label);
            cancelButton2.setPlacement(((left + gridWidth) + ((width - gridWidth) / 2)) - (UiButton.defaultWidth / 2) + 4 + 7, (top + height) - (UiButton.compactWidth / 2) - 5, (AnimatedSprite) null, cancelButton2.label);
            widgets.add(confirmButton3);
            widgets.add(cancelButton2);
            clearButton.setPlacement(((left + gridWidth) + ((width - gridWidth) / 2)) + (UiButton.defaultWidth / 2) - 4, (top + height) - (UiButton.compactWidth / 2) - 5, (AnimatedSprite) null, clearButton.label);
            removeButton.setPlacement(((left + gridWidth) + ((width - gridWidth) / 2)) - (UiButton.defaultWidth / 2) + 4 + 5, (top + height) - (UiButton.compactWidth / 2) - 5, (AnimatedSprite) null, removeButton.label);
            int labelWidth = Fonts.main.stringWidth(myOffer.name);
            nameButton.setPlacement((originX + labelWidth) + 8 + 5, originY + 4, new AnimatedSprite(Hud.iconImages[1], TileImage.getTileWidth(Hud.iconImages[1].image), TileImage.getTileHeight(Hud.iconImages[1].image) / 2), "");
            widgets.add(nameButton);
            markButtons();
        }
        // One unit entry per trade slot.
        units = new Item[slots.length];
        title = Strings.tradeLabel;
        // Without touch, back and offer go onto the soft keys.
        if (!GameState.touchMode) {
            rightButton = backButton;
            leftButton = firstButton;
        }
        menuButton = firstButton;
        confirmButton = closeButton;
        altButton = backButton;
    }

    /**
     * Gives every current widget shrinkLevel 1; it is called after each change to the widget list
     * so that new buttons get it too.
     */
    private void markButtons() {
        for (int i = 0; i < widgets.size(); i++) {
            ((UiButton) widgets.get(i)).shrinkLevel = 1;
        }
    }

    /**
     * Dispatches on the ids set in layoutSlots plus 3 and 7, the ids given to the dialog buttons
     * built here; for 3, value tells which prompt is being answered.
     */
    @Override
    public final void onPointerPressed(int commandId, int value) {
        switch (commandId) {
            case -1:
                // Back leaves the screen, to the parent's previous screen when there is a parent,
                // and also sends trade command 5, the same command clearButton sends.
                if (parent != null) {
                    parent.openFrom(parent.previous);
                } else {
                    GameState.mainScreen.show();
                }
                NetworkSender.getInstance().sendTradeCommand((byte) 5, (short) 0, (byte) 0, 1, "");
                return;
            case 0:
                if (selectedUnit != null) {
                    // Kind 3 units and units already in the offer send command 1 with count 1
                    // straight away; any other unit first asks for a quantity, which is answered
                    // as command 3 with value 1.
                    if (selectedUnit.kind == 3 || isInOffer(selectedUnit)) {
                        NetworkSender.getInstance().sendTradeCommand((byte) 1, selectedUnit.baseId, selectedUnit.kind, 1, "");
                        return;
                    } else {
                        promptDialog.showMessage(Strings.quantityPrompt, new UiButton(Strings.okLabel, 3, 1, this), true, Strings.quantityTitle);
                        GameState.activeDialog = promptDialog;
                        return;
                    }
                }
                return;
            case 1:
                NetworkSender.getInstance().sendTradeCommand((byte) 3, (short) 0, (byte) 0, 1, "");
                return;
            case 2:
                // Opens the amount prompt, whose OK answers as command 3 with value 0.
                promptDialog.showMessage(Strings.amountPrompt, new UiButton(Strings.okLabel, 3, 0, this), true, Strings.cancelLabel);
                GameState.activeDialog = promptDialog;
                return;
            case 3:
                // Text that is not a number, or a negative number, becomes 0, so a count sent
                // below is never negative.
                int count = 0;
                try {
                    count = Integer.parseInt(promptDialog.okButton.getText());
                    if (count < 0) {
                        count = 0;
                    }
                } catch (Exception exception) {
                    count = 0;
                }
                // Value 0 sends the count with id 0 and kind 6, and value 1 sends it for the
                // selected unit.
                if (value == 0) {
                    NetworkSender.getInstance().sendTradeCommand((byte) 1, (short) 0, (byte) 6, count, "");
                } else if (value == 1) {
                    NetworkSender.getInstance().sendTradeCommand((byte) 1, selectedUnit.baseId, selectedUnit.kind, count, "");
                }
                GameState.closeDialog();
                promptDialog = new ChoiceDialog();
                return;
            case 4:
                NetworkSender.getInstance().sendTradeCommand((byte) 4, (short) 0, (byte) 0, 1, "");
                return;
            case 5:
                NetworkSender.getInstance().sendTradeCommand((byte) 5, (short) 0, (byte) 0, 1, "");
                // Command 5 is sent before the screen is left.
                if (parent != null) {
                    parent.openFrom(parent.previous);
                    return;
                } else {
                    GameState.mainScreen.show();
                    return;
                }
            case 6:
                promptDialog.showMessage(Strings.messagePrompt, new UiButton(Strings.sendLabel, 7, this), false, Strings.nameLabel);
                GameState.activeDialog = promptDialog;
                return;
            case 7:
                // Null or empty text sends nothing; otherwise the text goes out as command 2 and
                // is queued in pendingText, which reset turns into a tooltip above the own name.
                String name = promptDialog.okButton.getText();
                if (name != null && name.length() > 0) {
                    NetworkSender.getInstance().sendTradeCommand((byte) 2, (short) 0, (byte) 0, 1, name);
                    myOffer.pendingText = name;
                }
                GameState.closeDialog();
                promptDialog = new ChoiceDialog();
                return;
            case 8:
                // Builds the popup from nameButton plus the same state-dependent buttons
                // setWidgets adds: state 0 gives cancel and confirm, 1 gives remove and clear, 2
                // gives clear only, and any other state gives the name button alone.
                ObjectList buttons = new ObjectList();
                // reset clears this label again once the popup is hidden.
                nameButton.label = Strings.nameLabel;
                buttons.add(nameButton);
                if (myOffer.tradeState == 0) {
                    buttons.add(cancelButton2);
                    buttons.add(confirmButton3);
                } else if (myOffer.tradeState == 1) {
                    buttons.add(removeButton);
                    buttons.add(clearButton);
                } else if (myOffer.tradeState == 2) {
                    buttons.add(clearButton);
                }
                GameState.popupMenu.show(buttons, 2, Strings.optionsTitle);
                return;
            default:
                return;
        }
    }

    /**
     * Draws both names and gold totals at the slotPositions anchors, then frames each offer row by
     * its tradeState: any value above 0 draws one rectangle 2 pixels outside the row, and exactly
     * 2 adds a second rectangle 3 pixels outside in another colour.
     */
    @Override
    public final void drawBackground(ScreenGraphics g) {
        Fonts.main.drawString(g, myOffer.name, slotPositions[0][0], slotPositions[0][1], 0);
        Draw.goldAnim.drawFrame(0, slotPositions[1][0] + (Draw.goldAnim.width / 2), slotPositions[1][1] + 5, 0, 3, g);
        Fonts.number.drawString(g, Draw.formatDecimal(myOffer.gold), (slotPositions[1][0] + Draw.goldAnim.width) + 1, slotPositions[1][1], 0);
        Fonts.main.drawString(g, partnerOffer.name, slotPositions[2][0], slotPositions[2][1], 0);
        Draw.goldAnim.drawFrame(0, slotPositions[3][0] + (Draw.goldAnim.width / 2), slotPositions[3][1] + 5, 0, 3, g);
        Fonts.number.drawString(g, Draw.formatDecimal(partnerOffer.gold), (slotPositions[3][0] + Draw.goldAnim.width) + 1, slotPositions[3][1], 0);
        if (myOffer.tradeState > 0) {
            g.setColor(-65536);
            // The width is four cells of cellSize+2 plus the margin, and adding 15 to y reaches
            // slot row 0.
            g.drawRect(originX - 2, (originY - 2) + 15, ((cellSize + 2) << 2) + 4, cellSize + 4);
        }
        if (myOffer.tradeState == 2) {
            g.setColor(-16776961);
            g.drawRect(originX - 3, (originY - 3) + 15, ((cellSize + 2) << 2) + 6, cellSize + 6);
        }
        if (partnerOffer.tradeState > 0) {
            g.setColor(-65536);
            // The partner frame uses originY+45+cellSize, which is the y of slot row 1 (15 + 30 +
            // cellSize).
            g.drawRect(originX - 2, ((originY - 2) + 45) + cellSize, ((cellSize + 2) << 2) + 4, cellSize + 4);
        }
        if (partnerOffer.tradeState == 2) {
            g.setColor(-16776961);
            g.drawRect(originX - 3, ((originY - 3) + 45) + cellSize, ((cellSize + 2) << 2) + 6, cellSize + 6);
        }
    }

    /**
     * Draws any live tooltip of either side; applyPendingText creates and drops them.
     */
    @Override
    public final void drawForeground(ScreenGraphics g) {
        if (myOffer.tooltip != null) {
            myOffer.tooltip.renderHudFrame(g);
        }
        if (partnerOffer.tooltip != null) {
            partnerOffer.tooltip.renderHudFrame(g);
        }
    }

    /**
     * Marks grid units that are in the own offer with a badge. The image is loaded when first
     * needed and that call returns without drawing, so the badge appears from the next draw.
     */
    @Override
    public final void drawUnitOverlay(ScreenGraphics g, int x, int y, Item unit) {
        if (isInOffer(unit)) {
            if (Draw.badgeSprite == null) {
                Draw.badgeSprite = TileImage.loadFromResource("/interface/icontrade2.png");
                return;
            }
            g.drawImage(Draw.badgeSprite, x, y, 36);
        }
    }

    /**
     * Units with a non-zero targetType get the top-left cellSize square of the coin sprite.
     */
    @Override
    public final void drawUnitBadge(ScreenGraphics g, Item unit, int x, int y) {
        if (unit.targetType != 0) {
            g.drawRegion(Draw.coinSprite, 0, 0, cellSize, cellSize, 0, x, y, 3);
        }
    }

    /**
     * Turns queued texts into tooltips for both sides on each call and, in touch mode, clears the
     * name label set by command 8 once the popup menu is closed.
     */
    @Override
    public final void reset() {
        super.reset();
        applyPendingText(myOffer);
        applyPendingText(partnerOffer);
        if (GameState.touchMode && !GameState.popupMenu.visible && nameButton.label.length() > 0) {
            nameButton.label = "";
        }
    }

    /**
     * Keys 0 and 2 step the index by one and keys 1 and 3 step it by a row; refreshSelection
     * records any move so that clampSelection rebuilds the buttons.
     */
    @Override
    public final void handleSoftKeys() {
        boolean refreshSelection = false;
        // Grid mode: stepping right from the last column or the last unit switches to slot mode at
        // slot 0, and with 5 columns index 4 is the last column (4 % 5 = 4).
        if (cursorHidden == 0) {
            if (GameState.isKeyPressed(0)) {
                // Going below 0 is left to clampSelection.
                selectedIndex--;
                GameState.clearKeyPress(0);
                refreshSelection = true;
            } else if (GameState.isKeyPressed(2)) {
                if (selectedIndex % columns != columns - 1 && selectedIndex < Player.units.size() - 1) {
                    selectedIndex++;
                } else {
                    cursorHidden = 1;
                    selectedIndex = 0;
                }
                GameState.clearKeyPress(2);
                refreshSelection = true;
            } else if (GameState.isKeyPressed(1)) {
                if (selectedIndex >= columns) {
                    selectedIndex -= columns;
                }
                GameState.clearKeyPress(1);
                refreshSelection = true;
            } else if (GameState.isKeyPressed(3)) {
                if (selectedIndex < Player.units.size() - columns) {
                    selectedIndex += columns;
                }
                GameState.clearKeyPress(3);
                refreshSelection = true;
            }
        } else if (cursorHidden == 1) {
            if (GameState.isKeyPressed(0)) {
                if (selectedIndex % 4 == 0) {
                    cursorHidden = 0;
                    selectedIndex = 0;
                } else {
                    selectedIndex--;
                }
                GameState.clearKeyPress(0);
                refreshSelection = true;
            } else if (GameState.isKeyPressed(2)) {
                // Right stops at the fourth slot of a row and refreshes only when the index
                // changed.
                if (selectedIndex % 4 < 3) {
                    selectedIndex++;
                    refreshSelection = true;
                }
                GameState.clearKeyPress(2);
            } else if (GameState.isKeyPressed(1)) {
                if (selectedIndex >= 4) {
                    selectedIndex -= 4;
                }
                GameState.clearKeyPress(1);
                refreshSelection = true;
            } else if (GameState.isKeyPressed(3)) {
                if (selectedIndex < 4) {
                    selectedIndex += 4;
                }
                GameState.clearKeyPress(3);
                refreshSelection = true;
            }
        }
        if (refreshSelection) {
            clampSelection();
        }
        super.handleSoftKeys();
        handleActionKeys();
    }

    /**
     * A press outside the grid that lands on a slot selects that slot and switches to slot mode,
     * and a press inside the grid switches to grid mode; the parent handler then runs in both
     * cases.
     */
    @Override
    public final void handleTouchButtons() {
        if (!GameState.pointerIn(gridLeft, gridTop, gridWidth, gridHeight)) {
            for (int i = 0; i < slots.length; i++) {
                if (GameState.pointerIn(slots[i][0], slots[i][1], cellSize, cellSize)) {
                    cursorHidden = 1;
                    selectedIndex = i;
                    clampSelection();
                    break;
                }
            }
        } else {
            cursorHidden = 0;
        }
        super.handleTouchButtons();
    }

    /**
     * Drops any hold and, in grid mode, clamps the index to the last unit index through
     * Draw.clampIndex. Without touch the grid then scrolls to the selected row's bottom edge minus
     * half the height: index 12 with 5 columns, cellSize 25 and height 200 gives 3*25-100 = -25.
     */
    @Override
    public final void clampSelection() {
        holding = false;
        if (cursorHidden == 0) {
            selectedIndex = Draw.clampIndex(selectedIndex, Player.units.size() - 1, false);
            if (!GameState.touchMode) {
                scroll.scrollTo((((selectedIndex / columns) + 1) * cellSize) - (height / 2));
            }
        }
        // The button set is rebuilt only for a non-negative index.
        if (selectedIndex >= 0) {
            setWidgets(buildSelectionList());
        }
    }

    /**
     * Sets selectedUnit for the current cursor and returns the button list for it. Grid mode keeps
     * the previous selectedUnit when the entry is null, relabels the first button to withdraw when
     * the unit is already offered, and returns Item.getBagItems(). Slot mode returns null, and an
     * empty slot leaves selectedUnit null.
     */
    @Override
    public final ObjectList buildSelectionList() {
        ObjectList widgetList = null;
        if (cursorHidden == 0) {
            Item unit;
            if ((unit = (Item) Player.units.get(selectedIndex)) != null) {
                selectedUnit = unit;
            }
            if (selectedUnit != null) {
                firstButton.label = Strings.offerLabel;
                if (isInOffer(selectedUnit)) {
                    firstButton.label = Strings.withdrawLabel;
                }
                widgetList = Item.getBagItems();
            }
        } else if (cursorHidden == 1) {
            selectedUnit = null;
            Item unit;
            if (selectedIndex < 4) {
                if (selectedIndex < myOffer.tradeItems.size() && (unit = (Item) myOffer.tradeItems.get(selectedIndex)) != null) {
                    selectedUnit = unit;
                }
            } else if (selectedIndex < 8 && (selectedIndex - 4) < partnerOffer.tradeItems.size() && (unit = (Item) partnerOffer.tradeItems.get(selectedIndex - 4)) != null) {
                selectedUnit = unit;
            }
        }
        return widgetList;
    }

    /**
     * In touch mode the given list itself becomes widgets, so everything added below goes into
     * that list, and its first two entries are placed at positions 1 and 2. Without touch those
     * entries become the centre and left soft keys, though the left key is then replaced by
     * closeButton.
     */
    @Override
    public final void setWidgets(ObjectList buttons) {
        leftButton = null;
        centerButton = null;
        widgets.clear();
        if (buttons != null) {
            if (GameState.touchMode) {
                widgets = buttons;
                for (int i = 0; i < widgets.size(); i++) {
                    UiButton button = (UiButton) widgets.get(i);
                    if (i == 0) {
                        button = Draw.positionWidget(button, 1);
                    }
                    if (i == 1) {
                        Draw.positionWidget(button, 2);
                    }
                }
            } else {
                for (int i = 0; i < buttons.size(); i++) {
                    UiButton button = (UiButton) buttons.get(i);
                    if (i == 0) {
                        centerButton = button;
                    }
                    if (i == 1) {
                        leftButton = button;
                    }
                }
            }
        }
        // Touch mode always adds back and name, then the action buttons for the own tradeState,
        // matching the command 8 popup.
        if (GameState.touchMode) {
            widgets.add(backButton);
            widgets.add(nameButton);
            if (myOffer.tradeState == 0) {
                widgets.add(confirmButton3);
                widgets.add(cancelButton2);
            } else if (myOffer.tradeState == 1) {
                widgets.add(removeButton);
                widgets.add(clearButton);
            } else if (myOffer.tradeState == 2) {
                widgets.add(clearButton);
            }
        } else {
            rightButton = backButton;
            leftButton = closeButton;
        }
        markButtons();
    }

    /**
     * Always false here, whatever unit is asked about.
     */
    @Override
    public final boolean hasUnit(short unitId, byte slot) {
        return false;
    }

    /**
     * Drops the hold and reruns clampSelection so that the index and buttons match the current
     * units.
     */
    @Override
    public final void consumeUnits() {
        holding = false;
        clampSelection();
    }

    @Override
    public final void updateStage() {
    }

    /**
     * True when the own offer holds an item with the same baseId and kind; the partner's offer is
     * not checked.
     */
    private boolean isInOffer(Item unit) {
        for (int i = 0; i < myOffer.tradeItems.size(); i++) {
            Item offerItem = (Item) myOffer.tradeItems.get(i);
            if (offerItem.baseId == unit.baseId && offerItem.kind == unit.kind) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only backButton, stepping i back after each removal so the element that shifts into
     * place is checked too, then adds remove and clear, plus name in touch mode.
     */
    public final void showMainButtons() {
        for (int i = 0; i < widgets.size(); i++) {
            UiButton button = (UiButton) widgets.get(i);
            if (button != backButton) {
                widgets.remove(button);
                i--;
            }
        }
        widgets.add(removeButton);
        widgets.add(clearButton);
        if (GameState.touchMode) {
            widgets.add(nameButton);
        }
        markButtons();
    }

    /**
     * Prunes the widgets the same way as showMainButtons, but then adds only clear, moved to the
     * centre of the space right of the grid.
     */
    public final void showEditButtons() {
        for (int i = 0; i < widgets.size(); i++) {
            UiButton button = (UiButton) widgets.get(i);
            if (button != backButton) {
                widgets.remove(button);
                i--;
            }
        }
        clearButton.setPlacement(left + gridWidth + ((width - gridWidth) / 2), (top + height) - (UiButton.compactWidth / 2) - 5, (AnimatedSprite) null, clearButton.label);
        widgets.add(clearButton);
        if (GameState.touchMode) {
            widgets.add(nameButton);
        }
        markButtons();
    }

    /**
     * Shows queued text once: it creates the tooltip if needed, places it 5 pixels above the
     * matching name anchor and half its width right of originX, then clears pendingText. An
     * expired tooltip is dropped so drawForeground stops drawing it.
     */
    private void applyPendingText(Actor actor) {
        if (actor.pendingText != null) {
            String text = actor.pendingText;
            if (actor.tooltip == null) {
                actor.tooltip = new Tooltip();
            }
            actor.tooltip.setText(text, true);
            if (actor == myOffer) {
                actor.tooltip.setPosition(originX + (actor.tooltip.width / 2), slotPositions[0][1] - 5);
            } else {
                actor.tooltip.setPosition(originX + (actor.tooltip.width / 2), slotPositions[2][1] - 5);
            }
            actor.pendingText = null;
        }
        if (actor.tooltip != null && actor.tooltip.isExpired()) {
            actor.tooltip = null;
        }
    }

    /**
     * Places the unit popup just under the selection. In grid mode it sits (row+1)*cellSize below
     * gridTop minus the scroll offset plus 4. In slot mode it is right-aligned to the grid's right
     * edge at the slot row's y, so index 5 with cellSize 25 gives gridTop+15+55-offset+4.
     */
    @Override
    public final void showSelectionPopup() {
        if (cursorHidden == 0) {
            placePopup(selectedUnit, gridLeft, gridTop + ((((selectedIndex / columns) + 1) * cellSize) - scroll.offset) + 4);
        } else if (cursorHidden == 1) {
            placePopup(selectedUnit, gridLeft + (gridWidth - selectedUnit.tooltipWidth), gridTop + 15 + ((selectedIndex / 4) * ((30 + cellSize))) - scroll.offset + 4);
        }
    }

    /**
     * Draws the eight empty cards, then own items in slots 0-3 and partner items in slots 4-7,
     * placed by list position.
     */
    @Override
    public final void drawSlots(ScreenGraphics g) {
        for (int i = 0; i < slots.length; i++) {
            Draw.drawSelectableCard(g, slots[i][0], slots[i][1], cellSize, cellSize, (byte) 1, 3);
        }
        for (int i = 0; i < myOffer.tradeItems.size(); i++) {
            Item item = (Item) myOffer.tradeItems.get(i);
            // Kind 3 items get their tier drawn before the icon.
            if (item.kind == 3) {
                item.drawTier(g, slots[i][0] + (cellSize / 2), slots[i][1] + (cellSize / 2), cellSize);
            }
            item.drawIcon(g, slots[i][0] + (cellSize / 2), slots[i][1] + (cellSize / 2), cellSize);
        }
        for (int i = 0; i < partnerOffer.tradeItems.size(); i++) {
            Item item = (Item) partnerOffer.tradeItems.get(i);
            if (item.kind == 3) {
                item.drawTier(g, slots[i + 4][0] + (cellSize / 2), slots[i + 4][1] + (cellSize / 2), cellSize);
            }
            item.drawIcon(g, slots[i + 4][0] + (cellSize / 2), slots[i + 4][1] + (cellSize / 2), cellSize);
        }
        // Only slot mode highlights a slot, and the second, inner rectangle is skipped on small
        // screens.
        if (cursorHidden == 1) {
            for (int i = 0; i < slots.length; i++) {
                if (selectedIndex == i) {
                    g.setColor(-1);
                    g.drawRect(slots[i][0] + 1, slots[i][1] + 1, cellSize - 2, cellSize - 2);
                    if (!GameState.smallScreen) {
                        g.drawRect(slots[i][0] + 2, slots[i][1] + 2, cellSize - 4, cellSize - 4);
                    }
                }
            }
        }
    }

    static {
        // Registers with id 21 when the class loads.
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Clears the static instance2 reference.
     */
    public static void clears() {
        instance2 = null;
    }
}
