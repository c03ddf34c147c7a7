/*
 * Scripts a boss's attack routines as private step methods, each keyed on the inherited tickCount:
 * at set ticks they change currentTarget's turnSpeed, drift, position or lock flag, call
 * flushSound, aimAt and GameScreen.playEffect, and spawn Particle or Mover objects into the
 * projectiles, particles or bolts lists. Each method also moves the objects it spawned, removes
 * expired ones and calls onStart once its end condition holds, most often tickCount reaching
 * zoomDivisor with the list empty. The lists, spawnIndex and the spiral anchor keep their values
 * between calls, so later ticks of a routine build on what earlier ticks left.
 */
package game7;

public final class BossStage extends SteeringActor
{

	/**
	 * In stepHomingShots, a first-stage mover (speed 0) whose ticks reach this value is swapped
	 * for a mover that homes on target.
	 */
	private static final int HOMING_LIFETIME = 8;
	/**
	 * Bound passed to MathUtil.nextInt for the jitter on both axes of stepSpawnFromList's
	 * untargeted shot.
	 */
	private static final int RANDOM_SPREAD_PIXELS = 30;
	/**
	 * Default aim actor; the aim point is its x and its mid-height, y - height / 2.
	 */
	private Actor target;
	/**
	 * Holds Particle objects in some routines and Mover objects in others; each routine casts
	 * every entry to the type it adds, so the list must contain only that type while the routine
	 * runs.
	 */
	private ObjectList projectiles;
	/**
	 * Short-lived sparks in stepBulletVolley, removed after two ticks, but Movers in
	 * stepSpawnFromList; the same cast rule applies as for projectiles.
	 */
	private ObjectList particles;
	/**
	 * Movers whose ticks stepTimerTick advances once tickCount passes 10.
	 */
	private ObjectList bolts;
	/**
	 * Row 4, column 0 is the horizontal offset from posX of the spread-shot muzzle in
	 * stepSpreadShot.
	 */
	private int[][] offsets;
	/**
	 * Spiral emit x, stepped by dx on every stepSpiralEmit call and divided by 1000 when a
	 * particle is placed, so dx is also in thousandths of a pixel.
	 */
	private int anchorX;
	/**
	 * Spiral emit y in whole pixels, stepped by dy on every call.
	 */
	private int savedY2;
	/**
	 * Next animator entry to fire at, advanced by both stepRandomFire and stepSpawnFromList.
	 */
	private int spawnIndex;
	
    private void stepIntroPhases()
    {
    	if (tickCount == 2)
        {
            // At tick 2 the boss is pushed 14 px behind boundaryX (minus when facing 2); tick 5
            // adds the 14 back, so posX lands exactly on boundaryX.
            posX = boundaryX + (
                    (facing == 2)
                    ? -14
                    : 14);
            posY = boundaryY - (currentTarget.height / 2);
            currentTarget.x = posX;
            currentTarget.y = boundaryY;
        }
        if (tickCount == 4)
        {
            currentTarget.locked = false;
        }
        if (tickCount == 5)
        {
            posX += (
                    (facing == 2)
                    ? 14
                    : -14);
            // Three rising particles 7 px apart, trailing away from the facing direction, each
            // living 5 ticks.
            for (int i = 0; i < 3; i++)
            {
                Particle particle = new Particle();
                particle.y = posY;
                if (facing == 2) particle.x = posX + i * 7;
                else particle.x = posX - i * 7;
                particle.velY = -10;
                particle.frame = 2;
                particle.lifeTime = 5;
                projectiles.add(particle);
            }

        }

        if (tickCount > 5)
        {
            // Ticks 6 to 10 ramp currentTarget's turnSpeed 0, 10, 20, 30, 40 and target's 0, 12,
            // 24, 36, 48; ticks 11 to 14 hold them at 50 and 60.
            if (tickCount < 11)
            {
                currentTarget.turnSpeed = 10 * (tickCount - 6);
                target.turnSpeed = 12 * (tickCount - 6);
            } else
            if (tickCount < 15)
            {
                currentTarget.turnSpeed = 50;
                target.turnSpeed = 60;
                currentTarget.drift = -5;
                if (facing == 0)
                {
                    currentTarget.drift = 5;
                }
            }
        }
        if (tickCount == 8)
        {
            flushSound();
            aimAt(0, target);
        }
        // Stepping i back after a removal keeps the next entry, which shifts into slot i, from
        // being skipped.
        for (int i = 0; i < projectiles.size(); i++)
        {
            Particle particle = (Particle) projectiles.get(i);
            particle.update();
            if (particle.ticks >= particle.lifeTime)
            {
                projectiles.remove(particle);
                i--;
            }
        }

        if (tickCount == 13)
        {
            flushSound();
            aimAt(1, target);
            for (int i = 0; i < 3; i++)
            {
                Particle particle = new Particle();
                // At tick 13 the branch above has already set turnSpeed to 50, so the three
                // particles sit at posY - 50, - 43 and - 36.
                particle.y = posY - currentTarget.turnSpeed + i * 7;
                particle.x = posX;
                particle.velX = -3;
                if (facing == 0)
                {
                    particle.velX = 3;
                }
                particle.frame = 0;
                particle.lifeTime = 4;
                projectiles.add(particle);
            }

        }
        // zoomDivisor acts as a minimum length; the routine also waits until every particle has
        // expired.
        if (tickCount >= zoomDivisor && projectiles.size() == 0)
        {
            setRandomOffset(3, 5, 10, false);
            currentTarget.turnSpeed = 0;
            onStart();
        }
    }

