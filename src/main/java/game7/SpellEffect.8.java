/*
 * A steering visual effect that keeps its own list of sub-particles and one setup routine per kind
 * of effect. Each setup routine picks the head, body and tail sprites, the zoomDivisor and the
 * layer from mode or variant, then seeds the particles list. updateAttack then runs a timed
 * sequence: a short launch, a pause, and homing on target from tick 10. After finish() clears
 * active in mode 22, it lets the trail drain and then spawns effect 91. kill() marks the actor
 * dead and sets tickCount to -1, which spawnRadialShots reads as a cue to clear leftover
 * particles.
 */
package game7;

/**
 * A visual effect actor. Its sprites, motion and spawned particles depend on {@code mode} and {@code variant}.
 */
public final class SpellEffect extends SteeringActor {
    /**
     * Selects among each routine's sprite and particle options; setupIdle can lower it to 0 in
     * low-detail mode.
     */
    private byte variant = (byte) 0;
    /**
     * Holds both Particle and ScrollRect objects; updateAttack casts every entry to Particle while
     * aging them.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Dereferenced for x, y and height by placeAtStage and spawnDebris, and followed by
     * updateAttack from tick 10, so it must be set before those run.
     */
    private Actor target;
    /**
     * Cleared only by finish() in mode 22; while false, updateAttack stops emitting and moving and
     * waits for the particles to expire.
     */
    private boolean active = true;
    /**
     * Rows are indexed by moveDelay and at least columns 0 to 2 are read when colors are chosen.
     */
    private static int[][] frameLookup;
    private int[] colors;
    /**
     * Used here only as the frameLookup row index.
     */
    private int moveDelay = 0;

    /**
     * Called once per tick and keyed to tickCount, so the phases below depend on tickCount
     * advancing by one each call.
     */
    private void updateAttack() {
        int i;
        if (this.active) {
            // On even ticks three particles are added, jittered around the position, with a random
            // start age so they reach the age-6 cutoff at different ticks.
            if (this.tickCount % 2 == 0) {
                for (i = 0; i < 3; i++) {
                    Particle p = new Particle(this.posX + MathUtil.randSpread(4), this.posY + MathUtil.randSpread(4));
                    p.age = MathUtil.rand(3);
                    this.particles.add(p);
                }
            }
            // The actor moves by its launch velocity on ticks up to 5 inclusive; tick 5 is the
            // last move before velocity is zeroed, so it holds still on ticks 6 to 9.
            if (this.tickCount <= 5) {
                this.posX += this.velX;
                this.posY += this.velY;
            }
            if (this.tickCount == 5) {
                this.velX = 0;
                this.velY = 0;
            }
            // At tick 10 motion switches to steering: facing 0 gives heading 180 and the others
            // give 0. dx and dy are speed times cos or sin shifted right by 10, so a trig value c
            // gives 4096*c/1024 = 4c.
            if (this.tickCount == 10) {
                this.zoomDivisor = 60;
                this.unitScale = 10000;
                this.layer = 2;
                this.heading = 0;
                switch (this.facing) {
                case 0:
                    this.heading = 180;
                    break;
                case 2:
                    this.heading = 0;
                    break;
                default:
                    break;
                }
                this.speed = 4096;
                this.velX = 0;
                this.velY = 0;
                this.idleTicks = 0;
                this.dx = (this.speed * MathUtil.cos(this.heading)) >> 10;
                this.dy = (this.speed * MathUtil.sin(this.heading)) >> 10;
            }
            if (this.tickCount >= 10) {
                followTarget(this.target);
            }
        } else if (this.particles.size() == 0) {
            kill();
            GameScreen.spawnEffect((short) 91, 0, this.posX, this.posY, this.facing, this.sourceId);
        }
        // Each particle drifts down by 2 per tick and is dropped at age 6; after a removal, i--
        // cancels the i++ so the same index is examined again.
        i = 0;
        while (i < this.particles.size()) {
            Particle p = (Particle) this.particles.get(i);
            p.y += 2;
            p.age++;
            if (p.age >= 6) {
                this.particles.remove(p);
                i--;
            }
            i++;
        }
    }

    /**
     * In mode 22 the actor keeps running so updateAttack can fade it out and spawn its follow-up;
     * every other mode ends at once.
     */
    public final void finish() {
        if (this.mode == 22) {
            this.active = false;
            return;
        }
        kill();
    }

    /**
     * A tickCount of -1 is also what spawnRadialShots checks to clear stale particles.
     */
    public final void kill() {
        this.isDead = true;
        this.tickCount = -1;
    }

