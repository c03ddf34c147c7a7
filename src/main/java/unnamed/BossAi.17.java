/*
 * Runs the per-tick logic of a boss's attack actions. Each routine reads the inherited age counter
 * against fixed tick numbers to play sounds, spawn effects through WorldScreen and deal damage
 * with attack, then calls endAction once age reaches scale and whatever it tracks has drained. The
 * bullets list holds projectiles in the volley and barrage and short-lived trail particles in the
 * two flurries. The particles list holds rising smoke. spawnIndex walks targetList for the
 * barrage. None of these methods change age, so every schedule here assumes age rises by one
 * between calls.
 */
package unnamed;

public final class BossAi extends MovingEntity {

    /**
     * Index into targetList of the next entry the homing barrage fires at; only
     * updateHomingBarrage changes it, and only by incrementing.
     */
    private int spawnIndex;
    /**
     * Rows of x,y offsets added to the attacker's mid-height point, one row per volley shot,
     * picked by (age - 2) / 2.
     */
    private int[][] offsetTable;
    /**
     * Gates every SoundPlayer.play call in this class.
     */
    private boolean soundOn;
    /**
     * Actor that is struck, pushed and used as the effect anchor; several routines dereference it
     * without a null check.
     */
    private Actor2 target;
    /**
     * Holds Projectile objects in the volley and barrage and Particle objects in the flurries;
     * each routine casts every element to its own type, so mixing types during one action would
     * throw ClassCastException.
     */
    private ObjectList bullets;
    /**
     * Smoke particles for the smoke finishers and skill 212; updateVolley instead casts its
     * elements to Projectile.
     */
    private ObjectList particles;

    // Volley: fires a projectile from each offset slot every other tick and bursts it on arrival.
    private void updateVolley() {
        // && binds before ||, so the volley ends once the duration is over and every projectile
        // has landed, or at once if isTargetDead(1) is true; the rest of this call still runs
        // after endAction.
        if (age >= scale && bullets.size() == 0 || isTargetDead(1)) {
            if (attacker != null) {
                // Clears the busy flag that is set at age 2, so an early end does not leave it
                // held.
                attacker.busy = false;
            }
            endAction();
        }
        if ((age == 2 || age == 6 || age == 10 || age == 14) && soundOn) {
            float volume = SoundPlayer.volume;
            SoundPlayer.play();
        }
        // Steps each projectile; on arrival it spawns a burst scattered up to 20 units from the
        // target point and two effects exactly on it, then removes the projectile and decrements i
        // so the element shifted into slot i is not skipped.
        for (int i = 0; i < bullets.size(); i++) {
            Projectile projectile = (Projectile) bullets.get(i);
            projectile.update();
            if (projectile.step >= projectile.steps) {
                setRandomTarget(5, 5, 10, true);
                int burstVariant = 4;
                // Shots tagged variant 2, launched at ages 8 and 14, burst with variant 3 and the
                // rest with 4.
                if (projectile.variant == 2) {
                    burstVariant = 3;
                }
                WorldScreen.spawnEffect((short) 25, burstVariant, projectile.targetX + RandomUtil.randomUpTo(20),
                        projectile.targetY + RandomUtil.randomUpTo(20), facing, attackerEntity);
                WorldScreen.spawnEffect((short) 108, 7, projectile.targetX, projectile.targetY, facing, attackerEntity);
                WorldScreen.spawnEffect((short) 35, 0, projectile.targetX, projectile.targetY, facing, attackerEntity);
                bullets.remove(projectile);
                i--;
            }
        }
        // Brackets the launch window: busy from age 2 until age 15.
        if (age == 2) {
            attacker.busy = true;
        } else if (age == 15) {
            attacker.busy = false;
        }
        // One shot on every even tick from age 4 on, while isTargetDead(3) is false.
        if (age > 3 && age % 2 == 0 && !isTargetDead(3)) {
            int sideOffset = 25;
            // Maps the tick to a table row: age 4 reads row 1, age 6 row 2, age 10 row 4.
            int row = (age - 2) / 2;
            // Past the end of the table the method returns, which also skips the particle loop at
            // the bottom for this tick.
            if (row >= offsetTable.length) {
                return;
            }
            // Puts the muzzle 25 units to the right when facing is nonzero and 25 to the left when
            // it is 0.
            if (facing == 0) {
                sideOffset = -25;
            }
            // Muzzle is attacker x plus row x plus sideOffset, and attacker mid-height plus row y;
            // the first two arguments are the muzzle minus the target's mid-body point, followed
            // by both points themselves. Example: attacker x 100, row x 10, facing 1 gives muzzle
            // x 135, and a target at x 200 makes the first argument -65.
            Projectile projectile = launchProjectile(
                    attacker.posX + offsetTable[row][0] - target.posX + sideOffset,
                    attacker.posY - attacker.height / 2 + offsetTable[row][1] - (target.posY - target.height / 2),
                    new Projectile(), attacker.posX + offsetTable[row][0] + sideOffset,
                    attacker.posY - attacker.height / 2 + offsetTable[row][1], target.posX,
                    target.posY - target.height / 2);
            projectile.variant = 1;
            if (age == 8 || age == 14) {
                projectile.variant = 2;
            }
            // Muzzle flash spawned 10 units above the launch point.
            WorldScreen.spawnEffect((short) 1, 0, attacker.posX + offsetTable[row][0] + sideOffset,
                    attacker.posY - attacker.height / 2 + offsetTable[row][1] - 10, facing, attackerEntity);
            bullets.add(projectile);
        }
        // Shift binds tighter than comparison, so element i only starts updating once age exceeds
        // 4 * i; element 3, for example, starts at age 13.
        for (int i = 0; i < particles.size(); i++) {
            if (age > i << 2) {
                ((Projectile) particles.get(i)).update();
            }
        }
    }

