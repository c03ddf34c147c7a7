/*
 * Shows a shop's items from town.owner in a clipped, scrolled list, with a gold line, a hint and
 * one close button. The constructor sizes the panel from ItemDetailScreen.instance, builds the
 * scroll bar from town.owner.count rows of 29 pixels and pre-wraps each item's text. onTick keeps
 * headerBar in step with the scroll bar, and drawHud paints the parent screen first. Keys move
 * button focus and a row cursor that scrolls the list.
 */
package game.ui2;

/**
 * Scrollable shop inventory panel.
 */
public final class ShopPanel2 extends BaseWindow {
    private ScrollBar2 scrollBar;
    /**
     * owner.count sets the number of rows used for both scrolling and drawing.
     */
    private ChatMessage town;
    private Button backButton;
    private ObjectList widgets = new ObjectList();
    /**
     * Index of the focused button in widgets.
     */
    private int selectedIndex;
    /**
     * Row cursor moved by keys 1 and 3; it only drives scrolling.
     */
    private int scrollOffset = 0;
    private int listHeight;
    private int padding6;
    private ScrollBar headerBar = new ScrollBar();



    public ShopPanel2(byte layoutType, ChatMessage town) {
        super(layoutType);
        this.town = town;
        // Narrow the panel by 20 pixels when the screen is wider than 180
        if (ItemDetailScreen.instance.width>180)
        	this.width = ItemDetailScreen.instance.width-20;
        else
        	this.width = ItemDetailScreen.instance.width;
        this.height = ItemDetailScreen.instance.height;
        this.originX = GameCanvas.centerX - this.width / 2;
        this.originY = GameCanvas.centerY - this.height / 2;
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        this.padding = 29;
        this.padding6 = 5;
        // Viewport height: panel height less 80 for header and footer and one button height.
        this.listHeight = this.height - 80 - Button.screenHeight;
        this.backButton = new Button(Strings.closeLabel, -1, this);
        this.widgets.clear();
        this.widgets.add(this.backButton);
        layoutButtonsWithOffset(0, this.widgets);
        // Scroll range is rows * 29 - listHeight + 10; with 6 rows and listHeight 120 that is 174
        // - 120 + 10 = 64.
        int contentHeight = town.owner.count * this.padding - this.listHeight + (this.padding6 << 1);
        this.scrollBar = new ScrollBar2(this.originX + 10, this.originY + 68, this.width - 20 - this.padding6, this.listHeight, contentHeight, true);
        this.headerBar.setBounds(this.originX + this.width - 10, this.originY + 69, this.listHeight, 0xff866c4e);
        // The wrapped "charges name" text is cached on each ShopItem, fitted to width - 70.
        for (int index = 0; index < town.owner.items.size(); ++index) {
            ShopItem shopItem = (ShopItem)town.owner.items.get(index);
            Item2 itemData = shopItem;
            shopItem.description2 = Fonts.fontSmall.wrapText(new StringBuffer().append(itemData.charges).append(" ").append(itemData.name).toString(), this.width - 70);
        }
    }

    @Override
    public final void onReleased(int id, int data) {
        switch(id) {
            // The close button (id -1) hands control back through configureButton with
            // GameState2.returnState.
            case -1:
                ItemDetailScreen.instance.configureButton(GameState2.returnState);
                return;
            case 0:
                // serial is narrowed to a byte before sending.
                Network.getInstance().sendTownAction((byte)this.town.serial);
                return;
            default:
                return;
        }
    }

