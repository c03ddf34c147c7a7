/*
 * Builds short-lived visual effects. Each private init method picks one or more AnimatedSprite
 * objects and sets the scale, position and speed fields inherited from MovingEntity. Most also
 * fill the particles list with randomized Particle entries, or one Mover. The variant is chosen by
 * kind, state, facing, target14, owner or effectType, so those fields must be set before the
 * matching init method runs. pattern and buffer hold per-step tables whose lengths match scale or
 * particle life. The static colorTable is filled by cinitclone and released by clears.
 */
package unnamed;

public final class ActorSprite extends MovingEntity {
    /**
     * Variant selector read by most init methods. In the spin, drift, chase and selected setups,
     * kind % 10 also becomes the starting currentFrame.
     */
    private byte kind = 0;
    /**
     * Per-effect sub-objects created at init: Particle instances, and in initShoot a single Mover.
     */
    private ObjectList particles = new ObjectList();
    private ObjectList effects = new ObjectList();
    private int frameOffset = 0;
    private int swayIndex = 0;
    private int distance;
    /**
     * Actor the effect is aimed at. initBeam and initShoot test it for null; initAim, initChase
     * and initSelected read its coordinates directly, so it must be set before those run.
     */
    private Actor2 target14;
    private boolean alive = true;
    /**
     * Per-step table. initPattern uses its length as scale, while initBeamRow and initZigzag use
     * its length as the particle's life.
     */
    private int[] pattern;
    private int[][] frameSequences;
    private long startTime8;
    /**
     * Rise-and-fall profile built by initChase and initSelected, one entry per unit of scale.
     */
    private int[] buffer;
    /**
     * Set by initSparkles to the number of particles it created.
     */
    private int animationStep = 0;
    /**
     * Matched against InventoryItem.typeId in initSelected and passed on to the icon sprite.
     */
    private short effectType = 0;
    /**
     * Shared by all instances; null until cinitclone runs and again after clears.
     */
    private static int[][] colorTable;

    /**
     * Creates four to seven particles around the entity, with the sprite chosen by kind 3, 2, 1 or
     * any other value.
     */
    private void initSwarm() {
        // With reduced effects the entity removes itself and returns before any sprite or particle
        // exists.
        if (GameState2.isReducedEffects()) {
            this.remove();
            return;
        }
        if (this.kind == 3) {
            this.sprite = new AnimatedSprite(109, 4);
        } else if (this.kind == 2) {
            this.sprite = new AnimatedSprite(110, 5, 5);
        } else if (this.kind == 1) {
            this.sprite = new AnimatedSprite(52, 5, 5);
        } else {
            this.sprite = new AnimatedSprite(54, 5, 5);
        }

        int count = RandomUtil.randomRange(4, 7);

        for(int i = 0; i < count; ++i) {
            Particle particle;
            (particle = new Particle(this.x + RandomUtil.randomSymmetric(5), this.y + RandomUtil.randomSymmetric(5))).velocityX = RandomUtil.randomBetween(1, 5);
            // Adding randomRange(1, 4) to -7 keeps velocityY between -6 and -3, so every particle
            // starts with a negative vertical speed.
            particle.velocityY = -7 + RandomUtil.randomRange(1, 4);
            particle.life = RandomUtil.randomRange(10, 14);
            // Frames are drawn below sprite.frameCount, which is why the sprite must be assigned
            // above before this loop.
            particle.frame = RandomUtil.randomBelow(this.sprite.frameCount);
            this.particles.add(particle);
        }

    }

    /**
     * Lifts the entity 150 above its spawn point and gives it a vertical speed of 30. One type-1
     * particle copies that speed, so it moves in step with the entity.
     */
    private void initStart() {
        this.scale = 15;
        this.sprite = new AnimatedSprite(66, 15, 55, 1);
        this.walkAnimation = new AnimatedSprite(67, 3, 25, 1);
        this.y -= 150;
        this.speedY = 30;
        Particle particle;
        (particle = new Particle(this.x, this.y)).velocityY = this.speedY;
        particle.type = 1;
        particle.frame = 0;
        particle.life = 10;
        this.particles.add(particle);
    }

