/*
 * Runs the per-tick update routines for a boss's attack phases, each keyed to the inherited age
 * counter. Two shared lists, bullets and particles, carry the spawned items: each routine steps or
 * ages their entries, removes expired ones and spawns new ones at fixed age values. Most phases
 * end by calling onReset once age reaches scale and the lists they check are empty. steerAndFire
 * instead moves the boss itself toward target15 and ends by setting age to scale.
 * updateOrbitSparks resets on its own counter every fifth call.
 */
package unnamed;

public final class BossAi extends MovingEntity {
    /**
     * Read only by updateCircleSpawns, which plays a sound on every fourth age tick while this is
     * set.
     */
    private boolean soundOn;
    private Actor2 target15;
    /**
     * Spawned items with their own lifetimes; depending on the phase they are cast to Particle or
     * to Mover.
     */
    private ObjectList bullets;
    /**
     * Short-lived effect particles; updateFinalPhase also uses their positions as emitters for
     * bullet rings.
     */
    private ObjectList particles;
    /**
     * With savedY2, records target's position at age 14 in the drop and sweep phases.
     */
    private int savedX2;
    private int savedY2;
    /**
     * Derived from speed and angle on each steering tick, then added to the raw offset to the
     * target to get the position step.
     */
    private int velocityX;
    private int velocityY;
    private int angle;
    /**
     * Per-spark angles used by updateOrbitSparks, each advanced by 15 on every second call.
     */
    private int[] angleSteps;
    /**
     * Radius of the orbit sparks; it grows by 5 on every updateOrbitSparks call.
     */
    private int moveStep;
    /**
     * Counts updateOrbitSparks calls; onReset is called on every fifth one.
     */
    private int fireRate;
    /**
     * Parity counter, so orbit sparks are emitted only on even calls.
     */
    private int attackCooldown;

    /**
     * Homes the boss onto target15 with a limited turn rate and a ramping speed, and leaves a
     * Particle trail in bullets. It stops the phase by setting age to scale instead of resetting
     * directly.
     */
    private void steerAndFire() {
        // In state -1 the trail point is recorded before the move; otherwise it is recorded after
        // the move.
        if (this.state == -1) {
            Particle trail = new Particle();
            trail.x = posX;
            trail.y = posY;
            this.bullets.add(trail);
        }

        // A missing or hidden target, or age already at scale, ends the homing at once via the
        // else branch.
        if (this.target15 != null && !this.target15.hidden && this.age < this.scale) {
            int dx = target15.x - this.posX;
            // The aim point is half the target's height above its y, not its base.
            int dy = target15.y - (this.target15.height >> 1) - this.posY;
            ++this.stepCount;

            // Homing ends when both offsets fall under 16, or when stepCount passes scale, which
            // caps the number of steering ticks.
            if (RandomUtil.abs(dx) < 16 && RandomUtil.abs(dy) < 16 || this.stepCount > this.scale) {
                this.age = this.scale;
                return;
            }


            // A turn only happens when the heading is within 90 of the target angle or the squared
            // distance is over 4096, a range of 64. A close target far off the heading is
            // therefore passed by, not circled.
            int targetAngle;

            // Turn towards the target by at most 15 degrees per tick
            if (RandomUtil.abs((targetAngle = RandomUtil.angleTo(dx, dy)) - this.angle) < 90 || dx * dx + dy * dy > 4096) {
                // Within 15 of the target the heading snaps onto it, so it never overshoots by a
                // partial step.
                if (RandomUtil.abs(targetAngle - this.angle) < 15) {
                    this.angle = targetAngle;
                } else if (targetAngle - this.angle >= 0 && targetAngle - this.angle < 180 || targetAngle - this.angle < -180) {
                    this.angle = RandomUtil.wrapAngle(this.angle + 15);
                } else {
                    this.angle = RandomUtil.wrapAngle(this.angle - 15);
                }
            }

            // Starting from 0, speed goes 3096, 6192, 9288 and then stops growing. It never
            // exceeds 8191 + 3096 = 11287.
            if (this.speed < 8192) {
                this.speed += 3096;
            }

            // Fixed-point velocity with 10 fractional bits
            this.velocityX = this.speed * RandomUtil.cos(this.angle) >> 10;
            this.velocityY = this.speed * RandomUtil.sin(this.angle) >> 10;
            // The shift applies to the sum, so the step is (dx + velocityX) >> 10. The raw offset
            // to the target is blended into the velocity before scaling down.
            int stepX = dx + this.velocityX >> 10;
            this.posX += stepX;
            int stepY = dy + this.velocityY >> 10;
            this.posY += stepY;
            // Pairs with the state -1 check above, so exactly one trail point is added per
            // steering tick.
            if (this.state != -1) {
                Particle trail = new Particle();
                trail.x = this.posX;
                trail.y = this.posY;
                this.bullets.add(trail);
            }

        } else {
            // Setting age to scale is what the update routines check as their end condition.
            this.age = this.scale;
        }
    }

