/*
 * Scripts the timing of a boss's skill phases as twelve private update methods. Each method reacts
 * to set values of the inherited tick counter and ends through onFinish once tick reaches scale.
 * The list-driven phases follow one pattern: they age and cull the particles list, advance each
 * Steering in projectiles and drop trail particles behind it, resolve a hit once a shot has used
 * its steps, and then spawn sparks or shots on fixed ticks. Victims come from target9, the
 * inherited target and the Placement entries of path, each resolved through Actor.find. offsetZ
 * and offsetY carry the aim point from the tick that fires to the tick that lands.
 */
package game6;

// Skill phases of a boss: projectiles, trail particles and hit effects.
public final class BossStage extends MovableEntity {

    /**
     * Only updateTwelfthPhase reads it. It grows by one on each strike tick even when the entry is
     * null or unresolved, so such entries are skipped, not retried. Once it reaches path.size()
     * that phase switches to random decorative strikes.
     */
    private int spawnedIndex;    // Next entry of path to strike
    /**
     * When true, the ninth and tenth phases call Settings2.hookB on their cue ticks; when false
     * those calls are skipped.
     */
    private boolean soundEnabled;
    /**
     * Actor that single shots aim at and that single-target strikes hit through applyAction.
     */
    private Actor target9;
    /**
     * Holds Steering shots in phases one to five and nine, but holds Particle smoke in
     * updateTenthPhase, so the cast depends on which phase is running.
     */
    private ObjectList projectiles;
    /**
     * Trail, spark and glow particles; phases one to five wait for this list to empty before
     * calling onFinish.
     */
    private ObjectList particles;

    /**
     * Phase with one shot launched at tick 18 from a point shifted along x by stateTime*75. Its
     * trail and the caster's sparks share the particles list, and the phase ends once that list
     * has drained after tick reaches scale.
     */
    private void updateFirstPhase() {
        int i;
        // The index steps back after each removal so the element that slides into slot i is not
        // skipped; every loop below that removes while iterating does the same.
        for(i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            // Integer division puts the cutoff at age 10: age 9 gives 4 and the particle stays,
            // age 10 gives 5 and it is removed.
            if (particle.age / 2 >= 5) {
                this.particles.remove(particle);
                --i;
            }
        }

        for(i = 0; i < this.projectiles.size(); ++i) {
            Steering shot = (Steering)this.projectiles.get(i);
            shot.advance();
            // One rising trail particle per shot per call, with sideways drift from
            // randomOffset(3) and upward speed between 3 and 7.
            Particle trail = new Particle(shot.x, shot.y);
            trail.vx = MathUtil.randomOffset(3);
            trail.vy = -MathUtil.randomBetween(3, 7);
            this.particles.add(trail);
            // Uses exact equality, so a shot resolves on the call where step reaches stepCount.
            if (shot.step == shot.stepCount) {
                if (!this.isTargetDown(2)) {
                    this.applyAction(1, this.target9);
                }

                // Index 231 adds a pair of extra impact effects, and target state and range pick
                // which pair.
                if (this.index == 231) {
                    // If isTargetDown(3) holds or target9 is at least 60 units from target, the
                    // two effects trail back along x by 40 and 20 times stateTime; otherwise they
                    // sit 30 units either side of the impact.
                    if (this.isTargetDown(3) || Actor.distance(this.target.x, this.target.y, this.target9.x, this.target9.y) >= 60) {
                        // direction is the sign of shot.dy. For dy = 4 it is 1, which puts the
                        // effects at y+8-15 and y+8-7, that is y-7 and y+1; dy = 0 leaves both at
                        // y+8.
                        int direction = 1;
                        if (shot.dy < 0) {
                            direction = -1;
                        }

                        if (shot.dy == 0) {
                            direction = 0;
                        }

                        WorldScreen.addEffect((short)142, 0, shot.x - 40 * this.stateTime, shot.y + 8 - direction * 15, this.facing, this.owner);
                        WorldScreen.addEffect((short)142, 1, shot.x - 20 * this.stateTime, shot.y + 8 - direction * 7, this.facing, this.owner);
                    } else {
                        WorldScreen.addEffect((short)142, 1, shot.x - 30, shot.y + 8, this.facing, this.owner);
                        WorldScreen.addEffect((short)142, 1, shot.x + 30, shot.y + 8, this.facing, this.owner);
                    }
                }

                WorldScreen.addEffect((short)88, 0, shot.x, shot.y + 8, this.facing, this.owner);
                this.randomizeWobble(2, 6, 12, true);
                this.projectiles.remove(shot);
                --i;
            }
        }

        // During the first 15 ticks, each call has a 1-in-4 chance of a spark around the caster,
        // jittered by randomOffset(15) on x and lifted by randomInt(20) on y.
        if (this.tick <= 15 && MathUtil.randomInt(4) == 0) {
            Particle spark = new Particle();
            spark.x = this.posX + MathUtil.randomOffset(15);
            spark.y = this.posY - MathUtil.randomInt(20);
            spark.vx = MathUtil.randomOffset(3);
            spark.vy = -MathUtil.randomBetween(3, 7);
            this.particles.add(spark);
        }

        // The aim point is refreshed from target9 only while it is up; otherwise the shot flies to
        // the offsetZ and offsetY left from before.
        if (this.tick == 18) {
            if (!this.isTargetDown(2)) {
                this.offsetZ = this.target9.x;
                this.offsetY = this.target9.y;
            }

            Steering template = new Steering();
            // The launch x is posX + stateTime*75, so it sits 75 units further along x when
            // stateTime is 1. The first two arguments are the distance from that launch point to
            // the aim point.
            Steering shot = this.fitScaleTo(this.offsetZ - (this.posX + this.stateTime * 75), this.offsetY - this.posY, template, this.posX + this.stateTime * 75, this.posY, this.offsetZ, this.offsetY);
            this.projectiles.add(shot);
            this.randomizeWobble(2, 6, 12, true);
            WorldScreen.addEffect((short)110, 2, shot.x, shot.y, this.facing, this.owner);
            WorldScreen.addEffect((short)110, 2, shot.x, shot.y, this.facing, this.owner);
        }

        // Only particles are checked. Each flying shot adds a trail every call, so this list
        // cannot be empty here while a shot is still in flight.
        if (this.tick >= this.scale && this.particles.size() == 0) {
            this.onFinish();
        }

    }

