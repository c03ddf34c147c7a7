/*
 * Drives a boss actor's scripted phases: each private update method is stepped once per tick and
 * reads the inherited tickCount and zoomDivisor to decide what to do. Phases fire effects at set
 * ticks, launch Mover shots toward boundaryX/boundaryY or toward each actor found through the
 * animator list, advance those movers on every call, and apply hits when they arrive. The
 * projectiles list is shared by the phases: most store Movers in it, but the spawn phase stores
 * Particles. The particles list is used only by the charge phase. A phase hands control back by
 * calling onStart(), mostly once tickCount has reached zoomDivisor and its lists are empty.
 */
package game7;

public final class BossStage extends SteeringActor {

    /**
     * Cursor used in two ways: it picks the next row of stepOffsets in the volley phase and the
     * next animator entry in the dive phase.
     */
    private int spawnIndex;
    private int savedX;
    /**
     * Rows of {x offset, y offset, effect variant} for the closing bursts of the volley phase; the
     * x offset is used both as given and mirrored.
     */
    private int[][] stepOffsets;
    private boolean soundEnabled;
    private int attackPhase;
    private Actor target;
    /**
     * Side shots launched 80 px to either side of boundaryX in the volley phase and advanced by
     * hand until zoomDivisor.
     */
    private Mover auxItemA;
    private Mover auxItemB;
    /**
     * Angle index of the auxItemA launch direction; attackPhase holds the same value for auxItemB.
     */
    private int auxIndexA;
    /**
     * Shared by every phase; the code casts its elements to Mover in most phases and to Particle
     * in updateSpawnPhase.
     */
    private ObjectList projectiles;
    /**
     * Secondary burst shots, filled and drained only by updateChargePhase.
     */
    private ObjectList particles;
    /**
     * Together with savedY2, the origin stored by updateBarrage at tick 2; the barrage, dive and
     * spawn phases aim at or return to it.
     */
    private int anchorX;
    private int savedY2;

    private void updateVolleyPhase() {
        // The offset table is rebuilt at tick 1 so each run gets fresh random effect variants.
        if (tickCount == 1) {
            stepOffsets = new int[][]{
                    {40, -60, MathUtil.randomBetween(2, 4)},
                    {80, -25, MathUtil.randomBetween(1, 3)},
                    {120, -60, MathUtil.randomBetween(2, 4)},
                    {160, -25, MathUtil.randomBetween(2, 4)}
            };
        }
        // The main shot aims 50 px above the top of target (boundaryY minus target.height), and
        // zoomDivisor is pushed back 10 ticks so the side shots have time to fly.
        if (tickCount == 10 && !isActive(3)) {
            int dx = boundaryX - posX;
            int dy = boundaryY - target.height - posY - 50;
            launchProjectile(dx, dy, null);
            spareI = angleToIndex(MathUtil.angleOf(dx, dy));
            zoomDivisor += 10;
            unitScale = 14;
            // The two side shots share the main shot's dy and are offset by ±80 px in x; their
            // angle indexes are kept in auxIndexA and attackPhase.
            auxItemA = launchProjectile(boundaryX + 80 - posX, dy, new Mover());
            auxItemB = launchProjectile(boundaryX - 80 - posX, dy, new Mover());
            auxIndexA = angleToIndex(MathUtil.angleOf(boundaryX + 80 - posX, dy));
            attackPhase = angleToIndex(MathUtil.angleOf(boundaryX - 80 - posX, dy));
        }
        // The side movers are advanced only between tick 11 and zoomDivisor - 1; after that they
        // stop moving.
        if (tickCount > 10 && tickCount < zoomDivisor) {
            auxItemA.advance();
            auxItemB.advance();
        }
        // At tick 15 the shake and effects fire on every actor found through animator, and
        // spawnIndex and the velocity are reset so the closing bursts start at row 0.
        if (tickCount == 15) {
            setRandomOffset(5, 5, 10, true);
            GameScreen.spawnEffect((short) 168, 1, posX, posY, facing, lastTarget);
            for (int idx = 0; idx < animator.size(); idx++) {
                Offset3 helper;
                Actor actor;
                if ((helper = (Offset3) animator.get(idx)) != null && (actor = Actor.lookup((int) helper.kindCode, helper.tier)) != null) {
                    GameScreen.spawnEffect((short) 183, 0, actor.screenX, actor.screenY - actor.height / 3, facing, lastTarget);
                    GameScreen.spawnEffect((short) 93, 2, actor.screenX + MathUtil.jitter(10), actor.screenY - actor.height + MathUtil.jitter(10), facing, lastTarget);
                }
            }
            spawnIndex = 0;
            velX = 0;
            velY = 0;
        }
        if (tickCount == zoomDivisor) {
            GameScreen.spawnEffect((short) 183, 1, lastTarget.screenX, lastTarget.screenY - lastTarget.height / 3, facing, lastTarget);
        }
        // On each odd tick after zoomDivisor one row of stepOffsets fires as a mirrored pair; for
        // example, row 0 puts effects at posX+40 and posX-40, both at posY-60. After four such
        // ticks spawnIndex reaches 4 and onStart() is called.
        if (tickCount > zoomDivisor && tickCount % 2 == 1) {
            // With reducedEffects set, the effects are skipped but spawnIndex still advances, so
            // the phase ends on the same tick either way.
            if (!GameState.reducedEffects) {
                for (int idx = 0; idx < 2; idx++) {
                    GameScreen.spawnEffect((short) 168, stepOffsets[spawnIndex][2], posX + stepOffsets[spawnIndex][0] * (idx == 0 ? 1 : -1), posY + stepOffsets[spawnIndex][1], facing, lastTarget);
                }
            }
            spawnIndex++;
            if (spawnIndex >= stepOffsets.length) {
                onStart();
            }
        }
    }

