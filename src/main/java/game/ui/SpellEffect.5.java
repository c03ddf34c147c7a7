/*
 * Animates a spell effect one step at a time, moving the actor, spawning particles, ageing them
 * and removing them once they pass a limit. stepCount and maxAttempts act as a shared clock: most
 * update methods emit while stepCount is below maxAttempts and call onStuck once it reaches that
 * value and the particle list is empty. Several methods call attack on target4 and fire follow-up
 * effects through Effects.makeEffectAt on the exact step where stepCount equals maxAttempts. The
 * particles list holds live particles. A second list, effects, keeps spark-ring points that fire
 * another effect when they are old enough.
 */
package game.ui;

public final class SpellEffect extends Actor {
    /**
     * Selects a variant inside each update method, such as which effect id or variant is fired or
     * whether a trail particle is dropped. The values compared are 0, 1, 2, 3, 5, 11 and 12.
     */
    private byte kind = 0;

    /**
     * Unit struck when the clock runs out. Some methods check it for null before reading its
     * position, and others pass it straight to attack.
     */
    private Unit target4;

    /**
     * Live particles. Each update removes expired entries during iteration and decrements the
     * index, so the element that shifts into the freed slot is still visited in the same pass.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Spark-ring points that landed on terrain type 0 or 2. spawnSparkRings ages them separately
     * from particles and fires effect 63 when one reaches age 8.
     */
    private ObjectList effects = new ObjectList();

    /**
     * Compared with GameState.time in the two reset methods. Bursts keep restarting until
     * GameState.time minus startTime reaches duration.
     */
    private long startTime;
    private int duration;
    private int extra = 0;
    /**
     * posX, posY and extra, along with scaleFactor, are the arguments passed to spawnBurst on each
     * restart in the reset methods.
     */
    private int posX;
    private int posY;

    /**
     * Moves the emitter by speedX/speedY and ages particles through their own step. On emitting
     * steps it adds a vertical column of particles sized by xPoints[stepCount]. It finishes only
     * once emission is over and the last particle has expired.
     */
    private void updateEmitter() {
        this.x = this.x + this.speedX;
        this.y = this.y + this.speedY;
        if (this.stepCount == 2 || this.stepCount == 4 || this.stepCount == 6) {
            // On steps 2, 4 and 6 x is recomputed from hitY rather than from x, so the horizontal
            // move just made is discarded.
            this.x = this.hitY - this.paused * 24;
        }

        if (this.stepCount >= 7 && this.speedX <= 20) {
            // paused << 1 is paused * 2. The check runs before the add, so speedX can overshoot
            // 20: at speedX 20 with paused 3 it becomes 26, and it stops growing after that.
            this.speedX = this.speedX + (this.paused << 1);
        }
        int index;
        Particle p;
        for (index = 0; index < this.particles.size(); ++index) {
            (p = (Particle) this.particles.get(index)).step();
            // With frameIndex 0, a particle reaching age 2 is set back to state 0.
            if (this.frameIndex == 0 && p.age == 2) {
                p.state = 0;
            }

            if (p.age >= p.lifetime) {
                this.particles.remove(p);
                --index;
            }
        }

        // xPoints is indexed by stepCount, so it is read only while stepCount is below
        // maxAttempts.
        if (this.stepCount < this.maxAttempts) {
            if (this.frameIndex == 1) {
                // The bound is inclusive, so a count n gives n + 1 particles.
                for (index = 0; index <= this.xPoints[this.stepCount]; ++index) {
                    (p = new Particle()).x = this.x;
                    // Spacing is 20, centred on y. For n = 2 the particles sit at y-20, y and
                    // y+20. For n = 3 they sit at y-30, y-10, y+10 and y+30.
                    p.y = this.y - this.xPoints[this.stepCount] * 10 + index * 20;
                    // Inner particles live longer than outer ones. For n = 2 the middle gets 4 and
                    // the ends 2. For n = 3 the inner two get 4. For n of 4 or more, index 2 gets
                    // 6, indices 1 and 3 get 4, and the rest get 2. Counts below 2 give every
                    // particle lifetime 2.
                    if (this.xPoints[this.stepCount] >= 2) {
                        if (this.xPoints[this.stepCount] == 2) {
                            if (index == 1) {
                                p.lifetime = 4;
                            } else {
                                p.lifetime = 2;
                            }
                        } else if (this.xPoints[this.stepCount] == 3) {
                            if (index != 1 && index != 2) {
                                p.lifetime = 2;
                            } else {
                                p.lifetime = 4;
                            }
                        } else if (index == 2) {
                            p.lifetime = 6;
                        } else if (index != 1 && index != 3) {
                            p.lifetime = 2;
                        } else {
                            p.lifetime = 4;
                        }
                    } else {
                        p.lifetime = 2;
                    }

                    this.particles.add(p);
                }
            } else if (this.xPoints[this.stepCount] == 2) {
                (p = new Particle()).x = this.x;
                p.y = this.y;
                p.state = 1;
                p.lifetime = 4;
                this.particles.add(p);
            }
        }

        if (this.stepCount >= this.maxAttempts && this.particles.size() == 0) {
            this.onStuck();
        }

    }

