/*
 * Holds one SlotBank per numeric part key, in a table keyed by the key's decimal string. getEntry
 * creates the entry and requests its data on the first lookup, stamps lastUsed in whole seconds
 * from GameState.nowMillis, and counts lookups while slots is still null. evictStale compares
 * those stamps with the current second. readVersionData reads a short version, an int length and
 * that many payload bytes, passes the payload to RectData.loadTable and then records the version.
 * cinitclone must build the table before getEntry runs.
 */
package game9;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

// Cache of character part data requested from the server. Each entry records when it
// was last used; while an entry's data is still missing, it is requested again every
// 200 lookups. Entries unused for more than 240 seconds can be evicted.
public final class CacheManager {
    public static ObjectTable cache;

    // Reads the character part data version and its payload, loads the payload
    // and stores the version.
    public static void readVersionData(DataInputStream dis) {
        try {
            short mapVersion = dis.readShort();
            byte[] mapRects = null;
            // A length of zero or less leaves mapRects null, so loadTable receives null.
            int _subLen = dis.readInt();
            try
            {
                if (_subLen > 0)
                {
                    mapRects = readPayload(dis, _subLen);
                }
                RectData.loadTable(mapRects);
            } catch (Exception e) {

            }
            // Runs even when reading or loading the payload threw, because that exception is
            // caught above, so the version is still stored.
            dis.close();
            Network.charPartVersion = mapVersion;
            Controller.saveVersion(mapVersion, "VerdataCharPart");
        }catch (Exception ex) {
        }
    }

    private static byte[] readPayload(DataInputStream dis, int length) throws IOException {
        // Reads in chunks of at most 8192 bytes; a length of 20000 is read as 8192, 8192 and 3616,
        // or in smaller pieces when read returns fewer bytes.
        byte[] buf = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
        int remaining = length;
        while (remaining > 0) {
            int n = dis.read(buf, 0, Math.min(buf.length, remaining));
            // At end of stream the bytes gathered so far are returned, which may be fewer than
            // length.
            if (n < 0)
                break;
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public static SlotBank getEntry(int key) {
        SlotBank entry = (SlotBank) cache.get(key + "");
        if (entry == null) {
            entry = new SlotBank();
            cache.put(key + "", entry);
            // The key is narrowed to a short for the request, so keys outside the short range wrap
            // around.
            Network.getInstance().requestCharPart((short) key);
        }
        entry.lastUsed = GameState.nowMillis / 1000;
        if (entry.slots != null) {
        } else {
            entry.count++;
            if (entry.count < 200) {
            } else {
                Network.getInstance().requestCharPart((short) key);
                entry.count = 0;
            }
        }
        return entry;
    }

    public static void evictStale(ObjectTable cachetable) {
        // Keys are gathered first and removed in a second pass, so the table is not changed while
        // its enumeration is still in use.
        ObjectList needRemove = new ObjectList();
        Enumeration keys = cachetable.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            SlotBank entry = (SlotBank) cachetable.get(key);
            if (GameState.nowMillis / 1000 - entry.lastUsed > 240) {
                needRemove.add(key);
            }
        }
        for (int i = 0; i < needRemove.size(); i++) {
            String key = (String) needRemove.get(i);
            cachetable.remove(key);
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
