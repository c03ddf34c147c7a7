/*
 * Drives the timed stages of a boss attack: several private routines advance two ObjectList pools,
 * projectiles (moving pieces that strike or burst) and particles (short-lived visual debris), emit
 * WorldScreen effects, and most call onFinish when their sequence is over. Most routines compare
 * the inherited tick counter with literal values and with scale, and many of these checks use ==,
 * so a burst happens only on its exact tick. The routines that lock, shake or dim the target set
 * those fields inside a tick window and undo them later in the same routine, always behind an
 * isTargetDown check.
 */
package game6;

public final class BossStage extends MovableEntity {
    /**
     * Actor that the homing step steers toward; the ground-strike phases copy its position into
     * offsetY and offsetZ at tick 14.
     */
    private Actor chaseTarget;
    /**
     * Pool of moving pieces; several routines fill it with Particle objects, while
     * updateProjectileTrails reads it as Projectile.
     */
    private ObjectList projectiles;
    /**
     * Pool of short-lived debris, aged and pruned at the start of most routines.
     */
    private ObjectList particles;
    private boolean soundEnabled;

    /**
     * homeY and homeX record the target's position at tick 14 of either ground-strike phase.
     */
    private int homeY;
    private int homeX;
    /**
     * Ring angles in degrees for updateRotatingRing, each advanced 15 on every drawing call.
     */
    private int[] ringAngles;
    /**
     * Ring radius term, grown by 5 on each updateRotatingRing call.
     */
    private int chargeTimer;
    /**
     * Counts updateRotatingRing calls; only even counts draw the ring.
     */
    private int cooldownLimit;
    /**
     * Counts updateRotatingRing calls; onFinish fires on every fifth.
     */
    private int cooldown;
    /**
     * Heading of the homing step in degrees, turned at most 15 per call.
     */
    private int angle;
    private int velX2;
    private int velY2;

    /**
     * Homing step: turns the heading toward the chase target, speeds up and moves, and ends the
     * run by setting tick to scale once close, after more than scale steps, or when the target is
     * null or dead.
     */
    private void steer() {
        int dx, dy;
        Particle p;
        int a;
        // Index -1 drops a trail particle on every call at the position before moving; other
        // indexes drop one after moving.
        if (index == -1) {
            p = new Particle();
            p.x = posX;
            p.y = posY;
            projectiles.add(p);
        }
        if (chaseTarget != null && !chaseTarget.dead && tick < scale) {
            dx = chaseTarget.posX - posX;
            // Aims at the target's middle, posY minus half its height, not at its feet.
            dy = chaseTarget.posY - (chaseTarget.height >> 1) - posY;
            stepCount++;
            // Arrival means within 16 on both axes; stepCount beyond scale also ends the chase so
            // it cannot run forever.
            if ((MathUtil.abs(dx) < 16 && MathUtil.abs(dy) < 16)
                    || stepCount > scale) {
                tick = scale;
            } else {
                // The heading turns only if the bearing is within 90 degrees of it or the target
                // is over 64 away (4096 is 64 squared); otherwise the heading is held this step.
                if (MathUtil.abs((a = MathUtil.atan2(dx, dy)) - angle) < 90
                        || (dx * dx + dy * dy) > 4096) {
                    // Differences under 15 snap straight to the bearing; larger ones turn 15
                    // toward the shorter side. Example: angle 10, bearing 40 gives 25; angle 350,
                    // bearing 10 gives a difference of -340, below -180, so it turns +15.
                    if (MathUtil.abs(a - angle) < 15) {
                        angle = a;
                    } else if (((a - angle) >= 0 && (a - angle) < 180)
                            || (a - angle) < -180) {
                        angle = MathUtil.normalizeAngle(angle + 15);
                    } else {
                        angle = MathUtil.normalizeAngle(angle - 15);
                    }
                }
                // The check comes before the add, so speed goes 0, 3096, 6192, 9288 and then stops
                // growing, ending above 8192.
                if (speed < 8192) {
                    speed += 3096;
                }

                velX2 = (speed * MathUtil.cos(angle)) >> 10;
                velY2 = (speed * MathUtil.sin(angle)) >> 10;

                // The move adds the remaining offset plus the heading velocity, shifted down 10
                // bits, so each step closes a fraction of the gap bent by the heading.
                posX += (dx + velX2) >> 10;
                posY += (dy + velY2) >> 10;
                if (index != -1) {
                    p = new Particle();
                    p.x = posX;
                    p.y = posY;
                    projectiles.add(p);
                }
            }
        } else {
            // A missing or dead target ends the chase at once.
            tick = scale;
        }
    }

