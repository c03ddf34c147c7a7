/*
 * A modal menu that lays out items in a grid four cells wide. init sizes and centres the panel
 * from the item count, adds a scrollbar for longer lists and creates the cancel and close buttons.
 * drawHud paints the frame, the title and the cells inside a clip shifted by the scroll offset.
 * When menuType equals selectMode, key and touch input move a selected index kept in extraHeight,
 * and message 14 opens a confirmation dialog. That dialog's OK button sends message 16, which
 * sends an item action for sourceData. For menuType 0, message 14 sends the chosen selection
 * straight to Network.
 */
package game6;

public final class ItemGridMenu2 extends MenuScreen {

    private ItemEntry[] gridItems;
    private int headerHeight = 22;
    private GameItem sourceData;
    private static byte selectMode;

    static {
        Static.regClass(17);
        cinitclone();
    }

    /**
     * Must run before drawing or input handling, since every other method reads gridItems and the
     * sizes set here.
     */
    public final void init(byte menuType, String title, ItemEntry[] list, String cancelLabel, GameItem source) {
        this.menuType = menuType;
        gridItems = list;
        this.title = title;
        sourceData = source;
        cellSize = 46;
        headerHeight = 22;
        panelWidth = 212;
        if (panelWidth > Screen.width) {
            panelWidth = Screen.width;
        }
        // Fewer than four items sets the width from the count, replacing the screen cap above. For
        // example, 2 items give 2*46+28 = 120.
        if (list.length < 4) {
            panelWidth = list.length * 46 + 28;
        }
        // The height is one row more than needed, plus 5 px. Ten items give ((9)/4+2)*46+5 = 189.
        // Twenty items give 281, capped to 200.
        panelHeight = ((list.length - 1) / 4 + 2) * 46 + 5;
        if (panelHeight > 200) {
            panelHeight = 200;
        }

        targetWidth = panelWidth;
        panelX = Screen.centerX - panelWidth / 2;
        panelY = Screen.centerY - panelHeight / 2 - 5;

        // The scrollbar is added from 12 items onward. For 20 items at height 200, the scroll
        // height is 200-22-11-10 = 157 and the content is 5*46 = 230. The view is 152, so the
        // range is 78.
        if (list.length / 4 >= 3) {
            int listHeight = panelHeight - headerHeight - headerHeight / 2;
            int scrollHeight = listHeight - 10;
            int contentSize = ((list.length - 1) / 4 + 1) * cellSize;
            int viewSize = scrollHeight - 5;
            int scrollRange = contentSize - viewSize;
            scrollbar = new ScrollBar2(panelX, panelY + headerHeight + 10, panelWidth, scrollHeight, scrollRange, false);
        }

        Widget cancelBtn = new Widget(cancelLabel, 14, 0, this);
        items.add(cancelBtn);

        okButton = new Widget(Strings.closeLabel, 10, this);
        // In select mode the close button carries message -1 instead of 10.
        if (menuType == selectMode) {
            okButton = new Widget(Strings.closeLabel, -1, this);
        }
        items.add(okButton);

        // With a keypad, cancel goes to the centre soft key and close to the right, and okButton
        // is replaced by the positioned widget.
        if (GameState.hasKeypad()) {
            centerWidget = cancelBtn;
            rightWidget = okButton;
            okButton = UiPanels.positionWidget(okButton, 2);
        }

        if (GameState.touchMode != false) {
            okButton.placeAt(panelX + panelWidth - 20, panelY + 19, BattleInfoPanel.bigFont, "");
        }

        UiPanels.positionWidget(cancelBtn, 0);
        currentWidth = panelWidth;
        // -1 means no cell is selected yet.
        extraHeight = -1;
    }

    public final void onPointerDown(int msg, int selection) {
        switch (msg) {
            case 14:
                if (menuType == 0) {
                    Network.getInstance().sendMenuSelect((byte) selection);
                    return;
                }
                if (menuType == selectMode) {
                    // The selection must be a valid grid index. The value -1 left by init counts
                    // as nothing selected.
                    if (extraHeight < 0 || extraHeight > (gridItems.length - 1)) {
                        GameState.showMessage(Strings.noItemSelected);
                        return;
                    }
                    String[] args = new String[]{
                        ((ItemEntry) gridItems[extraHeight]).displayName, sourceData.baseName
                    };
                    ObjectList buttons = new ObjectList();
                    buttons.add(new Widget(Strings.okLabel, 16, this));

                    GameState.showDialog(GameMidlet.formatText(Strings.confirmItemFormat, args), buttons, true);
                    return;
                }
                return;
            case 16:
                if (sourceData != null) {
                    Network.getInstance().sendItemAction(sourceData.typeId, sourceData.category, (byte) extraHeight);
                }
                GameState.closeDialog();
                return;
            default:
                super.onPointerDown(msg, selection);
        }
    }

