/*
 * Runs a list dialog over the static sharedMenu of TextEntry rows, with spacing holding the
 * highlighted row index, or -1 for none. openList sizes and centers the dialog and builds the
 * scroll bar and buttons. On each reset the scroller ticks, then touch and key handling move the
 * highlight, and updateSelection rebuilds the buttons to match it. renderHudFrame draws the rows
 * through a clip shifted by the scroll offset. Confirming sends the row index over the network,
 * either through button code 13 or by tapping a single-kind row.
 */
package game4;

/**
 * Dialog with a scrollable list of entries, a confirm button and a cancel button.
 */
public final class ItemListScreen2 extends MenuScreen {
    public static ObjectList sharedMenu;
    private Button actionBar;

    static {
        Static.regClass(53);
        cinitclone();
    }

    /**
     * Opens the shared item list dialog.
     *
     * @param title dialog title
     * @param entries entries shown in the list
     */
    public final void openList(final String title, final ObjectList entries) {
        sharedMenu.clear();
        sharedMenu = entries;
        // The dialog is 260 by 180, shrunk to the screen width and to the screen height less 26,
        // then centered and moved 13 px down. On a 240 by 320 screen it becomes 240 by 180 at (0,
        // 83).
        dialogWidth = 260;
        dialogHeight = 180;
        if (dialogWidth > Screen2.screenWidth) {
            dialogWidth = Screen2.screenWidth;
        }

        if (dialogHeight > Screen2.screenHeight - 26) {
            dialogHeight = Screen2.screenHeight - 26;
        }

        this.dialogX = Screen2.screenWidth / 2 - dialogWidth / 2;
        this.dialogY = (Screen2.screenHeight / 2 - dialogHeight / 2) + 13;
        itemHeight = 46;
        this.title = title;
        // The scroll range is the total row height minus (dialogHeight - 60). Five 46 px rows in a
        // 180 px dialog give 230 - 120 = 110.
        scroller = new ScrollBar(this.dialogX, this.dialogY + 38, dialogWidth, dialogHeight - 40, sharedMenu.size() * itemHeight - (dialogHeight - 60), false);
        actionBar = new Button(Strings.confirmText, 13, this);
        actionBar = Draw.positionWidget(actionBar, 0);
        primaryButton = new Button(Strings.cancelText, -1, this);
        // Outside touch mode the first row starts highlighted and cancel becomes the right soft
        // key. In touch mode a row starts highlighted only when hasItems is true, and cancel sits
        // at the dialog's top right, 19 px lower when there are no big frame sprites.
        if (!GameState.touchMode) {
            spacing = 0;
            rightButton = primaryButton;
            primaryButton = Draw.positionWidget(primaryButton, 2);
            updateSelection();
        } else {
            if (GameState.hasItems()) {
                spacing = 0;
            } else {
                spacing = -1;
            }

            primaryButton.setPlacement(this.dialogX + dialogWidth / 2 + 72, this.dialogY - 14, Colors2.buttonPrimary, "");
            if (Draw.bigFrameSprites == null) {
                final Button b = primaryButton;
                b.posY += 19;
            }
        }

        altButton = primaryButton;
        items.add(primaryButton);
    }

    public final void onPointerPressed(final int screenX, final int screenY) {
        switch (screenX) {
            // Code -1 comes from the cancel button and 13 from the confirm bar. Confirm sends the
            // highlighted index, which is -1 when nothing is highlighted.
            case -1:
                GameState.refreshInventory();
                break;
            case 13:
                Network.instance().sendIndex((byte) spacing);
                return;
        }
    }

