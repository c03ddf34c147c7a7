/*
 * Item2 models an item as the UI shows it: a tooltip made of `labels`, plus a slot icon with
 * overlays. Each added line recomputes `height`, and attribute lines can widen `width`; these
 * sizes then decide the tooltip's overflow against the panel. Drawing picks a sprite cache by
 * `category`, plays tall sprites as animated strips, and layers count text, a corner icon, a
 * badge, the enhance effect and effect icons on top. Static state is shared by all items: the
 * attribute table read from a stream, text caches, spinner effects and the enhance bonus table.
 * `cinitclone` builds that state when the class loads and `clears` drops it. Comparisons against
 * the default player's equipped item in the same slot produce per-line difference labels.
 */
package game.ui2;

import java.io.DataInputStream;

public class Item2
{
    public int quantity = 1;
    public int price;
    public int sellPrice;
    public int remainingTime;
    public int expiry;
    public int cooldown;
    public short code;
    public short iconId = -1;
    public short requiredLevel;
    public short durability;
    public short charges = 1;
    public short maxDurability;
    public short attack;
    public short defense;
    public short descriptionId;
    public short weight;
    public short stackLimit;
    /**
     * When positive, the slot count is drawn as "charges/maxCharges" instead of a plain count.
     */
    public short maxCharges = 0;
    public byte sortOrder = 0;
    public byte rarity;
    public byte enhanceLevel = 0;
    public byte slotIndex;
    public byte headerFlag;
    public byte badgeFlag;
    public byte bindType;
    public byte genderRestriction;
    public byte classRestriction;
    /**
     * Only 0 to 2 draw a corner icon; the default -1 draws none.
     */
    public byte cornerIconIndex = -1;
    public byte footerFlag;
    public byte gemSlots;
    /**
     * When 1, the enhance effect shows the level modulo 10, and levels above 100 show as 10.
     */
    public byte enhanceDisplayMode;
    public byte refineLevel = 0;
    public short[] effectIds;
    public short[] gemIds;
    public String name;
    public String displayName = "";
    public String description;
    public String note;
    /**
     * Tooltip lines in display order; every add recomputes `height` and `overflowHeight`.
     */
    public ObjectList labels = new ObjectList((byte)0);
    public byte style;
    public byte ownerId;
    public byte sourceType;
    public byte equipSlot;
    /**
     * Attribute lines only ever raise this width, and description text is wrapped to the current
     * value.
     */
    public int width = 140;
    public int height = 40;
    public short setId;
    public short setBonus = 0;
    public byte tier;
    public byte category;
    public byte flags;
    /**
     * Indexed by attribute index; each entry gives a display name, a group used as the default
     * colour, and a subgroup used as the `formatValue` format code.
     */
    public static RecordEntry[] attributes;
    public static KeyValueMap nameCache;
    /**
     * Holds template items keyed by the decimal string of their icon id; the six-argument
     * constructor reads the name from here.
     */
    public static KeyValueMap iconCache;
    public static KeyValueMap tipCache;
    /**
     * Keyed by the decimal text id; an empty string marks a text that has been requested but has
     * not arrived yet.
     */
    public static KeyValueMap buildingTextCache;
    public boolean selected = false;
    public boolean locked = false;
    /**
     * When set, the count line under a description is shown only if `charges` is above 1.
     */
    public boolean hideSingleCount = false;
    public boolean visible = true;
    public static GameImage sheet;
    /**
     * Built at most once per item by `drawSprite`; `animationChecked` keeps the shape test from
     * running again, even when the sprite turned out not to be a strip.
     */
    private SpriteSheet animation = null;
    private boolean animationChecked = false;
    private static SpinnerEffect enhanceEffect;
    public static SpinnerEffect glowEffect;
    private static SpinnerEffect enhanceEffectAlt;
    public CountdownTimer timer = new CountdownTimer();
    public static short[] levelTable;
    public static short[] priceTable;
    public boolean enabled = true;
    /**
     * How far `height` exceeds the space left in the panel, or 0 when it fits.
     */
    public int overflowHeight = 0;
    private int lastFrameTick = 0;
    private int frameIndex = 0;
    /**
     * Bonus percent per enhance level, indexed 0 to 16; `scaleByEnhance` needs both levels inside
     * that range.
     */
    private static int[] enhanceBonusPercent;

    public Item2()
    {
    }

