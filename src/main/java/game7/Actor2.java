/*
 * Actor2 is a SteeringActor whose private setup routines each configure one visual effect or
 * projectile. Each routine picks sprites (headSprite, bodySprite, sometimes tailSprite) and sets
 * zoomDivisor, unitScale, position and velocity. Most also fill the particles list with Particle
 * or Mover objects that have randomized offsets, velocities, lifetimes and kinds. The routines
 * read shared instance state (variant, variant2, target, lastTarget, facing, mode) and some
 * register extra effects through GameScreen. A static frameLookup table is built by cinitclone and
 * released by clears, so cinitclone must run before anything reads the table.
 */
package game7;

public final class Actor2 extends SteeringActor {

    /**
     * Selects between sprite choices and branch layouts in several setup routines; initHeavyBoss,
     * initLightBoss, initChaser and spawnWeaponVolley also derive spareI from its last decimal
     * digit.
     */
    private byte variant = 0;
    /**
     * Holds both plain Particle objects and, from fireAtTarget, the Mover returned by aimMover.
     */
    private ObjectList particles = new ObjectList();
    private ObjectList overlayItems = new ObjectList();
    private int animTick = 0;
    private int animFrame = 0;
    private int extraCount;
    /**
     * Aim point for the homing, chaser and volley routines; only initFollowerBot and fireAtTarget
     * check it for null first.
     */
    private Actor target;
    private boolean active = true;
    /**
     * Per-step value table; spawnPatternBar and spawnDiagonalRow set the particle's life to its
     * length, and initPathPattern sets zoomDivisor to its length.
     */
    private int[] pattern;
    private int[][] frameTable2;
    private long startTime4;
    /**
     * Built by initChaser and spawnWeaponVolley with one entry per zoomDivisor step.
     */
    private int offsets[];
    /**
     * Set by spawnRain to the number of rain particles it created, which is 20 normally and 10 in
     * low detail mode.
     */
    private int debrisCount = 0;
    /**
     * Item id that spawnWeaponVolley looks for in Player.items; it is also passed on to that
     * item's sprite.
     */
    private short variant2 = (short) 0;

    /**
     * In low detail mode this delegates to onStart and returns before any sprite or particle is
     * made. Otherwise variant 3, 2 or 1 picks its own head sprite, and every other value falls to
     * the last branch.
     */
    private void spawnRandomEnemies() {
        if (GameState.isLowDetail()) {
            onStart();
            return;
        }
        if (variant == 3) {
            headSprite = new AnimatedSprite(109, 4);
        } else if (variant == 2) {
            headSprite = new AnimatedSprite(110, 5, 5);
        } else if (variant == 1) {
            headSprite = new AnimatedSprite(52, 5, 5);
        } else {
            headSprite = new AnimatedSprite(54, 5, 5);
        }
        // The head sprite must already be assigned here, because each particle's kind is drawn
        // from headSprite.frameCount, so kinds index frames of the sprite chosen just above.
        int count = MathUtil.randomBetween(4, 7);
        for (int i = 0; i < count; i++) {
            Particle particle = new Particle(posX + MathUtil.randomOffset(5), posY
                    + MathUtil.randomOffset(5));
            particle.velX = MathUtil.randomSignedBetween(1, 5);
            // The vertical speed is always negative while the draw stays within 1 to 4; for
            // example, a draw of 2 gives -5.
            particle.velY = -7 + MathUtil.randomBetween(1, 4);
            particle.life = MathUtil.randomBetween(10, 14);
            particle.kind = MathUtil.randomInt(headSprite.frameCount);
            particles.add(particle);
        }
    }

    /**
     * Lifts the actor 150 units by lowering posY and gives it a vertical speed of 30. A single
     * particle copies that speed, so it moves together with the actor.
     */
    private void spawnTopTurret() {
        zoomDivisor = 15;
        headSprite = new AnimatedSprite(66, 15, 55, 1);
        bodySprite = new AnimatedSprite(67, 3, 25, 1);
        posY -= 150;
        velY = 30;
        Particle particle = new Particle(posX, posY);
        particle.velY = velY;
        particle.frame = 1;
        particle.kind = 0;
        particle.life = 10;
        particles.add(particle);
    }