    /**
     * Centers horizontally on the target. For target y 100 and height 40, variant 0 gives posY 80
     * (mid-height) and variant 1 gives 52 (8 above the top); other variants leave posY and the
     * sprites unchanged.
     */
    private void placeAtStage() {
        this.posX = this.target.x;
        if (this.variant == 0) {
            this.headSprite = new AnimatedSprite(55, 32, 30);
            this.zoomDivisor = 6;
            this.layer = 1;
            this.posY = this.target.y - (this.target.height / 2);
        } else if (this.variant == 1) {
            this.headSprite = new AnimatedSprite(56, 28, 15);
            this.zoomDivisor = 8;
            this.layer = 2;
            this.posY = (this.target.y - this.target.height) - 8;
        }
    }

    /**
     * Saves the spawn point in targetY (x) and turnRate (y). spawnRadialShots reads these as the
     * ring center, so this must run before it.
     */
    private void initMultiPart() {
        this.tailSprite = new AnimatedSprite(50, 48, 48, 32, 32);
        this.layer = 2;
        this.headSprite = new AnimatedSprite(0, 14, 14);
        this.bodySprite = new AnimatedSprite(52, 5, 5);
        this.targetY = this.posX;
        this.turnRate = this.posY;
    }

    /**
     * Variants other than 0 and 1 keep whatever sprites were already set. The horizontal launch
     * speed is negated for facing 0 and the vertical one always points up.
     */
    private void initSpeedByVariant() {
        switch (this.variant) {
            case 0:
                this.headSprite = new AnimatedSprite(51, 9, 9);
                this.bodySprite = new AnimatedSprite(52, 5, 5);
                break;
            case 1:
                this.headSprite = new AnimatedSprite(53, 9, 9);
                this.bodySprite = new AnimatedSprite(54, 5, 5);
                break;
        }
        this.velX = MathUtil.randBetween(2, 7);
        if (this.facing == 0) {
            this.velX = -this.velX;
        }
        this.velY = -MathUtil.randBetween(6, 10);
        this.zoomDivisor = 30;
    }

    /**
     * In low-detail mode the effect dies immediately without spawning anything.
     */
    private void spawnParticles() {
        if (GameState.isLowDetail()) {
            kill();
            return;
        }
        this.layer = 2;
        this.headSprite = new AnimatedSprite(48, 12, 11);
        this.bodySprite = new AnimatedSprite(30, 38, 38);
        this.zoomDivisor = MathUtil.randBetween(12, 16);
        int q = MathUtil.randBetween(3, 7);
        for (int w = 0; w < q; w++) {
            Particle p = new Particle();
            p.x = this.posX + MathUtil.randSpread(5);
            p.y = this.posY + MathUtil.randSpread(7);
            p.frame = MathUtil.rand(this.headSprite.frameCount);
            p.flip = MathUtil.rand(2);
            p.vy = -MathUtil.randBetween(6, 9);
            p.vx = MathUtil.randBetween(1, 4);
            // Even-numbered particles get their horizontal speed negated, so the spread goes both
            // left and right.
            if (w % 2 == 0) {
                p.vx = -p.vx;
            }
            this.particles.add(p);
        }
    }

    /**
     * Variant 1 raises both ranges: variant 0 gives velX from 150 to 400 and velY from -700 to
     * -1000, while variant 1 gives 200 to 500 and -750 to -1100.
     */
    private void randomizeVelocity() {
        byte speed = (byte) 0;
        if (this.variant == 1) {
            speed = (byte) 50;
        }
        this.velX = MathUtil.randRange(speed + 150, (speed << 1) + 400);
        this.velY = -MathUtil.randBetween(speed + 700, (speed << 1) + 1000);
    }

