/*
 * Sets up the starting state of one visual effect. Most private setup methods choose sprites for
 * headModel, bodyModel or legsModel, set a step budget in maxAttempts, and fill particles with
 * randomized Particle objects placed around the effect's own x and y. The byte kind picks variants
 * inside several setups, while target4 and lastTarget supply positions for the aimed ones, which
 * pass the offset to the inherited fitTo or fitToRect. Setups that dereference target4 or
 * lastTarget without a null check need both assigned first. The static palettes table is shared by
 * every instance and exists only between cinitclone and clears.
 */
package game.ui;

public final class EffectPainter extends Mobile {
    /**
     * Variant selector: spawnScatter, setupDescent, setupSmallSwarm, setupTargetLock, setupVolley
     * and setupWaveLine branch on it, and setupBoss, setupMeteor, setupChase and setupChain use
     * kind % 10 as frameIndex.
     */
    private byte kind = 0;
    /**
     * Receives the randomized Particle objects built by the setups, and in fireAtTarget also the
     * PointMover returned by fitToRect, so code reading it should not assume a single element
     * type.
     */
    private ObjectList particles = new ObjectList();
    private ObjectList effects = new ObjectList();
    private int tickCount = 0;
    private int counter = 0;
    private int animFrame;
    /**
     * Aim point for the targeted setups. aimAtTarget2 and setupChase read it without a null check,
     * while setupTargetLock and fireAtTarget test it first.
     */
    private Actor target4;
    private boolean active = true;
    /**
     * Per-step frame list. Where it is set, its length also drives maxAttempts or the particle
     * lifetime, so the two stay equal.
     */
    private int[] frameSequence;
    private int[][] frameLinks;
    private long startTime;
    /**
     * Per-step values built by setupChase and setupChain, one slot per maxAttempts.
     */
    private int[] speeds;
    /**
     * Records how many spark particles setupSparks created, which is 20 normally or 10 in reduced
     * mode.
     */
    private int extra = 0;
    /**
     * Matched against each ItemCard's primaryId in setupChain, and also passed to the Sprite built
     * there.
     */
    private short kindId = 0;

    private void spawnScatter() {
        // In reduced mode no sprite or particles are created; the effect hands off to onStuck and
        // returns at once.
        if (GameState.isReduced()) {
            onStuck();
            return;
        }

        if (this.kind == 3) {
            this.headModel = new Sprite(109, 4);
        } else if (this.kind == 2) {
            this.headModel = new Sprite(110, 5, 5);
        } else if (this.kind == 1) {
            this.headModel = new Sprite(52, 5, 5);
        } else {
            this.headModel = new Sprite(54, 5, 5);
        }

        // headModel must already be assigned at this point because each particle's frame is drawn
        // from its frameCount.
        int count = MathUtil.randomRange(4, 7);
        for (int i = 0; i < count; i++) {
            Particle p = new Particle(this.x + MathUtil.randomSigned(5), this.y + MathUtil.randomSigned(5));
            p.velX = MathUtil.randomSpan(1, 5);
            // Starts every particle with a negative vertical speed, lifted by randomRange(1, 4)
            // toward zero.
            p.velY = -7 + MathUtil.randomRange(1, 4);
            p.lifetime = MathUtil.randomRange(10, 14);
            p.frame = MathUtil.randomBelow(this.headModel.frameCount);
            this.particles.add(p);
        }
    }

    private void setupSingleProbe() {
        this.maxAttempts = 15;
        this.headModel = new Sprite(66, 15, 55, 1);
        this.bodyModel = new Sprite(67, 3, 25, 1);
        // Moves the origin 150 units up before the particle is placed, so the particle starts at
        // the raised point and shares speedY as its velY.
        this.y -= 150;
        this.speedY = 30;

        Particle p = new Particle(this.x, this.y);
        p.velY = this.speedY;
        p.phase = 1;
        p.frame = 0;
        p.lifetime = 10;
        this.particles.add(p);
    }

