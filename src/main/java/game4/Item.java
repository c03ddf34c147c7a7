/*
 * Holds the stats and display data of one inventory entry, builds its tooltip and draws its icon.
 * Each tooltip method appends a SkillRef line to effects, widens tooltipWidth to fit the line and
 * recomputes tooltipHeight and overflowHeight. The draw methods get a sprite from getSprite (which
 * picks a SpriteLoader pool by kind), animate it through drawAnimated, then add grade, lock,
 * enhance-badge and gem overlays in drawExtras. Lines are formatted through the static itemTypes
 * table that loadTypes reads from a stream. The caches and levelScale are built by cinitclone when
 * the class loads and are set to null by clears. Missing texts are requested through
 * NetworkSender, with an empty string cached meanwhile.
 */
package game4;

import java.io.DataInputStream;

public class Item {

    public int quantity = 1;
    public int price;
    public int cost;
    public int level;
    public int durability;
    public int bonusValue;
    public short baseId;
    public short iconId = -1;
    public short attack;
    public short defense;
    /**
     * Count shown on the icon; drawStackCount shows it only above 1, or as stackSize/maxStack when
     * maxStack is positive.
     */
    public short stackSize = 1;
    public short minDamage;
    public short maxDamage;
    public short hp;
    public short selectedId;
    public short mp;
    public short stock;
    /**
     * When positive, the count overlay switches to the "stackSize/maxStack" form and uses the
     * alert font while stackSize is below it.
     */
    public short maxStack = 0;
    public byte sortKey = 0;
    public byte rarity;
    public byte enhanceLevel = 0;
    public byte subType;
    public byte extraRows;
    /**
     * A value of 1 draws the lock icon and adds 12 px to every stat line width.
     */
    public byte locked;
    public byte element;
    public byte slotType;
    public byte flags;
    /**
     * Only 0 to 2 draw a grade frame; the default -1 draws none.
     */
    public byte grade = -1;
    public byte largeSprite;
    public byte origin;
    /**
     * A value of 1 makes the enhance badge show enhanceLevel % 10, or 10 above 100.
     */
    public byte compactCount;
    public byte category = 0;
    /**
     * Ids that pick the gem overlay frames; even indexes are drawn at the top-left, odd ones at
     * the bottom-right.
     */
    public short[] gems;
    public short[] gemSlots;
    public String name;
    public String label = "";
    public String description;
    public String note;
    /**
     * Tooltip lines in display order; its size sets tooltipHeight and its indexes line up with the
     * lists built by compareWithEquipped.
     */
    public ObjectList effects = new ObjectList((byte) 0);
    public byte targetType;
    public byte bindType;
    public byte quality;
    public byte slot;
    /**
     * Starting size of the tooltip; addLine and addPercentLine only ever widen it, and
     * updateHeight rewrites the height.
     */
    public int tooltipWidth = 140;
    public int tooltipHeight = 40;
    public short extraId;
    public short extraAmount = 0;
    public byte tier;
    public byte kind;
    public byte state;
    /**
     * Attribute table indexed by attribute id; text is the label, level picks the formatValue
     * style and category is the default line color.
     */
    public static Command2[] itemTypes;
    public static ObjectTable itemCache;
    public static ObjectTable statCache;
    public static ObjectTable effectCache;
    public static ObjectTable descCache;
    public boolean usable = false;
    public boolean consumable = false;
    public boolean hideAmount = false;
    public boolean visible = true;
    public static TileImage sheet;
    /**
     * Built once, on the first drawAnimated call, only for strip-shaped sprites; animReady stops
     * that check from running again when the result is null.
     */
    private AnimatedSprite animation = null;
    private boolean animReady = false;
    private static BubbleAnimation badgeFont;
    public static BubbleAnimation labelFont;
    private static BubbleAnimation counterFont;
    public CountdownTimer stats = new CountdownTimer();
    public static short[] primaryIds;
    public static short[] secondaryIds;
    public boolean active = true;
    public int overflowHeight = 0;
    /**
     * Tick of the last frame change, compared with GameState.tick to time the animation.
     */
    private int lastTick = 0;
    private int frameIndex = 0;
    /**
     * Percent bonus per enhance level used by rescale; indexes 0 to 16, with the value staying at
     * 150 from level 10 on.
     */
    private static int[] levelScale;