    /**
     * Ten particles are spread horizontally by up to 20 around posX, and vertically by posY -
     * randomInt(30) + 10. A draw of 25 puts a particle at posY - 15. Their kinds come from the
     * body sprite's frame count, not the head's.
     */
    private void spawnEnemyWave() {
        zoomDivisor = 15;
        headSprite = new AnimatedSprite(66, 15, 55, 1);
        bodySprite = new AnimatedSprite(67, 3, 25, 1);
        for (int i = 0; i < 10; i++) {
            Particle particle = new Particle(posX + MathUtil.randomOffset(20), posY
                    - MathUtil.randomInt(30) + 10);
            particle.velY = -2 - MathUtil.randomInt(4);
            particle.frame = 0;
            particle.kind = MathUtil.randomInt(bodySprite.frameCount);
            particle.life = MathUtil.randomBetween(12, 20);
            particles.add(particle);
        }
    }

    private void spawnPickups() {
        headSprite = new AnimatedSprite(199, 30, 16);
        zoomDivisor = 10;
        for (int i = 0; i < 4; i++) {
            Particle particle = new Particle();
            particle.x = posX + MathUtil.randomOffset(10);
            particle.y = posY + MathUtil.randomOffset(5);
            // ((i % 2) << 2) is 0 for even i and 4 for odd i, so the base speed alternates between
            // -2 and +2 before jitter. This splits the four particles into two pairs heading in
            // opposite directions.
            particle.velX = -2 + ((i % 2) << 2) + MathUtil.randomOffset(2);
            particle.velY = -1 + MathUtil.randomOffset(3);
            particle.kind = MathUtil.randomInt(2);
            particle.life = MathUtil.randomBetween(6, 10);
            particles.add(particle);
        }
    }

    /**
     * Locks followTarget to GameState.currentTarget and sets weight to 1000. The three particles
     * get only a y value, drawn without adding posY, and their kinds start at 3 (3 +
     * randomInt(3)).
     */
    private void spawnCoinRing() {
        followTarget = GameState.currentTarget;
        headSprite = new AnimatedSprite(179, 54, 25);
        bodySprite = new AnimatedSprite(121, 32, 32);
        weight = 1000;
        for (int i = 0; i < 3; i++) {
            Particle particle = new Particle();
            particle.y = -MathUtil.randomInt(30);
            particle.velY = MathUtil.randomSignedBetween(3, 8);
            particle.kind = 3 + MathUtil.randomInt(3);
            particles.add(particle);
        }
    }

    /**
     * Scatters 25 to 40 particles within 6 units of the actor, with signed speeds on both axes and
     * kinds drawn from 0 upward via randomInt(3).
     */
    private void spawnDebrisField() {
        headSprite = new AnimatedSprite(51, 9, 9);
        bodySprite = new AnimatedSprite(52, 5, 5);
        int count = MathUtil.randomBetween(25, 40);
        for (int i = 0; i < count; i++) {
            Particle particle = new Particle(posX + MathUtil.randomOffset(6),
                    posY + MathUtil.randomOffset(6));
            particle.life = MathUtil.randomBetween(20, 30);
            particle.velX = MathUtil.randomSignedBetween(1, 6);
            particle.velY = MathUtil.randomSignedBetween(1, 6);
            particle.kind = MathUtil.randomInt(3);
            particles.add(particle);
        }
    }