    /**
     * Ages the particle list and advances bullets as Mover objects. A Mover that has finished
     * spawns effect 25 at its position, passing originX as the variant. Every other Mover drops a
     * 5-tick particle each tick, so moving shots leave short trails.
     */
    private void updateBursts2() {
        int index;
        Particle particle;

        for (index = 0; index < this.particles.size(); ++index) {
            particle = (Particle) this.particles.get(index);
            ++particle.timer;

            // After a removal the index is stepped back, so the next pass reads the same slot
            // again.
            if (particle.timer >= particle.duration) {
                this.particles.removeAt(index);
                --index;
            }
        }

        Mover mover;

        for (index = 0; index < this.bullets.size(); ++index) {
            mover = (Mover) this.bullets.get(index);
            mover.advance();

            // A Mover is finished once its moves count reaches its originY value.
            if (mover.moves >= mover.originY) {
                WorldScreen.spawnEffect((short) 25, 4, mover.x, mover.y, (byte) mover.originX, this.owner);
                this.bullets.removeAt(index);
                --index;
            } else {
                particle = new Particle(mover.x, mover.y);
                particle.duration = 5;
                this.particles.add(particle);
            }
        }

        // Only the particles list is checked here, so the phase can end while bullets still
        // remain.
        if (this.age >= this.scale && this.particles.size() == 0) {
            this.onReset();
        }

    }

    /**
     * Spawns widening fans of sparks around the boss on even ages 12 through 30. A spark is kept
     * only where the grid cell is 0 or 2. Particles are aged and removed by their own timers.
     */
    private void updateCircleSpawns() {
        int index;
        Particle particle;

        for (index = 0; index < this.particles.size(); ++index) {
            particle = (Particle) this.particles.get(index);
            ++particle.timer;
            // Mode 1 particles (set in state 244) hold for 6 ticks, then restart their timer in
            // mode 0. That gives 18 ticks of life against 12 for mode 0.
            if (particle.mode == 1 && particle.timer >= 6) {
                particle.mode = 0;
                particle.timer = 0;
            }

            // Integer division makes this timer >= 12.
            if (particle.timer / 3 >= 4) {
                this.particles.remove(particle);
                --index;
            }
        }

        // Age values 12, 14, ..., 30 emit; ages 12 and 16 use the first fan, ages 14 and 18 the
        // second, and so on.
        if (this.age >= 12 && this.age % 2 == 0 && this.age <= 30) {
            // Every 4 ticks the ring grows. Example: age 20 gives ring 2, count 6, radius 100 and
            // spacing 100 / 6 = 16.
            int ring = (this.age - 12) / 4;
            int count = 4 + ring;
            int radius = 30 + ring * 35;
            int spacing = 100 / count;
            if (this.age % 4 == 0) {
                // The fan is centred on 180. At age 12 (count 4, spacing 25) the start is 180 + 50
                // = 230, and the angles run 230, 205, 180, 155.
                int spawnAngle = 180 + count * spacing / 2;

                for (int n = 0; n < count; ++n) {
                    Particle spark = new Particle();
                    // cos and sin results are multiplied by the radius and divided by 1000 to give
                    // a pixel offset.
                    spark.x = this.posX + RandomUtil.cos(RandomUtil.wrapAngle(spawnAngle)) * radius / 1000;
                    spark.y = this.posY + RandomUtil.sin(RandomUtil.wrapAngle(spawnAngle)) * radius / 1000;
                    // State 244 gives sparks the longer mode 1 lifetime.
                    if (this.state == 244) {
                        spark.mode = 1;
                    }

                    int cell;
                    // Sparks landing on any other cell value are dropped, together with their
                    // effects.
                    if ((cell = GameState2.grid.cellAt(spark.x, spark.y)) == 0 || cell == 2) {
                        this.particles.add(spark);
                        if (n % 2 == 0) {
                            WorldScreen.spawnEffect((short) 110, 0, spark.x, spark.y, this.facing, this.owner);
                        }

                        WorldScreen.spawnEffect((short) 63, 0, spark.x, spark.y + 5, this.facing, this.owner);
                    }

                    spawnAngle -= spacing;
                }
            }

            // The odd half-step fan sits 15 further out and is centred on 360. At age 14 it starts
            // at 360 - 50 = 310 and climbs in steps of 25.
            if (this.age % 4 == 2) {
                radius += 15;
                int spawnAngle = 360 - count * spacing / 2;

                for (int n = 0; n < count; ++n) {
                    Particle spark = new Particle();
                    spark.x = this.posX + RandomUtil.cos(RandomUtil.wrapAngle(spawnAngle)) * radius / 1000;
                    spark.y = this.posY + RandomUtil.sin(RandomUtil.wrapAngle(spawnAngle)) * radius / 1000;
                    if (this.state == 244) {
                        spark.mode = 1;
                    }

                    int cell;
                    if ((cell = GameState2.grid.cellAt(spark.x, spark.y)) == 0 || cell == 2) {
                        this.particles.add(spark);
                        if (n % 2 == 0) {
                            WorldScreen.spawnEffect((short) 110, 0, spark.x, spark.y, this.facing, this.owner);
                        }

                        WorldScreen.spawnEffect((short) 63, 0, spark.x, spark.y + 5, this.facing, this.owner);
                    }

                    spawnAngle += spacing;
                }
            }

            // volume is read but not passed on; play is called with no arguments.
            if (this.soundOn && this.age % 4 == 0) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
        }

        if (this.age >= this.scale && this.particles.size() == 0) {
            this.onReset();
        }

    }

