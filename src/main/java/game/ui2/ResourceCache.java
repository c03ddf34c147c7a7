/*
 * Reads a version header and an optional sprite-frame block from a stream, then stores the version
 * in Network.version and registers it with Achievements. It also keeps one shared map of slot
 * groups keyed by serial as a decimal string. getEntry creates a missing entry as an empty
 * placeholder, asks the network for its data and stamps each lookup time in seconds. purgeExpired
 * later drops entries that have not been looked up for over 240 seconds.
 */
package game.ui2;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

public final class ResourceCache {
    public static KeyValueMap cache;

    /**
     * A failure while loading frames is swallowed, so the version is still stored; a failure while
     * reading the two header fields skips everything after it.
     */
    public static void readVersion(DataInputStream stream) {
        try {
            short version = stream.readShort();
            int size = stream.readInt();

            try {
                byte dataBlock[] = null;
                if (size > 0) {
                    dataBlock = readBlock(stream, size);
                }
                SpriteBounds.loadFrames(dataBlock);
            } catch (Exception ignored) {}

            stream.close();
            Network.version = version;
            Achievements.register(version, "VerdataCharPart");
        } catch (Exception ignored) {}
    }

    private static byte[] readBlock(DataInputStream stream, int size) throws IOException {
        // Copies in chunks of at most 8192 bytes and stops at end of stream, so the returned array
        // can be shorter than size.
        int chunkSize = Math.min(size, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = size;
        while (remaining > 0) {
            int n = stream.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                break;
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public static SlotGroup2 getEntry(int serial) {
        SlotGroup2 entry = (SlotGroup2) cache.lookup(String.valueOf(serial));
        if (entry == null) {
            entry = new SlotGroup2();
            cache.put(String.valueOf(serial), entry);
            Network.instance().requestQuest((short) serial);
        }

        // Kept in seconds, matching the 240-second test in purgeExpired.
        entry.timestamp = GameState2.nowMillis / 1000L;
        // Re-request entries that still have no data every 200 lookups.
        if (entry.slots == null) {
            ++entry.count;
            if (entry.count >= 200) {
                Network.instance().requestQuest((short) serial);
                entry.count = 0;
            }
        }

        return entry;
    }

    public static void purgeExpired(KeyValueMap cache) {
        ObjectList removeKeys = new ObjectList();

        // Keys are gathered first and removed in a second loop, so the map is not changed while it
        // is being enumerated. Example: an entry stamped at 1000 is removed once the current
        // second passes 1240.
        for(Enumeration keys = cache.keys(); keys.hasMoreElements(); ) {
            String key = (String) keys.nextElement();
            SlotGroup2 entry = (SlotGroup2) cache.lookup(key);
            if (GameState2.nowMillis / 1000L - entry.timestamp > 240L) {
                removeKeys.add(key);
            }
        }

        for(int i = 0; i < removeKeys.size(); ++i) {
            cache.remove(removeKeys.get(i));
        }

    }

    static {
        Static.regClass(70);
        cinitclone();
    }

    public static void cinitclone() {
        cache = new KeyValueMap();
    }

    public static void clears() {
        cache = null;
    }
}
