/*
 * Drives a boss's attack phases one tick at a time. Each private update method reads the inherited
 * tickCount, spawns projectiles, particles and screen effects on fixed ticks, applies effects to
 * the actors it reaches, and calls onStart() once tickCount reaches zoomDivisor. Most phases find
 * their victims the same way: they walk the SpawnEntry objects in animator, resolve each one
 * through Actor.lookup with its kindCode and tier, and skip entries that are null or resolve to
 * null. All phases share the projectiles list, which some phases fill with Projectile objects and
 * others with Particle objects. Several phases also wait for that list to empty before calling
 * onStart(), so they can run past zoomDivisor while shots are still in flight.
 */
package game7;

public final class BossStage extends SteeringActor {
    /**
     * Counts animator slots already used by the volley phases. updateWaves and updateBurst switch
     * to random shots once it reaches animator.size(), and updateHoming, updateRing and
     * updateSwarm pad their volleys from it up to five shots.
     */
    private int spawnIndex;
    private boolean soundEnabled;   // plays an audio cue when the thrown ball starts
    /**
     * Main victim of the single-target phases: bombs scatter around it, the spray ball lands on
     * it, and updateCamera parks currentTarget 30 pixels from it.
     */
    private Actor target;
    /**
     * Shared by every phase for its moving objects, holding Projectile or Particle instances
     * depending on the phase. Each phase casts every element to its own type, so the list must
     * only hold that type while the phase runs.
     */
    private ObjectList projectiles;
    /**
     * Secondary Particle list, used for embers in updateSpray and blooms in updateSpawns, and aged
     * separately from projectiles.
     */
    private ObjectList particles;
    // position of the current target before it was moved beside the boss
    private int anchorX;
    /**
     * Y counterpart of anchorX, saved at tick 2 and restored at tick 11 by updateCamera.
     */
    private int savedY2;

    /**
     * Once tickCount reaches zoomDivisor this only calls onStart(). Before that, on ticks 0, 4, 8
     * and so on, it applies effect 1 to each resolved actor and, unless isActive(2), spawns effect
     * 1 near the actor with jitter from randomSigned(10).
     */
    private void updateMarkers() {
    	if (tickCount >= zoomDivisor) {
            onStart();
    	} else {
            // mark every affected actor every fourth tick
            if (tickCount % 4 == 0) {
                for (int idx = 0; idx < animator.size(); idx++) {
                    final SpawnEntry se = (SpawnEntry) animator.get(idx);
                    final Actor child;
                    if(se != null
                        && (child = Actor.lookup((int) se.kindCode, se.tier)) != null) {
                        applyEffect(1, child);
                        if (!isActive(2)) {
                            // Y is moved up by half the actor's height from centerY before jitter
                            // is added.
                            GameScreen.spawnEffect((short) 1, 0, child.centerX + MathUtil.randomSigned(10), child.centerY - child.height/2 + MathUtil.randomSigned(10), facing, lastTarget);
                        }
                    }
                }
            }
    	}
    }

    /**
     * Moves each Projectile, applies effect 1 to its target on the tick its ticks counter equals
     * originY, and removes it six ticks later. At tick 2 it aims one new shot from (pushX, pushY)
     * at each resolved actor, and onStart() waits until tickCount has reached zoomDivisor and
     * every shot is gone.
     */
    private void updateShots() {
        for (int idx = 0; idx < projectiles.size(); idx++) {
            final Projectile p2;
            (p2 = (Projectile)projectiles.get(idx)).advance();
            // Equality makes the hit fire on a single tick: with originY 5 the hit fires at tick 5
            // and the shot is removed at 11.
            if (p2.ticks == p2.originY) {
                GameScreen.spawnEffect((short) 1, 0, p2.x + MathUtil.randomSigned(10), p2.y + MathUtil.randomSigned(10), facing, lastTarget);
                applyEffect(1, p2.target);
            }
            // keep the shot a few ticks after the hit before removing it
            if (p2.ticks >= p2.originY + 6) {
                projectiles.remove(p2);
                // Stepping the index back keeps the element that slid into this slot from being
                // skipped.
                idx--;
            }
        }
        // fire one shot at every affected actor
        if (tickCount == 2) {
            int i;
            for (i = 0; i < animator.size(); i++) {
            	final SpawnEntry se = (SpawnEntry) animator.get(i);
            	final Actor child;
            	if (se != null
                	&& (child = Actor.lookup((int) se.kindCode, se.tier)) != null) {
                    final Projectile spriteName2;
                    (spriteName2 = new Projectile()).x = pushX;
                    spriteName2.y = pushY;
                    final Projectile p3;
                    (p3 = aimProjectile(child.centerX - spriteName2.x, child.centerY - child.height/2 - spriteName2.y, spriteName2)).target = child;
                    // originX stays 0 when the actor's centerX is at or left of pushX, and becomes
                    // 2 when the actor is to the right.
                    p3.originX = 0;
                    if(pushX < child.centerX)
                        p3.originX = 2;
                    projectiles.add(p3);
                }
            }
        }
        if (tickCount >= zoomDivisor && projectiles.size() == 0) {
            onStart();
        }
    }

