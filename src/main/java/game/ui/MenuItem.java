package game.ui;

public final class MenuItem {
    public String text = "";
    public int index;
    public byte group;
    public byte rank = -1;
    public int id;
    public static byte codeFirst;
    public static byte codeSecond;
    public static byte codeThird;
    public static byte codeFourth;
    public static byte codeFifth;

    public MenuItem(int id, String text, byte group, byte rank) {
        this.text = text;
        this.index = -1;
        this.id = id;
        this.group = group;
        this.rank = rank;
    }

    public MenuItem(int index, int id, byte group, byte rank) {
        this.index = index;
        this.id = id;
        this.group = group;
        this.rank = rank;
    }

    public final String displayName() {
        if (this.index < 0) {
            return this.text;
        } else {
            String label = new StringBuffer().append(ItemCard.typeTable[this.index].label).append(" ").toString();
            return new StringBuffer().append(label).append(ItemCard.formatValue(this.id, ItemCard.typeTable[this.index].valueType)).toString();
        }
    }

    public static void cinitclone() {
        codeFirst = -100;
        codeSecond = -99;
        codeThird = -98;
        codeFourth = 100;
        codeFifth = 101;
    }

    public static void clears() {
        codeFirst = 0;
        codeSecond = 0;
        codeThird = 0;
        codeFourth = 0;
        codeFifth = 0;
    }

    static {
        Static.regClass(64);
        cinitclone();
    }
}
