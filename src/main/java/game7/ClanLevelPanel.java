/*
 * Shows one CardData record as a scrollable panel of four stacked sections (header rows, stat
 * rows, item rows with per-item controls, and wrapped text), and turns taps, keys and button
 * actions into Network sends. onResize has to run before painting or input handling, because it
 * sets the geometry, the static fonts, label widths, wrapped lines, scroll bar and buttons.
 * paintHud lays the sections out from top to bottom in steps of margin, while handlePointerClicks
 * and updateScroll locate sections by multiples of margin. handleKeys moves lastIndex over
 * sections 0 to 3 and picks the matching centerButton, and button ids 1 to 4 come back through
 * onPointerUp.
 */
package game7;

public final class ClanLevelPanel extends ChatBubble {
    /**
     * Pixel width of each rowLabels entry in labelFont, filled by onResize; a row's value is drawn
     * this far to the right of its label.
     */
    private int[] columnOffsets;
    /**
     * Static, so shared by every instance; set in onResize and released by clears(), so onResize
     * must run again after clears() before painting.
     */
    private static Fonts labelFont;
    private static Fonts valueFont;
    public CardData stats;
    /**
     * stats.iconName wrapped by valueFont to the panel width, drawn in the last section; stays
     * null when stats is null at resize.
     */
    private String[] lines2;

    static {
        Static.regClass(34);
        cinitclone();
    }

    private ActionButton closeButton;
    private ActionButton upgradeButton;
    private ActionButton rewardButton;
    /**
     * Index into itemLabels marked in the item section; sent as the byte argument of action 1 and
     * moved by handleKeys.
     */
    private int selectedItem = 0;
    /**
     * Dialog opened by action 2; action 4 reads its button text, so case 4 depends on case 2
     * having set it.
     */
    private OptionDialog menu;
    /**
     * Text lines reserved for the last section, at least 2 after onResize, so the section keeps
     * its height with one line or none.
     */
    private int lineCount = 2;
    /**
     * Frame counter value at the sprite's last frame step, used by paintHud to time the next step.
     */
    private int animTick = 0;
    /**
     * Current frame of the multi-frame sprite in row 2, wrapped back to 0 past the last frame.
     */
    private int animFrame = 0;
    /**
     * Row, in margin units, that updateScroll scrolls toward for each lastIndex; the values for 0
     * and 3 are replaced there by the top and by the maximum offset.
     */
    private int[] rowOffsets = new int[] { 0, 4, 8, 16, 20, 20 };

    /**
     * stats is stored as passed; onResize accepts null, but paintHud reads its fields directly, so
     * it must be set before painting.
     */
    public ClanLevelPanel(String var1, CardData var2) {
        super(var1, (byte) 5);
        this.stats = var2;
    }

    /**
     * var1 is the id given to the ActionButton that fired: 1 upgradeButton, 2 closeButton, 3
     * rewardButton, 4 the dialog's button.
     */
    public final void onPointerUp(int var1, int var2) {
        switch (var1) {
            case 1:
                // Sends message 6 with the selected item index; handlePointerClicks sends the same
                // message with a tapped index.
                Network.getInstance().send((byte) 6, "",
                        1, (byte) this.selectedItem);
                break;
            case 2:
                // The dialog's button has id 4 and this panel as listener, so pressing it returns
                // here through case 4.
                menu = new OptionDialog();
                menu.show(Strings.menuTitle,
                        new ActionButton(Strings.closeLabel, 4,
                                this),
                        false, Strings.menuButtonLabel);
                GameState.showDialog(menu);
                break;
            case 3:
                Network.getInstance().send((byte) 13, "",
                        0, (byte) 0);
                break;
            case 4:
                String var3;
                // Sends message 5 only for non-empty text; the dialog is closed in either case.
                if ((var3 = this.menu.button.getText()).length() > 0) {
                    Network.getInstance().send((byte) 5,
                            var3, 0, (byte) 0);
                }

                GameState.closeDialog();
        }
    }

