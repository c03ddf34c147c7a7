/*
 * Shows a scrollable clan level panel built from an ItemDef in four stacked sections: an info
 * block with name, description and an animated icon, a rank block, a block of stat bars with
 * upgrade arrows, and a wrapped description. setBounds must run before any drawing or input,
 * because it creates the scroll bar, label widths, wrapped text, shared fonts and the three
 * buttons. lastIndex picks the focused section (0 to 3) and selectedIndex the focused stat. Key
 * and touch handlers move these, scroll to match, and fire buttons whose action codes come back
 * through onPointerDown, which sends commands over Network.
 */
package game6;

public final class ClanLevelPanel extends ChatBubble
{

    static
    {
        Static.regClass(34);
        cinitclone();
    }
    /**
     * Source of every value drawn; its label field becomes the wrapped description text.
     */
    public ItemDef stats;
    /**
     * Pixel width of each clan field label in labelFont, filled by setBounds and used to place
     * each value right after its label.
     */
    private int[] labelWidths;
    private String[] wrappedText;
    private Widget closeButton;
    private Widget statUpgradeButton;
    private Widget rankUpButton;
    /**
     * Focused stat row in the stat section, moved by the up/down keys and sent with command 6 when
     * the upgrade button fires.
     */
    private int selectedIndex = 0;
    /**
     * Created by action 2; action 4 reads its text field, so action 4 relies on action 2 having
     * run first.
     */
    private MessageDialog inputDialog;
    private static Fonts labelFont;
    private static Fonts valueFont;
    /**
     * Line count of the wrapped description, never below 2, so the description section keeps room
     * for two lines even with short or missing text.
     */
    private int visibleRows = 2;
    /**
     * Tick at which the icon animation last advanced a frame.
     */
    private int blinkStartTick = 0;
    /**
     * Current frame of the info section's icon animation, wrapped back to 0 past the last frame.
     */
    private int blinkFrame = 0;
    /**
     * Scroll target for each section index, in rows of padding; updateScroll multiplies by padding
     * and overrides the entries for sections 0 and 3.
     */
    private int[] rowOffsets = new int[] { 0, 4, 8, 16, 20, 20 };

    public ClanLevelPanel(String text, ItemDef stats)
    {
        super(text, (byte)5);
        this.stats = stats;
    }

    /**
     * Dispatches the action codes given to the Widgets made in setBounds: 1 is the upgrade button,
     * 2 closeButton, 3 rankUpButton, and 4 the confirm button of the dialog that case 2 opens.
     */
    public final void onPointerDown(int action, int extra)
    {
        switch(action)
        {
            case 1:
                // Sends the focused stat index with command 6; handleTouch sends the same command
                // with the tapped stat row instead.
                Network.getInstance().sendCommand((byte)6, "", 1, (byte)this.selectedIndex);
                return;

            case 2:
                this.inputDialog = new MessageDialog();
                // The confirm Widget uses action 4 with this panel as its target, so pressing it
                // comes back here to case 4.
                this.inputDialog.initText(Strings.descriptionTitle, new Widget(Strings.confirmLabel, 4, this), false, Strings.descriptionText);
                GameState.showDialog(this.inputDialog);
                return;

            case 3:
                Network.getInstance().sendCommand((byte)13, "", 0, (byte)0);
                return;

            case 4:
                String text;
                // An empty text sends nothing but the dialog is still closed.
                if((text = this.inputDialog.textField.getText()).length() > 0)
                {
                    Network.getInstance().sendCommand((byte)5, text, 0, (byte)0);
                }

                GameState.closeDialog();
                return;

            default:
                return;
        }
    }

