/*
 * Builds and animates particle-based effect visuals for an actor, with most setup routines
 * choosing sprite sheets, scale and direction from variant, stepCount or spriteIndex. Most of them
 * also spawn Particle objects, and spawnRing spawns MoveBox pairs, into the shared sprites list.
 * updateAttack drives one attack per frame: it leaves a trail of particles, moves during the first
 * frames, then sets a heading offset and steers toward target6. Once onArrive clears active and
 * the trail has emptied, it goes idle and fires a laser. retreat stores the starting point in
 * boundaryX/boundaryY, and aimAtTarget later reads it back, so those two calls must happen in that
 * order.
 */
package game.ui2;

// Per-effect setup routines that choose sprites, offsets and motion for effect visuals,
// along with the update step that advances the particles.
public final class ActorEffectController extends Actor2 {
    /**
     * Chooses which sprite set and particle count the setup routines use; initPhase resets it to 0
     * in lite mode when it is 4 or more.
     */
    private byte variant = 0;
    /**
     * Holds the Particle and MoveBox objects spawned by the setup routines; updateAttack casts
     * every element to Particle, so it must hold only Particles while that method runs.
     */
    private ObjectList sprites = new ObjectList();
    /**
     * Actor whose position seeds initPosition and retreat and which updateAttack steers toward
     * from frame 10 on.
     */
    private Actor target6;
    /**
     * Stays true until onArrive sees stepCount 22; after that updateAttack stops moving and only
     * waits for the trail to drain.
     */
    private boolean active = true;
    /**
     * Colour rows selected by index; spawnRing reads columns 0 to 2, so each row used needs at
     * least three entries.
     */
    private static int[][] palette;
    /**
     * One colour per ring pair, reallocated with count entries on every spawnRing call.
     */
    private int[] palette2;
    private int index = 0;

    /**
     * Ticks once per frame; the trail ageing at the end runs whether or not the effect is active.
     */
    private void updateAttack() {
        if (active) {
            // On every even frame three trail particles are jittered around the current position;
            // a random starting age below 3 staggers their expiry at age 6.
            if (frame % 2 == 0) {
                for (int p = 0; p < 3; p++) {
                    Particle particle;
                    (particle = new Particle(posX + MathUtil.randomSpread(4), posY + MathUtil.randomSpread(4))).age = MathUtil.random(3);
                    sprites.add(particle);
                }
            }
            // Velocity is applied on frames 0 through 5 inclusive; frame 5 still moves before the
            // velocity is cleared below.
            if (frame <= 5) {
                posX += velX;
                posY += velY;
            }
            if (frame == 5) {
                velX = 0;
                velY = 0;
            }
            // Frame 10 switches from straight flight to steering: velocity is zeroed and a
            // fixed-speed heading is set.
            if (frame == 10) {
                scale = 60;
                scaleBase = 10000;
                direction = 2;
                heading = 0;
                // Facing 0 points the heading to 180 and facing 2 to 0; any other facing keeps the
                // 0 set just above.
                switch(facing) {
                    case 0:
                        heading = 180;
                        break;
                    case 1:
                    default:
                        break;
                    case 2:
                        heading = 0;
                        break;
                }
                speed = 4096;
                velX = 0;
                velY = 0;
                stuckCount = 0;
                // With speed 4096, shifting right by 10 leaves four times the sine or cosine
                // value, so the offset is 4 * sin(heading) by 4 * cos(heading).
                offsetX = speed * MathUtil.sin(heading) >> 10;
                offsetY = speed * MathUtil.cos(heading) >> 10;
            }
            // Steering repeats every active frame from 10 on, after the setup above.
            if (frame >= 10) {
                steerToward(target6);
            }
        }
        else if (sprites.size() == 0) {
            onIdle();
            Effects.makeLaser((short)91, 0, posX, posY, facing, owner);
        }
        int p = 0;
        Particle particle;
        // Each particle falls 2 units and ages by one per frame and is dropped at age 6; the p--
        // re-reads the same index because removal shifts the next element down, e.g. removing
        // index 2 moves index 3 into slot 2.
        while (p < sprites.size()) {
            (particle = (Particle)sprites.get(p)).y += 2;
            particle.age++;
            if (particle.age >= 6) {
                sprites.remove(particle);
                p--;
            }
            ++p;
        }
    }

