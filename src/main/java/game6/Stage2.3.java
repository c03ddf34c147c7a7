/*
 * An enemy or attack entity whose private set-up methods each put it into one attack, hit or
 * movement pose. Each method assigns sprite models and the inherited scale, scaleDivisor and
 * priority. It shifts posX and posY relative to facing, usually moving toward negative x when
 * facing is 0 and toward positive x otherwise. Many methods branch on index to choose variant
 * sprites. Some spawn visual effects through WorldScreen.addEffect, and some queue Steering or
 * Particle objects in projectiles or bounceStep. Most read target, and several also read target9,
 * so both must be set before those methods run.
 */
package game6;

public final class Stage2 extends MovableEntity {

    /**
     * Filled only by setupShotAttack with the scale value that fitScale left, before scale is
     * raised back to at least 5. If scale is 3 after fitScale, hitCount keeps 3 while scale
     * becomes 5.
     */
    private int hitCount;
    /**
     * Stays null unless setupSpawnBurst runs, which allocates exactly three sprites.
     */
    private AnimatedSprite[] animations;
    /**
     * Every Settings2.trigger() call in the set-up methods is gated on this flag, except
     * setupFallBack, which calls playHitSound unconditionally.
     */
    private boolean soundEnabled;

    // Alvo / referência de combate
    private Actor target9;

    // Projéteis / listas
    private ObjectList projectiles;
    /**
     * Receives the Steering pairs made by fireDoubleBlast and fireTripleBlast. It is kept apart
     * from projectiles, which holds the other shots and the particles.
     */
    private ObjectList bounceStep;

    /**
     * Anchor x recorded by several poses. In setupVariantAttack and setupBossStance it is posX
     * before the 16-unit shift. In the shot methods it is posX + 30 * stateTime, so with stateTime
     * 2 it lies 60 units ahead.
     */
    private int homeX;
    /**
     * Anchor y: the target's y in the stance methods, or a point above posY in setupAimedShot and
     * setupBackstep.
     */
    private int homeY;
    /**
     * Particle count for spawnParticles. The low-detail check runs last, so it overrides the index
     * 279 value of 60 and yields 10.
     */
    private int hitCount2;
    private int burstCounter;
    private int flashCount;
    private int chargeTicks;
    private Steering leftShot;
    private Steering rightShot;
    private int comboStep;
    private int comboTimer;
    private int recoveryTicks;

