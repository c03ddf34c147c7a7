/*
 * Shows a scrollable detail panel for one ItemData record as four stacked bubbles (info, tier,
 * bonuses, description), all measured in rows of padding pixels. onLayout must run before drawing
 * or input, since it sets the geometry, the shared static fonts, the wrapped description lines and
 * the scroll bar that drawHud, handleTouch and handleKeys read. Key navigation moves rowIndex
 * between bubbles and rowIndex2 within the bonus list, and picks which MenuItem becomes
 * leftButton. Taps on bubble areas activate the same buttons. Their actions come back through
 * onReleased, which sends clan commands through Network or opens an edit dialog.
 */
package game.ui2;

public final class ClanPanel extends ChatEntry
{

    public ClanPanel(String s, ItemData itemdata)
    {
        super(s, (byte)5);
        // lines stays null until onLayout wraps the tooltip, and lineCount starts at 2, the
        // minimum onLayout also enforces.
        lines = null;
        lineCount = 2;
        lastTick = 0;
        currentFrame = 0;
        clan = itemdata;
    }

    /**
     * The action codes match the MenuItems built in onLayout (1 btnUse, 2 btnClose, 3 btnChange);
     * code 4 comes from the MenuItem placed inside the edit dialog.
     */
    public final void onReleased(int action, int param)
    {
        switch(action)
        {
        case 1: // '\001'
            // Sends the bonus currently highlighted by key navigation (rowIndex2), narrowed to a
            // byte; the touch path sends the tapped row instead.
            Network.getInstance().sendClanCommand((byte)6, "", 1, (byte)rowIndex2);
            break;

        case 3: // '\003'
            Network.getInstance().sendClanCommand((byte)13, "", 0, (byte)0);
            break;

        case 2: // '\002'
            // dlgGet is kept in a field so that case 4, fired later by the dialog's own button,
            // can read its text box; case 4 relies on this case having run first.
            dlgGet = new OptionDialog();
            dlgGet.showMessage(Strings.editTitle, new MenuItem(Strings.editLabel, 4, this), false, Strings.editPrompt);
            GameState2.showDialog(dlgGet);
            break;

        case 4: // '\004'
            String s = dlgGet.textBox.getText();
            // Empty text sends nothing, but the dialog is closed either way.
            if(s.length() > 0)
            {
                Network.getInstance().sendClanCommand((byte)5, s, 0, (byte)0);
            }
            GameState2.closeDialog();
            break;
        }
    }

    /**
     * margin is stored as pageSize, which widens the clip on both sides in drawHud.
     */
    public final void onLayout(int x, int y, int width, int height, int margin, int edge)
    {
        itemX = x;
        itemY = y;
        itemWidth = width;
        itemHeight = height;
        pageSize = margin;
        leftEdge = edge;
        // padding is the row pitch behind every vertical position, bubble height and touch zone;
        // for example a lineHeight of 12 gives rows of 16 px.
        padding = GameState2.lineHeight + 4;
        fontBig = Fonts.labelFont;
        fontSmall = Fonts.valueFont;
        // Label widths are measured once here so drawHud can start each value right after its
        // label.
        textWidths = new int[Strings.fieldLabels.length];
        for(int index = 0; index < Strings.fieldLabels.length; index++)
        {
            textWidths[index] = fontBig.stringWidth(Strings.fieldLabels[index]);
        }

        // Cleared before wrapping so that a null clan leaves no lines from an earlier layout.
        lines = null;
        if(clan != null)
        {
            loadLines(clan.tooltip, width - 6);
        }
        // Scroll content counts every field label, three extra rows, every bonus label and the
        // description lines. With 8 field labels, 4 bonuses and 3 wrapped lines that is 18 rows;
        // at padding 16 and height 200 the scroll range is 18*16+5-200 = 93 px.
        int rowCount = Strings.fieldLabels.length + 3 + Strings.bonusLabels.length;
        lineCount = 2;
        if(lines != null)
        {
            lineCount = lines.length;
        }
        // At least two description rows are reserved even when the tooltip wraps to zero or one
        // line.
        if(lineCount < 2)
        {
            lineCount = 2;
        }
        rowCount += lineCount;
        myScrollBar = new ScrollBar2(x, y, width, height, rowCount * padding + 5 - height, true);
        rowIndex = 0;
        btnUse = new MenuItem(Strings.addPointLabel, 1, this);
        btnClose = new MenuItem(Strings.editLabel, 2, this);
        btnChange = new MenuItem(Strings.upgradeLabel, 3, this);
    }

