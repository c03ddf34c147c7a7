/*
 * Sets up many kinds of short-lived effect actors. Each private routine picks sprite models, sets
 * the scaling and position fields inherited from Actor2, and seeds the entities list with Particle
 * objects (or, in one case, a Mover), giving them random offsets, velocities, frames and
 * lifetimes. The variant byte, facing, pathState and the optional target2 and attacker actors
 * choose which sprites, counts, directions and spawn spots are used. Some routines also change the
 * attacker's facing and actionState, or ask PlayScene to spawn further effects. The static palette
 * table exists only between a call to cinitclone and a call to clears.
 */
package game4;

public final class EnemyBehavior extends Actor2 {
    /**
     * Selects between branches in several routines, such as sprite choice, side of the screen,
     * offset direction or row count; some routines use variant % 10 as targetX.
     */
    private byte variant = 0;
    /**
     * Holds what each routine spawns, mostly Particle objects and in fireProjectile a Mover;
     * routines append to it and never clear it.
     */
    private ObjectList entities = new ObjectList();
    private ObjectList effects = new ObjectList();
    private int delay = 0;
    private int counter = 0;
    private int delay2;
    private Actor target2;
    private boolean active = true;
    /**
     * Per-step values set by initHeightMap, spawnBarrier and spawnRing; the seeded particle's
     * life, or scaleDivisor in initHeightMap, is set from its length so that steps and entries
     * match.
     */
    private int[] cells;
    private int[][] frameGroups;
    private long startTime;
    /**
     * One vertical offset per scaleDivisor step, built in setupTargetingBoss and
     * initSpecialAttack.
     */
    private int[] frameYOffsets;
    /**
     * Set by spawnDust to the number of particles it creates: 20, or 10 in low detail.
     */
    private int phase = 0;
    /**
     * Unit baseId that initSpecialAttack looks for in Player.units; it is also passed to the
     * AnimatedSprite it builds.
     */
    private short speed2 = 0;
    /**
     * Three rows of three int values, filled only by cinitclone; null before that call and again
     * after clears.
     */
    private static int[][] palette;

    private void spawnEnemyWaves() {
        // In low detail no particles are made: control goes to onStart and the method returns
        // before any sprite is picked.
        if (GameState.isLowDetail()) {
            onStart();
            return;
        }
        // Variants 3, 2 and 1 each get their own sprite; variant 0 and any other value fall
        // through to the last branch.
        if (this.variant == 3) {
            this.idleModel = new AnimatedSprite(109, 4);
        } else if (this.variant == 2) {
            this.idleModel = new AnimatedSprite(110, 5, 5);
        } else if (this.variant == 1) {
            this.idleModel = new AnimatedSprite(52, 5, 5);
        } else {
            this.idleModel = new AnimatedSprite(54, 5, 5);
        }

        int count = RandomUtil.between(4, 7);
        for (int i = 0; i < count; i++) {
            Particle p = new Particle(this.worldX + RandomUtil.spread(5), this.worldY + RandomUtil.spread(5));
            p.vx = RandomUtil.signedBetween(1, 5);
            // Every particle starts moving upward: -7 plus a random value from between(1, 4).
            p.vy = -7 + RandomUtil.between(1, 4);
            p.life = RandomUtil.between(10, 14);
            // Frames are drawn from the sprite that was just chosen, so the index stays below its
            // frameCount.
            p.frame = RandomUtil.nextInt(this.idleModel.frameCount);
            this.entities.add(p);
        }
    }

    private void spawnBoss() {
        this.scaleDivisor = 15;
        this.idleModel = new AnimatedSprite(66, 15, 55, 1);
        this.walkModel = new AnimatedSprite(67, 3, 25, 1);
        // The actor is lifted 150 above its spawn point and given downward speed 30; the single
        // particle starts at the lifted spot with that same vy.
        this.worldY -= 150;
        this.speedY = 30;

        Particle p = new Particle(this.worldX, this.worldY);
        p.vy = this.speedY;
        p.style = 1;
        p.frame = 0;
        p.life = 10;
        this.entities.add(p);
    }

