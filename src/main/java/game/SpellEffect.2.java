/*
 * Builds and runs a spell's visual effect as an Actor. Each private setup method reads kind (or
 * ticksIdle or frameIndex), sets the head, body and legs sprites, maxAttempts and size, and
 * usually fills the shared particles list with randomised Particle or MovingRect objects.
 * updateFrame covers one flow: it emits a trail, moves for a few steps, then homes on target4 with
 * steerTo until onTargetReached either stops it or kills it. When stopped, it waits for the trail
 * to empty, then dies and spawns effect 91. onStuck is the common exit: it sets dead and puts
 * stepCount at -1, which spawnBurst checks.
 */
package game;

public final class SpellEffect extends Actor {

    /**
     * Variant selector. initPosition and initFalling handle 0 and 1, spawnDebris handles 0 to 2,
     * spawnSmoke handles up to 13, and spawnMixed copies any nonzero value into frameIndex.
     */
    private byte kind = 0;
    /**
     * Holds the live Particle and MovingRect objects; updateFrame moves and ages the entries and
     * removes them.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Anchor unit: initPosition and startReturn read its posX, posY and height, and updateFrame
     * steers toward it.
     */
    private Unit target4;
    /**
     * While true, updateFrame emits and moves; once onTargetReached clears it, the effect only
     * waits for the particles to run out.
     */
    private boolean active = true;
    /**
     * Indexed first by flags and then by entries 0 to 2 in spawnBurst.
     */
    private static int[][] palettes;
    /**
     * One colour per streak pair, rebuilt on every spawnBurst call with length equal to count.
     */
    private int[] colors;
    private int flags = 0;