    // Flurry of strikes on the target, with trailing particles behind the attacker.
    private void updateFlurryStrike() {
        // After age reaches scale, only the trail-aging loop at the bottom still runs, so the
        // existing trail fades out.
        if (age >= scale) {
            endAction();
        } else {
            if (soundOn && age == 8) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
            if ((age == 5 || age == 15) && soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
            // Skill 311 adds an opening effect anchored to the target at age 5.
            if (age == 5 && skillId == 311) {
                WorldScreen.spawnEffect((short) 174, 0, target.posX, target.posY, facing, target);
            }
            // Strikes land on ages 5, 10, 15 and so on. The hit effect is raised by a random
            // amount up to three quarters of the target's height: height 40 gives up to 30 above
            // its feet.
            if (age > 4 && age % 5 == 0 && target != null) {
                setRandomTarget(5, 5, 10, true);
                attack(1, target);
                int hitVariant = 1;
                // Skills 221 and 311 switch to hit variant 3 on about half the strikes.
                if ((skillId == 221 || skillId == 311) && RandomUtil.randomBelow(2) == 0) {
                    hitVariant = 3;
                }
                WorldScreen.spawnEffect((short) 38, hitVariant, target.posX + RandomUtil.randomUpTo(15),
                        target.posY - RandomUtil.randomBetween(0, target.height / 4 * 3), facing, attackerEntity);
                // The second spark fires only on the age-10 strike for other skills, but on every
                // strike for 221 and 311.
                if (age == 10 || skillId == 221 || skillId == 311) {
                    int sparkVariant = 3;
                    if ((skillId == 221 || skillId == 311) && RandomUtil.randomBelow(2) == 0) {
                        sparkVariant = 8;
                    }
                    WorldScreen.spawnEffect((short) 108, sparkVariant, target.posX + RandomUtil.randomUpTo(15),
                            target.posY - RandomUtil.randomBetween(0, target.height / 4 * 3), facing, attackerEntity);
                }
            }
            // Extra hit effect on every third tick from age 6 for skills 189, 221 and 311; on
            // ticks such as 15 this fires together with the strike above.
            if ((skillId == 189 || skillId == 221 || skillId == 311) && age > 4 && age % 3 == 0 && target != null) {
                int effectId = 38;
                if ((skillId == 221 || skillId == 311) && RandomUtil.randomBelow(2) == 0) {
                    effectId = 138;
                }
                WorldScreen.spawnEffect((short) effectId, 2, target.posX + RandomUtil.randomUpTo(15),
                        target.posY - RandomUtil.randomBetween(0, target.height / 4 * 3), facing, attackerEntity);
            }
            // One trail piece per tick unless BattleManager.holdActive is set. It sits 20 units
            // behind originX (left when facing is nonzero, right when facing is 0) and lower by a
            // random amount up to half the attacker's height, or up to 25 when that height is 1 or
            // less; height 60 gives up to 30.
            if (attacker != null && !BattleManager.holdActive) {
                int trailX = originX - 20;
                if (facing == 0) {
                    trailX = originX + 20;
                }
                int trailSpread = 25;
                if (attacker.height > 1) {
                    trailSpread = attacker.height / 2;
                }
                Particle particle = new Particle(trailX + RandomUtil.randomUpTo(20),
                        originY + RandomUtil.randomUpTo(trailSpread));
                if ((skillId == 221 || skillId == 311) && RandomUtil.randomBelow(2) == 0) {
                    particle.variant = 1;
                }
                bullets.add(particle);
            }
        }
        // Each trail piece lives four calls: its age climbs 1 to 4 and it is removed on reaching
        // 4, with i decremented to keep the walk aligned.
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            Particle tracked = particle;
            particle.age++;
            if (tracked.age >= 4) {
                bullets.remove(tracked);
                i--;
            }
        }
    }

