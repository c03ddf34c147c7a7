package game4;

/**
 * Each pattern method reads the current tick, and each ends its run by calling onStart().
 */
public final class Stage2 extends Actor2 {

    // --- fields ---
    private int spawnIndex;
    private int savedX;
    private int[][] offsetTable2;
    private boolean soundEnabled;
    private Actor target3;
    private ObjectList bullets;
    private ObjectList effects;
    private int anchorX;
    private int anchorY;
    private Mover lastTarget;
    private Mover nextTarget;
    private int leftIndex;
    private int rightIndex;

    // ============================================================
    // Behavior Patterns
    // ============================================================

    // Pattern: mirrored effect pairs
    // Aims two extra movers left and right of the target, then spawns
    // mirrored effect pairs from the offset table, two ticks apart.

    private void phaseOneAttack() {
        // Offset rows: x offset, y offset, random effect variant
        if (tick == 1) {
            // The table is rebuilt on each run at tick 1, so the variants are rolled once per run.
            // It must exist before the odd-tick spawns after scaleDivisor read it.
            offsetTable2 = new int[][]{{40, -60, RandomUtil.randomInt(2, 4)}, {80, -25, RandomUtil.randomInt(1, 3)}, {120, -60, RandomUtil.randomInt(2, 4)}, {160, -25, RandomUtil.randomInt(2, 4)}};
        }

        // Aim at the target and launch left and right movers
        if (tick == 10 && !isReady(3)) {
            int dx = turnThreshold - worldX;
            // The aim point is lifted by target3's height plus 50 px.
            int dy = tileSpanY - target3.height - worldY - 50;
            launch(dx, dy, (Mover) null);
            this.targetX = toFrameIndex(RandomUtil.angleOf(dx, dy));
            // This pushes the end tick back by 10, so the burst at tick 15 comes before the
            // attacker effect and the staggered pairs.
            scaleDivisor += 10;
            scaleBase = 14;
            // The extra movers aim 80 px to each side of the target point, at the same height as
            // the main shot.
            lastTarget = launch(turnThreshold + 80 - worldX, dy, new Mover());
            nextTarget = launch(turnThreshold - 80 - worldX, dy, new Mover());
            leftIndex = toFrameIndex(RandomUtil.angleOf(turnThreshold + 80 - worldX, dy));
            rightIndex = toFrameIndex(RandomUtil.angleOf(turnThreshold - 80 - worldX, dy));
        }

        // Advance the left/right movers
        if (tick > 10 && tick < scaleDivisor) {
            lastTarget.advance();
            nextTarget.advance();
        }

        // Effect burst at the caster and on each listed unit
        if (tick == 15) {
            setRandomJitter(5, 5, 10, true);

            PlayScene.spawnEffect((short) 168, 1, worldX, worldY, facing, attacker);

            // Null entries and entries whose unit cannot be found are skipped.
            for (int i = 0; i < animation.size(); i++) {
                Mesh r;
                Actor unit;
                if ((r = (Mesh) animation.get(i)) != null && (unit = Actor.findUnit((int) r.kind, r.level)) != null) {
                    PlayScene.spawnEffect((short) 183, 0, unit.drawX, unit.drawY - unit.height / 3, facing, attacker);
                    PlayScene.spawnEffect((short) 93, 2, unit.drawX + RandomUtil.randomOffset(10), unit.drawY - unit.height + RandomUtil.randomOffset(10), facing, attacker);
                }
            }
            // spawnIndex is reset here so the staggered spawns start at row 0. The caster's speed
            // is zeroed for the rest of the pattern.
            spawnIndex = 0;
            speedX = 0;
            speedY = 0;
        }

        // Effect at the attacker's position
        if (tick == scaleDivisor) {
            PlayScene.spawnEffect((short) 183, 1, attacker.drawX, attacker.drawY - attacker.height / 3, facing, attacker);
        }

        // Stagger-spawn pairs of effects from the 4 offset positions
        if (tick > scaleDivisor && tick % 2 == 1) {
            if (!GameState.paused) {
                for (int i = 0; i < 2; i++) {
                    // i == 0 uses the row's x offset and i == 1 mirrors it to the other side at
                    // the same y.
                    PlayScene.spawnEffect((short) 168, offsetTable2[spawnIndex][2], worldX + offsetTable2[spawnIndex][0] * (i == 0 ? 1 : -1), worldY + offsetTable2[spawnIndex][1], facing, attacker);
                }
            }
            spawnIndex++;
            if (spawnIndex >= offsetTable2.length) {
                // This must end the pattern here, because the next odd tick would index past the
                // four rows.
                onStart();
            }
        }
    }

