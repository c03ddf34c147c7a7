/*
 * Runs one spell's visual effect: the byte variant and inherited fields such as pathState, facing
 * and targetX decide its sprites, scale and motion. Each setup method picks AnimatedSprite models,
 * sets scaleDivisor and walkDirection, and fills the shared entities list with Particle or
 * MovingRect objects placed around worldX and worldY. tick drives a homing effect: it emits
 * particles on even ticks, drifts for the first ticks, then at tick 10 takes a fixed heading and
 * follows target2. stop either lets that effect fade out or ends it at once through finish. When
 * it fades, tick calls finish after the last particle is gone and spawns effect 91 in its place.
 */
package game4;

public final class SpellEffect extends Actor2
{
    /**
     * Selects the branch in each setup method. It starts at 0, and spawnSparks checks values up to
     * 13.
     */
    private byte variant = 0;

    /**
     * Holds Particle or MovingRect objects. tick casts every entry to Particle, so a list that
     * holds MovingRect objects must not be advanced by tick.
     */
    private ObjectList entities = new ObjectList();

    /**
     * Read for x, y and height by placeByType and startCharge, and followed by tick from tick 10
     * on. It must be set before any of these run.
     */
    private Actor target2;
    /**
     * Stays true while the homing effect moves. stop clears it only when pathState is 22, and tick
     * then waits for the particles to fade.
     */
    private boolean active = true;

    /**
     * Shared by all instances and indexed as palette[delay3][0..2], so the row in use needs at
     * least three entries.
     */
    private static int[][] palette;

    /**
     * Holds one colour per bullet and is replaced by a new array on each spawnRadialBullets call.
     */
    private int[] colors;

    /**
     * Row index into palette. The shown code never changes it from 0.
     */
    private int delay3 = 0;

    /**
     * Advances one frame. The active branch moves the effect and the inactive branch waits to
     * finish; the particle update at the end runs in both states.
     */
    private void tick()
    {
        if (active)
        {
            // On even ticks, adds three particles scattered around the current position as a
            // trail.
            if (tick % 2 == 0)
            {
                Particle particle;
                for (int slot = 0; slot < 3; slot++)
                {
                    particle = new Particle(worldX + RandomUtil.spread(4), worldY + RandomUtil.spread(4));
                    particle.frame = RandomUtil.nextInt(3); // Random start frame
                    entities.add(particle);
                }
            }

            // Applies speed on every tick up to and including 5. At tick 5 the step still happens
            // before the speed is zeroed.
            if (tick <= 5)
            {
                worldX += speedX;
                worldY += speedY;
            }

            if (tick == 5)
            {
                speedX = 0;
                speedY = 0;
            }

            // At tick 10 the heading comes from facing: facing 0 gives 180, facing 2 gives 0, and
            // any other value keeps 0.
            if (tick == 10)
            {
                scaleDivisor = 60;
                scaleBase = 10000;
                walkDirection = 2;

                heading = 0;
                switch (facing)
                {
                    case 0:
                    {
                        heading = 180;
                    }
                    break;

                    case 2:
                    {
                        heading = 0;
                    }
                    break;
                }

                speed = 4096;

                speedX = 0;
                speedY = 0;
                waitTicks = 0;
                // Multiplying by 4096 and shifting right by 10 is exactly a multiply by 4, so a
                // sin value of 100 gives a deltaX of 400. facing 0 flips the sign of the result.
                deltaX = (speed * RandomUtil.sin(heading)) >> 10;
                deltaY = (speed * RandomUtil.cos(heading)) >> 10;
            }

            // From tick 10 onward, trackTarget runs on every tick.
            if (tick >= 10)
            {
                trackTarget(target2);
            }
        }
        else
        {
            // Finish once every particle has faded out
            if (entities.size() == 0)
            {
                // finish leaves worldX and worldY unchanged, so effect 91 appears where this
                // effect ended.
                finish();
                PlayScene.spawnEffect((short) 91, 0, worldX, worldY, facing, attacker);
            }
        }

        Particle particle;
        // Each particle falls by 2 and gains a frame on each tick, and it is dropped once the
        // frame reaches 6. A particle starting at frame 2 is removed on its fourth update. The
        // index-- keeps the entry that shifts into the freed slot from being skipped.
        for (int index = 0; index < entities.size(); index++)
        {
            particle = (Particle) entities.get(index);
            particle.y += 2;
            particle.frame++;
            if (particle.frame >= 6)
            {
                entities.remove(particle);
                index--;
            }
        }
    }

