/*
 * Keeps one countdown per effect id in Hero.effects and draws it as an icon frame with a seconds
 * label. obtain creates a missing entry with remaining at -150 and duration 0, and that state
 * draws nothing until a caller sets duration and remaining. drawCountdown reads those fields each
 * frame and isExpired tests remaining alone.
 */
package game5;

public final class CountdownIndicator {
    public byte type;
    public int remaining;
    public int duration;
    public long startTime;

    public CountdownIndicator() {
        remaining = 0;
    }

    public final void drawCountdown(final Painter painter, final int n, final int n2, int n3) {
        final SpriteSheet sprite = UiPainter.spriteNh;
        if (n3 > 32) {
            n3 = 32;
        }
        final SpriteSheet spriteSheet = (n3 <= 24) ? UiPainter.spriteNi : sprite;
        if (duration > 0) {
            if (remaining > 0) {
                final int n4;
                // Picks an icon frame from the fifth of duration used so far, e.g. duration 5000
                // and remaining 4500 gives 4 - 4 = 0, while remaining 500 gives 4; only frames 0
                // to 5 are drawn.
                if ((n4 = 4 - remaining / (duration / 5)) >= 0 && n4 <= 5) {
                    painter.drawRegion(spriteSheet.image, spriteSheet.width / 2 - n3 / 2, spriteSheet.width / 2 - n3 / 2 + n4 * spriteSheet.height, n3, n3, 0, n, n2, 0);
                }
                final int n5 = remaining / 1000;
                // Under one second the label shows tenths, e.g. remaining 750 gives "0.7";
                // otherwise it shows whole seconds, e.g. 3200 gives "3".
                if (n5 == 0) {
                    Fonts.fontCount.drawText(painter, new StringBuffer().append("0.").append(remaining % 1000 / 100).toString(), n + n3 / 2, n2 + n3 / 2 - 5, 2);
                } else {
                    Fonts.fontCount.drawText(painter, new StringBuffer().append(n5).toString(), n + n3 / 2, n2 + n3 / 2 - 5, 2);
                }
            } else if (remaining > -150) {
                painter.setColor(-1118516);
                painter.fillRoundRect(n + 1, n2 + 1, n3 - 2, n3 - 2);
            }
        }
    }

    public final boolean isExpired() {
        return remaining <= 0;
    }

    public static CountdownIndicator obtain(final int n) {
        CountdownIndicator countdownIndicator;
        if ((countdownIndicator = (CountdownIndicator) Hero.effects.get(String.valueOf(n))) == null) {
            countdownIndicator = new CountdownIndicator();
            countdownIndicator.remaining = -150;
            countdownIndicator.duration = 0;
            countdownIndicator.startTime = GameState.currentTimeMs;
            Hero.effects.put(String.valueOf(n), countdownIndicator);
        }
        return countdownIndicator;
    }
}