    // Pattern: burst on every listed unit
    // Effects and strikes depend on pathState (67, 68, 69 or 194).

    private void specialAttack() {
        // Aim at the target
        if (tick == 10 && !isReady(3)) {
            // The aim point is lifted by target3's height plus 30 px.
            int dx = turnThreshold - worldX;
            int dy = tileSpanY - target3.height - worldY - 30;
            launch(dx, dy, (Mover) null);
            this.targetX = toFrameIndex(RandomUtil.angleOf(dx, dy));

            // Normal pre-fire effect — skipped for pathState 69 and 194 which spawn their own
            if (pathState != 69 && pathState != 194) {
                PlayScene.spawnEffect((short) 5, 0, worldX, worldY, facing, attacker);
            }
            // The fire tick is extended only when the tick 10 branch runs.
            scaleDivisor += 10;
        }

        // Fire when timer expires
        if (tick >= scaleDivisor) {
            // Caster effects differ by pathState
            int effectVariant = 0;
            if (pathState == 68) {
                effectVariant = 1;
            } else if (pathState == 69) {
                setRandomJitter(5, 5, 10, true);
                effectVariant = 2;
                PlayScene.spawnEffect((short) 48, 0, worldX - 30 + RandomUtil.randomOffset(10), worldY - 30 + RandomUtil.randomOffset(10), facing, attacker);
                PlayScene.spawnEffect((short) 48, 0, worldX + 30 + RandomUtil.randomOffset(10), worldY - 30 + RandomUtil.randomOffset(10), facing, attacker);
            } else if (pathState == 194) {
                setRandomJitter(5, 5, 10, true);
                effectVariant = 2;
                PlayScene.spawnEffect((short) 120, 0, worldX - 30 + RandomUtil.randomOffset(10), worldY - 30 + RandomUtil.randomOffset(10), facing, attacker);
                PlayScene.spawnEffect((short) 120, 0, worldX + 30 + RandomUtil.randomOffset(10), worldY - 30 + RandomUtil.randomOffset(10), facing, attacker);
                PlayScene.spawnEffect((short) 120, 0, worldX - 60 + RandomUtil.randomOffset(10), worldY + RandomUtil.randomOffset(10), facing, attacker);
                PlayScene.spawnEffect((short) 120, 0, worldX + 60 + RandomUtil.randomOffset(10), worldY + RandomUtil.randomOffset(10), facing, attacker);
            }

            PlayScene.spawnEffect((short) 48, effectVariant, worldX, worldY, facing, attacker);

            // Hit each listed unit
            for (int i = 0; i < animation.size(); i++) {
                Mesh r;
                Actor unit;
                if ((r = (Mesh) animation.get(i)) == null || (unit = Actor.findUnit((int) r.kind, r.level)) == null) {
                    continue;
                }

                // pathState 67: one strike and one impact effect
                if (pathState == 67) {
                    if (soundEnabled) {
                        float savedFactor = SoundPlayer.bounceFactor;
                        SoundPlayer.shutdown();
                    }
                    strikeUnit(0, unit);
                    PlayScene.spawnEffect((short) 1, 0, unit.drawX, unit.drawY - unit.height / 2, facing, attacker);
                } // pathState 68: stronger strike and two impact effects
                else if (pathState == 68) {
                    if (soundEnabled) {
                        float savedFactor = SoundPlayer.bounceFactor;
                        SoundPlayer.shutdown();
                    }
                    strikeUnit(1, unit);
                    PlayScene.spawnEffect((short) 1, 0, unit.drawX + RandomUtil.randomOffset(10), unit.drawY - unit.height / 2 + RandomUtil.randomOffset(10), facing, attacker);
                    PlayScene.spawnEffect((short) 1, 0, unit.drawX + RandomUtil.randomOffset(10), unit.drawY - unit.height / 2 + RandomUtil.randomOffset(10), facing, attacker);
                } else if (pathState == 69) {
                    if (soundEnabled) {
                        float savedFactor = SoundPlayer.bounceFactor;
                        SoundPlayer.shutdown();
                    }
                    // First target takes direct damage, all others get effects
                    if (i == 0) {
                        strikeUnit(2, unit);
                    } else {
                        PlayScene.spawnEffect((short) 49, 0, worldX, worldY, unit.subType, unit.variant, facing, attacker);
                    }
                }
                // This runs for every found unit whatever the pathState, so 194, which has no
                // strike branch, still gets this effect.
                PlayScene.spawnEffect((short) 93, 2, unit.drawX + RandomUtil.randomOffset(10), unit.drawY - unit.height / 2 + RandomUtil.randomOffset(10), facing, attacker);
            }
            onStart();
        }
    }