    /**
     * Picks a random zoomDivisor, then creates 8 to 12 particles. Their vertical speed is
     * randomSignedBetween(1, 4) shifted down by 5.
     */
    private void spawnAlternatingWave() {
        zoomDivisor = MathUtil.randomBetween(12, 18);
        bodySprite = new AnimatedSprite(220, 9, 9, 4);
        headSprite = new AnimatedSprite(221, 5, 5, 4);
        int count = MathUtil.randomBetween(8, 12);

        for (int i = 0; i < count; i++) {
            Particle particle = new Particle();
            particle.x = posX + MathUtil.randomOffset(3);
            particle.y = posY + MathUtil.randomOffset(5);
            particle.kind = MathUtil.randomInt(4);
            particle.frame = MathUtil.randomInt(3);
            particle.velY = MathUtil.randomSignedBetween(1, 4) - 5;
            particle.velX = MathUtil.randomInt(6);

            // Even-index particles have their horizontal speed negated, so the burst alternates
            // sides instead of leaning one way.
            if (i % 2 == 0) {
                particle.velX = -particle.velX;
            }
            particles.add(particle);
        }
    }

    /**
     * Ignores the current position and anchors the row relative to screen centre. Variant 0 sits
     * 60 left of centre and any other variant sits 100 right of it. For a screen width of 240,
     * posX becomes 60 or 220, with posY fixed at 40.
     */
    private void spawnPillarRow() {
        if (variant == 0) {
            posX = GameCanvas.screenWidth / 2 - 60;
        } else {
            posX = GameCanvas.screenWidth / 2 + 100;
        }
        posY = 40;
        zoomDivisor = MathUtil.randomBetween(16, 22);
        headSprite = new AnimatedSprite(139, 10, 10);
        int count = MathUtil.randomBetween(5, 9);
        for (int i = 0; i < count; i++) {
            Particle particle = new Particle();
            particle.x = posX + MathUtil.randomOffset(5);
            particle.y = posY + MathUtil.randomOffset(7);
            particle.kind = MathUtil.randomInt(headSprite.frameCount);
            particle.frame = MathUtil.randomInt(2);
            particle.velY = -MathUtil.randomBetween(6, 9);
            particle.velX = MathUtil.randomBetween(1, 4);
            // As in spawnAlternatingWave, even indices flip the horizontal speed so the particles
            // fan out to both sides.
            if (i % 2 == 0) {
                particle.velX = -particle.velX;
            }
            particles.add(particle);
        }
    }

    /**
     * Uses the same fixed screen anchor as spawnPillarRow, then launches six particles spread up
     * to 30 horizontally, each with a negative vertical speed.
     */
    private void spawnFlyers() {
        if (variant == 0) {
            posX = GameCanvas.screenWidth / 2 - 60;
        } else {
            posX = GameCanvas.screenWidth / 2 + 100;
        }
        posY = 40;
        headSprite = new AnimatedSprite(204, 7, 7);
        zoomDivisor = 12;
        for (int i = 0; i < 6; i++) {
            Particle particle = new Particle(posX + MathUtil.randomOffset(30), posY
                    + MathUtil.randomOffset(10));
            particle.life = MathUtil.randomBetween(8, 11);
            particle.velY = -MathUtil.randomBetween(5, 7);
            particles.add(particle);
        }
    }

    /**
     * zoomDivisor equals the pattern length (20 entries here), so the pattern has one value per
     * step of that count.
     */
    private void initPathPattern() {
        headSprite = new AnimatedSprite(210, 63, 75, 44, 52);
        pattern = new int[] { 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1,
                1, 0, 0, 0, };
        zoomDivisor = pattern.length;
    }

    /**
     * Leaves the position unchanged when there is no target. Otherwise it sits 6 right of the
     * target for variant 0, or 6 left for any other variant, at the target's vertical midpoint
     * plus 14. For target.y 100 and height 40, posY is 94.
     */
    private void initFollowerBot() {
        headSprite = new AnimatedSprite(207, 14, 14);
        bodySprite = new AnimatedSprite(78, 22, 28);
        zoomDivisor = 30;
        if (target != null) {
            if (variant == 0) {
                posX = target.x + 6;
            } else {
                posX = target.x - 6;
            }
            posY = target.y - target.height / 2 + 14;
        }
    }

