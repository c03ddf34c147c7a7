/*
 * Runs the per-tick update for several timed attack sequences, with one method per pattern; each
 * reads the shared tickCounter to decide when to spawn particles, fire rings of projectiles, shake
 * or shield the target entity and apply commands, then calls onStop once its end condition holds.
 * State between calls lives mainly in two lists: most methods first age or update and prune obj
 * and obj2, and only then spawn new entries for the current tick. The ring-firing methods store
 * projectile positions scaled by 1000 and divide by 1000 again when they drop a screen-space
 * spark.
 */
package game5;

public final class BossStage extends Sprite {
    private boolean active;
    private Unit target;
    // obj holds the moving projectiles, obj2 the short-lived effect particles
    private ObjectList obj;
    private ObjectList obj2;
    private int anchorX;             // target entity position saved at tick 14
    private int anchorY;
    private int stepX;               // homing velocity (fixed point)
    private int stepY;
    /**
     * Kept between calls so the homing turn is limited relative to the previous step, not
     * recomputed from scratch.
     */
    private int heading;             // homing heading in degrees
    /**
     * Per-spoke angles in degrees for updateOrbitEffects, advanced by 15 on every drawing call.
     */
    private int[]  angles;
    /**
     * Grows by 5 on every updateOrbitEffects call, so the orbit spreads outward over time.
     */
    private int orbitRadius;
    /**
     * Call counter for updateOrbitEffects; onStop fires whenever it reaches a multiple of 5.
     */
    private int orbitTicks;
    private int animFrame;

    /**
     * Steers the object toward the vertical middle of target with a capped turn rate and
     * accelerating speed, and records its path as Particle points in obj.
     */
    private void updateHoming() {
        // With stage -1 the point is recorded before moving, otherwise after moving, so the two
        // modes differ by one step in where the trail starts.
        if (stage == -1) {
            Particle point = new Particle();
            point.x = posX;
            point.y = posY;
            obj.add(point);
        }
        // Forcing tickCounter to maxAttempts is how this method signals completion to whichever
        // phase check reads the counter.
        if (target == null || target.inactive || tickCounter >= maxAttempts) {
            tickCounter = maxAttempts;
            return;
        }
        int dx = target.x - posX;
        // Aims at half the target's height above its y, not at its base.
        int dy = target.y - (target.height >> 1) - posY;
        stepCount++;
        // Arrival means within 16 on both axes; stepCount > maxAttempts is a second cap so homing
        // cannot run forever.
        if ((MathUtil.abs(dx) < 16 && MathUtil.abs(dy) < 16) || stepCount > maxAttempts) {
            tickCounter = maxAttempts;
            return;
        }
        // turn toward the target by at most 15 degrees per step
        int angle = MathUtil.angleTo(dx, dy);
        // The heading only turns when the target is within 90 degrees of it or more than 64 away
        // (64 squared is 4096), so a close target behind the object is not chased.
        if (MathUtil.abs(angle - heading) < 90 || dx * dx + dy * dy > 4096) {
            // Example: heading 0, angle 100 gives a difference of 100, which lies in [0,180), so
            // heading becomes 15; heading 10, angle 350 gives 340, so it turns the other way to -5
            // and is normalized, taking the shorter direction.
            if (MathUtil.abs(angle - heading) < 15)
                heading = angle;
            else if ((angle - heading >= 0 && angle - heading < 180) || (angle - heading) < -180)
                heading = MathUtil.normalize(heading + 15);
            else
                heading = MathUtil.normalize(heading - 15);
        }
        // Speed ramps 0, 3096, 6192, 9288 and then stops growing, because the add only runs while
        // speed is below 8192.
        if (speed < 8192)
            speed += 3096;
        // cos/sin results are scaled down by 1024 via the shift.
        stepX = speed * MathUtil.cos(heading) >> 10;
        stepY = speed * MathUtil.sin(heading) >> 10;
        // The + binds tighter than >>, so (dx + stepX) is shifted as a whole; the move includes
        // part of the raw offset to the target as well as the heading step.
        posX += dx + stepX >> 10;
        posY += dy + stepY >> 10;
        if (stage != -1) {
            Particle point = new Particle();
            point.x = posX;
            point.y = posY;
            obj.add(point);
        }
    }

