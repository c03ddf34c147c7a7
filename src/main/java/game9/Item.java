package game9;

import java.io.DataInputStream;

public class Item {


    public int count = 1;
    public int slotIndex;
    public int rangeMin;
    public int progress;
    public int coinPrice;
    public int durability;
    public short id;
    public short itemId = -1;
    public short costValue;
    public short sellValue;
    public short stackSize = 1;
    public short rarityLevel;
    public short requiredLevel;
    public short attackBonus;
    public short pendingId;
    public short defenseBonus;
    public short actionId;

    public short maxStack = 0;

    public byte sortKey = 0;
    public byte category;
    public byte enhanceLevel = 0;
    public byte equipSlot;
    public byte hasAnimation;
    public byte isBound;
    public byte classMask;
    public byte tierLevel;
    public byte useFlags;
    public byte skillIcon = -1;
    public byte showTimer;
    public byte cacheKey;
    public byte showStars;


    public byte extraFlags = 0;


    public short[] iconIds;


    public short[] extraIconIds;

    public String baseName;
    public String displayName = "";

    public String description;
    public String tooltip;

    /**
     * One label per displayed line. updateHeight sizes the panel from this list.
     */
    public ObjectList effects = new ObjectList((byte) 0);
    public byte ownerType;
    public byte ownerId;
    public byte flagsCopy;
    public byte baseId;


    /**
     * Default minimum panel width. The add-line methods only widen it.
     */
    public int panelWidth = 140;
    public int panelHeight = 40;

    public short minDamage;


    public short maxDamage = 0;
    public byte subType;
    public byte type;
    public byte quality;

    public static Packet[] itemTypes;


    public static ObjectTable iconCache;


    public static ObjectTable templates;


    public static ObjectTable spriteCache;


    public static ObjectTable textCache;

    public boolean isEquipped = false;
    public boolean isSelected = false;
    public boolean isLocked = false;
    public boolean isVisible = true;





    public static GameImage owner;

    private AnimatedSprite animation = null;
    private boolean animationLoaded = false;






    private static SpinnerAnimation enhanceRings;


    public static SpinnerAnimation listBox;


    private static SpinnerAnimation starRings;


    public CountdownTimer timer = new CountdownTimer();


    public static short[] xPositions;

    public static short[] yPositions;


    public boolean isEnabled = true;


    public int overflowHeight = 0;


    private int animStartTick = 0;

    private int animFrame = 0;

    /** Percentage bonus per enhancement level, used by {@link #scaleByLevel(int, int, int)}. */
    private static int[] percentBonus;

    static {
        Static.regClass(51);
        // Runs the same setup as cinitclone(), so clears() followed by cinitclone() restores the
        // static state.
        cinitclone();
    }

    public Item() {
    }

    public Item(byte type, short itemId, short id, int count) {
        this.type = type;
        this.itemId = itemId;
        this.id = id;
        this.count = count;
        // Clears the default stack of 1, so drawStackCount shows no count until stackSize is set
        // again.
        this.stackSize = 0;
    }

    public Item(byte type, short itemId, short id) {
        this.type = type;
        this.itemId = itemId;
        this.id = id;
        this.stackSize = 0;
    }

    /**
     * The argument order is id then itemId, the reverse of the (type, itemId, id)
     * constructors.
     */
    public Item(byte type, short id, short itemId, String baseName, byte ownerType) {
        this.type = type;
        this.id = id;
        this.itemId = itemId;
        this.baseName = baseName;
        this.ownerType = ownerType;
        this.displayName = baseName;
    }

    public Item(byte type, short id, short itemId, short stackSize, byte subType, byte enhanceLevel) {
        this.type = type;
        this.id = id;
        this.itemId = itemId;
        this.stackSize = stackSize;
        this.subType = subType;
        this.enhanceLevel = enhanceLevel;
        // The name is the template's, looked up by itemId as MessageHandler.readItem does.
        Item template = (Item) templates.get(String.valueOf(itemId));
        this.baseName = template != null ? template.baseName : "";
        if (this.enhanceLevel > 0) {
            this.displayName = new StringBuffer().append(this.baseName).append(" +").append(this.enhanceLevel).toString();
        } else {
            this.displayName = this.baseName;
        }
    }

    /**
     * Splits a string into individual {@link SkillLabel} entries and appends them.
     * Uses the shared {@link Fonts#k} instance to wrap text to
     * {@link #panelWidth} pixels. After the wrapped lines, a quantity line
     * ({@code Strings.quantityLabel + ": " + stackSize}) is appended unless the item is
     * locked and has a quantity of 1 or less.
     *
     * @param text
     *            the full descriptive paragraph to display
     */
    public final void addWrappedText(String text) {
        // Empty text returns early, so no quantity line is added either.
        if (text.length() == 0) {
            return;
        }

        String[] lines = Fonts.defaultFont.wrap(text, this.panelWidth);


        for (int i = 0; i < lines.length; i++) {
            this.addTextLine(lines[i], (byte) 0);
        }


        // The quantity line is dropped only for locked items with a stack of 1 or less.
        if (!this.isLocked || this.stackSize > 1) {
            this.addTextLine(new StringBuffer().append(Strings.quantityLabel).append(": ").append(this.stackSize).toString(), (byte) 0);
        }
    }

    /**
     * Formats an item type label and value into a display string,
     * applying enhancement percentage scaling from
     * {@link #percentBonus}.
     *
     * <p>The scaling formula: {@code result = value * 100 / (percentBonus[oldLevel] + 100);
     * result += result * percentBonus[newLevel] / 100}</p>
     *
     * @param typeIndex
     *            index into {@link #itemTypes} for the type label and display mode
     * @param value
     *            the raw stat value
     * @param newLevel
     *            target enhancement level for scaling
     * @param oldLevel
     *            source enhancement level for scaling
     * @return the formatted string
     */
    public static String formatItemText(short typeIndex, int value, int newLevel, int oldLevel) {
        String text = new StringBuffer().append(itemTypes[typeIndex].text).append(" ").toString();
        value = scaleByLevel(value, oldLevel, newLevel);
        text = new StringBuffer().append(text).append(formatValue(value, itemTypes[typeIndex].level)).toString();
        return text;
    }