    /**
     * Draws the shared list dialog and all visible rows.
     *
     * @param g graphics context used for dialog rendering
     */
    public final void renderHudFrame(final Graphics2 g) {
        Draw.drawLargeFrame(g, this.dialogX, this.dialogY, dialogWidth, dialogHeight, 0);
        if (Draw.bigFrameSprites == null) {
            Draw.drawOutlinedText(g, title, this.dialogX + dialogWidth / 2, this.dialogY, 2, 0, 8);
        } else {
            Draw.drawOutlinedText(g, title, this.dialogX + dialogWidth / 2, this.dialogY - 19, 2, 0, 8);
        }

        int drawX = this.dialogX + 30;
        int drawY = this.dialogY + 38;
        int availableWidth = dialogWidth - 60;
        Graphics2.initRender();
        Graphics2.releaseRender();
        this.beginClip(g);

        // Each row's box is inset 5 px at top and bottom. The highlighted row first gets a box 1
        // px larger on every side.
        for(int i = 0; i < sharedMenu.size(); ++i) {
            g.setColor(-6124184);
            if (spacing == i) {
                g.setColor(-4948685);
                g.fillRect(drawX - 1, drawY + 5 - 1, availableWidth + 2, itemHeight - 10 + 2);
                g.setColor(-2044008);
            }

            g.fillRect(drawX, drawY + 5, availableWidth, itemHeight - 10);
            g.drawImage(Draw.noteSprite, drawX + 2 + 16, drawY + itemHeight / 2, 3);
            TextEntry entry = (TextEntry)sharedMenu.get(i);
            // The icon id comes from entry.level, except for KIND_NONE rows, which use 19. The
            // icon is drawn only when the loaded Gauge has a source.
            short iconID = entry.level;
            if (entry.category == TextEntry.KIND_NONE) {
                iconID = 19;
            }

            Gauge customSprite;
            if ((customSprite = SpriteLoader.load(iconID, SpriteLoader.iconSheet, (short) 9000)).source != null) {
                g.drawImage(customSprite.source, drawX + 2 + 16, drawY + itemHeight / 2, 3);
            }

            g.setColor(-3561096);
            if (spacing == i) {
                g.setColor(-595792);
            }

            g.fillRect(drawX + 40, drawY + 5 + 4, availableWidth - 44, 12);
            if (entry.category == TextEntry.KIND_NONE) {
                Font.smallFont.drawText(g, Strings.emptyText, drawX + 40 + 2, drawY + 5 + 4, 0);
            } else {
                Font.smallFont.drawText(g, entry.name, drawX + 40 + 2, drawY + 5 + 4, 0);
                Font.normalFont.drawText(g, entry.width + "/" + entry.height, drawX + availableWidth - 6, drawY + 5 + 4, 1);
            }

            // The second line is drawn only while its y of drawY + 24, shifted by the scroll
            // offset, lies strictly between dialogY + 36 and dialogY + 36 + dialogHeight - 70.
            if (-scroller.offset + drawY + 12 + 12 > this.dialogY + 38 - 2 && -scroller.offset + drawY + 12 + 12 < this.dialogY + 38 - 2 + (dialogHeight - 70)) {
                // A category 0 row with a positive textOffset scrolls its description left by
                // animTick modulo textOffset inside a narrow clip. beginClip then restores the
                // list clip and translation.
                if (entry.textOffset > 0 && entry.category == 0) {
                    g.setClip(drawX + 40, drawY + 5 + 12, availableWidth - 44, 12 + 8);
                    Font.normalFont.drawText(g, entry.description, drawX + 40 + 15 - GameState.animTick % entry.textOffset, drawY + 12 + 12, 0);
                    this.beginClip(g);
                } else if (entry.category == TextEntry.KIND_SINGLE) {
                    g.drawRegion(Draw.pinSprite, 0, 0, 28, 15, 0, drawX + availableWidth - 10 - 10, drawY + 12 + 8 + 10, 3);
                    Font.titleFont.drawText(g, Strings.confirmText, drawX + availableWidth - 10 - 20, drawY + 12 + 8 + 5, 1);
                } else if (entry.category == TextEntry.KIND_MULTI) {
                    g.drawRegion(Draw.pinSprite, 0, 15, 28, 15, 0, drawX + availableWidth - 10 - 10, drawY + 12 + 8 + 10, 3);
                    Font.boldFont.drawText(g, Strings.infoText, drawX + availableWidth - 10 - 20, drawY + 12 + 8 + 5, 1);
                } else if (entry.category == TextEntry.KIND_NONE) {
                    g.drawRegion(Draw.pinSprite, 0, 30, 28, 15, 0, drawX + availableWidth - 10 - 10, drawY + 12 + 8 + 10, 3);
                    Font.boldFont.drawText(g, Strings.noItemsText, drawX + availableWidth - 10 - 20, drawY + 12 + 8 + 5, 1);
                } else {
                    Font.normalFont.drawText(g, entry.description, drawX + 40 + 2, drawY + 12 + 12, 0);
                }
            }

            drawY += itemHeight;
            if (i < sharedMenu.size() - 1) {
                g.setColor(-2573687);
                g.fillRect(drawX + 6, drawY - 1, availableWidth - 12, 2);
            }
        }

        Graphics2.flushRender();
        Graphics2.disposeRender();
        GameState.renderHud(g);
        if (this.items != null) {
            for(int i = 0; i < this.items.size(); ++i) {
                Button item = (Button)this.items.get(i);
                item.drawAt(g, item.posX, item.posY);
            }

        }
    }

