package game8;

/**
 * Transient visual effect for spells and abilities: particle bursts,
 * projectiles with trails, expanding rings and similar.
 * Each step method advances one effect type by one tick and finishes
 * the effect once its time is up and its particles have expired.
 */
public final class SpellEffect extends Actor2 {

    /** Sub-type selector that picks a variation of the effect. */
    private byte kind = 0;
    /** Active particles of the effect. */
    private ObjectList particles = new ObjectList();
    /** Particles that landed on open ground and leave a follow-up effect when they expire. */
    private ObjectList animTimer = new ObjectList();
    /** Target actor that is hit and followed. */
    private Actor target10;
    /** Time at which the repeating effect started. */
    private long startTime5;
    /** How long the repeating effect keeps respawning. */
    private int duration;
    /**
     * These three are passed unchanged to spawnRing each time stepFadeOut or stepFadeReset starts
     * another ring.
     */
    private int chargeTime = 0;
    private int burstMin;
    private int burstMax;

    /**
     * Moves the pointer by its velocity and spawns columns of particles
     * whose count per tick is read from {@code pathX[]}.
     */
    private void stepBurst() {
        posX += velX;
        posY += velY;

        if ( tickCount == 2 || tickCount == 4 || tickCount == 6 ) {
            // On ticks 2, 4 and 6 this overrides the velocity step above; speed 2 puts the pointer
            // at maxHealth - 48.
            posX = maxHealth - ( speed * 24 );
        }
        // From tick 7, velX grows by 2 * speed per tick while it is at most 20, so it can end as
        // high as 20 + 2 * speed.
        if ( tickCount >= 7 && velX <= 20 ) {
            velX += speed << 1;
        }

        // update particles
        int index;
        for ( index = 0; index < particles.size(); index++ ) {
            Particle effElement;
            effElement = ( Particle ) particles.get( index );
            effElement.update();
            if ( ( originX == 0 ) && ( ( effElement ).age == 2 ) ) {
                ( effElement ).frame = 0;
            }
            if ( ( effElement ).age >= ( effElement ).lifetime ) {
                // Removing by object and stepping the index back keeps the next particle from
                // being skipped.
                particles.remove( effElement );
                index--;
            }
        }
        // pathX is read at tickCount only while tickCount < zoom, so it needs at least zoom
        // entries.
        if ( tickCount < zoom ) {
            if ( originX == 1 ) {
                // Spawns pathX[tickCount] + 1 particles in a vertical column 20 apart and centred
                // on posY; a value of 2 gives offsets of -20, 0 and +20.
                for ( index = 0; index <= pathX[tickCount]; index++ ) {
                    Particle effElement;
                    effElement = new Particle();
                    effElement.posX = posX;
                    effElement.posY = posY - ( pathX[tickCount] * 10 ) + ( index * 20 );
                    // Inner particles of a column live longer. For 2 the middle one lives 4 ticks,
                    // and for 3 the middle two do. For 4 or more, index 2 lives 6 and indices 1
                    // and 3 live 4. All others live 2.
                    if ( pathX[tickCount] >= 2 ) {
                        if ( pathX[tickCount] == 2 ) {
                            if ( index == 1 ) {
                                effElement.lifetime = 4;
                            } else {
                                effElement.lifetime = 2;
                            }
                        } else if ( pathX[tickCount] == 3 ) {
                            if ( ( index == 1 ) || ( index == 2 ) ) {
                                effElement.lifetime = 4;
                            } else {
                                effElement.lifetime = 2;
                            }
                        } else if ( index == 2 ) {
                            effElement.lifetime = 6;
                        } else if ( ( index == 1 ) || ( index == 3 ) ) {
                            effElement.lifetime = 4;
                        } else {
                            effElement.lifetime = 2;
                        }
                    } else {
                        effElement.lifetime = 2;
                    }
                    particles.add( effElement );
                }
            } else if ( pathX[tickCount] == 2 ) {
                Particle effElement;
                effElement = new Particle();
                effElement.posX = posX;
                effElement.posY = posY;
                effElement.frame = 1;
                effElement.lifetime = 4;
                particles.add( effElement );
            }
        }

        // finish once the time is up and all particles have expired
        if ( tickCount >= zoom && particles.size() == 0 ) {
            onUpdate();
        }
    }

