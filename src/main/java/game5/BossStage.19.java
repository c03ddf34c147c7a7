/*
 * Runs a boss's skill effects tick by tick. Each update method reads the inherited tickCounter and
 * elapsed time, spawns particles through WorldScreen, and keeps its own short-lived Particle or
 * Mover objects in the bullets, effects or bursts lists. Each method calls onStop once its tick
 * limit (maxAttempts), its time budget (frameIndex) or, for some, isReady(1) is reached. The
 * chase, volley and mass-hit routines read targets from hitList through the shared hitIndex cursor
 * and re-look up each actor with Actor.find. The chase routines also move the caster, suspend it,
 * and return it to returnX/returnY at tick 24.
 */
package game5;

public final class BossStage extends Sprite {

    /**
     * Cursor shared by several routines. In the chase and volley routines it is the next hitList
     * slot to process. In updateChainStrike it is the WorldScreen.actors index where the next
     * search starts, and it wraps to 0.
     */
    private int hitIndex;
    /**
     * Where the chase routines put the caster back at tick 24, together with returnY.
     */
    private int returnX;
    private int returnY;
    /**
     * When set, the routines call Vibration.pulse at their impact ticks.
     */
    private boolean vibrationEnabled;
    /**
     * Actor struck by updateTargetStrike and aimed at by updateHomingShots. It is read without a
     * null check, so it must be set before those routines run.
     */
    private Actor target;

    /**
     * Working list whose element type depends on the routine: Particle in the trail, ring, marker
     * and chase-A routines, Mover in chase B/C, the volley and the homing shots. Each routine's
     * casts assume it holds only what that routine adds.
     */
    private ObjectList bullets;
    /**
     * Trail pieces left behind by streaks in updateTrailStrike.
     */
    private ObjectList effects;
    /**
     * Mover objects whose steps field is used as a lifetime counter by updateBursts and
     * updateBurstFade.
     */
    private ObjectList bursts;
    /**
     * Advanced by velX every tick in the chase routines, and re-based from posX at tick 24.
     */
    private int savedX;
    private int savedY;

    /**
     * At tick 5, unless isReady(1), this spawns a timed particle whose duration is the time still
     * left minus 200. For example, frameIndex 1000 with 100 elapsed gives 700. It also pins
     * posX/posY to the caster. Those stored coordinates anchor both streak volleys, so the volleys
     * stay put even if the caster moves.
     */
    private void updateTrailStrike() {
        if (this.tickCounter == 5 && !isReady(1)) {
            WorldScreen.spawnTimedParticle((short) 30, 2, this.caster.x, this.caster.y - (this.caster.height / 2), (short) (int) (this.frameIndex - (GameState.time - this.startTime) - 200L), this.facing, this.followEntity);
            this.posX = this.caster.x;
            this.posY = this.caster.y;
        }
        // Ticks 20 and 40 each launch four streaks stacked 20 apart, starting 30 above posY and 20
        // ahead in the facing direction. Each streak moves 40 per step.
        if (this.tickCounter == 20 || this.tickCounter == 40) {
            for (int i = 0; i < 4; i++) {
                Particle streak = new Particle();
                streak.x = this.posX + this.direction * 20;
                streak.y = this.posY - 30 + i * 20;
                streak.stepX = this.direction * 40;
                this.bullets.add(streak);
            }
        }
        // Trail pieces fade through three frames before they are dropped
        for (int i = 0; i < this.effects.size(); i++) {
            Particle trail = (Particle) this.effects.get(i);
            trail.age++;
            // The frame advances on even ages after 6, so age 8 gives frame 1, age 10 frame 2 and
            // age 12 frame 3. At frame 3 the piece is dropped, giving a lifetime of 12 updates.
            // The i-- keeps the loop from skipping the element that slides into the removed slot.
            if (trail.age > 6 && trail.age % 2 == 0) {
                trail.frame++;
            }
            if (trail.frame > 2) {
                this.effects.remove(trail);
                i--;
            }
        }
        // Every third tick a streak leaves a trail piece behind and moves on
        for (int i = 0; i < this.bullets.size(); i++) {
            Particle streak = (Particle) this.bullets.get(i);
            streak.age++;
            // A streak moves at ages 1, 4, 7, 10 and 13, so it leaves five trail pieces and
            // travels 5 × 40 = 200 before age 14 drops it. The trail is placed before the move, so
            // it marks where the streak just was.
            if (streak.age % 3 == 1) {
                Particle trail = new Particle();
                trail.x = streak.x;
                trail.y = streak.y;
                this.effects.add(trail);
                streak.x += streak.stepX;
            }
            if (streak.age > 13) {
                this.bullets.remove(streak);
            }
        }
        // The time check runs after the list updates, so the last tick still ages every streak and
        // trail.
        if (GameState.time - this.startTime >= this.frameIndex) {
            onStop();
        }
    }

