/*
 * Keeps a static table of SlotGroup records keyed by the decimal string of an int id, and reads a
 * length-prefixed version block from a stream. getOrCreateEntry creates a missing record and asks
 * Network for it, asking again after every 200 lookups while its slots stay null. evictStale drops
 * records unused for more than 240 seconds. The static initializer builds the table; after clears
 * sets it to null, cinitclone must run before any lookup, or cache.get throws
 * NullPointerException.
 */
package game10;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

// EntryCache - caches entry data by ID.
public final class EntryCache {
    public static PropertyTable cache;

    static {
        Static.regClass(70);
        cinitclone();
    }

    /**
     * Layout is a short version, an int length, then that many bytes; a length of zero or less
     * hands null to Region.loadTable. A failure while loading is swallowed so the stream is still
     * closed and the version still recorded, while a failure reading the header skips everything.
     */
    public static void readVersionData(DataInputStream stream) {
        try {
            short version;
            version = stream.readShort();
            int length;
            length = stream.readInt();
            DataInputStream source = stream;
            try {
                byte[] data = null;
                if (length > 0) {
                    data = readBytes(source, length);
                }
                Region.loadTable(data);
            } catch (Exception ignored) {}
            stream.close();
            Network.version = version;
            Logger.log(version, "VerdataCharPart");
        } catch (Exception ignored) {}
    }

    /**
     * Copies in chunks of at most 4096 bytes and stops early at end of stream, so the result can
     * be shorter than length; for length 10000 the reads are 4096, 4096 and 1808.
     */
    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        byte[] buffer = new byte[Math.min(length, 4096)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(remaining, buffer.length));
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public static SlotGroup getOrCreateEntry(int id) {
        SlotGroup group;
        if ((group = (SlotGroup) cache.get(String.valueOf(id))) == null) {
            group = new SlotGroup();
            cache.put(String.valueOf(id), group);
            Network.instance().requestEntry((short) id);
        }
        // Stored in whole seconds, the unit evictStale compares against.
        group.lastUsed = GameState2.timeMillis / 1000L;
        // Null slots means no reply yet; every 200th lookup without one sends the request again
        // and restarts the count.
        if (group.slots == null) {
            group.count++;
            if (group.count >= 200) {
                Network.instance().requestEntry((short) id);
                group.count = 0;
            }
        }
        return group;
    }

    public static void evictStale(PropertyTable table) {
        // Keys are gathered first and removed after the loop, so the table is not changed while it
        // is being enumerated.
        ObjectList stale = new ObjectList();
		Enumeration keys = table.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			SlotGroup group = (SlotGroup) table.get(key);
			// With lastUsed 1000, a record is dropped at time 1241 (gap 241) but kept at 1240 (gap
			// exactly 240).
			if (GameState2.timeMillis / 1000L - group.lastUsed > 240L) {
				stale.add(key);
			}
		}
		
		for (int i = 0; i < stale.size(); i++) {
			table.remove(stale.get(i));
		}
    }

    public static void cinitclone() {
        cache = new PropertyTable();
    }

    public static void clears() {
        cache = null;
    }
}
