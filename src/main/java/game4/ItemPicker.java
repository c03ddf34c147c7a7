/*
 * A popup list of Item2 choices shown beside an anchor point, with a details panel for the current
 * row. setup places a scrolling column of square slots and creates cancel and select buttons.
 * reset is the per-frame input step, calling the scroller, key handling and tap handling in turn,
 * and renderHudFrame draws the visible slots and the panel. The selected index is kept in spacing,
 * and selectItem rebuilds the panel data and position whenever it changes. Pressing select sends
 * the item's baseId and kind to Network and closes the menu.
 */
package game4;

public final class ItemPicker extends MenuScreen
{
    private ObjectList items4;
    /**
     * Item whose details panel is shown; null hides the panel.
     */
    private Item2 selected2;
    /**
     * Result of Item2.buildDiffList for selected2, passed along when drawing its details.
     */
    private ObjectList selectedImage;
    private int panelX;
    private int panelY;
    /**
     * Default panel size, used when no item is selected; itemWidth also sets how far the panel
     * sits from the list.
     */
    private int itemWidth;
    private int itemHeight2;
    /**
     * 0 places the list and the panel to the left of the anchor; any other value places them to
     * the right.
     */
    private int direction;
    
    public ItemPicker() {
        this.itemWidth = 100;
        this.itemHeight2 = 40;
    }
    
    @Override
    public final void onPointerPressed(final int n, final int n2) {
        switch (n) {
            case 3: {
                final Item2 item2;
                // Action 3 is the select button. If there is no item at spacing, nothing happens
                // and the menu stays open.
                if ((item2 = (Item2)this.items4.get(this.spacing)) != null) {
                    Network.getInstance().sendItemSelection(item2.baseId, item2.kind);
                    GameState2.closeMenu();
                    return;
                }
                break;
            }
            default: {
                super.onPointerPressed(n, n2);
            }
        }
    }
    
    /**
     * listWidth serves as both the column width and the row height, so the slots are square.
     */
    public final void setup(final ObjectList items4, final int n, final int n2, final int listWidth, final int direction) {
        this.direction = direction;
        this.items4 = items4;
        // A null or empty list returns before the buttons and the scroller are created.
        if (this.items4 == null || this.items4.size() == 0) {
            return;
        }
        this.primaryButton = new Button(Strings.cancelLabel, -1, this);
        this.primaryButton = Draw.positionButton(this.primaryButton, 2);
        this.secondaryButton = new Button(Strings.selectLabel, 3, this);
        this.secondaryButton = Draw.positionButton(this.secondaryButton, 0);
        this.listWidth = listWidth;
        this.listHeight = this.items4.size() * listWidth;
        // At most five rows are visible. e.g. listWidth 40 with 7 items gives 280, capped at 200,
        // and the scroller range is 280 - 200 = 80.
        if (this.listHeight > listWidth * 5) {
            this.listHeight = listWidth * 5;
        }
        this.listX = n + listWidth + 2;
        if (direction == 0) {
            this.listX = n - listWidth - 4;
        }
        // Centred on n2, then kept 2 below the top and 2 above the bottom bar.
        this.listY = n2 - this.listHeight / 2;
        if (this.listY < 2) {
            this.listY = 2;
        }
        if (this.listY + this.listHeight + 2 > Screen2.screenHeight - GameState2.bottomBarHeight) {
            this.listY = Screen2.screenHeight - this.listHeight - 2 - GameState2.bottomBarHeight;
        }
        this.scroller = new ScrollBar(this.listX, this.listY, this.listWidth, this.listHeight, this.items4.size() * listWidth - this.listHeight, true);
        this.itemHeight = listWidth;
        // With key input the first row starts selected and the soft keys map to cancel and select.
        // With touch input there is no selection at first (-1).
        if (GameState2.usesKeys()) {
            this.spacing = 0;
            this.selectItem();
            this.rightButton = this.primaryButton;
            this.confirmButton = this.secondaryButton;
            this.altButton = this.rightButton;
            this.centerButton = this.secondaryButton;
        }
        else {
            this.spacing = -1;
        }
    }
    