    /**
     * Uses the same two sprites as initStart but scatters ten type-0 particles instead. They sit
     * up to 20 either side in x, and y is shifted by 10 minus randomBelow(30).
     */
    private void initScatter() {
        this.scale = 15;
        this.sprite = new AnimatedSprite(66, 15, 55, 1);
        this.walkAnimation = new AnimatedSprite(67, 3, 25, 1);

        for(int i = 0; i < 10; ++i) {
            Particle particle;
            (particle = new Particle(this.x + RandomUtil.randomSymmetric(20), this.y - RandomUtil.randomBelow(30) + 10)).velocityY = -2 - RandomUtil.randomBelow(4);
            particle.type = 0;
            // Frames come from walkAnimation, not sprite, so they must stay below
            // walkAnimation.frameCount.
            particle.frame = RandomUtil.randomBelow(this.walkAnimation.frameCount);
            particle.life = RandomUtil.randomRange(12, 20);
            this.particles.add(particle);
        }

    }

    /**
     * Four sparks, with the frame picked from the first two frames of the sprite.
     */
    private void initSparks() {
        this.sprite = new AnimatedSprite(199, 30, 16);
        this.scale = 10;

        for(int i = 0; i < 4; ++i) {
            Particle particle;
            (particle = new Particle()).x = this.x + RandomUtil.randomSymmetric(10);
            particle.y = this.y + RandomUtil.randomSymmetric(5);
            // (i % 2 << 2) is 0 for even i and 4 for odd i, so velocityX starts at -2 or 2. The
            // four sparks therefore alternate left and right before the ±2 jitter.
            particle.velocityX = -2 + (i % 2 << 2) + RandomUtil.randomSymmetric(2);
            particle.velocityY = -1 + RandomUtil.randomSymmetric(3);
            particle.frame = RandomUtil.randomBelow(2);
            particle.life = RandomUtil.randomRange(6, 10);
            this.particles.add(particle);
        }

    }

    private void initOrbit() {
        // Records the start time; segmentIndex is set to 1000 below.
        this.timer = GameState2.elapsedTime;
        this.sprite = new AnimatedSprite(179, 54, 25);
        this.walkAnimation = new AnimatedSprite(121, 32, 32);
        this.segmentIndex = 1000;

        for(int i = 0; i < 3; ++i) {
            Particle particle;
            (particle = new Particle()).y = -RandomUtil.randomBelow(30);
            particle.velocityY = RandomUtil.randomBetween(3, 8);
            particle.frame = 3 + RandomUtil.randomBelow(3);
            this.particles.add(particle);
        }

    }

    private void initBurst() {
        this.sprite = new AnimatedSprite(51, 9, 9);
        this.walkAnimation = new AnimatedSprite(52, 5, 5);
        // A larger burst of particles with longer lives. Frames are taken from the first three
        // frames only.
        int count = RandomUtil.randomRange(25, 40);

        for(int i = 0; i < count; ++i) {
            Particle particle;
            (particle = new Particle(this.x + RandomUtil.randomSymmetric(6), this.y + RandomUtil.randomSymmetric(6))).life = RandomUtil.randomRange(20, 30);
            particle.velocityX = RandomUtil.randomBetween(1, 6);
            particle.velocityY = RandomUtil.randomBetween(1, 6);
            particle.frame = RandomUtil.randomBelow(3);
            this.particles.add(particle);
        }

    }

