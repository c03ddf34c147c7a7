/*
 * Holds a moving point's position, velocity and target, plus other tuning values that it only
 * stores. stepTowardTarget accelerates by 1 per call toward the target on each axis, up to speed
 * 4. It stops when both distances are within tolerance. advance moves by the current velocity and
 * counts ticks.
 */
package game6;

public final class Steering {
    public boolean finished = false;
    public byte kind;
    public int x;
    public int y;
    public int anchorX;
    public int anchorY;
    public int ticks;
    public int accelLimit;
    public int vx;
    public int vy;
    public int targetX;
    public int targetY;
    public int tolerance;
    public int easing;
    public int mass;
    public int damping;
    public int friction;
    public Unit anchor = null;

    public Steering(int i, int j) {
        x = i;
        y = j;
    }

    public Steering() {
    }

    /**
     * Velocity is adjusted before the distance check, so the last call still changes it before
     * zeroing it. When x equals targetX, vx is pushed negative. For example, from vx 0 and x 10
     * below targetX, the moves are 1, 2, 3, 4, 4 and so on.
     */
    public final boolean stepTowardTarget() {
        if (x < targetX) {
            if (vx < 4) {
                vx++;
            }
        } else if (vx > -4) {
            vx--;
        }
        if (y < targetY) {
            if (vy < 4) {
                vy++;
            }
        } else if (vy > -4) {
            vy--;
        }
        int distX = targetX - x;
        int distY = targetY - y;
        // Returns true and stops only when both axes are strictly closer than tolerance; the
        // position does not move on that call.
        if (MathUtil.abs(distX) <
                tolerance &&
                MathUtil.abs(distY) <
                        tolerance) {
            vx = 0;
            vy = 0;
            return true;
        } else {
            x += vx;
            y += vy;
            return false;
        }
    }

    public final void advance() {
        ticks++;
        x += vx;
        y += vy;
    }
}
