/*
 * Holds one item's data and turns it into a list of text rows (modifiers) that sets the size of
 * its info panel, and draws its icon with an animated sprite, stack count, enhancement ring and
 * decoration badges. Static helpers filter, search and sort item lists, and format values. They
 * also rescale values by enhancement level and build per-row differences against a template taken
 * from WorldScreen. The static template table, caches, ring painters and bonus table are shared by
 * every item. They are built on class load, loadTemplates fills the templates, and clears() nulls
 * them all.
 */
package game5;

import java.io.DataInputStream;

public class Item2
{
    /**
     * Chooses the sprite source in getTemplateSprite and is matched by removeKind, findItem,
     * sortItems, getOptions and the first buildDiffList.
     */
    public byte kind;
    public short id;
    /**
     * Key for ImageCache2.load and nameCache; -1 until a constructor sets it, and ids 210–239 and
     * 319–324 are always drawn as a single still image.
     */
    public short iconIndex = -1;
    public String baseName;
    public String displayName = "";
    public int count = 1;
    public byte category;
    /**
     * Shown by drawStack and by the count line of addWrappedText; the three- and four-argument
     * constructors leave it at 0.
     */
    public short stackCount = 1;
    public int enchantLevel;
    /**
     * When above 0, drawStack shows "stackCount/maxStack" instead of a plain count.
     */
    public short maxStack = 0;
    public boolean selected = false;
    public byte sortKey = 0;
    public byte rarity;
    public boolean equipped = false;
    public boolean stackable = false;
    public boolean visible = true;
    /**
     * Read by drawSubImage as a vertical strip of 32-pixel rows, one row per subType.
     */
    public static ImageHolder sheet;
    /**
     * Built lazily by drawAnimatedSprite; stays null when the sprite is not a vertical strip.
     */
    private SpriteSheet animation = null;
    /**
     * Set after the first size check, so the check runs once per item even when no animation
     * results.
     */
    private boolean animationReady = false;
    /**
     * Indexes enhanceBonusTable in scaleByLevel, so it must stay within 0..16 there; above 0 it
     * adds " +n" to the name and a ring to the icon.
     */
    public byte enhanceLevel = 0;
    private static RingAnimation badgePainter;
    public static RingAnimation fontSmall;
    private static RingAnimation enhancePainter;
    public CountdownTimer levelState;
    /**
     * Each entry draws one small decoration; even positions fill the top-left corner and odd ones
     * the bottom-right.
     */
    public short[] decoIds;
    public short[] extraIds;
    public byte badge;
    public byte isNew;
    public byte slotType;
    public byte setBonus;
    public boolean enabled;
    public int scrollOffset;
    /**
     * Tick at which frameIndex last advanced; frame timing is kept per item.
     */
    private int lastFrameTime;
    private int frameIndex;
    /**
     * Percent bonus per enhancement level, indexed 0..16.
     */
    private static int[] enhanceBonusTable;
    
    public byte lockState;
    /**
     * Attribute templates read by loadTemplates; attribute indexes in ItemSlot2 and in
     * describeTemplate index into it.
     */
    public static ItemEntry2[] templates;
    public static KeyValueMap iconCache;
    /**
     * Keyed by the decimal string of a template id; the Item2 stored there supplies baseName to
     * the six-argument constructor.
     */
    public static KeyValueMap nameCache;
    public static KeyValueMap descCache;
    /**
     * Keyed by a tower's catalogId; an empty string marks an entry whose request was already sent.
     */
    public static KeyValueMap textCache;
    
    public static short[] iconTable;
    public static short[] valueTable;
    private short lastId;
    public int row;
    public int column;
    public String description;
    public String tooltip;
    /**
     * Text and attribute rows for the info panel; its size drives panelHeight and buildDiffList
     * walks it row by row.
     */
    public ObjectList modifiers;
    public int spacing;
    public int slotIndex;
    public short weight;
    public byte cooldown;
    public short power;
    public short defense;
    public short agility;
    /**
     * Above 0, updatePanelSize adds 22 to the panel height.
     */
    public byte hasAnimation;
    public short minLevel;
    public byte ownerClass;
    public byte durability;
    public byte cellSize;
    public byte flags;
    /**
     * Key (as a decimal string) into WorldScreen.instance.templateMap for buildDiffList.
     */
    public byte templateId;
    /**
     * addAttribute only ever widens this; updatePanelSize recomputes the height from the row
     * count.
     */
    public int panelWidth;
    public int panelHeight;
    public short sortIndex;
    public short maxDamage;
    public short bonus;
    public short price;
    public byte subType;
    public byte quality;
    /**
     * Equal to 1, updatePanelSize adds 14 to the panel height.
     */
    public byte compact;
    /**
     * Equal to 1, drawDecorations shows only the last digit of enhanceLevel, or 10 above 100.
     */
    public byte displayMode;
    
    static {
        // Runs once on class load; cinitclone creates the caches, painters and bonus table, and
        // clears() can null them again afterwards.
        Static.regClass(51);
        cinitclone();
    }
    