    /**
     * Scale is randomized here, so different debris effects run for different lengths.
     */
    private void initDebris() {
        this.scale = RandomUtil.randomRange(12, 18);
        this.walkAnimation = new AnimatedSprite(220, 9, 9, 4);
        this.sprite = new AnimatedSprite(221, 5, 5, 4);
        int count = RandomUtil.randomRange(8, 12);

        for(int i = 0; i < count; ++i) {
            Particle particle;
            (particle = new Particle()).x = this.x + RandomUtil.randomSymmetric(3);
            particle.y = this.y + RandomUtil.randomSymmetric(5);
            particle.frame = RandomUtil.randomBelow(4);
            particle.type = RandomUtil.randomBelow(3);
            // randomBetween(1, 4) - 5 shifts the vertical speed downward by 5.
            particle.velocityY = RandomUtil.randomBetween(1, 4) - 5;
            particle.velocityX = RandomUtil.randomBelow(6);
            // Even-indexed particles have their horizontal speed negated, so the spread goes both
            // ways. randomBelow(6) can give 0, which leaves that particle falling straight.
            if (i % 2 == 0) {
                particle.velocityX = -particle.velocityX;
            }

            this.particles.add(particle);
        }

    }

    /**
     * The incoming position is ignored and replaced by a fixed screen anchor. With width 240, kind
     * 0 gives x = 60 and any other kind gives x = 220, both at y = 40.
     */
    private void initRain() {
        if (this.kind == 0) {
            this.x = GameCanvas.width / 2 - 60;
        } else {
            this.x = GameCanvas.width / 2 + 100;
        }

        this.y = 40;
        this.scale = RandomUtil.randomRange(16, 22);
        this.sprite = new AnimatedSprite(139, 10, 10);
        int count = RandomUtil.randomRange(5, 9);

        for(int i = 0; i < count; ++i) {
            Particle particle;
            (particle = new Particle()).x = this.x + RandomUtil.randomSymmetric(5);
            particle.y = this.y + RandomUtil.randomSymmetric(7);
            particle.frame = RandomUtil.randomBelow(this.sprite.frameCount);
            particle.type = RandomUtil.randomBelow(2);
            // Negated randomRange(6, 9), so every drop starts with a negative vertical speed;
            // odd-indexed drops keep a positive horizontal speed and even ones are flipped below.
            particle.velocityY = -RandomUtil.randomRange(6, 9);
            particle.velocityX = RandomUtil.randomRange(1, 4);
            if (i % 2 == 0) {
                particle.velocityX = -particle.velocityX;
            }

            this.particles.add(particle);
        }

    }

    /**
     * Uses the same screen anchor as initRain, with six particles spread ±30 in x and ±10 in y.
     */
    private void initRing() {
        if (this.kind == 0) {
            this.x = GameCanvas.width / 2 - 60;
        } else {
            this.x = GameCanvas.width / 2 + 100;
        }

        this.y = 40;
        this.sprite = new AnimatedSprite(204, 7, 7);
        this.scale = 12;

        for(int i = 0; i < 6; ++i) {
            Particle particle;
            (particle = new Particle(this.x + RandomUtil.randomSymmetric(30), this.y + RandomUtil.randomSymmetric(10))).life = RandomUtil.randomRange(8, 11);
            particle.velocityY = -RandomUtil.randomRange(5, 7);
            this.particles.add(particle);
        }

    }

    /**
     * The 20-entry frame table is mirrored around a long run of frame 2. Setting scale to its
     * length keeps one table entry per step.
     */
    private void initPattern() {
        this.sprite = new AnimatedSprite(210, 63, 75, 44, 52);
        this.pattern = new int[]{0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0};
        this.scale = this.pattern.length;
    }

    /**
     * If target14 is null, the entity keeps its own position and only the sprites and scale are
     * set.
     */
    private void initBeam() {
        this.sprite = new AnimatedSprite(207, 14, 14);
        this.walkAnimation = new AnimatedSprite(78, 22, 28);
        this.scale = 30;
        if (this.target14 != null) {
            if (this.kind == 0) {
                // kind 0 sits 6 to the right of the target and other kinds 6 to the left.
                this.x = this.target14.x + 6;
            } else {
                this.x = this.target14.x - 6;
            }

            // The beam is placed relative to the target's upper half. For a target at y 100 with
            // height 40, y = 100 - 20 + 14 = 94.
            this.y = this.target14.y - this.target14.height / 2 + 14;
        }

    }

