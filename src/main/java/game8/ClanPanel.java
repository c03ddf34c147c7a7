/*
 * Shows one clan's details in a scrollable panel and turns taps and key presses into clan requests
 * sent over the network. The panel has four stacked sections: general fields, level, stats and a
 * wrapped description. setBounds must run before drawing or input handling, because it builds the
 * fonts, label widths, scroll bar and buttons that the other methods read. lastRow records which
 * section is focused and drives the highlight, the scroll position and the focused button.
 * selectedIndex picks a stat row inside the stats section, and the indicator's offset shifts both
 * drawing and pointer hit-testing.
 */
package game8;

public final class ClanPanel extends BasePanel {

    /**
     * Static, so every ClanPanel shares both fonts; setBounds assigns them and clears() drops
     * them.
     */
    private static Fonts labelFont;
    private static Fonts valueFont;
    /**
     * Pixel width of each field label in labelFont; a value is drawn at this offset so it starts
     * right after its label.
     */
    private int[] labelOffsets;
    public ObjectInfo clanInfo;
    /**
     * The clan's iconName wrapped to the panel width and drawn in the last section; it stays null
     * when clanInfo is null.
     */
    private String[] wrappedLines;
    private Actor3 closeButton;
    private Actor3 upgradeButton;
    private Actor3 donateButton;
    private PromptDialog nameInput;
    /**
     * Rows to scroll past per section, indexed by lastRow and read in updateScroll; updateScroll
     * overrides the results for sections 0 and 3.
     */
    private int[] levelOffsets;

    /**
     * Stat row highlighted in the stats section; it is also the row byte sent with the action-1
     * upgrade request.
     */
    private int selectedIndex;
    /**
     * Number of description rows, never below 2, so the description section and the scroll extent
     * always reserve at least two lines.
     */
    private int lineCount;
    /**
     * lastTick and frameIndex pace the emblem animation between drawHud calls.
     */
    private int lastTick;
    private int frameIndex;

    static {
        Static.regClass(34);
        cinitclone();
    }

    public ClanPanel(String title, ObjectInfo info) {
        super(title, (byte) 5);
        this.selectedIndex = 0;
        this.lineCount = 2;
        this.lastTick = 0;
        this.frameIndex = 0;
        this.levelOffsets = new int[]{0, 4, 8, 16, 20, 20};
        this.clanInfo = info;
    }

    /**
     * Callback from the Actor3 buttons built in setBounds and the prompt, keyed by their action
     * id. Case 4 comes from the confirm button created in case 2, so it relies on nameInput having
     * been set there.
     */
    public final void onPointerPressed(int action, int data) {
        switch (action) {
            case 1:
                NetworkSender.getInstance().sendClanRequest((byte) 6, "", 1, (byte) this.selectedIndex);
                return;
            case 2:
                this.nameInput = new PromptDialog();
                this.nameInput.showMessage(Strings.renameTitle, new Actor3(Strings.editLabel, 4, this), false, Strings.renameHint);
                GameState.showDialog(this.nameInput);
                return;
            case 3:
                NetworkSender.getInstance().sendClanRequest((byte) 13, "", 0, (byte) 0);
                return;
            case 4:
                // An empty name sends nothing, but the dialog still closes.
                String newName = this.nameInput.input.getText();
                if (newName.length() > 0) {
                    NetworkSender.getInstance().sendClanRequest((byte) 5, newName, 0, (byte) 0);
                }
                GameState.closeDialog();
                break;
        }
    }

