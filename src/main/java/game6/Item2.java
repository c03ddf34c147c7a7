/*
 * Models one inventory item: its stats and display fields, a tooltip built as a list of MenuItem
 * lines, and the drawing of its icon with overlays. Each tooltip add or remove recomputes tooltip
 * height and scroll offset, and stat lines widen tooltipWidth, which later wrapped text then uses.
 * Drawing resolves an icon from ImageStore by type, animates it when the image is a vertical
 * strip, falls back to the loading sprite, then draws the badge, marker, level orbit and socket
 * gems. The statics are shared by every item: itemDefs from loadItemTypes and the caches and
 * effects from cinitclone, so anything that reads them needs those to have run and fails after
 * clears until cinitclone and loadItemTypes run again.
 */
package game6;

import java.io.DataInputStream;

// Inventory item with its tooltip lines and icon drawing
public class Item2 {

    /**
     * The four-argument constructor overwrites this default; drawItemAt passes its own count and
     * ignores this field.
     */
    public int count = 1;
    public int positionX;
    public int positionY;
    public int quality;
    public int slotIndex;
    public int buildTime;

    public short itemId;
    public short imageId = -1;      // id used for the icon lookup
    public short baseItem;
    public short attack;
    /**
     * The constructors that take type, imageId and itemId reset this to 0, so such items show no
     * count badge unless maxQuantity is set.
     */
    public short quantity = 1;
    public short defense;
    public short tileRef;
    public short showType;
    public short descriptionId;
    public short upgradeCost;
    public short typeIndex;
    public short maxQuantity = 0;   // when set, the badge shows quantity/maxQuantity
    public byte sortOrder = 0;
    public byte equipSlot;
    /**
     * Also indexes levelBonus through scaleByLevel, so values above 16 fall outside that table.
     */
    public byte level = 0;          // upgrade level, shown as "+level"
    public byte terrainIndex;
    public byte hasHeader;          // > 0 reserves extra tooltip height
    public byte isNew;              // 1 draws the marker in the corner
    public byte noRegen;
    public byte stackCount;
    public byte unbuildable;
    public byte badgeType = -1;     // 0..2 draws a badge frame
    public byte hasFooter;          // 1 reserves extra tooltip height
    public byte selected;
    public byte showModLevel;       // 1 shows the level modulo 10
    public byte flags = 0;
    public short[] socketIds;
    public short[] extraIds;

    public String name;
    public String displayName = "";
    public String desc;
    public String subtitle;

    /**
     * Each add or remove goes through a method that calls updateScrollHeight, which keeps
     * tooltipHeight equal to the line count.
     */
    public ObjectList lines = new ObjectList((byte) 0);   // tooltip lines (MenuItem)
    public byte category;
    public byte ownerId;
    public byte grade;
    /**
     * buildSetBonusList looks this up in Player.current.equipped by its decimal string, e.g. setId
     * 4 reads key "4".
     */
    public byte setId;              // key of the item this one is compared with
    /**
     * Only addItemLine and addItemLineWithMods change this, and only upward; addWrappedText wraps
     * to whatever width it holds at that moment.
     */
    public int tooltipWidth = 140;
    public int tooltipHeight = 40;
    public short extraValue;
    public short bonusValue = 0;
    public byte subType;
    public byte type;
    public byte variant;

    // Item attribute table, loaded by loadItemTypes
    public static ItemDef[] itemDefs;
    public static ObjectTable nameCache;
    public static ObjectTable iconCache;
    public static ObjectTable infoCache;
    /**
     * Maps a template id string to its name; an empty string means a request was sent and no
     * answer has arrived yet.
     */
    public static ObjectTable templateCache;

    public boolean locked = false;
    public boolean equipped = false;
    public boolean hideSingleQuantity = false;
    public boolean visible = true;

    public static GameImage slotImage;

    /**
     * Built at most once per item, from the first icon seen; animationChecked stops re-measuring
     * even when no strip was found, so a later change of imageId or type keeps that first
     * decision.
     */
    private AnimatedSprite animation = null;
    private boolean animationChecked = false;
    private static WaveEffect levelEffect;
    public static WaveEffect highlightEffect;
    private static WaveEffect socketEffect;

    public CountdownTimer timer = new CountdownTimer();

    public static short[] effectParams;
    public static short[] effectValues;

