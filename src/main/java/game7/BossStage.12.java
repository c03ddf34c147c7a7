/*
 * Runs a set of scripted boss attacks. Each attack has an init routine that picks sprites, sets
 * the scale and the timing, and shifts the start position, plus an update routine called once per
 * tick that branches on tickCount. Most update routines launch Mover shots into volleyList and
 * advance them each tick. When a mover's ticks reach its originY, the routine removes it and
 * spawns impact effects at the aim point boundaryX/boundaryY or at target. Most routines end the
 * attack by calling onStart once tickCount reaches zoomDivisor and volleyList is empty, so the
 * zoomDivisor set by an init routine is the attack's minimum length in ticks.
 */
package game7;

/**
 * Holds attack state on top of the fields inherited from SteeringActor. volleyList holds Particle
 * entries in updateSpawnEffects and Mover entries in the other routines, so each routine's casts
 * hold only while the list contains the type that routine adds.
 */
public final class BossStage extends SteeringActor {

    /**
     * Set to 0 when initHopAttack moves boundaryX 6 px right and to 1 when it moves it 6 px left,
     * so it records which side the hop landing was pushed to.
     */
    private int damage2;
    /**
     * Index of the next hitRecords entry that updateSpawnEffects fires at. It advances by one per
     * shot, including for entries that resolve to no actor, and firing stops once it equals
     * hitRecords.size().
     */
    private int chargeTimer;
    /**
     * Copies of currentTarget's position, taken by the charge and retreat init routines before the
     * boss is shifted.
     */
    private int hopLeftX;
    private int hopLeftY;
    /**
     * Gates every GameConfig.setupAudio call in the update routines; when false, those calls are
     * skipped.
     */
    private boolean soundEnabled;
    /**
     * Actor that shots are aimed at and that hitTarget damages; aim reads are mostly guarded by
     * !isActive(2) or !isActive(3).
     */
    private Actor target;
    /**
     * Per-attack list of live shots or spark particles; its becoming empty is the usual second
     * condition for ending an attack.
     */
    private ObjectList volleyList;
    /**
     * Trail particles dropped at each mover's position by the trail routines; each particle is
     * removed once age / 2 reaches leftSprite.frameCount.
     */
    private ObjectList particles;
    /**
     * Charge aim point, set to posX - 5 (or posX - 73 when facing is 2) and to 22 px above
     * currentTarget.y, before posX itself is shifted.
     */
    private int chargeAimX;
    private int chargeAimY;

    /**
     * Starts the boss 5 px toward its facing side and 20 px up, pushes the landing point 6 px to a
     * random side, sets the vertical landing point, and launches toward it.
     */
    private void initHopAttack() {
        this.headSprite = new AnimatedSprite(207, 14, 14);
        this.unitScale = 14;
        // facing 0 shifts left, any other value shifts right; the other init routines use the same
        // convention.
        if (this.facing == 0) this.posX -= 5;
        else this.posX += 5;
        this.posY -= 20;
        // randomBelow(2) acts as a coin flip; 0 sends the landing 6 px right, 1 sends it 6 px
        // left.
        if (MathUtil.randomBelow(2) == 0) {
            this.damage2 = 0;
            this.boundaryX += 6;
        } else {
            this.damage2 = 1;
            this.boundaryX -= 6;
        }
        // When slot 2 is inactive, the landing y is re-aimed at target's vertical middle; when it
        // is active, the existing boundaryY is kept. Either way 14 is then added, e.g. target.y
        // 100 with height 40 gives 80 + 14 = 94.
        if (!isActive(2)) this.boundaryY = this.target.y - this.target.height / 2;
        this.boundaryY += 14;
        // The delta is taken after the position shifts, so the launch starts from the shifted
        // spot; null passes no Mover to fill.
        launchMover(this.boundaryX - this.posX, this.boundaryY - this.posY, null);
    }

    /**
     * Uses a larger scale than the hop, shifts 10 px toward the facing side and 10 px up, launches
     * at boundaryX/boundaryY, and keeps the launch direction as an index in spareI.
     */
    private void initBurstAttack() {
        this.headSprite = new AnimatedSprite(205, 20, 20);
        this.bodySprite = new AnimatedSprite(206, 20, 20);
        this.unitScale = 18;
        if (this.facing == 0) this.posX -= 10;
        else this.posX += 10;
        this.posY -= 10;
        // Delta and angle are computed after the shift, so the stored direction index matches the
        // actual launch from the new position.
        int dx = this.boundaryX - this.posX, dy = this.boundaryY - this.posY;
        int angle = MathUtil.angleOf(dx, dy);
        launchMover(dx, dy, null);
        this.spareI = angleToIndex(angle);
    }

