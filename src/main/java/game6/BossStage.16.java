/*
 * Runs a multi-phase boss attack in which each private step method drives one attack pattern,
 * timed by the inherited tick counter against the inherited scale value. Steps resolve the entries
 * of the inherited path list through Unit.findUnit, strike the resolved units or target9 with
 * applyAction, and queue visuals through Effects.addEffect. The projectiles and targets lists hold
 * in-flight Projectile or Particle objects; each step advances them every call and drops them when
 * they expire. Steps that add Projectiles call onFinish only once those lists are empty. Several
 * steps overwrite posX/posY during the attack, either restoring them from homeX/homeY or swapping
 * them with offsetZ/offsetY.
 */
package game6;

public final class BossStage extends Actor {

    /**
     * Rows of {horizontal offset, vertical offset, effect variant}, built at tick 1 of
     * stepPhaseOne and consumed one row per emission; each row is drawn twice, mirrored left and
     * right of posX.
     */
    private int[][] stageSpawns;

    private boolean soundEnabled;

    /**
     * Cursor shared by two steps: stepPhaseOne uses it as a row index into stageSpawns, stepSweep
     * as an index into path; only stepPhaseOne resets it (to 0 at tick 15).
     */
    private int spawnIndex;

    /**
     * homeX/homeY form a fixed anchor: stepSpray snaps them to the current position at tick 2 and
     * restores posX/posY from them after every offset shot; stepSweep and stepFinale place
     * effects, shots and the target there.
     */
    private int homeX;

    private int homeY;

    /**
     * Only touched at tick 2 of stepChase, where homeX is added to it.
     */
    private int savedX;

    /**
     * The unit whose height shapes the aim in both phase steps, and which receives applyAction in
     * stepIntro, stepWarning, stepBarrage and stepFinale.
     */
    private Unit target9;

    /**
     * leftShot and ownerB are the two side projectiles set up at tick 10 of stepPhaseOne, aimed 80
     * units right and left of offsetZ; they stay null if that setup is skipped on the first run.
     */
    private Projectile leftShot;

    private Projectile ownerB;

    /**
     * burstCount and burstIndex hold the angleToIndex direction indices of the two side shots;
     * only stepPhaseOne assigns them.
     */
    private int burstCount;

    private int burstIndex;

    /**
     * In-flight objects shared by every step: Projectile instances in most steps, Particle
     * instances in stepFinale, spawnBurst and spawnFan.
     */
    private ObjectList projectiles;

    /**
     * Second-stage projectiles of stepChase, created when a first-stage shot lands; each stays 8
     * ticks past its arrival before removal.
     */
    private ObjectList targets;