    public boolean enabled = true;
    public int scrollOffset = 0;
    /**
     * lastFrameTime and frameIndex time the strip animation in drawAnimatedIcon, measured in
     * GameState.frame ticks.
     */
    private int lastFrameTime = 0;
    private int frameIndex = 0;

    // Percent bonus per upgrade level
    private static int[] levelBonus;

    static {
        Static.regClass(51);
        // Runs at class load, so the caches and effects exist before any constructor or draw
        // method reads them.
        cinitclone();
    }

    public Item2() {
    }

    /**
     * quantity is forced to 0 here, while count keeps the given value.
     */
    public Item2(byte type, short imageId, short itemId, int count) {
        this.type = type;
        this.imageId = imageId;
        this.itemId = itemId;
        this.count = count;
        this.quantity = 0;
    }

    public Item2(byte type, short imageId, short itemId) {
        this.type = type;
        this.imageId = imageId;
        this.itemId = itemId;
        this.quantity = 0;
    }

    /**
     * quantity keeps its default of 1 and displayName starts equal to name.
     */
    public Item2(byte type, short itemId, short imageId, String name, byte category) {
        this.type = type;
        this.itemId = itemId;
        this.imageId = imageId;
        this.name = name;
        this.category = category;
        this.displayName = name;
    }

    /**
     * Needs iconCache to exist; with no cached template the name becomes empty.
     */
    public Item2(byte type, short itemId, short imageId, short quantity, byte subType, byte level) {
        this.type = type;
        this.itemId = itemId;
        this.imageId = imageId;
        this.quantity = quantity;
        this.subType = subType;
        this.level = level;
        // The name is the template's, kept in iconCache under the template id (imageId).
        Item2 template = (Item2) iconCache.get(String.valueOf(imageId));
        this.name = template != null ? template.name : "";
        // E.g. template name "Sword" and level 3 give "Sword +3"; level 0 or negative gives plain
        // "Sword".
        if (this.level > 0)
            this.displayName = this.name + " +" + this.level;
        else
            this.displayName = this.name;
    }

    // ============================================================
    //  Tooltip builders
    // ============================================================
    public final void addWrappedText(String text) {
        // An empty text adds nothing, not even the quantity line; a null text would throw here.
        if (text.length() == 0)
            return;
        String[] wrapped = Fonts.body.wrapText(text, this.tooltipWidth);
        for (int i = 0; i < wrapped.length; i++)
            addTextLine(wrapped[i], (byte) 0);
        // The quantity line is skipped only when hideSingleQuantity is set and quantity is 1 or
        // less; e.g. quantity 1 with the flag gives no line, quantity 5 always gives "…: 5".
        if (!this.hideSingleQuantity || this.quantity > 1)
            addTextLine(Strings.quantityLabel + ": " + this.quantity, (byte) 0);
    }

    /**
     * Rescales value from fromLevel to toLevel before formatting; e.g. format 0, value 130 from
     * level 3 to level 5: 13000/130 = 100, plus 60 gives "name 160".
     */
    public static String describeItemType(short defIndex, int value, int toLevel, int fromLevel) {
        String text = itemDefs[defIndex].name + " ";
        value = scaleByLevel(value, fromLevel, toLevel);
        return text + formatValue(value, itemDefs[defIndex].format);
    }

    public final void addItemLine(short defIndex, int value, byte color) {
        // Width is the rendered text plus 4 pixels of padding, with 12 more for the new marker, 12
        // for an owner and 16 for a level, e.g. 80-pixel text on a new, levelled item needs 112.
        String text = itemDefs[defIndex].name + " ";
        text = text + formatValue(value, itemDefs[defIndex].format);
        int width = Fonts.small.stringWidth(text) + 4;
        if (this.isNew == 1)
            width += 12;
        if (this.ownerId > 0)
            width += 12;
        if (this.level > 0)
            width += 16;
        if (width > tooltipWidth)
            tooltipWidth = width;

        byte lineColor = itemDefs[defIndex].color;
        // Colors 0..8 override the table color for display; any other value, such as -1, keeps the
        // table color, and the raw argument is still stored as the fourth MenuItem field.
        if (color >= 0 && color <= 8)
            lineColor = color;

        lines.add(new MenuItem(defIndex, value, lineColor, color));
        updateScrollHeight();
    }