    /**
     * Builds a single item stat {@link SkillLabel} entry.
     *
     * <p>The method constructs the display text "[typeName] [formattedValue]",
     * measures its pixel width via {@link Fonts#stringWidth},
     * and widens the panel if necessary to accommodate status icons (bound
     * +12px, owner +12px, enhancement +16px).</p>
     *
     * <p>After appending the label to {@link #effects}, updates the panel height.</p>
     *
     * @param typeIndex
     *            index into {@link #itemTypes} definitions
     * @param level
     *            the stat value
     * @param kind
     *            color/style byte overriding the default category color when in 0..8
     */
    public final void addItemLine(short typeIndex, int level, byte kind) {
        String text = new StringBuffer().append(itemTypes[typeIndex].text).append(" ").toString();
        text = new StringBuffer().append(text).append(formatValue(level, itemTypes[typeIndex].level)).toString();
        // 4px of padding around the measured text. Each status icon below reserves its own space
        // on the line.
        int width = Fonts.defaultFont.stringWidth(text) + 4;

        if (this.isBound == 1) {
            width += 12;
        }

        if (this.ownerId > 0) {
            width += 12;
        }

        if (this.enhanceLevel > 0) {
            width += 16;
        }

        // The panel only ever widens, so a narrow line never shrinks the width left by earlier
        // lines or the default of 140.
        if (width > this.panelWidth) {
            this.panelWidth = width;
        }

        byte labelKind = itemTypes[typeIndex].category;
        // A kind in 0..8 replaces the type's own category as the label colour. The raw kind is
        // still passed on unchanged.
        if (kind >= 0 && kind <= 8) {
            labelKind = kind;
        }


        this.effects.add(new SkillLabel(typeIndex, level, labelKind, kind));




        this.updateHeight();
    }

    /**
     * Like {@link #addItemLine(short, int, byte)}, but measures the width with
     * value format mode 1 regardless of the type's own mode.
     *
     * @param typeIndex
     *            index into {@link #itemTypes}
     * @param level
     *            raw value
     * @param kind
     *            color/style flags
     */
    public final void addSpecialItemLine(short typeIndex, int level, byte kind) {
        String text = new StringBuffer().append(itemTypes[typeIndex].text).append(" ").toString();
        // Width is measured as a one-decimal percentage, whatever the type's own format mode.
        text = new StringBuffer().append(text).append(formatValue(level, (byte) 1)).toString();
        int width = Fonts.defaultFont.stringWidth(text) + 4;

        if (this.isBound == 1) {
            width += 12;
        }

        if (this.ownerId > 0) {
            width += 12;
        }

        if (this.enhanceLevel > 0) {
            width += 16;
        }

        if (width > this.panelWidth) {
            this.panelWidth = width;
        }

        byte labelKind = itemTypes[typeIndex].category;
        if (kind >= 0 && kind <= 8) {
            labelKind = kind;
        }


        this.effects.add(new SkillLabel(typeIndex, level, labelKind, kind));




        this.updateHeight();
    }

    /**
     * Adds a plain-text {@link SkillLabel}
     * with no associated item type.
     *
     * @param text
     *            the text content
     * @param kind
     *            color/style flags
     */
    public final void addTextLine(String text, byte kind) {



        this.effects.add(new SkillLabel(0, text, kind, (byte) -1));
        this.updateHeight();
    }

    /**
     * Adds a plain-text {@link SkillLabel} with a custom color byte.
     *
     * @param text
     *            text content
     * @param kind
     *            color/style flags
     * @param color
     *            byte controlling rendered color
     */
    public void addColoredTextLine(String text, byte kind, byte color) {


        this.effects.add(new SkillLabel(0, text, kind, color));
        this.updateHeight();
    }

    /**
     * Passes a plain-text {@link SkillLabel} built from the given text and
     * flags to the {@code d} operation of {@link #effects}, then updates the
     * panel height.
     *
     * @param text
     *            text of the label
     * @param flags
     *            color/style flags of the label
     */
    public final void removeTextLine(String text, byte flags) {



        this.effects.prepend(new SkillLabel(0, text, flags, (byte) -1));
        this.updateHeight();
    }

    /**
     * Recalculates the panel height after the effect list changes.
     * Panel height = (lineCount + 1) × {@code GameState.lineHeight}. Adds extra
     * height when {@link #hasAnimation} is set (22px) and when
     * {@link #showTimer} is 1 (14px).
     * If the total exceeds the slot height minus padding, sets
     * {@link #overflowHeight} to the excess.
     */
    private void updateHeight() {
        // One row more than the number of entries. For example, 3 entries give 4 × GameState.lineHeight
        // before the animation and timer extras.
        this.panelHeight = (this.effects.size() + 1) * GameState.lineHeight;

        if (this.hasAnimation > 0) {
            this.panelHeight += 22;
        }

        if (this.showTimer == 1) {
            this.panelHeight += 14;
        }

        // The limit is slotHeight minus 1.5 × GameState.barHeight, with the multiply done before the
        // integer divide. Anything taller is recorded as overflowHeight. Otherwise overflowHeight
        // is reset to 0.
        if (this.panelHeight > ItemMenu2.slotHeight - GameState.barHeight * 3 / 2) {
            this.overflowHeight = this.panelHeight - (ItemMenu2.slotHeight - GameState.barHeight * 3 / 2);
        } else {
            this.overflowHeight = 0;
        }
    }