    // drops spawned every other tick for some sub-types
    private void stepRain() {
        for ( int i = 0; i < particles.size(); i++ ) {
            Particle p = ( Particle ) particles.get( i );
            ( p ).age++;
            if ( ( p ).age >= 3 ) {
                particles.remove( p );
                i--;
            }
        }
        if ( tickCount >= zoom ) {
            if ( particles.size() == 0 ) {
                onUpdate();
            }
        } else if ( ( kind == 2 ) || ( kind == 3 ) ) {
            if ( ( tickCount % 2 ) == 0 ) {
                Particle p = new Particle( posX + RandomUtil.spread( 15 ), posY + RandomUtil.spread( 20 ) );
                particles.add( p );
            }
        }
    }

    // projectile aimed at the target, hits it on the last tick
    private void stepTargeted() {
        // on the last tick, do the hit
        if ( tickCount == zoom ) {
            applyAction( 1, target10 );
            if ( kind == 1 ) {
                GameWorld.createEffectFull( ((short)25), 0, boundWidth, boundHeight, facing, owner );
            } else {
                GameWorld.createEffectFull( ((short)8), 0, boundWidth, boundHeight, facing, owner );
            }
            GameWorld.createEffectFull( ((short)93), 2, boundWidth, boundHeight, facing, owner );
        }

        // after the hit wait for the particles to expire, before it move on
        if ( tickCount >= zoom ) {
            if ( particles.size() == 0 ) {
                onUpdate();
            }
        } else if ( tickCount > 0 ) {
            if ( kind == 1 ) {
                Particle p = new Particle( posX, posY );
                particles.add( p );
            }
            posX += velX;
            posY += velY;
        }

        // aim at the middle of the target
        if ( tickCount == 1 ) {
            if ( target10 != null ) {
                // Without a target the preset boundHeight stays as the aim point.
                boundHeight = target10.posY - ( target10.height / 2 );
            }
            int distanceY = boundWidth - posX;
            int distanceZ = boundHeight - posY;
            scaleUnit = 14;
            fitRect( distanceY, distanceZ, null );
            // Extends the flight by two ticks. This runs after the hit check, so from the next
            // tick on the hit waits for the new last tick.
            zoom += 2;
        }

        // update particles
        for ( int i = 0; i < particles.size(); i++ ) {
            Particle p = ( Particle ) particles.get( i );
            ( p ).age++;
            if ( ( p ).age >= 4 ) {
                particles.remove( p );
                i--;
            }
        }
    }

    // scattered particles spawned every other tick
    private void stepPulse() {
        if ( ( tickCount < zoom ) && ( ( tickCount % 2 ) == 0 ) ) {
            Particle el;
            el = new Particle();
            el.posX = posX + RandomUtil.spread( 20 );
            el.posY = posY + RandomUtil.spread( 20 );
            // With flags 138, each particle gets a random frame.
            if ( flags == 138 ) {
                el.frame = RandomUtil.nextInt( 2 );
            }
            particles.add( el );
        }
        // This uses > rather than >=, so the effect ends at least one tick after the last spawn.
        if ( ( tickCount > zoom ) && ( particles.size() == 0 ) ) {
            onUpdate();
        }

        // update particles
        for ( int i = 0; i < particles.size(); i++ ) {
            Particle p = ( Particle ) particles.get( i );
            ( p ).age++;
            if ( ( p ).age >= 6 ) {
                particles.remove( p );
                i--;
            }
        }
    }