    /**
     * Takes its facing from currentTarget.heading rather than aiming itself, then builds the five
     * sprite slots and an offset start beside currentTarget.
     */
    private void initChargeAttack() {
        this.facing = (byte) this.currentTarget.heading;
        // Modes 185 and 217 use an alternate head sprite; mode 283 replaces both head and tail
        // further down, after the defaults are set.
        if (this.mode == 185 || this.mode == 217) this.headSprite = new AnimatedSprite(280, 50, 74, 2);
        else this.headSprite = new AnimatedSprite(165, 27, 50);
        this.bodySprite = new AnimatedSprite(167, 78, 22);
        this.tailSprite = new AnimatedSprite(16, 55, 55);
        this.leftSprite = new AnimatedSprite(17, 55, 55);
        this.rightSprite = new AnimatedSprite(8, 40, 47, 40, 47);
        // A zoomDivisor of 30 means the update routine that follows cannot end before tick 30.
        this.zoomDivisor = 30;
        this.unitScale = 12;
        if (this.mode == 283) {
            this.headSprite = new AnimatedSprite(421, 50, 74, 2);
            this.tailSprite = new AnimatedSprite(409, 4);
        }
        // Default shift is 15 px left. Facing 2 flips it to 15 px right and moves the aim to 73 px
        // left of the unshifted x, e.g. posX 200 gives chargeAimX 195 and posX 185, or chargeAimX
        // 127 and posX 215.
        int dir = -15;
        this.hopLeftX = this.currentTarget.x;
        this.hopLeftY = this.currentTarget.y;
        this.chargeAimX = this.posX - 5;
        this.chargeAimY = this.currentTarget.y - 22;
        // Clears currentTarget's lift so later height-based offsets measure from its ground y.
        this.currentTarget.lift = 0;
        if (this.facing == 2) {
            dir = 15;
            this.chargeAimX = this.posX - 73;
        }
        // The shift comes after chargeAimX is taken, so the aim is relative to the pre-shift
        // position.
        this.posX += dir;
        this.posY -= 5;
    }

    /**
     * Positions the boss exactly as initChargeAttack does, but with its own head, body and tail
     * sprites and with layer set to 2.
     */
    private void initRetreatAttack() {
        this.facing = (byte) this.currentTarget.heading;
        this.headSprite = new AnimatedSprite(440, 12);
        this.bodySprite = new AnimatedSprite(442, 14);
        this.tailSprite = new AnimatedSprite(445, 9);
        this.leftSprite = new AnimatedSprite(17, 55, 55);
        this.rightSprite = new AnimatedSprite(8, 40, 47, 40, 47);
        this.zoomDivisor = 30;
        this.unitScale = 12;
        this.layer = 2;
        int dir = -15;
        this.hopLeftX = this.currentTarget.x;
        this.hopLeftY = this.currentTarget.y;
        this.chargeAimX = this.posX - 5;
        this.chargeAimY = this.currentTarget.y - 22;
        this.currentTarget.lift = 0;
        if (this.facing == 2) {
            dir = 15;
            this.chargeAimX = this.posX - 73;
        }
        this.posX += dir;
        this.posY -= 5;
    }

    /**
     * Only sets a 24-tick duration, scale 12 and the head sprite; position, facing and aim point
     * are left as they were.
     */
    private void initFlashAttack() {
        this.zoomDivisor = 24;
        this.unitScale = 12;
        this.headSprite = new AnimatedSprite(8, 40, 47, 40, 47);
    }

    private void updateSpawnEffects() {
        // Every third tick, fire at the next recorded actor
        if (this.target != null && this.tickCount % 3 == 0 && this.chargeTimer < this.hitRecords.size()) {
            Offset3 off = (Offset3) this.hitRecords.get(this.chargeTimer);
            this.chargeTimer++;
            Actor a1;
            // A null record, or a kindCode/tier pair that lookupActor cannot resolve, still
            // consumes an index because chargeTimer was already incremented.
            if (off != null && (a1 = Actor.lookupActor((int) off.kindCode, off.tier)) != null) {
                int facing2 = 0;
                // Shot facing is 2 when the looked-up actor is right of currentTarget, otherwise
                // 0.
                if (this.currentTarget.x < a1.x) facing2 = 2;
                int dx = 12;
                if (this.facing == 0) dx = -12;
                int gtag = 0;
                if (this.mode == 37) gtag = 2;
                // Origin is 12 px toward the facing side of currentTarget. Vertically it is y -
                // lift - 2*(height/3) + 10, since / binds before <<; e.g. y 100, lift 0, height 30
                // gives 100 - 20 + 10 = 90.
                Scene.spawnEffect((short) 13, gtag, this.currentTarget.x + dx,
                        (this.currentTarget.y - this.currentTarget.lift) - (this.currentTarget.height / 3 << 1) + 10,
                        a1.aimX, a1.aimY, (byte) facing2, this.lastTarget);
            }
        }
        // Before zoomDivisor, mode 37 adds a scattered spark around the boss on even ticks. After
        // it, the attack waits for every spark to expire before calling onStart.
        if (this.tickCount < this.zoomDivisor) {
            if (this.mode == 37 && this.tickCount % 2 == 0) {
                Particle pt = new Particle(posX + MathUtil.randomOffset(15), posY + MathUtil.randomOffset(20));
                this.volleyList.add(pt);
            }
        } else if (this.volleyList.size() == 0) {
            onStart();
        }
        // A spark is removed once age / 3 reaches 1, i.e. on the tick its age hits 3. The
        // decrement after removal stops the next entry from being skipped.
        int i = 0;
        while (i < this.volleyList.size()) {
            Particle pt = (Particle) this.volleyList.get(i);
            pt.age++;
            int xxx = pt.age / 3;
            if (xxx >= 1) {
                this.volleyList.remove(pt);
                i--;
            }
            i++;
        }
    }

