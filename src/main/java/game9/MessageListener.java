package game9;

/**
 * Receiver of what the connection reports: each incoming packet, a connection that is lost
 * after it was working, and a connection that could not be made. PacketDispatcher implements it
 * and is set with NetworkConnection.setListener.
 */
public interface MessageListener {

    /** Handles one incoming packet (every type except the key packet -27). */
    void dispatch(ByteStreamBuffer packet);

    /** The connection was lost after it had been working: offers to log in again. */
    void resetSession();

    /** The connection could not be made, or closed at once: goes back to the start. */
    void shutdown();
}
