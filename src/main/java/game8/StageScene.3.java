/*
 * Runs a staged attack sequence, one private routine per stage, each driven by the inherited
 * tickCount and firing actions only on specific ticks. Stages with projectiles follow one pattern
 * each tick: age or update the particles and drop the finished ones, advance each Mover in
 * projectiles while leaving trail particles behind it, and resolve hits once a Mover's steps reach
 * its startY. New shots come from fitRectAt aimed at target11 or at every actor resolved from
 * spawnTable. A stage ends by calling onUpdate once tickCount reaches zoom, and most stages also
 * wait until their lists are empty.
 */
package game8;

/**
 * The two lists persist across ticks, so a projectile or particle created on one tick is still
 * updated and removed by later calls.
 */
public final class StageScene extends Actor2 {
    /**
     * Checked only by the ninth and tenth stages before they call SoundPlayer.play.
     */
    private boolean soundEnabled;
    /**
     * Secondary actor that shots aim at and actions are applied to; isInactive(2) is checked
     * before it is read in most places.
     */
    private Actor target11;
    /**
     * Holds Mover instances in every stage except the tenth, which stores smoke Particle objects
     * here and casts them back on read.
     */
    private ObjectList projectiles;
    /**
     * Trail, spark and ember particles; a stage cannot finish while this list still holds any.
     */
    private ObjectList particles;

    private void updateStageOne() {
        int i;
        // Each removal shifts later elements down by one, so the --i makes the next pass read the
        // element that moved into slot i instead of skipping it.
        for(i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            // Integer division makes this a fixed lifetime: an age of 9 gives 4 and the particle
            // stays, while an age of 10 gives 5 and it is removed.
            if (particle.age / 2 >= 5) {
                this.particles.remove(particle);
                --i;
            }
        }

        for(i = 0; i < this.projectiles.size(); ++i) {
            Mover mover = (Mover)this.projectiles.get(i);
            mover.advance();
            Particle trail = new Particle(mover.x, mover.y);
            trail.velX = RandomUtil.nextInt(3);
            trail.velY = -RandomUtil.nextRange(3, 7);
            this.particles.add(trail);
            // Arrival is tested with equality here, where the other stages use >=; a Mover whose
            // steps skip past startY is not resolved by this branch.
            if (mover.steps == mover.startY) {
                if (!isInactive(2)) {
                    this.applyAction(1, this.target11);
                }

                // With flags 231, two flanking effects are placed 30 to each side of the impact
                // when target and target11 are both active and less than 60 apart; otherwise a
                // pair trails back along the shot's path.
                if (this.flags == 231) {
                    if (!isInactive(3) && Actor.distance(this.target.posX, this.target.posY, this.target11.posX, this.target11.posY) < 60) {
                        GameWorld.addEffect((short)142, 1, mover.x - 30, mover.y + 8, this.facing, this.owner);
                        GameWorld.addEffect((short)142, 1, mover.x + 30, mover.y + 8, this.facing, this.owner);
                    } else {
                        // vertical sign of the projectile's movement
                        int direction = 1;
                        // Example: velY 5 gives direction 1, so the effects sit at y+8-15 and
                        // y+8-7 (y-7 and y+1); velY -5 mirrors them downward, and velY 0 leaves
                        // both at y+8.
                        if (mover.velY < 0) {
                            direction = -1;
                        }

                        if (mover.velY == 0) {
                            direction = 0;
                        }

                        // The x offsets are scaled by speed, so with speed 1 the effects land 40
                        // and 20 behind the impact.
                        GameWorld.addEffect((short)142, 0, mover.x - 40 * this.speed, mover.y + 8 - direction * 15, this.facing, this.owner);
                        GameWorld.addEffect((short)142, 1, mover.x - 20 * this.speed, mover.y + 8 - direction * 7, this.facing, this.owner);
                    }
                }

                GameWorld.addEffect((short)88, 0,
                        mover.x,
                        mover.y + 8, this.facing, this.owner);
                // Runs on the arrival tick, after the effects, before the Mover is removed.
                this.applyRandomVariance(2, 6, 12, true);
                this.projectiles.remove(mover);
                --i;
            }
        }

        Particle spark;
        // Sparks appear only during the first 15 ticks, and only on ticks where
        // RandomUtil.chance(4) returns 0.
        if (this.tickCount <= 15 && RandomUtil.chance(4) == 0) {
            spark = new Particle();
            spark.x = this.posX + RandomUtil.nextInt(15);
            spark.y = this.posY - RandomUtil.chance(20);
            spark.velX = RandomUtil.nextInt(3);
            spark.velY = -RandomUtil.nextRange(3, 7);
            this.particles.add(spark);
        }

        // Tick 18 fires the single shot. When target11 is active its position is stored in
        // boundWidth and boundHeight; otherwise the values already stored there are used as the
        // destination.
        if (this.tickCount == 18) {
            if (!isInactive(2)) {
                this.boundWidth = this.target11.posX;
                this.boundHeight = this.target11.posY;
            }

            Mover shot = new Mover();
            // The shot starts 75 units ahead of the caster along speed, and the first two
            // arguments are the offsets from that origin to the destination, so a change to the
            // origin has to be made in both places.
            shot = fitRectAt(this.boundWidth - (this.posX + this.speed * 75), this.boundHeight - this.posY, shot, this.posX + this.speed * 75, this.posY, this.boundWidth, this.boundHeight);
            this.projectiles.add(shot);
            this.applyRandomVariance(2, 6, 12, true);
            // The same effect is added twice at the shot's starting point.
            GameWorld.addEffect((short)110, 2,
                    shot.x,
                    shot.y,
                    this.facing, this.owner);
            GameWorld.addEffect((short)110, 2,
                    shot.x,
                    shot.y,
                                    this.facing, this.owner);
        }

        // Only particles are checked here, so this stage can call onUpdate while a projectile is
        // still in flight.
        if (this.tickCount >= this.zoom && this.particles.size() == 0) {
            this.onUpdate();
        }

    }

