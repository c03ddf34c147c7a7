/*
 * Drives a boss's scripted attacks one tick at a time. Each update method compares the shared tick
 * counter with scaleDivisor, plays sounds, sets stances and spawns effects on fixed ticks, then
 * calls onStart once the sequence ends or isReady reports an interrupt. The four lift sequences
 * raise target3 along z over several ticks, move target beside it, and steer Mover shots in
 * bullets that stop and turn after their delay. The two shot sequences place Particle anchors in
 * effects. From tick 18 they fire from target and from each anchor every third tick, first at
 * actors read from spawnTable through spawnIndex and then at random points. Each method casts
 * bullets and effects to its own element type: Mover in the lift sequences, Particle in the shot
 * sequences.
 */
package game4;

// Attack sequences and shot patterns that the boss runs on its timeline.
public final class BossEnemy extends Actor2 {
    /**
     * Cursor into spawnTable for the shot sequences. Each aimed volley advances it by one, even
     * when the record is null or finds no actor, so the next volley reads the next record.
     */
    private int spawnIndex;

    /**
     * Actor that the lift sequences raise along z and use as the anchor for most effects and shot
     * positions; the shot sequences use only target.
     */
    private Actor target3;
    /**
     * Live shots of the running sequence. The lift sequences cast them to Mover and the shot
     * sequences to Particle; the shot sequences also wait for this list to empty before they end.
     */
    private ObjectList bullets;
    /**
     * Helpers for the running sequence: Movers advanced on a stagger in the sweep attacks, and
     * Particle anchors that extra volleys fire from in the shot sequences.
     */
    private ObjectList effects;

    /**
     * Per-tick z increment of the lift. It is set to 12 when the lift starts and lowered by 2
     * after each lift tick, so the six lift ticks add 12+10+8+6+4+2 = 42 to target3.z.
     */
    private int animStep;

    /**
     * Gates every SoundEffect.play call in this class; effects and shots still spawn when it is
     * false.
     */
    private boolean soundEnabled;



