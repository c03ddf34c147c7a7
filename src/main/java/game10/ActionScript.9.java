/*
 * Sets up the starting state of this mobile entity for each kind of scripted effect: the sprites
 * it draws (headPart, bodyPart, legPart), how many steps it runs (stepLimit), its motion settings,
 * and the particles or movers it queues in effects. Each init routine reads fields that must
 * already be assigned, such as variant, target, turnSide, actionType, ownerEntity and posX/posY,
 * so these must be set before the routine runs. initTargeting and initSkillSpawn share the same
 * aiming and arc-table logic and differ only in how the head sprite is chosen. The static palettes
 * table exists only between a call to cinitclone and the next call to clears.
 */
package game10;

/**
 * A mobile entity that plays scripted effects. Holds the setup routines that spawn the
 * sprites and particles of each effect, and the static colour palette table.
 */
public final class ActionScript extends MobileEntity {
    /**
     * Picks the sprite set and layout in several routines, and its value modulo 10 becomes
     * frameIndex in the boss, targeting and skill routines.
     */
    private byte variant = 0;
    /**
     * Every init routine that creates particles appends them here, and initShot adds its mover
     * here too.
     */
    private EntityList effects = new EntityList();
    private EntityList secondaryEffects = new EntityList();
    private int tickCount = 0;
    private int stepIndex = 0;
    private int frameDelay;
    /**
     * initHalo and initShot check this for null, but initAimAtTarget, initTargeting and
     * initSkillSpawn read it directly, so it must be set before those run.
     */
    private Actor target;
    private boolean active = true;
    /**
     * One entry per step: initWave uses its length as stepLimit, and initBarrier and initSpiral
     * use it as the particle's life.
     */
    private int[] pattern;
    private int[][] patternTable;
    private long startTime;
    /**
     * Filled by initTargeting and initSkillSpawn with one height per step, so its length equals
     * stepLimit.
     */
    private int[] arcHeights;
    /**
     * Records how many particles initFallingStars created, which is 10 or 20 depending on the
     * detail setting.
     */
    private int burstCount = 0;
    /**
     * Matched against each hero skill's skillId in initSkillSpawn.
     */
    private short skillType = 0;
    // colour palettes, three ARGB colours each
    private static int[][] palettes;

    private void spawnRandomEffects() {
        // In low detail this hands off to onIdle and returns, so no head sprite is set and no
        // particles are queued.
        if (GameState2.isLowDetail()) {
            onIdle();
            return;
        }
        // Any variant other than 1, 2 or 3 falls through to the last sprite.
        if (this.variant == 3) {
            this.headPart = new AnimatedSprite(109, 4);
        } else if (this.variant == 2) {
            this.headPart = new AnimatedSprite(110, 5, 5);
        } else if (this.variant == 1) {
            this.headPart = new AnimatedSprite(52, 5, 5);
        } else {
            this.headPart = new AnimatedSprite(54, 5, 5);
        }
        // headPart must be assigned before this loop, because each particle's frame is drawn from
        // its frameCount.
        int count = MathUtil.randomRange(4, 7);

        for(int i = 0; i < count; ++i) {
            Particle particle;
            (particle = new Particle(this.posX + MathUtil.randomOffset(5), this.posY + MathUtil.randomOffset(5))).dx = MathUtil.randomSigned(1, 5);
            // The vertical speed is -7 plus a random amount; for example, a roll of 2 gives dy =
            // -5.
            particle.dy = -7 + MathUtil.randomRange(1, 4);
            particle.life = MathUtil.randomRange(10, 14);
            particle.frame = MathUtil.randomInt(this.headPart.frameCount);
            this.effects.add(particle);
        }
    }

