/*
 * Runs a boss's scripted attack patterns one tick at a time. Each private tick method reads the
 * shared counter tickCount, spawns screen effects through GameScreen.spawnEffect, marks actors
 * through setActive, and keeps its moving pieces in the projectiles list; tickBlasts also uses
 * particles. Most patterns hand back through onStart() once tickCount reaches zoomDivisor and
 * their list is empty, while tickStorm and tickMissiles end on tickCount alone. Fields such as
 * anchorX, savedY2 and spawnIndex are scratch state written by several patterns, so what they hold
 * depends on which pattern ran last.
 */
package game7;

/** Timed attack patterns. Each tick method advances one pattern by tickCount and calls onStart() once it is over. */
public final class BossStage extends SteeringActor {
    private int[][] offsetTable;
    private int roundIndex;
    /**
     * Cursor into spawnTable, advanced by tickBoss and tickTurrets; the shown methods never reset
     * it.
     */
    private int spawnIndex;
    private int waveIndex;
    private int burstIndex;
    private int[][] hitTable;
    private int[][] markTable;
    /**
     * Tick at which tickBurst stops laying trail particles and fires its single effect near the
     * boundary point.
     */
    private int cycle;
    private AnimFrame[] frames;
    /**
     * Gates every GameConfig.setupAudio call in the wave, boss and storm patterns.
     */
    private boolean soundEnabled;
    /**
     * Main victim of the opening, shots, wave, storm and missile patterns; it is read without a
     * null check.
     */
    private Actor target;
    /**
     * Per-pattern list of Particle or Projectile objects; most patterns wait for it to empty
     * before calling onStart().
     */
    private ObjectList projectiles;
    /**
     * Second list, used only by tickBlasts for the particles left behind when projectiles arrive.
     */
    private ObjectList particles;
    /**
     * Scratch x value: tickOpening saves the caster's x here, tickSpawn a scaled spiral offset and
     * tickBoss a point near the cast point; tickWave reads it as the base x it pulls the cast
     * point back to.
     */
    private int anchorX;
    /**
     * Scratch y value shared like anchorX; tickStorm also uses it as a counter that climbs by 60
     * per tick and is capped at 480.
     */
    private int savedY2;
    /**
     * Counts the storm's widening rings so that each ring's parity alternates from the ring
     * before.
     */
    private int burstCount2;

    /** Opening: intro flag, approach to the target and the warning effects. */
    private void tickOpening() {
        // The intro flag stays on for the first four ticks.
        if (tickCount < 4) caster.introActive = true; else caster.introActive = false;
        // On tick 2, unless slot 3 is active, the caster's current position is stored in anchorX
        // and savedY2 before anything moves it.
        if (tickCount == 2 && !isActive(3)) {
            this.anchorX = caster.x;
            this.savedY2 = caster.y;
            // With slot 2 inactive, the caster is placed 30 units from the target along stepCount,
            // e.g. target.x 200 and stepCount 1 give x 170. The cast point follows it, so the
            // effect below is drawn above the caster's new head. With slot 2 active, posX and posY
            // keep whatever they held before.
            if (!isActive(2)) {
                caster.x = target.x - stepCount * 30;
                caster.y = target.y;
                posX = caster.x;
                posY = caster.y;
            }
            GameScreen.spawnEffect((short) 30, 0, posX, posY - caster.height / 2 - 10, 140, facing, lastTarget);
        }
        // The hit lands on tick 14 whether or not it already landed, so tick 14 must come before
        // zoomDivisor for it to show.
        if (tickCount == 14) {
            GameScreen.spawnEffect((short) 123, 0, target.x + MathUtil.nextInt(15),
                    target.y - target.height / 2 - 15 + MathUtil.nextInt(15), facing, lastTarget);
            setActive(2, target);
        }
        // Nothing is waited for here: the pattern ends on the first tick at or past zoomDivisor.
        if (tickCount >= zoomDivisor) {
            this.onStart();
        }
    }