    private void updateStageTwo() {
        int i;
        for(i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            // From here on particles carry their own maxAge and are removed once their age reaches
            // it.
            if (particle.age >= particle.maxAge) {
                this.particles.remove(particle);
                --i;
            }
        }

        for(i = 0; i < this.projectiles.size(); ++i) {
            Mover mover = (Mover)this.projectiles.get(i);
            mover.advance();
            Particle trail;
            // With flags 232, and when not paused, an extra still particle with maxAge 7 and step
            // 1 marks the path on even ticks only.
            if (this.flags == 232 && this.tickCount % 2 == 0 && !Game.paused) {
                trail = new Particle();
                trail.x = mover.x;
                trail.y = mover.y;
                trail.maxAge = 7;
                trail.step = 1;
                this.particles.add(trail);
            }

            trail = new Particle();
            trail.x = mover.x + RandomUtil.nextInt(5);
            trail.y = mover.y;
            trail.velX = 0;
            trail.velY = -RandomUtil.nextRange(1, 4);
            trail.maxAge = RandomUtil.nextRange(4, 7);
            this.particles.add(trail);
            // ticks counts frames of effectAnim for this Mover and keeps running after arrival, so
            // the hit below can wait for the animation.
            ++mover.ticks;
            // On arrival the Mover is frozen and snapped exactly onto targetX/targetY, so later
            // advance calls leave it in place.
            if (mover.steps >= mover.startY) {
                mover.velX = 0;
                mover.velY = 0;
                mover.x = mover.targetX;
                mover.y = mover.targetY;
            } else if (mover.ticks / 2 > this.effectAnim.frameCount - 1) {
                mover.ticks = this.effectAnim.frameCount - 1 << 1;
            }

            // The hit is resolved only after arrival and once ticks reaches frameCount. A Mover
            // that arrives early keeps getting snapped to its target until the count catches up.
            if (mover.steps >= mover.startY && mover.ticks >= this.effectAnim.frameCount) {
                if (!isInactive(2)) {
                    this.applyAction(2, this.target11);
                }

                this.playHitSound();
                GameWorld.addEffect((short)18, 0,
                        mover.x,
                        mover.y,
                        this.facing, this.owner);
                GameWorld.addEffect((short)108, 4,
                        mover.x,
                        mover.y,
                        this.facing, this.owner);
                // This effect is placed at the stored destination (boundWidth, boundHeight), not
                // at the Mover's position.
                GameWorld.addEffect((short)54, 3,
                        this.boundWidth,
                        this.boundHeight,
                        this.facing, this.owner);
                if (this.flags == 232) {
                    GameWorld.addEffect((short)146, 0,
                            this.boundWidth,
                            this.boundHeight,
                            this.facing, this.owner);
                }

                this.projectiles.remove(mover);
                --i;
            }
        }

        // Ticks 11 to 20 emit larger embers set back by speed*10 when chance(2) returns 0. Ticks
        // 26 and later emit nothing. Ticks up to 10 and ticks 21 to 25 fall to the else branch and
        // emit small embers when chance(4) returns 0.
        if (this.tickCount > 10 && (this.tickCount <= 20 || this.tickCount >= 26)) {
            if (this.tickCount <= 20 && RandomUtil.chance(2) == 0) {
                Particle ember = new Particle();
                ember.x = this.posX + RandomUtil.nextInt(15) - this.speed * 10;
                ember.y = this.posY + RandomUtil.chance(20);
                ember.velX = RandomUtil.nextInt(4);
                ember.velY = -RandomUtil.nextRange(4, 8);
                ember.maxAge = RandomUtil.nextRange(8, 14);
                this.particles.add(ember);
            }
        } else if (RandomUtil.chance(4) == 0) {
            Particle ember = new Particle();
            ember.x = this.posX + RandomUtil.nextInt(15);
            ember.y = this.posY + RandomUtil.chance(20);
            ember.velX = RandomUtil.nextInt(3);
            ember.velY = -RandomUtil.nextRange(3, 7);
            ember.maxAge = RandomUtil.nextRange(6, 10);
            this.particles.add(ember);
        }

        // Tick 24 fires one shot from the caster's own position. When target11 is active the shot
        // aims at half its height above its posY; otherwise the stored bounds are used.
        if (this.tickCount == 24) {
            this.playHitSound();
            if (!isInactive(2)) {
                this.boundWidth = this.target11.posX;
                this.boundHeight = this.target11.posY - this.target11.height / 2;
            }

            Mover shot = new Mover();
            shot = fitRectAt(this.boundWidth - this.posX, this.boundHeight - this.posY, shot, this.posX, this.posY, this.boundWidth, this.boundHeight);
            this.projectiles.add(shot);
            this.applyRandomVariance(5, 6, 12, true);
        }

        // Ends only when tickCount reaches zoom and both lists have emptied, so every shot has
        // landed and every trail has faded.
        if (this.tickCount >= this.zoom && this.projectiles.size() == 0 && this.particles.size() == 0) {
            this.onUpdate();
        }

    }

