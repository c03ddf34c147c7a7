/*
 * Draws item tooltip panels, the menu's side icon list, the status boxes and the scroll-style
 * background, as a HudPanel subclass. Static layout sizes come from initStatics, which the static
 * block runs before any constructor, so the constructor can derive its inner area from slotWidth
 * and slotHeight. drawItemSlot keeps auto-scroll state in static fields, so that state is shared
 * by every slot drawn with it. Each instance tracks an opening delay through open and tickOpen,
 * and positionAt clamps a popup to the screen. Subclasses fill the empty hooks such as onOpened,
 * onSelect and onKey.
 */
package game9;

public class ItemMenu2 extends HudPanel {

    private int defaultHeight;
    private int defaultWidth;

    public int cellSize;
    /**
     * -1 means no slot is hovered.
     */
    public int hoverSlot = -1;
    public int innerWidth;
    public int innerHeight;
    public int padding = 0;
    public int margin;
    public int scrollOffset = 0;
    public int popupX;
    public int popupY;
    public  int focusState;

    public int innerX;
    public int innerY;
    public boolean ready = true;
    public byte kind = 0;
    public String label;

    public static int cellSide;
    public static int originX;
    public static int slotWidth;
    public static int slotHeight;
    public static int originY;
    public static int rowSpacing;

    /**
     * Static, so every instance shares one opening delay; the constructor sets it to 15 and
     * initStatics sets it to 0.
     */
    public static byte openDelay;
    public byte openTimer = 0;

    public boolean compact = false;

    public static int panelX;
    public static int panelY;

    public static GameImage[] frames;
    public static AnimatedSprite headerStyle;
    public static AnimatedSprite bodyStyle;
    public static AnimatedSprite footerStyle;
    public static AnimatedSprite highlightStyle;
    public static CountdownTimer slotCache;
    public static CountdownTimer nameCache;
    public static CountdownTimer goldCache;
    public static CountdownTimer iconCache;
    public static CountdownTimer effectCache;

    /**
     * Auto-scroll state shared across all drawItemSlot calls. shakeCount is the scroll step and
     * turns off clipping when negative; shakeTimer counts draw calls and is negative while paused
     * at the bottom.
     */
    private static int shakeCount;
    private static int shakeTimer;

    private static int borderColor;
    private static int fillColor;

    static {
        Static.regClass(101);
        initStatics();
    }

    public static int tickCount;
    public static int frameCounter;

    public ItemMenu2() {

        // Compact layout is chosen only on touch input with a screen at least 300 pixels tall.
        if (GameCanvas.screenHeight >= 300 && GameState.touchMode) {
            this.compact = true;
        }

        // Position at right side of screen
        this.panelX = (GameCanvas.screenWidth - 77);
        this.panelY = 4;

        this.margin = 5;
        this.defaultWidth = 100;
        this.defaultHeight = 40;

        // With the default 225 by 194 slot from initStatics, the inner area is 155 by 162.
        innerWidth = slotWidth - 70;
        innerHeight = slotHeight - 32;

        // Centres innerWidth in the slot, then moves it 10 pixels right; with originX 0 and the
        // default sizes this is 0 + 112 - 77 + 10 = 45.
        this.innerX = originX + slotWidth / 2 - innerWidth / 2 + 10;
        this.innerY = originY + 32;

        openDelay = 15;
    }

    public void onStep(int delta)
    {
    }

    /**
     * Clears ready so that tickOpen starts counting toward onOpened. In keypad mode focus starts
     * on entry 0; otherwise -1 leaves nothing focused until the pointer picks an entry.
     */
    public void open() {
        this.ready = false;

        if (GameState.isKeypadMode()) {
            this.focusState = 0;
        }
        else
        {
            this.focusState = -1;
        }
    }

    public void paint(ScreenGraphics g) {
        super.paint(g);
    }

    public void onUpdate() {
       
    }

    public void handleKeys() {
        super.handleKeys();
    }

    public void handlePointer() {
        super.handlePointer();
    }