    /**
     * Particles live three steps. Only kinds 2 and 3 emit, once on every even step, scattered by
     * randomOffset(15) in x and randomOffset(20) in y. No movement happens here.
     */
    private void updateAgeAndDrops() {
        int index;
        for (index = 0; index < this.particles.size(); ++index) {
            Particle p;
            ++(p = (Particle) this.particles.get(index)).age;
            if (p.age >= 3) {
                this.particles.remove(p);
                --index;
            }
        }

        // Once the clock is spent nothing more spawns, and the method waits for the remaining
        // particles to expire.
        if (this.stepCount >= this.maxAttempts) {
            if (this.particles.size() == 0) {
                this.onStuck();
            }

        } else {
            if (this.kind == 2 || this.kind == 3) {
                if (this.stepCount % 2 == 0) {
                    Particle p =
                            new Particle(this.x +
                            MathUtil.randomOffset(15),
                                         this.y +
                            MathUtil.randomOffset(20));
                    this.particles.add(p);
                }

            }
        }
    }

    /**
     * A travelling projectile that hits target4 when stepCount equals maxAttempts. At impact it
     * fires effect 25 (kind 1) or effect 8 at offsetX/offsetY, plus effect 93 with variant 2.
     */
    private void updateSpawnTrail() {
        int index;
        Particle p;
        int dx;
        if (this.stepCount == this.maxAttempts) {
            this.attack(1, this.target4);
            if (this.kind == 1) {
                Effects.makeEffectAt((short) 25, 0, this.offsetX, this.offsetY, this.facing,
                                     this.lastTarget);
            } else {
                Effects.makeEffectAt((short) 8, 0, this.offsetX, this.offsetY, this.facing,
                                     this.lastTarget);
            }

            Effects.makeEffectAt((short) 93, 2, this.offsetX, this.offsetY, this.facing
                    ,
                                 this.lastTarget);
        }

        if (this.stepCount >= this.maxAttempts) {
            if (this.particles.size() == 0) {
                this.onStuck();
            }

        } else {
            // Nothing moves on step 0. Kind 1 drops its trail particle at the old position before
            // moving, so the trail lags one step behind the head.
            if (this.stepCount > 0) {
                if (this.kind == 1) {
                    p =
                            new Particle(this.x, this.y);
                    this.particles.add(p);
                }

                this.x = this.x + this.speedX;
                this.y = this.y + this.speedY;
            }
        }

        // aim at the target's middle once the trail has started
        if (this.stepCount == 1) {
            // The aim block runs after this step's move, so anything fitTo changes first shows on
            // step 2.
            if (this.target4 != null) {
                this.offsetY = this.target4.y - this.target4.height / 2;
            }

            dx = this.offsetX - this.x;
            int dy = this.offsetY - this.y;
            this.scaleFactor = 14;
            this.fitTo(dx, dy, null);
            // Extends the flight, and so delays the impact check at the top, by two steps. For
            // example, a maxAttempts of 6 becomes 8.
            this.maxAttempts += 2;
        }

        for (index = 0; index < this.particles.size(); ++index) {
            ++(p = (Particle) this.particles.get(index)).age;
            // Trail particles are removed at age 4.
            if (p.age >= 4) {
                this.particles.remove(p);
                --index;
            }
        }

    }

