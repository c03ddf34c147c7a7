package game6;

public final class MenuItem {

  public String label = "";
  public byte kind;
  public byte group;
  public int index;
  public int value;
  public static byte TYPE_MENU;
  public static byte TYPE_LIST;
  public static byte TYPE_TITLE;
  public static byte TYPE_ITEM;
  public static byte TYPE_BACK;

  public MenuItem(int value, String label, byte type, byte group) {
    this.group = -1;
    this.label = label;
    index = -1;
    this.value = value;
    this.kind = type;
    this.group = group;
  }

  public MenuItem(int value, int index, byte type, byte group) {
    this.group = -1;
    this.index = index;
    this.value = value;
    kind = type;
    this.group = group;
  }

  public final String describe() {
    if (index < 0) {
      return label;
    }
    String s = GameItem.itemTypes[index].name + " ";
    return s + GameItem.formatValue(value, GameItem.itemTypes[index].format);
  }

  public static void cinitclone() {
    TYPE_MENU = -100;
    TYPE_LIST = -99;
    TYPE_TITLE = -98;
    TYPE_ITEM = 100;
    TYPE_BACK = 101;
  }

  public static void clears() {
    TYPE_MENU = 0;
    TYPE_LIST = 0;
    TYPE_TITLE = 0;
    TYPE_ITEM = 0;
    TYPE_BACK = 0;
  }

  static {
    Static.regClass(64);
    cinitclone();
  }
}