    // Pattern: linked actor strike
    // Moves the linked actor next to the target point, strikes the target,
    // then puts the actor back.
    private void introMotion() {
        // When isReady(1) is true, the linked actor is never moved and the else branch ends the
        // pattern at once.
        if (tick < scaleDivisor && !isReady(1)) {
            // Arc movement: jump up during specific tick ranges
            if (tick >= 3 && tick <= 11 || tick >= 26 && tick <= 30) {
                target.airborne = true;
            } else {
                target.airborne = false;
            }

            // Teleport near target at tick 8
            if (tick == 8) {
                // The linked actor lands 20 px to the right of the target point, or 20 px to the
                // left when facing is 2.
                int offset = 20;
                if (facing == 2) {
                    offset = -20;
                }
                target.drawX = turnThreshold + offset;
                target.drawY = tileSpanY;
            }

            // Sound cues
            if (tick == 12 || tick == 16) {
                playSoundIfEnabled();
            }
            if (tick == 12) {
                PlayScene.spawnEffect((short) 1, 0, turnThreshold + RandomUtil.randomOffset(10), tileSpanY - 5 + RandomUtil.randomOffset(10), facing, attacker);
            }
            if (tick == 20) {
                PlayScene.spawnEffect((short) 1, 0, turnThreshold + RandomUtil.randomOffset(10), tileSpanY - 5 + RandomUtil.randomOffset(10), facing, attacker);
                strikeUnit(0, target3);
            }

            // Return to original position
            if (tick == 30) {
                // The return happens only if scaleDivisor is above 30. Otherwise the else branch
                // ends the pattern first and the linked actor stays near the target point.
                target.drawX = worldX;
                target.drawY = worldY;
            }
        } else {
            // Pattern finished
            if (!isReady(1)) {
                target.airborne = false;
            }
            onStart();
        }
    }

    // Pattern: double strike
    // Two hits at the target point, four ticks apart
    private void shootTwice() {
        // First shock
        if (tick == 2) {
            playSoundIfEnabled();
            PlayScene.spawnEffect((short) 1, 0, turnThreshold + RandomUtil.randomOffset(10), tileSpanY + RandomUtil.randomOffset(10), facing, attacker);
            strikeUnit(0, target3);
        }
        // Second shock 4 ticks later
        if (tick == 6) {
            PlayScene.spawnEffect((short) 1, 0, turnThreshold + RandomUtil.randomOffset(10), tileSpanY + RandomUtil.randomOffset(10), facing, attacker);
            strikeUnit(0, target3);
        }
        // Complete when timer expires
        if (tick >= scaleDivisor) {
            onStart();
        }
    }