    /**
     * Sets every default explicitly; badge -1 means no badge is drawn, since drawDecorations draws
     * only badges 0 to 2.
     */
    public Item2() {
        this.levelState = new CountdownTimer();
        this.enhanceLevel = 0;
        this.displayName = "";
        this.equipped = false;
        this.stackable = false;
        this.visible = true;
        this.animation = null;
        this.animationReady = false;
        this.enabled = true;
        this.scrollOffset = 0;
        this.lastFrameTime = 0;
        this.frameIndex = 0;
        this.modifiers = new ObjectList((byte)0);
        this.panelWidth = 140;
        this.panelHeight = 40;
        this.weight = 0;
        this.maxStack = 0;
        this.sortKey = 0;
        this.count = 1;
        this.stackCount = 1;
        this.iconIndex = -1;
        this.lockState = 0;
        this.badge = -1;
    }
    
    /**
     * Unlike the default, ends with stackCount 0, so drawStack shows nothing unless maxStack is
     * set.
     */
    public Item2(final byte kind, final short iconIndex, final short id, final int count) {
        this.levelState = new CountdownTimer();
        this.enhanceLevel = 0;
        this.displayName = "";
        this.equipped = false;
        this.stackable = false;
        this.visible = true;
        this.animation = null;
        this.animationReady = false;
        this.enabled = true;
        this.scrollOffset = 0;
        this.lastFrameTime = 0;
        this.frameIndex = 0;
        this.modifiers = new ObjectList((byte)0);
        this.panelWidth = 140;
        this.panelHeight = 40;
        this.weight = 0;
        this.maxStack = 0;
        this.sortKey = 0;
        this.count = 1;
        this.stackCount = 1;
        this.iconIndex = -1;
        this.lockState = 0;
        this.badge = -1;
        this.kind = kind;
        this.iconIndex = iconIndex;
        this.id = id;
        this.count = count;
        this.stackCount = 0;
    }
    
    /**
     * Same as the four-argument form but count keeps its default of 1.
     */
    public Item2(final byte kind, final short iconIndex, final short id) {
        this.levelState = new CountdownTimer();
        this.enhanceLevel = 0;
        this.displayName = "";
        this.equipped = false;
        this.stackable = false;
        this.visible = true;
        this.animation = null;
        this.animationReady = false;
        this.enabled = true;
        this.scrollOffset = 0;
        this.lastFrameTime = 0;
        this.frameIndex = 0;
        this.modifiers = new ObjectList((byte)0);
        this.panelWidth = 140;
        this.panelHeight = 40;
        this.weight = 0;
        this.maxStack = 0;
        this.sortKey = 0;
        this.count = 1;
        this.stackCount = 1;
        this.iconIndex = -1;
        this.lockState = 0;
        this.badge = -1;
        this.kind = kind;
        this.iconIndex = iconIndex;
        this.id = id;
        this.stackCount = 0;
    }
    
    /**
     * displayName starts equal to baseName; stackCount keeps its default of 1.
     */
    public Item2(final byte kind, final short id, final short iconIndex, final String baseName, final byte category) {
        this.levelState = new CountdownTimer();
        this.enhanceLevel = 0;
        this.displayName = "";
        this.equipped = false;
        this.stackable = false;
        this.visible = true;
        this.animation = null;
        this.animationReady = false;
        this.enabled = true;
        this.scrollOffset = 0;
        this.lastFrameTime = 0;
        this.frameIndex = 0;
        this.modifiers = new ObjectList((byte)0);
        this.panelWidth = 140;
        this.panelHeight = 40;
        this.weight = 0;
        this.maxStack = 0;
        this.sortKey = 0;
        this.count = 1;
        this.stackCount = 1;
        this.iconIndex = -1;
        this.lockState = 0;
        this.badge = -1;
        this.kind = kind;
        this.id = id;
        this.iconIndex = iconIndex;
        this.baseName = baseName;
        this.category = category;
        this.displayName = baseName;
    }
    
    /**
     * Example: a template named "Sword" with enhanceLevel 3 gives displayName "Sword +3"; with no
     * template in nameCache, baseName is "" and the result is " +3".
     */
    public Item2(final byte kind, final short id, final short iconIndex, final short stackCount, final byte subType, final byte enhanceLevel) {
        this.levelState = new CountdownTimer();
        this.enhanceLevel = 0;
        this.displayName = "";
        this.equipped = false;
        this.stackable = false;
        this.visible = true;
        this.animation = null;
        this.animationReady = false;
        this.enabled = true;
        this.scrollOffset = 0;
        this.lastFrameTime = 0;
        this.frameIndex = 0;
        this.modifiers = new ObjectList((byte)0);
        this.panelWidth = 140;
        this.panelHeight = 40;
        this.weight = 0;
        this.maxStack = 0;
        this.sortKey = 0;
        this.count = 1;
        this.stackCount = 1;
        this.iconIndex = -1;
        this.lockState = 0;
        this.badge = -1;
        this.kind = kind;
        this.id = id;
        this.iconIndex = iconIndex;
        this.stackCount = stackCount;
        this.subType = subType;
        this.enhanceLevel = enhanceLevel;
        // The name is the template's, kept in nameCache under the template id (iconIndex).
        final Item2 template = (Item2)Item2.nameCache.get("" + iconIndex);
        this.baseName = (template != null) ? template.baseName : "";
        if (this.enhanceLevel > 0) {
            this.displayName = this.baseName + " +" + this.enhanceLevel;
        }
        else {
            this.displayName = this.baseName;
        }
    }
    
