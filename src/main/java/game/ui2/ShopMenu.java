/*
 * Singleton shop panel listing GameData.extraList. The constructor sizes and centres the panel.
 * updateScrollArea then shrinks its height to fit the list and builds the scroll bar, which
 * drawHud, onTick, handleKeys and handleTouch all dereference, so it must run before any of them.
 * Keys and touches move selectedRow, and selectItem sends a purchase request for the chosen row's
 * item id. clears drops the instance so the next getInstance builds a fresh panel.
 */
package game.ui2;

/**
 * Shop modal.
 */
public final class ShopMenu extends ChatScreen2 {
    private int width = GameCanvas.screenWidth - 10;
    private int height = GameCanvas.screenHeight - 10;
    private int left;
    private int top;
    private int rowHeight;
    private int selectedRow;

    private static ShopMenu instance;

    private ScrollBar2 scrollArea;
    private MenuItem backButton;

    static {
        Static.regClass(75);
        cinitclone();
    }

    public static ShopMenu getInstance() {
        if (instance == null) instance = new ShopMenu();
        return instance;
    }

    public ShopMenu() {
        // The size is the screen minus 10, capped at 180x240; a 240x320 screen gives 230x310,
        // which caps to 180x240.
        if (width > 180) width = 180;
        if (height > 240) height = 240;
        left = GameCanvas.centerX - width / 2;
        top = GameCanvas.centerY - height / 2;

        // Touch layouts use 24-pixel rows and key layouts use 20-pixel rows.
        rowHeight = 24;
        if (!GameState2.touch) {
            rowHeight = 20;
        }

        this.backButton = new MenuItem(Strings.labelBack, 0, this);
        if (GameState2.touch) {
            MenuItem reposition = this.backButton;
            // On touch, the back button moves to the panel's top-right corner. The same button is
            // used as both the right and the top button.
            reposition.reposition(left - 14 + width, top + 14, ItemPanel2.fontBody, "");
        }
        super.rightButton = this.backButton;
        super.topButton = super.rightButton;
    }

    public final void onReleased(int menuId, int itemId) {
        // Only menu id 0, the back button, does anything; it re-enters the active screen.
        switch (menuId) {
            case 0:
                GameState2.activeScreen.enter();
                break;
        }
    }

    public final void updateScrollArea() {
        // The panel shrinks to two header rows plus a quarter row plus the list. For example, 5
        // items at rowHeight 20 gives 7*20+5 = 145, below 240, so height becomes 145. The scroll
        // content is the list height minus the visible area.
        if (height > (GameData.extraList.size() + 2) * rowHeight + rowHeight / 4)
            height = (GameData.extraList.size() + 2) * rowHeight + rowHeight / 4;
        int scrollHeight = height - (GameState2.gap << 1);
        int scrollContent = GameData.extraList.size() * rowHeight - scrollHeight;
        this.scrollArea = new ScrollBar2(left, top + (GameState2.gap << 1), width, height - (GameState2.gap << 1), scrollContent, true);
    }