    /**
     * While isActive(1) is false, currentTarget dashes at moveSpeed * stepCount during ticks 4 to
     * 10 inclusive (seven ticks) and has dashSpeed 0 otherwise; moveSpeed 3 with stepCount -1
     * gives -3.
     */
    private void updateBossIntro() {
        if (!isActive(1))
        {
            if (tickCount >= 4 && tickCount <= 10) {
                currentTarget.dashSpeed = moveSpeed * stepCount;
            } else {
                currentTarget.dashSpeed = 0;
            }
        }

        // At zoomDivisor the finishing effect 10 is placed on target, lifted by hoverOffset and
        // half its height, unless isActive(2); onStart() then runs either way.
        if (tickCount >= zoomDivisor) {
        	if (!isActive(2)) {
                GameScreen.spawnEffect((short) 10, 0, target.centerX, target.centerY - target.hoverOffset - target.height/2, facing, lastTarget);
        	}
            onStart();
        }
    }

    /**
     * Steps each bomb Particle, picks its frame from its age, and removes it at lifeTime. At tick
     * 2 it drops one bomb under each resolved actor, plus four scattered around target.
     */
    private void updateBombs() {
        Particle bomb;
        for (int bombi = 0; bombi < projectiles.size(); bombi++) {
            (bomb = (Particle)projectiles.get(bombi)).step();
            // grow over the first ticks, hold, then shrink before expiring
            if (bomb.age < 4) {
                // Integer division gives frame 0 for ages 0 and 1 and frame 1 for ages 2 and 3.
                // With lifeTime 30, ages 4 to 28 hold frame 2, age 29 shows frame 1, and age 30
                // shows frame 0 and is removed in the same call.
                bomb.frame = bomb.age / 2;
            } else if (bomb.age >= 4 && bomb.age <= bomb.lifeTime - 2) {
                bomb.frame = 2;
            } else {
                bomb.frame = bomb.lifeTime - bomb.age;
            }
            if (bomb.age >= bomb.lifeTime) {
                projectiles.removeAt(bombi);
                bombi--;
            }
        }
        if (tickCount == 2) {
            for (int spriteTableNo4 = 0; spriteTableNo4 < animator.size(); spriteTableNo4++) {
                final SpawnEntry child;
                final Actor child2;
                if((child = (SpawnEntry) animator.get(spriteTableNo4)) != null
                    && (child2 = Actor.lookup((int) child.kindCode, child.tier)) != null) {
                    int x2 = child2.centerX;
                    // The bomb is placed 4 pixels below the actor's centerY.
                    int y2 = child2.centerY + 4;
                    (bomb = new Particle()).x = x2;
                    bomb.y = y2;
                    // Random lifetimes stagger when bombs expire, and the phase cannot end until
                    // the last bomb does.
                    bomb.lifeTime = 30 + MathUtil.randomBelow(12);
                    GameScreen.spawnEffect((short) 10, 0, child2.centerX, child2.centerY - child2.hoverOffset - child2.height/2, facing, lastTarget);
                    projectiles.add(bomb);
                }
            }
            // extra bombs scattered around the target
            if(target != null) {
            // The null check on target covers only these four scattered bombs, which get no
            // spawnEffect; the per-actor bombs above still drop.
            for (int spriteTableNo4 = 0; spriteTableNo4 < 4; spriteTableNo4++)
            {
                (bomb = new Particle()).x = target.centerX + MathUtil.randomSigned(160);
                bomb.y = target.centerY + 4 + MathUtil.randomSigned(80);
                bomb.lifeTime = 30 + MathUtil.randomBelow(12);
                projectiles.add(bomb);
            }
            }
        }
        if (tickCount >= zoomDivisor && projectiles.size() == 0) {
            onStart();
        }
    }

