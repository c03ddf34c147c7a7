/*
 * Draws the item detail panel, an icon menu with a title bar, a tiled menu frame and small stat
 * cards, and places and times out a popup instance. The static drawing methods share the static
 * layout fields and images, which cinitclone fills with defaults at class load and clears zeroes
 * or nulls. draw_big_item keeps its auto-scroll progress in the static scrollPos and scrollDelay
 * across frames, so each frame's call advances the scroll of the shown item. Instances act as
 * icon-menu entries, where m_type picks the icons and m_name the title, and as popups driven by
 * show, tick and setPosition.
 */
package game7;

public class ItemTooltip extends UiRenderer
{

    public String m_name;
    public int m_selectedIndex;
    public byte m_type;
    public int m_flags;
    public int m_count;
    public static int screen_x;
    public static int menu_x;
    public static int menu_w;
    public static int menu_h;
    public static int menu_y;
    public static int line_h;
    public static int item_cmd_x;
    public static int item_cmd_y;
    public static GameImage border_image[];
    public static AnimatedSprite img_fnt_small_white;
    public static AnimatedSprite img_fnt_small_gray;
    public static AnimatedSprite img_fnt_small_yellow;
    public static AnimatedSprite img_fnt_small_3red;
    public static CountdownTimer item_text_buffer;
    public static CountdownTimer sell_item_text_buffer;
    public static CountdownTimer buy_item_text_buffer;
    public static CountdownTimer skills_text_buffer;
    public static CountdownTimer desc_text_buffer;
    private int iDefaultWidth;
    private int iDefaultHeight;
    public int m_x;
    public int m_y;
    public int m_oriX;
    public int m_textStartX;
    public int m_textStartY;
    public int m_textEndX;
    public int m_textEndY;
    public int m_timer;
    public byte m_state;
    public boolean m_isHidden;
    public boolean m_largeScreen;
    public byte m_hideTimer;
    public static byte item_menu_hide_time;
    private static int scrollPos;
    private static int scrollDelay;
    public static int thinkTimer;
    public static int titleTimer;
    private static int line_color;
    private static int back_color;

    /**
     * Reads the static menu size, so it must run after those fields are set. With cinitclone's 225
     * by 194 and menu_x and menu_y at 0, the text area is m_textEndX 155, m_textEndY 162,
     * m_textStartX 112 - 77 + 10 = 45 and m_textStartY 32. It also sets the shared
     * item_menu_hide_time to 15, replacing cinitclone's 0.
     */
    public ItemTooltip()
    {
        m_type = 0;
        m_state = -1;
        m_isHidden = true;
        m_largeScreen = false;
        m_hideTimer = 0;
        if (GameCanvas.screenHeight >= 300 && GameState.highResUi)
        {
            m_largeScreen = true;
        }
        item_cmd_x = GameCanvas.screenWidth - 77;
        item_cmd_y = 4;
        m_count = 5;
        iDefaultWidth = 100;
        iDefaultHeight = 40;
        m_textEndX = menu_w - 70;
        m_textEndY = menu_h - 32;
        m_textStartX = (menu_x + (menu_w >> 1)) - (m_textEndX >> 1) + 10;
        m_textStartY = menu_y + 32;
        item_menu_hide_time = 15;
    }

    public final void drawItem(ScreenGraphics g, GameItem item, ObjectList list, int itemX, int itemY, boolean showEquippedText, Actor actor, int btnIdx)
    {
        // Passes type 0 and the default 100 by 40 size; when given an item, draw_big_item replaces
        // the size with the item's panel width and its height minus scrollOffset.
        draw_big_item(g, item, list, (byte)0, itemX, itemY, iDefaultWidth, iDefaultHeight, showEquippedText, actor, btnIdx);
    }