    private void spawnScatter() {
        this.scaleDivisor = 15;
        this.idleModel = new AnimatedSprite(66, 15, 55, 1);
        this.walkModel = new AnimatedSprite(67, 3, 25, 1);

        for (int i = 0; i < 10; i++) {
            // Particles scatter up to 20 sideways and sit from 20 above to 10 below worldY, since
            // nextInt(30) is subtracted and 10 added.
            Particle p = new Particle(this.worldX + RandomUtil.spread(20), this.worldY - RandomUtil.nextInt(30) + 10);
            p.vy = -2 - RandomUtil.nextInt(4);
            p.style = 0;
            // Frame indices come from walkModel, not from idleModel.
            p.frame = RandomUtil.nextInt(this.walkModel.frameCount);
            p.life = RandomUtil.between(12, 20);
            this.entities.add(p);
        }
    }

    private void spawnDebris2() {
        this.idleModel = new AnimatedSprite(199, 30, 16);
        this.scaleDivisor = 10;

        for (int i = 0; i < 4; i++) {
            Particle p = new Particle();
            p.x = this.worldX + RandomUtil.spread(10);
            p.y = this.worldY + RandomUtil.spread(5);
            // (i % 2 << 2) is 0 for even i and 4 for odd i, so the base speed alternates between
            // -2 and 2 before jitter; of the four pieces, two go each way.
            p.vx = -2 + (i % 2 << 2) + RandomUtil.spread(2);
            p.vy = -1 + RandomUtil.spread(3);
            p.frame = RandomUtil.nextInt(2);
            p.life = RandomUtil.between(6, 10);
            this.entities.add(p);
        }
    }

    private void spawnSparks2() {
        // Stamps the current game time and sets respawnTicks; the three particles get only y, vy
        // and frame, so x keeps whatever the Particle constructor gives.
        this.lastUpdateTime = GameState.currentTime;
        this.idleModel = new AnimatedSprite(179, 54, 25);
        this.walkModel = new AnimatedSprite(121, 32, 32);
        this.respawnTicks = 1000;

        for (int i = 0; i < 3; i++) {
            Particle p = new Particle();
            p.y = -RandomUtil.nextInt(30);
            p.vy = RandomUtil.signedBetween(3, 8);
            // Frames start at 3, so indices 3 to 5 are used.
            p.frame = 3 + RandomUtil.nextInt(3);
            this.entities.add(p);
        }
    }

    private void spawnRocks() {
        this.idleModel = new AnimatedSprite(51, 9, 9);
        this.walkModel = new AnimatedSprite(52, 5, 5);
        // By far the largest burst here; every particle gets random signed vx and vy, so rocks fly
        // in every direction.
        int count = RandomUtil.between(25, 40);

        for (int i = 0; i < count; i++) {
            Particle p = new Particle(this.worldX + RandomUtil.spread(6), this.worldY + RandomUtil.spread(6));
            p.life = RandomUtil.between(20, 30);
            p.vx = RandomUtil.signedBetween(1, 6);
            p.vy = RandomUtil.signedBetween(1, 6);
            p.frame = RandomUtil.nextInt(3);
            this.entities.add(p);
        }
    }

    private void spawnClouds() {
        // A random scale is chosen per cloud, so two clouds of the same kind can differ in size.
        this.scaleDivisor = RandomUtil.between(12, 18);
        this.walkModel = new AnimatedSprite(220, 9, 9, 4);
        this.idleModel = new AnimatedSprite(221, 5, 5, 4);

        int count = RandomUtil.between(8, 12);
        for (int i = 0; i < count; i++) {
            Particle p = new Particle();
            p.x = this.worldX + RandomUtil.spread(3);
            p.y = this.worldY + RandomUtil.spread(5);
            p.frame = RandomUtil.nextInt(4);
            p.style = RandomUtil.nextInt(3);
            p.vy = RandomUtil.signedBetween(1, 4) - 5;
            p.vx = RandomUtil.nextInt(6);
            // Even-indexed particles get their horizontal speed negated, which splits the burst
            // between left and right.
            if (i % 2 == 0) {
                p.vx = -p.vx;
            }
            this.entities.add(p);
        }
    }