    /**
     * Attack sequence with a lift animation, effects at ticks 5/10/12/22/37/42/47
     * and one shot fired at tick 22.
     */
    private void updateAttackSequence1() {
        // ---- Timeline gate: sequence still running and not interrupted ----
        if (this.tick < this.scaleDivisor && !this.isReady(3)) {
            // ---- Update bullet trajectories ----
            for (int i = 0; i < this.bullets.size(); ++i) {
                // Each shot is advanced first, so the checks below see its step count after this
                // tick's move.
                Mover mover;
                (mover = (Mover)this.bullets.get(i)).advance();
                // On the first step after its delay the shot stops and snaps onto target3. With
                // delay 3 that happens at step 4, and the shot is removed once steps exceeds 13.
                // If steps rises by one per advance, it rests on target3 from step 4 through step
                // 13.
                if (mover.steps == mover.delay + 1) {
                    mover.velX = 0;
                    mover.velY = 0;
                    mover.x = this.target3.x;
                    mover.y = this.target3.y;
                }
                if (mover.steps > mover.delay + 10) {
                    this.bullets.remove(mover);
                    // Steps the index back after removal, so the next pass reads slot i again and
                    // does not skip the shot that now sits there.
                    --i;
                }
            }

            // ---- Lift animation ----
            if (this.tick <= this.scaleDivisor) {
                // In this sequence the lift starts at tick 21. Resetting animStep here makes each
                // run climb the same 42 units.
                if (this.tick == 21) {
                    this.animStep = 12;
                }
                // Ticks 21 to 26 add 12, 10, 8, 6, 4 and 2 to target3.z. The step is used before
                // it is lowered, so tick 21 already climbs 12.
                if (this.tick >= 21 && this.tick <= 26) {
                    this.target3.z += this.animStep;
                    this.animStep -= 2;
                }
                // After the climb, every later tick pins target3 at z 45 and puts target on the
                // same y at z 40 with no speed, replacing the height the climb built up.
                if (this.tick > 26) {
                    this.animStep = 0;
                    this.applyStance(-1, this.target3);
                    this.target.y = this.target3.y;
                    this.target.speedX = 0;
                    this.target.z = 40;
                    this.target3.z = 45;
                } else if (this.tick == 24) {
                    this.applyStance(-1, this.target3);
                    // Target heads for a spot 10 units from target3: 10 below target3.x, or 10
                    // above when facing is 0.
                    int destX = this.target3.x - 10;
                    if (this.facing == 0) {
                        destX = this.target3.x + 10;
                    }
                    int distance = destX - this.target.x;
                    // Speed is a quarter of the gap, truncated toward zero by integer division.
                    // With target3.x 150, facing 1 and target.x 100, destX is 140 and speedX is
                    // 10.
                    this.target.speedX = distance / 4;
                } else if (this.tick >= 22) {
                    this.applyStance(-1, this.target3);
                }
            }

            // ---- Effects at ticks 5 and 37 ----
            if (this.tick == 5 || this.tick == 37) {
                if (this.soundEnabled) {
                    float volume = SoundEffect.volume;
                    SoundEffect.play();
                }
                this.setRandomJitter(5, 5, 10, true);
                if (this.tick == 5) {
                    this.applyStance(0, this.target3);
                }
                // The second effect's side offset mirrors with facing: +20 normally, -20 when
                // facing is 0.
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                // Effect 10 sits at target3's vertical middle as drawn: y minus z minus half its
                // height. With y 200, z 45 and height 40 that gives 135.
                PlayScene.spawnEffect((short)10, 0,
                        this.target3.x, this.target3.y - this.target3.z - this.target3.height / 2,
                        this.facing, this.attacker);
                // The -10 + 5 terms place this effect a net 5 units above target's drawn middle.
                PlayScene.spawnEffect((short)16, 1,
                        this.target.x + offsetX,
                        this.target.y - this.target.z - this.target.height / 2 - 10 + 5,
                        this.facing, this.attacker);
            }

            // ---- Effects at ticks 10 and 42 ----
            if (this.tick == 10 || this.tick == 42) {
                if (this.soundEnabled) {
                    float volume = SoundEffect.volume;
                    SoundEffect.play();
                }
                if (this.tick == 10) {
                    this.applyStance(0, this.target3);
                }
                // Ticks 10 and 42 use a wider offset than ticks 5 and 37: +30, or -30 when facing
                // is 0. No jitter is applied on these ticks.
                int offsetX = 30;
                if (this.facing == 0) {
                    offsetX = -30;
                }
                PlayScene.spawnEffect((short)10, 0,
                        this.target3.x, this.target3.y - this.target3.z - this.target3.height / 2,
                        this.facing, this.attacker);
                // Variant 2 sits 5 units below target's drawn middle, where ticks 5 and 37 place
                // their effect 5 above it.
                PlayScene.spawnEffect((short)16, 2,
                        this.target.x + offsetX,
                        this.target.y - this.target.z - this.target.height / 2 + 5,
                        this.facing, this.attacker);
            }

            // ---- Effects at tick 47 ----
            if (this.tick == 47) {
                if (this.soundEnabled) {
                    float volume = SoundEffect.volume;
                    SoundEffect.play();
                }
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                // Tick 47 uses effect 19 on target3 instead of effect 10 and sets no stance.
                PlayScene.spawnEffect((short)19, 0,
                        this.target3.x, this.target3.y - this.target3.z - this.target3.height / 2,
                        this.facing, this.attacker);
                PlayScene.spawnEffect((short)16, 1,
                        this.target.x + offsetX,
                        this.target.y - this.target.z - this.target.height / 2 - 10 + 5,
                        this.facing, this.attacker);
            }

            // ---- Effect at tick 12 ----
            if (this.tick == 12) {
                // This call passes an extra 300 before facing. It places the effect at target's
                // mid-height without subtracting z.
                PlayScene.spawnEffect((short)30, 0,
                        this.target.x,
                        this.target.y - this.target.height / 2,
                        300, this.facing, this.attacker);
            }

            // ---- Bullet fire (tick 22) — single projectile ----
            if (this.tick == 22) {
                // When sound is on, the firing tick plays the sound twice back to back.
                if (this.soundEnabled) {
                    float volume1 = SoundEffect.volume;
                    SoundEffect.play();
                    float volume2 = SoundEffect.volume;
                    SoundEffect.play();
                }
                this.setRandomJitter(5, 5, 10, true);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                this.applyStance(0, this.target3);
                PlayScene.spawnEffect((short)19, 0,
                        this.target3.x, this.target3.y - this.target3.z - this.target3.height / 2,
                        this.facing, this.attacker);
                // Unlike the other ticks, this effect's x starts from originX rather than
                // target.x.
                PlayScene.spawnEffect((short)16, 1,
                        this.originX + offsetX,
                        this.target.y - this.target.z - this.target.height / 2 - 10 + 5,
                        this.facing, this.attacker);
                // The shot is built from the offset between the origin and target3. For example,
                // target3 at 180,120 with the origin at 100,100 gives 80 and 20. Because the
                // bullet loop above has already run this tick, the shot first advances on the next
                // update.
                Mover shot = this.computeDrawSize(this.target3.x - this.originX, this.target3.y - this.originY, new Mover());
                this.bullets.add(shot);
            }
        } else {
            // ---- Wind-down transition ----
            if (!this.isReady(1)) {
                // Unless isReady(1) holds, target's speed and height are cleared so it is not left
                // in the lift pose.
                this.target.speedX = 0;
                this.target.z = 0;
            }
            // onStart runs on every exit from this sequence, whether the timeline ran out or
            // isReady(3) cut it short.
            this.onStart();
        }
    }



