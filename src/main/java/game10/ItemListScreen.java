/*
 * A scrollable list screen for the hero's inventory items of type 1 that sit in a slot (slot >=
 * 0). Each row shows an icon, a name and a bonus line. The constructor fits the panel to the
 * screen, takes a filtered snapshot of the items, and builds the scroll bar plus three buttons
 * whose ids (-1 back, 0 use, 1 confirm) arrive in onClick and become network requests. Key and
 * pointer input move selectedIndex, and refreshSelection clamps it and loads the item name into
 * hintBox. draw uses drawFrame to clip and translate into the list area for the rows, then layers
 * overlays, slots and buttons on top.
 */
package game10;

public final class ItemListScreen extends Player {
    /**
     * A filtered snapshot taken once in the constructor. Later changes reach it only through
     * refundUnits copying stats.
     */
    private ObjectList items;
    /**
     * Height in pixels of one row. It sets the row layout, the pointer hit-test (y / rowHeight)
     * and the scroll range.
     */
    private int rowHeight;
    private int indent;
    /**
     * Replaced in the constructor by one sized to the name column. Its offsetX scrolls the
     * selected row's name.
     */
    private ImageLoader hintBox;
    public static ItemListScreen instance;
    static {
        Static.regClass(28);
        cinitclone();
    }

