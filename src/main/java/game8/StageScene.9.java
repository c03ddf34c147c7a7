/*
 * Five private per-tick routines drive a staged sequence on target2, target and the two shared
 * lists, each stepping by the inherited tickCount until tickCount reaches zoom (or an isInactive
 * check passes) and then handing control to onUpdate instead. updateIntroPhase bounces target,
 * fires hits on ticks 8 and 12 and moves Projectile objects. The three shot routines add Particle
 * emitters on fixed ticks, then from tick 18 fire a volley every third tick, consuming the effect
 * list through spawnIndex before falling back to random fire. updateDiveAttack hides target2,
 * moves it across, dashes and strikes. Because the intro casts list elements to Projectile and the
 * others cast to Particle, the lists must hold the class the running routine expects.
 */
package game8;

public final class StageScene extends Actor {
    /**
     * Cursor into the inherited effect list, raised by one on each volley tick of the shot
     * routines while it is below effect.size(); it advances even when the entry is null or its
     * unit is not found, so that tick fires nothing.
     */
    private int spawnIndex;
    /**
     * Per-tick rise of target during the intro: 12 at tick 1, cut by 2 each tick, so ticks 1 to 6
     * add 12+10+8+6+4+2 = 42 to target.altitude.
     */
    private int bounceSpeed;

    private boolean soundEnabled;

    /**
     * In the intro it holds Projectile objects advanced each tick; in the other routines it holds
     * Particles aged and dropped, and while it is non-empty the shot routines keep running past
     * zoom.
     */
    private ObjectList projectiles;
    /**
     * Emitter positions; in the shot routines each one repeats target2's volley from its own x and
     * y.
     */
    private ObjectList particles;

    private Unit target;

    /**
     * Runs ticks 0 to 14 as a bounce: target rises, is pinned above target2, and is struck on
     * ticks 8 and 12.
     */
    private void updateIntroPhase() {
        // The end test comes first so nothing below runs on the final tick; target2 is only
        // grounded and shown when isInactive(1) is false.
        if (tickCount >= zoom || isInactive(3)) {
            if (!isInactive(1)) {
                target2.velocityX = 0;
                target2.altitude = 0;
                target2.hidden = false;
            }
            onUpdate();
            return;
        }
        int i;
        // Decrementing i after a removal reads the same index again, so if removal moves later
        // elements down none is skipped.
        for (i = 0; i < projectiles.size(); i++) {
            Projectile projectile;
            (projectile = (Projectile) projectiles.get(i)).advance();
            // One frame after impactFrame the projectile stops moving sideways and rises 4 per
            // frame; it is removed once frame passes impactFrame+7, giving about seven rising
            // frames.
            if (projectile.frame == projectile.impactFrame + 1) {
                projectile.velocityX = 0;
                projectile.velocityY = -4;
            }
            if (projectile.frame > projectile.impactFrame + 7) {
                projectiles.remove(projectile);
                i--;
            }
        }
        if (tickCount <= 14) {
            if (tickCount == 1) {
                bounceSpeed = 12;
            }
            // Ticks 1 to 6 apply the bounce; tick 1 must seed bounceSpeed before this runs, which
            // the check just above does.
            if (tickCount > 0 && tickCount <= 6) {
                target.altitude += bounceSpeed;
                bounceSpeed -= 2;
            }
            // Ticks 7 to 14 pin target 5 above target2 (45 against 40) on the same y, overriding
            // the 42 built up by the bounce; with the branches below, applyState(-1, target) runs
            // on every tick from 2 to 14.
            if (tickCount > 6) {
                bounceSpeed = 0;
                applyState(-1, target);
                target2.y = target.y;
                target2.velocityX = 0;
                target2.altitude = 40;
                target.altitude = 45;
            } else if (tickCount == 4) {
                applyState(-1, target);
            } else if (tickCount >= 2) {
                applyState(-1, target);
            }
        }
        // Hit ticks: target's projectile starts at its mid-height (y - altitude - height/2);
        // target2's starts 20 toward the facing side (-20 when facing is 0) and 5 higher, since
        // -10 + 5 nets -5.
        if (tickCount == 8 || tickCount == 12) {
            if (soundEnabled) {
                float speed = SoundPlayer.speedScale;
                SoundPlayer.noOp();
            }
            applyRandomVariance(5, 5, 10, true);
            applyState(1, target);
            int offset = 20;
            if (facing == 0) {
                offset = -20;
            }
            Effects.spawnProjectileSimple((short) 10, 0, target.x, target.y - target.altitude - target.height / 2, facing, owner);
            Effects.spawnProjectileSimple((short) 108, 2, target2.x + offset, target2.y - target2.altitude - target2.height / 2 - 10 + 5, facing, owner);
        }
        // Tick 1 places the one Projectile at target's position and an effect 5 to the side of
        // target2 (+5 when facing is 0, else -5) and 22 below its y.
        if (tickCount == 1) {
            Projectile projectile;
            (projectile = fitRect(0, target.y - heightOffset, new Projectile())).x = target.x;
            projectile.y = target.y;
            projectiles.add(projectile);
            int offset1 = facing == 0 ? 5 : -5;
            Effects.spawnProjectileSimple((short) 181, 0, target2.x + offset1, target2.y + 22, facing, owner);
        }
        // Staggered start: particle i advances only after tick 8 + 4i, so index 0 starts at tick
        // 9, index 1 at 13 and index 2 at 17.
        for (i = 0; i < particles.size(); i++) {
            if (tickCount > 8 + (i << 2)) {
                ((Projectile) particles.get(i)).advance();
            }
        }
    }

