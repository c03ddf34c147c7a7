/*
 * Models one inventory entry as a tooltip panel and an icon cell. The constructors set identity
 * fields (kind, primaryId, secondaryId, count, bonus). The add and remove methods edit the effects
 * list of MenuItem rows, and each then calls updateLayout so panelHeight and scrollOffset follow
 * the row count. Shared static state is created by cinitclone from the static initializer and
 * nulled by clears: the caches, the spinner renderers and levelBonus. typeTable comes only from
 * loadTypes, so it must run before any method that indexes typeTable. The draw methods pick a
 * picture by kind, draw it animated or as a placeholder, then draw badges, the bonus spinner and
 * effect icons on top.
 */
package game.ui;

import java.io.DataInputStream;

public class ItemCard {
    public int stack;
    public short secondaryId;
    public ObjectList effects;
    public short primaryId;
    /**
     * Indexed by the type id held in each effect entry; describeType, addEntry, buildDiff and
     * describeTypeEntry read its label, flags and subType, and loadTypes replaces the whole array.
     */
    public static ItemRecord[] typeTable;
    public String description;
    public String tooltip;
    public int panelWidth;
    public int panelHeight;
    /**
     * These caches are keyed by the decimal string of an id, for example "" + secondaryId; the
     * six-argument constructor reads nameCache and getLabel reads and writes textCache.
     */
    public static ObjectMap idCache;
    public static ObjectMap nameCache;
    public static ObjectMap descCache;
    public static ObjectMap textCache;
    public short sortKey;
    public boolean selected;
    public boolean hovered;
    public boolean compact;
    public boolean visible;
    public static SpriteImage sheet;
    /**
     * Built lazily by drawAnimated from the first picture it is given; animReady records that the
     * attempt was made, even when the sheet was too short to animate, so the check is not
     * repeated.
     */
    private Sprite animation;
    private boolean animReady;
    private static SpinnerEffect badgeRenderer;
    public static SpinnerEffect overlayRenderer;
    private static SpinnerEffect bonusRenderer;
    public byte sortGroup;
    public CountdownTimer cursor;
    public byte kind;
    public static short[] idList;
    public static short[] valueList;
    public boolean enabled;
    public int hitPoints;
    public short shift;
    public int scrollOffset;
    /**
     * lastTick and frameIndex drive drawAnimated: the frame advances once enough GameState ticks
     * have passed since lastTick.
     */
    private int lastTick;
    private int frameIndex;
    public short sourceX;
    public short sourceY;
    public byte bonus;
    public byte row;
    public byte charges;
    public byte rarity;
    public byte rank;
    public byte level;
    public byte mode;
    public byte groupId;
    public short power;
    public byte locked;
    public short cellSize;
    public byte lockedSlots;
    public String name;
    public byte badge;
    public short pendingId;
    public int flags;
    public int price;
    public int duration;
    public byte compact2;
    public short range;
    public byte displayMode;
    public String displayName;
    public short count;
    public short maxCount;
    public byte stage;
    public byte tier;
    public short height;
    public short weight;
    public byte marked;
    public int slotIndex;
    public byte extraHeight;
    public byte order;
    public byte stance;
    public short[] iconIds;
    public short[] auxIds;
    /**
     * Bonus percent per level index 0 to 16, filled by cinitclone; scaleLevel indexes it directly,
     * so level arguments must stay in that range.
     */
    private static int[] levelBonus;
    
    /**
     * Defaults shared by every constructor: count 1, badge -1 (drawOverlays draws a badge only for
     * 0 to 2) and a 140 by 40 panel that addEntry and updateLayout later grow.
     */
    public ItemCard() {
        this.stack = 1;
        this.secondaryId = -1;
        this.effects = new ObjectList((byte)0);
        this.panelWidth = 140;
        this.panelHeight = 40;
        this.selected = false;
        this.hovered = false;
        this.compact = false;
        this.visible = true;
        this.animation = null;
        this.animReady = false;
        this.cursor = new CountdownTimer();
        this.enabled = true;
        this.shift = 0;
        this.lastTick = 0;
        this.frameIndex = 0;
        this.count = 1;
        this.maxCount = 0;
        this.order = 0;
        this.bonus = 0;
        this.badge = -1;
        this.stance = 0;
        this.displayName = "";
    }
    
    /**
     * Repeats the defaults, then sets kind and both ids from the arguments and resets count from
     * the default 1 to 0.
     */
    public ItemCard(final byte streamType, final short secondaryId, final short primaryId, final int stack) {
        this.stack = 1;
        this.secondaryId = -1;
        this.effects = new ObjectList((byte)0);
        this.panelWidth = 140;
        this.panelHeight = 40;
        this.selected = false;
        this.hovered = false;
        this.compact = false;
        this.visible = true;
        this.animation = null;
        this.animReady = false;
        this.cursor = new CountdownTimer();
        this.enabled = true;
        this.shift = 0;
        this.lastTick = 0;
        this.frameIndex = 0;
        this.count = 1;
        this.maxCount = 0;
        this.order = 0;
        this.bonus = 0;
        this.badge = -1;
        this.stance = 0;
        this.displayName = "";
        this.kind = streamType;
        this.secondaryId = secondaryId;
        this.primaryId = primaryId;
        this.stack = stack;
        this.count = 0;
    }
    
