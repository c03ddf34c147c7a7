/*
 * Shows one clan's details as a scrollable panel of four framed sections (info, level, attributes
 * and a wrapped description) and turns taps, key presses and button actions into clan requests
 * sent through NetworkClient. layoutItem has to run before renderHud or handleTouch, because it
 * sets the shared fonts, measures label widths, wraps the description and creates the scroll bar
 * and the three action buttons. lastIndex picks the focused section, 0 to 3, and selectedIndex
 * picks the focused attribute row. handleKeys moves both, updateScroll scrolls to the section, and
 * the focused section decides which button receives focus. Buttons report back through
 * onPointerDown with action codes 1 to 4.
 */
package unnamed;

public final class ClanPanel extends ChatLine {

    /**
     * Both fonts are static, so every panel shares them; they are set in layoutItem and set to
     * null again by clears().
     */
    private static Font titleFont;
    private static Font textFont;
    /**
     * Source of every value drawn in renderHud; its iconName is the text wrapped into the
     * description section.
     */
    public ItemTemplate clan;
    /**
     * Row count of the description section, never below 2 even when the text wraps to fewer lines;
     * it sizes that frame, the scroll range and its touch area.
     */
    private int visibleRows;
    private MenuButton levelUpButton;
    private MenuButton confirmButton;
    private MenuButton donateButton;
    /**
     * Created by action 2 and read back by action 4, which is the edit button inside this same
     * dialog.
     */
    private OptionDialog nameInput;
    private String[] wrappedLines;
    /**
     * Attribute row focused by the keys; action 1 sends it as the attribute byte of the level-up
     * request.
     */
    private int selectedIndex;
    /**
     * Pixel width of each clanLabels entry in titleFont, so each value is drawn right after its
     * label.
     */
    private int[] labelOffsets;
    /**
     * Row offsets indexed by lastIndex, which updateScroll multiplies by padding; handleKeys keeps
     * lastIndex within 0..3, so only the first four entries are read.
     */
    private int[] levelOffsets;

    static {
        Static.regClass(34);
        cinitclone();
    }

    private int lastAnimTick;
    private int animFrame;

    /**
     * Only sets defaults; positions, fonts, buttons and the scroll bar all come later from
     * layoutItem.
     */
    public ClanPanel(String title, ItemTemplate clan) {
        super(title, (byte)5);
        this.selectedIndex = 0;
        this.visibleRows = 2;
        this.lastAnimTick = 0;
        this.animFrame = 0;
        this.levelOffsets = new int[]{0, 4, 8, 16, 20, 20};
        this.clan = clan;
    }

    /**
     * Action 1 comes from levelUpButton and sends request 6 for the selected attribute, 2 from
     * confirmButton opens the description dialog, 3 from donateButton sends request 13, and 4 from
     * the dialog's own button submits the text.
     */
    public final void onPointerDown(int action, int arg) {
        switch(action) {
            case 1:
                NetworkClient.getInstance().sendClanAction((byte)6, "", 1, (byte)this.selectedIndex);
                break;
            case 2:
                this.nameInput = new OptionDialog();
                this.nameInput.open(Strings.descriptionDialogTitle, new MenuButton(Strings.editText, 4, this), false, Strings.descriptionDialogHint);
                GameState2.showDialog(this.nameInput);
                break;
            case 3:
                NetworkClient.getInstance().sendClanAction((byte)13, "", 0, (byte)0);
                break;
            case 4:
                String text = this.nameInput.singleItem.getText();
                // Empty text sends nothing, but the dialog still closes.
                if (text.length() > 0) {
                    NetworkClient.getInstance().sendClanAction((byte)5, text, 0, (byte)0);
                }

                GameState2.closeDialog();
        }

    }

