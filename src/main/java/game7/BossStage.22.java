/*
 * Runs a boss's attack routines and draws them. Each update method is a timeline keyed on
 * tickCount that fires at exact tick values. The routines move and hide currentTarget beside
 * homingTarget, call setRandomOffset, spawn effects through GameScreen.spawnEffect and apply
 * damage with hitUnit; most leave the attack through onStart once tickCount reaches stepCount,
 * while the wave attack waits on elapsed GameState.time instead. projectileList is shared: the
 * volley, sweep, spread and drawing code treat its entries as Mover objects and the wave attack as
 * Particle objects, so one attack's leftovers must not reach another. Steps guarded by
 * isRecovering skip their writes while that check holds, every sound call is gated by
 * soundEnabled, and the draw methods read the same tickCount, lists and positions the update
 * methods write.
 */
package game7;

public final class BossStage extends SteeringActor {
    /**
     * Horizontal base x at which drawEntranceAnim draws the head sprite, used there in place of
     * posX; the shakeAmount offsets are added to it.
     */
    private int xShoot;
    /**
     * Pairs of x and y offsets from posX and posY; drawChargeImpact2 reads rows 0 and 1, so it
     * needs at least two rows of two entries each.
     */
    private int[][] hammerPositions;
    /**
     * When false, every GameConfig.setupAudio call in this class is skipped.
     */
    private boolean soundEnabled;
    /**
     * Actor the attacks aim at; its position, height and lift feed aiming, placement, effect
     * points and hitUnit.
     */
    private Actor homingTarget;
    /**
     * Holds live projectiles; each removal during iteration is paired with an index step back, and
     * the volley attack only ends once this list is empty.
     */
    private ObjectList projectileList;
    /**
     * Particles dropped behind volley projectiles in mode 135 and removed on the tick their age
     * reaches 4.
     */
    private ObjectList trailEffects;
    /**
     * Added to currentTarget's x by drawChargeImpact, as drawOffsetY is added to its y.
     */
    private int drawOffsetX;
    private int drawOffsetY;

    /**
     * Fires aimed projectiles at ticks 3, 6 and 15 while raising currentTarget through lift and
     * lowering it again, then waits for every projectile to expire before leaving through onStart.
     * Projectiles only spawn impact effects when their own tick count runs out; no test against
     * homingTarget's position appears here.
     */
    private void updateVolleyAttack() {
        // Each mover is advanced once per call; the list is walked by index so entries can be
        // removed mid-loop.
        for (int i = 0; i < this.projectileList.size(); i++) {
            Mover mover;
            (mover = (Mover) this.projectileList.get(i)).advance();
            // A mover expires when its ticks reach its originY field, which acts as its lifetime
            // here; effects 8 and 108 then spawn where it stopped.
            if (mover.ticks >= mover.originY) {
                GameScreen.spawnEffect((short) 8, 0, mover.x, mover.y, this.facing, this.lastTarget);
                GameScreen.spawnEffect((short) 108, 4, mover.x, mover.y, this.facing, this.lastTarget);
                this.projectileList.remove(mover);
                // Removal shifts later entries down one slot, so stepping i back keeps the next
                // mover from being skipped.
                i--;
            } else if (this.mode == 135) {
                Particle trail = new Particle(mover.x, mover.y);
                this.trailEffects.add(trail);
            }
        }

        // Trails age by one per call and are removed on the call their age reaches 4.
        for (int i = 0; i < this.trailEffects.size(); i++) {
            Particle trail = (Particle) this.trailEffects.get(i);
            trail.age++;
            if (trail.age >= 4) {
                this.trailEffects.remove(trail);
                i--;
            }
        }

        // Lift rises in 8-pixel steps: subtraction binds tighter than the shift, so (tickCount -
        // 9) << 3 gives 8, 16, 24, 32 on ticks 10 to 13.
        if (this.tickCount >= 10 && this.tickCount <= 13 && !this.isRecovering(1)) {
            this.currentTarget.lift = this.tickCount - 9 << 3;
        }

        // Holds the peak of 32 on ticks 14 to 16; the tick 15 shot below starts from this height.
        if (this.tickCount >= 14 && this.tickCount <= 16 && !this.isRecovering(1)) {
            this.currentTarget.lift = 32;
        }

        // Mirror of the rise: (20 - tickCount) << 3 gives 24, 16, 8, 0 on ticks 17 to 20, so
        // currentTarget is back on the ground by tick 20.
        if (this.tickCount >= 17 && this.tickCount <= 20 && !this.isRecovering(1)) {
            this.currentTarget.lift = 20 - this.tickCount << 3;
        }

        // Two shots leave together on each of ticks 3 and 6, four in all unless isRecovering(2)
        // holds.
        if (this.tickCount == 3 || this.tickCount == 6) {
            if (this.soundEnabled) {
                float speedFactor = GameConfig.speedFactor;
                GameConfig.setupAudio();
            }

            if (!this.isRecovering(2)) {
                for (int i = 0; i < 2; i++) {
                    // setVelocity aims from posX, posY at homingTarget's middle, its y minus half
                    // its height; speed is then replaced by randomBelow(3) and originX stores
                    // facing.
                    Mover mover = new Mover(this.posX, this.posY);
                    Mover aimed;
                    (aimed = this.setVelocity(this.homingTarget.x - this.posX, this.homingTarget.y - this.homingTarget.height / 2 - this.posY, mover)).speed = MathUtil.randomBelow(3);
                    aimed.originX = this.facing;
                    // Mode 135 shots get threshold 1, which the tick 15 shot gets in every mode.
                    if (this.mode == 135) {
                        aimed.threshold = 1;
                    }

                    this.projectileList.add(aimed);
                }
            }
        }

        if (this.tickCount == 12 && this.soundEnabled) {
            float speedFactor = GameConfig.speedFactor;
            GameConfig.setupAudio();
        }

        // The last shot starts at the lifted point posY - lift, with lift 32 when not recovering,
        // and uses the setVelocity form that also takes explicit start and end points; its speed
        // is randomBelow(4), a bound one higher than the paired shots.
        if (this.tickCount == 15 && !this.isRecovering(3)) {
            Mover mover = new Mover(this.posX, this.posY);
            Mover aimed;
            (aimed = this.setVelocity(this.homingTarget.x - this.posX, this.homingTarget.y - this.homingTarget.height / 2 - (this.posY - this.currentTarget.lift), mover, this.posX, this.posY - this.currentTarget.lift, this.homingTarget.x, this.homingTarget.y - this.homingTarget.height / 2)).threshold = 1;
            aimed.speed = MathUtil.randomBelow(4);
            aimed.originX = this.facing;
            this.projectileList.add(aimed);
        }

        // Waiting for an empty list lets every projectile play out its impact before the attack
        // ends; lift is zeroed here so currentTarget ends on the ground even if the ramp down was
        // skipped by isRecovering(1).
        if (this.tickCount >= this.stepCount && this.projectileList.size() == 0) {
            if (!this.isRecovering(1)) {
                this.currentTarget.lift = 0;
            }

            this.onStart();
        }
    }