    /**
     * Fixes the beam's velX at tick 10, draws four lines at tick 15, and steps spareI through
     * animation phases. At zoomDivisor it calls onStart() and then applies effect 2 to each
     * resolved actor.
     */
    private void updateLaser() {
        if (tickCount == 10 && !isActive(2)) {
            // velX is set only when isActive(2) is false; otherwise it keeps whatever value it
            // held. With stepCount 1 and moveSpeed 4, velX is 4 and the lines reach pushX + 80.
            velX = stepCount * moveSpeed;
        }
        if (tickCount == 15) {
            // All four lines end at pushX + velX * 20. They start 0, 10, 20 and 30 pixels further
            // along stepCount, at 30, 20, 10 and 0 pixels above pushY, which gives the beam a
            // stepped edge.
            GameScreen.spawnLine((short) 62, 0, pushX, pushY - 30, pushX + velX * 20, pushY - 30, facing, lastTarget);
            GameScreen.spawnLine((short) 62, 0, pushX + 10 * stepCount, pushY - 20, pushX + velX * 20, pushY - 20, facing, lastTarget);
            GameScreen.spawnLine((short) 62, 0, pushX + 20 * stepCount, pushY - 10, pushX + velX * 20, pushY - 10, facing, lastTarget);
            GameScreen.spawnLine((short) 62, 0, pushX + 30 * stepCount, pushY, pushX + velX * 20, pushY, facing, lastTarget);
        }
        // animation phase of the laser
        if (tickCount < 10) {
            // Ticks below 10 give -1, ticks 10 to 13 give 0, 14 to 29 give 1, and 30 to 34 give 2;
            // from tick 35 on, spareI keeps its last value. updateSpray reads spareI to choose its
            // trail and hit effects.
            spareI = -1;
        } else if (tickCount < 14) {
            spareI = 0;
        } else if (tickCount < 30) {
            spareI = 1;
        } else if (tickCount < 35) {
            spareI = 2;
        }

        if (tickCount >= zoomDivisor) {
            // Here onStart() comes before the effect loop, so the effects are applied in the same
            // call after it.
            onStart();
            int i;

            for (i = 0; i < animator.size(); i++) {
            	final SpawnEntry se = (SpawnEntry) animator.get(i);
            	final Actor child;
                if(se != null && (child = Actor.lookup((int) se.kindCode, se.tier)) != null)
                    applyEffect(2, child);
            }
        }
    }