    private void updateColumnBlast() {
        // Columns fire at ticks 3, 9, 15, 21 and 27. Each column sits 40 further out than the
        // previous one because tickCounter/6 goes 0 to 4. Tick 27 puts a column at posX +
        // direction × (20 + 160).
        if (this.tickCounter < 30 && this.tickCounter % 6 == 3) {
            setRandomOffset(3, 5, 10, false);
            for (int i = 0; i < 4; i++) {
                // Four particles per column, 20 apart vertically, starting 30 above posY.
                WorldScreen.spawnParticle((short) 52, 0, this.posX + this.direction * 20 + this.direction * (this.tickCounter / 6) * 40, this.posY - 30 + i * 20, this.facing, this.followEntity);
            }
        }
        if (this.tickCounter >= this.maxAttempts) {
            onStop();
        }
    }

    private void updateBursts() {
        for (int i = 0; i < this.bursts.size(); i++) {
            Mover burst = (Mover) this.bursts.get(i);
            // A burst spawns its two particles only on its first update, while steps is still 0.
            if (burst.steps == 0) {
                setRandomOffset(2, 6, 10, false);
                WorldScreen.spawnParticle((short) 63, 0, burst.x, burst.y, this.facing, this.followEntity);
                WorldScreen.spawnParticle((short) 59, 0, burst.x, burst.y, this.facing, this.followEntity);
            }
            burst.steps++;
            // Counting from 0, a burst lives for 8 updates. The i-- keeps the index aligned after
            // removal.
            if (burst.steps >= 8) {
                this.bursts.remove(burst);
                i--;
            }
        }
        // The routine stops only when the tick limit has passed and the last burst has expired, so
        // bursts already in the list always play out.
        if (this.tickCounter >= this.maxAttempts && this.bursts.size() == 0) {
            onStop();
        }
    }

    private void updateBurstFade() {
        // After tick 25 this only raises each burst's steps and never removes anything. The
        // routine ends on elapsed time alone.
        if (this.tickCounter > 25) {
            for (int i = 0; i < this.bursts.size(); i++) {
                ((Mover) this.bursts.get(i)).steps++;
            }
        }
        if (GameState.time - this.startTime >= this.frameIndex) {
            onStop();
        }
    }

    private void updateChainStrike() {
        if (this.tickCounter == 5) {
            WorldScreen.spawnTimedParticle((short) 30, 2, this.caster.x, this.caster.y - (this.caster.height / 2), (short) (int) (this.frameIndex - (GameState.time - this.startTime) - 200L), this.facing, this.followEntity);
        }
        // Each tick has a one-in-six chance to strike. A failed roll leaves hitIndex untouched.
        if (TrigTables.randomInt(6) == 0) {
            // Continue the search from the actor after the last one struck
            for (int index = this.hitIndex; index < WorldScreen.actors.size(); index++) {
                Actor actor = (Actor) WorldScreen.actors.get(index);
                // When the cursor sits on the last actor, it is reset so the next search starts
                // from the front. The current loop still runs to the end of the list.
                if (this.hitIndex == WorldScreen.actors.size() - 1) {
                    this.hitIndex = 0;
                }
                // A strike needs an actor other than the caster within distance 220 of the caster.
                // Only the first such actor from the cursor onward is hit.
                if (actor != this.caster && Actor.distance(this.caster.x, this.caster.y, actor.x, actor.y) <= 220) {
                    // The cursor moves past the struck actor and wraps. For example, with five
                    // actors a strike at index 4 sets hitIndex to 5 and then back to 0.
                    this.hitIndex = index + 1;
                    if (this.hitIndex >= WorldScreen.actors.size()) {
                        this.hitIndex = 0;
                    }
                    WorldScreen.spawnActorParticle((short) 22, 0, actor.x, actor.y - (actor.height / 2), this.caster.team, this.caster.level, (byte) this.caster.facing, this.followEntity);
                    break;
                }
            }
        }
        // The routine ends on its time budget or as soon as isReady(1) holds.
        if (GameState.time - this.startTime >= this.frameIndex || isReady(1)) {
            onStop();
        }
    }

