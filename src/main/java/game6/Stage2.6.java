/*
 * Runs timed attack scripts for an entity that attacks a target, and draws its sprites. Each
 * update method runs once per tick. It reads the inherited tick counter and steps through a script
 * on fixed tick numbers. The scripts move the shared world actor (position, lift, direction,
 * guarding flag), spawn effects through WorldScreen.addEffect, apply actions to target9, and call
 * onFinish when their end condition is met. The projectiles and particles lists are shared. Update
 * methods add and remove entries each tick, and the paint methods walk the same lists to draw
 * them, so the element types must match on both sides.
 */
package game6;

/**
 * Timing and placement come from inherited MovableEntity fields such as tick, scale, posX, posY,
 * facing, index, stateTime, world and owner. Every method here reads those fields instead of
 * taking parameters.
 */
public final class Stage2 extends MovableEntity {

    /**
     * Horizontal origin of the body frame in paintBossSprites; lifeTime is added to it once or
     * twice to slide the sprite.
     */
    private int savedX;
    /**
     * Rows of {dx, dy} added to posX/posY in paintWing: row 0 is used while tick is 11 or 12, row
     * 1 from 13 to 17, so it needs at least two rows of two entries.
     */
    private int[][] offsets2;
    /**
     * Gates every Settings2.play call in this class; with it false, all other effects still run.
     */
    private boolean soundEnabled;
    /**
     * Actor the attacks aim at. Its x, y and height place effects and aim shots, and the dive
     * phase writes its lift and tilt. Most phases dereference it without a null check.
     */
    private Actor target9;
    /**
     * Holds Steering objects in spawnAttackWaves and the burst and spread phases, but Particle
     * objects in updateWavePhase, so each method's casts assume the list was filled by its
     * matching phase.
     */
    private ObjectList projectiles;
    /**
     * Trail particles added by spawnAttackWaves for variant 135 and aged out there.
     */
    private ObjectList particles;
    /**
     * Offset added to world.x (and homeY to world.y) when paintArm draws the arm frames.
     */
    private int homeX;
    private int homeY;

    /**
     * Each tick, advances and culls projectiles, ages trails, and moves world.lift along a 0 to 32
     * to 0 ramp over ticks 10 to 20. It fires two aimed shots on ticks 3 and 6 and one from the
     * lifted height on tick 15. It finishes only once tick has reached scale and no projectile is
     * left, so a slow projectile extends the phase.
     */
    private void spawnAttackWaves() {
        int i = 0;
        // The i-- after each removal keeps the index on the element that shifted into the freed
        // slot; without it the next projectile would be skipped for this tick.
        for (; i < projectiles.size(); i++) {
            Steering p = (Steering) projectiles.get(i);
            p.advance();
            // ticks counts the projectile's own steps and anchorY serves as its lifetime limit;
            // reaching it triggers the two hit effects and removal.
            if (p.ticks >= p.anchorY) {
                // Run is over: hit effects, then drop this projectile
                WorldScreen.addEffect((short) 8, 0,
                    p.x, p.y, facing, owner);
                WorldScreen.addEffect((short) 108, 4,
                    p.x, p.y, facing, owner);
                projectiles.remove(p);
                i--;
            } else if (index == 135) {
                // Variant 135 leaves a trail behind each projectile
                Particle trail = new Particle(p.x, p.y);
                // One trail is added on every tick a variant-135 projectile stays alive, so a
                // projectile living n ticks leaves n trails, each removed by the loop below once
                // old enough.
                particles.add(trail);
            }
        }

        i = 0;
        // age is incremented before the test, so a trail is kept only while its age stays below 4
        // after the increment.
        for (; i < particles.size(); i++) {
            Particle t = (Particle) particles.get(i);
            t.age++;
            if (t.age >= 4) {
                particles.remove(t);
                i--;
            }
        }

        // Ticks 10-13: raise the lift step by step
        if (tick >= 10 && tick <= 13 && !isTargetDown(1))
            world.lift = (tick - 9) * 8;
        // Ticks 14-16: hold the lift at its top
        if (tick >= 14 && tick <= 16 && !isTargetDown(1))
            world.lift = 32;
        // Ticks 17-20: lower the lift again
        if (tick >= 17 && tick <= 20 && !isTargetDown(1))
            world.lift = (20 - tick) * 8;

        // Ticks 3 and 6 each fire a two-shot volley from (posX, posY) aimed at the target's
        // mid-height, that is its y minus half its height; the sound plays on both ticks when
        // enabled.
        if (tick == 3 || tick == 6) {
            if (soundEnabled) {
                float level = Settings2.level;
                Settings2.play();
            }
            if (!isTargetDown(2)) {
                // Both shots of a volley start from the same point with the same aim offset; only
                // accelLimit, drawn by MathUtil.randomBelow(3) per shot, can differ between them.
                for (int j = 0; j < 2; j++) {
                    Steering p = new Steering(posX, posY);
                    // fitScale receives the offset from launch point to the target's mid-height
                    // plus the new Steering; the returned object is the one configured and stored.
                    Steering aimed = fitScale(target9.x - posX, target9.y - target9.height / 2 - posY, p);
                    aimed.accelLimit = MathUtil.randomBelow(3);
                    // anchorX keeps the facing at launch time with the projectile.
                    aimed.anchorX = facing;
                    if (index == 135) {
                        // Only variant 135 forces tolerance to 1 on volley shots; other variants
                        // keep whatever the returned object already holds.
                        aimed.tolerance = 1;
                    }
                    projectiles.add(aimed);
                }
            }
        }

        // Tick 12 plays a sound only, with no spawn, while the lift ramp is still rising.
        if (tick == 12) {
            if (soundEnabled) {
                float level = Settings2.level;
                Settings2.play();
            }
        }

        // Tick 15: one more projectile, launched from the lifted position
        if (tick == 15 && !isTargetDown(3)) {
            // The shot starts from posY minus world.lift, which is 32 at tick 15 when the ramp
            // ran; e.g. posY 200 gives a start height of 168. fitScaleTo also gets explicit start
            // and end points.
            Steering p = new Steering(posX, posY);
            Steering aimed = fitScaleTo(target9.x - posX, target9.y - target9.height / 2 - (posY - world.lift), p,
                posX, posY - world.lift,
                target9.x, target9.y - target9.height / 2);
            // Unlike the volleys, this shot always gets tolerance 1, and its accelLimit comes from
            // randomBelow(4).
            aimed.tolerance = 1;
            aimed.accelLimit = MathUtil.randomBelow(4);
            aimed.anchorX = facing;
            projectiles.add(aimed);
        }

        // Done once time is up and no projectiles remain: drop the lift and finish
        if (tick >= scale && projectiles.size() == 0) {
            // The lift is reset only when isTargetDown(1) is false, but onFinish is called either
            // way.
            if (!isTargetDown(1)) {
                world.lift = 0;
            }
            onFinish();
        }
    }

