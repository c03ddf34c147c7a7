package game.ui2;

public final class ItemLabel {
    public String text = "";
    public byte kind;
    public byte group = -1;
    public int tableIndex;
    public int valueIndex;
    public static byte kindTop;
    public static byte kindMid;
    public static byte kindLow;
    public static byte kindHigh;
    public static byte kindMax;

    public ItemLabel(int value, String label, byte type, byte grp) {
        this.text = label;
        this.tableIndex = -1;
        this.valueIndex = value;
        this.kind = type;
        this.group = grp;
    }

    public ItemLabel(int table, int value, byte type, byte grp) {
        this.tableIndex = table;
        this.valueIndex = value;
        this.kind = type;
        this.group = grp;
    }

    public final String describe() {
        if (this.tableIndex < 0) {
            return this.text;
        } else {
            String result = Item2.itemTypes[this.tableIndex].label + " ";
            result = result + Item2.formatValue(this.valueIndex, Item2.itemTypes[this.tableIndex].format);
            return result;
        }
    }

    public static void cinitclone() {
        kindTop = -100;
        kindMid = -99;
        kindLow = -98;
        kindHigh = 100;
        kindMax = 101;
    }

    public static void clears() {
        kindMax = kindHigh = kindLow = kindMid = kindTop = 0;
    }

    static {
        Static.regClass(64);
        cinitclone();
    }
}