    /**
     * stepCount 22 ends the active phase so updateAttack can drain its trail and fire; any other
     * step goes straight to idle.
     */
    public final void onArrive() {
        if (stepCount == 22) {
            active = false;
        }
        else {
            onIdle();
        }
    }

    /**
     * Setting frame to -1 also tells spawnRing to clear the old sprites on its next call.
     */
    public final void onIdle() {
        isFlying = true;
        frame = -1;
    }

    /**
     * Centres on the target's x; variant 0 sits at y minus half the target height, variant 1 at y
     * minus the full height minus 8, and other variants leave posY and modelHead unchanged.
     */
    private void initPosition() {
        posX = target6.x;
        if (variant == 0) {
            modelHead = new SpriteSheet(55, 32, 30);
            scale = 6;
            direction = 1;
            posY = target6.y - target6.height / 2;
        }
        else if (variant == 1) {
            modelHead = new SpriteSheet(56, 28, 15);
            scale = 8;
            direction = 2;
            posY = target6.y - target6.height - 8;
        }
    }

    /**
     * Records the current position as the ring centre in rotY/rotZ, which spawnRing uses as the
     * origin of every box.
     */
    private void initRing() {
        modelLegs = new SpriteSheet(50, 48, 48, 32, 32);
        direction = 2;
        modelHead = new SpriteSheet(0, 14, 14);
        modelBody = new SpriteSheet(52, 5, 5);
        rotY = posX;
        rotZ = posY;
    }

    /**
     * Variants 0 and 1 pick their sprite pairs, and other variants keep the current sheets;
     * horizontal speed comes from randomRange(2, 7) and is mirrored when facing is 0.
     */
    private void initDrift() {
        switch(variant) {
            case 0:
                modelHead = new SpriteSheet(51, 9, 9);
                modelBody = new SpriteSheet(52, 5, 5);
                break;
            case 1:
                modelHead = new SpriteSheet(53, 9, 9);
                modelBody = new SpriteSheet(54, 5, 5);
                break;
            default:
                break;
        }
        velX = MathUtil.randomRange(2, 7);
        if (facing == 0) {
            velX = -velX;
        }
        velY = -MathUtil.randomRange(6, 10);
        scale = 30;
    }

    private void initSwarm() {
        // Lite mode skips the swarm entirely: the effect goes idle and spawns no particles.
        if (GameState2.isLiteMode()) {
            onIdle();
            return;
        }
        direction = 2;
        modelHead = new SpriteSheet(48, 12, 11);
        modelBody = new SpriteSheet(30, 38, 38);
        scale = MathUtil.randomRange(12, 16);
        // Between randomRange(3, 7) particles are spawned; even indices get a negative dx, so the
        // swarm splits left and right.
        int count = MathUtil.randomRange(3, 7);
        for (int idx = 0; idx < count; ++idx) {
            Particle particle;
            (particle = new Particle()).x = posX + MathUtil.randomSpread(5);
            particle.y = posY + MathUtil.randomSpread(7);
            particle.frame = MathUtil.random(modelHead.frameCount);
            particle.flip = MathUtil.random(2);
            particle.dy = -MathUtil.randomRange(6, 9);
            particle.dx = MathUtil.randomRange(1, 4);
            if (idx % 2 == 0) {
                particle.dx = -particle.dx;
            }
            sprites.add(particle);
        }
    }

    /**
     * Variant 1 raises base to 50, giving velX from randomBetween(200, 500) and velY from
     * -randomRange(750, 1100); otherwise the bounds are (150, 400) and (700, 1000).
     */
    private void initSpeed() {
        int base = 0;
        if (variant == 1) {
            base = 50;
        }
        velX = MathUtil.randomBetween(base + 150, 400 + (base << 1));
        velY = -MathUtil.randomRange(base + 700, 1000 + (base << 1));
    }

