/*
 * Scripted attack effects, each run as its own per-tick routine on a shared `tick` counter. Each
 * routine compares `tick` with fixed frame numbers to spawn effects through PlayScene, move or
 * shield the `target` actor, and fill or drain the `bullets`, `effects` and `effects2` lists. It
 * then calls finish() when `tick` reaches scaleDivisor, when the time since lastUpdateTime reaches
 * respawnTicks, or when isReady(1) holds. Aside from the helpers toggleFacing and setRandomJitter,
 * no routine calls another. State carries over between calls only through these fields, mainly
 * `spawnIndex`, the lists, and the anchor and world coordinates.
 */
package game4;

public final class BossEnemy extends Actor2
{
    /**
     * Cursor that carries over between ticks, so each call resumes where the last stopped. The
     * stage routines use it to index spawnTable; updateTargeting uses it to index
     * PlayScene.entities.
     */
    private int spawnIndex;
    /**
     * Together with savedY, the spot the target is put back to at tick 24 of the carrier, glow and
     * spark stages.
     */
    private int savedX;
    private int savedY;
    /**
     * When true, set frames call GameSettings.shutdown(): the finishing tick of the three carried
     * stages, ticks 13 and 20 of the blast and flash stages, and ticks 3 and 11 of the finale.
     */
    private boolean soundEnabled;
    /**
     * Second actor used by updateIntroStage and updateFinaleStage. It must be non-null whenever
     * those routines reach the ticks that read it.
     */
    private Actor target3;
    /**
     * Holds Particle objects in some routines and Mover objects in others. Each routine casts
     * every element to its own type, so the list may only hold the type its reader expects.
     */
    private ObjectList bullets;
    /**
     * Trail particles that updateParticles2 drops behind each moving bullet.
     */
    private ObjectList effects;
    /**
     * Mover markers read by updateHitMarkers and advanceHitMarkers; no method in this class adds
     * to it.
     */
    private ObjectList effects2;
    /**
     * Moved by speedX on every running tick of the carried stages, and recomputed from worldX and
     * the target position at tick 24.
     */
    private int anchorX;
    private int anchorY;

    private void updateParticles2()
    {
        // Runs once, at tick 5, and only while isReady(1) is false. The duration passed is the
        // remaining time minus 200. For example, respawnTicks 1000 with 300 elapsed gives 500. The
        // anchor is also latched here onto the target's feet, so the waves at ticks 20 and 40
        // start from there.
        if(tick == 5 && !isReady(1))
        {
            PlayScene.spawnTimedEffect((short)30, 2, target.x, target.y - target.height / 2, (short)(int)(respawnTicks - (GameState.currentTime - lastUpdateTime) - 200L), facing, attacker);
            worldX = target.x;
            worldY = target.y;
        }
        if(tick == 20 || tick == 40)
        {
            // Builds a vertical column of four particles at offsets -30, -10, 10 and 30 from
            // worldY. The sign of deathTimer sets the side of the start offset (20 per unit) and
            // of the per-step move dx (40 per unit).
            for(int i = 0; i < 4; i++)
            {
                Particle particle = new Particle();
                particle.x = worldX + deathTimer * 20;
                particle.y = worldY - 30 + i * 20;
                particle.dx = deathTimer * 40;
                bullets.add(particle);
            }

        }
        // Trail aging: the frame advances on even ages above 6, so frame goes 1, 2, 3 at ages 8,
        // 10, 12. The particle is dropped at frame 3, which means each trail particle lives 12
        // ticks. Stepping i back keeps the next element from being skipped after a removal.
        for(int i = 0; i < effects.size(); i++)
        {
            Particle particle = (Particle)effects.get(i);
            Particle particle1 = particle;
            particle.age++;
            if(particle1.age > 6 && particle1.age % 2 == 0)
                particle1.frame++;
            if(particle1.frame > 2)
            {
                effects.remove(particle1);
                i--;
            }
        }

        for(int i = 0; i < bullets.size(); i++)
        {
            Particle particle = (Particle)bullets.get(i);
            Particle particle2 = particle;
            particle.age++;
            // On ages 1, 4, 7, 10 and 13 the bullet leaves a trail particle at its current spot
            // and only then moves by dx. That gives five trail marks per bullet before it is
            // removed after age 13.
            if(particle2.age % 3 == 1)
            {
                Particle particle3 = new Particle();
                particle3.x = particle2.x;
                particle3.y = particle2.y;
                effects.add(particle3);
                particle2.x += particle2.dx;
            }
            if(particle2.age > 13)
                bullets.remove(particle2);
        }

        // Ends on elapsed wall time rather than on the tick count.
        if(GameState.currentTime - lastUpdateTime >= respawnTicks)
            finish();
    }

