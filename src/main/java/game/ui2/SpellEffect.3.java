/*
 * Four setup routines prepare a spell effect around the actor in target6: each one picks sprite
 * sheets, sets position and motion fields such as screenX, screenY, accel, accel2 and dirY, and
 * may set state to -1 or fill the shared particles list. All of them except setLocationDirectional
 * read target6 or the screen position, so those fields must be set before they run.
 */
package game.ui2;

public final class SpellEffect extends Actor2 {
    private byte variant = 0;
    private ObjectList particles = new ObjectList();
    private int driftX = 0;
    private int imgIdx = 0;
    private int edgeMask;
    private Actor target6;
    private int[][] lowPixels;
    private int[] palette;

    /**
     * Before loading its sheets, this routine gives target6 a new attack task, sets its
     * actionState to 2, clears Hero2.started when the target is the default player, and finally
     * adds a second spell at the target's position, depth and team.
     */
    private void imageLoadFail3() {
        MapScene.spawnParticles();
        Attack attack = new Attack((short) 9999, (short) 265);
        target6.actionState = 2;
        target6.currentTask = new AttackTask(attack, target6, (ObjectList) null);
        if (target6 == MapScene.defaultPlayer) {
            Hero2.started = false;
        }
        this.image = new SpriteSheet(396, 20, 20);
        this.lowImage = new SpriteSheet(393, 110, 110);
        this.bodyImage = new SpriteSheet(394, 126, 41);
        this.fireImage = new SpriteSheet(395, 69, 32);
        this.prevUpdate = GameState2.updateTime;
        this.dirY = 190;
        // These copies must be taken before the shift below, so moveSpeed and animSpeed keep the
        // pre-shift point (animSpeed 24 lower), while screenX and screenY move 30 left and 60 up.
        this.moveSpeed = this.screenX;
        this.animSpeed = this.screenY + 24;
        this.screenX -= 30;
        this.screenY -= 60;
        this.accel2 = -2;
        this.accel = 0;
        MapScene.addSpellExt((short) 163, 0, target6.x, target6.y, target6.depth, target6.team, (byte) 0, target6);
    }

    private void imageLoadFail2() {
        this.image = new SpriteSheet(388, 8, 7, 4);
        this.lowImage = new SpriteSheet(389, 11, 11, 2);
        this.shadowSize = MathUtil.randomBelow(2);
        // The rows have different lengths, and the chosen row's length drives edgeMask and dirY;
        // for example the second row has 8 entries, giving edgeMask 8 and dirY 33.
        this.lowPixels = new int[][]{
                {1, 1, 1, 1, 0, 1, 0, 1, 1, 1, 1, 1, 0, 1, 0, 1},
                {1, 1, 1, 1, 0, 1, 0, 1},
                {1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1},
                {1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1, 0,
                        1, 0, 1, 1, 1, 0, 1, 0, 1}
        };
        // Starts within a random spread of the target's x and above its vertical middle, since
        // half the height is subtracted from y.
        this.screenX = this.target6.x + MathUtil.randomSpread(10);
        this.screenY = this.target6.y - this.target6.height / 2 - MathUtil.randomBelow(10);
        this.accel2 = -2;
        this.accel = MathUtil.randomSpread(3);
        this.driftX = -3 + MathUtil.randomBelow(6);
        // pick one of the patterns at random
        this.imgIdx = MathUtil.randomBelow(this.lowPixels.length);
        this.edgeMask = this.lowPixels[this.imgIdx].length;
        this.dirY = 25 + this.lowPixels[this.imgIdx].length;
        // state becomes -1 only when randomBelow(5) returns 0; imageLoadFail1 uses the opposite
        // test.
        if (MathUtil.randomBelow(5) == 0) {
            this.state = -1;
        }
    }

    private void imageLoadFail1() {
        this.image = new SpriteSheet(388, 8, 7, 4);
        for (int i = 0; i < 4; ++i) {
            Particle particle = new Particle();
            particle.x = this.target6.x + MathUtil.randomSpread(5);
            // Particles are stacked 10 apart, and frameCounter % 5 * 3 adds 0 to 12 more, so the
            // column shifts from frame to frame.
            particle.y = this.target6.y - this.target6.height + 3 + i * 10 + MathUtil.randomSpread(3) + GameState2.frameCounter % 5 * 3;
            particle.vx = -(2 + MathUtil.randomBelow(2));
            particle.phase = 0;
            // A target facing 0 sends particles the positive way with phase 2; any other facing
            // keeps the negative speed and phase 0.
            if (this.target6.facing == 0) {
                particle.vx = 2 + MathUtil.randomBelow(2);
                particle.phase = 2;
            }
            // Moves the start point four steps along the velocity, e.g. vx of -3 shifts x by -12.
            particle.x += particle.vx << 2;
            if (MathUtil.randomBelow(4) == 0) {
                particle.size = MathUtil.randomBelow(4);
            } else {
                particle.size = 2 + MathUtil.randomBelow(2);
            }
            particle.timer = -1;
            this.particles.add(particle);
        }
        this.dirY = 17;
        if (MathUtil.randomBelow(5) != 0) {
            this.state = -1;
        }
    }

    private void imageLoadFail() {
        this.palette = new int[]{-1436848, -2322885, -462555, -12913881, -14176781, -15437743, -3595841};
        this.lowScale = 40;
        this.dirY = 20;
        this.state = -1;
        // Phases run 270, 342, 414, 486 and 558, all passed to toAngle; with lowScale 40, a cosine
        // of 1000 places a particle 40 pixels right of screenX.
        int n = 270;
        // five particles spaced 72 degrees apart on a circle; sin/cos are scaled by 1000
        for (int i = 0; i < 5; ++i) {
            Particle particle = new Particle();
            particle.phase = n;
            particle.x = MathUtil.cos(MathUtil.toAngle(particle.phase)) * this.lowScale / 1000 + this.screenX;
            particle.y = MathUtil.sin(MathUtil.toAngle(particle.phase)) * this.lowScale / 1000 + this.screenY;
            this.particles.add(particle);
            n += 72;
        }
        // Only anim 155 gets an image here; other values keep whatever image was already set.
        if (this.anim == 155) {
            this.image = new SpriteSheet(220, 9, 9, 4);
        }
    }

    private void setLocationDirectional() {
        this.flipX = 1;
        if (this.dir == 2) {
            this.flipX = -1;
        }
        this.image = new SpriteSheet(274, 23, 74, 3);
        this.shadowSize = 0;
        this.accel = this.flipX * 12;
        // moveSpeed keeps the original x while screenX starts 24 behind it; with flipX 1 and
        // screenX 100, screenX becomes 76 and accel is 12.
        this.moveSpeed = this.screenX;
        this.screenX = this.moveSpeed - this.flipX * 24;
        this.dirY = 20;
        if (this.variant == 1) {
            this.lowImage = new SpriteSheet(273, 24, 24, 4);
            this.shadowSize = 1;
        }
        // shadowSize doubles as a selector here: variant 1 uses the second sequence, whose indices
        // reach 4, and every other variant uses the first, whose indices reach 2.
        if (this.shadowSize == 0) {
            this.frameSequence = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        } else {
            this.frameSequence = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4};
        }
    }

}