    private void stepApproach()
    {
    	// The scripted part runs through tick zoomDivisor inclusive and only while isActive(1) is
    	// false; otherwise the else branch finishes at once.
    	if (tickCount <= zoomDivisor && !isActive(1))
        {
            if (tickCount == 1)
            {
                flushSound();
            }
            // Ticks 1 to 4 raise turnSpeed 40, 80, 120, 160 while drifting by velX; ticks 5 to 7
            // fall into the lock branch, and tick 5 then overrides x, drift and turnSpeed.
            if (tickCount < 5)
            {
                currentTarget.turnSpeed = 40 * tickCount;
                currentTarget.drift = velX;
            } else
            if (tickCount < 8)
            {
                currentTarget.locked = true;
            }
            if (tickCount == 5)
            {
                currentTarget.x = boundaryX;
                currentTarget.drift = 0;
                currentTarget.turnSpeed = 100;
            }
            // Tick 6 clears the turn and lands the hit: one effect jittered around target's
            // mid-height and one 10 px below target.y.
            if (tickCount == 6)
            {
                flushSound();
                setRandomOffset(2, 5, 10, false);
                currentTarget.turnSpeed = 0;
                aimAt(1, target);
                GameScreen.playEffect((short) 1, 0, boundaryX + (MathUtil.nextInt(5)), target.y - target.height/2 + (MathUtil.nextInt(5)), facing, lastTarget);
                GameScreen.playEffect((short) 0x5a, 0, boundaryX, target.y + 10, facing, lastTarget);
            }
        } else
        {
            // The hold position and unlock are written only when isActive(1) is false, but aimAt
            // and onStart run either way.
            if (!isActive(1))
            {
                currentTarget.holdX = posX;
                currentTarget.locked = false;
                currentTarget.turnSpeed = 0;
            }
            aimAt(0, target);
            onStart();
        }
    }

    private void stepSweep()
    {
        // The finish check comes first but does not return, so the tick steps below still run in
        // the same call.
        if (tickCount > zoomDivisor || isActive(1))
        {
            if (!isActive(1))
            {
                currentTarget.holdX = posX;
                currentTarget.turnSpeed = 0;
                currentTarget.drift = 0;
            }
            onStart();
        }
        // turnSpeed rises 0, 10, 20 over ticks 0 to 2, falls 30, 20, 10 over ticks 3 to 5, and
        // tick 6 zeroes it.
        if (tickCount < 3)
        {
            currentTarget.turnSpeed = 10 * tickCount;
            currentTarget.drift = velX;
        } else
        if (tickCount < 6)
        {
            currentTarget.turnSpeed = 10 * (6 - tickCount);
            currentTarget.drift = velX;
        }
        if (tickCount == 6)
        {
            currentTarget.turnSpeed = 0;
            currentTarget.drift = 0;
        }
        if (tickCount == 17)
        {
            // Tick 17 toggles phase between 0 and 2 and points velX the matching way: -20 when the
            // new phase is 0, otherwise 20.
            currentTarget.phase = currentTarget.phase == 0 ? 2 : 0;
            velX = 20;
            if (currentTarget.phase == 0)
            {
                velX = -20;
            }
            aimAt(0, target);
        }
        if (tickCount == 8 || tickCount == 13)
        {
            flushSound();
            GameScreen.playEffect((short) 1, 0, boundaryX + (MathUtil.nextInt(5)), target.y - target.height/2 + (MathUtil.nextInt(5)), facing, lastTarget);
        }
        // Second swing: ticks 18 to 21 give 5, 10, 15, 20 and ticks 22 to 25 give 15, 10, 5, 0.
        if (tickCount > 17)
        {
            if (tickCount < 22)
            {
                currentTarget.turnSpeed = 5 * (tickCount - 17);
                currentTarget.drift = velX;
            } else
            if (tickCount < 26)
            {
                currentTarget.turnSpeed = 5 * (25 - tickCount);
                currentTarget.drift = velX;
            }
        }
    }

