/*
 * Runs a set of per-tick attack scripts for an actor. Each update method compares tickCount
 * against fixed tick numbers and zoom to spawn projectiles or particles, play sounds, create
 * effects and apply actions to units. It then advances everything it spawned, and most scripts
 * call onUpdate once tickCount has reached zoom and their lists are empty. The projectiles and
 * particles lists are shared by every script, and each script casts their elements to its own
 * type, so only one script may fill them at a time. Targets come from the inherited effect list of
 * SpawnEntry records resolved through Unit.findUnit, or from target11.
 */
package game8;

/**
 * Tick-driven attack scripts: each update method advances its own effects,
 * projectiles and particles and finishes the action once they are done.
 */
public final class Stage2 extends Actor {

    /**
     * Cursor into effect for updateDrop, which resolves one SpawnEntry per even tick after tick
     * 28; nothing in this class resets it.
     */
    private int spawnIndex;
    private int savedX;
    /**
     * Unit struck by applyAction in several scripts; updateBurst2 aims at it, and updateEntrance
     * and updateFlyby place hit effects at its mid-height.
     */
    private Unit target11;
    /**
     * Holds Projectile objects in the aimed scripts and Particle objects in updateIntro2,
     * updateRetreat and the spawn helpers; each loop casts to the type it expects, so mixing the
     * two raises ClassCastException.
     */
    private ObjectList projectiles;
    /**
     * Second list, used for shards in updateBurst2 and for short-lived trail Particles in
     * updateTracking.
     */
    private ObjectList particles;
    /**
     * Spawn origin for updateDrop and updateIntro2, and the point updateSpread restores posX and
     * posY to after jittering each shot.
     */
    private int anchorX;
    private int anchorY;

    /**
     * Two-leg shot: at tick 2 a projectile with ticks 1 flies from the actor toward the bound
     * point. On arrival it hits target11, the actor and bound points swap, and a return projectile
     * with ticks 2 flies back along the negated offset. For example, posX 100 and boundWidth 160
     * give an outbound offset of 60; after the swap posX is 160 and boundWidth 100, so the return
     * offset is -60.
     */
    private void updateVolley() {
        Projectile vert2;
        int offsetX2;
        int offsetY2;
        if (tickCount == 2) {
            playHitSound();
            // Overlay mode 1 stays on for the shot and is set back to 0 when the script finishes;
            // both steps are skipped when the target is inactive or has no overlay.
            if (!isInactive(1) && target.overlay != null) target.overlay.setMode((byte) 1);
            vert2 = new Projectile();
            offsetX2 = boundWidth - posX;
            offsetY2 = boundHeight - posY;
            vert2.dir = facing;
            vert2.ticks = 1;
            fitRect(offsetX2, offsetY2, vert2);
            projectiles.add(vert2);
        }
        // Removal pattern used throughout: after removing an element, i is decremented so the
        // following i++ revisits the same index, which now holds the next element.
        int i = 0;
        while (i < projectiles.size()) {
            vert2 = (Projectile) projectiles.get(i);
            vert2.advance();
            if (vert2.steps >= vert2.startY) {
                // Only the outbound leg spawns a follow-up; a returning projectile with ticks 2 is
                // simply dropped, so the chain ends after two legs.
                if (vert2.ticks == 1) {
                    playHitSound();
                    Projectile child = new Projectile();
                    Effects.createEffectFull((short) 1, 0, boundWidth, boundHeight, facing, owner);
                    applyAction(1, target11);
                    int tx3 = posX;
                    int ty3 = posY;
                    posX = boundWidth;
                    posY = boundHeight;
                    boundWidth = tx3;
                    boundHeight = ty3;
                    offsetX2 = boundWidth - posX;
                    offsetY2 = boundHeight - posY;
                    child.dir = facing;
                    child.ticks = 2;
                    fitRect(offsetX2, offsetY2, child);
                    // The child is appended while the loop is running; because size() is re-read
                    // on each pass, the child advances once during this same tick.
                    projectiles.add(child);
                }
                projectiles.remove(vert2);
                i--;
            }
            i++;
        }
        // Finishing waits for both the tick limit and the landing of the return leg, so a slow
        // projectile keeps the script running past zoom.
        if (tickCount >= zoom) if (projectiles.size() == 0) {
            if (!isInactive(1) && target.overlay != null) target.overlay.setMode((byte) 0);
            onUpdate();
        }
    }

