/*
 * Per-tick routines for one actor's attack patterns, each keyed to the inherited tickCount. Most
 * routines fill comp1 with Projectile or Particle objects, advance or move them every call, play
 * Effects at fixed ticks, and call onStart once tickCount reaches zoomDivisor; several also wait
 * for comp1 or flock to be empty first. The fields below carry state between calls: list contents,
 * the teleportIndex cursor into animator, and the radius coordinate. The lists need to be empty
 * when a routine begins, because routines index into them by position and stop only when they
 * drain.
 */
package game7;

/**
 * comp1 holds Projectile objects in most routines but Particle objects in emitParticles and
 * followPath2; flock holds trail or spark Particles that age out on their own.
 */
public final class BossStage extends SteeringActor
{
    /**
     * Cursor into animator used by followPath0 and followPath1; it keeps growing past
     * animator.size() once shots go to random points, and its value mod 2 or mod 4 sets each
     * shot's speed.
     */
    private int teleportIndex;
    /**
     * Gates every SoundPlayer.setupAudio call in these routines.
     */
    private boolean soundOn;
    /**
     * Anchor for summons, effects and teleport destinations; only dropBombs checks it for null or
     * zero height before use.
     */
    private Unit status;
    private ObjectList comp1;
    private ObjectList flock;
    /**
     * In emitParticles, particles at a list index below drift are recycled when they land; those
     * at or above it are dropped.
     */
    private int drift;
    /**
     * Scratch x coordinate: the beam routines set it 30 units ahead along stepCount, and
     * moveToPlayer holds the teleport destination in it from tick 15 to tick 20.
     */
    private int radius;

