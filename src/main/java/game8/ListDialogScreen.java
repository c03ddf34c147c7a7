/*
 * Dialog listing MenuEntry rows, each with an icon, a title and a progress count. A second line
 * shows a scrolling description, a status badge or plain text. openDialog sizes and centres the
 * dialog and builds the scroll bar and buttons, and each onActivate then runs the scroll bar
 * update, pointer handling and key handling in that order. The padding field holds the highlighted
 * row index, with -1 meaning none, and choosing an active row sends a select request carrying that
 * index.
 */
package game8;

public final class ListDialogScreen extends MessageDialog {

    public static ObjectList listContent;

    private Actor3 itemIcon;

    static {
        Static.regClass(53);
        cinitclone();
    }

    /**
     * The dialog is 260 by 180, narrowed to the screen width; when it is taller than the screen
     * minus 26, its height is set to GameState.maxHeight minus 26. It is centred with a 13-pixel
     * downward shift.
     */
    public final void openDialog(String title, ObjectList items) {
        // The old list object is emptied before being replaced, so any other holder of it also
        // sees it empty.
        listContent.clear();
        listContent = items;
        dialogWidth = 260;
        dialogHeight = 180;
        if (dialogWidth > GameCanvas.screenWidth) {
            dialogWidth = GameCanvas.screenWidth;
        }
        if (dialogHeight > GameCanvas.screenHeight - 26) {
            dialogHeight = GameState.maxHeight - 26;
        }
        dialogX = GameCanvas.screenWidth / 2 - dialogWidth / 2;
        dialogY = GameCanvas.screenHeight / 2 - dialogHeight / 2 + 13;
        rowHeight = 46;
        this.title = title;
        // The scroll range is the total list height minus the visible height; 10 rows of 46 pixels
        // in a 180-pixel dialog give 460 - 120 = 340.
        scrollBar = new ScrollBar3(dialogX, dialogY + 38, dialogWidth, dialogHeight - 40, items.size() * rowHeight - (dialogHeight - 60), false);
        itemIcon = new Actor3(Strings.labelActive, 13, this);
        // The item button sits in slot 0 and is only offered while the highlighted row is active
        // (see refreshSelection).
        itemIcon = HudPanel.positionButton(itemIcon, 0);
        okButton = new Actor3(Strings.labelOk, -1, this);
        // Keyboard mode starts on row 0, makes OK the right button and builds the button list at
        // once. Touch mode puts OK 72 pixels right of centre beside the title. It starts on row 0
        // only in pointer mode and otherwise at -1.
        if (!GameState.touchMode) {
            padding = 0;
            rightButton = okButton;
            okButton = HudPanel.positionButton(okButton, 2);
            refreshSelection();
        } else {
            if (GameState.isPointerMode()) {
                padding = 0;
            } else {
                padding = -1;
            }
            okButton.setSlot(dialogX + dialogWidth / 2 + 72, dialogY - 14, InventoryPanel3.fontSmall, "");
            // Without dialog frame images the title is drawn 19 pixels lower (see drawHud), so the
            // OK button moves down by the same amount.
            if (HudPanel.dialogFrames == null) {
                Actor3 ok = okButton;
                ok.y += 19;
            }
        }
        upButton = okButton;
        this.items.add(okButton);
    }

    /**
     * Code -1 comes from the OK button and refreshes state, and code 13 comes from the item button
     * and sends a select request for the highlighted row.
     */
    public final void onPointerPressed(int code, int value) {
        switch (code) {
        case -1:
            GameState.refreshState();
            break;
        case 13:
            NetworkSender.getInstance().sendSelect((byte) padding);
            return;
        }
    }