    private void stepBulletVolley()
    {
        // A spark is dropped at each mover's position before it advances, so the trail marks where
        // it was; the flight ends once ticks reaches originY.
        for (int i = 0; i < projectiles.size(); i++)
        {
            Mover mover = (Mover) projectiles.get(i);
            Particle spark = new Particle(mover.x, mover.y);
            spark.frame = MathUtil.nextBelow(bodySprite.frameCount);
            particles.add(spark);
            mover.advance();
            if (mover.ticks >= mover.originY)
            {
                GameScreen.playEffect((short) 1, 0, mover.targetActor.x + (MathUtil.nextInt(5)), mover.targetActor.y - mover.targetActor.height / 2 + (MathUtil.nextInt(5)), facing, lastTarget);
                projectiles.remove(mover);
                i--;
            }
        }

        // Each spark lives two calls: created at ticks 0, removed when the count hits 2.
        for (int i = 0; i < particles.size(); i++)
        {
            Particle particle = (Particle) particles.get(i);
            particle.ticks++;
            if (particle.ticks >= 2)
            {
                particles.remove(particle);
                i--;
            }
        }

        // Tick 2 fires one mover per non-null animator entry whose Actor.find lookup succeeds,
        // launched with the offset from the boss to that actor's mid-height.
        if (tickCount == 2)
        {
            flushSound();
            for (int i = 0; i < animator.size(); i++)
            {
                Offset3 offset3 = (Offset3) animator.get(i);
                if (offset3 != null)
                {
                    Actor actor = Actor.find((int) offset3.kindCode, offset3.tier);
                    if (actor != null)
                    {
                        Mover mover = new Mover();
                        Mover mover2 = launch(actor.x - posX, (actor.y - actor.height / 2) - posY, mover);
                        mover2.targetActor = actor;
                        projectiles.add(mover2);
                    }
                }
            }

        }
        // Ends only after every mover has landed, even if zoomDivisor passed earlier.
        if (tickCount >= zoomDivisor && projectiles.size() == 0)
        {
            onStart();
        }
    }

    private void stepChargeAttack()
    {
        // Unlike stepApproach this uses a strict bound, so the scripted part stops one tick before
        // zoomDivisor.
        if (tickCount < zoomDivisor && !isActive(1))
        {
            if (tickCount == 1)
            {
                flushSound();
            }
            // turnSpeed climbs 70 per tick to 280 at tick 4, holds 330 for ticks 5 to 10, then
            // drops 220, 110, 0 over ticks 11 to 13.
            if (tickCount < 5)
            {
                currentTarget.turnSpeed = 70 * tickCount;
            } else
            if (tickCount >= 5 && tickCount <= 10)
            {
                currentTarget.turnSpeed = 330;
            } else
            if (tickCount <= 13)
            {
                currentTarget.turnSpeed = (13 - tickCount) * 110;
            }
            if (tickCount == 10)
            {
                currentTarget.x = boundaryX;
                currentTarget.y = boundaryY;
            }
            // Tick 13 lands the charge; the hit effect is skipped while isActive(2) holds, and
            // mode 22 adds one more effect 20 px below the boundary point.
            if (tickCount == 13)
            {
                flushSound();
                setRandomOffset(3, 5, 10, false);
                currentTarget.turnSpeed = 0;
                if (!isActive(2))
                {
                    GameScreen.playEffect((short) 1, 0, boundaryX + (MathUtil.nextInt(5)), target.y - target.height/2 + (MathUtil.nextInt(5)), facing, lastTarget);
                }
                GameScreen.playEffect((short) 9, 0, boundaryX, boundaryY, facing, lastTarget);
                aimAt(2, target);
                if (mode == 22)
                {
                    GameScreen.playEffect((short) 0x2d, 0, boundaryX, boundaryY + 20 , facing, lastTarget);
                }
            }
        } else
        {
            if (!isActive(1))
            {
                currentTarget.holdX = posX;
            }
            onStart();
        }
    }