    /**
     * Timeline: tick 1 rolls the spawn table, tick 10 aims and creates the side shots, ticks 11 to
     * scale-1 advance them, tick 15 marks every resolved path unit, tick scale marks the owner,
     * then each odd tick past scale emits one mirrored row. With scale 20 and four rows, rows go
     * out at ticks 21, 23, 25 and 27, and onFinish runs at 27.
     */
    private void stepPhaseOne() {
        // The random variants are rolled once here, so every later emission of a row reuses the
        // same variant.
        if (tick == 1) {
            stageSpawns = new int[][]{
                {40, -60, MathUtil.randomBetween(2, 4)},
                {80, -25, MathUtil.randomBetween(1, 3)},
                {120, -60, MathUtil.randomBetween(2, 4)},
                {160, -25, MathUtil.randomBetween(2, 4)}
            };
        }

        if (tick == 10) {
            // When isTargetDown(3) holds, nothing is aimed; if the side shots were never created,
            // the null checks at the advance step skip them.
            if (!isTargetDown(3)) {
                int vx = offsetZ - posX;
                // The vertical aim combines offsetY with target9.height plus a further 50 units,
                // all measured relative to posY.
                int vy = offsetY - target9.height - posY - 50;
                // The result of this call is discarded and its null projectile argument means it
                // is made only for its effect on this actor; scale is then lengthened by 10 from
                // whatever it holds afterwards.
                fitScale(vx, vy, null);
                frameIndex = angleToIndex(MathUtil.angleBetween(vx, vy));
                scale += 10;
                scaleDivisor = 14;
                // Both side shots share the main shot's vy and differ only in horizontal target,
                // offsetZ plus or minus 80.
                leftShot = fitScale(offsetZ + 80 - posX, vy, new Projectile());
                ownerB = fitScale(offsetZ - 80 - posX, vy, new Projectile());
                burstCount = angleToIndex(MathUtil.angleBetween(offsetZ + 80 - posX, vy));
                burstIndex = angleToIndex(MathUtil.angleBetween(offsetZ - 80 - posX, vy));
            }
        }

        // Side shots advance only strictly between tick 10 and scale, and only when both exist.
        if (tick > 10 && tick < scale && leftShot != null && ownerB != null) {
            leftShot.advance();
            ownerB.advance();
        }

        if (tick == 15) {
            randomizeWobble(5, 5, 10, true);
            Effects.addEffect((short) 168, 1, posX, posY, facing, owner);

            // For each path entry that is non-null and resolves to a unit, two effects are placed
            // on it: one at a third of its height, one near its height offset with random jitter.
            int j = 0;
            while (j < path.size()) {
                SpawnEntry se;
                Unit u;
                if ((se = (SpawnEntry) path.get(j)) != null) {
                    if ((u = Unit.findUnit((int) se.kind, se.level)) != null) {
                        Effects.addEffect((short) 183, 0, u.screenX, u.screenY - (u.height / 3), facing, owner);
                        Effects.addEffect((short) 93, 2, u.screenX + MathUtil.randomSigned(10), u.screenY - u.height + MathUtil.randomSigned(10), facing, owner);
                    }
                }
                j += 1;
            }
            // The row cursor must restart here because stepSweep also moves it; velocity is zeroed
            // before row emission begins.
            spawnIndex = 0;
            velX = 0;
            velY = 0;
        }

        if (tick == scale) {
            Effects.addEffect((short) 183, 1, owner.screenX, owner.screenY - (owner.height / 3), facing, owner);
        }

        // While GameState2.paused is set, the row is not drawn but spawnIndex still advances, so a
        // pause drops rows instead of delaying them.
        if (tick > scale && tick % 2 == 1) {
            if (!GameState2.paused) {
                int line = 0;
                while (line < 2) {
                    // Pass 0 uses the positive x offset and pass 1 the negated one; row {40, -60,
                    // v} puts two effects at posX+40 and posX-40, both at posY-60 with variant v.
                    Effects.addEffect((short) 168, stageSpawns[spawnIndex][2],
                            posX + (stageSpawns[spawnIndex][0] * (line == 0 ? 1 : -1)),
                            posY + stageSpawns[spawnIndex][1], facing, owner);
                    line += 1;
                }
            }
            spawnIndex += 1;
            // Once every row has been emitted, the step ends.
            if (spawnIndex >= stageSpawns.length) onFinish();
        }
    }