    private void updateStageThree() {
        int i;
        for(i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            if (particle.age >= particle.maxAge) {
                this.particles.remove(particle);
                --i;
            }
        }

        Particle trail;
        for(i = 0; i < this.projectiles.size(); ++i) {
            Mover mover = (Mover)this.projectiles.get(i);
            mover.advance();
            // With flags 234, and when not paused, every tick adds a short still particle at the
            // shot, on top of the rising trail below.
            if (this.flags == 234 && !Game.paused) {
                trail = new Particle();
                trail.x = mover.x;
                trail.y = mover.y;
                trail.maxAge = 3;
                trail.step = 1;
                this.particles.add(trail);
            }

            trail = new Particle();
            trail.x = mover.x;
            trail.y = mover.y;
            trail.velX = 0;
            trail.velY = -RandomUtil.nextRange(1, 3);
            trail.maxAge = RandomUtil.nextRange(3, 6);
            this.particles.add(trail);
            // Each Mover that lands applies variance, sets a new GameState2.spawnDelay between 6
            // and 12, and adds three effects before it is removed.
            if (mover.steps >= mover.startY) {
                this.applyRandomVariance(5, 6, 12, true);
                GameState2.spawnDelay = RandomUtil.nextRange(6, 12);
                GameWorld.addEffect((short)18, 0, mover.x, mover.y, this.facing, this.owner);
                GameWorld.addEffect((short)63, 0, mover.x, mover.y, this.facing, this.owner);
                GameWorld.addEffect((short)110, 0,
                        mover.x,
                        mover.y,
                        this.facing, this.owner);
                this.projectiles.remove(mover);
                --i;
            }
        }

        if (this.tickCount <= 5 && RandomUtil.chance(3) == 0) {
            trail = new Particle();
            trail.x = this.posX + RandomUtil.nextInt(15);
            trail.y = this.posY + RandomUtil.chance(20);
            trail.velX = RandomUtil.nextInt(3);
            trail.velY = -RandomUtil.nextRange(3, 7);
            trail.maxAge = RandomUtil.nextRange(6, 10);
            this.particles.add(trail);
        }

        // Ticks 8, 10 and 26 switch target's hidden and shooting flags around the volleys, each
        // only when target is active.
        if (this.tickCount == 8 && !isInactive(1)) {
            this.target.hidden = false;
        }

        if (this.tickCount == 10 && !isInactive(1)) {
            this.target.shooting = true;
        }

        // && binds tighter than ||, so ticks 15 and 20 always fire, while ticks 12 and 17 fire
        // only with flags 234 and not paused, giving two or four volleys.
        if (this.tickCount == 15 || this.tickCount == 20 || (this.tickCount == 12 || this.tickCount == 17) && this.flags == 234 && !Game.paused) {
            this.playHitSound();
            // The volley origin is above the caster, 160 units up plus up to 20 of jitter, and is
            // offset by speed*40 plus up to 30 horizontally.
            int originX = this.posX - this.speed * 40 + RandomUtil.nextInt(30);
            int originY = this.posY - 160 + RandomUtil.nextInt(20);

            // One shot is made for every spawnTable entry that is non-null and whose Actor.findAt
            // lookup returns an actor. Each shot aims at that actor plus a random offset of up to
            // 15 by 10, so shots at the same actor spread apart.
            for(int index = 0; index < this.spawnTable.size(); ++index) {
                SpawnEntry entry = (SpawnEntry) this.spawnTable.get(index);
                if (entry != null) {
                    Actor victim = Actor.findAt((int)entry.kind, entry.flag);
                    if (victim != null) {
                        Mover shot = new Mover();
                        int offsetX = RandomUtil.nextInt(15);
                        int offsetY = RandomUtil.nextInt(10);
                        shot = fitRectAt(victim.posX + offsetX - originX, victim.posY + offsetY - originY, shot, originX, originY, victim.posX + offsetX, victim.posY + offsetY);
                        this.projectiles.add(shot);
                    }
                }
            }
        }

        // The reset at tick 26 clears score together with the flags set earlier, leaving target
        // hidden again.
        if (this.tickCount == 26 && !isInactive(1)) {
            this.target.score = 0;
            this.target.shooting = false;
            this.target.hidden = true;
        }

        if (this.tickCount >= this.zoom && this.projectiles.size() == 0 && this.particles.size() == 0) {
            this.onUpdate();
        }

    }