    private void stepSpreadShot()
    {
        if (tickCount == 12)
        {
            flushSound();
            // With more than one animator entry every resolved actor is aimed at; otherwise only
            // target.
            if (animator.size() > 1)
            {
                for (int i = 0; i < animator.size(); i++)
                {
                    Offset3 offset3 = (Offset3) animator.get(i);
                    if (offset3 != null)
                    {
                        Actor actor = Actor.find((int) offset3.kindCode, offset3.tier);
                        if (actor != null)
                        {
                            aimAt(1, actor);
                        }
                    }
                }

            } else
            {
                aimAt(1, target);
            }
            GameScreen.playEffect((short) 8, 0, boundaryX, boundaryY, facing, lastTarget);
            // One projectile from the muzzle 30 px below posY, moving 10 px per update toward the
            // facing side (positive when facing 2), lasting 12 ticks.
            Particle particle = new Particle(posX + offsets[4][0], posY + 30);
            particle.velX = -10;
            if (facing == 2)
            {
                particle.velX = 10;
            }
            particle.lifeTime = 12;
            projectiles.add(particle);
        }
        if (tickCount == 18 || tickCount == 22)
        {
            flushSound();
        }
        if (tickCount == 13)
        {
            // side * 12 places the effect's far end 120 px from the muzzle on the facing side.
            setRandomOffset(1, 6, 12, false);
            int side = -10;
            if (facing == 2)
            {
                side = 10;
            }
            GameScreen.playEffect((short) 0x3e, 0, posX + offsets[4][0], posY + 30, (posX + offsets[4][0]) + (side * 12), posY + 30, facing, lastTarget);
        }
        for (int i = 0; i < projectiles.size(); i++)
        {
            Particle particle = (Particle) projectiles.get(i);
            particle.update();
            // With lifeTime 12 the frame is random while ticks is below 10, then fixed at 2 for
            // the last two ticks.
            if (particle.ticks < particle.lifeTime - 2)
            {
                particle.frame = MathUtil.nextBelow(2);
            } else
            {
                particle.frame = 2;
            }
            // A trail effect is drawn at the projectile every third tick of the routine.
            if (tickCount % 3 == 0)
            {
                GameScreen.playEffect((short) 0x3b, 0, particle.x, particle.y, facing, lastTarget);
            }
            if (particle.ticks >= particle.lifeTime)
            {
                projectiles.remove(particle);
                i--;
            }
        }

        if (tickCount >= zoomDivisor && projectiles.size() == 0)
        {
            onStart();
        }
    }

    private void stepHomingShots()
    {
        // && binds tighter than ||, so isActive(3) alone ends the routine; the call does not
        // return, so the steps below still run.
        if (tickCount >= zoomDivisor && projectiles.size() == 0 || isActive(3))
        {
            if (!isActive(1))
            {
                if (currentTarget.flagSink != null)
                {
                    currentTarget.flagSink.setFlag((byte) 0);
                }
            }
            onStart();
        }
        if (tickCount == 2 || tickCount == 12 || tickCount == 22)
        {
            flushSound();
        }
        // Tick 2 locks currentTarget, raises its flag and launches a stage-0 mover; speed is
        // reused as the stage: 0 outgoing, 1 homing on target, 2 returning to the boss.
        if (tickCount == 2)
        {
            setRandomOffset(3, 5, 10, false);
            currentTarget.locked = true;
            if (currentTarget.flagSink != null)
            {
                currentTarget.flagSink.setFlag((byte) 1);
            }
            Mover mover = new Mover();
            int side = target.x - posX;
            int side2 = (target.y - target.height / 2) - posY;
            mover.targetActor = target;
            Mover mover2 = launch(side, side2, mover);
            mover2.speed = 0;
            mover2.originX = facing;
            projectiles.add(mover2);
        }
        for (int i = 0; i < projectiles.size(); i++)
        {
            Mover mover = (Mover) projectiles.get(i);
            mover.advance();
            // A returning mover that arrives unlocks currentTarget and clears the flag; any other
            // stage plays its hit only on the exact tick ticks equals originY, so it fires once.
            if (mover.ticks >= mover.originY)
            {
                if (mover.speed == 2)
                {
                    currentTarget.locked = false;
                    if (currentTarget.flagSink != null)
                    {
                        currentTarget.flagSink.setFlag((byte) 0);
                    }
                    projectiles.remove(mover);
                    i--;
                } else
                if (mover.ticks == mover.originY)
                {
                    GameScreen.playEffect((short) 8, 0, boundaryX, boundaryY, facing, lastTarget);
                    aimAt(1, target);
                }
            }
            // After HOMING_LIFETIME (8) ticks a stage-0 mover is replaced from its own position by
            // a stage-1 mover aimed at target's mid-height, with originX flipped (0 unless facing
            // is 0, then 2).
            if (mover.speed == 0 && mover.ticks >= HOMING_LIFETIME)
            {
                Mover mover2 = new Mover();
                int side3 = target.x - mover.x;
                int side4 = (target.y - target.height / 2) - mover.y;
                mover2.targetActor = target;
                Mover mover3 = launchTo(side3, side4, mover2, mover.x, mover.y, target.x, target.y - target.height / 2);
                mover3.speed = 1;
                mover3.originX = facing != 0 ? 0 : 2;
                projectiles.add(mover3);
                projectiles.remove(mover);
                i--;
            } else
            if (mover.ticks >= 22 && mover.speed == 1)
            {
                unitScale = 20;
                Mover mover2 = new Mover();
                Mover mover3 = launchTo(posX - mover.x, posY - mover.y, mover2, mover.x, mover.y, posX, posY);
                mover3.speed = 2;
                mover3.originX = facing;
                projectiles.add(mover3);
                projectiles.remove(mover);
                i--;
            }
        }

    }