    /**
     * Ages debris, advances projectiles, and turns each projectile whose ticks reach anchorY into
     * effect 25 with anchorX as its parameter; live ones leave a 5-tick particle behind.
     */
    private void updateProjectileTrails() {
        int i;
        Particle particle;
        Projectile projectile;
        for (i = 0; i < particles.size(); i++) {
            particle = (Particle) particles.get(i);
            particle.age++;
            if (particle.age >= particle.lifetime) {
                // i-- after removing keeps the element that shifts into slot i from being skipped;
                // every prune loop here uses this pattern.
                particles.removeAt(i);
                i--;
            }
        }
        for (i = 0; i < projectiles.size(); i++) {
            projectile = (Projectile) projectiles.get(i);
            projectile.advance();
            if (projectile.ticks >= projectile.anchorY) {
                WorldScreen.addEffect((short) 25, 4, projectile.x, projectile.y, (byte) projectile.anchorX, owner);
                projectiles.removeAt(i);
                i--;
            } else {
                particle = new Particle(projectile.x, projectile.y);
                particle.lifetime = 5;
                particles.add(particle);
            }
        }
        // Finishing checks only the debris pool, not the projectiles.
        if (tick >= scale && particles.size() == 0) {
            onFinish();
        }
    }

    /**
     * Expands alternating arcs of ground bursts out from the boss between ticks 12 and 30, keeping
     * only those that land on map cells 0 or 2.
     */
    private void updateBurstWaves() {
        int i;
        Particle particle;
        for (i = 0; i < particles.size(); i++) {
            particle = (Particle) particles.get(i);
            particle.age++;
            // Particles flagged by index 244 restart their age once at 6, so they live 6 + 12 = 18
            // ticks instead of 12.
            if (particle.state == 1 && particle.age >= 6) {
                particle.state = 0;
                particle.age = 0;
            }
            // age / 3 >= 4 means age 12 or more.
            if (particle.age / 3 >= 4) {
                particles.remove(particle);
                i--;
            }
        }

        int a;

        int i1;
        int a1;
        int theta;
        int radius;
        if (tick >= 12 && ((tick % 2) == 0) && tick <= 30) {
            // Each 4-tick band widens the arc. Example: tick 12 gives i 0, a 4 bursts, radius 30,
            // step 25; tick 30 gives i 4, a 8, radius 170, step 12.
            i = (tick - 12) / 4;
            a = i + 4;
            radius = 30 + i * 35;
            theta = 100 / a;
            if ((tick % 4) == 0) {
                // Ticks divisible by 4 centre the arc on 180 and walk downward; at tick 12 the
                // angles are 230, 205, 180, 155.
                i1 = 180 + a * theta / 2;
                for (i = 0; i < a; i++) {
                    particle = new Particle();
                    particle.x = posX + MathUtil.cos(MathUtil.normalizeAngle(i1)) * radius / 1000;
                    particle.y = posY + MathUtil.sin(MathUtil.normalizeAngle(i1)) * radius / 1000;
                    if (index == 244) {
                        particle.state = 1;
                    }
                    a1 = GameState.map.cellAt(particle.x, particle.y);
                    if (a1 == 0 || a1 == 2) {
                        particles.add(particle);
                        if ((i % 2) == 0) {
                            // Every other burst also gets effect 110; each gets effect 63 drawn 5
                            // lower.
                            WorldScreen.addEffect((short) 110, 0, particle.x, particle.y, facing, owner);
                        }
                        WorldScreen.addEffect((short) 63, 0, particle.x, particle.y + 5, facing, owner);
                    }
                    i1 -= theta;
                }
            }
            // The other even ticks push 15 further out and centre on 360; at tick 14 the angles
            // are 310, 335, 360, 385 before normalizing.
            if ((tick % 4) == 2) {
                radius += 15;
                i1 = 360 - a * theta / 2;
                for (i = 0; i < a; i++) {
                    particle = new Particle();
                    particle.x = posX + MathUtil.cos(MathUtil.normalizeAngle(i1)) * radius / 1000;
                    particle.y = posY + MathUtil.sin(MathUtil.normalizeAngle(i1)) * radius / 1000;
                    if (index == 244) {
                        particle.state = 1;
                    }
                    a1 = GameState.map.cellAt(particle.x, particle.y);
                    if (a1 == 0 || a1 == 2) {
                        particles.add(particle);
                        if ((i % 2) == 0) {
                            WorldScreen.addEffect((short) 110, 0, particle.x, particle.y, facing, owner);
                        }
                        WorldScreen.addEffect((short) 63, 0, particle.x, particle.y + 5, facing, owner);
                    }
                    i1 += theta;
                }
            }
            // Sound plays on every fourth tick, only when soundEnabled is set.
            if (soundEnabled && (tick % 4) == 0) {
                float factor = Settings2.scaleFactor;
                Settings2.hookB();
            }
        }
        if (tick >= scale && particles.size() == 0) {
            onFinish();
        }
    }