    private void initIntro() {
        this.stepLimit = 15;
        this.headPart = new AnimatedSprite(66, 15, 55, 1);
        this.bodyPart = new AnimatedSprite(67, 3, 25, 1);
        // The entity starts 150 above its given position and gets a vertical speed of 30.
        this.posY -= 150;
        this.velY = 30;
        Particle particle;
        (particle = new Particle(this.posX, this.posY)).dy = this.velY;
        particle.kind = 1;
        particle.frame = 0;
        particle.life = 10;
        this.effects.add(particle);
    }

    private void initRain() {
        this.stepLimit = 15;
        this.headPart = new AnimatedSprite(66, 15, 55, 1);
        this.bodyPart = new AnimatedSprite(67, 3, 25, 1);

        for(int i = 0; i < 10; ++i) {
            Particle particle;
            (particle = new Particle(this.posX + MathUtil.randomOffset(20), this.posY - MathUtil.randomInt(30) + 10)).dy = -2 - MathUtil.randomInt(4);
            particle.kind = 0;
            // bodyPart must be created first, because its frameCount bounds the random frame.
            particle.frame = MathUtil.randomInt(this.bodyPart.frameCount);
            particle.life = MathUtil.randomRange(12, 20);
            this.effects.add(particle);
        }
    }

    private void initSparks() {
        this.headPart = new AnimatedSprite(199, 30, 16);
        this.stepLimit = 10;

        for(int i = 0; i < 4; ++i) {
            Particle particle;
            (particle = new Particle()).x = this.posX + MathUtil.randomOffset(10);
            particle.y = this.posY + MathUtil.randomOffset(5);
            // (i % 2 << 2) is 0 for even i and 4 for odd i, so the base dx alternates between -2
            // and 2 before jitter, splitting the sparks to both sides.
            particle.dx = -2 + (i % 2 << 2) + MathUtil.randomOffset(2);
            particle.dy = -1 + MathUtil.randomOffset(3);
            particle.frame = MathUtil.randomInt(2);
            particle.life = MathUtil.randomRange(6, 10);
            this.effects.add(particle);
        }

    }

    private void initTrail() {
        // Takes the shared path index from GameState2 at setup time.
        this.pathIndex = GameState2.pathIndex;
        this.headPart = new AnimatedSprite(179, 54, 25);
        this.bodyPart = new AnimatedSprite(121, 32, 32);
        this.turnRate = 1000;

        for(int i = 0; i < 3; ++i) {
            Particle particle;
            (particle = new Particle()).y = -MathUtil.randomInt(30);
            particle.dy = MathUtil.randomSigned(3, 8);
            // Frames start at 3, which gives 3 plus a random value from randomInt(3).
            particle.frame = 3 + MathUtil.randomInt(3);
            this.effects.add(particle);
        }

    }

    private void initDebris() {
        this.headPart = new AnimatedSprite(51, 9, 9);
        this.bodyPart = new AnimatedSprite(52, 5, 5);
        // A large random count of 25 to 40 particles is scattered around the entity with random
        // signed speeds on both axes.
        int count = MathUtil.randomRange(25, 40);

        for(int i = 0; i < count; ++i) {
            Particle particle;
            (particle = new Particle(this.posX + MathUtil.randomOffset(6), this.posY + MathUtil.randomOffset(6))).life = MathUtil.randomRange(20, 30);
            particle.dx = MathUtil.randomSigned(1, 6);
            particle.dy = MathUtil.randomSigned(1, 6);
            particle.frame = MathUtil.randomInt(3);
            this.effects.add(particle);
        }

    }

    private void initSmoke() {
        // This run length is random, unlike the fixed limits in most other routines.
        this.stepLimit = MathUtil.randomRange(12, 18);
        this.bodyPart = new AnimatedSprite(220, 9, 9, 4);
        this.headPart = new AnimatedSprite(221, 5, 5, 4);
        int count = MathUtil.randomRange(8, 12);

        for(int i = 0; i < count; ++i) {
            Particle particle;
            (particle = new Particle()).x = this.posX + MathUtil.randomOffset(3);
            particle.y = this.posY + MathUtil.randomOffset(5);
            particle.frame = MathUtil.randomInt(4);
            particle.kind = MathUtil.randomInt(3);
            // Shifts a signed random value down by 5; for example, 2 gives -3 and -2 gives -7.
            particle.dy = MathUtil.randomSigned(1, 4) - 5;
            particle.dx = MathUtil.randomInt(6);
            // every other particle drifts the other way
            if (i % 2 == 0) {
                particle.dx = -particle.dx;
            }

            this.effects.add(particle);
        }
    }

