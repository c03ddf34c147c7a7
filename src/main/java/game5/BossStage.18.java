/*
 * Runs the phases of a scripted boss encounter, one private handler per attack or movement
 * pattern. Each handler reads the inherited tickCounter and acts on exact tick values: it stops
 * the audio track, sends applyCommand to the target or to placed actors, spawns effects through
 * EffectSpawner, and lifts or slides targetEntity by setting its elevation and moveSpeed.
 * Short-lived Particle or Mover objects are kept in the bullets, effects or bulletList lists,
 * advanced on every call, and removed once they finish. Most handlers call onStop when tickCounter
 * reaches maxAttempts and their list is empty; updateTimedLimit and updateAlarm instead compare
 * the elapsed GameState.currentTime against frameIndex.
 */
package game5;

/**
 * Scripted boss encounter that drives movement phases, formations, and attack patterns.
 */
public final class BossStage extends Sprite {

    /**
     * Next position in spawnList used by updateSpawnWave and updateTrackShots. It advances when a
     * placement is taken, even if that placement is null or its actor is not found, so a bad entry
     * is skipped rather than retried.
     */
    private int spawnIndex;
    /**
     * Only row 4, column 0 is read here: it is the horizontal offset from posX where updateVolley3
     * starts its beam.
     */
    private int[][] offsets;
    /**
     * Main actor that receives applyCommand and serves as the anchor for hit effects when a phase
     * does not target placed actors.
     */
    private Actor target;
    /**
     * Holds Particle objects in some phases and Mover objects in others. Each handler casts every
     * element to its own type, so the list must hold only that type whenever the handler runs.
     */
    private ObjectList bullets;
    /**
     * Holds short-lived trail particles in updateHomingShots and the tracking Movers in
     * updateTrackShots.
     */
    private ObjectList effects;
    /**
     * Movers whose step counters updateTimedLimit increases directly.
     */
    private ObjectList bulletList;
    // x is kept scaled by 1000, y is kept as is
    private int savedX;
    /**
     * updateSpiral adds deltaX and deltaY into savedX and savedY on every call, and resets both to
     * the limit point on its final tick.
     */
    private int savedY;

