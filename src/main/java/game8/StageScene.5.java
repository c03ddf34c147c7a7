/*
 * StageScene runs a set of tick-driven scene routines, each a private step method that reads the
 * inherited tickCount and draws on a shared projectiles list. Each call advances and prunes that
 * list, then at fixed ticks spawns new Mover or Particle entries, creates effects through
 * GameWorld and applies actions to actors. Actors are found either through victim or by resolving
 * the Point3D entries of the inherited effect list with Actor.find, which spawnIndex walks across
 * ticks. Most routines call onUpdate once tickCount has reached zoom and projectiles is empty;
 * stepBossIntro and stepSparks skip the empty check.
 */
package game8;

public final class StageScene extends Actor2 {

    private int[][] offsets;
    private int startX;
    /**
     * Cursor into the effect list used by stepCreatures, stepCutscene and stepSpawnFoes; it is
     * advanced for null or unresolved entries too, so those consume a slot without producing
     * anything.
     */
    private int spawnIndex;
    private int startY;
    private int passCount;
    private int[][] minorOffsets;
    private int[][] extraOffsets;
    /**
     * Tick at which stepBeams stops adding beam particles and fires its closing effect.
     */
    private int beamLength;
    /**
     * Gates every SoundPlayer.play call in the step routines.
     */
    private boolean soundEnabled;
    /**
     * Actor receiving applyAction(2) in stepBossIntro, stepProjectiles, stepBursts and stepSparks;
     * some of those calls are guarded by isInactive(2) and some are not.
     */
    private Actor victim;
    /**
     * Holds Movers in stepCreatures and stepSpawnFoes and Particles in the other routines; the
     * unchecked casts mean that entries left over from one kind of routine would fail in the
     * other.
     */
    private ObjectList projectiles;
    /**
     * Reused per routine: the saved target position in stepBossIntro, an orbit offset scaled by
     * 1000 in stepOrbits, the base for posX in stepBursts, and a point 90 px left of posX in
     * stepCutscene.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Counts the odd ticks on which stepSparks adds a ring, and its parity alternates the ring
     * variant.
     */
    private int bombTimer;

    /**
     * Movers fly out, then either burst where they land or latch onto their target and burst five
     * steps later.
     */
    private void stepCreatures() {
        for (int i = 0; i < projectiles.size(); i++) {
            Mover mover = (Mover) projectiles.get(i);
            mover.advance();
            // Past the arrival step, a targeted mover is pinned to its target's mid-height each
            // tick so it follows a moving actor.
            if (mover.steps > mover.startY && mover.target != null) {
                mover.x = mover.target.x;
                mover.y = mover.target.y - mover.target.height / 2;
            }
            // Five steps after arrival the hit lands; i-- keeps the loop from skipping the element
            // that shifts into slot i, and the check below then sees steps != startY and
            // continues.
            if (mover.steps > mover.startY + 5) {
                GameWorld.createEffect((short) 123, 0, mover.x, mover.y, facing, owner);
                applyAction(2, mover.target);
                projectiles.removeAt(i);
                i--;
            }
            if (mover.steps != mover.startY) {
                continue;
            }
            // On the exact arrival step, an untargeted mover bursts and is removed, while a
            // targeted one has its velocity cleared and is snapped onto the target.
            if (mover.target == null) {
                GameWorld.createEffect((short) 123, 0, mover.x, mover.y, facing, owner);
                projectiles.removeAt(i);
                i--;
            } else {
                mover.velX = 0;
                mover.velY = 0;
                mover.x = mover.target.x;
                mover.y = mover.target.y - mover.target.height / 2;
            }
        }

        // Skipped when isInactive(1) is true; otherwise one volley is launched at tick 11.
        if (tickCount == 11 && !isInactive(1)) {
            int j;
            for (j = 0; j < effect.size(); j++) {
                Point3D point3d = (Point3D) effect.get(j);
                Actor actor;
                if (point3d != null && (actor = Actor.find((int) point3d.kind, point3d.flag)) != null) {
                    Mover mover1;
                    (mover1 = new Mover()).x = target.x + direction * 30;
                    // The launch point is 30 px ahead of target in its facing direction and 10 px
                    // above its mid-height, and fitRect receives the offset from there to the
                    // actor's mid-height.
                    mover1.y = target.y - target.height / 2 - 10;
                    Mover mover2 = fitRect(actor.x - mover1.x, (actor.y - actor.height / 2) - mover1.y, mover1);
                    mover2.target = actor;
                    mover2.ticks = 1;
                    projectiles.add(mover2);
                }
                // Counts every entry, so spawnIndex ends at effect.size() when it started at 0;
                // with 3 entries, the loop below adds 2 random movers, and with 5 or more it adds
                // none.
                spawnIndex++;
            }

            // fill up with untargeted movers until five are out
            j = spawnIndex;
            while (j < 5) {
                Mover mover3;
                (mover3 = new Mover()).x = target.x + direction * 30;
                mover3.y = target.y - target.height / 2 - 10;
                // Random movers aim 60 to 140 px along x with a random y offset; their arrival
                // step is raised to at least 3 so they travel briefly before bursting.
                Mover mover4 = fitRect(RandomUtil.randomRange(60, 140), RandomUtil.randomOffset(60), mover3);
                mover4.target = null;
                mover4.ticks = 0;
                if (mover4.startY < 3) {
                    mover4.startY = 3;
                }
                projectiles.add(mover4);
                j++;
            }

        }
        if (tickCount >= zoom && projectiles.size() == 0) {
            onUpdate();
        }
    }

