/*
 * Shows a scrolling list of items in a panel, with action buttons that send item requests through
 * Network. The constructor maps hoverSlot to kind and builds a first scroller before any list
 * exists. onItemsChanged then supplies the list, rebuilds the scroller and buttons, and clears the
 * selection. Keys (handleKeys) and taps (handlePointer) move focusState, and selectCurrent turns
 * it into selected plus its comparison details. onUpdate ticks item timers and calls tickOpen.
 * After five calls, tickOpen sets ready and calls onOpened, which places the detail popup that
 * paint then draws. The number given to each MapActor matches a case in onPointerPress.
 */
package game9;

/**
 * Scrollable item list with 44 px rows (cellSize). hoverSlot selects the list kind and which buttons
 * are offered.
 */
public final class ItemListPanel2 extends ItemMenu2
{
    private ObjectList items;
    private ScrollBar2 scroller;
    private Item selected;
    private ObjectList buttons;
    private ObjectList details;
    private MapActor buyButton;
    private MapActor sellButton;
    private MapActor equipButton;
    private MapActor unequipButton;
    private MapActor tradeButton;
    private MapActor dropButton;
    private MapActor messageButton;
    private Mode screen;

    public ItemListPanel2(final String title, final Mode screen, final byte hoverSlot) {
        this.buttons = new ObjectList();
        this.details = new ObjectList();
        this.screen = screen;
        this.label = title;
        this.items = null;
        this.hoverSlot = hoverSlot;
        // hoverSlot 0 to 6 each map to a kind. Any other value leaves kind as it was before.
        if (this.hoverSlot == 0) {
            this.kind = 9;
        }
        else if (this.hoverSlot == 1) {
            this.kind = 10;
        }
        else if (this.hoverSlot == 2) {
            this.kind = 11;
        }
        else if (this.hoverSlot == 3) {
            this.kind = 7;
        }
        else if (this.hoverSlot == 4) {
            this.kind = 0;
        }
        else if (this.hoverSlot == 5) {
            this.kind = 12;
        }
        else if (this.hoverSlot == 6) {
            this.kind = 13;
        }
        // cellSide is static, so this icon size applies to every ItemMenu2 panel.
        ItemMenu2.cellSide = 28;
        // Nothing in this constructor sets compact before it is read here, so the flag keeps
        // whatever value it already had.
        if (this.compact) {
            ItemMenu2.cellSide = 32;
        }
        // The 44 px row height drives three things: row drawing in paint, the scroll range, and
        // the row hit test in handlePointer.
        this.cellSize = 44;
        int itemCount = 0;
        if (this.items != null) {
            itemCount = this.items.size();
        }
        // items is still null here, so the range is 3 * margin - innerHeight.
        // onItemsChanged rebuilds the scroller once a list arrives.
        final int scrollRange = itemCount * this.cellSize - this.innerHeight + this.margin * 3;
        this.scroller = new ScrollBar2(this.innerX, this.innerY, this.innerWidth, this.innerHeight, scrollRange, true);
        // This centres the list on the screen's slot column, then shifts it 10 px right. Example:
        // originX 0, slotWidth 200, innerWidth 160 gives 0 + 100 - 80 + 10 = 30. The scroller
        // above was built before this line, so it keeps the earlier innerX.
        this.innerX = screen.originX + ItemMenu2.slotWidth / 2 - this.innerWidth / 2 + 10;
        this.open();
        this.createButtons();
    }

