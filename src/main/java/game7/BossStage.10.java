/*
 * Runs one timed boss attack. The init routines set position, sprites, durations and zoomDivisor,
 * the tick at which the attack ends, and the update routines read those values. Each update
 * routine reads tickCount to fire effects, sounds and particles at set ticks. Each one ages and
 * removes entries in two lists, projectiles and particles. The spawn steps consume the Offset3 hit
 * entries in animator through spawnIndex. Once tickCount reaches zoomDivisor (and, in some
 * routines, the lists have emptied), onStart resolves the hit entries against their victims, shows
 * popups, clears both lists, sets isDead and resets tickCount to -1.
 */
package game7;

public final class BossStage extends SteeringActor {
    private int damage2;
    /**
     * Cursor into the animator hit list: the spawn steps in updateSpawns2 and updateEnemyWaves
     * read the entry at this index, then advance it, and stop spawning from the list once it
     * reaches animator.size().
     */
    private int spawnIndex;
    /**
     * When true, the timed steps call GameConfig.setupAudio at their cue ticks; when false those
     * calls are skipped and everything else runs the same.
     */
    private boolean soundEnabled;
    private Actor target;
    /**
     * Holds Particle entries in the spark and spawn routines and Mover entries in
     * updateEnemyWaves, whose loop casts every element to Mover; onStart clears it.
     */
    private ObjectList projectiles;
    /**
     * Velocity-driven particles, cleared by onStart together with projectiles.
     */
    private ObjectList particles;
    private ObjectList bolts;
    private int[] offsetX;
    private int[] offsetY;
    /**
     * Sideways offsets drawn at random in updateAmbientSparks to scatter the spawn points placed
     * above the boss.
     */
    private short[] jitterTable;
    private int anchorX;
    /**
     * Countdown used after tick 16 by the spark routines: it drops by 120 per tick and sparks
     * start only once it reaches 0.
     */
    private int savedY2;
    private int delay;
    private int anchorY;
    private int burstCount;
    private int angle;
    private int[] angles;
    private int arcRadius;
    private int chargeStep;
    /**
     * Counts how often the tick-16 flash in updateAmbientSparks has fired; the flash is skipped
     * once this exceeds 1.
     */
    private int flashCount;

    /**
     * Spawn phase: poses currentTarget, emits one victim marker every five ticks, fades the trail
     * particles, and finishes through onStart once tickCount reaches zoomDivisor.
     */
    private void updateSpawns2() {
        // From tick 30 the held pose is released in four steps; before that, ticks 2 to 29 keep
        // currentTarget frozen. All pose changes are skipped while isActive(1) holds.
        if (tickCount >= 30) {
            // Ticks 30 to 33 step lift through -20, -10, 10, 20 and set flipped from the third
            // step on, so the target swings across over four ticks.
            if (!this.isActive(1) && this.tickCount == 30) {
                this.currentTarget.frozen = false;
                this.currentTarget.flipped = false;
                this.currentTarget.lift = -20;
            }

            if (!this.isActive(1) && this.tickCount == 31) {
                this.currentTarget.frozen = false;
                this.currentTarget.flipped = false;
                this.currentTarget.lift = -10;
            }

            if (!this.isActive(1) && this.tickCount == 32) {
                this.currentTarget.frozen = false;
                this.currentTarget.flipped = true;
                this.currentTarget.lift = 10;
            }

            if (!this.isActive(1) && this.tickCount == 33) {
                this.currentTarget.frozen = false;
                this.currentTarget.flipped = true;
                this.currentTarget.lift = 20;
            }
        } else if (tickCount >= 2 && tickCount < 30 && !this.isActive(1)) {
            this.currentTarget.frozen = true;
        }

        // The first tick that passes is 10, since 8 and 9 fail the modulo, then 15, 20 and so on;
        // each pass reads one entry, so three entries are read at ticks 10, 15 and 20.
        if (tickCount >= 8 && tickCount % 5 == 0 && spawnIndex < animator.size()) {
            this.flushSound();
            Offset3 spawn = (Offset3)animator.get(this.spawnIndex);
            ++spawnIndex;
            Actor victim;
            // A null entry or a failed victim lookup still advances spawnIndex and still reaches
            // setRandomOffset below; it just draws no marker.
            if (spawn != null && (victim = Actor.lookup((int) spawn.kind, spawn.id)) != null) {
                // Two particles per victim: a 12-tick mark on the victim in projectiles and a
                // 20-tick trail 10 units lower in particles, both in the victim's unscaled
                // coordinates.
                Particle mark;
                (mark = new Particle()).x = victim.x;
                mark.y = victim.y;
                mark.lifetime = 12;
                this.projectiles.add(mark);
                Particle trail;
                (trail = new Particle()).x = victim.x;
                trail.y = victim.y + 10;
                trail.lifetime = 20;
                this.particles.add(trail);
                this.spawnMarker(2, victim);
            }

            this.setRandomOffset(3, 5, 10, false);
        }

        Particle particle;
        int i;
        // i is stepped back after each removal so the loop re-reads the same index.
        for (i = 0; i < projectiles.size(); ++i) {
            (particle = (Particle)projectiles.get(i)).update();
            if (particle.age >= particle.lifetime) {
                this.projectiles.remove(particle);
                --i;
            }
        }

        for (i = 0; i < particles.size(); ++i) {
            (particle = (Particle)particles.get(i)).update();
            // Fade in over the first three ages and fade out over the last three: with lifetime
            // 20, ages 0 to 2 give alpha 0 to 2, ages 18 and 19 give 2 and 1, and at age 20 the
            // particle is removed.
            if (particle.age < 3) {
                particle.alpha = particle.age;
            }

            if (particle.age > particle.lifetime - 3) {
                particle.alpha = particle.lifetime - particle.age;
            }

            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --i;
            }
        }

