/*
 * Plain record whose fields callers fill directly. The three constructors preset nothing, the
 * type, subtype and category trio, or a type id with a name, and a static check reads the shared
 * game mode.
 */
package game.ui;

/**
 * Plain data record with a name, numeric attributes and three lists.
 */
public final class ClanData {
    public String      name;
    public String      description;
    public String      spriteName;
    public int         minValue;
    public int         maxValue;
    public int         level;
    public int         count;
    public int         weight;
    public int         price;
    public int         category;
    public int         stackSize     = 0;
    public int         maxStack      = 20;
    public int         posX;
    public int         posY;
    public int         slotIndex;
    public short       typeId;
    /**
     * Stays -1 unless the type, subtype and category constructor sets it.
     */
    public short       subtypeId     = -1;
    public byte        rarity        =  0;
    public byte        flags         =  0;
    public byte        tier          =  0;
    public ObjectList  effects       = new ObjectList((byte) 0);
    public ObjectList  requirements  = new ObjectList((byte) 0);
    public ObjectList  extras        = new ObjectList((byte) 0);
    /**
     * Five stat slots, allocated by default and again by the name constructor.
     */
    public short[]     stats         = new short[5];

    public ClanData(){
    }

    public ClanData(short var1, short var2, byte var3) {
        this.typeId = var1;
        this.subtypeId  = var2;
        // The byte category is widened into the int field.
        this.category  = var3;
    }

    public ClanData(short var1, String var2) {
        this.typeId  = var1;
        this.name  = var2;
        this.stats = new short[5];
    }

    /**
     * True only when GameData.gameMode is 0, 1 or 2. It reads no instance state.
     */
    public static boolean isValidState() {
        return GameData.gameMode == 0 || GameData.gameMode == 1 || GameData.gameMode == 2;
    }
}