    // Spawns pairs of boxes on opposite sides of the ring centre, each moving along its angle.
    private void spawnRing(int speed, int minDist, int maxDist, int lifeRange, int count) {
        // A frame of -1, set by onIdle, starts the ring fresh; otherwise new boxes are added to
        // the existing ones.
        if (frame == -1) {
            sprites.clear();
        }
        palette2 = new int[count];
        // Keeps the distance range non-empty, e.g. minDist 10 and maxDist 10 become 10 to 11.
        if (maxDist <= minDist) {
            maxDist = minDist + 1;
        }
        int idx;
        // Each pair gets a random column of palette[index] half the time and column 2 otherwise.
        for (idx = 0; idx < count; ++idx) {
            if (MathUtil.random(2) == 0) {
                palette2[idx] = palette[index][MathUtil.random(3)];
            }
            else {
                palette2[idx] = palette[index][2];
            }
        }
        for (idx = 0; idx < count; ++idx) {
            MoveBox box = new MoveBox();
            // Each pair owns a sector of 180 / count degrees, inset by 5 at each end; for count 4
            // and idx 1 that is 50 to 85 degrees, and if the inset closes the sector the end
            // becomes start + 1.
            int angle = 5 + 180 / count * idx;
            int span;
            if ((span = 180 / count + 180 / count * idx - 5) <= angle) {
                span = angle + 1;
            }
            final int dist = MathUtil.randomRange(minDist, maxDist);
            final int step = MathUtil.randomRange(speed, speed + 3);
            angle = MathUtil.randomRange(angle, span);
            // span is reused as the inner gap from the centre: randomRange(13, 23), or
            // randomRange(50, 70) for an 8-pair ring.
            span = MathUtil.randomRange(13, 23);
            if (count == 8) {
                span = MathUtil.randomRange(50, 70);
            }
            // Roughly one pair in four gets the flag, and both boxes of the pair share it.
            final boolean flag = MathUtil.random(4) == 0;
            angle = MathUtil.wrapAngle(angle % 360);
            // The box starts dist + span back from the centre along the angle, and its velocity of
            // step along the same angle points back toward the centre; the third and fourth
            // arguments are the point span from the centre on that line.
            box.setup(rotY - MathUtil.cos(angle) * (dist + span), rotZ - MathUtil.sin(angle) * (dist + span), rotY - MathUtil.cos(angle) * span, rotZ - MathUtil.sin(angle) * span, MathUtil.cos(angle) * step, MathUtil.sin(angle) * step, flag);
            // A random delay below lifeRange staggers the boxes only when lifeRange exceeds 1.
            if (lifeRange > 1) {
                box.delay = MathUtil.random(lifeRange);
            }
            sprites.add(box);
            MoveBox box2 = new MoveBox();
            // The partner box sits on the opposite side, at angle + 180 plus randomBetween(2, 5)
            // degrees, and reuses the same distance, gap, speed and flag.
            angle = MathUtil.wrapAngle((angle + 180 + MathUtil.randomBetween(2, 5)) % 360);
            box2.setup(rotY - MathUtil.cos(angle) * (dist + span), rotZ - MathUtil.sin(angle) * (dist + span), rotY - MathUtil.cos(angle) * span, rotZ - MathUtil.sin(angle) * span, MathUtil.cos(angle) * step, MathUtil.sin(angle) * step, flag);
            if (lifeRange > 1) {
                box2.delay = MathUtil.random(lifeRange);
            }
            sprites.add(box2);
        }
    }

    /**
     * Spawns falling particles whose y starts up to 30 above zero and whose frame is 3 to 5, then
     * keeps the old position in boundaryX/boundaryY before jumping to the target.
     */
    private void retreat(int count) {
        modelHead = new SpriteSheet(179, 54, 25);
        for (int idx = 0; idx < count; ++idx) {
            Particle particle;
            (particle = new Particle()).y = -MathUtil.random(30);
            particle.dy = MathUtil.randomBetween(3, 8);
            particle.frame = 3 + MathUtil.random(3);
            sprites.add(particle);
        }
        boundaryX = posX;
        boundaryY = posY;
        posX = target6.x;
        posY = target6.y;
    }

