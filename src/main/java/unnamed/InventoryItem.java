/*
 * Models one item as shown in the inventory and item-detail panels: its numeric and display state,
 * a list of detail lines, and the drawing of its icon with overlays. Each add method appends a
 * ListEntry to effects, widens width for long lines, and calls updateHeight, so the panel size
 * always follows the line count. Drawing picks an icon catalog by itemType in getImage, animates
 * tall strip images, and then overlays badge, flag, level and marker frames. Static tables built
 * by cinitclone, plus itemTypes filled by loadItemTypes, are shared by every instance and must be
 * set before constructing leveled items or formatting values. Static helpers search, filter and
 * sort ObjectLists of items and build per-line comparisons against the local player's equipped
 * item.
 */
package unnamed;

import java.io.DataInputStream;

public class InventoryItem {
    /**
     * Detail lines as ListEntry objects, in display order; updateHeight derives height from their
     * count.
     */
    public ObjectList effects;
    public int amount;
    public int lockCount;
    public int rank;
    public int selectedIndex;
    public int counter;
    public int timestamp;
    /**
     * Count drawn on the icon; when maxStack is positive it is shown as "stack/maxStack" instead.
     */
    public short stack;
    /**
     * Zero or less means plain count display; positive switches drawStackCount to the ratio form.
     */
    public short maxStack;
    public short subId;
    public short linkId;
    public short baseValue;
    public short bonusValue;
    public short limitValue;
    public short iconFrame;
    public short colorId;
    public short offsetValue;
    public short shiftValue;
    public byte level;
    public byte groupId;
    /**
     * A value of 1 draws the flag icon and reserves 12 extra pixels in each typed line's width.
     */
    public byte flagged;
    /**
     * Frame 0 to 2 of the badge animation; the default -1, and any other value, draws no badge.
     */
    public byte badge;
    /**
     * Nonzero values widen typed lines; the diff builders return null when this is positive and
     * differs from the local player's classId.
     */
    public byte auraLevel;
    public byte rarity;
    public byte catalogId;
    public byte subtype;
    /**
     * A value of 1 makes drawMarkers show the level modulo 10, or 10 for levels above 100.
     */
    public byte compactLevel;
    public byte flagE;
    /**
     * Any positive value adds 22 pixels to the panel height.
     */
    public byte extraRows;
    public byte sortOrder;
    /**
     * A value of 1 adds 14 pixels to the panel height.
     */
    public byte hasTitle;
    public byte ownerId;
    public byte kind;
    /**
     * Selects the icon catalog in getImage; 3 also switches drawLevelItem to a "Lv." label and is
     * the only type buildDiff compares.
     */
    public byte itemType;
    public byte textStyle;
    public byte mode;
    public byte category;
    public byte state;
    public byte tier;
    public short typeId;
    public short spriteId;
    /**
     * Marker codes drawn over the icon; each code range picks an animation row in drawMarkers.
     */
    public short[] markers;
    public short[] extraMarkers;
    public String itemName;
    public String displayName;
    public String description;
    public String note;
    /**
     * Panel width in pixels; starts at 140 and only ever grows as lines are added.
     */
    public int width;
    public int height;
    /**
     * Per-type display records indexed by a line's type index: label, maxValue used as the
     * formatValue format, minValue used as the default color.
     */
    public static ItemTag[] itemTypes;
    public static PropertyTable stats;
    /**
     * Template items keyed by the decimal string of a sprite id; the leveled constructor reads its
     * name from here.
     */
    public static PropertyTable tags;
    public static PropertyTable descriptions;
    /**
     * Cache of character names by id string; an empty string marks a request already sent and not
     * yet answered.
     */
    public static PropertyTable characterNames;
    public boolean boolA;
    public boolean boolB;
    public boolean boolC;
    public boolean boolD;
    public static ImageHolder itemBackground;
    public short lastRequest;
    /**
     * Frame strip built lazily from the icon image; stays null for images that are not tall
     * strips.
     */
    private AnimatedSprite animation;
    /**
     * Set after the first inspection of a loaded icon, so the strip test runs once per item.
     */
    private boolean animationLoaded;
    private static NumberSprite countSprite;
    public static NumberSprite levelSprite;
    private static NumberSprite bonusSprite;
    public CountdownTimer tooltip;
    public static short[] tableA;
    public static short[] tableB;
    public boolean boolE;
    /**
     * How far the detail panel overflows the available height; 0 when everything fits.
     */
    public int scrollOffset;
    /**
     * Tick at which frame last advanced; compared with GameCore.tick to pace the animation.
     */
    private int lastTick;
    private int frame;
    // percentage bonus per level, used to rescale effect values between levels
    private static int[] levelScale;
    
    /**
     * Default item: one unit, stack 1, no badge or sprite, and a 140 by 40 panel.
     */
    public InventoryItem() {
        this.effects = new ObjectList((byte)0);
        this.amount = 1;
        this.stack = 1;
        this.maxStack = 0;
        this.level = 0;
        this.badge = -1;
        this.flagE = 0;
        this.sortOrder = 0;
        this.spriteId = -1;
        this.displayName = "";
        this.width = 140;
        this.height = 40;
        this.shiftValue = 0;
        this.boolA = false;
        this.boolB = false;
        this.boolC = false;
        this.boolD = true;
        this.animation = null;
        this.animationLoaded = false;
        this.tooltip = new CountdownTimer();
        this.boolE = true;
        this.scrollOffset = 0;
        this.lastTick = 0;
        this.frame = 0;
    }
    