    /**
     * Blinks currentTarget beside homingTarget, lands two random hit effects on homingTarget at
     * ticks 6 and 9, and returns currentTarget to posX, posY at tick 12 and again at the end.
     */
    private void updateBurstAttack2() {
        // Visible on ticks 5 to 10 and from 16 on; hidden on ticks up to 4 and on 11 to 15, which
        // covers both moves.
        if (this.tickCount > 4 && (this.tickCount < 11 || this.tickCount > 15)) {
            if (!this.isRecovering(1)) {
                this.currentTarget.hidden = false;
            }
        } else if (!this.isRecovering(1)) {
            this.currentTarget.hidden = true;
        }

        // Facing 0 places currentTarget 20 px right of homingTarget, any other facing 20 px left;
        // homingTarget.x 200 with facing 2 gives 180.
        if (this.tickCount == 2 && !this.isRecovering(3)) {
            int targetX = this.homingTarget.x - 20;
            if (this.facing == 0) {
                targetX = this.homingTarget.x + 20;
            }

            this.currentTarget.x = targetX;
            this.currentTarget.y = this.homingTarget.y;
        }

        if (this.tickCount == 12 && !this.isRecovering(1)) {
            this.currentTarget.x = this.posX;
            this.currentTarget.y = this.posY;
        }

        // Both effects land at random points on homingTarget's body: x within randomAround(15) of
        // its centre, y up to three quarters of its height above its feet; height 50 gives 50 / 4
        // * 3 = 36, because the integer division comes first.
        if (this.homingTarget != null && this.homingTarget.height > 0 && (this.tickCount == 6 || this.tickCount == 9)) {
            // Sound plays only on the first of the two hits.
            if (this.soundEnabled && this.tickCount == 6) {
                float speedFactor = GameConfig.speedFactor;
                GameConfig.setupAudio();
            }

            if (!this.isRecovering(2)) {
                GameScreen.spawnEffect((short) 1, 0, this.homingTarget.x + MathUtil.randomAround(15), this.homingTarget.y - MathUtil.randomInt(0, this.homingTarget.height / 4 * 3), this.facing, this.lastTarget);
                GameScreen.spawnEffect((short) 93, 2, this.homingTarget.x + MathUtil.randomAround(15), this.homingTarget.y - MathUtil.randomInt(0, this.homingTarget.height / 4 * 3), this.facing, this.lastTarget);
            }
        }

        // Returning currentTarget here as well as at tick 12 covers a tick 12 step skipped by
        // isRecovering(1).
        if (this.tickCount >= this.stepCount) {
            if (!this.isRecovering(1)) {
                this.currentTarget.x = this.posX;
                this.currentTarget.y = this.posY;
            }

            this.onStart();
        }
    }

    /**
     * Two-sided attack: currentTarget appears on one side of homingTarget at tick 2 and on the
     * other side at tick 12, strikes twice from each side, and returns at tick 19.
     */
    private void updateLaserAttack() {
        // Visible on ticks 5 to 7 and from 14 on except 19; hidden up to tick 4, on ticks 8 to 13
        // and on tick 19, so each move and the return happen out of sight.
        if (this.tickCount > 4 && (this.tickCount < 8 || this.tickCount > 13) && this.tickCount != 19) {
            if (!this.isRecovering(1)) {
                this.currentTarget.hidden = false;
            }
        } else if (!this.isRecovering(1)) {
            this.currentTarget.hidden = true;
        }

        if (this.tickCount == 2 && !this.isRecovering(3)) {
            int targetX = this.homingTarget.x - 20;
            if (this.facing == 0) {
                targetX = this.homingTarget.x + 20;
            }

            this.currentTarget.x = targetX;
            this.currentTarget.y = this.homingTarget.y;
            this.currentTarget.direction = this.facing;
        }

        // The second placement mirrors the first: facing 0 now puts currentTarget 20 px left, and
        // its direction becomes 2 when facing is 0 and 0 for any other facing.
        if (this.tickCount == 12 && !this.isRecovering(3)) {
            int targetX = this.homingTarget.x + 20;
            if (this.facing == 0) {
                targetX = this.homingTarget.x - 20;
            }

            this.currentTarget.x = targetX;
            this.currentTarget.y = this.homingTarget.y;
            this.currentTarget.direction = this.facing == 0 ? 2 : 0;
        }

        if (this.tickCount == 19 && !this.isRecovering(1)) {
            this.currentTarget.x = this.posX;
            this.currentTarget.y = this.posY;
            this.currentTarget.direction = this.facing;
        }

        // Strikes fall on ticks 4, 6, 14 and 16, two per side, with sound only on the first of
        // each pair.
        if (this.homingTarget != null && this.homingTarget.height > 0 && (this.tickCount == 4 || this.tickCount == 6 || this.tickCount == 14 || this.tickCount == 16)) {
            if (this.soundEnabled && (this.tickCount == 4 || this.tickCount == 14)) {
                float speedFactor = GameConfig.speedFactor;
                GameConfig.setupAudio();
            }

            if (!this.isRecovering(3)) {
                // The slash effect sits 25 px from currentTarget, -25 when its direction is 0, and
                // two thirds of its height above its lifted feet, plus 10; height 60 gives (60 / 3
                // << 1) = 40, so y - lift - 30.
                if (this.currentTarget.height > 0) {
                    int offsetX = 25;
                    if (this.currentTarget.direction == 0) {
                        offsetX = -25;
                    }

                    GameScreen.spawnEffect((short) 36, 0, this.currentTarget.x + offsetX, this.currentTarget.y - this.currentTarget.lift - (this.currentTarget.height / 3 << 1) + 10, this.facing, this.lastTarget);
                }

                // Mode 137 uses hit effect 1; other modes use effect 4 10 px higher plus
                // setRandomOffset(5, 5, 10, true).
                if (this.mode == 137) {
                    GameScreen.spawnEffect((short) 1, 0, this.homingTarget.x + MathUtil.randomAround(15), this.homingTarget.y - MathUtil.randomInt(0, this.homingTarget.height / 4 * 3), this.facing, this.lastTarget);
                } else {
                    GameScreen.spawnEffect((short) 4, 0, this.homingTarget.x + MathUtil.randomAround(15), this.homingTarget.y - MathUtil.randomInt(0, this.homingTarget.height / 4 * 3) - 10, this.facing, this.lastTarget);
                    this.setRandomOffset(5, 5, 10, true);
                }
            }
        }

        // The end restores position, direction and visibility in one step, covering any earlier
        // returns skipped while recovering.
        if (this.tickCount >= this.stepCount) {
            if (!this.isRecovering(1)) {
                this.currentTarget.x = this.posX;
                this.currentTarget.y = this.posY;
                this.currentTarget.direction = this.facing;
                this.currentTarget.hidden = false;
            }

            this.onStart();
        }
    }

