package game9;

public final class AttackPattern extends ChaserEntity {
    private byte variant = 0;
    /**
     * Holds Particle or Tween objects depending on the mode, and each mode casts to the type it
     * put in. Switching mode with entries left over would break the casts.
     */
    private ObjectList particles = new ObjectList();
    private int animDelay = 0;
    private int extraLength;
    private Actor target12;
    private int[] frameIds;
    /**
     * Paired with delay for the time-limited modes. The unit differs by mode (see mode 96).
     */
    private long startTime6;
    private int delay;
    /**
     * Five frames, each held for three ticks; mode 166 plays them through hitRadius.
     */
    private int[] frameSequence = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
    private int frameIndex;

    /**
     * tickCount is advanced before the switch, so every check below already sees this tick's
     * count, starting at 1 after a reset to 0. Most modes end by calling onStart() once tickCount
     * reaches scaleDivisor.
     */
    public final void tick() {
        tickCount++;
        switch (mode) {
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
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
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
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 6:
                if (variant == 3) {
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        particle.age++;
                        if (particle.age >= sprite.frameCount) {
                            particles.removeAt(i);
                        }
                    }
                    // A trail particle is emitted every third tick while active, unless effects
                    // are off. Particles are aged against sprite.frameCount.
                    if (tickCount < scaleDivisor && tickCount % 3 == 0 && !GameState.effectsOff) {
                        Particle particle = new Particle(posX, posY);
                        particles.add(particle);
                    }
                }
                // Constant acceleration on y: scaledHeight grows by scaleBase each tick. For
                // example, -10 with scaleBase 2 moves by -10, -8, -6 and so on.
                posX += scaledWidth;
                posY += scaledHeight;
                scaledHeight += scaleBase;
                // Variant 3 also waits until all trail particles have expired.
                if (tickCount >= scaleDivisor && (variant != 3 || particles.size() == 0)) {
                    if (mode == 128) {
                        WorldScreen.createProjectileAt((short) 92, 0, posX / 100, posY / 100, facing, chaseTarget);
                    }
                    onStart();
                }
                break;
            case 7:
                for (int i = 0; i < particles.size(); i++) {
                    Tween tween = (Tween) particles.get(i);
                    tween.advance();
                    if (tween.age >= tween.height) {
                        particles.remove(tween);
                        Minimap.spawnEffect((short) 1, 0, tween.endX, tween.endY, facing, chaseTarget);
                        // The index steps back after removal so the tween that shifted into slot i
                        // is not skipped.
                        i--;
                    }
                }
                // Four aimed shots at ticks 10, 13, 16 and 19, each aimed 140 units to one side of
                // the body, chosen by target.direction (0 gives -140).
                if (tickCount == 10 || tickCount == 13 || tickCount == 16 || tickCount == 19) {
                    offsetX = posX + (target.direction == 0 ? -140 : 140);
                    offsetY = posY;
                    updateOffset();
                    // The delta is taken after updateOffset(), so it reflects whatever adjustment
                    // that call makes to offsetX and offsetY.
                    int dx = offsetX - posX;
                    int dy = offsetY - posY;
                    int angle = MathUtil.angleOf(dx, dy);
                    Tween tween = aimTween(dx, dy, new Tween());
                    tween.hits = angleToFrame(angle);
                    // Ring burst in fixed point (×1000), created only on ticks 1 to 7. The spoke
                    // count comes from the variant: default 4, variant 1 gives 5, variant 2 gives
                    // 8. positionGap is then 90, 72 or 45, and one random offset below that gap
                    // rotates the whole ring.
                    particles.add(tween);
                    Minimap.spawnEffect((short) 3, 0, posX, posY, facing, chaseTarget);
                }
                // Ends only after the time is up and every tween has landed.
                if (tickCount >= scaleDivisor && particles.size() == 0) {
                    onStart();
                }
                break;
            case 11:
                updateMode11();
                break;
            case 12:
            case 19:
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 13:
                updateRingBurst();
                break;
            case 14:
            case 18:
                posY += scaledHeight;
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 15:
                if (tickCount == 5) {
                    byte xShift = 20;
                    if (facing == 0) {
                        xShift = -20;
                    }
                    // Three hits at ticks 5, 10 and 15, shifted toward the facing side (facing 0
                    // is negative).
                    Minimap.spawnEffect((short) 16, 1, posX + xShift, chaseTarget.y - (target.height / 2) - 10 + 5, facing, chaseTarget);
                }
                if (tickCount == 10) {
                    byte xShift = 30;
                    if (facing == 0) {
                        xShift = -30;
                    }
                    Minimap.spawnEffect((short) 16, 2, posX + xShift, target.y - (target.height / 2) + 5, facing, chaseTarget);
                }
                if (tickCount == 15) {
                    byte xShift = 20;
                    if (facing == 0) {
                        xShift = -20;
                    }
                    Minimap.spawnEffect((short) 16, 1, posX + xShift, target.y - (target.height / 2) - 10 + 5, facing, chaseTarget);
                }
                if (tickCount >= scaleDivisor) {
                    // Scripted sequence. Vertical motion stops at tick 20. From tick 31 to 119
                    // target12 is lifted by (tickCount - 20) / 10, for example 3 at tick 50 and 9
                    // at tick 119. Hits land at ticks 100, 105 and 110.
                    onStart();
                }
                break;
            case 16:
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 17:
                // Lingers 6 ticks past scaleDivisor.
                if (tickCount >= scaleDivisor + 6) {
                    onStart();
                }
                break;
            case 20:
            case 26:
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 21:
            case 105:
                updateBeam();
                break;
            case 22:
                updateAttack();
                break;
            case 23:
                emitScatter();
                break;
            case 24:
                followTarget();
                break;
            case 25:
                emitTrail();
                break;
            case 27:
                updateDoubleLine();
                break;
            case 28:
                this.posY += scaledHeight;
                // onStart() is called before the spawns and following below, so they still run on
                // the final tick.
                if (this.tickCount >= this.scaleDivisor) {
                    onStart();
                }
                // Projectiles land on ticks 3, 9 and 15.
                if ((tickCount % 6 == 3) && (tickCount < 16)) {
                    WorldScreen.createProjectileAt((short) 50, 0, posX + MathUtil.nextSigned(20), posY, facing, chaseTarget);
                }
                if (this.target12 != null) {
                    // Follows target12's mid-height only while its state is not 4.
                    if (this.target12.state != 4) {
                        this.posX = this.target12.x;
                        this.posY = this.target12.y - (this.target12.height / 2);
                    }
                }
                break;
            case 29:
                updateMode29();
                break;
            case 30:
                if (tickCount > this.scaleDivisor) {
                    onStart();
                }
                break;
            case 31: {
                this.posY += this.scaledHeight;

                // At tick 6 a phase-1 particle is added. Phase-1 particles copy the body's
                // vertical speed after each update, so they move with it. The speed becomes -25
                // from tick 8.
                if (tickCount == 6) {
                    Particle particle = new Particle(this.posX, this.posY);
                    particle.vy = 0;
                    particle.phase = 1;
                    particle.frame = 0;
                    particle.lifetime = 10;
                    this.particles.add(particle);
                }
                if (tickCount == 8) {
                    this.scaledHeight = -25;
                }

                int i;
                for (i = 0; i < this.particles.size(); i += 1) {
                    Particle particle = (Particle) this.particles.get(i);
                    particle.update();
                    if (particle.phase == 1) {
                        particle.vy = this.scaledHeight;
                    }
                    if (particle.age >= particle.lifetime) {
                        this.particles.remove(particle);
                        i -= 1;
                    }
                }

                // Bursts of four particles on ticks 2, 5 and 8.
                if ((tickCount < 10) && (tickCount % 3 == 2)) {
                    for (i = 0; i < 4; i++) {
                        Particle particle = new Particle(this.posX + MathUtil.nextSigned(20), this.posY - MathUtil.nextInt(30) + 10);

                        particle.vy = (-2 - MathUtil.nextInt(4));
                        particle.phase = 0;
                        particle.frame = MathUtil.nextInt(this.bodyPart.variantCount);
                        particle.lifetime = MathUtil.nextBetween(12, 20);
                        this.particles.add(particle);
                    }
                }
                if ((this.tickCount >= this.scaleDivisor) && (this.particles.size() == 0)) {
                    onStart();
                }
                break;
            }
            case 32:
                // Follows target12 only from tick 6, the tick after the vertical speed is zeroed.
                if ((this.target12 != null) && (tickCount > 5)) {
                    this.posX = this.target12.x;
                    this.posY = this.target12.y;
                }
                // Emits on ticks 1 and 2, then every third tick (2, 5, 8, ...) until scaleDivisor.
                // Particles start about 72 above the body and fall at 2 to 5 per tick.
                if ((tickCount < this.scaleDivisor) && ((tickCount % 3 == 2) || (tickCount < 3))) {
                    for (int i = 0; i < 4; i++) {
                        Particle particle = new Particle(this.posX + MathUtil.nextSigned(20), this.posY + MathUtil.nextInt(30) - 72);

                        particle.vy = (2 + MathUtil.nextInt(4));
                        particle.phase = 0;
                        particle.frame = MathUtil.nextInt(this.bodyPart.variantCount);
                        particle.lifetime = MathUtil.nextBetween(12, 20);
                        this.particles.add(particle);
                    }
                }
                if (tickCount == 5) {
                    this.scaledHeight = 0;
                }

                this.posY += this.scaledHeight;

                for (int i = 0; i < this.particles.size(); i += 1) {
                    Particle particle = (Particle) this.particles.get(i);
                    particle.update();
                    if (particle.phase == 1) {
                        particle.vy = this.scaledHeight;
                    }
                    if (particle.age >= particle.lifetime) {
                        this.particles.remove(particle);
                        i -= 1;
                    }
                }
                if ((this.tickCount >= this.scaleDivisor) && (this.particles.size() == 0)) {
                    onStart();
                }
                break;
            case 33:
                if (tickCount % 5 == 0) {
                    byte xShift = 28;
                    if (facing == 0) {
                        xShift = -28;
                    }
                    // Every 5 ticks an effect lands at two thirds of chaseTarget's height above
                    // its feet. For height 60, (60 / 3) << 1 is 40.
                    Minimap.spawnEffect((short) 25, 2, this.chaseTarget.x + xShift, this.chaseTarget.y - this.chaseTarget.lift - ((this.chaseTarget.height / 3) << 1) + 10, facing, this.chaseTarget);
                }

                if (tickCount >= this.scaleDivisor) {
                    onStart();
                }
                break;
            case 35:
                if (tickCount >= this.scaleDivisor) {
                    if (this.particles.size() == 0) {
                        onStart();
                    }
                }
                break;
            case 36:
                // Moves only up to scaleDivisor, then ends one tick later.
                if (tickCount <= this.scaleDivisor) {
                    this.posX += this.scaledWidth;
                    this.posY += this.scaledHeight;
                }

                if (tickCount > this.scaleDivisor) {
                    onStart();
                }
                break;
            case 37:
                playChargeEffect();
                break;
            case 38:
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 39:
                // Stays 20 above target12's head.
                if (this.target12 != null) {
                    this.posX = this.target12.x;
                    this.posY = (this.target12.y - this.target12.height - 20);
                }

                if (tickCount > this.scaleDivisor) {
                    // onStart() runs before the spawns. Variant 3 uses type 175; other variants
                    // use type 40 with the variant as subtype. With no target the effect is
                    // spawned at this body's own position.
                    onStart();
                    if (this.target12 != null) {
                        if (variant != 3) {
                            WorldScreen.addAreaEffect((short) 40, this.variant, this.target12.x, this.target12.y - this.target12.height - 20, this.target12.team, this.target12.rank, this.variant, chaseTarget);
                        } else {
                            WorldScreen.addAreaEffect((short) 175, 0, this.target12.x, this.target12.y - this.target12.height - 20, this.target12.team, this.target12.rank, this.variant, chaseTarget);
                        }
                        WorldScreen.createProjectileAt((short) 108, 8, target12.x, target12.y - target12.height / 2, (byte) 0, chaseTarget);
                    } else if (variant != 3) {
                        WorldScreen.createProjectileAt((short) 40, this.variant, this.posX, this.posY, facing, chaseTarget);
                    } else {
                        WorldScreen.createProjectileAt((short) 175, 0, this.posX, this.posY, facing, chaseTarget);
                    }
                }
                break;
            case 40:
                if (this.target12 != null) {
                    this.posX = this.target12.x;
                    this.posY = (this.target12.y - this.target12.height - 20);

                    if (tickCount == 4) {
                        WorldScreen.createProjectileAt((short) 38, 0, this.target12.x, this.target12.y - this.target12.height / 2, this.facing, this.chaseTarget);
                    }
                }
                // Ground splash only over terrain type 0 or 2, probed 85 below the body; the three
                // effects sit 75 below at x offsets -10, 0 and +10.
                if ((tickCount == 4) && (!GameState.effectsOff)) {
                    int terrainType = GameState.terrain.typeAt(this.posX, this.posY + 85);
                    if ((terrainType == 0) || (terrainType == 2)) {
                        WorldScreen.createProjectileAt((short) 63, 0, this.posX - 10, this.posY + 75, facing, chaseTarget);
                        WorldScreen.createProjectileAt((short) 110, 0, this.posX, this.posY + 75, facing, chaseTarget);
                        WorldScreen.createProjectileAt((short) 63, 0, this.posX + 10, this.posY + 75, facing, chaseTarget);
                    }
                }

                if (tickCount > this.scaleDivisor) {
                    onStart();
                }
                break;
            case 41:
                // Only variant 1 snaps to the target, and only once, at tick 1.
                if ((variant == 1) && (tickCount == 1) && (this.target12 != null)) {
                    this.posX = this.target12.x;
                    this.posY = (this.target12.y - this.target12.height - 20);
                    WorldScreen.addAreaEffect((short) 39, 0, this.target12.x, this.target12.y - this.target12.height - 20, this.target12.team, this.target12.rank, (byte) 0, chaseTarget);
                }
                if (tickCount > this.scaleDivisor) {
                    onStart();
                }
                break;
            case 42:
                if (tickCount >= this.scaleDivisor) {
                    onStart();
                }
                break;
            case 44:
                if (tickCount % 4 == 0) {
                    byte xShift = 25;
                    if (facing == 0) {
                        xShift = -25;
                    }
                    Minimap.spawnEffect((short) 35, 0, target.x + xShift, target.y - target.lift - ((target.height / 3) << 1) + 10, facing, chaseTarget);
                }
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 47:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i -= 1;
                    }
                }
                // No time check: the mode ends once every particle has expired, which is on the
                // first tick if the list is already empty.
                if (particles.size() == 0) {
                    onStart();
                }
                break;
            case 48:
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 49:
                posX += scaledWidth;
                posY += scaledHeight;
                if (tickCount >= scaleDivisor) {
                    WorldScreen.createProjectileAt((short) 50, 0, target12.x, target12.y - target12.height / 2, facing, chaseTarget);
                    applyEffect(2, target12);
                    onStart();
                }
                break;
            case 50:
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 51:
                if (tickCount >= this.scaleDivisor) {
                    onStart();
                }
                break;
            case 54:
                emitTileBursts();
                break;
            case 55:
                if (this.target12 != null) {
                    this.posX = this.target12.x;
                    this.posY = this.target12.y;
                }
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 56:
                // At tick 3 target12 and its home point are pinned to this position, unless its
                // state is 4.
                if (this.tickCount == 3) {
                    if ((this.target12 != null) && (this.target12.state != 4)) {
                        this.target12.x = this.posX;
                        this.target12.y = this.posY;

                        this.target12.homeX = this.posX;
                        this.target12.homeY = this.posY;
                    }
                }
                if (this.tickCount >= this.scaleDivisor) {
                    this.target12.held = false;
                    onStart();
                }
                break;
            case 59:
                updateGuided();
                break;
            case 60:
            case 107:
                for (int i = 0; i < this.particles.size(); i++) {
                    Particle particle = (Particle) this.particles.get(i);
                    particle.update();
                }

                if (this.tickCount >= this.scaleDivisor) {
                    onStart();
                }
                break;
            case 62:
                // Particles are emitted on odd ticks up to scaleDivisor - 20: frame 0 first, frame
                // 1 in the middle. Frame 2 appears only when scaleDivisor - 20 is odd, since only
                // odd ticks emit.
                if (this.tickCount <= this.scaleDivisor - 20) {
                    if (this.tickCount % 2 == 1) {
                        Particle particle = new Particle(this.posX, this.posY);
                        if (this.tickCount == 1) {
                            particle.frame = 0;
                        } else if (this.tickCount == this.scaleDivisor - 20) {
                            particle.frame = 2;
                        } else {
                            particle.frame = 1;
                        }
                        this.particles.add(particle);
                    }
                }

                this.posX += this.scaledWidth;
                if (this.tickCount >= this.scaleDivisor) {
                    onStart();
                }
                break;
            case 69:
            case 83:
                // Timed against spawnTime and animSpeed rather than tickCount; the bob loop still
                // runs on the ending tick.
                if (GameState.now - this.spawnTime >= animSpeed) {
                    onStart();
                }

                for (int q = 0; q < particles.size(); q++) {
                    Particle s = (Particle) particles.get(q);
                    // Particles bob between y 0 and -30, reversing vy whenever they pass a bound.
                    if (((s.vy > 0) && (s.y >= 0)) || ((s.vy < 0) && (s.y <= -30))) {
                        s.vy = -s.vy;
                    }
                    s.y += s.vy;
                }
                break;
            case 70:
                for (int q = 0; q < particles.size(); q++) {
                    Particle s = (Particle) particles.get(q);
                    if (((s.vy > 0) && (s.y >= 0)) || ((s.vy < 0) && (s.y <= -30))) {
                        s.vy = -s.vy;
                    }
                    s.y += s.vy;
                }
                // Target12 is moved to the offset point at tick 30.
                if (tickCount == 30) {
                    this.target12.x = offsetX;
                    this.target12.y = offsetY;
                }

                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 72:
                posX += scaledWidth;

                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 73:
            case 74:
                // The variant picks which two coordinates move by scaleBase per tick. Variants
                // outside 0 to 4 leave the body still.
                if (variant == 3) {
                    posX += scaleBase;
                    offsetY += scaleBase;
                } else if (variant == 0) {
                    offsetX -= scaleBase;
                    posY += scaleBase;
                } else if (variant == 1) {
                    posX -= scaleBase;
                    offsetY -= scaleBase;
                } else if (variant == 2) {
                    offsetX += scaleBase;
                    posY -= scaleBase;
                } else if (variant == 4) {
                    offsetX += scaleBase;
                    posY += scaleBase;
                }

                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 75:
            case 78:
                // Moves only after tick 10. Sparks are emitted until scaleDivisor + 10, none for
                // variant 1 and exactly one per tick for variant 0.
                if (tickCount > 10) {
                    posX += scaledWidth;
                    posY += scaledHeight;
                }
                if ((variant != 1) && (tickCount < this.scaleDivisor + 10)) {
                    int num = MathUtil.nextBetween(1, 4);
                    if (variant == 0) {
                        num = 1;
                    }
                    for (int i = 0; i < num; i++) {
                        Particle particle = new Particle(posX + MathUtil.nextSigned(4), posY + MathUtil.nextSigned(4));
                        particle.frame = MathUtil.nextInt(3);
                        particle.vy = -1 + MathUtil.nextInt(3);
                        particle.vx = MathUtil.nextSigned(2);
                        particle.lifetime = 8 + MathUtil.nextInt(4);
                        particles.add(particle);
                    }
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    // Gravity is added after the update, so it first affects the next tick's step.
                    particle.vy += 1;
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i -= 1;
                    }
                }
                if ((tickCount >= this.scaleDivisor + 10) && (particles.size() == 0)) {
                    onStart();
                }
                break;
            case 76:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i -= 1;
                    }
                }
                if (particles.size() == 0) {
                    onStart();
                }
                break;
            case 79:
                posY += scaledHeight;
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 84:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    // Particles linger past their lifetime: frame 2 at 2 ticks over, frame 3 at 4
                    // ticks over, removal at 6.
                    if (particle.age > particle.lifetime) {
                        if (particle.age - particle.lifetime == 2) {
                            particle.frame = 2;
                        }
                        if (particle.age - particle.lifetime == 4) {
                            particle.frame = 3;
                        }
                        if (particle.age - particle.lifetime == 6) {
                            particles.remove(particle);
                            i -= 1;
                        }
                    }
                }
                if ((particles.size() == 0) && (tickCount >= scaleDivisor)) {
                    onStart();
                }
                break;
            case 85:
                restartCycleWithDelay();
                break;
            case 87:
            case 128:
                // Positions are in hundredths, hence the / 100 at the spawn. Mode 128 spawns type
                // 4 when variant exceeds 20 and type 92 otherwise.
                posX += scaledWidth;
                posY += scaledHeight;
                scaledHeight += scaleBase;
                if (tickCount >= scaleDivisor) {
                    if (mode == 128) {
                        if (variant > 20) {
                            WorldScreen.createProjectileAt((short) 4, 0, posX / 100, posY / 100, facing, chaseTarget);
                        } else {
                            WorldScreen.createProjectileAt((short) 92, 0, posX / 100, posY / 100, facing, chaseTarget);
                        }
                    }
                    onStart();
                }
                break;
            case 88:
                posY += scaledHeight;

                // frameIds is indexed by tickCount and read only while scaledHeight is 0. The
                // vertical motion restarts at 3 on the tick whose frame id is 4.
                if ((scaledHeight == 0) && (this.frameIds[tickCount] == 4)) {
                    scaledHeight = 3;
                }

                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 93:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    particle.vy += 1;

                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i -= 1;
                    }
                }

                if ((tickCount > 0) && (particles.size() == 0)) {
                    onStart();
                }
                break;
            case 95:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();

                    // Particles loop back to originY after rising 60. tick() never calls onStart()
                    // for this mode.
                    if (particle.y < particle.originY - 60) {
                        particle.y = particle.originY;
                    }
                }
                break;
            case 96:
                for (int i = 0; i < particles.size(); i++) {
                    Tween tween = (Tween) particles.get(i);
                    tween.age++;
                    // A tween flies for `height` ticks and then sticks to target12's mid-height.
                    // If the target is null, in state 4 or removed, the whole list is cleared and
                    // the pattern ends.
                    if (tween.age < tween.height) {
                        tween.x += tween.velX;
                        tween.y += tween.velY;
                    } else {
                        if (target12 != null) {
                            tween.velX = 0;
                            tween.velY = 0;
                            tween.x = target12.x;
                            tween.y = target12.y - target12.height / 2;
                        }
                        if (target12 == null || target12.state == 4 || target12.isRemoved()) {
                            particles.clear();
                            onStart();
                        }
                    }
                }
                // The unit of delay depends on the mode. Here the raw GameState.now difference is
                // compared to delay; modes 130, 131, 150 and 152 divide it by 1000, and mode 156
                // divides it by 100.
                if (GameState.now - startTime6 >= delay) {
                    for (int i = 0; i < particles.size(); i++) {
                        Tween tween = (Tween) particles.get(i);
                        // Each tween spawns three type-4 projectiles at x offsets -20, 0 and +20.
                        // The y offsets come from j % 2 * 20, giving -20, 0 and -20.
                        for (int j = 0; j < 3; j++) {
                            WorldScreen.createProjectileAt((short) 4, 0, tween.x - 20 + j * 20, tween.y - 20 + j % 2 * 20,
                                    facing, chaseTarget);
                        }
                    }
                    particles.clear();
                    onStart();
                }
                break;
            case 97:
                posX += scaledWidth;
                posY += scaledHeight;
                // Hits target12's mid-height exactly at scaleDivisor, then ends 5 ticks later.
                if (tickCount == scaleDivisor && target12 != null) {
                    WorldScreen.createProjectileAt((short) 35, 0, target12.x, target12.y - target12.height / 2, facing, chaseTarget);
                }
                if (tickCount >= scaleDivisor + 5) {
                    onStart();
                }
                break;
            case 98:
            case 99:
                // Particles are emitted every third tick until scaleDivisor - 5 and live 5 ticks.
                // The end check comes before aging, so the mode ends one tick after the last
                // removal.
                if ((tickCount % 3 == 0) && (tickCount <= this.scaleDivisor - 5)) {
                    Particle particle = new Particle(this.posX + MathUtil.nextSigned(30), this.posY + MathUtil.nextSigned(10));
                    particles.add(particle);
                }

                if ((tickCount >= scaleDivisor) && (particles.size() == 0)) {
                    onStart();
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.age += 1;

                    if (particle.age >= 5) {
                        particles.remove(particle);
                        i -= 1;
                    }
                }
                break;
            case 101:
            case 104:
                // Bursts at ticks 3 and 6. Removal uses age > lifetime, so each particle gets one
                // tick more than in the >= modes.
                if ((this.tickCount == 3) || (this.tickCount == 6)) {
                    int num = MathUtil.nextBetween(4, 7);
                    for (int i = 0; i < num; i++) {
                        Particle particle = new Particle(this.posX + MathUtil.nextSigned(20), this.posY + MathUtil.nextSigned(10));
                        particle.lifetime = MathUtil.nextBetween(8, 11);
                        particle.vy = -MathUtil.nextBetween(5, 7);
                        particles.add(particle);
                    }
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();

                    if (particle.age > particle.lifetime) {
                        particles.remove(particle);
                        i -= 1;
                    }
                }
                if ((particles.size() == 0) && (tickCount >= scaleDivisor)) {
                    onStart();
                }
                break;
            case 102:
                // Sits 6 to either side of target12 by variant, 14 below its mid-height.
                if (this.target12 != null) {
                    if (this.variant == 0) {
                        this.posX = (this.target12.x + 6);
                    } else {
                        this.posX = (this.target12.x - 6);
                    }
                    this.posY = (this.target12.y - this.target12.height / 2 + 14);
                }

                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 103:
                if (tickCount == 15) {
                    fireCooldown = -1;
                }
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 106:
                if (this.target12 != null) {
                    // While this runs, target12 is pulled out of state 4 into state 2 with action
                    // 10 every tick.
                    if (this.target12.state == 4) {
                        this.target12.state = 2;
                        this.target12.action = 10;
                    }
                }
                if (this.tickCount >= this.scaleDivisor) {
                    onStart();
                }
                break;
            case 108:
                for (int i = 0; i < this.particles.size(); i++) {
                    Particle particle = (Particle) this.particles.get(i);

                    // Gravity is applied only on even ages and before the update.
                    if (particle.age % 2 == 0) {
                        particle.vy += 1;
                    }

                    particle.update();
                }

                if (this.tickCount >= this.scaleDivisor) {
                    onStart();
                }
                break;
            case 110:
            case 115:
                updateTileBullets();
                break;
            case 111:
                if (this.target12 != null) {
                    this.posX = this.target12.x;
                    this.posY = this.target12.y;
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();

                    // Particle coordinates are relative to the body: spawned around 0 and dropped
                    // once above -210.
                    if (particle.y < -210) {
                        particles.removeAt(i);
                        i -= 1;
                    }
                }
                if (tickCount % 2 == 1) {
                    for (int i = 0; i < 3; i++) {
                        Particle particle = new Particle(MathUtil.nextSigned(20), (-5 + MathUtil.nextInt(10)));
                        particle.vy = (-MathUtil.nextBetween(12, 20));
                        particle.frame = MathUtil.nextInt(this.bodyPart.variantCount);
                        particles.add(particle);
                    }
                }
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 112:
                if (tickCount >= scaleDivisor - 6) {
                    // Over the last six ticks spriteIndex steps 0, 1, 1, 2, 2, 3, then 3 at
                    // scaleDivisor, from 3 - remaining / 2.
                    spriteIndex = 3 - (scaleDivisor - tickCount) / 2;
                } else {
                    spriteIndex = 0;
                }

                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 113:
                if (tickCount == 1) {
                    WorldScreen.createProjectileAt((short) 63, 3, posX, posY, facing, chaseTarget);
                }

                if (tickCount < 8) {
                    int positionCount = 4;
                    int startPosition = -1;
                    if (variant == 1) {
                        positionCount = 5;
                        startPosition = 0;
                    } else if (variant == 2) {
                        positionCount = 8;
                    }
                    int positionGap = 360 / positionCount;
                    int randomOffset = MathUtil.nextInt(positionGap);

                    for (int i = 0; i < positionCount; i++) {
                        Particle particle = new Particle();
                        // The radius grows with tickCount, using scaleBase on x and scaleBase - 4
                        // on y, so the ring spreads as an ellipse. The angle also turns 5 per
                        // tick.
                        particle.x = ((this.posX * 1000) + (MathUtil.cos(MathUtil.normalizeAngle(randomOffset + positionGap * i) + this.tickCount * 5) * this.tickCount * (this.scaleBase)));
                        particle.y = ((this.posY * 1000) + (MathUtil.sin(MathUtil.normalizeAngle(randomOffset + positionGap * i) + this.tickCount * 5) * this.tickCount * (this.scaleBase - 4)));

                        particle.phase = 0;
                        particle.style = 1;
                        // Variant 2 marks every even spoke with frame 1. Otherwise only the spoke
                        // equal to startPosition gets it: spoke 0 for variant 1, and none by
                        // default since -1 matches no index.
                        if (variant == 2) {
                            if (i % 2 == 0) {
                                particle.frame = 1;
                            }
                        } else if (startPosition == i) {
                            particle.frame = 1;
                        }
                        particles.add(particle);
                    }
                }

                for (int i = 0; i < this.particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.age += 1;
                    // Each particle is checked once, on its first aged tick. Over terrain other
                    // than types 0 and 2 it is marked removed, otherwise it spawns its ground
                    // effect. A further type-110 effect follows with a one-in-six chance.
                    if (particle.age == 1) {
                        if (particle.phase == 0) {
                            int terrainType = GameState.terrain.typeAt(particle.x / 1000, particle.y / 1000);
                            if ((terrainType != 0) && (terrainType != 2)) {
                                particle.removed = true;
                            } else {
                                WorldScreen.createProjectileAt((short) 66, particle.frame == 1 ? 0 : 1, particle.x / 1000, particle.y / 1000, facing, chaseTarget);
                            }
                        }
                        if (MathUtil.nextInt(6) == 0) {
                            WorldScreen.createProjectileAt((short) 110, particle.frame == 1 ? 0 : 1, particle.x / 1000, particle.y / 1000, facing, chaseTarget);
                        }
                    }

                    // A particle lives three ticks per bodyPart frame, so with 4 frames it is
                    // dropped at age 12.
                    if ((particle.age / 3 >= this.bodyPart.frameCount) || (particle.removed)) {
                        this.particles.remove(particle);
                        i -= 1;
                    }
                }

                if ((tickCount >= scaleDivisor) && (particles.size() == 0)) {
                    onStart();
                }
                break;
            case 114:
                posX += scaledWidth;
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 116:
                for (int i = 0; i < this.particles.size(); i++) {
                    Particle particle = (Particle) this.particles.get(i);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        this.particles.remove(particle);
                        i -= 1;
                    }
                }

                if ((tickCount % 5 == 1) && (tickCount < this.scaleDivisor)) {
                    if (MathUtil.nextInt(2) == 0) {
                        Particle particle = new Particle();
                        particle.x = (this.posX + MathUtil.nextSigned(10));
                        particle.y = (this.posY + MathUtil.nextInt(20));
                        particle.vx = MathUtil.nextSigned(3);
                        particle.vy = -MathUtil.nextBetween(3, 7);
                        particle.lifetime = MathUtil.nextBetween(12, 18);
                        this.particles.add(particle);
                    }
                }

                if ((tickCount % 4 == 1) && (tickCount < this.scaleDivisor)) {
                    Particle particle = new Particle();
                    particle.x = (this.posX + MathUtil.nextSigned(15));
                    particle.y = (this.posY + MathUtil.nextInt(20));
                    particle.vx = MathUtil.nextSigned(3);
                    particle.vy = -MathUtil.nextBetween(3, 7);
                    particle.lifetime = MathUtil.nextBetween(4, 7);
                    this.particles.add(particle);
                }

                if ((this.tickCount >= this.scaleDivisor) && (this.particles.size() == 0)) {
                    onStart();
                }
                break;
            case 117:
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 119:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i -= 1;
                    }
                }
                if (tickCount % 3 == 0 && tickCount < scaleDivisor) {
                    Particle particle = new Particle();
                    particle.x = this.posX;
                    particle.y = this.posY;
                    if (facing == 0) {
                        particle.vx = -6;
                    } else {
                        particle.vx = 6;
                    }
                    // Each particle lives for one pass through frameIds.
                    particle.lifetime = frameIds.length;
                    particles.add(particle);
                }
                if ((tickCount >= scaleDivisor) && (particles.size() == 0)) {
                    onStart();
                }
                break;
            case 120:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    particle.vy += 1;
                }
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            // This mode runs a small state machine kept in the gravity field. 0 is the falling
            // arc, 1 counts spriteIndex up to 8, 2 waits for the incoming tween to land, and 3 is
            // the short upward finish. The blocks are tested in the order 2, 1, 0, so a state set
            // on this tick is only acted on from the next tick.
            case 126:
                for (int i = 0; i < particles.size(); i++) {
                    Tween bullet = (Tween) particles.get(i);
                    bullet.advance();

                    if (bullet.age >= bullet.height) {
                        particles.removeAt(i);
                        i -= 1;
                    }
                }
                // Runs once, after the tween from state 1 has landed and the list is empty. It
                // adds an 8-tick tween rising 4 per tick plus two type-108 effects 4 units either
                // side.
                if ((gravity == 2) && (particles.size() == 0)) {
                    gravity = 3;

                    Tween bullet = new Tween();
                    bullet.hits = 1;
                    bullet.height = 8;
                    bullet.x = (posX / 100);
                    bullet.y = (posY / 100);

                    bullet.velY = -4;
                    particles.add(bullet);
                    WorldScreen.createProjectileAt((short) 108, 7, posX / 100 - 4, posY / 100, facing, chaseTarget);
                    WorldScreen.createProjectileAt((short) 108, 7, posX / 100 + 4, posY / 100, facing, chaseTarget);
                }
                // maxSpeed and drag are reused to store the chaseTarget point, 15 above its y. The
                // tween is fitted to travel from that point to this body, and chaseTarget stays
                // locked from then on.
                if (gravity == 1) {
                    spriteIndex += 1;
                    if (spriteIndex == 8) {
                        gravity = 2;

                        maxSpeed = chaseTarget.x;
                        drag = (chaseTarget.y - 15);
                        Tween bullet = new Tween();
                        int startX = posX / 100 - maxSpeed;
                        int startY = posY / 100 - drag;

                        bullet.hits = 0;
                        fitIntoRect(startX, startY, bullet, maxSpeed, drag, posX / 100, posY / 100);

                        particles.add(bullet);
                        chaseTarget.locked = true;
                    }
                }
                // Arc phase: scaledHeight grows by scaleBase each tick. Once it reaches zero the
                // body stops, scaleBase is reset to 6 and state 1 begins. Positions here are in
                // hundredths, so posX / 100 is the world x.
                if (gravity == 0) {
                    posX += scaledWidth;
                    posY += scaledHeight;
                    scaledHeight += scaleBase;
                    if (scaledHeight >= 0) {
                        scaledWidth = 0;
                        scaledHeight = 0;
                        scaleBase = 6;
                        gravity = 1;
                        WorldScreen.createProjectileWithParam((short) 85, 0, posX / 100, posY / 100, 500, facing, chaseTarget);
                        spriteIndex = 0;
                    }
                }
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 127:
                if (tickCount < 4) {
                    // During the first three ticks chaseTarget is held in action 33 facing the
                    // same way.
                    this.chaseTarget.action = 33;
                    this.chaseTarget.facing = this.facing;
                }

                this.posX += this.scaledWidth;
                this.posY += this.scaledHeight;

                if (tickCount >= scaleDivisor) {
                    // Variant 20 and up spawns type 128. Otherwise, a last digit of 4, 5, 6, 8 or
                    // 9 only sets target12's label (high for 10 and up). Other last digits spawn
                    // type 128 for 10 and up, else type 126.
                    if (variant >= 20) {
                        WorldScreen.createProjectileAt((short) 128, variant, posX, posY, (byte) 0, target12);
                    } else if ((variant % 10 > 3) && (variant % 10 != 7)) {
                        if (this.target12 != null) {
                            if (variant >= 10) {
                                target12.label = Texts.highLabel;
                            } else {
                                target12.label = Texts.lowLabel;
                            }
                        }
                    } else if (variant >= 10) {
                        WorldScreen.createProjectileAt((short) 128, variant, posX, posY, (byte) 0, target12);
                    } else {
                        WorldScreen.createProjectileAt((short) 126, variant, posX, posY, (byte) 0, target12);
                    }
                    onStart();
                }
                break;
            case 130:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.x += particle.vx;
                    particle.y += particle.vy;
                    if (particle.y <= -60) {
                        particles.removeAt(i);
                        i -= 1;
                    }
                }
                // Five particles every 10 ticks, rising 4 per tick and dropped at y -60 or above.
                if (tickCount % 10 == 0) {
                    for (int i = 0; i < 5; i++) {
                        Particle particle = new Particle();
                        particle.x = MathUtil.nextSigned(15);
                        particle.y = 10 - MathUtil.nextInt(40);
                        particle.phase = 1 + MathUtil.nextInt(3);
                        particle.vy = -4;
                        particle.frame = MathUtil.nextInt(12);
                        particles.add(particle);
                    }
                }
                // runs until the delay (in seconds) has passed or the target is gone
                if (!((GameState.now - this.startTime6) / 1000L < delay && this.target12 != null)) {
                    onStart();
                }
                break;
            case 131:
            case 152:
                if (!((GameState.now - this.startTime6) / 1000L < delay && this.target12 != null)) {
                    onStart();
                }
                break;
            case 132:
                posX += scaledWidth;
                // For variant 1 the speed drops by 2 per tick while at or below 20, except with
                // facing 2, where the two steps cancel.
                if (variant == 1 && scaledWidth <= 20) {
                    scaledWidth -= 2;
                    if (facing == 2) {
                        scaledWidth += 2;
                    }
                }
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 135:
                posX += scaledWidth;
                // The speed halves each tick in integer steps, for example 40, 20, 10, 5, 2, 1, 0.
                scaledWidth /= 2;
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 137:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    // Particles slide with the body's horizontal speed.
                    particle.x += scaledWidth;
                    particle.age++;
                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i -= 1;
                    }
                }
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 138:
                updateMode138();
                break;
            case 139:
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 140:
            case 167:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    // Each particle jitters to within ±3 of the body on about one tick in three.
                    if (MathUtil.nextInt(3) == 0) {
                        particle.x = (posX + MathUtil.nextSigned(3));
                        particle.y = (posY + MathUtil.nextSigned(3));
                    }
                }
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 141:
            case 148:
            case 149:
            case 151:
            case 159:
            case 170:
                if (tickCount >= this.scaleDivisor) {
                    onStart();
                }
                break;
            case 143:
                this.posY += this.scaledHeight;
                // Upward speed decays by 1 per tick until it reaches zero.
                if (this.scaledHeight < 0) {
                    this.scaledHeight += 1;
                }

                if (tickCount >= this.scaleDivisor) {
                    onStart();
                }
                break;
            case 144:
                if (tickCount > scaleDivisor) {
                    onStart();
                }
                break;
            case 145:
                restartCycle();
                break;
            case 146:
                for (int i = 0; i < particles.size(); i++) {
                    ((Particle) particles.get(i)).update();
                }
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 147:
                spawnVolley2();
                break;
            case 150:
                if (this.target12 != null) {
                    this.posX = this.target12.x;
                    this.posY = (this.target12.y - this.target12.height);
                }
                if (!((GameState.now - this.startTime6) / 1000L < delay && this.target12 != null)) {
                    onStart();
                }
                break;
            case 153:
                // Timeline: sprite 1 at tick 20, sprite 2 at tick 40, rising 1 per tick from 50
                // and 2 per tick from 60. Random sideways drift is one in ten before tick 50 and
                // one in six after.
                if (tickCount == 20) {
                    spriteIndex = 1;
                } else if (tickCount == 40) {
                    spriteIndex = 2;
                } else if (tickCount == 50) {
                    scaledHeight = -1;
                } else if (tickCount == 60) {
                    scaledHeight = -2;
                }

                if (tickCount >= 50) {
                    if (MathUtil.nextInt(6) == 0) {
                        scaledWidth = MathUtil.nextChoice(1, 2);
                    } else {
                        scaledWidth = 0;
                    }
                } else {
                    if (MathUtil.nextInt(10) == 0) {
                        scaledWidth = MathUtil.nextChoice(1, 2);
                    } else {
                        scaledWidth = 0;
                    }
                }

                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();

                    if (particle.x < Screen.current.x) {
                        particle.x += GameCanvas.width;
                    } else if (particle.x > Screen.current.x + GameCanvas.width) {
                        particle.x -= GameCanvas.width;
                    }

                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i -= 1;
                    }
                }

                // Rain across the screen in 10-pixel columns from tick 140 to 180. The pattern
                // ends only after every drop has expired.
                if ((tickCount >= 140) && (tickCount <= 180)) {
                    for (int i = 0; i < (GameCanvas.width / 10 - 1); i++) {
                        if (MathUtil.nextInt(4) == 0) {
                            Particle particle = new Particle(Screen.current.x + 5 + i * 10 + MathUtil.nextInt(3), posY);
                            particle.vy = 5;
                            particle.vx = MathUtil.nextSigned(2);
                            particle.lifetime = GameCanvas.height / 5 + MathUtil.nextSigned(10);
                            particle.frame = MathUtil.nextInt(9);
                            particles.add(particle);
                        }
                    }
                }
                posX += scaledWidth;
                posY += scaledHeight;
                if ((tickCount >= scaleDivisor) && (particles.size() == 0)) {
                    onStart();
                }
                break;
            case 154:
            case 155:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    // Particles orbit the body at radius scaleBase, advancing 30 per tick in phase
                    // while the radius shrinks by 2 per tick.
                    particle.x = MathUtil.cos(MathUtil.normalizeAngle(particle.phase)) * scaleBase / 1000 + posX;
                    particle.y = MathUtil.sin(MathUtil.normalizeAngle(particle.phase)) * scaleBase / 1000 + posY;
                    particle.phase += 30;
                }
                scaleBase -= 2;
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 156:
                // Here delay is in tenths of a second. onStart() runs first, but following and the
                // drag update still happen on the same tick.
                if (((GameState.now - this.startTime6) / 100L >= delay) || (this.target12 == null)) {
                    onStart();
                }
                if (this.target12 != null) {
                    this.posX = this.target12.x;
                    this.posY = (this.target12.y - this.target12.height);
                }

                // drag accumulates scaledHeight, and scaledHeight decays toward zero by 1 per
                // tick.
                this.drag += this.scaledHeight;
                if (this.scaledHeight < 0) {
                    this.scaledHeight += 1;
                }
                break;
            case 157:
                this.posX += this.scaledWidth;
                if (tickCount >= this.scaleDivisor) {
                    onStart();
                }
                break;
            case 158:
                // Before tick 30 the first stream fires every third tick; from tick 30 it fires
                // every tick, and a second stream is added. Both are spread sideways by score * 5.
                if ((tickCount % 3 == 0) || (tickCount >= 30)) {
                    WorldScreen.createProjectileAt((short) 108, (byte) MathUtil.nextBetween(7, 9), posX - score * 5, posY + 5, (byte) 0, chaseTarget);
                }
                if (tickCount >= 30) {
                    WorldScreen.createProjectileAt((short) 108, (byte) MathUtil.nextBetween(7, 9), posX + score * 5, posY - 5, (byte) 0, chaseTarget);
                }
                // Ticks 30 to 36 are seven ticks of acceleration, so scaledHeight ends 21 lower
                // and scaledWidth 7 * score lower.
                if ((tickCount >= 30) && (tickCount <= 36)) {
                    scaledHeight -= 3;
                    scaledWidth -= score;
                }
                // Particles wrap horizontally within the current screen, so the curtain stays full
                // while the view scrolls.
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.x < Screen.current.x) {
                        particle.x += GameCanvas.width;
                    } else if (particle.x > Screen.current.x + GameCanvas.width) {
                        particle.x -= GameCanvas.width;
                    }

                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i -= 1;
                    }
                }
                if (tickCount == 50) {
                    fireCooldown = 0;
                }
                // Five type-120 hits on even ticks 40 to 48 step across the screen by width / 5.
                // With width 240 the x offsets are 20, 68, 116, 164 and 212. facing 2 mirrors the
                // sweep from the right edge.
                if ((tickCount >= 40) && (tickCount <= 48) && (tickCount % 2 == 0) && (!GameState.effectsOff)) {
                    int xposition = Screen.current.x + 20 + ((tickCount - 40) / 2) * (GameCanvas.width / 5);
                    if (facing == 2) {
                        xposition = Screen.current.x + GameCanvas.width - 20 - ((tickCount - 40) / 2) * (GameCanvas.width / 5);
                    }

                    WorldScreen.createProjectileAt((short) 120, 0, xposition, Screen.current.y + 50, facing, chaseTarget);
                }
                // Three more on ticks 50, 52 and 54, spaced by width / 3.
                if ((tickCount >= 50) && (tickCount <= 54) && (tickCount % 2 == 0)) {
                    int xposition = Screen.current.x + 40 + ((tickCount - 50) / 2) * (GameCanvas.width / 3);
                    if (facing == 2) {
                        xposition = Screen.current.x + GameCanvas.width - 20 - ((tickCount - 50) / 2) * (GameCanvas.width / 3);
                    }

                    WorldScreen.createProjectileAt((short) 120, 0, xposition, Screen.current.y + 30, facing, chaseTarget);
                }
                if ((tickCount >= 40) && (tickCount <= 90)) {
                    // One column per 10 pixels of screen width, for example 23 columns at width
                    // 240, each with a one-in-four chance per tick. A lifetime of height / 5 ± 10
                    // at vy 5 makes a drop fall roughly one screen height.
                    for (int i = 0; i < (GameCanvas.width / 10 - 1); i++) {
                        if (MathUtil.nextInt(4) == 0) {
                            Particle particle = new Particle(Screen.current.x + 5 + i * 10 + MathUtil.nextInt(3), Screen.current.y - 10);
                            particle.vy = 5;
                            particle.vx = MathUtil.nextSigned(2);
                            particle.lifetime = (GameCanvas.height / 5 + MathUtil.nextSigned(10));
                            particle.frame = MathUtil.nextInt(9);
                            particles.add(particle);
                        }
                    }
                }
                posX += scaledWidth;
                posY += scaledHeight;
                if ((tickCount >= scaleDivisor) && (particles.size() == 0)) {
                    onStart();
                }
                break;
            case 160:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.x += particle.vx;
                    particle.y += particle.vy;
                    // Particles move down during ticks 6 to 12 and up otherwise. After tick 10 the
                    // inner particles flicker between frames 2 and 3, and the first and last are
                    // marked removed.
                    if (tickCount >= 6 && tickCount <= 12) {
                        particle.vy = 1;
                    } else {
                        particle.vy = -1;
                    }
                    if (tickCount > 10) {
                        if (i != 0 && i != particles.size() - 1) {
                            particle.frame = 2 + MathUtil.nextInt(2);
                        } else {
                            particle.removed = true;
                        }
                    } else if (tickCount > 14 && i == 1) {
                        particle.removed = true;
                    }
                }
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 161:
                for (int i = 0; i < this.particles.size(); i++) {
                    Particle particle = (Particle) this.particles.get(i);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        this.particles.removeAt(i);
                        i--;
                    }
                }
                // Before tick 20 - animDelay the horizontal speed flips at random, one tick in
                // four. After that both speeds decay by 1 per tick toward zero.
                if (tickCount < (20 - animDelay)) {
                    if (MathUtil.nextInt(4) == 0) {
                        scaledWidth = -scaledWidth;
                    }
                } else {
                    if (scaledWidth > 0) {
                        scaledWidth--;
                    }
                    if (scaledWidth < 0) {
                        scaledWidth++;
                    }
                    if (scaledHeight < 0) {
                        scaledHeight++;
                    }
                }

                // Burst of 7 to 9 particles, spawned only on this one tick, in hundredths with
                // velocities up to ±200.
                if (tickCount == 20 + extraLength - animDelay) {
                    int num = 7 + MathUtil.nextInt(3);
                    for (int i = 0; i < num; i++) {
                        Particle particle = new Particle();
                        particle.x = (((posX * 100) + MathUtil.nextSigned(200)));
                        particle.y = (((posY * 100) + MathUtil.nextSigned(200)));
                        particle.vx = MathUtil.nextSigned(200);
                        particle.vy = MathUtil.nextSigned(200);
                        particle.frame = 2 + MathUtil.nextInt(2);
                        particle.lifetime = 6 + MathUtil.nextInt(3);
                        this.particles.add(particle);
                    }
                }

                posX += this.scaledWidth;
                posY += this.scaledHeight;
                if ((tickCount >= this.scaleDivisor) && (this.particles.size() == 0)) {
                    onStart();
                }
                break;
            case 162:
                if (tickCount == 20) {
                    this.scaledHeight = 0;
                }
                if ((tickCount == 100) || (tickCount == 105) || (tickCount == 110)) {
                    float s = Preferences.scaleFactor;
                    Preferences.stopTimer();
                    WorldScreen.createProjectileAt((short) 10, 0, this.target12.x, this.target12.y - this.target12.lift - (this.target12.height / 2), this.facing, this.target12);
                }
                if ((tickCount > 30) && (tickCount < 120)) {
                    this.target12.lift = ((tickCount - 20) / 10);
                }
                this.posY += this.scaledHeight;
                this.posX += this.scaledWidth;
                // At tick 114 the body jumps to target12's centre in hundredths and launches 50
                // per tick away from it horizontally (target facing 0 gives -50), rising 15.
                if (tickCount == 114) {
                    this.posX = (this.target12.x * 100);
                    this.posY = ((this.target12.y - this.target12.lift - (this.target12.height / 2)) * 100);
                    this.scaledWidth = 50;
                    if (this.target12.facing == 0) {
                        this.scaledWidth = -50;
                    }
                    this.scaledHeight = -15;
                }
                if (tickCount >= this.scaleDivisor) {
                    // The overlay is reopened only when the lifted actor is the session hero.
                    // Weather is stopped in every case.
                    if (this.target12 == WorldScreen.session) {
                        HeroActor.started = true;
                        GameState.overlay.state = 1;
                        GameState.overlay.open(GameState.activeView);
                        GameState.overlay.selection = 0;
                        WorldScreen.session.resetMotion();
                        GameState.refresh();
                    }
                    WorldScreen.stopWeather();
                    onStart();
                }
                break;
            case 163:
                if (tickCount >= this.scaleDivisor) {
                    onStart();
                }
                break;
            case 164: {
                // hitRadius cycles 0, 1, 2 every tick.
                this.hitRadius += 1;
                if (this.hitRadius > 2) {
                    this.hitRadius = 0;
                }

                // A particle with age 0 is in flight, a positive age is its fade-out count, and -1
                // has finished. The pattern ends on the first tick with no particle at age 0 or
                // above.
                boolean end = true;
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) this.particles.get(i);
                    if (particle.age == 0) {
                        end = false;
                        if (this.tickCount >= this.scaleDivisor) {
                            particle.age = 1;
                        } else {
                            particle.x += particle.vx;
                            particle.y += particle.vy;
                        }
                    } else if (particle.age > 0) {
                        particle.age += 1;
                        // The fade lasts until (age - 1) / 2 reaches 5, which happens at age 11.
                        if ((particle.age - 1) / 2 >= 5) {
                            particle.age = -1;
                            this.particles.remove(particle);
                        }
                        end = false;
                    }
                }
                if (end) {
                    onStart();
                }
                break;
            }
            case 165:
                // hitRadius advances every other global tick and cycles 0 to 3. The pattern lasts
                // only while chaseTarget.status stays 5.
                if (GameState.tickTotal % 2 == 0) {
                    this.hitRadius += 1;
                }

                if (this.hitRadius > 3) {
                    this.hitRadius = 0;
                }

                if (this.chaseTarget.status != 5) {
                    onStart();
                }
                break;
            case 166:
                this.frameIndex += 1;
                if (this.frameIndex > this.frameSequence.length) {
                    this.frameIndex = 0;
                    onStart();
                }
                if (this.frameIndex < this.frameSequence.length - 1) {
                    this.hitRadius = this.frameSequence[this.frameIndex];
                }
                break;
            case 168:
                for (int i = 0; i < this.particles.size(); i += 1) {
                    Particle particle = (Particle) this.particles.get(i);
                    particle.update();

                    particle.vy += 1;
                }

                if (this.tickCount >= this.scaleDivisor) {
                    onStart();
                }
                break;
            case 171:
                if (tickCount >= this.scaleDivisor) {
                    onStart();
                }
                break;
            case 175:
                if (this.target12 != null) {
                    this.posX = this.target12.x;
                    this.posY = (this.target12.y - this.target12.height - 20);

                    if (tickCount == 4) {
                        WorldScreen.createProjectileAt((short) 38, 0, this.target12.x, this.target12.y - this.target12.height / 2, this.facing, this.chaseTarget);
                    }
                }
                // Same splash as mode 40 but with two effects, both directly below the body.
                if ((tickCount == 4) && (!GameState.effectsOff)) {
                    int terrainType = GameState.terrain.typeAt(this.posX, this.posY + 85);
                    if ((terrainType == 0) || (terrainType == 2)) {
                        WorldScreen.createProjectileAt((short) 63, 0, this.posX, this.posY + 75, facing, chaseTarget);
                        WorldScreen.createProjectileAt((short) 110, 0, this.posX, this.posY + 75, facing, chaseTarget);
                    }
                }

                if (tickCount > this.scaleDivisor) {
                    onStart();
                }
                break;
            case 177:
                this.posY += this.scaledHeight;
                if (tickCount >= this.scaleDivisor) {
                    onStart();
                }
                break;
            case 178:
                posX += scaledWidth;
                posY += scaledHeight;
                // x is clamped at offsetX, after which the body sinks 5 per tick until it is 20
                // below offsetY.
                if (posX > offsetX) {
                    posX = offsetX;
                    if (posY < offsetY + 20) {
                        posY += 5;
                    }
                }
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 179:
                if (tickCount < 4) {
                    this.chaseTarget.action = 33;
                    this.chaseTarget.facing = this.facing;
                }
                posX += scaledWidth;
                posY += scaledHeight;

                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 180:
                if (tickCount < scaleDivisor) {
                    Particle particle = new Particle();
                    particle.x = this.posX;
                    particle.y = this.posY;

                    if (facing == 0) {
                        particle.vx = -6;
                    } else {
                        particle.vx = 6;
                    }
                    // Each particle takes the current tick as its frame. Ending needs the tick
                    // strictly past scaleDivisor and an empty list.
                    particle.frame = tickCount;
                    particles.add(particle);
                }

                if ((tickCount > this.scaleDivisor) && (particles.size() == 0)) {
                    onStart();
                }

                for (int i = 0; i < this.particles.size(); i++) {
                    Particle particle = (Particle) this.particles.get(i);
                    particle.update();

                    if (particle.age >= particle.lifetime) {
                        this.particles.removeAt(i);
                        i -= 1;
                    }
                }
                break;
            case 181:
                if (tickCount >= this.scaleDivisor) {
                    onStart();
                }
                break;
            case 182:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();

                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i -= 1;
                    }
                }

                if ((tickCount >= scaleDivisor) && (particles.size() == 0)) {
                    onStart();
                }
                break;
            case 183:
                // Only variants above 0 animate their particles.
                if (variant > 0) {
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        particle.update();
                        particle.vy += 1;
                    }
                }
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
            case 184:
                if (tickCount >= this.scaleDivisor) {
                    onStart();
                }
                break;
            case 185:
                if (this.target12 != null) {
                    this.posX = this.target12.x;
                    this.posY = (this.target12.y - this.target12.height - 20);
                }

                // Same as mode 39 but with fixed subtype 4 for the type-40 effect.
                if (tickCount > this.scaleDivisor) {
                    onStart();
                    if (this.target12 != null) {
                        if (variant != 3) {
                            WorldScreen.addAreaEffect((short) 40, 4, this.target12.x, this.target12.y - this.target12.height - 20, this.target12.team, this.target12.rank, this.variant, chaseTarget);
                        } else {
                            WorldScreen.addAreaEffect((short) 175, 0, this.target12.x, this.target12.y - this.target12.height - 20, this.target12.team, this.target12.rank, this.variant, chaseTarget);
                        }

                        WorldScreen.createProjectileAt((short) 108, 8, target12.x, target12.y - target12.height / 2, (byte) 0, chaseTarget);
                    } else if (variant != 3) {
                        WorldScreen.createProjectileAt((short) 40, 4, this.posX, this.posY, facing, chaseTarget);
                    } else {
                        WorldScreen.createProjectileAt((short) 175, 0, this.posX, this.posY, facing, chaseTarget);
                    }
                }
                break;
            default:
                if (tickCount >= scaleDivisor) {
                    onStart();
                }
                break;
        }
    }
}