    /** Shots: one slowing projectile launched toward the target on tick 10. */
    private void tickShots() {
        int i;
        Particle p;

        // A while loop with i-- after each removal keeps i pointing at the element that slid into
        // the freed slot.
        i = 0;
        while (i < this.projectiles.size()) {
            // Move each projectile and slow it down; at age 10 the target is hit once.
            p = (Particle) this.projectiles.get(i);
            p.tick();
            // Speed falls by 1 per tick while age is at most 10, then by 2.
            if (p.age > 10) p.speed -= 2; else p.speed--;
            // The hit happens only at age exactly 10 and only while slot 2 is inactive, so it
            // cannot repeat while the slot stays set.
            if (p.age == 10 && !isActive(2)) {
                GameScreen.spawnEffect((short) 123, 0, target.x, target.y - target.height / 2, facing, lastTarget);
                setActive(2, target);
            }
            if (p.age >= p.lifetime) { this.projectiles.remove(p); i--; }
            i++;
        }

        // On tick 10, launch the projectile toward the boundary point, or the target's middle.
        if (tickCount == 10) {
            Particle evaluation = new Particle();
            // The aim point is the boundary point by default and switches to the target's middle
            // (y minus half its height) when slot 2 is inactive.
            int tx = boundaryX, ty = boundaryY;
            if (!isActive(2)) {
                 tx = target.x;
                 ty = target.y - target.height / 2;
            }
            // The shot starts 240 units behind the aim point along stepCount and 55 above it.
            // Example: aim point (300,180) with stepCount 1 gives a start of (60,125) and spread
            // 24.
            evaluation.x  = tx - stepCount * 240;
            evaluation.spread = 24 * stepCount;
            evaluation.y  = ty - 55;
            evaluation.speed    = 9;
            evaluation.parity    = facing;
            evaluation.lifetime    = 20;
            this.projectiles.add(evaluation);
        }

        // The pattern ends only after the projectile reaches its lifetime of 20 and has been
        // removed.
        if (tickCount >= zoomDivisor && this.projectiles.size() == 0) onStart();
    }

    /** Spawn ring: moves the cast point forward, traces a spiral of particles and marks every spawn-table actor on tick 20. */
    private void tickSpawn() {
        // Age the particles and drop the expired ones.
        for (int i = 0; i < this.projectiles.size(); i++) {
            Particle evaluation = (Particle) this.projectiles.get(i);
            evaluation.age += 1;
            // These particles are only aged, never ticked; removeAt followed by i -= 1 keeps the
            // loop from skipping the next element.
            if (evaluation.age >= evaluation.lifetime) { this.projectiles.removeAt(i); i -= 1; }
        }
        // On tick 10, move the cast point forward and set the speed.
        if (tickCount == 10) {
            // The cast point moves 20 units along stepCount, with 30 more toward negative x when
            // facing is 0; velX then becomes 5 times stepCount.
            posX += stepCount * 20;
            if (facing == 0) posX -= 30;
            unitScale = 5;
            velX = stepCount * unitScale;
        }
        // After tick 10, trace a growing spiral around the cast point (fixed point, scale 1000).
        if (tickCount > 10) {
            // The angle drops by 30 degrees each tick and repeats every 12 ticks; the radius grows
            // by 3 every 4 ticks. Example: tick 11 gives ang 30 and r 32, tick 12 gives ang 360
            // and r 35.
            int ang = 360 - tickCount % 12 * 30;
            int r = 26 + tickCount / 4 * 3;
            // The horizontal radius is two thirds of r, giving an oval; r 32 gives 21 through
            // integer division. Both offsets stay scaled by 1000 until they are divided back when
            // the particle is placed.
            this.anchorX = MathUtil.cos(MathUtil.toIndex(ang)) * ((r * 2) / 3);
            this.savedY2 = MathUtil.sin(MathUtil.toIndex(ang)) * r;
            // New spiral points stop at zoomDivisor, and each lives 12 ticks.
            if (tickCount < zoomDivisor) {
                Particle evaluation = new Particle(posX + this.anchorX / 1000, posY + this.savedY2 / 1000);
                evaluation.lifetime = 12;
                this.projectiles.add(evaluation);
            }
        }
        // On tick 20, mark every actor of the spawn table.
        if (tickCount == 20) {
            // Only entries that are non-null and whose actor Actor.find locates get slot 1; all
            // the others are skipped silently.
            for (int i = 0; i < spawnTable.size(); i++) {
                SpawnEntry spawnInfo = (SpawnEntry) spawnTable.get(i);
                if (spawnInfo != null) {
                    Actor spawned = Actor.find((int) spawnInfo.kindCode, spawnInfo.tier);
                    if (spawned != null) {
                        setActive(1, spawned);
                    }
                }
            }
        }
        // The last particle is added one tick before zoomDivisor, so the hand-back happens about
        // 12 ticks after it.
        if (tickCount >= zoomDivisor && this.projectiles.size() == 0) onStart();
    }

