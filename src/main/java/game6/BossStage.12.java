/*
 * Runs the timed, tick-driven stages of a combat effect that belongs to an actor and strikes a
 * second actor held in target9. Each private step method is one variant: it compares the inherited
 * tick counter with fixed tick numbers and with scale, then plays sounds, spawns visuals through
 * WorldScreen.addEffect, moves or locks actors, and applies actions to target9. Shots and
 * particles live in the two shared lists, and each step advances and prunes its own entries every
 * call. Most steps end through onFinish once tick reaches scale, and several also wait until their
 * list is empty.
 */
package game6;

/**
 * Keeps per-effect state for the step methods: a path cursor, a table of spawn offsets and two
 * live lists whose element type depends on which step fills them.
 */
public final class BossStage extends MovableEntity {
    /**
     * Cursor into the inherited path list for stepSpawnTracking; it moves forward one entry per
     * spawn attempt, including entries that are null.
     */
    private int spawnIndex;
    /**
     * Rows of {x, y} offsets added to the caster's position when stepEnemyShots spawns a shot; the
     * row index is derived from the tick.
     */
    private int[][] spawnPattern;
    /**
     * Gates every Settings2.hookB call in this class, so turning it off silences the effect
     * without changing its timing or damage.
     */
    private boolean soundEnabled;
    /**
     * The actor that shots aim at, that damage is applied to and that the hit visuals are placed
     * around in every step.
     */
    private Actor target9;
    /**
     * Holds Steering shots in stepEnemyShots and stepSpawnTracking but Particle objects in the two
     * burst steps, so one effect must use only one kind, because the loops cast each element
     * without checking it.
     */
    private ObjectList projectiles;
    /**
     * Holds Steering objects in stepEnemyShots and Particle objects in the charge, sparkle and
     * debris steps, and the casts in those loops rely on that split.
     */
    private ObjectList particles;

    /**
     * Updates the homing-shot effect.
     */
    private void stepEnemyShots() {
        /* Check if expired */
        if (this.tick >= this.scale &&  this.projectiles.size() == 0 || isTargetDown(1)) {
            // Releases the control lock taken at tick 2 so the caster is not left frozen when the
            // effect ends early.
            if (this.target != null) {
                this.target.controlLocked = false;
            }
            this.onFinish();
        }

        /* Play firing sounds */
        if (this.tick == 2 || this.tick == 6 || this.tick == 10 || this.tick == 14) {
            if (this.soundEnabled) {
                float vol = Settings2.scaleFactor;
                Settings2.hookB();
            }
        }

        /* Update shots */
        for (int j = 0;  j < this.projectiles.size(); j++) {
            // Each shot advances one step per call before its arrival test.
            Steering shot = ( Steering)  this.projectiles.get(j);
            shot.advance();

            // A shot counts as arrived once its ticks counter reaches anchorY; arrival triggers
            // the wobble and three effects at the shot's target point.
            if (shot.ticks >= shot.anchorY) {
                this.randomizeWobble(5, 5, 10, true);

                /* Trigger explosion sprite */
                int ew = 4;
                // accelLimit 2 is set only for shots spawned on ticks 8 and 14, so those shots end
                // with variant 3 of effect 25 instead of variant 4.
                if ( shot.accelLimit == 2) {
                    ew = 3;
                }
                 WorldScreen.addEffect((short) 25, ew, shot.targetX + MathUtil.nextInt(20), shot.targetY + MathUtil.nextInt(20) , this.facing,  this.owner);

                 WorldScreen.addEffect((short) 108, 7, shot.targetX,  shot.targetY , this.facing,  this.owner);
                 WorldScreen.addEffect((short) 35, 0, shot.targetX,  shot.targetY , this.facing,  this.owner);

                /* Remove shot */
                this.projectiles.remove(shot);
                // Steps the index back after the removal so that slot j is read again on the next
                // pass and the entry that follows the removed shot is not skipped.
                j--;
            }
        }

         /* Lock controls */
        if (this.tick == 2) {
            // Locks the caster's controls from tick 2 until tick 15 or until the expiry check
            // above unlocks them.
            this.target.controlLocked = true;
        }

        /* Release controls */
        else if (this.tick == 15) {
            this.target.controlLocked = false;
        }

         /* Spawn shots */
        if (this.tick > 3 && this.tick % 2 == 0 && !isTargetDown(3)) {
            int sdfsdfsd = 25;
            /* One pattern row per even tick */
            int stage = (this.tick - 2) / 2;
            if (stage >= this.spawnPattern.length) {
                // Returning here once the pattern runs out also skips the particle loop at the end
                // of the method on that tick.
                return;
            }

            if (this.facing == 0) {
                // Mirrors the horizontal muzzle offset: +25 in front for other facings, -25 when
                // facing is 0.
                sdfsdfsd = -25;
            }

            /* Spawn shot aimed at the target */
             Steering cm = this.fitScaleTo(this.target9.posX - (this.target.posX + this.spawnPattern[stage][0] + sdfsdfsd), this.target9.posY - this.target9.height / 2 - (this.target.posY - this.target.height / 2 + this.spawnPattern[stage][1]), new  Steering(), this.target.posX + this.spawnPattern[stage][0] + sdfsdfsd, this.target.posY - this.target.height / 2 + this.spawnPattern[stage][1], this.target9.posX, this.target9.posY - this.target9.height / 2);
            cm.accelLimit = 1;

            // Marks the shots from ticks 8 and 14 so that their arrival effect uses the other
            // variant chosen above.
            if (this.tick == 8 || this.tick == 14) {
                cm.accelLimit = 2;
            }

             // A launch effect 10 pixels above the muzzle point, placed before the shot is queued.
             WorldScreen.addEffect((short) 1, 0, this.target.posX + this.spawnPattern[stage][0] + sdfsdfsd,  this.target.posY - this.target.height / 2 + this.spawnPattern[stage][1] - 10 , this.facing,  this.owner);

            /* Add shot */
            this.projectiles.add(cm);
        }

            /* Update particles */
        for (int j = 0;  j < this.particles.size(); j++) {
            // Staggers the particles four ticks apart: particle 0 moves once tick > 0, particle 1
            // once tick > 4, and particle 2 once tick > 8.
            if (this.tick > ( j << 2)) {
                (( Steering)  this.particles.get(j)).advance();
            }
        }
    }

