/*
 * Supplies a fixed host string and a two-row address table that is created at class load and
 * dropped by clears.
 */
package game10;

public final class Server {
    public static String[][] addresses;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public static String getHost() {
        return "203.0.113.10";
    }

    public static void cinitclone() {
        addresses = new String[][]{{"Black"}, {"Black"}};
    }

    public static void clears() {
        addresses = null;
    }
}
