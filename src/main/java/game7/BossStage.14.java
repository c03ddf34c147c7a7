/*
 * Drives the attack phases of a boss encounter, one update method per attack pattern, each run
 * once per tick and keyed on the inherited tickCount. Each phase pushes or repositions
 * currentTarget, launches Mover or Particle objects into the shared projectiles list, advances and
 * retires them, and spawns GameScreen effects at impact points or on target. Most phases call
 * onStart once tickCount passes zoomDivisor (several also wait for the projectile list to empty,
 * and some also end when isActive(1) is true). Because projectiles is shared, each phase's casts
 * assume the list holds only the element type that phase adds.
 */
package game7;

/**
 * Boss encounter behaviour.
 */
public final class BossStage extends SteeringActor {
    /**
     * Cursor into spawnTable used only by updateSpawnWaveAttack; each firing tick consumes one
     * entry, so once it reaches spawnTable.size() no further table entries are launched.
     */
    private int spawnIndex;
    /**
     * Position that updateAreaStrikeAttack and updateSpreadStrikeAttack copy back onto
     * currentTarget after displacing it at tick 7.
     */
    private int savedX;
    private int savedY;
    /**
     * Per-shot launch offsets for updateMultiStrikeAttack, read as [index][0] for x and [index][1]
     * for y with index (tickCount - 2) / 2; index 0 is never reached because shots start at tick
     * 4.
     */
    private int[][] stepOffsets;
    /**
     * Gates every GameConfig.setupAudio call in this class; when false no phase touches the audio
     * setup.
     */
    private boolean soundEnabled;
    /**
     * Receives applyEffect calls and serves as the aim point for the strike phases, separate from
     * currentTarget, which is the actor being moved.
     */
    private Actor target;
    /**
     * Holds Particle objects during updateMultiSpawnAttack and Mover objects in every other phase;
     * entries are removed in place while iterating, hence the i-- after each removal.
     */
    private ObjectList projectiles;
    /**
     * Only advanced by updateMultiStrikeAttack when eventId is 301, with later entries starting
     * later.
     */
    private ObjectList particles;
    /**
     * Horizontal anchor the spawn and ring phases place this actor beside, 20 units to the left
     * when currentTarget.dir is 0 and 20 to the right otherwise.
     */
    private int boundaryX;

    /**
     * Dash then hit: currentTarget is pushed at three times its speed for ticks 0 to 6, stopped
     * from tick 7, and tick 7 alone applies the effect and spawns the hit and impact effects.
     */
    private void updateIntroPhase() {
        // The end check runs first but does not return, so the movement and tick-7 code below
        // still run on the tick onStart is called.
        if (tickCount >= zoomDivisor || isActive(1)) {
            onStart();
            // Only when the moved actor is the player is GameScreen deactivated.
            if (currentTarget == GameScreen.player) {
                GameScreen.setActive(false);
            }
        }
        if (tickCount < 7) {
            // facing 0 means a leftward push, e.g. speed 4 gives velX -12; any other facing gives
            // +12.
            if (facing == 0) {
                currentTarget.velX = -currentTarget.speed * 3;
            } else {
                currentTarget.velX = currentTarget.speed * 3;
            }
        } else {
            currentTarget.velX = 0;
        }
        if (tickCount == 7) {
            applyEffect(1, target);
            // Horizontal offset of the last effect from currentTarget, mirrored by facing so it
            // lands in front of it.
            int direction = 20;
            if (facing == 0) {
                direction = -20;
            }
            // The effect lands within a random 15-unit spread of target and at a height derived
            // from three quarters of target's height, computed as height / 4 * 3 so integer
            // division happens first.
            GameScreen.spawnEffect((short) 1, 0, target.posX + MathUtil.random(15),
                    target.posY - MathUtil.clamp(0, target.height / 4 * 3), facing, lastTarget);
            if (soundEnabled) {
                float speedFactor = GameConfig.speedFactor;
                GameConfig.setupAudio();
            }
            GameScreen.spawnEffect((short) 93, 0, target.posX + MathUtil.random(15),
                    target.posY - MathUtil.clamp(0, target.height / 4 * 3), facing, lastTarget);
            GameScreen.spawnEffect((short) 0, 0, currentTarget.posX + direction,
                    currentTarget.posY - currentTarget.height / 2 + 2, facing, lastTarget);
        }
    }