    /**
     * Arguments are stored as stated: the first as posX, the second as posY, the third as width,
     * the fourth as baseY (visible height), the fifth as arrowWidth and the sixth as originX.
     */
    public final void layoutItem(int panelWidth, int contentY, int smoothingFactor, int scrollOffset, int centerX, int marginLeft) {
        this.posX = panelWidth;
        this.posY = contentY;
        this.width = smoothingFactor;
        this.baseY = scrollOffset;
        this.arrowWidth = centerX;
        this.originX = marginLeft;
        // Row height used everywhere else in this class: the shared line height plus 4 pixels.
        this.padding = GameState2.lineHeight + 4;
        titleFont = Font.labelFont;
        textFont = Font.valueFont;
        this.labelOffsets = new int[Strings.clanLabels.length];

        int row;
        for(row = 0; row < Strings.clanLabels.length; ++row) {
            this.labelOffsets[row] = titleFont.stringWidth(Strings.clanLabels[row]);
        }

        this.wrappedLines = null;
        if (this.clan != null) {
            // Wraps within the panel width less 6 pixels; with no clan, wrappedLines stays null
            // and the description shows empty.
            this.wrapText(this.clan.iconName, smoothingFactor - 6);
        }

        // Total content rows. For example, 8 clan labels, 4 attributes and a description of 3
        // lines give 8 + 3 + 4 + 3 = 18 rows, so the scroll bar receives 18 * padding + 5 - baseY,
        // the content height less the visible height.
        row = Strings.clanLabels.length + 3 + Strings.attributeLabels.length;
        this.visibleRows = 2;
        if (this.wrappedLines != null) {
            this.visibleRows = this.wrappedLines.length;
        }

        if (this.visibleRows < 2) {
            this.visibleRows = 2;
        }

        row += this.visibleRows;
        this.scrollBar = new ScrollBar2(panelWidth, contentY, smoothingFactor, scrollOffset, row * this.padding + 5 - this.baseY, true);
        // Each layout resets focus to the info section.
        this.lastIndex = 0;
        this.levelUpButton = new MenuButton(Strings.levelUpText, 1, this);
        this.confirmButton = new MenuButton(Strings.editText, 2, this);
        this.donateButton = new MenuButton(Strings.upgradeText, 3, this);
    }

    /**
     * Depends on textFont, so it must not run before layoutItem has assigned the fonts.
     */
    public final void wrapText(String text, int maxWidth) {
        this.wrappedLines = textFont.wrapLines(text, maxWidth);
    }

