/*
 * Counts a number of seconds down against the shared GameState.nowMillis clock and draws them as
 * text. setRemaining must run first so that lastTick starts at the current time. tick is then
 * called repeatedly and takes off whole elapsed seconds. The draw methods render remaining through
 * formatTime or, from one hour up, as padded hours and minutes with a colon that blinks on
 * GameState.frameCounter.
 */
package game6;

public final class CountdownTimer {

    public int remaining;
    /**
     * Millisecond time up to which remaining has been counted; it only moves in whole seconds, so
     * fractions of a second carry over to the next tick.
     */
    private long lastTick;
    public String label;
    public byte state;
    public int count;
    public int index;

    public CountdownTimer() {
        remaining = 0;
        lastTick = 0L;
        label = "";
        state = 0;
        count = 0;
        index = 0;
    }

    public void setRemaining(int time) {
        remaining = time;
        lastTick = GameState.nowMillis;
    }

    public void tick() {
        if (remaining > 0) {
            // After a gap of more than two seconds, all whole elapsed seconds are taken at once:
            // with lastTick 0 and now 3500, delta is 3, remaining drops by 3 and lastTick becomes
            // 3000, leaving 500 ms pending. remaining can go below zero here.
            if (GameState.nowMillis - lastTick > 2000L) {
                short delta = (short) (int) ((GameState.nowMillis - lastTick) / 1000L);
                remaining -= delta;
                lastTick += delta * 1000;
            }
            // Strictly more than one second must have passed, so at exactly 1000 ms elapsed
            // nothing is counted yet.
            if (GameState.nowMillis - lastTick > 1000L) {
                remaining--;
                lastTick += 1000L;
            }
        }
    }

    public void drawRemaining(CanvasPainter g, Fonts font, int x, int y) {
        // Negative values left by tick are shown as zero.
        int remaining = 0;
        if (this.remaining > 0)
            remaining = this.remaining;
        font.drawString(g, formatTime(remaining), x, y, 2);
    }

    public void drawClock(CanvasPainter g, Fonts font, int x, int y) {
        if (remaining >= 3600) {
            int time = remaining / 60;
            int hours = time / 60;
            int minutes = time % 60;
            String hourStr = "";
            if (hours < 10)
                hourStr = (new StringBuffer()).append(hourStr).append("0").append(hours).toString();
            else
                hourStr = (new StringBuffer()).append(hourStr).append(hours).toString();
            font.drawString(g, hourStr, x, y, 0);
            int hourWidth = font.stringWidth(hourStr);
            // The colon is drawn on 20 of every 25 frames, which makes it blink.
            if (GameState.frameCounter % 25 < 20)
                font.drawString(g, ":", x + hourWidth + 1, y, 0);
            String minStr = "";
            if (minutes < 10)
                minStr = (new StringBuffer()).append(minStr).append("0").append(minutes).toString();
            else
                minStr = (new StringBuffer()).append(minStr).append(minutes).toString();
            font.drawString(g, minStr, x + hourWidth + 4, y, 0);
        } else {
            font.drawString(g, formatTime(remaining), x, y, 0);
        }
    }

    public static String formatTime(int seconds) {
        String result = "";
        // From one hour up the text is hours and two-digit minutes with no seconds: 3725 gives 62
        // minutes, so "1:02", with a space in place of the colon on blink frames. Unlike
        // drawClock, hours are not zero-padded.
        if (seconds >= 3600) {
            int minutes = seconds / 60;
            int hours = minutes / 60;
            minutes = minutes % 60;
            result = (new StringBuffer()).append(result).append(hours).toString();
            if (GameState.frameCounter % 25 < 20)
                result = (new StringBuffer()).append(result).append(":").toString();
            else
                result = (new StringBuffer()).append(result).append(" ").toString();
            if (minutes < 10)
                result = (new StringBuffer()).append(result).append("0").append(minutes).toString();
            else
                result = (new StringBuffer()).append(result).append(minutes).toString();
        } else {
            // Below an hour the text is MM:SS with both parts padded to two digits: 45 gives
            // "00:45", 75 gives "01:15" and 725 gives "12:05".
            if (seconds < 60)
                result = (new StringBuffer()).append(result).append("00").toString();
            else if (seconds < 600)
                result = (new StringBuffer()).append(result).append("0").append(seconds / 60).toString();
            else
                result = (new StringBuffer()).append(result).append(seconds / 60).toString();
            if (seconds % 60 < 10)
                result = (new StringBuffer()).append(result).append(":0").append(seconds % 60).toString();
            else
                result = (new StringBuffer()).append(result).append(":").append(seconds % 60).toString();
        }
        return result;
    }
}