    /** Burst: trail particles at the cast point until tick cycle, then one effect near the boundary point. */
    private void tickBurst() {
        for (int i = 0; i < this.projectiles.size(); i++) {
            Particle evaluation = (Particle) this.projectiles.get(i);
            // Unlike tickSpawn and tickRain, these particles advance through tick() rather than by
            // a bare age increment.
            evaluation.tick();
            if (evaluation.age >= evaluation.lifetime) { this.projectiles.removeAt(i); i -= 1; }
        }
        // Trail particles appear only before cycle, and the jittered effect fires only on cycle
        // itself; ticks after cycle add nothing.
        if (tickCount == cycle) {
            GameScreen.spawnEffect((short) 1, 0,
                    boundaryX + MathUtil.nextInt(12),
                    boundaryY + MathUtil.nextInt(12), facing, lastTarget);
        } else if (tickCount < cycle) {
            Particle evaluation = new Particle();
            evaluation.x      = posX;
            evaluation.y      = posY;
            evaluation.lifetime     = 6;
            this.projectiles.add(evaluation);
        }
        if (tickCount >= zoomDivisor && this.projectiles.size() == 0) onStart();
    }

    /** Rain: one particle per tick at the cast point, then effect 25 at the boundary point. */
    private void tickRain() {
        for (int i = 0; i < this.projectiles.size(); i++) {
            Particle evaluation = (Particle) this.projectiles.get(i);
            evaluation.age += 1;
            if (evaluation.age >= evaluation.lifetime) { this.projectiles.removeAt(i); i -= 1; }
        }
        // One particle with a 5-tick life per tick keeps a short trail at the cast point until
        // zoomDivisor.
        if (tickCount < zoomDivisor) {
            Particle evaluation = new Particle(posX, posY);
            evaluation.lifetime     = 5;
            this.projectiles.add(evaluation);
        }
        // The effect fires only on the tick equal to zoomDivisor. The last particles are still
        // alive then, so onStart() follows a few ticks later.
        if (tickCount == zoomDivisor) {
             GameScreen.spawnEffect((short) 25, 4, boundaryX, boundaryY, facing, lastTarget);
        }
        if (tickCount >= zoomDivisor && this.projectiles.size() == 0) onStart();
    }

    /** Wave: pulls the cast point back, accelerates it and lays flashes along it by the path table. */
    private void tickWave() {
        // anchorX is not written in this method, so the pull-back on ticks 2, 4 and 6 uses
        // whatever an earlier pattern left there.
        if (tickCount == 2 || tickCount == 4 || tickCount == 6) {
            posX = anchorX - stepCount * 24;
        }
        // From tick 7, velX rises by 2*stepCount per tick while it is at most 20. Example: velX 5
        // and stepCount 1 give 7, 9, … 21, then it stops.
        if (tickCount >= 7 && velX <= 20) velX = velX + (stepCount << 1);
        // Tick 6 sets up audio once, and twice when spareI is 1.
        if (tickCount == 6 && this.soundEnabled) {
            float speed = GameConfig.speedFactor;
            GameConfig.setupAudio();
            if (this.spareI == 1) {
                float speed2 = GameConfig.speedFactor;
                GameConfig.setupAudio();
            }
        }
        // On tick 8 the target is marked and effect 132 uses spareI as its variant, 10 units ahead
        // of the cast point and just above the caster's head.
        if (tickCount == 8) {
            setActive(2, this.target);
            GameScreen.spawnEffect((short) 132, (byte)this.spareI, posX + stepCount * 10, caster.y - caster.height / 2 - 5, 0, facing, lastTarget);
        }
        for (int i = 0; i < this.projectiles.size(); i++) {
            Particle evaluation = (Particle) this.projectiles.get(i);
            evaluation.tick();
            // For spareI 0, a particle's kind is reset to 0 once it reaches age 2.
            if (this.spareI == 0 && evaluation.age == 2) evaluation.kind = 0;
            if (evaluation.age >= evaluation.lifetime) { this.projectiles.remove(evaluation); i -= 1; }
        }
        // pathXs[tickCount] sets how many flashes are stacked this tick and how long each lasts.
        if (tickCount < zoomDivisor) {
            if (this.spareI == 1) {
                 // With n = pathXs[tickCount], n+1 flashes are stacked 20 apart and centred on
                 // posY, from posY-10n to posY+10n; middle flashes last longer. Example: n 3 gives
                 // offsets -30,-10,10,30 with lifetimes 2,4,4,2, and n 4 gives 2,4,6,4,2.
                 for (int i = 0; i <= pathXs[tickCount]; i++) {
                     Particle evaluation = new Particle();
                     evaluation.x  = posX;
                     evaluation.y  = posY - pathXs[tickCount] * 10 + i * 20;
                     if (pathXs[tickCount] < 2)      evaluation.lifetime = 2;
                     else if (pathXs[tickCount] == 2) {
                         if (i == 1)                  evaluation.lifetime = 4;
                         else                         evaluation.lifetime = 2;
                     } else if (pathXs[tickCount] == 3) {
                         evaluation.lifetime = (i == 1 || i == 2) ? 4 : 2;
                     } else {
                         if (i == 2)                  evaluation.lifetime = 6;
                         else if (i == 1 || i == 3)   evaluation.lifetime = 4;
                         else                         evaluation.lifetime = 2;
                     }
                     this.projectiles.add(evaluation);
                 }
             } else if (pathXs[tickCount] == 2) {
                 Particle evaluation = new Particle();
                 evaluation.x  = posX;
                 evaluation.y  = posY;
                 evaluation.kind  = 1;
                 evaluation.lifetime = 4;
                 this.projectiles.add(evaluation);
             }
        }
        if (tickCount >= zoomDivisor && this.projectiles.size() == 0) onStart();
    }