    /**
     * Wrapping uses the static fontSmall, so it must be assigned before this runs; onLayout does
     * that first and passes width minus 6 as the limit.
     */
    public final void loadLines(String s, int i)
    {
        lines = fontSmall.wrapText(s, i);
    }

    /**
     * Draws in scrolled coordinates, advancing rowY by padding per row and by padding plus 2 or 3
     * after each header; the height given to each drawBubble must match these advances. Passing
     * rowIndex == n highlights bubble n.
     */
    public final void drawHud(GraphicsContext graphicscontext)
    {
        // The clip is widened by pageSize on each side and 2 px above the item so bubble borders
        // are not cut off.
        graphicscontext.setClipRect(itemX - pageSize, itemY - 2, itemWidth + (pageSize << 1), itemHeight + 2);
        GraphicsContext.prepareStatics();
        GraphicsContext.releaseStatics();
        graphicscontext.translate(0, -myScrollBar.offset);
        int rowY = itemY;
        int left = itemX + 2;
        // The first bubble is four rows tall: its header plus field rows 0 to 2.
        drawBubble(graphicscontext, (byte)3, (byte)-1, 0, padding << 2, rowY, rowIndex == 0);
        // The 51x20 header strip is drawn twice, one copy ending at the center and one starting
        // there, the second with transform 2; source y 0 picks this strip, and later headers use
        // 20 and 40.
        graphicscontext.drawRegion(HudPanel2.headerImage, 0, 0, 51, 20, 0, itemX + itemWidth / 2 - 51, rowY + 1, 0);
        graphicscontext.drawRegion(HudPanel2.headerImage, 0, 0, 51, 20, 2, itemX + itemWidth / 2, rowY + 1, 0);
        Fonts.headerFont.drawString(graphicscontext, Strings.infoHeader, left + itemWidth / 2, rowY + 3, 2);
        rowY += padding + 2;
        for(int row = 0; row < 3; row++)
        {
            fontBig.drawString(graphicscontext, Strings.fieldLabels[row], left, rowY, 0);
            if(row == 0)
            {
                fontSmall.drawString(graphicscontext, clan.name, left + textWidths[row], rowY, 0);
            } else
            if(row == 1)
            {
                fontSmall.drawString(graphicscontext, clan.description, left + textWidths[row], rowY, 0);
            } else
            if(row == 2)
            {
                // The icon is looked up by clan.variant; a missing slot or template skips the icon
                // but keeps the row.
                ItemSlot itemslot = ImageCache.getIcon(clan.variant);
                if(itemslot != null && itemslot.template != null)
                {
                    // A frameCount of -1 means the frames were not computed yet, so recalcFrames
                    // fills them on first draw.
                    if(itemslot.frameCount == -1)
                    {
                        itemslot.recalcFrames();
                    }
                    if(itemslot.frameCount <= 1)
                    {
                        graphicscontext.drawImage(itemslot.template, left + textWidths[row] + 11, rowY + 4, 3);
                    } else
                    {
                        // the last frame is held longer than the others
                        byte delay;
                        if(currentFrame >= itemslot.frameCount - 1)
                        {
                            delay = 15;
                        } else
                        {
                            delay = 3;
                        }
                        // The frame advances once more than delay ticks have passed. For example
                        // with delay 3 and lastTick 100, tick 104 moves to the next frame and
                        // resets lastTick. abs also covers a tick counter that has gone back.
                        if(MathUtil.abs(GameState2.tick - lastTick) > delay)
                        {
                            currentFrame++;
                            if(currentFrame >= itemslot.frameCount)
                            {
                                currentFrame = 0;
                            }
                            lastTick = GameState2.tick;
                        }
                        // Frames are square and stacked vertically in the template, so frame n
                        // starts at y = n * frameWidth; the x offset works out to +11, the same as
                        // the single-frame case.
                        graphicscontext.drawRegion(itemslot.template, 0, currentFrame * itemslot.frameWidth, itemslot.frameWidth, itemslot.frameWidth, 0, (left + textWidths[row]) - -11, rowY + 4, 3);
                    }
                }
            }
            rowY += padding;
        }

        // The tier bubble is five rows: a header plus field rows 3 to 6.
        drawBubble(graphicscontext, (byte)0, (byte)-1, 0, padding * 5, rowY, rowIndex == 1);
        graphicscontext.drawRegion(HudPanel2.headerImage, 0, 20, 51, 20, 0, itemX + itemWidth / 2 - 51, rowY + 1, 0);
        graphicscontext.drawRegion(HudPanel2.headerImage, 0, 20, 51, 20, 2, itemX + itemWidth / 2, rowY + 1, 0);
        Fonts.headerFont.drawString(graphicscontext, Strings.tierHeader, left + itemWidth / 2, rowY + 3, 2);
        rowY += padding + 2;
        // The sprite is loaded into a shared static field on first need and then animated at one
        // frame every three ticks.
        if(clan.tier > 0 && Hero2.returnMode == 0)
        {
            if(HudPanel2.levelUpSprite == null)
            {
                HudPanel2.levelUpSprite = Marquee.loadSprite("/interface/clanlevelup.png", 12, 12);
            }
            HudPanel2.levelUpSprite.drawFrame(GameState2.tick / 3 % HudPanel2.levelUpSprite.frameCount, (left + (2 * (itemWidth / 5))) - 8, rowY + 5, 0, 3, graphicscontext);
        }
        // Rows 3 to 6 carry a second label and value starting at two fifths of the width; with
        // itemWidth 200 that column is at left + 80.
        for(int row = 3; row < 7; row++)
        {
            fontBig.drawString(graphicscontext, Strings.fieldLabels[row], left, rowY, 0);
            if(row == 3)
            {
                // At tier 2 the maximum-tier text replaces the durability pair, which is shown as
                // maxDurability, a slash, then durability.
                if(clan.tier == 2 && Hero2.returnMode == 0)
                {
                    fontSmall.drawString(graphicscontext, Strings.maxTierText, left + (2 * (itemWidth / 5)), rowY, 0);
                } else
                {
                    fontBig.drawString(graphicscontext, Strings.durabilityLabel, left + (2 * (itemWidth / 5)), rowY, 0);
                    int labelWidth = fontBig.stringWidth(Strings.durabilityLabel);
                    fontSmall.drawString(graphicscontext, clan.maxDurability + "/" + clan.durability, left + (2 * (itemWidth / 5)) + labelWidth, rowY, 0);
                }
                fontSmall.drawString(graphicscontext, "" + clan.typeId, left + textWidths[row], rowY, 0);
            } else
            if(row == 4)
            {
                fontSmall.drawString(graphicscontext, "" + clan.price + "/" + clan.weight, left + textWidths[row], rowY, 0);
                fontBig.drawString(graphicscontext, Strings.valueLabel, left + (2 * (itemWidth / 5)), rowY, 0);
                int labelWidth = fontBig.stringWidth(Strings.valueLabel);
                fontSmall.drawString(graphicscontext, String.valueOf(clan.value), left + (2 * (itemWidth / 5)) + labelWidth, rowY, 0);
            } else
            if(row == 5)
            {
                fontBig.drawString(graphicscontext, Strings.flagsLabel, left + (2 * (itemWidth / 5)), rowY, 0);
                int labelWidth = fontBig.stringWidth(Strings.flagsLabel);
                fontSmall.drawString(graphicscontext, String.valueOf(clan.flags), left + (2 * (itemWidth / 5)) + labelWidth, rowY, 0);
                fontSmall.drawString(graphicscontext, "" + clan.damage, left + textWidths[row], rowY, 0);
            } else
            if(row == 6)
            {
                fontSmall.drawString(graphicscontext, String.valueOf(clan.positionX), left + textWidths[row], rowY, 0);
                fontBig.drawString(graphicscontext, Strings.positionLabel + ": ", left + (2 * (itemWidth / 5)), rowY, 0);
                int labelWidth = fontBig.stringWidth(Strings.positionLabel + ": ");
                fontSmall.drawString(graphicscontext, String.valueOf(clan.positionY), left + (2 * (itemWidth / 5)) + labelWidth, rowY, 0);
            }
            rowY += padding;
        }

        // The bonus bubble is one header row plus one row per bonus label.
        drawBubble(graphicscontext, (byte)0, (byte)-1, 0, padding * (Strings.bonusLabels.length + 1), rowY, rowIndex == 2);
        graphicscontext.drawRegion(HudPanel2.headerImage, 0, 20, 51, 20, 0, itemX + itemWidth / 2 - 51, rowY + 1, 0);
        graphicscontext.drawRegion(HudPanel2.headerImage, 0, 20, 51, 20, 2, itemX + itemWidth / 2, rowY + 1, 0);
        Fonts.headerFont.drawString(graphicscontext, Strings.bonusesHeader, left + itemWidth / 2, rowY + 3, 2);
        // iconRow selects the 12 px row of pointIcons drawn next to every bonus: row 0 normally,
        // row 1 when minLevel is positive, in which case the +minLevel count is also drawn
        // right-aligned in the header.
        int iconRow = 0;
        if(clan.minLevel > 0)
        {
            Fonts.bonusFont.drawString(graphicscontext, "+" + clan.minLevel, left + itemWidth - 2, rowY + 3, 1);
            iconRow = 1;
        }
        rowY += padding + 2;
        for(int index = 0; index < Strings.bonusLabels.length; index++)
        {
            fontBig.drawString(graphicscontext, Strings.bonusLabels[index], left + 55, rowY, 1);
            Format.drawValue(graphicscontext, (byte)103, clan.bonuses[index], clan.maxStack, left + 59, rowY + 1, 0, 10, itemWidth - 80, 0, false, 0, false, 0);
            if(Hero2.returnMode == 0)
            {
                graphicscontext.drawRegion(HudPanel2.pointIcons, 0, iconRow * 12, 12, 12, 0, (left + itemWidth) - 10, rowY + 6, 3);
                // While the bonus bubble is selected, the row-0 icon is laid over the highlighted
                // bonus whenever tick % 10 is 7, 8 or 9, so it blinks three ticks in ten.
                if(rowIndex == 2 && GameState2.tick % 10 > 6 && index == rowIndex2)
                {
                    graphicscontext.drawRegion(HudPanel2.pointIcons, 0, 0, 12, 12, 0, (left + itemWidth) - 10, rowY + 6, 3);
                }
            }
            rowY += padding;
        }

        // The description bubble is lineCount rows plus a header, whose label is fieldLabels[7],
        // so that array needs at least eight entries.
        drawBubble(graphicscontext, (byte)1, (byte)-1, 0, padding * (lineCount + 1), rowY, rowIndex == 3);
        graphicscontext.drawRegion(HudPanel2.headerImage, 0, 40, 51, 20, 0, itemX + itemWidth / 2 - 51, rowY + 1, 0);
        graphicscontext.drawRegion(HudPanel2.headerImage, 0, 40, 51, 20, 2, itemX + itemWidth / 2, rowY + 1, 0);
        Fonts.headerFont.drawString(graphicscontext, Strings.fieldLabels[7], left + itemWidth / 2, rowY + 3, 2);
        rowY += padding + 3;
        if(lines != null)
        {
            for(int index = 0; index < lines.length; index++)
            {
                fontSmall.drawString(graphicscontext, lines[index], left + 2, rowY, 0);
                rowY += padding;
            }

        }
        GraphicsContext.loadStatics();
        GraphicsContext.unloadStatics();
        // The inherited drawing runs last, after the static state is restored, so it lands on top
        // of the panel.
        super.drawHud(graphicscontext);
    }

