/*
 * Runs one tick of whichever effect sequence the caller picks: each routine ages and culls entries
 * in the projectiles and particles lists, spawns new entries or world projectiles on fixed
 * tickCount values, and calls onUpdate once its finishing test passes. All routines share the
 * inherited tickCount, and most treat zoom as the tick at or after which they may finish. Lists
 * are walked by index, and the index is decremented after each removal so the entry that slides
 * into the freed slot is not skipped. The strike routines also set target's power, inputLocked and
 * bossHold over tick windows, guarded by isInactive, and clear inputLocked before finishing.
 */
package game8;

// Per-tick update routines for the stage's effect sequences.
public final class StageScene extends Actor2 {
    /**
     * When true, updateRingWave calls Tuning.trigger on every fourth tick of its spawn window.
     */
    private boolean soundEnabled;
    /**
     * Actor homed on by updateChase; the strike and spawn routines also read its position at tick
     * 14 and pass it to applyAction.
     */
    private Actor chaseTarget;
    /**
     * Moving entries: updateEarlyWave casts them to Mover and every other routine to Particle, so
     * the list must hold the type the running routine expects.
     */
    private ObjectList projectiles;
    /**
     * Short-lived visual entries that each routine ages and removes on its own expiry rule.
     */
    private ObjectList particles;
    /**
     * Snapshot of target's position taken at tick 14 by the intro and rush routines.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Steering vector from updateChase: moveSpeed times the cosine or sine of angle, shifted right
     * by 10.
     */
    private int velocityX;
    private int velocityY;
    /**
     * Heading in degrees for updateChase, turned by at most 15 per call.
     */
    private int angle;
    /**
     * One angle per spoke of updateSpinnerRing; each spoke spawns one projectile per emitting
     * call.
     */
    private int[] angles;
    /**
     * Grows by 5 on every updateSpinnerRing call, so spokes spiral outward.
     */
    private int ringRadius;
    /**
     * Call counter for updateSpinnerRing; onUpdate fires when it is a multiple of 5.
     */
    private int burstLeft;
    /**
     * Call counter for updateSpinnerRing; spokes emit only on even values, which halves the spawn
     * rate.
     */
    private int frames;

    /**
     * Homes on chaseTarget one step per call and ends the chase by setting tickCount to zoom. That
     * happens when the target is null or removed, when time is up, when both axis offsets are
     * under 16, or when stuckCount passes zoom. With flags == -1 the trail particle is added
     * before any early return and marks the start of the step; otherwise it is added only after a
     * completed move.
     */
    private void updateChase() {
        if (this.flags == -1) {
            Particle effect = new Particle();
            effect.x = posX;
            effect.y = posY;
            projectiles.add(effect);
        }
        // Null and removed targets are checked before the target's coordinates are read below.
        if (chaseTarget == null || chaseTarget.removed || tickCount >= zoom) {
            tickCount = zoom;
            return;
        }

        int dx = chaseTarget.x - posX;
        // Aims at the target's y minus half its height; for example y 200 and height 40 give an
        // aim point of 180.
        int dy = chaseTarget.y - (chaseTarget.height >> 1) - posY;
        // Counts every steering step, so a chase that never closes in still ends once the count
        // exceeds zoom.
        stuckCount++;
        if ((RandomUtil.abs(dx) < 16 && RandomUtil.abs(dy) < 16) || stuckCount > zoom) {
            tickCount = zoom;
            return;
        }

        int desired = RandomUtil.angleTo(dx, dy);
        // Steers only when the target is within 90 degrees of the heading or more than 64 units
        // away (squared distance over 4096). A close target behind the mover leaves the heading
        // unchanged.
        if (RandomUtil.abs(desired - angle) < 90 || dx * dx + dy * dy > 64 * 64) {
            if (RandomUtil.abs(desired - angle) < 15) {
                angle = desired;
            } else if ((desired - angle >= 0 && desired - angle < 180) || desired - angle < -180) {
                angle = RandomUtil.normalizeAngle(angle + 15);
            } else {
                angle = RandomUtil.normalizeAngle(angle - 15);
            }
        }

        // Speed rises by 3096 while under 8192, so from 0 it goes 3096, 6192, 9288 and then holds,
        // ending above 8192.
        if (moveSpeed < 8192) {
            moveSpeed += 3096;
        }
        velocityX = moveSpeed * RandomUtil.cosDeg(angle) >> 10;
        velocityY = moveSpeed * RandomUtil.sinDeg(angle) >> 10;

        // The offset to the target plus the velocity is shifted right by 10 before it is added to
        // the position.
        dx += velocityX;
        posX += dx >> 10;
        dy += velocityY;
        posY += dy >> 10;

        if (this.flags != -1) {
            Particle effect = new Particle();
            effect.x = posX;
            effect.y = posY;
            projectiles.add(effect);
        }
    }

