/*
 * Builds and runs one short-lived combat visual effect: each private setup method picks sprite
 * parts, a step limit and a movement mode from variant, kind or state, and fills the shared
 * effects list with randomized Particle or MovingBox pieces. updatePattern advances a timed homing
 * motion while active, adds a falling trail, and ages and removes trail pieces every call.
 * onArrive and onIdle end the effect by setting isAttacking and a tickCount of -1. setupVariant
 * and spawnDropping read target, so it must be set before either is called, and spawnRadialBurst
 * needs palettes filled and initIdleSprites run first.
 */
package game10;

public final class ActionScript extends MobileEntity {
    /**
     * Picks the sprite set, particle counts and speed ranges in most setup methods;
     * setupBodyByVariant may reset it to 0.
     */
    private byte variant = 0;
    /**
     * Holds every Particle and MovingBox this effect owns; updatePattern casts each entry to
     * Particle, and spawnRadialBurst adds MovingBox entries.
     */
    private ObjectList effects = new ObjectList();
    /**
     * Combatant whose x, y and height place the effect, and the target passed to moveTowardTarget.
     */
    private Combatant target;
    /**
     * Stays true until onArrive sees kind 22; after that updatePattern stops steering and waits
     * for the trail to empty.
     */
    private boolean active = true;
    /**
     * Rows are chosen by paletteIndex, and spawnRadialBurst reads indices 0 to 2, so each row it
     * uses needs at least three entries.
     */
    private static int[][] palettes;
    /**
     * Filled by spawnRadialBurst with one colour per slice, so its length equals that call's slice
     * count.
     */
    private int[] colors;
    private int paletteIndex = 0;

    /**
     * The ageing loop at the end runs on every call whether or not the effect is active, so trail
     * pieces keep falling and expiring after homing stops.
     */
    private void updatePattern() {
        if (this.active) {
            // Timeline on this effect's tickCount: 0..5 move by velocity, 5 stops, 10 switches to
            // homing, and 10 onward steers at the target. Three trail particles are added on every
            // even tick.
            if (this.tickCount % 2 == 0) {
                // Each new trail piece starts within randomSigned(4) of the current position, and
                // its starting age comes from randomBelow(3). Pieces with a higher starting age
                // expire sooner.
                for (int i = 0; i < 3; i++) {
                    final Particle particle = new Particle(this.posX + MathUtil.randomSigned(4), this.posY + MathUtil.randomSigned(4));
                    particle.age = MathUtil.randomBelow(3);
                    this.effects.add(particle);
                }
            }
            if (this.tickCount <= 5) {
                this.posX += this.velX;
                this.posY += this.velY;
            }
            if (this.tickCount == 5) {
                this.velX = 0;
                this.velY = 0;
            }
            if (this.tickCount == 10) {
                this.stepLimit = 60;
                this.moveScale = 10000;
                this.moveMode = 2;
                // Heading starts at 0; state 0 turns it to 180, state 2 keeps 0, and any other
                // state also keeps 0.
                final int heading = 0;
                this.heading = heading;
                switch (this.state) {
                    case 0: {
                        this.heading = heading + 180;
                        break;
                    }
                    case 2: {
                        this.heading = heading + 0;
                        break;
                    }
                }
                // Velocity is cleared so the fixed-point offset computed from speed, cos and sin
                // drives movement from here on. The product is shifted right by 10, which divides
                // it by 1024.
                this.speed = 4096;
                this.velX = 0;
                this.velY = 0;
                this.stepCount = 0;
                this.offsetX = this.speed * MathUtil.cos(this.heading) >> 10;
                this.offsetY = this.speed * MathUtil.sin(this.heading) >> 10;
            }
            if (this.tickCount >= 10) {
                this.moveTowardTarget(this.target);
            }
        } else if (this.effects.size() == 0) {
            // all trail particles have faded, finish and leave the follow-up effect
            this.onIdle();
            WorldScreen.spawnEffect((short) 91, 0, this.posX, this.posY, this.state, this.ownerEntity);
        }
        // Each trail piece moves down 2 on y per call and ages by one. When a piece reaches age 6
        // it is removed and index is stepped back, so the element that shifts into its slot is not
        // skipped. For example, a piece that starts at age 2 is removed on its fourth pass.
        for (int index = 0; index < this.effects.size(); ++index) {
            final Particle particle2 = (Particle) this.effects.get(index);
            final Particle particle3 = particle2;
            particle3.y += 2;
            final Particle particle4 = particle2;
            ++particle4.age;
            if (particle2.age >= 6) {
                this.effects.remove(particle2);
                --index;
            }
        }
    }

