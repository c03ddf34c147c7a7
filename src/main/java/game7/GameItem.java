/*
 * Models one inventory or shop entry: its numeric fields, plus a list of tooltip label rows
 * (effects) whose size sets the panel height and scroll offset. It also draws the entry's icon
 * with count, rarity, equipped, bonus and effect badges. Static state is shared by every instance:
 * the itemTypes table read by loadItemTypes supplies each label's text and number format, and
 * string caches hold "" while a network request is pending. cinitclone creates the caches, badges
 * and bonus table when the class loads; clears nulls them, so cinitclone must run again before
 * those statics are used.
 */
package game7;

import java.io.DataInputStream;

public class GameItem {
    /**
     * Defaults to 1, but the category constructors leave it at the value passed or at 1; they set
     * level, not quantity.
     */
    public int quantity = 1;
    public int slot;
    public int tier;
    public int stage;
    public int stamp;
    public int variant;
    public short itemId;
    /**
     * -1 until a constructor assigns a sprite; findSprite passes it to SpriteCache, and
     * drawAnimatedSprite tests it against fixed id ranges.
     */
    public short spriteId = -1;
    public short weight;
    public short cost;
    /**
     * Starts at 1 for the no-argument constructor; the category constructors reset it to 0 or to
     * the given level. drawItemDefault shows it as the count, and addDescription prints it as the
     * quantity line.
     */
    public short level = 1;
    public short speed;
    public short power;
    public short defense;
    public short lastSelectedId;
    public short offsetX;
    public short offsetY;
    public short maxLevel = 0;
    public byte sortValue = 0;
    public byte slotType;
    public byte bonusLevel = 0;
    public byte quality;
    public byte hasSubtitle;
    public byte equipped;
    public byte tag;
    public byte cooldown;
    public byte key;
    /**
     * Only 0..2 draw a rarity frame in drawExtras, so the default -1 draws none.
     */
    public byte rarity = -1;
    public byte compact;
    public byte bonusKind;
    public byte displayMode;
    public byte special = 0;
    /**
     * Each value picks a row of the uiAnim31 or uiAnim32 badge sheet in drawExtras; even positions
     * draw top-left, odd positions bottom-right.
     */
    public short[] effectIcons;
    public short[] bonusIcons;
    public String baseName;
    public String displayName = "";
    public String description;
    public String tooltip;
    /**
     * Holds ItemLabel rows. Each add or remove through this class's methods calls updateLayout,
     * which recomputes panelHeight and scrollOffset.
     */
    public ObjectList effects = new ObjectList((byte) 0);
    public byte sourceType;
    public byte bonusTier;
    public byte flags;
    public byte templateId;
    /**
     * The starting tooltip width; addItemEntry and addItemPercentEntry only ever widen it, and
     * addDescription wraps text to it.
     */
    public int panelWidth = 140;
    public int panelHeight = 40;
    public short spacing;
    public short displayOrder = 0;
    public byte subType;
    public byte category;
    public byte ownerFlag;
    /**
     * Indexed by a label's index or a ValueEntry kind; text is the label prefix and group selects
     * the formatValue format.
     */
    public static ValueEntry[] itemTypes;
    public static ObjectTable iconCache;
    public static ObjectTable textCache;
    public static ObjectTable statCache;
    /**
     * Keys are element ids as strings; an empty value means a request was sent and no name has
     * arrived yet.
     */
    public static ObjectTable nameCache;
    public boolean dirty = false;
    public boolean selected = false;
    public boolean wrapped = false;
    public boolean enabled = true;
    public static GameImage baseSprite;
    private FrameAnimation animator = null;
    /**
     * Set only once a loaded image has been inspected, so an animator is built at most once per
     * item.
     */
    private boolean animatorLoaded = false;
    private static OrbitSpinner attackBadge;
    public static OrbitSpinner effectCache;
    private static OrbitSpinner levelBadge;
    public CountdownTimer stats = new CountdownTimer();
    public static short[] tileX;
    public static short[] tileY;
    public boolean visible = true;
    /**
     * How far the panel content overruns the visible area; 0 when it fits.
     */
    public int scrollOffset = 0;
    /**
     * The animTick at which animFrame last advanced, kept per item so items animate independently.
     */
    private int animTime = 0;
    private int animFrame = 0;
    /**
     * Percent bonus per bonus level, indexed 0..16; scaleBonus reads it for both the source level
     * and the target level.
     */
    private static int[] levelBonusTable;