    /** Boss: random offsets, a jump next to the spawn point, a slam, then hits on every spawn-table actor. */
    private void tickBoss() {
        // Random offsets are applied on every tick from 2 through 22 inclusive.
        if (tickCount >= 2 && tickCount <= 22) setRandomOffset(2, 5, 12, true);
        // On tick 15, pick the cast point near the spawn point, offset by the caster's distance to the player.
        if (tickCount == 15) {
            if (this.soundEnabled) {
                float speed = GameConfig.speedFactor;
                GameConfig.setupAudio();
                float speed2 = GameConfig.speedFactor;
                GameConfig.setupAudio();
            }
            // The caster's full x distance and half its y distance from the player shift the cast
            // point. Example: caster 20 right of and 10 below the player, spawn point (100,50):
            // posX is 150 and posY is 55, each plus nextInt(10).
            int sdx = caster.x - GameScreen.player.x;
            int sdy = (caster.y - GameScreen.player.y) / 2;
            posX = SpawnPoint.x + 30 + MathUtil.nextInt(10) + sdx;
            posY = SpawnPoint.y + MathUtil.nextInt(10) + sdy;
            // anchorX and savedY2 get a point about 90 units left of the cast point; this method
            // does not read them again.
            this.anchorX  = posX - 90 + MathUtil.nextInt(10);
            this.savedY2= posY + MathUtil.nextInt(10);
        }
        // The slam on tick 22 adds effect 113 when mode is 243, and nudges the caster down by 3.
        if (tickCount == 22) {
            GameScreen.spawnEffect((short) 133, 0, caster.x, caster.y, facing, lastTarget);
            if (this.mode == 243) {
                GameScreen.spawnEffect((short) 113, 2, caster.x, caster.y, facing, lastTarget);
            }
             caster.y += 3;
        }

        // On even ticks 22..32, hit the spawn-table actors once, afterwards random points ahead of the caster.
        int f = 0;
        // Six ticks qualify: 22, 24, 26, 28, 30 and 32.
        if (tickCount >= 22 && tickCount % 2 == 0 && tickCount <= 32) {
            // The loop runs spawnTable.size() times but reads entry spawnIndex, raising it each
            // pass. From 0, one tick therefore covers every entry, and later qualifying ticks take
            // the else branch.
            if (spawnIndex < spawnTable.size()) {
                for (int i = 0; i < spawnTable.size(); i++) {
                    SpawnEntry spawnInfo = (SpawnEntry) spawnTable.get(spawnIndex);
                    // Mode 243 picks the alternate effect variant at random.
                    if (this.mode == 243 && MathUtil.roll(2) == 0) f = 1;
                    if (spawnInfo != null) {
                        Actor spawned = Actor.find((int) spawnInfo.kindCode, spawnInfo.tier);
                        if (spawned != null) {
                            setActive(2, spawned);
                            GameScreen.spawnEffect((short) 134, f, spawned.x, spawned.y, facing, lastTarget);
                        }
                    }
                    spawnIndex += 1;
                }
            } else {
                // After every entry has been used, each qualifying tick hits a random point 110 to
                // 140 units right of the caster and 10 to 40 below it.
                if (this.mode == 243 && MathUtil.roll(2) == 0) f = 1;
                GameScreen.spawnEffect((short) 134, f,
                        caster.x + MathUtil.randRange(110, 140),
                        caster.y + MathUtil.randRange(10, 40), facing, lastTarget);
            }
        }
        if (tickCount >= zoomDivisor && this.projectiles.size() == 0) onStart();
    }