    public final void addItemLineWithMods(short defIndex, int value, byte color) {
        String text = itemDefs[defIndex].name + " ";
        // Width here is always measured as format 1 (tenths percent), whatever the table entry's
        // own format, while the stored MenuItem is built the same way as in addItemLine.
        text = text + formatValue(value, (byte) 1);
        int width = Fonts.small.stringWidth(text) + 4;
        if (this.isNew == 1)
            width += 12;
        if (this.ownerId > 0)
            width += 12;
        if (this.level > 0)
            width += 16;
        if (width > tooltipWidth)
            tooltipWidth = width;

        byte lineColor = itemDefs[defIndex].color;
        if (color >= 0 && color <= 8)
            lineColor = color;

        lines.add(new MenuItem(defIndex, value, lineColor, color));
        updateScrollHeight();
    }

    /**
     * Plain text lines use defIndex 0 and line id -1, which removeTextLine relies on to rebuild an
     * equal line.
     */
    public final void addTextLine(String text, byte color) {
        lines.add(new MenuItem(0, text, color, (byte) -1));
        updateScrollHeight();
    }

    public void addTextLineWithColor(String text, byte color, byte lineId) {
        lines.add(new MenuItem(0, text, color, lineId));
        updateScrollHeight();
    }

    public final void removeTextLine(String text, byte color) {
        // Matches by whatever equality ObjectList.removeEqual applies to a MenuItem built exactly
        // as addTextLine builds it, so the text and color must be the ones used when adding.
        lines.removeEqual(new MenuItem(0, text, color, (byte) -1));
        updateScrollHeight();
    }

    private void updateScrollHeight() {
        // Height is one line more than the line count, plus 22 for a header and 14 for a footer;
        // e.g. 9 lines at lineHeight 12 with a header give 120 + 22 = 142.
        this.tooltipHeight = (lines.size() + 1) * GameState.lineHeight;
        if (this.hasHeader > 0)
            this.tooltipHeight += 22;
        if (this.hasFooter == 1)
            this.tooltipHeight += 14;
        // The visible limit is screenHeight minus one and a half header heights (integer
        // division); e.g. screenHeight 160 and headerHeight 20 give 130, so a 142-pixel tooltip
        // gets scrollOffset 12, and anything that fits gets 0.
        if (this.tooltipHeight > BattleInfoPanel.screenHeight - GameState.headerHeight * 3 / 2)
            this.scrollOffset = this.tooltipHeight - (BattleInfoPanel.screenHeight - GameState.headerHeight * 3 / 2);
        else
            this.scrollOffset = 0;
    }

    // ---- Format: 0 = integer, 1 = tenths percent, 2 = hundredths percent, 10 = tenths seconds ----
    public static String formatValue(int value, byte format) {
        // The decimal separator is a comma and any other format code returns an empty string; e.g.
        // format 1 with 125 gives "12,5%", format 2 with 1205 gives "12,05%" and with 5 gives
        // "0,05%", format 10 with 35 gives "3,5s".
        String text = "";
        if (format == 0)
            text = text + value;
        else if (format == 1)
            text = text + (value < 0 ? "-" : "") + MathUtil.abs(value) / 10 + "," + MathUtil.abs(value) % 10 + "%";
        else if (format == 2)
            text = text + (value < 0 ? "-" : "") + MathUtil.abs(value) / 100 + ","
                    + (MathUtil.abs(value) % 100 < 10 ? "0" : "") + MathUtil.abs(value) % 100 + "%";
        else if (format == 10) {
            text = text + (value < 0 ? "-" : "") + MathUtil.abs(value) / 10 + "," + MathUtil.abs(value) % 10 + "s";
        }
        return text;
    }

    public final void drawSlotBackground(CanvasPainter g, int x, int y, int size) {
        // slotImage holds 32-pixel rows stacked vertically and subType picks the row (subType << 5
        // is subType * 32); e.g. subType 2 reads from y 64 and is skipped when 64 + size exceeds
        // the image height.
        if ((this.subType << 5) + size <= GameImage.getHeight(slotImage.image))
            g.drawRegion(slotImage, 0, this.subType << 5, size, size, 0, x, y, 3);
    }

    /**
     * Draws the icon centered at (x, y), or the loading animation while it is missing, then the
     * overlays with shade 0; drawItemWithSlot differs only in passing shade 1.
     */
    public void drawItem(CanvasPainter g, int x, int y, int size) {
        ImageCursor tile = getIcon();
        if (tile != null && tile.image != null) {
            drawAnimatedIcon(g, tile, x, y);
        } else {
            // The loading sprite frame cycles with the global frame counter, so it animates
            // without per-item state.
            UiPanels.loadingSprite.drawFrame(GameState.frame % UiPanels.loadingSprite.frameCount, x, y, 0, 3, g);
        }
        drawDecorations(g, x, y, size, 0);
    }

