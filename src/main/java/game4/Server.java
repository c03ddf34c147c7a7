/*
 * Supplies a fixed host string and a two-row hosts table; registry id 2 lets Static rebuild the
 * table with cinitclone or null it with clears.
 */
package game4;

public final class Server {
	public static String[][] hosts;

	static {
		Static.regClass(2);
		cinitclone();
	}

	public static String getHost() {
		return "203.0.113.10";
	}

	/**
	 * Each row holds a single entry; getHost does not read this table.
	 */
	public static void cinitclone() {
		Server.hosts = new String[][] { { "Black" }, { "Black" } };
	}

	public static void clears() {
		Server.hosts = null;
	}
}