    /**
     * Draws a card, then a header row with the name and optional equipped and tier icons, an
     * optional compact icon, an optional row of slots, and one text line per effect label. The
     * label lines scroll when scrollOffset is positive.
     */
    public static void draw_big_item(ScreenGraphics g, GameItem item, ObjectList list, byte type, int itemX, int itemY, int item_w, int item_h, boolean showEquippedText, Actor actor, int btnIdx)
    {
        if (item != null)
        {
            item_w = item.panelWidth;
            item_h = item.panelHeight - item.scrollOffset;
            if (item.scrollOffset > 0)
            {
                // auto-scroll long descriptions: wait, scroll down, pause at the end, restart
                byte scrollWait = 40;
                // The panel waits 40 frames before scrolling, or 100 when key is non-negative.
                // While scrollDelay is below that wait and not negative, scrollPos is reset to 0
                // each frame.
                if (item.key >= 0)
                {
                    scrollWait = 100;
                }
                if (scrollDelay >= scrollWait)
                {
                    scrollPos++;
                } else
                if (scrollDelay >= 0)
                {
                    scrollPos = 0;
                }
                // The drawn offset is scrollPos*2/3, so it moves two pixels every three frames.
                // Once it passes scrollOffset plus half a line, scrollDelay jumps to -70, and
                // while it is negative neither branch above changes scrollPos, so the end stays in
                // view until scrollDelay climbs to -10, about 60 frames later, and the cycle
                // restarts. Example: scrollOffset 30 and lineHeight 12 give a limit of 36, first
                // passed at scrollPos 56, since 112/3 = 37.
                if (((scrollPos << 1) / 3) > item.scrollOffset + (GameState.lineHeight / 2))
                {
                    if (scrollDelay > 0)
                    {
                        scrollDelay = -70;
                    } else
                    if (scrollDelay >= -10)
                    {
                        scrollPos = 0;
                        scrollDelay = 0;
                    }
                }
                scrollDelay++;
            } else
            {
                // A scrollPos of -1 switches off the clip and translate steps below.
                scrollPos = -1;
                scrollDelay = 0;
            }
        } else
        {
            scrollPos = -1;
            scrollDelay = 0;
        }
        UiRenderer.drawCard(g, itemX - 2, itemY - 2, item_w + 4, item_h + 4, (byte) 1, 6);

        // Name placement for the header icons: equipped alone moves the name 4 pixels right,
        // leaving room for an icon on its left; a tier alone moves it 4 pixels left, for an icon
        // on its right; both keep it centered. align records which case applies for the icon
        // offsets worked out after the title.
        int align = 0;
        int shift = 0;
        if (item.equipped == 1)
        {
            shift = 4;
            align = 1;
        }
        if (item.bonusTier > 0 && item.bonusTier <= 5)
        {
            if (item.equipped == 1)
            {
                shift = 0;
                align = 2;
            } else
            {
                shift = -4;
                align = 1;
            }
        }
        // With showEquippedText the name is followed by the level abbreviation and the cost.
        // Compact items with a non-negative key, or subType 9, use plain shadow text style 7.
        // Otherwise the text style follows subType.
        if (showEquippedText)
        {
            UiRenderer.drawShadowTextStyled(g, (new StringBuffer()).append(item.displayName).append(" ").append(Strings.levelAbbrev).append(".").append(item.cost).toString(), itemX + (item_w >> 1) + shift, itemY, 2, item.subType);
        } else
        if ((item.compact == 1 && item.key >= 0) || item.subType == 9)
        {
            UiRenderer.drawTextWithShadow(g, item.displayName, itemX + (item_w >> 1) + shift, itemY, 7);
        } else
        {
            UiRenderer.drawShadowTextStyled(g, item.displayName, itemX + (item_w >> 1) + shift, itemY, 2, item.subType);
        }
        int item_name_w = 0;
        // Icons sit beside the measured name: 8 pixels out when both are shown and 4 when only one
        // is.
        if (align > 0)
        {
            item_name_w = Fonts.nameFont.stringWidth(item.displayName);
            if (align == 2)
            {
                shift = 8;
            } else
            {
                shift = MathUtil.abs(shift);
            }
        }
        if (item.equipped == 1)
        {
            g.drawImage(UiRenderer.equippedIcon, (itemX + (item_w >> 1)) - (item_name_w >> 1) - shift, itemY + 5, 3);
        }
        if (item.bonusTier > 0 && item.bonusTier <= 5)
        {
            // A bonusTier of 1 to 5 selects a 15-pixel row of tierIcons; for example, tier 3
            // starts at y 30.
            g.drawRegion(UiRenderer.tierIcons, 0, (item.bonusTier - 1) * 15, 15, 15, 0, ((itemX + (item_w >> 1)) + (item_name_w >> 1)) + shift, itemY + 5, 3);
        }
        // From here item_name_w holds the y of the next row, and item_h holds the height left for
        // it.
        item_name_w = itemY + GameState.lineHeight;
        item_h -= GameState.lineHeight;
        if (item.compact == 1)
        {
            g.drawImage(UiRenderer.compactIcon, itemX + (item_w >> 1), item_name_w + 4, 3);
            item_name_w += 14;
            item_h -= 14;
        }
        if (item.effectIcons != null && item.hasSubtitle > 0)
        {
            // Slots are 22 pixels apart and centered, so with 3 slots align is 22, placing them at
            // center-22, center and center+22. The last quality slots use the frame at y 20 and
            // the rest the frame at y 0. An effect icon is drawn on a slot only when effectIcons
            // has an entry for that slot and its animation is ready.
            align = ((item.hasSubtitle - 1) * 22) / 2;
            for (shift = 0; shift < item.hasSubtitle; shift++)
            {
                if (shift >= item.hasSubtitle - item.quality)
                {
                    g.drawRegion(UiRenderer.slotFrames, 0, 20, 20, 20, 0, (itemX + (item_w >> 1) + (shift * 22)) - align, item_name_w + 10, 3);
                } else
                {
                    g.drawRegion(UiRenderer.slotFrames, 0, 0, 20, 20, 0, (itemX + (item_w >> 1) + (shift * 22)) - align, item_name_w + 10, 3);
                }
                AnimationRegistry obj;
                if (item.effectIcons == null || shift > item.effectIcons.length - 1)
                {
                    continue;
                }
                if ((obj = AnimationRegistry.get(item.effectIcons[shift])).ready)
                {
                    obj.draw(g, (itemX + (item_w >> 1) + (shift * 22)) - align, item_name_w + 10, 20);
                }
            }

            item_name_w += 24;
            item_h -= 22;
        }
        if (scrollPos >= 0)
        {
            // The clip begins 2 pixels above the first label line and spans the remaining height,
            // and the translate pulls the lines up by the scroll offset. These prepare calls are
            // paired with the ones after the loop.
            g.setClip(itemX, item_name_w - 2, item_w, item_h);
            ScreenGraphics.prepareCaches();
            ScreenGraphics.prepareBuffers();
            g.translate(0, -((scrollPos << 1) / 3));
        }
        for (shift = 0; shift < item.effects.size(); shift++)
        {
            ItemLabel text_for_item = (ItemLabel) item.effects.elementAt(shift);
            align = 0;
            SpriteState sprite;
            // Only the first line of an item with a positive key gets the icon with id key + 400,
            // and that line's text is then indented 12 pixels.
            if (item.key > 0 && shift == 0 && (sprite = SpriteCache.get((short)(item.key + 400), SpriteCache.itemIcons, (short)4500)) != null && sprite.image != null)
            {
                g.drawImage(sprite.image, itemX + 6, item_name_w + 5, 3);
                align = 12;
            }
            // Label style by case: for category 105 with a positive bonusLevel, the second-to-last
            // line uses small font 5. A grade at or above qualityMax uses font 1 when a given
            // actor's level plus 100 reaches the grade, and its tier font otherwise. qualityMid is
            // centered. qualityHigh is centered with "+N ---". qualityTop may add a suffix. Any
            // other grade is left-aligned 4 pixels in.
            if (item.category == 105 && item.bonusLevel > 0 && shift == item.effects.size() - 2)
            {
                UiRenderer.getSmallFont(5).drawString(g, text_for_item.getLabel(), (itemX + align + 4), item_name_w, 0);
            } else
            if (text_for_item.grade >= ItemLabel.qualityMax)
            {
                if (actor != null && actor.level + 100 >= text_for_item.grade)
                {
                    UiRenderer.getSmallFont(1).drawString(g, text_for_item.getLabel(), (itemX + align + 4), item_name_w, 0);
                } else
                {
                    UiRenderer.getSmallFont(text_for_item.tier).drawString(g, text_for_item.getLabel(), (itemX + align + 4), item_name_w, 0);
                }
            } else
            if (text_for_item.grade == ItemLabel.qualityMid)
            {
                UiRenderer.getSmallFont(text_for_item.tier).drawString(g, text_for_item.getLabel(), (itemX + align + (item_w >> 1)), item_name_w, 2);
            } else
            if (text_for_item.grade == ItemLabel.qualityHigh)
            {
                // N is btnIdx when positive and otherwise the item's bonusLevel; item_h is reused
                // to hold it, because the remaining height is not read again after the clip.
                item_h = 0;
                if (btnIdx > 0)
                {
                    item_h = btnIdx;
                } else
                if (item != null)
                {
                    item_h = item.bonusLevel;
                }
                UiRenderer.getSmallFont(text_for_item.tier).drawString(g, (new StringBuffer()).append(text_for_item.getLabel()).append("+").append(item_h).append(" ---").toString(), (itemX + align + (item_w >> 1)), item_name_w, 2);
            } else
            if (text_for_item.grade == ItemLabel.qualityTop)
            {
                item_h = 0;
                if (btnIdx > 0)
                {
                    item_h = btnIdx;
                } else
                if (item != null)
                {
                    item_h = item.bonusLevel;
                }
                String s;
                // A negative index shows the label's own text; otherwise the text is formatted
                // from index, id, the number above and bonusLevel.
                if (text_for_item.index < 0)
                {
                    s = text_for_item.text;
                } else
                {
                    s = GameItem.formatItemLabel((short)text_for_item.index, text_for_item.id, item_h, item.bonusLevel);
                }
                UiRenderer.getSmallFont(text_for_item.tier).drawString(g, s, (itemX + align + 4), item_name_w, 0);
                // The list entry at the same position supplies a suffix. It is drawn at the width
                // of the label in small font 6 plus 7 pixels, measured from itemX without the icon
                // indent.
                if (list != null && shift < list.size())
                {
                    ItemLabel suffix = (ItemLabel) list.elementAt(shift);
                    item_h = UiRenderer.getSmallFont(6).stringWidth(s) + 7;
                    UiRenderer.getSmallFont(suffix.tier).drawString(g, suffix.text, itemX + item_h, item_name_w, 0);
                }
            } else
            {
                UiRenderer.getSmallFont(text_for_item.tier).drawString(g, text_for_item.getLabel(), (itemX + align + 4), item_name_w, 0);
            }
            item_name_w += GameState.lineHeight;
        }

        // Runs only when the clip and translate were applied, to pair with those steps.
        if (scrollPos >= 0)
        {
            ScreenGraphics.prepareFonts();
            ScreenGraphics.prepareLayers();
            GameState.resetGraphics(g);
        }
    }