    @Override
    public final void drawHud(GraphicsContext gc) {
        int textY;
        if (this.parentScreen != null) {
            this.parentScreen.drawHud(gc);
        }
        GameState2.render(gc);
        int textX = this.originX + 10;
        HudPanel2.drawScrollbar(gc, this.originX, this.originY, this.width, this.height, 0);
        gc.setColor(0xfff3b74e);
        gc.fillRoundRect(this.originX + 10, this.originY + 16, this.width - 20, 16);
        HudPanel2.drawGlowText(gc, Strings.shopTitle, this.originX + this.width / 2, this.originY + 18, 2, 6, 5);
        Fonts.fontBody.drawText(gc, new StringBuffer().append(Strings.goldLabel).append(" ").append(Format.format(this.town.owner.gold)).append(" ").append(Strings.coinsText).toString(), textX, textY = this.originY + 38, 0);

    	Fonts.fontBody.drawText(gc, Strings.sellHint, textX, textY + 14, 0);
        // textY + 30 equals originY + 68, the same top used by the clip and the scroll bar, so the
        // card frames the list.
        HudPanel2.drawCard(gc, textX, textY + 30, this.width - 20 - this.padding6, this.listHeight, (byte)0, 4);
        GameState2.render(gc);
        gc.setClipRect(this.originX + 10, this.originY + 68, this.width - 20 - this.padding6, this.listHeight);
        GraphicsContext.prepareStatics();
        GraphicsContext.releaseStatics();
        // Items start at originY + 73, 5 pixels below the clip top, and shift up by scrollY.
        gc.translate(0, -this.scrollBar.scrollY);
        this.drawItems(gc, this.originX + 10, this.originY + 73);
        GameState2.render(gc);
        GraphicsContext.loadStatics();
        GraphicsContext.unloadStatics();
        GameState2.render(gc);
        // The scroll indicator is drawn only when content exceeds the viewport.
        if (this.scrollBar.scrollRange > 0) {
            this.headerBar.draw(gc);
        }
        if (this.widgets != null) {
            for (int i = 0; i < this.widgets.size(); ++i) {
                Button button;
                button = (Button)this.widgets.get(i);
                button.render(gc, button.x, button.y);
            }
        }
    }

    private void drawItems(GraphicsContext gc, int x, int y) {
        if (this.town != null) {
            for (int i = 0; i < this.town.owner.count; ++i) {
                ((ShopItem)this.town.owner.items.get(i)).renderDetails(gc, x + this.padding6, y);
                y += this.padding;
            }
        }
    }

    @Override
    public final void onTick() {
        if (this.parentScreen != null) {
            this.parentScreen.onTick();
        }
        super.onTick();
        this.scrollBar.update();
        // headerBar copies the scroll bar's position and range each tick.
        this.headerBar.setScroll(this.scrollBar.scrollY, this.scrollBar.scrollRange);
    }

    @Override
    public final void handleKeys() {
        if (this.widgets != null) {
            int count = this.widgets.size();
            if (GameState2.isActive() && count > 0) {
                int prev = this.selectedIndex;
                if (GameState2.isPressed(0)) {
                    --this.selectedIndex;
                    GameState2.consumeKey(0);
                } else if (GameState2.isPressed(2)) {
                    ++this.selectedIndex;
                    GameState2.consumeKey(2);
                }
                // Hover flags are rewritten only when focus moved, leaving just the focused button
                // hovered.
                this.selectedIndex = HudPanel2.wrapIndex(this.selectedIndex, count - 1, false);
                if (prev != this.selectedIndex && GameState2.isActive()) {
                    for (prev = 0; prev < count; ++prev) {
                        Button button = (Button)this.widgets.get(prev);
                        if (prev == this.selectedIndex) {
                            button.hovered = true;
                            continue;
                        }
                        button.hovered = false;
                    }
                }
            }
        }
        boolean scrolled = false;
        if (GameState2.isPressed(1)) {
            --this.scrollOffset;
            GameState2.consumeKey(1);
            scrolled = true;
        } else if (GameState2.isPressed(3)) {
            ++this.scrollOffset;
            GameState2.consumeKey(3);
            scrolled = true;
        }
        if (scrolled) {
            this.scrollOffset = HudPanel2.wrapIndex(this.scrollOffset, this.town.owner.count - 1, false);
            // Scrolls so the row after the cursor sits near mid-view: offset 3 with listHeight 120
            // gives 4 * 29 - 60 = 56.
            this.scrollBar.setPosition((this.scrollOffset + 1) * this.padding - this.listHeight / 2);
        }
        if (GameState2.keys[5]) {
            // Key 5 is released before activation so one press fires the button once.
            GameState2.releaseKey(5);
            if (this.widgets != null && this.selectedIndex < this.widgets.size()) {
                ((Button)this.widgets.get(this.selectedIndex)).activate();
            }
        }
        this.handleActionKeys();
    }

    @Override
    public final void handleTouch() {
        // Base touch handling runs before the scroll reset and button checks.
        super.handleTouch();
        this.scrollBar.reset();
        if (this.widgets != null) {
            for (int i = 0; i < this.widgets.size(); ++i) {
                ((Button)this.widgets.get(i)).updateTouch();
            }
        }
    }
}
