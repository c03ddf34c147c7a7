/*
 * Holds a rectangle as four short fields. It also keeps a static table of five-number rows loaded
 * from a byte array, and draws a cached icon by id.
 */
package game9;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class RectData {
	
	public short xOffset;
	public short yOffset;
	public short width;
	public short height;
	
	private static int[][] table;
	
	/**
	 * Each value is cast to short, so anything outside 16 bits is truncated.
	 */
	public RectData(int x, int y, int w, int h) {
		xOffset = (short) x;
		yOffset = (short) y;
		width = (short) w;
		height = (short) h;
	}
	
	public RectData() {
	}
	
	public static void loadTable(byte[] data) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// The format is a short count, then per row one unsigned byte and four shorts. Counts
			// over 600 are capped, so at most 600 rows are read.
			int count = in.readShort();
			if (count > 600) {
				count = 600;
			}
			table = new int[count][];
			for (int i = 0; i < count; i++) {
				table[i] = new int[5];
				table[i][0] = in.readUnsignedByte();
				table[i][1] = (int) in.readShort();
				table[i][2] = (int) in.readShort();
				table[i][3] = (int) in.readShort();
				table[i][4] = (int) in.readShort();
			}
		} catch (Exception ex) {
			// A read error, such as data shorter than the count promises, is only printed. The
			// rows already read stay and the rest stay null.
			ex.printStackTrace();
		}
	}
	
	public static void drawIcon(ScreenGraphics g, int id, int x, int y, int flags, int opacity) {
		AnimState icon = IconLoader.load((short)id, IconLoader.tileCache, (short)10000);
		// Nothing is drawn when the icon's sprite is not loaded.
		if (icon.sprite != null) {
			g.drawRegion(icon.sprite, 0, 0, icon.frameWidth, icon.frameHeight, flags, x, y, opacity);
		}
	}

	public static void cinitclone() {
	}
	
	public static void clears() {
		table = null;
	}

	static {
		Static.regClass(15);
		cinitclone();
	}
}
