/*
 * Holds an item definition's public fields with defaults: minLevel 0, maxHealth 20, targetId -1,
 * and zero rarity, quality and tier. Each constructor sets up three empty object lists and a
 * five-slot values array; the two extra constructors run the no-argument one first and then set
 * the type id together with either a target and slot or a name.
 */
package game5;

public final class ItemDef {

        public String name;
        public String description;
        public String iconPath;
        public int price;
        public int stackSize;
        public int durability;
        public int damage;
        public int armor;
        public int range;
        public int slot;
        public int minLevel = 0;
        public int maxHealth = 20;
        public int posX;
        public int posY;
        public int flags;
        public short typeId;
        public short targetId = -1;
        public byte rarity = 0;
        public byte quality = 0;
        public byte tier = 0;
        public ObjectList inventory;
        public ObjectList equipment;
        public ObjectList storage;
        public short[] values;

    public ItemDef() {
        this.inventory = new ObjectList((byte) 0);
        this.equipment = new ObjectList((byte) 0);
        this.storage = new ObjectList((byte) 0);
        this.values = new short[5];
    }

    public ItemDef(short typeId, short targetId, byte slot) {
        this();
        this.typeId = typeId;
        this.targetId = targetId;
        this.slot = slot;
    }

    public ItemDef(short typeId, String name) {
        this();
        this.typeId = typeId;
        this.name = name;
        this.values = new short[5];
    }

    /**
     * Returns true only when Hero.maxMode is 0, 1 or 2; it reads global state, not the instance.
     */
    public static boolean isInMenuState() {
        switch (Hero.maxMode) {
        case 0:
        case 1:
        case 2:
            return true;

        default:
            return false;
        }
    }


}