    /**
     * Phase with one shot fired at tick 24 toward the middle of target9's height. The shot parks
     * on its target and finishes its animation frames before the hit resolves.
     */
    private void updateSecondPhase() {
        int i;
        for(i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --i;
            }
        }

        for(i = 0; i < this.projectiles.size(); ++i) {
            Steering shot = (Steering)this.projectiles.get(i);
            shot.advance();
            // Index 232 adds a glow particle with lifetime 7 on even ticks, unless
            // GameState.lowDetail is set.
            if (this.index == 232 && this.tick % 2 == 0 && !GameState.lowDetail) {
                Particle glow = new Particle();
                glow.x = shot.x;
                glow.y = shot.y;
                glow.lifetime = 7;
                glow.style = 1;
                this.particles.add(glow);
            }

            Particle trail = new Particle();
            trail.x = shot.x + MathUtil.randomOffset(5);
            trail.y = shot.y;
            trail.vx = 0;
            trail.vy = -MathUtil.randomBetween(1, 4);
            // A lifetime of 4 to 7 means the age check above drops these trails a few calls after
            // they spawn.
            trail.lifetime = MathUtil.randomBetween(4, 7);
            this.particles.add(trail);
            // frame counts calls and frame/2 is the animation frame, so each animation frame lasts
            // two calls.
            ++shot.frame;
            // Once the steps are used up, the shot is pinned to its exact target and its speed is
            // zeroed while the animation plays out.
            if (shot.step >= shot.stepCount) {
                shot.dx = 0;
                shot.dy = 0;
                shot.x = shot.targetX;
                shot.y = shot.targetY;
            } else if (shot.frame / 2 > this.animation.frameCount - 1) {
                shot.frame = this.animation.frameCount - 1 << 1;
            }

            // A hit needs both arrival and frame >= frameCount. With frameCount 4, a shot that
            // arrives on its second call is held at the target for two more calls.
            if (shot.step >= shot.stepCount && shot.frame >= this.animation.frameCount) {
                if (!this.isTargetDown(2)) {
                    this.applyAction(2, this.target9);
                }

                this.playHitSound();
                WorldScreen.addEffect((short)18, 0, shot.x, shot.y, this.facing, this.owner);
                WorldScreen.addEffect((short)108, 4, shot.x, shot.y, this.facing, this.owner);
                // The ground effect goes at the stored aim point instead of the shot's position.
                WorldScreen.addEffect((short)54, 3, this.offsetZ, this.offsetY, this.facing, this.owner);
                if (this.index == 232) {
                    WorldScreen.addEffect((short)146, 0, this.offsetZ, this.offsetY, this.facing, this.owner);
                }

                this.projectiles.remove(shot);
                --i;
            }
        }

