/*
 * Runs a set of scripted attack phases, each a per-tick update method that reads the inherited
 * tick counter, moves the acting actor in target and spawns effects through PlayScene.spawnEffect
 * around that actor and the actor in target3. Most phases keep shots in flight in bullets, advance
 * each one on every call, and when one arrives they spawn impact effects, remove it and step the
 * index back so the next entry is not skipped. Every phase ends by calling onStart: once tick
 * reaches or passes the bound in game, in several phases only after bullets is empty, and in some
 * as soon as isReady(1) holds. Phases that fire from a fixed point first set worldX/worldY, either
 * from anchorX or from target's position.
 */
package game4;

public final class BossEnemy extends Actor2 {
    /**
     * Shots in flight for the running phase: Particle entries in updateWindup and Mover entries in
     * every other phase. Each phase casts entries to its own type, so a Particle still here when a
     * Mover phase runs would fail the cast.
     */
    private ObjectList bullets;
    /**
     * Movers that only updateBarrage advances, and only in state 301. Nothing in this class adds
     * to the list.
     */
    private ObjectList effects;

    /**
     * Gates every GameSettings.bounceFactor read and GameSettings.shutdown call at fire and hit
     * moments across the phases.
     */
    private boolean soundEnabled;
    /**
     * Horizontal base for worldX in the volley and ring phases: worldX is 20 to the left of it
     * when target.direction is 0, and 20 to the right otherwise.
     */
    private int anchorX;
    /**
     * Second actor that receives stance changes and hit effects, and whose mid-height the trail
     * and barrage movers aim at.
     */
    private Actor target3;
    /**
     * Per-shot x/y offsets from target's mid-height for updateBarrage. The row used is (tick - 2)
     * / 2, so tick 4 reads row 1 and row 0 is never used there.
     */
    private int[][] offsetTable2;
    /**
     * Next position in spawnTable for updateVolley. It is only ever incremented here, so each
     * entry launches at most once.
     */
    private int spawnIndex;
    /**
     * savedX/savedY are where target is put back at tick 17 of updateTrail and tick 15 of
     * updateTrailAlt, after the tick-7 shift.
     */
    private int savedX;
    private int savedY;

    private void updateIntro2() {
        // There is no return after onStart, so the movement and tick-7 code below still runs on
        // the tick the phase ends.
        if (tick >= game || isReady(1)) {
            onStart();
            // Only the local player is detached; any other acting actor is left as it is.
            if (target == PlayScene.localPlayer) {
                PlayScene.detachPlayer(false);
            }
        }
        if (tick < 7) {
            // Facing 0 dashes left and any other value dashes right, at three times speed: speed 4
            // gives velX -12 or 12 for ticks 0 to 6.
            if (facing == 0) {
                target.velX = -target.speed * 3;
            } else {
                target.velX = target.speed * 3;
            }
        } else {
            target.velX = 0;
        }
        if (tick == 7) {
            applyStance(1, target3);
            // n puts the swing effect 20 pixels in front of target along its facing.
            int n = 20;
            if (facing == 0) {
                n = -20;
            }
            // The hit point jitters on target3: x gains randomInt(15), and y rises by
            // randomBetween(0, height / 4 * 3). With height 40 that upper bound is 10 * 3 = 30.
            PlayScene.spawnEffect((short) 1, 0, target3.x + RandomUtil.randomInt(15), target3.y - RandomUtil.randomBetween(0, target3.height / 4 * 3), facing, attacker);
            if (soundEnabled) {
                float bounce = GameSettings.bounceFactor;
                GameSettings.shutdown();
            }
            PlayScene.spawnEffect((short) 93, 0, target3.x + RandomUtil.randomInt(15), target3.y - RandomUtil.randomBetween(0, target3.height / 4 * 3), facing, attacker);
            PlayScene.spawnEffect((short) 0, 0, target.x + n, target.y - target.height / 2 + 2, facing, attacker);
        }
    }