    /**
     * Empty input adds nothing. Otherwise the text is wrapped to the current panelWidth, one
     * style-0 row per line. A count row follows unless the item is stackable with a stackCount of
     * 1 or less.
     */
    public final void addWrappedText(final String s) {
        if (s.length() == 0) {
            return;
        }
        final String[] wrap = Fonts.wrapper.wrap(s, this.panelWidth);
        for (int i = 0; i < wrap.length; ++i) {
            this.addTextLine(wrap[i], (byte)0);
        }
        if (!this.stackable || this.stackCount > 1) {
            this.addTextLine(Strings.countLabel + ": " + this.stackCount, (byte)0);
        }
    }
    
    /**
     * Example: value 110 stored at level 1 (10%) and described at level 0 becomes 110*100/110 =
     * 100, then formatted with the template's format code.
     */
    public static String describeTemplate(final short n, int n2, final int n3, final int n4) {
        String s = Item2.templates[n].label + " ";
        n2 = scaleByLevel(n2, n4, n3);
        s += formatValue(n2, Item2.templates[n].groupC);
        return s;
    }
    
    /**
     * Width is the text width in the small font plus 4, plus 12 if new, 12 if class-bound and 16
     * if enhanced; panelWidth only grows. A style b from 0 to 8 replaces the template's style, and
     * b is also stored on the row.
     */
    public final void addAttribute(final short n, int n2, final byte b) {
        String s = Item2.templates[n].label + " ";
        s += formatValue(n2, Item2.templates[n].groupC);
        int n3 = Fonts.small.measureWidth(s) + 4;
        if (this.isNew == 1) {
            n3 += 12;
        }
        if (this.ownerClass > 0) {
            n3 += 12;
        }
        if (this.enhanceLevel > 0) {
            n3 += 16;
        }
        if (n3 > this.panelWidth) {
            this.panelWidth = n3;
        }
        byte groupB = Item2.templates[n].groupB;
        if (b >= 0 && b <= 8) {
            groupB = b;
        }
        this.modifiers.add(new ItemSlot2(n, n2, groupB, b));
        this.updatePanelSize();
    }
    
    /**
     * Same as addAttribute except the value is always formatted as tenths with a percent sign,
     * whatever the template's format code.
     */
    public final void addSignedAttribute(final short n, int n2, final byte b) {
        String s = Item2.templates[n].label + " ";
        s += formatValue(n2, (byte)1);
        int n3 = Fonts.small.measureWidth(s) + 4;
        if (this.isNew == 1) {
            n3 += 12;
        }
        if (this.ownerClass > 0) {
            n3 += 12;
        }
        if (this.enhanceLevel > 0) {
            n3 += 16;
        }
        if (n3 > this.panelWidth) {
            this.panelWidth = n3;
        }
        byte groupB = Item2.templates[n].groupB;
        if (b >= 0 && b <= 8) {
            groupB = b;
        }
        this.modifiers.add(new ItemSlot2(n, n2, groupB, b));
        this.updatePanelSize();
    }
    
    /**
     * Appends a text row with 0 as first argument and -1 as last, so buildDiffList gives it a
     * blank diff row if its index is not at least 0.
     */
    public final void addTextLine(final String s, final byte b) {
        this.modifiers.add(new ItemSlot2(0, s, b, (byte)(-1)));
        this.updatePanelSize();
    }
    
    public void addTextLineStyled(final String s, final byte b, final byte b2) {
        this.modifiers.add(new ItemSlot2(0, s, b, b2));
        this.updatePanelSize();
    }
    
    /**
     * Adds the row through modifiers.insert rather than add, then resizes the panel.
     */
    public final void removeTextLine(final String s, final byte b) {
        this.modifiers.insert(new ItemSlot2(0, s, b, (byte)(-1)));
        this.updatePanelSize();
    }
    
    /**
     * Height is one row per modifier plus one; with rowHeight 12 and 5 rows that is 72, plus 22
     * with animation and 14 if compact. Anything beyond panelHeight9 minus 1.5 paddings becomes
     * scrollOffset, otherwise it is reset to 0.
     */
    private void updatePanelSize() {
        this.panelHeight = (this.modifiers.size() + 1) * GameState.rowHeight;
        if (this.hasAnimation > 0) {
            this.panelHeight += 22;
        }
        if (this.compact == 1) {
            this.panelHeight += 14;
        }
        if (this.panelHeight > GamePanel.panelHeight9 - GameState.padding * 3 / 2) {
            this.scrollOffset = this.panelHeight - (GamePanel.panelHeight9 - GameState.padding * 3 / 2);
        }
        else {
            this.scrollOffset = 0;
        }
    }
    