    /**
     * The width w is stored in textHeight and the height h in baseline; drawing and hit-testing
     * read them back as width and height. padding becomes the row height used by all layout.
     */
    public final void setBounds(int x, int y, int w, int h, int topOffset, int extraOffset) {
        this.baseX = x;
        this.baseY = y;
        this.textHeight = w;
        this.baseline = h;
        this.shadowOffset = topOffset;
        this.left = extraOffset;
        this.padding = GameState.lineHeight + 4;

        labelFont = Fonts.labelFont;
        valueFont = Fonts.textFont;
        // The label widths are measured here rather than in the constructor because labelFont is
        // only assigned on the line above.
        this.labelOffsets = new int[Strings.clanFieldLabels.length];
        for (int i = 0; i < Strings.clanFieldLabels.length; ++i) {
            this.labelOffsets[i] = labelFont.stringWidth(Strings.clanFieldLabels[i]);
        }

        // wrappedLines is reset first, so a panel without clanInfo shows an empty description.
        // wrapText depends on valueFont, which is set a few lines above.
        this.wrappedLines = null;
        if (this.clanInfo != null) {
            this.wrapText(this.clanInfo.iconName, w - 6);
        }

        // The row count is the field labels, three more section headers, the stat rows and the
        // description lines. For example, 8 labels, 5 stats and 3 wrapped lines with padding 20
        // give 19 rows.
        int totalLines = Strings.clanFieldLabels.length + 3 + Strings.clanStatLabels.length;
        this.lineCount = 2;
        if (this.wrappedLines != null) {
            this.lineCount = this.wrappedLines.length;
        }
        if (this.lineCount < 2) {
            this.lineCount = 2;
        }
        totalLines += this.lineCount;
        // The last argument is the content height minus the view height. With 19 rows, padding 20
        // and h 200, it is 19*20+5-200 = 185.
        this.indicator = new ScrollBar3(x, y, w, h, totalLines * this.padding + 5 - h, true);
        this.lastRow = 0;
        this.upgradeButton = new Actor3(Strings.upgradeLabel, 1, this);
        this.closeButton = new Actor3(Strings.editLabel, 2, this);
        this.donateButton = new Actor3(Strings.donateLabel, 3, this);
    }

    public final void wrapText(String text, int maxWidth) {
        this.wrappedLines = valueFont.wrap(text, maxWidth);
    }

