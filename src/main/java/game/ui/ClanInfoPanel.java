/*
 * Shows one ItemDef's fields as a vertically scrolling panel of four sections, each opened by a
 * header strip: identity rows with an animated sprite, stat rows, per-item rows, and a block of
 * wrapped text. onLayout must run before paint or any input handling, since it fills the fonts,
 * column widths, scroll bar and buttons those methods read. Key and touch input move lastIndex
 * between sections and selectedIndex among item rows, and pick the centre button. The buttons call
 * back into onPress, which sends network requests or opens a text-input dialog whose OK button
 * reports back as action 4.
 */
package game.ui;

public final class ClanInfoPanel extends ChatLine {
    /**
     * Pixel width of each row label in labelFont, filled in onLayout; each value is drawn just
     * past its label's width.
     */
    private int[] columnWidths;
    /**
     * Both fonts are shared by every instance and reassigned on each onLayout; clears() nulls
     * them, so paint needs a fresh layout after clears().
     */
    private static Fonts labelFont;
    private static Fonts valueFont;
    public ItemDef clanInfo;
    /**
     * Result of valueFont.wrap on clanInfo.spriteName, or null when clanInfo was null at layout.
     */
    private String[] wrappedLines;
    private Widget closeButton;
    private Widget slotButton;
    private Widget purchaseButton;
    /**
     * Item row chosen with the keys inside section 2; action 1 sends it as the slot byte.
     */
    private int selectedIndex = 0;
    private MessageBox inputDialog;
    /**
     * Height of the text section in rows, at least 2 after layout; it feeds the scroll range, that
     * section's button height and its touch zone.
     */
    private int visibleRows = 2;
    /**
     * lastFrameTick and frameIndex carry the sprite animation state between paints.
     */
    private int lastFrameTick;
    private int frameIndex;
    /**
     * First row of each section, indexed by lastIndex and multiplied by padding in adjustScroll.
     */
    private int[] rowOffsets;

    static {
        Static.regClass(34);
        cinitclone();
    }

    public ClanInfoPanel(String label, ItemDef info) {
        super(label, (byte) 5);
        lastFrameTick = 0;
        frameIndex = 0;
        rowOffsets = new int[]{0, 4, 8, 16, 20, 20};
        clanInfo = info;
    }

    /**
     * Widget callbacks: 1 sends request 6 with selectedIndex, 2 opens the input dialog, 3 sends
     * request 13, 4 is the dialog's OK.
     */
    public final void onPress(int action, int value) {
        switch (action) {
            case 1 -> NetworkClient.getInstance().sendRequest((byte) 6, "", 1, (byte) selectedIndex);
            case 2 -> {
                inputDialog = new MessageBox();
                // The OK widget carries action 4 back to this panel, so case 4 only runs after
                // this case has created inputDialog.
                inputDialog.showMessage(Strings.confirmMessage, new Widget(Strings.okLabel, 4, this), false, Strings.confirmHint);
                GameState.showDialog(inputDialog);
            }
            case 3 -> NetworkClient.getInstance().sendRequest((byte) 13, "", 0, (byte) 0);
            case 4 -> {
                String text;
                // Empty input sends nothing, but the dialog is still closed below.
                if ((text = inputDialog.input.getText()).length() > 0) {
                    NetworkClient.getInstance().sendRequest((byte) 5, text, 0, (byte) 0);
                }

                GameState.closeDialog();
            }
        }
    }