    private void updateStageFour() {
        int i;
        for(i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            if (particle.age >= particle.maxAge) {
                this.particles.remove(particle);
                --i;
            }
        }

        Particle trail;
        for(i = 0; i < this.projectiles.size(); ++i) {
            Mover mover = (Mover)this.projectiles.get(i);
            mover.advance();
            trail = new Particle();
            trail.x = mover.x;
            trail.y = mover.y;
            trail.velX = 0;
            trail.velY = -RandomUtil.nextRange(1, 3);
            trail.maxAge = RandomUtil.nextRange(3, 6);
            this.particles.add(trail);
            // A landing shot plays the hit sound, applies variance with false as the last argument
            // where the earlier stages pass true, and adds one effect.
            if (mover.steps >= mover.startY) {
                this.playHitSound();
                this.applyRandomVariance(5, 5, 10, false);
                GameWorld.addEffect((short)18, 0, mover.x, mover.y, this.facing, this.owner);
                this.projectiles.remove(mover);
                --i;
            }
        }

        // Sparks come only in the first 7 ticks, and only when chance(4) returns 0.
        if (this.tickCount <= 7 && RandomUtil.chance(4) == 0) {
            trail = new Particle();
            trail.x = this.posX + RandomUtil.nextInt(15);
            trail.y = this.posY + RandomUtil.chance(20);
            trail.velX = RandomUtil.nextInt(3);
            trail.velY = -RandomUtil.nextRange(3, 7);
            trail.maxAge = RandomUtil.nextRange(6, 10);
            this.particles.add(trail);
        }

        if (this.tickCount == 9 && !isInactive(1)) {
            this.target.hidden = false;
        }

        if (this.tickCount == 11) {
            this.playHitSound();
            if (!isInactive(1)) {
                this.target.shooting = true;
            }
        }

        if (this.tickCount == 15) {
            // A single originY is shared by the whole volley, so all shots start at one height.
            int originY = this.posY - 160 + RandomUtil.nextInt(20);

            for(int index = 0; index < this.spawnTable.size(); ++index) {
                SpawnEntry entry = (SpawnEntry) this.spawnTable.get(index);
                if (entry != null) {
                    Actor victim = Actor.findAt((int)entry.kind, entry.flag);
                    if (victim != null) {
                        Mover shot = new Mover();
                        int offsetX = RandomUtil.nextInt(15);
                        int offsetY = RandomUtil.nextInt(10);
                        // Each shot starts directly above its actor at originY, so its horizontal
                        // travel is just offsetX and it drops nearly straight down onto the actor.
                        shot = fitRectAt(victim.posX + offsetX - victim.posX, victim.posY + offsetY - originY, shot, victim.posX, originY, victim.posX + offsetX, victim.posY + offsetY);
                        this.projectiles.add(shot);
                    }
                }
            }
        }

        // Tick 18 clears score and the flags that ticks 9 and 11 set, each only when target is
        // active.
        if (this.tickCount == 18 && !isInactive(1)) {
            this.target.score = 0;
            this.target.shooting = false;
            this.target.hidden = true;
        }

        if (this.tickCount >= this.zoom && this.projectiles.size() == 0 && this.particles.size() == 0) {
            this.onUpdate();
        }

    }