    public final void setBounds(int x, int y, int width, int height, int tailSize, int anchor)
    {
        this.bubbleX = x;
        this.bubbleY = y;
        this.bubbleWidth = width;
        this.textY = height;
        this.tailSize = tailSize;
        this.anchorX = anchor;
        // Row height used for every layout step: font height plus 4 pixels.
        this.padding = GameState.fontHeight + 4;
        labelFont = Fonts.smallBold;
        valueFont = Fonts.smallPlain;
        this.labelWidths = new int[Strings.clanFieldLabels.length];

        // tailSize is reused as a loop counter and then as the total row count; its argument value
        // was already stored in this.tailSize.
        for(tailSize = 0; tailSize < Strings.clanFieldLabels.length; ++tailSize)
        {
            this.labelWidths[tailSize] = labelFont.stringWidth(Strings.clanFieldLabels[tailSize]);
        }

        this.wrappedText = null;
        if(this.stats != null)
        {
            // Wraps to the bubble width minus 6 pixels; with no stats the text stays null and
            // drawHud draws no description lines.
            this.wrapText(this.stats.label, width - 6);
        }

        // Counts content rows: one per field label, 3 more, one per stat name, then the
        // description lines added below.
        tailSize = Strings.clanFieldLabels.length + 3 + Strings.statNames.length;
        this.visibleRows = 2;
        if(this.wrappedText != null)
        {
            this.visibleRows = this.wrappedText.length;
        }

        if(this.visibleRows < 2)
        {
            this.visibleRows = 2;
        }

        tailSize += this.visibleRows;
        // Scroll range is content height plus 5 minus the viewport height; e.g. 8 labels, 5 stats
        // and 2 lines give 18 rows, and with padding 16 and height 200 the range is 18*16+5-200 =
        // 93.
        this.scrollBar = new ScrollBar2(x, y, width, height, tailSize * this.padding + 5 - height, true);
        // Focus starts on the info section.
        this.lastIndex = 0;
        // Action codes 1, 2 and 3 route button presses to the matching cases of onPointerDown.
        this.statUpgradeButton = new Widget(Strings.upgradeLabel, 1, this);
        this.closeButton = new Widget(Strings.confirmLabel, 2, this);
        this.rankUpButton = new Widget(Strings.rankUpLabel, 3, this);
    }

    public final void wrapText(String text, int maxWidth)
    {
        // Uses valueFont, so it needs the static fonts that setBounds assigns before calling it.
        this.wrappedText = valueFont.wrap(text, maxWidth);
    }