    /**
     * Code 0 prints the integer. Code 1 prints tenths with a comma and "%" (125 gives "12,5%"),
     * code 2 prints hundredths (1234 gives "12,34%"), and code 10 prints tenths with "s". Any
     * other code returns "".
     */
    public static String formatValue(final int n, final byte b) {
        String s = "";
        if (b == 0) {
            s += n;
        }
        else if (b == 1) {
            s = s + n / 10 + "," + MathUtil.abs(n) % 10 + "%";
        }
        else if (b == 2) {
            s = s + n / 100 + "," + MathUtil.abs(n) % 100 + "%";
        }
        else if (b == 10) {
            s = s + n / 10 + "," + MathUtil.abs(n) % 10 + "s";
        }
        return s;
    }
    
    /**
     * Draws the n3-square row at y = subType*32 only if it ends within the sheet's scaled height.
     */
    public final void drawSubImage(final Painter painter, final int n, final int n2, final int n3) {
        if ((this.subType << 5) + n3 <= ImageHolder.scaledHeight(Item2.sheet.image)) {
            painter.drawRegion(Item2.sheet, 0, this.subType << 5, n3, n3, 0, n, n2, 3);
        }
    }
    
    /**
     * Uses the overridable getSprite; without a loaded sprite it cycles the fallback sprite by
     * GameState.tick. Decorations get ring mode 0.
     */
    public void drawIcon(final Painter painter, final int n, final int n2, final int n3) {
        AnimState animState;
        if ((animState = this.getSprite()) != null && animState.sprite != null) {
            drawAnimatedSprite(painter, animState, n, n2);
        }
        else {
            UiPainter.spriteMz.drawFrame(GameState.tick % UiPainter.spriteMz.frameCount, n, n2, 0, 3, painter);
        }
        this.drawDecorations(painter, n, n2, n3, 0);
    }
    
    /**
     * maxStack above 0 shows "current/max", in the highlight font while below max. Otherwise n3 is
     * shown only when above 1. Both sit on a background near the icon's bottom-right.
     */
    private void drawStack(final Painter painter, final int n, final int n2, final short n3) {
        if (this.maxStack > 0) {
            painter.drawImage(UiPainter.panelBgA, n + GamePanel.iconSize / 2 - 11, n2 + GamePanel.iconSize / 2 - 6, 3);
            Fonts fonts = Fonts.normal;
            if (this.maxStack > this.stackCount) {
                fonts = Fonts.highlight;
            }
            fonts.drawText(painter, this.stackCount + "/" + this.maxStack, n + GamePanel.iconSize / 2 - 11, n2 + GamePanel.iconSize / 2 - 9 - 2, 2);
        }
        else if (n3 > 1) {
            painter.drawImage(UiPainter.panelBgA, n + GamePanel.iconSize / 2 - 11, n2 + GamePanel.iconSize / 2 - 6, 3);
            Fonts.normal.drawText(painter, String.valueOf(n3), n + GamePanel.iconSize / 2 - 11, n2 + GamePanel.iconSize / 2 - 9 - 2, 2);
        }
    }
    
    public void drawOverlay(final Painter painter, final int n, final int n2) {
    }
    
    public final void drawWithStack(final Painter painter, final int n, final int n2) {
        this.drawStack(painter, n, n2, this.stackCount);
    }
    
    /**
     * Same as drawIcon but passes ring mode 1 to the enhancement ring.
     */
    public final void drawSelected(final Painter painter, final int n, final int n2, final int n3) {
        AnimState animState;
        if ((animState = this.getSprite()) != null && animState.sprite != null) {
            drawAnimatedSprite(painter, animState, n, n2);
        }
        else {
            UiPainter.spriteMz.drawFrame(GameState.tick % UiPainter.spriteMz.frameCount, n, n2, 0, 3, painter);
        }
        this.drawDecorations(painter, n, n2, n3, 1);
    }
    
    /**
     * Draws only the icon and the enhancePainter ring; badge, new marker and decoIds are not drawn
     * here.
     */
    public final void drawEnhanced(final Painter painter, final int n, final int n2, final int n3) {
        AnimState animState;
        if ((animState = this.getSprite()) != null && animState.sprite != null) {
            drawAnimatedSprite(painter, animState, n, n2);
        }
        else {
            UiPainter.spriteMz.drawFrame(GameState.tick % UiPainter.spriteMz.frameCount, n, n2, 0, 3, painter);
        }
        if (this.enhanceLevel > 0) {
            Item2.enhancePainter.drawRing(n, n2, this.enhanceLevel, n3 - 4, painter, 1);
        }
    }
    
