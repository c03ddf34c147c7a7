/*
 * Shows a panel listing the shop items whose maxHp is not negative and whose kind2 is 1, as a
 * scrolling column of 34-pixel rows beside a two-slot area. Keys or taps move the selection,
 * scroll the list and pass the selected name to the tooltip text. Confirm sends action 9 for the
 * selected item, and help sends action 12 for the item in the first slot. Each frame, reset
 * advances the scroll, the effects and the tooltip. renderHudFrame draws the parent panel first,
 * then the clipped, scrolled list, then the slots, stats and buttons.
 */
package game4;

public final class ScrollMenu extends ArmyPanel {

    /**
     * A filtered subset of Player.shopItems in shop order; its indices are the selectedIndex
     * values and the row positions.
     */
    private ObjectList items;
    private int rowHeight;
    private int padding3;
    /**
     * Holds the selected name's text; while visible, its gap shifts the name left inside a clip
     * that is textWidth wide.
     */
    private ResourceLoader tooltip;

    public static ScrollMenu instance4;

    static {
        Static.regClass(28);
        initStatics();
    }

    public ScrollMenu() {
        items = new ObjectList((byte) 0);
        rowHeight = 34;
        padding3 = 5;
        tooltip = new ResourceLoader(0);
        this.kind = 9;
        this.title = Strings.menuTitle;
        this.stage = 0;
        // curPad (10) sets the padding, makes gridHeight the height minus 30, and feeds the slot
        // spacing below.
        int curPad = 10;
        this.padding = curPad;
        this.width = 290;
        this.height = 180;
        // The list column takes half the width, e.g. 290 gives 145, and gridHeight is 180 - 30 =
        // 150; both come from the size before it is shrunk to fit the screen.
        this.gridWidth = width / 2;
        this.gridHeight = height - curPad * 3;
        this.cellSize = 24;
        if (GameState.compactLayout) {
            this.cellSize = 28;
        }
        // The panel is shrunk to fit the screen, keeping edgeInset above and below, then centred,
        // with its top moved 5 pixels down.
        if (this.width > GameCanvas.screenWidth) this.width = GameCanvas.screenWidth;
        if (this.height > GameCanvas.screenHeight - (GameState.edgeInset << 1))
            this.height = GameCanvas.screenHeight - (GameState.edgeInset << 1);
        this.left = GameCanvas.centerX - this.width / 2;
        this.top = GameCanvas.centerY - this.height / 2 + 5;
        this.gridLeft = this.left + 5;
        this.gridTop = this.top + 20;
        this.labelX = this.gridLeft + this.gridWidth + 4;
        items.clear();
        for (int i = 0; i < Player.shopItems.size(); i++) {
            EquipItem entry;
            if ((entry = (EquipItem) Player.shopItems.get(i)).maxHp >= 0 && entry.kind2 == 1)
                items.add(entry);
        }
        // The scroll range is the total row height minus the visible height plus 10, e.g. 10 items
        // give 340 - 150 + 10 = 200; it is negative when the list fits.
        int gh = items.size() * this.rowHeight - this.gridHeight + 10;
        this.scroll = new ScrollBar(this.left, this.top + 30, this.width, this.gridHeight, gh, true);
        // Button commands -1, 0 and 1 are the cases handled in onPointerPressed.
        this.backButton = new UiButton(Strings.backLabel, -1, this);
        this.firstButton = new UiButton(Strings.confirmLabel, 0, this);
        this.confirmButton2 = new UiButton(Strings.helpLabel, 1, this);
        // In compact layout the buttons are placed explicitly and added to widgets, and touch
        // devices also bind them to the alt, menu and confirm roles; otherwise they fill the
        // soft-key positions.
        if (GameState.compactLayout) {
            this.confirmButton2.setPlacement(this.left + this.gridWidth + (this.width - curPad * 3 - this.gridWidth) / 2 + this.cellSize / 2, this.top + this.height - UiButton.compactWidth / 2 - 5, (AnimatedSprite) null, this.confirmButton2.label);
            this.backButton.setPlacement(this.left + this.width - 15, this.top - 15 + 10 + 8, MenuPanel.buttonPrimary, "");
            this.firstButton = HudRenderer.positionWidget(this.firstButton, 1);
            this.widgets.add(this.backButton);
            this.widgets.add(this.confirmButton2);
            this.widgets.add(this.firstButton);
            if (GameState.hasTouch()) {
                this.altButton = this.backButton;
                this.menuButton = this.firstButton;
                this.confirmButton = this.confirmButton2;
            }
        } else {
            this.rightButton = this.backButton;
            this.leftButton = this.firstButton;
            this.centerButton = this.confirmButton2;
        }
        // With width 290, the space right of the list is 290 - 30 - 145 = 115, so a sixth is 19:
        // the first slot sits 19 pixels past the list and the second 76 pixels further right.
        int slotX = this.left + this.gridWidth + (this.width - curPad * 3 - this.gridWidth) / 6;
        int slotY = this.top + this.height / 2 - this.cellSize / 2;
        int rowSpacing = ((this.width - curPad * 3 - this.gridWidth) / 6) << 2;
        boolean verticalRows = true;
        this.slots = new int[2][2];
        this.slots[0][0] = slotX;
        this.slots[0][1] = slotY;
        this.slots[1][0] = slotX + rowSpacing;
        this.slots[1][1] = slotY;
        // The tooltip width is the text area right of the icon cell: 145 - 34 - 10 = 101.
        this.tooltip = new ResourceLoader(this.gridWidth - this.rowHeight - 10);
        this.resetTargets();
    }

