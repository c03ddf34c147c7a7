/*
 * Runs a family of tick-driven scripted attacks. Each update method is called once per tick and
 * branches on the inherited tickCounter, which none of them change. The four state methods launch
 * the target upward over six ticks and hold it at a fixed height. They also fire Mover shots into
 * bullets and spawn paired effects through WorldScreen on set ticks. The two shot-pattern methods
 * place Particle anchors in effects, then fire from the shooter and every anchor at the entries of
 * hitTargets in turn, or at random points once those run out. Every method ends the script through
 * onStop once its tick budget or an isReady check says so.
 */
package game5;

public final class BossStage extends Sprite {
    /**
     * Cursor into hitTargets that both shot-pattern methods share; it is only ever incremented
     * here, so each entry is consumed once, in list order, every third tick.
     */
    private int spawnIndex;
    /**
     * When true, the cue ticks read Config.scaleFactor and call Config.onStop; when false those
     * ticks only spawn effects.
     */
    private boolean soundEnabled;
    /**
     * Actor the state methods lift along z and pose, and whose x/y give the shots their aim and
     * end point.
     */
    private Actor target;
    /**
     * Element type depends on the caller: the state methods cast entries to Mover and the
     * shot-pattern methods to Particle, so entries added by one family must not be read by the
     * other.
     */
    private ObjectList bullets;
    /**
     * Anchor list: the pattern methods add Particle entries, and the third and fourth state
     * methods cast its entries to Mover and advance them.
     */
    private ObjectList effects;
    /**
     * Per-tick z increment for the lift; it starts at 12 and falls by 2 each lifting tick.
     */
    private int angle;

    /**
     * Script that lifts the target over ticks 21 to 26 and pins it from tick 27. It spawns paired
     * effects on ticks 5, 10, 12, 22, 37, 42 and 47, fires one homing shot at tick 22, and calls
     * onStop once tickCounter reaches maxAttempts or isReady(3) holds.
     */
    private void updateStateOne() {
        if (tickCounter < maxAttempts && !isReady(3)) {
            // Advances every live shot each tick. A shot stops and snaps onto the target when
            // steps reaches height+1, and it is removed once steps exceeds height+10.
            for (int i = 0; i < this.bullets.size(); ++i) {
                Mover mover;
                (mover = (Mover) this.bullets.get(i)).advance();
                // The equality test fires on a single tick only, so the snap happens once even
                // though the shot stays in the list for several more ticks.
                if (mover.steps == mover.height + 1) {
                    mover.velocityX = 0;
                    mover.velocityY = 0;
                    mover.x = this.target.x;
                    mover.y = this.target.y;
                }

                if (mover.steps > mover.height + 10) {
                    this.bullets.remove(mover);
                    // Removal shifts later entries down one slot, so the index is stepped back to
                    // avoid skipping the element that moved into position i.
                    --i;
                }
            }

            if (tickCounter <= maxAttempts) {
                // Lift trace: ticks 21 to 26 add 12, 10, 8, 6, 4 and 2 to target.z, 42 in all,
                // with angle ending at 0.
                if (tickCounter == 21) {
                    this.angle = 12;
                }

                if (tickCounter >= 21 && tickCounter <= 26) {
                    this.target.z += this.angle;
                    this.angle -= 2;
                }

                // From tick 27 the lift is replaced by fixed heights: the target is held at z 45,
                // and targetEntity at z 40 on the target's row with no horizontal speed.
                if (tickCounter > 26) {
                    this.angle = 0;
                    this.setPose(-1, this.target);
                    this.targetEntity.y = this.target.y;
                    this.targetEntity.speedX = 0;
                    this.targetEntity.z = 40;
                    this.target.z = 45;
                } else if (tickCounter == 24) {
                    this.setPose(-1, this.target);
                    int targetX = this.target.x - 10;
                    if (this.facing == 0) {
                        targetX = this.target.x + 10;
                    }

                    targetX -= this.targetEntity.x;
                    this.targetEntity.speedX = targetX / 4;
                } else if (tickCounter >= 22) {
                    this.setPose(-1, this.target);
                }
            }

            // First hit pair; pose 0 is set only on tick 5, while tick 37 reuses the pose already
            // in place.
            if (tickCounter == 5 || tickCounter == 37) {
                if (this.soundEnabled) {
                    float scale = Config.scaleFactor;
                    Config.onStop();
                }

                this.setRandomOffset(5, 5, 10, true);
                if (tickCounter == 5) {
                    this.setPose(0, this.target);
                }

                // The horizontal offset is mirrored when facing is 0, so the second effect lands
                // on the side the sprite faces.
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }

                WorldScreen.spawnEffect((short) 10, 0, this.target.x,
                        this.target.y - this.target.z - this.target.height / 2,
                        this.facing, this.followEntity);
                // The "- 10 + 5" nets to 5 pixels above the mid-height point of targetEntity.
                WorldScreen.spawnEffect((short) 16, 1, this.targetEntity.x + offsetX,
                        this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 10 + 5,
                        this.facing, this.followEntity);
            }

            // Second hit pair on ticks 10 and 42; it uses variant 2 and a 30-pixel offset, and its
            // y omits the -10 used on ticks 5 and 37.
            if (tickCounter == 10 || tickCounter == 42) {
                if (this.soundEnabled) {
                    float scale = Config.scaleFactor;
                    Config.onStop();
                }

                if (tickCounter == 10) {
                    this.setPose(0, this.target);
                }

                int offsetX = 30;
                if (this.facing == 0) {
                    offsetX = -30;
                }

                WorldScreen.spawnEffect((short) 10, 0, this.target.x,
                        this.target.y - this.target.z - this.target.height / 2,
                        this.facing, this.followEntity);
                WorldScreen.spawnEffect((short) 16, 2, this.targetEntity.x + offsetX,
                        this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 + 5,
                        this.facing, this.followEntity);
            }

            // The tick 47 finisher swaps the first effect to id 19 but keeps variant 1 and the
            // offsets of the tick 5 pair.
            if (tickCounter == 47) {
                if (this.soundEnabled) {
                    float scale = Config.scaleFactor;
                    Config.onStop();
                }

                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }

                WorldScreen.spawnEffect((short) 19, 0, this.target.x,
                        this.target.y - this.target.z - this.target.height / 2,
                        this.facing, this.followEntity);
                WorldScreen.spawnEffect((short) 16, 1, this.targetEntity.x + offsetX,
                        this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 10 + 5,
                        this.facing, this.followEntity);
            }