    /**
     * Puffs of smoke appear on even steps while the clock runs, each offset by randomOffset(20) on
     * both axes. Puffs live six steps.
     */
    private void updateSmokePuffs() {
        Particle p;
        int index;
        if (this.stepCount < this.maxAttempts && this.stepCount % 2 == 0) {
            (p = new Particle()).x = this.x + MathUtil.randomOffset(20);
            p.y = this.y + MathUtil.randomOffset(20);
            // A random state comes from randomInt(2) only when ticksIdle is 138. Otherwise the
            // particle keeps the state the constructor gave it.
            if (this.ticksIdle == 138) {
                p.state = MathUtil.randomInt(2);
            }

            this.particles.add(p);
        }

        // This uses > rather than >=, so the effect ends no sooner than one step after
        // maxAttempts. The check runs before ageing, so particles removed in this call only count
        // on the next call.
        if (this.stepCount > this.maxAttempts && this.particles.size() == 0) {
            this.onStuck();
        }

        for (index = 0; index < this.particles.size(); ++index) {
            ++(p = (Particle) this.particles.get(index)).age;
            if (p.age >= 6) {
                this.particles.remove(p);
                --index;
            }
        }

    }

    /**
     * Expanding elliptical rings. On steps 0, 3, 6 and 10, points are placed around (x, y). Sine
     * and cosine results are divided by 1000, so they are scaled by 1000. Some kinds mark points
     * on terrain type 0 or 2 and fire effect 110 there.
     */
    private void spawnSparkRings() {
        if (this.stepCount >= this.maxAttempts) {
            // No return follows onStuck, so the rest of this step still runs.
            this.onStuck();
        }

        int counter;
        int index;
        int angle;
        Particle p;
        Particle particle;
        if (this.stepCount == 0) {
            angle = 0;

            // Step 0 places 8 points 45 degrees apart on an ellipse with half-axes 45 and 35.
            for (index = 0; index < 8; ++index) {
                particle = new Particle(this.x + MathUtil.cos(angle) * 45 / 1000,
                                        this.y +
                                        MathUtil.sin(angle) * 35 / 1000);
                this.particles.add(particle);
                angle += 45;
            }
        }

        counter = 0;
        if (this.stepCount == 3) {
            angle = 0;

            // Step 3 places 12 points 30 degrees apart on an ellipse with half-axes 75 and 45. For
            // kinds 11 and 12, every point on terrain type 0 or 2 goes into effects and fires
            // effect 110.
            for (index = 0; index < 12; ++index) {
                p = new Particle(this.x + MathUtil.cos(angle) * 75 / 1000,
                                 this.y +
                                 MathUtil.sin(angle) * 45 / 1000);
                this.particles.add(p);
                int t;
                if ((this.kind == 11 || this.kind == 12) &&
                    ((t = GameState.terrain.typeAt(p.x, p.y)) == 0 || t == 2)) {
                    this.effects.add(p);
                    Effects.makeEffectAt((short) 110, 0, p.x, p.y, this.facing,
                                         this.lastTarget);
                }

                angle += 30;
            }
        }

        // Kind 12 stops after the step-3 ring.
        if (this.stepCount == 6 && this.kind != 12) {
            angle = 0;

            for (index = 0; index < 24; ++index) {
                // counter counts every point, not just points on land, so effect 110 fires at land
                // points with an even ring position. With 24 points, that is positions 2, 4, ...
                // 24 when they land.
                ++counter;
                p = new Particle(this.x + MathUtil.cos(angle) * 85 / 1000,
                                 this.y +
                                 MathUtil.sin(angle) * 55 / 1000);
                this.particles.add(p);
                int t;
                if (this.kind == 1 &&
                    ((t = GameState.terrain.typeAt(p.x, p.y)) == 0 || t == 2)) {
                    this.effects.add(p);
                    if (counter % 2 == 0) {
                        Effects.makeEffectAt((short) 110, 0, p.x, p.y, this.facing,
                                             this.lastTarget);
                    }
                }

                angle += 15;
            }
        }

        // Only kind 11 gets the fourth ring. It has 32 points at 11-degree steps, so the last
        // point sits at 341 degrees and leaves a 19-degree gap back to 0.
        if (this.stepCount == 10 && this.kind == 11) {
            angle = 0;

            for (index = 0; index < 32; ++index) {
                ++counter;
                p = new Particle(this.x + MathUtil.cos(angle) * 115 / 1000,
                                 this.y +
                                 MathUtil.sin(angle) * 80 / 1000);
                this.particles.add(p);
                int t;
                if (this.kind == 11 &&
                    ((t = GameState.terrain.typeAt(p.x, p.y)) == 0 || t == 2)) {
                    this.effects.add(p);
                    if (counter % 2 == 0) {
                        Effects.makeEffectAt((short) 110, 0, p.x, p.y, this.facing,
                                             this.lastTarget);
                    }
                }

                angle += 11;
            }
        }

        for (index = 0; index < this.particles.size(); ++index) {
            ++(particle = (Particle) this.particles.get(index)).age;
            // Ring points disappear after three steps.
            if (particle.age >= 3) {
                this.particles.remove(particle);
                --index;
            }
        }

        // counter is reused to fire effect 63 for every other effects entry expiring in this call,
        // starting with the first.
        counter = 0;

        for (index = 0; index < this.effects.size(); ++index) {
            ++(p = (Particle) this.effects.get(index)).age;
            if (p.age >= 8) {
                if (counter % 2 == 0) {
                    Effects.makeEffectAt((short) 63, 0, p.x, p.y, this.facing,
                                         this.lastTarget);
                }

                ++counter;
                this.effects.remove(p);
                --index;
            }
        }

    }

