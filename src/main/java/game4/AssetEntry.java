/*
 * Record of a code, a kind byte, two byte arrays, a label and an item list; cinitclone creates the
 * class-wide cache table and clears drops it.
 */
package game4;

public final class AssetEntry {

    public static ObjectTable cache;

    public short code;
    public byte kind;
    public byte[] data;
    public byte[] extra;
    public ObjectList items = new ObjectList((byte) (0));

    public String label;

    public static void cinitclone() {
        cache = new ObjectTable();
    }

    public static void clears() {
        cache = null;
    }

    static {
        Static.regClass(60);
        cinitclone();
    }
}