    /**
     * Kind 22 only clears active, so the trail fades and updatePattern then finishes the effect.
     * Every other kind finishes at once.
     */
    @Override
    public final void onArrive() {
        if (this.kind == 22) {
            this.active = false;
        } else {
            this.onIdle();
        }
    }

    @Override
    public final void onIdle() {
        this.isAttacking = true;
        // spawnRadialBurst reads a tickCount of -1 as the signal to drop leftover effects.
        this.tickCount = -1;
    }

    /**
     * Always centres posX on the target. Variant 0 sets posY halfway up the target's height.
     * Variant 1 sets posY 8 above the target's full height. Other variants leave posY unchanged.
     */
    private void setupVariant() {
        this.posX = this.target.x;
        if (this.variant == 0) {
            this.headPart = new AnimatedSprite(55, 32, 30);
            this.stepLimit = 6;
            this.moveMode = 1;
            this.posY = this.target.y - this.target.height / 2;
        } else if (this.variant == 1) {
            this.headPart = new AnimatedSprite(56, 28, 15);
            this.stepLimit = 8;
            this.moveMode = 2;
            this.posY = this.target.y - this.target.height - 8;
        }
    }

    /**
     * Copies the current posX and posY into accelY and targetX; spawnRadialBurst uses these two
     * fields as the centre of its burst.
     */
    private void initIdleSprites() {
        this.legPart = new AnimatedSprite(50, 48, 48, 32, 32);
        this.moveMode = 2;
        this.headPart = new AnimatedSprite(0, 14, 14);
        this.bodyPart = new AnimatedSprite(52, 5, 5);
        this.accelY = this.posX;
        this.targetX = this.posY;
    }

    private void startMove() {
        switch (this.variant) {
            case 0: {
                this.headPart = new AnimatedSprite(51, 9, 9);
                this.bodyPart = new AnimatedSprite(52, 5, 5);
                break;
            }
            case 1: {
                this.headPart = new AnimatedSprite(53, 9, 9);
                this.bodyPart = new AnimatedSprite(54, 5, 5);
                break;
            }
        }
        // A state of 0 makes the horizontal launch speed negative, the same state that
        // updatePattern turns to heading 180.
        this.velX = MathUtil.randomRange(2, 7);
        if (this.state == 0) {
            this.velX = -this.velX;
        }
        // Vertical launch speed is always negative, with its size from randomRange(6, 10);
        // stepLimit then caps the move at 30 steps.
        this.velY = -MathUtil.randomRange(6, 10);
        this.stepLimit = 30;
    }

    private void spawnBullets() {
        // Once GameState2 reports the game has ended, the effect finishes at once and no bullets
        // are created.
        if (GameState2.isEnded()) {
            this.onIdle();
        } else {
            this.moveMode = 2;
            // headPart has to be assigned before the loop, because each particle's kind is drawn
            // from headPart.frameCount.
            this.headPart = new AnimatedSprite(48, 12, 11);
            this.bodyPart = new AnimatedSprite(30, 38, 38);
            this.stepLimit = MathUtil.randomRange(12, 16);
            for (int randomRange = MathUtil.randomRange(3, 7), i = 0; i < randomRange; ++i) {
                final Particle particle;
                (particle = new Particle()).x = this.posX + MathUtil.randomSigned(5);
                particle.y = this.posY + MathUtil.randomSigned(7);
                particle.kind = MathUtil.randomBelow(this.headPart.frameCount);
                particle.phase = MathUtil.randomBelow(2);
                particle.velY = -MathUtil.randomRange(6, 9);
                particle.velX = MathUtil.randomRange(1, 4);
                // Even-indexed particles get a negated velX, so the burst splits left and right.
                if (i % 2 == 0) {
                    particle.velX = -particle.velX;
                }
                this.effects.add(particle);
            }
        }
    }