    /**
     * Repeats bursts. Once stepCount reaches maxAttempts, every MovingRect is dropped. If duration
     * has not elapsed yet, a new burst of 4 to 6 steps starts via spawnBurst with fourth argument
     * 0. Otherwise the effect ends.
     */
    private void resetAfterTimeout() {
        MovingRect mr;
        for (int i = 0; i < this.particles.size(); ++i) {
            (mr = (MovingRect) this.particles.get(i)).advance();
            if (this.stepCount >= this.maxAttempts) {
                this.particles.remove(mr);
                --i;
            }
        }

        if (this.stepCount >= this.maxAttempts) {
            if (GameState.time - this.startTime >= this.duration) {
                this.particles.clear();
                this.onStuck();

            } else {
                // Restarting stepCount at 0 with a fresh maxAttempts makes the whole burst cycle
                // run again on the following steps.
                this.maxAttempts = MathUtil.randomRange(4, 6);
                this.stepCount = 0;
                this.spawnBurst(this.scaleFactor, this.posX, this.posY, 0, this.extra);
            }
        }
    }

    /**
     * The same as resetAfterTimeout, except that spawnBurst receives 10 as its fourth argument.
     */
    private void resetAfterTimeoutShifted() {
        int index;
        MovingRect p;
        for (index = 0; index < this.particles.size(); ++index) {
            (p = (MovingRect) this.particles.get(index)).advance();
            if (this.stepCount >= this.maxAttempts) {
                this.particles.remove(p);
                --index;
            }
        }

        if (this.stepCount >= this.maxAttempts) {
            if (GameState.time - this.startTime >= this.duration) {
                this.particles.clear();
                this.onStuck();

            } else {
                this.maxAttempts = MathUtil.randomRange(4, 6);
                this.stepCount = 0;
                this.spawnBurst(this.scaleFactor, this.posX, this.posY, 10, this.extra);
            }
        }
    }

    /**
     * A projectile like updateSpawnTrail, except that it drops a trail particle every step after
     * step 0 regardless of kind. At impact it fires only effect 25 with variant 0.
     */
    private void updateTrailAndAge() {
        int index;
        int dx;
        if (this.stepCount == this.maxAttempts) {
            this.attack(1, this.target4);
            Effects.makeEffectAt((short) 25, 0, this.offsetX, this.offsetY, this.facing,
                                 this.lastTarget);
        }

        if (this.stepCount >= this.maxAttempts) {
            if (this.particles.size() == 0) {
                this.onStuck();
            }

        } else {
            if (this.stepCount > 0) {
                Particle p = new Particle(this.x, this.y);
                this.particles.add(p);
                this.x = this.x + this.speedX;
                this.y = this.y + this.speedY;
            }
        }

        Particle p;
        // aim at the target's middle once the trail has started
        if (this.stepCount == 1) {
            if (this.target4 != null) {
                this.offsetY = this.target4.y - this.target4.height / 2;
            }

            dx = this.offsetX - this.x;
            int dy = this.offsetY - this.y;
            this.scaleFactor = 14;
            this.fitTo(dx, dy, null);
            // Delays impact by two steps, as in updateSpawnTrail.
            this.maxAttempts += 2;
        }

        for (index = 0; index < this.particles.size(); ++index) {
            ++(p = (Particle) this.particles.get(index)).age;
            if (p.age >= 4) {
                this.particles.remove(p);
                --index;
            }
        }

    }

