/*
 * Gives a fixed host address and a two-entry server name table, built when the class loads and
 * released by clears.
 */
package game.ui;

public final class Server {
    public static String[][] servers;

    public static String getHost() {
        return "203.0.113.10";
    }

    public static void cinitclone() {
        servers = new String[][]{{"Black"}, {"Black"}};
    }

    public static void clears() {
        servers = null;
    }

    static {
        Static.regClass(2);
        Server.cinitclone();
    }
}