    /**
     * Keeps dashing and aging particles while tick is below game and isReady(1) is false. The else
     * branch ends the phase and, as in updateIntro2, detaches the local player.
     */
    private void updateWindup() {
        if (tick < game && !isReady(1)) {
            if (tick < 6) {
                if (facing == 0) {
                    target.velX = -target.speed * 3;
                } else {
                    target.velX = target.speed * 3;
                }
                if (tick % 2 == 1) {
                    // A particle is dropped on odd ticks, half a step behind target: with velX 12
                    // it starts at target.x - 6.
                    bullets.add(new Particle(target.x - target.velX / 2, target.y));
                }
            } else {
                target.velX = 0;
            }
            for (int i = 0; i < bullets.size(); ++i) {
                final Particle particle = (Particle) bullets.get(i);
                final Particle particle2 = particle;
                ++particle2.age;
                // age is raised before the check, so a particle is dropped once its age reaches 6.
                if (particle.age / 2 >= 3) {
                    bullets.remove(particle);
                    // Step back so the entry that moved into slot i is examined on the next pass.
                    --i;
                }
            }
            // Tick 6 is the first tick with velX at 0, so the hit and stance 2 land as the dash
            // stops.
            if (tick == 6) {
                if (soundEnabled) {
                    float bounce = GameSettings.bounceFactor;
                    GameSettings.shutdown();
                }
                applyStance(2, target3);
                int n = 20;
                if (facing == 0) {
                    n = -20;
                }
                PlayScene.spawnEffect((short) 8, 0, target3.x, target3.y - target.height / 2, facing, attacker);
                PlayScene.spawnEffect((short) 0, 0, target.x + n, target.y - target.height / 2 + 2, facing, attacker);
            }
        } else {
            onStart();
            if (target == PlayScene.localPlayer) {
                PlayScene.detachPlayer(false);
            }
        }
    }

    private void updateVolley() {
        // Unless isReady(1) holds, the firing point is pinned beside anchorX according to
        // target.direction, whatever target does.
        if (!isReady(1)) {
            if (target.direction == 0) {
                worldX = anchorX - 20;
            } else {
                worldX = anchorX + 20;
            }
        }
        // With pathState 31 or 55, shots start at tick 6 and follow every third tick (6, 9, 12,
        // ...). Otherwise the first shot is at tick 12. No shot fires once tick passes game.
        if (tick > 5 && (pathState == 55 || pathState == 31 || tick >= 10) && tick % 3 == 0 && tick <= game) {
            if (spawnIndex < spawnTable.size()) {
                // A null Mesh, or one whose actor is not found, still uses up its index, so that
                // slot fires nothing.
                final Mesh mesh = (Mesh) spawnTable.get(spawnIndex++);
                Actor actor1;
                if (mesh != null && (actor1 = Actor.findActor((int) mesh.kind, mesh.level)) != null) {
                    int height = actor1.height / 2;
                    // These states aim 20 pixels above the actor's head instead of at its middle:
                    // with height 40 the aim point is 60 above y instead of 20.
                    if (pathState == 56 || pathState == 191 || pathState == 223) {
                        height = actor1.height + 20;
                    }
                    // The offset is measured from the firing point worldX/worldY to the aim point
                    // on the actor.
                    final Mover mover1 = computeDrawSize(actor1.x - worldX, actor1.y - height - worldY, new Mover());
                    // The mover keeps the actor so that, in states 56, 191 and 223, the impact
                    // lands on the actor where it now stands.
                    mover1.target = actor1;
                    bullets.add(mover1);
                }
            } else if (pathState == 223 && !GameState.paused) {
                // After spawnTable is used up, state 223 keeps firing at random offsets while the
                // game is not paused: x from randomInt(100) and y from -50 plus randomInt(60).
                // These movers have no target, so their impact stays at the mover's position.
                final Mover mover2 = computeDrawSize(RandomUtil.randomInt(100), -50 + RandomUtil.randomInt(60), new Mover());
                bullets.add(mover2);
            }
        }
        for (int i = 0; i < bullets.size(); ++i) {
            final Mover mover3 = (Mover) bullets.get(i);
            mover3.advance();
            // A mover has arrived once steps reaches total. Arrival is checked right after advance
            // on the same call.
            if (mover3.steps >= mover3.total) {
                if (soundEnabled) {
                    float bounce = GameSettings.bounceFactor;
                    GameSettings.shutdown();
                }
                if (pathState == 31) {
                    PlayScene.spawnEffect((short) 38, 0, mover3.x, mover3.y, facing, attacker);
                } else if (pathState == 55) {
                    PlayScene.spawnEffect((short) 41, 0, mover3.x, mover3.y, facing, attacker);
                } else if (pathState == 56 || pathState == 191 || pathState == 191 || pathState == 223) {
                    if (soundEnabled) {
                        float bounce = GameSettings.bounceFactor;
                        GameSettings.shutdown();
                    }
                    setRandomJitter(5, 5, 10, true);
                    // n3 selects the effect-39 variant: 0 for state 56, 1 for 191 and 2 for 223.
                    int n3 = 0;
                    if (pathState == 191) {
                        n3 = 1;
                    } else if (pathState == 223) {
                        n3 = 2;
                    }
                    if (mover3.target == null) {
                        PlayScene.spawnEffect((short) 39, n3, mover3.x, mover3.y, facing, attacker);
                    } else {
                        // A shot with a target puts the effect 20 pixels above that actor's head
                        // and passes the actor's facing and spriteSet.
                        PlayScene.spawnEffect((short) 39, n3, mover3.target.x, mover3.target.y - mover3.target.height - 20, mover3.target.facing, mover3.target.spriteSet, (byte) 0, attacker);
                    }
                }
                PlayScene.spawnEffect((short) 93, 1, mover3.x, mover3.y, facing, attacker);
                bullets.remove(mover3);
                --i;
            }
        }
        // The phase waits for every shot to land after game is passed, so shots fired late still
        // resolve.
        if (tick > game && bullets.size() == 0) {
            onStart();
        }
    }