    /**
     * Only the scroll bar animates per tick; the icon frame advance happens in drawHud.
     */
    public final void onTick()
    {
        myScrollBar.update();
    }

    /**
     * Touch zones use the same row units as drawHud, shifted by the current scroll offset. Each
     * zone that takes a press clears pointerPressed, so later zones and handlers ignore it.
     */
    public final void handleTouch()
    {
        myScrollBar.handlePointer();
        int top;
        if(GameState2.pointerPressed && GameState2.isPointerIn(itemX, itemY, itemWidth, itemHeight))
        {
            // Top of the description bubble in content pixels; with 8 field labels, 4 bonuses and
            // padding 16 that is (8+1+4+1)*16 = 224.
            top = (Strings.fieldLabels.length + 1 + Strings.bonusLabels.length + 1) * padding;
            if(GameState2.isPressedIn(itemX, (top - myScrollBar.offset) + itemY, itemWidth, (1 + lineCount) * padding) && (Hero2.returnMode == 0 || Hero2.returnMode == 1))
            {
                btnClose.activate();
                GameState2.pointerPressed = false;
            }
            // The tier bubble starts four rows down, below the four-row first bubble, and spans
            // five rows.
            top = 4 * padding;
            // The tier and minLevel conditions in this handler read MapScene.defaultPlayer.clan,
            // while drawHud reads this panel's clan.
            if(GameState2.isPressedIn(itemX, (top - myScrollBar.offset) + itemY, itemWidth, 5 * padding) && Hero2.returnMode == 0 && MapScene.defaultPlayer.clan.tier > 0)
            {
                btnChange.activate();
                GameState2.pointerPressed = false;
            }
            // Bonus rows start padding * (fieldLabels.length + 2) into the content.
            top = padding * (Strings.fieldLabels.length + 2);
            if(GameState2.isPressedIn(itemX, (top - myScrollBar.offset) + itemY, itemWidth, Strings.bonusLabels.length * padding) && MapScene.defaultPlayer.clan.minLevel > 0 && Hero2.returnMode == 0)
            {
                // Row from the pointer's distance below the zone top; 20 px below with padding 16
                // gives row 1. The range check drops any result outside the bonus list.
                int row = (GameState2.pointerY - ((top - myScrollBar.offset) + itemY)) / padding;
                if(row >= 0 && row < Strings.bonusLabels.length)
                {
                    Network.getInstance().sendClanCommand((byte)6, "", 1, (byte)row);
                }
                GameState2.pointerPressed = false;
            }
        }
    }