    /**
     * Builds the buttons for the current state. With no list, only a trade button (action 2) is
     * shown. For hoverSlot 3, the unequip, equip and drop buttons are created but not added,
     * because setupButtons adds them per selected item. For any other hoverSlot, buy and sell are
     * added. In touch mode the keypad bindings leftButton and centerButton are left as they were.
     */
    private void createButtons() {
        this.messageButton = new MapActor(Strings.enhanceLabel, 8, this);
        // Clearing first stops the list from growing, because this method runs again from open and
        // from onItemsChanged.
        this.buttons.clear();
        if (this.items == null) {
            this.tradeButton = new MapActor(Strings.tradeLabel, 2, this);
            HudPanel.layoutButton(this.tradeButton, 0);
            this.buttons.add(this.tradeButton);
            if (!GameState.touchMode) {
                this.centerButton = this.tradeButton;
            }
            this.confirmButton = this.tradeButton;
        }
        else if (this.hoverSlot == 3) {
            this.unequipButton = new MapActor(Strings.unequipLabel, 3, this);
            HudPanel.layoutButton(this.unequipButton, 0);
            this.equipButton = new MapActor(Strings.equipLabel, 6, this);
            HudPanel.layoutButton(this.equipButton, 1);
            this.dropButton = new MapActor(Strings.dropLabel, 5, this);
            // Drop and equip share layout position 1. setupButtons adds drop only for quality 1
            // and equip only for quality 0, 3 or 4, so the two never appear together.
            HudPanel.layoutButton(this.dropButton, 1);
        }
        else {
            this.buyButton = new MapActor(Strings.buyLabel, 0, this);
            HudPanel.layoutButton(this.buyButton, 0);
            this.sellButton = new MapActor(Strings.sellLabel, 1, this);
            HudPanel.layoutButton(this.sellButton, 1);
            this.buttons.add(this.buyButton);
            this.buttons.add(this.sellButton);
            if (!GameState.touchMode) {
                this.leftButton = this.sellButton;
                this.centerButton = this.buyButton;
            }
            this.menuButton = this.sellButton;
            this.confirmButton = this.buyButton;
        }
    }

    /**
     * Turns a button's action number into a server request code: 0 sends 0, 1 sends 8, 2 sends 9,
     * 3 sends 5, 4 sends 7, 5 sends 6, and 6 sends 11. Every request uses hoverSlot and an amount
     * of 1. Actions that need an item return silently when nothing is selected. Actions 1 and 2
     * send zero in place of the item fields.
     */
    public final void onPointerPress(final int action, final int compareIndex) {
        switch (action) {
            case 0: {
                if (this.selected == null) {
                    return;
                }
                Network.getInstance().sendItemAction((byte)0, this.hoverSlot, this.selected.actionId, this.selected.type, (short)1);
                return;
            }
            case 2: {
                Network.getInstance().sendItemAction((byte)9, this.hoverSlot, (short)0, (byte)0, (short)1);
                return;
            }
            case 1: {
                Network.getInstance().sendItemAction((byte)8, this.hoverSlot, (short)0, (byte)0, (short)1);
                return;
            }
            case 3: {
                if (this.selected == null) {
                    return;
                }
                Network.getInstance().sendItemAction((byte)5, this.hoverSlot, this.selected.actionId, this.selected.type, (short)1);
                return;
            }
            case 4: {
                if (this.selected == null) {
                    return;
                }
                Network.getInstance().sendItemAction((byte)7, this.hoverSlot, this.selected.actionId, this.selected.type, (short)1);
                return;
            }
            case 5: {
                if (this.selected == null) {
                    return;
                }
                Network.getInstance().sendItemAction((byte)6, this.hoverSlot, this.selected.actionId, this.selected.type, (short)1);
                return;
            }
            case 6: {
                if (this.selected == null) {
                    return;
                }
                // Action 6 is sent only for items of type 3. Any other type shows the not-allowed
                // message and sends nothing.
                if (this.selected.type == 3) {
                    Network.getInstance().sendItemAction((byte)11, this.hoverSlot, this.selected.actionId, this.selected.type, (short)1);
                    return;
                }
                GameState.showMessage(Strings.equipNotAllowedMessage);
                return;
            }
            // Action 8 switches the details popup between comparisons. The base item is looked up
            // in baseItems with baseId written as a decimal string key. Index 0 compares at the
            // base item's enhanceLevel and labels the button with the selected item's own level
            // (frame 1). Index 1 resets bonusValue to 0 and labels the button with the base item's
            // level (frame 0).
            case 8: {
                if (this.selected != null) {
                    final Item item = (Item)WorldScreen.session.baseItems.get(new StringBuffer().append("").append(this.selected.baseId).toString());
                    if (compareIndex == 0) {
                        ItemActionMenu.bonusValue = item.enhanceLevel;
                        this.details = Item.buildComparisonAt(this.selected, ItemActionMenu.bonusValue);
                        this.messageButton.text = new StringBuffer().append("  +").append(this.selected.enhanceLevel).toString();
                        this.messageButton.frame = 1;
                    }
                    else if (compareIndex == 1) {
                        ItemActionMenu.bonusValue = 0;
                        this.details = Item.buildComparison(this.selected);
                        this.messageButton.text = new StringBuffer().append("  +").append(item.enhanceLevel).toString();
                        this.messageButton.frame = 0;
                    }
                }
            }
        }
    }

