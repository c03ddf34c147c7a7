package game9;

/**
 * One small moving piece of an effect: a spark, shard, raindrop, weather band, arrow hint or
 * arena obstacle. It holds only position, speed, age and drawing hints; the effect that owns the
 * list moves, draws and removes its particles.
 */
public final class Particle {
    public int x;
    public int y;
    /** Speed added to x and y by update, per tick. */
    public int velX;
    public int velY;
    /** Ticks lived, counted by update or by the owner. */
    public int age;
    /** Age at which the owner ends the particle. */
    public int lifetime;
    /** Age up to which the particle keeps moving before it stops (falling debris). */
    public int moveTicks;
    /** Frame of the owner's sprite to draw. */
    public int frame;
    /** Sprite row to draw from, the column following the age. */
    public int row;
    public int kind;
    public int variant;
    public int type;
    /** Step of a short animation (0, 1, 2) chosen from age and lifetime. */
    public int stage;
    public int state;
    public int phase;
    public int style;
    /** Direction in degrees, as MathUtil.cos and sin take it. */
    public int angle;
    public int layer;
    /** Arena lane 0 to 3 of an obstacle. */
    public int lane;
    public int size;
    public int length;
    public int width;
    public int height;
    public int color;
    /** y at which a rising particle starts again. */
    public int originY;
    public String text;
    public int textX;
    public int textY;
    public boolean hidden;
    public boolean removed;
    /** Own sprite, for particles that do not use the owner's. */
    public AnimatedSprite sprite;
    /** Transform the owner draws the particle with; some effects use it as a second selector. */
    public int facing;
    /** Height the particle (and its target) is lifted above the ground. */
    public int lift;
    /** Unit the particle follows or hits, if any. */
    public Actor target;

    public Particle() {
    }

    public Particle(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** One tick: counts the age and moves by the speed. */
    public final void update() {
        ++this.age;
        this.x += this.velX;
        this.y += this.velY;
    }
}
