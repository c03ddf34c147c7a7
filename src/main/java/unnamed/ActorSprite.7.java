/*
 * Runs a short-lived visual effect tied to an actor. One setup method picks sprites, scale and
 * layer, then seeds the shared particles list around posX/posY, usually branching on kind, state
 * or frame. advanceParticles is then called each tick: while active it emits trail particles,
 * drifts for the first ticks and from age 10 steers toward target14. Particles fall 2 per tick and
 * are dropped at age 6. onArrive ends the effect through onReset, or in state 22 clears active so
 * the effect finishes only after the trail is gone.
 */
package unnamed;

public final class ActorSprite extends MovingEntity {
    /**
     * Variant selector read by most setup methods; a value that no branch tests falls to the
     * default branch or leaves the sprite fields unchanged.
     */
    private byte kind = 0;
    /**
     * Filled by every spawn method and drained by advanceParticles; spawnRays empties it first
     * only when age is -1, the value onReset sets.
     */
    private ObjectList particles = new ObjectList();
    private Actor2 target14;
    /**
     * Set false only in onArrive under state 22; advanceParticles then stops moving and emitting
     * and waits for the list to empty.
     */
    private boolean active = true;
    /**
     * spawnRays reads the lastIndex row, taking column 2 or a column picked by RandomUtil.e(3).
     */
    private static int[][] colorTable;
    /**
     * One color per ray pair, reallocated with length count on every spawnRays call.
     */
    private int[] colors;
    private void advanceParticles() {
        if (active) {
            // Three trail particles are added on every even age.
            if (age % 2 == 0) {
                for (int var1 = 0; var1 < 3; ++var1) {
                    Particle var2;
                    (var2 = new Particle(posX + RandomUtil.f(4), posY + RandomUtil.f(4))).age = RandomUtil.e(3);
                    particles.add(var2);
                }
            }

            // Drift uses whatever speedX/speedY hold on entry and lasts through age 5; the next
            // block zeroes them there.
            if (age <= 5) {
                posX += speedX;
                posY += speedY;
            }

            if (age == 5) {
                speedX = 0;
                speedY = 0;
            }

            // One-time switch to homing at age 10: scale 60, layer 2, heading 180 when facing is 0
            // and 0 otherwise (facing 1, 3 and any other value keep the heading cleared above).
            if (age == 10) {
                scale = 60;
                scaleFactor = 10000;
                layer = 2;
                heading = 0;
                switch(facing) {
                    case 0:
                        heading = 180;
                        break;
                    case 1:
                    case 3:
                    default:
                        break;
                    case 2:
                        heading = 0;
                }

                speed = 4096;
                speedX = 0;
                speedY = 0;
                stepCount = 0;
                // The shift right by 10 divides each product of speed 4096 and the
                // RandomUtil.b/RandomUtil.a value of heading by 1024.
                deltaX = (speed * RandomUtil.b(heading)) >> 10;
                deltaY = (speed * RandomUtil.a(heading)) >> 10;
            }

            if (age >= 10) {
                steerToward(target14);
            }
        } else if (particles.size() == 0) {
            onReset();
            WorldScreen.a((short)91, 0, posX, posY, facing, owner);
        }

        // var1 is decremented after a removal so the same index is read again on the next pass.
        for (int var1 = 0; var1 < particles.size(); ++var1) {
            Particle var3;
            Particle var2;
            (var2 = var3 = (Particle)particles.get(var1)).y = var2.y + 2;
            ++var3.age;
            if (var3.age >= 6) {
                particles.remove(var3);
                --var1;
            }
        }

    }

    /**
     * State 22 only clears active, leaving the reset to advanceParticles once the trail is empty;
     * any other state resets at once.
     */
    public final void onArrive() {
        if (state == 22) {
            active = false;
        } else {
            onReset();
        }
    }