    /**
     * Same sprite and particle rule as initRing, but with four particles and no repositioning.
     */
    private void initCloud() {
        this.sprite = new AnimatedSprite(204, 7, 7);
        this.scale = 12;

        for(int i = 0; i < 4; ++i) {
            Particle particle;
            (particle = new Particle(this.x + RandomUtil.randomSymmetric(20), this.y + RandomUtil.randomSymmetric(10))).life = RandomUtil.randomRange(8, 11);
            particle.velocityY = -RandomUtil.randomRange(5, 7);
            this.particles.add(particle);
        }

    }

    /**
     * Sizes the effect from the offset to target14 through fitSize, with no Mover supplied.
     */
    private void initAim() {
        this.scaleFactor = 18;
        int dx = this.target14.x - this.x;
        int dy = this.target14.y - this.y;
        this.fitSize(dx, dy, (Mover)null);
        this.sprite = new AnimatedSprite(10, 40, 47);
        this.walkAnimation = new AnimatedSprite(183, 20, 54);
    }

    /**
     * Without a target the entity is marked dead and creates nothing.
     */
    private void initShoot() {
        if (this.target14 != null) {
            // y is raised before the offsets are taken, so dx and dy are measured from the raised
            // position.
            this.y -= 25;
            this.scaleFactor = 16;
            this.sprite = new AnimatedSprite(188, 9, 16);
            Mover mover = new Mover();
            int dx = this.target14.x - this.x;
            // Aims at the target's mid-height, adjusted by the target's z. For example, target y
            // 120, height 40, z 0 and this.y 75 give dy = 120 - 20 - 75 = 25.
            int dy = this.target14.y - this.target14.height / 2 - (this.y - this.target14.z);
            mover = this.fitSizeAt(dx, dy, mover, this.x, this.y, this.target14.x, this.target14.y - this.target14.height / 2);
            // The Mover returned by fitSizeAt is stored in particles alongside any ordinary
            // particles.
            this.particles.add(mover);
        } else {
            this.dead = true;
        }

    }

    private void initFlash() {
        this.scale = 8;
        // state 159 selects a different main sprite; the walk animation and the triggered effect
        // 59 are the same in both cases.
        if (this.state == 159) {
            this.sprite = new AnimatedSprite(387, 24, 240);
            this.walkAnimation = new AnimatedSprite(26, 40, 20);
        } else {
            this.sprite = new AnimatedSprite(24, 15, 240);
            this.walkAnimation = new AnimatedSprite(26, 40, 20);
        }

        WorldScreen.playEffect((short)59, 0, this.x, this.y, this.facing, this.owner);
    }

    private void initWave() {
        this.sprite = new AnimatedSprite(283, 22, 28);
        // For state 140 the walk animation gets the four-argument form; any other state adds a
        // trailing 5.
        if (this.state == 140) {
            this.walkAnimation = new AnimatedSprite(78, 22, 28);
        } else {
            this.walkAnimation = new AnimatedSprite(78, 22, 28, 5);
        }

        // The entity is jittered first, so the two particles at frames 0 and 1 fall within ±3 of
        // the jittered point.
        this.x += RandomUtil.randomSymmetric(5);
        this.y += RandomUtil.randomSymmetric(5);
        Particle particle;
        (particle = new Particle(this.x + RandomUtil.randomSymmetric(3), this.y + RandomUtil.randomSymmetric(3))).frame = 0;
        this.particles.add(particle);
        (particle = new Particle(this.x + RandomUtil.randomSymmetric(3), this.y + RandomUtil.randomSymmetric(3))).frame = 1;
        this.particles.add(particle);
        this.scale = RandomUtil.randomRange(8, 20);
    }

