package game9;

public final class Server
{
    public static String addresses[][];

    static
    {
        Static.regClass(2);
        cinitclone();
    }

    public static String getAddress()
    {
        // The addresses table is not consulted. A run points the client at another machine with
        // the system property "game.server" (e.g. -Dgame.server=127.0.0.1); otherwise this fixed
        // address is used.
        String address = System.getProperty("game.server");
        return address != null ? address : "203.0.113.10";
    }

    public static void clears()
    {
        addresses = null;
    }

    public static void cinitclone()
    {
        // Two rows of one entry each. clears nulls the table and only cinitclone rebuilds it.
        addresses = (new String[][]
                     {
                         {
                             "Black"
                         }
                         ,
                         {
                             "Black"
                         }
                     });
    }
}
