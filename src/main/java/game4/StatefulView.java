/*
 * Builds a DataBuffer with initState and passes it to the ServerConnection listener with
 * submitState, so initState must be called first or null is passed.
 */
package game4;

public class StatefulView {

    private Listener loader;
    protected DataBuffer state;

    public StatefulView()
    {
        loader = ServerConnection.getInstance();
    }

    public final void submitState()
    {
        loader.accept(state);
    }

    public final void initState(byte byte0)
    {
        state = new DataBuffer(byte0);
    }
}