    /** Storm: four shock particles per tick for six ticks, then rising flashes, rings of particles and craters. */
    private void tickStorm() {
        for (int i = 0; i < this.projectiles.size(); i++) {
            Particle evaluation = (Particle) this.projectiles.get(i);
            evaluation.age += 1;
            // Terrain checks and effects happen only once, on the particle's first aging.
            if (evaluation.age == 1) {
                if (evaluation.parity == 0) {
                    // Particles over blocking tiles are dropped; the others leave effect 63 (coordinates scaled by 1000).
                    int terrain = GameState.map.tileAt((evaluation.x / 1000), (evaluation.y / 1000));
                    // Any tile other than 0 or 2 marks the particle done, so it is removed in this
                    // same pass.
                    if (terrain != 0 && terrain != 2) {
                        evaluation.done = true;
                    } else {
                        if (evaluation.kind == 0) GameScreen.spawnEffect((short) 63, 0, (evaluation.x / 1000), (evaluation.y / 1000), facing, lastTarget);
                        if (evaluation.kind == 1) GameScreen.spawnEffect((short) 63, 3, (evaluation.x / 1000), (evaluation.y / 1000), facing, lastTarget);
                    }
                }
                // 1-in-6 random smoke at the particle.
                if (MathUtil.roll(6) == 0) GameScreen.spawnEffect((short) 110, evaluation.kind,
                        (evaluation.x / 1000),
                        (evaluation.y / 1000), facing, lastTarget);
            }
            // The life comes from levelInfo.duration counted in pairs of ticks; a duration of 3
            // removes the particle at age 6.
            if ((evaluation.age / 2) >= levelInfo.duration || evaluation.done) { this.projectiles.remove(evaluation); i -= 1; }
        }
        if (tickCount < 7) {
            int angleBase = 0;
            // In mode 239 the four-point pattern rotates 10 degrees per tick.
            if (this.mode == 239) { angleBase = tickCount * 10; }
            // Four shock particles closing in on the cast point.
            Particle evaluation = new Particle();
            // The radius shrinks as (6-tickCount) times unitScale, and y uses unitScale-4, giving
            // a flat ellipse; at tick 6 all four points meet at the cast point. Positions are kept
            // scaled by 1000.
            evaluation.x = posX * 1000 + MathUtil.cos(angleBase + 35) * (6-tickCount) * unitScale;
            evaluation.y = posY * 1000 + MathUtil.sin(angleBase + 35) * (6-tickCount) * (unitScale-4);
            // Parity alternates by tick, and only parity-0 particles get the terrain check and
            // effect 63.
            evaluation.parity = tickCount % 2;
            evaluation.slot = 0;
            this.projectiles.add(evaluation);

            Particle particle_2 = new Particle();
            particle_2.x = posX * 1000 + MathUtil.cos(angleBase + 145) * (6-tickCount) * unitScale;
            particle_2.y = posY * 1000 + MathUtil.sin(angleBase + 145) * (6-tickCount) * (unitScale-4);
            particle_2.parity = tickCount % 2;
            particle_2.slot = 1;
            this.projectiles.add(particle_2);

            Particle particle_3 = new Particle();
            particle_3.x = posX * 1000 + MathUtil.cos(angleBase + 215) * (6-tickCount) * unitScale;
            particle_3.y = posY * 1000 + MathUtil.sin(angleBase + 215) * (6-tickCount) * (unitScale-4);
            particle_3.parity = tickCount % 2;
            particle_3.slot = 2;
            this.projectiles.add(particle_3);

            Particle particle_4 = new Particle();
            particle_4.x = posX * 1000 + MathUtil.cos(MathUtil.toIndex(angleBase + 325)) * (6-tickCount) * unitScale;
            particle_4.y = posY * 1000 + MathUtil.sin(MathUtil.toIndex(angleBase + 325)) * (6-tickCount) * (unitScale-4);
            particle_4.parity = tickCount % 2;
            particle_4.slot = 3;
            this.projectiles.add(particle_4);

            if (evaluation.age % 2 == 1) {
                int mtx = (evaluation.x / 10);
                int mty = (evaluation.y / 10);
                int term = GameState.map.tileAt(mtx, mty);
                if (term == 0 || term == 2) GameScreen.spawnEffect((short) 63, 0, (evaluation.x / 10), (evaluation.y / 10), facing, lastTarget);
            }
            // Sound is set up on ticks 2 and 6 of this phase.
            if (tickCount % 4 == 2) {
                 if (this.soundEnabled) {
                       float speed = GameConfig.speedFactor; GameConfig.setupAudio(); }
            }
        } else if (tickCount < 20) {
            // On tick 7 the target is marked once if slot 2 is still inactive.
            if (tickCount == 7 && !isActive(2)) {
                setActive(2, this.target);
                if (this.soundEnabled) {
                      float speed = GameConfig.speedFactor; GameConfig.setupAudio(); }
            }
            // Each tick from 7 to 19 drops effect 108 at a random height of up to roll(240) above
            // the cast point.
            GameScreen.spawnEffect((short) 108, 7, posX, posY - MathUtil.roll(240), facing, lastTarget);
            // A 1-in-3 random smoke at the cast point.
            if (MathUtil.roll(3) == 0) {
                GameScreen.spawnEffect((short) 110, 1, posX, posY, facing, lastTarget);
            }
            // Example: starting from 0, savedY2 reaches the 480 cap after 8 ticks.
            this.savedY2 = this.savedY2 + 60;
            if (this.savedY2 > 480) this.savedY2 = 480;
            // On odd ticks, a widening ring of four particles.
            if (tickCount % 2 == 1) {
                 int angleBase = 0;
                 // Mode 239 turns each ring by 5 degrees; tick 9 gives 5 and tick 11 gives 10.
                 if (this.mode == 239) { angleBase = (tickCount - 7) / 2 * 5; }
                 this.burstCount2 = this.burstCount2 + 1;
                 Particle evaluation = new Particle();
                 // The ring radius factor is (tickCount-5)/2, so it grows from 1 at tick 7 to 7 at
                 // tick 19.
                 evaluation.x = posX * 1000 + MathUtil.cos(MathUtil.toIndex(angleBase)) * ((tickCount - 5) / 2) * unitScale;
                 evaluation.y = posY * 1000 + MathUtil.sin(MathUtil.toIndex(angleBase)) * ((tickCount - 5) / 2) * (unitScale-4);
                 evaluation.kind = 1;
                 evaluation.parity = this.burstCount2 % 2;
                 evaluation.slot = 0;
                 this.projectiles.add(evaluation);

                 Particle particle_2 = new Particle();
                 particle_2.x = posX * 1000 + MathUtil.cos(angleBase + 90) * ((tickCount - 5) / 2) * unitScale;
                 particle_2.y = posY * 1000 + MathUtil.sin(angleBase + 90) * ((tickCount - 5) / 2) * (unitScale-4);
                 particle_2.kind = 1;
                 particle_2.slot = 1;
                 particle_2.parity = this.burstCount2 % 2;
                 this.projectiles.add(particle_2);

                 Particle particle_3 = new Particle();
                 particle_3.x = posX * 1000 + MathUtil.cos(angleBase + 180) * ((tickCount - 5) / 2) * unitScale;
                 particle_3.y = posY * 1000 + MathUtil.sin(angleBase + 180) * ((tickCount - 5) / 2) * (unitScale-4);
                 particle_3.kind = 1;
                 particle_3.parity = this.burstCount2 % 2;
                 particle_3.slot = 2;
                 this.projectiles.add(particle_3);

                 Particle particle_4 = new Particle();
                 particle_4.x = posX * 1000 + MathUtil.cos(MathUtil.toIndex(angleBase + 270)) * ((tickCount - 5) / 2) * unitScale;
                 particle_4.y = posY * 1000 + MathUtil.sin(MathUtil.toIndex(angleBase + 270)) * ((tickCount - 5) / 2) * (unitScale-4);
                 particle_4.kind = 1;
                 particle_4.slot = 3;
                 particle_4.parity = this.burstCount2 % 2;
                 this.projectiles.add(particle_4);
            }
        }
        // Five ticks before the end, hit the target once more.
        if (tickCount == zoomDivisor - 5) {
            setActive(2, this.target);
            GameScreen.spawnEffect((short) 112, 1, posX, posY, facing, lastTarget);
        }
        // At the end hand back through onStart(); before it, a crater every fourth tick.
        if (tickCount >= zoomDivisor) {
            onStart();
        } else if (tickCount % 4 == 0) {
            // Before the end, every fourth tick sets sound 105 and places crater effect 59 with
            // small random jitter.
            Settings.soundId = 105;
            GameScreen.spawnEffect((short) 59, 0, posX + MathUtil.nextInt(15), posY + 5 + MathUtil.nextInt(5), facing, lastTarget);
        }
    }

