/*
 * A moving point that steers toward targetX, targetY. step changes each velocity axis by 1 toward
 * the target, capped at ±4, then moves, and returns true once the point is within arriveRadius on
 * both axes. advance moves without steering and counts steps.
 */
package game4;

public final class Projectile
{
    public boolean finished;
    public byte mode;
    public int x;
    public int y;
    public int originX;
    public int originY;
    public int steps;
    public int spawnDelay;
    public int velX;
    public int velY;
    public int targetX;
    public int targetY;
    public int arriveRadius;
    public int power;
    public int damage;
    public int rangeX;
    public int rangeY;
    public Unit target;
    
    public Projectile() {
        this.finished = false;
        this.target = null;
    }
    
    public Projectile(final int x, final int y) {
        this.finished = false;
        this.target = null;
        this.x = x;
        this.y = y;
    }
    
    public final boolean step() {
        // At an equal position the velocity still drops by 1, so the point overshoots and swings
        // back until the arrival check stops it.
        if (this.x < this.targetX) {
            if (this.velX < 4) {
                ++this.velX;
            }
        }
        else if (this.velX > -4) {
            --this.velX;
        }
        if (this.y < this.targetY) {
            if (this.velY < 4) {
                ++this.velY;
            }
        }
        else if (this.velY > -4) {
            --this.velY;
        }
        final int n = this.targetX - this.x;
        final int n2 = this.targetY - this.y;
        // Checked before moving and with a strict less-than, so an arriveRadius of 0 never reports
        // arrival.
        if (MathUtil.abs(n) < this.arriveRadius && MathUtil.abs(n2) < this.arriveRadius) {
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