    // expanding rings of particles; some sub-types leave effects where they land on open ground
    private void stepSparks() {

        // finish when the time is up
        if ( tickCount >= zoom ) {
            // The rest of the tick still runs after this, and unlike the other steps this one does
            // not wait for its particles to expire.
            onUpdate();
        }

        // first ring, 8 particles 45 degrees apart
        if ( tickCount == 0 ) {
            int gradient = 0;
            for ( int i = 0; i < 8; i++ ) {
                // Dividing by 1000 treats the cos and sin values as thousandths; this ring has a
                // radius of 45 across and 35 down.
                Particle el = new Particle( posX + ( RandomUtil.cos( gradient ) * 45 / 1000 ), posY + ( RandomUtil.sin( gradient ) * 35 / 1000 ) );
                particles.add( el );
                gradient += 45;
            }
        }

        // second ring
        int iceStrength = 0;
        if ( tickCount == 3 ) {
            int gradient = 0;
            for ( int i = 0; i < 12; i++ ) {
                Particle el = new Particle( posX + ( RandomUtil.cos( gradient ) * 75 / 1000 ), posY + ( RandomUtil.sin( gradient ) * 45 / 1000 ) );
                particles.add( el );

                // mark open ground - kind 11, kind 12
                int Tile;
                boolean kindFound = ( kind == 11 ) || ( kind == 12 );
                if ( kindFound ) {
                    Tile = GameState.terrain.tileAt( el.posX, el.posY );
                    if ( ( Tile == 0 ) || ( Tile == 2 ) ) {
                        animTimer.add( el );
                        GameWorld.createEffectFull( ((short)110), 0, el.posX, el.posY, facing, owner );
                    }
                }
                gradient += 30;
            }
        }

        // third ring
        if ( tickCount == 6 ) {
            if ( kind != 12 ) {
                int gradient = 0;
                for ( int i = 0; i < 24; i++ ) {
                    iceStrength++;
                    Particle el = new Particle( posX + ( RandomUtil.cos( gradient ) * 85 / 1000 ), posY + ( RandomUtil.sin( gradient ) * 55 / 1000 ) );
                    particles.add( el );

                    // mark open ground - kind 1
                    if ( kind == 1 ) {
                        int Tile = GameState.terrain.tileAt( el.posX, el.posY );
                        if ( ( Tile == 0 ) || ( Tile == 2 ) ) {
                            animTimer.add( el );
                            // iceStrength counts every particle of this ring, landed or not, so
                            // only landed particles at even positions in the ring create effect
                            // 110.
                            if ( ( iceStrength % 2 ) == 0 ) {
                                GameWorld.createEffectFull( ((short)110), 0, el.posX, el.posY, facing, owner );
                            }
                        }
                    }

                    // next angle
                    gradient += 15;
                }
            }
        }

        // fourth ring - kind 11
        if ( tickCount == 10 ) {
            if ( kind == 11 ) {
                int gradient = 0;
                // 32 steps of 11 degrees cover 0 to 341 degrees.
                for ( int i = 0; i < 32; i++ ) {
                    iceStrength++;
                    Particle el = new Particle( posX + ( RandomUtil.cos( gradient ) * 115 / 1000 ), posY + ( RandomUtil.sin( gradient ) * 80 / 1000 ) );
                    particles.add( el );

                    // mark open ground - kind 11
                    if ( kind == 11 ) {
                        int Tile = GameState.terrain.tileAt( el.posX, el.posY );
                        if ( ( Tile == 0 ) || ( Tile == 2 ) ) {
                            animTimer.add( el );
                            if ( ( iceStrength % 2 ) == 0 ) {
                                GameWorld.createEffectFull( ((short)110), 0, el.posX, el.posY, facing, owner );
                            }
                        }
                    }

                    // next angle
                    gradient += 11;
                }
            }
        }

        // update particles
        for ( int i = 0; i < particles.size(); i++ ) {
            Particle p = ( Particle ) particles.get( i );
            ( p ).age++;
            if ( ( p ).age >= 3 ) {
                particles.remove( p );
                i--;
            }
        }

        // update landed particles
        iceStrength = 0;
        // Landed particles are also in particles, so while they are in both lists they are aged by
        // both loops, two steps per tick.
        for ( int i = 0; i < animTimer.size(); i++ ) {
            Particle p = ( Particle ) animTimer.get( i );
            ( p ).age++;
            if ( ( p ).age >= 8 ) {
                // iceStrength is reset just above, so only the first, third, fifth and so on of
                // the particles expiring in one tick leave effect 63.
                if ( ( iceStrength % 2 ) == 0 ) {
                    GameWorld.createEffectFull( ((short)63), 0, ( p ).posX, ( p ).posY, facing, owner );
                }
                iceStrength++;
                animTimer.remove( p );
                i--;
            }
        }
    }