    private void spawnTurrets() {
        // Position is fixed on screen and ignores any spawn point: with a screenWidth of 240,
        // variant 0 puts worldX at 60 and any other variant at 220, with worldY at 40.
        if (this.variant == 0) {
            this.worldX = GameCanvas.screenWidth / 2 - 60;
        } else {
            this.worldX = GameCanvas.screenWidth / 2 + 100;
        }
        this.worldY = 40;
        this.scaleDivisor = RandomUtil.between(16, 22);

        this.idleModel = new AnimatedSprite(139, 10, 10);
        int count = RandomUtil.between(5, 9);

        for (int i = 0; i < count; i++) {
            Particle p = new Particle();
            p.x = this.worldX + RandomUtil.spread(5);
            p.y = this.worldY + RandomUtil.spread(7);
            p.frame = RandomUtil.nextInt(this.idleModel.frameCount);
            p.style = RandomUtil.nextInt(2);
            // All particles rise, at speed 6 to 9 from between, and the sign of vx alternates by
            // index as in spawnClouds.
            p.vy = -RandomUtil.between(6, 9);
            p.vx = RandomUtil.between(1, 4);
            if (i % 2 == 0) {
                p.vx = -p.vx;
            }
            this.entities.add(p);
        }
    }

    private void spawnFlyers() {
        // Same fixed screen placement as spawnTurrets, but with six rising particles spread 30
        // wide and no horizontal speed.
        if (this.variant == 0) {
            this.worldX = GameCanvas.screenWidth / 2 - 60;
        } else {
            this.worldX = GameCanvas.screenWidth / 2 + 100;
        }
        this.worldY = 40;
        this.idleModel = new AnimatedSprite(204, 7, 7);
        this.scaleDivisor = 12;

        for (int i = 0; i < 6; i++) {
            Particle p = new Particle(this.worldX + RandomUtil.spread(30), this.worldY + RandomUtil.spread(10));
            p.life = RandomUtil.between(8, 11);
            p.vy = -RandomUtil.between(5, 7);
            this.entities.add(p);
        }
    }

    private void initHeightMap() {
        this.idleModel = new AnimatedSprite(210, 63, 75, 44, 52);
        // Twenty entries that ramp from 0 to 2 and back; scaleDivisor is set from the array length
        // so the two stay in step.
        this.cells = new int[]{0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0};
        this.scaleDivisor = this.cells.length;
    }

    private void attachToTarget() {
        this.idleModel = new AnimatedSprite(207, 14, 14);
        this.walkModel = new AnimatedSprite(78, 22, 28);
        this.scaleDivisor = 30;

        // With no target the position is left as it was; otherwise variant 0 sits 6 to the right
        // of the target and other variants 6 to the left, 14 below the top of the target (y minus
        // half its height).
        if (this.target2 != null) {
            if (this.variant == 0) {
                this.worldX = this.target2.x + 6;
            } else {
                this.worldX = this.target2.x - 6;
            }
            this.worldY = this.target2.y - this.target2.height / 2 + 14;
        }
    }

    private void spawnGuards() {
        this.idleModel = new AnimatedSprite(204, 7, 7);
        this.scaleDivisor = 12;

        // Like spawnFlyers but with four particles, and it keeps the current position instead of a
        // fixed screen spot.
        for (int i = 0; i < 4; i++) {
            Particle p = new Particle(this.worldX + RandomUtil.spread(20), this.worldY + RandomUtil.spread(10));
            p.life = RandomUtil.between(8, 11);
            p.vy = -RandomUtil.between(5, 7);
            this.entities.add(p);
        }
    }

