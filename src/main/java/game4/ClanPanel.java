/*
 * Draws a scrollable detail panel for one ItemDef in four stacked sections: a three-row header
 * section, a four-row stats section, a total section with one row per Strings.statLabels entry,
 * and a wrapped description. Key presses and pointer taps become clan commands sent through
 * NetworkSender. layout must run before renderHudFrame or the input handlers, because it sets the
 * fonts, label widths, wrapped text, scroll bar and buttons they read. super.lastIndex holds the
 * focused section (0 to 3); handleSoftKeys moves it, updateScroll scrolls to it, and the focused
 * section picks which button becomes centerKey. Each button calls back into onPointerPressed with
 * its id.
 */
package game4;

public final class ClanPanel extends ChatBubble {

    // --- Constants: description column ---
    private static final int DESCRIPTION_COL_OFFSET = 55;

    // --- Constants: icons ---
    private static final int ICON_HALF_WIDTH = 12;
    /**
     * Frame-counter ticks to wait between icon animation frames; on the icon's last frame the wait
     * is five times this, so 15 ticks.
     */
    private static final byte ICON_TICK_THRESHOLD = 3;

    /**
     * Height of each header strip cut from HudRenderer.scrollBarSprite; the source y of 0, 20 or
     * 40 picks which strip a section header uses.
     */
    private static final int SCROLL_BAR_HEIGHT = 20;

    // --- Sub-panel indices ---
    private static final int SUB_PANEL_MEMBERS = 0;
    private static final int SUB_PANEL_STATS = 1;
    private static final int SUB_PANEL_TOTAL = 2;
    private static final int SUB_PANEL_DESCRIPTION = 3;

    // --- Instance fields ---
    public ItemDef clan;
    /**
     * Row of the total section chosen with the keys, from 0 to statLabels.length - 1; button 1
     * sends it as the byte argument of command 6.
     */
    private int selectedIndex = 0;
    private UiButton donateButton;
    private UiButton closeButton;
    private UiButton levelUpButton;
    /**
     * Edit dialog opened by button 2; case 4 of onPointerPressed reads its okButton text, so case
     * 4 only works after case 2 has run.
     */
    private ChoiceDialog textInput;
    /**
     * Description lines produced by valueFont.wrap; stays null when layout runs with a null clan,
     * and then no description lines are drawn.
     */
    private String[] wrappedText;
    /**
     * Pixel width of each rowLabels entry in labelFont, used as the x offset that puts a row's
     * value right after its label.
     */
    private int[] columnOffsets;
    /**
     * Static, so every panel shares the fonts; clears nulls them and the next layout assigns them
     * again.
     */
    private static Fonts labelFont;
    private static Fonts valueFont;
    /**
     * Rows reserved for the description: the wrapped line count, but never below 2, so the bubble
     * and its tap zone keep two rows even for a one-line or empty description.
     */
    private int visibleRows = 2;

    /**
     * lastFrame and frameIndex drive the animated icon in row 2: frameIndex is the strip frame
     * shown, lastFrame the frame counter at the last step.
     */
    private int lastFrame = 0;
    private int frameIndex = 0;
    /**
     * Indexed by super.lastIndex and multiplied by padding in updateScroll; the entries for
     * sections 0 and 3 are overridden there.
     */
    private int[] rowOffsets = {0, 4, 8, 16, 20, 20};  // scroll row for each section

    /**
     * Only stores the item; nothing can be drawn until layout has run.
     */
    public ClanPanel(String name, ItemDef clan) {
        super(name, (byte) 5);
        this.clan = clan;
    }

    /**
     * Dispatches on the button id: 1 sends command 6 with selectedIndex, 2 opens the edit dialog,
     * 3 sends command 13, and 4 comes from the dialog's own button.
     */
    public final void onPointerPressed(int var1, int var2) {
        switch(var1) {
        case 1:
            NetworkSender.getInstance().sendClanCommand((byte) 6, "", 1, (byte) this.selectedIndex);
            break;
        case 2:
            this.textInput = new ChoiceDialog();
            // The dialog's button is built with id 4 and this panel as target, so pressing it
            // lands in case 4 below.
            this.textInput.showMessage(Strings.descriptionDialogTitle, new UiButton(Strings.editLabel, 4, this), false, Strings.descriptionDialogText);
            GameState.openDialog(this.textInput);
            break;
        case 3:
            NetworkSender.getInstance().sendClanCommand((byte) 13, "", 0, (byte) 0);
            break;
        case 4:
            String text;
            // Only non-empty text is sent as command 5, but popScreen runs either way, so an empty
            // edit still closes the dialog.
            if((text = this.textInput.okButton.getText()).length() > 0) {
                NetworkSender.getInstance().sendClanCommand((byte) 5, text, 0, (byte) 0);
            }

            GameState.popScreen();
        }

    }