    /**
     * Same sprite, zoom and particle speeds as spawnFlyers, but it keeps the current position,
     * makes four particles and uses a narrower horizontal spread of 20.
     */
    private void spawnSwarm2() {
        headSprite = new AnimatedSprite(204, 7, 7);
        zoomDivisor = 12;
        for (int i = 0; i < 4; i++) {
            Particle particle = new Particle(posX + MathUtil.randomOffset(20), posY
                    + MathUtil.randomOffset(10));
            particle.life = MathUtil.randomBetween(8, 11);
            particle.velY = -MathUtil.randomBetween(5, 7);
            particles.add(particle);
        }
    }

    /**
     * target must be non-null here, because its coordinates are read directly to aim via aimAt.
     */
    private void initHomingMissile() {
        unitScale = 18;
        int homingDx = target.x - posX;
        int homingDy = target.y - posY;
        aimAt(homingDx, homingDy, (Mover) null);
        headSprite = new AnimatedSprite(10, 40, 47);
        bodySprite = new AnimatedSprite(183, 20, 54);
    }

    /**
     * Aims at the target's vertical midpoint, and the Mover that aimMover returns is the one
     * stored in particles. Without a target, it only sets isVisible and assigns no sprite.
     */
    private void fireAtTarget() {
        if (target != null) {
            posY -= 25;
            unitScale = 16;
            headSprite = new AnimatedSprite(188, 9, 16);
            Mover mover = new Mover();
            int dx = target.x - posX;
            int dy = (target.y - target.height / 2) - posY;
            mover = aimMover(dx, dy, mover, posX, posY, target.x, target.y
                    - target.height / 2);
            particles.add(mover);
        } else {
            isVisible = true;
        }
    }

    /**
     * mode 159 selects a different head sprite, while the body sprite is the same in both
     * branches. Effect 59 is then registered at the current position with the current facing and
     * lastTarget.
     */
    private void spawnExplosion() {
        zoomDivisor = 8;
        if (mode == 159) {
            headSprite = new AnimatedSprite(387, 24, 240);
            bodySprite = new AnimatedSprite(26, 40, 20);
        } else {
            headSprite = new AnimatedSprite(24, 15, 240);
            bodySprite = new AnimatedSprite(26, 40, 20);
        }
        GameScreen.addEffect((short) 59, 0, posX, posY, facing, lastTarget);
    }

    /**
     * mode 140 uses the three-argument body sprite, and every other mode adds a fifth argument.
     * The actor is jittered first, so the two particles (kinds 0 and 1) are placed around the new
     * position.
     */
    private void spawnPortals() {
        headSprite = new AnimatedSprite(283, 22, 28);
        if (mode == 140) {
            bodySprite = new AnimatedSprite(78, 22, 28);
        } else {
            bodySprite = new AnimatedSprite(78, 22, 28, 5);
        }
        posX += MathUtil.randomOffset(5);
        posY += MathUtil.randomOffset(5);
        Particle particle = new Particle(posX + MathUtil.randomOffset(3), posY
                + MathUtil.randomOffset(3));
        particle.kind = 0;
        particles.add(particle);
        particle = new Particle(posX + MathUtil.randomOffset(3), posY + MathUtil.randomOffset(3));
        particle.kind = 1;
        particles.add(particle);
        zoomDivisor = MathUtil.randomBetween(8, 20);
    }