    public GameItem() {
    }

    /**
     * The category constructors start level at 0 instead of the field default of 1.
     */
    public GameItem(byte category, short spriteId, short itemId, int quantity) {
        this.category = category;
        this.spriteId = spriteId;
        this.itemId = itemId;
        this.quantity = quantity;
        this.level = 0;
    }

    public GameItem(byte category, short spriteId, short itemId) {
        this.category = category;
        this.spriteId = spriteId;
        this.itemId = itemId;
        this.level = 0;
    }

    public GameItem(byte category, short itemId, short spriteId, String name, byte pos) {
        this.category = category;
        this.itemId = itemId;
        this.spriteId = spriteId;
        this.baseName = name;
        this.sourceType = pos;
        this.displayName = name;
    }

    /**
     * textCache must already hold the template under String.valueOf(spriteId), or the name falls
     * back to "".
     */
    public GameItem(byte category, short itemId, short spriteId, short level, byte subType, byte bonusLevel) {
        this.category = category;
        this.itemId = itemId;
        this.spriteId = spriteId;
        this.level = level;
        this.subType = subType;
        this.bonusLevel = bonusLevel;
        // The name is the template's, kept in textCache under the template id (spriteId).
        GameItem template = (GameItem) textCache.get(String.valueOf(spriteId));
        this.baseName = template != null ? template.baseName : "";
        // For example, baseName "Sword" with bonusLevel 3 gives "Sword +3"; zero or negative bonus
        // keeps the bare name.
        if (this.bonusLevel > 0) {
            this.displayName = this.baseName + " +" + this.bonusLevel;
        } else {
            this.displayName = this.baseName;
        }
    }

    /**
     * Wraps the text to the current panelWidth and adds one type-0 row per wrapped line, then a
     * quantity row showing level. The quantity row is skipped only when wrapped is set and level
     * is 1 or less; empty text returns before adding anything.
     */
    public final void addDescription(String text) {
        if (text.length() == 0) {
            return;
        }
        String[] lines = Fonts.wrapper.wrap(text, this.panelWidth);
        for (int i = 0; i < lines.length; i++) {
            addTextEntry(lines[i], (byte) 0);
        }
        if (!this.wrapped || this.level > 1) {
            addTextEntry(Strings.quantityLabel + ": " + this.level, (byte) 0);
        }
    }

    /**
     * min is a value at bonus level id; it is rescaled to level max before formatting. When the
     * two levels are equal, the value passes through unchanged.
     */
    public static String formatItemLabel(short index, int min, int max, int id) {
        String text = itemTypes[index].text + " ";
        min = scaleBonus(min, id, max);
        return text + formatValue(min, itemTypes[index].group);
    }

    /**
     * Measures the formatted row and reserves space for the badges drawn beside it: 12 px for
     * equipped, 12 for bonusTier, 16 for bonusLevel. For example, text 100 px wide with equipped
     * set and a bonus level gives 104+12+16 = 132, which stays under the default 140. An alignment
     * of 0..8 replaces the type's default colour; any other alignment keeps it.
     */
    public final void addItemEntry(short itemIndex, int id, byte alignment) {
        String text = itemTypes[itemIndex].text + " ";
        text += formatValue(id, itemTypes[itemIndex].group);
        int width = Fonts.plain.stringWidth(text) + 4;
        if (equipped == 1) {
            width += 12;
        }
        if (bonusTier > 0) {
            width += 12;
        }
        if (bonusLevel > 0) {
            width += 16;
        }
        if (width > panelWidth) {
            panelWidth = width;
        }
        byte color = itemTypes[itemIndex].level;
        if (alignment >= 0 && alignment <= 8) {
            color = alignment;
        }
        effects.add(new ItemLabel(itemIndex, id, color, alignment));
        updateLayout();
    }

