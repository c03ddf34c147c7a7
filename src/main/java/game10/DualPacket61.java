/*
 * Dispatches a received packet on the bytes left in its input: exactly five goes to
 * Cursor.handleFixed, any other count to handleVariable, and exceptions are swallowed.
 */
package game10;

import java.io.DataInputStream;

public final class DualPacket61 {
    private DualPacket61() {
    }

    public static void handle(StreamBuffer streamBuffer) {
        try {
            DataInputStream dataInputStream = streamBuffer.getInput();
            if (dataInputStream.available() == 5) {
                Cursor.handleFixed(streamBuffer);
            } else {
                Cursor.handleVariable(streamBuffer);
            }
        } catch (Exception exc) {
        }
    }
}