    /**
     * Throws one ball Particle at tick 4 that flies in from behind, leaves a trail while
     * specialState is 241, hits target at age 10 and expires at age 20. Embers in particles are
     * aged and culled separately, and currentTarget is invulnerable for ticks 2 to 25.
     */
    private void updateSpray() {
        if (tickCount > 1 && tickCount < 26) {
            currentTarget.invulnerable = true;
        } else {
            currentTarget.invulnerable = false;
        }
        // Embers are stepped and removed at their lifeTime; while spareI is 1, each step also
        // picks a random frame from randomBelow(2).
        for (int particleNo = 0; particleNo < particles.size(); particleNo++) {
            final Particle ember;
            (ember = (Particle)particles.get(particleNo)).step();
            if (spareI == 1) {
                ember.frame = MathUtil.randomBelow(2);
            }

            if (ember.age >= ember.lifeTime) {
                particles.remove(ember);
                particleNo--;
            }
        }
        for (int spray = 0; spray < projectiles.size(); spray++) {
            final Particle flame;
            (flame = (Particle)projectiles.get(spray)).step();
            if (specialState == 241) {
                // trail left behind the flying ball
                Particle p2 = new Particle(flame.x, flame.y);
                if (spareI==1) {
                	p2.x = flame.x + flame.velX + MathUtil.randomSigned(5);
                    p2.y = flame.y + flame.velY + 5 + MathUtil.randomSigned(15);
                    p2.lifeTime = 10;
                    p2.velX = MathUtil.randomSigned(2);
                    p2.velY = -MathUtil.randomRange(2, 5);
                    final Particle p3;
                    (p3 = new Particle(flame.x + flame.velX + MathUtil.randomSigned(5), flame.y + flame.velY + 5 + MathUtil.randomSigned(15))).lifeTime = 10;
                    p3.velX = MathUtil.randomSigned(2);
                    p3.velY = -MathUtil.randomRange(2, 5);
                    particles.add(p3);
                } else {
	                p2.lifeTime = 3;
	                p2.frame = MathUtil.randomBelow(3);
                }
                particles.add(p2);
            }
            // velY falls by 1 per tick through age 10 and by 2 per tick after that, bending the
            // path away from the starting velY of 9.
            if (flame.age > 10) {
                flame.velY -= 2;
            } else {
                flame.velY--;
            }
            // The hit fires once, at age 10, and is skipped when isActive(2). When spareI is 1 it
            // spawns effects 118 and 54, otherwise effect 1.
            if (flame.age == 10 && !isActive(2)) {
                if (spareI == 1) {
                    GameScreen.spawnEffect((short) 118, 0, target.centerX, target.centerY - target.height/2, facing, lastTarget);
                	GameScreen.spawnEffect((short) 54, 0, target.centerX, target.centerY - target.height/2, facing, lastTarget);
                } else {
                    GameScreen.spawnEffect((short) 1, 0, target.centerX, target.centerY - target.height/2, facing, lastTarget);
                }
                applyEffect(2, target);
            }
            if (flame.age >= flame.lifeTime) {
                projectiles.remove(flame);
                spray--;
            }
        }
        if (tickCount == 4) {
        	if (soundEnabled)
                if (spareI==0) {
                    float level = GameConfig.audioLevel;
        	        GameConfig.setupAudio();
        	    } else {
                    float level = GameConfig.audioLevel;
        	        GameConfig.setupAudio();
        	    }
            final Particle ball = new Particle();
            // The landing point defaults to baseX and baseY, and switches to target's centerX,
            // raised by half its height, when isActive(2) is false.
            int x = baseX;
            int y = baseY;
            if (!isActive(2)) {
                x = target.centerX;
                y = target.centerY - target.height/2;
            }
            // thrown from far behind towards the landing point
            ball.x = x - stepCount * 240;
            // 24 per tick over 10 ticks equals the 240 head start, the same age at which the hit
            // fires.
            ball.velX = 24 * stepCount;
            ball.y = y - 55;
            ball.velY = 9;
            ball.facing = facing;
            // lifeTime 20 keeps the ball alive ten ticks past the hit, and the phase's onStart()
            // waits for it.
            ball.lifeTime = 20;
            projectiles.add(ball);
        }
        if (tickCount >= zoomDivisor && projectiles.size() == 0) {
            onStart();
        }
    }

    /**
     * Steps and culls wave Particles. Then, on even ticks from 12 up to zoomDivisor, it either
     * sends a burst at each resolved actor and applies effect 2, while spawnIndex is below
     * animator.size(), or adds one random spark around target.
     */
    private void updateWaves() {
        for (int idx = 0; idx < projectiles.size(); idx++) {
            final Particle wave;
            (wave = (Particle)projectiles.get(idx)).step();
            if (wave.age >= wave.lifeTime) {
                projectiles.removeAt(idx);
                idx--;
            }
        }

        // positions of these particles are kept in tenths of a pixel
        if (tickCount > 10 && tickCount < zoomDivisor && tickCount % 2 == 0) {
            // Starting from 0, this pass reads entries 0 to size-1 through spawnIndex and leaves
            // it equal to animator.size(), so later ticks take the spark branch.
            if (spawnIndex < animator.size()) {
                for (int idx = 0; idx < animator.size(); idx++) {
                    final SpawnEntry child;
                    final Actor child2;
                    if((child = (SpawnEntry) animator.get(spawnIndex)) != null
                        && (child2 = Actor.lookup((int) child.kindCode, child.tier)) != null) {
                        final Particle p3;
                        (p3 = new Particle()).x = child2.centerX * 10;
                        p3.y = (child2.centerY + 4) * 10;
                        p3.velX = MathUtil.randomSigned(30);
                        p3.velY = MathUtil.randomSigned(30);
                        p3.lifeTime = 15 + MathUtil.randomBelow(6);
                        GameScreen.spawnEffect((short) 10, 0, child2.centerX, child2.centerY - child2.hoverOffset - child2.height/2, facing, lastTarget);
                        applyEffect(2, child2);
                        projectiles.add(p3);
                    }
                    spawnIndex++;
                }
            } else {
                final Particle spark;
                (spark = new Particle()).x = (target.centerX + MathUtil.randomSigned(100)) * 10;
                spark.y = (target.centerY + MathUtil.randomSigned(80)) * 10;
                spark.velX = MathUtil.randomSigned(30);
                spark.velY = MathUtil.randomSigned(30);
                spark.lifeTime = 10 + MathUtil.randomBelow(6);
                projectiles.add(spark);
            }
        }
        if (tickCount >= zoomDivisor && projectiles.size() == 0) {
            onStart();
        }
    }