    /**
     * Same as addItemEntry, except the value is always formatted as tenths with a percent sign,
     * whatever the type's group.
     */
    public final void addItemPercentEntry(short itemIndex, int id, byte alignment) {
        String text = itemTypes[itemIndex].text + " ";
        text += formatValue(id, (byte) 1);
        int width = Fonts.plain.stringWidth(text) + 4;
        if (equipped == 1) {
            width += 12;
        }
        if (bonusTier > 0) {
            width += 12;
        }
        if (bonusLevel > 0) {
            width += 16;
        }
        if (width > panelWidth) {
            panelWidth = width;
        }
        byte color = itemTypes[itemIndex].level;
        if (alignment >= 0 && alignment <= 8) {
            color = alignment;
        }
        effects.add(new ItemLabel(itemIndex, id, color, alignment));
        updateLayout();
    }

    /**
     * Free text rows use index 0 and alignment -1.
     */
    public final void addTextEntry(String text, byte type) {
        effects.add(new ItemLabel(0, text, type, (byte) - 1));
        updateLayout();
    }

    public void addStyledTextEntry(String text, byte type, byte align) {
        effects.add(new ItemLabel(0, text, type, align));
        updateLayout();
    }

    /**
     * Builds a fresh label with the same fields; whether a stored row is removed depends on how
     * ObjectList.removeEntry matches it.
     */
    public final void removeTextEntry(String text, byte type) {
        effects.removeEntry(new ItemLabel(0, text, type, (byte) - 1));
        updateLayout();
    }

    /**
     * One line per label plus one spare line, with 22 px more for a subtitle and 14 px more in
     * compact mode. For example, 3 rows at lineHeight 15 give 60, or 82 with a subtitle.
     */
    private void updateLayout() {
        panelHeight = (effects.size() + 1) * GameState.lineHeight;
        if (hasSubtitle > 0) {
            panelHeight += 22;
        }
        if (compact == 1) {
            panelHeight += 14;
        }
        // content taller than the visible area becomes scrollable
        if (panelHeight > ItemTooltip.panelHeight14 - GameState.margin * 3 / 2) {
            // For example, with a visible limit of 180 and a panel height of 200, scrollOffset
            // becomes 20.
            scrollOffset = panelHeight - (ItemTooltip.panelHeight14 - GameState.margin * 3 / 2);
        } else {
            scrollOffset = 0;
        }
    }

    /**
     * Format 0 is the plain integer; 1 is tenths with a comma and "%" (125 gives "12,5%"); 2 is
     * hundredths with a zero-padded fraction (5 gives "0,05%"); 10 is tenths of seconds (35 gives
     * "3,5s"). Any other format returns "".
     */
    public static String formatValue(int value, byte format) {
        String result = "";
        if (format == 0) {
            result = result + value;
        } else if (format == 1) {
            result = result + (value / 10) + "," + (MathUtil.abs(value) % 10) + "%";
        } else if (format == 2) {
            // value/100 is 0 for -1..-99, which drops the sign, so the minus is written
            // explicitly; -5 gives "-0,05%".
            result = result + (value < 0 && value > -100 ? "-" : "") + (value / 100) + "," + (MathUtil.abs(value) % 100 < 10 ? "0" : "") + (MathUtil.abs(value) % 100) + "%";
        } else if (format == 10) {
            result = result + (value / 10) + "," + (MathUtil.abs(value) % 10) + "s";
        }
        return result;
    }

    /**
     * Each subType owns a 32 px row of baseSprite; the col x col square is drawn only while the
     * row offset plus col stays within the image height.
     */
    public final void drawBaseIcon(ScreenGraphics g, int x, int y, int col) {
        int id = (subType << 5) + col;
        if (id <= GameImage.getScaledHeight(baseSprite.image)) {
            g.drawRegion(baseSprite, 0, subType << 5, col, col, 0, x, y, 3);
        }
    }

    /**
     * When the sprite or its image is missing, cycles uiAnim10 frames by the global animTick
     * instead. Overlays are then drawn with colour 0.
     */
    public void drawIcon(ScreenGraphics g, int x, int y, int col) {
        SpriteState icon = getSprite();
        if (icon == null || icon.image == null) {
            GamePanel.uiAnim10.drawFrame(GameState.animTick % GamePanel.uiAnim10.frameCount, x, y, 0, 3, g);
        } else {
            drawAnimatedSprite(g, icon, x, y);
        }
        drawExtras(g, x, y, col, 0);
    }

