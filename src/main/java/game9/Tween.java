/*
 * A moving point with fields for a box, hit count and bounds. moveToward steers it toward a target
 * by changing each velocity by 1 per call, capped at ±4, and stops within arriveRadius. advance
 * moves it in a straight line and counts its age.
 */
package game9;

public final class Tween {
    public int x;
    public int y;
    public int width;
    public int height;
    public int age;
    public int hits;
    public int velX;
    public int velY;
    public int targetX;
    public int targetY;
    public int arriveRadius;
    public byte kind;
    public boolean arrived;
    public int left;
    public int right;
    public int top;
    public int bottom;
    public Actor parent;

    public Tween(int x, int y) {
        this.parent = null;
        this.arrived = false;
        this.x = x;
        this.y = y;
    }

    public Tween() {
        this.parent = null;
        this.arrived = false;
    }

    public final boolean moveToward() {
        // When the point sits exactly on the target it decelerates, so it can oscillate around the
        // target until it is within the radius.
        if(this.x < this.targetX) {
            if(this.velX < 4) {
                ++this.velX;
            }
        } else if(this.velX > -4) {
            --this.velX;
        }

        if(this.y < this.targetY) {
            if(this.velY < 4) {
                ++this.velY;
            }
        } else if(this.velY > -4) {
            --this.velY;
        }

        int dx = this.targetX - this.x;
        int dy = this.targetY - this.y;
        // Both axes must be strictly within arriveRadius, so a radius of 0 never arrives. On
        // arrival the velocity is zeroed and the point does not move that call. For example,
        // starting at x 0 toward 10 with radius 3, it moves by 1, then 2, then stops when it comes
        // within 3.
        if(MathUtil.abs(dx) < this.arriveRadius && MathUtil.abs(dy) < this.arriveRadius) {
            this.velX = this.velY = 0;
            return true;
        } else {
            this.x += this.velX;
            this.y += this.velY;
            return false;
        }
    }

    public final void advance() {
        // Straight-line motion with no steering, counting the number of calls in age.
        ++this.age;
        this.x += this.velX;
        this.y += this.velY;
    }
}