    /**
     * At tick 18 a projectile effect appears at the anchor. At tick 28 a projectile is launched
     * with a horizontal offset of 260 (positive when facing 2, negative otherwise) at the anchor's
     * height. From tick 29 on, each even tick resolves the next SpawnEntry and hits its unit.
     */
    private void updateDrop() {
        int spawnX2;
        if (tickCount == 18)
            Effects.spawnProjectile((short) 30, 0, anchorX, anchorY, 300, facing, owner);
        if (tickCount == 28) {
            playHitSound();
            applyRandomVariance(2, 6, 10, false);
            Projectile proj2 = new Projectile();
            spawnX2 = -260;
            if (facing == 2) spawnX2 = 260;
            // y is assigned after fitRect returns, so the projectile holds anchorY whatever
            // fitRect set.
            proj2 = fitRect(spawnX2, 0, proj2);
            proj2.y = anchorY;
            projectiles.add(proj2);
        }
        // The finish test runs before this tick's advance, so it sees the list as the previous
        // tick left it.
        if (tickCount >= zoom) if (projectiles.size() == 0) onUpdate();

        int i = 0;
        while (i < projectiles.size()) {
            Projectile proj = (Projectile) projectiles.get(i);
            proj.advance();
            if (proj.steps >= proj.startY) {
                projectiles.remove(proj);
                i--;
            }
            i++;
        }
        // playHitSound fires on every tick after 28, while hits come only on even ticks: tick 30
        // uses entry 0, tick 32 uses entry 1, and so on until spawnIndex reaches effect.size().
        if (tickCount > 28) {
            playHitSound();
            if (tickCount % 2 == 0 && spawnIndex < effect.size()) {
                SpawnEntry eff = (SpawnEntry) effect.get(spawnIndex);
                spawnIndex++;
                // Null entries and unresolved units still consume an index, so they use up a tick
                // slot without a hit.
                if (eff != null) {
                    Unit tgt2 = Unit.findUnit((int) eff.kind, eff.flag);
                    if (tgt2 != null) {
                        applyAction(1, tgt2);
                        Effects.createEffectFull((short) 48, 1, tgt2.centerX, tgt2.centerY - tgt2.height / 2, facing, owner);
                    }
                }
            }
        }
    }

    /**
     * Projectiles from earlier ticks advance first, so the ones created at tick 2 first move on
     * tick 3. At tick 2 one projectile per resolvable SpawnEntry is aimed at the unit's mid-height
     * (centerY minus half its height). On landing, an impact effect is placed at the target's
     * position at that moment, so the effect follows a unit that moved while the projectile was in
     * flight.
     */
    private void updateHomingShots() {
        int i = 0;
        while (i < projectiles.size()) {
            Projectile proj = (Projectile) projectiles.get(i);
            proj.advance();
            if (proj.steps >= proj.startY) {
                // This script sets proj.target on every projectile it creates, so the dereference
                // holds for its own list.
                Effects.createEffectFull((short) 1, 0, proj.target.centerX + MathUtil.randomSpan(5), proj.target.centerY - proj.target.height / 2 + MathUtil.randomSpan(5), facing, owner);
                projectiles.remove(proj);
                i--;
            }
            i++;
        }
        if (tickCount == 2) {
            playHitSound();
            for (int j = 0; j < effect.size(); j++) {
                SpawnEntry ge = (SpawnEntry) effect.get(j);
                if (ge != null) {
                    Unit tgt = Unit.findUnit((int) ge.kind, ge.flag);
                    if (tgt != null) {
                        int offX = tgt.centerX - posX;
                        int offY = tgt.centerY - tgt.height / 2 - posY;
                        Projectile proj2 = new Projectile();
                        proj2 = fitRect(offX, offY, proj2);
                        proj2.target = tgt;
                        // ticks gets a value from MathUtil.randomBelow(2); nothing else in this
                        // method reads it.
                        proj2.ticks = MathUtil.randomBelow(2);
                        projectiles.add(proj2);
                    }
                }
            }
        }
        if (tickCount >= zoom) if (projectiles.size() == 0) onUpdate();
    }