    private void initFlock() {
        if (this.variant == 0) {
            // The position is anchored to the screen rather than to the entity: with screenWidth
            // 240, variant 0 sits at x 60 and any other variant at x 220.
            this.posX = GameCanvas.screenWidth / 2 - 60;
        } else {
            this.posX = GameCanvas.screenWidth / 2 + 100;
        }

        // The height is fixed at 40 whatever the incoming position.
        this.posY = 40;
        this.stepLimit = MathUtil.randomRange(16, 22);
        this.headPart = new AnimatedSprite(139, 10, 10);
        int count = MathUtil.randomRange(5, 9);

        for(int i = 0; i < count; ++i) {
            Particle particle;
            (particle = new Particle()).x = this.posX + MathUtil.randomOffset(5);
            particle.y = this.posY + MathUtil.randomOffset(7);
            particle.frame = MathUtil.randomInt(this.headPart.frameCount);
            particle.kind = MathUtil.randomInt(2);
            // All particles start with a negative dy, and each even-indexed one has its dx
            // mirrored below.
            particle.dy = -MathUtil.randomRange(6, 9);
            particle.dx = MathUtil.randomRange(1, 4);
            if (i % 2 == 0) {
                particle.dx = -particle.dx;
            }

            this.effects.add(particle);
        }

    }

    private void initCrater() {
        // This uses the same screen-anchored placement as initFlock, with six particles spread up
        // to 30 sideways and 10 vertically.
        if (this.variant == 0) {
            this.posX = GameCanvas.screenWidth / 2 - 60;
        } else {
            this.posX = GameCanvas.screenWidth / 2 + 100;
        }

        this.posY = 40;
        this.headPart = new AnimatedSprite(204, 7, 7);
        this.stepLimit = 12;

        for(int i = 0; i < 6; ++i) {
            Particle particle;
            (particle = new Particle(this.posX + MathUtil.randomOffset(30), this.posY + MathUtil.randomOffset(10))).life = MathUtil.randomRange(8, 11);
            particle.dy = -MathUtil.randomRange(5, 7);
            this.effects.add(particle);
        }

    }

    private void initWave() {
        this.headPart = new AnimatedSprite(210, 63, 75, 44, 52);
        // The values ramp 0, 1, 2, hold at 2, then fall back to 0 across 20 entries, and stepLimit
        // takes the array length so each step reads one entry.
        this.pattern = new int[]{0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0};
        this.stepLimit = this.pattern.length;
    }

    private void initHalo() {
        this.headPart = new AnimatedSprite(207, 14, 14);
        this.bodyPart = new AnimatedSprite(78, 22, 28);
        this.stepLimit = 30;
        // Without a target the position is left as it was.
        if (this.target != null) {
            if (this.variant == 0) {
                // Variant 0 sits 6 right of the target and any other variant 6 left, so a pair of
                // halos can flank it.
                this.posX = this.target.x + 6;
            } else {
                this.posX = this.target.x - 6;
            }

            // The halo is placed 14 below the target's half-height point; for example, y 100 and
            // height 40 give 94.
            this.posY = this.target.y - this.target.height / 2 + 14;
        }

    }

    private void initDust() {
        // This matches initCrater except that the position is kept and there are four particles
        // with a narrower sideways spread of 20.
        this.headPart = new AnimatedSprite(204, 7, 7);
        this.stepLimit = 12;

        for(int i = 0; i < 4; ++i) {
            Particle particle;
            (particle = new Particle(this.posX + MathUtil.randomOffset(20), this.posY + MathUtil.randomOffset(10))).life = MathUtil.randomRange(8, 11);
            particle.dy = -MathUtil.randomRange(5, 7);
            this.effects.add(particle);
        }

    }

