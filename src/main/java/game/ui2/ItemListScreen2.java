/*
 * Shows a shop's item list with its gold, a scrollable area and a back button, and sends trade
 * requests. The constructor sizes the panel from InventoryPanel2.instance, which must already
 * exist. It also wraps each item's text and sets up a ScrollBar2 for dragging and a ScrollBar
 * gauge. onTick advances the scroll bar and copies its offset and range to the gauge. drawHud
 * clips the list area and shifts it by that offset before painting rows. Keys move among the
 * buttons or step a row index that scrolls the list.
 */
package game.ui2;

public final class ItemListScreen2 extends ButtonBar {
    private ScrollBar2 scrollbar;
    /**
     * Index of the highlighted button in buttons.
     */
    private int selectedIndex;
    private int listHeight;
    private int margin;
    private ChatMessage inventory;
    /**
     * Row index stepped by keys 1 and 3; the scroll position follows it.
     */
    private int page = 0;
    private MenuItem closeButton;
    private ObjectList buttons = new ObjectList();
    private ScrollBar gauge = new ScrollBar();

    public ItemListScreen2(byte type, ChatMessage inventory) {
        super(type);
        this.inventory = inventory;
        // Panels wider than 180 px are shrunk by 20 px; narrower ones keep the inventory width.
        if (InventoryPanel2.instance.width > 180) {
            this.width = InventoryPanel2.instance.width - 20;
        } else {
            this.width = InventoryPanel2.instance.width;
        }

        this.height = InventoryPanel2.instance.height;
        this.originX = GameCanvas.centerX - this.width / 2;
        this.originY = GameCanvas.centerY - this.height / 2;
        this.selectedIndex = 0;
        this.page = 0;
        this.padding = 29;
        this.margin = 5;
        // The list area loses 80 px of header and the height of a button row.
        this.listHeight = this.height - 80 - MenuItem.screenHeight;
        this.closeButton = new MenuItem(Strings.back, -1, this);
        this.buttons.clear();
        this.buttons.add(this.closeButton);
        this.layoutButtonsWithOffset(0, this.buttons);
        // Scrollable extent is rows times row height, less the visible height, plus a margin at
        // each end, e.g. 10 rows, listHeight 150: 290 - 150 + 10 = 150.
        int contentHeight = inventory.shop.count * this.padding - this.listHeight + (this.margin << 1);
        this.scrollbar = new ScrollBar2(this.originX + 10, this.originY + 68, this.width - 20 - this.margin, this.listHeight, contentHeight, true);
        this.gauge.setBounds(this.originX + this.width - 10, this.originY + 69, this.listHeight, -7967666);

        for (int index = 0; index < inventory.shop.items.size(); ++index) {
            ShopItem shopItem = (ShopItem) inventory.shop.items.get(index);
            Item2 item = shopItem;
            // Each row shows its charges and name, wrapped to 70 px less than the panel so the
            // icon and margins fit.
            shopItem.description2 = Fonts.small.wrapText(item.charges + " " + item.name, this.width - 70);
        }

    }

    public final void onReleased(int action, int param) {
        switch (action) {
            case -1:
                InventoryPanel2.instance.setRowStyle(GameState2.returnScreen);
                break;
            case 0:
                // Action 0 sends the shop serial, cast to a byte.
                Network.getInstance().sendTrade((byte) this.inventory.serial);
        }

    }