    public final void drawHud(Painter g) {
        // The clip extends shadowOffset past both side edges and 2 px above the top, so the
        // section bubbles' shadows are not cut off.
        g.setClip(this.baseX - this.shadowOffset, this.baseY - 2, this.textHeight + (this.shadowOffset << 1), this.baseline + 2);
        Painter.beginClip();
        Painter.beginTranslate();
        // All content below is laid out unscrolled; this translation applies the scroll.
        g.translate(0, -this.indicator.offset);

        int drawY = this.baseY;
        int drawX = this.baseX + 2;
        // The bubble is four rows tall (header plus three fields) and is highlighted when lastRow
        // is 0. The following sections use 1, 2 and 3 in the same way.
        super.drawBubble(g, (byte) 3, (byte) -1, 0, (this.padding << 2), drawY, this.lastRow == 0);
        // The same 51x20 header strip is drawn on each side of the centre, the right copy with
        // transform 2. The source y (0, 20, 40) picks the strip for each section.
        g.drawRegion(Draw.riverImage, 0, 0, 51, 20, 0, this.baseX + this.textHeight / 2 - 51, drawY + 1, 0);
        g.drawRegion(Draw.riverImage, 0, 0, 51, 20, 2, this.baseX + this.textHeight / 2, drawY + 1, 0);
        Fonts.headerFont.drawString(g, Strings.clanInfoHeader, drawX + this.textHeight / 2, drawY + 3, 2);
        drawY += this.padding + 2;

        int col;
        ProgressTracker clanEmblem;
        int frame;
        int delay;
        for (col = 0; col < 3; ++col) {
            labelFont.drawString(g, Strings.clanFieldLabels[col], drawX, drawY, 0);
            if (col == 0) {
                valueFont.drawString(g, this.clanInfo.name, drawX + this.labelOffsets[col], drawY, 0);
            } else if (col == 1) {
                valueFont.drawString(g, this.clanInfo.description, drawX + this.labelOffsets[col], drawY, 0);
            } else if (col == 2) {
                // Nothing is drawn until the emblem animation is cached and its source image is
                // loaded.
                clanEmblem = AnimationCache.getAnimation(this.clanInfo.parentCode);
                if (clanEmblem != null && clanEmblem.source != null) {
                    // A columns value of -1 means the frame count has not been computed yet.
                    if (clanEmblem.columns == -1) {
                        clanEmblem.recalcColumns();
                    }
                    // A single-frame emblem is drawn whole. Otherwise the frames are frameWidth
                    // squares stacked vertically, and frameIndex*frameWidth selects one as the
                    // source y.
                    if (clanEmblem.columns <= 1) {
                        g.drawImage(clanEmblem.source, drawX + this.labelOffsets[col] + 11, drawY + 4, 3);
                    } else {
                        // Hold the last frame longer before the animation loops
                        if (this.frameIndex >= clanEmblem.columns - 1) {
                            delay = 15;
                        } else {
                            delay = 3;
                        }
                        // abs keeps the animation moving even if the tick goes backwards. Each
                        // middle frame holds for more than 3 ticks and the last one for more than
                        // 15.
                        if (MathUtil.abs(GameState.tick - this.lastTick) > delay) {
                            ++this.frameIndex;
                            if (this.frameIndex >= clanEmblem.columns) {
                                this.frameIndex = 0;
                            }
                            this.lastTick = GameState.tick;
                        }
                        g.drawRegion(clanEmblem.source, 0, this.frameIndex * clanEmblem.frameWidth, clanEmblem.frameWidth, clanEmblem.frameWidth, 0, drawX + this.labelOffsets[col] + 11, drawY + 4, 3);
                    }
                }
            }
            drawY += this.padding;
        }

        // Five rows: the header plus the four level rows (labels 3 to 6).
        super.drawBubble(g, (byte) 0, (byte) -1, 0, this.padding * 5, drawY, this.lastRow == 1);
        g.drawRegion(Draw.riverImage, 0, 20, 51, 20, 0, this.baseX + this.textHeight / 2 - 51, drawY + 1, 0);
        g.drawRegion(Draw.riverImage, 0, 20, 51, 20, 2, this.baseX + this.textHeight / 2, drawY + 1, 0);
        Fonts.headerFont.drawString(g, Strings.clanLevelHeader, drawX + this.textHeight / 2, drawY + 3, 2);
        drawY += this.padding + 2;
        int frame2;
        // The level-up animation shows only when flagA is positive and Hero.maxLevel is 0. The
        // sprite is loaded once and cached in Draw.wallSprites.
        if (this.clanInfo.flagA > 0 && Hero.maxLevel == 0) {
            if (Draw.wallSprites == null) {
                Draw.wallSprites = ResourceLoader.loadSprite("/interface/clanlevelup.png", 12, 12);
            }
            // The frame advances every 3 ticks, e.g. tick 30 with 4 frames gives 10 % 4 = 2.
            frame2 = GameState.tick / 3 % Draw.wallSprites.frameCount;
            // textHeight/5<<1 is two fifths of the width, the x of the right-hand column used by
            // the level rows; -8 places the icon just left of it.
            Draw.wallSprites.drawFrame(frame2, drawX + (this.textHeight / 5 << 1) - 8, drawY + 5, 0, 3, g);
        }
        // Label 3 shows id on the left, and on the right either the level-cap text or cost/weight.
        // Rows 4 to 6 each pair a left value with a right-hand label and value.
        for (col = 3; col < 7; ++col) {
            labelFont.drawString(g, Strings.clanFieldLabels[col], drawX, drawY, 0);
            if (col != 3) {
                if (col == 4) {
                    valueFont.drawString(g, new StringBuffer().append(this.clanInfo.level).append("/").append(this.clanInfo.count).toString(), drawX + this.labelOffsets[col], drawY, 0);
                    labelFont.drawString(g, Strings.rarityLabel, drawX + (this.textHeight / 5 << 1), drawY, 0);
                    frame = labelFont.stringWidth(Strings.rarityLabel);
                    valueFont.drawString(g, String.valueOf(this.clanInfo.rarity), drawX + (this.textHeight / 5 << 1) + frame, drawY, 0);
                } else if (col == 5) {
                    labelFont.drawString(g, Strings.flagBLabel, drawX + (this.textHeight / 5 << 1), drawY, 0);
                    frame = labelFont.stringWidth(Strings.flagBLabel);
                    valueFont.drawString(g, String.valueOf(this.clanInfo.flagB), drawX + (this.textHeight / 5 << 1) + frame, drawY, 0);
                    valueFont.drawString(g, new StringBuffer().append("").append(this.clanInfo.durability).toString(), drawX + this.labelOffsets[col], drawY, 0);
                } else if (col == 6) {
                    valueFont.drawString(g, String.valueOf(this.clanInfo.x), drawX + this.labelOffsets[col], drawY, 0);
                    labelFont.drawString(g, new StringBuffer().append(Strings.yLabel).append(": ").toString(), drawX + (this.textHeight / 5 << 1), drawY, 0);
                    frame = labelFont.stringWidth(new StringBuffer().append(Strings.yLabel).append(": ").toString());
                    valueFont.drawString(g, String.valueOf(this.clanInfo.y), drawX + (this.textHeight / 5 << 1) + frame, drawY, 0);
                }
            } else {
                // When flagA is 2 and Hero.maxLevel is 0, the cap text replaces the cost/weight
                // figure.
                if (this.clanInfo.flagA == 2 && Hero.maxLevel == 0) {
                    valueFont.drawString(g, Strings.levelCapText, drawX + (this.textHeight / 5 << 1), drawY, 0);
                } else {
                    labelFont.drawString(g, Strings.costLabel, drawX + (this.textHeight / 5 << 1), drawY, 0);
                    frame = labelFont.stringWidth(Strings.costLabel);
                    valueFont.drawString(g, new StringBuffer().append(this.clanInfo.cost).append("/").append(this.clanInfo.weight).toString(), drawX + (this.textHeight / 5 << 1) + frame, drawY, 0);
                }
                valueFont.drawString(g, new StringBuffer().append("").append(this.clanInfo.id).toString(), drawX + this.labelOffsets[col], drawY, 0);
            }
            drawY += this.padding;
        }

        super.drawBubble(g, (byte) 0, (byte) -1, 0, this.padding * (Strings.clanStatLabels.length + 1), drawY, this.lastRow == 2);
        g.drawRegion(Draw.riverImage, 0, 20, 51, 20, 0, this.baseX + this.textHeight / 2 - 51, drawY + 1, 0);
        g.drawRegion(Draw.riverImage, 0, 20, 51, 20, 2, this.baseX + this.textHeight / 2, drawY + 1, 0);
        Fonts.headerFont.drawString(g, Strings.clanStatsHeader, drawX + this.textHeight / 2, drawY + 3, 2);
        // frame is reused as the source row in bridgeImage: row 1 when the clan has slot points to
        // spend, row 0 otherwise.
        frame = 0;
        if (this.clanInfo.slot > 0) {
            // Unspent slot points are shown as "+n", right-aligned at the section's top-right.
            Fonts.highlightFont.drawString(g, new StringBuffer().append("+").append(this.clanInfo.slot).toString(), drawX + this.textHeight - 2, drawY + 3, 1);
            frame = 1;
        }
        drawY += this.padding + 2;

        for (col = 0; col < Strings.clanStatLabels.length; ++col) {
            labelFont.drawString(g, Strings.clanStatLabels[col], drawX + 55, drawY, 1);
            // Each stat is drawn as a bar of values[col] out of maxSlots.
            Format.drawProgressBar(g, (byte) 103, this.clanInfo.values[col], this.clanInfo.maxSlots, drawX + 59, drawY + 1, 0, 10, this.textHeight - 80, 0, false, 0, false, 0);
            if (Hero.maxLevel == 0) {
                g.drawRegion(Draw.bridgeImage, 0, frame * 12, 12, 12, 0, drawX + this.textHeight - 10, drawY + 6, 3);
                // On ticks where tick % 10 is 7 to 9, the row-0 icon is drawn over the selected
                // row, so it blinks 3 ticks in every 10 while the stats section is focused.
                if (this.lastRow == 2 && (GameState.tick % 10) > 6 && col == this.selectedIndex) {
                    g.drawRegion(Draw.bridgeImage, 0, 0, 12, 12, 0, drawX + this.textHeight - 10, drawY + 6, 3);
                }
            }
            drawY += this.padding;
        }

        // The description section holds lineCount rows plus its header, which is
        // clanFieldLabels[7].
        super.drawBubble(g, (byte) 1, (byte) -1, 0, this.padding * (this.lineCount + 1), drawY, this.lastRow == 3);
        g.drawRegion(Draw.riverImage, 0, 40, 51, 20, 0, this.baseX + this.textHeight / 2 - 51, drawY + 1, 0);
        g.drawRegion(Draw.riverImage, 0, 40, 51, 20, 2, this.baseX + this.textHeight / 2, drawY + 1, 0);
        Fonts.headerFont.drawString(g, Strings.clanFieldLabels[7], drawX + this.textHeight / 2, drawY + 3, 2);
        drawY += this.padding + 3;

        if (this.wrappedLines != null) {
            for (col = 0; col < this.wrappedLines.length; ++col) {
                valueFont.drawString(g, this.wrappedLines[col], drawX + 2, drawY, 0);
                drawY += this.padding;
            }
        }

        // Clip and translation end before super.drawHud, so the base panel draws unscrolled and
        // unclipped.
        Painter.endClip();
        Painter.endTranslate();
        super.drawHud(g);
    }

