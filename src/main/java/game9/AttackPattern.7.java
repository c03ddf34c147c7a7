package game9;

/**
 * Attack pattern controller with scripted particle patterns.
 * Provides attack animations like sparks, beams, projectile swarms, etc.
 */
public final class AttackPattern extends ChaserEntity {

    // ========== Instance Fields ==========
    private byte variant = 0;
    /**
     * This list holds Particle objects, and also ScrollRect objects added by spawnRing.
     */
    private ObjectList particles = new ObjectList();
    private Actor target;
    /**
     * This stays true until onArrive runs in mode 22.
     */
    private boolean active = true;

    // ========== Color Arrays ==========
    private static int[][] palettes;
    /**
     * This array is sized to count in spawnRing and holds one colour per ring slice.
     */
    private int[] colors;

    // ========== Counters ==========
    private int counter = 0;

    /**
     * Update the attack pattern with particle spawning and animation.
     * Manages particle emission, movement transitions, and lifecycle.
     */
    private void updateAttack() {
        if (active) {
            // Spawn particles periodically
            if (tickCount % 2 == 0) {
                for (int i = 0; i < 3; i++) {
                    Particle p = new Particle(posX + MathUtil.randomSpread(4),
                                             posY + MathUtil.randomSpread(4));
                    // A random starting age staggers expiry, so particles from one batch do not
                    // vanish together.
                    p.age = MathUtil.randomInt(3);
                    particles.add(p);
                }
            }

            // Apply acceleration for burst
            if (tickCount <= 5) {
                // The burst offset is applied on ticks up to and including 5, and is cleared only
                // after the tick-5 move.
                posX += scaledWidth;
                posY += scaledHeight;
            }

            // Stop acceleration at tick 5
            if (tickCount == 5) {
                scaledWidth = 0;
                scaledHeight = 0;
            }

            // Transition to seeking at tick 10
            if (tickCount == 10) {
                scaleDivisor = 60;
                scaleBase = 10000;
                moveStep = 2;
                heading = 0;

                // Facing 0 turns the heading to 180, facing 2 keeps 0, and any other facing keeps
                // the 0 set just above.
                switch (facing) {
                    case 0:
                        heading = 180;
                        break;
                    case 2:
                        heading = 0;
                        break;
                    default:
                        break;
                }

                speed = 4096;
                scaledWidth = 0;
                scaledHeight = 0;
                stuckCount = 0;
                // The shift divides by 1024, so a speed of 4096 gives deltas of 4 times the cos
                // and sin values.
                deltaX = speed * MathUtil.cos(heading) >> 10;
                deltaY = speed * MathUtil.sin(heading) >> 10;
            }

            // Apply homing motion after transformation
            if (tickCount >= 10) {
                // This starts on the same tick that sets up the seeking parameters, so the deltas
                // are already in place.
                steerToward(target);
            }
        } else {
            // After deactivation, launch actual projectile
            if (particles.size() == 0) {
                // The projectile is launched only after every particle has aged out. No new
                // particles spawn once active is false, and each one is dropped after at most six
                // updates.
                onStart();  // Reset tickCount
                WorldScreen.createProjectileAt((short) 91, 0, posX, posY,
                                            facing, chaseTarget);
            }
        }

        // Update all particles
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.y += 2;
            p.age++;
            if (p.age >= 6) {
                particles.remove(p);
                // Stepping back after remove keeps the next element, which has shifted into slot
                // i, from being skipped.
                i--;
            }
        }
    }

    /**
     * Ends the pattern; in mode 22 the remaining particles play out first.
     */
    public final void onArrive() {
        // Mode 22 only stops spawning, so the remaining particles finish and then updateAttack
        // launches the projectile. Every other mode ends at once.
        if (mode == 22) {
            active = false;
        } else {
            onStart();  // Reset tickCount
        }
    }

    /**
     * Marks the pattern as locked and resets its tick counter.
     */
    public final void onStart() {
        locked = true;
        // -1 marks a reset. spawnRing tests for this exact value to clear leftover particles.
        tickCount = -1;
    }

    // ========== Pattern Initialization ==========

    /**
     * Initialize pattern position based on variant.
     */
    private void initPosition() {
        posX = target.centerX;

        if (variant == 0) {
            headPart = new AnimatedSprite(55, 32, 30);
            scaleDivisor = 6;
            moveStep = 1;
            posY = target.centerY - (target.height / 2);
        } else if (variant == 1) {
            headPart = new AnimatedSprite(56, 28, 15);
            scaleDivisor = 8;
            moveStep = 2;
            posY = target.centerY - target.height - 8;
        }
    }

    /**
     * Initialize sprites and store the current position.
     */
    private void initSprites() {
        legPart = new AnimatedSprite(50, 48, 48, 32, 32);
        moveStep = 2;

        headPart = new AnimatedSprite(0, 14, 14);
        bodyPart = new AnimatedSprite(52, 5, 5);

        // maxSpeed and drag keep the spawn position, and spawnRing uses it as the ring centre.
        maxSpeed = posX;
        drag = posY;
    }

    /**
     * Initialize movement parameters based on variant.
     */
    private void initMovement() {
        switch (variant) {
        case 0:
            headPart = new AnimatedSprite(51, 9, 9);
            bodyPart = new AnimatedSprite(52, 5, 5);
            break;

        case 1:
            headPart = new AnimatedSprite(53, 9, 9);
            bodyPart = new AnimatedSprite(54, 5, 5);
            break;

        default:
            break;
        }

        scaledWidth = MathUtil.randomInRange(2, 7);
        if (facing == 0) {
            // Only facing 0 flips the horizontal push; scaledHeight below is always negative.
            scaledWidth = -scaledWidth;
        }
        scaledHeight = -MathUtil.randomInRange(6, 10);
        scaleDivisor = 30;
    }

    /**
     * Initialize particles with falling shot animation,
     * or end the pattern right away when effects are reduced.
     */
    private void spawnShots() {
        // Reduced effects skip the shots entirely and end the pattern at once.
        if (GameState.isReducedEffects()) {
            onStart();
            return;
        }

        moveStep = 2;

        headPart = new AnimatedSprite(48, 12, 11);
        bodyPart = new AnimatedSprite(30, 38, 38);
        scaleDivisor = MathUtil.randomInRange(12, 16);

        int count = MathUtil.randomInRange(3, 7);
        for (int i = 0; i < count; i++) {
            Particle p = new Particle();
            p.x = posX + MathUtil.randomSpread(5);
            p.y = posY + MathUtil.randomSpread(7);
            p.frame = MathUtil.randomInt(headPart.frameCount);
            p.kind = MathUtil.randomInt(2);
            p.velY = -MathUtil.randomInRange(6, 9);
            p.velX = MathUtil.randomInRange(1, 4);
            // Even-indexed shots get a negated horizontal speed, so the spread goes both ways.
            if (i % 2 == 0) {
                p.velX = -p.velX;
            }
            particles.add(p);
        }
    }

    /**
     * Randomize projectile velocity.
     */
    private void randomizeVelocity() {
        byte magnitude = 0;
        if (variant == 1) {
            magnitude = 50;
        }
        // Variant 1 raises both bounds, by 50 at the low end and 100 at the high end. For example,
        // the horizontal range goes from 150..400 to 200..500.
        scaledWidth = MathUtil.randomBetween(150 + magnitude, 400 + (magnitude << 1));
        // The vertical speed is always negative.
        scaledHeight = -MathUtil.randomInRange(700 + magnitude, 1000 + (magnitude << 1));
    }

    /**
     * Initialize ring particle effect.
     */
    private void spawnRing(int shotSpeedBase, int minDistance, int maxDistance,
            int tagRange, int count) {
        if (tickCount == -1) {
            particles.clear();
        }
        colors = new int[count];
        // This keeps the distance range non-empty when the caller passes equal or inverted bounds.
        if (maxDistance <= minDistance) {
            maxDistance = minDistance + 1;
        }
        int i;
        for (i = 0; i < count; i++) {
            if (MathUtil.randomInt(2) == 0) {
                // Half the colours come from the first three entries of the palette row and the
                // rest are entry 2, which biases the ring toward that colour. palettes must be
                // filled and counter must be a valid row.
                colors[i] = palettes[counter][MathUtil.randomInt(3)];
            } else {
                colors[i] = palettes[counter][2];
            }
        }
        for (i = 0; i < count; i++) {
            final ScrollRect first = new ScrollRect();
            // The half-circle is split into count slices with 5 degrees of margin at each edge.
            // With count 4, slice 1 spans 50 to 85 degrees.
            int angle = 5 + 180 / count * i;
            int maxAngle;
            // When count is large the margins overlap, for example 180 / 36 = 5 gives maxAngle =
            // angle. The range is then widened to one degree so randomInRange gets lo < hi.
            if ((maxAngle = 180 / count + 180 / count * i - 5) <= angle) {
                maxAngle = angle + 1;
            }
            final int distance = MathUtil.randomInRange(minDistance, maxDistance);
            final int shotSpeed = MathUtil.randomInRange(shotSpeedBase, shotSpeedBase + 3);
            angle = MathUtil.randomInRange(angle, maxAngle);
            int radius = MathUtil.randomInRange(13, 23);
            // A count of 8 uses a much wider ring radius, 50 to 70 instead of 13 to 23.
            if (count == 8) {
                radius = MathUtil.randomInRange(50, 70);
            }
            // Both pieces of the pair share this flag.
            final boolean flag = MathUtil.randomInt(4) == 0;
            angle = MathUtil.normalizeAngle(angle % 360);
            // Each piece starts distance + radius from the stored point (maxSpeed, drag) and ends
            // radius from it. Its velocity has the same sign as end minus start, so pieces travel
            // inward and stop short of the centre by radius.
            first.setBounds(maxSpeed - MathUtil.sin(angle) * (distance + radius),
                    drag - MathUtil.cos(angle) * (distance + radius),
                    maxSpeed - MathUtil.sin(angle) * radius,
                    drag - MathUtil.cos(angle) * radius,
                    MathUtil.sin(angle) * shotSpeed,
                    MathUtil.cos(angle) * shotSpeed, flag);
            if (tagRange > 1) {
                // With tagRange 0 or 1 the tag keeps its default.
                first.tag = MathUtil.randomInt(tagRange);
            }
            particles.add(first);
            final ScrollRect second = new ScrollRect();
            // Mirror the first piece to the opposite side of the ring
            angle = MathUtil.normalizeAngle((angle + 180 + MathUtil.randomBetween(2, 5)) % 360);
            second.setBounds(maxSpeed - MathUtil.sin(angle) * (distance + radius),
                    drag - MathUtil.cos(angle) * (distance + radius),
                    maxSpeed - MathUtil.sin(angle) * radius,
                    drag - MathUtil.cos(angle) * radius,
                    MathUtil.sin(angle) * shotSpeed,
                    MathUtil.cos(angle) * shotSpeed, flag);
            if (tagRange > 1) {
                second.tag = MathUtil.randomInt(tagRange);
            }
            particles.add(second);
        }
    }

    /**
     * Spawn falling particles and move onto the target.
     */
    private void spawnFalling(final int n) {
        headPart = new AnimatedSprite(179, 54, 25);
        for (int i = 0; i < n; ++i) {
            final Particle p;
            p = new Particle();
            // Falling particles start at or above the top with a random offset.
            p.y = -MathUtil.randomInt(30);
            p.velY = MathUtil.randomBetween(3, 8);
            p.frame = 3 + MathUtil.randomInt(3);
            particles.add(p);
        }
        offsetX = posX;
        offsetY = posY;
        // The old position is stored in offsetX and offsetY first, so aimAtTarget can aim back at
        // it.
        posX = target.centerX;
        posY = target.centerY;
    }

    /**
     * Spawn a particle volley whose look depends on the mode.
     */
    private void spawnVolley() {
        scaleDivisor = MathUtil.randomInRange(24, 40);
        headPart = new AnimatedSprite(139, 10, 10);
        int n = MathUtil.randomInRange(4, 8);
        scaleDivisor = MathUtil.randomInRange(34, 60);
        if (mode == 107) {
            headPart = new AnimatedSprite(162, 10, 20);
            n = MathUtil.randomInRange(3, 5);
            scaleDivisor = MathUtil.randomInRange(10, 16);
        } else if (mode == 110) {
            headPart = new AnimatedSprite(227, 10, 10, 4);
            bodyPart = new AnimatedSprite(226, 13, 11, 3);
            scaleDivisor = MathUtil.randomInRange(34, 60);
        } else if (mode == 115) {
            n = MathUtil.randomInRange(10, 14);
            headPart = new AnimatedSprite(262, 20, 15);
            bodyPart = new AnimatedSprite(261, 61, 33);
            scaleDivisor = MathUtil.randomInRange(104, 130);
        }
        for (int j = 0; j < n; ++j) {
            final Particle p = new Particle();
            p.x = posX + MathUtil.randomSpread(5);
            p.y = posY + MathUtil.randomSpread(7);
            p.frame = MathUtil.randomInt(headPart.frameCount);
            p.size = MathUtil.randomInRange(12, 16);
            p.kind = MathUtil.randomInt(2);
            // The result is always negative, so volley particles start moving upward.
            p.velY = MathUtil.randomBetween(2, 5) - 6;
            p.velX = MathUtil.randomInt(5);
            // This is assigned after the mode branch above, so life follows that mode's
            // scaleDivisor. Mode 115 overrides it below.
            p.life = scaleDivisor;
            if (mode == 110) {
                p.frame = MathUtil.randomInt(4);
                p.life = scaleDivisor;
            } else if (mode == 115) {
                p.y -= 15;
                if (j == 0) {
                    // Only the first particle in mode 115 gets frame 3; the rest use frames 0 to
                    // 2.
                    p.frame = 3;
                } else {
                    p.frame = MathUtil.randomInt(3);
                }
                p.size = MathUtil.randomInRange(8, 12);
                p.life = p.size + MathUtil.randomInRange(70, 100);
                p.velX = 1 + MathUtil.randomInt(5);
                fireCooldown = -1;
            } else if (mode == 107) {
                p.kind = MathUtil.randomInt(2);
                p.velY = MathUtil.randomBetween(2, 5);
                p.velX = MathUtil.randomInRange(2, 5);
            }
            // This runs after the per-mode velocities, so every other particle mirrors
            // horizontally in every mode.
            if (j % 2 == 0) {
                p.velX = -p.velX;
            }
            particles.add(p);
        }
    }

    /**
     * Spawn scattered particle effect.
     */
    private void spawnScatter() {
        scaleDivisor = MathUtil.randomInRange(10, 14);
        int n3 = MathUtil.randomInRange(5, 9);
        if (variant == 1) {
            n3 = MathUtil.randomInRange(3, 7);
            scaleDivisor = MathUtil.randomInRange(6, 10);
            bodyPart = new AnimatedSprite(79, 25, 25);
            headPart = new AnimatedSprite(142, 10, 10);
        } else if (variant == 2) {
            bodyPart = new AnimatedSprite(87, 35, 35, 28, 28);
            headPart = new AnimatedSprite(214, 8, 8);
        } else {
            bodyPart = new AnimatedSprite(141, 50, 54, 36, 39);
            headPart = new AnimatedSprite(142, 10, 10);
        }
        for (int i = 0; i < n3; ++i) {
            final Particle p;
            p = new Particle();
            p.x = posX + MathUtil.randomSpread(20);
            p.y = posY + MathUtil.randomSpread(20);
            p.frame = MathUtil.randomInt(headPart.frameCount);
            p.kind = MathUtil.randomInt(2);
            p.velY = MathUtil.randomBetween(1, 4);
            p.velX = MathUtil.randomInRange(1, 4);
            if (i % 2 == 0) {
                p.velX = -p.velX;
            }
            particles.add(p);
        }
    }

    /**
     * Initialize particle burst effect.
     */
    private void initBurst() {
        headPart = new AnimatedSprite(27, 24, 32);
        scaleDivisor = 10;
        // With reduced effects, variants 4 and above fall back to variant 0 before the sprite is
        // chosen. The change to variant persists.
        if (GameState.isReducedEffects() && variant >= 4) {
            variant = 0;
        }
        if (variant == 1 || variant == 11 || variant == 12) {
            headPart = new AnimatedSprite(99, 32, 32);
            bodyPart = new AnimatedSprite(138, 62, 64, 47, 48);
            scaleDivisor = 14;
        } else if (variant == 2) {
            headPart = new AnimatedSprite(225, 24, 32);
        } else if (variant == 3) {
            headPart = new AnimatedSprite(85, 34, 34, 28, 28);
        } else if (variant >= 4 && variant <= 7) {
            // Variants 4 to 7 map to spriteIndex 0 to 3.
            spriteIndex = variant - 4;
            headPart = new AnimatedSprite(273, 24, 24, 4);
        } else if (variant == 8) {
            headPart = new AnimatedSprite(273, 24, 24, 4);
        } else if (variant == 9) {
            spriteIndex = 2;
            headPart = new AnimatedSprite(273, 24, 24, 4);
        } else if (variant == 10) {
            headPart = new AnimatedSprite(99, 32, 32);
        } else if (variant == 13) {
            headPart = new AnimatedSprite(104, 3);
        }
        for (int i = 0; i < 3; ++i) {
            final Particle p = new Particle(
                    posX + MathUtil.randomSpread(15), posY
                            + MathUtil.randomSpread(15));
            particles.add(p);
        }
    }

    /**
     * Initialize explosive spark effect.
     */
    private void spawnSparks() {
        headPart = new AnimatedSprite(113, 25, 25);
        bodyPart = new AnimatedSprite(52, 5, 5);
        scaleDivisor = 16;
        moveStep = 2;
        for (int i = 0; i < 10; ++i) {
            final Particle p = new Particle(
                    posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3));
            p.velX = MathUtil.randomSpread(5);
            p.velY = -5 + MathUtil.randomSpread(5);
            p.age = MathUtil.randomInt(4);
            particles.add(p);
        }
    }

    /**
     * Initialize aiming pattern towards the stored offset coordinates.
     */
    private void aimAtTarget() {
        headPart = new AnimatedSprite(112, 20, 14);
        scaleBase = 12;
        // offsetX and offsetY hold the position saved by spawnFalling before the pattern moved
        // onto the target.
        int dx = offsetX - posX;
        final int dy = offsetY - posY;
        fitInto(dx, dy, (Tween) null);
        // dx is reused to hold the angle. fitInto has to run first, while dx is still the raw
        // distance.
        dx = MathUtil.atan2(dx, dy);
        spriteIndex = angleIndex(dx);
    }

    /**
     * Spawn particle barrage.
     */
    private void spawnBarrage() {
        if (variant == 1) {
            headPart = new AnimatedSprite(107, 50, 54,
                    38, 41);
        } else {
            headPart = new AnimatedSprite(108, 38, 38,
                    32, 32);
        }
        bodyPart = new AnimatedSprite(110, 5, 5);
        legPart = new AnimatedSprite(109, 9, 9);
        scaleDivisor = 30;
        moveStep = 2;
        for (int i = 0; i < 30; ++i) {
            final Particle p = new Particle(
                    posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3));
            p.velX = MathUtil.randomSpread(5);
            p.velY = -5 + MathUtil.randomSpread(5);
            p.age = MathUtil.randomInt(4);
            if (spriteIndex == 1) {
                p.frame = MathUtil.randomInt(bodyPart.frameCount);
            } else {
                // The frame range grows with variant, so higher variants can use more frames.
                p.frame = MathUtil.randomInt(2 + variant);
            }
            particles.add(p);
        }
    }

    /**
     * Initialize particle wave animation.
     */
    private void spawnWave() {
        if (variant == 1) {
            spriteIndex = 1;
        } else if (variant == 2) {
            spriteIndex = 0;
        } else {
            spriteIndex = MathUtil.randomInt(2);
        }
        if (spriteIndex == 0) {
            headPart = new AnimatedSprite(108, 38, 38,
                    32, 32);
            bodyPart = new AnimatedSprite(110, 5, 5);
            legPart = new AnimatedSprite(109, 9, 9);
        } else {
            headPart = new AnimatedSprite(113, 25, 25);
            bodyPart = new AnimatedSprite(221, 5, 5, 4);
            legPart = new AnimatedSprite(220, 9, 9, 4);
        }
        scaleDivisor = 30;
        moveStep = 2;
        for (int i = 0; i < 30; ++i) {
            final Particle p = new Particle(
                    posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3));
            p.velX = MathUtil.randomSpread(6);
            p.velY = -7 + MathUtil.randomSpread(5);
            p.age = MathUtil.randomInt(4);
            if (spriteIndex == 1) {
                p.size = MathUtil.randomInt(9);
            }
            p.frame = MathUtil.randomInt(3);
            particles.add(p);
        }
    }

    /**
     * Spawn mixed particle types.
     */
    private void spawnMixed() {
        if (variant != 0) {
            // A non-zero variant is used directly as spriteIndex, and values other than 1 and 2
            // fall to the last sprite set.
            spriteIndex = variant;
        } else {
            spriteIndex = MathUtil.randomInt(3);
        }
        if (spriteIndex == 1) {
            headPart = new AnimatedSprite(19, 5);
            bodyPart = new AnimatedSprite(110, 5, 5);
            legPart = new AnimatedSprite(109, 9, 9);
        } else if (spriteIndex == 2) {
            headPart = new AnimatedSprite(50, 3);
            bodyPart = new AnimatedSprite(109, 9, 9);
            legPart = new AnimatedSprite(220, 9, 9, 4);
        } else {
            headPart = new AnimatedSprite(113, 25, 25);
            bodyPart = new AnimatedSprite(221, 5, 5, 4);
            legPart = new AnimatedSprite(51, 9, 9);
        }
        scaleDivisor = 30;
        moveStep = 2;
        for (int i = 0; i < 30; ++i) {
            final Particle p = new Particle(
                    posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3));
            p.velX = MathUtil.randomSpread(6);
            p.velY = -7 + MathUtil.randomSpread(5);
            p.age = MathUtil.randomInt(4);
            if (spriteIndex == 1) {
                p.size = MathUtil.randomInt(9);
            }
            p.frame = MathUtil.randomInt(3);
            particles.add(p);
        }
    }

    /**
     * Create a swarm of particles for variants other than 0.
     */
    private void spawnSwarm() {
        // Variant 0 only sets the sprite and speed; no swarm particles are spawned for it.
        if (variant == 0) {
            headPart = new AnimatedSprite(450, 9);
            scaleDivisor = 18;
            moveStep = 2;
        } else {
            headPart = new AnimatedSprite(456, 10);
            scaleDivisor = 30;
            moveStep = 3;
            for (int i = 0; i < 10; ++i) {
                final Particle p = new Particle(
                        posX + MathUtil.randomSpread(200), posY
                                + MathUtil.randomSpread(50));
                p.velX = MathUtil.randomSpread(6);
                p.velY = -7 + MathUtil.randomSpread(5);
                p.age = 0;
                particles.add(p);
            }
        }
    }

    /**
     * Pick a random projectile sprite.
     */
    private void chooseSprite() {
        spriteIndex = MathUtil.randomInt(3);
        if (spriteIndex == 0) {
            headPart = new AnimatedSprite(108, 5);
        } else if (spriteIndex == 1) {
            headPart = new AnimatedSprite(50, 3);
        } else {
            headPart = new AnimatedSprite(113, 5);
        }
        scaleDivisor = 10;
    }

    /**
     * Initialize cross-shaped particle pattern.
     */
    private void spawnCross() {
        headPart = new AnimatedSprite(78, 22, 28);
        final int speed = MathUtil.randomBetween(1, 4);
        Particle p = new Particle(posX, posY);
        p.velX = speed;
        p.velY = -3;
        p.life = MathUtil.randomInRange(7, 12);
        particles.add(p);
        p = new Particle(posX, posY);
        p.velX = -speed;
        p.velY = 3;
        p.life = MathUtil.randomInRange(7, 12);
        particles.add(p);
        // Variant 1 adds the opposite diagonal pair, and these particles live longer.
        if (variant == 1) {
            p = new Particle(posX, posY);
            p.velX = -speed;
            p.velY = -3;
            p.life = MathUtil.randomInRange(10, 14);
            particles.add(p);
            p = new Particle(posX, posY);
            p.velX = speed;
            p.velY = 3;
            p.life = MathUtil.randomInRange(10, 14);
            particles.add(p);
        }
    }

}