    /**
     * arrowWidth is stored first and then reused, as the label loop counter and afterwards as the
     * total row count.
     */
    public final void onLayout(int posX, int posY, int boxWidth, int boxHeight, int arrowWidth, int marginSize) {
        left = posX;
        top = posY;
        width = boxWidth;
        height = boxHeight;
        arrowSize = arrowWidth;
        margin = marginSize;
        // One row is the line size plus 4 px; vertical positions in paint, the touch zones and the
        // scroll targets are all built from this.
        padding = GameState.lineSize + 4;
        labelFont = Fonts.small;
        valueFont = Fonts.medium;
        columnWidths = new int[Strings.rowLabels.length];
        
        for (arrowWidth = 0; arrowWidth < Strings.rowLabels.length; arrowWidth++) {
            columnWidths[arrowWidth] = labelFont.stringWidth(Strings.rowLabels[arrowWidth]);
        }

        wrappedLines = null;
        if (clanInfo != null) {
            wrapText(clanInfo.spriteName, boxWidth - 6);
        }

        // Counts the labelled rows, three header strips and the item rows; the text rows are added
        // below.
        arrowWidth = Strings.rowLabels.length + 3 + Strings.itemLabels.length;
        visibleRows = 2;
        if (wrappedLines != null) {
            visibleRows = wrappedLines.length;
        }

        // Keeps room for two text rows even when the text is missing or fits on one line.
        if (visibleRows < 2) {
            visibleRows = 2;
        }

        arrowWidth += visibleRows;
        // Scroll range is content height minus the box: 8 row labels, 4 item labels, 2 text rows,
        // padding 20 and box height 200 give (8 + 3 + 4 + 2) * 20 + 5 - 200 = 145.
        scrollBar = new ScrollBar2(posX, posY, boxWidth, boxHeight, arrowWidth * padding + 5 - boxHeight, true);
        lastIndex = 0;
        // Action codes 1, 2 and 3 match onPress; closeButton carries action 2, which opens the
        // input dialog, and purchaseButton carries action 3.
        slotButton = new Widget(Strings.slotLabel, 1, this);
        closeButton = new Widget(Strings.okLabel, 2, this);
        purchaseButton = new Widget(Strings.purchaseLabel, 3, this);
    }

    /**
     * Needs valueFont set, which onLayout does just before calling it.
     */
    public final void wrapText(String text, int textWidth) {
        wrappedLines = valueFont.wrap(text, textWidth);
    }

