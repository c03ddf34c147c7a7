/*
 * Supplies a fixed host through getHost and a two-row hosts table that cinitclone builds and
 * clears nulls.
 */
package game8;

public final class Server {
	public static String[][] hosts;

	static {
		Static.regClass(2);
		cinitclone();
	}

	public static String getHost(){
		return "203.0.113.10";
	}
	
	public static void cinitclone() {
      hosts = new String[][]{{"Black"}, {"Black"}};
   }

   public static void clears() {
      hosts = null;
   }
}