    /**
     * Fires a staggered column of particles, each paired with a type-62 effect that travels
     * horizontally.
     */
    private void initVolley() {
        // Facing 2 moves right at 10 and every other facing moves left at 10.
        this.speedX = -10;
        if (this.facing == 2) {
            this.speedX = 10;
        }

        if (this.kind == 1) {
            this.sprite = new AnimatedSprite(423, 32, 60);
        } else if (this.kind == 2) {
            this.sprite = new AnimatedSprite(444, 9);
        } else {
            this.sprite = new AnimatedSprite(322, 32, 60);
        }

        this.layer = 1;
        this.scale = 12;
        int i;
        Particle particle;
        // kind 0 makes 3 particles 15 apart starting 15 above y, kind 1 makes 4 and kind 2 makes 5
        // particles 14 apart starting 21 above y. Any other kind creates a sprite but no
        // particles.
        if (this.kind == 0) {
            for(i = 0; i < 3; ++i) {
                (particle = new Particle(this.x, this.y - 15 + i * 15)).life = 12;
                if (this.facing == 2) {
                    // Each successive particle steps back 6 against the facing, so the column
                    // slants behind the lead particle.
                    particle.x -= i * 6;
                } else {
                    particle.x += i * 6;
                }

                this.particles.add(particle);
                int effectX = particle.x;
                if (this.facing == 2) {
                    effectX += 10;
                } else {
                    effectX -= 10;
                }

                // The effect runs from effectX to effectX + 12 * speedX, which is 120 units along
                // the travel direction. For facing 2 with i = 1, effectX = x - 6 + 10 = x + 4 and
                // the end is x + 124.
                WorldScreen.playEffect((short)62, 0, effectX, particle.y - 17, effectX + 12 * this.speedX, particle.y - 17, this.facing, this.owner);
            }
        } else if (this.kind == 1) {
            for(i = 0; i < 4; ++i) {
                (particle = new Particle(this.x, this.y - 21 + i * 14)).life = 12;
                if (this.facing == 2) {
                    particle.x -= i * 6;
                } else {
                    particle.x += i * 6;
                }

                this.particles.add(particle);
                int effectX = particle.x;
                if (this.facing == 2) {
                    effectX += 10;
                } else {
                    effectX -= 10;
                }

                WorldScreen.playEffect((short)62, 0, effectX, particle.y - 17, effectX + 12 * this.speedX, particle.y - 17, this.facing, this.owner);
            }
        } else if (this.kind == 2) {
            for(i = 0; i < 5; ++i) {
                (particle = new Particle(this.x, this.y - 21 + i * 14)).life = 12;
                if (this.facing == 2) {
                    particle.x -= i * 6;
                } else {
                    particle.x += i * 6;
                }

                this.particles.add(particle);
                int effectX = particle.x;
                if (this.facing == 2) {
                    effectX += 10;
                } else {
                    effectX -= 10;
                }

                WorldScreen.playEffect((short)62, 0, effectX, particle.y - 17, effectX + 12 * this.speedX, particle.y - 17, this.facing, this.owner);
            }
        }

    }

    private void initSparkles() {
        this.sprite = new AnimatedSprite(307, 4, 5, 6);
        byte count = 20;
        // Reduced effects halve the particle count from 20 to 10.
        if (GameState2.isReducedEffects()) {
            count = 10;
        }

        this.animationStep = count;

        for(int i = 0; i < count; ++i) {
            Particle particle;
            (particle = new Particle()).x = RandomUtil.randomSymmetric(15);
            particle.y = 10 - RandomUtil.randomBelow(40);
            particle.type = 1 + RandomUtil.randomBelow(3);
            particle.velocityY = -4;
            particle.frame = RandomUtil.randomBelow(12);
            this.particles.add(particle);
        }

    }