    // Dashing flurry: pushes the target forward on set ticks while striking it.
    private void updateDashFlurry() {
        if (age >= scale) {
            endAction();
        } else {
            if (soundOn && age == 8) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
            if ((age == 5 || age == 15) && soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
            // Ages 1 to 4 each spawn one opening effect on the target; the else-if chain reaches
            // the push branch only after them.
            if (age == 4) {
                WorldScreen.spawnEffect((short) 138, 0, target.posX, target.posY, facing, target);
            } else if (age == 3) {
                WorldScreen.spawnEffect((short) 38, 2, target.posX, target.posY, facing, target);
            } else if (age == 2) {
                WorldScreen.spawnEffect((short) 38, 1, target.posX, target.posY, facing, target);
            } else if (age == 1) {
                WorldScreen.spawnEffect((short) 38, 3, target.posX, target.posY, facing, target);
            } else if (age == 6 || age == 10 || age == 14 || age == 18) {
                target.posX += facingFactor * 18;
                attack(2, target);
            }
            // Same strike cadence as the flurry, but the hit and spark variants are random for
            // every skill, and the spark fires on each strike.
            if (age > 4 && age % 5 == 0 && target != null) {
                setRandomTarget(5, 5, 10, true);
                attack(2, target);
                int hitVariant = 1;
                if (RandomUtil.randomBelow(2) == 0) {
                    hitVariant = 3;
                }
                WorldScreen.spawnEffect((short) 38, hitVariant, target.posX + RandomUtil.randomUpTo(15),
                        target.posY - RandomUtil.randomBetween(0, target.height / 4 * 3), facing, attackerEntity);
                int sparkVariant = 3;
                if (RandomUtil.randomBelow(2) == 0) {
                    sparkVariant = 8;
                }
                WorldScreen.spawnEffect((short) 108, sparkVariant, target.posX + RandomUtil.randomUpTo(15),
                        target.posY - RandomUtil.randomBetween(0, target.height / 4 * 3), facing, attackerEntity);
            }
            // Extra hit effect every third tick from age 6, with effect id 38 or 138 chosen at
            // random.
            if (age > 4 && age % 3 == 0 && target != null) {
                int effectId = 38;
                if (RandomUtil.randomBelow(2) == 0) {
                    effectId = 138;
                }
                WorldScreen.spawnEffect((short) effectId, 2, target.posX + RandomUtil.randomUpTo(15),
                        target.posY - RandomUtil.randomBetween(0, target.height / 4 * 3), facing, attackerEntity);
            }
            // Same trail as the flurry: 20 units behind the origin, spread up to half the
            // attacker's height.
            if (attacker != null && !BattleManager.holdActive) {
                int trailX = originX - 20;
                if (facing == 0) {
                    trailX = originX + 20;
                }
                int trailSpread = 25;
                if (attacker.height > 1) {
                    trailSpread = attacker.height / 2;
                }
                Particle particle = new Particle(trailX + RandomUtil.randomUpTo(20),
                        originY + RandomUtil.randomUpTo(trailSpread));
                if (RandomUtil.randomBelow(2) == 0) {
                    particle.variant = 1;
                }
                bullets.add(particle);
            }
        }
        // Trail pieces are aged and dropped after four calls, even after endAction.
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            Particle tracked = particle;
            particle.age++;
            if (tracked.age >= 4) {
                bullets.remove(tracked);
                i--;
            }
        }
    }