    public Item2(byte itemCategory, short icon, short itemCode, int amount)
    {
        category = itemCategory;
        iconId = icon;
        code = itemCode;
        quantity = amount;
        // Overrides the field default of 1, so items built this way start with no charges.
        charges = 0;
    }

    public Item2(byte itemCategory, short icon, short itemCode)
    {
        category = itemCategory;
        iconId = icon;
        code = itemCode;
        charges = 0;
    }

    public Item2(byte itemCategory, short itemCode, short icon, String itemName, byte itemStyle)
    {
        category = itemCategory;
        code = itemCode;
        iconId = icon;
        name = itemName;
        style = itemStyle;
        // Both names start equal because this constructor carries no enhance level.
        displayName = itemName;
    }

    public Item2(byte itemCategory, short itemCode, short icon, short count, byte itemTier, byte level)
    {
        category = itemCategory;
        code = itemCode;
        iconId = icon;
        charges = count;
        tier = itemTier;
        enhanceLevel = level;
        // The name is the template's, kept in iconCache under the template id (iconId).
        Item2 template = (Item2)iconCache.lookup("" + icon);
        // An unknown template gives an empty name, so the display name becomes just the level
        // suffix or empty.
        name = template != null ? template.name : "";
        // For example, template name "Sword" with level 3 gives "Sword +3"; level 0 leaves it as
        // "Sword".
        if(enhanceLevel > 0)
            displayName = name + " +" + enhanceLevel;
        else
            displayName = name;
    }

    public final void addDescriptionLines(String text)
    {
        // An empty text adds nothing, not even the count line.
        if(text.length() == 0)
            return;
        String lines[] = Fonts.bodyFont.wrap(text, width);
        for(int i = 0; i < lines.length; i++)
            addLine(lines[i], (byte)0);

        // The count line is added unless `hideSingleCount` is set and `charges` is 0 or 1.
        if(!hideSingleCount || charges > 1)
            addLine(new StringBuffer().append(Strings.countLabel).append(": ").append(charges).toString(), (byte)0);
    }

    /**
     * The parameters arrive as (to, from) but are passed to `scaleByEnhance` as (from, to), so the
     * value is rescaled from `fromLevel` to `toLevel` before it is formatted.
     */
    public static String formatScaledAttribute(short attributeIndex, int value, int toLevel, int fromLevel)
    {
        String text = new StringBuffer().append(attributes[attributeIndex].name).append(" ").toString();
        value = scaleByEnhance(value, fromLevel, toLevel);
        return new StringBuffer().append(text).append(formatValue(value, attributes[attributeIndex].subgroup)).toString();
    }

    public final void addAttribute(short attributeIndex, int value, byte color)
    {
        String text = new StringBuffer().append(attributes[attributeIndex].name).append(" ").toString();
        text = new StringBuffer().append(text).append(formatValue(value, attributes[attributeIndex].subgroup)).toString();
        // The measured width gets 4 px padding plus room for each marker drawn beside the text: 12
        // for a badge, 12 for an owner and 16 for an enhance level. For example, 100 px of text
        // with a badge and an enhance level needs 132.
        int i = Fonts.smallFont.stringWidth(text) + 4;
        if(badgeFlag == 1)
            i += 12;
        if(ownerId > 0)
            i += 12;
        if(enhanceLevel > 0)
            i += 16;
        if(i > width)
            width = i;
        byte group = attributes[attributeIndex].group;
        // A colour from 0 to 8 replaces the attribute's own group; any other value, such as -1,
        // keeps the group.
        if(color >= 0 && color <= 8)
            group = color;
        // The label stores the raw value rather than the built text, so the text here only sizes
        // the tooltip.
        labels.add(new ItemLabel(attributeIndex, value, group, color));
        updateHeight();
    }

    public final void addPercentAttribute(short attributeIndex, int value, byte color)
    {
        String text = new StringBuffer().append(attributes[attributeIndex].name).append(" ").toString();
        // Always measured in tenths-percent format 1, whatever the attribute's own subgroup is.
        text = new StringBuffer().append(text).append(formatValue(value, (byte)1)).toString();
        int i = Fonts.smallFont.stringWidth(text) + 4;
        if(badgeFlag == 1)
            i += 12;
        if(ownerId > 0)
            i += 12;
        if(enhanceLevel > 0)
            i += 16;
        if(i > width)
            width = i;
        byte group = attributes[attributeIndex].group;
        if(color >= 0 && color <= 8)
            group = color;
        labels.add(new ItemLabel(attributeIndex, value, group, color));
        updateHeight();
    }