    private void initAimAtTarget() {
        this.moveScale = 18;
        // The offset runs from this entity to the target, and aimAt receives it without a mover.
        int dx = this.target.x - this.posX;
        int dy = this.target.y - this.posY;
        this.aimAt(dx, dy, (Mover)null);
        this.headPart = new AnimatedSprite(10, 40, 47);
        this.bodyPart = new AnimatedSprite(183, 20, 54);
    }

    private void initShot() {
        if (this.target != null) {
            // The shot is lifted 25 before the offset is computed, so the aim is measured from the
            // raised point.
            this.posY -= 25;
            this.moveScale = 16;
            this.headPart = new AnimatedSprite(188, 9, 16);
            Mover mover = new Mover();
            int dx = this.target.x - this.posX;
            // dy runs to the target's mid-height, and the target's lift is subtracted from the
            // shooter's y before differencing.
            int dy = this.target.y - this.target.height / 2 - (this.posY - this.target.lift);
            // launchAt returns the mover that is actually queued, which replaces the freshly
            // created one.
            mover = this.launchAt(dx, dy, mover, this.posX, this.posY, this.target.x, this.target.y - this.target.height / 2);
            this.effects.add(mover);
        } else {
            // Without a target only the moving flag is set, and no sprite or mover is created.
            this.isMoving = true;
        }
    }

    private void initBeam() {
        this.stepLimit = 8;
        // Action type 159 selects a different head sprite, while the body sprite is the same in
        // both branches.
        if (this.actionType == 159) {
            this.headPart = new AnimatedSprite(387, 24, 240);
            this.bodyPart = new AnimatedSprite(26, 40, 20);
        } else {
            this.headPart = new AnimatedSprite(24, 15, 240);
            this.bodyPart = new AnimatedSprite(26, 40, 20);
        }
        // This also spawns a separate effect at this position that shares the facing and owner.
        EffectManager.spawnAt((short)59, 0, this.posX, this.posY, this.turnSide, this.ownerEntity);
    }

    private void initBurst() {
        this.headPart = new AnimatedSprite(283, 22, 28);
        if (this.actionType == 140) {
            this.bodyPart = new AnimatedSprite(78, 22, 28);
        } else {
            // Any action type other than 140 uses the four-argument form of the same body sprite.
            this.bodyPart = new AnimatedSprite(78, 22, 28, 5);
        }

        // The entity is jittered before the two particles are placed, so their offsets are
        // relative to the shifted point.
        this.posX += MathUtil.randomOffset(5);
        this.posY += MathUtil.randomOffset(5);
        Particle first;
        (first = new Particle(this.posX + MathUtil.randomOffset(3), this.posY + MathUtil.randomOffset(3))).frame = 0;
        this.effects.add(first);
        Particle second;
        (second = new Particle(this.posX + MathUtil.randomOffset(3), this.posY + MathUtil.randomOffset(3))).frame = 1;
        this.effects.add(second);
        this.stepLimit = MathUtil.randomRange(8, 20);
    }

