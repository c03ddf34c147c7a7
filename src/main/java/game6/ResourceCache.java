/*
 * Holds client-side resource data. readVersionData loads a versioned table from a stream into
 * SpriteFrame and records its version. A static table of SlotTable entries is filled on demand
 * from the network and pruned by age. getEntry creates an entry and requests its data on first
 * use, stamps the access time in seconds, and re-requests while the data is still missing;
 * evictStale drops entries unused for over 240 seconds.
 */
package game6;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Enumeration;

public final class ResourceCache {

    public static ObjectTable cache;

    /**
     * Stream layout: a short version, an int byte length, then that many bytes. A failure inside
     * table loading is ignored and the version is still saved. A failure while reading the header
     * or closing the stream returns without saving.
     */
    public static void readVersionData(DataInputStream stream) {
        try {
            short verData = stream.readShort();
            int length = stream.readInt();
            int needed = length;
            DataInputStream dis = stream;

            try {
                byte[] data2 = null;
                // A length of 0 or less passes null to loadTable.
                if (needed > 0) {
                    data2 = readBytes(dis, needed);
                }
                SpriteFrame.loadTable(data2);
            } catch (Exception e) {
            }

            stream.close();
            Network.charPartVersion = verData;
            Inventory.saveVersion(verData, "VerdataCharPart");
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Reads up to length bytes in chunks of at most 4096. At end of stream it returns what it has
     * read, so the array can be shorter than length.
     */
    private static byte[] readBytes(DataInputStream in, int length) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 4096));
        byte[] chunk = new byte[Math.min(length, 4096)];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                break;
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public static SlotTable getEntry(int key) {
        SlotTable entry;
        if ((entry = (SlotTable) cache.get(String.valueOf(key))) == null) {
            entry = new SlotTable();
            cache.put(String.valueOf(key), entry);
            Network.instance().requestEntry((short) key);
        }

        entry.lastAccess = GameState.currentTime / 1000L;
        // re-request the data if it still has not arrived after a while
        if (entry.slots == null) {
            // count counts calls, not time: every 200 calls without data trigger another request.
            entry.count++;
            if (entry.count >= 200) {
                Network.instance().requestEntry((short) key);
                entry.count = 0;
            }
        }

        return entry;
    }

    /**
     * Keys are collected first and removed after the enumeration ends, so the table is not changed
     * while it is being enumerated. It works on the table passed in.
     */
    public static void evictStale(ObjectTable cache) {
        ObjectList toReload = new ObjectList();

        Enumeration keys = cache.keys();
        while (keys.hasMoreElements()) {
            String slotKey = (String) keys.nextElement();
            SlotTable slotPack = (SlotTable) cache.get(slotKey);
            // Both values are in seconds: currentTime / 1000 is compared with the lastAccess stamp
            // set by getEntry.
            if (GameState.currentTime / 1000L - slotPack.lastAccess > 240L) {
                toReload.add(slotKey);
            }
        }

        for (int i = 0; i < toReload.size(); i++) {
            cache.remove(toReload.get(i));
        }

    }

    static {
        Static.regClass(70);
        cinitclone();
    }

    public static void cinitclone() {
        cache = new ObjectTable();
    }

    public static void clears() {
        cache = null;
    }

}
