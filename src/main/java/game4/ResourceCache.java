/*
 * Keeps SlotGroup entries keyed by id string, asking the server for an entry the first time it is
 * looked up and again every 200 lookups until its slots arrive. evictStale drops entries not
 * looked up for over 240 seconds. loadVersion separately reads a versioned data block, hands it to
 * SpriteFrame.loadTable and records the version.
 */
package game4;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

public final class ResourceCache
{
  public static ObjectTable entries;

  static
  {
    Static.regClass(70);
    cinitclone();
  }

  /**
   * Reads a short version and an int length, then that many bytes. A load failure is ignored and
   * the version is still stored, but a failure while reading the header skips storing it. A length
   * of 0 or less passes null to loadTable.
   */
  public static void loadVersion(DataInputStream input)
  {
    byte[] data = null;
    try {
      short version = input.readShort();
      int length = input.readInt();
      try {
        if (length > 0) {
          data = readBytes(input, length);
        }
        SpriteFrame.loadTable(data);
      } catch (Exception ignored) {
      }
      input.close();
      NetworkSender.charPartVersion = version;
      ActionHandler.saveVersion(version, "VerdataCharPart");
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Reads in chunks of at most 4096 bytes and stops early at end of stream, so the result can be
   * shorter than length.
   */
  private static byte[] readBytes(DataInputStream input, int length) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[Math.min(length, 4096)];
    int remaining = length;
    while (remaining > 0) {
      int n = input.read(buffer, 0, Math.min(remaining, buffer.length));
      if (n < 0) {
        break;
      }
      out.write(buffer, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  public static SlotGroup getEntry(int id)
  {
    SlotGroup group = (SlotGroup)entries.get(String.valueOf(id));
    if (group == null) {
      group = new SlotGroup();
      entries.put(String.valueOf(id), group);
      NetworkSender.getInstance().requestEntry((short)id);
    }
    // lastTime is in seconds and is refreshed on every lookup, which keeps the entry from being
    // evicted.
    group.lastTime = (GameState.currentTime / 1000L);
    // re-request every 200 lookups while the data has not arrived
    if (group.slots == null) {
      group.sortOrder += 1;
      if (group.sortOrder >= 200) {
        NetworkSender.getInstance().requestEntry((short)id);
        group.sortOrder = 0;
      }
    }
    return group;
  }

  public static void evictStale(ObjectTable table) {
    ObjectList stale = new ObjectList();
    Enumeration keys = table.keys();
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      SlotGroup group = (SlotGroup)table.get(key);
      // Keys are gathered first and removed after the walk, so the table is not changed while its
      // keys are being enumerated.
      if (GameState.currentTime / 1000L - group.lastTime > 240L) {
        stale.addElement(key);
      }
    }
    for (int i = 0; i < stale.size(); i++)
      table.remove(stale.elementAt(i));
  }

  public static void cinitclone() {
    entries = new ObjectTable();
  }
  public static void clears() {
    entries = null;
  }
}
