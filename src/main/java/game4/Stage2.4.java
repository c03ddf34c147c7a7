/*
 * Runs the timed phases of an Actor's attack animations. Setup routines pick sprites, set
 * scaleBase and the end tick scaleDivisor, and move worldX/worldY to a muzzle point offset by
 * facing. Update routines run once per tick value. They spawn shots into the shared bullets list
 * at fixed ticks, advance and retire them, and fire Effects at the aim point
 * turnThreshold/tileSpanY or at target3. Most phases call onStart only once tick reaches
 * scaleDivisor and bullets is empty, so a phase runs past its end tick until its last shot lands.
 * A setup must run before its update phase, because the aim vectors are measured from the shifted
 * world position.
 */
package game4;

public final class Stage2 extends Actor {

    /**
     * Set to 0 or 1 at random by setupLeapPhase; 0 goes with the aim point moved 6 to the right, 1
     * with it moved 6 to the left.
     */
    private int camp;
    /**
     * Cursor into the animation list. updateSpawnsAndParticles takes one entry every third tick
     * and stops once it reaches the list's size.
     */
    private int spawnIndex;
    /**
     * Copy of the target's position, taken by the swing and lunge setups before the target's
     * elevation is cleared.
     */
    private int anchorX;
    private int anchorY;
    /**
     * When false, every sound call in the phase routines is skipped; the effect spawns still
     * happen.
     */
    private boolean soundEnabled;
    /**
     * Unit aimed at by retargeting and impact effects; it is read only in branches where
     * isReady(2) or isReady(3) returned false, or where it was checked for null.
     */
    private Unit target3;
    /**
     * Holds Particle objects in updateSpawnsAndParticles and Projectile objects in the firing
     * phases; each phase casts every element to its own type, so the list must hold only that
     * phase's kind while the phase runs.
     */
    private ObjectList bullets;
    /**
     * Trail particles left behind projectiles in the trail and collect phases; each one ages per
     * tick and is removed once its animation has played through.
     */
    private ObjectList effects;
    /**
     * Set by the swing and lunge setups from worldX before the horizontal offset is added, so it
     * tracks the pre-shift position.
     */
    private int savedX;
    private int savedY;

    private void setupLeapPhase() {
        // Moves the muzzle 5 pixels toward the facing side and 20 up, then shifts the aim point 6
        // to one side at random. For example, with turnThreshold 100 the aim point becomes 106 or
        // 94.
        this.idleModel = new Sprite(207, 14, 14);
        this.scaleBase = 14;
        if (this.facing == 0) {
            this.worldX -= 5;
        }
        else {
            this.worldX += 5;
        }
        this.worldY -= 20;
        if (MathUtil.randomInt(2) == 0) {
            this.camp = 0;
            this.turnThreshold += 6;
        }
        else {
            this.camp = 1;
            this.turnThreshold -= 6;
        }
        // When isReady(2) is false, the vertical aim restarts at target3's centre; the +14 below
        // applies in both cases. Example: posY 200 and height 40 give 180, then 194.
        if (!this.isReady(2)) {
            this.tileSpanY = (this.target3.posY - (this.target3.height / 2));
        }
        this.tileSpanY += 14;
        // Called with a null projectile, so only the call's effect on this actor matters here; any
        // return value is dropped.
        this.computeDrawSize(this.turnThreshold - this.worldX, this.tileSpanY - this.worldY, (Projectile)null);
    }

    private void setupAimedShot() {
        // The muzzle moves 10 toward the facing side and 10 up before dx/dy are measured, so the
        // shot angle is taken from that point, not from the actor's body.
        this.idleModel = new Sprite(205, 20, 20);
        this.walkModel = new Sprite(206, 20, 20);
        this.scaleBase = 18;
        if (this.facing == 0) {
            this.worldX -= 10;
        }
        else {
            this.worldX += 10;
        }
        this.worldY -= 10;
        final int dx = this.turnThreshold - this.worldX;
        final int dy = this.tileSpanY - this.worldY;
        final int radians = MathUtil.angle(dx, dy);
        this.computeDrawSize(dx, dy, (Projectile)null);
        // The angle to the aim point is turned into a sprite frame index and stored in targetX for
        // drawing.
        this.targetX = this.toFrameIndex(radians);
    }