    private void aimAtTarget2() {
        // scaleBase is set before computeDrawSize, so that call already sees the new value;
        // target2 is read with no null check here.
        this.scaleBase = 18;
        int dx = this.target2.x - this.worldX;
        int dy = this.target2.y - this.worldY;
        this.computeDrawSize(dx, dy, (Mover)null);
        this.idleModel = new AnimatedSprite(10, 40, 47);
        this.walkModel = new AnimatedSprite(183, 20, 54);
    }

    private void fireProjectile() {
        if (this.target2 != null) {
            // The origin is raised 25 before the offsets are taken; dy aims at the middle of the
            // target's height and adjusts the origin by the target's elevation.
            this.worldY -= 25;
            this.scaleBase = 16;
            this.idleModel = new AnimatedSprite(188, 9, 16);
            Mover proj = new Mover();
            int dx = this.target2.x - this.worldX;
            int dy = this.target2.y - this.target2.height / 2 - (this.worldY - this.target2.elevation);
            // setDrawSize returns the Mover that is stored, which takes the place of the one
            // created just above.
            proj = this.setDrawSize(
                    dx, dy, proj, this.worldX, this.worldY, this.target2.x, this.target2.y - this.target2.height / 2
            );
            this.entities.add(proj);
        } else {
            // With no target nothing is spawned and the actor is marked finished at once.
            this.finished = true;
        }
    }

    private void drawLabel() {
        this.scaleDivisor = 8;
        // pathState 159 selects a different idle sprite; the walk sprite is the same either way.
        if (this.pathState == 159) {
            this.idleModel = new AnimatedSprite(387, 24, 240);
            this.walkModel = new AnimatedSprite(26, 40, 20);
        } else {
            this.idleModel = new AnimatedSprite(24, 15, 240);
            this.walkModel = new AnimatedSprite(26, 40, 20);
        }
        // Spawns a separate effect with id 59 at this actor's position, passing on facing and
        // attacker.
        PlayScene.spawnEffect((short)59, 0, this.worldX, this.worldY, this.facing, this.attacker);
    }

    private void spawnPair() {
        this.idleModel = new AnimatedSprite(283, 22, 28);
        // For pathState 140 the walk sprite is built without the fourth argument; any other state
        // passes 5.
        if (this.pathState == 140) {
            this.walkModel = new AnimatedSprite(78, 22, 28);
        } else {
            this.walkModel = new AnimatedSprite(78, 22, 28, 5);
        }

        // The actor itself is jittered first, and each of the two particles (frames 0 and 1) is
        // then jittered around the new spot.
        this.worldX += RandomUtil.spread(5);
        this.worldY += RandomUtil.spread(5);

        Particle p = new Particle(this.worldX + RandomUtil.spread(3), this.worldY + RandomUtil.spread(3));
        p.frame = 0;
        this.entities.add(p);

        p = new Particle(this.worldX + RandomUtil.spread(3), this.worldY + RandomUtil.spread(3));
        p.frame = 1;
        this.entities.add(p);

        this.scaleDivisor = RandomUtil.between(8, 20);
    }

