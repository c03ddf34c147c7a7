/*
 * Counts seconds down against the shared clock GameState.nowMillis and draws what is left.
 * setRemaining starts the count and stamps the clock, tick must then be called repeatedly to
 * subtract elapsed seconds, and the draw methods render the value, showing 0 rather than a
 * negative count.
 */
package game9;

public final class CountdownTimer {
    public int remaining;
    /**
     * Clock reading at the last counted second; tick moves it by whole seconds only, so partial
     * seconds carry over.
     */
    private long lastTick;
    public String label;
    public byte type;
    public int width;
    public int height;

    public CountdownTimer() {
        this.remaining = 0;
        this.lastTick = 0;
        this.label = "";
        this.type = (byte) 0;
        this.width = 0;
        this.height = 0;
    }

    public final void setRemaining(int seconds) {
        this.remaining = seconds;
        this.lastTick = GameState.nowMillis;
    }

    public final void tick() {
        if (this.remaining > 0) {
            // After a gap over 2 s all whole seconds are taken at once: a 3500 ms gap subtracts 3
            // and moves lastTick by 3000, leaving 500 ms. Gaps over 1 s up to 2 s fall to the
            // single step below. Catch-up can push remaining below zero.
            if (GameState.nowMillis - this.lastTick > 2000) {
                short elapsed = (short) ((int) ((GameState.nowMillis - this.lastTick) / 1000));
                this.remaining -= elapsed;
                this.lastTick += (long) (elapsed * 1000);
            }
            if (GameState.nowMillis - this.lastTick > 1000) {
                this.remaining--;
                this.lastTick += 1000;
            }
        }
    }

    public final void drawTime(ScreenGraphics g, Fonts font, int x, int y) {
        int displayed = 0;
        if (this.remaining > 0) {
            displayed = this.remaining;
        }
        font.drawString(g, formatSeconds(displayed), x, y, 2);
    }

    public final void drawFormatted(ScreenGraphics g, Fonts font, int x, int y) {
        // From one hour up, draws two-digit hours and minutes with the colon 1 px after the hours
        // and minutes 4 px after: 3725 s gives 01:02.
        if (this.remaining >= 3600) {
            String minutesLabel = "";
            int totalMinutes = this.remaining / 60;
            int hours = totalMinutes / 60;
            int minutes = totalMinutes % 60;
            String hourLabel = hours < 10 ? "0".concat(String.valueOf(hours)) : String.valueOf(hours);
            font.drawString(g, hourLabel, x, y, 0);
            int width = font.stringWidth(hourLabel);
            // blinking separator
            if (GameState.frameCount % 25 < 20) {
                font.drawString(g, ":", (x + width) + 1, y, 0);
            }
            minutesLabel = minutes < 10 ? new StringBuffer().append(minutesLabel).append("0").append(minutes).toString() : new StringBuffer().append(minutesLabel).append(minutes).toString();
            font.drawString(g, minutesLabel, (x + width) + 4, y, 0);
            return;
        }
        font.drawString(g, formatSeconds(this.remaining > 0 ? this.remaining : 0), x, y, 0);
    }

    /**
     * From 3600 s up, gives unpadded hours and two-digit minutes, the colon shown 20 of every 25
     * frames and a space otherwise so the width holds: 7384 gives 2:03. Below that, two-digit
     * minutes and seconds: 45 gives 00:45, 605 gives 10:05.
     */
    public static String formatSeconds(int seconds) {
        String result = "";
        if (seconds >= 3600) {
            // shown as hours:minutes
            result = new StringBuffer().append(result).append((seconds / 60) / 60).toString();
            if (GameState.frameCount % 25 < 20) {
                result = new StringBuffer().append(result).append(":").toString();
            } else {
                result = new StringBuffer().append(result).append(" ").toString();
            }
            if ((seconds / 60) % 60 < 10) {
                result = new StringBuffer().append(result).append("0").append((seconds / 60) % 60).toString();
            } else {
                result = new StringBuffer().append(result).append((seconds / 60) % 60).toString();
            }
        } else {
            if (seconds < 60) {
                result = new StringBuffer().append(result).append("00").toString();
            } else if (seconds < 600) {
                result = new StringBuffer().append(result).append("0").append(seconds / 60).toString();
            } else {
                result = new StringBuffer().append(result).append(seconds / 60).toString();
            }
            if (seconds % 60 < 10) {
                result = new StringBuffer().append(result).append(":0").append(seconds % 60).toString();
            } else {
                result = new StringBuffer().append(result).append(":").append(seconds % 60).toString();
            }
        }
        return result;
    }
}
