/*
 * Produces a brief dip-and-return offset. At rest it occasionally starts with a negative speed,
 * the speed rises by one per call so the offset falls and then climbs back, and it resets to zero
 * once positive.
 */
package game4;

public final class Sway
{
    public int offset;
    private int speed;
    private boolean swaying;
    
    public Sway() {
        this.swaying = false;
    }
    
    public final void sway() {
        if (this.offset == 0) {
            if (MathUtil.randomInt(50) == 0) {
                this.speed = -MathUtil.randomBetween(2, 4);
                this.swaying = true;
            }
        }
        else if (this.offset > 0) {
            this.swaying = false;
            this.speed = 0;
            this.offset = 0;
        }
        if (this.swaying || this.offset != 0) {
            this.offset += this.speed;
        }
        ++this.speed;
    }
}