    private void setupSwingPhase() {
        // Facing is copied from the target's direction first, because the offsets below depend on
        // it.
        this.facing = (byte)this.target.direction;
        // pathStates 185 and 217 use a different idle sprite. pathState 283 replaces the idle and
        // run sprites further down, after the shared ones are set.
        if (this.pathState == 185 || this.pathState == 217) {
            this.idleModel = new Sprite(280, 50, 74, 2);
        }
        else {
            this.idleModel = new Sprite(165, 27, 50);
        }
        this.walkModel = new Sprite(167, 78, 22);
        this.runModel = new Sprite(16, 55, 55);
        this.attackModel = new Sprite(17, 55, 55);
        this.deathModel = new Sprite(8, 40, 47, 40, 47);
        this.scaleDivisor = 30;
        this.scaleBase = 12;
        if (this.pathState == 283) {
            this.idleModel = new Sprite(421, 50, 74, 2);
            this.runModel = new Sprite(409, 4);
        }
        this.anchorX = this.target.posX;
        this.anchorY = this.target.posY;
        // savedX is taken from worldX before offsetX is applied. Example with worldX 100: facing 2
        // gives savedX 27 and worldX 115, while any other facing gives savedX 95 and worldX 85.
        int offsetX = -15;
        this.savedX = this.worldX - 5;
        this.savedY = this.target.posY - 22;
        // Clears the target's elevation so later height-based placement starts from the ground.
        this.target.elevation = 0;
        if (this.facing == 2) {
            offsetX = 15;
            this.savedX = this.worldX - 73;
        }
        this.worldX += offsetX;
        this.worldY -= 5;
    }

    /**
     * Uses the same positioning as setupSwingPhase, but with fixed sprites and walkDirection
     * forced to 2.
     */
    private void setupLungePhase() {
        this.facing = (byte)this.target.direction;
        this.idleModel = new Sprite(440, 12);
        this.walkModel = new Sprite(442, 14);
        this.runModel = new Sprite(445, 9);
        this.attackModel = new Sprite(17, 55, 55);
        this.deathModel = new Sprite(8, 40, 47, 40, 47);
        this.scaleDivisor = 30;
        this.scaleBase = 12;
        this.walkDirection = 2;
        this.anchorX = this.target.posX;
        this.anchorY = this.target.posY;
        int offsetX = -15;
        this.savedX = this.worldX - 5;
        this.savedY = this.target.posY - 22;
        this.target.elevation = 0;
        // Only facing 2 moves the actor right; any other facing value takes the default left
        // offset of -15.
        if (this.facing == 2) {
            offsetX = 15;
            this.savedX = this.worldX - 73;
        }
        this.worldX += offsetX;
        this.worldY -= 5;
    }

    private void setupBurstPhase() {
        // The burst phase ends at tick 24 and uses only the idle sprite.
        this.scaleDivisor = 24;
        this.scaleBase = 12;
        this.idleModel = new Sprite(8, 40, 47, 40, 47);
    }

    private void updateSpawnsAndParticles() {
        // Every third tick while target3 is set, one animation entry is consumed. The cursor
        // advances even when the entry is null or its unit can no longer be found, so a missing
        // unit is skipped rather than retried.
        if (this.target3 != null && this.tick % 3 == 0 && this.spawnIndex < this.animation.size()) {
            final SpawnEntry spawnEntry = (SpawnEntry)this.animation.get(this.spawnIndex);
            ++this.spawnIndex;
            Unit subject;
            if (spawnEntry != null && (subject = Unit.find((int)spawnEntry.type, spawnEntry.id)) != null) {
                byte subjectPath = 0;
                int offsetX = 12;
                // subjectPath becomes 2 when the found unit is to the right of the target;
                // otherwise it stays 0.
                if (this.target.posX < subject.posX) {
                    subjectPath = 2;
                }
                if (this.facing == 0) {
                    offsetX = -12;
                }
                int spellDir = 0;
                if (this.pathState == 37) {
                    spellDir = 2;
                }
                // The spawn height is two thirds of the target's height above its raised feet,
                // plus 10. Division binds before the shift, so height 45 gives 15 << 1 = 30.
                Effects.spawn((short)13, spellDir, this.target.posX + offsetX, this.target.posY - this.target.elevation - (this.target.height / 3 << 1) + 10, subject.typeId, subject.instanceId, subjectPath, this.attacker);
            }
        }
        // After the end tick no new particles are added, so the list empties within three ticks
        // and onStart then runs once.
        if (this.tick >= this.scaleDivisor) {
            if (this.bullets.size() == 0) {
                this.onStart();
            }
        }
        else if (this.pathState == 37 && this.tick % 2 == 0) {
            final Particle particle = new Particle(this.worldX + MathUtil.jitter(15), this.worldY + MathUtil.jitter(20));
            this.bullets.add(particle);
        }
        for (int i = 0; i < this.bullets.size(); ++i) {
            final Particle particle2 = (Particle)this.bullets.get(i);
            ++particle2.age;
            // A particle is removed once it is 3 ticks old; i is stepped back so the element
            // shifted into slot i is not skipped.
            if (particle2.age >= 3) {
                this.bullets.remove(particle2);
                --i;
            }
        }
    }

