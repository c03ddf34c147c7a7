/*
 * Reads upgrade tables from a data stream into UpgradePanel.upgradeTables. It reads a one-byte
 * table count, then for each table a fixed header that is skipped and a one-byte count of
 * three-value frames. When readVersion is set, it then reads the data version and saves it. A null
 * stream reports error 12, and any exception during reading is swallowed, leaving the tables read
 * so far in place and the later slots null.
 */
package game6;

import java.io.DataInputStream;

public final class TableLoader {
    /**
     * Each row holds three shorts; readTable fills index 2 and index 0 from bytes and index 1 from
     * a short.
     */
    public short frames[][];

    public TableLoader() {
    }

    public static void readTable(DataInputStream dis, boolean readVersion) {
        if (dis == null) {
            Network.getInstance().reportError((byte) 12);
            return;
        }
        try {
            int initLen = 0;
            initLen = dis.readByte();
            // The table array is replaced before anything else is read, so old tables are gone
            // even if reading fails.
            UpgradePanel.upgradeTables = new TableLoader[initLen];
            for (int i = 0; i < initLen; ++i) {
                UpgradePanel.upgradeTables[i] = new TableLoader();
                // Header values that are read and skipped
                dis.readByte();
                dis.readShort();
                dis.readByte();
                dis.readInt();
                dis.readInt();
                dis.readShort();
                dis.readShort();
                int len = dis.readByte();
                UpgradePanel.upgradeTables[i].frames = new short[len][];
                for (int j = 0; j < len; ++j) {
                    UpgradePanel.upgradeTables[i].frames[j] = new short[3];
                    // The stream order is index 2, then index 0, then index 1, and the two byte
                    // values are sign-extended into shorts.
                    UpgradePanel.upgradeTables[i].frames[j][2] = (short) dis.readByte();
                    UpgradePanel.upgradeTables[i].frames[j][0] = (short) dis.readByte();
                    UpgradePanel.upgradeTables[i].frames[j][1] = dis.readShort();
                }
            }
            if (readVersion) {
                // The version is kept in memory and also saved under the name shown.
                Network.dataVersion = dis.readShort();
                Inventory.saveValue(Network.dataVersion, "VerdataUpgradeSave");
            }
            dis.close();
        } catch (Exception ex) {
        }
    }
}
