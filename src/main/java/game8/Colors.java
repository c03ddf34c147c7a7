package game8;

/**
 * Dòng mô tả: văn bản cố định hoặc tên chỉ số vật phẩm kèm giá trị.
 */
public final class Colors {
    public int value;
    public int index;
    public byte type;
    public byte subType = -1;
    public String text = "";
    public static byte kindFirst;
    public static byte kindSecond;
    public static byte kindThird;
    public static byte kindFourth;
    public static byte kindFifth;

    static {
        Static.regClass(64);
        cinitclone();
    }

    public Colors(int value, String text, byte type, byte subType) {
        this.text = text;
        this.index = -1;
        this.value = value;
        this.type = type;
        this.subType = subType;
    }

    public Colors(int index, int value, byte type, byte subType) {
        this.index = index;
        this.value = value;
        this.type = type;
        this.subType = subType;
    }

    /**
     * Returns the fixed text when index is negative; otherwise the item type's name plus the value
     * in that type's valueFormat, so index must be a valid Item2.itemTypes slot.
     */
    public final String describe() {
        String string;
        if (this.index < 0) {
            string = this.text;
        } else {
            string = Item2.itemTypes[this.index].name + " ";
            string += Item2.formatValue(this.value, Item2.itemTypes[this.index].valueFormat);
        }

        return string;
    }

    public static void cinitclone() {
        kindFirst = -100;
        kindSecond = -99;
        kindThird = -98;
        kindFourth = 100;
        kindFifth = 101;
    }

    /**
     * Zeroes the kind values; cinitclone() restores them.
     */
    public static void clears() {
        kindFirst = 0;
        kindSecond = 0;
        kindThird = 0;
        kindFourth = 0;
        kindFifth = 0;
    }
}
