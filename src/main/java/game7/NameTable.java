/*
 * Record with a type byte, size and weight shorts and text that starts empty; the class also keeps
 * a static table of nine short names, filled when the class loads.
 */
package game7;

public final class NameTable {
    public byte type;
    public short columns;
    public short rows;
    public short weight;
    public String text = "";
    public static String[] names;

    public NameTable(byte type) {
        this.type = type;
    }

    public static void cinitclone() {
        names = new String[]{"aa", "bb", "cc", "dd", "ee", "ff", "gg", "hh", "jj"};
    }

    public static void clears() {
        names = null;
    }

    static {
        Static.regClass(54);
        cinitclone();
    }
}