    /**
     * The default body sprite and scaleDivisor are set first. Indexes 206 and 207 then replace
     * them and call updateFacing before the position shifts below read facing. The entity moves 6
     * units up and 30 units sideways before the aim vector toward offsetZ/offsetY is computed. The
     * vector therefore starts from the shifted point, and so do the effect and the fitScale call.
     */
    private void setupShotAttack() {
        bodyModel = new AnimatedSprite(20, 10, 10);
        scaleDivisor = 24;
        if (index == 206) {
            updateFacing();
            bodyModel = new AnimatedSprite(305, 16, 12);
            headModel = new AnimatedSprite(304, 10, 7);
            scaleDivisor = 16;
        } else if (index == 207) {
            updateFacing();
            bodyModel = new AnimatedSprite(20, 10, 10);
            headModel = new AnimatedSprite(304, 10, 7);
            scaleDivisor = 16;
        }
        scale = 5;
        posY -= 6;
        if (facing == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        int dx = offsetZ - posX;
        int dy = offsetY - posY;
        fitScale(dx, dy, (Steering) null);
        // For index 206 only, the frame is picked from the angle of the same dx, dy vector that
        // fitScale received.
        if (index == 206) {
            this.frameIndex = angleToIndex(MathUtil.angleOf(dx, dy));
        }
        WorldScreen.addEffect((short) 3, 0, posX, posY, this.facing, this.owner);
        // hitCount keeps the unclamped value, so it must be read before the clamp below changes
        // scale.
        hitCount = scale;
        if (scale < 5) {
            scale = 5;
        }
    }

    /**
     * Like setupShotAttack, but fitScale is given a fresh Steering, which is kept as a queued
     * projectile instead of being discarded.
     */
    private void throwHeavyProjectile() {
        bodyModel = new AnimatedSprite(53, 9, 9);
        headModel = new AnimatedSprite(20, 10, 10);
        scaleDivisor = 24;
        scale = 5;
        posY -= 6;
        if (facing == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        // fitScale returns the Steering it was given. Its accelLimit is then set to 1 before the
        // Steering is queued.
        Steering steering;
        (steering = fitScale(offsetZ - posX, offsetY - posY, new Steering())).accelLimit = 1;
        WorldScreen.addEffect((short) 1, 0, posX, posY, facing, this.owner);
        this.projectiles.add(steering);
    }

    /**
     * Aims from the spawn point lowered by 5 units, with no sideways shift. accelLimit is set to 0
     * here, unlike the heavy throw. Indexes 53 and 163 get an extra leg sprite.
     */
    private void throwLightProjectile() {
        bodyModel = new AnimatedSprite(22, 70, 50);
        headModel = new AnimatedSprite(298, 24, 24, 6);
        scale = 10;
        if (this.index == 53 || this.index == 163) {
            this.legModel = new AnimatedSprite(27, 24, 24);
        }
        // Takes the target's priority value so this entity uses the same priority as what it hits.
        priority = this.target.priority;
        scaleDivisor = 12;
        posY += 5;
        Steering steering;
        (steering = fitScale(this.offsetZ - this.posX, this.offsetY - this.posY, new Steering())).accelLimit = 0;
        projectiles.add(steering);
        if (this.soundEnabled) {
            float scaleFactor = Settings2.scaleFactor;
            Settings2.trigger();
        }
    }

    /**
     * Indexes 190, 222 and 312 swap the head sprite. Indexes 222 and 312 also swap the body sprite
     * and add a weapon sprite, which matches setupArmedFramesAlt.
     */
    private void setupArmedFrames() {
        bodyModel = new AnimatedSprite(22, 70, 50);
        headModel = new AnimatedSprite(298, 24, 24, 6);
        if (this.index == 190 || this.index == 222 || this.index == 312) {
            headModel = new AnimatedSprite(299, 26, 26, 2);
            if (this.index == 222 || this.index == 312) {
                bodyModel = new AnimatedSprite(324, 70, 50);
                weaponModel = new AnimatedSprite(326, 26, 26, 3);
            }
        }
        priority = this.target.priority;
        scale = 24;
        legModel = new AnimatedSprite(27, 24, 24);
        scaleDivisor = 12;
        if (this.soundEnabled) {
            float scaleFactor = Settings2.scaleFactor;
            Settings2.trigger();
        }
        // The effect x offset is +15 when facing is 0 and -15 otherwise.
        int dx;
        if (facing == 0) {
            dx = 15;
        } else {
            dx = -15;
        }
        // The effect is placed at the target's mid-height. With target.y 200 and height 60, it
        // lands at y 170.
        WorldScreen.addEffect(
                (short) 30, 0,
                posX + dx, target.y - target.height / 2,
                500, this.facing, this.owner);
    }

    /**
     * Unconditional form of the index 222/312 branch of setupArmedFrames, with the same effect
     * placement.
     */
    private void setupArmedFramesAlt() {
        bodyModel = new AnimatedSprite(324, 70, 50);
        headModel = new AnimatedSprite(299, 26, 26, 2);
        weaponModel = new AnimatedSprite(326, 26, 26, 3);
        priority = target.priority;
        scale = 24;
        legModel = new AnimatedSprite(27, 24, 24);
        scaleDivisor = 12;
        if (soundEnabled) {
            float scaleFactor = Settings2.scaleFactor;
            Settings2.trigger();
        }
        int dx;
        if (facing == 0) {
            dx = 15;
        } else {
            dx = -15;
        }
        WorldScreen.addEffect((short) 30, 0, posX + dx, target.y - target.height / 2, 500, this.facing, this.owner);
    }

    /**
     * spawnDelay stores posY before it is lowered by half the target height. lifeTime stores a
     * point 20 units to the facing side before posX moves 30 units. With posX 100 and facing 0,
     * lifeTime becomes 80 and posX becomes 70. Index 139 uses weapon sprite 27 and effect argument
     * 500. Every other index uses sprite 13 and 300.
     */
    private void setupFallingStrike() {
        spawnDelay = posY;
        posY += target.height / 2;
        scaleDivisor = 12;
        bodyModel = new AnimatedSprite(28, 46, 50, 46, 50);
        headModel = new AnimatedSprite(29, 28, 30, 28, 30);
        legModel = new AnimatedSprite(298, 24, 24, 6);
        priority = target.priority;
        if (facing == 0) {
            lifeTime = posX - 20;
        } else {
            lifeTime = posX + 20;
        }
        if (facing == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        if (index == 139) {
            this.weaponModel = new AnimatedSprite(27, 24, 24);
            WorldScreen.addEffect((short) 30, 0, this.posX, this.target.y - this.target.height / 2,
                    500, this.facing, this.owner);
        } else {
            this.weaponModel = new AnimatedSprite(13, 24, 24);
            WorldScreen.addEffect((short) 30, 0, this.posX, this.target.y - this.target.height / 2,
                    300, this.facing, this.owner);
        }
        if (this.soundEnabled) {
            float scaleFactor = Settings2.scaleFactor;
            Settings2.trigger();
        }
    }

    /**
     * Follows the same position steps as the index 139 branch of setupFallingStrike but sets no
     * body or head model. It also fills the three-slot animations array.
     */
    private void setupSpawnBurst() {
        spawnDelay = posY;
        posY += this.target.height / 2;
        scaleDivisor = 12;
        legModel = new AnimatedSprite(298, 24, 24, 6);
        priority = this.target.priority;
        if (this.facing == 0) {
            this.lifeTime = this.posX - 20;
        } else {
            this.lifeTime = this.posX + 20;
        }
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        if (this.soundEnabled) {
            float scaleFactor = Settings2.scaleFactor;
            Settings2.trigger();
        }
        this.weaponModel = new AnimatedSprite(27, 24, 24);
        WorldScreen.addEffect((short) 30, 0, this.posX, this.target.y - this.target.height / 2,
                500, this.facing, this.owner);
        this.animations = new AnimatedSprite[3];
        this.animations[0] = new AnimatedSprite(25, 80, 40, 60, 30);
        this.animations[1] = new AnimatedSprite(24, 15, 60);
        this.animations[2] = new AnimatedSprite(81, 24, 24);
    }

    /**
     * dx is not a distance here. It is passed as the effect's fifth argument, where other methods
     * pass 300, 500 or 1000. Indexes 12, 188, 220 and 293 raise it to 600 and scale to 24. Indexes
     * 49 and 50 keep 300 and scale 16.
     */
    private void setupVariantAttack() {
        speedLevel = 2;
        scaleDivisor = 16;
        scale = 16;
        bodyModel = new AnimatedSprite(31, 70, 70);
        // Facing is copied from the target before the sideways shift, so the shift follows the
        // target's direction.
        this.facing = (byte) this.target.facing;
        int dx = 300;
        if (this.index == 12) {
            this.headModel = new AnimatedSprite(77, 64, 75, 43, 50);
            this.legModel = new AnimatedSprite(224, 22, 28);
            this.weaponModel = new AnimatedSprite(78, 22, 28);
            scale = 24;
            dx = 600;
        } else if (this.index == 188 || this.index == 220 || this.index == 293) {
            this.headModel = new AnimatedSprite(282, 64, 75);
            // Index 293 replaces the head sprite chosen just above and is the only branch here
            // that also sets a shadow sprite.
            if (this.index == 293) {
                this.legModel = new AnimatedSprite(406, 42, 34);
                this.shadowModel = new AnimatedSprite(283, 22, 28);
                this.headModel = new AnimatedSprite(412, 64, 75);
            } else if (this.index == 220) {
                this.legModel = new AnimatedSprite(325, 32, 31);
                this.shadowModel = new AnimatedSprite(224, 22, 28);
            } else {
                this.legModel = new AnimatedSprite(224, 22, 28);
            }
            this.weaponModel = new AnimatedSprite(283, 22, 28);
            this.bodyModel = new AnimatedSprite(284, 70, 70);
            scale = 24;
            dx = 600;
        } else if (this.index == 49) {
            this.headModel = new AnimatedSprite(78, 22, 28);
            this.legModel = new AnimatedSprite(102, 35, 19);
        } else if (this.index == 50) {
            this.legModel = new AnimatedSprite(103, 35, 19, 35, 19);
            this.headModel = new AnimatedSprite(78, 22, 28);
        }
        // homeX and homeY are recorded before posX moves 16 units, so they hold the spawn x and
        // the target's y.
        this.homeX = this.posX;
        this.homeY = this.target.y;
        if (this.facing == 0) {
            this.posX -= 16;
        } else {
            this.posX += 16;
        }
        if (this.soundEnabled) {
            float scaleFactor = Settings2.scaleFactor;
            Settings2.trigger();
        }
        // The effect's y is two-thirds of the target's height above its base. The division happens
        // first, so a height of 61 gives (61/3)<<1 = 40.
        WorldScreen.addEffect((short) 30, 0, this.posX, this.target.y - (this.target.height / 3 << 1),
                dx, facing, this.owner);
    }

    /**
     * Same steps as setupVariantAttack, with a fixed sprite set, scale 24 and effect argument 600.
     * The later bodyModel assignment is the one that remains.
     */
    private void setupBossStance() {
        this.speedLevel = 2;
        this.scaleDivisor = 16;
        this.bodyModel = new AnimatedSprite(31, 70, 70);
        this.facing = (byte) this.target.facing;
        this.bodyModel = new AnimatedSprite(284, 70, 70);
        this.headModel = new AnimatedSprite(470, 12);
        this.legModel = new AnimatedSprite(406, 42, 34);
        this.weaponModel = new AnimatedSprite(283, 22, 28);
        this.shadowModel = new AnimatedSprite(283, 22, 28);
        this.scale = 24;
        this.homeX = this.posX;
        this.homeY = this.target.y;
        if (this.facing == 0) {
            this.posX -= 16;
        } else {
            this.posX += 16;
        }
        if (this.soundEnabled) {
            float scaleFactor = Settings2.scaleFactor;
            Settings2.trigger();
        }
        WorldScreen.addEffect((short) 30, 0, this.posX, this.target.y - (this.target.height / 3 << 1),
                600, this.facing, this.owner);
    }

    /**
     * All three shots share dx = 30 * stateTime and get y offsets of 0, -7 and +7, so they fan out
     * around the horizontal. Each one starts from posX, posY with the offsetZ/offsetY pair passed
     * through to fitScaleTo.
     */
    private void fireSpreadShot() {
        scaleDivisor = 16;
        scale = 22;
        facing = (byte) target.facing;
        bodyModel = new AnimatedSprite(428, 1);
        homeX = posX + 30 * stateTime;
        int dx = homeX - posX;
        projectiles.add(fitScaleTo(dx, 0, new Steering(), posX, posY, offsetZ, offsetY));
        projectiles.add(fitScaleTo(dx, -7, new Steering(), posX, posY, offsetZ, offsetY));
        projectiles.add(fitScaleTo(dx, 7, new Steering(), posX, posY, offsetZ, offsetY));
    }

    /**
     * Index 277 replaces the default body sprite. No position change or projectile is made.
     */
    private void setupChargeEffect() {
        scaleDivisor = 12;
        scale = 20;
        facing = (byte) target.facing;
        bodyModel = new AnimatedSprite(429, 4);
        if (index == 277) {
            bodyModel = new AnimatedSprite(430, 4);
        }
    }

    /**
     * One shot with dx = 30 * stateTime. The effect sits at half that distance, at two-thirds of
     * the target's height. With stateTime 2, the shot dx is 60 and the effect is at posX + 30.
     */
    private void fireSingleShot() {
        scaleDivisor = 17;
        scale = 14;
        facing = (byte) target.facing;
        bodyModel = new AnimatedSprite(75, 1);
        homeX = posX + 30 * stateTime;
        int dx = homeX - posX;
        projectiles.add(fitScaleTo(dx, 0, new Steering(), posX, posY, offsetZ, offsetY));
        WorldScreen.addEffect((short) 30, 0, posX + 15 * stateTime, target.y - (target.height / 3 << 1), 200, facing, owner);
    }

    /**
     * Sets pauseTicks to -1, the same value setupJump uses by default.
     */
    private void setupDisabled() {
        scale = 26;
        bodyModel = new AnimatedSprite(426, 2);
        pauseTicks = -1;
    }

    /**
     * Each particle is initialised, then its duration is set to 20, whatever initParticle chose,
     * and it is added to projectiles.
     */
    private void spawnParticles() {
        scale = 20;
        bodyModel = new AnimatedSprite(176, 3, 25, 1);
        headModel = new AnimatedSprite(220, 9, 9, 4);
        hitCount2 = 30;
        if (index == 279) {
            hitCount2 = 60;
        }
        if (GameState.isLowDetail()) {
            hitCount2 = 10;
        }
        for (int i = 0; i < hitCount2; i++) {
            Particle particle = new Particle();
            initParticle(particle);
            particle.duration = 20;
            projectiles.add(particle);
        }
    }

    /**
     * Index 279 gets wider horizontal spread (randomSigned(60) instead of 40) and a random weight
     * from random(6). Others get weight 2. speedY is -10 minus a random(60) draw in both cases.
     * The same object is returned so calls can be chained.
     */
    private Particle initParticle(Particle particle) {
        particle.variant = MathUtil.random(5);
        if (index == 279) {
            particle.speedX = MathUtil.randomSigned(60);
            particle.speedY = -10 - MathUtil.random(60);
            particle.weight = MathUtil.random(6);
        } else {
            particle.speedX = MathUtil.randomSigned(40);
            particle.speedY = -10 - MathUtil.random(60);
            particle.weight = 2;
        }
        return particle;
    }

    /**
     * Only sets scale: 12, or 15 for index 15.
     */
    private void setFrameDelay() {
        scale = 12;
        if (index == 15) {
            scale = 15;
        }
    }

    private void setupIdleFrames() {
        legModel = new AnimatedSprite(71, 64, 25);
        bodyModel = new AnimatedSprite(88, 32, 70);
        scale = 20;
        scaleDivisor = 12;
    }

    /**
     * Places the entity 5 units past the target's y coordinate.
     */
    private void placeBelowScreen() {
        this.scaleDivisor = 12;
        this.posY = this.target.y + 5;
    }

    /**
     * Marks the target held and switches its controller, if any, to mode 1. The entity then starts
     * at the target's position and heads toward a point 90 units along the direction to target9.
     * It splits that distance into divisor steps of about scaleDivisor length. For example, if
     * Actor.distance returns 90 with scaleDivisor 20, divisor is 4, each step is a quarter of
     * dx/dy, scale becomes 4 and maxSpeed 2.
     */
    private void aimAtTarget() {
        bodyModel = new AnimatedSprite(8, 40, 47, 40, 47);
        target.held = true;
        if (target.controller != null) {
            target.controller.setMode((byte) 1);
        }
        posX = target.x;
        posY = target.y;
        offsetZ = target9.x;
        offsetY = target9.y;
        scaleDivisor = 20;
        int angle = MathUtil.angleOf(offsetZ - posX, offsetY - posY);
        // ponto a 90 unidades na direção do alvo (seno/cosseno em milésimos)
        offsetZ = posX + 90 * MathUtil.cos(angle) / 1000;
        offsetY = posY + 90 * MathUtil.sin(angle) / 1000;
        int dx = offsetZ - posX;
        int dy;
        // A zero axis is forced to 1 so neither component of the vector is exactly zero.
        if ((dy = offsetY - posY) == 0) {
            dy = 1;
        }
        if (dx == 0) {
            dx = 1;
        }
        int divisor;
        // The divisor falls back to 1 when the distance is shorter than scaleDivisor, which keeps
        // the next two divisions from dividing by zero.
        if ((divisor = Actor.distance(dx, dy) / scaleDivisor) == 0) {
            divisor = 1;
        }
        int stepX = dx / divisor;
        int stepY = dy / divisor;
        // Each step is kept no longer than the full distance on its own axis.
        if (MathUtil.abs(stepX) > MathUtil.abs(dx)) {
            stepX = dx;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(dy)) {
            stepY = dy;
        }
        velX = stepX;
        velY = stepY;
        scale = divisor;

        if (scale > 0) {
            maxSpeed = (byte) (scale / 2);
        }
    }

    /**
     * Pauses the world when the target is the local player. Unless isTargetDown(3) holds, it moves
     * the target 21 × sizeFactor units from target9: to the right by default, or to the left when
     * facing is 2. With sizeFactor 2, the target ends 42 units right of target9 at the same y.
     */
    private void enterRoom() {
        if (target == WorldScreen.localPlayer) {
            WorldScreen.setPaused(true);
        }
        scale = 11;
        if (!isTargetDown(3)) {
            target.x = target9.x + target.sizeFactor * 3 * 7;
            if (facing == 2) {
                target.x = target9.x - target.sizeFactor * 3 * 7;
            }
            target.y = target9.y;
        }
        bodyModel = new AnimatedSprite(4, 20, 20);
        headModel = new AnimatedSprite(8, 40, 47, 40, 47);
    }

    /**
     * Two particles scatter around the position before the 20-unit shift. They spread ±20
     * horizontally and ±radius vertically, where radius is half the target's height when that
     * height exceeds 1, and 25 otherwise. A target 80 units tall gives ±40.
     */
    private void setupHitRecoil() {
        facing = (byte) target.facing;
        for (int i = 0; i < 2; i++) {
            int radius = 25;
            if (target.height > 1) {
                radius = target.height / 2;
            }
            Particle particle = new Particle(posX + MathUtil.randomSigned(20),
                    posY + MathUtil.randomSigned(radius));
            projectiles.add(particle);
        }
        scale = 16;
        if (facing == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
        headModel = new AnimatedSprite(299, 26, 26, 2);
        bodyModel = new AnimatedSprite(273, 24, 24, 4);
        priority = target.priority;
        if (soundEnabled) {
            float scaleFactor = Settings2.scaleFactor;
            Settings2.trigger();
        }
    }

    /**
     * Same scatter and shift as setupHitRecoil, but with scale 25, extra leg and weapon sprites,
     * and no priority copy.
     */
    private void setupHitRecoilAlt() {
        facing = (byte) target.facing;
        for (int i = 0; i < 2; i++) {
            int radius = 25;
            if (target.height > 1) {
                radius = target.height / 2;
            }
            Particle particle = new Particle(posX + MathUtil.randomSigned(20),
                    posY + MathUtil.randomSigned(radius));
            projectiles.add(particle);
        }
        scale = 25;
        if (facing == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
        bodyModel = new AnimatedSprite(273, 24, 24, 4);
        headModel = new AnimatedSprite(299, 26, 26, 2);
        legModel = new AnimatedSprite(446, 10);
        weaponModel = new AnimatedSprite(411, 3);
        if (soundEnabled) {
            float scaleFactor = Settings2.scaleFactor;
            Settings2.trigger();
        }
    }

    /**
     * The shift follows target.lookDirection, not this entity's facing, and homeX keeps the
     * unshifted x. Index 31 and the 55/56/191/223/313 group get different sprites. Within the
     * group, all but 55 also spawn an effect with argument 1000 and raise scale from 20 to 26.
     */
    private void setupDamagedState() {
        scale = 20;
        scaleDivisor = 10;
        homeX = posX;
        if (target.lookDirection == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
        priority = target.priority;
        if (this.index == 31) {
            bodyModel = new AnimatedSprite(83, 14, 14);
            headModel = new AnimatedSprite(298, 24, 24, 6);
        } else if (this.index == 55 || this.index == 56 || this.index == 191 || this.index == 223 || this.index == 313) {
            bodyModel = new AnimatedSprite(81, 24, 24);
            headModel = new AnimatedSprite(299, 26, 26, 2);
            legModel = new AnimatedSprite(27, 24, 24);
            if (this.index == 56 || this.index == 191 || this.index == 223 || this.index == 313) {
                WorldScreen.addEffect((short) 30, 0, this.posX, this.target.y - (this.target.height / 3 << 1), 1000,
                        this.facing, this.owner);
                scale = 26;
            }
        }
        if (soundEnabled) {
            float scaleFactor = Settings2.scaleFactor;
            Settings2.trigger();
        }
    }

    /**
     * Unconditional form of the 56/191/223/313 branch of setupDamagedState, ending with scale 26.
     */
    private void setupDamagedStateAlt() {
        scaleDivisor = 10;
        homeX = posX;
        if (target.lookDirection == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
        priority = target.priority;
        bodyModel = new AnimatedSprite(81, 24, 24);
        headModel = new AnimatedSprite(299, 26, 26, 2);
        legModel = new AnimatedSprite(27, 24, 24);
        WorldScreen.addEffect((short) 30, 0, posX, target.y - (target.height / 3 << 1), 1000,
                facing, owner);
        scale = 26;
        if (soundEnabled) {
            float scaleFactor = Settings2.scaleFactor;
            Settings2.trigger();
        }
    }

    /**
     * Only index 51 gets a body sprite. Every other index keeps its current body model.
     */
    private void setupSmallHit() {
        scale = 16;
        if (facing == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
        priority = target.priority;
        headModel = new AnimatedSprite(298, 24, 24, 6);
        if (index == 51) {
            bodyModel = new AnimatedSprite(299, 26, 26, 2);
        }
        if (soundEnabled) {
            float scaleFactor = Settings2.scaleFactor;
            Settings2.trigger();
        }
    }

    /**
     * Moves 30 units toward the facing side and 15 up. It then spawns the effect 45 units back the
     * other way and 30 further up. With facing 0 and posX 100, posX becomes 70 and the effect x is
     * 115, 45 units above the original y.
     */
    private void setupKnockbackLeft() {
        if (facing == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        posY -= 15;
        bodyModel = new AnimatedSprite(116, 38, 53);
        headModel = new AnimatedSprite(117, 38, 22);
        scale = 10;
        int x = posX;
        if (facing == 0) {
            x += 45;
        } else {
            x -= 45;
        }
        WorldScreen.addEffect((short) 30, 0, x, posY - 30, 300, facing, owner);
    }

    /**
     * Unlike the other poses, it plays its sound through playHitSound without checking
     * soundEnabled.
     */
    private void setupFallBack() {
        if (facing == 0) {
            posX -= 26;
        } else {
            posX += 26;
        }
        posY -= 15;
        bodyModel = new AnimatedSprite(116, 38, 53);
        scale = 2;
        playHitSound();
    }

    /**
     * Index 73 uses body sprite 115 instead of 35.
     */
    private void setupSlide() {
        if (facing == 0) {
            posX -= 14;
        } else {
            posX += 14;
        }
        posY -= 10;
        scale = 6;
        if (index == 73) {
            bodyModel = new AnimatedSprite(115, 34, 27);
        } else {
            bodyModel = new AnimatedSprite(35, 34, 27);
        }
    }

    /**
     * homeX and homeY mark the shifted x and a point 10 units above. headModel must be assigned
     * before frameIndex is picked, because the random frame is bounded by its frameCount.
     */
    private void setupAimedShot() {
        if (facing == 0) {
            posX -= 14;
        } else {
            posX += 14;
        }
        homeX = posX;
        homeY = posY - 10;
        scaleDivisor = 14;
        bodyModel = new AnimatedSprite(47, 41, 14);
        headModel = new AnimatedSprite(35, 34, 27);
        fitScale(offsetZ - posX, offsetY - posY, (Steering) null);
        frameIndex = MathUtil.random(headModel.frameCount);
    }

    /**
     * Aims from the spot 25 units to the facing side and spawns effect 3 there, the same effect
     * setupShotAttack uses.
     */
    private void setupSideStep() {
        if (facing == 0) {
            posX -= 25;
        } else {
            posX += 25;
        }
        scaleDivisor = 14;
        bodyModel = new AnimatedSprite(20, 10, 10);
        fitScale(offsetZ - posX, offsetY - posY, (Steering) null);
        WorldScreen.addEffect((short) 3, 0, posX, posY, facing, owner);
    }

    /**
     * Indexes 145 to 148 choose body sprites, and every other index gets sprite 114. For 148,
     * speedLevel 2 and scaleDivisor 14 are set before fitScale runs. The target's charging flag is
     * cleared afterwards.
     */
    private void setupStateFrames() {
        scaleDivisor = 12;
        if (index == 145) {
            bodyModel = new AnimatedSprite(60, 15, 15);
        } else if (index == 146) {
            bodyModel = new AnimatedSprite(59, 23, 23);
        } else if (index == 147) {
            bodyModel = new AnimatedSprite(20, 10, 10);
        } else if (index == 148) {
            bodyModel = new AnimatedSprite(73, 20, 20);
            speedLevel = 2;
            scaleDivisor = 14;
        } else {
            bodyModel = new AnimatedSprite(114, 21, 14);
        }
        fitScale(offsetZ - posX, offsetY - posY, (Steering) null);
        target.charging = false;
    }

    /**
     * The effect is spawned at the entity's own position with argument 300. The entity does not
     * move.
     */
    private void setupBlock() {
        scale = 44;
        scaleDivisor = 12;
        bodyModel = new AnimatedSprite(8, 40, 47, 40, 47);
        if (soundEnabled) {
            float scaleFactor = Settings2.scaleFactor;
            Settings2.trigger();
        }
        WorldScreen.addEffect((short) 30, 0, posX, posY, 300, facing, owner);
    }

    /**
     * Snaps posY to the target's y with a long scale of 50.
     */
    private void setupRise() {
        scale = 50;
        scaleDivisor = 12;
        bodyModel = new AnimatedSprite(88, 32, 70);
        posY = target.y;
    }

    /**
     * Indexes 183 and 215 raise scale to 18, and 215 also uses body sprite 319.
     */
    private void setupRiseVariant() {
        scale = 16;
        if (index == 183 || index == 215) {
            scale = 18;
        }
        scaleDivisor = 12;
        bodyModel = new AnimatedSprite(88, 32, 70);
        if (index == 215) {
            bodyModel = new AnimatedSprite(319, 32, 70);
        }
        posY = target.y;
    }

    /**
     * posY is snapped to the target's y before the two start heights are computed from it. The
     * heights are 20 and 15 units above the target's top. With target.y 200 and height 50, the
     * Steerings start at y 130 and 135. Both go to bounceStep with dx = 30 * stateTime.
     */
    private void fireDoubleBlast() {
        scale = 20;
        scaleDivisor = 18;
        bodyModel = new AnimatedSprite(422, 32, 70);
        posY = target.y;
        homeX = posX + 30 * stateTime;
        legModel = new AnimatedSprite(417, 3);
        int dx = homeX - posX;
        bounceStep.add(fitScaleTo(dx, 0, new Steering(), posX, posY - target.height - 20, offsetZ, offsetY));
        bounceStep.add(fitScaleTo(dx, 0, new Steering(), posX, posY - target.height - 15, offsetZ, offsetY));
    }

    /**
     * Same two-Steering launch as fireDoubleBlast, with its own sprites, scale 32 and speedLevel
     * 3.
     */
    private void fireTripleBlast() {
        scale = 32;
        scaleDivisor = 18;
        bodyModel = new AnimatedSprite(467, 3);
        posY = target.y;
        homeX = posX + 30 * stateTime;
        legModel = new AnimatedSprite(441, 7);
        speedLevel = 3;
        int dx = homeX - posX;
        bounceStep.add(fitScaleTo(dx, 0, new Steering(), posX, posY - target.height - 20, offsetZ, offsetY));
        bounceStep.add(fitScaleTo(dx, 0, new Steering(), posX, posY - target.height - 15, offsetZ, offsetY));
    }

    /**
     * pauseTicks defaults to -1. The branch for indexes 214 and 273 resets it to 0 along with a
     * different body sprite. Index 182 keeps -1 with its own body sprite.
     */
    private void setupJump() {
        pauseTicks = -1;
        scale = 30;
        if (this.index == 182) {
            bodyModel = new AnimatedSprite(276, 90, 50);
        } else if (this.index != 214 && this.index != 273) {
            bodyModel = new AnimatedSprite(1, 80, 40);
        } else {
            bodyModel = new AnimatedSprite(317, 90, 50);
            pauseTicks = 0;
        }
        headModel = new AnimatedSprite(27, 24, 32);
        legModel = new AnimatedSprite(8, 40, 47, 40, 47);
        facing = (byte) target.facing;
    }

    /**
     * Unconditional form of the 214/273 branch of setupJump.
     */
    private void setupJumpAlt() {
        scale = 30;
        pauseTicks = 0;
        bodyModel = new AnimatedSprite(317, 90, 50);
        headModel = new AnimatedSprite(27, 24, 32);
        legModel = new AnimatedSprite(8, 40, 47, 40, 47);
        facing = (byte) target.facing;
    }
    /**
     * Like enterRoom, but the target is placed a fixed 30 units from target9 instead of a
     * sizeFactor-based distance. It also spawns an effect 15 units ahead (+15 when facing is 0,
     * -15 otherwise) and ends with scale 34.
     */
    private void setupMoveAttack() {
        if (target == WorldScreen.localPlayer) {
            WorldScreen.setPaused(true);
        }
        if (!isTargetDown(3)) {
            target.x = target9.x + 30;
            if (facing == 2) {
                target.x = target9.x - 30;
            }
            target.y = target9.y;
        }
        int i = -15;
        if (facing == 0) {
            i = 15;
        }
        WorldScreen.addEffect((short) 30, 0, posX + i, posY, 300,
                facing, owner);
        bodyModel = new AnimatedSprite(4, 20, 20);
        headModel = new AnimatedSprite(8, 40, 47, 40, 47);
        legModel = new AnimatedSprite(11, 40, 50);
        scale = 34;
    }

    /**
     * Same target placement as setupMoveAttack, with no effect and scale 24. Only indexes 213 and
     * 272 add the weapon sprite.
     */
    private void setupMoveAttackAlt() {
        if (target == WorldScreen.localPlayer) {
            WorldScreen.setPaused(true);
        }
        if (!isTargetDown(3)) {
            target.x = target9.x + 30;
            if (facing == 2) {
                target.x = target9.x - 30;
            }
            target.y = target9.y;
        }
        bodyModel = new AnimatedSprite(4, 20, 20);
        headModel = new AnimatedSprite(8, 40, 47, 40, 47);
        legModel = new AnimatedSprite(11, 40, 50);
        if (index == 213 || index == 272) {
            weaponModel = new AnimatedSprite(316, 44, 47);
        }
        scale = 24;
    }

    /**
     * Same as setupMoveAttackAlt with the weapon sprite always set.
     */
    private void setupMoveAttackWithFrame() {
        if (target == WorldScreen.localPlayer) {
            WorldScreen.setPaused(true);
        }
        if (!isTargetDown(3)) {
            target.x = target9.x + 30;
            if (facing == 2) {
                target.x = target9.x - 30;
            }
            target.y = target9.y;
        }
        bodyModel = new AnimatedSprite(4, 20, 20);
        headModel = new AnimatedSprite(8, 40, 47, 40, 47);
        legModel = new AnimatedSprite(11, 40, 50);
        weaponModel = new AnimatedSprite(316, 44, 47);
        scale = 24;
    }

    /**
     * homeX lies halfway along the 20-unit shift, and homeY 12 units above the current y. velX is
     * 3 * stateTime, so its sign follows stateTime.
     */
    private void setupBackstep() {
        if (facing == 0) {
            homeX = posX - 10;
            posX -= 20;
        } else {
            homeX = posX + 10;
            posX += 20;
        }
        homeY = posY - 12;
        bodyModel = new AnimatedSprite(114, 16, 13);
        headModel = new AnimatedSprite(35, 34, 27);
        scale = 6;
        velX = 3 * stateTime;
    }

    /**
     * Index 143 and index 149 each replace the default body sprite. The entity moves 10 units and
     * gets velX -8 or 8, both toward the facing side.
     */
    private void setupTurnDash() {
        scale = 5;
        bodyModel = new AnimatedSprite(120, 50, 25);
        if (index == 143) {
            bodyModel = new AnimatedSprite(2, 53, 29);
        }
        if (index == 149) {
            bodyModel = new AnimatedSprite(68, 28, 44);
        }
        speedLevel = 1;
        if (facing == 0) {
            posX -= 10;
        } else {
            posX += 10;
        }
        if (facing == 0) {
            velX = -8;
        } else {
            velX = 8;
        }
    }

    /**
     * dxStep is -12 or 12 in the same direction as the 10-unit shift. Index 144 swaps the body
     * sprite before fitScale aims at offsetZ/offsetY.
     */
    private void setupDashAway() {
        speedLevel = 1;
        if (facing == 0) {
            posX -= 10;
        } else {
            posX += 10;
        }
        if (facing == 0) {
            dxStep = -12;
        } else {
            dxStep = 12;
        }
        scaleDivisor = 12;
        bodyModel = new AnimatedSprite(120, 50, 25);
        if (index == 144) {
            bodyModel = new AnimatedSprite(2, 53, 29);
        }
        fitScale(offsetZ - posX, offsetY - posY, (Steering) null);
    }

}