    /**
     * With maxLevel set, shows "level/maxLevel" and ignores value, using the highlight font while
     * below the maximum. Otherwise a count is shown only above 1, so single items carry no number.
     */
    private void drawStackCount(ScreenGraphics g, int x, int y, short value) {
        if (maxLevel > 0) {
            g.drawImage(GamePanel.uiImage24, x + ItemTooltip.baseX / 2 - 11, y + ItemTooltip.baseX / 2 - 6, 3);
            Fonts font = Fonts.normalFont;
            if (maxLevel > level) {
                font = Fonts.highlightFont;
            }
            font.draw(g, new StringBuffer().append(level).append("/").append(maxLevel).toString(), x + ItemTooltip.baseX / 2 - 11, (y + ItemTooltip.baseX / 2 - 9) - 2, 2);
        } else if (value > 1) {
            g.drawImage(GamePanel.uiImage24, x + ItemTooltip.baseX / 2 - 11, y + ItemTooltip.baseX / 2 - 6, 3);
            Fonts.normalFont.draw(g, String.valueOf(value), x + ItemTooltip.baseX / 2 - 11, (y + ItemTooltip.baseX / 2 - 9) - 2, 2);
        }
    }

    /**
     * Empty here; subclasses may override it to draw on top of the icon.
     */
    public void drawOverlay(ScreenGraphics g, int x, int y) {
    }

    public final void drawLevelBadge(ScreenGraphics g, int x, int y) {
        drawStackCount(g, x, y, level);
    }

    public final void drawSelected(ScreenGraphics g, int x, int y, int col) {
        SpriteState icon = getSprite();
        if (icon == null || icon.image == null) {
            GamePanel.uiAnim10.drawFrame(GameState.animTick % GamePanel.uiAnim10.frameCount, x, y, 0, 3, g);
        } else {
            drawAnimatedSprite(g, icon, x, y);
        }
        drawExtras(g, x, y, col, 1);
    }

    /**
     * Draws only the bonus-level orbit on top of the icon, using levelBadge, with no rarity,
     * equipped or effect badges.
     */
    public final void drawWithLevelBadge(ScreenGraphics g, int x, int y, int col) {
        SpriteState icon = getSprite();
        if (icon == null || icon.image == null) {
            GamePanel.uiAnim10.drawFrame(GameState.animTick % GamePanel.uiAnim10.frameCount, x, y, 0, 3, g);
        } else {
            drawAnimatedSprite(g, icon, x, y);
        }
        if (bonusLevel > 0) {
            levelBadge.drawOrbit(x, y, bonusLevel, col - 4, g, 1);
        }
    }

    /**
     * Draws the rarity frame, the equipped mark, the bonus orbit and the effect badges, each
     * positioned from the centre (x, y) and the cell size col.
     */
    public final void drawExtras(ScreenGraphics g, int x, int y, int col, int color) {
        if (rarity >= 0 && rarity <= 2) {
            GamePanel.animatedSprite13.drawFrame(rarity, x - col / 2 + 2, y + col / 2 - 9, 0, 0, g);
        }
        if (equipped == 1) {
            g.drawImage(GamePanel.uiImage41, x + col / 2 - 1 - 8, y - col / 2 + 2, 0);
        }
        if (bonusLevel > 0) {
            int adj = bonusLevel;
            // In displayMode 1, bonuses above 100 show as 10 and the rest show only their last
            // digit: 23 shows 3, and 10 shows 0.
            if (displayMode == 1) {
                if (bonusLevel > 100) {
                    adj = 10;
                } else {
                    adj = bonusLevel % 10;
                }
            }
            attackBadge.drawOrbit(x, y, adj, col - 4, g, color);
        }
        if (effectIcons != null) {
            for (int i = 0; i < effectIcons.length; i++) {
                // The default row is (icon-44)/6, so icon 62 maps to row 3. The ranges below
                // override it: 324..326 cycle through rows 0..5 every 5 ticks, 241..270 use
                // (icon-241)/5 (255 gives row 2), and 362..373 and 647..682 use row 6.
                int row = (effectIcons[i] - 44) / 6;
                if (effectIcons[i] >= 324 && effectIcons[i] <= 326) {
                    row = GameState.animTick / 5 % 6;
                } else if (effectIcons[i] >= 241 && effectIcons[i] <= 270) {
                    row = (effectIcons[i] - 241) / 5;
                } else if ((effectIcons[i] >= 368 && effectIcons[i] <= 373) || (effectIcons[i] >= 362 && effectIcons[i] <= 367) || (effectIcons[i] >= 647 && effectIcons[i] <= 682)) {
                    row = 6;
                }
                // even icons go to the top-left corner, odd ones to the bottom-right
                int px = x - col / 2 + 5 + (i / 2) * 9;
                int py = y - col / 2 + 5;
                if (i % 2 == 1) {
                    px = x + col / 2 - 5 - (i / 2) * 9;
                    py = y + col / 2 - 5;
                }
                // The bound uses uiAnim31's frame count even for badges drawn from uiAnim32. Each
                // row holds two frames that alternate every 5 ticks.
                if (row >= 0 && row < GamePanel.uiAnim31.frameCount) {
                    if ((effectIcons[i] >= 241 && effectIcons[i] <= 270) || (effectIcons[i] >= 368 && effectIcons[i] <= 373) || (effectIcons[i] >= 647 && effectIcons[i] <= 682)) {
                        GamePanel.uiAnim32.drawFrame((row << 1) + GameState.animTick / 5 % 2, px, py, 0, 3, g);
                    } else {
                        GamePanel.uiAnim31.drawFrame((row << 1) + GameState.animTick / 5 % 2, px, py, 0, 3, g);
                    }
                }
            }
        }
    }