    private void initSpin() {
        this.sprite = new AnimatedSprite(302, 16);
        this.walkAnimation = new AnimatedSprite(192, 25, 25);
        this.attackAnimation = new AnimatedSprite(303, 49, 25);
        this.scale = 40;
        // From here on x and y are held at 100 times their incoming value, the same scale as the
        // speeds set below.
        this.x *= 100;
        this.y *= 100;
        this.speedX = RandomUtil.randomBetween(100, 300);
        this.speedY = -RandomUtil.randomRange(600, 700);
        this.scaleFactor = 50;
        this.currentFrame = this.kind % 10;
    }

    private void initDrift() {
        this.sprite = new AnimatedSprite(302, 16);
        this.scale = RandomUtil.randomRange(10, 16);
        // Scaled by 100 as in initSpin, with smaller scale and a wider horizontal speed range.
        this.x *= 100;
        this.y *= 100;
        this.speedX = RandomUtil.randomBetween(200, 500);
        this.speedY = -RandomUtil.randomRange(400, 600);
        this.scaleFactor = 50;
        this.currentFrame = this.kind % 10;
    }

    /**
     * Requires both owner and target14. The effect starts at the owner's upper body and is sized
     * along the line to the target.
     */
    private void initChase() {
        this.sprite = new AnimatedSprite(302, 16);
        this.scale = 40;
        this.scaleFactor = 8;
        this.y = this.owner.y - this.owner.height / 2 + 6;
        this.currentFrame = this.kind % 10;
        // The owner is flashed and turned to face the target. The effect shifts 10 toward the
        // target, with facing 0 for left and 2 for right.
        this.owner.hitFlash = 33;
        if (this.target14.x < this.owner.x) {
            this.facing = 0;
            this.owner.facing = 0;
            this.x -= 10;
        } else {
            this.facing = 2;
            this.owner.facing = 2;
            this.x += 10;
        }

        int dx = this.target14.x - this.x;
        int dy = this.target14.y - 10 - this.y;
        this.fitSize(dx, dy, (Mover)null);
        // Guards against a scale of zero or less left by fitSize, so the buffer below always has
        // at least one entry for buffer[0].
        if (this.scale <= 0) {
            this.scale = 1;
        }

        // Rises by 3 up to the middle, then falls by 3 without going below zero.
        this.buffer = new int[this.scale];
        this.buffer[0] = 3;
        // For scale 6, half is 3 and the buffer becomes 3, 6, 9, 12, 9, 6. For scale 1 it is just
        // 3.
        int half = this.scale / 2;

        for(int i = 1; i < this.buffer.length; ++i) {
            int value;
            if (i <= half) {
                value = this.buffer[i - 1] + 3;
                this.buffer[i] = value;
            } else {
                if ((value = this.buffer[i - 1] - 3) < 0) {
                    value = 0;
                }

                this.buffer[i] = value;
            }
        }

    }

    private void initBeamRow() {
        this.sprite = new AnimatedSprite(274, 22, 74, 3);
        this.layer = 1;
        this.scale = 7;
        Particle particle;
        (particle = new Particle()).x = this.x;
        particle.y = this.y;
        // Facing 0 moves left at 6 and any other facing moves right. kinds 3 and 4 later change
        // this to 8 and 4.
        if (this.facing == 0) {
            particle.velocityX = -6;
        } else {
            particle.velocityX = 6;
        }

        if (this.kind == 1) {
            this.pattern = new int[]{3, 4, 4, 4, 3};
            // The scale of 7 set above matches the 7-entry patterns of kinds 3, 4 and the default;
            // kinds 1 and 2 shorten it to their pattern lengths of 5 and 4.
            this.scale = 5;
        } else if (this.kind == 2) {
            this.pattern = new int[]{3, 4, 4, 3};
            this.scale = 4;
        } else if (this.kind == 3) {
            this.pattern = new int[]{0, 4, 2, 6, 2, 4, 0};
            if (this.facing == 0) {
                particle.velocityX = -8;
            } else {
                particle.velocityX = 8;
            }
        } else if (this.kind == 4) {
            this.pattern = new int[]{3, 10, 5, 11, 5, 10, 3};
            if (this.facing == 0) {
                particle.velocityX = -4;
            } else {
                particle.velocityX = 4;
            }
        } else {
            this.pattern = new int[]{0, 1, 2, 2, 2, 1, 0};
        }

        // The particle lives exactly one step per pattern entry.
        particle.life = this.pattern.length;
        this.particles.add(particle);
    }