    public final void addLine(String text, byte color)
    {
        labels.add(new ItemLabel(0, text, color, (byte)-1));
        updateHeight();
    }

    public void addStyledLine(String text, byte color, byte lineStyle)
    {
        labels.add(new ItemLabel(0, text, color, lineStyle));
        updateHeight();
    }

    public final void prependLine(String text, byte color)
    {
        // Inserted at the front so it appears above every existing line.
        labels.addFirst(new ItemLabel(0, text, color, (byte)-1));
        updateHeight();
    }

    private void updateHeight()
    {
        // One extra line height is reserved on top of the label count. For example, 3 labels with
        // a line height of 15 give 60, plus 22 with a header and 14 with a footer.
        height = (labels.size() + 1) * GameState2.lineHeight;
        if(headerFlag > 0)
            height += 22;
        if(footerFlag == 1)
            height += 14;
        // The limit is the panel height minus one and a half title heights. With a panel of 200
        // and a title of 20 the limit is 170, so a height of 190 gives an overflow of 20.
        if(height > ItemPanel2.panelHeight5 - (GameState2.titleHeight * 3) / 2)
            overflowHeight = height - (ItemPanel2.panelHeight5 - (GameState2.titleHeight * 3) / 2);
        else
            overflowHeight = 0;
    }

    /**
     * Format 0 is a plain integer. Format 1 is tenths with a comma and "%", so 125 gives "12,5%".
     * Format 2 is hundredths padded to two digits, so 305 gives "3,05%". Format 10 is tenths with
     * "s", so 15 gives "1,5s". Any other code gives "".
     */
    public static String formatValue(int value, byte format)
    {
        String text = "";
        if(format == 0)
            text = new StringBuffer().append(text).append(value).toString();
        else
        if(format == 1)
            text = new StringBuffer().append(text).append(value / 10).append(",").append(MathUtil.abs(value) % 10).append("%").toString();
        else
        if(format == 2)
            text = new StringBuffer().append(text).append(value / 100).append(",").append(MathUtil.abs(value) % 100 < 10 ? "0" : "").append(MathUtil.abs(value) % 100).append("%").toString();
        else
        if(format == 10)
            text = new StringBuffer().append(text).append(value / 10).append(",").append(MathUtil.abs(value) % 10).append("s").toString();
        return text;
    }

    public final void drawTierFrame(GraphicsContext g1, int i, int j, int k)
    {
        // Each tier uses a 32 px row of the sheet; the k by k frame is drawn only if that row,
        // with k added, fits inside the sheet height.
        if(tier * 32 + k <= GameImage.getScaledHeight(sheet.image))
            g1.drawRegion(sheet, 0, tier * 32, k, k, 0, i, j, 3);
    }

    /**
     * Uses the overridable `getSprite`; until a sprite with a loaded image exists, it shows the
     * loading animation cycled by the frame counter.
     */
    public void drawIcon(GraphicsContext g1, int i, int j, int k)
    {
        ItemSlot itemslot;
        if((itemslot = getSprite()) != null && itemslot.template != null)
            drawSprite(g1, itemslot, i, j);
        else
            HudPanel2.loadingSprite.drawFrame(GameState2.frameCounter % HudPanel2.loadingSprite.frameCount, i, j, 0, 3, g1);
        drawOverlays(g1, i, j, k, 0);
    }

    private void drawCount(GraphicsContext g1, int i, int j, short count)
    {
        // A positive maximum switches to the "charges/max" form, drawn in the alert font while
        // charges are below the maximum. This branch uses the `charges` field, not the `count`
        // argument.
        if(maxCharges > 0)
        {
            g1.drawImage(HudPanel2.countBackground, (i + ItemPanel2.slotWidth / 2) - 11, (j + ItemPanel2.slotWidth / 2) - 6, 3);
            Fonts font = Fonts.countFont;
            if(maxCharges > charges)
                font = Fonts.alertFont;
            font.drawString(g1, new StringBuffer().append(charges).append("/").append(maxCharges).toString(), (i + ItemPanel2.slotWidth / 2) - 11, (j + ItemPanel2.slotWidth / 2) - 9 - 2, 2);
        } else
        if(count > 1)
        {
            g1.drawImage(HudPanel2.countBackground, (i + ItemPanel2.slotWidth / 2) - 11, (j + ItemPanel2.slotWidth / 2) - 6, 3);
            Fonts.countFont.drawString(g1, String.valueOf(count), (i + ItemPanel2.slotWidth / 2) - 11, (j + ItemPanel2.slotWidth / 2) - 9 - 2, 2);
        }
    }

