/*
 * Shows creatures in a dialog as a grid four cells wide, each cell 46 pixels square, and adds a
 * scroll bar once the list is long. init must run before drawing or input, since it sets the
 * entries, size, position and buttons they read. In the selectable mode the player picks a cell by
 * keys or pointer. The main button, command 14, then opens a confirm dialog whose button, command
 * 16, sends the pick and closes the screen. In mode 0, command 14 instead sends its data to the
 * network directly.
 */
package game10;

public final class ItemGridScreen extends MessageDialog {

    /**
     * Filled row by row: entry i sits in column i % 4 and row i / 4.
     */
    private Creature[] entries;
    private int headerHeight;
    /**
     * Mode value that turns on selection: 1 after class load, 0 after clears. When it is 0,
     * onClick's mode 0 branch runs first.
     */
    private static byte selectable;
    /**
     * Item sent along with the pick. If it is null, confirming only closes the screen.
     */
    private Item2 target;

    static {
        Static.regClass(17);
        cinitclone();
    }

    public ItemGridScreen() {
        headerHeight = 22;
    }

    public void init(byte dialogMode, String titleText, Creature[] creatures, String buttonLabel, Item2 context) {
        mode = dialogMode;
        entries = creatures;
        title = titleText;
        target = context;
        rowHeight = 46;
        headerHeight = 22;
        width = 212;
        if (width > GameCanvas.screenWidth) width = GameCanvas.screenWidth;

        // Fewer than four entries shrink the dialog to fit and override the clamp above. For
        // example, 2 entries give 2 * 46 + 28 = 120.
        if (creatures.length < 4) {
            width = creatures.length * 46 + 28;
        }

        // Grid rows plus one extra row for header and buttons. For 9 entries: (8 / 4 + 2) * 46 + 5
        // = 189. An empty array gives (-1) / 4 = 0, so the height is 97.
        height = rowHeight * ((entries.length - 1) / 4 + 2) + 5;
        if (height > 200) height = 200;
        maxWidth = width;

        left = GameCanvas.centerX - width / 2;
        top = GameCanvas.centerY - height / 2 - 5;

        // Only lists of 12 or more entries scroll. The range is the full grid height minus the
        // visible area. For 13 entries the height caps at 200, the area is 157, and the range is 4
        // * 46 - 152 = 32.
        if (entries.length / 4 >= 3) {
            int areaHeight = height - headerHeight - headerHeight / 2 - 10;
            scrollBar = new ScrollBar2(
                left,
                headerHeight + 10,
                width,
                areaHeight,
                ((entries.length - 1) / 4 + 1) * rowHeight - (areaHeight - 5),
                false
            );
        }

        ActionButton mainBtn = new ActionButton(buttonLabel, 14, 0, this);
        items.add(mainBtn);
        primaryButton = new ActionButton(Strings.close, 10, this);
        // In the selectable mode the close button carries command -1 instead of 10.
        if (mode == selectable) primaryButton = new ActionButton(Strings.close, -1, this);
        items.add(primaryButton);

        // Menu-key devices map the main button to the middle key and close to the right key.
        if (GameState2.hasMenuKeys()) {
            middleButton = mainBtn;
            rightButton = primaryButton;
            primaryButton = HudPanel.positionButton(primaryButton, 2);
        }
        if (GameState2.hasSoftKeys) {
            // On soft-key devices the close button is pinned near the dialog's top-right corner
            // with no label.
            primaryButton.setPlacement(left + width - 20, top + 19, ItemPanel.fontTitle, "");
        }

        HudPanel.positionButton(mainBtn, 0);
        currentWidth = width;
        // -1 means nothing is picked; confirming is refused until a cell is chosen.
        selectedIndex = -1;
    }

    public void onClick(int cmd, int data) {
        switch (cmd) {
            case 14:
                if (mode == 0) {
                    Network.getInstance().sendCommand((byte) data);
                    return;
                }
                if (mode == selectable) {
                    // Rejects both the initial -1 and any index beyond the list.
                    if (selectedIndex < 0 || selectedIndex > entries.length - 1) {
                        GameState2.showMessage(Strings.noSelection);
                        return;
                    }
                    // The confirm text is built from the picked creature's label and the target's
                    // name. Its button issues command 16, handled below.
                    String[] msgArgs = new String[2];
                    msgArgs[0] = entries[selectedIndex].label;
                    msgArgs[1] = target.name;
                    ObjectList cmdList = new ObjectList();
                    ActionButton confirmBtn = new ActionButton(Strings.confirm, 16, this);
                    cmdList.add(confirmBtn);
                    GameState2.pushDialog(GameMidlet.format(Strings.confirmFormat, msgArgs), cmdList, true);
                    return;
                }
                return;
            case 16:
                if (target != null) {
                    // The index is sent as a byte, which is enough for any list that fits the
                    // grid.
                    Network.getInstance().sendSelection(target.itemId, target.category, (byte) selectedIndex);
                }
                GameState2.popScreen();
                return;
        }
        // Every other command falls through to MessageDialog.
        super.onClick(cmd, data);
    }