    /**
     * Opening wave. Each Mover in projectiles advances and leaves a 5-tick particle per call until
     * steps reaches startY. It is then replaced by world projectile 25 at its spot, with startX
     * passed in the slot other calls use for facing. The routine finishes when tickCount reaches
     * zoom and every trail particle has expired; projectiles are not checked.
     */
    private void updateEarlyWave() {
        for (int index = 0; index < particles.size(); index++) {
            Particle particle = (Particle) particles.get(index);
            particle.age++;
            if (particle.age >= particle.lifetime) {
                particles.removeAt(index);
                index--;
            }
        }

        for (int index = 0; index < projectiles.size(); index++) {
            Mover mover = (Mover) projectiles.get(index);
            mover.advance();
            if (mover.steps >= mover.startY) {
                GameWorld.spawnProjectileSimple((short) 25, 4, mover.x, mover.y, (byte) mover.startX, owner);
                projectiles.removeAt(index);
                index--;
            } else {
                // Every surviving mover adds one trail particle per tick, so trail length follows
                // speed.
                Particle particle = new Particle(mover.x, mover.y);
                particle.lifetime = 5;
                particles.add(particle);
            }
        }

        if (tickCount >= zoom && particles.size() == 0) {
            onUpdate();
        }
    }

    /**
     * Draws growing arcs on even ticks from 12 to 30. Ticks divisible by 4 emit an arc centred
     * near 180 degrees, and the other even ticks emit one near 360, 15 units farther out. Points
     * are kept only on tiles 0 or 2. It finishes when tickCount reaches zoom and every particle is
     * gone.
     */
    private void updateRingWave() {
        for (int index = 0; index < particles.size(); index++) {
            Particle particle = (Particle) particles.get(index);
            particle.age++;
            // Mode-1 particles (set when flags is 244) hold for 6 ticks, then restart at age 0 as
            // mode 0. Since age/3 >= 4 needs age 12, they last 18 ticks in total instead of 12.
            if (particle.mode == 1 && particle.age >= 6) {
                particle.mode = 0;
                particle.age = 0;
            }
            if (particle.age / 3 >= 4) {
                particles.remove(particle);
                index--;
            }
        }

        if (tickCount >= 12 && tickCount % 2 == 0 && tickCount <= 30) {
            // Arc size steps up every 4 ticks. At tick 20: wave 2, count 6, radius 100, spacing
            // 100/6 = 16. Angles start at 180 + 48 = 228 and go 228, 212, 196, 180, 164, 148.
            int wave = (tickCount - 12) / 4;
            int count = 4 + wave;
            int radius = 30 + wave * 35;
            int spacing = 100 / count;

            if (tickCount % 4 == 0) {
                int angle = 180 + count * spacing / 2;
                for (int index = 0; index < count; index++) {
                    Particle particle = new Particle();
                    // The point is offset by the cosine or sine times radius, divided by 1000.
                    particle.x = posX + RandomUtil.cosDeg(RandomUtil.normalizeAngle(angle)) * radius / 1000;
                    particle.y = posY + RandomUtil.sinDeg(RandomUtil.normalizeAngle(angle)) * radius / 1000;
                    if (this.flags == 244) {
                        particle.mode = 1;
                    }

                    // A point on any other tile is dropped with no projectiles. Index parity still
                    // counts dropped points, so which survivors get projectile 110 depends on
                    // their slot in the arc.
                    int tile = GameState.tiles.tileAt(particle.x, particle.y);
                    if (tile == 0 || tile == 2) {
                        particles.add(particle);

                        if (index % 2 == 0) {
                            GameWorld.spawnProjectileSimple((short) 110, 0, particle.x, particle.y, facing, owner);
                        }
                        GameWorld.spawnProjectileSimple((short) 63, 0, particle.x, particle.y + 5, facing, owner);
                    }
                    angle -= spacing;
                }
            }

            if (tickCount % 4 == 2) {
                // The second half-arc is 15 units farther out, for example 115 instead of 100 at
                // wave 2.
                radius += 15;
                int angle = 360 - count * spacing / 2;
                for (int i = 0; i < count; i++) {
                    Particle particle = new Particle();
                    particle.x = posX + RandomUtil.cosDeg(RandomUtil.normalizeAngle(angle)) * radius / 1000;
                    particle.y = posY + RandomUtil.sinDeg(RandomUtil.normalizeAngle(angle)) * radius / 1000;
                    if (this.flags == 244) {
                        particle.mode = 1;
                    }

                    int tile = GameState.tiles.tileAt(particle.x, particle.y);
                    if (tile == 0 || tile == 2) {
                        particles.add(particle);

                        if (i % 2 == 0) {
                            GameWorld.spawnProjectileSimple((short) 110, 0, particle.x, particle.y, facing, owner);
                        }
                        GameWorld.spawnProjectileSimple((short) 63, 0, particle.x, particle.y + 5, facing, owner);
                    }
                    angle += spacing;
                }
            }

            // Sound follows the arc centred near 180, once per 4 ticks inside the window.
            if (soundEnabled && tickCount % 4 == 0) {
                float normalized = Tuning.speedScale;
                Tuning.trigger();
            }
        }

        if (tickCount >= zoom && particles.size() == 0) {
            onUpdate();
        }
    }