    private void updateRing() {
        if (!isReady(1)) {
            if (target.direction == 0) {
                worldX = anchorX - 20;
            } else {
                worldX = anchorX + 20;
            }
        }
        // At tick 10 one mover with no target is sent straight up to target.height + 50 above the
        // firing point.
        if (tick == 10) {
            final Mover mover1 = computeDrawSize(0, -(target.height + 50), new Mover());
            bullets.add(mover1);
        }
        // One point per tick on an ellipse above the target.
        if (tick >= 10 && tick <= 19) {
            final int n = target.height + 50;
            // The angle advances 36 degrees per tick, so ticks 10 to 19 cover one full turn. The x
            // radius is 100 and the y radius is 30, and each product is divided by 1000.
            final int n2 = 100 * RandomUtil.cos((tick - 10) * 360 / 10) / 1000;
            final int n3 = -n + 30 * RandomUtil.sin((tick - 10) * 360 / 10) / 1000;
            final Mover mover2 = computeDrawSize(n2, n3, new Mover(), worldX, worldY, n2 - worldX, n3 - worldY);
            // Ring movers carry target, which sets them apart from the centre shot when they land.
            mover2.target = target;
            bullets.add(mover2);
        }
        for (int n4 = 0; n4 < bullets.size(); ++n4) {
            final Mover mover3 = (Mover) bullets.get(n4);
            mover3.advance();
            if (mover3.steps >= mover3.total) {
                if (soundEnabled) {
                    float bounce = GameSettings.bounceFactor;
                    GameSettings.shutdown();
                }
                if (soundEnabled) {
                    float bounce = GameSettings.bounceFactor;
                    GameSettings.shutdown();
                }
                setRandomJitter(5, 5, 10, true);
                // Ring movers that carry target get variant 2; the untargeted centre shot from
                // tick 10 gets variant 3.
                int n5 = 2;
                if (mover3.target == null) {
                    n5 = 3;
                }
                PlayScene.spawnEffect((short) 39, n5, mover3.x, mover3.y, facing, attacker);
                PlayScene.spawnEffect((short) 93, 1, mover3.x, mover3.y, facing, attacker);
                bullets.remove(mover3);
                --n4;
            }
        }
        // After game is passed and every shot has landed, four effects hit each actor listed in
        // spawnTable at its mid-height. Null entries and actors that are not found are skipped.
        if (tick > game && bullets.size() == 0) {
            for (int i = 0; i < spawnTable.size(); ++i) {
                final Mesh mesh2;
                Actor actor1;
                if ((mesh2 = (Mesh) spawnTable.get(i)) != null && (actor1 = Actor.findActor((int) mesh2.kind, mesh2.level)) != null) {
                    PlayScene.spawnEffect((short) 42, 0, actor1.x, actor1.y - actor1.height / 2, facing, actor1);
                    PlayScene.spawnEffect((short) 41, 0, actor1.x, actor1.y - actor1.height / 2, facing, actor1);
                    PlayScene.spawnEffect((short) 8, 0, actor1.x, actor1.y - actor1.height / 2, facing, actor1);
                    PlayScene.spawnEffect((short) 108, 8, actor1.x, actor1.y - actor1.height / 2, facing, actor1);
                }
            }
            onStart();
        }
    }