    /**
     * Passes mode 0 and the instance's default 100 by 40 size. drawItemSlot replaces both sizes
     * with the item's own panel size whenever the item is non-null.
     */
    public final void drawItemAt(ScreenGraphics g, Item item, ObjectList enhanceList, int x, int y,
            boolean wide, Actor actor, int specialLevel) {
                drawItemSlot(g, item, enhanceList, (byte)0, x, y, this.defaultWidth, this.defaultHeight,
                        wide, actor, specialLevel);
    }

    /**
     * Draws one item tooltip from top to bottom: a background tab 2 pixels larger on each side,
     * the name line with bound and owner badges, an optional timer icon, an optional row of icon
     * slots, then one line per effect. When the effect list is taller than the panel, the list is
     * clipped and scrolled.
     */
    public static void drawItemSlot(ScreenGraphics g, Item item, ObjectList enhanceList, byte mode, int x, int y,
            int width, int height, boolean wide, Actor actor, int specialLevel) {
        String enhanceText = null;

        if (item != null) {
            // The visible height leaves out overflowHeight, the part of the effect list that only
            // appears by scrolling.
            width = item.panelWidth;
            height = (item.panelHeight - item.overflowHeight);

            int overflow = item.overflowHeight;

            // Number of draws the list rests at the top before it scrolls: 40, or 100 when the
            // item has a cacheKey.
            byte scrollEnd = 40;

            if (item.cacheKey >= 0) {
                scrollEnd = 100;
            }

            // Auto-scroll state for effect lists taller than the panel
            if (overflow > 0) {

                // While the timer is between 0 and scrollEnd the list rests at step 0. After that
                // shakeCount grows by one per draw, and the scroll offset is shakeCount*2/3
                // pixels.
                if (shakeTimer >= scrollEnd) {
                    shakeCount++;
                } else if (shakeTimer >= 0) {
                    shakeCount = 0;
                }

                // Once the offset passes the overflow plus half a line, the timer jumps to -70 to
                // rest at the bottom; a negative timer neither grows nor resets shakeCount. About
                // 60 draws later the timer reaches -10 and both values reset, which restarts the
                // cycle. For example, with overflow 20 and a line height of 14, the limit is 27,
                // first passed when shakeCount reaches 42 (offset 28).
                if (((shakeCount << 1) / 3) > overflow + (GameState.lineHeight / 2)) {
                    if (shakeTimer > 0) {
                        shakeTimer = -70;
                    } else if (shakeTimer >= -10) {
                        shakeCount = 0;
                        shakeTimer = 0;
                    }
                }

                shakeTimer++;
            } else {
                // A negative count tells the effect loop below to skip clipping and translation.
                shakeCount = -1;
                shakeTimer = 0;
            }
        } else {
            shakeCount = -1;
            shakeTimer = 0;
        }

        // Draw tab behind item
        drawTab(g,
                x - 2,
                y - 2,
                width + 4,
                height + 4,
                (byte)1, 6);

        // Shifts the name so that badges fit beside it. Bound only gives +4 with a tag on the
        // left, owner only gives -4 with a mark on the right, and both give 0 with badge mode 2.
        byte badgeMode = 0;
        int offset = 0;

        if (item.isBound == 1) {
            offset = 4;
            badgeMode = 1;
        }

        if (item.ownerId > 0 && item.ownerId <= 5) {
            if (item.isBound == 1) {
                offset = 0;
                badgeMode = 2;
            } else {
                offset = -4;
                badgeMode = 1;
            }
        }

        // Wide mode adds the currency label and sell value to the name. Items showing a timer with
        // a cacheKey, and subType 9, use shadow text instead of the subtype style.
        if (wide) {
            HudPanel.drawTextStyled(g, new StringBuffer().append(item.displayName).append(" ").append(Strings.currencyUnit)
                    .append(".").append(item.sellValue).toString(),
                    x + width / 2 + offset,
                    y,
                    2,
                    item.subType);
        } else if ((item.showTimer == 1 && (item.cacheKey >= 0)) || item.subType == 9) {
            HudPanel.drawShadowText(g, item.displayName,
                    x + width / 2 + offset,
                    y,
                    7);
        } else {
            HudPanel.drawTextStyled(g, item.displayName,
                    x + width / 2 + offset,
                    y,
                    2,
                    item.subType);
        }

        int nameWidth = 0;

        // For badges the offset becomes a gap: 8 when both badges show, otherwise 4. The tag sits
        // left of the measured name and the owner mark sits right of it.
        if (badgeMode > 0) {
            nameWidth = Fonts.defaultFont.stringWidth(item.displayName);
            if (badgeMode == 2) {
                offset = 8;
            } else {
                offset = MathUtil.abs(offset);
            }
        }

        if (item.isBound == 1) {
            g.drawImage(HudPanel.boundTag,
                    x + width / 2 - nameWidth / 2 - offset,
                    y + 5, 3);
        }

        if (item.ownerId > 0 && item.ownerId <= 5) {
            // The owner marks are a strip of 15-pixel squares, one per owner id; for example id 3
            // reads the square starting at y 30.
            g.drawRegion(HudPanel.ownerMarks,
                    0,
                    (item.ownerId - 1) * 15,
                    15,
                    15,
                    0,
                    x + width / 2 + nameWidth / 2 + offset,
                    y + 5, 3);
        }

        y += GameState.lineHeight;
        height -= GameState.lineHeight;

        // The timer icon takes 14 pixels, which are removed from the height left for effects.
        if (item.showTimer == 1) {
            g.drawImage(HudPanel.timerIcon,
                    x + width / 2,
                    y + 4, 3);
            y += 14;
            height -= 14;
        }

        if (item.iconIds != null && item.hasAnimation > 0) {

            // Centres hasAnimation slots 22 pixels apart. For 3 slots loop is 22, so they sit at
            // -22, 0 and +22 from the centre.
            int loop = (item.hasAnimation - 1) * 22 / 2;

            for (int iy = 0; iy < item.hasAnimation; ++iy) {

                // The last classMask slots use the second 20-pixel frame of iconSlotFrames; the
                // others use the first.
                if (iy >= item.hasAnimation - item.classMask) {
                    g.drawRegion(HudPanel.iconSlotFrames, 0, 20, 20, 20, 0,
                            x + width / 2 + iy * 22 - loop, y + 10, 3);
                } else {
                    g.drawRegion(HudPanel.iconSlotFrames, 0, 0, 20, 20, 0,
                            x + width / 2 + iy * 22 - loop, y + 10, 3);
                }

                // A slot gets an icon only if iconIds has an entry for it and that animation has
                // loaded.
                if (item.iconIds != null && iy <= item.iconIds.length - 1) {
                    AnimationRegistry icon = AnimationRegistry.lookup(item.iconIds[iy]);
                    if (icon.loaded) {
                        icon.draw(g, x + width / 2 + iy * 22 - loop, y + 10, 20);
                    }
                }
            }

            y += 24;
            height -= 22;
        }

        // While scrolling, the effect area is clipped to what is left of the panel and shifted up
        // by the scroll offset. The buffer is flushed and a new frame begun so that the clip
        // applies only to these lines.
        if (shakeCount >= 0) {
            g.setClip(x, y - 2, width, height);
            ScreenGraphics.flushBuffer();
            ScreenGraphics.beginFrame();
            g.translate(0, -((shakeCount << 1) / 3));
        }

        for (int idx = 0; idx < item.effects.size(); idx++) {

            SkillLabel effect = (SkillLabel) item.effects.get(idx);
            byte iconOffset = 0;
            AnimState iconAnim = null;

            // Only the first effect of an item with a positive cacheKey gets an icon (id
            // cacheKey+400); the icon pushes that line's text 12 pixels right.
            if (item.cacheKey > 0 && idx == 0 && (iconAnim = IconLoader.load((short) (item.cacheKey + 400),
                    IconLoader.itemSet, (short) 4500)) != null
                    && iconAnim.sprite != null) {
                g.drawImage(iconAnim.sprite,
                        x + 6, y + 5, 3);
                iconOffset = 12;
            }

            // For type 105 items with an enhance level, the second-to-last effect line uses style
            // 5 whatever its level.
            if (item.type == 105 && item.enhanceLevel > 0 && idx == item.effects.size() - 2) {
                HudPanel.fontForStyle(5).drawString(g, effect.describe(),
                        x + iconOffset + 4,
                        y,
                        0);
            } else if (effect.level >= SkillLabel.tierTop) {
                // Top-tier effects use style 1 when the actor's level plus 100 reaches the effect
                // level; otherwise, or with no actor, they use the effect's own style.
                if (actor != null && actor.level + 100 >= effect.level) {
                    HudPanel.fontForStyle(1).drawString(g, effect.describe(),
                            x + iconOffset + 4,
                            y,
                            0);
                } else {
                    HudPanel.fontForStyle(effect.kind).drawString(g, effect.describe(),
                            x + iconOffset + 4,
                            y,
                            0);
                }
            } else if (effect.level == SkillLabel.tierLow) {
                HudPanel.fontForStyle(effect.kind).drawString(g, effect.describe(),
                        x + iconOffset + width / 2,
                        y,
                        2);
            } else if (effect.level == SkillLabel.tierMid) {
                // The enhance number shown is specialLevel when positive, otherwise the item's
                // enhanceLevel.
                offset = 0;
                if (specialLevel > 0) {
                    offset = specialLevel;
                } else if (item != null) {
                    offset = item.enhanceLevel;
                }

                enhanceText = new StringBuffer().append(effect.describe()).append("+").append(offset).append(" ---").toString();
                HudPanel.fontForStyle(effect.kind).drawString(g, enhanceText,
                        x + iconOffset + width / 2,
                        y,
                        2);
            } else if (effect.level == SkillLabel.tierHigh) {
                offset = 0;
                if (specialLevel > 0) {
                    offset = specialLevel;
                } else if (item != null) {
                    offset = item.enhanceLevel;
                }

                // A negative index means the effect carries its own text; otherwise the text is
                // built from the index, the value and the enhance numbers.
                if (effect.index < 0) {
                    enhanceText = effect.text;
                } else {
                    enhanceText = Item.formatItemText((short) effect.index, effect.value, offset, item.enhanceLevel);
                }

                HudPanel.fontForStyle(effect.kind).drawString(g, enhanceText,
                        x + iconOffset + 4,
                        y,
                        0);

                // The effect at the same index in enhanceList is drawn after this line's text,
                // which is measured in style 6 plus 7 pixels. This x does not add iconOffset.
                if (enhanceList != null && idx < enhanceList.size()) {
                    SkillLabel extra = (SkillLabel) enhanceList.get(idx);
                    offset = HudPanel.fontForStyle(6).stringWidth(enhanceText) + 7;
                    HudPanel.fontForStyle(extra.kind).drawString(g, extra.text,
                            x + offset,
                            y,
                            0);
                }
            } else {
                HudPanel.fontForStyle(effect.kind).drawString(g, effect.describe(),
                        x + iconOffset + 4,
                        y,
                        0);
            }

            y += GameState.lineHeight;
        }

        // Closes the frame begun for scrolling and restores the clip, so that later drawing is not
        // limited to this panel.
        if (shakeCount >= 0) {
            ScreenGraphics.endFrame();
            ScreenGraphics.resetFrame();
            GameState.resetClip(g);
        }
    }