    private void spawnCannons() {
        // Facing 2 moves right at speed 10; any other facing moves left at -10.
        this.speedX = -10;
        if (this.facing == 2) {
            this.speedX = 10;
        }

        if (this.variant == 1) {
            this.idleModel = new AnimatedSprite(423, 32, 60);
        } else if (this.variant == 2) {
            this.idleModel = new AnimatedSprite(444, 9);
        } else {
            this.idleModel = new AnimatedSprite(322, 32, 60);
        }

        this.walkDirection = 1;
        this.scaleDivisor = 12;

        // Each variant places a column of rows; variant 0 has 3 rows at y offsets -15, 0 and 15.
        // Each row sits 6 further against the direction of travel, its effect line starts 10
        // behind the particle, 17 above it, and runs 12 * speedX, which is 120 wide.
        if (this.variant == 0) {
            for (int i = 0; i < 3; i++) {
                Particle p = new Particle(this.worldX, this.worldY - 15 + i * 15);
                if (this.facing == 2) {
                    p.x -= i * 6;
                } else {
                    p.x += i * 6;
                }
                p.life = 12;
                this.entities.add(p);

                int startX = p.x;
                if (this.facing == 2) {
                    startX += 10;
                } else {
                    startX -= 10;
                }
                PlayScene.spawnEffectLine(
                        (short)62, 0, startX, p.y - 17,
                        startX + 12 * this.speedX, p.y - 17, this.facing, this.attacker
                );
            }
        } else if (this.variant == 1) {
            // Four rows at y offsets -21, -7, 7 and 21, built the same way as variant 0.
            for (int i = 0; i < 4; i++) {
                Particle p = new Particle(this.worldX, this.worldY - 21 + i * 14);
                if (this.facing == 2) {
                    p.x -= i * 6;
                } else {
                    p.x += i * 6;
                }
                p.life = 12;
                this.entities.add(p);

                int startX = p.x;
                if (this.facing == 2) {
                    startX += 10;
                } else {
                    startX -= 10;
                }
                PlayScene.spawnEffectLine(
                        (short)62, 0, startX, p.y - 17,
                        startX + 12 * this.speedX, p.y - 17, this.facing, this.attacker
                );
            }
        } else if (this.variant == 2) {
            // Five rows, from -21 down to 35 in steps of 14; a variant outside 0 to 2 keeps the
            // default sprite but spawns no rows or lines.
            for (int i = 0; i < 5; i++) {
                Particle p = new Particle(this.worldX, this.worldY - 21 + i * 14);
                if (this.facing == 2) {
                    p.x -= i * 6;
                } else {
                    p.x += i * 6;
                }
                p.life = 12;
                this.entities.add(p);

                int startX = p.x;
                if (this.facing == 2) {
                    startX += 10;
                } else {
                    startX -= 10;
                }
                PlayScene.spawnEffectLine(
                        (short)62, 0, startX, p.y - 17,
                        startX + 12 * this.speedX, p.y - 17, this.facing, this.attacker
                );
            }
        }
    }

    private void spawnDust() {
        this.idleModel = new AnimatedSprite(307, 4, 5, 6);
        byte count = 20;
        if (GameState.isLowDetail()) {
            count = 10;
        }
        this.phase = count;

        for (int i = 0; i < count; i++) {
            Particle p = new Particle();
            // Unlike most spawners, x and y are not offset by worldX and worldY here; all
            // particles move up at speed 4.
            p.x = RandomUtil.spread(15);
            p.y = 10 - RandomUtil.nextInt(40);
            p.style = 1 + RandomUtil.nextInt(3);
            p.vy = -4;
            p.frame = RandomUtil.nextInt(12);
            this.entities.add(p);
        }
    }

    private void initLargeBoss() {
        this.idleModel = new AnimatedSprite(302, 16);
        this.walkModel = new AnimatedSprite(192, 25, 25);
        this.runModel = new AnimatedSprite(303, 49, 25);
        this.scaleDivisor = 40;
        // Position is scaled by 100 into finer units, and both speeds are given in those same
        // units; speedY is always upward, between 600 and 700.
        this.worldX *= 100;
        this.worldY *= 100;
        this.speedX = RandomUtil.signedBetween(100, 300);
        this.speedY = -RandomUtil.between(600, 700);
        this.scaleBase = 50;
        // targetX takes the last decimal digit of variant.
        this.targetX = this.variant % 10;
    }

