/*
 * Holds a record's items, code, kind, label and two byte arrays. The static block registers the
 * class as 60 and creates the shared registry, which clears() sets back to null.
 */
package game10;

public final class DataRecord2
{
    public static PropertyTable registry;
    public ObjectList items;
    public short code;
    public byte kind;
    public String label;
    public byte[] payload;
    public byte[] extra;

    public DataRecord2()
    {
        items = new ObjectList((byte)0);
    }

    public static void cinitclone()
    {
        registry = new PropertyTable();
    }

    public static void clears()
    {
        registry = null;
    }

    static
    {
        Static.regClass(60);
        cinitclone();
    }
}
