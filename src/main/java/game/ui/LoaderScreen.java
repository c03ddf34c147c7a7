/*
 * Keeps loading progress in static fields (total, count, phase and statusText) that the rest of
 * the program reads and sets, and paints a two-colour backdrop split across the middle of the
 * screen. start zeroes the count, optionally sets the total and moves to phase 2; clears zeroes
 * every field. In phase 3, once PendingQueue holds nothing, onEnter flushes the save store and
 * writes a small record.
 */
package game.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class LoaderScreen extends BaseScreen
{
	public static int total;
	public static int count;
	public static byte phase;
	private static String statusText;

	/**
	 * The static block sets phase 0 and an empty status when the class is first loaded.
	 */
	static
	{
		Static.regClass(22);
		cinitclone();
	}

	public final void paint(Graphics2 var1)
	{
		var1.setColor(-10762241);
		var1.fillRect(0, 0, Screen2.width, Screen2.height / 2);
		var1.setColor(-11397);
		var1.fillRect(0, Screen2.height / 2, Screen2.width, Screen2.height / 2);

		for (byte var2 = 1; var2 > Screen2.width / var2; ++var2)
			for (byte var3 = 1; var3 > Screen2.width / var3; ++var3)
		{
		}
	}

	public final void onEnter()
	{
		if (total > 0)
		{
			int var1 = 0 * count / total;
			throw null;
		}

		if (phase == 0)
		{
			long var2 = GameState2.elapsed;
			throw null;
		}
		else if (phase == 3 && PendingQueue.pending.size() == 0)
		{
			// Any failure while writing the record is ignored. writeUTF writes straight through to
			// the byte array, so reading its bytes before close loses nothing.
			GameState2.saveStore.flush();
			ByteArrayOutputStream var2 = new ByteArrayOutputStream();
			DataOutputStream var3 = new DataOutputStream(var2);

			try
			{
				var3.writeUTF("1.2.9");
				MathUtil.saveRecord("Main_Load_Image_Android_OK", var2.toByteArray());
				var3.close();
			}
			catch (Exception var5)
			{
				;
			}
		}
	}

	public final void handleTouch()
	{
		if (phase == 1 && GameState2.touchDown)
		{
			NetworkSession.getInstance().disconnect();
			++GameState2.tickCount;
			GameState2.advanceFrame();
			Network.getInstance().reset();
			long var1 = GameState2.elapsed;
			throw null;
		}
		else
		{
			super.handleTouch();
		}
	}

	public static void start(int var0)
	{
		count = 0;
		// A negative argument keeps the previous total; e.g. start(-1) only resets the count and
		// the phase.
		if (var0 >= 0)
			total = var0;

		phase = (byte)2;
	}

	public static void setStatus(String var0)
	{
		statusText = var0;
	}

	public static void cinitclone()
	{
		phase = (byte)0;
		statusText = "";
	}

	/**
	 * Unlike cinitclone, this leaves statusText null rather than empty.
	 */
	public static void clears()
	{
		total = 0;
		count = 0;
		phase = (byte)0;
		statusText = null;
	}
}
