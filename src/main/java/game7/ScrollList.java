/*
 * Scrollable vertical strip of item slots with a details popup for the selected item. open places
 * the strip left or right of a given x, clamps it to the screen and creates the scroll bar.
 * Inherited MessageDialog fields hold the geometry: firstRowY is the strip's x, loading its width
 * and dragEnabled its visible height. Keys or taps move pressCount and call updateSelection, which
 * places the popup. Tapping the selected slot activates the use button, whose action 3 sends
 * sendUseItem and closes the popup, and a tap outside the strip activates back.
 */
package game7;

public final class ScrollList extends MessageDialog {
    private ObjectList itemList;
    private GameItem selected;
    private ObjectList selectedImage;
    private int popupX;
    private int popupY;
    private int popupWidth = 100;
    private int popupHeight = 40;
    private int side;

    public final void onPointerUp(int action, int item) {
        switch (action) {
            case 3:
                // pressCount is -1 on touch-only devices until a row is tapped; a null entry sends
                // nothing.
                GameItem sel = (GameItem)itemList.get(pressCount);
                if (sel != null) {
                    Network.getInstance().sendUseItem(sel.itemId, sel.category);
                    GameState.closePopup();
                }
                return;
            default:
                super.onPointerUp(action, item);
                return;
        }
    }

    public final void open(ObjectList items, int x, int y, int rowWidth, int side) {
        this.side = side;
        itemList = items;
        // For a null or empty list nothing is set up, and the buttons and scroll bar stay unset.
        if (itemList != null && itemList.size() != 0) {
            okButton = new ActionButton(Strings.backText, -1, this);
            okButton = UiRenderer.positionButton(okButton, 2);
            cancelButton = new ActionButton(Strings.useText, 3, this);
            cancelButton = UiRenderer.positionButton(cancelButton, 0);
            // The strip is one row wide, and its visible height is capped at five rows: rowWidth
            // 40 with 8 items gives 320, capped to 200.
            loading = rowWidth;
            dragEnabled = itemList.size() * rowWidth;
            if (dragEnabled > rowWidth * 5) {
                dragEnabled = rowWidth * 5;
            }
            firstRowY = x + rowWidth + 2;
            // side 0 puts the strip left of x at x - rowWidth - 4; any other side puts it right of
            // x at x + rowWidth + 2.
            if (side == 0) {
                firstRowY = x - rowWidth - 4;
            }
            // The strip is centred on y, then kept at least 2 pixels from the top and above the
            // bottom bar. For example, y 100 with height 200 gives 0, which is clamped to 2.
            panelY = y - dragEnabled / 2;
            if (panelY < 2) {
                panelY = 2;
            }
            if (panelY + dragEnabled + 2 > GameCanvas.screenHeight - GameState.bottomBarHeight) {
                panelY = GameCanvas.screenHeight - dragEnabled - 2 - GameState.bottomBarHeight;
            }
            // The scroll range is the full list height minus the visible height, which is zero for
            // five rows or fewer.
            scrollBar = new ScrollBar2(firstRowY, panelY, loading, dragEnabled, itemList.size() * rowWidth - dragEnabled, true);
            rowHeight = rowWidth;
            // Touch-only devices start with no selection and no soft-key defaults.
            if (!GameState.hasKeypad()) {
                pressCount = -1;
                return;
            }
            pressCount = 0;
            updateSelection();
            primaryKey = okButton;
            secondaryKey = cancelButton;
            defaultPrimaryKey = primaryKey;
            defaultSecondaryKey = cancelButton;
        }
    }

    public final void paintHud(ScreenGraphics g) {
        GameState.resetClip(g);
        UiRenderer.drawCard(g, firstRowY - 2, panelY - 2, loading + 2, dragEnabled + 2, (byte)1, 2);
        g.setClip(firstRowY, panelY, loading, dragEnabled);
        ScreenGraphics.prepareCaches();
        ScreenGraphics.prepareBuffers();
        // Content is translated by the scroll offset, so rows are drawn at their unscrolled
        // positions.
        g.translate(0, -scrollBar.scrollOffset);
        // Only rows near the viewport are drawn, from one before the first visible row to two past
        // it: offset 90, row height 40 and height 200 give rows 1 to 7.
        int startIdx = scrollBar.scrollOffset / rowHeight - 1;
        int endIdx = startIdx + dragEnabled / rowHeight + 2;
        while (startIdx < endIdx) {
            if (startIdx >= 0 && startIdx < itemList.size()) {
                GameItem item = (GameItem)itemList.get(startIdx);
                item.drawBaseIcon(g, firstRowY + rowHeight / 2, panelY + rowHeight / 2 + startIdx * rowHeight, rowHeight - 3);
                item.drawWithLevelBadge(g, firstRowY + rowHeight / 2, panelY + rowHeight / 2 + startIdx * rowHeight, rowHeight - 2);
                item.drawExtras(g, firstRowY + rowHeight / 2, panelY + rowHeight / 2 + startIdx * rowHeight, rowHeight - 2, 1);
                // Rounded frame around the slot.
                int sx = firstRowY + 1;
                int sy = panelY + 1 + rowHeight / 2 - rowHeight / 2 + startIdx * rowHeight;
                int sw = rowHeight - 3;
                int sh = sw;
                g.setColor(-330796);
                g.fillRect(sx + 1, sy - 1, sw - 2, 1);
                g.fillRect(sx + 1, sy + sh, sw - 2, 1);
                g.fillRect(sx - 1, sy + 1, 1, sh - 2);
                g.fillRect(sx + sw, sy + 1, 1, sh - 2);
                g.fillRect(sx, sy, 1, 1);
                g.fillRect(sx + sw - 1, sy, 1, 1);
                g.fillRect(sx, sy + sh - 1, 1, 1);
                g.fillRect(sx + sw - 1, sy + sh - 1, 1, 1);
                // The selected row gets two outlines, one inside the other.
                if (startIdx == pressCount) {
                    g.setColor(-1);
                    g.drawRect(firstRowY + 1, panelY + rowHeight / 2 - rowHeight / 2 + 1 + startIdx * rowHeight, rowHeight - 4, rowHeight - 4);
                    g.setColor(-2423758);
                    g.drawRect(firstRowY, panelY + rowHeight / 2 - rowHeight / 2 + startIdx * rowHeight, rowHeight - 2, rowHeight - 2);
                }
            }
            startIdx++;
        }
        ScreenGraphics.prepareFonts();
        ScreenGraphics.prepareLayers();
        // The clip is reset so the popup, soft keys and buttons are not cut to the strip.
        GameState.resetClip(g);
        if (selected != null) {
            ItemTooltip.drawItemDetails(g, selected, selectedImage, (byte)0, popupX, popupY, popupWidth, popupHeight, false, (Unit)null, 0);
        }
        if (!GameState.display.fullScreen) {
            drawSoftKeys(g);
        }
        // items is the inherited button list, separate from itemList.
        if (items != null) {
            int i2 = 0;
            while (i2 < items.size()) {
                ActionButton btn = (ActionButton)items.get(i2);
                btn.drawAt(g, btn.posX, btn.posY);
                i2++;
            }
        }
    }