    /**
     * Draws rings of short-lived particles around (pushX, pushY) at ticks 0, 3, 9, 12 and 15, adds
     * two bloom frames at ticks 15 and 18, and at tick 22 applies effect 2 to every entry in
     * animator. Whenever tickCount has reached zoomDivisor, onStart() is called first and the rest
     * of the method still runs that tick.
     */
    private void updateSpawns() {
        if (tickCount >= zoomDivisor) {
            onStart();
        }

        for (int idx = 0; idx < projectiles.size(); idx++) {
            final Particle p2 = (Particle)projectiles.get(idx);
            // Ages are counted here without calling step(). A ring particle is removed once its
            // age reaches 3, so each ring shows for three ticks.
            p2.age++;
            if (p2.age >= 3) {
                projectiles.remove(p2);
                idx--;
            }
        }

        for (int idx = 0; idx < particles.size(); idx++) {
            final Particle p2 = (Particle)particles.get(idx);
            p2.age++;
            if (p2.age >= p2.lifeTime) {
                particles.remove(p2);
                idx--;
            }
        }

        // rings of particles around the boss; trig values are scaled by 1000
        if (tickCount == 0 || tickCount == 9) {
            int angle = 0;
            for (int i = 0; i < 8; i++) {
                // Eight points at angles 0, 45 and so on up to 315, on an ellipse with radii 30
                // and 25; a sin value of 1000 places a point 30 pixels from pushX.
                final Particle p2 = new Particle(pushX + MathUtil.sin(angle) * 30 / 1000, pushY + MathUtil.cos(angle) * 25 / 1000);
                projectiles.add(p2);
                angle += 45;
            }
        }

        if (tickCount == 3 || tickCount == 12) {
            int angle = 0;
            for (int i = 0; i < 12; i++) {
                // Twelve points, 30 apart, on an ellipse with radii 40 and 30.
                final Particle p2 = new Particle(pushX + MathUtil.sin(angle) * 40 / 1000, pushY + MathUtil.cos(angle) * 30 / 1000);
                projectiles.add(p2);
                angle += 30;
            }
        }

        if (tickCount == 15) {
            int angle = 0;
            for (int i = 0; i < 16; i++) {
                // Sixteen points at angles 0 to 330 in steps of 22, on an ellipse with radii 55
                // and 35.
                final Particle p2 = new Particle(pushX + MathUtil.sin(angle) * 55 / 1000, pushY + MathUtil.cos(angle) * 35 / 1000);
                projectiles.add(p2);
                angle += 22;
            }
            final Particle bloom;
            (bloom = new Particle(pushX, pushY)).frame = 0;
            // Blooms live 4 ticks, so frame 0 from tick 15 and frame 1 from tick 18 do not
            // overlap.
            bloom.lifeTime = 4;
            particles.add(bloom);
        }
        if (tickCount == 18) {
            final Particle bloom;
            (bloom = new Particle(pushX, pushY)).frame = 1;
            bloom.lifeTime = 4;
            particles.add(bloom);
        }
        if (tickCount == 22) {
            for (int idx = 0; idx < animator.size(); idx++) {
                final SpawnEntry child;
                if ((child = (SpawnEntry) animator.get(idx)) != null) {
                    applyEffect(2, Actor.lookup((int) child.kindCode, child.tier));
                }
            }
            // A single effect 121 marks the boss's own point once the actors have been hit.
            GameScreen.spawnEffect((short) 121, 0, pushX, pushY, facing, lastTarget);
        }
    }

    /**
     * At tick 4 this sets velX to stepCount shifted left by 3, which is eight times stepCount, so
     * stepCount -1 gives -8. It also applies effect 2 and effect 42 to each resolved actor, and at
     * zoomDivisor it calls onStart() without waiting for projectiles.
     */
    private void updateFlash() {
        if (tickCount == 4) {
            velX = stepCount << 3;
            int i;
            for (i = 0; i < animator.size(); i++) {
            	final SpawnEntry child;
            	final Actor receiver;
                if ((child = (SpawnEntry) animator.get(i)) != null
                    && (receiver = Actor.lookup((int) child.kindCode, child.tier)) != null) {
                    applyEffect(2, receiver);
                    // This spawn passes the receiver in place of lastTarget, unlike the other
                    // spawns.
                    GameScreen.spawnEffect((short) 42, 0, receiver.centerX, receiver.centerY, facing, receiver);
                }
            }
        }
        if (tickCount >= zoomDivisor) {
            onStart();
        }
    }

