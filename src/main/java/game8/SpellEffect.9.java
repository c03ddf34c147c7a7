/*
 * SpellEffect is an Actor whose private setup methods each configure one visual effect. Each picks
 * sprites into idleAnim, walkAnim or attackAnim, sets zoom, position and velocity, and fills the
 * particles list with Particle or Projectile entries that get randomized offsets, speeds, frames
 * and lifetimes. The byte kind chooses variants inside a method, facing (0 or 2) mirrors
 * directions, and target10 and oOwner give aim points. Aimed effects pass a delta to the inherited
 * fitRect and then, in two methods, size an offsets arc by zoom. The static palette is null until
 * cinitclone runs and again after clears.
 */
package game8;

public final class SpellEffect extends Actor {
    /**
     * Variant selector read by most setup methods; some branch on exact values, and the rocket
     * methods use only its last decimal digit.
     */
    private byte kind = 0;
    /**
     * Per-effect particle list; the setup methods append Particle entries here and
     * launchHomingShot appends the Projectile returned by fitRectAt.
     */
    private ObjectList particles = new ObjectList();
    private ObjectList animTimer = new ObjectList();
    private int currentFrame = 0;
    private int index = 0;
    private int count;
    private Unit target10;
    private boolean active6 = true;
    /**
     * Per-step table whose length matches zoom where it is set, for example 20 entries in
     * setupPattern and 12 in spawnWhirl.
     */
    private int[] pattern;
    private int[][] animationSteps;
    private long startTime5;
    /**
     * Arc profile with one entry per zoom step, built by attackTarget and attackWithWeapon.
     */
    private int[] offsets;
    /**
     * Holds the rain particle count chosen in spawnRain, 20 or 10 in low detail.
     */
    private int chargeTime = 0;
    /**
     * Sprite id that attackWithWeapon searches for among GameData.resources.
     */
    private short flags6 = 0;
    private static int[][] palette;

    private void spawnEnemies() {
        // In low detail the sprite and particles are skipped entirely and onUpdate runs in their
        // place.
        if (GameState2.isLowDetail()) {
            this.onUpdate();
        } else {
            if (this.kind == 3) {
                this.idleAnim = new Sprite(109, 4);
            } else if (this.kind == 2) {
                this.idleAnim = new Sprite(110, 5, 5);
            } else if (this.kind == 1) {
                this.idleAnim = new Sprite(52, 5, 5);
            } else {
                this.idleAnim = new Sprite(54, 5, 5);
            }

            // The sprite must be chosen before this loop because each particle's starting frame is
            // drawn from idleAnim.frameCount.
            int var1 = MathUtil.randomRange(4, 7);

            for (int var2 = 0; var2 < var1; ++var2) {
                Particle var3;
                (var3 = new Particle(this.posX + MathUtil.randomSpread(5), this.posY + MathUtil.randomSpread(5))).velX = MathUtil.randomSignedRange(1, 5);
                // velY starts from -7 and gets a small random positive amount added to it.
                var3.velY = -7 + MathUtil.randomRange(1, 4);
                var3.life = MathUtil.randomRange(10, 14);
                var3.frame = MathUtil.randomInt(this.idleAnim.frameCount);
                this.particles.add(var3);
            }

        }
    }

    private void spawnBoss() {
        this.zoom = 15;
        this.idleAnim = new Sprite(66, 15, 55, 1);
        this.walkAnim = new Sprite(67, 3, 25, 1);
        // The effect is lifted 150 units and given velY 30; the single particle copies that velY
        // and starts in phase 1.
        this.posY -= 150;
        this.velY = 30;
        Particle var1;
        (var1 = new Particle(this.posX, this.posY)).velY = this.velY;
        var1.phase = 1;
        var1.frame = 0;
        var1.life = 10;
        this.particles.add(var1);
    }

    private void spawnSwarm2() {
        this.zoom = 15;
        this.idleAnim = new Sprite(66, 15, 55, 1);
        this.walkAnim = new Sprite(67, 3, 25, 1);

        for (int var1 = 0; var1 < 10; ++var1) {
            Particle var2;
            (var2 = new Particle(this.posX + MathUtil.randomSpread(20), this.posY - MathUtil.randomInt(30) + 10)).velY = -2 - MathUtil.randomInt(4);
            var2.phase = 0;
            // walkAnim is assigned above so its frameCount can seed each particle's frame.
            var2.frame = MathUtil.randomInt(this.walkAnim.frameCount);
            var2.life = MathUtil.randomRange(12, 20);
            this.particles.add(var2);
        }

    }

