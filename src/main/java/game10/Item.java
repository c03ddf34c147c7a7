/*
 * Item holds an item's stats (type, subtype, value, damage, attack, stack size, bonus, capacity,
 * duration, tier) and a list of packed effect entries, and turns them into wrapped description
 * lines. The constructor sets identity fields, sort order and label, widens the panel for long
 * names, and runs a short-lived Controller build on the value. buildDescription reads fields that
 * setDetails assigns, so calling setDetails first is what makes those lines show real values.
 * Static helpers load icons, draw them with a fallback animation and a badge overlay, and look up
 * items in Hero.tradeItems.
 */
package game10;

/**
 * Represents an item in the game.
 * <p>
 * Stores item properties (attack, upgrade level, duration, ...) and builds its description lines.
 */
public final class Item extends Item2
{
    public short itemId3;
    public byte type;
    public byte subtype;
    public short value;
    public byte tier4;
    public byte stackSize;
    public short damage;
    public short attack;
    private short bonus;
    public short secondaryValue;
    public static byte maxCount;
    public int duration;
    public byte flags7;
    private int capacity;
    /**
     * Holds PackedEntry objects that buildDescription either lists directly or collects into
     * summary lines.
     */
    public ObjectList effects8;
    /**
     * Set only while the constructor runs its build, then reset to null.
     */
    private static Controller pendingBuilder;

    static {
        Static.regClass(49);
        cinitclone();
    }

    public Item(short id3, short itemCode, short iconCode, byte typeCode, byte subtypeCode, String displayName,
            short valueAmount, short damageAmount) {
        this.flags7 = 0;
        this.capacity = 0;
        this.effects8 = new ObjectList((byte) 0);
        this.itemId3 = id3;
        this.itemId = itemCode;
        this.iconId = iconCode;
        this.type = typeCode;
        this.subtype = subtypeCode;
        this.name = displayName;
        this.damage = damageAmount;
        this.value = valueAmount;
        this.maxDurability = 0;
        // Sort order follows type, except that type 4 sorts together with type 1.
        this.order = this.type;
        if (this.order == 4) {
            this.order = 1;
        }
        final int width = Fonts.instance.measure(displayName);
        // The panel is widened only for names wider than 120; a 130-wide name gives a panelWidth
        // of 138.
        if (width > 120) {
            this.panelWidth = width + 8;
        }
        if (this.maxDurability > 0) {
            if (this.maxDurability == 20) {
                this.label = String.valueOf(displayName) + " + " + Strings.fullBonus;
            }
            else {
                this.label = String.valueOf(displayName) + " +" + this.enhanceLevel;
            }
        }
        else {
            this.label = displayName;
        }
        // The builder is kept in the static field only for the duration of this call and cleared
        // right after.
        Item.pendingBuilder = new Controller();
        Controller.process(Item.pendingBuilder.build(valueAmount));
        Item.pendingBuilder = null;
    }

    public final void setDetails(final byte stack, final short bonusAmount, final int capacityValue, final short attackValue,
            final int durationValue, final String text, final byte maxDur, final short secondary, final byte tier) {
        this.stackSize = stack;
        this.bonus = bonusAmount;
        this.capacity = capacityValue;
        this.attack = attackValue;
        this.duration = durationValue;
        this.text = text;
        this.maxDurability = maxDur;
        this.secondaryValue = secondary;
        this.tier4 = tier;
    }