    /**
     * Same as the four-argument constructor, except that stack keeps its default of 1.
     */
    public ItemCard(final byte streamType, final short secondaryId, final short primaryId) {
        this.stack = 1;
        this.secondaryId = -1;
        this.effects = new ObjectList((byte)0);
        this.panelWidth = 140;
        this.panelHeight = 40;
        this.selected = false;
        this.hovered = false;
        this.compact = false;
        this.visible = true;
        this.animation = null;
        this.animReady = false;
        this.cursor = new CountdownTimer();
        this.enabled = true;
        this.shift = 0;
        this.lastTick = 0;
        this.frameIndex = 0;
        this.count = 1;
        this.maxCount = 0;
        this.order = 0;
        this.bonus = 0;
        this.badge = -1;
        this.stance = 0;
        this.displayName = "";
        this.kind = streamType;
        this.secondaryId = secondaryId;
        this.primaryId = primaryId;
        this.count = 0;
    }
    
    /**
     * displayName starts as the given name with no bonus suffix; count keeps the default 1.
     */
    public ItemCard(final byte streamType, final short primaryId, final short secondaryId, final String name, final byte rarity) {
        this.stack = 1;
        this.secondaryId = -1;
        this.effects = new ObjectList((byte)0);
        this.panelWidth = 140;
        this.panelHeight = 40;
        this.selected = false;
        this.hovered = false;
        this.compact = false;
        this.visible = true;
        this.animation = null;
        this.animReady = false;
        this.cursor = new CountdownTimer();
        this.enabled = true;
        this.shift = 0;
        this.lastTick = 0;
        this.frameIndex = 0;
        this.count = 1;
        this.maxCount = 0;
        this.order = 0;
        this.bonus = 0;
        this.badge = -1;
        this.stance = 0;
        this.displayName = "";
        this.kind = streamType;
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.name = name;
        this.rarity = rarity;
        this.displayName = name;
    }
    
    /**
     * The sortGroup argument is stored in row, which selects the strip drawRow draws and, for kind
     * 110, the item buildEquipList returns.
     */
    public ItemCard(final byte streamType, final short primaryId, final short secondaryId, final short count, final byte sortGroup, final byte bonus) {
        this.stack = 1;
        this.secondaryId = -1;
        this.effects = new ObjectList((byte)0);
        this.panelWidth = 140;
        this.panelHeight = 40;
        this.selected = false;
        this.hovered = false;
        this.compact = false;
        this.visible = true;
        this.animation = null;
        this.animReady = false;
        this.cursor = new CountdownTimer();
        this.enabled = true;
        this.shift = 0;
        this.lastTick = 0;
        this.frameIndex = 0;
        this.count = 1;
        this.maxCount = 0;
        this.order = 0;
        this.bonus = 0;
        this.badge = -1;
        this.stance = 0;
        this.displayName = "";
        this.kind = streamType;
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.count = count;
        this.row = sortGroup;
        this.bonus = bonus;
        // The name is the template's, kept in nameCache under the template id (secondaryId).
        final ItemCard template = (ItemCard)ItemCard.nameCache.get("" + secondaryId);
        this.name = (template != null) ? template.name : "";
        // A positive bonus is shown after the name, for example name "Sword" with bonus 3 gives
        // "Sword +3"; with no cached template the name is "" and the result is " +3".
        if (this.bonus > 0) {
            this.displayName = this.name + " +" + this.bonus;
        }
        else {
            this.displayName = this.name;
        }
    }
    
    /**
     * Empty text returns at once, so neither wrapped lines nor the count line are added. Otherwise
     * the text is wrapped to the current panelWidth and each line becomes a row. A count row
     * follows unless the card is compact and holds one item or fewer. Every row triggers
     * updateLayout.
     */
    public final void appendWrappedText(final String text) {
        if (text.length() == 0) {
            return;
        }
        final String[] lines = Fonts.wrapper.wrap(text, this.panelWidth);
        for (int i = 0; i < lines.length; ++i) {
            this.addLine(lines[i], (byte)0);
        }
        if (!this.compact || this.count > 1) {
            this.addLine(Strings.countLabel + ": " + this.count, (byte)0);
        }
    }
    
    /**
     * Rescales the value n2 from level index n4 to level index n3 through scaleLevel, then reuses
     * n3 to hold the type's format flags. For example, value 110 moved from level 1 (bonus 10) to
     * level 0 becomes 110*100/110 = 100, and with flags 0 the text is the label followed by "
     * 100".
     */
    public static String describeType(final short n, int n2, int n3, final int n4) {
        String string = ItemCard.typeTable[n].label + " ";
        n2 = scaleLevel(n2, n4, n3);
        n3 = ItemCard.typeTable[n].flags;
        string += formatValue(n2, (byte)n3);
        return string;
    }
    
