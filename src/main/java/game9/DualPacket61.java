/*
 * Routes one incoming packet to MessageHandler's short or long handler by the number of unread
 * bytes, discarding any exception.
 */
package game9;

public final class DualPacket61
{
    public static void handle(ByteStreamBuffer packet)
    {
        try
        {
            int remaining = packet.getDataInput().available ();

            // A 5-byte payload is handled by the short form
            if (remaining == 5)
            {
                MessageHandler.handleShortPacket(packet);
            }
            else
            {
                MessageHandler.handleLongPacket(packet);
            }
        }
        catch (Exception e)
        {}
    }

    private DualPacket61() {}
}