    /**
     * Burst attack whose effects and hits depend on mode: 67 hits each actor with variant 0, 68
     * hits with variant 1 and a double spark, 69 hits only the first actor and links the rest, and
     * 194 only plays effects.
     */
    private void updateBurstPhase2() {
        if (tickCount == 10 && !isActive(3)) {
            int dx = boundaryX - posX;
            int dy = (boundaryY - target.height) - posY - 30;
            launchProjectile(dx, dy, null);
            spareI = angleToIndex(MathUtil.angleOf(dx, dy));
            // Modes 69 and 194 skip this launch effect and play their own around the boss once the
            // burst fires.
            if (mode != 69 && mode != 194) {
                GameScreen.spawnEffect((short) 5, 0, posX, posY, facing, lastTarget);
            }
            zoomDivisor += 10;
        }
        // The whole burst fires on the first tick at or past zoomDivisor, and onStart() is called
        // at the end of that same block.
        if (tickCount >= zoomDivisor) {
            // Variant passed to the central effect 48: 0 by default, 1 for mode 68 and 2 for modes
            // 69 and 194.
            int effect = 0;
            if (mode == 68) {
                effect = 1;
            } else if (mode == 69) {
                setRandomOffset(5, 5, 10, true);
                effect = 2;
                GameScreen.spawnEffect((short) 48, 0, posX - 30 + MathUtil.jitter(10), posY - 30 + MathUtil.jitter(10), facing, lastTarget);
                GameScreen.spawnEffect((short) 48, 0, posX + 30 + MathUtil.jitter(10), posY - 30 + MathUtil.jitter(10), facing, lastTarget);
            } else if (mode == 194) {
                setRandomOffset(5, 5, 10, true);
                effect = 2;
                GameScreen.spawnEffect((short) 120, 0, posX - 30 + MathUtil.jitter(10), posY - 30 + MathUtil.jitter(10), facing, lastTarget);
                GameScreen.spawnEffect((short) 120, 0, posX + 30 + MathUtil.jitter(10), posY - 30 + MathUtil.jitter(10), facing, lastTarget);
                GameScreen.spawnEffect((short) 120, 0, posX - 60 + MathUtil.jitter(10), posY + MathUtil.jitter(10), facing, lastTarget);
                GameScreen.spawnEffect((short) 120, 0, posX + 60 + MathUtil.jitter(10), posY + MathUtil.jitter(10), facing, lastTarget);
            }
            GameScreen.spawnEffect((short) 48, effect, posX, posY, facing, lastTarget);
            for (int idx = 0; idx < animator.size(); idx++) {
                Offset3 helper;
                Actor actor;
                if ((helper = (Offset3) animator.get(idx)) != null && (actor = Actor.lookup((int) helper.kindCode, helper.tier)) != null) {
                    if (mode == 67) {
                        if (soundEnabled) {
                            float volume = GameConfig.speedFactor;
                            GameConfig.setupAudio();
                        }
                        applyHitEffect(0, actor);
                        GameScreen.spawnEffect((short) 1, 0, actor.screenX, actor.screenY - actor.height / 2, facing, lastTarget);
                    } else if (mode == 68) {
                        if (soundEnabled) {
                            float volume = GameConfig.speedFactor;
                            GameConfig.setupAudio();
                        }
                        applyHitEffect(1, actor);
                        GameScreen.spawnEffect((short) 1, 0, actor.screenX + MathUtil.jitter(10), actor.screenY - actor.height / 2 + MathUtil.jitter(10), facing, lastTarget);
                        GameScreen.spawnEffect((short) 1, 0, actor.screenX + MathUtil.jitter(10), actor.screenY - actor.height / 2 + MathUtil.jitter(10), facing, lastTarget);
                    } else if (mode == 69) {
                        if (soundEnabled) {
                            float volume = GameConfig.speedFactor;
                            GameConfig.setupAudio();
                        }
                        // In mode 69 only the first animator entry takes a direct hit; every later
                        // entry gets a linked effect drawn from the boss position to that actor's
                        // home position.
                        if (idx == 0) {
                            applyHitEffect(2, actor);
                        } else {
                            GameScreen.spawnLinkedEffect((short) 49, 0, posX, posY, actor.homeX, actor.homeY, facing, lastTarget);
                        }
                    }
                    // The spark on each found actor is played for every mode, including 194, which
                    // applies no hit.
                    GameScreen.spawnEffect((short) 93, 2, actor.screenX + MathUtil.jitter(10), actor.screenY - actor.height / 2 + MathUtil.jitter(10), facing, lastTarget);
                }
            }
            onStart();
        }
    }

