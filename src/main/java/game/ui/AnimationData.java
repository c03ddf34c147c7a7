/*
 * Reads a count-prefixed list of animation records from a stream into the shared
 * ForgePanel.animations array, keeping only each record's frame triples. With the flag set, a
 * trailing response id is then read, stored and dispatched before the stream is closed.
 */
package game.ui;

import java.io.DataInputStream;

public final class AnimationData {
    // frames
    public short[][] frames;

    public static void loadAnimations(DataInputStream var0, boolean var1) {

        // A null stream reports error code 12 and leaves the previous animations array in place.
        if (var0 == null) {
            NetworkClient.getInstance().reportError((byte) 12);
            return;
        }
        try {
            byte var2 = var0.readByte();
            // The shared array is replaced before any record is read, so a read that stops midway
            // leaves the later slots null.
            ForgePanel.animations = new AnimationData[var2];
            byte var3 = 0;
            while (var3 < var2) {
                ForgePanel.animations[var3] = new AnimationData();
                // header values that are read but not kept
                var0.readByte();
                var0.readShort();
                var0.readByte();
                var0.readInt();
                var0.readInt();
                var0.readShort();
                var0.readShort();
                byte var4 = var0.readByte();
                ForgePanel.animations[var3].frames = new short[var4][];
                byte var5 = 0;
                while (var5 < var4) {
                    // Stream order is byte, byte, short, stored into slots 2, 0 and 1.
                    ForgePanel.animations[var3].frames[var5] = new short[3];
                    ForgePanel.animations[var3].frames[var5][2] = (short) var0.readByte();
                    ForgePanel.animations[var3].frames[var5][0] = (short) var0.readByte();
                    ForgePanel.animations[var3].frames[var5][1] = var0.readShort();
                    ++var5;
                }
                ++var3;
            }
            // Only flagged streams carry the trailing short id.
            if (var1) {
                NetworkClient.lastResponseId = var0.readShort();
                CommandHub.dispatch(NetworkClient.lastResponseId, "VerdataUpgradeSave");
            }
            var0.close();
        } catch (Exception var6) {
        }
    }
}
