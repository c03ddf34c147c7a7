/*
 * Drives the timed attack sequences of one actor: each update routine reads the inherited tick
 * counter and, on set tick values, moves, hides or lifts the `target` unit beside `target3`,
 * spawns effects through Effects.playEffect and nudges `target3` through applyStance. Each routine
 * hands control back through onStart() once tick reaches scaleDivisor, or, in updateWaves, once
 * enough clock time has passed. The bullets and effects lists are filled and aged by the update
 * routines and read back by the draw routines, which pick model frames from the same tick value.
 * Sound cues are gated by soundEnabled, and most visual steps are skipped when isReady with the
 * matching argument is true.
 */
package game4;

public final class Stage2 extends Actor {

    /**
     * Unit every sequence aims at; its posX, posY and height place hit effects, and several
     * routines write its lift and spin.
     */
    private Unit target3;

    /**
     * Base x used by drawBody instead of worldX.
     */
    private int startX;

    /**
     * Read by drawCharge as two rows of x and y offsets from the world position, so it needs at
     * least two rows of two entries.
     */
    private int[][] offsetTable;

    /**
     * When false, every SoundPlayer call in this class is skipped.
     */
    private boolean soundEnabled;

    /**
     * Shared between update and draw routines: it holds Projectile objects in most sequences but
     * Particle objects in updateWaves, so the matching draw routine must be used.
     */
    private ObjectList bullets;
    /**
     * Trail particles dropped behind projectiles when pathState is 135; each lives four updates.
     */
    private ObjectList effects;

    /**
     * Offset added to the `target` position when drawArms places its frames.
     */
    private int anchorX;
    private int anchorY;

    /**
     * Advances every projectile, bursts the ones whose step count reached their lifetime, and
     * fires new shots at ticks 3, 6 and 15 while lifting `target` over ticks 10 to 20.
     */
    private void updateProjectiles3() {
        for (int i = 0; i < bullets.size(); i++) {
            Projectile p = (Projectile) bullets.get(i);
            p.advance();
            if (p.steps >= p.lifetime) {
                // Impact burst at the projectile's last position, played before it is removed.
                Effects.playEffect((short) 8, 0, p.x, p.y, facing, attacker);
                Effects.playEffect((short) 108, 4, p.x, p.y, facing, attacker);

                bullets.remove(p);
                // Step back so the element shifted into slot i is not skipped on the next pass.
                i--;
            } else if (pathState == 135) {
                Particle particle = new Particle(p.x, p.y);
                effects.add(particle);
            }
        }

        // Ages trail particles once per update and drops them on their fourth update.
        for (int i = 0; i < effects.size(); i++) {
            Particle p = (Particle) effects.get(i);

            p.age++;
            if (p.age >= 4) {
                effects.remove(p);
                i--;
            }
        }

        // Lift ramps up in steps of 8 (tick 10 gives (10-9)<<3 = 8, tick 13 gives 32), holds at 32
        // for ticks 14 to 16, then ramps back down (tick 17 gives 24, tick 20 gives 0);
        // subtraction binds tighter than the shift.
        if (tick >= 10 && tick <= 13 && !isReady(1)) {
            target.lift = tick - 9 << 3;
        }
        if (tick >= 14 && tick <= 16 && !isReady(1)) {
            target.lift = 32;
        }
        if (tick >= 17 && tick <= 20 && !isReady(1)) {
            target.lift = 20 - tick << 3;
        }

        if (tick == 3 || tick == 6) {
            if (soundEnabled) {
                float volume = SoundPlayer.volume;
                SoundPlayer.reclaim();
            }
            // Two shots per volley, each aimed from the world position at the middle height of
            // `target3` and given a random variant.
            if (!isReady(2)) {
                for (int i = 0; i < 2; i++) {
                    Projectile p = new Projectile(worldX, worldY);
                    p = computeDrawSize(target3.posX - worldX, target3.posY - target3.height / 2 - worldY, p);

                    p.variant = MathUtil.nextInt(3);
                    p.facing = facing;
                    if (pathState == 135) {
                        p.arriveRadius = 1;
                    }
                    bullets.add(p);
                }
            }
        }

        if (tick == 12 && soundEnabled) {
            float volume = SoundPlayer.volume;
            SoundPlayer.reclaim();
        }

        // The single shot at tick 15 starts from the lifted position (worldY minus target.lift),
        // so its aim also subtracts the lift.
        if (tick == 15 && !isReady(3)) {
            Projectile p = new Projectile(worldX, worldY);
            p = setDrawSize(target3.posX - worldX, target3.posY - target3.height / 2 - (worldY - target.lift), p, worldX, worldY - target.lift, target3.posX, target3.posY - target3.height / 2);

            p.arriveRadius = 1;
            p.variant = MathUtil.nextInt(4);
            p.facing = facing;

            bullets.add(p);
        }

        // Finishing needs both the tick limit and an empty bullet list, so the sequence runs past
        // scaleDivisor until the last shot has burst; lift is reset before handing back.
        if (tick >= scaleDivisor && bullets.size() == 0) {
            if (!isReady(1)) {
                target.lift = 0;
            }
            onStart();
        }
    }