    /** Finale: pins the caster to the cast point, then stops it and adds one last particle. */
    private void tickFinale() {
        if (tickCount < zoomDivisor) {
            // The caster is pinned with stance 4 only while slot 1 is inactive.
            if (!isActive(1)) {
                caster.x = posX; caster.y = posY; caster.stance = 4;
            }
            if (tickCount % 2 == 1) {
                 Particle evaluation = new Particle(posX, posY);
                 evaluation.kind = 0;
                 this.projectiles.add(evaluation);
            }
        }
        for (int i = 0; i < this.projectiles.size(); i++) {
            Particle evaluation = (Particle) this.projectiles.get(i);
            evaluation.age += 1;
            // These particles expire after a fixed 4 ticks; their lifetime field is not used.
            if (evaluation.age >= 4) { this.projectiles.remove(evaluation); i -= 1; }
        }
        // At the end the caster's counter and velocity are cleared and one kind-1 particle is
        // placed 24 above the boundary point; it delays onStart() by about 4 ticks.
        if (tickCount == zoomDivisor) {
            caster.counter.reset((byte) 0);
            velX = 0; velY = 0;
            if (!isActive(1)) caster.stance = 0;
            Particle evaluation = new Particle(boundaryX, boundaryY - 24);
            evaluation.kind = 1;
            this.projectiles.add(evaluation);
        }
        if (tickCount >= zoomDivisor && this.projectiles.size() == 0) onStart();
    }