    /**
     * A projectile that moves from step 0 onward. Kinds above 0 leave a three-step trail. At
     * impact, which requires a non-null target4, kind 5 uses variant 4 for effect 25 and variant 3
     * for effect 93. Other kinds use variant 0 for both.
     */
    private void updateBurst() {
        int index4;
        Particle p;
        if (this.stepCount == this.maxAttempts && this.target4 != null) {
            this.attack(1, this.target4);
            if (this.kind == 5) {
                Effects.makeEffectAt((short) 25, 4, this.offsetX, this.offsetY, this.facing,
                                     this.lastTarget);
            } else {
                Effects.makeEffectAt((short) 25, 0, this.offsetX, this.offsetY, this.facing,
                                     this.lastTarget);
            }
        }

        if (this.stepCount >= this.maxAttempts) {
            if (this.stepCount == this.maxAttempts && this.target4 != null) {
                byte index = 0;
                if (this.kind == 5) {
                    index = 3;
                }

                // Unlike the impact effect at offsetX/offsetY, effect 93 fires at the projectile's
                // own position.
                Effects.makeEffectAt((short) 93, index, this.x, this.y, this.facing
                        ,
                                     this.lastTarget);
            }

            if (this.particles.size() == 0) {
                this.onStuck();
            }

        } else {
            if (this.kind > 0) {
                p = new Particle(this.x, this.y);
                this.particles.add(p);
            }

            this.x = this.x + this.speedX;
            this.y = this.y + this.speedY;
        }

        for (index4 = 0; index4 < this.particles.size(); ++index4) {
            ++(p = (Particle) this.particles.get(index4)).age;
            if (p.age >= 3) {
                this.particles.remove(p);
                --index4;
            }
        }

    }

    /**
     * Twin streams. Kind 2 drops particles 16 above and 16 below the head each step, and they live
     * three steps. At impact, the effects fire at the middle of target4.
     */
    private void updateTwinStreams() {
        if (this.stepCount == this.maxAttempts) {
            this.attack(1, this.target4);
            if (this.target4 != null) {
                // At this point stepCount equals maxAttempts, so the variant is 0 only when
                // maxAttempts is below 3. For example, 2 gives 0 and 6 gives 1.
                Effects.makeEffectAt((short) 19, this.stepCount / 3 == 0 ? 0 : 1, this.target4.x,
                                     this.target4.y -
                                     this.target4.height / 2, this.facing, this.lastTarget);

                Effects.makeEffectAt((short) 93, 0, this.target4.x, this.target4.y -
                                     this.target4.height / 2, this.facing, this.lastTarget);

                if (this.kind == 2) {
                    Effects.makeEffectAt((short) 108, 6, this.target4.x, this.target4.y - this.target4.height / 2, this.facing, this.lastTarget);
                }
            }
        }

        if (this.stepCount >= this.maxAttempts) {
            if (this.particles.size() == 0) {
                this.onStuck();
            }

        } else {
            if (this.kind == 2) {
                Particle p = new Particle(this.x, this.y - 16);
                this.particles.add(p);
                Particle particle = new Particle(this.x, this.y + 16);
                this.particles.add(particle);
            }

            this.x = this.x + this.speedX;
            this.y = this.y + this.speedY;
        }

        for (int index4 = 0; index4 < this.particles.size(); ++index4) {
            Particle p;
            ++(p = (Particle) this.particles.get(index4)).age;
            if (p.age >= 3) {
                this.particles.remove(p);
                --index4;
            }
        }

    }

    /**
     * Pins the effect to target4 each step. x always matches the target. Kind 0 centres y on the
     * target's middle, and kind 1 places it 8 beyond target.y - height. Other kinds keep their own
     * y. The effect ends purely on the clock.
     */
    private void followTarget() {
        if (this.target4 != null) {
            this.x = this.target4.x;
            if (this.kind == 0) {
                this.y = this.target4.y - this.target4.height / 2;
            } else if (this.kind == 1) {
                this.y = this.target4.y - this.target4.height - 8;
            }
        }

        if (this.stepCount >= this.maxAttempts) {
            this.onStuck();
        }

    }

    /**
     * Steps each particle and counts ticks without ever removing any. The effect ends on the clock
     * alone.
     */
    private void fadeParticles() {
        int i;
        Particle particle;
        for (i = 0; i < this.particles.size(); ++i) {
            (particle = (Particle) this.particles.get(i)).step();
            ++particle.ticks;
        }

        if (this.stepCount >= this.maxAttempts) {
            this.onStuck();
        }

    }