    /**
     * Tick 1 plays sound and spawns effect 30 ahead of the boss; tick 8 fires effect 37 at
     * target's aim point for modes 47 and 48 only. Ends at zoomDivisor without waiting on
     * volleyList.
     */
    private void updateFlareAttack() {
        if (this.tickCount == 1) {
            if (this.soundEnabled) {
                float volume = GameConfig.volume;
                GameConfig.setupAudio();
            }
            int dx = 15;
            if (this.facing == 0) dx = -15;
            // Spawned 15 px toward the facing side and half of currentTarget's height above the
            // boss y.
            Scene.spawnEffect((short) 30, 0, this.posX + dx, this.posY - this.currentTarget.height / 2, 300, this.facing, this.lastTarget);
        }
        if (this.tickCount == 8 && this.currentTarget != null) {
            int dx = 27;
            if (this.facing == 0) dx = -27;
            if (this.mode == 47 || this.mode == 48) {
                int extra = 0;
                // Mode 48 picks variant 1 of effect 37 and mode 47 picks variant 0.
                if (this.mode == 48) extra = 1;
                if (!isActive(2)) {
                    Scene.spawnEffect((short) 37, extra, this.posX + dx, this.posY - this.currentTarget.height / 2,
                            this.target.aimX, this.target.aimY, this.facing, this.lastTarget);
                }
            }
        }
        // summonState on currentTarget is cleared before onStart.
        if (this.tickCount >= this.zoomDivisor) {
            this.currentTarget.summonState = 0;
            onStart();
        }
    }

    /**
     * Each tick while slot 1 is inactive, currentTarget's control is locked, holdState is set to
     * 2, and it is given the boss's velX, so it is carried along. At zoomDivisor the lock is
     * released and the end effects spawn.
     */
    private void updateShieldAttack() {
        if (!isActive(1)) {
            this.currentTarget.controlLocked = true;
            this.currentTarget.holdState = 2;
            this.currentTarget.lockedVelX = this.velX;
        }
        if (this.tickCount >= this.zoomDivisor) {
            if (!isActive(1)) {
                this.currentTarget.controlLocked = false;
                this.currentTarget.holdState = 0;
            }
            // Placed 20 px right of the boss when facing is 0 and 20 px left otherwise, the
            // reverse of the sign used by most other offsets here.
            Scene.spawnEffect((short) 86, 0, this.posX + (this.facing == 0 ? 20 : -20),
                    this.posY, this.facing, this.lastTarget);
            Scene.spawnEffect((short) 9, 0, this.boundaryX, this.boundaryY + 25,
                    this.facing, this.lastTarget);
            onStart();
        }
    }

    /**
     * bounceCount shapes a hop: -3 at tick 0 and 0 at tick 1; at tick 4 the boss snaps to
     * boundaryX/boundaryY; from tick 6 it falls by 3 per tick (0, -3, -6, ...).
     */
    private void updateDashAttack() {
        if (this.tickCount < 2) this.bounceCount = -3 + this.tickCount * 3;
        // At tick 4 currentTarget is moved first, then the boss, so both arrive at the landing
        // spot on the same tick.
        if (this.tickCount == 4) {
            if (!isActive(1) && this.currentTarget == Scene.player) {
                // Move the player along with the dash and drop it at the landing spot
                int ey = this.boundaryY + this.headSprite.height / 2;
                int sy = this.posY, sx1 = this.boundaryX, sx0 = this.posX;
                BossStage self = this;
                if (self.currentTarget != Scene.player) {
                    self.currentTarget.x = sx1;
                    self.currentTarget.y = ey;
                } else {
                    if (Actor.distanceBetween(sx0, sy, sx0, sy) <= 30) {
                        self.currentTarget.x = sx1;
                        self.currentTarget.y = ey;
                    }
                    int step;
                    // The number of moves is the larger of |dx| and |dy| divided by 20, with a
                    // minimum of 1, e.g. dx 100 and dy 30 give 5 moves of 20 px in x.
                    step = MathUtil.absolute(sx0 - sx1);
                    if (step < MathUtil.absolute(sy - ey)) step = MathUtil.absolute(sy - ey);
                    int stp;
                    stp = step / 20;
                    if (stp == 0) stp = 1;
                    int stepX;
                    stepX = (sx1 - sx0) / stp;
                    int stepY;
                    stepY = (sx1 - sx0) / stp;
                    for (int i = 0; i < stp; i++) {
                        self.currentTarget.x += stepX;
                        self.currentTarget.y += stepY;
                    }
                    // The final assignment lands exactly on the spot despite integer division,
                    // e.g. dx -107 gives 5 steps of -21 (total -105), and the snap covers the last
                    // 2 px.
                    self.currentTarget.x = sx1;
                    self.currentTarget.y = ey;
                }
            }
            // bounceCount is reset to 0 because the boss is now on the ground at the landing
            // point.
            this.bounceCount = 0;
            this.posY = this.boundaryY;
            this.posX = this.boundaryX;
        }
        if (this.tickCount > 5) this.bounceCount = 3 - (this.tickCount - 5) * 3;
        // At the end, currentTarget is unlocked and its controller, if present, is put back in
        // mode 0. Effect 9 spawns 25 px below target and effect 86 spawns beside the boss, 25 px
        // up.
        if (this.tickCount >= this.zoomDivisor) {
            if (!isActive(1)) {
                this.currentTarget.controlLocked = false;
                if (this.currentTarget.controller != null) {
                    this.currentTarget.controller.setMode((byte) 0);
                }
            }
            if (!isActive(2)) {
                Scene.spawnEffect((short) 9, 0, this.target.x, this.target.y + 25,
                        this.facing, this.lastTarget);
            }
            Scene.spawnEffect((short) 86, 0, this.posX + (this.facing == 0 ? -10 : 10),
                    this.posY - 25, this.facing, this.lastTarget);
            onStart();
        }
    }

