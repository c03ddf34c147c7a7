/*
 * Loads a static table of at most 600 rows of five ints from bytes. Instances carry start and end
 * coordinates as shorts. A helper draws tile images, and clears drops the loaded table.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class Table
{
    private static int[][] entries;
    public short startX;
    public short startY;
    public short endX;
    public short endY;
    
    public Table(final int n, final int n2, final int n3, final int n4) {
        // Each coordinate is cast to short, keeping only its low 16 bits.
        this.startX = (short)n;
        this.startY = (short)n2;
        this.endX = (short)n3;
        this.endY = (short)n4;
    }
    
    public Table() {
    }
    
    /**
     * The input is a big-endian short count followed, per row, by one unsigned byte and four
     * signed shorts. Counts above 600 are capped. A negative count throws and is caught. On
     * truncated input the rows not yet reached stay null, because the outer array is allocated
     * before reading.
     */
    public static void loadTable(final byte[] array) {
        try {
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
            short count;
            if ((count = dataInputStream.readShort()) > 600) {
                count = 600;
            }
            Table.entries = new int[count][];
            for (int i = 0; i < count; ++i) {
                (Table.entries[i] = new int[5])[0] = dataInputStream.readUnsignedByte();
                Table.entries[i][1] = dataInputStream.readShort();
                Table.entries[i][2] = dataInputStream.readShort();
                Table.entries[i][3] = dataInputStream.readShort();
                Table.entries[i][4] = dataInputStream.readShort();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Draws the full frame region of tile image n at (n2, n3), passing n4 and n5 through to
     * drawRegion. Nothing is drawn while the image has not loaded.
     */
    public static void drawSprite(final Painter painter, final int n, final int n2, final int n3, final int n4, final int n5) {
        final AnimState anim;
        if ((anim = ImageCache2.load((short)n, ImageCache2.tileGroup, (short)10000)).sprite != null) {
            painter.drawRegion(anim.sprite, 0, 0, anim.frameWidth, anim.frameHeight, n4, n2, n3, n5);
        }
    }
    
    static {
        Static.regClass(15);
        cinitclone();
    }
    
    public static void cinitclone() {
    }
    
    public static void clears() {
        Table.entries = null;
    }
}