    /**
     * Moves the currentTarget marker through a scripted approach: it is visible on ticks 3–11 and
     * 26–30, is placed beside the boundary point at tick 8, hits target at tick 20, and returns to
     * the boss position at tick 30.
     */
    private void updateApproachPhase() {
        // The script runs only while tickCount < zoomDivisor and isActive(1) is false; otherwise
        // the marker is hidden (unless isActive(1) is true) and the phase ends.
        if (tickCount < zoomDivisor && !isActive(1)) {
            if ((tickCount >= 3 && tickCount <= 11) || (tickCount >= 26 && tickCount <= 30)) {
                currentTarget.visible = true;
            } else {
                currentTarget.visible = false;
            }
            if (tickCount == 8) {
                // The marker is placed 20 px in front of the boundary point, for example at
                // boundaryX - 20 when facing is 2 and at boundaryX + 20 otherwise.
                int offset = 20;
                if (facing == 2) {
                    offset = -20;
                }
                currentTarget.screenX = boundaryX + offset;
                currentTarget.screenY = boundaryY;
            }
            if (tickCount == 12 || tickCount == 16) {
                flushSound();
            }
            if (tickCount == 12) {
                GameScreen.spawnEffect((short) 1, 0, boundaryX + MathUtil.jitter(10), boundaryY - 5 + MathUtil.jitter(10), facing, lastTarget);
            }
            if (tickCount == 20) {
                GameScreen.spawnEffect((short) 1, 0, boundaryX + MathUtil.jitter(10), boundaryY - 5 + MathUtil.jitter(10), facing, lastTarget);
                applyHitEffect(0, target);
            }
            if (tickCount == 30) {
                currentTarget.screenX = posX;
                currentTarget.screenY = posY;
            }
        } else {
            if (!isActive(1)) {
                currentTarget.visible = false;
            }
            onStart();
        }
    }

    /**
     * Two fixed hits on target at ticks 2 and 6, each with a spark near the boundary point, then
     * the phase ends at zoomDivisor.
     */
    private void updateStrikePhase() {
        if (tickCount == 2) {
            flushSound();
            GameScreen.spawnEffect((short) 1, 0, boundaryX + MathUtil.jitter(10), boundaryY + MathUtil.jitter(10), facing, lastTarget);
            applyHitEffect(0, target);
        }
        if (tickCount == 6) {
            GameScreen.spawnEffect((short) 1, 0, boundaryX + MathUtil.jitter(10), boundaryY + MathUtil.jitter(10), facing, lastTarget);
            applyHitEffect(0, target);
        }
        if (tickCount >= zoomDivisor) {
            onStart();
        }
    }

