/*
 * Shows a scrollable details panel for one DataRecord in four stacked sections: a header with
 * name, description and an animated icon, a block of numeric stats, a block of stat bars and a
 * block of wrapped text. onLayout must run before drawing or input, because it caches the fonts,
 * label widths and wrapped text, sizes the scroll range and creates the buttons. originY holds the
 * focused section (0 to 3). Key input moves between sections, or through the bars in section 2,
 * and updateScrollPosition scrolls to match. Taps, buttons and a confirm dialog send requests
 * through Network.
 */
package game10;

public final class StatsPanel extends ChatMessage
{

    static
    {
        Static.regClass(34);
        cinitclone();
    }

    /**
     * Pixel width of each stat label; each value is drawn at this x offset after its label.
     */
    private int labelWidths[];
    /**
     * Static, so every instance shares them; onLayout reassigns them and clears() drops them.
     */
    private static Fonts labelFont;
    private static Fonts valueFont;
    public DataRecord player;
    private String wrappedLines[];
    private ActionButton closeButton;
    private ActionButton useItemButton;
    private ActionButton upgradeButton;
    /**
     * Index of the chosen stat bar in section 2; it is sent as the byte argument of request 6.
     */
    private int selectedIndex = 0;
    private ChoiceDialog popup;
    /**
     * Number of rows in the text section, never less than 2.
     */
    private int extraRows = 2;
    private int lastBlinkTick = 0;
    /**
     * Current frame and the tick of its last change for the multi-frame icon in the header.
     */
    private int blinkFrame = 0;
    /**
     * Row index in the list for each section, used by updateScrollPosition; the values for
     * sections 0 and 3 are overridden there.
     */
    private int rowOffsets[] = {
        0, 4, 8, 16, 20, 20
    };

    public StatsPanel(String s, DataRecord equippedItem)
    {
        super(s, (byte)5);
        player = equippedItem;
    }

    /**
     * Button ids: 1 sends request 6 with selectedIndex, 2 opens a ChoiceDialog whose confirm
     * button reports back as id 4, 3 sends request 13, and 4 sends the dialog text if it is not
     * empty and then closes the dialog. Id 4 relies on popup having been created by id 2.
     */
    public final void onClick(int i, int j)
    {
        switch(i)
        {
        case 1: // '\001'
            Network.getInstance().sendRequest((byte)6, "", 1, (byte)selectedIndex);
            return;

        case 2: // '\002'
            popup = new ChoiceDialog();
            popup.showMessage(Strings.messageText, new ActionButton(Strings.confirmLabel, 4, this), false, Strings.messageTitle);
            GameState2.showDialog(popup);
            return;

        case 3: // '\003'
            Network.getInstance().sendRequest((byte)13, "", 0, (byte)0);
            return;

        case 4: // '\004'
            String s;
            if((s = popup.singleButton.getText()).length() > 0)
                Network.getInstance().sendRequest((byte)5, s, 0, (byte)0);
            GameState2.closeDialog();
            break;
        }
    }

    public final void onLayout(int i, int j, int k, int l, int i1, int j1)
    {
        left = i;
        top = j;
        width = k;
        baseY = l;
        tailWidth = i1;
        originX = j1;
        // Row height for every section and for the scroll and hit-test arithmetic.
        padding = GameState2.lineHeight + 4;
        labelFont = Fonts.labelFont;
        valueFont = Fonts.valueFont;
        labelWidths = new int[Strings.statLabels.length];
        for(int k1 = 0; k1 < Strings.statLabels.length; k1++)
            labelWidths[k1] = labelFont.textWidth(Strings.statLabels[k1]);

        wrappedLines = null;
        // With no player there is no wrapped text, and extraRows stays 2.
        if(player != null)
            wrapText(player.iconName, k - 6);
        // Total rows: the stat labels, 1 + 2 headers, the bars and the text rows. For example, 8
        // labels, 4 bars and 2 text rows give 8 + 1 + 2 + 4 + 2 = 17, so the range is 17 * padding
        // + 5 - baseY.
        int l1 = Strings.statLabels.length + 1 + 2 + Strings.extraLabels.length;
        extraRows = 2;
        if(wrappedLines != null)
            extraRows = wrappedLines.length;
        if(extraRows < 2)
            extraRows = 2;
        l1 += extraRows;
        scrollBar = new ScrollBar2(i, j, k, l, l1 * padding + 5 - l, true);
        originY = 0;
        useItemButton = new ActionButton(Strings.useLabel, 1, this);
        closeButton = new ActionButton(Strings.confirmLabel, 2, this);
        upgradeButton = new ActionButton(Strings.upgradeLabel, 3, this);
    }

