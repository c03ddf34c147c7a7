package game10;

import java.io.DataInputStream;

/**
 * Frame tables read from a binary stream.
 */
public final class FrameData {
	/** Frame entries of this data set, three values each. */
	public short[][] frames;

	/**
	 * Static method used to load the frame tables
	 * from a binary stream.
	 *
	 * @param is
	 *            Binary inputstream
	 * @param upgrade
	 *            Whether a save id follows the tables.
	 */
	public static void loadFrames(DataInputStream is, boolean upgrade) {
		// With no stream, command 12 is sent and recipeTable is left as it was.
		if (is == null) {
			Network.getInstance().sendCommand((byte) 12);

			return;
		}

		try {
			int _n;
			// The count is a signed byte, so a value above 127 reads as negative and the array
			// creation throws.
			UnitGridPanel.recipeTable = new FrameData[_n = is.readByte()];
			for (int n = 0; n < _n; n++) {
				UnitGridPanel.recipeTable[n] = new FrameData();
				// header values that are skipped
				is.readByte();
				is.readShort();
				is.readByte();
				is.readInt();
				is.readInt();
				is.readShort();
				is.readShort();

				int _c = is.readByte();
				UnitGridPanel.recipeTable[n].frames = new short[_c][];
				for (int c = 0; c < _c; c++) {
					UnitGridPanel.recipeTable[n].frames[c] = new short[3];
					// Stored in stream order 2, 0, 1 of the frame slots.
					UnitGridPanel.recipeTable[n].frames[c][2] = (short) is.readByte();
					UnitGridPanel.recipeTable[n].frames[c][0] = (short) is.readByte();
					UnitGridPanel.recipeTable[n].frames[c][1] = is.readShort();
				}
			}

			if (upgrade) {
				Network.lastSaveId = is
						.readShort();
				Logger.log(Network.lastSaveId, "VerdataUpgradeSave");
			}

			is.close();
		} catch (Exception e) {	}
	}
}
