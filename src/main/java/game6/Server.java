/*
 * Holds a fixed server host and a two-entry server list, which static initialisation fills and
 * clears empties.
 */
package game6;

public final class Server {
   public static String[][] serverList;

   static {
      Static.regClass(2);
      cinitclone();
   }

   public static String getHost() {
      return "203.0.113.10";
   }

   public static void cinitclone() {
      Server.serverList = new String[][]{{"Black"}, {"Black"}};
   }

   public static void clears() {
      Server.serverList = null;
   }
}