    private void spawnSparks2() {
        this.idleAnim = new Sprite(199, 30, 16);
        this.zoom = 10;

        for (int var1 = 0; var1 < 4; ++var1) {
            Particle var2;
            (var2 = new Particle()).x = this.posX + MathUtil.randomSpread(10);
            var2.y = this.posY + MathUtil.randomSpread(5);
            // i % 2 << 2 is 0 for even i and 4 for odd i, so the base velX alternates -2, 2, -2, 2
            // before the random jitter is added.
            var2.velX = -2 + (var1 % 2 << 2) + MathUtil.randomSpread(2);
            var2.velY = -1 + MathUtil.randomSpread(3);
            var2.frame = MathUtil.randomInt(2);
            var2.life = MathUtil.randomRange(6, 10);
            this.particles.add(var2);
        }

    }

    private void spawnStars() {
        // startTime and durationMs together give the effect a 1000 ms window measured from
        // GameState2.currentTime.
        this.startTime = GameState2.currentTime;
        this.idleAnim = new Sprite(179, 54, 25);
        this.walkAnim = new Sprite(121, 32, 32);
        this.durationMs = 1000;

        for (int var1 = 0; var1 < 3; ++var1) {
            Particle var2;
            (var2 = new Particle()).y = -MathUtil.randomInt(30);
            var2.velY = MathUtil.randomSignedRange(3, 8);
            var2.frame = 3 + MathUtil.randomInt(3);
            this.particles.add(var2);
        }

    }

    private void spawnDebris() {
        this.idleAnim = new Sprite(51, 9, 9);
        this.walkAnim = new Sprite(52, 5, 5);
        // Debris count comes from randomRange(25, 40), far more particles than the other effects.
        int var1 = MathUtil.randomRange(25, 40);

        for (int var2 = 0; var2 < var1; ++var2) {
            Particle var3;
            (var3 = new Particle(this.posX + MathUtil.randomSpread(6), this.posY + MathUtil.randomSpread(6))).life = MathUtil.randomRange(20, 30);
            var3.velX = MathUtil.randomSignedRange(1, 6);
            var3.velY = MathUtil.randomSignedRange(1, 6);
            var3.frame = MathUtil.randomInt(3);
            this.particles.add(var3);
        }

    }

    private void spawnBubbles() {
        // zoom is random here, so the lifetime of each bubble burst varies.
        this.zoom = MathUtil.randomRange(12, 18);
        this.walkAnim = new Sprite(220, 9, 9, 4);
        this.idleAnim = new Sprite(221, 5, 5, 4);
        int var1 = MathUtil.randomRange(8, 12);

        for (int var4 = 0; var4 < var1; ++var4) {
            Particle var2;
            (var2 = new Particle()).x = this.posX + MathUtil.randomSpread(3);
            var2.y = this.posY + MathUtil.randomSpread(5);
            var2.frame = MathUtil.randomInt(4);
            var2.phase = MathUtil.randomInt(3);
            var2.velY = MathUtil.randomSignedRange(1, 4) - 5;
            var2.velX = MathUtil.randomInt(6);
            // Even indices negate velX, so about half the bubbles drift left and half right.
            if (var4 % 2 == 0) {
                var2.velX = -var2.velX;
            }

            this.particles.add(var2);
        }

    }

    private void spawnFlock() {
        // kind 0 anchors the flock left of centre and other kinds right of it; with a 240-wide
        // screen posX becomes 60 or 220.
        if (this.kind == 0) {
            this.posX = Screen2.screenWidth / 2 - 60;
        } else {
            this.posX = Screen2.screenWidth / 2 + 100;
        }

        this.posY = 40;
        this.zoom = MathUtil.randomRange(16, 22);
        this.idleAnim = new Sprite(139, 10, 10);
        int var1 = MathUtil.randomRange(5, 9);

        for (int var4 = 0; var4 < var1; ++var4) {
            Particle var2;
            (var2 = new Particle()).x = this.posX + MathUtil.randomSpread(5);
            var2.y = this.posY + MathUtil.randomSpread(7);
            // frame is bounded by the idleAnim just assigned, so the sprite line must stay above
            // the loop.
            var2.frame = MathUtil.randomInt(this.idleAnim.frameCount);
            var2.phase = MathUtil.randomInt(2);
            var2.velY = -MathUtil.randomRange(6, 9);
            var2.velX = MathUtil.randomRange(1, 4);
            // Same even-index sign flip as spawnBubbles, splitting the flock between both
            // directions.
            if (var4 % 2 == 0) {
                var2.velX = -var2.velX;
            }

            this.particles.add(var2);
        }

    }