    public final void buildDescription(final int width) {
        // The inherited effects list is cleared first, so calling this again rebuilds the lines
        // rather than adding to them.
        this.effects.clear();
        String[] lines = Fonts.instance.wrap(this.text, width);
        for (int i = 0; i < lines.length; ++i) {
            this.addLine(lines[i], (byte) 0);
        }
        // Shown when either part is positive; this line uses style 5, while the others use 0.
        if (this.subKind > 0 || this.quality > 0) {
            this.addLine(String.valueOf(Strings.bonusPercent) + this.subKind + " + " + this.quality + "%", (byte) 5);
        }
        // Kind and subkind names come from arrays indexed by type and subtype, and only type 2
        // shows them.
        if (this.type == 2) {
            this.addLine(String.valueOf(Strings.kind) + ": " + Strings.kindNames[this.type], (byte) 0);
            this.addLine(String.valueOf(Strings.subkindLabel) + ": " + Strings.subkindNames[this.subtype], (byte) 0);
        }
        // Types 3 and 6 get no stat block, and type 2 leaves out the capacity line.
        if (this.type != 3 && this.type != 6) {
            if (this.type != 2) {
                this.addLine(String.valueOf(Strings.capacityLabel) + ": " + this.capacity, (byte) 0);
            }
            this.addLine(String.valueOf(Strings.attackLabel) + ": " + this.attack, (byte) 0);
            this.addLine(String.valueOf(Strings.stackLabel) + ": " + this.stackSize, (byte) 0);
            // The bonus line appears only for stacks bigger than one.
            if (this.stackSize > 1) {
                this.addLine(String.valueOf(Strings.bonusLabel) + ": " + this.bonus, (byte) 0);
            }
            // Duration is in milliseconds and is shown as seconds with one decimal, so 2350
            // becomes "2,3s".
            this.addLine(String.valueOf(Strings.durationLabel) + ": " + (this.duration / 1000) + "," + this.duration % 1000 / 100 + "s", (byte) 0);
        }
        int effectValue = 0;
        int levelIndex = 0;
        int amountValue = 0;
        int conditionValue = 0;
        int limitValue = 0;
        // entry types 28-31 and 64-65 feed the summary lines below; all others are listed directly
        for (int i = 0; i < this.effects8.size(); ++i) {
            final PackedEntry entry = (PackedEntry) this.effects8.get(i);
            // Type 31 falls inside this range but matches no branch, so it is neither stored nor
            // listed.
            if (entry.type >= 28 && entry.type < 32) {
                if (entry.type == 28) {
                    levelIndex = entry.value;
                }
                else if (entry.type == 29) {
                    effectValue = entry.value;
                }
                else if (entry.type == 30) {
                    limitValue = entry.value;
                }
            }
            else if (entry.type >= 64 && entry.type <= 65) {
                if (entry.type == 64) {
                    conditionValue = entry.value;
                }
                else if (entry.type == 65) {
                    amountValue = entry.value;
                }
            }
            else {
                // Every entry outside the two summary ranges gets its own line through the addLine
                // overload.
                this.addLine((short) entry.type, entry.value, entry.subtype);
            }
        }
        // The level summary is written only when a positive limit was found; an out-of-range level
        // index leaves the literal text "null".
        if (limitValue > 0) {
            String levelName = "null";
            if (levelIndex >= 0 && levelIndex < Strings.levelNames.length) {
                levelName = Strings.levelNames[levelIndex];
            }
            final String effectText = String.valueOf(formatValue(effectValue, (byte) 1)) + " " + Strings.ofWord + " " + levelName + " " + Strings.atWord + " " + formatValue(limitValue, (byte) 10);
            lines = Fonts.instance.wrap(effectText, width);
            for (int i = 0; i < lines.length; ++i) {
                this.addLine(lines[i], (byte) 0);
            }
        }
        // The per-amount line appears only when the condition value is positive; the amount
        // defaults to 0.
        if (conditionValue > 0) {
            final String conditionText = String.valueOf(formatValue(amountValue, (byte) 1)) + " " + Strings.perWord + " " + formatValue(conditionValue, (byte) 1);
            lines = Fonts.instance.wrap(conditionText, width);
            for (int i = 0; i < lines.length; ++i) {
                this.addLine(lines[i], (byte) 0);
            }
        }
    }

    /**
     * Returns null, after printing the stack trace, if the sprite cache throws.
     */
    public static ImageCursor loadIcon(final short iconId) {
        ImageCursor image = null;
        try {
            image = SpriteCache.load(iconId, SpriteCache.iconSheet, (short) 4000);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    public final ObjectList updateHeight() {
        final ObjectList list = new ObjectList();
        // Yields a list with the ok button only for types 1, 2 and 4 with a non-negative
        // maxDurability; otherwise the list is empty.
        if (this.maxDurability >= 0 && (this.type == 1 || this.type == 2 || this.type == 4)) {
            list.add(ArmyListScreen.okButton);
        }
        return list;
    }

    public final void draw(final ScreenGraphics graphics, final int x, final int y) {
        final ImageCursor icon = loadIcon(this.iconId);
        if (icon != null && icon.source != null) {
            graphics.drawImage(icon.source, x, y, 3);
            // The overlay is drawn only when maxDurability is above the main screen's frameLimit.
            if (this.maxDurability > WorldScreen.mainScreen.frameLimit) {
                graphics.drawRegion(HudPanel.image05, 0, 0, 20, 20, 0, x, y, 3);
            }
        }
        else {
            // With no icon, the loading sprite animates by taking frameCounter modulo its frame
            // count.
            HudPanel.sprite08.drawFrame(GameState2.frameCounter % HudPanel.sprite08.count, x, y, 0, 3, graphics);
        }
        // Badge frames are zero-based, so subKind 1 draws frame 0; values beyond the sprite's
        // frame count draw nothing.
        if (this.subKind > 0 && this.subKind - 1 < HudPanel.sprite34.count) {
            HudPanel.sprite34.drawFrame(this.subKind - 1, x, y, 0, 3, graphics);
        }
    }

    /**
     * Same icon and badge drawing as draw, but for any icon id and badge passed in, and without
     * the durability overlay.
     */
    public static void drawIcon(final ScreenGraphics graphics, final int x, final int y, final short iconId, final byte badge) {
        final ImageCursor icon = loadIcon(iconId);
        if (icon != null && icon.source != null) {
            graphics.drawImage(icon.source, x, y, 3);
        }
        else {
            HudPanel.sprite08.drawFrame(GameState2.frameCounter % HudPanel.sprite08.count, x, y, 0, 3, graphics);
        }
        if (badge > 0 && badge - 1 < HudPanel.sprite34.count) {
            HudPanel.sprite34.drawFrame(badge - 1, x, y, 0, 3, graphics);
        }
    }

    /**
     * Linear search that matches on itemId, not itemId3; it returns null when nothing matches or
     * when reading the list throws.
     */
    public static Item findById(final short id) {
        try {
            for (int i = 0; i < Hero.tradeItems.size(); ++i) {
                final Item item = (Item) Hero.tradeItems.get(i);
                if (item.itemId == id) {
                    return item;
                }
            }
            return null;
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Called from the static initializer to set maxCount to 30.
     */
    public static void cinitclone() {
        Item.maxCount = 30;
    }

    /**
     * Returns the static fields to their zero and null defaults.
     */
    public static void clears() {
        Item.maxCount = 0;
        Item.pendingBuilder = null;
    }

}