    /**
     * Key 2 moves up and key 8 moves down; each is cleared once handled so it acts once per press.
     */
    public final void handleKeys()
    {
        int previous = rowIndex;
        // Inside the bonus bubble, when bonuses can be raised, up and down step through rowIndex2
        // and leave the bubble only past the first or last bonus. rowIndex2 is not reset on
        // leaving, so it keeps its position.
        if(rowIndex == 2 && Hero2.returnMode == 0 && clan.minLevel > 0)
        {
            if(GameState2.keyStates[2])
            {
                GameState2.clearKey(2);
                if(rowIndex2 > 0)
                {
                    rowIndex2--;
                } else
                {
                    rowIndex--;
                    updateScroll();
                }
            } else
            if(GameState2.keyStates[8])
            {
                GameState2.clearKey(8);
                if(rowIndex2 < Strings.bonusLabels.length - 1)
                {
                    rowIndex2++;
                } else
                {
                    rowIndex++;
                    updateScroll();
                }
            }
        } else
        {
            // Otherwise rowIndex stays within 0 to 3, one value per bubble.
            if(GameState2.keyStates[2])
            {
                GameState2.clearKey(2);
                if(rowIndex > 0)
                {
                    rowIndex--;
                }
            } else
            if(GameState2.keyStates[8])
            {
                GameState2.clearKey(8);
                if(rowIndex < 3)
                {
                    rowIndex++;
                }
            }
            if(previous != rowIndex)
            {
                updateScroll();
            }
        }
        // leftButton is rebuilt only when the bubble changes, and stays null when no condition
        // holds, leaving no soft-key action.
        if(previous != rowIndex)
        {
            leftButton = null;
            if(rowIndex == 2 && MapScene.defaultPlayer.clan.minLevel > 0 && Hero2.returnMode == 0)
            {
                leftButton = btnUse;
            } else
            if(rowIndex == 1 && MapScene.defaultPlayer.clan.tier > 0 && Hero2.returnMode == 0)
            {
                leftButton = btnChange;
            } else
            if(rowIndex == 3 && (Hero2.returnMode == 0 || Hero2.returnMode == 1))
            {
                leftButton = btnClose;
            }
        }
        super.handleKeys();
    }

