/*
 * Per-tick update routines for the boss's attack phases, each driven by the inherited tickCount.
 * Each routine fires one-off effects on chosen ticks, launches or spawns entries into the
 * projectiles or particles list, advances and expires those entries, and calls onStart once
 * tickCount reaches zoomDivisor, sometimes waiting for a list to drain first. Effect positions
 * come from target, currentTarget and the boss's own posX/posY, mirrored by facing. The two lists
 * are shared between phases with different element types, so each phase relies on its list holding
 * only the type it casts to. Calling onStart does not return early, so the rest of that tick's
 * routine still runs.
 */
package game7;

// One part of a larger class: the per-phase update routines, which spawn projectiles,
// particles and effects on each tick. The members it uses without declaring them here
// (isActive, onStart, setRandomOffset and others) are declared in its other parts.
public final class BossStage extends SteeringActor {
    /**
     * Next entry of animator that updateCarts will try to turn into a mover; it advances by one on
     * each even tick of that phase.
     */
    private int spawnIndex;
    /**
     * Rows of {dx, dy} added to currentTarget's mid-height point to place each launch in
     * updateBullets. The row is chosen by (tickCount - 2) / 2, so the array length caps how many
     * launches happen.
     */
    private int[][] stepOffsets;
    /**
     * When set, phases call GameConfig.refresh on their chosen ticks; when clear, those calls are
     * skipped and nothing else changes.
     */
    private boolean soundEnabled;
    /**
     * Actor receiving applyEffect, knockback and most hit effects; updateArrows also moves its x
     * directly.
     */
    private Actor target;
    /**
     * Holds Movers in updateBullets and updateCarts but Particles in updateDarts and updateArrows.
     * Each routine casts every entry, so entries left over from a phase of the other kind would
     * throw ClassCastException.
     */
    private ObjectList projectiles;
    /**
     * Particle list for the spark, burst and mode-212 phases; updateBullets instead casts its
     * entries to Mover and updates them on a staggered schedule.
     */
    private ObjectList particles;

    private void updateBullets() {
        // Java parses this as (tickCount >= zoomDivisor && projectiles.size() == 0) ||
        // isActive(1). The phase ends once time is up and every bullet has landed, or at once
        // whenever isActive(1) holds. The busy flag is cleared before onStart so currentTarget is
        // not left marked busy.
        if (tickCount >= zoomDivisor && projectiles.size() == 0 || isActive(1)) {
            if (currentTarget != null) {
                currentTarget.busy = false;
            }
            onStart();
        }
        // GameConfig is refreshed on these four ticks only when soundEnabled is set.
        if ((tickCount == 2 || tickCount == 6 || tickCount == 10
                || tickCount == 14) && soundEnabled) {
            float speed = GameConfig.speed;
            GameConfig.refresh();
        }
        // Each bullet is updated first and then tested, so one that finishes on this tick lands on
        // this tick rather than the next.
        for (int i = 0; i < projectiles.size(); i++) {
            Mover mover;
            (mover = (Mover) projectiles.get(i)).update();
            // A bullet has landed once its ticks counter reaches its originY value. It then
            // triggers setRandomOffset and three effects around its targetX/targetY point before
            // being dropped.
            if (mover.ticks >= mover.originY) {
                setRandomOffset(5, 5, 10, true);
                byte byte0 = 4;
                // Bullets launched with speed 2 (ticks 8 and 14, see below) land with variant 3;
                // all others use 4.
                if (mover.speed == 2) {
                    byte0 = 3;
                }
                // Only this first effect is scattered, by randomSigned(20) on each axis; the next
                // two sit exactly on the landing point.
                GameScreen.spawnEffect((short) 25, byte0, mover.targetX + MathUtil.randomSigned(20),
                        mover.targetY + MathUtil.randomSigned(20), facing, lastTarget);
                GameScreen.spawnEffect((short) 108, 7, mover.targetX, mover.targetY, facing, lastTarget);
                GameScreen.spawnEffect((short) 35, 0, mover.targetX, mover.targetY, facing, lastTarget);
                projectiles.remove(mover);
                // i steps back after the removal so the loop reads the same index again on its
                // next pass.
                i--;
            }
        }
        // currentTarget is marked busy from tick 2 and released at tick 15; the end-of-phase check
        // above also releases it.
        if (tickCount == 2) {
            currentTarget.busy = true;
        } else if (tickCount == 15) {
            currentTarget.busy = false;
        }
        // Launches happen on even ticks from 4 onward, and not while isActive(3) holds.
        if (tickCount > 3 && tickCount % 2 == 0 && !isActive(3)) {
            int n = 25;
            int n2;
            // Worked example: tick 4 gives row 1, tick 6 gives row 2, and tick 14 gives row 6.
            // Once the row index reaches stepOffsets.length the method returns at once, so the
            // staggered particle updates below are also skipped on that tick.
            if ((n2 = (tickCount - 2) / 2) >= stepOffsets.length) {
                return;
            }
            // The launch point sits 25 units toward positive x, or toward negative x when facing
            // is 0.
            if (facing == 0) {
                n = -25;
            }
            // aimMover receives the vector from the target's mid-height point to the launch point,
            // a fresh Mover, the launch point itself and the target's mid-height point. Mid-height
            // is y - height / 2, so y 200 with height 60 gives 170. The returned mover starts at
            // speed 1.
            Mover mover;
            (mover = aimMover(
                    currentTarget.x + stepOffsets[n2][0] - target.x + n, currentTarget.y - currentTarget.height / 2
                            + stepOffsets[n2][1] - (target.y - target.height / 2),
                    new Mover(), currentTarget.x + stepOffsets[n2][0] + n,
                    currentTarget.y - currentTarget.height / 2 + stepOffsets[n2][1], target.x,
                    target.y - target.height / 2)).speed = 1;
            // Only the launches on ticks 8 and 14 get speed 2, which changes their landing variant
            // above.
            if (tickCount == 8 || tickCount == 14) {
                mover.speed = 2;
            }
            // The launch flash is drawn 10 units above the launch point.
            GameScreen.spawnEffect((short) 1, 0, currentTarget.x + stepOffsets[n2][0] + n,
                    currentTarget.y - currentTarget.height / 2 + stepOffsets[n2][1] - 10, facing, lastTarget);
            // Once added, the mover is advanced by the loop near the top of this method from the
            // next tick on.
            projectiles.add(mover);
        }
        // Each entry starts moving four ticks after the one before it
        for (int i = 0; i < particles.size(); i++) {
            // i << 2 equals i * 4, so entry 0 starts on tick 1, entry 1 on tick 5 and entry 2 on
            // tick 9.
            if (tickCount > i << 2) {
                ((Mover) particles.get(i)).update();
            }
        }
    }

