/*
 * Runs the timed steps of a boss's attack effects, with one private update routine per effect,
 * each keyed off the inherited tick counter and its scale limit. Most routines spawn Steering or
 * Particle objects into the shared projectiles list on fixed ticks. Each call then advances those
 * objects, fires pickups or effects and applies actions to party actors or to target9, and removes
 * objects that have expired. Party entries are resolved through Actor.find, and dropSpawnCursor
 * counts how many of them have been handled. Each routine ends by calling onFinish once tick
 * reaches scale, and several also wait until the projectiles list is empty.
 */
package game6;

public final class BossStage extends MovableEntity {
    /**
     * Counts party entries already turned into targeted shots or bursts. The fill loops compare it
     * against five to decide how many untargeted shots to add.
     */
    private int dropSpawnCursor;
    /**
     * When set, updateSmoke calls Settings2.hookB at tick 4.
     */
    private boolean useCache;
    /**
     * Actor the single-target routines aim at. Most reads are guarded by isTargetDown, except in
     * updateCamera's tick-7 hit and updateBursts' scatter branch.
     */
    private Actor target9;
    /**
     * Holds Steering objects in the shot routines and Particle objects in the spark, smoke, burst
     * and emitter routines, so each routine casts entries to its own type.
     */
    private ObjectList projectiles;
    /**
     * Secondary effect list used by updateSmoke for trail puffs and by updateEmitters for the
     * centre flashes.
     */
    private ObjectList particles;
    /**
     * Camera position saved by updateCamera before it jumps to the target, and restored at tick
     * 11.
     */
    private int homeX;
    private int homeY;
    /**
     * Set only after the camera has actually moved. This keeps the tick-11 restore from writing
     * stale home coordinates when the tick-2 jump was skipped.
     */
    private boolean cameraMoved;

    private void updateMarkers() {
        // Once tick reaches scale the routine finishes instead of hitting, so the last hit lands
        // on the last multiple of four below scale.
        if (tick >= scale) {
            onFinish();
        } else if (tick % 4 == 0) {
            for (int idx = 0; idx < party.size(); idx++) {
                Placement placement;
                Actor actor;
                if ((placement = (Placement) party.get(idx)) != null && (actor = Actor.find((int) placement.kind, placement.level)) != null) {
                    applyAction(1, actor);
                    if (!isTargetDown(2)) {
                        // The pickup is centred at the actor's mid-height, offset by
                        // MathUtil.mutatorVolatility(10) on both axes.
                        WorldScreen.createPickup((short) 1, 0, actor.x + MathUtil.mutatorVolatility(10), actor.y - actor.height / 2 + MathUtil.mutatorVolatility(10), facing, owner);
                    }
                }
            }
        }
    }

    private void updateShots() {
        // Each shot hits when its tick count equals anchorY, then lingers six more calls before
        // removal. For example, with anchorY 5 it hits at tick 5 and is removed at tick 11.
        for (int idx = 0; idx < this.projectiles.size(); idx++) {
            Steering steering;
            (steering = (Steering) this.projectiles.get(idx)).advance();
            if (steering.ticks == steering.anchorY) {
                WorldScreen.createPickup((short) 1, 0, steering.x + MathUtil.mutatorVolatility(10), steering.y + MathUtil.mutatorVolatility(10), facing, owner);
                applyAction(1, steering.anchor);
            }
            if (steering.ticks >= steering.anchorY + 6) {
                this.projectiles.remove(steering);
                // Stepping back after a removal keeps the next shot from being skipped, because
                // the list shifts down by one.
                idx--;
            }
        }

        // Fires one shot per resolved party actor from the caster's position, aimed at the actor's
        // mid-height.
        if (tick == 2) {
            for (int idx = 0; idx < party.size(); idx++) {
                Placement placement;
                Actor actor;
                if ((placement = (Placement) party.get(idx)) != null && (actor = Actor.find((int) placement.kind, placement.level)) != null) {
                    Steering steering;
                    (steering = new Steering()).x = posX;
                    steering.y = posY;
                    Steering steering2;
                    (steering2 = fitScale(actor.x - steering.x, actor.y - actor.height / 2 - steering.y, steering)).anchor = actor;
                    steering2.anchorX = 0;
                    // anchorX stays 0 when the caster is at or right of the actor, and becomes 2
                    // when the caster is to its left.
                    if (posX < actor.x) {
                        steering2.anchorX = 2;
                    }

                    this.projectiles.add(steering2);
                }
            }
        }

        // The routine finishes only after the time limit has passed and every shot has been
        // removed, so lingering shots can hold it open past scale.
        if (tick >= scale && this.projectiles.size() == 0) {
            onFinish();
        }

    }