    /**
     * Strike sequence on target. Power rises 30, 60 … 180 over ticks 7–12. Input stays locked for
     * ticks 14–26 while falling particles spawn around the spot captured from chaseTarget. Power
     * is 80 at tick 27 and drops to 60, 40, 20 over ticks 28–30. Each expiring projectile becomes
     * world projectile 2, and one in four also adds the 110/63 pair.
     */
    private void updateWaveIntro() {
        for (int index = 0; index < projectiles.size(); index++) {
            Particle particle = (Particle) projectiles.get(index);
            particle.advance();
            if (particle.age >= particle.lifetime) {
                // Sound on half of the expiries keeps overlapping hits from all sounding.
                if (RandomUtil.randomBelow(2) == 0) {
                    playHitSound();
                }
                projectiles.remove(particle);
                GameWorld.spawnProjectileSimple((short) 2, 0, particle.x, particle.y, facing, owner);
                if (RandomUtil.randomBelow(4) == 0) {
                    GameWorld.spawnProjectileSimple((short) 110, 1, particle.x, particle.y, facing, owner);
                    GameWorld.spawnProjectileSimple((short) 63, 0, particle.x, particle.y + 5, facing, owner);
                }
                index--;
            }
        }

        if (tickCount >= 7 && tickCount <= 12 && !isInactive(1)) {
            target.power = (tickCount - 6) * 30;
        }

        if (tickCount >= 14 && tickCount <= 26) {
            // The position is captured once, at tick 14, so later spawns cluster on where
            // chaseTarget stood then, not where it moves. The y goes into boundHeight and the x
            // into boundWidth.
            if (tickCount == 14 && !isInactive(3)) {
                boundHeight = chaseTarget.y;
                boundWidth = chaseTarget.x;
                anchorX = target.x;
                anchorY = target.y;
            }

            if (!isInactive(1)) {
                target.inputLocked = true;
            }

            // Plays on ticks 20 and 25 only.
            if (tickCount > 15 && tickCount < 26 && tickCount % 5 == 0) {
                playHitSound();
            }

            // Odd ticks 17 through 25 give five bursts of randomBetween(2, 4) particles each.
            if (tickCount > 15 && tickCount % 2 == 1 && tickCount <= 25) {
                int count = RandomUtil.randomBetween(2, 4);
                for (int i = 0; i < count; i++) {
                    Particle particle = new Particle();
                    particle.velY = RandomUtil.randomBetween(25, 35);
                    particle.x = boundWidth + RandomUtil.randomRange(0, 50);
                    // The start height is raised by three times velY; velY 30 puts it 90 above
                    // boundHeight before the random term and the +5.
                    particle.y = boundHeight - particle.velY * 3 + RandomUtil.randomRange(0, 20) + 5;
                    // mode selects a random idleAnim frame index for the particle.
                    particle.mode = RandomUtil.randomBelow(idleAnim.frameCount);
                    particle.lifetime = 3;
                    projectiles.add(particle);
                }
            }

            // Ticks 19 and 25 are the only ones in the 14–26 window where tickCount % 6 == 1.
            if (tickCount % 6 == 1) {
                applyAction(0, chaseTarget);
                applyRandomVariance(1, 6, 12, false);
            }
        }

        if (tickCount == 27 && !isInactive(1)) {
            target.power = 80;
            target.inputLocked = false;
        }

        if (tickCount > 27 && tickCount <= 30 && !isInactive(1)) {
            target.power = 80 - (tickCount - 27) * 20;
        }

        // inputLocked is cleared again here, in case tick 27 was skipped or zoom falls inside the
        // lock window.
        if (tickCount >= this.zoom) {
            if (!isInactive(1)) {
                target.inputLocked = false;
            }
            onUpdate();
        }
    }