    /**
     * Tick 18 places effect 57 at a horizontal offset of -45 (or +45 when facing 2) and at posY +
     * 12. Ticks 19 to 27 then emit paired effects moving outward, with sounds at ticks 20 and 26.
     */
    private void updateCharge2() {
        int tx;
        if (tickCount == 18) {
            playHitSound();
            tx = -3 * 15;
            if (facing == 2) tx = 3 * 15;
            Effects.createEffectFull((short) 57, 0, posX + tx, posY + 4 * 3, facing, owner);
        }
        if (tickCount > 18) {
            if (tickCount < 10 * 2 + 8) {
                if (tickCount == 10 * 2 || tickCount == 10 * 2 + 6)
                    playHitSound();
                if (tickCount % 2 == 1) {
                    // (tickCount - 18) / 2 + 1 is 1 at tick 19, giving -40 - 30 = -70. It is 2 at
                    // tick 21, giving -100, and 5 at tick 27, giving -190. Facing 2 mirrors these
                    // distances to the positive side.
                    int angle = -10 * 4 - ((tickCount - 18) / 2 + 1) * 15 * 2;
                    if (facing == 2)
                        angle = 10 * 4 + ((tickCount - 18) / 2 + 1) * 15 * 2;
                    Effects.createEffectFull((short) 58, 0, posX + angle, posY + 10 * 3, facing, owner);
                    Effects.createEffectFull((short) 59, 0, posX + angle, posY + 10 * 3, facing, owner);
                    applyRandomVariance(2, 5, 10, false);
                }
            }
        }
        // This script spawns nothing it must track, so it ends at zoom without checking any list.
        if (tickCount >= zoom) onUpdate();
    }

    /**
     * Tick 10 (5 * 10 / 5) fires one shot at target11 unless isInactive(2). When the shot lands,
     * the actor jumps to its end point and bursts into shards aimed at each resolved unit, plus
     * untargeted scatter shards. Each aimed shard applies one hit.
     */
    private void updateBurst2() {
        if (tickCount == 2) {
            savedX += anchorX;
        }
        if (tickCount == 5 * 10 / 5) {
            playHitSound();
            if (!isInactive(2)) {
                applyRandomVariance(3, 5, 10, false);
                Projectile shot = new Projectile();
                int offX = target11.centerX - posX;
                int offY = target11.centerY - target11.height / 2 - posY;
                shot = fitRect(offX, offY, shot);
                Effects.createEffectFull((short) 12, 1, posX, posY, facing, owner);
                projectiles.add(shot);
            }
        }
        int i = 0;
        while (i < projectiles.size()) {
            Projectile proj = (Projectile) projectiles.get(i);
            proj.advance();
            if (proj.steps >= proj.startY) {
                // The actor moves to the landing point first, so every shard offset below is
                // relative to where the shot ended.
                posX = proj.x;
                posY = proj.y;
                for (int j = 0; j < effect.size(); j++) {
                    SpawnEntry ge = (SpawnEntry) effect.get(j);
                    if (ge != null) {
                        Unit tgt = Unit.findUnit((int) ge.kind, ge.flag);
                        if (tgt != null) {
                            // scaleUnit gets a fresh random value before every shard's fitRect
                            // call.
                            scaleUnit = 8 + MathUtil.randomBelow(5);
                            int offX = tgt.centerX - posX;
                            int offY = tgt.centerY - tgt.height / 2 - posY;
                            Projectile shard = new Projectile();
                            shard = fitRect(offX, offY, shard);
                            shard.target = tgt;
                            particles.add(shard);
                        }
                    }
                }
                Effects.createEffectFull((short) 57, 0, posX, posY, facing, owner);
                // The top-up count comes from projectiles.size(), which still includes the landing
                // shot at this point. With one shot in the list, k runs from 0 to 6 and seven
                // untargeted shards are added on top of the aimed ones.
                if (particles.size() < 8) {
                    for (int k = 0; k < 8 - projectiles.size(); k++) {
                        scaleUnit = 8 + MathUtil.randomBelow(5);
                        int offX = MathUtil.randomSpan(120);
                        int offY = MathUtil.randomSpan(5 * 10);
                        Projectile shard = new Projectile();
                        shard = fitRect(offX, offY, shard);
                        particles.add(shard);
                    }
                }
                projectiles.remove(proj);
                i--;
            }
            i++;
        }
        i = 0;
        while (i < particles.size()) {
            Projectile shard = (Projectile) particles.get(i);
            shard.advance();
            // A shard hits only on the tick its steps equal startY, then stays in the list until
            // steps exceeds startY + 8.
            if (shard.steps == shard.startY) {
                if (shard.target != null) {
                    Effects.createEffectFull((short) 1, 0, shard.x + MathUtil.randomSpan(5), shard.y + MathUtil.randomSpan(5), facing, owner);
                    applyAction(0, shard.target);
                }
            }
            if (shard.steps > shard.startY + 8) {
                particles.remove(shard);
                i--;
            }
            i++;
        }
        // Both lists must drain, so lingering shards keep the script open past zoom.
        if (tickCount >= zoom)
            if (particles.size() == 0 && projectiles.size() == 0)
                onUpdate();
    }