    private void updateDoubleRing() {
        if (!isReady(1)) {
            if (target.direction == 0) {
                worldX = anchorX - 20;
            } else {
                worldX = anchorX + 20;
            }
        }
        if (tick == 10) {
            final Mover mover1 = computeDrawSize(0, -(target.height + 50), new Mover());
            bullets.add(mover1);
        }
        // Two ellipses per tick, the outer one wider and higher.
        if (tick >= 10 && tick <= 19) {
            // The inner ring sits 25 above the head with x radius 100. n then grows by 25, so the
            // outer ring sits 50 above with x radius 150. Both rings have y radius 30 and share
            // the same angle on each tick.
            int n = target.height + 25;
            int n2 = 100 * RandomUtil.cos((tick - 10) * 360 / 10) / 1000;
            int n3 = -n + 30 * RandomUtil.sin((tick - 10) * 360 / 10) / 1000;
            final Mover mover2 = computeDrawSize(n2, n3, new Mover(), worldX, worldY, n2 - worldX, n3 - worldY);
            mover2.target = target;
            // type chooses the landing effect: 0 gives effect 39, any other value gives effect
            // 185.
            mover2.type = 0;
            bullets.add(mover2);
            n += 25;
            n2 = 150 * RandomUtil.cos((tick - 10) * 360 / 10) / 1000;
            n3 = -n + 30 * RandomUtil.sin((tick - 10) * 360 / 10) / 1000;
            final Mover mover3 = computeDrawSize(n2, n3, new Mover(), worldX, worldY, n2 - worldX, n3 - worldY);
            mover3.type = 1;
            mover3.target = target;
            bullets.add(mover3);
        }
        for (int n4 = 0; n4 < bullets.size(); ++n4) {
            final Mover mover4 = (Mover) bullets.get(n4);
            mover4.advance();
            if (mover4.steps >= mover4.total) {
                if (soundEnabled) {
                    float bounce = GameSettings.bounceFactor;
                    GameSettings.shutdown();
                }
                if (soundEnabled) {
                    float bounce = GameSettings.bounceFactor;
                    GameSettings.shutdown();
                }
                setRandomJitter(5, 5, 10, true);
                int n5 = 2;
                // The untargeted centre shot gets variant 3 and ring shots get variant 2.
                if (mover4.target == null) {
                    n5 = 3;
                }
                if (mover4.type == 0) {
                    PlayScene.spawnEffect((short) 39, n5, mover4.x, mover4.y, facing, attacker);
                } else {
                    PlayScene.spawnEffect((short) 185, n5, mover4.x, mover4.y, facing, attacker);
                }
                PlayScene.spawnEffect((short) 93, 1, mover4.x, mover4.y, facing, attacker);
                bullets.remove(mover4);
                --n4;
            }
        }
        // This is the same finishing burst on the spawnTable actors as in updateRing.
        if (tick > game && bullets.size() == 0) {
            for (int i = 0; i < spawnTable.size(); ++i) {
                final Mesh mesh2;
                Actor actor1;
                if ((mesh2 = (Mesh) spawnTable.get(i)) != null && (actor1 = Actor.findActor((int) mesh2.kind, mesh2.level)) != null) {
                    PlayScene.spawnEffect((short) 42, 0, actor1.x, actor1.y - actor1.height / 2, facing, actor1);
                    PlayScene.spawnEffect((short) 41, 0, actor1.x, actor1.y - actor1.height / 2, facing, actor1);
                    PlayScene.spawnEffect((short) 8, 0, actor1.x, actor1.y - actor1.height / 2, facing, actor1);
                    PlayScene.spawnEffect((short) 108, 8, actor1.x, actor1.y - actor1.height / 2, facing, actor1);
                }
            }
            onStart();
        }
    }