    /**
     * Heavier form of updateWaveIntro. It clears target.bossHold for ticks 4–26 and sets it back
     * at 27, and ramps power by 40 per tick (40 … 240). Each projectile also drops a trailer 30
     * above it every tick. Expiries turn into projectile 141 or 2 with equal odds, and half of
     * them also add the 110/63 pair.
     */
    private void updateWaveRush() {
        for (int index = 0; index < particles.size(); index++) {
            Particle particle = (Particle) particles.get(index);
            particle.age++;
            particle.y += particle.velY;
            // Trailers expire after attackAnim.frameCount ticks and drift by their velY of -4 each
            // tick.
            if (particle.age >= attackAnim.frameCount) {
                particles.removeAt(index);
                index--;
            }
        }

        for (int index = 0; index < projectiles.size(); index++) {
            Particle projectile = (Particle) projectiles.get(index);
            // The trailer is added before advance, so a projectile leaves one even on the tick it
            // expires.
            Particle trailer = new Particle(projectile.x, projectile.y - 30);
            trailer.velY = -4;
            particles.add(trailer);

            projectile.advance();
            if (projectile.age >= projectile.lifetime) {
                if (RandomUtil.randomBelow(2) == 0) {
                    playHitSound();
                }
                projectiles.remove(projectile);

                if (RandomUtil.randomBelow(2) == 0) {
                    // Projectile 141 takes dirMode + 1 as its mode, except flags 228, which forces
                    // 0.
                    byte spawnMode = (byte) (dirMode + 1);
                    if (flags == 228) {
                        spawnMode = 0;
                    }
                    GameWorld.spawnProjectileSimple((short) 141, spawnMode, projectile.x, projectile.y, facing, owner);
                } else {
                    GameWorld.spawnProjectileSimple((short) 2, 0, projectile.x, projectile.y, facing, owner);
                }

                if (RandomUtil.randomBelow(2) == 0) {
                    GameWorld.spawnProjectileSimple((short) 110, 1, projectile.x, projectile.y, facing, owner);
                    GameWorld.spawnProjectileSimple((short) 63, 0, projectile.x, projectile.y + 5, facing, owner);
                }
                index--;
            }
        }

        if (tickCount >= 4 && tickCount <= 26) {
            target.bossHold = false;
        }

        if (tickCount >= 7 && tickCount <= 12 && !isInactive(1)) {
            target.power = (tickCount - 6) * 40;
        }

        if (tickCount >= 14 && tickCount <= 26) {
            if (tickCount == 14 && !isInactive(3)) {
                boundHeight = chaseTarget.y;
                boundWidth = chaseTarget.x;
                anchorX = target.x;
                anchorY = target.y;
            }

            if (!isInactive(1)) {
                target.inputLocked = true;
            }

            if (tickCount > 15 && tickCount < 26 && tickCount % 5 == 0) {
                playHitSound();
            }

            if (tickCount > 15 && tickCount % 2 == 1 && tickCount <= 25) {
                int count = RandomUtil.randomBetween(2, 4);
                for (int i = 0; i < count; i++) {
                    Particle particle = new Particle();
                    particle.velY = RandomUtil.randomBetween(25, 35);
                    particle.x = boundWidth + RandomUtil.randomRange(0, 50);
                    particle.y = boundHeight - particle.velY * 3 + RandomUtil.randomRange(0, 20) + 5;
                    particle.mode = RandomUtil.randomBelow(idleAnim.frameCount);
                    particle.lifetime = 3;
                    projectiles.add(particle);
                }
            }

            if (tickCount % 6 == 1) {
                applyAction(0, chaseTarget);
                applyRandomVariance(1, 6, 12, false);
            }
        }

        if (tickCount == 27 && !isInactive(1)) {
            target.power = 80;
            target.inputLocked = false;
            target.bossHold = true;
        }

        if (tickCount > 27 && tickCount <= 30 && !isInactive(1)) {
            target.power = 80 - (tickCount - 27) * 20;
        }

        if (tickCount >= this.zoom) {
            if (!isInactive(1)) {
                target.inputLocked = false;
            }
            onUpdate();
        }
    }

