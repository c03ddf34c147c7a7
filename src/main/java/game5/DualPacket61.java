/*
 * Sends a packet to Camera's compact handler when exactly 5 bytes remain, otherwise to the full
 * one, and drops any errors.
 */
package game5;

public final class DualPacket61 {

    private DualPacket61() {
    }

    public static void handle(DataBuffer buffer) {
        try {
            if (buffer.getInput().available() == 5) {
                Camera.handleCompact(buffer);
            } else {
                Camera.handleFull(buffer);
            }
        } catch (Exception ignored) {}
    }
}
