/*
 * Holds a rectangle as four shorts. Statically, it loads a capped table of five-value records and
 * draws sprites looked up through SpriteLoader.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SpriteFrame
{

    /**
     * Each int is cast to short, so values outside -32768..32767 wrap.
     */
    public SpriteFrame(int i, int j, int k, int l)
    {
        left = (short)i;
        top = (short)j;
        width = (short)k;
        height = (short)l;
    }

    public SpriteFrame()
    {
    }

    public static void loadTable(byte abyte0[])
    {
        try
        {
            DataInputStream datainputstream;
            short word0;
            // The count comes from the first short and is capped at 600; a negative count throws
            // inside the try and leaves table unchanged.
            if((word0 = (datainputstream = new DataInputStream(new ByteArrayInputStream(abyte0))).readShort()) > 600)
                word0 = 600;
            table = new int[word0][];
            for(int i = 0; i < word0; i++)
            {
                // Each record takes 9 bytes: one unsigned byte, then four signed shorts. Input
                // that runs out ends the loop through the caught exception, leaving earlier rows
                // filled and later rows null.
                table[i] = new int[5];
                table[i][0] = datainputstream.readUnsignedByte();
                table[i][1] = datainputstream.readShort();
                table[i][2] = datainputstream.readShort();
                table[i][3] = datainputstream.readShort();
                table[i][4] = datainputstream.readShort();
            }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static void drawSprite(Graphics2 b, int i, int j, int k, int l, int i1)
    {
        Sprite1 sprite1;
        // Draws only when the found sprite has a source, taking its region from 0,0 with size
        // current by max.
        if((sprite1 = SpriteLoader.find((short)i, SpriteLoader.frames, (short)10000)).source != null)
            b.drawRegion(sprite1.source, 0, 0, sprite1.current, sprite1.max, l, j, k, i1);
    }

    public short left;
    public short top;
    public short width;
    public short height;
    private static int[][] table;


    static 
    {
        Static.regClass(15);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        SpriteFrame.table = null;
    }
}