    public void drawButtons(ScreenGraphics g) {
        HudPanel.drawScrollBar(g, GameCanvas.centerX - currentWidth / 2, top, currentWidth, height, 0);
        GameState2.drawScreen(g);

        int topY = top + headerHeight + 10;
        g.setColor(0xFFF3B74E);
        g.fillRoundRect(left + 20, top + 12, width - 40, 16);
        HudPanel.drawOutlinedText(g, title, left + width / 2, top + 15, 2, 6, 5);

        // The list panel is inset 10 pixels on each side, with the same height as the scroll area
        // computed in init.
        HudPanel.drawSlotCard(g, left + 10, topY, width - 20, height - headerHeight - headerHeight / 2 - 10, (byte) 0, 4);
        int clipW = currentWidth;
        int clipH = height - headerHeight - headerHeight / 2 - 5 - 5 - 4;
        int clipX = GameCanvas.centerX - currentWidth / 2;
        int clipY = topY + 2;
        // Clips to the list panel so scrolled rows do not spill over the header or buttons. It is
        // popped after the loop.
        g.setClip(clipX, clipY, clipW, clipH);
        ScreenGraphics.pushClip();

        int centerX = GameCanvas.centerX;
        ScreenGraphics.pushTransform();
        if (scrollBar != null) {
            // Negative shift moves the content up as the scroll offset grows.
            g.translate(0, -scrollBar.scrollOffset);
        }

        // The visible rows run from scrollOffset / 46 up to four rows beyond. With an offset of 60
        // that is row 1 up to (60 + 23) / 46 + 4 = 5, so rows 1 to 4 are drawn.
        for (int i = 0; i < entries.length; i++) {
            // only rows inside the visible scroll window are drawn
            if (scrollBar == null
                || (i / 4 >= scrollBar.scrollOffset / rowHeight)
                && (i / 4 < (scrollBar.scrollOffset + rowHeight / 2) / rowHeight + 4)) {
                int bgType = 1;
                int bgColor = 0xFF7C573C;
                // Cell centre. Entry 5 sits in column 1, row 1, so itemX = left + 85 and itemY =
                // topY + 74.
                int itemX = left + 14 + rowHeight / 2 + i % 4 * rowHeight + 2;
                int itemY = topY + rowHeight / 2 + i / 4 * rowHeight + 5;
                Creature creature = entries[i];
                // Tier 1 creatures and the current pick get the green style.
                if (creature.tier == 1 || mode == selectable && selectedIndex == i) {
                    bgType = 2;
                    bgColor = 0xFF1FDB46;
                }
                int boxX = itemX - rowHeight / 2;
                int boxY = itemY - rowHeight / 2;
                int boxW = rowHeight - 4;
                int boxH = rowHeight - 4;
                byte style = (byte) bgType;
                int h = boxH;
                int w = boxW;
                int y = boxY;
                int x = boxX;
                // Rounds odd sizes up to even. With 46-pixel rows both sizes are 42 and stay the
                // same.
                w = w + (w % 2);
                h = h + (h % 2);
                // Keeps the style inside the rows that the tile and colour tables hold.
                if (style >= HudPanel.tileColors.length) style = (byte) (HudPanel.tileColors.length - 1);
                // slot frame: fill, corner tiles, shading, borders and highlights
                g.setColor(HudPanel.frameColors[style][2]);
                g.fillRect(x + 2, y + 2, w - 4, h - 4);

                // Each style owns a 20-pixel strip of four 5x5 corner tiles. x0 and y0 walk
                // top-left, top-right, bottom-left, bottom-right.
                int row = style * 20;
                int x0 = x;
                int y0 = y;
                g.drawRegion(HudPanel.tileSet02[0], 0, row, 5, 5, 0, x0, y0, 0);
                x0 += w;
                g.drawRegion(HudPanel.tileSet02[0], 0, row + 5, 5, 5, 0, x0, y0, 24);
                x0 -= w;
                y0 += h;
                g.drawRegion(HudPanel.tileSet02[0], 0, row + 10, 5, 5, 0, x0, y0, 36);
                x0 += w;
                g.drawRegion(HudPanel.tileSet02[0], 0, row + 15, 5, 5, 0, x0, y0, 40);

                g.setColor(HudPanel.frameColors[style][3]);
                // Shades the lower half of the frame.
                g.fillRect(x + 3, y + h / 2, w - 6, h / 2 - 4);
                g.fillRect(x + 4, y + h - 4, w - 8, 1);

                // Each style owns 12 pixels of the second sheet: two 15x6 highlights for the
                // top-left and bottom-right.
                int stripRow = style * 12;
                g.drawRegion(HudPanel.tileSet02[1], 0, stripRow, 15, 6, 0, x + 3, y + 3, 0);
                g.drawRegion(HudPanel.tileSet02[1], 0, stripRow + 6, 15, 6, 0, x + w - 3, y + h - 3, 40);

                g.setColor(HudPanel.frameColors[style][4]);
                // Outer border lines stop 3 pixels short of each corner so the corner tiles show.
                g.fillRect(x + 3, y, w - 6, 1);
                g.fillRect(x + 3, y + h - 1, w - 6, 1);
                g.fillRect(x, y + 3, 1, h - 6);
                g.fillRect(x + w - 1, y + 3, 1, h - 6);

                g.setColor(HudPanel.frameColors[style][0]);
                g.fillRect(x + 3, y + 1, w - 6, 1);
                g.fillRect(x + 1, y + 3, 1, h - 6);
                g.setColor(HudPanel.frameColors[style][1]);
                g.fillRect(x + 3, y + h - 2, w - 6, 1);
                g.fillRect(x + w - 2, y + 3, 1, h - 6);

                // An entry with a negative sprite id draws only its empty frame, with no label.
                if (creature.spriteId >= 0) {
                    creature.drawSprite(g, itemX + 3, itemY - 8);
                    // Tier 2 shows an animation frame in place of the bonus number.
                    if (creature.tier == 2) {
                        tipAnim.drawFrame(4, itemX - 9, itemY - 8, 0, 3, g);
                    } else {
                        Fonts.smallFont.drawString(g, String.valueOf(creature.bonus), itemX - 13, itemY - 12, 2);
                    }
                    g.setColor(bgColor);
                    g.fillRoundRect(itemX - rowHeight / 2 + 2, itemY + rowHeight / 2 - 15, rowHeight - 8, 10);
                    Fonts.labelFont.drawString(g, creature.label, itemX - 2, itemY + rowHeight / 2 - 16, 2);
                }
            }
        }
        // Pops in the reverse order of the pushes above.
        ScreenGraphics.popTransform();
        ScreenGraphics.popClip();
        GameState2.drawScreen(g);

        // Buttons are drawn after the clip is removed, so they can sit outside the list panel.
        for (int i = 0; i < items.size(); i++) {
            ActionButton btn = (ActionButton) items.get(i);
            btn.render(g, btn.posX, btn.posY);
        }
    }

