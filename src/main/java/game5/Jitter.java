/*
 * Makes an occasional upward flick. At rest, when random(50) returns 0, velocity starts at
 * -randomRange(2, 4) and grows by 1 each update until offset turns positive, then everything snaps
 * back to 0.
 */
package game5;

public final class Jitter {
    public int offset;

    private int velocity;
    private boolean active = false;

    public final void update() {
        if (this.offset == 0) {
            if (MathUtil.random(50) == 0) {
                this.velocity = -MathUtil.randomRange(2, 4);
                this.active = true;
            }
        } else if (this.offset > 0) {
            this.active = false;
            this.velocity = 0;
            this.offset = 0;
        }
        if (this.active || this.offset != 0) {
            this.offset += this.velocity;
        }
        this.velocity++;
    }
}