    /**
     * From step 10, deltaTime is -1. A particle ticks until settleAge. At settleAge its phase and
     * ticks reset. If it then lies on terrain other than type 0 or 2, its age is forced to 100 so
     * the check below removes it in the same pass.
     */
    private void updateFadeOnTerrain() {
        if (this.stepCount == 10) {
            this.deltaTime = -1;
        }

        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).step();
            int t;
            if (particle.age < particle.settleAge) {
                ++particle.ticks;
            } else if (particle.age == particle.settleAge) {
                particle.phase = 0;
                particle.ticks = 0;
                if ((t = GameState.terrain.typeAt(particle.x, particle.y)) != 0 &&
                    t != 2) {
                    particle.age = 100;
                }
            }

            if (particle.age >= 100 || particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --i;
            }
        }

        if (this.stepCount >= this.maxAttempts) {
            this.onStuck();
        }

    }

    /**
     * Like updateFadeOnTerrain, but some particles that settle on land start hopping. The effect
     * also ends unconditionally at step 80, even if particles remain.
     */
    private void updateHoppingParticles() {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).step();
            int t;
            if (particle.hopping == 1) {
                // This counts the last steps up to state 2. At age lifetime - 1 the state becomes
                // 1, and at age lifetime it becomes 2. Out-of-range values are clamped to 2.
                if (particle.age > particle.lifetime - 2) {
                    particle.state = 2 - (particle.lifetime - particle.age);
                }

                if (particle.state > 2 || particle.state < 0) {
                    particle.state = 2;
                }
            }

            if (particle.age < particle.settleAge) {
                ++particle.ticks;
            } else if (particle.age == particle.settleAge) {
                particle.phase = 0;
                particle.ticks = 0;
                if ((t = GameState.terrain.typeAt(particle.x, particle.y)) != 0 &&
                    t != 2) {
                    particle.age = 100;
                } else if (this.ticksIdle != 115 && MathUtil.randomInt(2) == 0 &&
                           (particle.state == 2 || particle.state == 3)) {
                    particle.hopping = 1;
                    particle.state = 0;
                }
            }

            if (particle.age >= 100 || particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --i;
            }
        }

        if (this.stepCount >= this.maxAttempts && this.particles.size() == 0 ||
            this.stepCount >= 80) {
            this.onStuck();
        }

    }

    /**
     * Sheds three particles per step, jittered by randomOffset(4). The bound is inclusive, so
     * particles are also shed on the step where stepCount equals maxAttempts. Effect 1 fires at
     * offsetX/offsetY on that same step.
     */
    private void spawnRandomCluster() {
        int index;
        Particle p;
        if (this.stepCount <= this.maxAttempts) {
            for (index = 0; index < 3; ++index) {
                (p =
                        new Particle(this.x + MathUtil.randomOffset(4), this.y +
                                     MathUtil.randomOffset(4))).age =
                        MathUtil.randomInt(3);
                this.particles.add(p);
            }

            this.x = this.x + this.speedX;
            this.y = this.y + this.speedY;
        }

        if (this.stepCount == this.maxAttempts) {
            Effects.makeEffectAt((short) 1, 0, this.offsetX, this.offsetY, this.facing
                    ,
                                 this.lastTarget);
        }

        if (this.stepCount >= this.maxAttempts && this.particles.size() == 0) {
            this.onStuck();
        }

        for (index = 0; index < this.particles.size(); ++index) {
            (p = (Particle) this.particles.get(index)).y += 2;
            ++p.age;
            if (p.age >= 4) {
                this.particles.remove(p);
                --index;
            }
        }

    }

    /**
     * A single particle with lifetime 6 and a Sprite chosen by kind + 1 spawns at step 2. Ageing
     * runs before the spawn, so if the particle starts at age 0 it is removed on step 8. The
     * effect ends once the clock is spent and the list is empty.
     */
    private void updateTimedSpawn() {
        int index;
        Particle p;
        for (index = 0; index < this.particles.size(); ++index) {
            ++(p = (Particle) this.particles.get(index)).age;
            if (p.age >= p.lifetime) {
                this.particles.remove(p);
                --index;
            }
        }

        if (this.stepCount == 2) {
            (p = new Particle()).x = this.x;
            p.y = this.y;
            p.lifetime = 6;
            p.sprite = new Sprite(this.kind + 1, 55, 55);
            this.particles.add(p);
        }

        if (this.stepCount >= this.maxAttempts && this.particles.size() == 0) {
            this.onStuck();
        }

    }

}