    /**
     * Stores the bubble geometry (var4 is the visible height, used as clip height and scroll view)
     * and rebuilds every size-dependent piece; margin, the row height, is the base line height
     * plus 4.
     */
    public final void onResize(int var1, int var2, int var3, int var4, int var5,
            int var6) {
        this.left = var1;
        this.inset = var2;
        this.width = var3;
        this.anchorY = var4;
        this.tailOffset = var5;
        this.anchorX = var6;
        this.margin = GameState.baseLineHeight + 4;
        labelFont = Fonts.labelFont;
        valueFont = Fonts.valueFont;
        // Label widths depend on the current font, so they are measured again on each resize.
        columnOffsets = new int[Strings.rowLabels.length];

        for (var5 = 0; var5 < Strings.rowLabels.length; ++var5) {
            columnOffsets[var5] = labelFont.stringWidth(Strings.rowLabels[var5]);
        }

        this.lines2 = null;
        if (this.stats != null) {
            // Wraps to width minus 6; wrapText needs valueFont, which is set just above.
            this.wrapText(this.stats.iconName, var3 - 6);
        }

        // var5 is reused here as the row count: every row label, three extra rows and the item
        // rows, before the text lines are added below.
        var5 = Strings.rowLabels.length + 1 + 1 + 1 + Strings.itemLabels.length;
        this.lineCount = 2;
        if (this.lines2 != null) {
            this.lineCount = this.lines2.length;
        }

        if (this.lineCount < 2) {
            this.lineCount = 2;
        }

        var5 += this.lineCount;
        // Scroll range is content height minus view height, with 10 / 2 giving 5 extra pixels;
        // with 8 row labels, 4 items, 2 lines, margin 20 and view 200 it is 17 * 20 + 5 - 200 =
        // 145.
        this.scrollBar = new ScrollBar2(var1, var2, var3, var4,
                var5 * this.margin + 10 / 2 - var4, true);
        // Resets focus to the first section.
        this.lastIndex = 0;
        // Ids 1, 2 and 3 route these buttons to the matching onPointerUp cases; handleKeys hands
        // one of them to centerButton.
        this.upgradeButton = new ActionButton(Strings.upgradeLabel,
                1, this);
        this.closeButton = new ActionButton(Strings.closeLabel,
                2, this);
        this.rewardButton = new ActionButton(Strings.rewardLabel,
                3, this);
    }

    /**
     * Replaces lines2 only; lineCount is recomputed solely in onResize.
     */
    public final void wrapText(String var1, int var2) {
        this.lines2 = valueFont.wrapText(var1, var2);
    }

