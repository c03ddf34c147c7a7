/*
 * Holds one item definition as public fields. Each constructor sets the same defaults before
 * storing its arguments: a limit of 20, three empty lists and an itemId of -1. The third
 * constructor keeps its byte index in kind. isAvailable reports whether PlayerHero.maxLevel is 0,
 * 1 or 2.
 */
package game6;

public final class ItemDef {
	public short typeId;
	public String name;
	public String description;
	public String label;
	public int price;
	public int weight;
	public int durability;
	public int power;
	public short itemId;
	public int level;
	public byte tier;
	public byte slot;
	public int count;
	public byte stack;
	public int kind;
	public ObjectList buffs;
	public ObjectList effects;
	public ObjectList attributes;
	public short[] values = new short[5];
	public int minValue;
	public int limit;
	public int posX;
	public int posY;
	public int width;

	public ItemDef() {
		minValue = 0;
		limit = 20;
		buffs = new ObjectList((byte) 0);
		effects = new ObjectList((byte) 0);
		attributes = new ObjectList((byte) 0);
		itemId = -1;
		tier = 0;
		stack = 0;
		slot = 0;
	}

	public ItemDef(short typeId1, String name1) {
		minValue = 0;
		limit = 20;
		buffs = new ObjectList((byte) 0);
		effects = new ObjectList((byte) 0);
		attributes = new ObjectList((byte) 0);
		itemId = -1;
		tier = 0;
		stack = 0;
		slot = 0;
		this.typeId = typeId1;
		this.name = name1;
		// Replaces the five-entry values array from the field initializer with a new array of the
		// same size.
		values = new short[5];
	}

	public ItemDef(short typeId1, short itemId1, byte index) {
		minValue = 0;
		limit = 20;
		buffs = new ObjectList((byte) 0);
		effects = new ObjectList((byte) 0);
		attributes = new ObjectList((byte) 0);
		itemId = -1;
		tier = 0;
		stack = 0;
		slot = 0;
		this.typeId = typeId1;
		this.itemId = itemId1;
		this.kind = index;
	}

	public static boolean isAvailable() {
		return PlayerHero.maxLevel == 0 || 
				PlayerHero.maxLevel == 1 || 
				PlayerHero.maxLevel == 2;
	}
}