    private void setupDropSprites() {
        this.maxAttempts = 15;
        this.headModel = new Sprite(66, 15, 55, 1);
        this.bodyModel = new Sprite(67, 3, 25, 1);

        for (int i = 0; i < 10; i++) {
            Particle p = new Particle(this.x + MathUtil.randomSigned(20), this.y - MathUtil.randomBelow(30) + 10);
            p.velY = -2 - MathUtil.randomBelow(4);
            p.phase = 0;
            // Frames come from bodyModel rather than headModel, so bodyModel has to be built
            // before this loop.
            p.frame = MathUtil.randomBelow(this.bodyModel.frameCount);
            p.lifetime = MathUtil.randomRange(12, 20);
            this.particles.add(p);
        }
    }

    private void setupBurst() {
        this.headModel = new Sprite(199, 30, 16);
        this.maxAttempts = 10;

        for (int i = 0; i < 4; i++) {
            Particle p = new Particle();
            p.x = this.x + MathUtil.randomSigned(10);
            p.y = this.y + MathUtil.randomSigned(5);
            // The shift gives a base of -2 for even i and +2 for odd i, so the four particles
            // alternate sides before the random jitter is added.
            p.velX = -2 + ((i % 2) << 2) + MathUtil.randomSigned(2);
            p.velY = -1 + MathUtil.randomSigned(3);
            p.frame = MathUtil.randomBelow(2);
            p.lifetime = MathUtil.randomRange(6, 10);
            this.particles.add(p);
        }
    }

    private void setupSlowFlyers() {
        // Stamps the creation time from the global tick counter. No particle x is set here, so
        // only y and velY vary between the three.
        this.createdAt = GameState.elapsedTicks;
        this.headModel = new Sprite(179, 54, 25);
        this.bodyModel = new Sprite(121, 32, 32);
        this.animLength = 1000;

        for (int i = 0; i < 3; i++) {
            Particle p = new Particle();
            p.y = -MathUtil.randomBelow(30);
            p.velY = MathUtil.randomSpan(3, 8);
            p.frame = 3 + MathUtil.randomBelow(3);
            this.particles.add(p);
        }
    }

    private void setupSpread() {
        this.headModel = new Sprite(51, 9, 9);
        this.bodyModel = new Sprite(52, 5, 5);

        int count = MathUtil.randomRange(25, 40);
        for (int i = 0; i < count; i++) {
            Particle p = new Particle(this.x + MathUtil.randomSigned(6), this.y + MathUtil.randomSigned(6));
            p.lifetime = MathUtil.randomRange(20, 30);
            p.velX = MathUtil.randomSpan(1, 6);
            p.velY = MathUtil.randomSpan(1, 6);
            p.frame = MathUtil.randomBelow(3);
            this.particles.add(p);
        }
    }

    private void setupHeavyWave() {
        this.maxAttempts = MathUtil.randomRange(12, 18);
        this.bodyModel = new Sprite(220, 9, 9, 4);
        this.headModel = new Sprite(221, 5, 5, 4);

        int count = MathUtil.randomRange(8, 12);
        for (int i = 0; i < count; i++) {
            Particle p = new Particle();
            p.x = this.x + MathUtil.randomSigned(3);
            p.y = this.y + MathUtil.randomSigned(5);
            p.frame = MathUtil.randomBelow(4);
            p.phase = MathUtil.randomBelow(3);
            // Subtracting 5 keeps the vertical speed shifted negative, and odd and even particles
            // get opposite horizontal signs below.
            p.velY = MathUtil.randomSpan(1, 4) - 5;
            p.velX = MathUtil.randomBelow(6);
            if (i % 2 == 0) {
                p.velX = -p.velX;
            }
            this.particles.add(p);
        }
    }

    private void setupDescent() {
        if (this.kind == 0) {
            // The current position is replaced with a fixed spot: with a width of 240, kind 0 puts
            // x at 60 and any other kind at 220, and y is then forced to 40.
            this.x = GameCanvas.width / 2 - 60;
        } else {
            this.x = GameCanvas.width / 2 + 100;
        }

        this.y = 40;
        this.maxAttempts = MathUtil.randomRange(16, 22);
        this.headModel = new Sprite(139, 10, 10);

        int count = MathUtil.randomRange(5, 9);
        for (int i = 0; i < count; i++) {
            Particle p = new Particle();
            p.x = this.x + MathUtil.randomSigned(5);
            p.y = this.y + MathUtil.randomSigned(7);
            p.frame = MathUtil.randomBelow(this.headModel.frameCount);
            p.phase = MathUtil.randomBelow(2);
            p.velY = -MathUtil.randomRange(6, 9);
            p.velX = MathUtil.randomRange(1, 4);
            if (i % 2 == 0) {
                p.velX = -p.velX;
            }
            this.particles.add(p);
        }
    }

