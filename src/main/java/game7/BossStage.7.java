/*
 * BossStage drives a boss's attack sequences as a set of private per-tick updaters, each keyed on
 * the inherited tickCount. On chosen ticks an updater picks an aim point (aimX/aimY, usually from
 * target), launches Mover projectiles through launchProjectile, spawns Effects, applies hitUnit
 * and toggles owner flags. Every tick, the updaters that use them advance the shared projectiles
 * and particles lists and prune spent entries. Most updaters call onStart once tickCount reaches
 * zoomDivisor, and some wait until the lists have drained. Many steps are skipped when isActive(1)
 * or isActive(2) returns true, and several extras depend on mode and GameState.disabled.
 */
package game7;

public final class BossStage extends SteeringActor {
    /**
     * Cursor into animator used only by updateChargeEffects; it is post-incremented on each visit,
     * so each entry is consumed at most once.
     */
    private int subphaseFlags;
    /**
     * Gates the GameConfig.setupAudio calls in updateLateStage and updateMidStage.
     */
    private boolean soundEnabled;
    /**
     * Aim source and hit recipient for single-target attacks; several updaters read its x, y and
     * height without a null check, so it must be set before they run.
     */
    private Movement target;
    /**
     * Holds Mover projectiles in most updaters, but updateMidStage stores Particle objects here
     * instead, so the casts in each updater rely on only one updater filling the list.
     */
    private ObjectList projectiles;
    private ObjectList particles;

    /**
     * Ages particles, flies projectiles, and spawns effects and damage when a projectile lands; a
     * new shot starts at tick 18.
     */
    private void updateStageOneEffects() {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            particle.update();
            // Integer division removes a particle once its age reaches 10 (10 / 2 = 5), not at its
            // own lifetime field.
            if (particle.age / 2 >= 5) {
                this.particles.remove(particle);
                // The list shifts down after a removal, so stepping the index back keeps the next
                // element from being skipped.
                --i;
            }
        }

        for (int i = 0; i < this.projectiles.size(); ++i) {
            Mover projectile = (Mover) this.projectiles.get(i);
            projectile.advance();
            // Each live projectile drops one particle per tick at its current position.
            Particle particle = new Particle(projectile.x, projectile.y);
            particle.velX = MathUtil.randomBelow(3);
            particle.velY = -MathUtil.randomBetween(3, 7);
            this.particles.add(particle);
            // Exact equality: a projectile is retired only on the tick where ticks matches
            // duration, so it relies on advance stepping ticks by one.
            if (projectile.ticks == projectile.duration) {
                if (!this.isActive(2)) {
                    this.hitUnit(1, this.target);
                }

                if (this.mode == 231) {
                    // When the owner is within 60 units of the target, two effects are placed
                    // symmetrically at x - 30 and x + 30 around the landing point.
                    if (!this.isActive(3) && Movement.distance(this.owner.x, this.owner.y, this.target.x, this.target.y) < 60) {
                        Effects.spawnEffect((short) 142, 1, projectile.x - 30, projectile.y + 8, this.facing, this.lastTarget);
                        Effects.spawnEffect((short) 142, 1, projectile.x + 30, projectile.y + 8, this.facing, this.lastTarget);
                    } else {
                        // step takes the sign of velY: -1 when moving up, 0 when still, otherwise
                        // 1. For velY = -3, the y values below become y + 23 and y + 15.
                        int step = 1;
                        if (projectile.velY < 0) {
                            step = -1;
                        }

                        if (projectile.velY == 0) {
                            step = 0;
                        }

                        // Offsets scale with stepCount, so with stepCount 1 the two effects sit 40
                        // and 20 units left of the impact; a negative stepCount mirrors them to
                        // the right.
                        Effects.spawnEffect((short) 142, 0, projectile.x - 40 * this.stepCount, projectile.y + 8 - step * 15, this.facing, this.lastTarget);
                        Effects.spawnEffect((short) 142, 1, projectile.x - 20 * this.stepCount, projectile.y + 8 - step * 7, this.facing, this.lastTarget);
                    }
                }

                Effects.spawnEffect((short) 88, 0, projectile.x, projectile.y + 8, this.facing, this.lastTarget);
                this.setRandomOffset(2, 6, 12, true);
                // Removing by object rather than by index.
                this.projectiles.remove(projectile);
                --i;
            }
        }

