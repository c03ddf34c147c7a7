/*
 * Sets up the effect of one attack skill cast by an actor: each private init method fills the
 * inherited sheet slots (mainSheet, subSheet, extraSheet, overlaySheet, trailSheet), duration,
 * speed, position and velocity for one kind of attack. Where one method serves several skills,
 * skillId picks the variant. Most methods shift x away from the caster by direction, so direction
 * 0 moves the effect toward smaller x. Several then aim from that shifted point, spawn effects
 * through WorldScreen, or queue Projectiles and Particles on the effects and overheadEffects
 * spinners. The methods read caster, target, targetX and targetY, so these must be set before an
 * init runs.
 */
package game5;

/**
 * Skill effect bound to a casting actor: each init method sets up the sheets,
 * timing, movement and spawned effects for one kind of attack.
 */
public final class BossStage extends Sprite {
    /**
     * Holds duration as it stood right after aim in initShot, before duration is raised to a floor
     * of 5, so the computed flight length is kept even when the effect lives longer.
     */
    private int shotDuration;
    /**
     * Three extra sheets, filled only by initMultiSweep in this class, on top of the single
     * inherited slots.
     */
    private MoveSheet[] extraSheets;
    /**
     * When true, the beam, sweep, blast, dust strike, stab, cut and burst inits call
     * Feedback.trigger() as part of setup.
     */
    private boolean feedbackEnabled;
    /**
     * Actor whose position or height is read by initCharge, initGrab, initLunge, initSlam,
     * initThrowDown and initPin; these dereference it without a null check.
     */
    private Actor target;
    /**
     * Collects the projectiles and particles that the shot, beam, burst and dust strike inits
     * create; it must exist before those methods run.
     */
    private Spinner effects;
    /**
     * Receives projectiles launched from above the caster's head by the two rain inits.
     */
    private Spinner overheadEffects;
    /**
     * Origin of the effect. Blast, stab and throw record x here before the forward offset; the
     * shot and rain inits store x plus 30 * facingSign here and use the difference as dx.
     */
    private int startX;
    private int startY;
    /**
     * Particle total for initParticleBurst: 30 by default, 60 for skill 279, and 10 in low-detail
     * mode whatever the skill.
     */
    private int particleCount;
    private int phaseTimer;
    private int[] phaseValues;
    private int stepX;
    private int stepY;
    private int hitCount;
    private int maxHits;
    private int waveIndex;
    private Projectile leadProjectile;
    private Projectile trailProjectile;
    private int spreadX;
    private int spreadY;
    private int spreadCount;

    private void initCharge() {
        mainSheet = new MoveSheet(10, 40, 47);
        int dx;
        // Far targets: fixed duration, speed scales with distance; closer ones: fixed speed
        if (MathUtil.abs(dx = caster.x - target.x) > 50) {
            duration = 5;
            velocityX = (MathUtil.abs(dx) - 24) / 5;
        } else if (MathUtil.abs(dx) > 24) {
            // Example: |dx| = 40 gives speed 5 and duration (40 - 24) / 5 = 3. For |dx| from 25 to
            // 28 the integer division yields duration 0.
            velocityX = 5;
            duration = (MathUtil.abs(dx) - 24) / 5;
        } else {
            // Within 24 units the charge does not move and lasts one tick.
            duration = 1;
            velocityX = 0;
        }
        // The speed above is only a magnitude. Its sign comes from direction, not from the sign of
        // dx; anchorX takes the opposite side.
        if (direction == 0) {
            anchorX = 20;
            velocityX = -velocityX;
        } else {
            anchorX = -20;
        }
    }

    private void initGrab() {
        mainSheet = new MoveSheet(10, 40, 47);
        subSheet = new MoveSheet(11, 40, 50);
        duration = 7;
        // Anchored at half the target's height, so target must be non-null here even though caster
        // is null-checked below.
        anchorY = target.height / 2;
        // Locks the caster and switches its controller to mode 1 for the grab; both steps are
        // skipped when caster is null.
        if (caster != null) {
            caster.locked = true;
            if (caster.controller != null) {
                caster.controller.setMode((byte) 1);
            }
        }
        // Direction 0 moves targetX 30 units toward larger x, the reverse of the x offsets used
        // for hit placement elsewhere.
        if (direction == 0) {
            targetX += 30;
        } else {
            targetX -= 30;
        }
    }

