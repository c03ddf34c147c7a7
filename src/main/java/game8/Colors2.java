/*
 * Base class for panel screens: it keeps the shared layout values in statics and draws item cards,
 * the framed side bar, the tab strip and the currency boxes. Each constructor derives its inner
 * area and label position from the static frame size that initStatics sets to 225 by 194. refresh
 * clears active, and tickHide, called once per frame, counts frames until hideDelay and then calls
 * onHide. drawItem keeps its text-scroll state in the static fadeTimer/barTimer pair, so every
 * card drawn shares one scroll position. The empty hooks are for subclasses to override.
 */
package game8;

/**
 * Base panel screen: layout constants, item card drawing and the HUD side frame.
 */
public class Colors2
extends Draw {
    /**
     * Drawn by drawList as the heading of the selected tab, except for tabs of kind 2.
     */
    public String title;
    /**
     * refresh sets this to 0 in cursor mode and to -1 otherwise.
     */
    public int state;
    /**
     * drawList uses this to pick the tab icon sprites (200+kind, 260+kind with alt icons, 230+kind
     * when highlighted) and to decide which pending-content badge may blink on the tab.
     */
    public byte kind = 0;
    public int cursor = 0;

    public static int anchorX;
    public static int frameX;
    public static int width;
    public static int height;
    public static int frameY;
    /**
     * Vertical step in pixels between tab icons in drawList.
     */
    public static int rowHeight;
    /**
     * Card width used by drawItemSlot, and by placeNear when there is no item; it is set to 100 in
     * the constructor.
     */
    private int minWidth;
    private int minHeight;
    /**
     * drawX and drawY are the clamped card position written by placeNear.
     */
    public int drawX;
    public int drawY;
    public int extraValue;
    public int labelX;
    public int labelY;
    public int innerWidth;
    public int innerHeight;
    public int maxRows;
    public int gap = 0;
    public byte mode = -1;
    public boolean active = true;
    public boolean helpShown = false;
    // Frames counted while the panel is inactive
    public byte hideTimer = 0;
    /**
     * Every constructor call sets this to 15, overriding the 0 that initStatics sets.
     */
    public static byte hideDelay;
    public static int rightX;
    public static int spacing;
    /**
     * drawSideBar uses slots[0] as the 20 by 40 edge tile and slots[1] as the 9 by 3 corner piece.
     */
    public static ImageLoader2[] slots;
    public static Sprite fontSmall;
    public static Sprite fontMedium;
    public static Sprite fontLarge;
    public static Sprite fontTiny;
    public static Box cacheA;
    public static Box cacheB;
    public static Box cacheC;
    public static Box cacheD;
    public static Box cacheE;

    /**
     * Scroll counter for drawItem: the body text moves up by fadeTimer*2/3 pixels, and -1 disables
     * clipping and translation.
     */
    private static int fadeTimer;
    /**
     * Phase counter for scrolling: positive values count the wait before scrolling starts, and
     * negative values count the hold at the bottom.
     */
    private static int barTimer;
    private static int colorBg;
    private static int colorLine;
    /**
     * drawList blinks the selected tab highlight with this counter, showing it on 7 of every 16
     * counts.
     */
    public static int frameCounter;
    public static int frame2;

    static {
        // Registers the class with id 101 and sets the static defaults when the class loads.
        Static.regClass(101);
        Colors2.initStatics();
    }

    public Colors2() {
        // Help is shown only on screens at least 300 pixels tall and only when help is enabled.
        if (Screen2.height >= 300 && GameState2.helpEnabled) {
            this.helpShown = true;
        }
        Colors2.rightX = Screen2.width - 77;
        Colors2.spacing = 4;
        this.maxRows = 5;
        this.minWidth = 100;
        this.minHeight = 40;
        // The default 225 by 194 frame gives an inner area of 155 by 162, and labelX works out to
        // frameX + 112 - 77 + 10 = frameX + 45. These values read the statics as they are at
        // construction time.
        this.innerWidth = width - 70;
        this.innerHeight = height - 32;
        this.labelX = Colors2.frameX
                + Colors2.width / 2 - this.innerWidth / 2 + 10;
        this.labelY = Colors2.frameY + 32;
        Colors2.hideDelay = 15;
    }

    public void onSelect(int index) {
    }

    // Starts the hide countdown and picks the initial state.
    public void refresh() {
        this.active = false;
        // The state a subclass starts in depends on the input mode.
        if (GameState2.isCursorMode()) {
            this.state = 0;
        } else {
            this.state = -1;
        }
    }

    // Delegates to the parent.
    public void drawHud(Graphics2 graphics) {
        super.drawHud(graphics);
    }

    public void onActivate() {
    }

    // Forwards to the parent.
    public void handleKeys() {
        super.handleKeys();
    }

    // Forwards to the parent.
    public void handlePointerInput() {
        super.handlePointerInput();
    }

    // Draws an item card with this panel's default box size.
    public final void drawItemSlot(Graphics2 graphics, Item2 item, ObjectList items, int x, int y, boolean selected, Unit unit, int amount) {
        // drawItem replaces the passed size with the item's own panel size whenever the item is
        // non-null.
        Colors2.drawItem(graphics, item, items, (byte)0, x, y, this.minWidth, this.minHeight, selected, unit, amount);
    }

    /*
     * Draws an item card: the title with its markers, the effect icons and the stat lines.
     * When the lines do not fit the box they scroll, driven by the static fadeTimer/barTimer pair.
     */
    public static void drawItem(Graphics2 graphics, Item2 item, ObjectList items, byte flag, int x, int y, int boxW, int boxH, boolean detailed, Unit unit, int amount) {
        if (item != null) {
            // The visible height is panelHeight minus overflow, where overflow is the number of
            // pixels of text that must scroll. For example, 120 and 30 give a 90-pixel box.
            boxW = item.panelWidth;
            int n3 = item.panelHeight;
            int n4 = item.overflow;
            boxH = n3 - n4;
            n4 = item.overflow;
            // The card waits this many frames before scrolling starts: 40 by default, or 100 when
            // the item code is non-negative.
            byte b = 40;
            if (item.code >= 0) {
                b = 100;
            }
            if (n4 > 0) {
                // While barTimer is below the threshold and not negative, fadeTimer stays at 0.
                // After the threshold it grows by one each call, and it stays frozen while
                // barTimer is negative.
                if (barTimer >= b) {
                    fadeTimer++;
                } else if (barTimer >= 0) {
                    fadeTimer = 0;
                }
                // With overflow 30 and lineHeight 14, the limit is 37, so fadeTimer 57 (57*2/3 =
                // 38) triggers it. barTimer then jumps to -70, holding the card at the bottom.
                // Once it climbs to -10, both counters reset and scrolling restarts from the top.
                if (fadeTimer * 2 / 3 > n4 + GameState2.lineHeight / 2) {
                    if (barTimer > 0) {
                        barTimer = -70;
                    } else if (barTimer >= -10) {
                        fadeTimer = 0;
                        barTimer = 0;
                    }
                }
                barTimer++;
            } else {
                // Without overflow, -1 turns off clipping and translation for this card.
                fadeTimer = -1;
                barTimer = 0;
            }
        } else {
            fadeTimer = -1;
            barTimer = 0;
        }
        // The frame extends 2 pixels beyond the box on each side.
        Colors2.drawCardFrame(graphics, x - 2, y - 2, boxW + 4, boxH + 4, (byte)1, 6);
        // b counts the title markers and n5 shifts the title to make room. The flag alone gives
        // +4, the bound alone gives -4, and both give 0 with one marker on each side.
        byte b = 0;
        int n5 = 0;
        if (item.flagged == 1) {
            n5 = 4;
            b = 1;
        }
        if (item.bound > 0 && item.bound <= 5) {
            if (item.flagged == 1) {
                n5 = 0;
                b = 2;
            } else {
                n5 = -4;
                b = 1;
            }
        }
        if (detailed) {
            Colors2.drawTextInFont(graphics, new StringBuffer().append(item.label).append(" ").append(Strings.levelPrefix).append(".").append(item.power).toString(), x + boxW / 2 + n5, y, 2, item.subtype);
        } else if (item.compact == 1 && item.code >= 0 || item.subtype == 9) {
            Colors2.drawOutlinedText(graphics, item.label, x + boxW / 2 + n5, y, 7);
        } else {
            Colors2.drawTextInFont(graphics, item.label, x + boxW / 2 + n5, y, 2, item.subtype);
        }
        // n6 holds the title width here and is reused later as a loop index. With two markers,
        // each marker sits 8 pixels beyond a title edge; a single marker uses the 4-pixel shift.
        int n6 = 0;
        if (b > 0) {
            n6 = Font.titleFont.stringWidth(item.label);
            if (b == 2) {
                n5 = 8;
            } else {
                n5 = MathUtil.abs(n5);
            }
        }
        if (item.flagged == 1) {
            graphics.drawImage(Colors2.nodeImage, x + boxW / 2 - n6 / 2 - n5, y + 5, 3);
        }
        if (item.bound > 0 && item.bound <= 5) {
            // Bound values 1 to 5 choose a 15 by 15 row from the link strip, starting at
            // (bound-1)*15.
            graphics.drawRegion(Colors2.linkImage, 0, (item.bound - 1) * 15, 15, 15, 0, x + boxW / 2 + n6 / 2 + n5, y + 5, 3);
        }
        // n7 is the running y for the body, and n8 is the height left for the clip area.
        int n7 = y + GameState2.lineHeight;
        int n8 = boxH - GameState2.lineHeight;
        // Compact items get a glow image that takes 14 pixels from the body.
        if (item.compact == 1) {
            graphics.drawImage(Colors2.glowImage, x + boxW / 2, n7 + 4, 3);
            n7 += 14;
            n8 -= 14;
        }
        if (item.effectIds != null && item.extraRows > 0) {
            // Icons are spaced 22 pixels apart and centred. For 3 rows the offset is 22, so the
            // icons sit at the centre -22, 0 and +22. The last item.kind slots use the lower
            // 20-pixel frame of the wing image.
            int n10 = (item.extraRows - 1) * 22 / 2;
            for (n6 = 0; n6 < item.extraRows; ++n6) {
                if (n6 >= item.extraRows - item.kind) {
                    graphics.drawRegion(Colors2.wingImage, 0, 20, 20, 20, 0, x + boxW / 2 + n6 * 22 - n10, n7 + 10, 3);
                } else {
                    graphics.drawRegion(Colors2.wingImage, 0, 0, 20, 20, 0, x + boxW / 2 + n6 * 22 - n10, n7 + 10, 3);
                }
                ClanIconCache icon;
                // An effect icon is drawn over a slot only when effectIds has an entry for it and
                // that icon has loaded.
                if (item.effectIds != null && n6 <= item.effectIds.length - 1 && (icon = ClanIconCache.get(item.effectIds[n6])).loaded) {
                    icon.draw(graphics, x + boxW / 2 + n6 * 22 - n10, n7 + 10, 20);
                }
            }
            n7 += 24;
            n8 -= 22;
        }
        // While scrolling, the body is clipped to its area and shifted up. The prepare calls here
        // pair with the finish calls and resetClip after the loop.
        if (fadeTimer >= 0) {
            graphics.setClip(x, n7 - 2, boxW, n8);
            Graphics2.prepareClip();
            Graphics2.prepareTranslate();
            graphics.translate(0, -(fadeTimer * 2 / 3));
        }
        for (n6 = 0; n6 < item.effects.size(); ++n6) {
            Colors colors = (Colors)item.effects.get(n6);
            byte b2 = 0;
            // For an item with a positive code, the first line gets the sprite numbered code+400
            // and its text is indented 12 pixels.
            if (item.code > 0 && n6 == 0) {
                Sprite2 sprite = SpriteLoader.load((short)(item.code + 400), SpriteLoader.itemGroup, (short)4500);
                if (sprite != null && sprite.source != null) {
                    graphics.drawImage(sprite.source, x + 6, n7 + 5, 3);
                    b2 = 12;
                }
            }
            // For category 105 with an enhance level, the second-to-last line uses style 5 instead
            // of its own.
            if (item.category == 105 && item.enhanceLevel > 0 && n6 == item.effects.size() - 2) {
                Draw.fontByStyle(5).drawString(graphics, colors.describe(), x + b2 + 4, n7, 0);
            } else if (colors.subType >= Colors.kindFifth) {
                if (unit != null && unit.level + 100 >= colors.subType) {
                    Draw.fontByStyle(1).drawString(graphics, colors.describe(), x + b2 + 4, n7, 0);
                } else {
                    Draw.fontByStyle(colors.type).drawString(graphics, colors.describe(), x + b2 + 4, n7, 0);
                }
            } else if (colors.subType == Colors.kindSecond) {
                // This kind is centred on the box, using anchor 2 at the box centre.
                Draw.fontByStyle(colors.type).drawString(graphics, colors.describe(), x + b2 + boxW / 2, n7, 2);
            } else if (colors.subType == Colors.kindThird) {
                int plusValue = 0;
                // The shown bonus is amount when it is positive, otherwise the item's
                // enhanceLevel. For example, amount 3 appends "+3 ---".
                if (amount > 0) {
                    plusValue = amount;
                } else if (item != null) {
                    plusValue = item.enhanceLevel;
                }
                Draw.fontByStyle(colors.type).drawString(graphics, new StringBuffer().append(colors.describe()).append("+").append(plusValue).append(" ---").toString(), x + b2 + boxW / 2, n7, 2);
            } else if (colors.subType == Colors.kindFourth) {
                String statText;
                int plusVal = 0;
                if (amount > 0) {
                    plusVal = amount;
                } else if (item != null) {
                    plusVal = item.enhanceLevel;
                }
                // A negative index means the line carries ready text instead of a stat to format.
                if (colors.index < 0) {
                    statText = colors.text;
                } else {
                    statText = Item2.formatStat((short)colors.index, colors.value, plusVal, item.enhanceLevel);
                }
                Draw.fontByStyle(colors.type).drawString(graphics, statText, x + b2 + 4, n7, 0);
                // The matching line of the comparison list is drawn after the stat text. Its x is
                // the stat text's width in style 6 plus 7 pixels.
                if (items != null && n6 < items.size()) {
                    Colors compared = (Colors)items.get(n6);
                    int textEnd = Draw.fontByStyle(6).stringWidth(statText) + 7;
                    Draw.fontByStyle(compared.type).drawString(graphics, compared.text, x + textEnd, n7, 0);
                }
            } else {
                Draw.fontByStyle(colors.type).drawString(graphics, colors.describe(), x + b2 + 4, n7, 0);
            }
            // Every line advances one lineHeight, so n7 ends below the last line even when the
            // text is clipped.
            n7 += GameState2.lineHeight;
        }
        if (fadeTimer >= 0) {
            Graphics2.finishClip();
            Graphics2.finishTranslate();
            GameState2.resetClip(graphics);
        }
    }

    // Draws the top HUD box and the side frame of the panel.
    public static void drawSidePanel(Graphics2 graphics, int x, boolean remote, byte style) {
        // The alternate layout draws the compact top box at canvasWidth - 160, except on screen
        // 118. The normal layout draws the panel at the top left and the currency box at width -
        // 78.
        if (GameState2.altLayout && Config.current.screenId != 118) {
            int n1 = Screen2.canvasWidth - 160;
            int n2 = 3 + Effects.hudOffset;
            Font font = Font.hudFont;
            Format.drawCompact(graphics, n1, n2);
        } else {
            Format.drawPanel(graphics, 3, 3 + Effects.hudOffset, true, Font.hudFont);
            Colors2.drawMenu(graphics, Screen2.width - 78, 4 + Effects.hudOffset, remote);
        }
        // Style 0 draws the tiled side bar, and any other style uses the generic frame.
        if (style == 0) {
            Colors2.drawSideBar(graphics, x, Colors2.frameY, width, height);
        } else {
            Draw.drawFrame(graphics, x, Colors2.frameY, width, height, 0);
        }
    }

    /**
     * Fills the middle strip inset 9 pixels on each side, then tiles the 40-pixel edge image down
     * both sides. For h = 194, full tiles land at 0, 40, 80 and 120, and the remaining 34 pixels
     * are drawn as a partial tile at 160. The corner pieces go above the top and below the bottom
     * with four different transforms.
     */
    public static void drawSideBar(Graphics2 graphics, int x, int y, int w, int h) {
        graphics.setColor(colorLine);
        graphics.fillRect(x + 9, y, w - 18, h);
        for (int i = 0; i < h - 39; i += 40) {
            graphics.drawRegion(slots[0], 0, 0, 20, 40, 2, x, y + i, 0);
            graphics.drawImage(slots[0], x + w, y + i, 24);
        }
        if (h % 40 != 0) {
            graphics.drawRegion(slots[0], 0, 0, 20, h % 40, 2, x, y + h - h % 40, 0);
            graphics.drawRegion(slots[0], 0, 0, 20, h % 40, 0, x + w, y + h - h % 40, 24);
        }
        graphics.setColor(colorBg);
        graphics.fillRect(x + 9, y - 1, w - 18, 1);
        graphics.fillRect(x + 9, y + h, w - 18, 1);
        graphics.drawRegion(slots[1], 0, 0, 9, 3, 3, x, y - 3, 0);
        graphics.drawRegion(slots[1], 0, 0, 9, 3, 1, x + w, y - 3, 24);
        graphics.drawRegion(slots[1], 0, 0, 9, 3, 2, x, y + h, 0);
        graphics.drawRegion(slots[1], 0, 0, 9, 3, 0, x + w, y + h, 24);
    }

    // Draws the tab icons with the selected tab's title and the blinking badges.
    public static void drawList(Graphics2 graphics, int x, ObjectList items, int selected) {
        int drawY;
        x += 22;
        int n = frameY + 36;
        // Icons start 36 pixels below the frame top unless the list would pass the frame bottom by
        // more than half a row. In that case they are centred. For example, 6 rows of 30 give 216
        // > 209, so the start becomes frameY + 97 - 90 + 15.
        if (n + items.size() * rowHeight > frameY + height + Colors2.rowHeight / 2) {
            drawY = frameY + height / 2 - items.size() * Colors2.rowHeight / 2 + Colors2.rowHeight / 2;
        } else {
            drawY = n;
        }
        graphics.setColor(-2573687);
        if ((GameState2.controller.isSelectedMode())) {
            graphics.setColor(-805042);
        }
        // The title bar is three quarters of the frame width, which is 168 for width 225, and is
        // centred over the icon column.
        graphics.fillRoundRect(x + (Colors2.width - 22) / 2 - Colors2.width / 4 * 3 / 2, frameY + 7, Colors2.width / 4 * 3, 16);
        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                Colors2 tab = (Colors2)items.get(i);
                short spriteId = (short)(200 + tab.kind);
                if (GameState2.altIcons) {
                    spriteId = (short)(260 + tab.kind);
                }
                Sprite2 sprite = SpriteLoader.load(spriteId, SpriteLoader.menuGroup, (short)9000);
                if (sprite != null && sprite.source != null) {
                    graphics.drawImage(sprite.source, x, drawY + i * Colors2.rowHeight, 3);
                }
                if (selected == i) {
                    // In selected mode the highlight stays lit; otherwise it blinks.
                    if ((GameState2.controller.isSelectedMode()) || frameCounter % 16 < 7) {
                        sprite = SpriteLoader.load((short)(230 + tab.kind), SpriteLoader.menuGroup, (short)9000);
                        if (sprite != null && sprite.source != null) {
                            graphics.drawImage(sprite.source, x, drawY + i * Colors2.rowHeight, 3);
                        }
                    }
                    if (tab.kind != 2) {
                        if (GameState2.controller.isSelectedMode()) {
                            Draw.drawGlowText(graphics, tab.title, x + (Colors2.width - 22) / 2, frameY + 9, 2, 6, 5);
                        } else {
                            Font.tabFont.drawString(graphics, tab.title, x + (Colors2.width - 22) / 2, frameY + 9, 2);
                        }
                    }
                }
                // Badges blink on 8 of every 10 ticks for tabs with unread messages, news, new
                // achievements or living effects.
                if ((tab.kind == 2 && GameData.unreadCount > 0 || tab.kind == 3 && GameData.hasNews || tab.kind == 4 && Achievements.hasNew || tab.kind == 6 && Effects.aliveCount > 0) && GameState2.tick % 10 < 8) {
                    graphics.drawImage(Cursor.overlayImage, x + 10, drawY - 10 + i * Colors2.rowHeight, 3);
                }
            }
        }
    }

    // Draws the currency box; remote shows the partner's values instead of the local ones.
    public static void drawMenu(Graphics2 graphics, int x, int y, boolean remote) {
        // Rows are 13 pixels apart inside a 74 by 54 box.
        Colors2.drawCardFrame(graphics, x, y, 74, 54, (byte)1, 2);
        graphics.setColor(-8690870);
        Draw.itemSprites.drawIcon(0, x + 13, y + 7, 0, 3, graphics);
        // Remote mode shows the partner's coins and cash only when a partner exists, and it omits
        // the token and ticket rows.
        if (remote) {
            if (Effects.player.partner != null) {
                Font.statFont.drawString(graphics, Draw.formatDecimal(Effects.player.partner.coins), x + 20, y + 2, 0);
            }
        } else {
            Font.statFont.drawString(graphics, Draw.formatDecimal(GameData.coins), x + 20, y + 2, 0);
        }
        int n = y + 13;
        graphics.fillRect(x + 5, n, 64, 1);
        Draw.itemSprites.drawIcon(1, x + 13, n + 7, 0, 3, graphics);
        if (remote) {
            if (Effects.player.partner != null) {
                Font.statFont.drawString(graphics, Draw.formatDecimal(Effects.player.partner.cash), x + 20, n + 2, 0);
            }
        } else {
            Font.accentFont.drawString(graphics, Draw.formatDecimal(Effects.player.cash), x + 20, n + 2, 0);
        }
        graphics.fillRect(x + 5, n += 13, 64, 1);
        if (!remote) {
            Draw.itemSprites.drawIcon(7, x + 12, n + 7, 0, 3, graphics);
            Font.highlightFont.drawString(graphics, Draw.formatDecimal(Effects.player.tokens), x + 20, n + 2, 0);
            graphics.fillRect(x + 5, n += 13, 64, 1);
            Draw.itemSprites.drawIcon(9, x + 12, n + 7, 0, 3, graphics);
            Font.statFont.drawString(graphics, Draw.formatDecimal(Effects.player.tickets), x + 20, n + 2, 0);
        }
    }

    /**
     * Always shows the local values in four rows, with credits instead of tickets on the last row.
     */
    public static void drawMenuSimple(Graphics2 graphics, int x, int y) {
        Colors2.drawCardFrame(graphics, x, y, 74, 54, (byte)1, 2);
        graphics.setColor(-8690870);
        Draw.itemSprites.drawIcon(0, x + 13, y + 7, 0, 3, graphics);
        Font.statFont.drawString(graphics, Draw.formatDecimal(GameData.coins), x + 20, y + 2, 0);
        graphics.fillRect(x + 5, y + 13, 64, 1);
        Draw.itemSprites.drawIcon(1, x + 13, y + 7 + 13, 0, 3, graphics);
        Font.accentFont.drawString(graphics, Draw.formatDecimal(Effects.player.cash), x + 20, y + 2 + 13, 0);
        graphics.fillRect(x + 5, y + 13 + 13, 64, 1);
        Draw.itemSprites.drawIcon(7, x + 12, y + 7 + 13 + 13, 0, 3, graphics);
        Font.highlightFont.drawString(graphics, Draw.formatDecimal(Effects.player.tokens), x + 20, y + 2 + 13 + 13, 0);
        graphics.fillRect(x + 5, y + 13 + 13 + 13, 64, 1);
        Draw.itemSprites.drawIcon(8, x + 12, y + 7 + 13 + 13 + 13, 0, 3, graphics);
        Font.mutedFont.drawString(graphics, Draw.formatDecimal(Effects.player.credits), x + 20, y + 2 + 13 + 13 + 13, 0);
    }

    // Counts frames while inactive and reactivates the panel after hideDelay frames.
    public void tickHide() {
        if (!this.active) {
            if (++this.hideTimer >= Colors2.hideDelay) {
                this.active = true;
                this.onHide();
            }
        } else {
            // Resetting while active makes the next countdown start from zero, so with hideDelay
            // 15 onHide runs on the 15th call after refresh.
            this.hideTimer = 0;
        }
    }

    // Called when the countdown ends; does nothing by default.
    public void onHide() {
    }

    // Positions the panel centred on x at y, clamped to the screen.
    public final void placeNear(Item2 item, int x, int y) {
        int n = this.minWidth;
        int n2 = this.minHeight;
        if (item != null) {
            n = item.panelWidth;
            n2 = item.panelHeight - item.overflow;
        }
        this.drawX = x - n / 2;
        // The right edge stays 4 pixels inside the screen. The left clamp to 8 comes after it and
        // wins when the box is wider than the screen.
        if (this.drawX + n > Screen2.width - 4) {
            this.drawX = Screen2.width - n - 4;
        }
        if (this.drawX < 8) {
            this.drawX = 8;
        }
        this.drawY = y;
        if (this.drawY < Colors2.frameY + GameState2.margin) {
            this.drawY = Colors2.frameY + GameState2.margin;
        }
        // The bottom clamp runs last, so it overrides the top clamp when the box is taller than
        // the space available.
        if (this.drawY + n2 > Screen2.height - GameState2.margin - 8) {
            this.drawY = Screen2.height - GameState2.margin - n2 - 8;
        }
    }

    public void onReset() {
    }

    public void onEvent(short eventId, byte eventArg) {
    }

    public void onResize() {
    }

    public void onFocus() {
    }

    public Button getSubMenu() {
        return null;
    }

    public void onItems(ObjectList list) {
    }

    /**
     * Zeroes or nulls every static. This leaves fadeTimer at 0 rather than the -1 that initStatics
     * sets, and leaves the frame size at 0 until initStatics runs again.
     */
    public static void clearStatics() {
        anchorX = 0;
        frameX = 0;
        width = 0;
        height = 0;
        frameY = 0;
        rowHeight = 0;
        hideDelay = 0;
        rightX = 0;
        spacing = 0;
        slots = null;
        fontSmall = null;
        fontMedium = null;
        fontLarge = null;
        fontTiny = null;
        cacheA = null;
        cacheB = null;
        cacheC = null;
        cacheD = null;
        cacheE = null;
        fadeTimer = 0;
        barTimer = 0;
        colorBg = 0;
        colorLine = 0;
        frameCounter = 0;
        frame2 = 0;
    }

    public static void initStatics() {
        Colors2.width = 225;
        Colors2.height = 194;
        Colors2.hideDelay = 0;
        Colors2.cacheA = new Box();
        Colors2.cacheB = new Box();
        Colors2.cacheC = new Box();
        Colors2.cacheD = new Box();
        Colors2.cacheE = new Box();
        // -1 starts with scrolling off until a card with overflow is drawn.
        Colors2.fadeTimer = -1;
        Colors2.colorBg = -9809615;
        Colors2.colorLine = -399954;
        frameCounter = 0;
        frame2 = 0;
    }

}