    /**
     * Updates the repeated-hit effect.
     */
    private void stepPlayerBurst() {
        /* Check if expired */
        if (this.tick >= this.scale) {
            // Ends the effect once tick reaches scale; the aging loop at the bottom still runs on
            // that call, so live particles keep aging.
            this.onFinish();
        }
        else {
            /* Play sound */
            if (this.soundEnabled) {
                // Together with the next block this gives three sounds, at ticks 5, 8 and 15.
                if (this.tick == 8) {
                    float vol = Settings2.scaleFactor;
                    Settings2.hookB();
                }
            }

            if (this.tick == 5 || this.tick == 15) {
                if (this.soundEnabled) {
                    float vol = Settings2.scaleFactor;
                    Settings2.hookB();
                }
            }

             /* Extra effect for type 311 */
            if (this.tick == 5) {
                // Only index 311 gets this effect, and it is attached to target9 rather than to
                // the owner.
                if (this.index == 311) {
                    WorldScreen.addEffect((short) 174, 0, this.target9.posX, this.target9.posY, this.facing, this.target9);
                }
            }

             /* Trigger impact */
            if (this.tick > 4 && this.tick % 5 == 0) {
                // Impacts land on ticks 5, 10, 15 and so on, and each applies action 1 to target9
                // with a randomized hit spark.
                if (this.target9 != null) {
                    this.randomizeWobble(5, 5, 10, true);
                    /* Apply damage */
                    this.applyAction(1, this.target9);

                    int ew = 1;
                    // Indexes 221 and 311 switch the spark to variant 3 when roll(2) returns 0;
                    // every other index keeps variant 1.
                    if (this.index == 221 || this.index == 311) {
                        if (MathUtil.roll(2) == 0) {
                            ew = 3;
                        }
                    }

                     // The vertical offset is taken from 0 up to three quarters of target9's
                     // height; the division runs first, so a height of 40 gives 40/4*3 = 30, and a
                     // height of 10 gives 2*3 = 6.
                     WorldScreen.addEffect((short) 38, ew, this.target9.posX + MathUtil.nextInt(15),  this.target9.posY - MathUtil.randomRange(0, this.target9.height / 4 * 3) , this.facing,  this.owner);

                    /* Add extra sparkle */
                    if (this.tick == 10 || this.index == 221 || this.index == 311) {
                        // The second spark appears only on tick 10 for most indexes but on every
                        // impact tick for 221 and 311, which can also pick variant 8.
                        ew = 3;
                        if (this.index == 221 || this.index == 311) {
                            if (MathUtil.roll(2) == 0) {
                                ew = 8;
                            }
                        }

                         WorldScreen.addEffect((short) 108, ew, this.target9.posX + MathUtil.nextInt(15),  this.target9.posY - MathUtil.randomRange(0, this.target9.height / 4 * 3) , this.facing,  this.owner);
                    }
                }
            }

             /* Extra hit effects */
            if (this.index == 189 || this.index == 221 || this.index == 311) {
                // Adds a third spark stream on ticks 6, 9, 12 and so on for indexes 189, 221 and
                // 311, independent of the damage ticks.
                if (this.tick > 4 && this.tick % 3 == 0) {
                    if (this.target9 != null) {
                        int ew = 38;
                        if (this.index == 221 || this.index == 311) {
                            if (MathUtil.roll(2) == 0) {
                                // When roll(2) returns 0 the effect id itself switches from 38 to
                                // 138, while the variant stays 2.
                                ew = 138;
                            }
                        }

                         WorldScreen.addEffect((short) ew, 2, this.target9.posX + MathUtil.nextInt(15),  this.target9.posY - MathUtil.randomRange(0, this.target9.height / 4 * 3) , this.facing,  this.owner);
                    }
                }
            }

            /* Spawn particles */
            if (this.target != null && !GameState.paused) {
                // Particles start 20 pixels behind the caster: posX - 20 normally, posX + 20 when
                // facing is 0, plus a random spread of nextInt(20).
                int wd = this.posX - 20;
                if (this.facing == 0) {
                    wd = this.posX + 20;
                }

                int g = 25;
                // Vertical spread is half the caster's height, or 25 when that height is 1 or
                // less, for example 60 tall gives 30.
                if (this.target.height > 1) {
                    g = this.target.height / 2;
                }

                /* Create particle */
                 Particle pt = new  Particle(wd + MathUtil.nextInt(20),  this.posY + MathUtil.nextInt(g));
                if (this.index == 221 || this.index == 311) {
                    if (MathUtil.roll(2) == 0) {
                        pt.frame = 1;
                    }
                }

                // These particles go into the projectiles list, which is why the aging loop below
                // casts its entries to Particle.
                this.projectiles.add(pt);
            }
        }

        /* Update particles */
        for (int j = 0;  j < this.projectiles.size(); j++) {
             Particle pt = ( Particle)  this.projectiles.get(j);
            pt.age++;

            // Each particle lives four calls: age goes 1, 2, 3, 4, and the entry is removed on
            // reaching 4.
            if (pt.age >= 4) {
                this.projectiles.remove(pt);
                j--;
            }
        }
    }

