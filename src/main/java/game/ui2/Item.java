/*
 * An inventory item that holds identity, cost, combat stats and a list of effect records, turns
 * them into wrapped tooltip lines, and draws its icon with fallbacks. The constructor sets
 * identity, sort order, width and display name, and setStats fills the numeric stats afterwards,
 * so buildTooltip is meant to run once both have been called. buildTooltip feeds the description,
 * stat fields and each effects4 record to addLine or addAttributeLine, and folds certain record
 * types into two summary sentences. Static helpers load icons through SpriteCache and look items
 * up by code in Hero2.itemList.
 */
package game.ui2;

public final class Item extends Item2 {
    public byte type;
    public byte subType;
    public byte extra;
    public short tier2;
    public short category2;
    public byte bonus;
    public byte grade;
    public short cost;
    public short damage;
    private short speed;
    public short durability2;
    public static byte sizeLimit;
    public int duration;
    private int strength;
    public ObjectList effects4;
    private static Dialog2 builder;

    static {
        // Registration runs before cinitclone sets sizeLimit to 30; clears later sets it back to
        // 0.
        Static.regClass(49);
        cinitclone();
    }

    public Item(short category, short codeValue, short dataValue, byte typeValue, byte subTypeValue, String nameValue, short tierValue, short costValue) {
        this.bonus = 0;
        this.strength = 0;
        this.effects4 = new ObjectList((byte)0);
        this.category2 = category;
        this.code = codeValue;
        this.dataId = dataValue;
        this.type = typeValue;
        this.subType = subTypeValue;
        this.name = nameValue;
        this.tier2 = tierValue;
        this.cost = costValue;
        this.bonusMp = 0;
        // Items of type 4 take sort order 1, so they sort together with type 1; every other type
        // sorts by its own value.
        this.sortOrder = this.type;
        if (this.sortOrder == 4) {
            this.sortOrder = 1;
        }
        final int width;
        // Only names wider than 120 pixels change maxWidth, to the width plus 8; a 150-pixel name
        // gives 158.
        if ((width = Fonts.textFont.stringWidth(nameValue)) > 120) {
            this.maxWidth = width + 8;
        }
        if (this.bonusMp > 0) {
            if (this.bonusMp == 20) {
                this.displayName = new StringBuffer().append(nameValue).append(" + ").append(Strings.enhanceMaxText).toString();
            }
            else {
                this.displayName = new StringBuffer().append(nameValue).append(" ").append("+").append(this.enhanceLevel).toString();
            }
        }
        else {
            this.displayName = nameValue;
        }
        // A fresh Dialog2 is prepared with tier2 and submitted, then the static reference is
        // dropped so it is not kept between constructions.
        Dialog2.submit((Item.builder = new Dialog2()).prepare(this.tier2));
        Item.builder = null;
    }
    
    /**
     * Stores the values only; the tooltip is not rebuilt, so call buildTooltip afterwards for it
     * to show them.
     */
    public final void setStats(final byte grade, final short speed, final int strength, final short damage, final int duration, final String description, final byte bonusMp, final short durability2, final byte extra) {
        this.grade = grade;
        this.speed = speed;
        this.strength = strength;
        this.damage = damage;
        this.duration = duration;
        this.description = description;
        this.bonusMp = bonusMp;
        this.durability2 = durability2;
        this.extra = extra;
    }
    
