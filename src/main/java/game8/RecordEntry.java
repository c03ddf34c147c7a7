/*
 * Record of a kind, a label and three short values, with the label starting as an empty string. A
 * static table of nine tag strings is built at class load and dropped by clears.
 */
package game8;

public final class RecordEntry {

    public byte     kind;

    public String   label;

    public short    amount;

    public short    quality;

    public short    level;

    public static String[] tagNames;

    static {
        Static.regClass(54);
        cinitclone();
    }

    public RecordEntry(byte kind) {
        label = "";
        this.kind = kind;
    }

    public static void cinitclone() {
        tagNames = (new String[] { "aa", "bb", "cc", "dd", "ee", "ff", "gg", "hh", "jj" });
    }

    public static void clears() {
        tagNames = null;
    }
}