        // During ticks up to 15, about one tick in four (by roll(4)) adds a rising ember near the
        // boundary point.
        if (this.tickCount <= 15 && MathUtil.roll(4) == 0) {
            Particle particle = new Particle();
            particle.x = this.boundaryX + MathUtil.randomBelow(15);
            particle.y = this.boundaryY - MathUtil.roll(20);
            particle.velX = MathUtil.randomBelow(3);
            particle.velY = -MathUtil.randomBetween(3, 7);
            this.particles.add(particle);
        }

        // On tick 18 the aim is refreshed from target unless isActive(2); otherwise the previously
        // stored aimX/aimY are reused.
        if (this.tickCount == 18) {
            if (!this.isActive(2)) {
                this.aimX = this.target.x;
                this.aimY = this.target.y;
            }

            Mover mover = new Mover();
            // Launch point is boundaryX shifted by 75 per stepCount, and the first two arguments
            // are aim minus launch point. With boundaryX 100 and stepCount -1, the shot starts at
            // x 25 and its horizontal delta is aimX - 25.
            Mover tracked = this.launchProjectile(this.aimX - (this.boundaryX + this.stepCount * 75), this.aimY - this.boundaryY, mover, this.boundaryX + this.stepCount * 75, this.boundaryY, this.aimX, this.aimY);
            this.projectiles.add(tracked);
            this.setRandomOffset(2, 6, 12, true);
            // The same effect is spawned twice at the launch point.
            Effects.spawnEffect((short) 110, 2, tracked.x, tracked.y, this.facing, this.lastTarget);
            Effects.spawnEffect((short) 110, 2, tracked.x, tracked.y, this.facing, this.lastTarget);
        }

