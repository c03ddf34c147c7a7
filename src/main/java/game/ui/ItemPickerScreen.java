/*
 * Shows entries as a grid of 46-pixel cells, four per row and scrolled when long, and lets the
 * player pick one. init() must run first: it sizes the panel, builds the scroll bar and buttons,
 * and resets the selection; paint, onEnter, handleKeys and handleTouch then read that layout. The
 * inherited extraHeight field holds the selected index, starting at -1, and moves only when mode
 * equals selectMode. The confirm button (id 14) sends a choice in mode 0, or in select mode asks
 * for confirmation, whose use button (id 16) sends an item use with the selected index.
 */
package game.ui;

public final class ItemPickerScreen extends MsgDialog {

    /**
     * Set to 1 at class load and to 0 by clears(); mode is compared with it to decide whether
     * cells can be selected.
     */
    private static byte selectMode;
    private MonsterSprite[] items6;
    private int headerHeight = 22;
    /**
     * May be null, in which case the confirmation shows an empty name and no item use is sent.
     */
    private ItemCard source;

    static {
        Static.regClass(17);
        cinitclone();
    }

    public final void init(byte kind, String heading, MonsterSprite[] entries, String confirmLabel, ItemCard sourceCard) {
        mode = kind;
        items6 = entries;
        title = heading;
        source = sourceCard;
        rowHeight = 46;
        headerHeight = 22;
        width = 212;
        if (width > GameCanvas.width) {
            width = GameCanvas.width;
        }
        // Fewer than four entries fit in one row, so the panel shrinks: three entries give 3 * 46
        // + 28 = 166.
        if (entries.length < 4) {
            width = entries.length * 46 + 28;
        }
        // Grid rows plus one extra row for the header: 9 entries give (8 / 4 + 2) * 46 + 5 = 189,
        // and anything above 200 is capped.
        height = (entries.length - 1) / 4 + 2;
        height *= 46;
        height += 5;
        if (height > 200) {
            height = 200;
        }
        maxWidth = width;
        left = GameCanvas.centerX - width / 2;
        top = GameCanvas.centerY - height / 2 - 5;
        // Only 12 or more entries get a scroll bar; with 16 entries height caps at 200, listHeight
        // is 200 - 22 - 11 - 10 = 157, and the scroll range is 4 * 46 - 152 = 32.
        if (entries.length / 4 >= 3) {
            int listHeight = height - headerHeight - headerHeight / 2 - 10;
            scrollBar = new ScrollBar2(left, top + headerHeight + 10, width, listHeight, ((entries.length - 1) / 4 + 1) * rowHeight - (listHeight - 5), false);
        }
        Widget confirmButton = new Widget(confirmLabel, 14, 0, this);
        items.addElement(confirmButton);
        mainButton = new Widget(Strings.closeLabel, 10, this);
        if (kind == selectMode) {
            mainButton = new Widget(Strings.closeLabel, -1, this);
        }
        items.addElement(mainButton);
        // With soft keys the confirm button goes on the centre key and close on the right key.
        if (GameState.hasSoftKeys()) {
            centerButton = confirmButton;
            rightButton = mainButton;
            mainButton = Draw.positionButton(mainButton, 2);
        }
        if (GameState.touchEnabled) {
            mainButton.place(left + width - 20, top + 19, InventoryPanel.headerSlot, "");
        }
        Draw.positionButton(confirmButton, 0);
        currentWidth = width;
        // -1 means nothing is selected yet.
        extraHeight = -1;
    }

    public final void onPress(int id, int value) {
        switch (id) {
            case 14:
                // Mode 0 sends the pressed value at once as a byte choice, without confirmation.
                if (mode == 0) {
                    NetworkClient.getInstance().sendChoice((byte) value);
                    return;
                }
                if (mode == selectMode) {
                    // The index must lie in 0..length-1; otherwise, including the initial -1, a
                    // no-selection message is shown.
                    if (extraHeight >= 0 && extraHeight <= items6.length - 1) {
                        String[] texts = new String[]{items6[extraHeight].label, source != null ? source.name : ""};
                        ObjectList list = new ObjectList();
                        Widget useButton = new Widget(Strings.useLabel, 16, this);
                        list.addElement(useButton);
                        GameState.showList(GameMidlet.format(Strings.confirmFormat, texts), list, true);
                        return;
                    }
                    GameState.showMessage(Strings.noSelectionMessage);
                    return;
                }
                return;
            case 16:
                if (source != null) {
                    // The selected index is narrowed to a byte; the dialog closes whether or not a
                    // source card exists.
                    NetworkClient.getInstance().sendItemUse(source.primaryId, source.kind, (byte) extraHeight);
                }
                GameState.closeDialog();
                return;
            default:
                super.onPress(id, value);
                return;
        }
    }

