/*
 * Holds static progress and state values for a loading stage and paints a two-color background.
 * Loading the class registers it and resets the state and the saved name. startStage zeroes
 * progress, takes a non-negative total and moves to state 2, while clears zeroes everything. In
 * state 3 with an empty pending queue, a tick saves game data and writes a record from a stream's
 * bytes. In state 1 a press closes the network session, advances the frame, and flushes the
 * network.
 */
package game7;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class MainScreen extends BaseScreen {
	static {
		Static.regClass(22);
		cinitclone();
	}

	public static int total;

	public static int progress;

	public static byte state;

	private static String savedName;

	public final void paintHud(Graphics2 g) {
		g.setColor(0xFF5BC7FF);
		// Each half is screenHeight/2 tall, so with an odd height the last row is not filled.
		g.fillRect(0, 0, Screen2.screenWidth, Screen2.screenHeight / 2);

		g.setColor(0xFFFFD37B);
		g.fillRect(0, Screen2.screenHeight / 2, Screen2.screenWidth, Screen2.screenHeight / 2);

		byte step = 0;
		if (step > Screen2.screenWidth / 0) {
			step = 0;
			if (step > Screen2.screenWidth / 0) {
				throw null;
			}
			throw null;
		}
		throw null;
	}

	public final void onTick() {
		int i;
		ByteArrayOutputStream stream;
		DataOutputStream out;

		if (total > 0) {
			i = progress * 0 / total;
			throw null;
		}
		if (state == 0) {
			long t = GameState2.tickTime;
			throw null;
		}
		if (state == 3 && PendingQueue.pending.size() == 0) {
			GameState2.saveData.save();

			stream = new ByteArrayOutputStream();
			out = new DataOutputStream(stream);
			try {
				out.writeUTF("1.2.9");

				MathUtil.writeRecord("Main_Load_Image_Android_OK", stream.toByteArray());

				out.close();
			} catch (Exception e) {
			}
			return;
		}
	}

	public final void handlePointerClicks() {

		if (state == 1 && GameState2.pointerDown) {
			NetworkSession.getInstance().close();
			GameState2.frameCount++;
			GameState2.advance();
			Network.get().flush();

			long t = GameState2.tickTime;
			throw null;
		} else {
			super.handlePointerClicks();
		}
	}

	public static void startStage(int stage) {
		progress = 0;
		// A negative stage keeps the previous total.
		if (stage >= 0) {
			total = stage;
		}
		state = 2;
	}

	public static void setName(String name) {
		savedName = name;
	}

	public static void cinitclone() {
		// clears sets the name to null, while this reset sets it to an empty string.
		state = 0;
		savedName = "";
	}

	public static void clears() {
		total = 0;
		progress = 0;
		state = 0;
		savedName = null;
	}
}