    /**
     * Sets geometry and builds everything the panel draws. The parameter arrowWidth is stored
     * first and then reused as a loop counter and a row total, so the stored super.arrowWidth
     * keeps the caller's value. Example: with 8 rowLabels, 5 statLabels and a one-line description
     * raised to 2 rows, the total is 8 + 3 + 5 + 2 = 18 rows; with padding 20 and height 200, the
     * scroll range is 20 * 18 + 5 - 200 = 165.
     */
    public final void layout(int left, int top, int width, int height, int arrowWidth, int spacing) {
        super.left = left;
        super.top = top;
        super.width = width;
        super.anchorY = height;
        super.arrowWidth = arrowWidth;
        super.spacing = spacing;
        // Row pitch used for every row, section height and tap zone in this class.
        super.padding = GameState.lineHeight + 4;

        labelFont = Fonts.labelFont;
        valueFont = Fonts.valueFont;

        this.columnOffsets = new int[Strings.rowLabels.length];

        for(arrowWidth = 0; arrowWidth < Strings.rowLabels.length; ++arrowWidth) {
            this.columnOffsets[arrowWidth] = labelFont.stringWidth(Strings.rowLabels[arrowWidth]);
        }

        // Cleared first, so a panel laid out again with a null clan does not keep the previous
        // item's description.
        this.wrappedText = null;
        if(this.clan != null) {
            // Wraps 6 px narrower than the panel to leave the text inset used when drawing it.
            this.setWrappedText(this.clan.sprite, width - 6);
        }

        // Total row count of all sections
        arrowWidth = Strings.rowLabels.length + 3 + Strings.statLabels.length;
        this.visibleRows = 2; // min height
        if (this.wrappedText != null) {
            this.visibleRows = this.wrappedText.length;
        }
        if (this.visibleRows < 2) {
            this.visibleRows = 2;
        }
        arrowWidth += this.visibleRows;

        // The last argument is how far the content can scroll: total rows times padding, plus 5,
        // minus the visible height.
        super.scrollBar = new ScrollBar(left, top, width, height, super.padding * arrowWidth + 5 - height, true);
        // Focus always starts on the first section after a layout.
        super.lastIndex = 0;
        // New buttons are built on each layout; ids 1, 2 and 3 select the matching cases of
        // onPointerPressed.
        this.donateButton = new UiButton(Strings.donateLabel, 1, this);
        this.closeButton = new UiButton(Strings.editLabel, 2, this);
        this.levelUpButton = new UiButton(Strings.levelUpLabel, 3, this);
    }

    /**
     * Needs valueFont, which layout sets before calling this.
     */
    public final void setWrappedText(String url, int maxWidth) {
        this.wrappedText = valueFont.wrap(url, maxWidth);
    }