    /**
     * Advances each Mover in obj, swapping it for an impact effect when it finishes and leaving a
     * 5-tick trail Particle in obj2 on every tick that it survives.
     */
    private void updateProjectiles3() {
        for (int i = 0; i < obj2.size(); i++) {
            Particle effect = (Particle) obj2.get(i);
            effect.age++;
            // Removing at index i and then decrementing i keeps the loop from skipping the element
            // that shifts into slot i.
            if (effect.age >= effect.life) {
                obj2.removeAt(i);
                i--;
            }
        }
        for (int i = 0; i < obj.size(); i++) {
            Mover mover = (Mover) obj.get(i);
            mover.advance();
            // A mover is done once steps reaches height; its width is passed as the effect's byte
            // parameter.
            if (mover.steps >= mover.height) {
                WorldScreen.spawnEffect((short) 25, 4, mover.x, mover.y, (byte) mover.width, owner);
                obj.removeAt(i);
                i--;
            } else {
                Particle trail = new Particle(mover.x, mover.y);
                trail.life = 5;
                obj2.add(trail);
            }
        }
        // Each surviving mover adds a fresh trail in this same call, so obj2 cannot be empty while
        // a mover is still advancing; it empties about 5 calls after the last one is gone.
        if (tickCounter >= maxAttempts && obj2.size() == 0)
            onStop();
    }

    /**
     * Spawns alternating fans of ground particles that widen and move outward every even tick from
     * 12 to 30, and ages those particles in obj2.
     */
    private void runBurstPhase() {
        for (int i = 0; i < obj2.size(); i++) {
            Particle p = (Particle) obj2.get(i);
            p.age++;
            // A kind 1 particle is restarted as kind 0 at age 6; the reset comes before the
            // removal test, so it lives about 6 + 12 ticks instead of 12.
            if (p.kind == 1 && p.age >= 6) {
                p.kind = 0;
                p.age = 0;
            }
            // age / 3 >= 4 means age reaches 12.
            if (p.age / 3 >= 4) {
                obj2.remove(p);
                i--;
            }
        }
        // Example: tickCounter 12 gives step 0, t = 4 particles, r = 30, gap = 25; tickCounter 30
        // gives step 4, t = 8, r = 170, gap = 12.
        if (tickCounter >= 12 && tickCounter % 2 == 0 && tickCounter <= 30) {
            int step;
            int t = (step = (tickCounter - 12) / 4) + 4;
            int r = 30 + step * 35;
            int gap = 100 / t;
            if (tickCounter % 4 == 0) {
                // For t = 4 and gap 25 the start is 230, and the loop places particles at 230,
                // 205, 180 and 155 degrees.
                int start = 180 + t * gap / 2;
                for (int k = 0; k < t; k++) {
                    Particle particle = new Particle();
                    particle.x = posX + (MathUtil.cos(MathUtil.normalize(start)) * r) / 1000;
                    particle.y = posY + (MathUtil.sin(MathUtil.normalize(start)) * r) / 1000;
                    if (stage == 244)
                        particle.kind = 1;
                    int tile;
                    // Particles are kept only on map cells of type 0 or 2; the rest are dropped
                    // without effects.
                    if ((tile = GameState.map.cellAt(particle.x, particle.y)) == 0 || tile == 2) {
                        obj2.add(particle);
                        // Effect 110 goes on every second particle, while effect 63 goes on each
                        // kept one, 5 below it.
                        if (k % 2 == 0)
                            WorldScreen.spawnEffect((short) 110, 0, particle.x, particle.y, facing, owner);
                        WorldScreen.spawnEffect((short) 63, 0, particle.x, particle.y + 5, facing, owner);
                    }
                    start -= gap;
                }
            }
            // Odd-quarter ticks use a ring 15 farther out that sweeps upward from 360 - t*gap/2;
            // for t = 4, gap 25 that is 310, 335, 360 and 385, where 385 is normalized.
            if (tickCounter % 4 == 2) {
                r += 15;
                int start = 360 - t * gap / 2;
                for (int k = 0; k < t; k++) {
                    Particle particle = new Particle();
                    particle.x = posX + (MathUtil.cos(MathUtil.normalize(start)) * r) / 1000;
                    particle.y = posY + (MathUtil.sin(MathUtil.normalize(start)) * r) / 1000;
                    if (stage == 244)
                        particle.kind = 1;
                    int tile;
                    if ((tile = GameState.map.cellAt(particle.x, particle.y)) == 0 || tile == 2) {
                        obj2.add(particle);
                        if (k % 2 == 0)
                            WorldScreen.spawnEffect((short) 110, 0, particle.x, particle.y, facing, owner);
                        WorldScreen.spawnEffect((short) 63, 0, particle.x, particle.y + 5, facing, owner);
                    }
                    start += gap;
                }
            }
            if (active && tickCounter % 4 == 0) {
                float level = Config.level;
                Config.onStop();
            }
        }
        // The phase ends only when the counter has reached maxAttempts and every burst particle
        // has expired.
        if (tickCounter >= maxAttempts && obj2.size() == 0)
            onStop();
    }