    public void drawExtra(GraphicsContext g1, int i, int j)
    {
    }

    public final void drawCharges(GraphicsContext g1, int i, int j)
    {
        drawCount(g1, i, j, charges);
    }

    public final void drawIconAlt(GraphicsContext g1, int i, int j, int k)
    {
        ItemSlot itemslot;
        if((itemslot = getSprite()) != null && itemslot.template != null)
            drawSprite(g1, itemslot, i, j);
        else
            HudPanel2.loadingSprite.drawFrame(GameState2.frameCounter % HudPanel2.loadingSprite.frameCount, i, j, 0, 3, g1);
        drawOverlays(g1, i, j, k, 1);
    }

    /**
     * Unlike `drawIcon`, this draws no corner icon, badge or effect icons, and passes the raw
     * enhance level to the alternate effect.
     */
    public final void drawIconWithEnhance(GraphicsContext g1, int i, int j, int k)
    {
        ItemSlot itemslot;
        if((itemslot = getSprite()) != null && itemslot.template != null)
            drawSprite(g1, itemslot, i, j);
        else
            HudPanel2.loadingSprite.drawFrame(GameState2.frameCounter % HudPanel2.loadingSprite.frameCount, i, j, 0, 3, g1);
        if(enhanceLevel > 0)
            enhanceEffectAlt.draw(i, j, enhanceLevel, k - 4, g1, 1);
    }

    public final void drawOverlays(GraphicsContext g1, int i, int j, int k, int l1)
    {
        if(cornerIconIndex >= 0 && cornerIconIndex <= 2)
            HudPanel2.cornerIcons.drawFrame(cornerIconIndex, (i - k / 2) + 2, (j + k / 2) - 9, 0, 0, g1);
        if(badgeFlag == 1)
            g1.drawImage(HudPanel2.badgeImage, (i + k / 2) - 1 - 8, j - k / 2 + 2, 0);
        if(enhanceLevel > 0)
        {
            int i1 = enhanceLevel;
            // For example, in mode 1 level 13 shows as 3, level 10 as 0 and level 120 as 10.
            if(enhanceDisplayMode == 1)
                if(enhanceLevel > 100)
                    i1 = 10;
                else
                    i1 %= 10;
            enhanceEffect.draw(i, j, i1, k - 4, g1, l1);
        }
        if(effectIds != null)
        {
            for(int j1 = 0; j1 < effectIds.length; j1++)
            {
                // the parameter is reused as the effect frame index
                l1 = (effectIds[j1] - 44) / 6;
                if(effectIds[j1] >= 324 && effectIds[j1] <= 326)
                    l1 = GameState2.frameCounter / 5 % 6;
                else
                if(effectIds[j1] >= 241 && effectIds[j1] <= 270)
                    l1 = (effectIds[j1] - 241) / 5;
                else
                if((effectIds[j1] >= 368 && effectIds[j1] <= 373) || (effectIds[j1] >= 362 && effectIds[j1] <= 367) || (effectIds[j1] >= 647 && effectIds[j1] <= 682))
                    l1 = 6;
                // Even-indexed effects go across the top-left corner and odd-indexed ones across
                // the bottom-right, each pair stepping 9 px inward. Index 0 sits at (i - k/2 + 5,
                // j - k/2 + 5), index 1 at (i + k/2 - 5, j + k/2 - 5), and index 2 is 9 px right
                // of index 0.
                int k1 = i - k / 2 + 5 + (j1 / 2) * 9;
                int i2 = j - k / 2 + 5;
                if(j1 % 2 == 1)
                {
                    k1 = i + k / 2 - 5 - (j1 / 2) * 9;
                    i2 = j + k / 2 - 5;
                }
                // The frame drawn is 2 * index plus a blink bit that flips every 5 ticks, and ids
                // in the special ranges come from the separate special sheet.
                if(l1 >= 0 && l1 < HudPanel2.effectIcons.frameCount)
                    if((effectIds[j1] >= 241 && effectIds[j1] <= 270) || (effectIds[j1] >= 368 && effectIds[j1] <= 373) || (effectIds[j1] >= 647 && effectIds[j1] <= 682))
                        HudPanel2.specialEffectIcons.drawFrame((l1 << 1) + GameState2.frameCounter / 5 % 2, k1, i2, 0, 3, g1);
                    else
                        HudPanel2.effectIcons.drawFrame((l1 << 1) + GameState2.frameCounter / 5 % 2, k1, i2, 0, 3, g1);
            }

        }
    }