    /**
     * Clips to the panel widened by arrowWidth on both sides and translates by the scroll offset,
     * so every section is drawn in unscrolled coordinates while y walks downward. clan must be
     * non-null here, because its fields are read without a check.
     */
    public final void renderHudFrame(ScreenGraphics g) {
        g.setClip(super.left - super.arrowWidth, super.top - 2, super.width + (super.arrowWidth << 1), super.anchorY + 2);
        ScreenGraphics.initRender();
        ScreenGraphics.releaseRender();
        g.translate(0, -super.scrollBar.offset);

        int y = super.top;

        int textX = super.left + 2;
        // The first bubble is padding * 4 tall (a header plus three rows) and is highlighted while
        // section 0 has focus.
        drawBubble(g, (byte) 3, (byte) -1, 0, super.padding << 2, y,
                super.lastIndex == SUB_PANEL_MEMBERS);
        // The same 51×20 sprite region is drawn twice, once on each side of the panel centre, with
        // transform arguments 0 and 2.
        g.drawRegion(HudRenderer.scrollBarSprite, 0, 0, 51, SCROLL_BAR_HEIGHT, 0, super.left + super.width / 2 - 51, y + 1, 0);
        g.drawRegion(HudRenderer.scrollBarSprite, 0, 0, 51, SCROLL_BAR_HEIGHT, 2, super.left + super.width / 2, y + 1, 0);
        Fonts.headerFont.drawText(g, Strings.membersHeader, textX + super.width / 2, y + 3, 2);
        // The extra 2 px below each header are the offset the touch zones in handleTouchButtons do
        // not include.
        y += super.padding + 2;

        int i;
        for(i = 0; i < 3; ++i) {
            labelFont.drawText(g, Strings.rowLabels[i], textX, y, 0);
            if (i == 0) {
                valueFont.drawText(g, this.clan.name, textX + this.columnOffsets[i], y, 0);
            } else if (i == 1) {
                valueFont.drawText(g, this.clan.description, textX + this.columnOffsets[i], y, 0);
            } else {
                Gauge gauge;
                // Row 2 shows the icon registered under clan.parentId; nothing is drawn when there
                // is no icon or it has no source image.
                if (i == 2 && (gauge = AnimationRegistry.getIcon(this.clan.parentId)) != null && gauge.source != null) {
                    // A ratio of -1 means the frame count has not been computed yet; a ratio of 1
                    // or less is drawn as a still image, and a larger one as that many square
                    // frames stacked vertically.
                    if (gauge.ratio == -1) {
                        gauge.refreshRatio();
                    }
                    if (gauge.ratio <= 1) {
                        g.drawImage(gauge.source, textX + this.columnOffsets[i] + ICON_HALF_WIDTH - 1, y + 4, 3);
                    } else {
                        byte tickDelta;
                        // The icon steps when the frame counter is more than 3 ticks from
                        // lastFrame, or more than 15 on the last frame, so the last frame lingers.
                        // Example: with ratio 4 and frameIndex 3, it waits over 15 ticks, then
                        // wraps to 0. The absolute value also lets a counter that moved backwards
                        // trigger a step.
                        if (this.frameIndex >= gauge.ratio - 1) {
                            tickDelta = ICON_TICK_THRESHOLD * 5;
                        } else {
                            tickDelta = ICON_TICK_THRESHOLD;
                        }
                        if (RandomUtil.absolute(GameState.frameCounter - this.lastFrame) > tickDelta) {
                            ++this.frameIndex;
                            if (this.frameIndex >= gauge.ratio) {
                                this.frameIndex = 0;
                            }
                            this.lastFrame = GameState.frameCounter;
                        }
                        // Frame n is the current×current square at source y = n * current.
                        g.drawRegion(gauge.source, 0, this.frameIndex * gauge.current, gauge.current, gauge.current, 0,
                                textX + this.columnOffsets[i] + ICON_HALF_WIDTH - 1, y + 4, 3);
                    }
                }
            }

            y += super.padding;
        }

        // The stats bubble is padding * 5 tall: a header plus rows 3 to 6.
        drawBubble(g, (byte) 0, (byte) -1, 0, super.padding * 5, y,
                super.lastIndex == SUB_PANEL_STATS);
        g.drawRegion(HudRenderer.scrollBarSprite, 0, 20, 51, SCROLL_BAR_HEIGHT, 0, super.left + super.width / 2 - 51, y + 1, 0);
        g.drawRegion(HudRenderer.scrollBarSprite, 0, 20, 51, SCROLL_BAR_HEIGHT, 2, super.left + super.width / 2, y + 1, 0);
        Fonts.headerFont.drawText(g, Strings.statsHeader, textX + super.width / 2, y + 3, 2);
        y += super.padding + 2;


        // The level-up animation is loaded on first need into a shared HudRenderer field and
        // advances one frame every 3 ticks.
        if(this.clan.rarity > 0 && Player.maxLevel == 0) {
            if(HudRenderer.levelUpAnimation == null) {
                HudRenderer.levelUpAnimation = ResourceLoader.loadImage("/interface/clanlevelup.png", 12, 12);
            }

            HudRenderer.levelUpAnimation.drawFrame(GameState.frameCounter / 3 % HudRenderer.levelUpAnimation.frameCount, textX + (super.width / 5 << 1) - 8, y + 5, 0, 3, g);
        }

        // Second-column items sit at (width / 5) << 1, since << binds looser than /; for example,
        // width 200 gives 40 << 1 = 80 px.
        for(i = 3; i < 7; ++i) {
            labelFont.drawText(g, Strings.rowLabels[i], textX, y, 0);
            if(i != 3) {
                if(i == 4) {
                    valueFont.drawText(g, new StringBuffer().append(this.clan.cost).append("/").append(this.clan.weight).toString(), textX + this.columnOffsets[i], y, 0);
                    labelFont.drawText(g, Strings.valueLabel, textX + (super.width / 5 << 1), y, 0);
                    int labelWidth = labelFont.stringWidth(Strings.valueLabel);
                    valueFont.drawText(g, String.valueOf(this.clan.value), textX + (super.width / 5 << 1) + labelWidth, y, 0);
                } else if(i == 5) {
                    labelFont.drawText(g, Strings.qualityLabel, textX + (super.width / 5 << 1), y, 0);
                    int labelWidth = labelFont.stringWidth(Strings.qualityLabel);
                    valueFont.drawText(g, String.valueOf(this.clan.quality), textX + (super.width / 5 << 1) + labelWidth, y, 0);
                    valueFont.drawText(g, new StringBuffer().append("").append(this.clan.speed).toString(), textX + this.columnOffsets[i], y, 0);
                } else if(i == 6) {
                    valueFont.drawText(g, String.valueOf(this.clan.durability), textX + this.columnOffsets[i], y, 0);
                    labelFont.drawText(g, new StringBuffer().append(Strings.powerLabel).append(": ").toString(), textX + (super.width / 5 << 1), y, 0);
                    int labelWidth = labelFont.stringWidth(new StringBuffer().append(Strings.powerLabel).append(": ").toString());
                    valueFont.drawText(g, String.valueOf(this.clan.power), textX + (super.width / 5 << 1) + labelWidth, y, 0);
                }
            } else {
                // Row 3 shows maxedText when rarity is 2 and maxLevel is 0, and armor/range after
                // the capacity label otherwise; the level always goes in the first column.
                if(this.clan.rarity == 2 && Player.maxLevel == 0) {
                    valueFont.drawText(g, Strings.maxedText, textX + (super.width / 5 << 1), y, 0);
                } else {
                    labelFont.drawText(g, Strings.capacityLabel, textX + (super.width / 5 << 1), y, 0);
                    int labelWidth = labelFont.stringWidth(Strings.capacityLabel);
                    valueFont.drawText(g, new StringBuffer().append(this.clan.armor).append("/").append(this.clan.range).toString(), textX + (super.width / 5 << 1) + labelWidth, y, 0);
                }

                valueFont.drawText(g, new StringBuffer().append("").append(this.clan.level).toString(), textX + this.columnOffsets[i], y, 0);
            }

            y += super.padding;
        }

        // The total bubble is one header plus one row per stat label.
        drawBubble(g, (byte) 0, (byte) -1, 0, super.padding * (Strings.statLabels.length + 1), y, super.lastIndex == SUB_PANEL_TOTAL);
        g.drawRegion(HudRenderer.scrollBarSprite, 0, 20, 51, SCROLL_BAR_HEIGHT, 0, super.left + super.width / 2 - 51, y + 1, 0);
        g.drawRegion(HudRenderer.scrollBarSprite, 0, 20, 51, SCROLL_BAR_HEIGHT, 2, super.left + super.width / 2, y + 1, 0);
        Fonts.headerFont.drawText(g, Strings.totalHeader, textX + super.width / 2, y + 3, 2);
        // A positive clan.count shows a "+count" badge and switches every seal to the sprite row
        // at y 12.
        boolean donationsAvailable = false;
        if(this.clan.count > 0) {
            Fonts.badgeFont.drawText(g, new StringBuffer().append("+").append(this.clan.count).toString(), textX + super.width - 2, y + 3, 1);
            donationsAvailable = true;
        }
        y += super.padding + 2;

        for(i = 0; i < Strings.statLabels.length; ++i) {
            // Anchor 1 right-aligns each label to textX + 55, so the value drawn from textX + 59
            // starts just after it.
            labelFont.drawText(g, Strings.statLabels[i], textX + DESCRIPTION_COL_OFFSET, y, 1);
            Format.drawFormattedText(g, (byte) 103, this.clan.stats[i], this.clan.maxCount, textX + 59, y + 1, 0, 10, super.width - 80, 0, false, 0, false, 0);
            if(Player.maxLevel == 0) {
                g.drawRegion(HudRenderer.sealSprite, 0, (donationsAvailable?1:0) * 12, 12, 12, 0, textX + super.width - 10, y + 6, 3);
                // While the total section has focus, the selected row's seal is overdrawn with row
                // 0 on 3 of every 10 frames (counter % 10 of 7 to 9), which makes it blink.
                if(super.lastIndex == SUB_PANEL_TOTAL && GameState.frameCounter % 10 > 6 && i == this.selectedIndex) {
                    g.drawRegion(HudRenderer.sealSprite, 0, 0, 12, 12, 0, textX + super.width - 10, y + 6, 3);
                }
            }

            y += super.padding;
        }

        // Sized from visibleRows rather than the wrapped line count, so the bubble matches the
        // description tap zone even when there are fewer than 2 lines.
        drawBubble(g, (byte) 1, (byte) -1, 0, super.padding * (this.visibleRows + 1), y, super.lastIndex == SUB_PANEL_DESCRIPTION);
        g.drawRegion(HudRenderer.scrollBarSprite, 0, 40, 51, SCROLL_BAR_HEIGHT, 0, super.left + super.width / 2 - 51, y + 1, 0);
        g.drawRegion(HudRenderer.scrollBarSprite, 0, 40, 51, SCROLL_BAR_HEIGHT, 2, super.left + super.width / 2, y + 1, 0);
        // The description header is rowLabels[7], so rowLabels needs at least 8 entries.
        Fonts.headerFont.drawText(g, Strings.rowLabels[7], textX + super.width / 2, y + 3, 2);
        y += super.padding + 3;
        if(this.wrappedText != null) {
            for(i = 0; i < this.wrappedText.length; ++i) {
                valueFont.drawText(g, this.wrappedText[i], textX + 2, y, 0);
                y += super.padding;
            }
        }

        // Closes the initRender/releaseRender pair opened at the top before the superclass draws
        // its own part.
        ScreenGraphics.flushRender();
        ScreenGraphics.disposeRender();
        super.renderHudFrame(g);
    }