    /**
     * With maxQuantity set, the badge ignores count and shows this.quantity/maxQuantity, switching
     * to the alert font while quantity is below the maximum; otherwise count is shown only when
     * above 1.
     */
    private void drawBadge(CanvasPainter g, int x, int y, short count) {
        if (this.maxQuantity > 0) {
            g.drawImage(UiPanels.countBackground, x + BattleInfoPanel.slotSize / 2 - 11, y + BattleInfoPanel.slotSize / 2 - 6, 3);
            Fonts font = Fonts.normal;
            if (this.maxQuantity > this.quantity)
                font = Fonts.alert;
            font.drawString(g, this.quantity + "/" + this.maxQuantity, x + BattleInfoPanel.slotSize / 2 - 11,
                    y + BattleInfoPanel.slotSize / 2 - 9 - 2, 2);
        } else if (count > 1) {
            g.drawImage(UiPanels.countBackground, x + BattleInfoPanel.slotSize / 2 - 11, y + BattleInfoPanel.slotSize / 2 - 6, 3);
            Fonts.normal.drawString(g, String.valueOf(count), x + BattleInfoPanel.slotSize / 2 - 11,
                    y + BattleInfoPanel.slotSize / 2 - 9 - 2, 2);
        }
    }

    // ---- Overlay hook for subclasses ----
    public void drawOverlay(CanvasPainter g, int x, int y) {
    }

    /**
     * Draws only the count badge, never the icon.
     */
    public final void drawIconSmall(CanvasPainter g, int x, int y) {
        drawBadge(g, x, y, this.quantity);
    }

    public final void drawItemWithSlot(CanvasPainter g, int x, int y, int size) {
        ImageCursor tile = getIcon();
        if (tile != null && tile.image != null) {
            drawAnimatedIcon(g, tile, x, y);
        } else {
            UiPanels.loadingSprite.drawFrame(GameState.frame % UiPanels.loadingSprite.frameCount, x, y, 0, 3, g);
        }
        drawDecorations(g, x, y, size, 1);
    }

    /**
     * Skips drawDecorations entirely and instead draws the level orbit from socketEffect with
     * shade 1.
     */
    public final void drawItemWithSocket(CanvasPainter g, int x, int y, int size) {
        ImageCursor tile = getIcon();
        if (tile != null && tile.image != null) {
            drawAnimatedIcon(g, tile, x, y);
        } else {
            UiPanels.loadingSprite.drawFrame(GameState.frame % UiPanels.loadingSprite.frameCount, x, y, 0, 3, g);
        }

        if (this.level > 0)
            socketEffect.drawOrbit(x, y, this.level, size - 4, g, 1);
    }