    /**
     * Runs a timed strike on the target entity: shake ramps up, the entity is made invulnerable
     * while falling particles land at a point saved on tick 14, then shake decays and onStop is
     * called at maxAttempts.
     */
    private void runEnemyPhase() {
        for (int i = 0; i < obj.size(); i++) {
            Particle p = (Particle) obj.get(i);
            p.update();
            // Expired particles are removed by object, then i is decremented so the next one is
            // not skipped.
            if (p.age >= p.life) {
                if (MathUtil.randomBelow(2) == 0)
                    playTrackLoop();
                obj.remove(p);
                WorldScreen.spawnEffect((short) 2, 0, p.x, p.y, facing, owner);
                if (MathUtil.randomBelow(4) == 0) {
                    WorldScreen.spawnEffect((short) 110, 1, p.x, p.y, facing, owner);
                    WorldScreen.spawnEffect((short) 63, 0, p.x, p.y + 5, facing, owner);
                }
                i--;
            }
        }
        // Shake grows 30, 60, up to 180 over ticks 7 to 12.
        if (tickCounter >= 7 && tickCounter <= 12 && !isReady(1))
            targetEntity.shake = (tickCounter - 6) * 30;
        if (tickCounter >= 14 && tickCounter <= 26) {
            // Positions are captured once, on tick 14, so later spawns keep aiming at that spot
            // even if the target moves.
            if (tickCounter == 14 && !isReady(3)) {
                savedY = target.y;
                savedX = target.x;
                anchorX = targetEntity.x;
                anchorY = targetEntity.y;
            }
            if (!isReady(1))
                targetEntity.invulnerable = true;
            // Within ticks 16 to 25 this plays on ticks 20 and 25.
            if (tickCounter > 15 && tickCounter < 26 && tickCounter % 5 == 0)
                playTrackLoop();
            // Spawns on odd ticks 17, 19, 21, 23 and 25, each a batch from randRange(2, 4).
            if (tickCounter > 15 && tickCounter % 2 == 1 && tickCounter <= 25) {
                int count = MathUtil.randRange(2, 4);
                for (int i2 = 0; i2 < count; i2++) {
                    Particle m = new Particle();
                    m.velY = MathUtil.randRange(25, 35);
                    m.x = savedX + MathUtil.randBetween(0, 50);
                    // Each particle starts three velY lengths above the saved point, plus a 5 to
                    // 25 offset, and has a life of 3.
                    m.y = savedY - m.velY * 3 + MathUtil.randBetween(0, 20) + 5;
                    m.kind = MathUtil.randomBelow(headPart.count);
                    m.life = 3;
                    obj.add(m);
                }
            }
            // Inside ticks 14 to 26 this matches ticks 19 and 25.
            if (tickCounter % 6 == 1) {
                applyCommand(0, target);
                setRandomOffset(1, 6, 12, false);
            }
        }
        // Invulnerability is lifted on tick 27, and shake then falls 60, 40, 20 over ticks 28 to
        // 30.
        if (tickCounter == 27 && !isReady(1)) {
            targetEntity.shake = 80;
            targetEntity.invulnerable = false;
        }
        if (tickCounter > 27 && tickCounter <= 30 && !isReady(1))
            targetEntity.shake = 80 - (tickCounter - 27) * 20;
        // Clearing invulnerable again here covers the case where maxAttempts is reached before
        // tick 27.
        if (tickCounter >= maxAttempts) {
            if (!isReady(1))
                targetEntity.invulnerable = false;
            onStop();
        }
    }