    public final void wrapText(String s, int i)
    {
        wrappedLines = valueFont.wrapLines(s, i);
    }

    /**
     * player must be non-null here because its fields are read without checks. Each section's
     * bubble is highlighted when originY matches that section.
     */
    public final void drawButtons(ScreenGraphics gfx)
    {
        gfx.setClip(left - tailWidth, top - 2, width + (tailWidth << 1), baseY + 2);
        ScreenGraphics.beginClip();
        ScreenGraphics.beginTranslate();
        gfx.translate(0, -scrollBar.offset);
        int i = top;
        int j = left + 2;
        drawBubble(gfx, (byte)3, (byte)-1, 0, padding << 2, i, originY == 0);
        // The same 51x20 ribbon is drawn twice, meeting at the center, the second time with
        // transform 2.
        gfx.drawRegion(HudPanel.image32, 0, 0, 51, 20, 0, left + width / 2 - 51, i + 1, 0);
        gfx.drawRegion(HudPanel.image32, 0, 0, 51, 20, 2, left + width / 2, i + 1, 0);
        Fonts.smallFont.drawText(gfx, Strings.titleLabel, j + width / 2, i + 3, 2);
        i += padding + 2;
        for(int k = 0; k < 3; k++)
        {
            labelFont.drawText(gfx, Strings.statLabels[k], j, i, 0);
            if(k == 0)
            {
                valueFont.drawText(gfx, player.name, j + labelWidths[k], i, 0);
            } else
            if(k == 1)
            {
                valueFont.drawText(gfx, player.description, j + labelWidths[k], i, 0);
            } else
            {
                ImageCursor icon;
                // columns == -1 means the frame count has not been computed yet. The frames are
                // icon.width squares stacked vertically and selected by blinkFrame * width. With 4
                // frames, frames 0 to 2 advance after more than 3 ticks and frame 3 after more
                // than 15.
                if(k == 2 && (icon = DefinitionRegistry.getIcon(player.itemId)) != null && icon.source != null)
                {
                    if(icon.columns == -1)
                        icon.recalcColumns();
                    if(icon.columns <= 1)
                    {
                        gfx.drawImage(icon.source, j + labelWidths[k] + 11, i + 4, 3);
                    } else
                    {
                        // the last frame is held longer than the others
                        byte frameDelay;
                        if(blinkFrame >= icon.columns - 1)
                            frameDelay = 15;
                        else
                            frameDelay = 3;
                        if(MathUtil.absValue(GameState2.frameTick - lastBlinkTick) > frameDelay)
                        {
                            blinkFrame++;
                            if(blinkFrame >= icon.columns)
                                blinkFrame = 0;
                            lastBlinkTick = GameState2.frameTick;
                        }
                        gfx.drawRegion(icon.source, 0, blinkFrame * icon.width, icon.width, icon.width, 0, j + labelWidths[k] + 11, i + 4, 3);
                    }
                }
            }
            i += padding;
        }

        drawBubble(gfx, (byte)0, (byte)-1, 0, padding * 5, i, originY == 1);
        gfx.drawRegion(HudPanel.image32, 0, 20, 51, 20, 0, left + width / 2 - 51, i + 1, 0);
        gfx.drawRegion(HudPanel.image32, 0, 20, 51, 20, 2, left + width / 2, i + 1, 0);
        Fonts.smallFont.drawText(gfx, Strings.sectionLabel, j + width / 2, i + 3, 2);
        i += padding + 2;
        // HudPanel.sprite28 is loaded only the first time it is needed; it advances one frame
        // every 3 ticks.
        if(player.kind > 0 && Hero.cursorSlot == 0)
        {
            if(HudPanel.sprite28 == null)
                HudPanel.sprite28 = ImageLoader.load("/interface/clanlevelup.png", 12, 12);
            HudPanel.sprite28.drawFrame(GameState2.frameTick / 3 % HudPanel.sprite28.height, (j + ((width / 5) << 1)) - 8, i + 5, 0, 3, gfx);
        }
        // Each of rows 3 to 6 has a left label and value, plus a second label and value starting
        // at 2/5 of the width; for example, a width of 200 puts the second column at j + 80.
        for(int l = 3; l < 7; l++)
        {
            labelFont.drawText(gfx, Strings.statLabels[l], j, i, 0);
            if(l == 3)
            {
                // When kind is 2 in cursor slot 0, the maxed label replaces the price/rarity pair.
                if(player.kind == 2 && Hero.cursorSlot == 0)
                {
                    valueFont.drawText(gfx, Strings.maxedLabel, j + ((width / 5) << 1), i, 0);
                } else
                {
                    labelFont.drawText(gfx, Strings.hpLabel, j + ((width / 5) << 1), i, 0);
                    int labelWidth = labelFont.textWidth(Strings.hpLabel);
                    valueFont.drawText(gfx, (new StringBuffer()).append(player.price).append("/").append(player.rarity).toString(), j + ((width / 5) << 1) + labelWidth, i, 0);
                }
                valueFont.drawText(gfx, (new StringBuffer()).append("").append(player.quantity).toString(), j + labelWidths[l], i, 0);
            } else
            if(l == 4)
            {
                valueFont.drawText(gfx, (new StringBuffer()).append(player.durability).append("/").append(player.weight).toString(), j + labelWidths[l], i, 0);
                labelFont.drawText(gfx, Strings.valueLabel, j + ((width / 5) << 1), i, 0);
                int labelWidth = labelFont.textWidth(Strings.valueLabel);
                valueFont.drawText(gfx, String.valueOf(player.flags), j + ((width / 5) << 1) + labelWidth, i, 0);
            } else
            if(l == 5)
            {
                labelFont.drawText(gfx, Strings.levelLabel, j + ((width / 5) << 1), i, 0);
                int labelWidth = labelFont.textWidth(Strings.levelLabel);
                valueFont.drawText(gfx, String.valueOf(player.tier), j + ((width / 5) << 1) + labelWidth, i, 0);
                valueFont.drawText(gfx, (new StringBuffer()).append("").append(player.level).toString(), j + labelWidths[l], i, 0);
            } else
            if(l == 6)
            {
                valueFont.drawText(gfx, String.valueOf(player.screenX), j + labelWidths[l], i, 0);
                labelFont.drawText(gfx, (new StringBuffer()).append(Strings.scoreLabel).append(": ").toString(), j + ((width / 5) << 1), i, 0);
                int labelWidth = labelFont.textWidth((new StringBuffer()).append(Strings.scoreLabel).append(": ").toString());
                valueFont.drawText(gfx, String.valueOf(player.screenY), j + ((width / 5) << 1) + labelWidth, i, 0);
            }
            i += padding;
        }

        drawBubble(gfx, (byte)0, (byte)-1, 0, padding * (Strings.extraLabels.length + 1), i, originY == 2);
        gfx.drawRegion(HudPanel.image32, 0, 20, 51, 20, 0, left + width / 2 - 51, i + 1, 0);
        gfx.drawRegion(HudPanel.image32, 0, 20, 51, 20, 2, left + width / 2, i + 1, 0);
        Fonts.smallFont.drawText(gfx, Strings.applyLabel, j + width / 2, i + 3, 2);
        // Chooses which 12 px row of image33 marks each bar: row 1 when stackCount > 0, otherwise
        // row 0. On the selected bar, row 0 flashes over it on ticks 7 to 9 of every 10 while
        // section 2 is focused.
        byte markerRow = 0;
        if(player.stackCount > 0)
        {
            Fonts.boldFont.drawText(gfx, (new StringBuffer()).append("+").append(player.stackCount).toString(), j + width - 2, i + 3, 1);
            markerRow = 1;
        }
        i += padding + 2;
        for(int i1 = 0; i1 < Strings.extraLabels.length; i1++)
        {
            labelFont.drawText(gfx, Strings.extraLabels[i1], j + 55, i, 1);
            BattleScreen.drawStatBar(gfx, (byte)103, player.stats[i1], player.maxStack, j + 59, i + 1, 0, 10, width - 80, 0, false, 0, false, 0);
            if(Hero.cursorSlot == 0)
            {
                gfx.drawRegion(HudPanel.image33, 0, markerRow * 12, 12, 12, 0, j + width - 10, i + 6, 3);
                if(originY == 2 && GameState2.frameTick % 10 > 6 && i1 == selectedIndex)
                    gfx.drawRegion(HudPanel.image33, 0, 0, 12, 12, 0, j + width - 10, i + 6, 3);
            }
            i += padding;
        }

        drawBubble(gfx, (byte)1, (byte)-1, 0, padding * (extraRows + 1), i, originY == 3);
        gfx.drawRegion(HudPanel.image32, 0, 40, 51, 20, 0, left + width / 2 - 51, i + 1, 0);
        gfx.drawRegion(HudPanel.image32, 0, 40, 51, 20, 2, left + width / 2, i + 1, 0);
        Fonts.smallFont.drawText(gfx, Strings.statLabels[7], j + width / 2, i + 3, 2);
        i += padding + 3;
        if(wrappedLines != null)
        {
            for(int j1 = 0; j1 < wrappedLines.length; j1++)
            {
                valueFont.drawText(gfx, wrappedLines[j1], j + 2, i, 0);
                i += padding;
            }

        }
        // The clip and translation end before super.drawButtons, so the base class draws outside
        // the scrolled area.
        ScreenGraphics.endClip();
        ScreenGraphics.endTranslate();
        super.drawButtons(gfx);
    }