    // Pattern: position swap
    // Launches a mover at the target point; on arrival swaps the caster
    // with that point and launches a mover back.
    private void swapPositions() {
        if (tick == 2) {
            playSoundIfEnabled();
            // The controller is set to state 1 for the swap and back to 0 only when the pattern
            // completes.
            if (!isReady(1) && target.controller != null) {
                target.controller.setState((byte) 1);
            }
            Mover mover = new Mover();
            int dx = turnThreshold - this.worldX;
            int dy = tileSpanY - this.worldY;
            mover.mode = facing;
            // Phase 1 marks the outbound mover whose arrival triggers the swap. Phase 2 movers are
            // removed on arrival with no further effect.
            mover.phase = 1;
            launch(dx, dy, mover);
            bullets.add(mover);
        }
        // Update bullets and handle projectile impact
        for (int i = 0; i < bullets.size(); i++) {
            Mover r;
            (r = (Mover) bullets.get(i)).advance();
            if (r.steps >= r.duration) {
                // First impact: swap positions and fire second projectile
                if (r.phase == 1) {
                    playSoundIfEnabled();
                    Mover mover = new Mover();
                    PlayScene.spawnEffect((short) 1, 0, turnThreshold, tileSpanY, facing, attacker);
                    strikeUnit(1, target3);
                    // Swap the caster position with the target point
                    int oldX = this.worldX;
                    int oldY = this.worldY;
                    this.worldX = turnThreshold;
                    this.worldY = tileSpanY;
                    turnThreshold = oldX;
                    tileSpanY = oldY;
                    int dx = turnThreshold - this.worldX;
                    int dy = tileSpanY - this.worldY;
                    mover.mode = facing;
                    mover.phase = 2;
                    launch(dx, dy, mover);
                    bullets.add(mover);
                }
                // Remove the finished mover
                bullets.remove(r);
                i--;
            }
        }
        // Complete when timer expires and all bullets are gone
        if (tick >= scaleDivisor && bullets.size() == 0) {
            if (!isReady(1) && target.controller != null) {
                target.controller.setState((byte) 0);
            }
            onStart();
        }
    }

    // Pattern: sweeping mover and staggered strikes
    // Launches a horizontal mover along the anchor row, then strikes the
    // listed units one every two ticks.
    private void summonEnemies() {
        // Effect at the anchor point
        if (tick == 18) {
            PlayScene.spawnEffect((short) 30, 0, anchorX, anchorY, 300, facing, attacker);
        }
        // Launch the horizontal mover
        if (tick == 28) {
            playSoundIfEnabled();
            setRandomJitter(2, 6, 10, false);
            Mover mover = new Mover();
            // The sweep travels 260 px horizontally with no vertical motion, away from the caster
            // unless facing is 2.
            int sx = -260;
            if (facing == 2) {
                sx = 260;
            }
            Mover r;
            (r = launch(sx, 0, mover)).y = anchorY;
            bullets.add(r);
        }
        // Handle when no bullets remain and timer expired
        if (tick >= scaleDivisor && bullets.size() == 0) {
            onStart();
        }

        // Advance the mover
        for (int i = 0; i < bullets.size(); i++) {
            Mover r;
            (r = (Mover) bullets.get(i)).advance();
            if (r.steps >= r.duration) {
                bullets.remove(r);
                i--;
            }
        }

        // Strike the listed units one by one
        if (tick > 28) {
            playSoundIfEnabled();
            // Units are struck one per even tick. spawnIndex is not reset in this method, so it
            // continues from its value at entry.
            if (tick % 2 == 0 && spawnIndex < animation.size()) {
                Mesh r = (Mesh) animation.get(spawnIndex);
                spawnIndex++;

                Actor unit;
                if (r != null && (unit = Actor.findUnit((int) r.kind, r.level)) != null) {
                    strikeUnit(1, unit);
                    PlayScene.spawnEffect((short) 48, 1, unit.drawX, unit.drawY - unit.height / 2, facing, attacker);
                }
            }
        }
    }

