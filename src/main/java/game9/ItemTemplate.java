/*
 * Holds the fields of an item template, plus one static rank check. All three constructors give
 * the same defaults: level 0, maxLevel 20, subId -1, rarity, quality and tier 0, three empty
 * lists, and five slots. The second constructor also sets itemId, subId and category. The third
 * sets itemId and name.
 */
package game9;

public final class ItemTemplate
{
    public String name;
    public String shortName;
    public String pictureName;
    public int price;
    public int weight;
    public int level;
    public int maxLevel;
    public int power;
    public int defense;
    public int speed;
    public int magic;
    public int category;
    public int sellPrice;
    public int stock;
    public int durability;
    public short itemId;
    public short subId;
    public byte rarity;
    public byte quality;
    public byte tier;
    public ObjectList equipList;
    public ObjectList bagList;
    public ObjectList storeList;
    public short[] slots;

    public ItemTemplate() {
        this.level = 0;
        this.maxLevel = 20;
        this.subId = -1;
        this.rarity = 0;
        this.quality = 0;
        this.tier = 0;
        this.equipList = new ObjectList((byte)0);
        this.bagList = new ObjectList((byte)0);
        this.storeList = new ObjectList((byte)0);
        // All five slots start at 0.
        this.slots = new short[5];
    }

    public ItemTemplate(final short itemId, final short subId, final byte category) {
        this.level = 0;
        this.maxLevel = 20;
        // The default -1 is replaced at once by the subId argument.
        this.subId = -1;
        this.rarity = 0;
        this.quality = 0;
        this.tier = 0;
        this.equipList = new ObjectList((byte)0);
        this.bagList = new ObjectList((byte)0);
        this.storeList = new ObjectList((byte)0);
        this.slots = new short[5];
        this.itemId = itemId;
        this.subId = subId;
        // The byte category is widened and stored in the int field.
        this.category = category;
    }

    public ItemTemplate(final short itemId, final String name) {
        this.level = 0;
        this.maxLevel = 20;
        this.subId = -1;
        this.rarity = 0;
        this.quality = 0;
        this.tier = 0;
        this.equipList = new ObjectList((byte)0);
        this.bagList = new ObjectList((byte)0);
        this.storeList = new ObjectList((byte)0);
        this.slots = new short[5];
        this.itemId = itemId;
        this.name = name;
        this.slots = new short[5];
    }

    /**
     * Returns true when HeroActor.maxStep is 0, 1 or 2. The result does not depend on any template
     * instance.
     */
    public static boolean isBasicRank() {
        return HeroActor.maxStep == 0 || HeroActor.maxStep == 1 || HeroActor.maxStep == 2;
    }
}