    /**
     * Drives a rain attack. The target view zooms in, then target15's position is captured at age
     * 14. Bursts of falling particles are dropped around it on odd ages 17 to 25. The view zooms
     * back out from age 27.
     */
    private void updateDropPhase() {
        int index;
        Particle particle;

        for (index = 0; index < this.bullets.size(); ++index) {
            particle = (Particle) this.bullets.get(index);
            particle.step();
            // On expiry each particle always spawns effect 2. It also has a 1 in 2 chance of a
            // sound and a 1 in 4 chance of effects 110 and 63.
            if (particle.timer >= particle.duration) {
                if (RandomUtil.randomInt(2) == 0) {
                    this.playSoundIfEnabled();
                }

                this.bullets.remove(particle);
                WorldScreen.spawnEffect((short) 2, 0, particle.x, particle.y, this.facing, this.owner);
                if (RandomUtil.randomInt(4) == 0) {
                    WorldScreen.spawnEffect((short) 110, 1, particle.x, particle.y, this.facing, this.owner);
                    WorldScreen.spawnEffect((short) 63, 0, particle.x, particle.y + 5, this.facing, this.owner);
                }

                --index;
            }
        }

        // Zoom climbs 30, 60, ... 180 over ages 7 to 12.
        if (this.age >= 7 && this.age <= 12 && !this.isTargetDead(1)) {
            this.target.zoom = (this.age - 6) * 30;
        }

        if (this.age >= 14 && this.age <= 26) {
            // limitX and limitY fix the rain centre for the rest of the phase, even if target15
            // moves afterwards.
            if (this.age == 14 && !this.isTargetDead(3)) {
                this.limitY = this.target15.y;
                this.limitX = this.target15.x;
                this.savedX2 = this.target.x;
                this.savedY2 = this.target.y;
            }

            if (!this.isTargetDead(1)) {
                this.target.locked = true;
            }

            // The sound fires at ages 20 and 25.
            if (this.age > 15 && this.age < 26 && this.age % 5 == 0) {
                this.playSoundIfEnabled();
            }

            // Ages 17, 19, 21, 23 and 25 each add a random count of drops between 2 and 4. The
            // mode is a random frame index of the idle sprite.
            if (this.age > 15 && this.age % 2 == 1 && this.age <= 25) {
                int count = RandomUtil.randomInRange(2, 4);

                for (int n = 0; n < count; ++n) {
                    particle = new Particle();
                    int fallSpeed = RandomUtil.randomInRange(25, 35);
                    particle.velY = fallSpeed;
                    particle.x = this.limitX + RandomUtil.randomOffset(0, 50);
                    // Each drop starts fallSpeed * 3 above limitY, matching its duration of 3,
                    // with added jitter. Example: fallSpeed 30 and a zero offset give limitY - 85.
                    particle.y = this.limitY - fallSpeed * 3 + RandomUtil.randomOffset(0, 20) + 5;
                    particle.mode = RandomUtil.randomInt(this.idleSprite.frameCount);
                    particle.duration = 3;
                    this.bullets.add(particle);
                }
            }

            // Within 14..26 this fires at ages 19 and 25.
            if (this.age % 6 == 1) {
                this.attack(0, this.target15);
                this.setRandomTarget(1, 6, 12, false);
            }
        }

        // Age 27 releases the lock and sets zoom to 80. Ages 28, 29 and 30 then step it to 60, 40
        // and 20.
        if (this.age == 27 && !this.isTargetDead(1)) {
            this.target.zoom = 80;
            this.target.locked = false;
        }

        if (this.age > 27 && this.age <= 30 && !this.isTargetDead(1)) {
            this.target.zoom = 80 - (this.age - 27) * 20;
        }

        // The lock is released again here because scale may fall inside the 14..26 window, where
        // the lock is set each tick.
        if (this.age >= this.scale) {
            if (!this.isTargetDead(1)) {
                this.target.locked = false;
            }

            this.onReset();
        }

    }