    /**
     * Ends the effect. With pathState 22 it only clears active, so tick spawns effect 91 once the
     * trail empties. Any other pathState finishes at once with no follow-up effect.
     */
    public final void stop()
    {
        if (pathState == 22)
        {
            active = false;
        }
        else
        {
            finish();
        }
    }

    /**
     * Sets isRunning and resets tick to -1. spawnRadialBullets treats a tick of -1 as the signal
     * to drop leftover entities.
     */
    public final void finish()
    {
        isRunning = true;
        tick = -1;
    }

    /**
     * Moves to the target's x. Variant 0 sits at half the target's height and variant 1 sits 8
     * above its top. For a y of 100 and a height of 40, that gives 80 or 52. Other variants change
     * only worldX.
     */
    private void placeByType()
    {
        worldX = target2.x;
        if (variant == 0)
        {
            idleModel = new AnimatedSprite(55, 32, 30);
            scaleDivisor = 6;
            walkDirection = 1;
            worldY = target2.y - (target2.height / 2);
        }
        else if (variant == 1)
        {
            idleModel = new AnimatedSprite(56, 28, 15);
            scaleDivisor = 8;
            walkDirection = 2;
            worldY = target2.y - target2.height - 8;
        }
    }

    /**
     * Saves the current position in stepIndex and health. spawnRadialBullets uses these as the
     * burst origin, so this must run first.
     */
    private void initLayout()
    {
        attackModel = new AnimatedSprite(50, 48, 48, 32, 32);
        walkDirection = 2;

        idleModel = new AnimatedSprite(0, 14, 14);

        walkModel = new AnimatedSprite(52, 5, 5);

        stepIndex = worldX;
        health = worldY;
    }

    /**
     * Only variants 0 and 1 replace the models, and other variants keep the ones already set. The
     * sideways speed is negated when facing is 0, and the vertical speed is always set negative.
     */
    private void initVelocity()
    {
        switch (variant)
        {
            case 0:
            {
                idleModel = new AnimatedSprite(51, 9, 9);
                walkModel = new AnimatedSprite(52, 5, 5);
            }
            break;

            case 1:
            {
                idleModel = new AnimatedSprite(53, 9, 9);
                walkModel = new AnimatedSprite(54, 5, 5);
            }
            break;
        }

        speedX = RandomUtil.range(2, 7);

        if (facing == 0)
        {
            speedX = -speedX;
        }

        speedY = -RandomUtil.range(6, 10);

        scaleDivisor = 30;
    }

    /**
     * With reduced effects on, it finishes at once and adds no particles.
     */
    private void spawnDebris()
    {
        if (GameState.reducedEffects())
        {
            finish();
        }
        else
        {
            walkDirection = 2;
            // idleModel must be assigned before the loop, because each particle's spriteIndex is
            // drawn from its frameCount.
            idleModel = new AnimatedSprite(48, 12, 11);
            walkModel = new AnimatedSprite(30, 38, 38);

            scaleDivisor = RandomUtil.range(12, 16);

            int count = RandomUtil.range(3, 7);

            Particle particle;
            for (int index = 0; index < count; index++)
            {
                particle = new Particle();
                particle.x = worldX + RandomUtil.spread(5);
                particle.y = worldY + RandomUtil.spread(7);
                particle.spriteIndex = RandomUtil.nextInt(idleModel.frameCount);
                particle.flip = RandomUtil.nextInt(2);
                particle.velocityY = -RandomUtil.range(6, 9);
                particle.velocityX = RandomUtil.range(1, 4);

                // Even indices flip the sideways speed, so the debris spreads both ways from the
                // centre.
                if (index % 2 == 0)
                {
                    particle.velocityX = -particle.velocityX;
                }

                entities.add(particle);
            }
        }
    }

