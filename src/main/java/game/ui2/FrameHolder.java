/*
 * Builds a DataBuffer of a given type and hands it to the handler taken from NetworkConnection;
 * createFrame must run before flushFrame.
 */
package game.ui2;

public class FrameHolder {
    private Handler loader = NetworkConnection.getInstance();
    protected DataBuffer frame;

    public final void flushFrame() {
        this.loader.handle(this.frame);
    }

    public final void createFrame(byte type) {
        this.frame = new DataBuffer(type);
    }
}