    public Item() {
    }

    /**
     * Sets stackSize to 0, so the count overlay stays hidden unless maxStack is set.
     */
    public Item(byte kind, short iconId, short baseId, int quantity) {
        this.kind = kind;
        this.iconId = iconId;
        this.baseId = baseId;
        this.quantity = quantity;
        this.stackSize = 0;
    }

    public Item(byte kind, short iconId, short baseId) {
        this.kind = kind;
        this.iconId = iconId;
        this.baseId = baseId;
        stackSize = 0;
    }

    /**
     * The label starts as the plain name, with no enhance suffix.
     */
    public Item(byte kind, short baseId, short iconId, String name, byte targetType) {
        this.kind = kind;
        this.baseId = baseId;
        this.iconId = iconId;
        this.name = name;
        this.targetType = targetType;
        this.label = name;
    }

    /**
     * Reads statCache, so cinitclone must have run; after clears this constructor throws. For
     * example, template name "Sword" and enhanceLevel 3 give label "Sword +3".
     */
    public Item(byte kind, short baseId, short iconId, short stackSize, byte tier, byte enhanceLevel) {
        this.kind = kind;
        this.baseId = baseId;
        this.iconId = iconId;
        this.stackSize = stackSize;
        this.tier = tier;
        this.enhanceLevel = enhanceLevel;
        // The name is the template's, kept in statCache under the template id (iconId).
        Item template = (Item) statCache.get(String.valueOf(iconId));
        name = template != null ? template.name : "";
        if (enhanceLevel > 0) {
            label = new StringBuffer().append(name).append(" +").append((int) enhanceLevel).toString();
        }
        else {
            label = name;
        }
    }

    /**
     * Splits the text to fit tooltipWidth and adds one line per piece, then a quantity line unless
     * hideAmount is set and stackSize is at most 1. Empty text adds nothing, not even the quantity
     * line.
     */
    public final void appendWrappedText(final String s) {
        if (s.length() == 0) {
            return;
        }
        final String[] lines = Fonts.textFont.wrapText(s, tooltipWidth);
        for (int i = 0; i < lines.length; ++i) {
            addTextLine(lines[i], (byte)0);
        }
        if (!hideAmount || stackSize > 1) {
            addTextLine(new StringBuffer().append(Strings.quantityLabel).append(": ").append((int)stackSize).toString(), (byte)0);
        }
    }

    /**
     * Builds "<attribute text> <value>" after moving the value from origLevel to newLevel, so a
     * preview can show a stat at another enhance level.
     */
    public static String formatName(short id, int rawValue, int newLevel, int origLevel) {
        String name = new StringBuffer().append(Item.itemTypes[id].text).append(" ").toString();
        rawValue = rescale(rawValue, origLevel, newLevel);
        return new StringBuffer().append(name).append(formatValue(rawValue, Item.itemTypes[id].level)).toString();
    }

    /**
     * The width is the measured text plus 4, plus 12 when locked, 12 when bound and 16 when
     * enhanced, which leaves room for those icons. A category from 0 to 8 replaces the attribute's
     * default color; any other value, such as -1, keeps it.
     */
    public final void addLine(short id, int rawValue, byte category) {
        String name = new StringBuffer().append(Item.itemTypes[id].text).append(" ").toString();
        name = new StringBuffer().append(name).append(formatValue(rawValue, Item.itemTypes[id].level)).toString();
        int lineWidth = Fonts.measureFont.stringWidth(name) + 4;
        if (locked == 1) {
            lineWidth += 12;
        }
        if (bindType > 0) {
            lineWidth += 12;
        }
        if (enhanceLevel > 0) {
            lineWidth += 16;
        }
        if (lineWidth > tooltipWidth) {
            tooltipWidth = lineWidth;
        }
        byte color = Item.itemTypes[id].category;
        if (category >= 0 && category <= 8) {
            color = category;
        }
        effects.addElement(new SkillRef(id, rawValue, color, category));
        updateHeight();
    }