    /**
     * The panel width only grows: the label text width plus 4, plus 12 when marked, 12 when level
     * is positive and 16 when a bonus is shown, to leave room for those overlays. A style b from 0
     * to 8 replaces the type's own subType; any other b keeps it.
     */
    public final void addEntry(final short n, final int n2, final byte b) {
        String label = ItemCard.typeTable[n].label + " ";
        label += formatValue(n2, ItemCard.typeTable[n].flags);
        int panelWidth = Fonts.body.measure(label) + 4;
        if (this.marked == 1) {
            panelWidth += 12;
        }
        if (this.level > 0) {
            panelWidth += 12;
        }
        if (this.bonus > 0) {
            panelWidth += 16;
        }
        if (panelWidth > this.panelWidth) {
            this.panelWidth = panelWidth;
        }
        byte b2 = ItemCard.typeTable[n].subType;
        if (b >= 0 && b <= 8) {
            b2 = b;
        }
        this.effects.add(new MenuItem(n, n2, b2, b));
        this.updateLayout();
    }
    
    /**
     * Same as addEntry, but the value is always formatted as tenths of a percent (format 1),
     * whatever flags the type table holds for n.
     */
    public final void addPercentEntry(final short n, final int n2, final byte b) {
        String label = ItemCard.typeTable[n].label + " ";
        label += formatValue(n2, (byte)1);
        int panelWidth = Fonts.body.measure(label) + 4;
        if (this.marked == 1) {
            panelWidth += 12;
        }
        if (this.level > 0) {
            panelWidth += 12;
        }
        if (this.bonus > 0) {
            panelWidth += 16;
        }
        if (panelWidth > this.panelWidth) {
            this.panelWidth = panelWidth;
        }
        byte b2 = ItemCard.typeTable[n].subType;
        if (b >= 0 && b <= 8) {
            b2 = b;
        }
        this.effects.add(new MenuItem(n, n2, b2, b));
        this.updateLayout();
    }
    
    /**
     * A plain text row: the first MenuItem argument is 0 and the last is -1, the shape removeLine
     * rebuilds to find the row again.
     */
    public final void addLine(final String s, final byte b) {
        this.effects.add(new MenuItem(0, s, b, (byte)(-1)));
        this.updateLayout();
    }
    
    /**
     * Like addLine, but the caller supplies the last MenuItem byte instead of -1; it is not final,
     * so subclasses may override it.
     */
    public void addTypedLine(final String s, final byte b, final byte b2) {
        this.effects.add(new MenuItem(0, s, b, b2));
        this.updateLayout();
    }
    
    /**
     * Removes by building a MenuItem in the same shape addLine uses, so only rows added with the
     * same text and style b can match.
     */
    public final void removeLine(final String s, final byte b) {
        this.effects.removeEntry(new MenuItem(0, s, b, (byte)(-1)));
        this.updateLayout();
    }
    
    // Recomputes the panel height and how far it overflows the visible area.
    private void updateLayout() {
        // One line per effect plus one for the title; for example, 5 effects at a line height of
        // 12 give 72, then 22 more for extraHeight and 14 more for compact2.
        this.panelHeight = (this.effects.size() + 1) * GameState.lineHeight;
        if (this.extraHeight > 0) {
            this.panelHeight += 22;
        }
        if (this.compact2 == 1) {
            this.panelHeight += 14;
        }
        // The visible limit is InventoryPanel.panelHeight minus one and a half margins (margin*3/2
        // is evaluated first). With 300 and a margin of 20 the limit is 270, so a 290-high panel
        // gets scrollOffset 20.
        if (this.panelHeight > InventoryPanel.panelHeight - GameState.margin * 3 / 2) {
            this.scrollOffset = this.panelHeight - (InventoryPanel.panelHeight - GameState.margin * 3 / 2);
        }
        else {
            this.scrollOffset = 0;
        }
    }
    
    /**
     * Format codes: 0 prints the integer; 1 prints tenths as a percent (125 gives "12,5%"); 2
     * prints hundredths with a zero-padded fraction (1205 gives "12,05%"); 10 prints tenths of
     * seconds (35 gives "3,5s"). Any other code returns "". A comma separates the fraction.
     */
    public static String formatValue(final int n, final byte b) {
        String string = "";
        if (b == 0) {
            string += n;
        }
        else if (b == 1) {
            string = string + n / 10 + "," + MathUtil.abs(n) % 10 + "%";
        }
        else if (b == 2) {
            string = string + n / 100 + "," + (MathUtil.abs(n) % 100 < 10 ? "0" : "") + MathUtil.abs(n) % 100 + "%";
        }
        else if (b == 10) {
            string = string + n / 10 + "," + MathUtil.abs(n) % 10 + "s";
        }
        return string;
    }
    
    public final void drawRow(final DrawContext drawContext, final int n, final int n2, final int n3) {
        // Sheet strips are 32 pixels apart (row << 5); a square of size n3 is drawn from x 0 only
        // when its bottom, row*32 + n3, fits inside the sheet's scaled height.
        if ((this.row << 5) + n3 <= SpriteImage.scaledHeight(ItemCard.sheet.image)) {
            drawContext.drawRegion(ItemCard.sheet, 0, this.row << 5, n3, n3, 0, n, n2, 3);
        }
    }
    