    /**
     * Updates the pushing repeated-hit effect.
     */
    private void stepWaveBurst() {
        /* Check if expired */
        if (this.tick >= this.scale) {
            // Same expiry rule as stepPlayerBurst: finishing does not stop the particle aging
            // below on this call.
            this.onFinish();
        }
        else {
            /* Play sound */
            if (this.soundEnabled) {
                if (this.tick == 8) {
                    float vol = Settings2.scaleFactor;
                    Settings2.hookB();
                }
            }

            if (this.tick == 5 || this.tick == 15) {
                if (this.soundEnabled) {
                    float vol = Settings2.scaleFactor;
                    Settings2.hookB();
                }
            }

               /* Opening effects on the target */
            if (this.tick == 4) {
                 WorldScreen.addEffect((short) 138, 0, this.target9.posX, this.target9.posY, this.facing, this.target9);
            }
            else if (this.tick == 3) {
                 WorldScreen.addEffect((short) 38, 2, this.target9.posX,  this.target9.posY , this.facing,  this.target9);
            }
            else if (this.tick == 2) {
                 WorldScreen.addEffect((short) 38, 1, this.target9.posX,  this.target9.posY , this.facing,  this.target9);
            }
            else if (this.tick == 1) {
                 WorldScreen.addEffect((short) 38, 3, this.target9.posX,  this.target9.posY , this.facing,  this.target9);
            }
                 /* Push target */
            else if (this.tick == 6 || this.tick == 10 || this.tick == 14 || this.tick == 18) {
                // Pushes target9 horizontally by stateTime * 18 on ticks 6, 10, 14 and 18, so a
                // stateTime of 1 moves it 18 pixels and a stateTime of -1 moves it 18 pixels the
                // other way.
                this.target9.posX += this.stateTime * 18;
                // Each push also applies action 2; on tick 10 the impact block below applies
                // action 2 again, so that tick applies it twice.
                this.applyAction(2, this.target9);
            }

            /* Trigger impact */
            if (this.tick > 4 && this.tick % 5 == 0) {
                if (this.target9 != null) {
                    this.randomizeWobble(5, 5, 10, true);
                    this.applyAction(2, this.target9);

                    int ew = 1;
                    if (MathUtil.roll(2) == 0) {
                        ew = 3;
                    }

                     WorldScreen.addEffect((short) 38, ew, this.target9.posX + MathUtil.nextInt(15),  this.target9.posY - MathUtil.randomRange(0, this.target9.height / 4 * 3) , this.facing,  this.owner);

                    ew = 3;
                    if (MathUtil.roll(2) == 0) {
                        ew = 8;
                    }

                     WorldScreen.addEffect((short) 108, ew, this.target9.posX + MathUtil.nextInt(15),  this.target9.posY - MathUtil.randomRange(0, this.target9.height / 4 * 3) , this.facing,  this.owner);
                }
            }

            /* Extra hit effects */
            if (this.tick > 4 && this.tick % 3 == 0) {
                if (this.target9 != null) {
                    int ew = 38;
                    if (MathUtil.roll(2) == 0) {
                        ew = 138;
                    }

                     WorldScreen.addEffect((short) ew, 2, this.target9.posX + MathUtil.nextInt(15),  this.target9.posY - MathUtil.randomRange(0, this.target9.height / 4 * 3) , this.facing,  this.owner);
                }
            }

            /* Spawn particles */
            if (this.target != null && !GameState.paused) {
                int wd = this.posX - 20;
                if (this.facing == 0) {
                    wd = this.posX + 20;
                }

                int g = 25;
                if (this.target.height > 1) {
                    g = this.target.height / 2;
                }

                /* Create particle */
                 Particle pt = new  Particle(wd + MathUtil.nextInt(20),  this.posY + MathUtil.nextInt(g));

                // Every particle has a coin chance of frame 1 here, while stepPlayerBurst limits
                // that to indexes 221 and 311.
                if (MathUtil.roll(2) == 0) {
                    pt.frame = 1;
                }

                this.projectiles.add(pt);
            }
        }

        /* Update particles */
        for (int j = 0;  j < this.projectiles.size(); j++) {
             Particle pt = ( Particle)  this.projectiles.get(j);
            pt.age++;

            // Removal at age 4 mirrors stepPlayerBurst; the projectiles list must hold only
            // Particle entries for this cast.
            if (pt.age >= 4) {
                this.projectiles.remove(pt);
                j--;
            }
        }
    }