    private void setupSmallSwarm() {
        if (this.kind == 0) {
            // Placement matches setupDescent: kind 0 sits left of centre, any other kind right of
            // it, and the incoming x and y are discarded.
            this.x = GameCanvas.width / 2 - 60;
        } else {
            this.x = GameCanvas.width / 2 + 100;
        }

        this.y = 40;
        this.headModel = new Sprite(204, 7, 7);
        this.maxAttempts = 12;

        for (int i = 0; i < 6; i++) {
            Particle p = new Particle(this.x + MathUtil.randomSigned(30), this.y + MathUtil.randomSigned(10));
            p.lifetime = MathUtil.randomRange(8, 11);
            p.velY = -MathUtil.randomRange(5, 7);
            this.particles.add(p);
        }
    }

    private void setupOffsetPattern() {
        this.headModel = new Sprite(210, 63, 75, 44, 52);
        this.frameSequence = new int[]{0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0};
        // The budget equals the sequence length (20), so each step has exactly one frame entry.
        this.maxAttempts = this.frameSequence.length;
    }

    private void setupTargetLock() {
        this.headModel = new Sprite(207, 14, 14);
        this.bodyModel = new Sprite(78, 22, 28);
        this.maxAttempts = 30;

        // Without a target the position is left as it was. With one, kind 0 sits 6 units right of
        // it and other kinds 6 units left; for target y 200 and height 60 the new y is 200 - 30 +
        // 14 = 184.
        if (this.target4 != null) {
            if (this.kind == 0) {
                this.x = this.target4.x + 6;
            } else {
                this.x = this.target4.x - 6;
            }
            this.y = this.target4.y - this.target4.height / 2 + 14;
        }
    }

    private void setupSwarmTwo() {
        // Same pattern as setupSmallSwarm, but it keeps the current position and spawns four
        // particles spread over a narrower horizontal range.
        this.headModel = new Sprite(204, 7, 7);
        this.maxAttempts = 12;

        for (int i = 0; i < 4; i++) {
            Particle p = new Particle(this.x + MathUtil.randomSigned(20), this.y + MathUtil.randomSigned(10));
            p.lifetime = MathUtil.randomRange(8, 11);
            p.velY = -MathUtil.randomRange(5, 7);
            this.particles.add(p);
        }
    }

    private void aimAtTarget2() {
        this.scaleFactor = 18;
        // target4 is dereferenced without a check, so this must only run when a target is set.
        int dx = this.target4.x - this.x;
        int dy = this.target4.y - this.y;
        this.fitTo(dx, dy, (PointMover) null);
        this.headModel = new Sprite(10, 40, 47);
        this.bodyModel = new Sprite(183, 20, 54);
    }

    private void fireAtTarget() {
        if (this.target4 != null) {
            // The start is raised by 25 before the offsets are taken, so dy is measured from the
            // raised point, adjusted by the target's groundY.
            this.y -= 25;
            this.scaleFactor = 16;
            this.headModel = new Sprite(188, 9, 16);
            PointMover p = new PointMover();
            int dx = this.target4.x - this.x;
            int dy = this.target4.y - this.target4.height / 2 - (this.y - this.target4.groundY);
            // fitToRect receives both the offset and the absolute start and end points, and its
            // returned mover replaces the one created above before being queued in particles.
            p = this.fitToRect(dx, dy, p, this.x, this.y, this.target4.x, this.target4.y - this.target4.height / 2);
            this.particles.add(p);
        } else {
            // With no target nothing is aimed or spawned; only visible is set.
            this.visible = true;
        }
    }

    private void spawnFlash() {
        this.maxAttempts = 8;
        // Only the head sprite depends on this ticksIdle value; the body sprite is the same in
        // both branches.
        if (this.ticksIdle == 159) {
            this.headModel = new Sprite(387, 24, 240);
            this.bodyModel = new Sprite(26, 40, 20);
        } else {
            this.headModel = new Sprite(24, 15, 240);
            this.bodyModel = new Sprite(26, 40, 20);
        }
        // Spawns a companion effect at the current position, passing the effect's facing and
        // lastTarget along.
        WorldScene.spawnEffectShort((short) 59, 0, this.x, this.y, this.facing, this.lastTarget);
    }