    /**
     * Formats a stat value into a human-readable string based on the given mode.
     *
     * @param value
     *            raw numeric value
     * @param mode
     *            formatting mode: 0=integer, 1/2=percentage with remainder,
     *            10=duration (seconds with tenths)
     * @return formatted string ready for display
     */
    public static String formatValue(int value, byte mode) {
        // An unknown mode returns the empty string.
        String result = "";

        if (mode == 0) {
            result = new StringBuffer().append(result).append(value).toString();
        } else if (mode == 1) {
            // The integer part is value / 10, so 125 gives 12. The digit after the comma is
            // MathUtil.abs(value) modulo 10.
            result = new StringBuffer().append(result).append(value < 0 && value > -10 ? "-" : "").append(value / 10).append(",").append(MathUtil.abs(value) % 10).append("%").toString();
        } else if (mode == 2) {
            result = new StringBuffer().append(result).append(value < 0 && value > -100 ? "-" : "").append(value / 100).append(",").append(MathUtil.abs(value) % 100 < 10 ? "0" : "").append(MathUtil.abs(value) % 100).append("%").toString();
        } else if (mode == 10) {
            result = new StringBuffer().append(result).append(value < 0 && value > -10 ? "-" : "").append(value / 10).append(",").append(MathUtil.abs(value) % 10).append("s").toString();
        }

        return result;
    }

    /**
     * Draws the background of a card from the {@link #owner} sprite page.
     * Uses {@link #subType} to select the source row (32px per row).
     *
     * @param gfx
     *            the screen graphics context
     * @param x
     *            destination x-coordinate
     * @param y
     *            destination y-coordinate
     * @param height
     *            width and height of the drawn region
     */
    public final void drawBackground(ScreenGraphics gfx, int x, int y, int height) {
        // subType << 5 is subType × 32, the top of that row on the page: subType 2 starts at y =
        // 64. The row is skipped entirely if a height × height square would run past the bottom of
        // the image.
        if ((this.subType << 5) + height <= GameImage.getScaledHeight(owner.image)) {
            gfx.drawRegion(owner, 0, this.subType << 5, height, height, 0, x, y, 3);
        }
    }

    /**
     * Draws the item icon with its overlays, falling back to a placeholder
     * animation when no icon is available.
     *
     * @param gfx
     *            the screen graphics context
     * @param x
     *            icon center x-coordinate
     * @param y
     *            icon center y-coordinate
     * @param height
     *            icon panel height (used for overlay positioning)
     */
    public void draw(ScreenGraphics gfx, int x, int y, int height) {

        AnimState icon = this.getIcon();
        if (icon != null && icon.sprite != null) {
            this.drawAnimatedIcon(gfx, icon, x, y);
        } else {

            // Placeholder animation, advancing one frame per tick of GameState.frameCount.
            HudPanel.itemPlaceholder.drawFrame(GameState.frameCount % HudPanel.itemPlaceholder.frameCount, x, y, 0, 3, gfx);
        }
        drawOverlays(gfx, x, y, height, 0);
    }

    /**
     * Draws the selected variant of the item icon — same overlay layout but
     * with overlay style 1.
     *
     * @param gfx
     *            the screen graphics context
     * @param x
     *            icon center x-coordinate
     * @param y
     *            icon center y-coordinate
     * @param height
     *            icon panel height
     */
    public final void drawSelected(ScreenGraphics gfx, int x, int y, int height) {
        AnimState icon = this.getIcon();
        if (icon != null && icon.sprite != null) {
            this.drawAnimatedIcon(gfx, icon, x, y);
        } else {
            HudPanel.itemPlaceholder.drawFrame(GameState.frameCount % HudPanel.itemPlaceholder.frameCount, x, y, 0, 3, gfx);
        }
        drawOverlays(gfx, x, y, height, 1);
    }

    /**
     * Draws the icon with enhancement rings from {@link #starRings}
     * when {@link #enhanceLevel} is positive.
     *
     * @param gfx
     *            the screen graphics context
     * @param x
     *            icon center x-coordinate
     * @param y
     *            icon center y-coordinate
     * @param height
     *            icon panel height
     */
    public final void drawWithStars(ScreenGraphics gfx, int x, int y, int height) {

        AnimState icon = this.getIcon();
        if (icon != null && icon.sprite != null) {
            this.drawAnimatedIcon(gfx, icon, x, y);
        } else {
            HudPanel.itemPlaceholder.drawFrame(GameState.frameCount % HudPanel.itemPlaceholder.frameCount, x, y, 0, 3, gfx);
        }

        // Uses starRings with the raw level and draws no skill, bound or small-icon overlays.
        if (this.enhanceLevel > 0) {
            starRings.drawRings(x, y, this.enhanceLevel, height - 4, gfx, 1);
        }
    }