    public final void buildTooltip(final int lineWidth) {
        // Lines are appended in this order: description, upgrade bonus, type and subtype, stat
        // block, one line per plain record, then the two summaries.
        this.effects.clear();
        final String[] lines = Fonts.textFont.wrapText(this.description, lineWidth);
        for (int i = 0; i < lines.length; ++i) {
            this.addLine(lines[i], (byte)0);
        }
        // Style 5 marks the upgrade line; spareC 3 and spareD 10 give the label followed by "3 +
        // 10%".
        if (this.spareC > 0 || this.spareD > 0) {
            this.addLine(new StringBuffer().append(Strings.upgradeBonusLabel).append(this.spareC).append(" + ").append(this.spareD).append("%").toString(), (byte)5);
        }
        if (this.type == 2) {
            this.addLine(new StringBuffer().append(Strings.itemTypeLabel).append(": ").append(Strings.itemTypeNames[this.type]).toString(), (byte)0);
            // subType indexes subTypeNames directly, so it must be a valid index for type 2 items.
            this.addLine(new StringBuffer().append(Strings.subTypeLabel).append(": ").append(Strings.subTypeNames[this.subType]).toString(), (byte)0);
        }
        // Types 3 and 6 get no stat block; type 2 gets it without the strength line.
        if (this.type != 3 && this.type != 6) {
            if (this.type != 2) {
                this.addLine(new StringBuffer().append(Strings.strengthLabel).append(": ").append(this.strength).toString(), (byte)0);
            }
            this.addLine(new StringBuffer().append(Strings.damageLabel).append(": ").append(this.damage).toString(), (byte)0);
            this.addLine(new StringBuffer().append(Strings.gradeLabel).append(": ").append(this.grade).toString(), (byte)0);
            if (this.grade > 1) {
                this.addLine(new StringBuffer().append(Strings.speedLabel).append(": ").append(this.speed).toString(), (byte)0);
            }
            // Duration is in milliseconds and is shown with one truncated decimal after a comma:
            // 2450 gives 2450/1000 = 2 and 450/100 = 4, so "2,4s".
            this.addLine(new StringBuffer().append(Strings.durationLabel).append(": ").append(new StringBuffer().append(this.duration / 1000).append(",").append(this.duration % 1000 / 100).append("s").toString()).toString(), (byte)0);
        }
        // A later record of the same type overwrites an earlier one's amount; type 31 falls in the
        // range but sets nothing.
        int effectValue = 0;
        int targetIndex = 0;
        int effectBase = 0;
        int ratioBase = 0;
        int ratioValue = 0;
        // entries 28..31 and 64..65 are combined into summary lines below
        for (int index = 0; index < this.effects4.size(); ++index) {
            final RecordEntry recordEntry;
            // Types 28 to 30 feed the target sentence and 64 and 65 feed the ratio sentence; any
            // other type becomes its own attribute line.
            if ((recordEntry = (RecordEntry)this.effects4.get(index)).type >= 28 && recordEntry.type < 32) {
                if (recordEntry.type == 28) {
                    targetIndex = recordEntry.amount;
                }
                else if (recordEntry.type == 29) {
                    effectBase = recordEntry.amount;
                }
                else if (recordEntry.type == 30) {
                    effectValue = recordEntry.amount;
                }
            }
            else if (recordEntry.type >= 64 && recordEntry.type <= 65) {
                if (recordEntry.type == 64) {
                    ratioValue = recordEntry.amount;
                }
                else if (recordEntry.type == 65) {
                    ratioBase = recordEntry.amount;
                }
            }
            else {
                this.addAttributeLine((short)recordEntry.type, recordEntry.amount, recordEntry.slot);
            }
        }
        // The target sentence appears only when type 30 gave a positive amount; a target index
        // outside effectTargetNames prints the literal text "null".
        if (effectValue > 0) {
            String s = "null";
            if (targetIndex >= 0 && targetIndex < Strings.effectTargetNames.length) {
                s = Strings.effectTargetNames[targetIndex];
            }
            final String[] effectLines = Fonts.textFont.wrapText(new StringBuffer().append(Item2.formatValue(effectBase, (byte)1)).append(" ").append(Strings.effectTargetText).append(" ").append(s).append(" ").append(Strings.effectValueText).append(" ").append(Item2.formatValue(effectValue, (byte)10)).toString(), lineWidth);
            // effectValue is reused as the loop counter, since it is not read again after the
            // string is built.
            for (effectValue = 0; effectValue < effectLines.length; ++effectValue) {
                this.addLine(effectLines[effectValue], (byte)0);
            }
        }
        if (ratioValue > 0) {
            final String[] ratioLines = Fonts.textFont.wrapText(new StringBuffer().append(Item2.formatValue(ratioBase, (byte)1)).append(" ").append(Strings.effectRatioText).append(" ").append(Item2.formatValue(ratioValue, (byte)1)).toString(), lineWidth);
            for (int l = 0; l < ratioLines.length; ++l) {
                this.addLine(ratioLines[l], (byte)0);
            }
        }
    }
    
