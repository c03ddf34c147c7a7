/*
 * Runs a boss's scripted attacks, one private step routine per attack, each advancing one tick of
 * that attack and keyed on the inherited age counter. Every routine spawns or ages entries in the
 * shared bullets list, holding Particle or Mover objects depending on the routine. It fires hits
 * through attack and visual effects through WorldScreen.spawnEffect at fixed ages. It calls
 * onReset once age reaches scale; most routines also wait for bullets to drain, and stepFinale
 * also waits for particles. savedX, savedY and spawnIndex are scratch state shared across routines
 * and are not cleared here, so values left by one routine are seen by the next.
 */
package unnamed;

public final class BossAi extends MovingEntity {
    private int[][] offsetTable;
    private int delay;
    private int spawnIndex;
    private int counter;
    private int threshold;
    private int[][] pathXs;
    private int[][] pathYs;
    /**
     * Age at which stepBurst stops laying trail particles and fires its single effect.
     */
    private int actionTurn;
    private AnimatedSprite[] effectSprites;
    /**
     * Gates every SoundPlayer call in the step routines.
     */
    private boolean soundOn;
    /**
     * Main victim for single-target hits; its x, y and height position hits and effects.
     */
    private Actor2 primaryTarget;
    /**
     * Working list shared by all routines: stepThrow, stepChase and stepFinale store Mover objects
     * in it, the others store Particle objects.
     */
    private ObjectList bullets;
    /**
     * Second list used only by stepFinale, holding the anchored particles that movers turn into on
     * arrival.
     */
    private ObjectList particles;
    /**
     * Scratch coordinates reused by several routines: stepIntro saves the target's old position,
     * stepRise stores orbit offsets still scaled by 1000, stepWave reads savedX as its base x, and
     * stepSmoke uses savedY as a counter capped at 480.
     */
    private int savedX;
    private int savedY;
    /**
     * Counts stepSmoke's outward bursts so each burst's variant alternates between 0 and 1.
     */
    private int frameCount;

    /**
     * Teleports the target beside the primary target, shows an effect there, then strikes the
     * primary target at age 14; the target is invulnerable for ages 0 to 3.
     */
    private void stepIntro() {
        // Recomputed every tick, so invulnerability clears by itself at age 4 and needs no
        // separate reset.
        if (age < 4) {
            target.invulnerable = true;
        } else {
            target.invulnerable = false;
        }

        // Runs on the single tick age 2, and only while isTargetDead(3) is false; the original
        // position goes to savedX/savedY before the move.
        if (age == 2 && !isTargetDead(3)) {
            savedX = target.x;
            savedY = target.y;
            if (!isTargetDead(2)) {
                // hitPoints scales the side offset: with primaryTarget.x 200, hitPoints 1 gives
                // 170 and hitPoints -1 gives 230. posX/posY follow so the effect below uses the
                // new spot.
                target.x = primaryTarget.x - hitPoints * 30;
                target.y = primaryTarget.y;
                posX = target.x;
                posY = target.y;
            }

            // The effect sits 10 above the point half the target's height over its y, at posX even
            // when the teleport above was skipped.
            WorldScreen.spawnEffect((short) 30, 0, posX, posY - target.height / 2 - 10, 140, facing, owner);
        }

        if (age == 14) {
            WorldScreen.spawnEffect((short) 123, 0, primaryTarget.x + RandomUtil.randomSigned(15), primaryTarget.y - primaryTarget.height / 2 - 15 + RandomUtil.randomSigned(15), facing, owner);
            attack(2, primaryTarget);
        }

        // Ends without checking bullets, since this routine never adds any.
        if (age >= scale) {
            onReset();
        }
    }