    /**
     * Moves world beside the target at tick 2, shows hit effects on ticks 6 and 9, and returns
     * world home at tick 12. It toggles the guarding flag by tick window and finishes at scale.
     * target9 is dereferenced at tick 2 without a null check, so it must be set by then.
     */
    private void updateRetreatPhase() {
        // && binds tighter than ||, so this reads tick <= 4 or 11 <= tick <= 15; e.g. tick 5
        // clears guarding and tick 12 sets it.
        if ((tick <= 4 || tick >= 11 && tick <= 15)) {
            if (!isTargetDown(1)) {
                world.guarding = true;
            }
        } else if (!isTargetDown(1)) {
            world.guarding = false;
        }

        // Tick 2: move beside the target
        if (tick == 2 && !isTargetDown(3)) {
            // With facing 0, world stands 20 units right of the target, otherwise 20 left; e.g.
            // target x 100 and facing 2 put world at x 80.
            int d = target9.x - 20;
            if (facing == 0) {
                d = target9.x + 20;
            }
            world.x = d;
            world.y = target9.y;
        }

        // Tick 12: back to (posX, posY)
        if (tick == 12 && !isTargetDown(1)) {
            world.x = posX;
            world.y = posY;
        }

        // Integer division makes height / 4 * 3 the top of the vertical spread: height 40 gives
        // 30, height 10 gives 6. So effects land between the feet and about three quarters up the
        // body. The height check keeps that range non-negative.
        if (target9 != null && (target9.height > 0) && (tick == 6 || tick == 9)) {
            if (soundEnabled && tick == 6) {
                float level = Settings2.level;
                Settings2.play();
            }
            if (!isTargetDown(2)) {
                // Both effects get their own random horizontal spread from randomSpread(15), so
                // they land at different points.
                WorldScreen.addEffect((short) 1, 0,
                    target9.x + MathUtil.randomSpread(15),
                    target9.y - MathUtil.randomBetween(0, target9.height / 4 * 3),
                    facing, owner);
                WorldScreen.addEffect((short) 93, 2,
                    target9.x + MathUtil.randomSpread(15),
                    target9.y - MathUtil.randomBetween(0, target9.height / 4 * 3),
                    facing, owner);
            }
        }

        // Ending also snaps world back to (posX, posY), covering a run that ends before tick 12
        // reset it.
        if (tick >= scale) {
            if (!isTargetDown(1)) {
                world.x = posX;
                world.y = posY;
            }
            onFinish();
        }
    }

