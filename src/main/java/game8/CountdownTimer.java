/*
 * Counts down whole seconds against the shared GameState.nowMillis clock. setSeconds restarts the
 * count and stamps the current time. Each tick call takes off the seconds that have passed since
 * that stamp. The two draw methods and the static formatTime turn the count into MM:SS text, or
 * H:MM text from one hour up, with a colon that blinks on GameState.tick.
 */
package game8;

public final class CountdownTimer {
   public int seconds = 0;
   /**
    * Time of the last second that was counted. It moves forward in whole seconds and is not reset
    * to the current time, so the leftover milliseconds carry over to the next tick.
    */
   private long lastTickMillis = 0L;
   public String text = "";
   public byte kind = 0;
   public int offsetX = 0;
   public int offsetY = 0;


   public final void setSeconds(int seconds) {
      this.seconds = seconds;
      this.lastTickMillis = GameState.nowMillis;
   }

   public final void tick() {
      if(this.seconds > 0) {
         // catch up on several seconds at once after a long pause
         if(GameState.nowMillis - this.lastTickMillis > 2000L) {
            // Example: a gap of 3500 ms gives elapsed 3, so seconds drops by 3 and the stamp moves
            // 3000 ms, leaving 500 ms pending. This can push seconds below zero, which drawSeconds
            // shows as 0.
            short elapsed = (short)((int)((GameState.nowMillis - this.lastTickMillis) / 1000L));
            this.seconds -= elapsed;
            this.lastTickMillis += (long)(elapsed * 1000);
         }

         // The test is strictly greater than 1000 ms, so a second counts only after more than a
         // full second has passed.
         if(GameState.nowMillis - this.lastTickMillis > 1000L) {
            --this.seconds;
            this.lastTickMillis += 1000L;
         }

      }
   }

   public final void drawSeconds(Painter painter, Fonts font, int x, int y) {
      int secs = 0;
      if(this.seconds > 0) {
         secs = this.seconds;
      }

      font.drawString(painter, formatTime(secs), x, y, 2);
   }

   public final void drawClock(Painter painter, Fonts font, int x, int y) {
      if(this.seconds >= 3600) {
         String m0 = "";
         int totalMin = this.seconds / 60;
         int hours = totalMin / 60;
         int mins = totalMin % 60;

         // The hours are zero-padded to two digits here; formatTime does not pad them.
         String h0 = hours < 10?"0" + hours:"" + hours;

         font.drawString(painter, h0, x, y, 0);
         int hw = font.stringWidth(h0);
         // The colon shows for 20 out of every 25 ticks, which makes it blink.
         if(GameState.tick % 25 < 20) {
            font.drawString(painter, ":", x + hw + 1, y, 0);
         }

         if(mins < 10) {
            m0 = m0 + "0" + mins;
         } else {
            m0 = m0 + mins;
         }

         // The minutes sit 4 px right of the hours whether or not the colon is drawn, so the
         // digits never shift while it blinks.
         font.drawString(painter, m0, x + hw + 4, y, 0);
      } else {
         font.drawString(painter, formatTime(this.seconds), x, y, 0);
      }

   }

   /**
    * Below 3600 the result is MM:SS, for example 754 gives "12:34" and 75 gives "01:15". From 3600
    * up it is H:MM with a blinking separator, for example 3720 gives "1:02" or "1 02".
    */
   public static String formatTime(int totalSeconds) {
      String result = "";
      if(totalSeconds >= 3600) {
         totalSeconds /= 60;
         result = result + totalSeconds / 60 + "";
         if(GameState.tick % 25 < 20) {
            result = result + ":";
         } else {
            result = result + " ";
         }

         if(totalSeconds % 60 < 10) {
            result = result + "0" + totalSeconds % 60 + "";
         } else {
            result = result + totalSeconds % 60 + "";
         }
      } else {
         if(totalSeconds < 60) {
            result = result + "00";
         } else if(totalSeconds < 600) {
            result = result + "0" + totalSeconds / 60 + "";
         } else {
            result = result + totalSeconds / 60 + "";
         }

         if(totalSeconds % 60 < 10) {
            result = result + ":0" + totalSeconds % 60;
         } else {
            result = result + ":" + totalSeconds % 60;
         }
      }

      return result;
   }
}