    /**
     * By default spawns randomRange(4, 8) particles from sheet 139; stepCount 107, 110 and 115
     * swap in other sheets, counts and scales, and each particle's life starts as the chosen
     * scale.
     */
    private void spawnBurst() {
        scale = MathUtil.randomRange(24, 40);
        modelHead = new SpriteSheet(139, 10, 10);
        int count = MathUtil.randomRange(4, 8);
        scale = MathUtil.randomRange(34, 60);
        if (stepCount == 107) {
            modelHead = new SpriteSheet(162, 10, 20);
            count = MathUtil.randomRange(3, 5);
            scale = MathUtil.randomRange(10, 16);
        }
        else if (stepCount == 110) {
            modelHead = new SpriteSheet(227, 10, 10, 4);
            modelBody = new SpriteSheet(226, 13, 11, 3);
            scale = MathUtil.randomRange(34, 60);
        }
        else if (stepCount == 115) {
            count = MathUtil.randomRange(10, 14);
            modelHead = new SpriteSheet(262, 20, 15);
            modelBody = new SpriteSheet(261, 61, 33);
            scale = MathUtil.randomRange(104, 130);
        }
        for (int idx = 0; idx < count; ++idx) {
            Particle particle;
            (particle = new Particle()).x = posX + MathUtil.randomSpread(5);
            particle.y = posY + MathUtil.randomSpread(7);
            particle.frame = MathUtil.random(modelHead.frameCount);
            particle.delay = MathUtil.randomRange(12, 16);
            particle.flip = MathUtil.random(2);
            // The default vertical speed is randomBetween(2, 5) shifted down by 6; stepCount 107
            // later replaces it with the unshifted value.
            particle.dy = MathUtil.randomBetween(2, 5) - 6;
            particle.dx = MathUtil.random(5);
            particle.life = scale;
            if (stepCount == 110) {
                particle.frame = MathUtil.random(4);
                particle.life = scale;
            }
            else if (stepCount == 115) {
                // For stepCount 115 the particles start 15 higher, only the first uses frame 3,
                // and life becomes the delay plus randomRange(70, 100).
                particle.y -= 15;
                if (idx == 0) {
                    particle.frame = 3;
                }
                else {
                    particle.frame = MathUtil.random(3);
                }
                particle.delay = MathUtil.randomRange(8, 12);
                particle.life = particle.delay + MathUtil.randomRange(70, 100);
                particle.dx = 1 + MathUtil.random(5);
                actionState = -1;
            }
            else if (stepCount == 107) {
                particle.flip = MathUtil.random(2);
                particle.dy = MathUtil.randomBetween(2, 5);
                particle.dx = MathUtil.randomRange(2, 5);
            }
            // Even indices mirror dx after the per-step overrides, so the burst spreads both ways.
            if (idx % 2 == 0) {
                particle.dx = -particle.dx;
            }
            sprites.add(particle);
        }
    }

    /**
     * Default waves spawn randomRange(5, 9) particles at scale 10 to 14; variant 1 uses fewer and
     * smaller ones, and variant 2 uses other sheets with the default count.
     */
    private void spawnWave() {
        scale = MathUtil.randomRange(10, 14);
        int count = MathUtil.randomRange(5, 9);
        if (variant == 1) {
            count = MathUtil.randomRange(3, 7);
            scale = MathUtil.randomRange(6, 10);
            modelBody = new SpriteSheet(79, 25, 25);
            modelHead = new SpriteSheet(142, 10, 10);
        }
        else if (variant == 2) {
            modelBody = new SpriteSheet(87, 35, 35, 28, 28);
            modelHead = new SpriteSheet(214, 8, 8);
        }
        else {
            modelBody = new SpriteSheet(141, 50, 54, 36, 39);
            modelHead = new SpriteSheet(142, 10, 10);
        }
        for (int idx = 0; idx < count; ++idx) {
            Particle particle;
            (particle = new Particle()).x = posX + MathUtil.randomSpread(20);
            particle.y = posY + MathUtil.randomSpread(20);
            particle.frame = MathUtil.random(modelHead.frameCount);
            particle.flip = MathUtil.random(2);
            particle.dy = MathUtil.randomBetween(1, 4);
            particle.dx = MathUtil.randomRange(1, 4);
            if (idx % 2 == 0) {
                particle.dx = -particle.dx;
            }
            sprites.add(particle);
        }
    }

