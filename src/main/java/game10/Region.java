/*
 * Holds a region record of kind, position and width as shorts, plus a static level table parsed
 * from bytes. The table format is a big-endian short count capped at 600, then per entry one
 * unsigned byte and four shorts, stored as five ints. drawSprite draws a cached tile sprite by id
 * once its image is loaded, and clears drops the table.
 */
package game10;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class Region {
    public short kind;
    public short x;
    public short y;
    public short width;
    private static int[][] levels;

    public Region(int kind, int x, int y, int width) {
        this.kind = (short) kind;
        this.x = (short) x;
        this.y = (short) y;
        this.width = (short) width;
    }

    public Region() {
    }

    public static void loadTable(byte[] data) {
        try {
            DataInputStream input;
            short count;
            // Counts above 600 are cut to 600, so later entries are never read. A negative count
            // makes the array allocation throw, which the catch below prints.
            if ((count = (input = new DataInputStream(new ByteArrayInputStream(data))).readShort()) > 600) {
                count = 600;
            }

            levels = new int[count][];

            for (int index = 0; index < count; ++index) {
                levels[index] = new int[5];
                levels[index][0] = input.readUnsignedByte();
                levels[index][1] = input.readShort();
                levels[index][2] = input.readShort();
                levels[index][3] = input.readShort();
                levels[index][4] = input.readShort();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void drawSprite(ScreenGraphics g, int spriteId, int x, int y, int transform, int anchor) {
        ImageCursor sprite;
        if ((sprite = SpriteCache.get((short) spriteId, SpriteCache.tileSpriteKind, (short) 10000)).source != null) {
            g.drawRegion(sprite.source, 0, 0, sprite.width, sprite.height, transform, x, y, anchor);
        }

    }

    public static void cinitclone() {
    }

    public static void clears() {
        levels = null;
    }

    static {
        Static.regClass(15);
        cinitclone();
    }
}
