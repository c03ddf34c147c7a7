/*
 * Holds one kind byte, min, max and step level values and a label that starts empty; the static
 * letter code table is filled when the class loads and set to null by clearStatics.
 */
package unnamed;

public final class ItemKind {
    public byte kind;
    public short minLevel;
    public short maxLevel;
    public short stepLevel;
    public String label;
    public static String[] letterCodes;

    static {
        Static.regClass(54);
        ItemKind.initStatics();
    }

    public ItemKind(final byte kind) {
        this.label = "";
        this.kind = kind;
    }

    public static void initStatics() {
        ItemKind.letterCodes = new String[] { "aa", "bb", "cc", "dd", "ee", "ff", "gg", "hh", "jj" };
    }

    public static void clearStatics() {
        ItemKind.letterCodes = null;
    }
}