    public final void paint(DrawContext gfx) {
        // The clip reaches arrowSize past both sides so the side arrows stay visible; everything
        // after the translate is in scrolled coordinates.
        gfx.setClipRect(left - arrowSize, top - 2, width + (arrowSize << 1), height + 2);
        DrawContext.flushFrame();
        DrawContext.beginFrame();
        gfx.translate(0, -scrollBar.offset);
        int y = top;
        int x = left + 2;
        
        // Each section opens with a button strip lit when lastIndex matches, then the header image
        // drawn either side of the centre line, the right copy with transform 2, under a centred
        // title.
        drawButton(gfx, (byte) 3, (byte) -1, 0, padding << 2, y, lastIndex == 0);
        gfx.drawRegion(UiFrames.headerImage, 0, 0, 51, 20, 0, left + width / 2 - 51, y + 1, 0);
        gfx.drawRegion(UiFrames.headerImage, 0, 0, 51, 20, 2, left + width / 2, y + 1, 0);
        Fonts.bold.draw(gfx, Strings.panelTitle, x + width / 2, y + 3, 2);
        y += padding + 2;
        
        int i;
        // Rows 0 to 2 show name, description and the sprite found by subtypeId; the sprite row
        // stays blank when the lookup fails or has no sheet.
        for (i = 0; i < 3; i++) {
            labelFont.draw(gfx, Strings.rowLabels[i], x, y, 0);
            
            FrameCursor frame;
            if (i == 0) {
                valueFont.draw(gfx, clanInfo.name, x + columnWidths[i], y, 0);
            } else if (i == 1) {
                valueFont.draw(gfx, clanInfo.description, x + columnWidths[i], y, 0);
            } else if (i == 2 && (frame = Catalog.lookup(clanInfo.subtypeId)) != null && frame.sheet != null) {
                // A frameSize of -1 means it has not been worked out yet, so it is computed once
                // on first draw.
                if (frame.frameSize == -1) {
                    frame.computeFrameSize();
                }

                // With one frame or fewer the whole sheet is drawn as a still image.
                if (frame.frameSize <= 1) {
                    gfx.drawImage(frame.sheet, x + columnWidths[i] + 11, y + 4, 3);
                } else {
                    // The last frame is held longer than the others
                    byte threshold;
                    if (frameIndex >= frame.frameSize - 1) {
                        threshold = 15;
                    } else {
                        threshold = 3;
                    }

                    // The absolute difference still advances the frame after the tick counter
                    // moves backwards. With frameSize 4, frames 0 to 2 each stay for more than 3
                    // ticks and frame 3 for more than 15, then it wraps to 0.
                    if (MathUtil.abs(GameState.frameTick - lastFrameTick) > threshold) {
                        frameIndex++;
                        if (frameIndex >= frame.frameSize) {
                            frameIndex = 0;
                        }

                        lastFrameTick = GameState.frameTick;
                    }

                    // Frames are stacked vertically as frameCount-sized squares, so frame n starts
                    // at y = n * frameCount in the sheet.
                    gfx.drawRegion(frame.sheet, 0, frameIndex * frame.frameCount, frame.frameCount, frame.frameCount, 0, x + columnWidths[i] + 11, y + 4, 3);
                }
            }
            
            y += padding;
        }
        
        drawButton(gfx, (byte) 0, (byte) -1, 0, padding * 5, y, lastIndex == 1);
        gfx.drawRegion(UiFrames.headerImage, 0, 20, 51, 20, 0, left + width / 2 - 51, y + 1, 0);
        gfx.drawRegion(UiFrames.headerImage, 0, 20, 51, 20, 2, left + width / 2, y + 1, 0);
        Fonts.bold.draw(gfx, Strings.sectionLabel, x + width / 2, y + 3, 2);
        y += padding + 2;
        
        // The level-up sprite is loaded once into a shared UiFrames field and shows one frame per
        // 3 ticks.
        if (clanInfo.rarity > 0 && Hero.viewMode == 0) {
            if (UiFrames.levelUpSprite == null) {
                UiFrames.levelUpSprite = ImageLoader.load("/interface/clanlevelup.png", 12, 12);
            }
            
            // The second column is at width / 5 << 1, which is (width / 5) * 2 because shift binds
            // looser than division: width 200 gives x + 80, and the sprite sits 8 px left of it.
            UiFrames.levelUpSprite.draw(GameState.frameTick / 3 % UiFrames.levelUpSprite.frameTotal, x + (width / 5 << 1) - 8, y + 5, 0, 3, gfx);
        }

        // Rows 3 to 6 pair a first-column value with a labelled value in the second column; row 3
        // shows minValue and either the maxed label (rarity 2 in view mode 0) or count/weight
        // progress.
        for (i = 3; i < 7; i++) {
            labelFont.draw(gfx, Strings.rowLabels[i], x, y, 0);
            if (i != 3) {
                if (i == 4) {
                    // Row 4 shows maxValue/level, then slotIndex after the members label.
                    valueFont.draw(gfx, new StringBuffer().append(clanInfo.maxValue).append("/").append(clanInfo.level).toString(), x + columnWidths[i], y, 0);
                    labelFont.draw(gfx, Strings.membersLabel, x + (width / 5 << 1), y, 0);
                    int labelWidth = labelFont.stringWidth(Strings.membersLabel);
                    valueFont.draw(gfx, String.valueOf(clanInfo.slotIndex), x + (width / 5 << 1) + labelWidth, y, 0);
                } else if (i == 5) {
                    labelFont.draw(gfx, Strings.powerLabel, x + (width / 5 << 1), y, 0);
                    int labelWidth = labelFont.stringWidth(Strings.powerLabel);
                    valueFont.draw(gfx, String.valueOf(clanInfo.flags), x + (width / 5 << 1) + labelWidth, y, 0);
                    valueFont.draw(gfx, new StringBuffer().append("").append(clanInfo.price).toString(), x + columnWidths[i], y, 0);
                } else if (i == 6) {
                    valueFont.draw(gfx, String.valueOf(clanInfo.posX), x + columnWidths[i], y, 0);
                    labelFont.draw(gfx, new StringBuffer().append(Strings.nameLabel).append(": ").toString(), x + (width / 5 << 1), y, 0);
                    int labelWidth = labelFont.stringWidth(new StringBuffer().append(Strings.nameLabel).append(": ").toString());
                    valueFont.draw(gfx, String.valueOf(clanInfo.posY), x + (width / 5 << 1) + labelWidth, y, 0);
                }
            } else {
                if (clanInfo.rarity == 2 && Hero.viewMode == 0) {
                    valueFont.draw(gfx, Strings.maxedLabel, x + (width / 5 << 1), y, 0);
                } else {
                    labelFont.draw(gfx, Strings.progressLabel, x + (width / 5 << 1), y, 0);
                    int labelWidth = labelFont.stringWidth(Strings.progressLabel);
                    valueFont.draw(gfx, new StringBuffer().append(clanInfo.count).append("/").append(clanInfo.weight).toString(), x + (width / 5 << 1) + labelWidth, y, 0);
                }

                valueFont.draw(gfx, new StringBuffer().append("").append(clanInfo.minValue).toString(), x + columnWidths[i], y, 0);
            }

            y += padding;
        }

        drawButton(gfx, (byte) 0, (byte) -1, 0, padding * (Strings.itemLabels.length + 1), y, lastIndex == 2);
        gfx.drawRegion(UiFrames.headerImage, 0, 20, 51, 20, 0, left + width / 2 - 51, y + 1, 0);
        gfx.drawRegion(UiFrames.headerImage, 0, 20, 51, 20, 2, left + width / 2, y + 1, 0);
        Fonts.bold.draw(gfx, Strings.applyLabel, x + width / 2, y + 3, 2);
        
        byte iconRow = 0;
        // A positive stackSize draws a +N caption and switches the item icons to the second 12 px
        // row of iconImage.
        if (clanInfo.stackSize > 0) {
            Fonts.caption.draw(gfx, new StringBuffer().append("+").append(clanInfo.stackSize).toString(), x + width - 2, y + 3, 1);
            iconRow = 1;
        }

        y += padding + 2;
        
        int item;
        for (item = 0; item < Strings.itemLabels.length; item++) {
            labelFont.draw(gfx, Strings.itemLabels[item], x + 55, y, 1);
            // stats must hold at least itemLabels.length entries, one per item row.
            HudRenderer.drawFormatted(gfx, (byte) 103, clanInfo.stats[item], clanInfo.maxStack, x + 59, y + 1, 0, 10, width - 80, 0, false, 0, false, 0);
            if (Hero.viewMode == 0) {
                gfx.drawRegion(UiFrames.iconImage, 0, iconRow * 12, 12, 12, 0, x + width - 10, y + 6, 3);
                // The selected item blinks while section 2 has focus: the overlay shows only on
                // ticks whose remainder mod 10 is 7, 8 or 9.
                if (lastIndex == 2 && GameState.frameTick % 10 > 6 && item == selectedIndex) {
                    gfx.drawRegion(UiFrames.iconImage, 0, 0, 12, 12, 0, x + width - 10, y + 6, 3);
                }
            }

            y += padding;
        }

        drawButton(gfx, (byte) 1, (byte) -1, 0, padding * (visibleRows + 1), y, lastIndex == 3);
        gfx.drawRegion(UiFrames.headerImage, 0, 40, 51, 20, 0, left + width / 2 - 51, y + 1, 0);
        gfx.drawRegion(UiFrames.headerImage, 0, 40, 51, 20, 2, left + width / 2, y + 1, 0);
        Fonts.bold.draw(gfx, Strings.rowLabels[7], x + width / 2, y + 3, 2);
        y += padding + 3;
        
        if (wrappedLines != null) {
            for (int row = 0; row < wrappedLines.length; row++) {
                valueFont.draw(gfx, wrappedLines[row], x + 2, y, 0);
                y += padding;
            }
        }

        // Closes the clipped, translated frame opened at the top, before the base class paints.
        DrawContext.endFrame();
        DrawContext.resetFrame();
        super.paint(gfx);
    }