    private void initVolley() {
        // Speed is 10 per step, moving left unless turnSide is 2.
        this.velX = -10;
        if (this.turnSide == 2) {
            this.velX = 10;
        }

        if (this.variant == 1) {
            this.headPart = new AnimatedSprite(423, 32, 60);
        } else if (this.variant == 2) {
            this.headPart = new AnimatedSprite(444, 9);
        } else {
            this.headPart = new AnimatedSprite(322, 32, 60);
        }

        this.moveMode = 1;
        this.stepLimit = 12;
        Particle particle;
        // Variants 0, 1 and 2 produce 3, 4 and 5 rows, and any other variant gets the default
        // sprite but no rows.
        if (this.variant == 0) {
            for(int row = 0; row < 3; ++row) {
                // Rows are 15 apart starting 15 above posY, so at posY 100 they sit at y 85, 100
                // and 115.
                particle = new Particle(this.posX, this.posY - 15 + row * 15);
                if (this.turnSide == 2) {
                    // Each row is staggered 6 more than the last, against the direction of travel.
                    particle.x -= row * 6;
                } else {
                    particle.x += row * 6;
                }

                particle.life = 12;
                this.effects.add(particle);
                int startX;
                if (this.turnSide == 2) {
                    // The moving effect starts 10 behind the row, measured against the direction
                    // of travel.
                    startX = particle.x + 10;
                } else {
                    startX = particle.x - 10;
                }

                EffectManager.spawnMoving((short)62, 0, startX, particle.y - 17, startX + 12 * this.velX, particle.y - 17, this.turnSide, this.ownerEntity);
            }
        } else if (this.variant == 1) {
            for(int row = 0; row < 4; ++row) {
                // Rows here are 14 apart starting 21 above posY.
                particle = new Particle(this.posX, this.posY - 21 + row * 14);
                if (this.turnSide == 2) {
                    particle.x -= row * 6;
                } else {
                    particle.x += row * 6;
                }

                particle.life = 12;
                this.effects.add(particle);
                int startX;
                if (this.turnSide == 2) {
                    startX = particle.x + 10;
                } else {
                    startX = particle.x - 10;
                }

                EffectManager.spawnMoving((short)62, 0, startX, particle.y - 17, startX + 12 * this.velX, particle.y - 17, this.turnSide, this.ownerEntity);
            }
        } else if (this.variant == 2) {
            for(int row = 0; row < 5; ++row) {
                // This uses the same spacing as variant 1 but adds a fifth row.
                particle = new Particle(this.posX, this.posY - 21 + row * 14);
                if (this.turnSide == 2) {
                    particle.x -= row * 6;
                } else {
                    particle.x += row * 6;
                }

                particle.life = 12;
                this.effects.add(particle);
                int startX;
                if (this.turnSide == 2) {
                    startX = particle.x + 10;
                } else {
                    startX = particle.x - 10;
                }

                EffectManager.spawnMoving((short)62, 0, startX, particle.y - 17, startX + 12 * this.velX, particle.y - 17, this.turnSide, this.ownerEntity);
            }
        }

    }

    private void initFallingStars() {
        this.headPart = new AnimatedSprite(307, 4, 5, 6);
        byte count = 20;
        // Low detail halves the particle count from 20 to 10.
        if (GameState2.isLowDetail()) {
            count = 10;
        }

        this.burstCount = count;

        for(int i = 0; i < count; ++i) {
            Particle particle;
            (particle = new Particle()).x = MathUtil.randomOffset(15);
            // This gives y = 10 - randomInt(40); for example, a roll of 30 gives -20.
            particle.y = 10 - MathUtil.randomInt(40);
            particle.kind = 1 + MathUtil.randomInt(3);
            particle.dy = -4;
            particle.frame = MathUtil.randomInt(12);
            this.effects.add(particle);
        }

    }

    private void initBigBoss() {
        this.headPart = new AnimatedSprite(302, 16);
        this.bodyPart = new AnimatedSprite(192, 25, 25);
        this.legPart = new AnimatedSprite(303, 49, 25);
        this.stepLimit = 40;
        // positions and velocities are kept in hundredths from here on
        this.posX *= 100;
        this.posY *= 100;
        // In hundredths, this is 1 to 3 pixels per step sideways and 6 to 7 upward.
        this.velX = MathUtil.randomSigned(100, 300);
        this.velY = -MathUtil.randomRange(600, 700);
        this.moveScale = 50;
        // The last decimal digit of variant picks the frame; for example, variant 23 gives frame
        // 3.
        this.frameIndex = this.variant % 10;
    }