    private void drawBanner() {
        // Same left or right anchoring as spawnFlock, with posY fixed at 40.
        if (this.kind == 0) {
            this.posX = Screen2.screenWidth / 2 - 60;
        } else {
            this.posX = Screen2.screenWidth / 2 + 100;
        }

        this.posY = 40;
        this.idleAnim = new Sprite(204, 7, 7);
        this.zoom = 12;

        for (int var1 = 0; var1 < 6; ++var1) {
            Particle var2;
            (var2 = new Particle(this.posX + MathUtil.randomSpread(30), this.posY + MathUtil.randomSpread(10))).life = MathUtil.randomRange(8, 11);
            var2.velY = -MathUtil.randomRange(5, 7);
            this.particles.add(var2);
        }

    }

    private void setupPattern() {
        this.idleAnim = new Sprite(210, 63, 75, 44, 52);
        this.pattern = new int[]{0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0};
        // zoom is the pattern length, 20, so there is one step per pattern entry.
        this.zoom = this.pattern.length;
    }

    private void setupTarget() {
        this.idleAnim = new Sprite(207, 14, 14);
        this.walkAnim = new Sprite(78, 22, 28);
        this.zoom = 30;
        // With no target the position is left as it was and only the sprites and zoom are set.
        if (this.target10 != null) {
            if (this.kind == 0) {
                // kind 0 sits 6 units right of the target, other kinds 6 left; posY is set 14
                // below the target's vertical middle.
                this.posX = this.target10.x + 6;
            } else {
                this.posX = this.target10.x - 6;
            }

            this.posY = this.target10.y - this.target10.height / 2 + 14;
        }

    }

    private void spawnSmoke2() {
        this.idleAnim = new Sprite(204, 7, 7);
        this.zoom = 12;

        for (int var1 = 0; var1 < 4; ++var1) {
            Particle var2;
            (var2 = new Particle(this.posX + MathUtil.randomSpread(20), this.posY + MathUtil.randomSpread(10))).life = MathUtil.randomRange(8, 11);
            var2.velY = -MathUtil.randomRange(5, 7);
            this.particles.add(var2);
        }

    }

    private void fireAtTarget() {
        this.scaleUnit = 18;
        // dx and dy run from the effect to the target's anchor point and go to fitRect with no
        // projectile.
        int var1 = this.target10.x - this.posX;
        int var2 = this.target10.y - this.posY;
        this.fitRect(var1, var2, (Projectile) null);
        this.idleAnim = new Sprite(10, 40, 47);
        this.walkAnim = new Sprite(183, 20, 54);
    }

    private void launchHomingShot() {
        if (this.target10 != null) {
            // posY is lowered by 25 before dy is computed, so the aim starts from the raised
            // point.
            this.posY -= 25;
            this.scaleUnit = 16;
            this.idleAnim = new Sprite(188, 9, 16);
            Projectile var1 = new Projectile();
            int var2 = this.target10.x - this.posX;
            // dy aims at the target's vertical middle, measured from posY shifted by the target's
            // labelOffset.
            int var3 = this.target10.y - this.target10.height / 2 - (this.posY - this.target10.labelOffset);
            // fitRectAt receives both endpoints and returns the projectile that is then stored in
            // particles.
            var1 = this.fitRectAt(var2, var3, var1, this.posX, this.posY, this.target10.x, this.target10.y - this.target10.height / 2);
            this.particles.add(var1);
        } else {
            // Without a target no projectile is made and only the active flag is set.
            this.active = true;
        }

    }

    private void setupPillar() {
        this.zoom = 8;
        // flags 159 selects a different idle sprite; the walk sprite is identical in both
        // branches.
        if (this.flags == 159) {
            this.idleAnim = new Sprite(387, 24, 240);
            this.walkAnim = new Sprite(26, 40, 20);
        } else {
            this.idleAnim = new Sprite(24, 15, 240);
            this.walkAnim = new Sprite(26, 40, 20);
        }

        // A companion effect 59 is created at the same position, facing and owner.
        Effects.createEffect((short) 59, 0, this.posX, this.posY, this.facing, this.oOwner);
    }