    private void stepCountdown()
    {
        // Ticks are counted up here but nothing is removed, and the routine ends at zoomDivisor
        // without waiting for the list.
        for (int i = 0; i < projectiles.size(); i++)
        {
            Particle particle = (Particle) projectiles.get(i);
            particle.ticks++;
        }

        if (tickCount == 6)
        {
            flushSound();
            setRandomOffset(3, 5, 10, false);
            // With more than one animator entry each resolved actor gets its own effect and aim;
            // otherwise one effect plays at the boundary point.
            if (animator.size() > 1)
            {
                for (int i = 0; i < animator.size(); i++)
                {
                    Offset3 offset3 = (Offset3) animator.get(i);
                    if (offset3 != null)
                    {
                        Actor actor = Actor.find((int) offset3.kindCode, offset3.tier);
                        if (actor != null)
                        {
                            GameScreen.playEffect((short) 8, 0, actor.x, actor.y - actor.height / 2, facing, lastTarget);
                            aimAt(1, actor);
                        }
                    }
                }

            } else
            {
                GameScreen.playEffect((short) 8, 0, boundaryX, boundaryY, facing, lastTarget);
                aimAt(1, target);
            }
        }
        if (tickCount >= zoomDivisor)
        {
            onStart();
        }
    }

    private void stepRecovery()
    {
    	if (tickCount < zoomDivisor && !isActive(1))
        {
            // Ticks 10 to 12 give turnSpeed 0, 10, 20 and ticks 13 to 15 give 30, 20, 10, drifting
            // by velX; tick 16 stops and strikes.
            if (tickCount >= 10 && tickCount <= 16)
            {
                if (tickCount < 13)
                {
                    currentTarget.turnSpeed = 10 * (tickCount - 10);
                    currentTarget.drift = velX;
                } else
                if (tickCount < 16)
                {
                    currentTarget.turnSpeed = 10 * (16 - tickCount);
                    currentTarget.drift = velX;
                }
                if (tickCount == 16)
                {
                    if (!isActive(2))
                    {
                        // Integer division rounds first: a height of 50 gives 16 * 2 = 32, so the
                        // effect sits 32 px above target.y and then 10 px lower, at y - 22.
                        GameScreen.playEffect((short) 25, 0, target.x, (target.y - (target.height / 3) * 2) + 10, facing, lastTarget);
                    }
                    currentTarget.turnSpeed = 0;
                    currentTarget.drift = 0;
                    aimAt(1, target);
                }
            }
            if (tickCount == 18)
            {
                GameScreen.playEffect((short) 0x1e, 0, posX, posY + 10,  200, facing, lastTarget);
            }

            // Second strike at tick 26, 5 px higher than the first; the offset and effect are
            // skipped while isActive(2) holds, but aimAt still runs.
            if (tickCount == 26)
            {
                flushSound();
                if (!isActive(2))
                {
                    setRandomOffset(2, 5, 10, false);
                    GameScreen.playEffect((short) 25, 0, target.x, (target.y - (target.height / 3) * 2) + 5, facing, lastTarget);
                }
                currentTarget.turnSpeed = 0;
                currentTarget.drift = 0;
                aimAt(1, target);
            }
        } else
        {
            onStart();
        }
    }

    private void stepFinalBarrage()
    {
    	// Two strikes at ticks 12 and 27, each skipped entirely, aim included, while isActive(2)
    	// holds.
    	if (tickCount == 12 || tickCount == 27)
        {
            flushSound();
            if (!isActive(2))
            {
                setRandomOffset(2, 5, 10, false);
                GameScreen.playEffect((short) 25, 0, target.x, (target.y - (target.height / 3) * 2) + 10, facing, lastTarget);
                aimAt(0, target);
            }
        }
        if (tickCount == 15)
        {
            GameScreen.playEffect((short) 0x1e, 0, posX, posY, 300, facing, lastTarget);
        }
        if (tickCount >= zoomDivisor && projectiles.size() == 0)
        {
            onStart();
        }
    }