    private void updateCast() {
        if (tick == 8 && soundEnabled) {
            float bounce = GameSettings.bounceFactor;
            GameSettings.shutdown();
        }
        // The game bound is checked first, so on the ending tick no hit fires.
        if (tick >= game) {
            onStart();
        } else if (tick > 4 && tick % 5 == 0 && !isReady(2)) {
            if (pathState == 16) {
                applyStance(0, target3);
                PlayScene.spawnEffect((short) 3, 0, target3.x + RandomUtil.randomInt(15), target3.y - RandomUtil.randomBetween(0, target3.height / 4 * 3), facing, attacker);
            } else if (pathState == 51) {
                applyStance(1, target3);
                PlayScene.spawnEffect((short) 1, 0, target3.x + RandomUtil.randomInt(15), target3.y - RandomUtil.randomBetween(0, target3.height / 4 * 3), facing, attacker);
            }
            PlayScene.spawnEffect((short) 93, 1, target3.x + RandomUtil.randomInt(15), target3.y - RandomUtil.randomBetween(0, target3.height / 4 * 3), facing, attacker);
        }
    }

    private void updateWalk() {
        // On the ending tick, target is stopped and the hit is spawned only when isReady(1) is
        // false. onStart runs in both cases.
        if (tick >= game || isReady(1)) {
            if (!isReady(1)) {
                target.velX = 0;
                target.velY = 0;
                target.attacking = false;
                // movement is null-checked before its state is reset to 0.
                if (target.movement != null) {
                    target.movement.setState((byte) 0);
                }
            }
            int n = 30;
            if (facing == 0) {
                n = -30;
            }
            if (!isReady(1)) {
                if (soundEnabled) {
                    float bounce = GameSettings.bounceFactor;
                    GameSettings.shutdown();
                }
                // State 29 puts stance 2 and effect 26 on target3. Every other state spawns effect
                // 19 30 pixels ahead of target and applies stance 1.
                if (pathState == 29) {
                    applyStance(2, target3);
                    PlayScene.spawnEffect((short) 26, 0, target3.x, target3.y, facing, attacker);
                } else {
                    PlayScene.spawnEffect((short) 19, 0, target.x + n, target.y - target.height / 2, facing, attacker);
                    applyStance(1, target3);
                }
                PlayScene.spawnEffect((short) 93, 0, target.x + n, target.y - target.height / 2, facing, attacker);
            }
            onStart();
        } else {
            target.velX = speedX;
            target.velY = speedY;
            // The tile target would enter is tested first. If it is solid, target stays put this
            // tick instead of moving in.
            if (GameConfig.isSolid(GameState.map.isBlocked(target.x + target.velX, target.y + target.velY))) {
                target.velX = 0;
                target.velY = 0;
            }
        }
    }