    /**
     * Single-tick area hit: on tick 1 every unit in GameScreen.units whose state is 0 and that
     * stands within 60 px of currentTarget takes hitUnit(-1, unit) and gets effect 3 at its
     * middle.
     */
    private void updateCollisionCheck() {
        if (this.tickCount == 1 && !this.isRecovering(1)) {
            for (int i = 0; i < GameScreen.units.size(); i++) {
                Actor unit;
                // Actor.distance is compared with <= 60, so a unit exactly 60 px away is still
                // hit.
                if ((unit = (Actor) GameScreen.units.get(i)).state == 0
                        && Actor.distance(unit.x, unit.y, this.currentTarget.x, this.currentTarget.y) <= 60) {
                    this.hitUnit(-1, unit);
                    GameScreen.spawnEffect((short) 3, 0, unit.x, unit.y - unit.height / 2, this.facing, this.lastTarget);
                }
            }
        }

        // Nothing else happens between tick 1 and stepCount, so stepCount alone sets the length of
        // this attack.
        if (this.tickCount >= this.stepCount) {
            this.onStart();
        }
    }

    /**
     * Lunge: at tick 15 the boss hops forward and takes a fixed velocity toward where
     * homingTarget's middle was, then strikes once near the end of the run.
     */
    private void updateChargeAttack() {
        if (this.tickCount >= this.stepCount) {
            this.onStart();
        } else {
            if (this.tickCount == 15) {
                if (this.soundEnabled) {
                    float speedFactor = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }

                // savedX and savedY freeze homingTarget's middle at launch, so later movement of
                // the target does not change the lunge direction.
                this.savedX = this.homingTarget.x;
                this.savedY = this.homingTarget.y - this.homingTarget.height / 2;
                // The 6 px rise and 30 px step happen before the direction tests, so those tests
                // use the new position; facing 0 steps left, any other facing steps right.
                this.posY -= 6;
                if (this.facing == 0) {
                    this.posX -= 30;
                } else {
                    this.posX += 30;
                }

                // Velocity takes only the sign of the gap, 12 px horizontally and 2 px vertically,
                // not scaled to distance; a saved point level with the new position gets the
                // negative value.
                if (this.savedX > this.posX) {
                    this.velX = 12;
                } else {
                    this.velX = -12;
                }

                if (this.savedY > this.posY) {
                    this.velY = 2;
                } else {
                    this.velY = -2;
                }

                this.updateFacing();
                GameScreen.spawnEffect((short) 57, 0, this.posX, this.posY, this.facing, this.lastTarget);
                this.setRandomOffset(5, 5, 10, true);
            }

            // Mode 225 drops effect 140 40 px below posY on each tick after launch, unless
            // GameState.suppressEffects is set.
            if (this.tickCount > 15 && this.tickCount < this.stepCount && this.mode == 225 && !GameState.suppressEffects) {
                GameScreen.spawnEffect((short) 140, 0, this.posX, this.posY + 40, this.facing, this.lastTarget);
            }

            // && binds tighter than ||, so the hit comes at stepCount - 10 in most modes and at
            // stepCount - 16 in mode 225; with stepCount 30 that is tick 20 or tick 14.
            if (this.mode != 225 && this.tickCount == this.stepCount - 10 || this.mode == 225 && this.tickCount == this.stepCount - 16) {
                // The damage is applied even while isRecovering(2) holds; only the two impact
                // effects are skipped.
                this.hitUnit(2, this.homingTarget);
                if (!this.isRecovering(2)) {
                    GameScreen.spawnEffect((short) 4, 2, this.homingTarget.x + MathUtil.randomAround(12), this.homingTarget.y - this.homingTarget.height / 2 + MathUtil.randomAround(12), this.facing, this.lastTarget);
                    GameScreen.spawnEffect((short) 108, 7, this.homingTarget.x, this.homingTarget.y - this.homingTarget.height / 2, this.facing, this.lastTarget);
                }
            }
        }
    }