    /**
     * Intro hop. On tick 2 the boss is placed 14 px beside the limit point, and on tick 5 it moves
     * back. Ticks 6 to 14 raise the target entity and the target. Tick 8 and tick 13 send
     * commands, and tick 13 also fires three particles sideways. The phase ends only when
     * tickCounter has reached maxAttempts and every particle has expired.
     */
    private void updateIntro2() {
        if (this.tickCounter == 2) {
            int offsetXPatternId = 14;
            if (this.facing == 2) {
                offsetXPatternId = -14;
            }
            // Worked example: with facing 2 the offset is -14, so posX is limitX - 14; on tick 5 a
            // shift of +14 brings it back to limitX. Any other facing does the reverse, +14 and
            // then -14.
            this.posX = this.limitX + offsetXPatternId;
            // Places the boss half the entity's height above limitY, while the entity itself is
            // put exactly on the limit point.
            this.posY = this.limitY - this.targetEntity.height / 2;
            this.targetEntity.x = this.posX;
            this.targetEntity.y = this.limitY;
        }
        if (this.tickCounter == 4) {
            this.targetEntity.locked = false;
        }
        if (this.tickCounter == 5) {
            int shift = -14;
            if (this.facing == 2) {
                shift = 14;
            }
            this.posX += shift;
            // Three rising particles spaced 7 px apart, trailing away from the facing side:
            // offsets 0, 7 and 14.
            for (int i = 0; i < 3; i++) {
                Particle particle = new Particle();
                particle.y = this.posY;
                if (this.facing == 2) {
                    particle.x = this.posX + i * 7;
                } else {
                    particle.x = this.posX - i * 7;
                }
                particle.velocityY = -10;
                particle.frame = 2;
                particle.lifetime = 5;
                this.bullets.add(particle);
            }
        }
        if (this.tickCounter > 5) {
            if (this.tickCounter < 11) {
                // This is a linear rise. On tick 6 both values are 0; on tick 10 they are 40 and
                // 48. Tick 11 then jumps to the held values of 50 and 60.
                this.targetEntity.elevation = 10 * (this.tickCounter - 6);
                this.target.elevation = 12 * (this.tickCounter - 6);
            } else if (this.tickCounter < 15) {
                this.targetEntity.elevation = 50;
                this.target.elevation = 60;
                this.targetEntity.moveSpeed = -5;
                // Only facing 0 gives +5. Every other facing value leaves the speed at -5.
                if (this.facing == 0) {
                    this.targetEntity.moveSpeed = 5;
                }
            }
        }
        if (this.tickCounter == 8) {
            stopAudioTrack();
            applyCommand(0, this.target);
        }
        // After a removal, i-- makes the element that shifted into slot i get checked too, instead
        // of being skipped.
        for (int i = 0; i < this.bullets.size(); i++) {
            Particle particle;
            (particle = (Particle) this.bullets.get(i)).update();
            if (particle.age >= particle.lifetime) {
                this.bullets.remove(particle);
                i--;
            }
        }
        if (this.tickCounter == 13) {
            stopAudioTrack();
            applyCommand(1, this.target);
            for (int i = 0; i < 3; i++) {
                Particle particle;
                (particle = new Particle()).y = this.posY - this.targetEntity.elevation + i * 7;
                particle.x = this.posX;
                particle.velocityX = -3;
                if (this.facing == 0) {
                    particle.velocityX = 3;
                }
                particle.frame = 0;
                particle.lifetime = 4;
                this.bullets.add(particle);
            }
        }
        // Waiting for an empty bullets list lets the sideways particles from tick 13 finish before
        // the elevation is reset and the phase stops.
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            setRandomOffset(3, 5, 10, false);
            this.targetEntity.elevation = 0;
            onStop();
        }
    }

    /**
     * Lift-and-slam. On ticks 1 to 4 the entity climbs 40 per tick while moving at velX. On tick 5
     * it snaps to limitX at elevation 100, and it stays locked through tick 7. On tick 6 it drops
     * to the ground, command 1 is sent, and two impact effects spawn.
     */
    private void updateApproach3() {
        // Uses > rather than >=, so this handler still runs its steps on the tick equal to
        // maxAttempts. When isReady(1) holds, the entity's anchor, lock and elevation are left as
        // they are, but command 0 is still sent.
        if (this.tickCounter > this.maxAttempts || isReady(1)) {
            if (!isReady(1)) {
                this.targetEntity.anchorX = this.posX;
                this.targetEntity.locked = false;
                this.targetEntity.elevation = 0;
            }
            applyCommand(0, this.target);
            onStop();
            return;
        }
        if (this.tickCounter == 1) {
            stopAudioTrack();
        }
        // Example: on ticks 1 to 4 the elevation is 40, 80, 120 and 160. From tick 5 the else
        // branch locks the entity until tick 7.
        if (this.tickCounter < 5) {
            this.targetEntity.elevation = 40 * this.tickCounter;
            this.targetEntity.moveSpeed = this.velX;
        } else if (this.tickCounter < 8) {
            this.targetEntity.locked = true;
        }
        // Runs after the lock branch on the same tick, so the entity is both locked and moved to
        // limitX on tick 5.
        if (this.tickCounter == 5) {
            this.targetEntity.x = this.limitX;
            this.targetEntity.moveSpeed = 0;
            this.targetEntity.elevation = 100;
        }
        if (this.tickCounter == 6) {
            stopAudioTrack();
            setRandomOffset(2, 5, 10, false);
            this.targetEntity.elevation = 0;
            applyCommand(1, this.target);
            EffectSpawner.spawn((short) 1, 0, this.limitX + MathUtil.randomOffset(5), this.target.y - this.target.height / 2 + MathUtil.randomOffset(5), this.facing, this.followEntity);
            EffectSpawner.spawn((short) 90, 0, this.limitX, this.target.y + 10, this.facing, this.followEntity);
        }
    }

    /**
     * Two hops. On ticks 0 to 5 the entity rises and falls while moving at velX; on tick 8 and
     * tick 13 hit effects spawn. On tick 17 the entity turns around with a speed of 20 and
     * receives command 0, and on ticks 18 to 25 it makes a smaller hop in the new direction. No
     * return follows onStop, so the tick-based steps below still run on the tick the phase stops.
     */
    private void updateSweep() {
        if (this.tickCounter > this.maxAttempts || isReady(1)) {
            if (!isReady(1)) {
                this.targetEntity.anchorX = this.posX;
                this.targetEntity.elevation = 0;
                this.targetEntity.moveSpeed = 0;
            }
            onStop();
        }
        // Elevation on ticks 0, 1 and 2 is 0, 10 and 20; on ticks 3, 4 and 5 it is 30, 20 and 10.
        // Tick 6 then lands the entity at 0.
        if (this.tickCounter < 3) {
            this.targetEntity.elevation = 10 * this.tickCounter;
            this.targetEntity.moveSpeed = this.velX;
        } else if (this.tickCounter < 6) {
            this.targetEntity.elevation = 10 * (6 - this.tickCounter);
            this.targetEntity.moveSpeed = this.velX;
        }
        if (this.tickCounter == 6) {
            this.targetEntity.elevation = 0;
            this.targetEntity.moveSpeed = 0;
        }
        if (this.tickCounter == 17) {
            // Swaps between 0 and 2. Any value other than 0 becomes 0.
            this.targetEntity.direction = this.targetEntity.direction == 0 ? 2 : 0;
            this.velX = 20;
            // The sign follows the new direction: -20 for direction 0, +20 for any other value.
            if (this.targetEntity.direction == 0) {
                this.velX = -20;
            }
            applyCommand(0, this.target);
        }
        if (this.tickCounter == 8 || this.tickCounter == 13) {
            stopAudioTrack();
            EffectSpawner.spawn((short) 1, 0, this.limitX + MathUtil.randomOffset(5), this.target.y - this.target.height / 2 + MathUtil.randomOffset(5), this.facing, this.followEntity);
        }
        if (this.tickCounter > 17) {
            if (this.tickCounter < 22) {
                // Example: ticks 18 to 21 give 5, 10, 15 and 20, and ticks 22 to 25 give 15, 10, 5
                // and 0.
                this.targetEntity.elevation = 5 * (this.tickCounter - 17);
                this.targetEntity.moveSpeed = this.velX;
            } else if (this.tickCounter < 26) {
                this.targetEntity.elevation = 5 * (25 - this.tickCounter);
                this.targetEntity.moveSpeed = this.velX;
            }
        }
    }

    /**
     * Homing volley. On tick 2 one Mover is aimed at each placed actor that can be found. On every
     * call each shot drops a trail particle into effects and then advances. When a shot reaches
     * totalSteps, a hit effect spawns on that shot's own target and the shot is removed.
     */
    private void updateHomingShots() {
        for (int i = 0; i < this.bullets.size(); i++) {
            Mover shot = (Mover) this.bullets.get(i);
            Particle trail;
            (trail = new Particle(shot.x, shot.y)).frame = MathUtil.randomInt(this.torsoPart.frameCount);
            this.effects.add(trail);
            shot.advance();
            if (shot.step >= shot.totalSteps) {
                EffectSpawner.spawn((short) 1, 0, shot.target.x + MathUtil.randomOffset(5), shot.target.y - shot.target.height / 2 + MathUtil.randomOffset(5), this.facing, this.followEntity);
                this.bullets.remove(shot);
                i--;
            }
        }
        for (int i = 0; i < this.effects.size(); i++) {
            Particle particle = (Particle) this.effects.get(i);
            particle.age++;
            // Age counts calls, so each trail is drawn for two calls before it is dropped.
            if (particle.age >= 2) {
                this.effects.remove(particle);
                i--;
            }
        }
        if (this.tickCounter == 2) {
            stopAudioTrack();
            for (int i = 0; i < this.spawnList.size(); i++) {
                Placement placement;
                Actor actor;
                // A null placement, or an actor that Actor.find cannot locate, gives no shot. The
                // other placements still fire.
                if ((placement = (Placement) this.spawnList.get(i)) != null && (actor = Actor.find((int) placement.actorId, placement.actorGroup)) != null) {
                    Mover template = new Mover();
                    Mover shot;
                    (shot = fillScaledSize(actor.x - this.posX, actor.y - actor.height / 2 - this.posY, template)).target = actor;
                    this.bullets.add(shot);
                }
            }
        }
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            onStop();
        }
    }

    /**
     * High jump. The entity rises 70 per tick up to 280 on tick 4, holds at 330 on ticks 5 to 10,
     * is moved to the limit point on tick 10, and falls 110 per tick until it lands on tick 13.
     * Landing spawns effects and sends command 2.
     */
    private void updateBarrage() {
        if (this.tickCounter >= this.maxAttempts || isReady(1)) {
            if (!isReady(1)) {
                this.targetEntity.anchorX = this.posX;
            }
            onStop();
            return;
        }
        if (this.tickCounter == 1) {
            stopAudioTrack();
        }
        if (this.tickCounter < 5) {
            this.targetEntity.elevation = 70 * this.tickCounter;
        } else if (this.tickCounter >= 5 && this.tickCounter <= 10) {
            this.targetEntity.elevation = 330;
        } else if (this.tickCounter <= 13) {
            // Example: tick 11 gives 220, tick 12 gives 110 and tick 13 gives 0.
            this.targetEntity.elevation = (13 - this.tickCounter) * 110;
        }
        if (this.tickCounter == 10) {
            this.targetEntity.x = this.limitX;
            this.targetEntity.y = this.limitY;
        }
        if (this.tickCounter == 13) {
            stopAudioTrack();
            setRandomOffset(3, 5, 10, false);
            this.targetEntity.elevation = 0;
            // The hit effect is skipped when isReady(2) holds, but the landing effect 9 and
            // command 2 always follow.
            if (!isReady(2)) {
                EffectSpawner.spawn((short) 1, 0, this.limitX + MathUtil.randomOffset(5), this.target.y - this.target.height / 2 + MathUtil.randomOffset(5), this.facing, this.followEntity);
            }
            EffectSpawner.spawn((short) 9, 0, this.limitX, this.limitY, this.facing, this.followEntity);
            applyCommand(2, this.target);
            // Stage 22 adds one extra effect 20 px below the limit point.
            if (this.stage == 22) {
                EffectSpawner.spawn((short) 45, 0, this.limitX, this.limitY + 20, this.facing, this.followEntity);
            }
        }
    }

    /**
     * Beam attack. On tick 12 commands are sent, effect 8 spawns, and a beam particle starts from
     * offsets[4][0] with a lifetime of 12. On tick 13 effect 62 is drawn along the beam's path. On
     * every call the beam updates, flickers, and leaves trail effects every third tick.
     */
    private void updateVolley3() {
        if (this.tickCounter == 12) {
            stopAudioTrack();
            // With one placement or none, only target gets command 1. With two or more, each
            // placed actor that can be found gets it, and target gets it only if it is one of
            // them.
            if (this.spawnList.size() > 1) {
                for (int i = 0; i < this.spawnList.size(); i++) {
                    Placement placement;
                    Actor actor;
                    if ((placement = (Placement) this.spawnList.get(i)) != null && (actor = Actor.find((int) placement.actorId, placement.actorGroup)) != null) {
                        applyCommand(1, actor);
                    }
                }
            } else {
                applyCommand(1, this.target);
            }
            EffectSpawner.spawn((short) 8, 0, this.limitX, this.limitY, this.facing, this.followEntity);
            Particle beam;
            (beam = new Particle(this.posX + this.offsets[4][0], this.posY + 30)).velocityX = -10;
            if (this.facing == 2) {
                beam.velocityX = 10;
            }
            beam.lifetime = 12;
            this.bullets.add(beam);
        }
        if (this.tickCounter == 18 || this.tickCounter == 22) {
            stopAudioTrack();
        }
        if (this.tickCounter == 13) {
            setRandomOffset(1, 6, 12, false);
            int step = -10;
            if (this.facing == 2) {
                step = 10;
            }
            // The end point is step × 12, so 120 px ahead in the facing direction, which matches
            // the beam's speed of 10 times its lifetime of 12.
            EffectSpawner.spawn((short) 62, 0, this.posX + this.offsets[4][0], this.posY + 30, this.posX + this.offsets[4][0] + step * 12, this.posY + 30, this.facing, this.followEntity);
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Particle particle;
            (particle = (Particle) this.bullets.get(i)).update();
            // Example with a lifetime of 12: ages below 10 get a random frame from
            // MathUtil.randomInt(2), and the last ages show frame 2.
            if (particle.age < particle.lifetime - 2) {
                particle.frame = MathUtil.randomInt(2);
            } else {
                particle.frame = 2;
            }
            // This test depends on tickCounter, not on the particle, so on a matching tick every
            // live particle spawns effect 59.
            if (this.tickCounter % 3 == 0) {
                EffectSpawner.spawn((short) 59, 0, particle.x, particle.y, this.facing, this.followEntity);
            }
            if (particle.age >= particle.lifetime) {
                this.bullets.remove(particle);
                i--;
            }
        }
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            onStop();
        }
    }

    /**
     * One shot in three legs, recorded in the Mover's ticks field. Leg 0 leaves the boss toward
     * the target and is replaced by leg 1 at step 8. Leg 1 runs from that point to the target and
     * is replaced by leg 2 at step 22. Leg 2 returns to the boss, and when it finishes the entity
     * is unlocked and its controller is set back to state 0. The entity is locked with controller
     * state 1 from tick 2 until then.
     */
    private void updateChase() {
        // Also stops on isReady(3). The controller is reset only when isReady(1) is false and a
        // controller exists. No return follows, so the steps below still run on this tick.
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0 || isReady(3)) {
            if (!isReady(1) && this.targetEntity.controller != null) {
                this.targetEntity.controller.setState((byte) 0);
            }
            onStop();
        }
        if (this.tickCounter == 2 || this.tickCounter == 12 || this.tickCounter == 22) {
            stopAudioTrack();
        }
        if (this.tickCounter == 2) {
            setRandomOffset(3, 5, 10, false);
            this.targetEntity.locked = true;
            if (this.targetEntity.controller != null) {
                this.targetEntity.controller.setState((byte) 1);
            }
            Mover template = new Mover();
            int dx = this.target.x - this.posX;
            int dy = this.target.y - this.target.height / 2 - this.posY;
            template.target = this.target;
            Mover shot;
            (shot = fillScaledSize(dx, dy, template)).ticks = 0;
            // width is given the facing value here. Leg 1 gets the opposite side (2 for facing 0,
            // otherwise 0), and leg 2 gets facing again.
            shot.width = this.facing;
            this.bullets.add(shot);
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Mover shot;
            (shot = (Mover) this.bullets.get(i)).advance();
            if (shot.step >= shot.totalSteps) {
                if (shot.ticks == 2) {
                    this.targetEntity.locked = false;
                    if (this.targetEntity.controller != null) {
                        this.targetEntity.controller.setState((byte) 0);
                    }
                    this.bullets.remove(shot);
                    i--;
                } else if (shot.step == shot.totalSteps) {
                    EffectSpawner.spawn((short) 8, 0, this.limitX, this.limitY, this.facing, this.followEntity);
                    applyCommand(1, this.target);
                }
            }
            // Leg 0 is swapped at step 8 whether or not it has reached its end. The new leg starts
            // from the shot's current x and y and ends at the target's vertical middle.
            if (shot.ticks == 0 && shot.step >= 8) {
                Mover template = new Mover();
                int dx = this.target.x - shot.x;
                int dy = this.target.y - this.target.height / 2 - shot.y;
                template.target = this.target;
                Mover mover;
                (mover = fillScaledRect(dx, dy, template, shot.x, shot.y, this.target.x, this.target.y - this.target.height / 2)).ticks = 1;
                mover.width = this.facing == 0 ? 2 : 0;
                this.bullets.add(mover);
                this.bullets.remove(shot);
                i--;
            } else if (shot.step >= 22 && shot.ticks == 1) {
                // scaleBase is set to 20 before the return leg is built, and it keeps that value
                // after this handler.
                this.scaleBase = 20;
                Mover template = new Mover();
                Mover mover;
                (mover = fillScaledRect(this.posX - shot.x, this.posY - shot.y, template, shot.x, shot.y, this.posX, this.posY)).ticks = 2;
                mover.width = this.facing;
                this.bullets.add(mover);
                this.bullets.remove(shot);
                i--;
            }
        }
    }

    /**
     * Adds one to the age of every particle in bullets but never removes any. On tick 6 effect 8
     * and command 1 hit each placed actor, or only the target when there is at most one placement.
     * The phase stops at maxAttempts whatever bullets holds.
     */
    private void updateScroll() {
        for (int i = 0; i < this.bullets.size(); i++) {
            ((Particle) this.bullets.get(i)).age++;
        }
        if (this.tickCounter == 6) {
            stopAudioTrack();
            setRandomOffset(3, 5, 10, false);
            if (this.spawnList.size() > 1) {
                for (int i = 0; i < this.spawnList.size(); i++) {
                    Placement placement;
                    Actor actor;
                    if ((placement = (Placement) this.spawnList.get(i)) != null && (actor = Actor.find((int) placement.actorId, placement.actorGroup)) != null) {
                        EffectSpawner.spawn((short) 8, 0, actor.x, actor.y - actor.height / 2, this.facing, this.followEntity);
                        applyCommand(1, actor);
                    }
                }
            } else {
                EffectSpawner.spawn((short) 8, 0, this.limitX, this.limitY, this.facing, this.followEntity);
                applyCommand(1, this.target);
            }
        }
        if (this.tickCounter >= this.maxAttempts) {
            onStop();
        }
    }

    /**
     * Hop and double hit. On ticks 10 to 15 the entity rises and falls while moving at velX. It
     * lands on tick 16 with a hit and command 1, effect 30 spawns on tick 18, and tick 26 lands a
     * second hit. Reaching maxAttempts or isReady(1) stops the phase at once.
     */
    private void updateRecover() {
        if (this.tickCounter >= this.maxAttempts || isReady(1)) {
            onStop();
            return;
        }
        if (this.tickCounter >= 10 && this.tickCounter <= 16) {
            if (this.tickCounter < 13) {
                // Ticks 10, 11 and 12 give 0, 10 and 20; ticks 13, 14 and 15 give 30, 20 and 10.
                this.targetEntity.elevation = 10 * (this.tickCounter - 10);
                this.targetEntity.moveSpeed = this.velX;
            } else if (this.tickCounter < 16) {
                this.targetEntity.elevation = 10 * (16 - this.tickCounter);
                this.targetEntity.moveSpeed = this.velX;
            }
            if (this.tickCounter == 16) {
                if (!isReady(2)) {
                    // (height / 3 << 1) is two thirds of the height, with the integer division
                    // done first. A height of 50 gives 16 << 1 = 32, so the effect is placed at y
                    // - 32 + 10.
                    EffectSpawner.spawn((short) 25, 0, this.target.x, this.target.y - (this.target.height / 3 << 1) + 10, this.facing, this.followEntity);
                }
                this.targetEntity.elevation = 0;
                this.targetEntity.moveSpeed = 0;
                applyCommand(1, this.target);
            }
        }
        if (this.tickCounter == 18) {
            // This overload takes an extra value, 200, before facing; updateFinale passes 300 in
            // the same place.
            EffectSpawner.spawn((short) 30, 0, this.posX, this.posY + 10, 200, this.facing, this.followEntity);
        }
        if (this.tickCounter == 26) {
            stopAudioTrack();
            if (!isReady(2)) {
                setRandomOffset(2, 5, 10, false);
                EffectSpawner.spawn((short) 25, 0, this.target.x, this.target.y - (this.target.height / 3 << 1) + 5, this.facing, this.followEntity);
            }
            this.targetEntity.elevation = 0;
            this.targetEntity.moveSpeed = 0;
            applyCommand(1, this.target);
        }
    }

    /**
     * Two hits, on ticks 12 and 27, each skipped entirely when isReady(2) holds, with effect 30
     * spawning on tick 15. The stop test also waits for an empty bullets list, which this handler
     * never adds to.
     */
    private void updateFinale() {
        if (this.tickCounter == 12 || this.tickCounter == 27) {
            stopAudioTrack();
            if (!isReady(2)) {
                setRandomOffset(2, 5, 10, false);
                EffectSpawner.spawn((short) 25, 0, this.target.x, this.target.y - (this.target.height / 3 << 1) + 10, this.facing, this.followEntity);
                applyCommand(0, this.target);
            }
        }
        if (this.tickCounter == 15) {
            EffectSpawner.spawn((short) 30, 0, this.posX, this.posY, 300, this.facing, this.followEntity);
        }
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            onStop();
        }
    }

    /**
     * Wave of shots from tick 10 until maxAttempts, fired on multiples of 4. On a multiple of 8,
     * while placements remain, the next placed actor gets an aimed shot. On other multiples of 4,
     * or once spawnList is used up, two shots with no target fly ahead at random offsets. Each
     * shot that arrives spawns effect 61, and command 0 goes to its target if it has one.
     */
    private void updateSpawnWave() {
        if (this.tickCounter >= 10 && this.tickCounter < this.maxAttempts && this.tickCounter % 4 == 0) {
            // Example: tick 12 gives 12 % 8 = 4, so two untargeted shots; tick 16 takes a
            // placement.
            if (this.tickCounter % 8 == 0 && this.spawnIndex < this.spawnList.size()) {
                stopAudioTrack();
                Placement placement = (Placement) this.spawnList.get(this.spawnIndex);
                this.spawnIndex++;
                Actor actor;
                if (placement != null && (actor = Actor.find((int) placement.actorId, placement.actorGroup)) != null) {
                    Mover template = new Mover();
                    int dx = actor.x - this.posX;
                    int dy = actor.y - actor.height / 2 - this.posY;
                    template.target = actor;
                    Mover shot = fillScaledSize(dx, dy, template);
                    this.bullets.add(shot);
                }
                setRandomOffset(3, 5, 10, false);
            } else {
                for (int i = 0; i < 2; i++) {
                    Mover template = new Mover();
                    // The horizontal offset is 120 plus MathUtil.randomOffset(30) and is negated
                    // for facing 0. The vertical offset is only the random part.
                    int offsetX = 120 + MathUtil.randomOffset(30);
                    int offsetY = MathUtil.randomOffset(50);
                    if (this.facing == 0) {
                        offsetX = -offsetX;
                    }
                    Mover shot = fillScaledSize(offsetX, offsetY, template);
                    this.bullets.add(shot);
                }
            }
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Mover shot;
            (shot = (Mover) this.bullets.get(i)).advance();
            if (shot.step >= shot.totalSteps) {
                EffectSpawner.spawn((short) 61, 0, shot.x, shot.y, this.facing, this.followEntity);
                // Untargeted shots from the else branch have no target, so they produce only the
                // effect.
                if (shot.target != null) {
                    applyCommand(0, shot.target);
                }
                this.bullets.remove(shot);
                i--;
            }
        }
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            onStop();
        }
    }

    /**
     * On ticks 10, 14 and 18 one shot is aimed at the target's middle unless isReady(2) holds. On
     * arrival it spawns effect 61 and sends command 0 only when MathUtil.randomInt(3) returns 0.
     */
    private void updateDropBombs() {
        if (this.tickCounter == 10 || this.tickCounter == 14 || this.tickCounter == 18) {
            stopAudioTrack();
            if (!isReady(2)) {
                Mover template = new Mover();
                Mover shot = fillScaledSize(this.target.x - this.posX, this.target.y - this.target.height / 2 - this.posY, template);
                this.bullets.add(shot);
            }
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Mover shot;
            (shot = (Mover) this.bullets.get(i)).advance();
            if (shot.step >= shot.totalSteps) {
                EffectSpawner.spawn((short) 61, 0, shot.x, shot.y, this.facing, this.followEntity);
                if (MathUtil.randomInt(3) == 0) {
                    applyCommand(0, this.target);
                }
                this.bullets.remove(shot);
                i--;
            }
        }
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            onStop();
        }
    }

    /**
     * One shot fired exactly four ticks before maxAttempts (for example tick 16 when maxAttempts
     * is 20), unless isReady(2) holds. Its impact effect depends on the stage.
     */
    private void updateCountdownDrop() {
        if (this.tickCounter == this.maxAttempts - 4 && !isReady(2)) {
            Mover template = new Mover();
            Mover shot = fillScaledSize(this.target.x - this.posX, this.target.y - this.target.height / 2 - this.posY, template);
            this.bullets.add(shot);
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Mover shot;
            (shot = (Mover) this.bullets.get(i)).advance();
            // Stage 150 gives variant 1, stage 113 gives 0, and every other stage gives 2.
            // Variants 0 and 1 are passed to effect 60, while 2 spawns effects 34 and 87 instead.
            int variant = 0;
            if (this.stage == 150) {
                variant = 1;
            } else if (this.stage != 113) {
                variant = 2;
            }
            if (shot.step >= shot.totalSteps) {
                if (variant < 2) {
                    EffectSpawner.spawn((short) 60, variant, shot.x, shot.y, this.facing, this.followEntity);
                } else {
                    EffectSpawner.spawn((short) 34, 0, shot.x, shot.y, this.facing, this.followEntity);
                    EffectSpawner.spawn((short) 87, this.extentA, shot.x, shot.y, this.facing, this.followEntity);
                }
                this.bullets.remove(shot);
                i--;
            }
        }
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            onStop();
        }
    }

    /**
     * Rapid hits: on ticks below 10 that are multiples of 3 (3, 6 and 9, and tick 0 if it is
     * reached), command 0 is sent and a hit effect spawns near the limit point. The phase stops at
     * maxAttempts.
     */
    private void updateFlash2() {
        if (this.tickCounter == 1) {
            stopAudioTrack();
        }
        if (this.tickCounter < 10 && this.tickCounter % 3 == 0) {
            applyCommand(0, this.target);
            EffectSpawner.spawn((short) 1, 0, this.limitX + MathUtil.randomOffset(15), this.limitY + MathUtil.randomOffset(15), this.facing, this.followEntity);
            setRandomOffset(3, 5, 10, false);
        }
        if (this.tickCounter >= this.maxAttempts) {
            onStop();
        }
    }

    /**
     * Sweeping particles. On tick 4 every particle in bullets switches to mode 2. On tick 12 they
     * are lined up beside the entity and given velX. After that, the first particle hits the
     * target every fourth tick while it is within 30 px of it, and the entity moves at velX until
     * the phase ends, when it is released.
     */
    private void updateWaveRain() {
        if (this.tickCounter == 1 || this.tickCounter == 8) {
            stopAudioTrack();
        }
        if (this.tickCounter == 4) {
            for (int i = 0; i < this.bullets.size(); i++) {
                ((Particle) this.bullets.get(i)).mode = 2;
            }
        }
        if (this.tickCounter == 12) {
            for (int i = 0; i < this.bullets.size(); i++) {
                Particle particle = (Particle) this.bullets.get(i);
                // When isReady(1) is false, the particles start 20 px from the entity (+20 for
                // facing 0, -20 otherwise). Otherwise they start at the boss's posX.
                if (!isReady(1)) {
                    if (this.facing == 0) {
                        particle.x = this.targetEntity.x + 20;
                    } else {
                        particle.x = this.targetEntity.x - 20;
                    }
                } else {
                    particle.x = this.posX;
                }
                // i << 2 is 4i, so the particles stack from 28 px above the entity's y: i = 0 at
                // -28 and i = 3 at -16.
                particle.y = this.targetEntity.y - 28 + (i << 2);
                particle.velocityX = this.velX;
            }
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Particle particle;
            (particle = (Particle) this.bullets.get(i)).update();
            // Only index 0 is tested, so the whole line counts as a single hitter, and only on
            // ticks divisible by 4.
            if (!isReady(2) && i == 0 && this.tickCounter % 4 == 0 && MathUtil.abs(particle.x - this.target.x) < 30) {
                EffectSpawner.spawn((short) 1, 0, this.target.x + MathUtil.randomOffset(5), this.target.y - this.target.height / 2 + MathUtil.randomOffset(5), this.facing, this.followEntity);
                applyCommand(0, this.target);
            }
        }
        if (this.tickCounter >= this.maxAttempts) {
            if (!isReady(1)) {
                this.targetEntity.released = true;
                this.targetEntity.moveSpeed = 0;
            }
            onStop();
        } else if (this.tickCounter >= 12 && !isReady(1)) {
            this.targetEntity.moveSpeed = this.velX;
        }
    }

    /**
     * Tracking strikes using the effects list. On ticks above 10 that are multiples of 4 and below
     * maxAttempts, the next placement, if any remain, gets a Mover aimed at that actor. Once
     * spawnList is used up, a Mover with no target is aimed at a random point near the target,
     * unless isReady(2) holds. On arrival effect 55 spawns, at the target's middle using its kind
     * and variant when the Mover has a target, or at the Mover's own position when it does not.
     */
    private void updateTrackShots() {
        if (this.tickCounter > 10 && this.tickCounter < this.maxAttempts && this.tickCounter % 4 == 0) {
            stopAudioTrack();
            if (this.spawnIndex < this.spawnList.size()) {
                Placement placement = (Placement) this.spawnList.get(this.spawnIndex);
                this.spawnIndex++;
                Actor actor;
                if (placement != null && (actor = Actor.find((int) placement.actorId, placement.actorGroup)) != null) {
                    Mover mover;
                    (mover = fillScaledSize(actor.x - this.posX, actor.y - actor.height / 2 - this.posY, new Mover())).ticks = MathUtil.randomInt(3);
                    mover.target = actor;
                    this.effects.add(mover);
                }
            } else if (!isReady(2)) {
                Mover mover;
                (mover = fillScaledSize(this.target.x + MathUtil.randomOffset(30) - this.posX, this.target.y + MathUtil.randomOffset(30) - this.target.height / 2 - this.posY, new Mover())).ticks = MathUtil.randomInt(3);
                this.effects.add(mover);
            }
        }
        for (int i = 0; i < this.effects.size(); i++) {
            Mover mover;
            (mover = (Mover) this.effects.get(i)).advance();
            if (mover.step >= mover.totalSteps) {
                if (mover.target != null) {
                    EffectSpawner.spawn((short) 55, 0, mover.target.x, mover.target.y - mover.target.height / 2, mover.target.kind, mover.target.variant, this.facing, this.followEntity);
                } else {
                    EffectSpawner.spawn((short) 55, 0, mover.x, mover.y, this.facing, this.followEntity);
                }
                this.effects.remove(mover);
                i--;
            }
        }
        // This stop test checks effects, not bullets, because this phase keeps its Movers in
        // effects.
        if (this.tickCounter >= this.maxAttempts && this.effects.size() == 0) {
            onStop();
        }
    }

    /**
     * Particles bounce vertically between y = 0 and y = -30. A particle reverses when it is moving
     * down and has reached 0 or above, or moving up and has reached -30 or below. On tick 30 the
     * entity is snapped to the limit point unless isReady(1) holds.
     */
    private void updateBobbing() {
        for (int i = 0; i < this.bullets.size(); i++) {
            Particle particle;
            // Example with a velocity of 10 starting at y = 0: it flips to -10 and steps to -10,
            // -20 and -30, then flips back to +10 at -30.
            if ((particle = (Particle) this.bullets.get(i)).velocityY > 0 && particle.y >= 0 || particle.velocityY < 0 && particle.y <= -30) {
                particle.velocityY = -particle.velocityY;
            }
            particle.y += particle.velocityY;
        }
        if (this.tickCounter == 30 && !isReady(1)) {
            this.targetEntity.x = this.limitX;
            this.targetEntity.y = this.limitY;
        }
        if (this.tickCounter >= this.maxAttempts) {
            onStop();
        }
    }

    /**
     * Trail that follows an accelerating point. auxZ is added to deltaY on each call, and the
     * deltas are added into savedX (scaled by 1000) and savedY. One particle is spawned per call,
     * using torsoPart when MathUtil.randomInt(3) returns 0 and armPart otherwise, and each
     * particle lives for 8 calls. At maxAttempts spawning stops, and the phase ends once the trail
     * has gone.
     */
    private void updateSpiral() {
        this.deltaY += this.auxZ;
        this.savedX += this.deltaX;
        this.savedY += this.deltaY;
        // The == test means the reset and effect 68 happen once. After that, the position keeps
        // integrating but no more particles are spawned.
        if (this.tickCounter == this.maxAttempts) {
            this.savedX = this.limitX * 1000;
            this.savedY = this.limitY;
            EffectSpawner.spawn((short) 68, 0, this.limitX, this.limitY + 10, this.facing, this.followEntity);
        }
        if (this.tickCounter >= this.maxAttempts) {
            if (this.bullets.size() == 0) {
                onStop();
            }
        } else {
            // The loop body runs once per call, adding one particle.
            for (int i = 0; i <= 0; i++) {
                Particle particle;
                (particle = new Particle()).x = this.savedX / 1000;
                particle.y = this.savedY;
                if (MathUtil.randomInt(3) == 0) {
                    particle.image = this.torsoPart;
                } else {
                    particle.image = this.armPart;
                }
                this.bullets.add(particle);
            }
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Particle particle = (Particle) this.bullets.get(i);
            particle.age++;
            if (particle.age >= 8) {
                this.bullets.remove(particle);
                i--;
            }
        }
    }

    /**
     * Ends by elapsed time rather than by tick count: it stops once GameState.currentTime minus
     * startTime reaches frameIndex. After tick 10, each Mover in bulletList has its step raised by
     * one directly on every call, without calling advance.
     */
    private void updateTimedLimit() {
        if (this.tickCounter > 10) {
            for (int i = 0; i < this.bulletList.size(); i++) {
                ((Mover) this.bulletList.get(i)).step++;
            }
        }
        if (GameState.currentTime - this.startTime >= this.frameIndex) {
            onStop();
        }
    }

    private void updateAlarm() {
        if (this.tickCounter == 5 && !isReady(1)) {
            // Passes the remaining time minus 200 as a short. For example, a frameIndex of 3000
            // with 500 elapsed gives 2300; values outside the short range wrap through the cast.
            // This is skipped when isReady(1) holds.
            EffectSpawner.spawn((short) 30, 2, this.targetEntity.x, this.targetEntity.y - this.targetEntity.height / 2, (short) (int) (this.frameIndex - (GameState.currentTime - this.startTime) - 200L), this.facing, this.followEntity);
        }
        // Uses the same time-based stop as updateTimedLimit, independent of tickCounter.
        if (GameState.currentTime - this.startTime >= this.frameIndex) {
            onStop();
        }
    }
}