    private void updateRings() {
        // The rings grow outward. At tick 2, 8 points every 45° lie on an ellipse of radii 43×23.
        // At tick 8, 12 points every 30° starting at 22° use radii 65×40. At tick 14, 16 points
        // every 22° starting at 45° use radii 100×65. The division by 1000 treats the table values
        // as thousandths.
        if (this.tickCounter == 2) {
            for (int i = 0, angle = 0; i < 8; i++) {
                angle %= 360;
                Particle ring = new Particle(this.posX + ((TrigTables.cos(angle) * 43) / 1000), this.posY + ((TrigTables.sin(angle) * 23) / 1000));
                this.bullets.add(ring);
                WorldScreen.spawnParticle((short) 66, 0, ring.x, ring.y, this.facing, this.followEntity);
                angle += 45;
            }
        }
        if (this.tickCounter == 8) {
            for (int i = 0, angle = 22; i < 12; i++) {
                angle %= 360;
                Particle ring = new Particle(this.posX + ((TrigTables.cos(angle) * 65) / 1000), this.posY + ((TrigTables.sin(angle) * 40) / 1000));
                this.bullets.add(ring);
                WorldScreen.spawnParticle((short) 66, 0, ring.x, ring.y, this.facing, this.followEntity);
                angle += 30;
            }
        }
        if (this.tickCounter == 14) {
            setRandomOffset(2, 6, 12, false);
            for (int i = 0, angle = 45; i < 16; i++) {
                // The modulo matters only for the third ring. Its last angle is 45 + 15 × 22 =
                // 375, which wraps to 15. At 16 × 22 = 352° the ring spans slightly less than a
                // full turn.
                angle %= 360;
                Particle ring = new Particle(this.posX + ((TrigTables.cos(angle) * 100) / 1000), this.posY + ((TrigTables.sin(angle) * 65) / 1000));
                this.bullets.add(ring);
                WorldScreen.spawnParticle((short) 66, 0, ring.x, ring.y, this.facing, this.followEntity);
                angle += 22;
            }
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Particle ring = (Particle) this.bullets.get(i);
            int age = ring.age + 1;
            ring.age = age;
            // Each ring point is kept for 8 updates. The particle is spawned once, at creation, so
            // this list only tracks lifetimes.
            if (age >= 8) {
                this.bullets.remove(ring);
                i--;
            }
        }
        if (this.tickCounter >= this.maxAttempts) {
            onStop();
        }
    }

    private void updateIntro3() {
        // The exit check comes first, so on the tick the limit is reached the caster's lift is not
        // changed.
        if (this.tickCounter >= this.maxAttempts || isReady(1)) {
            onStop();
        } else {
            // The lift rises by 40 per tick (0 to 200 over ticks 0–5). It then holds at 480, with
            // the caster suspended, through tick 12.
            if (this.tickCounter < 6) {
                this.caster.lift = 40 * this.tickCounter;
            }
            if (this.tickCounter >= 6 && this.tickCounter <= 12) {
                this.caster.lift = 480;
                this.caster.suspended = true;
            }
            // At tick 13 the caster is released and moved to the target point limitX/limitY while
            // still lifted.
            if (this.tickCounter == 13) {
                this.caster.suspended = false;
                this.caster.x = this.limitX;
                this.caster.y = this.limitY;
            }
            // On ticks 14–17 the lift falls as 360, 240, 120, 0, and tick 18 onward keeps it at 0.
            if (this.tickCounter > 13 && this.tickCounter < 18) {
                this.caster.lift = 120 * (17 - this.tickCounter);
            }
            if (this.tickCounter >= 18) {
                this.caster.lift = 0;
            }
            // The landing at tick 18 spawns one particle 22 below the caster and two dust
            // particles spread randomly around its x.
            if (this.tickCounter == 18) {
                setRandomOffset(2, 6, 10, false);
                WorldScreen.spawnParticle((short) 65, 0, this.caster.x, this.caster.y + 22, this.facing, this.followEntity);
                WorldScreen.spawnParticle((short) 59, 0, this.caster.x + TrigTables.randomSpread(10), this.caster.y, this.facing, this.followEntity);
                WorldScreen.spawnParticle((short) 59, 0, this.caster.x + TrigTables.randomSpread(10), this.caster.y, this.facing, this.followEntity);
            }
        }
    }