    /**
     * Attack sequence with a lift animation, effects at ticks 8 and 12 and
     * one shot fired at tick 1.
     */
    private void updateAttackSequence2() {
        // ---- Timeline gate: sequence still running and not interrupted ----
        if (this.tick < this.scaleDivisor && !this.isReady(3)) {
            // ---- Update bullet trajectories ----
            for (int i = 0; i < this.bullets.size(); ++i) {
                // Shot handling matches the first sequence, except for pathState 183 or 215. On
                // those paths the snapped shot keeps moving with velY -4 and lives until steps
                // exceeds delay + 7 instead of delay + 5.
                Mover mover;
                (mover = (Mover)this.bullets.get(i)).advance();
                if (mover.steps == mover.delay + 1) {
                    mover.velX = 0;
                    mover.velY = 0;
                    if (this.pathState == 183 || this.pathState == 215) {
                        mover.velY = -4;
                    }
                    mover.x = this.target3.x;
                    mover.y = this.target3.y;
                }
                // Lifetime depends on pathState. With delay 2 and steps rising by one per advance,
                // a shot on path 183 or 215 is removed at step 10 and any other at step 8.
                if (this.pathState == 183 || this.pathState == 215) {
                    if (mover.steps > mover.delay + 7) {
                        this.bullets.remove(mover);
                        --i;
                    }
                } else if (mover.steps > mover.delay + 5) {
                    this.bullets.remove(mover);
                    --i;
                }
            }

            // ---- Lift animation ----
            if (this.tick <= 14) {
                // Here the lift starts at tick 1: ticks 1 to 6 climb 42 units, and ticks 7 to 14
                // hold the pinned pose. Past tick 14 this block does nothing.
                if (this.tick == 1) {
                    this.animStep = 12;
                }
                if (this.tick > 0 && this.tick <= 6) {
                    this.target3.z += this.animStep;
                    this.animStep -= 2;
                }
                if (this.tick > 6) {
                    this.animStep = 0;
                    this.applyStance(-1, this.target3);
                    this.target.y = this.target3.y;
                    this.target.speedX = 0;
                    this.target.z = 40;
                    this.target3.z = 45;
                } else if (this.tick == 4) {
                    this.applyStance(-1, this.target3);
                    int destX = this.target3.x - 10;
                    if (this.facing == 0) {
                        destX = this.target3.x + 10;
                    }
                    int distance = destX - this.target.x;
                    // The quarter-gap speed truncates toward zero, so a gap of -30 gives -7.
                    this.target.speedX = distance / 4;
                } else if (this.tick >= 2) {
                    this.applyStance(-1, this.target3);
                }
            }

            // ---- Effects at ticks 8 and 12 ----
            if (this.tick == 8 || this.tick == 12) {
                if (this.soundEnabled) {
                    float volume = SoundEffect.volume;
                    SoundEffect.play();
                }
                this.setRandomJitter(5, 5, 10, true);
                // Both ticks set stance 1 on target3, not stance 0 as in the first sequence.
                this.applyStance(1, this.target3);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                // The variant passed to effect 16 is -1 for pathState 183 and 1 otherwise.
                int variant = 1;
                if (this.pathState == 183) {
                    variant = -1;
                }
                PlayScene.spawnEffect((short)10, 0,
                        this.target3.x, this.target3.y - this.target3.z - this.target3.height / 2,
                        this.facing, this.attacker);
                // Effect 108 with variant 2 plays at target on every path.
                PlayScene.spawnEffect((short)108, 2,
                        this.target.x + offsetX,
                        this.target.y - this.target.z - this.target.height / 2 - 10 + 5,
                        this.facing, this.attacker);
                // pathState 215 replaces effect 16 with effect 135, placed 5 units lower at
                // target's drawn middle.
                if (this.pathState == 215) {
                    PlayScene.spawnEffect((short)135, 0,
                            this.target.x + offsetX,
                            this.target.y - this.target.z - this.target.height / 2 - 5 + 5,
                            this.facing, this.attacker);
                } else {
                    PlayScene.spawnEffect((short)16, variant,
                            this.target.x + offsetX,
                            this.target.y - this.target.z - this.target.height / 2 - 10 + 5,
                            this.facing, this.attacker);
                }
            }

            // ---- Bullet spawn (single bullet at tick 1) ----
            if (this.tick == 1) {
                // The shot is queued on tick 1, the same tick the lift starts, and first advances
                // on tick 2.
                Mover shot = this.computeDrawSize(this.target3.x - this.originX, this.target3.y - this.originY, new Mover());
                this.bullets.add(shot);
            }
        } else {
            // ---- Wind-down transition ----
            if (!this.isReady(1)) {
                // As in the first sequence, target is stopped and grounded unless isReady(1)
                // holds.
                this.target.speedX = 0;
                this.target.z = 0;
            }
            this.onStart();
        }
    }