    private void initSlash() {
        mainSheet = new MoveSheet(12, 15, 15);
        speed = 24;
        duration = 15;
        y -= 6;
        if (direction == 0) {
            x -= 20;
        } else {
            x += 20;
        }
        // Spawns timed effect 30 at the caster's vertical midpoint with value 300, placed at the
        // already shifted x.
        WorldScreen.spawnTimedEffect((short) 30, 0, x, caster.y - caster.height / 2, 300, direction, ownerTag);
    }

    private void initQuickSlash() {
        // Same placement as initSlash but with its own sheet, a longer duration and no spawned
        // effect.
        mainSheet = new MoveSheet(196, 15, 15);
        speed = 24;
        duration = 20;
        y -= 6;
        if (direction == 0) {
            x -= 20;
        } else {
            x += 20;
        }
    }

    private void initWideSlash() {
        mainSheet = new MoveSheet(197, 15, 10);
        // Direction is taken from where the caster faces before the offset, so the 20-unit shift
        // follows the caster; speed is half that of the other slashes.
        direction = (byte) caster.faceDirection;
        speed = 12;
        duration = 20;
        y -= 6;
        if (direction == 0) {
            x -= 20;
        } else {
            x += 20;
        }
        WorldScreen.spawnTimedEffect((short) 30, 0, x, caster.y - caster.height / 2, 600, direction, ownerTag);
    }

    private void initShot() {
        mainSheet = new MoveSheet(20, 10, 10);
        speed = 24;
        // Skills 206 and 207 call reset() and then install their own sheets with speed 16; every
        // other skill keeps sheet 20 at speed 24.
        if (skillId == 206) {
            reset();
            mainSheet = new MoveSheet(305, 16, 12);
            subSheet = new MoveSheet(304, 10, 7);
            speed = 16;
        } else if (skillId == 207) {
            reset();
            mainSheet = new MoveSheet(20, 10, 10);
            subSheet = new MoveSheet(304, 10, 7);
            speed = 16;
        }
        duration = 5;
        y -= 6;
        if (direction == 0) {
            x -= 30;
        } else {
            x += 30;
        }
        // The aim vector is measured from the point after the 30-unit muzzle offset and the 6-unit
        // rise, so the shot leaves from there.
        int dx = targetX - x;
        int dy = targetY - y;
        aim(dx, dy, (Projectile) null);
        if (skillId == 206) {
            // Only skill 206 rotates its sprite, choosing the frame from the angle of the aim
            // vector.
            frameIndex = frameForAngle(MathUtil.angle(dx, dy));
        }
        WorldScreen.spawnEffect((short) 3, 0, x, y, direction, ownerTag);
        shotDuration = duration;
        // Keeps the effect alive for at least 5 ticks even when the computed flight is shorter.
        if (duration < 5) {
            duration = 5;
        }
    }

    private void initAimedShot() {
        mainSheet = new MoveSheet(53, 9, 9);
        subSheet = new MoveSheet(20, 10, 10);
        speed = 24;
        duration = 5;
        y -= 6;
        if (direction == 0) {
            x -= 30;
        } else {
            x += 30;
        }
        Projectile projectile;
        (projectile = aim(targetX - x, targetY - y, new Projectile())).type = 1;
        WorldScreen.spawnEffect((short) 1, 0, x, y, direction, ownerTag);
        effects.add(projectile);
    }

    private void initBeam() {
        mainSheet = new MoveSheet(22, 70, 50);
        subSheet = new MoveSheet(298, 24, 24, 6);
        duration = 10;
        // Skills 53 and 163 add extra sheet 27 to the standard beam.
        if (this.skillId == 53 || this.skillId == 163) {
            extraSheet = new MoveSheet(27, 24, 24);
        }
        power = caster.power;
        speed = 12;
        // Starts the beam 5 units lower before aiming, so the projectile is aimed from that point.
        y += 5;
        Projectile projectile;
        (projectile = aim(targetX - x, targetY - y, new Projectile())).type = 0;
        effects.add(projectile);
        if (feedbackEnabled) {
            float level = Feedback.level;
            Feedback.trigger();
        }
    }