    /**
     * Same as addLine, except that the value is always formatted as a tenths percentage (type 1),
     * whatever format the attribute declares.
     */
    public final void addPercentLine(short id, int rawValue, byte category) {
        String name = new StringBuffer().append(Item.itemTypes[id].text).append(" ").toString();
        name = new StringBuffer().append(name).append(formatValue(rawValue, (byte)1)).toString();
        int lineWidth = Fonts.measureFont.stringWidth(name) + 4;
        if (locked == 1) {
            lineWidth += 12;
        }
        if (bindType > 0) {
            lineWidth += 12;
        }
        if (enhanceLevel > 0) {
            lineWidth += 16;
        }
        if (lineWidth > tooltipWidth) {
            tooltipWidth = lineWidth;
        }
        byte color = Item.itemTypes[id].category;
        if (category >= 0 && category <= 8) {
            color = category;
        }
        effects.addElement(new SkillRef(id, rawValue, color, category));
        updateHeight();
    }

    /**
     * The -1 color index leaves the color to the category argument; addColoredTextLine passes an
     * explicit index instead.
     */
    public final void addTextLine(String text, byte category) {
        effects.addElement(new SkillRef(0, text, category, (byte)(-1)));
        updateHeight();
    }

    public void addColoredTextLine(String text, byte category, byte colorIndex) {
        effects.addElement(new SkillRef(0, text, category, colorIndex));
        updateHeight();
    }

    /**
     * Inserts at the head so the line shows above those already added; the height is recomputed
     * the same way.
     */
    public final void prependTextLine(String text, byte category) {
        effects.insertFirst(new SkillRef(0, text, category, (byte)(-1)));
        updateHeight();
    }

    /**
     * Allows one row per line plus one more. For example, with 5 lines and lineHeight 12 the
     * height is 72, plus 22 if extraRows is positive and 14 if largeSprite is 1.
     */
    private void updateHeight() {
        tooltipHeight = (effects.size() + 1) * GameState.lineHeight;
        if (extraRows > 0) {
            tooltipHeight += 22;
        }
        if (largeSprite == 1) {
            tooltipHeight += 14;
        }
        // Amount by which the tooltip exceeds the visible screen area
        if (tooltipHeight > MenuPanel.height - GameState.barHeight * 3 / 2) {
            overflowHeight = tooltipHeight - (MenuPanel.height - GameState.barHeight * 3 / 2);
        }
        else {
            overflowHeight = 0;
        }
    }

    /**
     * Type 0 prints the integer, type 1 tenths as "12,5%" for 125, type 2 hundredths as "-1,50%"
     * for -150, and type 10 tenths of seconds as "3,5s" for 35. Any other type returns an empty
     * string.
     */
    public static String formatValue(int rawValue, byte type) {
        String value = "";
        if (type == 0) {
            value = new StringBuffer().append(value).append(rawValue).toString();
        }
        else if (type == 1) {
            value = new StringBuffer().append(value).append(rawValue / 10).append(",").append(MathUtil.abs(rawValue) % 10).append("%").toString();
        }
        else if (type == 2) {
            // Integer division drops the sign for values between -1 and -99, so a "-" is added by
            // hand: -5 becomes "-0,05%". Fractions below 10 get a leading zero.
            value = new StringBuffer().append(value).append((rawValue < 0 && rawValue > -100) ? "-" : "").append(rawValue / 100).append(",").append((MathUtil.abs(rawValue) % 100 < 10) ? "0" : "").append(MathUtil.abs(rawValue) % 100).append("%").toString();
        }
        else if (type == 10) {
            value = new StringBuffer().append(value).append(rawValue / 10).append(",").append(MathUtil.abs(rawValue) % 10).append("s").toString();
        }
        return value;
    }

    /**
     * Each tier is a 32 px row of the sheet (tier << 5). Nothing is drawn if that row plus size
     * would pass the sheet's height.
     */
    public final void drawTier(ScreenGraphics g, int x, int y, int size) {
        if ((tier << 5) + size <= TileImage.getTileHeight(sheet.image)) {
            g.drawRegion(Item.sheet, 0, tier << 5, size, size, 0, x, y, 3);
        }
    }

    /**
     * With no sprite, a frame of the empty-slot animation chosen by the global tick is drawn
     * instead; the extras are drawn in either case.
     */
    public void drawIcon(ScreenGraphics g, int x, int y, int size) {
        Gauge sprite = spriteForDraw();
        if (sprite == null || sprite.source == null) {
            HudRenderer.emptySlotAnim.drawFrame(GameState.tick % HudRenderer.emptySlotAnim.frameCount, x, y, 0, 3, g);
        }
        else {
            drawAnimated(g, sprite, x, y);
        }
        drawExtras(g, x, y, size, 0);
    }