    public final void onActivate() {
        this.indicator.update();
    }

    /**
     * Three hit zones are tested. Each zone's top is its row offset times padding, minus the
     * scroll offset, plus baseY. Each handled tap clears pointerPressed.
     */
    public final void handlePointerInput() {
        this.indicator.handlePointer();
        if (GameState.pointerPressed && GameState.isPointerInside(this.baseX, this.baseY, this.textHeight, this.baseline)) {
            int offset;
            // The description zone lies below the field and stat rows. A tap there triggers the
            // rename button (action 2) only when Hero.maxLevel is 0 or 1.
            offset = (Strings.clanFieldLabels.length + 1 + Strings.clanStatLabels.length + 1) * this.padding;
            if (GameState.isPressedIn(this.baseX, offset - this.indicator.offset + this.baseY, this.textHeight, (this.lineCount + 1) * this.padding)) {
                if (Hero.maxLevel == 0 || Hero.maxLevel == 1) {
                    this.closeButton.onClick();
                    GameState.pointerPressed = false;
                }
            }
            // The level zone starts four rows down and spans five; a tap there triggers donate.
            offset = 4 * this.padding;
            if (GameState.isPressedIn(this.baseX, offset - this.indicator.offset + this.baseY, this.textHeight, 5 * this.padding) && Hero.maxLevel == 0 && GameWorld.player.clan.flagA > 0) {
                this.donateButton.onClick();
                GameState.pointerPressed = false;
            }
            offset = (Strings.clanFieldLabels.length + 2) * this.padding;
            if (GameState.isPressedIn(this.baseX, offset - this.indicator.offset + this.baseY, this.textHeight, Strings.clanStatLabels.length * this.padding) && GameWorld.player.clan.slot > 0 && Hero.maxLevel == 0) {
                // The row is the pointer's distance below the zone top divided by padding, e.g.
                // (145 - 100) / 20 = 2.
                offset = (GameState.pointerY - (offset - this.indicator.offset + this.baseY)) / this.padding;
                // A tap above the zone top gives a negative row, so this check is needed before
                // sending the upgrade request.
                if (offset >= 0 && offset < Strings.clanStatLabels.length) {
                    NetworkSender.getInstance().sendClanRequest((byte) 6, "", 1, (byte) offset);
                }
                GameState.pointerPressed = false;
            }
        }
    }