    /**
     * Updates the effect that fires shots at the placements along the path.
     */
    private void stepSpawnTracking() {
        // Nothing is spawned or sounded before tick 4; from then on the sound plays on every call.
        if (this.tick >= 4) {
             /* Play sound */
            if (this.soundEnabled) {
                float hv = Settings2.scaleFactor;
                Settings2.hookB();
            }

            /* Randomize sway */
            if (this.target != null) {
                // When roll(2) returns 0 the caster's sway is re-rolled from nextInt(2), and
                // lifeTime is set to that same value, so the two stay equal until the next
                // re-roll.
                if ( MathUtil.roll(2) == 0) {
                    this.target.sway = MathUtil.nextInt(2);
                    this.lifeTime = this.target.sway;
                }
            }

            /* Spawn shots */
            if (this.tick % 2 == 0) {
                // On even ticks one path entry is consumed per call; once spawnIndex reaches the
                // path size, no more shots are made, and the effect can finish after the remaining
                // shots arrive.
                if ( this.spawnIndex <  this.path.size()) {
                    final  Placement skit =  ( Placement)  this.path.get( this.spawnIndex);
                     this.spawnIndex++;

                    if (skit != null) {
                        // Looks up the actor for this placement by its kind and level; a missing
                        // actor consumes the slot without firing.
                        final  Actor monster =  Actor.find((int) skit.kind, skit.level);
                        if (monster != null) {
                            /* Spawn bullet */
                             Steering sk = this.fitScale( monster.posX -  this.posX,  monster.posY - this.target.height / 2 -  this.posY, new  Steering());
                            // accelLimit takes roll(6); in this method it is only set and not
                            // read.
                            sk.accelLimit =  MathUtil.roll(6);
                             this.projectiles.add(sk);
                        }
                    }
                }
            }
        }

        /* Check if expired */
        if (this.tick >= this.scale && this.projectiles.size() == 0) {
            // Clears the sway set above so the caster does not keep swaying after the effect ends.
            if (this.target != null) {
                this.target.sway = 0;
            }

            // Shot updates below still run on the finishing call.
            this.onFinish();
        }

         /* Update shots */
        for (int j = 0;  j < this.projectiles.size(); j++) {
            Steering zt = ( Steering)  this.projectiles.get(j);
            zt.advance();

            /* Check if triggered */
            if (zt.ticks >= zt.anchorY) {
                // The arrival effect depends on the index: 49 and 50 add their own effect, other
                // indexes add none, and effect 93 follows in every case.
                if ( this.index == 49) {
                     WorldScreen.addEffect((short) 1, 0, zt.x, zt.y, this.facing,  this.owner);
                }
                else if ( this.index == 50) {
                     WorldScreen.addEffect((short) 35, 0, zt.x, zt.y, this.facing,  this.owner);
                }

                /* Trigger sparkles */
                 WorldScreen.addEffect((short) 93, 2, zt.x, zt.y, this.facing,  this.owner);

                /* Remove shot */
                this.projectiles.remove(zt);
                // Keeps the loop on slot j after the removal, so the shot that follows the removed
                // one is still advanced this tick.
                j--;
            }
        }
    }

    /**
     * Updates the periodic strike effect.
     */
    private void stepGuardStrike() {
         /* Check if should fire */
         if (this.target9 != null) {
            // Strikes need a target9 with positive height; otherwise the method only checks
            // expiry.
            if (this.target9.height > 0) {
                // Strikes fall on ticks 0, 5, 10 and so on, because 0 % 5 is 0.
                if (this.tick % 5 == 0) {
                    int te = 0;
                    // te sets both the action applied to target9 and the variant of the explosion
                    // effect: index 33 uses 2 and all others use 0.
                    if (this.index == 33) {
                        te = 2;

                        if (!isTargetDown(2)) {
                             WorldScreen.addEffect((short) 8, 0, this.target9.posX,  this.target9.posY - this.target9.height / 2 , this.facing,  this.owner);
                        }
                    }

                    /* Apply damage */
                    this.applyAction(te, this.target9);

                    if (!isTargetDown(1)) {
                        int yu = 28;
                        // The side offset follows the caster's facingDir rather than this effect's
                        // facing: +28 normally, -28 when facingDir is 0.
                        if (this.target.facingDir == 0) {
                            yu = -28;
                        }

                        if (this.soundEnabled) {
                            float vol = Settings2.scaleFactor;
                            Settings2.hookB();
                        }

                        if (this.index == 176) {
                             // For index 176 the x shifts back by stateTime << 3, which is
                             // stateTime * 8. The y is posY - lift - 2*(height/3) + 5, so a height
                             // of 60 gives posY - lift - 35.
                             WorldScreen.addEffect((short) 114, 0, this.target.posX + yu - (this.stateTime << 3),  this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 5 , (byte) this.target.facingDir,  this.owner);
                             WorldScreen.addEffect((short) 10, 0, this.target9.posX,  this.target9.posY - this.target9.lift - this.target9.height / 2 , this.facing,  this.owner);
                        }
                        else {
                            /* Explode */
                             WorldScreen.addEffect((short) 25, te, this.target.posX + yu,  this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10 , this.facing,  this.owner);
                             WorldScreen.addEffect((short) 93, 0, this.target.posX + yu,  this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10 , this.facing,  this.owner);
                        }
                    }
                }
            }
        }

        /* Check if expired */
        if (this.tick >= this.scale) {
            // Index 176 adds a closing effect on target9 at expiry, skipped when isTargetDown(1)
            // is true.
            if (this.index == 176) {
                if (!isTargetDown(1)) {
                     WorldScreen.addEffect((short) 10, 0, this.target9.posX,  this.target9.posY - this.target9.lift - this.target9.height / 2 , this.facing,  this.owner);
                }
            }

            this.onFinish();
        }
    }