    /**
     * Aims at tick 10, then on the first tick at or past scale releases one burst whose pattern
     * and action depend on index, and calls onFinish in that same tick.
     */
    private void stepPhaseTwo() {
        if (tick == 10) {
            if (!isTargetDown(3)) {
                int vx = offsetZ - posX;
                int vy = offsetY - target9.height - posY - 30;
                fitScale(vx, vy, null);
                frameIndex = angleToIndex(MathUtil.angleBetween(vx, vy));
                // Indices 69 and 194 skip effect 5 here because they place their own extra effects
                // at release.
                if (index != 69 && index != 194) {
                    Effects.addEffect((short) 5, 0, posX, posY, facing, owner);
                }
                scale += 10;
            }
        }

        if (tick >= scale) {
            // Variant of the central effect 48: 0 by default, 1 for index 68, 2 for indices 69 and
            // 194.
            int sfxVariant = 0;
            if (index == 68) {
                sfxVariant = 1;
            } else if (index == 69) {
                // Index 69 adds two effect-48 puffs, 30 units either side of posX at posY-30, each
                // jittered.
                randomizeWobble(5, 5, 10, true);
                sfxVariant = 2;
                Effects.addEffect((short) 48, 0,
                        posX - 30 + MathUtil.randomSigned(10),
                        posY - 30 + MathUtil.randomSigned(10), facing, owner);
                Effects.addEffect((short) 48, 0,
                        posX + 30 + MathUtil.randomSigned(10),
                        posY - 30 + MathUtil.randomSigned(10), facing, owner);
            } else if (index == 194) {
                // Index 194 adds four effect-120 puffs: two at posX plus or minus 30 and posY-30,
                // and two at posX plus or minus 60 and posY.
                randomizeWobble(5, 5, 10, true);
                sfxVariant = 2;
                Effects.addEffect((short) 120, 0,
                        posX - 30 + MathUtil.randomSigned(10),
                        posY - 30 + MathUtil.randomSigned(10), facing, owner);
                Effects.addEffect((short) 120, 0,
                        posX + 30 + MathUtil.randomSigned(10),
                        posY - 30 + MathUtil.randomSigned(10), facing, owner);
                Effects.addEffect((short) 120, 0,
                        posX - 60 + MathUtil.randomSigned(10),
                        posY + MathUtil.randomSigned(10), facing, owner);
                Effects.addEffect((short) 120, 0,
                        posX + 60 + MathUtil.randomSigned(10),
                        posY + MathUtil.randomSigned(10), facing, owner);
            }
            Effects.addEffect((short) 48, sfxVariant, posX, posY, facing, owner);

            int j = 0;
            while (j < path.size()) {
                SpawnEntry se;
                Unit u;
                if ((se = (SpawnEntry) path.get(j)) != null) {
                    if ((u = Unit.findUnit((int) se.kind, se.level)) != null) {
                        // Index 67 applies action 0 with one hit effect, and 68 applies action 1
                        // with two jittered hit effects. Other indices, such as 194, apply no
                        // action, so their units only receive the common effect 93 below.
                        if (index == 67) {
                            if (soundEnabled) {
                                float volume = SoundPlayer.volume;
                                SoundPlayer.hookB();
                            }
                            applyAction(0, u);
                            Effects.addEffect((short) 1, 0, u.screenX, u.screenY - (u.height / 2), facing, owner);
                        } else if (index == 68) {
                            if (soundEnabled) {
                                float volume = SoundPlayer.volume;
                                SoundPlayer.hookB();
                            }
                            applyAction(1, u);
                            Effects.addEffect((short) 1, 0,
                                    u.screenX + MathUtil.randomSigned(10),
                                    u.screenY - (u.height / 2) + MathUtil.randomSigned(10), facing, owner);
                            Effects.addEffect((short) 1, 0,
                                    u.screenX + MathUtil.randomSigned(10),
                                    u.screenY - (u.height / 2) + MathUtil.randomSigned(10), facing, owner);
                        } else if (index == 69) {
                            if (soundEnabled) {
                                float volume = SoundPlayer.volume;
                                SoundPlayer.hookB();
                            }
                            // For index 69 only loop position 0 gets action 2, and the check is on
                            // the loop index, not the first resolved unit: if entry 0 is null or
                            // unresolved, no unit receives it. The rest get effect 49 sent from
                            // this actor carrying the unit's variant and colorIndex.
                            if (j == 0) {
                                applyAction(2, u);
                            } else {
                                Effects.addEffect((short) 49, 0, posX, posY, u.variant, u.colorIndex, facing, owner);
                            }
                        }
                        Effects.addEffect((short) 93, 2,
                                u.screenX + MathUtil.randomSigned(10),
                                u.screenY - (u.height / 2) + MathUtil.randomSigned(10), facing, owner);
                    }
                }
                j += 1;
            }
            onFinish();
        }
    }

    /**
     * Runs its scripted sequence only while tick is below scale and the target is up; otherwise it
     * clears hovering (if the target is still up) and finishes. A target going down mid-sequence
     * therefore ends the step at once.
     */
    private void stepIntro() {
        if (tick < scale && !isTargetDown(1)) {
            // The target hovers during ticks 3 to 11 and 26 to 30 and is grounded on every other
            // tick of the sequence.
            if ((tick >= 3 && tick <= 11) || (tick >= 26 && tick <= 30)) {
                target.hovering = true;
            } else {
                target.hovering = false;
            }
            if (tick == 8) {
                // At tick 8 the target is moved 20 units beside offsetZ, to the negative side when
                // facing is 2, and at tick 30 it is returned to posX/posY.
                int ox = 20;
                if (facing == 2) {
                    ox = -20;
                }
                target.screenX = offsetZ + ox;
                target.screenY = offsetY;
            }
            if (tick == 12 || tick == 16) {
                playHitSound();
            }
            if (tick == 12) {
                Effects.addEffect((short) 1, 0,
                        offsetZ + MathUtil.randomSigned(10), offsetY - 5 + MathUtil.randomSigned(10), facing, owner);
            }
            // Tick 12 only shows the hit effect; the action on target9 lands at tick 20.
            if (tick == 20) {
                Effects.addEffect((short) 1, 0,
                        offsetZ + MathUtil.randomSigned(10), offsetY - 5 + MathUtil.randomSigned(10), facing, owner);
                applyAction(0, target9);
            }
            if (tick == 30) {
                target.screenX = posX;
                target.screenY = posY;
            }
        } else {
            if (!isTargetDown(1)) {
                target.hovering = false;
            }
            onFinish();
        }
    }