    /**
     * Variant 1 adds 50 to each lower bound and 100 to each upper bound. With variant 1, velX is
     * drawn between 200 and 500, and velY is the negative of a value from 750 to 1100.
     */
    private void randomizeVelocity() {
        byte b = 0;
        if (this.variant == 1) {
            b = 50;
        }
        this.velX = MathUtil.randomBetween(150 + b, 400 + (b << 1));
        this.velY = -MathUtil.randomRange(700 + b, 1000 + (b << 1));
    }

    /**
     * n sets the base speed range (n to n+3), n2 and n3 set the distance range, n4 sets the number
     * of tag values, and n5 sets the number of half-circle slices. A tickCount of -1 first empties
     * effects, and n3 is raised to n2 + 1 when it is not above n2.
     */
    private void spawnRadialBurst(final int n, final int n2, int n3, final int n4, final int n5) {
        if (this.tickCount == -1) {
            this.effects.clear();
        }
        this.colors = new int[n5];
        if (n3 <= n2) {
            n3 = n2 + 1;
        }
        // Each slice colour comes from a random index 0 to 2 of the current palette row when
        // randomBelow(2) returns 0, and from index 2 otherwise.
        for (int i = 0; i < n5; ++i) {
            if (MathUtil.randomBelow(2) == 0) {
                this.colors[i] = palettes[this.paletteIndex][MathUtil.randomBelow(3)];
            } else {
                this.colors[i] = palettes[this.paletteIndex][2];
            }
        }
        // each slice of the half circle spawns one box and a mirrored one on the opposite side
        for (int j = 0; j < n5; ++j) {
            final MovingBox movingBox = new MovingBox();
            // Each slice covers 180 / n5 degrees with 5 degrees trimmed from each side. With n5 =
            // 6, slice j = 1 draws a heading from 35 to 55. When slices are 10 degrees or
            // narrower, for example n5 = 20, which gives slice 0 a range of 5 to 4, maxHeading is
            // raised to heading + 1.
            int heading = 5 + 180 / n5 * j;
            int maxHeading;
            if ((maxHeading = 180 / n5 + 180 / n5 * j - 5) <= heading) {
                maxHeading = heading + 1;
            }
            int randomRange = MathUtil.randomRange(n2, n3);
            final int randomRange2 = MathUtil.randomRange(n, n + 3);
            heading = MathUtil.randomRange(heading, maxHeading);
            // Sets the inner gap from the centre: 13 to 23 normally, and 50 to 70 when there are
            // exactly 8 slices.
            int randomRange3 = MathUtil.randomRange(13, 23);
            if (n5 == 8) {
                randomRange3 = MathUtil.randomRange(50, 70);
            }
            final boolean b = MathUtil.randomBelow(4) == 0;
            heading = MathUtil.normalizeAngle(heading % 360);
            // x uses sin and y uses cos. The outer point lies randomRange + randomRange3 from
            // (accelY, targetX), the inner point lies randomRange3 from it, and the last two
            // values are sin and cos scaled by randomRange2.
            movingBox.setBounds(this.accelY - MathUtil.sin(heading) * (randomRange + randomRange3), this.targetX - MathUtil.cos(heading) * (randomRange + randomRange3), this.accelY - MathUtil.sin(heading) * randomRange3, this.targetX - MathUtil.cos(heading) * randomRange3, MathUtil.sin(heading) * randomRange2, MathUtil.cos(heading) * randomRange2, b);
            if (n4 > 1) {
                movingBox.tag = MathUtil.randomBelow(n4);
            }
            this.effects.add(movingBox);
            final MovingBox movingBox2 = new MovingBox();
            // The mirrored box reuses this slice's distances, speed and flag b, but its heading is
            // turned 180 degrees plus a small random 2 to 5.
            heading = MathUtil.normalizeAngle((heading + 180 + MathUtil.randomBetween(2, 5)) % 360);
            movingBox2.setBounds(this.accelY - MathUtil.sin(heading) * (randomRange + randomRange3), this.targetX - MathUtil.cos(heading) * (randomRange + randomRange3), this.accelY - MathUtil.sin(heading) * randomRange3, this.targetX - MathUtil.cos(heading) * randomRange3, MathUtil.sin(heading) * randomRange2, MathUtil.cos(heading) * randomRange2, b);
            if (n4 > 1) {
                movingBox2.tag = MathUtil.randomBelow(n4);
            }
            this.effects.add(movingBox2);
        }
    }