    // Barrage: every other tick aims a projectile at the next entry of the target list.
    private void updateHomingBarrage() {
        // Before age 4 only the end check and the projectile loop run.
        if (age >= 4) {
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
            // On about half the ticks the attacker is jittered by a random x shake up to 2, copied
            // into shakeOffset; the end branch resets it to 0.
            if (attacker != null && RandomUtil.randomBelow(2) == 0) {
                attacker.shakeX = RandomUtil.randomUpTo(2);
                shakeOffset = attacker.shakeX;
            }
            // Entry k is fired at age 4 + 2k, so entry 0 at 4 and entry 3 at 10. spawnIndex
            // advances even when the entry is null or Actor2.find returns null, so those entries
            // are skipped rather than retried.
            if (age % 2 == 0 && spawnIndex < targetList.size()) {
                TargetRef targetRef = (TargetRef) targetList.get(spawnIndex);
                spawnIndex++;
                Actor2 actor;
                if (targetRef != null && (actor = Actor2.find((int) targetRef.groupId, targetRef.memberId)) != null) {
                    // Aimed from originX/originY, with the y end raised by half the attacker's
                    // height.
                    Projectile projectile = aimProjectile(actor.posX - originX,
                            actor.posY - attacker.height / 2 - originY, new Projectile());
                    projectile.variant = RandomUtil.randomBelow(6);
                    bullets.add(projectile);
                }
            }
        }
        // Ends only after the launch window and once every projectile has landed, clearing the
        // shake first so the attacker is not left displaced.
        if (age >= scale && bullets.size() == 0) {
            if (attacker != null) {
                attacker.shakeX = 0;
            }
            endAction();
        }
        for (int i = 0; i < bullets.size(); i++) {
            Projectile projectile = (Projectile) bullets.get(i);
            projectile.update();
            // Impact effects depend on the skill: 49 adds effect 1, 50 adds effect 35, and every
            // skill gets effect 93 variant 2.
            if (projectile.step >= projectile.steps) {
                if (skillId == 49) {
                    WorldScreen.spawnEffect((short) 1, 0, projectile.x, projectile.y, facing, attackerEntity);
                } else if (skillId == 50) {
                    WorldScreen.spawnEffect((short) 35, 0, projectile.x, projectile.y, facing, attackerEntity);
                }
                WorldScreen.spawnEffect((short) 93, 2, projectile.x, projectile.y, facing, attackerEntity);
                bullets.remove(projectile);
                i--;
            }
        }
    }