    public static void drawPanel(ScreenGraphics g, int contentX, boolean score, byte mode) {
        // The camera view is centred 160 pixels left of screen centre unless the grid menu is in
        // mode 118. Otherwise the info panel goes on the left and a status box 78 pixels from the
        // right edge.
        if (GameState.showPanel && ItemGridMenu.instance.mode != 118) {
            Camera.drawAt(g, GameCanvas.centerX - 160, 3 + WorldScreen.scrollOffset);
        } else {
            Camera.paintInfoPanel(g, 3, 3 + WorldScreen.scrollOffset, true, Fonts.smallFont);
            drawStatusBox(g, GameCanvas.screenWidth - 78, 4 + WorldScreen.scrollOffset, score);
        }

        if (mode == 0) {
            drawScrollHalf(g, contentX, originY, slotWidth, slotHeight);
        } else {
            drawFramedPanel(g, contentX, originY, slotWidth, slotHeight, 0);
        }
    }

    /**
     * Fills the middle, leaving 9 pixels at each side, then tiles the 20 by 40 side pieces down
     * both edges. The left copy is transformed and the right copy is anchored at x+width.
     */
    public static void drawScrollHalf(ScreenGraphics g, int x, int y, int width, int height) {
        g.setColor(fillColor);
        g.fillRect(x + 9, y, width - 18, height);

        // Draws only whole 40-pixel tiles. For height 194 that gives tiles at 0, 40, 80 and 120,
        // and the rest is drawn below.
        for (int yPos = 0; yPos < height - 39; yPos += 40) {
            g.drawRegion(frames[0], 0, 0, 20, 40, 0x2, x, y + yPos, 0);
            g.drawImage(frames[0], x + width, y + yPos, 24);
        }

        // The remaining height%40 rows are cut from the top of the tile; for 194 that is 34 rows
        // at y+160.
        if (height % 40 != 0) {
            g.drawRegion(frames[0], 0, 0, 20, height % 40, 0x2, x, y + height - height % 40, 0);
            g.drawRegion(frames[0], 0, 0, 20, height % 40, 0, x + width, y + height - height % 40, 24);
        }

        g.setColor(borderColor);
        g.fillRect(x + 9, y - 1, width - 18, 1);
        g.fillRect(x + 9, y + height, width - 18, 1);

        // Three-pixel caps from frames[1] close the four ends of the top and bottom border lines,
        // using a different transform at each corner.
        g.drawRegion(frames[1], 0, 0, 9, 3, 0x3, x, y - 3, 0);
        g.drawRegion(frames[1], 0, 0, 9, 3, 0x1, x + width, y - 3, 24);

        g.drawRegion(frames[1], 0, 0, 9, 3, 0x2, x, y + height, 0);
        g.drawRegion(frames[1], 0, 0, 9, 3, 0, x + width, y + height, 24);
    }