    /**
     * Creates n particles; each keeps its default x, gets a y of zero or below, a positive fall
     * speed and a kind offset by 3.
     */
    private void spawnDropping(final int n) {
        this.headPart = new AnimatedSprite(179, 54, 25);
        for (int i = 0; i < n; ++i) {
            final Particle particle;
            (particle = new Particle()).y = -MathUtil.randomBelow(30);
            particle.velY = MathUtil.randomBetween(3, 8);
            particle.kind = 3 + MathUtil.randomBelow(3);
            this.effects.add(particle);
        }
        // The previous position is saved into boundX and boundY before posX and posY move onto the
        // target, so the saved point is not lost; aimAtTarget measures from the current position
        // to this bound.
        this.boundX = this.posX;
        this.boundY = this.posY;
        this.posX = this.target.x;
        this.posY = this.target.y;
    }

    private void spawnSpray() {
        this.stepLimit = MathUtil.randomRange(24, 40);
        this.headPart = new AnimatedSprite(139, 10, 10);
        int n = MathUtil.randomRange(4, 8);
        this.stepLimit = MathUtil.randomRange(34, 60);
        // Kinds 107, 110 and 115 replace the default sprite, count or step limit. Any other kind
        // keeps the default sprite, 4 to 8 particles and a step limit of 34 to 60.
        if (this.kind == 107) {
            this.headPart = new AnimatedSprite(162, 10, 20);
            n = MathUtil.randomRange(3, 5);
            this.stepLimit = MathUtil.randomRange(10, 16);
        } else if (this.kind == 110) {
            this.headPart = new AnimatedSprite(227, 10, 10, 4);
            this.bodyPart = new AnimatedSprite(226, 13, 11, 3);
            this.stepLimit = MathUtil.randomRange(34, 60);
        } else if (this.kind == 115) {
            n = MathUtil.randomRange(10, 14);
            this.headPart = new AnimatedSprite(262, 20, 15);
            this.bodyPart = new AnimatedSprite(261, 61, 33);
            this.stepLimit = MathUtil.randomRange(104, 130);
        }
        for (int i = 0; i < n; ++i) {
            final Particle particle;
            (particle = new Particle()).x = this.posX + MathUtil.randomSigned(5);
            particle.y = this.posY + MathUtil.randomSigned(7);
            particle.kind = MathUtil.randomBelow(this.headPart.frameCount);
            particle.size = MathUtil.randomRange(12, 16);
            particle.phase = MathUtil.randomBelow(2);
            // By default, particles rise: velY is randomBetween(2, 5) minus 6. Kind 107 later
            // replaces this with a positive velY.
            particle.velY = MathUtil.randomBetween(2, 5) - 6;
            particle.velX = MathUtil.randomBelow(5);
            particle.life = this.stepLimit;
            if (this.kind == 110) {
                particle.kind = MathUtil.randomBelow(4);
                particle.life = this.stepLimit;
            } else if (this.kind == 115) {
                // Kind 115 raises each particle by 15. The first particle gets kind 3 and the rest
                // get kinds 0 to 2. Each lifetime is the particle's size plus 70 to 100.
                final Particle particle2 = particle;
                particle2.y -= 15;
                if (i == 0) {
                    particle.kind = 3;
                } else {
                    particle.kind = MathUtil.randomBelow(3);
                }
                particle.size = MathUtil.randomRange(8, 12);
                particle.life = particle.size + MathUtil.randomRange(70, 100);
                particle.velX = 1 + MathUtil.randomBelow(5);
                this.animOffset = -1;
            } else if (this.kind == 107) {
                particle.phase = MathUtil.randomBelow(2);
                particle.velY = MathUtil.randomBetween(2, 5);
                particle.velX = MathUtil.randomRange(2, 5);
            }
            // Alternating the sign of velX by index spreads the particles to both sides.
            if (i % 2 == 0) {
                particle.velX = -particle.velX;
            }
            this.effects.add(particle);
        }
    }