    private void updateSingleShot() {
        // There is no return after onStart, so the loop and the tick-3 code below still run this
        // call.
        if (tick >= game && bullets.size() == 0) {
            onStart();
        }
        if ((tick == 0 || tick == 3) && soundEnabled) {
            float bounce = GameSettings.bounceFactor;
            GameSettings.shutdown();
        }
        for (int i = 0; i < bullets.size(); ++i) {
            final Mover mover1 = (Mover) bullets.get(i);
            mover1.advance();
            if (mover1.steps >= mover1.total) {
                if (soundEnabled) {
                    float bounce = GameSettings.bounceFactor;
                    GameSettings.shutdown();
                }
                if (mover1.type == 0) {
                    // Impact effects go to the fixed point turnThreshold/tileSpanY, not to the
                    // mover's position. Effect 1 is offset there by up to randomInt(20) on each
                    // axis.
                    PlayScene.spawnEffect((short) 1, 0, turnThreshold + RandomUtil.randomInt(20), tileSpanY + RandomUtil.randomInt(20), facing, attacker);
                    PlayScene.spawnEffect((short) 35, 0, turnThreshold, tileSpanY, facing, attacker);
                } else if (mover1.type == 1) {
                    PlayScene.spawnEffect((short) 1, 0, turnThreshold + RandomUtil.randomInt(20), tileSpanY + RandomUtil.randomInt(20), facing, attacker);
                    PlayScene.spawnEffect((short) 35, 0, turnThreshold, tileSpanY, facing, attacker);
                }
                bullets.remove(mover1);
                --i;
            }
        }
        // The only shot is made on tick 3 after the loop, so it first advances on tick 4.
        if (tick == 3) {
            final Mover mover1 = computeDrawSize(turnThreshold - worldX, tileSpanY - worldY, new Mover());
            mover1.type = 1;
            PlayScene.spawnEffect((short) 1, 0, worldX, worldY, facing, attacker);
            bullets.add(mover1);
        }
    }

    private void updateTrail() {
        // As in updateSingleShot, the method keeps running after onStart on the same call.
        if ((tick >= game && bullets.size() == 0) || isReady(1)) {
            onStart();
        }
        if ((tick == 0 || tick == 3 || tick == 10 || tick == 13 || tick == 20 || tick == 23) && soundEnabled) {
            float bounce = GameSettings.bounceFactor;
            GameSettings.shutdown();
        }
        for (int i = 0; i < bullets.size(); ++i) {
            final Mover mover1 = (Mover) bullets.get(i);
            mover1.advance();
            if (mover1.steps >= mover1.total) {
                setRandomJitter(5, 5, 10, true);
                if (mover1.type == 0) {
                    // Impact effects use the mover's targetX/targetY, the aim point it was given,
                    // not its current x/y.
                    PlayScene.spawnEffect((short) 1, 0, mover1.targetX + RandomUtil.randomInt(20), mover1.targetY + RandomUtil.randomInt(20), facing, attacker);
                    PlayScene.spawnEffect((short) 35, 0, mover1.targetX, mover1.targetY, facing, attacker);
                } else if (mover1.type == 1) {
                    PlayScene.spawnEffect((short) 1, 0, mover1.targetX + RandomUtil.randomInt(20), mover1.targetY + RandomUtil.randomInt(20), facing, attacker);
                    PlayScene.spawnEffect((short) 35, 0, mover1.targetX, mover1.targetY, facing, attacker);
                }
                bullets.remove(mover1);
                --i;
            }
        }
        if (tick == 5 || tick == 15) {
            target.attacking = true;
        }
        if (tick == 7) {
            // At tick 7 target is shifted: with deathTimer 2 it moves 20 pixels left, and y grows
            // by 20 times randomRange(1, 2).
            target.x -= deathTimer * 10;
            target.y += RandomUtil.randomRange(1, 2) * 20;
            // The muzzle point follows the new position: 6 above mid-height and 30 pixels ahead
            // along facing.
            worldY = target.y - target.height / 2;
            worldX = target.x;
            worldY -= 6;
            if (facing == 0) {
                worldX -= 30;
            } else {
                worldX += 30;
            }
        }
        if (tick == 9 || tick == 19) {
            target.attacking = false;
        }
        if (tick == 17) {
            // Puts target back at savedX/savedY and recomputes the muzzle point the same way,
            // ready for the shots at 20 and 23.
            target.x = savedX;
            target.y = savedY;
            worldY = target.y - target.height / 2;
            worldX = target.x;
            worldY -= 6;
            if (facing == 0) {
                worldX -= 30;
            } else {
                worldX += 30;
            }
        }
        // Shots fire at ticks 3, 10, 13, 20 and 23 while isReady(3) is false, from 30 pixels ahead
        // of target's mid-height toward target3's mid-height.
        if ((tick == 3 || tick == 10 || tick == 13 || tick == 20 || tick == 23) && !isReady(3)) {
            int n = 30;
            if (facing == 0) {
                n = -30;
            }
            // Example: target at (100, 200) with height 40 facing right, and target3 at (160, 200)
            // with height 40, give start (130, 180), end (160, 180) and offset (30, 0).
            final Mover mover2 = computeDrawSize(target3.x - (target.x + n), target3.y - target3.height / 2 - (target.y - target.height / 2), new Mover(), target.x + n, target.y - target.height / 2, target3.x, target3.y - target3.height / 2);
            mover2.type = 1;
            // The muzzle flash uses worldX/worldY, which is set only at ticks 7 and 17 here, while
            // the mover starts from target's current position.
            PlayScene.spawnEffect((short) 1, 0, worldX, worldY, facing, attacker);
            bullets.add(mover2);
        }
    }