    /**
     * Same timed strike as runEnemyPhase, but each live particle also trails rising smoke, the
     * target's shield is removed during ticks 4 to 26 and restored on tick 27, and shake ramps by
     * 40 per tick (40 to 240).
     */
    private void runSecondEnemyPhase() {
        for (int i = 0; i < obj2.size(); i++) {
            Particle p = (Particle) obj2.get(i);
            p.age++;
            p.y += p.velY;
            // Smoke lifetime comes from armPart.frames, so it matches that animation's length.
            if (p.age >= armPart.frames) {
                obj2.removeAt(i);
                i--;
            }
        }
        for (int i = 0; i < obj.size(); i++) {
            Particle pr = (Particle) obj.get(i);
            // One smoke particle per live particle per call, 30 above it and rising 4 per call.
            Particle smoke = new Particle(pr.x, pr.y - 30);
            smoke.velY = -4;
            obj2.add(smoke);
            pr.update();
            if (pr.age >= pr.life) {
                if (MathUtil.randomBelow(2) == 0)
                    playTrackLoop();
                obj.remove(pr);
                if (MathUtil.randomBelow(2) == 0) {
                    // Expiry effect 141 uses mode + 1 as its variant, except stage 228, which
                    // forces variant 0.
                    byte fx = (byte) (mode + 1);
                    if (stage == 228)
                        fx = 0;
                    WorldScreen.spawnEffect((short) 141, fx, pr.x, pr.y, facing, owner);
                } else {
                    WorldScreen.spawnEffect((short) 2, 0, pr.x, pr.y, facing, owner);
                }
                if (MathUtil.randomBelow(2) == 0) {
                    WorldScreen.spawnEffect((short) 110, 1, pr.x, pr.y, facing, owner);
                    WorldScreen.spawnEffect((short) 63, 0, pr.x, pr.y + 5, facing, owner);
                }
                i--;
            }
        }
        if (tickCounter >= 4 && tickCounter <= 26 && !isReady(1))
            targetEntity.shielded = false;
        if (tickCounter >= 7 && tickCounter <= 12 && !isReady(1))
            targetEntity.shake = (tickCounter - 6) * 40;
        if (tickCounter >= 14 && tickCounter <= 26) {
            if (tickCounter == 14 && !isReady(3)) {
                savedY = target.y;
                savedX = target.x;
                anchorX = targetEntity.x;
                anchorY = targetEntity.y;
            }
            if (!isReady(1))
                targetEntity.invulnerable = true;
            if (tickCounter > 15 && tickCounter < 26 && tickCounter % 5 == 0)
                playTrackLoop();
            if (tickCounter > 15 && tickCounter % 2 == 1 && tickCounter <= 25) {
                int count = MathUtil.randRange(2, 4);
                for (int i2 = 0; i2 < count; i2++) {
                    Particle m = new Particle();
                    m.velY = MathUtil.randRange(25, 35);
                    m.x = savedX + MathUtil.randBetween(0, 50);
                    m.y = savedY - m.velY * 3 + MathUtil.randBetween(0, 20) + 5;
                    m.kind = MathUtil.randomBelow(headPart.count);
                    m.life = 3;
                    obj.add(m);
                }
            }
            if (tickCounter % 6 == 1) {
                applyCommand(0, target);
                setRandomOffset(1, 6, 12, false);
            }
        }
        if (tickCounter == 27 && !isReady(1)) {
            targetEntity.shake = 80;
            targetEntity.invulnerable = false;
            targetEntity.shielded = true;
        }
        if (tickCounter > 27 && tickCounter <= 30 && !isReady(1))
            targetEntity.shake = 80 - (tickCounter - 27) * 20;
        if (tickCounter >= maxAttempts) {
            if (!isReady(1))
                targetEntity.invulnerable = false;
            onStop();
        }
    }