    /**
     * Fires one particle from far to one side toward the primary target and strikes when that
     * particle is ten ticks old.
     */
    private void stepDrop() {
        for (int i = 0; i < bullets.size(); ++i) {
            Particle particle;
            (particle = (Particle) bullets.get(i)).advance();
            // Timer drops by 1 per tick through age 10 and by 2 per tick after that.
            if (particle.age > 10) {
                particle.timer -= 2;
            } else {
                --particle.timer;
            }

            if (particle.age == 10 && !isTargetDead(2)) {
                WorldScreen.spawnEffect((short) 123, 0, primaryTarget.x, primaryTarget.y - primaryTarget.height / 2, facing, owner);
                attack(2, primaryTarget);
            }

            // Stepping i back keeps the loop on the slot just vacated, so the entry that follows
            // is not skipped.
            if (particle.age >= particle.lifetime) {
                bullets.remove(particle);
                --i;
            }
        }

        if (age == 10) {
            Particle particle = new Particle();
            // Falls back to limitX/limitY when isTargetDead(2) is true; otherwise the particle
            // aims at the primary target's mid-height.
            int startX = limitX;
            int startY = limitY;
            if (!isTargetDead(2)) {
                startX = primaryTarget.x;
                startY = primaryTarget.y - primaryTarget.height / 2;
            }

            // The 240 offset is ten times the 24 velocity, matching the age-10 hit check above;
            // e.g. hitPoints 1 and startX 300 give x 60 and velocity 24.
            particle.x = startX - hitPoints * 240;
            particle.velocity = 24 * hitPoints;
            particle.y = startY - 55;
            particle.timer = 9;
            particle.variant = facing;
            particle.lifetime = 20;
            bullets.add(particle);
        }

        // Waiting for an empty list lets the 20-tick particle finish after scale is reached.
        if (age >= scale && bullets.size() == 0) {
            onReset();
        }

    }

    /**
     * Shifts the boss, sets its speed, and leaves a widening elliptical trail; every actor found
     * through controller is hit at age 20.
     */
    private void stepRise() {
        for (int i = 0; i < bullets.size(); ++i) {
            Particle particle = (Particle) bullets.get(i);
            particle.age++;
            if (particle.age >= particle.lifetime) {
                bullets.removeAt(i);
                --i;
            }
        }

        if (age == 10) {
            // One-off nudge at age 10: 20 times hitPoints, with 30 more to the left when facing is
            // 0.
            posX += hitPoints * 20;
            if (facing == 0) {
                posX -= 30;
            }

            speed = 5;
            speedX = hitPoints * speed;
        }

        if (age > 10) {
            // age % 12 makes the angle step back 30 degrees per tick and wrap every 12 ticks; age
            // 11 gives 30, age 12 gives 360. Radius grows 3 every 4 ticks, so age 12 gives 35.
            int angle = 360 - age % 12 * 30;
            int radius = 26 + age / 4 * 3;
            // x uses two thirds of the radius, flattening the path; radius 35 gives (70)/3 = 23.
            // Both results are divided by 1000 when the particle is placed.
            savedX = RandomUtil.cos(RandomUtil.normalizeAngle(angle)) * ((radius << 1) / 3);
            savedY = RandomUtil.sin(RandomUtil.normalizeAngle(angle)) * radius;
            if (age < scale) {
                Particle particle;
                (particle = new Particle(posX + savedX / 1000, posY + savedY / 1000)).lifetime = 12;
                bullets.add(particle);
            }
        }

        if (age == 20) {
            for (int i = 0; i < controller.size(); ++i) {
                SpriteData ref;
                Actor2 actor;
                // Entries that are null, or whose kind/level lookup finds no actor, are skipped.
                if ((ref = (SpriteData) controller.get(i)) != null && (actor = Actor2.find((int) ref.kind, ref.level)) != null) {
                    attack(1, actor);
                }
            }
        }

        if (age >= scale && bullets.size() == 0) {
            onReset();
        }

    }