    private void updateStageFive() {
        int i;
        Particle particle;
        for(i = 0; i < this.particles.size(); ++i) {
            particle = (Particle)this.particles.get(i);
            // Only age is advanced, with no call to update, so these particles stay where they
            // were placed.
            ++particle.age;
            // Each particle is removed after two ticks per animation frame; with frameCount 3 it
            // goes once age reaches 6.
            if (particle.age / 2 >= this.effectAnim.frameCount) {
                this.particles.remove(particle);
                --i;
            }
        }

        for(i = 0; i < this.projectiles.size(); ++i) {
            Mover mover = (Mover)this.projectiles.get(i);
            mover.advance();
            // A trail marker is dropped on even ticks, so a shot leaves one particle for every two
            // ticks of travel.
            if (this.tickCount % 2 == 0) {
                particle = new Particle();
                particle.x = mover.x;
                particle.y = mover.y;
                this.particles.add(particle);
            }

            if (mover.steps == mover.startY) {
                this.playHitSound();
                GameWorld.addEffect((short)18, 0,
                        mover.x,
                        mover.y,
                        this.facing, this.owner);
                this.projectiles.remove(mover);
                --i;
            }
        }

        // Tick 8 fires one shot from the caster at every resolved actor, aimed at half the actor's
        // height above its posY.
        if (this.tickCount == 8) {
            this.playHitSound();

            for(i = 0; i < this.spawnTable.size(); ++i) {
                SpawnEntry entry = (SpawnEntry) this.spawnTable.get(i);
                if (entry != null) {
                    Actor victim = Actor.findAt((int)entry.kind, entry.flag);
                    if (victim != null) {
                        Mover shot = new Mover();
                        shot = fitRectAt(victim.posX - this.posX, victim.posY - victim.height / 2 - this.posY, shot, this.posX, this.posY, victim.posX, victim.posY - victim.height / 2);
                        this.projectiles.add(shot);
                    }
                }
            }
        }

        // With the particle lifetime tied to frameCount, this stage ends only after the last trail
        // marker has run through its frames.
        if (this.tickCount >= this.zoom && this.projectiles.size() == 0 && this.particles.size() == 0) {
            this.onUpdate();
        }

    }