    /**
     * At tick 2 posX is shifted by anchorX, and the result becomes the new anchor. At tick 10 the
     * script fires two jittered projectiles per resolved unit, then tops up with untargeted sparks
     * thrown ahead. Each targeted projectile hits once.
     */
    private void updateSpread() {
        if (tickCount == 2) {
            posX = posX + anchorX;
            anchorX = posX;
            anchorY = posY;
        }
        if (tickCount == 5 * 10 / 5) {
            playHitSound();
            for (int i = 0; i < effect.size(); i++) {
                SpawnEntry ge = (SpawnEntry) effect.get(i);
                if (ge != null) {
                    Unit tgt0 = Unit.findUnit((int) ge.kind, ge.flag);
                    if (tgt0 != null) {
                        for (int j = 0; j < 2; j++) {
                            Projectile proj2 = new Projectile();
                            // Each shot starts from a jittered point: randomBelow(10) horizontally
                            // (added when facing 0, subtracted otherwise) and randomSpan(25)
                            // vertically. posX and posY are restored from the anchor after every
                            // shot, so the jitter never accumulates.
                            if (facing == 0) posX = posX + MathUtil.randomBelow(10);
                            else posX = posX - MathUtil.randomBelow(10);
                            posY = posY + MathUtil.randomSpan(5 * 5);
                            int offX = tgt0.centerX - posX;
                            int offY = tgt0.centerY - tgt0.height / 2 - posY;
                            proj2 = fitRect(offX, offY, proj2);
                            proj2.ticks = angleToIndex(MathUtil.angleOf(offX, offY));
                            Effects.createEffectFull((short) 3, 0, posX, posY, facing, owner);
                            // Only the first projectile of each pair carries the target, so each
                            // unit gets one hit per pair; the second projectile only flies.
                            if (j == 0) proj2.target = tgt0;
                            projectiles.add(proj2);
                            posX = anchorX;
                            posY = anchorY;
                        }
                    }
                }
            }
            if (projectiles.size() < 8) {
                // The bound 8 - projectiles.size() is re-read after each spark is added, while k
                // also grows. With 2 projectiles already present, k = 0, 1 and 2 add sparks
                // (bounds 6, 5 and 4), and k = 3 stops against bound 3, leaving 5 in the list.
                for (int k = 0; k < 8 - projectiles.size(); k++) {
                    Projectile spark = new Projectile();
                    if (facing == 0) posX = posX + MathUtil.randomBelow(10);
                    else posX = posX - MathUtil.randomBelow(10);
                    posY = posY + MathUtil.randomSpan(5 * 5);
                    // Sparks get a horizontal offset of 120 plus randomSpan(30), negated when
                    // facing 0, and a vertical offset of randomSpan(50).
                    int offX = 5 * 24 + MathUtil.randomSpan(30);
                    int offY = MathUtil.randomSpan(5 * 10);
                    if (facing == 0) offX = -offX;
                    spark = fitRect(offX, offY, spark);
                    spark.ticks = angleToIndex(MathUtil.angleOf(offX, offY));
                    Effects.createEffectFull((short) 3, 0, posX, posY, facing, owner);
                    projectiles.add(spark);
                    posX = anchorX;
                    posY = anchorY;
                }
            }
        }
        int i = 0;
        while (i < projectiles.size()) {
            Projectile spark = (Projectile) projectiles.get(i);
            spark.advance();
            if (spark.steps == spark.startY) {
                if (spark.target != null) {
                    Effects.createEffectFull((short) 1, 0, spark.x + MathUtil.randomSpan(5), spark.y + MathUtil.randomSpan(5), facing, owner);
                    applyAction(0, spark.target);
                }
            }
            // After their single hit tick, sparks stay in the list until steps exceeds startY +
            // 10.
            if (spark.steps > spark.startY + 10) {
                projectiles.remove(spark);
                i--;
            }
            i++;
        }
        if (tickCount >= zoom) if (projectiles.size() == 0) onUpdate();
    }