    /**
     * Fires a shot to the boundary point and, when it lands, a second shot back; speed 1 marks the
     * outbound shot and speed 2 the return shot.
     */
    private void updateSwapShots() {
        if (tickCount == 2) {
            flushSound();
            if (!isActive(1)) {
                // The target's controller is put in mode 1 while the shots fly and set back to
                // mode 0 when the phase ends, each only when isActive(1) is false.
                if (currentTarget.controller != null) {
                    currentTarget.controller.setMode((byte) 1);
                }
            }
            Mover projectile = new Mover();
            int dx = boundaryX - posX;
            int dy = boundaryY - posY;
            projectile.kind = facing;
            projectile.speed = 1;
            launchProjectile(dx, dy, projectile);
            projectiles.add(projectile);
        }
        // A mover counts as finished once its ticks reach its originY value; after each removal
        // idx is stepped back so the next element is not skipped.
        for (int idx = 0; idx < projectiles.size(); idx++) {
            Mover projectile;
            (projectile = (Mover) projectiles.get(idx)).advance();
            // When the outbound shot lands it hits target and spawns the return shot. The return
            // shot is appended to the list, so this same loop advances it once on this tick.
            if (projectile.ticks >= projectile.originY) {
                if (projectile.speed == 1) {
                    flushSound();
                    Mover returnShot = new Mover();
                    GameScreen.spawnEffect((short) 1, 0, boundaryX, boundaryY, facing, lastTarget);
                    applyHitEffect(1, target);
                    // Swap start and end points so the second shot flies back
                    int oldX = posX;
                    int oldY = posY;
                    posX = boundaryX;
                    posY = boundaryY;
                    boundaryX = oldX;
                    boundaryY = oldY;
                    int dx = boundaryX - posX;
                    int dy = boundaryY - posY;
                    returnShot.kind = facing;
                    returnShot.speed = 2;
                    launchProjectile(dx, dy, returnShot);
                    projectiles.add(returnShot);
                }
                projectiles.remove(projectile);
                idx--;
            }
        }
        if (tickCount >= zoomDivisor && projectiles.size() == 0) {
            if (!isActive(1)) {
                if (currentTarget.controller != null) {
                    currentTarget.controller.setMode((byte) 0);
                }
            }
            onStart();
        }
    }

    /**
     * Dive attack: a timed effect at the stored origin at tick 18, a horizontal 260 px shot at
     * tick 28, then one hit every even tick on successive animator entries.
     */
    private void updateDivePhase() {
        if (tickCount == 18) {
            GameScreen.spawnTimedEffect((short) 30, 0, anchorX, savedY2, 300, facing, lastTarget);
        }
        if (tickCount == 28) {
            flushSound();
            setRandomOffset(2, 6, 10, false);
            Mover projectile = new Mover();
            // The shot runs 260 px to the left unless facing is 2, when it runs right; its y is
            // then forced to the stored savedY2 height.
            int startX = -260;
            if (facing == 2) {
                startX = 260;
            }
            Mover proj;
            (proj = launchProjectile(startX, 0, projectile)).y = savedY2;
            projectiles.add(proj);
        }
        // The end check runs before the advance loop, so the phase can end on the tick when the
        // list first becomes empty without advancing again.
        if (tickCount >= zoomDivisor && projectiles.size() == 0) {
            onStart();
        }
        for (int idx = 0; idx < projectiles.size(); idx++) {
            Mover projectile;
            (projectile = (Mover) projectiles.get(idx)).advance();
            if (projectile.ticks >= projectile.originY) {
                projectiles.remove(projectile);
                idx--;
            }
        }
        if (tickCount > 28) {
            flushSound();
            // On each even tick after 28, one animator entry is taken in order through spawnIndex;
            // an entry whose lookup fails still uses up its turn.
            if (tickCount % 2 == 0 && spawnIndex < animator.size()) {
                Offset3 helper = (Offset3) animator.get(spawnIndex);
                spawnIndex++;
                Actor actor;
                if (helper != null && (actor = Actor.lookup((int) helper.kindCode, helper.tier)) != null) {
                    applyHitEffect(1, actor);
                    GameScreen.spawnEffect((short) 48, 1, actor.screenX, actor.screenY - actor.height / 2, facing, lastTarget);
                }
            }
        }
    }