    /**
     * Lays a 6-tick trail at the boss position each tick before actionTurn, then fires one
     * jittered effect at the limit point on that tick.
     */
    private void stepBurst() {
        for (int i = 0; i < bullets.size(); ++i) {
            Particle particle;
            (particle = (Particle) bullets.get(i)).advance();
            if (particle.age >= particle.lifetime) {
                bullets.removeAt(i);
                --i;
            }
        }

        // Nothing new spawns once age passes actionTurn; existing particles keep aging until the
        // list empties.
        if (age == actionTurn) {
            WorldScreen.spawnEffect((short) 1, 0, limitX + RandomUtil.randomSigned(12), limitY + RandomUtil.randomSigned(12), facing, owner);
        } else if (age < actionTurn) {
            Particle particle = new Particle();
            particle.x = posX;
            particle.y = posY;
            particle.lifetime = 6;
            bullets.add(particle);
        }

        if (age >= scale && bullets.size() == 0) {
            onReset();
        }

    }

    /**
     * Leaves a 5-tick trail while age is below scale, then fires one effect at the limit point on
     * the tick age equals scale.
     */
    private void stepPulse() {
        for (int i = 0; i < bullets.size(); ++i) {
            Particle particle = (Particle) bullets.get(i);
            particle.age++;
            if (particle.age >= particle.lifetime) {
                bullets.removeAt(i);
                --i;
            }
        }

        if (age < scale) {
            Particle particle;
            (particle = new Particle(posX, posY)).lifetime = 5;
            bullets.add(particle);
        }

        if (age == scale) {
            WorldScreen.spawnEffect((short) 25, 4, limitX, limitY, facing, owner);
        }

        // Trail particles outlive scale by up to 5 ticks, so the reset lands a few ticks after the
        // effect.
        if (age >= scale && bullets.size() == 0) {
            onReset();
        }

    }

    /**
     * Snaps the boss near savedX, accelerates it, strikes the primary target at age 8, and draws a
     * wave pattern shaped by waveCounts and frame.
     */
    private void stepWave() {
        if (age == 2 || age == 4 || age == 6) {
            // savedX must already hold a base x, since this routine never sets it; ages 2, 4 and 6
            // each snap back to 24 times hitPoints from it.
            posX = savedX - hitPoints * 24;
        }

        // Adds 2 times hitPoints per tick from age 7 while speedX is at most 20; 20 becomes 22 and
        // then the check fails.
        if (age >= 7 && speedX <= 20) {
            speedX += hitPoints << 1;
        }

        // One sound at age 6, and a second one when frame is 1.
        if (age == 6 && soundOn) {
            float volume = SoundPlayer.volume;
            SoundPlayer.play();
            if (frame == 1) {
                float nextVolume = SoundPlayer.volume;
                SoundPlayer.play();
            }
        }

        if (age == 8) {
            attack(2, primaryTarget);
            WorldScreen.spawnEffect((short) 132, (byte) frame, posX + hitPoints * 10, target.y - target.height / 2 - 5, 0, facing, owner);
        }

        for (int i = 0; i < bullets.size(); ++i) {
            Particle particle;
            (particle = (Particle) bullets.get(i)).advance();
            // With frame 0, the kind-1 particles added below switch to kind 0 once they reach age
            // 2.
            if (frame == 0 && particle.age == 2) {
                particle.kind = 0;
            }

            if (particle.age >= particle.lifetime) {
                bullets.remove(particle);
                --i;
            }
        }

        // waveCounts is indexed by age, so it must hold at least scale entries.
        if (age < scale) {
            if (frame == 1) {
                // Builds a column of waveCounts[age]+1 particles 20 apart and centred on posY; a
                // count of 4 gives y from posY-40 to posY+40 with lifetimes 2,4,6,4,2, so the
                // middle rows last longest.
                for (int row = 0; row <= waveCounts[age]; ++row) {
                    Particle particle;
                    (particle = new Particle()).x = posX;
                    particle.y = posY - waveCounts[age] * 10 + row * 20;
                    if (waveCounts[age] >= 2) {
                        if (waveCounts[age] == 2) {
                            if (row == 1) {
                                particle.lifetime = 4;
                            } else {
                                particle.lifetime = 2;
                            }
                        } else if (waveCounts[age] == 3) {
                            if (row != 1 && row != 2) {
                                particle.lifetime = 2;
                            } else {
                                particle.lifetime = 4;
                            }
                        } else if (row == 2) {
                            particle.lifetime = 6;
                        } else if (row != 1 && row != 3) {
                            particle.lifetime = 2;
                        } else {
                            particle.lifetime = 4;
                        }
                    } else {
                        particle.lifetime = 2;
                    }

                    bullets.add(particle);
                }
            } else if (waveCounts[age] == 2) {
                Particle particle;
                (particle = new Particle()).x = posX;
                particle.y = posY;
                particle.kind = 1;
                particle.lifetime = 4;
                bullets.add(particle);
            }
        }

        if (age >= scale && bullets.size() == 0) {
            onReset();
        }

    }