    /**
     * Any exception while loading is printed and null is returned, so callers check both the
     * result and its template.
     */
    public static ItemSlot loadIcon(final short iconId) {
        ItemSlot icon = null;
        try {
            icon = SpriteCache.load(iconId, SpriteCache.itemIcons, (short)4000);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return icon;
    }
    
    public final ObjectList updateHeight() {
        final ObjectList list = new ObjectList();
        // A nonnegative bonusMp on type 1, 2 or 4 yields a list holding only backButton; all other
        // items get an empty list.
        if (this.bonusMp >= 0 && (this.type == 1 || this.type == 2 || this.type == 4)) {
            list.add(ItemMenu.backButton);
        }
        return list;
    }
    
    public final void drawItem(final GraphicsContext graphicsContext, final int x, final int y) {
        final ItemSlot icon;
        if ((icon = loadIcon(this.dataId)) != null && icon.template != null) {
            graphicsContext.drawImage(icon.template, x, y, 3);
            // The 20 by 20 lock overlay is drawn over items whose bonusMp is above the default
            // player's enhanceLimit.
            if (this.bonusMp > MapScene.defaultPlayer.enhanceLimit) {
                graphicsContext.drawRegion(HudPanel2.lockedOverlay, 0, 0, 20, 20, 0, x, y, 3);
            }
        }
        else {
            // Without an icon the placeholder animates, choosing its frame as tickCount modulo
            // frameCount.
            HudPanel2.placeholderSprite.drawFrame(GameState2.tickCount % HudPanel2.placeholderSprite.frameCount, x, y, 0, 3, graphicsContext);
        }
        // Badge frames are one-based: spareC 1 draws frame 0, and 0 or values past the last frame
        // draw no badge.
        if (this.spareC > 0 && this.spareC - 1 < HudPanel2.badgeSprite.frameCount) {
            HudPanel2.badgeSprite.drawFrame(this.spareC - 1, x, y, 0, 3, graphicsContext);
        }
    }
    
    public static void drawIconAt(final GraphicsContext graphicsContext, final int x, final int y, final short iconId, final byte badge) {
        final ItemSlot icon;
        if ((icon = loadIcon(iconId)) != null && icon.template != null) {
            graphicsContext.drawImage(icon.template, x, y, 3);
        }
        else {
            HudPanel2.placeholderSprite.drawFrame(GameState2.tickCount % HudPanel2.placeholderSprite.frameCount, x, y, 0, 3, graphicsContext);
        }
        // Same badge rule as drawItem, using the badge argument in place of spareC.
        if (badge > 0 && badge - 1 < HudPanel2.badgeSprite.frameCount) {
            HudPanel2.badgeSprite.drawFrame(badge - 1, x, y, 0, 3, graphicsContext);
        }
    }
        
    /**
     * Scans linearly and returns the first item with a matching code; if none matches, or anything
     * in the scan throws, such as the cast on a non-Item entry, the result is null.
     */
    public static Item findById(final short code) {
        try {
            for (int i = 0; i < Hero2.itemList.size(); ++i) {
                final Item item;
                if ((item = (Item)Hero2.itemList.get(i)).code == code) {
                    return item;
                }
            }
        }
        catch (Exception ex) {
            return null;
        }
        return null;
    }

    public static void cinitclone() {
        sizeLimit = 30;
    }

    /**
     * Resets both static fields to the values they hold before the static initialiser runs.
     */
    public static void clears() {
        sizeLimit = 0;
        Item.builder = null;
    }
}