    /**
     * offset << 1 is 100 for variant 1. That makes the bounds 200..500 sideways and 750..1100
     * upward, compared with 150..400 and 700..1000 for other variants.
     */
    private void randomizeVelocity()
    {
        byte offset = 0;
        if (variant == 1)
        {
            offset = 50;
        }

        speedX = RandomUtil.signedRange(150 + offset, 400 + (offset << 1));
        speedY = -RandomUtil.range(700 + offset, 1000 + (offset << 1));
    }

    private void spawnRadialBullets(int speed, int minDist, int maxDist, int extraRange, int count)
    {
        // A finished effect (tick -1) drops its old entities before new bullets are added.
        if (tick == -1)
        {
            entities.clear();
        }

        colors = new int[count];

        // An empty or inverted distance range is widened. minDist 10 with maxDist 10 becomes
        // 10..11.
        if (maxDist <= minDist)
        {
            maxDist = minDist + 1;
        }

        int index;

        for (index = 0; index < count; index++)
        {
            // Entry 2 can be chosen by either branch, while entries 0 and 1 can come only from the
            // first.
            if (RandomUtil.nextInt(2) == 0)
            {
                colors[index] = palette[delay3][RandomUtil.nextInt(3)];
            }
            else
            {
                colors[index] = palette[delay3][2];
            }
        }

        MovingRect rect, mirror;
        int angleStart, angleEnd, dist, vel;
        boolean flag;

        for (index = 0; index < count; index++)
        {
            rect = new MovingRect();

            // Use different angle ranges for each bullet
            angleStart = 5 + (180 / count) * index; // Lower angle
            // 180/count uses integer division. With count 4 the slice is 45, so bullet 1 aims
            // between 50 and 85.
            angleEnd = (180 / count) + (180 / count) * index - 5; // Upper angle

            // For large counts the range collapses. With count 20 the slice is 9, so bullet 0 gets
            // start 5 and end 4, which is bumped to 6.
            if (angleEnd <= angleStart)
            {
                angleEnd = angleStart + 1;
            }

            dist = RandomUtil.range(minDist, maxDist);
            vel = RandomUtil.range(speed, speed + 3);
            angleStart = RandomUtil.range(angleStart, angleEnd);

            // angleEnd is reused here as an inner radius of 13..23, or 50..70 when count is 8.
            angleEnd = RandomUtil.range(13, 23);

            // Check count to determine size of radius
            if (count == 8)
            {
                angleEnd = RandomUtil.range(50, 70);
            }

            // Drawn once per bullet and passed to both the bullet and its mirror.
            flag = RandomUtil.nextInt(4) == 0;

            angleStart = RandomUtil.wrapAngle(angleStart % 360);

            // Both points lie on the ray that points away from the velocity, measured from the
            // stepIndex/health origin. The first point is dist farther out than the second.
            rect.init(stepIndex - RandomUtil.cos(angleStart) * (dist + angleEnd),
                   health - RandomUtil.sin(angleStart) * (dist + angleEnd),
                   stepIndex - RandomUtil.cos(angleStart) * angleEnd,
                   health - RandomUtil.sin(angleStart) * angleEnd,
                   RandomUtil.cos(angleStart) * vel,
                   RandomUtil.sin(angleStart) * vel,
                   flag);

            // A phase is assigned only when extraRange exceeds 1. Otherwise the MovingRect keeps
            // its own default.
            if (extraRange > 1)
            {
                rect.phase = RandomUtil.nextInt(extraRange);
            }

            entities.add(rect);

            // Mirror projectile on the opposite side
            mirror = new MovingRect();

            // The mirror reuses dist, radius, vel and flag, with its angle turned 180 plus a small
            // jitter from signedRange(2, 5).
            angleStart = RandomUtil.wrapAngle((angleStart + 180 + RandomUtil.signedRange(2, 5)) % 360); // Add random angle

            mirror.init(stepIndex - RandomUtil.cos(angleStart) * (dist + angleEnd),
                     health - RandomUtil.sin(angleStart) * (dist + angleEnd),
                     stepIndex - RandomUtil.cos(angleStart) * angleEnd,
                     health - RandomUtil.sin(angleStart) * angleEnd,
                     RandomUtil.cos(angleStart) * vel,
                     RandomUtil.sin(angleStart) * vel,
                     flag);

            if (extraRange > 1)
            {
                mirror.phase = RandomUtil.nextInt(extraRange);
            }

            entities.add(mirror);
        }
    }

