/*
 * A popup list of GameItems placed beside an anchor point, showing at most five square rows with a
 * scrollbar. setItems must run first: it builds the back and use buttons, the geometry and the
 * scrollbar that drawing and input rely on. The selected row drives a tooltip placed by
 * updateSelection. The use action sends a use-item request and closes the menu. Here firstRowY
 * holds the list's left x, loading its width and scrollable its visible height, as the clip in
 * drawHud shows.
 */
package game6;

public final class ScrollList
        extends MsgDialog {
    private ObjectList items16;
    private GameItem selected7;
    private ObjectList selectedIcons;
    private int popupX;
    private int popupY;
    private int popupWidth;
    private int popupHeight;
    private int side;

    public ScrollList() {
        popupWidth = 100;
        popupHeight = 40;
    }

    public final void onPointerDown(int action, int arg) {
        switch (action) {
            case 3:
                GameItem item;
                // Action 3 is the use button's id set in setItems.
                if ((item = (GameItem) items16.get(selectedIndex)) != null) {
                    Network.getInstance().sendUseItem(
                            item.itemId,
                            item.slotIndex);
                    GameState.closeMenu();
                }
                return;
        }
        super.onPointerDown(action, arg);
    }

    public final void setItems(ObjectList list, int anchorX, int anchorY, int rowSize, int placement) {
        side = placement;
        items16 = list;
        // An empty or null list returns before buttons, geometry and scrollbar are built.
        if (items16 == null || items16.size() == 0) {
            return;
        }
        okButton = new Button(
                Strings.backLabel,
                -1, this);
        okButton = UiPanels.positionWidget(okButton, 2);
        secondaryButton = new Button(
                Strings.useLabel,
                3, this);
        secondaryButton = UiPanels.positionWidget(secondaryButton, 0);
        // The list is one column of square rows, so its width equals the row size.
        loading = rowSize;
        // The visible height is capped at five rows. For example, 8 items of size 30 give 240,
        // capped to 150, and the scrollbar range is 240 - 150 = 90.
        scrollable = items16.size() * rowSize;
        if (scrollable > rowSize * 5) {
            scrollable = rowSize * 5;
        }
        // Placement 0 puts the list to the left of anchorX at anchorX - rowSize - 4; any other
        // value puts it to the right at anchorX + rowSize + 2.
        firstRowY = anchorX + rowSize + 2;
        if (placement == 0) {
            firstRowY = anchorX - rowSize - 4;
        }

        // Centres the list vertically on anchorY, kept at least 2 pixels from the top and above
        // the bottom bar.
        listTop = anchorY - scrollable / 2;
        if (listTop < 2) {
            listTop = 2;
        }
        if (listTop + scrollable + 2 > Screen.height - GameState.bottomBarHeight) {
            listTop = Screen.height - scrollable - 2 - GameState.bottomBarHeight;
        }
        scrollbar = new ScrollBar2(firstRowY, listTop, loading, scrollable, items16.size() * rowSize
                - scrollable,
                true);
        itemSpacing = rowSize;
        // Keypad mode preselects the first row and binds the soft keys. Touch mode starts with no
        // selection, index -1.
        if (GameState.isKeypadMode()) {
            selectedIndex = 0;
            updateSelection();
            leftSoftKey = okButton;
            rightSoftKey = secondaryButton;
            cancelKey = leftSoftKey;
            confirmKey = secondaryButton;
        } else {
            selectedIndex = -1;
        }
        return;
    }

    public final void drawHud(CanvasPainter g) {
        GameState.resetClip(g);

        UiPanels.drawTab(g,
                firstRowY - 2, listTop - 2, loading + 2, scrollable + 2, (byte) 1, 2);
        // Clips to the list and shifts by the scroll offset, so rows are drawn at their unscrolled
        // positions.
        g.setClip(firstRowY, listTop, loading, scrollable);
        CanvasPainter.saveClip();
        CanvasPainter.saveTranslation();
        g.translate(0, -scrollbar.scrollY);
        // Covers one row above and two beyond the visible count, so partly visible rows are drawn.
        // For example, scrollY 45 with spacing 30 gives rows 0 to 6; rows outside the list are
        // skipped below.
        int firstRow = scrollbar.scrollY / itemSpacing - 1;
        int lastRow = firstRow + scrollable / itemSpacing + 2;
        for (int row = firstRow; row < lastRow; row++) {
            if (row >= 0 && row < items16.size()) {
                GameItem gameitem = (GameItem) items16.get(row);
                gameitem.drawSlotBackground(g, firstRowY
                        + itemSpacing / 2, listTop + itemSpacing / 2 + row
                        * itemSpacing,
                        itemSpacing - 3);
                gameitem.drawItemWithSocket(g, firstRowY
                        + itemSpacing / 2, listTop + itemSpacing / 2 + row
                        * itemSpacing,
                        itemSpacing - 2);
                gameitem.drawDecorations(g, firstRowY
                        + itemSpacing / 2, listTop + itemSpacing / 2 + row
                        * itemSpacing,
                        itemSpacing - 2, 1);

                // Draws a 1-pixel light border around each slot, with corner pixels set inside so
                // the corners look rounded. The two half-spacing terms cancel, so the frame top is
                // listTop + 1 + row * itemSpacing.
                CanvasPainter grapichs = g;
                int frameX = firstRowY + 1;
                int frameY = listTop + 1 + itemSpacing / 2 - itemSpacing / 2 + row
                        * itemSpacing;
                int frameW = itemSpacing - 3;
                int frameH = itemSpacing - 3;
                grapichs.setColor(0xfffaf3d4);
                grapichs.fillRect(frameX + 1, frameY - 1, frameW - 2, 1);
                grapichs.fillRect(frameX + 1, frameY + frameH, frameW - 2, 1);
                grapichs.fillRect(frameX - 1, frameY + 1, 1, frameH - 2);
                grapichs.fillRect(frameX + frameW, frameY + 1, 1, frameH - 2);
                grapichs.fillRect(frameX, frameY, 1, 1);
                grapichs.fillRect(frameX + frameW - 1, frameY, 1, 1);
                grapichs.fillRect(frameX, frameY + frameH - 1, 1, 1);
                grapichs.fillRect(frameX + frameW - 1, frameY + frameH - 1, 1,
                        1);

                // The selected row gets a white inner rectangle and a red outer one.
                if (row == selectedIndex) {
                    g.setColor(0xffffffff);
                    g.drawRect(
                            firstRowY + 1,
                            listTop + itemSpacing / 2 - itemSpacing / 2 + 1 + row * itemSpacing,
                            itemSpacing - 4,
                            itemSpacing - 4);
                    g.setColor(0xffdb0432);
                    g.drawRect(
                            firstRowY,
                            listTop + itemSpacing / 2 - itemSpacing / 2 + row * itemSpacing,
                            itemSpacing - 2,
                            itemSpacing - 2);
                }
            }
        }

        // Clip and translation are restored before the tooltip and buttons so those draw in screen
        // coordinates.
        CanvasPainter.restoreClip();
        CanvasPainter.restoreTranslation();
        GameState.resetClip(g);
        if (selected7 != null) {
            BattleInfoPanel.drawTooltip(g, selected7, selectedIcons,
                    (byte) 0, popupX, popupY, popupWidth, popupHeight, false, (Unit) null, 0);
        }
        if (!GameState.input.touchOnly) {
            drawSoftKeys(g);
        }
        if (items != null) {
            for (int buttonIndex = 0; buttonIndex < items.size(); buttonIndex++) {
                Button button = (Button) items.get(buttonIndex);
                button.render(g, button.posX, button.posY);
            }

        }
        return;
    }

    /**
     * Per-frame input: scroll animation, then keys, then touch.
     */
    public final void onEnter() {
        if (scrollbar != null) {
            scrollbar.tick();
        }
        triggerSoftKeys();
        handleTouch();
        return;
    }

    public final void triggerSoftKeys() {
        boolean flag = false;
        // Each key is released after it is read, so one press moves the selection by exactly one
        // row.
        if (GameState.isKeyDown(1)) {
            selectedIndex--;
            GameState.releaseKey(1);
            flag = true;
        } else if (GameState.isKeyDown(3)) {
            selectedIndex++;
            GameState.releaseKey(3);
            flag = true;
        }
        if (flag) {
            selectedIndex = UiPanels.clampIndex(selectedIndex, items16.size() - 1, false);
            updateSelection();
            // Scrolls so the selected row's centre sits mid-view, since loading equals the row
            // size. For example, index 3 with spacing 30 gives 120 - 15 = 105.
            scrollbar.scrollTo((selectedIndex + 1) * itemSpacing - loading / 2);
        }
        super.triggerSoftKeys();
        updateFocus();
        return;
    }

    public final void handleTouch() {
        scrollbar.handleInput();
        if (GameState.wasTappedIn(
                firstRowY, listTop, loading, scrollable)) {
            // Converts the tap's y into a row index, taking the scroll into account. Tapping the
            // already selected row triggers the use button; any other valid row becomes the
            // selection.
            int variableIndex = (GameState.pointerY - listTop + scrollbar.scrollY) / itemSpacing;
            if (variableIndex == selectedIndex) {
                secondaryButton.activate();
            } else {
                if (variableIndex >= 0 && variableIndex < items16.size()) {
                    selectedIndex = variableIndex;
                    updateSelection();
                }
            }
            // Clearing pointerReleased stops the outside-release check below from also firing for
            // this tap.
            GameState.pointerReleased = false;
        }
        // Releasing the pointer outside the list acts as the back button.
        if (GameState.pointerReleased) {
            if (!GameState.isPointerInside(
                    firstRowY, listTop, loading, scrollable)) {
                okButton.activate();
            }
        }
        return;
    }

    private void updateSelection() {
        if (selectedIndex >= 0 && selectedIndex < items16.size()) {
            GameItem item;
            if ((item = (GameItem) items16.get(selectedIndex)) != null) {
                selected7 = item;
                selectedIcons = GameItem.buildSetBonusList(selected7);
                // The tooltip goes to the right of the list, or to its left when side is 0. For
                // example, firstRowY 100, spacing 30 and width 100 give an anchor x of 100 + 60 +
                // 50 = 210.
                int offsetX = (itemSpacing << 1) + popupWidth / 2;
                if (side == 0) {
                    offsetX = -itemSpacing - popupWidth / 2 - 2;
                }
                int anchorX = firstRowY + offsetX;
                int anchorY = listTop;

                int boxWidth = popupWidth;
                int boxHeight = popupHeight;

                GameItem current;
                if ((current = selected7) != null) {
                    // The item's own tooltip size replaces the 100x40 default before clamping.
                    boxWidth = current.tooltipWidth;
                    boxHeight = current.tooltipHeight;
                }
                // Centres the tooltip on the anchor, then keeps it 8 pixels inside the screen
                // edges and above the bottom bar.
                popupX = anchorX - boxWidth / 2;
                if (popupX + boxWidth > Screen.width - 8) {
                    popupX = Screen.width - boxWidth - 8;
                }
                if (popupX < 8) {
                    popupX = 8;
                }
                popupY = anchorY;
                if (popupY + boxHeight > Screen.height - GameState.bottomBarHeight - 8) {
                    popupY = Screen.height - GameState.bottomBarHeight - boxHeight - 8;
                }
                if (popupY < 8) {
                    popupY = 8;
                }
            }
        } else {
            selected7 = null;
        }
    }
}