    private void updateStageSix() {
        // Tick 3 places an effect 20 units to the side of the caster: +20 for any facing other
        // than 0, -20 for facing 0. Its height is half of target's height above target's posY.
        if (this.tickCount == 3 && !isInactive(1)) {
            int offsetX = 20;
            if (this.facing == 0) {
                offsetX = -20;
            }

            GameWorld.addEffect((short)72, 2,
                    this.posX + offsetX,
                    this.target.posY - this.target.height / 2, this.facing, this.owner);
        }

        // When target is active, stageDone is set on it before the closing effect lands near the
        // stored bounds with up to 15 units of jitter.
        if (this.tickCount >= this.zoom) {
            if (!isInactive(1)) {
                this.target.stageDone = true;
            }

            GameWorld.addEffect((short)1, 0,
                    this.boundWidth + RandomUtil.nextInt(15),
                    this.boundHeight + RandomUtil.nextInt(15),
                                    this.facing, this.owner);
            this.onUpdate();
        }

    }

    private void updateStageSeven() {
        // Tick 16 adds two effects on every resolved actor and applies action 1 to it, then sets
        // GameState2.spawnDelay to 10 and lowers target by 4 when it is active.
        if (this.tickCount == 16) {
            for(int i = 0; i < this.spawnTable.size(); ++i) {
                SpawnEntry entry = (SpawnEntry) this.spawnTable.get(i);
                if (entry != null) {
                    Actor victim = Actor.findAt((int)entry.kind, entry.flag);
                    if (victim != null) {
                        GameWorld.addEffect((short)63, 0, victim.posX, victim.posY, this.facing, this.owner);
                        GameWorld.addEffect((short)59, 0, victim.posX, victim.posY, this.facing, this.owner);
                        this.applyAction(1, victim);
                    }
                }
            }

            GameState2.spawnDelay = 10;
            if (!isInactive(1)) {
                this.target.posY += 4;
            }
        }

        if (this.tickCount >= this.zoom) {
            this.onUpdate();
        }

    }

    private void updateStageEight() {
        // onUpdate runs first and then every resolved actor gets a hit. The effect height is
        // random within three quarters of the actor's height plus 10: height 40 gives a rise of 10
        // to 40 above posY.
        if (this.tickCount >= this.zoom) {
            this.onUpdate();

            for(int i = 0; i < this.spawnTable.size(); ++i) {
                SpawnEntry entry = (SpawnEntry) this.spawnTable.get(i);
                if (entry != null) {
                    Actor victim = Actor.findAt((int)entry.kind, entry.flag);
                    if (victim != null) {
                        GameWorld.addEffect((short)4, 0,
                                victim.posX + RandomUtil.nextInt(15),
                                victim.posY - RandomUtil.nextRange(0, victim.height / 4 * 3) - 10,
                                this.facing, this.owner);
                        this.applyAction(1, victim);
                    }
                }
            }
        }

    }