    /**
     * Two hits, at ticks 2 and 6, each with a jittered effect and action 0 on target9, then
     * finishes from tick scale on. Because the hit checks come first, a scale of 6 still delivers
     * the second hit before finishing in the same tick.
     */
    private void stepWarning() {
        if (tick == 2) {
            playHitSound();
            Effects.addEffect((short) 1, 0,
                    offsetZ + MathUtil.randomSigned(10), offsetY + MathUtil.randomSigned(10), facing, owner);
            applyAction(0, target9);
        }
        if (tick == 6) {
            Effects.addEffect((short) 1, 0,
                    offsetZ + MathUtil.randomSigned(10), offsetY + MathUtil.randomSigned(10), facing, owner);
            applyAction(0, target9);
        }
        if (tick >= scale) {
            onFinish();
        }
    }

    /**
     * Out-and-back shot: the outward projectile (accelLimit 1) runs from posX/posY to
     * offsetZ/offsetY. On landing it hits target9 with action 1 and triggers a return projectile
     * (accelLimit 2), which is removed on arrival without effect. Here accelLimit serves only as a
     * leg marker.
     */
    private void stepBarrage() {
        if (tick == 2) {
            playHitSound();
            // The target's motion state is set to 1 for the barrage and back to 0 on finish; both
            // are guarded against a downed target or a null motion.
            if (!isTargetDown(1) && target.motion != null) {
                target.motion.setState((byte) 1);
            }
            Projectile p = new Projectile();
            int vx = offsetZ - posX;
            int vy = offsetY - posY;
            p.kind = facing;
            p.accelLimit = 1;
            fitScale(vx, vy, p);
            projectiles.add(p);
        }

        int i = 0;
        while (i < projectiles.size()) {
            Projectile p = (Projectile) projectiles.get(i);
            p.advance();
            if (p.ticks >= p.anchorY) {
                if (p.accelLimit == 1) {
                    playHitSound();
                    Projectile p2 = new Projectile();
                    Effects.addEffect((short) 1, 0, offsetZ, offsetY, facing, owner);
                    applyAction(1, target9);

                    // Swapping position and offset makes the return vector point back the other
                    // way; the swap persists after the step, leaving posX/posY at the old offset.
                    int tmpX = posX;
                    int tmpY = posY;
                    posX = offsetZ;
                    posY = offsetY;
                    offsetZ = tmpX;
                    offsetY = tmpY;

                    int vx = offsetZ - posX;
                    int vy = offsetY - posY;
                    p2.kind = facing;
                    p2.accelLimit = 2;
                    fitScale(vx, vy, p2);
                    projectiles.add(p2);
                }
                // Decrementing i after removal keeps the element that shifts into slot i from
                // being skipped.
                projectiles.remove(p);
                i -= 1;
            }
            i += 1;
        }

        // A return shot still in flight holds the step open past scale, because both conditions
        // must hold together.
        if (tick >= scale && projectiles.size() == 0) {
            if (!isTargetDown(1) && target.motion != null) {
                target.motion.setState((byte) 0);
            }
            onFinish();
        }
    }