        // Unfreezing here covers runs whose zoomDivisor comes before the tick-30 release, which
        // would otherwise leave the frozen flag from ticks 2 to 29 set.
        if (tickCount >= zoomDivisor) {
            if (!this.isActive(1)) {
                this.currentTarget.frozen = false;
            }

            this.onStart();
        }
    }

    /**
     * Ambient phase: rains spawn entries from above, fires a flash and a cross of four burst
     * particles, then emits sparks until zoomDivisor, finishing only after the spark list has
     * drained.
     */
    private void updateAmbientSparks() {
        int i;
        Offset3 spawn;
        // Every 20th global frame, each non-null hit entry is placed twice 200 units above the
        // boss, shifted sideways by a random jitterTable value and vertically by randomOffset(-10,
        // 10).
        if (GameState.frameCounter % 20 == 0) {
            for (i = 0; i < animator.size(); ++i) {
                if ((spawn = (Offset3)animator.get(i)) != null) {
                    GameScreen.placeSpawn(this.currentTarget, spawn, this.posX + this.jitterTable[MathUtil.randomInt(this.jitterTable.length - 1)], this.posY - 200 + MathUtil.randomOffset(-10, 10));
                    GameScreen.placeSpawn(this.currentTarget, spawn, this.posX + this.jitterTable[MathUtil.randomInt(this.jitterTable.length - 1)], this.posY - 200 + MathUtil.randomOffset(-10, 10));
                }
            }
        }

        if (tickCount == 16 && flashCount <= 1) {
            ++flashCount;
            GameScreen.spawnEffect((short)164, 0, this.posX, this.posY, this.facing, this.lastTarget);
        }

        // Four burst particles start left of, above, below and right of the boss, 80 or 40 units
        // out, each moving back toward the boss on the axis of its offset; positions are stored at
        // ten times pixel scale, e.g. posX 100 gives a left start at x 200.
        if (tickCount == 10 || tickCount == 16) {
            for (i = 0; i < 4; ++i) {
                Particle burst = new Particle();
                if (i == 0) {
                    burst.x = (this.posX - 80) * 10;
                    burst.y = this.posY * 10;
                    burst.velX = MathUtil.randomBetween(30, 50);
                    burst.velY = MathUtil.randomBetween(30, 50);
                } else if (i == 1) {
                    burst.x = this.posX * 10;
                    burst.y = (this.posY - 40) * 10;
                    burst.velX = -MathUtil.randomBetween(40, 60);
                    burst.velY = MathUtil.randomBetween(20, 40);
                } else if (i == 2) {
                    burst.x = this.posX * 10;
                    burst.y = (this.posY + 40) * 10;
                    burst.velX = MathUtil.randomBetween(40, 60);
                    burst.velY = -MathUtil.randomBetween(25, 45);
                } else if (i == 3) {
                    burst.x = (this.posX + 80) * 10;
                    burst.y = this.posY * 10;
                    burst.velX = -MathUtil.randomBetween(30, 50);
                    burst.velY = -MathUtil.randomBetween(30, 50);
                }

                // At tick 10 the top and right particles get alpha 1, at tick 16 the left and
                // bottom ones.
                if (i % 2 == 1 && tickCount == 10 || i % 2 == 0 && tickCount == 16) {
                    burst.alpha = 1;
                }

                burst.lifetime = 22;
                this.particles.add(burst);
            }
        }

        // Finishing waits for the spark list to empty, so the attack can run a few ticks past
        // zoomDivisor while the last sparks age out.
        if (tickCount >= zoomDivisor && this.projectiles.size() == 0) {
            this.onStart();
        }

        Particle spark;
        // Sparks are aged by hand here rather than through update, so this loop does not move
        // them, and each is removed at age 6.
        for (i = 0; i < projectiles.size(); ++i) {
            spark = (Particle)projectiles.get(i);
            Particle aged = spark;
            spark.age++;
            if (aged.age >= 6) {
                this.projectiles.remove(aged);
                --i;
            }
        }

        // After tick 16, savedY2 drops by 120 per tick, clamped at 0; e.g. 300 goes to 180, 60,
        // then 0 at tick 19, and sparks begin that same tick.
        if (tickCount > 16) {
            if (this.savedY2 > 0) {
                this.savedY2 -= 120;
                if (this.savedY2 < 0) {
                    this.savedY2 = 0;
                }
            }

            if (this.savedY2 == 0 && tickCount < zoomDivisor) {
                // When randomInt(2) returns 0 a spark is added near a point 5 below the boss,
                // offset by randomSigned(20) and randomSigned(10); every fourth tick also sets
                // sound cue 105.
                if (MathUtil.randomInt(2) == 0) {
                    spark = new Particle(this.posX + MathUtil.randomSigned(20), this.posY + 5 + MathUtil.randomSigned(10));
                    this.projectiles.add(spark);
                }

                if (tickCount % 4 == 0) {
                    Settings.cueId = 105;
                }
            }
        }

    }

    /**
     * Burst phase variant: bursts and sounds at ticks 10 and 16, a marker five ticks before the
     * end, sparks whose life follows the tail sprite, and tile-dependent effects under moving
     * burst particles.
     */
    private void updateBurstPhase2() {
        int i;
        Particle burst;
        // && binds tighter than ||, so the burst fires at tick 10 in every mode but at tick 16
        // only when mode is 237.
        if (tickCount == 10 || tickCount == 16 && this.mode == 237) {
            for (i = 0; i < 4; ++i) {
                burst = new Particle();
                if (i == 0) {
                    burst.x = (this.posX - 80) * 10;
                    burst.y = this.posY * 10;
                    burst.velX = MathUtil.randomBetween(30, 50);
                    burst.velY = MathUtil.randomBetween(30, 50);
                } else if (i == 1) {
                    burst.x = this.posX * 10;
                    burst.y = (this.posY - 40) * 10;
                    burst.velX = -MathUtil.randomBetween(40, 60);
                    burst.velY = MathUtil.randomBetween(20, 40);
                } else if (i == 2) {
                    burst.x = this.posX * 10;
                    burst.y = (this.posY + 40) * 10;
                    burst.velX = MathUtil.randomBetween(40, 60);
                    burst.velY = -MathUtil.randomBetween(25, 45);
                } else if (i == 3) {
                    burst.x = (this.posX + 80) * 10;
                    burst.y = this.posY * 10;
                    burst.velX = -MathUtil.randomBetween(30, 50);
                    burst.velY = -MathUtil.randomBetween(30, 50);
                }

                // Only mode 237 flags bursts with alpha 1, alternating the same pairs as
                // updateAmbientSparks.
                if (this.mode == 237 && (i % 2 == 1 && tickCount == 10 || i % 2 == 0 && tickCount == 16)) {
                    burst.alpha = 1;
                }

                burst.lifetime = 22;
                this.particles.add(burst);
            }

            if (this.soundEnabled) {
                float volume = GameConfig.volume;
                GameConfig.setupAudio();
            }
        }

        // Five ticks before the end, a marker is placed on target and effect 112 is spawned 10
        // units below the boss.
        if (tickCount == zoomDivisor - 5) {
            this.spawnMarker(2, this.target);
            GameScreen.spawnEffect((short)112, 0, this.posX, this.posY + 10, this.facing, this.lastTarget);
        }

        if (tickCount >= zoomDivisor && this.projectiles.size() == 0) {
            this.onStart();
        }

        Particle spark;
        int tile;
        // Spark life follows the tail sprite: removal at age frameCount << 1, e.g. 4 frames give 8
        // ticks.
        for (i = 0; i < projectiles.size(); ++i) {
            spark = (Particle)projectiles.get(i);
            Particle aged = spark;
            spark.age++;
            if (aged.age >= tailSprite.frameCount << 1) {
                this.projectiles.remove(aged);
                --i;
            }
        }

        // Burst coordinates are at ten times scale, so they are divided by 10 for the tile lookup;
        // every fifth age, a tile value of 0 or 2 under the particle spawns effect 63 there.
        for (i = 0; i < particles.size(); ++i) {
            burst = (Particle)particles.get(i);
            burst.update();
            if (burst.age % 5 == 0 && ((tile = GameState.tileMap.tileAt(burst.x / 10, burst.y / 10)) == 0 || tile == 2)) {
                GameScreen.spawnEffect((short)63, 0, burst.x / 10, burst.y / 10, this.facing, this.lastTarget);
            }

            if (burst.age >= burst.lifetime) {
                this.particles.remove(burst);
                --i;
            }
        }

        if (tickCount == 16 && this.soundEnabled) {
            float volume = GameConfig.volume;
            GameConfig.setupAudio();
        }

        if (tickCount > 16) {
            if (this.savedY2 > 0) {
                this.savedY2 -= 120;
                if (this.savedY2 < 0) {
                    this.savedY2 = 0;
                }
            }

            // Besides the sparks, each tick adds effect 108 up to randomInt(240) above the boss,
            // and every fourth tick also effect 110 near the spark origin.
            if (this.savedY2 == 0 && tickCount < zoomDivisor) {
                GameScreen.spawnEffect((short)108, 6, this.posX, this.posY - MathUtil.randomInt(240), this.facing, this.lastTarget);
                if (MathUtil.randomInt(2) == 0) {
                    spark = new Particle(this.posX + MathUtil.randomSigned(20), this.posY + 5 + MathUtil.randomSigned(10));
                    this.projectiles.add(spark);
                }

                if (tickCount % 4 == 0) {
                    Settings.cueId = 105;
                    GameScreen.spawnEffect((short)110, 0, this.posX + MathUtil.randomSigned(15), this.posY + 5 + MathUtil.randomSigned(5), this.facing, this.lastTarget);
                }
            }
        }

    }

    /**
     * Wave phase: from tick 10 to 20, launches Movers from above and to one side toward victims,
     * then, once entries run out, toward random points around target; landings spawn splash
     * particles, and the run ends after zoomDivisor once both lists are empty.
     */
    private void updateEnemyWaves() {
        Mover mover;
        if (tickCount >= 10 && tickCount <= 20) {
            if (this.soundEnabled && tickCount % 3 == 0) {
                float volume = GameConfig.volume;
                GameConfig.setupAudio();
            }

            // One hit entry is served per tick while entries remain; the window from 10 to 20 has
            // 11 ticks, so later entries get no movers but are still resolved by onStart.
            if (this.spawnIndex < animator.size()) {
                Offset3 spawn = (Offset3)animator.get(this.spawnIndex);
                ++spawnIndex;
                Actor victim;
                if (spawn != null && (victim = Actor.lookup((int) spawn.kind, spawn.id)) != null) {
                    // Each victim gets 1 plus randomInt(2) movers, starting 300 units to the right
                    // (left when facing is 2) and 400 above, aimed within a small random offset of
                    // the victim.
                    int count = 1 + MathUtil.randomInt(2);

                    for (int n = 0; n < count; ++n) {
                        (mover = new Mover()).x = victim.x + 300;
                        if (this.facing == 2) {
                            mover.x = victim.x - 300;
                        }

                        mover.y = victim.y - 400;
                        mover.targetX = victim.x + MathUtil.randomSigned(20);
                        // launchMover takes the start-to-target delta and returns the mover it
                        // sets up; originX then holds a randomBetween(16, 30) count of ticks the
                        // mover lingers after landing, and speed a random starting frame of
                        // headSprite.
                        mover.targetY = victim.y + MathUtil.randomSigned(10);
                        (mover = this.launchMover(mover.targetX - mover.x, mover.targetY - mover.y, mover, mover.x, mover.y, mover.targetX, mover.targetY)).originX = MathUtil.randomBetween(16, 30);
                        mover.threshold = MathUtil.randomBetween(10, 25);
                        mover.speed = MathUtil.randomInt(this.headSprite.frameCount);
                        // The first mover of each victim gets priority 1, which guarantees it a
                        // splash on landing.
                        if (n == 0) {
                            mover.priority = 1;
                        }

                        // In mode 238 a mover is tagged when randomInt(2) returns 0; the tag later
                        // becomes its splash particle's alpha.
                        if (this.mode == 238 && MathUtil.randomInt(2) == 0) {
                            mover.tag = 1;
                        }

                        this.projectiles.add(mover);
                    }
                }
            } else if (!this.isActive(2)) {
                // Runs only while isActive(2) is false. Integer division by 3 makes count 2 only
                // when randomInt(4) returns 3 or more, else 1; these movers aim within
                // randomSigned(160) by randomSigned(80) of target.
                int count = 1 + MathUtil.randomInt(4) / 3;

                for (int n = 0; n < count; ++n) {
                    (mover = new Mover()).x = this.target.x + 300;
                    if (this.facing == 2) {
                        mover.x = this.target.x - 300;
                    }

                    mover.y = this.target.y - 400;
                    mover.targetX = this.target.x + MathUtil.randomSigned(160);
                    mover.targetY = this.target.y + MathUtil.randomSigned(80);
                    (mover = this.launchMover(mover.targetX - mover.x, mover.targetY - mover.y, mover, mover.x, mover.y, mover.targetX, mover.targetY)).originX = MathUtil.randomBetween(16, 30);
                    mover.threshold = MathUtil.randomBetween(10, 25);
                    mover.speed = MathUtil.randomInt(this.headSprite.frameCount);
                    if (this.mode == 238 && MathUtil.randomInt(2) == 0) {
                        mover.tag = 1;
                    }

                    this.projectiles.add(mover);
                }
            }
        }

        Particle splash;
        int i;
        // When ticks equals originY the mover lands: it stops, snaps to its target point and may
        // splash.
        for (i = 0; i < projectiles.size(); ++i) {
            (mover = (Mover)projectiles.get(i)).advance();
            if (mover.ticks == mover.originY) {
                mover.velX = 0;
                mover.velY = 0;
                mover.x = mover.targetX;
                mover.y = mover.targetY;
                if (MathUtil.randomInt(3) == 0 || mover.priority == 1) {
                    (splash = new Particle()).x = mover.x * 10;
                    splash.y = mover.y * 10;
                    splash.velX = MathUtil.randomSigned(30);
                    splash.velY = MathUtil.randomSigned(30);
                    splash.lifetime = 14 + MathUtil.randomInt(6);
                    splash.alpha = mover.tag;
                    this.particles.add(splash);
                    GameScreen.spawnEffect((short)59, 0, mover.x, mover.y, this.facing, this.lastTarget);
                }

                // A tile value of -1 at the landing point marks the mover active, which removes it
                // at once below; any other tile spawns effect 63 and the mover lingers.
                if (GameState.tileMap.tileAt(mover.x, mover.y) == -1) {
                    mover.active = true;
                } else {
                    GameScreen.spawnEffect((short)63, 0, mover.x, mover.y, this.facing, this.lastTarget);
                }
            }

            // On even ticks the frame index kept in speed advances, wrapping to 0 at
            // headSprite.columns.
            if (mover.ticks % 2 == 0) {
                ++mover.speed;
                if (mover.speed >= this.headSprite.columns) {
                    mover.speed = 0;
                }
            }

            // With originY 12 and originX 20, the mover is dropped when ticks reaches 32, or at
            // once if marked active.
            if (mover.ticks >= mover.originY + mover.originX || mover.active) {
                this.projectiles.remove(mover);
                --i;
            }
        }

        for (i = 0; i < particles.size(); ++i) {
            splash = (Particle)particles.get(i);
            splash.update();
            int tile;
            // Splash particles are tested every eighth age, with coordinates divided by 10 for the
            // tile lookup.
            if (splash.age % 8 == 0 && ((tile = GameState.tileMap.tileAt(splash.x / 10, splash.y / 10)) == 0 || tile == 2)) {
                GameScreen.spawnEffect((short)63, 0, splash.x / 10, splash.y / 10, this.facing, this.lastTarget);
            }

            if (splash.age >= splash.lifetime) {
                this.particles.remove(splash);
                --i;
            }
        }

        // Unlike the other phases, this one waits for both lists to empty before finishing.
        if (tickCount >= zoomDivisor && this.projectiles.size() == 0 && this.particles.size() == 0) {
            this.onStart();
        }

    }

    /**
     * Intro: effect 16 at currentTarget's centre and effect 26 on target, each fired twice, at
     * ticks 1, 2, 4 and 5, ending at zoomDivisor.
     */
    private void updateIntro() {
        if (tickCount == 1) {
            if (this.soundEnabled) {
                float volume = GameConfig.volume;
                GameConfig.setupAudio();
            }

            // Subtracting lift and half the height puts the effect at the body centre of a raised
            // target.
            GameScreen.spawnEffect((short)16, 0, this.currentTarget.x, this.currentTarget.y - this.currentTarget.lift - this.currentTarget.height / 2, this.facing, this.lastTarget);
        }

        if (tickCount == 2) {
            GameScreen.spawnEffect((short)26, 1, this.target.x, this.target.y, (byte)0, this.lastTarget);
        }

        if (tickCount == 4) {
            if (this.soundEnabled) {
                float volume = GameConfig.volume;
                GameConfig.setupAudio();
            }

            // The second effect 16 is shifted 10 units: left when facing is 0, right otherwise.
            int offset = 10;
            if (this.facing == 0) {
                offset = -10;
            }

            GameScreen.spawnEffect((short)16, 1, this.currentTarget.x + offset, this.currentTarget.y - this.currentTarget.lift - this.currentTarget.height / 2, this.facing, this.lastTarget);
        }

        // Effect 26 repeats with direction 2 instead of 0.
        if (tickCount == 5) {
            GameScreen.spawnEffect((short)26, 1, this.target.x, this.target.y, (byte)2, this.lastTarget);
        }

        if (tickCount >= zoomDivisor) {
            this.onStart();
        }

    }

    /**
     * Finishing through onArrive skips the update routines' tick checks and resolves hits at once.
     */
    public final void onArrive() {
        this.onStart();
    }

    /**
     * Finish used by every update routine; whatever branch runs, it ends by clearing both lists,
     * setting isDead and resetting tickCount to -1.
     */
    public final void onStart() {
        if (this.currentTarget == GameScreen.player && GameScreen.spawnMode == 1) {
            GameScreen.clearPendingFlags();
        }

        // Hits are resolved only when isAlive is false and animator holds entries; otherwise only
        // the cleanup at the end runs.
        if (!this.isAlive) {
            ObjectList hits = this.animator;
            if (hits != null && hits.size() != 0) {
                for (int i = 0; i < hits.size(); ++i) {
                    Offset3 hit;
                    Actor victim;
                    // Missing or gone victims are skipped; applyEffectList applies the entry and
                    // reports whether it was special, and a victim left at health 0 or less that
                    // is not in state 4 gets onHit with the owner.
                    if ((victim = Actor.lookup((int) (hit = (Offset3)hits.get(i)).kind, hit.id)) != null && !victim.isGone()) {
                        boolean special = this.applyEffectList(hit, victim, this.currentTarget, this.lastTarget);
                        if (victim.health <= 0 && victim.state != 4) {
                            victim.onHit(this.currentTarget);
                        }

                        // Style 15 by default, 13 for the player's own hits while isActive(1) is
                        // false, 14 with a negated amount when mirror is 1, then 16 if special;
                        // e.g. amount 30, mirror 1 and special give -30 in style 16. A zero amount
                        // always uses style 17.
                        int popupStyle = 15;
                        if (!this.isActive(1) && this.currentTarget == GameScreen.player) {
                            popupStyle = 13;
                        }

                        int amount = hit.amount;
                        if (this.currentTarget.mirror == 1) {
                            popupStyle = 14;
                            amount = -amount;
                        }

                        // Popups show whenever the player is owner or victim; hits between others
                        // show only while quietMode is off.
                        if (this.currentTarget == GameScreen.player || victim == GameScreen.player || !GameState.quietMode) {
                            if (hit.amount == 0) {
                                GameScreen.showPopup(amount, hit.popupType, victim.x, victim.y - victim.height, (byte)17);
                            } else {
                                if (special) {
                                    popupStyle = 16;
                                }

                                GameScreen.showPopup(amount, hit.popupType, victim.x, victim.y - victim.height, (byte)popupStyle);
                            }

                            Actor lastHit = this.lastTarget;
                            Actor owner = this.currentTarget;
                            // index of the first effect 1058 in the hit, or -1
                            int effectIndex = -1;
                            // The scan stops at the first 1058 entry and spawns effect 20 at the
                            // victim's mid-height; that entry's paired value, if positive, gets an
                            // extra style-25 popup.
                            if (hit != null && victim != null && owner != null) {
                                for (int n = 0; n < hit.effectIds.length; ++n) {
                                    if (hit.effectIds[n] == 1058) {
                                        GameScreen.spawnEffect((short)20, 0, victim.x, victim.y - victim.height / 2, (byte)victim.direction, lastHit);
                                        effectIndex = n;
                                        break;
                                    }
                                }
                            }

                            if (effectIndex >= 0 && hit.effectValues[effectIndex] > 0) {
                                GameScreen.showPopup(hit.effectValues[effectIndex], hit.popupType, victim.x, victim.y - victim.height, (byte)25);
                            }
                        }
                    }
                }

                // After all entries, an owner other than the player that is at health 0 or less
                // and not in state 4 gets onHit with itself as source.
                if (this.currentTarget != GameScreen.player && this.currentTarget.health <= 0 && this.currentTarget.state != 4) {
                    this.currentTarget.onHit(this.currentTarget);
                }
            }
        }

        this.projectiles.clear();
        this.particles.clear();
        this.isDead = true;
        this.tickCount = -1;
    }

    /**
     * Aimed shot: 60 ticks, heading taken from currentTarget's direction, with dx and dy derived
     * from speed 4096.
     */
    private void initAimedShot() {
        this.zoomDivisor = 60;
        switch(this.damage2) {
            case 0:
                this.headSprite = new AnimatedSprite(0, 14, 14);
                break;
            default:
                break;
        }

        this.unitScale = 8000;
        this.layer = 2;
        if (this.currentTarget != null) {
            // Directions 0, 1, 2 and 3 map to headings 180, 270, 0 and 90; other values keep the
            // previous heading, and a null target uses 0.
            switch(this.currentTarget.direction) {
                case 0:
                    this.heading = 180;
                    break;
                case 1:
                    this.heading = 270;
                    break;
                case 2:
                    this.heading = 0;
                    break;
                case 3:
                    this.heading = 90;
                    break;
                default:
                    break;
            }
        } else {
            this.heading = 0;
        }

        this.speed = 4096;
        this.velX = 0;
        this.velY = 0;
        this.idleTicks = 0;
        // The >> 10 divides by 1024, so a cosFixed result of 512 gives dx = 4096 * 512 / 1024 =
        // 2048.
        this.dx = this.speed * MathUtil.cosFixed(this.heading) >> 10;
        this.dy = this.speed * MathUtil.sinFixed(this.heading) >> 10;
    }

    /**
     * Barrage: starts 6 up and 30 ahead of the boss (left when facing is 0), lasts 20 ticks, and
     * places timed effect 30 three units above currentTarget's mid-height with 300 as its timing
     * argument.
     */
    private void initBarrage() {
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }

        this.zoomDivisor = 20;
        this.unitScale = 10;
        this.layer = 2;
        this.headSprite = new AnimatedSprite(111, 40, 30, 40, 30);
        GameScreen.spawnTimedEffect((short)30, 0, this.posX, this.currentTarget.y - this.currentTarget.height / 2 - 3, 300, this.facing, this.lastTarget);
        if (this.soundEnabled) {
            float volume = GameConfig.volume;
            GameConfig.setupAudio();
        }

    }

    /**
     * Shot: like the barrage, but steps sideways by 30 per stepCount, e.g. stepCount 2 moves 60,
     * and adds effect 53 before effect 30.
     */
    private void initShot() {
        this.posY -= 6;
        this.posX += 30 * this.stepCount;
        this.zoomDivisor = 20;
        this.unitScale = 10;
        this.layer = 2;
        this.headSprite = new AnimatedSprite(418, 6);
        GameScreen.spawnTimedEffect((short)53, 0, this.posX, this.currentTarget.y - this.currentTarget.height / 2 - 3, 300, this.facing, this.lastTarget);
        GameScreen.spawnTimedEffect((short)30, 0, this.posX, this.currentTarget.y - this.currentTarget.height / 2 - 3, 300, this.facing, this.lastTarget);
        if (this.soundEnabled) {
            float volume = GameConfig.volume;
            GameConfig.setupAudio();
        }

    }

    /**
     * Same setup as initShot plus a body sprite.
     */
    private void initDoubleShot() {
        this.posY -= 6;
        this.posX += 30 * this.stepCount;
        this.zoomDivisor = 20;
        this.unitScale = 10;
        this.layer = 2;
        this.headSprite = new AnimatedSprite(418, 6);
        this.bodySprite = new AnimatedSprite(456, 10);
        GameScreen.spawnTimedEffect((short)53, 0, this.posX, this.currentTarget.y - this.currentTarget.height / 2 - 3, 300, this.facing, this.lastTarget);
        GameScreen.spawnTimedEffect((short)30, 0, this.posX, this.currentTarget.y - this.currentTarget.height / 2 - 3, 300, this.facing, this.lastTarget);
        if (this.soundEnabled) {
            float volume = GameConfig.volume;
            GameConfig.setupAudio();
        }

    }

    /**
     * Duration scales with the hit list, three ticks per entry plus six, at least 12; e.g. one
     * entry gives 9, raised to 12, while four give 18.
     */
    private void initSpawner() {
        this.zoomDivisor = animator.size() * 3 + 6;
        if (this.zoomDivisor < 12) {
            this.zoomDivisor = 12;
        }

        this.headSprite = new AnimatedSprite(1, 80, 40);
        if (this.mode == 37) {
            this.bodySprite = new AnimatedSprite(27, 24, 32);
        }

        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }

        if (this.soundEnabled) {
            float volume = GameConfig.volume;
            GameConfig.setupAudio();
        }

    }

    /**
     * Aligns the boss vertically with currentTarget and sets a 12-tick duration.
     */
    private void snapToPlayerHeight() {
        this.posY = this.currentTarget.y;
        this.zoomDivisor = 12;
    }

    private void initChase() {
        this.headSprite = new AnimatedSprite(10, 40, 47);
        int distance;
        // Beyond 50 units the move takes 5 ticks at a speed that stops 24 short, e.g. distance 124
        // gives velX 20; from 25 to 50 it moves 5 per tick for (distance - 24) / 5 ticks, e.g. 44
        // gives 4; within 24 it lasts one tick without moving.
        if (MathUtil.absValue(distance = this.currentTarget.x - this.target.x) > 50) {
            this.zoomDivisor = 5;
            this.velX = (MathUtil.absValue(distance) - 24) / 5;
        } else if (MathUtil.absValue(distance) > 24) {
            this.velX = 5;
            this.zoomDivisor = (MathUtil.absValue(distance) - 24) / 5;
        } else {
            this.zoomDivisor = 1;
            this.velX = 0;
        }

        // Facing 0 makes velX negative and sets bounceCount 20; any other facing keeps velX and
        // uses -20.
        if (this.facing == 0) {
            this.bounceCount = 20;
            this.velX = -this.velX;
        } else {
            this.bounceCount = -20;
        }

    }

    /**
     * Swoop: 7 ticks, damage set to half of target's height, currentTarget frozen with its
     * behavior put in mode 1, and boundaryX moved by 30 (up when facing is 0, down otherwise).
     */
    private void initSwoop() {
        this.headSprite = new AnimatedSprite(10, 40, 47);
        this.bodySprite = new AnimatedSprite(11, 40, 50);
        this.zoomDivisor = 7;
        this.damage = this.target.height / 2;
        if (this.currentTarget != null) {
            this.currentTarget.frozen = true;
            if (this.currentTarget.behavior != null) {
                this.currentTarget.behavior.setMode((byte)1);
            }
        }

        if (this.facing == 0) {
            this.boundaryX += 30;
        } else {
            this.boundaryX -= 30;
        }

    }

    /**
     * Dash: 15 ticks, starts 6 up and 20 ahead, with timed effect 30 at currentTarget's
     * mid-height.
     */
    private void initDash() {
        this.headSprite = new AnimatedSprite(12, 15, 15);
        this.unitScale = 24;
        this.zoomDivisor = 15;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }

        GameScreen.spawnTimedEffect((short)30, 0, this.posX, this.currentTarget.y - this.currentTarget.height / 2, 300, this.facing, this.lastTarget);
    }

    /**
     * Leap: same placement as initDash with a different sprite, 20 ticks and no effect.
     */
    private void initLeap() {
        this.headSprite = new AnimatedSprite(196, 15, 15);
        this.unitScale = 24;
        this.zoomDivisor = 20;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }

    }

    /**
     * facing is taken from currentTarget.variant before the 20-unit offset, so the offset follows
     * the target's variant rather than the earlier facing; the timed effect gets 600 as its timing
     * argument.
     */
    private void initCharge() {
        this.headSprite = new AnimatedSprite(197, 15, 10);
        this.facing = (byte)this.currentTarget.variant;
        this.unitScale = 12;
        this.zoomDivisor = 20;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }

        GameScreen.spawnTimedEffect((short)30, 0, this.posX, this.currentTarget.y - this.currentTarget.height / 2, 600, this.facing, this.lastTarget);
    }

}