    /**
     * Same dash as the intro, but shorter (ticks 0 to 5) and leaving a trail: on odd ticks 1, 3
     * and 5 a Particle is dropped half a velocity step behind currentTarget.
     */
    private void updateMultiSpawnAttack() {
        if (tickCount < zoomDivisor && !isActive(1)) {
            if (tickCount < 6) {
                if (facing == 0) {
                    currentTarget.velX = -currentTarget.speed * 3;
                } else {
                    currentTarget.velX = currentTarget.speed * 3;
                }

                // Particle placed at posX - velX / 2; with velX -12 it sits 6 units to the right,
                // behind the leftward dash.
                if (tickCount % 2 == 1) {
                    Particle particle = new Particle(currentTarget.posX - currentTarget.velX / 2,
                            currentTarget.posY);
                    projectiles.add(particle);
                }
            } else {
                currentTarget.velX = 0;
            }

            for (int i = 0; i < projectiles.size(); i++) {
                Particle particle = (Particle) projectiles.get(i);
                particle.age++;
                // age / 2 >= 3 first holds at age 6, so each trail particle lives six ticks of
                // this loop.
                if (particle.age / 2 >= 3) {
                    projectiles.remove(particle);
                    i--;
                }
            }

            // Tick 6 is the first tick with velX zeroed, so the hit lands just after the dash
            // stops.
            if (tickCount == 6) {
                if (soundEnabled) {
                    float speedFactor = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                applyEffect(2, target);
                int direction = 20;
                if (facing == 0) {
                    direction = -20;
                }
                GameScreen.spawnEffect((short) 8, 0, target.posX,
                        target.posY - currentTarget.height / 2, facing, lastTarget);
                GameScreen.spawnEffect((short) 0, 0, currentTarget.posX + direction,
                        currentTarget.posY - currentTarget.height / 2 + 2, facing, lastTarget);
            }
        } else {
            // Reached once tickCount hits zoomDivisor or isActive(1) holds; trail particles left
            // in projectiles are not cleared here.
            onStart();
            if (currentTarget == GameScreen.player) {
                GameScreen.setActive(false);
            }
        }
    }

    /**
     * Launches one Mover per firing tick toward each unit listed in spawnTable, then resolves each
     * Mover when its ticks reach its originY, spawning impact effects chosen by eventId.
     */
    private void updateSpawnWaveAttack() {
        // While isActive(1) is false the actor is kept 20 units beside boundaryX on the side given
        // by currentTarget.dir.
        if (!isActive(1)) {
            if (currentTarget.dir == 0) {
                posX = boundaryX - 20;
            } else {
                posX = boundaryX + 20;
            }
        }

        // Firing ticks are multiples of 3 above 5 and up to zoomDivisor; eventIds 55 and 31 may
        // start at tick 6, every other eventId waits for tick 10, so its first shot is at tick 12.
        if (tickCount > 5 && (eventId == 55 || eventId == 31 || tickCount >= 10)
                && tickCount % 3 == 0 && tickCount <= zoomDivisor) {
            // The spawnIndex++ precedes the null checks, so a null entry or failed lookup still
            // uses up that firing tick.
            if (spawnIndex < spawnTable.size()) {
                Offset3 entry = (Offset3) spawnTable.get(spawnIndex);
                spawnIndex++;
                if (entry != null) {
                    Actor unit = Actor.lookup((int) entry.kindCode, entry.tier);
                    if (unit != null) {
                        int heightOffset = unit.height / 2;
                        // For these eventIds the Mover aims a full unit height plus 20 above the
                        // unit's base instead of at its middle.
                        if (eventId == 56 || eventId == 191 || eventId == 223) {
                            heightOffset = unit.height + 20;
                        }
                        Mover mover = new Mover();
                        // launch takes the offset from this actor to the aim point; e.g. unit at
                        // (200, 300) with height 40 and this actor at (180, 250) gives (20, 30).
                        mover = launch(unit.posX - posX, unit.posY - heightOffset - posY, mover);
                        mover.anchor = unit;
                        projectiles.add(mover);
                    }
                }
            } else if (eventId == 223 && !GameState.paused) {
                Mover mover = new Mover();
                mover = launch(MathUtil.random(100), -50 + MathUtil.random(60), mover);
                projectiles.add(mover);
            }
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Mover mover = (Mover) projectiles.get(i);
            mover.advance();
            // A Mover counts as arrived once its ticks reach its originY, and is removed on that
            // same pass.
            if (mover.ticks >= mover.originY) {
                if (soundEnabled) {
                    float speedFactor = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                if (eventId == 31) {
                    GameScreen.spawnEffect((short) 38, 0, mover.x, mover.y, facing, lastTarget);
                } else if (eventId == 55) {
                    GameScreen.spawnEffect((short) 41, 0, mover.x, mover.y, facing, lastTarget);
                } else if (eventId == 56 || eventId == 191 || eventId == 191 || eventId == 223) {
                    if (soundEnabled) {
                        float speedFactor = GameConfig.speedFactor;
                        GameConfig.setupAudio();
                    }
                    setRandomOffset(5, 5, 10, true);
                    int reveal = 0;
                    if (eventId == 191) {
                        reveal = 1;
                    } else if (eventId == 223) {
                        reveal = 2;
                    }
                    // Movers with an anchor put the effect above the anchored unit using its tint
                    // and variant, while unanchored ones use the Mover's own position.
                    if (mover.anchor == null) {
                        GameScreen.spawnEffect((short) 39, reveal, mover.x, mover.y, facing, lastTarget);
                    } else {
                        GameScreen.spawnEffect((short) 39, reveal, mover.anchor.posX,
                                mover.anchor.posY - mover.anchor.height - 20, mover.anchor.tint,
                                mover.anchor.variant, (byte) 0, lastTarget);
                    }
                }
                GameScreen.spawnEffect((short) 93, 1, mover.x, mover.y, facing, lastTarget);
                projectiles.remove(mover);
                i--;
            }
        }

        // The phase ends only after zoomDivisor has passed and every launched Mover has landed.
        if (tickCount > zoomDivisor && projectiles.size() == 0) {
            onStart();
        }
    }

    /**
     * One Mover straight above currentTarget at tick 10, then one per tick from 10 to 19 aimed at
     * points on a flattened ring above it; when all have landed after zoomDivisor, every
     * spawnTable unit gets a burst of four effects.
     */
    private void updateMiniBossRingAttack1() {
        if (!isActive(1)) {
            if (currentTarget.dir == 0) {
                posX = boundaryX - 20;
            } else {
                posX = boundaryX + 20;
            }
        }

        if (tickCount == 10) {
            Mover mover = new Mover();
            // Unanchored, so its impact uses reveal 3 instead of the 2 used by the anchored ring
            // Movers.
            mover = launch(0, -(currentTarget.height + 50), mover);
            projectiles.add(mover);
        }

        if (tickCount >= 10 && tickCount <= 19) {
            int radius = currentTarget.height + 50;
            // The angle argument is (tickCount - 10) * 36, so ticks 10 to 19 give 0, 36, ... 324
            // and ten evenly spaced points; the / 1000 rescales the MathUtil result, and x reaches
            // up to 100 while y varies by up to 30 around -radius.
            int targetOriginX = 100 * MathUtil.cos((tickCount - 10) * 360 / 10) / 1000;
            int targetOriginY = -radius + 30 * MathUtil.sin((tickCount - 10) * 360 / 10) / 1000;
            Mover mover = new Mover();
            // launchTo receives the ring point both as the first two arguments and, after the
            // start position, as the difference from this actor's position.
            mover = launchTo(targetOriginX, targetOriginY, mover, posX, posY, targetOriginX - posX,
                    targetOriginY - posY);
            mover.anchor = currentTarget;
            projectiles.add(mover);
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Mover mover = (Mover) projectiles.get(i);
            mover.advance();
            if (mover.ticks >= mover.originY) {
                if (soundEnabled) {
                    float speedFactor = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                if (soundEnabled) {
                    float speedFactor = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                setRandomOffset(5, 5, 10, true);
                int reveal = 2;
                if (mover.anchor == null) {
                    reveal = 3;
                }
                GameScreen.spawnEffect((short) 39, reveal, mover.x, mover.y, facing, lastTarget);
                GameScreen.spawnEffect((short) 93, 1, mover.x, mover.y, facing, lastTarget);
                projectiles.remove(mover);
                i--;
            }
        }

        // Units are looked up afresh from spawnTable here, independent of spawnIndex, so every
        // listed unit is hit whether or not a wave phase ran.
        if (tickCount > zoomDivisor && projectiles.size() == 0) {
            for (int i = 0; i < spawnTable.size(); i++) {
                Offset3 entry = (Offset3) spawnTable.get(i);
                if (entry != null) {
                    Actor unit = Actor.lookup((int) entry.kindCode, entry.tier);
                    if (unit != null) {
                        GameScreen.spawnEffect((short) 42, 0, unit.posX,
                                unit.posY - unit.height / 2, facing, unit);
                        GameScreen.spawnEffect((short) 41, 0, unit.posX,
                                unit.posY - unit.height / 2, facing, unit);
                        GameScreen.spawnEffect((short) 8, 0, unit.posX,
                                unit.posY - unit.height / 2, facing, unit);
                        GameScreen.spawnEffect((short) 108, 8, unit.posX,
                                unit.posY - unit.height / 2, facing, unit);
                    }
                }
            }
            onStart();
        }
    }

    /**
     * Like the first ring attack but with two rings per tick: an inner one at height + 25 with x
     * up to 100 and an outer one at height + 50 with x up to 150.
     */
    private void updateMiniBossRingAttack2() {
        if (!isActive(1)) {
            if (currentTarget.dir == 0) {
                posX = boundaryX - 20;
            } else {
                posX = boundaryX + 20;
            }
        }

        if (tickCount == 10) {
            Mover mover = new Mover();
            mover = launch(0, -(currentTarget.height + 50), mover);
            projectiles.add(mover);
        }

        if (tickCount >= 10 && tickCount <= 19) {
            int radius = currentTarget.height + 25;
            int targetOriginX = 100 * MathUtil.cos((tickCount - 10) * 360 / 10) / 1000;
            int targetOriginY = -radius + 30 * MathUtil.sin((tickCount - 10) * 360 / 10) / 1000;
            Mover mover = new Mover();
            mover = launchTo(targetOriginX, targetOriginY, mover, posX, posY, targetOriginX - posX,
                    targetOriginY - posY);
            mover.anchor = currentTarget;
            // speed is used here only as a ring tag, read back on landing: 0 for inner, 1 for
            // outer.
            mover.speed = 0;
            projectiles.add(mover);

            // Makes the outer radius height + 50, matching the height of the tick-10 Mover.
            radius += 25;
            targetOriginX = 150 * MathUtil.cos((tickCount - 10) * 360 / 10) / 1000;
            targetOriginY = -radius + 30 * MathUtil.sin((tickCount - 10) * 360 / 10) / 1000;
            mover = new Mover();
            mover = launchTo(targetOriginX, targetOriginY, mover, posX, posY, targetOriginX - posX,
                    targetOriginY - posY);
            mover.speed = 1;
            mover.anchor = currentTarget;
            projectiles.add(mover);
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Mover mover = (Mover) projectiles.get(i);
            mover.advance();
            if (mover.ticks >= mover.originY) {
                if (soundEnabled) {
                    float speedFactor = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                if (soundEnabled) {
                    float speedFactor = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }
                setRandomOffset(5, 5, 10, true);
                int reveal = 2;
                if (mover.anchor == null) {
                    reveal = 3;
                }
                // Inner-ring Movers (and the tick-10 Mover, whose speed field is not set by this
                // phase) take effect 39; only those tagged 1 take effect 185.
                if (mover.speed == 0) {
                    GameScreen.spawnEffect((short) 39, reveal, mover.x, mover.y, facing, lastTarget);
                } else {
                    GameScreen.spawnEffect((short) 185, reveal, mover.x, mover.y, facing, lastTarget);
                }
                GameScreen.spawnEffect((short) 93, 1, mover.x, mover.y, facing, lastTarget);
                projectiles.remove(mover);
                i--;
            }
        }

        if (tickCount > zoomDivisor && projectiles.size() == 0) {
            for (int i = 0; i < spawnTable.size(); i++) {
                Offset3 entry = (Offset3) spawnTable.get(i);
                if (entry != null) {
                    Actor unit = Actor.lookup((int) entry.kindCode, entry.tier);
                    if (unit != null) {
                        GameScreen.spawnEffect((short) 42, 0, unit.posX,
                                unit.posY - unit.height / 2, facing, unit);
                        GameScreen.spawnEffect((short) 41, 0, unit.posX,
                                unit.posY - unit.height / 2, facing, unit);
                        GameScreen.spawnEffect((short) 8, 0, unit.posX,
                                unit.posY - unit.height / 2, facing, unit);
                        GameScreen.spawnEffect((short) 108, 8, unit.posX,
                                unit.posY - unit.height / 2, facing, unit);
                    }
                }
            }
            onStart();
        }
    }

    /**
     * Pulses every fifth tick: ticks 5, 10, 15, ... below zoomDivisor, skipped while isActive(2)
     * holds, with the applied effect and spawn chosen by eventId 16 or 51.
     */
    private void updateSummonAttack() {
        if (tickCount == 8 && soundEnabled) {
            float speedFactor = GameConfig.speedFactor;
            GameConfig.setupAudio();
        }

        // Reaching zoomDivisor ends the phase and suppresses the pulse on that tick.
        if (tickCount >= zoomDivisor) {
            onStart();
        } else if (tickCount > 4 && tickCount % 5 == 0 && !isActive(2)) {
            if (eventId == 16) {
                applyEffect(0, target);
                GameScreen.spawnEffect((short) 3, 0, target.posX + MathUtil.random(15),
                        target.posY - MathUtil.clamp(0, target.height / 4 * 3), facing, lastTarget);
            } else if (eventId == 51) {
                applyEffect(1, target);
                GameScreen.spawnEffect((short) 1, 0, target.posX + MathUtil.random(15),
                        target.posY - MathUtil.clamp(0, target.height / 4 * 3), facing, lastTarget);
            }
            // This effect is spawned on every pulse, including for eventIds other than 16 and 51,
            // which get no applyEffect.
            GameScreen.spawnEffect((short) 93, 1, target.posX + MathUtil.random(15),
                    target.posY - MathUtil.clamp(0, target.height / 4 * 3), facing, lastTarget);
        }
    }

    /**
     * Copies this actor's velocity onto currentTarget each tick until zoomDivisor or isActive(1),
     * then stops it and resolves a single hit before calling onStart.
     */
    private void updateRushAttack() {
        if (tickCount < zoomDivisor && !isActive(1)) {
            currentTarget.velX = velX;
            currentTarget.velY = velY;
            // The solid-tile test uses the position one step ahead; if that tile is solid both
            // velocity components are zeroed, so currentTarget halts at the wall instead of
            // entering it.
            if (Terrain.isSolid(GameState.tileMap.tileAt(
                    currentTarget.posX + currentTarget.velX,
                    currentTarget.posY + currentTarget.velY))) {
                currentTarget.velX = 0;
                currentTarget.velY = 0;
            }
        } else {
            if (!isActive(1)) {
                currentTarget.velX = 0;
                currentTarget.velY = 0;
                currentTarget.attacking = false;
                // animator may be null, so the mode reset is guarded.
                if (currentTarget.animator != null) {
                    currentTarget.animator.setMode((byte) 0);
                }
            }

            int offset = 30;
            if (facing == 0) {
                offset = -30;
            }

            if (!isActive(1)) {
                if (soundEnabled) {
                    float speedFactor = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }

                // eventId 29 strikes target directly with effect 26; any other id spawns effect 19
                // 30 units in front of currentTarget before applying a weaker effect.
                if (eventId == 29) {
                    applyEffect(2, target);
                    GameScreen.spawnEffect((short) 26, 0, target.posX, target.posY, facing, lastTarget);
                } else {
                    GameScreen.spawnEffect((short) 19, 0, currentTarget.posX + offset,
                            currentTarget.posY - currentTarget.height / 2, facing, lastTarget);
                    applyEffect(1, target);
                }

                GameScreen.spawnEffect((short) 93, 0, currentTarget.posX + offset,
                        currentTarget.posY - currentTarget.height / 2, facing, lastTarget);
            }
            // Runs even when isActive(1) is true, in which case the stop and hit above are
            // skipped.
            onStart();
        }
    }

    /**
     * Fires one Mover at tick 3 from this actor toward (aimX, aimY); on landing, impact effects go
     * to the aim point rather than the Mover's position, and the phase ends once zoomDivisor is
     * reached with no Mover left.
     */
    private void updateSpreadShotAttack() {
        // The end check runs before the tick-3 launch, so a zoomDivisor of 3 or less can end the
        // phase before anything is fired.
        if (tickCount >= zoomDivisor && projectiles.size() == 0) {
            onStart();
        }

        if ((tickCount == 0 || tickCount == 3) && soundEnabled) {
            float speedFactor = GameConfig.speedFactor;
            GameConfig.setupAudio();
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Mover mover = (Mover) projectiles.get(i);
            mover.advance();
            if (mover.ticks >= mover.originY) {
                if (soundEnabled) {
                    float speedFactor = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }

                // Both tags spawn the same pair of effects; the shown launch only uses tag 1.
                if (mover.speed == 0) {
                    GameScreen.spawnEffect((short) 1, 0, aimX + MathUtil.random(20),
                            aimY + MathUtil.random(20), facing, lastTarget);
                    GameScreen.spawnEffect((short) 35, 0, aimX, aimY, facing, lastTarget);
                } else if (mover.speed == 1) {
                    GameScreen.spawnEffect((short) 1, 0, aimX + MathUtil.random(20),
                            aimY + MathUtil.random(20), facing, lastTarget);
                    GameScreen.spawnEffect((short) 35, 0, aimX, aimY, facing, lastTarget);
                }
                projectiles.remove(mover);
                i--;
            }
        }

        if (tickCount == 3) {
            Mover mover = new Mover();
            mover = launch(aimX - posX, aimY - posY, mover);
            mover.speed = 1;
            GameScreen.spawnEffect((short) 1, 0, posX, posY, facing, lastTarget);
            projectiles.add(mover);
        }
    }

    /**
     * currentTarget blinks forward, fires, returns and fires again: shots at ticks 3, 10, 13, 20
     * and 23 from 30 units in front of its middle toward target's middle, with attacking set over
     * ticks 5 to 9 and 15 to 19.
     */
    private void updateAreaStrikeAttack() {
        // && binds tighter than ||, so isActive(1) ends the phase on its own while zoomDivisor
        // ends it only once projectiles is empty.
        if (tickCount >= zoomDivisor && projectiles.size() == 0 || isActive(1)) {
            onStart();
        }

        if ((tickCount == 0 || tickCount == 3 || tickCount == 10 || tickCount == 13 || tickCount == 20 || tickCount == 23)
                && soundEnabled) {
            float speedFactor = GameConfig.speedFactor;
            GameConfig.setupAudio();
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Mover mover = (Mover) projectiles.get(i);
            mover.advance();
            if (mover.ticks >= mover.originY) {
                // Called once per landing Mover, before its effects.
                setRandomOffset(5, 5, 10, true);
                if (mover.speed == 0) {
                    GameScreen.spawnEffect((short) 1, 0, mover.targetX + MathUtil.random(20),
                            mover.targetY + MathUtil.random(20), facing, lastTarget);
                    GameScreen.spawnEffect((short) 35, 0, mover.targetX, mover.targetY,
                            facing, lastTarget);
                } else if (mover.speed == 1) {
                    GameScreen.spawnEffect((short) 1, 0, mover.targetX + MathUtil.random(20),
                            mover.targetY + MathUtil.random(20), facing, lastTarget);
                    GameScreen.spawnEffect((short) 35, 0, mover.targetX, mover.targetY,
                            facing, lastTarget);
                }
                projectiles.remove(mover);
                i--;
            }
        }

        if (tickCount == 5 || tickCount == 15) {
            currentTarget.attacking = true;
        }

        if (tickCount == 7) {
            // Shifts currentTarget left by stepCount * 10 and down by randomRange(1, 2) * 20, e.g.
            // stepCount 3 gives -30 in x; savedX and savedY are what restores it at tick 17.
            currentTarget.posX -= stepCount * 10;
            currentTarget.posY += MathUtil.randomRange(1, 2) * 20;

            // This actor is then re-placed 6 units above currentTarget's middle and 30 units to
            // its front, matching the shot origin below.
            posY = currentTarget.posY - currentTarget.height / 2;
            posX = currentTarget.posX;
            posY -= 6;

            if (facing == 0) {
                posX -= 30;
            } else {
                posX += 30;
            }
        }

        if (tickCount == 9 || tickCount == 19) {
            currentTarget.attacking = false;
        }

        if (tickCount == 17) {
            currentTarget.posX = savedX;
            currentTarget.posY = savedY;

            posY = currentTarget.posY - currentTarget.height / 2;
            posX = currentTarget.posX;
            posY -= 6;

            if (facing == 0) {
                posX -= 30;
            } else {
                posX += 30;
            }
        }

        // Skipped while isActive(3) holds; the tick-3 shot leaves from currentTarget's position
        // before the tick-7 move, and later shots from wherever it stands then.
        if ((tickCount == 3 || tickCount == 10 || tickCount == 13 || tickCount == 20 || tickCount == 23)
                && !isActive(3)) {
            int offset = 30;
            if (facing == 0) {
                offset = -30;
            }
            Mover mover = new Mover();
            // The first two arguments are the vector from shot origin to target's middle; e.g.
            // origin (130, 80) and target middle (230, 60) give (100, -20).
            mover = launchTo(target.posX - (currentTarget.posX + offset),
                    target.posY - target.height / 2
                            - (currentTarget.posY - currentTarget.height / 2),
                    mover, currentTarget.posX + offset,
                    currentTarget.posY - currentTarget.height / 2,
                    target.posX, target.posY - target.height / 2);
            mover.speed = 1;
            GameScreen.spawnEffect((short) 1, 0, posX, posY, facing, lastTarget);
            projectiles.add(mover);
        }
    }

    /**
     * Same blink-and-fire pattern as the area strike but shorter: shots at ticks 3, 10 and 13,
     * attacking over ticks 5 to 9 and 14 to 15, and currentTarget restored at tick 15.
     */
    private void updateSpreadStrikeAttack() {
        if (tickCount >= zoomDivisor && projectiles.size() == 0 || isActive(1)) {
            onStart();
        }

        if ((tickCount == 0 || tickCount == 3 || tickCount == 10 || tickCount == 13) && soundEnabled) {
            float speedFactor = GameConfig.speedFactor;
            GameConfig.setupAudio();
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Mover mover = (Mover) projectiles.get(i);
            mover.advance();
            if (mover.ticks >= mover.originY) {
                setRandomOffset(5, 5, 10, true);
                // eventId 192 always uses effects 25 and 108 variant 7; other ids use effect 1 and
                // add 108 variant 5 only for the tick-10 shot tagged 2.
                if (eventId == 192) {
                    GameScreen.spawnEffect((short) 25, 4, mover.targetX + MathUtil.random(20),
                            mover.targetY + MathUtil.random(20), facing, lastTarget);
                    GameScreen.spawnEffect((short) 108, 7, mover.targetX, mover.targetY,
                            facing, lastTarget);
                } else {
                    GameScreen.spawnEffect((short) 1, 0, mover.targetX + MathUtil.random(20),
                            mover.targetY + MathUtil.random(20), facing, lastTarget);
                    if (mover.speed == 2) {
                        GameScreen.spawnEffect((short) 108, 5, mover.targetX, mover.targetY,
                                facing, lastTarget);
                    }
                }
                GameScreen.spawnEffect((short) 35, 0, mover.targetX, mover.targetY,
                        facing, lastTarget);
                projectiles.remove(mover);
                i--;
            }
        }

        if (tickCount == 5 || tickCount == 14) {
            currentTarget.attacking = true;
        }

        if (tickCount == 7) {
            currentTarget.posX -= stepCount * 10;
            currentTarget.posY += MathUtil.randomRange(1, 2) * 20;

            posY = currentTarget.posY - currentTarget.height / 2;
            posX = currentTarget.posX;
            posY -= 6;

            if (facing == 0) {
                posX -= 30;
            } else {
                posX += 30;
            }
        }

        // Tick 15 both restores currentTarget here and clears attacking below, so it stays set for
        // ticks 14 and 15 only.
        if (tickCount == 15) {
            currentTarget.posX = savedX;
            currentTarget.posY = savedY;

            posY = currentTarget.posY - currentTarget.height / 2;
            posX = currentTarget.posX;
            posY -= 6;

            if (facing == 0) {
                posX -= 30;
            } else {
                posX += 30;
            }
        }

        if (tickCount == 9 || tickCount == 15) {
            currentTarget.attacking = false;
        }

        if ((tickCount == 3 || tickCount == 10 || tickCount == 13) && !isActive(3)) {
            int offset = 30;
            if (facing == 0) {
                offset = -30;
            }

            Mover mover = new Mover();
            mover = launchTo(target.posX - (currentTarget.posX + offset),
                    target.posY - target.height / 2
                            - (currentTarget.posY - currentTarget.height / 2),
                    mover, currentTarget.posX + offset,
                    currentTarget.posY - currentTarget.height / 2,
                    target.posX, target.posY - target.height / 2);
            mover.speed = 1;

            if (tickCount == 10) {
                mover.speed = 2;
            }

            GameScreen.spawnEffect((short) 1, 0, posX, posY, facing, lastTarget);
            projectiles.add(mover);
        }
    }

    /**
     * Fires a stream of shots from points offset by stepOffsets around currentTarget, one every
     * even tick from 4 until the table runs out, with attacking set from tick 2 to 15 and clearing
     * on exit.
     */
    private void updateMultiStrikeAttack() {
        if (tickCount >= zoomDivisor && projectiles.size() == 0 || isActive(1)) {
            // currentTarget is null-checked only on this exit path; the rest of the method
            // dereferences it freely.
            if (currentTarget != null) {
                currentTarget.attacking = false;
            }
            onStart();
        }

        if ((tickCount == 2 || tickCount == 6 || tickCount == 10 || tickCount == 14)
                && soundEnabled) {
            float speedFactor = GameConfig.speedFactor;
            GameConfig.setupAudio();
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Mover mover = (Mover) projectiles.get(i);
            mover.advance();
            if (mover.ticks >= mover.originY) {
                setRandomOffset(5, 5, 10, true);
                int type = 4;
                // Shots from ticks 8 and 14 carry tag 2 and use effect variant 3 instead of 4.
                if (mover.speed == 2) {
                    type = 3;
                }
                GameScreen.spawnEffect((short) 25, type, mover.targetX + MathUtil.random(20),
                        mover.targetY + MathUtil.random(20), facing, lastTarget);
                GameScreen.spawnEffect((short) 108, 7, mover.targetX, mover.targetY,
                        facing, lastTarget);
                GameScreen.spawnEffect((short) 35, 0, mover.targetX, mover.targetY,
                        facing, lastTarget);
                projectiles.remove(mover);
                i--;
            }
        }

        if (tickCount == 2) {
            currentTarget.attacking = true;
        } else if (tickCount == 15) {
            currentTarget.attacking = false;
        }

        if (tickCount > 3 && tickCount % 2 == 0 && !isActive(3)) {
            int offset = 25;
            // Tick 4 gives index 1, tick 6 index 2, and so on; a table of length 5 allows shots at
            // ticks 4 to 8 only.
            int relativeOffsetIndex = (tickCount - 2) / 2;
            if (relativeOffsetIndex >= stepOffsets.length) {
                // This return also skips the eventId 301 particle block below for every later
                // tick.
                return;
            }

            if (facing == 0) {
                offset = -25;
            }

            Mover mover = new Mover();
            mover = launchTo(target.posX
                            - (currentTarget.posX + stepOffsets[relativeOffsetIndex][0] + offset),
                    target.posY - target.height / 2
                            - (currentTarget.posY - currentTarget.height / 2
                                    + stepOffsets[relativeOffsetIndex][1]),
                    mover, currentTarget.posX + stepOffsets[relativeOffsetIndex][0] + offset,
                    currentTarget.posY - currentTarget.height / 2
                            + stepOffsets[relativeOffsetIndex][1],
                    target.posX, target.posY - target.height / 2);
            mover.speed = 1;
            if (tickCount == 8 || tickCount == 14) {
                mover.speed = 2;
            }
            // The muzzle effect sits 10 units above the shot's origin.
            GameScreen.spawnEffect((short) 1, 0,
                    currentTarget.posX + stepOffsets[relativeOffsetIndex][0] + offset,
                    currentTarget.posY - currentTarget.height / 2
                            + stepOffsets[relativeOffsetIndex][1] - 10,
                    facing, lastTarget);
            projectiles.add(mover);
        }

        if (eventId == 301) {
            for (int i = 0; i < particles.size(); i++) {
                // Entry i starts advancing once tickCount exceeds 4 * i, so entry 0 moves from
                // tick 1, entry 1 from tick 5, entry 2 from tick 9, each once per tick after that.
                if (tickCount > i << 2) {
                    Mover mover = (Mover) particles.get(i);
                    mover.advance();
                }
            }
        }
    }
}