    /**
     * Two passes through the target. Tick 2 places world 20 units on the near side facing our way,
     * tick 12 puts it on the far side turned around, and tick 19 returns it home. Strikes land on
     * ticks 4, 6, 14 and 16, with sound on the first of each pair.
     */
    private void updateDashPhase2() {
        // Guarding is cleared on ticks 5 to 7 and on 14 onward except 19, and set on ticks up to
        // 4, on 8 to 13 and on 19.
        if (tick > 4 && (tick < 8 || tick > 13) && tick != 19) {
            if (!isTargetDown(1)) {
                world.guarding = false;
            }
        } else if (!isTargetDown(1)) {
            world.guarding = true;
        }

        // Tick 2: move beside the target, facing our own way
        if (tick == 2 && !isTargetDown(3)) {
            int d = target9.x - 20;
            if (facing == 0) {
                d = target9.x + 20;
            }
            world.x = d;
            world.y = target9.y;
            world.direction = facing;
        }

        // Tick 12: move to the target's other side and turn around
        if (tick == 12 && !isTargetDown(3)) {
            // Mirror of tick 2: the x offset sign is swapped and direction becomes 2 when facing
            // is 0, otherwise 0, so world ends on the target's other side.
            int d = target9.x + 20;
            if (facing == 0) {
                d = target9.x - 20;
            }
            world.x = d;
            world.y = target9.y;
            world.direction = facing == 0 ? 2 : 0;
        }

        // Tick 19: back to (posX, posY)
        if (tick == 19 && !isTargetDown(1)) {
            world.x = posX;
            world.y = posY;
            world.direction = facing;
        }

        if (target9 != null && (target9.height > 0) && (tick == 4 || tick == 6 || tick == 14 || tick == 16)) {
            if (soundEnabled && (tick == 4 || tick == 14)) {
                float level = Settings2.level;
                Settings2.play();
            }
            if (!isTargetDown(3)) {
                // The effect sits 25 units ahead of world (minus 25 when direction is 0). Its
                // height is two thirds of world's height above its lifted feet: (height / 3 << 1)
                // doubles height/3, e.g. height 60 gives 40, so y = world.y - lift - 40 + 10.
                if (world.height > 0) {
                    int d = 25;
                    if (world.direction == 0)
                        d = -25;
                    WorldScreen.addEffect((short) 36, 0,
                        world.x + d, world.y - world.lift - (world.height / 3 << 1) + 10,
                        facing, owner);
                }
                // Variant 137 uses effect 1; every other variant uses effect 4 drawn 10 units
                // higher and also shakes the screen.
                if (index == 137) {
                    WorldScreen.addEffect((short) 1, 0,
                        target9.x + MathUtil.randomSpread(15),
                        target9.y - MathUtil.randomBetween(0, target9.height / 4 * 3),
                        facing, owner);
                } else {
                    WorldScreen.addEffect((short) 4, 0,
                        target9.x + MathUtil.randomSpread(15),
                        target9.y - MathUtil.randomBetween(0, target9.height / 4 * 3) - 10,
                        facing, owner);
                    shake(5, 5, 10, true);
                }
            }
        }

        // The finish resets position, direction and guarding together, since ticks 12 and 19 may
        // have left world turned or guarding.
        if (tick >= scale) {
            if (!isTargetDown(1)) {
                world.x = posX;
                world.y = posY;
                world.direction = facing;
                world.guarding = false;
            }
            onFinish();
        }
    }

    /**
     * At tick 1, applies action -1 to every entity in WorldScreen.entities whose state is 0 and
     * that lies within 60 units of world, with an effect at its mid-body. Then it waits for tick
     * to reach scale.
     */
    private void updateCollectPhase() {
        if (tick == 1) {
            if (!isTargetDown(1)) {
                for (int i = 0; i < WorldScreen.entities.size(); i++) {
                    Actor e = (Actor) WorldScreen.entities.get(i);
                    if (e.state == 0
                        && Actor.distance(e.x, e.y, world.x, world.y) <= 60) {
                        applyAction(-1, e);
                        WorldScreen.addEffect((short) 3, 0,
                            e.x, e.y - e.height / 2,
                            facing, owner);
                    }
                }
            }
        }

        if (tick >= scale) {
            onFinish();
        }
    }

    /**
     * The finish test comes first and returns, so nothing below runs on the final tick. Tick 15
     * records the target's mid-body in offsetZ/offsetY, shifts the entity 6 up and 30 sideways
     * (left when facing is 0), and sets a fixed velocity toward the recorded point.
     */
    private void updateFirePhase() {
        if (tick >= scale) {
            onFinish();
            return;
        }

        if (tick == 15) {
            if (soundEnabled) {
                float level = Settings2.level;
                Settings2.play();
            }
            offsetZ = target9.x;
            offsetY = target9.y - target9.height / 2;
            posY -= 6;
            if (facing == 0)
                posX -= 30;
            else {
                posX += 30;
            }
            // Velocity only picks a sign, not a scaled aim. A target at x 300 with posX 250 gets
            // velX 12; equal x fails the strict test and gets -12.
            if (offsetZ > posX) {
                velX = 12;
            } else {
                velX = -12;
            }
            if (offsetY > posY) {
                velY = 2;
            } else {
                velY = -2;
            }
            // updateFacing runs after the velocity is set, so the launch effect below uses the
            // shifted posX and possibly updated facing.
            updateFacing();
            WorldScreen.addEffect((short) 57, 0,
                posX, posY,
                facing, owner);
            shake(5, 5, 10, true);
        }

        // Only variant 225 leaves effect 140 40 units below the entity on each tick after launch,
        // and only while GameState.effectsSuppressed is false.
        if (tick > 15 && tick < scale && index == 225 && !GameState.effectsSuppressed) {
            WorldScreen.addEffect((short) 140, 0,
                posX, posY + 40,
                facing, owner);
        }

        // The hit lands 10 ticks before scale, or 16 for variant 225; e.g. scale 40 hits at tick
        // 30 or 24. applyAction runs even when isTargetDown(2) is true; only the effects are
        // skipped.
        if ((index != 225 && tick == scale - 10) || (index == 225 && tick == scale - 16)) {
            applyAction(2, target9);
            if (!isTargetDown(2)) {
                WorldScreen.addEffect((short) 4, 2,
                    target9.x + MathUtil.randomSpread(12),
                    target9.y - target9.height / 2 + MathUtil.randomSpread(12),
                    facing, owner);
                WorldScreen.addEffect((short) 108, 7,
                    target9.x,
                    target9.y - target9.height / 2,
                    facing, owner);
            }
        }
    }

