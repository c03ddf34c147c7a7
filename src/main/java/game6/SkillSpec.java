/*
 * Holds a skill's kind with level, cost, rank and label, plus a static table of nine code strings
 * that cinitclone sets and clears releases.
 */
package game6;

public final class SkillSpec {
    public byte kind;
    public short level;
    public short cost;
    public short rank;
    public String label = "";
    public static String[] codes;

    public SkillSpec(byte kind) {
        this.kind = kind;
    }

    static {
        Static.regClass(54);
        cinitclone();
    }

    public static void cinitclone() {
        codes = new String[]{"aa", "bb", "cc", "dd", "ee", "ff", "gg", "hh", "jj"};
    }

    public static void clears() {
        codes = null;
    }
}