    /**
     * Draws the vertical column of menu icons, 22 pixels right of x, with a rounded header bar
     * that holds the selected entry's label.
     */
    public static void drawItemList(ScreenGraphics g, int x, ObjectList items, int index) {
        x += 22;

        int listY;

        int iconId;
        short iconKey;
        byte iconOffset;

        // The list starts 36 pixels below originY. If it would end past the slot bottom plus half
        // a row, it is centred instead. For example, with slotHeight 194, rowSpacing 30 and 6
        // items: 36+180 is more than 209, so listY becomes originY+22.
        if ((listY = originY + 36) + items.size() * rowSpacing > originY + slotHeight + rowSpacing / 2) {
            listY = originY + slotHeight / 2 - items.size() * rowSpacing / 2 + rowSpacing / 2;
        }

        g.setColor(0xFFD8BA89);

        if (Screen.isActiveState()) {
            g.setColor(0xFFF3B74E);
        }

        // The bar is three quarters of slotWidth, centred on x+(slotWidth-22)/2. With 225 it is
        // 168 wide and starts at x+17.
        g.fillRoundRect(x + (slotWidth - 22) / 2 - slotWidth / 4 * 3 / 2, originY + 7, slotWidth / 4 * 3, 16);

        if (items != null) {

            for (iconId = 0; iconId < items.size(); iconId++) {

                ItemMenu2 entry = (ItemMenu2) items.get(iconId);
                // The icon id is 200 plus the entry kind, 60 higher when alternate icons are on.
                // The loop variable iconId is the row index.
                iconKey = 200;
                iconOffset = entry.kind;

                iconKey += iconOffset;

                if (GameState.useAltIcons) {
                    iconKey += 60;
                }

                AnimState icon = IconLoader.load(iconKey, IconLoader.itemSheet, (short) 9000);

                if (icon != null && icon.sprite != null) {
                    g.drawImage(icon.sprite, x, listY + iconId * rowSpacing, 3);
                }

                if (index == iconId) {
                    // The highlight icon (230 plus kind) stays on in the active state; otherwise
                    // it blinks, showing on 7 of every 16 frames.
                    if (Screen.isActiveState() || (frameCounter % 16) < 7) {
                        iconKey = 230;
                        iconOffset = entry.kind;
                        iconKey += iconOffset;
                        icon = IconLoader.load(iconKey, IconLoader.itemSheet, (short) 9000);

                        if (icon != null && icon.sprite != null) {
                            g.drawImage(icon.sprite, x, listY + iconId * rowSpacing, 3);
                        }
                    }

                    // Kind 2 entries never write their label into the header bar.
                    if (entry.kind != 2) {

                        if (Screen.isActiveState()) {
                            HudPanel.drawOutlinedText(g, entry.label,
                                    x + (slotWidth - 22) / 2,
                                    originY + 9, 0x2, 0x6, 0x5);
                        } else {
                            Fonts.boldFont.drawString(g, entry.label,
                                    x + (slotWidth - 22) / 2,
                                    originY + 9, 2);
                        }
                    }
                }

                // An alert badge shows for kind 2 with stat points, kind 3 with its flag, kind 4
                // when that panel has loaded, and kind 6 with unread messages; it blinks, showing
                // on 8 of every 10 frames.
                if ((entry.kind == 2 && (HeroActor.statPoints > 0)
                        || entry.kind == 3 && HeroActor.unusedFlag
                        || entry.kind == 4 && ItemListPanel4.loaded
                        || entry.kind == 6 && WorldScreen.unreadCount > 0)
                        && GameState.frameCount % 10 < 8) {
                    g.drawImage(ItemMenuScreen.lockIcon, x + 10, -10 + listY + iconId * rowSpacing, 3);
                }
            }
        }
    }