    /**
     * Sweep attack: a bullet rising from the lifted actor, effects at ticks 8 and 12
     * and queued effects advanced at staggered ticks.
     */
    private void updateSweepAttack() {
        // ---- Timeline gate: sequence still running and not interrupted ----
        if (this.tick < this.scaleDivisor && !this.isReady(3)) {
            // ---- Update bullet trajectories ----
            for (int i = 0; i < this.bullets.size(); ++i) {
                // Shots here are not moved onto target3 after the delay. They only lose their
                // horizontal speed, take velY -4, and live until steps exceeds delay + 7.
                Mover mover;
                (mover = (Mover)this.bullets.get(i)).advance();
                if (mover.steps == mover.delay + 1) {
                    mover.velX = 0;
                    mover.velY = -4;
                }
                if (mover.steps > mover.delay + 7) {
                    this.bullets.remove(mover);
                    --i;
                }
            }

            // ---- Lift animation ----
            if (this.tick <= 14) {
                // Lift timing matches the second sequence, but tick 4 sets no approach speed here.
                if (this.tick == 1) {
                    this.animStep = 12;
                }
                if (this.tick > 0 && this.tick <= 6) {
                    this.target3.z += this.animStep;
                    this.animStep -= 2;
                }
                if (this.tick > 6) {
                    this.animStep = 0;
                    this.applyStance(-1, this.target3);
                    this.target.y = this.target3.y;
                    this.target.speedX = 0;
                    this.target.z = 40;
                    this.target3.z = 45;
                } else if (this.tick == 4) {
                    this.applyStance(-1, this.target3);
                } else if (this.tick >= 2) {
                    this.applyStance(-1, this.target3);
                }
            }

            // ---- Effects at ticks 8 and 12 ----
            if (this.tick == 8 || this.tick == 12) {
                if (this.soundEnabled) {
                    float volume = SoundEffect.volume;
                    SoundEffect.play();
                }
                this.setRandomJitter(5, 5, 10, true);
                // As in the second sequence, both burst ticks set stance 1 on target3.
                this.applyStance(1, this.target3);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                PlayScene.spawnEffect((short)10, 0,
                        this.target3.x, this.target3.y - this.target3.z - this.target3.height / 2,
                        this.facing, this.attacker);
                PlayScene.spawnEffect((short)108, 2,
                        this.target.x + offsetX,
                        this.target.y - this.target.z - this.target.height / 2 - 10 + 5,
                        this.facing, this.attacker);
            }

            // ---- Bullet spawn at tick 1 ----
            if (this.tick == 1) {
                // The shot is built with a zero x offset and the vertical gap from origin to
                // target3. Its x and y are then overwritten with target3's position.
                Mover shot = this.computeDrawSize(0, this.target3.y - this.originY, new Mover());
                shot.x = this.target3.x;
                shot.y = this.target3.y;
                this.bullets.add(shot);
                // Effect 170 sits 22 units below target's y and 5 units to one side: +5 when
                // facing is 0, -5 otherwise.
                int offsetX = 5;
                if (this.facing != 0) {
                    offsetX = -5;
                }
                PlayScene.spawnEffect((short)170, 0,
                        this.target.x + offsetX,
                        this.target.y + 22,
                        this.facing, this.attacker);
            }

            // ---- Advance queued effects at staggered ticks ----
            for (int i = 0; i < this.effects.size(); ++i) {
                // Entry i starts advancing once tick passes 8 + 4i. The first starts at tick 9,
                // the second at 13 and the third at 17, and each then advances once per tick.
                if (this.tick > 8 + (i << 2)) {
                    ((Mover)this.effects.get(i)).advance();
                }
            }
        } else {
            // ---- Wind-down transition ----
            if (!this.isReady(1)) {
                this.target.speedX = 0;
                this.target.z = 0;
                // The sweep variants also clear target.held on wind-down; the two lift sequences
                // do not.
                this.target.held = false;
            }
            this.onStart();
        }
    }