    public final void onEnter()
    {
        scrollBar.tick();
    }

    /**
     * There are three tap areas in list coordinates, each moved by the scroll offset. The text
     * section activates close, the region starting 4 rows down activates upgrade, and the bar
     * block sends request 6 for the tapped bar. Each one that fires consumes the press.
     */
    public final void handlePointerInput()
    {
        scrollBar.update();
        if(GameState2.pointerPressed && GameState2.pointerInside(left, top, width, baseY))
        {
            int j = (Strings.statLabels.length + 1 + Strings.extraLabels.length + 1) * padding;
            if(GameState2.hitTest(left, j - scrollBar.offset + top, width, (extraRows + 1) * padding) && (Hero.cursorSlot == 0 || Hero.cursorSlot == 1))
            {
                closeButton.activate();
                GameState2.pointerPressed = false;
            }
            j = 4 * padding;
            if(GameState2.hitTest(left, j - scrollBar.offset + top, width, 5 * padding) && Hero.cursorSlot == 0 && WorldScreen.mainScreen.player.kind > 0)
            {
                upgradeButton.activate();
                GameState2.pointerPressed = false;
            }
            j = (2 + Strings.statLabels.length) * padding;
            if(GameState2.hitTest(left, j - scrollBar.offset + top, width, Strings.extraLabels.length * padding) && WorldScreen.mainScreen.player.stackCount > 0 && Hero.cursorSlot == 0)
            {
                int k;
                // Example: with padding 20, a block top on screen of 220 and pointerY 265, (265 -
                // 220) / 20 gives bar 2.
                if((k = (GameState2.pointerY - ((j - scrollBar.offset) + top)) / padding) >= 0 && k < Strings.extraLabels.length)
                    Network.getInstance().sendRequest((byte)6, "", 1, (byte)k);
                GameState2.pointerPressed = false;
            }
        }
    }

