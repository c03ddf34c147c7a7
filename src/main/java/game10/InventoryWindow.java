/*
 * A modal list window that sits over a parent screen and shows a ChatEntry's action items with a
 * gold line, a hint and a scrollable list. Its only button is Back. The constructor sizes the
 * window from ItemDetailScreen, builds the button, wraps each row's text and sets up a vertical
 * scroll bar with a side highlight. Each frame, onEnter updates the scroll offset and passes it to
 * the highlight, drawButtons paints the parent and then the clipped rows shifted by that offset,
 * and the key handlers move button focus, scroll by row or press the focused button.
 */
package game10;

public final class InventoryWindow extends ButtonRow {

    private ScrollBar2 scrollBar;
    private ActionButton backButton;

    /**
     * Horizontal indent of the row text inside the list card; twice this value is added to the
     * scroll content height.
     */
    private int rowInset;
    private int listHeight;

    private int focusIndex;
    /**
     * The row the keyboard last centred on, kept between 0 and the last row.
     */
    private int scrollRow = 0;
    private ChatEntry data;
    private ObjectList widgets = new ObjectList();
    private ScrollBar highlight = new ScrollBar();

    public InventoryWindow(byte id, ChatEntry note) {
        super(id);

        data = note;
        // Windows wider than 180 are narrowed by 20 pixels, and the window is centred on the
        // canvas.
        width = ItemDetailScreen.instance.width > 180 ? ItemDetailScreen.instance.width - 20 : ItemDetailScreen.instance.width;
        height = ItemDetailScreen.instance.height;
        left = GameCanvas.centerX - width / 2;
        top = GameCanvas.centerY - height / 2;

        focusIndex = 0;
        scrollRow = 0;
        padding = 29;
        rowInset = 5;
        // For example, height 300 with an assumed box height of 40 gives a 180-pixel list area.
        listHeight = height - 80 - ActionButton.defaultBoxHeight;

        backButton = new ActionButton(Strings.backLabel, -1, this);

        widgets.clear();
        widgets.add((Object) backButton);

        layoutButtons(0, widgets);

        // Scrollable range is the total row height minus the visible list plus top and bottom
        // insets; with padding 29, 10 rows and listHeight 180 this is 290 - 180 + 10 = 120.
        int n = padding * (note.actionNode.count) - listHeight + (rowInset << 1);
        scrollBar = new ScrollBar2(left + 10, top + 68,
                width - 20 - rowInset, listHeight, n, true);

        highlight.setBounds(left + width - 10, top + 69, listHeight, 0xff866c4e);

        // Only the first actionNode.count rows are painted, but every item in the list is wrapped
        // here, at width minus 70.
        for (int i = 0; i < note.actionNode.items.size(); ++i) {
            ListEntry item = (ListEntry) note.actionNode.items.get(i);
            item.lines = Fonts.fontSmall.wrap(item.stack + " " + item.name, width - 70);
        }
    }

    public void onClick( int id, int i ) {
        switch (id) {
            case -1:
                // Id -1 belongs to the Back button created in the constructor.
                ItemDetailScreen.instance.markButtonUsed(GameState2.nextState);
                break;
            case 0:
                Network.instance().sendSelect((byte) data.key);
                break;
        }
    }