    /**
     * Draws badge 0–2 at the bottom-left, the new marker at the top-right, the enhancement ring,
     * then decoIds. n4 first carries the ring mode and is then reused as each decoration's frame
     * group.
     */
    public final void drawDecorations(final Painter painter, final int n, final int n2, final int n3, int n4) {
        if (this.badge >= 0 && this.badge <= 2) {
            UiPainter.spriteOh.drawFrame(this.badge, n - n3 / 2 + 2, n2 + n3 / 2 - 9, 0, 0, painter);
        }
        if (this.isNew == 1) {
            painter.drawImage(UiPainter.frameBgA, n + n3 / 2 - 1 - 8, n2 - n3 / 2 + 2, 0);
        }
        if (this.enhanceLevel > 0) {
            // Example in display mode 1: level 23 shows 3, level 105 shows 10.
            int enhanceLevel = this.enhanceLevel;
            if (this.displayMode == 1) {
                if (this.enhanceLevel > 100) {
                    enhanceLevel = 10;
                }
                else {
                    enhanceLevel = this.enhanceLevel % 10;
                }
            }
            Item2.badgePainter.drawRing(n, n2, enhanceLevel, n3 - 4, painter, n4);
        }
        if (this.decoIds != null) {
            for (int i = 0; i < this.decoIds.length; ++i) {
                // Default group is (id-44)/6, so id 56 gives group 2. Ids 324–326 cycle through 6
                // groups every 5 ticks. Ids 241–270 take one group per 5 ids (250 gives 1). The
                // listed fixed ranges use group 6.
                n4 = (this.decoIds[i] - 44) / 6;
                if (this.decoIds[i] >= 324 && this.decoIds[i] <= 326) {
                    n4 = GameState.tick / 5 % 6;
                }
                else if (this.decoIds[i] >= 241 && this.decoIds[i] <= 270) {
                    n4 = (this.decoIds[i] - 241) / 5;
                }
                else if ((this.decoIds[i] >= 368 && this.decoIds[i] <= 373) || (this.decoIds[i] >= 362 && this.decoIds[i] <= 367) || (this.decoIds[i] >= 647 && this.decoIds[i] <= 682)) {
                    n4 = 6;
                }
                // even entries go to the top-left corner, odd ones to the bottom-right
                int n5 = n - n3 / 2 + 5 + i / 2 * 9;
                int n6 = n2 - n3 / 2 + 5;
                if (i % 2 == 1) {
                    n5 = n + n3 / 2 - 5 - i / 2 * 9;
                    n6 = n2 + n3 / 2 - 5;
                }
                // Each group has two frames alternating every 5 ticks (group*2 plus 0 or 1). The
                // group is bounded by spriteNu's frame count even when spriteNv draws.
                if (n4 >= 0 && n4 < UiPainter.spriteNu.frameCount) {
                    if ((this.decoIds[i] >= 241 && this.decoIds[i] <= 270) || (this.decoIds[i] >= 368 && this.decoIds[i] <= 373) || (this.decoIds[i] >= 647 && this.decoIds[i] <= 682)) {
                        UiPainter.spriteNv.drawFrame((n4 << 1) + GameState.tick / 5 % 2, n5, n6, 0, 3, painter);
                    }
                    else {
                        UiPainter.spriteNu.drawFrame((n4 << 1) + GameState.tick / 5 % 2, n5, n6, 0, 3, painter);
                    }
                }
            }
        }
    }
    
    /**
     * Each kind maps to its own cache type and number; the kinds are distinct, so at most one load
     * runs, and other kinds return null so callers draw the fallback sprite.
     */
    public final AnimState getTemplateSprite() {
        AnimState load = null;
        if (this.kind == 3) {
            load = ImageCache2.load(this.iconIndex, ImageCache2.typeA, (short)3000);
        }
        if (this.kind == 7) {
            load = ImageCache2.load(this.iconIndex, ImageCache2.typeB, (short)6500);
        }
        if (this.kind == 4) {
            load = ImageCache2.load(this.iconIndex, ImageCache2.typeC, (short)2000);
        }
        if (this.kind == 100) {
            load = ImageCache2.load(this.iconIndex, ImageCache2.typeD, (short)9000);
        }
        if (this.kind == 104) {
            load = ImageCache2.load(this.iconIndex, ImageCache2.typeE, (short)4000);
        }
        if (this.kind == 105) {
            load = ImageCache2.load(this.iconIndex, ImageCache2.typeF, (short)20000);
        }
        if (this.kind == 110) {
            load = ImageCache2.load(this.iconIndex, ImageCache2.typeG, (short)23000);
        }
        return load;
    }
    
    public final void drawItem(final Painter painter, final int n, final int n2, final int n3, final byte b, final short n4) {
        // Draws with an explicit count instead of the item's own stackCount.
        this.drawItemBody(painter, n, n2, n3, 0, b, n4);
    }
    
    public final void drawItem(final Painter painter, final int n, final int n2, final int n3, final byte b) {
        this.drawItemBody(painter, n, n2, n3, 0, b, this.stackCount);
    }
    