    /**
     * Runs while tickCount < zoom or projectiles is non-empty, and isInactive(1) is false;
     * otherwise it calls onUpdate.
     */
    private void updateSpreadShots() {
        if ((tickCount < zoom || projectiles.size() != 0) && !isInactive(1)) {
            // Ticks 5, 10 and 15 add three emitters: one 30 along x, then two 10 back on the other
            // side at 35 above and 35 below; facing 2 mirrors each x offset.
            if (tickCount == 5) {
                int offset = 30;
                if (facing == 2) {
                    offset = -30;
                }
                Particle particle = new Particle(target2.x + offset, target2.y);
                particles.add(particle);
            }
            if (tickCount == 10) {
                int offset = -10;
                if (facing == 2) {
                    offset = 10;
                }
                Particle particle = new Particle(target2.x + offset, target2.y - 35);
                particles.add(particle);
            }
            if (tickCount == 15) {
                int offset = -10;
                if (facing == 2) {
                    offset = 10;
                }
                Particle particle = new Particle(target2.x + offset, target2.y + 35);
                particles.add(particle);
            }
            if (tickCount == 22 || tickCount == 25) {
                if (soundEnabled) {
                    float speed = SoundPlayer.speedScale;
                    SoundPlayer.noOp();
                }
            }
            // From tick 18 a volley fires on ticks divisible by 3 (18, 21, 24 ...), one effect
            // entry per volley until the list runs out.
            if (tickCount >= 18) {
                if (tickCount % 3 == 0) {
                    if (spawnIndex < effect.size()) {
                        SpawnEntry spawnEntry = (SpawnEntry) effect.get(spawnIndex);
                        spawnIndex++;
                        Unit unit;
                        if (spawnEntry != null && (unit = Unit.find((int) spawnEntry.id, spawnEntry.kind)) != null) {
                            int dir = 0;
                            // dir is 2 when the unit lies at a larger x than target2, else 0, and
                            // is passed as the direction of every aimed shot in this volley.
                            if (target2.x < unit.x) {
                                dir = 2;
                            }
                            int cx = 12;
                            if (facing == 0) {
                                cx = -12;
                            }
                            int type = 2;
                            // flags 182 switches the effect type to 3 for both aimed and random
                            // shots; otherwise aimed shots use 2 and random ones use 0.
                            if (flags == 182) {
                                type = 3;
                            }
                            // Origin height is two thirds of target2's height above its base,
                            // lowered by 10: with height 60, 60/3 = 20, shifted left once gives
                            // 40, so y - altitude - 30.
                            Effects.spawnEffect((short) 13, type, target2.x + cx, target2.y - target2.altitude - (target2.height / 3 << 1) + 10, unit.hitX, unit.hitY, (byte) dir, owner);
                            for (int i1 = 0; i1 < particles.size(); i1++) {
                                Particle particle2 = (Particle) particles.get(i1);
                                int cy = -20;
                                if (facing == 2) {
                                    cy = 20;
                                }
                                // Emitter shots start at cx + cy from the particle: facing 0 gives
                                // -12 - 20 = -32, facing 2 gives 12 + 20 = 32, any other facing 12
                                // - 20 = -8.
                                Effects.spawnEffect((short) 13, type, particle2.x + cx + cy, particle2.y - target2.height / 2, unit.hitX, unit.hitY, (byte) dir, owner);
                            }
                        }
                    } else {
                        // Once spawnIndex has reached effect.size(), each shooter fires only when
                        // randomInt(3) returns 0, aiming 120 ahead times directionSign with
                        // randomOffset(20) across and randomOffset(80) vertically.
                        int cx = 12;
                        if (facing == 0) {
                            cx = -12;
                        }
                        int type = 0;
                        if (flags == 182) {
                            type = 3;
                        }
                        if (MathUtil.randomInt(3) == 0) {
                            int aimX = target2.x + cx + directionSign * 120 + MathUtil.randomOffset(20);
                            int aimY = target2.y - target2.altitude - (target2.height / 3 << 1) + 10 - target2.height / 2 + MathUtil.randomOffset(80);
                            Effects.spawnEffect((short) 13, type, target2.x + cx, target2.y - target2.altitude - (target2.height / 3 << 1) + 10, aimX, aimY, facing, owner);
                        }
                        for (int i1 = 0; i1 < particles.size(); i1++) {
                            Particle particle1 = (Particle) particles.get(i1);
                            if (MathUtil.randomInt(3) == 0) {
                                int side = -20;
                                if (facing == 2) {
                                    side = 20;
                                }
                                int aimX = particle1.x + cx + side + directionSign * 120 + MathUtil.randomOffset(20);
                                int aimY = particle1.y - target2.height / 2 + MathUtil.randomOffset(80);
                                Effects.spawnEffect((short) 13, type, particle1.x + cx + side, particle1.y - target2.height / 2, aimX, aimY, facing, owner);
                            }
                        }
                    }
                }
                // Runs on every tick from 18, not only on volley ticks.
                applyRandomVariance(15, 5, 10, true);
            }
            for (int i = 0; i < particles.size(); i++) {
                ((Particle) particles.get(i)).age++;
            }
            // Each entry is removed when its age reaches 3, so it lasts three ticks at most.
            for (int j = 0; j < projectiles.size(); j++) {
                Particle particle3;
                (particle3 = (Particle) projectiles.get(j)).age++;
                if (particle3.age >= 3) {
                    projectiles.remove(particle3);
                    j--;
                }
            }
            return;
        }
        onUpdate();
    }