    /**
     * Fires one shot on each of ticks 10, 13 and 15; each lands with effect 1 at its target. The
     * attack ends only after zoomDivisor and once all three shots have landed.
     */
    private void updateLobAttack() {
        if (this.tickCount == 8 || this.tickCount == 12) {
            if (this.soundEnabled) {
                float volume = GameConfig.volume;
                GameConfig.setupAudio();
            }
        }
        // A mover lands when its ticks reach originY; it is removed and effect 1 spawns at its
        // targetX/targetY. The decrement keeps the index on the entry that slid into the freed
        // slot.
        int i = 0;
        while (i < this.volleyList.size()) {
            Mover m2 = (Mover) this.volleyList.get(i);
            m2.advance();
            if (m2.ticks >= m2.originY) {
                this.volleyList.remove(m2);
                Scene.spawnEffect((short) 1, 0, m2.targetX, m2.targetY, this.facing, this.lastTarget);
                i--;
            }
            i++;
        }
        // With slot 2 inactive, each shot re-aims at target's middle with a small random vertical
        // jitter; otherwise it reuses the previous boundary point.
        if (this.tickCount == 10 || this.tickCount == 13 || this.tickCount == 15) {
            if (!isActive(2)) {
                this.boundaryX = this.target.x;
                this.boundaryY = this.target.y - this.target.height / 2 + MathUtil.randomOffset(8);
            }
            updateFacing();
            // currentTarget's pendingFacing is kept in step with the boss's facing after
            // updateFacing.
            if (!isActive(1)) this.currentTarget.pendingFacing = this.facing;
            int dx = this.boundaryX - this.posX, dy = this.boundaryY - this.posY;
            int angle = MathUtil.angleOf(dx, dy);
            Mover m = launchMover(dx, dy, new Mover());
            // In this routine speed holds the launch-direction index from angleToIndex, the same
            // value initBurstAttack puts in spareI.
            m.speed = angleToIndex(angle);
            this.volleyList.add(m);
            Scene.spawnEffect((short) 3, 0, this.posX, this.posY, this.facing, this.lastTarget);
            Scene.spawnEffect((short) 93, 2, this.posX, this.posY, this.facing, this.lastTarget);
        }
        if (this.tickCount >= this.zoomDivisor && this.volleyList.size() == 0) {
            onStart();
        }
    }

    /**
     * On ticks 4, 9, 14 and 19 the boss repositions beside currentTarget and fires; ticks 9 and 19
     * fire two shots, six in total. Each landing spawns effects 81 and 1.
     */
    private void updateVolleyAttack() {
        if (this.tickCount == 8 || this.tickCount == 12) {
            if (this.soundEnabled) {
                float volume = GameConfig.volume;
                GameConfig.setupAudio();
            }
        }
        int i = 0;
        while (i < this.volleyList.size()) {
            Mover mv = (Mover) this.volleyList.get(i);
            mv.advance();
            if (mv.ticks >= mv.originY) {
                Scene.spawnEffect((short) 81, 0, mv.targetX, mv.targetY, this.facing, this.lastTarget);
                Scene.spawnEffect((short) 1, 0, mv.targetX, mv.targetY, this.facing, this.lastTarget);
                this.volleyList.remove(mv);
                i--;
            }
            i++;
        }
        if (this.tickCount == 4 || this.tickCount == 9 || this.tickCount == 14 || this.tickCount == 19) {
            if (!isActive(3)) {
                this.boundaryX = this.target.x;
                this.boundaryY = this.target.y - this.target.height / 2 + MathUtil.randomOffset(8);
                // Places the boss 6 px above currentTarget's middle and 22 px to the side given by
                // facing, then aims at target's middle with jitter.
                this.posY = this.currentTarget.y - this.currentTarget.height / 2 - 6;
                if (this.facing == 0) this.posX = this.currentTarget.x - 22;
                else this.posX = this.currentTarget.x + 22;
            }
            Scene.spawnEffect((short) 3, 0, this.posX, this.posY, this.facing, this.lastTarget);
            updateFacing();
            if (!isActive(1)) this.currentTarget.pendingFacing = this.facing;
            int volleyCount = 1;
            if (this.tickCount == 9 || this.tickCount == 19) volleyCount = 2;
            for (int sb = 0; sb < volleyCount; sb++) {
                // The second shot starts 10 px higher and its delta is recomputed. The raised posY
                // stays until the next repositioning.
                if (sb == 1) this.posY -= 10;
                int dx = this.boundaryX - this.posX, dy = this.boundaryY - this.posY;
                int angle = MathUtil.angleOf(dx, dy);
                Mover mv = launchMover(dx, dy, new Mover());
                mv.speed = angleToIndex(angle);
                this.volleyList.add(mv);
            }
        }
        if (this.tickCount >= this.zoomDivisor && this.volleyList.size() == 0) {
            onStart();
        }
    }

