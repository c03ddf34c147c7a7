/*
 * Shows a popup list of ItemCard rows beside a given point, at most five tall, with a stats panel
 * for the selected card. open lays out the list, the scrollbar and the Cancel/Select buttons.
 * onEnter then runs each frame, updating the scrollbar and routing keys and touch. Both input
 * paths change extraHeight, which holds the selected row index (-1 for none), and call
 * updateSelection to place the panel. paint draws the visible rows clipped and scrolled, then the
 * panel and the buttons.
 */
package game.ui;

/**
 * Item selection dialog — a scrollable list of item cards with an info panel for the selected card.
 */
public final class ItemSelector extends MsgDialog {
    private ObjectList cards;
    /**
     * Fallback panel size, used for the horizontal offset and when no card is selected.
     */
    private int defaultWidth = 100;
    private int defaultHeight = 40;
    private ItemCard selectedCard;
    /**
     * Result of ItemCard.buildDiff for the selected card, passed to the panel drawing.
     */
    private ObjectList selectedIcon;
    /**
     * A value of 0 places the list and the panel to the left of the anchor point.
     */
    private int side;
    private int panelY;
    // Inherits from MsgDialog: listY, touchMode, mainButton, secondaryButton2

    private int panelX;

    /** Handles the Select button (command 3) — sends the use request for the selected card. */
    public final void onPress(int buttonId, int buttonText) {
        switch (buttonId) {
            case 3: // Select button
                // extraHeight is the selected row, so the request uses that card's ids; nothing is
                // sent when the lookup yields null.
                ItemCard target = (ItemCard) this.cards.get(this.extraHeight);
                if (target != null) {
                    NetworkClient.getInstance().sendItemUse(target.primaryId, target.kind);
                    GameState.refreshScreen();
                }
                break;
            default:
                super.onPress(buttonId, buttonText);
                break;
        }
    }

    /**
     * Opens the item selector with a list of cards.
     */
    public final void open(ObjectList items, int x, int y, int cardSize, int direction) {
        this.side = direction;
        this.cards = items;
        // With no cards, the method returns before any buttons or layout exist; the direction and
        // list are still stored.
        if (this.cards == null || this.cards.size() == 0) return;
        this.mainButton = new Widget(Strings.labelCancel, -1, this); // Cancel
        this.mainButton = UiFrames.positionButton(this.mainButton, 2);
        this.secondaryButton2 = new Widget(Strings.labelSelect, 3, this); // Select
        this.secondaryButton2 = UiFrames.positionButton(this.secondaryButton2, 0);
        // busy holds the list width and touchMode the visible height. For example, 8 cards of 40
        // pixels give 320, which is capped to 200.
        this.busy = cardSize;
        this.touchMode = this.cards.size() * cardSize;
        if (this.touchMode > cardSize * 5) this.touchMode = cardSize * 5; // max 5 visible cards
        // firstRowY is the list's left edge. With x = 100 and cardSize = 40, it is 142 to the
        // right, or 56 when direction is 0.
        this.firstRowY = x + cardSize + 2;
        if (direction == 0) this.firstRowY = x - cardSize - 4;
        // The list is centred on y, then kept at least 2 pixels from the top and clear of the
        // bottom bar.
        this.listY = y - this.touchMode / 2;
        if (this.listY < 2) this.listY = 2;
        if (this.listY + this.touchMode + 2 > GameCanvas.height - GameState.bottomBarHeight)
            this.listY = GameCanvas.height - this.touchMode - 2 - GameState.bottomBarHeight;
        // The scroll range is the full height minus the visible part; with 8 cards of 40 pixels
        // and 200 visible, that is 120.
        this.scrollBar = new ScrollBar2(this.firstRowY, this.listY, this.busy, this.touchMode,
                this.cards.size() * cardSize - this.touchMode, true);
        this.rowHeight = cardSize;
        // When selection is allowed, the first row starts selected and the soft-key slots are
        // bound to Cancel and Select; otherwise nothing is selected.
        if (GameState.canSelect()) {
            this.extraHeight = 0;
            updateSelection();
            this.rightButton = this.mainButton;
            this.centerButton = this.secondaryButton2;
            this.secondaryButton = this.rightButton;
            this.primaryButton = this.secondaryButton2;
        } else {
            this.extraHeight = -1;
        }
    }