    private void updateDarts() {
        // This phase ends as soon as time is up, without waiting for projectiles to empty. The
        // spawning sits in the else branch, but the aging loop at the end still runs on every
        // call.
        if (tickCount >= zoomDivisor) {
            onStart();
        } else {
            // Together with the next check, GameConfig is refreshed on ticks 5, 8 and 15 when
            // soundEnabled is set.
            if (soundEnabled && tickCount == 8) {
                float speed = GameConfig.speed;
                GameConfig.refresh();
            }
            if ((tickCount == 5 || tickCount == 15) && soundEnabled) {
                float speed = GameConfig.speed;
                GameConfig.refresh();
            }
            // Only mode 311 adds effect 174 on the target at tick 5, passing target instead of
            // lastTarget.
            if (tickCount == 5 && mode == 311) {
                GameScreen.spawnEffect((short) 174, 0, target.x, target.y, facing, target);
            }
            // Hits land on ticks 5, 10, 15 and so on, each calling setRandomOffset and
            // applyEffect(1, target).
            if (tickCount > 4 && tickCount % 5 == 0 && target != null) {
                setRandomOffset(5, 5, 10, true);
                applyEffect(1, target);
                byte byte0;
                byte0 = 1;
                // In modes 221 and 311 the variant switches from 1 to 3 whenever randomInt(2)
                // returns 0.
                if ((mode == 221 || mode == 311) && MathUtil.randomInt(2) == 0) {
                    byte0 = 3;
                }
                // The y spread uses integer division before the multiply: a height of 50 gives 50
                // / 4 = 12, then 12 * 3 = 36, so the effect lands between target.y and 36 units
                // above it.
                GameScreen.spawnEffect((short) 38, byte0, target.x + MathUtil.randomSigned(15),
                        target.y - MathUtil.randomBetween(0, target.height / 4 * 3), facing, lastTarget);
                // This second effect appears on tick 10 in every mode, and on every fifth tick in
                // modes 221 and 311.
                if (tickCount == 10 || mode == 221 || mode == 311) {
                    byte byte1 = 3;
                    if ((mode == 221 || mode == 311) && MathUtil.randomInt(2) == 0) {
                        byte1 = 8;
                    }
                    GameScreen.spawnEffect((short) 108, byte1, target.x + MathUtil.randomSigned(15),
                            target.y - MathUtil.randomBetween(0, target.height / 4 * 3), facing, lastTarget);
                }
            }
            // Modes 189, 221 and 311 add a variant-2 effect on every third tick from 6 onward.
            // Modes 221 and 311 swap its id from 38 to 138 when randomInt(2) returns 0.
            if ((mode == 189 || mode == 221 || mode == 311) && tickCount > 4 && tickCount % 3 == 0 && target != null) {
                int n = 38;
                if ((mode == 221 || mode == 311) && MathUtil.randomInt(2) == 0) {
                    n = 138;
                }
                GameScreen.spawnEffect((short) n, 2, target.x + MathUtil.randomSigned(15),
                        target.y - MathUtil.randomBetween(0, target.height / 4 * 3), facing, lastTarget);
            }
            // One particle is added on each unpaused tick while currentTarget exists, placed near
            // the boss rather than the target.
            if (currentTarget != null && !GameState.paused) {
                // The base x is 20 units toward negative x, or toward positive x when facing is 0,
                // then jittered by randomSigned(20).
                int n2 = posX - 20;
                if (facing == 0) {
                    n2 = posX + 20;
                }
                // The vertical jitter is half of currentTarget's height, e.g. 30 for a height of
                // 60. Heights of 0 or 1 fall back to 25.
                int spread = 25;
                if (currentTarget.height > 1) {
                    spread = currentTarget.height / 2;
                }
                Particle particle = new Particle(n2 + MathUtil.randomSigned(20), posY + MathUtil.randomSigned(spread));
                if ((mode == 221 || mode == 311) && MathUtil.randomInt(2) == 0) {
                    particle.variant = 1;
                }
                projectiles.add(particle);
            }
        }
        // Each particle ages by one per call and is dropped on the call where its age reaches 4.
        // This loop runs even after the phase has ended.
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle) projectiles.get(i);
            particle.age++;
            if (particle.age >= 4) {
                projectiles.remove(particle);
                // Stepping i back keeps the loop at the same index after the removal.
                i--;
            }
        }
    }

    /**
     * Same structure as updateDarts with no mode checks, so the random variant swaps apply in
     * every mode. The one-off effects here also run before the null check on target further down.
     */
    private void updateArrows() {
        if (tickCount >= zoomDivisor) {
            onStart();
        } else {
            if (soundEnabled && tickCount == 8) {
                float speed = GameConfig.speed;
                GameConfig.refresh();
            }
            // Together with the check above, GameConfig is refreshed on ticks 5, 8 and 15 when
            // soundEnabled is set.
            if ((tickCount == 5 || tickCount == 15) && soundEnabled) {
                float speed = GameConfig.speed;
                GameConfig.refresh();
            }
            // Ticks 1 to 4 each put one effect on the target, passing target itself as the last
            // argument.
            if (tickCount == 4) {
                GameScreen.spawnEffect((short) 138, 0, target.x, target.y, facing, target);
            } else if (tickCount == 3) {
                GameScreen.spawnEffect((short) 38, 2, target.x, target.y, facing, target);
            } else if (tickCount == 2) {
                GameScreen.spawnEffect((short) 38, 1, target.x, target.y, facing, target);
            } else if (tickCount == 1) {
                GameScreen.spawnEffect((short) 38, 3, target.x, target.y, facing, target);
            } else if (tickCount == 6 || tickCount == 10 || tickCount == 14 || tickCount == 18) {
                target.x += stepCount * 18;
                applyEffect(2, target);
            }
            // Hits on ticks 5, 10, 15 and so on, with both variants picked at random by
            // randomInt(2).
            if (tickCount > 4 && tickCount % 5 == 0 && target != null) {
                setRandomOffset(5, 5, 10, true);
                applyEffect(2, target);
                byte byte0 = 1;
                if (MathUtil.randomInt(2) == 0) {
                    byte0 = 3;
                }
                GameScreen.spawnEffect((short) 38, byte0, target.x + MathUtil.randomSigned(15),
                        target.y - MathUtil.randomBetween(0, target.height / 4 * 3), facing, lastTarget);
                byte byte1 = 3;
                if (MathUtil.randomInt(2) == 0) {
                    byte1 = 8;
                }
                GameScreen.spawnEffect((short) 108, byte1, target.x + MathUtil.randomSigned(15),
                        target.y - MathUtil.randomBetween(0, target.height / 4 * 3), facing, lastTarget);
            }
            // Every third tick from 6 adds a variant-2 effect whose id is 38 or 138, picked by
            // randomInt(2).
            if (tickCount > 4 && tickCount % 3 == 0 && target != null) {
                int n3 = 38;
                if (MathUtil.randomInt(2) == 0) {
                    n3 = 138;
                }
                GameScreen.spawnEffect((short) n3, 2, target.x + MathUtil.randomSigned(15),
                        target.y - MathUtil.randomBetween(0, target.height / 4 * 3), facing, lastTarget);
            }
            // As in updateDarts, one particle per unpaused tick near the boss, except that the
            // variant flag is randomized in every mode.
            if (currentTarget != null && !GameState.paused) {
                int n4 = posX - 20;
                if (facing == 0) {
                    n4 = posX + 20;
                }
                int spread = 25;
                if (currentTarget.height > 1) {
                    spread = currentTarget.height / 2;
                }
                Particle particle = new Particle(n4 + MathUtil.randomSigned(20), posY + MathUtil.randomSigned(spread));
                if (MathUtil.randomInt(2) == 0) {
                    particle.variant = 1;
                }
                projectiles.add(particle);
            }
        }
        // Particles age out after reaching age 4, in the same way as in updateDarts.
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle) projectiles.get(i);
            particle.age++;
            if (particle.age >= 4) {
                projectiles.remove(particle);
                i--;
            }
        }
    }

    private void updateCarts() {
        // Nothing is launched before tick 4; after that GameConfig is refreshed on every tick when
        // soundEnabled is set.
        if (tickCount >= 4) {
            if (soundEnabled) {
                float speed = GameConfig.speed;
                GameConfig.refresh();
            }
            // When randomInt(2) returns 0, currentTarget's dirAngle is set to randomSigned(2) and
            // copied into lastSpeed.
            if (currentTarget != null && MathUtil.randomInt(2) == 0) {
                currentTarget.dirAngle = MathUtil.randomSigned(2);
                lastSpeed = currentTarget.dirAngle;
            }
            // Each even tick consumes one animator entry. The index moves on even when the entry
            // is null or no unit is found at its x/y, so each entry is tried once.
            if (tickCount % 2 == 0 && spawnIndex < animator.size()) {
                Offset3 offset3 = (Offset3) animator.get(spawnIndex);
                spawnIndex++;
                Actor actor;
                if (offset3 != null && (actor = Actor.findUnit((int) offset3.x, offset3.y)) != null) {
                    // spawnMover receives the vector from the boss's position to the unit, raised
                    // by half of currentTarget's height rather than the unit's. The mover gets a
                    // random speed from randomInt(6).
                    Mover mover;
                    (mover = spawnMover(actor.x - posX,
                            actor.y - currentTarget.height / 2 - posY, new Mover())).speed = MathUtil.randomInt(6);
                    projectiles.add(mover);
                }
            }
        }
        // The phase waits until every mover has landed, then resets dirAngle to 0 so currentTarget
        // does not keep a jitter left over from above.
        if (tickCount >= zoomDivisor && projectiles.size() == 0) {
            if (currentTarget != null) {
                currentTarget.dirAngle = 0;
            }
            onStart();
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Mover mover;
            (mover = (Mover) projectiles.get(i)).update();
            // On landing, the effects sit at the mover's current x/y rather than its
            // targetX/targetY. Mode 49 adds effect 1 and mode 50 adds effect 35; every mode gets
            // effect 93 with variant 2.
            if (mover.ticks >= mover.originY) {
                if (mode == 49) {
                    GameScreen.spawnEffect((short) 1, 0, mover.x, mover.y, facing, lastTarget);
                } else if (mode == 50) {
                    GameScreen.spawnEffect((short) 35, 0, mover.x, mover.y, facing, lastTarget);
                }
                GameScreen.spawnEffect((short) 93, 2, mover.x, mover.y, facing, lastTarget);
                projectiles.remove(mover);
                i--;
            }
        }
    }

    private void updateSpearAttack() {
        // Fires on every fifth tick, tick 0 included, but only while the target has a positive
        // height.
        if (target != null && target.height > 0 && tickCount % 5 == 0) {
            byte b;
            b = 0;
            // b is 0, or 2 in mode 33. It serves both as the applyEffect argument and as the
            // variant of effect 25 in the else branch below.
            if (mode == 33) {
                b = 2;
                if (!isActive(2)) {
                    GameScreen.spawnEffect((short) 8, 0, target.x, target.y - target.height / 2, facing,
                            lastTarget);
                }
            }
            applyEffect(b, target);
            if (!isActive(1)) {
                int n = 28;
                // The ±28 offset follows currentTarget's facing, not the boss's own facing as in
                // the other phases.
                if (currentTarget.facing == 0) {
                    n = -28;
                }
                if (soundEnabled) {
                    float speed = GameConfig.speed;
                    GameConfig.refresh();
                }
                if (mode == 176) {
                    // Mode 176 shifts x by stepCount << 3, i.e. stepCount * 8. In y, (height / 3)
                    // << 1 doubles a third of the height: a height of 60 gives 40, so y - shadow -
                    // 40 + 5.
                    GameScreen.spawnEffect((short) 114, 0,
                            currentTarget.x + n - (stepCount << 3),
                            currentTarget.y - currentTarget.shadow - (currentTarget.height / 3 << 1) + 5,
                            (byte) currentTarget.facing, lastTarget);
                    GameScreen.spawnEffect((short) 10, 0, target.x, target.y - target.shadow - target.height / 2, facing,
                            lastTarget);
                } else {
                    // Other modes place both effects at the same point, raised 10 units instead of
                    // 5 and with no stepCount shift.
                    GameScreen.spawnEffect((short) 25, b, currentTarget.x + n,
                            currentTarget.y - currentTarget.shadow - (currentTarget.height / 3 << 1) + 10,
                            facing, lastTarget);
                    GameScreen.spawnEffect((short) 93, 0, currentTarget.x + n,
                            currentTarget.y - currentTarget.shadow - (currentTarget.height / 3 << 1) + 10,
                            facing, lastTarget);
                }
            }
        }
        // Mode 176 shows effect 10 on the target once more as the phase ends, unless isActive(1)
        // holds.
        if (tickCount >= zoomDivisor) {
            if (mode == 176 && !isActive(1)) {
                GameScreen.spawnEffect((short) 10, 0, target.x, target.y - target.shadow - target.height / 2, facing,
                        lastTarget);
            }
            onStart();
        }
    }

    private void updatePhaseOne() {
        // Hits land on ticks 0, 5, 10 and 15.
        if (tickCount < 20 && tickCount % 5 == 0) {
            if (soundEnabled) {
                float speed = GameConfig.speed;
                GameConfig.refresh();
            }
            int n = 28;
            if (facing == 0) {
                n = -28;
            }
            if (!isActive(2)) {
                // The target is knocked back by -6. A target whose flag is 1 moves to state 3,
                // unless it is already in state 4.
                SteeringActor.applyKnockback(-6, target);
                if (target.flag == 1 && target.state != 4) {
                    target.state = 3;
                }
                // The target-side effect is raised by half of currentTarget's height, not the
                // target's own height.
                GameScreen.spawnEffect((short) 8, 0, target.x, target.y - currentTarget.height / 2, facing,
                        lastTarget);
            }
            if (!isActive(1)) {
                GameScreen.spawnEffect((short) 25, 2, currentTarget.x + n,
                        currentTarget.y - currentTarget.shadow - (currentTarget.height / 3 << 1) + 10, facing,
                        lastTarget);
            }
        }
        // At tick 20 the seven-argument spawnEffect overload gets an extra 450. Its ±15 offset has
        // the opposite sign to the ±28 hit offsets.
        if (tickCount == 20) {
            if (soundEnabled) {
                float speed = GameConfig.speed;
                GameConfig.refresh();
            }
            int offsetX = -15;
            if (facing == 0) {
                offsetX = 15;
            }
            GameScreen.spawnEffect((short) 171, 0, posX + offsetX, posY, 450, facing, lastTarget);
        }
        // Tick 32 brings the closing hit: screen offset, applyEffect(2) and effect 54 on
        // currentTarget's side.
        if (tickCount == 32) {
            if (soundEnabled) {
                float speed = GameConfig.speed;
                GameConfig.refresh();
            }
            setRandomOffset(5, 5, 10, true);
            applyEffect(2, target);
            int n2 = 28;
            if (facing == 0) {
                n2 = -28;
            }
            if (!isActive(2)) {
                GameScreen.spawnEffect((short) 8, 0, target.x, target.y - currentTarget.height / 2, facing,
                        lastTarget);
            }
            if (!isActive(1)) {
                GameScreen.spawnEffect((short) 54, 2, currentTarget.x + n2,
                        currentTarget.y - currentTarget.shadow - (currentTarget.height / 3 << 1) + 10, facing,
                        lastTarget);
            }
        }
        if (tickCount >= zoomDivisor) {
            onStart();
        }
    }

    private void updatePhaseTwo() {
        // Every mode opens with a knockback hit on tick 4 and effect 30 (extra argument 150) on
        // tick 5. The mode chosen below then decides the follow-up.
        if (tickCount == 4) {
            if (soundEnabled) {
                float speed = GameConfig.speed;
                GameConfig.refresh();
            }
            int offsetX = 28;
            if (facing == 0) {
                offsetX = -28;
            }
            if (!isActive(2)) {
                SteeringActor.applyKnockback(-6, target);
                if (target.flag == 1 && target.state != 4) {
                    target.state = 3;
                }
                GameScreen.spawnEffect((short) 8, 0, target.x, target.y - currentTarget.height / 2, facing,
                        lastTarget);
            }
            if (!isActive(1)) {
                GameScreen.spawnEffect((short) 25, 2, currentTarget.x + offsetX,
                        currentTarget.y - currentTarget.shadow - (currentTarget.height / 3 << 1) + 10, facing,
                        lastTarget);
            }
        }
        if (tickCount == 5) {
            if (soundEnabled) {
                float speed = GameConfig.speed;
                GameConfig.refresh();
            }
            int offsetX2 = -15;
            if (facing == 0) {
                offsetX2 = 15;
            }
            GameScreen.spawnEffect((short) 30, 0, posX + offsetX2, posY, 150, facing, lastTarget);
        }
        // Mode 83 has a single follow-up hit on tick 15.
        if (mode == 83) {
            if (tickCount == 15) {
                if (soundEnabled) {
                    float speed = GameConfig.speed;
                    GameConfig.refresh();
                }
                setRandomOffset(5, 5, 10, true);
                applyEffect(2, target);
                int offset = 28;
                if (facing == 0) {
                    offset = -28;
                }
                if (!isActive(2)) {
                    GameScreen.spawnEffect((short) 8, 0, target.x, target.y - currentTarget.height / 2, facing,
                            lastTarget);
                    GameScreen.spawnEffect((short) 108, 0, target.x, target.y - currentTarget.height / 2, facing,
                            lastTarget);
                }
                if (!isActive(1)) {
                    GameScreen.spawnEffect((short) 25, 2, currentTarget.x + offset,
                            currentTarget.y - currentTarget.shadow - (currentTarget.height / 3 << 1) + 10, facing,
                            lastTarget);
                    GameScreen.spawnEffect((short) 54, 0, currentTarget.x + offset,
                            currentTarget.y - currentTarget.shadow - (currentTarget.height / 3 << 1) + 10, facing,
                            lastTarget);
                }
            }
        } else if (mode == 180) {
            // Mode 180 hits on ticks 13 and 17; effect 54 uses variant 7 on the first hit and 6 on
            // the second.
            if (tickCount == 13 || tickCount == 17) {
                if (soundEnabled) {
                    float speed = GameConfig.speed;
                    GameConfig.refresh();
                }
                setRandomOffset(5, 5, 10, true);
                applyEffect(2, target);
                int n6 = 28;
                if (facing == 0) {
                    n6 = -28;
                }
                if (!isActive(2)) {
                    GameScreen.spawnEffect((short) 8, 0, target.x, target.y - currentTarget.height / 2, facing,
                            lastTarget);
                    GameScreen.spawnEffect((short) 108, 0, target.x, target.y - currentTarget.height / 2, facing,
                            lastTarget);
                }
                if (!isActive(1)) {
                    GameScreen.spawnEffect((short) 25, 2, currentTarget.x + n6,
                            currentTarget.y - currentTarget.shadow - (currentTarget.height / 3 << 1) + 10, facing,
                            lastTarget);
                    GameScreen.spawnEffect((short) 54, tickCount == 13 ? 7 : 6, currentTarget.x + n6,
                            currentTarget.y - currentTarget.shadow - (currentTarget.height / 3 << 1) + 10, facing,
                            lastTarget);
                }
            }
        } else if (mode == 212) {
            // Mode 212 advances and expires its particles before spawning new ones, so a new
            // particle first moves on the next tick.
            for (int j = 0; j < particles.size(); j++) {
                Particle particle;
                (particle = (Particle) particles.get(j)).update();
                if (particle.age >= particle.life) {
                    particles.remove(particle);
                    j--;
                }
            }
            // Every third unpaused tick before zoomDivisor adds one particle about 15 units below
            // the boss's y.
            if (tickCount < zoomDivisor && tickCount % 3 == 0 && !GameState.paused) {
                Particle particle2;
                (particle2 = new Particle()).x = posX + MathUtil.randomSigned(15);
                particle2.y = posY + 15 + MathUtil.randomSigned(5);
                // velX comes from randomSigned(2) and velY is the negated result of
                // randomBetween(1, 4). life is drawn with randomBetween(10, 14), and the particle
                // expires when its age reaches that value.
                particle2.velX = MathUtil.randomSigned(2);
                particle2.velY = -MathUtil.randomBetween(1, 4);
                particle2.life = MathUtil.randomBetween(10, 14);
                particles.add(particle2);
            }
            if (tickCount == 13 || tickCount == 17) {
                if (soundEnabled) {
                    float speed = GameConfig.speed;
                    GameConfig.refresh();
                }
                setRandomOffset(5, 5, 10, true);
                applyEffect(2, target);
                int n7 = 28;
                if (facing == 0) {
                    n7 = -28;
                }
                if (!isActive(2)) {
                    GameScreen.spawnEffect((short) 8, 0, target.x, target.y - currentTarget.height / 2, facing,
                            lastTarget);
                    GameScreen.spawnEffect((short) 108, 0, target.x, target.y - currentTarget.height / 2, facing,
                            lastTarget);
                }
                if (!isActive(1)) {
                    GameScreen.spawnEffect((short) 25, 2, currentTarget.x + n7,
                            currentTarget.y - currentTarget.shadow - (currentTarget.height / 3 << 1) + 10, facing,
                            lastTarget);
                    // Same two hits as mode 180, but the second flash uses variant 9 instead of 6.
                    GameScreen.spawnEffect((short) 54, tickCount == 13 ? 7 : 9, currentTarget.x + n7,
                            currentTarget.y - currentTarget.shadow - (currentTarget.height / 3 << 1) + 10, facing,
                            lastTarget);
                }
            }
        }
        // Only mode 212 fills particles in this routine, so only it waits for the list to empty
        // before ending.
        if (tickCount >= zoomDivisor && (mode != 212 || particles.size() == 0)) {
            onStart();
        }
    }

    private void updateSparks() {
        // The end check runs before this tick's update and spawn, so it sees the list as the
        // previous tick left it. Spawning stops at zoomDivisor, after which the list drains as
        // particles reach their life.
        if (tickCount >= zoomDivisor && particles.size() == 0) {
            onStart();
        }
        // Tick 1 places effect 171 (variant 0, extra argument 450) 15 units from the boss,
        // mirrored by facing.
        if (tickCount == 1) {
            if (soundEnabled) {
                float speed = GameConfig.speed;
                GameConfig.refresh();
            }
            int offsetX = -15;
            if (facing == 0) {
                offsetX = 15;
            }
            GameScreen.spawnEffect((short) 171, 0, posX + offsetX, posY, 450, facing, lastTarget);
        }
        // Tick 10 is the main hit: screen offset, applyEffect(2) and flashes on both sides.
        if (tickCount == 10) {
            if (soundEnabled) {
                float speed = GameConfig.speed;
                GameConfig.refresh();
            }
            setRandomOffset(5, 5, 10, true);
            applyEffect(2, target);
            int offset = 28;
            if (facing == 0) {
                offset = -28;
            }
            if (!isActive(2)) {
                GameScreen.spawnEffect((short) 8, 0, target.x, target.y - currentTarget.height / 2, facing,
                        lastTarget);
                GameScreen.spawnEffect((short) 108, 5, target.x, target.y - currentTarget.height / 2, facing,
                        lastTarget);
            }
            if (!isActive(1)) {
                GameScreen.spawnEffect((short) 54, 5, currentTarget.x + offset,
                        currentTarget.y - currentTarget.shadow - (currentTarget.height / 3 << 1) + 10, facing,
                        lastTarget);
            }
            // This effect's x moves with stepCount, e.g. stepCount 1 puts it 20 units toward
            // positive x from currentTarget.
            GameScreen.spawnEffect((short) 119, 3, currentTarget.x + stepCount * 20, currentTarget.y - currentTarget.height / 2 + 2, facing, lastTarget);
        }
        // Tick 14 adds a second flash with variant 6, without a hit or a screen offset.
        if (tickCount == 14) {
            int n = 28;
            if (facing == 0) {
                n = -28;
            }
            if (!isActive(1)) {
                GameScreen.spawnEffect((short) 54, 6, currentTarget.x + n,
                        currentTarget.y - currentTarget.shadow - (currentTarget.height / 3 << 1) + 10, facing,
                        lastTarget);
            }
        }
        // Particles expire once their age reaches their life; i then steps back to read the same
        // index again.
        for (int i = 0; i < particles.size(); i++) {
            Particle particle;
            (particle = (Particle) particles.get(i)).update();
            if (particle.age >= particle.life) {
                particles.remove(particle);
                i--;
            }
        }
        // Every third unpaused tick before zoomDivisor adds one particle with the same ranges as
        // in mode 212 of updatePhaseTwo.
        if (tickCount < zoomDivisor && tickCount % 3 == 0 && !GameState.paused) {
            Particle particle2;
            (particle2 = new Particle()).x = posX + MathUtil.randomSigned(15);
            particle2.y = posY + 15 + MathUtil.randomSigned(5);
            particle2.velX = MathUtil.randomSigned(2);
            particle2.velY = -MathUtil.randomBetween(1, 4);
            particle2.life = MathUtil.randomBetween(10, 14);
            particles.add(particle2);
        }
    }

    private void updateSparksAlt() {
        // Same flow as updateSparks with three differences: the opening effect fires on tick 0
        // with variant 1, and effect 182 replaces 119 on tick 10.
        if (tickCount >= zoomDivisor && particles.size() == 0) {
            onStart();
        }
        if (tickCount == 0) {
            if (soundEnabled) {
                float speed = GameConfig.speed;
                GameConfig.refresh();
            }
            int n = -15;
            if (facing == 0) {
                n = 15;
            }
            GameScreen.spawnEffect((short) 171, 1, posX + n, posY, 450, facing, lastTarget);
        }
        if (tickCount == 10) {
            if (soundEnabled) {
                float speed = GameConfig.speed;
                GameConfig.refresh();
            }
            setRandomOffset(5, 5, 10, true);
            applyEffect(2, target);
            int n2 = 28;
            if (facing == 0) {
                n2 = -28;
            }
            if (!isActive(2)) {
                GameScreen.spawnEffect((short) 8, 0, target.x, target.y - currentTarget.height / 2, facing,
                        lastTarget);
                GameScreen.spawnEffect((short) 108, 5, target.x, target.y - currentTarget.height / 2, facing,
                        lastTarget);
            }
            if (!isActive(1)) {
                GameScreen.spawnEffect((short) 54, 5, currentTarget.x + n2,
                        currentTarget.y - currentTarget.shadow - (currentTarget.height / 3 << 1) + 10, facing,
                        lastTarget);
            }
            // Offset by stepCount * 20 along x from currentTarget, as in updateSparks.
            GameScreen.spawnEffect((short) 182, 3, currentTarget.x + stepCount * 20, currentTarget.y - currentTarget.height / 2 + 2, facing, lastTarget);
        }
        if (tickCount == 14) {
            int n3 = 28;
            if (facing == 0) {
                n3 = -28;
            }
            if (!isActive(1)) {
                GameScreen.spawnEffect((short) 54, 6, currentTarget.x + n3,
                        currentTarget.y - currentTarget.shadow - (currentTarget.height / 3 << 1) + 10, facing,
                        lastTarget);
            }
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle particle;
            (particle = (Particle) particles.get(i)).update();
            if (particle.age >= particle.life) {
                particles.remove(particle);
                i--;
            }
        }
        if (tickCount < zoomDivisor && tickCount % 3 == 0 && !GameState.paused) {
            Particle particle2;
            (particle2 = new Particle()).x = posX + MathUtil.randomSigned(15);
            particle2.y = posY + 15 + MathUtil.randomSigned(5);
            particle2.velX = MathUtil.randomSigned(2);
            particle2.velY = -MathUtil.randomBetween(1, 4);
            particle2.life = MathUtil.randomBetween(10, 14);
            particles.add(particle2);
        }
    }

    private void updateBursts() {
        // The phase ends only after spawning has stopped and every burst particle has expired.
        if (tickCount >= zoomDivisor && particles.size() == 0) {
            onStart();
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle particle;
            (particle = (Particle) particles.get(i)).update();
            if (particle.age >= particle.life) {
                // e is randomInt(3) + 1; mode 274 always forces 2.
                int e = MathUtil.randomInt(3) + 1;
                if (mode == 274) {
                    e = 2;
                }
                // When e is 2, effect 71 is shown, plus effect 108 with variant 4 when
                // randomInt(4) returns 0. Any other e shows effect 38 with variant e, plus effect
                // 108 with variant 3 for e 1 or 8 otherwise, again when randomInt(4) returns 0.
                if (e == 2) {
                    GameScreen.spawnEffect((short) 71, 0, particle.x, particle.y, facing, lastTarget);
                    if (MathUtil.randomInt(4) == 0) {
                        GameScreen.spawnEffect((short) 108, 4, particle.x, particle.y, facing, lastTarget);
                    }
                } else {
                    GameScreen.spawnEffect((short) 38, e, particle.x, particle.y, facing, lastTarget);
                    if (MathUtil.randomInt(4) == 0) {
                        if (e == 1) {
                            GameScreen.spawnEffect((short) 108, 3, particle.x, particle.y, facing, lastTarget);
                        } else {
                            GameScreen.spawnEffect((short) 108, 8, particle.x, particle.y, facing, lastTarget);
                        }
                    }
                }
                particles.remove(particle);
                i--;
            }
        }
        if (tickCount < zoomDivisor && !GameState.paused) {
            // Two particles per unpaused tick are placed around the target's mid-height, ±15 in x
            // and ±10 in y. Their velocities come from randomSigned(4) and randomSigned(5).
            for (int i = 0; i < 2; i++) {
                Particle particle2;
                (particle2 = new Particle()).x = target.x + MathUtil.randomSigned(15);
                particle2.y = target.y - target.height / 2 + MathUtil.randomSigned(10);
                particle2.velX = MathUtil.randomSigned(4);
                particle2.velY = MathUtil.randomSigned(5);
                particle2.life = MathUtil.randomBetween(10, 14);
                particles.add(particle2);
            }
        }
    }
}
