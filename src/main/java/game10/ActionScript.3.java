/*
 * Sets up a moving effect tied to a target actor. Each private routine writes inherited fields
 * (sprite parts, position, velocity, step limit, animation offset), and some also add particles to
 * the shared effects list. resetState, randomizePattern and spawnSparks read target without a null
 * check, so it must be set before they run. spawnRing and setupDirection work from the effect's
 * own current position instead.
 */
package game10;

public final class ActionScript extends MobileEntity
{
    /**
     * Only the value 1 is tested, in setupDirection, where it adds a body sprite and selects the
     * second path table.
     */
    private byte variant = 0;
    /**
     * spawnSparks appends four particles and spawnRing five; nothing here clears the list, so
     * repeated calls keep adding.
     */
    private ObjectList effects = new ObjectList();
    
    private int delay = 0;
    
    /**
     * randomizePattern uses this as the index of the chosen row of frameGroups.
     */
    private int colorCycleTimer = 0;
    /**
     * Length of the chosen row: 16, 8, 13 or 25.
     */
    private int frameCount;
    private Actor target;
    private int[][] frameGroups;
    private int[] colors;
    
    /**
     * Control of the target passes to a new Controller in mode 2; Hero.started is cleared only
     * when the target is WorldScreen.mainScreen.
     */
    private void resetState() {
        WorldScreen.spawnEffects();
        final Action action = new Action((short)9999, (short)265);
        this.target.controlMode = 2;
        this.target.controller = new Controller(action, this.target, (ObjectList)null);
        if (this.target == WorldScreen.mainScreen) {
            Hero.started = false;
        }
        this.headPart = new AnimatedSprite(396, 20, 20);
        this.bodyPart = new AnimatedSprite(393, 110, 110);
        this.legPart = new AnimatedSprite(394, 126, 41);
        this.weaponPart = new AnimatedSprite(395, 69, 32);
        this.lastUpdateTime = GameState2.currentTime;
        this.stepLimit = 190;
        // Both anchors are captured before the shift below. For example, posX 100 and posY 50 give
        // accelY 100, targetX 74 and a position of (70, -10).
        this.accelY = this.posX;
        this.targetX = this.posY + 24;
        this.posX -= 30;
        this.posY -= 60;
        this.velY = -2;
        this.velX = 0;
        // The event is raised at the target's coordinates, after the control handoff.
        WorldScreen.triggerEvent((short)163, 0, this.target.x, this.target.y, this.target.z, this.target.layer, (byte)0, this.target);
    }
    
    private void randomizePattern() {
        this.headPart = new AnimatedSprite(388, 8, 7, 4);
        this.bodyPart = new AnimatedSprite(389, 11, 11, 2);
        this.frameIndex = MathUtil.randomInt(2);
        this.frameGroups = new int[][] { { 1, 1, 1, 1, 0, 1, 0, 1, 1, 1, 1, 1, 0, 1, 0, 1 }, { 1, 1, 1, 1, 0, 1, 0, 1 }, { 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1 }, { 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1 } };
        this.posX = this.target.x + MathUtil.randomSpread(10);
        this.posY = this.target.y - this.target.height / 2 - MathUtil.randomInt(10);
        this.velY = -2;
        this.velX = MathUtil.randomSpread(3);
        this.delay = -3 + MathUtil.randomInt(6);
        this.colorCycleTimer = MathUtil.randomInt(this.frameGroups.length);
        this.frameCount = this.frameGroups[this.colorCycleTimer].length;
        // The step count grows with the row length, so row 1 with 8 entries gives 33.
        this.stepLimit = 25 + this.frameGroups[this.colorCycleTimer].length;
        if (MathUtil.randomInt(5) == 0) {
            this.animOffset = -1;
        }
    }
    
    private void spawnSparks() {
        this.headPart = new AnimatedSprite(388, 8, 7, 4);
        for (int i = 0; i < 4; ++i) {
            final Particle particle = new Particle();
            particle.x = this.target.x + MathUtil.randomSpread(5);
            // Particles stack 10 apart from 3 below the target's top. The tick term adds 0, 3, 6,
            // 9 or 12.
            particle.y = this.target.y - this.target.height + 3 + i * 10 + MathUtil.randomSpread(3) + GameState2.tick % 5 * 3;
            particle.dx = -(2 + MathUtil.randomInt(2));
            particle.heading = 0;
            // sparks fly the other way when the target faces direction 0
            if (this.target.facing == 0) {
                particle.dx = 2 + MathUtil.randomInt(2);
                particle.heading = 2;
            }
            // Moves x four steps along dx, so dx -3 shifts x left by 12.
            particle.x += particle.dx << 2;
            if (MathUtil.randomInt(4) == 0) {
                particle.size = MathUtil.randomInt(4);
            }
            else {
                particle.size = 2 + MathUtil.randomInt(2);
            }
            particle.life = -1;
            this.effects.add(particle);
        }
        this.stepLimit = 17;
        // This is the reverse of randomizePattern: the offset is set unless randomInt returns 0.
        if (MathUtil.randomInt(5) != 0) {
            this.animOffset = -1;
        }
    }
    
    private void spawnRing() {
        this.colors = new int[] { -1436848, -2322885, -462555, -12913881, -14176781, -15437743, -3595841 };
        this.moveScale = 40;
        this.stepLimit = 20;
        this.animOffset = -1;
        // five points, 72 degrees apart, on a circle around the current position
        int rotation = 270;
        // Headings are not wrapped, so toAngle receives 270, 342, 414, 486 and 558.
        for (int i = 0; i < 5; ++i) {
            final Particle elem = new Particle();
            elem.heading = rotation;
            elem.x = this.posX + this.moveScale * MathUtil.cos(MathUtil.toAngle(elem.heading)) / 1000;
            elem.y = this.posY + this.moveScale * MathUtil.sin(MathUtil.toAngle(elem.heading)) / 1000;
            this.effects.add(elem);
            rotation += 72;
        }
        // Only action 155 gets a head sprite here.
        if (this.actionId == 155) {
            this.headPart = new AnimatedSprite(220, 9, 9, 4);
        }
    }
    
    /**
     * For example, with posX 100 and turnSide 2, facing is -1, accelY is 100, posX becomes 124 and
     * velX is -12.
     */
    private void setupDirection() {
        this.facing = 1;
        if (this.turnSide == 2) {
            this.facing = -1;
        }
        this.headPart = new AnimatedSprite(274, 23, 74, 3);
        this.frameIndex = 0;
        this.velX = this.facing * 12;
        this.accelY = this.posX;
        this.posX = this.accelY - this.facing * 24;
        this.stepLimit = 20;
        // Variant 1 forces frameIndex to 1, which picks the path that climbs to 4 instead of
        // levelling at 2.
        if (this.variant == 1) {
            this.bodyPart = new AnimatedSprite(273, 24, 24, 4);
            this.frameIndex = 1;
        }
        if (this.frameIndex == 0) {
            this.pathXs = new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 };
        }
        else {
            this.pathXs = new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 };
        }
    }
}