    /**
     * Stores the starting position in turnThreshold and tileSpanY, then jumps to target2.
     * aimAtTarget measures from that saved point, so this must run before it.
     */
    private void startCharge(int count)
    {
        idleModel = new AnimatedSprite(179, 54, 25);

        Particle particle;
        for (int index = 0; index < count; index++)
        {
            particle = new Particle();
            particle.y = -RandomUtil.nextInt(30);
            particle.velocityY = RandomUtil.signedRange(3, 8);
            particle.spriteIndex = 3 + RandomUtil.nextInt(3);
            entities.add(particle);
        }

        turnThreshold = worldX;
        tileSpanY = worldY;
        worldX = target2.x;
        worldY = target2.y;
    }

    /**
     * Builds a default burst, and pathState 107, 110 and 115 override its sprite, count and scale.
     * In the default case, scaleDivisor keeps the later assignment.
     */
    private void spawnBurst()
    {
        scaleDivisor = RandomUtil.range(24, 40);

        idleModel = new AnimatedSprite(139, 10, 10);
        int count = RandomUtil.range(4, 8);
        scaleDivisor = RandomUtil.range(34, 60);

        if (pathState == 107)
        {
            idleModel = new AnimatedSprite(162, 10, 20);
            count = RandomUtil.range(3, 5);
            scaleDivisor = RandomUtil.range(10, 16);
        }
        else if (pathState == 110)
        {
            idleModel = new AnimatedSprite(227, 10, 10, 4);
            walkModel = new AnimatedSprite(226, 13, 11, 3);
            scaleDivisor = RandomUtil.range(34, 60);
        }
        else if (pathState == 115)
        {
            count = RandomUtil.range(10, 14);
            idleModel = new AnimatedSprite(262, 20, 15);
            walkModel = new AnimatedSprite(261, 61, 33);
            scaleDivisor = RandomUtil.range(104, 130);
        }

        Particle particle;
        for (int index = 0; index < count; index++)
        {
            particle = new Particle();
            particle.x = worldX + RandomUtil.spread(5);
            particle.y = worldY + RandomUtil.spread(7);
            particle.spriteIndex = RandomUtil.nextInt(idleModel.frameCount);
            particle.startDelay = RandomUtil.range(12, 16);
            particle.flip = RandomUtil.nextInt(2);
            particle.velocityY = RandomUtil.signedRange(2, 5) - 6;
            particle.velocityX = RandomUtil.nextInt(5);
            // Particles share the effect's scaleDivisor as their lifetime, except with pathState
            // 115, which sets startDelay plus 70..100.
            particle.lifetime = scaleDivisor;

            if (pathState == 110)
            {
                particle.spriteIndex = RandomUtil.nextInt(4);
                particle.lifetime = scaleDivisor;
            }
            else if (pathState == 115)
            {
                particle.y -= 15;

                // With pathState 115, the first particle always uses sprite 3 and the rest pick
                // from nextInt(3). targetIndex is set to -1 on every pass.
                if (index == 0)
                {
                    particle.spriteIndex = 3;
                }
                else
                {
                    particle.spriteIndex = RandomUtil.nextInt(3);
                }

                particle.startDelay = RandomUtil.range(8, 12);
                particle.lifetime = particle.startDelay + RandomUtil.range(70, 100);
                particle.velocityX = 1 + RandomUtil.nextInt(5);
                targetIndex = -1;
            }
            else if (pathState == 107)
            {
                particle.flip = RandomUtil.nextInt(2);
                particle.velocityY = RandomUtil.signedRange(2, 5);
                particle.velocityX = RandomUtil.range(2, 5);
            }

            // Even indices negate velocityX after any per-state override, so 107's positive 2..5
            // speeds also split both ways.
            if (index % 2 == 0)
            {
                particle.velocityX = -particle.velocityX;
            }

            entities.add(particle);
        }
    }