    // Badge, new marker, level effect and socket gems drawn over the icon
    public final void drawDecorations(CanvasPainter g, int x, int y, int size, int shade) {
        // Badge frames 0..2 sit at the bottom-left corner; other badgeType values, including the
        // default -1, draw nothing.
        if (this.badgeType >= 0 && this.badgeType <= 2) {
            UiPanels.badgeSprite.drawFrame(this.badgeType, x - size / 2 + 2, y + size / 2 - 9, 0, 0, g);
        }
        if (this.isNew == 1) {
            g.drawImage(UiPanels.newMarker, x + size / 2 - 1 - 8, y - size / 2 + 2, 0);
        }
        if (this.level > 0) {
            // With showModLevel set, levels above 100 show 10 and others show their last digit;
            // e.g. 23 shows 3 and 20 shows 0.
            int shownLevel = this.level;
            if (this.showModLevel == 1) {
                if (this.level > 100) {
                    shownLevel = 10;
                } else {
                    shownLevel = this.level % 10;
                }
            }
            levelEffect.drawOrbit(x, y, shownLevel, size - 4, g, shade);
        }
        if (this.socketIds != null) {
            for (int slot = 0; slot < this.socketIds.length; slot++) {
                // Default gem frame pair: (id - 44) / 6, e.g. id 56 gives 2.
                int index = (this.socketIds[slot] - 44) / 6;
                // Ids 324..326 cycle through 0..5, one step every 5 frames; 241..270 map in blocks
                // of five to 0..5; the three listed ranges all use index 6.
                if (this.socketIds[slot] >= 324 && this.socketIds[slot] <= 326) {
                    index = GameState.frame / 5 % 6;
                } else if (this.socketIds[slot] >= 241 && this.socketIds[slot] <= 270) {
                    index = (this.socketIds[slot] - 241) / 5;
                } else if (this.socketIds[slot] >= 368 && this.socketIds[slot] <= 373
                        || this.socketIds[slot] >= 362 && this.socketIds[slot] <= 367
                        || this.socketIds[slot] >= 647 && this.socketIds[slot] <= 682) {
                    index = 6;
                }

                // even slots along the top-left, odd slots along the bottom-right
                int sx = x - size / 2 + 5 + (slot / 2) * 9;
                int sy = y - size / 2 + 5;
                if (slot % 2 == 1) {
                    sx = x + size / 2 - 5 - (slot / 2) * 9;
                    sy = y + size / 2 - 5;
                }
                // The range check uses gemSprite's frame count even when drawing from
                // specialGemSprite; the drawn frame is index * 2 plus a blink bit that flips every
                // 5 frames.
                if (index >= 0 && index < UiPanels.gemSprite.frameCount)
                    if (this.socketIds[slot] >= 241 && this.socketIds[slot] <= 270
                            || this.socketIds[slot] >= 368 && this.socketIds[slot] <= 373
                            || this.socketIds[slot] >= 647 && this.socketIds[slot] <= 682)
                        UiPanels.specialGemSprite.drawFrame((index << 1) + GameState.frame / 5 % 2, sx, sy, 0, 3, g);
                    else
                        UiPanels.gemSprite.drawFrame((index << 1) + GameState.frame / 5 % 2, sx, sy, 0, 3, g);
            }
        }
    }

    /**
     * Each handled type reads its own ImageStore table with its own short constant; any other type
     * returns null, which the draw methods answer with the loading sprite.
     */
    public final ImageCursor getIconPiece() {
        ImageCursor tile = null;
        if (this.type == 3)
            tile = ImageStore.get(this.imageId, ImageStore.type3Icons, (short) 3000);
        if (this.type == 7)
            tile = ImageStore.get(this.imageId, ImageStore.type7Icons, (short) 6500);
        if (this.type == 4)
            tile = ImageStore.get(this.imageId, ImageStore.type4Icons, (short) 2000);
        if (this.type == 100)
            tile = ImageStore.get(this.imageId, ImageStore.type100Icons, (short) 9000);
        if (this.type == 104)
            tile = ImageStore.get(this.imageId, ImageStore.type104Icons, (short) 4000);
        if (this.type == 105)
            tile = ImageStore.get(this.imageId, ImageStore.type105Icons, (short) 20000);
        if (this.type == 110)
            tile = ImageStore.get(this.imageId, ImageStore.type110Icons, (short) 23000);
        return tile;
    }

    public final void drawItemAt(CanvasPainter g, int x, int y, int size, byte fontIndex, short count) {
        drawItemFull(g, x, y, size, 0, fontIndex, count);
    }

    public final void drawItemDefault(CanvasPainter g, int x, int y, int size, byte fontIndex) {
        drawItemFull(g, x, y, size, 0, fontIndex, this.quantity);
    }

    /**
     * Type 3 items show "Lv." and the level in the chosen font instead of a count badge; every
     * other type gets the badge for the given count.
     */
    private void drawItemFull(CanvasPainter g, int x, int y, int size, int extra, byte fontIndex, short count) {
        // Calls getIconPiece directly, so an override of getIcon does not change what this path
        // draws.
        ImageCursor tile = getIconPiece();

        if (tile != null && tile.image != null) {
            drawAnimatedIcon(g, tile, x, y);
        } else {
            UiPanels.loadingSprite.drawFrame(GameState.frame % UiPanels.loadingSprite.frameCount, x, y, 0, 3, g);
        }

        if (this.type == 3) {
            UiPanels.font(fontIndex).drawString(g, "Lv." + this.level, x + BattleInfoPanel.slotSize / 2 - 2,
                    y + BattleInfoPanel.slotSize / 2 - 9 - 2, 1);
        } else {
            drawBadge(g, x, y, count);
        }

        drawDecorations(g, x, y, size, 0);
    }

