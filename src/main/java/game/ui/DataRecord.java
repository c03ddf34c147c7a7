/*
 * Holds one record's id, kind, label, byte arrays and list, plus a shared static map that
 * cinitclone creates at class load and clears drops.
 */
package game.ui;

public final class DataRecord {
    public static ObjectMap store;
    public byte[] palette;
    public byte[] bytes;
    
    public static void cinitclone() {
        store = new ObjectMap();
    }
    public static void clears() {
        store = null;
    }

    public ObjectList list = new ObjectList((byte) 0);
    public short id;
    public byte kind;
    public String label;

    static {
        Static.regClass(60);
        cinitclone();
    }
}