    /**
     * Sets the same defaults, then the given type, sprite, type id and amount; stack is reset to 0
     * after the default of 1.
     */
    public InventoryItem(final byte itemType, final short spriteId, final short typeId, final int amount) {
        this.effects = new ObjectList((byte)0);
        this.amount = 1;
        this.stack = 1;
        this.maxStack = 0;
        this.level = 0;
        this.badge = -1;
        this.flagE = 0;
        this.sortOrder = 0;
        this.spriteId = -1;
        this.displayName = "";
        this.width = 140;
        this.height = 40;
        this.shiftValue = 0;
        this.boolA = false;
        this.boolB = false;
        this.boolC = false;
        this.boolD = true;
        this.animation = null;
        this.animationLoaded = false;
        this.tooltip = new CountdownTimer();
        this.boolE = true;
        this.scrollOffset = 0;
        this.lastTick = 0;
        this.frame = 0;
        this.itemType = itemType;
        this.spriteId = spriteId;
        this.typeId = typeId;
        this.amount = amount;
        this.stack = 0;
    }
    
    /**
     * Like the amount constructor but keeps amount at 1; stack still ends at 0.
     */
    public InventoryItem(final byte itemType, final short spriteId, final short typeId) {
        this.effects = new ObjectList((byte)0);
        this.amount = 1;
        this.stack = 1;
        this.maxStack = 0;
        this.level = 0;
        this.badge = -1;
        this.flagE = 0;
        this.sortOrder = 0;
        this.spriteId = -1;
        this.displayName = "";
        this.width = 140;
        this.height = 40;
        this.shiftValue = 0;
        this.boolA = false;
        this.boolB = false;
        this.boolC = false;
        this.boolD = true;
        this.animation = null;
        this.animationLoaded = false;
        this.tooltip = new CountdownTimer();
        this.boolE = true;
        this.scrollOffset = 0;
        this.lastTick = 0;
        this.frame = 0;
        this.itemType = itemType;
        this.spriteId = spriteId;
        this.typeId = typeId;
        this.stack = 0;
    }
    
    /**
     * Named item whose display name is the given name unchanged; stack keeps its default of 1.
     */
    public InventoryItem(final byte itemType, final short typeId, final short spriteId, final String itemName, final byte textStyle) {
        this.effects = new ObjectList((byte)0);
        this.amount = 1;
        this.stack = 1;
        this.maxStack = 0;
        this.level = 0;
        this.badge = -1;
        this.flagE = 0;
        this.sortOrder = 0;
        this.spriteId = -1;
        this.displayName = "";
        this.width = 140;
        this.height = 40;
        this.shiftValue = 0;
        this.boolA = false;
        this.boolB = false;
        this.boolC = false;
        this.boolD = true;
        this.animation = null;
        this.animationLoaded = false;
        this.tooltip = new CountdownTimer();
        this.boolE = true;
        this.scrollOffset = 0;
        this.lastTick = 0;
        this.frame = 0;
        this.itemType = itemType;
        this.typeId = typeId;
        this.spriteId = spriteId;
        this.itemName = itemName;
        this.textStyle = textStyle;
        this.displayName = itemName;
    }
    
    /**
     * Leveled item whose name comes from the tags template; tags must be non-null, so this fails
     * after clears() until cinitclone runs again.
     */
    public InventoryItem(final byte itemType, final short typeId, final short spriteId, final short stack, final byte subtype, final byte level) {
        this.effects = new ObjectList((byte)0);
        this.amount = 1;
        this.stack = 1;
        this.maxStack = 0;
        this.level = 0;
        this.badge = -1;
        this.flagE = 0;
        this.sortOrder = 0;
        this.spriteId = -1;
        this.displayName = "";
        this.width = 140;
        this.height = 40;
        this.shiftValue = 0;
        this.boolA = false;
        this.boolB = false;
        this.boolC = false;
        this.boolD = true;
        this.animation = null;
        this.animationLoaded = false;
        this.tooltip = new CountdownTimer();
        this.boolE = true;
        this.scrollOffset = 0;
        this.lastTick = 0;
        this.frame = 0;
        this.itemType = itemType;
        this.typeId = typeId;
        this.spriteId = spriteId;
        this.stack = stack;
        this.subtype = subtype;
        this.level = level;
        // The name is the template's, kept in tags under the template id (spriteId).
        final InventoryItem template = (InventoryItem)InventoryItem.tags.get("" + spriteId);
        this.itemName = (template != null) ? template.itemName : "";
        // A positive level is appended, so a template named "Sword" at level 3 shows "Sword +3";
        // level 0 or below shows the bare name.
        if (this.level > 0) {
            this.displayName = this.itemName + " +" + this.level;
        }
        else {
            this.displayName = this.itemName;
        }
    }
    