    /**
     * Same lunge as updateChargeAttack with different effects, two hits instead of one, and
     * currentTarget hidden while the first projectile is stepped.
     */
    private void updateSweepAttack() {
        if (this.tickCount >= this.stepCount) {
            this.currentTarget.hidden = false;
            this.onStart();
        } else {
            if (this.tickCount == 15) {
                if (this.soundEnabled) {
                    float speedFactor = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }

                this.savedX = this.homingTarget.x;
                this.savedY = this.homingTarget.y - this.homingTarget.height / 2;
                this.posY -= 6;
                if (this.facing == 0) {
                    this.posX -= 30;
                } else {
                    this.posX += 30;
                }

                if (this.savedX > this.posX) {
                    this.velX = 12;
                } else {
                    this.velX = -12;
                }

                if (this.savedY > this.posY) {
                    this.velY = 2;
                } else {
                    this.velY = -2;
                }

                this.updateFacing();
                GameScreen.spawnEffect((short) 168, 2, this.posX, this.posY, this.facing, this.lastTarget);
                this.setRandomOffset(5, 5, 10, true);
            }

            // Trail effect 167 spawns in every mode, not only one, unless effects are suppressed.
            if (this.tickCount > 15 && this.tickCount < this.stepCount && !GameState.suppressEffects) {
                GameScreen.spawnEffect((short) 167, 0, this.posX, this.posY + 40, this.facing, this.lastTarget);
            }

            // Two hits per run: with stepCount 40 they fall on ticks 24 and 30, the earlier one
            // from stepCount - 16.
            if (this.tickCount == this.stepCount - 10 || this.tickCount == this.stepCount - 16) {
                this.hitUnit(2, this.homingTarget);
                if (!this.isRecovering(2)) {
                    GameScreen.spawnEffect((short) 4, 2, this.homingTarget.x + MathUtil.randomAround(12), this.homingTarget.y - this.homingTarget.height / 2 + MathUtil.randomAround(12), this.facing, this.lastTarget);
                    GameScreen.spawnEffect((short) 108, 7, this.homingTarget.x, this.homingTarget.y - this.homingTarget.height / 2, this.facing, this.lastTarget);
                }
            }

            // Relies on projectileList holding a Mover at index 0 during ticks 3 to 5; it is
            // stepped once on each of those ticks.
            if (this.tickCount > 2 && this.tickCount < 6) {
                ((Mover) this.projectileList.get(0)).step();
            }

            // Hidden from tick 3 to 14 and shown from the tick 15 launch; the end branch also
            // shows it without any isRecovering check.
            if (this.tickCount > 2 && this.tickCount < 15) {
                this.currentTarget.hidden = true;
            } else {
                this.currentTarget.hidden = false;
            }
        }
    }

    /**
     * Doubled lunge: a second body effect sits 40 px ahead of and 20 px above the boss, so launch
     * and trail effects come in pairs.
     */
    private void updateSpreadAttack() {
        if (this.tickCount >= this.stepCount) {
            this.currentTarget.hidden = false;
            this.onStart();
        } else {
            if (this.tickCount == 15) {
                if (this.soundEnabled) {
                    float speedFactor = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }

                this.savedX = this.homingTarget.x;
                this.savedY = this.homingTarget.y - this.homingTarget.height / 2;
                this.posY -= 6;
                if (this.facing == 0) {
                    this.posX -= 30;
                } else {
                    this.posX += 30;
                }

                if (this.savedX > this.posX) {
                    this.velX = 12;
                } else {
                    this.velX = -12;
                }

                if (this.savedY > this.posY) {
                    this.velY = 2;
                } else {
                    this.velY = -2;
                }

                this.updateFacing();
                // The offset is 40 for every facing but 2, where it is -40; it is chosen after
                // updateFacing, so it follows the new facing.
                int offsetX = 40;
                if (this.facing == 2) {
                    offsetX = -40;
                }

                GameScreen.spawnEffect((short) 168, 2, this.posX, this.posY, this.facing, this.lastTarget);
                GameScreen.spawnEffect((short) 168, 2, this.posX + offsetX, this.posY - 20, this.facing, this.lastTarget);
                this.setRandomOffset(5, 5, 10, true);
            }

            if (this.tickCount > 15 && this.tickCount < this.stepCount && !GameState.suppressEffects) {
                int offsetX = 40;
                if (this.facing == 2) {
                    offsetX = -40;
                }

                GameScreen.spawnEffect((short) 167, 0, this.posX, this.posY + 40, this.facing, this.lastTarget);
                // The second trail sits at posY - 20 + 40, keeping the 20 px rise of the second
                // launch effect.
                GameScreen.spawnEffect((short) 167, 0, this.posX + offsetX, this.posY - 20 + 40, this.facing, this.lastTarget);
            }

            // Same two hit ticks as updateSweepAttack; homingTarget is hit once per tick even
            // though two bodies are drawn.
            if (this.tickCount == this.stepCount - 10 || this.tickCount == this.stepCount - 16) {
                this.hitUnit(2, this.homingTarget);
                if (!this.isRecovering(2)) {
                    GameScreen.spawnEffect((short) 4, 2, this.homingTarget.x + MathUtil.randomAround(12), this.homingTarget.y - this.homingTarget.height / 2 + MathUtil.randomAround(12), this.facing, this.lastTarget);
                    GameScreen.spawnEffect((short) 108, 7, this.homingTarget.x, this.homingTarget.y - this.homingTarget.height / 2, this.facing, this.lastTarget);
                }
            }

            // Same index 0 Mover step as the sweep attack, so this attack also needs
            // projectileList filled before tick 3.
            if (this.tickCount > 2 && this.tickCount < 6) {
                ((Mover) this.projectileList.get(0)).step();
            }

            if (this.tickCount > 2 && this.tickCount < 15) {
                this.currentTarget.hidden = true;
            } else {
                this.currentTarget.hidden = false;
            }
        }
    }