    /**
     * Tick 18 places effect 30 at home. Tick 28 launches one horizontal shot of 260 units
     * (negative unless facing is 2) held at homeY. From tick 29 the hit sound plays every tick,
     * and each even tick strikes the next path unit with action 1; starting from cursor 0, ticks
     * 30, 32 and 34 strike entries 0, 1 and 2.
     */
    private void stepSweep() {
        if (tick == 18) {
            Effects.addEffect((short) 30, 0, homeX, homeY, 300, facing, owner);
        }
        if (tick == 28) {
            playHitSound();
            randomizeWobble(2, 6, 10, false);

            Projectile p = new Projectile();
            int vx = -260;
            if (facing == 2) {
                vx = 260;
            }

            // y is set to homeY after fitScale so the sweep travels at the home height.
            Projectile p2 = fitScale(vx, 0, p);
            p2.y = homeY;
            projectiles.add(p2);
        }
        // The finish check runs before this call's advance loop, so a shot removed in this call
        // lets onFinish run only on the next call.
        if (tick >= scale && projectiles.size() == 0) {
            onFinish();
        }

        int i = 0;
        while (i < projectiles.size()) {
            Projectile p = (Projectile) projectiles.get(i);
            p.advance();
            if (p.ticks >= p.anchorY) {
                projectiles.remove(p);
                i -= 1;
            }
            i += 1;
        }

        if (tick > 28) {
            playHitSound();
            // spawnIndex advances even for null or unresolved entries, so those ticks pass without
            // a hit; the cursor continues from whatever stepPhaseOne or an earlier sweep left.
            if (tick % 2 == 0 && spawnIndex < path.size()) {
                SpawnEntry se2 = (SpawnEntry) path.get(spawnIndex);
                spawnIndex += 1;
                Unit u;
                if (se2 != null) {
                    if ((u = Unit.findUnit((int) se2.kind, se2.level)) != null) {
                        applyAction(1, u);
                        Effects.addEffect((short) 48, 1, u.screenX, u.screenY - (u.height / 2), facing, owner);
                    }
                }
            }
        }
    }

    /**
     * At tick 2 one shot is fired at mid-height of each resolved path unit and anchored to it. On
     * arrival, a jittered effect appears at the anchor's current position rather than the shot's,
     * and no action is applied. The advance loop runs before the tick-2 spawn, so new shots first
     * move on the next call.
     */
    private void stepSpread() {
        int i = 0;
        while (i < projectiles.size()) {
            Projectile p = (Projectile) projectiles.get(i);
            p.advance();
            if (p.ticks >= p.anchorY) {
                Effects.addEffect((short) 1, 0,
                        p.anchor.screenX + MathUtil.randomSigned(5),
                        p.anchor.screenY - (p.anchor.height / 2) + MathUtil.randomSigned(5), facing, owner);
                projectiles.remove(p);
                i -= 1;
            }
            i += 1;
        }

        if (tick == 2) {
            playHitSound();
            int j = 0;
            while (j < path.size()) {
                SpawnEntry se;
                Unit u;
                if ((se = (SpawnEntry) path.get(j)) != null) {
                    if ((u = Unit.findUnit((int) se.kind, se.level)) != null) {
                        Projectile p = new Projectile();
                        Projectile p2 = fitScale(u.screenX - posX, u.screenY - (u.height / 2) - posY, p);
                        p2.anchor = u;
                        // Here accelLimit takes a random value from MathUtil.randomInt(2).
                        p2.accelLimit = MathUtil.randomInt(2);
                        projectiles.add(p2);
                    }
                }
                j += 1;
            }
        }

        if (tick >= scale && projectiles.size() == 0) {
            onFinish();
        }
    }

    private void stepWaves() {
        if (tick == 18) {
            playHitSound();
            int ox = -45;
            if (facing == 2) {
                ox = 45;
            }
            Effects.addEffect((short) 57, 0, posX + ox, posY + 12, facing, owner);
        }

        if (tick > 18 && tick < 28) {
            if (tick == 20 || tick == 26) {
                playHitSound();
            }
            if (tick % 2 == 1) {
                int vx = -40 - (((tick - 18) / 2 + 1) * (30));
                if (facing == 2) {
                    vx = 40 + (((tick - 18) / 2 + 1) * (30));
                }
                Effects.addEffect((short) 58, 0, posX + vx, posY + 30, facing, owner);
                Effects.addEffect((short) 59, 0, posX + vx, posY + 30, facing, owner);
                randomizeWobble(2, 5, 10, false);
            }
        }

        if (tick >= scale) {
            onFinish();
        }
    }