    public final ItemSlot lookupSprite()
    {
        // Each handled category pairs its own sprite cache with its own constant; any other
        // category gives null.
        ItemSlot itemslot = null;
        if(category == 3)
            itemslot = SpriteCache.load(iconId, SpriteCache.equipmentSprites, (short)3000);
        if(category == 7)
            itemslot = SpriteCache.load(iconId, SpriteCache.category7Sprites, (short)6500);
        if(category == 4)
            itemslot = SpriteCache.load(iconId, SpriteCache.category4Sprites, (short)2000);
        if(category == 100)
            itemslot = SpriteCache.load(iconId, SpriteCache.category100Sprites, (short)9000);
        if(category == 104)
            itemslot = SpriteCache.load(iconId, SpriteCache.category104Sprites, (short)4000);
        if(category == 105)
            itemslot = SpriteCache.load(iconId, SpriteCache.category105Sprites, (short)20000);
        if(category == 110)
            itemslot = SpriteCache.load(iconId, SpriteCache.category110Sprites, (short)23000);
        return itemslot;
    }

    public final void drawSlot(GraphicsContext g1, int i, int j, int k, byte fontStyle, short count)
    {
        drawSlotFull(g1, i, j, k, 0, fontStyle, count);
    }

    public final void drawSlotWithCharges(GraphicsContext g1, int i, int j, int k, byte fontStyle)
    {
        drawSlotFull(g1, i, j, k, 0, fontStyle, charges);
    }

    /**
     * Uses `lookupSprite` directly, so a subclass override of `getSprite` does not change slot
     * drawing.
     */
    private void drawSlotFull(GraphicsContext g1, int i, int j, int k, int l1, byte fontStyle, short count)
    {
        ItemSlot itemslot;
        if((itemslot = lookupSprite()) != null && itemslot.template != null)
            drawSprite(g1, itemslot, i, j);
        else
            HudPanel2.loadingSprite.drawFrame(GameState2.frameCounter % HudPanel2.loadingSprite.frameCount, i, j, 0, 3, g1);
        // Category 3 items show "Lv." and the enhance level in place of the count.
        if(category == 3)
            HudPanel2.getStyleFont(fontStyle).drawString(g1, new StringBuffer().append("Lv.").append(enhanceLevel).toString(), (i + ItemPanel2.slotWidth / 2) - 2, (j + ItemPanel2.slotWidth / 2) - 9 - 2, 1);
        else
            drawCount(g1, i, j, count);
        drawOverlays(g1, i, j, k, 0);
    }

    public final void drawSprite(GraphicsContext g1, ItemSlot itemslot, int i, int j)
    {
        // Icon ids 210 to 239 and 319 to 324 skip the animation test and always draw the static
        // image.
        if(iconId < 210 || iconId > 239)
            if(iconId < 319 || iconId > 324)
            {
                // a sprite at least twice as tall as wide is played as a vertical strip of square frames
                if(!animationChecked && itemslot != null && itemslot.template != null)
                {
                    int k;
                    // For example, a 32 by 128 image passes the test (32 ≤ 64) and is played as 32
                    // by 32 frames, while a 32 by 48 image stays static.
                    if((k = GameImage.getScaledWidth(itemslot.template.image)) <= GameImage.getScaledHeight(itemslot.template.image) / 2)
                        animation = new SpriteSheet(itemslot.template, k, k);
                    animationChecked = true;
                }
                if(animation != null)
                {
                    byte frameDelay;
                    // The last frame waits more than 15 ticks and the others more than 3, so each
                    // loop pauses on its final frame.
                    if(frameIndex >= animation.frameCount - 1)
                        frameDelay = 15;
                    else
                        frameDelay = 3;
                    // The absolute difference still advances the frame when the shared counter has
                    // gone backwards since the last step.
                    if(MathUtil.abs(GameState2.frameCounter - lastFrameTick) > frameDelay)
                    {
                        frameIndex++;
                        if(frameIndex >= animation.frameCount)
                            frameIndex = 0;
                        lastFrameTick = GameState2.frameCounter;
                    }
                    // Falls back to frame 0 if the index is outside the strip's frame count.
                    animation.drawFrame(frameIndex <= animation.frameCount - 1 ? frameIndex : 0, i, j, 0, 3, g1);
                    return;
                }
            }
        g1.drawImage(itemslot.template, i, j, 3);
    }

