/*
 * Keeps a static table of SlotArray entries keyed by the decimal string of an id, and reads a
 * version block from a stream. getEntry creates an entry and asks the network client for the
 * resource on first use, then asks again every 200 calls while the entry still has no slots.
 * purgeStale drops entries whose last access is more than 240 seconds old, so callers must keep
 * calling getEntry to keep an entry alive. loadVersion reads a short version and a length-prefixed
 * byte block, hands the block to the table loader, then records and logs the version.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

public final class ResourceCache
{
	public static unnamed.PropertyTable cache;
	
	public static void loadVersion(DataInputStream dis)
	{
		try
		{
			short version = dis.readShort();
			int dataLen = dis.readInt();
			// Errors while reading or loading the block are swallowed here, so the stream is still
			// closed and the version still recorded.
			try
			{
				byte[] ptr = null;
				if(dataLen > 0)
				{
					ptr = readBytes(dis, dataLen);
				}
				unnamed.ShortRect.loadTable(ptr);
			}
			catch(Exception e)
			{
			}
			dis.close();
			unnamed.NetworkClient.version = version;
			unnamed.ActionQueue.logEvent(version, "VerdataCharPart");
		}
		catch(Exception e2)
		{
		}
	}
	
	/**
	 * Copies up to len bytes in chunks of at most 4096; at end of stream it stops early, so the
	 * array can be shorter than len.
	 */
	private static byte[] readBytes(DataInputStream dis, int len) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 4096));
		byte[] buf = new byte[4096];
		int remaining = len;
		while(remaining > 0)
		{
			int n = dis.read(buf, 0, Math.min(remaining, buf.length));
			if(n < 0)
			{
				break;
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	public static unnamed.SlotArray getEntry(int id)
	{
		unnamed.SlotArray entry = (unnamed.SlotArray)cache.get(String.valueOf(id));
		if(entry == null)
		{
			entry = new unnamed.SlotArray();
			ResourceCache.cache.put(String.valueOf(id), entry);
			unnamed.NetworkClient conn = unnamed.NetworkClient.get();
			conn.requestResource((short)id);
		}
		// Stored in whole seconds, the same unit purgeStale compares against its 240-second
		// threshold.
		entry.lastTick = unnamed.GameState2.timeMillis / 1000L;
		if(entry.slots == null)
		{
			entry.count++;
			if(entry.count >= 200)
			{
				unnamed.NetworkClient conn = unnamed.NetworkClient.get();
				conn.requestResource((short)id);
				entry.count = 0;
			}
		}
		return entry;
	}
	
	public static void purgeStale(unnamed.PropertyTable h)
	{
		// Keys are collected during the walk and removed only afterwards, so the table is not
		// changed while its enumeration is open.
		ObjectList removals = new ObjectList();
		final Enumeration keys = h.keys();
		while(keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			unnamed.SlotArray e = (unnamed.SlotArray)h.get(key);
			int threshold = 240;
			if(unnamed.GameState2.timeMillis / 1000L - e.lastTick > threshold)
			{
				removals.add(key);
			}
		}
		for(int i = 0; i < removals.size(); i++)
		{
			h.remove(removals.get(i));
		}
	}
	
	static
	{
		unnamed.Static.regClass(70);
		cinitclone();
	}
	
	public static void clears()
	{
		unnamed.ResourceCache.cache = null;
	}
	
	public static void cinitclone()
	{
		unnamed.ResourceCache.cache = new unnamed.PropertyTable();
	}
}