    /**
     * From tick 6 to zoomDivisor, fires one shot every third tick (6, 9, 12...), aimed first at
     * the units named by animator's entries and then at random points. Every shot drops a trail
     * particle into flock each tick, and the routine ends only after the trails fade.
     */
    private void followPath0()
    {
        // Tick 4 jitters the actor with a one-time random offset before the volley.
        if(tickCount == 4)
        	setRandomOffset(5, 5, 10, true);

        if(tickCount >= 6 && tickCount <= zoomDivisor)
        {
            // When slot 1 is inactive, a coin flip picks a random dir for currentTarget;
            // bounceCount mirrors it.
            if(!isActive(1) && MathUtil.roll(2) == 0)
            {
                currentTarget.dir = MathUtil.randomInt(2);
                bounceCount = currentTarget.dir;
            }

            if(tickCount % 3 == 0)
            {
                if(soundOn)
                {
                    float f = SoundPlayer.speedFactor;
                    SoundPlayer.setupAudio();
                }

                // A null entry or a failed Unit.find still uses up the index, so that tick fires
                // nothing.
                if(teleportIndex < animator.size())
                {
                    SpawnEntry spawnentry = (SpawnEntry)animator.get(teleportIndex);
                    teleportIndex++;
                    if(spawnentry != null)
                    {
                        Unit unit = null;
                        if((unit = Unit.find((int)spawnentry.kindCode, spawnentry.tier)) != null)
                        {
                            // Offsets from the actor to the target's middle height; the half
                            // height comes from currentTarget, not from the found unit. Example:
                            // unit.centerX 300, posX 200 gives i = 100.
                            int i = unit.centerX - posX;
                            int j = unit.footY - currentTarget.height / 2 - posY;
                            Projectile projectile = new Projectile();
                            // posY is shifted only around the createProjectile call and restored
                            // right after, so the shot's start height varies while the actor does
                            // not move.
                            int k = posY;
                            posY += MathUtil.randomInt(15);
                            Projectile projectile1 = createProjectile(i, j, projectile);
                            posY = k;
                            // originX 1 marks an aimed shot; only these trigger the impact effects
                            // in the update loop below.
                            projectile1.originX = 1;
                            projectile1.threshold = 0;
                            // Modes 220 and 293 keep the shot for 5 more ticks after it reaches
                            // originY, per the removal test below.
                            if(mode == 220 || mode == 293)
                                projectile1.threshold = 5;
                            // Alternates 0 and 1 between shots; the value is copied into each
                            // trail particle's tick.
                            projectile1.speed = teleportIndex % 2;
                            comp1.add(projectile1);
                        }
                    }
                } else
                if(!GameState2.finished)
                {
                    // With entries used up, the index still advances so speed keeps alternating.
                    // The target x is about 140 units along stepCount: stepCount -1 and
                    // randomInt(20) returning 5 give l = -135.
                    teleportIndex++;
                    int l = stepCount * 140 + MathUtil.randomInt(20);
                    int i1 = MathUtil.randomInt(80);
                    Projectile projectile2 = new Projectile();
                    int j1 = posY;
                    posY += MathUtil.randomInt(15);
                    Projectile projectile3 = createProjectile(l, i1, projectile2);
                    posY = j1;
                    // originX 0 means these shots never play the impact effects.
                    projectile3.originX = 0;
                    if(mode == 220 || mode == 293)
                        projectile3.threshold = 5;
                    projectile3.speed = teleportIndex % 2;
                    comp1.add(projectile3);
                }
            }
        }
        // flock is tested before this tick's loops add particles, and each live shot adds one per
        // tick, so this waits for every shot to be removed and then for its last trail particles
        // to age out.
        if(tickCount >= zoomDivisor && flock.size() == 0)
        {
            // Resets dir chosen during the volley, unless slot 1 is active.
            if(!isActive(1))
                currentTarget.dir = 0;
            onStart();
        }
        
        // Ages trail particles and drops them at leftSprite.duration; the k1-- steps back so the
        // element that shifts into the freed slot is not skipped.
        for(int k1 = 0; k1 < flock.size(); k1++)
        {
            Particle particle = (Particle)flock.get(k1);
            particle.age++;
            if(particle.age >= leftSprite.duration)
            {
                flock.remove(particle);
                k1--;
            }
        }

        // Each shot advances one step and leaves a particle at its new position.
        for(int i2 = 0; i2 < comp1.size(); i2++)
        {
            Projectile projectile4;
            (projectile4 = (Projectile)comp1.get(i2)).advance();  
            Particle particle1 = new Particle(projectile4.x, projectile4.y);
            particle1.tick = projectile4.speed;
            flock.add(particle1);
            // Impact effects fire once, on the exact tick a shot's ticks equals originY; mode 293
            // uses variant 0 of effect 108, other modes variant 7.
            if(projectile4.ticks == projectile4.originY && projectile4.originX == 1)
            {
                Effects.play((short)35, 0, projectile4.x, projectile4.y, facing, lastTarget);
                int j2 = 7;
                if(mode == 293)
                    j2 = 0;
                Effects.play((short)108, j2, projectile4.x, projectile4.y, facing, lastTarget);
            }
            // Removal happens threshold ticks after originY; i2-- keeps the loop on the element
            // that shifted into this slot.
            if(projectile4.ticks >= projectile4.originY + projectile4.threshold)
            {
                comp1.remove(projectile4);
                i2--;
            }
        }
    }