    private void initHeavyBeam() {
        mainSheet = new MoveSheet(22, 70, 50);
        subSheet = new MoveSheet(298, 24, 24, 6);
        // Skills 190, 222 and 312 swap in sheet 299; 222 and 312 also take main sheet 324 and
        // overlay 326, the same set that initFinalBeam uses.
        if (this.skillId == 190 || this.skillId == 222 || this.skillId == 312) {
            subSheet = new MoveSheet(299, 26, 26, 2);
            if (this.skillId == 222 || this.skillId == 312) {
                mainSheet = new MoveSheet(324, 70, 50);
                overlaySheet = new MoveSheet(326, 26, 26, 3);
            }
        }
        power = caster.power;
        duration = 24;
        extraSheet = new MoveSheet(27, 24, 24);
        speed = 12;
        if (feedbackEnabled) {
            float level = Feedback.level;
            Feedback.trigger();
        }
        int offset;
        // Unlike the hit offsets, direction 0 puts the timed effect 15 units toward larger x; x
        // itself is not moved here.
        if (direction == 0) {
            offset = 15;
        } else {
            offset = -15;
        }
        WorldScreen.spawnTimedEffect((short) 30, 0, x + offset, caster.y - caster.height / 2, 500, direction, ownerTag);
    }

    private void initFinalBeam() {
        mainSheet = new MoveSheet(324, 70, 50);
        subSheet = new MoveSheet(299, 26, 26, 2);
        overlaySheet = new MoveSheet(326, 26, 26, 3);
        power = caster.power;
        duration = 24;
        extraSheet = new MoveSheet(27, 24, 24);
        speed = 12;
        if (feedbackEnabled) {
            float level = Feedback.level;
            Feedback.trigger();
        }
        int offset;
        if (direction == 0) {
            offset = 15;
        } else {
            offset = -15;
        }
        WorldScreen.spawnTimedEffect((short) 30, 0, x + offset, caster.y - caster.height / 2, 500, direction, ownerTag);
    }

    private void initSweep() {
        // Remembers the original y before the sweep drops by half the caster's height.
        anchorY = y;
        y += caster.height / 2;
        speed = 12;
        mainSheet = new MoveSheet(28, 46, 50, 46, 50);
        subSheet = new MoveSheet(29, 28, 30, 28, 30);
        extraSheet = new MoveSheet(298, 24, 24, 6);
        power = caster.power;
        // anchorX is taken from the unshifted x and lies 20 ahead, while x then moves 30 ahead,
        // leaving the anchor 10 units back toward the caster.
        if (direction == 0) {
            anchorX = x - 20;
        } else {
            anchorX = x + 20;
        }
        if (direction == 0) {
            x -= 30;
        } else {
            x += 30;
        }
        // Skill 139 gets overlay 27 and effect value 500; all other skills get overlay 13 and
        // value 300.
        if (this.skillId == 139) {
            overlaySheet = new MoveSheet(27, 24, 24);
            WorldScreen.spawnTimedEffect((short) 30, 0, x, caster.y - caster.height / 2, 500, direction, ownerTag);
        } else {
            overlaySheet = new MoveSheet(13, 24, 24);
            WorldScreen.spawnTimedEffect((short) 30, 0, x, caster.y - caster.height / 2, 300, direction, ownerTag);
        }
        if (feedbackEnabled) {
            float level = Feedback.level;
            Feedback.trigger();
        }
    }

    private void initMultiSweep() {
        // Same opening as initSweep along its skill-139 path, followed by three extra sheets
        // stored in extraSheets.
        anchorY = y;
        y += caster.height / 2;
        speed = 12;
        extraSheet = new MoveSheet(298, 24, 24, 6);
        power = caster.power;
        if (direction == 0) {
            anchorX = x - 20;
        } else {
            anchorX = x + 20;
        }
        if (direction == 0) {
            x -= 30;
        } else {
            x += 30;
        }
        if (feedbackEnabled) {
            float level = Feedback.level;
            Feedback.trigger();
        }
        overlaySheet = new MoveSheet(27, 24, 24);
        WorldScreen.spawnTimedEffect((short) 30, 0, x, caster.y - caster.height / 2, 500, direction, ownerTag);
        extraSheets = new MoveSheet[3];
        extraSheets[0] = new MoveSheet(25, 80, 40, 60, 30);
        extraSheets[1] = new MoveSheet(24, 15, 60);
        extraSheets[2] = new MoveSheet(81, 24, 24);
    }