    private void setupPair() {
        this.headModel = new Sprite(283, 22, 28);
        if (this.ticksIdle == 140) {
            this.bodyModel = new Sprite(78, 22, 28);
        } else {
            this.bodyModel = new Sprite(78, 22, 28, 5);
        }

        // The origin is jittered first, so the two particles, with frames 0 and 1, scatter around
        // the shifted point.
        this.x += MathUtil.randomSigned(5);
        this.y += MathUtil.randomSigned(5);

        Particle p = new Particle(this.x + MathUtil.randomSigned(3), this.y + MathUtil.randomSigned(3));
        p.frame = 0;
        this.particles.add(p);
        p = new Particle(this.x + MathUtil.randomSigned(3), this.y + MathUtil.randomSigned(3));
        p.frame = 1;
        this.particles.add(p);

        this.maxAttempts = MathUtil.randomRange(8, 20);
    }

    private void setupVolley() {
        // facing 2 runs right at +10; every other facing runs left at -10.
        this.speedX = -10;
        if (this.facing == 2) {
            this.speedX = 10;
        }

        if (this.kind == 1) {
            this.headModel = new Sprite(423, 32, 60);
        } else if (this.kind == 2) {
            this.headModel = new Sprite(444, 9);
        } else {
            this.headModel = new Sprite(322, 32, 60);
        }

        this.size = 1;
        this.maxAttempts = 12;
        int value;
        // Only kinds 0, 1 and 2 create rows, with 3, 4 and 5 particles; any other kind keeps just
        // the sprite and settings above. Each row steps back 6 units against the travel direction.
        if (this.kind == 0) {
            for (int i = 0; i < 3; i++) {
                Particle p = new Particle(this.x, this.y - 15 + i * 15);
                if (this.facing == 2) {
                    p.x -= i * 6;
                } else {
                    p.x += i * 6;
                }
                p.lifetime = 12;
                this.particles.add(p);

                // The companion effect starts 10 units from the particle and ends 12 speed steps
                // later. For example, facing 2, speedX 10 and p.x 100 give a start of 110 and an
                // end of 230, both at p.y - 17.
                value = p.x;
                if (this.facing == 2) {
                    value += 10;
                } else {
                    value -= 10;
                }
                WorldScene.spawnEffectWide((short) 62, 0, value, p.y - 17, value + 12 * this.speedX, p.y - 17, this.facing, this.lastTarget);
            }
        } else if (this.kind == 1) {
            for (int i = 0; i < 4; i++) {
                Particle p = new Particle(this.x, this.y - 21 + i * 14);
                if (this.facing == 2) {
                    p.x -= i * 6;
                } else {
                    p.x += i * 6;
                }
                p.lifetime = 12;
                this.particles.add(p);

                value = p.x;
                if (this.facing == 2) {
                    value += 10;
                } else {
                    value -= 10;
                }
                WorldScene.spawnEffectWide((short) 62, 0, value, p.y - 17, value + 12 * this.speedX, p.y - 17, this.facing, this.lastTarget);
            }
        } else if (this.kind == 2) {
            for (int i = 0; i < 5; i++) {
                Particle p = new Particle(this.x, this.y - 21 + i * 14);
                if (this.facing == 2) {
                    p.x -= i * 6;
                } else {
                    p.x += i * 6;
                }
                p.lifetime = 12;
                this.particles.add(p);

                value = p.x;
                if (this.facing == 2) {
                    value += 10;
                } else {
                    value -= 10;
                }
                WorldScene.spawnEffectWide((short) 62, 0, value, p.y - 17, value + 12 * this.speedX, p.y - 17, this.facing, this.lastTarget);
            }
        }
    }

    private void setupSparks() {
        this.headModel = new Sprite(307, 4, 5, 6);
        byte count = 20;
        if (GameState.isReduced()) {
            count = 10;
        }
        // Particle x and y below have no this.x or this.y added, unlike the other setups, so these
        // positions are relative to the effect.
        this.extra = count;

        for (int i = 0; i < count; i++) {
            Particle p = new Particle();
            p.x = MathUtil.randomSigned(15);
            p.y = 10 - MathUtil.randomBelow(40);
            p.phase = 1 + MathUtil.randomBelow(3);
            p.velY = -4;
            p.frame = MathUtil.randomBelow(12);
            this.particles.add(p);
        }
    }

