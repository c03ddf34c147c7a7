/*
 * Sets the boss up for one action at a time: each private routine fills the sprite slots, scale
 * and timing fields (headSprite, unitScale, zoomDivisor and others), usually picking variants by
 * mode. Most routines also move posX/posY a fixed distance, signed by facing or by
 * currentTarget.side, and may spawn effects, projectiles or particles. Spawned objects gather in
 * the two shared lists projectiles and particles. currentTarget supplies direction, height, y and
 * scoreBonus, target supplies a point to aim at or stand beside, and anchorX/savedY2 keep
 * positions taken before a move.
 */
package game7;

// Actor whose setup routines configure sprites, timing and spawned objects for each action variant.
public final class BossStage extends SteeringActor {
    /**
     * Copied from zoomDivisor by prepareBlockAttack just before the floor of 5 is applied to
     * zoomDivisor.
     */
    private int cycle;
    private Sprite[] animations; // 3-sprite sequence set up by the slam action.
    private boolean soundEnabled;
    /**
     * Point used for aiming and placement (launchTowardTarget, approachTarget and the pounce and
     * swipe setups); it is separate from currentTarget.
     */
    private Unit target;
    /**
     * Receives shots from the throw, strike and shot setups, and also the spark and dust
     * particles.
     */
    private ObjectList projectiles;
    /**
     * Receives only the two projectiles from each bolt or beam volley.
     */
    private ObjectList particles;
    /**
     * Holds posX from before an offset (charge, barrage, stunned, fall, knockback), a point 10
     * units from the start (kick), or posX + 30 * stepCount for the shot and volley setups.
     */
    private int anchorX;
    /**
     * Holds currentTarget.y (charge, barrage) or a height above posY (posY - 10 for knockback,
     * posY - 12 for kick).
     */
    private int savedY2;
    private int burstCount;    // number of particles spawned by the spark burst.
    private int chargeTimer;
    private int burstCount2;
    private int flashCount;
    private Projectile auxItemA;
    private Projectile auxItemB;
    private int attackPhase;
    private int bounceDecay;
    private int statTimer;


    /**
     * Sets a default head sprite and scale of 24, which modes 206 and 207 replace with scale 16
     * and their own sprites. It then lifts the actor 6 units and moves it 30 units along facing
     * before measuring the vector to the boundary point.
     */
    private void prepareBlockAttack() {
        headSprite = new Sprite(20, 10, 10);
        unitScale = 24;
        if (mode == 206) {
            // Called before facing is read below, so any change it makes to facing also steers the
            // 30-unit offset.
            updateFacing();
            headSprite = new Sprite(305, 16, 12);
            bodySprite = new Sprite(304, 10, 7);
            unitScale = 16;
        } else if (mode == 207) {
            updateFacing();
            headSprite = new Sprite(20, 10, 10);
            bodySprite = new Sprite(304, 10, 7);
            unitScale = 16;
        }
        zoomDivisor = 5;
        posY = posY - 6;
        if (facing == 0) {
            posX += -30;
        } else {
            posX += 30;
        }
        // The vector is taken after both position shifts, so it starts at the moved position.
        // Example: posX 100, facing 0, boundaryX 40 gives posX 70 and deltaX -30.
        int deltaX = boundaryX - posX;
        int deltaY = boundaryY - posY;
        placeMover(deltaX, deltaY, (Projectile) null);
        if (mode == 206) {
            // Only mode 206 keeps the direction, converted from an angle to an index in spareI.
            spareI = angleToIndex(MathUtil.angle(deltaX, deltaY));
        }
        Effects.spawnEffect((short) 3, 0, posX, posY, facing, targetUnit);
        // cycle keeps zoomDivisor as it stands after placeMover and the effect spawn. Only
        // zoomDivisor gets the floor of 5 below.
        cycle = zoomDivisor;
        if (zoomDivisor < 5) {
            zoomDivisor = 5;
        }
    }


    /**
     * Uses the same lift and 30-unit offset as the block setup, but hands placeMover a new
     * Projectile and keeps the returned shot with speed 1 in projectiles.
     */
    private void throwProjectile() {
        headSprite = new Sprite(53, 9, 9);
        bodySprite = new Sprite(20, 10, 10);
        unitScale = 24;
        zoomDivisor = 5;
        posY = posY - 6;
        if (facing == 0) {
            posX += -30;
        } else {
            posX += 30;
        }
        int deltaX = boundaryX - posX;
        int deltaY = boundaryY - posY;
        Projectile shot = placeMover(deltaX, deltaY, new Projectile());
        shot.speed = 1;
        Effects.spawnEffect((short) 1, 0, posX, posY, facing, targetUnit);
        projectiles.add(shot);
    }