    public void drawDefault(GraphicsContext g1, int i, int j, int k, int l1)
    {
        // Shows the item's charges using font style 5.
        drawSlotWithCharges(g1, i, j, k, (byte)5);
    }

    public ItemSlot getSprite()
    {
        return lookupSprite();
    }

    public static void removeByCategory(byte itemCategory, ObjectList objectlist)
    {
        for(int i = 0; i < objectlist.size(); i++)
        {
            Item2 item2;
            if((item2 = (Item2)objectlist.get(i)).category == itemCategory)
            {
                objectlist.remove(item2);
                // Steps back after a removal so the element that shifted into this index is still
                // checked.
                i--;
            }
        }

    }

    public static Item2 findByCategoryAndCode(byte itemCategory, short itemCode, ObjectList objectlist)
    {
        for(int i = 0; i < objectlist.size(); i++)
        {
            Item2 item2;
            // Returns the first item matching both category and code, or null if none does.
            if((item2 = (Item2)objectlist.get(i)).category == itemCategory && item2.code == itemCode)
                return item2;
        }

        return null;
    }

    public void onTick()
    {
    }

    public ObjectList buildOptions(byte mode)
    {
        // Only category 110 offers options: tier 1 gets the tier action and other tiers the
        // default action. Every other category returns null.
        if(category == 110)
        {
            ObjectList objectlist = new ObjectList();
            if(tier == 1)
                objectlist.add(GameState2.actions.tierAction);
            else
                objectlist.add(GameState2.actions.defaultAction);
            return objectlist;
        } else
        {
            return null;
        }
    }

    public ObjectList buildDefaultOptions(byte mode)
    {
        ObjectList objectlist;
        (objectlist = new ObjectList()).add(CastleBuilding.cancelButton);
        return objectlist;
    }

    public ObjectList getChildren()
    {
        return null;
    }

    public ObjectList getRewards()
    {
        return null;
    }

    public ObjectList getRequirements()
    {
        return null;
    }

    public static ObjectList getPlayerItems()
    {
        ObjectList objectlist = new ObjectList();
        // The result is empty unless a trade screen instance exists; its items value is then added
        // as one element.
        if(TradeScreen2.instance8 != null)
            objectlist.add(TradeScreen2.instance8.items);
        return objectlist;
    }

    public static String describeAttribute(RecordEntry recordentry)
    {
        // A null entry or a type beyond the table gives the literal text "null".
        return recordentry != null && recordentry.type < attributes.length ? new StringBuffer().append(attributes[recordentry.type].name).append(" ").append(formatValue(recordentry.amount, attributes[recordentry.type].subgroup)).toString() : "null";
    }

    public static void loadAttributes(DataInputStream datainputstream, boolean storeVersion)
    {
        // With no stream, the data is requested from the network with code 2 and nothing is read.
        if(datainputstream == null)
        {
            Network.getInstance().request((byte)2);
            return;
        }
        try
        {
            short count;
            // Stream layout: a short count, then for each entry a UTF name followed by two bytes,
            // then an optional short version.
            attributes = new RecordEntry[count = datainputstream.readShort()];
            for(int i = 0; i < count; i++)
            {
                String attributeName = datainputstream.readUTF();
                attributes[i] = new RecordEntry(attributeName, datainputstream.readByte(), datainputstream.readByte());
            }

            if(storeVersion)
                Achievements.storeValue(Network.dataVersion = datainputstream.readShort(), "VerdataAttri");
            datainputstream.close();
        }
        catch(Exception ignored) { }
    }