    /**
     * Same tick-15 launch as updateFirePhase but with effects 168 and 167 for every variant. It
     * hits twice, steers projectiles.get(0) on ticks 3 to 5, and guards on ticks 3 to 14. This
     * method never adds to projectiles, so the list must already hold a Steering at index 0 before
     * tick 3.
     */
    private void updateBurstPhase() {
        if (tick >= scale) {
            world.guarding = false;
            onFinish();
            return;
        }

        if (tick == 15) {
            if (soundEnabled) {
                float level = Settings2.level;
                Settings2.play();
            }
            offsetZ = target9.x;
            offsetY = target9.y - target9.height / 2;
            posY -= 6;
            if (facing == 0)
                posX -= 30;
            else {
                posX += 30;
            }
            if (offsetZ > posX) {
                velX = 12;
            } else {
                velX = -12;
            }
            if (offsetY > posY) {
                velY = 2;
            } else {
                velY = -2;
            }
            updateFacing();
            WorldScreen.addEffect((short) 168, 2,
                posX, posY,
                facing, owner);
            shake(5, 5, 10, true);
        }

        if (tick > 15 && tick < scale) {
            if (!GameState.effectsSuppressed) {
                WorldScreen.addEffect((short) 167, 0,
                    posX, posY + 40,
                    facing, owner);
            }
        }

        // Two hits per run; e.g. scale 40 lands them on ticks 24 and 30.
        if (tick == scale - 10 || tick == scale - 16) {
            applyAction(2, target9);
            if (!isTargetDown(2)) {
                WorldScreen.addEffect((short) 4, 2,
                    target9.x + MathUtil.randomSpread(12),
                    target9.y - target9.height / 2 + MathUtil.randomSpread(12),
                    facing, owner);
                WorldScreen.addEffect((short) 108, 7,
                    target9.x,
                    target9.y - target9.height / 2,
                    facing, owner);
            }
        }

        if (tick > 2 && tick < 6) {
            Steering s = (Steering) projectiles.get(0);
            s.stepTowardTarget();
        }

        // Runs every tick, so it overrides any guarding value set elsewhere: set on ticks 3 to 14
        // and cleared otherwise.
        if (tick > 2 && tick < 15) {
            world.guarding = true;
        } else {
            world.guarding = false;
        }
    }

    /**
     * Same as updateBurstPhase but each effect is doubled. The second copy sits 40 units ahead
     * (minus 40 when facing is 2) and 20 units higher than the first.
     */
    private void updateSpreadPhase() {
        if (tick >= scale) {
            world.guarding = false;
            onFinish();
            return;
        }

        if (tick == 15) {
            if (soundEnabled) {
                float level = Settings2.level;
                Settings2.play();
            }
            offsetZ = target9.x;
            offsetY = target9.y - target9.height / 2;
            posY -= 6;
            if (facing == 0)
                posX -= 30;
            else {
                posX += 30;
            }
            if (offsetZ > posX) {
                velX = 12;
            } else {
                velX = -12;
            }
            if (offsetY > posY) {
                velY = 2;
            } else {
                velY = -2;
            }
            updateFacing();
            // xOff stays 40 for any facing other than 2; only facing 2 turns it to -40.
            int xOff = 40;
            if (facing == 2)
                xOff = -xOff;
            WorldScreen.addEffect((short) 168, 2,
                posX, posY,
                facing, owner);
            WorldScreen.addEffect((short) 168, 2,
                posX + xOff, posY - 20,
                facing, owner);
            shake(5, 5, 10, true);
        }

        if (tick > 15 && tick < scale) {
            if (!GameState.effectsSuppressed) {
                int xOff = 40;
                if (facing == 2)
                    xOff = -xOff;
                WorldScreen.addEffect((short) 167, 0,
                    posX, posY + 40,
                    facing, owner);
                // posY - 20 + 40 keeps the second trail 20 units above the main one, matching the
                // launch effects' spacing.
                WorldScreen.addEffect((short) 167, 0,
                    posX + xOff, posY - 20 + 40,
                    facing, owner);
            }
        }

        if (tick == scale - 10 || tick == scale - 16) {
            applyAction(2, target9);
            if (!isTargetDown(2)) {
                WorldScreen.addEffect((short) 4, 2,
                    target9.x + MathUtil.randomSpread(12),
                    target9.y - target9.height / 2 + MathUtil.randomSpread(12),
                    facing, owner);
                WorldScreen.addEffect((short) 108, 7,
                    target9.x,
                    target9.y - target9.height / 2,
                    facing, owner);
            }
        }

        // As in the burst phase, index 0 must already hold a Steering during ticks 3 to 5.
        if (tick > 2 && tick < 6) {
            Steering s = (Steering) projectiles.get(0);
            s.stepTowardTarget();
        }

        if (tick > 2 && tick < 15) {
            world.guarding = true;
        } else {
            world.guarding = false;
        }
    }

