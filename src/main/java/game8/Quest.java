/*
 * Keeps a cache of SlotGroup entries keyed by the decimal string of their id, and loads a version
 * number plus an optional byte table from a stream. getEntry creates an empty entry and asks the
 * Network for its data on first lookup, stamps it with the current second on every lookup, and
 * asks again while its slots are still null. evictStale later drops entries whose stamp is more
 * than 240 seconds old. The cache must exist before getEntry runs: the static block creates it,
 * and clears sets it back to null.
 */
package game8;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

public final class Quest {
    public static ObjectMap cache;

    static {
        Static.regClass(70);
        cinitclone();
    }

    /**
     * Reads a short version, then an int length, then that many table bytes; a length of zero or
     * less hands null to Rect.loadTable. A failure while reading or loading the table is ignored
     * and the version is still stored; a failure reading the header skips storing the version.
     */
    public static void loadVersion(DataInputStream dataInputStream) {
        try {
            short version = dataInputStream.readShort();
            int  gridLen = dataInputStream.readInt();
            DataInputStream dis = dataInputStream;
            byte[] grids = null;
            try {
                if(gridLen > 0) {
                    grids = readBytes(dis, gridLen);
                }
                Rect.loadTable(grids);
            }
            catch(Exception ignored) { }
            dataInputStream.close();
            Network.version = version;
            ItemPanel.saveVersion(version, "VerdataCharPart");
        }
        catch(Exception ignored) { }
    }

    /**
     * Copies in chunks of at most 4096 bytes and stops early at end of stream, so the result can
     * be shorter than length; for length 10000 the reads ask for 4096, 4096 and 1808 bytes.
     */
    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        byte[] chunk = new byte[Math.min(length, 4096)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while(remaining > 0) {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if(n < 0) {
                break;
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public static SlotGroup getEntry(int id) {
        SlotGroup entry;
        if((entry = (SlotGroup)cache.get(String.valueOf(id))) == null)
        {
            entry = new SlotGroup();
            cache.put(String.valueOf(id), entry);
            Network.getInstance().requestSlotGroup((short)id);
        }
        // Stamped in whole seconds, the unit evictStale compares against.
        entry.lastTick = GameState2.time / 1000L;
        // while the data has not arrived, ask again every 200 lookups
        if(entry.slots == null)
        {
        	++entry.type;
        	if(entry.type >= 200)
        	{
        		Network.getInstance().requestSlotGroup((short)id);
        		// Resetting the counter means the next request waits for another 200 lookups.
        		entry.type = 0;
        	}
        }
        return entry;
    }

    public static void evictStale(ObjectMap map) {
        // Keys are gathered first and removed afterwards, so the map is not changed while its key
        // enumeration is being walked.
        ObjectList evict = new ObjectList();
        Enumeration e = map.keys();
        while(e.hasMoreElements()) {
            String key = (String)e.nextElement();
            SlotGroup entry = (SlotGroup)map.get(key);
            if(GameState2.time / 1000L - entry.lastTick > 240L)
            {
                evict.add(key);
            }
        }
        for(int i = 0; i < evict.size(); i++)
        {
            map.remove(evict.get(i));
        }
    }

	public static void cinitclone() {
		cache = new ObjectMap();
	}

	public static void clears() {
		cache = null;
	}
}
