/*
 * Holds one debug settings object in a static field, created by cinitclone when the class loads
 * and dropped by clears, plus static helpers for a debug command string, an actor check, a debug
 * dialog and a label built from a stored int array. getInstance and getLabel depend on cinitclone
 * having run after the last clears.
 */
package game7;

public final class DebugConsole
{

    private static DebugConsole instance;
    public AutoWalker settings;
    public boolean muted;
    public boolean paused;
    public boolean fullscreen;
    public boolean showFps;
    public long frameDelay;
    public int mode;
    public int level;
    public long startTime;
    public long lastTime;
    public long elapsedTime;
    public int seed;
    public String name;
    private static int txt[];

    public DebugConsole()
    {
        settings = new AutoWalker();
        frameDelay = 15L;
        seed = 5084791;
        name = "abc";
    }

    public static DebugConsole getInstance()
    {
        return instance;
    }

    /**
     * Returns true only for "menu", which opens the black menu. An "int" prefix is stripped, the
     * rest is printed as space-separated code points between dash markers and then rebuilt into
     * text and printed; for example "intab" prints the codes of "ab" and then "ab". That case
     * returns false, as does any other input.
     */
    public static boolean handleCommand(String cmd)
    {
        if (cmd.equals("menu"))
        {
            MenuActions.getInstance();
            MenuActions.showBlackMenu();
            return true;
        } else
        if (cmd.startsWith("int"))
        {
            cmd = cmd.substring(3);
            int code_points[] = IntCodec.toCodePoints(cmd);
            System.out.println("- ");
            for (int i = 0; i < code_points.length; i++)
            {
                System.out.print((new StringBuffer()).append(code_points[i]).append(" ").toString());
            }

            System.out.println(" -");
            String s = IntCodec.fromCodePoints(code_points);
            System.out.print(s);
            System.out.println(" -");
        }
        return false;
    }

    public static boolean isActive(Actor actor)
    {
        // True only for a non-null actor that is not dead, is on team 1, is not hidden, has
        // positive hp and whose aiState is not 4.
        return actor != null && !actor.dead && actor.team == 1 && !actor.hidden && actor.hp > 0 && actor.aiState != 4;
    }

    public static void openMenu()
    {
        ObjectList list = new ObjectList();
        list.addElement(GameScreen.buildInfo);
        list.addElement(GameState.debugSource.entries);
        GameState.showDialog(Strings.debugTitle, list);
    }

    public static String getLabel()
    {
        return (new StringBuffer()).append(charsToString(txt)).append("\n").toString();
    }

    /**
     * Each int is cast to a char, so values above 65535 keep only their low 16 bits.
     */
    private static String charsToString(int text[])
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < text.length; i++)
        {
            buf.append((char)text[i]);
        }

        return buf.toString();
    }

    public static void cinitclone()
    {
        instance = new DebugConsole();
        txt = new int[] {
            91, 72, 97, 105, 84, 97, 99, 70, 114, 101,
            101, 93
        };
    }

    public static void clears()
    {
        instance = null;
        txt = null;
    }

    static
    {
        Static.regClass(102);
        cinitclone();
    }
}
