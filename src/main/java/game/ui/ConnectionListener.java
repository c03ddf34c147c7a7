package game.ui;

/** Callback that receives a data buffer. */
public interface ConnectionListener {

    /**
     * Called once per received buffer.
     */
    void handle(DataBuffer packet);
}