    /**
     * Fires one shot at the mid-height of each actor found through animator at tick 2, and plays a
     * spark on each shot's hitTarget when it lands.
     */
    private void updateSpreadShots() {
        // The advance loop runs before the tick-2 launch, so new shots first move on the next
        // tick.
        for (int idx = 0; idx < projectiles.size(); idx++) {
            Mover projectile;
            (projectile = (Mover) projectiles.get(idx)).advance();
            if (projectile.ticks >= projectile.originY) {
                GameScreen.spawnEffect((short) 1, 0, projectile.hitTarget.screenX + MathUtil.jitter(5), projectile.hitTarget.screenY - projectile.hitTarget.height / 2 + MathUtil.jitter(5), facing, lastTarget);
                projectiles.remove(projectile);
                idx--;
            }
        }
        if (tickCount == 2) {
            flushSound();
            for (int idx = 0; idx < animator.size(); idx++) {
                Offset3 helper;
                Actor actor;
                if ((helper = (Offset3) animator.get(idx)) != null && (actor = Actor.lookup((int) helper.kindCode, helper.tier)) != null) {
                    Mover projectile = new Mover();
                    Mover proj;
                    (proj = launchProjectile(actor.screenX - posX, actor.screenY - actor.height / 2 - posY, projectile)).hitTarget = actor;
                    // Each shot's speed is set to MathUtil.randomBelow(2), which varies the shots
                    // between actors.
                    proj.speed = MathUtil.randomBelow(2);
                    projectiles.add(proj);
                }
            }
        }
        if (tickCount >= zoomDivisor && projectiles.size() == 0) {
            onStart();
        }
    }

    /**
     * Sweeping wing attack: an opening effect at tick 18, then a pair of effects on each odd tick
     * from 19 to 27, stepping 30 px further out each time.
     */
    private void updateWingSweep() {
        if (tickCount == 18) {
            flushSound();
            int offset = -45;
            if (facing == 2) {
                offset = 45;
            }
            GameScreen.spawnEffect((short) 57, 0, posX + offset, posY + 12, facing, lastTarget);
        }
        if (tickCount > 18 && tickCount < 28) {
            if (tickCount == 20 || tickCount == 26) {
                flushSound();
            }
            if (tickCount % 2 == 1) {
                // The distance grows by 30 px every two ticks: tick 19 gives -70, tick 21 gives
                // -100 and tick 27 gives -190; with facing 2 the same values are positive.
                int offset = -40 - (1 + (tickCount - 18) / 2) * 30;
                if (facing == 2) {
                    offset = 40 + (1 + (tickCount - 18) / 2) * 30;
                }
                GameScreen.spawnEffect((short) 58, 0, posX + offset, posY + 30, facing, lastTarget);
                GameScreen.spawnEffect((short) 59, 0, posX + offset, posY + 30, facing, lastTarget);
                setRandomOffset(2, 5, 10, false);
            }
        }
        if (tickCount >= zoomDivisor) {
            onStart();
        }
    }
    /**
     * Charge attack: at tick 10 the boss fires one shot at the middle of target, jumps to where
     * that shot lands, then bursts secondary shots out from there.
     */
    private void updateChargePhase() {
        if (tickCount == 2) {
            savedX += anchorX;
        }
        if (tickCount == 10) {
            flushSound();
            // If isActive(2) is true at tick 10, no charge shot is queued; the phase then ends
            // once zoomDivisor is reached and both lists are empty.
            if (!isActive(2)) {
                setRandomOffset(3, 5, 10, false);
                Mover projectile = new Mover();
                Mover proj = launchProjectile(target.screenX - posX, target.screenY - target.height / 2 - posY, projectile);
                GameScreen.spawnEffect((short) 12, 1, posX, posY, facing, lastTarget);
                projectiles.add(proj);
            }
        }
        for (int idx = 0; idx < projectiles.size(); idx++) {
            Mover projectile;
            (projectile = (Mover) projectiles.get(idx)).advance();
            if (projectile.ticks >= projectile.originY) {
                // The boss position is moved to the landing point first, so the secondary shots
                // start from there.
                posX = projectile.x;
                posY = projectile.y;
                for (int idx1 = 0; idx1 < animator.size(); idx1++) {
                    Offset3 helper;
                    Actor actor;
                    if ((helper = (Offset3) animator.get(idx1)) != null && (actor = Actor.lookup((int) helper.kindCode, helper.tier)) != null) {
                        // unitScale is re-rolled before each launch as 8 plus randomBelow(5), so
                        // each secondary shot can use a different value.
                        unitScale = 8 + MathUtil.randomBelow(5);
                        Mover mover = new Mover();
                        Mover proj;
                        (proj = launchProjectile(actor.screenX - posX, actor.screenY - actor.height / 2 - posY, mover)).hitTarget = actor;
                        particles.add(proj);
                    }
                }
                GameScreen.spawnEffect((short) 57, 0, posX, posY, facing, lastTarget);
                if (particles.size() < 8) {
                    for (int idx1 = 0; idx1 < 8 - projectiles.size(); idx1++) {
                        unitScale = 8 + MathUtil.randomBelow(5);
                        Mover mover = new Mover();
                        Mover proj;
                        proj = launchProjectile(MathUtil.jitter(120), MathUtil.jitter(50), mover);
                        particles.add(proj);
                    }
                }
                projectiles.remove(projectile);
                idx--;
            }
        }
        for (int idx = 0; idx < particles.size(); idx++) {
            Mover projectile;
            (projectile = (Mover) particles.get(idx)).advance();
            // A secondary shot with a hitTarget hits it on the exact tick it arrives; every shot
            // lingers 8 ticks past arrival before it is removed.
            if (projectile.ticks == projectile.originY && projectile.hitTarget != null) {
                GameScreen.spawnEffect((short) 1, 0, projectile.x + MathUtil.jitter(5), projectile.y + MathUtil.jitter(5), facing, lastTarget);
                applyHitEffect(0, projectile.hitTarget);
            }
            if (projectile.ticks > projectile.originY + 8) {
                particles.remove(projectile);
                idx--;
            }
        }
        // The phase ends only when both the charge shot and all secondary shots are gone.
        if (tickCount >= zoomDivisor && particles.size() == 0 && projectiles.size() == 0) {
            onStart();
        }
    }

