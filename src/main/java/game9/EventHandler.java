/*
 * Single-method callback that receives a message as a ByteStreamBuffer.
 */
package game9;

public interface EventHandler {
    void handle(ByteStreamBuffer message);
}