    public final void drawHud(CanvasPainter painter)
    {

        // The clip widens by tailSize on each side so content drawn up to tailSize pixels outside
        // the bubble stays visible; its height is the viewport height kept in textY.
        painter.setClip(this.bubbleX - this.tailSize, this.bubbleY - 2, this.bubbleWidth + (this.tailSize << 1), this.textY + 2);
        CanvasPainter.beginClip();
        CanvasPainter.beginOffset();
        // Everything drawn until endOffset is shifted up by the scroll offset, so the y values
        // below are content coordinates.
        painter.translate(0, -this.scrollBar.offset);
        int y = this.bubbleY;
        int x = this.bubbleX + 2;
        // Each section draws a bubble whose last argument highlights it when lastIndex equals that
        // section's number.
        this.drawBubble(painter, (byte)3, (byte)-1, 0, this.padding << 2, y, this.lastIndex == 0);
        // Section headers are two 51x20 halves of sectionHeaderImage placed on either side of the
        // centre, the right one drawn with transform 2; the source y of 0, 20 or 40 picks the
        // header style.
        painter.drawRegion(UiPanels.sectionHeaderImage, 0, 0, 51, 20, 0, this.bubbleX + this.bubbleWidth / 2 - 51, y + 1, 0);
        painter.drawRegion(UiPanels.sectionHeaderImage, 0, 0, 51, 20, 2, this.bubbleX + this.bubbleWidth / 2, y + 1, 0);
        Fonts.headerFont.drawString(painter, Strings.infoTitle, x + this.bubbleWidth / 2, y + 3, 2);
        y += this.padding + 2;

        int row;
        ImageCursor cursor;
        // Info section: rows 0 to 2 of clanFieldLabels, each value starting at its label's
        // measured width.
        for(row = 0; row < 3; ++row)
        {
            labelFont.drawString(painter, Strings.clanFieldLabels[row], x, y, 0);
            if(row == 0)
            {
                valueFont.drawString(painter, this.stats.name, x + this.labelWidths[row], y, 0);
            }
            else if(row == 1)
            {
                valueFont.drawString(painter, this.stats.description, x + this.labelWidths[row], y, 0);
            }
            else if(row == 2)
            {
                if((cursor = AnimationCache.find(this.stats.itemId)) != null && cursor.source != null)
                {
                    //reset for playing animation
                    if(cursor.frameCount == -1)
                    {
                        cursor.reset();
                    }

                    if(cursor.frameCount <= 1)
                    {
                        //single image drawing
                        painter.drawImage(cursor.source, x + this.labelWidths[row] + 11, y + 4, 3);
                    }
                    else
                    {
                        // Frames are stacked vertically as squares of cursor.width, so frame n is
                        // read from y = n*width; e.g. width 16 and frame 2 start at y 32.
                        byte frameDelay;
                        // The last frame holds for more than 15 ticks and the others for more than
                        // 3, so the animation pauses at its end before wrapping to frame 0.
                        if(this.blinkFrame >= cursor.frameCount - 1)
                        {
                            frameDelay = 15;
                        }
                        else
                        {
                            frameDelay = 3;
                        }

                        // The absolute tick difference is compared, so the frame advances once the
                        // gap in either direction passes the delay.
                        if(MathUtil.abs(GameState.tick - this.blinkStartTick) > frameDelay)
                        {
                            ++this.blinkFrame;
                            if(this.blinkFrame >= cursor.frameCount)
                            {
                                this.blinkFrame = 0;
                            }

                            this.blinkStartTick = GameState.tick;
                        }

                        //frame drawing
                        painter.drawRegion(
                                cursor.source,
                                0,
                                this.blinkFrame * cursor.width,
                                cursor.width,
                                cursor.width,
                                0,
                                x + this.labelWidths[row] + 11,
                                y + 4,
                                3
                        );
                    }
                }
            }

            y += this.padding;
        }

        // Rank section, five rows tall: its header plus rows 3 to 6.
        this.drawBubble(painter, (byte)0, (byte)-1, 0, this.padding * 5, y, this.lastIndex == 1);
        painter.drawRegion(UiPanels.sectionHeaderImage, 0, 20, 51, 20, 0, this.bubbleX + this.bubbleWidth / 2 - 51, y + 1, 0);
        painter.drawRegion(UiPanels.sectionHeaderImage, 0, 20, 51, 20, 2, this.bubbleX + this.bubbleWidth / 2, y + 1, 0);
        Fonts.headerFont.drawString(painter, Strings.rankTitle, x + this.bubbleWidth / 2, y + 3, 2);
        y += this.padding + 2;
        //draw level-up indicator
        if(this.stats.tier > 0 && PlayerHero.maxLevel == 0)
        {
            if(UiPanels.levelUpSprite == null)
            {
                // Loaded once and kept in UiPanels, so later draws reuse it.
                UiPanels.levelUpSprite = ImageLoader.loadSprite("/interface/clanlevelup.png", 12, 12);
            }

            // The frame steps every 3 ticks through height frames; the sprite sits at the second
            // column, two fifths of the bubble width, e.g. 80 px for width 200.
            UiPanels.levelUpSprite.drawAnimFrame(GameState.tick / 3 % UiPanels.levelUpSprite.height, x + (this.bubbleWidth / 5 << 1) - 8, y + 5, 0, 3, painter);
        }

        // Each rank row puts one value after its label and a second label/value pair in the second
        // column at bubbleWidth*2/5.
        for(row = 3; row < 7; ++row)
        {
            labelFont.drawString(painter, Strings.clanFieldLabels[row], x, y, 0);
            switch (row) {
                case 3 -> {
                    // At tier 2 with maxLevel 0 the second column shows maxTierText instead of
                    // weight/durability.
                    if (this.stats.tier == 2 && PlayerHero.maxLevel == 0) {
                        valueFont.drawString(painter, Strings.maxTierText, x + (this.bubbleWidth / 5 << 1), y, 0);
                    } else {
                        labelFont.drawString(painter, Strings.weightLabel, x + (this.bubbleWidth / 5 << 1), y, 0);
                        int labelWidth = labelFont.stringWidth(Strings.weightLabel);
                        valueFont.drawString(painter, "" + this.stats.weight + "/" + this.stats.durability, x + (this.bubbleWidth / 5 << 1) + labelWidth, y, 0);
                    }

                    valueFont.drawString(painter, "" + this.stats.level, x + this.labelWidths[row], y, 0);
                }
                case 4 -> {
                    valueFont.drawString(painter, new StringBuffer().append(this.stats.count).append("/").append(this.stats.price).toString(), x + this.labelWidths[row], y, 0);
                    labelFont.drawString(painter, Strings.widthLabel, x + (this.bubbleWidth / 5 << 1), y, 0);
                    int labelWidth = labelFont.stringWidth(Strings.widthLabel);
                    valueFont.drawString(painter, String.valueOf(this.stats.width), x + (this.bubbleWidth / 5 << 1) + labelWidth, y, 0);
                }
                case 5 -> {
                    labelFont.drawString(painter, Strings.stackLabel, x + (this.bubbleWidth / 5 << 1), y, 0);
                    int labelWidth = labelFont.stringWidth(Strings.stackLabel);
                    valueFont.drawString(painter, String.valueOf(this.stats.stack), x + (this.bubbleWidth / 5 << 1) + labelWidth, y, 0);
                    valueFont.drawString(painter, "" + this.stats.power, x + this.labelWidths[row], y, 0);
                }
                case 6 -> {
                    valueFont.drawString(painter, String.valueOf(this.stats.posX), x + this.labelWidths[row], y, 0);
                    labelFont.drawString(painter, new StringBuffer().append(Strings.posYLabel).append(": ").toString(), x + (this.bubbleWidth / 5 << 1), y, 0);
                    int labelWidth = labelFont.stringWidth(new StringBuffer().append(Strings.posYLabel).append(": ").toString());
                    valueFont.drawString(painter, String.valueOf(this.stats.posY), x + (this.bubbleWidth / 5 << 1) + labelWidth, y, 0);
                }
            }

            y += this.padding;
        }

        // Stat section height is one header row plus one row per stat name.
        this.drawBubble(painter, (byte)0, (byte)-1, 0, this.padding * (Strings.statNames.length + 1), y, this.lastIndex == 2);
        painter.drawRegion(UiPanels.sectionHeaderImage, 0, 20, 51, 20, 0, this.bubbleX + this.bubbleWidth / 2 - 51, y + 1, 0);
        painter.drawRegion(UiPanels.sectionHeaderImage, 0, 20, 51, 20, 2, this.bubbleX + this.bubbleWidth / 2, y + 1, 0);
        Fonts.headerFont.drawString(painter, Strings.statsTitle, x + this.bubbleWidth / 2, y + 3, 2);
        byte arrowRow = 0;
        // When minValue is above 0 the header shows +minValue and the arrows use the second
        // 12-pixel row of statIconImage.
        if(this.stats.minValue > 0)
        {
            Fonts.smallHighlight.drawString(painter, "+" + this.stats.minValue, x + this.bubbleWidth - 2, y + 3, 1);
            arrowRow = 1;
        }

        y += this.padding + 2;

        //list all stats
        for(row = 0; row < Strings.statNames.length; ++row)
        {
            labelFont.drawString(painter, Strings.statNames[row], x + 55, y, 1);
            // The bar starts just after the stat name and spans bubbleWidth-80 pixels, given
            // values[row] and limit.
            Format.drawBar(painter, (byte)103, this.stats.values[row], this.stats.limit, x + 59, y + 1, 0, 10, this.bubbleWidth - 80, 0, false, 0, false, 0);
            // Arrows are drawn only while maxLevel is 0.
            if(PlayerHero.maxLevel == 0)
            {
                painter.drawRegion(UiPanels.statIconImage, 0, arrowRow * 12, 12, 12, 0, x + this.bubbleWidth - 10, y + 6, 3);
                // The focused stat blinks by overdrawing the first icon row on 3 of every 10 ticks
                // (tick%10 of 7, 8 or 9).
                if(this.lastIndex == 2 && GameState.tick % 10 > 6 && row == this.selectedIndex)
                {
                    painter.drawRegion(UiPanels.statIconImage, 0, 0, 12, 12, 0, x + this.bubbleWidth - 10, y + 6, 3);
                }
            }

            y += this.padding;
        }

        //draw description block
        this.drawBubble(painter, (byte)1, (byte)-1, 0, this.padding * (this.visibleRows + 1), y, this.lastIndex == 3);
        painter.drawRegion(UiPanels.sectionHeaderImage, 0, 40, 51, 20, 0, this.bubbleX + this.bubbleWidth / 2 - 51, y + 1, 0);
        painter.drawRegion(UiPanels.sectionHeaderImage, 0, 40, 51, 20, 2, this.bubbleX + this.bubbleWidth / 2, y + 1, 0);
        // The description header reuses clanFieldLabels[7], so that array needs at least 8
        // entries.
        Fonts.headerFont.drawString(painter, Strings.clanFieldLabels[7], x + this.bubbleWidth / 2, y + 3, 2);
        y += this.padding + 3;
        if(this.wrappedText != null)
        {
            for(row = 0; row < this.wrappedText.length; ++row)
            {
                valueFont.drawString(painter, this.wrappedText[row], x + 2, y, 0);
                y += this.padding;
            }
        }

        // Clip and offset end before super.drawHud, so the base drawing is neither clipped nor
        // scrolled here.
        CanvasPainter.endClip();
        CanvasPainter.endOffset();
        super.drawHud(painter);
    }