    /**
     * Advances shots whose speed alternates with their tick count and explodes each with effect
     * 122 on arrival. At tick 8 it aims one shot at each resolved actor and pads with aimless
     * shots up to five in all.
     */
    private void updateHoming() {
        for (int flagyi = 0; flagyi < projectiles.size(); flagyi++) {
            final Projectile dynamite;
            (dynamite = (Projectile)projectiles.get(flagyi)).advance();
            // Even ticks give speed 2 and odd ticks give speed 3.
            dynamite.speed = 2 + dynamite.ticks % 2;
            // Arrival only spawns the explosion here; no applyEffect call follows.
            if (dynamite.ticks >= dynamite.originY) {
                GameScreen.spawnEffect((short) 122, 0, dynamite.x, dynamite.y, facing, lastTarget);
                projectiles.removeAt(flagyi);
                flagyi--;
            }
        }

        if (tickCount == 8) {
            int i;
        	for (i = 0; i < animator.size(); i++) {
            	final SpawnEntry child;
            	final Actor child2;
            	if ((child = (SpawnEntry) animator.get(i)) != null
                	&& (child2 = Actor.lookup((int) child.kindCode, child.tier)) != null) {
                    final Projectile p3;
                    (p3 = new Projectile()).x = pushX;
                    p3.y = pushY;
                    final Projectile shot;
                    (shot = aimProjectile(child2.centerX - p3.x, child2.centerY - child2.height/2 - p3.y, p3)).target = child2;
                    shot.speed = 1;
                    // originY is raised to at least 3, so even a very close actor waits three
                    // ticks for the shot.
                    if (shot.originY < 3) {
                        shot.originY = 3;
                    }
                    projectiles.add(shot);
                }
        		// spawnIndex counts every animator slot, null or not. With three entries and
        		// spawnIndex starting at 0, two aimless shots follow.
        		spawnIndex++;
            }
            // fill the remaining slots with shots that have no target
            for (i = spawnIndex; i < 5; i++) {
                final Projectile p3;
                (p3 = new Projectile()).x = pushX;
                p3.y = pushY;
                final Projectile shot;
                (shot = aimProjectile(110*stepCount + MathUtil.randomSigned(50), MathUtil.randomSigned(40), p3)).target = null;
                shot.speed = 1;
                if (shot.originY < 3) {
                    shot.originY = 3;
                }
                projectiles.add(shot);
            }
        }
        if (tickCount >= zoomDivisor && projectiles.size() == 0) {
        	onStart();
        }
    }

    /**
     * currentTarget is invulnerable for ticks 0 to 3 and 9 to 12. Between ticks 2 and 11 it stands
     * 30 pixels from target along stepCount; target is hit at tick 7, and then currentTarget
     * returns to its saved spot.
     */
    private void updateCamera() {
        if (tickCount < 4 || (tickCount >= 9 && tickCount < 13)) {
            currentTarget.invulnerable = true;
        } else {
            currentTarget.invulnerable = false;
        }
        // move the current target next to the boss, and back again at tick 11
        if (tickCount == 2 && !isActive(3)) {
    		// Both moves are skipped when isActive(3). pushX and pushY follow currentTarget so
    		// that later spawns start from its new spot.
    		anchorX = currentTarget.centerX;
    		savedY2 = currentTarget.centerY;
        	// With stepCount 1 and target at x 200, currentTarget moves to x 170.
        	currentTarget.centerX = target.centerX - stepCount*30;
            currentTarget.centerY = target.centerY;
            pushX = currentTarget.centerX;
            pushY = currentTarget.centerY;
        }
        if (tickCount == 11 && !isActive(3)) {
        	currentTarget.centerX = anchorX;
        	currentTarget.centerY = savedY2;
            pushX = currentTarget.centerX;
            pushY = currentTarget.centerY;
        }
        if (tickCount == 7) {
            // Variant 1 of effect 123 is placed 10 pixels above target's raised center, with
            // jitter from randomSigned(15).
            GameScreen.spawnEffect((short)123, 1, target.centerX + MathUtil.randomSigned(15), target.centerY - target.height/2 - 10 +MathUtil.randomSigned(15), facing, lastTarget);
            applyEffect(2, target);
        }
        if (tickCount >= zoomDivisor) {
        	onStart();
        }
    }