    /**
     * Facing 2 moves right at +10 and every other facing moves left at -10. Variant 1 and 2 pick
     * their own head sprites, and the remaining values share the last one.
     */
    private void fireTriShots() {
        velX = -10;
        if (facing == 2) {
            velX = 10;
        }
        if (variant == 1) {
            headSprite = new AnimatedSprite(423, 32, 60);
        } else if (variant == 2) {
            headSprite = new AnimatedSprite(444, 9);
        } else {
            headSprite = new AnimatedSprite(322, 32, 60);
        }
        this.layer = 1;
        zoomDivisor = 12;

        // Variant 0 stacks three particles 15 apart from posY - 15, variant 1 four particles 14
        // apart from posY - 21, and variant 2 five. Any other variant gets a sprite but no
        // particles.
        if (variant == 0) {
            for (int i = 0; i < 3; i++) {
                Particle particle = new Particle(posX, posY - 15 + i * 15);
                if (facing == 2) {
                    // Each later particle is staggered 6 further against the travel direction. Its
                    // line effect starts 10 ahead of the particle and runs 12 velocity steps along
                    // one y. Facing 2 with particle.x 100 gives px 110 and an end of 110 + 120 =
                    // 230.
                    particle.x -= i * 6;
                } else {
                    particle.x += i * 6;
                }
                particle.life = 12;
                particles.add(particle);
                int px = particle.x;
                if (facing == 2) {
                    px += 10;
                } else {
                    px -= 10;
                }
                GameScreen.addLineEffect((short) 62, 0, px, particle.y - 17, px
                        + 12 * velX, particle.y - 17, facing, lastTarget);
            }
        } else if (variant == 1) {
            for (int i = 0; i < 4; i++) {
                Particle particle = new Particle(posX, posY - 21 + i * 14);
                if (facing == 2) {
                    particle.x -= i * 6;
                } else {
                    particle.x += i * 6;
                }
                particle.life = 12;
                particles.add(particle);
                int px = particle.x;
                if (facing == 2) {
                    px += 10;
                } else {
                    px -= 10;
                }
                GameScreen.addLineEffect((short) 62, 0, px, particle.y - 17, px
                        + 12 * velX, particle.y - 17, facing, lastTarget);
            }
        } else if (variant == 2) {
            for (int i = 0; i < 5; i++) {
                Particle particle = new Particle(posX, posY - 21 + i * 14);
                if (facing == 2) {
                    particle.x -= i * 6;
                } else {
                    particle.x += i * 6;
                }
                particle.life = 12;
                particles.add(particle);
                int px = particle.x;
                if (facing == 2) {
                    px += 10;
                } else {
                    px -= 10;
                }
                GameScreen.addLineEffect((short) 62, 0, px, particle.y - 17, px
                        + 12 * velX, particle.y - 17, facing, lastTarget);
            }
        }
    }

    /**
     * The count is a byte of 20, halved to 10 in low detail mode. x is only a small offset without
     * posX, and every drop shares a vertical speed of -4.
     */
    private void spawnRain() {
        headSprite = new AnimatedSprite(307, 4, 5, 6);
        byte count = 20;
        if (GameState.isLowDetail()) {
            count = 10;
        }
        debrisCount = count;
        for (int i = 0; i < count; i++) {
            Particle particle = new Particle();
            particle.x = MathUtil.randomOffset(15);
            particle.y = 10 - MathUtil.randomInt(40);
            particle.frame = 1 + MathUtil.randomInt(3);
            particle.velY = -4;
            particle.kind = MathUtil.randomInt(12);
            particles.add(particle);
        }
    }

    /**
     * Position is multiplied by 100 from here on, so the velocities are in the same scaled units.
     * A velX of 250 equals 2.5 unscaled units, and posX 120 becomes 12000. spareI keeps variant's
     * last decimal digit, so 13 gives 3.
     */
    private void initHeavyBoss() {
        headSprite = new AnimatedSprite(302, 16);
        bodySprite = new AnimatedSprite(192, 25, 25);
        tailSprite = new AnimatedSprite(303, 49, 25);
        zoomDivisor = 40;
        posX *= 100;
        posY *= 100;
        velX = MathUtil.randomSignedBetween(100, 300);
        velY = -MathUtil.randomBetween(600, 700);
        unitScale = 50;
        spareI = variant % 10;
    }