    /**
     * Draws the sections from the top with var3 as the running y, in content coordinates shifted
     * up by the scroll offset, and var4 as the text left edge; each section's bubble is
     * highlighted when lastIndex equals its index.
     */
    public final void paintHud(ScreenGraphics var1) {
        // The clip is widened by tailOffset on both sides and starts 2 px above inset.
        var1.setClip(this.left - this.tailOffset,
                this.inset - 2, this.width + (this.tailOffset << 1),
                this.anchorY + 2);
        ScreenGraphics.prepareCaches();
        ScreenGraphics.prepareBuffers();
        var1.translate(0, -this.scrollBar.offset);
        byte var2 = 0;
        int var3 = this.inset;
        int var4 = this.left + 2;
        // Header section, four rows tall, highlighted when lastIndex is 0 (var2 is still 0 here).
        drawBubble(var1, (byte) 3, (byte) -1, 0,
                (this.margin << 2), var3,
                this.lastIndex == var2);
        // The title banner is a 51 by 20 region drawn twice meeting at the center, the right half
        // with transform 2; its source y of 0, 20 or 40 picks the style per section.
        var1.drawRegion(UiRenderer.uiImage33, 0, 0, 51, 20, 0,
                this.left + this.width / 2 - 51, var3 + 1, 0);
        var1.drawRegion(UiRenderer.uiImage33, 0, 0, 51, 20, 2,
                this.left + this.width / 2, var3 + 1, 0);
        Fonts.titleFont.drawText(var1, Strings.headerLabel,
                var4 + this.width / 2, var3 + 3, 2);
        var3 += this.margin + 2;

        int var5;
        SpriteState var6;
        // Rows 0 to 2: name, description, then the sprite registered for stats.targetId.
        for (var2 = 0; var2 < 3; var3 += this.margin) {
            labelFont.drawText(var1, Strings.rowLabels[var2], var4,
                    var3, 0);
            if (var2 == 0) {
                valueFont.drawText(var1, this.stats.name,
                        var4 + this.columnOffsets[var2], var3, 0);
            } else if (var2 == 1) {
                valueFont.drawText(var1, this.stats.description,
                        var4 + this.columnOffsets[var2], var3, 0);
            } else if (var2 == 2
                    && (var6 = AnimationRegistry.get(this.stats.targetId)) != null
                    && var6.image != null) {
                // A frame count of -1 means not computed yet; it is filled on first use.
                if (var6.frameCount == -1) {
                    var6.updateFrameCount();
                }

                // One frame or fewer draws the whole image; more frames form a vertical strip of
                // square frames frameWidth on a side.
                if (var6.frameCount <= 1) {
                    var1.drawImage(var6.image,
                            var4 + this.columnOffsets[var2] + 11, var3 + 4, 3);
                } else {
                    int var10;
                    byte var11;
                    // The last frame is held longer than the others
                    if (this.animFrame >= var6.frameCount - (byte) 1) {
                        var11 = 15;
                    } else {
                        var11 = 3;
                    }

                    // Steps one frame after more than 3 ticks (15 on the last frame), wrapping to
                    // 0: with 4 frames, frames 0 to 2 each last about 4 ticks and frame 3 about
                    // 16. abs lets a counter below animTick still count as elapsed.
                    if (MathUtil.abs(GameState.frameCounter - this.animTick) > var11) {
                        var10 = this.animFrame + 1;
                        this.animFrame = var10;
                        if (var10 >= var6.frameCount) {
                            this.animFrame = 0;
                        }

                        this.animTick = GameState.frameCounter;
                    }

                    // Frame n sits at y = n * frameWidth in the strip; for n = 2 and frameWidth 22
                    // that is y 44.
                    var1.drawRegion(var6.image,
                            0, (this.animFrame) * var6.frameWidth,
                            (var6.frameWidth),
                            (var6.frameWidth), 0,
                            var4 + this.columnOffsets[var2] + 11, var3 + 4, 3);
                }
            }

            ++var2;
        }

        // Stats section, five rows tall, highlighted when lastIndex is 1.
        drawBubble(var1, (byte) 0, (byte) -1, 0,
                this.margin * 5, var3, this.lastIndex == 1);
        var1.drawRegion(UiRenderer.uiImage33, 0, 20, 51, 20, 0,
                this.left + this.width / 2 - 51, var3 + 1, 0);
        var1.drawRegion(UiRenderer.uiImage33, 0, 20, 51, 20, 2,
                this.left + this.width / 2, var3 + 1, 0);
        Fonts.titleFont.drawText(var1, Strings.statsTitle,
                var4 + this.width / 2, var3 + 3, 2);
        var3 += this.margin + 2;
        int var8;
        // Level-up marker only when rarity is positive and levelCap is 0; the sheet is loaded once
        // into the shared UiRenderer field and steps a frame every 3 ticks.
        if (this.stats.rarity > 0
                && Player.levelCap == 0) {
            if (UiRenderer.uiAnim30 == null) {
                UiRenderer.uiAnim30 = ImageLoader.load("/interface/clanlevelup.png", 12, 12);
            }

            UiRenderer.uiAnim30.draw(GameState.frameCounter / 3
                    % UiRenderer.uiAnim30.frameCount,
                    var4 + (this.width / 5 << 1) - 8, var3 + 5,
                    0, 3, var1);
        }

        // Rows 3 to 6 each put one value at the column offset and a second label/value pair at two
        // fifths of the width (width / 5 << 1, which is 80 for width 200).
        for (var2 = 3; var2 < 7; var3 += this.margin) {
            labelFont.drawText(var1, Strings.rowLabels[var2], var4,
                    var3, 0);
            if (var2 == 3) {
                // Rarity 2 with levelCap 0 shows the maxed text in place of the range/cost
                // progress.
                if (this.stats.rarity == 2
                        && Player.levelCap == 0) {
                    valueFont.drawText(var1, Strings.maxedText,
                            var4 + (this.width / 5 << 1), var3, 0);
                } else {
                    labelFont.drawText(var1, Strings.xpLabel,
                            var4 + (this.width / 5 << 1), var3, 0);
                    var8 = labelFont.stringWidth(Strings.xpLabel);
                    valueFont.drawText(var1,
                            new StringBuffer().append(this.stats.range).append("/")
                                    .append(this.stats.cost)
                                    .toString(),
                            var4 + (this.width / 5 << 1) + var8, var3, 0);
                }

                valueFont.drawText(var1,
                        new StringBuffer().append("").append(this.stats.attack)
                                .toString(),
                        var4 + this.columnOffsets[var2], var3, 0);
            } else if (var2 == 4) {
                valueFont.drawText(var1,
                        new StringBuffer().append(this.stats.defense).append("/")
                                .append(this.stats.speed)
                                .toString(),
                        var4 + this.columnOffsets[var2], var3, 0);
                labelFont.drawText(var1, Strings.stageLabel,
                        var4 + (this.width / 5 << 1), var3, 0);
                var5 = labelFont.stringWidth(Strings.stageLabel);
                valueFont.drawText(var1, String.valueOf(this.stats.stage),
                        var4 + (this.width / 5 << 1) + var5, var3, 0);
            } else if (var2 == 5) {
                labelFont.drawText(var1, Strings.kindLabel,
                        var4 + (this.width / 5 << 1), var3, 0);
                var5 = labelFont.stringWidth(Strings.kindLabel);
                valueFont.drawText(var1, String.valueOf(this.stats.kind),
                        var4 + (this.width / 5 << 1) + var5, var3, 0);
                valueFont.drawText(var1,
                        new StringBuffer().append("").append(this.stats.sellPrice)
                                .toString(),
                        var4 + this.columnOffsets[var2], var3, 0);
            } else if (var2 == 6) {
                valueFont.drawText(var1, String.valueOf(this.stats.posX),
                        var4 + this.columnOffsets[var2], var3, 0);
                labelFont.drawText(var1,
                        new StringBuffer().append(Strings.rankLabel).append(": ").toString(),
                        var4 + (this.width / 5 << 1), var3, 0);
                var5 = labelFont.stringWidth(new StringBuffer().append(Strings.rankLabel)
                        .append(": ").toString());
                valueFont.drawText(var1, String.valueOf(this.stats.posY),
                        var4 + (this.width / 5 << 1) + var5, var3, 0);
            }

            ++var2;
        }

        // Item section: one title row plus one row per item label, highlighted when lastIndex is
        // 2.
        drawBubble(var1, (byte) 0, (byte) -1, 0,
                this.margin * (Strings.itemLabels.length + 1), var3,
                this.lastIndex == 2);
        var1.drawRegion(UiRenderer.uiImage33, 0, 20, 51, 20, 0,
                this.left + this.width / 2 - 51, var3 + 1, 0);
        var1.drawRegion(UiRenderer.uiImage33, 0, 20, 51, 20, 2,
                this.left + this.width / 2, var3 + 1, 0);
        Fonts.titleFont.drawText(var1, Strings.bonusTitle,
                var4 + this.width / 2, var3 + 3, 2);
        var2 = 0;
        // A positive count shows "+count" at the right and sets var2 to 1, so each item icon uses
        // the second 12 px cell (y 12) instead of the first.
        if (this.stats.count > 0) {
            Fonts.footerFont.drawText(var1,
                    new StringBuffer().append("+").append(this.stats.count)
                            .toString(),
                    var4 + this.width - 2, var3 + 3, 1);
            var2 = 1;
        }

        var3 += this.margin + 2;

        for (var8 = 0; var8 < Strings.itemLabels.length; var3 += this.margin) {
            labelFont.drawText(var1, Strings.itemLabels[var8],
                    var4 + 55, var3, 1);
            NumberFormat.drawFormatted(var1, (byte) 103, this.stats.slots[var8],
                    this.stats.maxCount, var4 + 59, var3 + 1,
                    0, 10, this.width - 80, 0, false,
                    0, false, 0);
            // Item icons appear only when levelCap is 0.
            if (Player.levelCap == 0) {
                var1.drawRegion(UiRenderer.uiImage34, 0, var2 * 12,
                        12, 12, 0, var4 + this.width - 10, var3 + 6, 3);
                // The selected item blinks by drawing cell 0 over its icon on 3 of every 10 ticks
                // (counter mod 10 of 7, 8 or 9) while the item section is focused.
                if (this.lastIndex == 2 && GameState.frameCounter
                        % 10 > 6 && var8 == this.selectedItem) {
                    var1.drawRegion(UiRenderer.uiImage34, 0, 0, 12,
                            12, 0, var4 + this.width - 10, var3 + 6, 3);
                }
            }

            ++var8;
        }

        // Text section, lineCount + 1 rows, highlighted when lastIndex is 3; its title is
        // rowLabels[7], so rowLabels needs at least 8 entries.
        drawBubble(var1, (byte) 1, (byte) -1, 0,
                this.margin * (this.lineCount + 1), var3,
                this.lastIndex == 3);
        var1.drawRegion(UiRenderer.uiImage33, 0, 40, 51, 20, 0,
                this.left + this.width / 2 - 51, var3 + 1, 0);
        var1.drawRegion(UiRenderer.uiImage33, 0, 40, 51, 20, 2,
                this.left + this.width / 2, var3 + 1, 0);
        Fonts.titleFont.drawText(var1, Strings.rowLabels[7],
                var4 + this.width / 2, var3 + 3, 2);
        var3 += this.margin + 3;
        if (this.lines2 != null) {
            for (var8 = 0; var8 < this.lines2.length; ++var8) {
                valueFont.drawText(var1, this.lines2[var8],
                        var4 + 2, var3, 0);
                var3 += this.margin;
            }
        }

        ScreenGraphics.prepareFonts();
        ScreenGraphics.prepareLayers();
        super.paintHud(var1);
    }