    /**
     * Spawns a wave Particle every 12 ticks from tick 24, lets each one play out and fade, and
     * ends on elapsed time rather than on tickCount.
     */
    private void updateWaveAttack2() {
        // The > 12 test skips tick 12, so the first wave comes at tick 24, then 36, 48 and so on.
        if (this.tickCount > 12 && this.tickCount % 12 == 0) {
            Particle wave;
            (wave = new Particle()).offsetX = this.directionSign * 15;
            // Waves start 15 px to the directionSign side of currentTarget, or of posX, posY while
            // isRecovering(1) holds.
            if (!this.isRecovering(1)) {
                wave.y = this.currentTarget.y;
                wave.x = this.currentTarget.x + wave.offsetX;
            } else {
                wave.y = this.posY;
                wave.x = this.posX + wave.offsetX;
            }

            this.projectileList.add(wave);
        }

        // Once a wave's age passes 6, fadeCount rises by one per call, so the wave is removed on
        // the third call in which its age exceeds 6.
        for (int i = 0; i < this.projectileList.size(); i++) {
            Particle wave;
            (wave = (Particle) this.projectileList.get(i)).update();
            if (wave.age > 6) {
                wave.fadeCount++;
            }

            if (wave.fadeCount >= 3) {
                this.projectileList.remove(wave);
                i--;
            }
        }

        // Elapsed GameState.time since startTime, compared with weight, ends the attack; tickCount
        // only paces the spawning.
        if (GameState.time - this.startTime >= this.weight) {
            this.onStart();
        }
    }

    /**
     * Three-step combo: currentTarget is put behind homingTarget at ticks 10, 20 and 30, switching
     * to the other side for the later two, and strikes twice after each placement.
     */
    private void updateJumpAttack() {
        // When isRecovering(3) holds, the else branch runs, so the attack ends through onStart on
        // that same tick.
        if (this.tickCount < this.stepCount && !this.isRecovering(3)) {
            // Hidden only on ticks 10, 11, 20, 21, 30 and 31, each placement tick and the one
            // after; ticks up to 5 and from 35 on stay visible.
            if (this.tickCount % 10 <= 9 && this.tickCount % 10 > 1 || this.tickCount <= 5 || this.tickCount >= 35) {
                this.currentTarget.hidden = false;
            } else {
                this.currentTarget.hidden = true;
            }

            // At 20 and 30 flipDirection runs first and directionSign is recomputed, 1 for facing
            // 2 and -1 otherwise; x = homingTarget.x - directionSign * 30 then lands on the other
            // side, so sign 1 with homingTarget.x 200 gives 170.
            if (this.tickCount == 10 || this.tickCount == 20 || this.tickCount == 30) {
                if (this.tickCount > 10) {
                    this.flipDirection();
                    this.directionSign = -1;
                    if (this.facing == 2) {
                        this.directionSign = 1;
                    }

                    this.currentTarget.direction = this.facing;
                }

                this.currentTarget.x = this.homingTarget.x - this.directionSign * 30;
                this.currentTarget.y = this.homingTarget.y;
            }

            // Strikes land on ticks 12, 17, 22, 27, 32 and 37, two after each placement, with
            // sound on the first of each pair; each one applies hitUnit(0, homingTarget).
            if (this.tickCount < 40 && this.tickCount >= 10
                    && (this.tickCount % 10 == 2 || this.tickCount % 10 == 7)) {
                if (this.soundEnabled && this.tickCount % 10 == 2) {
                    float speedFactor = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }

                this.setRandomOffset(5, 5, 10, true);
                // The slash effect goes 25 px from currentTarget on the directionSign side at two
                // thirds of its height; the hit effect goes 5 px the other way on homingTarget's
                // middle, with random height jitter.
                GameScreen.spawnEffect((short) 36, 0, this.currentTarget.x + this.directionSign * 25, this.currentTarget.y - this.currentTarget.lift - (this.currentTarget.height / 3 << 1) + 10, this.facing, this.lastTarget);
                GameScreen.spawnEffect((short) 25, 0, this.homingTarget.x - this.directionSign * 5, this.homingTarget.y - this.homingTarget.height / 2 + MathUtil.randomAround(10), this.facing, this.lastTarget);
                this.hitUnit(0, this.homingTarget);
            }

            // Tick 42 hides currentTarget, flips once more and moves it back to posX, posY, so the
            // end branch only has to show it again.
            if (this.tickCount == 42) {
                this.currentTarget.hidden = true;
                this.flipDirection();
                this.directionSign = -1;
                if (this.facing == 2) {
                    this.directionSign = 1;
                }

                this.currentTarget.direction = this.facing;
                this.currentTarget.x = this.posX;
                this.currentTarget.y = this.posY;
            }
        } else {
            if (!this.isRecovering(1)) {
                this.currentTarget.hidden = false;
            }

            this.onStart();
        }
    }