    /**
     * In the maxStack branch stackSize is shown and the count argument is ignored; otherwise count
     * is drawn only when above 1.
     */
    private void drawStackCount(final ScreenGraphics g, final int x, int y, final short count) {
        if (maxStack > 0) {
            g.drawImage(HudRenderer.countBackground, x + MenuPanel.anchorX / 2 - 11, y + MenuPanel.anchorX / 2 - 6, 3);
            Fonts label = Fonts.countFont;
            if (maxStack > stackSize) {
                label = Fonts.alertFont;
            }
            label.drawString(g, new StringBuffer().append(stackSize).append("/").append(maxStack).toString(), x + MenuPanel.anchorX / 2 - 11, y + MenuPanel.anchorX / 2 - 9 - 2, 2);
        }
        else if (count > 1) {
            g.drawImage(HudRenderer.countBackground, x + MenuPanel.anchorX / 2 - 11, y + MenuPanel.anchorX / 2 - 6, 3);
            Fonts.countFont.drawString(g, String.valueOf(count), x + MenuPanel.anchorX / 2 - 11, y + MenuPanel.anchorX / 2 - 9 - 2, 2);
        }
    }

    public void drawOverlay(ScreenGraphics g, int x, int y) {
    }

    public final void drawAt(ScreenGraphics g, final int x, final int y) {
        drawStackCount(g, x, y, stackSize);
    }

    /**
     * Same as drawIcon, but enhance bubbles are drawn in mode 1.
     */
    public final void drawSelected(ScreenGraphics g, int x, int y, int size) {
        Gauge sprite = spriteForDraw();
        if (sprite == null || sprite.source == null) {
            HudRenderer.emptySlotAnim.drawFrame(GameState.tick % HudRenderer.emptySlotAnim.frameCount, x, y, 0, 3, g);
        }
        else {
            drawAnimated(g, sprite, x, y);
        }
        drawExtras(g, x, y, size, 1);
    }

    /**
     * Draws only the sprite and, when enhanced, the counterFont bubbles; the grade, lock and gem
     * overlays are skipped.
     */
    public final void drawEnhanced(ScreenGraphics g, int x, int y, int size) {
        Gauge sprite = spriteForDraw();
        if (sprite == null || sprite.source == null) {
            HudRenderer.emptySlotAnim.drawFrame(GameState.tick % HudRenderer.emptySlotAnim.frameCount, x, y, 0, 3, g);
        }
        else {
            drawAnimated(g, sprite, x, y);
        }
        if (enhanceLevel > 0) {
            Item.counterFont.drawBubbles(x, y, (int)enhanceLevel, size - 4, g, 1);
        }
    }

    public final void drawExtras(ScreenGraphics g, int x, int y, int size, int bubbleMode) {
        if (grade >= 0 && grade <= 2) {
            HudRenderer.gradeIcons.drawFrame(grade, x - size / 2 + 2, y + size / 2 - 9, 0, 0, g);
        }
        if (locked == 1) {
            g.drawImage(HudRenderer.sliderSprite, x + size / 2 - 1 - 8, y - size / 2 + 2, 0);
        }
        // With compactCount 1, level 13 shows 3 and level 105 shows 10.
        if (enhanceLevel > 0) {
            int value = (int) enhanceLevel;
            if (compactCount == 1) {
                if (enhanceLevel > 100) {
                    value = 10;
                }
                else {
                    value = enhanceLevel % 10;
                }
            }
            Item.badgeFont.drawBubbles(x, y, value, size - 4, g, bubbleMode);
        }
        if (gems != null) {
            for (int i = 0; i < gems.length; ++i) {
                // Default gem frame pair derived from the id; the ranges below replace it with a
                // cycling, fixed or range-relative index.
                int anim = (gems[i]-44)/6;
                if (gems[i] >= 324 && gems[i] <= 326) {
                    anim = GameState.tick / 5 % 6;
                }
                else if (gems[i] >= 241 && gems[i] <= 270) {
                    anim = (gems[i] - 241) / 5;
                }
                else if ((gems[i] >= 368 && gems[i] <= 373) || (gems[i] >= 362 && gems[i] <= 367) || (gems[i] >= 647 && gems[i] <= 682)) {
                    anim = 6;
                }
                // Even gems go along the top-left corner, odd gems along the bottom-right corner
                int gemX = x - size / 2 + 5 + i / 2 * 9;
                int gemY = y - size / 2 + 5;
                if (i % 2 == 1) {
                    gemX = x + size / 2 - 5 - i / 2 * 9;
                    gemY = y + size / 2 - 5;
                }
                // An index outside the animation's frames draws nothing. Each gem owns two frames,
                // (anim << 1) and the next, and the blink between them changes every 5 ticks.
                if (anim >= 0 && anim < HudRenderer.gemAnim.frameCount) {
                    if ((gems[i] >= 241 && gems[i] <= 270) || (gems[i] >= 368 && gems[i] <= 373) || (gems[i] >= 647 && gems[i] <= 682)) {
                        HudRenderer.glowingGemAnim.drawFrame((anim << 1) + GameState.tick / 5 % 2, gemX, gemY, 0, 3, g);
                    }
                    else {
                        HudRenderer.gemAnim.drawFrame((anim << 1) + GameState.tick / 5 % 2, gemX, gemY, 0, 3, g);
                    }
                }
            }
        }
    }