    private void stepRandomFire()
    {
        // Acts on every fourth tick from 10 until zoomDivisor: multiples of 8 fire at the next
        // animator entry while entries remain, and the others fire two untargeted movers.
        if (tickCount >= 10 && tickCount < zoomDivisor && tickCount % 4 == 0)
        {
            if (tickCount % 8 == 0 && spawnIndex < animator.size())
            {
                flushSound();
                Offset3 offset3 = (Offset3) animator.get(spawnIndex);
                spawnIndex++;
                if (offset3 != null)
                {
                	Actor actor = Actor.find((int) offset3.kindCode, offset3.tier);
                    if (actor != null)
                    {
                        Mover mover = new Mover();
                        int side = actor.x - posX;
                        int side2 = (actor.y - actor.height / 2) - posY;
                        mover.targetActor = actor;
                        Mover mover2 = launch(side, side2, mover);
                        projectiles.add(mover2);
                    }
                }
                setRandomOffset(3, 5, 10, false);
            } else
            {
                for (int i = 0; i < 2; i++)
                {
                    Mover mover = new Mover();
                    // Untargeted shots land 120 px plus nextInt(30) ahead, mirrored when facing 0,
                    // and nextInt(50) on y; e.g. tick 12 (12 % 8 = 4) fires this pair, tick 16 the
                    // targeted shot.
                    int side = 120 + MathUtil.nextInt(30);
                    int side2 = MathUtil.nextInt(50);
                    if (facing == 0)
                    {
                        side = -side;
                    }
                    Mover mover2 = launch(side, side2, mover);
                    projectiles.add(mover2);
                }

            }
        }
        for (int i = 0; i < projectiles.size(); i++)
        {
            Mover mover = (Mover) projectiles.get(i);
            mover.advance();
            if (mover.ticks >= mover.originY)
            {
                GameScreen.playEffect((short) 0x3d, 0, mover.x, mover.y, facing, lastTarget);
                // Only targeted movers trigger aimAt on landing; the random pair just plays the
                // effect.
                if (mover.targetActor != null)
                {
                    aimAt(0, mover.targetActor);
                }
                projectiles.remove(mover);
                i--;
            }
        }

        if (tickCount >= zoomDivisor && projectiles.size() == 0)
        {
            onStart();
        }
    }

    private void stepScatterDrop()
    {
        // Three shots at ticks 10, 14 and 18, each skipped while isActive(2) holds.
        if (tickCount == 10 || tickCount == 14 || tickCount == 18)
        {
            flushSound();
            if (!isActive(2))
            {
                Mover mover = new Mover();
                int side = target.x - posX;
                int side3 = (target.y - target.height / 2) - posY;
                Mover mover3 = launch(side, side3, mover);
                projectiles.add(mover3);
            }
        }
        for (int i = 0; i < projectiles.size(); i++)
        {
            Mover mover = (Mover) projectiles.get(i);
            mover.advance();
            if (mover.ticks >= mover.originY)
            {
                GameScreen.playEffect((short) 0x3d, 0, mover.x, mover.y, facing, lastTarget);
                // Only landings where MathUtil.nextBelow(3) returns 0 call aimAt.
                if (MathUtil.nextBelow(3) == 0)
                {
                    aimAt(0, target);
                }
                projectiles.remove(mover);
                i--;
            }
        }

        if (tickCount >= zoomDivisor && projectiles.size() == 0)
        {
            onStart();
        }
    }

    private void stepTimedDrop()
    {
        // A single shot four ticks before zoomDivisor; the finish below waits for it to land.
        if (tickCount == zoomDivisor - 4 && !isActive(2))
        {
            Mover mover = new Mover();
            int side = target.x - posX;
            int side2 = (target.y - target.height / 2) - posY;
            Mover mover2 = launch(side, side2, mover);
            projectiles.add(mover2);
        }
        for (int i = 0; i < projectiles.size(); i++)
        {
            Mover mover = (Mover) projectiles.get(i);
            mover.advance();
            // Effect choice by mode: 150 gives variant 1 of effect 0x3c, 113 gives variant 0, and
            // any other mode plays 0x22 followed by 0x57 with spareI.
            int side3 = 0;
            if (mode == 150)
            {
                side3 = 1;
            } else
            if (mode != 113)
            {
                side3 = 2;
            }
            if (mover.ticks >= mover.originY)
            {
                if (side3 < 2)
                {
                    GameScreen.playEffect((short) 0x3c, side3, mover.x, mover.y, facing, lastTarget);
                } else
                {
                    GameScreen.playEffect((short) 0x22, 0, mover.x, mover.y, facing, lastTarget);
                    GameScreen.playEffect((short) 0x57, spareI, mover.x, mover.y, facing, lastTarget);
                }
                projectiles.remove(mover);
                i--;
            }
        }

        if (tickCount >= zoomDivisor && projectiles.size() == 0)
        {
            onStart();
        }
    }