    /**
     * Faster combo: placements at ticks 1, 10 and 20 each flip first, and strikes fall on ticks 2,
     * 7, 12, 17 and 22.
     */
    private void updateDashAttack2() {
        if (this.tickCount < this.stepCount && !this.isRecovering(3)) {
            // Hidden only on ticks 10, 11, 20 and 21; tick 1 is a placement but stays visible
            // through the tickCount <= 5 clause.
            if (this.tickCount % 10 <= 9 && this.tickCount % 10 > 1 || this.tickCount <= 5 || this.tickCount >= 25) {
                this.currentTarget.hidden = false;
            } else {
                this.currentTarget.hidden = true;
            }

            if (this.tickCount == 1 || this.tickCount == 10 || this.tickCount == 20) {
                this.flipDirection();
                this.directionSign = -1;
                if (this.facing == 2) {
                    this.directionSign = 1;
                }

                this.currentTarget.direction = this.facing;
                this.currentTarget.x = this.homingTarget.x - this.directionSign * 30;
                this.currentTarget.y = this.homingTarget.y;
            }

            // tickCount < 24 stops after the tick 22 strike; on tick 22 this strike runs before
            // the retreat below, so it still comes from beside homingTarget.
            if (this.tickCount < 24 && (this.tickCount % 10 == 2 || this.tickCount % 10 == 7)) {
                if (this.soundEnabled && this.tickCount % 10 == 2) {
                    float speedFactor = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }

                // Effect 108 comes on every strike in mode 187, but in other modes only on the
                // first of each pair.
                if (this.tickCount % 10 == 2 || this.mode == 187) {
                    GameScreen.spawnEffect((short) 108, 7, this.homingTarget.x - this.directionSign * 5, this.homingTarget.y - this.homingTarget.height / 2 + MathUtil.randomAround(10), this.facing, this.lastTarget);
                }

                this.setRandomOffset(5, 5, 10, true);
                GameScreen.spawnEffect((short) 36, 0, this.currentTarget.x + this.directionSign * 25, this.currentTarget.y - this.currentTarget.lift - (this.currentTarget.height / 3 << 1) + 10, this.facing, this.lastTarget);
                // Mode 187 also switches hit effect 25 to variant 4 and adds effect 119, which
                // takes currentTarget.direction cast to byte instead of facing.
                int effectVariant = 0;
                if (this.mode == 187) {
                    effectVariant = 4;
                }

                GameScreen.spawnEffect((short) 25, effectVariant, this.homingTarget.x - this.directionSign * 5, this.homingTarget.y - this.homingTarget.height / 2 + MathUtil.randomAround(10), this.facing, this.lastTarget);
                if (this.mode == 187) {
                    GameScreen.spawnEffect((short) 119, 2, this.currentTarget.x + this.directionSign * 25, this.currentTarget.y - this.currentTarget.height / 2 + 2, (byte) this.currentTarget.direction, this.lastTarget);
                }

                this.hitUnit(0, this.homingTarget);
            }

            if (this.tickCount == 22) {
                this.currentTarget.hidden = true;
                this.flipDirection();
                this.directionSign = -1;
                if (this.facing == 2) {
                    this.directionSign = 1;
                }

                this.currentTarget.direction = this.facing;
                this.currentTarget.x = this.posX;
                this.currentTarget.y = this.posY;
            }
        } else {
            if (!this.isRecovering(1)) {
                this.currentTarget.hidden = false;
            }

            this.onStart();
        }
    }

    /**
     * Launch and slam: two slashes at ticks 12 and 17, homingTarget raised from tick 20 and held
     * at lift 105 with currentTarget beside it, then a slam at tick 40 and a fall with sideways
     * slide through tick 46.
     */
    private void updateDiveAttack2() {
        if (this.tickCount < this.stepCount && !this.isRecovering(3)) {
            // currentTarget is placed once at tick 10 with the current directionSign and no flip.
            if (this.tickCount == 10) {
                this.currentTarget.x = this.homingTarget.x - this.directionSign * 30;
                this.currentTarget.y = this.homingTarget.y;
            }

            // These two slashes only spawn effects; damage in this attack comes from the
            // hitUnit(-1) calls from tick 20 on.
            if (this.tickCount == 12 || this.tickCount == 17) {
                if (this.soundEnabled) {
                    float speedFactor = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }

                if (this.mode == 177) {
                    GameScreen.spawnEffect((short) 19, 0, this.currentTarget.x + this.directionSign * 25, this.currentTarget.y - this.currentTarget.lift - (this.currentTarget.height / 3 << 1) + 10, this.facing, this.lastTarget);
                    GameScreen.spawnEffect((short) 108, 1, this.currentTarget.x + this.directionSign * 25, this.currentTarget.y - this.currentTarget.lift - (this.currentTarget.height / 3 << 1) + 10, this.facing, this.lastTarget);
                } else {
                    GameScreen.spawnEffect((short) 36, 0, this.currentTarget.x + this.directionSign * 25, this.currentTarget.y - this.currentTarget.lift - (this.currentTarget.height / 3 << 1) + 10, this.facing, this.lastTarget);
                }

                GameScreen.spawnEffect((short) 25, 0, this.homingTarget.x - this.directionSign * 5, this.homingTarget.y - this.homingTarget.height / 2 + MathUtil.randomAround(10), this.facing, this.lastTarget);
            }

            // targetY is reused as the per-tick rise, and projectileSpeed as the running lift
            // height.
            if (this.tickCount == 20) {
                this.targetY = 35;
                this.currentTarget.hidden = true;
            }

            // Each tick writes the lift first, then adds targetY and cuts targetY by 5 until it
            // reaches 0; starting from projectileSpeed 0, the lift reads 0, 35, 65, 90, 110, 125,
            // 135 on ticks 20 to 26. On ticks 23 to 27, hitUnit(-1, homingTarget) is called here
            // and again in the block below.
            if (this.tickCount >= 20 && this.tickCount <= 27) {
                this.homingTarget.lift = this.projectileSpeed;
                this.projectileSpeed += this.targetY;
                if (this.targetY > 0) {
                    this.targetY -= 5;
                }

                this.hitUnit(-1, this.homingTarget);
            }

            if (this.tickCount == 25) {
                this.currentTarget.hidden = false;
            }

            // Tick 23 runs after the tick 20 to 27 block in the same call, so the rise and this
            // flip happen together; effect 30 spawns at currentTarget's lifted middle.
            if (this.tickCount == 23) {
                this.currentTarget.lift = 105;
                this.flipDirection();
                this.directionSign = -1;
                if (this.facing == 2) {
                    this.directionSign = 1;
                }

                this.currentTarget.direction = this.facing;
                this.currentTarget.x = this.homingTarget.x - this.directionSign * 30;
                GameScreen.spawnEffect((short) 30, 0, this.currentTarget.x - this.directionSign * 5, this.currentTarget.y - this.currentTarget.height / 2 - this.currentTarget.lift, 400, this.facing, this.lastTarget);
            }

            // From tick 27, homingTarget.lift is pinned at 105, overriding the value the rise
            // block wrote earlier in the same call.
            if (this.tickCount >= 23 && this.tickCount <= 40) {
                this.currentTarget.lift = 105;
                if (this.tickCount >= 27) {
                    this.homingTarget.lift = 105;
                }

                this.hitUnit(-1, this.homingTarget);
            }

            if (this.tickCount == 40) {
                if (this.soundEnabled) {
                    float speedFactor = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }

                this.setRandomOffset(5, 5, 10, true);
                if (this.mode == 177) {
                    GameScreen.spawnEffect((short) 19, 0, this.currentTarget.x + this.directionSign * 25, this.currentTarget.y - this.currentTarget.lift - (this.currentTarget.height / 3 << 1) + 10, this.facing, this.lastTarget);
                    GameScreen.spawnEffect((short) 108, 1, this.currentTarget.x + this.directionSign * 25, this.currentTarget.y - this.currentTarget.lift - (this.currentTarget.height / 3 << 1) + 10, this.facing, this.lastTarget);
                } else {
                    GameScreen.spawnEffect((short) 36, 0, this.currentTarget.x + this.directionSign * 25, this.currentTarget.y - this.currentTarget.lift - (this.currentTarget.height / 3 << 1) + 10, this.facing, this.lastTarget);
                    GameScreen.spawnEffect((short) 35, 0, this.homingTarget.x - this.directionSign * 5, this.homingTarget.y - this.homingTarget.lift - this.homingTarget.height / 2, this.facing, this.lastTarget);
                }

                // Fall set-up: projectileSpeed restarts at 120 as the height, and targetY at 10 as
                // a drop that grows each tick.
                this.targetY = 10;
                this.projectileSpeed = 120;
            }

            // Lift falls to 110, 95, 75, 50 and 20 over ticks 41 to 45, then 120 - 10 - 15 - 20 -
            // 25 - 30 - 35 = -15 on tick 46, which is clamped to 0; slide holds directionSign * 15
            // throughout.
            if (this.tickCount >= 41 && this.tickCount <= 46) {
                this.projectileSpeed -= this.targetY;
                this.homingTarget.lift = this.projectileSpeed;
                this.targetY += 5;
                if (this.homingTarget.lift < 0) {
                    this.homingTarget.lift = 0;
                }

                this.homingTarget.slide = this.directionSign * 15;
                this.currentTarget.refresh();
            }

            // Slide stays set on tick 47 and clears from tick 48; the end branch also clears it
            // unless isRecovering(3) holds.
            if (this.tickCount > 47) {
                this.homingTarget.slide = 0;
            }
        } else {
            if (!this.isRecovering(3)) {
                this.currentTarget.hidden = false;
                this.homingTarget.slide = 0;
            }

            this.onStart();
        }
    }