    /**
     * tailSprite is set only for modes 53 and 163, so other modes keep whatever tail sprite was
     * set before. The actor drops 5 units before the shot is aimed, and the shot's speed is 0.
     */
    private void performStrike() {
        headSprite = new Sprite(22, 70, 50);
        bodySprite = new Sprite(298, 24, 24, 6);
        zoomDivisor = 10;
        if (mode == 53 || mode == 163) {
            tailSprite = new Sprite(27, 24, 24);
        }
        score = currentTarget.scoreBonus;
        unitScale = 12;
        posY += 5;
        Projectile shot = placeMover(boundaryX - posX, boundaryY - posY, new Projectile());
        shot.speed = 0;
        projectiles.add(shot);
        // Audio setup runs only while soundEnabled is set. The same guard recurs in every routine
        // that plays a sound.
        if (soundEnabled) {
            float v = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
    }


    /**
     * Mode 190 swaps in a different body sprite, and modes 222 and 312 also replace the head and
     * add a left sprite. The other fields match the strike setup without spawning a shot.
     */
    private void performRoar() {
        headSprite = new Sprite(22, 70, 50);
        bodySprite = new Sprite(298, 24, 24, 6);
        if (mode == 190 || mode == 222 || mode == 312) {
            bodySprite = new Sprite(299, 26, 26, 2);
            if (mode == 222 || mode == 312) {
                headSprite = new Sprite(324, 70, 50);
                leftSprite = new Sprite(326, 26, 26, 3);
            }
        }
        score = currentTarget.scoreBonus;
        zoomDivisor = 24;
        tailSprite = new Sprite(27, 24, 24);
        unitScale = 12;
        if (soundEnabled) {
            float v1 = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
        int offset;
        // This effect offset points the other way from the body offsets elsewhere: facing 0 gives
        // +15.
        if (facing == 0) {
            offset = 15;
        } else {
            offset = -15;
        }
        // The effect sits halfway up the target. Example: y 200, height 40 gives 180.
        Effects.spawnEffect((short) 30, 0, posX + offset, currentTarget.y - currentTarget.height / 2, 500, facing, targetUnit);
    }


    /**
     * Does the same as performRoar in modes 222/312, but without checking the mode.
     */
    private void performBurst() {
        headSprite = new Sprite(324, 70, 50);
        bodySprite = new Sprite(299, 26, 26, 2);
        leftSprite = new Sprite(326, 26, 26, 3);
        score = currentTarget.scoreBonus;
        zoomDivisor = 24;
        tailSprite = new Sprite(27, 24, 24);
        unitScale = 12;
        if (soundEnabled) {
            float v = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
        int i = 0;
        if (facing == 0) {
            i = 15;
        } else {
            i = -15;
        }
        Effects.spawnEffect((short) 30, 0, posX + i, currentTarget.y - currentTarget.height / 2, 500, facing, targetUnit);
    }


    /**
     * originY keeps the unshifted height before the actor drops by half the target's height.
     */
    private void performLeap() {
        originY = posY;
        posY += currentTarget.height / 2;
        unitScale = 12;
        headSprite = new Sprite(28, 46, 50, 46, 50);
        bodySprite = new Sprite(29, 28, 30, 28, 30);
        tailSprite = new Sprite(298, 24, 24, 6);
        score = currentTarget.scoreBonus;
        // bounceCount is taken before the 30-unit move, so it ends 10 units behind the new posX.
        // Example: posX 100, facing 0 gives bounceCount 80 and posX 70.
        if (facing == 0) {
            bounceCount = posX - 20;
        } else {
            bounceCount = posX + 20;
        }
        if (facing == 0) {
            posX += -30;
        } else {
            posX += 30;
        }
        // Mode 139 uses one left sprite and passes 500 to the effect, while every other mode uses
        // a different sprite and 300.
        if (mode == 139) {
            leftSprite = new Sprite(27, 24, 24);
            Effects.spawnEffect(
                    (short) 30, 0, posX,
                    currentTarget.y - currentTarget.height / 2,
                    500, facing, targetUnit);
        } else {
            leftSprite = new Sprite(13, 24, 24);
            Effects.spawnEffect(
                    (short) 30, 0, posX,
                    currentTarget.y - currentTarget.height / 2,
                    300, facing, targetUnit);
        }
        if (soundEnabled) {
            float v1 = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
    }


    /**
     * Positions the actor like performLeap with the mode-139 left sprite and effect, then fills
     * animations with its three sprites.
     */
    private void performSlam() {
        originY = posY;
        posY += currentTarget.height / 2;
        unitScale = 12;
        tailSprite = new Sprite(298, 24, 24, 6);
        score = currentTarget.scoreBonus;
        if (facing == 0) {
            bounceCount = posX - 20;
        } else {
            bounceCount = posX + 20;
        }
        if (facing == 0) {
            posX += -30;
        } else {
            posX += 30;
        }
        if (soundEnabled) {
            float v = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
        leftSprite = new Sprite(27, 24, 24);
        Effects.spawnEffect(
                (short) 30, 0, posX,
                currentTarget.y - currentTarget.height / 2,
                500, facing, targetUnit);
        animations = new Sprite[3];
        animations[0] = new Sprite(25, 80, 40, 60, 30);
        animations[1] = new Sprite(24, 15, 60);
        animations[2] = new Sprite(81, 24, 24);
    }


    /**
     * facing is copied from currentTarget.direction first, so the 16-unit offset below follows the
     * target. The value passed to the effect starts at 300 and becomes 600 for mode 12 and for
     * modes 188, 220 and 293.
     */
    private void performCharge() {
        layer = 2;
        unitScale = 16;
        zoomDivisor = 16;
        headSprite = new Sprite(31, 70, 70);
        facing = (byte) currentTarget.direction;
        int i = 300;
        if (mode == 12) {
            bodySprite = new Sprite(77, 64, 75, 43, 50);
            tailSprite = new Sprite(224, 22, 28);
            leftSprite = new Sprite(78, 22, 28);
            zoomDivisor = 24;
            i = 600;
        } else if (mode == 188 || mode == 220 || mode == 293) {
            bodySprite = new Sprite(282, 64, 75);
            // Mode 293 replaces the body sprite set just above.
            if (mode == 293) {
                tailSprite = new Sprite(406, 42, 34);
                rightSprite = new Sprite(283, 22, 28);
                bodySprite = new Sprite(412, 64, 75);
            } else if (mode == 220) {
                tailSprite = new Sprite(325, 32, 31);
                rightSprite = new Sprite(224, 22, 28);
            } else {
                tailSprite = new Sprite(224, 22, 28);
            }
            leftSprite = new Sprite(283, 22, 28);
            headSprite = new Sprite(284, 70, 70);
            zoomDivisor = 24;
            i = 600;
        } else if (mode == 49) {
            bodySprite = new Sprite(78, 22, 28);
            tailSprite = new Sprite(102, 35, 19);
        } else if (mode == 50) {
            tailSprite = new Sprite(103, 35, 19, 35, 19);
            bodySprite = new Sprite(78, 22, 28);
        }
        // anchorX and savedY2 are taken before posX is shifted.
        anchorX = posX;
        savedY2 = currentTarget.y;
        if (facing == 0) {
            posX += -16;
        } else {
            posX += 16;
        }
        if (soundEnabled) {
            float v1 = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
        // The shift binds after the division, so the y is y minus twice a third of the height.
        // Example: height 50 gives 16 << 1 = 32 above y.
        Effects.spawnEffect(
                (short) 30, 0, posX,
                currentTarget.y - (currentTarget.height / 3 << 1),
                i, facing, targetUnit);
    }


    /**
     * Uses the fixed sprite set and the 600 effect value of the mode-293 charge, without branching
     * on mode.
     */
    private void performBarrage() {
        layer = 2;
        unitScale = 16;
        headSprite = new Sprite(31, 70, 70);
        facing = (byte) currentTarget.direction;
        headSprite = new Sprite(284, 70, 70);
        bodySprite = new Sprite(470, 12);
        tailSprite = new Sprite(406, 42, 34);
        leftSprite = new Sprite(283, 22, 28);
        rightSprite = new Sprite(283, 22, 28);
        zoomDivisor = 24;
        anchorX = posX;
        savedY2 = currentTarget.y;
        if (facing == 0) {
            posX += -16;
        } else {
            posX += 16;
        }
        if (soundEnabled) {
            float v = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
        Effects.spawnEffect(
                (short) 30, 0, posX,
                currentTarget.y - (currentTarget.height / 3 << 1),
                600, facing, targetUnit);
    }


    /**
     * i is 30 * stepCount. Example: stepCount -1 puts anchorX 30 left of posX and i at -30. The
     * three projectiles share i and the start and boundary points and differ only in the second
     * argument: 0, -7 and 7.
     */
    private void fireTripleShot() {
        unitScale = 16;
        zoomDivisor = 22;
        facing = (byte) currentTarget.direction;
        headSprite = new Sprite(428, 1);
        anchorX = posX + 30 * stepCount;
        int i = anchorX - posX;
        projectiles.add(createProjectile(
                i, 0, new Projectile(),
                posX, posY, boundaryX, boundaryY));
        projectiles.add(createProjectile(
                i, -7, new Projectile(),
                posX, posY, boundaryX, boundaryY));
        projectiles.add(createProjectile(
                i, 7, new Projectile(),
                posX, posY, boundaryX, boundaryY));
    }


    /**
     * Only mode 277 swaps the head sprite; every mode uses scale 12 and a zoomDivisor of 20.
     */
    private void setBreathPose() {
        unitScale = 12;
        zoomDivisor = 20;
        facing = (byte) currentTarget.direction;
        headSprite = new Sprite(429, 4);
        if (mode == 277) {
            headSprite = new Sprite(430, 4);
        }
    }


    /**
     * Aims one projectile with the same 30 * stepCount offset as the triple shot and places the
     * effect halfway along it, at 15 * stepCount.
     */
    private void fireSingleShot() {
        unitScale = 17;
        zoomDivisor = 14;
        facing = (byte) currentTarget.direction;
        headSprite = new Sprite(75, 1);
        anchorX = posX + 30 * stepCount;
        int i = anchorX - posX;
        projectiles.add(createProjectile(
                i, 0, new Projectile(),
                posX, posY, boundaryX, boundaryY));
        Effects.spawnEffect(
                (short) 30, 0, posX + 15 * stepCount,
                currentTarget.y - (currentTarget.height / 3 << 1),
                200, facing, targetUnit);
    }


    /**
     * Sets health to -1, which startSummon also uses as its default.
     */
    private void enterRetreat() {
        zoomDivisor = 26;
        headSprite = new Sprite(426, 2);
        health = -1;
    }


    /**
     * Fast mode is checked last, so it caps the count at 10 even for mode 279, which would
     * otherwise spawn 60 instead of 30.
     */
    private void spawnSparks() {
        zoomDivisor = 20;
        headSprite = new Sprite(176, 3, 25, 1);
        bodySprite = new Sprite(220, 9, 9, 4);
        burstCount = 30;
        if (mode == 279) {
            burstCount = 60;
        }
        if (GameState2.isFastMode()) {
            burstCount = 10;
        }
        for (int i = 0; i < burstCount; i++) {
            Particle spark = new Particle();
            // The return value is ignored because initParticle changes the particle it is given.
            initParticle(spark);
            spark.animTimer = 20;
            // Sparks go into projectiles, not particles.
            projectiles.add(spark);
        }
    }


    /**
     * Mode 279 gets a wider dx range (60 against 40) and a random gravity, and other modes get a
     * fixed gravity of 2. dy starts at -10 and randomBelow(60) lowers it further. Returns the same
     * object it was given.
     */
    private Particle initParticle(Particle particle) {
        particle.facing = MathUtil.randomBelow(5);
        if (mode == 279) {
            particle.dx = MathUtil.randomSymmetric(60);
            particle.dy = -10 - MathUtil.randomBelow(60);
            particle.gravity = MathUtil.randomBelow(6);
        } else {
            particle.dx = MathUtil.randomSymmetric(40);
            particle.dy = -10 - MathUtil.randomBelow(60);
            particle.gravity = 2;
        }
        return particle;
    }


    /**
     * Mode 15 gets 15, every other mode 12.
     */
    private void setWindupTime() {
        zoomDivisor = 12;
        if (mode == 15) {
            zoomDivisor = 15;
        }
    }


    private void setCrouchPose() {
        tailSprite = new Sprite(71, 64, 25);
        headSprite = new Sprite(88, 32, 70);
        zoomDivisor = 20;
        unitScale = 12;
    }


    /**
     * Puts the actor 5 units below the target's y, leaving x alone.
     */
    private void resetToGround() {
        unitScale = 12;
        posY = currentTarget.y + 5;
    }


    /**
     * Locks the current target's input, and sets its handler to state 1 only when a handler
     * exists.
     */
    private void launchTowardTarget() {
        headSprite = new Sprite(8, 40, 47, 40, 47);
        currentTarget.inputLocked = true;
        if (currentTarget.handler != null) {
            currentTarget.handler.setState((byte) 1);
        }
        // The start is the current target's position and the aim is target's position, before the
        // clamp below.
        posX = currentTarget.x;
        posY = currentTarget.y;
        boundaryX = target.x;
        boundaryY = target.y;
        unitScale = 20;
        int angle = MathUtil.angle(
                boundaryX - posX, boundaryY - posY);
        // Clamp the destination to 90 units along the direction of the target.
        boundaryX = posX + 90 * MathUtil.cosine(angle) / 1000;
        boundaryY = posY + 90 * MathUtil.sine(angle) / 1000;
        int distX = boundaryX - posX;
        int distY;
        // Each zero component is raised to 1 so neither the distance nor the steps below start
        // from an exact zero.
        if ((distY = boundaryY - posY) == 0) {
            distY = 1;
        }
        if (distX == 0) {
            distX = 1;
        }
        int steps;
        // steps is the distance in units of unitScale (20), at least 1. Example: a distance of 90
        // gives 4 steps, so stepX is 90 / 4 = 22 and stepY is 1 / 4 = 0.
        if ((steps = Unit.distance(distX, distY) / unitScale) == 0) {
            steps = 1;
        }
        int stepX = distX / steps;
        int stepY = distY / steps;
        // These checks cap each per-step move at the full distance on that axis.
        if (MathUtil.abs(stepX) > MathUtil.abs(distX)) {
            stepX = distX;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(distY)) {
            stepY = distY;
        }
        dx = stepX;
        dy = stepY;
        // zoomDivisor takes the step count, and targetX holds half of it. Example: 4 steps give
        // targetX 2.
        zoomDivisor = steps;
        if (zoomDivisor > 0) {
            targetX = (byte) (zoomDivisor / 2);
        }
    }


    /**
     * The panel is toggled only when the current target is Effects.player.
     */
    private void approachTarget() {
        if (currentTarget == Effects.player) {
            Effects.togglePanel(true);
        }
        zoomDivisor = 11;
        // Unless isActive(3) holds, the current target is placed speedWalk * 21 units to the right
        // of target, or to the left when facing is 2. Example: speedWalk 2 gives 42.
        if (!isActive(3)) {
            currentTarget.x =
                    target.x + currentTarget.speedWalk * 3 * 7;
            if (facing == 2) {
                currentTarget.x =
                        target.x - currentTarget.speedWalk * 3 * 7;
            }
            currentTarget.y = target.y;
        }
        headSprite = new Sprite(4, 20, 20);
        bodySprite = new Sprite(8, 40, 47, 40, 47);
    }


    /**
     * facing is copied from the target before the position offset below reads it.
     */
    private void emitDust() {
        facing = (byte) currentTarget.direction;
        int i;
        for (i = 0; i < 2; i++) {
            // Vertical scatter is half the target's height when it exceeds 1, else 25. Example:
            // height 40 scatters ±20, while height 1 or 0 uses ±25.
            int spread = 25;
            if (currentTarget.height > 1) {
                spread = currentTarget.height / 2;
            }
            Particle dust = new Particle(
                    posX + MathUtil.randomSymmetric(20),
                    posY + MathUtil.randomSymmetric(spread));
            // The two dust particles go into projectiles.
            projectiles.add(dust);
        }
        zoomDivisor = 16;
        if (facing == 0) {
            posX += -20;
        } else {
            posX += 20;
        }
        bodySprite = new Sprite(299, 26, 26, 2);
        headSprite = new Sprite(273, 24, 24, 4);
        score = currentTarget.scoreBonus;
        if (soundEnabled) {
            float v = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
    }


    /**
     * Matches emitDust except for zoomDivisor 25, the tail and left sprites, and no score update.
     */
    private void emitLandingDust() {
        facing = (byte) currentTarget.direction;
        int i;
        for (i = 0; i < 2; i++) {
            int spread = 25;
            if (currentTarget.height > 1) {
                spread = currentTarget.height / 2;
            }
            Particle dust = new Particle(
                    posX + MathUtil.randomSymmetric(20),
                    posY + MathUtil.randomSymmetric(spread));
            projectiles.add(dust);
        }
        zoomDivisor = 25;
        if (facing == 0) {
            posX += -20;
        } else {
            posX += 20;
        }
        headSprite = new Sprite(273, 24, 24, 4);
        bodySprite = new Sprite(299, 26, 26, 2);
        tailSprite = new Sprite(446, 10);
        leftSprite = new Sprite(411, 3);
        if (soundEnabled) {
            float v1 = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
    }


    /**
     * The offset sign comes from currentTarget.side, not from facing. anchorX keeps the position
     * before the shift.
     */
    private void startStunned() {
        zoomDivisor = 20;
        unitScale = 10;
        anchorX = posX;
        if (currentTarget.side == 0) {
            posX += -20;
        } else {
            posX += 20;
        }
        score = currentTarget.scoreBonus;
        // Mode 31 uses one head and body pair. The listed modes use another set, and all of them
        // except 55 also spawn the 1000 effect and raise zoomDivisor from 20 to 26.
        if (mode == 31) {
            headSprite = new Sprite(83, 14, 14);
            bodySprite = new Sprite(298, 24, 24, 6);
        } else if (mode == 55 || mode == 56 || mode == 191 ||
                mode == 223 || mode == 313) {
            headSprite = new Sprite(81, 24, 24);
            bodySprite = new Sprite(299, 26, 26, 2);
            tailSprite = new Sprite(27, 24, 24);
            if (mode == 56 || mode == 191 || mode == 223 ||
                    mode == 313) {
                Effects.spawnEffect(
                        (short) 30, 0, posX,
                        currentTarget.y - (currentTarget.height / 3 << 1),
                        1000, facing, targetUnit);
                zoomDivisor = 26;
            }
        }
        if (soundEnabled) {
            float v = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
    }


    /**
     * Always performs the extended stunned setup: side-based offset, that sprite set, the 1000
     * effect and zoomDivisor 26.
     */
    private void startFallDown() {
        unitScale = 10;
        anchorX = posX;
        if (currentTarget.side == 0) {
            posX += -20;
        } else {
            posX += 20;
        }
        score = currentTarget.scoreBonus;
        headSprite = new Sprite(81, 24, 24);
        bodySprite = new Sprite(299, 26, 26, 2);
        tailSprite = new Sprite(27, 24, 24);
        Effects.spawnEffect(
                (short) 30, 0, posX,
                currentTarget.y - (currentTarget.height / 3 << 1),
                1000, facing, targetUnit);
        zoomDivisor = 26;
        if (soundEnabled) {
            float v1 = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
    }


    /**
     * Only mode 51 sets a head sprite here, so other modes keep the previous one.
     */
    private void startHurtPose() {
        zoomDivisor = 16;
        if (facing == 0) {
            posX += -20;
        } else {
            posX += 20;
        }
        score = currentTarget.scoreBonus;
        bodySprite = new Sprite(298, 24, 24, 6);
        if (mode == 51) {
            headSprite = new Sprite(299, 26, 26, 2);
        }
        if (soundEnabled) {
            float v = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
    }


    /**
     * The effect is placed 45 units back from the moved position, so it lands 15 units ahead of
     * the start. Example: posX 100, facing 0 gives posX 70 and an effect at 115, drawn 30 above
     * the raised posY.
     */
    private void startBackstep() {
        if (facing == 0) {
            posX += -30;
        } else {
            posX += 30;
        }
        posY -= 15;
        headSprite = new Sprite(116, 38, 53);
        bodySprite = new Sprite(117, 38, 22);
        zoomDivisor = 10;
        int effectX = posX;
        if (facing == 0) {
            effectX += 45;
        } else {
            effectX -= 45;
        }
        Effects.spawnEffect((short) 30, 0, effectX, posY - 30, 300, facing, targetUnit);
    }


    /**
     * Makes the same lift as startBackstep with a 26-unit move and a zoomDivisor of 2, and calls
     * flushSound instead of spawning an effect.
     */
    private void startSlide() {
        if (facing == 0) {
            posX += -26;
        } else {
            posX += 26;
        }
        posY -= 15;
        headSprite = new Sprite(116, 38, 53);
        zoomDivisor = 2;
        flushSound();
    }


    /**
     * Mode 73 uses its own head sprite, and every other mode shares one.
     */
    private void startFlinch() {
        if (facing == 0) {
            posX += -14;
        } else {
            posX += 14;
        }
        posY -= 10;
        zoomDivisor = 6;
        if (mode == 73) {
            headSprite = new Sprite(115, 34, 27);
        } else {
            headSprite = new Sprite(35, 34, 27);
        }
    }


    /**
     * anchorX and savedY2 are taken after the 14-unit move. bodySprite must be assigned before
     * spareI picks a random frame below its frameCount.
     */
    private void startKnockback() {
        if (facing == 0) {
            posX += -14;
        } else {
            posX += 14;
        }
        anchorX = posX;
        savedY2 = posY - 10;
        unitScale = 14;
        headSprite = new Sprite(47, 41, 14);
        bodySprite = new Sprite(35, 34, 27);
        placeMover(boundaryX - posX, boundaryY - posY, (Projectile) null);
        spareI = MathUtil.randomBelow(bodySprite.frameCount);
    }


    /**
     * Moves 25 units, then aims placeMover at the boundary from the new position and spawns effect
     * 3 there.
     */
    private void startRecoil() {
        if (facing == 0) {
            posX += -25;
        } else {
            posX += 25;
        }
        unitScale = 14;
        headSprite = new Sprite(20, 10, 10);
        placeMover(boundaryX - posX, boundaryY - posY, (Projectile) null);
        Effects.spawnEffect(
                (short) 3, 0, posX, posY, facing, targetUnit);
    }


    /**
     * Modes 145 to 148 choose their own head sprites, with 148 also raising layer to 2 and scale
     * to 14. Any other mode falls back to a default.
     */
    private void startDeathPose() {
        unitScale = 12;
        if (mode == 145) {
            headSprite = new Sprite(60, 15, 15);
        } else if (mode == 146) {
            headSprite = new Sprite(59, 23, 23);
        } else if (mode == 147) {
            headSprite = new Sprite(20, 10, 10);
        } else if (mode == 148) {
            headSprite = new Sprite(73, 20, 20);
            layer = 2;
            unitScale = 14;
        } else {
            headSprite = new Sprite(114, 21, 14);
        }
        placeMover(boundaryX - posX, boundaryY - posY, (Projectile) null);
        // Clears the target's waiting flag only after the mover is placed.
        currentTarget.waiting = false;
    }


    private void startDyingSpin() {
        zoomDivisor = 44;
        unitScale = 12;
        headSprite = new Sprite(8, 40, 47, 40, 47);
        if (soundEnabled) {
            float v = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
        Effects.spawnEffect(
                (short) 30, 0, posX, posY, 300, facing, targetUnit);
    }


    /**
     * Holds the longest pause among the pose setups (zoomDivisor 50) and sets posY to the target's
     * y.
     */
    private void setCornerPose() {
        zoomDivisor = 50;
        unitScale = 12;
        headSprite = new Sprite(88, 32, 70);
        posY = currentTarget.y;
    }


    /**
     * Modes 183 and 215 lengthen the pause to 18, and only 215 changes the head sprite.
     */
    private void setGuardPose() {
        zoomDivisor = 16;
        if (mode == 183 || mode == 215) {
            zoomDivisor = 18;
        }
        unitScale = 12;
        headSprite = new Sprite(88, 32, 70);
        if (mode == 215) {
            headSprite = new Sprite(319, 32, 70);
        }
        posY = currentTarget.y;
    }


    /**
     * Both projectiles share the same start x and first argument 30 * stepCount. They start 20 and
     * 15 units above the target's height. Example: y 200, height 50 gives starts at 130 and 135.
     * They go into particles.
     */
    private void fireBoltVolley() {
        zoomDivisor = 20;
        unitScale = 18;
        headSprite = new Sprite(422, 32, 70);
        posY = currentTarget.y;
        anchorX = posX + 30 * stepCount;
        tailSprite = new Sprite(417, 3);
        int i = anchorX - posX;
        particles.add(createProjectile(
                i, 0, new Projectile(),
                posX, (posY - currentTarget.height) - 20,
                boundaryX, boundaryY));
        particles.add(createProjectile(
                i, 0, new Projectile(),
                posX, (posY - currentTarget.height) - 15,
                boundaryX, boundaryY));
    }


    /**
     * Same two launches as fireBoltVolley, with other sprites, zoomDivisor 32 and layer 3.
     */
    private void fireBeamVolley() {
        zoomDivisor = 32;
        unitScale = 18;
        headSprite = new Sprite(467, 3);
        posY = currentTarget.y;
        anchorX = posX + 30 * stepCount;
        tailSprite = new Sprite(441, 7);
        layer = 3;
        int i = anchorX - posX;
        particles.add(createProjectile(
                i, 0, new Projectile(),
                posX, (posY - currentTarget.height) - 20,
                boundaryX, boundaryY));
        particles.add(createProjectile(
                i, 0, new Projectile(),
                posX, (posY - currentTarget.height) - 15,
                boundaryX, boundaryY));
    }


    /**
     * health is -1 unless the mode is 214 or 273, which set it to 0 along with their own head
     * sprite.
     */
    private void startSummon() {
        health = -1;
        zoomDivisor = 30;
        if (mode == 182) {
            headSprite = new Sprite(276, 90, 50);
        } else if (mode == 214 || mode == 273) {
            headSprite = new Sprite(317, 90, 50);
            health = 0;
        } else {
            headSprite = new Sprite(1, 80, 40);
        }
        bodySprite = new Sprite(27, 24, 32);
        tailSprite = new Sprite(8, 40, 47, 40, 47);
        facing = (byte) currentTarget.direction;
    }


    /**
     * Fixed form of the mode-214/273 summon setup.
     */
    private void setSummonPose() {
        zoomDivisor = 30;
        health = 0;
        headSprite = new Sprite(317, 90, 50);
        bodySprite = new Sprite(27, 24, 32);
        tailSprite = new Sprite(8, 40, 47, 40, 47);
        facing = (byte) currentTarget.direction;
    }


    /**
     * Places the target the same way approachTarget does, but at a fixed 30 units. The effect
     * offset tests facing 0 while the placement tests facing 2.
     */
    private void startPounce() {
        if (currentTarget == Effects.player) {
            Effects.togglePanel(true);
        }
        if (!isActive(3)) {
            currentTarget.x = target.x + 30;
            if (facing == 2) {
                currentTarget.x = target.x - 30;
            }
            currentTarget.y = target.y;
        }
        int i = -15;
        if (facing == 0) {
            i = 15;
        }
        Effects.spawnEffect(
                (short) 30, 0, posX + i, posY, 300, facing, targetUnit);
        headSprite = new Sprite(4, 20, 20);
        bodySprite = new Sprite(8, 40, 47, 40, 47);
        tailSprite = new Sprite(11, 40, 50);
        zoomDivisor = 34;
    }


    /**
     * Modes 213 and 272 add a left sprite; zoomDivisor is 24, against 34 for the pounce.
     */
    private void startSwipe() {
        if (currentTarget == Effects.player) {
            Effects.togglePanel(true);
        }
        if (!isActive(3)) {
            currentTarget.x = target.x + 30;
            if (facing == 2) {
                currentTarget.x = target.x - 30;
            }
            currentTarget.y = target.y;
        }
        headSprite = new Sprite(4, 20, 20);
        bodySprite = new Sprite(8, 40, 47, 40, 47);
        tailSprite = new Sprite(11, 40, 50);
        if (mode == 213 || mode == 272) {
            leftSprite = new Sprite(316, 44, 47);
        }
        zoomDivisor = 24;
    }


    /**
     * Like startSwipe, but always adds the left sprite.
     */
    private void startDoubleSwipe() {
        if (currentTarget == Effects.player) {
            Effects.togglePanel(true);
        }
        if (!isActive(3)) {
            currentTarget.x = target.x + 30;
            if (facing == 2) {
                currentTarget.x = target.x - 30;
            }
            currentTarget.y = target.y;
        }
        headSprite = new Sprite(4, 20, 20);
        bodySprite = new Sprite(8, 40, 47, 40, 47);
        tailSprite = new Sprite(11, 40, 50);
        leftSprite = new Sprite(316, 44, 47);
        zoomDivisor = 24;
    }


    /**
     * anchorX is set 10 units from the start and posX 20, both on the same side. dx is 3 *
     * stepCount, so it follows stepCount rather than facing.
     */
    private void startKick() {
        if (facing == 0) {
            anchorX = posX - 10;
            posX += -20;
        } else {
            anchorX = posX + 10;
            posX += 20;
        }
        savedY2 = posY - 12;
        headSprite = new Sprite(114, 16, 13);
        bodySprite = new Sprite(35, 34, 27);
        zoomDivisor = 6;
        dx = 3 * stepCount;
    }


    /**
     * Modes 143 and 149 are tested separately, each replacing the default head sprite. dx is 8
     * units in the same direction as the 10-unit offset.
     */
    private void startDodge() {
        zoomDivisor = 5;
        headSprite = new Sprite(120, 50, 25);
        if (mode == 143) {
            headSprite = new Sprite(2, 53, 29);
        }
        if (mode == 149) {
            headSprite = new Sprite(68, 28, 44);
        }
        layer = 1;
        if (facing == 0) {
            posX += -10;
        } else {
            posX += 10;
        }
        if (facing == 0) {
            dx = -8;
        } else {
            dx = 8;
        }
    }


    /**
     * Sets tumbleVelocity to 12, signed by facing, in place of dx, and aims placeMover from the
     * moved position. Mode 144 swaps the head sprite.
     */
    private void startTumble() {
        layer = 1;
        if (facing == 0) {
            posX += -10;
        } else {
            posX += 10;
        }
        if (facing == 0) {
            tumbleVelocity = -12;
        } else {
            tumbleVelocity = 12;
        }
        unitScale = 12;
        headSprite = new Sprite(120, 50, 25);
        if (mode == 144) {
            headSprite = new Sprite(2, 53, 29);
        }
        placeMover(boundaryX - posX, boundaryY - posY, (Projectile) null);
    }

}