    /**
     * Follows the same rain timeline as updateDropPhase, with three differences. Every bullet also
     * emits a rising smoke particle on each tick. Expiry effects differ. target.frozen is cleared
     * over ages 4..26 and set at age 27.
     */
    private void updateSweepPhase() {
        int index;
        Particle particle;

        for (index = 0; index < this.particles.size(); ++index) {
            particle = (Particle) this.particles.get(index);
            ++particle.timer;
            particle.y += particle.velY;
            // Smoke lasts as many ticks as the attack sprite has frames, moving by velY each tick.
            if (particle.timer >= this.attackSprite.frameCount) {
                this.particles.removeAt(index);
                --index;
            }
        }

        for (index = 0; index < this.bullets.size(); ++index) {
            particle = (Particle) this.bullets.get(index);
            // One smoke particle per live bullet per tick, 30 above it and rising 4 per tick.
            Particle smoke = new Particle(particle.x, particle.y - 30);
            smoke.velY = -4;
            this.particles.add(smoke);
            particle.step();
            if (particle.timer >= particle.duration) {
                if (RandomUtil.randomInt(2) == 0) {
                    this.playSoundIfEnabled();
                }

                this.bullets.remove(particle);
                byte variant;
                // Half of expiring bullets spawn effect 141 with variant moveType + 1, or 0 in
                // state 228; the rest spawn effect 2.
                if (RandomUtil.randomInt(2) == 0) {
                    variant = (byte) (this.moveType + 1);
                    if (this.state == 228) {
                        variant = 0;
                    }

                    WorldScreen.spawnEffect((short) 141, variant, particle.x, particle.y, this.facing, this.owner);
                } else {
                    WorldScreen.spawnEffect((short) 2, 0, particle.x, particle.y, this.facing, this.owner);
                }

                if (RandomUtil.randomInt(2) == 0) {
                    WorldScreen.spawnEffect((short) 110, 1, particle.x, particle.y, this.facing, this.owner);
                    WorldScreen.spawnEffect((short) 63, 0, particle.x, particle.y + 5, this.facing, this.owner);
                }

                --index;
            }
        }

        if (this.age >= 4 && this.age <= 26) {
            this.target.frozen = false;
        }

        // The zoom rises faster than in the drop phase: 40 to 240 over ages 7 to 12.
        if (this.age >= 7 && this.age <= 12 && !this.isTargetDead(1)) {
            this.target.zoom = (this.age - 6) * 40;
        }

        if (this.age >= 14 && this.age <= 26) {
            if (this.age == 14 && !this.isTargetDead(3)) {
                this.limitY = this.target15.y;
                this.limitX = this.target15.x;
                this.savedX2 = this.target.x;
                this.savedY2 = this.target.y;
            }

            if (!this.isTargetDead(1)) {
                this.target.locked = true;
            }

            if (this.age > 15 && this.age < 26 && this.age % 5 == 0) {
                this.playSoundIfEnabled();
            }

            if (this.age > 15 && this.age % 2 == 1 && this.age <= 25) {
                int count = RandomUtil.randomInRange(2, 4);

                for (int n = 0; n < count; ++n) {
                    particle = new Particle();
                    int fallSpeed = RandomUtil.randomInRange(25, 35);
                    particle.velY = fallSpeed;
                    particle.x = this.limitX + RandomUtil.randomOffset(0, 50);
                    particle.y = this.limitY - fallSpeed * 3 + RandomUtil.randomOffset(0, 20) + 5;
                    particle.mode = RandomUtil.randomInt(this.idleSprite.frameCount);
                    particle.duration = 3;
                    this.bullets.add(particle);
                }
            }

            if (this.age % 6 == 1) {
                this.attack(0, this.target15);
                this.setRandomTarget(1, 6, 12, false);
            }
        }

        if (this.age == 27 && !this.isTargetDead(1)) {
            this.target.zoom = 80;
            this.target.locked = false;
            // Unlike the drop phase, age 27 also sets frozen.
            this.target.frozen = true;
        }

        if (this.age > 27 && this.age <= 30 && !this.isTargetDead(1)) {
            this.target.zoom = 80 - (this.age - 27) * 20;
        }

        if (this.age >= this.scale) {
            if (!this.isTargetDead(1)) {
                this.target.locked = false;
            }

            this.onReset();
        }

    }