    public static void drawHeaderPanel(ScreenGraphics g, int x, boolean animateButtons, byte gameMode)
    {
        // The full header and the stat card at the top right are used unless compactHud is on, but
        // the grid menu with id 118 always gets them. The compact header starts 160 pixels left of
        // the screen center. gameMode 0 frames the panel with draw_simple_menu; any other mode
        // uses a dialog frame.
        if (!GameState.compactHud || GridMenu.current.id == 118)
        {
            NumberFormat.drawHeader(g, 3, 3 + GameScreen.headerOffset, true, Fonts.headerFont);
            draw_start_menu(g, GameCanvas.screenWidth - 78, 4 + GameScreen.headerOffset, animateButtons);
        } else
        {
            int x1 = GameCanvas.centerX - 160;
            int y1 = 3 + GameScreen.headerOffset;
            NumberFormat.drawCompactHeader(g, x1, y1);
        }
        if (gameMode == 0)
        {
            draw_simple_menu(g, x, menu_y, menu_w, menu_h);
        } else
        {
            UiRenderer.drawDialogFrame(g, x, menu_y, menu_w, menu_h, 0);
        }
    }

    public static void draw_simple_menu(ScreenGraphics g, int x, int y, int menu_w, int menu_h)
    {
        g.setColor(back_color);
        g.fillRect(x + 9, y, menu_w - 18, menu_h);

        int i;
        // The sides are tiled with whole 40-pixel border pieces, and the remainder is drawn as a
        // cut piece at the bottom. For menu_h 194 the loop places tiles at 0, 40, 80 and 120, and
        // the last 34 pixels come from 194 % 40. For 200 the loop covers all 5 tiles and the
        // remainder step is skipped.
        for (i = 0; i < menu_h - 39; i += 40)
        {
            g.drawRegion(border_image[0], 0, 0, 20, 40, 2, x, y + i, 0);
            g.drawImage(border_image[0], x + menu_w, y + i, 24);
        }

        if (menu_h % 40 != 0)
        {
            g.drawRegion(border_image[0], 0, 0, 20, menu_h % 40, 2, x, (y + menu_h) - (menu_h % 40), 0);
            g.drawRegion(border_image[0], 0, 0, 20, menu_h % 40, 0, x + menu_w, (y + menu_h) - (menu_h % 40), 24);
        }
        // One-pixel lines close the top and bottom between the 9-pixel side margins, and four
        // transformed copies of border_image[1] form the corners.
        g.setColor(line_color);
        g.fillRect(x + 9, y - 1, menu_w - 18, 1);
        g.fillRect(x + 9, y + menu_h, menu_w - 18, 1);
        g.drawRegion(border_image[1], 0, 0, 9, 3, 3, x, y - 3, 0);
        g.drawRegion(border_image[1], 0, 0, 9, 3, 1, x + menu_w, y - 3, 24);
        g.drawRegion(border_image[1], 0, 0, 9, 3, 2, x, y + menu_h, 0);
        g.drawRegion(border_image[1], 0, 0, 9, 3, 0, x + menu_w, y + menu_h, 24);
    }

