/*
 * A plain record for a game object. Each constructor sets the same defaults before copying its own
 * arguments: slot 0, maxSlots 20, parentCode -1, all three flags 0, three empty lists and a
 * five-element values array.
 */
package game8;

public final class ObjectInfo {
	
	public String name;
	public String description;
	public String iconName;
	public int id;
	public int level;
	public int count;
	public int cost;
	public int weight;
	public int durability;
	public int type;
	public int slot;
	public int maxSlots;
	public int x;
	public int y;
	public int rarity;
	public short code;
	public short parentCode;
	public byte flagA;
	public byte flagB;
	public byte flagC;
	public ObjectList childrenA;
	public ObjectList childrenB;
	public ObjectList childrenC;
	public short[] values;

	public ObjectInfo() {
		this.slot = 0;
		this.maxSlots = 20;
		this.parentCode = -1;
		this.flagA = 0;
		this.flagB = 0;
		this.flagC = 0;
		this.childrenA = new ObjectList((byte)0);
		this.childrenB = new ObjectList((byte)0);
		this.childrenC = new ObjectList((byte)0);
		this.values = new short[5];
	}

	/**
	 * Keeps the given code, parent code and type, with the byte type widened to int.
	 */
	public ObjectInfo(short code, short parentCode, byte type) {
		this.slot = 0;
		this.maxSlots = 20;
		this.parentCode = -1;
		this.flagA = 0;
		this.flagB = 0;
		this.flagC = 0;
		this.childrenA = new ObjectList((byte)0);
		this.childrenB = new ObjectList((byte)0);
		this.childrenC = new ObjectList((byte)0);
		this.values = new short[5];
		this.code = code;
		this.parentCode = parentCode;
		this.type = type;
	}

	/**
	 * Sets only code and name, so parentCode stays -1.
	 */
	public ObjectInfo(short code, String name) {
		this.slot = 0;
		this.maxSlots = 20;
		this.parentCode = -1;
		this.flagA = 0;
		this.flagB = 0;
		this.flagC = 0;
		this.childrenA = new ObjectList((byte)0);
		this.childrenB = new ObjectList((byte)0);
		this.childrenC = new ObjectList((byte)0);
		this.values = new short[5];
		this.code = code;
		this.name = name;
		this.values = new short[5];
	}

	/**
	 * True only when Hero.maxLevel is 0, 1 or 2.
	 */
	public static boolean isValidMode() {
		return Hero.maxLevel == 0 || Hero.maxLevel == 1 || Hero.maxLevel == 2;
	}
}