    /**
     * Updates the multi-hit effect that ends in a final blow at tick 32.
     */
    private void stepFinisherA() {
         /* Check if should fire */
        if (this.tick < 20 && this.tick % 5 == 0) {
            /* Play firing sounds */
            if (this.soundEnabled) {
                float vol = Settings2.scaleFactor;
                Settings2.hookB();
            }

            int yu = 28;
            if (this.facing == 0) {
                yu = -28;
            }

            /* Flinch target */
            if (!isTargetDown(2)) {
                // After setStance(-6) a target9 left at stance 1 is moved to mode 3, unless it is
                // already in mode 4.
                setStance(-6, this.target9);
                if (this.target9.stance == 1) {
                    if (this.target9.mode != 4) {
                        this.target9.mode = 3;
                    }
                }

                 // The y offset uses the caster's height, not target9's, to place this effect on
                 // target9.
                 WorldScreen.addEffect((short) 8, 0, this.target9.posX,  this.target9.posY - this.target.height / 2 , this.facing,  this.owner);
            }

            /* Explode */
            if (!isTargetDown(1)) {
                 WorldScreen.addEffect((short) 25, 2, this.target.posX + yu,  this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10 , this.facing,  this.owner);
            }
        }

        // Launches effect 171 15 pixels behind the caster (ahead when facing is 0), passing 450 as
        // an extra argument.
        if (this.tick == 20) {
            if (this.soundEnabled) {
                float vol = Settings2.scaleFactor;
                Settings2.hookB();
            }

            /* Trigger projectile */
            int w = -15;
            if (this.facing == 0) {
                w = 15;
            }

             WorldScreen.addEffect((short) 171, 0, this.posX + w,  this.posY , 450, this.facing, this.owner);
        }

        /* Final blow */
        if (this.tick == 32) {
            /* Play firing sounds */
            if (this.soundEnabled) {
                float vol = Settings2.scaleFactor;
                Settings2.hookB();
            }

            this.randomizeWobble(5, 5, 10, true);
            // Action 2 is applied on the final blow, while the earlier rounds only change stance
            // and mode.
            this.applyAction(2, this.target9);

            int j = 28;
            if (this.facing == 0) {
                j = -28;
            }

            /* Trigger explosion sprite */
            if (!isTargetDown(2)) {
                 WorldScreen.addEffect((short) 8, 0, this.target9.posX,  this.target9.posY - this.target.height / 2 , this.facing,  this.owner);
            }

            if (!isTargetDown(1)) {
                 WorldScreen.addEffect((short) 54, 2, this.target.posX + j,  this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10 , this.facing,  this.owner);
            }
        }

        /* Check if expired */
        if (this.tick >= this.scale) {
            this.onFinish();
        }
    }