    private void runRoarPhase() {
        // On tick 1 an effect is spawned 15 pixels toward the facing side, at half the target's
        // height.
        if (this.tick == 1) {
            if (this.soundEnabled) {
                float volume = SoundPlayer.volume;
                SoundPlayer.shutdown();
            }
            int offsetX = 15;
            if (this.facing == 0) {
                offsetX = -15;
            }
            Effects.spawn((short)30, 0, this.worldX + offsetX, this.worldY - this.target.height / 2, 300, this.facing, this.attacker);
        }
        if (this.tick == 8 && this.target != null) {
            int offsetX = 27;
            if (this.facing == 0) {
                offsetX = -27;
            }
            // Only pathStates 47 and 48 fire the tick-8 effect at target3, and 48 selects
            // direction 1.
            if (this.pathState == 47 || this.pathState == 48) {
                int spellDir = 0;
                if (this.pathState == 48) {
                    spellDir = 1;
                }
                if (!this.isReady(2)) {
                    Effects.spawn((short)37, spellDir, this.worldX + offsetX, this.worldY - this.target.height / 2, this.target3.typeId, this.target3.instanceId, this.facing, this.attacker);
                }
            }
        }
        // The target's actionState is reset before onStart, so the target leaves this action when
        // the phase ends.
        if (this.tick >= this.scaleDivisor) {
            this.target.actionState = 0;
            this.onStart();
        }
    }

    private void runSlamPhase() {
        // Each tick, while isReady(1) is false, the target's control stays locked in mode 2 at
        // this actor's speedX; both the lock and the mode are cleared at the end tick.
        if (!this.isReady(1)) {
            this.target.controlLocked = true;
            this.target.controlMode = 2;
            this.target.controlSpeed = this.speedX;
        }
        if (this.tick >= this.scaleDivisor) {
            if (!this.isReady(1)) {
                this.target.controlLocked = false;
                this.target.controlMode = 0;
            }
            // Facing 0 places this effect 20 to the right of the actor and any other facing 20 to
            // the left; the second effect sits 25 below the aim point.
            Effects.spawn((short)86, 0, this.worldX + ((this.facing == 0) ? 20 : -20), this.worldY, this.facing, this.attacker);
            Effects.spawn((short)9, 0, this.turnThreshold, this.tileSpanY + 25, this.facing, this.attacker);
            this.onStart();
        }
    }

    private void runDashPhase() {
        // combatLevel ramps in: tick 0 gives -3 and tick 1 gives 0. From tick 6 it falls again, 0
        // at tick 6, -3 at tick 7 and -6 at tick 8.
        if (this.tick < 2) {
            this.combatLevel = -3 + this.tick * 3;
        }
        // On tick 4 the actor jumps to the aim point. Before that, the local player's target is
        // moved to the aim point, lowered by half the idle frame height.
        if (this.tick == 4) {
            if (!this.isReady(1) && this.target == Effects.localPlayer) {
                final int destY = this.tileSpanY + this.idleModel.frameHeight / 2;
                // The actor's position is copied into locals before any field changes, because the
                // actor itself is moved to the aim point later in this tick.
                final int worldX2 = this.worldX;
                final int turnThreshold2 = this.turnThreshold;
                final int worldY2 = this.worldY;
                final Stage2 subject = this;
                if (this.target != Effects.localPlayer) {
                    this.target.posX = turnThreshold2;
                    this.target.posY = destY;
                }
                else {
                    if (Unit.distance(worldX2, worldY2, worldX2, worldY2) <= 30) {
                        this.target.posX = turnThreshold2;
                        this.target.posY = destY;
                    }
                    int maxDelta;
                    // The step count is the larger axis distance divided by 20, never below 1.
                    // Example: dx 50 and dy 10 give 50 / 20 = 2 steps.
                    if ((maxDelta = MathUtil.abs(worldX2 - turnThreshold2)) < MathUtil.abs(worldY2 - destY)) {
                        maxDelta = MathUtil.abs(worldY2 - destY);
                    }
                    int stepCount;
                    if ((stepCount = maxDelta / 20) == 0) {
                        stepCount = 1;
                    }
                    final int stepX = (turnThreshold2 - worldX2) / stepCount;
                    final int stepY = (turnThreshold2 - worldX2) / stepCount;
                    for (int step = 0; step < stepCount; ++step) {
                        subject.target.posX += stepX;
                        subject.target.posY += stepY;
                    }
                    // After the stepping loop the target is placed exactly on the destination, so
                    // integer rounding in the step sizes never leaves it short.
                    subject.target.posX = turnThreshold2;
                    subject.target.posY = destY;
                }
            }
            this.combatLevel = 0;
            this.worldX = this.turnThreshold;
            this.worldY = this.tileSpanY;
        }
        if (this.tick > 5) {
            this.combatLevel = 3 - (this.tick - 5) * 3;
        }
        if (this.tick >= this.scaleDivisor) {
            // At the end tick, if isReady(1) is false, the control lock is released and the
            // target's controller, when present, is reset to state 0.
            if (!this.isReady(1)) {
                this.target.controlLocked = false;
                if (this.target.controller != null) {
                    this.target.controller.setState((byte)0);
                }
            }
            if (!this.isReady(2)) {
                Effects.spawn((short)9, 0, this.target3.posX, this.target3.posY + 25, this.facing, this.attacker);
            }
            // Facing 0 places this effect 10 to the left of the actor and any other facing 10 to
            // the right; it is drawn 25 above the actor.
            Effects.spawn((short)86, 0, this.worldX + ((this.facing == 0) ? -10 : 10), this.worldY - 25, this.facing, this.attacker);
            this.onStart();
        }
    }

