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
        // Always returns this fixed literal; the addresses table is not consulted.
        return "203.0.113.10";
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