    public final void onEnter()
    {
        this.scrollBar.update();
    }

    public final void handleTouch()
    {
        this.scrollBar.handleTouch();
        // The tap regions below are in content coordinates, so each top has the scroll offset
        // subtracted before hit testing.
        if(GameState.tapPending && GameState.isPointerInRect(this.bubbleX, this.bubbleY, this.bubbleWidth, this.textY))
        {
            // The description section starts after all label rows, the stat rows and two more
            // rows; a tap there fires closeButton when maxLevel is 0 or 1.
            int top = (Strings.clanFieldLabels.length + 1 + Strings.statNames.length + 1) * this.padding;
            if(GameState.hitTest(this.bubbleX, top - this.scrollBar.offset + this.bubbleY, this.bubbleWidth, (this.visibleRows + 1) * this.padding) && (PlayerHero.maxLevel == 0 || PlayerHero.maxLevel == 1))
            {
                this.closeButton.activate();
                GameState.tapPending = false;
            }

            // The rank section starts 4 rows down and spans 5 rows; taps fire rankUpButton only
            // with a clan tier above 0.
            top = 4 * this.padding;
            if(GameState.hitTest(this.bubbleX, top - this.scrollBar.offset + this.bubbleY, this.bubbleWidth, 5 * this.padding) && PlayerHero.maxLevel == 0 && WorldScreen.localPlayer.clan.tier > 0)
            {
                this.rankUpButton.activate();
                GameState.tapPending = false;
            }

            // Stat rows start two rows below the label count; the tapped stat is (pointerY -
            // sectionTop)/padding, e.g. 40 px below the top with padding 16 gives stat 2.
            top = (Strings.clanFieldLabels.length + 2) * this.padding;
            if(GameState.hitTest(this.bubbleX, top - this.scrollBar.offset + this.bubbleY, this.bubbleWidth, Strings.statNames.length * this.padding) && WorldScreen.localPlayer.clan.minValue > 0 && PlayerHero.maxLevel == 0)
            {
                top = (GameState.pointerY - (top - this.scrollBar.offset + this.bubbleY)) / this.padding;
                // A row out of range sends nothing but still consumes the tap.
                if(top >= 0 && top < Strings.statNames.length) {
                    Network.getInstance().sendCommand((byte) 6, "", 1, (byte) top);
                }

                GameState.tapPending = false;
            }
        }
    }