    public static void draw_start_menu(ScreenGraphics g, int x, int y, boolean use_default_anim)
    {
        // A 74 by 54 card whose rows are split by 1-pixel lines at y+13, y+26 and y+39. With
        // use_default_anim, two rows show the pet's health and energy, and they stay blank without
        // a pet. Otherwise four rows show the frame budget, gems, honor and tickets.
        UiRenderer.drawCard(g, x, y, 74, 54, (byte) 1, 2);
        g.setColor(-8690870);
        UiRenderer.statIcons.drawFrame(0, x + 13, y + 7, 0, 3, g);
        if (use_default_anim)
        {
            if (GameScreen.player.pet != null)
            {
                Fonts.statFont.drawString(g, UiRenderer.formatScaled(GameScreen.player.pet.health), x + 20, y + 2, 0);
            }
        } else
        {
            Fonts.statFont.drawString(g, UiRenderer.formatScaled(Player.frameBudget), x + 20, y + 2, 0);
        }
        g.fillRect(x + 5, y + 13, 64, 1);
        UiRenderer.statIcons.drawFrame(1, x + 13, y + 20, 0, 3, g);
        if (use_default_anim)
        {
            if (GameScreen.player.pet != null)
            {
                Fonts.statFont.drawString(g, UiRenderer.formatScaled(GameScreen.player.pet.energy), x + 20, y + 15, 0);
            }
        } else
        {
            Fonts.gemFont.drawString(g, UiRenderer.formatScaled(GameScreen.player.gems), x + 20, y + 15, 0);
        }
        g.fillRect(x + 5, y + 26, 64, 1);
        if (!use_default_anim)
        {
            UiRenderer.statIcons.drawFrame(7, x + 12, y + 33, 0, 3, g);
            Fonts.honorFont.drawString(g, UiRenderer.formatScaled(GameScreen.player.honor), x + 20, y + 28, 0);
            g.fillRect(x + 5, y + 39, 64, 1);
            UiRenderer.statIcons.drawFrame(9, x + 12, y + 46, 0, 3, g);
            Fonts.statFont.drawString(g, UiRenderer.formatScaled(GameScreen.player.tickets), x + 20, y + 41, 0);
        }
    }