    /**
     * Retargets randomly for ages 2 to 22, moves near the screen centre at age 15, then strikes
     * controller actors in turn on even ages from 22 to 32.
     */
    private void stepCrowd() {
        if (age >= 2 && age <= 22) {
            setRandomTarget(2, 5, 12, true);
        }

        if (age == 15) {
            if (soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
                float nextVolume = SoundPlayer.volume;
                SoundPlayer.play();
            }

            // Offsets are relative to the local player, with the vertical one halved, then added
            // to the canvas centre plus 30 and up to 10 of jitter.
            int offsetX = target.x - WorldScreen.localPlayer.x;
            int offsetY = (target.y - WorldScreen.localPlayer.y) / 2;
            posX = GameCanvas.centerX + 30 + RandomUtil.randomSigned(10) + offsetX;
            posY = GameCanvas.centerY + RandomUtil.randomSigned(10) + offsetY;
            // savedX is set about 90 left of the new posX; this routine does not read it again.
            savedX = posX - 90 + RandomUtil.randomSigned(10);
            savedY = posY + RandomUtil.randomSigned(10);
        }

        if (age == 22) {
            WorldScreen.spawnEffect((short) 133, 0, target.x, target.y, facing, owner);
            if (state == 243) {
                WorldScreen.spawnEffect((short) 113, 2, target.x, target.y, facing, owner);
            }

            target.y += 3;
        }

        int variant = 0;
        // Six ticks qualify: ages 22, 24, 26, 28, 30 and 32.
        if (age >= 22 && age % 2 == 0 && age <= 32) {
            // The inner loop reads the entry at spawnIndex rather than at i, advancing spawnIndex
            // once per pass. variant is cleared only once per tick, so after a roll of 1 it stays
            // 1 for later actors that tick.
            if (spawnIndex < controller.size()) {
                for (int i = 0; i < controller.size(); ++i) {
                    SpriteData ref = (SpriteData) controller.get(spawnIndex);
                    if (state == 243 && RandomUtil.nextInt(2) == 0) {
                        variant = 1;
                    }

                    Actor2 actor;
                    if (ref != null && (actor = Actor2.find((int) ref.kind, ref.level)) != null) {
                        attack(2, actor);
                        WorldScreen.spawnEffect((short) 134, variant, actor.x, actor.y, facing, owner);
                    }

                    ++spawnIndex;
                }
            } else {
                // After controller is used up, each qualifying tick shows a stray effect 110 to
                // 140 right of and 10 to 40 below the target.
                if (state == 243 && RandomUtil.nextInt(2) == 0) {
                    variant = 1;
                }

                WorldScreen.spawnEffect((short) 134, variant, target.x + RandomUtil.randomRange(110, 140), target.y + RandomUtil.randomRange(10, 40), facing, owner);
            }
        }

        if (age >= scale && bullets.size() == 0) {
            onReset();
        }

    }