    public final void drawHud(CanvasPainter g) {
        UiPanels.drawScrollBar(g, Screen.centerX - currentWidth / 2, panelY, currentWidth, panelHeight, 0);
        GameState.drawShade(g);
        int listTop = panelY + headerHeight + 10;
        int headerHeightVal = headerHeight;
        // This is the height of the list tab, panelHeight minus 43. For a panel 189 high it is
        // 146.
        int listBottom = panelHeight - (headerHeight + headerHeightVal / 2 + 10);
        g.setColor(-805042);
        g.fillRoundRect(panelX + 20, panelY + 12, panelWidth - 40, 16);
        UiPanels.drawOutlinedText(g, title, panelX + panelWidth / 2, panelY + 15, 2, 6, 5);
        UiPanels.drawTab(g, panelX + 10, listTop, panelWidth - 20, listBottom, (byte) 0, 4);
        int listClipX = Screen.centerX - currentWidth / 2;
        int listClipY = listTop + 2;
        int listClipWidth = currentWidth;
        // The clip starts 2 px below the tab and is 4 px shorter than it, so cells scrolled past
        // are cut at the tab edge.
        int listClipHeight = panelHeight - (headerHeightVal + headerHeightVal / 2 + 14);
        g.setClip(listClipX, listClipY, listClipWidth, listClipHeight);
        CanvasPainter.pushState();
        int clipX = Screen.centerX;
        CanvasPainter.beginScroll();
        if (scrollbar != null) {
            g.translate(0, -scrollbar.scrollOffset);
        }
        for (int idx = 0; idx < gridItems.length; idx++) {
            // With a scrollbar, only rows near the view are drawn. At scrollOffset 50, the first
            // row is 50/46 = 1 and rows below (50+23)/46+4 = 5 are drawn, so rows 1 to 4.
            if (scrollbar == null || (idx / 4 >= scrollbar.scrollOffset / cellSize && idx / 4 < (scrollbar.scrollOffset + cellSize / 2) / cellSize + 4)) {
                int colX = panelX + 14 + cellSize / 2;
                int rowY = listTop + cellSize / 2;
                int col = idx % 4;
                int row = idx / 4;
                // Cell centres step by 46 px. Column 1 ends up at panelX+14+23+46+2 = panelX+85.
                int cellX = colX + col * cellSize;
                int cellY = rowY + row * cellSize;
                cellX += 2;
                cellY += 5;
                ItemEntry item = gridItems[idx];
                byte bgColor = 1;
                int bgAlpha = -8628420;
                // Items of variant 1 and the selected cell use colour set 2 and a different label
                // strip colour.
                if (item.variant == 1 || (menuType == selectMode && extraHeight == idx)) {
                    bgColor = 2;
                    bgAlpha = -14689466;
                }
                int boxX = cellX - cellSize / 2;
                int boxY = cellY - cellSize / 2;
                int boxW = cellSize - 4;
                int boxH = cellSize - 4;
                byte colorIdx = bgColor;
                // round the box size up to an even number
                boxW += boxW % 2;
                boxH += boxH % 2;
                // The colour index is clamped to the last available frame set.
                if (bgColor >= UiPanels.panelFrames.length) {
                    colorIdx = (byte) (UiPanels.panelFrames.length - 1);
                }
                int tileStride = 20;
                g.setColor(UiPanels.panelColorSets[colorIdx][2]);
                g.fillRect(boxX + 2, boxY + 2, boxW - 4, boxH - 4);
                // Four 5 px corner pieces come from a 20-row band per colour set, each corner 5
                // rows lower in the strip.
                g.drawRegion(UiPanels.panelTilesAlt[0], 0, colorIdx * tileStride, 5, 5, 0, boxX, boxY, 0);
                g.drawRegion(UiPanels.panelTilesAlt[0], 0, colorIdx * tileStride + 5, 5, 5, 0, boxX + boxW, boxY, 24);
                g.drawRegion(UiPanels.panelTilesAlt[0], 0, colorIdx * tileStride + 10, 5, 5, 0, boxX, boxY + boxH, 36);
                g.drawRegion(UiPanels.panelTilesAlt[0], 0, colorIdx * tileStride + 15, 5, 5, 0, boxX + boxW, boxY + boxH, 40);
                g.setColor(UiPanels.panelColorSets[colorIdx][3]);
                g.fillRect(boxX + 3, boxY + boxH / 2, boxW - 6, boxH / 2 - 4);
                g.fillRect(boxX + 4, boxY + boxH - 4, boxW - 8, 1);
                g.drawRegion(UiPanels.panelTilesAlt[1], 0, colorIdx * 12, 15, 6, 0, boxX + 3, boxY + 3, 0);
                g.drawRegion(UiPanels.panelTilesAlt[1], 0, colorIdx * 12 + 6, 15, 6, 0, boxX + boxW - 3, boxY + boxH - 3, 40);
                g.setColor(UiPanels.panelColorSets[colorIdx][4]);
                g.fillRect(boxX + 3, boxY, boxW - 6, 1);
                g.fillRect(boxX + 3, boxY + boxH - 1, boxW - 6, 1);
                g.fillRect(boxX, boxY + 3, 1, boxH - 6);
                g.fillRect(boxX + boxW - 1, boxY + 3, 1, boxH - 6);
                g.setColor(UiPanels.panelColorSets[colorIdx][0]);
                g.fillRect(boxX + 3, boxY + 1, boxW - 6, 1);
                g.fillRect(boxX + 1, boxY + 3, 1, boxH - 6);
                g.setColor(UiPanels.panelColorSets[colorIdx][1]);
                g.fillRect(boxX + 3, boxY + boxH - 2, boxW - 6, 1);
                g.fillRect(boxX + boxW - 2, boxY + 3, 1, boxH - 6);
                // A negative iconIndex leaves the cell as an empty box with no icon, number or
                // name.
                if (item.iconIndex >= 0) {
                    item.drawAt(g, cellX + 3, cellY - 8);
                    // Variant 2 shows a frame from tileImage in place of the rank number.
                    if (item.variant == 2) {
                        MenuScreen.tileImage.drawFrame(4, cellX - 9, cellY - 8, 0, 3, g);
                    } else {
                        Fonts.numberFont.drawString(g, String.valueOf(item.rank), cellX - 13, cellY - 12, 2);
                    }
                    g.setColor(bgAlpha);
                    g.fillRoundRect(cellX - cellSize / 2 + 2, cellY + cellSize / 2 - 15, cellSize - 8, 10);
                    Fonts.smallFont.drawString(g, item.displayName, cellX - 2, cellY + cellSize / 2 - 16, 2);
                }
            }
        }
        CanvasPainter.endScroll();
        CanvasPainter.popState();
        GameState.drawShade(g);

        // Buttons are drawn after the scrolled grid section ends, at their own positions.
        for (int i = 0; i < items.size(); i++) {
            Widget btn = (Widget) items.get(i);
            btn.render(g, btn.posX, btn.posY);
        }
    }