    public void show()
    {
        // In key mode the first entry starts selected; otherwise none is selected (-1). tick
        // resets m_hideTimer to 0 on every hidden frame, so the count starts fresh.
        m_isHidden = false;
        if (GameState.isKeyMode())
        {
            m_selectedIndex = 0;
        } else
        {
            m_selectedIndex = -1;
        }
    }

    public void tick()
    {
        // Counts visible ticks and hides the popup once the count reaches item_menu_hide_time, for
        // example on the 15th tick after the constructor sets it to 15. While it is still 0 from
        // cinitclone or clears, the popup hides on the first tick.
        if (!m_isHidden)
        {
            m_hideTimer++;
            if (m_hideTimer >= item_menu_hide_time)
            {
                m_isHidden = true;
                info_button_unused();
            }
        } else
        {
            m_hideTimer = 0;
        }
    }

    public void info_button_unused()
    {
    }

    public void paintHud(ScreenGraphics g)
    {
        // Painting and input handling are left to UiRenderer, and the other callbacks here do
        // nothing.
        super.paintHud(g);
    }

    public void update()
    {
    }

    public void handleKeys()
    {
        super.handleKeys();
    }

    public void handlePointerClicks()
    {
        super.handlePointerClicks();
    }

    public void onTimerEnd()
    {
    }