    /**
     * Fires up to three expanding rings of projectiles from the object's position on ticks 15, 20
     * and 23, trails sparks from kind 1 projectiles, and applies command 1 to the placed units on
     * tick 26.
     */
    private void runBossPhase() {
        for (int i = 0; i < obj2.size(); i++) {
            Particle p = (Particle) obj2.get(i);
            p.update();
            // Kind 0 particles expire at age 10 (age / 2 >= 5); others use their own life.
            if (p.kind == 0) {
                if (p.age / 2 >= 5) {
                    obj2.remove(p);
                    i--;
                }
            } else if (p.age >= p.life) {
                obj2.remove(p);
                i--;
            }
        }
        for (int i = 0; i < obj.size(); i++) {
            Particle p = (Particle) obj.get(i);
            p.update();
            if (p.kind == 1 && tickCounter % 4 == 0) {
                Particle spark = new Particle();
                // Projectile coordinates are stored times 1000, so the spark is converted back to
                // screen units.
                spark.x = p.x / 1000;
                spark.y = p.y / 1000;
                spark.kind = 1;
                spark.life = MathUtil.randRange(8, 10);
                spark.age = MathUtil.randomBelow(3);
                // The random starting age is added to life as well, so each spark still lasts 8 to
                // 10 ticks after spawning but sparks are staggered.
                spark.life += spark.age;
                obj2.add(spark);
            }
            if (p.age >= p.life) {
                playTrackLoop();
                obj.remove(p);
                i--;
            }
        }
        // Rising smoke appears with 50% chance on each of the first ten ticks.
        if (tickCounter <= 10 && MathUtil.randomBelow(2) == 0) {
            Particle smoke = new Particle();
            smoke.x = posX + MathUtil.randSpread(10);
            smoke.y = posY - 10 - MathUtil.randomBelow(20);
            smoke.velX = MathUtil.randSpread(3);
            smoke.velY = -MathUtil.randRange(3, 7);
            obj2.add(smoke);
        }
        // Stage 3 fires 12 projectiles 30 degrees apart; other stages fire 16, with step 360/16 =
        // 22 after integer division, so the last one sits at 330.
        if (tickCounter == 15) {
            playTrackLoop();
            int count = 12;
            if (stage != 3)
                count = 16;
            int startAngle = 0;
            for (int i1 = 0; i1 < count; i1++) {
                startAngle %= 360;
                Particle pr = new Particle(posX * 1000, posY * 1000);
                pr.velX = MathUtil.cos(startAngle) * speedCapX;
                // Vertical speed is halved, so each ring spreads as a flattened ellipse.
                pr.velY = MathUtil.sin(startAngle) * (speedCapX / 2);
                pr.life = 7;
                pr.kind = 0;
                obj.add(pr);
                startAngle += 360 / count;
            }
        }
        // The second ring starts at 15 degrees with a longer life of 12, and each projectile takes
        // a random param from headPart.count.
        if (tickCounter == 20) {
            playTrackLoop();
            setRandomOffset(1, 6, 12, true);
            int start = 15;
            int count = 16;
            if (stage != 3)
                count = 20;
            for (int i1 = 0; i1 < count; i1++) {
                start %= 360;
                Particle pr = new Particle(posX * 1000, posY * 1000);
                pr.velX = MathUtil.cos(start) * speedCapX;
                pr.velY = MathUtil.sin(start) * (speedCapX / 2);
                pr.life = 12;
                pr.param = MathUtil.randomBelow(headPart.count);
                pr.kind = 1;
                obj.add(pr);
                start += 360 / count;
            }
        }
        // The third ring is skipped for stage 3; it has 24 projectiles 15 degrees apart starting
        // at 30.
        if (stage != 3 && tickCounter == 23) {
            playTrackLoop();
            setRandomOffset(1, 6, 12, true);
            int start = 30;
            for (int i1 = 0; i1 < 24; i1++) {
                start %= 360;
                Particle pr = new Particle(posX * 1000, posY * 1000);
                pr.velX = MathUtil.cos(start) * speedCapX;
                pr.velY = MathUtil.sin(start) * (speedCapX / 2);
                pr.life = 16;
                pr.param = MathUtil.randomBelow(headPart.count);
                pr.kind = 1;
                obj.add(pr);
                start += 15;
            }
        }
        // Each non-null placement in obj3 is resolved to a Unit with findAt before command 1 is
        // applied.
        if (tickCounter == 26) {
            for (int i1 = 0; i1 < obj3.size(); i1++) {
                Placement placement;
                if ((placement = (Placement) obj3.get(i1)) != null) {
                    applyCommand(1, Unit.findAt((int) placement.id, placement.kind));
                }
            }
        }
        // Waits for both lists to drain, so rings and sparks finish before onStop.
        if (tickCounter >= maxAttempts && obj.size() == 0 && obj2.size() == 0) {
            if (!isReady(1))
                targetEntity.invulnerable = false;
            onStop();
        }
    }