    /**
     * Barrage: stores a shifted origin at tick 2, then at tick 10 fires two shots at each actor
     * found through animator, plus untargeted filler shots.
     */
    private void updateBarrage() {
        if (tickCount == 2) {
            // anchorX is added to posX and the result is saved back, so anchorX and savedY2 hold
            // the barrage origin used by later phases.
            posX += anchorX;
            anchorX = posX;
            savedY2 = posY;
        }
        if (tickCount == 10) {
            flushSound();
            for (int idx = 0; idx < animator.size(); idx++) {
                Offset3 helper;
                Actor actor;
                if ((helper = (Offset3) animator.get(idx)) != null && (actor = Actor.lookup((int) helper.kindCode, helper.tier)) != null) {
                    // Each shot starts from a jittered point near the origin, and posX/posY are
                    // reset to anchorX/savedY2 after each one. Only the first of each pair gets a
                    // hitTarget, so each actor takes one hit per barrage.
                    for (int idx1 = 0; idx1 < 2; idx1++) {
                        Mover mover = new Mover();
                        if (facing == 0) {
                            posX += MathUtil.randomBelow(10);
                        } else {
                            posX -= MathUtil.randomBelow(10);
                        }
                        posY += MathUtil.jitter(25);
                        int dx = actor.screenX - posX;
                        int dy = actor.screenY - actor.height / 2 - posY;
                        Mover proj = launchProjectile(dx, dy, mover);
                        // speed holds the angle index of the launch direction for this shot.
                        proj.speed = angleToIndex(MathUtil.angleOf(dx, dy));
                        GameScreen.spawnEffect((short) 3, 0, posX, posY, facing, lastTarget);
                        if (idx1 == 0) {
                            proj.hitTarget = actor;
                        }
                        projectiles.add(proj);
                        posX = anchorX;
                        posY = savedY2;
                    }
                }
            }
            if (projectiles.size() < 8) {
                // The bound 8 - projectiles.size() is re-read after each add; for example, with 2
                // targeted shots the loop adds 3 fillers (idx 0, 1, 2 against bounds 6, 5, 4),
                // reaching 5.
                for (int idx = 0; idx < 8 - projectiles.size(); idx++) {
                    Mover mover = new Mover();
                    if (facing == 0) {
                        posX += MathUtil.randomBelow(10);
                    } else {
                        posX -= MathUtil.randomBelow(10);
                    }
                    posY += MathUtil.jitter(25);
                    int range = 120 + MathUtil.jitter(30);
                    int dy = MathUtil.jitter(50);
                    // Filler shots travel 120 px plus jitter, toward negative x when facing is 0
                    // and positive x otherwise.
                    if (facing == 0) {
                        range = -range;
                    }
                    Mover proj = launchProjectile(range, dy, mover);
                    proj.speed = angleToIndex(MathUtil.angleOf(range, dy));
                    GameScreen.spawnEffect((short) 3, 0, posX, posY, facing, lastTarget);
                    projectiles.add(proj);
                    posX = anchorX;
                    posY = savedY2;
                }
            }
        }
        for (int idx = 0; idx < projectiles.size(); idx++) {
            Mover projectile;
            (projectile = (Mover) projectiles.get(idx)).advance();
            // Hits land on the exact arrival tick, and shots linger 10 ticks past arrival before
            // removal.
            if (projectile.ticks == projectile.originY && projectile.hitTarget != null) {
                GameScreen.spawnEffect((short) 1, 0, projectile.x + MathUtil.jitter(5), projectile.y + MathUtil.jitter(5), facing, lastTarget);
                applyHitEffect(0, projectile.hitTarget);
            }
            if (projectile.ticks > projectile.originY + 10) {
                projectiles.remove(projectile);
                idx--;
            }
        }
        if (tickCount >= zoomDivisor && projectiles.size() == 0) {
            onStart();
        }
    }