    /**
     * Updates the charged-strike effect; types 83, 180 and 212 differ in timing and effects.
     */
    private void stepChargeSequence() {
        // Tick 4 opens every variant with the same flinch and explosion as one stepFinisherA
        // round.
        if (this.tick == 4) {
            if (this.soundEnabled) {
                float vol = Settings2.scaleFactor;
                Settings2.hookB();
            }

            int yu = 28;
            if (this.facing == 0) {
                yu = -28;
            }

            /* Flinch target */
            if (!isTargetDown(2)) {
                setStance(-6, this.target9);
                if (this.target9.stance == 1) {
                    if (this.target9.mode != 4) {
                        this.target9.mode = 3;
                    }
                }

                 WorldScreen.addEffect((short) 8, 0, this.target9.posX,  this.target9.posY - this.target.height / 2 , this.facing,  this.owner);
            }

            /* Explode */
            if (!isTargetDown(1)) {
                 WorldScreen.addEffect((short) 25, 2, this.target.posX + yu,  this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10 , this.facing,  this.owner);
            }
        }

        // Tick 5 launches effect 30 with 150 as its extra argument, using the same side offset as
        // stepFinisherA's launch.
        if (this.tick == 5) {
            if (this.soundEnabled) {
                float vol = Settings2.scaleFactor;
                Settings2.hookB();
            }

            /* Trigger projectile */
            int w = -15;
            if (this.facing == 0) {
                w = 15;
            }

             WorldScreen.addEffect((short) 30, 0, this.posX + w,  this.posY , 150, this.facing, this.owner);
        }

        // Index 83 strikes once, at tick 15; indexes 180 and 212 strike at ticks 13 and 17; any
        // other index stops after the tick 5 launch.
        if (this.index == 83) {
            if (this.tick == 15) {
                if (this.soundEnabled) {
                    float vol = Settings2.scaleFactor;
                    Settings2.hookB();
                }

                this.randomizeWobble(5, 5, 10, true);
                this.applyAction(2, this.target9);

                int j = 28;
                if (this.facing == 0) {
                    j = -28;
                }

                /* Trigger explosion sprite */
                if (!isTargetDown(2)) {
                     WorldScreen.addEffect((short) 8, 0, this.target9.posX,  this.target9.posY - this.target.height / 2 , this.facing,  this.owner);

                     WorldScreen.addEffect((short) 108, 0, this.target9.posX,  this.target9.posY - this.target.height / 2 , this.facing,  this.owner);
                }

                if (!isTargetDown(1)) {
                    /* Show explosion */
                     WorldScreen.addEffect((short) 25, 2, this.target.posX + j,  this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10 , this.facing,  this.owner);

                     WorldScreen.addEffect((short) 54, 0, this.target.posX + j,  this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10 , this.facing,  this.owner);
                }
            }
        }
        else if (this.index == 180) {
            if (this.tick == 13 || this.tick == 17) {
                if (this.soundEnabled) {
                    float vol = Settings2.scaleFactor;
                    Settings2.hookB();
                }

                this.randomizeWobble(5, 5, 10, true);
                this.applyAction(2, this.target9);

                int yu = 28;
                if (this.facing == 0) {
                    yu = -28;
                }

                /* Trigger explosion sprite */
                if (!isTargetDown(2)) {
                     WorldScreen.addEffect((short) 8, 0, this.target9.posX,  this.target9.posY - this.target.height / 2 , this.facing,  this.owner);

                     WorldScreen.addEffect((short) 108, 0, this.target9.posX,  this.target9.posY - this.target.height / 2 , this.facing,  this.owner);
                }

                /* Explode */
                if (!isTargetDown(1)) {
                     WorldScreen.addEffect((short) 25, 2, this.target.posX + yu,  this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10 , this.facing,  this.owner);

                     // The second explosion uses variant 7 on tick 13 and variant 6 on tick 17.
                     WorldScreen.addEffect((short) 54,  this.tick == 13 ? 7 : 6, this.target.posX + yu,  this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10 , this.facing,  this.owner);
                }
            }
        }
        else {
            // Index 212 adds the particle stream, and its strikes match index 180 except for the
            // tick 17 variant.
            if (this.index == 212) {
                /* Update particles */
                for (int j = 0;  j < this.particles.size(); j++) {
                    final  Particle part =  ( Particle)  this.particles.get(j);
                    part.update();

                    // Particles are removed once age reaches their own lifespan, rather than the
                    // fixed four calls used in the burst steps.
                    if (part.age >= part.lifespan) {
                         this.particles.remove(part);
                        j--;
                    }
                }

                /* Spawn particles */
                if (this.tick < this.scale && this.tick % 3 == 0 && !GameState.paused) {
                     /* Create particle */
                     Particle part = new  Particle();
                    // Spawns one particle every third tick, near the caster's feet: x = posX +
                    // nextInt(15), y = posY + 15 + nextInt(5), with a negative vy and a lifespan
                    // from randomRange(10, 14).
                    part.x =  this.posX +  MathUtil.nextInt(15);
                    part.y =  this.posY + 15 +  MathUtil.nextInt(5);
                    part.vx =  MathUtil.nextInt(2);
                    part.vy = -MathUtil.randomRange(1, 4);
                    part.lifespan =  MathUtil.randomRange(10, 14);

                     this.particles.add(part);
                }

                if (this.tick == 13 || this.tick == 17) {
                    if (this.soundEnabled) {
                        float vol = Settings2.scaleFactor;
                        Settings2.hookB();
                    }

                    this.randomizeWobble(5, 5, 10, true);
                    this.applyAction(2, this.target9);

                    int yu = 28;
                    if ( this.facing == 0) {
                        yu = -28;
                    }

                   /* Trigger explosion sprite */
                    if (!isTargetDown(2)) {
                         WorldScreen.addEffect((short) 8, 0, this.target9.posX,  this.target9.posY - this.target.height / 2 , this.facing,  this.owner);

                         WorldScreen.addEffect((short) 108, 0, this.target9.posX,  this.target9.posY - this.target.height / 2 , this.facing,  this.owner);
                    }

                   /* Explode */
                    if (!isTargetDown(1)) {
                         WorldScreen.addEffect((short) 25, 2, this.target.posX + yu,  this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10 , this.facing,  this.owner);

                         // Same pair as index 180, except that tick 17 uses variant 9.
                         WorldScreen.addEffect((short) 54,  this.tick == 13 ? 7 : 9, this.target.posX + yu,  this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10 , this.facing,  this.owner);
                    }
                }
            }
        }

        /* Check if expired; type 212 waits for its particles */
        if (this.tick >= this.scale) {
            // Index 212 stays alive past scale until its last particle is removed; the particles
            // stop spawning once tick reaches scale, so the list does drain.
            if (this.index == 212) {
                if ( this.particles.size() > 0) {
                    return;
                }
            }

            this.onFinish();
        }
    }