    /**
     * Wraps text to the current width and adds each wrapped line in color 0; empty text adds
     * nothing, not even the quantity line.
     */
    public final void addText(final String text) {
        if (text.length() != 0) {
            final String[] lines = BitmapFont.descriptionFont.wrapText(text, this.width);
            for (int i = 0; i < lines.length; ++i) {
                this.addLine(lines[i], (byte)0);
            }
            // The quantity line is skipped only when boolC is set and stack is 1 or less.
            if (!this.boolC || this.stack > 1) {
                this.addLine(Strings.quantityLabel + ": " + this.stack, (byte)0);
            }
        }
    }
    
    /**
     * Rescales value from fromLevel to toLevel and formats it with the type's maxValue; with
     * levelScale, 110 at level 1 becomes 145 at level 4.
     */
    public static String formatItemLine(final short typeIndex, final int value, final int toLevel, final int fromLevel) {
        String line = InventoryItem.itemTypes[typeIndex].label + " ";
        final int scaled = scaleLevel(value, fromLevel, toLevel);
        line += formatValue(scaled, InventoryItem.itemTypes[typeIndex].maxValue);
        return line;
    }
    
    /**
     * Appends a typed line formatted by the type's own maxValue, widening the panel when the text
     * plus icon allowances exceeds it.
     */
    public final void addItemLine(final short typeIndex, final int value, final byte color) {
        String label = InventoryItem.itemTypes[typeIndex].label + " ";
        final String line = label + formatValue(value, InventoryItem.itemTypes[typeIndex].maxValue);
        // Four pixels of padding, plus 12 for a flag, 12 for an aura and 16 for a level, since
        // those icons share the line.
        int lineWidth = BitmapFont.effectFont.stringWidth(line) + 4;
        if (this.flagged == 1) {
            lineWidth += 12;
        }
        if (this.auraLevel > 0) {
            lineWidth += 12;
        }
        if (this.level > 0) {
            lineWidth += 16;
        }
        if (lineWidth > this.width) {
            this.width = lineWidth;
        }
        // Colors 0 to 8 override the type's default; any other value, such as -1, keeps minValue
        // while the raw color is still stored as the entry's style.
        byte colorIndex = InventoryItem.itemTypes[typeIndex].minValue;
        if (color >= 0 && color <= 8) {
            colorIndex = color;
        }
        this.effects.add(new ListEntry(typeIndex, value, colorIndex, color));
        this.updateHeight();
    }
    
    /**
     * Same as addItemLine except the value is always formatted as tenths with a percent sign,
     * whatever the type's maxValue.
     */
    public final void addTypedLine(final short typeIndex, final int value, final byte color) {
        String label = InventoryItem.itemTypes[typeIndex].label + " ";
        final String line = label + formatValue(value, (byte)1);
        int lineWidth = BitmapFont.effectFont.stringWidth(line) + 4;
        if (this.flagged == 1) {
            lineWidth += 12;
        }
        if (this.auraLevel > 0) {
            lineWidth += 12;
        }
        if (this.level > 0) {
            lineWidth += 16;
        }
        if (lineWidth > this.width) {
            this.width = lineWidth;
        }
        byte colorIndex = InventoryItem.itemTypes[typeIndex].minValue;
        if (color >= 0 && color <= 8) {
            colorIndex = color;
        }
        this.effects.add(new ListEntry(typeIndex, value, colorIndex, color));
        this.updateHeight();
    }
    
    /**
     * Plain text line with style -1; does not change width, so callers wrap long text first as
     * addText does.
     */
    public final void addLine(final String text, final byte color) {
        this.effects.add(new ListEntry(0, text, color, (byte)(-1)));
        this.updateHeight();
    }
    
    /**
     * Plain text line with an explicit style, for lines rendered differently from the default.
     */
    public void addLineWithStyle(final String text, final byte color, final byte style) {
        this.effects.add(new ListEntry(0, text, color, style));
        this.updateHeight();
    }
    
    /**
     * Inserts at the top of the list, so a heading can be added after the body lines.
     */
    public final void addLineFirst(final String text, final byte color) {
        this.effects.insertFirst(new ListEntry(0, text, color, (byte)(-1)));
        this.updateHeight();
    }
    
    /**
     * Height is one line per entry plus one spare line; with 3 entries and a line height of 15
     * that is 60, then 22 for extra rows and 14 for a title.
     */
    private void updateHeight() {
        this.height = (this.effects.size() + 1) * GameCore.lineHeight;
        if (this.extraRows > 0) {
            this.height += 22;
        }
        if (this.hasTitle == 1) {
            this.height += 14;
        }
        // The limit is the panel height less one and a half bars; anything above it becomes
        // scrollOffset, so a 300 pixel panel with a 260 limit scrolls by 40.
        if (this.height > MenuPanel.panelHeight - GameCore.barHeight * 3 / 2) {
            this.scrollOffset = this.height - (MenuPanel.panelHeight - GameCore.barHeight * 3 / 2);
        }
        else {
            this.scrollOffset = 0;
        }
    }
    