    /**
     * The script shakes the target during the first ticks. Until zoom it spawns particle waves
     * around the bound point, hits target11 on tick 10 and on each later multiple of 4, and blinks
     * the target. At the end it drops a final sweep at the anchor and parks the hidden target
     * there.
     */
    private void updateIntro2() {
        // && binds tighter than ||, so an inactive target ends the script at once, regardless of
        // the tick or any pending particles. The rest of the method still runs for this tick after
        // onUpdate.
        if (tickCount >= zoom && projectiles.size() == 0 || isInactive(1)) {
            if (!isInactive(1)) target.active = false;
            onUpdate();
        }
        if (tickCount == 5 * 2 || tickCount == 6 * 4) playHitSound();
        if (tickCount == 32 || tickCount == 3 * 6) playHitSound();
        // Ticks 0 and 4 put the target 3 right of posX, and ticks 2 and 8 put it 3 left, which
        // shakes it; the other ticks up to 8 leave it where it was.
        if (tickCount <= 4 * 2) {
            if (tickCount == 0 || tickCount == 2 * 2) target.posX = posX + 3;
            if (tickCount == 1 * 2 || tickCount == 4 * 2) target.posX = posX - 3;
        } else if (tickCount < zoom) {
            if (tickCount == 5 * 2) {
                spawnWave(0, boundWidth + MathUtil.randomSpan(3 * 10),
                        boundHeight - 10 + MathUtil.randomSpan(3 * 10), MathUtil.randomBetween(2, 5));
                applyAction(0, target11);
            } else if (tickCount % 4 == 0) {
                spawnWave(MathUtil.randomBelow(4),
                        boundWidth + MathUtil.randomSpan(3 * 10),
                        boundHeight - 10 + MathUtil.randomSpan(3 * 10), MathUtil.randomBetween(2, 5));
                applyAction(0, target11);
            }
            // While visible, the target hides whenever randomBelow(5) returns 0. While hidden, it
            // reappears near the bound point whenever randomBelow(3) returns 0.
            if (target.active) {
                if (MathUtil.randomBelow(5) == 0) target.active = false;
            } else {
                if (MathUtil.randomBelow(3) == 0) {
                    target.active = true;
                    target.posX = boundWidth + MathUtil.randomSpan(3 * 10);
                    target.posY = boundHeight + MathUtil.randomSpan(3 * 10);
                }
            }
            if (MathUtil.randomBelow(5) == 0) {
                Particle sweep = new Particle();
                sweep.x = boundWidth + MathUtil.randomSpan(3 * 10);
                sweep.y = boundHeight + MathUtil.randomSpan(3 * 10);
                sweep.kind = 4;
                sweep.lifetime = 3;
                sweep.variant = MathUtil.randomBelow(2) == 0 ? 0 : 2;
                projectiles.add(sweep);
                applyRandomVariance(3, 5, 10, false);
            }
        }
        if (tickCount == zoom - 2) {
            Particle sweep2 = new Particle();
            sweep2.x = anchorX;
            sweep2.y = anchorY;
            sweep2.kind = 4;
            sweep2.lifetime = 2;
            // Unlike the random sweeps above, the final sweep takes its variant from facing.
            sweep2.variant = facing;
            projectiles.add(sweep2);
        }
        if (tickCount == zoom) {
            target.active = false;
            target.posX = anchorX;
            target.posY = anchorY;
        }
        // This loop runs after all spawning, so particles created this tick are stepped in the
        // same pass.
        int i = 0;
        while (i < projectiles.size()) {
            Particle wave3 = (Particle) projectiles.get(i);
            wave3.step();
            if (wave3.age >= wave3.lifetime) {
                projectiles.remove(wave3);
                i--;
            }
            i++;
        }
    }