    /**
     * Same as the sweep attack but with a different effect at tick 1.
     */
    private void updateSweepAttackAlt() {
        // ---- Timeline gate: sequence still running and not interrupted ----
        if (this.tick < this.scaleDivisor && !this.isReady(3)) {
            // ---- Update bullet trajectories ----
            for (int i = 0; i < this.bullets.size(); ++i) {
                // Shot handling matches the sweep attack: no horizontal speed, velY -4, and
                // removal once steps exceeds delay + 7.
                Mover mover;
                (mover = (Mover)this.bullets.get(i)).advance();
                if (mover.steps == mover.delay + 1) {
                    mover.velX = 0;
                    mover.velY = -4;
                }
                if (mover.steps > mover.delay + 7) {
                    this.bullets.remove(mover);
                    --i;
                }
            }

            // ---- Lift animation ----
            if (this.tick <= 14) {
                // Lift timing and the pinned pose are the same as in the sweep attack.
                if (this.tick == 1) {
                    this.animStep = 12;
                }
                if (this.tick > 0 && this.tick <= 6) {
                    this.target3.z += this.animStep;
                    this.animStep -= 2;
                }
                if (this.tick > 6) {
                    this.animStep = 0;
                    this.applyStance(-1, this.target3);
                    this.target.y = this.target3.y;
                    this.target.speedX = 0;
                    this.target.z = 40;
                    this.target3.z = 45;
                } else if (this.tick == 4) {
                    this.applyStance(-1, this.target3);
                } else if (this.tick >= 2) {
                    this.applyStance(-1, this.target3);
                }
            }

            // ---- Effects at ticks 8 and 12 ----
            if (this.tick == 8 || this.tick == 12) {
                if (this.soundEnabled) {
                    float volume = SoundEffect.volume;
                    SoundEffect.play();
                }
                this.setRandomJitter(5, 5, 10, true);
                this.applyStance(1, this.target3);
                int offsetX = 20;
                if (this.facing == 0) {
                    offsetX = -20;
                }
                PlayScene.spawnEffect((short)10, 0,
                        this.target3.x, this.target3.y - this.target3.z - this.target3.height / 2,
                        this.facing, this.attacker);
                PlayScene.spawnEffect((short)108, 2,
                        this.target.x + offsetX,
                        this.target.y - this.target.z - this.target.height / 2 - 10 + 5,
                        this.facing, this.attacker);
            }

            // ---- Bullet spawn at tick 1 ----
            if (this.tick == 1) {
                // Placement at target3 is the same as in the sweep attack; only the effect spawned
                // below differs.
                Mover shot = this.computeDrawSize(0, this.target3.y - this.originY, new Mover());
                shot.x = this.target3.x;
                shot.y = this.target3.y;
                this.bullets.add(shot);
                int offsetX = 5;
                if (this.facing != 0) {
                    offsetX = -5;
                }
                // Effect 181 replaces the sweep attack's effect 170 at the same spot.
                PlayScene.spawnEffect((short)181, 0,
                        this.target.x + offsetX,
                        this.target.y + 22,
                        this.facing, this.attacker);
            }

            // ---- Advance queued effects at staggered ticks ----
            for (int i = 0; i < this.effects.size(); ++i) {
                // The same stagger applies as in the sweep attack: entry i starts advancing after
                // tick 8 + 4i.
                if (this.tick > 8 + (i << 2)) {
                    ((Mover)this.effects.get(i)).advance();
                }
            }
        } else {
            // ---- Wind-down transition ----
            if (!this.isReady(1)) {
                this.target.speedX = 0;
                this.target.z = 0;
                // Like the sweep attack, wind-down also releases target.held.
                this.target.held = false;
            }
            this.onStart();
        }
    }