    /**
     * Sorts the list in place with two selection-sort passes and returns the same list. The first
     * pass orders by ascending `sortOrder`.
     */
    public static ObjectList sortItems(ObjectList items)
    {
        int i = items.size();
        for(int j = 0; j < i - 1; j++)
        {
            int k = j;
            for(int l1 = j + 1; l1 < i; l1++)
                if(((Item2)items.get(l1)).sortOrder < ((Item2)items.get(k)).sortOrder)
                    k = l1;

            if(k != j)
                swap(items, j, k);
        }

        for(int j1 = 0; j1 < i - 1; j1++)
        {
            int k1 = j1;
            for(int i2 = j1 + 1; i2 < i; i2++)
                if(((Item2)items.get(i2)).category == 4 && ((Item2)items.get(i2)).code < ((Item2)items.get(k1)).code)
                    k1 = i2;

            if(k1 != j1)
                swap(items, j1, k1);
        }

        return items;
    }

    private static void swap(ObjectList objectlist, int i, int j)
    {
        Object obj = objectlist.get(j);
        objectlist.set(objectlist.get(i), j);
        objectlist.set(obj, i);
    }

    /**
     * Only category 3 items count here, and only when they belong to the default player or have an
     * owner id of 0 or less. The item is compared with whatever that player has equipped in the
     * same `equipSlot`.
     */
    public static ObjectList compareWithEquipped(Item2 item)
    {
        ObjectList objectlist = new ObjectList();
        if(item != null && (item.ownerId == MapScene.defaultPlayer.playerId || item.ownerId <= 0) && item.category == 3)
        {
            Item2 equipped;
            if((equipped = (Item2)MapScene.defaultPlayer.equippedItems.lookup(new StringBuffer().append("").append(item.equipSlot).toString())) != null)
            {
                for(int i = 0; i < item.labels.size(); i++)
                {
                    ItemLabel label = (ItemLabel)item.labels.get(i);
                    boolean matched = false;
                    // Each of the item's labels yields exactly one output label, keeping the lists
                    // aligned by index. Labels that are not high-kind attribute labels, or that
                    // have no matching attribute on the equipped item, yield an empty placeholder.
                    if(label.attributeIndex >= 0 && label.kind == ItemLabel.kindHigh)
                    {
                        for(int j = 0; j < equipped.labels.size(); j++)
                        {
                            ItemLabel equippedLabel = (ItemLabel)equipped.labels.get(j);
                            if(label.attributeIndex == equippedLabel.attributeIndex)
                            {
                                // For example, 120 against an equipped 100 in format 0 gives "+20"
                                // in colour 1. Zero also shows as "+0" in colour 1, and -5 shows
                                // as "-5" in colour 6.
                                int k = label.level - equippedLabel.level;
                                byte color = 6;
                                String text = formatValue(k, attributes[label.attributeIndex].subgroup);
                                if(k >= 0)
                                {
                                    text = "+" + formatValue(k, attributes[label.attributeIndex].subgroup);
                                    color = 1;
                                }
                                objectlist.add(new ItemLabel(k, text, color, (byte)-1));
                                matched = true;
                                break;
                            }
                        }

                    }
                    if(!matched)
                        objectlist.add(new ItemLabel(0, "", (byte)0, (byte)-1));
                }

            }
            // Null means there was no equipped item in that slot or the item has no labels.
            if(objectlist.size() == 0)
                objectlist = null;
            return objectlist;
        } else
        {
            return null;
        }
    }

    public static ObjectList compareWithEquippedAtLevel(Item2 item, int targetLevel)
    {
        ObjectList differences = new ObjectList();
        // Unlike `compareWithEquipped`, this does not check the category.
        if(item == null || item.ownerId != MapScene.defaultPlayer.playerId && item.ownerId > 0)
            return null;
        Item2 equipped;
        if((equipped = (Item2)MapScene.defaultPlayer.equippedItems.lookup(new StringBuffer().append("").append(item.equipSlot).toString())) != null)
        {
            for(int j = 0; j < item.labels.size(); j++)
            {
                ItemLabel label = (ItemLabel)item.labels.get(j);
                boolean matched = false;
                if(label.attributeIndex >= 0 && label.kind == ItemLabel.kindHigh)
                {
                    for(int k = 0; k < equipped.labels.size(); k++)
                    {
                        ItemLabel equippedLabel = (ItemLabel)equipped.labels.get(k);
                        if(label.attributeIndex == equippedLabel.attributeIndex)
                        {
                            // The item's value is first rescaled from its own enhance level to
                            // `targetLevel`, so the difference previews the item as if it were
                            // enhanced to that level.
                            int l1 = scaleByEnhance(label.level, item.enhanceLevel, targetLevel) - equippedLabel.level;
                            byte color = 6;
                            String text = formatValue(l1, attributes[label.attributeIndex].subgroup);
                            if(l1 >= 0)
                            {
                                text = "+" + formatValue(l1, attributes[label.attributeIndex].subgroup);
                                color = 1;
                            }
                            differences.add(new ItemLabel(l1, text, color, (byte)-1));
                            matched = true;
                            break;
                        }
                    }

                }
                if(!matched)
                    differences.add(new ItemLabel(0, "", (byte)0, (byte)-1));
            }

        }
        if(differences.size() == 0)
            differences = null;
        return differences;
    }