    /**
     * Variant 1 uses fewer, smaller particles. Variant 2 and the default keep the count and scale
     * from the first two lines and differ only in sprites.
     */
    private void spawnSwarm()
    {
        scaleDivisor = RandomUtil.range(10, 14);

        int count = RandomUtil.range(5, 9);
        if (variant == 1)
        {
            count = RandomUtil.range(3, 7);
            scaleDivisor = RandomUtil.range(6, 10);
            walkModel = new AnimatedSprite(79, 25, 25);
            idleModel = new AnimatedSprite(142, 10, 10);
        }
        else if (variant == 2)
        {
            walkModel = new AnimatedSprite(87, 35, 35, 28, 28);
            idleModel = new AnimatedSprite(214, 8, 8);
        }
        else
        {
            walkModel = new AnimatedSprite(141, 50, 54, 36, 39);
            idleModel = new AnimatedSprite(142, 10, 10);
        }

        Particle particle;
        for (int index = 0; index < count; index++)
        {
            particle = new Particle();
            particle.x = worldX + RandomUtil.spread(20);
            particle.y = worldY + RandomUtil.spread(20);
            particle.spriteIndex = RandomUtil.nextInt(idleModel.frameCount);
            particle.flip = RandomUtil.nextInt(2);
            particle.velocityY = RandomUtil.signedRange(1, 4);
            particle.velocityX = RandomUtil.range(1, 4);

            if (index % 2 == 0)
            {
                particle.velocityX = -particle.velocityX;
            }

            entities.add(particle);
        }
    }

    /**
     * With reduced effects, every variant from 4 up falls back to 0 and the default sprite.
     * Variants 4..7 set targetX to 0..3, variant 9 sets it to 2, and variant 8 leaves it as it
     * was. Unlisted variants keep the default sprite. Three particles are added in every case.
     */
    private void spawnSparks()
    {
        idleModel = new AnimatedSprite(27, 24, 32);
        scaleDivisor = 10;

        if (GameState.reducedEffects() && variant >= 4)
        {
            variant = 0;
        }

        if (variant == 1 || variant == 11 || variant == 12)
        {
            idleModel = new AnimatedSprite(99, 32, 32);
            walkModel = new AnimatedSprite(138, 62, 64, 47, 48);
            scaleDivisor = 14;
        }
        else if (variant == 2)
        {
            idleModel = new AnimatedSprite(225, 24, 32);
        }
        else if (variant == 3)
        {
            idleModel = new AnimatedSprite(85, 34, 34, 28, 28);
        }
        else if (variant >= 4 && variant <= 7)
        {
            targetX = variant - 4;
            idleModel = new AnimatedSprite(273, 24, 24, 4);
        }
        else if (variant == 8)
        {
            idleModel = new AnimatedSprite(273, 24, 24, 4);
        }
        else if (variant == 9)
        {
            targetX = 2;
            idleModel = new AnimatedSprite(273, 24, 24, 4);
        }
        else if (variant == 10)
        {
            idleModel = new AnimatedSprite(99, 32, 32);
        }
        else if (variant == 13)
        {
            idleModel = new AnimatedSprite(104, 3);
        }

        Particle particle;
        for (int index = 0; index < 3; index++)
        {
            particle = new Particle(worldX + RandomUtil.spread(15), worldY + RandomUtil.spread(15));
            entities.add(particle);
        }
    }