    /**
     * Spread shots: places effect anchors at ticks 5/10/15, then from tick 18 fires
     * a volley every third tick, aimed at recorded hits or at random points.
     */
    private void updateSpreadShots() {
        // ---- Timeline gate: sequence over with no bullets left, or interrupted ----
        if (this.tick >= this.scaleDivisor && this.bullets.size() == 0
                || this.isReady(1)) {
            // && binds tighter than ||, so isReady(1) ends the sequence at once. Running out of
            // ticks ends it only after the last bullet has expired. onStart then runs, and nothing
            // else happens this tick.
            this.onStart();
            return;
        }

        // ---- Anchor 1 (tick 5): front ----
        if (this.tick == 5) {
            // Anchors are fixed at target's position on the tick they are added, and nothing in
            // this method moves them afterwards. Their x offset mirrors when facing is 2.
            int offsetX = 30;
            if (this.facing == 2) {
                offsetX = -30;
            }
            Particle anchor = new Particle(this.target.x + offsetX, this.target.y);
            this.effects.add(anchor);
        }
        // ---- Anchor 2 (tick 10): upper ----
        if (this.tick == 10) {
            int offsetX = -10;
            if (this.facing == 2) {
                offsetX = 10;
            }
            // This anchor sits 35 units above target's y, offset 10 units: -10, or +10 when facing
            // is 2.
            Particle anchor = new Particle(this.target.x + offsetX, this.target.y - 35);
            this.effects.add(anchor);
        }
        // ---- Anchor 3 (tick 15): lower ----
        if (this.tick == 15) {
            int offsetX = -10;
            if (this.facing == 2) {
                offsetX = 10;
            }
            // The third anchor mirrors the second, 35 units below target's y.
            Particle anchor = new Particle(this.target.x + offsetX, this.target.y + 35);
            this.effects.add(anchor);
        }
        // ---- Sound at ticks 22 and 25 ----
        if (this.tick == 22 || this.tick == 25) {
            // Sound plays on ticks 22 and 25 only, independent of the volley ticks.
            if (this.soundEnabled) {
                float volume = SoundEffect.volume;
                SoundEffect.play();
            }
        }

        // ---- Volleys from tick 18 ----
        if (this.tick >= 18) {
            // Volleys fall on ticks divisible by 3 from tick 18: 18, 21, 24 and so on.
            if (this.tick % 3 == 0) {
                // Aimed volleys come first, one spawnTable record per volley. Random bursts start
                // only once the table is used up.
                if (this.spawnIndex < this.spawnTable.size()) {
                    Mesh record = (Mesh) this.spawnTable.get(this.spawnIndex);
                    ++this.spawnIndex;
                    Actor hitActor;
                    // A null record, or one whose kind and level find no actor, skips this volley;
                    // the index has already moved on.
                    if (record != null && (hitActor = Actor.find((int) record.kind, record.level)) != null) {
                        int direction = 0;
                        // The direction byte is 2 when target is left of the hit actor and 0
                        // otherwise, and it is passed in place of facing.
                        if (this.target.x < hitActor.x) {
                            direction = 2;
                        }
                        int offsetX = 12;
                        if (this.facing == 0) {
                            offsetX = -12;
                        }
                        // pathState 182 switches both aimed and random shots to type 3; otherwise
                        // aimed shots use type 2 and random shots type 0.
                        int effectType = 2;
                        if (this.pathState == 182) {
                            effectType = 3;
                        }
                        // The shot starts two thirds of target's height above its drawn feet, plus
                        // 10. Height 60 gives 60 / 3 << 1 = 40, so the start y is y - z - 30.
                        PlayScene.spawnEffect((short)13, effectType,
                                this.target.x + offsetX,
                                this.target.y - this.target.z - (this.target.height / 3 << 1) + 10,
                                hitActor.centerX, hitActor.centerY, (byte) direction, this.attacker);
                        // Each anchor fires its own copy at the same actor, 20 units further to
                        // one side: -20, or +20 when facing is 2.
                        for (int i = 0; i < this.effects.size(); ++i) {
                            Particle anchor = (Particle) this.effects.get(i);
                            int sideOffset = -20;
                            if (this.facing == 2) {
                                sideOffset = 20;
                            }
                            PlayScene.spawnEffect((short)13, effectType,
                                    anchor.x + offsetX + sideOffset,
                                    anchor.y - this.target.height / 2,
                                    hitActor.centerX, hitActor.centerY, (byte) direction, this.attacker);
                        }
                    }
                } else {
                    // ---- Random bursts ----
                    int offsetX = 12;
                    if (this.facing == 0) {
                        offsetX = -12;
                    }
                    int effectType = 0;
                    if (this.pathState == 182) {
                        effectType = 3;
                    }
                    // Each source fires only when RandomUtil.nextInt(3) returns 0, so the main
                    // shot and each anchor decide independently.
                    if (RandomUtil.nextInt(3) == 0) {
                        // The end x lies deathTimer * 120 units along x from the start, plus
                        // RandomUtil.nextOffset(20) of scatter. With deathTimer -1 and no scatter,
                        // the end is 120 units toward smaller x.
                        int endX = this.target.x + offsetX + this.deathTimer * 120 + RandomUtil.nextOffset(20);
                        // The end y is the start height minus a further half of target's height,
                        // scattered by RandomUtil.nextOffset(80).
                        int endY = this.target.y - this.target.z - (this.target.height / 3 << 1) + 10 - this.target.height / 2 + RandomUtil.nextOffset(80);
                        PlayScene.spawnEffect((short)13, effectType,
                                this.target.x + offsetX,
                                this.target.y - this.target.z - (this.target.height / 3 << 1) + 10,
                                endX, endY,
                                this.facing, this.attacker);
                    }

                    for (int i = 0; i < this.effects.size(); ++i) {
                        Particle anchor = (Particle) this.effects.get(i);
                        if (RandomUtil.nextInt(3) == 0) {
                            int sideOffset = -20;
                            if (this.facing == 2) {
                                sideOffset = 20;
                            }
                            // Anchor bursts use the same end-point formula, measured from the
                            // anchor's shifted start.
                            int endX = anchor.x + offsetX + sideOffset + this.deathTimer * 120 + RandomUtil.nextOffset(20);
                            int endY = anchor.y - this.target.height / 2 + RandomUtil.nextOffset(80);
                            PlayScene.spawnEffect((short)13, effectType,
                                    anchor.x + offsetX + sideOffset,
                                    anchor.y - this.target.height / 2,
                                    endX, endY,
                                    this.facing, this.attacker);
                        }
                    }
                }
            }

            // Jitter applies on every tick from 18 on, not only on volley ticks.
            this.setRandomJitter(15, 5, 10, true);
        }

        // ---- Age effects; expire bullets ----
        for (int i = 0; i < this.effects.size(); ++i) {
            ((Particle)this.effects.get(i)).age++;
        }
        // Here bullets entries are treated as Particles. Each is dropped on the update where its
        // age reaches 3, and the gate at the top waits for this list to empty.
        for (int i = 0; i < this.bullets.size(); ++i) {
            Particle particle = (Particle)this.bullets.get(i);
            Particle current = particle;
            particle.age++;
            if (current.age >= 3) {
                this.bullets.remove(current);
                --i;
            }
        }
    }

