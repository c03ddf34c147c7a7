package game.ui;

/**
 * Point that accelerates toward a target position.
 * Velocity is clamped to prevent overshoot.
 */
public final class Projectile {
    public byte tag;
    public boolean done = false;
    /** current position. */
    public int posX, posY;
    public int frame;
    public int age, ticks, hold;
    /** current velocity components. */
    public int velX, velY;
    /** target position — the point steers here. */
    public int targetX, targetY;
    /** snap distance — once within this radius, stops moving. */
    public int threshold;
    public int accel;
    public int lastX, lastY;
    public int lastTick;
    public Actor anchor = null;

    /** Creates the point at a screen position. */
    public Projectile(int bossX, int bossY) {
        this.posX = bossX;
        this.posY = bossY;
    }

    public Projectile() {}

    /**
     * Advances one physics step toward the target.
     * Returns true when the point is within the threshold of the target.
     */
    public final boolean step() {
        // accelerate toward target, clamped to 4 px/frame
        if (this.posX < this.targetX) {
            // Velocity changes by 1 per call, up to ±4, so from rest a point covers 1+2+3+4 = 10
            // px in four steps. An equal coordinate accelerates toward the negative side.
            if (this.velX < 4) this.velX++;
        } else {
            if (this.velX > -4) this.velX--;
        }
        if (this.posY < this.targetY) {
            if (this.velY < 4) this.velY++;
        } else {
            if (this.velY > -4) this.velY--;
        }
        // The velocity change comes before this check but is zeroed on arrival. The test is
        // strict, so a threshold of 0 or less never stops the point.
        int rx = this.targetX - this.posX;
        int ry = this.targetY - this.posY;
        // stop when close enough
        if (MathUtil.abs(rx) < this.threshold &&  MathUtil.abs(ry) < this.threshold) {
            this.velX = 0;
            this.velY = 0;
            return true;
        }
        this.posX += this.velX;
        this.posY += this.velY;
        return false;
    }

    /** Advances one tick at the current velocity. */
    public final void nudge() {
        // Ignores the target and threshold; it only counts a tick and moves.
        this.ticks++;
        this.posX += this.velX;
        this.posY += this.velY;
    }
}
