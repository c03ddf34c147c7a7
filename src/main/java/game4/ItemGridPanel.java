/*
 * Shows a dialog listing Creature2 entries in a four-column grid of 46-pixel cells, adds a scroll
 * bar once there are 12 or more entries, and lets the player pick one. setup() sizes the panel and
 * builds its buttons, so it must run before the dialog is drawn or updated. Each frame reset()
 * advances the scroller, animates the dialog open or closed, and routes key and touch input, which
 * moves the selection kept in the inherited spacing field. Command 14 sends its argument in mode
 * 0; in selectMode it asks for confirmation, and the confirming command 16 sends a use request for
 * the stored item.
 */
package game4;

public final class ItemGridPanel extends MsgDialog {
    private Creature2[] items2;
    private int headerHeight = 22;
    private Item info;
    /**
     * Set to 1 on class load and to 0 by clears(), after which mode 0 also counts as select mode.
     */
    private static byte selectMode;

    static {
        Static.regClass(17);
        cinitclone();
    }

    public final void setup(byte mode, String title, Creature2[] items2, String buttonLabel, Item item) {
        this.mode = mode;
        this.items2 = items2;
        this.title = title;
        this.info = item;

        itemHeight = 46;
        headerHeight = 22;

        width = 212;
        if (width > GameCanvas.screenWidth) {
            width = GameCanvas.screenWidth;
        }
        // Fewer than four entries shrink the panel to fit one row, so 3 entries give 3 * 46 + 28 =
        // 166.
        if (items2.length < 4) {
            width = items2.length * itemHeight + 28;
        }
        // One row per four entries plus one more for the header: 5 entries give (4 / 4 + 2) * 46 +
        // 5 = 143, and the result is capped at 200.
        height = ((items2.length - 1) / 4 + 2) * itemHeight + 5;
        if (height > 200) {
            height = 200;
        }

        maxWidth = width;
        left = GameCanvas.centerX - width / 2;
        top = GameCanvas.centerY - height / 2 - 5;

        // Example with 13 entries: height is capped at 200, scrollHeight = 200 - 22 - 11 - 10 =
        // 157, and maxOffset = 4 * 46 - 152 = 32.
        if (items2.length / 4 >= 3) {
            int scrollHeight = height - headerHeight - headerHeight / 2 - 10;
            int maxOffset = ((items2.length - 1) / 4 + 1) * itemHeight - (scrollHeight - 5);
            scroller = new ScrollBar(left, top + headerHeight + 10, width, scrollHeight, maxOffset, false);
        }

        UiButton labelBtn = new UiButton(buttonLabel, 14, 0, this);
        this.items.add(labelBtn);
        this.primaryButton = new UiButton(Strings.okLabel, 10, this);
        // In select mode the OK button carries command -1 instead of 10.
        if (mode == selectMode) this.primaryButton = new UiButton(Strings.okLabel, -1, this);
        this.items.add(this.primaryButton);

        // With soft keys the label button becomes the centre key and the OK button the right key.
        if (GameState.hasSoftKeys()) {
            this.centerButton = labelBtn;
            this.rightButton = this.primaryButton;
            this.primaryButton = HudRenderer.positionWidget(this.primaryButton, 2);
        }

        if (GameState.touchEnabled) {
            this.primaryButton.setPlacement(left + width - 20, top + 19, Colors2.buttonPrimary, "");
        }

        HudRenderer.positionWidget(labelBtn, 0);
        currentWidth = width;
        // -1 means no cell is selected yet.
        spacing = -1;
    }

    @Override
    public final void onPointerPressed(int x, int y) {
        switch (x) {
            case 14:
                if (this.mode == 0) {
                    NetworkSender.getInstance().sendSelection((byte) y);
                } else if (this.mode == selectMode) {
                    // The initial -1 and any out-of-range index show a message and leave the
                    // dialog open.
                    if (this.spacing < 0 || this.spacing > this.items2.length - 1) {
                        GameState.showMessage(Strings.noSelectionMessage);
                        return;
                    }
                    // The selected entry's name and the item's name fill the confirmation title,
                    // and that screen's only button carries command 16.
                    String[] args = {this.items2[this.spacing].displayName, this.info.name};
                    ObjectList list = new ObjectList();
                    UiButton btn = new UiButton(Strings.useLabel, 16, this);
                    list.add(btn);
                    GameState.showListScreen(GameMidlet.format(Strings.itemDialogTitle, args), list, true);
                }
                return;
            case 16:
                if (this.info != null) {
                    // The selected index is sent as a byte, and the screen closes even when no
                    // item is stored.
                    NetworkSender.getInstance().sendUse(this.info.baseId, this.info.kind, (byte) this.spacing);
                }
                GameState.closeScreen();
                return;
            default:
                // Other commands, including the OK button's, go to the base dialog.
                super.onPointerPressed(x, y);
        }
    }

