/*
 * Holds an offset that rests at 0. When RandomUtil.nextInt(50) returns 0 it kicks negative with a
 * velocity of -2 to -4, and velocity then rises by 1 per update until the offset goes above 0 and
 * snaps back to rest.
 */
package game8;

/**
 * Offset that now and then kicks upward and falls back to rest.
 */
public final class Wobble {
    public int offset;
    private int velocity;
    private boolean wobbling = false;

    public final void update() {
        if (this.offset == 0) {
            if (RandomUtil.nextInt(50) == 0) {
                this.velocity = -RandomUtil.randomBetween(2, 4);
                this.wobbling = true;
            }
        } else if (this.offset > 0) {
            this.wobbling = false;
            this.velocity = 0;
            this.offset = 0;
        }
        if (this.wobbling || this.offset != 0) {
            this.offset += this.velocity;
        }
        ++this.velocity;
    }

}
