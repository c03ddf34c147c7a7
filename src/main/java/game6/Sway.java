/*
 * Random sway offset. At rest, each call has a 1-in-50 chance of an upward kick of -2 to -4, after
 * which velocity grows by 1 per call and pulls the offset back. The offset snaps to 0 once it goes
 * above zero.
 */
package game6;

public final class Sway {
    public int offset;
    private int velocity;
    private boolean swaying = false;

    public final void sway() {
        if (offset == 0) {
            if (MathUtil.random(50) == 0) {
                velocity = -MathUtil.randomRange(2, 4);
                swaying = true;
            }
        } else if (offset > 0) {
            swaying = false;
            velocity = 0;
            offset = 0;
        }
        if (swaying || offset != 0) {
            offset += velocity;
        }
        // Velocity also grows while at rest; the kick overwrites it when the next sway starts.
        velocity++;
    }

}
