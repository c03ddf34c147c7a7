/*
 * Tracks a countdown stored under an integer key in GameData.overlays. It draws the countdown as a
 * sprite frame with the remaining seconds on top, then briefly shows a rounded square once the
 * time runs out.
 */
package game8;

public final class Overlay {
    public byte kind;
    public long createdAt;
    public int timeLeft;
    public int totalTime;

    public Overlay() {
        timeLeft = 0;
    }

    public final void draw(Graphics2 graphics, int x, int y, int size) {
        Sprite sheet = Draw.effectSprites;

        // Sizes over 32 are capped, and a size of 24 or less uses Draw.timerSprites instead.
        if (size > 32) {
            size = 32;
        }

        if (size <= 24) {
            sheet = Draw.timerSprites;
        }

        if (totalTime > 0) {
            int frame;

            if (timeLeft > 0) {
                // The frame steps up as time runs down: totalTime 5000 and timeLeft 3200 give 4 -
                // 3200 / 1000 = frame 1.
                if ((frame = 4 - timeLeft / (totalTime / 5)) >= 0 && frame <= 5) {
                    graphics.drawRegion(sheet.image, sheet.frameWidth / 2 - size / 2, sheet.frameWidth / 2 - size / 2 + frame * sheet.frameHeight, size, size, 0, x, y, 0);
                }

                int seconds;
                String text;

                // Under one second the text shows tenths: 450 gives "0.4".
                if ((seconds = timeLeft / 1000) == 0) {
                    text = new StringBuffer().append("0.").append(timeLeft % 1000 / 100).toString();
                } else {
                    text = String.valueOf(seconds);
                }

                Font.timerFont.drawString(graphics, text, x + size / 2, y + size / 2 - 5, 2);
            } else if (timeLeft > -150) {
                graphics.setColor(-1118516);
                graphics.fillRoundRect(x + 1, y + 1, size - 2, size - 2);
            }
        }
    }

    public final boolean isExpired() {
        return timeLeft <= 0;
    }

    public static Overlay getOrCreate(int key) {
        Overlay overlay;

        if ((overlay = (Overlay) GameData.overlays.get(String.valueOf(key))) == null) {
            (overlay = new Overlay()).timeLeft = -150;
            overlay.totalTime = 0;
            overlay.createdAt = GameState2.currentTime;
            GameData.overlays.put(String.valueOf(key), overlay);
        }

        return overlay;
    }
}