    // repeats its ring until the duration has passed
    private void stepFadeOut() {

        // update the ring
        for ( int i = 0; i < particles.size(); i++ ) {
            MovingRect fx = ( MovingRect ) particles.get( i );
            ( fx ).update();
            // Every ring element is updated once more on the last tick before it is removed.
            if ( tickCount >= zoom ) {
                particles.remove( fx );
                i--;
            }
        }
        if ( tickCount >= zoom ) {

            // finish or start another ring
            long duration1 = GameState.time - startTime5;
            // Duration is checked only when a ring ends, so the effect can outlast it by up to one
            // ring.
            if ( duration1 >= duration ) {
                particles.clear();
                onUpdate();
                return;
            }
            zoom = RandomUtil.between( 4, 6 );
            // startTime5 is not reset here, so duration still counts from the first ring.
            tickCount = 0;
            spawnRing( scaleUnit, burstMin, burstMax, 0, chargeTime );
        }
    }

    // like stepFadeOut, with 10 for the fourth ring parameter
    private void stepFadeReset() {

        // update the ring
        for ( int i = 0; i < particles.size(); i++ ) {
            MovingRect fx = ( MovingRect ) particles.get( i );
            ( fx ).update();
            if ( tickCount >= zoom ) {
                particles.remove( fx );
                i--;
            }
        }
        if ( tickCount >= zoom ) {

            // finish or start another ring
            long duration1 = GameState.time - startTime5;
            if ( duration1 >= duration ) {
                particles.clear();
                onUpdate();
                return;
            }
            zoom = RandomUtil.between( 4, 6 );
            tickCount = 0;
            spawnRing( scaleUnit, burstMin, burstMax, 10, chargeTime );
        }
    }

    // single bolt projectile with a trail, then effects on hit
    private void stepAim() {

        // on the last tick, do the hit
        if ( tickCount == zoom ) {
            applyAction( 1, target10 );
            GameWorld.createEffectFull( ((short) 25), 0, boundWidth, boundHeight, facing, owner );
        }

        // after the hit wait for the particles to expire, before it move on
        if ( tickCount >= zoom ) {
            if ( particles.size() == 0 ) {
                onUpdate();
            }
        } else if ( tickCount > 0 ) {
            Particle el;
            el = new Particle( posX, posY );
            particles.add( el );
            posX += velX;
            posY += velY;
        }

        // aim at the middle of the target
        if ( tickCount == 1 ) {
            if ( target10 != null ) {
                boundHeight = target10.posY - ( target10.height / 2 );
            }
            int aim1 = boundWidth - posX;
            int aim2 = boundHeight - posY;
            scaleUnit = 14;
            fitRect( aim1, aim2, null );
            zoom += 2;
        }

        // update particles
        for ( int i = 0; i < particles.size(); i++ ) {
            Particle el = ( Particle ) particles.get( i );
            ( el ).age++;
            if ( ( el ).age >= 4 ) {
                particles.remove( el );
                i--;
            }
        }
    }

    // projectile that hits the target on the last tick if there is one
    private void stepCloud() {
        // Without a target there is no hit and no impact effect, but the projectile still flies
        // and finishes.
        if ( ( tickCount == zoom ) && ( target10 != null ) ) {
            applyAction( 1, target10 );
            if ( kind == 5 ) {
                GameWorld.createEffectFull( ((short)25), 4, boundWidth, boundHeight, facing, owner );
            } else {
                GameWorld.createEffectFull( ((short)25), 0, boundWidth, boundHeight, facing, owner );
            }
        }

        // after the hit wait for the particles to expire, before it move on
        if ( tickCount >= zoom ) {
            if ( tickCount == zoom ) {
                if ( target10 != null ) {
                    byte petFlag = 0;
                    if ( kind == 5 ) {
                        petFlag = 3;
                    }
                    // Effect 93 is placed at the projectile's own position, not at boundWidth and
                    // boundHeight.
                    GameWorld.createEffectFull( ((short)93), petFlag, posX, posY, facing, owner );
                }
            }
            if ( particles.size() == 0 ) {
                onUpdate();
            }
        } else {
            // Kind 0 flies with no trail.
            if ( kind > 0 ) {
                Particle el;
                el = new Particle( posX, posY );
                particles.add( el );
            }
            posX += velX;
            posY += velY;
        }

        // update particles
        for ( int i = 0; i < particles.size(); i++ ) {
            Particle el = ( Particle ) particles.get( i );
            ( el ).age++;
            if ( ( el ).age >= 3 ) {
                particles.remove( el );
                i--;
            }
        }
    }