    /**
     * Teleport strike: `target` vanishes, reappears 20 px beside `target3` at tick 2, hits at
     * ticks 6 and 9 and returns home at tick 12.
     */
    private void updateSwoop() {
        // Visible for ticks 5 to 10 and from 16 on; hidden for ticks 0 to 4 and 11 to 15, which
        // covers both jumps.
        if (tick > 4 && (tick < 11 || tick > 15)) {
            if (!isReady(1)) {
                target.hidden = false;
            }
        } else if (!isReady(1)) {
            target.hidden = true;
        }

        if (tick == 2 && !isReady(3)) {
            // Facing 0 places `target` 20 px to the right of `target3`, any other facing 20 px to
            // the left.
            int x = target3.posX - 20;
            if (facing == 0) {
                x = target3.posX + 20;
            }

            target.posX = x;
            target.posY = target3.posY;
        }

        if (tick == 12 && !isReady(1)) {
            target.posX = worldX;
            target.posY = worldY;
        }

        // With no `target3` or a non-positive height the hit block does nothing, which also keeps
        // the height-based random range from being empty or negative.
        if (target3 == null || target3.height <= 0) ;
        else if (tick == 6 || tick == 9) {
            if (soundEnabled && tick == 6) {
                float volume = SoundPlayer.volume;
                SoundPlayer.reclaim();
            }
            if (!isReady(2)) {
                // Hit spots scatter up to 15 px sideways and up to three quarters of the height
                // upward; with height 50 that is 50/4*3 = 36 px.
                Effects.playEffect((short) 1, 0, target3.posX + MathUtil.nextSigned(15), target3.posY - MathUtil.nextRange(0, target3.height / 4 * 3), facing, attacker);

                Effects.playEffect((short) 93, 2, target3.posX + MathUtil.nextSigned(15), target3.posY - MathUtil.nextRange(0, target3.height / 4 * 3), facing, attacker);
            }
        }

        if (tick >= scaleDivisor) {
            if (!isReady(1)) {
                target.posX = worldX;
                target.posY = worldY;
            }
            onStart();
        }
    }

    /**
     * Two-sided strike: `target` appears on one side of `target3` at tick 2, crosses to the other
     * side at tick 12 with its facingDir flipped, and returns home at tick 19.
     */
    private void updateDive() {
        // Visible for ticks 5 to 7, 14 to 18 and from 20 on; hidden at ticks 0 to 4, 8 to 13 and
        // 19, the ticks around each jump.
        if (tick > 4 && (tick < 8 || tick > 13) && tick != 19) {
            if (!isReady(1)) {
                target.hidden = false;
            }
        } else if (!isReady(1)) {
            target.hidden = true;
        }

        if (tick == 2 && !isReady(3)) {
            int x = target3.posX - 20;
            if (facing == 0) {
                x = target3.posX + 20;
            }

            target.posX = x;
            target.posY = target3.posY;
            target.facingDir = facing;
        }

        if (tick == 12 && !isReady(3)) {
            int x = target3.posX + 20;
            if (facing == 0) {
                x = target3.posX - 20;
            }

            target.posX = x;
            target.posY = target3.posY;
            // Facing 0 turns to 2 and any other facing to 0, so `target` looks back toward
            // `target3` from the far side.
            target.facingDir = facing == 0 ? 2 : 0;
        }

        if (tick == 19 && !isReady(1)) {
            target.posX = worldX;
            target.posY = worldY;
            target.facingDir = facing;
        }

        if (target3 == null || target3.height <= 0) ;
        else if (tick == 4 || tick == 6 || tick == 14 || tick == 16) {
            if (soundEnabled && (tick == 4 || tick == 14)) {
                float volume = SoundPlayer.volume;
                SoundPlayer.reclaim();
            }
            if (!isReady(3)) {
                if (target.height > 0) {
                    // Slash sits 25 px in front of `target`; its height works out as posY - lift -
                    // 2*(height/3) + 10, so a height of 60 puts it 30 px above the base before
                    // lift.
                    int x = 25;
                    if (target.facingDir == 0) {
                        x = -25;
                    }
                    Effects.playEffect((short) 36, 0, target.posX + x, target.posY - target.lift - (target.height / 3 << 1) + 10, facing, attacker);
                }

                // pathState 137 plays a plain hit; every other state plays a different hit 10 px
                // higher and shakes the view.
                if (pathState == 137) {
                    Effects.playEffect((short) 1, 0, target3.posX + MathUtil.nextSigned(15), target3.posY - MathUtil.nextRange(0, target3.height / 4 * 3), facing, attacker);
                } else {
                    Effects.playEffect((short) 4, 0, target3.posX + MathUtil.nextSigned(15), target3.posY - MathUtil.nextRange(0, target3.height / 4 * 3) - 10, facing, attacker);

                    setRandomJitter(5, 5, 10, true);
                }
            }
        }

        // The closing branch resets position, facing and visibility together so the next sequence
        // starts from the home spot.
        if (tick >= scaleDivisor) {
            if (!isReady(1)) {
                target.posX = worldX;
                target.posY = worldY;
                target.facingDir = facing;
                target.hidden = false;
            }
            onStart();
        }
    }

