/*
 * Moves a point by a per-axis velocity. moveTowardTarget changes each velocity by 1 per call,
 * capped at ±4, toward targetX/targetY, and stops once both distances are under arriveDist;
 * advance moves by the current velocity and counts steps.
 */
package game8;

/**
 * Moves a point toward a target with capped per-axis velocity.
 */
public final class Mover {
    public boolean moving = false;
    public byte dir;
    public int x;
    public int y;
    public int startX;
    public int startY;
    public int steps;
    public int ticks;
    public int velX;
    public int velY;
    public int targetX;
    public int targetY;
    public int arriveDist;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public Actor target = null;

    public Mover(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Mover() {
    }

    /**
     * Accelerates one tick toward {@code (targetX, targetY)}. Returns
     * {@code true} once within {@code arriveDist} on both axes.
     */
    public final boolean moveTowardTarget() {
        // When x equals targetX the velocity still decreases, so the point can pass the target.
        // arriveDist must be above 0, or the arrival test can never be true.
        if (this.x < this.targetX) {
            if (this.velX < 4) { ++this.velX; }
        } else if (this.velX > -4) {
            --this.velX;
        }
        if (this.y < this.targetY) {
            if (this.velY < 4) { ++this.velY; }
        } else if (this.velY > -4) {
            --this.velY;
        }
        int dx = this.targetX - this.x;
        int dy = this.targetY - this.y;
        // Velocity is adjusted before this check, so on arrival it is zeroed and the point is not
        // moved on that call.
        if (RandomUtil.abs(dx) < this.arriveDist && RandomUtil.abs(dy) < this.arriveDist) {
            this.velX = 0;
            this.velY = 0;
            return true;
        }
        this.x += this.velX;
        this.y += this.velY;
        return false;
    }

    public final void advance() {
        ++this.steps;
        this.x += this.velX;
        this.y += this.velY;
    }

}
