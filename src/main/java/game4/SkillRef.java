package game4;

public final class SkillRef {
    public String text = "";
    public byte type;
    public byte level = -1;
    public int index;
    public int code;

    public static byte lowestCode;
    public static byte lowCode;
    public static byte midLowCode;
    public static byte highCode;
    public static byte highestCode;

    static {
        Static.regClass(64);
        cinitclone();
    }

    public SkillRef(int codeValue, String textValue, byte typeValue, byte levelValue) {
        this.text = textValue;
        this.index = -1;
        this.code = codeValue;
        this.type = typeValue;
        this.level = levelValue;
    }

    public SkillRef(int indexValue, int codeValue, byte typeValue, byte levelValue) {
        this.index = indexValue;
        this.code = codeValue;
        this.type = typeValue;
        this.level = levelValue;
    }

    public final String describe() {
        // A negative index means the entry carries plain text instead of an item reference
        if (this.index < 0) {
            return this.text;
        }
        ItemTypeDef definition = Item.itemTypes[this.index];
        String prefix = definition.frameIndex + " ";
        return prefix + Item.formatValue(this.code, definition.badgeFont);
    }

    public static void cinitclone() {
        lowestCode = -100;
        lowCode = -99;
        midLowCode = -98;
        highCode = 100;
        highestCode = 101;
    }

    public static void clears() {
        lowestCode = 0;
        lowCode = 0;
        midLowCode = 0;
        highCode = 0;
        highestCode = 0;
    }
}