    /**
     * The target is frozen for ticks 0 to 3, is moved beside the victim at tick 2, and the hit
     * lands at tick 14.
     */
    private void stepBossIntro() {
        if (tickCount < 4) {
            target.frozen = true;
        } else {
            target.frozen = false;
        }
        if (tickCount == 2 && !isInactive(3)) {
            // The target's position before the jump is kept in anchorX/anchorY.
            anchorX = target.x;
            anchorY = target.y;
            // When isInactive(2) holds, the target stays put and posX/posY keep their earlier
            // values for the effect below.
            if (!isInactive(2)) {
                target.x = victim.x - direction * 30;
                target.y = victim.y;
                posX = target.x;
                posY = target.y;
            }
            // Effect 30 appears 10 px above the target's mid-height, using the size argument 140.
            GameWorld.createEffectFull((short) 30, 0, posX, posY - target.height / 2 - 10, 140, facing, owner);
        }
        if (tickCount == 14) {
            GameWorld.createEffect((short) 123, 0, victim.x + RandomUtil.randomOffset(15), (victim.y - victim.height / 2 - 15) + RandomUtil.randomOffset(15), facing, owner);
            applyAction(2, victim);
        }
        // projectiles is not used here, so the routine ends as soon as zoom is reached.
        if (tickCount >= zoom) {
            onUpdate();
        }
    }