    private void updateTimedBurst()
    {
        // Fires on ticks 3, 9, 15, 21 and 27. tick / 6 counts the waves as 0 to 4, so each wave's
        // column sits 40 units further out. For example, with deathTimer 1 at tick 15 the column
        // is at worldX + 20 + 80 = worldX + 100.
        if(tick < 30 && tick % 6 == 3)
        {
            setRandomJitter(3, 5, 10, false);
            for(int i = 0; i < 4; i++)
                PlayScene.spawnEffect((short)52, 0, worldX + deathTimer * 20 + deathTimer * (tick / 6) * 40, worldY - 30 + i * 20, facing, attacker);

        }
        if(tick >= scaleDivisor)
            finish();
    }

    private void updateHitMarkers()
    {
        for(int i = 0; i < effects2.size(); i++)
        {
            Mover mover = (Mover)effects2.get(i);
            // Steps value 0 marks a marker not yet shown: it gets its two effects once, then
            // counts up and is removed on reaching 8.
            if(mover.steps == 0)
            {
                setRandomJitter(2, 6, 10, false);
                PlayScene.spawnEffect((short)63, 0, mover.x, mover.y, facing, attacker);
                PlayScene.spawnEffect((short)59, 0, mover.x, mover.y, facing, attacker);
            }
            mover.steps++;
            if(mover.steps >= 8)
            {
                effects2.remove(mover);
                i--;
            }
        }

        // Finish waits for both the tick limit and the last marker to expire, so a late marker can
        // delay the end.
        if(tick >= scaleDivisor && effects2.size() == 0)
            finish();
    }

    private void advanceHitMarkers()
    {
        // From tick 26 on, markers are only counted forward; nothing here removes them or spawns
        // effects for them.
        if(tick > 25)
        {
            for(int i = 0; i < effects2.size(); i++)
            {
                Mover mover = (Mover)effects2.get(i);
                mover.steps++;
            }

        }
        if(GameState.currentTime - lastUpdateTime >= respawnTicks)
            finish();
    }

    private void updateTargeting()
    {
        // Spawns the same timed effect as updateParticles2, with the remaining time minus 200 as
        // its duration.
        if(tick == 5)
            PlayScene.spawnTimedEffect((short)30, 2, target.x, target.y - target.height / 2, (short)(int)(respawnTicks - (GameState.currentTime - lastUpdateTime) - 200L), facing, attacker);
        // About one tick in six, scans PlayScene.entities forward from spawnIndex for the first
        // actor other than the target within distance 220. If the scan reaches the end of the list
        // without a match, nothing is spawned that tick.
        if(RandomUtil.randomInt(6) == 0)
        {
            int i = spawnIndex;
            do
            {
                if(i >= PlayScene.entities.size())
                    break;
                Actor actor = (Actor)PlayScene.entities.get(i);
                // Resets the cursor to 0 for the next scan once it rests on the last entity, while
                // the current scan continues from i. A later match overwrites this reset.
                if(spawnIndex == PlayScene.entities.size() - 1)
                    spawnIndex = 0;
                if(actor != target && Actor.distance(target.x, target.y, actor.x, actor.y) <= 220)
                {
                    // Moving the cursor past the hit actor, and wrapping at the end, makes later
                    // rolls cycle through nearby actors instead of striking the same one each
                    // time.
                    spawnIndex = i + 1;
                    if(spawnIndex >= PlayScene.entities.size())
                        spawnIndex = 0;
                    PlayScene.spawnEntityEffect((short)22, 0, actor.x, actor.y - actor.height / 2, target.ownerType, target.ownerId, (byte)target.facing, attacker);
                    break;
                }
                i++;
            } while(true);
        }
        // Ends on elapsed time or isReady(1), whichever comes first.
        if(GameState.currentTime - lastUpdateTime >= respawnTicks || isReady(1))
            finish();
    }