    private void initPhase() {
        modelHead = new SpriteSheet(27, 24, 32);
        scale = 10;
        // In lite mode variants 4 and up fall back to 0 before the branches, so they use sheet 27
        // at scale 10.
        if (GameState2.isLiteMode() && variant >= 4) {
            variant = 0;
        }
        if (variant == 1 || variant == 11 || variant == 12) {
            modelHead = new SpriteSheet(99, 32, 32);
            modelBody = new SpriteSheet(138, 62, 64, 47, 48);
            scale = 14;
        }
        else if (variant == 2) {
            modelHead = new SpriteSheet(225, 24, 32);
        }
        else if (variant == 3) {
            modelHead = new SpriteSheet(85, 34, 34, 28, 28);
        }
        else if (variant >= 4 && variant <= 7) {
            spriteIndex = variant - 4;
            modelHead = new SpriteSheet(273, 24, 24, 4);
        }
        else if (variant == 8) {
            modelHead = new SpriteSheet(273, 24, 24, 4);
        }
        else if (variant == 9) {
            spriteIndex = 2;
            modelHead = new SpriteSheet(273, 24, 24, 4);
        }
        else if (variant == 10) {
            modelHead = new SpriteSheet(99, 32, 32);
        }
        else if (variant == 13) {
            modelHead = new SpriteSheet(104, 3);
        }
        for (int idx = 0; idx < 3; ++idx) {
            Particle particle = new Particle(posX + MathUtil.randomSpread(15), posY + MathUtil.randomSpread(15));
            sprites.add(particle);
        }
    }

