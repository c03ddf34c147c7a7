/*
 * Keeps one shared settings object with public flags, levels, timestamps and a frame delay, and
 * provides static helpers for text commands, target checks, an items panel and turning a stored
 * int array into a string. The static initializer registers the class and then calls cinitclone,
 * which creates the instance and the array. clears sets both back to null, so getInstance and
 * getCodeString only work while cinitclone has run since the last clears.
 */
package unnamed;

import java.io.PrintStream;

public final class DebugConsole {
    private static DebugConsole instance;
    public TargetHud options = new TargetHud();
    public boolean verboseFlag;
    public boolean strictFlag;
    public boolean trialFlag;
    public boolean hostedFlag;
    public long frameDelay = 15L;
    public int levelA;
    public int levelB;
    public long timestampA;
    public long timestampB;
    public long timestampC;
    public int revision = 5084791;
    public String tag = "abc";
    private static int[] codePoints;

    static {
        Static.regClass(102);
        cinitclone();
    }

    /**
     * Returns null after clears until cinitclone runs again.
     */
    public static DebugConsole getInstance() {
        return instance;
    }

    /**
     * Only the exact text "menu" returns true. Text starting with "int" prints the codes of
     * everything after the three-letter prefix, then the text rebuilt from those codes, and still
     * returns false. A null command throws.
     */
    public static boolean runCommand(String command) {
        if (command.equals("menu")) {
            CheatMenu.getInstance();
            CheatMenu.showBlackMenu();
            return true;
        } else {
            int[] codes;
            PrintStream out;
            if (command.startsWith("int")) {
                codes = TextUtil.toCodes(command.substring(3));
                System.out.println("- ");

                for(int i = 0; i < codes.length; ++i) {
                    System.out.print(codes[i] + " ");
                }

                System.out.println(" -");
                out = System.out;
                String decoded = TextUtil.fromCodes(codes);
                out.print(decoded);
                System.out.println(" -");
            }

            return false;
        }
    }

    /**
     * The null test comes first, so a null actor returns false before any field is read; otherwise
     * the actor must be alive, faction 1, not invulnerable, have hp above zero, and not be kind 4.
     */
    public static boolean isValidTarget(Actor2 actor) {
        return actor != null && !actor.dead && actor.faction == 1 && !actor.invulnerable && actor.hp > 0 && actor.kind != 4;
    }

    public static void openItemsPanel() {
        ObjectList list;
        (list = new ObjectList()).setSource(WorldScreen.spawnSource);
        list.fill(GameState2.inventory.items);
        GameState2.openPanel(Strings.itemsTitle, list);
    }

    public static String getCodeString() {
        return charsToString(codePoints) + "\n";
    }

    /**
     * Each int is cast to a single char, so values above 0xFFFF keep only their low 16 bits. A
     * null array throws, which happens after clears.
     */
    private static String charsToString(int[] codes) {
        StringBuffer text = new StringBuffer();

        for(int i = 0; i < codes.length; ++i) {
            text.append((char)codes[i]);
        }

        return text.toString();
    }

    /**
     * Also run by the static initializer; calling it again replaces the instance and drops any
     * flag changes made on the old one.
     */
    public static void cinitclone() {
        instance = new DebugConsole();
        codePoints = new int[]{91, 72, 97, 105, 84, 97, 99, 70, 114, 101, 101, 93};
    }

    public static void clears() {
        instance = null;
        codePoints = null;
    }
}