    /**
     * Draws rows 13 pixels apart inside a 74 by 54 tab, separated by 64-pixel lines. Compact mode
     * shows the partner's power and level, and only when a partner exists. Otherwise it shows
     * catch-up step, gold, gems and tickets.
     */
    public static void drawStatusBox(ScreenGraphics g, int x, int y, boolean compact) {
        drawTab(g, x, y, 74, 54, (byte) 1, 0x2);

        g.setColor(0xFF7B634A);

        statIcons.drawFrame(0, x + 13, y + 7, 0, 3, g);

        if (compact) {
            if (WorldScreen.session.partner != null) {
                Fonts.valueFont.drawString(g, formatDecimal(WorldScreen.session.partner.power),
                        x + 20, y + 2, 0);
            }
        } else {
            Fonts.valueFont.drawString(g, formatDecimal(HeroActor.catchUpStep),
                    x + 20, y + 2, 0);
        }

        y += 13;

        g.fillRect(x + 5, y, 64, 1);

        statIcons.drawFrame(1, x + 13, y + 7, 0, 3, g);

        if (compact) {
            if (WorldScreen.session.partner != null) {
                Fonts.valueFont.drawString(g,
                        formatDecimal(WorldScreen.session.partner.level),
                        x + 20, y + 2, 0);
            }
        } else {
            Fonts.boldFont.drawString(g, formatDecimal(WorldScreen.session.goldCount),
                    x + 20, y + 2, 0);
        }

        y += 13;

        g.fillRect(x + 5, y, 64, 1);

        if (!compact) {
            statIcons.drawFrame(7, x + 12, y + 7, 0, 3, g);
            Fonts.smallFont.drawString(g, formatDecimal(WorldScreen.session.gemCount),
                    x + 20, y + 2, 0);
            y += 13;
            g.fillRect(x + 5, y, 64, 1);
            statIcons.drawFrame(9, x + 12, y + 7, 0, 3, g);
            Fonts.valueFont.drawString(g, formatDecimal(WorldScreen.session.ticketCount),
                    x + 20, y + 2, 0);
        }
    }

