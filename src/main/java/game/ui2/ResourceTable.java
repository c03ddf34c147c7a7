/*
 * Record of a code, label, kind, attribute list and two byte arrays. cinitclone creates the shared
 * static cache and clears drops it.
 */
package game.ui2;

public final class ResourceTable {

    public static KeyValueMap cache;
    public short code;
    public ObjectList attributes = new ObjectList((byte) 0);
    public String label;
    public byte kind;
    public byte[] data;
    public byte[] extraData;

    static {
        Static.regClass(60);
        cinitclone();
    }

    public static void cinitclone() {
        cache = new KeyValueMap();
    }

    public static void clears() {
        cache = null;
    }
}