    private void spawnSwitches() {
        this.idleAnim = new Sprite(283, 22, 28);
        if (this.flags == 140) {
            this.walkAnim = new Sprite(78, 22, 28);
        } else {
            this.walkAnim = new Sprite(78, 22, 28, 5);
        }

        // The effect itself is jittered first, so both particles are scattered around the shifted
        // position.
        this.posX += MathUtil.randomSpread(5);
        this.posY += MathUtil.randomSpread(5);
        Particle var1;
        (var1 = new Particle(this.posX + MathUtil.randomSpread(3), this.posY + MathUtil.randomSpread(3))).frame = 0;
        this.particles.add(var1);
        Particle var2;
        (var2 = new Particle(this.posX + MathUtil.randomSpread(3), this.posY + MathUtil.randomSpread(3))).frame = 1;
        this.particles.add(var2);
        // zoom is drawn last, independently of the particle setup.
        this.zoom = MathUtil.randomRange(8, 20);
    }

    private void fireVolley() {
        // velX is 10 units per step, positive only when facing is 2.
        this.velX = -10;
        if (this.facing == 2) {
            this.velX = 10;
        }

        if (this.kind == 1) {
            this.idleAnim = new Sprite(423, 32, 60);
        } else if (this.kind == 2) {
            this.idleAnim = new Sprite(444, 9);
        } else {
            this.idleAnim = new Sprite(322, 32, 60);
        }

        this.moveStep = 1;
        this.zoom = 12;
        Particle var1;
        int var2;
        int var3;
        // kind picks the row count: 0 gives 3 rows at posY-15, posY, posY+15; 1 gives 4 rows at
        // -21, -7, 7, 21; 2 gives 5 rows from -21 to 35. Any other kind gets a sprite but no rows.
        if (this.kind == 0) {
            for (var2 = 0; var2 < 3; ++var2) {
                var1 = new Particle(this.posX, this.posY - 15 + var2 * 15);
                if (this.facing == 2) {
                    // Each later row is set 6 units further back against the facing, which
                    // staggers the volley.
                    var1.x -= var2 * 6;
                } else {
                    var1.x += var2 * 6;
                }

                var1.life = 12;
                this.particles.add(var1);
                // The trail effect starts 10 units behind its row particle and 17 above it.
                var3 = var1.x;
                if (this.facing == 2) {
                    var3 += 10;
                } else {
                    var3 -= 10;
                }

                // The trail end is 12 steps of velX beyond its start, for example 120 units right
                // when velX is 10.
                Effects.createEffectFull((short) 62, 0, var3, var1.y - 17, var3 + 12 * this.velX, var1.y - 17, this.facing, this.oOwner);
            }
        } else if (this.kind == 1) {
            for (var2 = 0; var2 < 4; ++var2) {
                var1 = new Particle(this.posX, this.posY - 21 + var2 * 14);
                if (this.facing == 2) {
                    var1.x -= var2 * 6;
                } else {
                    var1.x += var2 * 6;
                }

                var1.life = 12;
                this.particles.add(var1);
                var3 = var1.x;
                if (this.facing == 2) {
                    var3 += 10;
                } else {
                    var3 -= 10;
                }

                Effects.createEffectFull((short) 62, 0, var3, var1.y - 17, var3 + 12 * this.velX, var1.y - 17, this.facing, this.oOwner);
            }
        } else if (this.kind == 2) {
            for (var2 = 0; var2 < 5; ++var2) {
                var1 = new Particle(this.posX, this.posY - 21 + var2 * 14);
                if (this.facing == 2) {
                    var1.x -= var2 * 6;
                } else {
                    var1.x += var2 * 6;
                }

                var1.life = 12;
                this.particles.add(var1);
                var3 = var1.x;
                if (this.facing == 2) {
                    var3 += 10;
                } else {
                    var3 -= 10;
                }

                Effects.createEffectFull((short) 62, 0, var3, var1.y - 17, var3 + 12 * this.velX, var1.y - 17, this.facing, this.oOwner);
            }
        }

    }

