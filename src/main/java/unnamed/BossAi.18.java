/*
 * Runs a set of timed boss attack sequences, each a private method meant to be called repeatedly
 * while this.age counts up toward this.scale. Each method reads age to choose what happens on that
 * call: exact age values fire one-off hits, ranges hold lift heights, and windows toggle
 * target.inAttack. Two actors take part: this.target is placed, turned and launched, and
 * this.target15 is lifted and struck with attack and WorldScreen.spawnEffect. The bounceStep field
 * and the limit point and position fields are shared across calls of one sequence. When age
 * reaches scale, or isTargetDead(3) reports true, each sequence runs a closing step and calls
 * onReset.
 */
package unnamed;

public final class BossAi extends MovingEntity
{
    /**
     * When true, every hit frame calls SoundPlayer.stop before striking; when false, sound is left
     * alone.
     */
    private boolean soundOn;
    /**
     * Second actor of each sequence: attacks, hit effects and lift changes are aimed at it. Its
     * height and lift place effects at its middle, as y - lift - height / 2.
     */
    private Actor2 target15;
    /**
     * Particle list that the spin and long sequences step once per call, dropping each entry whose
     * age has reached its lifetime.
     */
    private ObjectList bullets;
    /**
     * updateParticles fills this list with Particle objects, but runLongSequence casts its entries
     * to Mover after age 30. Whatever it holds must match the sequence that reads it.
     */
    private ObjectList particles;
    /**
     * Falling increment for target15's lift during the bounce frames. It starts at 8 and is halved
     * after each use, so three calls add 8, 4 and 2, a total rise of 14, before a later range sets
     * it back to 0.
     */
    private int bounceStep;

    /**
     * Steps, expires and spawns Particle objects in the particles list, turning each expired one
     * into a burst effect at its position.
     */
    private void updateParticles() {
        // Ends only once the timer has run out and the last particle has expired. Particles still
        // alive when age reaches scale keep animating on later calls until they time out.
        if (this.age >= this.scale && this.particles.size() == 0) {
            this.onReset();
        }

        // Indexed loop so that entries can be removed during the pass.
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle p = (Particle) this.particles.get(i);
            p.update();

            if (p.age >= p.lifetime) {
                // t is 1, 2 or 3. State 274 always forces 2. t equal to 2 spawns effect 71, and
                // the others spawn effect 38 with variant t.
                int t = RandomUtil.nextInt(3) + 1;
                if (this.state == 274) {
                    t = 2;
                }

                if (t == 2) {
                    WorldScreen.spawnEffect((short) 71, 0, p.x, p.y, this.facing, this.owner);
                    // One call in four also adds effect 108, with variant 4 for t of 2, 3 for t of
                    // 1 and 8 for t of 3.
                    if (RandomUtil.nextInt(4) == 0) {
                        WorldScreen.spawnEffect((short) 108, 4, p.x, p.y, this.facing, this.owner);
                    }
                } else {
                    WorldScreen.spawnEffect((short) 38, t, p.x, p.y, this.facing, this.owner);
                    if (RandomUtil.nextInt(4) == 0) {
                        if (t == 1) {
                            WorldScreen.spawnEffect((short) 108, 3, p.x, p.y, this.facing, this.owner);
                        } else {
                            WorldScreen.spawnEffect((short) 108, 8, p.x, p.y, this.facing, this.owner);
                        }
                    }
                }

                this.particles.remove(p);
                // Steps the index back after a removal so the entry that slid into slot i is not
                // skipped.
                --i;
            }
        }