    public void onEnter() {
        // Runs each frame: first the scroll bar, then the open or close animation, and input only
        // while not closing.
        if (scrollBar != null) scrollBar.update();
        if (closing) collapse();
        else {
            expand();
            if (GameState2.hasMenuKeys()) {
                handleKeyInput();
            }
            handlePointerInput();
        }
    }

    public void handleKeyInput() {
        if (scrollBar != null) {
            if (GameState2.isKeyHeld(1)) {
                GameState2.consumeKey(1);
                // Steps from the target rather than the current offset, so repeated presses add up
                // while the bar is still moving.
                scrollBar.scrollTo(scrollBar.scrollTarget - GameState2.scrollStep);
            } else if (GameState2.isKeyHeld(3)) {
                GameState2.consumeKey(3);
                scrollBar.scrollTo(scrollBar.scrollTarget + GameState2.scrollStep);
            }
        }
        if (mode == selectable) {
            if (GameState2.isKeyHeld(0)) {
                GameState2.consumeKey(0);
                // Moving selection does not scroll the grid to follow it.
                if (selectedIndex > 0) selectedIndex--;
                // From no selection, key 0 lands on the first entry; key 2 does the same through
                // the increment below.
                if (selectedIndex == -1) selectedIndex = 0;
            } else if (GameState2.isKeyHeld(2)) {
                GameState2.consumeKey(2);
                if (selectedIndex < entries.length - 1) selectedIndex++;
            }
        }
        updateSuper();
    }

    public void handlePointerInput() {
        if (scrollBar != null) scrollBar.handlePointer();
        if (mode == selectable) {
            int topY = top + headerHeight + 10;
            for (int i = 0; i < entries.length; i++) {
                // Hit boxes start at the cell's top-left rather than its drawn centre and are 46
                // pixels square. When cells overlap, the last match wins.
                int itemX = left + 14 + i % 4 * rowHeight + 2;
                int itemY = topY + (i / 4) * rowHeight + 5 - (scrollBar != null ? scrollBar.scrollOffset : 0);
                if (GameState2.isPointInside(itemX, itemY, rowHeight, rowHeight)) {
                    selectedIndex = i;
                }
            }
        }
        super.handlePointerInput();
    }

    public static void cinitclone() {
        selectable = 1;
    }

    public static void clears() {
        selectable = 0;
    }
}
