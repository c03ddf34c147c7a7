/*
 * Holds one action's type, flags value, display name and the ItemRecord options offered with it.
 */
package game6;

public final class ActionDef {
    public short type;
    public short flags;
    public String name;
    public ItemRecord[] options;

    public ActionDef(short type, short flags, String name, ItemRecord[] options) {
        this.type = type;
        this.flags = flags;
        this.name = name;
        this.options = options;
    }
}