    // Repeated hit every fifth tick while the target still has a body.
    private void updateRepeatedHit() {
        // Fires on every age divisible by 5, including age 0, and only while the target still has
        // a positive height.
        if (target != null && target.height > 0 && age % 5 == 0) {
            int hitType = 0;
            // Skill 33 raises the hit type to 2 and adds an effect at the target's mid-body.
            if (skillId == 33) {
                hitType = 2;
                if (!isTargetDead(2)) {
                    WorldScreen.spawnEffect((short) 8, 0, target.posX, target.posY - target.height / 2, facing,
                            attackerEntity);
                }
            }
            attack(hitType, target);
            if (!isTargetDead(1)) {
                // Unlike the other routines, the hand side here follows attacker.facingSide, not
                // this entity's facing.
                int handOffset = 28;
                if (attacker.facingSide == 0) {
                    handOffset = -28;
                }
                if (soundOn) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }
                // Skill 176: effect 114 at the hand, pulled back 8 units by facingFactor << 3 and
                // oriented by the attacker's own side, plus effect 10 at the target's lifted
                // mid-body.
                if (skillId == 176) {
                    WorldScreen.spawnEffect((short) 114, 0, attacker.posX + handOffset - (facingFactor << 3),
                            attacker.posY - attacker.lift - (attacker.height / 3 << 1) + 5, (byte) attacker.facingSide,
                            attackerEntity);
                    WorldScreen.spawnEffect((short) 10, 0, target.posX, target.posY - target.lift - target.height / 2,
                            facing, attackerEntity);
                } else {
                    // Hand point is two thirds up the attacker: height 60 gives 60 / 3 << 1 = 40,
                    // so y = posY - lift - 30; the hit type doubles as the effect variant.
                    WorldScreen.spawnEffect((short) 25, hitType, attacker.posX + handOffset,
                            attacker.posY - attacker.lift - (attacker.height / 3 << 1) + 10, facing, attackerEntity);
                    WorldScreen.spawnEffect((short) 93, 0, attacker.posX + handOffset,
                            attacker.posY - attacker.lift - (attacker.height / 3 << 1) + 10, facing, attackerEntity);
                }
            }
        }
        if (age >= scale) {
            // Skill 176 repeats the target effect on the final tick before ending.
            if (skillId == 176 && !isTargetDead(1)) {
                WorldScreen.spawnEffect((short) 10, 0, target.posX, target.posY - target.lift - target.height / 2,
                        facing, attackerEntity);
            }
            endAction();
        }
    }

    // Combo: light hits up to tick 20, a charge at 20 and a heavy hit at 32.
    private void updateChargedCombo() {
        // Light hits on ages 0, 5, 10 and 15. They call setDelay(-6, target) and change the pose,
        // but make no attack call.
        if (age < 20 && age % 5 == 0) {
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
            int handOffset = 28;
            if (facing == 0) {
                handOffset = -28;
            }
            if (!isTargetDead(2)) {
                MovingEntity.setDelay(-6, target);
                // A target with bodyType 1 switches to poseState 3 unless it is already in 4.
                if (target.bodyType == 1 && target.poseState != 4) {
                    target.poseState = 3;
                }
                WorldScreen.spawnEffect((short) 8, 0, target.posX, target.posY - attacker.height / 2, facing,
                        attackerEntity);
            }
            if (!isTargetDead(1)) {
                WorldScreen.spawnEffect((short) 25, 2, attacker.posX + handOffset,
                        attacker.posY - attacker.lift - (attacker.height / 3 << 1) + 10, facing, attackerEntity);
            }
        }
        // At age 20 a timed effect is placed 15 units behind the origin: left when facing is
        // nonzero, right when facing is 0.
        if (age == 20) {
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
            int chargeOffset = -15;
            if (facing == 0) {
                chargeOffset = 15;
            }
            WorldScreen.spawnTimedEffect((short) 171, 0, originX + chargeOffset, originY, 450, facing, attackerEntity);
        }
        // The only attack call in this combo. With scale equal to 32 the hit and endAction happen
        // on the same tick, because the end check comes last.
        if (age == 32) {
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
            setRandomTarget(5, 5, 10, true);
            attack(2, target);
            int handOffset = 28;
            if (facing == 0) {
                handOffset = -28;
            }
            if (!isTargetDead(2)) {
                WorldScreen.spawnEffect((short) 8, 0, target.posX, target.posY - attacker.height / 2, facing,
                        attackerEntity);
            }
            if (!isTargetDead(1)) {
                WorldScreen.spawnEffect((short) 54, 2, attacker.posX + handOffset,
                        attacker.posY - attacker.lift - (attacker.height / 3 << 1) + 10, facing, attackerEntity);
            }
        }
        if (age >= scale) {
            endAction();
        }
    }

    // Combo whose finishing hits depend on the skill (83, 180 or 212).
    private void updateVariantCombo() {
        // Age 4 opener, identical to a light hit of the charged combo.
        if (age == 4) {
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
            int handOffset = 28;
            if (facing == 0) {
                handOffset = -28;
            }
            if (!isTargetDead(2)) {
                MovingEntity.setDelay(-6, target);
                if (target.bodyType == 1 && target.poseState != 4) {
                    target.poseState = 3;
                }
                WorldScreen.spawnEffect((short) 8, 0, target.posX, target.posY - attacker.height / 2, facing,
                        attackerEntity);
            }
            if (!isTargetDead(1)) {
                WorldScreen.spawnEffect((short) 25, 2, attacker.posX + handOffset,
                        attacker.posY - attacker.lift - (attacker.height / 3 << 1) + 10, facing, attackerEntity);
            }
        }
        // Age 5 timed effect, 15 units behind the origin.
        if (age == 5) {
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
            int chargeOffset = -15;
            if (facing == 0) {
                chargeOffset = 15;
            }
            WorldScreen.spawnTimedEffect((short) 30, 0, originX + chargeOffset, originY, 150, facing, attackerEntity);
        }
        // Each skill branch leaves this block early when the tick or a target check does not
        // match. Only the 83 and 212 paths reach the shared closing effect at the bottom, after
        // setting handOffset and the effect values it needs.
        finisher: {
            int handOffset;
            int finisherEffect;
            int finisherVariant;
            // Skill 83 has a single finishing hit at age 15.
            if (skillId == 83) {
                if (age != 15) {
                    break finisher;
                }
                if (soundOn) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }
                setRandomTarget(5, 5, 10, true);
                attack(2, target);
                handOffset = 28;
                if (facing == 0) {
                    handOffset = -28;
                }
                if (!isTargetDead(2)) {
                    WorldScreen.spawnEffect((short) 8, 0, target.posX, target.posY - attacker.height / 2, facing,
                            attackerEntity);
                    WorldScreen.spawnEffect((short) 108, 0, target.posX, target.posY - attacker.height / 2, facing,
                            attackerEntity);
                }
                // If isTargetDead(1) is true, the hand effects and the closing effect are skipped.
                if (isTargetDead(1)) {
                    break finisher;
                }
                WorldScreen.spawnEffect((short) 25, 2, attacker.posX + handOffset,
                        attacker.posY - attacker.lift - (attacker.height / 3 << 1) + 10, facing, attackerEntity);
                finisherEffect = 54;
                finisherVariant = 0;
            } else {
                // Skill 180 hits at ages 13 and 17 and spawns its own hand effects, variant 7 at
                // 13 and 6 at 17, then leaves the block without the shared effect.
                if (skillId == 180) {
                    if (age != 13 && age != 17) {
                        break finisher;
                    }
                    if (soundOn) {
                        float volume = SoundPlayer.volume;
                        SoundPlayer.play();
                    }
                    setRandomTarget(5, 5, 10, true);
                    attack(2, target);
                    int sideOffset = 28;
                    if (facing == 0) {
                        sideOffset = -28;
                    }
                    if (!isTargetDead(2)) {
                        WorldScreen.spawnEffect((short) 8, 0, target.posX, target.posY - attacker.height / 2, facing,
                                attackerEntity);
                        WorldScreen.spawnEffect((short) 108, 0, target.posX, target.posY - attacker.height / 2,
                                facing, attackerEntity);
                    }
                    if (!isTargetDead(1)) {
                        WorldScreen.spawnEffect((short) 25, 2, attacker.posX + sideOffset,
                                attacker.posY - attacker.lift - (attacker.height / 3 << 1) + 10, facing,
                                attackerEntity);
                        WorldScreen.spawnEffect((short) 54, age == 13 ? 7 : 6, attacker.posX + sideOffset,
                                attacker.posY - attacker.lift - (attacker.height / 3 << 1) + 10, facing,
                                attackerEntity);
                    }
                    break finisher;
                }
                // Skills other than 83, 180 and 212 get only the age 4 and 5 steps above.
                if (skillId != 212) {
                    break finisher;
                }
                // Skill 212 steps its smoke every call, even after age reaches scale; the end
                // check below waits for it to clear.
                for (int index = 0; index < particles.size(); index++) {
                    Particle particle = (Particle) particles.get(index);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        index--;
                    }
                }
                // Same smoke spawner as the smoke finishers, every third tick while age is below
                // scale.
                if (age < scale && age % 3 == 0 && !BattleManager.holdActive) {
                    Particle particle = new Particle();
                    particle.x = originX + RandomUtil.randomUpTo(15);
                    particle.y = originY + 15 + RandomUtil.randomUpTo(5);
                    particle.velX = RandomUtil.randomUpTo(2);
                    particle.velY = -RandomUtil.randomBetween(1, 4);
                    particle.lifetime = RandomUtil.randomBetween(10, 14);
                    particles.add(particle);
                }
                // Skill 212 finishing hits on ages 13 and 17.
                if (age != 13 && age != 17) {
                    break finisher;
                }
                if (soundOn) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }
                setRandomTarget(5, 5, 10, true);
                attack(2, target);
                handOffset = 28;
                if (facing == 0) {
                    handOffset = -28;
                }
                if (!isTargetDead(2)) {
                    WorldScreen.spawnEffect((short) 8, 0, target.posX, target.posY - attacker.height / 2, facing,
                            attackerEntity);
                    WorldScreen.spawnEffect((short) 108, 0, target.posX, target.posY - attacker.height / 2, facing,
                            attackerEntity);
                }
                if (isTargetDead(1)) {
                    break finisher;
                }
                WorldScreen.spawnEffect((short) 25, 2, attacker.posX + handOffset,
                        attacker.posY - attacker.lift - (attacker.height / 3 << 1) + 10, facing, attackerEntity);
                finisherEffect = 54;
                // Closing variant 7 at age 13 and 9 at age 17.
                finisherVariant = age == 13 ? 7 : 9;
            }
            WorldScreen.spawnEffect((short) finisherEffect, finisherVariant, attacker.posX + handOffset,
                    attacker.posY - attacker.lift - (attacker.height / 3 << 1) + 10, facing, attackerEntity);
        }
        // Skill 212 also needs its smoke gone before the action ends; other skills end as soon as
        // age reaches scale.
        if (age >= scale && (skillId != 212 || particles.size() == 0)) {
            endAction();
        }
    }

    // Finisher with a charge at tick 1, a heavy hit at 10 and rising smoke.
    private void updateSmokeFinisher() {
        // The end check comes first, so the tick that ends the action still runs the steps below.
        // If smoke is alive when age reaches scale, ending waits for the last particle to expire.
        if (age >= scale && particles.size() == 0) {
            endAction();
        }
        // Charge effect at age 1, 15 units behind the origin.
        if (age == 1) {
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
            int chargeOffset = -15;
            if (facing == 0) {
                chargeOffset = 15;
            }
            WorldScreen.spawnTimedEffect((short) 171, 0, originX + chargeOffset, originY, 450, facing, attackerEntity);
        }
        // Heavy hit at age 10. Besides the target and hand effects, effect 119 appears 20 units
        // ahead along facingFactor, 2 units below mid-height.
        if (age == 10) {
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
            setRandomTarget(5, 5, 10, true);
            attack(2, target);
            int handOffset = 28;
            if (facing == 0) {
                handOffset = -28;
            }
            if (!isTargetDead(2)) {
                WorldScreen.spawnEffect((short) 8, 0, target.posX, target.posY - attacker.height / 2, facing,
                        attackerEntity);
                WorldScreen.spawnEffect((short) 108, 5, target.posX, target.posY - attacker.height / 2, facing,
                        attackerEntity);
            }
            if (!isTargetDead(1)) {
                WorldScreen.spawnEffect((short) 54, 5, attacker.posX + handOffset,
                        attacker.posY - attacker.lift - (attacker.height / 3 << 1) + 10, facing, attackerEntity);
            }
            WorldScreen.spawnEffect((short) 119, 3, attacker.posX + facingFactor * 20,
                    attacker.posY - attacker.height / 2 + 2, facing, attackerEntity);
        }
        // Follow-up hand effect at age 14, skipped if isTargetDead(1) is true.
        if (age == 14) {
            int handOffset = 28;
            if (facing == 0) {
                handOffset = -28;
            }
            if (!isTargetDead(1)) {
                WorldScreen.spawnEffect((short) 54, 6, attacker.posX + handOffset,
                        attacker.posY - attacker.lift - (attacker.height / 3 << 1) + 10, facing, attackerEntity);
            }
        }
        // Steps each puff and removes it once its age reaches its lifetime, decrementing the index
        // so no element is skipped.
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                particles.remove(particle);
                i--;
            }
        }
        // Every third tick while age is below scale and no hold is active, a puff appears up to 15
        // units right of originX and 15 to 20 units below originY. It drifts right by up to 2 and
        // upward by 1 to 4 per step, with a lifetime of 10 to 14.
        if (age < scale && age % 3 == 0 && !BattleManager.holdActive) {
            Particle particle = new Particle();
            particle.x = originX + RandomUtil.randomUpTo(15);
            particle.y = originY + 15 + RandomUtil.randomUpTo(5);
            particle.velX = RandomUtil.randomUpTo(2);
            particle.velY = -RandomUtil.randomBetween(1, 4);
            particle.lifetime = RandomUtil.randomBetween(10, 14);
            particles.add(particle);
        }
    }

    // Variant of the smoke finisher with a different charge and impact effect.
    private void updateSmokeFinisherAlt() {
        // Same order as updateSmokeFinisher: end check first, then the timed steps, then the
        // smoke.
        if (age >= scale && particles.size() == 0) {
            endAction();
        }
        // Unlike the other finisher, the charge comes at age 0 and uses variant 1.
        if (age == 0) {
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
            int chargeOffset = -15;
            if (facing == 0) {
                chargeOffset = 15;
            }
            WorldScreen.spawnTimedEffect((short) 171, 1, originX + chargeOffset, originY, 450, facing, attackerEntity);
        }
        if (age == 10) {
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
            setRandomTarget(5, 5, 10, true);
            attack(2, target);
            int handOffset = 28;
            if (facing == 0) {
                handOffset = -28;
            }
            if (!isTargetDead(2)) {
                WorldScreen.spawnEffect((short) 8, 0, target.posX, target.posY - attacker.height / 2, facing,
                        attackerEntity);
                WorldScreen.spawnEffect((short) 108, 5, target.posX, target.posY - attacker.height / 2, facing,
                        attackerEntity);
            }
            if (!isTargetDead(1)) {
                WorldScreen.spawnEffect((short) 54, 5, attacker.posX + handOffset,
                        attacker.posY - attacker.lift - (attacker.height / 3 << 1) + 10, facing, attackerEntity);
            }
            // The impact effect at age 10 uses id 182 instead of 119, at the same spot 20 units
            // ahead.
            WorldScreen.spawnEffect((short) 182, 3, attacker.posX + facingFactor * 20,
                    attacker.posY - attacker.height / 2 + 2, facing, attackerEntity);
        }
        if (age == 14) {
            int handOffset = 28;
            if (facing == 0) {
                handOffset = -28;
            }
            if (!isTargetDead(1)) {
                WorldScreen.spawnEffect((short) 54, 6, attacker.posX + handOffset,
                        attacker.posY - attacker.lift - (attacker.height / 3 << 1) + 10, facing, attackerEntity);
            }
        }
        // Smoke stepping and removal, identical to the other finisher.
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                particles.remove(particle);
                i--;
            }
        }
        // Same puff spawner: position, drift and lifetime ranges match updateSmokeFinisher.
        if (age < scale && age % 3 == 0 && !BattleManager.holdActive) {
            Particle particle = new Particle();
            particle.x = originX + RandomUtil.randomUpTo(15);
            particle.y = originY + 15 + RandomUtil.randomUpTo(5);
            particle.velX = RandomUtil.randomUpTo(2);
            particle.velY = -RandomUtil.randomBetween(1, 4);
            particle.lifetime = RandomUtil.randomBetween(10, 14);
            particles.add(particle);
        }
    }
}
