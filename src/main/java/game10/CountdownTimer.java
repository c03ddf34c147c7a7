/*
 * Counts down whole seconds against the shared clock GameState2.nowMillis and renders the
 * remainder as text. setSeconds starts the count, tick must be called repeatedly to use up elapsed
 * time, and draw or drawClock format the remaining value. For times of an hour or more the
 * separator blinks by reading GameState2.frameCounter.
 */
package game10;

public final class CountdownTimer {

  /**
   * Returns minutes and seconds, or hours and minutes from 3600 upward; e.g. 3725 becomes 62
   * minutes and then "1:02", with the colon replaced by a space on 5 of every 25 frames. Below
   * 3600 the minutes are padded to two digits, e.g. 125 gives "02:05".
   */
  public static String formatTime(int i)
  {
    String s = "";
    if(i >= 3600)
    {
      i /= 60;
      s = (new StringBuffer()).append(s).append(i / 60).toString();
      if(GameState2.frameCounter % 25 < 20)
      {
        s = (new StringBuffer()).append(s).append(":").toString();
      } else
      {
        s = (new StringBuffer()).append(s).append(" ").toString();
      }
      if(i % 60 < 10)
      {
        s = (new StringBuffer()).append(s).append("0").append(i % 60).toString();
      } else
      {
        s = (new StringBuffer()).append(s).append(i % 60).toString();
      }
    } else
    {
      if(i < 60)
      {
        s = (new StringBuffer()).append(s).append("00").toString();
      } else
      if(i < 600)
      {
        s = (new StringBuffer()).append(s).append("0").append(i / 60).toString();
      } else
      {
        s = (new StringBuffer()).append(s).append(i / 60).toString();
      }
      if(i % 60 < 10)
      {
        s = (new StringBuffer()).append(s).append(":0").append(i % 60).toString();
      } else
      {
        s = (new StringBuffer()).append(s).append(":").append(i % 60).toString();
      }
    }
    return s;
  }

  public CountdownTimer()
  {
    seconds = 0;
    lastTickTime = 0L;
    text = "";
    kind = 0;
    multiplier = 0;
    priority = 0;
  }

  public final void setSeconds(int i)
  {
    seconds = i;
    // Resetting the reference time here keeps time that passed before the call from being deducted
    // by tick.
    lastTickTime = GameState2.nowMillis;
  }

  public final void tick()
  {
    if(seconds > 0)
    {
      // Long gaps are used up in whole seconds at once; e.g. 3500 ms takes off 3 seconds and
      // leaves 500 ms carried in lastTickTime, so no time is lost or counted twice.
      if(GameState2.nowMillis - lastTickTime > 2000L)
      {
        short elapsed = (short)(int)((GameState2.nowMillis - lastTickTime) / 1000L);
        seconds -= elapsed;
        lastTickTime += (long)(elapsed * 1000);
      }
      if(GameState2.nowMillis - lastTickTime > 1000L)
      {
        seconds--;
        lastTickTime += 1000L;
      }
    }
  }

  public final void draw(ScreenGraphics gfx, Fonts font, int k, int l)
  {
    int i = 0;
    // A long gap in tick can push seconds below zero, so negative values are shown as zero.
    if(seconds > 0)
    {
      i = seconds;
    }
    font.drawText(gfx, formatTime(i), k, l, 2);
  }

  public final void drawClock(ScreenGraphics gfx, Fonts font, int k, int l)
  {
    // From an hour up, hours are zero-padded to two digits and the minutes are drawn at a fixed
    // gap after them, so the layout stays put while the colon blinks.
    if(seconds >= 3600)
    {
      String minuteText = "";
      int totalMinutes = seconds / 60;
      int textWidth;
      int hours = totalMinutes / 60;
      int minutes = totalMinutes % 60;
      String s;
      if(hours < 10)
      {
        s = ("0").concat(String.valueOf(hours));
      } else
      {
        s = String.valueOf(hours);
      }
      font.drawText(gfx, s, k, l, 0);
      textWidth = font.stringWidth(s);
      // blinking separator
      if(GameState2.frameCounter % 25 < 20)
      {
        font.drawText(gfx, ":", k + textWidth + 1, l, 0);
      }
      if(minutes < 10)
      {
        minuteText = (new StringBuffer()).append(minuteText).append("0").append(minutes).toString();
      } else
      {
        minuteText = (new StringBuffer()).append(minuteText).append(minutes).toString();
      }
      font.drawText(gfx, minuteText, k + textWidth + 4, l, 0);
    } else
    {
      font.drawText(gfx, formatTime(seconds > 0 ? seconds : 0), k, l, 0);
    }
  }

  public int seconds;
  private long lastTickTime;
  public String text;
  public byte kind;
  public int multiplier;
  public int priority;
}