    public void onInput(short message, byte pointed_id)
    {
    }

    public void setItems(ObjectList obj)
    {
    }

    public void toggle()
    {
    }

    public void onDestroy()
    {
    }

    public void onEvent(int event)
    {
    }

    public final void setPosition(GameItem item, int x, int y)
    {
        // Centers the panel on x, moves it left so its right edge stays 4 pixels inside the
        // screen, then right so it starts at 8 or more; that last rule wins for panels wider than
        // the screen minus 12. Example: screen width 240, width 100 and x 220 turn 170 into 136.
        // Vertically the top stays below menu_y plus the margin and the bottom stays 8 pixels
        // above the lower margin, with the bottom rule winning.
        int w = iDefaultWidth;
        int h = iDefaultHeight;
        if (item != null)
        {
            w = item.panelWidth;
            h = item.panelHeight - item.scrollOffset;
        }
        m_x = x - w / 2;
        if (m_x + w > GameCanvas.screenWidth - 4)
        {
            m_x = (GameCanvas.screenWidth - w) - 4;
        }
        if (m_x < 8)
        {
            m_x = 8;
        }
        m_y = y;
        if (m_y < menu_y + GameState.margin)
        {
            m_y = menu_y + GameState.margin;
        }
        if (m_y + h > (GameCanvas.screenHeight - GameState.margin) - 8)
        {
            m_y = (GameCanvas.screenHeight - GameState.margin - h) - 8;
        }
    }

    public ActionButton getButton()
    {
        return null;
    }

    public static void cinitclone()
    {
        // A scrollPos of -1 starts draw_big_item with scrolling off, and item_menu_hide_time stays
        // 0 until an instance is constructed.
        menu_w = 225;
        menu_h = 194;
        item_menu_hide_time = 0;
        item_text_buffer = new CountdownTimer();
        sell_item_text_buffer = new CountdownTimer();
        buy_item_text_buffer = new CountdownTimer();
        skills_text_buffer = new CountdownTimer();
        desc_text_buffer = new CountdownTimer();
        scrollPos = -1;
        line_color = -9809615;
        back_color = -399954;
        thinkTimer = 0;
        titleTimer = 0;
    }

    public static void clears()
    {
        screen_x = 0;
        menu_x = 0;
        menu_w = 0;
        menu_h = 0;
        menu_y = 0;
        line_h = 0;
        item_menu_hide_time = 0;
        item_cmd_x = 0;
        item_cmd_y = 0;
        border_image = null;
        img_fnt_small_white = null;
        img_fnt_small_gray = null;
        img_fnt_small_yellow = null;
        img_fnt_small_3red = null;
        item_text_buffer = null;
        sell_item_text_buffer = null;
        buy_item_text_buffer = null;
        skills_text_buffer = null;
        desc_text_buffer = null;
        scrollPos = 0;
        scrollDelay = 0;
        line_color = 0;
        back_color = 0;
        thinkTimer = 0;
        titleTimer = 0;
    }