    /**
     * Emits a wave Particle on every tick above 12 divisible by 12 (24, 36, ...), offset sideways
     * by stateTime * 15 from world, or from posX/posY when isTargetDown(1) is true. The end comes
     * from GameState.clock minus seed reaching layer, not from tick.
     */
    private void updateWavePhase() {
        if (tick > 12 && tick % 12 == 0) {
            Particle p = new Particle();
            // stateTime acts as a side sign here; e.g. 1 gives offsetX 15 and -1 gives -15.
            int side = stateTime;
            p.offsetX = side * 15;
            if (!isTargetDown(1)) {
                p.y = world.y;
                p.x = world.x + p.offsetX;
            } else {
                p.y = posY;
                p.x = posX + p.offsetX;
            }
            projectiles.add(p);
        }

        int i = 0;
        for (; i < projectiles.size(); i++) {
            // Cast to Particle: this phase expects projectiles to hold only Particle objects.
            Particle p = (Particle) projectiles.get(i);
            p.update();
            // steps grows by one on each tick where age exceeds 6, and the particle is dropped
            // once steps reaches 3; the same i-- pattern keeps the loop from skipping after a
            // removal.
            if (p.age > 6)
                p.steps++;
            if (p.steps >= 3) {
                projectiles.remove(p);
                i--;
            }
        }
        if (GameState.clock - seed >= layer)
            onFinish();
    }

    /**
     * Runs while tick < scale and isTargetDown(3) is false. Any tick failing either check finishes
     * at once. World takes a spot 30 units beside the target at ticks 10, 20 and 30, switching
     * sides at 20 and 30. It strikes on ticks ending in 2 and 7 from 12 to 37, and returns home at
     * tick 42.
     */
    private void updateCirclePhase() {
        if (tick < scale && !isTargetDown(3)) {
            // Guarding ends up set only on ticks 10, 11, 20, 21, 30 and 31, plus tick 42 below,
            // which sets it after this clears it.
            if ((tick % 10 <= 9 && tick % 10 > 1) || tick <= 5 || tick >= 35) {
                world.guarding = false;
            } else {
                world.guarding = true;
            }

            // At tick 10 the current stateTime picks the side. From tick 20 on, toggleDirection
            // runs and stateTime is re-derived, 1 when facing is 2 and -1 otherwise. World then
            // stands at target x minus stateTime * 30, e.g. target x 100 and stateTime 1 give 70.
            if (tick == 10 || tick == 20 || tick == 30) {
                if (tick > 10) {
                    toggleDirection();
                    stateTime = -1;
                    if (facing == 2) {
                        stateTime = 1;
                    }
                    world.direction = facing;
                }
                world.x = target9.x - stateTime * 30;
                world.y = target9.y;
            }

            // Strikes fall on ticks 12, 17, 22, 27, 32 and 37; each applies action 0 to the
            // target, with sound only on those ending in 2.
            if (tick < 40 && tick >= 10 && ((tick % 10 == 2) || tick % 10 == 7)) {
                if (soundEnabled && (tick % 10 == 2)) {
                    float level = Settings2.level;
                    Settings2.play();
                }
                shake(5, 5, 10, true);
                // Right after repositioning, world.x + stateTime * 25 equals target9.x - stateTime
                // * 5, so both effects share an x: target 100 and stateTime 1 give 70 + 25 = 95 =
                // 100 - 5.
                WorldScreen.addEffect((short) 36, 0,
                    world.x + stateTime * 25,
                    world.y - world.lift - (world.height / 3 << 1) + 10,
                    facing, owner);
                WorldScreen.addEffect((short) 25, 0,
                    target9.x - stateTime * 5,
                    target9.y - target9.height / 2 + MathUtil.randomSpread(10),
                    facing, owner);
                applyAction(0, target9);
            }

            if (tick == 42) {
                world.guarding = true;
                toggleDirection();
                stateTime = -1;
                if (facing == 2) {
                    stateTime = 1;
                }
                world.direction = facing;
                world.x = posX;
                world.y = posY;
            }

        } else {
            if (!isTargetDown(1)) {
                world.guarding = false;
            }
            onFinish();
        }
    }