    private void spawnSwarm() {
        this.stepLimit = MathUtil.randomRange(10, 14);
        int n = MathUtil.randomRange(5, 9);
        // Variant 1 uses fewer particles and a shorter step limit. Variant 2 and the default case
        // keep 5 to 9 particles and a step limit of 10 to 14, each with its own sprites.
        if (this.variant == 1) {
            n = MathUtil.randomRange(3, 7);
            this.stepLimit = MathUtil.randomRange(6, 10);
            this.bodyPart = new AnimatedSprite(79, 25, 25);
            this.headPart = new AnimatedSprite(142, 10, 10);
        } else if (this.variant == 2) {
            this.bodyPart = new AnimatedSprite(87, 35, 35, 28, 28);
            this.headPart = new AnimatedSprite(214, 8, 8);
        } else {
            this.bodyPart = new AnimatedSprite(141, 50, 54, 36, 39);
            this.headPart = new AnimatedSprite(142, 10, 10);
        }
        for (int i = 0; i < n; ++i) {
            final Particle particle;
            (particle = new Particle()).x = this.posX + MathUtil.randomSigned(20);
            particle.y = this.posY + MathUtil.randomSigned(20);
            particle.kind = MathUtil.randomBelow(this.headPart.frameCount);
            particle.phase = MathUtil.randomBelow(2);
            particle.velY = MathUtil.randomBetween(1, 4);
            particle.velX = MathUtil.randomRange(1, 4);
            if (i % 2 == 0) {
                particle.velX = -particle.velX;
            }
            this.effects.add(particle);
        }
    }

    private void setupBodyByVariant() {
        this.headPart = new AnimatedSprite(27, 24, 32);
        this.stepLimit = 10;
        // After the game has ended, variant 4 or higher falls back to 0 and gets the default head
        // sprite.
        if (GameState2.isEnded() && this.variant >= 4) {
            this.variant = 0;
        }
        if (this.variant == 1 || this.variant == 11 || this.variant == 12) {
            this.headPart = new AnimatedSprite(99, 32, 32);
            this.bodyPart = new AnimatedSprite(138, 62, 64, 47, 48);
            this.stepLimit = 14;
        } else if (this.variant == 2) {
            this.headPart = new AnimatedSprite(225, 24, 32);
        } else if (this.variant == 3) {
            this.headPart = new AnimatedSprite(85, 34, 34, 28, 28);
        } else if (this.variant >= 4 && this.variant <= 7) {
            this.frameIndex = this.variant - 4;
            this.headPart = new AnimatedSprite(273, 24, 24, 4);
        } else if (this.variant == 8) {
            this.headPart = new AnimatedSprite(273, 24, 24, 4);
        } else if (this.variant == 9) {
            this.frameIndex = 2;
            this.headPart = new AnimatedSprite(273, 24, 24, 4);
        } else if (this.variant == 10) {
            this.headPart = new AnimatedSprite(99, 32, 32);
        } else if (this.variant == 13) {
            this.headPart = new AnimatedSprite(104, 3);
        }
        // Whatever the variant, three particles are added within randomSigned(15) of the current
        // position.
        for (int i = 0; i < 3; ++i) {
            final Particle particle = new Particle(this.posX + MathUtil.randomSigned(15), this.posY + MathUtil.randomSigned(15));
            this.effects.add(particle);
        }
    }