    /**
     * Always draws four rows like the full status box, but with the key count and icon frame 8 in
     * place of tickets.
     */
    public static void drawMenuBox(ScreenGraphics g, int x, int y) {
        drawTab(g, x, y, 74, 54, (byte) 1, 0x2);

        g.setColor(0xFF7B634A);

        statIcons.drawFrame(0, x + 13, y + 7, 0, 3, g);
        Fonts.valueFont.drawString(g, formatDecimal(HeroActor.catchUpStep),
                x + 20, y + 2, 0);

        y += 13;
        g.fillRect(x + 5, y, 64, 1);

        statIcons.drawFrame(1, x + 13, y + 7, 0, 3, g);
        Fonts.boldFont.drawString(g, formatDecimal(WorldScreen.session.goldCount),
                x + 20, y + 2, 0);

        y += 13;
        g.fillRect(x + 5, y, 64, 1);

        statIcons.drawFrame(7, x + 12, y + 7, 0, 3, g);
        Fonts.smallFont.drawString(g, formatDecimal(WorldScreen.session.gemCount),
                x + 20, y + 2, 0);

        y += 13;
        g.fillRect(x + 5, y, 64, 1);

        statIcons.drawFrame(8, x + 12, y + 7, 0, 3, g);
        Fonts.titleFont.drawString(g, formatDecimal(WorldScreen.session.keyCount),
                x + 20, y + 2, 0);
    }
   