    /**
     * On even ticks 10 to 18 this fires at each resolved actor, then adds one random aimless shot
     * per even tick. Shots with a target apply effect 2 on arrival, every shot is removed three
     * ticks after its originY, and at tick 20 currentTarget.revealed is set.
     */
    private void updateBurst() {
        int i;
        for (i = 0; i < projectiles.size(); i++) {
            final Projectile p2;
            (p2 = (Projectile)projectiles.get(i)).advance();
            // Aimless shots arrive without any effect and just expire.
            if (p2.ticks == p2.originY && p2.target != null) {
                GameScreen.spawnEffect((short) 123, 3, p2.x, p2.y, facing, lastTarget);
                applyEffect(2, p2.target);
            }
            if (p2.ticks >= p2.originY + 3) {
                projectiles.removeAt(i);
                i--;
            }
        }

        if (tickCount >= 10 && tickCount % 2 == 0 && tickCount < 20) {
            if (spawnIndex < animator.size()) {
                for (int idx = 0; idx < animator.size(); idx++) {
                    final SpawnEntry child;
                    if ((child = (SpawnEntry) animator.get(idx)) != null) {
                        final Actor receiver;
                        if ((receiver = Actor.lookup((int) child.kindCode, child.tier)) != null) {
                            final Projectile child2;
                            (child2 = new Projectile()).x = pushX;
                            child2.y = pushY;
                            final Projectile shot;
                            (shot = aimProjectile(receiver.centerX - child2.x, receiver.centerY - receiver.height/2 - child2.y, child2)).target = receiver;
                            // speed comes from randomBelow(4), so shots in one volley travel at
                            // mixed speeds.
                            shot.speed = MathUtil.randomBelow(4);
                            projectiles.add(shot);
                        }
                        // spawnIndex advances only for non-null entries here. With a null entry,
                        // the pass ends short of animator.size(), and the next even tick fires at
                        // every actor again.
                        spawnIndex++;
                    }
                }
            } else {
                final Projectile child2;
            	(child2 = new Projectile()).x = pushX;
                child2.y = pushY;
                final Projectile shot;
                (shot = aimProjectile(150*stepCount + MathUtil.randomSigned(50), MathUtil.randomSigned(40), child2)).target = null;
                shot.speed = MathUtil.randomBelow(4);
                shot.originY += 5;
                projectiles.add(shot);
            }
        }

        if (tickCount == 20) {
            currentTarget.revealed = true;
        }

       if (tickCount >= zoomDivisor && projectiles.size() == 0) {
           onStart();
       }
    }

    /**
     * Each shot leaves effect 66 on its odd ticks. On arrival it spawns impact effects if the tile
     * under it allows them, applies effect 2 to its target, and is removed. At tick 10 it aims one
     * shot at each resolved actor and pads with aimless shots up to five.
     */
    private void updateRing() {
        int tile;
        for (int flagyi = 0; flagyi < projectiles.size(); flagyi++) {
            final Projectile staff;
            (staff = (Projectile)projectiles.get(flagyi)).advance();
            if (staff.ticks % 2 == 1) {
            	GameScreen.spawnEffect((short) 66, 0, staff.x, staff.y, facing, lastTarget);
            }
            if (staff.ticks == staff.originY) {
            	// impact effects only on tiles of kind 0 or 2
            	if ((tile = GameState.grid.tileAt(staff.x, staff.y)) == 0
            		|| tile == 2) {
            		GameScreen.spawnEffect((short) 124, 0, staff.x, staff.y, facing, lastTarget);
            		GameScreen.spawnEffect((short) 125, 0, staff.x, staff.y + 8, facing, lastTarget);
            	}
            	// Aimless shots still spawn the tile effects but hit nobody.
            	if(staff.target != null) applyEffect(2, staff.target);

                projectiles.removeAt(flagyi);
                flagyi--;
            }
        }

        if (tickCount == 10) {
            for (int idx = 0; idx < animator.size(); idx++) {
                final SpawnEntry child;
                final Actor receiver;
                if ((child = (SpawnEntry) animator.get(idx)) != null
                    && (receiver = Actor.lookup((int) child.kindCode, child.tier)) != null) {
                    final Projectile child2;
                    (child2 = new Projectile()).x = pushX;
                    child2.y = pushY;
                    final Projectile shot;
                    (shot = aimProjectile(receiver.centerX - child2.x, receiver.centerY - receiver.height/2 - child2.y, child2)).target = receiver;
                    shot.speed = 1;
                    if (shot.originY < 3) {
                        shot.originY = 3;
                    }
                    projectiles.add(shot);
                }
                // Null slots are counted too, so with spawnIndex starting at 0 the padding below
                // brings the volley to five shots.
                spawnIndex++;
            }
            // fill the remaining slots with shots that have no target
            for (int idx = spawnIndex; idx < 5; idx++) {
                final Projectile child2;
            	(child2 = new Projectile()).x = pushX;
                child2.y = pushY;
                final Projectile shot;
                (shot = aimProjectile(MathUtil.randomRange(60, 140), MathUtil.randomSigned(60), child2)).target = null;
                shot.speed = 1;
                if (shot.originY < 3) {
                    shot.originY = 3;
                }
                projectiles.add(shot);
            }
        }

       if (tickCount >= zoomDivisor && projectiles.size() == 0) {
           onStart();
       }
    }