    private void spawnRain() {
        this.idleAnim = new Sprite(307, 4, 5, 6);
        byte var1 = 20;
        if (GameState2.isLowDetail()) {
            var1 = 10;
        }

        this.chargeTime = var1;

        for (int var3 = 0; var3 < var1; ++var3) {
            Particle var2;
            (var2 = new Particle()).x = MathUtil.randomSpread(15);
            var2.y = 10 - MathUtil.randomInt(40);
            // phase is set to 1, 2 or 3 while velY is a fixed -4.
            var2.phase = 1 + MathUtil.randomInt(3);
            var2.velY = -4;
            var2.frame = MathUtil.randomInt(12);
            this.particles.add(var2);
        }

    }

    private void launchRocket() {
        this.idleAnim = new Sprite(302, 16);
        this.walkAnim = new Sprite(192, 25, 25);
        this.attackAnim = new Sprite(303, 49, 25);
        this.zoom = 40;
        // Position is scaled by 100 so the rocket moves in hundredths of a unit; the velocities
        // below use the same scale.
        this.posX *= 100;
        this.posY *= 100;
        this.velX = MathUtil.randomSignedRange(100, 300);
        this.velY = -MathUtil.randomRange(600, 700);
        this.scaleUnit = 50;
        // Only the last decimal digit of kind is kept, for example kind 13 gives originX 3.
        this.originX = this.kind % 10;
    }

    private void launchSmallRocket() {
        this.idleAnim = new Sprite(302, 16);
        this.zoom = MathUtil.randomRange(10, 16);
        // Same hundredths scaling as launchRocket, with a smaller zoom and wider sideways speed.
        this.posX *= 100;
        this.posY *= 100;
        this.velX = MathUtil.randomSignedRange(200, 500);
        this.velY = -MathUtil.randomRange(400, 600);
        this.scaleUnit = 50;
        this.originX = this.kind % 10;
    }

    private void attackTarget() {
        this.idleAnim = new Sprite(302, 16);
        this.zoom = 40;
        this.scaleUnit = 8;
        // Starts 6 units below the owner's vertical middle and sets the owner's stunTimer to 33.
        this.posY = this.oOwner.y - this.oOwner.height / 2 + 6;
        this.originX = this.kind % 10;
        this.oOwner.stunTimer = 33;
        // Effect facing and the owner's faceDir are both turned toward the target, and the start
        // shifts 10 units that way.
        if (this.target10.x < this.oOwner.x) {
            this.facing = 0;
            this.oOwner.faceDir = 0;
            this.posX -= 10;
        } else {
            this.facing = 2;
            this.oOwner.faceDir = 2;
            this.posX += 10;
        }

        int var1 = this.target10.x - this.posX;
        // dy aims 10 units above the target's y.
        int var2 = this.target10.y - 10 - this.posY;
        this.fitRect(var1, var2, (Projectile) null);
        // zoom is clamped to at least 1 so offsets has an element 0 to seed.
        if (this.zoom <= 0) {
            this.zoom = 1;
        }

        // offsets rise by 3 per step up to the midpoint, then fall back towards 0
        this.offsets = new int[this.zoom];
        this.offsets[0] = 3;
        // Example: zoom 6 gives a midpoint of 3 and offsets 3, 6, 9, 12, 9, 6; the falling side is
        // held at 0 so no entry is negative.
        var1 = this.zoom / 2;

        for (var2 = 1; var2 < this.offsets.length; ++var2) {
            if (var2 <= var1) {
                int[] var10000 = this.offsets;
                var10000[var2] = var10000[var2 - 1] + 3;
            } else {
                int var3;
                if ((var3 = this.offsets[var2 - 1] - 3) < 0) {
                    var3 = 0;
                }

                this.offsets[var2] = var3;
            }
        }

    }

    private void spawnRing() {
        this.idleAnim = new Sprite(274, 22, 74, 3);
        this.moveStep = 1;
        this.zoom = 7;
        Particle var1;
        (var1 = new Particle()).x = this.posX;
        var1.y = this.posY;
        // facing 0 moves the ring left at 6 units per step, any other facing right.
        if (this.facing == 0) {
            var1.velX = -6;
        } else {
            var1.velX = 6;
        }

        // zoom matches the pattern length in each branch: 5 for kind 1, 4 for kind 2, and the
        // default 7 for the three 7-entry patterns.
        if (this.kind == 1) {
            this.pattern = new int[]{3, 4, 4, 4, 3};
            this.zoom = 5;
        } else if (this.kind == 2) {
            this.pattern = new int[]{3, 4, 4, 3};
            this.zoom = 4;
        } else if (this.kind == 3) {
            this.pattern = new int[]{0, 4, 2, 6, 2, 4, 0};
            // kind 3 moves faster at 8 units per step and kind 4 slower at 4.
            if (this.facing == 0) {
                var1.velX = -8;
            } else {
                var1.velX = 8;
            }
        } else if (this.kind == 4) {
            this.pattern = new int[]{3, 10, 5, 11, 5, 10, 3};
            if (this.facing == 0) {
                var1.velX = -4;
            } else {
                var1.velX = 4;
            }
        } else {
            this.pattern = new int[]{0, 1, 2, 2, 2, 1, 0};
        }

        // The particle lives for exactly one pattern entry per step.
        var1.life = this.pattern.length;
        this.particles.add(var1);
    }