    /**
     * Same volley cycle as updateSpreadShots, with target2 lifted into the air, effect types 4 or
     * 5, and random fire skipped when GameState2.lowDetail is set.
     */
    private void updateWaveShots() {
        if ((tickCount < zoom || projectiles.size() != 0) && !isInactive(1)) {
            // Ticks 0 to 3 push target2 by -(directionSign*7) and raise it by 20, 17, 14 and 11;
            // it is then held at 60. Over the last three ticks 60 becomes 20, then 6, then snaps
            // to 0 because 6 is at most 10.
            if (tickCount < 4) {
                target2.velocityX = -(directionSign * 7);
                target2.altitude += 20 - tickCount * 3;
            } else if (tickCount < zoom - 3) {
                target2.altitude = 60;
                target2.velocityX = 0;
            } else {
                if (target2.altitude <= 10) {
                    target2.altitude = 0;
                }
                if (target2.altitude != 0) {
                    target2.altitude /= 3;
                }
            }
            if (tickCount == 5) {
                int offset = 40;
                if (facing == 2) {
                    offset = -40;
                }
                // Emitter heights use target2.altitude at the moment they are made, which is 60
                // during the hold.
                Particle particle = new Particle(target2.x + offset, target2.y - target2.altitude);
                particles.add(particle);
            }
            // With flags 273 the emitters come in pairs at ±45 on tick 10 and ±90 on tick 15, five
            // in all with tick 5's; otherwise tick 10 adds one at -45 and tick 15 one at +45,
            // three in all.
            if (flags == 273) {
                if (tickCount == 10) {
                    int offset1 = 15;
                    if (facing == 2) {
                        offset1 = -15;
                    }
                    Particle particle = new Particle(target2.x + offset1, target2.y - target2.altitude - 45);
                    particles.add(particle);
                    Particle particle1 = new Particle(target2.x + offset1, target2.y - target2.altitude + 45);
                    particles.add(particle1);
                }
                if (tickCount == 15) {
                    int offset1 = 40;
                    if (facing == 2) {
                        offset1 = -40;
                    }
                    Particle particle = new Particle(target2.x + offset1, target2.y - target2.altitude - 90);
                    particles.add(particle);
                    Particle particle1 = new Particle(target2.x + offset1, target2.y - target2.altitude + 90);
                    particles.add(particle1);
                }
            } else {
                if (tickCount == 10) {
                    int offset2 = 15;
                    if (facing == 2) {
                        offset2 = -15;
                    }
                    Particle particle = new Particle(target2.x + offset2, target2.y - target2.altitude - 45);
                    particles.add(particle);
                }
                if (tickCount == 15) {
                    int offset2 = 15;
                    if (facing == 2) {
                        offset2 = -15;
                    }
                    Particle particle = new Particle(target2.x + offset2, target2.y - target2.altitude + 45);
                    particles.add(particle);
                }
            }
            if (tickCount == 22 || tickCount == 25) {
                if (soundEnabled) {
                    float speed3 = SoundPlayer.speedScale;
                    SoundPlayer.noOp();
                }
            }
            if (tickCount >= 18) {
                if (tickCount % 3 == 0) {
                    if (spawnIndex < effect.size()) {
                        SpawnEntry spawnEntry = (SpawnEntry) effect.get(spawnIndex);
                        spawnIndex++;
                        Unit unit;
                        if (spawnEntry != null && (unit = Unit.find((int) spawnEntry.id, spawnEntry.kind)) != null) {
                            int dir = 0;
                            if (target2.x < unit.x) {
                                dir = 2;
                            }
                            int offset3 = 12;
                            if (facing == 0) {
                                offset3 = -12;
                            }
                            // flags 273 selects type 5 for both aimed and random shots, otherwise
                            // 4.
                            int type = 4;
                            if (flags == 273) {
                                type = 5;
                            }
                            Effects.spawnEffect((short) 13, type, target2.x + offset3, target2.y - target2.altitude - (target2.height / 3 << 1) + 10, unit.hitX, unit.hitY, (byte) dir, owner);
                            for (int j1 = 0; j1 < particles.size(); j1++) {
                                Particle particle2 = (Particle) particles.get(j1);
                                int offset4 = -20;
                                if (facing == 2) {
                                    offset4 = 20;
                                }
                                Effects.spawnEffect((short) 13, type, particle2.x + offset3 + offset4, particle2.y - target2.height / 2, unit.hitX, unit.hitY, (byte) dir, owner);
                            }
                        }
                    } else if (!GameState2.lowDetail) {
                        int offset5 = 12;
                        if (facing == 0) {
                            offset5 = -12;
                        }
                        int type = 4;
                        if (flags == 273) {
                            type = 5;
                        }
                        if (MathUtil.randomInt(3) == 0) {
                            int aimX = target2.x + offset5 + directionSign * 120 + MathUtil.randomOffset(20);
                            int aimY = target2.y - target2.altitude - (target2.height / 3 << 1) + 10 - target2.height / 2 + MathUtil.randomOffset(80);
                            Effects.spawnEffect((short) 13, type, target2.x + offset5, target2.y - target2.altitude - (target2.height / 3 << 1) + 10, aimX, aimY, facing, owner);
                        }
                        for (int k = 0; k < particles.size(); k++) {
                            Particle particle3 = (Particle) particles.get(k);
                            if (MathUtil.randomInt(3) == 0) {
                                int dx3 = -20;
                                if (facing == 2) {
                                    dx3 = 20;
                                }
                                int aimX = particle3.x + offset5 + dx3 + directionSign * 120 + MathUtil.randomOffset(20);
                                int aimY = particle3.y - target2.height / 2 + MathUtil.randomOffset(80);
                                Effects.spawnEffect((short) 13, type, particle3.x + offset5 + dx3, particle3.y - target2.height / 2, aimX, aimY, facing, owner);
                            }
                        }
                    }
                }
                applyRandomVariance(15, 5, 10, true);
            }
            for (int k = 0; k < particles.size(); k++) {
                ((Particle) particles.get(k)).age++;
            }
            for (int l = 0; l < projectiles.size(); l++) {
                Particle particle4;
                (particle4 = (Particle) projectiles.get(l)).age++;
                if (particle4.age >= 3) {
                    projectiles.remove(particle4);
                    l--;
                }
            }
            return;
        }
        onUpdate();
    }