    /**
     * Ground-strike phase: shakes and locks the target, rains short-lived strikes on the chase
     * target's captured position, then releases the target and finishes at scale.
     */
    private void updatePhaseOne() {
        int i;
        int i1;
        Particle particle;
        for (i = 0; i < projectiles.size(); i++) {
            particle = (Particle) projectiles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                // Each expiring strike has a 1 in 2 chance of a hit sound and a 1 in 4 chance of
                // extra dust, plus effect 2 every time.
                i1 = MathUtil.randomInt(2);
                if (i1 == 0) {
                    playHitSound();
                }
                projectiles.remove(particle);
                WorldScreen.addEffect((short) 2, 0, particle.x, particle.y, facing, owner);
                i1 = MathUtil.randomInt(4);
                if (i1 == 0) {
                    WorldScreen.addEffect((short) 110, 1, particle.x, particle.y, facing, owner);
                    WorldScreen.addEffect((short) 63, 0, particle.x, particle.y + 5, facing, owner);
                }
                i--;
            }
        }

        if (tick >= 7 && tick <= 12) {
            if (!isTargetDown(1)) {
                // Shake ramps 30, 60 through 180 over ticks 7 to 12.
                target.shake = 30 * (tick - 6);
            }
        }
        int a2;

        if (tick >= 14 && tick <= 26) {
            // Tick 14 captures positions once so later strikes stay put even if the chase target
            // moves.
            if (tick == 14 && !isTargetDown(3)) {
                offsetY = chaseTarget.posY;
                offsetZ = chaseTarget.posX;
                homeX = target.posX;
                homeY = target.posY;
            }

            if (!isTargetDown(1)) {
                // Re-set on each tick of the window, so the lock holds through tick 26.
                target.stageLocked = true;
            }

            // Hit sounds land on ticks 20 and 25.
            if (tick > 15 && tick < 26 && (tick % 5) == 0) {
                playHitSound();
            }
            // Odd ticks 17 to 25 drop randomInRange(2, 4) strikes each, spread up to 50 across and
            // 20 down.
            if (tick > 15 && (tick % 2) == 1 && tick <= 25) {
                a2 = MathUtil.randomInRange(2, 4);
                for (i = 0; i < a2; i++) {
                    particle = new Particle();
                    particle.vy = MathUtil.randomInRange(25, 35);
                    particle.x = offsetZ + MathUtil.randomBetween(0, 50);
                    // The start height subtracts three times vy, matching the lifetime of 3.
                    particle.y = offsetY - particle.vy * 3 + MathUtil.randomBetween(0, 20) + 5;
                    particle.state = MathUtil.randomInt(bodyModel.frameCount);
                    particle.lifetime = 3;
                    projectiles.add(particle);
                }
            }
            // The action and wobble fire on ticks 19 and 25.
            if ((tick % 6) == 1) {
                applyAction(0, chaseTarget);
                randomizeWobble(1, 6, 12, false);
            }
        }

