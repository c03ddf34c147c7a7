/*
 * Draws a cooldown overlay for one keyed slot: while time remains, a wave frame chosen by how much
 * of duration is left plus a countdown text; just after it runs out, a brief light rounded fill.
 * Instances are cached in GameData.keyedMap under the decimal string of an int key, so every
 * lookup for that key shares one object whose public remaining and duration fields callers set.
 */
package game6;

public final class CooldownIndicator {

    public byte kind;
    public long startTime;
    public int remaining = 0;
    public int duration;

    public final void draw(Graphics2 g, int startX, int startY, int frameHeight) {
        Sprite sprite = Draw.largeCooldownSprite;
        // frameHeight is capped at 32, and at 24 or less the small sprite replaces the large one.
        if (frameHeight > 32) {
            frameHeight = 32;
        }
        if (frameHeight <= 24) {
            sprite = Draw.smallCooldownSprite;
        }
        if (duration > 0) {
            Sprite s = sprite;
            if (remaining > 0) {
                // Each fifth of duration moves one frame: duration 5000 and remaining 3000 give 4
                // - 3000 / 1000 = 1; remaining above duration gives a negative index, which the
                // range check skips.
                int waveIndex = 4 - remaining / (duration / 5);
                if (waveIndex >= 0 && waveIndex <= 5) {
                    // The source square of side frameHeight is inset by half the difference from
                    // frameWidth on both axes, then moved down waveIndex whole frames of the
                    // sheet.
                    int frameY = s.frameWidth / 2 - frameHeight / 2 + waveIndex * s.frameHeight;
                    g.drawRegion(s.image, s.frameWidth / 2 - frameHeight / 2, frameY, frameHeight, frameHeight, 0, startX, startY, 0);
                }
                int numY;
                String countdownText;
                // Whole thousands are shown as an integer (2500 shows "2"); below one thousand the
                // tenths digit is shown instead (750 gives 750 / 100 = 7, "0.7").
                if ((numY = remaining / 1000) == 0) {
                    numY = remaining % 1000;
                    countdownText = new StringBuffer().append("0.").append(numY / 100).toString();
                } else {
                    countdownText = String.valueOf(numY);
                }
                Font.numberFont.drawText(g, countdownText, startX + frameHeight / 2, startY + frameHeight / 2 - 5, 2);
            } else if (remaining > -150) {
                g.setColor(-1118516);
                g.fillRoundRect(startX + 1, startY + 1, frameHeight - 2, frameHeight - 2);
            }
        }
    }

    public final boolean isFinished() {
        return remaining <= 0;
    }

    /**
     * A new indicator starts with remaining -150 and duration 0, so it counts as finished and draw
     * shows nothing.
     */
    public static CooldownIndicator getOrCreate(int i) {
        CooldownIndicator cooldownIndicator;
        if ((cooldownIndicator = (CooldownIndicator) GameData.keyedMap.get(String.valueOf(i))) == null) {
            cooldownIndicator = new CooldownIndicator();
            cooldownIndicator.remaining = -150;
            cooldownIndicator.duration = 0;
            cooldownIndicator.startTime = GameState2.nowMillis;
            GameData.keyedMap.put(String.valueOf(i), cooldownIndicator);
        }
        return cooldownIndicator;
    }
}
