/*
 * Keeps one shared instance holding settings and timing fields, plus static helpers for debug
 * commands, an actor check, the profile menu and turning a stored code array into text. The static
 * initializer creates the instance through cinitclone, and clears sets it to null, so getInstance
 * returns null until cinitclone runs again.
 */
package game6;

public final class DebugConsole {
    private static DebugConsole instance;
    public HudPainter settings = new HudPainter();
    public boolean soundOn;
    public boolean musicOn;
    public boolean vibrateOn;
    public boolean debugMode;
    public long seed = 15L;
    public int mouseX;
    public int mouseY;
    public long startTime;
    public long lastTime;
    public long elapsedTime;
    public int colorKey = 5084791;
    public String defaultToken = "abc";
    private static int[] charCodes;

    public static DebugConsole getInstance() {
        return instance;
    }

    public static boolean handleCommand(String command) {
        // "menu" opens the cheat menu and returns true. A command starting with "int" prints the
        // code points of the rest of the text and their round trip through IntCodec, then returns
        // false like every other command.
        if (command.equals("menu")) {
            CheatMenu.getInstance();
            CheatMenu.showBlackMenu();
            return true;
        } else {
            if (command.startsWith("int")) {
                int[] chars = IntCodec.toCodePoints(command.substring(3));
                System.out.println("- ");

                for (int i = 0; i < chars.length; ++i) {
                    System.out.print(new StringBuffer().append(chars[i]).append(" ").toString());
                }

                System.out.println(" -");
                System.out.print(IntCodec.fromCodePoints(chars));
                System.out.println(" -");
            }

            return false;
        }
    }

    public static boolean isUsableActor(Actor player) {
        // An actor counts as usable only if it is not null, alive, on side 1, not hidden, has
        // health left and is not in state 4.
        return player != null && !player.dead && player.side == 1 && !player.hidden &&
                player.health > 0 && player.state != 4;
    }

    public static void openProfileMenu() {
        ObjectList v = new ObjectList();
        v.add(WorldScreen.profileMenu2);
        v.add(GameState.account.menuEntry);
        GameState.showMenu(Strings.profileTitle, v);
    }

    public static String decodedLine() {
        // Each stored int becomes one char, and a newline is appended.
        return new StringBuffer().append(toChars(charCodes)).append("\n").toString();
    }

    private static String toChars(int[] codes) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < codes.length; ++i) {
            sb.append((char) codes[i]);
        }

        return sb.toString();
    }
    static {
        Static.regClass(102);
        cinitclone();
    }

        public static void cinitclone() {
        DebugConsole.instance = new DebugConsole();
        DebugConsole.charCodes = new int[]{91, 72, 97, 105, 84, 97, 99, 70, 114, 101, 101, 93};
    }
        public static void clears() {
        DebugConsole.instance = null;
        DebugConsole.charCodes = null;
    }
}