    /**
     * Removes the source level's bonus, then applies the target level's bonus, with integer
     * division truncating each step. For example, 130 at level 3 (30%) becomes 13000 / 130 = 100,
     * and at level 5 (60%) that becomes 100 + 60 = 160.
     */
    private static int scaleByEnhance(int value, int fromLevel, int toLevel)
    {
        if(toLevel == fromLevel)
            return value;
        int i = (value * 100) / (enhanceBonusPercent[fromLevel] + 100);
        return i + (i * enhanceBonusPercent[toLevel]) / 100;
    }

    public boolean isSpecial()
    {
        return false;
    }

    public void setRemainingTime(int time)
    {
        remainingTime = time;
        // Keeps the stored time and the countdown timer in step.
        timer.setRemaining(time);
    }

    public static String getBuildingText(Building building)
    {
        String text;
        // On the first miss an empty placeholder is cached before the request with code 96, so
        // later calls do not request the same text again.
        if((text = (String)buildingTextCache.lookup(new StringBuffer().append("").append(building.textId).toString())) == null)
        {
            buildingTextCache.put(new StringBuffer().append("").append(building.textId).toString(), "");
            Network.getInstance().requestWithId((byte)96, (short)building.textId);
            text = "";
        }
        // Every call that gets empty text adds the building to `Building.instances` again,
        // including calls made after the placeholder exists.
        if(text.length() == 0)
            Building.instances.add(building);
        return text;
    }

    public final boolean loadDescription(short id)
    {
        // An existing description skips the lookup and is laid out again.
        if(description == null || description.length() == 0)
        {
            descriptionId = id;
            id = descriptionId;
            String text;
            // A miss caches an empty placeholder and requests the text once; the method returns
            // false until a non-empty text appears in the shared cache.
            if((text = (String)ImageCache.descriptionTexts.lookup(String.valueOf(id))) == null)
            {
                ImageCache.descriptionTexts.put(String.valueOf(id), "");
                Network.getInstance().requestDescription(id);
                text = "";
            }
            description = text;
            if(description.length() == 0)
                return false;
        }
        // Each successful call appends the wrapped lines and the count line again, so calling it
        // twice duplicates them.
        addDescriptionLines(description);
        return true;
    }

    public static void cinitclone()
    {
        nameCache = new KeyValueMap();
        iconCache = new KeyValueMap();
        tipCache = new KeyValueMap();
        buildingTextCache = new KeyValueMap();
        enhanceEffect = new SpinnerEffect();
        glowEffect = new SpinnerEffect();
        enhanceEffectAlt = new SpinnerEffect();
        // The bonus rises from 0% at level 0 to 150% at level 10, and levels 10 to 16 all give
        // 150%.
        enhanceBonusPercent = new int[] {
            0, 10, 20, 30, 45, 60, 75, 90, 110, 130, 
            150, 150, 150, 150, 150, 150, 150
        };
    }

    /**
     * After this, code that uses the caches, the effects, the attribute table or the bonus table
     * fails until `cinitclone` runs again.
     */
    public static void clears()
    {
        attributes = null;
        nameCache = null;
        iconCache = null;
        tipCache = null;
        buildingTextCache = null;
        sheet = null;
        enhanceEffect = null;
        glowEffect = null;
        enhanceEffectAlt = null;
        levelTable = null;
        priceTable = null;
        enhanceBonusPercent = null;
    }

    static
    {
        Static.regClass(51);
        // Builds the shared caches, effects and bonus table when the class loads, so they exist
        // before any instance is used. `attributes`, `sheet` and the level and price tables are
        // not set here.
        cinitclone();
    }
}
