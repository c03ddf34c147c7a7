/*
 * Routes a packet to PacketHandler by remaining bytes: exactly five go to handleFiveByte, others
 * elsewhere; exceptions are ignored.
 */
package game7;

public final class DualPacket61
{

	private DualPacket61()
	{
	}

	public static void handle(DataBuffer dataBuffer)
	{
		try
		{
			if(dataBuffer.getInput().available() == 5)
			{
				PacketHandler.handleFiveByte(dataBuffer);
			} else
			{
				PacketHandler.handleOtherPacket(dataBuffer);
			}
		}
		catch(Exception exception) { }
	}
}
