/*
 * Reads the template table from a stream into Player.templates: a count byte, then for each
 * template seven skipped fields and a frame list. Each frame is stored as {byte, short, byte}, in
 * a different order from the stream. A null stream instead sends code 12 through Network. With
 * flag set, a trailing short becomes Network.sessionKey and is passed to ItemPanel.open. Any
 * exception is swallowed, so a short stream leaves the table partly filled and the stream
 * unclosed.
 */
package game8;

import java.io.DataInputStream;

public final class Template {

    public short frames[][];

    public Template()
    {
    }

    public static void loadTemplates(DataInputStream dis, boolean flag)
    {
        if (dis == null) {
            Network.getInstance().sendCode((byte) 12);
        } else {
            try {
                Player.templates = new Template[dis.readByte()];
                for (int i = 0; i < Player.templates.length; i++) {
                    Player.templates[i] = new Template();
                    // record fields this client does not keep
                    dis.readByte();
                    dis.readShort();
                    dis.readByte();
                    dis.readInt();
                    dis.readInt();
                    dis.readShort();
                    dis.readShort();
                    byte frameCount = dis.readByte();
                    Player.templates[i].frames = new short[frameCount][];
                    for (int j = 0; j < frameCount; j++) {
                        // The stream order is byte, byte, short, stored into slots 2, 0 and 1.
                        Player.templates[i].frames[j] = new short[3];
                        Player.templates[i].frames[j][2] = (short) dis.readByte();
                        Player.templates[i].frames[j][0] = (short) dis.readByte();
                        Player.templates[i].frames[j][1] = dis.readShort();
                    }

                }

                if (flag) {
                    ItemPanel.open(Network.sessionKey = dis.readShort(), "VerdataUpgradeSave");
                }
                dis.close();
            } catch (Exception exception) {
            }
        }
    }
}
