/*
 * Holds a position, velocity and target for simple steering. moveTowardTarget speeds each axis up
 * by 1 per call toward targetX and targetY, capped at 4 either way. Once both offsets are below
 * threshold it zeroes the velocity and returns true, without moving on that call. advance moves by
 * the current velocity and counts steps.
 */
package game5;

public final class Mover {
    public boolean reached = false;
    public byte mode;
    public int x;
    public int y;
    public int width;
    public int height;
    public int steps;
    public int ticks;
    public int velocityX;
    public int velocityY;
    public int targetX;
    public int targetY;
    public int threshold;
    public int spareA;
    public int spareB;
    public int spareC;
    public int spareD;
    public Actor target = null;

    public Mover(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Mover() {

    }

    public final boolean moveTowardTarget() {
        // Equal coordinates fall into the decreasing branch, so the mover swings back and forth
        // past the target until it is within threshold.
        if (this.x < this.targetX) {
            if (this.velocityX < 4) {
                this.velocityX++;
            }
        } else if (this.velocityX > -4) {
            this.velocityX--;
        }

        if (this.y < this.targetY) {
            if (this.velocityY < 4) {
                this.velocityY++;
            }
        } else if (this.velocityY > -4) {
            this.velocityY--;
        }
        int dx = this.targetX - this.x;
        int dy = this.targetY - this.y;
        if (MathUtil.abs(dx) < this.threshold && MathUtil.abs(dy) < this.threshold) {
            this.velocityX = 0;
            this.velocityY = 0;
            return true;
        }
        this.x += this.velocityX;
        this.y += this.velocityY;
        return false;
    }

    public final void advance() {
        this.steps++;
        this.x += this.velocityX;
        this.y += this.velocityY;
    }
}