    /**
     * Full paint — draws the card list, item info panel, and buttons.
     */
    public final void paint(DrawContext g) {
        GameState.drawBackground(g);
        UiFrames.drawTabFrame(g, this.firstRowY - 2, this.listY - 2, this.busy + 2, this.touchMode + 2, (byte) 1, 2);
        g.setClipRect(this.firstRowY, this.listY, this.busy, this.touchMode);
        DrawContext.flushFrame();
        DrawContext.beginFrame();
        g.translate(0, -this.scrollBar.position);
        // draw visible item cards
        int startRow = this.scrollBar.position / this.rowHeight - 1;
        int endRow = startRow + this.touchMode / this.rowHeight + 2;
        for (int row = startRow; row < endRow; row++) {
            if (row < 0 || row >= this.cards.size()) continue;
            ItemCard card = (ItemCard) this.cards.get(row);
            card.drawRow(g, this.firstRowY + this.rowHeight / 2, this.listY + this.rowHeight / 2 + row * this.rowHeight, this.rowHeight - 3);
            card.drawWithBonus(g, this.firstRowY + this.rowHeight / 2, this.listY + this.rowHeight / 2 + row * this.rowHeight, this.rowHeight - 2);
            card.drawOverlays(g, this.firstRowY + this.rowHeight / 2, this.listY + this.rowHeight / 2 + row * this.rowHeight, this.rowHeight - 2, 1);
            int cx = this.firstRowY + 1;
            // The two half-row terms cancel, so cy is the row's top edge plus 1.
            int cy = this.listY + 1 + this.rowHeight / 2 - this.rowHeight / 2 + row * this.rowHeight;
            int sz = this.rowHeight - 3;
            // Draws a border with rounded corners: four inset edges plus a pixel inside each
            // corner.
            g.setColor(-330796);
            g.fillRect(cx + 1, cy - 1, sz - 2, 1);
            g.fillRect(cx + 1, cy + sz, sz - 2, 1);
            g.fillRect(cx - 1, cy + 1, 1, sz - 2);
            g.fillRect(cx + sz, cy + 1, 1, sz - 2);
            g.fillRect(cx, cy, 1, 1);
            g.fillRect(cx + sz - 1, cy, 1, 1);
            g.fillRect(cx, cy + sz - 1, 1, 1);
            g.fillRect(cx + sz - 1, cy + sz - 1, 1, 1);
            // The selected row gets an inner white frame and an outer coloured frame.
            if (row == this.extraHeight) {
                g.setColor(-1);
                g.drawRect(this.firstRowY + 1, this.listY + this.rowHeight / 2 - this.rowHeight / 2 + 1 + row * this.rowHeight,
                    this.rowHeight - 4, this.rowHeight - 4);
                g.setColor(-2423758);
                g.drawRect(this.firstRowY,     this.listY + this.rowHeight / 2 - this.rowHeight / 2  + row * this.rowHeight,
                    this.rowHeight - 2, this.rowHeight - 2);
            }
        }
        DrawContext.endFrame();
        DrawContext.resetFrame();
        // draw stats panel (before buttons so buttons render on top)
        GameState.drawBackground(g);
        if (this.selectedCard != null)
            InventoryPanel.drawItemSlot(g, this.selectedCard, this.selectedIcon, (byte) 0, this.panelX, this.panelY, this.defaultWidth, this.defaultHeight, false, (Actor) null, 0);
        // Buttons are hidden while a tooltip is showing.
        if (!GameState.tooltip.visible) paintButtons(g);
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                Widget b = (Widget) this.items.get(i);
                b.draw(g, b.x, b.y);
            }
        }
    }

    /** Per-frame update — scrollbar + input handling. */
    public final void onEnter() {
        if (this.scrollBar != null) this.scrollBar.update();
        handleKeys();
        handleTouch();
    }

    /** Key input — Up/Down change the selection. */
    public final void handleKeys() {
        boolean selChanged = false;
        if (GameState.isKeyPressed(1)) { // Up
            this.extraHeight--; GameState.consumeKey(1); selChanged = true;
        } else if (GameState.isKeyPressed(3)) { // Down
            this.extraHeight++; GameState.consumeKey(3); selChanged = true;
        }
        if (selChanged) {
            // After clamping, the list scrolls so the selected row lands near the middle; with
            // index 4, rowHeight 40 and width 40, it scrolls to 200 - 20 = 180.
            this.extraHeight = UiFrames.clampIndex(this.extraHeight, this.cards.size() - 1, false);
            updateSelection();
            this.scrollBar.scrollTo((this.extraHeight + 1) * this.rowHeight - this.busy / 2);
        }
        super.handleKeys();
        handleSoftKeys();
    }

    /** Touch input — tap a row to select it, tap the selected row to press Select. */
    public final void handleTouch() {
        this.scrollBar.handleInput();
        // tap on list area
        if (GameState.isTapInRect(this.firstRowY, this.listY, this.busy, this.touchMode)) {
            // Adding the scroll position maps the tap to a list row; touchY 150, listY 100 and
            // position 80 with rows of 40 give row 3.
            int row = (GameState.touchY - this.listY + this.scrollBar.position) / this.rowHeight;
            if (row == this.extraHeight) {
                this.secondaryButton2.activate(); // second tap on selected row selects it
            } else if (row >= 0 && row < this.cards.size()) {
                this.extraHeight = row;
                updateSelection();
            }
            // Clearing the press here keeps the outside-tap check below from closing the list on
            // the same tap.
            GameState.touchPressed = false;
        }
        if (GameState.touchPressed && !GameState.isInRect(this.firstRowY, this.listY, this.busy, this.touchMode))
            this.mainButton.activate(); // tap outside closes
    }

    /** Updates the stats panel for the currently selected card. */
    private void updateSelection() {
        // An out-of-range index, including -1, hides the panel.
        if (this.extraHeight < 0 || this.extraHeight >= this.cards.size()) {
            this.selectedCard = null; return;
        }
        ItemCard card = (ItemCard) this.cards.get(this.extraHeight);
        if (card == null) return;
        this.selectedCard = card;
        this.selectedIcon = ItemCard.buildDiff(this.selectedCard);
        // The panel sits two rows plus half its default width to the right of the list, or to the
        // left when side is 0. It is then centred on that point using the card's own size and kept
        // 8 pixels inside the screen and above the bottom bar.
        int offset = this.rowHeight * 2 + this.defaultWidth / 2;
        if (this.side == 0) offset = -this.rowHeight - this.defaultWidth / 2 - 2;
        int px = this.firstRowY + offset;
        int py = this.listY;
        int sw = this.defaultWidth;
        int sh = this.defaultHeight;
        if (this.selectedCard != null) {
            sw = this.selectedCard.panelWidth;
            sh = this.selectedCard.panelHeight;
        }
        px = px - sw / 2;
        if (px + sw > GameCanvas.width - 8) px = GameCanvas.width - sw - 8;
        if (px < 8) px = 8;
        if (py + sh > GameCanvas.height - GameState.bottomBarHeight - 8) py = GameCanvas.height - GameState.bottomBarHeight - sh - 8;
        if (py < 8) py = 8;
        this.panelY = py; this.panelX = px;
    }
}