    /**
     * Draws the overlay additions on top of the base icon: skill indicator,
     * binding mark, enhancement rings, and the small icons from {@link #iconIds}.
     *
     * <p>Icon frame indices depend on ID ranges (324-326 → animated,
     * 241-270 → grouped by five, 368-373 &amp; 362-367 &amp; 647-682 → fixed row,
     * otherwise (id - 44) / 6).</p>
     *
     * @param gfx
     *            the screen graphics context
     * @param x
     *            icon center x-coordinate
     * @param y
     *            icon center y-coordinate
     * @param height
     *            icon panel height
     * @param style
     *            rendering style passed to the enhancement rings
     */
    public final void drawOverlays(ScreenGraphics gfx, int x, int y, int height, int style) {

        // Only values 0..2 draw a skill indicator. The default of -1 draws none.
        if (this.skillIcon >= 0 && this.skillIcon <= 2) {
            HudPanel.skillIndicators.drawFrame(this.skillIcon, x - height / 2 + 2, y + height / 2 - 9, 0, 0, gfx);
        }


        if (this.isBound == 1) {
            gfx.drawImage(HudPanel.boundIcon, x + height / 2 - 1 - 8, y - height / 2 + 2, 0);
        }


        if (this.enhanceLevel > 0) {
            // With showStars set, levels 1..100 draw frame level % 10 (23 draws 3, and 100 draws
            // 0), and levels above 100 draw frame 10. Without showStars the raw level is the
            // frame.
            int frame = this.enhanceLevel;
            if (this.showStars == 1) {
                if (this.enhanceLevel > 100) {
                    frame = 10;
                } else {
                    frame = this.enhanceLevel % 10;
                }
            }
            enhanceRings.drawRings(x, y, frame, height - 4, gfx, style);
        }


        if (this.iconIds != null) {
            for (int i = 0; i < this.iconIds.length; i++) {
                int frame;

                // Ids 324-326 cycle frames 0..5, changing every 5 ticks. Ids 241-270 map five ids
                // per frame, so 241-245 give 0 and 266-270 give 5.
                if (this.iconIds[i] >= 324 && this.iconIds[i] <= 326) {
                    frame = GameState.frameCount / 5 % 6;
                } else if (this.iconIds[i] >= 241 && this.iconIds[i] <= 270) {
                    frame = (this.iconIds[i] - 241) / 5;
                } else if (this.iconIds[i] >= 368 && this.iconIds[i] <= 373 || this.iconIds[i] >= 362 && this.iconIds[i] <= 367 || this.iconIds[i] >= 647 && this.iconIds[i] <= 682) {
                    frame = 6;
                } else {
                    // Integer division truncates toward zero, so ids 39..49 all give frame 0, and
                    // ids below 39 give a negative frame that is skipped below.
                    frame = (this.iconIds[i] - 44) / 6;
                }


                // Even indices run left to right along the top-left edge, and odd indices run
                // right to left along the bottom-right edge, 9px apart. Indices 0 and 1 sit in
                // opposite corners, and 2 and 3 step 9px inward.
                int iconX = x - height / 2 + 5 + i / 2 * 9;
                int iconY = y - height / 2 + 5;
                if (i % 2 == 1) {

                    iconX = x + height / 2 - 5 - i / 2 * 9;
                    iconY = y + height / 2 - 5;
                }

                // The bound is checked against sprite31's frame count for both sprites.
                if (frame >= 0 && frame < HudPanel.sprite31.frameCount) {
                    if ((this.iconIds[i] >= 241 && this.iconIds[i] <= 270) || (this.iconIds[i] >= 368 && this.iconIds[i] <= 373) || (this.iconIds[i] >= 647 && this.iconIds[i] <= 682)) {

                        // Each logical frame owns two sprite frames. The pair alternates every 5
                        // ticks, for example frame 3 draws 6 and 7.
                        HudPanel.sprite32.drawFrame((frame << 1) + GameState.frameCount / 5 % 2, iconX, iconY, 0, 3, gfx);
                    } else {

                        HudPanel.sprite31.drawFrame((frame << 1) + GameState.frameCount / 5 % 2, iconX, iconY, 0, 3, gfx);
                    }
                }
            }
        }
    }

    /**
     * Resolves the {@link AnimState} for this item based on its
     * {@link #type}. Delegates to {@link IconLoader} with a table and
     * offset per type.
     *
     * <p>Supported types: 3, 7, 4, 100, 104, 105 and 110.</p>
     *
     * @return the icon animation state, or null if this type has no icon
     */
    public final AnimState getIconData() {
        AnimState icon = null;

        // The checks are independent, but type holds one value, so at most one branch runs. Any
        // other type yields null, and callers then draw the placeholder animation.
        if (type == 3) {
            icon = IconLoader.load(itemId, IconLoader.iconCache, (short) 3000);
        }
        if (type == 7) {
            icon = IconLoader.load(itemId, IconLoader.defaultSheet, (short) 6500);
        }
        if (type == 4) {
            icon = IconLoader.load(itemId, IconLoader.mobImages, (short) 2000);
        }
        if (type == 100) {
            icon = IconLoader.load(itemId, IconLoader.itemSheet, (short) 9000);
        }
        if (type == 104) {
            icon = IconLoader.load(itemId, IconLoader.equipmentSheets, (short) 4000);
        }
        if (type == 105) {
            icon = IconLoader.load(itemId, IconLoader.weaponImages, (short) 20000);
        }
        if (type == 110) {
            icon = IconLoader.load(itemId, IconLoader.bodyImages, (short) 23000);
        }
        return icon;
    }

    /**
     * Draws an item icon with the given stack count.
     *
     * <p>If the item type is 3, displays "Lv.x" text instead of
     * the stack count number.</p>
     *
     * @param gfx
     *            the screen graphics context
     * @param x
     *            icon center X
     * @param y
     *            icon center Y
     * @param height
     *            icon panel height used for overlays
     * @param style
     *            font style for the level text
     * @param stack
     *            stack quantity to display
     */
    public final void drawItem(ScreenGraphics gfx, int x, int y, int height, byte style, short stack) {
        this.drawItemFull(gfx, x, y, height, 0, style, stack);
    }

    /**
     * Draws an item icon using the item's own stackSize.
     * Delegates to drawItemFull with stack = this.stackSize.
     */
    public final void drawItemDefault(ScreenGraphics gfx, int x, int y, int height, byte style) {
        this.drawItemFull(gfx, x, y, height, 0, style, this.stackSize);
    }

