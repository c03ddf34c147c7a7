/*
 * Singleton popup that lists GameData.effectList as purchasable slots under a header showing the
 * player's gold and GameData.flagCount. Keys move selectedRow and confirm a purchase; a tap on a
 * row selects it and buys only while flagCount is positive. Every purchase goes out through
 * NetworkClient.purchaseItem with the slot's type index. scrollArea is created only in layoutList,
 * so that must run before input handling, onEnter or paint.
 */
package game.ui;

public final class ListScreen2 extends BaseScreen {
    // primitive state
    private int listX = GameCanvas.width - 10;
    private int listY = GameCanvas.height - 10;
    /**
     * Top-left corner, chosen so the panel is centered on the canvas.
     */
    private int listLeft;
    private int listTop;
    private int rowHeight;
    private int selectedRow;

    // singletons
    private static ListScreen2 instance;
    private ScrollBar2 scrollArea;
    private Widget closeButton;

    static {
        Static.regClass(75);
        cinitclone();
    }

    public static ListScreen2 getInstance() {

        if (instance == null) {
            instance = new ListScreen2();
        }
        return instance;
    }

    public final void onPress(int var1, int var2) {

        switch (var1) {
            // Command 0, the back button, closes this popup by popping the screen stack.
            case 0: {
                GameState.screenStack.pop();
            }
        }
    }

    public final void onEnter() {

        // Halts any running scroll motion before passing the enter event to the screen beneath.
        if (scrollArea.active > 0) {
            scrollArea.stop();
        }
        if (previous != null) {
            previous.onEnter();
        }
    }

    public final void handleKeys() {

        boolean var1 = false;
        if (GameState.isKeyDown(1)) {
            --selectedRow;
            GameState.consumeKey(1);
            var1 = true;
        }
        else if (GameState.isKeyDown(3)) {
            ++selectedRow;
            GameState.consumeKey(3);
            var1 = true;
        }
        else if (GameState.keys[5]) {
            GameState.clearKey(5);
            ListScreen2.useEntry(selectedRow);
        }
        if (var1) {
            // clampIndex bounds the moved row to the last entry; the scroll offset follows only
            // while scrolling is active.
            selectedRow = UiFrames.clampIndex(selectedRow, GameData.effectList.size() - 1, false);
            if (scrollArea.active > 0) {
                scrollArea.setOffset(selectedRow * rowHeight - scrollArea.width / 2);
            }
        }
        super.handleKeys();
    }

    public final void handleTouch() {

        int var1;
        if (scrollArea.active > 0) {
            scrollArea.update();
        }
        super.handleTouch();
        if (GameState.touchPressed) {
            // Top of row 0 on screen, one and a half rows below the panel top. Example: a top of
            // 40 and rowHeight 24 give 76; with offset 0, a tap at y 124 hits row (124 - 76) / 24
            // = 2.
            var1 = listTop + (rowHeight << 1) - rowHeight / 2;
            if (GameState.isPointerIn(listLeft, listTop, listX, listY)) {
                var1 = (GameState.pointerY - (var1 - scrollArea.offset)) / rowHeight;
                if (var1 >= 0 && var1 < GameData.effectList.size()) {
                    selectedRow = var1;
                    if (GameData.flagCount > 0) {
                        ListScreen2.useEntry(selectedRow);
                    }
                }
                // A tap inside the panel is cleared even when it hits no row, so later handlers
                // see no pending tap.
                GameState.touchPressed = false;
            }
        }
    }

    private static void useEntry(int var0) {

        // Out-of-range indexes, including any index on an empty list, send nothing.
        if (var0 >= 0 && var0 < GameData.effectList.size()) {
            ItemSlot var1 = (ItemSlot) GameData.effectList.get(var0);
            NetworkClient.getInstance().purchaseItem((short) var1.typeIndex);
        }
    }

    public final void layoutList() {

        // Shrinks the panel to the entries plus two header rows and a quarter row: 3 entries at 24
        // give 126.
        if (listY > (GameData.effectList.size() + 2) * rowHeight + rowHeight / 4) {
            listY = (GameData.effectList.size() + 2) * rowHeight + rowHeight / 4;
        }
        // The scroll range is the total row height less the visible band below twice the header
        // height.
        scrollArea = new ScrollBar2(listLeft, listTop + (GameState.headerHeight << 1), listX, listY - (GameState.headerHeight << 1), GameData.effectList.size() * rowHeight - (listY - (GameState.headerHeight << 1)), true);
    }