    public final void drawHud(GraphicsContext g) {
        if (this.parentScreen != null) {
            this.parentScreen.drawHud(g);
        }

        GameState2.drawBackground(g);
        int left = this.originX + 10;
        int top = this.originY + 38;
        int textX = left;
        HudPanel2.drawPanelBackground(g, this.originX, this.originY, this.width, this.height, 0);
        g.setColor(-805042);
        g.fillRoundRect(this.originX + 10, this.originY + 16, this.width - 20, 16);
        HudPanel2.drawGlowText(g, Strings.inventoryTitle, this.originX + this.width / 2, this.originY + 18, 2, 6, 5);
        Fonts.label.drawText(g, Strings.goldLabel + " " + Format.format(this.inventory.shop.gold) + " ", textX, top, 0);
        Fonts.label.drawText(g, Strings.weightLabel, textX, top + 14, 0);
        HudPanel2.drawCard(g, textX, top + 30, this.width - 20 - this.margin, this.listHeight, (byte) 0, 4);
        GameState2.drawBackground(g);
        // Rows outside the clip are cut off; translating by the negative offset scrolls the
        // content up as the offset grows.
        g.setClipRect(this.originX + 10, this.originY + 68, this.width - 20 - this.margin, this.listHeight);
        GraphicsContext.prepareStatics();
        GraphicsContext.releaseStatics();
        g.translate(0, -this.scrollbar.offset);
        this.paintItems(g, this.originX + 10, this.originY + 73);
        GameState2.drawBackground(g);
        GraphicsContext.loadStatics();
        GraphicsContext.unloadStatics();
        GameState2.drawBackground(g);
        // The gauge is drawn only when there is something to scroll.
        if (this.scrollbar.range > 0) {
            this.gauge.draw(g);
        }

        if (this.buttons != null) {
            for (int index = 0; index < this.buttons.size(); ++index) {
                MenuItem button;
                (button = (MenuItem) this.buttons.get(index)).render(g, button.x, button.y);
            }
        }

    }

    private void paintItems(GraphicsContext g, int x, int y) {
        if (this.inventory != null) {
            // Rows are 29 px apart, starting 5 px in from the list's left edge.
            for (int index = 0; index < this.inventory.shop.count; ++index) {
                ((ShopItem) this.inventory.shop.items.get(index)).drawExtra(g, x + this.margin, y);
                y += this.padding;
            }
        }

    }

    public final void onTick() {
        if (this.parentScreen != null) {
            this.parentScreen.onTick();
        }

        super.onTick();
        this.scrollbar.tick();
        this.gauge.setScroll(this.scrollbar.offset, this.scrollbar.range);
    }

    public final void handleKeys() {
        if (this.buttons != null) {
            int count;
            if ((count = this.buttons.size()) > 0) {
                int previous = this.selectedIndex;
                if (GameState2.isKeyPressed(0)) {
                    --this.selectedIndex;
                    GameState2.consumeKey(0);
                } else if (GameState2.isKeyPressed(2)) {
                    ++this.selectedIndex;
                    GameState2.consumeKey(2);
                }

                // The index is passed through HudPanel2.wrapIndex with count - 1 as the upper
                // bound. Hover flags are rewritten only when the index changed and there is input,
                // so exactly the selected button is highlighted.
                this.selectedIndex = HudPanel2.wrapIndex(this.selectedIndex, count - 1, false);
                if (previous != this.selectedIndex && GameState2.hasInput()) {
                    for (int index = 0; index < count; ++index) {
                        MenuItem button = (MenuItem) this.buttons.get(index);
                        if (index == this.selectedIndex) {
                            button.hovered = true;
                        } else {
                            button.hovered = false;
                        }
                    }
                }
            }
        }

        boolean moved = false;
        if (GameState2.isKeyPressed(1)) {
            --this.page;
            GameState2.consumeKey(1);
            moved = true;
        } else if (GameState2.isKeyPressed(3)) {
            ++this.page;
            GameState2.consumeKey(3);
            moved = true;
        }

        if (moved) {
            this.page = HudPanel2.wrapIndex(this.page, this.inventory.shop.count - 1, false);
            // Scrolls so the chosen row sits near the middle, e.g. page 4 with listHeight 150
            // scrolls to 5 × 29 - 75 = 70.
            this.scrollbar.scrollTo((this.page + 1) * this.padding - this.listHeight / 2);
        }

        // Key 5 activates the highlighted button and is cleared first so it fires once.
        if (GameState2.keys[5]) {
            GameState2.clearKey(5);
            if (this.buttons != null && this.selectedIndex < this.buttons.size()) {
                ((MenuItem) this.buttons.get(this.selectedIndex)).activate();
            }
        }

        this.handleActionKeys();
    }

    public final void handleTouch() {
        super.handleTouch();
        this.scrollbar.update();
        if (this.buttons != null) {
            for (int index = 0; index < this.buttons.size(); ++index) {
                ((MenuItem) this.buttons.get(index)).updateTouch();
            }
        }

    }
}