    private void initBlast() {
        renderMode = 2;
        speed = 16;
        duration = 16;
        mainSheet = new MoveSheet(31, 70, 70);
        // Facing is copied from the caster before the offsets, so the blast and its effect follow
        // where the caster looks.
        direction = (byte) caster.faceDirection;
        int effectDuration = 300;
        // Skill 12 and the group 188/220/293 both use duration 24 and effect value 600. Skills 49
        // and 50 add their own sub and extra sheets; any other skill keeps only main sheet 31 with
        // duration 16 and value 300.
        if (this.skillId == 12) {
            subSheet = new MoveSheet(77, 64, 75, 43, 50);
            extraSheet = new MoveSheet(224, 22, 28);
            overlaySheet = new MoveSheet(78, 22, 28);
            duration = 24;
            effectDuration = 600;
        } else if (this.skillId != 188 && this.skillId != 220 && this.skillId != 293) {
            if (this.skillId == 49) {
                subSheet = new MoveSheet(78, 22, 28);
                extraSheet = new MoveSheet(102, 35, 19);
            } else if (this.skillId == 50) {
                extraSheet = new MoveSheet(103, 35, 19, 35, 19);
                subSheet = new MoveSheet(78, 22, 28);
            }
        } else {
            // Default sub sheet for the 188/220/293 group; skill 293 replaces it with 412 just
            // below.
            subSheet = new MoveSheet(282, 64, 75);
            if (this.skillId == 293) {
                extraSheet = new MoveSheet(406, 42, 34);
                trailSheet = new MoveSheet(283, 22, 28);
                subSheet = new MoveSheet(412, 64, 75);
            } else if (this.skillId == 220) {
                extraSheet = new MoveSheet(325, 32, 31);
                trailSheet = new MoveSheet(224, 22, 28);
            } else {
                extraSheet = new MoveSheet(224, 22, 28);
            }
            overlaySheet = new MoveSheet(283, 22, 28);
            mainSheet = new MoveSheet(284, 70, 70);
            duration = 24;
            effectDuration = 600;
        }
        // startX keeps the unshifted x, while startY takes the caster's y rather than the effect's
        // own y.
        startX = x;
        startY = caster.y;
        if (direction == 0) {
            x -= 16;
        } else {
            x += 16;
        }
        if (feedbackEnabled) {
            float level = Feedback.level;
            Feedback.trigger();
        }
        // The effect sits two thirds of the caster's height up: for height 50, 50 / 3 = 16,
        // shifted left once to 32 units above caster.y.
        WorldScreen.spawnTimedEffect((short) 30, 0, x, caster.y - (caster.height / 3 << 1), effectDuration, direction, ownerTag);
    }

    private void initFinalBlast() {
        // Lays out the same blast as skill 293 of initBlast but with sub sheet 470 and trail sheet
        // 283.
        renderMode = 2;
        speed = 16;
        mainSheet = new MoveSheet(31, 70, 70);
        direction = (byte) caster.faceDirection;
        mainSheet = new MoveSheet(284, 70, 70);
        subSheet = new MoveSheet(470, 12);
        extraSheet = new MoveSheet(406, 42, 34);
        overlaySheet = new MoveSheet(283, 22, 28);
        trailSheet = new MoveSheet(283, 22, 28);
        duration = 24;
        startX = x;
        startY = caster.y;
        if (direction == 0) {
            x -= 16;
        } else {
            x += 16;
        }
        if (feedbackEnabled) {
            float level = Feedback.level;
            Feedback.trigger();
        }
        WorldScreen.spawnTimedEffect((short) 30, 0, x, caster.y - (caster.height / 3 << 1), 600, direction, ownerTag);
    }

    private void initTripleShot() {
        speed = 16;
        duration = 22;
        direction = (byte) caster.faceDirection;
        mainSheet = new MoveSheet(428, 1);
        // startX is 30 units ahead of x in the facing sign, so dx is 30 * facingSign.
        startX = x + 30 * facingSign;
        int dx = startX - x;
        // Three projectiles share that dx, the same origin and the same target, and differ only in
        // vertical offsets of 0, -7 and 7.
        effects.add(aimFrom(dx, 0, new Projectile(), x, y, targetX, targetY));
        effects.add(aimFrom(dx, -7, new Projectile(), x, y, targetX, targetY));
        effects.add(aimFrom(dx, 7, new Projectile(), x, y, targetX, targetY));
    }

    private void initCast() {
        speed = 12;
        duration = 20;
        direction = (byte) caster.faceDirection;
        mainSheet = new MoveSheet(429, 4);
        // Skill 277 swaps in sheet 430; every other skill casts with sheet 429.
        if (skillId == 277) {
            mainSheet = new MoveSheet(430, 4);
        }
    }

    private void initSingleShot() {
        speed = 17;
        duration = 14;
        direction = (byte) caster.faceDirection;
        mainSheet = new MoveSheet(75, 1);
        startX = x + 30 * facingSign;
        int dx = startX - x;
        effects.add(aimFrom(dx, 0, new Projectile(), x, y, targetX, targetY));
        // Adds one timed effect 15 units ahead at two thirds of the caster's height, with value
        // 200.
        WorldScreen.spawnTimedEffect((short) 30, 0, x + 15 * facingSign, caster.y - (caster.height / 3 << 1), 200, direction, ownerTag);
    }