    /**
     * Barrage shots: moves the target, places effect anchors at ticks 5/10/15
     * (five anchors for pathState 273, three otherwise), then from tick 18 fires
     * a volley every third tick.
     */
    private void updateBarrageShots() {
        // ---- Timeline gate: sequence over with no bullets left, or interrupted ----
        if (this.tick >= this.scaleDivisor && this.bullets.size() == 0
                || this.isReady(1)) {
            this.onStart();
            return;
        }
        // ---- Target movement over the sequence ----
        if (this.tick < 4) {
            // For ticks 0 to 3, target moves at -(deathTimer * 7) along x and climbs 20, 17, 14
            // and 11, which is 62 units in all from its starting height.
            this.target.speedX = -(this.deathTimer * 7);
            this.target.z += 20 - this.tick * 3;
        } else if (this.tick < this.scaleDivisor - 3) {
            // From tick 4 until three ticks before scaleDivisor, target is held at z 60 with no
            // speed.
            this.target.z = 60;
            this.target.speedX = 0;
        } else {
            // In the last three ticks, and after them while bullets remain, z shrinks by thirds
            // and snaps to 0 once it is at or below 10: 60 becomes 20, then 6, then 0.
            if (this.target.z <= 10) {
                this.target.z = 0;
            }
            if (this.target.z != 0) {
                this.target.z /= 3;
            }
        }

        // ---- Single anchor at tick 5 ----
        if (this.tick == 5) {
            // Anchors in this method subtract target's z, so they sit where target is drawn in the
            // air.
            int offsetX = 40;
            if (this.facing == 2) {
                offsetX = -40;
            }
            Particle anchor = new Particle(this.target.x + offsetX, this.target.y - this.target.z);
            this.effects.add(anchor);
        }

        // ---- Further anchors: two per tick for pathState 273, one otherwise ----
        if (this.pathState == 273) {
            if (this.tick == 10) {
                int offsetX = 15;
                if (this.facing == 2) {
                    offsetX = -15;
                }
                Particle upper = new Particle(this.target.x + offsetX, this.target.y - this.target.z - 45);
                this.effects.add(upper);
                Particle lower = new Particle(this.target.x + offsetX, this.target.y - this.target.z + 45);
                this.effects.add(lower);
            }
            if (this.tick == 15) {
                int offsetX = 40;
                if (this.facing == 2) {
                    offsetX = -40;
                }
                Particle upper = new Particle(this.target.x + offsetX, this.target.y - this.target.z - 90);
                this.effects.add(upper);
                Particle lower = new Particle(this.target.x + offsetX, this.target.y - this.target.z + 90);
                this.effects.add(lower);
            }
        } else {
            // On other paths each tick adds one anchor: 45 above target at tick 10 and 45 below at
            // tick 15.
            if (this.tick == 10) {
                int offsetX = 15;
                if (this.facing == 2) {
                    offsetX = -15;
                }
                Particle anchor = new Particle(this.target.x + offsetX, this.target.y - this.target.z - 45);
                this.effects.add(anchor);
            }
            if (this.tick == 15) {
                int offsetX = 15;
                if (this.facing == 2) {
                    offsetX = -15;
                }
                Particle anchor = new Particle(this.target.x + offsetX, this.target.y - this.target.z + 45);
                this.effects.add(anchor);
            }
        }
        // ---- Sound at ticks 22 and 25 ----
        if (this.tick == 22 || this.tick == 25) {
            // As in the spread shots, sound plays on ticks 22 and 25.
            if (this.soundEnabled) {
                float volume = SoundEffect.volume;
                SoundEffect.play();
            }
        }

        // ---- Volleys from tick 18 ----
        if (this.tick >= 18) {
            // The volley schedule and spawnTable order match the spread shots.
            if (this.tick % 3 == 0) {
                if (this.spawnIndex < this.spawnTable.size()) {
                    Mesh record = (Mesh) this.spawnTable.get(this.spawnIndex);
                    ++this.spawnIndex;
                    Actor hitActor;
                    if (record != null && (hitActor = Actor.find((int) record.kind, record.level)) != null) {
                        int direction = 0;
                        if (this.target.x < hitActor.x) {
                            direction = 2;
                        }
                        int offsetX = 12;
                        if (this.facing == 0) {
                            offsetX = -12;
                        }
                        // The shot type is 5 for pathState 273 and 4 otherwise, for both aimed and
                        // random shots.
                        int effectType = 4;
                        if (this.pathState == 273) {
                            effectType = 5;
                        }
                        PlayScene.spawnEffect((short)13, effectType,
                                this.target.x + offsetX,
                                this.target.y - this.target.z - (this.target.height / 3 << 1) + 10,
                                hitActor.centerX, hitActor.centerY, (byte) direction, this.attacker);
                        for (int i = 0; i < this.effects.size(); ++i) {
                            Particle anchor = (Particle) this.effects.get(i);
                            int sideOffset = -20;
                            if (this.facing == 2) {
                                sideOffset = 20;
                            }
                            PlayScene.spawnEffect((short)13, effectType,
                                    anchor.x + offsetX + sideOffset,
                                    anchor.y - this.target.height / 2,
                                    hitActor.centerX, hitActor.centerY, (byte) direction, this.attacker);
                        }
                    }
                } else if (!GameState.isOver) {
                    // ---- Random bursts ----
                    int offsetX = 12;
                    // Random bursts are skipped entirely while GameState.isOver is set; aimed
                    // volleys from spawnTable still fire.
                    if (this.facing == 0) {
                        offsetX = -12;
                    }
                    int effectType = 4;
                    if (this.pathState == 273) {
                        effectType = 5;
                    }
                    if (RandomUtil.nextInt(3) == 0) {
                        int endX = this.target.x + offsetX + this.deathTimer * 120 + RandomUtil.nextOffset(20);
                        int endY = this.target.y - this.target.z - (this.target.height / 3 << 1) + 10 - this.target.height / 2 + RandomUtil.nextOffset(80);
                        PlayScene.spawnEffect((short)13, effectType,
                                this.target.x + offsetX,
                                this.target.y - this.target.z - (this.target.height / 3 << 1) + 10,
                                endX, endY,
                                this.facing, this.attacker);
                    }

                    for (int i = 0; i < this.effects.size(); ++i) {
                        Particle anchor = (Particle) this.effects.get(i);
                        if (RandomUtil.nextInt(3) == 0) {
                            int sideOffset = -20;
                            if (this.facing == 2) {
                                sideOffset = 20;
                            }
                            int endX = anchor.x + offsetX + sideOffset + this.deathTimer * 120 + RandomUtil.nextOffset(20);
                            int endY = anchor.y - this.target.height / 2 + RandomUtil.nextOffset(80);
                            PlayScene.spawnEffect((short)13, effectType,
                                    anchor.x + offsetX + sideOffset,
                                    anchor.y - this.target.height / 2,
                                    endX, endY,
                                    this.facing, this.attacker);
                        }
                    }
                }
            }

            // Jitter applies on every tick from 18 on, as in the spread shots.
            this.setRandomJitter(15, 5, 10, true);
        }

        // ---- Age effects; expire bullets ----
        for (int i = 0; i < this.effects.size(); ++i) {
            ((Particle)this.effects.get(i)).age++;
        }
        // Bullets are aged as Particles and dropped once age reaches 3. The sequence cannot end on
        // tick count alone until this list is empty.
        for (int i = 0; i < this.bullets.size(); ++i) {
            Particle particle = (Particle)this.bullets.get(i);
            Particle current = particle;
            particle.age++;
            if (current.age >= 3) {
                this.bullets.remove(current);
                --i;
            }
        }
    }

}