    /**
     * Fires expanding rings of bullets from the boss at ages 15, 20 and 23; the age-23 ring is
     * skipped in state 3. Each ring uses larger counts outside state 3. Bullet positions are kept
     * multiplied by 1000. The phase ends only when age has reached scale and both lists are empty.
     */
    private void updateMainPhase() {
        int index;
        int spawnAngle;
        int count;
        int n;
        Particle particle;
        for (index = 0; index < this.particles.size(); ++index) {
            (particle = (Particle) this.particles.get(index)).step();
            if (particle.mode == 0) {
                // Mode 0 particles are removed once timer reaches 10; other modes use their own
                // duration.
                if (particle.timer / 2 >= 5) {
                    this.particles.remove(particle);
                    --index;
                }
            } else if (particle.timer >= particle.duration) {
                this.particles.remove(particle);
                --index;
            }
        }

        for (index = 0; index < this.bullets.size(); ++index) {
            (particle = (Particle) this.bullets.get(index)).step();
            // Bullet positions are scaled by 1000; trail sparks use plain coordinates
            if (particle.mode == 1 && this.age % 4 == 0) {
                Particle spark = new Particle();
                spark.x = particle.x / 1000;
                spark.y = particle.y / 1000;
                spark.mode = 1;
                spark.duration = RandomUtil.randomInRange(8, 10);
                spark.timer = RandomUtil.randomInt(3);
                spark.duration += spark.timer;
                this.particles.add(spark);
            }

            // Each expiring bullet plays a sound.
            if (particle.timer >= particle.duration) {
                this.playSoundIfEnabled();
                this.bullets.remove(particle);
                --index;
            }
        }

        Particle spawned;
        // For the first 10 ticks, each tick has a 1 in 2 chance of a rising particle just above
        // the boss.
        if (this.age <= 10 && RandomUtil.randomInt(2) == 0) {
            spawned = new Particle();
            spawned.x = this.posX + RandomUtil.randomSigned(10);
            spawned.y = this.posY - 10 - RandomUtil.randomInt(20);
            spawned.velX = RandomUtil.randomSigned(3);
            spawned.velY = -RandomUtil.randomInRange(3, 7);
            this.particles.add(spawned);
        }

        // 12 bullets in state 3, otherwise 16. Angles step by 360 / count in integer division: 30,
        // or 22 for 16 bullets, leaving a 30 gap between 330 and 0.
        if (this.age == 15) {
            this.playSoundIfEnabled();
            count = 12;
            if (this.state != 3) {
                count = 16;
            }

            spawnAngle = 0;

            for (n = 0; n < count; ++n) {
                int wrapped = spawnAngle % 360;
                // Multiplying by 1000 keeps sub-pixel precision; the trail code divides by 1000
                // again.
                spawned = new Particle(this.posX * 1000, this.posY * 1000);
                spawned.velX = RandomUtil.cos(wrapped) * this.scaleFactor;
                // The vertical speed uses half of scaleFactor, so the ring spreads as a flattened
                // ellipse.
                spawned.velY = RandomUtil.sin(wrapped) * (this.scaleFactor / 2);
                spawned.duration = 7;
                spawned.mode = 0;
                this.bullets.add(spawned);
                spawnAngle = wrapped + 360 / count;
            }
        }

        // The second ring is offset to start at 15, with 16 or 20 bullets stepped by 22 or 18. It
        // lasts 12 ticks, and each bullet carries a random delay below the idle sprite's frame
        // count.
        if (this.age == 20) {
            this.playSoundIfEnabled();
            this.setRandomTarget(1, 6, 12, true);
            spawnAngle = 15;
            count = 16;
            if (this.state != 3) {
                count = 20;
            }

            for (n = 0; n < count; ++n) {
                int wrapped = spawnAngle % 360;
                particle = new Particle(this.posX * 1000, this.posY * 1000);
                particle.velX = RandomUtil.cos(wrapped) * this.scaleFactor;
                particle.velY = RandomUtil.sin(wrapped) * (this.scaleFactor / 2);
                particle.duration = 12;
                particle.delay = RandomUtil.randomInt(this.idleSprite.frameCount);
                particle.mode = 1;
                this.bullets.add(particle);
                spawnAngle = wrapped + 360 / count;
            }
        }

        // The third ring of 24 bullets steps by exactly 15 from 30, so it covers the full circle
        // evenly and lasts 16 ticks.
        if (this.state != 3 && this.age == 23) {
            this.playSoundIfEnabled();
            this.setRandomTarget(1, 6, 12, true);
            spawnAngle = 30;

            for (n = 0; n < 24; ++n) {
                spawnAngle %= 360;
                particle = new Particle(this.posX * 1000, this.posY * 1000);
                particle.velX = RandomUtil.cos(spawnAngle) * this.scaleFactor;
                particle.velY = RandomUtil.sin(spawnAngle) * (this.scaleFactor / 2);
                particle.duration = 16;
                particle.delay = RandomUtil.randomInt(this.idleSprite.frameCount);
                particle.mode = 1;
                this.bullets.add(particle);
                spawnAngle += 15;
            }
        }

        SpriteData entry;
        // At age 26 each non-null controller entry becomes an attack on the actor built from its
        // kind and level.
        if (this.age == 26) {
            for (index = 0; index < this.controller.size(); ++index) {
                if ((entry = (SpriteData) this.controller.get(index)) != null) {
                    this.attack(1, Actor2.create((int) entry.kind, entry.level));
                }
            }
        }

        if (this.age >= this.scale && this.bullets.size() == 0 && this.particles.size() == 0) {
            if (!this.isTargetDead(1)) {
                this.target.locked = false;
            }

            this.onReset();
        }

    }