    /**
     * Uses the overridable getPicture. Without a picture it draws the placeholder sprite, stepping
     * one frame per GameState tick modulo its frame count. The overlays get 0 as their last
     * argument, while drawBase passes 1.
     */
    public void draw(final DrawContext drawContext, final int n, final int n2, final int n3) {
        final FrameCursor picture;
        if ((picture = this.getPicture()) != null && picture.sheet != null) {
            this.drawAnimated(drawContext, picture, n, n2);
        }
        else {
            UiFrames.placeholderSprite.drawFrame(GameState.tick % UiFrames.placeholderSprite.frameCount, n, n2, 0, 3, drawContext);
        }
        this.drawOverlays(drawContext, n, n2, n3, 0);
    }
    
    /**
     * With maxCount set it shows "count/maxCount", in the highlight font while count is below the
     * maximum. Otherwise the number n3 is shown only when above 1, so single items get no number.
     * Positions are offset from the cell centre by half of InventoryPanel.rowCount.
     */
    private void drawLevelBadge(final DrawContext drawContext, final int n, final int n2, final short n3) {
        if (this.maxCount > 0) {
            drawContext.drawImage(UiFrames.countBackground, n + InventoryPanel.rowCount / 2 - 11, n2 + InventoryPanel.rowCount / 2 - 6, 3);
            Fonts fonts = Fonts.plain;
            if (this.maxCount > this.count) {
                fonts = Fonts.highlight;
            }
            fonts.draw(drawContext, String.valueOf(this.count) + "/" + this.maxCount, n + InventoryPanel.rowCount / 2 - 11, n2 + InventoryPanel.rowCount / 2 - 9 - 2, 2);
        }
        else if (n3 > 1) {
            drawContext.drawImage(UiFrames.countBackground, n + InventoryPanel.rowCount / 2 - 11, n2 + InventoryPanel.rowCount / 2 - 6, 3);
            Fonts.plain.draw(drawContext, String.valueOf(n3), n + InventoryPanel.rowCount / 2 - 11, n2 + InventoryPanel.rowCount / 2 - 9 - 2, 2);
        }
    }
    
    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void drawExtra(final DrawContext drawContext, final int n, final int n2) {
    }
    
    /**
     * Draws only the count badge, using this card's count.
     */
    public final void drawAt(final DrawContext drawContext, final int n, final int n2) {
        this.drawLevelBadge(drawContext, n, n2, this.count);
    }
    
    public final void drawBase(final DrawContext drawContext, final int n, final int n2, final int n3) {
        final FrameCursor picture;
        if ((picture = this.getPicture()) != null && picture.sheet != null) {
            this.drawAnimated(drawContext, picture, n, n2);
        }
        else {
            UiFrames.placeholderSprite.drawFrame(GameState.tick % UiFrames.placeholderSprite.frameCount, n, n2, 0, 3, drawContext);
        }
        this.drawOverlays(drawContext, n, n2, n3, 1);
    }
    
    /**
     * Unlike draw and drawBase, it draws no badge, mark or effect icons, only the bonus spinner
     * through bonusRenderer, sized four pixels under the cell.
     */
    public final void drawWithBonus(final DrawContext drawContext, final int n, final int n2, final int n3) {
        final FrameCursor picture;
        if ((picture = this.getPicture()) != null && picture.sheet != null) {
            this.drawAnimated(drawContext, picture, n, n2);
        }
        else {
            UiFrames.placeholderSprite.drawFrame(GameState.tick % UiFrames.placeholderSprite.frameCount, n, n2, 0, 3, drawContext);
        }
        if (this.bonus > 0) {
            ItemCard.bonusRenderer.drawSpinner(n, n2, this.bonus, n3 - 4, drawContext, 1);
        }
    }
    
