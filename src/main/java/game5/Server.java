/*
 * Supplies a fixed host string and a two-entry server list; the list is filled when the class
 * loads and set to null by clears.
 */
package game5;

/**
 * Represents server information.
 */
public final class Server {

    /**
     * The servers list.
     */
    public static String[][] entries;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public static String getHost() {
        return "203.0.113.10";
    }

    public static void cinitclone() {
        entries = new String[][]{
            {"Black"},
            {"Black"}
        };
    }

    public static void clears() {
        entries = null;
    }
}