    @Override
    public final void drawHud(GraphicsContext g) {
        if (super.parentScreen != null) super.parentScreen.drawHud(g);
        GameState2.drawOverlay(g);
        HudPanel2.drawBox(g, left, top, width, height);
        int priceTop = top + rowHeight;
        // iconHalf stays 25 when coins are hidden and otherwise is half the tab width; it places
        // the player level left of centre and the reserve level right of it.
        int iconHalf = 25;
        if (!GameState2.hideCoins) {
            iconHalf = HudPanel2.currencyTabs.width / 2;
            HudPanel2.currencyIcons.draw(0, left + width / 2 - iconHalf - 12, priceTop, 0, 3, g);
            HudPanel2.currencyIcons.draw(1, left + width / 2 + iconHalf + 12, priceTop, 0, 3, g);
            HudPanel2.currencyTabs.draw(GameState2.tab == 0 ? 0 : 1, left + width / 2, priceTop, 0, 3, g);
        } else {
            Fonts.small.drawString(g, Strings.labelFree, left + width / 2, priceTop, 2);
        }
        Fonts.numberFont.drawString(g, String.valueOf(MapScene.defaultPlayer.level), left + width / 2 - (iconHalf) - 12 + 1, priceTop - 5, 2);
        Fonts.countFont.drawString(g, String.valueOf(GameData.reserveLevel), left + width / 2 + (iconHalf) + 12 + 1, priceTop - 5, 2);
        int itemTop = priceTop + rowHeight + rowHeight / 4;
        if (GameData.extraList != null) {
            g.setClipRect(left, itemTop - (rowHeight / 4), width, height - (GameState2.gap << 1) - rowHeight / 4);
            GraphicsContext.prepareStatics();
            GraphicsContext.releaseStatics();
            // The list is shifted by the scroll offset only while dragState is nonzero.
            if (scrollArea.dragState != 0) {
                g.translate(0, -scrollArea.offset);
            }
            // draw only the rows around the visible area
            int scrollContent2 = -2 + scrollArea.offset / rowHeight;
            if (scrollContent2 < 0) scrollContent2 = 0;
            itemTop += scrollContent2 * rowHeight;
            int scrollContent3 = scrollContent2 + height / rowHeight + 1;
            if (scrollContent3 >= GameData.extraList.size()) scrollContent3 = GameData.extraList.size();
            for (int item2 = scrollContent2; item2 < scrollContent3; item2++) {
                InventorySlot entry = (InventorySlot) GameData.extraList.get(item2);
                String name = Item2.itemTypes[entry.itemId].name;
                Fonts.small.drawString(g, name + ": ", left + 80, itemTop - 4, 1);
                boolean highlight = false;
                // A row is highlighted only when it is selected and GameState2.isHovered returns
                // true.
                if (item2 == selectedRow && GameState2.isHovered()) {
                    highlight = true;
                }
                Format.drawShopRow(g, left + 80, itemTop - 4, width - 90, entry.quantity, entry.price, highlight);
                itemTop += rowHeight;
            }
            GraphicsContext.loadStatics();
            GraphicsContext.unloadStatics();
        }
        GameState2.drawOverlay(g);
        if (!GameState2.hideCoins && HudPanel2.borderSkin != null) {
            g.drawImage(HudPanel2.borderSkin[8], left + width - 36, top + height - 36, 0);
        }
        if (GameState2.touch) {
            backButton.render(g, backButton.x, backButton.y);
        } else {
            super.drawButtons(g);
        }
    }

    public final void onTick() {
        // Any positive drag state is stopped each tick before the parent screen ticks.
        if (scrollArea.dragState > 0) {
            scrollArea.stop();
        }
        if (super.parentScreen != null) super.parentScreen.onTick();
    }

    public final void handleKeys() {
        boolean isBooleanNeg = false;
        // Key 1 moves up, key 3 moves down, and key 5 buys the selected row.
        if (GameState2.isPressed(1)) {
            selectedRow--;
            isBooleanNeg = true;
            GameState2.consumeKey(1);
        } else if (GameState2.isPressed(3)) {
            selectedRow++;
            isBooleanNeg = true;
            GameState2.consumeKey(3);
        } else if (GameState2.keys[5]) {
            GameState2.clearKey(5);
            selectItem(selectedRow);
        }
        if (isBooleanNeg) {
            // Selection wraps over the list. The view re-centres on the selection only while
            // dragState is positive.
            selectedRow = HudPanel2.wrapIndex(selectedRow, GameData.extraList.size() - 1, false);
            if (scrollArea.dragState > 0) scrollArea.setPosition((selectedRow * rowHeight) - scrollArea.viewSize / 2);
        }
        super.handleKeys();
    }

    public final void handleTouch() {
        int i = 0;
        if (scrollArea.dragState > 0) {
            scrollArea.step();
        }
        super.handleTouch();
        if (GameState2.touchPending) {
            // Rows start one and a half rows below the top. The touched row is (touchY - (start -
            // offset)) / rowHeight; with top 40, rowHeight 24, offset 0 and touchY 130, start is
            // 76 and the row is 2.
            int itemTop = top + (rowHeight << 1) - rowHeight / 2;
            if (GameState2.isTouchInside(left, top, width, height)) {
                int itemTop2 = itemTop - scrollArea.offset;
                if (GameState2.touchY >= itemTop2 && (i = (GameState2.touchY - itemTop2) / rowHeight) >= 0 && i < GameData.extraList.size()) {
                    selectedRow = i;
                    // A tap selects the row but buys only when reserveLevel is positive.
                    // touchPending is cleared only for touches inside the panel.
                    if (GameData.reserveLevel > 0) selectItem(selectedRow);
                }
                GameState2.touchPending = false;
            }
        }
    }

    private static void selectItem(int row) {
        // Rows outside the list are ignored, and the item id is sent as a short.
        if (row >= 0 && row < GameData.extraList.size()) {
            InventorySlot entry = (InventorySlot) GameData.extraList.get(row);
            Network.getInstance().purchase((short) entry.itemId);
        }
    }

    public static void cinitclone() {}

    public static void clears() {
        // Dropping the singleton lets the next getInstance size a new panel for the current
        // screen.
        instance = null;
    }
}