    private void updateRadialBursts()
    {
        // Three growing rings around worldX, worldY, each wider than it is tall. Tick 2 places 8
        // points 45 degrees apart on a 43 by 23 ellipse. Tick 8 places 12 points 30 degrees apart
        // starting at 22, on 65 by 40. Tick 14 places 16 points 22 degrees apart starting at 45,
        // on 100 by 65. The cos and sin products are divided by 1000.
        if(tick == 2)
        {
            int i = 0;
            for(int j = 0; j < 8; j++)
            {
                // Keeps the angle within 0 to 359 before use. On the third ring the last point, 45
                // + 15 × 22 = 375, wraps to 15.
                i %= 360;
                Particle particle;
                bullets.add(particle = new Particle(worldX + RandomUtil.cos(i) * 43 / 1000, worldY + RandomUtil.sin(i) * 23 / 1000));
                PlayScene.spawnEffect((short)66, 0, particle.x, particle.y, facing, attacker);
                i += 45;
            }

        }
        if(tick == 8)
        {
            int k = 22;
            for(int l = 0; l < 12; l++)
            {
                k %= 360;
                Particle particle1;
                bullets.add(particle1 = new Particle(worldX + RandomUtil.cos(k) * 65 / 1000, worldY + RandomUtil.sin(k) * 40 / 1000));
                PlayScene.spawnEffect((short)66, 0, particle1.x, particle1.y, facing, attacker);
                k += 30;
            }

        }
        if(tick == 14)
        {
            int i1 = 45;
            setRandomJitter(2, 6, 12, false);
            for(int j1 = 0; j1 < 16; j1++)
            {
                i1 %= 360;
                Particle particle2;
                bullets.add(particle2 = new Particle(worldX + RandomUtil.cos(i1) * 100 / 1000, worldY + RandomUtil.sin(i1) * 65 / 1000));
                PlayScene.spawnEffect((short)66, 0, particle2.x, particle2.y, facing, attacker);
                i1 += 22;
            }

        }
        for(int k1 = 0; k1 < bullets.size(); k1++)
        {
            Particle particle3 = (Particle)bullets.get(k1);
            Particle particle4 = particle3;
            particle3.age++;
            // Ring particles live 8 ticks; stepping k1 back keeps the next element from being
            // skipped after a removal.
            if(particle4.age >= 8)
            {
                bullets.remove(particle4);
                k1--;
            }
        }

        if(tick >= scaleDivisor)
            finish();
    }

    private void updateCameraScript()
    {
        // The finish test comes first, so on the ending tick no elevation or position change is
        // applied.
        if(tick >= scaleDivisor || isReady(1))
        {
            finish();
        } else
        {
            // Rise and fall of the target. Elevation climbs 0 to 200 in steps of 40 over ticks 0
            // to 5, and holds at 480 with the target invulnerable over ticks 6 to 12. At tick 13
            // the target is moved to turnThreshold, tileSpanY. Over ticks 14 to 17 elevation drops
            // 360, 240, 120, 0, and it stays at 0 from tick 18.
            if(tick < 6)
                target.elevation = tick * 40;
            if(tick >= 6 && tick <= 12)
            {
                target.elevation = 480;
                target.invulnerable = true;
            }
            if(tick == 13)
            {
                target.invulnerable = false;
                target.x = turnThreshold;
                target.y = tileSpanY;
            }
            if(tick > 13 && tick < 18)
                target.elevation = (17 - tick) * 120;
            if(tick >= 18)
                target.elevation = 0;
            if(tick == 18)
            {
                setRandomJitter(2, 6, 10, false);
                PlayScene.spawnEffect((short)65, 0, target.x, target.y + 22, facing, attacker);
                PlayScene.spawnEffect((short)59, 0, target.x + RandomUtil.randomSpread(10), target.y, facing, attacker);
                PlayScene.spawnEffect((short)59, 0, target.x + RandomUtil.randomSpread(10), target.y, facing, attacker);
            }
        }
    }