    private void spawnRadialShots(int speed, int minRadius, int maxRadius, int variantRange, int count) {
        // If the actor was killed, leftover particles are dropped before new shots are added.
        if (this.tickCount == -1) {
            this.particles.clear();
        }
        this.colors = new int[count];
        // Keeps the radius range non-empty.
        if (maxRadius <= minRadius) {
            maxRadius = minRadius + 1;
        }
        // Each shot has an even chance of a random color from the first three columns of its
        // frameLookup row, or else column 2.
        for (int i = 0; i < count; i++) {
            if (MathUtil.rand(2) == 0) {
                this.colors[i] = frameLookup[this.moveDelay][MathUtil.rand(3)];
            } else {
                this.colors[i] = frameLookup[this.moveDelay][2];
            }
        }
        // Each step places one shot in its own slice of a half circle and a second one on the opposite side
        for (int i = 0; i < count; i++) {
            ScrollRect r = new ScrollRect();
            // Each slice is 180/count degrees wide with 5-degree margins; for count 6, slice 1
            // spans 35 to 55. For count 18 the slice is 10 wide, so degTo equals degFrom and is
            // bumped by 1.
            int degFrom = 5 + ((180 / count) * i);
            int degTo = (180 / count) + ((180 / count) * i) - 5;
            if (degTo <= degFrom) {
                degTo = degFrom + 1;
            }
            int radius = MathUtil.randBetween(minRadius, maxRadius);
            int spd = MathUtil.randBetween(speed, speed + 3);
            int deg = MathUtil.randBetween(degFrom, degTo);
            int ringRadius = MathUtil.randBetween(13, 23);
            // The eight-shot pattern uses a much wider inner ring.
            if (count == 8) {
                ringRadius = MathUtil.randBetween(50, 70);
            }
            // One direction flag is shared by both shots of a pair.
            boolean dir = MathUtil.rand(4) == 0;
            deg = MathUtil.normalizeAngle(deg % 360);
            // The shot starts radius+ringRadius from the center and ends ringRadius from it. Its
            // velocity is sin and cos of deg times spd, the same direction as start to end, so it
            // travels inward toward the ring.
            r.setup(this.targetY - MathUtil.sin(deg) * (radius + ringRadius), this.turnRate - MathUtil.cos(deg) * (radius + ringRadius), this.targetY - MathUtil.sin(deg) * ringRadius, this.turnRate - MathUtil.cos(deg) * ringRadius, MathUtil.sin(deg) * spd, MathUtil.cos(deg) * spd, dir);
            // A random style is drawn only when more than one style is allowed.
            if (variantRange > 1) {
                r.style = MathUtil.rand(variantRange);
            }
            this.particles.add(r);
            r = new ScrollRect();
            // The second shot takes the opposite angle plus a 2 to 5 degree jitter, with the same
            // radius, speed and direction flag.
            deg = MathUtil.normalizeAngle(((deg + 180) + MathUtil.randRange(2, 5)) % 360);
            r.setup(this.targetY - MathUtil.sin(deg) * (radius + ringRadius), this.turnRate - MathUtil.cos(deg) * (radius + ringRadius), this.targetY - MathUtil.sin(deg) * ringRadius, this.turnRate - MathUtil.cos(deg) * ringRadius, MathUtil.sin(deg) * spd, MathUtil.cos(deg) * spd, dir);
            if (variantRange > 1) {
                r.style = MathUtil.rand(variantRange);
            }
            this.particles.add(r);
        }
    }

    /**
     * Particles start up to 30 above their origin and fall at 3 to 8 per tick, using frames 3 to
     * 5.
     */
    private void spawnDebris(int q) {
        this.headSprite = new AnimatedSprite(179, 54, 25);
        for (int w = 0; w < q; w++) {
            Particle p = new Particle();
            p.y = -MathUtil.rand(30);
            p.vy = MathUtil.randRange(3, 8);
            p.frame = 3 + MathUtil.rand(3);
            this.particles.add(p);
        }
        // The current spot is kept in boundaryX and boundaryY before the actor jumps to the
        // target; aimAtTarget later uses these as its aim point.
        this.boundaryX = this.posX;
        this.boundaryY = this.posY;
        this.posX = this.target.x;
        this.posY = this.target.y;
    }