    private void initAura() {
        duration = 26;
        mainSheet = new MoveSheet(426, 2);
        // Uses the same drawOrder of -1 that initSummon gives most summons.
        drawOrder = -1;
    }

    private void initParticleBurst() {
        duration = 20;
        mainSheet = new MoveSheet(176, 3, 25, 1);
        subSheet = new MoveSheet(220, 9, 9, 4);
        particleCount = 30;
        if (skillId == 279) {
            particleCount = 60;
        }
        // Checked after the skill 279 case, so low detail lowers both counts to 10.
        if (Settings.isLowDetail()) {
            particleCount = 10;
        }
        for (int i = 0; i < particleCount; i++) {
            Particle particle = new Particle();
            // Each particle gets a random start before its life is set to 20, matching the burst's
            // duration.
            scatterParticle(particle);
            particle.life = 20;
            effects.add(particle);
        }
    }

    /**
     * Randomises one particle in place and returns the same object. The burst caller ignores the
     * return value.
     */
    private Particle scatterParticle(Particle particle) {
        particle.delay = MathUtil.random(5);
        // Skill 279 scatters wider (60 instead of 40 sideways) with a random speed; other skills
        // use a fixed speed of 2. offsetY always starts 10 units up plus a random extra lift.
        if (skillId == 279) {
            particle.offsetX = MathUtil.randomSigned(60);
            particle.offsetY = -10 - MathUtil.random(60);
            particle.speed = MathUtil.random(6);
        } else {
            particle.offsetX = MathUtil.randomSigned(40);
            particle.offsetY = -10 - MathUtil.random(60);
            particle.speed = 2;
        }
        return particle;
    }

    private void initShortHold() {
        duration = 12;
        // Skill 15 holds 3 ticks longer than the default of 12.
        if (skillId == 15) {
            duration = 15;
        }
    }

    private void initPillar() {
        extraSheet = new MoveSheet(71, 64, 25);
        mainSheet = new MoveSheet(88, 32, 70);
        duration = 20;
        speed = 12;
    }

    private void initGroundStrike() {
        speed = 12;
        // Only the height is set, 5 below the caster; duration and sheets stay as they were before
        // this call.
        y = caster.y + 5;
    }

    private void initLunge() {
        mainSheet = new MoveSheet(8, 40, 47, 40, 47);
        // Locks the caster and puts its controller into mode 1, as initGrab does, but without a
        // null check on caster.
        caster.locked = true;
        if (caster.controller != null) {
            caster.controller.setMode((byte) 1);
        }
        x = caster.x;
        y = caster.y;
        targetX = target.x;
        targetY = target.y;
        speed = 20;
        // Clamp the lunge to 90 units along the direction of the target
        int angle = MathUtil.angle(targetX - x, targetY - y);
        // cos and sin are scaled by 1000. An angle with cos 1000 gives targetX = x + 90 and
        // targetY = y.
        targetX = x + 90 * MathUtil.cos(angle) / 1000;
        targetY = y + 90 * MathUtil.sin(angle) / 1000;
        int dx = targetX - x;
        int dy;
        // Neither component is left at zero: a purely horizontal lunge gets dy = 1 and a purely
        // vertical one gets dx = 1.
        if ((dy = targetY - y) == 0) {
            dy = 1;
        }
        if (dx == 0) {
            dx = 1;
        }
        int steps;
        // Steps are distance / speed with a floor of 1, so a short lunge cannot divide by zero.
        // Example: if distance is 90, steps = 90 / 20 = 4, giving 22 per step in x and 88 units
        // covered.
        if ((steps = Actor.distance(dx, dy) / speed) == 0) {
            steps = 1;
        }
        int perStepX = dx / steps;
        int perStepY = dy / steps;
        if (MathUtil.abs(perStepX) > MathUtil.abs(dx)) {
            perStepX = dx;
        }
        if (MathUtil.abs(perStepY) > MathUtil.abs(dy)) {
            perStepY = dy;
        }
        velocityX = perStepX;
        velocityY = perStepY;
        duration = steps;
        if (duration > 0) {
            // midTick marks the halfway tick, 2 for a 4-step lunge.
            midTick = (byte) (duration / 2);
        }
    }