    private void spawnWhirl() {
        this.idleAnim = new Sprite(447, 6);
        // Two moves per step here, and the 12 pattern entries match zoom 12.
        this.moveStep = 2;
        this.zoom = 12;
        Particle var1;
        (var1 = new Particle()).x = this.posX;
        var1.y = this.posY;
        if (this.facing == 0) {
            var1.velX = -6;
        } else {
            var1.velX = 6;
        }

        this.pattern = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
        var1.life = this.pattern.length;
        this.particles.add(var1);
    }

    private void spawnBurst2() {
        this.zoom = 25;
        this.scaleUnit = 5;

        // 16 particles spread around an ellipse twice as wide as it is high
        for (int var1 = 0; var1 < 16; ++var1) {
            Particle var2;
            (var2 = new Particle()).x = this.posX * 1000;
            var2.y = this.posY * 1000;
            // Integer division makes the angle arguments 0, 22, 45, 67, 90 and so on up to 337 for
            // i = 15.
            var2.velX = 2 * MathUtil.cos(var1 * 225 / 10) * this.scaleUnit;
            var2.velY = 1 * MathUtil.sin(var1 * 225 / 10) * this.scaleUnit;
            // Each burst particle starts with alpha 0.
            var2.alpha = 0;
            this.particles.add(var2);
        }

    }

    private void attackWithWeapon() {
        Item2 var1 = null;
        int var2 = GameData.resources.size();

        int var3;
        // Linear search that stops at the first resource whose spriteId equals flags6.
        for (var3 = 0; var3 < var2 && (var1 = (Item2) GameData.resources.get(var3)).spriteId != this.flags6; ++var3) {
        }

        // var1 stays null only when resources is empty, and in that case nothing is set up.
        if (var1 != null) {
            // The item supplies the sprite image, with flags6 passed along with it.
            this.idleAnim = new Sprite(var1.getSprite(), this.flags6);
            this.zoom = 40;
            this.scaleUnit = 8;
            // From here the setup matches attackTarget: owner stun, facing and nudge toward the
            // target, fitRect, and the clamped offsets arc.
            this.posY = this.oOwner.y - this.oOwner.height / 2 + 6;
            this.originX = this.kind % 10;
            this.oOwner.stunTimer = 33;
            if (this.target10.x < this.oOwner.x) {
                this.facing = 0;
                this.oOwner.faceDir = 0;
                this.posX -= 10;
            } else {
                this.facing = 2;
                this.oOwner.faceDir = 2;
                this.posX += 10;
            }

            var3 = this.target10.x - this.posX;
            int var4 = this.target10.y - 10 - this.posY;
            this.fitRect(var3, var4, (Projectile) null);
            if (this.zoom <= 0) {
                this.zoom = 1;
            }

            // offsets is built the same way as in attackTarget, rising by 3 to zoom / 2 and then
            // falling to no lower than 0.
            this.offsets = new int[this.zoom];
            this.offsets[0] = 3;
            var3 = this.zoom / 2;

            for (var4 = 1; var4 < this.offsets.length; ++var4) {
                if (var4 <= var3) {
                    int[] var10000 = this.offsets;
                    var10000[var4] = var10000[var4 - 1] + 3;
                } else {
                    int var5;
                    if ((var5 = this.offsets[var4 - 1] - 3) < 0) {
                        var5 = 0;
                    }

                    this.offsets[var4] = var5;
                }
            }

        }
    }

    public static void cinitclone() {
        // Three rows of three colour ints; palette stays null until this runs.
        palette = new int[][]{{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-14369793, -4790017, -1}};
    }

    public static void clears() {
        // Drops the palette reference, so cinitclone must run again before palette is used.
        palette = null;
    }
}