    /**
     * Uses the same scaled-by-100 coordinates as initHeavyBoss, but with a single sprite, a random
     * zoomDivisor and a faster horizontal range of 200 to 500.
     */
    private void initLightBoss() {
        headSprite = new AnimatedSprite(302, 16);
        zoomDivisor = MathUtil.randomBetween(10, 16);
        posX *= 100;
        posY *= 100;
        velX = MathUtil.randomSignedBetween(200, 500);
        velY = -MathUtil.randomBetween(400, 600);
        unitScale = 50;
        spareI = variant % 10;
    }

    /**
     * Both lastTarget and target must be non-null. The actor sits at lastTarget's vertical
     * midpoint plus 6 and sets lastTarget.cooldown to 33. Both the actor and lastTarget turn
     * toward target, and the actor steps 10 that way.
     */
    private void initChaser() {
        this.headSprite = new AnimatedSprite(302, 16);
        this.zoomDivisor = 40;
        this.unitScale = 8;
        this.posY = lastTarget.y - lastTarget.height / 2 + 6;
        this.spareI = this.variant % 10;
        lastTarget.cooldown = 33;
        if (target.x < lastTarget.x) {
            this.facing = 0;
            lastTarget.faceDirection = 0;
            this.posX -= 10;
        } else {
            this.facing = 2;
            lastTarget.faceDirection = 2;
            this.posX += 10;
        }
        int dx = target.x - posX;
        int dy = target.y - 10 - posY;
        aimAt(dx, dy, (Mover) null);
        // Keeps the array at least one long, so the write to offsets[0] below cannot fail.
        if (this.zoomDivisor <= 0) {
            this.zoomDivisor = 1;
        }
        // offsets rise by 3 up to the midpoint, then fall back towards 0
        this.offsets = new int[this.zoomDivisor];
        this.offsets[0] = 3;
        dx = this.zoomDivisor / 2;

        // dx is reused as the midpoint. With zoomDivisor 40, the midpoint is 20 and offsets[20] is
        // 63. The values then drop by 3 to offsets[39] = 6, so the zero clamp only matters for
        // longer arrays.
        for (int step, i = 1; i < this.offsets.length; i++) {
            if (i <= dx) {
                this.offsets[i] = this.offsets[i - 1] + 3;
            } else {
                step = this.offsets[i - 1] - 3;
                if (step < 0) {
                    step = 0;
                }
                this.offsets[i] = step;
            }
        }
    }

    /**
     * Facing 0 moves left at 6 and other facings move right. Variants 1 and 2 reset zoomDivisor to
     * their pattern lengths of 5 and 4. The other branches keep 7, which matches their seven-entry
     * patterns. Variant 3 speeds up to 8 and variant 4 slows to 4.
     */
    private void spawnPatternBar() {
        headSprite = new AnimatedSprite(274, 22, 74, 3);
        this.layer = 1;
        zoomDivisor = 7;
        Particle particle = new Particle();
        particle.x = posX;
        particle.y = posY;
        if (facing == 0) {
            particle.velX = -6;
        } else {
            particle.velX = 6;
        }
        if (variant == 1) {
            pattern = new int[] { 3, 4, 4, 4, 3 };
            zoomDivisor = pattern.length;
        } else if (variant == 2) {
            pattern = new int[] { 3, 4, 4, 3 };
            zoomDivisor = pattern.length;
        } else if (variant == 3) {
            pattern = new int[] { 0, 4, 2, 6, 2, 4, 0 };
            if (facing == 0) {
                particle.velX = -8;
            } else {
                particle.velX = 8;
            }
        } else if (variant == 4) {
            pattern = new int[] { 3, 10, 5, 11, 5, 10, 3 };
            if (facing == 0) {
                particle.velX = -4;
            } else {
                particle.velX = 4;
            }
        } else {
            pattern = new int[] { 0, 1, 2, 2, 2, 1, 0 };
        }
        // The particle's life equals the number of pattern entries, so life and pattern stay the
        // same length.
        particle.life = pattern.length;
        particles.add(particle);
    }