            // This call carries an extra argument of 300 and uses height/2 without subtracting z,
            // unlike the other spawns in this method.
            if (tickCounter == 12) {
                WorldScreen.spawnEffect((short) 30, 0, this.targetEntity.x,
                        this.targetEntity.y - this.targetEntity.height / 2, 300,
                        this.facing, this.followEntity);
            }

            // Tick 22 reads the scale and calls Config.onStop twice in a row when sound is on.
            if (tickCounter == 22) {
                if (this.soundEnabled) {
                    float scale = Config.scaleFactor;
                    Config.onStop();
                    float nextScale = Config.scaleFactor;
                    Config.onStop();
                }

                this.setRandomOffset(5, 5, 10, true);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }

                this.setPose(0, this.target);
                WorldScreen.spawnEffect((short) 19, 0, this.target.x,
                        this.target.y - this.target.z - this.target.height / 2,
                        this.facing, this.followEntity);
                // Unlike the other second effects, x here is based on posX rather than
                // targetEntity.x, while y still comes from targetEntity.
                WorldScreen.spawnEffect((short) 16, 1, this.posX + offsetX,
                        this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 10 + 5,
                        this.facing, this.followEntity);
                // The offset from posX/posY to the target and a fresh Mover go to fillScaledSize.
                // The Mover it returns joins bullets, so the loop at the top of later ticks
                // advances it until it arrives and expires.
                Mover shot = fillScaledSize(this.target.x - this.posX, this.target.y - this.posY, new Mover());
                this.bullets.add(shot);
            }

        } else {
            // End branch, entered on timeout or when isReady(3) holds. Unless isReady(1) also
            // holds, targetEntity is stopped and dropped back to z 0 before the script ends.
            if (!this.isReady(1)) {
                this.targetEntity.speedX = 0;
                this.targetEntity.z = 0;
            }

            this.onStop();
        }
    }

    /**
     * Compressed variant of the first script: the shot fires at tick 1, the lift runs on ticks 1
     * to 6 and the pin from tick 7 through 14. Hits land on ticks 8 and 12. Stages 183 and 215 get
     * a shot that rises after arrival and a different effect.
     */
    private void updateStateTwo() {
        if (tickCounter < this.maxAttempts && !this.isReady(3)) {
            for (int i = 0; i < this.bullets.size(); ++i) {
                Mover mover;
                (mover = (Mover) this.bullets.get(i)).advance();
                if (mover.steps == mover.height + 1) {
                    mover.velocityX = 0;
                    mover.velocityY = 0;
                    // For stages 183 and 215 the shot keeps moving upward at -4 per step after
                    // snapping to the target instead of stopping dead.
                    if (this.stage == 183 || this.stage == 215) {
                        mover.velocityY = -4;
                    }

                    mover.x = this.target.x;
                    mover.y = this.target.y;
                }

                // Lifetime after arrival depends on stage: shots are removed once steps exceeds
                // height+5 normally, or height+7 for stages 183 and 215 to leave time for the
                // rise.
                if (this.stage != 183 && this.stage != 215) {
                    if (mover.steps > mover.height + 5) {
                        this.bullets.remove(mover);
                        --i;
                    }
                } else if (mover.steps > mover.height + 7) {
                    this.bullets.remove(mover);
                    --i;
                }
            }

            // Same lift as the first script shifted to start at tick 1: z gains 12, 10, 8, 6, 4
            // and 2 over ticks 1 to 6, then the fixed heights apply from tick 7.
            if (tickCounter <= 14) {
                if (tickCounter == 1) {
                    this.angle = 12;
                }

                if (tickCounter > 0 && tickCounter <= 6) {
                    this.target.z += this.angle;
                    this.angle -= 2;
                }

                if (tickCounter > 6) {
                    this.angle = 0;
                    this.setPose(-1, this.target);
                    this.targetEntity.y = this.target.y;
                    this.targetEntity.speedX = 0;
                    this.targetEntity.z = 40;
                    this.target.z = 45;
                } else if (tickCounter == 4) {
                    this.setPose(-1, this.target);
                    int targetX = this.target.x - 10;
                    if (this.facing == 0) {
                        targetX = this.target.x + 10;
                    }

                    targetX -= this.targetEntity.x;
                    this.targetEntity.speedX = targetX / 4;
                } else if (tickCounter >= 2) {
                    this.setPose(-1, this.target);
                }
            }

            // Both hit ticks set pose 1, unlike the first script, which sets pose 0 only on the
            // first tick of each pair.
            if (tickCounter == 8 || tickCounter == 12) {
                if (this.soundEnabled) {
                    float scale = Config.scaleFactor;
                    Config.onStop();
                }

                this.setRandomOffset(5, 5, 10, true);
                this.setPose(1, this.target);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }

                // The third effect's variant is 1, or -1 for stage 183; stage 215 bypasses it and
                // uses the effect below.
                int variant = 1;
                if (this.stage == 183) {
                    variant = -1;
                }

                WorldScreen.spawnEffect((short) 10, 0, this.target.x,
                        this.target.y - this.target.z - this.target.height / 2,
                        this.facing, this.followEntity);
                WorldScreen.spawnEffect((short) 108, 2, this.targetEntity.x + offsetX,
                        this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 10 + 5,
                        this.facing, this.followEntity);
                // The stage 215 effect's y adjustment "- 5 + 5" nets to zero, so it sits exactly
                // at mid-height, 5 pixels lower than the alternative.
                if (this.stage == 215) {
                    WorldScreen.spawnEffect((short) 135, 0, this.targetEntity.x + offsetX,
                            this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 5 + 5,
                            this.facing, this.followEntity);
                } else {
                    WorldScreen.spawnEffect((short) 16, variant, this.targetEntity.x + offsetX,
                            this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 10 + 5,
                            this.facing, this.followEntity);
                }
            }

            // The shot is created at tick 1, the same tick the lift starts, so it chases a target
            // that is already rising.
            if (tickCounter == 1) {
                Mover shot = fillScaledSize(this.target.x - this.posX, this.target.y - this.posY, new Mover());
                this.bullets.add(shot);
            }

        } else {
            if (!this.isReady(1)) {
                this.targetEntity.speedX = 0;
                this.targetEntity.z = 0;
            }

            this.onStop();
        }
    }

    /**
     * Lift-and-hit script like the second, but its shot starts on the target with zero horizontal
     * offset and climbs after arrival. It also advances the effects list on a staggered schedule,
     * and on ending it clears targetEntity.frozen.
     */
    private void updateStateThree() {
        if (tickCounter < this.maxAttempts && !this.isReady(3)) {
            for (int i = 0; i < this.bullets.size(); ++i) {
                Mover mover;
                (mover = (Mover) this.bullets.get(i)).advance();
                // After arrival the shot is not snapped; it loses horizontal speed and climbs at
                // -4 per step until steps exceeds height+7.
                if (mover.steps == mover.height + 1) {
                    mover.velocityX = 0;
                    mover.velocityY = -4;
                }

                if (mover.steps > mover.height + 7) {
                    this.bullets.remove(mover);
                    --i;
                }
            }

            if (tickCounter <= 14) {
                if (tickCounter == 1) {
                    this.angle = 12;
                }

                if (tickCounter > 0 && tickCounter <= 6) {
                    this.target.z += this.angle;
                    this.angle -= 2;
                }

                if (tickCounter > 6) {
                    this.angle = 0;
                    this.setPose(-1, this.target);
                    this.targetEntity.y = this.target.y;
                    this.targetEntity.speedX = 0;
                    this.targetEntity.z = 40;
                    this.target.z = 45;
                } else if (tickCounter == 4) {
                    this.setPose(-1, this.target);
                } else if (tickCounter >= 2) {
                    this.setPose(-1, this.target);
                }
            }

            if (tickCounter == 8 || tickCounter == 12) {
                if (this.soundEnabled) {
                    float scale = Config.scaleFactor;
                    Config.onStop();
                }

                this.setRandomOffset(5, 5, 10, true);
                this.setPose(1, this.target);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }

                WorldScreen.spawnEffect((short) 10, 0, this.target.x,
                        this.target.y - this.target.z - this.target.height / 2,
                        this.facing, this.followEntity);
                WorldScreen.spawnEffect((short) 108, 2, this.targetEntity.x + offsetX,
                        this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 10 + 5,
                        this.facing, this.followEntity);
            }

            // The shot gets only the vertical gap from posY and is then placed at the target's
            // position. At the same tick an effect spawns 22 pixels below targetEntity.y, 5 pixels
            // toward the facing side.
            if (tickCounter == 1) {
                Mover shot = fillScaledSize(0, this.target.y - this.posY, new Mover());
                shot.x = this.target.x;
                shot.y = this.target.y;
                this.bullets.add(shot);
                int offsetX = this.facing == 0 ? 5 : -5;
                WorldScreen.spawnEffect((short) 170, 0, this.targetEntity.x + offsetX,
                        this.targetEntity.y + 22, this.facing, this.followEntity);
            }

            // each effect starts moving four ticks after the previous one
            for (int i = 0; i < this.effects.size(); ++i) {
                // Worked start ticks: the first effect advances from tick 9, the second from 13
                // and the third from 17, because each threshold is 8 + 4i.
                if (tickCounter > 8 + (i << 2)) {
                    ((Mover) this.effects.get(i)).advance();
                }
            }

        } else {
            // Besides stopping and grounding targetEntity, this end branch also clears its frozen
            // flag.
            if (!this.isReady(1)) {
                this.targetEntity.speedX = 0;
                this.targetEntity.z = 0;
                this.targetEntity.frozen = false;
            }

            this.onStop();
        }
    }

    /**
     * Same script as the third state method, tick for tick, except that the tick 1 effect uses id
     * 181.
     */
    private void updateStateFour() {
        if (tickCounter < this.maxAttempts && !this.isReady(3)) {
            for (int i = 0; i < this.bullets.size(); ++i) {
                Mover mover;
                (mover = (Mover) this.bullets.get(i)).advance();
                if (mover.steps == mover.height + 1) {
                    mover.velocityX = 0;
                    mover.velocityY = -4;
                }

                if (mover.steps > mover.height + 7) {
                    this.bullets.remove(mover);
                    --i;
                }
            }

            if (tickCounter <= 14) {
                if (tickCounter == 1) {
                    this.angle = 12;
                }

                if (tickCounter > 0 && tickCounter <= 6) {
                    this.target.z += this.angle;
                    this.angle -= 2;
                }

                if (tickCounter > 6) {
                    this.angle = 0;
                    this.setPose(-1, this.target);
                    this.targetEntity.y = this.target.y;
                    this.targetEntity.speedX = 0;
                    this.targetEntity.z = 40;
                    this.target.z = 45;
                } else if (tickCounter == 4) {
                    this.setPose(-1, this.target);
                } else if (tickCounter >= 2) {
                    this.setPose(-1, this.target);
                }
            }

            if (tickCounter == 8 || tickCounter == 12) {
                if (this.soundEnabled) {
                    float scale = Config.scaleFactor;
                    Config.onStop();
                }

                this.setRandomOffset(5, 5, 10, true);
                this.setPose(1, this.target);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }

                WorldScreen.spawnEffect((short) 10, 0, this.target.x,
                        this.target.y - this.target.z - this.target.height / 2,
                        this.facing, this.followEntity);
                WorldScreen.spawnEffect((short) 108, 2, this.targetEntity.x + offsetX,
                        this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 10 + 5,
                        this.facing, this.followEntity);
            }

            if (tickCounter == 1) {
                Mover shot = fillScaledSize(0, this.target.y - this.posY, new Mover());
                shot.x = this.target.x;
                shot.y = this.target.y;
                this.bullets.add(shot);
                int offsetX = this.facing == 0 ? 5 : -5;
                WorldScreen.spawnEffect((short) 181, 0, this.targetEntity.x + offsetX,
                        this.targetEntity.y + 22, this.facing, this.followEntity);
            }

            // each effect starts moving four ticks after the previous one
            for (int i = 0; i < this.effects.size(); ++i) {
                if (tickCounter > 8 + (i << 2)) {
                    ((Mover) this.effects.get(i)).advance();
                }
            }

        } else {
            if (!this.isReady(1)) {
                this.targetEntity.speedX = 0;
                this.targetEntity.z = 0;
                this.targetEntity.frozen = false;
            }

            this.onStop();
        }
    }

    /**
     * Multi-point barrage. Ticks 5, 10 and 15 each add an anchor Particle near targetEntity. From
     * tick 18, every third tick fires from targetEntity and from each anchor, first at the next
     * hitTargets entry and, once those are used up, at random points. Particle ages in both lists
     * advance every tick.
     */
    private void updateShotPatternA() {
        // Since && binds tighter than ||, this ends the pattern when isReady(1) holds, or when the
        // tick budget is spent and bullets is empty. Bullets still in flight therefore keep the
        // pattern running past maxAttempts.
        if (tickCounter >= this.maxAttempts && this.bullets.size() == 0 || this.isReady(1)) {
            this.onStop();
        } else {
            // The three anchors form a spread: one 30 pixels ahead on the row of targetEntity,
            // then one 10 pixels behind and 35 up, then one 10 behind and 35 down. All offsets
            // flip when facing is 2.
            if (tickCounter == 5) {
                int offsetX = 30;
                if (this.facing == 2) {
                    offsetX = -30;
                }

                Particle particle = new Particle(this.targetEntity.x + offsetX, this.targetEntity.y);
                this.effects.add(particle);
            }

            if (tickCounter == 10) {
                int offsetX = -10;
                if (this.facing == 2) {
                    offsetX = 10;
                }

                Particle particle = new Particle(this.targetEntity.x + offsetX, this.targetEntity.y - 35);
                this.effects.add(particle);
            }

            if (tickCounter == 15) {
                int offsetX = -10;
                if (this.facing == 2) {
                    offsetX = 10;
                }

                Particle particle = new Particle(this.targetEntity.x + offsetX, this.targetEntity.y + 35);
                this.effects.add(particle);
            }

            // Sound cues on ticks 22 and 25 only, regardless of the volley schedule below.
            if ((tickCounter == 22 || tickCounter == 25) && this.soundEnabled) {
                float scale = Config.scaleFactor;
                Config.onStop();
            }

            // Volleys fall on ticks 18, 21, 24 and so on. The random offset is applied on every
            // tick from 18, including ticks with no volley.
            if (tickCounter >= 18) {
                if (tickCounter % 3 == 0) {
                    // Each volley consumes one hitTargets entry. A null entry, or one whose lookup
                    // fails, still advances spawnIndex but fires nothing that tick.
                    if (this.spawnIndex < this.hitTargets.size()) {
                        Placement placement = (Placement) this.hitTargets.get(this.spawnIndex);
                        ++this.spawnIndex;
                        Actor hitActor;
                        if (placement != null && (hitActor = Actor.lookup((int) placement.id, placement.kind)) != null) {
                            int side = 0;
                            // Side is 2 when the hit actor is to the right of targetEntity, else
                            // 0, and it is passed through as a byte.
                            if (this.targetEntity.x < hitActor.x) {
                                side = 2;
                            }

                            int offsetX = 12;
                            if (this.facing == 0) {
                                offsetX = -12;
                            }

                            int variant = 2;
                            if (this.stage == 182) {
                                variant = 3;
                            }

                            // The y term (height / 3 << 1) is two thirds of height, truncated
                            // before doubling. Height 60 gives 40 and height 50 gives 32, so the
                            // shot leaves 40 or 32 pixels above the feet, less z, plus 10.
                            WorldScreen.spawnEffectAt((short) 13, variant, this.targetEntity.x + offsetX,
                                    this.targetEntity.y - this.targetEntity.z - (this.targetEntity.height / 3 << 1) + 10,
                                    hitActor.imageId, hitActor.frame, (byte) side, this.followEntity);

                            // The same shot is repeated from every anchor, shifted 20 pixels
                            // against the facing direction and raised by half the height of
                            // targetEntity.
                            for (int i = 0; i < this.effects.size(); ++i) {
                                Particle particle = (Particle) this.effects.get(i);
                                int particleOffset = -20;
                                if (this.facing == 2) {
                                    particleOffset = 20;
                                }

                                WorldScreen.spawnEffectAt((short) 13, variant, particle.x + offsetX + particleOffset,
                                        particle.y - this.targetEntity.height / 2,
                                        hitActor.imageId, hitActor.frame, (byte) side, this.followEntity);
                            }
                        }
                    } else {
                        // Once hitTargets is exhausted, the volleys become random sprays with
                        // variant 0, or 3 for stage 182, instead of variant 2.
                        int offsetX = 12;
                        if (this.facing == 0) {
                            offsetX = -12;
                        }

                        int variant = 0;
                        if (this.stage == 182) {
                            variant = 3;
                        }

                        // Each source fires independently only when MathUtil.chance(3) returns 0,
                        // so a volley tick may produce any number of shots, including none.
                        if (MathUtil.chance(3) == 0) {
                            // The aim point is 120 pixels along direction from the muzzle plus a
                            // random horizontal spread. Vertically it starts half a height above
                            // the muzzle, plus a random amount from MathUtil.randomInt(80).
                            int targetX = this.targetEntity.x + offsetX + this.direction * 120 + MathUtil.randomInt(20);
                            int targetY = this.targetEntity.y - this.targetEntity.z - (this.targetEntity.height / 3 << 1) + 10 - this.targetEntity.height / 2 + MathUtil.randomInt(80);
                            WorldScreen.spawnEffectAt(
                                    (short) 13, variant,
                                    this.targetEntity.x + offsetX,
                                    this.targetEntity.y - this.targetEntity.z - (this.targetEntity.height / 3 << 1) + 10,
                                    targetX, targetY, this.facing, this.followEntity);
                        }

                        for (int i = 0; i < this.effects.size(); ++i) {
                            Particle particle = (Particle) this.effects.get(i);
                            if (MathUtil.chance(3) == 0) {
                                int particleOffset = -20;
                                if (this.facing == 2) {
                                    particleOffset = 20;
                                }

                                int targetX = particle.x + offsetX + particleOffset + this.direction * 120 + MathUtil.randomInt(20);
                                int targetY = particle.y - this.targetEntity.height / 2 + MathUtil.randomInt(80);
                                WorldScreen.spawnEffectAt(
                                        (short) 13, variant,
                                        particle.x + offsetX + particleOffset,
                                        particle.y - this.targetEntity.height / 2,
                                        targetX, targetY, this.facing, this.followEntity);
                            }
                        }
                    }
                }

                this.setRandomOffset(15, 5, 10, true);
            }

            // Anchors age every tick but are never removed here, so they keep firing until the
            // pattern ends.
            for (int i = 0; i < this.effects.size(); ++i) {
                ((Particle) this.effects.get(i)).age++;
            }

            // Entries in bullets age every tick and are dropped once age reaches 3; the index
            // steps back after each removal so no entry is skipped.
            for (int i = 0; i < this.bullets.size(); ++i) {
                Particle particle = (Particle) this.bullets.get(i);
                particle.age++;
                if (particle.age >= 3) {
                    this.bullets.remove(particle);
                    --i;
                }
            }
        }
    }

    /**
     * Airborne version of the barrage: targetEntity is pushed back and raised, held at z 60, then
     * lowered over the final three ticks. Anchor positions depend on z, and stage 273 adds two
     * anchors per tick instead of one. Random sprays are skipped while GameState.paused is set.
     */
    private void updateShotPatternB() {
        if (tickCounter >= this.maxAttempts && this.bullets.size() == 0 || this.isReady(1)) {
            this.onStop();
        } else {
            // Ticks 0 to 3 push targetEntity against direction at 7 per tick and raise z by 20,
            // 17, 14 and 11, which is 62 in all from tick 0.
            if (tickCounter < 4) {
                this.targetEntity.speedX = -(this.direction * 7);
                this.targetEntity.z += 20 - tickCounter * 3;
            } else if (tickCounter < this.maxAttempts - 3) {
                this.targetEntity.z = 60;
                this.targetEntity.speedX = 0;
            } else {
                // Descent trace from z 60 takes three ticks: 60 becomes 20, then 6, and since 6 is
                // at most 10 it snaps to 0. The snap also catches small or negative heights that
                // division alone would not zero.
                if (this.targetEntity.z <= 10) {
                    this.targetEntity.z = 0;
                }

                if (this.targetEntity.z != 0) {
                    this.targetEntity.z /= 3;
                }
            }

            if (tickCounter == 5) {
                int offsetX = 40;
                if (this.facing == 2) {
                    offsetX = -40;
                }

                Particle particle = new Particle(this.targetEntity.x + offsetX, this.targetEntity.y - this.targetEntity.z);
                this.effects.add(particle);
            }

            // Stage 273 mirrors its anchors above and below: 45 pixels at tick 10 and 90 pixels at
            // tick 15, for five anchors in all. Other stages add one anchor 45 up and one 45 down,
            // for three.
            if (this.stage == 273) {
                if (tickCounter == 10) {
                    int offsetX = 15;
                    if (this.facing == 2) {
                        offsetX = -15;
                    }

                    Particle upper = new Particle(this.targetEntity.x + offsetX, this.targetEntity.y - this.targetEntity.z - 45);
                    this.effects.add(upper);
                    Particle lower = new Particle(this.targetEntity.x + offsetX, this.targetEntity.y - this.targetEntity.z + 45);
                    this.effects.add(lower);
                }

                if (tickCounter == 15) {
                    int offsetX = 40;
                    if (this.facing == 2) {
                        offsetX = -40;
                    }

                    Particle upper = new Particle(this.targetEntity.x + offsetX, this.targetEntity.y - this.targetEntity.z - 90);
                    this.effects.add(upper);
                    Particle lower = new Particle(this.targetEntity.x + offsetX, this.targetEntity.y - this.targetEntity.z + 90);
                    this.effects.add(lower);
                }
            } else {
                if (tickCounter == 10) {
                    int offsetX = 15;
                    if (this.facing == 2) {
                        offsetX = -15;
                    }

                    Particle particle = new Particle(this.targetEntity.x + offsetX, this.targetEntity.y - this.targetEntity.z - 45);
                    this.effects.add(particle);
                }

                if (tickCounter == 15) {
                    int offsetX = 15;
                    if (this.facing == 2) {
                        offsetX = -15;
                    }

                    Particle particle = new Particle(this.targetEntity.x + offsetX, this.targetEntity.y - this.targetEntity.z + 45);
                    this.effects.add(particle);
                }
            }

            if ((tickCounter == 22 || tickCounter == 25) && this.soundEnabled) {
                float scale = Config.scaleFactor;
                Config.onStop();
            }

            // Same volley schedule and hitTargets cursor as the first pattern; because spawnIndex
            // is shared, entries consumed by one pattern are not revisited by the other.
            if (tickCounter >= 18) {
                if (tickCounter % 3 == 0) {
                    if (this.spawnIndex < this.hitTargets.size()) {
                        Placement placement = (Placement) this.hitTargets.get(this.spawnIndex);
                        ++this.spawnIndex;
                        Actor hitActor;
                        if (placement != null && (hitActor = Actor.lookup((int) placement.id, placement.kind)) != null) {
                            int side = 0;
                            if (this.targetEntity.x < hitActor.x) {
                                side = 2;
                            }

                            int offsetX = 12;
                            if (this.facing == 0) {
                                offsetX = -12;
                            }

                            // Variant is 4, or 5 for stage 273, in both the targeted and the
                            // random branch.
                            int variant = 4;
                            if (this.stage == 273) {
                                variant = 5;
                            }

                            WorldScreen.spawnEffectAt((short) 13, variant,
                                    this.targetEntity.x + offsetX,
                                    this.targetEntity.y - this.targetEntity.z - (this.targetEntity.height / 3 << 1) + 10,
                                    hitActor.imageId, hitActor.frame, (byte) side, this.followEntity);

                            for (int i = 0; i < this.effects.size(); ++i) {
                                Particle particle = (Particle) this.effects.get(i);
                                int particleOffset = -20;
                                if (this.facing == 2) {
                                    particleOffset = 20;
                                }

                                WorldScreen.spawnEffectAt((short) 13, variant, particle.x + offsetX + particleOffset,
                                        particle.y - this.targetEntity.height / 2,
                                        hitActor.imageId, hitActor.frame, (byte) side, this.followEntity);
                            }
                        }
                    } else if (!GameState.paused) {
                        int offsetX = 12;
                        if (this.facing == 0) {
                            offsetX = -12;
                        }

                        int variant = 4;
                        if (this.stage == 273) {
                            variant = 5;
                        }

                        if (MathUtil.chance(3) == 0) {
                            int targetX = this.targetEntity.x + offsetX + this.direction * 120 + MathUtil.randomInt(20);
                            int targetY = this.targetEntity.y - this.targetEntity.z - (this.targetEntity.height / 3 << 1) + 10 - this.targetEntity.height / 2 + MathUtil.randomInt(80);
                            WorldScreen.spawnEffectAt(
                                    (short) 13, variant,
                                    this.targetEntity.x + offsetX,
                                    this.targetEntity.y - this.targetEntity.z - (this.targetEntity.height / 3 << 1) + 10,
                                    targetX, targetY, this.facing, this.followEntity);
                        }

                        for (int i = 0; i < this.effects.size(); ++i) {
                            Particle particle = (Particle) this.effects.get(i);
                            if (MathUtil.chance(3) == 0) {
                                int particleOffset = -20;
                                if (this.facing == 2) {
                                    particleOffset = 20;
                                }

                                int targetX = particle.x + offsetX + particleOffset + this.direction * 120 + MathUtil.randomInt(20);
                                int targetY = particle.y - this.targetEntity.height / 2 + MathUtil.randomInt(80);
                                WorldScreen.spawnEffectAt(
                                        (short) 13, variant,
                                        particle.x + offsetX + particleOffset,
                                        particle.y - this.targetEntity.height / 2,
                                        targetX, targetY, this.facing, this.followEntity);
                            }
                        }
                    }
                }

                this.setRandomOffset(15, 5, 10, true);
            }

            // As in the first pattern, anchors only age; the bullets loop below removes entries
            // once their age reaches 3.
            for (int i = 0; i < this.effects.size(); ++i) {
                ((Particle) this.effects.get(i)).age++;
            }

            for (int i = 0; i < this.bullets.size(); ++i) {
                Particle particle = (Particle) this.bullets.get(i);
                particle.age++;
                if (particle.age >= 3) {
                    this.bullets.remove(particle);
                    --i;
                }
            }
        }
    }
}
