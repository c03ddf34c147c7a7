/*
 * Holds a type id, name, flags, two byte arrays and a child list. The shared cache table is
 * created when the class loads and set to null by clears.
 */
package unnamed;

public final class ResourceEntry {
    public ObjectList children;
    public short typeId;
    public String name;
    public byte flags;
    public byte[] bytes;
    public byte[] auxBytes;

    public static PropertyTable cache;

    public ResourceEntry() {
        this.children = new ObjectList((byte) 0);
    }

    public static void clears() {
        cache = null;
    }

    public static void cinitclone() {
        cache = new PropertyTable();
    }

    static {
        Static.regClass(60);
        cinitclone();
    }
}
