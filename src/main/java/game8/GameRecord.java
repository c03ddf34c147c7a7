/*
 * Holds a record's type id, level, label, two byte arrays and a child list, plus a shared static
 * ObjectMap table created when the class loads and set to null by clearStatics.
 */
package game8;

public final class GameRecord {
	public static ObjectMap table;
	public byte[] data;
	public byte[] extra;

	public static void initStatics() {
		table = new ObjectMap();
	}

	public static void clearStatics() {
		table = null;
	}

	public ObjectList children = new ObjectList((byte)0);
	public short typeId;
	public byte level;
	public String label;

	static {
		Static.regClass(60);
		initStatics();
	}
}