    private void updateMarkers() {
        if (this.tickCounter == 15) {
            Particle marker = new Particle(this.limitX, this.limitY);
            this.bullets.add(marker);
        }
        // This check does not return, so the marker steps below still run on the tick the routine
        // stops.
        if (GameState.time - this.startTime >= this.frameIndex) {
            onStop();
        }
        if (this.tickCounter == 17) {
            Particle marker = new Particle(this.limitX, this.limitY);
            marker.frame = 2;
            this.bullets.add(marker);
        }
        // On ticks 19 and 21 only markers at frame 2 or 4 step by 2, so the tick-17 marker goes 2
        // → 4 → 6. From tick 26 on, every marker only ages instead. Tick 25 itself is excluded by
        // the outer test.
        if (this.tickCounter == 19 || this.tickCounter == 21 || this.tickCounter > 25) {
            for (int i = 0; i < this.bullets.size(); i++) {
                Particle marker = (Particle) this.bullets.get(i);
                if (this.tickCounter >= 25) {
                    marker.age++;
                } else if (marker.frame == 2 || marker.frame == 4) {
                    marker.frame += 2;
                }
            }
        }
    }

    private void updateChaseA() {
        int variant;
        // The finish runs on the tick limit or on isReady(1). It pulses vibration, may shake the
        // camera (only for the player's own skill), and fires an impact particle and
        // applyCommand(1) at every mark. It then returns, so none of the per-tick steps run on
        // that tick.
        if (this.tickCounter >= this.maxAttempts || isReady(1)) {
            if (this.vibrationEnabled) {
                float intensity = Vibration.intensity;
                Vibration.pulse();
            }
            setRandomOffset(10, 5, 10, true);
            for (int i = 0; i < this.bullets.size(); i++) {
                Particle mark = (Particle) this.bullets.get(i);
                // Stage 185 uses impact variant 1, and every other stage uses 0.
                if (this.stage == 185) {
                    variant = 1;
                } else {
                    variant = 0;
                }
                WorldScreen.spawnParticle((short) 64, variant, mark.x, mark.y, this.facing, this.followEntity);
                applyCommand(1, mark.target);
            }
            onStop();
            return;
        }
        this.savedX += this.velX;
        // At tick 6 the caster starts a dash at 8 per tick, negative when facing is 0. It is
        // suspended from tick 12 and stopped at tick 14. savedX follows the same velocity every
        // tick.
        if (this.tickCounter == 6) {
            this.velX = 8;
            if (this.facing == 0) {
                this.velX = -8;
            }
            this.caster.velocityX = this.velX;
        }
        if (this.tickCounter == 10 && this.stage == 217 && !GameState.effectsDisabled) {
            WorldScreen.spawnParticle((short) 137, 0, this.caster.x, this.caster.y + 10, this.facing, this.followEntity);
        }
        if (this.tickCounter == 12) {
            this.caster.suspended = true;
        }
        if (this.tickCounter == 14) {
            this.velX = 0;
            this.caster.velocityX = this.velX;
            this.caster.suspended = true;
        }
        // At tick 20 every actor in hitList that can still be found gets a hit particle and an
        // actor particle at once.
        if (this.tickCounter == 20) {
            for (int i = 0; i < this.hitList.size(); i++) {
                Placement placement = (Placement) this.hitList.get(i);
                if (placement != null) {
                    Actor actor = Actor.find((int) placement.actorId, placement.actorType);
                    if (actor != null) {
                        WorldScreen.spawnParticle((short) 108, 1, actor.x, actor.y - (actor.height / 2), this.facing, this.followEntity);
                        WorldScreen.spawnActorParticle((short) 24, 0, actor.x, actor.y, actor.team, actor.level, (byte) 0, (Actor) null);
                    }
                }
            }
        }
        // Starting at tick 18 (the first multiple of 3 at or after 16), one hitList slot is
        // consumed every third tick. For example, ticks 18, 21 and 24 handle slots 0, 1 and 2.
        // Null placements and actors that can no longer be found still use up their slot.
        if (this.tickCounter >= 16 && this.tickCounter % 3 == 0 && this.hitIndex < this.hitList.size()) {
            Placement placement = (Placement) this.hitList.get(this.hitIndex);
            this.hitIndex++;
            if (placement != null) {
                Actor actor = Actor.find((int) placement.actorId, placement.actorType);
                if (actor != null) {
                    Particle mark = new Particle(actor.x, actor.y - (actor.height / 2));
                    mark.target = actor;
                    this.bullets.add(mark);
                }
            }
        }
        // Marks stay on the actors they were put on
        for (int i = 0; i < this.bullets.size(); i++) {
            Particle mark = (Particle) this.bullets.get(i);
            mark.age++;
            // Each mark is re-read from its actor every tick, so it follows the actor's movement
            // and height.
            mark.x = mark.target.x;
            mark.y = mark.target.y - (mark.target.height / 2);
        }
        // At tick 24 the caster turns around and is put back at the return point. posX/posY are
        // recomputed from it. For example, a caster at (100, 200) with height 40, facing 2 after
        // the flip, gets posX 115, posY 175, savedX 37 and savedY 178.
        if (this.tickCounter == 24) {
            toggleFacing();
            this.caster.facing = this.facing;
            this.caster.x = this.returnX;
            this.caster.y = this.returnY;
            this.posX = this.caster.x;
            this.posY = this.caster.y - (this.caster.height / 2);
            this.savedX = this.posX - 15;
            this.savedY = this.caster.y - 22;
            int offsetX = -15;
            if (this.facing == 2) {
                offsetX = 15;
                this.savedX = this.posX - 63;
            }
            this.posX += offsetX;
            this.posY -= 5;
        }
        // Suspension from tick 12/14 ends at tick 26.
        if (this.tickCounter == 26) {
            this.caster.suspended = false;
        }
    }