    // Pattern: Multi-target beam volley
    // Fires individual beams at every listed unit
    private void aimAtTargets() {
        // Update existing beams and handle arrivals
        for (int i = 0; i < bullets.size(); i++) {
            Mover r;
            (r = (Mover) bullets.get(i)).advance();
            if (r.steps >= r.duration) {
                // Beam arrives at target: impact effect
                PlayScene.spawnEffect((short) 1, 0, r.target.drawX + RandomUtil.randomOffset(5), r.target.drawY - r.target.height / 2 + RandomUtil.randomOffset(5), facing, attacker);
                bullets.remove(r);
                i--;
            }
        }

        // Launch beams at every listed unit
        if (tick == 2) {
            playSoundIfEnabled();
            for (int i = 0; i < animation.size(); i++) {
                Mesh r;
                Actor unit;
                if ((r = (Mesh) animation.get(i)) == null || (unit = Actor.findUnit((int) r.kind, r.level)) == null) {
                    continue;
                }
                Mover mover = new Mover();
                Mover r2;
                (r2 = launch(unit.drawX - worldX, unit.drawY - unit.height / 2 - worldY, mover)).target = unit;
                // Each beam's phase is picked at random.
                r2.phase = RandomUtil.nextInt(2);
                bullets.add(r2);
            }
        }
        // Complete when timer expired and all beams are gone
        if (tick >= scaleDivisor && bullets.size() == 0) {
            onStart();
        }
    }

    // Pattern: wave sweep
    // Spawns layered effects stepping away from the caster in its facing direction
    private void sweepAnimation() {
        // Starting effect beside the caster
        if (tick == 18) {
            playSoundIfEnabled();
            int dx = -45;
            if (facing == 2) {
                dx = 45;
            }
            PlayScene.spawnEffect((short) 57, 0, worldX + dx, worldY + 12, facing, attacker);
        }
        // Sweep effects stepping further out every other tick
        if (tick > 18 && tick < 28) {
            if (tick == 20 || tick == 26) {
                playSoundIfEnabled();
            }
            if (tick % 2 == 1) {
                int dx = -40 - ((tick - 18) / 2 + 1) * 30;
                if (facing == 2) {
                    dx = 40 + ((tick - 18) / 2 + 1) * 30;
                }
                // Two-layer sweep effect
                PlayScene.spawnEffect((short) 58, 0, worldX + dx, worldY + 30, facing, attacker);
                PlayScene.spawnEffect((short) 59, 0, worldX + dx, worldY + 30, facing, attacker);
                setRandomJitter(2, 5, 10, false);
            }
        }
        // Complete when timer expires
        if (tick >= scaleDivisor) {
            onStart();
        }
    }

