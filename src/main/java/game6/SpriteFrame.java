/*
 * Holds one frame rectangle as four shorts, and keeps a static frame table loaded from bytes. A
 * static helper draws a whole sprite by id.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Animation frame data.
 */
public final class SpriteFrame {
	private static int[][] frameTable;
	public short offsetX, offsetY, width, height;

	public SpriteFrame(int x, int y, int width, int height) {
		this.offsetX = (short)x;
		this.offsetY = (short)y;
		this.width = (short)width;
		this.height = (short)height;
	}

	public SpriteFrame() {
	}

	/**
	 * The data starts with a short count, capped at 600, followed by one entry per row: an
	 * unsigned byte and four shorts, 9 bytes each. The table is allocated before the rows are
	 * read, so a read failure keeps the rows already filled and leaves the rest null after
	 * printing the trace.
	 */
	public static void loadTable(byte[] data) {
		try {
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
			short count;

			if ((count = stream.readShort()) > 600) {
				count = 600;
			}

			frameTable = new int[count][];
			for (int i = 0; i < count; i++) {
				frameTable[i] = new int[5];
				frameTable[i][0] = stream.readUnsignedByte();
				frameTable[i][1] = stream.readShort();
				frameTable[i][2] = stream.readShort();
				frameTable[i][3] = stream.readShort();
				frameTable[i][4] = stream.readShort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void drawFrame(CanvasPainter c, int id, int x, int y, int dir, int anchor) {
		ImageCursor sprite;
		// The sprite is fetched with a 10000 argument and drawn whole, with dir as the region
		// transform; nothing is drawn while its image is absent.
		if ((sprite = ImageStore.loadSprite((short)id, ImageStore.spriteSet, (short) 10000)).source != null) {
			c.drawRegion(sprite.source, 0, 0, sprite.width, sprite.height, dir, x, y, anchor);
		}
	}
	public static void initStatics() { }

	public static void clearStatics() {
		frameTable = null;
	}

	static {
		Static.regClass(0xf);
		initStatics();
	}
}
