/*
 * getHost returns a fixed host string; hosts holds two one-name rows, built when the class loads
 * and nulled by clears.
 */
package game7;

public final class Server
{
	public static String[][] hosts;
	public static String getHost() {
	return "203.0.113.82";}

	static
	{
		Static.regClass(2);
		cinitclone();
	}
	public static void cinitclone()
	{
		hosts = (new String[][] {
			new String[] {
				"Black"
			}, new String[] {
				"Black"
			}
		});
	}
	public static void clears()
	{
		hosts =null; 
	}
}