    private void updateLaunchParticles()
    {
        // Two particles appear at turnThreshold, tileSpanY: one at tick 15 with the default frame,
        // and one at tick 17 starting at frame 2.
        if(tick == 15)
        {
            Particle particle = new Particle(turnThreshold, tileSpanY);
            bullets.add(particle);
        }
        if(GameState.currentTime - lastUpdateTime >= respawnTicks)
            finish();
        if(tick == 17)
        {
            Particle particle1 = new Particle(turnThreshold, tileSpanY);
            particle1.frame = 2;
            bullets.add(particle1);
        }
        // At ticks 19 and 21, particles on frame 2 or 4 advance by 2, so the second particle goes
        // 2 to 4 to 6. Tick 25 fails the outer test, so from tick 26 particles only age.
        if(tick == 19 || tick == 21 || tick > 25)
        {
            for(int i = 0; i < bullets.size(); i++)
            {
                Particle particle2 = (Particle)bullets.get(i);
                if(tick >= 25)
                {
                    particle2.age++;
                    continue;
                }
                if(particle2.frame == 2 || particle2.frame == 4)
                    particle2.frame += 2;
            }

        }
    }

    private void updateCarrierStage()
    {
        // Ending branch: optionally stops the sound, rolls screen shake for the local player's
        // actor, spawns an effect at each carried particle and applies stance 1 to its actor. The
        // effect variant is 1 when pathState is 185, otherwise 0.
        if(tick >= scaleDivisor || isReady(1))
        {
            if(soundEnabled)
            {
                float f = GameSettings.bounceFactor;
                GameSettings.shutdown();
            }
            setRandomJitter(10, 5, 10, true);
            for(int i = 0; i < bullets.size(); i++)
            {
                Particle particle = (Particle)bullets.get(i);
                int j = 0;
                if(pathState == 185)
                    j = 1;
                PlayScene.spawnEffect((short)64, j, particle.x, particle.y, facing, attacker);
                applyStance(1, particle.target);
            }

            finish();
        } else
        {
            // Running branch. The anchor drifts by speedX every tick. Speed is set to 8, or -8
            // when facing is 0, at tick 6 and cleared at tick 14, with target.moveSpeed kept
            // equal. The target is invulnerable from tick 12 until tick 26.
            anchorX += speedX;
            if(tick == 6)
            {
                speedX = 8;
                if(facing == 0)
                    speedX = -8;
                target.moveSpeed = speedX;
            }
            if(tick == 10 && pathState == 217 && !GameState.reducedEffects)
                PlayScene.spawnEffect((short)137, 0, target.x, target.y + 10, facing, attacker);
            if(tick == 12)
                target.invulnerable = true;
            if(tick == 14)
            {
                speedX = 0;
                target.moveSpeed = speedX;
                target.invulnerable = true;
            }
            if(tick == 20)
            {
                // Every spawnTable entry that resolves to a live actor through Actor.find(kind,
                // level) gets its effects. Null or unresolved entries are skipped.
                for(int k = 0; k < spawnTable.size(); k++)
                {
                    Mesh mesh2;
                    Actor actor1;
                    if((mesh2 = (Mesh)spawnTable.get(k)) != null && (actor1 = Actor.find((int)mesh2.kind, mesh2.level)) != null)
                    {
                        PlayScene.spawnEffect((short)108, 1, actor1.x, actor1.y - actor1.height / 2, facing, attacker);
                        PlayScene.spawnEntityEffect((short)24, 0, actor1.x, actor1.y, actor1.ownerType, actor1.ownerId, (byte)0, (Actor)null);
                    }
                }

            }
            // From tick 18, every third tick takes one more spawnTable entry and pins a particle
            // to that actor. An entry that fails to resolve still uses up its turn.
            if(tick >= 16 && tick % 3 == 0 && spawnIndex < spawnTable.size())
            {
                Mesh mesh = (Mesh)spawnTable.get(spawnIndex);
                spawnIndex++;
                Actor actor;
                if(mesh != null && (actor = Actor.find((int)mesh.kind, mesh.level)) != null)
                {
                    Particle particle1;
                    (particle1 = new Particle(actor.x, actor.y - actor.height / 2)).target = actor;
                    bullets.add(particle1);
                }
            }
            // Each pinned particle follows its actor's mid-height every tick. This relies on every
            // particle here having been created with a non-null target.
            for(int l = 0; l < bullets.size(); l++)
            {
                Particle particle2 = (Particle)bullets.get(l);
                Particle particle3 = particle2;
                particle2.age++;
                particle3.x = particle3.target.x;
                particle3.y = particle3.target.y - particle3.target.height / 2;
            }

            // Flips facing, returns the target to the saved spot and rebuilds the anchors. worldY
            // ends at target.y minus half the height minus 5. After flipping to 2, anchorX is
            // worldX - 63 and worldX shifts +15. After flipping to 0, anchorX is worldX - 15 and
            // worldX shifts -15. anchorX is computed before that shift.
            if(tick == 24)
            {
                toggleFacing();
                target.facing = facing;
                target.x = savedX;
                target.y = savedY;
                worldX = target.x;
                worldY = target.y - target.height / 2;
                anchorX = worldX - 15;
                anchorY = target.y - 22;
                int i1 = -15;
                if(facing == 2)
                {
                    i1 = 15;
                    anchorX = worldX - 63;
                }
                worldX += i1;
                worldY -= 5;
            }
            if(tick == 26)
                target.invulnerable = false;
        }
    }

