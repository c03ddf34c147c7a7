/*
 * Builds a Packet with createScreen and, on releaseScreen, passes it to the network session's
 * invoke, so create must come first.
 */
package game5;

public class ScreenHolder {

    private ConnectionListener loader = NetworkSession.getInstance();
    protected Packet currentScreen;

    public final void releaseScreen() {
        loader.invoke(currentScreen);
    }

    public final void createScreen(byte type) {
        currentScreen = new Packet(type);
    }

}