    /**
     * Sound plays on ticks 4, 8, 12 and 16, with a second setup call on 8 and 16. Effect 108 marks
     * target on tick 10. A fan of short-lived movers is added on ticks 6, 9, 12, 15 and 18.
     */
    private void updateBurstRing() {
        if (this.tickCount == 4 || this.tickCount == 8 || this.tickCount == 12 || this.tickCount == 16) {
            if (this.soundEnabled) {
                float volume = GameConfig.volume;
                GameConfig.setupAudio();
                if (this.tickCount == 8 || this.tickCount == 16) {
                    float volume2 = GameConfig.volume;
                    GameConfig.setupAudio();
                }
            }
        }
        if (this.tickCount == 10 && !isActive(2)) {
            Scene.spawnEffect((short) 108, 1, this.target.x, this.target.y - this.target.height / 2,
                    this.facing, this.lastTarget);
        }
        int i = 0;
        while (i < this.volleyList.size()) {
            Mover mover = (Mover) this.volleyList.get(i);
            mover.advance();
            if (mover.ticks >= mover.originY) {
                this.volleyList.remove(mover);
                i--;
            }
            i++;
        }
        // The conditions (above 4, a multiple of 3, at most 19) select exactly ticks 6, 9, 12, 15
        // and 18.
        if (this.tickCount > 4 && this.tickCount % 3 == 0 && this.tickCount <= 19) {
            Scene.spawnEffect((short) 3, 0, this.posX, this.posY, this.facing, this.lastTarget);
            // Fan of shots spread evenly around the facing direction
            int nPts = MathUtil.randomCount(6, 9);
            int ii = 0;
            while (ii < nPts) {
                Mover mv = new Mover();
                // Mover coordinates are set to ten times the boss position.
                mv.x = this.posX * 10;
                mv.y = this.posY * 10;
                // Forward speed is unitScale * 10 * stepCount plus a small random jitter, so each
                // shot in the fan moves at a slightly different rate.
                mv.velX = this.unitScale * 10 * this.stepCount + MathUtil.randomOffset(7);
                // Vertical speeds step by 13 from -(nPts*13)/2; for nPts 6 they are -39, -26, -13,
                // 0, 13 and 26.
                mv.velY = -(nPts * 13) / 2 + ii * 13;
                mv.speed = 0;
                // originY is the lifetime checked against ticks above, so each fan shot is removed
                // after 16 advances.
                mv.originY = 16;
                mv.originX = this.facing;
                this.volleyList.add(mv);
                ii++;
            }
            // setRandomOffset runs once per fan.
            setRandomOffset(5, 5, 10, true);
        }
        if (this.tickCount >= this.zoomDivisor && this.volleyList.size() == 0) {
            onStart();
        }
    }

    /**
     * Tick 3 spawns effect 3 at the boss and plays sound on ticks 0 and 3. Two scattered bursts of
     * effects 1 and 93 spawn around boundaryX/boundaryY, at zoomDivisor - 2 and at zoomDivisor.
     * The attack ends at zoomDivisor without checking volleyList.
     */
    private void updateExplodeAttack() {
        if (this.tickCount == 3) {
            Scene.spawnEffect((short) 3, 0, this.posX, this.posY, this.facing, this.lastTarget);
        }
        if (this.tickCount == 0 || this.tickCount == 3) {
            if (this.soundEnabled) {
                float volume = GameConfig.volume;
                GameConfig.setupAudio();
            }
        }
        if (this.tickCount == this.zoomDivisor - 2) {
            // Each randomOffset(12) is drawn separately, so the two effects in a burst land at
            // independent points around the boundary.
            Scene.spawnEffect((short) 1, 0,
                    this.boundaryX + MathUtil.randomOffset(12),
                    this.boundaryY + MathUtil.randomOffset(12),
                    this.facing, this.lastTarget);
            Scene.spawnEffect((short) 93, 1,
                    this.boundaryX + MathUtil.randomOffset(12),
                    this.boundaryY + MathUtil.randomOffset(12),
                    this.facing, this.lastTarget);
        }
        if (this.tickCount >= this.zoomDivisor) {
            Scene.spawnEffect((short) 1, 0,
                    this.boundaryX + MathUtil.randomOffset(12),
                    this.boundaryY + MathUtil.randomOffset(12),
                    this.facing, this.lastTarget);
            Scene.spawnEffect((short) 93, 1,
                    this.boundaryX + MathUtil.randomOffset(12),
                    this.boundaryY + MathUtil.randomOffset(12),
                    this.facing, this.lastTarget);
            onStart();
        }
    }