    /**
     * Clips to the panel widened by arrowWidth on each side and shifts drawing up by scrollY, then
     * draws the sections top to bottom, adding padding to y per row. A section is drawn as
     * selected when its index equals lastIndex. Clip and translation are restored before
     * super.renderHud, so the parent draws without the scroll offset.
     */
    public final void renderHud(Graphics2 g) {
        g.clipRect(this.posX - this.arrowWidth, this.posY - 2, this.width + (this.arrowWidth << 1), this.baseY + 2);
        Graphics2.saveClip();
        Graphics2.saveTranslation();
        g.translate(0, -this.scrollBar.scrollY);
        int y = this.posY;
        int left = this.posX + 2;
        byte frameInset = 0;
        byte frameType = 3;
        byte frameTone = -1;
        // Info frame is four rows tall: a header plus three label rows.
        int frameHeight = this.padding << 2;
        boolean selected = this.lastIndex == 0;
        drawFrame(g, frameType, frameTone, frameInset, frameHeight, y, selected);
        y += 2;
        // Header ribbon: the same 51x20 sprite region drawn once ending at the centre and once,
        // with transform 2, starting there. The sections use sprite rows 0, 20, 20 and 40.
        g.drawRegion(InterfaceRenderer.uiSprite33, 0, 0, 51, 20, 0, this.posX + this.width / 2 - 51, y - 1, 0);
        g.drawRegion(InterfaceRenderer.uiSprite33, 0, 0, 51, 20, 2, this.posX + this.width / 2, y - 1, 0);
        Font.sectionFont.drawString(g, Strings.clanInfoHeader, left + this.width / 2, y + 1, 2);
        y += this.padding;

        int row;
        ProgressCounter icon;
        int amount;
        for(row = 0; row < 3; ++row) {
            titleFont.drawString(g, Strings.clanLabels[row], left, y, 0);
            if (row == 0) {
                textFont.drawString(g, this.clan.name, left + this.labelOffsets[row], y, 0);
            } else if (row == 1) {
                textFont.drawString(g, this.clan.description, left + this.labelOffsets[row], y, 0);
            } else if (row == 2 && (icon = ImageCache.findIcon(this.clan.subtype)) != null && icon.source != null) {
                if (icon.perUnit == -1) {
                    icon.reloadWithRatio();
                }

                // Icons with more than one frame are a vertical strip of square frames of side
                // curValue; frame n starts at y = n * curValue.
                if (icon.perUnit <= 1) {
                    g.drawImage(icon.source, left + this.labelOffsets[row] + 11, y + 4, 3);
                } else {
                    // the last frame of the animation is held longer
                    byte frameDelay;
                    // The last frame is held for 15 ticks and the others for 3.
                    if (this.animFrame >= icon.perUnit - 1) {
                        frameDelay = 15;
                    } else {
                        frameDelay = 3;
                    }

                    // abs keeps the animation running if the tick counter moves backwards. With
                    // perUnit 4, frames 0 to 2 each show for about 4 ticks and frame 3 for about
                    // 16, then the strip wraps to 0.
                    if (RandomUtil.abs(GameState2.tick - this.lastAnimTick) > frameDelay) {
                        ++this.animFrame;
                        if (this.animFrame >= icon.perUnit) {
                            this.animFrame = 0;
                        }

                        this.lastAnimTick = GameState2.tick;
                    }

                    g.drawRegion(icon.source, 0, this.animFrame * icon.curValue, icon.curValue, icon.curValue, 0, left + this.labelOffsets[row] + 11, y + 4, 3);
                }
            }

            y += this.padding;
        }

        frameType = 0;
        frameTone = -1;
        // Level frame covers a header plus rows 3 to 6.
        frameHeight = this.padding * 5;
        selected = this.lastIndex == 1;
        drawFrame(g, frameType, frameTone, frameInset, frameHeight, y, selected);
        y += 2;
        g.drawRegion(InterfaceRenderer.uiSprite33, 0, 20, 51, 20, 0, this.posX + this.width / 2 - 51, y - 1, 0);
        g.drawRegion(InterfaceRenderer.uiSprite33, 0, 20, 51, 20, 2, this.posX + this.width / 2, y - 1, 0);
        Font.sectionFont.drawString(g, Strings.clanLevelHeader, left + this.width / 2, y + 1, 2);
        y += this.padding;
        // The level-up animation loads once on first need and is cached in
        // InterfaceRenderer.anim30. It advances one frame every 3 ticks and is drawn at two fifths
        // of the width.
        if (this.clan.tier > 0 && PlayerUnit.levelC == 0) {
            if (InterfaceRenderer.anim30 == null) {
                InterfaceRenderer.anim30 = ImageLoader.loadAnimation("/interface/clanlevelup.png", 12, 12);
            }

            InterfaceRenderer.anim30.render(GameState2.tick / 3 % InterfaceRenderer.anim30.frameCount, left + (this.width / 5 << 1) - 8, y + 5, 0, 3, g);
        }

        // Rows 3 to 6 draw a label and value at the left plus a second label and value column
        // starting at two fifths of the width.
        for(row = 3; row < 7; ++row) {
            titleFont.drawString(g, Strings.clanLabels[row], left, y, 0);
            if (row != 3) {
                if (row == 4) {
                    textFont.drawString(g, this.clan.power + "/" + this.clan.armor, left + this.labelOffsets[row], y, 0);
                    titleFont.drawString(g, Strings.stockLabel, left + (this.width / 5 << 1), y, 0);
                    amount = titleFont.stringWidth(Strings.stockLabel);
                    textFont.drawString(g, String.valueOf(this.clan.stock), left + (this.width / 5 << 1) + amount, y, 0);
                } else if (row == 5) {
                    titleFont.drawString(g, Strings.flagsLabel, left + (this.width / 5 << 1), y, 0);
                    amount = titleFont.stringWidth(Strings.flagsLabel);
                    textFont.drawString(g, String.valueOf(this.clan.flags), left + (this.width / 5 << 1) + amount, y, 0);
                    textFont.drawString(g, this.clan.range + "", left + this.labelOffsets[row], y, 0);
                } else if (row == 6) {
                    textFont.drawString(g, String.valueOf(this.clan.posX), left + this.labelOffsets[row], y, 0);
                    titleFont.drawString(g, Strings.extraLabel + ": ", left + (this.width / 5 << 1), y, 0);
                    amount = titleFont.stringWidth(Strings.extraLabel + ": ");
                    textFont.drawString(g, String.valueOf(this.clan.posY), left + (this.width / 5 << 1) + amount, y, 0);
                }
            } else {
                // At tier 2 the progress pair is replaced by the max-level text.
                if (this.clan.tier == 2 && PlayerUnit.levelC == 0) {
                    textFont.drawString(g, Strings.maxLevelText, left + (this.width / 5 << 1), y, 0);
                } else {
                    titleFont.drawString(g, Strings.progressLabel, left + (this.width / 5 << 1), y, 0);
                    amount = titleFont.stringWidth(Strings.progressLabel);
                    textFont.drawString(g, this.clan.health + "/" + this.clan.speed, left + (this.width / 5 << 1) + amount, y, 0);
                }

                textFont.drawString(g, this.clan.cost + "", left + this.labelOffsets[row], y, 0);
            }

            y += this.padding;
        }

        frameType = 0;
        frameTone = -1;
        // Attributes frame is a header plus one row per attribute label.
        frameHeight = this.padding * (Strings.attributeLabels.length + 1);
        selected = this.lastIndex == 2;
        drawFrame(g, frameType, frameTone, frameInset, frameHeight, y, selected);
        y += 2;
        g.drawRegion(InterfaceRenderer.uiSprite33, 0, 20, 51, 20, 0, this.posX + this.width / 2 - 51, y - 1, 0);
        g.drawRegion(InterfaceRenderer.uiSprite33, 0, 20, 51, 20, 2, this.posX + this.width / 2, y - 1, 0);
        Font.sectionFont.drawString(g, Strings.attributesHeader, left + this.width / 2, y + 1, 2);
        // amount is reused here as the sprite row of the per-row icon: row 0 normally and row 1
        // when bonus points are available.
        amount = 0;
        if (this.clan.bonus > 0) {
            Font.highlightFont.drawString(g, "+" + this.clan.bonus, left + this.width - 2, y + 1, 1);
            amount = 1;
        }

        y += this.padding;

        for(int attr = 0; attr < Strings.attributeLabels.length; ++attr) {
            titleFont.drawString(g, Strings.attributeLabels[attr], left + 55, y, 1);
            // Each bar shows levelValues[attr] out of the clan's capacity, 10 pixels high and 80
            // pixels narrower than the panel.
            Layout.drawBar(g, (byte)103, this.clan.levelValues[attr], this.clan.capacity, left + 59, y + 1, 0, 10, this.width - 80, 0, false, 0, false, 0);
            if (PlayerUnit.levelC == 0) {
                g.drawRegion(InterfaceRenderer.uiSprite34, 0, amount * 12, 12, 12, 0, left + this.width - 10, y + 6, 3);
                // Blinks the focused attribute's icon back to sprite row 0 when tick % 10 is 7, 8
                // or 9, i.e. 3 ticks in every 10.
                if (this.lastIndex == 2 && GameState2.tick % 10 > 6 && attr == this.selectedIndex) {
                    g.drawRegion(InterfaceRenderer.uiSprite34, 0, 0, 12, 12, 0, left + this.width - 10, y + 6, 3);
                }
            }

            y += this.padding;
        }

        frameType = 1;
        frameTone = -1;
        frameHeight = this.padding * (this.visibleRows + 1);
        selected = this.lastIndex == 3;
        drawFrame(g, frameType, frameTone, frameInset, frameHeight, y, selected);
        y += 2;
        g.drawRegion(InterfaceRenderer.uiSprite33, 0, 40, 51, 20, 0, this.posX + this.width / 2 - 51, y - 1, 0);
        g.drawRegion(InterfaceRenderer.uiSprite33, 0, 40, 51, 20, 2, this.posX + this.width / 2, y - 1, 0);
        // Uses clanLabels[7] as the description header, so clanLabels needs at least eight
        // entries.
        Font.sectionFont.drawString(g, Strings.clanLabels[7], left + this.width / 2, y + 1, 2);
        y += this.padding;
        ++y;
        if (this.wrappedLines != null) {
            for(row = 0; row < this.wrappedLines.length; ++row) {
                textFont.drawString(g, this.wrappedLines[row], left + 2, y, 0);
                y += this.padding;
            }
        }

        Graphics2.restoreClip();
        Graphics2.restoreTranslation();
        super.renderHud(g);
    }