    /**
     * Sets up a fixed puff of ten particles thrown around the centre with a mostly upward bias.
     */
    private void spawnPuff()
    {
        idleModel = new AnimatedSprite(113, 25, 25);
        walkModel = new AnimatedSprite(52, 5, 5);
        scaleDivisor = 16;
        walkDirection = 2;

        Particle particle;
        for (int index = 0; index < 10; index++)
        {
            particle = new Particle(worldX + RandomUtil.spread(3), worldY + RandomUtil.spread(3));
            particle.velocityX = RandomUtil.spread(5);
            particle.velocityY = -5 + RandomUtil.spread(5);
            particle.frame = RandomUtil.nextInt(4);
            entities.add(particle);
        }
    }

    /**
     * Measures from the current position back to the point saved by startCharge. dx is reused to
     * hold the angle, which is then turned into the frame index kept in targetX.
     */
    private void aimAtTarget()
    {
        idleModel = new AnimatedSprite(112, 20, 14);
        scaleBase = 12;

        int dx = turnThreshold - worldX;
        int dy = tileSpanY - worldY;

        computeDrawSize(dx, dy, (Mover) null);
        dx = RandomUtil.angleTo(dx, dy);
        targetX = toFrameIndex(dx);
    }

    /**
     * Adds thirty particles. When targetX is 1, the sprite is drawn from walkModel's frame count,
     * which is assigned above the loop. Otherwise it comes from nextInt(2 + variant), so variant 1
     * passes 3.
     */
    private void spawnFlock()
    {
        if (variant == 1)
        {
            idleModel = new AnimatedSprite(107, 50, 54, 38, 41);
        }
        else
        {
            idleModel = new AnimatedSprite(108, 38, 38, 32, 32);
        }

        walkModel = new AnimatedSprite(110, 5, 5);
        attackModel = new AnimatedSprite(109, 9, 9);

        scaleDivisor = 30;
        walkDirection = 2;

        Particle particle;
        for (int index = 0; index < 30; index++)
        {
            particle = new Particle(worldX + RandomUtil.spread(3), worldY + RandomUtil.spread(3));
            particle.velocityX = RandomUtil.spread(5);
            particle.velocityY = -5 + RandomUtil.spread(5);
            particle.frame = RandomUtil.nextInt(4); // Frames

            if (targetX == 1)
            {
                particle.spriteIndex = RandomUtil.nextInt(walkModel.frameCount); // Variants
            }
            else
            {
                particle.spriteIndex = RandomUtil.nextInt(2 + variant); // Variants
            }

            entities.add(particle);
        }
    }

    /**
     * Variant 1 forces targetX 1, variant 2 forces 0, and any other variant picks at random.
     * targetX 1 also staggers each particle's startDelay.
     */
    private void spawnVariantSwarm()
    {
        if (variant == 1)
        {
            targetX = 1;
        }
        else if (variant == 2)
        {
            targetX = 0;
        }
        else
        {
            targetX = RandomUtil.nextInt(2);
        }

        if (targetX == 0)
        {
            idleModel = new AnimatedSprite(108, 38, 38, 32, 32);
            walkModel = new AnimatedSprite(110, 5, 5);
            attackModel = new AnimatedSprite(109, 9, 9);
        }
        else
        {
            idleModel = new AnimatedSprite(113, 25, 25);
            walkModel = new AnimatedSprite(221, 5, 5, 4);
            attackModel = new AnimatedSprite(220, 9, 9, 4);
        }

        scaleDivisor = 30;
        walkDirection = 2;

        Particle particle;
        for (int index = 0; index < 30; index++)
        {
            particle = new Particle(worldX + RandomUtil.spread(3), worldY + RandomUtil.spread(3));
            particle.velocityX = RandomUtil.spread(6);
            particle.velocityY = -7 + RandomUtil.spread(5);
            particle.frame = RandomUtil.nextInt(4); // Frames

            if (targetX == 1)
            {
                particle.startDelay = RandomUtil.nextInt(9);
            }

            particle.spriteIndex = RandomUtil.nextInt(3); // Variants

            entities.add(particle);
        }
    }