    /**
     * Format 0 is the plain integer, 1 tenths as percent (125 gives "12,5%"), 2 zero-padded
     * hundredths as percent (1205 gives "12,05%"), 10 tenths as seconds (35 gives "3,5s"); any
     * other format yields an empty string.
     */
    public static String formatValue(final int value, final byte format) {
        String text = "";
        if (format == 0) {
            text += value;
        }
        else if (format == 1) {
            text = text + value / 10 + "," + MathUtil.abs(value) % 10 + "%";
        }
        else if (format == 2) {
            text = text + value / 100 + "," + (MathUtil.abs(value) % 100 < 10 ? "0" : "") + MathUtil.abs(value) % 100 + "%";
        }
        else if (format == 10) {
            text = text + value / 10 + "," + MathUtil.abs(value) % 10 + "s";
        }
        return text;
    }
    
    public final void drawBackgroundTile(final GameGraphics graphics, final int x, final int y, final int size) {
        // The subtype selects a 32-pixel row of the background sheet; the tile is drawn only if
        // that row plus size fits within the image height.
        if ((this.subtype << 5) + size <= ImageHolder.scaledHeight(InventoryItem.itemBackground.image)) {
            graphics.drawRegion(InventoryItem.itemBackground, 0, (int)this.subtype << 5, size, size, 0, x, y, 3);
        }
    }
    
    /**
     * Draws the icon, or the loading animation while it is not yet available, then the overlays
     * with marker mode 0.
     */
    public void drawItem(final GameGraphics graphics, final int x, final int y, final int size) {
        ProgressCounter icon;
        if ((icon = this.getIconImage()) != null && icon.source != null) {
            this.drawAnimatedIcon(graphics, icon, x, y);
        }
        else {
            InterfaceRenderer.loadingAnim.drawFrame(GameCore.tick % InterfaceRenderer.loadingAnim.frameCount, x, y, 0, 3, graphics);
        }
        this.drawMarkers(graphics, x, y, size, 0);
    }
    
    /**
     * A positive maxStack always shows the ratio, in the warning font while stack is below
     * maxStack; otherwise count is drawn only when above 1.
     */
    private void drawStackCount(final GameGraphics graphics, final int x, final int y, final short count) {
        if (this.maxStack > 0) {
            graphics.drawImage(InterfaceRenderer.countBackground, x + MenuPanel.offsetX / 2 - 11, y + MenuPanel.offsetX / 2 - 6, 3);
            BitmapFont font = BitmapFont.countFont;
            if (this.maxStack > this.stack) {
                font = BitmapFont.warningFont;
            }
            font.drawString(graphics, new StringBuffer().append(this.stack).append("/").append(this.maxStack).toString(), x + MenuPanel.offsetX / 2 - 11, y + MenuPanel.offsetX / 2 - 9 - 2, 2);
        }
        else if (count > 1) {
            graphics.drawImage(InterfaceRenderer.countBackground, x + MenuPanel.offsetX / 2 - 11, y + MenuPanel.offsetX / 2 - 6, 3);
            BitmapFont.countFont.drawString(graphics, String.valueOf(count), x + MenuPanel.offsetX / 2 - 11, y + MenuPanel.offsetX / 2 - 9 - 2, 2);
        }
    }
    
    public void drawExtra(final GameGraphics graphics, final int x, final int y) {
    }
    
    public final void drawStack(final GameGraphics graphics, final int x, final int y) {
        this.drawStackCount(graphics, x, y, this.stack);
    }
    
    /**
     * Same as drawItem but passes mode 1 to the level sprite in drawMarkers.
     */
    public final void drawSmall(final GameGraphics graphics, final int x, final int y, final int size) {
        ProgressCounter icon;
        if ((icon = this.getIconImage()) != null && icon.source != null) {
            this.drawAnimatedIcon(graphics, icon, x, y);
        }
        else {
            InterfaceRenderer.loadingAnim.drawFrame(GameCore.tick % InterfaceRenderer.loadingAnim.frameCount, x, y, 0, 3, graphics);
        }
        this.drawMarkers(graphics, x, y, size, 1);
    }
    
    /**
     * Draws the icon with the bonus number sprite for positive levels and no markers, badge or
     * flag.
     */
    public final void drawWithBonus(final GameGraphics graphics, final int x, final int y, final int size) {
        ProgressCounter icon;
        if ((icon = this.getIconImage()) != null && icon.source != null) {
            this.drawAnimatedIcon(graphics, icon, x, y);
        }
        else {
            InterfaceRenderer.loadingAnim.drawFrame(GameCore.tick % InterfaceRenderer.loadingAnim.frameCount, x, y, 0, 3, graphics);
        }
        if (this.level > 0) {
            InventoryItem.bonusSprite.draw(x, y, this.level, size - 4, graphics, 1);
        }
    }
    
