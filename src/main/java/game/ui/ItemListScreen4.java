/*
 * Paged list screen that shows ten rows per page out of the inherited rows list. The page index
 * mSavedCursorIndex and the in-page cursorRow pick an entry at cursorRow + page * 10, and
 * computePages must run again after either changes so that itemCount and pageCount match the page
 * on show. Commands 12 and 13 page locally, 14 to 16 and 20 send network requests, and the rest go
 * to the base screen. Popup menus offer the action button, paging and switching to the other list
 * types.
 */
package game.ui;

public final class ItemListScreen4 extends Screen {
    public static ItemListScreen4 instance;
    private Widget nextPageButton;
    private Widget prevPageButton;
    private Widget useButton;
    private Widget equipButton;
    private Widget dropButton;
    private ObjectList labels = new ObjectList();
    private byte mSavedCursorIndex;
    private int pageCount;
    /**
     * Number of rows on the current page, at most 10; it bounds cursorRow and sets the scroll
     * length.
     */
    private int itemCount;
    /**
     * Position in labels of the button for this screen's own type, which onCancel leaves out of
     * the menu.
     */
    private int cursorIndex;

    static {
        Static.regClass(74);
        cinitclone();
    }

    public final void onPress(int var1, int var2) {

        boolean var3;
        byte var4;
        var3 = false;
        var4 = mSavedCursorIndex;
        // Commands 14 to 16 send their request and still reach super.onPress, because only a page
        // change sets the flag that skips it.
        switch (var1) {
            case 20: {
                // Command 20 acts on the selected entry: request type 1 on type 0 screens, 5 on
                // type 3 screens, nothing on other types; it returns without calling the base
                // handler.
                if (screenType == 0) {
                    NetworkClient.getInstance().requestAction((byte) 1, (short) selectedEntry.messageId, (byte) 0);
                }
                else if (screenType == 3) {
                    NetworkClient.getInstance().requestAction((byte) 5, (short) selectedEntry.messageId, (byte) 0);
                }
                return;
            }
            case 16: {
                NetworkClient.getInstance().requestAction((byte) 4, (short) -1, (byte) 0);
                break;
            }
            case 15: {
                NetworkClient.getInstance().requestList((byte) 3, (short) -1);
                break;
            }
            case 14: {
                NetworkClient.getInstance().requestList((byte) 0, (short) -1);
                break;
            }
            case 12: {
                // Example: with 23 rows (3 pages) on page index 2, the index rises to 3 and
                // clampIndex brings it back to 2; since it matches the saved value, the last-page
                // notice shows and nothing reloads.
                mSavedCursorIndex++;
                mSavedCursorIndex = (byte) UiFrames.clampIndex(mSavedCursorIndex, pageCount - 1, false);
                if (var4 == mSavedCursorIndex) {
                    GameState.showList(Strings.msgLastPage, new ObjectList(), true);
                }
                else {
                    var3 = true;
                }
                break;
            }
            case 13: {
                mSavedCursorIndex--;
                mSavedCursorIndex = (byte) UiFrames.clampIndex(mSavedCursorIndex, pageCount - 1, false);
                if (var4 == mSavedCursorIndex) {
                    GameState.showList(Strings.msgFirstPage, new ObjectList(), true);
                }
                else {
                    var3 = true;
                }
            }
        }
        // A page change puts the row cursor back at the top and recomputes the counts before
        // refreshList shows the new slice.
        if (var3) {
            cursorRow = 0;
            computePages();
            refreshList();
        }
        else {
            super.onPress(var1, var2);
        }
    }

    public final void onItemChosen() {

        // With no rows there is no entry to pick, so no menu opens.
        if (rows.size() == 0) {
            return;
        }
        // The absolute index combines page and row: row 3 on page index 1 is entry 13.
        selectedEntry = (Message) rows.get(cursorRow + mSavedCursorIndex * 10);
        if (selectedEntry != null) {
            ObjectList var1;
            (var1 = new ObjectList()).add(actionButton);
            GameState.popupMenu.show(var1, 2, selectedEntry.renderer.label);
        }
    }

    public final void onCancel() {

        // When no entry is selected, the menu title stays emptyText and the action button is left
        // out; the paging and type buttons are added in every case.
        ObjectList var1 = new ObjectList();
        String var2 = Strings.emptyText;
        if (rows.size() > 0) {
            selectedEntry = (Message) rows.get(cursorRow + mSavedCursorIndex * 10);
            if (selectedEntry != null) {
                var1.add(actionButton);
                var2 = selectedEntry.renderer.label;
            }
        }
        var1.add(nextPageButton);
        var1.add(prevPageButton);
        byte var3 = 0;
        while (var3 < labels.size()) {
            // Skips the button for the list type already shown, so only the other two types can be
            // switched to.
            if (var3 != cursorIndex) {
                var1.add(labels.get(var3));
            }
            ++var3;
        }
        GameState.popupMenu.show(var1, 2, var2);
    }

