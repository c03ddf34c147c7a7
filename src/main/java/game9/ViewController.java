/*
 * createView builds a ByteStreamBuffer of a given type, and disposeView passes it to
 * NetworkConnection's handler.
 */
package game9;

public class ViewController {
   private EventHandler viewManager = NetworkConnection.getInstance();
   protected ByteStreamBuffer view;

   public final void disposeView() {
      this.viewManager.handle(this.view);
   }

   public final void createView(byte type) {
      this.view = new ByteStreamBuffer(type);
   }
}