    @Override
    public final void renderHudFrame(ScreenGraphics g) {
        // The frame is centred using currentWidth, while the title and cells use left and width.
        HudRenderer.drawListPanel(g, GameCanvas.centerX - currentWidth / 2, top, currentWidth, height, 0);
        GameState.render(g);
        int contentTop = top + headerHeight + 10;
        g.setColor(0xFFF3B74E);
        g.fillRoundRect(left + 20, top + 12, width - 40, 16);
        HudRenderer.drawOutlinedText(g, title, left + width / 2, top + 15, 2, 6, 5);
        HudRenderer.drawSelectableCard(g, left + 10, contentTop, width - 20, height - headerHeight - headerHeight / 2 - 10, (byte) 0, 4);
        g.setClip(GameCanvas.centerX - currentWidth / 2, contentTop + 2, currentWidth, height - headerHeight - headerHeight / 2 - 14);
        ScreenGraphics.initRender();
        int centerX = GameCanvas.centerX;
        ScreenGraphics.releaseRender();

        int renderX;
        int renderY;
        int slotW;
        int slotH;
        byte paletteIndex;
        Creature2 p;
        int y;
        int x;
        if (scroller != null) {
            // Shifting the drawing up by the offset lets the cells below be placed at their
            // unscrolled positions.
            g.translate(0, -scroller.offset);
        }

        for (int i = 0; i < items2.length; ++i) {
            // only rows inside the scrolled viewport are drawn
            if (scroller == null || i / 4 >= scroller.offset / itemHeight && i / 4 < (scroller.offset + itemHeight / 2) / itemHeight + 4) {
                // Cell centres: index 5 is column 1, row 1, so renderX = left + 14 + 23 + 46 + 2 =
                // left + 85 and renderY = contentTop + 23 + 46 + 5.
                renderX = left + 14 + itemHeight / 2 + i % 4 * itemHeight + 2;
                renderY = contentTop + itemHeight / 2 + i / 4 * itemHeight + 5;
                slotW = itemHeight;
                slotH = itemHeight;
                paletteIndex = 1;
                int color = 0xFF7C573C;
                p = items2[i];
                // Entries with facing 1, and the selected cell in select mode, use palette 2 and a
                // green name strip.
                if (p.facing == 1 || mode == selectMode && spacing == i) {
                    paletteIndex = 2;
                    color = 0xFF1FDB46;
                }

                x = renderX - itemHeight / 2;
                y = renderY - itemHeight / 2;
                slotW -= 4;
                slotH -= 4;
                // Both sides lose 4 pixels and are rounded up to even, so a 46-pixel cell draws at
                // 42 by 42.
                slotW += slotW % 2;
                slotH += slotH % 2;
                // The index is clamped against cardColorPairs even though the colours are read
                // from buttonColorSets.
                if (paletteIndex >= HudRenderer.cardColorPairs.length) {
                    paletteIndex = (byte) (HudRenderer.cardColorPairs.length - 1);
                }

                g.setColor(HudRenderer.buttonColorSets[paletteIndex][2]);
                g.fillRect(x + 2, y + 2, slotW - 4, slotH - 4);
                g.drawRegion(HudRenderer.listFrameSprites[0], 0, paletteIndex * 20, 5, 5, 0, x, y, 0);
                g.drawRegion(HudRenderer.listFrameSprites[0], 0, paletteIndex * 20 + 5, 5, 5, 0, x + slotW, y, 24);
                g.drawRegion(HudRenderer.listFrameSprites[0], 0, paletteIndex * 20 + 10, 5, 5, 0, x, y + slotH, 36);
                g.drawRegion(HudRenderer.listFrameSprites[0], 0, paletteIndex * 20 + 15, 5, 5, 0, x + slotW, y + slotH, 40);
                g.setColor(HudRenderer.buttonColorSets[paletteIndex][3]);
                g.fillRect(x + 3, y + slotH / 2, slotW - 6, slotH / 2 - 4);
                g.fillRect(x + 4, y + slotH - 4, slotW - 8, 1);
                g.drawRegion(HudRenderer.listFrameSprites[1], 0, paletteIndex * 12, 15, 6, 0, x + 3, y + 3, 0);
                g.drawRegion(HudRenderer.listFrameSprites[1], 0, paletteIndex * 12 + 6, 15, 6, 0, x + slotW - 3, y + slotH - 3, 40);
                g.setColor(HudRenderer.buttonColorSets[paletteIndex][4]);
                g.fillRect(x + 3, y, slotW - 6, 1);
                g.fillRect(x + 3, y + slotH - 1, slotW - 6, 1);
                g.fillRect(x, y + 3, 1, slotH - 6);
                g.fillRect(x + slotW - 1, y + 3, 1, slotH - 6);
                g.setColor(HudRenderer.buttonColorSets[paletteIndex][0]);
                g.fillRect(x + 3, y + 1, slotW - 6, 1);
                g.fillRect(x + 1, y + 3, 1, slotH - 6);
                g.setColor(HudRenderer.buttonColorSets[paletteIndex][1]);
                g.fillRect(x + 3, y + slotH - 2, slotW - 6, 1);
                g.fillRect(x + slotW - 2, y + 3, 1, slotH - 6);
                // A negative spriteIndex draws only the empty cell frame, with no sprite, number
                // or name.
                if (p.spriteIndex >= 0) {
                    p.drawAt(g, renderX + 3, renderY - 8);
                    // facing 2 shows a cursor frame in place of the frameOffset number.
                    if (p.facing == 2) {
                        cursorImage.drawFrame(4, renderX - 9, renderY - 8, 0, 3, g);
                    } else {
                        Fonts.digitFont.drawString(g, String.valueOf(p.frameOffset), renderX - 13, renderY - 12, 2);
                    }
                    g.setColor(color);
                    g.fillRoundRect(renderX - itemHeight / 2 + 2, renderY + itemHeight / 2 - 15, itemHeight - 8, 10);
                    Fonts.nameFont.drawString(g, p.displayName, renderX - 2, renderY + itemHeight / 2 - 16, 2);
                }
            }
        }

        ScreenGraphics.flushRender();
        ScreenGraphics.disposeRender();
        GameState.render(g);
        for (int i = 0; i < items.size(); ++i) {
            UiButton btn;
            (btn = (UiButton) items.get(i)).drawAt(g, btn.posX, btn.posY);
        }
    }