    public final void paint(DrawContext ctx) {
        Draw.drawPanelFrame(ctx, GameCanvas.centerX - currentWidth / 2, top, currentWidth, height, 0);
        GameState.paintOverlay(ctx);
        int contentTop = top + headerHeight + 10;
        ctx.setColor(-805042);
        ctx.fillRoundRect(left + 20, top + 12, width - 40, 16);
        Draw.drawTextOutline(ctx, title, left + width / 2, top + 15, 2, 6, 5);
        Draw.drawTabFrame(ctx, left + 10, contentTop, width - 20, height - headerHeight - headerHeight / 2 - 10, (byte) 0, 4);
        // The clip is 4 pixels shorter than the tab frame, so scrolled cells stay inside the list
        // area.
        ctx.setClipRect(GameCanvas.centerX - currentWidth / 2, contentTop + 2, currentWidth, height - headerHeight - headerHeight / 2 - 14);
        DrawContext.flushFrame();
        int center = GameCanvas.centerX;
        DrawContext.beginFrame();
        if (scrollBar != null) {
            ctx.translate(0, -scrollBar.scrollOffset);
        }
        for (int i = 0; i < items6.length; i++) {
            byte tone;
            int color;
            // Only rows near the view are drawn: with offset 32 the first row is 32 / 46 = 0 and
            // the last is below (32 + 23) / 46 + 4 = 5, so rows 0 to 4.
            if (scrollBar == null || i / 4 >= scrollBar.scrollOffset / rowHeight && i / 4 < (scrollBar.scrollOffset + rowHeight / 2) / rowHeight + 4) {
                // Cell centre: x is left + 16 + 23 + column * 46, y is 28 below contentTop plus
                // row * 46.
                int x = left + 14 + rowHeight / 2 + i % 4 * rowHeight + 2;
                int y = contentTop + rowHeight / 2 + i / 4 * rowHeight + 5;
                MonsterSprite item = items6[i];
                tone = 1;
                color = -8628420;
                // Tier-1 items and the selected cell get frame tone 2 and a different label
                // colour.
                if (item.tier == 1 || mode == selectMode && extraHeight == i) {
                    tone = 2;
                    color = -14689466;
                }
                // Item slot frame; both sides are rounded up to an even size
                int frameX = x - rowHeight / 2;
                int frameY = y - rowHeight / 2;
                int frameW = rowHeight - 4;
                int frameH = rowHeight - 4;
                byte style = tone;
                frameW += frameW % 2;
                frameH += frameH % 2;
                // Tones beyond the available frame styles use the last style.
                if (tone >= Draw.frameStyles.length) {
                    style = (byte) (Draw.frameStyles.length - 1);
                }
                ctx.setColor(Draw.frameColors[style][2]);
                ctx.fillRect(frameX + 2, frameY + 2, frameW - 4, frameH - 4);
                // The four 5x5 corners come from frameImages[0], where each style owns a
                // 20-pixel-tall strip.
                ctx.drawRegion(Draw.frameImages[0], 0, style * 20, 5, 5, 0, frameX, frameY, 0);
                ctx.drawRegion(Draw.frameImages[0], 0, style * 20 + 5, 5, 5, 0, frameX + frameW, frameY, 24);
                ctx.drawRegion(Draw.frameImages[0], 0, style * 20 + 10, 5, 5, 0, frameX, frameY + frameH, 36);
                ctx.drawRegion(Draw.frameImages[0], 0, style * 20 + 15, 5, 5, 0, frameX + frameW, frameY + frameH, 40);
                ctx.setColor(Draw.frameColors[style][3]);
                ctx.fillRect(frameX + 3, frameY + frameH / 2, frameW - 6, frameH / 2 - 4);
                ctx.fillRect(frameX + 4, frameY + frameH - 4, frameW - 8, 1);
                ctx.drawRegion(Draw.frameImages[1], 0, style * 12, 15, 6, 0, frameX + 3, frameY + 3, 0);
                ctx.drawRegion(Draw.frameImages[1], 0, style * 12 + 6, 15, 6, 0, frameX + frameW - 3, frameY + frameH - 3, 40);
                ctx.setColor(Draw.frameColors[style][4]);
                ctx.fillRect(frameX + 3, frameY, frameW - 6, 1);
                ctx.fillRect(frameX + 3, frameY + frameH - 1, frameW - 6, 1);
                ctx.fillRect(frameX, frameY + 3, 1, frameH - 6);
                ctx.fillRect(frameX + frameW - 1, frameY + 3, 1, frameH - 6);
                ctx.setColor(Draw.frameColors[style][0]);
                ctx.fillRect(frameX + 3, frameY + 1, frameW - 6, 1);
                ctx.fillRect(frameX + 1, frameY + 3, 1, frameH - 6);
                ctx.setColor(Draw.frameColors[style][1]);
                ctx.fillRect(frameX + 3, frameY + frameH - 2, frameW - 6, 1);
                ctx.fillRect(frameX + frameW - 2, frameY + 3, 1, frameH - 6);
                // A negative spriteId leaves only the empty frame.
                if (item.spriteId >= 0) {
                    item.drawAt(ctx, x + 3, y - 8);
                    // Tier 2 shows the selector sprite instead of the number in item.flag.
                    if (item.tier == 2) {
                        MsgDialog.selectorSprite.draw(4, x - 9, y - 8, 0, 3, ctx);
                    } else {
                        Fonts.numberFont.drawText(ctx, String.valueOf(item.flag), x - 13, y - 12, 2);
                    }
                    ctx.setColor(color);
                    ctx.fillRoundRect(x - rowHeight / 2 + 2, y + rowHeight / 2 - 15, rowHeight - 8, 10);
                    Fonts.nameFont.drawText(ctx, item.label, x - 2, y + rowHeight / 2 - 16, 2);
                }
            }
        }
        // The clipped frame ends here so the buttons below are drawn over the whole panel.
        DrawContext.endFrame();
        DrawContext.resetFrame();
        GameState.paintOverlay(ctx);
        for (int i = 0; i < items.size(); ++i) {
            Widget btn = (Widget) items.elementAt(i);
            btn.draw(ctx, btn.x, btn.y);
        }
    }

