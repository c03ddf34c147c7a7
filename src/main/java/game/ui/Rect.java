/*
 * Holds a rectangle as four shorts, plus two static helpers. loadTable parses a count-prefixed
 * binary table into the shared Rect.table, which clears releases. drawSprite blits a whole loaded
 * sprite by its id.
 */
package game.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

// 矩形对象，另含静态的数据表加载与按精灵编号绘制。
public final class Rect
{
    // 每行 5 个值：1 个无符号字节 + 4 个 short
    private static int[][] table;
    public short left;
    public short top;
    public short width;
    public short height;

    static
    {
        Static.regClass(15);
        cinitclone();
    }

    public Rect(int left, int top, int width, int height)
    {
        // Each cast keeps only the low 16 bits; for example 40000 becomes -25536.
        this.left = (short)left;
        this.top = (short)top;
        this.width = (short)width;
        this.height = (short)height;
    }

    public Rect()
    {
    }

    /**
     * 加载数据表；行数最多 600。
     */
    public static void loadTable(byte[] data)
    {
        try
        {
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
            // The row count is a signed big-endian short capped at 600. A negative count makes the
            // array allocation throw NegativeArraySizeException, which lands in the catch below.
            short rows = input.readShort();
            if(rows > 600) rows = (short)600;
            Rect.table = new int[rows][];
            for(int idx = 0; idx < rows; ++idx)
            {
                // Each row holds 5 ints: one unsigned byte (0..255) followed by four signed
                // shorts.
                Rect.table[idx] = new int[5];
                Rect.table[idx][0] = input.readUnsignedByte();
                Rect.table[idx][1] = input.readShort();
                Rect.table[idx][2] = input.readShort();
                Rect.table[idx][3] = input.readShort();
                Rect.table[idx][4] = input.readShort();
            }
        }
        catch(Exception ex)
        {
            // On a truncated stream an EOFException lands here; table keeps the rows already read,
            // and the remaining slots stay null.
            ex.printStackTrace();
        }
    }

    /**
     * 按精灵编号把整幅图片绘制到指定位置。
     */
    public static void drawSprite(DrawContext graphics, int spriteId, int x, int y, int transform, int anchor)
    {
        // Draws nothing unless a sheet is loaded; the source region is frameCount wide and
        // totalSize high from the origin of the sheet.
        FrameCursor frame = ItemIcons.load((short)spriteId, ItemIcons.RECT_TYPE, (short)10000);
        if(frame.sheet != null)
        {
            graphics.drawRegion(frame.sheet, 0, 0, frame.frameCount, frame.totalSize, transform, x, y, anchor);
        }
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        Rect.table = null;
    }
}