    /**
     * Full icon rendering: icon image + level text or stack count + overlays.
     *
     * @param gfx
     *            the screen graphics context
     * @param x
     *            icon center X
     * @param y
     *            icon center Y
     * @param height
     *            icon panel height passed to drawOverlays
     * @param unused
     *            not used
     * @param style
     *            font style for the level text
     * @param stack
     *            stack quantity to display
     */
    private void drawItemFull(ScreenGraphics gfx, int x, int y, int height, int unused, byte style, short stack) {
        AnimState icon = this.getIconData();



        if (icon != null && icon.sprite != null) {
            this.drawAnimatedIcon(gfx, icon, x, y);
        } else {

            HudPanel.itemPlaceholder.drawFrame(GameState.frameCount % HudPanel.itemPlaceholder.frameCount, x, y, 0, 3, gfx);
        }

        // Type 3 shows its enhancement level as "Lv.N" in place of a stack count.
        if (this.type == 3) {
            HudPanel.fontForStyle(style).drawString(gfx, new StringBuffer().append("Lv.").append(this.enhanceLevel).toString(), x + ItemMenu2.cellSide / 2 - 2, y + ItemMenu2.cellSide / 2 - 9 - 2, 1);
        } else {
            this.drawStackCount(gfx, x, y, stack);
        }

        this.drawOverlays(gfx, x, y, height, 0);
    }

    /**
     * Draws the item's animated icon with frame cycling.
     *
     * <p>Skips animation for itemId 210-239 or 319-324. The animation
     * advances one frame after 3 ticks, or after 15 ticks on the last frame.
     * The animation sprite is lazily created from the AnimState sprite page
     * when the page is at least twice as tall as it is wide.</p>
     *
     * @param gfx
     *            the screen graphics context
     * @param icon
     *            the animation state (sprite source)
     * @param x
     *            icon center X
     * @param y
     *            icon center Y
     */

    public final void drawAnimatedIcon(ScreenGraphics gfx, AnimState icon, int x, int y) {
        // These item ids always draw the icon page as a single still image and never build an
        // animation.
        if ((this.itemId >= 210 && this.itemId <= 239) || (this.itemId >= 319 && this.itemId <= 324)) {
            gfx.drawImage(icon.sprite, x, y, 3);
            return;
        }

        // The lookup runs only once per Item. animationLoaded is set even when no AnimatedSprite
        // was built, so an icon that is too short on the first draw stays static for this
        // instance.
        if (!this.animationLoaded && icon != null && icon.sprite != null) {

            int w = GameImage.getScaledWidth(icon.sprite.image);

            // The sprite page is treated as a vertical strip of square w×w frames. It only
            // animates when it holds room for at least two frames, for example 32 wide and 64 or
            // more tall.
            if (GameImage.getScaledHeight(icon.sprite.image) / 2 >= w) {
                this.animation = new AnimatedSprite(icon.sprite, w, w);
            }

            this.animationLoaded = true;
        }

        if (this.animation != null) {

            byte delay;
            if (this.animFrame >= this.animation.frameCount - 1) {
                delay = 15;
            } else {
                delay = 3;
            }

            // The comparison is strict. With delay 3 the measured difference must reach at least 4
            // ticks, and the last frame waits for more than 15 ticks before wrapping back to frame
            // 0.
            if (MathUtil.abs(GameState.frameCount - this.animStartTick) > delay) {
                this.animFrame++;
                if (this.animFrame >= this.animation.frameCount) {
                    this.animFrame = 0;
                }
                this.animStartTick = GameState.frameCount;
            }

            // Clamps to frame 0 if animFrame is ever past the last frame of the current animation.
            this.animation.drawFrame(this.animFrame > this.animation.frameCount - 1 ? 0 : this.animFrame, x, y, 0, 3, gfx);
        } else {
            gfx.drawImage(icon.sprite, x, y, 3);
        }
    }

    /**
     * Draws the item icon with default parameters.
     * Delegates to drawItemDefault with style 5.
     */
    public void drawItemAt(ScreenGraphics gfx, int x, int y, int height, int extra) {
        this.drawItemDefault(gfx, x, y, height, (byte) 5);
    }

    /**
     * Convenience wrapper for {@link #getIconData()}.
     *
     * @return the icon animation state, or null
     */
    public AnimState getIcon() {
        return getIconData();
    }



    /**
     * Removes all items of the given type from the list.
     *
     * @param type
     *            item type to filter by
     * @param list
     *            the list to modify
     */
    public static void removeAllOfType(byte type, ObjectList list) {
        for (int i = 0; i < list.size(); i++) {
            // Stepping i back makes the next pass re-check this index, which holds the following
            // entry once the removed one is gone.
            Item item = (Item) list.get(i);
            if (item.type == type) {
                list.remove(item);
                --i;
            }
        }
    }