    private void initSlam() {
        // When the local player casts, input is locked for the slam.
        if (caster == WorldScreen.player) {
            WorldScreen.lockInput(true);
        }
        duration = 11;
        // Unless flag 3 is set, the caster is moved next to the target, 21 * scale units toward
        // larger x, or toward smaller x when direction is 2, and level with the target.
        if (!hasFlag(3)) {
            caster.x = target.x + caster.scale * 3 * 7;
            if (direction == 2) {
                caster.x = target.x - caster.scale * 3 * 7;
            }
            caster.y = target.y;
        }
        mainSheet = new MoveSheet(4, 20, 20);
        subSheet = new MoveSheet(8, 40, 47, 40, 47);
    }

    private void initDustStrike() {
        direction = (byte) caster.faceDirection;
        // Two dust particles are scattered ±20 sideways and ±half the caster's height vertically
        // (25 when height is 1 or less), around the position before the forward shift.
        for (int i = 0; i < 2; i++) {
            int spread = 25;
            if (caster.height > 1) {
                spread = caster.height / 2;
            }
            Particle particle = new Particle(x + MathUtil.randomSigned(20), y + MathUtil.randomSigned(spread));
            effects.add(particle);
        }
        duration = 16;
        if (direction == 0) {
            x -= 20;
        } else {
            x += 20;
        }
        subSheet = new MoveSheet(299, 26, 26, 2);
        mainSheet = new MoveSheet(273, 24, 24, 4);
        power = caster.power;
        if (feedbackEnabled) {
            float level = Feedback.level;
            Feedback.trigger();
        }
    }

    private void initHeavyDustStrike() {
        // Same dust spread and 20-unit shift as initDustStrike, with a longer duration and two
        // extra sheets.
        direction = (byte) caster.faceDirection;
        for (int i = 0; i < 2; i++) {
            int spread = 25;
            if (caster.height > 1) {
                spread = caster.height / 2;
            }
            Particle particle = new Particle(x + MathUtil.randomSigned(20), y + MathUtil.randomSigned(spread));
            effects.add(particle);
        }
        duration = 25;
        if (direction == 0) {
            x -= 20;
        } else {
            x += 20;
        }
        mainSheet = new MoveSheet(273, 24, 24, 4);
        subSheet = new MoveSheet(299, 26, 26, 2);
        extraSheet = new MoveSheet(446, 10);
        overlaySheet = new MoveSheet(411, 3);
        if (feedbackEnabled) {
            float level = Feedback.level;
            Feedback.trigger();
        }
    }

    private void initStab() {
        duration = 20;
        speed = 10;
        startX = x;
        // The shift follows caster.moveDirection, not direction, while the timed effect below
        // still uses direction.
        if (caster.moveDirection == 0) {
            x -= 20;
        } else {
            x += 20;
        }
        power = caster.power;
        // Skill 31 gets a light sheet pair. Skills 55, 56, 191, 223 and 313 share sheets
        // 81/299/27, and all of them except 55 also spawn a value-1000 effect and last 26 ticks.
        if (this.skillId == 31) {
            mainSheet = new MoveSheet(83, 14, 14);
            subSheet = new MoveSheet(298, 24, 24, 6);
        } else if (this.skillId == 55 || this.skillId == 56 || this.skillId == 191 || this.skillId == 223 || this.skillId == 313) {
            mainSheet = new MoveSheet(81, 24, 24);
            subSheet = new MoveSheet(299, 26, 26, 2);
            extraSheet = new MoveSheet(27, 24, 24);
            if (this.skillId == 56 || this.skillId == 191 || this.skillId == 223 || this.skillId == 313) {
                WorldScreen.spawnTimedEffect((short) 30, 0, x, caster.y - (caster.height / 3 << 1), 1000, direction, ownerTag);
                duration = 26;
            }
        }
        if (feedbackEnabled) {
            float level = Feedback.level;
            Feedback.trigger();
        }
    }

    private void initHeavyStab() {
        // Applies the heavy path of initStab (skills 56, 191, 223, 313) for any skill.
        speed = 10;
        startX = x;
        if (caster.moveDirection == 0) {
            x -= 20;
        } else {
            x += 20;
        }
        power = caster.power;
        mainSheet = new MoveSheet(81, 24, 24);
        subSheet = new MoveSheet(299, 26, 26, 2);
        extraSheet = new MoveSheet(27, 24, 24);
        WorldScreen.spawnTimedEffect((short) 30, 0, x, caster.y - (caster.height / 3 << 1), 1000, direction, ownerTag);
        duration = 26;
        if (feedbackEnabled) {
            float level = Feedback.level;
            Feedback.trigger();
        }
    }

