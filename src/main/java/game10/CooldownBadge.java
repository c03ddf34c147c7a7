/*
 * Draws a square cooldown indicator whose sprite frame steps forward as the remaining time falls,
 * with a seconds countdown over it, and a brief filled box once time runs out. Badges are created
 * on demand per numeric key in Hero.timerTable and reused after that.
 */
package game10;

public final class CooldownBadge {
    public byte kind;
    public long timestamp;
    public int remaining;
    public int duration;
    
    
    public CooldownBadge() {
        this.remaining = 0;
    }
    
    /**
     * n is the badge size in pixels, capped at 32, and sizes up to 24 use sprite17. The frame
     * index is 4 - remaining/(duration/5): with duration 5000 and remaining 3500 it is 4 -
     * 3500/1000 = 1. Only indices 0 to 5 are drawn, each one frameHeight lower in the sheet.
     */
    public final void draw(final ScreenGraphics g, int x, int y, int n) {
        AnimatedSprite animatedSprite = Hud.sprite16;
        if (n > 32) {
            n = 32;
        }
        if (n <= 24) {
            animatedSprite = Hud.sprite17;
        }
        if (this.duration > 0) {
            if (this.remaining > 0) {
                final int n2 = 4 - this.remaining / (this.duration / 5);
                if (n2 >= 0 && n2 <= 5) {
                    g.drawRegion(animatedSprite.image, animatedSprite.frameWidth / 2 - n / 2, animatedSprite.frameWidth / 2 - n / 2 + n2 * animatedSprite.frameHeight, n, n, 0, x, y, 0);
                }
                final int n3 = this.remaining / 1000;
                String s;
                // Under one second a single tenth digit is shown, so remaining 450 gives "0.4".
                // Otherwise whole seconds are shown.
                if (n3 == 0) {
                    s = new StringBuffer().append("0.").append(this.remaining % 1000 / 100).toString();
                }
                else {
                    s = String.valueOf(n3);
                }
                final String s2 = s;
                Fonts.small.draw(g, s2, x + n / 2, y + n / 2 - 5, 2);
            }
            else if (this.remaining > -150) {
                g.setColor(-1118516);
                g.fillRoundRect(x + 1, y + 1, n - 2, n - 2);
            }
        }
    }
    
    public final boolean isFinished() {
        return this.remaining <= 0;
    }
    
    /**
     * Lookup uses the decimal string of n. A new badge starts at remaining -150 with duration 0,
     * so draw() skips it and isFinished() is already true.
     */
    public static CooldownBadge forKey(final int n) {
        CooldownBadge cooldownBadge;
        if ((cooldownBadge = (CooldownBadge) Hero.timerTable.get(String.valueOf(n))) == null) {
            cooldownBadge = new CooldownBadge();
            cooldownBadge.remaining = -150;
            cooldownBadge.duration = 0;
            cooldownBadge.timestamp = GameState2.currentTime;
            Hero.timerTable.put(String.valueOf(n), cooldownBadge);
        }
        return cooldownBadge;
    }
}
