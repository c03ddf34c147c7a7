/*
 * A plain mutable record of item-like data: kind, tier and flag bytes, numeric attributes such as
 * price, level and weight, screen placement, quantity and slot, and three object lists plus a
 * five-entry stats array. Every constructor sets the same defaults (stack count 0, max stack 20,
 * empty lists, five stats), and the typed constructors add either a slot position or a name.
 */
package game10;

public final class DataRecord {
    public byte kind = 0;

    public byte tier;

    public byte flag;

    public int price;
    public int rarity;
    public int level;
    public int durability;
    public int weight;
    public int stackCount;
    public int maxStack;

    public int screenX;
    public int screenY;
    public int flags;

    public int quantity;
    public int slot;

    /**
     * Starts at -1 unless the three-argument constructor supplies an id.
     */
    public short itemId = -1;

    public ObjectList effects;
    public ObjectList requirements;
    public ObjectList extras;
    public short[] stats;
    public short typeId;


    public String description;
    public String name;
    public String iconName;

    /**
     * Leaves typeId, slot and name at their field defaults.
     */
    public DataRecord() {
        stackCount = 0;
        maxStack = 20;
        effects = new ObjectList((byte) 0);
        requirements = new ObjectList((byte) 0);
        extras = new ObjectList((byte) 0);
        stats = new short[5];
    }

    /**
     * The byte slot is widened into the int slot field.
     */
    public DataRecord( short typeId, short itemId, byte slot ) {
        stackCount = 0;
        maxStack = 20;
        effects = new ObjectList((byte) 0);
        requirements = new ObjectList((byte) 0);
        extras = new ObjectList((byte) 0);
        stats = new short[5];
        this.typeId = typeId;
        this.itemId = itemId;
        this.slot = slot;
    }

    public DataRecord( short typeId, String name2 ) {
        stackCount = 0;
        maxStack = 20;
        effects = new ObjectList((byte) 0);
        requirements = new ObjectList((byte) 0);
        extras = new ObjectList((byte) 0);
        stats = new short[5];
        this.typeId = typeId;
        name = name2;
        stats = new short[5];
    }


    /**
     * True only when Hero.maxMode is 0, 1 or 2; any other value, including negatives, gives false.
     */
    public static boolean isStandardMode() {
        return Hero.maxMode == 0 || Hero.maxMode == 1 || Hero.maxMode == 2;
    }
}