    /**
     * Like updateWaveShots, but every source has a copy 150 away on the other side with the
     * opposite facing, and all shots use type 5.
     */
    private void updateRadialShots() {
        if ((tickCount < zoom || projectiles.size() != 0) && !isInactive(1)) {
            if (tickCount < 4) {
                target2.velocityX = -(directionSign * 7);
                target2.altitude += 20 - tickCount * 3;
            } else if (tickCount < zoom - 3) {
                target2.altitude = 60;
                target2.velocityX = 0;
            } else {
                if (target2.altitude <= 10) {
                    target2.altitude = 0;
                }
                if (target2.altitude != 0) {
                    target2.altitude /= 3;
                }
            }
            // Tick 3 adds the mirror of target2: 150 behind (-150, or +150 when facing is 2),
            // facing 2 or 0 accordingly.
            if (tickCount == 3) {
                int offset1 = -150;
                int i = 2;
                if (facing == 2) {
                    offset1 = 150;
                    i = 0;
                }
                Particle particle1;
                (particle1 = new Particle(target2.x + offset1, target2.y - target2.altitude)).facing = i;
                particles.add(particle1);
            }
            // Example with facing 0 and target2.x 100: the front emitter is at 140, facing 0, and
            // its mirror at 100 - 40 - 150 = -90, facing 2.
            if (tickCount == 5) {
                int offset2 = 40;
                if (facing == 2) {
                    offset2 = -40;
                }
                int i = -150;
                int k1 = 2;
                if (facing == 2) {
                    i = 150;
                    k1 = 0;
                }
                Particle particle;
                (particle = new Particle(target2.x + offset2, target2.y - target2.altitude)).facing = facing;
                particles.add(particle);
                // mirrored copy on the opposite side
                Particle particle2;
                (particle2 = new Particle(target2.x - offset2 + i, target2.y - target2.altitude)).facing = k1;
                particles.add(particle2);
            }
            // Tick 10 adds emitters at ±45 and their mirrors, seven emitters in total with those
            // from ticks 3 and 5.
            if (tickCount == 10) {
                int offset3 = 15;
                if (facing == 2) {
                    offset3 = -15;
                }
                Particle particle;
                (particle = new Particle(target2.x + offset3, target2.y - target2.altitude - 45)).facing = facing;
                particles.add(particle);
                Particle particle3;
                (particle3 = new Particle(target2.x + offset3, target2.y - target2.altitude + 45)).facing = facing;
                particles.add(particle3);
                int offset4 = -150;
                int l1 = 2;
                if (facing == 2) {
                    offset4 = 150;
                    l1 = 0;
                }
                Particle particle1;
                (particle1 = new Particle(target2.x - offset3 + offset4, target2.y - target2.altitude - 45)).facing = l1;
                particles.add(particle1);
                Particle particle4;
                (particle4 = new Particle(target2.x - offset3 + offset4, target2.y - target2.altitude + 45)).facing = l1;
                particles.add(particle4);
            }
            if (tickCount == 22 || tickCount == 25) {
                if (soundEnabled) {
                    float speed4 = SoundPlayer.speedScale;
                    SoundPlayer.noOp();
                }
            }
            if (tickCount >= 18) {
                if (tickCount % 3 == 0) {
                    if (spawnIndex < effect.size()) {
                        SpawnEntry spawnEntry = (SpawnEntry) effect.get(spawnIndex);
                        spawnIndex++;
                        Unit unit;
                        if (spawnEntry != null && (unit = Unit.find((int) spawnEntry.id, spawnEntry.kind)) != null) {
                            int dir = 0;
                            if (target2.x < unit.x) {
                                dir = 2;
                            }
                            int offset5 = 12;
                            if (facing == 0) {
                                offset5 = -12;
                            }
                            // The mirrored aimed shot takes its side from dir (where the unit is),
                            // not from facing: dir 2 puts it at +150 with direction 0.
                            int offset6 = -150;
                            int byte1 = 2;
                            if (dir == 2) {
                                offset6 = 150;
                                byte1 = 0;
                            }
                            Effects.spawnEffect((short) 13, 5, target2.x + offset5, target2.y - target2.altitude - (target2.height / 3 << 1) + 10, unit.hitX, unit.hitY, (byte) dir, owner);
                            Effects.spawnEffect((short) 13, 5, target2.x + offset5 + offset6, target2.y - target2.altitude - (target2.height / 3 << 1) + 10, unit.hitX, unit.hitY, (byte) byte1, owner);
                            for (int k3 = 0; k3 < particles.size(); k3++) {
                                Particle particle7 = (Particle) particles.get(k3);
                                int offset9 = -20;
                                if (facing == 2) {
                                    offset9 = 20;
                                }
                                // Each emitter fires with its own stored facing, so the mirrored
                                // ones shoot back toward the centre.
                                Effects.spawnEffect((short) 13, 5, particle7.x + offset5 + offset9, particle7.y - target2.height / 2, unit.hitX, unit.hitY, (byte) particle7.facing, owner);
                            }
                        }
                    } else if (!GameState2.lowDetail) {
                        // Random fire shifts the mirrored origin and its aim by the same offset7,
                        // so the mirrored shot keeps the same angle as the front one.
                        int offset7 = -150;
                        int byte3 = 2;
                        if (facing == 2) {
                            offset7 = 150;
                            byte3 = 0;
                        }
                        int offset8 = 12;
                        if (facing == 0) {
                            offset8 = -12;
                        }
                        if (MathUtil.randomInt(3) == 0) {
                            int aimX = target2.x + offset8 + directionSign * 120 + MathUtil.randomOffset(20);
                            int aimY = target2.y - target2.altitude - (target2.height / 3 << 1) + 10 - target2.height / 2 + MathUtil.randomOffset(80);
                            Effects.spawnEffect((short) 13, 5, target2.x + offset8, target2.y - target2.altitude - (target2.height / 3 << 1) + 10, aimX, aimY, facing, owner);
                            Effects.spawnEffect((short) 13, 5, target2.x - offset8 + offset7, target2.y - target2.altitude - (target2.height / 3 << 1) + 10, aimX + offset7, aimY, (byte) byte3, owner);
                        }
                        for (int con = 0; con < particles.size(); con++) {
                            Particle particle6 = (Particle) particles.get(con);
                            if (MathUtil.randomInt(3) == 0) {
                                int offset10 = -20;
                                if (facing == 2) {
                                    offset10 = 20;
                                }
                                int aimX = particle6.x + offset8 + offset10 + directionSign * 120 + MathUtil.randomOffset(20);
                                int aimY = particle6.y - target2.height / 2 + MathUtil.randomOffset(80);
                                // Emitter random shots start and aim offset7 away from the emitter
                                // itself, unlike the aimed volley above, which starts at the
                                // emitter.
                                Effects.spawnEffect((short) 13, 5, particle6.x + offset8 + offset10 + offset7, particle6.y - target2.height / 2, aimX + offset7, aimY, (byte) particle6.facing, owner);
                            }
                        }
                    }
                }
                applyRandomVariance(15, 5, 10, true);
            }
            for (int i = 0; i < particles.size(); i++) {
                ((Particle) particles.get(i)).age++;
            }
            for (int j = 0; j < projectiles.size(); j++) {
                Particle particle5;
                (particle5 = (Particle) projectiles.get(j)).age++;
                if (particle5.age >= 3) {
                    projectiles.remove(particle5);
                    j--;
                }
            }
            return;
        }
        onUpdate();
    }