    /**
     * Each kind maps to its own pool and base number passed to SpriteLoader.load; any other kind
     * returns null, and callers then draw the empty-slot animation.
     */
    public final Gauge getSprite() {
        Gauge sprite = null;
        if (kind == 3) {
            sprite = SpriteLoader.load(iconId, SpriteLoader.pool3000, (short)3000);
        }
        if (kind == 7) {
            sprite = SpriteLoader.load(iconId, SpriteLoader.pool6500, (short)6500);
        }
        if (kind == 4) {
            sprite = SpriteLoader.load(iconId, SpriteLoader.pool2000, (short)2000);
        }
        if (kind == 100) {
            sprite = SpriteLoader.load(iconId, SpriteLoader.pool9000, (short)9000);
        }
        if (kind == 104) {
            sprite = SpriteLoader.load(iconId, SpriteLoader.pool4000, (short)4000);
        }
        if (kind == 105) {
            sprite = SpriteLoader.load(iconId, SpriteLoader.pool20000, (short)20000);
        }
        if (kind == 110) {
            sprite = SpriteLoader.load(iconId, SpriteLoader.pool23000, (short)23000);
        }
        return sprite;
    }

    public final void drawItem(ScreenGraphics g, int x, int y, int size, byte fontSize, short count) {
        drawItemFull(g, x, y, size, 0, fontSize, count);
    }

    public final void drawItemDefault(ScreenGraphics g, int x, int y, int size, byte fontSize) {
        drawItemFull(g, x, y, size, 0, fontSize, stackSize);
    }

    /**
     * Kind 3 shows "Lv." plus enhanceLevel in the corner instead of a count; layer is not read
     * here.
     */
    private void drawItemFull(ScreenGraphics g, int x, int y, int size, int layer, byte fontSize, short count) {
        Gauge sprite = getSprite();
        if (sprite == null || sprite.source == null) {
            HudRenderer.emptySlotAnim.drawFrame(GameState.tick % HudRenderer.emptySlotAnim.frameCount, x, y, 0, 3, g);
        }
        else {
            drawAnimated(g, sprite, x, y);
        }
        if (kind == 3) {
            HudRenderer.getFontBySize(fontSize).drawString(g, new StringBuffer().append("Lv.").append((int) enhanceLevel).toString(), x + MenuPanel.anchorX / 2 - 2, y + MenuPanel.anchorX / 2 - 9 - 2, 1);
        }
        else {
            drawStackCount(g, x, y, count);
        }
        drawExtras(g, x, y, size, 0);
    }