    /**
     * Radial bursts around posX, posY. Smoke rises on random ticks up to 10, rings fire at ticks
     * 15 and 20 (and 23 unless flags is 3), and actors from spawnTable are applied at tick 26. It
     * finishes only when tickCount reaches zoom and both lists are empty. Ring projectiles keep
     * coordinates multiplied by 1000; trailers divide by 1000 to return to particle coordinates.
     */
    private void updateWaveSpawn() {
        for (int index = 0; index < particles.size(); index++) {
            Particle particle = (Particle) particles.get(index);
            particle.advance();
            if (particle.mode == 0) {
                // Mode-0 particles live until age 10; the rest use their own lifetime.
                if (particle.age / 2 >= 5) {
                    particles.remove(particle);
                    index--;
                }
            } else if (particle.age >= particle.lifetime) {
                particles.remove(particle);
                index--;
            }
        }

        for (int index = 0; index < projectiles.size(); index++) {
            Particle projectile = (Particle) projectiles.get(index);
            projectile.advance();
            // Mode-1 ring projectiles leave a trailer on every fourth tick.
            if (projectile.mode == 1 && tickCount % 4 == 0) {
                Particle trailer = new Particle();
                trailer.x = projectile.x / 1000;
                trailer.y = projectile.y / 1000;
                trailer.mode = 1;
                trailer.lifetime = RandomUtil.randomBetween(8, 10);
                trailer.age = RandomUtil.randomBelow(3);
                // Adding the random starting age to lifetime keeps each trailer's remaining life
                // at the drawn 8–10 ticks while varying its phase.
                trailer.lifetime += trailer.age;
                particles.add(trailer);
            }

            if (projectile.age >= projectile.lifetime) {
                playHitSound();
                projectiles.remove(projectile);
                index--;
            }
        }

        if (tickCount <= 10 && RandomUtil.randomBelow(2) == 0) {
            Particle particle = new Particle();
            particle.x = posX + RandomUtil.randomSigned(10);
            particle.y = posY - 10 - RandomUtil.randomBelow(20);
            particle.velX = RandomUtil.randomSigned(3);
            particle.velY = -RandomUtil.randomBetween(3, 7);
            particles.add(particle);
        }

        // First ring: 12 spokes 30 apart when flags is 3, otherwise 16 spokes. With 16, 360/16 is
        // 22 in integer math, so spokes sit at 0, 22 … 330.
        if (tickCount == 15) {
            playHitSound();
            int count = 12;
            if (flags != 3) {
                count = 16;
            }

            int angle = 0;
            for (int i = 0; i < count; i++) {
                int current = angle % 360;
                Particle particle = new Particle(posX * 1000, posY * 1000);
                particle.velX = RandomUtil.cosDeg(current) * scaleUnit;
                // Halving the vertical factor makes the ring an ellipse twice as wide as tall.
                particle.velY = RandomUtil.sinDeg(current) * (scaleUnit / 2);
                particle.lifetime = 7;
                particle.mode = 0;
                projectiles.add(particle);
                angle = current + 360 / count;
            }
        }

        if (tickCount == 20) {
            playHitSound();
            applyRandomVariance(1, 6, 12, true);
            // The second ring starts at 15, so its spokes fall between the first ring's; 360/20 =
            // 18 divides evenly.
            int angle = 15;
            int count = 16;
            if (flags != 3) {
                count = 20;
            }
            for (int i = 0; i < count; i++) {
                int current = angle % 360;
                Particle particle = new Particle(posX * 1000, posY * 1000);
                particle.velX = RandomUtil.cosDeg(current) * scaleUnit;
                particle.velY = RandomUtil.sinDeg(current) * (scaleUnit / 2);
                particle.lifetime = 12;
                particle.param = RandomUtil.randomBelow(idleAnim.frameCount);
                particle.mode = 1;
                projectiles.add(particle);
                angle = current + 360 / count;
            }
        }

        if (flags != 3 && tickCount == 23) {
            playHitSound();
            applyRandomVariance(1, 6, 12, true);
            // 24 spokes 15 apart from 30 cover the full circle exactly.
            int angle = 30;
            for (int i = 0; i < 24; i++) {
                angle %= 360;
                Particle particle = new Particle(posX * 1000, posY * 1000);
                particle.velX = RandomUtil.cosDeg(angle) * scaleUnit;
                particle.velY = RandomUtil.sinDeg(angle) * (scaleUnit / 2);
                particle.lifetime = 16;
                particle.param = RandomUtil.randomBelow(idleAnim.frameCount);
                particle.mode = 1;
                projectiles.add(particle);
                angle += 15;
            }
        }

        if (tickCount == 26) {
            // Null entries are skipped; each remaining entry's Actor.create result goes to
            // applyAction with code 1.
            for (int index = 0; index < spawnTable.size(); index++) {
                SpawnEntry entry = (SpawnEntry) spawnTable.get(index);
                if (entry != null) {
                    applyAction(1, Actor.create((int) entry.kind, entry.flag));
                }
            }
        }

        if (tickCount >= zoom && projectiles.size() == 0 && particles.size() == 0) {
            if (!isInactive(1)) {
                target.inputLocked = false;
            }
            onUpdate();
        }
    }

