/*
 * Reads a count-prefixed stream of animation records into CraftWindow.animationTables. For each
 * record it skips a fixed header and keeps only a list of three-value frames. When no stream is
 * given, it sends request byte 12 through Network instead of parsing.
 */
package game7;

import java.io.DataInputStream;

public final class AnimationTable {
    public short[][] frames;

    public static void readRecords(DataInputStream dataInputStream, boolean upgradeSave) {
        if (dataInputStream == null) {
            Network.getInstance().sendRequest((byte) 12);
        } else {
            try {
                // The count is a signed byte, so at most 127 records can be built.
                byte recordCount = dataInputStream.readByte();
                CraftWindow.animationTables = new AnimationTable[recordCount];
                for (int i = 0; i < recordCount; i++) {
                    CraftWindow.animationTables[i] = new AnimationTable();

                    // Header values that are read and skipped
                    dataInputStream.readByte();
                    dataInputStream.readShort();
                    dataInputStream.readByte();
                    dataInputStream.readInt();
                    dataInputStream.readInt();
                    dataInputStream.readShort();
                    dataInputStream.readShort();

                    int frameCount = dataInputStream.readByte();

                    CraftWindow.animationTables[i].frames = new short[frameCount][];

                    for (int fi = 0; fi < frameCount; fi++) {
                        CraftWindow.animationTables[i].frames[fi] = new short[3];

                        // The stream order per frame is byte, byte, short, stored into slots 2, 0
                        // and 1 respectively.
                        CraftWindow.animationTables[i].frames[fi][2] = dataInputStream.readByte();
                        CraftWindow.animationTables[i].frames[fi][0] = dataInputStream.readByte();
                        CraftWindow.animationTables[i].frames[fi][1] = dataInputStream.readShort();
                    }
                }
                if (upgradeSave) {
                    // Only upgrade saves carry a trailing short; it becomes Network.sessionKey and
                    // is also passed to the audio cue.
                    Audio.playCue(Network.sessionKey = dataInputStream.readShort(), "VerdataUpgradeSave");
                }

                // Any read error jumps past this close to the empty catch, leaving the tables
                // already built in place.
                dataInputStream.close();
            } catch (Exception exception) {
                // ignore
            }
        }
    }
}
