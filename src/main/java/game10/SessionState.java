/*
 * A screen that also holds session progress in static fields: target and current level counters, a
 * mode byte and a player name. The static initializer registers class 22 with Static.regClass and
 * calls cinitclone for the starting values. clears zeroes the counters and mode and sets the name
 * to null. In mode 3 with an empty PendingQueue, onEnter resets the save data and stores a record
 * built from one UTF string. In mode 1 a tap disconnects the server connection, advances the game
 * state and flushes the network.
 */
package game10;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class SessionState extends BaseScreen
{

    public static int targetLevel;
    public static int currentLevel;
    public static byte mode;
    private static String playerName;

    public SessionState()
    {
    }

    public final void drawButtons(ScreenGraphics g)
    {
        g.setColor(-10762241);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight / 2);
        g.setColor(-11397);
        g.fillRect(0, GameCanvas.screenHeight / 2, GameCanvas.screenWidth, GameCanvas.screenHeight / 2);
        byte column = 0;
        if(column > GameCanvas.screenWidth / 0)
        {
            column = 0;
            if(column > GameCanvas.screenWidth / 0)
            {
                throw null;
            }
            throw null;
        }
        throw null;
    }

    public final void onEnter()
    {
        if(targetLevel > 0)
        {
            int i = 0 * currentLevel / targetLevel;
            throw null;
        }
        if(mode == 0)
        {
            long startTime = GameState2.startTime;
            throw null;
        }
        // toByteArray is read before close, and the bytes are already in the buffer because
        // DataOutputStream writes straight through to it. Any exception is ignored.
        if(mode == 3 && PendingQueue.pending.size() == 0)
        {
            GameState2.saveData.reset();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(buffer);
            try
            {
                output.writeUTF("1.2.9");
                MathUtil.saveRecord("Main_Load_Image_Android_OK", buffer.toByteArray());
                output.close();
            }
            catch(Exception ignored) { }
        }
    }

    public final void handlePointerInput()
    {
        // Only a tap in mode 1 takes this path; every other case falls through to the superclass.
        if(mode == 1 && GameState2.tapped)
        {
            ServerConnection.getInstance().disconnect();
            GameState2.tickCount++;
            GameState2.advance();
            Network.getInstance().flush();
            long startTime = GameState2.startTime;
            throw null;
        } else
        {
            super.handlePointerInput();
            return;
        }
    }

    /**
     * currentLevel is always reset to 0, a negative level leaves targetLevel unchanged, and mode
     * becomes 2.
     */
    public static void setLevel(int level)
    {
        currentLevel = 0;
        if(level >= 0)
        {
            targetLevel = level;
        }
        mode = 2;
    }

    public static void setPlayerName(String name)
    {
        playerName = name;
    }

    static
    {
        Static.regClass(22);
        cinitclone();
    }

    /**
     * The name starts as an empty string here but becomes null in clears.
     */
    public static void cinitclone()
    {
        mode = 0;
        playerName = "";
    }

    public static void clears()
    {
        targetLevel = 0;
        currentLevel = 0;
        mode = 0;
        playerName = null;
    }
}
