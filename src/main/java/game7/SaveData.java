/*
 * Holds one saved record's fields (an item list, a count, flags, a label and two byte arrays),
 * plus a static pool table that is created when the class loads and set to null by clears.
 */
package game7;

public final class SaveData {
    public ObjectList itemList = new ObjectList((byte) 0);
    public short      count;
    public byte       flags;
    public String     label;
    public byte[]     rawData;
    public byte[]     extraData;
    public static ObjectTable pool;
    static {
        Static.regClass(60);
        cinitclone();
    }
    public static void cinitclone() {
        SaveData.pool = new ObjectTable();
    }
    public static void clears() {
        SaveData.pool = null;
    }

}