    /**
     * At tick 1, each unit in Effects.entities with state 0 that lies within 60 of `target`, as
     * measured by Unit.distance, gets applyStance(-1) and a marker effect at its middle height.
     */
    private void updatePickupAttract() {
        if (tick == 1 && !isReady(1)) {
            for (int i = 0; i < Effects.entities.size(); i++) {
                Unit unit = (Unit) Effects.entities.get(i);
                if (unit.state == 0 && Unit.distance(unit.posX, unit.posY, target.posX, target.posY) <= 60) {
                    applyStance(-1, unit);
                    Effects.playEffect((short) 3, 0, unit.posX, unit.posY - unit.height / 2, facing, attacker);
                }
            }
        }

        if (tick >= scaleDivisor) {
            onStart();
        }
    }

    /**
     * Dash attack: at tick 15 the actor steps forward, records the middle of `target3` into
     * turnThreshold and tileSpanY, and sets a fixed speed toward it; a later tick applies the hit.
     */
    private void updateChargeA() {
        if (tick >= scaleDivisor) {
            onStart();
        } else {
            if (tick == 15) {
                if (soundEnabled) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.reclaim();
                }

                int x1 = turnThreshold = target3.posX;
                int y1 = tileSpanY = target3.posY - target3.height / 2;

                // The actor first moves 6 px up and 30 px along its facing (facing 0 moves left),
                // then picks speeds from where the recorded point lies relative to that new spot,
                // e.g. worldX 100 becomes 70 and a point at 200 gives speedX 12.
                worldY -= 6;
                if (facing == 0) {
                    worldX -= 30;
                } else {
                    worldX += 30;
                }

                if (x1 > worldX) {
                    speedX = 12;
                } else {
                    speedX = -12;
                }
                if (y1 > worldY) {
                    speedY = 2;
                } else {
                    speedY = -2;
                }

                updateFacing();

                Effects.playEffect((short) 57, 0, worldX, worldY, facing, attacker);

                setRandomJitter(5, 5, 10, true);
            }

            // Trail puffs under the actor on each dash tick, only for pathState 225 and only while
            // the game is not paused.
            if (tick > 15 && tick < scaleDivisor && pathState == 225 && !GameState2.paused) {
                Effects.playEffect((short) 140, 0, worldX, worldY + 40, facing, attacker);
            }

            // The hit lands 10 ticks before the end normally but 16 ticks before it for pathState
            // 225; with scaleDivisor 40 that is tick 30 or tick 24.
            if (pathState != 225 && tick == scaleDivisor - 10 || pathState == 225 && tick == scaleDivisor - 16) {
                applyStance(2, target3);

                if (!isReady(2)) {
                    Effects.playEffect((short) 4, 2, target3.posX + MathUtil.nextSigned(12), target3.posY - target3.height / 2 + MathUtil.nextSigned(12), facing, attacker);

                    Effects.playEffect((short) 108, 7, target3.posX, target3.posY - target3.height / 2, facing, attacker);
                }
            }
        }
    }

    /**
     * Dash like updateChargeA but with its own effects, a hit at both scaleDivisor-10 and
     * scaleDivisor-16, and `target` hidden during the wind-up.
     */
    private void updateSpiralA() {
        if (tick >= scaleDivisor) {
            // Visibility is restored here without checking isReady, unlike the other routines.
            target.hidden = false;
            onStart();
        } else {
            if (tick == 15) {
                if (soundEnabled) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.reclaim();
                }

                int x1 = turnThreshold = target3.posX;
                int y1 = tileSpanY = target3.posY - target3.height / 2;

                worldY -= 6;
                if (facing == 0) {
                    worldX -= 30;
                } else {
                    worldX += 30;
                }

                if (x1 > worldX) {
                    speedX = 12;
                } else {
                    speedX = -12;
                }
                if (y1 > worldY) {
                    speedY = 2;
                } else {
                    speedY = -2;
                }

                updateFacing();

                Effects.playEffect((short) 168, 2, worldX, worldY, facing, attacker);
                setRandomJitter(5, 5, 10, true);
            }

            if (tick > 15 && tick < scaleDivisor && !GameState2.paused) {
                Effects.playEffect((short) 167, 0, worldX, worldY + 40, facing, attacker);
            }

            if (tick == scaleDivisor - 10 || tick == scaleDivisor - 16) {
                applyStance(2, target3);

                if (!isReady(2)) {
                    Effects.playEffect((short) 4, 2, target3.posX + MathUtil.nextSigned(12), target3.posY - target3.height / 2 + MathUtil.nextSigned(12), facing, attacker);

                    Effects.playEffect((short) 108, 7, target3.posX, target3.posY - target3.height / 2, facing, attacker);
                }
            }

            // Steps the first entry of bullets on ticks 3 to 5, so the list must hold a Projectile
            // by then.
            if (tick > 2 && tick < 6) {
                ((Projectile) bullets.get(0)).step();
            }

            // Hides `target` for ticks 3 to 14 and shows it otherwise.
            if (tick > 2 && tick < 15) {
                target.hidden = true;
            } else {
                target.hidden = false;
            }
        }
    }

    /**
     * Same as updateSpiralA but each dash effect and trail puff is doubled by a twin 40 px along
     * the facing and 20 px higher.
     */
    private void updateSpiralB() {
        if (tick >= scaleDivisor) {
            target.hidden = false;
            onStart();
        } else {
            if (tick == 15) {
                if (soundEnabled) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.reclaim();
                }

                int x1 = turnThreshold = target3.posX;
                int y1 = tileSpanY = target3.posY - target3.height / 2;

                worldY -= 6;
                if (facing == 0) {
                    worldX -= 30;
                } else {
                    worldX += 30;
                }

                if (x1 > worldX) {
                    speedX = 12;
                } else {
                    speedX = -12;
                }
                if (y1 > worldY) {
                    speedY = 2;
                } else {
                    speedY = -2;
                }

                updateFacing();

                int xOffset = 40;
                // Facing 2 mirrors the twin offset to the left.
                if (facing == 2) {
                    xOffset = -40;
                }

                Effects.playEffect((short) 168, 2, worldX, worldY, facing, attacker);
                Effects.playEffect((short) 168, 2, worldX + xOffset, worldY - 20, facing, attacker);

                setRandomJitter(5, 5, 10, true);
            }

            if (tick > 15 && tick < scaleDivisor && !GameState2.paused) {
                int xOffset = 40;
                if (facing == 2) {
                    xOffset = -40;
                }

                Effects.playEffect((short) 167, 0, worldX, worldY + 40, facing, attacker);
                Effects.playEffect((short) 167, 0, worldX + xOffset, worldY - 20 + 40, facing, attacker);
            }

            if (tick == scaleDivisor - 10 || tick == scaleDivisor - 16) {
                applyStance(2, target3);

                if (!isReady(2)) {
                    Effects.playEffect((short) 4, 2, target3.posX + MathUtil.nextSigned(12), target3.posY - target3.height / 2 + MathUtil.nextSigned(12), facing, attacker);

                    Effects.playEffect((short) 108, 7, target3.posX, target3.posY - target3.height / 2, facing, attacker);

                }
            }

            if (tick > 2 && tick < 6) {
                ((Projectile) bullets.get(0)).step();
            }

            if (tick > 2 && tick < 15) {
                target.hidden = true;
            } else {
                target.hidden = false;
            }
        }
    }

    /**
     * Emits a wave particle every 12 ticks from tick 24 on, fades each one out, and ends by
     * elapsed clock time rather than by tick.
     */
    private void updateWaves() {
        if (tick > 12 && tick % 12 == 0) {
            Particle particle = new Particle();
            // Horizontal offset is deathTimer * 15, so the sign of deathTimer sets which side of
            // the anchor the wave appears on.
            particle.offsetX = deathTimer * 15;

            // The wave is anchored to `target` when isReady(1) is false and to the actor's own
            // world position otherwise.
            if (!isReady(1)) {
                particle.y = target.posY;
                particle.x = target.posX + particle.offsetX;
            } else {
                particle.y = worldY;
                particle.x = worldX + particle.offsetX;
            }

            bullets.add(particle);
        }

        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            p.update();

            // After age 6 the fade count grows by one per update, so a particle is dropped three
            // updates later.
            if (p.age > 6) {
                p.fade++;
            }

            if (p.fade >= 3) {
                bullets.remove(p);
                i--;
            }
        }

        // Compares GameState2.clock against lastUpdateTime and respawnTicks, so the routine ends
        // after a span of game time whatever the tick value.
        if (GameState2.clock - lastUpdateTime >= respawnTicks) {
            onStart();
        }
    }

    /**
     * Three hop combo: `target` takes a spot beside `target3` at ticks 10, 20 and 30, switching
     * sides at 20 and 30, strikes twice per spot and returns home at tick 42.
     */
    private void updateHopA() {
        if (tick < scaleDivisor && !isReady(3)) {
            // Hidden only where tick % 10 is 0 or 1 between ticks 6 and 34, i.e. ticks 10, 11, 20,
            // 21, 30 and 31, the frames of each jump.
            if (tick % 10 <= 9 && tick % 10 > 1 || tick <= 5 || tick >= 35) {
                target.hidden = false;
            } else {
                target.hidden = true;
            }

            if (tick == 10 || tick == 20 || tick == 30) {
                if (tick > 10) {
                    toggleFacing();

                    // deathTimer becomes 1 for facing 2 and -1 otherwise; placing `target` at
                    // target3.posX - deathTimer*30 then puts it 30 px on the side it faces away
                    // from.
                    deathTimer = -1;
                    if (facing == 2) {
                        deathTimer = 1;
                    }
                    target.facingDir = facing;
                }
                target.posX = target3.posX - deathTimer * 30;
                target.posY = target3.posY;
            }

            // Strikes at ticks 12, 17, 22, 27, 32 and 37; sound only on the first of each pair
            // (ticks ending in 2).
            if (tick < 40 && tick >= 10 && (tick % 10 == 2 || tick % 10 == 7)) {
                if (soundEnabled && tick % 10 == 2) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.reclaim();
                }

                setRandomJitter(5, 5, 10, true);

                Effects.playEffect((short) 36, 0, target.posX + deathTimer * 25, target.posY - target.lift - (target.height / 3 << 1) + 10, facing, attacker);

                Effects.playEffect((short) 25, 0, target3.posX - deathTimer * 5, target3.posY - target3.height / 2 + MathUtil.nextSigned(10), facing, attacker);

                applyStance(0, target3);
            }

            if (tick == 42) {
                target.hidden = true;
                toggleFacing();

                deathTimer = -1;
                if (facing == 2) {
                    deathTimer = 1;
                }
                target.facingDir = facing;

                target.posX = worldX;
                target.posY = worldY;
            }
        } else {
            // Reached once tick hits scaleDivisor or when isReady(3) is true; either way control
            // goes back through onStart().
            if (!isReady(1)) {
                target.hidden = false;
            }
            onStart();
        }
    }

    /**
     * Two hop combo like updateHopA, but the side switches at ticks 1, 10 and 20 and strikes run
     * at ticks 2, 7, 12, 17 and 22.
     */
    private void updateHopB() {
        if (tick < scaleDivisor && !isReady(3)) {
            // Hidden only at ticks 10, 11, 20 and 21; ticks up to 5 and from 25 on are always
            // visible.
            if (tick % 10 <= 9 && tick % 10 > 1 || tick <= 5 || tick >= 25) {
                target.hidden = false;
            } else {
                target.hidden = true;
            }

            if (tick == 1 || tick == 10 || tick == 20) {
                toggleFacing();

                deathTimer = -1;
                if (facing == 2) {
                    deathTimer = 1;
                }
                target.facingDir = facing;

                target.posX = target3.posX - deathTimer * 30;
                target.posY = target3.posY;
            }

            if (tick < 24 && (tick % 10 == 2 || tick % 10 == 7)) {
                if (soundEnabled && tick % 10 == 2) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.reclaim();
                }

                // The extra flash plays on each first strike of a pair, and on every strike for
                // pathState 187.
                if (tick % 10 == 2 || pathState == 187) {
                    Effects.playEffect((short) 108, 7, target3.posX - deathTimer * 5, target3.posY - target3.height / 2 + MathUtil.nextSigned(10), facing, attacker);
                }

                setRandomJitter(5, 5, 10, true);

                Effects.playEffect((short) 36, 0, target.posX + deathTimer * 25, target.posY - target.lift - (target.height / 3 << 1) + 10, facing, attacker);

                int hitVariant = 0;
                if (pathState == 187) {
                    hitVariant = 4;
                }

                Effects.playEffect((short) 25, hitVariant, target3.posX - deathTimer * 5, target3.posY - target3.height / 2 + MathUtil.nextSigned(10), facing, attacker);

                if (pathState == 187) {
                    Effects.playEffect((short) 119, 2, target.posX + deathTimer * 25, target.posY - target.height / 2 + 2, (byte) target.facingDir, attacker);
                }

                applyStance(0, target3);
            }

            // Tick 22 is also a strike tick; the strike block above runs first, so that hit is
            // placed beside `target3` before `target` is hidden and sent home.
            if (tick == 22) {
                target.hidden = true;
                toggleFacing();

                deathTimer = -1;
                if (facing == 2) {
                    deathTimer = 1;
                }
                target.facingDir = facing;

                target.posX = worldX;
                target.posY = worldY;
            }
        } else {
            if (!isReady(1)) {
                target.hidden = false;
            }

            onStart();
        }
    }

    /**
     * Launcher: two strikes, a throw that raises `target3` over ticks 20 to 27, a jump by `target`
     * at tick 23 to the other side at lift 105, and a slam at tick 40 that drops `target3` with
     * spin.
     */
    private void updateSlam() {
        if (tick < scaleDivisor && !isReady(3)) {
            if (tick == 10) {
                target.posX = target3.posX - deathTimer * 30;
                target.posY = target3.posY;
            }

            if (tick == 12 || tick == 17) {
                if (soundEnabled) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.reclaim();
                }

                // pathState 177 uses its own slash and flash pair in place of the standard slash.
                if (pathState == 177) {
                    Effects.playEffect((short) 19, 0, target.posX + deathTimer * 25, target.posY - target.lift - (target.height / 3 << 1) + 10, facing, attacker);

                    Effects.playEffect((short) 108, 1, target.posX + deathTimer * 25, target.posY - target.lift - (target.height / 3 << 1) + 10, facing, attacker);
                } else {
                    Effects.playEffect((short) 36, 0, target.posX + deathTimer * 25, target.posY - target.lift - (target.height / 3 << 1) + 10, facing, attacker);
                }

                Effects.playEffect((short) 25, 0, target3.posX - deathTimer * 5, target3.posY - target3.height / 2 + MathUtil.nextSigned(10), facing, attacker);
            }

            if (tick == 20) {
                deltaY = 35;
                target.hidden = true;
            }

            // lift is assigned before the increment, so it trails experience by one step; deltaY
            // drops 35, 30, ... 0, adding 140 in total over these eight ticks.
            if (tick >= 20 && tick <= 27) {
                target3.lift = experience;
                experience += deltaY;

                if (deltaY > 0) {
                    deltaY -= 5;
                }
                applyStance(-1, target3);
            }

            if (tick == 25) {
                target.hidden = false;
            }

            if (tick == 23) {
                target.lift = 105;

                toggleFacing();
                deathTimer = -1;
                if (facing == 2) {
                    deathTimer = 1;
                }
                target.facingDir = facing;

                target.posX = target3.posX - deathTimer * 30;

                Effects.playEffect((short) 30, 0, target.posX - deathTimer * 5, target.posY - target.height / 2 - target.lift, 400, facing, attacker);
            }

            // Holds `target` at lift 105 through tick 40; from tick 27 this also pins `target3` at
            // 105, overriding the value set by the rising block earlier in the same update.
            if (tick >= 23 && tick <= 40) {
                target.lift = 105;
                if (tick >= 27) {
                    target3.lift = 105;
                }
                applyStance(-1, target3);
            }

            if (tick == 40) {
                if (soundEnabled) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.reclaim();
                }

                setRandomJitter(5, 5, 10, true);
                if (pathState == 177) {
                    Effects.playEffect((short) 19, 0, target.posX + deathTimer * 25, target.posY - target.lift - (target.height / 3 << 1) + 10, facing, attacker);

                    Effects.playEffect((short) 108, 1, target.posX + deathTimer * 25, target.posY - target.lift - (target.height / 3 << 1) + 10, facing, attacker);
                } else {
                    Effects.playEffect((short) 36, 0, target.posX + deathTimer * 25, target.posY - target.lift - (target.height / 3 << 1) + 10, facing, attacker);
                    Effects.playEffect((short) 35, 0, target3.posX - deathTimer * 5, target3.posY - target3.lift - target3.height / 2, facing, attacker);
                }

                // Starts the fall from 120 with a step of 10 that grows by 5 each tick.
                deltaY = 10;
                experience = 120;
            }

            // Fall trace: ticks 41 to 45 give lift 110, 95, 75, 50, 20, and tick 46 gives -15,
            // which is clamped to 0, so the drop lands on the last tick of the range.
            if (tick >= 41 && tick <= 46) {
                experience -= deltaY;
                target3.lift = experience;

                deltaY += 5;

                if (target3.lift < 0) {
                    target3.lift = 0;
                }
                target3.spin = deathTimer * 15;
                target.refresh();
            }

            // Spin set during the fall is cleared from tick 48 on, and again in the closing
            // branch.
            if (tick > 47) {
                target3.spin = 0;
            }
        } else {
            if (!isReady(3)) {
                target.hidden = false;
                target3.spin = 0;
            }
            onStart();
        }
    }

    /**
     * Three-hit combo at ticks 7, 10 and 13 from a spot beside `target3` chosen at tick 1, with
     * extra flourishes on the middle hit.
     */
    private void updateSpin() {
        if (tick < scaleDivisor && !isReady(3)) {
            if (tick == 1) {
                target.posX = target3.posX - deathTimer * 30;
                target.posY = target3.posY;
            }

            if (tick == 7 || tick == 10 || tick == 13) {
                if (soundEnabled) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.reclaim();
                }

                applyStance(0, target3);

                // Slash variant 1 is used only for pathState 218 on the outer hits; the middle hit
                // and all other states use variant 0.
                int slashVariant = 1;
                if (pathState != 218 || tick == 10) {
                    slashVariant = 0;
                }

                Effects.playEffect((short) 36, slashVariant, target.posX + deathTimer * 25, target.posY - target.lift - (target.height / 3 << 1) + 10, facing, attacker);

                int hitVariant = 0;
                if (pathState == 186) {
                    hitVariant = 4;
                }

                Effects.playEffect((short) 25, hitVariant, target3.posX - deathTimer * 5, target3.posY - target3.height / 2 + MathUtil.nextSigned(10), facing, attacker);

                if (tick == 10) {
                    Effects.playEffect((short) 108, 7, target.posX + deathTimer * 25, target.posY - target.lift - (target.height / 3 << 1) + 10, facing, attacker);

                    if (pathState == 186) {
                        Effects.playEffect((short) 119, 1, target.posX + deathTimer * 25, target.posY - target.height / 2 + 2, facing, attacker);
                    }

                    if (pathState == 218) {
                        Effects.playEffect((short) 119, 4, target.posX + deathTimer * 20, target.posY - target.height / 2 + 2, facing, attacker);
                    }
                }
            }
        } else {
            if (!isReady(3)) {
                target.hidden = false;
                target3.spin = 0;
            }
            onStart();
        }
    }

    /**
     * Shared sound hook: reads SoundPlayer.volume and calls SoundPlayer.reclaim() only when
     * soundEnabled is set.
     */
    private void playSoundCue() {
        if (soundEnabled) {
            float volume = SoundPlayer.volume;
            SoundPlayer.reclaim();
        }
    }

    /**
     * Plays the sound cue for `target` stages 1 to 5 and does nothing for any other stage.
     */
    private void updateSoundCheckA() {
        if (target.stage == 1) {
            playSoundCue();
        } else if (target.stage == 2) {
            playSoundCue();
        } else if (target.stage == 3) {
            playSoundCue();
        } else if (target.stage == 4) {
            playSoundCue();
        } else if (target.stage == 5) {
            playSoundCue();
        }
    }

    /**
     * Same stage check as updateSoundCheckA: the cue plays for stages 1 to 5 only.
     */
    private void updateSoundCheckB() {
        if (target.stage == 1) {
            playSoundCue();
        } else if (target.stage == 2) {
            playSoundCue();
        } else if (target.stage == 3) {
            playSoundCue();
        } else if (target.stage == 4) {
            playSoundCue();
        } else if (target.stage == 5) {
            playSoundCue();
        }
    }

    /**
     * Draws the arm overlay in two bursts relative to `target` plus the anchor offset.
     */
    private void drawArms(Graphics2 graphics) {
        if (tick >= 15 && tick <= 20) {
            // Frame (tick-11)/3 gives 1, 1, 2, 2, 2, 3 for ticks 15 to 20; the second burst uses
            // (tick-25)/3, giving frames 0 to 1, drawn 10 px lower.
            idleModel.draw((tick - 11) / 3, target.posX + anchorX, target.posY + anchorY, facing, 3, graphics);
        } else if (tick >= 25 && tick <= 30) {
            idleModel.draw((tick - 25) / 3, target.posX + anchorX, target.posY + anchorY + 10, facing, 3, graphics);
        }
    }

    /**
     * Draws frame 0 at offsetTable[0] for ticks 11 and 12, then frame 1 at offsetTable[1] for
     * ticks 13 to 17.
     */
    private void drawCharge(Graphics2 graphics) {
        if (tick > 10 && tick < 18) {
            int x = worldX + offsetTable[1][0];
            int y = worldY + offsetTable[1][1];

            int index = 1;
            if (tick < 13) {
                x = worldX + offsetTable[0][0];
                y = worldY + offsetTable[0][1];
                index = 0;
            }

            idleModel.draw(index, x, y, facing, 3, graphics);
        }
    }

    /**
     * Draws the body from startX while tick is below scaleDivisor, then every bullet with frame 0
     * of walkModel and every trail entry with a runModel frame cycling on its step count.
     */
    private void drawBody(Graphics2 graphics) {
        if (tick < scaleDivisor) {
            int x = startX;
            // Frame trace: ticks 0 to 3 give tick/2 (0 or 1), ticks 4 to 16 give 2, and from 17
            // the frame counts down as 22-tick (17 gives 5, 22 gives 0).
            int index = tick / 2;

            if (tick > 16) {
                index = 22 - tick;

                if (tick > 20) {
                    // The body slides by combatLevel at ticks 10 to 12 and 19 to 20, and by twice
                    // that from tick 21.
                    x = startX + (combatLevel << 1);
                } else if (tick > 18) {
                    x = startX + combatLevel;
                }
            } else if (tick >= 4) {
                index = 2;
            }

            // Frame 2 is swapped for 3 here, which affects ticks 4 to 16 and tick 20.
            if (index == 2) {
                index = 3;
            }

            if (tick >= 10 && tick <= 12) {
                x = startX + combatLevel;
            }

            idleModel.draw(index, x, worldY, facing, 3, graphics);
        }

        for (int i = 0; i < bullets.size(); i++) {
            Projectile p = (Projectile) bullets.get(i);
            walkModel.draw(0, p.x, p.y, facing, 3, graphics);
        }

        for (int i = 0; i < effects.size(); i++) {
            Projectile p = (Projectile) effects.get(i);
            runModel.draw(p.steps % runModel.count, p.x, p.y, facing, 3, graphics);
        }
    }

    /**
     * Same body timing as drawBody but based at worldX and without the frame 2 swap; bullets are
     * drawn through drawPart with their own variant as the frame.
     */
    private void drawBodyWithShots(Graphics2 graphics) {
        if (tick < scaleDivisor) {
            int x = worldX;
            int index = tick / 2;

            if (tick > 16) {
                index = 22 - tick;

                if (tick > 20) {
                    x = worldX + (combatLevel << 1);
                } else if (tick > 18) {
                    x = worldX + combatLevel;
                }
            } else if (tick >= 4) {
                index = 2;
            }

            if (tick >= 10 && tick <= 12) {
                x = worldX + combatLevel;
            }

            idleModel.draw(index, x, worldY, facing, 3, graphics);
        }

        for (int i = 0; i < bullets.size(); i++) {
            Projectile p = (Projectile) bullets.get(i);
            drawPart(graphics, walkModel, p.variant, p.x, p.y);
        }
    }

}
