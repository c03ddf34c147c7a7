package unnamed;

public final class DualPacket61
{
    private DualPacket61()
    {
    }

    /**
     * Dispatches on the bytes still unread. Exceptions from either handler are dropped silently.
     */
    public static void handle(DataBuffer packet)
    {
        try
        {
            // a 5-byte payload uses the short form
            if (packet.getInStream().available() == 5)
            {
                Config2.handleShortForm(packet);
            }
            else
            {
                Config2.handleFullForm(packet);
            }
        }
        catch (Exception e)
        {
        }
    }
}
