/*
 * Reads script tables from a stream into ItemSlotScreen.scriptTables, keeping each table's segment
 * triples and optionally a trailing session id.
 */
package game5;

import java.io.DataInputStream;

public final class ScriptTable {
	public short[][] segments;
	
	public ScriptTable() {
	}

	public static void loadData(DataInputStream dataIn, boolean endData) {
		if (null == dataIn) {
			Network.getInstance().showError((byte) 12);
			return;
		}
		// Any exception ends reading and is discarded, leaving the tables already filled in place.
		try {
			ItemSlotScreen.scriptTables = new ScriptTable[dataIn.readByte()];
			for (int i = 0; i < ItemSlotScreen.scriptTables.length; i++) {
				ItemSlotScreen.scriptTables[i] = new ScriptTable();
				// Skips a 16 byte header per table: byte, short, byte, two ints and two shorts.
				dataIn.readByte();
				dataIn.readShort();
				dataIn.readByte();
				dataIn.readInt();
				dataIn.readInt();
				dataIn.readShort();
				dataIn.readShort();
				int num1 = dataIn.readByte();
				ItemSlotScreen.scriptTables[i].segments = new short[num1][];
				for (int j = 0; j < num1; j++) {
					ItemSlotScreen.scriptTables[i].segments[j] = new short[3];
					// Each segment reads byte, byte, short into slots 2, 0 and 1; the bytes are
					// signed, so those slots hold -128 to 127.
					ItemSlotScreen.scriptTables[i].segments[j][2] = dataIn.readByte();
					ItemSlotScreen.scriptTables[i].segments[j][0] = dataIn.readByte();
					ItemSlotScreen.scriptTables[i].segments[j][1] = dataIn.readShort();
				}
			}
			if (endData) {
				Network.sessionId = dataIn.readShort();
				Achievements.unlock(Network.sessionId, "VerdataUpgradeSave");
			}
			dataIn.close();
		} catch (Exception e) {
		}
	}
}