    /**
     * Two stages: tick 10 fires one shot at target9's mid-height. When it lands, this actor jumps
     * to the landing point and fans out second-stage shots into targets, one anchored to each
     * resolved path unit plus unanchored filler shots. The step finishes once scale is reached and
     * both lists are empty.
     */
    private void stepChase() {
        if (tick == 2) {
            savedX += homeX;
        }
        if (tick == 10) {
            playHitSound();
            if (!isTargetDown(2)) {
                randomizeWobble(3, 5, 10, false);
                Projectile p = new Projectile();
                Projectile p2 = fitScale(target9.screenX - posX,
                        target9.screenY - (target9.height / 2) - posY, p);
                Effects.addEffect((short) 12, 1, posX, posY, facing, owner);
                projectiles.add(p2);
            }
        }

        int i = 0;
        while (i < projectiles.size()) {
            Projectile p = (Projectile) projectiles.get(i);
            p.advance();
            if (p.ticks >= p.anchorY) {
                // Copying the landing point into posX/posY makes every second-stage shot start
                // from there.
                posX = p.x;
                posY = p.y;

                int j = 0;
                while (j < path.size()) {
                    SpawnEntry se;
                    Unit u;
                    if ((se = (SpawnEntry) path.get(j)) != null) {
                        if ((u = Unit.findUnit((int) se.kind, se.level)) != null) {
                            // scaleDivisor is re-rolled before each second-stage shot, so each
                            // one's fitScale call runs with its own value.
                            scaleDivisor = 8 + MathUtil.randomInt(5);
                            Projectile p2 = new Projectile();
                            Projectile p3 = fitScale(u.screenX - posX, u.screenY - (u.height / 2) - posY, p2);
                            p3.anchor = u;
                            targets.add(p3);
                        }
                    }
                    j += 1;
                }

                Effects.addEffect((short) 57, 0, posX, posY, facing, owner);

                // The test uses targets.size(), but the bound uses projectiles.size(), which still
                // counts the landing shot because it is removed afterwards. With three resolved
                // units, targets holds 3, then 8 - 1 = 7 fillers are added, giving 10.
                if (targets.size() < 8) {
                    j = 0;
                    while (j < 8 - projectiles.size()) {
                        scaleDivisor = 8 + MathUtil.randomInt(5);
                        Projectile p2 = new Projectile();
                        Projectile p3 = fitScale(MathUtil.randomSigned(120), MathUtil.randomSigned(50), p2);
                        targets.add(p3);
                        j += 1;
                    }
                }
                projectiles.remove(p);
                i -= 1;
            }
            i += 1;
        }

        i = 0;
        while (i < targets.size()) {
            Projectile p = (Projectile) targets.get(i);
            p.advance();
            // Equality makes each anchored shot strike exactly once, on its arrival tick; it
            // lingers until ticks exceeds anchorY + 8.
            if (p.ticks == p.anchorY) {
                if (p.anchor != null) {
                    Effects.addEffect((short) 1, 0,
                            p.x + MathUtil.randomSigned(5), p.y + MathUtil.randomSigned(5), facing, owner);
                    applyAction(0, p.anchor);
                }
            }
            if (p.ticks > p.anchorY + 8) {
                targets.remove(p);
                i -= 1;
            }
            i += 1;
        }

        if (tick >= scale) {
            if (targets.size() == 0 && projectiles.size() == 0) {
                onFinish();
            }
        }
    }