    public final void drawOverlays(final DrawContext drawContext, final int n, final int n2, final int n3, final int n4) {
        // Badge frames 0 to 2 go in the lower-left corner; the default -1 draws none.
        if (this.badge >= 0 && this.badge <= 2) {
            UiFrames.badgeSprite.drawFrame(this.badge, n - n3 / 2 + 2, n2 + n3 / 2 - 9, 0, 0, drawContext);
        }
        if (this.marked == 1) {
            drawContext.drawImage(UiFrames.markIcon, n + n3 / 2 - 1 - 8, n2 - n3 / 2 + 2, 0);
        }
        if (this.bonus > 0) {
            int bonus = this.bonus;
            // In display mode 1 only the last digit of the bonus is spun, for example 23 shows 3,
            // and any bonus above 100 (101 to 127 for a byte) shows 10.
            if (this.displayMode == 1) {
                if (this.bonus > 100) {
                    bonus = 10;
                }
                else {
                    bonus = this.bonus % 10;
                }
            }
            ItemCard.badgeRenderer.drawSpinner(n, n2, bonus, n3 - 4, drawContext, n4);
        }
        if (this.iconIds != null) {
            for (int i = 0; i < this.iconIds.length; ++i) {
                // Each icon id maps to a frame group. The default is (id - 44) / 6, so id 56 gives
                // group 2. Ids 324 to 326 cycle through groups 0 to 5, one step every 5 ticks. Ids
                // 241 to 270 give (id - 241) / 5, that is 0 to 5. The three listed ranges give
                // group 6.
                int n5 = (this.iconIds[i] - 44) / 6;
                if (this.iconIds[i] >= 324 && this.iconIds[i] <= 326) {
                    n5 = GameState.tick / 5 % 6;
                }
                else if (this.iconIds[i] >= 241 && this.iconIds[i] <= 270) {
                    n5 = (this.iconIds[i] - 241) / 5;
                }
                else if ((this.iconIds[i] >= 368 && this.iconIds[i] <= 373) || (this.iconIds[i] >= 362 && this.iconIds[i] <= 367) || (this.iconIds[i] >= 647 && this.iconIds[i] <= 682)) {
                    n5 = 6;
                }
                // Icons alternate between the top-left and bottom-right corners.
                int n6 = n - n3 / 2 + 5 + i / 2 * 9;
                int n7 = n2 - n3 / 2 + 5;
                if (i % 2 == 1) {
                    n6 = n + n3 / 2 - 5 - i / 2 * 9;
                    n7 = n2 + n3 / 2 - 5;
                }
                // The group bound is checked against effectSprite's frame count for both sprites.
                // Each group holds two frames that alternate every 5 ticks, so frame = 2*group +
                // (tick/5)%2. Ids 362 to 367 get group 6 but, not being in this test's ranges, use
                // effectSprite.
                if (n5 >= 0 && n5 < UiFrames.effectSprite.frameCount) {
                    if ((this.iconIds[i] >= 241 && this.iconIds[i] <= 270) || (this.iconIds[i] >= 368 && this.iconIds[i] <= 373) || (this.iconIds[i] >= 647 && this.iconIds[i] <= 682)) {
                        UiFrames.specialEffectSprite.drawFrame((n5 << 1) + GameState.tick / 5 % 2, n6, n7, 0, 3, drawContext);
                    }
                    else {
                        UiFrames.effectSprite.drawFrame((n5 << 1) + GameState.tick / 5 % 2, n6, n7, 0, 3, drawContext);
                    }
                }
            }
        }
    }
    
    /**
     * Only kinds 3, 4, 7, 100, 104, 105 and 110 select a sheet, each with its own constant passed
     * to ItemIcons.load. Every other kind returns null, which makes the callers draw the
     * placeholder sprite.
     */
    public final FrameCursor findPicture() {
        FrameCursor pictureHull;
        if (this.kind == 3) {
            pictureHull = ItemIcons.load(this.secondaryId, ItemIcons.cardSheet, (short)3000);
        }
        else {
            pictureHull = null;
        }
        if (this.kind == 7) {
            pictureHull = ItemIcons.load(this.secondaryId, ItemIcons.potionSheet, (short)6500);
        }
        if (this.kind == 4) {
            pictureHull = ItemIcons.load(this.secondaryId, ItemIcons.scrollSheet, (short)2000);
        }
        if (this.kind == 100) {
            pictureHull = ItemIcons.load(this.secondaryId, ItemIcons.weaponSheet, (short)9000);
        }
        if (this.kind == 104) {
            pictureHull = ItemIcons.load(this.secondaryId, ItemIcons.armorSheet, (short)4000);
        }
        if (this.kind == 105) {
            pictureHull = ItemIcons.load(this.secondaryId, ItemIcons.ringSheet, (short)20000);
        }
        if (this.kind == 110) {
            pictureHull = ItemIcons.load(this.secondaryId, ItemIcons.relicSheet, (short)23000);
        }
        return pictureHull;
    }
    
    /**
     * Draws with an explicit count n4, where drawCardDefault uses the card's own count.
     */
    public final void drawCard(final DrawContext drawContext, final int n, final int n2, final int n3, final byte b, final short n4) {
        this.drawCardFull(drawContext, n, n2, n3, 0, b, n4);
    }
    
    public final void drawCardDefault(final DrawContext drawContext, final int n, final int n2, final int n3, final byte b) {
        this.drawCardFull(drawContext, n, n2, n3, 0, b, this.count);
    }
    
    /**
     * Calls findPicture directly rather than getPicture, so a subclass override of getPicture does
     * not change this path. Kind 3 shows "Lv." followed by the bonus, in the font chosen by style
     * b, in place of the count badge.
     */
    private void drawCardFull(final DrawContext drawContext, final int n, final int n2, final int n3, final int n4, final byte b, final short n5) {
        final FrameCursor picture;
        if ((picture = this.findPicture()) != null && picture.sheet != null) {
            this.drawAnimated(drawContext, picture, n, n2);
        }
        else {
            UiFrames.placeholderSprite.drawFrame(GameState.tick % UiFrames.placeholderSprite.frameCount, n, n2, 0, 3, drawContext);
        }
        if (this.kind == 3) {
            UiFrames.fontForStyle(b).draw(drawContext, "Lv." + this.bonus, n + InventoryPanel.rowCount / 2 - 2, n2 + InventoryPanel.rowCount / 2 - 9 - 2, 1);
        }
        else {
            this.drawLevelBadge(drawContext, n, n2, n5);
        }
        this.drawOverlays(drawContext, n, n2, n3, 0);
    }
    
