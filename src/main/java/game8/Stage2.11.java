/*
 * Runs the timed phases of several attack sequences for an Actor, with one private method per
 * sequence that acts on the inherited tickCount and treats zoom as the phase length. Most methods
 * fire Projectile objects from a point beside target toward target11 or an aim point. They keep
 * those projectiles in the shared projectiles list, advance each one every call and, once it
 * arrives, spawn impact effects and drop it. Several methods also move target, toggle its guarded
 * flag, or apply actions to target11 on fixed ticks. A method ends its phase by calling onUpdate,
 * either when tickCount reaches zoom with no projectiles left in flight or, in some methods, when
 * isInactive(1) holds.
 */
package game8;

public final class Stage2 extends Actor {
    /**
     * Cursor into spawnPoints for updateStateI; it is only ever incremented, so each entry is
     * visited at most once while it keeps counting up.
     */
    private int spawnIndex;

    // Position the target is put back to during the jump attacks
    private int holdX;
    private int holdY;

    /**
     * Pairs of {x, y} offsets added to target's position and mid-height in updateStateE and
     * updateStateF; the index is (tickCount - 2) / 2 and the first firing tick is 4, so index 0 is
     * never read there.
     */
    private int[][] attachOffsets;
    /**
     * Gates every Sound.play() call in this class.
     */
    private boolean audioOn;
    /**
     * Unit that the attacks aim at and that applyAction is called on; several methods read its
     * fields without a null check.
     */
    private Unit target11;
    /**
     * Shared per-phase list: updateStateG and updateStateH cast every entry to Particle, while the
     * other methods cast to Projectile, so its contents must match the method that runs.
     */
    private ObjectList projectiles;
    /**
     * Advanced in a staggered way by updateStateE (mode 301 only) and updateStateF, and never
     * added to or removed from in these methods.
     */
    private ObjectList particles;

    /**
     * Pushes target by (stepX, stepY) on each tick before zoom, then on the finishing call stops
     * it, releases its guard, resets its controller mode, and plays the strike effects in front of
     * it before calling onUpdate.
     */
    private void updateDashStrike() {
        // The else branch is also taken when isInactive(1) holds, and in that case it does nothing
        // but call onUpdate.
        if (tickCount < zoom && !isInactive(1)) {
            target.moveX = stepX;
            target.moveY = stepY;
            // Stop the push when the next position is blocked
            if (Terrain.isBlocked(GameState2.stage.tileAt(target.x + target.moveX, target.y + target.moveY))) {
                target.moveX = 0;
                target.moveY = 0;
            }
        } else {
            // Clears the push and the guard so that target does not keep drifting after the phase
            // ends, then sets its controller's mode back to 0.
            if (!isInactive(1)) {
                target.moveX = 0;
                target.moveY = 0;
                target.guarded = false;
                if (target.controller != null) {
                    target.controller.setMode((byte) 0);
                }
            }
            // Strike effects sit 30 px ahead of target in the facing direction; for example, with
            // facing 0 and target.x at 100 they appear at x = 70 and at half of target's height
            // above its y.
            int off = 30;
            if (facing == 0) {
                off = -30;
            }
            if (!isInactive(1)) {
                if (audioOn) {
                    float volume = Sound.volume;
                    Sound.play();
                }
                // Mode 29 applies action 2 and puts effect 26 on target11 itself, and every other
                // mode applies action 1 with effect 19 in front of target; both paths then add
                // effect 93.
                if (mode == 29) {
                    applyAction(2, target11);
                    Effects.createEffectFull((short) 26, 0, target11.x, target11.y, facing, owner);
                } else {
                    Effects.createEffectFull((short) 19, 0, target.x + off, target.y - target.height / 2, facing, owner);
                    applyAction(1, target11);
                }
                Effects.createEffectFull((short) 93, 0, target.x + off, target.y - target.height / 2, facing, owner);
            }
            // Called on the finishing call whether or not the effects above ran.
            onUpdate();
        }
    }

