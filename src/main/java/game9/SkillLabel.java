package game9;

/**
 * A text line that is either free text (index &lt; 0) or an item stat row,
 * which {@link #describe()} renders as the item type's name followed by its
 * formatted value.
 */
public final class SkillLabel {

    public String text;
    public int value;
    public byte kind;
    public byte level;
    public int index;
    public static byte tierLowest;
    public static byte tierLow;
    public static byte tierMid;
    public static byte tierHigh;
    public static byte tierTop;

    public SkillLabel(final int index, final int value, final byte kind, final byte level) {
        this.text = "";
        this.level = -1;
        this.index = index;
        this.value = value;
        this.kind = kind;
        this.level = level;
    }

    public SkillLabel(final int value, final String text, final byte kind, final byte level) {
        this.text = "";
        this.level = -1;
        this.text = text;
        this.index = -1;
        this.value = value;
        this.kind = kind;
        this.level = level;
    }

    public final String describe() {
        if (this.index < 0) {
            return this.text;
        }
        return String.valueOf(String.valueOf(String.valueOf(String.valueOf(Item.itemTypes[this.index].text) + " "))) + Item.formatValue(this.value, Item.itemTypes[this.index].level);
    }


    public static void cinitclone() {
        tierLowest = -100;
        tierLow = -99;
        tierMid = -98;
        tierHigh = 100;
        tierTop = 101;
    }


    public static void clears() {
        tierLowest = 0;
        tierLow = 0;
        tierMid = 0;
        tierHigh = 0;
        tierTop = 0;
    }

	static {
		Static.regClass(64);
		cinitclone();
	}

}