    /**
     * Three-hit combo: currentTarget is placed behind homingTarget at tick 1 and strikes at ticks
     * 7, 10 and 13, with the middle strike adding extra effects.
     */
    private void updateThrowAttack() {
        if (this.tickCount < this.stepCount && !this.isRecovering(3)) {
            if (this.tickCount == 1) {
                this.currentTarget.x = this.homingTarget.x - this.directionSign * 30;
                this.currentTarget.y = this.homingTarget.y;
            }

            if (this.tickCount == 7 || this.tickCount == 10 || this.tickCount == 13) {
                if (this.soundEnabled) {
                    float speedFactor = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }

                this.hitUnit(0, this.homingTarget);
                // Swing variant 1 is used only in mode 218 on ticks 7 and 13; every other case
                // uses variant 0.
                int swingVariant = 1;
                if (this.mode != 218 || this.tickCount == 10) {
                    swingVariant = 0;
                }

                GameScreen.spawnEffect((short) 36, swingVariant, this.currentTarget.x + this.directionSign * 25, this.currentTarget.y - this.currentTarget.lift - (this.currentTarget.height / 3 << 1) + 10, this.facing, this.lastTarget);
                int hitVariant = 0;
                if (this.mode == 186) {
                    hitVariant = 4;
                }

                GameScreen.spawnEffect((short) 25, hitVariant, this.homingTarget.x - this.directionSign * 5, this.homingTarget.y - this.homingTarget.height / 2 + MathUtil.randomAround(10), this.facing, this.lastTarget);
                // Tick 10 adds effect 108 at the slash point, plus effect 119 in mode 186 (variant
                // 1, 25 px out) or in mode 218 (variant 4, 20 px out).
                if (this.tickCount == 10) {
                    GameScreen.spawnEffect((short) 108, 7, this.currentTarget.x + this.directionSign * 25, this.currentTarget.y - this.currentTarget.lift - (this.currentTarget.height / 3 << 1) + 10, this.facing, this.lastTarget);
                    if (this.mode == 186) {
                        GameScreen.spawnEffect((short) 119, 1, this.currentTarget.x + this.directionSign * 25, this.currentTarget.y - this.currentTarget.height / 2 + 2, this.facing, this.lastTarget);
                    }

                    if (this.mode == 218) {
                        GameScreen.spawnEffect((short) 119, 4, this.currentTarget.x + this.directionSign * 20, this.currentTarget.y - this.currentTarget.height / 2 + 2, this.facing, this.lastTarget);
                    }
                }
            }
        } else {
            // Shows currentTarget and clears homingTarget.slide unless isRecovering(3) holds, then
            // leaves through onStart.
            if (!this.isRecovering(3)) {
                this.currentTarget.hidden = false;
                this.homingTarget.slide = 0;
            }

            this.onStart();
        }
    }

    /**
     * Sound helper shared by the two flash methods; it does nothing when soundEnabled is false.
     */
    private void playHitSound() {
        if (this.soundEnabled) {
            float speedFactor = GameConfig.speedFactor;
            GameConfig.setupAudio();
        }
    }