        // While the timer runs and the game is not paused, two new particles are added per call
        // around target15's middle. They use random offsets from nextOffset(15) in x and
        // nextOffset(10) in y, random velocities, and a lifetime from nextRange(10, 14).
        if (this.age < this.scale && !GameState2.paused) {
            for (int i = 0; i < 2; ++i) {
                Particle p = new Particle();
                p.x = this.target15.x + RandomUtil.nextOffset(15);
                p.y = this.target15.y - this.target15.height / 2 + RandomUtil.nextOffset(10);
                p.velX = RandomUtil.nextOffset(4);
                p.velY = RandomUtil.nextOffset(5);
                p.lifetime = RandomUtil.nextRange(10, 14);
                this.particles.add(p);
            }
        }
    }

    /**
     * Does nothing until age reaches scale, then does all of its work on that one call and resets.
     */
    private void strikeFront() {
        if (this.age >= this.scale) {
            // Three copies of effect 16, variant 1, are placed 10 above the target's middle, at x
            // offsets of 20, 13 and 5 on the facing side. With facing 0 and target.x 100 they land
            // at 80, 87 and 95.
            if (!this.isTargetDead(1)) {
                int mirror = 20;
                if (this.facing == 0) {
                    mirror = -20;
                }

                WorldScreen.spawnEffect((short) 16, 1, this.target.x + mirror, this.target.y - this.target.lift - this.target.height / 2 - 10, this.facing, this.owner);
                mirror = 13;
                if (this.facing == 0) {
                    mirror = -13;
                }

                WorldScreen.spawnEffect((short) 16, 1, this.target.x + mirror, this.target.y - this.target.lift - this.target.height / 2 - 10, this.facing, this.owner);
                mirror = 5;
                if (this.facing == 0) {
                    mirror = -5;
                }

                WorldScreen.spawnEffect((short) 16, 1, this.target.x + mirror, this.target.y - this.target.lift - this.target.height / 2 - 10, this.facing, this.owner);
            }

            // Picks a target through setRandomTarget(3, 5, 10, false) before attack(1) on
            // target15, then shows hit effect 10 at target15's middle.
            if (!this.isTargetDead(2)) {
                this.setRandomTarget(3, 5, 10, false);
                this.attack(1, this.target15);
                WorldScreen.spawnEffect((short) 10, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
            }

            // Called whether or not either target check passed, so the method never fires twice.
            this.onReset();
        }
    }

    /**
     * Works like strikeFront, but uses effect variant 0 and calls no setRandomTarget, so attack(1)
     * goes to target15 as it already stands.
     */
    private void strikeBack() {
        if (this.age >= this.scale) {
            // The three effects step down to 10, 7 and 4 above the middle. Their x offsets are 20,
            // 15 and 10 when facing is not 0, and -20, -13 and -5 when facing is 0.
            if (!this.isTargetDead(1)) {
                int mirror = 20;
                if (this.facing == 0) {
                    mirror = -20;
                }

                WorldScreen.spawnEffect((short) 16, 0, this.target.x + mirror, this.target.y - this.target.lift - this.target.height / 2 - 10, this.facing, this.owner);
                mirror = 15;
                if (this.facing == 0) {
                    mirror = -13;
                }

                WorldScreen.spawnEffect((short) 16, 0, this.target.x + mirror, this.target.y - this.target.lift - this.target.height / 2 - 7, this.facing, this.owner);
                mirror = 10;
                if (this.facing == 0) {
                    mirror = -5;
                }

                WorldScreen.spawnEffect((short) 16, 0, this.target.x + mirror, this.target.y - this.target.lift - this.target.height / 2 - 4, this.facing, this.owner);
            }

            if (!this.isTargetDead(2)) {
                this.attack(1, this.target15);
                WorldScreen.spawnEffect((short) 10, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
            }

            this.onReset();
        }
    }

    /**
     * A four-beat sequence: a bounce from age 17, hits at ages 20, 26 and 32, and a launch at age
     * 38. After that it coasts until age reaches scale, then runs the closing strike.
     */
    private void runDashSequence() {
        // The sequence is active only while the timer runs and isTargetDead(3) is false. Any other
        // call goes straight to the closing branch.
        boolean inDash = this.age < this.scale && !this.isTargetDead(3);

        if (inDash) {
            // inAttack is true only for ages 13 to 19, 23 to 25, 29 to 31 and 35 to 37. The frames
            // between these windows clear it.
            inDash = this.age > 12 && this.age < 20
                || this.age > 22 && this.age < 26
                || this.age > 28 && this.age < 32
                || this.age > 34 && this.age < 38;

            if (inDash) {
                this.target.inAttack = true;
            } else {
                this.target.inAttack = false;
            }

            // Lines the target up with target15 vertically and arms the bounce, so that ages 17 to
            // 19 add 8, 4 and 2 to target15.lift.
            if (this.age == 17) {
                this.target.y = this.target15.y;
                this.bounceStep = 8;
            }

            if (this.age < 20 && this.age >= 17) {
                this.target15.lift += this.bounceStep;
                this.bounceStep /= 2;
            }

            // Holds the heights fixed at 20 and 15 for ages 20 to 25 and zeroes bounceStep.
            if (this.age >= 20 && this.age < 26) {
                this.bounceStep = 0;
                this.target15.lift = 20;
                this.target.lift = 15;
            }

            // First hit. The target is placed 2 pixels behind the limit point and half of
            // target15's height below it. limitX and limitY are read only after setRandomTarget
            // has run.
            if (this.age == 20) {
                if (this.soundOn) {
                    float v = SoundPlayer.volume;
                    SoundPlayer.stop();
                }

                this.setRandomTarget(5, 5, 10, true);
                int offset = 2;
                if (this.facing == 0) {
                    offset = -2;
                }

                this.target.x = this.limitX - offset;
                this.target.y = this.limitY + this.target15.height / 2;
                this.attack(0, this.target15);
                WorldScreen.spawnEffect((short) 10, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
                int fx = 1;

                // States 184 and 216 flip the sign of the effect variant and widen the offset to
                // 10. With facing 0 and state 184, fx is -1 and the effect sits 10 pixels to the
                // left.
                if (this.state == 184 || this.state == 216) {
                    fx = -1;
                    offset = 10;
                    if (this.facing == 0) {
                        offset = -10;
                    }
                }

                // The y term "- 10 + 5" places the effect 5 above the target's middle.
                WorldScreen.spawnEffect((short) 16, fx, this.target.x + offset, this.target.y - this.target.lift - this.target.height / 2 - 10 + 5, this.facing, this.owner);
                // State 216 adds effect 136 at the same point.
                if (this.state == 216) {
                    WorldScreen.spawnEffect((short) 136, 0, this.target.x + offset, this.target.y - this.target.lift - this.target.height / 2 - 10 + 5, this.facing, this.owner);
                }
            }

            // Ages 26 to 31 raise the heights to 30 and 25.
            if (this.age >= 26 && this.age < 32) {
                this.target15.lift = 30;
                this.target.lift = 25;
            }

            // Second hit. toggleFacing runs before the offset sign is chosen, so the 30 pixel
            // offset follows the new facing, which is also copied to target.facingDir.
            if (this.age == 26) {
                if (this.soundOn) {
                    float v = SoundPlayer.volume;
                    SoundPlayer.stop();
                }

                this.setRandomTarget(5, 5, 10, true);
                this.toggleFacing();
                this.target.facingDir = this.facing;
                int offset = 30;
                if (this.facing == 0) {
                    offset = -30;
                }

                this.target.x = this.limitX - offset;
                this.target.y = this.limitY + this.target15.height / 2;
                this.attack(0, this.target15);
                WorldScreen.spawnEffect((short) 10, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
                int fx = 2;
                if (this.state == 184 || this.state == 216) {
                    fx = -2;
                    offset = 15;
                    if (this.facing == 0) {
                        offset = -15;
                    }
                }

                WorldScreen.spawnEffect((short) 16, fx, this.target.x + offset, this.target.y - this.target.lift - this.target.height / 2 + 5, this.facing, this.owner);
            }

            // Third hit, with no new target. The lifts are raised to 40 and 35 after attack but
            // before effect 19 is placed, so the effect appears at the new, higher point.
            if (this.age == 32) {
                if (this.soundOn) {
                    float v = SoundPlayer.volume;
                    SoundPlayer.stop();
                }

                this.toggleFacing();
                this.target.facingDir = this.facing;
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                this.target.x = this.limitX - offset;
                this.target.y = this.limitY + this.target15.height / 2;
                this.attack(0, this.target15);
                this.target15.lift = 40;
                this.target.lift = 35;
                WorldScreen.spawnEffect((short) 19, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
                int fx = 1;

                if (this.state == 184 || this.state == 216) {
                    fx = -1;
                    offset = 10;
                    if (this.facing == 0) {
                        offset = -10;
                    }
                }

                WorldScreen.spawnEffect((short) 16, fx, this.target.x + offset, this.target.y - this.target.lift - this.target.height / 2 - 10 + 5, this.facing, this.owner);
            }

            // Launch. After the swap the target stands at the old limit point minus the offset. cx
            // and cy give the vector from there to the old position; with old posX 200, limitX 100
            // and offset 20, the target.x is 80 and cx is 120.
            if (this.age == 38) {
                this.toggleFacing();
                this.target.facingDir = this.facing;
                Mover tmp = new Mover();

                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                // swap the limit point with the position
                int tx = this.limitX;
                int ty = this.limitY;
                this.limitX = this.posX;
                this.limitY = this.posY;
                this.posX = tx;
                this.posY = ty;
                int cx = this.limitX - (this.posX - offset);
                int cy = this.limitY - this.posY;

                this.target.x = this.posX - offset;
                this.target.y = this.posY;
                this.target.lift = 0;
                this.target15.lift = 0;
                // fitSize fills tmp with the velocity and target point for that vector. The y
                // velocity is negated when it is copied to the target.
                this.fitSize(cx, cy, tmp);

                this.target.velX = tmp.velX;
                this.target.velY = -tmp.velY;
                this.target.targetX = tmp.targetX;
                this.target.targetY = tmp.targetY;
            }

            // Once the launched target is closer to its target point than scaleFactor, it is
            // stopped and its target point is set to where it stands. This only runs after age 38.
            if (this.age > 38 && Actor2.distance(this.target.x, this.target.y, this.target.targetX, this.target.targetY) < this.scaleFactor) {
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.x;
                this.target.targetY = this.target.y;
            }
        } else {
            // Closing step: a final attack(2) with effect 19 on target15, then effect 26 whose
            // variant is 2 for state 184, 3 for state 216 and 0 otherwise. The target is stopped
            // and inAttack is cleared before onReset.
            if (this.soundOn) {
                float v = SoundPlayer.volume;
                SoundPlayer.stop();
            }

            if (!this.isTargetDead(2)) {
                this.attack(2, this.target15);
                WorldScreen.spawnEffect((short) 19, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
            }

            if (!this.isTargetDead(1)) {
                int powerType = 0;
                if (this.state == 184) {
                    powerType = 2;
                } else if (this.state == 216) {
                    powerType = 3;
                }

                WorldScreen.spawnEffect((short) 26, powerType, this.target15.x, this.target15.y, this.facing, this.owner);
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.x;
                this.target.targetY = this.target.y;
                this.target.inAttack = false;
            }

            this.onReset();
        }
    }

    /**
     * Uses the same inAttack windows and bounce as the dash sequence, but hits earlier, at ages
     * 10, 16 and 22, and launches at age 28. Each hit also calls spawnPair with a first argument
     * alternating 1, 0, 1, placed near limitX and 20 above limitY.
     */
    private void runSpinSequence() {
        boolean spinning = this.age < this.scale && !this.isTargetDead(3);

        if (spinning) {
            spinning = this.age > 12 && this.age < 20
                || this.age > 22 && this.age < 26
                || this.age > 28 && this.age < 32
                || this.age > 34 && this.age < 38;

            if (spinning) {
                this.target.inAttack = true;
            } else {
                this.target.inAttack = false;
            }

            if (this.age == 17) {
                this.target.y = this.target15.y;
                this.bounceStep = 8;
            }

            if (this.age < 20 && this.age >= 17) {
                this.target15.lift += this.bounceStep;
                this.bounceStep /= 2;
            }

            // The blocks run in order, so at ages 20 and 21 the later 16 to 21 block wins with 30
            // and 25. At age 22 the hit sets 40 and 35, and ages 23 to 25 are left at 20 and 15.
            if (this.age >= 20 && this.age < 26) {
                this.bounceStep = 0;
                this.target15.lift = 20;
                this.target.lift = 15;
            }

            // The age 10 hit comes before the bounce at 17, so target15.lift still holds its
            // earlier value when effect 10 is placed.
            if (this.age == 10) {
                if (this.soundOn) {
                    float v = SoundPlayer.volume;
                    SoundPlayer.stop();
                }

                this.setRandomTarget(5, 5, 10, true);
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                this.target.x = this.limitX - offset;
                this.target.y = this.limitY + this.target15.height / 2;
                this.attack(0, this.target15);
                WorldScreen.spawnEffect((short) 10, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
                // nextOffset(5) adds a random shift in x to the spawnPair position.
                this.spawnPair(1, this.limitX + RandomUtil.nextOffset(5), this.limitY - 20);
            }

            if (this.age >= 16 && this.age < 22) {
                this.target15.lift = 30;
                this.target.lift = 25;
            }

            if (this.age == 16) {
                if (this.soundOn) {
                    float v = SoundPlayer.volume;
                    SoundPlayer.stop();
                }

                this.setRandomTarget(5, 5, 10, true);
                this.toggleFacing();
                this.target.facingDir = this.facing;
                int offset = 30;
                if (this.facing == 0) {
                    offset = -30;
                }

                this.target.x = this.limitX - offset;
                this.target.y = this.limitY + this.target15.height / 2;
                this.attack(0, this.target15);
                WorldScreen.spawnEffect((short) 10, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
                this.spawnPair(0, this.limitX + RandomUtil.nextOffset(5), this.limitY - 20);
            }

            if (this.age == 22) {
                if (this.soundOn) {
                    float v = SoundPlayer.volume;
                    SoundPlayer.stop();
                }

                this.toggleFacing();
                this.target.facingDir = this.facing;
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                this.target.x = this.limitX - offset;
                this.target.y = this.limitY + this.target15.height / 2;
                this.attack(0, this.target15);
                this.target15.lift = 40;
                this.target.lift = 35;
                WorldScreen.spawnEffect((short) 19, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
                this.spawnPair(1, this.limitX + RandomUtil.nextOffset(5), this.limitY - 20);
            }

            // The launch is the same as in the dash sequence, moved to age 28.
            if (this.age == 28) {
                this.toggleFacing();
                this.target.facingDir = this.facing;
                Mover tmp = new Mover();

                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                // swap the limit point with the position
                int tx = this.limitX;
                int ty = this.limitY;
                this.limitX = this.posX;
                this.limitY = this.posY;
                this.posX = tx;
                this.posY = ty;
                int cx = this.limitX - (this.posX - offset);
                int cy = this.limitY - this.posY;

                this.target.x = this.posX - offset;
                this.target.y = this.posY;
                this.target.lift = 0;
                this.target15.lift = 0;
                this.fitSize(cx, cy, tmp);

                this.target.velX = tmp.velX;
                this.target.velY = -tmp.velY;
                this.target.targetX = tmp.targetX;
                this.target.targetY = tmp.targetY;
            }

            if (this.age > 28 && Actor2.distance(this.target.x, this.target.y, this.target.targetX, this.target.targetY) < this.scaleFactor) {
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.x;
                this.target.targetY = this.target.y;
            }

            // Bullets are stepped and expired on every active call. The same index step-back keeps
            // the loop from skipping entries after a removal.
            for (int i = 0; i < this.bullets.size(); ++i) {
                Particle p = (Particle) this.bullets.get(i);
                p.update();

                if (p.age >= p.lifetime) {
                    this.bullets.remove(p);
                    --i;
                }
            }
        } else {
            if (this.soundOn) {
                float v = SoundPlayer.volume;
                SoundPlayer.stop();
            }

            if (!this.isTargetDead(2)) {
                this.attack(2, this.target15);
                WorldScreen.spawnEffect((short) 19, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
            }

            // Closing effect 26 always uses variant 4 here, whatever the state.
            if (!this.isTargetDead(1)) {
                WorldScreen.spawnEffect((short) 26, 4, this.target15.x, this.target15.y, this.facing, this.owner);
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.x;
                this.target.targetY = this.target.y;
                this.target.inAttack = false;
            }

            this.onReset();
        }
    }

    /**
     * Timed like the spin sequence, but inAttack comes from pathXs indexed by age, so pathXs must
     * have at least scale entries. The bounce starts at 14, and after age 30 the particles list is
     * advanced as Mover objects.
     */
    private void runLongSequence() {
        boolean inLong = this.age < this.scale && !this.isTargetDead(3);

        if (inLong) {
            // An entry above -2 marks an attack frame. Any entry of -2 or less clears inAttack.
            inLong = this.pathXs[this.age] > -2;

            if (inLong) {
                this.target.inAttack = true;
            } else {
                this.target.inAttack = false;
            }

            if (this.age == 14) {
                this.target.y = this.target15.y;
                this.bounceStep = 8;
            }

            // Bounce for ages 14 to 17. The 14 to 21 block below runs later on the same call and
            // sets target15.lift to 30, so that value is the one left at those ages.
            if (this.age < 18 && this.age >= 14) {
                this.target15.lift += this.bounceStep;
                this.bounceStep /= 2;
            }

            // The 18 to 25 range runs before the 14 to 21 range. As a result, ages 18 to 21 end at
            // 30 and 25, and ages 23 to 25 end at 20 and 15.
            if (this.age >= 18 && this.age < 26) {
                this.bounceStep = 0;
                this.target15.lift = 20;
                this.target.lift = 15;
            }

            if (this.age == 10) {
                if (this.soundOn) {
                    float v = SoundPlayer.volume;
                    SoundPlayer.stop();
                }

                this.setRandomTarget(5, 5, 10, true);
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                this.target.x = this.limitX - offset;
                this.target.y = this.limitY + this.target15.height / 2;
                this.attack(0, this.target15);
                WorldScreen.spawnEffect((short) 10, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
                this.spawnPair(1, this.limitX + RandomUtil.nextOffset(5), this.limitY - 20);
            }

            if (this.age >= 14 && this.age < 22) {
                this.target15.lift = 30;
                this.target.lift = 25;
            }

            if (this.age == 16) {
                if (this.soundOn) {
                    float v = SoundPlayer.volume;
                    SoundPlayer.stop();
                }

                this.setRandomTarget(5, 5, 10, true);
                this.toggleFacing();
                this.target.facingDir = this.facing;
                int offset = 30;
                if (this.facing == 0) {
                    offset = -30;
                }

                this.target.x = this.limitX - offset;
                this.target.y = this.limitY + this.target15.height / 2;
                this.attack(0, this.target15);
                WorldScreen.spawnEffect((short) 10, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
                this.spawnPair(0, this.limitX + RandomUtil.nextOffset(5), this.limitY - 20);
            }

            if (this.age == 22) {
                if (this.soundOn) {
                    float v = SoundPlayer.volume;
                    SoundPlayer.stop();
                }

                this.toggleFacing();
                this.target.facingDir = this.facing;
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                this.target.x = this.limitX - offset;
                this.target.y = this.limitY + this.target15.height / 2;
                this.attack(0, this.target15);
                this.target15.lift = 40;
                this.target.lift = 35;
                WorldScreen.spawnEffect((short) 19, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
                this.spawnPair(1, this.limitX + RandomUtil.nextOffset(5), this.limitY - 20);
            }

            if (this.age == 28) {
                this.toggleFacing();
                this.target.facingDir = this.facing;
                Mover tmp = new Mover();

                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                // swap the limit point with the position
                int tx = this.limitX;
                int ty = this.limitY;
                this.limitX = this.posX;
                this.limitY = this.posY;
                this.posX = tx;
                this.posY = ty;
                int cx = this.limitX - (this.posX - offset);
                int cy = this.limitY - this.posY;

                this.target.x = this.posX - offset;
                this.target.y = this.posY;
                this.target.lift = 0;
                this.target15.lift = 0;
                this.fitSize(cx, cy, tmp);

                this.target.velX = tmp.velX;
                this.target.velY = -tmp.velY;
                this.target.targetX = tmp.targetX;
                this.target.targetY = tmp.targetY;
            }

            if (this.age > 28 && Actor2.distance(this.target.x, this.target.y, this.target.targetX, this.target.targetY) < this.scaleFactor) {
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.x;
                this.target.targetY = this.target.y;
            }

            for (int i = 0; i < this.bullets.size(); ++i) {
                Particle p = (Particle) this.bullets.get(i);
                p.update();

                if (p.age >= p.lifetime) {
                    this.bullets.remove(p);
                    --i;
                }
            }

            // After age 30, each entry of particles is cast to Mover and advanced once per call.
            if (this.age > 30) {
                for (int i = 0; i < this.particles.size(); ++i) {
                    Mover m = (Mover) this.particles.get(i);
                    m.advance();
                }
            }
        } else {
            if (this.soundOn) {
                float v = SoundPlayer.volume;
                SoundPlayer.stop();
            }

            if (!this.isTargetDead(2)) {
                this.attack(2, this.target15);
                WorldScreen.spawnEffect((short) 19, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
            }

            if (!this.isTargetDead(1)) {
                // Closing effect 26 always uses variant 5 in this sequence.
                WorldScreen.spawnEffect((short) 26, 5, this.target15.x, this.target15.y, this.facing, this.owner);
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.x;
                this.target.targetY = this.target.y;
                this.target.inAttack = false;
            }

            this.onReset();
        }
    }

    /**
     * A shorter carry: a bounce from age 7, then hits at ages 10, 16 and 22. The attack(2) strike
     * is folded into the age 22 hit, and there is no launch.
     */
    private void runCarrySequence() {
        boolean carrying = this.age < this.scale && !this.isTargetDead(3);

        if (carrying) {
            // inAttack is true for ages 3 to 9, 13 to 15 and 19 to 21.
            carrying = this.age > 2 && this.age < 10
                || this.age > 12 && this.age < 16
                || this.age > 18 && this.age < 22;

            if (carrying) {
                this.target.inAttack = true;
            } else {
                this.target.inAttack = false;
            }

            // Arms the bounce, so that ages 7 to 9 add 8, 4 and 2 to target15.lift before the 10
            // to 15 range fixes it at 20.
            if (this.age == 7) {
                this.target.y = this.target15.y;
                this.bounceStep = 8;
            }

            if (this.age < 10 && this.age >= 7) {
                this.target15.lift += this.bounceStep;
                this.bounceStep /= 2;
            }

            if (this.age >= 10 && this.age < 16) {
                this.bounceStep = 0;
                this.target15.lift = 20;
                this.target.lift = 15;
            }

            // First hit, 20 pixels behind the limit point. It adds effect 16, variant 1, 5 above
            // the target's middle on the facing side.
            if (this.age == 10) {
                if (this.soundOn) {
                    float v = SoundPlayer.volume;
                    SoundPlayer.stop();
                }

                this.setRandomTarget(5, 5, 10, true);
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                this.target.x = this.limitX - offset;
                this.target.y = this.limitY + this.target15.height / 2;
                this.attack(0, this.target15);
                WorldScreen.spawnEffect((short) 10, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
                WorldScreen.spawnEffect((short) 16, 1, this.target.x + offset, this.target.y - this.target.lift - this.target.height / 2 - 10 + 5, this.facing, this.owner);
            }

            if (this.age >= 16 && this.age < 22) {
                this.target15.lift = 30;
                this.target.lift = 25;
            }

            // Second hit. Facing is turned first, and then the offset becomes 30 on the new side.
            if (this.age == 16) {
                if (this.soundOn) {
                    float v = SoundPlayer.volume;
                    SoundPlayer.stop();
                }

                this.setRandomTarget(5, 5, 10, true);
                this.toggleFacing();
                this.target.facingDir = this.facing;
                int offset = 30;
                if (this.facing == 0) {
                    offset = -30;
                }

                this.target.x = this.limitX - offset;
                this.target.y = this.limitY + this.target15.height / 2;
                this.attack(0, this.target15);
                WorldScreen.spawnEffect((short) 10, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
                WorldScreen.spawnEffect((short) 16, 2, this.target.x + offset, this.target.y - this.target.lift - this.target.height / 2 + 5, this.facing, this.owner);
            }

            // Last hit. It lifts to 40 and 35, places effects 19 and 16, then stops the sound
            // again and, unless isTargetDead(2), makes attack(2) right away instead of in the
            // closing branch.
            if (this.age == 22) {
                if (this.soundOn) {
                    float v = SoundPlayer.volume;
                    SoundPlayer.stop();
                }

                this.toggleFacing();
                this.target.facingDir = this.facing;
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }

                this.target.x = this.limitX - offset;
                this.target.y = this.limitY + this.target15.height / 2;
                this.attack(0, this.target15);
                this.target15.lift = 40;
                this.target.lift = 35;
                WorldScreen.spawnEffect((short) 19, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
                WorldScreen.spawnEffect((short) 16, 1, this.target.x + offset, this.target.y - this.target.lift - this.target.height / 2 - 10 + 5, this.facing, this.owner);
                if (this.soundOn) {
                    float v = SoundPlayer.volume;
                    SoundPlayer.stop();
                }

                if (!this.isTargetDead(2)) {
                    this.attack(2, this.target15);
                    WorldScreen.spawnEffect((short) 19, 0, this.target15.x, this.target15.y - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
                }
            }

            // With no launch here, this stop check only compares the target with whatever target
            // point it already holds, from age 24 on.
            if (this.age > 23
                && Actor2.distance(this.target.x, this.target.y, this.target.targetX, this.target.targetY) < this.scaleFactor) {
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.x;
                this.target.targetY = this.target.y;
            }
        } else {
            // Closing effects sit 30 pixels ahead of the target on the facing side. Effect 26 uses
            // variant 2 for state 184, 5 for state 482 and 0 otherwise, and is placed at both the
            // target and target15. Effect 108 appears 30 pixels above the first effect 26.
            if (!this.isTargetDead(1)) {
                int mirror = 30;
                if (this.facing == 0) {
                    mirror = -30;
                }

                int powerType = 0;
                if (this.state == 184) {
                    powerType = 2;
                }

                if (this.state == 482) {
                    powerType = 5;
                }

                WorldScreen.spawnEffect((short) 26, powerType, this.target.x + mirror, this.target.y - 5, this.facing, this.owner);
                WorldScreen.spawnEffect((short) 26, powerType, this.target15.x, this.target15.y, this.facing, this.owner);
                WorldScreen.spawnEffect((short) 108, 3, this.target.x + mirror, this.target.y - 35, this.facing, this.owner);
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.x;
                this.target.targetY = this.target.y;
                this.target.inAttack = false;
            }

            // Reached on the closing call whether or not the target check passed.
            this.onReset();
        }
    }
}