    public static void drawItemList(ScreenGraphics g, int x, ObjectList list, int selectedIndex)
    {
        // Icons start 22 pixels right of x at menu_y + 36. If the list would run more than half a
        // line past the panel, it is centered instead. Example: menu_y 0, menu_h 194, line_h 40
        // and 5 entries give 36 + 200, which exceeds 214, so y = 97 - 100 + 20 = 17.
        x += 22;
        int y = menu_y + 36;
        if (y + (list.size() * line_h) > menu_y + menu_h + (line_h / 2))
        {
            y = (menu_y + (menu_h / 2)) - ((list.size() * line_h) / 2) + (line_h / 2);
        }
        g.setColor(-2573687);
        if (InputMode.isModeActive())
        {
            g.setColor(-805042);
        }
        // The title bar is three quarters of menu_w wide (168 for 225) and is centered over the
        // icon column, where the selected entry's name is drawn.
        g.fillRoundRect(((x + (menu_w - 22) / 2) - ((menu_w / 4) * 3) / 2), menu_y + 7, (menu_w / 4) * 3, 16);
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                ItemTooltip btn = (ItemTooltip)list.elementAt(i);
                // Icon ids are 200 plus m_type, or 260 plus m_type with altSkin; the selected
                // entry adds the highlight with id 230 plus m_type.
                short img_idx = (short)(200 + btn.m_type);
                SpriteState sprite;
                if (GameState.altSkin)
                {
                    img_idx = (short)(260 + btn.m_type);
                }
                if ((sprite = SpriteCache.get(img_idx, SpriteCache.menuIcons, (short)9000)) != null && sprite.image != null)
                {
                    g.drawImage(sprite.image, x, y + (i * line_h), 3);
                }
                if (selectedIndex == i)
                {
                    // Outside the active input mode the highlight blinks, showing for 7 of every
                    // 16 thinkTimer values.
                    if ((InputMode.isModeActive() || (thinkTimer % 16) < 7) && (sprite = SpriteCache.get((short)(230 + btn.m_type), SpriteCache.menuIcons, (short)9000)) != null && sprite.image != null)
                    {
                        g.drawImage(sprite.image, x, y + (i * line_h), 3);
                    }
                    if (btn.m_type != 2)
                    {
                        if (InputMode.isModeActive())
                        {
                            UiRenderer.drawOutlinedText(g, btn.m_name, x + (menu_w - 22) / 2, menu_y + 9, 2, 6, 5);
                        } else
                        {
                            Fonts.titleFont.drawString(g, btn.m_name, x + (menu_w - 22) / 2, menu_y + 9, 2);
                        }
                    }
                }
                // blinking marker on entries that need attention
                if (((btn.m_type != 2 || Player.reach <= 0) && (btn.m_type != 3 || !Player.flagged) && (btn.m_type != 4 || !Achievements.active4) && (btn.m_type != 6 || GameScreen.selectedCount <= 0)) || (GameState.frameCount % 10) >= 8)
                {
                    continue;
                }
                // Reached for type 2 with positive reach, type 3 when flagged, type 4 when active4
                // is set and type 6 with a positive selectedCount. Even then it is drawn only on 2
                // of every 10 frames.
                g.drawImage(InventoryScreen2.markerImage, x + 10, (y - 10) + (i * line_h), 3);
            }

        }
    }

    public static void drawMenuButtons(ScreenGraphics g, int x, int y)
    {
        // Matches draw_start_menu without use_default_anim, except that the last row shows stamina
        // with icon frame 8.
        UiRenderer.drawCard(g, x, y, 74, 54, (byte) 1, 2);
        g.setColor(-8690870);
        UiRenderer.statIcons.drawFrame(0, x + 13, y + 7, 0, 3, g);
        Fonts.statFont.drawString(g, UiRenderer.formatScaled(Player.frameBudget), x + 20, y + 2, 0);
        g.fillRect(x + 5, y + 13, 64, 1);
        UiRenderer.statIcons.drawFrame(1, x + 13, y + 20, 0, 3, g);
        Fonts.gemFont.drawString(g, UiRenderer.formatScaled(GameScreen.player.gems), x + 20, y + 15, 0);
        g.fillRect(x + 5, y + 26, 64, 1);
        UiRenderer.statIcons.drawFrame(7, x + 12, y + 33, 0, 3, g);
        Fonts.honorFont.drawString(g, UiRenderer.formatScaled(GameScreen.player.honor), x + 20, y + 28, 0);
        g.fillRect(x + 5, y + 39, 64, 1);
        UiRenderer.statIcons.drawFrame(8, x + 12, y + 46, 0, 3, g);
        Fonts.staminaFont.drawString(g, UiRenderer.formatScaled(GameScreen.player.stamina), x + 20, y + 41, 0);
    }

    static
    {
        Static.regClass(101);
        cinitclone();
    }
}