    @Override
    public final void reset() {
        if (scroller != null) {
            scroller.update();
        }
        // While closing, the dialog only shrinks and input is ignored.
        if (closing) {
            shrinkDialog();
        } else {
            growDialog();
            if (GameState.hasSoftKeys()) {
                handleSoftKeys();
            }
            handleTouchButtons();
        }
    }

    @Override
    public final void handleSoftKeys() {
        if (scroller != null) {
            // Keys 1 and 3 move the scroll target by scrollStep, not the current offset.
            if (GameState.isPressed(1)) {
                GameState.consumePress(1);
                scroller.scrollTo(scroller.target - GameState.scrollStep);
            } else if (GameState.isPressed(3)) {
                GameState.consumePress(3);
                scroller.scrollTo(scroller.target + GameState.scrollStep);
            }
        }

        // Keys 0 and 2 step the selection within 0 to length - 1; with no selection either key
        // selects cell 0, provided there is at least one entry.
        if (mode == selectMode) {
            if (GameState.isPressed(0)) {
                GameState.consumePress(0);
                if (spacing > 0) {
                    --spacing;
                }
                if (spacing == -1) {
                    spacing = 0;
                }
            } else if (GameState.isPressed(2)) {
                GameState.consumePress(2);
                if (spacing < items2.length - 1) {
                    ++spacing;
                }
            }
        }
        // The base dialog's key handling runs after the grid has used its keys.
        updateBase();
    }

    public final void handleTouchButtons() {
        if (scroller != null) {
            scroller.handleTouchButtons();
        }

        if (mode == selectMode) {
            int contentTop = top + headerHeight + 10;
            for (int i = 0; i < items2.length; ++i) {
                // Same cell origins as renderHudFrame: left + 16 + column * 46 and contentTop + 5
                // + row * 46, less the scroll offset.
                int x = left + 14 + i % 4 * itemHeight + 2;
                // The scroll offset is subtracted because hit tests use screen coordinates; a
                // touch outside every cell keeps the current selection.
                int y = contentTop + i / 4 * itemHeight + 5 - (scroller != null ? scroller.offset : 0);
                if (GameState.hitTest(x, y, itemHeight, itemHeight)) {
                    spacing = i;
                }
            }
        }
        super.handleTouchButtons();
    }

    public static void cinitclone() {
        selectMode = 1;
    }

    public static void clears() {
        selectMode = 0;
    }
}