    /** Turrets: a projectile every third tick, at the next spawn-table actor or at a random point ahead. */
    private void tickTurrets() {
        // Effect 30 with the extra argument 200 marks the cast point on tick 4.
        if (tickCount == 4) GameScreen.spawnEffect((short) 30, 0, posX, posY, 200, facing, lastTarget);
        // Shots fall on ticks 9, 12, 15 and so on, up to and including zoomDivisor.
        if (tickCount >= 9 && tickCount <= zoomDivisor && tickCount % 3 == 0) {
            // Each shot uses up one spawn entry even when the entry is null or its actor is not
            // found; in that case no projectile is fired that tick.
            if (spawnIndex < spawnTable.size()) {
                SpawnEntry spawnInfo = (SpawnEntry) spawnTable.get(spawnIndex);
                spawnIndex += 1;
                if (spawnInfo != null) {
                     Actor spawned = Actor.find((int) spawnInfo.kindCode, spawnInfo.tier);
                     if (spawned != null) {
                         Projectile evaluation = new Projectile();
                         // The aim is the actor's middle, measured from the cast point.
                         evaluation = launchProjectile(spawned.x - posX, spawned.y - spawned.height / 2 - posY, evaluation);
                         this.projectiles.add(evaluation);
                     }
                }
            } else {
                 Projectile evaluation = new Projectile();
                 // The random aim is 120 plus nextInt(30) ahead, mirrored to negative x when
                 // facing is 0, and nextInt(50) below.
                 int rx = 120 + MathUtil.nextInt(30);
                 int ry = MathUtil.nextInt(50);
                 if (facing == 0) rx = -rx;
                 evaluation = launchProjectile(rx, ry, evaluation);
                 this.projectiles.add(evaluation);
            }
        }

        // Move the projectiles; on arrival, place a crater and drop the projectile.
        for (int i = 0; i < this.projectiles.size(); i++) {
            Projectile evaluation = (Projectile) this.projectiles.get(i);
            evaluation.advance();
            // A projectile arrives once its ticks count reaches originY, which serves as its
            // flight length here.
            if (evaluation.ticks >= evaluation.originY) {
                GameScreen.spawnEffect((short) 57, 0, evaluation.x, evaluation.y, facing,
                        lastTarget);
                this.projectiles.remove(evaluation);
                i -= 1;
            }
        }
        if (tickCount >= zoomDivisor && this.projectiles.size() == 0) onStart();
    }