    // Counts frames while not ready and fires onOpened once the delay has passed.
    public void tickOpen() {
        // The callback runs on the openDelay-th call after open; with a delay of 15 that is the
        // 15th tick. Once ready, each tick just keeps the timer at zero.
        if (!this.ready) {
            this.openTimer++;
            if (this.openTimer >= openDelay) {
                this.ready = true;
                onOpened();
                return;
            }
        } else {
            this.openTimer = 0;
        }
    }

    public void onOpened() {
    }

    /**
     * Places a popup of the item's visible size, or the default 100 by 40, centred on anchorX and
     * starting at anchorY.
     */
    public final void positionAt(Item item, int anchorX, int anchorY) {
        int width = this.defaultWidth;
        int height = this.defaultHeight;

        if (item != null) {
            width = item.panelWidth;
            height = item.panelHeight - item.overflowHeight;
        }

        this.popupX = anchorX - width / 2;

        // Clamps to 4 pixels from the right, then 8 from the left, so a panel wider than the
        // screen ends up at x 8. For example, width 100 at anchorX 220 on a 240-wide screen gives
        // 170, which is clamped to 136.
        if (this.popupX + width > GameCanvas.screenWidth - 4) {
            this.popupX = GameCanvas.screenWidth - width - 4;
        }

        if (this.popupX < 8) {
            this.popupX = 8;
        }

        this.popupY = anchorY;

        // The bottom clamp runs after the top clamp, so it takes priority for a panel taller than
        // the space between the bars.
        if (this.popupY < originY + GameState.barHeight) {
            this.popupY = originY + GameState.barHeight;
        }

        if (this.popupY + height > GameCanvas.screenHeight - GameState.barHeight - 8) {
            this.popupY = GameCanvas.screenHeight - GameState.barHeight - height - 8;
        }
    }

    public void onFinish() {
    }

    public void onSelect() {
    }

    public void onKey(short code, byte type) {  
    }

    public void onReset() {
    }

    public MapActor getTarget() {
        return null;
    }

    public void onItemsChanged(ObjectList items) {
        
    }

    /**
     * Runs from the static block before any constructor reads slotWidth or slotHeight. shakeCount
     * starts at -1 so that no scroll is active.
     */
    public static void initStatics() {
        slotWidth = 225;
        slotHeight = 194;
        openDelay = 0;
        slotCache = new CountdownTimer();
        nameCache = new CountdownTimer();
        goldCache = new CountdownTimer();
        iconCache = new CountdownTimer();
        effectCache = new CountdownTimer();
        shakeCount = -1;
        borderColor = 0xFF6A5131;
        fillColor = 0xFFF9E5AE;
        frameCounter = 0;
        tickCount = 0;
    }

    /**
     * Zeroes the layout values and drops the images and timers; initStatics must run again before
     * anything here draws or builds a panel.
     */
    public static void clearStatics() {
        cellSide = 0;
        panelX = 0;
        panelY = 0;
        originX = 0;
        slotWidth = 0;
        slotHeight = 0;
        originY = 0;
        rowSpacing = 0;
        openDelay = 0;
        frames = null;
        headerStyle = null;
        bodyStyle = null;
        footerStyle = null;
        highlightStyle = null;
        slotCache = null;
        nameCache = null;
        goldCache = null;
        iconCache = null;
        effectCache = null;
        shakeCount = 0;
        shakeTimer = 0;
        borderColor = 0;
        fillColor = 0;
        tickCount = 0;
        frameCounter = 0;
    }
}
