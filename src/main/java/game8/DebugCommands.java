/*
 * Holds a singleton of debug settings, created when the class loads, together with small debug
 * helpers. runCommand handles console input. One input opens the black menu, and a prefixed input
 * prints the integer codes of its remainder and the text rebuilt from them. isTargetable checks
 * unit state, showItems opens a dialog with two info lines, and getCode turns a stored integer
 * buffer into a string.
 */
package game8;

/**
 * Debug console commands and small debug helpers.
 */
public final class DebugCommands {

    private static DebugCommands instance;
    public Config2 settings;
    public boolean enabled;
    public boolean visible;
    public boolean paused;
    public boolean verbose;
    public long interval;
    public int count;
    public int index;
    public long startTime;
    public long lastTime;
    public long totalTime;
    public int color;
    public String name;

    private static int[] asciiBuffer;

    static {
        // Registers id 102 and creates the singleton and buffer when the class loads.
        Static.regClass(102);
        DebugCommands.initStatics();
    }

    /**
     * Returns null after clearStatics until initStatics runs again.
     */
    public static DebugCommands getInstance() {
        return instance;
    }

    public DebugCommands() {
        this.settings = new Config2();
        this.enabled = false;
        this.visible = false;
        this.paused = false;
        this.verbose = false;
        this.interval = 15L;
        this.count = 0;
        this.index = 0;
        this.lastTime = 0L;
        this.totalTime = 0L;
        this.startTime = 0L;
        this.color = 5084791;
        this.name = "abc";
    }

    /**
     * Only the menu input returns true. The prefixed input prints its output and then falls
     * through to false.
     */
    public static boolean runCommand(String input) {
        if (input.equals("menu")) {
            MenuActions.getInstance();
            MenuActions.showBlackMenu();
            return true;
        }
        if (input.startsWith("i" + "nt")) {
            // The remainder after the prefix is converted to codes, printed, and converted back so
            // the two results can be compared.
            String s = input.substring("i".length() + "nt".length());
            int[] chars = IntCodec.toCodes(s);
            System.out.println("- ");
            for (int i = 0; i < chars.length; i++) {
                System.out.print(chars[i] + " ");
            }
            System.out.println(" -");
            String decoded = IntCodec.fromCodes(chars);
            System.out.print(decoded);
            System.out.println(" -");
        }
        return false;
    }

    /**
     * A unit counts only when it exists, is not removed, is on side 1, is visible, has health
     * above 0 and does not have status 4.
     */
    public static boolean isTargetable(Unit unit) {
        return unit != null && !unit.removed && unit.side == 1
            && !unit.invisible && unit.health > 0 && unit.status != 4;
    }

    public static void showItems() {
        ObjectList r = new ObjectList();
        r.add(Effects.statusLine);
        r.add(GameState2.session.info);
        GameState2.showDialog(Strings.infoTitle, r);
    }

    public static String getCode() {
        // A newline is appended after the converted buffer.
        return new StringBuffer().append(toChars(asciiBuffer)).append("\n").toString();
    }

    private static String toChars(int[] s) {
        StringBuffer h = new StringBuffer();
        for (int i = 0; i < s.length; i++) {
            // Each int is cast to a char, which keeps only its low 16 bits.
            char obj = (char) s[i];
            h.append(obj);
        }
        return h.toString();
    }

    public static void initStatics() {
        instance = new DebugCommands();
        asciiBuffer = new int[]{
            91, 72, 97, 105, 84, 97, 99, 70, 114, 101, 101, 93
        };
    }

    public static void clearStatics() {
        instance = null;
        asciiBuffer = null;
    }
}
