/*
 * Counts a value of whole seconds down against the shared clock GameState2.nowMillis and renders
 * it as text. setRemaining stamps the clock alongside the new value, and tick, called repeatedly,
 * turns elapsed milliseconds into decrements while carrying the sub-second remainder forward. The
 * drawing methods read the same count, switching from minutes:seconds to hours:minutes at one
 * hour, with a separator that blinks on GameState2.frame.
 */
package game.ui2;

public final class CountdownTimer {
    public int remaining;
    /**
     * Clock reading at which the last counted second ended; ticks advance it in 1000 ms steps
     * rather than resetting it to now, so fractions are not lost.
     */
    private long lastTickTime;
    public String label;
    public byte kind;
    public int count;
    public int width;

    public CountdownTimer() {
        this.remaining = 0;
        this.lastTickTime = 0L;
        this.label = "";
        this.kind = 0;
        this.count = 0;
        this.width = 0;
    }

    public final void setRemaining(final int remaining) {
        this.remaining = remaining;
        this.lastTickTime = GameState2.nowMillis;
    }

    public final void tick() {
        if (this.remaining > 0) {
            // Long gaps are caught up at once: 3500 ms elapsed gives n = 3, remaining drops by 3
            // and the stamp moves 3000 ms, leaving 500 ms for later calls.
            if (GameState2.nowMillis - this.lastTickTime > 2000L) {
                final short n = (short) ((GameState2.nowMillis - this.lastTickTime) / 1000L);
                this.remaining -= n;
                this.lastTickTime += n * 1000;
            }
            // Gaps between 1000 and 2000 ms count one second; exactly 1000 ms waits for a later
            // call because the test is strict.
            if (GameState2.nowMillis - this.lastTickTime > 1000L) {
                --this.remaining;
                this.lastTickTime += 1000L;
            }
        }
    }

    public final void drawRemaining(final GraphicsContext graphicsContext, final Fonts fonts, final int n, final int n2) {
        int visible = 0;
        if (this.remaining > 0) {
            visible = this.remaining;
        }
        fonts.draw(graphicsContext, formatTime(visible), n, n2, 2);
    }

    public final void drawClock(final GraphicsContext graphicsContext, final Fonts fonts, final int n, final int n2) {
        // From an hour up, hours and minutes are drawn as separate strings so the blinking colon
        // never moves the minutes, which sit 4 px past the hours; 7384 s gives "02" and "03".
        if (this.remaining >= 3600) {
            String string = "";
            final int n3 = this.remaining / 60 / 60;
            final int n4 = this.remaining / 60 % 60;
            String string2;
            if (n3 < 10) {
                string2 = "0" + String.valueOf(n3);
            } else {
                string2 = String.valueOf(n3);
            }
            fonts.draw(graphicsContext, string2, n, n2, 0);
            final int stringWidth = fonts.stringWidth(string2);
            // The colon shows on 20 of every 25 frames.
            if (GameState2.frame % 25 < 20) {
                fonts.draw(graphicsContext, ":", n + stringWidth + 1, n2, 0);
            }
            if (n4 < 10) {
                string = string + "0" + n4;
            } else {
                string += n4;
            }
            fonts.draw(graphicsContext, string, n + stringWidth + 4, n2, 0);
        } else {
            fonts.draw(graphicsContext, formatTime(this.remaining), n, n2, 0);
        }
    }

    /**
     * Under an hour gives zero-padded mm:ss, e.g. 75 -> "01:15" and 30 -> "00:30"; from an hour,
     * unpadded hours and padded minutes, e.g. 3725 -> "1:02", with a space in place of the colon
     * on 5 of every 25 frames.
     */
    public static String formatTime(int n) {
        String string = "";
        if (n >= 3600) {
            n /= 60;
            string += n / 60;
            if (GameState2.frame % 25 < 20) {
                string += ":";
            } else {
                string += " ";
            }
            if (n % 60 < 10) {
                string += "0" + n % 60;
            } else {
                string += n % 60;
            }
        } else {
            if (n < 60) {
                string += "00";
            } else if (n < 600) {
                string = string + "0" + n / 60;
            } else {
                string += n / 60;
            }
            if (n % 60 < 10) {
                string = string + ":0" + n % 60;
            } else {
                string = string + ":" + n % 60;
            }
        }
        return string;
    }
}