    private void updateFade() {
        // While target1 is not down, wind equals scaleDivisor * stateTime for ticks 4 through 10
        // inclusive and 0 otherwise. When the target is down, wind is left untouched.
        if (!isTargetDown(1)) {
            if (tick >= 4 && tick <= 10) {
                gameWorld.windStrength = scaleDivisor * stateTime;
            } else {
                gameWorld.windStrength = 0;
            }
        }
        if (tick >= scale) {
            if (!isTargetDown(2)) {
                // The pickup sits at target9's head, found by going up headOffset plus half its
                // height from its feet position.
                WorldScreen.createPickup((short) 10, 0, target9.x, target9.y - target9.headOffset - target9.height / 2, facing, owner);
            }
            onFinish();
        }
    }

    private void updateSparks() {
        for (int idx = 0; idx < this.projectiles.size(); idx++) {
            Particle particle;
            (particle = (Particle) this.projectiles.get(idx)).advance();
            // Frame ramps up, holds, then ramps down. With lifetime 30, ages 0 to 3 give frames 0,
            // 0, 1 and 1, ages 4 to 28 give 2, age 29 gives 1 and age 30 gives 0 before removal.
            if (particle.age < 4) {
                particle.frame = particle.age / 2;
            } else if (particle.age >= 4 && particle.age <= particle.lifetime - 2) {
                particle.frame = 2;
            } else {
                particle.frame = particle.lifetime - particle.age;
            }
            if (particle.age >= particle.lifetime) {
                this.projectiles.removeAt(idx);
                idx--;
            }
        }

        // Spawns one spark at each resolved party actor's feet, plus four scattered around target9
        // when it exists, all on tick 2.
        if (tick == 2) {
            for (int idx = 0; idx < party.size(); idx++) {
                Placement placement;
                Actor actor;
                if ((placement = (Placement) party.get(idx)) != null && (actor = Actor.find((int) placement.kind, placement.level)) != null) {
                    Particle particle;
                    (particle = new Particle()).x = actor.x;
                    particle.y = actor.y + 4;
                    particle.lifetime = 30 + MathUtil.randomInt(12);
                    WorldScreen.createPickup((short) 10, 0, actor.x, actor.y - actor.headOffset - actor.height / 2, facing, owner);
                    this.projectiles.add(particle);
                }
            }

            if (target9 != null) {
                // These four sparks have no action attached and are only visual, offset by
                // MathUtil.mutatorVolatility(160) horizontally and 80 vertically.
                for (int idx = 0; idx < 4; idx++) {
                    Particle particle;
                    (particle = new Particle()).x = target9.x + MathUtil.mutatorVolatility(160);
                    particle.y = target9.y + 4 + MathUtil.mutatorVolatility(80);
                    particle.lifetime = 30 + MathUtil.randomInt(12);
                    this.projectiles.add(particle);
                }
            }
        }

        if (tick >= scale && this.projectiles.size() == 0) {
            onFinish();
        }

    }