    private void initCut() {
        duration = 16;
        if (direction == 0) {
            x -= 20;
        } else {
            x += 20;
        }
        power = caster.power;
        subSheet = new MoveSheet(298, 24, 24, 6);
        // Only skill 51 sets a main sheet here; other skills keep whatever main sheet was there
        // before.
        if (this.skillId == 51) {
            mainSheet = new MoveSheet(299, 26, 26, 2);
        }
        if (feedbackEnabled) {
            float level = Feedback.level;
            Feedback.trigger();
        }
    }

    private void initCrush() {
        if (direction == 0) {
            this.x -= 30;
        } else {
            this.x += 30;
        }
        y -= 15;
        mainSheet = new MoveSheet(116, 38, 53);
        subSheet = new MoveSheet(117, 38, 22);
        duration = 10;
        // The effect is placed 45 units back toward the caster from the shifted x, so for
        // direction 0 it ends 15 units toward larger x of the start, and 30 above the raised y.
        int effectX = this.x;
        if (direction == 0) {
            effectX += 45;
        } else {
            effectX -= 45;
        }
        WorldScreen.spawnTimedEffect((short) 30, 0, effectX, y - 30, 300, direction, ownerTag);
    }

    private void initQuickCrush() {
        if (direction == 0) {
            x -= 26;
        } else {
            x += 26;
        }
        y -= 15;
        mainSheet = new MoveSheet(116, 38, 53);
        duration = 2;
        // Runs after the position and sheet are set, as the last step of a two-tick crush.
        refreshLinkedState();
    }

    private void initBite() {
        if (direction == 0) {
            x -= 14;
        } else {
            x += 14;
        }
        y -= 10;
        duration = 6;
        // Skill 73 bites with sheet 115; any other skill uses sheet 35.
        if (skillId == 73) {
            mainSheet = new MoveSheet(115, 34, 27);
        } else {
            mainSheet = new MoveSheet(35, 34, 27);
        }
    }

    private void initThrow() {
        if (direction == 0) {
            x -= 14;
        } else {
            x += 14;
        }
        startX = x;
        // Records a start point 10 units above the shifted position before aiming.
        startY = y - 10;
        speed = 14;
        mainSheet = new MoveSheet(47, 41, 14);
        subSheet = new MoveSheet(35, 34, 27);
        aim(targetX - x, targetY - y, (Projectile) null);
        // Picks a random frame of the sub sheet after aiming, so thrown objects vary in look.
        frameIndex = MathUtil.random(subSheet.frameCount);
    }

    private void initToss() {
        if (direction == 0) {
            x -= 25;
        } else {
            x += 25;
        }
        speed = 14;
        mainSheet = new MoveSheet(20, 10, 10);
        aim(targetX - x, targetY - y, (Projectile) null);
        // Spawns effect 3 at the muzzle point, as initShot does.
        WorldScreen.spawnEffect((short) 3, 0, x, y, direction, ownerTag);
    }

    private void initMissile() {
        speed = 12;
        // Skills 145 to 148 choose their own sheets. Skill 148 also renders in mode 2 and moves
        // faster; both are set before the aim call.
        if (skillId == 145) {
            mainSheet = new MoveSheet(60, 15, 15);
        } else if (skillId == 146) {
            mainSheet = new MoveSheet(59, 23, 23);
        } else if (skillId == 147) {
            mainSheet = new MoveSheet(20, 10, 10);
        } else if (skillId == 148) {
            mainSheet = new MoveSheet(73, 20, 20);
            renderMode = 2;
            speed = 14;
        } else {
            mainSheet = new MoveSheet(114, 21, 14);
        }
        aim(targetX - x, targetY - y, (Projectile) null);
        // Clears the caster's charging flag once the missile is launched.
        caster.charging = false;
    }

    private void initBurst() {
        duration = 44;
        speed = 12;
        mainSheet = new MoveSheet(8, 40, 47, 40, 47);
        if (feedbackEnabled) {
            float level = Feedback.level;
            Feedback.trigger();
        }
        // The timed effect is placed at the burst's own x and y rather than at the caster's
        // midpoint.
        WorldScreen.spawnTimedEffect((short) 30, 0, x, y, 300, direction, ownerTag);
    }

    private void initLongPillar() {
        duration = 50;
        speed = 12;
        mainSheet = new MoveSheet(88, 32, 70);
        y = caster.y;
    }

