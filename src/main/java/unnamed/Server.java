package unnamed;

public final class Server
{
    // Danh sách server
    public static String[][] servers;
    
    // Trả về địa chỉ server
    public static String getHost()
    {
        return "203.0.113.10";
    }

    public static void cinitclone()
    {
        // Two entries, each a one-element array. clears() nulls the list, and only cinitclone
        // rebuilds it.
        servers = new String[][]
        {
            {"Black"},
            {"Black"},
        };
    }

    public static void clears()
    {
        servers = null;
    }

    static
    {
        Static.regClass(2);
        cinitclone();
    }
}