    /**
     * Kind 3 shows "Lv." with enhanceLevel in the frame font chosen by b instead of a stack count;
     * decorations always follow with ring mode 0.
     */
    private void drawItemBody(final Painter painter, final int n, final int n2, final int n3, final int n4, final byte b, final short n5) {
        AnimState animState;
        if ((animState = this.getTemplateSprite()) != null && animState.sprite != null) {
            drawAnimatedSprite(painter, animState, n, n2);
        }
        else {
            UiPainter.spriteMz.drawFrame(GameState.tick % UiPainter.spriteMz.frameCount, n, n2, 0, 3, painter);
        }
        if (this.kind == 3) {
            UiPainter.frameForIndex(b).drawText(painter, "Lv." + this.enhanceLevel, n + GamePanel.iconSize / 2 - 2, n2 + GamePanel.iconSize / 2 - 9 - 2, 1);
        }
        else {
            this.drawStack(painter, n, n2, n5);
        }
        this.drawDecorations(painter, n, n2, n3, 0);
    }
    
    /**
     * Callers pass a non-null state with a sprite. A strip of square frames advances once more
     * than 3 ticks have passed (more than 15 on the last frame). abs lets a tick that went
     * backwards still advance it.
     */
    public final void drawAnimatedSprite(final Painter painter, final AnimState animState, final int n, final int n2) {
        if ((this.iconIndex >= 210 && this.iconIndex <= 239) || (this.iconIndex >= 319 && this.iconIndex <= 324)) {
            painter.drawImage(animState.sprite, n, n2, 3);
            return;
        }
        // a sprite at least twice as tall as wide is treated as a vertical strip of square frames
        if (!this.animationReady && animState != null && animState.sprite != null) {
            final int scaledWidth = ImageHolder.scaledWidth(animState.sprite.image);
            if (ImageHolder.scaledHeight(animState.sprite.image) / 2 >= scaledWidth) {
                this.animation = new SpriteSheet(animState.sprite, scaledWidth, scaledWidth);
            }
            this.animationReady = true;
        }
        if (this.animation != null) {
            // the last frame is held longer than the others
            int n3;
            if (this.frameIndex >= this.animation.frameCount - 1) {
                n3 = 15;
            }
            else {
                n3 = 3;
            }
            if (MathUtil.abs(GameState.tick - this.lastFrameTime) > n3) {
                ++this.frameIndex;
                if (this.frameIndex >= this.animation.frameCount) {
                    this.frameIndex = 0;
                }
                this.lastFrameTime = GameState.tick;
            }
            // Falls back to frame 0 if frameIndex is past the end.
            this.animation.drawFrame((this.frameIndex > this.animation.frameCount - 1) ? 0 : this.frameIndex, n, n2, 0, 3, painter);
        }
        else {
            painter.drawImage(animState.sprite, n, n2, 3);
        }
    }
    
    public void drawItemAt(final Painter painter, final int n, final int n2, final int n3, final int n4) {
        // Draws with frame style 5 and the item's own stackCount.
        this.drawItem(painter, n, n2, n3, (byte)5);
    }
    
    public AnimState getSprite() {
        // Hook used by drawIcon, drawSelected and drawEnhanced; here the same as
        // getTemplateSprite.
        return this.getTemplateSprite();
    }
    
    /**
     * Removes every item of kind b; after a removal i steps back so the item that moved into slot
     * i is checked too.
     */
    public static void removeKind(final byte b, final ObjectList list) {
        for (int i = 0; i < list.size(); ++i) {
            final Item2 item2;
            if ((item2 = (Item2)list.get(i)).kind == b) {
                list.remove(item2);
                --i;
            }
        }
    }
    
    /**
     * Returns the first item matching both kind and id, or null.
     */
    public static Item2 findItem(final byte b, final short n, final ObjectList list) {
        for (int i = 0; i < list.size(); ++i) {
            final Item2 item2;
            if ((item2 = (Item2)list.get(i)).kind == b && item2.id == n) {
                return item2;
            }
        }
        return null;
    }
    
    public void onUse() {
    }
    
    /**
     * Only kind 110 gets options: a new list copying the player's items for subType 1, otherwise
     * the player's stock; every other kind returns null.
     */
    public ObjectList getOptions(final byte b) {
        if (this.kind == 110) {
            final ObjectList list = new ObjectList();
            if (this.subType == 1) {
                list.addAll(GameState.player.items);
            }
            else {
                list.addAll(GameState.player.stock);
            }
            return list;
        }
        return null;
    }
    
    public ObjectList getAltOptions(final byte b) {
        // Always a new one-element list holding BuildingPanel.secondaryAction.
        final ObjectList list;
        (list = new ObjectList()).add(BuildingPanel.secondaryAction);
        return list;
    }
    
    public ObjectList getChildren() {
        return null;
    }
    
    public ObjectList getStoredItems() {
        return null;
    }
    
    public ObjectList getContents() {
        return null;
    }
    
    /**
     * A new list copied from the trade window's items, or empty when there is no trade window.
     */
    public static ObjectList createBackpackList() {
        final ObjectList list = new ObjectList();
        if (TradeWindow.instance11 != null) {
            list.addAll(TradeWindow.instance11.items);
        }
        return list;
    }
    
    public static String describeType(final ItemEntry2 itemEntry2) {
        // Returns the text "null" when the entry is null or its type is past the end of templates.
        if (itemEntry2 != null && itemEntry2.type < Item2.templates.length) {
            return Item2.templates[itemEntry2.type].label + " " + formatValue(itemEntry2.amount, Item2.templates[itemEntry2.type].groupC);
        }
        return "null";
    }
    