    /**
     * Repeats the first two ring volleys of updateMainPhase, at ages 7 and 12. Each ring is
     * emitted from every particle's position instead of the boss's. The particles list is not
     * stepped here, so those positions stay fixed. The phase ends once age reaches scale and
     * bullets are empty.
     */
    private void updateFinalPhase() {
        int index;
        Particle particle;
        int spawnAngle;

        for (index = 0; index < this.bullets.size(); ++index) {
            particle = (Particle) this.bullets.get(index);
            particle.step();
            if (particle.timer >= particle.duration) {
                this.playSoundIfEnabled();
                this.bullets.remove(particle);
                --index;
            }
        }

        Particle bullet;
        int count;
        int source;
        if (this.age == 7) {
            this.playSoundIfEnabled();
            count = 12;
            if (this.state != 3) {
                count = 16;
            }

            spawnAngle = 0;

            // One full ring per particle; with an empty particles list no bullets are spawned.
            for (source = 0; source < this.particles.size(); ++source) {
                int originX = (particle = (Particle) this.particles.get(source)).x;
                int originY = particle.y;

                for (int n = 0; n < count; ++n) {
                    int wrapped = spawnAngle % 360;
                    bullet = new Particle(originX * 1000, originY * 1000);
                    bullet.velX = RandomUtil.cos(wrapped) * this.scaleFactor;
                    bullet.velY = RandomUtil.sin(wrapped) * (this.scaleFactor / 2);
                    bullet.duration = 7;
                    bullet.mode = 0;
                    this.bullets.add(bullet);
                    // spawnAngle is not reset between sources, so each ring starts where the last
                    // one stopped. With count 16 the second source starts at 352, then 14; with
                    // count 12 the step 30 returns exactly to 0.
                    spawnAngle = wrapped + 360 / count;
                }
            }
        }

        if (this.age == 12) {
            this.playSoundIfEnabled();
            this.setRandomTarget(1, 6, 12, true);
            spawnAngle = 15;
            count = 16;
            if (this.state != 3) {
                count = 20;
            }

            for (source = 0; source < this.particles.size(); ++source) {
                int originX = (particle = (Particle) this.particles.get(source)).x;
                int originY = particle.y;

                for (int n = 0; n < count; ++n) {
                    int wrapped = spawnAngle % 360;
                    bullet = new Particle(originX * 1000, originY * 1000);
                    bullet.velX = RandomUtil.cos(wrapped) * this.scaleFactor;
                    bullet.velY = RandomUtil.sin(wrapped) * (this.scaleFactor / 2);
                    bullet.duration = 12;
                    bullet.delay = RandomUtil.randomInt(this.idleSprite.frameCount);
                    bullet.mode = 1;
                    this.bullets.add(bullet);
                    spawnAngle = wrapped + 360 / count;
                }
            }
        }

        SpriteData entry;
        if (this.age == 26) {
            for (index = 0; index < this.controller.size(); ++index) {
                if ((entry = (SpriteData) this.controller.get(index)) != null) {
                    this.attack(1, Actor2.create((int) entry.kind, entry.level));
                }
            }
        }

        if (this.age >= this.scale && this.bullets.size() == 0) {
            if (!this.isTargetDead(1)) {
                this.target.locked = false;
            }

            this.onReset();
        }

    }