    public final void onEnter() {
        // Needs the scroll bar that onLayout creates.
        scrollBar.reset();
    }

    /**
     * The three touch zones are tested in content coordinates moved by top minus the scroll
     * offset, and each hit clears pointerPressed to consume the press.
     */
    public final void handleTouch() {
        scrollBar.update();
        if (GameState.pointerPressed && GameState.pointerInRect(left, top, width, height)) {
            // Text section: starts after the labelled rows, item rows and two strips, spans
            // visibleRows + 1 rows, and fires action 2 in view modes 0 and 1.
            int pos = (Strings.rowLabels.length + 1 + Strings.itemLabels.length + 1) * padding;
            if (GameState.hitTest(left, pos - scrollBar.offset + top, width, (visibleRows + 1) * padding) && (Hero.viewMode == 0 || Hero.viewMode == 1)) {
                closeButton.activate();
                GameState.pointerPressed = false;
            }

            // Stat section: rows 4 to 8, firing action 3 only when the player has points
            // available.
            pos = 4 * padding;
            if (GameState.hitTest(left, pos - scrollBar.offset + top, width, 5 * padding) && Hero.viewMode == 0 && WorldScene.player.stats.pointsAvailable > 0) {
                purchaseButton.activate();
                GameState.pointerPressed = false;
            }

            // Item rows: the row is (pointerY - zone top) / padding, so with padding 20 a touch 45
            // px into the zone picks row 2 and sends request 6 for it.
            pos = (Strings.rowLabels.length + 2) * padding;
            if (GameState.hitTest(left, pos - scrollBar.offset + top, width, Strings.itemLabels.length * padding) && WorldScene.player.stats.tokens > 0 && Hero.viewMode == 0) {
                if ((pos = (GameState.pointerY - (pos - scrollBar.offset + top)) / padding) >= 0 && pos < Strings.itemLabels.length) {
                    NetworkClient.getInstance().sendRequest((byte) 6, "", 1, (byte) pos);
                }

                GameState.pointerPressed = false;
            }
        }
    }