    /**
     * Maps the category to a sprite sheet and a numeric argument for SpriteCache.load. Categories
     * not listed return null, and callers then draw the placeholder animation.
     */
    public final SpriteState findSprite() {
        SpriteState sprite = null;
        if (category == 3) {
            sprite = SpriteCache.load(spriteId, SpriteCache.bannerSheet, (short) 3000);
        }
        if (category == 7) {
            sprite = SpriteCache.load(spriteId, SpriteCache.iconSheet, (short) 6500);
        }
        if (category == 4) {
            sprite = SpriteCache.load(spriteId, SpriteCache.weaponSheet, (short) 2000);
        }
        if (category == 100) {
            sprite = SpriteCache.load(spriteId, SpriteCache.unitSheet, (short) 9000);
        }
        if (category == 104) {
            sprite = SpriteCache.load(spriteId, SpriteCache.towerSheet, (short) 4000);
        }
        if (category == 105) {
            sprite = SpriteCache.load(spriteId, SpriteCache.effectSheet, (short) 20000);
        }
        if (category == 110) {
            sprite = SpriteCache.load(spriteId, SpriteCache.buildingSheet, (short) 23000);
        }
        return sprite;
    }

    /**
     * Uses the caller's count; drawItemDefault below shows level as the count instead.
     */
    public final void drawItem(ScreenGraphics g, int x, int y, int col, byte style, short qty) {
        drawItemFull(g, x, y, col, 0, style, qty);
    }

    public final void drawItemDefault(ScreenGraphics g, int x, int y, int col, byte style) {
        drawItemFull(g, x, y, col, 0, style, this.level);
    }

    /**
     * Uses findSprite directly rather than the overridable getSprite. Category 3 shows "Lv." with
     * bonusLevel in place of a stack count.
     */
    private void drawItemFull(ScreenGraphics g, int x, int y, int col, int scale, byte style, short qty) {
        SpriteState spr = findSprite();
        if (spr == null || spr.image == null) {
            GamePanel.uiAnim10.drawFrame(GameState.animTick % GamePanel.uiAnim10.frameCount, x, y, 0, 3, g);
        } else {
            drawAnimatedSprite(g, spr, x, y);
        }
        if (category == 3) {
            Fonts font = GamePanel.getSmallFont(style);
            font.draw(g, new StringBuffer().append("Lv.").append(bonusLevel).toString(), (x + ItemTooltip.baseX / 2) - 2, (y + ItemTooltip.baseX / 2 - 9) - 2, 1);
        } else {
            drawStackCount(g, x, y, qty);
        }
        drawExtras(g, x, y, col, 0);
    }

