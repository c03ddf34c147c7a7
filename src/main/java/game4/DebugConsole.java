/*
 * Keeps one shared console object with settings, counters and timing fields, plus static helpers:
 * a text command handler, an actor filter, a main-menu opener and a label built from a stored
 * code-point array. The static initializer registers the class and then calls cinitclone, which
 * creates the instance and fills the array. clears drops both, so getInstance returns null and
 * getLabel has no array to read until cinitclone runs again.
 */
package game4;

public final class DebugConsole {
    private static DebugConsole instance;
    public AutoFarmer state = new AutoFarmer();
    public boolean visible;
    public boolean debug;
    public boolean sound;
    public boolean paused;

    public long timeout = 15L;
    public int retries;
    public int count;

    public long startTime;
    public long lastTime;
    public long elapsed;

    public int seed = 5084791;
    public String token = "abc";

    private static int[] encodedKey;

    static {
        Static.regClass(102);
        cinitclone();
    }

    public static DebugConsole getInstance() {
        return instance;
    }

    
    // Debug command parser: "menu" opens the cheat menu, "int..." prints the
    // code points of the rest of the command and the text made back from them.
    public static boolean runDebugCommand(String raw) {
        if (raw.equals("menu")) {
            CheatMenu.getInstance();
            CheatMenu.showBlackMenu();
            return true;
        }
        // Only "menu" returns true; an "int" command prints the code points of the text after the
        // prefix and the string rebuilt from them, then still falls through to return false, as
        // does any other input.
        if (raw.startsWith("int")) {
            String rest = raw.substring(3);
            int[] chars = BannerText.toCodePoints(rest);
            System.out.println("- ");
            for (int i = 0; i < chars.length; i++)
                System.out.print(chars[i] + " ");
            System.out.println(" -");
            System.out.print(BannerText.fromCodePoints(chars));
            System.out.println(" -");
        }
        return false;
    }

    // ========================================================================
    // Static helpers
    // ========================================================================

    // Checks whether the actor can be targeted.
    public static boolean isEligible(Actor actor) {
        // All six conditions must hold. The null test comes first so the field reads never run on
        // null, and an actor at 0 hp or in action state 4 is rejected even if it is otherwise a
        // valid faction-1 target.
        return actor != null && !actor.despawned && actor.faction == 1 && !actor.isProtected && actor.hp > 0 && actor.actionState != 4;
    }

    // Opens the main menu with the root entries.
    public static void showMainMenu() {
        ObjectList buttons = new ObjectList();
        buttons.add(PlayScene.menuRoot);
        buttons.add(GameState.activeScreen.menuEntry);
        GameState.showMenu(Strings.menuTitle, buttons);
    }

    public static String getLabel() {
        // Builds text from encodedKey, which cinitclone fills and clears sets to null.
        return toText(encodedKey) + "\n";
    }
 /**
  * Each int is cast straight to a char, so a value above 0xFFFF is truncated to its low 16 bits
  * instead of being split into a surrogate pair.
  */
 private static String toText(int[] codePoints) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < codePoints.length; i++) {
            sb.append((char) codePoints[i]);
        }
        return sb.toString();
    }

    // ========================================================================

    static public void cinitclone() {
        // Runs from the static initializer, so getInstance is non-null from class load until
        // clears is called.
        instance=new DebugConsole();
        encodedKey = new int[]{91, 72, 97, 105, 84, 97, 99, 70, 114, 101, 101, 93};

    }

    static public void clears() {
        instance=null;
        encodedKey = null;

    }
}
