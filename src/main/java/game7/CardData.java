/*
 * Plain mutable record of one card: stats, prices, counters, position, tier bytes and three
 * attached lists, all public and set directly by callers, plus a static check on the player's
 * level cap.
 */
package game7;

public final class CardData {
    public String name;
    public String description;
    public String iconName;
    public int attack;
    public int defense;
    public int speed;
    public int range;
    public int cost;
    public int sellPrice;
    public int slot;
    /**
     * A card starts with a count of 0 and a maxCount of 20 unless a caller overwrites them.
     */
    public int count = 0;
    public int maxCount = 20;
    public int posX;
    public int posY;
    public int stage;
    public short typeId;
    /**
     * targetId stays -1 unless the three-argument constructor supplies one.
     */
    public short targetId = -1;
    public byte rarity = 0;
    public byte kind = 0;
    public byte tier = 0;
    public ObjectList effects = new ObjectList((byte)0);
    public ObjectList upgrades = new ObjectList((byte)0);
    public ObjectList skills = new ObjectList((byte)0);
    public short[] slots = new short[5];

    public CardData() {
    }

    public CardData(short typeId, short targetId, byte slot) {
        this.typeId = typeId;
        this.targetId = targetId;
        this.slot = slot;
    }

    public CardData(short typeId, String name) {
        this.typeId = typeId;
        this.name = name;
        // This constructor allocates a fresh five-element slots array again, so slots is always
        // five entries long after construction.
        this.slots = new short[5];
    }

    /**
     * True only when Player.levelCap is exactly 0, 1 or 2; any other value, negatives included,
     * gives false.
     */
    public static boolean isOnlineMode() {
        return Player.levelCap == 0 || Player.levelCap == 1 || Player.levelCap == 2;
    }
}