    /**
     * Tick 2 shifts posX by homeX and snaps home to the result. Tick 10 fires two shots at each
     * resolved path unit, then adds random filler shots. Anchored shots apply action 0 on their
     * arrival tick, and every shot is dropped 10 ticks later.
     */
    private void stepSpray() {
        if (tick == 2) {
            posX += homeX;
            homeX = posX;
            homeY = posY;
        }
        if (tick == 10) {
            playHitSound();

            int i = 0;
            while (i < path.size()) {
                SpawnEntry se;
                Unit u;
                if ((se = (SpawnEntry) path.get(i)) != null) {
                    if ((u = Unit.findUnit((int) se.kind, se.level)) != null) {
                        int j = 0;
                        while (j < 2) {
                            Projectile p = new Projectile();
                            // Each launch point is jittered from home: forward by randomInt(10)
                            // (added when facing is 0, subtracted otherwise) and vertically by
                            // randomSigned(25).
                            if (facing == 0) {
                                posX += MathUtil.randomInt(10);
                            } else {
                                posX -= MathUtil.randomInt(10);
                            }
                            posY += MathUtil.randomSigned(25);

                            int vx = u.screenX - posX;
                            int vy = u.screenY - (u.height / 2) - posY;
                            Projectile p2 = fitScale(vx, vy, p);
                            // Here accelLimit stores the shot's direction index, unlike its
                            // leg-marker use in stepBarrage.
                            p2.accelLimit = angleToIndex(MathUtil.angleBetween(vx, vy));

                            Effects.addEffect((short) 3, 0, posX, posY, facing, owner);
                            // Only the first of each pair is anchored, so each unit takes one
                            // action per volley while both shots show.
                            if (j == 0) {
                                p2.anchor = u;
                            }
                            projectiles.add(p2);
                            // Restoring home after every shot keeps the jitter from accumulating
                            // across shots.
                            posX = homeX;
                            posY = homeY;
                            j += 1;
                        }
                    }
                }
                i += 1;
            }

            if (projectiles.size() < 8) {
                i = 0;
                // Both i and projectiles.size() grow by one each pass, so the bound closes from
                // both sides: starting from 2 shots, passes run at i = 0, 1 and 2 and stop at i =
                // 3 against 8 - 5, ending with 5 shots.
                while (i < 8 - projectiles.size()) {
                    Projectile p = new Projectile();
                    if (facing == 0) {
                        posX += MathUtil.randomInt(10);
                    } else {
                        posX -= MathUtil.randomInt(10);
                    }
                    posY += MathUtil.randomSigned(25);

                    // Filler shots head roughly 120 units horizontally with random spread, negated
                    // when facing is 0.
                    int vx = (120 + MathUtil.randomSigned(30));
                    int vy = MathUtil.randomSigned(50);
                    if (facing == 0) {
                        vx = -vx;
                    }

                    Projectile p2 = fitScale(vx, vy, p);
                    p2.accelLimit = angleToIndex(MathUtil.angleBetween(vx, vy));

                    Effects.addEffect((short) 3, 0, posX, posY, facing, owner);
                    projectiles.add(p2);
                    posX = homeX;
                    posY = homeY;
                    i += 1;
                }
            }
        }

        int k = 0;
        while (k < projectiles.size()) {
            Projectile p = (Projectile) projectiles.get(k);
            p.advance();
            if (p.ticks == p.anchorY) {
                if (p.anchor != null) {
                    Effects.addEffect((short) 1, 0,
                            p.x + MathUtil.randomSigned(5), p.y + MathUtil.randomSigned(5), facing, owner);
                    applyAction(0, p.anchor);
                }
            }
            if (p.ticks > p.anchorY + 10) {
                projectiles.remove(p);
                k -= 1;
            }
            k += 1;
        }

        if (tick >= scale) {
            if (projectiles.size() == 0) {
                onFinish();
            }
        }
    }

    /**
     * The finish check runs first: once scale is reached with an empty list, or the target is
     * down, onFinish is called, and the rest of this call still runs. Ticks 0 to 8 shake the
     * target 3 units either side of posX. Until scale, every fourth tick bursts particles near the
     * offset and hits target9. The target returns home at scale.
     */
    private void stepFinale() {
        if ((tick >= scale && projectiles.size() == 0) || isTargetDown(1)) {
            if (!isTargetDown(1)) {
                target.hovering = false;
            }
            onFinish();
        }

        // Sound plays at ticks 10, 18, 24 and 32.
        if (tick == 10 || tick == 24) {
            playHitSound();
        }
        if (tick == 32 || tick == 18) {
            playHitSound();
        }

        if (tick <= 8) {
            if (tick == 0 || tick == 4) {
                target.screenX = posX + 3;
            }
            if (tick == 2 || tick == 8) {
                target.screenX = posX - 3;
            }
        } else if (tick < scale) {
            // Tick 10 always uses burst type 0; later multiples of 4 pick a type from
            // randomInt(4), and spawnBurst acts only on types 0 to 3.
            if (tick == 10) {
                spawnBurst(0,
                        offsetZ + MathUtil.randomSigned(30),
                        offsetY - 10 + MathUtil.randomSigned(30),
                        MathUtil.randomBetween(2, 5));
                applyAction(0, target9);
            } else if (tick % 4 == 0) {
                int burstType = MathUtil.randomInt(4);
                spawnBurst(burstType,
                        offsetZ + MathUtil.randomSigned(30),
                        offsetY - 10 + MathUtil.randomSigned(30),
                        MathUtil.randomBetween(2, 5));
                applyAction(0, target9);
            }

            // Hovering is cleared when randomInt(5) returns 0; when grounded, it is set when
            // randomInt(3) returns 0, and the target moves to a random point near the offset.
            if (target.hovering) {
                if (MathUtil.randomInt(5) == 0) {
                    target.hovering = false;
                }
            } else {
                if (MathUtil.randomInt(3) == 0) {
                    target.hovering = true;
                    target.screenX = offsetZ + MathUtil.randomSigned(30);
                    target.screenY = offsetY + MathUtil.randomSigned(30);
                }
            }

            if (MathUtil.randomInt(5) == 0) {
                Particle p = new Particle();
                p.x = offsetZ + MathUtil.randomSigned(30);
                p.y = offsetY + MathUtil.randomSigned(30);
                p.frame = 4;
                p.lifetime = 3;
                p.variant = MathUtil.randomInt(2) == 0 ? 0 : 2;
                projectiles.add(p);
                randomizeWobble(3, 5, 10, false);
            }
        }

        // Two ticks before scale, a particle at home takes this actor's facing as its variant.
        if (tick == scale - 2) {
            Particle p2 = new Particle();
            p2.x = homeX;
            p2.y = homeY;
            p2.frame = 4;
            p2.lifetime = 2;
            p2.variant = facing;
            projectiles.add(p2);
        }
        if (tick == scale) {
            target.hovering = false;
            target.screenX = homeX;
            target.screenY = homeY;
        }

        int i = 0;
        while (i < projectiles.size()) {
            // Every element must be a Particle or this cast fails; each step here that adds
            // Projectiles calls onFinish only once the list is empty.
            Particle p = (Particle) projectiles.get(i);
            p.update();
            if (p.age >= p.lifetime) {
                projectiles.remove(p);
                i -= 1;
            }
            i += 1;
        }
    }