    /**
     * Keys 2 and 8 move back and forward; in section 2 with stacked items in view mode 0 they step
     * selectedIndex first, leaving the section only past the first or last item.
     */
    public final void handleKeys() {
        int previous = lastIndex;
        if (lastIndex == 2 && Hero.viewMode == 0 && clanInfo.stackSize > 0) {
            if (GameState.keyDown[2]) {
                GameState.consumeKey(2);
                if (selectedIndex > 0) {
                    selectedIndex--;
                } else {
                    lastIndex--;
                    adjustScroll();
                }
            } else if (GameState.keyDown[8]) {
                GameState.consumeKey(8);
                if (selectedIndex < Strings.itemLabels.length - 1) {
                    selectedIndex++;
                } else {
                    lastIndex++;
                    adjustScroll();
                }
            }
        } else {
            if (GameState.keyDown[2]) {
                GameState.consumeKey(2);
                if (lastIndex > 0) {
                    lastIndex--;
                }
            } else if (GameState.keyDown[8]) {
                GameState.consumeKey(8);
                if (lastIndex < 3) {
                    lastIndex++;
                }
            }

            if (previous != lastIndex) {
                adjustScroll();
            }
        }

        // On a section change the centre button is cleared and stays null unless the new section's
        // condition holds.
        if (previous != lastIndex) {
            centerButton = null;
            if (lastIndex == 2 && WorldScene.player.stats.tokens > 0 && Hero.viewMode == 0) {
                centerButton = slotButton;
            } else if (lastIndex == 1 && WorldScene.player.stats.pointsAvailable > 0 && Hero.viewMode == 0) {
                centerButton = purchaseButton;
            } else if (lastIndex == 3 && (Hero.viewMode == 0 || Hero.viewMode == 1)) {
                centerButton = closeButton;
            }
        }

        super.handleKeys();
    }

    /**
     * Places the focused section's first row a quarter of the box below the top: section 1 with
     * padding 20 and height 200 gives 4 * 20 - 50 = 30. Section 0 scrolls to 0 and section 3 to
     * the end; an index outside rowOffsets leaves the offset at 0.
     */
    private void adjustScroll() {
        int offset = 0;
        if (lastIndex >= 0 && lastIndex < rowOffsets.length) {
            offset = rowOffsets[lastIndex] * padding - height / 4;
        }

        if (lastIndex == 0) {
            offset = 0;
        }

        if (lastIndex == 3) {
            offset = scrollBar.maxOffset;
        }

        scrollBar.scrollTo(offset);
    }

    public static void cinitclone() {}

    /**
     * Drops the shared fonts; the next onLayout sets them again.
     */
    public static void clears() {
        labelFont = null;
        valueFont = null;
    }
}