    private void spawnStarburst() {
        this.headPart = new AnimatedSprite(113, 25, 25);
        this.bodyPart = new AnimatedSprite(52, 5, 5);
        this.stepLimit = 16;
        this.moveMode = 2;
        // Ten particles start within 3 of the position and get a random sideways speed and a
        // vertical speed around -5.
        for (int i = 0; i < 10; ++i) {
            final Particle particle = new Particle(this.posX + MathUtil.randomSigned(3), this.posY + MathUtil.randomSigned(3));
            particle.velX = MathUtil.randomSigned(5);
            particle.velY = -5 + MathUtil.randomSigned(5);
            particle.age = MathUtil.randomBelow(4);
            this.effects.add(particle);
        }
    }

    private void aimAtTarget() {
        this.headPart = new AnimatedSprite(112, 20, 14);
        this.moveScale = 12;
        // The vector runs from the current position to boundX and boundY. It scales the move
        // through computeScaledBounds and picks frameIndex from that vector's angle.
        final int n = this.boundX - this.posX;
        final int n2 = this.boundY - this.posY;
        this.computeScaledBounds(n, n2, null);
        this.frameIndex = this.toDirectionIndex(MathUtil.angleTo(n, n2));
    }

    private void spawnVolley() {
        if (this.variant == 1) {
            this.headPart = new AnimatedSprite(107, 50, 54, 38, 41);
        } else {
            this.headPart = new AnimatedSprite(108, 38, 38, 32, 32);
        }
        this.bodyPart = new AnimatedSprite(110, 5, 5);
        this.legPart = new AnimatedSprite(109, 9, 9);
        this.stepLimit = 30;
        this.moveMode = 2;
        for (int i = 0; i < 30; ++i) {
            final Particle particle = new Particle(this.posX + MathUtil.randomSigned(3), this.posY + MathUtil.randomSigned(3));
            particle.velX = MathUtil.randomSigned(5);
            particle.velY = -5 + MathUtil.randomSigned(5);
            particle.age = MathUtil.randomBelow(4);
            // This reads the frameIndex that was already set, because this method never assigns
            // it. At frameIndex 1, particle kinds span bodyPart's frames; otherwise they span 2 +
            // variant values.
            if (this.frameIndex == 1) {
                particle.kind = MathUtil.randomBelow(this.bodyPart.frameCount);
            } else {
                particle.kind = MathUtil.randomBelow(2 + this.variant);
            }
            this.effects.add(particle);
        }
    }

    private void spawnMixedVolley() {
        // Variant 1 forces the second sprite set and variant 2 forces the first. Any other variant
        // picks one at random through frameIndex.
        if (this.variant == 1) {
            this.frameIndex = 1;
        } else if (this.variant == 2) {
            this.frameIndex = 0;
        } else {
            this.frameIndex = MathUtil.randomBelow(2);
        }
        if (this.frameIndex == 0) {
            this.headPart = new AnimatedSprite(108, 38, 38, 32, 32);
            this.bodyPart = new AnimatedSprite(110, 5, 5);
            this.legPart = new AnimatedSprite(109, 9, 9);
        } else {
            this.headPart = new AnimatedSprite(113, 25, 25);
            this.bodyPart = new AnimatedSprite(221, 5, 5, 4);
            this.legPart = new AnimatedSprite(220, 9, 9, 4);
        }
        this.stepLimit = 30;
        this.moveMode = 2;
        for (int i = 0; i < 30; ++i) {
            final Particle particle = new Particle(this.posX + MathUtil.randomSigned(3), this.posY + MathUtil.randomSigned(3));
            particle.velX = MathUtil.randomSigned(6);
            particle.velY = -7 + MathUtil.randomSigned(5);
            particle.age = MathUtil.randomBelow(4);
            // Only the second sprite set gives its particles a random size.
            if (this.frameIndex == 1) {
                particle.size = MathUtil.randomBelow(9);
            }
            particle.kind = MathUtil.randomBelow(3);
            this.effects.add(particle);
        }
    }

