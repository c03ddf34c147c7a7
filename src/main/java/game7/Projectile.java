/*
 * Movable point with two motion modes. step changes velocity by one per call toward the target,
 * capped at ±4 on each axis, and reports arrival within threshold. advance moves by the current
 * velocity and counts ticks. The remaining fields are plain data set and read by callers.
 */
package game7;

public final class Projectile {
    public boolean active;
    public byte kind;
    public int x;
    public int y;
    public int originX;
    public int originY;
    public int ticks;
    public int speed;
    public int velX;
    public int velY;
    public int targetX;
    public int targetY;
    public int threshold;
    public int tag;
    public int phase;
    public int range;
    public int flags;
    public Unit owner;

    public Projectile() {
        active = false;
        owner = null;
    }

    public Projectile(int x, int y) {
        active = false;
        owner = null;
        this.x = x;
        this.y = y;
    }

    // Accelerates towards the target; returns true once within threshold on both axes.
    public final boolean step() {
        // With x at 0 and targetX at 20, velX climbs 1, 2, 3, 4 and then holds at 4.
        if (x < targetX) {
            if (velX < 4) {
                velX += 1;
            }
        } else if (velX > -4) {
            velX -= 1;
        }
        if (y < targetY) {
            if (velY < 4) {
                velY += 1;
            }
        } else if (velY > -4) {
            velY -= 1;
        }
        int dx = targetX - x;
        int dy = targetY - y;
        // Arrival is checked after the velocity update but before moving, so the arriving call
        // does not move; a threshold of 0 never arrives.
        if (MathUtil.abs(dx) < threshold && MathUtil.abs(dy) < threshold) {
            velX = velY = 0;
            return true;
        }
        x += velX;
        y += velY;
        return false;
    }

    public final void advance() {
        ticks++;
        x += velX;
        y += velY;
    }
}