    // projectile with a twin trail for kind 2, several effects at the target on hit
    private void stepTwin() {
        if ( tickCount == zoom ) {
            applyAction( 1, target10 );
            if ( target10 != null ) {
                // This is evaluated on the hit tick, so the variant is 0 only when zoom is below
                // 3: zoom 2 gives 0 and zoom 3 gives 1.
                GameWorld.createEffectFull( ((short)19), ((tickCount / 3) == 0) ? 0 : 1, target10.posX, target10.posY - ( target10.height / 2 ), facing, owner );
                GameWorld.createEffectFull( ((short)93), 0, target10.posX, target10.posY - ( target10.height / 2 ), facing, owner );
                if ( kind == 2 ) {
                    GameWorld.createEffectFull( ((short)108), 6, target10.posX, target10.posY - ( target10.height / 2 ), facing, owner );
                }
            }
        }

        // after the hit wait for the particles to expire, before it move on
        if ( tickCount >= zoom ) {
            if ( particles.size() == 0 ) {
                onUpdate();
            }
        } else {
            if ( kind == 2 ) {
                Particle el;
                // Kind 2 leaves two trail particles, 16 above and 16 below the path.
                el = new Particle( posX, posY - 16 );
                particles.add( el );
                el = new Particle( posX, posY + 16 );
                particles.add( el );
            }
            posX += velX;
            posY += velY;
        }

        // update particles
        for ( int i = 0; i < particles.size(); i++ ) {
            Particle el = ( Particle ) particles.get( i );
            ( el ).age++;
            if ( ( el ).age >= 3 ) {
                particles.remove( el );
                i--;
            }
        }
    }

    /** Snap SpellEffect to the target's body centre (kind 0) or above its head (kind 1). */
    private void followTarget() {
        if ( target10 != null ) {
            posX = target10.posX;
            // Kinds other than 0 and 1 follow only the target's x position.
            if ( kind == 0 ) {
                posY = target10.posY - ( target10.height / 2 );
            } else if ( kind == 1 ) {
                posY = target10.posY - ( target10.height ) - 8;
            }
        }
        if ( tickCount >= zoom ) {
            onUpdate();
        }
    }

    /** Moves every particle and speeds up its vertical velocity by one per tick. */
    private void stepGrow() {
        for ( int i = 0; i < particles.size(); i++ ) {
            Particle p = ( Particle ) particles.get( i );
            p.update();
            // The faster fall takes effect on the next update, since it is added after the move.
            p.velY++;
        }
        if ( tickCount >= zoom ) {
            onUpdate();
        }
    }

    // falling particles that stop when they land; those not on open ground vanish
    private void stepDecay() {
        if ( tickCount == 10 ) {
            priority = (byte) (-1);
        }

        // update particles
        for ( int i = 0; i < particles.size(); i++ ) {
            Particle p = ( Particle ) particles.get( i );
            p.update();
            if ( p.age < p.landTick ) {
                (p).velY++;
            } else if ( p.age == p.landTick ) {
                (p).velX = 0;
                (p).velY = 0;

                // landed - check the ground below
                int Tile = GameState.terrain.tileAt( (p).posX, (p).posY );
                // Age 100 marks a particle that landed off open ground; the removal check below
                // drops it in this same tick.
                if ( ( Tile != 0 ) && ( Tile != 2 ) ) {
                    (p).age = 100;
                }
            }

            // remove expired particles
            if ( p.age >= 100 || p.age >= p.lifetime ) {
                particles.remove( p );
                i--;
            }
        }
        // Ends at zoom even if particles remain.
        if ( tickCount >= zoom ) {
            onUpdate();
        }
    }

