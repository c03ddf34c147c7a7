/*
 * Reads a version record from a stream as a short version, an int length and that many bytes,
 * passes the bytes to Table.loadTable, then stores the version in Network.version and loads
 * Achievements for it. It also keeps a string-keyed cache of SlotBank entries: getEntry creates
 * missing entries and asks the network for their slots, and evictStale drops entries idle for more
 * than 240 seconds. The static initializer builds the cache through cinitclone, and clears sets it
 * to null, so cinitclone must run again before getEntry is used.
 */
package game5;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

public final class CacheLoader {
   public static KeyValueMap cache;

   public static void loadVersion(DataInputStream stream) {
      try {
         short version = stream.readShort();
         int length = stream.readInt();

         // A failing table load is swallowed here so the version is still recorded; a length of
         // zero or less passes null to loadTable.
         try {
            byte[] data = null;
            if (length > 0) {
               data = readBytes(stream, length);
            }

            Table.loadTable(data);
         } catch (Exception ignored) {
         }

         stream.close();
         Network.version = version;
         Achievements.load(version, "VerdataCharPart");
      } catch (Exception ignored) {
      }
   }

   /**
    * Copies up to length bytes through a buffer of at most 4096; at end of stream it stops early,
    * so the array can be shorter than length.
    */
   private static byte[] readBytes(DataInputStream stream, int length) throws IOException {
      int chunk = Math.min(length, 4096);
      ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
      byte[] buffer = new byte[chunk];
      int remaining = length;

      while(remaining > 0) {
         int n = stream.read(buffer, 0, Math.min(remaining, buffer.length));
         if (n < 0) {
            break;
         }

         out.write(buffer, 0, n);
         remaining -= n;
      }

      return out.toByteArray();
   }

   public static SlotBank getEntry(int id) {
      SlotBank entry;
      if ((entry = (SlotBank)cache.get(String.valueOf(id))) == null) {
         entry = new SlotBank();
         cache.put(String.valueOf(id), entry);
         Network.getInstance().requestSlot((short)id);
      }

      entry.lastUsed = GameState.timeMs / 1000L;
      // While the slot data has not arrived, every 200th lookup repeats the request and restarts
      // the count.
      if (entry.slots == null) {
         ++entry.count;
         if (entry.count >= 200) {
            Network.getInstance().requestSlot((short)id);
            entry.count = 0;
         }
      }

      return entry;
   }

   public static void evictStale(KeyValueMap map) {
      // Keys are gathered first and removed afterwards so the map is not changed while its keys
      // are being enumerated.
      ObjectList staleKeys = new ObjectList();
      Enumeration keys = map.keys();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         SlotBank entry = (SlotBank)map.get(key);
         if (GameState.timeMs / 1000L - entry.lastUsed > 240L) {
            staleKeys.add(key);
         }
      }

      for(int i = 0; i < staleKeys.size(); ++i) {
         map.remove(staleKeys.get(i));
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