    // Pattern: dash and scatter
    // Launches a mover at the target, jumps to where it ends, then fires
    // movers at every listed unit and a few in random directions.
    private void chargeAndScatter() {
        if (tick == 2) {
            // savedX gains anchorX on every run of this pattern.
            savedX += anchorX;
        }
        // Launch a mover at the target
        if (tick == 10) {
            playSoundIfEnabled();
            if (!isReady(2)) {
                setRandomJitter(3, 5, 10, false);
                Mover mover = new Mover();
                Mover r = launch(target3.drawX - worldX, target3.drawY - target3.height / 2 - worldY, mover);
                PlayScene.spawnEffect((short) 12, 1, worldX, worldY, facing, attacker);
                bullets.add(r);
            }
        }
        // Advance the dash mover
        for (int i = 0; i < bullets.size(); i++) {
            Mover r;
            (r = (Mover) bullets.get(i)).advance();
            if (r.steps >= r.duration) {
                // Charge to bullet impact position
                worldX = r.x;
                worldY = r.y;

                // Send a mover at every listed unit
                for (int j = 0; j < animation.size(); j++) {
                    Mesh r2;
                    Actor unit;
                    if ((r2 = (Mesh) animation.get(j)) != null && (unit = Actor.findUnit((int) r2.kind, r2.level)) != null) {
                        scaleBase = 8 + RandomUtil.nextInt(5);
                        Mover mover = new Mover();
                        Mover r3;
                        (r3 = launch(unit.drawX - worldX, unit.drawY - unit.height / 2 - worldY, mover)).target = unit;
                        effects.add(r3);
                    }
                }
                // Dash effect at impact point
                PlayScene.spawnEffect((short) 57, 0, worldX, worldY, facing, attacker);

                // Top up with movers in random directions
                if (effects.size() < 8) {
                    for (int k = 0; k < 8 - bullets.size(); k++) {
                        scaleBase = 8 + RandomUtil.nextInt(5);
                        Mover mover = new Mover();
                        Mover r3 = launch(RandomUtil.randomOffset(120), RandomUtil.randomOffset(50), mover);
                        effects.add(r3);
                    }
                }
                bullets.remove(r);
                i--;
            }
        }

        // Advance the scattered movers; strike their targets on arrival
        for (int i = 0; i < effects.size(); i++) {
            Mover r;
            (r = (Mover) effects.get(i)).advance();
            // This strikes only when steps equals duration exactly, so a mover hits once. Movers
            // aimed in random directions have no target and never strike. A mover lingers 8 more
            // steps before removal.
            if (r.steps == r.duration && r.target != null) {
                PlayScene.spawnEffect((short) 1, 0, r.x + RandomUtil.randomOffset(5), r.y + RandomUtil.randomOffset(5), facing, attacker);
                strikeUnit(0, r.target);
            }
            if (r.steps > r.duration + 8) {
                effects.remove(r);
                i--;
            }
        }
        // Wait for all effects and blades to resolve
        if (tick >= scaleDivisor && effects.size() == 0 && bullets.size() == 0) {
            onStart();
        }
    }

    // Pattern: Fan volley attack
    // Shifts the anchor, fires two projectiles at each listed unit from
    // jittered positions, then tops up with projectiles aimed in random
    // directions.
    private void fanVolley() {
        if (tick == 2) {
            // The anchor is stored after the shift, so each shot below jitters from it and then
            // restores worldX and worldY. Without that, the jitter would accumulate across shots.
            worldX += anchorX;
            anchorX = worldX;
            anchorY = worldY;
        }
        // Launch two projectiles per enemy from slightly offset positions
        if (tick == 10) {
            playSoundIfEnabled();
            for (int i = 0; i < animation.size(); i++) {
                Mesh r;
                Actor unit;
                if ((r = (Mesh) animation.get(i)) == null || (unit = Actor.findUnit((int) r.kind, r.level)) == null) {
                    continue;
                }
                for (int j = 0; j < 2; j++) {
                    Mover mover = new Mover();
                    // Offset shooter position slightly for visual spread
                    if (facing == 0) {
                        worldX += RandomUtil.nextInt(10);
                    } else {
                        worldX -= RandomUtil.nextInt(10);
                    }
                    worldY += RandomUtil.randomOffset(25);
                    int dx = unit.drawX - worldX;
                    int dy = unit.drawY - unit.height / 2 - worldY;
                    Mover r2 = launch(dx, dy, mover);
                    r2.phase = toFrameIndex(RandomUtil.angleOf(dx, dy));

                    PlayScene.spawnEffect((short) 3, 0, worldX, worldY, facing, attacker);

                    // First shot targets the enemy directly (deals damage on impact)
                    if (j == 0) {
                        r2.target = unit;
                    }
                    bullets.add(r2);
                    worldX = anchorX;
                    worldY = anchorY;
                }
            }
            // Add random-direction shots while fewer than 8 are out
            if (bullets.size() < 8) {
                for (int i = 0; i < 8 - bullets.size(); i++) {
                    Mover mover = new Mover();
                    if (facing == 0) {
                        worldX += RandomUtil.nextInt(10);
                    } else {
                        worldX -= RandomUtil.nextInt(10);
                    }
                    worldY += RandomUtil.randomOffset(25);
                    int dx = 120 + RandomUtil.randomOffset(30);
                    int dy = RandomUtil.randomOffset(50);
                    // The shots go out about 120 px to one side and are flipped for facing 0.
                    if (facing == 0) {
                        dx = -dx;
                    }
                    Mover r = launch(dx, dy, mover);
                    r.phase = toFrameIndex(RandomUtil.angleOf(dx, dy));
                    PlayScene.spawnEffect((short) 3, 0, worldX, worldY, facing, attacker);
                    bullets.add(r);
                    worldX = anchorX;
                    worldY = anchorY;
                }
            }
        }
        // Advance the projectiles
        for (int i = 0; i < bullets.size(); i++) {
            Mover r;
            (r = (Mover) bullets.get(i)).advance();

            // Impact: deal damage to the projectile's target
            if (r.steps == r.duration && r.target != null) {
                PlayScene.spawnEffect((short) 1, 0, r.x + RandomUtil.randomOffset(5), r.y + RandomUtil.randomOffset(5), facing, attacker);
                strikeUnit(0, r.target);
            }
            // Remove projectile after impact
            if (r.steps > r.duration + 10) {
                bullets.remove(r);
                i--;
            }
        }
        // Complete when timer expired and all projectiles are gone
        if (tick >= scaleDivisor && bullets.size() == 0) {
            onStart();
        }
    }

