/*
 * Builds a DataBuffer of a given type and passes it to the shared MessageConnection callback;
 * createView must run before attachView.
 */
package game7;

public class ScreenHolder {

    private Callback host = MessageConnection.getInstance();
    protected DataBuffer view;

    public final void attachView() {
        this.host.accept(this.view);
    }

    public final void createView(byte type) {
        this.view = new DataBuffer(type);
    }
}