    public final void onEnter() {
        if (scrollBar != null) {
            scrollBar.update();
        }
        // Input is handled only while not paused; keys are read only on soft-key devices, touch
        // always.
        if (!paused) {
            expand();
            if (GameState.hasSoftKeys()) {
                handleKeys();
            }
            handleTouch();
        } else {
            collapse();
        }
    }

    public final void handleKeys() {
        if (scrollBar != null) {
            // Keys 1 and 3 scroll by GameState.scrollStep in either direction.
            if (GameState.isPressed(1)) {
                GameState.consume(1);
                scrollBar.setScroll(scrollBar.scrollValue - GameState.scrollStep);
            } else if (GameState.isPressed(3)) {
                GameState.consume(3);
                scrollBar.setScroll(scrollBar.scrollValue + GameState.scrollStep);
            }
        }
        if (mode == selectMode) {
            // Keys 0 and 2 move the selection one cell, kept within 0..length-1; from -1 either
            // key selects cell 0.
            if (GameState.isPressed(0)) {
                GameState.consume(0);
                if (extraHeight > 0) {
                    --extraHeight;
                }
                if (extraHeight == -1) {
                    extraHeight = 0;
                }
            } else if (GameState.isPressed(2)) {
                GameState.consume(2);
                if (extraHeight < items6.length - 1) {
                    ++extraHeight;
                }
            }
        }
        // Base button handling runs after scrolling and selection have been applied.
        updateBase();
    }

    public final void handleTouch() {
        if (scrollBar != null) {
            scrollBar.handleTouch();
        }
        if (mode == selectMode) {
            int y = top + headerHeight + 10;
            for (int i = 0; i < items6.length; ++i) {
                // Each hit box is a 46-pixel square starting at left+16 plus 46 per column, and 5
                // below the grid top plus 46 per row, less the scroll offset.
                int x = left + 14 + i % 4 * rowHeight + 2;
                int ty = y + i / 4 * rowHeight + 5 - (scrollBar != null ? scrollBar.scrollOffset : 0);
                // A hit sets the selection to that cell, so a tap selects without confirming.
                if (GameState.hitTest(x, ty, rowHeight, rowHeight)) {
                    extraHeight = i;
                }
            }
        }
        super.handleTouch();
    }

    /**
     * Called by the static initializer, so select mode is 1 until clears() runs.
     */
    public static void cinitclone() {
        selectMode = 1;
    }

    public static void clears() {
        selectMode = 0;
    }
}