    /**
     * This routine has the same timeline as updateChaseA, with different particle variants.
     * Instead of fixed marks it fires Mover projectiles. The finish hits each mover's target and
     * draws the impact half the target's height above the mover.
     */
    private void updateChaseB() {
        if (this.tickCounter >= this.maxAttempts || isReady(1)) {
            if (this.vibrationEnabled) {
                float intensity = Vibration.intensity;
                Vibration.pulse();
            }
            setRandomOffset(10, 5, 10, true);
            for (int i = 0; i < this.bullets.size(); i++) {
                Mover mover = (Mover) this.bullets.get(i);
                WorldScreen.spawnParticle((short) 64, 2, mover.x, mover.y - (mover.target.height / 2), this.facing, this.followEntity);
                applyCommand(1, mover.target);
            }
            onStop();
            return;
        }
        this.savedX += this.velX;
        if (this.tickCounter == 6) {
            this.velX = 8;
            if (this.facing == 0) {
                this.velX = -8;
            }
            this.caster.velocityX = this.velX;
        }
        if (this.tickCounter == 10 && !GameState.effectsDisabled) {
            WorldScreen.spawnParticle((short) 137, 1, this.caster.x, this.caster.y + 10, this.facing, this.followEntity);
        }
        if (this.tickCounter == 12) {
            this.caster.suspended = true;
        }
        if (this.tickCounter == 14) {
            this.velX = 0;
            this.caster.velocityX = this.velX;
            this.caster.suspended = true;
        }
        if (this.tickCounter == 20) {
            for (int i = 0; i < this.hitList.size(); i++) {
                Placement placement = (Placement) this.hitList.get(i);
                if (placement != null) {
                    Actor actor = Actor.find((int) placement.actorId, placement.actorType);
                    if (actor != null) {
                        WorldScreen.spawnParticle((short) 108, 1, actor.x, actor.y - (actor.height / 2), this.facing, this.followEntity);
                    }
                }
            }
        }
        // Launches start from tick 12 (the first multiple of 3 at or after 10) and take one
        // hitList slot every third tick.
        if (this.tickCounter >= 10 && this.tickCounter % 3 == 0 && this.hitIndex < this.hitList.size()) {
            Placement placement = (Placement) this.hitList.get(this.hitIndex);
            this.hitIndex++;
            if (placement != null) {
                Actor actor = Actor.find((int) placement.actorId, placement.actorType);
                if (actor != null) {
                    Mover mover = new Mover();
                    // The shot starts at the caster's feet unless isReady(1), in which case it
                    // starts from posY. setPose receives the deltas plus both end points.
                    int startY = this.posY;
                    if (!isReady(1)) {
                        startY = this.caster.y;
                    }
                    Mover aimed = setPose(actor.x - this.posX, actor.y - startY, mover, this.posX, startY, actor.x, actor.y);
                    aimed.target = actor;
                    this.bullets.add(aimed);
                }
            }
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Mover mover = (Mover) this.bullets.get(i);
            mover.advance();
            // The mover's height field is its travel length in steps. On arrival it applies
            // command 1 and snaps onto the target's feet.
            if (mover.steps == mover.height) {
                applyCommand(1, mover.target);
                mover.velocityX = 0;
                mover.velocityY = 0;
                mover.x = mover.target.x;
                mover.y = mover.target.y;
            }
            // After arrival the target is given a random lift of 20–30 every tick. Command -1 is
            // applied on the three steps just after arrival, height+1 to height+3. Movers are
            // never removed here and stay until the finish branch.
            if (mover.steps > mover.height) {
                mover.target.lift = TrigTables.randomRange(20, 30);
                if (mover.steps < mover.height + 4) {
                    applyCommand(-1, mover.target);
                }
            }
        }
        if (this.tickCounter == 24) {
            toggleFacing();
            this.caster.facing = this.facing;
            this.caster.x = this.returnX;
            this.caster.y = this.returnY;
            this.posX = this.caster.x;
            this.posY = this.caster.y - (this.caster.height / 2);
            this.savedX = this.posX - 15;
            this.savedY = this.caster.y - 22;
            int offsetX = -15;
            if (this.facing == 2) {
                offsetX = 15;
                this.savedX = this.posX - 63;
            }
            this.posX += offsetX;
            this.posY -= 5;
        }
        if (this.tickCounter == 26) {
            this.caster.suspended = false;
        }
    }