    /**
     * The mode argument is used for the level sprite, then reused inside the marker loop as the
     * animation row.
     */
    public final void drawMarkers(final GameGraphics graphics, final int x, final int y, final int size, int mode) {
        if (this.badge >= 0 && this.badge <= 2) {
            InterfaceRenderer.badgeAnim.drawFrame((int)this.badge, x - size / 2 + 2, y + size / 2 - 9, 0, 0, graphics);
        }
        if (this.flagged == 1) {
            graphics.drawImage(InterfaceRenderer.flagIcon, x + size / 2 - 1 - 8, y - size / 2 + 2, 0);
        }
        if (this.level > 0) {
            int shownLevel = this.level;
            // Compact display keeps only the last digit, so level 13 shows 3, while anything above
            // 100 shows 10.
            if (this.compactLevel == 1) {
                if (this.level > 100) {
                    shownLevel = 10;
                }
                else {
                    shownLevel = this.level % 10;
                }
            }
            InventoryItem.countSprite.draw(x, y, shownLevel, size - 4, graphics, mode);
        }
        if (this.markers != null) {
            for (int i = 0; i < this.markers.length; ++i) {
                // Default row is (code - 44) / 6, so code 56 maps to row 2; the ranges below
                // override it.
                mode = (this.markers[i] - 44) / 6;
                if (this.markers[i] >= 324 && this.markers[i] <= 326) {
                    // Codes 324 to 326 cycle through rows 0 to 5, one step every 5 ticks.
                    mode = GameCore.tick / 5 % 6;
                }
                else if (this.markers[i] >= 241 && this.markers[i] <= 270) {
                    // Codes 241 to 270 use rows of five codes each, so 250 maps to row 1.
                    mode = (this.markers[i] - 241) / 5;
                }
                else if ((this.markers[i] >= 368 && this.markers[i] <= 373) || (this.markers[i] >= 362 && this.markers[i] <= 367) || (this.markers[i] >= 647 && this.markers[i] <= 682)) {
                    mode = 6;
                }
                // markers alternate between the top-left and bottom-right corners
                int markerX = x - size / 2 + 5 + i / 2 * 9;
                int markerY = y - size / 2 + 5;
                if (i % 2 == 1) {
                    markerX = x + size / 2 - 5 - i / 2 * 9;
                    markerY = y + size / 2 - 5;
                }
                // The row is bounds-checked against markerAnim's frame count even when
                // specialMarkerAnim draws it; out-of-range rows draw nothing.
                if (mode >= 0 && mode < InterfaceRenderer.markerAnim.frameCount) {
                    if ((this.markers[i] >= 241 && this.markers[i] <= 270) || (this.markers[i] >= 368 && this.markers[i] <= 373) || (this.markers[i] >= 647 && this.markers[i] <= 682)) {
                        // Two frames per row, frame 2*row plus a blink bit that toggles every 5
                        // ticks.
                        InterfaceRenderer.specialMarkerAnim.drawFrame((mode << 1) + GameCore.tick / 5 % 2, markerX, markerY, 0, 3, graphics);
                    }
                    else {
                        InterfaceRenderer.markerAnim.drawFrame((mode << 1) + GameCore.tick / 5 % 2, markerX, markerY, 0, 3, graphics);
                    }
                }
            }
        }
    }
    
    /**
     * Each recognised itemType reads a different icon catalog; an unrecognised type returns null,
     * which callers draw as the loading animation.
     */
    public final ProgressCounter getImage() {
        ProgressCounter image = null;
        if (this.itemType == 3) {
            image = CatalogLookup.lookup(this.spriteId, CatalogLookup.equipmentIcons, (short)3000);
        }
        if (this.itemType == 7) {
            image = CatalogLookup.lookup(this.spriteId, CatalogLookup.materialIcons, (short)6500);
        }
        if (this.itemType == 4) {
            image = CatalogLookup.lookup(this.spriteId, CatalogLookup.consumableIcons, (short)2000);
        }
        if (this.itemType == 100) {
            image = CatalogLookup.lookup(this.spriteId, CatalogLookup.specialIcons, (short)9000);
        }
        if (this.itemType == 104) {
            image = CatalogLookup.lookup(this.spriteId, CatalogLookup.extraIcons, (short)4000);
        }
        if (this.itemType == 105) {
            image = CatalogLookup.lookup(this.spriteId, CatalogLookup.rewardIcons, (short)20000);
        }
        if (this.itemType == 110) {
            image = CatalogLookup.lookup(this.spriteId, CatalogLookup.commandIcons, (short)23000);
        }
        return image;
    }
    
    public final void drawWithLevel(final GameGraphics graphics, final int x, final int y, final int size, final byte style, final short count) {
        this.drawLevelItem(graphics, x, y, size, 0, style, count);
    }
    
    public final void drawWithLevelDefault(final GameGraphics graphics, final int x, final int y, final int size, final byte style) {
        this.drawLevelItem(graphics, x, y, size, 0, style, this.stack);
    }
    
    /**
     * Uses getImage directly rather than getIconImage, so an overridden getIconImage does not
     * change this path.
     */
    private void drawLevelItem(final GameGraphics graphics, final int x, final int y, final int size, final int extra, final byte style, final short count) {
        ProgressCounter image;
        if ((image = this.getImage()) != null && image.source != null) {
            this.drawAnimatedIcon(graphics, image, x, y);
        }
        else {
            InterfaceRenderer.loadingAnim.drawFrame(GameCore.tick % InterfaceRenderer.loadingAnim.frameCount, x, y, 0, 3, graphics);
        }
        // Equipment shows its level text in place of the stack count.
        if (this.itemType == 3) {
            InterfaceRenderer.fontForStyle(style).drawString(graphics, new StringBuffer().append("Lv.").append(this.level).toString(), x + MenuPanel.offsetX / 2 - 2, y + MenuPanel.offsetX / 2 - 9 - 2, 1);
        }
        else {
            this.drawStackCount(graphics, x, y, count);
        }
        this.drawMarkers(graphics, x, y, size, 0);
    }
    