    /**
     * Same schedule as followPath0 but every shot is paired with a mirror that has a negated x
     * offset. Pairs split kind 0 and 2 by facing, speed cycles through teleportIndex mod 4,
     * threshold is always 5, and trail particles inherit kind.
     */
    private void followPath1()
    {
        if(tickCount == 4)
            setRandomOffset(5, 5, 10, true);
        if(tickCount >= 6 && tickCount <= zoomDivisor)
        {
            if(!isActive(1) && MathUtil.roll(2) == 0)
            {
                currentTarget.dir = MathUtil.randomInt(2);
                bounceCount = currentTarget.dir;
            }
            if(tickCount % 3 == 0)
            {
                if(soundOn)
                {
                    float f = SoundPlayer.speedFactor;
                    SoundPlayer.setupAudio();
                }
                if(teleportIndex < animator.size())
                {
                    SpawnEntry spawnentry = (SpawnEntry)animator.get(teleportIndex);
                    teleportIndex++;
                    if(spawnentry != null)
                    {
                        Unit unit = null;
                        if((unit = Unit.find((int)spawnentry.kindCode, spawnentry.tier)) != null)
                        {
                            int i = unit.centerX - posX;
                            int j = unit.footY - currentTarget.height / 2 - posY;
                            Projectile projectile = new Projectile();
                            int k = posY;
                            posY += MathUtil.randomInt(15);
                            Projectile projectile1 = createProjectile(i, j, projectile);
                            posY = k;
                            projectile1.originX = 1;
                            projectile1.threshold = 0;
                            projectile1.threshold = 5;
                            projectile1.speed = teleportIndex % 4;
                            // With facing 2 the direct shot gets kind 2 and its mirror kind 0; any
                            // other facing swaps them, so each pair has one of each.
                            if(facing == 2)
                                projectile1.kind = 2;
                            else
                                projectile1.kind = 0;
                            comp1.add(projectile1);
                            // The mirror is built after posY was restored, so unlike the first
                            // shot it gets no random height shift.
                            Projectile projectile2 = createProjectile(-i, j, new Projectile());
                            projectile2.originX = 1;
                            projectile2.threshold = 5;
                            projectile2.speed = teleportIndex % 4;
                            if(facing == 2)
                                projectile2.kind = 0;
                            else
                                projectile2.kind = 2;
                            comp1.add(projectile2);
                        }
                    }
                } else
                if(!GameState2.finished)
                {
                    teleportIndex++;
                    // Random-point targets as in followPath0; the second shot of the pair uses -l.
                    int l = stepCount * 140 + MathUtil.randomInt(20);
                    int i1 = MathUtil.randomInt(80);
                    Projectile projectile3 = new Projectile();
                    int j1 = posY;
                    posY += MathUtil.randomInt(15);
                    Projectile projectile5 = createProjectile(l, i1, projectile3);
                    posY = j1;
                    projectile5.originX = 0;
                    projectile5.threshold = 5;
                    projectile5.speed = teleportIndex % 4;
                    if(facing == 2)
                        projectile5.kind = 2;
                    else
                        projectile5.kind = 0;
                    comp1.add(projectile5);
                    Projectile projectile6 = new Projectile();
                    projectile6.originX = 0;
                    projectile6.threshold = 5;
                    projectile6.speed = teleportIndex % 4;
                    Projectile projectile7 = createProjectile(-l, i1, projectile6);
                    if(facing == 2)
                        projectile7.kind = 0;
                    else
                        projectile7.kind = 2;
                    comp1.add(projectile7);
                }
            }
        }
        if(tickCount >= zoomDivisor && flock.size() == 0)
        {
            if(!isActive(1))
                currentTarget.dir = 0;
            onStart();
        }
        
        for(int k1 = 0; k1 < flock.size(); k1++)
        {
            Particle particle = (Particle)flock.get(k1);
            particle.age++;
            if(particle.age >= leftSprite.duration)
            {
                flock.remove(particle);
                k1--;
            }
        }

        for(int i2 = 0; i2 < comp1.size(); i2++)
        {
            Projectile projectile8;
            (projectile8 = (Projectile)comp1.get(i2)).advance();

            Particle particle1 = new Particle(projectile8.x, projectile8.y);
            particle1.tick = projectile8.speed;
            // Carries the shot's kind into its trail so the two halves of a pair keep distinct
            // trails.
            particle1.kind = projectile8.kind;
            flock.add(particle1);
            // Both halves of an aimed pair reach originY on their own ticks, so each plays the
            // impact effects.
            if(projectile8.ticks == projectile8.originY && projectile8.originX == 1)
            {
                Effects.play((short)35, 0, projectile8.x, projectile8.y, facing, lastTarget);
                Effects.play((short)108, 0, projectile8.x, projectile8.y, facing, lastTarget);
            }
            if(projectile8.ticks >= projectile8.originY + projectile8.threshold)
            {
                comp1.remove(projectile8);
                i2--;
            }
        }
    }