    public ListScreen2() {
        if (listX > 180) {
            listX = 180;
        }
        if (listY > 240) {
            listY = 240;
        }
        listLeft = GameCanvas.centerX - listX / 2;
        listTop = GameCanvas.centerY - listY / 2;
        rowHeight = 24;
        if (!GameState.touchEnabled) {
            rowHeight = 20;
        }
        closeButton = new Widget(Strings.labelBack, 0, this);
        if (GameState.touchEnabled) {
            // On touch devices the back button sits at the panel's top-right corner; it serves as
            // both soft buttons.
            closeButton.place(listLeft - 14 + listX, listTop + 14, InventoryPanel.bodySlot, "");
        }
        rightButton = closeButton;
        secondaryButton = closeButton;
    }

    public final void paint(DrawContext var1) {

        int var3;
        if (previous != null) {
            previous.paint(var1);
        }
        GameState.renderBackdrop(var1);
        UiFrames.drawBackgroundPanel(var1, listLeft, listTop, listX, listY);
        int var2 = listTop + rowHeight;
        var3 = 25;
        // var3 is half the header sprite's width, or 25 in compact mode, and sets how far the gold
        // and flag numbers sit either side of center.
        if (!GameState.compact) {
            var3 = UiFrames.animSprite37.width / 2;
            UiFrames.animSprite39.draw(0, listLeft + listX / 2 - var3 - 12, var2, 0, 3, var1);
            UiFrames.animSprite39.draw(1, listLeft + listX / 2 + var3 + 12, var2, 0, 3, var1);
            UiFrames.animSprite37.draw(GameState.selectedIndex == 0 ? 0 : 1, listLeft + listX / 2, var2, 0, 3, var1);
        }
        else {
            Fonts.title.drawText(var1, Strings.textLocked, listLeft + listX / 2, var2, 2);
        }
        Fonts.number.drawText(var1, String.valueOf(WorldScene.player.gold), listLeft + listX / 2 - var3 - 12 + 1, var2 - 5, 2);
        Fonts.caption.drawText(var1, String.valueOf(GameData.flagCount), listLeft + listX / 2 + var3 + 12 + 1, var2 - 5, 2);
        var2 += rowHeight + rowHeight / 4;
        if (GameData.effectList != null) {
            var1.setClipRect(listLeft, var2 - rowHeight / 4, listX, listY - (GameState.headerHeight << 1) - rowHeight / 4);
            DrawContext.flushFrame();
            DrawContext.beginFrame();
            if (scrollArea.active != 0) {
                var1.translate(0, -scrollArea.offset);
            }
            int var4;
            // Only rows near the view are drawn. Example: offset 100 at rowHeight 24 starts at row
            // 2 (4 minus 2 spare rows), and listY 240 ends before row 13 or at the list end.
            if ((var3 = scrollArea.offset / rowHeight - 2) < 0) {
                var3 = 0;
            }
            // The starting y skips the undrawn rows, so each row keeps its absolute place under
            // the translation.
            var2 += var3 * rowHeight;
            if ((var4 = var3 + listY / rowHeight + 1) >= GameData.effectList.size()) {
                var4 = GameData.effectList.size();
            }
            while (var3 < var4) {
                ItemSlot var5 = (ItemSlot) GameData.effectList.get(var3);
                Fonts.title.drawText(var1, ItemCard.typeTable[var5.typeIndex].name + ": ", listLeft + 80, var2 - 4, 1);
                boolean var6 = false;
                // The highlight shows only on the selected row and only while the screen has
                // focus.
                if (var3 == selectedRow && GameState.isFocused()) {
                    var6 = true;
                }
                HudRenderer.drawSlot(var1, listLeft + 80, var2 - 4, listX - 90, var5.count, var5.cost, var6);
                var2 += rowHeight;
                ++var3;
            }
            DrawContext.endFrame();
            DrawContext.resetFrame();
        }
        GameState.renderBackdrop(var1);
        if (!GameState.compact && UiFrames.bgFrames != null) {
            var1.drawImage(UiFrames.bgFrames[8], listLeft + listX - 36, listTop + listY - 36, 0);
        }
        if (GameState.touchEnabled) {
            closeButton.draw(var1, closeButton.x, closeButton.y);
        }
        else {
            super.paintButtons(var1);
        }
    }

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