        // Only the particle list is checked here; onStart fires once tickCount reaches zoomDivisor
        // and every particle has expired.
        if (this.tickCount >= this.zoomDivisor && this.particles.size() == 0) {
            this.onStart();
        }
    }

    /**
     * Projectiles fly and then hold at origX/origY while their frame counter runs, and they hit
     * when both arrival and the frame limit are reached; the shot fires at tick 24.
     */
    private void updateStageTwoEffects() {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            particle.update();
            // Unlike stage one, particles here expire at their own lifetime.
            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --i;
            }
        }

        for (int i = 0; i < this.projectiles.size(); ++i) {
            Mover projectile = (Mover) this.projectiles.get(i);
            projectile.advance();
            // In mode 232 with GameState.disabled false, every even tick leaves a short trail
            // particle (lifetime 7, style 1) at the projectile.
            if (this.mode == 232 && this.tickCount % 2 == 0 && !GameState.disabled) {
                Particle trail = new Particle();
                trail.x = projectile.x;
                trail.y = projectile.y;
                trail.lifetime = 7;
                trail.style = 1;
                this.particles.add(trail);
            }

            Particle particle = new Particle();
            particle.x = projectile.x + MathUtil.randomBelow(5);
            particle.y = projectile.y;
            particle.velX = 0;
            particle.velY = -MathUtil.randomBetween(1, 4);
            particle.lifetime = MathUtil.randomBetween(4, 7);
            this.particles.add(particle);
            // frame advances every tick and drives both the in-flight cap and the impact check
            // below.
            projectile.frame++;
            if (projectile.ticks >= projectile.duration) {
                // Arrived: hold still at the destination while the impact animation plays
                projectile.velX = 0;
                projectile.velY = 0;
                projectile.x = projectile.origX;
                projectile.y = projectile.origY;
            } else if (projectile.frame / 2 > this.animation.frameCount - 1) {
                projectile.frame = this.animation.frameCount - 1 << 1;
            }

            // The hit needs both arrival and frame at least frameCount; as frame keeps counting
            // after arrival, the second condition is met within a few ticks.
            if (projectile.ticks >= projectile.duration && projectile.frame >= this.animation.frameCount) {
                if (!this.isActive(2)) {
                    this.hitUnit(2, this.target);
                }

                this.flushSound();
                Effects.spawnEffect((short) 18, 0, projectile.x, projectile.y, this.facing, this.lastTarget);
                Effects.spawnEffect((short) 108, 4, projectile.x, projectile.y, this.facing, this.lastTarget);
                // This effect is placed at the stored aim point rather than at the projectile, so
                // the two can differ when the projectile's end point is not aimX/aimY.
                Effects.spawnEffect((short) 54, 3, this.aimX, this.aimY, this.facing, this.lastTarget);
                if (this.mode == 232) {
                    Effects.spawnEffect((short) 146, 0, this.aimX, this.aimY, this.facing, this.lastTarget);
                }

                this.projectiles.remove(projectile);
                --i;
            }
        }

        // Three windows: on ticks 11–20 a heavier plume spawns one tick in two; on ticks 26 and
        // later the inner test fails, so nothing spawns; on ticks up to 10 and 21–25 the else
        // branch spawns a lighter plume one tick in four. For example, tick 23 takes the else
        // branch and tick 30 spawns nothing.
        if (this.tickCount > 10 && (this.tickCount <= 20 || this.tickCount >= 26)) {
            if (this.tickCount <= 20 && MathUtil.roll(2) == 0) {
                Particle particle = new Particle();
                particle.x = this.boundaryX + MathUtil.randomBelow(15) - this.stepCount * 10;
                particle.y = this.boundaryY + MathUtil.roll(20);
                particle.velX = MathUtil.randomBelow(4);
                particle.velY = -MathUtil.randomBetween(4, 8);
                particle.lifetime = MathUtil.randomBetween(8, 14);
                this.particles.add(particle);
            }
        } else if (MathUtil.roll(4) == 0) {
            Particle particle = new Particle();
            particle.x = this.boundaryX + MathUtil.randomBelow(15);
            particle.y = this.boundaryY + MathUtil.roll(20);
            particle.velX = MathUtil.randomBelow(3);
            particle.velY = -MathUtil.randomBetween(3, 7);
            particle.lifetime = MathUtil.randomBetween(6, 10);
            this.particles.add(particle);
        }

        // Sound is flushed, then the aim is taken at the target's vertical middle (y - height / 2)
        // unless isActive(2) keeps the stored aim.
        if (this.tickCount == 24) {
            this.flushSound();
            if (!this.isActive(2)) {
                this.aimX = this.target.x;
                this.aimY = this.target.y - this.target.height / 2;
            }

            Mover mover = new Mover();
            Mover tracked = this.launchProjectile(this.aimX - this.boundaryX, this.aimY - this.boundaryY, mover, this.boundaryX, this.boundaryY, this.aimX, this.aimY);
            this.projectiles.add(tracked);
            this.setRandomOffset(5, 6, 12, true);
        }

        // Completion waits for both lists to empty, so a late projectile delays onStart past
        // zoomDivisor.
        if (this.tickCount >= this.zoomDivisor && this.projectiles.size() == 0 && this.particles.size() == 0) {
            this.onStart();
        }
    }

    /**
     * Locks the owner, rains projectiles from above onto every actor listed in animator, then
     * frees the owner at tick 26.
     */
    private void updateStageThreeEffects() {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --i;
            }
        }

        for (int i = 0; i < this.projectiles.size(); ++i) {
            Mover projectile = (Mover) this.projectiles.get(i);
            projectile.advance();
            if (this.mode == 234 && !GameState.disabled) {
                Particle trail = new Particle();
                trail.x = projectile.x;
                trail.y = projectile.y;
                trail.lifetime = 3;
                trail.style = 1;
                this.particles.add(trail);
            }

            Particle particle = new Particle();
            particle.x = projectile.x;
            particle.y = projectile.y;
            particle.velX = 0;
            particle.velY = -MathUtil.randomBetween(1, 3);
            particle.lifetime = MathUtil.randomBetween(3, 6);
            this.particles.add(particle);
            // Each landing shakes via setRandomOffset, sets Screen.waveCountdown to
            // randomBetween(6, 12), and spawns three effects before removal.
            if (projectile.ticks >= projectile.duration) {
                this.setRandomOffset(5, 6, 12, true);
                Screen.waveCountdown = MathUtil.randomBetween(6, 12);
                Effects.spawnEffect((short) 18, 0, projectile.x, projectile.y, this.facing, this.lastTarget);
                Effects.spawnEffect((short) 63, 0, projectile.x, projectile.y, this.facing, this.lastTarget);
                Effects.spawnEffect((short) 110, 0, projectile.x, projectile.y, this.facing, this.lastTarget);
                this.projectiles.remove(projectile);
                --i;
            }
        }

        if (this.tickCount <= 5 && MathUtil.roll(3) == 0) {
            Particle particle = new Particle();
            particle.x = this.boundaryX + MathUtil.randomBelow(15);
            particle.y = this.boundaryY + MathUtil.roll(20);
            particle.velX = MathUtil.randomBelow(3);
            particle.velY = -MathUtil.randomBetween(3, 7);
            particle.lifetime = MathUtil.randomBetween(6, 10);
            this.particles.add(particle);
        }

        // Owner control is removed at tick 8 and movement blocked at tick 10, and both are
        // restored at tick 26; each step is skipped when isActive(1).
        if (this.tickCount == 8 && !this.isActive(1)) {
            this.owner.controllable = false;
        }

        if (this.tickCount == 10 && !this.isActive(1)) {
            this.owner.blocked = true;
        }

        // && binds tighter than ||, so volleys always fire on ticks 15 and 20, and on ticks 12 and
        // 17 only in mode 234 with GameState.disabled false.
        if (this.tickCount == 15 || this.tickCount == 20 || (this.tickCount == 12 || this.tickCount == 17) && this.mode == 234 && !GameState.disabled) {
            this.flushSound();
            // The drop origin is shifted 40 units against stepCount with random spread, and its
            // height is about 160 units above boundaryY.
            int startX = this.boundaryX - this.stepCount * 40 + MathUtil.randomBelow(30);
            int strength = this.boundaryY - 160 + MathUtil.randomBelow(20);

            for (int index = 0; index < this.animator.size(); ++index) {
                Offset3 offset;
                Movement entity;
                // Each animator entry is an Offset3 whose x and y locate an actor via
                // Movement.findActor; null entries and coordinates with no actor are skipped.
                if ((offset = (Offset3) this.animator.get(index)) != null && (entity = Movement.findActor((int) offset.x, offset.y)) != null) {
                    Mover mover = new Mover();
                    int restrictedOffset = MathUtil.randomBelow(15);
                    int knownCount = MathUtil.randomBelow(10);
                    // Deltas are destination minus origin, with each destination jittered by
                    // restrictedOffset and knownCount from the actor's position.
                    Mover projectile = this.launchProjectile(entity.x + restrictedOffset - startX, entity.y + knownCount - strength, mover, startX, strength,
                            entity.x + restrictedOffset, entity.y + knownCount);
                    this.projectiles.add(projectile);
                }
            }
        }

        if (this.tickCount == 26 && !this.isActive(1)) {
            this.owner.stance = 0;
            this.owner.blocked = false;
            this.owner.controllable = true;
        }

        if (this.tickCount >= this.zoomDivisor && this.projectiles.size() == 0 && this.particles.size() == 0) {
            this.onStart();
        }
    }

    /**
     * Repeats stage three's lock and volley pattern with one volley at tick 15 and release at tick
     * 18, dropping each shot straight down over its actor.
     */
    private void updateStageFourEffects() {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --i;
            }
        }

        for (int i = 0; i < this.projectiles.size(); ++i) {
            Mover projectile = (Mover) this.projectiles.get(i);
            projectile.advance();
            Particle particle = new Particle();
            particle.x = projectile.x;
            particle.y = projectile.y;
            particle.velX = 0;
            particle.velY = -MathUtil.randomBetween(1, 3);
            particle.lifetime = MathUtil.randomBetween(3, 6);
            this.particles.add(particle);
            if (projectile.ticks >= projectile.duration) {
                this.flushSound();
                // Unlike other stages, this shake passes false as the last argument.
                this.setRandomOffset(5, 5, 10, false);
                Effects.spawnEffect((short) 18, 0, projectile.x, projectile.y, this.facing, this.lastTarget);
                this.projectiles.remove(projectile);
                --i;
            }
        }

        if (this.tickCount <= 7 && MathUtil.roll(4) == 0) {
            Particle particle = new Particle();
            particle.x = this.boundaryX + MathUtil.randomBelow(15);
            particle.y = this.boundaryY + MathUtil.roll(20);
            particle.velX = MathUtil.randomBelow(3);
            particle.velY = -MathUtil.randomBetween(3, 7);
            particle.lifetime = MathUtil.randomBetween(6, 10);
            this.particles.add(particle);
        }

        // Control is removed at tick 9, the owner is blocked at tick 11, and both are cleared at
        // tick 18, all unless isActive(1).
        if (this.tickCount == 9 && !this.isActive(1)) {
            this.owner.controllable = false;
        }

        if (this.tickCount == 11) {
            this.flushSound();
            if (!this.isActive(1)) {
                this.owner.blocked = true;
            }
        }

        if (this.tickCount == 15) {
            int strength = this.boundaryY - 160 + MathUtil.randomBelow(20);

            for (int index = 0; index < this.animator.size(); ++index) {
                Offset3 offset;
                Movement entity;
                if ((offset = (Offset3) this.animator.get(index)) != null && (entity = Movement.findActor((int) offset.x, offset.y)) != null) {
                    Mover mover = new Mover();
                    int restrictedOffset = MathUtil.randomBelow(15);
                    int verticalOffset = MathUtil.randomBelow(10);
                    // The entity.x terms cancel, so the horizontal delta is just restrictedOffset:
                    // the shot starts above the actor's own x and drifts only by that jitter.
                    int horizontalDelta = entity.x + restrictedOffset - entity.x;
                    // Vertical delta runs from the shared height strength down to the actor's y
                    // plus verticalOffset.
                    int verticalDelta = entity.y + verticalOffset - strength;
                    int x = entity.x;
                    Mover projectile = this.launchProjectile(horizontalDelta, verticalDelta, mover, x, strength, x + restrictedOffset, entity.y + verticalOffset);
                    this.projectiles.add(projectile);
                }
            }
        }

        if (this.tickCount == 18 && !this.isActive(1)) {
            this.owner.stance = 0;
            this.owner.blocked = false;
            this.owner.controllable = true;
        }

        if (this.tickCount >= this.zoomDivisor && this.projectiles.size() == 0 && this.particles.size() == 0) {
            this.onStart();
        }
    }

    /**
     * Shoots one projectile per animator actor at tick 8; particles here are animation frames that
     * never move.
     */
    private void updateStageFiveEffects() {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            // Only age advances, with no update call, so these particles stay where they were
            // spawned.
            ++particle.age;
            // A particle lives for two ticks per animation frame: with frameCount 5, it is removed
            // at age 10.
            if (particle.age / 2 >= this.animation.frameCount) {
                this.particles.remove(particle);
                --i;
            }
        }

        for (int i = 0; i < this.projectiles.size(); ++i) {
            Mover projectile = (Mover) this.projectiles.get(i);
            projectile.advance();
            // Trail particles are dropped on even ticks only.
            if (this.tickCount % 2 == 0) {
                Particle particle = new Particle();
                particle.x = projectile.x;
                particle.y = projectile.y;
                this.particles.add(particle);
            }

            // Retires on exact equality, as in stage one.
            if (projectile.ticks == projectile.duration) {
                this.flushSound();
                Effects.spawnEffect((short) 18, 0, projectile.x, projectile.y, this.facing, this.lastTarget);
                this.projectiles.remove(projectile);
                --i;
            }
        }

        if (this.tickCount == 8) {
            this.flushSound();

            for (int i = 0; i < this.animator.size(); ++i) {
                Offset3 offset;
                Movement entity;
                if ((offset = (Offset3) this.animator.get(i)) != null && (entity = Movement.findActor((int) offset.x, offset.y)) != null) {
                    Mover mover = new Mover();
                    // Each projectile aims at the actor's vertical middle (y - height / 2) from
                    // the boundary point.
                    Mover projectile = this.launchProjectile(entity.x - this.boundaryX, entity.y - entity.height / 2 - this.boundaryY, mover, this.boundaryX, this.boundaryY,
                            entity.x, entity.y - entity.height / 2);
                    this.projectiles.add(projectile);
                }
            }
        }

        // Completion needs tickCount at zoomDivisor and both lists empty.
        if (this.tickCount >= this.zoomDivisor && this.projectiles.size() == 0 && this.particles.size() == 0) {
            this.onStart();
        }
    }

    /**
     * Plays a side-dependent effect at tick 3 and marks the owner finished at the end.
     */
    private void updateEndingSequence() {
        if (this.tickCount == 3 && !this.isActive(1)) {
            int offset = 20;
            // The effect sits 20 units ahead of boundaryX, to the left (-20) when facing is 0.
            if (this.facing == 0) {
                offset = -20;
            }

            Effects.spawnEffect((short) 72, 2, this.boundaryX + offset, this.owner.y - this.owner.height / 2, this.facing, this.lastTarget);
        }

        // Once tickCount reaches zoomDivisor, owner.finished is set unless isActive(1), an effect
        // is scattered near the aim point, and onStart is called.
        if (this.tickCount >= this.zoomDivisor) {
            if (!this.isActive(1)) {
                this.owner.finished = true;
            }

            Effects.spawnEffect((short) 1, 0, this.aimX + MathUtil.randomBelow(15), this.aimY + MathUtil.randomBelow(15), this.facing, this.lastTarget);
            this.onStart();
        }
    }

    /**
     * At tick 16 hits every animator actor, sets Screen.waveCountdown to 10 and nudges the owner 4
     * units down.
     */
    private void updateBurstPhase() {
        if (this.tickCount == 16) {
            for (int i = 0; i < this.animator.size(); ++i) {
                Offset3 offset;
                Movement entity;
                if ((offset = (Offset3) this.animator.get(i)) != null && (entity = Movement.findActor((int) offset.x, offset.y)) != null) {
                    Effects.spawnEffect((short) 63, 0, entity.x, entity.y, this.facing, this.lastTarget);
                    Effects.spawnEffect((short) 59, 0, entity.x, entity.y, this.facing, this.lastTarget);
                    this.hitUnit(1, entity);
                }
            }

            Screen.waveCountdown = 10;
            if (!this.isActive(1)) {
                this.owner.y += 4;
            }
        }

        if (this.tickCount >= this.zoomDivisor) {
            this.onStart();
        }
    }

    /**
     * Everything happens on the completion tick: onStart is called first, then every animator
     * actor gets an effect and a hit.
     */
    private void updateDefeatEffects() {
        if (this.tickCount >= this.zoomDivisor) {
            this.onStart();

            for (int i = 0; i < this.animator.size(); ++i) {
                Offset3 offset;
                Movement entity;
                if ((offset = (Offset3) this.animator.get(i)) != null && (entity = Movement.findActor((int) offset.x, offset.y)) != null) {
                    Effects.spawnEffect((short) 4, 0, entity.x + MathUtil.randomBelow(15),
                            entity.y - MathUtil.randomBetween(0, entity.height / 4 * 3) - 10, this.facing, this.lastTarget);
                    this.hitUnit(1, entity);
                }
            }
        }
    }

    /**
     * Teleports the owner beside the target at tick 9, optionally leaving a tracking projectile,
     * and strikes at tick 15.
     */
    private void updateLateStage() {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                // Removes by index here rather than by object.
                this.particles.removeAt(i);
                --i;
            }
        }

        for (int i = 0; i < this.projectiles.size(); ++i) {
            Mover projectile = (Mover) this.projectiles.get(i);
            projectile.advance();
            // Trail particles drop on the projectile's even ticks, not the stage's.
            if (projectile.ticks % 2 == 0) {
                Particle projectileParticle = new Particle(projectile.x, projectile.y);
                projectileParticle.lifetime = 4;
                this.particles.add(projectileParticle);
            }

            if (projectile.ticks >= projectile.duration) {
                this.projectiles.removeAt(i);
                --i;
            }
        }

        // Skipped entirely when isActive(2); the teleport needs target to be set.
        if (this.tickCount == 9 && !this.isActive(2)) {
            // The tracker is built before the owner moves, so it starts at the owner's old
            // position. Coordinates are scaled by 10, so an owner at (12, 40) starts the tracker
            // at (120, 400).
            if (this.mode == 235 && !GameState.disabled) {
                int horizontalNumerator = this.target.x - this.stepCount * 48 - this.owner.x;
                int verticalNumerator = this.target.y - this.owner.y;
                Mover tracker = new Mover(this.owner.x * 10, this.owner.y * 10);
                // The return value of launchProjectile is ignored and tracker itself is added to
                // the list.
                this.launchProjectile(horizontalNumerator * 10, verticalNumerator * 10, tracker, this.owner.x * 10, this.owner.y * 10,
                        (this.target.x - this.stepCount * 48) * 10, this.target.y * 10);
                this.projectiles.add(tracker);
            }

            // The owner lands 48 units from the target on the side given by stepCount, level with
            // target.y.
            this.owner.x = this.target.x - this.stepCount * 48;
            this.owner.y = this.target.y;
        }

        if (this.tickCount == 12 && !this.isActive(1)) {
            this.owner.blocked = false;
        }

        // At tick 15 the strike effects and shake are skipped when isActive(2), but the hitUnit(2,
        // target) below still runs.
        if (this.tickCount == 15) {
            if (!this.isActive(2)) {
                if (this.soundEnabled) {
                    float factor = GameConfig.speedFactor;
                    GameConfig.setupAudio();
                }

                this.setRandomOffset(10, 5, 10, true);
                // With more than one animator entry, each found actor gets its own effects, with
                // the actor as the last argument, and its own hit. Otherwise a cluster of effects
                // is placed around target without a per-actor hit.
                if (this.animator.size() > 1) {
                    for (int i = 0; i < this.animator.size(); ++i) {
                        Offset3 offset;
                        Movement entity;
                        if ((offset = (Offset3) this.animator.get(i)) != null
                                && (entity = Movement.findActor((int) offset.x, offset.y)) != null) {
                            Effects.spawnEffect((short) 63, 0, entity.x + 10, entity.y, this.facing, entity);
                            Effects.spawnEffect((short) 98, 0, entity.x, entity.y + 5, this.facing, entity);
                            Effects.spawnEffect((short) 110, 0, entity.x, entity.y + 5, this.facing, entity);
                            Effects.spawnEffect((short) 108, 5, entity.x, entity.y - entity.height / 2, this.facing, entity);
                            this.hitUnit(1, entity);
                        }
                    }
                } else {
                    Effects.spawnEffect((short) 63, 0, this.target.x, this.target.y, this.facing, this.lastTarget);
                    Effects.spawnEffect((short) 63, 0, this.target.x - 10, this.target.y, this.facing, this.lastTarget);
                    Effects.spawnEffect((short) 63, 0, this.target.x + 10, this.target.y, this.facing, this.lastTarget);
                    Effects.spawnEffect((short) 98, 0, this.target.x, this.target.y + 5, this.facing, this.lastTarget);
                    Effects.spawnEffect((short) 59, 0, this.target.x, this.target.y + 5, this.facing, this.lastTarget);
                    Effects.spawnEffect((short) 110, 0, this.target.x, this.target.y + 5, this.facing, this.lastTarget);
                    Effects.spawnEffect((short) 108, 5, this.target.x, this.target.y - this.target.height / 2, this.facing, this.lastTarget);
                }

                if (this.mode == 235 && !GameState.disabled) {
                    Effects.spawnEffect((short) 54, 10, this.target.x, this.target.y, this.facing, this.lastTarget);
                }
            }

            this.hitUnit(2, this.target);
        }

        // Frees the owner again unless isActive(1), then calls onStart without waiting for the
        // lists.
        if (this.tickCount >= this.zoomDivisor) {
            if (!this.isActive(1)) {
                this.owner.blocked = false;
            }

            this.onStart();
        }
    }

    /**
     * Uses the projectiles list as a particle pool for a rising plume, flashes at tick 13 and hits
     * animator actors at tick 15.
     */
    private void updateMidStage() {
        // Plume particles spawn on even ticks and stop three ticks before zoomDivisor, which
        // leaves the last ones time to age out.
        if (this.tickCount % 2 == 0 && this.tickCount <= this.zoomDivisor - 3) {
            Particle particle = new Particle(this.boundaryX + MathUtil.randomBelow(10), this.boundaryY + 10 + MathUtil.randomBelow(10));
            particle.velX = MathUtil.randomBelow(3);
            particle.velY = -MathUtil.randomBetween(3, 5);
            particle.lifetime = MathUtil.randomBetween(10, 14);
            this.projectiles.add(particle);
        }

        // This completion check runs before this tick's ageing pass, so onStart can be called
        // while the list below is still being updated.
        if (this.tickCount >= this.zoomDivisor && this.projectiles.size() == 0) {
            this.onStart();
        }

        for (int i = 0; i < this.projectiles.size(); ++i) {
            Particle particle = (Particle) this.projectiles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                this.projectiles.remove(particle);
                --i;
            }
        }

        if (this.tickCount == 13 && !this.isActive(1)) {
            int variant = 1;
            // The variant switches from 1 to 11 in mode 236 when GameState.disabled is false.
            if (this.mode == 236 && !GameState.disabled) {
                variant = 11;
            }

            Effects.spawnEffect((short) 54, variant, this.owner.x, this.owner.y - this.owner.height / 2, this.facing, this.lastTarget);
        }

        if (this.tickCount == 15) {
            for (int i = 0; i < this.animator.size(); ++i) {
                Offset3 offset;
                Movement entity;
                if ((offset = (Offset3) this.animator.get(i)) != null && (entity = Movement.findActor((int) offset.x, offset.y)) != null) {
                    // This effect is placed at target, not at the actor, so it repeats at the same
                    // point for every actor found.
                    Effects.spawnEffect((short) 63, 0, this.target.x, this.target.y, this.facing, this.lastTarget);
                    Effects.spawnEffect((short) 99, 0, entity.x, entity.y, this.facing, this.lastTarget);
                    Effects.spawnEffect((short) 59, 0, entity.x, entity.y, this.facing, this.lastTarget);
                    this.hitUnit(1, entity);
                }
            }
        }

        // Audio is set up on ticks 14, 17 and 20 only when soundEnabled.
        if (this.soundEnabled && (this.tickCount == 14 || this.tickCount == 17 || this.tickCount == 20)) {
            float factor = GameConfig.speedFactor;
            GameConfig.setupAudio();
        }
    }

    /**
     * Hits the target at tick 5 unless isActive(2), resets animFrame at tick 8, and finishes at
     * zoomDivisor.
     */
    private void updateShortStage() {
        if (this.tickCount == 5 && !this.isActive(2)) {
            Effects.spawnEffect((short) 57, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.lastTarget);
            this.hitUnit(1, this.target);
        }

        if (this.tickCount == 8) {
            this.animFrame = 0;
        }

        if (this.tickCount >= this.zoomDivisor) {
            this.onStart();
        }
    }

    /**
     * From tick 12, every third tick hits the next animator actor, or after the list is used up
     * sometimes places a stray effect near the target.
     */
    private void updateChargeEffects() {
        // tickCount > 10 together with tickCount % 3 == 0 gives ticks 12, 15, 18 and so on.
        if (this.tickCount > 10 && this.tickCount % 3 == 0) {
            int subtype = 0;
            // Effect subtype 1 is used in mode 240; every other mode uses 0.
            if (this.mode == 240) {
                subtype = 1;
            }

            if (this.subphaseFlags < this.animator.size()) {
                // The cursor advances even when the entry is null or no actor is found, so such
                // entries cost a beat without a hit.
                Offset3 offset = (Offset3) this.animator.get(this.subphaseFlags++);
                Movement entity;
                if (offset != null && (entity = Movement.findActor((int) offset.x, offset.y)) != null) {
                    Effects.spawnEffect((short) 113, subtype, entity.x, entity.y, this.facing, this.lastTarget);
                    this.hitUnit(2, entity);
                }
            } else if (MathUtil.roll(2) == 0) {
                // After all entries are used, each beat has a one-in-two chance (by roll(2)) of an
                // effect offset from the target by random amounts.
                Effects.spawnEffect((short) 113, subtype, this.target.x + MathUtil.randomBelow(160), this.target.y + MathUtil.randomBelow(80), this.facing, this.lastTarget);
            }

            // Sound is flushed on every other beat (ticks 12, 18, 24 and so on), since those are
            // the multiples of 6.
            if (this.tickCount % 6 == 0) {
                this.flushSound();
            }

            this.setRandomOffset(3, 5, 10, false);
        }

        if (this.tickCount >= this.zoomDivisor) {
            this.onStart();
        }
    }
}