    /**
     * Same rings as updateWaveSpawn, fired at ticks 7 and 12, but emitted from every entry in
     * particles instead of the actor. Particles are not aged here, so they persist as emitters.
     * The routine finishes when tickCount reaches zoom and projectiles is empty, whatever
     * particles hold.
     */
    private void updateWaveFinale() {
        for (int index = 0; index < projectiles.size(); index++) {
            Particle particle = (Particle) projectiles.get(index);
            particle.advance();
            if (particle.age >= particle.lifetime) {
                playHitSound();
                projectiles.remove(particle);
                index--;
            }
        }

        if (tickCount == 7) {
            playHitSound();
            int count = 12;
            if (flags != 3) {
                count = 16;
            }

            // angle carries over between sources. With 16 spokes of 22 the first ring ends at 352,
            // so the next source's ring starts at 352 and is rotated.
            int angle = 0;
            for (int i = 0; i < particles.size(); i++) {
                Particle source = (Particle) particles.get(i);
                for (int j = 0; j < count; j++) {
                    int current = angle % 360;
                    Particle particle = new Particle(source.x * 1000, source.y * 1000);
                    particle.velX = RandomUtil.cosDeg(current) * scaleUnit;
                    particle.velY = RandomUtil.sinDeg(current) * (scaleUnit / 2);
                    particle.lifetime = 7;
                    particle.mode = 0;
                    projectiles.add(particle);
                    angle = current + 360 / count;
                }
            }
        }

        if (tickCount == 12) {
            playHitSound();
            applyRandomVariance(1, 6, 12, true);
            int angle = 15;
            int count = 16;
            if (flags != 3) {
                count = 20;
            }

            for (int i = 0; i < particles.size(); i++) {
                Particle source = (Particle) particles.get(i);
                for (int j = 0; j < count; j++) {
                    int current = angle % 360;
                    Particle particle = new Particle(source.x * 1000, source.y * 1000);
                    particle.velX = RandomUtil.cosDeg(current) * scaleUnit;
                    particle.velY = RandomUtil.sinDeg(current) * (scaleUnit / 2);
                    particle.lifetime = 12;
                    particle.param = RandomUtil.randomBelow(idleAnim.frameCount);
                    particle.mode = 1;
                    projectiles.add(particle);
                    angle = current + 360 / count;
                }
            }
        }

        if (tickCount == 26) {
            for (int index = 0; index < spawnTable.size(); index++) {
                SpawnEntry entry = (SpawnEntry) spawnTable.get(index);
                if (entry != null) {
                    applyAction(1, Actor.create((int) entry.kind, entry.flag));
                }
            }
        }

        if (tickCount >= zoom && projectiles.size() == 0) {
            if (!isInactive(1)) {
                target.inputLocked = false;
            }
            onUpdate();
        }
    }