    private void beginClip(final Graphics2 g) {
        GameState.renderHud(g);
        // The clip is 2 px wider than the rows on each side. Translating by the negative offset
        // lets rows be placed at unscrolled coordinates.
        g.setClip(this.dialogX + 30 - 2, this.dialogY + 38 - 2, dialogWidth - 60 + 4, dialogHeight - 60);
        g.translate(0, -scroller.offset);
    }

    public final void reset() {
        scroller.tick();
        handleTouchButtons();
        handleSoftKeys();
        // In touch mode a key release resets the highlight to -1.
        if (GameState.touchMode && GameState.keyReleased && spacing != -1) {
            spacing = -1;
        }

    }

    public final void handleTouchButtons() {
        scroller.update();
        if (GameState.pointerDown && sharedMenu.size() > 0) {
            int availableWidth = dialogWidth - 60;
            int availableHeight = dialogHeight - 60;
            int clickX = this.dialogX + 30;
            int clickY = this.dialogY + 38;
            if (GameState.pointInRect(clickX, clickY, availableWidth, availableHeight)) {
                // The row is (pointerY - list top + offset) / 46. A pointerY of 190 with list top
                // 100 and offset 46 gives 136 / 46 = 2.
                int clickedIndex = (GameState.pointerY - clickY + scroller.offset) / itemHeight;
                if (clickedIndex >= 0 && clickedIndex < sharedMenu.size()) {
                    // A single-kind row sends its index as soon as it is tapped. Any tapped row
                    // becomes highlighted, and a press inside the list area is consumed even if it
                    // misses every row.
                    if (((TextEntry)sharedMenu.get(clickedIndex)).category == TextEntry.KIND_SINGLE) {
                        Network.instance().sendIndex((byte) clickedIndex);
                    }

                    spacing = clickedIndex;
                }

                GameState.pointerDown = false;
            }
        }

        super.handleTouchButtons();
    }

    public final void handleSoftKeys() {
        boolean Idx;
        // Key 1 moves to the previous row and key 3 to the next. Each key is consumed, so one
        // press moves one row.
        if (GameState.isKeyDown(1)) {
            --spacing;
            GameState.consumeKey(1);
            Idx = true;
        } else if (GameState.isKeyDown(3)) {
            ++spacing;
            GameState.consumeKey(3);
            Idx = true;
        } else {
            Idx = false;
        }

        if (Idx) {
            // When hasItems is true, the view scrolls so the highlighted row's bottom edge sits
            // mid-view. For row 2 in a 180 px dialog that is 3 * 46 - 60 = 78.
            spacing = Draw.clampIndex(spacing, sharedMenu.size() - 1, false);
            this.updateSelection();
            if (GameState.hasItems()) {
                scroller.scrollTo((spacing + 1) * itemHeight - (dialogHeight - 60) / 2);
            }
        }

        this.handleActionKeys();
        if (!GameState.touchMode) {
            this.updateBase();
        }

    }

    private void updateSelection() {
        // Only a single-kind row lists the confirm bar and binds it as the center and confirm
        // button. A highlighted row of another kind unbinds both, and an out-of-range index leaves
        // them unchanged. Cancel is appended last in every case.
        this.items.clear();
        if (spacing >= 0 && spacing < sharedMenu.size()) {
            if (((TextEntry)sharedMenu.get(spacing)).category == TextEntry.KIND_SINGLE) {
                centerButton = this.actionBar;
                confirmButton = this.actionBar;
                this.items.add(this.actionBar);
            } else {
                centerButton = null;
                confirmButton = null;
            }
        }

        this.items.add(primaryButton);
    }

    public static void cinitclone() {
        // After clears sets sharedMenu to null, openList fails on its clear call until cinitclone
        // runs again.
        sharedMenu = new ObjectList((byte)0);
    }

    public static void clears() {
        sharedMenu = null;
    }
}