    /**
     * Runs a two-phase smoke attack whose particle coordinates are scaled by 1000: four particles
     * converge for ages 0 to 6, then bursts expand outward until age 19.
     */
    private void stepSmoke() {
        for (int i = 0; i < bullets.size(); ++i) {
            Particle particle = (Particle) bullets.get(i);
            particle.age++;
            // Each particle is checked only at age 1; a variant-0 particle on any tile other than
            // 0 or 2 is marked expired instead of drawing effect 63.
            if (particle.age == 1) {
                if (particle.variant == 0) {
                    int tile;
                    if ((tile = GameState2.tiles.tileAt(particle.x / 1000, particle.y / 1000)) != 0 && tile != 2) {
                        particle.expired = true;
                    } else {
                        if (particle.kind == 0) {
                            WorldScreen.spawnEffect((short) 63, 0, particle.x / 1000, particle.y / 1000, facing, owner);
                        }

                        if (particle.kind == 1) {
                            WorldScreen.spawnEffect((short) 63, 3, particle.x / 1000, particle.y / 1000, facing, owner);
                        }
                    }
                }

                if (RandomUtil.nextInt(6) == 0) {
                    WorldScreen.spawnEffect((short) 110, particle.kind, particle.x / 1000, particle.y / 1000, facing, owner);
                }
            }

            // Lifetime comes from effectInfo.duration counted in pairs of ticks; duration 3
            // removes a particle at age 6.
            if (particle.age / 2 >= effectInfo.duration || particle.expired) {
                bullets.remove(particle);
                --i;
            }
        }

        // The four particles sit at 35, 145, 215 and 325 degrees. Their distance factor (6 - age)
        // falls from 6 to 0, so at age 6 all sit on the centre. The vertical spread uses speed-4
        // and is narrower than the horizontal.
        if (age < 7) {
            int angleOffset = 0;
            if (state == 239) {
                // Only in state 239 does the ring rotate, by 10 degrees per tick.
                angleOffset = age * 10;
            }

            // four particles around the centre, positions scaled by 1000
            Particle first;
            (first = new Particle()).x = posX * 1000 + RandomUtil.cos(angleOffset + 35) * (6 - age) * speed;
            first.y = posY * 1000 + RandomUtil.sin(angleOffset + 35) * (6 - age) * (speed - 4);
            first.variant = age % 2;
            first.index = 0;
            bullets.add(first);
            Particle second;
            (second = new Particle()).x = posX * 1000 + RandomUtil.cos(angleOffset + 145) * (6 - age) * speed;
            second.y = posY * 1000 + RandomUtil.sin(angleOffset + 145) * (6 - age) * (speed - 4);
            second.variant = age % 2;
            second.index = 1;
            bullets.add(second);
            Particle third;
            (third = new Particle()).x = posX * 1000 + RandomUtil.cos(angleOffset + 215) * (6 - age) * speed;
            third.y = posY * 1000 + RandomUtil.sin(angleOffset + 215) * (6 - age) * (speed - 4);
            third.variant = age % 2;
            third.index = 2;
            bullets.add(third);
            Particle fourth;
            (fourth = new Particle()).x = posX * 1000 + RandomUtil.cos(RandomUtil.normalizeAngle(angleOffset + 325)) * (6 - age) * speed;
            fourth.y = posY * 1000 + RandomUtil.sin(RandomUtil.normalizeAngle(angleOffset + 325)) * (6 - age) * (speed - 4);
            fourth.variant = age % 2;
            fourth.index = 3;
            bullets.add(fourth);
            int tile;
            if (first.age % 2 == 1 && ((tile = GameState2.tiles.tileAt(first.x / 10, first.y / 10)) == 0 || tile == 2)) {
                WorldScreen.spawnEffect((short) 63, 0, first.x / 10, first.y / 10, facing, owner);
            }

            // Plays at ages 2 and 6 of this phase.
            if (age % 4 == 2 && soundOn) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
        } else if (age < 20) {
            if (age == 7 && !isTargetDead(2)) {
                attack(2, primaryTarget);
                if (soundOn) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }
            }

            WorldScreen.spawnEffect((short) 108, 7, posX, posY - RandomUtil.nextInt(240), facing, owner);
            if (RandomUtil.nextInt(3) == 0) {
                WorldScreen.spawnEffect((short) 110, 1, posX, posY, facing, owner);
            }

            // savedY grows by 60 per tick and is capped at 480; from 0 it reaches the cap after 8
            // ticks.
            savedY += 60;
            if (savedY > 480) {
                savedY = 480;
            }

            // Odd ages 7 to 19 add an axis-aligned burst whose distance factor (age-5)/2 runs from
            // 1 at age 7 to 7 at age 19. State 239 turns it by 5 degrees per burst.
            if (age % 2 == 1) {
                int angleOffset = 0;
                if (state == 239) {
                    angleOffset = (age - 7) / 2 * 5;
                }

                ++frameCount;
                Particle first;
                (first = new Particle()).x = posX * 1000 + RandomUtil.cos(RandomUtil.normalizeAngle(angleOffset)) * ((age - 5) / 2) * speed;
                first.y = posY * 1000 + RandomUtil.sin(RandomUtil.normalizeAngle(angleOffset)) * ((age - 5) / 2) * (speed - 4);
                first.kind = 1;
                first.variant = frameCount % 2;
                first.index = 0;
                bullets.add(first);
                Particle second;
                (second = new Particle()).x = posX * 1000 + RandomUtil.cos(angleOffset + 90) * ((age - 5) / 2) * speed;
                second.y = posY * 1000 + RandomUtil.sin(angleOffset + 90) * ((age - 5) / 2) * (speed - 4);
                second.kind = 1;
                second.index = 1;
                second.variant = frameCount % 2;
                bullets.add(second);
                Particle third;
                (third = new Particle()).x = posX * 1000 + RandomUtil.cos(angleOffset + 180) * ((age - 5) / 2) * speed;
                third.y = posY * 1000 + RandomUtil.sin(angleOffset + 180) * ((age - 5) / 2) * (speed - 4);
                third.kind = 1;
                third.variant = frameCount % 2;
                third.index = 2;
                bullets.add(third);
                Particle fourth;
                (fourth = new Particle()).x = posX * 1000 + RandomUtil.cos(RandomUtil.normalizeAngle(angleOffset + 270)) * ((age - 5) / 2) * speed;
                fourth.y = posY * 1000 + RandomUtil.sin(RandomUtil.normalizeAngle(angleOffset + 270)) * ((age - 5) / 2) * (speed - 4);
                fourth.kind = 1;
                fourth.index = 3;
                fourth.variant = frameCount % 2;
                bullets.add(fourth);
            }
        }