    /**
     * Sprite ids 210 to 239 and 319 to 324 are always drawn as a single still image.
     */
    public final void drawAnimatedIcon(final GameGraphics graphics, final ProgressCounter progressCounter, final int x, final int y) {
        if ((this.spriteId >= 210 && this.spriteId <= 239) || (this.spriteId >= 319 && this.spriteId <= 324)) {
            graphics.drawImage(progressCounter.source, x, y, 3);
        }
        else {
            // an image at least twice as tall as wide is a vertical strip of square frames
            if (!this.animationLoaded && progressCounter != null && progressCounter.source != null) {
                final int scaledWidth = ImageHolder.scaledWidth(progressCounter.source.image);
                // A 32 by 128 image passes this test and becomes a strip of 32 by 32 frames.
                if (ImageHolder.scaledHeight(progressCounter.source.image) / 2 >= scaledWidth) {
                    this.animation = new AnimatedSprite(progressCounter.source, scaledWidth, scaledWidth);
                }
                // Marked even when the image is not a strip, so a plain image is not re-inspected
                // on each draw.
                this.animationLoaded = true;
            }
            if (this.animation != null) {
                // Frames advance after more than 3 ticks, but the last frame is held for more than
                // 15 before wrapping to 0.
                byte delay = 3;
                if (this.frame >= this.animation.frameCount - 1) {
                    delay = 15;
                }
                // The absolute difference lets the frame advance again even if the tick counter
                // moves backwards.
                if (MathUtil.abs(GameCore.tick - this.lastTick) > delay) {
                    ++this.frame;
                    if (this.frame >= this.animation.frameCount) {
                        this.frame = 0;
                    }
                    this.lastTick = GameCore.tick;
                }
                // Guards against a frame index left past the end, falling back to frame 0.
                this.animation.drawFrame((this.frame > this.animation.frameCount - 1) ? 0 : this.frame, x, y, 0, 3, graphics);
            }
            else {
                graphics.drawImage(progressCounter.source, x, y, 3);
            }
        }
    }
    
    /**
     * Ignores size-independent extra and always renders with style 5 and the item's own stack.
     */
    public void drawItemAt(final GameGraphics graphics, final int x, final int y, final int size, final int extra) {
        this.drawWithLevelDefault(graphics, x, y, size, (byte)5);
    }
    
    /**
     * Returns the same image as getImage unless a subclass supplies another.
     */
    public ProgressCounter getIconImage() {
        return this.getImage();
    }
    
    /**
     * Removes every item of the given type in place; the index steps back after a removal so the
     * element shifted into that slot is also checked.
     */
    public static void removeItemsOfType(final byte type, final ObjectList list) {
        for (int i = 0; i < list.size(); ++i) {
            final InventoryItem inventoryItem;
            if ((inventoryItem = (InventoryItem)list.elementAt(i)).itemType == type) {
                list.remove(inventoryItem);
                --i;
            }
        }
    }
    
    /**
     * Returns the first item matching both type and type id, or null when none does.
     */
    public static InventoryItem findItem(final byte type, final short typeId, final ObjectList list) {
        for (int i = 0; i < list.size(); ++i) {
            final InventoryItem inventoryItem;
            if ((inventoryItem = (InventoryItem)list.elementAt(i)).itemType == type && inventoryItem.typeId == typeId) {
                return inventoryItem;
            }
        }
        return null;
    }
    
    public void onUse() {
    }
    
    /**
     * Only command items (type 110) return a list, holding the secondary command for subtype 1 and
     * the primary one otherwise; all other types return null.
     */
    public ObjectList buildFilterList(final byte filter) {
        if (this.itemType == 110) {
            final ObjectList list = new ObjectList();
            if (this.subtype == 1) {
                list.add(GameCore.current.secondaryCommand);
            }
            else {
                list.add(GameCore.current.primaryCommand);
            }
            return list;
        }
        return null;
    }
    
    /**
     * Always a new list with just the building buy button, regardless of filter.
     */
    public ObjectList buildLinkedList(final byte filter) {
        final ObjectList list = new ObjectList();
        list.add(BuildingMenu.buyButton);
        return list;
    }
    
    public ObjectList getSubItems() {
        return null;
    }
    
    public ObjectList getExtraItems() {
        return null;
    }
    
    public ObjectList getSlotItems() {
        return null;
    }
    
    /**
     * Holds the trade confirm button when a trade screen exists, otherwise an empty list.
     */
    public static ObjectList createStartingItems() {
        final ObjectList list = new ObjectList();
        if (TradeScreen.instance != null) {
            list.add(TradeScreen.instance.confirmButton);
        }
        return list;
    }
    
    /**
     * Label plus formatted count for a tag; a null tag or a type id past the table gives the text
     * "null".
     */
    public static String describeType(final ItemTag itemTag) {
        if (itemTag != null && itemTag.typeId < InventoryItem.itemTypes.length) {
            return InventoryItem.itemTypes[itemTag.typeId].label + " " + formatValue(itemTag.count, InventoryItem.itemTypes[itemTag.typeId].maxValue);
        }
        return "null";
    }
    