    public final void onEnter() {
        if (scrollbar != null) {
            scrollbar.update();
        }
        // While paused the panel collapses and ignores input. Otherwise keys are read only with a
        // keypad, while touch is always read.
        if (paused) {
            collapse();
        } else {
            expand();
            if (GameState.hasKeypad()) {
                triggerSoftKeys();
            }
            handleTouch();
        }
    }

    public final void triggerSoftKeys() {
        if (scrollbar != null) {
            // The key is cleared so each press scrolls one step from the target offset, not the
            // current one.
            if (GameState.isKeyPressed(1)) {
                GameState.clearKey(1);
                scrollbar.scrollTo(scrollbar.targetOffset - GameState.scrollStep);
            } else if (GameState.isKeyPressed(3)) {
                GameState.clearKey(3);
                scrollbar.scrollTo(scrollbar.targetOffset + GameState.scrollStep);
            }
        }

        if (menuType == selectMode) {
            // From -1 either key selects cell 0. Back stops at 0, and forward stops at the last
            // index.
            if (GameState.isKeyPressed(0)) {
                GameState.clearKey(0);
                if (extraHeight > 0) {
                    extraHeight--;
                }
                if (extraHeight == -1) {
                    extraHeight = 0;
                }
            } else if (GameState.isKeyPressed(2)) {
                GameState.clearKey(2);
                if (extraHeight < (gridItems.length - 1)) {
                    extraHeight++;
                }
            }
        }
        updateBase();
    }

    public final void handleTouch() {
        if (scrollbar != null) {
            scrollbar.handlePointer();
        }
        if (menuType == selectMode) {
            int listTop = panelY + headerHeight + 10;
            for (int i = 0; i < gridItems.length; i++) {
                // Same top-left corner as the box in drawHud, shifted by scrollOffset as drawn.
                int posX = panelX + 14 + i % 4 * cellSize + 2;
                // The hit area is the full cellSize square, 4 px larger than the drawn box. When
                // areas overlap, the later cell wins.
                int posY = listTop + i / 4 * cellSize + 5 - (scrollbar != null ? scrollbar.scrollOffset : 0);
                if (GameState.isPointerIn(posX, posY, cellSize, cellSize)) {
                    extraHeight = i;
                }
            }
        }
        super.handleTouch();
    }

    public static void cinitclone() {
        // selectMode is 1 after class init and becomes 0 after clears().
        selectMode = 1;
    }

    public static void clears() {
        selectMode = 0;
    }
}