    /**
     * Adds count particles in a line, 7 units apart, from (x, y). Type 0 spreads horizontally
     * (toward +x when facing is 2) with speedY -7, frame 2 and lifetime 5. Type 1 stacks
     * vertically with speedX -5, frame 3 and lifetime 5. Types 2 and 3 stack vertically with
     * speedX -3 (3 when facing is 0), frames 0 and 1, and lifetime 4. Type 1 with count 3 at y =
     * 100 gives y = 100, 107 and 114.
     */
    private void spawnBurst(int type, int x, int y, int count) {
        int j;
        Particle p;
        if (type == 0) {
            j = 0;
            while (j < count) {
                p = new Particle();
                p.y = y;
                if (facing == 2) {
                    p.x = x + (j * 7);
                } else {
                    p.x = x - (j * 7);
                }
                p.speedY = -7;
                p.frame = 2;
                p.lifetime = 5;
                p.variant = MathUtil.randomInt(2) == 0 ? 0 : 2;
                projectiles.add(p);
                j += 1;
            }
        } else if (type == 1) {
            j = 0;
            while (j < count) {
                p = new Particle();
                p.y = y + (j * 7);
                p.x = x;
                p.speedX = -5;
                p.frame = 3;
                p.lifetime = 5;
                p.variant = MathUtil.randomInt(2) == 0 ? 0 : 2;
                projectiles.add(p);
                j += 1;
            }
        } else if (type == 2) {
            j = 0;
            while (j < count) {
                p = new Particle();
                p.y = y + (j * 7);
                p.x = x;
                p.speedX = -3;
                if (facing == 0) {
                    p.speedX = 3;
                }
                p.frame = 0;
                p.lifetime = 4;
                p.variant = MathUtil.randomInt(2) == 0 ? 0 : 2;
                projectiles.add(p);
                j += 1;
            }
        } else if (type == 3) {
            j = 0;
            while (j < count) {
                p = new Particle();
                p.y = y + (j * 7);
                p.x = x;
                p.speedX = -3;
                if (facing == 0) {
                    p.speedX = 3;
                }
                p.frame = 1;
                p.lifetime = 4;
                p.variant = MathUtil.randomInt(2) == 0 ? 0 : 2;
                projectiles.add(p);
                j += 1;
            }
        }
    }

    /**
     * Like spawnBurst's types 0 and 1, but always two particles 15 units apart with lifetime 4;
     * any other type adds nothing.
     */
    private void spawnFan(int type, int x, int y) {
        int j;
        Particle p;
        if (type == 0) {
            j = 0;
            while (j < 2) {
                p = new Particle();
                p.y = y;
                if (facing == 2) {
                    p.x = x + (j * 15);
                } else {
                    p.x = x - (j * 15);
                }
                p.speedY = -7;
                p.frame = 2;
                p.lifetime = 4;
                p.variant = MathUtil.randomInt(2) == 0 ? 0 : 2;
                projectiles.add(p);
                j += 1;
            }
        } else if (type == 1) {
            j = 0;
            while (j < 2) {
                p = new Particle();
                p.y = y + (j * 15);
                p.x = x;
                p.speedX = -5;
                p.frame = 3;
                p.lifetime = 4;
                p.variant = MathUtil.randomInt(2) == 0 ? 0 : 2;
                projectiles.add(p);
                j += 1;
            }
        }
    }

}