    /**
     * Sprite ids 210..239 and 319..324 are always drawn as a single still image. For other ids,
     * the animator is created on the first draw that has a loaded image; until then animatorLoaded
     * stays false, so the check is retried.
     */
    public final void drawAnimatedSprite(ScreenGraphics g, SpriteState sprite, int x, int y) {
        if ((spriteId < 210 || spriteId > 239) && (spriteId < 319 || spriteId > 324)) {
            if (!animatorLoaded && sprite != null && sprite.image != null) {
                int sw = GameImage.getScaledWidth(sprite.image.image);
                // a sheet at least twice as tall as wide is cut into square frames
                if (GameImage.getScaledHeight(sprite.image.image) / 2 >= sw) {
                    // Frames are square with sides equal to the sheet width; a 32x96 sheet
                    // qualifies because 96/2 = 48 >= 32.
                    animator = new FrameAnimation(sprite.image, sw, sw);
                }
                animatorLoaded = true;
            }
            if (animator != null) {
                // the last frame is held longer than the others
                byte scanFrame;
                if (animFrame >= animator.frameCount - 1) {
                    scanFrame = 15;
                } else {
                    scanFrame = 3;
                }
                // A frame advances after more than 3 ticks, or more than 15 on the last frame. abs
                // lets it still advance if animTick moves backwards.
                if (MathUtil.abs(GameState.animTick - animTime) > scanFrame) {
                    animFrame++;
                    if (animFrame >= animator.frameCount) {
                        animFrame = 0;
                    }
                    animTime = GameState.animTick;
                }
                // Guards against animFrame lying past the end of the sheet.
                animator.drawFrame(animFrame > animator.frameCount - 1 ? 0 : animFrame, x, y, 0, 3, g);
                return;
            }
        }
        // Reached for the fixed-image id ranges, or when no animator was built; callers pass a
        // sprite whose image is loaded.
        g.drawImage(sprite.image, x, y, 3);
    }

    /**
     * Ignores effect and draws the default item view with small-font style 5.
     */
    public void drawScaled(ScreenGraphics g, int x, int y, int col, int effect) {
        drawItemDefault(g, x, y, col, (byte) 5);
    }

    /**
     * Hook for subclasses; drawIcon, drawSelected and drawWithLevelBadge go through it.
     */
    public SpriteState getSprite() {
        return findSprite();
    }

    /**
     * Removes every item of the given category in place; i is stepped back after each removal so
     * the element shifted into slot i is still checked.
     */
    public static void removeByType(byte type, ObjectList list) {
        for (int i = 0; i < list.size(); i++) {
            GameItem item = (GameItem) list.get(i);
            if (item.category == type) {
                list.remove(item);
                i--;
            }
        }
    }

    /**
     * Returns the first item matching both category and id, or null.
     */
    public static GameItem findByTypeAndId(byte type, short id, ObjectList list) {
        for (int i = 0; i < list.size(); i++) {
            GameItem item = (GameItem) list.get(i);
            if (item.category == type && item.itemId == id) {
                return item;
            }
        }
        return null;
    }

    public void update() {
    }

    /**
     * Only category 110 yields a list: subType 1 takes the player's shopList and any other subType
     * takes sellList. Other categories return null.
     */
    public ObjectList buildShopList(byte action) {
        if (category != 110) {
            return null;
        }
        ObjectList result = new ObjectList();
        if (subType == 1) {
            result.add(GameState.player.shopList);
        } else {
            result.add(GameState.player.sellList);
        }
        return result;
    }

    public ObjectList buildSellList(byte type) {
        ObjectList result = new ObjectList();
        result.add(CommandMenu.altButton);
        return result;
    }

    public ObjectList getSubItems() {
        return null;
    }

    public ObjectList getExtraItems() {
        return null;
    }

    public ObjectList getBonusItems() {
        return null;
    }

    public static ObjectList buildInventory() {
        ObjectList result = new ObjectList();
        if (TradePanel.instance16 != null) {
            result.add(TradePanel.instance16.items);
        }
        return result;
    }

    /**
     * A null entry or an out-of-table kind yields the literal text "null" instead of throwing.
     */
    public static String formatItemType(ValueEntry entry) {
        if (entry == null || entry.kind >= itemTypes.length) {
            return "null";
        }
        return itemTypes[entry.kind].text + " " + formatValue(entry.value, itemTypes[entry.kind].group);
    }

