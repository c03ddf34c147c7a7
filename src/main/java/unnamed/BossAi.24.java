/*
 * Runs the boss's timed attack stages one tick at a time. Each update method compares the shared
 * age counter with fixed ages and with scale. At chosen ages it moves the controlled actor
 * (target) around the victim actor (target15), flips target.shielded, spawns WorldScreen effects,
 * calls attack, and calls onReset once the stage's time is up. Projectiles and trails live in the
 * bullets and particles lists, which the update methods advance and prune and the draw methods
 * render. The draw methods pick sprite frames and x offsets from the same age value, and every
 * sound call is gated on soundOn.
 */
package unnamed;

// BossAi is written in several sections; this one holds its attack stages, drawing and sound helpers.
// Members from other sections that this code uses:
//   private boolean isTargetDead(int index)
//   private void setRandomTarget(int x, int y, int range, boolean flag)
//   public final void onReset()
//   private void toggleFacing()
public final class BossAi extends SkillBase {
    /**
     * Base x used by drawBoss in place of posX; the shake offsets derived from spin are added to
     * it.
     */
    private int savedX;
    /**
     * Pairs of {x, y} offsets added to posX/posY by drawLegs: row 0 is used for ages 11 and 12,
     * row 1 for ages 13 to 17.
     */
    private int[][] offsets;
    /**
     * Gates every SoundPlayer.play call in this section; when false the stages still run but stay
     * silent.
     */
    private boolean soundOn;
    /**
     * Actor the stages aim at. Several steps read its x, y and height right after only an
     * isTargetDead check or none, so those steps need it to be non-null.
     */
    private Actor2 target15;
    /**
     * Live projectiles. Most stages store Mover entries here, but updateRings stores Particle
     * entries, so the stage that fills the list decides what its elements are.
     */
    private ObjectList bullets;
    private ObjectList particles;
    /**
     * Offsets added to target.x and target.y when drawArms places its frames.
     */
    private int savedX2;
    private int savedY2;

    /**
     * Tick of the volley stage: advances and retires bullets, ages the trail particles, raises and
     * lowers target.lift in an arc, fires bullets at ages 3, 6 and 15, and ends only after age
     * reaches scale and every bullet has landed.
     */
    private void updateAttackPatterns() {
        int i;
        // bullets.size() is re-read on every pass because entries are removed inside the loop.
        for (i = 0; i < bullets.size(); i++) {
            Mover mover;
            (mover = (Mover) bullets.get(i)).advance();
            // A mover that has made as many moves as its originY value has arrived; it leaves two
            // impact effects and is dropped. The i-- keeps the index on the element that shifted
            // into the freed slot.
            if (mover.moves >= mover.originY) {
                WorldScreen.addEffect((short) 8, 0, mover.x, mover.y, facing, owner);
                WorldScreen.addEffect((short) 108, 4, mover.x, mover.y, facing, owner);
                bullets.remove(mover);
                i--;
            } else if (state == 135) {
                Particle particle = new Particle(mover.x, mover.y);
                particles.add(particle);
            }
        }

        Particle particle;
        // Each particle's life is bumped before the check, so it is removed on the tick its life
        // reaches 4.
        for (i = 0; i < particles.size(); i++) {
            particle = (Particle) particles.get(i);
            Particle p2 = particle;
            particle.life++;
            if (p2.life >= 4) {
                particles.remove(p2);
                i--;
            }
        }

        // Lift arc, where shift binds looser than minus so the value is (age - 9) << 3: ages 10 to
        // 13 give 8, 16, 24, 32; ages 14 to 16 hold 32; ages 17 to 20 give (20 - age) << 3 = 24,
        // 16, 8, 0.
        if (age >= 10 && age <= 13 && !isTargetDead(1)) {
            target.lift = age - 9 << 3;
        }

        if (age >= 14 && age <= 16 && !isTargetDead(1)) {
            target.lift = 32;
        }

        if (age >= 17 && age <= 20 && !isTargetDead(1)) {
            target.lift = 20 - age << 3;
        }

        // Two bullets go out at age 3 and two at age 6, each aimed from the boss position at the
        // victim's mid-height (y minus half its height).
        if (age == 3 || age == 6) {
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }

            if (!isTargetDead(2)) {
                for (i = 0; i < 2; i++) {
                    Mover seed = new Mover(posX, posY);
                    Mover placed = fitSize(target15.x - posX, target15.y - target15.height / 2 - posY, seed);
                    // elapsed gives each bullet a random start value, which drawBossWithParts
                    // later uses as its frame.
                    placed.elapsed = RandomUtil.nextInt(3);
                    placed.originX = facing;
                    if (state == 135) {
                        placed.tolerance = 1;
                    }

                    bullets.add(placed);
                }
            }
        }