    /**
     * Like runBossPhase, but each ring is fired from every particle already in obj2 instead of
     * from the object's own position, and only obj is aged.
     */
    private void runRingPhase() {
        for (int i = 0; i < obj.size(); i++) {
            Particle p = (Particle) obj.get(i);
            p.update();
            if (p.age >= p.life) {
                playTrackLoop();
                obj.remove(p);
                i--;
            }
        }
        // Tick 7 fires 12 or 16 projectiles around each origin.
        if (tickCounter == 7) {
            playTrackLoop();
            int count = 12;
            if (stage != 3)
                count = 16;
            int startAngle = 0;
            // startAngle carries over between origins; with 16 per ring (step 22) the second
            // origin's ring starts at 352.
            for (int i1 = 0; i1 < obj2.size(); i1++) {
                Particle origin = (Particle) obj2.get(i1);
                for (int i2 = 0; i2 < count; i2++) {
                    startAngle %= 360;
                    Particle pr = new Particle(origin.x * 1000, origin.y * 1000);
                    pr.velX = MathUtil.cos(startAngle) * speedCapX;
                    pr.velY = MathUtil.sin(startAngle) * (speedCapX / 2);
                    pr.life = 7;
                    pr.kind = 0;
                    obj.add(pr);
                    startAngle += 360 / count;
                }
            }
        }
        // With 20 per ring the step is 18, which returns exactly to 15 for each origin; with 16
        // the next origin starts at 367 % 360 = 7.
        if (tickCounter == 12) {
            playTrackLoop();
            setRandomOffset(1, 6, 12, true);
            int start = 15;
            int count = 16;
            if (stage != 3)
                count = 20;
            for (int i1 = 0; i1 < obj2.size(); i1++) {
                Particle origin2 = (Particle) obj2.get(i1);
                for (int i2 = 0; i2 < count; i2++) {
                    start %= 360;
                    Particle pr = new Particle(origin2.x * 1000, origin2.y * 1000);
                    pr.velX = MathUtil.cos(start) * speedCapX;
                    pr.velY = MathUtil.sin(start) * (speedCapX / 2);
                    pr.life = 12;
                    pr.param = MathUtil.randomBelow(headPart.count);
                    pr.kind = 1;
                    obj.add(pr);
                    start += 360 / count;
                }
            }
        }
        if (tickCounter == 26) {
            for (int i1 = 0; i1 < obj3.size(); i1++) {
                Placement placement;
                if ((placement = (Placement) obj3.get(i1)) != null) {
                    applyCommand(1, Unit.findAt((int) placement.id, placement.kind));
                }
            }
        }
        // Unlike runBossPhase, only obj must be empty here, since obj2 holds the origins, which
        // are never aged.
        if (tickCounter >= maxAttempts && obj.size() == 0) {
            if (!isReady(1))
                targetEntity.invulnerable = false;
            onStop();
        }
    }