    private void updateSelection() {
        // An out-of-range index, including -1 on touch devices, clears the popup.
        if (pressCount < 0 || pressCount >= itemList.size()) {
            selected = null;
            return;
        }
        GameItem item = (GameItem)itemList.get(pressCount);
        if (item == null) {
            // A null entry keeps the previous selection.
            return;
        }
        selected = item;
        selectedImage = GameItem.buildDiffList(selected);
        // The popup centre sits right of the strip, or left of it on side 0. With firstRowY 100,
        // rowHeight 40 and popupWidth 100, rx is 230.
        int rx = firstRowY + (rowHeight << 1) + popupWidth / 2;
        if (side == 0) {
            rx = firstRowY - rowHeight - popupWidth / 2 - 2;
        }
        int ry = panelY;
        int x = rx;
        int y = ry;
        GameItem shown = selected;
        int width = popupWidth;
        int height = popupHeight;
        if (shown != null) {
            // The item's panelWidth and panelHeight replace the 100x40 defaults only for clamping;
            // drawing still receives popupWidth and popupHeight.
            width = shown.panelWidth;
            height = shown.panelHeight;
        }
        // The popup is then clamped 8 pixels inside the screen edges and above the bottom bar.
        popupX = x - width / 2;
        if (popupX + width > GameCanvas.screenWidth - 8) {
            popupX = GameCanvas.screenWidth - width - 8;
        }
        if (popupX < 8) {
            popupX = 8;
        }
        popupY = y;
        if (popupY + height > GameCanvas.screenHeight - GameState.bottomBarHeight - 8) {
            popupY = GameCanvas.screenHeight - GameState.bottomBarHeight - height - 8;
        }
        if (popupY < 8) {
            popupY = 8;
        }
    }

    public final void onTick() {
        if (scrollBar != null) {
            scrollBar.tick();
        }
        handleKeys();
        handlePointerClicks();
    }

    public final void handleKeys() {
        boolean dirty = false;
        // Key 1 moves the selection back one row and key 3 forward one row.
        if (GameState.isKeyDown(1)) {
            pressCount -= 1;
            GameState.clearKey(1);
            dirty = true;
        } else if (GameState.isKeyDown(3)) {
            pressCount += 1;
            GameState.clearKey(3);
            dirty = true;
        }
        if (dirty) {
            // After clamping, the view scrolls to (pressCount + 1) * rowHeight minus half of
            // loading: row 4 with height 40 and width 40 gives 180.
            pressCount = UiRenderer.clampIndex(pressCount, itemList.size() - 1, false);
            updateSelection();
            scrollBar.scrollTo((pressCount + 1) * rowHeight - loading / 2);
        }
        super.handleKeys();
        handleSoftKeys();
    }

    public final void handlePointerClicks() {
        scrollBar.handlePointer();
        if (GameState.isTapInside(firstRowY, panelY, loading, dragEnabled)) {
            // The scroll offset is added back to the screen y. For example, pointerY 150, panelY
            // 50, offset 40 and rowHeight 40 give row 3.
            int idx = (GameState.pointerY - panelY + scrollBar.scrollOffset) / rowHeight;
            if (idx == pressCount) {
                cancelButton.activate();
            } else if (idx >= 0 && idx < itemList.size()) {
                pressCount = idx;
                updateSelection();
            }
            // The tap is consumed so the outside-tap check below does not also fire.
            GameState.pointerTapped = false;
        }
        // A tap outside the strip activates the back button.
        if (GameState.pointerTapped && !GameState.isPointerInside(firstRowY, panelY, loading, dragEnabled)) {
            okButton.activate();
        }
    }
}