    /**
     * A null stream asks the server for the table (request 2) and returns. The stream holds a
     * short count, then for each entry a UTF text, a value byte and a group byte; when packaged, a
     * trailing short version is stored and applied.
     */
    public static void loadItemTypes(DataInputStream stream, boolean packaged) {
        if (stream == null) {
            Network.getInstance().sendRequest((byte) 2);
            return;
        }
        try {
            short count = stream.readShort();
            itemTypes = new ValueEntry[count];
            for (int i = 0; i < count; i++) {
                String text = stream.readUTF();
                byte value = stream.readByte();
                byte group = stream.readByte();
                itemTypes[i] = new ValueEntry(text, value, group);
            }
            if (packaged) {
                Network.version = stream.readShort();
                ItemPanel.applyVersion(Network.version, "VerdataAttri");
            }
            stream.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Sorts in place with two selection passes and returns the same list. The first pass orders by
     * sortValue ascending. In the second pass, only category-4 items can be pulled forward, and
     * only when their itemId is below that of the item currently chosen for the position, so this
     * pass can reorder the first pass's result.
     */
    public static ObjectList sortItems(ObjectList list) {
        int n = list.size();
        for (int i = 0; i < n - 1; i++) {
            int minIdx = i;
            for (int j = i + 1; j < n; j++) {
                if (((GameItem) list.get(j)).sortValue < ((GameItem) list.get(minIdx)).sortValue) {
                    minIdx = j;
                }
            }
            if (minIdx != i) {
                swapItems(list, i, minIdx);
            }
        }
        for (int i2 = 0; i2 < n - 1; i2++) {
            int minIdx2 = i2;
            for (int j2 = i2 + 1; j2 < n; j2++) {
                if (((GameItem) list.get(j2)).category == 4 && ((GameItem) list.get(j2)).itemId < ((GameItem) list.get(minIdx2)).itemId) {
                    minIdx2 = j2;
                }
            }
            if (minIdx2 != i2) {
                swapItems(list, i2, minIdx2);
            }
        }
        return list;
    }

    /**
     * ObjectList.set takes the value first and the index second.
     */
    private static void swapItems(ObjectList list, int i, int j) {
        Object tmp = list.get(j);
        list.set(list.get(i), j);
        list.set(tmp, i);
    }

    /**
     * Returns null for a null item, for a positive bonusTier that differs from the player's tier,
     * and for any category other than 3. Each top-quality row is compared with the template row of
     * the same index: 150 against 120 gives "+30" with alignment 1, and negative differences get
     * alignment 6. Other rows get an empty placeholder so the diff lines up row by row with
     * effects.
     */
    public static ObjectList buildDiffList(GameItem item) {
        ObjectList diff = new ObjectList();
        if (item == null || (item.bonusTier != GameScreen.player.playerTier && item.bonusTier > 0)) {
            return null;
        }
        if (item.category != 3) {
            return null;
        }
        GameItem template = (GameItem) GameScreen.player.itemTable.get("" + item.templateId);
        if (template != null) {
            for (int i = 0; i < item.effects.size(); i++) {
                ItemLabel label = (ItemLabel) item.effects.get(i);
                boolean matched = false;
                if (label.index >= 0 && label.grade == ItemLabel.qualityTop) {
                    for (int j = 0; j < template.effects.size(); j++) {
                        ItemLabel base = (ItemLabel) template.effects.get(j);
                        if (label.index == base.index) {
                            matched = true;
                            int value = label.id - base.id;
                            byte alignment = 6;
                            String text = formatValue(value, itemTypes[label.index].group);
                            if (value >= 0) {
                                text = "+" + formatValue(value, itemTypes[label.index].group);
                                alignment = 1;
                            }
                            diff.add(new ItemLabel(value, text, alignment, (byte) - 1));
                            break;
                        }
                    }
                }
                if (!matched) {
                    diff.add(new ItemLabel(0, "", (byte) 0, (byte) - 1));
                }
            }
        }
        // No template or no effects leaves the list empty, and callers receive null.
        if (diff.size() == 0) {
            diff = null;
        }
        return diff;
    }

    /**
     * Like buildDiffList but without the category check; each item value is first rescaled from
     * the item's bonusLevel to level before the template value is subtracted.
     */
    public static ObjectList buildDiffListAtLevel(GameItem item, int level) {
        ObjectList diff = new ObjectList();
        if (item == null || (item.bonusTier != GameScreen.player.playerTier && item.bonusTier > 0)) {
            return null;
        }
        GameItem template = (GameItem) GameScreen.player.itemTable.get("" + item.templateId);
        if (template != null) {
            for (int i = 0; i < item.effects.size(); i++) {
                ItemLabel label = (ItemLabel) item.effects.get(i);
                boolean matched = false;
                if (label.index >= 0 && label.grade == ItemLabel.qualityTop) {
                    for (int j = 0; j < template.effects.size(); j++) {
                        ItemLabel base = (ItemLabel) template.effects.get(j);
                        if (label.index == base.index) {
                            matched = true;
                            int value = scaleBonus(label.id, item.bonusLevel, level) - base.id;
                            byte alignment = 6;
                            String text = formatValue(value, itemTypes[label.index].group);
                            if (value >= 0) {
                                text = "+" + formatValue(value, itemTypes[label.index].group);
                                alignment = 1;
                            }
                            diff.add(new ItemLabel(value, text, alignment, (byte) - 1));
                            break;
                        }
                    }
                }
                if (!matched) {
                    diff.add(new ItemLabel(0, "", (byte) 0, (byte) - 1));
                }
            }
        }
        if (diff.size() == 0) {
            diff = null;
        }
        return diff;
    }

    // converts a value from one bonus level to another via the percentage table
    private static int scaleBonus(int id, int max, int realSpeed) {
        if (realSpeed == max) {
            return id;
        }
        id = (id * 100) / (levelBonusTable[max] + 100);
        return id + (id * levelBonusTable[realSpeed]) / 100;
    }

    /**
     * Default for the base class; subclasses may override it.
     */
    public boolean isEquippable() {
        return false;
    }

    /**
     * Keeps the countdown timer in step with the stage value.
     */
    public void setStage(int id) {
        stage = id;
        stats.setSeconds(id);
    }

    /**
     * On a miss, stores "" and sends command 96 once, so later calls do not resend it. While the
     * name is still "", each call asks TimedSlot.cache to fetch the element and returns "".
     */
    public static String lookupName(TimedSlot element) {
        String cached = (String) nameCache.get(new StringBuffer().append("").append(element.id).toString());
        if (cached == null) {
            nameCache.put(new StringBuffer().append("").append(element.id).toString(), "");
            Network.getInstance().sendCommand((byte) 96, (short) element.id);
            cached = "";
        }
        if (cached.length() == 0) {
            TimedSlot.cache.fetch(element);
        }
        return cached;
    }

    /**
     * When no description is set, looks it up by shortId; a miss stores "" and requests it once,
     * and the method returns false until text arrives. Each call that returns true appends the
     * description rows again through addDescription.
     */
    public final boolean loadDescription(short shortId) {
        if (description == null || description.length() == 0) {
            lastSelectedId = shortId;
            shortId = lastSelectedId;
            String cached = (String) AnimationRegistry.cache.get(String.valueOf(shortId));
            if (cached == null) {
                AnimationRegistry.cache.put(String.valueOf(shortId), "");
                Network.getInstance().requestIcon(shortId);
                cached = "";
            }
            description = cached;
            if (description.length() == 0) {
                return false;
            }
        }
        addDescription(description);
        return true;
    }

    /**
     * Creates the shared caches, the three badge spinners and the bonus table; the table reaches
     * 150% at level 10 and stays there through level 16.
     */
    public static void cinitclone() {
        iconCache = new ObjectTable();
        textCache = new ObjectTable();
        statCache = new ObjectTable();
        nameCache = new ObjectTable();
        attackBadge = new OrbitSpinner();
        effectCache = new OrbitSpinner();
        levelBadge = new OrbitSpinner();
        levelBonusTable = new int[]{0, 10, 20, 30, 45, 60, 75, 90, 110, 130, 150, 150, 150, 150, 150, 150, 150};
    }

    /**
     * Nulls every shared static; cinitclone must run again before any method that uses them.
     */
    public static void clears() {
        itemTypes = null;
        iconCache = null;
        textCache = null;
        statCache = null;
        nameCache = null;
        baseSprite = null;
        attackBadge = null;
        effectCache = null;
        levelBadge = null;
        tileX = null;
        tileY = null;
        levelBonusTable = null;
    }

    static {
        Static.regClass(51);
        // Runs when the class loads, so the statics exist before any instance or helper uses them.
        cinitclone();
    }
}