    private void updateGlowStage()
    {
        // Same ending as the carrier stage, but each carried item is a Mover. The effect is drawn
        // half the actor's height above the mover, with variant 2.
        if(tick >= scaleDivisor || isReady(1))
        {
            if(soundEnabled)
            {
                float f = GameSettings.bounceFactor;
                GameSettings.shutdown();
            }
            setRandomJitter(10, 5, 10, true);
            for(int i = 0; i < bullets.size(); i++)
            {
                Mover mover = (Mover)bullets.get(i);
                PlayScene.spawnEffect((short)64, 2, mover.x, mover.y - mover.target.height / 2, facing, attacker);
                applyStance(1, mover.target);
            }

            finish();
        } else
        {
            anchorX += speedX;
            if(tick == 6)
            {
                speedX = 8;
                if(facing == 0)
                    speedX = -8;
                target.moveSpeed = speedX;
            }
            if(tick == 10 && !GameState.reducedEffects)
                PlayScene.spawnEffect((short)137, 1, target.x, target.y + 10, facing, attacker);
            if(tick == 12)
                target.invulnerable = true;
            if(tick == 14)
            {
                speedX = 0;
                target.moveSpeed = speedX;
                target.invulnerable = true;
            }
            if(tick == 20)
            {
                for(int k = 0; k < spawnTable.size(); k++)
                {
                    Mesh mesh2;
                    Actor actor1;
                    if((mesh2 = (Mesh)spawnTable.get(k)) != null && (actor1 = Actor.find((int)mesh2.kind, mesh2.level)) != null)
                        PlayScene.spawnEffect((short)108, 1, actor1.x, actor1.y - actor1.height / 2, facing, attacker);
                }

            }
            // From tick 12, every third tick launches a Mover from worldX toward one spawnTable
            // actor. The start height is worldY when isReady(1) holds, otherwise target.y.
            // setDrawSize's returned Mover is the one stored and given the target.
            if(tick >= 10 && tick % 3 == 0 && spawnIndex < spawnTable.size())
            {
                Mesh mesh = (Mesh)spawnTable.get(spawnIndex);
                spawnIndex++;
                Actor actor;
                if(mesh != null && (actor = Actor.find((int)mesh.kind, mesh.level)) != null)
                {
                    Mover mover2 = new Mover();
                    int j1 = worldY;
                    if(!isReady(1))
                        j1 = target.y;
                    Mover mover3;
                    (mover3 = setDrawSize(actor.x - worldX, actor.y - j1, mover2, worldX, j1, actor.x, actor.y)).target = actor;
                    bullets.add(mover3);
                }
            }
            // On the arrival step (steps equal to duration) stance 1 is applied and the Mover is
            // stopped and snapped onto the actor. Afterwards the actor gets a random 20 to 30
            // elevation every tick. For the three steps after arrival it also gets stance -1.
            // These Movers are only released by the ending branch.
            for(int l = 0; l < bullets.size(); l++)
            {
                Mover mover4 = (Mover)bullets.get(l);
                mover4.step();
                if(mover4.steps == mover4.duration)
                {
                    applyStance(1, mover4.target);
                    mover4.velX = 0;
                    mover4.velY = 0;
                    mover4.x = mover4.target.x;
                    mover4.y = mover4.target.y;
                }
                if(mover4.steps > mover4.duration)
                {
                    mover4.target.elevation = RandomUtil.randomRange(20, 30);
                    if(mover4.steps < mover4.duration + 4)
                        applyStance(-1, mover4.target);
                }
            }

            if(tick == 24)
            {
                toggleFacing();
                target.facing = facing;
                target.x = savedX;
                target.y = savedY;
                worldX = target.x;
                worldY = target.y - target.height / 2;
                anchorX = worldX - 15;
                anchorY = target.y - 22;
                int i1 = -15;
                if(facing == 2)
                {
                    i1 = 15;
                    anchorX = worldX - 63;
                }
                worldX += i1;
                worldY -= 5;
            }
            if(tick == 26)
                target.invulnerable = false;
        }
    }

