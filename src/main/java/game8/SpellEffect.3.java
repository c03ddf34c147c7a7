package game8;

/**
 * Spell visual effect that spawns and configures temporary particles.
 */
public final class SpellEffect extends Actor2 {

    /** Entity kind discriminator. */
    private byte kind = 0;

    /** Active particles in this entity or effect. */
    private ObjectList particles = new ObjectList();

    /** Random offset in the range [-3, 2]. */
    private int currentFrame = 0;

    /** Index into the animation step patterns. */
    private int index = 0;

    /** Length of the selected step pattern. */
    private int count;

    /** Target entity for spells, effects, or targeting. */
    private Actor target10;

    /** Animation step offsets for composite motion patterns. */
    private int[][] animationSteps;

    /** Colour palette (ARGB values). */
    private int[] palette2;

    /** Starts a new action on the target and sets up the large effect sprites. */
    private void initLayout() {

        GameWorld.resetHud();
        ActionSpec spec = new ActionSpec((short) 9999, (short) 265);
        target10.state = 2;
        target10.task = new ActionTask(spec, target10, (ObjectList) null);
        if (target10 == GameWorld.player) {
            Hero.started = false;
        }

        this.idleAnim = new SpriteSheet(396, 20, 20);
        this.walkAnim = new SpriteSheet(393, 110, 110);
        this.attackAnim = new SpriteSheet(394, 126, 41);
        this.deathAnim = new SpriteSheet(395, 69, 32);
        this.startTime = GameState.time;
        this.zoom = 190;
        // Both values capture the position before the shift below, so they must be read before
        // posX and posY change.
        this.maxHealth = this.posX;
        this.level = this.posY + 24;

        this.posX -= 30;
        this.posY -= 60;
        this.velY = -2;
        this.velX = 0;

        GameWorld.spawnEffect((short) 163, 0, target10.x, target10.y,
                target10.level, target10.maxHealth, (byte) 0, target10);
    }

    /** Places the effect near the target and picks a random step pattern. */
    private void initPattern() {
        this.idleAnim = new SpriteSheet(388, 8, 7, 4);
        this.walkAnim  = new SpriteSheet(389, 11, 11, 2);

        this.originX = RandomUtil.randomBelow(2);
        this.animationSteps = new int[][] {
                {1, 1, 1, 1, 0, 1, 0, 1, 1, 1, 1, 1, 0, 1, 0, 1},
                {1, 1, 1, 1, 0, 1, 0, 1},
                {1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1},
                {1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1,
                        0, 1, 0, 1, 1, 1, 0, 1, 0, 1}};
        this.posX = target10.x + RandomUtil.randomUpTo(10);
        this.posY = target10.y - target10.height / 2 - RandomUtil.randomBelow(10);
        this.velY = -2;
        this.velX = RandomUtil.randomUpTo(3);

        this.currentFrame = -3 + RandomUtil.randomBelow(6);
        this.index = RandomUtil.randomBelow(this.animationSteps.length);
        // Rows have 16, 8, 13 and 25 steps, so zoom below becomes 41, 33, 38 or 50.
        this.count = this.animationSteps[this.index].length;
        this.zoom = 25 + this.animationSteps[this.index].length;
        // Only when randomBelow returns 0 does this effect get priority -1.
        if (RandomUtil.randomBelow(5) == 0) {
            this.priority = -1;
        }
    }

    /** Spawns 4 particles stacked along the target, moving away from its facing side. */
    private void spawnParticles() {
        this.idleAnim = new SpriteSheet(388, 8, 7, 4);

        for (int slot = 0; slot < 4; ++slot) {
            Particle particle = new Particle();
            particle.x = this.target10.x + RandomUtil.randomUpTo(5);
            // Each slot sits 10 px lower; for a non-negative tick the tick term adds 0, 3, 6, 9 or
            // 12.
            particle.y = this.target10.y - this.target10.height + 3 + slot * 10 +
                    RandomUtil.randomUpTo(3) + GameState.tick % 5 * 3;
            particle.velocity = -(2 + RandomUtil.randomBelow(2));
            particle.heading = 0;
            // An unlocked target flips the particles to positive velocity and heading 2.
            if (this.target10.locked == 0) {
                particle.velocity = 2 + RandomUtil.randomBelow(2);
                particle.heading = 2;
            }

            // The offset is velocity × 4 (e.g. -3 gives -12), so particles start further along
            // their direction of travel.
            particle.x += particle.velocity << 2;
            if (RandomUtil.randomBelow(4) == 0) {
                particle.size = RandomUtil.randomBelow(4);
            } else {
                particle.size = 2 + RandomUtil.randomBelow(2);
            }

            particle.frame = -1;
            this.particles.add(particle);
        }
        this.zoom = 17;
        // This is the opposite test from initPattern: priority -1 unless randomBelow returns 0.
        if (RandomUtil.randomBelow(5) != 0) {
            this.priority = -1;
        }
    }

    /** Spawns 5 particles evenly spaced on a circle around the effect's position. */
    private void spawnBurst3() {
        this.palette2 = new int[] {-1436848, -2322885, -462555, -12913881,
                -14176781, -15437743, -3595841};
        this.scaleUnit = 40;
        this.zoom = 20;
        this.priority = -1;
        // Headings are 270, 342, 414, 486 and 558, so values above 360 rely on wrapAngle.
        int angle = 270;

        for (int step = 0; step < 5; ++step) {
            Particle particle = new Particle();
            particle.heading = angle;
            // Multiplying before dividing by 1000 keeps integer division from truncating the
            // product to zero.
            particle.x = RandomUtil.cosine(RandomUtil.wrapAngle(particle.heading))
                    * this.scaleUnit / 1000
                    + this.posX;
            particle.y = RandomUtil.sine(RandomUtil.wrapAngle(particle.heading))
                    * this.scaleUnit / 1000
                    + this.posY;
            this.particles.add(particle);
            angle += 72;
        }

        if (this.flags == 155) {
            this.idleAnim = new SpriteSheet(220, 9, 9, 4);
        }
    }

    /** Sets up a slash effect that moves horizontally in the facing direction. */
    private void initFrames() {
        this.speed = 1;
        if (this.facing == 2) {
            this.speed = -1;
        }

        this.idleAnim = new SpriteSheet(274, 23, 74, 3);
        this.originX = 0;
        this.velX = this.speed * 12;
        // maxHealth keeps the starting x; the slash begins 24 px behind it (facing 2 gives +24)
        // and moves 12 px per step.
        this.maxHealth = this.posX;
        this.posX = this.maxHealth - this.speed * 24;
        this.zoom = 20;
        if (this.kind == 1) {
            this.walkAnim = new SpriteSheet(273, 24, 24, 4);
            this.originX = 1;
        }

        // originX is 1 only for kind 1, which picks the 20-entry path; otherwise the 23-entry path
        // is used.
        if (this.originX == 0) {
            this.pathX = new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 };
        } else {
            this.pathX = new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 };
        }
    }
}