    // falling particles; some of those landing on open ground switch to a fading animation
    private void stepCountdown() {
        if ( tickCount == 10 ) {
            priority = (byte) (-1);
        }

        // update particles
        for ( int i = 0; i < particles.size(); i++ ) {
            Particle p = ( Particle ) particles.get( i );
            p.update();

            // fading sprite
            if ( p.fading == 1 ) {
                // Over the last tick of life the frame is 2 - (lifetime - age); lifetime 10 and
                // age 9 give frame 1.
                if ( p.age > ( p.lifetime - 2 ) ) {
                    (p).frame = 2 - ( p.lifetime - p.age );
                }
                // Keeps the fading frame within 0 to 2.
                if ( ( p.frame > 2 ) || ( p.frame < 0 ) ) {
                    (p).frame = 2;
                }
            }

            // particle falling
            if ( p.age < p.landTick ) {
                (p).velY++;
            } else if ( p.age == p.landTick ) {
                (p).velX = 0;
                (p).velY = 0;

                // landed - check the ground below
                int Tile = GameState.terrain.tileAt( (p).posX, (p).posY );
                if ( ( Tile == 0 ) || ( Tile == 2 ) ) {
                    // Unless flags is 115, a random share of the particles landing on frames 2 or
                    // 3 restart as a fading sprite from frame 0.
                    if ( (flags != 115) && RandomUtil.nextInt( 2 ) == 0 ) {
                        if ( ( (p).frame == 2 ) || ( (p).frame == 3 ) ) {
                            (p).fading = 1;
                            (p).frame = 0;
                        }
                    }
                } else {
                    (p).age = 100;
                }
            }

            // remove expired particles
            if ( p.age >= 100 || p.age >= p.lifetime ) {
                particles.remove( p );
                i--;
            }
        }

        // remove effect?
        if ( ( tickCount >= zoom && particles.size() == 0 ) || tickCount >= 80 ) {
            // The 80-tick cap ends the effect even if particles never expire.
            onUpdate();
        }
    }

    /** Spray: moving source that drops sinking particles each tick. */
    private void stepSpray() {
        // This uses <=, so particles also spawn on the arrival tick.
        if ( tickCount <= zoom ) {
            for ( int i = 0; i < 3; i++ ) {
                Particle el;
                el = new Particle( posX + RandomUtil.spread( 4 ), posY + RandomUtil.spread( 4 ) );
                // A random starting age staggers when the particles of one tick expire.
                el.age = RandomUtil.nextInt( 3 );
                particles.add( el );
            }
            posX += velX;
            posY += velY;
        }

        // effect at the destination
        if ( tickCount == zoom ) {
            GameWorld.createEffectFull( ((short) 1), 0, boundWidth, boundHeight, facing, owner );
        }
        // This is checked before the update loop, so the effect finishes on the tick after the
        // last particle is removed.
        if ( tickCount >= zoom && particles.size() == 0 ) {
            onUpdate();
        }

        // update particles
        for ( int i = 0; i < particles.size(); i++ ) {
            Particle el = ( Particle ) particles.get( i );
            ( el ).posY += 2;
            ( el ).age++;
            // Particles sink 2 per tick until they reach age 4.
            if ( ( el ).age >= 4 ) {
                particles.remove( el );
                i--;
            }
        }
    }

    /** Shows one sprite particle picked by kind at tick 2. */
    private void stepOrbit() {
        for ( int i = 0; i < particles.size(); i++ ) {
            Particle el = ( Particle ) particles.get( i );
            ( el ).age++;
            if ( ( el ).age >= ( el ).lifetime ) {
                particles.remove( el );
                i--;
            }
        }

        // spawn the sprite particle
        if ( tickCount == 2 ) {
            Particle el;
            el = new Particle();
            el.posX = posX;
            el.posY = posY;
            el.lifetime = 6;
            el.sprite = new  SpriteSheet( (kind+1), 55, 55 );
            particles.add( el );
        }
        // With zoom below 2, this check passes on tick 1, before the sprite is spawned at tick 2.
        if ( tickCount >= zoom ) {
            if ( particles.size() == 0 ) {
                onUpdate();
            }
        }
    }

}
