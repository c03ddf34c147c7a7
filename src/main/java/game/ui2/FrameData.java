package game.ui2;

import java.io.DataInputStream;

/**
 * Frame table holding a list of three-value entries.
 */
public final class FrameData
{
    /** Per-frame entries, each a short[3]. */
    public short[][] frames;

    /**
     * Reads all frame tables from a binary blob into
     * {@link UpgradeScreen#frameTable}. When the stream is null the data
     * is requested from the server instead.
     *
     * <p>Per-table layout:
     *   byte, short, byte, int, int, short, short   (skipped)
     *   byte   frameCount
     *   [per frame: byte, byte, short]
     * followed by a short save id when {@code hasSaveId} is set.
     *
     * @param input     the data blob, or null to request it
     * @param hasSaveId whether a trailing save id follows the tables
     */
    public static void loadFrames(DataInputStream input, boolean hasSaveId) {

        // A null stream only sends request 12; frameTable keeps its previous contents.
        if (input == null) {
            Network.getInstance().sendRequest((byte) 12);
            return;
        }

        // Any read error returns silently, leaving frameTable filled up to the failing table.
        try {
            // prologue: byte table-count
            UpgradeScreen.frameTable = new FrameData[input.readByte()];

            for (int i = 0; i < UpgradeScreen.frameTable.length; i++) {
                UpgradeScreen.frameTable[i] = new FrameData();
                // header values this client does not keep
                input.readByte();
                input.readShort();
                input.readByte();
                input.readInt();
                input.readInt();
                input.readShort();
                input.readShort();
                UpgradeScreen.frameTable[i].frames = new short[input.readByte()][];
                for (int j = 0; j < UpgradeScreen.frameTable[i].frames.length; j++) {
                    UpgradeScreen.frameTable[i].frames[j] = new short[3];
                    // Stream order is byte, byte, short, stored into slots 2, 0, 1 respectively.
                    UpgradeScreen.frameTable[i].frames[j][2] = input.readByte();
                    UpgradeScreen.frameTable[i].frames[j][0] = input.readByte();
                    UpgradeScreen.frameTable[i].frames[j][1] = input.readShort();
                }
            }
            if (hasSaveId) {
                // The save id is kept in Network.saveId as well as passed to the unlock.
                Achievements.unlock(Network.saveId = input.readShort(), "VerdataUpgradeSave");
            }

            input.close();
            return;
        } catch (Exception e) {
            return;
        }
    }
}