    private void initMediumBoss() {
        this.headPart = new AnimatedSprite(302, 16);
        this.stepLimit = MathUtil.randomRange(10, 16);
        // Like initBigBoss, this switches to hundredths, with wider sideways speeds of 2 to 5
        // pixels and a shorter run of 10 to 16 steps.
        this.posX *= 100;
        this.posY *= 100;
        this.velX = MathUtil.randomSigned(200, 500);
        this.velY = -MathUtil.randomRange(400, 600);
        this.moveScale = 50;
        this.frameIndex = this.variant % 10;
    }

    private void initTargeting() {
        this.headPart = new AnimatedSprite(302, 16);
        this.stepLimit = 40;
        this.moveScale = 8;
        // The effect starts 6 below the owner's mid-height.
        this.posY = this.ownerEntity.y - this.ownerEntity.height / 2 + 6;
        this.frameIndex = this.variant % 10;
        // The owner's animState and facing are changed here, so this routine has side effects
        // beyond this entity.
        this.ownerEntity.animState = 33;
        // The entity faces toward the target and moves 10 toward it; a target level with the owner
        // counts as being to the right.
        if (this.target.x < this.ownerEntity.x) {
            this.turnSide = 0;
            this.ownerEntity.facing = 0;
            this.posX -= 10;
        } else {
            this.turnSide = 2;
            this.ownerEntity.facing = 2;
            this.posX += 10;
        }

        int dx = this.target.x - this.posX;
        // The aim point is 10 above the target's y.
        int dy = this.target.y - 10 - this.posY;
        this.aimAt(dx, dy, (Mover)null);
        // The table below always writes arcHeights[0], so a stepLimit of 0 would throw, and this
        // guard keeps at least one entry.
        if (this.stepLimit <= 0) {
            this.stepLimit = 1;
        }

        // arc heights rise by 3 per step up to the midpoint, then fall back towards 0
        this.arcHeights = new int[this.stepLimit];
        this.arcHeights[0] = 3;
        // For stepLimit 5, mid is 2 and the table becomes 3, 6, 9, 6, 3.
        int mid = this.stepLimit / 2;

        for(int step = 1; step < this.arcHeights.length; ++step) {
            if (step <= mid) {
                int[] heights = this.arcHeights;
                heights[step] = heights[step - 1] + 3;
            } else {
                int height;
                if ((height = this.arcHeights[step - 1] - 3) < 0) {
                    height = 0;
                }

                this.arcHeights[step] = height;
            }
        }

    }

    private void initBarrier() {
        this.headPart = new AnimatedSprite(274, 22, 74, 3);
        // moveMode 1 is also used by initVolley.
        this.moveMode = 1;
        this.stepLimit = 7;
        Particle particle;
        (particle = new Particle()).x = this.posX;
        particle.y = this.posY;
        // turnSide 0 moves left, and any other side moves right.
        if (this.turnSide == 0) {
            particle.dx = -6;
        } else {
            particle.dx = 6;
        }

        if (this.variant == 1) {
            this.pattern = new int[]{3, 4, 4, 4, 3};
            this.stepLimit = 5;
        } else if (this.variant == 2) {
            this.pattern = new int[]{3, 4, 4, 3};
            this.stepLimit = 4;
        } else if (this.variant == 3) {
            // Variants 3 and 4 keep stepLimit 7 from above, which matches their seven-entry
            // patterns, and they change the speed to 8 and 4.
            this.pattern = new int[]{0, 4, 2, 6, 2, 4, 0};
            if (this.turnSide == 0) {
                particle.dx = -8;
            } else {
                particle.dx = 8;
            }
        } else if (this.variant == 4) {
            this.pattern = new int[]{3, 10, 5, 11, 5, 10, 3};
            if (this.turnSide == 0) {
                particle.dx = -4;
            } else {
                particle.dx = 4;
            }
        } else {
            this.pattern = new int[]{0, 1, 2, 2, 2, 1, 0};
        }

        // The particle lives exactly one step per pattern entry.
        particle.life = this.pattern.length;
        this.effects.add(particle);
    }