    private void spawnSparks() {
        this.zoomDivisor = MathUtil.randBetween(24, 40);
        this.headSprite = new AnimatedSprite(139, 10, 10);
        int q = MathUtil.randBetween(4, 8);
        this.zoomDivisor = MathUtil.randBetween(34, 60);
        // Modes 107, 110 and 115 override the default sprite, particle count and zoomDivisor; any
        // other mode keeps the defaults set above.
        if (this.mode == 107) {
            this.headSprite = new AnimatedSprite(162, 10, 20);
            q = MathUtil.randBetween(3, 5);
            this.zoomDivisor = MathUtil.randBetween(10, 16);
        } else if (this.mode == 110) {
            this.headSprite = new AnimatedSprite(227, 10, 10, 4);
            this.bodySprite = new AnimatedSprite(226, 13, 11, 3);
            this.zoomDivisor = MathUtil.randBetween(34, 60);
        } else if (this.mode == 115) {
            q = MathUtil.randBetween(10, 14);
            this.headSprite = new AnimatedSprite(262, 20, 15);
            this.bodySprite = new AnimatedSprite(261, 61, 33);
            this.zoomDivisor = MathUtil.randBetween(104, 130);
        }
        for (int w = 0; w < q; w++) {
            Particle p = new Particle();
            p.x = this.posX + MathUtil.randSpread(5);
            p.y = this.posY + MathUtil.randSpread(7);
            p.frame = MathUtil.rand(this.headSprite.frameCount);
            p.delay = MathUtil.randBetween(12, 16);
            p.flip = MathUtil.rand(2);
            // The default vertical speed is from -4 to -1, always upward; mode 107 replaces it
            // with a positive, downward speed.
            p.vy = MathUtil.randRange(2, 5) - 6;
            p.vx = MathUtil.rand(5);
            // Each particle's life copies the zoomDivisor chosen for this effect unless mode 115
            // overrides it.
            p.life = this.zoomDivisor;
            if (this.mode == 110) {
                p.frame = MathUtil.rand(4);
                p.life = this.zoomDivisor;
            } else if (this.mode == 115) {
                p.y -= 15;
                // In mode 115 the first particle always uses frame 3, the rest frames 0 to 2. Its
                // life is its start delay plus 70 to 100 ticks.
                if (w == 0) {
                    p.frame = 3;
                } else {
                    p.frame = MathUtil.rand(3);
                }
                p.delay = MathUtil.randBetween(8, 12);
                p.life = p.delay + MathUtil.randBetween(70, 100);
                p.vx = MathUtil.rand(5) + 1;
                this.lastTarget = -1;
            } else if (this.mode == 107) {
                p.flip = MathUtil.rand(2);
                p.vy = MathUtil.randRange(2, 5);
                p.vx = MathUtil.randBetween(2, 5);
            }
            if (w % 2 == 0) {
                p.vx = -p.vx;
            }
            this.particles.add(p);
        }
    }

    /**
     * Variant 1 uses fewer particles and a shorter zoomDivisor, variant 2 swaps sprites only, and
     * any other value uses the default set.
     */
    private void spawnBurst() {
        this.zoomDivisor = MathUtil.randBetween(10, 14);
        int q = MathUtil.randBetween(5, 9);
        if (this.variant == 1) {
            q = MathUtil.randBetween(3, 7);
            this.zoomDivisor = MathUtil.randBetween(6, 10);
            this.bodySprite = new AnimatedSprite(79, 25, 25);
            this.headSprite = new AnimatedSprite(142, 10, 10);
        } else if (this.variant == 2) {
            this.bodySprite = new AnimatedSprite(87, 35, 35, 28, 28);
            this.headSprite = new AnimatedSprite(214, 8, 8);
        } else {
            this.bodySprite = new AnimatedSprite(141, 50, 54, 36, 39);
            this.headSprite = new AnimatedSprite(142, 10, 10);
        }
        for (int w = 0; w < q; w++) {
            Particle p = new Particle();
            p.x = this.posX + MathUtil.randSpread(20);
            p.y = this.posY + MathUtil.randSpread(20);
            p.frame = MathUtil.rand(this.headSprite.frameCount);
            p.flip = MathUtil.rand(2);
            p.vy = MathUtil.randRange(1, 4);
            p.vx = MathUtil.randBetween(1, 4);
            if (w % 2 == 0) {
                p.vx = -p.vx;
            }
            this.particles.add(p);
        }
    }