    /** Spawns a row of {@code count} particles of the given type at the source point. */
    private void spawnWave(int type, int srcX, int srcY, int count) {
        // Type 0 lays a row of particles 7 apart, extending to higher x when facing 2 and lower x
        // otherwise, each moving with velY -7; types 1 to 3 instead stack particles 7 apart in y.
        if (type == 0) {
            for (int i = 0; i < count; i++) {
                Particle wave = new Particle();
                wave.y = srcY;
                if (facing == 2) wave.x = srcX + i * 7;
                else wave.x = srcX - i * 7;
                wave.velY = -7;
                wave.kind = 2;
                wave.lifetime = 5;
                wave.variant = MathUtil.randomBelow(2) == 0 ? 0 : 2;
                projectiles.add(wave);
            }
        } else if (type == 1) {
            for (int i2 = 0; i2 < count; i2++) {
                Particle lance = new Particle();
                lance.y = srcY + i2 * 7;
                lance.x = srcX;
                // Integer arithmetic: -7 * 3 / 4 is -21 / 4, which truncates to -5.
                lance.velX = -7 * 3 / 4;
                lance.kind = 3;
                lance.lifetime = 5;
                lance.variant = MathUtil.randomBelow(2) == 0 ? 0 : 2;
                projectiles.add(lance);
            }
        } else if (type == 2) {
            for (int i2 = 0; i2 < count; i2++) {
                Particle bolt2 = new Particle();
                bolt2.y = srcY + i2 * 7;
                bolt2.x = srcX;
                // -5 * 3 / 4 truncates to -3, and facing 0 flips it to 3; types 2 and 3 differ
                // only in kind.
                bolt2.velX = -5 * 3 / 4;
                if (facing == 0) bolt2.velX = 5 * 3 / 4;
                bolt2.kind = 0;
                bolt2.lifetime = 4;
                bolt2.variant = MathUtil.randomBelow(2) == 0 ? 0 : 2;
                projectiles.add(bolt2);
            }
        } else if (type == 3) {
            for (int i2 = 0; i2 < count; i2++) {
                Particle blade = new Particle();
                blade.y = srcY + i2 * 7;
                blade.x = srcX;
                blade.velX = -5 * 3 / 4;
                if (facing == 0) blade.velX = 5 * 3 / 4;
                blade.kind = 1;
                blade.lifetime = 4;
                blade.variant = MathUtil.randomBelow(2) == 0 ? 0 : 2;
                projectiles.add(blade);
            }
        }
    }

    /** Spawns a pair of particles of the given type (0 or 1) at the source point. */
    private void spawnLine(int type, int srcX, int srcY) {
        // Same layout as spawnWave types 0 and 1, but with a fixed count of 2, spacing 15 and
        // lifetime 4; type 1 uses velX -5 with no facing check.
        if (type == 0) {
            for (int i = 0; i < 2; i++) {
                Particle wave = new Particle();
                wave.y = srcY;
                if (facing == 2) wave.x = srcX + i * 15;
                else wave.x = srcX - i * 15;
                wave.velY = -7;
                wave.kind = 2;
                wave.lifetime = 4;
                wave.variant = MathUtil.randomBelow(2) == 0 ? 0 : 2;
                projectiles.add(wave);
            }
        } else if (type == 1) {
            for (int i2 = 0; i2 < 2; i2++) {
                Particle lance = new Particle();
                lance.y = srcY + i2 * 15;
                lance.x = srcX;
                lance.velX = -5;
                lance.kind = 3;
                lance.lifetime = 4;
                lance.variant = MathUtil.randomBelow(2) == 0 ? 0 : 2;
                projectiles.add(lance);
            }
        }
    }