    /**
     * Spiral of world projectile 166. Each call widens the radius by 5; every second call places
     * one projectile per spoke, with x doubled so the ring is twice as wide as tall. Each spoke
     * then turns 15 degrees and is held at 360 once it would pass it. onUpdate fires on every
     * fifth call.
     */
    private void updateSpinnerRing() {
        ringRadius += 5;
        frames++;

        if (frames % 2 == 0) {
            for (int i = 0; i < angles.length; i++) {
                GameWorld.spawnProjectileSimple((short) 166, 0, 2 * RandomUtil.cosDeg(angles[i]) * ringRadius / 1024 + posX, RandomUtil.sinDeg(angles[i]) * ringRadius / 1024 + posY, facing, owner);
                angles[i] += 15;
                if (angles[i] > 360) {
                    angles[i] = 360;
                    angles[i] = 360;
                }
            }
        }

        burstLeft++;
        if (burstLeft % 5 == 0) {
            onUpdate();
        }
    }

    /**
     * Drop sequence: entries in projectiles fall (mode 0), land, and sit (mode 1) before bursting.
     * Landing spawns projectile 17 and sometimes 110; the end of the sit spawns 14 and removes the
     * entry. It finishes once tickCount reaches zoom and projectiles is empty; leftover smoke
     * particles do not delay it.
     */
    private void updateWaveBoss() {
        for (int index = 0; index < particles.size(); index++) {
            Particle particle = (Particle) particles.get(index);
            particle.advance();
            if (particle.age >= particle.lifetime) {
                particles.remove(particle);
                index--;
            }
        }

        for (int index = 0; index < projectiles.size(); index++) {
            Particle projectile = (Particle) projectiles.get(index);
            // param is a start delay. Until age reaches it, only age counts up, and that time also
            // counts toward lifetime. Flags 230 adds a trailer 25 above each moving drop.
            if (projectile.age >= projectile.param) {
                if (flags == 230) {
                    Particle trailer = new Particle(projectile.x, projectile.y - 25);
                    trailer.velY = -4;
                    trailer.age = RandomUtil.randomBelow(2);
                    trailer.lifetime = 6;
                    particles.add(trailer);
                }
                projectile.advance();
            } else {
                projectile.age++;
            }

            if (projectile.mode == 0) {
                if (projectile.age >= projectile.lifetime) {
                    // On landing, vertical speed stops and age restarts against a new 10–12 tick
                    // lifetime.
                    projectile.velY = 0;
                    projectile.mode = 1;
                    projectile.lifetime = RandomUtil.randomBetween(10, 12);
                    projectile.age = 0;
                    GameWorld.spawnProjectileSimple((short) 17, RandomUtil.randomBetween(20, 30), projectile.x, projectile.y, facing, owner);
                    if (RandomUtil.randomBelow(2) == 0) {
                        GameWorld.spawnProjectileSimple((short) 110, 2, projectile.x, projectile.y, facing, owner);
                    }
                }
            } else if (projectile.mode == 1 && projectile.age == projectile.lifetime) {
                GameWorld.spawnProjectileSimple((short) 14, 0, projectile.x, projectile.y, facing, owner);
                projectiles.remove(projectile);
                index--;
            }
        }

        if (tickCount <= 25 && RandomUtil.randomBelow(4) == 0) {
            Particle particle = new Particle();
            particle.x = posX + RandomUtil.randomSigned(15);
            particle.y = posY - RandomUtil.randomBelow(20);
            particle.velX = RandomUtil.randomSigned(3);
            particle.velY = -RandomUtil.randomBetween(3, 7);
            particle.lifetime = 10;
            particles.add(particle);
        }

        // With flags 230, ticks 16–19 each add one drop above target, offset sideways by up to
        // half the screen width. It starts velY*4 + 60 higher, for example 180 above target for
        // velY 30.
        if (flags == 230 && tickCount >= 16 && tickCount < 20) {
            Particle drift = new Particle();
            drift.velY = RandomUtil.randomBetween(30, 40);
            drift.radius = RandomUtil.randomBetween(25, 35);
            drift.param = 10;
            drift.x = target.x + RandomUtil.randomSigned(GameCanvas.screenWidth / 2);
            drift.y = target.y - (drift.velY << 2) - 60;
            drift.mode = 0;
            // Lifetime covers the param delay plus about 5 ticks of falling.
            drift.lifetime = 5 + drift.param + RandomUtil.randomBelow(3);
            projectiles.add(drift);
        }

        if (tickCount == 20) {
            playHitSound();

            // One drop per spawnTable entry whose Actor.create result is non-null, placed above
            // that actor. It starts velY times its lifetime of 4 higher, plus up to 5.
            for (int index = 0; index < spawnTable.size(); index++) {
                SpawnEntry entry = (SpawnEntry) spawnTable.get(index);
                if (entry == null) {
                    continue;
                }
                Actor spawned = Actor.create((int) entry.kind, entry.flag);
                if (spawned == null) {
                    continue;
                }
                Particle drop = new Particle();
                drop.velY = RandomUtil.randomBetween(30, 40);
                drop.radius = RandomUtil.randomBetween(25, 35);
                drop.lifetime = 4;
                drop.x = spawned.x;
                drop.y = spawned.y - drop.velY * drop.lifetime + RandomUtil.randomBelow(5);
                drop.mode = 0;
                projectiles.add(drop);
            }

            if (!isInactive(1)) {
                // Five drops above target with delays of 0, 3, 6, 9 and 12 ticks, so they land in
                // a staggered sequence.
                for (int i = 0; i < 5; i++) {
                    Particle drop = new Particle();
                    drop.velY = RandomUtil.randomBetween(30, 40);
                    drop.radius = RandomUtil.randomBetween(25, 35);
                    drop.param = i * 3;
                    drop.x = target.x + RandomUtil.randomSigned(GameCanvas.screenWidth / 2);
                    drop.y = target.y - (drop.velY << 2) - 60;
                    drop.mode = 0;
                    drop.lifetime = 5 + drop.param + RandomUtil.randomBelow(3);
                    projectiles.add(drop);
                }
            }
        }

        if (tickCount == 24) {
            applyRandomVariance(1, 6, 12, true);
            // Actor.create is called again for each entry, and the result is passed to applyAction
            // with code 1.
            for (int index = 0; index < spawnTable.size(); index++) {
                SpawnEntry entry = (SpawnEntry) spawnTable.get(index);
                if (entry != null) {
                    applyAction(1, Actor.create((int) entry.kind, entry.flag));
                }
            }
        }

        if (tickCount >= zoom && projectiles.size() == 0) {
            onUpdate();
        }
    }
}