    @Override
    public final void renderHudFrame(final Graphics2 g) {
        GameState2.resetGraphics(g);
        Draw.drawSelectableCard(g, this.listX - 2, this.listY - 2, this.listWidth + 2, this.listHeight + 2, (byte)1, 2);
        g.setClip(this.listX, this.listY, this.listWidth, this.listHeight);
        Graphics2.saveClip();
        Graphics2.saveTranslation();
        g.translate(0, -this.scroller.scrollY);
        // Only rows near the scroll position are drawn, with one extra on each side. With scrollY
        // 85 and rows of 40 over a height of 200, i runs from 1 to 7; indices outside the list are
        // skipped.
        for (int i = this.scroller.scrollY / this.itemHeight - 1; i < this.scroller.scrollY / this.itemHeight - 1 + this.listHeight / this.itemHeight + 2; ++i) {
            if (i >= 0 && i < this.items4.size()) {
                final Item2 item2 = (Item2)this.items4.get(i);
                item2.drawTier(g, this.listX + this.itemHeight / 2, this.listY + this.itemHeight / 2 + i * this.itemHeight, this.itemHeight - 3);
                item2.drawEnhanced(g, this.listX + this.itemHeight / 2, this.listY + this.itemHeight / 2 + i * this.itemHeight, this.itemHeight - 2);
                item2.drawExtras(g, this.listX + this.itemHeight / 2, this.listY + this.itemHeight / 2 + i * this.itemHeight, this.itemHeight - 2, 1);
                // rounded frame around the slot
                final int left = this.listX + 1;
                // The two half-height terms cancel, so top is listY + 1 plus the row offset. The
                // fills below draw the frame edges one pixel outside the square, with single-pixel
                // corners inset.
                final int top = this.listY + 1 + this.itemHeight / 2 - this.itemHeight / 2 + i * this.itemHeight;
                final int width = this.itemHeight - 3;
                final int height = width;
                g.setColor(-330796);
                g.fillRect(left + 1, top - 1, width - 2, 1);
                g.fillRect(left + 1, top + height, width - 2, 1);
                g.fillRect(left - 1, top + 1, 1, height - 2);
                g.fillRect(left + width, top + 1, 1, height - 2);
                g.fillRect(left, top, 1, 1);
                g.fillRect(left + width - 1, top, 1, 1);
                g.fillRect(left, top + height - 1, 1, 1);
                g.fillRect(left + width - 1, top + height - 1, 1, 1);
                // The selected row gets an extra double outline.
                if (i == this.spacing) {
                    g.setColor(-1);
                    g.drawRect(this.listX + 1, this.listY + this.itemHeight / 2 - this.itemHeight / 2 + 1 + i * this.itemHeight, this.itemHeight - 4, this.itemHeight - 4);
                    g.setColor(-2423758);
                    g.drawRect(this.listX, this.listY + this.itemHeight / 2 - this.itemHeight / 2 + i * this.itemHeight, this.itemHeight - 2, this.itemHeight - 2);
                }
            }
        }
        // Clip and translation are restored before the panel is drawn, so the panel is neither
        // clipped to the list nor scrolled.
        Graphics2.restoreClip();
        Graphics2.restoreTranslation();
        GameState2.resetGraphics(g);
        if (this.selected2 != null) {
            Colors2.drawItemDetails(g, this.selected2, this.selectedImage, (byte)0, this.panelX, this.panelY, this.itemWidth, this.itemHeight2, false, null, 0);
        }
        if (!GameState2.touchInput.active) {
            this.drawActionButtons(g);
        }
        if (this.items != null) {
            for (int j = 0; j < this.items.size(); ++j) {
                final Button button;
                (button = (Button)this.items.get(j)).drawAt(g, button.posX, button.posY);
            }
        }
    }
    