    /**
     * Key 2 moves up and key 8 moves down. In the stats section with slot points, they step
     * selectedIndex and only leave the section past the first or last stat. Otherwise they move
     * lastRow within 0..3. A section change picks the button that applies to it.
     */
    public final void handleKeys() {
        int prev = this.lastRow;
        if (this.lastRow == 2 && Hero.maxLevel == 0 && this.clanInfo.slot > 0) {
            if (GameState.keys[2]) {
                GameState.consumeKey(2);
                if (this.selectedIndex > 0) {
                    this.selectedIndex--;
                } else {
                    // Leaving the stats section calls updateScroll here, because the scroll step
                    // below only runs in the other branch.
                    this.lastRow--;
                    this.updateScroll();
                }
            } else if (GameState.keys[8]) {
                GameState.consumeKey(8);
                if (this.selectedIndex < Strings.clanStatLabels.length - 1) {
                    this.selectedIndex++;
                } else {
                    this.lastRow++;
                    this.updateScroll();
                }
            }
        } else {
            if (GameState.keys[2]) {
                GameState.consumeKey(2);
                if (this.lastRow > 0) {
                    this.lastRow--;
                }
            } else if (GameState.keys[8]) {
                GameState.consumeKey(8);
                if (this.lastRow < 3) {
                    this.lastRow++;
                }
            }
            if (prev != this.lastRow) {
                this.updateScroll();
            }
        }
        if (prev != this.lastRow) {
            // Reset to null so that sections without an available action have no focused button.
            this.focusedButton = null;
            if (this.lastRow == 2 && GameWorld.player.clan.slot > 0 && Hero.maxLevel == 0) {
                this.focusedButton = this.upgradeButton;
            } else if (this.lastRow == 1 && GameWorld.player.clan.flagA > 0 && Hero.maxLevel == 0) {
                this.focusedButton = this.donateButton;
            } else if (this.lastRow == 3) {
                if (Hero.maxLevel == 0 || Hero.maxLevel == 1) {
                    this.focusedButton = this.closeButton;
                }
            }
        }
        super.handleKeys();
    }

    /**
     * The target puts the section's first row a quarter of the view below the top. For example,
     * lastRow 1, padding 20 and baseline 200 give 4*20 - 50 = 30. Section 0 always scrolls to the
     * top and section 3 to the end.
     */
    private void updateScroll() {
        int target = 0;
        if (this.lastRow >= 0 && this.lastRow < this.levelOffsets.length) {
            target = this.levelOffsets[this.lastRow] * this.padding - this.baseline / 4;
        }
        if (this.lastRow == 0) {
            target = 0;
        }
        if (this.lastRow == 3) {
            target = this.indicator.maxOffset;
        }
        this.indicator.scrollTo(target);
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared fonts; setBounds assigns them again before the next use.
     */
    public static void clears() {
        labelFont = null;
        valueFont = null;
    }
}
