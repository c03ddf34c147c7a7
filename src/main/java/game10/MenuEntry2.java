package game10;

public final class MenuEntry2 {
    public String label = "";
    public byte kind;
    public byte level = -1;
    public int index;
    public int value;
    public static byte KIND_FIRST;
    public static byte KIND_SECOND;
    public static byte KIND_THIRD;
    public static byte KIND_FOURTH;
    public static byte KIND_FIFTH;

    public MenuEntry2(int value, String label, byte kind, byte level) {
        this.label = label;
        this.index = -1;
        this.value = value;
        this.kind = kind;
        this.level = level;
    }

    public MenuEntry2(int index, int value, byte kind, byte level) {
        this.index = index;
        this.value = value;
        this.kind = kind;
        this.level = level;
    }

    public final String describe() {
        if (this.index < 0) {
            return this.label;
        }
        String label = new StringBuffer().append(Item2.itemTypes[this.index].name).append(" ").toString();
        return new StringBuffer().append(label).append(Item2.formatValue(this.value, Item2.itemTypes[this.index].valueType)).toString();
    }

    public static void cinitclone() {
        KIND_FIRST = (byte) -100;
        KIND_SECOND = (byte) -99;
        KIND_THIRD = (byte) -98;
        KIND_FOURTH = (byte) 100;
        KIND_FIFTH = (byte) 101;
    }

    public static void clears() {
        KIND_FIRST = (byte) 0;
        KIND_SECOND = (byte) 0;
        KIND_THIRD = (byte) 0;
        KIND_FOURTH = (byte) 0;
        KIND_FIFTH = (byte) 0;
    }

    static {
        Static.regClass(64);
        cinitclone();
    }
}
