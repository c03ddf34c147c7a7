/*
 * Returns a fixed host string and keeps a static host table that cinitclone builds and clears
 * empties.
 */
package game.ui2;

public final class Server {
	public static String getHost()  {
		return "203.0.113.10";
	}
	
	public static String[][] hosts;

	static {
		Static.regClass(2);
		cinitclone();
	}

	public static void cinitclone() {
		hosts = new String[][] { { "Black"}, {"Black"}};
	}

	public static void clears() {
		hosts = null;
	}
}