    public final void handleKeyInput()
    {
        int i = originY;
        // In section 2 with usable bars, keys 2 and 8 step through the bars first and move to the
        // neighbouring section only past the first or last bar.
        if(originY == 2 && Hero.cursorSlot == 0 && player.stackCount > 0)
        {
            if(GameState2.keyPressed[2])
            {
                GameState2.clearKey(2);
                if(selectedIndex > 0)
                    selectedIndex--;
                else
                {
                    originY--;
                    updateScrollPosition();
                }
            } else
            if(GameState2.keyPressed[8])
            {
                GameState2.clearKey(8);
                if(selectedIndex < Strings.extraLabels.length - 1)
                    selectedIndex++;
                else
                {
                    originY++;
                    updateScrollPosition();
                }
            }
        } else
        {
            if(GameState2.keyPressed[2])
            {
                GameState2.clearKey(2);
                if(originY > 0)
                    originY--;
            } else
            if(GameState2.keyPressed[8])
            {
                GameState2.clearKey(8);
                if(originY < 3)
                    originY++;
            }
            if(i != originY)
                updateScrollPosition();
        }
        // After a section change, focusButton becomes the button that section's action uses, or
        // null when none applies.
        if(i != originY)
        {
            focusButton = null;
            if(originY == 2 && WorldScreen.mainScreen.player.stackCount > 0 && Hero.cursorSlot == 0)
                focusButton = useItemButton;
            else
            if(originY == 1 && WorldScreen.mainScreen.player.kind > 0 && Hero.cursorSlot == 0)
                focusButton = upgradeButton;
            else
            if(originY == 3 && (Hero.cursorSlot == 0 || Hero.cursorSlot == 1))
                focusButton = closeButton;
        }
        super.handleKeyInput();
    }

    /**
     * Target = rowOffsets[section] * padding - baseY / 4, so the section appears a quarter of the
     * viewport below the top. For example, section 2 with padding 20 and baseY 200 gives 320 - 50
     * = 270. Section 0 goes to the top and section 3 to the end.
     */
    private void updateScrollPosition()
    {
        int i = 0;
        if(originY >= 0 && originY < rowOffsets.length)
            i = rowOffsets[originY] * padding - baseY / 4;
        if(originY == 0)
            i = 0;
        if(originY == 3)
            i = scrollBar.maxOffset;
        scrollBar.scrollTo(i);
    }

    public static void cinitclone()
    {
    }

    /**
     * Drops the shared fonts; the next onLayout loads them again.
     */
    public static void clears()
    {
        labelFont = null;
        valueFont = null;
    }

}
