/*
 * Runs debug text commands and keeps one shared instance plus an int array of code points, both
 * created by initStatics when the class loads. runCommand matches a command string: "menu" opens
 * the black menu, and the "int" prefix prints a round trip through IntCodec. describe turns the
 * stored array back into text by casting each value to a char. clearStatics nulls both statics, so
 * getInstance and describe depend on initStatics having run after any clear.
 */
package game.ui;

public final class DebugCommands {
  private static DebugCommands instance;
  public HudPanel store;
  public boolean enabled;
  public boolean paused;
  public boolean verbose;
  public boolean logging;
  public long interval;
  public int width;
  public int height;
  public long startTime;
  public long lastTime;
  public long endTime;
  public int salt;
  public String prefix;

  public static DebugCommands getInstance() {
    return instance;
  }

  /**
   * An exact "menu" returns true. A string starting with "int" prints each int that IntCodec
   * produces for the remainder, then the string rebuilt from those ints, and returns false. Any
   * other string also returns false, and a null code throws on equals.
   */
  public static boolean runCommand(String code) {
    if (code.equals("menu")) {
      MenuActions.getInstance();
      MenuActions.showBlackMenu();
      return true;
    } else if (code.startsWith("int")) {
      int codes[] = IntCodec.toCodePoints(code.substring(3));
      System.out.println("- ");
      for (int l = 0; l < codes.length; l++) {
        System.out.print((new StringBuffer()).append(codes[l]).append(" ").toString());
      }
      System.out.println(" -");
      System.out.print(IntCodec.fromCodePoints(codes));
      System.out.println(" -");
    }
    return false;
  }

  /**
   * All six checks must pass; for example, faction 1 with health 0 is rejected.
   */
  public static boolean isTargetable(Actor unit) {
    return unit != null && !unit.removed && unit.faction == 1 && !unit.invisible && unit.health > 0
        && unit.stateCode != 4;
  }

  public static void openMenu() {
    ObjectList l = new ObjectList();
    l.add(WorldScene.menuItemAuto);
    l.add(GameState.inventory.contents);
    GameState.openList(Strings.listTitle, l);
  }

  public static String describe() {
    return (new StringBuffer()).append(toText(codeChars)).append("\n")
        .toString();
  }

  /**
   * Each int is narrowed to a char with no range check, and an empty array yields an empty string.
   */
  private static String toText(int i[]) {
    StringBuffer text = new StringBuffer();
    for (int l = 0; l < i.length; l++) {
      text.append((char) i[l]);
    }
    return text.toString();
  }

  public DebugCommands() {
    this.store = new HudPanel();
    this.interval = 15L;
    this.salt = 5084791;
    this.prefix = "abc";
  }

  public static void initStatics() {
    instance = new DebugCommands();
    codeChars = (new int[] { 91, 72, 97, 105, 84, 97, 99, 70, 114, 101, 101, 93
    });
  }

  public static void clearStatics() {
    instance = null;
    codeChars = null;
  }

  private static int codeChars[];

  static {
    // Class loading calls initStatics once, so instance and codeChars are set before any static
    // method here is used.
    Static.regClass(102);
    initStatics();
  }
}