    private void initMediumBoss() {
        this.idleModel = new AnimatedSprite(302, 16);
        this.scaleDivisor = RandomUtil.between(10, 16);
        // Same scaled units as initLargeBoss, with a random scale, a wider horizontal range and a
        // slower rise.
        this.worldX *= 100;
        this.worldY *= 100;
        this.speedX = RandomUtil.signedBetween(200, 500);
        this.speedY = -RandomUtil.between(400, 600);
        this.scaleBase = 50;
        this.targetX = this.variant % 10;
    }

    private void setupTargetingBoss() {
        this.idleModel = new AnimatedSprite(302, 16);
        this.scaleDivisor = 40;
        this.scaleBase = 8;
        // Starts 6 below the top of the attacker (y minus half its height) and puts the attacker
        // into actionState 33.
        this.worldY = this.attacker.y - this.attacker.height / 2 + 6;
        this.targetX = this.variant % 10;
        this.attacker.actionState = 33;

        // Both this actor and the attacker face the target; worldX moves 10 toward it, and a
        // target exactly level on x counts as to the right.
        if (this.target2.x < this.attacker.x) {
            this.facing = 0;
            this.attacker.facing = 0;
            this.worldX -= 10;
        } else {
            this.facing = 2;
            this.attacker.facing = 2;
            this.worldX += 10;
        }

        int dx = this.target2.x - this.worldX;
        // Aims 10 above the target's y.
        int dy = this.target2.y - 10 - this.worldY;
        this.computeDrawSize(dx, dy, (Mover)null);

        // The lower bound of 1 keeps the array from being empty, so writing index 0 cannot fail.
        if (this.scaleDivisor <= 0) {
            this.scaleDivisor = 1;
        }

        // Vertical offsets rise by 3 per frame up to the midpoint, then fall back towards 0
        this.frameYOffsets = new int[this.scaleDivisor];
        this.frameYOffsets[0] = 3;
        int half = this.scaleDivisor / 2;
        int i = 1;

        // With scaleDivisor 6, half is 3 and the offsets come out as 3, 6, 9, 12, 9, 6; any value
        // that would fall below 0 is clamped to 0.
        for (int length = this.frameYOffsets.length; i < length; i++) {
            if (i <= half) {
                this.frameYOffsets[i] = this.frameYOffsets[i - 1] + 3;
            } else {
                int val = this.frameYOffsets[i - 1] - 3;
                if (val < 0) {
                    val = 0;
                }
                this.frameYOffsets[i] = val;
            }
        }
    }

    private void spawnBarrier() {
        this.idleModel = new AnimatedSprite(274, 22, 74, 3);
        this.walkDirection = 1;
        this.scaleDivisor = 7;

        Particle p = new Particle();
        p.x = this.worldX;
        p.y = this.worldY;
        // Facing 0 sends the particle left; any other facing sends it right, at 6 by default.
        if (this.facing == 0) {
            p.vx = -6;
        } else {
            p.vx = 6;
        }

        // Variants 1 and 2 shorten scaleDivisor to match their cells; variants 3 and 4 keep 7 but
        // change the particle speed, to 8 and 4.
        if (this.variant == 1) {
            this.cells = new int[]{3, 4, 4, 4, 3};
            this.scaleDivisor = 5;
        } else if (this.variant == 2) {
            this.cells = new int[]{3, 4, 4, 3};
            this.scaleDivisor = 4;
        } else if (this.variant == 3) {
            this.cells = new int[]{0, 4, 2, 6, 2, 4, 0};
            if (this.facing == 0) {
                p.vx = -8;
            } else {
                p.vx = 8;
            }
        } else if (this.variant == 4) {
            this.cells = new int[]{3, 10, 5, 11, 5, 10, 3};
            if (this.facing == 0) {
                p.vx = -4;
            } else {
                p.vx = 4;
            }
        } else {
            this.cells = new int[]{0, 1, 2, 2, 2, 1, 0};
        }

        // The particle lives one tick per cells entry, from 4 to 7 here depending on variant.
        p.life = this.cells.length;
        this.entities.add(p);
    }

