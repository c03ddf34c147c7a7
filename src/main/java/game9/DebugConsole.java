/*
 * Holds one shared console object with a set of public tuning fields, plus static helpers used for
 * debugging. runCommand reads a typed command: one word opens the cheat menu, and a prefix prints
 * the code points of the rest of the text. Other helpers check whether an actor can be targeted,
 * open a two-button menu and build text from a stored table of character codes. The static block
 * builds the instance and that table when the class loads, and clearStatics drops both.
 */
package game9;

public final class DebugConsole {

    private static DebugConsole instance;
    public AutoTravel2 house = new AutoTravel2();

    public boolean enabled;
    public boolean paused;
    public boolean loaded;
    public boolean dirty;

    public long frameDelay = 15L;
    public int counter;
    public int index;
    public long startTime;
    public long elapsed;
    public long deadline;

    public int seed = 5084791;
    public String label = "abc";

    /**
     * Character codes that getCommandText turns into text; built in initStatics and set to null by
     * clearStatics.
     */
    private static int[] textCodes;

    static {
        // Registers the class under id 102 before building the statics, so instance and textCodes
        // exist as soon as the class is loaded.
        Static.regClass(102);
        initStatics();
    }

    public static DebugConsole getInstance() {
        return DebugConsole.instance;
    }

    /**
     * Returns true only for the exact command "menu", which shows the cheat main menu. A command
     * starting with "int" loses those three characters; then each code point of the rest is
     * printed with a trailing space between "- " and " -" markers, followed by the text rebuilt
     * from those codes. For example "intab" prints the codes of "ab", then "ab". That branch and
     * any unmatched command return false.
     */
    public static boolean runCommand(String command) {
        if (command.equals("menu")) {
            CheatMenu.getInstance();
            CheatMenu.showMainMenu();
            return true;
        }

        if (command.startsWith("int")) {

            command = command.substring(3);
            int[] codes = OutlinedTitle.toCodePoints(command);
            System.out.println("- ");
            for (int i = 0; i < codes.length; i++) {
                System.out.print(new StringBuffer().append(codes[i]).append(" ").toString());
            }
            System.out.println(" -");

            System.out.print(OutlinedTitle.fromCodePoints(codes));
            System.out.println(" -");
        }

        return false;
    }

    /**
     * Every condition must hold: the actor is non-null, not dead, on side 1, not hidden, has hp
     * above 0 and is not in state 4. The null test comes first, so the later field reads never see
     * a null actor.
     */
    public static boolean isTargetable(Actor actor) {
        return actor != null
                && !actor.dead
                && actor.side == 1
                && !actor.hidden
                && actor.hp > 0
                && actor.state != 4;
    }

    public static void openItemScreen() {
        ObjectList buttonList = new ObjectList();
        buttonList.add(WorldScreen.loginButton);
        buttonList.add(GameState.worldScreen.viewMenuButton);
        GameState.showMenu(Strings.connectionLostTitle, buttonList);
    }

    /**
     * Needs initStatics to have run, since clearStatics sets the code table to null.
     */
    public static String getCommandText() {
        return new StringBuffer().append(DebugConsole.charsToString(DebugConsole.textCodes)).append("\n").toString();
    }

    /**
     * Each int is cast to a single char, so only its low 16 bits become the character.
     */
    private static String charsToString(int[] intArray) {
        StringBuffer strBuffer = new StringBuffer();

        for (int i = 0; i < intArray.length; ++i) {
            strBuffer.append((char) intArray[i]);
        }

        return strBuffer.toString();
    }

    public static void initStatics() {
        // Singleton instance
        DebugConsole.instance = new DebugConsole();
        DebugConsole.textCodes = new int[]{91, 72, 97, 105, 84, 97, 99, 70, 114, 101, 101, 93};
    }

    /**
     * After this call getInstance returns null until initStatics runs again.
     */
    public static void clearStatics() {
        DebugConsole.instance = null;
        DebugConsole.textCodes = null;
    }
}
