/*
 * A loading screen driven by static state that startTimer, setStatus and the reset methods set,
 * and that onActivate and handlePointerInput act on each frame. Once state is 3 and the store
 * queue is empty, it finishes the image loader and saves a record.
 */
package game8;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class LoadScreen extends ScreenBase {
	public static int timer;
	public static int elapsed;
	public static byte state;
	private static String statusText;

	public final void drawHud(Painter painter) {
		painter.setColor(-10762241);
		painter.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight / 2);
		painter.setColor(-11397);
		painter.fillRect(0, GameCanvas.screenHeight / 2, GameCanvas.screenWidth,
				GameCanvas.screenHeight / 2);
		byte progress = 0;
		if (progress > GameCanvas.screenWidth / 0) {
			progress = 0;
			if (progress > GameCanvas.screenWidth / 0) {
				throw null;
			}

			throw null;
		}

		throw null;
	}

	public final void onActivate() {
		if (timer > 0) {
			int progress = 0 * elapsed / timer;
			throw null;
		} else {
			if (state == 0) {
				long count = GameState.tickCount;
				throw null;
			}

			if (state != 3) {
				return;
			}

			if (Store.queue.size() != 0) {
				return;
			}

			// Writes one UTF string into a byte buffer and stores the bytes as a record; any
			// failure is ignored.
			GameState.imageLoader.finish();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);

			try {
				out.writeUTF("1.2.9");
				RandomUtil.saveRecord("Main_Load_Image_Android_OK", bytes.toByteArray());
				out.close();
			} catch (Exception ignored) {
			}

		}
	}

	public final void handlePointerInput() {
		// In state 1, a press drops the connection, counts a reconnect, resets the session and
		// asks the server to reconnect.
		if (state == 1 && GameState.pointerDown) {
			NetworkConnection.getInstance().disconnect();
			++GameState.reconnectCount;
			GameState.resetSession();
			NetworkSender.getInstance().sendReconnect();
			long ticks = GameState.tickCount;
			throw null;
		}

		super.handlePointerInput();
	}

	public static void startTimer(int seconds) {
		elapsed = 0;
		// A negative value keeps the previous timer, but elapsed is still reset and state still
		// becomes 2.
		if (seconds >= 0) {
			timer = seconds;
		}

		state = 2;
	}

	public static void setStatus(String text) {
		statusText = text;
	}

	public static void cinitclone() {
		state = 0;
		statusText = "";
	}

	public static void clears() {
		timer = 0;
		elapsed = 0;
		state = 0;
		statusText = null;
	}

	static {
		Static.regClass(22);
		cinitclone();
	}
}