    /**
     * Spawns 10 particles close to the position, with random horizontal speed and vertical speed
     * centred on -5.
     */
    private void initCharge() {
        modelHead = new SpriteSheet(113, 25, 25);
        modelBody = new SpriteSheet(52, 5, 5);
        scale = 16;
        direction = 2;
        for (int idx = 0; idx < 10; ++idx) {
            Particle particle;
            (particle = new Particle(posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3))).dx = MathUtil.randomSpread(5);
            particle.dy = -5 + MathUtil.randomSpread(5);
            particle.age = MathUtil.random(4);
            sprites.add(particle);
        }
    }

    /**
     * Aims from the current position toward the point stored by retreat and picks the sprite for
     * that angle via angleToSprite.
     */
    private void aimAtTarget() {
        modelHead = new SpriteSheet(112, 20, 14);
        scaleBase = 12;
        final int dx = boundaryX - posX;
        final int dy = boundaryY - posY;
        fillViewport(dx, dy, (MoveTarget) null);
        final int angle = MathUtil.angleTo(dx, dy);
        spriteIndex = angleToSprite(angle);
    }

    /**
     * Spawns 30 particles; their frame comes from the body sheet when spriteIndex is already 1,
     * otherwise from random(2 + variant).
     */
    private void initBarrage() {
        if (variant == 1) {
            modelHead = new SpriteSheet(107, 50, 54, 38, 41);
        }
        else {
            modelHead = new SpriteSheet(108, 38, 38, 32, 32);
        }
        modelBody = new SpriteSheet(110, 5, 5);
        modelLegs = new SpriteSheet(109, 9, 9);
        scale = 30;
        direction = 2;
        for (int idx = 0; idx < 30; ++idx) {
            Particle particle;
            (particle = new Particle(posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3))).dx = MathUtil.randomSpread(5);
            particle.dy = -5 + MathUtil.randomSpread(5);
            particle.age = MathUtil.random(4);
            if (spriteIndex == 1) {
                particle.frame = MathUtil.random(modelBody.frameCount);
            }
            else {
                particle.frame = MathUtil.random(2 + variant);
            }
            sprites.add(particle);
        }
    }

    /**
     * Variant 1 forces spriteIndex 1 and variant 2 forces 0; otherwise random(2) picks either, and
     * only index 1 gives particles a start delay.
     */
    private void initVariant() {
        if (variant == 1) {
            spriteIndex = 1;
        }
        else if (variant == 2) {
            spriteIndex = 0;
        }
        else {
            spriteIndex = MathUtil.random(2);
        }
        if (spriteIndex == 0) {
            modelHead = new SpriteSheet(108, 38, 38, 32, 32);
            modelBody = new SpriteSheet(110, 5, 5);
            modelLegs = new SpriteSheet(109, 9, 9);
        }
        else {
            modelHead = new SpriteSheet(113, 25, 25);
            modelBody = new SpriteSheet(221, 5, 5, 4);
            modelLegs = new SpriteSheet(220, 9, 9, 4);
        }
        scale = 30;
        direction = 2;
        for (int idx = 0; idx < 30; ++idx) {
            Particle particle;
            (particle = new Particle(posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3))).dx = MathUtil.randomSpread(6);
            particle.dy = -7 + MathUtil.randomSpread(5);
            particle.age = MathUtil.random(4);
            if (spriteIndex == 1) {
                particle.delay = MathUtil.random(9);
            }
            particle.frame = MathUtil.random(3);
            sprites.add(particle);
        }
    }

    /**
     * A nonzero variant becomes spriteIndex directly, so values other than 1 and 2 fall through to
     * the last sheet set; variant 0 picks randomly.
     */
    private void initKind() {
        if (variant != 0) {
            spriteIndex = variant;
        }
        else {
            spriteIndex = MathUtil.random(3);
        }
        if (spriteIndex == 1) {
            modelHead = new SpriteSheet(19, 5);
            modelBody = new SpriteSheet(110, 5, 5);
            modelLegs = new SpriteSheet(109, 9, 9);
        }
        else if (spriteIndex == 2) {
            modelHead = new SpriteSheet(50, 3);
            modelBody = new SpriteSheet(109, 9, 9);
            modelLegs = new SpriteSheet(220, 9, 9, 4);
        }
        else {
            modelHead = new SpriteSheet(113, 25, 25);
            modelBody = new SpriteSheet(221, 5, 5, 4);
            modelLegs = new SpriteSheet(51, 9, 9);
        }
        scale = 30;
        direction = 2;
        for (int idx = 0; idx < 30; ++idx) {
            Particle particle;
            (particle = new Particle(posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3))).dx = MathUtil.randomSpread(6);
            particle.dy = -7 + MathUtil.randomSpread(5);
            particle.age = MathUtil.random(4);
            if (spriteIndex == 1) {
                particle.delay = MathUtil.random(9);
            }
            particle.frame = MathUtil.random(3);
            sprites.add(particle);
        }
    }

    /**
     * Variant 0 shows a single sprite with no particles; other variants scatter 10 particles
     * widely around the position, 200 across and 50 down.
     */
    private void initSummon() {
        if (variant == 0) {
            modelHead = new SpriteSheet(450, 9);
            scale = 18;
            direction = 2;
        }
        else {
            modelHead = new SpriteSheet(456, 10);
            scale = 30;
            direction = 3;
            for (int idx = 0; idx < 10; ++idx) {
                Particle particle;
                (particle = new Particle(posX + MathUtil.randomSpread(200), posY + MathUtil.randomSpread(50))).dx = MathUtil.randomSpread(6);
                particle.dy = -7 + MathUtil.randomSpread(5);
                particle.age = 0;
                sprites.add(particle);
            }
        }
    }

    /**
     * Picks one of three sheets at random and spawns no particles.
     */
    private void initRandom() {
        spriteIndex = MathUtil.random(3);
        if (spriteIndex == 0) {
            modelHead = new SpriteSheet(108, 5);
        }
        else if (spriteIndex == 1) {
            modelHead = new SpriteSheet(50, 3);
        }
        else {
            modelHead = new SpriteSheet(113, 5);
        }
        scale = 10;
    }

    /**
     * Two particles leave the same point on opposite diagonals, (spread, -3) and (-spread, 3);
     * variant 1 adds the other diagonal pair with longer lives to form an X.
     */
    private void spawnCross() {
        modelHead = new SpriteSheet(78, 22, 28);
        final int spread = MathUtil.randomBetween(1, 4);
        Particle particle;
        (particle = new Particle(posX, posY)).dx = spread;
        particle.dy = -3;
        particle.life = MathUtil.randomRange(7, 12);
        sprites.add(particle);
        Particle particle2;
        (particle2 = new Particle(posX, posY)).dx = -spread;
        particle2.dy = 3;
        particle2.life = MathUtil.randomRange(7, 12);
        sprites.add(particle2);
        if (variant == 1) {
            Particle particle3;
            (particle3 = new Particle(posX, posY)).dx = -spread;
            particle3.dy = -3;
            particle3.life = MathUtil.randomRange(10, 14);
            sprites.add(particle3);
            Particle particle4;
            (particle4 = new Particle(posX, posY)).dx = spread;
            particle4.dy = 3;
            particle4.life = MathUtil.randomRange(10, 14);
            sprites.add(particle4);
        }
    }

}