    /**
     * Shorter version of updateCirclePhase. It toggles and repositions at ticks 1, 10 and 20,
     * strikes on ticks 2, 7, 12, 17 and 22, and returns home at tick 22. Variant 187 adds extra
     * hit effects.
     */
    private void updateRushPhase() {
        if (tick < scale && !isTargetDown(3)) {
            // Guarding ends up set only on ticks 10, 11, 20 and 21, plus tick 22 below; tick 1
            // falls under tick <= 5 and clears it.
            if ((tick % 10 <= 9 && tick % 10 > 1) || tick <= 5 || tick >= 25) {
                world.guarding = false;
            } else {
                world.guarding = true;
            }

            // toggleDirection runs at all three repositions, including tick 1, unlike
            // updateCirclePhase, which keeps its starting side for the first pass.
            if (tick == 1 || tick == 10 || tick == 20) {
                toggleDirection();
                stateTime = -1;
                if (facing == 2) {
                    stateTime = 1;
                }
                world.direction = facing;
                world.x = target9.x - stateTime * 30;
                world.y = target9.y;
            }

            if (tick < 24 && ((tick % 10 == 2) || tick % 10 == 7)) {
                if (soundEnabled && (tick % 10 == 2)) {
                    float level = Settings2.level;
                    Settings2.play();
                }
                // Hit effect on the first strike of each pair, or on every strike for variant 187
                if (tick % 10 == 2 || index == 187) {
                    WorldScreen.addEffect((short) 108, 7,
                        target9.x - stateTime * 5,
                        target9.y - target9.height / 2 + MathUtil.randomSpread(10),
                        facing, owner);
                }
                shake(5, 5, 10, true);
                WorldScreen.addEffect((short) 36, 0,
                    world.x + stateTime * 25,
                    world.y - world.lift - (world.height / 3 << 1) + 10,
                    facing, owner);
                // Variant 187 passes 4 instead of 0 as the second argument of the target's effect
                // 25.
                int hitType = 0;
                if (index == 187)
                    hitType = 4;
                WorldScreen.addEffect((short) 25, hitType,
                    target9.x - stateTime * 5,
                    target9.y - target9.height / 2 + MathUtil.randomSpread(10),
                    facing, owner);
                if (index == 187) {
                    // world.direction is narrowed to byte for this call; the other calls pass
                    // facing.
                    WorldScreen.addEffect((short) 119, 2,
                        world.x + stateTime * 25,
                        world.y - world.height / 2 + 2,
                        (byte) world.direction, owner);
                }
                applyAction(0, target9);
            }

            // On tick 22 the strike block above has already run, so its effects use world's spot
            // beside the target before world moves home.
            if (tick == 22) {
                world.guarding = true;
                toggleDirection();
                stateTime = -1;
                if (facing == 2) {
                    stateTime = 1;
                }
                world.direction = facing;
                world.x = posX;
                world.y = posY;
            }

        } else {
            if (!isTargetDown(1)) {
                world.guarding = false;
            }
            onFinish();
        }
    }