    public final void drawAnimated(final ScreenGraphics g, final Gauge sprite, final int x, final int y) {
        // Icon ids 210 to 239 and 319 to 324 always skip the animation and are drawn as a still
        // image.
        if ((iconId < 210 || iconId > 239) && (iconId < 319 || iconId > 324)) {
            // Sprites at least twice as tall as wide are treated as vertical frame strips
            if (!animReady && sprite != null && sprite.source != null) {
                int frameSize = TileImage.getTileWidth(sprite.source.image);
                if (TileImage.getTileHeight(sprite.source.image) / 2 >= frameSize) {
                    // Frames are squares whose side is the sprite width, so a 32x96 strip gives
                    // three frames.
                    animation = new AnimatedSprite(sprite.source, frameSize, frameSize);
                }
                animReady = true;
            }
            if (animation != null) {
                byte delay;
                // The last frame is held for more than 15 ticks and every other frame for more
                // than 3, so the loop pauses before it restarts. The absolute difference still
                // moves the frame on if the tick counter goes backwards.
                if (frameIndex >= animation.frameCount - 1) {
                    delay = 15;
                }
                else {
                    delay = 3;
                }
                if (MathUtil.abs(GameState.tick - lastTick) > delay) {
                    ++frameIndex;
                    if (frameIndex >= animation.frameCount) {
                        frameIndex = 0;
                    }
                    lastTick = GameState.tick;
                }
                animation.drawFrame((frameIndex > animation.frameCount - 1) ? 0 : frameIndex, x, y, 0, 3, g);
                return;
            }
        }
        // Reached for still icons and for sprites that are not strips; sprite.source must be
        // non-null here, which every caller checks first.
        g.drawImage(sprite.source, x, y, 3);
    }

    public void drawSized(ScreenGraphics g, int x, int y, int size, int mode) {
        drawItemDefault(g, x, y, size, (byte)5);
    }

    public Gauge spriteForDraw() {
        return getSprite();
    }

    /**
     * After a removal the index steps back, so the element that moved into the freed place is
     * tested too.
     */
    public static void removeAllOfKind(byte kind, ObjectList list) {
        for (int i = 0; i < list.size(); ++i) {
            Item item;
            if ((item = ((Item)list.elementAt(i))).kind == kind) {
                list.removeElement(item);
                --i;
            }
        }
    }

    /**
     * Returns the first item with both the kind and the base id, or null.
     */
    public static Item findByKind(byte kind, short baseId, ObjectList list) {
        for (int i = 0; i < list.size(); ++i) {
            Item item;
            if ((item = ((Item)list.elementAt(i))).kind == kind && item.baseId == baseId) {
                return item;
            }
        }
        return null;
    }

    public void onUpdate() {
    }

    /**
     * Only kind 110 gets a list, with the secondary command for tier 1 and the primary one
     * otherwise; every other kind returns null.
     */
    public ObjectList getShopItems(final byte mode) {
        if (kind == 110) {
            final ObjectList list;
            (list = new ObjectList()).addElement(((tier == 1) ? GameState.commands.secondaryCommand : GameState.commands.primaryCommand));
            return list;
        }
        return null;
    }

    public ObjectList getDefaultMenu(final byte mode) {
        final ObjectList list;
        (list = new ObjectList()).addElement(Building.sellButton);
        return list;
    }

    public ObjectList getSubItems() {
        return null;
    }

    public ObjectList getSubOptions() {
        return null;
    }

    public ObjectList getSockets() {
        return null;
    }

    /**
     * Empty when no TradeScreen is open.
     */
    public static ObjectList getBagItems() {
        final ObjectList list = new ObjectList();
        if (TradeScreen.instance != null) {
            list.addElement(TradeScreen.instance.command);
        }
        return list;
    }

    /**
     * Returns the text "null" when attr is missing or its kind is beyond the table.
     */
    public static String describeType(final Command2 attr) {
        return (attr == null || attr.kind >= Item.itemTypes.length) ? "null" : new StringBuffer().append(Item.itemTypes[attr.kind].text).append(" ").append(formatValue(attr.value, Item.itemTypes[attr.kind].level)).toString();
    }