    /**
     * Sequence: hidden on ticks 12 to 20, moved to the other side on 16, dash on 21 to 26, strike
     * on 29.
     */
    private void updateDiveAttack() {
        // When target2 is Effects.player, loading is set after onUpdate, both when the sequence
        // runs out and when isInactive(1) ends it early.
        if (tickCount >= zoom || isInactive(1)) {
            onUpdate();
            if (target2 == Effects.player) {
                Effects.setLoading(true);
                return;
            }
            return;
        }
        // GameData.started is cleared while the player is hidden and set again from tick 27 on;
        // target2.hidden is reset on every other tick.
        if (tickCount >= 12 && tickCount <= 20) {
            target2.hidden = true;
            if (target2 == Effects.player) {
                GameData.started = false;
            }
        } else {
            target2.hidden = false;
        }
        // Tick 16 falls inside the hidden window, so the 220 jump (-220 when facing 0) is not
        // visible; facing is flipped and copied to target2 and posX, so later offsets use the new
        // side.
        if (tickCount == 16) {
            int offset = 220;
            if (facing == 0) {
                offset = -220;
            }
            target2.x += offset;
            posX = target2.x;
            facing = (byte) (facing == 0 ? 2 : 0);
            target2.facing = facing;
        }
        // Tick 12 uses the static Actor.setState, not applyState, and spawns effect 0 at 20 on the
        // facing side, 2 below mid-height.
        if (tickCount == 12) {
            Actor.setState(-10, target);
            int offset1 = 20;
            if (facing == 0) {
                offset1 = -20;
            }
            Effects.spawnProjectileSimple((short) 0, 0, target2.x + offset1, target2.y - target2.height / 2 + 2, facing, owner);
            if (soundEnabled) {
                float speed5 = SoundPlayer.speedScale;
                SoundPlayer.noOp();
            }
        }
        // The strike's offsets use the facing flipped at tick 16; target's own projectile is
        // skipped when isInactive(2).
        if (tickCount == 29) {
            applyRandomVariance(5, 5, 10, true);
            applyState(2, target);
            int offset = 20;
            if (facing == 0) {
                offset = -20;
            }
            if (!isInactive(2)) {
                Effects.spawnProjectileSimple((short) 8, 0, target.x, target.y - target.height / 2, facing, owner);
            }
            Effects.spawnProjectileSimple((short) 0, 0, target2.x + offset, target2.y - target2.height / 2 + 2, facing, owner);
            if (soundEnabled) {
                float speed1 = SoundPlayer.speedScale;
                SoundPlayer.noOp();
            }
        }
        // Ticks 21 to 26 dash at four times moveSpeed ((-moveSpeed) << 2 when facing 0). A trail
        // particle is left half a step back on even ticks (22, 24, 26), or on every tick when
        // flags is 35.
        if (tickCount > 20) {
            if (tickCount < 27) {
                if (facing == 0) {
                    target2.velocityX = -target2.moveSpeed << 2;
                } else {
                    target2.velocityX = target2.moveSpeed << 2;
                }
                if (tickCount % 2 == 0 || flags == 35) {
                    Particle particle2 = new Particle(target2.x - target2.velocityX / 2, target2.y);
                    projectiles.add(particle2);
                }
            } else {
                if (target2 == Effects.player) {
                    GameData.started = true;
                }
                target2.velocityX = 0;
            }
            for (int i = 0; i < projectiles.size(); i++) {
                Particle particle3;
                (particle3 = (Particle) projectiles.get(i)).age++;
                // With integer division age/2 first reaches 3 at age 6, so each trail particle
                // lasts six ticks.
                if (particle3.age / 2 >= 3) {
                    projectiles.remove(particle3);
                    i--;
                }
            }
        }
    }
}