    public ItemListScreen() {
        this.items = new ObjectList((byte) 0);
        this.rowHeight = 34;
        this.indent = 5;
        this.hintBox = new ImageLoader(0);
        this.kind = 9;
        this.title = Strings.itemListTitle;
        this.phase = 0;
        this.padding = 10;
        this.width = 290;
        this.height = 180;
        // Grid sizes come from the nominal 290x180 before the screen clamps below, so they stay
        // 145 and 150 on any screen.
        this.gridWidth = this.width / 2;
        this.gridHeight = this.height - this.padding * 3;
        this.cellSize = 24;
        if (GameState2.touchMode) {
            this.cellSize = 28;
        }
        if (this.width > GameCanvas.screenWidth) {
            this.width = GameCanvas.screenWidth;
        }
        // The height may use the screen minus twice the bottom bar height.
        if (this.height > GameCanvas.screenHeight - (GameState2.bottomBarHeight << 1)) {
            this.height = GameCanvas.screenHeight - (GameState2.bottomBarHeight << 1);
        }
        this.originX = GameCanvas.centerX - this.width / 2;
        this.originY = GameCanvas.centerY - this.height / 2 + 5;
        this.gridX = this.originX + 5;
        this.gridY = this.originY + 20;
        this.labelX = this.gridX + this.gridWidth + 4;
        this.items.clear();
        int j = 0;
        while (j < Hero.inventory.size()) {
            final Item item = (Item) Hero.inventory.get(j);
            if (item.slot >= 0 && item.type == 1) {
                this.items.add(item);
            }
            ++j;
        }
        // The scroll range is the total row height minus the visible height plus 10. For 6 items
        // that is 204 - 150 + 10 = 64. It goes negative when all rows fit.
        final int n = this.items.size() * this.rowHeight - this.gridHeight + 10;
        this.scroller = new ScrollBar2(this.originX, this.originY + 30, this.width, this.gridHeight, n, true);
        this.backButton = new ActionButton(Strings.backLabel, -1, this);
        this.primaryButton = new ActionButton(Strings.useLabel, 0, this);
        this.confirmButton = new ActionButton(Strings.confirmLabel, 1, this);
        // In touch mode the buttons become positioned children that are drawn and hit-tested by
        // this screen. Otherwise they map to the soft-key slots.
        if (GameState2.touchMode) {
            this.confirmButton.setPlacement(this.originX + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 2 + this.cellSize / 2, this.originY + this.height - ActionButton.defaultBoxHeight / 2 - 5, (AnimatedSprite) null, this.confirmButton.label);
            this.backButton.setPlacement(this.originX + this.width - 15, this.originY - 15 + 10 + 8, ItemPanel.fontTitle, "");
            this.primaryButton = Hud.positionButton(this.primaryButton, 1);
            this.children.add(this.backButton);
            this.children.add(this.confirmButton);
            this.children.add(this.primaryButton);
            // With a pointer, the same buttons also fill the menu, alt and action roles.
            if (GameState2.isPointerMode()) {
                this.menuButton = this.backButton;
                this.altButton = this.primaryButton;
                this.actionButton = this.confirmButton;
            }
        }
        else {
            this.rightButton = this.backButton;
            this.leftButton = this.primaryButton;
            this.middleButton = this.confirmButton;
        }
        // Two slots share one y, centred vertically. With w = width - 3*padding - gridWidth, slot
        // 0 sits at gridWidth + w/6 and slot 1 four sixths further right. For width 290, w = 115,
        // so the slots are 19 and 95 px past the grid.
        final int n2 = this.originX + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 6;
        final int n3 = this.originY + this.height / 2 - this.cellSize / 2;
        this.slotPositions = new int[2][2];
        this.slotPositions[0][0] = n2;
        this.slotPositions[0][1] = n3;
        this.slotPositions[1][0] = n2 + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2);
        this.slotPositions[1][1] = n3;
        this.hintBox = new ImageLoader(this.gridWidth - this.rowHeight - 10);
        this.resetSlots();
    }
    
    /**
     * Allocates one empty Item2 cell per slot position (two).
     */
    public final void resetSlots() {
        this.slotUnits = new Item2[this.slotPositions.length];
    }
    
    @Override
    public final void onClick(final int n, final int n2) {
        switch (n) {
            case -1: {
                if (this.parent != null) {
                    this.parent.setParent(this.parent.parent);
                    break;
                }
                GameState2.navScreen.enter();
                break;
            }
            case 0: {
                if (this.selectedIndex < 0 || this.selectedIndex >= this.items.size()) {
                    break;
                }
                final Item item = (Item) this.items.get(this.selectedIndex);
                Network.getInstance().sendRequest((byte) 9, item.itemId, (byte) 104, (short) 0);
                break;
            }
            case 1: {
                if (this.slotUnits[0] == null) {
                    break;
                }
                Network.getInstance().sendRequest((byte) 12, this.slotUnits[0].itemId, this.slotUnits[0].category, (short) 0);
                break;
            }
        }
    }
    
    @Override
    public final void draw(final ScreenGraphics g) {
        if (this.parent != null) {
            this.parent.draw(g);
        }
        GameState2.drawOverlay(g);
        // After drawFrame, coordinates are relative to the list top and shifted by the scroll
        // offset, so rows start at y = 0.
        this.onEnterDraw(g);
        this.drawFrame(g);
        final ScreenGraphics g2 = g;
        final ItemListScreen itemListScreen = this;
        final int indent = itemListScreen.indent;
        int i = 0;
        // Only rows near the viewport are drawn, with one extra row above and two below. At offset
        // 100, n = 1 and n2 = 150/34 + 2 + 1 = 7, so rows 1 to 7 are drawn.
        final int n = itemListScreen.scroller.offset / itemListScreen.rowHeight - 1;
        final int n2 = itemListScreen.gridHeight / itemListScreen.rowHeight + 2 + n;
        if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            g.setColor(-2047864);
            // The highlight uses list coordinates, so its y is simply selectedIndex * rowHeight.
            g.fillRect(this.indent + 2, this.selectedIndex * this.rowHeight + 2, this.gridWidth - 3, this.rowHeight - 4);
            g.fillRect(this.indent + this.gridWidth - 1, this.selectedIndex * this.rowHeight + 3, 1, this.rowHeight - 5);
        }
        int j = 0;
        while (j < itemListScreen.items.size()) {
            if (j >= n && j <= n2) {
                final Item item = (Item) itemListScreen.items.get(j);
                final String name = item.name;
                item.draw(g2, indent + itemListScreen.rowHeight / 2, i + itemListScreen.rowHeight / 2);
                // Only the first row gets a top separator, and every row gets one at its bottom
                // edge.
                if (j == 0) {
                    g2.setColor(-2243683);
                    g2.fillRect(indent + 1, i - 1, itemListScreen.gridWidth - 1, 2);
                    g2.fillRect(indent + 1 + itemListScreen.gridWidth - 1, i, 1, 2);
                }
                g2.setColor(-2243683);
                g2.fillRect(indent + 1, i + itemListScreen.rowHeight - 1, itemListScreen.gridWidth - 1, 2);
                g2.fillRect(indent + 1 + itemListScreen.gridWidth - 1, i + itemListScreen.rowHeight, 1, 2);
                // For the selected row, the name is clipped to the name column and shifted left by
                // hintBox.offsetX so long names can scroll. drawFrame is then called again before
                // the bonus line is drawn.
                if (itemListScreen.selectedIndex == j && itemListScreen.hintBox.visible) {
                    g2.setClip(indent + itemListScreen.rowHeight + itemListScreen.indent, i, itemListScreen.hintBox.width, itemListScreen.rowHeight);
                    Fonts.normal.draw(g2, name, indent + itemListScreen.rowHeight + itemListScreen.indent - itemListScreen.hintBox.offsetX, i + itemListScreen.indent / 2 + 1, 0);
                    itemListScreen.drawFrame(g2);
                }
                else {
                    Fonts.normal.draw(g2, name, indent + itemListScreen.rowHeight + itemListScreen.indent, i + itemListScreen.indent / 2 + 1, 0);
                }
                // The bonus line is the bonus prefix, then subKind, " + ", quality and "%".
                Fonts.bold.draw(g2, new StringBuffer().append(Strings.bonusPrefix).append(item.subKind).append(" + ").append(item.quality).append("%").toString(), indent + itemListScreen.rowHeight + itemListScreen.indent, i + itemListScreen.indent / 2 + GameState2.lineHeight + 1, 0);
            }
            i += itemListScreen.rowHeight;
            ++j;
        }
        GameState2.drawOverlay(g);
        FightScreen.drawTopBar(g, -FightScreen.buttonX + 8, -FightScreen.buttonY + 3);
        this.drawEffects(g, -1);
        this.drawSlots(g);
        this.drawInfoPanel(g);
        // Child buttons draw only while GameState2 reports input as enabled.
        if (this.children != null && GameState2.isInputEnabled()) {
            int k = 0;
            while (k < this.children.size()) {
                final ActionButton btn = (ActionButton) this.children.get(k);
                btn.render(g, btn.posX, btn.posY);
                ++k;
            }
        }
        this.drawBaseLayer(g);
        FightScreen.drawNoticeBar(g, GameCanvas.centerX - FightScreen.noticeWidth / 2, 0 + WorldScreen.topOffset, true, 0);
        this.drawEffects(g, 0);
    }
    
    /**
     * Always shows the percent label with a fixed "50%" beside the grid.
     */
    public final void drawInfoPanel(final ScreenGraphics g) {
        Fonts.title.draw(g, new StringBuffer().append(Strings.percentLabel).append("50%").toString(), this.labelX, this.gridY, 0);
    }
    
    /**
     * Clips to the list viewport and translates so that row 0 lands at originY + 25, moved up by
     * the scroll offset.
     */
    private void drawFrame(final ScreenGraphics g) {
        GameState2.drawOverlay(g);
        g.setClip(this.originX + 2, this.originY + 20 + 2, this.gridWidth + 4, this.gridHeight - 1 - this.indent - 1 + 5);
        g.translate(this.originX, this.originY + 25);
        g.translate(0, -this.scroller.offset);
    }
    
    @Override
    public final void onEnter() {
        if (this.parent != null) {
            this.parent.onEnter();
        }
        this.scroller.update();
        int i = 0;
        while (i < this.effects.size()) {
            final MobileEntity combatant = (MobileEntity) this.effects.get(i);
            combatant.advanceTick();
            if (combatant.isAttacking) {
                this.effects.remove(combatant);
                // Removal shifts later entries down, so the index steps back to revisit this
                // position.
                --i;
            }
            ++i;
        }
        this.updateCombat();
        this.hintBox.clear();
    }
    
    @Override
    public final void updatePhase() {
        this.updateCombat();
    }
    
    @Override
    public final void handleKeyInput() {
        if (this.phase == 0) {
            boolean b = false;
            if (GameState2.isKeyPressed(1)) {
                --this.selectedIndex;
                GameState2.consumeKey(1);
                b = true;
            }
            else if (GameState2.isKeyPressed(3)) {
                ++this.selectedIndex;
                GameState2.consumeKey(3);
                b = true;
            }
            if (b) {
                // Scrolls to centre the selection. For index 5 that is 170 - 75 + 17 = 112. Index
                // 0 omits the half-row term.
                int i = this.selectedIndex * this.rowHeight - this.gridHeight / 2;
                if (this.selectedIndex > 0) {
                    i += this.rowHeight / 2;
                }
                this.scroller.setScroll(i);
                this.refreshSelection();
            }
            this.updateBase();
            this.handleSideKeys();
        }
    }
    
    public final void refreshSelection() {
        // Clamps the index to the last item. An empty list can still leave it out of range, which
        // the guard below catches.
        this.selectedIndex = Hud.clampIndex(this.selectedIndex, this.items.size() - 1, false);
        if (this.selectedIndex < 0 || this.selectedIndex >= this.items.size()) {
            return;
        }
        final Item item = (Item) this.items.get(this.selectedIndex);
        this.hintBox.setText(item.name, Fonts.title);
    }
    
    @Override
    public final void handlePointerInput() {
        if (this.phase == 0) {
            this.scroller.press();
            if (GameState2.isPointerIn(this.originX, this.gridY, this.gridWidth, this.gridHeight)) {
                // The row is found from the pointer's y inside the grid plus the scroll offset. At
                // pointerY = gridY + 40 and offset 30, the row is 70/34 = 2.
                final int n = (GameState2.pointerY - this.gridY + this.scroller.offset) / this.rowHeight;
                final int size = this.items.size();
                // A tap below the last row, or on an empty list, clears the selection and
                // autoPlacePending.
                if (n < 0 || n >= size) {
                    this.autoPlacePending = false;
                    this.selectedIndex = -1;
                }
                else {
                    GameState2.clickConsumed = false;
                    if (n == this.selectedIndex) {
                        // tapping the selected row again triggers the use button
                        this.primaryButton.activate();
                    }
                    else {
                        this.autoPlacePending = false;
                        this.selectedIndex = n;
                        this.refreshSelection();
                    }
                }
            }
            // Each child button runs its own hit test, so the back, use and confirm buttons can
            // still fire after a row tap.
            if (this.children != null) {
                for (int i = 0; i < this.children.size(); ++i) {
                    ((ActionButton) this.children.get(i)).checkClick();
                }
            }
            this.runBaseInput();
        }
    }
    
    /**
     * Finds the first inventory item whose itemId matches slot 0 and copies its subKind and
     * quality onto the matching list entry. It does nothing if slot 0 is empty or either lookup
     * fails.
     */
    public final void refundUnits() {
        if (this.slotUnits[0] == null) {
            return;
        }
        Item2 item2 = null;
        int i = 0;
        while (i < Hero.inventory.size()) {
            final Item item = (Item) Hero.inventory.get(i);
            if (item.itemId == this.slotUnits[0].itemId) {
                item2 = item;
                break;
            }
            ++i;
        }
        if (item2 != null) {
            i = 0;
            while (i < this.items.size()) {
                final Item item3 = (Item) this.items.get(i);
                if (item3.itemId == this.slotUnits[0].itemId) {
                    item3.subKind = item2.subKind;
                    item3.quality = item2.quality;
                    break;
                }
                ++i;
            }
        }
    }
    
    public static void cinitclone() {
    }
    
    public static void clears() {
        // Drops the shared instance so the next one is built fresh.
        ItemListScreen.instance = null;
    }
}
