/*
 * Holds a tag's kind, tier, count, weight and label, which starts empty. A shared table of nine
 * two-letter codes is set by cinitclone and nulled by clears.
 */
package game.ui;

public final class ItemTag
{
    public byte kind;
    public short tier;
    public short count;
    public short weight;
    public String label = "";
    public static String[] optionCodes;

    static
    {
        Static.regClass(54);
        cinitclone();
    }

    public ItemTag(byte var1)
    {
        this.kind = var1;
    }

    public static void cinitclone()
    {
        optionCodes = new String[] {"aa", "bb", "cc", "dd", "ee", "ff", "gg", "hh", "jj"};
    }

    public static void clears()
    {
        optionCodes = null;
    }
}
