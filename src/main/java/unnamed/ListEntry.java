package unnamed;

public final class ListEntry {

	public String label;

	public byte type;

	public byte colorIndex;

	public int itemIndex;

	public int value;

	public ListEntry(int itemIndex, int value, byte type, byte colorIndex) {
		this.label = "";
		this.colorIndex = (byte) -1;
		this.itemIndex = itemIndex;
		this.value = value;
		this.type = type;
		this.colorIndex = colorIndex;
	}

	public ListEntry(int value, String label, byte type, byte colorIndex) {
		this.label = "";
		this.colorIndex = (byte) -1;
		this.label = label;
		itemIndex = -1;
		this.value = value;
		this.type = type;
		this.colorIndex = colorIndex;
	}

	public final String getDisplayName() {
		String s = "";
		if (itemIndex < 0)
			s = label;
		else {
			s = InventoryItem.itemTypes[itemIndex].name + " ";
			s += InventoryItem.formatValue(value,
					InventoryItem.itemTypes[itemIndex].valueFormat);
		}
		return s;
	}

	static {
		Static.regClass(64);
		cinitclone();
	}

	public static void clears() {
		modeFirst = 0;
		modeSecond = 0;
		modeThird = 0;
		modeFourth = 0;
		modeFifth = 0;
	}

	public static void cinitclone() {
		modeFirst = -100;
		modeSecond = -99;
		modeThird = -98;
		modeFourth = 100;
		modeFifth = 101;
	}

	public static byte modeFirst, modeSecond, modeThird, modeFourth, modeFifth;
}
