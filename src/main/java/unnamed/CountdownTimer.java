/*
 * Counts a whole-second countdown down against GameState2.nowMillis and turns it into text.
 * setRemaining stamps the start time, and each tick call converts the elapsed time into subtracted
 * seconds. draw, drawFormatted and formatTime render the count as mm:ss, or in an hours form whose
 * colon blinks on GameState2.frameCounter.
 */
package unnamed;

/**
 * Countdown in whole seconds, ticked down against the game clock.
 */
public final class CountdownTimer {

    /**
     * Remaining time in seconds.
     */
    public int remaining = 0;

    /**
     * Millisecond time up to which whole seconds have already been subtracted; tick advances it in
     * steps of 1000 so leftover fractions carry over to the next call.
     */
    private long lastTickTime = 0;

    public String label = "";

    public byte mode = 0;

    public int priority = 0;

    public int slot = 0;

    public final void setRemaining(int seconds) {
        this.remaining = seconds;
        // Restamping here makes the new count start from now rather than from an older tick.
        this.lastTickTime = GameState2.nowMillis;
    }

    public final void tick() {
        short skipped;
        if (this.remaining > 0) {
            // Catches up after a gap of more than two seconds: an elapsed 3500 ms gives skipped 3,
            // remaining drops by 3 and the stamp moves on 3000 ms, leaving 500 ms pending.
            if (GameState2.nowMillis - this.lastTickTime > 2000) {
                skipped = (short) ((GameState2.nowMillis - this.lastTickTime) / 1000);
                this.remaining -= skipped;
                this.lastTickTime += skipped * 1000;
            }
            // On the normal path strictly more than a second must pass, so exactly 1000 ms does
            // not tick yet.
            if (GameState2.nowMillis - this.lastTickTime > 1000) {
                --this.remaining;
                this.lastTickTime += 1000;
            }
        }
    }

    public final void draw(Graphics2 painter, Font font, int posX, int posY) {
        int secondsRemaining = 0;
        // A catch-up can push remaining below zero; such values are drawn as 00:00.
        if (this.remaining > 0) {
            secondsRemaining = this.remaining;
        }
        font.drawText(painter, CountdownTimer.formatTime(secondsRemaining), posX, posY, 2);
    }

    public final void drawFormatted(Graphics2 painter, Font font, int posX, int posY) {
        // From 3600 up this draws remaining/3600 as two digits, a colon on 20 of every 25 frames,
        // then (remaining/60)%60 as two digits, so 3725 draws "01" and "02".
        if (this.remaining >= 3600) {
            int hours = remaining / 60;
            int minutes = remaining / 60 / 60;
            int seconds = hours % 60;
            String text = "";
            if (minutes < 10) {
                text = "0" + minutes;
            } else {
                text = minutes + "";
            }
            font.drawText(painter, text, posX, posY, 0);
            int separatorX = posX + font.stringWidth(text);
            if (GameState2.frameCounter % 25 < 20) {
                font.drawText(painter, ":", separatorX + 1, posY, 0);
            }
            separatorX += 4;
            if (seconds < 10) {
                text = "0" + seconds;
            } else {
                text = "" + seconds;
            }

            font.drawText(painter, text, separatorX, posY, 0);
            return;
        }
        font.drawText(painter, CountdownTimer.formatTime(this.remaining), posX, posY, 0);
    }

    public static String formatTime(int seconds) {
        String text = "";
        // 3725 seconds becomes 62 minutes, which gives "1", then ":" or a blinking " ", then "02".
        if (seconds >= 3600) {
            seconds /= 60;
            text = "" + (seconds / 60);
            if (GameState2.frameCounter % 25 < 20) {
                text += ":";
            } else {
                text += " ";
            }
            if (seconds % 60 < 10) {
                text += "0" + seconds % 60;
            } else {
                text += seconds % 60;
            }
        }
        else {
            // Below an hour the output is minutes padded to two digits, then seconds, so 5 gives
            // "00:05", 65 gives "01:05" and 605 gives "10:05".
            if (seconds < 60) {
                text = "00";
            } else if (seconds < 600) {
                text = "0" + seconds / 60;
            } else {
                text = "" + seconds / 60;
            }
            if (seconds % 60 < 10) {
                text += ":0" + seconds % 60;
            } else {
                text += ":" + seconds % 60;
            }
        }
        return text;
    }

}