    public final void resetTargets() {
        // Makes one empty entry per slot, so units[0] stays null until a slot is filled.
        units = new Item[this.slots.length];
    }

    public final void onPointerPressed(int command, int arg) {
        switch (command) {
            // Back reopens the previous panel, passing its own previous panel, or opens the main
            // menu when there is no previous panel.
            case -1:
                if (this.previous != null)
                    this.previous.openFrom(this.previous.previous);
                else
                    GameState.mainMenu.open();
                break;
            case 0:
                // Confirm acts only on a valid selection and sends action 9 with the item's
                // baseId.
                if (this.selectedIndex >= 0 && this.selectedIndex < items.size()) {
                    Item selectedItem = (EquipItem) items.get(this.selectedIndex);
                    NetworkSender.getInstance().sendAction((byte) 9, selectedItem.baseId, (byte) 104, (short) 0);
                    break;
                }
                break;
            case 1:
                // Help acts on the item in the first slot, if one is there, sending its baseId and
                // kind.
                if (units[0] != null)
                    NetworkSender.getInstance().sendAction((byte) 12, units[0].baseId, units[0].kind, (short) 0);
                break;
            default:
                return;
        }
    }

    public final void renderHudFrame(ScreenGraphics graphics) {
        // The parent panel is drawn first so this panel is drawn over it.
        if (this.previous != null) this.previous.renderHudFrame(graphics);
        GameState.beginFrame(graphics);
        this.drawFrame(graphics);
        this.paintBackground(graphics);
        // baseY is the row's x origin and centerY is each row's top in list coordinates; centerY
        // grows by rowHeight for every item, including skipped ones, so rows keep their positions.
        int baseY = padding3;
        int centerY = 0;
        // Only rows from i0 to i1 are drawn, with a spare row on each side, e.g. offset 100 gives
        // i0 = 100/34 - 1 = 1 and i1 = 150/34 + 2 + 1 = 7.
        int i0 = this.scroll.scrollOffset / this.rowHeight - 1;
        int i1 = this.gridHeight / this.rowHeight + 2 + i0;
        // The highlight is drawn before the rows, in the list coordinates set by paintBackground.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            graphics.setColor(-2047864);
            graphics.fillRect(this.padding3 + 2, this.selectedIndex * this.rowHeight + 2, this.gridWidth - 3, this.rowHeight - 4);
            graphics.fillRect(this.padding3 + this.gridWidth - 1, this.selectedIndex * this.rowHeight + 3, 1, this.rowHeight - 5);
        }
        for (int i = 0; i < this.items.size(); ++i) {
            if (i >= i0 && i <= i1) {

                EquipItem selectedItem;
                String name = (selectedItem = (EquipItem) this.items.get(i)).name;
                selectedItem.drawIcon(graphics, baseY + this.rowHeight / 2, centerY + this.rowHeight / 2);
                // Only the first row also gets a divider above it.
                if (i == 0) {
                    graphics.setColor(-2243683);
                    graphics.fillRect(baseY + 1, centerY - 1, this.gridWidth - 1, 2);
                    graphics.fillRect(baseY + 1 + this.gridWidth - 1, centerY, 1, 2);
                }

                graphics.setColor(-2243683);
                graphics.fillRect(baseY + 1, centerY + this.rowHeight - 1, this.gridWidth - 1, 2);
                graphics.fillRect(baseY + 1 + this.gridWidth - 1, centerY + this.rowHeight, 1, 2);
                // setClip replaces the list clip while the scrolled name is drawn, so
                // paintBackground restores the list clip and translation afterwards.
                if (this.selectedIndex == i && this.tooltip.visible) {
                    graphics.setClip(baseY + this.rowHeight + this.padding3, centerY, this.tooltip.textWidth, this.rowHeight);
                    Fonts.nameFont.draw(graphics, name, baseY + this.rowHeight + this.padding3 - this.tooltip.gap, centerY + this.padding3 / 2 + 1, 0);
                    this.paintBackground(graphics);
                } else {
                    Fonts.nameFont.draw(graphics, name, baseY + this.rowHeight + this.padding3, centerY + this.padding3 / 2 + 1, 0);
                }

                Fonts.detailFont.draw(graphics, Strings.bonusPrefix + selectedItem.rarity + " + " + selectedItem.element + "%", baseY + this.rowHeight + this.padding3, centerY + this.padding3 / 2 + GameState.rowOffset + 1, 0);
            }
            centerY += this.rowHeight;
        }
        // The translation is reset before the panel-level parts are drawn outside the scrolled
        // list.
        GameState.beginFrame(graphics);
        Format.drawOrigin(graphics, -Format.originX + 8, -Format.originY + 3);
        this.drawEffects(graphics, -1);
        this.drawSlots(graphics);
        this.drawStats(graphics);
        if (this.widgets != null && GameState.menuVisible()) {
            int pi = 0;
            for (; pi < this.widgets.size(); ++pi) {
                UiButton btn;
                btn = (UiButton) this.widgets.get(pi);
                btn.drawAt(graphics, btn.posX, btn.posY);
            }
        }
        this.paintBase(graphics);
        Format.drawHeader(graphics, GameCanvas.centerX - Format.panelWidth / 2, 0 + PlayScene.offsetY, true, 0);
        this.drawEffects(graphics, 0);
    }

    public final void drawStats(ScreenGraphics graphics) {
        Fonts.hintFont.draw(graphics, Strings.rateLabel + "50%", this.labelX, this.gridTop, 0);
    }

    /**
     * Sets up the list viewport: it clips to the column and translates so list y 0 lands at top +
     * 25, moved up by the scroll offset. Every draw in list coordinates depends on it.
     */
    private void paintBackground(ScreenGraphics graphics) {
        GameState.beginFrame(graphics);
        graphics.setClip(this.left + 2, this.top + 20 + 2, this.gridWidth + 4, this.gridHeight - 1 - this.padding3 - 1 + 5);
        graphics.translate(this.left, this.top + 25);
        graphics.translate(0, -this.scroll.scrollOffset);
    }

    /**
     * Runs once per frame: it updates the parent first, settles the scroll, steps each effect and
     * drops finished ones, then updates the timed stage and the tooltip.
     */
    public final void reset() {
        if (this.previous != null) this.previous.reset();
        this.scroll.settle();
        for (int i = 0; i < this.effects.size(); ++i) {
            Actor2 eff = (Actor2) this.effects.get(i);
            eff.advanceStep();
            if (eff.finished) {
                this.effects.remove(eff);
                // Stepping back keeps the effect that moved into position i from being skipped.
                --i;
            }
        }
        this.updateTimedStage();
        this.tooltip.update();
    }

    public final void updateStage() {
        this.updateTimedStage();
    }

    /**
     * Acts only in stage 0; key 1 moves the selection up and key 3 moves it down, and each key is
     * consumed so it is not handled again.
     */
    public final void handleSoftKeys() {
        if (this.stage == 0) {
            boolean handled = false;
            if (GameState.isKeyPressed(1)) {
                --this.selectedIndex;
                GameState.consumeKey(1);
                handled = true;
            } else if (GameState.isKeyPressed(3)) {
                ++this.selectedIndex;
                GameState.consumeKey(3);
                handled = true;
            }
            if (handled) {
                // The target puts the selected row near mid-view, e.g. index 5 gives 170 - 75 + 17
                // = 112; it is computed from the index as moved, before clampSelection runs.
                int scrollTarget = this.selectedIndex * this.rowHeight - this.gridHeight / 2;
                if (this.selectedIndex > 0) scrollTarget += this.rowHeight / 2;
                this.scroll.setOffset(scrollTarget);
                this.clampSelection();
            }
            this.updateBase();
            this.handleActionKeys();
        }
    }

    public final void clampSelection() {
        // After clamping to the last item index, a valid selection sets the tooltip text to that
        // item's name.
        this.selectedIndex = HudRenderer.clampIndex(this.selectedIndex, this.items.size() - 1, false);
        if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            Item selectedItem = (EquipItem) this.items.get(this.selectedIndex);
            this.tooltip.setText(selectedItem.name, Fonts.hintFont);
        }
    }

    public final void handleTouchButtons() {
        if (this.stage == 0) {
            this.scroll.beginTouch();
            if (GameState.pointerInside(this.left, this.top, this.gridWidth, this.gridHeight)) {
                // Maps the pointer to a row through the scroll offset. Tapping the selected row
                // activates confirm, tapping another row selects it, and tapping past the rows
                // clears the selection.
                int idx = (GameState.pointerY - this.gridTop + this.scroll.scrollOffset) / this.rowHeight;
                int cnt = this.items.size();
                if (idx >= 0 && idx < cnt) {
                    GameState.pointerConsumed = false;
                    if (idx == this.selectedIndex) {
                        this.firstButton.activate();
                    } else {
                        this.holding = false;
                        this.selectedIndex = idx;
                        this.clampSelection();
                    }
                } else {
                    this.holding = false;
                    this.selectedIndex = -1;
                }
            }
            if (this.widgets != null) {
                for (int idx = 0; idx < this.widgets.size(); ++idx)
                    ((UiButton) this.widgets.get(idx)).updateHover();
            }
            this.handleBase();
        }
    }

    /**
     * Finds the shop entry with the same baseId as the first slot's item and copies its rarity and
     * element into the matching listed item, stopping at the first match. It does nothing when the
     * slot is empty or no entry matches.
     */
    public final void consumeUnits() {
        if (units[0] != null) {
            Item equipItem = null;
            int i;
            for (i = 0; i < Player.shopItems.size(); ++i) {
                Item entry;
                if ((entry = (EquipItem) Player.shopItems.get(i)).baseId == units[0].baseId) {
                    equipItem = entry;
                    break;
                }
            }
            if (equipItem != null) {
                for (i = 0; i < this.items.size(); ++i) {
                    Item target;
                    if ((target = (EquipItem) this.items.get(i)).baseId == units[0].baseId) {
                        target.rarity = equipItem.rarity;
                        target.element = equipItem.element;
                        return;
                    }
                }
            }
        }
    }

    public static void initStatics() {
    }

    public static void clearStatics() {
        // Drops the shared instance reference.
        instance4 = null;
    }
}