    /**
     * Reads a short count, then that many records of a UTF label and two bytes, and optionally a
     * trailing short version that is stored; a null stream reports load error 2.
     */
    public static void loadItemTypes(final DataInputStream in, final boolean storeVersion) {
        if (in == null) {
            NetworkClient.getInstance().handleLoadError((byte)2);
        }
        else {
            try {
                final short count;
                InventoryItem.itemTypes = new ItemTag[count = in.readShort()];
                for (int i = 0; i < count; ++i) {
                    InventoryItem.itemTypes[i] = new ItemTag(in.readUTF(), in.readByte(), in.readByte());
                }
                if (storeVersion) {
                    ActionQueue.storeVersion(NetworkClient.attributeVersion = in.readShort(), "VerdataAttri");
                }
                in.close();
            }
            catch (Exception ex) {}
        }
    }
    
    /**
     * Sorts in place with two selection passes and returns the same list; neither pass is stable
     * for equal keys.
     */
    public static ObjectList sortItems(final ObjectList list) {
        final int count = list.size();
        // First pass orders all items by ascending sortOrder.
        for (int i = 0; i < count - 1; ++i) {
            int minIndex = i;
            for (int j = i + 1; j < count; ++j) {
                if (((InventoryItem)list.elementAt(j)).sortOrder < ((InventoryItem)list.elementAt(minIndex)).sortOrder) {
                    minIndex = j;
                }
            }
            if (minIndex != i) {
                swap(list, i, minIndex);
            }
        }
        // Second pass swaps in a later consumable (type 4) whose typeId is below that of the item
        // at the current slot, so it can move consumables ahead of items placed by the first pass.
        for (int k = 0; k < count - 1; ++k) {
            int minIndex = k;
            for (int l = k + 1; l < count; ++l) {
                if (((InventoryItem)list.elementAt(l)).itemType == 4 && ((InventoryItem)list.elementAt(l)).typeId < ((InventoryItem)list.elementAt(minIndex)).typeId) {
                    minIndex = l;
                }
            }
            if (minIndex != k) {
                swap(list, k, minIndex);
            }
        }
        return list;
    }
    
    /**
     * Swaps two positions through set(value, index), taking a copy of the second element first so
     * it is not lost.
     */
    private static void swap(final ObjectList list, final int first, final int second) {
        final Object element = list.elementAt(second);
        list.set(list.elementAt(first), second);
        list.set(element, first);
    }
    