    private void updateStageNine() {
        int i;
        for(i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            if (particle.age >= particle.maxAge) {
                // Here removal is by index with removeAt, so the index adjustment stays the same
                // as in the other stages.
                this.particles.removeAt(i);
                --i;
            }
        }

        for(i = 0; i < this.projectiles.size(); ++i) {
            Mover mover = (Mover)this.projectiles.get(i);
            mover.advance();
            // The trail depends on the Mover's step count, not the stage tick, so a shot drops a
            // particle on every second step.
            if (mover.steps % 2 == 0) {
                Particle trail = new Particle(mover.x, mover.y);
                trail.maxAge = 4;
                this.particles.add(trail);
            }

            if (mover.steps >= mover.startY) {
                this.projectiles.removeAt(i);
                --i;
            }
        }

        // Tick 9 runs only when target11 is active. With flags 235, and when not paused, an
        // afterimage Mover is launched from target's current spot in coordinates scaled by 10.
        // Then target is teleported to stand 48 units short of target11 along speed.
        if (this.tickCount == 9 && !isInactive(2)) {
            if (this.flags == 235 && !Game.paused) {
                int destX = this.target11.posX - this.speed * 48;
                int destY = this.target11.posY;
                int deltaX = destX - this.target.posX;
                int deltaY = destY - this.target.posY;
                Mover afterimage = new Mover(this.target.posX * 10, this.target.posY * 10);
                fitRectAt(deltaX * 10, deltaY * 10, afterimage, this.target.posX * 10, this.target.posY * 10, (this.target11.posX - this.speed * 48) * 10, this.target11.posY);
                this.projectiles.add(afterimage);
            }

            // place the caster right beside the target
            this.target.posX = this.target11.posX - this.speed * 48;
            this.target.posY = this.target11.posY;
        }

        if (this.tickCount == 12 && !this.isInactive(1)) {
            this.target.shooting = false;
        }

        if (this.tickCount == 15) {
            if (!this.isInactive(2)) {
                // Plays a sound when soundEnabled is set; the volume read into a local is not
                // passed to the call.
                if (this.soundEnabled) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                }

                // When spawnTable holds more than one entry, each resolved actor gets its own
                // effect cluster and action 1. With zero or one entry the cluster is placed on
                // target11 instead.
                this.applyRandomVariance(10, 5, 10, true);
                if (this.spawnTable.size() > 1) {
                    for(i = 0; i < this.spawnTable.size(); ++i) {
                        SpawnEntry entry = (SpawnEntry) this.spawnTable.get(i);
                        if (entry != null) {
                            Actor victim = Actor.findAt((int)entry.kind, entry.flag);
                            if (victim != null) {
                                GameWorld.addEffect((short)63, 0, victim.posX + 10, victim.posY, this.facing, victim);
                                GameWorld.addEffect((short)98, 0,
                                        victim.posX,
                                        victim.posY + 5, this.facing, victim);
                                GameWorld.addEffect((short)110, 0,
                                        victim.posX,
                                        victim.posY + 5, this.facing, victim);
                                GameWorld.addEffect((short)108, 5,
                                        victim.posX,
                                        victim.posY - victim.height / 2, this.facing, victim);
                                this.applyAction(1, victim);
                            }
                        }
                    }
                } else {
                    GameWorld.addEffect((short)63, 0,
                            this.target11.posX,
                            this.target11.posY,
                                            this.facing, this.owner);
                    GameWorld.addEffect((short)63, 0,
                            this.target11.posX - 10,
                            this.target11.posY, this.facing, this.owner);
                    GameWorld.addEffect((short)63, 0,
                            this.target11.posX + 10,
                            this.target11.posY, this.facing, this.owner);
                    GameWorld.addEffect((short)98, 0,
                            this.target11.posX,
                            this.target11.posY + 5, this.facing, this.owner);
                    GameWorld.addEffect((short)59, 0,
                            this.target11.posX,
                            this.target11.posY + 5,
                                            this.facing, this.owner);
                    GameWorld.addEffect((short)110, 0,
                            this.target11.posX,
                            this.target11.posY + 5, this.facing, this.owner);
                    GameWorld.addEffect((short)108, 5,
                            this.target11.posX,
                            this.target11.posY - this.target11.height / 2, this.facing, this.owner);
                }

                if (this.flags == 235 && !Game.paused) {
                    GameWorld.addEffect((short)54, 10,
                            this.target11.posX,
                            this.target11.posY,
                                            this.facing, this.owner);
                }
            }

            // Action 2 is applied to target11 on tick 15 whatever isInactive(2) returns.
            this.applyAction(2, this.target11);
        }