    /**
     * Searches for an item by both type and id.
     *
     * @param type
     *            item type to match
     * @param id
     *            item id to match
     * @param list
     *            the list to search
     * @return the matching item, or null
     */
    public static Item findItem(byte type, short id, ObjectList list) {
        for (int i = 0; i < list.size(); i++) {
            Item item = (Item) list.get(i);
            if (item.type == type && item.id == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Hook for subclasses. The base implementation is a no-op.
     */
    public void onTick() {
    }

    /**
     * Returns a submenu list for this item, or null if no submenu exists.
     *
     * <p>Only type 110 has one: subType 1 uses {@code GameState.itemMenu.secondaryCommand},
     * other subtypes use {@code GameState.itemMenu.primaryCommand}.</p>
     *
     * @param flags
     *            flag byte (unused)
     * @return a list with one element, or null
     */
    public ObjectList getSubMenu(byte flags) {
        if (this.type == 110) {
            // A new list is built on every call.
            ObjectList subList = new ObjectList();

            if (this.subType == 1) {
                subList.add(GameState.itemMenu.secondaryCommand);
            } else {
                subList.add(GameState.itemMenu.primaryCommand);
            }

            return subList;
        }
        return null;
    }

    /**
     * Returns the list of buttons to display in the item detail panel menu
     * for this item. The default implementation adds the sell button.
     * Subclasses override to provide specific buttons.
     *
     * @param flags flags byte (unused here)
     * @return list of UI button elements
     */
    public ObjectList getMenuItems(byte flags) {
        ObjectList menuList = new ObjectList();
        menuList.add(BuildingMenu.sellButton);
        return menuList;
    }

    /**
     * Returns the buttons the storage menu shows for this item.
     * Default returns null unless overridden.
     *
     * @return the buttons {@link ObjectList}, or null
     */
    public ObjectList getStorageButtons() {
        return null;
    }

    /**
     * Returns the buttons the upgrade panel shows for this item.
     * Default returns null unless overridden.
     *
     * @return the buttons {@link ObjectList}, or null
     */
    public ObjectList getUpgradeButtons() {
        return null;
    }

    /**
     * Returns the buttons the workshop panel shows for this item.
     * Default returns null unless overridden.
     *
     * @return the buttons {@link ObjectList}, or null
     */
    public ObjectList getWorkshopButtons() {
        return null;
    }

    /**
     * Returns a new list holding the trade dialog's action button.
     *
     * @return the buttons {@link ObjectList}, or an empty list if the dialog is not open
     */
    public static ObjectList getTradeButtons() {
        // A new list on every call. It stays empty while the trade dialog is not open.
        ObjectList buttons = new ObjectList();

        if (TradeDialog.active != null) {
            buttons.add(TradeDialog.active.actionButton);
        }

        return buttons;
    }

    /**
     * Returns a descriptive string for the given {@link Packet}'s
     * type and value, using the item type definitions. Returns "null" if
     * the packet is null or type is out of range.
     *
     * @param attr item type/value pair from the type table
     * @return formatted display string, or "null"
     */
    public static String describeType(Packet attr) {
        return attr != null && attr.type < itemTypes.length ? new StringBuffer().append(itemTypes[attr.type].text).append(" ").append(formatValue(attr.value, itemTypes[attr.type].level)).toString() : "null";
    }

    /**
     * Loads the item type definitions from a data stream.
     *
     * <p>The stream format: [short count] then [string name][byte level][byte category]
     * repeated for each type. When {@code hasVerData} is true,
     * also reads a version short.</p>
     *
     * <p>If stream is null, calls {@code Network.getInstance().sendRequest((byte) 2)} instead.</p>
     *
     * @param in
     *            the data stream to read from
     * @param hasVerData
     *            whether to also read the version
     */
    public static void loadItemTypes(DataInputStream in, boolean hasVerData) {
        if (in == null) {
            Network.getInstance().sendRequest((byte) 2);
        } else {
            try {
                // The array is replaced only after every entry is read. If the stream fails partway,
                // request 2 asks for the table again. The stream is closed only when every read
                // succeeds.
                Packet[] types = new Packet[in.readShort()];

                for (int i = 0; i < types.length; i++) {
                    String name = in.readUTF();
                    // Record layout: a UTF name, then the value format mode used by formatValue,
                    // then the default label category.
                    types[i] = new Packet(name, in.readByte(), in.readByte());
                }
                itemTypes = types;

                if (hasVerData) {
                    Network.attributeVersion = in.readShort();
                    Controller.saveVersion(Network.attributeVersion, "VerdataAttri");
                }

                in.close();
            } catch (Exception e) {
                Network.getInstance().sendRequest((byte) 2);
            }
        }
    }

    /**
     * Sorts items in ascending order of sortKey with a selection sort, then
     * runs a second selection pass that moves type-4 items with lower
     * sprite IDs forward.
     *
     * @param items
     *            the list to sort (modified in place)
     * @return the same list for chaining
     */
    public static ObjectList sortItems(ObjectList items) {
        int count = items.size();


        // Selection sort on sortKey. It is not stable, so items with equal keys may change their
        // relative order. count is read once, so the list must not change size during the sort.
        // Lists of 0 or 1 items are returned untouched.
        for (int end = 0; end < count - 1; end++) {
            int nextUnsorted = end;
            for (int nextLowest = end + 1; nextLowest < count; nextLowest++) {
                if (((Item) items.get(nextLowest)).sortKey < ((Item) items.get(nextUnsorted)).sortKey) {
                    nextUnsorted = nextLowest;
                }
            }
            if (nextUnsorted != end) {
                swapItems(items, end, nextUnsorted);
            }
        }


        // At each position, a later type-4 item takes the slot whenever its id is lower than
        // the current candidate's, whatever the candidate's type. This pass can therefore move
        // other items away from the order set by sortKey.
        for (int i = 0; i < count - 1; i++) {
            int nextLowest = i;
            for (int j = i + 1; j < count; j++) {
                if (((Item) items.get(j)).type == 4 && ((Item) items.get(j)).id < ((Item) items.get(nextLowest)).id) {
                    nextLowest = j;
                }
            }
            if (nextLowest != i) {
                swapItems(items, i, nextLowest);
            }
        }

        return items;
    }

    /**
     * Swaps two items in the list.
     *
     * @param list
     *            the list
     * @param i
     *            first index
     * @param j
     *            second index
     */
    private static void swapItems(ObjectList list, int i, int j) {
        Object temp = list.get(j);
        list.set(list.get(i), j);
        list.set(temp, i);
    }

    /**
     * Builds a comparison list between an item and the session's stored
     * item with the same baseId. Returns a list of {@link SkillLabel}
     * entries where each represents the difference between the two values,
     * formatted with a "+" prefix when not negative.
     *
     * <p>The comparison is only performed for type 3 items whose ownerId
     * matches the session or is not positive.</p>
     *
     * @param item
     *            the item to compare
     * @return a list of comparison labels, or null
     */
    public static ObjectList buildComparison(Item item) {
        ObjectList comparison = new ObjectList();

        // && binds tighter than ||. The item is rejected when it is null, when it belongs to
        // another owner (positive ownerId different from session.hc), or when it is not type 3. An
        // ownerId of 0 or below always passes the owner check.
        if (item == null || item.ownerId != WorldScreen.session.id && item.ownerId > 0 || item.type != 3) {
            return null;
        }

        // The stored base item is looked up by baseId written as a decimal string, for example
        // baseId 12 gives the key "12".
        Item baseItem = (Item) WorldScreen.session.baseItems.get(new StringBuffer().append("").append(item.baseId).toString());

        if (baseItem != null) {
            // The result holds exactly one entry per entry in item.effects, in the same order.
            // Unmatched entries get an empty placeholder so positions line up with the item's own
            // lines.
            for (int i = 0; i < item.effects.size(); i++) {
                SkillLabel itemLabel = (SkillLabel) item.effects.get(i);
                boolean matched = false;

                // Only labels with a non-negative index at tier SkillLabel.tierHigh are compared.
                // The first base label with the same index is used.
                if (itemLabel.index >= 0 && itemLabel.level == SkillLabel.tierHigh) {
                    for (int j = 0; j < baseItem.effects.size(); j++) {
                        SkillLabel baseLabel = (SkillLabel) baseItem.effects.get(j);

                        if (itemLabel.index == baseLabel.index) {
                            int diff = itemLabel.value - baseLabel.value;
                            byte flags = 6;
                            String text = formatValue(diff, itemTypes[itemLabel.index].level);
                            // Zero counts as a gain: a difference of 0 shows as "+0" with flag 1,
                            // and only negative differences keep flag 6. For example 120 against
                            // 100 in mode 0 gives "+20".
                            if (diff >= 0) {
                                text = new StringBuffer().append("+").append(formatValue(diff, itemTypes[itemLabel.index].level)).toString();
                                flags = 1;
                            }
                            comparison.add(new SkillLabel(diff, text, flags, (byte) -1));
                            matched = true;
                            break;
                        }
                    }
                }

                if (!matched) {
                    comparison.add(new SkillLabel(0, "", (byte) 0, (byte) -1));
                }
            }
        }

        // The list can only be empty when no base item was found or the item has no effects.
        // Callers get null rather than an empty list.
        if (comparison.size() == 0) {
            comparison = null;
        }

        return comparison;
    }

    /**
     * Builds a comparison list between an item at a specific upgrade level
     * and its base version. Similar to {@link #buildComparison(Item)}
     * but applies {@link #scaleByLevel(int,int,int)} scaling to the
     * item's value before computing the difference, and does not require type 3.
     *
     * @param item
     *            the item to compare
     * @param level
     *            the target upgrade level
     * @return a list of comparison labels, or null
     */
    public static ObjectList buildComparisonAt(Item item, int level) {
        ObjectList comparison = new ObjectList();

        // Same owner rule as buildComparison, but any type is accepted.
        if (item == null || item.ownerId != WorldScreen.session.id && item.ownerId > 0) {
            return null;
        }

        Item baseItem = (Item) WorldScreen.session.baseItems.get(new StringBuffer().append("").append(item.baseId).toString());

        if (baseItem != null) {
            for (int i = 0; i < item.effects.size(); i++) {
                SkillLabel itemLabel = (SkillLabel) item.effects.get(i);
                boolean matched = false;

                if (itemLabel.index >= 0 && itemLabel.level == SkillLabel.tierHigh) {
                    for (int j = 0; j < baseItem.effects.size(); j++) {
                        SkillLabel baseLabel = (SkillLabel) baseItem.effects.get(j);

                        if (itemLabel.index == baseLabel.index) {
                            // Only the item's value is rescaled, from its own enhanceLevel to the
                            // requested level. The base value is used as stored. Levels above 16
                            // count as 16.
                            int diff = scaleByLevel(itemLabel.value, item.enhanceLevel, level) - baseLabel.value;
                            byte flags = 6;
                            String text = formatValue(diff, itemTypes[itemLabel.index].level);
                            if (diff >= 0) {
                                text = new StringBuffer().append("+").append(formatValue(diff, itemTypes[itemLabel.index].level)).toString();
                                flags = 1;
                            }
                            comparison.add(new SkillLabel(diff, text, flags, (byte) -1));
                            matched = true;
                            break;
                        }
                    }
                }

                if (!matched) {
                    comparison.add(new SkillLabel(0, "", (byte) 0, (byte) -1));
                }
            }
        }

        if (comparison.size() == 0) {
            comparison = null;
        }

        return comparison;
    }

    /**
     * Scales an item value between enhancement levels using the
     * {@link #percentBonus} table.
     *
     * <p>Algorithm: {@code result = value * 100 / (percentBonus[fromLevel] + 100)};
     * {@code result += result * percentBonus[toLevel] / 100}.</p>
     *
     * @param value
     *            the raw value at {@code fromLevel}
     * @param fromLevel
     *            source enhancement level
     * @param toLevel
     *            target enhancement level
     * @return the scaled value
     */
    private static int scaleByLevel(int value, int fromLevel, int toLevel) {
        // Equal levels return the value untouched. This skips the rounding loss of the two
        // divisions below and also skips the table lookup.
        if (toLevel == fromLevel) {
            return value;
        }

        // Integer division truncates here, so values lose precision: 130 at level 3 (30%) becomes
        // 130*100/130 = 100, and then 100 + 100*60/100 = 160 at level 5. Going from level 1 to
        // level 0 turns 7 into 7*100/110 = 6. Levels above 16, past the end of percentBonus,
        // use its last entry. The divisor is always at least 100, so it is never zero.
        fromLevel = Math.min(fromLevel, percentBonus.length - 1);
        toLevel = Math.min(toLevel, percentBonus.length - 1);
        value = value * 100 / (percentBonus[fromLevel] + 100);
        value += value * percentBonus[toLevel] / 100;

        return value;
    }

    /**
     * Whether this item can be used from the action menu.
     * Default implementation returns false.
     *
     * @return true if usable, false by default
     */
    public boolean isUsable() {
        return false;
    }

    /**
     * Sets the progress value and passes it on to the timer.
     *
     * @param p the progress value
     */
    public void setProgress(int p) {
        this.progress = p;
        this.timer.setRemaining(p);
    }

    /**
     * Looks up a timed item's name from the text cache.
     * If the name is not cached yet, stores an empty entry, sends a request
     * and uses an empty string. An empty name also registers the item in
     * {@code TimedItem.instances}.
     *
     * @param item the timed item to resolve
     * @return the item name, or empty string if not yet available
     */
    public static String getCachedName(TimedItem item) {
        String name = (String) textCache.get(new StringBuffer().append("").append(item.itemId).toString());
        // The empty placeholder marks the request as sent, so later calls do not ask the server
        // again for the same key.
        if (name == null) {
            textCache.put(new StringBuffer().append("").append(item.itemId).toString(), "");
            Network.getInstance().request((byte) 0x60, item.itemId);
            name = "";
        }
        // Every call that still finds an empty name adds the item to TimedItem.instances again.
        if (name.length() == 0) {
            TimedItem.instances.add(item);
        }
        return name;
    }

    /**
     * Loads the item's description, then wraps and adds it via
     * {@link #addWrappedText(String)}.
     *
     * <p>If the description is null or empty, stores the id in
     * {@link #pendingId} and looks the text up in {@code AnimationRegistry.descriptions}.
     * If it is not cached, stores an empty entry and sends a request.</p>
     *
     * @param id the description id
     * @return true if the description was non-empty and was added
     */
    public final boolean loadDescription(short id) {
        if (description == null || description.length() == 0) {
            this.pendingId = id;

            id = this.pendingId;

            String desc;

            // An empty cached string means a request is already pending, so the network request
            // goes out only once per id. Until the text arrives, this method returns false and
            // adds nothing.
            if ((desc = (String) AnimationRegistry.descriptions.get(String.valueOf(id))) == null) {
                AnimationRegistry.descriptions.put(String.valueOf(id), "");

                Network.getInstance().requestDescription(id);

                desc = "";
            }

            description = desc;

            if (description.length() == 0) {
                return false;
            }
        }

        // Once description is non-empty, every call wraps and appends it again, along with the
        // quantity line.
        this.addWrappedText(description);
        return true;
    }

    /** Creates the static caches, ring animations and the enhancement percentage table. */
    public static void cinitclone() {
        iconCache = new ObjectTable();
        templates = new ObjectTable();
        spriteCache = new ObjectTable();
        textCache = new ObjectTable();
        enhanceRings = new SpinnerAnimation();
        listBox = new SpinnerAnimation();
        starRings = new SpinnerAnimation();
        // Indexed by enhancement level: level 4 adds 45% and level 8 adds 110%. Levels 10 through
        // 16 all add 150%. Any level above 16 indexed through scaleByLevel throws
        // ArrayIndexOutOfBoundsException.
        percentBonus = new int[]{0, 10, 20, 30, 45, 60, 75, 90, 110, 130, 150, 150, 150, 150, 150, 150, 150};
    }

    /** Clears all static item data — types, caches, owner image, ring animations, position arrays and percent table. */
    public static void clears() {
        // After this, drawing rings or scaling values fails until cinitclone() runs again.
        itemTypes = null;
        iconCache = null;
        templates = null;
        spriteCache = null;
        textCache = null;
        owner = null;
        enhanceRings = null;
        listBox = null;
        starRings = null;
        xPositions = null;
        yPositions = null;
        percentBonus = null;
    }

    /** Draws the stack label for this item's own {@link #stackSize}. */
    public final void drawIcon(ScreenGraphics gfx, int x, int y) {
        this.drawStackCount(gfx, x, y, this.stackSize);
    }

    /**
     * Draws the stack quantity label on the item icon.
     *
     * <p>If {@link #maxStack} > 0, draws
     * "{@link #stackSize}/{@link #maxStack}" with {@link Fonts#n}
     * when the maximum exceeds the current count, else with {@link Fonts#l}.
     * Otherwise, if the stack count param > 1, draws just the number.</p>
     *
     * @param gfx
     *            the screen graphics context
     * @param centerX
     *            icon center horizontal position
     * @param centerY
     *            icon center vertical position
     * @param stack
     *            stack quantity to display (used when maxStack is 0)
     */
    private void drawStackCount(ScreenGraphics gfx, int centerX, int centerY, short stack) {
        // A positive maxStack takes precedence and shows "stackSize/maxStack" even for 0 or 1.
        // Fonts.alert is used while below the maximum, and Fonts.bright at or above it.
        if (this.maxStack > 0) {
            gfx.drawImage(HudPanel.stackBadge, centerX + ItemMenu2.cellSide / 2 - 11, centerY + ItemMenu2.cellSide / 2 - 6, 3);
            Fonts font = Fonts.bright;
            if (this.maxStack > this.stackSize) {
                font = Fonts.alert;
            }
            font.drawString(gfx, new StringBuffer().append(this.stackSize).append("/").append(this.maxStack).toString(), centerX + ItemMenu2.cellSide / 2 - 11, centerY + ItemMenu2.cellSide / 2 - 9 - 2, 2);
        } else if (stack > 1) {
            gfx.drawImage(HudPanel.stackBadge, centerX + ItemMenu2.cellSide / 2 - 11, centerY + ItemMenu2.cellSide / 2 - 6, 3);
            Fonts.bright.drawString(gfx, String.valueOf(stack), centerX + ItemMenu2.cellSide / 2 - 11, centerY + ItemMenu2.cellSide / 2 - 9 - 2, 2);
        }
    }

    /**
     * Renders an overlay on top of the item icon at the specified position.
     * The base implementation is a no-op; subclasses override for custom overlays.
     *
     * @param gfx the graphics context
     * @param x the x position
     * @param y the y position
     */
    public void drawOverlay(ScreenGraphics gfx, int x, int y) {
    }
}