    /**
     * Identical in flow to updateChaseB. Only the dash particle (variant 2) and the impact
     * particle (variant 3) differ.
     */
    private void updateChaseC() {
        if (this.tickCounter >= this.maxAttempts || isReady(1)) {
            if (this.vibrationEnabled) {
                float intensity = Vibration.intensity;
                Vibration.pulse();
            }
            setRandomOffset(10, 5, 10, true);
            for (int i = 0; i < this.bullets.size(); i++) {
                Mover mover = (Mover) this.bullets.get(i);
                WorldScreen.spawnParticle((short) 64, 3, mover.x, mover.y - (mover.target.height / 2), this.facing, this.followEntity);
                applyCommand(1, mover.target);
            }
            onStop();
            return;
        }
        this.savedX += this.velX;
        if (this.tickCounter == 6) {
            this.velX = 8;
            if (this.facing == 0) {
                this.velX = -8;
            }
            this.caster.velocityX = this.velX;
        }
        if (this.tickCounter == 10 && !GameState.effectsDisabled) {
            WorldScreen.spawnParticle((short) 137, 2, this.caster.x, this.caster.y + 10, this.facing, this.followEntity);
        }
        if (this.tickCounter == 12) {
            this.caster.suspended = true;
        }
        if (this.tickCounter == 14) {
            this.velX = 0;
            this.caster.velocityX = this.velX;
            this.caster.suspended = true;
        }
        if (this.tickCounter == 20) {
            for (int i = 0; i < this.hitList.size(); i++) {
                Placement placement = (Placement) this.hitList.get(i);
                if (placement != null) {
                    Actor actor = Actor.find((int) placement.actorId, placement.actorType);
                    if (actor != null) {
                        WorldScreen.spawnParticle((short) 108, 1, actor.x, actor.y - (actor.height / 2), this.facing, this.followEntity);
                    }
                }
            }
        }
        if (this.tickCounter >= 10 && this.tickCounter % 3 == 0 && this.hitIndex < this.hitList.size()) {
            Placement placement = (Placement) this.hitList.get(this.hitIndex);
            this.hitIndex++;
            if (placement != null) {
                Actor actor = Actor.find((int) placement.actorId, placement.actorType);
                if (actor != null) {
                    Mover mover = new Mover();
                    int startY = this.posY;
                    if (!isReady(1)) {
                        startY = this.caster.y;
                    }
                    Mover aimed = setPose(actor.x - this.posX, actor.y - startY, mover, this.posX, startY, actor.x, actor.y);
                    aimed.target = actor;
                    this.bullets.add(aimed);
                }
            }
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Mover mover = (Mover) this.bullets.get(i);
            mover.advance();
            if (mover.steps == mover.height) {
                applyCommand(1, mover.target);
                mover.velocityX = 0;
                mover.velocityY = 0;
                mover.x = mover.target.x;
                mover.y = mover.target.y;
            }
            if (mover.steps > mover.height) {
                mover.target.lift = TrigTables.randomRange(20, 30);
                if (mover.steps < mover.height + 4) {
                    applyCommand(-1, mover.target);
                }
            }
        }
        if (this.tickCounter == 24) {
            toggleFacing();
            this.caster.facing = this.facing;
            this.caster.x = this.returnX;
            this.caster.y = this.returnY;
            this.posX = this.caster.x;
            this.posY = this.caster.y - (this.caster.height / 2);
            this.savedX = this.posX - 15;
            this.savedY = this.caster.y - 22;
            int offsetX = -15;
            if (this.facing == 2) {
                offsetX = 15;
                this.savedX = this.posX - 63;
            }
            this.posX += offsetX;
            this.posY -= 5;
        }
        if (this.tickCounter == 26) {
            this.caster.suspended = false;
        }
    }

