/*
 * Advances one tick of a timed visual effect. advance() increments stepCount, then switches on the
 * inherited ticksIdle value and runs that effect type's update of position, speed, the particles
 * list or linked units. Most types call onStuck() once stepCount reaches maxAttempts, while others
 * wait for their particles to expire or for a time budget measured from GameState.now. Follow-up
 * effects are launched through WorldScene.spawnEffect and Overlay.spawn, often at the position of
 * target, owner or lastTarget, so the types that read those references need them set before their
 * first tick.
 */
package game.ui;

/**
 * Timed visual effect. The effect type (ticksIdle) selects what advance() does
 * on each tick; stepCount counts the ticks since the effect started.
 */
public final class SpellEffect extends Actor {
    /**
     * Variant within an effect type, read as a sub-mode: case 6 lays trail particles only for kind
     * 3, cases 73 and 74 pick one of five movement directions from it, case 113 picks the ring
     * size, and case 127 picks its follow-up from kind >= 20, kind % 10 and kind >= 10.
     */
    private byte kind = 0;
    /**
     * Child elements owned by this effect. Most cases cast entries to Particle, but cases 7, 96
     * and 126 cast them to Projectile, so the list of one effect must hold only the element class
     * its case expects or the cast throws ClassCastException.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Shortens case 161's wobble phase. speedX may flip sign while stepCount is below 20 -
     * burstOffset, and the burst fires at 20 + burstDelay - burstOffset. With burstOffset 2 and
     * burstDelay 5, wobbling lasts through step 17 and the burst comes at step 23.
     */
    private int burstOffset = 0;
    /**
     * Ticks between the end of case 161's wobble phase and its particle burst. It is added after
     * burstOffset is subtracted, so it delays the burst without changing when deceleration starts.
     */
    private int burstDelay;
    /**
     * Unit the effect follows, affects or aims at. Many cases check it for null before reading it,
     * and cases 130, 131, 150, 152 and 156 call onStuck() once it is null. Cases 49, 56, 70 and
     * 162 read it without a check, so those types need a non-null target.
     */
    private Unit target;
    /**
     * Per-tick frame table. Case 88 indexes it with stepCount, so it needs more entries than the
     * largest stepCount that type reaches, and case 119 uses its length as each new particle's
     * lifetime.
     */
    private int[] frameSequence;
    /**
     * Value of GameState.now when the timed types started. The elapsed time now - startedAt is
     * compared with duration unscaled in case 96, divided by 1000 in cases 130, 131, 150 and 152,
     * and divided by 100 in case 156.
     */
    private long startedAt;
    /**
     * Time budget for the cases that end by elapsed time rather than by stepCount; its unit
     * follows the divisor each case applies. With duration 3, case 130 ends once now - startedAt
     * reaches 3000, and case 156 once it reaches 300.
     */
    private int duration;
    /**
     * Frame values for case 166, each repeated three times so every value is shown for three
     * ticks; the fifteen entries cover values 0 to 4.
     */
    private int[] frameCycle = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
    /**
     * Position in frameCycle for case 166. It is advanced before the table is read, so a fresh
     * start first reads entry 1, and entry 0 is read only on the tick a reset happens.
     */
    private int cycleIndex;