    private void initZigzag() {
        this.sprite = new AnimatedSprite(447, 6);
        this.layer = 2;
        this.scale = 12;
        Particle particle;
        (particle = new Particle()).x = this.x;
        particle.y = this.y;
        if (this.facing == 0) {
            particle.velocityX = -6;
        } else {
            particle.velocityX = 6;
        }

        // Each of frames 0 to 5 is shown for two steps, giving a life of 12.
        this.pattern = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
        particle.life = this.pattern.length;
        this.particles.add(particle);
    }

    /**
     * Sixteen particles start at the entity's position times 1000 and move outward along evenly
     * stepped angles.
     */
    private void initOrbitRing() {
        this.scale = 25;
        this.scaleFactor = 5;

        for(int i = 0; i < 16; ++i) {
            Particle particle;
            (particle = new Particle()).x = this.x * 1000;
            particle.y = this.y * 1000;
            // i * 225 / 10 truncates to 0, 22, 45, 67, up to 337 for i = 15. The horizontal speed
            // is doubled relative to the vertical, so the spread is twice as wide as it is tall.
            particle.velocityX = 2 * RandomUtil.cos(i * 225 / 10) * this.scaleFactor;
            particle.velocityY = 1 * RandomUtil.sin(i * 225 / 10) * this.scaleFactor;
            particle.phase = 0;
            this.particles.add(particle);
        }

    }

    private void initSelected() {
        InventoryItem item = null;
        int count = PlayerUnit.units.size();

        int index;
        // Stops at the first unit whose typeId equals effectType.
        for(index = 0; index < count && (item = (InventoryItem)PlayerUnit.units.get(index)).typeId != this.effectType; ++index) {
        }

        // Follows the same placement, facing, fitSize and ramp steps as initChase, but uses the
        // matching item's icon as the sprite.
        if (item != null) {
            this.sprite = new AnimatedSprite(item.getIconImage(), this.effectType);
            this.scale = 40;
            this.scaleFactor = 8;
            this.y = this.owner.y - this.owner.height / 2 + 6;
            this.currentFrame = this.kind % 10;
            this.owner.hitFlash = 33;
            if (this.target14.x < this.owner.x) {
                this.facing = 0;
                this.owner.facing = 0;
                this.x -= 10;
            } else {
                this.facing = 2;
                this.owner.facing = 2;
                this.x += 10;
            }

            int dx = this.target14.x - this.x;
            int dy = this.target14.y - 10 - this.y;
            this.fitSize(dx, dy, (Mover)null);
            if (this.scale <= 0) {
                this.scale = 1;
            }

            // Rises by 3 up to the middle, then falls by 3 without going below zero.
            this.buffer = new int[this.scale];
            // Same rise-and-fall profile as in initChase; scale 4 gives 3, 6, 9, 6.
            this.buffer[0] = 3;
            int half = this.scale / 2;

            for(int i = 1; i < this.buffer.length; ++i) {
                int value;
                if (i <= half) {
                    value = this.buffer[i - 1] + 3;
                    this.buffer[i] = value;
                } else {
                    if ((value = this.buffer[i - 1] - 3) < 0) {
                        value = 0;
                    }

                    this.buffer[i] = value;
                }
            }
        }
    }

    /**
     * Builds a three-by-three table of ints that every instance reads.
     */
    public static void cinitclone() {
        colorTable = new int[][]{{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-14369793, -4790017, -1}};
    }

    /**
     * Releases the shared table; cinitclone must run again before colorTable is read.
     */
    public static void clears() {
        colorTable = null;
    }
}
