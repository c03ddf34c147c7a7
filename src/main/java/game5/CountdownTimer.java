/*
 * Counts seconds down against the shared clock GameState.nowMillis and renders what remains as
 * text. Call setSeconds first so that lastTick matches the clock. After that, tick uses up whole
 * elapsed seconds, and the draw methods format secondsLeft.
 */
package game5;

// =============================================================
//   TIMER — countdown display
// =============================================================
public final class CountdownTimer {
    public int secondsLeft = 0;
    private long lastTick = 0L;
    public String label = "";
    public byte kind = 0;
    public int index = 0;
    public int weight = 0;
    /**
     * Restarts the count at the current clock time, so the first decrement comes just over a
     * second after this call.
     */
    public final void setSeconds(int value) {
      this.secondsLeft = value;
      this.lastTick = GameState.nowMillis;
    }
  
    public final void tick() {
      if (this.secondsLeft > 0) {
        // When more than two seconds have passed, the whole seconds are removed at once and
        // lastTick moves forward by exactly that many seconds, which keeps the leftover fraction;
        // for example, 3500 ms behind takes off 3 and leaves 500 ms pending.
        if (GameState.nowMillis - this.lastTick > 2000L) {
          short elapsed = (short) ((GameState.nowMillis - this.lastTick) / 1000L);
          this.secondsLeft -= elapsed;
          this.lastTick += elapsed * 1000;
        }
  
        // The gap must be strictly over one second, so exactly 1000 ms waits for the next call.
        if (GameState.nowMillis - this.lastTick > 1000L) {
          this.secondsLeft--;
          this.lastTick += 1000L;
        }
      }
    }
  
    public final void drawShort(Painter painter, Fonts font, int x, int y) {
      int seconds = 0;
      // A count that tick has pushed below zero is drawn as zero here.
      if (this.secondsLeft > 0) {
        seconds = this.secondsLeft;
      }
      String timeString = formatTime(seconds);
      font.drawText(painter, timeString, x, y, 2);
    }
  
    public final void drawClock(Painter painter, Fonts font, int x, int y) {
      // From one hour up, this draws the zero-padded hours, then a separator that shows for 20 of
      // every 25 ticks, then minutes modulo 60 padded to two digits, each placed using the
      // measured width of the hours text.
      if (this.secondsLeft >= 3600) {
        String timeString = "";
        int minutes = this.secondsLeft / 60;
        int hours = minutes / 60;
        int seconds = minutes % 60;
        String hourStr = hours < 10 ? "0" + hours : String.valueOf(hours);
        font.drawText(painter, hourStr, x, y, 0);
        int hourWidth = font.stringWidth(hourStr);
        if (GameState.tickCount % 25 < 20) {
          font.drawText(painter, ":", x + hourWidth + 1, y, 0);
        }
        if (seconds < 10) {
          timeString = timeString + "0";
        }
        timeString = timeString + seconds;
        font.drawText(painter, timeString, x + hourWidth + 4, y, 0);
      } else {
        String timeString = formatTime(this.secondsLeft);
        font.drawText(painter, timeString, x, y, 0);
      }
    }
  
    /**
     * Gives H:MM from 3600 up and MM:SS below; for example, 3725 gives 1:02 (a space replaces the
     * colon for 5 of every 25 ticks), 125 gives 02:05, 700 gives 11:40 and 45 gives 00:45.
     */
    public static String formatTime(int seconds) {
      String timeString = "";
      if (seconds >= 3600) {
        // show hours and minutes
        int minutes = seconds / 60;
        int hours = minutes / 60;
        timeString = timeString + hours;
        if (GameState.tickCount % 25 < 20) {
          timeString = timeString + ":";
        } else {
          timeString = timeString + " ";
        }
        if (minutes % 60 < 10) {
          timeString = timeString + "0";
        }
        timeString = timeString + minutes % 60;
      } else {
        // show minutes and seconds
        if (seconds < 60) {
          timeString = timeString + "00";
        } else if (seconds < 600) {
          timeString = timeString + "0" + seconds / 60;
        } else {
          timeString = timeString + seconds / 60;
        }
        if (seconds % 60 < 10) {
          timeString = timeString + ":0";
        } else {
          timeString = timeString + ":";
        }
        timeString = timeString + seconds % 60;
      }
      return timeString;
    }
}