    public final void drawAnimatedIcon(CanvasPainter g, ImageCursor tile, int x, int y) {
        // these icon ids are always drawn as a still image
        if ((this.imageId >= 210 && this.imageId <= 239) || (this.imageId >= 319 && this.imageId <= 324)) {
            g.drawImage(tile.image, x, y, 3);
            return;
        }

        // an image at least twice as tall as wide is a strip of square frames
        if (!this.animationChecked && tile != null && tile.image != null) {
            int tileW = GameImage.getWidth(tile.image.image);
            if (GameImage.getHeight(tile.image.image) / 2 >= tileW)
                animation = new AnimatedSprite(tile.image, tileW, tileW);
            this.animationChecked = true;
        }

        if (animation != null) {
            // A frame advances once more than 3 ticks have passed, and the last frame is held for
            // more than 15 before wrapping to 0; abs keeps this working if the frame counter jumps
            // backwards.
            int duration = 3;
            if (frameIndex >= animation.frameCount - 1) {
                duration = 15;
            }
            if (MathUtil.abs(GameState.frame - lastFrameTime) > duration) {
                frameIndex++;
                if (frameIndex >= animation.frameCount)
                    frameIndex = 0;
                lastFrameTime = GameState.frame;
            }
            // Falls back to frame 0 if frameIndex is out of range for the strip.
            animation.drawFrame(frameIndex > animation.frameCount - 1 ? 0 : frameIndex, x, y, 0, 3, g);
            return;
        }
        g.drawImage(tile.image, x, y, 3);
    }

    public void drawItemWithLevelDefault(CanvasPainter g, int x, int y, int size, int extra) {
        // Always uses font index 5 and ignores extra.
        drawItemDefault(g, x, y, size, (byte) 5);
    }

    public ImageCursor getIcon() {
        // Overridable; drawItem, drawItemWithSlot and drawItemWithSocket go through this method.
        return getIconPiece();
    }

    // ---- ObjectList utilities ----
    public static void removeItemsOfType(byte target, ObjectList list) {
        // Removes every item of the given type; i is stepped back after each removal so the
        // element that moved into position i is still checked.
        for (int i = 0; i < list.size(); i++) {
            Item2 item = (Item2) list.get(i);
            if (item.type == target) {
                list.remove(item);
                i--;
            }
        }
    }

    /**
     * Returns the first item matching both type and itemId, or null when none does or the list is
     * empty.
     */
    public static Item2 findItem(byte target, short id, ObjectList list) {
        for (int i = 0; i < list.size(); i++) {
            Item2 item = (Item2) list.get(i);
            if (item.type == target && item.itemId == id)
                return item;
        }
        return null;
    }

    // ---- Update hook (overridable) ----
    public void update() {
    }

    public ObjectList getSubItems(byte kind) {
        // Only type 110 yields a list, holding the player's secondaryItems when subType is 1 and
        // primaryItems otherwise; every other type returns null, as does kind, which is unused.
        if (this.type == 110) {
            ObjectList list = new ObjectList();
            if (this.subType == 1)
                list.add(GameState.player.secondaryItems);
            else
                list.add(GameState.player.primaryItems);
            return list;
        }
        return null;
    }

    public ObjectList getDropItems(byte kind) {
        // Always a new one-element list with the sell button, whatever kind is.
        ObjectList list = new ObjectList();
        list.add(TradeBuilding.sellButton);
        return list;
    }

    public ObjectList getPrimaryOptions() {
        // Base hooks return null, so callers must handle a missing option list.
        return null;
    }

    public ObjectList getSecondaryOptions() {
        return null;
    }

    public ObjectList getExtraOptions() {
        return null;
    }

    public static ObjectList collectPlayerItems() {
        ObjectList list = new ObjectList();
        // Empty when no trade panel is open.
        if (TradePanel.current != null)
            list.add(TradePanel.current.items);
        return list;
    }

    public static String describeItemTypeOf(ItemDef entry) {
        // Returns the literal text "null" for a missing entry or a defIndex past the end of the
        // table.
        if (entry == null || entry.defIndex >= itemDefs.length)
            return "null";
        return itemDefs[entry.defIndex].name + " " + formatValue(entry.value, itemDefs[entry.defIndex].format);
    }