    /**
     * Fires a single projectile at tick 3 from (posX, posY) toward (aimX, aimY) and plays impact
     * effects around the aim point when it lands.
     */
    private void updateStateB() {
        // There is no return after onUpdate, so the rest of this method still runs in the same
        // call.
        if (tickCount >= zoom && projectiles.size() == 0) {
            onUpdate();
        }
        if ((tickCount == 0 || tickCount == 3) && audioOn) {
            float volume = Sound.volume;
            Sound.play();
        }
        // Removing an element shifts the later ones down, which is why i is decremented so that
        // the next projectile is not skipped.
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.advance();
            if (p.steps >= p.startY) {
                if (audioOn) {
                    float volume = Sound.volume;
                    Sound.play();
                }
                if (p.ticks == 0) {
                    Effects.createEffectFull((short) 1,  0, aimX + MathUtil.randomInt(20), aimY + MathUtil.randomInt(20), facing, owner);
                    Effects.createEffectFull((short) 35, 0, aimX, aimY, facing, owner);
                }
                else if (p.ticks == 1) {
                    Effects.createEffectFull((short) 1,  0, aimX + MathUtil.randomInt(20), aimY + MathUtil.randomInt(20), facing, owner);
                    Effects.createEffectFull((short) 35, 0, aimX, aimY, facing, owner);
                }
                projectiles.remove(p);
                i--;
            }
        }
        // The projectile added here is not advanced until the next call, because the loop above
        // has already run for this tick; setting ticks to 1 selects the impact branch.
        if (tickCount == 3) {
            Projectile p = fitRect(aimX - posX, aimY - posY, new Projectile());
            p.ticks = 1;
            Effects.createEffectFull(
                    (short) 1, 0,
                    posX,
                    posY,
                    facing, owner
            );
            projectiles.add(p);
        }
    }


    /**
     * A three-shot volley with a reposition in the middle: target jumps back at tick 7 and returns
     * to (holdX, holdY) at tick 17, and shots fire at ticks 3, 10, 13 and 20.
     */
    private void updateStateC() {
        // && binds tighter than ||, so the phase ends either when it has timed out with the list
        // empty, or at once when isInactive(1) holds.
        if (tickCount >= zoom && projectiles.size() == 0 || isInactive(1)) {
            onUpdate();
        }
        if ((tickCount == 0 || tickCount == 3 || tickCount == 10 || tickCount == 13 || tickCount == 20 || tickCount == 23) && audioOn) {
            float volume = Sound.volume;
            Sound.play();
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.advance();
            if (p.steps >= p.startY) {
                // Runs once for each projectile that lands, so two impacts on the same call apply
                // it twice.
                applyRandomVariance(5, 5, 10, true);
                if (p.ticks == 0) {
                    Effects.createEffectFull((short) 1,  0, p.targetX + MathUtil.randomInt(20), p.targetY + MathUtil.randomInt(20), facing, owner);
                    Effects.createEffectFull((short) 35, 0, p.targetX, p.targetY, facing, owner);
                }
                else if (p.ticks == 1) {
                    Effects.createEffectFull((short) 1,  0, p.targetX + MathUtil.randomInt(20), p.targetY + MathUtil.randomInt(20), facing, owner);
                    Effects.createEffectFull((short) 35, 0, p.targetX, p.targetY, facing, owner);
                }
                projectiles.remove(p);
                i--;
            }
        }
        // Guard control: set at tick 5/15, off at 9/19
        if (tickCount == 5 || tickCount == 15) {
            target.guarded = true;
        }
        // Move the target and re-anchor the launch point (tick 7)
        if (tickCount == 7) {
            // For example, with speed 2 target moves 20 px in x, and its y grows by
            // randomBetween(1, 2) times 20; the launch point is then set 6 px above target's
            // mid-height and 30 px to the side it faces.
            target.x -= speed * 10;
            target.y += MathUtil.randomBetween(1, 2) * 20;
            posY = target.y - target.height / 2;
            posX = target.x;
            posY -= 6;
            if (facing == 0) posX -= 30; else posX += 30;
        }
        if (tickCount == 9 || tickCount == 19) {
            target.guarded = false;
        }
        // Put the target back at (holdX, holdY) and re-anchor the launch point (tick 17)
        if (tickCount == 17) {
            target.x = holdX;
            target.y = holdY;
            posY = target.y - (target.height / 2) - 6;
            posX = target.x;
            if (facing == 0) { posX -= 30; } else { posX += 30; }
        }
        // The muzzle is 30 px in front of target at its current mid-height, so shots fired between
        // ticks 7 and 17 start from the moved position; for example, target at (200, 300) with
        // height 40 and facing 1, and target11 at (400, 300) with height 60, give a start of (230,
        // 280), an end of (400, 270) and a delta of (170, -10).
        if ((tickCount == 3 || tickCount == 10 || tickCount == 13 || tickCount == 20 || tickCount == 13) && !isInactive(3)) {
            int off = 30; if (facing == 0) off = -off;
            Projectile p = fitRectAt(
                    (target11.x  - (target.x  + off)),
                    (target11.y  - (target11.height / 2))
                            - (target.y - (target.height / 2)),
                    new Projectile(),
                    (target.x  + off),
                    (target.y - (target.height / 2)),
                    target11.x,
                    (target11.y - (target11.height / 2))
            );
            p.ticks = 1;
            // The flash uses posX/posY, which include the extra 6 px lift, rather than the muzzle
            // point given to fitRectAt.
            Effects.createEffectFull((short) 1, 0, posX, posY, facing, owner);
            projectiles.add(p);
        }
    }


    /**
     * The same volley pattern as updateStateC, but shorter: shots at ticks 3, 10 and 13, a jump at
     * tick 7 and a return at tick 15, with the guard on at ticks 5 and 14.
     */
    private void updateStateD() {
        if (tickCount >= zoom && projectiles.size() == 0 || isInactive(1)) {
            onUpdate();
        }
        if ((tickCount == 0 || tickCount == 3 || tickCount == 10 || tickCount == 13) && audioOn) {
            float volume = Sound.volume;
            Sound.play();
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.advance();
            if (p.steps >= p.startY) {
                applyRandomVariance(5, 5, 10, true);
                // Mode 192 replaces the usual impact with effect 25 variant 4 and effect 108
                // variant 7, and ignores p.ticks.
                if (mode == 192) {
                    // color 4
                    Effects.createEffectFull((short) 25,  4, p.targetX + MathUtil.randomInt(20), p.targetY + MathUtil.randomInt(20), facing, owner);
                    Effects.createEffectFull((short) 108, 7, p.targetX, p.targetY, facing, owner);
                } else {
                    Effects.createEffectFull((short) 1,   0, p.targetX + MathUtil.randomInt(20), p.targetY + MathUtil.randomInt(20), facing, owner);
                    // Only the shot fired at tick 10 carries ticks == 2, so only it adds the extra
                    // effect 108 with variant 5.
                    if (p.ticks == 2) {
                        Effects.createEffectFull((short) 108, 5, p.targetX, p.targetY, facing, owner);
                    }
                }
                Effects.createEffectFull((short) 35, 0, p.targetX, p.targetY, facing, owner);
                projectiles.remove(p);
                i--;
            }
        }
        // Guard control: set at tick 5/14, off at 9/15
        if (tickCount == 5 || tickCount == 14) {
            target.guarded = true;
        }
        // Move the target and re-anchor the launch point (tick 7)
        if (tickCount == 7) {
            target.x -= speed * 10;
            target.y += MathUtil.randomBetween(1, 2) * 20;
            posY = target.y - target.height / 2;
            posX = target.x;
            posY -= 6;
            if (facing == 0) posX -= 30; else posX += 30;
        }
        // Put the target back at (holdX, holdY) and re-anchor the launch point (tick 15)
        if (tickCount == 15) {
            target.x = holdX;
            target.y = holdY;
            posY = target.y - (target.height / 2) - 6;
            posX = target.x;
            if (facing == 0) { posX -= 30; } else { posX += 30; }
        }
        // At tick 15 the target is first moved back to the hold position and then released from
        // guard on the same call.
        if (tickCount == 9 || tickCount == 15) {
            target.guarded = false;
        }
        // The shots at ticks 10 and 13 start from the position target was moved to at tick 7,
        // since it does not return until tick 15.
        if ((tickCount == 3 || tickCount == 10 || tickCount == 13) && !isInactive(3)) {
            int off = 30; if (facing == 0) off = -off;
            Projectile p = fitRectAt(
                    (target11.x  - (target.x  + off)),
                    (target11.y  - (target11.height / 2))
                            - (target.y - (target.height / 2)),
                    new Projectile(),
                    (target.x  + off),
                    (target.y - (target.height / 2)),
                    target11.x,
                    (target11.y - (target11.height / 2))
            );
            p.ticks = 1;
            if (tickCount == 10) {
                p.ticks = 2;
            }
            Effects.createEffectFull((short) 1, 0, posX, posY, facing, owner);
            projectiles.add(p);
        }
    }


    /**
     * Fires a burst from target, one shot per even tick starting at tick 4, each from the next
     * attachOffsets entry toward target11's center, while target stays guarded from tick 2 to tick
     * 15.
     */
    private void updateStateE() {
        // Releasing the guard before onUpdate keeps target from staying guarded when the phase
        // ends early through isInactive(1).
        if (tickCount >= zoom && projectiles.size() == 0 || isInactive(1)) {
            if (target != null) {
                target.guarded = false;
            }
            onUpdate();
        }
        if ((tickCount == 2 || tickCount == 6 || tickCount == 10 || tickCount == 14) && audioOn) {
            float volume = Sound.volume;
            Sound.play();
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.advance();
            if (p.steps >= p.startY) {
                applyRandomVariance(5, 5, 10, true);
                // Shots tagged ticks == 2 (those fired at ticks 8 and 14) use variant 3 for effect
                // 25, and all other shots use variant 4.
                int fx = 4;
                if (p.ticks == 2) { fx = 3; }
                Effects.createEffectFull((short) 25,  fx, p.targetX + MathUtil.randomInt(20), p.targetY + MathUtil.randomInt(20), facing, owner);
                Effects.createEffectFull((short) 108, 7,  p.targetX, p.targetY, facing, owner);
                Effects.createEffectFull((short) 35,  0,  p.targetX, p.targetY, facing, owner);
                projectiles.remove(p);
                i--;
            }
        }
        // Guard control: set at tick 2, reset at 15
        if (tickCount == 2) {
            target.guarded = true;
        } else if (tickCount == 15) {
            target.guarded = false;
        }
        // On even ticks, fire from the next attach offset
        if (tickCount > 3 && tickCount % 2 == 0 && !isInactive(3)) {
            int attacknum = 25;
            // For example, tick 4 gives index 1, tick 6 gives 2 and tick 8 gives 3; with five
            // offsets, ticks 4 to 10 fire and tick 12 reaches index 5 and stops.
            int ticknum = (tickCount - 2) / 2;
            // Returning here also skips the particle loop at the end of the method for this call.
            if (ticknum >= attachOffsets.length) return;
            if (facing == 0) { attacknum = -attacknum; }
            // The first two arguments are the muzzle's offset from target11's center, and the
            // muzzle is the attach point shifted 25 px toward facing (or -25 px when facing is 0).
            Projectile p = fitRectAt(
                    ((target.x + attachOffsets[ticknum][0]) - target11.x + attacknum),
                    (target.y - (target.height / 2) + attachOffsets[ticknum][1])
                            - (target11.y - (target11.height / 2)),
                    new Projectile(),
                    (target.x + attachOffsets[ticknum][0] + attacknum),
                    (target.y - (target.height / 2) + attachOffsets[ticknum][1]),
                    target11.x,
                    (target11.y - (target11.height / 2))
            );
            p.ticks = 1;
            if (tickCount == 8 || tickCount == 14) {
                p.ticks = 2;
            }
            // The launch flash is drawn 10 px above the muzzle point.
            Effects.createEffectFull(
                    (short) 1, 0,
                    target.x + attachOffsets[ticknum][0] + attacknum,
                    target.y - (target.height / 2) + attachOffsets[ticknum][1] - 10,
                    facing, owner
            );
            projectiles.add(p);
        }
        // Particle i starts advancing only once tickCount exceeds 4 * i, so particle 0 moves from
        // tick 1, particle 1 from tick 5 and particle 2 from tick 9, which staggers their starts.
        if (mode == 301) {
            for (int i = 0; i < particles.size(); i++) {
                if (tickCount > (i << 2)) {
                    ((Projectile) particles.get(i)).advance();
                }
            }
        }
    }

    /**
     * The same burst as updateStateE, except that the staggered particles advance in every mode
     * and not only in mode 301.
     */
    private void updateStateF() {
        if (tickCount >= zoom && projectiles.size() == 0 || isInactive(1)) {
            if (target != null) {
                target.guarded = false;
            }
            onUpdate();
        }
        if ((tickCount == 2 || tickCount == 6 || tickCount == 10 || tickCount == 14) && audioOn) {
            float volume = Sound.volume;
            Sound.play();
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.advance();
            if (p.steps >= p.startY) {
                applyRandomVariance(5, 5, 10, true);
                int fx = 4;
                if (p.ticks == 2) { fx = 3; }
                Effects.createEffectFull((short) 25,  fx, p.targetX + MathUtil.randomInt(20), p.targetY + MathUtil.randomInt(20), facing, owner);
                Effects.createEffectFull((short) 108, 7,  p.targetX, p.targetY, facing, owner);
                Effects.createEffectFull((short) 35,  0,  p.targetX, p.targetY, facing, owner);
                projectiles.remove(p);
                i--;
            }
        }
        // Guard control: set at tick 2, reset at 15
        if (tickCount == 2) {
            target.guarded = true;
        } else if (tickCount == 15) {
            target.guarded = false;
        }
        // On even ticks, fire from the next attach offset
        if (tickCount > 3 && tickCount % 2 == 0 && !isInactive(3)) {
            int attacknum = 25;
            int ticknum = (tickCount - 2) / 2;
            if (ticknum >= attachOffsets.length)
                return;
            if (facing == 0) { attacknum = -attacknum; }
            Projectile p = fitRectAt(
                    ((target.x + attachOffsets[ticknum][0]) - target11.x + attacknum),
                    (target.y - (target.height / 2) + attachOffsets[ticknum][1])
                            - (target11.y - (target11.height / 2)),
                    new Projectile(),
                    (target.x + attachOffsets[ticknum][0] + attacknum),
                    (target.y - (target.height / 2) + attachOffsets[ticknum][1]),
                    target11.x,
                    (target11.y - (target11.height / 2))
            );
            p.ticks = 1;
            if (tickCount == 8 || tickCount == 14) {
                p.ticks = 2;
            }
            Effects.createEffectFull(
                    (short) 1, 0,
                    target.x + attachOffsets[ticknum][0] + attacknum,
                    target.y - (target.height / 2) + attachOffsets[ticknum][1] - 10,
                    facing, owner
            );
            projectiles.add(p);
        }
        // Skipped on calls where the attach offsets have run out, because of the return above.
        for (int i = 0; i < particles.size(); i++) {
            if (tickCount > (i << 2)) {
                ((Projectile) particles.get(i)).advance();
            }
        }
    }

    /**
     * A channeled attack: every 5 ticks it hits target11, in some modes it adds extra scattered
     * effects, and on every unpaused call it spawns a short-lived Particle near the launch point.
     */
    private void updateStateG() {
        // Unlike the projectile methods, this one ends as soon as tickCount reaches zoom; the
        // aging loop below still runs on that call, so any remaining particles keep aging.
        if (tickCount >= zoom) {
            onUpdate();
        } else {
            // VFX/SFX timing
            if (audioOn && tickCount == 8) {
                float volume = Sound.volume;
                Sound.play();
            }
            if ((tickCount == 5 || tickCount == 15) && audioOn) {
                float volume = Sound.volume;
                Sound.play();
            }
            // Effect on the target at tick 5 (mode 311)
            if (tickCount == 5 && mode == 311) {
                // The owner passed here is target11 rather than owner, unlike most other effects
                // in this class.
                Effects.createEffectFull(
                        (short) 174,
                        0,
                        target11.x,
                        target11.y,
                        facing,
                        target11
                );
            }
            // Periodic hits on the target
            if (tickCount > 4 && tickCount % 5 == 0 && target11 != null) {
                // Fires at ticks 5, 10, 15 and so on, and each hit applies the variance and then
                // action 1 to target11.
                applyRandomVariance(5, 5, 10, true);
                applyAction(1, target11);
                int fxColor = 1;
                // Modes 221 and 311 give each hit a random choice between colors 1 and 3, with
                // color 3 picked when randomIndex(2) returns 0.
                if (mode == 221 || mode == 311) {
                    if (MathUtil.randomIndex(2) == 0) { fxColor = 3; }
                }
                Effects.createEffectFull(
                        (short) 38,
                        fxColor,
                        target11.x + MathUtil.randomInt(15),
                        target11.y - MathUtil.randomOffset(0, (target11.height / 4) * 3),
                        facing,
                        owner
                );
                // Effect 108 is added on every hit in modes 221 and 311, but only on the tick-10
                // hit in other modes.
                if (tickCount == 10 || mode == 221 || mode == 311) {
                    int fxColor2 = 3;
                    if (mode == 221 || mode == 311) {
                        if (MathUtil.randomIndex(2) == 0) { fxColor2 = 8; }
                    }
                    Effects.createEffectFull(
                            (short) 108,
                            fxColor2,
                            target11.x + MathUtil.randomInt(15),
                            target11.y - MathUtil.randomOffset(0, (target11.height / 4) * 3),
                            facing,
                            owner
                    );
                }
            }
            // Minor scattered hits
            if ((mode == 189 || mode == 221 || mode == 311) && tickCount > 4 && tickCount % 3 == 0 && target11 != null) {
                // Scattered extras land on ticks 6, 9, 12 and so on; their vertical spread is
                // bounded by (height / 4) * 3 of target11, which is 45 for a height of 60.
                int fxVal2 = 38;
                if (mode == 221 || mode == 311) {
                    if (MathUtil.randomIndex(2) == 0) { fxVal2 = 138; }
                }
                Effects.createEffectFull(
                        (short) fxVal2,
                        2,
                        target11.x + MathUtil.randomInt(15),
                        target11.y - MathUtil.randomOffset(0, (target11.height / 4) * 3),
                        facing,
                        owner
                );
            }
            // Sparkle particles around the launch point
            if (target != null && !GameState2.paused) {
                int sparkleX = posX - 20;
                if (facing == 0) sparkleX = posX + 20;
                // The vertical spread is half of target's height, or 25 when that height is 1 or
                // less; integer division makes a height of 41 give 20.
                int sparkleY = 25;
                if (target.height > 1) {
                    sparkleY = target.height / 2;
                }
                // The sparkle's x is 20 px behind the launch point relative to facing, plus
                // randomInt(20).
                Particle particle = new Particle(
                        sparkleX + MathUtil.randomInt(20),
                        posY + MathUtil.randomInt(sparkleY)
                );
                if (mode == 221 || mode == 311) {
                    if (MathUtil.randomIndex(2) == 0) {
                        particle.variant = 1;
                    }
                }
                // Particles share the projectiles list, which is why the loop below casts every
                // entry to Particle.
                projectiles.add(particle);
            }
        }
        // Each call ages every particle once and drops it when its age reaches 4, so a sparkle
        // added with age 0 is removed on the fourth call that ages it, counting the call that
        // added it.
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle) projectiles.get(i);
            particle.age++;
            if (particle.age >= 4) {
                projectiles.remove(particle);
                i--;
            }
        }
    }

    /**
     * A stronger fixed-pattern version of updateStateG: opening effects on target11 on ticks 1 to
     * 4, pushes on four ticks, action 2 on every 5th tick, and the random color and effect choices
     * that G uses only in modes 221 and 311.
     */
    private void updateStateH() {
        if (tickCount >= zoom) {
            onUpdate();
        } else {
            // VFX/SFX timing
            if (audioOn && tickCount == 8) {
                float volume = Sound.volume;
                Sound.play();
            }
            if ((tickCount == 5 || tickCount == 15) && audioOn) {
                float volume = Sound.volume;
                Sound.play();
            }
            // Opening effects on the target at ticks 1-4, pushes at ticks 6/10/14/18
            if (tickCount == 4) {
                Effects.createEffectFull(
                        (short) 138,
                        0,
                        target11.x,
                        target11.y,
                        facing,
                        target11
                );
            } else if (tickCount == 3) {
                Effects.createEffectFull(
                        (short) 38,
                        2,
                        target11.x,
                        target11.y,
                        facing,
                        target11
                );
            } else if (tickCount == 2) {
                Effects.createEffectFull(
                        (short) 38,
                        1,
                        target11.x,
                        target11.y,
                        facing,
                        target11
                );
            } else if (tickCount == 1) {
                Effects.createEffectFull(
                        (short) 38,
                        3,
                        target11.x,
                        target11.y,
                        facing,
                        target11
                );
            } else if (tickCount == 6 || tickCount == 10 || tickCount == 14 || tickCount == 18) {
                // Each push moves target11 by speed * 18 (36 px for a speed of 2); at tick 10 this
                // push and the periodic hit below both apply action 2 on the same call.
                target11.x += speed * 18;
                applyAction(2, target11);
            }
            // Periodic hits on the target
            if (tickCount > 4 && tickCount % 5 == 0 && target11 != null) {
                applyRandomVariance(5, 5, 10, true);
                // Applies action 2 here, where updateStateG applies action 1.
                applyAction(2, target11);
                int fxColor = 1;
                if (MathUtil.randomIndex(2) == 0) {
                    fxColor = 3;
                }
                Effects.createEffectFull(
                        (short) 38,
                        fxColor,
                        target11.x + MathUtil.randomInt(15),
                        target11.y - MathUtil.randomOffset(0, (target11.height / 4) * 3),
                        facing,
                        owner
                );
                int fxColor2 = 3;
                if (MathUtil.randomIndex(2) == 0) {
                    fxColor2 = 8;
                }
                Effects.createEffectFull(
                        (short) 108,
                        fxColor2,
                        target11.x + MathUtil.randomInt(15),
                        target11.y - MathUtil.randomOffset(0, (target11.height / 4) * 3),
                        facing,
                        owner
                );
            }
            // Minor scattered hits
            if (tickCount > 4 && tickCount % 3 == 0 && target11 != null) {
                // The extras run on every third tick after 4 in all modes, choosing effect 38 or
                // 138 at random.
                int fxVal2 = 38;
                if (MathUtil.randomIndex(2) == 0) {
                    fxVal2 = 138;
                }
                Effects.createEffectFull(
                        (short) fxVal2,
                        2,
                        target11.x + MathUtil.randomInt(15),
                        target11.y - MathUtil.randomOffset(0, (target11.height / 4) * 3),
                        facing,
                        owner
                );
            }
            // Sparkle particles around the launch point
            if (target != null && !GameState2.paused) {
                int sparkleX = posX - 20;
                if (facing == 0) sparkleX = posX + 20;
                int sparkleY = 25;
                if (target.height > 1) {
                    sparkleY = target.height / 2;
                }
                Particle particle = new Particle(
                        sparkleX + MathUtil.randomInt(20),
                        posY + MathUtil.randomInt(sparkleY)
                );
                if (MathUtil.randomIndex(2) == 0) {
                    particle.variant = 1;
                }
                projectiles.add(particle);
            }
        }
        // The same aging rule as in updateStateG: a particle is removed once it has been aged four
        // times.
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle) projectiles.get(i);
            particle.age++;
            if (particle.age >= 4) {
                projectiles.remove(particle);
                i--;
            }
        }
    }

    /**
     * From tick 4 on, each even tick launches a projectile from (posX, posY) toward the unit named
     * by the next spawnPoints entry, and the phase ends once tickCount has reached zoom and every
     * projectile has landed.
     */
    private void updateStateI() {
        if (tickCount >= 4) {
            if (audioOn) {
                float volume = Sound.volume;
                Sound.play();
            }
            // On about half the calls, target.ammo is re-rolled with randomInt(2) and the value is
            // copied into ammoVariance.
            if (target != null && MathUtil.randomIndex(2) == 0) {
                target.ammo = MathUtil.randomInt(2);
                ammoVariance = target.ammo;
            }
            // Every other tick, aim a projectile at the next spawn point's unit
            if (tickCount % 2 == 0 && spawnIndex < spawnPoints.size()) {
                SpawnEntry entry = (SpawnEntry) spawnPoints.get(spawnIndex);
                // The index moves on even when the entry is null or findUnit returns null, so a
                // missing unit uses up its tick without firing.
                spawnIndex++;
                Unit unit;
                if (entry != null && ((unit = Unit.findUnit((int) entry.kind, entry.flag)) != null)) {
                    // The y target is the unit's y minus half of target's height, measured from
                    // the launch point.
                    Projectile p = fitRect(
                            unit.x - posX,
                            (unit.y - (target.height / 2)) - posY,
                            new Projectile()
                    );
                    // ticks gets a random value here, and the impact code below does not read it.
                    p.ticks = MathUtil.randomIndex(6);
                    projectiles.add(p);
                }
            }
        }
        // Resets target.ammo to 0 before finishing, so the value rolled above does not carry past
        // the phase.
        if (tickCount >= zoom && projectiles.size() == 0) {
            if (target != null) {
                target.ammo = 0;
            }
            onUpdate();
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile proj = (Projectile) projectiles.get(i);
            proj.advance();
            // Landing effects are drawn at the projectile's own x/y: effect 1 in mode 49 and
            // effect 35 in mode 50, then effect 93 with variant 2 in every mode.
            if (proj.steps >= proj.startY) {
                if (mode == 49) {
                    Effects.createEffectFull(
                            (short) 1, 0,
                            proj.x,
                            proj.y,
                            facing, owner
                    );
                } else if (mode == 50) {
                    Effects.createEffectFull(
                            (short) 35, 0,
                            proj.x,
                            proj.y,
                            facing, owner
                    );
                }
                Effects.createEffectFull(
                        (short) 93, 2,
                        proj.x,
                        proj.y,
                        facing, owner
                );
                projectiles.remove(proj);
                i--;
            }
        }
    }

    /**
     * A repeating hit on target11 on every fifth tick (0, 5, 10, ...), with muzzle effects drawn
     * at target, until tickCount reaches zoom.
     */
    private void updateStateJ() {
        // target11 is skipped when it is null or has a height of 0 or less, but target is read
        // below without a null check.
        if (target11 != null && target11.height > 0 && tickCount % 5 == 0) {
            int baseOff = 0;
            // Mode 33 switches the action applied below to 2 and the effect variant to 2; every
            // other mode applies action 0 with variant 0.
            if (mode == 33) {
                baseOff = 2;
                if (!isInactive(2)) {
                    Effects.createEffectFull(
                            (short) 8, 0,
                            target11.x,
                            target11.y - (target11.height / 2),
                            facing, owner
                    );
                }
            }
            applyAction(baseOff, target11);
            if (!isInactive(1)) {
                int off = 28;
                // The muzzle side comes from target.side and not from facing, so the offset is -28
                // when side is 0 and +28 otherwise.
                if (target.side == 0) off = -off;
                if (audioOn) {
                    float volume = Sound.volume;
                    Sound.play();
                }
                if (mode == 176) {
                    // The point is pulled back by speed << 3, which is speed * 8, and sits two
                    // thirds of target's height above its offset y; for example, height 60 gives
                    // (60 / 3) << 1 = 40, so y = target.y - offsetY - 40 + 5.
                    Effects.createEffectFull(
                            (short) 114, 0,
                            (target.x + off - ((speed << 3))),
                            (target.y - (target.offsetY ) - ((target.height / 3) << 1) + 5),
                            (byte) target.side, owner
                    );
                    Effects.createEffectFull(
                            (short) 10, 0,
                            target11.x,
                            target11.y - (target11.offsetY) - (target11.height / 2),
                            facing, owner
                    );
                } else {
                    // Drawn 5 px lower than the mode-176 muzzle point (+10 instead of +5), with no
                    // pull-back by speed.
                    Effects.createEffectFull(
                            (short) 25, baseOff,
                            target.x + off,
                            (target.y - (target.offsetY)) - ((target.height / 3) << 1) + 10,
                            facing, owner
                    );
                    Effects.createEffectFull(
                            (short) 93, 0,
                            target.x + off,
                            (target.y - (target.offsetY )) - ((target.height / 3) << 1) + 10,
                            facing, owner
                    );
                }
            }
        }
        // On the finishing call, mode 176 adds one last effect 10 on target11, unless
        // isInactive(1) holds; like the other checks of target11 outside the tick-5 block, it
        // assumes target11 is not null.
        if (tickCount >= zoom) {
            if (mode == 176 && !isInactive(1)) {
                Effects.createEffectFull(
                        (short) 10, 0,
                        target11.x,
                        target11.y - (target11.offsetY) - (target11.height / 2),
                        facing, owner
                );
            }
            onUpdate();
        }
    }

}