    /**
     * A null stream sends network request 2 instead of reading. The stream holds a short count,
     * then a UTF label and two bytes per entry, and, when b is set, a trailing short stored as
     * Network.serverVersion. templates is replaced before the loop, so a read exception, which is
     * silently caught, leaves later entries null.
     */
    public static void loadTemplates(final DataInputStream dataInputStream, final boolean b) {
        if (dataInputStream == null) {
            Network.getInstance().send((byte)2);
        }
        else {
            try {
                final short short1 = dataInputStream.readShort();
                Item2.templates = new ItemEntry2[short1];
                for (int i = 0; i < short1; ++i) {
                    Item2.templates[i] = new ItemEntry2(dataInputStream.readUTF(), dataInputStream.readByte(), dataInputStream.readByte());
                }
                if (b) {
                    Achievements.display(Network.serverVersion = dataInputStream.readShort(), "VerdataAttri");
                }
                dataInputStream.close();
            }
            catch (final Exception ex) {}
        }
    }
    
    /**
     * Sorts in place and returns the same list. The first pass is a selection sort by sortKey. The
     * second pass, at each position, swaps in the later kind-4 item with the lowest id below the
     * current item's id, whatever the current item's kind. Example: [kind 1 id 5, kind 4 id 3]
     * becomes [kind 4 id 3, kind 1 id 5].
     */
    public static ObjectList sortItems(final ObjectList list) {
        final int size = list.size();
        for (int j = 0; j < size - 1; ++j) {
            int k = j;
            for (int l = j + 1; l < size; ++l) {
                if (((Item2)list.get(l)).sortKey < ((Item2)list.get(k)).sortKey) {
                    k = l;
                }
            }
            if (k != j) {
                swapItems(list, j, k);
            }
        }
        for (int n = 0; n < size - 1; ++n) {
            int n2 = n;
            for (int n3 = n + 1; n3 < size; ++n3) {
                if (((Item2)list.get(n3)).kind == 4 && ((Item2)list.get(n3)).id < ((Item2)list.get(n2)).id) {
                    n2 = n3;
                }
            }
            if (n2 != n) {
                swapItems(list, n, n2);
            }
        }
        return list;
    }
    
    /**
     * ObjectList.set takes the object first and the index second.
     */
    private static void swapItems(final ObjectList list, final int n, final int n2) {
        final Object value = list.get(n2);
        list.set(list.get(n), n2);
        list.set(value, n);
    }
    
    /**
     * Only kind-3 items with no class or the current class qualify. Each row yields one diff row
     * so the lists line up, and each attribute row is compared with the first template row of the
     * same index. Example: 120 vs 100 with format 0 gives "+20" in style 1; negatives use style 6.
     * Rows without a match get a blank entry, and no rows at all returns null.
     */
    public static ObjectList buildDiffList(Item2 item2) {
        ObjectList list = new ObjectList();
        if (item2 == null) {
            return null;
        }
        if (item2.ownerClass != WorldScreen.instance.cap && item2.ownerClass > 0) {
            return null;
        }
        if (item2.kind != 3) {
            return null;
        }
        final Item2 item3;
        if ((item3 = (Item2)WorldScreen.instance.templateMap.get("" + item2.templateId)) == null) {
            return null;
        }
        for (int i = 0; i < item2.modifiers.size(); ++i) {
            final ItemSlot2 itemSlot2 = (ItemSlot2)item2.modifiers.get(i);
            boolean b = false;
            if (itemSlot2.index >= 0 && itemSlot2.rank == ItemSlot2.sentinelTop) {
                for (int j = 0; j < item3.modifiers.size(); ++j) {
                    final ItemSlot2 itemSlot3 = (ItemSlot2)item3.modifiers.get(j);
                    if (itemSlot2.index == itemSlot3.index) {
                        byte b2 = 6;
                        final int n = itemSlot2.id - itemSlot3.id;
                        String s = formatValue(n, Item2.templates[itemSlot2.index].groupC);
                        if (n >= 0) {
                            s = "+" + formatValue(n, Item2.templates[itemSlot2.index].groupC);
                            b2 = 1;
                        }
                        list.add(new ItemSlot2(n, s, b2, (byte)(-1)));
                        b = true;
                        break;
                    }
                }
            }
            if (!b) {
                list.add(new ItemSlot2(0, "", (byte)0, (byte)(-1)));
            }
        }
        if (list.size() == 0) {
            list = null;
        }
        return list;
    }
    