    /**
     * Only advances and removes projectiles already in comp1, staggering them so entry i starts
     * moving once tickCount exceeds 3 + 4i (entry 2 starts on tick 12). Entries are removed 15
     * ticks after reaching originY. After the list drains past zoomDivisor, effect 1 plays at the
     * boundary point and onStart runs.
     */
    private void deployTeam()
    {
        if(tickCount >= 3 && soundOn)
        {
            float f = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
        // The stagger uses the current index, so removing an earlier entry moves later ones down
        // and makes them eligible sooner.
        for(int i = 0; i < comp1.size(); i++)
            if(tickCount > 3 + (i << 2))
            {
                Projectile projectile;
                (projectile = (Projectile)comp1.get(i)).advance();
                // Only the entry at index 0 plays the arrival effects, when its ticks equals
                // originY.
                if(i == 0 & projectile.ticks == projectile.originY)
                {
                    Effects.play((short)19, 0, projectile.targetX, projectile.targetY, facing, lastTarget);
                    Effects.play((short)108, 8, projectile.targetX, projectile.targetY, facing, lastTarget);
                }
                if(projectile.ticks >= projectile.originY + 15)
                {
                    comp1.removeAt(i);
                    i--;
                }
            }
        if(tickCount >= zoomDivisor && comp1.size() == 0)
        {
            Effects.play((short)1, 0, boundaryX, boundaryY, facing, lastTarget);
            onStart();
        }
    }

    /**
     * Fires three lasers from a point 30 units ahead along stepCount toward the boundary point:
     * two at y offsets -8 and +8 on tick 2, then one at 0 on tick 4. Each laser is removed 25
     * ticks after reaching originY, and the routine ends when the list is empty past zoomDivisor.
     */
    private void launchBeams()
    {
        if(tickCount >= 2 && soundOn)
        {
            float f = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
        // Example: posX 100, stepCount -1 gives radius 70 and i = -30; i is always 30 * stepCount.
        radius = posX + 30 * stepCount;
        int i = radius - posX;
        if(tickCount == 2)
        {
            comp1.add(createLaser(i, -8, new Projectile(), radius, posY, boundaryX, boundaryY));
            comp1.add(createLaser(i, 8, new Projectile(), radius, posY, boundaryX, boundaryY));
        }
        if(tickCount == 4)
            comp1.add(createLaser(i, 0, new Projectile(), radius, posY, boundaryX, boundaryY));
        for(int j = 0; j < comp1.size(); j++)
        {
            Projectile projectile;
            (projectile = (Projectile)comp1.get(j)).advance();
            // Ties the effects to whichever laser is first in the list; once it is removed the
            // next one becomes index 0 and can trigger them on its own originY tick.
            if(j == 0 & projectile.ticks == projectile.originY)
            {
                Effects.play((short)123, 3, projectile.targetX, projectile.targetY, facing, lastTarget);
                Effects.play((short)108, 3, projectile.targetX, projectile.targetY, facing, lastTarget);
            }
            if(projectile.ticks >= projectile.originY + 25)
            {
                comp1.removeAt(j);
                j--;
            }
        }
        if(tickCount >= zoomDivisor && comp1.size() == 0)
        {
            Effects.play((short)1, 0, boundaryX, boundaryY, facing, lastTarget);
            onStart();
        }
    }

    /**
     * Five lasers in three waves from the same start point as launchBeams: offsets -14 and +14 on
     * tick 2, -8 and +8 on tick 4, and 0 on tick 6. Lifetime, effect triggering and the ending
     * rule match launchBeams, with different effect codes.
     */
    private void launchDoubleBeams()
    {
        if(tickCount >= 2 && soundOn)
        {
            float f = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
        radius = posX + 30 * stepCount;
        int i = radius - posX;
        if(tickCount == 2)
        {
            comp1.add(createLaser(i, -14, new Projectile(), radius, posY, boundaryX, boundaryY));
            comp1.add(createLaser(i, 14, new Projectile(), radius, posY, boundaryX, boundaryY));
        }
        if(tickCount == 4)
        {
            comp1.add(createLaser(i, -8, new Projectile(), radius, posY, boundaryX, boundaryY));
            comp1.add(createLaser(i, 8, new Projectile(), radius, posY, boundaryX, boundaryY));
        }
        if(tickCount == 6)
            comp1.add(createLaser(i, 0, new Projectile(), radius, posY, boundaryX, boundaryY));
        for(int j = 0; j < comp1.size(); j++)
        {
            Projectile projectile;
            (projectile = (Projectile)comp1.get(j)).advance();
            if(j == 0 & projectile.ticks == projectile.originY)
            {
                Effects.play((short)19, 0, projectile.targetX, projectile.targetY, facing, lastTarget);
                Effects.play((short)108, 7, projectile.targetX, projectile.targetY, facing, lastTarget);
            }
            if(projectile.ticks >= projectile.originY + 25)
            {
                comp1.removeAt(j);
                j--;
            }
        }
        if(tickCount >= zoomDivisor && comp1.size() == 0)
        {
            Effects.play((short)1, 0, boundaryX, boundaryY, facing, lastTarget);
            onStart();
        }
    }

    /**
     * Moves particles in comp1 by their velocity each tick. When one reaches y 40 it is either
     * recycled through initParticle, adding a short-lived spark to flock, or removed, depending on
     * its index versus drift. Ends at zoomDivisor whatever the lists hold.
     */
    private void emitParticles()
    {
        if(tickCount >= 4 && soundOn)
        {
            float f = SoundPlayer.speedFactor;
            SoundPlayer.setupAudio();
        }
        // One effect at status's middle height on tick 5.
        if(tickCount == 5)
            Effects.play((short)19, 0, status.centerX, status.footY - status.height / 2, facing, lastTarget);
        for(int i = 0; i < comp1.size(); i++)
        {
            Particle particle;
            (particle = (Particle)comp1.get(i)).x += particle.velX;
            particle.y += particle.velY;
            // The else pairs with the inner if, so particles above y 40 are untouched and landed
            // ones are either recycled or removed.
            if(particle.y >= 40)
                if(i >= drift)
                {
                    comp1.removeAt(i);
                    i--;
                } else
                {
                    initParticle(particle);
                    Particle particle1 = new Particle();
                    particle1.x = MathUtil.randomInt(40);
                    particle1.y = MathUtil.randomInt(30);
                    // Sparks use kind 5, except in mode 279 where roll(10) picks a random kind.
                    particle1.kind = 5;
                    if(mode == 279)
                        particle1.kind = MathUtil.roll(10);
                    particle1.tick = 0;
                    particle1.lifeTime = 3;
                    flock.add(particle1);
                }
        }
        // Sparks are created with tick 0 and lifeTime 3 and aged in the same call: tick goes to 1,
        // then 2 on the next call, and on the third call it hits 3 and the spark is removed.
        for(int k = 0; k < flock.size(); k++)
        {
            Particle particle2 = (Particle)flock.get(k);
            particle2.tick++;
            if(particle2.tick >= particle2.lifeTime)
            {
                flock.removeAt(k);
                k--;
            }
        }
        if(tickCount >= zoomDivisor)
            onStart();
    }

    /**
     * From tick 3 on, advances every projectile in comp1 without removing any; on tick 4 the first
     * one's target gets the impact effects. Ends at zoomDivisor, with no check on the list.
     */
    private void emitRadial()
    {
        if(tickCount > 2)
        {
            for(int i = 0; i < comp1.size(); i++)
            {
                Projectile projectile;
                (projectile = (Projectile)comp1.get(i)).advance();
                if(i == 0 && tickCount == 4)
                {
                    Effects.play((short)35, 0, projectile.targetX, projectile.targetY, facing, lastTarget);
                    Effects.play((short)108, 5, projectile.targetX, projectile.targetY, facing, lastTarget);
                }
            }
            
        }
        if(tickCount >= zoomDivisor)
        {
            Effects.play((short)1, 0, boundaryX, boundaryY, facing, lastTarget);
            onStart();
        }
    }

    /**
     * Teleports currentTarget: vanish effect and freeze on tick 6, reappear beside status on tick
     * 20 facing the other way, then an effect at status on tick 23.
     */
    private void moveToPlayer()
    {
        if(tickCount == 1)
            radius = posX;
        if(tickCount == 15)
            radius = status.centerX + 40 * stepCount;
        if(tickCount == 6)
        {
            currentTarget.frozen = true;
            Effects.play((short)80, 0, currentTarget.centerX, posY, facing, lastTarget);
        }
        if(tickCount == 20)
        {
            currentTarget.centerX = radius;
            toggleDirection();
            // prevFacing is copied after toggleDirection so currentTarget stores the new facing.
            currentTarget.prevFacing = facing;
            Effects.play((short)80, 0, currentTarget.centerX, posY, facing, lastTarget);
            currentTarget.frozen = false;
        }
        if(tickCount == 23)
            Effects.play((short)123, 2, status.centerX, posY, facing, lastTarget);
        if(tickCount >= zoomDivisor)
            onStart();
    }

    /**
     * Appends a Particle used only as a waypoint at (i, j); followPath2 reads these back by index.
     */
    private void initComp2(int i, int j)
    {
        Particle particle = new Particle();
        particle.x = i;
        particle.y = j;
        comp1.add(particle);
    }

    /**
     * Records six waypoints around status at ticks 2, 6, 8, 12, 16 and 20, and on ticks 4, 8, ...,
     * 24 plays effect 80 at waypoint (tickCount - 4) / 4 while currentTarget stays frozen. On tick
     * 25 currentTarget lands 40 units from status along stepCount, turned around and unfrozen.
     */
    private void followPath2()
    {
        if(tickCount >= 2 && tickCount <= 20)
        {
            if(tickCount == 2)
                initComp2(posX, posY);
            if(tickCount == 6)
                initComp2(status.centerX + 90 * stepCount, posY - 60);
            if(tickCount == 8)
                initComp2(status.centerX - 90 * stepCount, posY - 60);
            if(tickCount == 12)
                initComp2(status.centerX + 90 * stepCount, posY + 60);
            if(tickCount == 16)
                initComp2(status.centerX - 90 * stepCount, posY + 60);
            if(tickCount == 20)
                initComp2(status.centerX + 40 * stepCount, posY);
        }
        // Each waypoint is added before it is read: index 1 at tick 6 is read at 8, index 5 at
        // tick 20 is read at 24. comp1 needs to start empty for the indices to match.
        if(tickCount >= 4 && tickCount <= 25 && (tickCount - 4) % 4 == 0)
        {
            Particle particle = (Particle)comp1.get((tickCount - 4) / 4);
            currentTarget.frozen = true;
            Effects.play((short)80, 0, particle.x, particle.y, facing, lastTarget);
        }
        // Final x equals the last waypoint's x, so the last effect 80 and the landing share a
        // column.
        if(tickCount == 25)
        {
            currentTarget.centerX = status.centerX + 40 * stepCount;
            toggleDirection();
            currentTarget.prevFacing = facing;
            currentTarget.frozen = false;
           
            Effects.play((short)80, 0, currentTarget.centerX, posY, facing, lastTarget);
        }
        // This fires on tick 23, two ticks before the landing.
        if(tickCount == 23)
            Effects.play((short)123, 2, status.centerX, posY, facing, lastTarget);
        if(tickCount >= zoomDivisor)
            onStart();
    }

    /**
     * Every fourth tick while status exists with positive height, plays bursts at random spots on
     * status. Mode 14 also summons with 0, and mode 44 summons with 1 plus extra effects. The end
     * test sits outside the guard, so the routine still ends at zoomDivisor without status.
     */
    private void dropBombs()
    {
        if(status != null && status.height > 0)
        {
            if(tickCount == 1 && soundOn)
            {
                float f = SoundPlayer.speedFactor;
                SoundPlayer.setupAudio();
            }
            if(tickCount % 4 == 0)
            {
                if(mode == 14)
                    summonUnit(0, status);
                if(!isActive(2))
                {
                    // Random height within the lower three quarters of status; integer division
                    // comes first, so height 50 gives 50 / 4 * 3 = 36.
                    Effects.play((short)1, 0, status.centerX + MathUtil.randomInt(15), status.footY - MathUtil.randomBetween(0, status.height / 4 * 3), facing, lastTarget);
                    Effects.play((short)93, 2, status.centerX + MathUtil.randomInt(15), status.footY - MathUtil.randomBetween(0, status.height / 4 * 3), facing, lastTarget);
                }
                if(mode == 44)
                {
                    summonUnit(1, status);
                    if(!isActive(2))
                        Effects.play((short)1, 0, status.centerX + MathUtil.randomInt(15), status.footY - MathUtil.randomBetween(0, status.height / 4 * 3), facing, lastTarget);
                    // 25 units in front of currentTarget, mirrored when facing is 0.
                    int i = 25;
                    if(facing == 0)
                        i = -25;
                    if(!isActive(1))
                        Effects.play((short)35, 0, currentTarget.centerX + i, currentTarget.footY - currentTarget.liftOffset - (currentTarget.height / 3 << 1) + 10, facing, lastTarget);
                }
            }
        }
        if(tickCount >= zoomDivisor)
            onStart();
    }

    /**
     * Two throws while currentTarget is raised: effect 30 on ticks 4 and 10, hand effects on 5 and
     * 11, and effect 27 with a jitter on 6 and 12. It ends past zoomDivisor once comp1 is empty,
     * after dropping liftOffset back to 0.
     */
    private void throwStones()
    {
        if((tickCount == 4 || tickCount == 10) && !isActive(1))
            Effects.play((short)30, 0, currentTarget.centerX, currentTarget.footY - currentTarget.height / 2, 200, facing, lastTarget);
        // liftOffset rises 14, 28, 42, 56 over ticks 1-4, holds 56 through tick 13, then falls 42,
        // 28, 14, 0 over ticks 14-17; each step needs slot 1 inactive.
        if(tickCount > 0 && tickCount <= 4 && !isActive(1))
            currentTarget.liftOffset = tickCount * 14;
        if(tickCount >= 5 && tickCount <= 13 && !isActive(1))
            currentTarget.liftOffset = 56;
        if(tickCount >= 14 && tickCount <= 17 && !isActive(1))
            currentTarget.liftOffset = (17 - tickCount) * 14;
        if(tickCount == 5 || tickCount == 11)
        {
            if(soundOn)
            {
                float f = SoundPlayer.speedFactor;
                SoundPlayer.setupAudio();
            }
            int i = 20;
            if(facing == 0)
                i = -20;
            if(!isActive(1))
            {
                // At both throw ticks liftOffset is 56, so these effects sit 66 units above the
                // middle of currentTarget.
                Effects.play((short)16, 0, posX, currentTarget.footY - currentTarget.height / 2 - 10 - currentTarget.liftOffset, facing, lastTarget);
                Effects.play((short)16, 1, posX + i, currentTarget.footY - currentTarget.height / 2 - 10 - currentTarget.liftOffset, facing, lastTarget);
            }
        }
        if(!isActive(3) && (tickCount == 6 || tickCount == 12))
        {
            setRandomOffset(5, 5, 10, true);
            int j = 0;
            // j is 2 when currentTarget is left of status, else 0; it is passed as a byte with
            // status's frame and flags.
            if(currentTarget.centerX < status.centerX)
                j = 2;
            int l = 18;
            if(facing == 0)
                l = -18;
            Effects.play((short)27, 2, currentTarget.centerX + l, currentTarget.footY - currentTarget.liftOffset - currentTarget.height / 2, status.frame, status.flags, (byte)j, lastTarget);
        }

        if(tickCount >= zoomDivisor && comp1.size() == 0)
        {
            if(!isActive(1))
                currentTarget.liftOffset = 0;
            Effects.play((short)1, 0, boundaryX, boundaryY, facing, lastTarget);
            onStart();
        }
 
    }

    /**
     * One shot with no lift: effect 30 on tick 1, hand effects on tick 11, and effect 27 variant 0
     * on tick 12. Ends past zoomDivisor once comp1 is empty.
     */
    private void fireProjectile()
    {
        if(tickCount == 1 && !isActive(1))
            Effects.play((short)30, 0, currentTarget.centerX, currentTarget.footY - currentTarget.height / 2, 300, facing, lastTarget);
        if(tickCount == 11)
        {
            if(soundOn)
            {
                float f = SoundPlayer.speedFactor;
                SoundPlayer.setupAudio();
            }
            int i = 20;
            if(facing == 0)
                i = -20;
            if(!isActive(1))
            {
                Effects.play((short)16, 0, posX, currentTarget.footY - currentTarget.height / 2 - 10, facing, lastTarget);
                Effects.play((short)16, 1, posX + i, currentTarget.footY - currentTarget.height / 2 - 10, facing, lastTarget);
            }
        }
        if(!isActive(3) && tickCount == 12)
        {
            int j = 0;
            if(currentTarget.centerX < status.centerX)
                j = 2;
            int l = 18;
            if(facing == 0)
                l = -18;
            // liftOffset is read but not changed here, so a value left by another routine still
            // moves this point.
            Effects.play((short)27, 0, currentTarget.centerX + l, currentTarget.footY - currentTarget.liftOffset - currentTarget.height / 2, status.frame, status.flags, (byte)j, lastTarget);
        }
        if(tickCount >= zoomDivisor && comp1.size() == 0)
        {
            Effects.play((short)1, 0, boundaryX, boundaryY, facing, lastTarget);
            onStart();
        }
    }

    /**
     * Two shots on ticks 4/5 and 16/17 with effect 27 variant 1, plus effect 30 on tick 7 placed
     * at the top of currentTarget (full height, not half). Ends past zoomDivisor once comp1 is
     * empty.
     */
    private void fireProjectile5()
    {
        if(tickCount == 7 && !isActive(1))
            Effects.play((short)30, 0, currentTarget.centerX, currentTarget.footY - currentTarget.height, 250, facing, lastTarget);
        if(tickCount == 4 || tickCount == 16)
        {
            if(soundOn)
            {
                float f = SoundPlayer.speedFactor;
                SoundPlayer.setupAudio();
            }
            if(!isActive(1))
            {
                int i = 20;
                if(facing == 0)
                    i = -20;
                if(!isActive(1))
                {
                    Effects.play((short)16, 0, posX, currentTarget.footY - currentTarget.height / 2 - 10, facing, lastTarget);
                    Effects.play((short)16, 1, posX + i, currentTarget.footY - currentTarget.height / 2 - 10, facing, lastTarget);
                }
            }
        }
        if(!isActive(3) && (tickCount == 5 || tickCount == 17))
        {
            int j = 0;
            if(currentTarget.centerX < status.centerX)
                j = 2;
            int l = 18;
            if(facing == 0)
                l = -18;
            Effects.play((short)27, 1, currentTarget.centerX + l, currentTarget.footY - currentTarget.liftOffset - currentTarget.height / 2, status.frame, status.flags, (byte)j, lastTarget);
        }
        if(tickCount >= zoomDivisor && comp1.size() == 0)
        {
            Effects.play((short)1, 0, boundaryX, boundaryY, facing, lastTarget);
            onStart();
        }
    }

    /**
     * Three summons on ticks 5, 10 and 15, with ids 0, 0, then 1. Each plays effects at status's
     * middle unless slot 2 is active, and a hand effect unless slot 1 is active. Ends at
     * zoomDivisor with no list check.
     */
    private void releaseGhosts()
    {
        if(tickCount == 5)
        {
            if(soundOn)
            {
                float f = SoundPlayer.speedFactor;
                SoundPlayer.setupAudio();
            }
            // 20 units ahead, mirrored when facing is 0; the hand point is 5 units above the
            // middle (-10 + 5).
            int i = 20;
            if(facing == 0)
                i = -20;
            summonUnit(0, status);
            if(!isActive(2))
            {
                Effects.play((short)10, 0, status.centerX, status.footY - status.height / 2, facing, lastTarget);
                Effects.play((short)93, 0, status.centerX, status.footY - status.height / 2, facing, lastTarget);
            }
            if(!isActive(1))
                Effects.play((short)16, 1, posX + i, currentTarget.footY - currentTarget.height / 2 - 10 + 5, facing, lastTarget);
        }
        if(tickCount == 10)
        {
            if(soundOn)
            {
                float f1 = SoundPlayer.speedFactor;
                SoundPlayer.setupAudio();
            }
            // The second summon reaches 30 units out with hand variant 2, placed 5 units below the
            // middle.
            int j = 30;
            if(facing == 0)
                j = -30;
            summonUnit(0, status);
            if(!isActive(2))
            {
                Effects.play((short)10, 0, status.centerX, status.footY - status.height / 2, facing, lastTarget);
                Effects.play((short)93, 0, status.centerX, status.footY - status.height / 2, facing, lastTarget);
            }
            if(!isActive(1))
                Effects.play((short)16, 2, posX + j, currentTarget.footY - currentTarget.height / 2 + 5, facing, lastTarget);
        }
        if(tickCount == 15)
        {
            if(soundOn)
            {
                float f2 = SoundPlayer.speedFactor;
                SoundPlayer.setupAudio();
            }
            // The third summon uses id 1 and effect 19 at status, with the same hand placement as
            // the first.
            int k = 20;
            if(facing == 0)
                k = -20;
            summonUnit(1, status);
            if(!isActive(2))
            {
                Effects.play((short)19, 0, status.centerX, status.footY - status.height / 2, facing, lastTarget);
                Effects.play((short)93, 0, status.centerX, status.footY - status.height / 2, facing, lastTarget);
            }
            if(!isActive(1))
                Effects.play((short)16, 1, posX + k, currentTarget.footY - currentTarget.height / 2 - 10 + 5, facing, lastTarget);
        }
        if(tickCount >= zoomDivisor)
            onStart();
    }
}