    public final void update() {
        this.scrollBar.tick();
    }

    /**
     * Hit areas are computed in content rows and turned into screen y by subtracting scrollY and
     * adding posY. With 8 clan labels and 4 attributes, the description area starts at row (8 + 1
     * + 4 + 1) = 14. Each hit clears touchPending.
     */
    public final void handleTouch() {
        this.scrollBar.handlePointer();
        if (GameState2.touchPending) {
            int top;
            if (GameState2.isPointerWithin(this.posX, this.posY, this.width, this.baseY)) {
                top = (Strings.clanLabels.length + 1 + Strings.attributeLabels.length + 1) * this.padding;
                if (GameState2.isPointerOver(this.posX, top - this.scrollBar.scrollY + this.posY, this.width, (this.visibleRows + 1) * this.padding) && (PlayerUnit.levelC == 0 || PlayerUnit.levelC == 1)) {
                    this.confirmButton.activate();
                    GameState2.touchPending = false;
                }

                // Level section begins after the four info rows and spans five rows; only members
                // with upgrade permission reach the donate button.
                top = 4 * this.padding;
                if (GameState2.isPointerOver(this.posX, top - this.scrollBar.scrollY + this.posY, this.width, 5 * this.padding) && PlayerUnit.levelC == 0 && WorldScreen.localPlayer.clanAccess.upgradePermission > 0) {
                    this.donateButton.activate();
                    GameState2.touchPending = false;
                }

                // Attribute rows start below the info section, the level section and the attribute
                // header. A tap 2.5 rows below that top gives index 2 after integer division and
                // sends the same request as level-up for attribute 2.
                top = (Strings.clanLabels.length + 2) * this.padding;
                if (GameState2.isPointerOver(this.posX, top - this.scrollBar.scrollY + this.posY, this.width, Strings.attributeLabels.length * this.padding) && WorldScreen.localPlayer.clanAccess.levelPermission > 0 && PlayerUnit.levelC == 0) {
                    int attrIndex = (GameState2.pointerY - (top - this.scrollBar.scrollY + this.posY)) / this.padding;
                    if (attrIndex >= 0 && attrIndex < Strings.attributeLabels.length) {
                        NetworkClient.getInstance().sendClanAction((byte)6, "", 1, (byte)attrIndex);
                    }

                    GameState2.touchPending = false;
                }
            }
        }

    }