    /**
     * At tick 2 the actor is placed 14 from the bound point and the target at it; the target is
     * hidden at tick 4. At tick 5 the actor shifts 14 the other way and releases 3 particles with
     * velY -10. The gauges ramp through tick 10 and hold with a shift through tick 14, and
     * target11 is hit at ticks 8 and 13.
     */
    private void updateRetreat() {
        if (tickCount == 1 * 2) {
            int tx = 7 * 2;
            if (facing == 2) tx = -7 * 2;
            posX = boundWidth + tx;
            posY = boundHeight - target.height / 2;
            target.posX = posX;
            target.posY = boundHeight;
        }
        if (tickCount == 2 * 2) target.active = false;
        if (tickCount == 2 * 2 + 1) {
            int tx = -7 * 2;
            if (facing == 2) tx = 7 * 2;
            posX += tx;
            for (int i = 0; i < 3; i++) {
                Particle wave2 = new Particle();
                wave2.y = posY;
                if (facing == 2) wave2.x = posX + i * 7;
                else wave2.x = posX - i * 7;
                wave2.velY = -10;
                wave2.kind = 2;
                wave2.lifetime = 5;
                projectiles.add(wave2);
            }
        }
        if (tickCount > 2 * 2 + 1) {
            if (tickCount < 3 * 3 + 2) {
                // Gauges ramp linearly from tick 6: tick 6 gives 0, and tick 10 gives 40 for
                // target and 48 for target11. Ticks 11 to 14 hold them at 50 and 60.
                target.gauge = 10 * (tickCount - 6);
                target11.gauge = 12 * (tickCount - 6);
            } else if (tickCount < 3 * 5) {
                target.gauge = 5 * 10;
                target11.gauge = 5 * 12;
                target.shift = -1 * 5;
                if (facing == 0) target.shift = 1 * 5;
            }
        }
        if (tickCount == 8) {
            playHitSound();
            applyAction(0, target11);
        }
        int i = 0;
        while (i < projectiles.size()) {
            Particle wave2 = (Particle) projectiles.get(i);
            wave2.step();
            if (wave2.age >= wave2.lifetime) {
                projectiles.remove(wave2);
                i--;
            }
            i++;
        }
        // These particles are spawned after the stepping loop, so they first move on tick 14.
        // Their rows start at posY - target.gauge, which is posY - 50 on tick 13, and are stacked
        // 7 apart. velX is -15 / 4 truncated to -3, or 3 when facing 0.
        if (tickCount == 13) {
            playHitSound();
            applyAction(1, target11);
            for (int i2 = 0; i2 < 3; i2++) {
                Particle wave3 = new Particle();
                wave3.y = posY - target.gauge + i2 * 7;
                wave3.x = posX;
                wave3.velX = -5 * 3 / 4;
                if (facing == 0) wave3.velX = 5 * 3 / 4;
                wave3.kind = 0;
                wave3.lifetime = 4;
                projectiles.add(wave3);
            }
        }
        // The gauge is reset only when the script finishes; until then it holds the last value
        // written.
        if (tickCount >= zoom)
            if (projectiles.size() == 0) {
                applyRandomVariance(3, 5, 10, false);
                target.gauge = 0;
                onUpdate();
            }
    }

    private void updateEntrance() {
        if (tickCount <= zoom && !isInactive(1)) {
            if (tickCount == 1) playHitSound();

            // Ticks 0 to 4 raise the gauge by 40 per tick (160 at tick 4) while shift follows
            // velX. Tick 5 snaps the target to boundWidth with gauge 100 and zero shift, and ticks
            // 5 to 7 keep it active.
            if (tickCount < 5) {
                target.gauge = 8 * 5 * tickCount;
                target.shift = velX;
            } else if (tickCount < 8) {
                target.active = true;
            }
            if (tickCount == 5) {
                target.posX = boundWidth;
                target.shift = 0;
                target.gauge = 5 * 20;
            }
            if (tickCount == 6) {
                playHitSound();
                applyRandomVariance(2, 5, 10, false);
                target.gauge = 0;
                applyAction(1, target11);
                Effects.createEffectFull((short) 1, 0, boundWidth + MathUtil.randomSpan(5), target11.centerY - target11.height / 2 + MathUtil.randomSpan(5), facing, owner);
                Effects.createEffectFull((short) 90, 0, boundWidth, target11.centerY + 10, facing, owner);
            }
        } else {
            // The else branch runs on the first tick past zoom, or as soon as the target goes
            // inactive. target11 gets action 0 either way, while the target itself is only touched
            // when still active.
            if (!isInactive(1)) {
                target.lastX = posX;
                target.active = false;
                target.gauge = 0;
            }
            applyAction(0, target11);
            onUpdate();
        }
    }