    public void drawButtons( ScreenGraphics screen ) {
        // The parent is drawn first so that this window shows on top of it.
        if (parent != null) parent.draw(screen);

        GameState2.prepare(screen);

        int x = left + 10;
        int y = top + 38;
        int x2 = x, y2 = y;

        HudPanel.drawScrollBar(screen, left, top, width, height, 0);

        screen.setColor(0xfff3b74e);
        screen.fillRoundRect(left + 10, top + 16, width - 20, 16);

        HudPanel.drawOutlinedText(screen, Strings.titleLabel, left + width / 2, top + 18, 2, 6, 5);

        Fonts.fontCaption.drawText(screen,
                Strings.goldLabel + " " + BattleScreen.formatCompact(data.actionNode.gold) + " " + Strings.goldSuffix, x2, y2, 0);
        y2 += 14;
        Fonts.fontCaption.drawText(screen, Strings.hintLabel, x2, y2, 0);
        y2 += 16;

        // y2 is now top + 68 (38 + 14 + 16), so the card lines up with the clip rectangle below.
        HudPanel.drawSlotCard(screen, x2, y2, width - 20 - rowInset, listHeight, (byte) 0, 4);
        GameState2.prepare(screen);
        screen.setClip(left + 10, top + 68, width - 20 - rowInset, listHeight);
        screen.noOpC();
        screen.noOpD();

        // Rows are drawn in list coordinates, and shifting up by the scroll offset brings the
        // scrolled part into the clip.
        screen.translate(0, -scrollBar.offset);

        paintRows(screen, left + 10, top + 73);
        GameState2.prepare(screen);
        screen.noOpE();
        screen.noOpF();

        GameState2.prepare(screen);

        // The side highlight is drawn only when the content is taller than the list area.
        if (scrollBar.range > 0) {
            highlight.draw(screen);
        }

        if (widgets != null) {
            for (int i = 0; i < widgets.size(); ++i) {
                ActionButton btn = (ActionButton) widgets.get(i);
                btn.render(screen, btn.posX, btn.posY);
            }
        }
    }


    /**
     * Rows are spaced padding pixels apart, starting 5 pixels below the clip top.
     */
    private void paintRows( ScreenGraphics screen, int x, int y ) {
        if (data == null) return;

        for (int i = 0; i < data.actionNode.count; ++i) {
            ListEntry en = (ListEntry) data.actionNode.items.get(i);
            en.drawLines(screen, x + rowInset, y);
            y += padding;
        }
    }

    public void onEnter() {
        // The parent is updated first, then this window's own state.
        if (parent != null) parent.onEnter();

        super.onEnter();
        scrollBar.update();
        // The highlight reads the offset after update() so that both draw the same scroll
        // position.
        highlight.setScroll(scrollBar.offset, scrollBar.range);
    }

    public void handleKeyInput() {
        if (widgets != null) {
            int n = widgets.size();
            if (GameState2.isActive() && n > 0) {
                int item = focusIndex;
                if (GameState2.isKeyHeld(0)) {
                    --focusIndex;
                    GameState2.consumeKey(0);
                } else if (GameState2.isKeyHeld(2)) {
                    ++focusIndex;
                    GameState2.consumeKey(2);
                }

                // Hover flags are rewritten only when the focus really changed, so other code can
                // set hover without it being overwritten each frame.
                focusIndex = HudPanel.clampIndex(focusIndex, n - 1, false);

                if (item != focusIndex && GameState2.isActive()) {
                    for (int i = 0; i < n; ++i) {
                        ActionButton btn = (ActionButton) widgets.get(i);
                        if (i == focusIndex) {
                            btn.hovered = true;
                        } else {
                            btn.hovered = false;
                        }
                    }
                }
            }
        }

        boolean scrolled = false;

        if (GameState2.isKeyHeld(1)) {
            --scrollRow;
            GameState2.consumeKey(1);
            scrolled = true;
        } else if (GameState2.isKeyHeld(3)) {
            ++scrollRow;
            GameState2.consumeKey(3);
            scrolled = true;
        }

        if (scrolled) {
            scrollRow = HudPanel.clampIndex(scrollRow, data.actionNode.count - 1, false);
            // Centres the chosen row: with padding 29, row 4 and listHeight 180 the offset is 145
            // - 90 = 55.
            scrollBar.setOffset(padding * (1 + scrollRow) - (listHeight / 2));
        }

        // The confirm key is read straight from the key array and cleared before the focused
        // button is activated.
        if (GameState2.keys[5]) {
            GameState2.clearKey(5);
            if (widgets != null && focusIndex < widgets.size()) {
                ((ActionButton) widgets.get(focusIndex)).activate();
            }
        }

        handleKeyButtons();
    }

    public void handlePointerInput() {
        super.handlePointerInput();
        // The scroll bar's drag state is reset after the superclass has handled the pointer.
        scrollBar.reset();

        if (widgets != null) {
            for (int i = 0; i < widgets.size(); ++i) {
                ActionButton btn = (ActionButton) widgets.get(i);
                btn.checkClick();
            }
        }
    }
}