    /** Missiles: on tick 9, one projectile per spawn-table actor or one at the target; each hits on arrival. */
    private void tickMissiles() {
        for (int i = 0; i < this.projectiles.size(); i++) {
            Projectile evaluation = (Projectile) this.projectiles.get(i);
            evaluation.advance();
            // On arrival, effect 103 is drawn at the stored end point, and a target is hit only if
            // the projectile carries one.
            if (evaluation.ticks >= evaluation.originY) {
                GameScreen.spawnEffect((short) 103, 0, evaluation.targetX, evaluation.targetY, facing, lastTarget);
                if (evaluation.target != null) {
                    setActive(2, evaluation.target);
                    GameScreen.spawnEffect((short) 8, 0, evaluation.target.x, evaluation.target.y - evaluation.target.height / 2, facing, evaluation.target);
                }
                this.projectiles.remove(evaluation);
                i -= 1;
            }
        }
        // Launches happen only on tick 9 and only while slot 2 is inactive; otherwise zoomDivisor
        // is left as it was.
        if (tickCount == 9 && !isActive(2)) {
            // With two or more entries, the end is fixed at tick 25 whatever the flight times, and
            // each projectile aims at its actor's feet; originX stores facing.
            if (spawnTable.size() > 1) {
                // Several actors: one projectile each, and the pattern ends on tick 25.
                zoomDivisor = 25;
                for (int i = 0; i < spawnTable.size(); i++) {
                    SpawnEntry spawnInfo = (SpawnEntry) spawnTable.get(i);
                    if (spawnInfo != null) {
                         Actor spawned = Actor.find((int) spawnInfo.kindCode, spawnInfo.tier);
                         if (spawned != null) {
                             Projectile evaluation = new Projectile();
                             evaluation = launchProjectile(spawned.x - posX, spawned.y - posY, evaluation, posX, posY, spawned.x, spawned.y);
                             evaluation.originX  = facing;
                             evaluation.target = spawned;
                             this.projectiles.add(evaluation);
                         }
                    }
                }
            } else {
                // One projectile beside the target; the pattern ends 15 ticks after its flight.
                if (facing == 0) boundaryX = target.x + 10; else boundaryX = target.x - 10;
                boundaryY = target.y + 5;
                Projectile evaluation = new Projectile();
                evaluation = launchProjectile(boundaryX - posX, boundaryY - posY, evaluation);
                evaluation.originX  = facing;
                evaluation.target = target;
                this.projectiles.add(evaluation);
                zoomDivisor = 15 + evaluation.originY;
            }
        }
        // The pattern ends on tickCount alone, even if projectiles are still in flight.
        if (tickCount >= zoomDivisor) onStart();
    }

    /** Blasts: two rounds of projectiles at every spawn-table actor; each arrival leaves a timed particle. */
    private void tickBlasts() {
        // Two rounds are fired, on ticks 1 and 10, each with one projectile per found spawn-table
        // actor, aimed at its middle.
        if (tickCount == 1 || tickCount == 10) {
            for (int i = 0; i < spawnTable.size(); i++) {
                SpawnEntry spawnInfo = (SpawnEntry) spawnTable.get(i);
                if (spawnInfo != null) {
                     Actor spawned = Actor.find((int) spawnInfo.kindCode, spawnInfo.tier);
                     if (spawned != null) {
                        Projectile evaluation = new Projectile();
                        evaluation.target = spawned;
                        evaluation = launchProjectile(spawned.x - posX, spawned.y - spawned.height / 2 - posY, evaluation);
                        // The round is stored in speed: 0 for the first, 1 for the second.
                        if (tickCount == 1) evaluation.speed = 0;
                        if (tickCount == 10) evaluation.speed = 1;
                        this.projectiles.add(evaluation);
                     }
                }
            }
        }
        // The hint text is shown on tick 6 unless slot 1 is active.
        if (tickCount == 6 && !isActive(1)) caster.showText(Strings.missionHint);

        // On arrival, a projectile turns into a particle on its target; its lifetime depends on the round.
        for (int i = 0; i < this.projectiles.size(); i++) {
            Projectile evaluation = (Projectile) this.projectiles.get(i);
            evaluation.advance();
            if (evaluation.ticks >= evaluation.originY) {
                // A first-round hit lasts twice the flight plus 10, so originY 8 gives 26; a
                // second-round hit lasts randBetween(12,20). The particle's kind records the
                // round, and its owner is the struck actor.
                if (evaluation.speed == 0) {
                    Particle aiev = new Particle();
                    aiev.kind = evaluation.speed;
                    
                    aiev.lifetime = (evaluation.originY << 1) + 10;
                    aiev.owner = evaluation.target;
                    this.particles.add(aiev);
                } else {
                    Particle aiev = new Particle();
                    aiev.kind = evaluation.speed;
                    
                    aiev.lifetime = MathUtil.randBetween(12,20);
                    aiev.owner = evaluation.target;
                    this.particles.add(aiev);
                }
                this.projectiles.remove(evaluation);
                i -= 1;
            }
        }

        // Tick the particles and drop them after their lifetime.
        for (int i = 0; i < this.particles.size(); i++) {
            Particle aiev = (Particle) this.particles.get(i);
            aiev.tick();
            if (aiev.age >= aiev.lifetime) {
                this.particles.remove(aiev);
                i -= 1;
            }
        }
        // The pattern hands back only after both the projectile list and the particle list are
        // empty.
        if (tickCount >= zoomDivisor && this.projectiles.size() == 0 && this.particles.size() == 0) onStart();
    }

}