    public final void reset() {
        super.scrollBar.reset();
    }

    /**
     * Updates the scroll bar, then tests three tap zones given in content coordinates and shifted
     * by top minus the scroll offset: the description, the stats section and the total rows. A
     * zone only reacts when its player conditions hold, and clearing pointerPressed keeps other
     * handlers from taking the same press.
     */
    public final void handleTouchButtons() {
        super.scrollBar.update();
        if (GameState.pointerPressed && GameState.isPointerInside(super.left, super.top, super.width, super.anchorY)) {
            int ptrY;
            int sectionY;
            // Check at absolute screen positions accounting for scroll offset.
            sectionY = (Strings.rowLabels.length + 1 + Strings.statLabels.length + 1) * super.padding;
            if (GameState.isPointerOver(super.left, sectionY - super.scrollBar.offset + super.top, super.width, (this.visibleRows + 1) * super.padding) && (Player.maxLevel == 0 || Player.maxLevel == 1)) {
                this.closeButton.activate();
                GameState.pointerPressed = false;
            }

            sectionY = 4 * super.padding;
            if (GameState.isPointerOver(super.left, sectionY - super.scrollBar.offset + super.top, super.width, 5 * super.padding) && Player.maxLevel == 0 && PlayScene.localPlayer.profile.upgrades > 0) {
                this.levelUpButton.activate();
                GameState.pointerPressed = false;
            }

            // In the total zone, the tapped row is (pointerY - zoneTop) / padding. Example:
            // padding 20, zone top at 250 on screen and pointerY 275 give row 1, sent as command 6
            // just like the donate button. ptrY is reused for this row index.
            ptrY = (Strings.rowLabels.length + 2) * super.padding;
            if (GameState.isPointerOver(super.left, ptrY - super.scrollBar.offset + super.top, super.width, Strings.statLabels.length * super.padding) && PlayScene.localPlayer.profile.donations > 0 && Player.maxLevel == 0) {
                ptrY = (GameState.pointerY - (ptrY - super.scrollBar.offset + super.top)) / super.padding;
                if (ptrY >= 0 && ptrY < Strings.statLabels.length) {
                    NetworkSender.getInstance().sendClanCommand((byte) 6, "", 1, (byte) ptrY);
                }
                GameState.pointerPressed = false;
            }
        }

    }