    // Pattern: Wander and shoot attack (longest pattern)
    // Shakes the linked actor, then moves it around the target point while
    // emitting particles, then brings it back to the anchor.
    private void wanderAndShoot() {
        // ---- Completion check ----
        if (tick >= scaleDivisor && bullets.size() == 0 || isReady(1)) {
            if (!isReady(1)) {
                target.airborne = false;
            }
            onStart();
        }

        // ---- Sound cues ----
        if (tick == 10 || tick == 24) {
            playSoundIfEnabled();
        }
        if (tick == 32 || tick == 18) {
            playSoundIfEnabled();
        }

        // Shake the linked actor slightly
        if (tick <= 8) {
            // The linked actor is shaken 3 px to either side of worldX at ticks 0, 2, 4 and 8.
            // Between those ticks it keeps its last offset.
            if (tick == 0 || tick == 4) {
                target.drawX = worldX + 3; // shake right
            }
            if (tick == 2 || tick == 8) {
                target.drawX = worldX - 3; // shake left
            }
        }
        // ---- Combat: Random effects and occasional charged shots ----
        else if (tick < scaleDivisor) {
            // Tick 10 always uses type 0. Later multiples of 4 pick any of the four types that
            // emitBullets handles.
            if (tick == 10) {
                // One-time charged shot
                emitBullets(0, turnThreshold + RandomUtil.randomOffset(30), tileSpanY - 10 + RandomUtil.randomOffset(30), RandomUtil.randomInt(2, 5));
                strikeUnit(0, target3);
            } else if (tick % 4 == 0) {
                // Repeated shots of a random type
                emitBullets(RandomUtil.nextInt(4), turnThreshold + RandomUtil.randomOffset(30), tileSpanY - 10 + RandomUtil.randomOffset(30), RandomUtil.randomInt(2, 5));
                strikeUnit(0, target3);
            }

            // Random jumping near the target point
            if (target.airborne) {
                if (RandomUtil.nextInt(5) == 0) {
                    target.airborne = false;
                }
            } else {
                if (RandomUtil.nextInt(3) == 0) {
                    target.airborne = true;
                    target.drawX = turnThreshold + RandomUtil.randomOffset(30);
                    target.drawY = tileSpanY + RandomUtil.randomOffset(30);
                }
            }

            // Occasional particle effect
            if (RandomUtil.nextInt(5) == 0) {
                Particle particle;
                (particle = new Particle()).x = turnThreshold + RandomUtil.randomOffset(30);
                particle.y = tileSpanY + RandomUtil.randomOffset(30);
                particle.type = 4;
                particle.lifetime = 3;
                particle.variant = RandomUtil.nextInt(2) == 0 ? 0 : 2;
                bullets.add(particle);
                setRandomJitter(3, 5, 10, false);
            }
        }

        // ---- Snap back to saved position ----
        if (tick == scaleDivisor - 2) {
            // This marker appears at the anchor two ticks before the snap back and lives exactly
            // those two ticks.
            Particle particle;
            (particle = new Particle()).x = anchorX;
            particle.y = anchorY;
            particle.type = 4;
            particle.lifetime = 2;
            particle.variant = facing;
            bullets.add(particle);
        }
        // The snap happens even if the completion check above already ended the pattern this tick.
        if (tick == scaleDivisor) {
            target.airborne = false;
            target.drawX = anchorX;
            target.drawY = anchorY;
        }

        // Update particles and clean up expired ones
        for (int l = 0; l < bullets.size(); l++) {
            Particle particle;
            (particle = (Particle) bullets.get(l)).update();
            if (particle.age >= particle.lifetime) {
                bullets.remove(particle);
                l--;
            }
        }
    }