    private void updateFrame() {
        if (this.active) {
            // On even steps, three trail particles spawn near the current position, each with a
            // random starting age so they expire on different frames.
            if (this.stepCount % 2 == 0) {
                for (int i = 0; i < 3; i++) {
                    Particle portal;
                    (portal = new Particle(this.x + MathUtil.randomOffset(4), this.y + MathUtil.randomOffset(4))).age = MathUtil.randomInt(3);
                    this.particles.add(portal);
                }
            }
            // Steps 0 to 5 apply the launch speed; step 5 still moves before the next block zeroes
            // the speed, giving six moves in all.
            if (this.stepCount <= 5) {
                this.x += this.speedX;
                this.y += this.speedY;
            }
            if (this.stepCount == 5) {
                this.speedX = 0;
                this.speedY = 0;
            }
            // At step 10 the effect switches to homing: facing 0 starts with heading 180, and any
            // other facing keeps heading 0. With speed 4096, the >> 10 divides by 1024, so dxRel
            // and dyRel are 4 times the cos and sin table values.
            if (this.stepCount == 10) {
                this.maxAttempts = 60;
                this.scaleFactor = 10000;
                this.size = 2;
                this.heading = 0;
                switch (this.facing) {
                    case 0:
                        this.heading = 180;
                        break;
                    case 2:
                        this.heading = 0;
                        break;
                }
                this.speed = 4096;
                this.speedX = 0;
                this.speedY = 0;
                this.attempts = 0;
                this.dxRel = this.speed * MathUtil.cos(this.heading) >> 10;
                this.dyRel = this.speed * MathUtil.sin(this.heading) >> 10;
            }
            // From step 10 on, steerTo runs every frame, so the heading keeps following target4 as
            // it moves.
            if (this.stepCount >= 10) {
                this.steerTo(this.target4);
            }
        } else if (this.particles.size() == 0) {
            this.onStuck();
            Effects.makeEffectAt((short) 91, 0,
                                 this.x, this.y, this.facing, this.lastTarget);
        }

        // particles drift down and are dropped after six frames
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).y += 2;
            ++particle.age;
            if (particle.age >= 6) {
                this.particles.remove(particle);
                // Stepping i back makes the loop revisit this index, which relies on remove moving
                // later entries down; without it, the particle after a removed one would skip its
                // update for that frame.
                --i;
            }
        }

    }

    /**
     * ticksIdle 22 means the effect stops emitting and lets updateFrame finish the trail; any
     * other value ends the effect at once.
     */
    @Override
    public final void onTargetReached() {
        if (this.ticksIdle == 22) {
            this.active = false;
        } else {
            this.onStuck();
        }
    }

    @Override
    public final void onStuck() {
        // stepCount -1 acts as a finished marker; spawnBurst reads it to clear leftover particles.
        this.dead = true;
        this.stepCount = -1;
    }

    /**
     * Places the effect over target4. Kind 0 sits at half the target's height, and kind 1 sits 8
     * above its top. For example, with posY 100 and height 40, kind 0 gets y 80 and kind 1 gets y
     * 52. Other kinds change only x.
     */
    private void initPosition() {
        this.x = this.target4.posX;
        if (this.kind == 0) {
            this.headModel = new Sprite(55, 32, 30);
            this.maxAttempts = 6;
            this.size = 1;
            this.y = this.target4.posY - this.target4.height / 2;
        } else if (this.kind == 1) {
            this.headModel = new Sprite(56, 28, 15);
            this.maxAttempts = 8;
            this.size = 2;
            this.y = this.target4.posY - this.target4.height - 8;
        }
    }

    /**
     * Copies the current x and y into hitY and hitWidth, which spawnBurst uses as the centre of
     * its streaks.
     */
    private void initBody() {
        this.legsModel = new Sprite(50, 48, 48, 32, 32);
        this.size = 2;
        this.headModel = new Sprite(0, 14, 14);
        this.bodyModel = new Sprite(52, 5, 5);
        this.hitY = this.x;
        this.hitWidth = this.y;
    }

    /**
     * Launches the effect sideways by 2 to 7 and with a negative speedY. Since particles fall with
     * y += 2, a negative speedY moves it up. Facing 0 flips the sideways speed to the left. Kinds
     * other than 0 and 1 keep their current sprites.
     */
    private void initFalling() {
        switch (this.kind) {
            case 0:
                this.headModel = new Sprite(51, 9, 9);
                this.bodyModel = new Sprite(52, 5, 5);
                break;
            case 1:
                this.headModel = new Sprite(53, 9, 9);
                this.bodyModel = new Sprite(54, 5, 5);
                break;
        }

        this.speedX = MathUtil.randomBetween(2, 7);
        if (this.facing == 0) {
            this.speedX = -this.speedX;
        }

        this.speedY = -MathUtil.randomBetween(6, 10);
        this.maxAttempts = 30;
    }

    private void spawnSwarm() {
        // In low detail the effect ends immediately and no sparks are made.
        if (GameState2.isLowDetail()) {
            this.onStuck();
        } else {
            this.size = 2;
            this.headModel = new Sprite(48, 12, 11);
            this.bodyModel = new Sprite(30, 38, 38);
            this.maxAttempts = MathUtil.randomBetween(12, 16);
            int sparks = MathUtil.randomBetween(3, 7);

            // Makes 3 to 7 sparks with upward vy; the even-indexed ones get a negated vx, so the
            // sparks split to both sides.
            for (int i = 0; i < sparks; i++) {
                Particle spark;
                (
                        spark = new Particle()).x =
                        this.x + MathUtil.randomOffset(5);
                spark.y =
                        this.y + MathUtil.randomOffset(7);
                spark.frame =
                        MathUtil.randomInt(this.headModel.frameCount);
                spark.flip =
                        MathUtil.randomInt(2);
                spark.vy =
                        -MathUtil.randomBetween(6, 9);
                spark.vx =
                        MathUtil.randomBetween(1, 4);
                if (i % 2 == 0) {
                    spark.vx = -spark.vx;
                }

                this.particles.add(spark);
            }
        }
    }

    /**
     * Kind 1 adds 50 to each range's lower bound and 100 to its upper bound. Kind 0 draws speedX
     * from 150..400 and speedY from -(700..1000); kind 1 draws from 200..500 and -(750..1100).
     */
    private void initSpeed() {
        byte lift = 0;
        if (this.kind == 1) {
            lift = 50;
        }

        this.speedX = MathUtil.randomInRange(lift + 150, 400 + (lift << 1));
        this.speedY = -MathUtil.randomBetween(lift + 700, 1000 + (lift << 1));
    }

    // Spawns pairs of opposite streaks around (hitY, hitWidth) and picks their colours.
    private void spawnBurst(int minSpeed, int minLength, int maxLength, int maxDelay, int count) {
        // After onStuck, stepCount is -1, and old particles are dropped before the new burst is
        // added.
        if (this.stepCount == -1) {
            this.particles.clear();
        }

        this.colors = new int[count];
        // Keeps the length range non-empty; for example, min 10 and max 8 becomes 10..11.
        if (maxLength <= minLength) {
            maxLength = minLength + 1;
        }

        int i;
        // Half the streaks take a random one of the first three palette entries; the rest always
        // take entry 2, so entry 2 shows up most often.
        for (i = 0; i < count; i++) {
            if (MathUtil.randomInt(2) == 0) {
                this.colors[i] = palettes[this.flags][MathUtil.randomInt(3)];
            } else {
                this.colors[i] = palettes[this.flags][2];
            }
        }

        MovingRect rect;
        for (i = 0; i < count; i++) {
            rect = new MovingRect();
            // Splits 180 degrees into count sectors with a 5-degree margin. For count 4, sector 1
            // spans 50 to 85. For count 20, the width 9 gives 5 to 4 for sector 0, so the next
            // line raises the upper bound to 6.
            int angle = 5 + 180 / count * i;
            int offset;
            if ((offset = 180 / count + 180 / count * i - 5) <= angle) {
                offset = angle + 1;
            }

            int length = MathUtil.randomBetween(minLength, maxLength);
            int speed = MathUtil.randomBetween(minSpeed, minSpeed + 3);
            angle = MathUtil.randomBetween(angle, offset);
            // offset now means the gap between the centre and the streak's near end; count 8 uses
            // a much wider gap of 50 to 70.
            offset = MathUtil.randomBetween(13, 23);
            if (count == 8) {
                offset = MathUtil.randomBetween(50, 70);
            }

            boolean flipped = MathUtil.randomInt(4) == 0;
            angle = MathUtil.normalizeAngle(angle % 360);
            // Both points lie on one line through (hitY, hitWidth): the far one at length +
            // offset, the near one at offset, each subtracted from the centre. The velocity uses
            // the same sin and cos with the opposite sign, so it points along that line toward the
            // centre.
            rect.set(this.hitY - MathUtil.sin(angle) * (length + offset),
                    this.hitWidth - MathUtil.cos(angle) * (length + offset),
                    this.hitY - MathUtil.sin(angle) * offset,
                    this.hitWidth - MathUtil.cos(angle) * offset,
                    MathUtil.sin(angle) * speed, MathUtil.cos(angle) * speed, flipped);
            // With maxDelay 0 or 1, delay is left at the MovingRect's own value.
            if (maxDelay > 1) {
                rect.delay = MathUtil.randomInt(maxDelay);
            }

            this.particles.add(rect);
            rect = new MovingRect();
            // The partner streak is mirrored about 180 degrees with a 2 to 5 degree jitter and
            // keeps the same length, gap, speed and flag. The sectors cover a half-turn, and the
            // mirrors cover the other half, giving 2 * count rects.
            angle = MathUtil.normalizeAngle((angle + 180 + MathUtil.randomInRange(2, 5)) % 360);
            rect.set(this.hitY - MathUtil.sin(angle) * (length + offset),
                    this.hitWidth - MathUtil.cos(angle) * (length + offset),
                    this.hitY - MathUtil.sin(angle) * offset,
                    this.hitWidth - MathUtil.cos(angle) * offset,
                    MathUtil.sin(angle) * speed, MathUtil.cos(angle) * speed, flipped);
            if (maxDelay > 1) {
                rect.delay = MathUtil.randomInt(maxDelay);
            }

            this.particles.add(rect);
        }

    }

    /**
     * Drops count particles from up to 30 above with downward vy and frames 3 to 5. It then stores
     * the old position in offsetX and offsetY before moving onto target4, so a later aimAtTarget
     * measures from the target back to that spot.
     */
    private void startReturn(int count) {
        this.headModel = new Sprite(179, 54, 25);

        for (int i = 0; i < count; i++) {
            Particle particle;
            (
                    particle = new Particle()).y =
                    -MathUtil.randomInt(30);
            particle.vy =
                    MathUtil.randomInRange(3, 8);
            particle.frame =
                    3 + MathUtil.randomInt(3);
            this.particles.add(particle);
        }

        this.offsetX = this.x;
        this.offsetY = this.y;
        this.x = this.target4.posX;
        this.y = this.target4.posY;
    }

    private void spawnSparks() {
        this.maxAttempts = MathUtil.randomBetween(24, 40);
        this.headModel = new Sprite(139, 10, 10);
        int count = MathUtil.randomBetween(4, 8);
        // Sets the default spark lifetime range; the ticksIdle cases below can replace the
        // sprites, the count and this range.
        this.maxAttempts = MathUtil.randomBetween(34, 60);
        if (this.ticksIdle == 107) {
            this.headModel = new Sprite(162, 10, 20);
            count = MathUtil.randomBetween(3, 5);
            this.maxAttempts = MathUtil.randomBetween(10, 16);
        } else if (this.ticksIdle == 110) {
            this.headModel = new Sprite(227, 10, 10, 4);
            this.bodyModel = new Sprite(226, 13, 11, 3);
            this.maxAttempts = MathUtil.randomBetween(34, 60);
        } else if (this.ticksIdle == 115) {
            count = MathUtil.randomBetween(10, 14);
            this.headModel = new Sprite(262, 20, 15);
            this.bodyModel = new Sprite(261, 61, 33);
            this.maxAttempts = MathUtil.randomBetween(104, 130);
        }

        // Each spark's lifetime starts as maxAttempts and is overridden only for ticksIdle 115.
        for (int i = 0; i < count; i++) {
            Particle spark;
            (spark = new Particle()).x =
                    this.x + MathUtil.randomOffset(5);
            spark.y =
                    this.y + MathUtil.randomOffset(7);
            spark.frame =
                    MathUtil.randomInt(this.headModel.frameCount);
            spark.delay =
                    MathUtil.randomBetween(12, 16);
            spark.flip =
                    MathUtil.randomInt(2);
            spark.vy =
                    MathUtil.randomInRange(2, 5) - 6;
            spark.vx =
                    MathUtil.randomInt(5);
            spark.lifetime = this.maxAttempts;
            if (this.ticksIdle == 110) {
                spark.frame =
                        MathUtil.randomInt(4);
                spark.lifetime = this.maxAttempts;
            } else if (this.ticksIdle == 115) {
                // For ticksIdle 115 the sparks start 15 higher, spark 0 is fixed to frame 3, and
                // vx is at least 1, so no spark is left without sideways motion.
                spark.y -=
                        15;
                if (i == 0) {
                    spark.frame = 3;
                } else {
                    spark.frame =
                            MathUtil.randomInt(3);
                }

                spark.delay =
                        MathUtil.randomBetween(8, 12);
                // The lifetime includes the delay, so each spark still gets 70 to 100 frames after
                // it appears.
                spark.lifetime =
                        spark.delay + MathUtil.randomBetween(70, 100);
                spark.vx =
                        1 + MathUtil.randomInt(5);
                this.deltaTime = -1;
            } else if (this.ticksIdle == 107) {
                spark.flip =
                        MathUtil.randomInt(2);
                spark.vy =
                        MathUtil.randomInRange(2, 5);
                spark.vx =
                        MathUtil.randomBetween(2, 5);
            }

            // Even-indexed sparks get a negated vx, so the set spreads both ways.
            if (i % 2 == 0) {
                spark.vx = -spark.vx;
            }

            this.particles.add(spark);
        }

    }

    /**
     * Kind 1 makes fewer and shorter-lived pieces; kind 2 and all others keep 5 to 9 pieces but
     * use different sprites. The pieces scatter within 20 of the centre.
     */
    private void spawnDebris() {
        this.maxAttempts = MathUtil.randomBetween(10, 14);
        int count = MathUtil.randomBetween(5, 9);
        if (this.kind == 1) {
            count = MathUtil.randomBetween(3, 7);
            this.maxAttempts = MathUtil.randomBetween(6, 10);
            this.bodyModel = new Sprite(79, 25, 25);
            this.headModel = new Sprite(142, 10, 10);
        } else if (this.kind == 2) {
            this.bodyModel = new Sprite(87, 35, 35, 28, 28);
            this.headModel = new Sprite(214, 8, 8);
        } else {
            this.bodyModel = new Sprite(141, 50, 54, 36, 39);
            this.headModel = new Sprite(142, 10, 10);
        }

        for (int i = 0; i < count; i++) {
            Particle piece;
            (piece = new Particle()).x =
                    this.x + MathUtil.randomOffset(20);
            piece.y =
                    this.y + MathUtil.randomOffset(20);
            piece.frame =
                    MathUtil.randomInt(this.headModel.frameCount);
            piece.flip =
                    MathUtil.randomInt(2);
            piece.vy =
                    MathUtil.randomInRange(1, 4);
            piece.vx =
                    MathUtil.randomBetween(1, 4);
            if (i % 2 == 0) {
                piece.vx = -piece.vx;
            }

            this.particles.add(piece);
        }

    }

    private void spawnSmoke() {
        this.headModel = new Sprite(27, 24, 32);
        this.maxAttempts = 10;
        // In low detail, kinds 4 and up fall back to kind 0's plain sprite and skip the
        // kind-specific setup below.
        if (GameState2.isLowDetail() && this.kind >= 4) {
            this.kind = 0;
        }

        // Kinds 1, 11 and 12 share a two-sprite look with a longer maxAttempts of 14. Kinds 4 to 7
        // choose frame 0 to 3 of the same sheet, kind 9 uses frame 2, and kind 8 leaves frameIndex
        // as it is.
        if (this.kind != 1 && this.kind != 11 && this.kind != 12) {
            if (this.kind == 2) {
                this.headModel = new Sprite(225, 24, 32);
            } else if (this.kind == 3) {
                this.headModel = new Sprite(85, 34, 34, 28, 28);
            } else if (this.kind >= 4 && this.kind <= 7) {
                this.frameIndex = this.kind - 4;
                this.headModel = new Sprite(273, 24, 24, 4);
            } else if (this.kind == 8) {
                this.headModel = new Sprite(273, 24, 24, 4);
            } else if (this.kind == 9) {
                this.frameIndex = 2;
                this.headModel = new Sprite(273, 24, 24, 4);
            } else if (this.kind == 10) {
                this.headModel = new Sprite(99, 32, 32);
            } else if (this.kind == 13) {
                this.headModel = new Sprite(104, 3);
            }
        } else {
            this.headModel = new Sprite(99, 32, 32);
            this.bodyModel = new Sprite(138, 62, 64, 47, 48);
            this.maxAttempts = 14;
        }

        // Every smoke kind gets three puffs within 15 of the centre.
        for (int i = 0; i < 3; i++) {
            int smokeX = this.x + MathUtil.randomOffset(15);
            int smokeY = this.y + MathUtil.randomOffset(15);
            Particle smoke = new Particle(smokeX, smokeY);
            this.particles.add(smoke);
        }

    }

    private void spawnRain() {
        this.headModel = new Sprite(113, 25, 25);
        this.bodyModel = new Sprite(52, 5, 5);
        this.maxAttempts = 16;
        this.size = 2;

        // Ten drops with random vx and vy shifted by -5, so most of them start moving upward.
        for (int i = 0; i < 10; i++) {
            Particle drop;
            (
                    drop = new Particle(this.x + MathUtil.randomOffset(3),
                    this.y + MathUtil.randomOffset(3))).vx =
                    MathUtil.randomOffset(5);
            drop.vy =
                    -5 + MathUtil.randomOffset(5);
            drop.age =
                    MathUtil.randomInt(4);
            this.particles.add(drop);
        }

    }

    /**
     * fitTo gets the vector from the current position to the spot saved in offsetX and offsetY; dx
     * is then reused to hold that vector's angle for picking the frame.
     */
    private void aimAtTarget() {
        this.headModel = new Sprite(112, 20, 14);
        this.scaleFactor = 12;
        int dx = this.offsetX - this.x;
        int dy = this.offsetY - this.y;
        this.fitTo(dx, dy, (Projectile) null);
        dx = MathUtil.angleOf(dx, dy);
        this.frameIndex = this.angleToFrame(dx);
    }

    private void spawnFlock() {
        if (this.kind == 1) {
            this.headModel = new Sprite(107, 50, 54, 38, 41);
        } else {
            this.headModel = new Sprite(108, 38, 38, 32, 32);
        }

        this.bodyModel = new Sprite(110, 5, 5);
        this.legsModel = new Sprite(109, 9, 9);
        this.maxAttempts = 30;
        this.size = 2;

        for (int i = 0; i < 30; i++) {
            Particle bird;
            (
                    bird = new Particle(this.x + MathUtil.randomOffset(3),
                    this.y + MathUtil.randomOffset(3))).vx =
                    MathUtil.randomOffset(5);
            bird.vy =
                    -5 + MathUtil.randomOffset(5);
            bird.age =
                    MathUtil.randomInt(4);
            // With frameIndex 1 the frame range comes from the body sprite; otherwise it is 2 +
            // kind, so higher kinds allow more frames.
            if (this.frameIndex == 1) {
                bird.frame =
                        MathUtil.randomInt(this.bodyModel.frameCount);
            } else {
                bird.frame =
                        MathUtil.randomInt(2 + this.kind);
            }

            this.particles.add(bird);
        }

    }

    /**
     * Kind 1 forces the second sprite set, kind 2 forces the first, and any other kind picks one
     * at random.
     */
    private void spawnRunners() {
        if (this.kind == 1) {
            this.frameIndex = 1;
        } else if (this.kind == 2) {
            this.frameIndex = 0;
        } else {
            this.frameIndex = MathUtil.randomInt(2);
        }

        if (this.frameIndex == 0) {
            this.headModel = new Sprite(108, 38, 38, 32, 32);
            this.bodyModel = new Sprite(110, 5, 5);
            this.legsModel = new Sprite(109, 9, 9);
        } else {
            this.headModel = new Sprite(113, 25, 25);
            this.bodyModel = new Sprite(221, 5, 5, 4);
            this.legsModel = new Sprite(220, 9, 9, 4);
        }

        this.maxAttempts = 30;
        this.size = 2;

        for (int i = 0; i < 30; i++) {
            Particle runner;
            (runner = new Particle(this.x + MathUtil.randomOffset(3),
                    this.y + MathUtil.randomOffset(3))).vx =
                    MathUtil.randomOffset(6);
            runner.vy = -7 + MathUtil.randomOffset(5);
            runner.age =
                    MathUtil.randomInt(4);
            // Only the second set gets start delays of up to 9, so those runners leave in a
            // staggered way.
            if (this.frameIndex == 1) {
                runner.delay =
                        MathUtil.randomInt(9);
            }

            runner.frame =
                    MathUtil.randomInt(3);
            this.particles.add(runner);
        }

    }

    private void spawnMixed() {
        // Any nonzero kind becomes frameIndex directly, so kinds above 2 use the last sprite set,
        // like frameIndex 0.
        if (this.kind != 0) {
            this.frameIndex = this.kind;
        } else {
            this.frameIndex = MathUtil.randomInt(3);
        }

        if (this.frameIndex == 1) {
            this.headModel = new Sprite(19, 5);
            this.bodyModel = new Sprite(110, 5, 5);
            this.legsModel = new Sprite(109, 9, 9);
        } else if (this.frameIndex == 2) {
            this.headModel = new Sprite(50, 3);
            this.bodyModel = new Sprite(109, 9, 9);
            this.legsModel = new Sprite(220, 9, 9, 4);
        } else {
            this.headModel = new Sprite(113, 25, 25);
            this.bodyModel = new Sprite(221, 5, 5, 4);
            this.legsModel = new Sprite(51, 9, 9);
        }

        this.maxAttempts = 30;
        this.size = 2;

        for (int i = 0; i < 30; i++) {
            Particle piece;
            (
                    piece = new Particle(this.x + MathUtil.randomOffset(3),
                    this.y + MathUtil.randomOffset(3))).vx =
                    MathUtil.randomOffset(6);
            piece.vy =
                    -7 + MathUtil.randomOffset(5);
            piece.age =
                    MathUtil.randomInt(4);
            if (this.frameIndex == 1) {
                piece.delay =
                        MathUtil.randomInt(9);
            }

            piece.frame =
                    MathUtil.randomInt(3);
            this.particles.add(piece);
        }

    }

    private void spawnOrbs() {
        // Kind 0 only sets a sprite and adds no particles; other kinds scatter ten orbs across 200
        // horizontally and 50 vertically.
        if (this.kind == 0) {
            this.headModel = new Sprite(450, 9);
            this.maxAttempts = 18;
            this.size = 2;
        } else {
            this.headModel = new Sprite(456, 10);
            this.maxAttempts = 30;
            this.size = 3;

            for (int i = 0; i < 10; i++) {
                Particle orb;
                (
                        orb = new Particle(this.x + MathUtil.randomOffset(200),
                        this.y + MathUtil.randomOffset(50))).vx =
                        MathUtil.randomOffset(6);
                orb.vy =
                        -7 + MathUtil.randomOffset(5);
                orb.age = 0;
                this.particles.add(orb);
            }
        }

    }

    private void initShot() {
        // Picks one of three sprites at random; the frameIndex draw also records which one was
        // used.
        this.frameIndex = MathUtil.randomInt(3);
        if (this.frameIndex == 0) {
            this.headModel = new Sprite(108, 5);
        } else if (this.frameIndex == 1) {
            this.headModel = new Sprite(50, 3);
        } else {
            this.headModel = new Sprite(113, 5);
        }

        this.maxAttempts = 10;
    }

    private void spawnSplit() {
        this.headModel = new Sprite(78, 22, 28);
        // One shared speed keeps the pieces symmetric: the first pair moves on opposite diagonals,
        // and kind 1 adds the other two diagonals with longer lifetimes of 10 to 14.
        int speed = MathUtil.randomInRange(1, 4);
        Particle part;
        (part = new Particle(this.x, this.y)).vx = speed;
        part.vy = -3;
        part.lifetime = MathUtil.randomBetween(7, 12);
        this.particles.add(part);
        (part = new Particle(this.x, this.y)).vx = -speed;
        part.vy = 3;
        part.lifetime = MathUtil.randomBetween(7, 12);
        this.particles.add(part);
        if (this.kind == 1) {
            (part = new Particle(this.x, this.y)).vx = -speed;
            part.vy = -3;
            part.lifetime = MathUtil.randomBetween(10, 14);
            this.particles.add(part);
            (part = new Particle(this.x, this.y)).vx = speed;
            part.vy = 3;
            part.lifetime = MathUtil.randomBetween(10, 14);
            this.particles.add(part);
        }
    }
}
