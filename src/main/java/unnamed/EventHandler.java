/*
 * Callback that consumes a received DataBuffer.
 */
package unnamed;

public interface EventHandler {
   void handle(DataBuffer buffer);
}
