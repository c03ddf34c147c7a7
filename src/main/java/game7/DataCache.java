/*
 * Caches SlotSet entries in a table keyed by the decimal string of an id. getEntry creates a blank
 * entry on first use and asks the network for its data, stamps the entry with the current second,
 * and keeps asking while its slots stay null. evictStale later drops entries idle for more than
 * 240 seconds. readVersionData reads a version header and payload, feeds the payload to
 * FrameRect.load, then publishes the version to Network and Audio. clears sets the table to null,
 * so cinitclone must run again before getEntry is used.
 */
package game7;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

public final class DataCache {
    public static ObjectTable cache;

    static {
        Static.regClass(70);
        cinitclone();
    }

    /**
     * Expects a short version, an int byte count, then that many bytes; a count of zero or less
     * passes null to FrameRect.load. A load failure is swallowed and the version is still stored,
     * but a failure while reading the header or closing the stream skips everything after it.
     */
    public static void readVersionData(DataInputStream in) {
        try {
            short version = in.readShort();
            int length = in.readInt();

            try {
                byte[] data = null;
                if (length > 0) {
                    data = readBytes(in, length);
                }
                FrameRect.load(data);
            } catch (Exception ignored) {
            }

            in.close();
            Network.version = version;
            Audio.start(version, "VerdataCharPart");
        } catch (Exception ignored) {
        }

    }

    /**
     * Reads in chunks of at most 4096 bytes, so 10000 bytes arrive as 4096, 4096 and 1808; at end
     * of stream it stops early and returns fewer than length bytes.
     */
    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public static SlotSet getEntry(int id) {
        SlotSet entry;
        if ((entry = (SlotSet) cache.get(String.valueOf(id))) == null) {
            entry = new SlotSet();
            cache.put(String.valueOf(id), entry);
            // The id is narrowed to short for the request, so only ids in the short range are
            // requested unchanged.
            Network.instance().requestEntry((short)id);
        }

        entry.lastTick = (long)(GameState.clockMs / 1000L);

        // Re-request the entry every 200 calls while its data is still missing.
        if (entry.slots == null) {
            ++entry.kind;
            if (entry.kind >= 200) {
                Network.instance().requestEntry((short)id);
                entry.kind = 0;
            }
        }
        return entry;
    }

    public static void evictStale(ObjectTable table) {
        ObjectList staleKeys = new ObjectList();
        Enumeration keys = table.keys();

        while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            SlotSet entry = (SlotSet)table.get(key);
            // Example: an entry with lastTick 100 survives at second 340 (a difference of 240) and
            // is removed at second 341.
            if (GameState.clockMs / 1000L - entry.lastTick > 240L) {
                staleKeys.add(key);
            }
        }

        // Keys are gathered first and removed in a second pass, so the table isn't changed while
        // its key enumeration is being walked.
        for(int i = 0; i < staleKeys.size(); ++i) {
            table.remove(staleKeys.get(i));
        }

    }

    public static void cinitclone() {
        cache = new ObjectTable();
    }

    public static void clears() {
        cache = null;
    }
}