    /**
     * Runs one tick of the effect. Each case body ends in a return, so one case runs per call. The
     * order of steps inside a case matters because spawns and timeouts read the positions updated
     * earlier in the same tick.
     */
    public final void advance() {
        // Incremented before the switch, so every comparison below sees the count for the current
        // tick; a check such as stepCount == 5 fires on the fifth call when the count starts at
        // zero.
        this.stepCount++;
        // Labels without a case of their own fall to default, which only applies the maxAttempts
        // timeout.
        switch (ticksIdle) {
            // Plain timeout types: nothing moves and no particles are touched. onStuck() is called
            // once stepCount reaches maxAttempts, e.g. on the tenth call when maxAttempts is 10
            // and the count starts at zero.
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 86:
            case 90:
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            // Same timeout as the group above. The groups for 12 and 19, 16, 20 and 26, 38, 42,
            // 48, 50, 51, 117, 139, the 141 group, 163, 171, 181, 184 and default repeat it, so a
            // timing change for these types has to be made in each of them.
            case 2:
            case 34:
            case 45:
            case 46:
            case 52:
            case 53:
            case 57:
            case 58:
            case 61:
            case 63:
            case 64:
            case 65:
            case 66:
            case 68:
            case 71:
            case 77:
            case 80:
            case 81:
            case 82:
            case 89:
            case 91:
            case 92:
            case 100:
            case 109:
            case 118:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 133:
            case 134:
            case 136:
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 6:
                // Trail upkeep for kind 3. Each trail particle ages by one and is removed once its
                // age reaches legsModel.frameCount, so a trail particle lives for as many ticks as
                // that model has frames.
                if (this.kind == 3) {
                    int yi = 0;
                    while (yi < this.particles.size()) {
                        Particle p;
                        p = (Particle) this.particles.get(yi);
                        p.age++;
                        if (p.age >= this.legsModel.frameCount) {
                            this.particles.removeAt(yi);
                        }
                        yi++;
                    }
                    // A new trail particle is laid at the current position every third tick while
                    // the timer runs and low-detail mode is off; with maxAttempts 10 that is steps
                    // 3, 6 and 9.
                    if (this.stepCount < this.maxAttempts && this.stepCount % 3 == 0 && !GameState.lowDetail) {
                        Particle p;
                        p = new Particle(this.x, this.y);
                        this.particles.add(p);
                    }
                }
                // Ballistic motion: the position moves by the old speed and only then does
                // scaleFactor bend speedY. With speedY -10 and scaleFactor 2, the vertical steps
                // are -10, -8, -6 and so on.
                this.x += this.speedX;
                this.y += this.speedY;
                this.speedY += this.scaleFactor;
                // A kind 3 effect keeps running after the timer until its trail has emptied,
                // letting the trail fade out. Any other kind finishes on the first tick that
                // stepCount reaches maxAttempts.
                if (this.stepCount < this.maxAttempts || (this.kind == 3 && this.particles.size() != 0)) {
                    return;
                }
                if (this.ticksIdle == 128) {
                    WorldScene.spawnEffect((short) 92, 0, this.x / 100, this.y / 100, this.facing, this.lastTarget);
                }
                onStuck();
                return;
            case 7:
                // Moves each Projectile with nudge(). One whose ticks have reached its age is
                // removed and replaced by overlay 1 at its targetX and targetY, and sy steps back
                // so the element that shifted into the freed slot is still visited this tick.
                int sy = 0;
                while (true) {
                    if (sy >= this.particles.size()) {
                        break;
                    }
                    Projectile p3 = (Projectile) this.particles.get(sy);
                    p3.nudge();
                    if (p3.ticks >= p3.age) {
                        this.particles.remove(p3);
                        Overlay.spawn((short) 1, 0, p3.targetX, p3.targetY, this.facing, this.lastTarget);
                        sy--;
                    }
                    sy++;
                }
                // Four shots, at steps 10, 13, 16 and 19. Each aims at a point 140 units to the
                // side of the effect at the same height: -140 when owner.direction is 0 and +140
                // for any other direction.
                if (this.stepCount == 10 || this.stepCount == 13 || this.stepCount == 16 || this.stepCount == 19) {
                    this.offsetX = this.x + (this.owner.direction == 0 ? -140 : 140);
                    this.offsetY = this.y;
                    updateFacing();
                    // The aim delta drives both the Projectile returned by fitTo and the frame
                    // stored in hold, which angleToFrame derives from the angle of that delta.
                    // Overlay 3 marks the firing point.
                    int pdx = this.offsetX - this.x;
                    int pdy = this.offsetY - this.y;
                    int pdir = MathUtil.angleOf(pdx, pdy);
                    Projectile p2;
                    p2 = fitTo(pdx, pdy, new Projectile());
                    p2.hold = angleToFrame(pdir);
                    this.particles.add(p2);
                    Overlay.spawn((short) 3, 0, this.x, this.y, this.facing, this.lastTarget);
                }
                // Ends on the first tick at or after the timer where no shot is still in flight.
                if (this.stepCount < this.maxAttempts || this.particles.size() != 0) {
                    return;
                }
                onStuck();
                return;
            case 11:
                // This branch never calls onStuck(). The same is true of the other cases that hand
                // the tick to a single helper: 13, 21 and 105, 22, 23, 24, 25, 27, 29, 37, 54, 59,
                // 85, 110 and 115, 138, 145 and 147.
                updateTimedSpawn();
                return;
            case 12:
            case 19:
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 13:
                updateBurst();
                return;
            case 14:
            case 18:
                // Vertical drift only: y moves by speedY each tick and x stays put until the
                // timeout.
                this.y += this.speedY;
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 15:
                // Three overlays of type 16, at steps 5, 10 and 15, mirrored by facing: the
                // offsets of 20 and 30 become -20 and -30 when facing is 0.
                if (this.stepCount == 5) {
                    int shift = 20;
                    if (this.facing == 0) {
                        shift = -20;
                    }
                    Overlay.spawn((short) 16, 1, this.x + shift, (this.lastTarget.y - (this.owner.height / 2)) - 10 + 5, this.facing, this.lastTarget);
                }
                // The step 5 overlay takes its height from lastTarget.y, while steps 10 and 15 use
                // owner.y; all three subtract half of owner.height. Steps 5 and 15 carry the -10 +
                // 5 terms (net 5 higher), while step 10 adds 5. With owner.y 200 and height 60,
                // the step 10 overlay sits at 175 and the step 15 one at 165.
                if (this.stepCount == 10) {
                    int shift2 = 30;
                    if (this.facing == 0) {
                        shift2 = -30;
                    }
                    Overlay.spawn((short) 16, 2, this.x + shift2, this.owner.y - (this.owner.height / 2) + 5, this.facing, this.lastTarget);
                }
                if (this.stepCount == 15) {
                    int shift3 = 20;
                    if (this.facing == 0) {
                        shift3 = -20;
                    }
                    Overlay.spawn((short) 16, 1, this.x + shift3, (this.owner.y - (this.owner.height / 2)) - 10 + 5, this.facing, this.lastTarget);
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 16:
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 17:
                // Runs six ticks past maxAttempts before finishing, e.g. at step 16 when
                // maxAttempts is 10.
                if (this.stepCount >= this.maxAttempts + 6) {
                    onStuck();
                    return;
                }
                return;
            case 20:
            case 26:
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 21:
            case 105:
                updateTwinStreams();
                return;
            case 22:
                updateFrame();
                return;
            case 23:
                updateHoppingParticles();
                return;
            case 24:
                followTarget();
                return;
            case 25:
                updateAgeAndDrops();
                return;
            case 27:
                updateTrailAndAge();
                return;
            case 28:
                this.y += this.speedY;
                // There is no return after onStuck(), so on the finishing tick the puff spawn and
                // the target following below still run.
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                }
                // Effect 50 puffs appear at steps 3, 9 and 15 only (stepCount % 6 == 3 below 16),
                // each at a horizontal offset from randomSpread(20).
                if (this.stepCount % 6 == 3 && this.stepCount < 16) {
                    WorldScene.spawnEffect((short) 50, 0, this.x + MathUtil.randomSpread(20), this.y, this.facing, this.lastTarget);
                }
                // While the target exists and its state is not 4, the effect is pinned to the
                // target's mid-height. This overwrites the speedY drift applied at the start of
                // this case; otherwise the effect keeps drifting.
                if (this.target != null && this.target.state != 4) {
                    this.x = this.target.x;
                    this.y = this.target.y - (this.target.height / 2);
                    return;
                }
                return;
            case 29:
                updateEmitter();
                return;
            case 30:
                // The strict > makes this type last one tick longer than the default: with
                // maxAttempts 10 it finishes on step 11. Cases 36, 39, 40, 41, 144, 175 and 185
                // use the same strict test.
                if (this.stepCount > this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 31:
                this.y += this.speedY;
                // Step 6 adds one mode-1 particle with lifetime 10 and frame 0. The update loop
                // below copies speedY into the vy of every mode-1 particle, so that particle moves
                // with the effect.
                if (this.stepCount == 6) {
                    Particle p4;
                    p4 = new Particle(this.x, this.y);
                    p4.vy = 0;
                    p4.mode = 1;
                    p4.frame = 0;
                    p4.lifetime = 10;
                    this.particles.add(p4);
                }
                // From step 8 the effect rises 25 units per tick, carrying the mode-1 particle
                // with it.
                if (this.stepCount == 8) {
                    this.speedY = -25;
                }
                // Removal uses remove(p5) followed by k--, so the element that moves into slot k
                // is processed in the same pass. The same pattern recurs in later cases that prune
                // their particles.
                int k = 0;
                while (k < this.particles.size()) {
                    Particle p5;
                    p5 = (Particle) this.particles.get(k);
                    p5.update();
                    if (p5.mode == 1) {
                        p5.vy = this.speedY;
                    }
                    if (p5.age >= p5.lifetime) {
                        this.particles.remove(p5);
                        k--;
                    }
                    k++;
                }
                // Bursts of four mode-0 particles at steps 2, 5 and 8, spread by randomSpread(20)
                // sideways and placed at y + 10 - randomInt(30). Their vy is -2 minus
                // randomInt(4), so they drift upward. Each draws its frame from
                // bodyModel.variantCount and its lifetime from randomRange(12, 20).
                if (this.stepCount < 10 && this.stepCount % 3 == 2) {
                    for (int s2 = 0; s2 < 4; s2++) {
                        Particle p6;
                        p6 = new Particle(this.x + MathUtil.randomSpread(20), (this.y - MathUtil.randomInt(30)) + 10);
                        p6.vy = -2 - MathUtil.randomInt(4);
                        p6.mode = 0;
                        p6.frame = MathUtil.randomInt(this.bodyModel.variantCount);
                        p6.lifetime = MathUtil.randomRange(12, 20);
                        this.particles.add(p6);
                    }
                }
                // Finishes only once the timer has run out and every particle has expired.
                if (this.stepCount < this.maxAttempts || this.particles.size() != 0) {
                    return;
                }
                onStuck();
                return;
            case 32:
                // The target snap starts after step 5, so the first five ticks move by speedY
                // alone.
                if (this.target != null && this.stepCount > 5) {
                    this.x = this.target.x;
                    this.y = this.target.y;
                }
                // Four falling particles (positive vy) are added on steps 1 and 2, then on every
                // step where stepCount % 3 == 2 (5, 8 and onward) while the timer runs. They start
                // 72 units above y, lowered by randomInt(30).
                if (this.stepCount < this.maxAttempts && (this.stepCount % 3 == 2 || this.stepCount < 3)) {
                    for (int s22 = 0; s22 < 4; s22++) {
                        Particle p7;
                        p7 = new Particle(this.x + MathUtil.randomSpread(20), (this.y + MathUtil.randomInt(30)) - 72);
                        p7.vy = 2 + MathUtil.randomInt(4);
                        p7.mode = 0;
                        p7.frame = MathUtil.randomInt(this.bodyModel.variantCount);
                        p7.lifetime = MathUtil.randomRange(12, 20);
                        this.particles.add(p7);
                    }
                }
                // speedY is cleared at step 5, the last tick before the target snap takes over.
                if (this.stepCount == 5) {
                    this.speedY = 0;
                }
                this.y += this.speedY;
                int k2 = 0;
                while (k2 < this.particles.size()) {
                    Particle p8;
                    p8 = (Particle) this.particles.get(k2);
                    p8.update();
                    if (p8.mode == 1) {
                        p8.vy = this.speedY;
                    }
                    if (p8.age >= p8.lifetime) {
                        this.particles.remove(p8);
                        k2--;
                    }
                    k2++;
                }
                if (this.stepCount < this.maxAttempts || this.particles.size() != 0) {
                    return;
                }
                onStuck();
                return;
            case 33:
                // Every fifth tick, overlay 25 is placed 28 units to the side of lastTarget (-28
                // when facing is 0), at its top minus elevation. The height term (height / 3) << 1
                // rounds the third down before doubling: height 90 at y 300 with elevation 0 gives
                // y 300 - 60 + 10 = 250, and height 100 gives 66 rather than 67.
                if (this.stepCount % 5 == 0) {
                    int shift4 = 28;
                    if (this.facing == 0) {
                        shift4 = -28;
                    }
                    Overlay.spawn((short) 25, 2, this.lastTarget.x + shift4, ((this.lastTarget.y - this.lastTarget.elevation) - ((this.lastTarget.height / 3) << 1)) + 10, this.facing, this.lastTarget);
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 35:
                // Waits for both the timer and an empty particle list; this branch neither adds
                // nor removes particles.
                if (this.stepCount >= this.maxAttempts && this.particles.size() == 0) {
                    onStuck();
                    return;
                }
                return;
            case 36:
                // Moves on every tick up to and including maxAttempts, i.e. maxAttempts times, and
                // finishes on the first tick beyond it.
                if (this.stepCount <= this.maxAttempts) {
                    this.x += this.speedX;
                    this.y += this.speedY;
                }
                if (this.stepCount > this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 37:
                updateSpawnTrail();
                return;
            case 38:
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 39:
                // Rides 20 units above the target's head each tick.
                if (this.target != null) {
                    this.x = this.target.x;
                    this.y = (this.target.y - this.target.height) - 20;
                }
                // After onStuck(), the follow-up spawns still run in this same tick. A live target
                // has its orientation, depth and kind passed on with effect 175 for kind 3 or
                // effect 40 otherwise, plus effect 108 variant 8 at its mid-height. Without a
                // target, the follow-up is placed at the effect's own position and effect 108 is
                // skipped.
                if (this.stepCount > this.maxAttempts) {
                    onStuck();
                    if (this.target != null) {
                        if (this.kind != 3) {
                            WorldScene.spawnEffect((short) 40, this.kind, this.target.x, (this.target.y - this.target.height) - 20, this.target.orientation, this.target.depth, this.kind, this.lastTarget);
                        } else {
                            WorldScene.spawnEffect((short) 175, 0, this.target.x, (this.target.y - this.target.height) - 20, this.target.orientation, this.target.depth, this.kind, this.lastTarget);
                        }
                        WorldScene.spawnEffect((short) 108, (byte) 8, this.target.x, this.target.y - (this.target.height / 2), (byte) 0, this.lastTarget);
                        return;
                    }
                    if (this.kind != 3) {
                        WorldScene.spawnEffect((short) 40, this.kind, this.x, this.y, this.facing, this.lastTarget);
                        return;
                    } else {
                        WorldScene.spawnEffect((short) 175, 0, this.x, this.y, this.facing, this.lastTarget);
                        return;
                    }
                }
                return;
            case 40:
                // Tracks the target 20 units above its head, and at step 4 spawns effect 38 at the
                // target's mid-height.
                if (this.target != null) {
                    this.x = this.target.x;
                    this.y = (this.target.y - this.target.height) - 20;
                    if (this.stepCount == 4) {
                        WorldScene.spawnEffect((short) 38, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.lastTarget);
                    }
                }
                // Also at step 4, unless low-detail mode is on, the terrain 85 units below is
                // sampled. On ground type 0 or 2, three spawns (63, 110, 63) are placed 75 units
                // below, the outer two 10 units to each side.
                if (this.stepCount == 4 && !GameState.lowDetail) {
                    int groundType = GameState.terrain.typeAt(this.x, this.y + 85);
                    if (groundType == 0 || groundType == 2) {
                        WorldScene.spawnEffect((short) 63, 0, this.x - 10, this.y + 75, this.facing, this.lastTarget);
                        WorldScene.spawnEffect((short) 110, 0, this.x, this.y + 75, this.facing, this.lastTarget);
                        WorldScene.spawnEffect((short) 63, 0, this.x + 10, this.y + 75, this.facing, this.lastTarget);
                    }
                }
                if (this.stepCount > this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 41:
                // Only kind 1 acts, and only on the first tick: the effect jumps above the target
                // and spawns effect 39 with the target's orientation and depth. Other kinds just
                // wait for the strict timeout.
                if (this.kind == 1 && this.stepCount == 1 && this.target != null) {
                    this.x = this.target.x;
                    this.y = (this.target.y - this.target.height) - 20;
                    WorldScene.spawnEffect((short) 39, 0, this.target.x, (this.target.y - this.target.height) - 20, this.target.orientation, this.target.depth, (byte) 0, this.lastTarget);
                }
                if (this.stepCount > this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 42:
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 44:
                // Like case 33, but anchored on owner, firing every fourth tick, with overlay 35
                // and a 25-unit side offset.
                if (this.stepCount % 4 == 0) {
                    int shift5 = 25;
                    if (this.facing == 0) {
                        shift5 = -25;
                    }
                    Overlay.spawn((short) 35, 0, this.owner.x + shift5, ((this.owner.y - this.owner.elevation) - ((this.owner.height / 3) << 1)) + 10, this.facing, this.lastTarget);
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 47:
                // Ends as soon as the particle list is empty, regardless of stepCount, so an
                // effect that reaches its first tick with no particles finishes at once.
                int k3 = 0;
                while (k3 < this.particles.size()) {
                    Particle p9;
                    p9 = (Particle) this.particles.get(k3);
                    p9.update();
                    if (p9.age >= p9.lifetime) {
                        this.particles.remove(p9);
                        k3--;
                    }
                    k3++;
                }
                if (this.particles.size() == 0) {
                    onStuck();
                    return;
                }
                return;
            case 48:
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 49:
                // Flies in a straight line. On the timeout tick it spawns effect 50 at the
                // target's mid-height and calls attack(2, target) before finishing.
                this.x += this.speedX;
                this.y += this.speedY;
                if (this.stepCount >= this.maxAttempts) {
                    WorldScene.spawnEffect((short) 50, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.lastTarget);
                    attack(2, this.target);
                    onStuck();
                    return;
                }
                return;
            case 50:
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 51:
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 54:
                updateSmokePuffs();
                return;
            case 55:
                if (this.target != null) {
                    this.x = this.target.x;
                    this.y = this.target.y;
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 56:
                // At step 3, a target whose state is not 4 is moved onto the effect, with its
                // anchor set to the same point. The timeout then clears target.held, so this type
                // needs a target when it ends.
                if (this.stepCount == 3 && this.target != null && this.target.state != 4) {
                    this.target.x = this.x;
                    this.target.y = this.y;
                    this.target.anchorX = this.x;
                    this.target.anchorY = this.y;
                }
                if (this.stepCount >= this.maxAttempts) {
                    this.target.held = false;
                    onStuck();
                    return;
                }
                return;
            case 59:
                updateFadeOnTerrain();
                return;
            case 60:
            case 107:
                // Particles are updated every tick, but this branch never removes any.
                int k4 = 0;
                while (k4 < this.particles.size()) {
                    Particle p10;
                    p10 = (Particle) this.particles.get(k4);
                    p10.update();
                    k4++;
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 62:
                // One particle every odd step up to maxAttempts - 20: frame 0 on step 1, frame 2
                // on step maxAttempts - 20, and frame 1 otherwise. With maxAttempts 31 they come
                // on steps 1, 3, ..., 11, and step 11 gets frame 2. With an even maxAttempts that
                // last step is even, so no particle gets frame 2.
                if (this.stepCount <= this.maxAttempts - 20 && this.stepCount % 2 == 1) {
                    Particle p11;
                    p11 = new Particle(this.x, this.y);
                    if (this.stepCount == 1) {
                        p11.frame = 0;
                    } else if (this.stepCount == this.maxAttempts - 20) {
                        p11.frame = 2;
                    } else {
                        p11.frame = 1;
                    }
                    this.particles.add(p11);
                }
                this.x += this.speedX;
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 69:
            case 83:
                // Ends by time rather than steps, comparing GameState.now - spawnTime with
                // lifeTime. There is no return after onStuck(), so the particles still move on the
                // finishing tick.
                if (GameState.now - this.spawnTime >= this.lifeTime) {
                    onStuck();
                }
                int k5 = 0;
                while (k5 < this.particles.size()) {
                    Particle p12;
                    p12 = (Particle) this.particles.get(k5);
                    // Particles bob between y 0 and -30. vy flips once a particle moving down has
                    // reached 0 or one moving up has reached -30, and the flip happens before the
                    // move, so a particle can overshoot by one step: at y -28 with vy -4 it goes
                    // to -32, then flips and returns to -28.
                    if ((p12.vy > 0 && p12.y >= 0) || (p12.vy < 0 && p12.y <= -30)) {
                        p12.vy = -p12.vy;
                    }
                    p12.y += p12.vy;
                    k5++;
                }
                return;
            case 70:
                int k6 = 0;
                while (k6 < this.particles.size()) {
                    Particle p13;
                    p13 = (Particle) this.particles.get(k6);
                    if ((p13.vy > 0 && p13.y >= 0) || (p13.vy < 0 && p13.y <= -30)) {
                        p13.vy = -p13.vy;
                    }
                    p13.y += p13.vy;
                    k6++;
                }
                // At step 30 the target is placed at offsetX/offsetY.
                if (this.stepCount == 30) {
                    this.target.x = this.offsetX;
                    this.target.y = this.offsetY;
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 72:
                this.x += this.speedX;
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 73:
            case 74:
                // Each kind moves one axis of the effect and one of the offset pair by
                // scaleFactor. Kind 3 adds to x and offsetY; 0 subtracts from offsetX and adds to
                // y; 1 subtracts from x and offsetY; 2 adds to offsetX and subtracts from y; 4
                // adds to offsetX and y. Any other kind stays still.
                if (this.kind == 3) {
                    this.x += this.scaleFactor;
                    this.offsetY += this.scaleFactor;
                } else if (this.kind == 0) {
                    this.offsetX -= this.scaleFactor;
                    this.y += this.scaleFactor;
                } else if (this.kind == 1) {
                    this.x -= this.scaleFactor;
                    this.offsetY -= this.scaleFactor;
                } else if (this.kind == 2) {
                    this.offsetX += this.scaleFactor;
                    this.y -= this.scaleFactor;
                } else if (this.kind == 4) {
                    this.offsetX += this.scaleFactor;
                    this.y += this.scaleFactor;
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 75:
            case 78:
                // Holds still for the first ten ticks, then moves by speedX/speedY.
                if (this.stepCount > 10) {
                    this.x += this.speedX;
                    this.y += this.speedY;
                }
                // Kind 1 spawns nothing. Kind 0 adds one particle per tick and other kinds
                // randomRange(1, 4) particles, until ten ticks past maxAttempts.
                if (this.kind != 1 && this.stepCount < this.maxAttempts + 10) {
                    int inumb = MathUtil.randomRange(1, 4);
                    if (this.kind == 0) {
                        inumb = 1;
                    }
                    for (int i10 = 0; i10 < inumb; i10++) {
                        Particle p14;
                        p14 = new Particle(this.x + MathUtil.randomSpread(4), this.y + MathUtil.randomSpread(4));
                        p14.frame = MathUtil.randomInt(3);
                        p14.vy = (-1) + MathUtil.randomInt(3);
                        p14.vx = MathUtil.randomSpread(2);
                        p14.lifetime = 8 + MathUtil.randomInt(4);
                        this.particles.add(p14);
                    }
                }
                int k7 = 0;
                while (k7 < this.particles.size()) {
                    Particle p15;
                    p15 = (Particle) this.particles.get(k7);
                    p15.update();
                    // vy grows by one after each update, giving these particles gravity; a
                    // particle spawned with vy -1 rises one unit and then falls back.
                    p15.vy++;
                    if (p15.age >= p15.lifetime) {
                        this.particles.remove(p15);
                        k7--;
                    }
                    k7++;
                }
                // Finishes once ten ticks past maxAttempts have passed and every particle has
                // expired.
                if (this.stepCount < this.maxAttempts + 10 || this.particles.size() != 0) {
                    return;
                }
                onStuck();
                return;
            case 76:
                // Same particle pruning and empty-list ending as case 47.
                int k8 = 0;
                while (k8 < this.particles.size()) {
                    Particle p16;
                    p16 = (Particle) this.particles.get(k8);
                    p16.update();
                    if (p16.age >= p16.lifetime) {
                        this.particles.remove(p16);
                        k8--;
                    }
                    k8++;
                }
                if (this.particles.size() == 0) {
                    onStuck();
                    return;
                }
                return;
            case 79:
                this.y += this.speedY;
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 84:
                int k9 = 0;
                while (k9 < this.particles.size()) {
                    Particle p17;
                    p17 = (Particle) this.particles.get(k9);
                    p17.update();
                    // Past its lifetime, a particle switches to frame 2 when age - lifetime is 2,
                    // to frame 3 at 4, and is removed at 6; with lifetime 10 that is ages 12, 14
                    // and 16. These are exact matches, so the steps rely on age passing through
                    // each of those values.
                    if (p17.age > p17.lifetime) {
                        if (p17.age - p17.lifetime == 2) {
                            p17.frame = 2;
                        }
                        if (p17.age - p17.lifetime == 4) {
                            p17.frame = 3;
                        }
                        if (p17.age - p17.lifetime == 6) {
                            this.particles.remove(p17);
                            k9--;
                        }
                    }
                    k9++;
                }
                if (this.particles.size() == 0 && this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 85:
                resetAfterTimeout();
                return;
            case 87:
            case 128:
                this.x += this.speedX;
                this.y += this.speedY;
                this.speedY += this.scaleFactor;
                if (this.stepCount >= this.maxAttempts) {
                    if (this.ticksIdle == 128) {
                        if (this.kind > 20) {
                            WorldScene.spawnEffect((short) 4, 0, this.x / 100, this.y / 100, this.facing, this.lastTarget);
                        } else {
                            WorldScene.spawnEffect((short) 92, 0, this.x / 100, this.y / 100, this.facing, this.lastTarget);
                        }
                    }
                    onStuck();
                    return;
                }
                return;
            case 88:
                this.y += this.speedY;
                // While standing still, the effect starts falling at 3 per tick on the first tick
                // whose frameSequence entry, read at index stepCount, is 4.
                if (this.speedY == 0 && this.frameSequence[this.stepCount] == 4) {
                    this.speedY = 3;
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 93:
                int k10 = 0;
                while (k10 < this.particles.size()) {
                    Particle p18;
                    p18 = (Particle) this.particles.get(k10);
                    p18.update();
                    p18.vy++;
                    if (p18.age >= p18.lifetime) {
                        this.particles.remove(p18);
                        k10--;
                    }
                    k10++;
                }
                // Gravity particles; the effect finishes on the first tick the list is empty.
                if (this.stepCount > 0 && this.particles.size() == 0) {
                    onStuck();
                    return;
                }
                return;
            case 95:
                int k11 = 0;
                while (k11 < this.particles.size()) {
                    Particle p19;
                    p19 = (Particle) this.particles.get(k11);
                    p19.update();
                    // Particles loop: one that has risen more than 60 above its originY is put
                    // back at originY. This branch never calls onStuck().
                    if (p19.y < p19.originY - 60) {
                        p19.y = p19.originY;
                    }
                    k11++;
                }
                return;
            case 96:
                int k12 = 0;
                while (k12 < this.particles.size()) {
                    Projectile p20;
                    p20 = (Projectile) this.particles.get(k12);
                    // Each Projectile flies by velX/velY until its ticks reach age. After that it
                    // is parked at the target's mid-height with zero velocity, following the
                    // target as it moves.
                    p20.ticks++;
                    if (p20.ticks < p20.age) {
                        p20.posX += p20.velX;
                        p20.posY += p20.velY;
                    } else {
                        if (this.target != null) {
                            p20.velX = 0;
                            p20.velY = 0;
                            p20.posX = this.target.x;
                            p20.posY = this.target.y - (this.target.height / 2);
                        }
                        // If the target is null, in state 4 or isGone() once a projectile has
                        // arrived, the list is cleared and onStuck() is called. The cleared list
                        // also ends this loop, because its size becomes 0.
                        if (this.target == null || this.target.state == 4 || this.target.isGone()) {
                            this.particles.clear();
                            onStuck();
                        }
                    }
                    k12++;
                }
                // Time budget, comparing the elapsed time with duration without scaling. On
                // expiry, each remaining projectile leaves three effect 4 spawns at (posX - 20,
                // posY - 20), (posX, posY) and (posX + 20, posY - 20); the m % 2 term moves only
                // the middle one 20 further down.
                if (GameState.now - this.startedAt >= this.duration) {
                    for (int k13 = 0; k13 < this.particles.size(); k13++) {
                        Projectile p21;
                        p21 = (Projectile) this.particles.get(k13);
                        for (int m = 0; m < 3; m++) {
                            WorldScene.spawnEffect((short) 4, 0, (p21.posX - 20) + (m * 20), (p21.posY - 20) + ((m % 2) * 20), this.facing, this.lastTarget);
                        }
                    }
                    this.particles.clear();
                    onStuck();
                    return;
                }
                return;
            case 97:
                this.x += this.speedX;
                this.y += this.speedY;
                // Effect 35 lands on the target on the exact timer tick, and the effect lingers
                // five more ticks: with maxAttempts 12 it spawns at step 12 and finishes at step
                // 17.
                if (this.stepCount == this.maxAttempts && this.target != null) {
                    WorldScene.spawnEffect((short) 35, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.lastTarget);
                }
                if (this.stepCount >= this.maxAttempts + 5) {
                    onStuck();
                    return;
                }
                return;
            case 98:
            case 99:
                // One particle every third tick while stepCount is at most maxAttempts - 5, placed
                // within randomSpread(30) sideways and randomSpread(10) vertically.
                if (this.stepCount % 3 == 0 && this.stepCount <= this.maxAttempts - 5) {
                    Particle p22;
                    p22 = new Particle(this.x + MathUtil.randomSpread(30), this.y + MathUtil.randomSpread(10));
                    this.particles.add(p22);
                }
                // There is no return after onStuck(); the aging loop below then just runs over an
                // empty list.
                if (this.stepCount >= this.maxAttempts && this.particles.size() == 0) {
                    onStuck();
                }
                int k14 = 0;
                while (k14 < this.particles.size()) {
                    Particle p23;
                    p23 = (Particle) this.particles.get(k14);
                    // Ages are advanced here rather than by update(), and a particle is removed
                    // when its age reaches 5, so each one lives five ticks.
                    p23.age++;
                    if (p23.age >= 5) {
                        this.particles.remove(p23);
                        k14--;
                    }
                    k14++;
                }
                return;
            case 101:
            case 104:
                // Two bursts, at steps 3 and 6, of randomRange(4, 7) particles thrown upward with
                // vy set to -randomRange(5, 7) and lifetime randomRange(8, 11).
                if (this.stepCount == 3 || this.stepCount == 6) {
                    int cnt = MathUtil.randomRange(4, 7);
                    for (int m = 0; m < cnt; m++) {
                        Particle p24;
                        p24 = new Particle(this.x + MathUtil.randomSpread(20), this.y + MathUtil.randomSpread(10));
                        p24.lifetime = MathUtil.randomRange(8, 11);
                        p24.vy = -MathUtil.randomRange(5, 7);
                        this.particles.add(p24);
                    }
                }
                int k15 = 0;
                while (k15 < this.particles.size()) {
                    Particle p25;
                    p25 = (Particle) this.particles.get(k15);
                    p25.update();
                    // The strict > keeps a particle one tick longer than the >= tests used
                    // elsewhere: with lifetime 8 it is removed at age 9.
                    if (p25.age > p25.lifetime) {
                        this.particles.remove(p25);
                        k15--;
                    }
                    k15++;
                }
                if (this.particles.size() == 0 && this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 102:
                if (this.target != null) {
                    // Sits 6 units right of the target for kind 0 and 6 units left for any other
                    // kind, 14 below the target's mid-height.
                    if (this.kind == 0) {
                        this.x = this.target.x + 6;
                    } else {
                        this.x = this.target.x - 6;
                    }
                    this.y = (this.target.y - (this.target.height / 2)) + 14;
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 103:
                // At step 15 layer becomes -1; case 158 sets layer 0 at step 50.
                if (this.stepCount == 15) {
                    this.layer = -1;
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 106:
                // On every tick, a target in state 4 is put back into state 2 with animation 10,
                // for as long as the effect runs.
                if (this.target != null && this.target.state == 4) {
                    this.target.state = 2;
                    this.target.animation = 10;
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 108:
                int k16 = 0;
                while (k16 < this.particles.size()) {
                    Particle p26;
                    p26 = (Particle) this.particles.get(k16);
                    // vy grows only on even ages, so gravity here is half that of the other cases:
                    // one extra unit every two updates.
                    if (p26.age % 2 == 0) {
                        p26.vy++;
                    }
                    p26.update();
                    k16++;
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 110:
            case 115:
                updateAreaEffect();
                return;
            case 111:
                if (this.target != null) {
                    this.x = this.target.x;
                    this.y = this.target.y;
                }
                int k17 = 0;
                while (k17 < this.particles.size()) {
                    Particle p27;
                    p27 = (Particle) this.particles.get(k17);
                    p27.update();
                    // Particles in this case are created near 0,0 rather than at x and y, and are
                    // dropped once their y falls below -210.
                    if (p27.y < -210) {
                        this.particles.removeAt(k17);
                        k17--;
                    }
                    k17++;
                }
                // Three new particles on every odd step, rising with vy set to -randomRange(12,
                // 20).
                if (this.stepCount % 2 == 1) {
                    for (int s23 = 0; s23 < 3; s23++) {
                        Particle p28;
                        p28 = new Particle(MathUtil.randomSpread(20), (-5) + MathUtil.randomInt(10));
                        p28.vy = -MathUtil.randomRange(12, 20);
                        p28.frame = MathUtil.randomInt(this.bodyModel.variantCount);
                        this.particles.add(p28);
                    }
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 112:
                // animFrame ramps from 0 to 3 over the last six ticks. With maxAttempts 20, step
                // 14 gives 0, steps 15 and 16 give 1, 17 and 18 give 2, and 19 and 20 give 3;
                // before step 14 it stays 0.
                if (this.stepCount >= this.maxAttempts - 6) {
                    this.animFrame = 3 - ((this.maxAttempts - this.stepCount) / 2);
                } else {
                    this.animFrame = 0;
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 113:
                // Effect 63 variant 3 is spawned once at the centre on the first tick.
                if (this.stepCount == 1) {
                    WorldScene.spawnEffect((short) 63, (byte) 3, this.x, this.y, this.facing, this.lastTarget);
                }
                // For the first seven ticks a ring of particles is laid out: 4 at 90-degree
                // spacing by default, 5 at 72 for kind 1 and 8 at 45 for kind 2. countw picks the
                // one index that gets frame 1 (index 0 for kind 1; none at -1 for other kinds),
                // while kind 2 marks every even index instead. dir0 rotates the whole ring by
                // randomInt of one sector.
                if (this.stepCount < 8) {
                    int numl = 4;
                    int type = 360 / numl;
                    int countw = -1;
                    if (this.kind == 1) {
                        numl = 5;
                        type = 360 / numl;
                        countw = 0;
                    } else if (this.kind == 2) {
                        numl = 8;
                        type = 360 / numl;
                    }
                    int dir0 = MathUtil.randomInt(type);
                    for (int l = 0; l < numl; l++) {
                        Particle p29;
                        p29 = new Particle();
                        // Positions are kept in thousandths: x * 1000 plus the cosine of the angle
                        // times stepCount times scaleFactor, so the ring widens every tick and
                        // turns 5 further each tick. The vertical reach uses scaleFactor - 4,
                        // flattening the ring: with scaleFactor 10 at step 3 the multipliers are
                        // 30 sideways and 18 vertically.
                        p29.x = (this.x * 1000) + (MathUtil.cos(MathUtil.normalizeAngle(dir0 + (type * l)) + (this.stepCount * 5)) * this.stepCount * this.scaleFactor);
                        p29.y = (this.y * 1000) + (MathUtil.sin(MathUtil.normalizeAngle(dir0 + (type * l)) + (this.stepCount * 5)) * this.stepCount * (this.scaleFactor - 4));
                        p29.mode = 0;
                        p29.drawMode = 1;
                        if (this.kind == 2) {
                            if (l % 2 == 0) {
                                p29.frame = 1;
                            }
                        } else if (countw == l) {
                            p29.frame = 1;
                        }
                        this.particles.add(p29);
                    }
                }
                int k18 = 0;
                while (k18 < this.particles.size()) {
                    Particle p30;
                    p30 = (Particle) this.particles.get(k18);
                    p30.age++;
                    // On a particle's first aged tick, mode-0 particles test the ground under
                    // them, with coordinates divided by 1000. Ground 0 or 2 gets effect 66
                    // (variant 0 for frame-1 particles, 1 otherwise); any other ground marks the
                    // particle dead. Separately, when randomInt(6) returns 0, an effect 110 is
                    // spawned there.
                    if (p30.age == 1) {
                        if (p30.mode == 0) {
                            int groundType = GameState.terrain.typeAt(p30.x / 1000, p30.y / 1000);
                            if (groundType != 0 && groundType != 2) {
                                p30.dead = true;
                            } else {
                                WorldScene.spawnEffect((short) 66, p30.frame == 1 ? (byte) 0 : (byte) 1, p30.x / 1000, p30.y / 1000, this.facing, this.lastTarget);
                            }
                        }
                        if (MathUtil.randomInt(6) == 0) {
                            WorldScene.spawnEffect((short) 110, p30.frame == 1 ? (byte) 0 : (byte) 1, p30.x / 1000, p30.y / 1000, this.facing, this.lastTarget);
                        }
                    }
                    // A particle shows each bodyModel frame for three ticks: with frameCount 4 it
                    // is removed once age reaches 12, or at once when marked dead.
                    if (p30.age / 3 >= this.bodyModel.frameCount || p30.dead) {
                        this.particles.remove(p30);
                        k18--;
                    }
                    k18++;
                }
                if (this.stepCount >= this.maxAttempts && this.particles.size() == 0) {
                    onStuck();
                    return;
                }
                return;
            case 114:
                this.x += this.speedX;
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 116:
                int k19 = 0;
                while (k19 < this.particles.size()) {
                    Particle p31;
                    p31 = (Particle) this.particles.get(k19);
                    p31.update();
                    if (p31.age >= p31.lifetime) {
                        this.particles.remove(p31);
                        k19--;
                    }
                    k19++;
                }
                // Two spawners share the list. On steps 1, 6, 11 and so on, a long-lived particle
                // (lifetime randomRange(12, 18), spread 10) is added when randomInt(2) returns 0.
                // On steps 1, 5, 9 and so on, a short-lived one (lifetime randomRange(4, 7),
                // spread 15) is added every time. Both start up to randomInt(20) below y with
                // upward vy.
                if (this.stepCount % 5 == 1 && this.stepCount < this.maxAttempts && MathUtil.randomInt(2) == 0) {
                    Particle p32;
                    p32 = new Particle();
                    p32.x = this.x + MathUtil.randomSpread(10);
                    p32.y = this.y + MathUtil.randomInt(20);
                    p32.vx = MathUtil.randomSpread(3);
                    p32.vy = -MathUtil.randomRange(3, 7);
                    p32.lifetime = MathUtil.randomRange(12, 18);
                    this.particles.add(p32);
                }
                if (this.stepCount % 4 == 1 && this.stepCount < this.maxAttempts) {
                    Particle p33;
                    p33 = new Particle();
                    p33.x = this.x + MathUtil.randomSpread(15);
                    p33.y = this.y + MathUtil.randomInt(20);
                    p33.vx = MathUtil.randomSpread(3);
                    p33.vy = -MathUtil.randomRange(3, 7);
                    p33.lifetime = MathUtil.randomRange(4, 7);
                    this.particles.add(p33);
                }
                if (this.stepCount < this.maxAttempts || this.particles.size() != 0) {
                    return;
                }
                onStuck();
                return;
            case 117:
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 119:
                int k20 = 0;
                while (k20 < this.particles.size()) {
                    Particle p34;
                    p34 = (Particle) this.particles.get(k20);
                    p34.update();
                    if (p34.age >= p34.lifetime) {
                        this.particles.removeAt(k20);
                        k20--;
                    }
                    k20++;
                }
                if (this.stepCount % 3 == 0 && this.stepCount < this.maxAttempts) {
                    Particle p35;
                    p35 = new Particle();
                    p35.x = this.x;
                    p35.y = this.y;
                    // Particles stream sideways at 6 per tick, toward negative x when facing is 0.
                    if (this.facing == 0) {
                        p35.vx = -6;
                    } else {
                        p35.vx = 6;
                    }
                    // Lifetime equals the frame table length, so each particle lives as many
                    // updates as frameSequence has entries.
                    p35.lifetime = this.frameSequence.length;
                    this.particles.add(p35);
                }
                if (this.stepCount < this.maxAttempts || this.particles.size() != 0) {
                    return;
                }
                onStuck();
                return;
            case 120:
                int k21 = 0;
                while (k21 < this.particles.size()) {
                    Particle p36;
                    p36 = (Particle) this.particles.get(k21);
                    p36.update();
                    p36.vy++;
                    k21++;
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 126:
                // Phase machine keyed on hitHeight: 0 is ballistic flight, 1 a pause after the
                // apex, 2 a shot toward lastTarget, 3 the final rise. The phase blocks below run
                // in reverse order (2, 1, 0), so a phase change made in one block is acted on from
                // the next tick. This loop first moves every Projectile and drops each one whose
                // ticks have reached its age.
                int k22 = 0;
                while (k22 < this.particles.size()) {
                    Projectile p37;
                    p37 = (Projectile) this.particles.get(k22);
                    p37.nudge();
                    if (p37.ticks >= p37.age) {
                        this.particles.removeAt(k22);
                        k22--;
                    }
                    k22++;
                }
                // Phase 2 ends once the shot projectile has been removed. A rising projectile
                // (velY -4, age 8, hold 1) then starts at the effect position, and effect 108
                // variant 7 appears 4 units to either side.
                if (this.hitHeight == 2 && this.particles.size() == 0) {
                    this.hitHeight = 3;
                    Projectile p2;
                    p2 = new Projectile();
                    p2.hold = 1;
                    p2.age = 8;
                    p2.posX = this.x / 100;
                    p2.posY = this.y / 100;
                    p2.velY = -4;
                    this.particles.add(p2);
                    WorldScene.spawnEffect((short) 108, (byte) 7, (this.x / 100) - 4, this.y / 100, this.facing, this.lastTarget);
                    WorldScene.spawnEffect((short) 108, (byte) 7, (this.x / 100) + 4, this.y / 100, this.facing, this.lastTarget);
                }
                // Phase 1 counts animFrame up from 0, reaching 8 on the eighth tick after landing.
                // At that point the lastTarget position (15 above its y) is stored in hitY and
                // hitWidth, fitToRect builds a projectile from the effect to that point, and
                // lastTarget is marked.
                if (this.hitHeight == 1) {
                    this.animFrame++;
                    if (this.animFrame == 8) {
                        this.hitHeight = 2;
                        this.hitY = this.lastTarget.x;
                        this.hitWidth = this.lastTarget.y - 15;
                        Projectile p38;
                        p38 = new Projectile();
                        int dx = (this.x / 100) - this.hitY;
                        int dy = (this.y / 100) - this.hitWidth;
                        p38.hold = 0;
                        fitToRect(dx, dy, p38, this.hitY, this.hitWidth, this.x / 100, this.y / 100);
                        this.particles.add(p38);
                        this.lastTarget.marked = true;
                    }
                }
                // Flight in hundredths, as in case 87. Once gravity makes speedY non-negative, the
                // effect stops at the apex, scaleFactor becomes 6, phase 1 begins and effect 85 is
                // spawned with an extra argument of 500.
                if (this.hitHeight == 0) {
                    this.x += this.speedX;
                    this.y += this.speedY;
                    this.speedY += this.scaleFactor;
                    if (this.speedY >= 0) {
                        this.speedX = 0;
                        this.speedY = 0;
                        this.scaleFactor = 6;
                        this.hitHeight = 1;
                        WorldScene.spawnEffect((short) 85, 0, this.x / 100, this.y / 100, 500, this.facing, this.lastTarget);
                        this.animFrame = 0;
                    }
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 127:
                // While stepCount is below 4, lastTarget is forced into animation 33 and turned to
                // the effect's facing.
                if (this.stepCount < 4) {
                    this.lastTarget.animation = 33;
                    this.lastTarget.facing = this.facing;
                }
                this.x += this.speedX;
                this.y += this.speedY;
                if (this.stepCount >= this.maxAttempts) {
                    // The follow-up at the timeout depends on kind. Kind 20 and above spawns
                    // effect 128. Otherwise a last digit of 4, 5, 6, 8 or 9 only sets the target's
                    // statusText (the upgraded text from kind 10 up). Remaining kinds 10 to 19
                    // spawn effect 128 and kinds 0 to 9 effect 126. For example, kind 14 sets the
                    // upgraded text, 13 spawns 128 and 7 spawns 126.
                    if (this.kind >= 20) {
                        WorldScene.spawnEffect((short) 128, this.kind, this.x, this.y, (byte) 0, this.target);
                    } else if (this.kind % 10 > 3 && this.kind % 10 != 7) {
                        if (this.target != null) {
                            if (this.kind >= 10) {
                                this.target.statusText = Strings.upgradedStatus;
                            } else {
                                this.target.statusText = Strings.basicStatus;
                            }
                        }
                    } else if (this.kind >= 10) {
                        WorldScene.spawnEffect((short) 128, this.kind, this.x, this.y, (byte) 0, this.target);
                    } else {
                        WorldScene.spawnEffect((short) 126, this.kind, this.x, this.y, (byte) 0, this.target);
                    }
                    onStuck();
                    return;
                }
                return;
            case 130:
                int k23 = 0;
                while (k23 < this.particles.size()) {
                    Particle p39;
                    p39 = (Particle) this.particles.get(k23);
                    p39.x += p39.vx;
                    p39.y += p39.vy;
                    // Particles move by their vy of -4 and are dropped once y reaches -60; one
                    // starting at y 10 goes after 18 ticks (10 - 4 * 18 = -62).
                    if (p39.y <= -60) {
                        this.particles.removeAt(k23);
                        k23--;
                    }
                    k23++;
                }
                // Five particles every tenth tick, with mode 1 + randomInt(3), a frame from
                // randomInt(12) and y at 10 - randomInt(40); like case 111, they start near 0,0
                // rather than at x/y.
                if (this.stepCount % 10 == 0) {
                    for (int u2 = 0; u2 < 5; u2++) {
                        Particle p40;
                        p40 = new Particle();
                        p40.x = MathUtil.randomSpread(15);
                        p40.y = 10 - MathUtil.randomInt(40);
                        p40.mode = 1 + MathUtil.randomInt(3);
                        p40.vy = -4;
                        p40.frame = MathUtil.randomInt(12);
                        this.particles.add(p40);
                    }
                }
                // Time budget in thousands of now units, or an immediate finish when the target is
                // null.
                if ((GameState.now - this.startedAt) / 1000 >= this.duration || this.target == null) {
                    onStuck();
                    return;
                }
                return;
            case 131:
            case 152:
                // Pure time budget with the same thousand-unit scaling, plus the null-target
                // finish; nothing moves.
                if ((GameState.now - this.startedAt) / 1000 >= this.duration || this.target == null) {
                    onStuck();
                    return;
                }
                return;
            case 132:
                this.x += this.speedX;
                // For kind 1, speedX drops by 2 each tick once it is at most 20, so from 20 the
                // steps are 20, 18, 16 and on below zero. For facing 2 the +2 cancels that
                // decrease.
                if (this.kind == 1 && this.speedX <= 20) {
                    this.speedX -= 2;
                    if (this.facing == 2) {
                        this.speedX += 2;
                    }
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 135:
                this.x += this.speedX;
                // Halving with integer division: a start speed of 40 moves 40, 20, 10, 5, 2, 1 and
                // then 0 per tick.
                this.speedX /= 2;
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 137:
                // Particles slide by the effect's speedX and are aged here without update(),
                // removed once age reaches lifetime.
                int k24 = 0;
                while (k24 < this.particles.size()) {
                    Particle p41;
                    p41 = (Particle) this.particles.get(k24);
                    p41.x += this.speedX;
                    p41.age++;
                    if (p41.age >= p41.lifetime) {
                        this.particles.removeAt(k24);
                        k24--;
                    }
                    k24++;
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 138:
                spawnSparkRings();
                return;
            case 139:
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 140:
            case 167:
                int k25 = 0;
                while (k25 < this.particles.size()) {
                    Particle p42;
                    p42 = (Particle) this.particles.get(k25);
                    // On each tick, every particle has its own randomInt(3) == 0 chance to jump to
                    // within randomSpread(3) of the effect, making it flicker around the centre.
                    if (MathUtil.randomInt(3) == 0) {
                        p42.x = this.x + MathUtil.randomSpread(3);
                        p42.y = this.y + MathUtil.randomSpread(3);
                    }
                    k25++;
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 141:
            case 148:
            case 149:
            case 151:
            case 159:
            case 170:
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 143:
                this.y += this.speedY;
                // A negative speedY decays by one per tick toward zero: from -4 the effect moves
                // -4, -3, -2, -1 and then stops.
                if (this.speedY < 0) {
                    this.speedY++;
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 144:
                if (this.stepCount > this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 145:
                spawnRandomCluster();
                return;
            case 146:
                int k26 = 0;
                while (k26 < this.particles.size()) {
                    Particle p43;
                    p43 = (Particle) this.particles.get(k26);
                    p43.update();
                    k26++;
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 147:
                updateGroundEffect();
                return;
            case 150:
                // Sits on top of the target's head, and ends on the thousand-unit time budget or
                // when the target is null.
                if (this.target != null) {
                    this.x = this.target.x;
                    this.y = this.target.y - this.target.height;
                }
                if ((GameState.now - this.startedAt) / 1000 >= this.duration || this.target == null) {
                    onStuck();
                    return;
                }
                return;
            case 153:
                // Timeline for this type: animFrame 1 at step 20, 2 at step 40, then speedY -1 at
                // step 50 and -2 at step 60.
                if (this.stepCount == 20) {
                    this.animFrame = 1;
                } else if (this.stepCount == 40) {
                    this.animFrame = 2;
                } else if (this.stepCount == 50) {
                    this.speedY = -1;
                } else if (this.stepCount == 60) {
                    this.speedY = -2;
                }
                // Horizontal jitter: each tick speedX is reset to 0, or set to randomSigned(1, 2)
                // when randomInt(6) returns 0 from step 50 on, or when randomInt(10) returns 0
                // before that.
                if (this.stepCount >= 50) {
                    if (MathUtil.randomInt(6) == 0) {
                        this.speedX = MathUtil.randomSigned(1, 2);
                    } else {
                        this.speedX = 0;
                    }
                } else if (MathUtil.randomInt(10) == 0) {
                    this.speedX = MathUtil.randomSigned(1, 2);
                } else {
                    this.speedX = 0;
                }
                int k27 = 0;
                while (k27 < this.particles.size()) {
                    Particle p44;
                    p44 = (Particle) this.particles.get(k27);
                    p44.update();
                    // wrap particles horizontally around the visible area
                    if (p44.x < BaseScreen.camera.x) {
                        p44.x += GameCanvas.width;
                    } else if (p44.x > BaseScreen.camera.x + GameCanvas.width) {
                        p44.x -= GameCanvas.width;
                    }
                    if (p44.age >= p44.lifetime) {
                        this.particles.removeAt(k27);
                        k27--;
                    }
                    k27++;
                }
                if (this.stepCount >= 140 && this.stepCount <= 180) {
                    // From step 140 to 180, drops fall across the screen: one candidate per 10
                    // units of GameCanvas.width, minus one, each added when randomInt(4) returns
                    // 0. With width 240 that is 23 columns at camera.x + 5, + 15, ... + 225, plus
                    // randomInt(3), falling at 5 per tick from this.y.
                    for (int column = 0; column < GameCanvas.width / 10 - 1; column++) {
                        if (MathUtil.randomInt(4) == 0) {
                            Particle p45;
                            p45 = new Particle(BaseScreen.camera.x + 5 + (column * 10) + MathUtil.randomInt(3), this.y);
                            p45.vy = 5;
                            p45.vx = MathUtil.randomSpread(2);
                            // Lifetime is a fifth of the screen height plus randomSpread(10). At 5
                            // per tick, a drop with lifetime height / 5 covers about the full
                            // height, e.g. 64 ticks and 320 units for height 320.
                            p45.lifetime = ((GameCanvas.height / 5) + MathUtil.randomSpread(10));
                            p45.frame = MathUtil.randomInt(9);
                            this.particles.add(p45);
                        }
                    }
                }
                this.x += this.speedX;
                this.y += this.speedY;
                if (this.stepCount < this.maxAttempts || this.particles.size() != 0) {
                    return;
                }
                onStuck();
                return;
            case 154:
            case 155:
                int k28 = 0;
                while (k28 < this.particles.size()) {
                    Particle p46;
                    p46 = (Particle) this.particles.get(k28);
                    // Orbit: each particle keeps its angle in mode, advanced 30 per tick, which is
                    // 12 ticks per turn with 360 as a full turn, as in case 113. The radius is the
                    // cos/sin value times scaleFactor / 1000. scaleFactor shrinks by 2 each tick,
                    // so the ring spirals inward.
                    p46.x = this.x + ((MathUtil.cos(MathUtil.normalizeAngle(p46.mode)) * this.scaleFactor) / 1000);
                    p46.y = this.y + ((MathUtil.sin(MathUtil.normalizeAngle(p46.mode)) * this.scaleFactor) / 1000);
                    p46.mode += 30;
                    k28++;
                }
                this.scaleFactor -= 2;
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 156:
                // Time budget in hundreds of now units. There is no return after onStuck(), so the
                // follow and hitWidth steps below still run on the finishing tick.
                if ((GameState.now - this.startedAt) / 100 >= this.duration || this.target == null) {
                    onStuck();
                }
                if (this.target != null) {
                    this.x = this.target.x;
                    this.y = this.target.y - this.target.height;
                }
                // hitWidth changes by speedY while speedY climbs toward 0: from -3 it changes by
                // -3, -2, -1 and then stays, a total of -6.
                this.hitWidth += this.speedY;
                if (this.speedY < 0) {
                    this.speedY++;
                    return;
                }
                return;
            case 157:
                this.x += this.speedX;
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 158:
                // Effect 108 (variant randomRange(7, 9)) appears at paused * 5 to one side every
                // third tick before step 30 and every tick from step 30. From step 30 a second one
                // also appears on the opposite side, 10 units higher.
                if (this.stepCount % 3 == 0 || this.stepCount >= 30) {
                    WorldScene.spawnEffect((short) 108, (byte) MathUtil.randomRange(7, 9), this.x - (this.paused * 5), this.y + 5, (byte) 0, this.lastTarget);
                }
                if (this.stepCount >= 30) {
                    WorldScene.spawnEffect((short) 108, (byte) MathUtil.randomRange(7, 9), this.x + (this.paused * 5), this.y - 5, (byte) 0, this.lastTarget);
                }
                // Steps 30 to 36, seven ticks, steepen the climb: speedY drops by 21 in total and
                // speedX by 7 * paused.
                if (this.stepCount >= 30 && this.stepCount <= 36) {
                    this.speedY -= 3;
                    this.speedX -= this.paused;
                }
                int k29 = 0;
                while (k29 < this.particles.size()) {
                    Particle p47;
                    p47 = (Particle) this.particles.get(k29);
                    p47.update();
                    if (p47.x < BaseScreen.camera.x) {
                        p47.x += GameCanvas.width;
                    } else if (p47.x > BaseScreen.camera.x + GameCanvas.width) {
                        p47.x -= GameCanvas.width;
                    }
                    if (p47.age >= p47.lifetime) {
                        this.particles.removeAt(k29);
                        k29--;
                    }
                    k29++;
                }
                // At step 50 layer becomes 0.
                if (this.stepCount == 50) {
                    this.layer = 0;
                }
                // Steps 40, 42, 44, 46 and 48 (unless low-detail) spawn effect 120 along a row 50
                // below camera.y, one fifth of the width apart from camera.x + 20; for facing 2
                // they run from the right edge minus 20. With width 240, the left-to-right offsets
                // are 20, 68, 116, 164 and 212.
                if (this.stepCount >= 40 && this.stepCount <= 48 && this.stepCount % 2 == 0 && !GameState.lowDetail) {
                    int xpos2 = BaseScreen.camera.x + 20 + (((this.stepCount - 40) / 2) * (GameCanvas.width / 5));
                    if (this.facing == 2) {
                        xpos2 = (BaseScreen.camera.x + GameCanvas.width) - 20;
                        xpos2 -= ((this.stepCount - 40) / 2) * (GameCanvas.width / 5);
                    }
                    WorldScene.spawnEffect((short) 120, 0, xpos2, BaseScreen.camera.y + 50, this.facing, this.lastTarget);
                }
                // Steps 50, 52 and 54 add a second row 30 below camera.y, a third of the width
                // apart from camera.x + 40 (40, 120 and 200 with width 240), mirrored from the
                // right edge for facing 2. This row ignores low-detail mode.
                if (this.stepCount >= 50 && this.stepCount <= 54 && this.stepCount % 2 == 0) {
                    int xpos22 = BaseScreen.camera.x + 40 + (((this.stepCount - 50) / 2) * (GameCanvas.width / 3));
                    if (this.facing == 2) {
                        xpos22 = (BaseScreen.camera.x + GameCanvas.width) - 20;
                        xpos22 -= ((this.stepCount - 50) / 2) * (GameCanvas.width / 3);
                    }
                    WorldScene.spawnEffect((short) 120, 0, xpos22, BaseScreen.camera.y + 30, this.facing, this.lastTarget);
                }
                // Steps 40 to 90 rain drops from 10 above camera.y, using the same column scheme
                // as case 153.
                if (this.stepCount >= 40 && this.stepCount <= 90) {
                    for (int column = 0; column < GameCanvas.width / 10 - 1; column++) {
                        if (MathUtil.randomInt(4) == 0) {
                            Particle p48;
                            p48 = new Particle(BaseScreen.camera.x + 5 + (column * 10) + MathUtil.randomInt(3), BaseScreen.camera.y - 10);
                            p48.vy = 5;
                            p48.vx = MathUtil.randomSpread(2);
                            p48.lifetime = ((GameCanvas.height / 5) + MathUtil.randomSpread(10));
                            p48.frame = MathUtil.randomInt(9);
                            this.particles.add(p48);
                        }
                    }
                }
                this.x += this.speedX;
                this.y += this.speedY;
                if (this.stepCount < this.maxAttempts || this.particles.size() != 0) {
                    return;
                }
                onStuck();
                return;
            case 160:
                int r = 0;
                while (r < this.particles.size()) {
                    Particle p49;
                    p49 = (Particle) this.particles.get(r);
                    p49.x += p49.vx;
                    p49.y += p49.vy;
                    // vy is set after the move, so a change shows one tick later: particles move
                    // down by 1 on steps 7 to 13 and up by 1 on the other steps.
                    if (this.stepCount >= 6 && this.stepCount <= 12) {
                        p49.vy = 1;
                    } else {
                        p49.vy = -1;
                    }
                    // After step 10, the first and last particles are marked dead, and the others
                    // flicker between frames 2 and 3 (2 + randomInt(2)).
                    if (this.stepCount > 10) {
                        if (r == 0 || r == this.particles.size() - 1) {
                            p49.dead = true;
                        } else {
                            p49.frame = 2 + MathUtil.randomInt(2);
                        }
                    } else if (this.stepCount > 14 && r == 1) {
                        p49.dead = true;
                    }
                    r++;
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 161:
                int r2 = 0;
                while (r2 < this.particles.size()) {
                    Particle p50;
                    p50 = (Particle) this.particles.get(r2);
                    p50.update();
                    if (p50.age >= p50.lifetime) {
                        this.particles.removeAt(r2);
                        r2--;
                    }
                    r2++;
                }
                // Wobble phase: while stepCount is below 20 - burstOffset, speedX flips sign
                // whenever randomInt(4) returns 0.
                if (this.stepCount < 20 - this.burstOffset) {
                    if (MathUtil.randomInt(4) == 0) {
                        this.speedX = -this.speedX;
                    }
                } else {
                    // After the wobble phase, speedX decays by one per tick toward 0 from either
                    // side, and a negative speedY rises by one per tick toward 0.
                    if (this.speedX > 0) {
                        this.speedX--;
                    }
                    if (this.speedX < 0) {
                        this.speedX++;
                    }
                    if (this.speedY < 0) {
                        this.speedY++;
                    }
                }
                // Burst of 7 + randomInt(3) particles in hundredths: placed at x * 100 and y * 100
                // plus randomSpread(200), with vx and vy from randomSpread(200) and lifetimes of 6
                // + randomInt(3).
                if (this.stepCount == 20 + this.burstDelay - this.burstOffset) {
                    int boom = 7 + MathUtil.randomInt(3);
                    for (int i = 0; i < boom; i++) {
                        Particle p51;
                        p51 = new Particle();
                        p51.x = (this.x * 100) + MathUtil.randomSpread(200);
                        p51.y = (this.y * 100) + MathUtil.randomSpread(200);
                        p51.vx = MathUtil.randomSpread(200);
                        p51.vy = MathUtil.randomSpread(200);
                        p51.frame = 2 + MathUtil.randomInt(2);
                        p51.lifetime = 6 + MathUtil.randomInt(3);
                        this.particles.add(p51);
                    }
                }
                this.x += this.speedX;
                this.y += this.speedY;
                if (this.stepCount >= this.maxAttempts && this.particles.size() == 0) {
                    onStuck();
                    return;
                }
                return;
            case 162:
                // speedY is zeroed at step 20, ending the initial drift.
                if (this.stepCount == 20) {
                    this.speedY = 0;
                }
                // Steps 100, 105 and 110 each play a sound and spawn effect 10 at the target's
                // mid-height, raised by its elevation.
                if (this.stepCount == 100 || this.stepCount == 105 || this.stepCount == 110) {
                    float rate = SoundPlayer.fadeRate;
                    SoundPlayer.play();
                    WorldScene.spawnEffect((short) 10, 0, this.target.x, (this.target.y - this.target.elevation) - (this.target.height / 2), this.facing, this.target);
                }
                // Between steps 31 and 119, the target is lifted with elevation (stepCount - 20) /
                // 10: 1 at step 31, rising to 9 at step 119.
                if (this.stepCount > 30 && this.stepCount < 120) {
                    this.target.elevation = (this.stepCount - 20) / 10;
                }
                this.y += this.speedY;
                this.x += this.speedX;
                // At step 114 the effect jumps to the target in hundredths (position times 100).
                // It is launched sideways at 50 (-50 when the target's facing is 0) and upward at
                // 15.
                if (this.stepCount == 114) {
                    this.x = this.target.x * 100;
                    this.y = (this.target.y - this.target.elevation - (this.target.height / 2)) * 100;
                    this.speedX = 50;
                    if (this.target.facing == 0) {
                        this.speedX = -50;
                    }
                    this.speedY = -15;
                }
                if (this.stepCount >= this.maxAttempts) {
                    // the affected unit is the player: hand control over to the menu
                    if (this.target == WorldScene.player) {
                        GameData.ready = true;
                        GameState.menu.mode = 1;
                        GameState.menu.open(GameState.screen);
                        GameState.menu.cursor = 0;
                        WorldScene.player.resetMovement();
                        GameState.endRound();
                    }
                    // resetScene() and onStuck() run whatever the target is; only the menu
                    // handover above depends on the target being the player.
                    WorldScene.resetScene();
                    onStuck();
                    return;
                }
                return;
            case 163:
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 164:
                // targetX cycles 0, 1, 2, 0 and so on, one step per tick.
                this.targetX++;
                if (this.targetX > 2) {
                    this.targetX = 0;
                }
                boolean finishedSpawning = true;
                int idx = 0;
                while (true) {
                    if (idx >= this.particles.size()) {
                        break;
                    }
                    Particle p52;
                    p52 = (Particle) this.particles.get(idx);
                    // Particle age doubles as a state. Age 0 means travelling by vx/vy until the
                    // timer runs out, when it becomes 1. A positive age counts up, and the
                    // particle is removed once (age - 1) / 2 reaches 5, i.e. at age 11; negative
                    // ages are skipped. finishedSpawning stays true only if no particle has age 0
                    // or above, and then onStuck() is called, including when the list is empty.
                    if (p52.age == 0) {
                        finishedSpawning = false;
                        if (this.stepCount >= this.maxAttempts) {
                            p52.age = 1;
                        } else {
                            p52.x += p52.vx;
                            p52.y += p52.vy;
                        }
                    } else if (p52.age > 0) {
                        p52.age++;
                        if ((p52.age - 1) / 2 >= 5) {
                            p52.age = -1;
                            this.particles.remove(p52);
                        }
                        finishedSpawning = false;
                    }
                    idx++;
                }
                if (finishedSpawning) {
                    onStuck();
                    return;
                }
                return;
            case 165:
                // targetX advances on even GameState.tick values and wraps after 3, so it runs 0
                // to 3, with each value held across two ticks when tick rises by one per call.
                if (GameState.tick % 2 == 0) {
                    this.targetX++;
                }
                if (this.targetX > 3) {
                    this.targetX = 0;
                }
                // Lasts exactly while lastTarget.actionState is 5, and finishes on the first tick
                // it is anything else.
                if (this.lastTarget.actionState != 5) {
                    onStuck();
                    return;
                }
                return;
            case 166:
                // cycleIndex advances before the read, and targetX is copied only for indices up
                // to length - 2, which is 13. With fifteen entries, indices 14 and 15 leave
                // targetX unchanged; at 16 the index resets to 0, onStuck() is called, and entry 0
                // is copied.
                this.cycleIndex++;
                if (this.cycleIndex > this.frameCycle.length) {
                    this.cycleIndex = 0;
                    onStuck();
                }
                if (this.cycleIndex < this.frameCycle.length - 1) {
                    this.targetX = this.frameCycle[this.cycleIndex];
                    return;
                }
                return;
            case 168:
                int k30 = 0;
                while (k30 < this.particles.size()) {
                    Particle p53;
                    p53 = (Particle) this.particles.get(k30);
                    p53.update();
                    p53.vy++;
                    k30++;
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 171:
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 175:
                // Same as case 40, except that the ground check adds only one effect 63, at the
                // centre, beside effect 110.
                if (this.target != null) {
                    this.x = this.target.x;
                    this.y = (this.target.y - this.target.height) - 20;
                    if (this.stepCount == 4) {
                        WorldScene.spawnEffect((short) 38, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.lastTarget);
                    }
                }
                if (this.stepCount == 4 && !GameState.lowDetail) {
                    int groundType = GameState.terrain.typeAt(this.x, this.y + 85);
                    if (groundType == 0 || groundType == 2) {
                        WorldScene.spawnEffect((short) 63, 0, this.x, this.y + 75, this.facing, this.lastTarget);
                        WorldScene.spawnEffect((short) 110, 0, this.x, this.y + 75, this.facing, this.lastTarget);
                    }
                }
                if (this.stepCount > this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 177:
                this.y += this.speedY;
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 178:
                this.x += this.speedX;
                this.y += this.speedY;
                // x is clamped at offsetX. Once clamped, y is pushed down an extra 5 per tick on
                // top of speedY until it is no longer above offsetY + 20; with zero speedY, from
                // offsetY + 10 it goes to + 15 and + 20 and stops.
                if (this.x > this.offsetX) {
                    this.x = this.offsetX;
                    if (this.y < this.offsetY + 20) {
                        this.y += 5;
                    }
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 179:
                // Same lastTarget pose forcing and straight flight as case 127, without the
                // follow-up spawns.
                if (this.stepCount < 4) {
                    this.lastTarget.animation = 33;
                    this.lastTarget.facing = this.facing;
                }
                this.x += this.speedX;
                this.y += this.speedY;
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 180:
                if (this.stepCount < this.maxAttempts) {
                    Particle p54;
                    p54 = new Particle();
                    p54.x = this.x;
                    p54.y = this.y;
                    if (this.facing == 0) {
                        p54.vx = -6;
                    } else {
                        p54.vx = 6;
                    }
                    // One particle per tick while the timer runs, with its frame set to the
                    // current stepCount so successive particles show successive frames. It moves 6
                    // per tick sideways, negative when facing is 0.
                    p54.frame = this.stepCount;
                    this.particles.add(p54);
                }
                // Strict > and no return: the effect finishes after the timer once the list is
                // empty, and the update loop still runs on that tick.
                if (this.stepCount > this.maxAttempts && this.particles.size() == 0) {
                    onStuck();
                }
                int k31 = 0;
                while (k31 < this.particles.size()) {
                    Particle p55;
                    p55 = (Particle) this.particles.get(k31);
                    p55.update();
                    if (p55.age >= p55.lifetime) {
                        this.particles.removeAt(k31);
                        k31--;
                    }
                    k31++;
                }
                return;
            case 181:
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 182:
                int k32 = 0;
                while (k32 < this.particles.size()) {
                    Particle p56;
                    p56 = (Particle) this.particles.get(k32);
                    p56.update();
                    if (p56.age >= p56.lifetime) {
                        this.particles.removeAt(k32);
                        k32--;
                    }
                    k32++;
                }
                if (this.stepCount >= this.maxAttempts && this.particles.size() == 0) {
                    onStuck();
                    return;
                }
                return;
            case 183:
                // Particles get update and gravity only for kind above 0; for kind 0 this branch
                // leaves them untouched.
                if (this.kind > 0) {
                    int k33 = 0;
                    while (k33 < this.particles.size()) {
                        Particle p57;
                        p57 = (Particle) this.particles.get(k33);
                        p57.update();
                        p57.vy++;
                        k33++;
                    }
                }
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 184:
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
            case 185:
                if (this.target != null) {
                    this.x = this.target.x;
                    this.y = (this.target.y - this.target.height) - 20;
                }
                if (this.stepCount > this.maxAttempts) {
                    onStuck();
                    if (this.target != null) {
                        // Same as case 39, except that the non-kind-3 follow-up uses effect 40
                        // with variant 4 instead of passing kind.
                        if (this.kind != 3) {
                            WorldScene.spawnEffect((short) 40, (byte) 4, this.target.x, (this.target.y - this.target.height) - 20, this.target.orientation, this.target.depth, this.kind, this.lastTarget);
                        } else {
                            WorldScene.spawnEffect((short) 175, 0, this.target.x, (this.target.y - this.target.height) - 20, this.target.orientation, this.target.depth, this.kind, this.lastTarget);
                        }
                        WorldScene.spawnEffect((short) 108, (byte) 8, this.target.x, this.target.y - (this.target.height / 2), (byte) 0, this.lastTarget);
                        return;
                    }
                    if (this.kind != 3) {
                        WorldScene.spawnEffect((short) 40, (byte) 4, this.x, this.y, this.facing, this.lastTarget);
                        return;
                    } else {
                        WorldScene.spawnEffect((short) 175, 0, this.x, this.y, this.facing, this.lastTarget);
                        return;
                    }
                }
                return;
            default:
                // Any ticksIdle without its own label just times out at maxAttempts.
                if (this.stepCount >= this.maxAttempts) {
                    onStuck();
                    return;
                }
                return;
        }
    }

}