    // ---- Attribute table: count, then name, format and color per entry ----
    public static void loadItemTypes(DataInputStream dis, boolean hasAttri) {
        // A missing stream reports status 2 and leaves itemDefs unchanged.
        if (dis == null) {
            Network.getInstance().sendStatus((byte) 2);
        } else {
            try {
                // itemDefs is replaced only after every entry is read. If reading fails, status 2
                // is reported. The stream is closed only when reading succeeds.
                int count = dis.readShort();
                ItemDef[] defs = new ItemDef[count];
                for (int i = 0; i < defs.length; i++) {
                    String text = dis.readUTF();
                    defs[i] = new ItemDef(text, dis.readByte(), dis.readByte());
                }
                // The table is installed before the version is read, so a failure there still
                // leaves the new table in place while status 2 is sent.
                itemDefs = defs;
                if (hasAttri) {
                    Network.attributeVersion = dis.readShort();
                    Inventory.saveVersion(Network.attributeVersion, "VerdataAttri");
                }
                dis.close();
            } catch (Exception ignored) {
                Network.getInstance().sendStatus((byte) 2);
            }
        }
    }

    // ---- Selection sort by sortOrder, then type-4 items by itemId ----
    public static ObjectList sortItems(ObjectList list) {
        // Sorts in place and returns the same list; selection sort does not keep the relative
        // order of items with equal sortOrder.
        int size = list.size();
        for (int i = 0; i < size - 1; i++) {
            int min = i;
            for (int idx = i + 1; idx < size; idx++) {
                if (((Item2) list.get(idx)).sortOrder < ((Item2) list.get(min)).sortOrder)
                    min = idx;
            }
            if (min != i)
                swapItems(list, i, min);
        }
        // Over the whole list, any type-4 item is moved forward whenever its itemId is lower than
        // that of the item at the current position, whatever that item's type or sortOrder, so
        // this pass decides the final order wherever the two orderings disagree.
        for (int i = 0; i < size - 1; i++) {
            int min = i;
            for (int idx = i + 1; idx < size; idx++) {
                if (((Item2) list.get(idx)).type == 4 && ((Item2) list.get(idx)).itemId < ((Item2) list.get(min)).itemId)
                    min = idx;
            }
            if (min != i)
                swapItems(list, i, min);
        }
        return list;
    }

    private static void swapItems(ObjectList list, int a, int b) {
        // ObjectList.set takes the value first and the index second.
        Object obj = list.get(b);
        list.set(list.get(a), b);
        list.set(obj, a);
    }

    // ---- Stat differences against the item stored under setId ----
    public static ObjectList buildSetBonusList(Item2 entry) {
        // Returns null when the entry is missing, belongs to another player (ownerId above 0 and
        // not the current player's id), is not type 3, or nothing is equipped under its setId.
        ObjectList list = new ObjectList();
        if (entry == null)
            return null;
        if (entry.ownerId != Player.current.id && entry.ownerId > 0)
            return null;
        if (entry.type != 3)
            return null;
        Item2 baseEntry = (Item2) Player.current.equipped.get("" + entry.setId);
        if (baseEntry == null)
            return null;
        for (int i = 0; i < entry.lines.size(); i++) {
            // Output rows stay aligned with entry.lines by index: a stat line found on the
            // equipped item gives its difference, and every other line gives a blank row.
            MenuItem res = (MenuItem) entry.lines.get(i);
            boolean found = false;
            if (res.defIndex >= 0 && res.kind == MenuItem.STAT) {
                for (int j = 0; j < baseEntry.lines.size(); j++) {
                    MenuItem menu2 = (MenuItem) baseEntry.lines.get(j);
                    if (res.defIndex == menu2.defIndex) {
                        // E.g. 150 against an equipped 120 in format 0 gives "+30" in color 1; a
                        // negative difference keeps its minus sign and uses color 6, and zero
                        // counts as "+0".
                        int difference = res.value - menu2.value;
                        byte color = 6;
                        String text = formatValue(difference, itemDefs[res.defIndex].format);
                        if (difference >= 0) {
                            text = "+" + formatValue(difference, itemDefs[res.defIndex].format);
                            color = 1;
                        }
                        list.add(new MenuItem(difference, text, color, (byte) -1));
                        found = true;
                        break;
                    }
                }
            }
            if (!found)
                list.add(new MenuItem(0, "", (byte) 0, (byte) -1));
        }
        // Null only when entry.lines is empty, because every line adds one row.
        return (list.size() == 0) ? null : list;
    }