    public final void onTick() {
        this.scrollBar.animate();
    }

    /**
     * Tap areas are tested in content coordinates: each area's top is a count of margins, moved
     * down by inset and up by the scroll offset. A matching area clears pointerClicked so the tap
     * is consumed.
     */
    public final void handlePointerClicks() {
        this.scrollBar.update();
        if (GameState.pointerClicked
                && GameState.pointerInRect(this.left, this.inset,
                        this.width, this.anchorY)) {
            int var1 = (Strings.rowLabels.length + 1 + Strings.itemLabels.length
                    + 1) * this.margin;
            // Close area spans lineCount + 1 rows and reacts when levelCap is 0 or 1.
            if (GameState.pointerInArea(this.left, var1
                    - this.scrollBar.offset + this.inset, this.width,
                    (this.lineCount + 1) * this.margin)
                    && (Player.levelCap == 0
                            || Player.levelCap == 1)) {
                this.closeButton.activate();
                GameState.pointerClicked = false;
            }

            // Reward area: five rows starting at row 4, active only with reward points left and
            // levelCap 0.
            var1 = 4 * this.margin;
            if (GameState.pointerInArea(this.left, var1
                    - this.scrollBar.offset + this.inset, this.width,
                    5 * this.margin)
                    && Player.levelCap == 0
                    && GameScreen.player.profile.rewardPoints > 0) {
                this.rewardButton.activate();
                GameState.pointerClicked = false;
            }

            var1 = (Strings.rowLabels.length + 2) * this.margin;
            if (GameState.pointerInArea(this.left, var1
                    - this.scrollBar.offset + this.inset, this.width,
                    Strings.itemLabels.length * this.margin)
                    && GameScreen.player.profile.skillPoints > 0
                    && Player.levelCap == 0) {
                // Row of the tapped item is the offset from the area top divided by margin: with
                // the area top at 200 on screen, margin 20 and pointerY 245, 45 / 20 = 2.
                var1 = (GameState.pointerY - (var1 - this.scrollBar.offset
                        + this.inset)) / this.margin;
                // Sends the tapped index directly; selectedItem is left unchanged.
                if (var1 >= 0 && var1 < Strings.itemLabels.length) {
                    Network.getInstance().send((byte) 6, "",
                            1, (byte) var1);
                }

                GameState.pointerClicked = false;
            }
        }

    }