        // Sparks on ticks 11 to 20 come with a 1-in-2 chance. Ticks from 26 on spawn none. Ticks
        // up to 10 and ticks 21 to 25 fall through to the 1-in-4 branch below.
        if (this.tick > 10 && (this.tick <= 20 || this.tick >= 26)) {
            if (this.tick <= 20 && MathUtil.randomInt(2) == 0) {
                Particle spark = new Particle();
                // These sparks are shifted back along x by stateTime*10, so the shift is 10 units
                // when stateTime is 1.
                spark.x = this.posX + MathUtil.randomOffset(15) - this.stateTime * 10;
                spark.y = this.posY + MathUtil.randomInt(20);
                spark.vx = MathUtil.randomOffset(4);
                spark.vy = -MathUtil.randomBetween(4, 8);
                spark.lifetime = MathUtil.randomBetween(8, 14);
                this.particles.add(spark);
            }
        } else if (MathUtil.randomInt(4) == 0) {
            Particle spark = new Particle();
            spark.x = this.posX + MathUtil.randomOffset(15);
            spark.y = this.posY + MathUtil.randomInt(20);
            spark.vx = MathUtil.randomOffset(3);
            spark.vy = -MathUtil.randomBetween(3, 7);
            spark.lifetime = MathUtil.randomBetween(6, 10);
            this.particles.add(spark);
        }

        if (this.tick == 24) {
            this.playHitSound();
            if (!this.isTargetDown(2)) {
                this.offsetZ = this.target9.x;
                // The aim is raised by half the target's height: y 100 with height 40 gives 80.
                this.offsetY = this.target9.y - this.target9.height / 2;
            }

            Steering template = new Steering();
            Steering shot = this.fitScaleTo(this.offsetZ - this.posX, this.offsetY - this.posY, template, this.posX, this.posY, this.offsetZ, this.offsetY);
            this.projectiles.add(shot);
            this.randomizeWobble(5, 6, 12, true);
        }