    private void spawnTypedVolley() {
        // A nonzero variant is used directly as frameIndex. Only 1 and 2 have their own sprite
        // sets, and every other value, including the random 0, uses the third set.
        if (this.variant != 0) {
            this.frameIndex = this.variant;
        } else {
            this.frameIndex = MathUtil.randomBelow(3);
        }
        if (this.frameIndex == 1) {
            this.headPart = new AnimatedSprite(19, 5);
            this.bodyPart = new AnimatedSprite(110, 5, 5);
            this.legPart = new AnimatedSprite(109, 9, 9);
        } else if (this.frameIndex == 2) {
            this.headPart = new AnimatedSprite(50, 3);
            this.bodyPart = new AnimatedSprite(109, 9, 9);
            this.legPart = new AnimatedSprite(220, 9, 9, 4);
        } else {
            this.headPart = new AnimatedSprite(113, 25, 25);
            this.bodyPart = new AnimatedSprite(221, 5, 5, 4);
            this.legPart = new AnimatedSprite(51, 9, 9);
        }
        this.stepLimit = 30;
        this.moveMode = 2;
        for (int i = 0; i < 30; ++i) {
            final Particle particle = new Particle(this.posX + MathUtil.randomSigned(3), this.posY + MathUtil.randomSigned(3));
            particle.velX = MathUtil.randomSigned(6);
            particle.velY = -7 + MathUtil.randomSigned(5);
            particle.age = MathUtil.randomBelow(4);
            if (this.frameIndex == 1) {
                particle.size = MathUtil.randomBelow(9);
            }
            particle.kind = MathUtil.randomBelow(3);
            this.effects.add(particle);
        }
    }

    private void spawnSpecial() {
        // Variant 0 only sets the sprite and a step limit of 18. Any other variant uses moveMode 3
        // and scatters ten particles up to 200 across and 50 up or down from the position.
        if (this.variant == 0) {
            this.headPart = new AnimatedSprite(450, 9);
            this.stepLimit = 18;
            this.moveMode = 2;
        } else {
            this.headPart = new AnimatedSprite(456, 10);
            this.stepLimit = 30;
            this.moveMode = 3;
            for (int i = 0; i < 10; ++i) {
                final Particle particle = new Particle(this.posX + MathUtil.randomSigned(200), this.posY + MathUtil.randomSigned(50));
                particle.velX = MathUtil.randomSigned(6);
                particle.velY = -7 + MathUtil.randomSigned(5);
                particle.age = 0;
                this.effects.add(particle);
            }
        }
    }

    private void chooseSprite() {
        // One of three head sprites is picked at random through frameIndex, and the step limit is
        // fixed at 10.
        this.frameIndex = MathUtil.randomBelow(3);
        if (this.frameIndex == 0) {
            this.headPart = new AnimatedSprite(108, 5);
        } else if (this.frameIndex == 1) {
            this.headPart = new AnimatedSprite(50, 3);
        } else {
            this.headPart = new AnimatedSprite(113, 5);
        }
        this.stepLimit = 10;
    }

    private void spawnPairShot() {
        this.headPart = new AnimatedSprite(78, 22, 28);
        // Every particle here shares one horizontal speed magnitude. The first two move in
        // opposite diagonal directions, (+v, -3) and (-v, +3).
        final int randomBetween = MathUtil.randomBetween(1, 4);
        final Particle particle = new Particle(this.posX, this.posY);
        particle.velX = randomBetween;
        particle.velY = -3;
        particle.life = MathUtil.randomRange(7, 12);
        this.effects.add(particle);
        final Particle particle2 = new Particle(this.posX, this.posY);
        particle2.velX = -randomBetween;
        particle2.velY = 3;
        particle2.life = MathUtil.randomRange(7, 12);
        this.effects.add(particle2);
        // Variant 1 adds the other two diagonals, (-v, -3) and (+v, +3), to make an X of four.
        // These two get longer lifetimes, 10 to 14 instead of 7 to 12.
        if (this.variant == 1) {
            final Particle particle3 = new Particle(this.posX, this.posY);
            particle3.velX = -randomBetween;
            particle3.velY = -3;
            particle3.life = MathUtil.randomRange(10, 14);
            this.effects.add(particle3);
            final Particle particle4 = new Particle(this.posX, this.posY);
            particle4.velX = randomBetween;
            particle4.velY = 3;
            particle4.life = MathUtil.randomRange(10, 14);
            this.effects.add(particle4);
        }
    }
}