    private void updateTrailAlt() {
        if ((tick >= game && bullets.size() == 0) || isReady(1)) {
            onStart();
        }
        if ((tick == 0 || tick == 3 || tick == 10 || tick == 13) && soundEnabled) {
            float bounce = GameSettings.bounceFactor;
            GameSettings.shutdown();
        }
        for (int i = 0; i < bullets.size(); ++i) {
            final Mover mover1 = (Mover) bullets.get(i);
            mover1.advance();
            if (mover1.steps >= mover1.total) {
                setRandomJitter(5, 5, 10, true);
                // State 192 uses effect 25 variant 4 and effect 108 variant 7 for every shot.
                // Other states use effect 1, and only the type-2 shot adds effect 108 variant 5.
                // Effect 35 follows in every case.
                if (pathState == 192) {
                    PlayScene.spawnEffect((short) 25, 4, mover1.targetX + RandomUtil.randomInt(20), mover1.targetY + RandomUtil.randomInt(20), facing, attacker);
                    PlayScene.spawnEffect((short) 108, 7, mover1.targetX, mover1.targetY, facing, attacker);
                } else {
                    PlayScene.spawnEffect((short) 1, 0, mover1.targetX + RandomUtil.randomInt(20), mover1.targetY + RandomUtil.randomInt(20), facing, attacker);
                    if (mover1.type == 2) {
                        PlayScene.spawnEffect((short) 108, 5, mover1.targetX, mover1.targetY, facing, attacker);
                    }
                }
                PlayScene.spawnEffect((short) 35, 0, mover1.targetX, mover1.targetY, facing, attacker);
                bullets.remove(mover1);
                --i;
            }
        }
        if (tick == 5 || tick == 14) {
            target.attacking = true;
        }
        if (tick == 7) {
            target.x -= deathTimer * 10;
            target.y += RandomUtil.randomRange(1, 2) * 20;
            worldY = target.y - target.height / 2;
            worldX = target.x;
            worldY -= 6;
            if (facing == 0) {
                worldX -= 30;
            } else {
                worldX += 30;
            }
        }
        // The restore falls on tick 15, the same tick attacking is cleared, and no shot follows it
        // in this phase.
        if (tick == 15) {
            target.x = savedX;
            target.y = savedY;
            worldY = target.y - target.height / 2;
            worldX = target.x;
            worldY -= 6;
            if (facing == 0) {
                worldX -= 30;
            } else {
                worldX += 30;
            }
        }
        if (tick == 9 || tick == 15) {
            target.attacking = false;
        }
        if ((tick == 3 || tick == 10 || tick == 13) && !isReady(3)) {
            int n = 30;
            if (facing == 0) {
                n = -30;
            }
            final Mover mover2 = computeDrawSize(target3.x - (target.x + n), target3.y - target3.height / 2 - (target.y - target.height / 2), new Mover(), target.x + n, target.y - target.height / 2, target3.x, target3.y - target3.height / 2);
            mover2.type = 1;
            // Only the tick-10 shot is type 2, which gives it the extra effect when it lands
            // outside state 192.
            if (tick == 10) {
                mover2.type = 2;
            }
            PlayScene.spawnEffect((short) 1, 0, worldX, worldY, facing, attacker);
            bullets.add(mover2);
        }
    }