    /**
     * Holds the target and lifts it. World stands beside it at tick 10 and strikes on ticks 12 and
     * 17. From tick 20 the target's lift rises, and at tick 23 world jumps to lift 105 on the
     * other side. Tick 40 slams with effects, and ticks 41 to 46 drop the target back to 0 while
     * tilting it.
     */
    private void updateDivePhase() {
        if (tick < scale && !isTargetDown(3)) {
            if (tick == 10) {
                world.x = target9.x - stateTime * 30;
                world.y = target9.y;
            }

            if (tick == 12 || tick == 17) {
                if (soundEnabled) {
                    float level = Settings2.level;
                    Settings2.play();
                }
                if (index == 177) {
                    WorldScreen.addEffect((short) 19, 0,
                        world.x + stateTime * 25,
                        world.y - world.lift - (world.height / 3 << 1) + 10,
                        facing, owner);
                    WorldScreen.addEffect((short) 108, 1,
                        world.x + stateTime * 25,
                        world.y - world.lift - (world.height / 3 << 1) + 10,
                        facing, owner);
                } else {
                    WorldScreen.addEffect((short) 36, 0,
                        world.x + stateTime * 25,
                        world.y - world.lift - (world.height / 3 << 1) + 10,
                        facing, owner);
                }
                WorldScreen.addEffect((short) 25, 0,
                    target9.x - stateTime * 5,
                    target9.y - target9.height / 2 + MathUtil.randomSpread(10),
                    facing, owner);
            }

            if (tick == 20) {
                // From tick 20, target9.lift takes spawnDelay's value before each step, and
                // spawnDelay then grows by 35, 30, 25, ... 5, 0 over ticks 20 to 27. It is not
                // reset before tick 20, so the rise is relative to its earlier value.
                dyStep = 35;
                world.guarding = true;
            }

            if (tick >= 20 && tick <= 27) {
                target9.lift = spawnDelay;
                spawnDelay += dyStep;
                // dyStep stops at 0 rather than going negative, so the rise never reverses.
                if (dyStep > 0)
                    dyStep -= 5;
                applyAction(-1, target9);
            }

            if (tick == 25) {
                world.guarding = false;
            }

            if (tick == 23) {
                // Tick 23 lifts world to 105, flips it to the target's other side and places an
                // effect at its body height. This addEffect call takes an extra argument, 400.
                world.lift = 105;
                toggleDirection();
                stateTime = -1;
                if (facing == 2) {
                    stateTime = 1;
                }
                world.direction = facing;
                world.x = target9.x - stateTime * 30;
                WorldScreen.addEffect((short) 30, 0,
                    world.x - stateTime * 5,
                    world.y - world.height / 2 - world.lift,
                    400, facing, owner);
            }

            // Holds world at lift 105 on every tick up to 40. From tick 27 it also pins the target
            // at 105, overriding what the rising block wrote earlier in the same tick.
            if (tick >= 23 && tick <= 40) {
                world.lift = 105;
                if (tick >= 27)
                    target9.lift = 105;
                applyAction(-1, target9);
            }

            if (tick == 40) {
                if (soundEnabled) {
                    float level = Settings2.level;
                    Settings2.play();
                }
                shake(5, 5, 10, true);
                if (index == 177) {
                    WorldScreen.addEffect((short) 19, 0,
                        world.x + stateTime * 25,
                        world.y - world.lift - (world.height / 3 << 1) + 10,
                        facing, owner);
                    WorldScreen.addEffect((short) 108, 1,
                        world.x + stateTime * 25,
                        world.y - world.lift - (world.height / 3 << 1) + 10,
                        facing, owner);
                } else {
                    WorldScreen.addEffect((short) 36, 0,
                        world.x + stateTime * 25,
                        world.y - world.lift - (world.height / 3 << 1) + 10,
                        facing, owner);
                    WorldScreen.addEffect((short) 35, 0,
                        target9.x - stateTime * 5,
                        target9.y - target9.lift - target9.height / 2,
                        facing, owner);
                }
                // Resets the fall: spawnDelay 120 and step 10, which grows by 5 per tick below.
                dyStep = 10;
                spawnDelay = 120;
            }

            // Trace: spawnDelay goes 110, 95, 75, 50, 20, then -15 on ticks 41 to 46. The last
            // value is clamped, so the target lands at lift 0. Tilt follows stateTime, 15 or -15.
            if (tick >= 41 && tick <= 46) {
                spawnDelay -= dyStep;
                target9.lift = spawnDelay;
                dyStep += 5;
                if (target9.lift < 0)
                    target9.lift = 0;
                target9.tilt = stateTime * 15;
                world.tickPhase();
            }

            // Tilt is cleared from tick 48 on, leaving tick 47 with the last tilt set during the
            // fall.
            if (tick > 47) {
                target9.tilt = 0;
            }
        } else {
            // Guarding and tilt are cleared on finish only when isTargetDown(3) is false; onFinish
            // is called either way.
            if (!isTargetDown(3)) {
                world.guarding = false;
                target9.tilt = 0;
            }
            onFinish();
        }
    }

    /**
     * Places world beside the target at tick 1 and strikes on ticks 7, 10 and 13, each with sound,
     * action 0 and two effects. The middle strike adds effect 108 and a variant-specific effect
     * 119.
     */
    private void updateSwoopPhase() {
        if (tick < scale && !isTargetDown(3)) {
            if (tick == 1) {
                world.x = target9.x - stateTime * 30;
                world.y = target9.y;
            }

            if (tick == 7 || tick == 10 || tick == 13) {
                if (soundEnabled) {
                    float level = Settings2.level;
                    Settings2.play();
                }
                applyAction(0, target9);
                // hitCount stays 1 only for variant 218 on ticks 7 and 13; every other case passes
                // 0.
                int hitCount = 1;
                if (index != 218 || tick == 10)
                    hitCount = 0;
                WorldScreen.addEffect((short) 36, hitCount,
                    world.x + stateTime * 25,
                    world.y - world.lift - (world.height / 3 << 1) + 10,
                    facing, owner);
                int hitType = 0;
                // Variant 186 passes 4 instead of 0 as the second argument of effect 25.
                if (index == 186)
                    hitType = 4;
                WorldScreen.addEffect((short) 25, hitType,
                    target9.x - stateTime * 5,
                    target9.y - target9.height / 2 + MathUtil.randomSpread(10),
                    facing, owner);
                if (tick == 10) {
                    WorldScreen.addEffect((short) 108, 7,
                        world.x + stateTime * 25,
                        world.y - world.lift - (world.height / 3 << 1) + 10,
                        facing, owner);
                    if (index == 186) {
                        WorldScreen.addEffect((short) 119, 1,
                            world.x + stateTime * 25,
                            world.y - world.height / 2 + 2,
                            facing, owner);
                    }
                    // Variant 218 places its effect 119 at stateTime * 20 rather than 25, a little
                    // closer to world.
                    if (index == 218) {
                        WorldScreen.addEffect((short) 119, 4,
                            world.x + stateTime * 20,
                            world.y - world.height / 2 + 2,
                            facing, owner);
                    }
                }
            }
        } else {
            if (!isTargetDown(3)) {
                world.guarding = false;
                target9.tilt = 0;
            }
            onFinish();
        }
    }

    /**
     * Single sound gate shared by the two hit-level helpers below.
     */
    private void playHitSound() {
        if (soundEnabled) {
            float level = Settings2.level;
            Settings2.play();
        }
    }