    /**
     * Shots launched at tick 11 from beside currentTarget fly to their actors, stay fixed to them
     * for five ticks, and then burst with effect 123 and apply effect 2; aimless ones burst on
     * arrival. The volley fires only when isActive(1) is false.
     */
    private void updateSwarm() {
        for (int flagyi = 0; flagyi < projectiles.size(); flagyi++) {
            final Projectile air;
            (air = (Projectile)projectiles.get(flagyi)).advance();
            if(air.ticks > air.originY) { // after arriving, stick to the target
            	if(air.target != null) {
                    air.x = air.target.centerX;
                    air.y = air.target.centerY - air.target.height/2;
            	}
            }
            // Only shots with a target reach this branch, because an aimless shot is removed
            // earlier, on the tick its ticks equals originY. With originY 6, a targeted shot is
            // fixed to its target from tick 6 and bursts at tick 12.
            if (air.ticks > air.originY + 5) {
                GameScreen.spawnEffect((short) 123, 0, air.x, air.y, facing, lastTarget);
                applyEffect(2, air.target);

                projectiles.removeAt(flagyi);
                flagyi--;
            }
            if (air.ticks == air.originY) {
            	if(air.target == null) {
                    GameScreen.spawnEffect((short) 123, 0, air.x, air.y, facing, lastTarget);
                    projectiles.removeAt(flagyi);
                    flagyi--;
            	} else {
	                // Velocity is cleared and the shot is placed on the target's raised center,
	                // where the branch above keeps it on each later tick.
	                air.velX=0;
	                air.velY=0;
	                air.x = air.target.centerX;
	                air.y = air.target.centerY - air.target.height/2;
            	}
            }
        }

        if (tickCount == 11 && !isActive(1)) {
            for (int idx = 0; idx < animator.size(); idx++) {
                final SpawnEntry child;
                final Actor receiver;
                if ((child = (SpawnEntry) animator.get(idx)) != null
                    && (receiver = Actor.lookup((int) child.kindCode, child.tier)) != null) {
                    final Projectile child2;
                    (child2 = new Projectile()).x = currentTarget.centerX + stepCount*30;
                    child2.y = currentTarget.centerY - currentTarget.height/2 - 10;
                    final Projectile shot;
                    (shot = aimProjectile(receiver.centerX - child2.x, receiver.centerY - receiver.height/2 - child2.y, child2)).target = receiver;
                    shot.speed = 1;
                    projectiles.add(shot);
                }
                spawnIndex++;
            }
            // fill the remaining slots with shots that have no target
            for (int idx = spawnIndex; idx < 5; idx++) {
                final Projectile child2;
            	(child2 = new Projectile()).x = currentTarget.centerX + stepCount*30;
                child2.y = currentTarget.centerY - currentTarget.height/2 - 10;
                final Projectile shot;
                (shot = aimProjectile(MathUtil.randomRange(60, 140), MathUtil.randomSigned(60), child2)).target = null;
                // Aimless padding shots get speed 0 here, while targeted ones get 1.
                shot.speed = 0;
                if (shot.originY < 3) {
                    shot.originY = 3;
                }
                projectiles.add(shot);
            }
        }

        if (tickCount >= zoomDivisor && projectiles.size() == 0) {
            onStart();
        }
    }
}