    private void initSpiral() {
        this.headPart = new AnimatedSprite(447, 6);
        this.moveMode = 2;
        this.stepLimit = 12;
        Particle particle;
        (particle = new Particle()).x = this.posX;
        particle.y = this.posY;
        if (this.turnSide == 0) {
            particle.dx = -6;
        } else {
            particle.dx = 6;
        }

        // Twelve entries step from 0 to 5 in pairs and match stepLimit 12.
        this.pattern = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
        particle.life = this.pattern.length;
        this.effects.add(particle);
    }

    private void initOrbit() {
        this.stepLimit = 25;
        this.moveScale = 5;

        // sixteen particles spread evenly around a circle, positions in thousandths
        for(int i = 0; i < 16; ++i) {
            Particle particle;
            (particle = new Particle()).x = this.posX * 1000;
            particle.y = this.posY * 1000;
            // The angle is i * 22.5 in integer form, so i = 4 gives 90, and the cosine term is
            // doubled so the ring is wider than it is tall.
            particle.dx = 2 * MathUtil.cosine(i * 225 / 10) * this.moveScale;
            particle.dy = 1 * MathUtil.sine(i * 225 / 10) * this.moveScale;
            // Each particle starts at phase 0.
            particle.phase = 0;
            this.effects.add(particle);
        }

    }

    private void initSkillSpawn() {
        Item2 item = null;
        int count = Hero.skills.size();

        int index;
        // This is a linear search that stops at the first skill whose skillId equals skillType.
        for(index = 0; index < count && (item = (Item2)Hero.skills.get(index)).skillId != this.skillType; ++index) {
        }

        // If no skill matched, item holds the last one examined, or null for an empty list, so the
        // id is checked again and nothing is set up on a miss.
        if (item != null && item.skillId == this.skillType) {
            // The head sprite comes from the matched skill's icon, and the rest follows the same
            // steps as initTargeting.
            this.headPart = new AnimatedSprite(item.getIconId(), this.skillType);
            this.stepLimit = 40;
            this.moveScale = 8;
            this.posY = this.ownerEntity.y - this.ownerEntity.height / 2 + 6;
            this.frameIndex = this.variant % 10;
            this.ownerEntity.animState = 33;
            if (this.target.x < this.ownerEntity.x) {
                this.turnSide = 0;
                this.ownerEntity.facing = 0;
                this.posX -= 10;
            } else {
                this.turnSide = 2;
                this.ownerEntity.facing = 2;
                this.posX += 10;
            }

            int dx = this.target.x - this.posX;
            int dy = this.target.y - 10 - this.posY;
            this.aimAt(dx, dy, (Mover)null);
            // stepLimit must be at least 1 because arcHeights[0] is written unconditionally.
            if (this.stepLimit <= 0) {
                this.stepLimit = 1;
            }

            // arc heights rise by 3 per step up to the midpoint, then fall back towards 0
            this.arcHeights = new int[this.stepLimit];
            this.arcHeights[0] = 3;
            int mid = this.stepLimit / 2;

            for(int step = 1; step < this.arcHeights.length; ++step) {
                if (step <= mid) {
                    int[] heights = this.arcHeights;
                    heights[step] = heights[step - 1] + 3;
                } else {
                    int height;
                    if ((height = this.arcHeights[step - 1] - 3) < 0) {
                        height = 0;
                    }

                    this.arcHeights[step] = height;
                }
            }
        }

    }

    public static void cinitclone() {
        // Each row holds three colours, and the table must be built before palettes is read.
        palettes = new int[][]{{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-14369793, -4790017, -1}};
    }

    public static void clears() {
        // This drops the table, so palettes stays null until cinitclone runs again.
        palettes = null;
    }
}