    /**
     * The twelve-entry pattern repeats each value 0 to 5 twice, and zoomDivisor 12 matches its
     * length.
     */
    private void spawnDiagonalRow() {
        this.headSprite = new AnimatedSprite(447, 6);
        this.layer = 2;
        zoomDivisor = 12;
        Particle particle = new Particle();
        particle.x = posX;
        particle.y = posY;
        if (facing == 0) {
            particle.velX = -6;
        } else {
            particle.velX = 6;
        }
        pattern = new int[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };
        particle.life = pattern.length;
        particles.add(particle);
    }

    /**
     * Sixteen particles start at the actor position scaled by 1000. Angles are the integers i *
     * 225 / 10, truncated: 0, 22, 45, 67 up to 337. The horizontal speed is doubled relative to
     * the vertical, so the burst spreads twice as wide as it is tall.
     */
    private void spawnRadialBurst() {
        zoomDivisor = 25;
        unitScale = 5;
        for (int i = 0; i < 16; i++) {
            Particle particle = new Particle();
            particle.x = posX * 1000;
            particle.y = posY * 1000;
            particle.velX = 2 * MathUtil.cos(i * 225 / 10) * unitScale;
            particle.velY = 1 * MathUtil.sin(i * 225 / 10) * unitScale;
            particle.delay = 0;
            particles.add(particle);
        }
    }

    /**
     * Scans Player.items for an itemId equal to variant2. If nothing matches, item is left holding
     * the last entry scanned, and only an empty list leaves it null and skips the setup. The rest
     * repeats initChaser's placement, aiming and offset table, using the item's sprite.
     */
    private void spawnWeaponVolley() {
        GameItem item = null;
        int index = 0;
        int size = Player.items.size();
        for (; index < size; index++) {
            item = (GameItem) Player.items.get(index);
            if (item.itemId == variant2) {
                break;
            }
        }
        if (item != null) {
            headSprite = new AnimatedSprite(item.getSprite(), variant2);
            zoomDivisor = 40;
            unitScale = 8;
            posY = lastTarget.y - lastTarget.height / 2 + 6;
            this.spareI = this.variant % 10;
            lastTarget.cooldown = 33;
            if (target.x < lastTarget.x) {
                this.facing = 0;
                lastTarget.faceDirection = 0;
                this.posX -= 10;
            } else {
                this.facing = 2;
                lastTarget.faceDirection = 2;
                this.posX += 10;
            }
            int dx = target.x - posX;
            int dy = target.y - 10 - posY;
            aimAt(dx, dy, (Mover) null);
            if (this.zoomDivisor <= 0) {
                this.zoomDivisor = 1;
            }
            this.offsets = new int[this.zoomDivisor];
            this.offsets[0] = 3;
            // dy is reused here as the midpoint of the offsets table, just as dx is in initChaser.
            dy = this.zoomDivisor / 2;

            for (int step, i = 1; i < this.offsets.length; i++) {
                if (i <= dy) {
                    this.offsets[i] = this.offsets[i - 1] + 3;
                } else {
                    step = this.offsets[i - 1] - 3;
                    if (step < 0) {
                        step = 0;
                    }
                    this.offsets[i] = step;
                }
            }
        }
    }

    /**
     * Shared by all instances. It holds three rows of three ints while initialized and is null
     * before cinitclone and after clears.
     */
    private static int[][] frameLookup;

    /**
     * Builds a new table on every call, replacing any earlier one.
     */
    public static void cinitclone() {
        frameLookup = new int[][] { { -466912, -479160, 0xFFFFFFFF },
                { -9732096, -4133256, 0xFFFFFFFF },
                { -14369793, -4790017, 0xFFFFFFFF },

        };
    }

    /**
     * Drops the reference, so any read before the next cinitclone finds null.
     */
    public static void clears() {
        frameLookup = null;
    }

}