    /**
     * Spawns effect 5 at tick 1 and plays sound at tick 3. At zoomDivisor it spawns scattered
     * impacts around the boundary point, with a mode-specific effect in between, then ends.
     */
    private void updateBeamAttack() {
        if (this.tickCount == 3 && this.soundEnabled) {
            float volume = GameConfig.volume;
            GameConfig.setupAudio();
        }
        if (this.tickCount == 1) {
            Scene.spawnEffect((short) 5, 0, this.posX, this.posY, this.facing, this.lastTarget);
        }
        if (this.tickCount >= this.zoomDivisor) {
            Scene.spawnEffect((short) 1, 0,
                    this.boundaryX + MathUtil.randomOffset(12),
                    this.boundaryY + MathUtil.randomOffset(12),
                    this.facing, this.lastTarget);
            if (this.mode == 64) {
                if (this.soundEnabled) {
                    float volume = GameConfig.volume;
                    GameConfig.setupAudio();
                }
                Scene.spawnEffect((short) 12, 1,
                        this.boundaryX + MathUtil.randomOffset(12),
                        this.boundaryY + MathUtil.randomOffset(12),
                        this.facing, this.lastTarget);
            } else if (this.mode == 66) {
                if (this.soundEnabled) {
                    float volume = GameConfig.volume;
                    GameConfig.setupAudio();
                }
                // Only mode 66 calls hitTarget here; mode 64 and other modes only spawn effects.
                hitTarget(1, this.target);
                Scene.spawnEffect((short) 4, 2,
                        this.boundaryX + MathUtil.randomOffset(12),
                        this.boundaryY + MathUtil.randomOffset(12),
                        this.facing, this.lastTarget);
            }
            Scene.spawnEffect((short) 93, 2,
                    this.boundaryX + MathUtil.randomOffset(12),
                    this.boundaryY + MathUtil.randomOffset(12),
                    this.facing, this.lastTarget);
            onStart();
        }
    }