    // Sheets at least twice as tall as wide are played as square frames; the last frame is held longer.
    public final void drawAnimated(final DrawContext drawContext, final FrameCursor frameCursor, final int n, final int n2) {
        // Pictures whose secondaryId is in 210 to 239 or 319 to 324 are always drawn as one still
        // image.
        if ((this.secondaryId >= 210 && this.secondaryId <= 239) || (this.secondaryId >= 319 && this.secondaryId <= 324)) {
            drawContext.drawImage(frameCursor.sheet, n, n2, 3);
            return;
        }
        if (!this.animReady && frameCursor != null && frameCursor.sheet != null) {
            final int scaledWidth = SpriteImage.scaledWidth(frameCursor.sheet.image);
            // A sheet whose height is at least twice its width becomes square frames: for example,
            // 32 by 128 gives a Sprite of 32 by 32 frames.
            if (SpriteImage.scaledHeight(frameCursor.sheet.image) / 2 >= scaledWidth) {
                this.animation = new Sprite(frameCursor.sheet, scaledWidth, scaledWidth);
            }
            this.animReady = true;
        }
        if (this.animation != null) {
            byte b;
            // A frame waits more than 3 ticks, and the last frame more than 15, before advancing.
            // Taking the absolute tick difference means a tick counter that moves backwards still
            // triggers an advance.
            if (this.frameIndex >= this.animation.frameCount - 1) {
                b = 15;
            }
            else {
                b = 3;
            }
            if (MathUtil.abs(GameState.tick - this.lastTick) > b) {
                ++this.frameIndex;
                if (this.frameIndex >= this.animation.frameCount) {
                    this.frameIndex = 0;
                }
                this.lastTick = GameState.tick;
            }
            // The index is checked again so that a frame beyond the sheet's count is drawn as
            // frame 0.
            this.animation.drawFrame((this.frameIndex > this.animation.frameCount - 1) ? 0 : this.frameIndex, n, n2, 0, 3, drawContext);
        }
        else {
            drawContext.drawImage(frameCursor.sheet, n, n2, 3);
        }
    }
    
    /**
     * Ignores n4 and always draws through drawCardDefault with style 5; subclasses may override
     * it.
     */
    public void drawScaled(final DrawContext drawContext, final int n, final int n2, final int n3, final int n4) {
        this.drawCardDefault(drawContext, n, n2, n3, (byte)5);
    }
    
    /**
     * Overridable picture lookup used by draw, drawBase and drawWithBonus; by default it is
     * findPicture.
     */
    public FrameCursor getPicture() {
        return this.findPicture();
    }
    
    /**
     * After a removal i is stepped back, so the entry that moved into slot i is tested too. For
     * example, kinds [3, 3, 4] with b = 3 leave [4].
     */
    public static void removeByKind(final byte b, final ObjectList list) {
        for (int i = 0; i < list.size(); ++i) {
            final ItemCard itemCard;
            if ((itemCard = (ItemCard)list.get(i)).kind == b) {
                list.remove(itemCard);
                --i;
            }
        }
    }
    
    /**
     * Returns the first card matching both kind and primaryId in list order, or null when there is
     * none.
     */
    public static ItemCard findByKindAndId(final byte b, final short n, final ObjectList list) {
        for (int i = 0; i < list.size(); ++i) {
            final ItemCard itemCard;
            if ((itemCard = (ItemCard)list.get(i)).kind == b && itemCard.primaryId == n) {
                return itemCard;
            }
        }
        return null;
    }
    
    public void onTick() {
    }
    
    /**
     * Only kind 110 yields a one-element list: the inventory's lootItem when row is 1, otherwise
     * its fallbackItem. Other kinds return null.
     */
    public ObjectList buildEquipList(final byte b) {
        if (this.kind == 110) {
            final ObjectList list = new ObjectList();
            if (this.row == 1) {
                list.add(GameState.inventory.lootItem);
            }
            else {
                list.add(GameState.inventory.fallbackItem);
            }
            return list;
        }
        return null;
    }
    
    /**
     * By default offers a single entry, Building.demolishButton.
     */
    public ObjectList buildSkillList(final byte b) {
        final ObjectList list;
        (list = new ObjectList()).add(Building.demolishButton);
        return list;
    }
    
    public ObjectList getSubItems() {
        return null;
    }
    
    public ObjectList getRequirements() {
        return null;
    }
    
    public ObjectList getExtras() {
        return null;
    }
    
    /**
     * The list is empty when no trade window is active; otherwise it holds that window's items as
     * one element.
     */
    public static ObjectList buildPlayerList() {
        final ObjectList list = new ObjectList();
        if (TradeWindow.activeWindow != null) {
            list.add(TradeWindow.activeWindow.items);
        }
        return list;
    }
    
    /**
     * Returns the literal text "null" when the record is null or its type lies beyond the table.
     */
    public static String describeTypeEntry(final ItemRecord itemRecord) {
        return (itemRecord != null && itemRecord.type < ItemCard.typeTable.length) ? (ItemCard.typeTable[itemRecord.type].label + " " + formatValue(itemRecord.amount, ItemCard.typeTable[itemRecord.type].flags)) : "null";
    }
    
