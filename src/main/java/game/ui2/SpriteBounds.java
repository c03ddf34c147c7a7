/*
 * Holds a rectangle as four shorts. Its static methods load a table of frame records from bytes,
 * draw cached frame sprites, and drop the table in clears.
 */
package game.ui2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SpriteBounds {
	public short x;
	public short y;
	public short width;
	public short height;

	static {
		Static.regClass(15);
		cinitclone();
	}

	public SpriteBounds(int x, int y, int width, int height) {
		// The int arguments are narrowed to short, so values outside -32768..32767 wrap.
		this.x = (short) x;
		this.y = (short) y;
		this.width = (short) width;
		this.height = (short) height;
	}

	public SpriteBounds() {
	}

	private static int[][] frames;

	public static void loadFrames(byte[] data) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			short count;
			// The record count is capped at 600.
			if ((count = in.readShort()) > 600) {
				count = (short) 600;
			}

			frames = new int[count][];

			// Each record is one unsigned byte followed by four signed shorts. Running out of data
			// throws, which is caught and printed, leaving the later entries null.
			for (int i = 0; i < count; i++) {
				frames[i] = new int[5];
				frames[i][0] = in.readUnsignedByte();
				frames[i][1] = in.readShort();
				frames[i][2] = in.readShort();
				frames[i][3] = in.readShort();
				frames[i][4] = in.readShort();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void drawFrame(GraphicsContext g, int spriteId, int x, int y, int frame, int anchor) {
		ItemSlot spr;
		// Nothing is drawn until the cached sprite's template has loaded.
		if ((spr = SpriteCache.get((short) spriteId, SpriteCache.typeFrame, (short) 10000)).template != null) {
			g.drawRegion(spr.template, 0, 0, spr.frameWidth, spr.frameHeight, frame, x, y, anchor);
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {
		frames = null;
	}
}