    /**
     * Same comparison as buildSetBonusList, without the type check, after rescaling the entry's
     * value from its own level to the given one.
     */
    public static ObjectList buildSetBonusListAt(Item2 entry, int level) {
        ObjectList list = new ObjectList();
        if (entry == null)
            return null;
        if (entry.ownerId != Player.current.id && entry.ownerId > 0)
            return null;
        Item2 baseEntry = (Item2) Player.current.equipped.get("" + entry.setId);
        if (baseEntry == null)
            return null;
        for (int i = 0; i < entry.lines.size(); i++) {
            MenuItem res = (MenuItem) entry.lines.get(i);
            boolean found = false;
            if (res.defIndex >= 0 && res.kind == MenuItem.STAT) {
                for (int j = 0; j < baseEntry.lines.size(); j++) {
                    MenuItem menu2 = (MenuItem) baseEntry.lines.get(j);
                    if (res.defIndex == menu2.defIndex) {
                        // E.g. 130 at level 3 shown at level 5: 13000/130 = 100, plus 60 gives
                        // 160, and an equipped 150 gives "+10".
                        int difference = scaleByLevel(res.value, entry.level, level) - menu2.value;
                        byte color = 6;
                        String text = formatValue(difference, itemDefs[res.defIndex].format);
                        if (difference >= 0) {
                            text = "+" + formatValue(difference, itemDefs[res.defIndex].format);
                            color = 1;
                        }
                        list.add(new MenuItem(difference, text, color, (byte) -1));
                        found = true;
                        break;
                    }
                }
            }
            if (!found)
                list.add(new MenuItem(0, "", (byte) 0, (byte) -1));
        }
        return (list.size() == 0) ? null : list;
    }

    // Removes the bonus of level "from" and applies the bonus of level "to"
    private static int scaleByLevel(int value, int from, int to) {
        // Integer division truncates at each step; e.g. 105 from level 1 to level 2: 10500/110 =
        // 95, plus 19 gives 114.
        if (to == from) {
            return value;
        }
        int div = value * 100 / (levelBonus[from] + 100);
        return div + (div * levelBonus[to]) / 100;
    }

    public boolean isSpecial() {
        return false;
    }

    public void setQuality(int value) {
        // The countdown starts from the same value as the quality.
        this.quality = value;
        this.timer.setRemaining(value);
    }

    // Cached template name; an empty result requests it from the server
    public static String getTemplateName(BuildingSite site) {
        // The first lookup for a template id stores an empty placeholder and sends request 96
        // once; until the name arrives, every call returns "" and adds the site to
        // BuildingSite.pending again.
        String info;
        if ((info = (String) templateCache.get("" + site.templateId)) == null) {
            templateCache.put("" + site.templateId, "");
            Network.getInstance().sendRequest((byte) 96, (short) site.templateId);
            info = "";
        }
        if (info.length() == 0) {
            BuildingSite.pending.add(site);
        }
        return info;
    }

    public final boolean loadDescription(short templateType) {
        // A desc that is already set skips the lookup; an uncached id stores an empty placeholder,
        // asks the server once and returns false until the text arrives, and each call that
        // succeeds appends the wrapped lines again.
        if (desc == null || desc.length() == 0) {
            descriptionId = templateType;
            String info;
            if ((info = (String) AnimationCache.descriptions.get(String.valueOf(templateType))) == null) {
                AnimationCache.descriptions.put(String.valueOf(templateType), "");
                Network.getInstance().requestDescription(templateType);
                info = "";
            }
            desc = info;
            if (desc.length() == 0) {
                return false;
            }
        }
        addWrappedText(desc);
        return true;
    }

    public static void cinitclone() {
        // Also usable after clears to rebuild the caches and effects; itemDefs, slotImage,
        // effectParams and effectValues are not set here.
        nameCache = new ObjectTable();
        iconCache = new ObjectTable();
        infoCache = new ObjectTable();
        templateCache = new ObjectTable();
        levelEffect = new WaveEffect();
        highlightEffect = new WaveEffect();
        socketEffect = new WaveEffect();
        // Index is the upgrade level, e.g. level 4 adds 45% and every level from 10 to 16 adds
        // 150%.
        levelBonus = new int[]{0, 10, 20, 30, 45, 60, 75, 90, 110, 130, 150, 150, 150, 150, 150, 150, 150};
    }

    public static void clears() {
        // After this every static is null, so constructors that read iconCache, the draw paths
        // that use the effects, and every lookup in itemDefs fail until cinitclone and
        // loadItemTypes run again.
        itemDefs = null;
        nameCache = null;
        iconCache = null;
        infoCache = null;
        templateCache = null;
        slotImage = null;
        levelEffect = null;
        highlightEffect = null;
        socketEffect = null;
        effectParams = null;
        effectValues = null;
        levelBonus = null;
    }
}