    /**
     * Spawn/flurry phase: shakes the marker on ticks 0–8, then until zoomDivisor fires particle
     * volleys at the boundary point with a hit on target every fourth tick and flickers the marker
     * at random, and finally parks the marker at the stored origin.
     */
    private void updateSpawnPhase() {
        // The end check comes first, but the rest of the method still runs on the tick onStart()
        // is called. isActive(1) ends the phase at once regardless of tickCount.
        if ((tickCount >= zoomDivisor && projectiles.size() == 0) || isActive(1)) {
            if (!isActive(1)) {
                currentTarget.visible = false;
            }
            onStart();
        }
        if (tickCount == 10 || tickCount == 24) {
            flushSound();
        }
        if (tickCount == 32) {
            flushSound();
        }
        if (tickCount == 18) {
            flushSound();
        }
        if (tickCount <= 8) {
            // The marker jitters 3 px either side of posX: right on ticks 0 and 4, left on ticks 2
            // and 8.
            if (tickCount == 0 || tickCount == 4) {
                currentTarget.screenX = posX + 3;
            }
            if (tickCount == 2 || tickCount == 8) {
                currentTarget.screenX = posX - 3;
            }
        } else if (tickCount < zoomDivisor) {
            // Tick 10 always uses orientation 0; later multiples of 4 (12, 16, …) pick an
            // orientation from randomBelow(4), and each volley hits target once.
            if (tickCount == 10) {
                spawnVolley(0, boundaryX + MathUtil.jitter(30), boundaryY - 10 + MathUtil.jitter(30), MathUtil.randomBetween(2, 5));
                applyHitEffect(0, target);
            } else if (tickCount % 4 == 0) {
                spawnVolley(MathUtil.randomBelow(4), boundaryX + MathUtil.jitter(30), boundaryY - 10 + MathUtil.jitter(30), MathUtil.randomBetween(2, 5));
                applyHitEffect(0, target);
            }
            // A visible marker hides when randomBelow(5) returns 0; a hidden one reappears at a
            // jittered spot near the boundary point when randomBelow(3) returns 0.
            if (currentTarget.visible) {
                if (MathUtil.randomBelow(5) == 0) {
                    currentTarget.visible = false;
                }
            } else if (MathUtil.randomBelow(3) == 0) {
                currentTarget.visible = true;
                currentTarget.screenX = boundaryX + MathUtil.jitter(30);
                currentTarget.screenY = boundaryY + MathUtil.jitter(30);
            }
            if (MathUtil.randomBelow(5) == 0) {
                Particle particle = new Particle();
                particle.x = boundaryX + MathUtil.jitter(30);
                particle.y = boundaryY + MathUtil.jitter(30);
                particle.type = 4;
                particle.lifetime = 3;
                particle.facing = MathUtil.randomBelow(2) == 0 ? 0 : 2;
                projectiles.add(particle);
                setRandomOffset(3, 5, 10, false);
            }
        }
        // Two ticks before the end, a short-lived particle is placed at the stored origin, facing
        // the same way as the boss.
        if (tickCount == zoomDivisor - 2) {
            Particle particle = new Particle();
            particle.x = anchorX;
            particle.y = savedY2;
            particle.type = 4;
            particle.lifetime = 2;
            particle.facing = facing;
            projectiles.add(particle);
        }
        if (tickCount == zoomDivisor) {
            currentTarget.visible = false;
            currentTarget.screenX = anchorX;
            currentTarget.screenY = savedY2;
        }
        // Every element is cast to Particle, so the cast fails on any leftover Mover from another
        // phase; particles are removed once age reaches lifetime.
        for (int idx = 0; idx < projectiles.size(); idx++) {
            Particle particle;
            (particle = (Particle) projectiles.get(idx)).update();
            if (particle.age >= particle.lifetime) {
                projectiles.remove(particle);
                idx--;
            }
        }
    }