    /**
     * var1 keeps the section index from before the key so a change can be detected; keys 2 and 8
     * move up and down.
     */
    public final void handleKeys() {
        int var1 = this.lastIndex;
        // In the item section, with items actionable, up/down walk selectedItem and only leave the
        // section past the first or last item.
        if (this.lastIndex == 2 && Player.levelCap == 0
                && this.stats.count > 0) {
            if (GameState.keyState[2]) {
                GameState.consumeKey(2);
                if (this.selectedItem > 0) {
                    --this.selectedItem;
                } else {
                    --this.lastIndex;
                    this.updateScroll();
                }
            } else if (GameState.keyState[8]) {
                GameState.consumeKey(8);
                if (this.selectedItem < Strings.itemLabels.length - 1) {
                    ++this.selectedItem;
                } else {
                    ++this.lastIndex;
                    this.updateScroll();
                }
            }
        } else {
            // Elsewhere up/down step lastIndex within 0 to 3, and the scroll moves only when it
            // changed.
            if (GameState.keyState[2]) {
                GameState.consumeKey(2);
                if (this.lastIndex > 0) {
                    --this.lastIndex;
                }
            } else if (GameState.keyState[8]) {
                GameState.consumeKey(8);
                if (this.lastIndex < 3) {
                    ++this.lastIndex;
                }
            }

            if (var1 != this.lastIndex) {
                this.updateScroll();
            }
        }

        // On a section change centerButton is reset, then set only when that section's points and
        // levelCap allow its button, so it can stay null.
        if (var1 != this.lastIndex) {
            this.centerButton = null;
            if (this.lastIndex == 2
                    && GameScreen.player.profile.skillPoints > 0
                    && Player.levelCap == 0) {
                this.centerButton = this.upgradeButton;
            } else if (this.lastIndex == 1
                    && GameScreen.player.profile.rewardPoints > 0 && Player.levelCap == 0) {
                this.centerButton = this.rewardButton;
            } else if (this.lastIndex == 3
                    && (Player.levelCap == 0
                            || Player.levelCap == 1)) {
                this.centerButton = this.closeButton;
            }
        }

        super.handleKeys();
    }

    /**
     * Scrolls so the focused section's row sits a quarter of the view below the top: with margin
     * 20, view 200 and lastIndex 2, 8 * 20 - 50 = 110. Section 0 pins to the top and section 3 to
     * the end.
     */
    private void updateScroll() {
        int var1 = 0;
        if (this.lastIndex >= 0 && this.lastIndex < this.rowOffsets.length) {
            var1 = this.rowOffsets[this.lastIndex] * this.margin
                    - this.anchorY / 4;
        }

        if (this.lastIndex == 0) {
            var1 = 0;
        }

        if (this.lastIndex == 3) {
            var1 = this.scrollBar.maxOffset;
        }

        this.scrollBar.setOffset(var1);
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared fonts; onResize sets them again.
     */
    public static void clears() {
        labelFont = null;
        valueFont = null;
    }
}