    private void updateSparkStage()
    {
        // Runs the same sequence as updateGlowStage, except the tick-10 effect uses variant 2 and
        // the ending effect uses variant 3.
        if(tick >= scaleDivisor || isReady(1))
        {
            if(soundEnabled)
            {
                float f = GameSettings.bounceFactor;
                GameSettings.shutdown();
            }
            setRandomJitter(10, 5, 10, true);
            for(int i = 0; i < bullets.size(); i++)
            {
                Mover mover = (Mover)bullets.get(i);
                PlayScene.spawnEffect((short)64, 3, mover.x, mover.y - mover.target.height / 2, facing, attacker);
                applyStance(1, mover.target);
            }

            finish();
        } else
        {
            anchorX += speedX;
            if(tick == 6)
            {
                speedX = 8;
                if(facing == 0)
                    speedX = -8;
                target.moveSpeed = speedX;
            }
            if(tick == 10 && !GameState.reducedEffects)
                PlayScene.spawnEffect((short)137, 2, target.x, target.y + 10, facing, attacker);
            if(tick == 12)
                target.invulnerable = true;
            if(tick == 14)
            {
                speedX = 0;
                target.moveSpeed = speedX;
                target.invulnerable = true;
            }
            if(tick == 20)
            {
                for(int k = 0; k < spawnTable.size(); k++)
                {
                    Mesh mesh2;
                    Actor actor1;
                    if((mesh2 = (Mesh)spawnTable.get(k)) != null && (actor1 = Actor.find((int)mesh2.kind, mesh2.level)) != null)
                        PlayScene.spawnEffect((short)108, 1, actor1.x, actor1.y - actor1.height / 2, facing, attacker);
                }

            }
            // Launches start at tick 12 and repeat every third tick while spawnTable entries
            // remain. An entry that fails to resolve still advances spawnIndex.
            if(tick >= 10 && tick % 3 == 0 && spawnIndex < spawnTable.size())
            {
                Mesh mesh = (Mesh)spawnTable.get(spawnIndex);
                spawnIndex++;
                Actor actor;
                if(mesh != null && (actor = Actor.find((int)mesh.kind, mesh.level)) != null)
                {
                    Mover mover2 = new Mover();
                    int j1 = worldY;
                    if(!isReady(1))
                        j1 = target.y;
                    Mover mover3;
                    (mover3 = setDrawSize(actor.x - worldX, actor.y - j1, mover2, worldX, j1, actor.x, actor.y)).target = actor;
                    bullets.add(mover3);
                }
            }
            // Arrival handling matches the glow stage; Movers stay in the list until the ending
            // branch.
            for(int l = 0; l < bullets.size(); l++)
            {
                Mover mover4 = (Mover)bullets.get(l);
                mover4.step();
                if(mover4.steps == mover4.duration)
                {
                    applyStance(1, mover4.target);
                    mover4.velX = 0;
                    mover4.velY = 0;
                    mover4.x = mover4.target.x;
                    mover4.y = mover4.target.y;
                }
                if(mover4.steps > mover4.duration)
                {
                    mover4.target.elevation = RandomUtil.randomRange(20, 30);
                    if(mover4.steps < mover4.duration + 4)
                        applyStance(-1, mover4.target);
                }
            }

            if(tick == 24)
            {
                toggleFacing();
                target.facing = facing;
                target.x = savedX;
                target.y = savedY;
                worldX = target.x;
                worldY = target.y - target.height / 2;
                anchorX = worldX - 15;
                anchorY = target.y - 22;
                int i1 = -15;
                if(facing == 2)
                {
                    i1 = 15;
                    anchorX = worldX - 63;
                }
                worldX += i1;
                worldY -= 5;
            }
            if(tick == 26)
                target.invulnerable = false;
        }
    }

