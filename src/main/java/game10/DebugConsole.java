/*
 * Keeps one shared instance of per-session settings and counters, plus static debug helpers: a
 * text command runner, a targeting test, a combined item list and a label built from a stored code
 * table. The static initializer registers the class and calls initStatics, which creates the
 * instance and the table. clears nulls both, so getInstance returns null and getLabel cannot run
 * until initStatics is called again.
 */
package game10;

public final class DebugConsole
{
	private static DebugConsole instance;

	public WaypointNavigator saveData = new WaypointNavigator();
	public boolean debugEnabled;
	public boolean paused;
	public boolean fullscreen;
	public boolean soundOn;
	public long frameDelay = 15L;
	public int level;
	public int gold;
	public long startTime;
	public long elapsedTime;
	public long lastSaveTime;
	public int seed = 5084791;
	public String tag = "abc";
	private static int[] charCodes;

	public static DebugConsole getInstance()
	{
		return instance;
	}

	/**
	 * Returns true only for "menu", which opens the cheat menu. An "int" prefix prints the rest of
	 * the text as char codes, converts those codes back to text and prints that too, then still
	 * returns false, as does any other input.
	 */
	public static boolean runCommand(String cmd)
	{
		if (cmd.equals("menu")) {
			CheatMenu.getInstance();
			CheatMenu.showBlackMenu();
			return true;
		}
		if (cmd.startsWith("int")) {
			String payload = cmd.substring(3);
			int[] codes = TextDraw.toCharCodes(payload);
			System.out.println("- ");
			for (int i = 0; i < codes.length; i++) {
				System.out.print(new StringBuffer().append(codes[i]).append(" ").toString());
			}
			System.out.println(" -");
			String text = TextDraw.fromCharCodes(codes);
			System.out.print(text);
			System.out.println(" -");
		}
		return false;
	}

	public static boolean isTargetable(Actor t)
	{
		// The null check comes first, so a null actor returns false before any field is read.
		return (t != null) && (!t.removed) && (t.side == 1) && (!t.hidden) && (t.hp > 0) && (t.state != 4);
	}

	public static void showItemList()
	{
		// Inventory entries come first, followed by the storage items, in one list.
		ObjectList 
				allItems = new ObjectList();
		allItems.append(WorldScreen.inventory);
		allItems.append(GameState2.storage.items);
		GameState2.showList(Strings.itemListTitle, allItems);
	}

	public static String getLabel()
	{
		// Relies on charCodes from initStatics, since clears sets it to null.
		return new StringBuffer().append(codesToString(charCodes)).append("\n").toString();
	}

	
	private static String codesToString(int[] codes)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < codes.length; i++) {
			sb.append((char)codes[i]);
		}
		return sb.toString();
	}

	public static void initStatics()
	{
		instance = new DebugConsole();
		charCodes = new int[] { 91, 72, 97, 105, 84, 97, 99, 70, 114, 101, 101, 93 };
	}

	public static void clears()
	{
		instance = null;
		charCodes = null;
	}

	static
	{
		Static.regClass(102);
		initStatics();
	}
}
