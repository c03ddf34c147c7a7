/*
 * A vertical jolt offset that starts at random and eases back to rest.
 */
package game9;

public final class Shaker {
    public int offset;
    private int velocity;
    private boolean active = false;
    /**
     * At rest there is a 1-in-50 kick upward. For example, velocity -3 gives offsets -3, -5, -6,
     * -6, -5, -3, 0. Any positive overshoot is snapped back to 0.
     */
    public final void step() {
        if(this.offset == 0) {
            if(MathUtil.randomInt(50) == 0) {
                this.velocity = -MathUtil.randomRange(2, 4);
                this.active = true;
            }
        } else if(this.offset > 0) {
            this.offset = 0;
            this.velocity = 0;
            this.active = false;
        }

        if(this.active || this.offset != 0) {
            this.offset += this.velocity;
        }

        ++this.velocity;
    }
}