    private void toggleFacing()
    {
        // Any facing other than 2 becomes 2, and 2 becomes 0.
        facing = (byte)(facing != 2 ? 2 : 0);
    }

    // With a 1 in i chance, sets a random value in [j, k]; when flag is set, only for the local player's own actor.
    private void setRandomJitter(int i, int j, int k, boolean flag)
    {
        // Because && binds tighter than ||, a false flag always rolls. A true flag rolls only when
        // isReady(1) is false and the target is the local player. Example: i = 3 gives a 1 in 3
        // chance.
        if(!flag || !isReady(1) && target == PlayScene.localPlayer)
            if(RandomUtil.randomInt(i) == 0)
                GameConfig.shakeAmount = RandomUtil.randomRange(j, k);
    }

    private void updateBlastStage()
    {
        if((tick == 13 || tick == 20) && soundEnabled)
        {
            float f = GameSettings.bounceFactor;
            GameSettings.shutdown();
        }
        if(tick == 15)
        {
            for(int i = 0; i < spawnTable.size(); i++)
            {
                Mesh mesh2;
                Actor actor1;
                if((mesh2 = (Mesh)spawnTable.get(i)) != null && (actor1 = Actor.find((int)mesh2.kind, mesh2.level)) != null)
                    PlayScene.spawnEntityEffect((short)24, 0, actor1.x, actor1.y, actor1.ownerType, actor1.ownerId, (byte)0, (Actor)null);
            }

        }
        // Launches run from tick 21 (21, 24, 27 and so on), one spawnTable actor per launch. The
        // start height follows the same isReady(1) rule as the glow stage.
        if(tick > 20 && tick % 3 == 0 && spawnIndex < spawnTable.size())
        {
            Mesh mesh = (Mesh)spawnTable.get(spawnIndex);
            spawnIndex++;
            Actor actor;
            if(mesh != null && (actor = Actor.find((int)mesh.kind, mesh.level)) != null)
            {
                Mover mover2 = new Mover();
                int j1 = worldY;
                if(!isReady(1))
                    j1 = target.y;
                Mover mover3;
                (mover3 = setDrawSize(actor.x - worldX, actor.y - j1, mover2, worldX, j1, actor.x, actor.y)).target = actor;
                bullets.add(mover3);
            }
        }
        // Unlike the carried stages, each Mover is removed 8 steps after arrival, with the index
        // stepped back. Finish does not wait for this list to empty.
        for(int j = 0; j < bullets.size(); j++)
        {
            Mover mover4 = (Mover)bullets.get(j);
            mover4.step();
            if(mover4.steps == mover4.duration)
            {
                applyStance(1, mover4.target);
                mover4.velX = 0;
                mover4.velY = 0;
                mover4.x = mover4.target.x;
                mover4.y = mover4.target.y;
            }
            if(mover4.steps > mover4.duration)
            {
                mover4.target.elevation = RandomUtil.randomRange(20, 30);
                if(mover4.steps < mover4.duration + 4)
                    applyStance(-1, mover4.target);
                if(mover4.steps >= mover4.duration + 8)
                {
                    bullets.remove(mover4);
                    j--;
                }
            }
        }

        if(tick >= scaleDivisor)
            finish();
    }

