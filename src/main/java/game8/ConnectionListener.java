package game8;

/**
 * Callback that receives a {@link PacketStream}.
 */
public interface ConnectionListener {
    /**
     * Receives one packet per call.
     */
    void handle(PacketStream packet);
}