    private void updateBeams() {
        // Beam speed is fixed at tick 10 only when target2 is not down. Otherwise velX keeps
        // whatever value it already held when the beams are drawn at tick 15.
        if (tick == 10 && !isTargetDown(2)) {
            velX = stateTime * scaleDivisor;
        }

        if (tick == 15) {
            // Four beams of effect 62 are stacked 10 units apart vertically and staggered 10 *
            // stateTime apart horizontally. All of them end at posX + velX * 20. With stateTime 1,
            // they start at posX, posX+10, posX+20 and posX+30.
            WorldScreen.addEffect((short) 62, 0, posX, posY - 30, posX + velX * 20, posY - 30, facing, owner);
            WorldScreen.addEffect((short) 62, 0, posX + 10 * stateTime, posY - 20, posX + velX * 20, posY - 20, facing, owner);
            WorldScreen.addEffect((short) 62, 0, posX + 20 * stateTime, posY - 10, posX + velX * 20, posY - 10, facing, owner);
            WorldScreen.addEffect((short) 62, 0, posX + 30 * stateTime, posY, posX + velX * 20, posY, facing, owner);
        }

        // Sprite is -1 before tick 10, 0 for ticks 10 to 13, 1 for ticks 14 to 29 and 2 for ticks
        // 30 to 34. From tick 35 it keeps its last value.
        if (tick < 10) {
            sprite = -1;
        } else if (tick < 14) {
            sprite = 0;
        } else if (tick < 30) {
            sprite = 1;
        } else if (tick < 35) {
            sprite = 2;
        }

        // Party actors are hit only when the routine ends, after onFinish has been called.
        if (tick >= scale) {
            onFinish();

            for (int idx = 0; idx < party.size(); idx++) {
                Placement placement;
                Actor actor;
                if ((placement = (Placement) party.get(idx)) != null && (actor = Actor.find((int) placement.kind, placement.level)) != null) {
                    applyAction(2, actor);
                }
            }
        }

    }

    private void updateSmoke() {
        // The world is hidden for ticks 2 through 25 and shown on every other tick.
        if (tick > 1 && tick < 26) {
            gameWorld.hidden = true;
        } else {
            gameWorld.hidden = false;
        }

        int idx;
        for (idx = 0; idx < particles.size(); idx++) {
            Particle particle;
            (particle = (Particle) particles.get(idx)).advance();
            // With sprite 1 each trail puff picks a new frame every call.
            if (this.sprite == 1) {
                particle.frame = MathUtil.randomInt(2);
            }

            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                idx--;
            }
        }

        for (idx = 0; idx < this.projectiles.size(); idx++) {
            Particle particle;
            (particle = (Particle) this.projectiles.get(idx)).advance();
            // Only index 241 leaves trails. Sprite 1 drops two drifting puffs a little ahead of
            // and below the projectile with lifetime 10. Any other sprite drops one short puff of
            // lifetime 3 at the projectile.
            if (this.index == 241) {
                Particle particle2 = new Particle(particle.x, particle.y);
                if (this.sprite == 1) {
                    particle2.x = particle.x + particle.velX + MathUtil.mutatorVolatility(5);
                    particle2.y = particle.y + particle.velY + 5 + MathUtil.mutatorVolatility(15);
                    particle2.lifetime = 10;
                    particle2.velX = MathUtil.mutatorVolatility(2);
                    particle2.velY = -MathUtil.randomBetween(2, 5);
                    Particle particle3;
                    (particle3 = new Particle(particle.x + particle.velX + MathUtil.mutatorVolatility(5), particle.y + particle.velY + 5 + MathUtil.mutatorVolatility(15))).lifetime = 10;
                    particle3.velX = MathUtil.mutatorVolatility(2);
                    particle3.velY = -MathUtil.randomBetween(2, 5);
                    this.particles.add(particle3);
                } else {
                    particle2.lifetime = 3;
                    particle2.frame = MathUtil.randomInt(3);
                }

                this.particles.add(particle2);
            }

            // Vertical speed drops by 1 per call up to age 10 and by 2 afterwards, bending the
            // path upward.
            if (particle.age > 10) {
                particle.velY -= 2;
            } else {
                particle.velY -= 1;
            }

            // The single hit happens at age 10. Sprite 1 uses pickups 118 and 54, and any other
            // sprite uses pickup 1.
            if (particle.age == 10 && !isTargetDown(2)) {
                if (this.sprite == 1) {
                    WorldScreen.createPickup((short) 118, 0, target9.x, target9.y - target9.height / 2, facing, owner);
                    WorldScreen.createPickup((short) 54, 0, target9.x, target9.y - target9.height / 2, facing, owner);
                } else {
                    WorldScreen.createPickup((short) 1, 0, target9.x, target9.y - target9.height / 2, facing, owner);
                }

                applyAction(2, target9);
            }

            if (particle.age >= particle.lifetime) {
                this.projectiles.remove(particle);
                idx--;
            }
        }