    private void stepFlash()
    {
    	if (tickCount == 1)
        {
            flushSound();
        }
        // Acts on ticks below 10 divisible by 3 (0, 3, 6, 9), each with an effect jittered by
        // nextInt(15) on both axes.
        if (tickCount < 10 && tickCount % 3 == 0)
        {
            aimAt(0, target);
            GameScreen.playEffect((short) 1, 0, boundaryX + (MathUtil.nextInt(15)), boundaryY + (MathUtil.nextInt(15)), facing, lastTarget);
            setRandomOffset(3, 5, 10, false);
        }
        if (tickCount >= zoomDivisor)
        {
            onStart();
        }
    }

    private void stepSwarm()
    {
        if (tickCount == 1 || tickCount == 8)
        {
            flushSound();
        }
        // Tick 4 sets state 2 on every particle already in the list; this routine adds none
        // itself.
        if (tickCount == 4)
        {
            for (int i = 0; i < projectiles.size(); i++)
            {
                Particle particle = (Particle) projectiles.get(i);
                particle.state = 2;
            }

        }
        // Tick 12 moves each particle 20 px in front of currentTarget (plus when facing 0), or
        // onto posX while isActive(1) holds, stacked 4 px apart from 28 px above it: i = 0 at y -
        // 28, i = 3 at y - 16.
        if (tickCount == 12)
        {
            for (int i = 0; i < projectiles.size(); i++)
            {
                Particle particle = (Particle) projectiles.get(i);
                if (!isActive(1))
                {
                    if (facing == 0)
                    {
                        particle.x = currentTarget.x + 20;
                    } else
                    {
                        particle.x = currentTarget.x - 20;
                    }
                } else
                {
                    particle.x = posX;
                }
                particle.y = (currentTarget.y - 28) + (i << 2);
                particle.velX = velX;
            }

        }
        for (int i = 0; i < projectiles.size(); i++)
        {
            Particle particle = (Particle) projectiles.get(i);
            particle.update();
            // Only the first particle is tested, every fourth tick, and a hit lands when it is
            // within 30 px of target on x.
            if (!isActive(2) && i == 0 && tickCount % 4 == 0 && MathUtil.abs(particle.x - target.x) < 30)
            {
                GameScreen.playEffect((short) 1, 0, target.x + (MathUtil.nextInt(5)), (target.y - target.height / 2) + (MathUtil.nextInt(5)), facing, lastTarget);
                aimAt(0, target);
            }
        }

        // At the finish currentTarget is armed and stopped; before that, from tick 12 it drifts by
        // velX each call.
        if (tickCount >= zoomDivisor)
        {
            if (!isActive(1))
            {
                currentTarget.armed = true;
                currentTarget.drift = 0;
            }
            onStart();
        } else
        if (tickCount >= 12 && !isActive(1))
        {
            currentTarget.drift = velX;
        }
    }

    private void stepSpawnFromList()
    {
        // The strict bound makes the first shot tick 12, then 16, 20 and so on; each consumes one
        // animator entry, and once they run out untargeted jittered shots follow unless
        // isActive(2) holds.
        if (tickCount > 10 && tickCount < zoomDivisor && tickCount % 4 == 0)
        {
            flushSound();
            if (spawnIndex < animator.size())
            {
                Offset3 offset3 = (Offset3) animator.get(spawnIndex);
                spawnIndex++;
                if (offset3 != null)
                {
                	Actor actor = Actor.find((int) offset3.kindCode, offset3.tier);
                    if (actor != null)
                    {
                        Mover mover = launch(actor.x - posX, (actor.y - actor.height / 2) - posY, new Mover());
                        mover.speed = MathUtil.nextBelow(3);
                        mover.targetActor = actor;
                        particles.add(mover);
                    }
                }

            } else
            if (!isActive(2))
            {
                Mover mover = launch((target.x + (MathUtil.nextInt(RANDOM_SPREAD_PIXELS))) - posX, ((target.y + (MathUtil.nextInt(RANDOM_SPREAD_PIXELS))) - target.height / 2) - posY, new Mover());
                mover.speed = MathUtil.nextBelow(3);
                particles.add(mover);
            }
        }
        for (int i = 0; i < particles.size(); i++)
        {
            Mover mover = (Mover) particles.get(i);
            mover.advance();
            // A targeted landing sizes effect 0x37 to the actor's sprite at its mid-height; an
            // untargeted one plays it at the mover's position.
            if (mover.ticks >= mover.originY)
            {
                if (mover.targetActor != null)
                {
                    GameScreen.playEffect((short) 0x37, 0, mover.targetActor.x, mover.targetActor.y - mover.targetActor.height / 2, mover.targetActor.spriteWidth, mover.targetActor.spriteHeight, facing, lastTarget);
                } else
                {
                    GameScreen.playEffect((short) 0x37, 0, mover.x, mover.y, facing, lastTarget);
                }
                particles.remove(mover);
                i--;
            }
        }

        if (tickCount >= zoomDivisor && particles.size() == 0)
        {
            onStart();
        }
    }

