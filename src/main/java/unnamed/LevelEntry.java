/*
 * Reads a count-prefixed set of records from the stream into CraftWindow.recipes, where each
 * record keeps only its rows of three shorts. When the flag is set, a trailing short is stored as
 * NetworkClient.lastId and saved. A null stream reports failure code 12 instead. Any read error is
 * swallowed, and the recipes array stays as far as it got.
 */
package unnamed;

import java.io.DataInputStream;

public final class LevelEntry
{

    public short tileRows[][];

    public LevelEntry()
    {
    }

    public static void loadEntries(DataInputStream datainputstream, boolean flag)
    {
        if(datainputstream == null)
        {
            NetworkClient.getInstance().reportFailure((byte)12);
            return;
        }
        try
        {
            int j;
            // The count is a signed byte, so a stored value above 127 turns negative; creating the
            // array then throws, and the catch below swallows it.
            CraftWindow.recipes = new LevelEntry[j = datainputstream.readByte()];
            for(int i = 0; i < j; i++)
            {
                CraftWindow.recipes[i] = new LevelEntry();
                // Header values that are read but not kept
                datainputstream.readByte();
                datainputstream.readShort();
                datainputstream.readByte();
                datainputstream.readInt();
                datainputstream.readInt();
                datainputstream.readShort();
                datainputstream.readShort();
                int k;
                CraftWindow.recipes[i].tileRows = new short[k = datainputstream.readByte()][];
                for(int l = 0; l < k; l++)
                {
                    // Each row is stored out of read order: the first byte goes to slot 2, the
                    // second byte to slot 0 and the short to slot 1.
                    CraftWindow.recipes[i].tileRows[l] = new short[3];
                    CraftWindow.recipes[i].tileRows[l][2] = (short) datainputstream.readByte();
                    CraftWindow.recipes[i].tileRows[l][0] = (short) datainputstream.readByte();
                    CraftWindow.recipes[i].tileRows[l][1] = datainputstream.readShort();
                }

            }

            if(flag)
                ActionQueue.saveRecord(NetworkClient.lastId = datainputstream.readShort(), "VerdataUpgradeSave");
            datainputstream.close();
        }
        catch(Exception ignored) { }
    }
}