        if (age == 12 && soundOn) {
            float volume = SoundPlayer.volume;
            SoundPlayer.play();
        }

        // The age-15 bullet starts at posY - target.lift, the raised height; with the arc above
        // that lift is 32 at this age. Its start and end points are both passed to fitSizeAt.
        if (age == 15 && !isTargetDead(3)) {
            Mover seed = new Mover(posX, posY);
            Mover placed = fitSizeAt(target15.x - posX, target15.y - target15.height / 2 - (posY - target.lift), seed,
                    posX, posY - target.lift, target15.x, target15.y - target15.height / 2);
            placed.tolerance = 1;
            placed.elapsed = RandomUtil.nextInt(4);
            placed.originX = facing;
            bullets.add(placed);
        }

        // Both conditions are needed: bullets still in flight keep the stage alive past scale.
        // Lift is put back to 0 so the actor does not stay raised after the reset.
        if (age >= scale && bullets.size() == 0) {
            if (!isTargetDead(1)) {
                target.lift = 0;
            }

            onReset();
        }

    }

    /**
     * Charge stage: the actor jumps beside the victim at age 2, lands two hits at ages 6 and 9,
     * returns home at age 12, and resets at scale.
     */
    private void updateCharge() {

        // target.shielded is false for ages 5 to 10 and from 16 on; it is true for ages up to 4
        // and for 11 to 15, which covers the two jumps.
        if (age > 4 && (age < 11 || age > 15)) {
            if (!isTargetDead(1)) {
                target.shielded = false;
            }
        } else if (!isTargetDead(1)) {
            target.shielded = true;
        }

        if (age == 2 && !isTargetDead(3)) {
            // The actor stands 20 px from the victim: on the right when facing is 0, otherwise on
            // the left.
            int x = target15.x - 20;
            if (facing == 0) {
                x = target15.x + 20;
            }

            target.x = x;
            target.y = target15.y;
        }

        if (age == 12 && !isTargetDead(1)) {
            target.x = posX;
            target.y = posY;
        }

        // Hit effects are scattered within 15 px of the victim's x and up to three quarters of its
        // height above its feet. With height 50, integer math gives 50 / 4 * 3 = 36 px. Sound
        // plays only on the first hit.
        if (target15 != null && target15.height > 0 && (age == 6 || age == 9)) {
            if (soundOn && age == 6) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }

            if (!isTargetDead(2)) {
                WorldScreen.addEffect((short) 1, 0,
                        target15.x + RandomUtil.randomOffset(15),
                        target15.y - RandomUtil.randomBetween(0, target15.height / 4 * 3), facing, owner);
                WorldScreen.addEffect((short) 93, 2,
                        target15.x + RandomUtil.randomOffset(15),
                        target15.y - RandomUtil.randomBetween(0, target15.height / 4 * 3), facing, owner);
            }
        }

        // The actor is snapped back to the boss position before onReset, whatever age it last
        // moved at.
        if (age >= scale) {
            if (!isTargetDead(1)) {
                target.x = posX;
                target.y = posY;
            }

            onReset();
        }

    }

    /**
     * Dash stage: the actor appears on one side of the victim at age 2, on the other side at age
     * 12, and back home at age 19. It strikes at ages 4, 6, 14 and 16, with sound on the first
     * strike of each pair.
     */
    private void updateDash() {

        // Shielded for ages up to 4, for 8 to 13 and at 19, which are the moments the actor moves;
        // unshielded for 5 to 7, 14 to 18, and from 20 on.
        if (age > 4 && (age < 8 || age > 13) && age != 19) {
            if (!isTargetDead(1)) {
                target.shielded = false;
            }
        } else if (!isTargetDead(1)) {
            target.shielded = true;
        }

        if (age == 2 && !isTargetDead(3)) {
            int dir = target15.x - 20;
            if (facing == 0) {
                dir = target15.x + 20;
            }

            target.x = dir;
            target.y = target15.y;
            // The pose matches facing on the first side. At age 12 it is set to the other value (2
            // when facing is 0, otherwise 0) so the actor turns back toward the victim.
            target.pose = facing;
        }

        if (age == 12 && !isTargetDead(3)) {
            int dir2 = target15.x + 20;
            if (facing == 0) {
                dir2 = target15.x - 20;
            }

            target.x = dir2;
            target.y = target15.y;
            if (facing == 0) {
                target.pose = 2;
            } else {
                target.pose = 0;
            }
        }

        if (age == 19 && !isTargetDead(1)) {
            target.x = posX;
            target.y = posY;
            target.pose = facing;
        }

        // The check on target15 and its height guards the effects below, which read the victim's
        // size.
        if (target15 != null && target15.height > 0 && (age == 4 || age == 6 || age == 14 || age == 16)) {
            if (soundOn && (age == 4 || age == 14)) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }

            if (!isTargetDead(3)) {
                int xx;
                // The slash effect is drawn 25 px in front of the actor's pose: -25 when pose is
                // 0, +25 otherwise. Its y is two thirds of the actor's height up, lowered by 10
                // and raised by any lift.
                if (target.height > 0) {
                    xx = 25;
                    if (target.pose == 0) {
                        xx = -25;
                    }

                    WorldScreen.addEffect((short) 36, 0, target.x + xx,
                            target.y - target.lift - (target.height / 3 << 1) + 10, facing, owner);
                }

                // State 137 uses effect 1. Other states use effect 4, placed 10 px higher, and
                // also call setRandomTarget.
                if (state == 137) {
                    WorldScreen.addEffect((short) 1, 0,
                            target15.x + RandomUtil.randomOffset(15),
                            target15.y - RandomUtil.randomBetween(0, target15.height / 4 * 3), facing, owner);
                } else {
                    WorldScreen.addEffect((short) 4, 0,
                            target15.x + RandomUtil.randomOffset(15),
                            target15.y - RandomUtil.randomBetween(0, target15.height / 4 * 3) - 10, facing, owner);
                    setRandomTarget(5, 5, 10, true);
                }
            }
        }

        // Restores position, pose and shield together, so a stage cut short at scale leaves no
        // moved or shielded actor behind.
        if (age >= scale) {
            if (!isTargetDead(1)) {
                target.x = posX;
                target.y = posY;
                target.pose = facing;
                target.shielded = false;
            }

            onReset();
        }

    }

    /**
     * At age 1, as long as the actor is alive, hits every unit with status 0 within distance 60 of
     * the actor and marks each with an effect at its mid-height. The stage then waits until scale.
     */
    private void updateSummon2() {
        if (age == 1 && !isTargetDead(1)) {
            for (int i = 0; i < WorldScreen.units.size(); i++) {
                Actor2 unit;
                if ((unit = (Actor2) WorldScreen.units.get(i)).status == 0
                        && Actor2.distance(unit.x, unit.y, target.x, target.y) <= 60) {
                    attack(-1, unit);
                    WorldScreen.addEffect((short) 3, 0, unit.x, unit.y - unit.height / 2, facing, owner);
                }
            }
        }

        if (age >= scale) {
            onReset();
        }

    }

    /**
     * Shot stage: at age 15 the boss steps forward and launches toward the victim. A trail runs in
     * state 225, one hit lands near the end, and onReset is called once age reaches scale.
     */
    private void updateShotBurst() {
        if (age >= scale) {
            onReset();
        } else {
            if (age == 15) {
                if (soundOn) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }

                // The launch aims at the victim's centre. The boss first moves 6 px up and 30 px
                // forward (left when facing is 0), and the speed is then set by the sign of the
                // gap: ±12 in x, ±2 in y.
                limitX = target15.x;
                limitY = target15.y - target15.height / 2;
                posY -= 6;
                if (facing == 0) {
                    posX -= 30;
                } else {
                    posX += 30;
                }

                if (limitX > posX) {
                    speedX = 12;
                } else {
                    speedX = -12;
                }

                if (limitY > posY) {
                    speedY = 2;
                } else {
                    speedY = -2;
                }

                // updateFacing runs after the new speeds are set.
                updateFacing();
                WorldScreen.addEffect((short) 57, 0, posX,
                        posY, facing, owner);
                setRandomTarget(5, 5, 10, true);
            }

            // The trail effect is spawned every tick after launch only in state 225 and only while
            // the game is not paused, 40 px below the boss.
            if (age > 15 && age < scale && state == 225 && !GameState2.paused) {
                WorldScreen.addEffect((short) 140, 0, posX,
                        posY + 40, facing, owner);
            }

            // The single hit lands 10 ticks before scale, or 16 ticks before in state 225. With
            // scale 40, that is age 30 or age 24.
            if ((state != 225 && age == scale - 10)
                    || (state == 225 && age == scale - 16)) {
                attack(2, target15);
                if (!isTargetDead(2)) {
                    WorldScreen.addEffect((short) 4, 2, target15.x
                                    + RandomUtil.randomOffset(12),
                            target15.y - target15.height / 2
                                    + RandomUtil.randomOffset(12), facing, owner);
                    WorldScreen.addEffect((short) 108, 7, target15.x,
                            target15.y - target15.height / 2, facing, owner);
                }
            }
        }

    }

    /**
     * Spread stage: same launch as the shot stage with different effects and a trail in every
     * state. It damages twice, at scale - 16 and at scale - 10, and keeps the actor shielded for
     * ages 3 to 14.
     */
    private void updateSpreadAttack() {
        if (age >= scale) {
            // The shield is cleared here too because this branch skips the shield update at the
            // end of the method.
            target.shielded = false;
            onReset();
        } else {
            if (age == 15) {
                if (soundOn) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }

                limitX = target15.x;
                limitY = target15.y - target15.height / 2;
                posY -= 6;
                if (facing == 0) {
                    posX -= 30;
                } else {
                    posX += 30;
                }

                if (limitX > posX) {
                    speedX = 12;
                } else {
                    speedX = -12;
                }

                if (limitY > posY) {
                    speedY = 2;
                } else {
                    speedY = -2;
                }

                updateFacing();
                WorldScreen.addEffect((short) 168, 2, posX,
                        posY, facing, owner);
                setRandomTarget(5, 5, 10, true);
            }

            if (age > 15 && age < scale && !GameState2.paused) {
                WorldScreen.addEffect((short) 167, 0, posX,
                        posY + 40, facing, owner);
            }

            if (age == scale - 10 || age == scale - 16) {
                attack(2, target15);
                if (!isTargetDead(2)) {
                    WorldScreen.addEffect((short) 4, 2, target15.x
                                    + RandomUtil.randomOffset(12),
                            target15.y - target15.height / 2
                                    + RandomUtil.randomOffset(12), facing, owner);
                    WorldScreen.addEffect((short) 108, 7, target15.x,
                            target15.y - target15.height / 2, facing, owner);
                }
            }

            // For ages 3 to 5 the first entry of bullets is steered, so at those ages the list
            // must already hold at least one Mover.
            if (age > 2 && age < 6) {
                ((Mover) bullets.get(0)).moveTowardTarget();
            }

            if (age > 2 && age < 15) {
                target.shielded = true;
            } else {
                target.shielded = false;
            }
        }

    }

    /**
     * Twin-spread stage: like the spread stage, but every launch and trail effect is also drawn a
     * second time, 40 px to the side and 20 px higher.
     */
    private void updateTwinSpread() {
        if (age >= scale) {
            target.shielded = false;
            onReset();
        } else {
            if (age == 15) {
                if (soundOn) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }

                limitX = target15.x;
                limitY = target15.y - target15.height / 2;
                posY -= 6;
                if (facing == 0) {
                    posX -= 30;
                } else {
                    posX += 30;
                }

                if (limitX > posX) {
                    speedX = 12;
                } else {
                    speedX = -12;
                }

                if (limitY > posY) {
                    speedY = 2;
                } else {
                    speedY = -2;
                }

                updateFacing();
                // For facing 0 and 2 the 40 px offset points the opposite way from the 30 px step:
                // facing 0 steps -30 and offsets +40, facing 2 steps +30 and offsets -40.
                int ox2 = 40;
                if (facing == 2) {
                    ox2 = -40;
                }

                WorldScreen.addEffect((short) 168, 2, posX,
                        posY, facing, owner);
                WorldScreen.addEffect((short) 168, 2, posX + ox2,
                        posY - 20, facing, owner);
                setRandomTarget(5, 5, 10, true);
            }

            if (age > 15 && age < scale && !GameState2.paused) {
                int ox4 = 40;
                if (facing == 2) {
                    ox4 = -40;
                }

                WorldScreen.addEffect((short) 167, 0, posX,
                        posY + 40, facing, owner);
                WorldScreen.addEffect((short) 167, 0, posX + ox4,
                        posY - 20 + 40, facing, owner);
            }

            if (age == scale - 10 || age == scale - 16) {
                attack(2, target15);
                if (!isTargetDead(2)) {
                    WorldScreen.addEffect((short) 4, 2, target15.x
                                    + RandomUtil.randomOffset(12),
                            target15.y - target15.height / 2
                                    + RandomUtil.randomOffset(12), facing, owner);
                    WorldScreen.addEffect((short) 108, 7, target15.x,
                            target15.y - target15.height / 2, facing, owner);
                }
            }

            if (age > 2 && age < 6) {
                ((Mover) bullets.get(0)).moveTowardTarget();
            }

            if (age > 2 && age < 15) {
                target.shielded = true;
            } else {
                target.shielded = false;
            }
        }

    }

    /**
     * Ring stage: spawns a ring every 12 ticks, ages each ring out, and ends by game time rather
     * than by age.
     */
    private void updateRings() {
        int i;
        Particle particle;
        // Rings appear at ages 24, 36, 48 and so on. Each sits hitPoints * 15 px from the actor,
        // or from the boss if the actor is dead.
        if (age > 12 && age % 12 == 0) {
            particle = new Particle();
            particle.offsetX = hitPoints * 15;
            if (!isTargetDead(1)) {
                particle.y = target.y;
                particle.x = target.x + particle.offsetX;
            } else {
                particle.y = posY;
                particle.x = posX + particle.offsetX;
            }

            bullets.add(particle);
        }

        for (i = 0; i < bullets.size(); i++) {
            (particle = (Particle) bullets.get(i)).step();
            // Once a ring's life passes 6, ticks starts counting up; the ring is removed when
            // ticks reaches 3.
            if (particle.life > 6) {
                particle.ticks++;
            }

            if (particle.ticks >= 3) {
                bullets.remove(particle);
                i--;
            }
        }

        // The end check uses GameState2.tick - startTime against spawnIndex, so this stage ignores
        // scale.
        if (GameState2.tick - startTime >= spawnIndex) {
            onReset();
        }

    }

    /**
     * Jump stage: the actor appears behind the victim at ages 10, 20 and 30 and strikes six times.
     * At age 42 it turns around and returns home. hitPoints serves as a direction sign of -1 or 1.
     */
    private void updateJump() {

        if (age < scale && !isTargetDead(3)) {
            // Shielded only at ages 10, 11, 20, 21, 30 and 31, the moments of each jump. At every
            // other age below scale the actor is open.
            if (age % 10 <= 9 && age % 10 > 1 || age <= 5 || age >= 35) {
                target.shielded = false;
            } else {
                target.shielded = true;
            }

            if (age == 10 || age == 20 || age == 30) {
                // Facing flips only at ages 20 and 30, so the age-10 jump uses whatever hitPoints
                // held before. With facing 2, hitPoints is 1 and the actor lands 30 px left of the
                // victim.
                if (age > 10) {
                    toggleFacing();
                    hitPoints = -1;
                    if (facing == 2) {
                        hitPoints = 1;
                    }

                    target.pose = facing;
                }

                target.x = target15.x - hitPoints * 30;
                target.y = target15.y;
            }

            // Strikes land at ages 12, 17, 22, 27, 32 and 37, with sound at 12, 22 and 32.
            if (age < 40 && age >= 10 && (age % 10 == 2 || age % 10 == 7)) {
                if (soundOn && age % 10 == 2) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }

                setRandomTarget(5, 5, 10, true);
                WorldScreen.addEffect((short) 36, 0, target.x + hitPoints * 25,
                        target.y - target.lift - (target.height / 3 << 1) + 10, facing, owner);
                WorldScreen.addEffect((short) 25, 0,
                        target15.x - hitPoints * 5,
                        target15.y - target15.height / 2 + RandomUtil.randomOffset(10), facing, owner);
                attack(0, target15);
            }

            // Turns the actor back and returns it to the boss position, shielded until the final
            // branch clears it.
            if (age == 42) {
                target.shielded = true;
                toggleFacing();
                hitPoints = -1;
                if (facing == 2) {
                    hitPoints = 1;
                }

                target.pose = facing;
                target.x = posX;
                target.y = posY;
            }
        } else {
            if (!isTargetDead(1)) {
                target.shielded = false;
            }

            onReset();
        }

    }

    /**
     * Hop stage: like the jump stage, but it flips and jumps at ages 1, 10 and 20, strikes at 2,
     * 7, 12, 17 and 22, and returns home at 22.
     */
    private void updateHop() {

        if (age < scale && !isTargetDead(3)) {
            // Shielded only at ages 10, 11, 20 and 21 (age % 10 of 0 or 1, with ages 6 to 24).
            if (age % 10 <= 9 && age % 10 > 1 || age <= 5 || age >= 25) {
                target.shielded = false;
            } else {
                target.shielded = true;
            }

            if (age == 1 || age == 10 || age == 20) {
                toggleFacing();
                hitPoints = -1;
                if (facing == 2) {
                    hitPoints = 1;
                }

                target.pose = facing;
                target.x = target15.x - hitPoints * 30;
                target.y = target15.y;
            }

            if (age < 24 && (age % 10 == 2 || age % 10 == 7)) {
                if (soundOn && age % 10 == 2) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }

                // Effect 108 marks the first strike of each pair. In state 187 it marks every
                // strike, and that state also switches effect 25 to variant 4 and adds effect 119
                // at the actor.
                if (age % 10 == 2 || state == 187) {
                    WorldScreen.addEffect((short) 108, 7,
                            target15.x - hitPoints * 5,
                            target15.y - target15.height / 2 + RandomUtil.randomOffset(10), facing, owner);
                }

                setRandomTarget(5, 5, 10, true);
                WorldScreen.addEffect((short) 36, 0, target.x + hitPoints * 25,
                        target.y - target.lift - (target.height / 3 << 1) + 10, facing, owner);
                int ox2 = 0;
                if (state == 187) {
                    ox2 = 4;
                }

                WorldScreen.addEffect((short) 25, ox2,
                        target15.x - hitPoints * 5,
                        target15.y - target15.height / 2 + RandomUtil.randomOffset(10), facing, owner);
                if (state == 187) {
                    WorldScreen.addEffect((short) 119, 2,
                            target.x + hitPoints * 25, target.y - target.height / 2 + 2, (byte) target.pose, owner);
                }

                attack(0, target15);
            }

            // The age-22 strike above runs before this block, so it is drawn at the position
            // behind the victim before the actor is sent home.
            if (age == 22) {
                target.shielded = true;
                toggleFacing();
                hitPoints = -1;
                if (facing == 2) {
                    hitPoints = 1;
                }

                target.pose = facing;
                target.x = posX;
                target.y = posY;
            }
        } else {
            if (!isTargetDead(1)) {
                target.shielded = false;
            }

            onReset();
        }

    }

    /**
     * Slam stage: the actor moves behind the victim, strikes at ages 12 and 17, and lifts the
     * victim while hitting it each tick. It then flips over, holds both actors up, and drops the
     * victim with spin from age 41.
     */
    private void updateSlam() {

        if (age < scale && !isTargetDead(3)) {
            if (age == 10) {
                target.x = target15.x - hitPoints * 30;
                target.y = target15.y;
            }

            if (age == 12 || age == 17) {
                if (soundOn) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }

                if (state == 177) {
                    WorldScreen.addEffect((short) 19, 0, target.x + hitPoints * 25,
                            target.y - target.lift - (target.height / 3 << 1) + 10, facing, owner);
                    WorldScreen.addEffect((short) 108, 1, target.x + hitPoints * 25,
                            target.y - target.lift - (target.height / 3 << 1) + 10, facing, owner);
                } else {
                    WorldScreen.addEffect((short) 36, 0, target.x + hitPoints * 25,
                            target.y - target.lift - (target.height / 3 << 1) + 10, facing, owner);
                }

                WorldScreen.addEffect((short) 25, 0,
                        target15.x - hitPoints * 5,
                        target15.y - target15.height / 2 + RandomUtil.randomOffset(10), facing, owner);
            }

            // Setting deltaY here, before the lift block runs at age 20, gives the climb its first
            // step of 35.
            if (age == 20) {
                deltaY = 35;
                target.shielded = true;
            }

            // Each tick sets the lift first, then grows weaponRange by deltaY, which shrinks 35,
            // 30, 25, 20, 15, 10, 5, 0. That adds 140 over ages 20 to 27 on top of weaponRange's
            // earlier value.
            if (age >= 20 && age <= 27) {
                target15.lift = weaponRange;
                weaponRange += deltaY;
                if (deltaY > 0) {
                    deltaY -= 5;
                }

                attack(-1, target15);
            }

            if (age == 25) {
                target.shielded = false;
            }

            // At age 23 the actor is fixed 105 px up, turned around and moved to the victim's
            // other side; effect 30 gets an extra argument of 400.
            if (age == 23) {
                target.lift = 105;
                toggleFacing();
                hitPoints = -1;
                if (facing == 2) {
                    hitPoints = 1;
                }

                target.pose = facing;
                target.x = target15.x - hitPoints * 30;
                WorldScreen.addEffect((short) 30, 0, target.x - hitPoints * 5,
                        target.y - target.height / 2 - target.lift, 400, facing, owner);
            }

            // From age 27 the victim is held at 105. At age 27 this overrides the value the lift
            // block above wrote in the same tick.
            if (age >= 23 && age <= 40) {
                target.lift = 105;
                if (age >= 27) {
                    target15.lift = 105;
                }

                attack(-1, target15);
            }

            if (age == 40) {
                if (soundOn) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }

                setRandomTarget(5, 5, 10, true);
                if (state == 177) {
                    WorldScreen.addEffect((short) 19, 0, target.x + hitPoints * 25,
                            target.y - target.lift - (target.height / 3 << 1) + 10, facing, owner);
                    WorldScreen.addEffect((short) 108, 1, target.x + hitPoints * 25,
                            target.y - target.lift - (target.height / 3 << 1) + 10, facing, owner);
                } else {
                    WorldScreen.addEffect((short) 36, 0, target.x + hitPoints * 25,
                            target.y - target.lift - (target.height / 3 << 1) + 10, facing, owner);
                    WorldScreen.addEffect((short) 35, 0,
                            target15.x - hitPoints * 5,
                            target15.y - target15.lift - target15.height / 2, facing, owner);
                }

                // Starts the fall at 120 with a first step of 10.
                deltaY = 10;
                weaponRange = 120;
            }

            // The fall subtracts before growing the step: 120 becomes 110, 95, 75, 50, 20, then
            // -15 at age 46, where the lift is clamped to 0.
            if (age >= 41 && age <= 46) {
                weaponRange -= deltaY;
                target15.lift = weaponRange;
                deltaY += 5;
                if (target15.lift < 0) {
                    target15.lift = 0;
                }

                target15.spin = hitPoints * 15;
                target.updateMotion();
            }

            // Spin is cleared from age 48 on; age 47 keeps the last value.
            if (age > 47) {
                target15.spin = 0;
            }
        } else {
            if (!isTargetDead(3)) {
                target.shielded = false;
                target15.spin = 0;
            }

            onReset();
        }

    }

    /**
     * Strike stage: the actor moves behind the victim at age 1 and hits at ages 7, 10 and 13. The
     * middle hit adds extra effects that depend on state.
     */
    private void updateStrike() {
        if (age < scale && !isTargetDead(3)) {
            if (age == 1) {
                target.x = target15.x - hitPoints * 30;
                target.y = target15.y;
            }

            if (age == 7 || age == 10 || age == 13) {
                if (soundOn) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }

                attack(0, target15);
                // The slash effect uses variant 1 only in state 218 and only on the outer hits,
                // ages 7 and 13; every other case uses variant 0.
                int ox2 = 1;
                if (state != 218 || age == 10) {
                    ox2 = 0;
                }

                WorldScreen.addEffect((short) 36, ox2, target.x + hitPoints * 25,
                        target.y - target.lift - (target.height / 3 << 1) + 10, facing, owner);
                ox2 = 0;
                if (state == 186) {
                    ox2 = 4;
                }

                WorldScreen.addEffect((short) 25, ox2,
                        target15.x - hitPoints * 5,
                        target15.y - target15.height / 2 + RandomUtil.randomOffset(10), facing, owner);
                // The middle hit adds effect 108 at the slash point, plus effect 119 in state 186
                // (20 px further in for state 218, at 25 px otherwise).
                if (age == 10) {
                    WorldScreen.addEffect((short) 108, 7, target.x + hitPoints * 25,
                            target.y - target.lift - (target.height / 3 << 1) + 10, facing, owner);
                    if (state == 186) {
                        WorldScreen.addEffect((short) 119, 1, target.x + hitPoints * 25, target.y - target.height / 2 + 2, facing, owner);
                    }

                    if (state == 218) {
                        WorldScreen.addEffect((short) 119, 4,
                                target.x + hitPoints * 20, target.y - target.height / 2 + 2, facing, owner);
                    }
                }
            }
        } else {
            if (!isTargetDead(3)) {
                target.shielded = false;
                target15.spin = 0;
            }

            onReset();
        }

    }

    /**
     * Every other sound helper goes through this check on soundOn.
     */
    private void playSoundIfEnabled() {
        if (soundOn) {
            float volume = SoundPlayer.volume;
            SoundPlayer.play();
        }

    }

    /**
     * Plays a sound only when target.stage is 1 to 5; any other stage stays silent.
     */
    private void playHitSound() {
        if (target.stage == 1) {
            playSoundIfEnabled();
        } else if (target.stage == 2) {
            playSoundIfEnabled();
        } else if (target.stage == 3) {
            playSoundIfEnabled();
        } else if (target.stage == 4) {
            playSoundIfEnabled();
        } else if (target.stage == 5) {
            playSoundIfEnabled();
        }

    }

    /**
     * Same gate as playHitSound: a sound only for target.stage 1 to 5.
     */
    private void playBlockSound() {
        if (target.stage == 1) {
            playSoundIfEnabled();
        } else if (target.stage == 2) {
            playSoundIfEnabled();
        } else if (target.stage == 3) {
            playSoundIfEnabled();
        } else if (target.stage == 4) {
            playSoundIfEnabled();
        } else if (target.stage == 5) {
            playSoundIfEnabled();
        }

    }

    /**
     * Draws two short arm animations relative to the actor. Ages 15 to 20 use frame (age - 11) /
     * 3, which gives 1, 1, 2, 2, 2, 3. Ages 25 to 30 use (age - 25) / 3, which gives 0, 0, 0, 1,
     * 1, 1, drawn 10 px lower.
     */
    private void drawArms(Graphics2 g23) {
        if (age >= 15 && age <= 20) {
            idleSprite.draw((age - 11) / 3,
                    target.x + savedX2, target.y + savedY2, facing, 3, g23);
        } else if (age >= 25 && age <= 30) {
            idleSprite.draw((age - 25) / 3,
                    target.x + savedX2, target.y + savedY2 + 10, facing, 3, g23);
        }

    }

    /**
     * Ages 11 and 12 draw frame 0 at offsets[0]; ages 13 to 17 draw frame 1 at offsets[1].
     */
    private void drawLegs(Graphics2 g2) {
        if (age > 10 && age < 18) {
            int ox = posX + offsets[1][0];
            int oy2 = posY + offsets[1][1];
            int ox2 = 1;
            if (age < 13) {
                ox = posX + offsets[0][0];
                oy2 = posY + offsets[0][1];
                ox2 = 0;
            }

            idleSprite.draw(ox2, ox, oy2, facing, 3, g2);
        }

    }

    /**
     * Draws the boss, then its bullets and trail particles. The boss frame rises with age / 2 (0,
     * 0, 1, 1), holds from age 4, and counts down as 22 - age after 16 (17 gives 5, 22 gives 0).
     * Any result of 2 is drawn as frame 3.
     */
    private void drawBoss(Graphics2 g2) {
        int ox;
        int ox2;
        if (age < scale) {
            ox = savedX;
            ox2 = age / 2;
            if (age > 16) {
                ox2 = 22 - age;
                if (age > 20) {
                    // Shake: x moves by spin at ages 10 to 12 and 19 to 20, and by twice spin from
                    // age 21.
                    ox = savedX + (spin << 1);
                } else if (age > 18) {
                    ox = savedX + spin;
                }
            } else if (age >= 4) {
                ox2 = 2;
            }

            if (ox2 == 2) {
                ox2 = 3;
            }

            if (age >= 10 && age <= 12) {
                ox = savedX + spin;
            }

            idleSprite.draw(ox2, ox, posY, facing, 3, g2);
        }

        int i;
        Mover mover;
        for (i = 0; i < bullets.size(); i++) {
            mover = (Mover) bullets.get(i);
            walkSprite.draw(0,
                    mover.x, mover.y, facing, 3, g2);
        }

        for (i = 0; i < particles.size(); i++) {
            // Trail entries are drawn as Mover values, with the frame cycling by moves modulo the
            // sprite's frame count.
            mover = (Mover) particles.get(i);
            attackSprite.draw(mover.moves % attackSprite.frameCount, mover.x, mover.y, facing, 3, g2);
        }

    }

    /**
     * Same boss frame arc as drawBoss, but based on posX and without turning frame 2 into 3. Each
     * bullet is drawn with its own elapsed value as the frame.
     */
    private void drawBossWithParts(Graphics2 g22) {
        if (age < scale) {
            int ox = posX;
            int ox2 = age / 2;
            if (age > 16) {
                ox2 = 22 - age;
                if (age > 20) {
                    ox = posX + (spin << 1);
                } else if (age > 18) {
                    ox = posX + spin;
                }
            } else if (age >= 4) {
                ox2 = 2;
            }

            if (age >= 10 && age <= 12) {
                ox = posX + spin;
            }

            idleSprite.draw(ox2, ox, posY, facing, 3, g22);
        }

        for (int i = 0; i < bullets.size(); i++) {
            Mover mover = (Mover) bullets.get(i);
            drawFrame(g22, walkSprite, mover.elapsed, mover.x, mover.y);
        }

    }
}
