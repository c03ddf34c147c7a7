/*
 * Counts a number of seconds down against the millisecond clock in GameState.now and draws the
 * remainder as clock text. setSeconds stores the value and stamps the tick baseline, and tick must
 * then be called repeatedly to take whole seconds off. The two draw methods rely on formatTime.
 * Both blink the separator from GameState.frameCounter.
 */
package game.ui;

public final class CountdownTimer {
   public int seconds;
   /**
    * Time in GameState.now units at which the last counted second ended. Any remainder below a
    * full second is kept here between calls.
    */
   private long lastTick;
   public String label;
   public byte tier;
   public int slot;
   public int pending;

   public CountdownTimer() {
      seconds = 0;
      lastTick = 0L;
      label = "";
      tier = 0;
      slot = 0;
      pending = 0;
   }

   /**
    * Restarting the baseline here means the first decrement comes only after a full second from
    * this call, not from some earlier tick.
    */
   public final void setSeconds(int value) {
      seconds = value;
      lastTick = GameState.now;
   }

   /**
    * Does nothing once seconds reaches zero or below. The comparisons are strict, so a gap of
    * exactly 1000 is counted on a later call. Example: lastTick 0, now 5500 gives a gap over 2000,
    * so elapsed is 5, seconds drops by 5 and lastTick becomes 5000. The remaining 500 is not over
    * 1000, so nothing more is taken.
    */
   public final void tick() {
      if (seconds > 0) {
         // catch up on several whole seconds at once after a long pause
         if (GameState.now - lastTick > 2000L) {
            // Integer division keeps only whole seconds. The leftover milliseconds stay counted
            // because lastTick advances by exactly elapsed times 1000.
            short elapsed = (short) (int) ((GameState.now - lastTick) / 1000L);
            seconds -= elapsed;
            lastTick += (long) (elapsed * 1000);
         }
         if (GameState.now - lastTick > 1000L) {
            seconds--;
            lastTick += 1000L;
         }
      }
   }

   /**
    * Values of zero or below are shown as 0, so a count that went past zero never draws negative.
    */
   public final void drawSeconds(DrawContext gc, Fonts font, int x, int y) {
      int value = 0;
      if (seconds > 0) {
         value = seconds;
      }
      font.drawString(gc, formatTime(value), x, y, 2);
   }

   /**
    * From 3600 seconds up, this draws the text in two pieces so the colon can blink without
    * shifting the digits. Here secs holds the minutes within the hour. Example: 7384 gives minutes
    * 123, hours 2 and secs 3, drawn as "02", ":" and "03".
    */
   public final void drawClock(DrawContext gc, Fonts font, int x, int y) {
      if (seconds >= 3600) {
         String secsText = "";
         int minutes;
         int hours = (minutes = seconds / 60) / 60;
         int secs = minutes % 60;
         String hoursText;
         if (hours < 10) {
            hoursText = "0".concat(String.valueOf(hours));
         } else {
            hoursText = String.valueOf(hours);
         }
         font.drawString(gc, hoursText, x, y, 0);
         // minutes is reused for the pixel width of the hours text. The colon goes 1 pixel after
         // it and the second number 4 pixels after it.
         minutes = font.stringWidth(hoursText);
         // blinking separator
         if (GameState.frameCounter % 25 < 20) {
            font.drawString(gc, ":", x + minutes + 1, y, 0);
         }
         if (secs < 10) {
            secsText = new StringBuffer().append(secsText).append("0").append(secs).toString();
         } else {
            secsText = new StringBuffer().append(secsText).append(secs).toString();
         }
         font.drawString(gc, secsText, x + minutes + 4, y, 0);
      } else {
         font.drawString(gc, formatTime(seconds), x, y, 0);
      }
   }

   /**
    * Below an hour this gives zero-padded minutes:seconds. Example: 125 gives "02:05", while 600
    * and above leave minutes unpadded. From an hour up it gives unpadded hours and then padded
    * minutes. Example: 3725 becomes 62 minutes, so "1:02". A blank replaces the colon on 5 of
    * every 25 frames.
    */
   public static String formatTime(int seconds) {
      String text = "";
      // an hour or more is shown as hours:minutes, otherwise as minutes:seconds
      if (seconds >= 3600) {
         seconds /= 60;
         text = new StringBuffer().append(text).append(seconds / 60).toString();
         if (GameState.frameCounter % 25 < 20) {
            text = new StringBuffer().append(text).append(":").toString();
         } else {
            text = new StringBuffer().append(text).append(" ").toString();
         }
         if (seconds % 60 < 10) {
            text = new StringBuffer().append(text).append("0").append(seconds % 60).toString();
         } else {
            text = new StringBuffer().append(text).append(seconds % 60).toString();
         }
      } else {
         if (seconds < 60) {
            text = new StringBuffer().append(text).append("00").toString();
         } else if (seconds < 600) {
            text = new StringBuffer().append(text).append("0").append(seconds / 60).toString();
         } else {
            text = new StringBuffer().append(text).append(seconds / 60).toString();
         }
         if (seconds % 60 < 10) {
            text = new StringBuffer().append(text).append(":0").append(seconds % 60).toString();
         } else {
            text = new StringBuffer().append(text).append(":").append(seconds % 60).toString();
         }
      }
      return text;
   }
}