    private void setupBoss() {
        this.headModel = new Sprite(302, 16);
        this.bodyModel = new Sprite(192, 25, 25);
        this.legsModel = new Sprite(303, 49, 25);
        this.maxAttempts = 40;
        // Position is multiplied by 100 to match speeds in the hundreds. Calling this setup twice
        // would multiply the position twice.
        this.x *= 100;
        this.y *= 100;
        this.speedX = MathUtil.randomSpan(100, 300);
        this.speedY = -MathUtil.randomRange(600, 700);
        this.scaleFactor = 50;
        this.frameIndex = this.kind % 10;
    }

    private void setupMeteor() {
        this.headModel = new Sprite(302, 16);
        this.maxAttempts = MathUtil.randomRange(10, 16);
        // Same coordinate scaling as setupBoss, with a random budget and a wider horizontal speed
        // range but no body or legs sprites.
        this.x *= 100;
        this.y *= 100;
        this.speedX = MathUtil.randomSpan(200, 500);
        this.speedY = -MathUtil.randomRange(400, 600);
        this.scaleFactor = 50;
        this.frameIndex = this.kind % 10;
    }

    private void setupChase() {
        this.headModel = new Sprite(302, 16);
        this.maxAttempts = 40;
        this.scaleFactor = 8;
        // lastTarget and target4 must both be non-null. lastTarget's facingDir and groundHeight
        // are changed here as a side effect.
        this.y = this.lastTarget.y - this.lastTarget.height / 2 + 6;
        this.frameIndex = this.kind % 10;
        this.lastTarget.groundHeight = 33;

        if (this.target4.x < this.lastTarget.x) {
            this.facing = 0;
            this.lastTarget.facingDir = 0;
            // x moves 10 units toward the target before dx is computed, so the aim is taken from
            // the shifted point.
            this.x -= 10;
        } else {
            this.facing = 2;
            this.lastTarget.facingDir = 2;
            this.x += 10;
        }

        int dx = this.target4.x - this.x;
        int dy = this.target4.y - 10 - this.y;
        this.fitTo(dx, dy, (PointMover) null);
        // If maxAttempts comes back zero or negative after fitTo, it is clamped to 1 so speeds
        // always has the slot written below.
        if (this.maxAttempts <= 0) {
            this.maxAttempts = 1;
        }

        // speeds ramp up by 3 for the first half, then down by 3 (not below 0)
        this.speeds = new int[this.maxAttempts];
        this.speeds[0] = 3;
        // Example: with maxAttempts 5, half is 2 and speeds becomes 3, 6, 9, 6, 3. With
        // maxAttempts 1, it is just 3.
        int half = this.maxAttempts / 2;
        for (int i = 1; i < this.speeds.length; i++) {
            if (i <= half) {
                this.speeds[i] = this.speeds[i - 1] + 3;
            } else {
                int value = this.speeds[i - 1] - 3;
                if (value < 0) {
                    value = 0;
                }
                this.speeds[i] = value;
            }
        }
    }

    private void setupWaveLine() {
        this.headModel = new Sprite(274, 22, 74, 3);
        this.size = 1;
        this.maxAttempts = 7;

        Particle p = new Particle();
        p.x = this.x;
        p.y = this.y;
        // Facing 0 moves left and any other facing moves right. Kinds 3 and 4 override the speed
        // to 8 and 4 below.
        if (this.facing == 0) {
            p.velX = -6;
        } else {
            p.velX = 6;
        }

        if (this.kind == 1) {
            this.frameSequence = new int[]{3, 4, 4, 4, 3};
            // Kinds 1 and 2 shorten the budget to their sequence lengths (5 and 4). The other
            // sequences have 7 entries, which matches the default of 7.
            this.maxAttempts = 5;
        } else if (this.kind == 2) {
            this.frameSequence = new int[]{3, 4, 4, 3};
            this.maxAttempts = 4;
        } else if (this.kind == 3) {
            this.frameSequence = new int[]{0, 4, 2, 6, 2, 4, 0};
            if (this.facing == 0) {
                p.velX = -8;
            } else {
                p.velX = 8;
            }
        } else if (this.kind == 4) {
            this.frameSequence = new int[]{3, 10, 5, 11, 5, 10, 3};
            if (this.facing == 0) {
                p.velX = -4;
            } else {
                p.velX = 4;
            }
        } else {
            this.frameSequence = new int[]{0, 1, 2, 2, 2, 1, 0};
        }

        // The particle lives exactly one step per frame entry.
        p.lifetime = this.frameSequence.length;
        this.particles.add(p);
    }