    /**
     * The stream holds a short count, then for each entry a UTF label and two bytes passed to
     * ItemRecord. When b is set, one more short follows; it is stored as NetworkClient.verdataId
     * and passed to CommandHub.show. A null stream reports code 2 to the network client. Any
     * exception ends the method silently, leaving unread table slots null.
     */
    public static void loadTypes(final DataInputStream dataInputStream, final boolean b) {
        if (dataInputStream == null) {
            NetworkClient.getInstance().notify((byte)2);
            return;
        }
        try {
            final int short1 = dataInputStream.readShort();
            ItemCard.typeTable = new ItemRecord[short1];
            for (int i = 0; i < short1; ++i) {
                ItemCard.typeTable[i] = new ItemRecord(dataInputStream.readUTF(), dataInputStream.readByte(), dataInputStream.readByte());
            }
            if (b) {
                final short short2;
                NetworkClient.verdataId = (short2 = dataInputStream.readShort());
                CommandHub.show(short2, "VerdataAttri");
            }
            dataInputStream.close();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Sorts in place and returns the same list, using two selection-sort passes. The first orders
     * cards by ascending order. The second, at each position, swaps in the later kind-4 card with
     * the lowest primaryId when that id is below the current card's, whatever the current card's
     * kind. This can move kind-4 cards ahead of cards with a lower order.
     */
    public static ObjectList sortCards(final ObjectList list) {
        final int size = list.size();
        for (int i = 0; i < size - 1; ++i) {
            int n = i;
            for (int j = i + 1; j < size; ++j) {
                if (((ItemCard)list.get(j)).order < ((ItemCard)list.get(n)).order) {
                    n = j;
                }
            }
            if (n != i) {
                swapEntries(list, i, n);
            }
        }
        for (int k = 0; k < size - 1; ++k) {
            int n2 = k;
            for (int l = k + 1; l < size; ++l) {
                if (((ItemCard)list.get(l)).kind == 4 && ((ItemCard)list.get(l)).primaryId < ((ItemCard)list.get(n2)).primaryId) {
                    n2 = l;
                }
            }
            if (n2 != k) {
                swapEntries(list, k, n2);
            }
        }
        return list;
    }
    
    /**
     * ObjectList.set takes the value first and the index second, as both calls here show.
     */
    private static void swapEntries(final ObjectList list, final int n, final int n2) {
        final Object entry = list.get(n2);
        list.set(list.get(n), n2);
        list.set(entry, n);
    }
    
    /**
     * Returns null unless the card is kind 3, its level is zero, negative or equal to the player's
     * maxLevel, and the player owns a card with the same groupId. Each effect produces exactly one
     * row, so the result lines up with effects row for row. Effects without a match in the
     * player's card get an empty placeholder row.
     */
    public static ObjectList buildDiff(final ItemCard itemCard) {
        final ObjectList list = new ObjectList();
        if (itemCard == null || (itemCard.level != WorldScene.player.maxLevel && itemCard.level > 0) || itemCard.kind != 3) {
            return null;
        }
        final ItemCard itemCard2;
        if ((itemCard2 = (ItemCard)WorldScene.player.cardsById.get("" + itemCard.groupId)) == null) {
            return null;
        }
        for (int i = 0; i < itemCard.effects.size(); ++i) {
            final MenuItem menuItem = (MenuItem)itemCard.effects.get(i);
            boolean b = false;
            if (menuItem.index >= 0 && menuItem.rank == MenuItem.codeFourth) {
                for (int j = 0; j < itemCard2.effects.size(); ++j) {
                    final MenuItem menuItem2 = (MenuItem)itemCard2.effects.get(j);
                    if (menuItem.index == menuItem2.index) {
                        // A difference of zero or more gets "+" and style 1, a negative one style
                        // 6; for example 150 against 120 with format 1 gives "+3,0%".
                        final int n = menuItem.id - menuItem2.id;
                        byte b2 = 6;
                        String formatValue = formatValue(n, ItemCard.typeTable[menuItem.index].flags);
                        if (n >= 0) {
                            formatValue = "+" + formatValue(n, ItemCard.typeTable[menuItem.index].flags);
                            b2 = 1;
                        }
                        list.add(new MenuItem(n, formatValue, b2, (byte)(-1)));
                        b = true;
                        break;
                    }
                }
            }
            if (!b) {
                list.add(new MenuItem(0, "", (byte)0, (byte)(-1)));
            }
        }
        // Only a card with no effects at all leaves the list empty.
        if (list.size() == 0) {
            return null;
        }
        return list;
    }
    
    /**
     * Like buildDiff but with no kind check. Before subtracting, each value is rescaled from level
     * index bonus to level index n. For example, 110 at bonus 1 rescaled to level 3 is 100 then
     * 130, and against 120 it shows "+10" with format 0.
     */
    public static ObjectList buildDiffAt(final ItemCard itemCard, final int n) {
        final ObjectList list = new ObjectList();
        if (itemCard == null || (itemCard.level != WorldScene.player.maxLevel && itemCard.level > 0)) {
            return null;
        }
        final ItemCard itemCard2;
        if ((itemCard2 = (ItemCard)WorldScene.player.cardsById.get("" + itemCard.groupId)) == null) {
            return null;
        }
        for (int i = 0; i < itemCard.effects.size(); ++i) {
            final MenuItem menuItem = (MenuItem)itemCard.effects.get(i);
            boolean b = false;
            if (menuItem.index >= 0 && menuItem.rank == MenuItem.codeFourth) {
                for (int j = 0; j < itemCard2.effects.size(); ++j) {
                    final MenuItem menuItem2 = (MenuItem)itemCard2.effects.get(j);
                    if (menuItem.index == menuItem2.index) {
                        final int n2 = scaleLevel(menuItem.id, itemCard.bonus, n) - menuItem2.id;
                        byte b2 = 6;
                        String formatValue = formatValue(n2, ItemCard.typeTable[menuItem.index].flags);
                        if (n2 >= 0) {
                            formatValue = "+" + formatValue(n2, ItemCard.typeTable[menuItem.index].flags);
                            b2 = 1;
                        }
                        list.add(new MenuItem(n2, formatValue, b2, (byte)(-1)));
                        b = true;
                        break;
                    }
                }
            }
            if (!b) {
                list.add(new MenuItem(0, "", (byte)0, (byte)(-1)));
            }
        }
        if (list.size() == 0) {
            return null;
        }
        return list;
    }
    
    // Converts a value from the bonus percentage of one level to that of another.
    private static int scaleLevel(final int n, final int n2, final int n3) {
        if (n3 == n2) {
            return n;
        }
        // Dividing out the source bonus first truncates. For example, n = 120 from level 2 (20) to
        // level 4 (45) gives 120*100/120 = 100, then 100 + 100*45/100 = 145.
        final int n4 = n * 100 / (ItemCard.levelBonus[n2] + 100);
        return n4 + n4 * ItemCard.levelBonus[n3] / 100;
    }
    
    public boolean canEquip() {
        return false;
    }
    
    /**
     * The same number is also passed to the cursor timer through setSeconds.
     */
    public void setIndex(final int n) {
        this.slotIndex = n;
        this.cursor.setSeconds(n);
    }
    
    /**
     * On a cache miss it stores "" as a pending marker and sends request 96 with the building id,
     * so each id is requested only once. While the text is still empty, the building is added to
     * TimedBuilding.instances and "" is returned.
     */
    public static String getLabel(final TimedBuilding timedBuilding) {
        String string;
        if ((string = (String)ItemCard.textCache.get("" + timedBuilding.id)) == null) {
            ItemCard.textCache.put("" + timedBuilding.id, "");
            NetworkClient.getInstance().request((byte)96, (short)timedBuilding.id);
            string = "";
        }
        if (string.length() == 0) {
            TimedBuilding.instances.add(timedBuilding);
        }
        return string;
    }
    
    /**
     * When no description is held yet, it is looked up in ClanIconCache.cache under id n. On a
     * miss "" is stored and the name is requested once, and false is returned without adding rows.
     * Each call that returns true appends the wrapped text and count row to effects again.
     */
    public final boolean loadDescription(final short n) {
        if (this.description == null || this.description.length() == 0) {
            this.pendingId = n;
            String stringEntry;
            if ((stringEntry = (String)ClanIconCache.cache.get(String.valueOf(this.pendingId))) == null) {
                ClanIconCache.cache.put(String.valueOf(this.pendingId), "");
                NetworkClient.getInstance().requestName(this.pendingId);
                stringEntry = "";
            }
            this.description = stringEntry;
            if (this.description.length() == 0) {
                return false;
            }
        }
        this.appendWrappedText(this.description);
        return true;
    }
    
    /**
     * Creates the caches and spinner renderers and the 17-entry levelBonus table, which stays at
     * 150 from index 10 onward. After clears, this must run again before the caches are used.
     */
    public static void cinitclone() {
        ItemCard.idCache = new ObjectMap();
        ItemCard.nameCache = new ObjectMap();
        ItemCard.descCache = new ObjectMap();
        ItemCard.textCache = new ObjectMap();
        ItemCard.badgeRenderer = new SpinnerEffect();
        ItemCard.overlayRenderer = new SpinnerEffect();
        ItemCard.bonusRenderer = new SpinnerEffect();
        ItemCard.levelBonus = new int[] { 0, 10, 20, 30, 45, 60, 75, 90, 110, 130, 150, 150, 150, 150, 150, 150, 150 };
    }
    
    /**
     * Nulls every static, including typeTable and sheet; loadTypes and cinitclone must both run
     * again before cards are described or drawn.
     */
    public static void clears() {
        ItemCard.typeTable = null;
        ItemCard.idCache = null;
        ItemCard.nameCache = null;
        ItemCard.descCache = null;
        ItemCard.textCache = null;
        ItemCard.sheet = null;
        ItemCard.badgeRenderer = null;
        ItemCard.overlayRenderer = null;
        ItemCard.bonusRenderer = null;
        ItemCard.idList = null;
        ItemCard.valueList = null;
        ItemCard.levelBonus = null;
    }
    
    static {
        // Runs once when the class loads: it registers with Static, then builds the static caches
        // and tables.
        Static.regClass(51);
        cinitclone();
    }
}