        // Ends only when the shot and every particle are gone.
        if (this.tick >= this.scale && this.projectiles.size() == 0 && this.particles.size() == 0) {
            this.onFinish();
        }

    }

    /**
     * Phase that hides and lifts the inherited target, rains volleys from above onto each resolved
     * path entry, and restores the target at tick 26.
     */
    private void updateThirdPhase() {
        int i;
        for(i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --i;
            }
        }

        for(i = 0; i < this.projectiles.size(); ++i) {
            Steering shot = (Steering)this.projectiles.get(i);
            shot.advance();
            if (this.index == 234 && !GameState.lowDetail) {
                Particle glow = new Particle();
                glow.x = shot.x;
                glow.y = shot.y;
                glow.lifetime = 3;
                glow.style = 1;
                this.particles.add(glow);
            }

            Particle trail = new Particle();
            trail.x = shot.x;
            trail.y = shot.y;
            trail.vx = 0;
            trail.vy = -MathUtil.randomBetween(1, 3);
            trail.lifetime = MathUtil.randomBetween(3, 6);
            this.particles.add(trail);
            // A landing shot here calls no applyAction. It only triggers the wobble, a screen
            // shake of 6 to 12 and the impact effects.
            if (shot.step >= shot.stepCount) {
                this.randomizeWobble(5, 6, 12, true);
                GameState2.shakeTime = MathUtil.randomBetween(6, 12);
                WorldScreen.addEffect((short)18, 0, shot.x, shot.y, this.facing, this.owner);
                WorldScreen.addEffect((short)63, 0, shot.x, shot.y, this.facing, this.owner);
                WorldScreen.addEffect((short)110, 0, shot.x, shot.y, this.facing, this.owner);
                this.projectiles.remove(shot);
                --i;
            }
        }

        if (this.tick <= 5 && MathUtil.randomInt(3) == 0) {
            Particle spark = new Particle();
            spark.x = this.posX + MathUtil.randomOffset(15);
            spark.y = this.posY + MathUtil.randomInt(20);
            spark.vx = MathUtil.randomOffset(3);
            spark.vy = -MathUtil.randomBetween(3, 7);
            spark.lifetime = MathUtil.randomBetween(6, 10);
            this.particles.add(spark);
        }

        // Ticks 8, 10 and 26 form a sequence: hide the target, mark it airborne, then restore
        // altitude, grounding and visibility together at 26.
        if (this.tick == 8 && !this.isTargetDown(1)) {
            this.target.visible = false;
        }

        if (this.tick == 10 && !this.isTargetDown(1)) {
            this.target.airborne = true;
        }

        // && binds tighter than ||, so ticks 15 and 20 always fire a volley. Ticks 12 and 17 add
        // two more volleys only for index 234 without lowDetail.
        if (this.tick == 15 || this.tick == 20 || (this.tick == 12 || this.tick == 17) && this.index == 234 && !GameState.lowDetail) {
            this.playHitSound();
            // Every shot of one volley starts from one point 160 above posY, shifted by
            // stateTime*40 along x plus jitter, and then fans out to its own victim.
            int startX = this.posX - this.stateTime * 40 + MathUtil.randomOffset(30);
            int startY = this.posY - 160 + MathUtil.randomOffset(20);

            for(int j = 0; j < this.path.size(); ++j) {
                Placement placement;
                Actor victim;
                // Null entries and entries that Actor.find cannot resolve are skipped, so a volley
                // can hold fewer shots than path has entries.
                if ((placement = (Placement)this.path.get(j)) != null && (victim = Actor.find((int)placement.kind, placement.level)) != null) {
                    Steering template = new Steering();
                    int jitterX = MathUtil.randomOffset(15);
                    int jitterY = MathUtil.randomOffset(10);
                    // Each destination is jittered separately. The distance passed runs from the
                    // shared start to that jittered point.
                    Steering shot = this.fitScaleTo(victim.x + jitterX - startX, victim.y + jitterY - startY, template, startX, startY, victim.x + jitterX, victim.y + jitterY);
                    this.projectiles.add(shot);
                }
            }
        }

        if (this.tick == 26 && !this.isTargetDown(1)) {
            this.target.altitude = 0;
            this.target.airborne = false;
            this.target.visible = true;
        }

        if (this.tick >= this.scale && this.projectiles.size() == 0 && this.particles.size() == 0) {
            this.onFinish();
        }

    }

    /**
     * Phase like the third, but with a single volley at tick 15 that drops onto each victim from
     * above. The target is hidden at 9, lifted at 11 and restored at 18.
     */
    private void updateFourthPhase() {
        int i;
        for(i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --i;
            }
        }

        for(i = 0; i < this.projectiles.size(); ++i) {
            Steering shot = (Steering)this.projectiles.get(i);
            shot.advance();
            Particle trail = new Particle();
            trail.x = shot.x;
            trail.y = shot.y;
            trail.vx = 0;
            trail.vy = -MathUtil.randomBetween(1, 3);
            trail.lifetime = MathUtil.randomBetween(3, 6);
            this.particles.add(trail);
            if (shot.step >= shot.stepCount) {
                this.playHitSound();
                this.randomizeWobble(5, 5, 10, false);
                WorldScreen.addEffect((short)18, 0, shot.x, shot.y, this.facing, this.owner);
                this.projectiles.remove(shot);
                --i;
            }
        }

        // For the first 7 ticks, each call has a 1-in-4 chance of a spark.
        if (this.tick <= 7 && MathUtil.randomInt(4) == 0) {
            Particle spark = new Particle();
            spark.x = this.posX + MathUtil.randomOffset(15);
            spark.y = this.posY + MathUtil.randomInt(20);
            spark.vx = MathUtil.randomOffset(3);
            spark.vy = -MathUtil.randomBetween(3, 7);
            spark.lifetime = MathUtil.randomBetween(6, 10);
            this.particles.add(spark);
        }

        if (this.tick == 9 && !this.isTargetDown(1)) {
            this.target.visible = false;
        }

        if (this.tick == 11) {
            this.playHitSound();
            if (!this.isTargetDown(1)) {
                this.target.airborne = true;
            }
        }

        if (this.tick == 15) {
            int startY = this.posY - 160 + MathUtil.randomOffset(20);

            for(int j = 0; j < this.path.size(); ++j) {
                Placement placement;
                Actor victim;
                if ((placement = (Placement)this.path.get(j)) != null && (victim = Actor.find((int)placement.kind, placement.level)) != null) {
                    Steering template = new Steering();
                    int jitterX = MathUtil.randomOffset(15);
                    int jitterY = MathUtil.randomOffset(10);
                    // The start x equals the victim's x, so the horizontal travel is only jitterX
                    // while the vertical drop runs from 160 above posY.
                    Steering shot = this.fitScaleTo(victim.x + jitterX - victim.x, victim.y + jitterY - startY, template, victim.x, startY, victim.x + jitterX, victim.y + jitterY);
                    this.projectiles.add(shot);
                }
            }
        }

        if (this.tick == 18 && !this.isTargetDown(1)) {
            this.target.altitude = 0;
            this.target.airborne = false;
            this.target.visible = true;
        }

        if (this.tick >= this.scale && this.projectiles.size() == 0 && this.particles.size() == 0) {
            this.onFinish();
        }

    }

    /**
     * Phase that fires one shot at tick 8 toward the middle of each victim's height, leaving
     * stationary marks behind each shot on even ticks.
     */
    private void updateFifthPhase() {
        int i;
        for(i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            particle = (Particle)this.particles.get(i);
            // Only age grows here and update is never called, so the marks stay where they
            // spawned. They last until age/2 reaches frameCount, which is 8 calls when frameCount
            // is 4.
            ++particle.age;
            if (particle.age / 2 >= this.animation.frameCount) {
                this.particles.remove(particle);
                --i;
            }
        }

        for(i = 0; i < this.projectiles.size(); ++i) {
            Steering shot = (Steering)this.projectiles.get(i);
            shot.advance();
            Particle trail;
            if (this.tick % 2 == 0) {
                trail = new Particle();
                trail.x = shot.x;
                trail.y = shot.y;
                this.particles.add(trail);
            }

            // Exact equality again: the hit resolves on the call where step reaches stepCount.
            if (shot.step == shot.stepCount) {
                this.playHitSound();
                WorldScreen.addEffect((short)18, 0, shot.x, shot.y, this.facing, this.owner);
                this.projectiles.remove(shot);
                --i;
            }
        }

        if (this.tick == 8) {
            this.playHitSound();

            for(i = 0; i < this.path.size(); ++i) {
                Placement placement;
                Actor victim;
                if ((placement = (Placement)this.path.get(i)) != null && (victim = Actor.find((int)placement.kind, placement.level)) != null) {
                    Steering template = new Steering();
                    // The target y is lifted by half the victim's height, so the shot aims at the
                    // victim's middle.
                    Steering shot = this.fitScaleTo(victim.x - this.posX, victim.y - victim.height / 2 - this.posY, template, this.posX, this.posY, victim.x, victim.y - victim.height / 2);
                    this.projectiles.add(shot);
                }
            }
        }

        if (this.tick >= this.scale && this.projectiles.size() == 0 && this.particles.size() == 0) {
            this.onFinish();
        }

    }

    /**
     * Phase with a single effect at tick 3 and a final hit when tick reaches scale.
     */
    private void updateSixthPhase() {
        if (this.tick == 3 && !this.isTargetDown(1)) {
            int offset = 20;
            // The effect sits 20 units from posX: facing 0 puts it at posX-20, any other facing at
            // posX+20, at the target's mid height.
            if (this.facing == 0) {
                offset = -20;
            }

            WorldScreen.addEffect((short)72, 2, this.posX + offset, this.target.y - this.target.height / 2, this.facing, this.owner);
        }

        // At the end the target's hitFlag is set if it is up, and an effect is jittered around the
        // stored aim point before finishing.
        if (this.tick >= this.scale) {
            if (!this.isTargetDown(1)) {
                this.target.hitFlag = true;
            }

            WorldScreen.addEffect((short)1, 0, this.offsetZ + MathUtil.randomOffset(15), this.offsetY + MathUtil.randomOffset(15), this.facing, this.owner);
            this.onFinish();
        }

    }

    /**
     * Phase that, at tick 16, strikes every resolved path entry at once, sets a screen shake of
     * 10, and moves the target's y by 4.
     */
    private void updateSeventhPhase() {
        if (this.tick == 16) {
            for(int i = 0; i < this.path.size(); ++i) {
                Placement placement;
                Actor victim;
                if ((placement = (Placement)this.path.get(i)) != null && (victim = Actor.find((int)placement.kind, placement.level)) != null) {
                    WorldScreen.addEffect((short)63, 0, victim.x, victim.y, this.facing, this.owner);
                    WorldScreen.addEffect((short)59, 0, victim.x, victim.y, this.facing, this.owner);
                    this.applyAction(1, victim);
                }
            }

            GameState2.shakeTime = 10;
            if (!this.isTargetDown(1)) {
                this.target.y += 4;
            }
        }

        if (this.tick >= this.scale) {
            this.onFinish();
        }

    }

    /**
     * Phase that does all its work on the first call where tick >= scale. onFinish runs before the
     * strike loop, yet the strikes still land in that same call.
     */
    private void updateEighthPhase() {
        if (this.tick >= this.scale) {
            this.onFinish();

            for(int i = 0; i < this.path.size(); ++i) {
                Placement placement;
                Actor victim;
                if ((placement = (Placement)this.path.get(i)) != null && (victim = Actor.find((int)placement.kind, placement.level)) != null) {
                    // With height 40, height/4*3 is 30, so the effect's y ranges from about
                    // victim.y-10 to victim.y-40. Integer division trims odd heights: height 10
                    // gives 6, not 7.5.
                    WorldScreen.addEffect((short)4, 0, victim.x + MathUtil.randomOffset(15), victim.y - MathUtil.randomBetween(0, victim.height / 4 * 3) - 10, this.facing, this.owner);
                    this.applyAction(1, victim);
                }
            }
        }

    }

    /**
     * Phase that moves the inherited target in front of target9 at tick 9, grounds it at tick 12
     * and strikes at tick 15.
     */
    private void updateNinthPhase() {
        int i;
        for(i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                // Here removal goes by index through removeAt.
                this.particles.removeAt(i);
                --i;
            }
        }

        for(i = 0; i < this.projectiles.size(); ++i) {
            Steering shot = (Steering)this.projectiles.get(i);
            shot.advance();
            // A trail is added on each even step of the dash, with lifetime 4.
            if (shot.step % 2 == 0) {
                Particle trail = new Particle(shot.x, shot.y);
                trail.lifetime = 4;
                this.particles.add(trail);
            }

            if (shot.step >= shot.stepCount) {
                this.projectiles.removeAt(i);
                --i;
            }
        }

        if (this.tick == 9 && !this.isTargetDown(2)) {
            if (this.index == 235 && !GameState.lowDetail) {
                // These are the distances from target to a spot 48*stateTime short of target9
                // along x.
                int distanceX = this.target9.x - this.stateTime * 48 - this.target.x;
                int distanceY = this.target9.y - this.target.y;
                // The start point and the x terms are passed multiplied by 10. The dash object
                // passed in is what goes into projectiles; fitScaleTo's return value is not kept.
                Steering dash = new Steering(this.target.x * 10, this.target.y * 10);
                this.fitScaleTo(distanceX * 10, distanceY * 10, dash, this.target.x * 10, this.target.y * 10, (this.target9.x - this.stateTime * 48) * 10, this.target9.y);
                this.projectiles.add(dash);
            }

            // Move the attacker right in front of its target
            this.target.x = this.target9.x - this.stateTime * 48;
            this.target.y = this.target9.y;
        }

        // Tick 12 ends the airborne state that other code sets for the target.
        if (this.tick == 12 && !this.isTargetDown(1)) {
            this.target.airborne = false;
        }

        if (this.tick == 15) {
            if (!this.isTargetDown(2)) {
                if (this.soundEnabled) {
                    float scaleFactor = Settings2.scaleFactor;
                    Settings2.hookB();
                }

                this.randomizeWobble(10, 5, 10, true);
                // With several path entries, each victim gets its own effects, owned by that
                // victim, and an applyAction(1). With one entry or none, a cluster of seven
                // effects is placed on target9 and there is no applyAction(1).
                if (this.path.size() > 1) {
                    for(int j = 0; j < this.path.size(); ++j) {
                        Placement placement;
                        Actor victim;
                        if ((placement = (Placement)this.path.get(j)) != null && (victim = Actor.find((int)placement.kind, placement.level)) != null) {
                            WorldScreen.addEffect((short)63, 0, victim.x + 10, victim.y, this.facing, victim);
                            WorldScreen.addEffect((short)98, 0, victim.x, victim.y + 5, this.facing, victim);
                            WorldScreen.addEffect((short)110, 0, victim.x, victim.y + 5, this.facing, victim);
                            WorldScreen.addEffect((short)108, 5, victim.x, victim.y - victim.height / 2, this.facing, victim);
                            this.applyAction(1, victim);
                        }
                    }
                } else {
                    WorldScreen.addEffect((short)63, 0, this.target9.x, this.target9.y, this.facing, this.owner);
                    WorldScreen.addEffect((short)63, 0, this.target9.x - 10, this.target9.y, this.facing, this.owner);
                    WorldScreen.addEffect((short)63, 0, this.target9.x + 10, this.target9.y, this.facing, this.owner);
                    WorldScreen.addEffect((short)98, 0, this.target9.x, this.target9.y + 5, this.facing, this.owner);
                    WorldScreen.addEffect((short)59, 0, this.target9.x, this.target9.y + 5, this.facing, this.owner);
                    WorldScreen.addEffect((short)110, 0, this.target9.x, this.target9.y + 5, this.facing, this.owner);
                    WorldScreen.addEffect((short)108, 5, this.target9.x, this.target9.y - this.target9.height / 2, this.facing, this.owner);
                }

                if (this.index == 235 && !GameState.lowDetail) {
                    WorldScreen.addEffect((short)54, 10, this.target9.x, this.target9.y, this.facing, this.owner);
                }
            }

            // This sits outside the isTargetDown(2) check, so target9 receives applyAction(2) at
            // tick 15 whichever branch ran.
            this.applyAction(2, this.target9);
        }

        // The target is grounded again at the end, in case tick 12 was skipped because it was
        // down.
        if (this.tick >= this.scale) {
            if (!this.isTargetDown(1)) {
                this.target.airborne = false;
            }

            this.onFinish();
        }

    }

    /**
     * Phase that puffs smoke around the caster and adds strike effects at ticks 13 and 15; here
     * Particle smoke is stored in projectiles.
     */
    private void updateTenthPhase() {
        // Smoke spawns on even ticks no later than scale-3; with scale 20, the last puff comes at
        // tick 16.
        if (this.tick % 2 == 0 && this.tick <= this.scale - 3) {
            Particle smoke = new Particle(this.posX + MathUtil.randomOffset(10), this.posY + 10 + MathUtil.randomOffset(10));
            smoke.vx = MathUtil.randomOffset(3);
            smoke.vy = -MathUtil.randomBetween(3, 5);
            smoke.lifetime = MathUtil.randomBetween(10, 14);
            this.projectiles.add(smoke);
        }

        // This check runs before the aging loop, so the phase ends on the call after the last
        // smoke has expired.
        if (this.tick >= this.scale && this.projectiles.size() == 0) {
            this.onFinish();
        }

        for(int i = 0; i < this.projectiles.size(); ++i) {
            Particle smoke;
            smoke = (Particle)this.projectiles.get(i);
            smoke.update();
            if (smoke.age >= smoke.lifetime) {
                this.projectiles.remove(smoke);
                --i;
            }
        }

        if (this.tick == 13 && !this.isTargetDown(1)) {
            int effectVariant = 1;
            // Index 236 without lowDetail switches the effect to variant 11.
            if (this.index == 236 && !GameState.lowDetail) {
                effectVariant = 11;
            }

            WorldScreen.addEffect((short)54, effectVariant, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
        }

        if (this.tick == 15) {
            for(int i = 0; i < this.path.size(); ++i) {
                Placement placement;
                Actor victim;
                if ((placement = (Placement)this.path.get(i)) != null && (victim = Actor.find((int)placement.kind, placement.level)) != null) {
                    // This effect is placed at target9 on every iteration, so three victims add it
                    // three times at the same spot.
                    WorldScreen.addEffect((short)63, 0, this.target9.x, this.target9.y, this.facing, this.owner);
                    WorldScreen.addEffect((short)99, 0, victim.x, victim.y, this.facing, this.owner);
                    WorldScreen.addEffect((short)59, 0, victim.x, victim.y, this.facing, this.owner);
                    this.applyAction(1, victim);
                }
            }
        }

        // Sound cues fire at ticks 14, 17 and 20 when soundEnabled is true.
        if (this.soundEnabled && (this.tick == 14 || this.tick == 17 || this.tick == 20)) {
            float scaleFactor = Settings2.scaleFactor;
            Settings2.hookB();
        }

    }

    /**
     * Phase that strikes target9 at tick 5, zeroes the horizontal velocity at tick 8, and finishes
     * when tick reaches scale.
     */
    private void updateEleventhPhase() {
        if (this.tick == 5 && !this.isTargetDown(2)) {
            WorldScreen.addEffect((short)57, 0, this.target9.x, this.target9.y - this.target9.height / 2, this.facing, this.owner);
            this.applyAction(1, this.target9);
        }

        if (this.tick == 8) {
            this.velX = 0;
        }

        if (this.tick >= this.scale) {
            this.onFinish();
        }

    }

    /**
     * Phase that strikes path entries one at a time, using spawnedIndex as its cursor.
     */
    private void updateTwelfthPhase() {
        // Strikes come on ticks 12, 15, 18 and so on. With three path entries, hits land at 12, 15
        // and 18, and from 21 on only decorative effects appear.
        if (this.tick > 10 && this.tick % 3 == 0) {
            int effectVariant = 0;
            if (this.index == 240) {
                effectVariant = 1;
            }

            Placement placement;
            Actor victim;
            if (this.spawnedIndex < this.path.size()) {
                placement = (Placement)this.path.get(this.spawnedIndex);
                ++this.spawnedIndex;
                // spawnedIndex has already moved on, so an unresolved entry uses up its strike
                // tick.
                if (placement != null && (victim = Actor.find((int)placement.kind, placement.level)) != null) {
                    WorldScreen.addEffect((short)113, effectVariant, victim.x, victim.y, this.facing, this.owner);
                    this.applyAction(2, victim);
                }
            } else if (MathUtil.randomInt(2) == 0) {
                // Decorative strike offset by randomOffset(160) and randomOffset(80) from target9;
                // it calls no applyAction.
                WorldScreen.addEffect((short)113, effectVariant, this.target9.x + MathUtil.randomOffset(160), this.target9.y + MathUtil.randomOffset(80), this.facing, this.owner);
            }

            // Sound on every second strike tick: 12, 18, 24.
            if (this.tick % 6 == 0) {
                this.playHitSound();
            }

            this.randomizeWobble(3, 5, 10, false);
        }

        if (this.tick >= this.scale) {
            this.onFinish();
        }

    }


}