    /**
     * Same as the one-argument form but without the kind-3 check. The item's value is first
     * rescaled from its enhanceLevel to level n. Example: 130 at level 3 (30%) to level 0 gives
     * 100; against a template 90 the row shows "+10".
     */
    public static ObjectList buildDiffList(Item2 item2, final int n) {
        ObjectList list = new ObjectList();
        if (item2 == null) {
            return null;
        }
        if (item2.ownerClass != WorldScreen.instance.cap && item2.ownerClass > 0) {
            return null;
        }
        final Item2 item3;
        if ((item3 = (Item2)WorldScreen.instance.templateMap.get("" + item2.templateId)) == null) {
            return null;
        }
        for (int i = 0; i < item2.modifiers.size(); ++i) {
            final ItemSlot2 itemSlot2 = (ItemSlot2)item2.modifiers.get(i);
            boolean b = false;
            if (itemSlot2.index >= 0 && itemSlot2.rank == ItemSlot2.sentinelTop) {
                for (int j = 0; j < item3.modifiers.size(); ++j) {
                    final ItemSlot2 itemSlot3 = (ItemSlot2)item3.modifiers.get(j);
                    if (itemSlot2.index == itemSlot3.index) {
                        byte b2 = 6;
                        final int n2 = scaleByLevel(itemSlot2.id, item2.enhanceLevel, n) - itemSlot3.id;
                        String s = formatValue(n2, Item2.templates[itemSlot2.index].groupC);
                        if (n2 >= 0) {
                            s = "+" + formatValue(n2, Item2.templates[itemSlot2.index].groupC);
                            b2 = 1;
                        }
                        list.add(new ItemSlot2(n2, s, b2, (byte)(-1)));
                        b = true;
                        break;
                    }
                }
            }
            if (!b) {
                list.add(new ItemSlot2(0, "", (byte)0, (byte)(-1)));
            }
        }
        if (list.size() == 0) {
            list = null;
        }
        return list;
    }
    
    // removes the bonus of level n2 from the value, then applies the bonus of level n3
    private static int scaleByLevel(final int n, final int n2, final int n3) {
        // Equal levels return the value unchanged; otherwise both levels must be 0..16. Integer
        // division truncates: 145 from level 4 (45%) to level 8 (110%) gives 100, then 210.
        if (n3 == n2) {
            return n;
        }
        final int n4 = n * 100 / (Item2.enhanceBonusTable[n2] + 100);
        return n4 + n4 * Item2.enhanceBonusTable[n3] / 100;
    }
    
    public boolean isUsable() {
        return false;
    }
    
    /**
     * Sets the timer's seconds to the same value as enchantLevel.
     */
    public void setLevel(final int enchantLevel) {
        this.enchantLevel = enchantLevel;
        this.levelState.setSeconds(enchantLevel);
    }
    
    /**
     * The first lookup for a catalogId stores "" and sends command 96 once. While the text stays
     * empty, every call asks Tower.instances to ensure the tower is loaded, and "" is returned
     * until the cache is filled.
     */
    public static String getTextFor(final Tower tower) {
        String s;
        if ((s = (String)Item2.textCache.get("" + tower.catalogId)) == null) {
            Item2.textCache.put("" + tower.catalogId, "");
            Network.getInstance().sendCommand((byte)96, (short)tower.catalogId);
            s = "";
        }
        if (s.length() == 0) {
            Tower.instances.ensureLoaded(tower);
        }
        return s;
    }
    
    /**
     * Fetches only when description is null or empty. A cache miss stores "", requests it through
     * requestIcon and returns false until the cache is filled. On success the text is wrapped into
     * new rows, so each successful call appends them again.
     */
    public final boolean loadDescription(final short lastId) {
        if (this.description == null || this.description.length() == 0) {
            this.lastId = lastId;
            final short lastId2 = this.lastId;
            final String description = (String)ImageCache.cache.get(String.valueOf(lastId2));
            String description2;
            if (description == null) {
                ImageCache.cache.put(String.valueOf(lastId2), "");
                Network.getInstance().requestIcon(lastId2);
                description2 = "";
            }
            else {
                description2 = description;
            }
            this.description = description2;
            if (this.description.length() == 0) {
                return false;
            }
        }
        this.addWrappedText(this.description);
        return true;
    }
    
    /**
     * Does not touch templates, sheet, iconTable or valueTable.
     */
    public static void cinitclone() {
        Item2.iconCache = new KeyValueMap();
        Item2.nameCache = new KeyValueMap();
        Item2.descCache = new KeyValueMap();
        Item2.textCache = new KeyValueMap();
        Item2.badgePainter = new RingAnimation();
        Item2.fontSmall = new RingAnimation();
        Item2.enhancePainter = new RingAnimation();
        // Levels 10 to 16 all give 150%.
        Item2.enhanceBonusTable = new int[] { 0, 10, 20, 30, 45, 60, 75, 90, 110, 130, 150, 150, 150, 150, 150, 150, 150 };
    }
    
    /**
     * Nulls every static field, including templates; the caches, painters and bonus table stay
     * null until cinitclone runs again.
     */
    public static void clears() {
        Item2.templates = null;
        Item2.iconCache = null;
        Item2.nameCache = null;
        Item2.descCache = null;
        Item2.textCache = null;
        Item2.sheet = null;
        Item2.badgePainter = null;
        Item2.fontSmall = null;
        Item2.enhancePainter = null;
        Item2.iconTable = null;
        Item2.valueTable = null;
        Item2.enhanceBonusTable = null;
    }
}