    /**
     * Builds one entry per effect line of an equipment item, comparing it with the item equipped
     * in the same catalog slot; returns null for non-equipment, unusable aura items, or when
     * nothing is equipped.
     */
    public static ObjectList buildDiff(final InventoryItem inventoryItem) {
        ObjectList list = new ObjectList();
        if (inventoryItem == null || (inventoryItem.auraLevel != KnightCharacter.localPlayer.classId && inventoryItem.auraLevel > 0)) {
            return null;
        }
        if (inventoryItem.itemType == 3) {
            final InventoryItem equipped;
            if ((equipped = (InventoryItem)KnightCharacter.localPlayer.equippedItems.get("" + inventoryItem.catalogId)) != null) {
                for (int i = 0; i < inventoryItem.effects.size(); ++i) {
                    final ListEntry listEntry = (ListEntry)inventoryItem.effects.elementAt(i);
                    boolean matched = false;
                    if (listEntry.itemIndex >= 0) {
                        // Only lines whose colorIndex equals ListEntry.modeFourth are compared,
                        // and only against the first equipped line with the same type index.
                        if (listEntry.colorIndex == ListEntry.modeFourth) {
                            for (int j = 0; j < equipped.effects.size(); ++j) {
                                final ListEntry equippedEntry = (ListEntry)equipped.effects.elementAt(j);
                                if (listEntry.itemIndex == equippedEntry.itemIndex) {
                                    // A new 150 against an equipped 120 in tenths format gives 30,
                                    // shown as "+3,0%" in color 1; a negative result keeps its own
                                    // sign and uses color 6.
                                    final int difference = listEntry.value - equippedEntry.value;
                                    byte color = 6;
                                    String text = formatValue(difference, InventoryItem.itemTypes[listEntry.itemIndex].maxValue);
                                    if (difference >= 0) {
                                        text = "+" + formatValue(difference, InventoryItem.itemTypes[listEntry.itemIndex].maxValue);
                                        color = 1;
                                    }
                                    list.add(new ListEntry(difference, text, color, (byte)(-1)));
                                    matched = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!matched) {
                        // An empty placeholder keeps the result index-aligned with the item's
                        // effect lines.
                        list.add(new ListEntry(0, "", (byte)0, (byte)(-1)));
                    }
                }
            }
            if (list.size() == 0) {
                list = null;
            }
            return list;
        }
        return null;
    }
    
    /**
     * Same comparison as buildDiff but for any item type, with each value first rescaled from the
     * item's level to targetLevel.
     */
    public static ObjectList buildDiffAt(final InventoryItem inventoryItem, final int targetLevel) {
        ObjectList list = new ObjectList();
        if (inventoryItem == null || (inventoryItem.auraLevel != KnightCharacter.localPlayer.classId && inventoryItem.auraLevel > 0)) {
            return null;
        }
        final InventoryItem equipped;
        if ((equipped = (InventoryItem)KnightCharacter.localPlayer.equippedItems.get("" + inventoryItem.catalogId)) != null) {
            for (int i = 0; i < inventoryItem.effects.size(); ++i) {
                final ListEntry listEntry = (ListEntry)inventoryItem.effects.elementAt(i);
                boolean matched = false;
                if (listEntry.itemIndex >= 0) {
                    if (listEntry.colorIndex == ListEntry.modeFourth) {
                        for (int j = 0; j < equipped.effects.size(); ++j) {
                            final ListEntry equippedEntry = (ListEntry)equipped.effects.elementAt(j);
                            if (listEntry.itemIndex == equippedEntry.itemIndex) {
                                final int difference = scaleLevel(listEntry.value, inventoryItem.level, targetLevel) - equippedEntry.value;
                                byte color = 6;
                                String text = formatValue(difference, InventoryItem.itemTypes[listEntry.itemIndex].maxValue);
                                if (difference >= 0) {
                                    text = "+" + formatValue(difference, InventoryItem.itemTypes[listEntry.itemIndex].maxValue);
                                    color = 1;
                                }
                                list.add(new ListEntry(difference, text, color, (byte)(-1)));
                                matched = true;
                                break;
                            }
                        }
                    }
                }
                if (!matched) {
                    list.add(new ListEntry(0, "", (byte)0, (byte)(-1)));
                }
            }
        }
        if (list.size() == 0) {
            list = null;
        }
        return list;
    }
    
    /**
     * Strips the current level's bonus and applies the target's, with integer truncation at both
     * steps; both levels must index levelScale, that is 0 to 16.
     */
    private static int scaleLevel(final int value, final int fromLevel, final int toLevel) {
        if (toLevel == fromLevel) {
            return value;
        }
        // For value 110 from level 1 (bonus 10): 110 * 100 / 110 gives base 100, and to level 4
        // (bonus 45) the result is 145.
        final int baseValue = value * 100 / (InventoryItem.levelScale[fromLevel] + 100);
        return baseValue + baseValue * InventoryItem.levelScale[toLevel] / 100;
    }
    
    public boolean isStackable() {
        return false;
    }
    
    /**
     * The tooltip countdown is started with the same number as the index.
     */
    public void setSelectedIndex(final int index) {
        this.selectedIndex = index;
        this.tooltip.setRemaining(index);
    }
    
    /**
     * Returns the cached name; the first miss records an empty entry and sends request 96 once, so
     * repeat calls do not resend.
     */
    public static String describeRecord(final CharacterCard characterCard) {
        String text;
        if ((text = (String)InventoryItem.characterNames.get("" + characterCard.characterId)) == null) {
            InventoryItem.characterNames.put("" + characterCard.characterId, "");
            NetworkClient.getInstance().sendRequest((byte)96, (short)characterCard.characterId);
            text = "";
        }
        // While the name is still empty, the card is added to CharacterCard.instances on each
        // call.
        if (text.length() == 0) {
            CharacterCard.instances.add(characterCard);
        }
        return text;
    }
    
    /**
     * Fetches the description from the shared cache, requesting it once on a miss, and returns
     * false until it arrives.
     */
    public final boolean loadDescription(short id) {
        if (this.description == null || this.description.length() == 0) {
            this.lastRequest = id;
            id = this.lastRequest;
            String text;
            if ((text = (String)ImageCache.itemDescriptions.get(String.valueOf(id))) == null) {
                ImageCache.itemDescriptions.put(String.valueOf(id), "");
                NetworkClient.getInstance().requestDescription(id);
                text = "";
            }
            this.description = text;
            if (this.description.length() == 0) {
                return false;
            }
        }
        // Each successful call appends the wrapped text again, so calling twice duplicates the
        // lines.
        this.addText(this.description);
        return true;
    }
    
    /**
     * Creates the shared tables and sprites; levelScale has 17 entries, covering levels 0 to 16.
     */
    public static void cinitclone() {
        InventoryItem.stats = new PropertyTable();
        InventoryItem.tags = new PropertyTable();
        InventoryItem.descriptions = new PropertyTable();
        InventoryItem.characterNames = new PropertyTable();
        InventoryItem.countSprite = new NumberSprite();
        InventoryItem.levelSprite = new NumberSprite();
        InventoryItem.bonusSprite = new NumberSprite();
        InventoryItem.levelScale = new int[] { 0, 10, 20, 30, 45, 60, 75, 90, 110, 130, 150, 150, 150, 150, 150, 150, 150 };
    }
    
    /**
     * Releases all shared state; afterwards leveled construction, scaling and sprite drawing fail
     * until cinitclone runs again.
     */
    public static void clears() {
        InventoryItem.itemTypes = null;
        InventoryItem.stats = null;
        InventoryItem.tags = null;
        InventoryItem.descriptions = null;
        InventoryItem.characterNames = null;
        InventoryItem.itemBackground = null;
        InventoryItem.countSprite = null;
        InventoryItem.levelSprite = null;
        InventoryItem.bonusSprite = null;
        InventoryItem.tableA = null;
        InventoryItem.tableB = null;
        InventoryItem.levelScale = null;
    }
    
    static {
        Static.regClass(51);
        // Runs at class load, so the shared tables exist before any instance is built.
        cinitclone();
    }
}