    private void initShortPillar() {
        duration = 16;
        // Skills 183 and 215 last 18 ticks instead of 16; skill 215 also uses sheet 319.
        if (skillId == 183 || skillId == 215) {
            duration = 18;
        }
        speed = 12;
        mainSheet = new MoveSheet(88, 32, 70);
        if (skillId == 215) {
            mainSheet = new MoveSheet(319, 32, 70);
        }
        y = caster.y;
    }

    private void initRain() {
        duration = 20;
        speed = 18;
        mainSheet = new MoveSheet(422, 32, 70);
        y = caster.y;
        startX = x + 30 * facingSign;
        extraSheet = new MoveSheet(417, 3);
        int dx = startX - x;
        // With y set to caster.y, the two drops start 20 and 15 units above the caster's head and
        // are queued on overheadEffects.
        overheadEffects.add(aimFrom(dx, 0, new Projectile(), x, y - caster.height - 20, targetX, targetY));
        overheadEffects.add(aimFrom(dx, 0, new Projectile(), x, y - caster.height - 15, targetX, targetY));
    }

    private void initHeavyRain() {
        duration = 32;
        speed = 18;
        mainSheet = new MoveSheet(467, 3);
        y = caster.y;
        startX = x + 30 * facingSign;
        extraSheet = new MoveSheet(441, 7);
        // Same two overhead drops as initRain, with render mode 3, other sheets and 32 ticks.
        renderMode = 3;
        int dx = startX - x;
        overheadEffects.add(aimFrom(dx, 0, new Projectile(), x, y - caster.height - 20, targetX, targetY));
        overheadEffects.add(aimFrom(dx, 0, new Projectile(), x, y - caster.height - 15, targetX, targetY));
    }

    private void initSummon() {
        drawOrder = -1;
        duration = 30;
        // Skill 182 uses sheet 276 and skills 214 and 273 use sheet 317 with drawOrder 0; all
        // others use sheet 1. Every skill except 214 and 273 keeps drawOrder -1.
        if (skillId == 182) {
            mainSheet = new MoveSheet(276, 90, 50);
        } else if (skillId != 214 && skillId != 273) {
            mainSheet = new MoveSheet(1, 80, 40);
        } else {
            mainSheet = new MoveSheet(317, 90, 50);
            drawOrder = 0;
        }
        subSheet = new MoveSheet(27, 24, 32);
        extraSheet = new MoveSheet(8, 40, 47, 40, 47);
        direction = (byte) caster.faceDirection;
    }

    private void initFinalSummon() {
        duration = 30;
        // Matches the skill 214/273 path of initSummon.
        drawOrder = 0;
        mainSheet = new MoveSheet(317, 90, 50);
        subSheet = new MoveSheet(27, 24, 32);
        extraSheet = new MoveSheet(8, 40, 47, 40, 47);
        direction = (byte) caster.faceDirection;
    }

    private void initThrowDown() {
        if (caster == WorldScreen.player) {
            WorldScreen.lockInput(true);
        }
        // Unless flag 3 is set, the caster stands 30 units beside the target, on the smaller-x
        // side when direction is 2.
        if (!hasFlag(3)) {
            caster.x = target.x + 30;
            if (direction == 2) {
                caster.x = target.x - 30;
            }
            caster.y = target.y;
        }
        int offset = -15;
        // The effect uses this effect's own x and y, which the caster move does not change;
        // direction 0 places it 15 units toward larger x.
        if (direction == 0) {
            offset = 15;
        }
        WorldScreen.spawnTimedEffect((short) 30, 0, x + offset, y, 300, direction, ownerTag);
        mainSheet = new MoveSheet(4, 20, 20);
        subSheet = new MoveSheet(8, 40, 47, 40, 47);
        extraSheet = new MoveSheet(11, 40, 50);
        duration = 34;
    }

    private void initPin() {
        if (caster == WorldScreen.player) {
            WorldScreen.lockInput(true);
        }
        if (!hasFlag(3)) {
            caster.x = target.x + 30;
            if (direction == 2) {
                caster.x = target.x - 30;
            }
            caster.y = target.y;
        }
        mainSheet = new MoveSheet(4, 20, 20);
        subSheet = new MoveSheet(8, 40, 47, 40, 47);
        extraSheet = new MoveSheet(11, 40, 50);
        // Skills 213 and 272 add overlay 316 to the pin; placement matches initThrowDown without
        // its spawned effect.
        if (skillId == 213 || skillId == 272) {
            overlaySheet = new MoveSheet(316, 44, 47);
        }
        duration = 24;
    }
}