    public ItemListScreen4(byte var1, ObjectList var2) {
        super(var1, var2, "", 190, 180);
        if (var1 == 0) {
            caption = Strings.titleItems;
        }
        else {
            if (var1 == 3) {
                caption = Strings.titleSkills;
            }
        }
        // computePages reads the page index, so the index is set first; cursorIndex stays 0 for
        // types other than 0, 3 and 4.
        mSavedCursorIndex = 0;
        rowHeight = 42;
        title = Strings.titleDefault;
        computePages();
        switch (screenType) {
            case 0: {
                cursorIndex = 0;
                break;
            }
            case 3: {
                cursorIndex = 1;
                break;
            }
            case 4: {
                cursorIndex = 2;
            }
        }
        nextPageButton = new Widget(Strings.labelNext, 12, this);
        prevPageButton = new Widget(Strings.labelPrev, 13, this);
        actionButton.targetX = 20;
        useButton = new Widget(Strings.labelUse, 14, this);
        equipButton = new Widget(Strings.labelEquip, 15, this);
        dropButton = new Widget(Strings.labelDrop, 16, this);
        labels.add(useButton);
        labels.add(equipButton);
        labels.add(dropButton);
        // On touch devices a corner button at the top right of the frame becomes the right-hand
        // soft button.
        if (GameState.touchEnabled) {
            cornerButton.place(posX + 20 + width - 34, posY - 10, InventoryPanel.headerSlot, "");
            rightButton = cornerButton;
        }
        attachControls(controls);
        // drawRow reads HudRenderer.icons, so the renderer is created here if it has not been
        // already.
        if (HudRenderer.icons == null) {
            HudRenderer.init();
        }
    }

    public final void paint(DrawContext var1) {

        int var3;
        int var4;
        // The previous screen is painted first so this one appears over it; if the current screen
        // is the previous screen, nothing more is drawn.
        if (previous != null) {
            previous.paint(var1);
        }
        if (GameState.currentScreen == GameState.previousScreen) {
            return;
        }
        GameState.renderBackdrop(var1);
        drawFrame(var1);
        // List content is clipped to the band below the header and shifted up by the scroll
        // offset.
        var1.setClipRect(posX, posY + GameState.headerHeight + padding, width, listHeight - padding);
        DrawContext.flushFrame();
        DrawContext.beginFrame();
        var1.translate(0, -scroll.offset);
        var3 = posX + 30;
        var4 = posY + GameState.headerHeight + 10;
        if (loading) {
            // The spinner frame advances once every six ticks and wraps at the sprite's frame
            // count.
            MsgDialog.spinnerSprite.draw(GameState.frameTick / 6 % MsgDialog.spinnerSprite.frameCount, posX + width / 2, var4 + rowHeight, 0, 3, var1);
        }
        else {
            if (rows.size() == 0) {
                Fonts.body.drawText(var1, title, posX + width / 2, posY + (height - 20) / 2, 2);
            }
            else {
                if (cursorRow >= 0) {
                    drawRowHighlight(var1, var3, var4 - 2, width - 40);
                }
                byte var5 = 0;
                while (var5 < 10) {
                    // A row is drawn only if it lies within one row height of the visible band
                    // after scrolling; the slot index still advances for skipped rows.
                    if (var4 - scroll.offset + rowHeight >= GameState.headerHeight + posY && var4 - scroll.offset - rowHeight <= GameState.headerHeight + listHeight + posY) {
                        Message var6 = (Message) rows.get(var5 + mSavedCursorIndex * 10);
                        drawRow(var1, var6, var3, var4, var5, width - 60);
                    }
                    var4 += rowHeight;
                    ++var5;
                }
            }
        }
        DrawContext.endFrame();
        DrawContext.resetFrame();
        GameState.renderBackdrop(var1);
        if (controls != null) {
            var4 = 0;
            while (var4 < controls.size()) {
                Widget var7;
                (var7 = (Widget) controls.get(var4)).draw(var1, var7.x, var7.y);
                ++var4;
            }
        }
        if (rightButton != null) {
            rightButton.draw(var1, rightButton.x, rightButton.y);
        }
    }

    public final void drawFrame(DrawContext var1) {

        UiFrames.drawDialogFrame(var1, posX, posY - 20, width, height + 20, 1);
        Fonts.large.drawText(var1, caption, posX + width / 2, posY + GameState.headerHeight / 2 + 3, 2);
        // The page number shows one-based: page index 0 of 3 reads as 1/3.
        Fonts.title.drawText(var1, Strings.labelPage + (mSavedCursorIndex + 1) + "/" + pageCount, posX + width / 2,
                posY + height - GameState.headerHeight / 2 - 20, 2);
    }