    private void updateFlashStage()
    {
        if((tick == 13 || tick == 20) && soundEnabled)
        {
            float f = GameSettings.bounceFactor;
            GameSettings.shutdown();
        }
        // Tick 15 spawns an entity effect on every resolvable spawnTable actor. Tick 23 strikes
        // each one with an effect at mid-height and stance 0. This stage never touches spawnIndex.
        if(tick == 15)
        {
            for(int i = 0; i < spawnTable.size(); i++)
            {
                Mesh mesh2;
                Actor actor1;
                if((mesh2 = (Mesh)spawnTable.get(i)) != null && (actor1 = Actor.find((int)mesh2.kind, mesh2.level)) != null)
                    PlayScene.spawnEntityEffect((short)24, 0, actor1.x, actor1.y, actor1.ownerType, actor1.ownerId, (byte)0, (Actor)null);
            }

        }
        if(tick == 23)
        {
            for(int j = 0; j < spawnTable.size(); j++)
            {
                Mesh mesh3;
                Actor actor2;
                if((mesh3 = (Mesh)spawnTable.get(j)) != null && (actor2 = Actor.find((int)mesh3.kind, mesh3.level)) != null)
                {
                    PlayScene.spawnEffect((short)11, 0, actor2.x, actor2.y - actor2.height / 2, facing, attacker);
                    applyStance(0, actor2);
                }
            }

        }
        if(tick >= scaleDivisor)
            finish();
    }

    private void updateIntroStage()
    {
        // On ticks 1, 5 and 10, stance 0 goes to target3. The effect on target3 is skipped when
        // isReady(2) holds. The flash 20 units ahead of worldX (behind when facing is 0) at the
        // target's mid-height is skipped when isReady(1) holds; it uses variant 2 on tick 5 and 1
        // otherwise.
        if(tick == 1 || tick == 5 || tick == 10)
        {
            int i = 20;
            if(facing == 0)
                i = -20;
            applyStance(0, target3);
            if(!isReady(2))
                PlayScene.spawnEffect((short)35, 0, target3.x, target3.y - target3.height / 2, facing, attacker);
            if(!isReady(1))
                PlayScene.spawnEffect((short)72, tick != 5 ? 1 : 2, worldX + i, target.y - target.height / 2, facing, attacker);
        }
        if(tick >= scaleDivisor)
            finish();
    }

    private void updateFinaleStage()
    {
        // Existing Movers are stepped before new ones are added. A Mover that has reached its
        // duration spawns its two impact effects and is removed, with the index stepped back.
        for(int i = 0; i < bullets.size(); i++)
        {
            Mover mover = (Mover)bullets.get(i);
            mover.step();
            if(mover.steps >= mover.duration)
            {
                PlayScene.spawnEffect((short)93, 0, mover.x, mover.y, facing, attacker);
                PlayScene.spawnEffect((short)8, 0, mover.x, mover.y, facing, attacker);
                bullets.remove(mover);
                i--;
            }
        }

        if(tick == 3 || tick == 11)
        {
            if(soundEnabled)
            {
                float f = GameSettings.bounceFactor;
                GameSettings.shutdown();
            }
            // At ticks 3 and 11, unless isReady(2), two Movers leave worldX, worldY aimed at
            // target3's mid-height, each with a random variant from randomInt(3).
            if(!isReady(2))
            {
                for(int j = 0; j < 2; j++)
                {
                    Mover mover2 = new Mover(worldX, worldY);
                    Mover mover3;
                    (mover3 = computeDrawSize(target3.x - worldX, target3.y - target3.height / 2 - worldY, mover2)).variant = RandomUtil.randomInt(3);
                    mover3.facing = facing;
                    bullets.add(mover3);
                }

            }
        }
        // Finish waits for both the tick limit and the last Mover to land.
        if(tick >= scaleDivisor && bullets.size() == 0)
            finish();
    }
}