    // ============================================================
    // Particle/Effect Helpers
    // ============================================================
    private void emitBullets(int type, int x, int y, int count) {
        // Horizontal row moving along x
        if (type == 0) {
            for (int i = 0; i < count; i++) {
                Particle particle;
                (particle = new Particle()).y = y;
                // The row extends to the right when facing is 2 and to the left otherwise. velX is
                // -7 either way.
                if (facing == 2) {
                    particle.x = x + i * 7;
                } else {
                    particle.x = x - i * 7;
                }
                particle.velX = -7;
                particle.type = 2;
                particle.lifetime = 5;
                particle.variant = RandomUtil.nextInt(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }
        } // Vertical column
        else if (type == 1) {
            for (int i = 0; i < count; i++) {
                Particle particle;
                (particle = new Particle()).y = y + i * 7;
                particle.x = x;
                particle.velY = -5;
                particle.type = 3;
                particle.lifetime = 5;
                particle.variant = RandomUtil.nextInt(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }
        } // Column of type 0 particles, direction by facing
        else if (type == 2) {
            for (int i = 0; i < count; i++) {
                Particle particle;
                (particle = new Particle()).y = y + i * 7;
                particle.x = x;
                particle.velY = -3;
                // Types 2 and 3 move down for facing 0 and up otherwise.
                if (facing == 0) {
                    particle.velY = 3;
                }
                particle.type = 0;
                particle.lifetime = 4;
                particle.variant = RandomUtil.nextInt(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }
        } // Column of type 1 particles, direction by facing
        else if (type == 3) {
            for (int i = 0; i < count; i++) {
                Particle particle;
                (particle = new Particle()).y = y + i * 7;
                particle.x = x;
                particle.velY = -3;
                if (facing == 0) {
                    particle.velY = 3;
                }
                particle.type = 1;
                particle.lifetime = 4;
                particle.variant = RandomUtil.nextInt(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }
        }
    }

    /**
     * This emits two particles 15 px apart, as a row for type 0 and a column for type 1. Any other
     * type emits nothing.
     */
    private void emitPair(int type, int x, int y) {
        if (type == 0) {
            for (int i = 0; i < 2; i++) {
                Particle particle;
                (particle = new Particle()).y = y;
                if (facing == 2) {
                    particle.x = x + i * 15;
                } else {
                    particle.x = x - i * 15;
                }
                particle.velX = -7;
                particle.type = 2;
                particle.lifetime = 4;
                particle.variant = RandomUtil.nextInt(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }
        } else if (type == 1) {
            for (int i = 0; i < 2; i++) {
                Particle particle;
                (particle = new Particle()).y = y + i * 15;
                particle.x = x;
                particle.velY = -5;
                particle.type = 3;
                particle.lifetime = 4;
                particle.variant = RandomUtil.nextInt(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }
        }
    }

}