    /**
     * Low-detail mode maps every variant from 4 up (including 8 to 13) to 0, which keeps the
     * default sprite.
     */
    private void setupIdle() {
        this.headSprite = new AnimatedSprite(27, 24, 32);
        this.zoomDivisor = 10;
        if (GameState.isLowDetail() && this.variant >= (byte) 4) {
            this.variant = (byte) 0;
        }
        // Branch order matters: 1, 11 and 12 share sprites. Variants 4 to 7 set spareI to
        // variant-4 (0 to 3) with sprite 273, variant 9 sets spareI to 2 on the same sprite, and
        // variant 8 uses it without touching spareI.
        if (this.variant == 1 || this.variant == 11 || this.variant == 12) {
            this.headSprite = new AnimatedSprite(99, 32, 32);
            this.bodySprite = new AnimatedSprite(138, 62, 64, 47, 48);
            this.zoomDivisor = 14;
        } else if (this.variant == 2) {
            this.headSprite = new AnimatedSprite(225, 24, 32);
        } else if (this.variant == 3) {
            this.headSprite = new AnimatedSprite(85, 34, 34, 28, 28);
        } else if (this.variant < (byte) 4 || this.variant > (byte) 7) {
            if (this.variant == (byte) 8) {
                this.headSprite = new AnimatedSprite(273, 24, 24, 4);
            } else if (this.variant == (byte) 9) {
                this.spareI = 2;
                this.headSprite = new AnimatedSprite(273, 24, 24, 4);
            } else if (this.variant == (byte) 10) {
                this.headSprite = new AnimatedSprite(99, 32, 32);
            } else if (this.variant == 13) {
                this.headSprite = new AnimatedSprite(104, 3);
            }
        } else {
            this.spareI = this.variant - 4;
            this.headSprite = new AnimatedSprite(273, 24, 24, 4);
        }
        int w = 0;
        while (w < 3) {
            Particle p = new Particle(this.posX + MathUtil.randSpread(15), this.posY + MathUtil.randSpread(15));
            this.particles.add(p);
            w++;
        }
    }

    /**
     * Ten particles burst from near the origin with a horizontal spread and an upward-biased
     * vertical speed.
     */
    private void spawnSwarm() {
        this.headSprite = new AnimatedSprite(113, 25, 25);
        this.bodySprite = new AnimatedSprite(52, 5, 5);
        this.zoomDivisor = 16;
        this.layer = 2;
        for (int w = 0; w < 10; w++) {
            Particle p = new Particle(this.posX + MathUtil.randSpread(3), this.posY + MathUtil.randSpread(3));
            p.vx = MathUtil.randSpread(5);
            p.vy = -5 + MathUtil.randSpread(5);
            p.age = MathUtil.rand(4);
            this.particles.add(p);
        }
    }

    /**
     * Aims from the current position toward boundaryX/boundaryY and stores the angle bucket from
     * angleToIndex in spareI.
     */
    private void aimAtTarget() {
        this.headSprite = new AnimatedSprite(112, 20, 14);
        this.unitScale = 12;
        int dx = this.boundaryX - this.posX;
        int dy = this.boundaryY - this.posY;
        setDirection(dx, dy, (Mover) null);
        int angle = MathUtil.angleOf(dx, dy);
        this.spareI = angleToIndex(angle);
    }

    private void spawnWave() {
        if (this.variant == 1) {
            this.headSprite = new AnimatedSprite(107, 50, 54, 38, 41);
        } else {
            this.headSprite = new AnimatedSprite(108, 38, 38, 32, 32);
        }
        this.bodySprite = new AnimatedSprite(110, 5, 5);
        this.tailSprite = new AnimatedSprite(109, 9, 9);
        this.zoomDivisor = 30;
        this.layer = 2;
        for (int w = 0; w < 30; w++) {
            Particle p = new Particle(this.posX + MathUtil.randSpread(3), this.posY + MathUtil.randSpread(3));
            p.vx = MathUtil.randSpread(5);
            p.vy = -5 + MathUtil.randSpread(5);
            p.age = MathUtil.rand(4);
            // The frame comes from the body sprite only when spareI is 1. Otherwise it is chosen
            // from variant+2 values: 2 for variant 0, 3 for variant 1.
            if (this.spareI == 1) {
                p.frame = MathUtil.rand(this.bodySprite.frameCount);
            } else {
                p.frame = MathUtil.rand(this.variant + 2);
            }
            this.particles.add(p);
        }
    }

    private void spawnMixed() {
        // Variant 1 forces the second sprite set and variant 2 the first; anything else picks one
        // at random.
        if (this.variant == 1) {
            this.spareI = 1;
        } else if (this.variant == 2) {
            this.spareI = 0;
        } else {
            this.spareI = MathUtil.rand(2);
        }
        if (this.spareI == 0) {
            this.headSprite = new AnimatedSprite(108, 38, 38, 32, 32);
            this.bodySprite = new AnimatedSprite(110, 5, 5);
            this.tailSprite = new AnimatedSprite(109, 9, 9);
        } else {
            this.headSprite = new AnimatedSprite(113, 25, 25);
            this.bodySprite = new AnimatedSprite(221, 5, 5, 4);
            this.tailSprite = new AnimatedSprite(220, 9, 9, 4);
        }
        this.zoomDivisor = 30;
        this.layer = 2;
        for (int w = 0; w < 30; w++) {
            Particle p = new Particle(this.posX + MathUtil.randSpread(3), this.posY + MathUtil.randSpread(3));
            p.vx = MathUtil.randSpread(6);
            p.vy = -7 + MathUtil.randSpread(5);
            p.age = MathUtil.rand(4);
            // Only the second sprite set staggers its particles with a random delay.
            if (this.spareI == 1) {
                p.delay = MathUtil.rand(9);
            }
            p.frame = MathUtil.rand(3);
            this.particles.add(p);
        }
    }