    /**
     * Keys 2 and 8 move focus. Inside the total section, when maxLevel is 0 and count is above 0,
     * they step selectedIndex and only leave the section past the first or last row. Elsewhere
     * they move lastIndex within 0 to 3.
     */
    public final void handleSoftKeys() {
        int oldSelection = super.lastIndex;

        if (super.lastIndex == SUB_PANEL_TOTAL && Player.maxLevel == 0 && this.clan.count > 0) {
            // Arrow navigation between the rows of the total section
            if (GameState.keys[2]) {
                GameState.releaseKey(2);
                if (this.selectedIndex > 0) {
                    --this.selectedIndex;
                } else {
                    // This branch never reaches the updateScroll call further down, so it scrolls
                    // here; selectedIndex is kept, and re-entering the section resumes on the same
                    // row.
                    --super.lastIndex;
                    this.updateScroll();
                }
            } else if (GameState.keys[8]) {
                GameState.releaseKey(8);
                if (this.selectedIndex < Strings.statLabels.length - 1) {
                    ++this.selectedIndex;
                } else {
                    ++super.lastIndex;
                    this.updateScroll();
                }
            }
        } else {
            if (GameState.keys[2]) {
                GameState.releaseKey(2);
                if (super.lastIndex > 0) {
                    --super.lastIndex;
                }
            } else if (GameState.keys[8]) {
                GameState.releaseKey(8);
                if (super.lastIndex < SUB_PANEL_DESCRIPTION) {
                    ++super.lastIndex;
                }
            }

            if (oldSelection != super.lastIndex) {
                this.updateScroll();
            }
        }

        // centerKey is cleared first, so a section whose conditions fail has no centre button at
        // all.
        if (oldSelection != super.lastIndex) {
            super.centerKey = null;
            if (super.lastIndex == SUB_PANEL_TOTAL && PlayScene.localPlayer.profile.donations > 0 && Player.maxLevel == 0) {
                super.centerKey = this.donateButton;
            } else if (super.lastIndex == SUB_PANEL_STATS && PlayScene.localPlayer.profile.upgrades > 0 && Player.maxLevel == 0) {
                super.centerKey = this.levelUpButton;
            } else if (super.lastIndex == SUB_PANEL_DESCRIPTION && (Player.maxLevel == 0 || Player.maxLevel == 1)) {
                super.centerKey = this.closeButton;
            }
        }

        // Runs after centerKey is chosen, so the superclass sees the button for the newly focused
        // section in the same frame.
        super.handleSoftKeys();
    }

    /**
     * Scrolls the focused section to a quarter of the view height below the top. Example: section
     * 2, rowOffsets value 8, padding 20 and anchorY 200 give 8 * 20 - 50 = 110. Section 0 always
     * goes to offset 0 and section 3 to the scroll bar's maxOffset.
     */
    private void updateScroll() {
        int offset = 0;
        if (super.lastIndex >= 0 && super.lastIndex < this.rowOffsets.length) {
            offset = this.rowOffsets[super.lastIndex] * super.padding - super.anchorY / 4;
        }
        if (super.lastIndex == SUB_PANEL_MEMBERS) {
            offset = 0;
        }
        if (super.lastIndex == SUB_PANEL_DESCRIPTION) {
            offset = super.scrollBar.maxOffset;
        }
        super.scrollBar.setOffset(offset);
    }

    public static void cinitclone() {
    }

    /**
     * After this, layout must run again before drawing, because the fonts are null.
     */
    public static void clears() {
        labelFont = null;
        valueFont = null;
    }

    static {
        Static.regClass(34);
        cinitclone();
    }
}