    /**
     * A null stream only sends a data request (type 2) and leaves itemTypes as it is. Otherwise
     * the stream holds a short count, then per entry a UTF string and two bytes, passed to
     * Command2 in that order.
     */
    public static void loadTypes(DataInputStream in, final boolean saveVersion) {
        if (in == null) {
            NetworkSender.getInstance().requestData((byte)2);
        }
        else {
            try {
                Item.itemTypes = new Command2[in.readShort()];
                for (short i = 0; i < Item.itemTypes.length; ++i) {
                    final String text = in.readUTF();
                    Item.itemTypes[i] = new Command2(text, in.readByte(), in.readByte());
                }
                // The version short follows the entries and is both kept in
                // NetworkSender.attributeVersion and stored under "VerdataAttri".
                if (saveVersion) {
                    ItemPanel.storeVersion(NetworkSender.attributeVersion = in.readShort(), "VerdataAttri");
                }
                in.close();
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Sorts the given list in place and returns it. The first selection pass orders all items by
     * sortKey.
     */
    public static ObjectList sortItems(final ObjectList list) {
        final int count = list.size();
        for (int i = 0; i < count - 1; ++i) {
            int minIndex = i;
            for (int j = i + 1; j < count; ++j) {
                if (((Item)list.elementAt(j)).sortKey < ((Item)list.elementAt(minIndex)).sortKey) {
                    minIndex = j;
                }
            }
            if (minIndex != i) {
                swapItems(list, i, minIndex);
            }
        }
        // The second pass moves a later kind-4 item forward when its baseId is below that of the
        // item currently chosen. Swaps make neither pass keep the earlier order of equal items.
        for (int i = 0; i < count - 1; ++i) {
            int minIndex = i;
            for (int j = i + 1; j < count; ++j) {
                if (((Item)list.elementAt(j)).kind == 4 && ((Item)list.elementAt(j)).baseId < ((Item)list.elementAt(minIndex)).baseId) {
                    minIndex = j;
                }
            }
            if (minIndex != i) {
                swapItems(list, i, minIndex);
            }
        }
        return list;
    }

    private static void swapItems(final ObjectList list, final int first, final int second) {
        final Object held = list.elementAt(second);
        list.setElementAt(list.elementAt(first), second);
        list.setElementAt(held, first);
    }

    /**
     * Only kind 3 items that are unbound or bound to the hero's class are compared, against the
     * item equipped in the same slot. The result has one entry per tooltip line, with a blank
     * entry where no stat matches, so the differences line up with the lines.
     */
    public static ObjectList compareWithEquipped(Item item) {
        ObjectList diffs = new ObjectList();
        if (item != null && (item.bindType == Hero.current.classType || item.bindType <= 0) && item.kind == 3) {
            Item equipped;
            if ((equipped = (Item) Hero.current.equipped.get(new StringBuffer().append("").append(item.slot).toString())) != null) {
                for (int i = 0; i < item.effects.size(); i++) {
                    SkillRef line = (SkillRef) item.effects.elementAt(i);
                    boolean matched = false;
                    if (line.attributeId >= 0 && line.type == SkillRef.ATTRIBUTE) {
                        for (int j = 0; j < equipped.effects.size(); j++) {
                            SkillRef other = (SkillRef) equipped.effects.elementAt(j);
                            // Only the first equipped line with the same attribute id is used. For
                            // example, 50 against 30 with format type 0 gives "+20" in color 1,
                            // and a negative difference keeps its sign and gets color 6.
                            if (line.attributeId == other.attributeId) {
                                int diff = line.value - other.value;
                                byte color = 6;
                                String text = formatValue(diff, Item.itemTypes[line.attributeId].level);
                                if (diff >= 0) {
                                    text = new StringBuffer().append("+").append(formatValue(diff, Item.itemTypes[line.attributeId].level)).toString();
                                    color = 1;
                                }
                                diffs.addElement(new SkillRef(diff, text, color, (byte)(-1)));
                                matched = true;
                                break;
                            }
                        }
                    }
                    if (!matched) {
                        diffs.addElement(new SkillRef(0, "", (byte)0, (byte)(-1)));
                    }
                }
            }
            // Returns null when nothing is equipped in that slot or the item has no lines, so
            // callers show no comparison.
            if (diffs.size() == 0) {
                diffs = null;
            }
            return diffs;
        }
        return null;
    }

    /**
     * Like the first overload, but with no kind check, and each stat is first moved from the
     * item's enhanceLevel to targetLevel before the equipped value is subtracted.
     */
    public static ObjectList compareWithEquipped(Item item, int targetLevel) {
        ObjectList diffs = new ObjectList();
        if (item != null && (item.bindType == Hero.current.classType || item.bindType <= 0)) {
            Item equipped;
            if ((equipped = (Item) Hero.current.equipped.get(new StringBuffer().append("").append(item.slot).toString())) != null) {
                for (int i = 0; i < item.effects.size(); i++) {
                    SkillRef line = (SkillRef) item.effects.elementAt(i);
                    boolean matched = false;
                    if (line.attributeId >= 0 && line.type == SkillRef.ATTRIBUTE) {
                        for (int j = 0; j < equipped.effects.size(); j++) {
                            SkillRef other = (SkillRef) equipped.effects.elementAt(j);
                            if (line.attributeId == other.attributeId) {
                                int diff = rescale(line.value, item.enhanceLevel, targetLevel) - other.value;
                                byte color = 6;
                                String text = formatValue(diff, Item.itemTypes[line.attributeId].level);
                                if (diff >= 0) {
                                    text = new StringBuffer().append("+").append(formatValue(diff, Item.itemTypes[line.attributeId].level)).toString();
                                    color = 1;
                                }
                                diffs.addElement(new SkillRef(diff, text, color, (byte)(-1)));
                                matched = true;
                                break;
                            }
                        }
                    }
                    if (!matched) {
                        diffs.addElement(new SkillRef(0, "", (byte)0, (byte)(-1)));
                    }
                }
            }
            if (diffs.size() == 0) {
                diffs = null;
            }
            return diffs;
        }
        return null;
    }

    // Converts a value boosted for one enhance level to the value for another level
    private static int rescale(int value, int fromLevel, int toLevel) {
        if (toLevel == fromLevel) {
            return value;
        }
        int baseValue = value * 100 / (levelScale[fromLevel] + 100);
        return baseValue + baseValue * levelScale[toLevel] / 100;
    }

    public boolean canUse() {
        return false;
    }

    public void setLevel(final int level) {
        this.level = level;
        this.stats.setSeconds(level);
    }

    /**
     * On the first miss an empty placeholder is cached so the info request (type 96) goes out only
     * once. Each call that still finds empty text adds the effect to TimedEffect.instances again.
     */
    public static String getDescription(final TimedEffect timedEffect) {
        String s;
        if ((s = (String)Item.descCache.get(new StringBuffer().append("").append(timedEffect.descId).toString())) == null) {
            Item.descCache.put(new StringBuffer().append("").append(timedEffect.descId).toString(), "");
            NetworkSender.getInstance().requestInfo((byte)96, (short)timedEffect.descId);
            s = "";
        }
        if (s.length() == 0) {
            TimedEffect.instances.addElement(timedEffect);
        }
        return s;
    }

    /**
     * Returns false while the text for id n has not arrived yet, caching an empty placeholder and
     * requesting it once. Each call that returns true appends the wrapped lines to the tooltip
     * again.
     */
    public final boolean loadName(final short n) {
        if (description == null || description.length() == 0) {
            selectedId = n;
            String cached;
            if ((cached = (String) TextCache.descriptions.get(String.valueOf(n))) == null) {
                TextCache.descriptions.put(String.valueOf(n), "");
                NetworkSender.getInstance().requestText(n);
                cached = "";
            }
            description = cached;
            if (description.length() == 0) {
                return false;
            }
        }
        appendWrappedText(description);
        return true;
    }

    /**
     * Sets up the static caches, badge fonts and levelScale; the static block runs it when the
     * class loads, and it must run again after clears before anything reads statCache or
     * levelScale.
     */
    public static void cinitclone() {
        Item.itemCache = new ObjectTable();
        Item.statCache = new ObjectTable();
        Item.effectCache = new ObjectTable();
        Item.descCache = new ObjectTable();
        Item.badgeFont = new BubbleAnimation();
        Item.labelFont = new BubbleAnimation();
        Item.counterFont = new BubbleAnimation();
        Item.levelScale = new int[] { 0, 10, 20, 30, 45, 60, 75, 90, 110, 130, 150, 150, 150, 150, 150, 150, 150 };
    }

    /**
     * Sets every static table, cache, font and the sheet to null; drawing, formatting or building
     * items after this throws until cinitclone and loadTypes run again.
     */
    public static void clears() {
        Item.itemTypes = null;
        Item.itemCache = null;
        Item.statCache = null;
        Item.effectCache = null;
        Item.descCache = null;
        Item.sheet = null;
        Item.badgeFont = null;
        Item.labelFont = null;
        Item.counterFont = null;
        Item.primaryIds = null;
        Item.secondaryIds = null;
        Item.levelScale = null;
    }

    static {
        Static.regClass(51);
        cinitclone();
    }
}
