package game.ui;

/** Random pixel-offset jitter for a screen position. */
public final class Jitter {
    private boolean active = false;
    public int offset;
    private int speed;

    /** Starts a jitter at random or lets the running one play out; called once per frame. */
    public final void update() {
        // At offset 0 there is a 1 in 50 chance per frame to start with a negative speed. The
        // offset dips, climbs back as speed grows by 1 each frame, and resets to 0 once positive.
        if (this.offset == 0) {
            if (MathUtil.randomInt(50) == 0) {
                this.speed = -MathUtil.randomSpan(2, 4);
                this.active = true;
            }
        } else if (this.offset > 0) {
            this.active = false; this.offset = 0; this.speed = 0;
        }
        if (this.active || this.offset != 0) this.offset += this.speed;
        this.speed++;
    }
}