    public final void drawRow(DrawContext var1, Message var2, int var3, int var4, int var5, int var6) {

        if (var2 == null) {
            return;
        }
        UiFrames.drawCornerFrame(var1, var3 + 1, var4, width - 61, 39);
        // Text columns start 42 pixels right of the row's left edge, past the icon; the shift is
        // undone before the icons are placed.
        var3 += 42;
        Fonts.title.drawText(var1, var2.renderer.label, var3, var4 + 1, 0);
        // The second line shows the title on type 0 screens and the hint on type 3 screens; other
        // types leave it blank.
        if (screenType == 0) {
            Fonts.body.drawText(var1, Strings.labelName + ": " + var2.title, var3, var4 + GameState.lineHeight - 2, 0);
        }
        else if (screenType == 3) {
            Fonts.body.drawText(var1, Strings.labelCount + ": " + var2.hint, var3, var4 + GameState.lineHeight - 2, 0);
        }
        UiFrames.priceIcon.draw(0, var3 - 1, var4 + (GameState.lineHeight << 1) - 6, 0, 0, var1);
        Fonts.body.drawText(var1, UiFrames.formatNumber(var2.renderer.priceValue), var3 + 12, var4 + (GameState.lineHeight << 1) - 5, 0);
        var3 -= 42;
        if (screenType == 3 && var2.optionA == 1) {
            var1.drawImage(UiFrames.decorImage3, var3 + (width - 60) / 2 - 7, var4 + 1, 0);
        }
        if (screenType == 0) {
            // Type 0 rows pick one of two 7x7 marker cells from icon sheet 3 by previousType: the
            // cell at y 14 for 0, the one at y 7 otherwise.
            if (var2.previousType == 0) {
                var1.drawRegion(HudRenderer.icons[3], 0, 14, 7, 7, 0, var3 + width - 60 - 10 - 1, var4 + (GameState.lineHeight << 1) - 3, 0);
            }
            else {
                var1.drawRegion(HudRenderer.icons[3], 0, 7, 7, 7, 0, var3 + width - 60 - 10 - 1, var4 + (GameState.lineHeight << 1) - 3, 0);
            }
        }
        Actor.drawIcon(var1, var2.renderer.iconFrame, var2.renderer.iconSet, var2.renderer.iconIndex, var3 + 21, var4 + rowHeight / 2 + 35 - 4, 0);
        var1.drawRegion(HudRenderer.coinIcon, 0, 22, 10, 11, 0, var3 + 11, var4 + (GameState.lineHeight << 1) - 3, 0);
        Fonts.body.drawText(var1, String.valueOf(var2.renderer.count), var3 + 24, var4 + (GameState.lineHeight << 1) - 5, 0);
    }

    public final void drawRowHighlight(DrawContext var1, int var2, int var3, int var4) {

        var1.fillRectColored(-4840926);
        // The box sits cursorRow rows below the given top, 1 pixel in and 2 pixels shorter than a
        // row.
        var1.drawRect(var2, var3 + cursorRow * rowHeight + 1, width - 60, rowHeight - 2);
    }

    public final void handleKeys() {

        super.handleKeys();
        // Bounds the row cursor to the rows on this page: 3 rows on the last page allow rows 0 to
        // 2.
        cursorRow = UiFrames.clampIndex(cursorRow, itemCount - 1, false);
    }

    public final void handleTouch() {

        super.handleTouch();
    }

    public final void updateScrollArea() {

        // The scroll length is this page's rows less the visible height plus padding at both ends;
        // the offset then aims to put the cursor row mid-view.
        int var1 = itemCount * rowHeight - listHeight + (padding << 1);
        scroll = new ScrollBar2(posX, posY + GameState.headerHeight, width, listHeight, var1, true);
        scroll.setOffset((cursorRow + 1) * rowHeight - listHeight / 2);
    }

    private void computePages() {

        itemCount = rows.size() - mSavedCursorIndex * 10;
        itemCount = UiFrames.clampIndex(itemCount, itemCount >= 10 ? 10 : itemCount, false);
        // Ceiling division: 23 rows give 3 pages. An empty list still counts as one page, so the
        // label reads 1/1.
        pageCount = rows.size() / 10 + (rows.size() % 10 != 0 ? 1 : 0);
        if (pageCount == 0) {
            pageCount = 1;
        }
    }

    public final void layoutButtons(int var1, ObjectList var2) {

        posX = posX;
        super.layoutButtons(var1, var2);
        posX = posX;
    }

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