    /**
     * Updates the rising-particle strike effect (effect 119).
     */
    private void stepSparkleTrail() {
        /* Check if expired */
        if (this.tick >= this.scale && this.particles.size() == 0) {
            // The check does not return, so on the finishing call the remaining blocks still run,
            // although no new particle is spawned once tick is at or past scale.
            this.onFinish();
        }

        // Tick 1 launches effect 171 variant 0; stepSparkleTrailAlt launches variant 1 at tick 0
        // instead.
        if (this.tick == 1) {
            if (this.soundEnabled) {
                float vol = Settings2.scaleFactor;
                Settings2.hookB();
            }

            /* Trigger projectile */
            int w = -15;
            if (this.facing == 0) {
                w = 15;
            }
             WorldScreen.addEffect((short) 171, 0, this.posX + w,  this.posY , 450, this.facing, this.owner);
        }

         /* Trigger explosion */
        if (this.tick == 10) {
            if (this.soundEnabled) {
                float vol = Settings2.scaleFactor;
                Settings2.hookB();
            }

            this.randomizeWobble(5, 5, 10, true);
            // One strike with action 2 at tick 10, followed by a second explosion at tick 14 that
            // applies no action.
            this.applyAction(2, this.target9);

            int j = 28;
            if (this.facing == 0) {
                j = -28;
            }

            /* Trigger explosion sprite */
            if (!isTargetDown(2)) {
                 WorldScreen.addEffect((short) 8, 0, this.target9.posX,  this.target9.posY - this.target.height / 2 , this.facing,  this.owner);

                 WorldScreen.addEffect((short) 108, 5, this.target9.posX,  this.target9.posY - this.target.height / 2 , this.facing,  this.owner);
            }

            /* Explode */
            if (!isTargetDown(1)) {
                 WorldScreen.addEffect((short) 54, 5, this.target.posX + j,  this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10 , this.facing,  this.owner);
            }

             // Effect 119 is placed at target.posX + stateTime * 20, so a stateTime of 1 puts it
             // 20 pixels to one side and -1 puts it 20 pixels to the other.
             WorldScreen.addEffect((short) 119, 3, this.target.posX + this.stateTime * 20,  this.target.posY - this.target.height / 2 + 2 , this.facing,  this.owner);
        }
        else if (this.tick == 14) {
             /* Show explosion */
             int j = 28;
             if (this.facing == 0) {
                 j = -28;
             }
            /* Explode */
            if (!isTargetDown(1)) {
                 // The tick 14 explosion uses variant 6, while the tick 10 explosion uses variant
                 // 5.
                 WorldScreen.addEffect((short) 54, 6, this.target.posX + j,  this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10 , this.facing,  this.owner);
             }
        }

        /* Update particles */
        for (int j = 0;  j < this.particles.size(); j++) {
             Particle part =  ( Particle)  this.particles.get(j);
            part.update();

            // Particles are updated before they are spawned, so a particle added on this call is
            // first updated on the next one.
            if (part.age >= part.lifespan) {
                this.particles.remove(part);
               j--;
            }
        }

        /* Spawn particles */
        if (this.tick < this.scale && this.tick % 3 == 0 && !GameState.paused) {
             /* Create particle */
             Particle part = new  Particle();
            part.x =  this.posX +  MathUtil.nextInt(15);
            part.y =  this.posY + 15 +  MathUtil.nextInt(5);
            part.vx =  MathUtil.nextInt(2);
            part.vy = -MathUtil.randomRange(1, 4);
            part.lifespan =  MathUtil.randomRange(10, 14);

             this.particles.add(part);
       }
    }