    /**
     * spawnRays treats age -1 as the signal to clear the particle list before adding rays.
     */
    public final void onReset() {
        blocked = true;
        age = -1;
    }
    /**
     * Places the sprite at target14's x and, by kind, above its y: kind 0 at half the height (y
     * 100, height 40 gives 80), kind 1 a full height plus 8 higher (gives 52). Other kinds keep
     * posY and the current sprite. target14 must be set.
     */
    private void setupSpawn() {
        posX = target14.x;
        if (kind == 0) {
            idleSprite = new AnimatedSprite(55, 32, 30);
            scale = 6;
            layer = 1;
            posY = target14.y - (target14.height / 2);
        } else if (kind == 1) {
            idleSprite = new AnimatedSprite(56, 28, 15);
            scale = 8;
            layer = 2;
            posY = (target14.y - target14.height) - 8;
        }

    }
    /**
     * Copies posX/posY into heightHint/offsetX, which spawnRays uses as the origin of every ray,
     * so rays center on the position held when this runs.
     */
    private void setupStandard() {
        attackSprite = new AnimatedSprite(50, 48, 48, 32, 32);
        layer = 2;
        idleSprite = new AnimatedSprite(0, 14, 14);
        walkSprite = new AnimatedSprite(52, 5, 5);
        heightHint = posX;
        offsetX = posY;
    }
    /**
     * Kinds 0 and 1 get their own sprite pair and other kinds keep the current sprites. Every kind
     * then gets a launch velocity: speedX from RandomUtil.c(2, 7), negated when facing is 0, and
     * speedY as the negated RandomUtil.c(6, 10).
     */
    private void setupBurst() {
        switch(kind) {
            case 0:
                idleSprite = new AnimatedSprite(51, 9, 9);
                walkSprite = new AnimatedSprite(52, 5, 5);
                break;
            case 1:
                idleSprite = new AnimatedSprite(53, 9, 9);
                walkSprite = new AnimatedSprite(54, 5, 5);
        }

        speedX = RandomUtil.c(2, 7);
        if (facing == 0) {
            speedX = -speedX;
        }

        speedY = -RandomUtil.c(6, 10);
        scale = 30;
    }
    /**
     * When GameState2.u() holds, the effect resets and spawns nothing. Each particle's kind is
     * bounded by idleSprite.frameCount, so the sprite must be assigned before the loop.
     */
    private void spawnDebris() {
        if (GameState2.u()) {
            onReset();
        } else {
            layer = 2;
            idleSprite = new AnimatedSprite(48, 12, 11);
            walkSprite = new AnimatedSprite(30, 38, 38);
            scale = RandomUtil.c(12, 16);
            int var1 = RandomUtil.c(3, 7);

            for (int var2 = 0; var2 < var1; ++var2) {
                Particle var3;
                (var3 = new Particle()).x = posX + RandomUtil.f(5);
                var3.y = posY + RandomUtil.f(7);
                var3.kind = RandomUtil.e(idleSprite.frameCount);
                var3.variant = RandomUtil.e(2);
                var3.vy = -RandomUtil.c(6, 9);
                var3.vx = RandomUtil.c(1, 4);
                // Even-indexed pieces get negated vx, so the debris splits both ways.
                if (var2 % 2 == 0) {
                    var3.vx = -var3.vx;
                }

                particles.add(var3);
            }

        }
    }
    /**
     * kind 1 adds 50 to every bound: 150 and 400 become 200 and 500 for speedX, and 700 and 1000
     * become 750 and 1100 for the negated speedY.
     */
    private void setVelocity() {
        byte var1 = 0;
        if (kind == 1) {
            var1 = 50;
        }

        speedX = RandomUtil.b(var1 + 150, 400 + (var1 << 1));
        speedY = -RandomUtil.c(var1 + 700, 1000 + (var1 << 1));
    }
    /**
     * Row of colorTable used by spawnRays.
     */
    private int lastIndex = 0;
    // Each pass emits a pair of rays, the second roughly opposite the first.
    private void spawnRays(int angleMin, int angleMax, int minDist, int ringCount, int count) {
        // Age -1 marks a fresh burst, so old particles are dropped; at any other age the rays are
        // appended.
        if (age == -1) {
            particles.clear();
        }

        colors = new int[count];
        // minDist is raised to angleMax + 1 so it stays above angleMax when both bound the ray gap
        // below; angleMax 20 with minDist 15 becomes 21.
        if (minDist <= angleMax) {
            minDist = angleMax + 1;
        }

        int var6;
        // For each pair, RandomUtil.e(2) decides between a column from RandomUtil.e(3) and column
        // 2.
        for(var6 = 0; var6 < count; ++var6) {
            if (RandomUtil.e(2) == 0) {
                colors[var6] = colorTable[lastIndex][RandomUtil.e(3)];
            } else {
                colors[var6] = colorTable[lastIndex][2];
            }
        }

        for(var6 = 0; var6 < count; ++var6) {
            MovingRect var7 = new MovingRect();
            // 180 degrees is split into count sectors with 5-degree margins: count 4 gives 45 per
            // sector, so pair 1 spans 50 to 85. Integer division truncates, so count 7 gives 25.
            int var8 = 5 + 180 / count * var6;
            int var9;
            // A sector of 10 degrees or less leaves no room between the margins (count 20, first
            // pair: start 5, end 4), so the end is pushed to start + 1.
            if ((var9 = 180 / count + 180 / count * var6 - 5) <= var8) {
                var9 = var8 + 1;
            }

            // var10 is the gap before the ray, var11 its speed factor and var8 the angle inside
            // the sector; var9, the ray length, takes bounds 13 and 23, or 50 and 70 when count is
            // 8.
            int var10 = RandomUtil.c(angleMax, minDist);
            int var11 = RandomUtil.c(angleMin, angleMin + 3);
            var8 = RandomUtil.c(var8, var9);
            var9 = RandomUtil.c(13, 23);
            if (count == 8) {
                var9 = RandomUtil.c(50, 70);
            }

            // One flag per pair, shared by both rays and true when RandomUtil.e(4) returns 0.
            boolean var12 = RandomUtil.e(4) == 0;
            var8 = RandomUtil.c(var8 % 360);
            // Both endpoints lie on the line from (heightHint, offsetX) along var8, at distances
            // var9 and var10 + var9; the last pair of values is that direction scaled by var11.
            var7.set(heightHint - RandomUtil.a(var8) * (var10 + var9), offsetX - RandomUtil.b(var8) * (var10 + var9), heightHint - RandomUtil.a(var8) * var9, offsetX - RandomUtil.b(var8) * var9, RandomUtil.a(var8) * var11, RandomUtil.b(var8) * var11, var12);
            // extra is set only when ringCount exceeds 1; otherwise it keeps its default.
            if (ringCount > 1) {
                var7.extra = RandomUtil.e(ringCount);
            }

            particles.add(var7);
            var7 = new MovingRect();
            // The mirror ray turns 180 degrees plus RandomUtil.b(2, 5), wrapped by % 360, and
            // reuses the same distances, speed and flag.
            var8 = RandomUtil.c(((var8 + 180) + RandomUtil.b(2, 5)) % 360);
            var7.set(heightHint - RandomUtil.a(var8) * (var10 + var9), offsetX - RandomUtil.b(var8) * (var10 + var9), heightHint - RandomUtil.a(var8) * var9, offsetX - RandomUtil.b(var8) * var9, RandomUtil.a(var8) * var11, RandomUtil.b(var8) * var11, var12);
            if (ringCount > 1) {
                var7.extra = RandomUtil.e(ringCount);
            }

            particles.add(var7);
        }

    }
    /**
     * Each spark gets kind 3 plus RandomUtil.e(3). The old position is saved in limitX/limitY
     * before jumping to target14, so a later aimAtTarget measures back toward the saved point.
     */
    private void spawnSparks(int count) {
        idleSprite = new AnimatedSprite(179, 54, 25);

        for (int i = 0; i < count; ++i) {
            Particle var3;
            (var3 = new Particle()).y = -RandomUtil.e(30);
            var3.vy = RandomUtil.b(3, 8);
            var3.kind = 3 + RandomUtil.e(3);
            particles.add(var3);
        }

        limitX = posX;
        limitY = posY;
        posX = target14.x;
        posY = target14.y;
    }
    /**
     * The first scale and count are defaults that states 107, 110 and 115 override; any other
     * state keeps sprite 139, the count from RandomUtil.c(4, 8) and the scale from
     * RandomUtil.c(34, 60).
     */
    private void spawnSwarm() {
        scale = RandomUtil.c(24, 40);
        idleSprite = new AnimatedSprite(139, 10, 10);
        int var1 = RandomUtil.c(4, 8);
        scale = RandomUtil.c(34, 60);
        if (state == 107) {
            idleSprite = new AnimatedSprite(162, 10, 20);
            var1 = RandomUtil.c(3, 5);
            scale = RandomUtil.c(10, 16);
        } else if (state == 110) {
            idleSprite = new AnimatedSprite(227, 10, 10, 4);
            walkSprite = new AnimatedSprite(226, 13, 11, 3);
            scale = RandomUtil.c(34, 60);
        } else if (state == 115) {
            var1 = RandomUtil.c(10, 14);
            idleSprite = new AnimatedSprite(262, 20, 15);
            walkSprite = new AnimatedSprite(261, 61, 33);
            scale = RandomUtil.c(104, 130);
        }

        for (int var2 = 0; var2 < var1; ++var2) {
            Particle var3;
            (var3 = new Particle()).x = posX + RandomUtil.f(5);
            var3.y = posY + RandomUtil.f(7);
            // Per-particle defaults; the state branches below replace kind, extra, life or
            // velocity.
            var3.kind = RandomUtil.e(idleSprite.frameCount);
            var3.extra = RandomUtil.c(12, 16);
            var3.variant = RandomUtil.e(2);
            var3.vy = RandomUtil.b(2, 5) - 6;
            var3.vx = RandomUtil.e(5);
            // life copies the effect's scale, so all particles in one swarm share it except in
            // state 115.
            var3.life = scale;
            if (state == 110) {
                var3.kind = RandomUtil.e(4);
                var3.life = scale;
            } else if (state == 115) {
                // State 115: particles start 15 higher, the first gets kind 3, life is extra plus
                // RandomUtil.c(70, 100), and hitCooldown becomes -1.
                var3.y -= 15;
                if (var2 == 0) {
                    var3.kind = 3;
                } else {
                    var3.kind = RandomUtil.e(3);
                }

                var3.extra = RandomUtil.c(8, 12);
                var3.life = var3.extra + RandomUtil.c(70, 100);
                var3.vx = 1 + RandomUtil.e(5);
                hitCooldown = -1;
            } else if (state == 107) {
                var3.variant = RandomUtil.e(2);
                var3.vy = RandomUtil.b(2, 5);
                var3.vx = RandomUtil.c(2, 5);
            }

            // The sign flip comes after the state branches, so it also applies to the vx they set.
            if (var2 % 2 == 0) {
                var3.vx = -var3.vx;
            }

            particles.add(var3);
        }

    }
    /**
     * kind 1 gives a smaller, sparser cloud. kind 2 and the default differ only in sprites and
     * keep the count and scale from the first two lines.
     */
    private void spawnCloud() {
        scale = RandomUtil.c(10, 14);
        int var1 = RandomUtil.c(5, 9);
        if (kind == 1) {
            var1 = RandomUtil.c(3, 7);
            scale = RandomUtil.c(6, 10);
            walkSprite = new AnimatedSprite(79, 25, 25);
            idleSprite = new AnimatedSprite(142, 10, 10);
        } else if (kind == 2) {
            walkSprite = new AnimatedSprite(87, 35, 35, 28, 28);
            idleSprite = new AnimatedSprite(214, 8, 8);
        } else {
            walkSprite = new AnimatedSprite(141, 50, 54, 36, 39);
            idleSprite = new AnimatedSprite(142, 10, 10);
        }

        // Particles scatter within RandomUtil.f(20) of the position, and each even index has its
        // vx negated.
        for (int var2 = 0; var2 < var1; ++var2) {
            Particle var3;
            (var3 = new Particle()).x = posX + RandomUtil.f(20);
            var3.y = posY + RandomUtil.f(20);
            var3.kind = RandomUtil.e(idleSprite.frameCount);
            var3.variant = RandomUtil.e(2);
            var3.vy = RandomUtil.b(1, 4);
            var3.vx = RandomUtil.c(1, 4);
            if (var2 % 2 == 0) {
                var3.vx = -var3.vx;
            }

            particles.add(var3);
        }

    }
    /**
     * When GameState2.u() is true, kinds 4 and up become 0 and get the default sprite 27. Kinds 1,
     * 11 and 12 share one sprite pair at scale 14.
     */
    private void setupGroup() {
        idleSprite = new AnimatedSprite(27, 24, 32);
        scale = 10;
        if (GameState2.u() && kind >= 4) {
            kind = 0;
        }

        if (kind != 1 && kind != 11 && kind != 12) {
            if (kind == 2) {
                idleSprite = new AnimatedSprite(225, 24, 32);
            } else if (kind == 3) {
                idleSprite = new AnimatedSprite(85, 34, 34, 28, 28);
            } else if (kind >= 4 && kind <= 7) {
                // Kinds 4 to 7 select frames 0 to 3, so kind 6 gives frame 2. Kind 8 keeps the
                // current frame and kind 9 forces frame 2.
                frame = kind - 4;
                idleSprite = new AnimatedSprite(273, 24, 24, 4);
            } else if (kind == 8) {
                idleSprite = new AnimatedSprite(273, 24, 24, 4);
            } else if (kind == 9) {
                frame = 2;
                idleSprite = new AnimatedSprite(273, 24, 24, 4);
            } else if (kind == 10) {
                idleSprite = new AnimatedSprite(99, 32, 32);
            } else if (kind == 13) {
                idleSprite = new AnimatedSprite(104, 3);
            }
        } else {
            idleSprite = new AnimatedSprite(99, 32, 32);
            walkSprite = new AnimatedSprite(138, 62, 64, 47, 48);
            scale = 14;
        }

        // Three particles are seeded for every kind.
        for (int var1 = 0; var1 < 3; ++var1) {
            Particle var2 = new Particle(posX + RandomUtil.f(15), posY + RandomUtil.f(15));
            particles.add(var2);
        }

    }
    /**
     * Ten particles with small offsets, velocities from RandomUtil.f(5) with vy shifted by -5, and
     * staggered starting ages.
     */
    private void spawnBits() {
        idleSprite = new AnimatedSprite(113, 25, 25);
        walkSprite = new AnimatedSprite(52, 5, 5);
        scale = 16;
        layer = 2;

        for (int var1 = 0; var1 < 10; ++var1) {
            Particle var2;
            (var2 = new Particle(posX + RandomUtil.f(3), posY + RandomUtil.f(3))).vx = RandomUtil.f(5);
            var2.vy = -5 + RandomUtil.f(5);
            var2.age = RandomUtil.e(4);
            particles.add(var2);
        }

    }
    /**
     * Uses the vector from the position to limitX/limitY: fitSize receives it with no Mover, and
     * its angle from RandomUtil.a picks the frame.
     */
    private void aimAtTarget() {
        idleSprite = new AnimatedSprite(112, 20, 14);
        scaleFactor = 12;
        int var1 = limitX - posX;
        int var2 = limitY - posY;
        fitSize(var1, var2, (Mover)null);
        var1 = RandomUtil.a(var1, var2);
        frame = getFrameForAngle(var1);
    }
    /**
     * kind 1 uses the larger sprite and every other kind uses the default.
     */
    private void spawnShots() {
        if (kind == 1) {
            idleSprite = new AnimatedSprite(107, 50, 54, 38, 41);
        } else {
            idleSprite = new AnimatedSprite(108, 38, 38, 32, 32);
        }

        walkSprite = new AnimatedSprite(110, 5, 5);
        attackSprite = new AnimatedSprite(109, 9, 9);
        scale = 30;
        layer = 2;

        for (int var1 = 0; var1 < 30; ++var1) {
            Particle var2;
            (var2 = new Particle(posX + RandomUtil.f(3), posY + RandomUtil.f(3))).vx = RandomUtil.f(5);
            var2.vy = -5 + RandomUtil.f(5);
            var2.age = RandomUtil.e(4);
            // frame is not set here, so the choice depends on its current value. Frame 1 picks
            // from walkSprite's frames; otherwise RandomUtil.e(2 + kind) gives larger kinds a
            // larger bound.
            if (frame == 1) {
                var2.kind = RandomUtil.e(walkSprite.frameCount);
            } else {
                var2.kind = RandomUtil.e(2 + kind);
            }

            particles.add(var2);
        }

    }
    /**
     * kind 1 forces the second sprite set, kind 2 the first, and any other kind lets
     * RandomUtil.e(2) choose.
     */
    private void spawnMixed() {
        if (kind == 1) {
            frame = 1;
        } else if (kind == 2) {
            frame = 0;
        } else {
            frame = RandomUtil.e(2);
        }

        if (frame == 0) {
            idleSprite = new AnimatedSprite(108, 38, 38, 32, 32);
            walkSprite = new AnimatedSprite(110, 5, 5);
            attackSprite = new AnimatedSprite(109, 9, 9);
        } else {
            idleSprite = new AnimatedSprite(113, 25, 25);
            walkSprite = new AnimatedSprite(221, 5, 5, 4);
            attackSprite = new AnimatedSprite(220, 9, 9, 4);
        }

        scale = 30;
        layer = 2;

        for (int var1 = 0; var1 < 30; ++var1) {
            Particle var2;
            (var2 = new Particle(posX + RandomUtil.f(3), posY + RandomUtil.f(3))).vx = RandomUtil.f(6);
            var2.vy = -7 + RandomUtil.f(5);
            var2.age = RandomUtil.e(4);
            // Only particles in the frame 1 set get an extra value, from RandomUtil.e(9).
            if (frame == 1) {
                var2.extra = RandomUtil.e(9);
            }

            var2.kind = RandomUtil.e(3);
            particles.add(var2);
        }

    }
    /**
     * A nonzero kind becomes the frame; kind 3 or above matches neither test and gets the same
     * sprites as frame 0.
     */
    private void spawnVariant() {
        if (kind != 0) {
            frame = kind;
        } else {
            frame = RandomUtil.e(3);
        }

        if (frame == 1) {
            idleSprite = new AnimatedSprite(19, 5);
            walkSprite = new AnimatedSprite(110, 5, 5);
            attackSprite = new AnimatedSprite(109, 9, 9);
        } else if (frame == 2) {
            idleSprite = new AnimatedSprite(50, 3);
            walkSprite = new AnimatedSprite(109, 9, 9);
            attackSprite = new AnimatedSprite(220, 9, 9, 4);
        } else {
            idleSprite = new AnimatedSprite(113, 25, 25);
            walkSprite = new AnimatedSprite(221, 5, 5, 4);
            attackSprite = new AnimatedSprite(51, 9, 9);
        }

        scale = 30;
        layer = 2;

        for (int var1 = 0; var1 < 30; ++var1) {
            Particle var2;
            (var2 = new Particle(posX + RandomUtil.f(3), posY + RandomUtil.f(3))).vx = RandomUtil.f(6);
            var2.vy = -7 + RandomUtil.f(5);
            var2.age = RandomUtil.e(4);
            if (frame == 1) {
                var2.extra = RandomUtil.e(9);
            }

            var2.kind = RandomUtil.e(3);
            particles.add(var2);
        }

    }
    /**
     * kind 0 only sets a sprite. Other kinds also scatter ten particles over a wide band at layer
     * 3, all starting at age 0.
     */
    private void spawnLine() {
        if (kind == 0) {
            idleSprite = new AnimatedSprite(450, 9);
            scale = 18;
            layer = 2;
        } else {
            idleSprite = new AnimatedSprite(456, 10);
            scale = 30;
            layer = 3;

            for (int var1 = 0; var1 < 10; ++var1) {
                Particle var2;
                (var2 = new Particle(posX + RandomUtil.f(200), posY + RandomUtil.f(50))).vx = RandomUtil.f(6);
                var2.vy = -7 + RandomUtil.f(5);
                var2.age = 0;
                particles.add(var2);
            }
        }

    }
    /**
     * The branch order sends any frame other than 0 or 1 to the third look.
     */
    private void chooseSprite() {
        frame = RandomUtil.e(3);
        if (frame == 0) {
            idleSprite = new AnimatedSprite(108, 5);
        } else if (frame == 1) {
            idleSprite = new AnimatedSprite(50, 3);
        } else {
            idleSprite = new AnimatedSprite(113, 5);
        }

        scale = 10;
    }
    /**
     * The first two particles leave in opposite directions, (var1, -3) and (-var1, 3). kind 1 adds
     * the other diagonal, (-var1, -3) and (var1, 3), with life bounds 10 and 14, forming an X.
     */
    private void spawnCross() {
        idleSprite = new AnimatedSprite(78, 22, 28);
        int var1 = RandomUtil.b(1, 4);
        Particle var2;
        (var2 = new Particle(posX, posY)).vx = var1;
        var2.vy = -3;
        var2.life = RandomUtil.c(7, 12);
        particles.add(var2);
        (var2 = new Particle(posX, posY)).vx = -var1;
        var2.vy = 3;
        var2.life = RandomUtil.c(7, 12);
        particles.add(var2);
        if (kind == 1) {
            (var2 = new Particle(posX, posY)).vx = -var1;
            var2.vy = -3;
            var2.life = RandomUtil.c(10, 14);
            particles.add(var2);
            (var2 = new Particle(posX, posY)).vx = var1;
            var2.vy = 3;
            var2.life = RandomUtil.c(10, 14);
            particles.add(var2);
        }

    }

}