    private void updateFlyby() {
        // The finish test runs first but does not return, so the rest of this tick's ramp code
        // still executes after onUpdate.
        if (tickCount > zoom || isInactive(1)) {
            if (!isInactive(1)) {
                target.lastX = posX;
                target.gauge = 0;
                target.shift = 0;
            }
            onUpdate();
        }

        // The first ramp gives gauge 0, 10 and 20 on ticks 0 to 2, then 30, 20 and 10 on ticks 3
        // to 5, and tick 6 clears it.
        if (tickCount < 3) {
            target.gauge = 5 * 2 * tickCount;
            target.shift = velX;
        } else if (tickCount < 6) {
            target.gauge = 5 * 2 * (6 - tickCount);
            target.shift = velX;
        }
        if (tickCount == 6) {
            target.gauge = 0;
            target.shift = 0;
        }
        if (tickCount == 6 + 3 * 3 + 2) {
            // Tick 17 flips target.phase between 0 and 2 and sets velX to 20, or to -20 when the
            // new phase is 0, ahead of the second ramp.
            target.phase = (target.phase == 0) ? 2 : 0;
            velX = 4 * 5;
            if (target.phase == 0) velX = -4 * 5;
            applyAction(0, target11);
        }

        if (tickCount == 8 || tickCount == 13) {
            playHitSound();
            Effects.createEffectFull((short) 1, 0, boundWidth + MathUtil.randomSpan(5), target11.centerY - target11.height / 2 + MathUtil.randomSpan(5), facing, owner);
        }
        // Ticks 18 to 21 give gauge 5 to 20, and ticks 22 to 25 bring it back from 15 to 0; both
        // carry the new velX in shift.
        if (tickCount > 8 + 3 * 3) {
            if (tickCount < 6 + 4 * 4) {
                target.gauge = 5 * (tickCount - (6 + 3 * 3 + 2));
                target.shift = velX;
            } else if (tickCount < 6 + 5 * 4) {
                target.gauge = 5 * (25 - tickCount);
                target.shift = velX;
            }
        }
    }

    /**
     * Works like updateHomingShots, but each live projectile drops a trail Particle at its current
     * position before advancing. Trails are aged by hand rather than through step() and are
     * removed once age reaches 2. A trail created in the first loop is aged in the second loop of
     * the same tick.
     */
    private void updateTracking() {
        int i = 0;
        while (i < projectiles.size()) {
            Projectile proj = (Projectile) projectiles.get(i);
            Particle trail0 = new Particle(proj.x, proj.y);
            // trailStyle.kindCount is the bound passed to randomBelow for each trail's kind.
            trail0.kind = MathUtil.randomBelow(trailStyle.kindCount);
            particles.add(trail0);
            proj.advance();
            if (proj.steps >= proj.startY) {
                Effects.createEffectFull((short) 1, 0, proj.target.centerX + MathUtil.randomSpan(5), proj.target.centerY - proj.target.height / 2 + MathUtil.randomSpan(5), facing, owner);
                projectiles.remove(proj);
                i--;
            }
            i++;
        }
        i = 0;
        while (i < particles.size()) {
            Particle trail1 = (Particle) particles.get(i);
            trail1.age++;
            if (trail1.age >= 2) {
                particles.remove(trail1);
                i--;
            }
            i++;
        }
        // Spawning comes after both loops, so the projectiles created at tick 2 leave their first
        // trail and make their first move on tick 3.
        if (tickCount == 2) {
            playHitSound();
            for (int i2 = 0; i2 < effect.size(); i2++) {
                SpawnEntry ge = (SpawnEntry) effect.get(i2);
                if (ge != null) {
                    Unit tgt3 = Unit.findUnit((int) ge.kind, ge.flag);
                    if (tgt3 != null) {
                        int offX = tgt3.centerX - posX;
                        int offY = tgt3.centerY - tgt3.height / 2 - posY;
                        Projectile proj2 = new Projectile();
                        proj2 = fitRect(offX, offY, proj2);
                        proj2.target = tgt3;
                        projectiles.add(proj2);
                    }
                }
            }
        }
        if (tickCount >= zoom)
            if (projectiles.size() == 0)
                onUpdate();
    }

}