    /**
     * Rows are laid out unscrolled from dialogY + 38, and the clip and the translation by the
     * scroll offset set in drawListBackground move them into view.
     */
    public final void drawHud(Painter graphics) {
        HudPanel.drawFrame(graphics, dialogX, dialogY, dialogWidth, dialogHeight, 0);
        if (HudPanel.dialogFrames == null) {
            HudPanel.drawGlowText(graphics, title, dialogX + dialogWidth / 2, dialogY, 2, 0, 8);
        } else {
            HudPanel.drawGlowText(graphics, title, dialogX + dialogWidth / 2, dialogY - 19, 2, 0, 8);
        }
        int listX = dialogX + 30;
        int listY = dialogY + 38;
        int listWidth = dialogWidth - 60;
        Painter.beginClipArea();
        Painter.beginScrollArea();
        drawListBackground(graphics);
        for (int i = 0; i < listContent.size(); i++) {
            short imageId;
            // The highlighted row gets a one-pixel outer border in one colour and a different fill
            // colour.
            graphics.setColor(-6124184);
            if (padding == i) {
                graphics.setColor(-4948685);
                graphics.fillRect(listX - 1, listY + 5 - 1, listWidth + 2, rowHeight - 10 + 2);
                graphics.setColor(-2044008);
            }
            graphics.fillRect(listX, listY + 5, listWidth, rowHeight - 10);
            graphics.drawImage(HudPanel.gateImage, listX + 2 + 16, listY + rowHeight / 2, 3);
            MenuEntry entry;
            imageId = (entry = (MenuEntry) listContent.get(i)).iconId;
            // Entries in the none state show image 19 and the empty label instead of their own
            // icon and title.
            if (entry.status == MenuEntry.STATE_NONE) {
                imageId = 19;
            }
            ProgressTracker progressTracker;
            // The icon is drawn only when the tracker returned by the cache has a source image;
            // otherwise it is skipped for this frame.
            if ((progressTracker = ImageCache.load(imageId, ImageCache.defaultSet, (short) 9000)).source != null) {
                graphics.drawImage(progressTracker.source, listX + 2 + 16, listY + rowHeight / 2, 3);
            }
            graphics.setColor(-3561096);
            if (padding == i) {
                graphics.setColor(-595792);
            }
            graphics.fillRect(listX + 40, listY + 5 + 4, listWidth - 44, 12);
            if (entry.status == MenuEntry.STATE_NONE) {
                Fonts.nameFont.drawText(graphics, Strings.labelEmpty, listX + 42, listY + 9, 0);
            } else {
                Fonts.nameFont.drawText(graphics, entry.title, listX + 42, listY + 9, 0);
                // Progress is shown as progress/goal, for example 3/10, right-aligned 6 pixels
                // inside the row.
                Fonts.detailFont.drawText(graphics, new StringBuffer().append(entry.progress).append("/").append(entry.goal).toString(), listX + listWidth - 6, listY + 9, 1);
            }
            // This block runs once, and each break picks exactly one second line: a scrolling
            // description, an active, done or locked badge, or plain description text.
            do {
                // the second line is only drawn while the row is inside the visible area
                if (-scrollBar.offset + listY + 12 + 12 <= dialogY + 38 - 2 || -scrollBar.offset + listY + 12 + 12 >= dialogY + 38 - 2 + dialogHeight - 70) {
                    break;
                }
                // Scrolling text moves left with the tick and wraps every scrollLength ticks; with
                // scrollLength 100 at tick 250 it is drawn 50 pixels left of listX + 55. The
                // narrow clip is then replaced through drawListBackground.
                if (entry.scrollLength > 0 && entry.status == 0) {
                    graphics.setClip(listX + 40, listY + 5 + 12, listWidth - 44, 20);
                    Fonts.detailFont.drawText(graphics, entry.description, listX + 55 - GameState.tick % entry.scrollLength, listY + 12 + 12, 0);
                    drawListBackground(graphics);
                    break;
                }
                if (entry.status == MenuEntry.STATE_ACTIVE) {
                    // Each badge is a 28 by 15 region of one image, taken at y 0, 15 and 30 for
                    // active, done and locked.
                    graphics.drawRegion(HudPanel.towerImage, 0, 0, 28, 15, 0, listX + listWidth - 20, listY + 30, 3);
                    Fonts.accentFont.drawText(graphics, Strings.labelActive, listX + listWidth - 30, listY + 25, 1);
                    break;
                }
                if (entry.status == MenuEntry.STATE_DONE) {
                    graphics.drawRegion(HudPanel.towerImage, 0, 15, 28, 15, 0, listX + listWidth - 20, listY + 30, 3);
                    Fonts.mutedFont.drawText(graphics, Strings.labelDone, listX + listWidth - 30, listY + 25, 1);
                    break;
                }
                if (entry.status == MenuEntry.STATE_NONE) {
                    graphics.drawRegion(HudPanel.towerImage, 0, 30, 28, 15, 0, listX + listWidth - 20, listY + 30, 3);
                    Fonts.mutedFont.drawText(graphics, Strings.labelLocked, listX + listWidth - 30, listY + 25, 1);
                    break;
                }
                Fonts.detailFont.drawText(graphics, entry.description, listX + 42, listY + 12 + 12, 0);
            } while (false);
            // Dividers are drawn only between rows, 1 pixel above the next row's top.
            listY += rowHeight;
            if (i < listContent.size() - 1) {
                graphics.setColor(-2573687);
                graphics.fillRect(listX + 6, listY - 1, listWidth - 12, 2);
            }
        }
        // Chrome and buttons are drawn after the list clip and scroll end, so they do not move
        // with the list.
        Painter.endClipArea();
        Painter.endScrollArea();
        GameState.drawChrome(graphics);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Actor3 actor;
                (actor = (Actor3) items.get(i)).paintAt(graphics, actor.x, actor.y);
            }
        }
    }

    /**
     * Draws the chrome, clips to the list area with a 2-pixel margin and shifts drawing up by the
     * scroll offset. It runs before the rows and again after a scrolling description to replace
     * that row's narrower clip.
     */
    private void drawListBackground(Painter graphics) {
        GameState.drawChrome(graphics);
        graphics.setClip(dialogX + 30 - 2, dialogY + 38 - 2, dialogWidth - 60 + 4, dialogHeight - 60);
        graphics.translate(0, -scrollBar.offset);
    }

    /**
     * In touch mode, holding fire clears the highlight to -1 after the input has been processed.
     */
    public final void onActivate() {
        scrollBar.update();
        handlePointerInput();
        handleKeys();
        if (GameState.touchMode && GameState.fireHeld && padding != -1) {
            padding = -1;
        }
    }

    public final void handlePointerInput() {
        scrollBar.refresh();
        if (GameState.pointerPressed && listContent.size() > 0) {
            int listX = dialogX + 30;
            int listY = dialogY + 38;
            int listWidth = dialogWidth - 60;
            int listHeight = dialogHeight - 60;
            if (GameState.pointerInRect(listX, listY, listWidth, listHeight)) {
                int idx;
                // The row index comes from the pointer position; with listY 100, pointer at 250,
                // offset 30 and rows of 46, (250 - 100 + 30) / 46 = 3.
                if ((idx = (GameState.pointerY - listY + scrollBar.offset) / rowHeight) >= 0 && idx < listContent.size()) {
                    if (((MenuEntry) listContent.get(idx)).status == MenuEntry.STATE_ACTIVE) {
                        NetworkSender.getInstance().sendSelect((byte) idx);
                    }
                    padding = idx;
                }
                // A press is consumed only when it lands inside the list, so presses elsewhere
                // reach the superclass handler.
                GameState.pointerPressed = false;
            }
        }
        super.handlePointerInput();
    }

    /**
     * Key 1 moves the highlight back one row and key 3 moves it forward one, consuming the key.
     * After a move the index is clamped to the list and the button list is rebuilt.
     */
    public final void handleKeys() {
        boolean flag = false;
        if (GameState.isKeyDown(1)) {
            padding--;
            GameState.consumeKey(1);
            flag = true;
        } else if (GameState.isKeyDown(3)) {
            padding++;
            GameState.consumeKey(3);
            flag = true;
        }
        if (flag) {
            padding = HudPanel.clampIndex(padding, listContent.size() - 1, false);
            refreshSelection();
            if (GameState.isPointerMode()) {
                // Puts the bottom of the highlighted row at the middle of the visible list; row 3
                // with 46-pixel rows in a 180-pixel dialog gives 4 * 46 - 60 = 124.
                scrollBar.setScroll((padding + 1) * rowHeight - (dialogHeight - 60) / 2);
            }
        }
        handleSoftKeys();
        if (!GameState.touchMode) {
            updateBase();
        }
    }

    /**
     * The item button is offered and bound to centre and fire only while the highlighted row is
     * active. Other rows in range clear those bindings, and an out-of-range index leaves them
     * unchanged. OK is appended last in every case.
     */
    private void refreshSelection() {
        items.clear();
        if (padding >= 0 && padding < listContent.size()) {
            if (((MenuEntry) listContent.get(padding)).status == MenuEntry.STATE_ACTIVE) {
                centerButton = itemIcon;
                fireButton = itemIcon;
                items.add(itemIcon);
            } else {
                centerButton = null;
                fireButton = null;
            }
        }
        items.add(okButton);
    }

    /**
     * Called from the static initializer so that listContent exists before the first openDialog
     * empties it; clears sets it to null.
     */
    public static void cinitclone() {
        listContent = new ObjectList((byte) 0);
    }

    public static void clears() {
        listContent = null;
    }
}