    /**
     * A nonzero variant is copied straight into targetX. Any value other than 1 or 2, including
     * random 0, gets the third sprite set.
     */
    private void spawnKindSwarm()
    {
        if (variant != 0)
        {
            targetX = variant;
        }
        else
        {
            targetX = RandomUtil.nextInt(3);
        }

        if (targetX == 1)
        {
            idleModel = new AnimatedSprite(19, 5);
            walkModel = new AnimatedSprite(110, 5, 5);
            attackModel = new AnimatedSprite(109, 9, 9);
        }
        else if (targetX == 2)
        {
            idleModel = new AnimatedSprite(50, 3);
            walkModel = new AnimatedSprite(109, 9, 9);
            attackModel = new AnimatedSprite(220, 9, 9, 4);
        }
        else
        {
            idleModel = new AnimatedSprite(113, 25, 25);
            walkModel = new AnimatedSprite(221, 5, 5, 4);
            attackModel = new AnimatedSprite(51, 9, 9);
        }

        scaleDivisor = 30;
        walkDirection = 2;

        Particle particle;
        for (int index = 0; index < 30; index++)
        {
            particle = new Particle(worldX + RandomUtil.spread(3), worldY + RandomUtil.spread(3));
            particle.velocityX = RandomUtil.spread(6);
            particle.velocityY = -7 + RandomUtil.spread(5);
            particle.frame = RandomUtil.nextInt(4); // Frames

            if (targetX == 1)
            {
                particle.startDelay = RandomUtil.nextInt(9);
            }

            particle.spriteIndex = RandomUtil.nextInt(3); // Variants

            entities.add(particle);
        }
    }

    /**
     * Variant 0 only sets a sprite and adds no particles. Other variants add ten particles spread
     * far wider horizontally (200) than vertically (50), each starting at frame 0.
     */
    private void spawnCluster()
    {
        if (variant == 0)
        {
            idleModel = new AnimatedSprite(450, 9);
            scaleDivisor = 18;
            walkDirection = 2;
        }
        else
        {
            idleModel = new AnimatedSprite(456, 10);
            scaleDivisor = 30;
            walkDirection = 3;

            Particle particle;
            for (int index = 0; index < 10; index++)
            {
                particle = new Particle(worldX + RandomUtil.spread(200), worldY + RandomUtil.spread(50));
                particle.velocityX = RandomUtil.spread(6);
                particle.velocityY = -7 + RandomUtil.spread(5);
                particle.frame = 0;
                entities.add(particle);
            }
        }
    }

    /**
     * Picks one of three sprite sets and keeps the choice in targetX.
     */
    private void chooseSprite()
    {
        targetX = RandomUtil.nextInt(3);

        if (targetX == 0)
        {
            idleModel = new AnimatedSprite(108, 5);
        }
        else if (targetX == 1)
        {
            idleModel = new AnimatedSprite(50, 3);
        }
        else
        {
            idleModel = new AnimatedSprite(113, 5);
        }

        scaleDivisor = 10;
    }

    /**
     * Adds a pair with opposite velocities, so with step 2 they move (2, -3) and (-2, 3). Variant
     * 1 adds a second pair, (-2, -3) and (2, 3), with longer lifetimes of 10..14.
     */
    private void spawnSymmetricShots()
    {
        idleModel = new AnimatedSprite(78, 22, 28);
        int step = RandomUtil.signedRange(1, 4);

        Particle particle, reflected;
        particle = new Particle(worldX, worldY);
        particle.velocityX = step;
        particle.velocityY = -3;
        particle.lifetime = RandomUtil.range(7, 12);
        entities.add(particle);

        reflected = new Particle(worldX, worldY);
        reflected.velocityX = -step;
        reflected.velocityY = 3;
        reflected.lifetime = RandomUtil.range(7, 12);
        entities.add(reflected);

        if (variant == 1)
        {
            particle = new Particle(worldX, worldY);
            particle.velocityX = -step;
            particle.velocityY = -3;
            particle.lifetime = RandomUtil.range(10, 14);
            entities.add(particle);

            reflected = new Particle(worldX, worldY);
            reflected.velocityX = step;
            reflected.velocityY = 3;
            reflected.lifetime = RandomUtil.range(10, 14);
            entities.add(reflected);
        }
    }
}
