package game.ui;

/**
 * 持有一个 {@link DataBuffer}，并可将其交给监听器处理的基类。
 */
public class LoaderBase {

    private Listener resources;
    protected DataBuffer state;

    public LoaderBase() {
        // The listener is fetched once per instance.
        this.resources = ListenerProvider.get();
    }

    /**
     * 将当前 {@link #state} 交给 {@link #resources} 处理。
     */
    public final void releaseState() {
        // Passes whatever state holds. Before setStateType is called, that is null.
        this.resources.handle(this.state);
    }

    /**
     * 用给定字节创建 {@link DataBuffer} 并赋值给 {@link #state}。
     */
    public final void setStateType(byte version) {
        this.state = new DataBuffer(version);
    }
}