    /**
     * Adds two particles at the anchor point, spaced 15 px: orientation 0 spreads them in x
     * (against facing unless facing is 2) and sends them up; orientation 1 stacks them in y and
     * sends them left. Other values add nothing.
     */
    private void spawnSideShots(int orientation, int anchorX, int anchorY) {
        if (orientation == 0) {
            for (int idx2 = 0; idx2 < 2; idx2++) {
                Particle particle = new Particle();
                particle.y = anchorY;
                if (facing == 2) {
                    particle.x = anchorX + idx2 * 15;
                } else {
                    particle.x = anchorX - idx2 * 15;
                }
                particle.velocityY = -7;
                particle.type = 2;
                particle.lifetime = 4;
                particle.facing = MathUtil.randomBelow(2) == 0 ? 0 : 2;
                projectiles.add(particle);
            }
        } else if (orientation == 1) {
            for (int idx2 = 0; idx2 < 2; idx2++) {
                Particle particle = new Particle();
                particle.y = anchorY + idx2 * 15;
                particle.x = anchorX;
                particle.velocityX = -5;
                particle.type = 3;
                particle.lifetime = 4;
                particle.facing = MathUtil.randomBelow(2) == 0 ? 0 : 2;
                projectiles.add(particle);
            }
        }
    }

    /**
     * Adds count particles spaced 7 px at the anchor point; orientation 0–3 selects the layout,
     * speed, type and lifetime, and any other value adds nothing.
     */
    private void spawnVolley(int orientation, int anchorX, int anchorY, int count) {
        if (orientation == 0) {
            for (int idx2 = 0; idx2 < count; idx2++) {
                Particle particle = new Particle();
                particle.y = anchorY;
                // For orientation 0, with facing 2 the column extends to the right (anchorX, +7,
                // +14…); otherwise it extends to the left.
                if (facing == 2) {
                    particle.x = anchorX + idx2 * 7;
                } else {
                    particle.x = anchorX - idx2 * 7;
                }
                particle.velocityY = -7;
                particle.type = 2;
                particle.lifetime = 5;
                particle.facing = MathUtil.randomBelow(2) == 0 ? 0 : 2;
                projectiles.add(particle);
            }
        } else if (orientation == 1) {
            for (int idx2 = 0; idx2 < count; idx2++) {
                Particle particle = new Particle();
                particle.y = anchorY + idx2 * 7;
                particle.x = anchorX;
                particle.velocityX = -5;
                particle.type = 3;
                particle.lifetime = 5;
                particle.facing = MathUtil.randomBelow(2) == 0 ? 0 : 2;
                projectiles.add(particle);
            }
        } else if (orientation == 2) {
            for (int idx2 = 0; idx2 < count; idx2++) {
                Particle particle = new Particle();
                particle.y = anchorY + idx2 * 7;
                particle.x = anchorX;
                // Orientations 2 and 3 drift at 3 px per step, to the left unless facing is 0, and
                // differ only in particle type.
                particle.velocityX = -3;
                if (facing == 0) {
                    particle.velocityX = 3;
                }
                particle.type = 0;
                particle.lifetime = 4;
                particle.facing = MathUtil.randomBelow(2) == 0 ? 0 : 2;
                projectiles.add(particle);
            }
        } else if (orientation == 3) {
            for (int idx2 = 0; idx2 < count; idx2++) {
                Particle particle = new Particle();
                particle.y = anchorY + idx2 * 7;
                particle.x = anchorX;
                particle.velocityX = -3;
                if (facing == 0) {
                    particle.velocityX = 3;
                }
                particle.type = 1;
                particle.lifetime = 4;
                particle.facing = MathUtil.randomBelow(2) == 0 ? 0 : 2;
                projectiles.add(particle);
            }
        }
    }

}