    @Override
    public final void reset() {
        if (this.scroller != null) {
            this.scroller.update();
        }
        this.handleSoftKeys();
        this.handleTouchButtons();
    }
    
    @Override
    public final void handleSoftKeys() {
        boolean selectItem = false;
        // Keys 1 and 3 move the selection up and down; each press is released, so one press moves
        // one row.
        if (GameState2.isKeyDown(1)) {
            --this.spacing;
            GameState2.releaseKey(1);
            selectItem = true;
        }
        else if (GameState2.isKeyDown(3)) {
            ++this.spacing;
            GameState2.releaseKey(3);
            selectItem = true;
        }
        if (selectItem) {
            this.spacing = Draw.clampIndex(this.spacing, this.items4.size() - 1, false);
            this.selectItem();
            // Scrolls to the centre of the selected row. Because both sizes equal listWidth,
            // (spacing + 1) × itemHeight - listWidth / 2 is spacing × itemHeight + itemHeight / 2,
            // e.g. 140 for row 3 with rows of 40.
            this.scroller.scrollTo((this.spacing + 1) * this.itemHeight - this.listWidth / 2);
        }
        super.handleSoftKeys();
        this.handleActionKeys();
    }
    
    @Override
    public final void handleTouchButtons() {
        this.scroller.handleInput();
        if (GameState2.isTappedIn(this.listX, this.listY, this.listWidth, this.listHeight)) {
            final int n;
            // Pointer y is converted to content space by adding scrollY. Tapping the row that is
            // already selected activates select; tapping another valid row only selects it.
            if ((n = (GameState2.pointerY - this.listY + this.scroller.scrollY) / this.itemHeight) == this.spacing) {
                this.secondaryButton.activate();
            }
            else if (n >= 0 && n < this.items4.size()) {
                this.spacing = n;
                this.selectItem();
            }
            // Clearing tapped stops the check below from treating this tap as an outside tap.
            GameState2.tapped = false;
        }
        // A tap anywhere outside the list activates cancel.
        if (GameState2.tapped && !GameState2.isPointerIn(this.listX, this.listY, this.listWidth, this.listHeight)) {
            this.primaryButton.activate();
        }
    }
    
    private void selectItem() {
        if (this.spacing >= 0 && this.spacing < this.items4.size()) {
            final Item2 item2;
            if ((item2 = (Item2)this.items4.get(this.spacing)) != null) {
                this.selected2 = item2;
                this.selectedImage = Item2.buildDiffList(this.selected2);
                // The panel centre sits right of the list by two rows plus half of itemWidth. e.g.
                // listX 200, rows of 40 and itemWidth 100 give 330, and panelX 280 for a 100-wide
                // panel. Direction 0 puts the panel on the left instead.
                int offset = (this.itemHeight << 1) + this.itemWidth / 2;
                if (this.direction == 0) {
                    offset = -this.itemHeight - this.itemWidth / 2 - 2;
                }
                final int centerX = this.listX + offset;
                final int top = this.listY;
                int width = this.itemWidth;
                int height = this.itemHeight2;
                if (this.selected2 != null) {
                    width = this.selected2.panelWidth;
                    height = this.selected2.panelHeight;
                }
                this.panelX = centerX - width / 2;
                // The panel is then kept 8 from the screen sides and from the bottom bar. The left
                // and top limits are applied last and win when the panel is too large.
                if (this.panelX + width > Screen2.screenWidth - 8) {
                    this.panelX = Screen2.screenWidth - width - 8;
                }
                if (this.panelX < 8) {
                    this.panelX = 8;
                }
                this.panelY = top;
                if (this.panelY + height > Screen2.screenHeight - GameState2.bottomBarHeight - 8) {
                    this.panelY = Screen2.screenHeight - GameState2.bottomBarHeight - height - 8;
                }
                if (this.panelY < 8) {
                    this.panelY = 8;
                }
            }
        }
        else {
            // An out-of-range index, such as -1 at the start of touch input, hides the panel.
            this.selected2 = null;
        }
    }
}