    /**
     * From tick 2 on, advances shots; each arrival hits target once and spawns mode-dependent
     * impact effects at the boundary point. sub selects variant 1 of effect 6 for modes 53 and 163
     * and variant 0 otherwise.
     */
    private void updateProjectileHits() {
        if (this.tickCount > 1) {
            int qi = 0;
            while (qi < this.volleyList.size()) {
                Mover mv = (Mover) this.volleyList.get(qi);
                mv.advance();
                if (mv.ticks >= mv.originY) {
                    if (this.soundEnabled) {
                        float volume = GameConfig.volume;
                        GameConfig.setupAudio();
                    }
                    hitTarget(1, this.target);
                    int sub = 0;
                    if (this.mode == 9) {
                        Scene.spawnEffect((short) 3, 0, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
                    } else if (this.mode == 53) {
                        Scene.spawnEffect((short) 38, 1, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
                        sub = 1;
                    } else if (this.mode == 163) {
                        if (this.soundEnabled) {
                            float volume = GameConfig.volume;
                            GameConfig.setupAudio();
                        }
                        setRandomOffset(5, 5, 10, true);
                        Scene.spawnEffect((short) 42, 0, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
                        sub = 1;
                    }
                    Scene.spawnEffect((short) 6, sub, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
                    Scene.spawnEffect((short) 93, 1, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
                    this.volleyList.remove(mv);
                    qi--;
                }
                qi++;
            }
            // This routine ends on an empty volleyList with no zoomDivisor check, so an empty list
            // at tick 2 ends the attack at once.
            if (this.volleyList.size() == 0) {
                onStart();
            }
        }
    }

    /**
     * Launches a shot on ticks 12 and 22, each from 5 px lower than the last. The tick-22 shot is
     * marked with speed 1 and lands with the heavier effect 54 finish.
     */
    private void updateTrailAttack() {
        if (this.tickCount == 12 || this.tickCount == 22) {
            this.posY += 5;
            Mover mv = launchMover(this.boundaryX - this.posX, this.boundaryY - this.posY, new Mover());
            if (this.tickCount == 22) mv.speed = 1;
            this.volleyList.add(mv);
            if (this.soundEnabled) {
                float volume = GameConfig.volume;
                GameConfig.setupAudio();
            }
        }
        // Trail particles are aged and dropped only for modes 222 and 312, the same modes that
        // create them below.
        if (this.mode == 222 || this.mode == 312) {
            int di = 0;
            while (di < this.particles.size()) {
                Particle dp = (Particle) this.particles.get(di);
                dp.age++;
                int dm = dp.age / 2;
                // A particle lives until age / 2 reaches leftSprite.frameCount, e.g. 4 frames give
                // removal at age 8.
                if (dm >= this.leftSprite.frameCount) {
                    this.particles.removeAt(di);
                    di--;
                }
                di++;
            }
        }
        if (this.tickCount > 1) {
            int hi = 0;
            while (hi < this.volleyList.size()) {
                Mover mv = (Mover) this.volleyList.get(hi);
                if (this.mode == 222 || this.mode == 312) {
                    if (!GameState.effectsOff) {
                        // The particle is placed at the mover's position before advance, so the
                        // trail lags one step behind the shot.
                        Particle hp = new Particle(mv.x, mv.y);
                        this.particles.add(hp);
                    }
                }
                mv.advance();
                // This routine tests with > rather than >=, so a shot lasts one more advance than
                // in the lob and volley routines.
                if (mv.ticks > mv.originY) {
                    if (this.soundEnabled) {
                        float volume = GameConfig.volume;
                        GameConfig.setupAudio();
                    }
                    hitTarget(1, this.target);
                    // Variant of effect 6: 2 for mode 190, 3 for modes 222 and 312, 1 otherwise.
                    int tg = 1;
                    if (this.mode == 190) tg = 2;
                    else if (this.mode == 222 || this.mode == 312) tg = 3;
                    if (this.soundEnabled) {
                        float volume = GameConfig.volume;
                        GameConfig.setupAudio();
                    }
                    setRandomOffset(5, 5, 10, true);
                    // The marked tick-22 shot uses effect 54 variant 8 plus effect 108 variant 3
                    // for modes 190, 222 and 312, and variant 2 for other modes.
                    if (mv.speed == 1) {
                        int bx = 2;
                        if (this.mode == 190 || this.mode == 222 || this.mode == 312) {
                            bx = 8;
                            Scene.spawnEffect((short) 108, 3, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
                        }
                        Scene.spawnEffect((short) 54, bx, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
                    } else if (!GameState.effectsOff) {
                        if (this.mode == 222) Scene.spawnEffect((short) 139, 0, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
                        if (this.mode == 312) Scene.spawnEffect((short) 139, 1, this.target.x, this.target.y, this.facing, this.lastTarget);
                    }
                    Scene.spawnEffect((short) 42, 0, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
                    Scene.spawnEffect((short) 6, tg, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
                    Scene.spawnEffect((short) 108, 8, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
                    this.volleyList.remove(mv);
                    hi--;
                }
                hi++;
            }
        }
        if (this.tickCount >= this.zoomDivisor && this.volleyList.size() == 0) {
            onStart();
        }
    }

    /**
     * Same shot timing as updateTrailAttack, but the trail is always aged and dropped (unless
     * effectsOff), and the finishing variants are fixed: effect 54 variant 8 and effect 6 variant
     * 3.
     */
    private void updateTrailAttackAlt() {
        if (this.tickCount == 12 || this.tickCount == 22) {
            this.posY += 5;
            Mover mv = launchMover(this.boundaryX - this.posX, this.boundaryY - this.posY, new Mover());
            if (this.tickCount == 22) mv.speed = 1;
            this.volleyList.add(mv);
            if (this.soundEnabled) {
                float volume = GameConfig.volume;
                GameConfig.setupAudio();
            }
        }
        int ai = 0;
        while (ai < this.particles.size()) {
            Particle ap = (Particle) this.particles.get(ai);
            ap.age++;
            int am = ap.age / 2;
            if (am >= this.leftSprite.frameCount) {
                this.particles.removeAt(ai);
                ai--;
            }
            ai++;
        }
        if (this.tickCount > 1) {
            int ti = 0;
            while (ti < this.volleyList.size()) {
                Mover mv = (Mover) this.volleyList.get(ti);
                if (!GameState.effectsOff) {
                    Particle tp = new Particle(mv.x, mv.y);
                    this.particles.add(tp);
                }
                mv.advance();
                if (mv.ticks > mv.originY) {
                    if (this.soundEnabled) {
                        float volume = GameConfig.volume;
                        GameConfig.setupAudio();
                    }
                    hitTarget(1, this.target);
                    if (this.soundEnabled) {
                        float volume = GameConfig.volume;
                        GameConfig.setupAudio();
                    }
                    setRandomOffset(5, 5, 10, true);
                    if (mv.speed == 1) {
                        Scene.spawnEffect((short) 108, 3, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
                        Scene.spawnEffect((short) 54, 8, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
                    } else if (!GameState.effectsOff) {
                        // A tick-12 landing spawns effect 184 on target instead of a
                        // boundary-placed effect.
                        Scene.spawnEffect((short) 184, 0, this.target.x, this.target.y, this.facing, this.lastTarget);
                    }
                    Scene.spawnEffect((short) 42, 0, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
                    Scene.spawnEffect((short) 6, 3, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
                    Scene.spawnEffect((short) 108, 8, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
                    this.volleyList.remove(mv);
                    ti--;
                }
                ti++;
            }
        }
        if (this.tickCount >= this.zoomDivisor && this.volleyList.size() == 0) {
            onStart();
        }
    }

    /**
     * Plays sound on tick 4 and, with slot 2 inactive, fires one shot at target's feet on tick 10.
     * Once zoomDivisor is reached and the shot is gone, effects 8 and 93 spawn at target's middle.
     */
    private void updateTargetedShot() {
        if (this.tickCount == 4) {
            if (this.soundEnabled) {
                float volume = GameConfig.volume;
                GameConfig.setupAudio();
            }
        }
        if (this.tickCount == 10 && !isActive(2)) {
            Mover mv = launchMover(this.target.x - this.posX, this.target.y - this.posY, new Mover());
            this.volleyList.add(mv);
        }
        int ni = 0;
        while (ni < this.volleyList.size()) {
            Mover mv = (Mover) this.volleyList.get(ni);
            mv.advance();
            if (mv.ticks >= mv.originY) {
                this.volleyList.remove(mv);
                ni--;
            }
            ni++;
        }
        if (this.tickCount >= this.zoomDivisor && this.volleyList.size() == 0) {
            if (!isActive(2)) {
                if (this.soundEnabled) {
                    float volume = GameConfig.volume;
                    GameConfig.setupAudio();
                }
                Scene.spawnEffect((short) 8, 0, this.target.x, this.target.y - this.target.height / 2,
                        this.facing, this.lastTarget);
                Scene.spawnEffect((short) 93, 1, this.target.x, this.target.y - this.target.height / 2,
                        this.facing, this.lastTarget);
            }
            onStart();
        }
    }

    /**
     * Plays sound on tick 8 and fires one shot at target's feet on tick 14. At the end, effects 41
     * and 8 spawn on target's middle.
     */
    private void updateSummonAttack() {
        if (this.tickCount == 8) {
            if (this.soundEnabled) {
                float volume = GameConfig.volume;
                GameConfig.setupAudio();
            }
        }
        // Between ticks 2 and 16 inclusive, currentTarget's ignoreInput is cleared only while slot
        // 1 is inactive. Outside that window it is set to true regardless of slot 1.
        if (this.tickCount >= 2 && this.tickCount <= 16) {
            if (!isActive(1)) this.currentTarget.ignoreInput = false;
        } else {
            this.currentTarget.ignoreInput = true;
        }
        if (this.tickCount == 14 && !isActive(2)) {
            Mover mv = launchMover(this.target.x - this.posX, this.target.y - this.posY, new Mover());
            this.volleyList.add(mv);
        }
        int si = 0;
        while (si < this.volleyList.size()) {
            Mover mv = (Mover) this.volleyList.get(si);
            mv.advance();
            if (mv.ticks >= mv.originY) {
                this.volleyList.remove(mv);
                si--;
            }
            si++;
        }
        if (this.tickCount >= this.zoomDivisor && this.volleyList.size() == 0) {
            if (!isActive(2)) {
                if (this.soundEnabled) {
                    float volume = GameConfig.volume;
                    GameConfig.setupAudio();
                }
                Scene.spawnEffect((short) 41, 0, this.target.x, this.target.y - this.target.height / 2,
                        this.facing, this.lastTarget);
                Scene.spawnEffect((short) 8, 0, this.target.x, this.target.y - this.target.height / 2,
                        this.facing, this.lastTarget);
            }
            onStart();
        }
    }

    /**
     * Scatters effect 90 near target on ticks 24 to 34, and fires two bounded shots on ticks 10
     * and 16. The finish hits with screen jitter and three effects on target.
     */
    private void updateSwarmAttack() {
        if (this.tickCount == 2) {
            if (this.soundEnabled) {
                float volume = GameConfig.volume;
                GameConfig.setupAudio();
            }
        }
        if (this.tickCount >= 2 && this.tickCount <= 16) {
            if (!isActive(1)) this.currentTarget.ignoreInput = false;
        } else {
            this.currentTarget.ignoreInput = true;
        }
        // Each tick in the window has a 3-in-4 chance (randomBelow(4) not 0) to spawn
        // randomCount(1, 3) effects, shifted randomBetween(0, 25) right of target and 10 px above
        // its feet.
        if (this.tickCount >= 24 && this.tickCount <= 34 && !isActive(2) && MathUtil.randomBelow(4) != 0) {
            int count = MathUtil.randomCount(1, 3);
            int sf = 0;
            while (sf < count) {
                Scene.spawnEffect((short) 90, 1,
                        MathUtil.randomBetween(0, 25) + this.target.x,
                        this.target.y - 10, this.facing, this.lastTarget);
                sf++;
            }
        }
        int wi = 0;
        while (wi < this.volleyList.size()) {
            Mover mv = (Mover) this.volleyList.get(wi);
            mv.advance();
            if (mv.ticks >= mv.originY) {
                this.volleyList.remove(mv);
                wi--;
            }
            wi++;
        }
        if ((this.tickCount == 10 || this.tickCount == 16) && !isActive(3)) {
            Mover orb = new Mover();
            // Aims 60 px above target and passes extra bounds: a start at the boss x and
            // currentTarget's vertical middle, and an end 70 px above target.
            Mover mvv = launchMoverBounded(this.target.x - this.posX,
                    (this.target.y - 60) - this.posY,
                    orb, this.posX, this.currentTarget.y - this.currentTarget.height / 2,
                    this.target.x, this.target.y - 70);
            // speed 1 is set on these shots, as it is on the finishing shot in the trail routines.
            mvv.speed = 1;
            this.volleyList.add(mvv);
        }
        if (this.tickCount >= this.zoomDivisor && this.volleyList.size() == 0) {
            if (!isActive(2)) {
                if (this.soundEnabled) {
                    float volume = GameConfig.volume;
                    GameConfig.setupAudio();
                }
                // setRandomOffset runs before the end effects, and only when slot 2 is inactive.
                setRandomOffset(5, 5, 10, true);
                Scene.spawnEffect((short) 41, 0, this.target.x, this.target.y - this.target.height / 2,
                        this.facing, this.lastTarget);
                Scene.spawnEffect((short) 8, 0, this.target.x, this.target.y - this.target.height / 2,
                        this.facing, this.lastTarget);
                Scene.spawnEffect((short) 108, 8, this.target.x, this.target.y - this.target.height / 2,
                        this.facing, this.lastTarget);
            }
            onStart();
        }
    }
}