        // A second strike five ticks before the end, with no isTargetDead check.
        if (age == scale - 5) {
            attack(2, primaryTarget);
            WorldScreen.spawnEffect((short) 112, 1, posX, posY, facing, owner);
        }

        // Ends at scale without waiting for bullets; until then, every fourth tick queues music
        // 105 and adds a jittered effect.
        if (age >= scale) {
            onReset();
        } else if (age % 4 == 0) {
            GameState3.pendingMusic = 105;
            WorldScreen.spawnEffect((short) 59, 0, posX + RandomUtil.randomSigned(15), posY + 5 + RandomUtil.randomSigned(5), facing, owner);
        }

    }

    /**
     * Holds the target on the boss position in mode 4 while age is below scale, trailing short
     * particles. At scale it stops all motion, releases the target and drops one final particle at
     * the limit point.
     */
    private void stepFade() {
        if (age < scale) {
            if (!isTargetDead(1)) {
                target.x = posX;
                target.y = posY;
                target.mode = 4;
            }

            if (age % 2 == 1) {
                Particle particle;
                (particle = new Particle(posX, posY)).kind = 0;
                bullets.add(particle);
            }
        }

        for (int i = 0; i < bullets.size(); ++i) {
            Particle particle = (Particle) bullets.get(i);
            particle.age++;
            // Removal uses a fixed age of 4 rather than each particle's lifetime.
            if (particle.age >= 4) {
                bullets.remove(particle);
                --i;
            }
        }

        if (age == scale) {
            target.animator.setMode((byte) 0);
            speedX = 0;
            speedY = 0;
            if (!isTargetDead(1)) {
                target.mode = 0;
            }

            Particle particle;
            (particle = new Particle(limitX, limitY - 24)).kind = 1;
            bullets.add(particle);
        }

        // The final particle takes 4 more ticks to age out, so the reset comes a few ticks after
        // scale.
        if (age >= scale && bullets.size() == 0) {
            onReset();
        }

    }

    /**
     * From age 9 to scale, every third tick throws a mover at the next controller actor, or at a
     * random point ahead once the list is used up; each mover bursts into an effect on arrival.
     */
    private void stepThrow() {
        if (age == 4) {
            WorldScreen.spawnEffect((short) 30, 0, posX, posY, 200, facing, owner);
        }

        if (age >= 9 && age <= scale && age % 3 == 0) {
            if (spawnIndex < controller.size()) {
                SpriteData ref = (SpriteData) controller.get(spawnIndex);
                // spawnIndex advances even for null entries or failed lookups, so each entry is
                // tried only once.
                ++spawnIndex;
                Actor2 actor;
                if (ref != null && (actor = Actor2.find((int) ref.kind, ref.level)) != null) {
                    Mover mover = new Mover();
                    // Aims at the actor's mid-height, measured from the boss position.
                    Mover fitted = fitSize(actor.x - posX, actor.y - actor.height / 2 - posY, mover);
                    bullets.add(fitted);
                }
            } else {
                Mover mover = new Mover();
                // A point 90 to 150 ahead of the boss and up to 50 off vertically; the x offset is
                // negated when facing is 0.
                int offsetX = 120 + RandomUtil.randomSigned(30);
                int offsetY = RandomUtil.randomSigned(50);
                if (facing == 0) {
                    offsetX = -offsetX;
                }

                Mover fitted = fitSize(offsetX, offsetY, mover);
                bullets.add(fitted);
            }
        }

        for (int i = 0; i < bullets.size(); ++i) {
            Mover mover;
            (mover = (Mover) bullets.get(i)).advance();
            // originY acts as the move count at which the mover has arrived, compared against
            // moves.
            if (mover.moves >= mover.originY) {
                WorldScreen.spawnEffect((short) 57, 0, mover.x, mover.y, facing, owner);
                bullets.remove(mover);
                --i;
            }
        }

        if (age >= scale && bullets.size() == 0) {
            onReset();
        }

    }

    /**
     * At age 9, sends homing movers at every controller actor, or one mover at the primary target,
     * hitting each anchor on arrival.
     */
    private void stepChase() {
        int index;
        for (index = 0; index < bullets.size(); ++index) {
            Mover mover;
            (mover = (Mover) bullets.get(index)).advance();
            // The arrival effect plays at the mover's target point; the hit and hit effect apply
            // only when an anchor was set.
            if (mover.moves >= mover.originY) {
                WorldScreen.spawnEffect((short) 103, 0, mover.targetX, mover.targetY, facing, owner);
                if (mover.anchor != null) {
                    attack(2, mover.anchor);
                    WorldScreen.spawnEffect((short) 8, 0, mover.anchor.x, mover.anchor.y - mover.anchor.height / 2, facing, mover.anchor);
                }

                bullets.remove(mover);
                --index;
            }
        }

        if (age == 9 && !isTargetDead(2)) {
            // With more than one entry, the length is fixed at 25 ticks and each mover aims at the
            // actor's feet using explicit start and end points.
            if (controller.size() > 1) {
                scale = 25;
                index = 0;

                while (true) {
                    if (index >= controller.size()) {
                        break;
                    }

                    SpriteData ref;
                    Actor2 actor;
                    if ((ref = (SpriteData) controller.get(index)) != null
                            && (actor = Actor2.find((int) ref.kind, ref.level)) != null) {
                        Mover mover = new Mover();
                        Mover fitted;
                        (fitted = fitSizeAt(actor.x - posX, actor.y - posY, mover, posX, posY, actor.x, actor.y)).originX = facing;
                        fitted.anchor = actor;
                        bullets.add(fitted);
                    }

                    ++index;
                }
            } else {
                // A single target is approached from the facing side: 10 to its right when facing
                // is 0 and 10 to its left otherwise, and 5 below it.
                if (facing == 0) {
                    limitX = primaryTarget.x + 10;
                } else {
                    limitX = primaryTarget.x - 10;
                }

                limitY = primaryTarget.y + 5;
                Mover fitted;
                (fitted = fitSize(limitX - posX, limitY - posY, new Mover())).originX = facing;
                fitted.anchor = primaryTarget;
                bullets.add(fitted);
                // Length follows travel time: originY 8 gives scale 23, leaving 15 ticks after
                // arrival.
                scale = 15 + fitted.originY;
            }
        }

        // Ends at scale without checking whether movers are still in flight.
        if (age >= scale) {
            onReset();
        }

    }

    /**
     * Sends two waves of movers at every controller actor, at ages 1 and 10. On arrival each
     * becomes an anchored particle in particles, and the routine ends when both lists are empty.
     */
    private void stepFinale() {
        if (age == 1 || age == 10) {
            for (int i = 0; i < controller.size(); ++i) {
                SpriteData ref;
                Actor2 actor;
                if ((ref = (SpriteData) controller.get(i)) != null && (actor = Actor2.find((int) ref.kind, ref.level)) != null) {
                    Mover mover;
                    (mover = new Mover()).anchor = actor;
                    Mover fitted = fitSize(actor.x - posX, actor.y - actor.height / 2 - posY, mover);
                    // elapsed is used here only as a wave tag, 0 or 1, read back on arrival.
                    if (age == 1) {
                        fitted.elapsed = 0;
                    }

                    if (age == 10) {
                        fitted.elapsed = 1;
                    }

                    bullets.add(fitted);
                }
            }
        }

        if (age == 6 && !isTargetDead(1)) {
            target.showMessage(Strings.bossTaunt);
        }

        for (int i = 0; i < bullets.size(); ++i) {
            Mover mover;
            (mover = (Mover) bullets.get(i)).advance();
            if (mover.moves >= mover.originY) {
                // First-wave particles last twice the travel count plus 10, so originY 6 gives 22
                // ticks; second-wave ones take their length from randomBetween(12, 20).
                if (mover.elapsed == 0) {
                    Particle particle;
                    (particle = new Particle()).kind = mover.elapsed;
                    particle.lifetime = (mover.originY << 1) + 10;
                    particle.anchor = mover.anchor;
                    particles.add(particle);
                } else {
                    Particle particle;
                    (particle = new Particle()).kind = mover.elapsed;
                    particle.lifetime = RandomUtil.randomBetween(12, 20);
                    particle.anchor = mover.anchor;
                    particles.add(particle);
                }

                bullets.remove(mover);
                --i;
            }
        }

        for (int i = 0; i < particles.size(); ++i) {
            Particle particle;
            (particle = (Particle) particles.get(i)).advance();
            if (particle.age >= particle.lifetime) {
                particles.remove(particle);
                --i;
            }
        }

        // Both lists must be empty, so the reset waits for the last anchored particle as well as
        // the movers.
        if (age >= scale && bullets.size() == 0 && particles.size() == 0) {
            onReset();
        }

    }
}