    private void stepBounce()
    {
        for (int i = 0; i < projectiles.size(); i++)
        {
            Particle particle = (Particle) projectiles.get(i);
            // Each particle bounces between y = 0 and y = -30: downward motion at y >= 0 or upward
            // at y <= -30 flips velY before the move, e.g. y = 2 with velY 4 flips to -4 and goes
            // to -2.
            if (particle.velY > 0 && particle.y >= 0 || particle.velY < 0 && particle.y <= -30)
            {
                particle.velY = -particle.velY;
            }
            particle.y += particle.velY;
        }

        // Tick 30 snaps currentTarget to the boundary point unless isActive(1) holds.
        if (tickCount == 30 && !isActive(1))
        {
            currentTarget.x = boundaryX;
            currentTarget.y = boundaryY;
        }
        if (tickCount >= zoomDivisor)
        {
            onStart();
        }
    }

    private void stepSpiralEmit()
    {
        // dy grows by bounceCount each call, giving the vertical path a constant acceleration,
        // while x moves by a fixed dx.
        dy += bounceCount;
        anchorX += dx;
        savedY2 += dy;
        // The reset happens after this call's accumulation, so the anchor starts from the boundary
        // point on the next call.
        if (tickCount == zoomDivisor)
        {
            // anchorX is kept in thousandths of a pixel
            anchorX = boundaryX * 1000;
            savedY2 = boundaryY;
            GameScreen.playEffect((short) 0x44, 0, boundaryX, boundaryY + 10, facing, lastTarget);
        }
        if (tickCount >= zoomDivisor)
        {
            if (projectiles.size() == 0)
            {
                onStart();
            }
        } else
        {
            // The loop body runs once, so one particle is emitted per call until zoomDivisor; e.g.
            // anchorX 12345 places it at x 12.
            for (int i = 0; i <= 0; i++)
            {
                Particle particle = new Particle();
                particle.x = anchorX / 1000;
                particle.y = savedY2;
                // The body sprite is used when MathUtil.nextBelow(3) returns 0, the tail sprite
                // otherwise.
                if (MathUtil.nextBelow(3) == 0)
                {
                    particle.sprite = bodySprite;
                } else
                {
                    particle.sprite = tailSprite;
                }
                projectiles.add(particle);
            }

        }
        // Each emitted particle lasts 8 calls, so after zoomDivisor the routine ends within 8
        // calls as the list drains.
        for (int i = 0; i < projectiles.size(); i++)
        {
            Particle particle = (Particle) projectiles.get(i);
            particle.ticks++;
            if (particle.ticks >= 8)
            {
                projectiles.remove(particle);
                i--;
            }
        }

    }

    private void stepTimerTick()
    {
        // Bolt ticks advance only after tick 10.
        if (tickCount > 10)
        {
            for (int i = 0; i < bolts.size(); i++)
            {
                Mover mover = (Mover) bolts.get(i);
                mover.ticks++;
            }

        }
        // Ends on elapsed clock time, GameState.clock minus startTime reaching weight, not on
        // tickCount.
        if (GameState.clock - startTime >= weight)
        {
            onStart();
        }
    }

    private void stepTimeoutCheck()
    {
        if (tickCount == 5 && !isActive(1))
        {
            // The value passed is the time left minus 200: weight 1000 with 300 elapsed gives 500;
            // the short cast keeps the low 16 bits, so a value above 32767 wraps.
            GameScreen.playEffect((short) 0x1e, 2, currentTarget.x, currentTarget.y - currentTarget.height / 2, (short) (int) (weight - (GameState.clock - startTime) - 200L), facing, lastTarget);
        }
        if (GameState.clock - startTime >= weight)
        {
            onStart();
        }
    }

}