        if (tick == 27) {
            if (!isTargetDown(1)) {
                // Shake jumps to 80 on release and falls 60, 40, 20 over ticks 28 to 30.
                target.shake = 80;
                target.stageLocked = false;
            }
        }
        if (tick > 27 && tick <= 30 && !isTargetDown(1)) {
            target.shake = 80 - 20 * (tick - 27);
        }

        // The lock is cleared again at scale in case the release tick was missed.
        if (tick >= scale) {
            if (!isTargetDown(1)) {
                target.stageLocked = false;
            }
            onFinish();
        }
    }

    /**
     * Same timeline as updatePhaseOne, with a stronger shake, rising smoke over every strike, a
     * chosen impact variant, and the target's ambient flag turned off between ticks 4 and 26.
     */
    private void updatePhaseTwo() {
        int i;
        Particle particle;
        Particle pp;
        for (i = 0; i < particles.size(); i++) {
            particle = (Particle) particles.get(i);
            particle.age++;
            particle.y += particle.vy;
            // Rising debris expires against legModel.duration rather than its own lifetime.
            if (particle.age >= legModel.duration) {
                particles.removeAt(i);
                i--;
            }
        }

        int a051;
        for (i = 0; i < projectiles.size(); i++) {
            particle = (Particle) projectiles.get(i);
            // Each live strike sheds, every call, a puff 30 above it that rises 4 per tick.
            pp = new Particle(particle.x, particle.y - 30);
            pp.vy = -4;
            particles.add(pp);
            particle.update();
            if (particle.age >= particle.lifetime) {
                a051 = MathUtil.randomInt(2);
                if (a051 == 0) {
                    playHitSound();
                }
                projectiles.remove(particle);
                a051 = MathUtil.randomInt(2);
                if (a051 == 0) {
                    // The impact variant is mode + 1, forced to 0 for index 228; the other half of
                    // impacts use effect 2.
                    byte mm = (byte) (mode + 1);
                    if (index == 228) {
                        mm = 0;
                    }
                    WorldScreen.addEffect((short) 141, mm, particle.x, particle.y, facing, owner);
                } else {
                    WorldScreen.addEffect((short) 2, 0, particle.x, particle.y, facing, owner);
                }
                a051 = MathUtil.randomInt(2);
                if (a051 == 0) {
                    WorldScreen.addEffect((short) 110, 1, particle.x, particle.y, facing, owner);
                    WorldScreen.addEffect((short) 63, 0, particle.x, particle.y + 5, facing, owner);
                }
                i--;
            }
        }

        if (tick >= 4 && tick <= 26) {
            // Ambient is switched back on only at tick 27, and only when the target passes the
            // isTargetDown(1) check.
            target.ambientOn = false;
        }
        if (tick >= 7 && tick <= 12) {
            if (!isTargetDown(1)) {
                // Shake ramps 40, 80 through 240 over ticks 7 to 12.
                target.shake = 40 * (tick - 6);
            }
        }

        if (tick >= 14 && tick <= 26) {
            if (tick == 14 && !isTargetDown(3)) {
                offsetY = chaseTarget.posY;
                offsetZ = chaseTarget.posX;
                homeX = target.posX;
                homeY = target.posY;
            }

            if (!isTargetDown(1)) {
                target.stageLocked = true;
            }

            if (tick > 15 && tick < 26 && (tick % 5) == 0) {
                playHitSound();
            }
            if (tick > 15 && (tick % 2) == 1 && tick <= 25) {
                int a2x = MathUtil.randomInRange(2, 4);
                for (i = 0; i < a2x; i++) {
                    particle = new Particle();
                    particle.vy = MathUtil.randomInRange(25, 35);
                    particle.x = offsetZ + MathUtil.randomBetween(0, 50);
                    particle.y = offsetY - particle.vy * 3 + MathUtil.randomBetween(0, 20) + 5;
                    particle.state = MathUtil.randomInt(bodyModel.frameCount);
                    particle.lifetime = 3;
                    projectiles.add(particle);
                }
            }
            if ((tick % 6) == 1) {
                applyAction(0, chaseTarget);
                randomizeWobble(1, 6, 12, false);
            }
        }

        if (tick == 27) {
            if (!isTargetDown(1)) {
                target.shake = 80;
                target.stageLocked = false;
                target.ambientOn = true;
            }
        }
        if (tick > 27 && tick <= 30) {
            if (!isTargetDown(1)) {
                target.shake = 80 - 20 * (tick - 27);
            }
        }

        if (tick >= scale) {
            if (!isTargetDown(1)) {
                target.stageLocked = false;
            }
            onFinish();
        }
    }

    /**
     * Sends rings of shots out from the boss at ticks 15, 20 and 23, then spawns actors from path
     * at tick 26, finishing once both pools are empty.
     */
    private void updateSpawns() {
        int i;
        int a;
        Particle particle;
        for (i = 0; i < particles.size(); i++) {
            particle = (Particle) particles.get(i);
            particle.update();
            if (particle.state == 0) {
                // State 0 debris lives until age / 2 reaches 5, i.e. age 10; other debris uses its
                // lifetime.
                a = particle.age / 2;
                if (a >= 5) {
                    particles.remove(particle);
                    i--;
                }
            } else {
                if (particle.age >= particle.lifetime) {
                    particles.remove(particle);
                    i--;
                }
			}
        }
        int a03;
        Particle pp;
		for (i = 0; i < projectiles.size(); i++) {
            particle = (Particle) projectiles.get(i);
            particle.update();
            if (particle.state == 1) {
                // State 1 shots shed a spark every fourth tick; dividing by 1000 converts the
                // shot's fixed-point position back to world units.
                a03 = tick % 4;
                if (a03 == 0) {
                    pp = new Particle();
                    pp.x = particle.x / 1000;
                    pp.y = particle.y / 1000;
                    pp.state = 1;
                    pp.lifetime = MathUtil.randomInRange(8, 10);
                    pp.age = MathUtil.randomInt(3);
                    // Adding the random starting age to lifetime keeps the remaining life at 8 to
                    // 10 ticks while staggering the animation.
                    pp.lifetime += pp.age;
                    particles.add(pp);
                }
            }
            if (particle.age >= particle.lifetime) {
                playHitSound();
                projectiles.remove(particle);
                i--;
            }
        }

		int a05;
        int a051;

        // During the first 10 ticks a drifting puff appears with a 1 in 2 chance.
        if (tick <= 10) {
            a05 = MathUtil.randomInt(2);
            if (a05 == 0) {
                particle = new Particle();
                particle.x = posX + MathUtil.randomSymmetric(10);
                particle.y = posY - 10 - MathUtil.randomInt(20);
                particle.vx = MathUtil.randomSymmetric(3);
                particle.vy = -MathUtil.randomInRange(3, 7);
                particles.add(particle);
            }
        }

        if (tick == 15) {
            playHitSound();
            a = 12;
            if (index != 3) {
                a = 16;
            }
            a05 = 0;
            for (i = 0; i < a; i++) {
                a051 = a05 % 360;
                // Shots use positions times 1000; vy gets half of scaleDivisor, so the ring is an
                // ellipse twice as wide as tall.
                pp = new Particle(posX * 1000, posY * 1000);
                pp.vx = MathUtil.cos(a051) * scaleDivisor;
                pp.vy = MathUtil.sin(a051) * (scaleDivisor / 2);
                pp.lifetime = 7;
                pp.state = 0;
                projectiles.add(pp);
                // The step is integer 360 / a: 30 degrees for 12 shots, 22 for 16, so 16 shots
                // span only 352 degrees.
                a05 += 360 / a;
            }
        }
        // Second ring starts at 15 degrees, 16 or 20 shots (steps 22 or 18), living 12 ticks with
        // a random frame delay.
        if (tick == 20) {
            playHitSound();
            randomizeWobble(1, 6, 12, true);

            a05 = 15;
            a = 16;
            if (index != 3) {
                a = 20;
            }
            for (i = 0; i < a; i++) {
                a051 = a05 % 360;
                pp = new Particle(posX * 1000, posY * 1000);
                pp.vx = MathUtil.cos(a051) * scaleDivisor;
                pp.vy = MathUtil.sin(a051) * (scaleDivisor / 2);
                pp.lifetime = 12;
                pp.delay = MathUtil.randomInt(bodyModel.frameCount);
                pp.state = 1;
                projectiles.add(pp);
                a05 += 360 / a;
            }
        }
        // A third, full ring of 24 shots at 15-degree steps from 30 fires only when index is not
        // 3.
        if (index != 3) {
            if (tick == 23) {
                playHitSound();
                randomizeWobble(1, 6, 12, true);

                a05 = 30;
                a = 24;
                for (i = 0; i < a; i++) {
                    a05 = a05 % 360;
                    pp = new Particle(posX * 1000, posY * 1000);
                    pp.vx = MathUtil.cos(a05) * scaleDivisor;
                    pp.vy = MathUtil.sin(a05) * (scaleDivisor / 2);
                    pp.lifetime = 16;
                    pp.delay = MathUtil.randomInt(bodyModel.frameCount);
                    pp.state = 1;
                    projectiles.add(pp);
                    a05 += 15;
                }
            }
        }
        if (tick == 26) {
            // Null path entries are skipped; each other entry becomes a new actor passed to
            // applyAction(1, ...).
            for (i = 0; i < this.path.size(); i++) {
                SpawnEntry s = (SpawnEntry) this.path.get(i);
                if (s != null) {
                    applyAction(1, Actor.createActor((int) s.kind, s.level));
                }
            }
        }
        // Finishing waits for both pools to drain, so the routine can run past scale.
        if (tick >= scale) {
            if (projectiles.size() == 0 && particles.size() == 0) {
                if (!isTargetDown(1)) {
                    target.stageLocked = false;
                }
                onFinish();
            }
        }
    }

    /**
     * Same ring pattern as updateSpawns, but centred on every current debris particle instead of
     * the boss, at ticks 7 and 12, with actors spawned at 26.
     */
    private void updateStageEvents() {
        int i;
        int a;
        Particle particle;
        for (i = 0; i < projectiles.size(); i++) {
            particle = (Particle) projectiles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                playHitSound();
                projectiles.remove(particle);
                i--;
            }
        }
        int j;
        Particle pp;
		
		int i05;
        int a051;
        if (tick == 7) {
            playHitSound();
            a = 12;
            if (index != 3) {
                a = 16;
            }
            // The angle is not reset between source particles, so each ring starts where the
            // previous one ended; 16 shots at 22 degrees end at 352, where the next ring begins.
            i05 = 0;
            for (i = 0; i < particles.size(); i++) {
                particle = (Particle) particles.get(i);
                for (j = 0; j < a; j++) {
                    a051 = i05 % 360;
                    pp = new Particle(particle.x * 1000, particle.y * 1000);
                    pp.vx = MathUtil.cos(a051) * scaleDivisor;
                    pp.vy = MathUtil.sin(a051) * (scaleDivisor / 2);
                    pp.lifetime = 7;
                    pp.state = 0;
                    projectiles.add(pp);
                    i05 += 360 / a;
                }
            }
        }
        if (tick == 12) {
            playHitSound();
            randomizeWobble(1, 6, 12, true);

            i05 = 15;
            a = 16;
            if (index != 3) {
                a = 20;
            }
            for (i = 0; i < particles.size(); i++) {
                particle = (Particle) particles.get(i);
                for (j = 0; j < a; j++) {
                    a051 = i05 % 360;
                    pp = new Particle(particle.x * 1000, particle.y * 1000);
                    pp.vx = MathUtil.cos(a051) * scaleDivisor;
                    pp.vy = MathUtil.sin(a051) * (scaleDivisor / 2);
                    pp.lifetime = 12;
                    pp.delay = MathUtil.randomInt(bodyModel.frameCount);
                    pp.state = 1;
                    projectiles.add(pp);
                    i05 += 360 / a;
                }
            }
        }
        if (tick == 26) {
            for (i = 0; i < this.path.size(); i++) {
                SpawnEntry s = (SpawnEntry) this.path.get(i);
                if (s != null) {
                    applyAction(1, Actor.createActor((int) s.kind, s.level));
                }
            }
        }
        // Only the projectile pool must be empty here; leftover debris does not block finishing.
        if (tick >= scale) {
            if (projectiles.size() == 0) {
                if (!isTargetDown(1)) {
                    target.stageLocked = false;
                }
                onFinish();
            }
        }
    }

    /**
     * Draws a ring of effect 166 around the boss whose radius grows 5 per call, spinning each
     * point 15 degrees on every second call.
     */
    private void updateRotatingRing() {
        chargeTimer += 5;
        cooldownLimit++;
        if (cooldownLimit % 2 == 0) {
            for (int i = 0; i < ringAngles.length; i++) {
                // The cosine term is doubled, making the ring twice as wide as tall; the radius is
                // chargeTimer / 1024 of the trig value, so after 10 calls chargeTimer is 50.
                WorldScreen.addEffect((short) 166, 0, posX + 2 * MathUtil.cos(ringAngles[i]) * chargeTimer / 1024, posY + (MathUtil.sin(ringAngles[i]) * chargeTimer / 1024), facing, owner);
                ringAngles[i] += 15;
                if (ringAngles[i] > 360) {
                    ringAngles[i] = 360;
                    ringAngles[i] = 360;
                }
            }
        }

        cooldown++;
        // cooldown is not reset here, so onFinish fires again at calls 10, 15 and so on.
        if ((cooldown % 5) == 0) {
            onFinish();
        }
    }

    /**
     * Drops falling pieces that land, flash, and vanish: rain near the target for index 230 and
     * over the target at tick 20, one drop per spawn entry at tick 20, then the actors themselves
     * at tick 24.
     */
    private void updateEnemies() {
        int i;
        Particle particle;
        Particle pp;
        for (i = 0; i < particles.size(); i++) {
            particle = (Particle) particles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                particles.remove(particle);
                i--;
            }
        }
        int a1;
        for (i = 0; i < projectiles.size(); i++) {
            particle = (Particle) projectiles.get(i);
            // A piece only ages until its delay passes, then moves; index 230 also trails a rising
            // puff 25 above it.
            if (particle.age >= particle.delay) {
                if (index == 230) {
                    pp = new Particle(particle.x, particle.y - 25);
                    pp.vy = -4;
                    pp.age = MathUtil.randomInt(2);
                    pp.lifetime = 6;
                    particles.add(pp);
                }
                particle.update();
            } else {
                particle.age++;
            }
            if (particle.state == 0) {
                // Landing stops the fall, switches to state 1 with a 10 to 12 tick linger, and
                // fires effect 17 with a random 20 to 30 parameter and a 1 in 2 chance of effect
                // 110.
                if (particle.age >= particle.lifetime) {
                    particle.vy = 0;
                    particle.state = 1;
                    particle.lifetime = MathUtil.randomInRange(10, 12);
                    particle.age = 0;
                    a1 = MathUtil.randomInRange(20, 30);
                    WorldScreen.addEffect((short) 17, a1, particle.x, particle.y, facing, owner);
                    a1 = MathUtil.randomInt(2);
                    if (a1 == 0) {
                        WorldScreen.addEffect((short) 110, 2, particle.x, particle.y, facing, owner);
                    }
                }
            } else if (particle.state == 1) {
                // The linger ends on exact equality; age is reset to 0 at landing, so it counts up
                // to the new lifetime.
                if (particle.age == particle.lifetime) {
                    WorldScreen.addEffect((short) 14, 0, particle.x, particle.y, facing, owner);
                    projectiles.remove(particle);
                    i--;
                }
            }
        }
        int a041;
        // Until tick 25, a rising puff near the boss appears with a 1 in 4 chance per call.
        if (tick <= 25) {
            a041 = MathUtil.randomInt(4);
            if (a041 == 0) {
                particle = new Particle();
                particle.x = posX + MathUtil.randomSymmetric(15);
                particle.y = posY - MathUtil.randomInt(20);
                particle.vx = MathUtil.randomSymmetric(3);
                particle.vy = -MathUtil.randomInRange(3, 7);
                particle.lifetime = 10;
                particles.add(particle);
            }
        }
        if (index == 230) {
            // Index 230 adds one drop per tick for ticks 16 to 19, anywhere within half a screen
            // width of the target, after a 10-tick delay.
            if (tick >= 16 && tick < 20) {
                pp = new Particle();
                pp.vy = MathUtil.randomInRange(30, 40);
                pp.spin = MathUtil.randomInRange(25, 35);
                pp.delay = 10;
                pp.x = target.posX + MathUtil.randomSymmetric(Screen.width / 2);
                // The drop starts vy times 4 plus 60 above the target.
                pp.y = target.posY - (pp.vy << 2) - 60;
                pp.state = 0;
                pp.lifetime = 5 + pp.delay + MathUtil.randomInt(3);
                projectiles.add(pp);
            }
        }

        if (tick == 20) {
            playHitSound();

			Actor actor;
            for (i = 0; i < this.path.size(); i++) {
                SpawnEntry s = (SpawnEntry) this.path.get(i);
                if (s != null) {
                    // These actors are used only for their positions; the actors handed to
                    // applyAction are created anew at tick 24.
                    actor = Actor.createActor((int) s.kind, s.level);
                    if (actor != null) {
                        pp = new Particle();
                        pp.vy = MathUtil.randomInRange(30, 40);
                        pp.spin = MathUtil.randomInRange(25, 35);
                        pp.lifetime = 4;
                        pp.x = actor.posX;
                        // Starting vy times lifetime (4) above the actor, plus up to 5 of jitter.
                        pp.y = actor.posY - pp.vy * pp.lifetime + MathUtil.randomInt(5);
                        pp.state = 0;
                        projectiles.add(pp);
                    }
                }
            }
            if (!isTargetDown(1)) {
                // Five more drops fall on the target with delays 0, 3, 6, 9 and 12, each lasting 5
                // to 7 ticks beyond its delay.
                for (i = 0; i < 5; i++) {
                    pp = new Particle();
                    pp.vy = MathUtil.randomInRange(30, 40);
                    pp.spin = MathUtil.randomInRange(25, 35);
                    pp.delay = i * 3;
                    pp.x = target.posX + MathUtil.randomSymmetric(Screen.width / 2);
                    pp.y = target.posY - (pp.vy << 2) - 60;
                    pp.state = 0;
                    pp.lifetime = 5 + pp.delay + MathUtil.randomInt(3);
                    projectiles.add(pp);
                }
            }
        }
        if (tick == 24) {
            randomizeWobble(1, 6, 12, true);
            for (i = 0; i < this.path.size(); i++) {
                SpawnEntry s = (SpawnEntry) this.path.get(i);
                if (s != null) {
                    applyAction(1, Actor.createActor((int) s.kind, s.level));
                }
            }
        }
        // Finishing waits at scale until every drop has landed and vanished.
        if (tick >= scale) {
            if (projectiles.size() == 0) {
                onFinish();
            }
        }
    }
}