        if (this.tickCount >= this.zoom) {
            if (!this.isInactive(1)) {
                this.target.shooting = false;
            }

            this.onUpdate();
        }

    }

    private void updateStageTen() {
        int i;
        // Smoke is emitted on even ticks up to three ticks before zoom; with zoom 20 the last puff
        // comes on tick 16, which leaves it time to fade.
        if (this.tickCount % 2 == 0 && this.tickCount <= this.zoom - 3) {
            int smokeX = this.posX + RandomUtil.nextInt(10);
            int smokeY = this.posY + 10 + RandomUtil.nextInt(10);
            Particle smoke = new Particle(smokeX, smokeY);
            smoke.velX = RandomUtil.nextInt(3);
            smoke.velY = -RandomUtil.nextRange(3, 5);
            smoke.maxAge = RandomUtil.nextRange(10, 14);
            this.projectiles.add(smoke);
        }

        // This completion check runs before the smoke is updated on the same tick, so onUpdate
        // comes one tick after the last puff is removed.
        if (this.tickCount >= this.zoom && this.projectiles.size() == 0) {
            this.onUpdate();
        }

        for(i = 0; i < this.projectiles.size(); ++i) {
            Particle smoke = (Particle)this.projectiles.get(i);
            smoke.update();
            if (smoke.age >= smoke.maxAge) {
                this.projectiles.remove(smoke);
                --i;
            }
        }

        // The effect variant is 11 with flags 236 and not paused, and 1 otherwise; it is placed at
        // half of target's height above its posY.
        if (this.tickCount == 13 && !this.isInactive(1)) {
            int variant = 1;
            if (this.flags == 236 && !Game.paused) {
                variant = 11;
            }

            GameWorld.addEffect((short)54, variant, this.target.posX, this.target.posY - this.target.height / 2, this.facing, this.owner);
        }

        if (this.tickCount == 15) {
            for(i = 0; i < this.spawnTable.size(); ++i) {
                SpawnEntry entry = (SpawnEntry) this.spawnTable.get(i);
                if (entry != null) {
                    Actor victim = Actor.findAt((int)entry.kind, entry.flag);
                    if (victim != null) {
                        // This effect is placed on target11 once per resolved actor, so several
                        // actors stack it at the same point.
                        GameWorld.addEffect((short)63, 0,
                                this.target11.posX,
                                this.target11.posY,
                                                this.facing, this.owner);
                        GameWorld.addEffect((short)99, 0,
                                victim.posX,
                                victim.posY,
                                                this.facing, this.owner);
                        GameWorld.addEffect((short)59, 0,
                                victim.posX,
                                victim.posY,
                                                this.facing, this.owner);
                        this.applyAction(1, victim);
                    }
                }
            }
        }

        // The sound plays three times, on ticks 14, 17 and 20, and only when soundEnabled is set.
        if (this.soundEnabled && (this.tickCount == 14 || this.tickCount == 17 || this.tickCount == 20)) {
            float volume = SoundPlayer.volume;
            SoundPlayer.play();
        }

    }

    private void updateStageEleven() {
        // Tick 5 marks target11 at half its height above its posY and applies action 1 to it, only
        // when target11 is active.
        if (this.tickCount == 5 && !this.isInactive(2)) {
            GameWorld.addEffect(
                    (short)57, 0,
                    this.target11.posX,
                    this.target11.posY - this.target11.height / 2, this.facing, this.owner);
            this.applyAction(1, this.target11);
        }

        if (this.tickCount == 8) {
            // Tick 8 stops the caster's horizontal movement.
            this.velX = 0;
        }

        if (this.tickCount >= this.zoom) {
            this.onUpdate();
        }

    }

}
