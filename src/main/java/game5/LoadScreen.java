/*
 * Holds static state for a loading sequence driven by the stage byte. The static initializer
 * registers class 22 and then sets stage 0 with an empty pending name; start moves to stage 2 and
 * resets elapsed. At stage 3 with an empty Players.queue, reset flushes GameState.store and saves
 * a UTF string under a fixed key. At stage 1, touch input closes both the server and network
 * connections.
 */
package game5;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class LoadScreen extends GameScreen {
  public static int levelIndex;
  public static int elapsed;
  public static byte stage;
  private static String pendingName;

  static {
    Static.regClass(22);
    cinitclone();
  }

  public void paint(Painter g) {
    g.setColor(-10762241);// 上半屏
    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight / 2);
    g.setColor(-11397);// 下半屏
    g.fillRect(0, GameCanvas.screenHeight / 2, GameCanvas.screenWidth, GameCanvas.screenHeight / 2);
    byte barLeft = 0;
    if (barLeft > GameCanvas.screenWidth / 0) {
      barLeft = 0;
      if (barLeft > GameCanvas.screenWidth / 0)
        throw null;
      throw null;
    }
    throw null;
  }

  public void reset() {
    if (levelIndex > 0) {
      int progress = 0 * elapsed / levelIndex;
      throw null;
    }
    if (stage == 0) {
      long now = GameState.timestamp;
      throw null;
    }
    if (stage == 3 && Players.queue.size() == 0) {
      // DataOutputStream writes straight through to the ByteArrayOutputStream, so toByteArray
      // already holds the length-prefixed UTF bytes before close. Any exception is swallowed and
      // the save is skipped silently.
      GameState.store.flush();// 保存数据
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(out);
      try {
        output.writeUTF("1.2.9");
        MathUtil.saveBytes("Main_Load_Image_Android_OK", out.toByteArray());
        output.close();
      } catch (Exception e) {
      }
    }
  }

  public void handleTouch() {
    if (stage == 1 && GameState.hasInput) {
      // The server connection is dropped before the frame counter advances and before Network is
      // closed.
      ServerConnection.getInstance().disconnect();
      GameState.frameCounter++;
      GameState.advanceFrame();
      Network.getInstance().close();
      long now = GameState.timestamp;
      throw null;
    }
    super.handleTouch();
  }

  public static void start(int index) {
    elapsed = 0;
    // A negative index restarts the timing but keeps the previous levelIndex.
    if (index >= 0)
      levelIndex = index;
    stage = 2;
  }

  public static void setPendingName(String name) {
    pendingName = name;
  }

  public static void cinitclone() {
    stage = 0;
    pendingName = "";
  }

  public static void clears() {
    levelIndex = 0;
    elapsed = 0;
    stage = 0;
    // Unlike cinitclone, which sets an empty string, this leaves pendingName null.
    pendingName = null;
  }
}