    /**
     * Keys 2 and 8 move up and down and are consumed. Inside the attributes section, with bonus
     * points available and levelC 0, they step through the attribute rows and leave the section
     * only past the first or last row. Otherwise they step between sections, held within 0..3.
     */
    public final void handleKeys() {
        int previous = this.lastIndex;
        if (this.lastIndex == 2 && PlayerUnit.levelC == 0 && this.clan.bonus > 0) {
            if (GameState2.keyPressed[2]) {
                GameState2.consumeKey(2);
                if (this.selectedIndex > 0) {
                    --this.selectedIndex;
                } else {
                    --this.lastIndex;
                    this.updateScroll();
                }
            } else if (GameState2.keyPressed[8]) {
                GameState2.consumeKey(8);
                if (this.selectedIndex < Strings.attributeLabels.length - 1) {
                    ++this.selectedIndex;
                } else {
                    ++this.lastIndex;
                    this.updateScroll();
                }
            }
        } else {
            if (GameState2.keyPressed[2]) {
                GameState2.consumeKey(2);
                if (this.lastIndex > 0) {
                    --this.lastIndex;
                }
            } else if (GameState2.keyPressed[8]) {
                GameState2.consumeKey(8);
                if (this.lastIndex < 3) {
                    ++this.lastIndex;
                }
            }

            if (previous != this.lastIndex) {
                this.updateScroll();
            }
        }

        // Focus is cleared first, so a section whose permission check fails ends up with no
        // focused button.
        if (previous != this.lastIndex) {
            this.focusedButton = null;
            if (this.lastIndex == 2 && WorldScreen.localPlayer.clanAccess.levelPermission > 0 && PlayerUnit.levelC == 0) {
                this.focusedButton = this.levelUpButton;
            } else if (this.lastIndex == 1 && WorldScreen.localPlayer.clanAccess.upgradePermission > 0 && PlayerUnit.levelC == 0) {
                this.focusedButton = this.donateButton;
            } else if (this.lastIndex == 3 && (PlayerUnit.levelC == 0 || PlayerUnit.levelC == 1)) {
                this.focusedButton = this.confirmButton;
            }
        }

        super.handleKeys();
    }

    /**
     * Scrolls so the section sits a quarter of the view below the top. For example, lastIndex 2
     * with padding 20 and baseY 200 gives 8 * 20 - 50 = 110. The first section always goes to 0
     * and the last to maxScroll.
     */
    private void updateScroll() {
        int target = 0;
        if (this.lastIndex >= 0 && this.lastIndex < this.levelOffsets.length) {
            target = this.levelOffsets[this.lastIndex] * this.padding - this.baseY / 4;
        }

        if (this.lastIndex == 0) {
            target = 0;
        }

        if (this.lastIndex == 3) {
            target = this.scrollBar.maxScroll;
        }

        this.scrollBar.scrollTo(target);
    }

    public static void cinitclone() {}

    /**
     * After this call layoutItem must run again before any drawing, since both fonts are null.
     */
    public static void clears() {
        titleFont = null;
        textFont = null;
    }
}