    @Override
    public final void open() {
        this.createButtons();
        if (GameState.isKeypadMode()) {
            this.focusState = 0;
            this.selectCurrent();
            return;
        }
        this.focusState = -1;
    }

    @Override
    public final void paint(final ScreenGraphics graphics) {
        GameState.resetClip(graphics);
        HudPanel.drawTab(graphics, this.innerX, this.innerY, this.innerWidth, this.innerHeight - this.margin, (byte)0, 4);
        int rowY = this.margin;
        // Buttons are drawn only when no modal is open and the screen is active, or when touch
        // mode is on.
        if (this.buttons != null && !GameState.isModalOpen() && (Screen.isActiveState() || GameState.touchMode)) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                final MapActor mapActor = (MapActor)this.buttons.get(i);
                mapActor.paint(graphics, mapActor.posX, mapActor.posY);
            }
        }
        // The empty-list text appears only while items is null. A non-null list with no entries
        // just draws no rows.
        if (this.items == null) {
            Fonts.defaultFont.drawString(graphics, Strings.emptyListText, this.innerX + 2 + this.innerWidth / 2, this.innerY + rowY + ItemMenu2.cellSide + 2, 2);
            GameState.resetClip(graphics);
        }
        else {
            GameState.resetClip(graphics);
            graphics.setClip(this.innerX + 2, this.innerY + 1, this.innerWidth - 4, this.innerHeight - 1 - this.margin - 1);
            ScreenGraphics.flushBuffer();
            ScreenGraphics.beginFrame();
            graphics.translate(this.innerX, this.innerY);
            // Shifting by the negative scroll offset lets rows be drawn in list coordinates, with
            // row i at margin + i * 44.
            graphics.translate(0, -this.scroller.offset);
            // Only rows near the view are drawn: from one row above the first visible row,
            // innerHeight / 44 + 3 rows in all. Example: offset 100 starts at row 1, with rowY moved
            // down 44 px. Indices outside the list are skipped.
            final int firstRow = this.scroller.offset / this.cellSize - 1;
            rowY += this.cellSize * firstRow;
            for (int endRow = this.innerHeight / this.cellSize + 3 + firstRow, i = firstRow; i < endRow; ++i, rowY += this.cellSize) {
                if (i >= 0) {
                    if (i < this.items.size()) {
                        graphics.setColor(-2701384);
                        graphics.drawRectOutline(2, rowY + 1, this.innerWidth - 5, this.cellSize - 2);
                        // The focus outline is drawn 1 px inside the row border, and only while
                        // the screen is active.
                        if (this.focusState == i && Screen.isActiveState()) {
                            graphics.setColor(-1);
                            graphics.drawRectOutline(3, rowY + 2, this.innerWidth - 7, this.cellSize - 4);
                        }
                        final Item item;
                        (item = (Item)this.items.get(i)).draw(graphics, 2 + ItemMenu2.cellSide / 2, rowY + ItemMenu2.cellSide / 2 + 1, ItemMenu2.cellSide);
                        // Type 3 items show only their name. Other items show "count x name".
                        if (item.type == 3) {
                            HudPanel.fontForIndex(item.subType).drawString(graphics, item.baseName, 2 + ItemMenu2.cellSide + 2, rowY + ItemMenu2.cellSide / 2 - 3, 0);
                        }
                        else {
                            String countText = String.valueOf(item.stackSize);
                            // For type 4 with id 0, an "M" follows the count. Example: stackSize 5
                            // reads "5M x name".
                            if (item.type == 4 && item.id == 0) {
                                countText = new StringBuffer().append(countText).append("M").toString();
                            }
                            HudPanel.fontForIndex(item.subType).drawString(graphics, new StringBuffer().append(countText).append(" x ").append(item.baseName).toString(), 2 + ItemMenu2.cellSide + 2, rowY + ItemMenu2.cellSide / 2 - 3, 0);
                        }
                        Fonts.defaultFont.drawString(graphics, new StringBuffer().append(Strings.durabilityLabel).append(" ").append(HudPanel.formatDecimal(item.durability)).toString(), 2 + this.margin, rowY + ItemMenu2.cellSide, 0);
                        // In hoverSlot 3, an item with a quality other than 1 shows that quality's
                        // name, provided the index falls inside qualityNames. In every other case
                        // the item's timer is drawn instead.
                        if (this.hoverSlot == 3 && item.quality != 1) {
                            if (item.quality >= 0 && item.quality < Strings.qualityNames.length) {
                                Fonts.defaultFont.drawString(graphics, Strings.qualityNames[item.quality], 2 + this.innerWidth - 6, rowY + ItemMenu2.cellSide, 1);
                            }
                        }
                        else {
                            item.timer.drawFormatted(graphics, Fonts.smallFont, 2 + this.innerWidth - 32, rowY + ItemMenu2.cellSide);
                        }
                    }
                }
            }
            ScreenGraphics.endFrame();
            ScreenGraphics.resetFrame();
            // The clip is reset before the popup is drawn, so the popup is not cut to the list
            // area.
            GameState.resetClip(graphics);
            if (this.ready && Screen.isActiveState() && this.selected != null) {
                drawItemAt(graphics, this.selected, this.details, this.popupX, this.popupY, false, null, ItemActionMenu.bonusValue);
                if (this.messageButton != null) {
                    this.messageButton.paintAt(graphics, this.messageButton.posX, this.messageButton.posY);
                }
            }
        }
        // The camera stat panel is drawn last, on top of the list and the popup.
        Camera.drawPanel(graphics, GameCanvas.centerX - Camera.statBarWidth / 2, 0 + WorldScreen.scrollOffset, false, 0);
    }

    /**
     * Every item's timer is ticked on each update, whether or not its row is visible.
     */
    public final void onUpdate() {
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                final Item item;
                (item = (Item)this.items.get(i)).timer.tick();
                // When a quality 1 item's time runs out it becomes quality 3. In hoverSlot 3,
                // setupButtons then offers unequip instead of drop.
                if (item.timer.remaining <= 0 && item.quality == 1) {
                    item.quality = 3;
                }
            }
        }
        this.scroller.update();
        if (this.selected != null) {
            this.tickOpen();
            // If the selected item becomes equipped, the selection is replaced by the item at the
            // current focus.
            if (this.selected.isEquipped) {
                this.selected = null;
                this.selectCurrent();
            }
        }
    }

    /**
     * Delays the popup after each new selection. While ready is false, each call adds one to
     * openTimer, and the fifth call sets ready and calls onOpened. Calls made while ready zero the
     * timer, so the next countdown starts from 0.
     */
    public final void tickOpen() {
        if (!this.ready) {
            ++this.openTimer;
            if (this.openTimer < 5) {
                return;
            }
            this.ready = true;
            this.onOpened();
            return;
        }
        else {
            this.openTimer = 0;
        }
    }

    public final void handleKeys() {
        // Keys 0 and 2 are consumed here and set the screen's active state to 0. They never move
        // the list focus.
        if (GameState.isKeyPressed(0) || GameState.isKeyPressed(2)) {
            Screen.setActiveState((byte)0);
            GameState.consumeKey(0);
            GameState.consumeKey(2);
        }
        boolean moved = false;
        final int previousFocus = this.focusState;
        if (GameState.isKeyPressed(1)) {
            --this.focusState;
            GameState.consumeKey(1);
            moved = true;
        }
        else if (GameState.isKeyPressed(3)) {
            ++this.focusState;
            GameState.consumeKey(3);
            moved = true;
        }
        // Without a list, focus is forced to -1 whatever key was pressed.
        if (this.items == null) {
            this.focusState = -1;
        }
        else if (moved) {
            this.focusState = HudPanel.clamp(this.focusState, this.items.size() - 1, false);
            if (previousFocus != this.focusState && this.focusState >= 0) {
                if (GameState.isKeypadMode()) {
                    // In keypad mode the view is scrolled so the focused row sits mid-view.
                    // Example: focus 4 and innerHeight 200 give 176 - 100 + 22 = 98. Row 0 gets no
                    // half-row added.
                    int scrollTarget = this.focusState * this.cellSize - this.innerHeight / 2;
                    if (this.focusState > 0) {
                        scrollTarget += this.cellSize / 2;
                    }
                    this.scroller.scrollTo(scrollTarget);
                }
                this.selectCurrent();
                // Clearing ready makes tickOpen count again before the popup for the new row
                // appears.
                this.ready = false;
            }
        }
        super.handleKeys();
        this.handleSoftKeys();
    }

    public final void handlePointer() {
        this.scroller.handlePointer();
        if (GameState.pointerPressed && this.items != null && this.items.size() > 0 && GameState.isPointerIn(this.innerX, this.innerY, this.innerWidth, this.innerHeight)) {
            final int row;
            // The row comes from the pointer's y inside the list plus the scroll offset. Example:
            // 100 px down with offset 30 gives 130 / 44 = row 2. Tapping the focused row keeps the
            // current selection.
            if ((row = (GameState.pointerY - this.innerY + this.scroller.offset) / this.cellSize) == this.focusState) {
                this.focusState = row;
            }
            else {
                this.focusState = row;
                this.selectCurrent();
            }
            // The press is consumed so that later handlers in this call do not act on it again.
            GameState.pointerPressed = false;
        }
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                ((MapActor)this.buttons.get(i)).updateTouch();
            }
        }
        // The enhance button takes touches only once the popup is ready.
        if (this.ready && this.messageButton != null) {
            this.messageButton.updateTouch();
        }
        super.handlePointer();
    }

    @Override
    public final void onOpened() {
        this.positionAt(this.selected, this.innerX + ItemMenu2.slotWidth + 24, this.innerY + 2);
        if (GameState.touchMode) {
            ItemActionMenu.bonusValue = 0;
            if (this.selected == null || this.selected.type != 3 || (this.selected.ownerId != WorldScreen.session.id && this.selected.ownerId > 0)) {
                if (this.messageButton != null) {
                    this.messageButton.setPosition(-50, -50, HudPanel.enhanceBadge, "");
                }
                return;
            }
            final Item item = (Item)WorldScreen.session.baseItems.get(new StringBuffer().append("").append(this.selected.baseId).toString());
            // The button is offered only when the item's level differs from its base item's level
            // (none when nothing is worn in its slot, as ItemActionMenu.onRefresh has it).
            if (item != null && this.selected.enhanceLevel != item.enhanceLevel) {
                this.messageButton = new MapActor(Strings.enhanceLabel, 8, 0, this);
                final int popupHeight = this.selected.panelHeight - this.selected.overflowHeight;
                // The button sits 10 px in from the popup's bottom-right corner. Its height is
                // panelHeight minus overflowHeight.
                this.messageButton.setPosition(this.popupX + this.selected.panelWidth - 10, this.popupY + popupHeight - 10, HudPanel.enhanceBadge, new StringBuffer().append("  +").append(item.enhanceLevel).toString());
            }
            else {
                this.messageButton.setPosition(-50, -50, HudPanel.enhanceBadge, "");
            }
        }
    }

    @Override
    public final void onItemsChanged(final ObjectList items) {
        this.items = items;
        // The item selected was one of the old list.
        this.selected = null;
        int itemCount = 0;
        if (this.items != null) {
            itemCount = this.items.size();
        }
        // Range is rows * 44 - innerHeight + 3 * margin. Example: 10 rows, innerHeight 300,
        // margin 20 gives 440 - 300 + 60 = 200.
        final int scrollRange = itemCount * this.cellSize - this.innerHeight + this.margin * 3;
        this.scroller = new ScrollBar2(this.innerX, this.innerY, this.innerWidth, this.innerHeight, scrollRange, true);
        // The buttons are rebuilt because the set offered depends on whether a list is present.
        this.createButtons();
        // Only the panel currently shown is reopened. In keypad mode this selects row 0, and
        // setupButtons then fills the buttons for hoverSlot 3.
        if (this == this.screen.currentPanel) {
            this.open();
            if (this.items != null) {
                this.setupButtons();
            }
        }
    }

    @Override
    public final void onSelect() {
        if (this.items != null) {
            final Item item = (Item)this.items.get(this.focusState);
            if (item != null && this.selected != null && item != this.selected) {
                this.selected = item;
                this.ready = false;
            }
        }
    }

    /**
     * focusState is clamped with the last index as the bound, so a tap past the end selects the
     * last row.
     */
    private void selectCurrent() {
        if (this.items != null) {
            this.ready = false;
            this.focusState = HudPanel.clamp(this.focusState, this.items.size() - 1, false);
            this.selected = (Item)this.items.get(this.focusState);
            if (this.hoverSlot == 3) {
                this.setupButtons();
            }
            // These details feed the popup that paint draws for the selected item.
            this.details = Item.buildComparison(this.selected);
        }
    }

    /**
     * Only hoverSlot 3 is affected. Every binding is cleared, then buttons are chosen by the
     * selected item's quality. Quality 1 adds drop. Quality 0, 3 or 4 adds unequip, plus equip for
     * type 3. Quality 2 adds unequip only. Any other quality, or no selection, leaves no buttons.
     * Example: quality 0 and type 3 give buttons [unequip, equip], with menu on equip and confirm
     * on unequip.
     */
    private void setupButtons() {
        if (this.hoverSlot == 3) {
            this.buttons.clear();
            this.menuButton = null;
            this.confirmButton = null;
            if (!GameState.touchMode) {
                final MapActor centerButton = null;
                this.centerButton = centerButton;
                this.leftButton = centerButton;
                this.rightButton = null;
            }
            if (this.selected != null) {
                if (this.selected.quality == 1) {
                    this.buttons.add(this.dropButton);
                    if (!GameState.touchMode) {
                        this.leftButton = this.dropButton;
                    }
                    this.menuButton = this.dropButton;
                }
                if (this.selected.quality == 0 || this.selected.quality == 3 || this.selected.quality == 4) {
                    this.buttons.add(this.unequipButton);
                    if (this.selected.type == 3) {
                        this.buttons.add(this.equipButton);
                    }
                    if (!GameState.touchMode) {
                        if (this.selected.type == 3) {
                            this.leftButton = this.equipButton;
                        }
                        this.centerButton = this.unequipButton;
                    }
                    if (this.selected.type == 3) {
                        this.menuButton = this.equipButton;
                    }
                    this.confirmButton = this.unequipButton;
                }
                if (this.selected.quality == 2) {
                    this.buttons.add(this.unequipButton);
                    if (!GameState.touchMode) {
                        this.centerButton = this.unequipButton;
                    }
                    this.confirmButton = this.unequipButton;
                }
            }
        }
    }
}