    private void setupArc() {
        this.headModel = new Sprite(447, 6);
        this.size = 2;
        this.maxAttempts = 12;

        Particle p = new Particle();
        p.x = this.x;
        p.y = this.y;
        if (this.facing == 0) {
            p.velX = -6;
        } else {
            p.velX = 6;
        }

        // Each of the six frames is shown twice, giving 12 entries to match maxAttempts 12.
        this.frameSequence = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
        p.lifetime = this.frameSequence.length;
        this.particles.add(p);
    }

    private void setupCircle() {
        this.maxAttempts = 25;
        // scaleFactor must be set before the loop because every velocity is multiplied by it.
        this.scaleFactor = 5;

        for (int i = 0; i < 16; i++) {
            Particle p = new Particle();
            // Positions are multiplied by 1000. The horizontal velocity gets an extra factor of 2
            // over the vertical one, so the ring is twice as wide as it is tall.
            p.x = this.x * 1000;
            p.y = this.y * 1000;
            // Integer division truncates the angle argument, for example i = 1 gives 22 and i = 3
            // gives 67, so the 16 arguments run from 0 to 337.
            p.velX = 2 * MathUtil.cosine(i * 225 / 10) * this.scaleFactor;
            p.velY = 1 * MathUtil.sine(i * 225 / 10) * this.scaleFactor;
            p.spin = 0;
            this.particles.add(p);
        }
    }

    private void setupChain() {
        ItemCard item = null;
        int count = Hero.actorList.size();
        int index = 0;
        // Linear search for the first card whose primaryId equals kindId. Every entry is cast to
        // ItemCard.
        while (index < count) {
            item = (ItemCard) Hero.actorList.get(index);
            if (item.primaryId == this.kindId) {
                break;
            }
            index++;
        }

        // If nothing matched, item still holds the last entry, so index < count is the real test.
        // On a miss, and on an empty list, no state changes at all.
        if (item != null && index < count) {
            this.headModel = new Sprite(item.getPicture(), this.kindId);
            this.maxAttempts = 40;
            this.scaleFactor = 8;
            this.y = this.lastTarget.y - this.lastTarget.height / 2 + 6;
            this.frameIndex = this.kind % 10;
            this.lastTarget.groundHeight = 33;

            if (this.target4.x < this.lastTarget.x) {
                this.facing = 0;
                this.lastTarget.facingDir = 0;
                this.x -= 10;
            } else {
                this.facing = 2;
                this.lastTarget.facingDir = 2;
                this.x += 10;
            }

            // index and dy are reused here: index becomes the horizontal offset and later a
            // clamped speed, and dy later holds half the budget. The rest mirrors setupChase.
            index = this.target4.x - this.x;
            int dy = this.target4.y - 10 - this.y;
            this.fitTo(index, dy, (PointMover) null);
            if (this.maxAttempts <= 0) {
                this.maxAttempts = 1;
            }

            this.speeds = new int[this.maxAttempts];
            this.speeds[0] = 3;
            dy = this.maxAttempts / 2;
            for (int i = 1; i < this.speeds.length; i++) {
                if (i <= dy) {
                    this.speeds[i] = this.speeds[i - 1] + 3;
                } else {
                    index = this.speeds[i - 1] - 3;
                    if (index < 0) {
                        index = 0;
                    }
                    this.speeds[i] = index;
                }
            }
        }
    }

    /**
     * Shared by all instances. It is null until cinitclone runs and again after clears.
     */
    private static int[][] palettes;

    public static void cinitclone() {
        // Builds three rows of three ints, replacing any table created earlier.
        palettes = new int[][]{{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-14369793, -4790017, -1}};
    }

    public static void clears() {
        palettes = null;
    }

}