        if (tick == 4) {
            if (useCache) {
                if (this.sprite == 0) {
                    float scaleFactor = Settings2.scaleFactor;
                    Settings2.hookB();
                } else {
                    float scaleFactor = Settings2.scaleFactor;
                    Settings2.hookB();
                }
            }

            Particle particle = new Particle();
            // offsetZ and offsetY are the fallback aim point, used when target2 is down.
            int startX = offsetZ;
            int startY = offsetY;
            if (!isTargetDown(2)) {
                startX = target9.x;
                startY = target9.y - target9.height / 2;
            }

            // The start sits 240 * stateTime behind the aim point, which is 24 times 10, the
            // horizontal speed times the age at which the hit fires.
            particle.x = startX - stateTime * 240;
            particle.velX = 24 * stateTime;
            particle.y = startY - 55;
            particle.velY = 9;
            particle.facing = facing;
            particle.lifetime = 20;
            this.projectiles.add(particle);
        }

        // The routine finishes only after the time limit has passed and the smoke projectile has
        // expired.
        if (tick >= scale && this.projectiles.size() == 0) {
            onFinish();
        }

    }

    private void updateBursts() {
        // Burst particles use positions stored at ten times world scale, which is why spawn points
        // below are multiplied by 10.
        for (int idx = 0; idx < this.projectiles.size(); idx++) {
            Particle particle;
            (particle = (Particle) this.projectiles.get(idx)).advance();
            if (particle.age >= particle.lifetime) {
                this.projectiles.removeAt(idx);
                idx--;
            }
        }

        // Spawns run on even ticks from 12 up to scale - 1.
        if (tick > 10 && tick < scale && tick % 2 == 0) {
            // While the cursor is below the party size, the pass below resolves party entries and
            // hits them. Starting from 0, it visits each entry once and leaves the cursor at the
            // party size, so later even ticks scatter bursts around target9 instead.
            if (dropSpawnCursor < party.size()) {
                for (int idx = 0; idx < party.size(); idx++) {
                    Placement placement;
                    Actor actor;
                    if ((placement = (Placement) party.get(dropSpawnCursor)) != null && (actor = Actor.find((int) placement.kind, placement.level)) != null) {
                        Particle particle;
                        (particle = new Particle()).x = actor.x * 10;
                        particle.y = (actor.y + 4) * 10;
                        particle.velX = MathUtil.mutatorVolatility(30);
                        particle.velY = MathUtil.mutatorVolatility(30);
                        particle.lifetime = 15 + MathUtil.randomInt(6);
                        WorldScreen.createPickup((short) 10, 0, actor.x, actor.y - actor.headOffset - actor.height / 2, facing, owner);
                        applyAction(2, actor);
                        this.projectiles.add(particle);
                    }

                    dropSpawnCursor++;
                }
            } else {
                Particle particle;
                (particle = new Particle()).x = (target9.x + MathUtil.mutatorVolatility(100)) * 10;
                particle.y = (target9.y + MathUtil.mutatorVolatility(80)) * 10;
                particle.velX = MathUtil.mutatorVolatility(30);
                particle.velY = MathUtil.mutatorVolatility(30);
                particle.lifetime = 10 + MathUtil.randomInt(6);
                this.projectiles.add(particle);
            }
        }

        if (tick >= scale && this.projectiles.size() == 0) {
            onFinish();
        }

    }

    /**
     * The finish check runs first, but the same call still ages the lists and can still spawn.
     */
    private void updateEmitters() {
        if (tick >= scale) {
            onFinish();
        }

        int idx;
        for (idx = 0; idx < this.projectiles.size(); idx++) {
            Particle particle = (Particle) this.projectiles.get(idx);
            Particle particle2 = particle;
            // Ring points age without moving and are dropped after three calls.
            particle.age++;
            if (particle2.age >= 3) {
                this.projectiles.remove(particle2);
                idx--;
            }
        }

        for (idx = 0; idx < this.particles.size(); idx++) {
            Particle particle = (Particle) this.particles.get(idx);
            Particle particle2 = particle;
            particle.age++;
            if (particle2.age >= particle2.lifetime) {
                this.particles.remove(particle2);
                idx--;
            }
        }

        // Rings of particles around the caster; the angle step is in degrees.
        if (tick == 0 || tick == 9) {
            idx = 0;

            // Eight points spaced 45 degrees apart lie on an ellipse 30 wide and 25 tall around
            // the caster.
            for (int step = 0; step < 8; step++) {
                Particle particle = new Particle(posX + MathUtil.cos(idx) * 30 / 1000, posY + MathUtil.sin(idx) * 25 / 1000);
                this.projectiles.add(particle);
                idx += 45;
            }
        }

        if (tick == 3 || tick == 12) {
            idx = 0;

            // Twelve points spaced 30 degrees apart lie on a wider 40 by 30 ellipse.
            for (int step = 0; step < 12; step++) {
                Particle particle = new Particle(posX + MathUtil.cos(idx) * 40 / 1000, posY + MathUtil.sin(idx) * 30 / 1000);
                this.projectiles.add(particle);
                idx += 30;
            }
        }

        if (tick == 15) {
            idx = 0;

            // Sixteen points spaced 22 degrees apart lie on a 55 by 35 ellipse, with angles
            // running from 0 to 330.
            for (int step = 0; step < 16; step++) {
                Particle particle = new Particle(posX + MathUtil.cos(idx) * 55 / 1000, posY + MathUtil.sin(idx) * 35 / 1000);
                this.projectiles.add(particle);
                idx += 22;
            }

            Particle particle;
            (particle = new Particle(posX, posY)).frame = 0;
            particle.lifetime = 4;
            this.particles.add(particle);
        }

        if (tick == 18) {
            Particle particle;
            (particle = new Particle(posX, posY)).frame = 1;
            particle.lifetime = 4;
            this.particles.add(particle);
        }

        if (tick == 22) {
            for (idx = 0; idx < party.size(); idx++) {
                Placement placement;
                if ((placement = (Placement) party.get(idx)) != null) {
                    // At tick 22 every non-null party placement is hit.
                    applyAction(2, Actor.find((int) placement.kind, placement.level));
                }
            }

            WorldScreen.createPickup((short) 121, 0, posX, posY, facing, owner);
        }

    }

    private void updateFlash() {
        if (tick == 4) {
            // Shifting left by three sets velX to stateTime * 8.
            velX = stateTime << 3;

            for (int idx = 0; idx < party.size(); idx++) {
                Placement placement;
                Actor actor;
                if ((placement = (Placement) party.get(idx)) != null && (actor = Actor.find((int) placement.kind, placement.level)) != null) {
                    applyAction(2, actor);
                    // Here the pickup is owned by the hit actor rather than by owner.
                    WorldScreen.createPickup((short) 42, 0, actor.x, actor.y, facing, actor);
                }
            }
        }

        if (tick >= scale) {
            onFinish();
        }

    }

    private void updateDrops() {
        for (int idx = 0; idx < projectiles.size(); idx++) {
            Steering steering;
            (steering = (Steering) projectiles.get(idx)).advance();
            // Acceleration alternates between 2 on even ticks and 3 on odd ticks.
            steering.accelLimit = 2 + steering.ticks % 2;
            // A drop bursts with pickup 122 and is removed when it reaches anchorY, without
            // applying any action.
            if (steering.ticks >= steering.anchorY) {
                WorldScreen.createPickup((short) 122, 0, steering.x, steering.y, facing, owner);
                projectiles.removeAt(idx);
                idx--;
            }
        }

        if (tick == 8) {
            for (int idx = 0; idx < party.size(); idx++) {
                Placement placement;
                Actor actor;
                if ((placement = (Placement) party.get(idx)) != null && (actor = Actor.find((int) placement.kind, placement.level)) != null) {
                    Steering steering;
                    (steering = new Steering()).x = posX;
                    steering.y = posY;
                    Steering steering2;
                    (steering2 = fitScale(actor.x - steering.x, actor.y - actor.height / 2 - steering.y, steering)).anchor = actor;
                    steering2.accelLimit = 1;
                    // Flight time is raised to at least three ticks, so very close targets still
                    // show a drop in motion.
                    if (steering2.anchorY < 3) {
                        steering2.anchorY = 3;
                    }

                    projectiles.add(steering2);
                }

                // The cursor advances for every party entry, even null or unresolved ones, so the
                // fill loop below counts from the party size.
                dropSpawnCursor++;
            }

            // Fill the remaining slots up to five with untargeted shots.
            for (int slot = this.dropSpawnCursor; slot < 5; slot++) {
                Steering steering;
                (steering = new Steering()).x = posX;
                steering.y = posY;
                Steering steering2;
                (steering2 = fitScale(110 * stateTime + MathUtil.mutatorVolatility(50), MathUtil.mutatorVolatility(40), steering)).anchor = null;
                steering2.accelLimit = 1;
                if (steering2.anchorY < 3) {
                    steering2.anchorY = 3;
                }

                projectiles.add(steering2);
            }
        }

        if (tick >= scale && projectiles.size() == 0) {
            onFinish();
        }

    }

    private void updateCamera() {
        // The world is hidden for ticks 0 to 3 and 9 to 12, and shown otherwise.
        if (tick >= 4 && (tick < 9 || tick >= 13)) {
            gameWorld.hidden = false;
        } else {
            gameWorld.hidden = true;
        }

        if (tick == 2 && !isTargetDown(3)) {
            homeX = gameWorld.x;
            homeY = gameWorld.y;
            // The camera is placed 30 * stateTime behind target9, and the caster is moved with it.
            gameWorld.x = target9.x - stateTime * 30;
            gameWorld.y = target9.y;
            posX = gameWorld.x;
            posY = gameWorld.y;
            cameraMoved = true;
        }

        // At tick 11 the camera and caster return to the saved home position.
        if (tick == 11 && cameraMoved) {
            cameraMoved = false;
            gameWorld.x = homeX;
            gameWorld.y = homeY;
            posX = gameWorld.x;
            posY = gameWorld.y;
        }

        if (tick == 7) {
            // The pickup uses variant 1 of effect 123, near target9's mid-height but 10 units
            // higher, offset by mutatorVolatility(15).
            WorldScreen.createPickup((short) 123, 1, target9.x + MathUtil.mutatorVolatility(15), target9.y - target9.height / 2 - 10 + MathUtil.mutatorVolatility(15), facing, owner);
            applyAction(2, target9);
        }

        if (tick >= scale) {
            onFinish();
        }

    }

    private void updateFlares() {
        for (int idx = 0; idx < this.projectiles.size(); idx++) {
            Steering steering;
            (steering = (Steering) this.projectiles.get(idx)).advance();
            // Only targeted flares apply an action. Every flare is removed three ticks after
            // arrival.
            if (steering.ticks == steering.anchorY && steering.anchor != null) {
                WorldScreen.createPickup((short) 123, 3, steering.x, steering.y, facing, owner);
                applyAction(2, steering.anchor);
            }

            if (steering.ticks >= steering.anchorY + 3) {
                this.projectiles.removeAt(idx);
                idx--;
            }
        }

        // Spawns run on even ticks 10 through 18.
        if (tick >= 10 && tick % 2 == 0 && tick < 20) {
            if (dropSpawnCursor < party.size()) {
                for (int idx = 0; idx < party.size(); idx++) {
                    Placement placement;
                    Actor actor;
                    if ((placement = (Placement) party.get(idx)) != null) {
                        if ((actor = Actor.find((int) placement.kind, placement.level)) != null) {
                            Steering steering;
                            (steering = new Steering()).x = posX;
                            steering.y = posY;
                            Steering steering2;
                            (steering2 = fitScale(actor.x - steering.x, actor.y - actor.height / 2 - steering.y, steering)).anchor = actor;
                            // Each flare gets an acceleration limit from MathUtil.randomInt(4).
                            steering2.accelLimit = MathUtil.randomInt(4);
                            projectiles.add(steering2);
                        }

                        // Unlike the drop routine, the cursor here advances only for non-null
                        // placements.
                        dropSpawnCursor++;
                    }
                }
            } else {
                Steering steering;
                (steering = new Steering()).x = posX;
                steering.y = posY;
                Steering steering2;
                (steering2 = fitScale(150 * stateTime + MathUtil.mutatorVolatility(50), MathUtil.mutatorVolatility(40), steering)).anchor = null;
                steering2.accelLimit = MathUtil.randomInt(4);
                // Untargeted flares aim 150 * stateTime forward and fly five ticks longer than
                // fitScale set.
                steering2.anchorY += 5;
                projectiles.add(steering2);
            }
        }

        if (tick == 20) {
            // tick 20 is the first tick after the last spawn tick, 18.
            gameWorld.cutsceneDone = true;
        }

        if (tick >= scale && projectiles.size() == 0) {
            onFinish();
        }

    }

    private void updateHits() {
        for (int idx = 0; idx < this.projectiles.size(); idx++) {
            Steering steering;
            (steering = (Steering) this.projectiles.get(idx)).advance();
            // Each shot leaves pickup 66 on every odd tick of its flight.
            if (steering.ticks % 2 == 1) {
                WorldScreen.createPickup((short) 66, 0, steering.x, steering.y, facing, owner);
            }

            if (steering.ticks == steering.anchorY) {
                int state;
                // Ground pickups 124 and 125 appear only where the occupancy value at the impact
                // point is 0 or 2.
                if ((state = GameState.occupancy.occupancyAt(steering.x, steering.y)) == 0 || state == 2) {
                    WorldScreen.createPickup((short) 124, 0, steering.x, steering.y, facing, owner);
                    WorldScreen.createPickup((short) 125, 0, steering.x, steering.y + 8, facing, owner);
                }

                if (steering.anchor != null) {
                    applyAction(2, steering.anchor);
                }

                this.projectiles.removeAt(idx);
                idx--;
            }
        }

        if (tick == 10) {
            for (int idx = 0; idx < party.size(); idx++) {
                Placement placement;
                Actor actor;
                if ((placement = (Placement) party.get(idx)) != null && (actor = Actor.find((int) placement.kind, placement.level)) != null) {
                    Steering steering;
                    (steering = new Steering()).x = posX;
                    steering.y = posY;
                    Steering steering2;
                    (steering2 = fitScale(actor.x - steering.x, actor.y - actor.height / 2 - steering.y, steering)).anchor = actor;
                    steering2.accelLimit = 1;
                    if (steering2.anchorY < 3) {
                        steering2.anchorY = 3;
                    }

                    projectiles.add(steering2);
                }

                dropSpawnCursor++;
            }

            for (int slot = this.dropSpawnCursor; slot < 5; slot++) {
                Steering steering;
                (steering = new Steering()).x = posX;
                steering.y = posY;
                Steering steering2;
                (steering2 = fitScale(MathUtil.randomBetween(60, 140), MathUtil.mutatorVolatility(60), steering)).anchor = null;
                steering2.accelLimit = 1;
                if (steering2.anchorY < 3) {
                    steering2.anchorY = 3;
                }

                projectiles.add(steering2);
            }
        }

        if (tick >= scale && projectiles.size() == 0) {
            onFinish();
        }

    }

    private void updateRain() {
        for (int idx = 0; idx < projectiles.size(); idx++) {
            Steering steering;
            (steering = (Steering) projectiles.get(idx)).advance();
            // After arrival a targeted shot keeps snapping to its target's mid-height, so it
            // follows a moving actor.
            if (steering.ticks > steering.anchorY && steering.anchor != null) {
                steering.x = steering.anchor.x;
                steering.y = steering.anchor.y - steering.anchor.height / 2;
            }

            // A targeted shot detonates once its tick count passes anchorY + 5, which is six ticks
            // after it stuck to its target.
            if (steering.ticks > steering.anchorY + 5) {
                WorldScreen.createPickup((short) 123, 0, steering.x, steering.y, facing, owner);
                applyAction(2, steering.anchor);
                projectiles.removeAt(idx);
                idx--;
            }

            // On arrival an untargeted shot bursts at once; a targeted one stops and sticks to its target.
            if (steering.ticks == steering.anchorY) {
                if (steering.anchor == null) {
                    WorldScreen.createPickup((short) 123, 0, steering.x, steering.y, facing, owner);
                    this.projectiles.removeAt(idx);
                    idx--;
                } else {
                    steering.vx = 0;
                    steering.vy = 0;
                    steering.x = steering.anchor.x;
                    steering.y = steering.anchor.y - steering.anchor.height / 2;
                }
            }
        }

        // All rain shots start 30 * stateTime ahead of the world position and 10 units above its
        // mid-height. Only this routine spawns from gameWorld rather than from the caster.
        if (tick == 11 && !isTargetDown(1)) {
            for (int idx = 0; idx < party.size(); idx++) {
                Placement placement;
                Actor actor;
                if ((placement = (Placement) party.get(idx)) != null && (actor = Actor.find((int) placement.kind, placement.level)) != null) {
                    Steering steering;
                    (steering = new Steering()).x = gameWorld.x + stateTime * 30;
                    steering.y = gameWorld.y - gameWorld.height / 2 - 10;
                    Steering steering2;
                    (steering2 = fitScale(actor.x - steering.x, actor.y - actor.height / 2 - steering.y, steering)).anchor = actor;
                    steering2.accelLimit = 1;
                    projectiles.add(steering2);
                }

                dropSpawnCursor++;
            }

            for (int slot = this.dropSpawnCursor; slot < 5; slot++) {
                Steering steering;
                (steering = new Steering()).x = gameWorld.x + stateTime * 30;
                steering.y = gameWorld.y - gameWorld.height / 2 - 10;
                Steering steering2;
                (steering2 = fitScale(MathUtil.randomBetween(60, 140), MathUtil.mutatorVolatility(60), steering)).anchor = null;
                // Untargeted rain has acceleration limit 0 and a flight time of at least three
                // ticks. Targeted rain keeps whatever fitScale gave it.
                steering2.accelLimit = 0;
                if (steering2.anchorY < 3) {
                    steering2.anchorY = 3;
                }

                projectiles.add(steering2);
            }
        }

        // The routine finishes only after the time limit has passed and every rain shot has burst.
        if (tick >= scale && projectiles.size() == 0) {
            onFinish();
        }

    }
}