    private void spawnByKind() {
        // A nonzero variant chooses the set directly; 0 picks one at random. Values from 3 up fall
        // to the last set.
        if (this.variant != 0) {
            this.spareI = this.variant;
        } else {
            this.spareI = MathUtil.rand(3);
        }
        if (this.spareI == 1) {
            this.headSprite = new AnimatedSprite(19, 5);
            this.bodySprite = new AnimatedSprite(110, 5, 5);
            this.tailSprite = new AnimatedSprite(109, 9, 9);
        } else if (this.spareI == 2) {
            this.headSprite = new AnimatedSprite(50, 3);
            this.bodySprite = new AnimatedSprite(109, 9, 9);
            this.tailSprite = new AnimatedSprite(220, 9, 9, 4);
        } else {
            this.headSprite = new AnimatedSprite(113, 25, 25);
            this.bodySprite = new AnimatedSprite(221, 5, 5, 4);
            this.tailSprite = new AnimatedSprite(51, 9, 9);
        }
        this.zoomDivisor = 30;
        this.layer = 2;
        for (int w = 0; w < 30; w++) {
            Particle p = new Particle(this.posX + MathUtil.randSpread(3), this.posY + MathUtil.randSpread(3));
            p.vx = MathUtil.randSpread(6);
            p.vy = -7 + MathUtil.randSpread(5);
            p.age = MathUtil.rand(4);
            if (this.spareI == 1) {
                p.delay = MathUtil.rand(9);
            }
            p.frame = MathUtil.rand(3);
            this.particles.add(p);
        }
    }

    private void setupDrone() {
        int q;
        // Variant 0 is a single sprite with no particles and returns early on layer 2; other
        // variants draw on layer 3 with ten particles spread 200 wide and 50 tall.
        if (this.variant == 0) {
            this.headSprite = new AnimatedSprite(450, 9);
            this.zoomDivisor = 18;
            this.layer = 2;
            return;
        }
        this.headSprite = new AnimatedSprite(456, 10);
        this.zoomDivisor = 30;
        this.layer = 3;
        for (q = 0; q < 10; q++) {
            Particle p = new Particle(this.posX + MathUtil.randSpread(200), this.posY + MathUtil.randSpread(50));
            p.vx = MathUtil.randSpread(6);
            p.vy = -7 + MathUtil.randSpread(5);
            p.age = 0;
            this.particles.add(p);
        }
    }

    /**
     * Picks one of three head sprites at random and records the choice in spareI.
     */
    private void chooseRandomSprite() {
        this.spareI = MathUtil.rand(3);
        if (this.spareI == 0) {
            this.headSprite = new AnimatedSprite(108, 5);
        } else if (this.spareI == 1) {
            this.headSprite = new AnimatedSprite(50, 3);
        } else {
            this.headSprite = new AnimatedSprite(113, 5);
        }
        this.zoomDivisor = 10;
    }

    /**
     * The two particles leave along opposite diagonals, (rot, -3) and (-rot, 3).
     */
    private void spawnTwinShot() {
        this.headSprite = new AnimatedSprite(78, 22, 28);
        int rot = MathUtil.randRange(1, 4);
        Particle p1 = new Particle(this.posX, this.posY);
        p1.vx = rot;
        p1.vy = -3;
        p1.life = MathUtil.randBetween(7, 12);
        this.particles.add(p1);
        p1 = new Particle(this.posX, this.posY);
        p1.vx = -rot;
        p1.vy = 3;
        p1.life = MathUtil.randBetween(7, 12);
        this.particles.add(p1);
        // Variant 1 adds the other diagonal pair with a longer life of 10 to 14, forming an X.
        if (this.variant == 1) {
            p1 = new Particle(this.posX, this.posY);
            p1.vx = -rot;
            p1.vy = -3;
            p1.life = MathUtil.randBetween(10, 14);
            this.particles.add(p1);
            p1 = new Particle(this.posX, this.posY);
            p1.vx = rot;
            p1.vy = 3;
            p1.life = MathUtil.randBetween(10, 14);
            this.particles.add(p1);
        }
    }

}