    /**
     * A single particle is launched at tick 10 and strikes the victim when it reaches age 10.
     */
    private void stepProjectiles() {
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle) projectiles.get(i);
            particle.canAct();
            // Life drains by one per call up to age 10 and by two afterwards.
            if (particle.age > 10) {
                particle.life -= 2;
            } else {
                particle.life--;
            }
            // The hit is tied to the particle's age rather than to any collision, and it is
            // skipped when isInactive(2) holds.
            if (particle.age == 10 && !isInactive(2)) {
                GameWorld.createEffect((short) 123, 0, victim.x, victim.y - victim.height / 2, facing, owner);
                applyAction(2, victim);
            }
            if (particle.age >= particle.maxAge) {
                projectiles.remove(particle);
                i--;
            }
        }

        if (tickCount == 10) {
            Particle particle1;
            // The aim point defaults to boundWidth/boundHeight and is replaced by the victim's
            // mid-height when the victim is active.
            int j = boundWidth;
            int k = boundHeight;
            if (!isInactive(2)) {
                j = victim.x;
                k = victim.y - victim.height / 2;
            }
            (particle1 = new Particle()).x = j - direction * 240;
            // The start point is 240 px behind the aim point, which is ten steps of dx 24,
            // matching the hit at age 10; the particle also rides 55 px above the aim point.
            particle1.dx = 24 * direction;
            particle1.y = k - 55;
            particle1.life = 9;
            particle1.variant = facing;
            particle1.maxAge = 20;
            projectiles.add(particle1);
        }
        if (tickCount >= zoom && projectiles.size() == 0) {
            onUpdate();
        }
    }

    /**
     * At tick 10 the scene shifts and starts drifting; after that a trail particle is laid on a
     * widening ellipse each tick, and the effect actors receive action 1 at tick 20.
     */
    private void stepOrbits() {
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle;
            (particle = (Particle) projectiles.get(i)).age += 1;
            if (particle.age >= particle.maxAge) {
                projectiles.removeAt(i);
                i--;
            }
        }

        if (tickCount == 10) {
            // posX moves 20 px in the facing direction, and 30 px further left when facing is 0;
            // velX is then set to 5 per tick in that direction.
            posX += direction * 20;
            if (facing == 0) {
                posX -= 30;
            }
            scaleUnit = 5;
            velX = direction * scaleUnit;
        }
        if (tickCount > 10) {
            // walk around an ellipse that widens over time
            int j = 360 - (tickCount % 12) * 30;
            int k = 26 + (tickCount / 4) * 3;
            anchorX = RandomUtil.cos(RandomUtil.normalizeAngle(j)) * (2 * k / 3);
            anchorY = RandomUtil.sin(RandomUtil.normalizeAngle(j)) * k;
            if (tickCount < zoom) {
                // The offsets carry cos/sin scaled by 1000, so they are divided back before being
                // added to posX/posY, and trail particles stop appearing once zoom is reached.
                Particle particle2;
                (particle2 = new Particle(posX + anchorX / 1000, posY + anchorY / 1000)).maxAge = 12;
                projectiles.add(particle2);
            }
        }
        if (tickCount == 20) {
            for (int l = 0; l < effect.size(); l++) {
                Point3D point3d = (Point3D) effect.get(l);
                if (point3d == null) {
                    continue;
                }
                Actor actor = Actor.find((int) point3d.kind, point3d.flag);
                if (actor == null) {
                    continue;
                }
                applyAction(1, actor);
            }

        }
        if (tickCount >= zoom && projectiles.size() == 0) {
            onUpdate();
        }
    }

    /**
     * A beam particle with a lifetime of 6 is added at posX/posY on each tick before beamLength,
     * and effect 1 fires near the bounds on exactly that tick.
     */
    private void stepBeams() {
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle) projectiles.get(i);
            particle.canAct();
            if (particle.age >= particle.maxAge) {
                projectiles.removeAt(i);
                i--;
            }
        }

        if (tickCount == beamLength) {
            GameWorld.createEffect((short) 1, 0, boundWidth + RandomUtil.randomOffset(12), boundHeight + RandomUtil.randomOffset(12), facing, owner);
        } else if (tickCount < beamLength) {
            Particle particle1;
            (particle1 = new Particle()).x = posX;
            particle1.y = posY;
            particle1.maxAge = 6;
            projectiles.add(particle1);
        }
        // The last beam particle must expire first, so onUpdate can come up to 6 ticks after the
        // last spawn.
        if (tickCount >= zoom && projectiles.size() == 0) {
            onUpdate();
        }
    }

    /**
     * A ring particle with a lifetime of 5 is added each tick before zoom, and on the zoom tick
     * effect 25 with variant 4 fires at the bounds.
     */
    private void stepRings() {
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle;
            (particle = (Particle) projectiles.get(i)).age++;
            if (particle.age >= particle.maxAge) {
                projectiles.removeAt(i);
                i--;
            }
        }

        if (tickCount < zoom) {
            Particle particle1;
            (particle1 = new Particle(posX, posY)).maxAge = 5;
            projectiles.add(particle1);
        }
        if (tickCount == zoom) {
            GameWorld.createEffect((short) 25, 4, boundWidth, boundHeight, facing, owner);
        }
        if (tickCount >= zoom && projectiles.size() == 0) {
            onUpdate();
        }
    }

    /**
     * The scene lunges forward, with a hit at tick 8, and draws a particle pattern per tick from
     * pathX.
     */
    private void stepBursts() {
        // On ticks 2, 4 and 6 posX is pulled back to 24 px behind anchorX.
        if (tickCount == 2 || tickCount == 4 || tickCount == 6) {
            posX = anchorX - direction * 24;
        }
        // The check comes before the add, so speed can overshoot to 22: 0, 2, 4 and so on up to
        // 20, then 22, after which it stops growing.
        if (tickCount >= 7 && Math.abs(velX) <= 20) {
            velX += direction << 1;
        }
        if (tickCount == 6 && soundEnabled) {
            float volume = SoundPlayer.volume;
            SoundPlayer.play();
            // Variant 1 plays the sound twice.
            if (originX == 1) {
                float secondVolume = SoundPlayer.volume;
                SoundPlayer.play();
            }
        }
        // The effect uses originX as its variant and sits 10 px ahead of posX and 5 px above the
        // target's mid-height.
        if (tickCount == 8) {
            applyAction(2, victim);
            GameWorld.createEffectFull((short) 132, (byte) originX, posX + direction * 10, target.y - target.height / 2 - 5, 0, facing, owner);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle;
            (particle = (Particle) projectiles.get(i)).canAct();
            // When originX is 0, particles revert to kind 0 at age 2.
            if (originX == 0 && particle.age == 2) {
                particle.kind = 0;
            }
            if (particle.age >= particle.maxAge) {
                projectiles.remove(particle);
                i--;
            }
        }

        // pathX is indexed by tickCount, so it needs an entry for every tick below zoom.
        if (tickCount < zoom) {
            if (originX == 1) {
                // a column of pathX[tickCount] + 1 particles, the middle ones living longer
                for (int j = 0; j <= pathX[tickCount]; j++) {
                    Particle particle1;
                    (particle1 = new Particle()).x = posX;
                    // With n = pathX[tickCount], particles are spaced 20 px apart and centred on
                    // posY; for n = 2 the offsets are -20, 0 and +20.
                    particle1.y = (posY - pathX[tickCount] * 10) + j * 20;
                    // Lifetimes run as follows: for n = 2, j 1 lives 4; for n = 3, j 1 and 2 live
                    // 4; for n of 4 or more, j 2 lives 6 and j 1 and 3 live 4; every other
                    // particle, and all of them when n < 2, lives 2.
                    if (pathX[tickCount] >= 2) {
                        if (pathX[tickCount] == 2) {
                            if (j == 1) {
                                particle1.maxAge = 4;
                            } else {
                                particle1.maxAge = 2;
                            }
                        } else if (pathX[tickCount] == 3) {
                            if (j == 1 || j == 2) {
                                particle1.maxAge = 4;
                            } else {
                                particle1.maxAge = 2;
                            }
                        } else if (j == 2) {
                            particle1.maxAge = 6;
                        } else if (j == 1 || j == 3) {
                            particle1.maxAge = 4;
                        } else {
                            particle1.maxAge = 2;
                        }
                    } else {
                        particle1.maxAge = 2;
                    }
                    projectiles.add(particle1);
                }

            } else if (pathX[tickCount] == 2) {
                // For other variants, only a pathX value of 2 adds a single kind 1 particle with a
                // lifetime of 4.
                Particle particle2;
                (particle2 = new Particle()).x = posX;
                particle2.y = posY;
                particle2.kind = 1;
                particle2.maxAge = 4;
                projectiles.add(particle2);
            }
        }

        if (tickCount >= zoom && projectiles.size() == 0) {
            onUpdate();
        }
    }

    private void stepCutscene() {
        // applyRandomVariance runs on ticks 2 through 22 inclusive.
        if (tickCount >= 2 && tickCount <= 22) {
            applyRandomVariance(2, 5, 12, true);
        }

        if (tickCount == 15) {
            if (soundEnabled) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
                float secondVolume = SoundPlayer.volume;
                SoundPlayer.play();
            }
            // posX/posY are placed near the screen centre, 30 px right of it, shifted by the
            // target's full horizontal and half vertical offset from the player plus random
            // jitter.
            int k = target.x - GameWorld.player.x;
            int l = (target.y - GameWorld.player.y) / 2;
            posX = GameCanvas.centerX + 30 + RandomUtil.randomOffset(10) + k;
            posY = GameCanvas.centerY + RandomUtil.randomOffset(10) + l;
            anchorX = (posX - 90) + RandomUtil.randomOffset(10);
            anchorY = posY + RandomUtil.randomOffset(10);
        }
        if (tickCount == 22) {
            GameWorld.createEffect((short) 133, 0, target.x, target.y, facing, owner);
            // Flags 243 adds a second effect, 113 with variant 2, and also enables variant 1
            // below.
            if (flags == 243) {
                GameWorld.createEffect((short) 113, 2, target.x, target.y, facing, owner);
            }
            // After its effects, the target sinks 3 px on this tick.
            target.y += 3;
        }
        // once set, the variant stays for the rest of this tick
        int variant = 0;
        // Ticks 22 to 32 on even numbers fire strikes, six ticks in all.
        if (tickCount >= 22 && tickCount % 2 == 0 && tickCount <= 32) {
            if (spawnIndex < effect.size()) {
                // The inner loop runs effect.size() times, each pass using the entry at spawnIndex
                // and then advancing it; starting from 0, the first even tick strikes every listed
                // actor.
                for (int j = 0; j < effect.size(); j++) {
                    Point3D point3d1 = (Point3D) effect.get(spawnIndex);
                    if (flags == 243 && RandomUtil.randomInt(2) == 0) {
                        variant = 1;
                    }
                    Actor actor3;
                    if (point3d1 != null && (actor3 = Actor.find((int) point3d1.kind, point3d1.flag)) != null) {
                        applyAction(2, actor3);
                        GameWorld.createEffect((short) 134, variant, actor3.x, actor3.y, facing, owner);
                    }
                    spawnIndex++;
                }

            } else {
                // Once the list has been used up, effect 134 lands at random 110 to 140 px right
                // of the target and 10 to 40 px below it.
                if (flags == 243 && RandomUtil.randomInt(2) == 0) {
                    variant = 1;
                }
                GameWorld.createEffect((short) 134, variant, target.x + RandomUtil.randomRange(110, 140), target.y + RandomUtil.randomRange(10, 40), facing, owner);
            }
        }
        if (tickCount >= zoom && projectiles.size() == 0) {
            onUpdate();
        }
    }

    /**
     * For ticks 0 to 6 sparks swirl inward, and for ticks 7 to 19 rings of bombs spread outward;
     * positions are stored multiplied by 1000.
     */
    private void stepSparks() {
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle;
            (particle = (Particle) projectiles.get(i)).age += 1;
            // Only the first step checks the map: tile 0 or 2 gets mark 63, using variant 0 for
            // kind 0 and 3 for kind 1, and any other tile ends a variant 0 spark.
            if (particle.age == 1) {
                if (particle.variant == 0) {
                    // only open ground gets a mark, anything else ends the spark
                    int tile;
                    if ((tile = GameState.map.tileAt(particle.x / 1000, particle.y / 1000)) == 0 || tile == 2) {
                        if (particle.kind == 0) {
                            GameWorld.createEffect((short) 63, 0, particle.x / 1000, particle.y / 1000, facing, owner);
                        }
                        if (particle.kind == 1) {
                            GameWorld.createEffect((short) 63, 3, particle.x / 1000, particle.y / 1000, facing, owner);
                        }
                    } else {
                        particle.done = true;
                    }
                }
                if (RandomUtil.randomInt(6) == 0) {
                    GameWorld.createEffect((short) 110, particle.kind, particle.x / 1000, particle.y / 1000, facing, owner);
                }
            }
            // A spark lasts two ticks per frame of idleAnim, or ends early once done is set.
            if (particle.age / 2 >= idleAnim.frameCount || particle.done) {
                projectiles.remove(particle);
                i--;
            }
        }

        if (tickCount < 7) {
            int k = 0;
            // Flags 239 rotates the pattern by 10 degrees per tick.
            if (flags == 239) {
                k = tickCount * 10;
            }
            // Four sparks are placed at 35, 145, 215 and 325 degrees; the radius factor (6 -
            // tickCount) shrinks from 6 at tick 0 to 0 at tick 6, and the vertical radius uses
            // scaleUnit - 4.
            Particle particle1;
            (particle1 = new Particle()).x = posX * 1000 + RandomUtil.cos(k + 35) * (6 - tickCount) * scaleUnit;
            particle1.y = posY * 1000 + RandomUtil.sin(k + 35) * (6 - tickCount) * (scaleUnit - 4);
            particle1.variant = tickCount % 2;
            particle1.index = 0;
            projectiles.add(particle1);
            Particle particle2;
            (particle2 = new Particle()).x = posX * 1000 + RandomUtil.cos(k + 145) * (6 - tickCount) * scaleUnit;
            particle2.y = posY * 1000 + RandomUtil.sin(k + 145) * (6 - tickCount) * (scaleUnit - 4);
            particle2.variant = tickCount % 2;
            particle2.index = 1;
            projectiles.add(particle2);
            Particle particle3;
            (particle3 = new Particle()).x = posX * 1000 + RandomUtil.cos(k + 215) * (6 - tickCount) * scaleUnit;
            particle3.y = posY * 1000 + RandomUtil.sin(k + 215) * (6 - tickCount) * (scaleUnit - 4);
            particle3.variant = tickCount % 2;
            particle3.index = 2;
            projectiles.add(particle3);
            Particle particle4;
            (particle4 = new Particle()).x = posX * 1000 + RandomUtil.cos(RandomUtil.normalizeAngle(k + 325)) * (6 - tickCount) * scaleUnit;
            particle4.y = posY * 1000 + RandomUtil.sin(RandomUtil.normalizeAngle(k + 325)) * (6 - tickCount) * (scaleUnit - 4);
            particle4.variant = tickCount % 2;
            particle4.index = 3;
            projectiles.add(particle4);
            int tile;
            if (particle1.age % 2 == 1 && ((tile = GameState.map.tileAt(particle1.x / 10, particle1.y / 10)) == 0 || tile == 2)) {
                GameWorld.createEffect((short) 63, 0, particle1.x / 10, particle1.y / 10, facing, owner);
            }
            // A sound plays on ticks 2 and 6.
            if (tickCount % 4 == 2 && soundEnabled) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }
        } else {
            if (tickCount < 20) {
                int l = 0;
                if (flags == 239) {

                    // With flags 239 the ring turns 5 degrees every two ticks, giving 5 at tick 9
                    // and 30 at tick 19.
                    l = (tickCount - 7) / 2 * 5;
                }
                // The first bomb tick hits the victim, unless isInactive(2) holds.
                if (tickCount == 7 && !isInactive(2)) {
                    applyAction(2, victim);
                    if (soundEnabled) {
                        float volume = SoundPlayer.volume;
                        SoundPlayer.play();
                    }
                }
                GameWorld.createEffect((short) 108, 7, posX, posY - RandomUtil.randomInt(240), facing, owner);
                if (RandomUtil.randomInt(3) == 0) {
                    GameWorld.createEffect((short) 110, 1, posX, posY, facing, owner);
                }
                // anchorY climbs 60 per tick and is capped at 480.
                anchorY += 60;
                if (anchorY > 480) {
                    anchorY = 480;
                }
                if (tickCount % 2 == 1) {
                    bombTimer += 1;
                    // On odd ticks, four kind 1 particles are placed 90 degrees apart, with radius
                    // (tickCount - 5) / 2 growing from 1 at tick 7 to 7 at tick 19.
                    Particle particle5;
                    (particle5 = new Particle()).x = posX * 1000 + RandomUtil.cos(RandomUtil.normalizeAngle(l)) * ((tickCount - 5) / 2) * scaleUnit;
                    particle5.y = posY * 1000 + RandomUtil.sin(RandomUtil.normalizeAngle(l)) * ((tickCount - 5) / 2) * (scaleUnit - 4);
                    particle5.kind = 1;
                    particle5.variant = bombTimer % 2;
                    particle5.index = 0;
                    projectiles.add(particle5);
                    Particle particle6;
                    (particle6 = new Particle()).x = posX * 1000 + RandomUtil.cos(l + 90) * ((tickCount - 5) / 2) * scaleUnit;
                    particle6.y = posY * 1000 + RandomUtil.sin(l + 90) * ((tickCount - 5) / 2) * (scaleUnit - 4);
                    particle6.kind = 1;
                    particle6.index = 1;
                    particle6.variant = bombTimer % 2;
                    projectiles.add(particle6);
                    Particle particle7;
                    (particle7 = new Particle()).x = posX * 1000 + RandomUtil.cos(l + 180) * ((tickCount - 5) / 2) * scaleUnit;
                    particle7.y = posY * 1000 + RandomUtil.sin(l + 180) * ((tickCount - 5) / 2) * (scaleUnit - 4);
                    particle7.kind = 1;
                    particle7.variant = bombTimer % 2;
                    particle7.index = 2;
                    projectiles.add(particle7);
                    Particle particle8;
                    (particle8 = new Particle()).x = posX * 1000 + RandomUtil.cos(RandomUtil.normalizeAngle(l + 270)) * ((tickCount - 5) / 2) * scaleUnit;
                    particle8.y = posY * 1000 + RandomUtil.sin(RandomUtil.normalizeAngle(l + 270)) * ((tickCount - 5) / 2) * (scaleUnit - 4);
                    particle8.kind = 1;
                    particle8.index = 3;
                    particle8.variant = bombTimer % 2;

                    projectiles.add(particle8);
                }
            }
        }
        // A second hit lands five ticks before the end.
        if (tickCount == zoom - 5) {
            applyAction(2, victim);
            GameWorld.createEffect((short) 112, 1, posX, posY, facing, owner);
        }
        // This routine ends at zoom without waiting for projectiles to empty, and on every fourth
        // tick before that it sets ActorScene.status and puffs effect 59.
        if (tickCount >= zoom) {
            onUpdate();
        } else if (tickCount % 4 == 0) {
            ActorScene.status = 105;
            GameWorld.createEffect((short) 59, 0, posX + RandomUtil.randomOffset(15), posY + 5 + RandomUtil.randomOffset(5), facing, owner);
        }
    }

    /**
     * Before zoom the target is held at posX/posY with action 4 and a flash particle is added on
     * odd ticks; at zoom the target is released and one kind 1 particle marks the bounds.
     */
    private void stepFlash() {
        if (tickCount < zoom) {
            if (!isInactive(1)) {
                target.x = posX;
                target.y = posY;
                target.action = 4;
            }
            if (tickCount % 2 == 1) {
                Particle particle1;
                (particle1 = new Particle(posX, posY)).kind = 0;
                projectiles.add(particle1);
            }
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle;
            (particle = (Particle) projectiles.get(i)).age += 1;
            // Every flash particle is dropped at age 4, regardless of maxAge.
            if (particle.age >= 4) {
                projectiles.remove(particle);
                i--;
            }
        }

        if (tickCount == zoom) {
            target.sprite.setAction((byte) 0);
            velX = 0;
            velY = 0;
            if (!isInactive(1)) {
                target.action = 0;
            }
            Particle particle2;
            (particle2 = new Particle(boundWidth, boundHeight - 24)).kind = 1;
            projectiles.add(particle2);
        }
        // The closing particle must age out, so onUpdate follows zoom by a few ticks.
        if (tickCount >= zoom && projectiles.size() == 0) {
            onUpdate();
        }
    }

    /**
     * Movers are launched from posX/posY every third tick and burst with effect 57 when they
     * arrive.
     */
    private void stepSpawnFoes() {
        if (tickCount == 4) {
            GameWorld.createEffectFull((short) 30, 0, posX, posY, 200, facing, owner);
        }
        // From tick 9 through zoom, ticks divisible by 3 spawn one mover each: tick 9, tick 12 and
        // so on.
        if (tickCount >= 9 && tickCount <= zoom && tickCount % 3 == 0) {
            if (spawnIndex < effect.size()) {
                Point3D point3d2 = (Point3D) effect.get(spawnIndex);
                // The cursor advances before the null checks, so a missing actor costs a spawn
                // tick.
                spawnIndex++;
                Actor actor1;
                if (point3d2 != null && (actor1 = Actor.find((int) point3d2.kind, point3d2.flag)) != null) {
                    Mover mover = new Mover();
                    // The mover aims at the actor's mid-height.
                    Mover mover5 = fitRect(actor1.x - posX, (actor1.y - actor1.height / 2) - posY, mover);
                    projectiles.add(mover5);
                }
            } else {
                Mover mover2 = new Mover();
                // With no actors left, a mover is sent 90 to 150 px forward, negated when facing
                // is 0, with a random y offset.
                int l = 120 + RandomUtil.randomOffset(30);
                int dy = RandomUtil.randomOffset(50);
                if (facing == 0) {
                    l = -l;
                }
                Mover mover1 = fitRect(l, dy, mover2);
                projectiles.add(mover1);
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Mover mover3;
            (mover3 = (Mover) projectiles.get(i)).advance();
            // Uses >= so a mover whose arrival step is already reached bursts on its first
            // advance.
            if (mover3.steps >= mover3.startY) {
                GameWorld.createEffect((short) 57, 0, mover3.x, mover3.y, facing, owner);
                projectiles.remove(mover3);
                i--;
            }
        }
        if (tickCount >= zoom && projectiles.size() == 0) {
            onUpdate();
        }
    }

}