    /**
     * Calls playHitSound when world.hitLevel is 1 through 5; any other level plays nothing.
     */
    private void playLowHitSound() {
        if (world.hitLevel == 1) {
            playHitSound();
        } else if (world.hitLevel == 2) {
            playHitSound();
        } else if (world.hitLevel == 3) {
            playHitSound();
        } else if (world.hitLevel == 4) {
            playHitSound();
        } else if (world.hitLevel == 5) {
            playHitSound();
        }
    }

    /**
     * Applies the same hit-level test as playLowHitSound.
     */
    private void playHighHitSound() {
        if (world.hitLevel == 1) {
            playHitSound();
        } else if (world.hitLevel == 2) {
            playHitSound();
        } else if (world.hitLevel == 3) {
            playHitSound();
        } else if (world.hitLevel == 4) {
            playHitSound();
        } else if (world.hitLevel == 5) {
            playHitSound();
        }
    }

    // =================== Rendering ===================

    private void paintArm(CanvasPainter g) {
        // Integer division by 3 sets the frame: ticks 15 to 20 draw frames 1, 1, 2, 2, 2, 3. Ticks
        // 25 to 30 draw 0, 0, 0, 1, 1, 1, 10 units lower.
        if (tick >= 15 && tick <= 20) {
            bodyModel.drawFrame((tick - 11) / 3, world.x + homeX, world.y + homeY, facing, 3, g);
        } else if (tick >= 25 && tick <= 30) {
            bodyModel.drawFrame((tick - 25) / 3, world.x + homeX, world.y + homeY + 10, facing, 3, g);
        }
    }

    /**
     * Draws during ticks 11 to 17 relative to posX/posY rather than world: ticks 11 and 12 use
     * offsets2[0] with frame 0, ticks 13 to 17 use offsets2[1] with frame 1.
     */
    private void paintWing(CanvasPainter g) {
        if (tick > 10 && tick < 18) {
            int[] offset = offsets2[1];
            int x = posX + offset[0];
            int y = posY + offset[1];
            int action = 1;
            if (tick < 13) {
                offset = offsets2[0];
                x = posX + offset[0];
                y = posY + offset[1];
                action = 0;
            }
            bodyModel.drawFrame(action, x, y, facing, 3, g);
        }
    }

    /**
     * Ticks 0 to 3 draw frame tick/2 (0, 0, 1, 1). Ticks 4 to 16 draw frame 2, which the remap
     * below turns into 3. From 17 the frame is 22 minus tick, e.g. 17 gives 5 and 20 gives 2,
     * drawn as 3. x shifts by lifeTime on ticks 10 to 12 and 19 to 20, and by twice lifeTime from
     * 21.
     */
    private void paintBossSprites(CanvasPainter g) {
        if (tick < scale) {
            int offsetX = savedX;
            int frame = tick / 2;
            if (tick <= 16) {
                if (tick >= 4)
                    frame = 2;
            } else {
                frame = 22 - tick;
                if (tick <= 20) {
                    if (tick > 18)
                        offsetX = savedX + lifeTime;
                } else {
                    offsetX = savedX + (lifeTime << 1);
                }
            }
            if (frame == 2)
                frame = 3;
            if (tick >= 10 && tick <= 12)
                offsetX = savedX + lifeTime;
            bodyModel.drawFrame(frame, offsetX, posY, facing, 3, g);
        }
        int i = 0;
        for (; i < projectiles.size(); i++) {
            Steering s = (Steering) projectiles.get(i);
            headModel.drawFrame(0, s.x, s.y, facing, 3, g);
        }
        i = 0;
        for (; i < particles.size(); i++) {
            Steering t = (Steering) particles.get(i);
            // The frame cycles with t.ticks modulo legModel.frameCount, which keeps it below
            // frameCount for non-negative tick counts.
            legModel.drawFrame(t.ticks % legModel.frameCount,
                t.x, t.y, facing, 3, g);
        }
    }

    /**
     * Uses the same frame timing as paintBossSprites, but from posX and without the 2-to-3 remap,
     * so ticks 4 to 16 and 20 draw frame 2. Projectiles are drawn through drawPart, passing each
     * one's accelLimit.
     */
    private void paintBossCenter(CanvasPainter g) {
        if (tick < scale) {
            int offsetX = posX;
            int frame = tick / 2;
            if (tick <= 16) {
                if (tick >= 4)
                    frame = 2;
            } else {
                frame = 22 - tick;
                if (tick <= 20) {
                    if (tick > 18)
                        offsetX = posX + lifeTime;
                } else {
                    offsetX = posX + (lifeTime << 1);
                }
            }
            if (tick >= 10 && tick <= 12)
                offsetX = posX + lifeTime;
            bodyModel.drawFrame(frame, offsetX, posY, facing, 3, g);
        }
        int i = 0;
        for (; i < projectiles.size(); i++) {
            Steering s = (Steering) projectiles.get(i);
            drawPart(g, headModel, s.accelLimit, s.x, s.y);
        }
    }
}