    /**
     * Emits a spiral of effect 166 sparks whose radius grows by 5 per call and whose angles
     * advance by 15 on every second call. onReset is called on each fifth call, counted by
     * fireRate.
     */
    private void updateOrbitSparks() {
        this.moveStep += 5;
        ++this.attackCooldown;
        if (this.attackCooldown % 2 == 0) {
            for (int index = 0; index < this.angleSteps.length; ++index) {
                // The horizontal radius is twice the vertical one, and both are divided by 1024
                // after multiplying by moveStep.
                WorldScreen.spawnEffect((short) 166, 0, 2 * RandomUtil.cos(this.angleSteps[index]) * this.moveStep / 1024 + this.posX, RandomUtil.sin(this.angleSteps[index]) * this.moveStep / 1024 + this.posY, this.facing, this.owner);
                this.angleSteps[index] += 15;
                // Angles above 360 are clamped to 360, so a spark stops circling once it passes a
                // full turn.
                if (this.angleSteps[index] > 360) {
                    this.angleSteps[index] = 360;
                    this.angleSteps[index] = 360;
                }
            }
        }

        ++this.fireRate;
        if (this.fireRate % 5 == 0) {
            this.onReset();
        }

    }

    /**
     * Drops falling items that land, linger and then burst. They fall over each spawned actor and,
     * when the target is alive, around the target. In state 230 the phase also adds smoke, plus an
     * early rain over ages 16 to 19. The phase ends once age reaches scale and bullets are empty.
     */
    private void updateSpawnPhase() {
        int index;
        Particle particle;

        for (index = 0; index < this.particles.size(); ++index) {
            (particle = (Particle) this.particles.get(index)).step();
            if (particle.timer >= particle.duration) {
                this.particles.remove(particle);
                --index;
            }
        }

        // timer counts both waiting and moving ticks, so a bullet's duration includes its delay.
        for (index = 0; index < this.bullets.size(); ++index) {
            // Bullets wait for their delay before moving
            if ((particle = (Particle) this.bullets.get(index)).timer >= particle.delay) {
                // In state 230 each moving bullet sheds a 6-tick smoke particle 25 above it.
                if (this.state == 230) {
                    Particle smoke = new Particle(particle.x, particle.y - 25);
                    smoke.velY = -4;
                    smoke.timer = RandomUtil.randomInt(2);
                    smoke.duration = 6;
                    this.particles.add(smoke);
                }

                particle.step();
            } else {
                // While waiting, only the timer advances and the bullet stays put.
                ++particle.timer;
            }

            // Mode 0 is the fall. On expiry the bullet stops vertically and switches to mode 1
            // with a fresh duration of 10 to 12. It spawns effect 17 with a random variant of 20
            // to 30, and effect 110 half the time.
            if (particle.mode == 0) {
                if (particle.timer >= particle.duration) {
                    particle.velY = 0;
                    particle.mode = 1;
                    particle.duration = RandomUtil.randomInRange(10, 12);
                    particle.timer = 0;
                    WorldScreen.spawnEffect((short) 17, RandomUtil.randomInRange(20, 30), particle.x, particle.y, this.facing, this.owner);
                    if (RandomUtil.randomInt(2) == 0) {
                        WorldScreen.spawnEffect((short) 110, 2, particle.x, particle.y, this.facing, this.owner);
                    }
                }
            } else if (particle.mode == 1 && particle.timer == particle.duration) {
                // This check uses equality, so it must run on the exact tick the timer reaches
                // duration.
                WorldScreen.spawnEffect((short) 14, 0, particle.x, particle.y, this.facing, this.owner);
                this.bullets.remove(particle);
                --index;
            }
        }

        // Up to age 25, each tick has a 1 in 4 chance of a 10-tick rising spark near the boss.
        if (this.age <= 25 && RandomUtil.randomInt(4) == 0) {
            Particle spark = new Particle();
            spark.x = this.posX + RandomUtil.randomSigned(15);
            spark.y = this.posY - RandomUtil.randomInt(20);
            spark.velX = RandomUtil.randomSigned(3);
            spark.velY = -RandomUtil.randomInRange(3, 7);
            spark.duration = 10;
            this.particles.add(spark);
        }

        // One drop per tick over ages 16 to 19, scattered up to half the canvas width either side
        // of target.
        if (this.state == 230 && this.age >= 16 && this.age < 20) {
            Particle drop = new Particle();
            int fallSpeed = RandomUtil.randomInRange(30, 40);
            drop.velY = fallSpeed;
            drop.size = RandomUtil.randomInRange(25, 35);
            drop.delay = 10;
            drop.x = this.target.x + RandomUtil.randomSigned(GameCanvas.width / 2);
            // The start is fallSpeed * 4 + 60 above target. Example: fallSpeed 35 gives target.y -
            // 200.
            drop.y = this.target.y - (fallSpeed << 2) - 60;
            drop.mode = 0;
            // Example: delay 10 and a random 2 give duration 17, so the drop falls for about 7
            // ticks after waiting.
            drop.duration = 5 + drop.delay + RandomUtil.randomInt(3);
            this.bullets.add(drop);
        }

        // At age 20 one drop falls onto each actor created from a controller entry; entries whose
        // actor is null are skipped.
        if (this.age == 20) {
            this.playSoundIfEnabled();

            Actor2 actor;
            SpriteData entry;
            for (index = 0; index < this.controller.size(); ++index) {
                if ((entry = (SpriteData) this.controller.get(index)) != null && (actor = Actor2.create((int) entry.kind, entry.level)) != null) {
                    Particle drop = new Particle();
                    int fallSpeed = RandomUtil.randomInRange(30, 40);
                    drop.velY = fallSpeed;
                    drop.size = RandomUtil.randomInRange(25, 35);
                    drop.duration = 4;
                    drop.x = actor.x;
                    // Placed fallSpeed * 4 above the actor, matching duration 4, plus up to 4 of
                    // jitter.
                    drop.y = actor.y - fallSpeed * drop.duration + RandomUtil.randomInt(5);
                    drop.mode = 0;
                    this.bullets.add(drop);
                }
            }

            // Five drops around the target are staggered by delays 0, 3, 6, 9 and 12, so they land
            // in sequence.
            if (!this.isTargetDead(1)) {
                for (index = 0; index < 5; ++index) {
                    Particle drop = new Particle();
                    int fallSpeed = RandomUtil.randomInRange(30, 40);
                    drop.velY = fallSpeed;
                    drop.size = RandomUtil.randomInRange(25, 35);
                    drop.delay = index * 3;
                    drop.x = this.target.x + RandomUtil.randomSigned(GameCanvas.width / 2);
                    drop.y = this.target.y - (fallSpeed << 2) - 60;
                    drop.mode = 0;
                    drop.duration = 5 + drop.delay + RandomUtil.randomInt(3);
                    this.bullets.add(drop);
                }
            }
        }

        // At age 24 the landed drops are followed by attacks on every controller entry's actor.
        if (this.age == 24) {
            this.setRandomTarget(1, 6, 12, true);

            for (index = 0; index < this.controller.size(); ++index) {
                SpriteData entry;
                if ((entry = (SpriteData) this.controller.get(index)) != null) {
                    this.attack(1, Actor2.create((int) entry.kind, entry.level));
                }
            }
        }

        // Only bullets are checked, so leftover particles do not hold the phase open.
        if (this.age >= this.scale && this.bullets.size() == 0) {
            this.onReset();
        }

    }
}
