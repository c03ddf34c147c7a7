/*
 * Builds a PacketStream of a given type and hands it to the NetworkConnection callback.
 * createScreen must run before registerScreen, or the callback receives null.
 */
package game8;

public class ScreenHolder {

    private Callback loader = NetworkConnection.getInstance();
    protected PacketStream screen;

    public final void registerScreen() {
        loader.handle(screen);
    }

    public final void createScreen(byte screenType) {
        screen = new PacketStream(screenType);
    }
}