    /**
     * Facing 2 becomes 0, and any other value becomes 2.
     */
    private void toggleFacing() {
        this.facing = (byte) (this.facing == 2 ? 0 : 2);
    }

    // Shakes the camera with a one in `chance` probability; with playerOnly set, only for the player's own skill
    private void setRandomOffset(int chance, int min, int max, boolean playerOnly) {
        // The && binds tighter than the ||, so the test reads: not playerOnly, or (isReady(1)
        // false and caster is the player).
        if ((!playerOnly || !isReady(1) && this.caster == WorldScreen.player) && TrigTables.randomInt(chance) == 0) {
            Camera.shake = TrigTables.randomRange(min, max);
        }
    }

    private void updateVolley() {
        // Vibration pulses on ticks 13 and 20 no matter where the shots are.
        if ((this.tickCounter == 13 || this.tickCounter == 20) && this.vibrationEnabled) {
            float intensity = Vibration.intensity;
            Vibration.pulse();
        }
        if (this.tickCounter == 15) {
            for (int i = 0; i < this.hitList.size(); i++) {
                Placement placement = (Placement) this.hitList.get(i);
                if (placement != null) {
                    Actor actor = Actor.find((int) placement.actorId, placement.actorType);
                    if (actor != null) {
                        WorldScreen.spawnActorParticle((short) 24, 0, actor.x, actor.y, actor.team, actor.level, (byte) 0, (Actor) null);
                    }
                }
            }
        }
        // From tick 21, every third tick (21, 24, 27, …) fires one mover at the next hitList
        // actor. Unresolvable slots are skipped but still consumed.
        if (this.tickCounter > 20 && this.tickCounter % 3 == 0 && this.hitIndex < this.hitList.size()) {
            Placement placement = (Placement) this.hitList.get(this.hitIndex);
            this.hitIndex++;
            if (placement != null) {
                Actor actor = Actor.find((int) placement.actorId, placement.actorType);
                if (actor != null) {
                    Mover mover = new Mover();
                    int startY = this.posY;
                    if (!isReady(1)) {
                        startY = this.caster.y;
                    }
                    Mover aimed = setPose(actor.x - this.posX, actor.y - startY, mover, this.posX, startY, actor.x, actor.y);
                    aimed.target = actor;
                    this.bullets.add(aimed);
                }
            }
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Mover mover = (Mover) this.bullets.get(i);
            mover.advance();
            if (mover.steps == mover.height) {
                applyCommand(1, mover.target);
                mover.velocityX = 0;
                mover.velocityY = 0;
                mover.x = mover.target.x;
                mover.y = mover.target.y;
            }
            if (mover.steps > mover.height) {
                mover.target.lift = TrigTables.randomRange(20, 30);
                if (mover.steps < mover.height + 4) {
                    applyCommand(-1, mover.target);
                }
                // Each mover is removed 8 steps after arrival, so the -1 command window (height+1
                // to height+3) always finishes before removal.
                if (mover.steps >= mover.height + 8) {
                    this.bullets.remove(mover);
                    i--;
                }
            }
        }
        // This stops on the tick limit even if movers are still in flight.
        if (this.tickCounter >= this.maxAttempts) {
            onStop();
        }
    }

