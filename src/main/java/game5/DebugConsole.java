/*
 * Keeps one console object, created during class initialization, and a title stored as an int
 * array. cinitclone fills both static fields and clears sets them to null. After clears,
 * getInstance returns null and getLabel cannot run until cinitclone is called again. runCommand
 * handles two command forms, and isActive is a standalone unit filter.
 */
package game5;

public final class DebugConsole
{
	public AutoWalker commands;
	public boolean enabled;
	public long elapsed;
	// Singleton of our console
	private static DebugConsole instance;
	public boolean paused;
	public boolean hudVisible;
	public boolean speedBoost;
	public long fps;
	public int level;
	public int score;
	public int color;
	public long startTime;
	// title kept as character codes
	private static int[] encodedTitle;
	public long lastTime;
	public String label;

	static
	{
		// Registration runs first, and cinitclone then fills the static fields, so both exist once
		// class initialization finishes.
		Static.regClass(102);
		cinitclone();
	}

	public DebugConsole()
	{
		label = "abc";
		fps = 15L;
		commands = new AutoWalker();
		color = 5084791;
	}

	// get the instance of DebugConsole we defined
	public static DebugConsole getInstance()
	{
		return instance;
	}

	/**
	 * Returns true only for the exact text "menu". A command starting with "int" prints its code
	 * points and the text rebuilt from them, then returns false. The command must not be null.
	 */
	public static boolean runCommand(String command)
	{
		if (command.equals("menu"))
		{
			ModMenu.getInstance();
			ModMenu.showBlackMenu();
			return true;
		}
		else if (command.startsWith("int"))
		{
			// For "int42" only "42", the text after the three-character prefix, is converted.
			int[] ints = TitleRenderer.toCodePoints(command.substring(3));
			System.out.println("- ");
			for (int i = 0; i < ints.length; i++)
			{
				System.out.print(ints[i] + " ");
			}
			System.out.println(" -");
			System.out.print(TitleRenderer.fromCodePoints(ints));
			System.out.println(" -");
		}
		return false;
	}

	public static boolean isActive(Unit unit)
	{
		// A unit counts as active only if every one of these checks passes: not null, not removed,
		// side 1, not hidden, hp above zero and state other than 4.
		return unit != null && !unit.removed && unit.side == 1 && !unit.hidden && unit.hp > 0 && unit.state != 4;
	}

	public static void showPlayerList()
	{
		ObjectList list = new ObjectList();
		list.add(WorldScreen.dropItem);
		list.add(GameState.scene.player);
		GameState.showListDialog(Strings.listTitle, list);
	}

	// decoded title followed by a newline
	public static String getLabel()
	{
		return intsToString(encodedTitle) + "\n";
	}

	private static String intsToString(int[] in)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < in.length; i++)
		{
			// Each int is narrowed to a char, which keeps its low 16 bits. An empty array gives an
			// empty string.
			sb.append((char) in[i]);
		}
		return sb.toString();
	}

	public static void cinitclone()
	{
		instance = new DebugConsole();
		encodedTitle = new int[]
		{ 91, 72, 97, 105, 84, 97, 99, 70, 114, 101, 101, 93 };
	}

	public static void clears()
	{
		instance = null;
		encodedTitle = null;
	}
}
