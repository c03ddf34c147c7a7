/*
 * A centred window that lists a timer's entries as wrapped text rows, one row per entry. It shows
 * a gold total and a hint above the list, and a single back button. The list is clipped to its
 * area, moved by a Scroller's offset, and paired with a bar that reset keeps in step. Arrow keys 1
 * and 3 move a row cursor and scroll it into the middle, keys 0 and 2 move the button focus, and
 * key 5 presses the focused button.
 */
package game5;

public final class ShopPanel extends BaseWindow {

    private Scroller scroll;
    private Item3 data;
    private Button firstOption;
    private ObjectList items = new ObjectList();
    private int selectedIndex;
    private int selectedRow = 0;
    /**
     * Height of the visible list area: the window height minus 80 pixels for the header and the
     * button row.
     */
    private int listHeight;
    /**
     * Inset on the list's right and inner edges. It is also added twice to the scroll range.
     */
    private int padding8;
    private ScrollBar headerBar = new ScrollBar();

    public ShopPanel(byte type, Item3 item) {
        super(type);
        data = item;
        // Windows wider than 180 pixels are made 20 pixels narrower than ItemPanel2's. Narrower
        // ones keep its width.
        if (ItemPanel2.instance.width > 180) {
            width = ItemPanel2.instance.width - 20;
        } else {
            width = ItemPanel2.instance.width;
        }
        height = ItemPanel2.instance.height;
        originX = Screen2.centerX - (width / 2);
        originY = Screen2.centerY - (height / 2);
        selectedIndex = 0;
        selectedRow = 0;
        padding = 29;
        padding8 = 5;
        listHeight = height - 80 - Button.itemMinHeight;
        firstOption = new Button(Strings.backLabel, -1, this);
        items.clear();
        items.add(firstOption);
        layoutButtons(0, items);
        // With 10 entries at 29 pixels and a listHeight of 150, the range is 290 - 150 + 10 = 150.
        // A negative range means everything fits, and paint then skips the bar.
        int scrollRange = (data.timer.entryCount * padding - listHeight) + (padding8 << 1);
        scroll = new Scroller(originX + 10, originY + 68, width - 20 - padding8, listHeight, scrollRange, true);
        headerBar.setBounds(originX + width - 10, originY + 69, listHeight, -7967666);
        // Each entry's text becomes its stack count, a space and its name, wrapped to the list
        // width minus 70 pixels, which leaves room for the sprite column.
        for (int i = 0; i < item.timer.entries.size(); i++) {
            InfoListEntry rowData = (InfoListEntry) data.timer.entries.get(i);
            Item2 item1 = rowData;
            rowData.lines = Font.normal.wrap((new StringBuffer(item1.stackCount + " ")).append(item1.baseName).toString(), width - 70);
        }
    }

    /**
     * Id -1 is the back button and returns to the previous screen. Id 0 sends the item's uid cast
     * to a byte.
     */
    public final void onPress(int i, int j) {
        switch (i) {
            case -1:
                ItemPanel2.instance.selectRow(GameState2.returnScreen);
                return;
            case 0:
                Network.getInstance().sendUid((byte) data.uid);
                return;
        }
    }

    /**
     * The parent is drawn first so this window sits on top of it. The header band, the gold total
     * and the hint are drawn before the clipped list.
     */
    public final void paint(Graphics2 g) {
        if (parent != null) {
            parent.paint(g);
        }
        GameState2.resetGraphics(g);
        int leftX = originX + 10;
        int textY = originY + 38;
        int textX = leftX;
        Draw.drawSelectBox(g, originX, originY, width, height, 0);
        g.setColor(-805042);
        g.fillRoundRect(originX + 10, originY + 16, width - 20, 16);
        Draw.drawOutlinedText(g, Strings.headerText, originX + width / 2, originY + 18, 2, 6, 5);
        Font.header.drawText(g, (new StringBuffer(Strings.goldLabel + " "))
                .append(Formatter.formatAmount(data.timer.total))
                .append(" ").toString(), textX, textY, 0);
        Font.header.drawText(g, Strings.hintText, textX, textY + 14, 0);
        Draw.drawTabbedPanel(g, textX, textY + 30, width - 20 - padding8, listHeight, (byte) 0, 4);
        GameState2.resetGraphics(g);
        g.setClip(originX + 10, originY + 68, width - 20 - padding8, listHeight);
        Graphics2.onPause();
        Graphics2.onResume();
        // Moving up by the scroll offset lets the rows be laid out at fixed positions, 29 pixels
        // apart.
        g.translate(0, -scroll.offset);
        drawRows(g, originX + 10, originY + 73);
        GameState2.resetGraphics(g);
        Graphics2.onShow();
        Graphics2.onHide();
        GameState2.resetGraphics(g);
        // The bar is drawn only when the rows are taller than the list area.
        if (scroll.range > 0) {
            headerBar.paint(g);
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Button button = (Button) items.get(i);
                button.drawItem(g, button.posX, button.posY);
            }

        }
    }

    private void drawRows(Graphics2 g, int startX, int startY) {
        if (data != null) {
            for (int row = 0; row < data.timer.entryCount; row++) {
                InfoListEntry entry = (InfoListEntry) data.timer.entries.get(row);
                entry.drawDetails(g, startX + padding8, startY);
                startY += padding;
            }

        }
    }

    /**
     * Button focus moves only while GameState2.isTouching() is true, and Draw.clamp keeps it
     * within the button list. The hover flag is set on the focused button alone.
     */
    public final void handleKeys() {
        if (items != null) {
            int count = items.size();
            if (GameState2.isTouching() && count > 0) {
                int prevSelected = selectedIndex;
                if (GameState2.isKeyPressed(0)) {
                    selectedIndex--;
                    GameState2.consumeKey(0);
                } else if (GameState2.isKeyPressed(2)) {
                    selectedIndex++;
                    GameState2.consumeKey(2);
                }
                selectedIndex = Draw.clamp(selectedIndex, count - 1, false);
                if (prevSelected != selectedIndex && GameState2.isTouching()) {
                    for (int i = 0; i < count; i++) {
                        Button button = (Button) items.get(i);
                        if (i == selectedIndex) {
                            button.hovered = true;
                        } else {
                            button.hovered = false;
                        }
                    }

                }
            }
        }
        boolean flag = false;
        if (GameState2.isKeyPressed(1)) {
            selectedRow--;
            GameState2.consumeKey(1);
            flag = true;
        } else if (GameState2.isKeyPressed(3)) {
            selectedRow++;
            GameState2.consumeKey(3);
            flag = true;
        }
        if (flag) {
            selectedRow = Draw.clamp(selectedRow, data.timer.entryCount - 1, false);
            // Scrolls the selected row into the middle of the list: row 3 asks for 4 * 29 -
            // listHeight / 2.
            scroll.scrollTo((selectedRow + 1) * padding - listHeight / 2);
        }
        // The key is cleared before the button fires, so one press activates it only once.
        if (GameState2.keyHeld[5]) {
            GameState2.clearKey(5);
            if (items != null && selectedIndex < items.size()) {
                ((Button) items.get(selectedIndex)).activate();
            }
        }
        handleBottomKeys();
    }

    public final void handleTouch() {
        super.handleTouch();
        scroll.handleInput();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Button button = (Button) items.get(i);
                button.handleTouch();
            }

        }
    }

    /**
     * The parent is reset first. Then the scroller updates, and the bar takes its new offset and
     * range.
     */
    public final void reset() {
        if (parent != null) {
            parent.reset();
        }
        super.reset();
        scroll.update();
        headerBar.setScroll(scroll.offset, scroll.range);
    }
}
