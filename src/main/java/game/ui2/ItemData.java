/*
 * Holds an item's properties in public fields that callers fill in. Its three constructors set the
 * same defaults, then copy a code and either a variant and category or a name. It also has one
 * static check on Hero2.returnMode.
 */
package game.ui2;

public final class ItemData {
    public short typeKey;
    public short variant;
    public int category;
    public int weight;
    public int minLevel;
    /**
     * Set to 20 by every constructor; nothing here enforces it as a limit.
     */
    public int maxStack;
    public byte tier;
    public byte flags;
    public byte kind;
    public ObjectList parts;
    public ObjectList attachments;
    public ObjectList upgrades;
    /**
     * Each constructor gives a fresh five-element array of zeros, until a caller replaces it.
     */
    public short[] bonuses;
    public int damage;
    public int durability;
    public int maxDurability;
    public String name;
    public int price;
    public String description;
    public int value;
    public String tooltip;
    public int positionX;
    public int positionY;
    public int typeId;

    public ItemData() {
        this.minLevel = 0;
        this.maxStack = 20;
        this.variant = (short) -1;
        this.tier = (byte) 0;
        this.flags = (byte) 0;
        this.kind = (byte) 0;
        this.parts = new ObjectList((byte) 0);
        this.attachments = new ObjectList((byte) 0);
        this.upgrades = new ObjectList((byte) 0);
        this.bonuses = new short[5];
    }

    public ItemData(short itemCode, short itemType, byte category) {
        this.minLevel = 0;
        this.maxStack = 20;
        this.variant = (short) -1;
        this.tier = (byte) 0;
        this.flags = (byte) 0;
        this.kind = (byte) 0;
        this.parts = new ObjectList((byte) 0);
        this.attachments = new ObjectList((byte) 0);
        this.upgrades = new ObjectList((byte) 0);
        this.bonuses = new short[5];
        this.typeKey = itemCode;
        // Overrides the -1 variant default set a few lines above; the byte category widens to int.
        this.variant = itemType;
        this.category = category;
    }

    public ItemData(short itemCode, String itemName) {
        this.minLevel = 0;
        this.maxStack = 20;
        this.variant = (short) -1;
        this.tier = (byte) 0;
        this.flags = (byte) 0;
        this.kind = (byte) 0;
        this.parts = new ObjectList((byte) 0);
        this.attachments = new ObjectList((byte) 0);
        this.upgrades = new ObjectList((byte) 0);
        this.bonuses = new short[5];
        this.typeKey = itemCode;
        this.name = itemName;
        this.bonuses = new short[5];
    }

    /**
     * Reads only Hero2.returnMode, never an instance field: true for 0, 1 or 2, false for any
     * other value.
     */
    public static boolean isInTown() {
        return Hero2.returnMode == 0 || Hero2.returnMode == 1 || Hero2.returnMode == 2;
    }
}