    private void updateBarrage() {
        if ((tick >= game && bullets.size() == 0) || isReady(1)) {
            if (target != null) {
                target.attacking = false;
            }
            onStart();
        }
        if ((tick == 2 || tick == 6 || tick == 10 || tick == 14) && soundEnabled) {
            float bounce = GameSettings.bounceFactor;
            GameSettings.shutdown();
        }
        for (int i = 0; i < bullets.size(); ++i) {
            final Mover mover1 = (Mover) bullets.get(i);
            mover1.advance();
            if (mover1.steps >= mover1.total) {
                setRandomJitter(5, 5, 10, true);
                // Type-2 shots, fired at ticks 8 and 14, use variant 3 of effect 25; all other
                // shots use variant 4.
                int n = 4;
                if (mover1.type == 2) {
                    n = 3;
                }
                PlayScene.spawnEffect((short) 25, n, mover1.targetX + RandomUtil.randomInt(20), mover1.targetY + RandomUtil.randomInt(20), facing, attacker);
                PlayScene.spawnEffect((short) 108, 7, mover1.targetX, mover1.targetY, facing, attacker);
                PlayScene.spawnEffect((short) 35, 0, mover1.targetX, mover1.targetY, facing, attacker);
                bullets.remove(mover1);
                --i;
            }
        }
        if (tick == 2) {
            target.attacking = true;
        } else if (tick == 15) {
            target.attacking = false;
        }
        // Shots fire on even ticks from 4 while isReady(3) is false. Tick 4 reads row 1 and tick 6
        // reads row 2. With 4 rows, tick 10 gives row 4 and returns.
        if (tick > 3 && tick % 2 == 0 && !isReady(3)) {
            int n2 = 25;
            int n3;
            if ((n3 = (tick - 2) / 2) >= offsetTable2.length) {
                // This return also skips the effects loop below for the rest of this call.
                return;
            }
            // The 25-pixel side offset is added on top of the table's x offset, on the side target
            // faces.
            if (facing == 0) {
                n2 = -25;
            }
            // Each shot starts at target's mid-height shifted by its table row plus the side
            // offset, and aims at target3's mid-height.
            final Mover mover2 = computeDrawSize(target3.x - (target.x + offsetTable2[n3][0] + n2), target3.y - target3.height / 2 - (target.y - target.height / 2 + offsetTable2[n3][1]), new Mover(), target.x + offsetTable2[n3][0] + n2, target.y - target.height / 2 + offsetTable2[n3][1], target3.x, target3.y - target3.height / 2);
            mover2.type = 1;
            if (tick == 8 || tick == 14) {
                mover2.type = 2;
            }
            // The muzzle effect sits 10 pixels above the shot's start point.
            PlayScene.spawnEffect((short) 1, 0, target.x + offsetTable2[n3][0] + n2, target.y - target.height / 2 + offsetTable2[n3][1] - 10, facing, attacker);
            bullets.add(mover2);
        }
        // Worked example: entry 0 starts advancing from tick 1 (tick > 0) and entry 2 from tick 9
        // (tick > 8).
        if (pathState == 301) {
            // Each effect starts four ticks after the previous one.
            for (int i = 0; i < effects.size(); ++i) {
                if (tick > i * 4) {
                    ((Mover) effects.get(i)).advance();
                }
            }
        }
    }
}
