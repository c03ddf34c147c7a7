/*
 * Holds a single shared instance and a few static debug helpers. handleCommand sends typed text
 * either to the mod menu or to a printed code-point round trip. isActiveHero filters units,
 * openItemList builds a two-entry list, and getDebugTag turns the stored codePoints into text. The
 * static block runs cinitclone, which creates the instance and fills codePoints, and clears nulls
 * both. getInstance and getDebugTag therefore rely on cinitclone having run since the last clears.
 */
package game.ui2;

/**
 * 调试控制台：调试命令处理和若干静态辅助函数。
 */
public final class DebugConsole {
	private static DebugConsole instance;

	public AutoWalker2 settings = new AutoWalker2();
	public boolean soundOn;
	public boolean musicOn;
	public boolean vibrateOn;
	public boolean debugMode;
	public long timeoutMs = 15;
	public int level;
	public int score;
	public long startTime;
	public long lastTime;
	public long elapsedTime;
	public int checksum = 5084791;
	private static int[] codePoints;
	public String tag = "abc";

	/**
	 * 返回共享实例。
	 */
	public static DebugConsole getInstance() {
		return instance;
	}

	/**
	 * 处理调试命令："menu" 打开菜单并返回 true；"int" 前缀打印转换结果。
	 */
	public static boolean handleCommand(String text) {
		// Only an exact match opens the menu, so "menu " with a trailing space falls through to
		// return false; a null text throws on equals.
		if (text.equals("menu")) {
			ModMenu.getInstance();
			ModMenu.openBlackMenu();
			return true;
		} else if (text.startsWith("int")) {
			// Everything after the three-letter prefix is converted, so plain "int" passes an
			// empty string. The values are printed and then converted back, and this branch still
			// returns false.
			int[] vals = TitleRenderer.toCodePoints(text.substring(3));
			System.out.println("- ");
			for (int i = 0; i < vals.length; i++) {
				System.out.print(vals[i] + " ");
			}
			System.out.println(" -");
			System.out.print(TitleRenderer.fromCodePoints(vals));
			System.out.println(" -");

		}
		return false;
	}

	/**
	 * 检查单位是否为存活的己方角色（未移除、faction 为 1、未隐藏、HP 大于 0 且 moveState 不为 4）。
	 */
	public static boolean isActiveHero(Actor unit) {
		return unit != null && !unit.removed && unit.faction == 1 && !unit.hidden && unit.hp > 0
		        && unit.moveState != 4;
	}

	/**
	 * 打开带图标的物品和状态列表。
	 */
	public static void openItemList() {
		ObjectList itemList = new ObjectList();
		itemList.add(MapScene.btnFocus);
		itemList.add(GameState2.owner.selection);
		GameState2.openList(Strings.listTitle, itemList);
	}

	/** 返回由 codePoints 组成的文本并附加换行。 */
	public static String getDebugTag() {
		// Needs cinitclone to have run, because after clears() codePoints is null and toText would
		// throw.
		return toText(codePoints) + "\n";
	}

	private static String toText(int[] codes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < codes.length; i++) {
			// Each int is narrowed to a char, so only values up to 0xFFFF come out unchanged.
			sb.append((char) codes[i]);
		}
		return sb.toString();
	}

	public static void cinitclone() {
		instance = new DebugConsole();
		codePoints = new int[] { 91, 72, 97, 105, 84, 97, 99, 70, 114, 101, 101, 93 };
	}

	public static void clears() {
		instance = null;
		codePoints = null;
	}

	static {
		Static.regClass(102);
		cinitclone();
	}
}