    private void updateMassHit() {
        if ((this.tickCounter == 13 || this.tickCounter == 20) && this.vibrationEnabled) {
            float intensity = Vibration.intensity;
            Vibration.pulse();
        }
        if (this.tickCounter == 15) {
            for (int i = 0; i < this.hitList.size(); i++) {
                Placement placement = (Placement) this.hitList.get(i);
                if (placement != null) {
                    Actor actor = Actor.find((int) placement.actorId, placement.actorType);
                    if (actor != null) {
                        WorldScreen.spawnActorParticle((short) 24, 0, actor.x, actor.y, actor.team, actor.level, (byte) 0, (Actor) null);
                    }
                }
            }
        }
        // At tick 23 every found actor is struck together with a particle and applyCommand(0),
        // instead of one per interval.
        if (this.tickCounter == 23) {
            for (int i = 0; i < this.hitList.size(); i++) {
                Placement placement = (Placement) this.hitList.get(i);
                if (placement != null) {
                    Actor actor = Actor.find((int) placement.actorId, placement.actorType);
                    if (actor != null) {
                        WorldScreen.spawnParticle((short) 11, 0, actor.x, actor.y - (actor.height / 2), this.facing, this.followEntity);
                        applyCommand(0, actor);
                    }
                }
            }
        }
        if (this.tickCounter >= this.maxAttempts) {
            onStop();
        }
    }

    private void updateTargetStrike() {
        // Three strikes land on ticks 1, 5 and 10, each applying command 0 to target.
        if (this.tickCounter == 1 || this.tickCounter == 5 || this.tickCounter == 10) {
            int offsetX = 20;
            if (this.facing == 0) {
                offsetX = -20;
            }
            applyCommand(0, this.target);
            if (!isReady(2)) {
                WorldScreen.spawnParticle((short) 35, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.followEntity);
            }
            if (!isReady(1)) {
                // The caster-side particle sits 20 toward the facing side, and tick 5 uses variant
                // 2 instead of 1.
                WorldScreen.spawnParticle((short) 72, this.tickCounter == 5 ? 2 : 1, this.posX + offsetX, this.caster.y - (this.caster.height / 2), this.facing, this.followEntity);
            }
        }
        if (this.tickCounter >= this.maxAttempts) {
            onStop();
        }
    }

    private void updateHomingShots() {
        // Shots are advanced before new ones are created, so a new shot first moves on the
        // following tick. A shot explodes with two particles once its steps reach its height.
        for (int i = 0; i < this.bullets.size(); i++) {
            Mover shot = (Mover) this.bullets.get(i);
            shot.advance();
            if (shot.steps >= shot.height) {
                WorldScreen.spawnParticle((short) 93, 0, shot.x, shot.y, this.facing, this.followEntity);
                WorldScreen.spawnParticle((short) 8, 0, shot.x, shot.y, this.facing, this.followEntity);
                this.bullets.remove(shot);
                i--;
            }
        }
        // Two shots fire on ticks 3 and 11, aimed from posX/posY at the middle of target's body,
        // each with a random variant.
        if (this.tickCounter == 3 || this.tickCounter == 11) {
            if (this.vibrationEnabled) {
                float intensity = Vibration.intensity;
                Vibration.pulse();
            }
            if (!isReady(2)) {
                for (int i = 0; i < 2; i++) {
                    Mover shot = new Mover(this.posX, this.posY);
                    Mover aimed = aim(this.target.x - this.posX, this.target.y - this.target.height / 2 - this.posY, shot);
                    aimed.variant = TrigTables.randomInt(3);
                    aimed.facing = this.facing;
                    this.bullets.add(aimed);
                }
            }
        }
        // The routine ends only when the tick limit has passed and every shot has exploded.
        if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
            onStop();
        }
    }
}