    /**
     * Scrolls so the selected bubble's top sits a quarter of the view height down. For rowIndex 2,
     * panelIndex 8, padding 16 and itemHeight 200 that is 128-50 = 78; the first bubble is pinned
     * to 0 and the last to the end of the range.
     */
    private void updateScroll()
    {
        int i = 0;
        if(rowIndex >= 0 && rowIndex < panelIndex.length)
        {
            i = panelIndex[rowIndex] * padding - itemHeight / 4;
        }
        if(rowIndex == 0)
        {
            i = 0;
        }
        if(rowIndex == 3)
        {
            i = myScrollBar.maxOffset;
        }
        myScrollBar.scrollTo(i);
    }

    /**
     * Drops the shared fonts; onLayout must run again before any instance draws or wraps text.
     */
    public static void clears()
    {
        fontBig = null;
        fontSmall = null;
    }

    private MenuItem btnUse;
    private MenuItem btnClose;
    private MenuItem btnChange;
    private int rowIndex2;
    private OptionDialog dlgGet;
    private int textWidths[];
    private int lineCount;
    public ItemData clan;
    private static Fonts fontBig;
    private static Fonts fontSmall;
    private String lines[];
    private int lastTick;
    private int currentFrame;
    /**
     * Approximate row positions of each bubble's top. Only entries 1 and 2 affect scrolling, since
     * rowIndex stays in 0 to 3 and 0 and 3 are overridden in updateScroll.
     */
    private int panelIndex[] = {
        0, 4, 8, 16, 20, 20
    };

    static 
    {
        Static.regClass(34);
        cinitclone();
    }

	public static void cinitclone() {}

}