    private void fireAimedPhase() {
        if (this.tick == 8 || this.tick == 12) {
            if (this.soundEnabled) {
                float volume = SoundPlayer.volume;
                SoundPlayer.shutdown();
            }
        }
        // Each live shot advances one step per tick. On reaching maxSteps it is removed and an
        // effect is spawned at its pixel position; i is stepped back to stay on the shifted
        // element.
        for (int i = 0; i < this.bullets.size(); ++i) {
            final Projectile projectile;
            (projectile = (Projectile)this.bullets.get(i)).advance();
            if (projectile.steps >= projectile.maxSteps) {
                this.bullets.remove(projectile);
                Effects.spawn((short)1, 0, projectile.pixelX, projectile.pixelY, this.facing, this.attacker);
                --i;
            }
        }
        // Three shots are fired, on ticks 10, 13 and 15. Each retargets to target3's jittered
        // centre when isReady(2) is false, otherwise it reuses the stored aim point.
        if (this.tick == 10 || this.tick == 13 || this.tick == 15) {
            if (!this.isReady(2)) {
                this.turnThreshold = this.target3.posX;
                this.tileSpanY = this.target3.posY - this.target3.height / 2 + MathUtil.jitter(8);
            }
            // Facing is refreshed before the shot, and is copied to the target's lookDirection
            // when isReady(1) is false.
            this.updateFacing();
            if (!this.isReady(1)) {
                this.target.lookDirection = this.facing;
            }
            final int dx = this.turnThreshold - this.worldX;
            final int dy = this.tileSpanY - this.worldY;
            final int radians = MathUtil.angle(dx, dy);
            final Projectile shot = this.computeDrawSize(dx, dy, new Projectile());
            // The shot's frame comes from its angle, in the same way setupAimedShot picks the
            // actor's frame.
            shot.frame = (this.toFrameIndex(radians));
            this.bullets.add(shot);
            Effects.spawn((short)3, 0, this.worldX, this.worldY, this.facing, this.attacker);
            Effects.spawn((short)93, 2, this.worldX, this.worldY, this.facing, this.attacker);
        }
        // The phase waits for every shot to land, so it can run past scaleDivisor.
        if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
            this.onStart();
        }
    }

    private void fireSpreadPhase() {
        if (this.tick == 8 || this.tick == 12) {
            if (this.soundEnabled) {
                float volume = SoundPlayer.volume;
                SoundPlayer.shutdown();
            }
        }
        for (int i = 0; i < this.bullets.size(); ++i) {
            final Projectile projectile;
            (projectile = (Projectile)this.bullets.get(i)).advance();
            if (projectile.steps >= projectile.maxSteps) {
                // A landing spawns two effects at the projectile's pixel position before the shot
                // is dropped.
                Effects.spawn((short)81, 0, projectile.pixelX, projectile.pixelY, this.facing, this.attacker);
                Effects.spawn((short)1, 0, projectile.pixelX, projectile.pixelY, this.facing, this.attacker);
                this.bullets.remove(projectile);
                --i;
            }
        }
        // Volleys fire on ticks 4, 9, 14 and 19. When isReady(3) is false, each volley first
        // retargets and moves the muzzle to 6 above the target's centre and 22 pixels to its
        // facing side.
        if (this.tick == 4 || this.tick == 9 || this.tick == 14 || this.tick == 19) {
            if (!this.isReady(3)) {
                this.turnThreshold = this.target3.posX;
                this.tileSpanY = this.target3.posY - this.target3.height / 2 + MathUtil.jitter(8);
                this.worldY = this.target.posY - this.target.height / 2 - 6;
                if (this.facing == 0) {
                    this.worldX = this.target.posX - 22;
                }
                else {
                    this.worldX = this.target.posX + 22;
                }
            }
            Effects.spawn((short)3, 0, this.worldX, this.worldY, this.facing, this.attacker);
            this.updateFacing();
            if (!this.isReady(1)) {
                this.target.lookDirection = this.facing;
            }
            int variant = 1;
            // Ticks 9 and 19 fire two shots and the others fire one, giving six shots in all.
            if (this.tick == 9 || this.tick == 19) {
                variant = 2;
            }
            for (int shotIndex = 0; shotIndex < variant; ++shotIndex) {
                if (shotIndex == 1) {
                    // The second shot of a pair starts 10 pixels higher. worldY is not restored
                    // afterwards, so the raise carries into later volleys unless the retarget
                    // block resets it.
                    this.worldY -= 10;
                }
                final int dx = this.turnThreshold - this.worldX;
                final int dy = this.tileSpanY - this.worldY;
                final int radians = MathUtil.angle(dx, dy);
                final Projectile shot = this.computeDrawSize(dx, dy, new Projectile());
                shot.frame = (this.toFrameIndex(radians));
                this.bullets.add(shot);
            }
        }
        if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
            this.onStart();
        }
    }

    private void spawnRingPhase() {
        // Sound plays on ticks 4, 8, 12 and 16, and a second call is added on ticks 8 and 16.
        if (this.tick == 4 || this.tick == 8 || this.tick == 12 || this.tick == 16) {
            if (this.soundEnabled) {
                float volume = SoundPlayer.volume;
                SoundPlayer.shutdown();
                if (this.tick == 8 || this.tick == 16) {
                    float repeatVolume = SoundPlayer.volume;
                    SoundPlayer.shutdown();
                }
            }
        }
        // On tick 10 a single effect is placed at target3's centre when isReady(2) is false.
        if (this.tick == 10 && !this.isReady(2)) {
            Effects.spawn((short)108, 1, this.target3.posX, this.target3.posY - this.target3.height / 2, this.facing, this.attacker);
        }
        for (int i = 0; i < this.bullets.size(); ++i) {
            final Projectile projectile;
            (projectile = (Projectile)this.bullets.get(i)).advance();
            if (projectile.steps >= projectile.maxSteps) {
                this.bullets.remove(projectile);
                --i;
            }
        }
        // Bursts fire on ticks 6, 9, 12, 15 and 18: tick is above 4, a multiple of 3 and at most
        // 19.
        if (this.tick > 4 && this.tick % 3 == 0 && this.tick <= 19) {
            Effects.spawn((short)3, 0, this.worldX, this.worldY, this.facing, this.attacker);
            final int count = MathUtil.randomRange(6, 9);
            for (int i = 0; i < count; ++i) {
                final Projectile projectile2 = new Projectile();
                // Positions are kept in tenths of a pixel, so a worldX of 120 is stored as 1200.
                projectile2.x = this.worldX * 10;
                projectile2.y = this.worldY * 10;
                // Horizontal speed scales with scaleBase and deathTimer, plus a small random
                // jitter per pellet.
                projectile2.velX = this.scaleBase * 10 * this.deathTimer + MathUtil.jitter(7);
                // Vertical speeds are spaced 13 apart around zero. With count 6 they run -39, -26,
                // -13, 0, 13, 26. For an odd count the integer division truncates, so count 7
                // starts at -45.
                projectile2.velY = -(count * 13) / 2 + i * 13;
                projectile2.frame = 0;
                // Each pellet lives 16 steps and then is dropped without an impact effect.
                projectile2.maxSteps = 16;
                projectile2.direction = this.facing;
                this.bullets.add(projectile2);
            }
            // Called once per burst, after all the pellets are queued.
            this.setRandomJitter(5, 5, 10, true);
        }
        if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
            this.onStart();
        }
    }

    private void runFlashPhase() {
        if (this.tick == 3) {
            Effects.spawn((short)3, 0, this.worldX, this.worldY, this.facing, this.attacker);
        }
        if (this.tick == 0 || this.tick == 3) {
            if (this.soundEnabled) {
                float volume = SoundPlayer.volume;
                SoundPlayer.shutdown();
            }
        }
        // The impact pair fires twice, two ticks before the end and again at the end tick. With
        // scaleDivisor 20 that is ticks 18 and 20, each at a freshly jittered spot near the aim
        // point.
        if (this.tick == this.scaleDivisor - 2) {
            Effects.spawn((short)1, 0, this.turnThreshold + MathUtil.jitter(12), this.tileSpanY + MathUtil.jitter(12), this.facing, this.attacker);
            Effects.spawn((short)93, 1, this.turnThreshold + MathUtil.jitter(12), this.tileSpanY + MathUtil.jitter(12), this.facing, this.attacker);
        }
        if (this.tick >= this.scaleDivisor) {
            Effects.spawn((short)1, 0, this.turnThreshold + MathUtil.jitter(12), this.tileSpanY + MathUtil.jitter(12), this.facing, this.attacker);
            Effects.spawn((short)93, 1, this.turnThreshold + MathUtil.jitter(12), this.tileSpanY + MathUtil.jitter(12), this.facing, this.attacker);
            this.onStart();
        }
    }

    private void runFinishPhase() {
        if (this.tick == 3 && this.soundEnabled) {
            float volume = SoundPlayer.volume;
            SoundPlayer.shutdown();
        }
        if (this.tick == 1) {
            Effects.spawn((short)5, 0, this.worldX, this.worldY, this.facing, this.attacker);
        }
        // This phase does not wait on bullets; it always ends at the end tick. The extra impact
        // and the applyStance call depend on pathState being 64 or 66.
        if (this.tick >= this.scaleDivisor) {
            Effects.spawn((short)1, 0, this.turnThreshold + MathUtil.jitter(12), this.tileSpanY + MathUtil.jitter(12), this.facing, this.attacker);
            if (this.pathState == 64) {
                if (this.soundEnabled) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.shutdown();
                }
                Effects.spawn((short)12, 1, this.turnThreshold + MathUtil.jitter(12), this.tileSpanY + MathUtil.jitter(12), this.facing, this.attacker);
            }
            else if (this.pathState == 66) {
                if (this.soundEnabled) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.shutdown();
                }
                // Only pathState 66 calls applyStance on target3, and it does so before the
                // matching effect.
                this.applyStance(1, this.target3);
                Effects.spawn((short)4, 2, this.turnThreshold + MathUtil.jitter(12), this.tileSpanY + MathUtil.jitter(12), this.facing, this.attacker);
            }
            Effects.spawn((short)93, 2, this.turnThreshold + MathUtil.jitter(12), this.tileSpanY + MathUtil.jitter(12), this.facing, this.attacker);
            this.onStart();
        }
    }

    private void updateProjectileHits() {
        // Shots are processed only from tick 2 on. As soon as the list is empty after that, the
        // phase ends with no end-tick check, so it finishes at tick 2 if no shot was queued
        // beforehand.
        if (this.tick > 1) {
            for (int i = 0; i < this.bullets.size(); ++i) {
                final Projectile projectile;
                (projectile = (Projectile)this.bullets.get(i)).advance();
                if (projectile.steps >= projectile.maxSteps) {
                    if (this.soundEnabled) {
                        float volume = SoundPlayer.volume;
                        SoundPlayer.shutdown();
                    }
                    // Every landing calls applyStance on target3 before its pathState-specific
                    // effects.
                    this.applyStance(1, this.target3);
                    // The variant for the shared impact effect is 1 for pathStates 53 and 163 and
                    // 0 otherwise; pathState 9 only adds an extra effect.
                    int variant = 0;
                    if (this.pathState == 9) {
                        Effects.spawn((short)3, 0, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
                    }
                    else if (this.pathState == 53) {
                        Effects.spawn((short)38, 1, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
                        variant = 1;
                    }
                    else if (this.pathState == 163) {
                        if (this.soundEnabled) {
                            float volume = SoundPlayer.volume;
                            SoundPlayer.shutdown();
                        }
                        this.setRandomJitter(5, 5, 10, true);
                        Effects.spawn((short)42, 0, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
                        variant = 1;
                    }
                    Effects.spawn((short)6, variant, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
                    Effects.spawn((short)93, 1, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
                    this.bullets.remove(projectile);
                    --i;
                }
            }
            if (this.bullets.size() == 0) {
                this.onStart();
            }
        }
    }

    private void updateTrailShots() {
        // Shots fire on ticks 12 and 22. worldY is lowered by 5 before each one and never
        // restored, so the second shot starts 10 below the original muzzle.
        if (this.tick == 12 || this.tick == 22) {
            this.worldY += 5;
            final Projectile shot = this.computeDrawSize(this.turnThreshold - this.worldX, this.tileSpanY - this.worldY, new Projectile());
            if (this.tick == 22) {
                // The tick-22 shot is marked with frame 1. On landing, that mark selects the
                // heavier impact branch below.
                shot.frame = (1);
            }
            this.bullets.add(shot);
            if (this.soundEnabled) {
                float volume = SoundPlayer.volume;
                SoundPlayer.shutdown();
            }
        }
        // Only pathStates 222 and 312 keep a trail. Each trail particle ages per tick and is
        // removed once age / 2 reaches the attack sprite's frame count, so a frame count of 4
        // drops it at age 8.
        if (this.pathState == 222 || this.pathState == 312) {
            for (int i = 0; i < this.effects.size(); ++i) {
                final Particle particle;
                ++(particle = (Particle)this.effects.get(i)).age;
                if (particle.age / 2 >= this.attackModel.frameCount) {
                    this.effects.removeAt(i);
                    --i;
                }
            }
        }
        if (this.tick > 1) {
            for (int i = 0; i < this.bullets.size(); ++i) {
                final Projectile projectile = (Projectile)this.bullets.get(i);
                // The trail particle is placed at the shot's position before it advances, so the
                // trail lags one step behind the shot.
                if (this.pathState == 222 || this.pathState == 312) {
                    if (!GameState2.reducedEffects) {
                        final Particle particle2 = new Particle(projectile.x, projectile.y);
                        this.effects.add(particle2);
                    }
                }
                projectile.advance();
                // A shot lands only after passing maxSteps, one step later than in the phases that
                // test with >=.
                if (projectile.steps > projectile.maxSteps) {
                    if (this.soundEnabled) {
                        float volume = SoundPlayer.volume;
                        SoundPlayer.shutdown();
                    }
                    this.applyStance(1, this.target3);
                    // The direction for the shared impact effect is 1 by default, 2 for pathState
                    // 190 and 3 for pathStates 222 and 312.
                    int spellDirection = 1;
                    if (this.pathState == 190) {
                        spellDirection = 2;
                    }
                    else if (this.pathState == 222 || this.pathState == 312) {
                        spellDirection = 3;
                    }
                    if (this.soundEnabled) {
                        float volume = SoundPlayer.volume;
                        SoundPlayer.shutdown();
                    }
                    this.setRandomJitter(5, 5, 10, true);
                    // A shot marked frame 1 uses impact variant 8 plus an extra effect for
                    // pathStates 190, 222 and 312, and variant 2 otherwise.
                    if (projectile.frame == 1) {
                        int variant = 2;
                        if (this.pathState == 190 || this.pathState == 222 || this.pathState == 312) {
                            variant = 8;
                            Effects.spawn((short)108, 3, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
                        }
                        Effects.spawn((short)54, variant, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
                    }
                    else if (!GameState2.reducedEffects) {
                        // For unmarked shots with effects enabled, 222 spawns at the aim point
                        // while 312 spawns at target3's feet.
                        if (this.pathState == 222) {
                            Effects.spawn((short)139, 0, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
                        }
                        if (this.pathState == 312) {
                            Effects.spawn((short)139, 1, this.target3.posX, this.target3.posY, this.facing, this.attacker);
                        }
                    }
                    Effects.spawn((short)42, 0, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
                    Effects.spawn((short)6, spellDirection, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
                    Effects.spawn((short)108, 8, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
                    this.bullets.remove(projectile);
                    --i;
                }
            }
        }
        if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
            this.onStart();
        }
    }

    private void updateCollectShots() {
        if (this.tick == 12 || this.tick == 22) {
            this.worldY += 5;
            final Projectile shot = this.computeDrawSize(this.turnThreshold - this.worldX, this.tileSpanY - this.worldY, new Projectile());
            if (this.tick == 22) {
                shot.frame = (1);
            }
            this.bullets.add(shot);
            if (this.soundEnabled) {
                float volume = SoundPlayer.volume;
                SoundPlayer.shutdown();
            }
        }
        // Same flow as updateTrailShots, but the trail is kept for every pathState and the landing
        // effects are fixed.
        for (int i = 0; i < this.effects.size(); ++i) {
            final Particle particle;
            ++(particle = (Particle)this.effects.get(i)).age;
            if (particle.age / 2 >= this.attackModel.frameCount) {
                this.effects.removeAt(i);
                --i;
            }
        }
        if (this.tick > 1) {
            for (int i = 0; i < this.bullets.size(); ++i) {
                final Projectile projectile = (Projectile)this.bullets.get(i);
                if (!GameState2.reducedEffects) {
                    final Particle particle2 = new Particle(projectile.x, projectile.y);
                    this.effects.add(particle2);
                }
                projectile.advance();
                if (projectile.steps > projectile.maxSteps) {
                    if (this.soundEnabled) {
                        float volume = SoundPlayer.volume;
                        SoundPlayer.shutdown();
                    }
                    this.applyStance(1, this.target3);
                    if (this.soundEnabled) {
                        float volume = SoundPlayer.volume;
                        SoundPlayer.shutdown();
                    }
                    this.setRandomJitter(5, 5, 10, true);
                    // The frame-1 shot from tick 22 always gets the heavier pair of effects;
                    // unmarked shots spawn one effect at target3's feet unless reducedEffects is
                    // set.
                    if (projectile.frame == 1) {
                        Effects.spawn((short)108, 3, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
                        Effects.spawn((short)54, 8, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
                    }
                    else if (!GameState2.reducedEffects) {
                        Effects.spawn((short)184, 0, this.target3.posX, this.target3.posY, this.facing, this.attacker);
                    }
                    Effects.spawn((short)42, 0, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
                    Effects.spawn((short)6, 3, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
                    Effects.spawn((short)108, 8, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
                    this.bullets.remove(projectile);
                    --i;
                }
            }
        }
        if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
            this.onStart();
        }
    }

    private void updateWindupPhase() {
        if (this.tick == 4 && this.soundEnabled) {
            float volume = SoundPlayer.volume;
            SoundPlayer.shutdown();
        }
        // One shot on tick 10 is aimed at target3's feet, not its centre. It is added only when
        // isReady(2) is false.
        if (this.tick == 10 && !this.isReady(2)) {
            this.bullets.add(this.computeDrawSize(this.target3.posX - this.worldX, this.target3.posY - this.worldY, new Projectile()));
        }
        for (int i = 0; i < this.bullets.size(); ++i) {
            final Projectile projectile;
            (projectile = (Projectile)this.bullets.get(i)).advance();
            if (projectile.steps >= projectile.maxSteps) {
                this.bullets.remove(projectile);
                --i;
            }
        }
        // When isReady(2) is false, the impact effects are placed at target3's centre only after
        // the end tick and once the shot has landed.
        if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
            if (!this.isReady(2)) {
                if (this.soundEnabled) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.shutdown();
                }
                Effects.spawn((short)8, 0, this.target3.posX, this.target3.posY - this.target3.height / 2, this.facing, this.attacker);
                Effects.spawn((short)93, 1, this.target3.posX, this.target3.posY - this.target3.height / 2, this.facing, this.attacker);
            }
            this.onStart();
        }
    }

    private void updateCountdownPhase() {
        if (this.tick == 8 && this.soundEnabled) {
            float volume = SoundPlayer.volume;
            SoundPlayer.shutdown();
        }
        // From tick 2 to tick 16 the target is hidden when isReady(1) is false. Every other tick
        // sets it visible whatever isReady(1) returns.
        if (this.tick >= 2 && this.tick <= 16) {
            if (!this.isReady(1)) {
                this.target.visible = false;
            }
        }
        else {
            this.target.visible = true;
        }
        // The shot fires on tick 14, while the target is still hidden.
        if (this.tick == 14 && !this.isReady(2)) {
            this.bullets.add(this.computeDrawSize(this.target3.posX - this.worldX, this.target3.posY - this.worldY, new Projectile()));
        }
        for (int i = 0; i < this.bullets.size(); ++i) {
            final Projectile projectile;
            (projectile = (Projectile)this.bullets.get(i)).advance();
            if (projectile.steps >= projectile.maxSteps) {
                this.bullets.remove(projectile);
                --i;
            }
        }
        if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
            if (!this.isReady(2)) {
                if (this.soundEnabled) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.shutdown();
                }
                Effects.spawn((short)41, 0, this.target3.posX, this.target3.posY - this.target3.height / 2, this.facing, this.attacker);
                Effects.spawn((short)8, 0, this.target3.posX, this.target3.posY - this.target3.height / 2, this.facing, this.attacker);
            }
            this.onStart();
        }
    }

    private void updateRainPhase() {
        if (this.tick == 2 && this.soundEnabled) {
            float volume = SoundPlayer.volume;
            SoundPlayer.shutdown();
        }
        // The same hiding window as updateCountdownPhase is used, from tick 2 to tick 16.
        if (this.tick >= 2 && this.tick <= 16) {
            if (!this.isReady(1)) {
                this.target.visible = false;
            }
        }
        else {
            this.target.visible = true;
        }
        // From tick 24 to 34, on any tick where randomInt(4) does not return 0 and isReady(2) is
        // false, between one and three effects fall near target3 horizontally, 10 above its feet.
        if (this.tick >= 24 && this.tick <= 34 && !this.isReady(2) && MathUtil.randomInt(4) != 0) {
            for (int count = MathUtil.randomRange(1, 3), i = 0; i < count; ++i) {
                Effects.spawn((short)90, 1, MathUtil.randomOffset(0, 25) + this.target3.posX, this.target3.posY - 10, this.facing, this.attacker);
            }
        }
        for (int i = 0; i < this.bullets.size(); ++i) {
            final Projectile projectile;
            (projectile = (Projectile)this.bullets.get(i)).advance();
            if (projectile.steps >= projectile.maxSteps) {
                this.bullets.remove(projectile);
                --i;
            }
        }
        // On ticks 10 and 16, when isReady(3) is false, setDrawSize builds the shot with an
        // explicit start at the actor's x and the target's centre, and an end 70 above target3's
        // feet. The direction vector is aimed 60 above target3's feet.
        if (this.tick == 10 || this.tick == 16) {
            if (!this.isReady(3)) {
                final Projectile shot = this.setDrawSize(this.target3.posX - this.worldX, this.target3.posY - 60 - this.worldY, new Projectile(), this.worldX, this.target.posY - this.target.height / 2, this.target3.posX, this.target3.posY - 70);
                // The shot is marked with frame 1 before it joins the bullets list.
                shot.frame = (1);
                this.bullets.add(shot);
            }
        }
        // The closing impact is placed at target3's centre only after both rain shots have landed
        // and the end tick has passed.
        if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
            if (!this.isReady(2)) {
                if (this.soundEnabled) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.shutdown();
                }
                this.setRandomJitter(5, 5, 10, true);
                Effects.spawn((short)41, 0, this.target3.posX, this.target3.posY - this.target3.height / 2, this.facing, this.attacker);
                Effects.spawn((short)8, 0, this.target3.posX, this.target3.posY - this.target3.height / 2, this.facing, this.attacker);
                Effects.spawn((short)108, 8, this.target3.posX, this.target3.posY - this.target3.height / 2, this.facing, this.attacker);
            }
            this.onStart();
        }
    }

}