    /**
     * Draws effect 166 on an expanding ellipse of spokes every second call and calls onStop every
     * fifth call.
     */
    private void updateOrbitEffects() {
        orbitRadius += 5;
        animFrame++;
        if (animFrame % 2 == 0) {
            for (int i = 0; i < angles.length; i++) {
                // The x term is doubled, so the orbit is twice as wide as it is tall; the 1024
                // divisor scales the trig result.
                WorldScreen.spawnEffect((short) 166, 0, 2 * MathUtil.cos(angles[i]) * orbitRadius / 1024 + posX,
                        MathUtil.sin(angles[i]) * orbitRadius / 1024 + posY, facing, owner);
                angles[i] += 15;
                // Only angles above 360 wrap, so 360 itself stays as 360 for one step.
                if (angles[i] > 360)
                    angles[i] -= 360;
            }
        }
        orbitTicks++;
        if (orbitTicks % 5 == 0)
            onStop();
    }

    /**
     * Drops particles in stages: each waits param ticks, falls as kind 0 until its life, then
     * lands as kind 1 with an impact effect and is removed when its second life runs out.
     */
    private void runMixedPhase() {
        for (int i = 0; i < obj2.size(); i++) {
            Particle p = (Particle) obj2.get(i);
            p.update();
            if (p.age >= p.life) {
                obj2.remove(p);
                i--;
            }
        }
        for (int i = 0; i < obj.size(); i++) {
            Particle p = (Particle) obj.get(i);
            // While waiting, only age advances and the particle stays put; age keeps counting
            // through the wait, so life includes the delay.
            if (p.age >= p.param) {
                if (stage == 230) {
                    Particle smoke = new Particle(p.x, p.y - 25);
                    smoke.velY = -4;
                    smoke.age = MathUtil.randomBelow(2);
                    smoke.life = 6;
                    obj2.add(smoke);
                }
                p.update();
            } else {
                p.age++;
            }
            if (p.kind == 0) {
                if (p.age >= p.life) {
                    // Landing stops vertical movement and restarts the age for a new 10 to 12 tick
                    // life.
                    p.velY = 0;
                    p.kind = 1;
                    p.life = MathUtil.randRange(10, 12);
                    p.age = 0;
                    WorldScreen.spawnEffect((short) 17, MathUtil.randRange(20, 30), p.x, p.y, facing, owner);
                    if (MathUtil.randomBelow(2) == 0)
                        WorldScreen.spawnEffect((short) 110, 2, p.x, p.y, facing, owner);
                }
            } else if (p.kind == 1 && p.age == p.life) {
                // This removal only happens when age equals life exactly.
                WorldScreen.spawnEffect((short) 14, 0, p.x, p.y, facing, owner);
                obj.remove(p);
                i--;
            }
        }
        // Ambient smoke has a 1-in-4 chance per tick through tick 25, each puff living 10 ticks.
        if (tickCounter <= 25 && MathUtil.randomBelow(4) == 0) {
            Particle smoke = new Particle();
            smoke.x = posX + MathUtil.randSpread(15);
            smoke.y = posY - MathUtil.randomBelow(20);
            smoke.velX = MathUtil.randSpread(3);
            smoke.velY = -MathUtil.randRange(3, 7);
            smoke.life = 10;
            obj2.add(smoke);
        }
        // Stage 230 adds one drop on each of ticks 16 to 19 within half a screen width of the
        // target entity.
        if (stage == 230 && tickCounter >= 16 && tickCounter < 20) {
            Particle drop = new Particle();
            drop.velY = MathUtil.randRange(30, 40);
            drop.altSpeed = MathUtil.randRange(25, 35);
            drop.param = 10;
            drop.x = targetEntity.x + MathUtil.randSpread(GameCanvas.screenWidth / 2);
            // Starts four velY lengths plus 60 above the target entity.
            drop.y = targetEntity.y - (drop.velY << 2) - 60;
            drop.kind = 0;
            // Example: param 10 and randomBelow(3) = 1 give life 16, so after 10 waiting ticks the
            // drop falls for about 6.
            drop.life = 5 + drop.param + MathUtil.randomBelow(3);
            obj.add(drop);
        }
        // Tick 20 places one drop above each placed unit that findAt resolves, with null entries
        // and missing units skipped.
        if (tickCounter == 20) {
            playTrackLoop();
            for (int i1 = 0; i1 < obj3.size(); i1++) {
                Placement placement;
                Unit unit;
                if ((placement = (Placement) obj3.get(i1)) != null
                        && (unit = Unit.findAt((int) placement.id, placement.kind)) != null) {
                    Particle drop = new Particle();
                    drop.velY = MathUtil.randRange(30, 40);
                    drop.altSpeed = MathUtil.randRange(25, 35);
                    drop.life = 4;
                    drop.x = unit.x;
                    // The drop starts velY * 4 above the unit, plus a 0 to 4 offset.
                    drop.y = unit.y - drop.velY * drop.life + MathUtil.randomBelow(5);
                    drop.kind = 0;
                    obj.add(drop);
                }
            }
            // The five extra drops over the target entity get params 0, 3, 6, 9, 12, so they fall
            // in staggered waves; for i1 = 2 the life is 11 to 13.
            if (!isReady(1))
                for (int i1 = 0; i1 < 5; i1++) {
                    Particle drop = new Particle();
                    drop.velY = MathUtil.randRange(30, 40);
                    drop.altSpeed = MathUtil.randRange(25, 35);
                    drop.param = i1 * 3;
                    drop.x = targetEntity.x + MathUtil.randSpread(GameCanvas.screenWidth / 2);
                    drop.y = targetEntity.y - (drop.velY << 2) - 60;
                    drop.kind = 0;
                    drop.life = 5 + drop.param + MathUtil.randomBelow(3);
                    obj.add(drop);
                }
        }
        // Four ticks after the drops, command 1 is applied to each placed unit.
        if (tickCounter == 24) {
            setRandomOffset(1, 6, 12, true);
            for (int i1 = 0; i1 < obj3.size(); i1++) {
                Placement placement;
                if ((placement = (Placement) obj3.get(i1)) != null) {
                    applyCommand(1, Unit.findAt((int) placement.id, placement.kind));
                }
            }
        }
        // The phase ends once the counter reaches maxAttempts and every drop has landed and
        // expired; leftover smoke in obj2 is not waited for.
        if (tickCounter >= maxAttempts && obj.size() == 0)
            onStop();
    }

}