    // Plays the hit sound for hit stages 1 to 5.
    private void updateHitFlash() {
        if (this.currentTarget.hitStage == 1) {
            this.playHitSound();
        } else if (this.currentTarget.hitStage == 2) {
            this.playHitSound();
        } else if (this.currentTarget.hitStage == 3) {
            this.playHitSound();
        } else if (this.currentTarget.hitStage == 4) {
            this.playHitSound();
        } else if (this.currentTarget.hitStage == 5) {
            this.playHitSound();
        }
    }

    /**
     * Plays the hit sound only when currentTarget.hitStage is 1 to 5; any other stage, including
     * 0, stays silent.
     */
    private void updateStunFlash() {
        if (this.currentTarget.hitStage == 1) {
            this.playHitSound();
        } else if (this.currentTarget.hitStage == 2) {
            this.playHitSound();
        } else if (this.currentTarget.hitStage == 3) {
            this.playHitSound();
        } else if (this.currentTarget.hitStage == 4) {
            this.playHitSound();
        } else if (this.currentTarget.hitStage == 5) {
            this.playHitSound();
        }
    }

    /**
     * Two bursts of headSprite at currentTarget plus the draw offsets: ticks 15 to 20 give frames
     * (tick - 11) / 3, that is 1, 1, 2, 2, 2, 3; ticks 25 to 30 give frames 0, 0, 0, 1, 1, 1,
     * drawn 10 px lower.
     */
    private void drawChargeImpact(ScreenGraphics graphics) {
        if (this.tickCount >= 15 && this.tickCount <= 20) {
            this.headSprite.drawFrame((this.tickCount - 11) / 3, this.currentTarget.x + this.drawOffsetX, this.currentTarget.y + this.drawOffsetY, this.facing, 3, graphics);
        } else if (this.tickCount >= 25 && this.tickCount <= 30) {
            this.headSprite.drawFrame((this.tickCount - 25) / 3, this.currentTarget.x + this.drawOffsetX, this.currentTarget.y + this.drawOffsetY + 10, this.facing, 3, graphics);
        }
    }

    /**
     * Ticks 11 and 12 draw frame 0 at hammerPositions[0], and ticks 13 to 17 draw frame 1 at
     * hammerPositions[1], both relative to posX, posY.
     */
    private void drawChargeImpact2(ScreenGraphics graphics) {
        if (this.tickCount > 10 && this.tickCount < 18) {
            int drawX = this.posX + this.hammerPositions[1][0];
            int drawY = this.posY + this.hammerPositions[1][1];
            int frame = 1;
            if (this.tickCount < 13) {
                drawX = this.posX + this.hammerPositions[0][0];
                drawY = this.posY + this.hammerPositions[0][1];
                frame = 0;
            }

            this.headSprite.drawFrame(frame, drawX, drawY, this.facing, 3, graphics);
        }
    }

    /**
     * Head frames run 0, 0, 1, 1 for ticks 0 to 3, then 3 through tick 16, then 22 - tickCount
     * from tick 17; since 2 is redrawn as 3, ticks 17 to 22 show 5, 4, 3, 3, 1, 0.
     */
    private void drawEntranceAnim(ScreenGraphics graphics) {
        if (this.tickCount < this.stepCount) {
            int drawX = this.xShoot;
            int frame = this.tickCount / 2;
            if (this.tickCount > 16) {
                frame = 22 - this.tickCount;
                if (this.tickCount > 20) {
                    // shakeAmount is added on ticks 19 and 20 and again on ticks 10 to 12, and
                    // doubled from tick 21.
                    drawX = this.xShoot + (this.shakeAmount << 1);
                } else if (this.tickCount > 18) {
                    drawX = this.xShoot + this.shakeAmount;
                }
            } else if (this.tickCount >= 4) {
                frame = 2;
            }

            if (frame == 2) {
                frame = 3;
            }

            if (this.tickCount >= 10 && this.tickCount <= 12) {
                drawX = this.xShoot + this.shakeAmount;
            }

            this.headSprite.drawFrame(frame, drawX, this.posY, this.facing, 3, graphics);
        }

        // Projectiles and trails are drawn whether or not tickCount has reached stepCount.
        for (int i = 0; i < this.projectileList.size(); i++) {
            Mover mover = (Mover) this.projectileList.get(i);
            this.bodySprite.drawFrame(0, mover.x, mover.y, this.facing, 3, graphics);
        }

        for (int i = 0; i < this.trailEffects.size(); i++) {
            Mover trail = (Mover) this.trailEffects.get(i);
            // Trails cycle tailSprite frames by ticks modulo frameCount, so any tick count maps to
            // an existing frame.
            this.tailSprite.drawFrame(trail.ticks % this.tailSprite.frameCount, trail.x, trail.y, this.facing, 3, graphics);
        }
    }

    /**
     * Same head schedule as drawEntranceAnim, but drawn from posX and without turning frame 2 into
     * 3, so ticks 4 to 16 and tick 20 show frame 2.
     */
    private void paintVolleyAttack(ScreenGraphics graphics) {
        if (this.tickCount < this.stepCount) {
            int drawX = this.posX;
            int frame = this.tickCount / 2;
            if (this.tickCount > 16) {
                frame = 22 - this.tickCount;
                if (this.tickCount > 20) {
                    drawX = this.posX + (this.shakeAmount << 1);
                } else if (this.tickCount > 18) {
                    drawX = this.posX + this.shakeAmount;
                }
            } else if (this.tickCount >= 4) {
                frame = 2;
            }

            if (this.tickCount >= 10 && this.tickCount <= 12) {
                drawX = this.posX + this.shakeAmount;
            }

            this.headSprite.drawFrame(frame, drawX, this.posY, this.facing, 3, graphics);
        }

        // Each projectile is drawn through drawProjectile with its speed, the random value set
        // when it was fired.
        for (int i = 0; i < this.projectileList.size(); i++) {
            Mover mover = (Mover) this.projectileList.get(i);
            this.drawProjectile(graphics, this.bodySprite, mover.speed, mover.x, mover.y);
        }
    }
}