    private void spawnRing() {
        this.idleModel = new AnimatedSprite(447, 6);
        this.walkDirection = 2;
        this.scaleDivisor = 12;

        Particle p = new Particle();
        p.x = this.worldX;
        p.y = this.worldY;
        if (this.facing == 0) {
            p.vx = -6;
        } else {
            p.vx = 6;
        }

        // Twelve entries, each value repeated twice, matching scaleDivisor 12 and the particle's
        // life.
        this.cells = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
        p.life = this.cells.length;
        this.entities.add(p);
    }

    private void spawnOrbit() {
        this.scaleDivisor = 25;
        this.scaleBase = 5;

        // 16 particles spread evenly around an ellipse, in fixed-point coordinates
        for (int i = 0; i < 16; i++) {
            Particle p = new Particle();
            // Positions are scaled by 1000; angles step through 225 * i / 10 with integer division
            // (0, 22, 45, 67 ... 337), and vx uses twice scaleBase against vy, so the horizontal
            // spread is twice the vertical.
            p.x = this.worldX * 1000;
            p.y = this.worldY * 1000;
            p.vx = (this.scaleBase * 2 * RandomUtil.cos(225 * i / 10)) / 1;
            p.vy = (this.scaleBase * 1 * RandomUtil.sin(225 * i / 10)) / 1;
            // Every particle starts with state 0.
            p.state = 0;
            this.entities.add(p);
        }
    }

    private void initSpecialAttack() {
        Item found = null;
        int count = Player.units.size();

        int index;
        // The loop stops on the first unit whose baseId equals speed2; found stays null only when
        // Player.units is empty, and otherwise it holds the last unit checked.
        for (index = 0; index < count; index++) {
            found = (Item)Player.units.get(index);
            if (found.baseId == this.speed2) {
                break;
            }
        }

        if (found != null) {
            // The sprite is built from that unit's drawing data, and the rest of the setup repeats
            // setupTargetingBoss: attacker action, facing, aim and rising then falling frame
            // offsets.
            this.idleModel = new AnimatedSprite(found.spriteForDraw(), this.speed2);
            this.scaleDivisor = 40;
            this.scaleBase = 8;
            this.worldY = this.attacker.y - this.attacker.height / 2 + 6;
            this.targetX = this.variant % 10;
            this.attacker.actionState = 33;

            if (this.target2.x < this.attacker.x) {
                this.facing = 0;
                this.attacker.facing = 0;
                this.worldX -= 10;
            } else {
                this.facing = 2;
                this.attacker.facing = 2;
                this.worldX += 10;
            }

            int dx = this.target2.x - this.worldX;
            int dy = this.target2.y - 10 - this.worldY;
            this.computeDrawSize(dx, dy, (Mover)null);

            // As in setupTargetingBoss, a scaleDivisor of at least 1 is needed before the offsets
            // array is allocated and its index 0 written.
            if (this.scaleDivisor <= 0) {
                this.scaleDivisor = 1;
            }

            this.frameYOffsets = new int[this.scaleDivisor];
            this.frameYOffsets[0] = 3;
            int half = this.scaleDivisor / 2;
            int i = 1;

            for (int length = this.frameYOffsets.length; i < length; i++) {
                if (i <= half) {
                    this.frameYOffsets[i] = this.frameYOffsets[i - 1] + 3;
                } else {
                    int val = this.frameYOffsets[i - 1] - 3;
                    if (val < 0) {
                        val = 0;
                    }
                    this.frameYOffsets[i] = val;
                }
            }
        }
    }

    public static void cinitclone() {
        // Replaces any existing table with a new one each time it is called.
        palette = new int[][]{{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-14369793, -4790017, -1}};
    }

    public static void clears() {
        // Drops the table; palette is null until cinitclone runs again.
        palette = null;
    }
}