    /**
     * Updates the rising-particle strike effect (effect 182).
     */
    private void stepSparkleTrailAlt() {
        /* Check if expired */
        if (this.tick >= this.scale && this.particles.size() == 0) {
            // The same expiry rule as stepSparkleTrail: it needs both tick at or past scale and an
            // empty particles list, and it does not return.
            this.onFinish();
        }

        // The launch fires at tick 0, one tick earlier than in stepSparkleTrail, with variant 1 of
        // effect 171.
        if (this.tick == 0) {
            if (this.soundEnabled) {
                float vol = Settings2.scaleFactor;
                Settings2.hookB();
            }

            /* Trigger projectile */
            int w = -15;
            if (this.facing == 0) {
                w = 15;
            }
             WorldScreen.addEffect((short) 171, 1, this.posX + w,  this.posY , 450, this.facing, this.owner);
        }

        /* Trigger explosion */
        if (this.tick == 10) {
            /* Play firing sounds */
            if (this.soundEnabled) {
                float vol = Settings2.scaleFactor;
                Settings2.hookB();
            }

            this.randomizeWobble(5, 5, 10, true);
            this.applyAction(2, this.target9);

            int j = 28;
            if (this.facing == 0) {
                j = -28;
            }

            /* Trigger explosion sprite */
            if (!isTargetDown(2)) {
                 WorldScreen.addEffect((short) 8, 0, this.target9.posX,  this.target9.posY - this.target.height / 2 , this.facing,  this.owner);

                 WorldScreen.addEffect((short) 108, 5, this.target9.posX,  this.target9.posY - this.target.height / 2 , this.facing,  this.owner);
            }

            /* Explode */
            if (!isTargetDown(1)) {
                 WorldScreen.addEffect((short) 54, 5, this.target.posX + j,  this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10 , this.facing,  this.owner);
            }

             // Effect 182 takes the place of 119 at the same stateTime * 20 offset; this is the
             // only difference in the strike from stepSparkleTrail.
             WorldScreen.addEffect((short) 182, 3, this.target.posX + this.stateTime * 20,  this.target.posY - this.target.height / 2 + 2 , this.facing,  this.owner);
        }
        else if (this.tick == 14) {
            /* Show explosion */
            int j = 28;
            if (this.facing == 0) {
                j = -28;
            }

            /* Explode */
            if (!isTargetDown(1)) {
                 WorldScreen.addEffect((short) 54, 6, this.target.posX + j,  this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10 , this.facing,  this.owner);
             }
        }

        /* Update particles */
        for (int j = 0;  j < this.particles.size(); j++) {
             Particle part =  ( Particle)  this.particles.get(j);
            part.update();

            // Removes each particle whose age has reached its lifespan, with the same index
            // step-back as the other loops.
            if (part.age >= part.lifespan) {
                this.particles.remove(part);
               j--;
            }
        }

        /* Spawn particles */
        if (this.tick < this.scale && this.tick % 3 == 0 && !GameState.paused) {
             /* Create particle */
             Particle part = new  Particle();
            part.x =  this.posX +  MathUtil.nextInt(15);
            part.y =  this.posY + 15 +  MathUtil.nextInt(5);
            part.vx =  MathUtil.nextInt(2);
            part.vy = -MathUtil.randomRange(1, 4);
            part.lifespan =  MathUtil.randomRange(10, 14);

             this.particles.add(part);
       }
    }

    /**
     * Updates the debris effect around the target.
     */
    private void stepDebrisBurst() {
        /* Check if expired */
        if (this.tick >= this.scale && this.particles.size() == 0) {
            // Expiry waits for the last particle, and each particle produces its burst when it
            // expires, so the effect does not end until every burst has been shown.
            this.onFinish();
        }

         /* Update particles */
        for (int j = 0;  j < this.particles.size(); j++) {
             Particle pr =  ( Particle)  this.particles.get(j);
            pr.update();

            if (pr.age >= pr.lifespan) {
                // Starts from roll(3) + 1; index 274 always forces 2, so it only ever gets the
                // effect 71 branch.
                int ew =  MathUtil.roll(3) + 1;
                if ( this.index == 274) {
                    ew = 2;
                }

                // Value 2 selects effect 71; any other value is passed as the variant of effect
                // 38.
                if (ew == 2) {
                     WorldScreen.addEffect((short) 71, 0, pr.x, pr.y, this.facing,  this.owner);

                    // When roll(4) returns 0 an extra effect 108 follows: variant 4 after effect
                    // 71, variant 3 after effect 38 variant 1, and variant 8 otherwise.
                    if ( MathUtil.roll(4) == 0) {
                         WorldScreen.addEffect((short) 108, 4, pr.x, pr.y, this.facing,  this.owner);
                    }
                }
                else {
                     WorldScreen.addEffect((short) 38, ew, pr.x, pr.y, this.facing,  this.owner);

                    if ( MathUtil.roll(4) == 0) {
                        if (ew == 1) {
                             WorldScreen.addEffect((short) 108, 3, pr.x, pr.y, this.facing,  this.owner);
                        }
                        else {
                             WorldScreen.addEffect((short) 108, 8, pr.x, pr.y, this.facing,  this.owner);
                        }
                    }
                }

                this.particles.remove(pr);
                j--;
            }
        }

        /* Make particles */
        if (this.tick < this.scale && !GameState.paused) {
            // Adds two particles per call around target9 until tick reaches scale, and none while
            // the game is paused.
            for (int j = 0; j < 2; j++) {
                 /* Create particle */
                 Particle part = new  Particle();
                part.x = this.target9.posX +  MathUtil.nextInt(15);
                // Starts at target9's mid-height plus up to nextInt(10), for example posY 200 and
                // height 40 give y from 180 upward.
                part.y = this.target9.posY - this.target9.height / 2 +  MathUtil.nextInt(10);
                part.vx =  MathUtil.nextInt(4);
                part.vy =  MathUtil.nextInt(5);
                // Each particle's lifespan, from randomRange(10, 14), sets how many calls pass
                // before its burst.
                part.lifespan =  MathUtil.randomRange(10, 14);

                 this.particles.add(part);
            }
        }
    }

}