    public final void triggerSoftKeys()
    {
        int previousIndex = this.lastIndex;
        //while stat points are available, up/down moves between the stats
        if(this.lastIndex == 2 && PlayerHero.maxLevel == 0 && this.stats.minValue > 0)
        {
            if(GameState.keyPressed[2]) {
                GameState.clearKey(2);
                // At the first stat, up leaves for the rank section; at the last stat, down moves
                // on to the description section.
                if (selectedIndex > 0) {
                    --this.selectedIndex;
                } else {
                    --this.lastIndex;
                    this.updateScroll();
                }
            } else if(GameState.keyPressed[8]){
                GameState.clearKey(8);
                if (this.selectedIndex < Strings.statNames.length - 1) {
                    ++this.selectedIndex;
                } else {
                    ++this.lastIndex;
                    this.updateScroll();
                }
            }
        }
        else
        {
            // Otherwise up/down step lastIndex, held within 0 to 3.
            if(GameState.keyPressed[2])
            {
                GameState.clearKey(2);
                if(this.lastIndex > 0)
                {
                    --this.lastIndex;
                }
            }
            else if(GameState.keyPressed[8])
            {
                GameState.clearKey(8);
                if(this.lastIndex < 3)
                {
                    ++this.lastIndex;
                }
            }

            //if we click up/down, the lastIndex changes, so scroll appropriately
            if(previousIndex != this.lastIndex)
            {
                this.updateScroll();
            }
        }

        // On a section change the soft key button becomes that section's button, or null when its
        // conditions on stat points, tier or maxLevel do not hold.
        if(previousIndex != this.lastIndex)
        {
            this.selectButton = null;
            if(this.lastIndex == 2 && WorldScreen.localPlayer.clan.minValue > 0 && PlayerHero.maxLevel == 0)
            {
                this.selectButton = this.statUpgradeButton;
            }
            else if(this.lastIndex == 1 && WorldScreen.localPlayer.clan.tier > 0 && PlayerHero.maxLevel == 0)
            {
                this.selectButton = this.rankUpButton;
            }
            else if(this.lastIndex == 3 && (PlayerHero.maxLevel == 0 || PlayerHero.maxLevel == 1))
            {
                this.selectButton = this.closeButton;
            }
        }

        super.triggerSoftKeys();
    }

    private void updateScroll()
    {
        // The target puts the section a quarter viewport below the top: e.g. lastIndex 2 gives 16
        // rows, and with padding 16 and textY 200 that is 256-50 = 206.
        int target = 0;
        if(this.lastIndex >= 0 && this.lastIndex < this.rowOffsets.length) {
            //rowOffsets[lastIndex] * padding - (textY / 4)
            target = this.rowOffsets[this.lastIndex] * this.padding - this.textY / 4;
        }

        // Section 0 always scrolls to the top and section 3 to the end via maxOffset, whatever
        // rowOffsets holds.
        if(this.lastIndex == 0) {
            target = 0;
        }

        if(this.lastIndex == 3)
        {
            //the last section scrolls to the bottom
            target = this.scrollBar.maxOffset;
        }

        this.scrollBar.scrollTo(target);
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        // Drops the shared fonts; setBounds assigns them again and must run before the next draw.
        labelFont = null;
        valueFont = null;
    }
}
