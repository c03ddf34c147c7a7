/*
 * Runs an actor's scripted move phases one tick at a time. Each update method reads the inherited
 * tick counter, changes the target's velocity, lift or invulnerable flag, and spawns effects at
 * fixed ticks. When its end condition holds, it calls onStart. Two particle lists carry state
 * between ticks: bullets holds short-lived trail points that are aged and dropped, and effects
 * holds longer-lived particles whose positions anchor later spawns. spawnIndex is shared: the
 * volley phase walks the animation list of SpawnEntry records with it, and the two burst phases
 * reset it to walk offsetTable2. The volley, dash, leap and slam phases end at once when
 * isReady(1) is true.
 */
package game4;

public final class Stage2 extends Actor {

    /**
     * Secondary unit that gets stance changes (setStanceDelay, applyStance) and impact effects in
     * the dash, leap, slam, finish and fall phases. The burst phases also use its height when
     * aiming.
     */
    private Unit target3;
    /**
     * Gates the SoundPlayer calls made at fixed ticks in the volley, dash, leap and slam phases.
     */
    private boolean soundEnabled;
    /**
     * Shared cursor. It is the next SpawnEntry to process in the volley phase and the next
     * offsetTable2 row in the burst phases, which reset it to 0 at tick == scaleDivisor. The
     * volley phase only increments it.
     */
    private int spawnIndex;
    // Rows of {x offset, y offset, variant} used one per burst step
    private int[][] offsetTable2;
    /**
     * Frame index for the aim point at turnThreshold + 80, set at tick 10 of the twin-burst phase
     * together with lastTarget.
     */
    private int leftIndex;
    /**
     * Matching value for the aim point at turnThreshold - 80, paired with nextTarget.
     */
    private int rightIndex;  // Frame index
    /**
     * Built by computeDrawSize toward turnThreshold + 80 at tick 10 of the twin-burst phase, then
     * advanced once per tick until scaleDivisor.
     */
    private Projectile lastTarget;
    /**
     * Same as lastTarget but aimed at turnThreshold - 80.
     */
    private Projectile nextTarget;
    /**
     * Trail points dropped behind the target while it charges. They age each tick and are removed
     * at age 3 in the volley phase, or at age 6 (age / 2 >= 3) in the dash, leap and slam phases.
     */
    private ObjectList bullets;  // Particle storage
    /**
     * Longer-lived particles. In the volley phase they are shot origins that each later volley
     * fires from. In the leap and slam phases they are per-tick particles with an animation frame,
     * removed at age 5.
     */
    private ObjectList effects;

    /**
     * Volley phase: lifts the target and adds seven origin particles at ticks 3, 5 and 10. From
     * tick 18 it fires type-13 effects from the target and from every origin, first one volley per
     * SpawnEntry, then at random.
     */
    private void updateVolleyPhase() {
        // Ends once tick reaches scaleDivisor and bullets is empty, or immediately when isReady(1)
        // holds.
        if ((tick >= scaleDivisor && bullets.size() == 0) || isReady(1)) {
            this.onStart();
        } else {
            // Rise over ticks 0-3: lift grows by 20, 17, 14 and 11 (62 in total) while the target
            // moves at -(deathTimer * 7).
            if (tick < 4) {
                target.velocityX = -(this.deathTimer * 7);
                target.lift += 20 - tick * 3;
            } else if (tick < scaleDivisor - 3) {
                target.lift = 60;
                target.velocityX = 0;
            } else {
                // Drop over the last three ticks: a lift of 60 becomes 20, then 6, then snaps to 0
                // because 6 <= 10.
                if (target.lift <= 10) {
                    target.lift = 0;
                }
                if (target.lift != 0) {
                    target.lift /= 3;
                }
            }

            int xAdj;
            // Tick 3 adds one origin particle 150 px to the side (the sign depends on facing),
            // aimed opposite to this.facing.
            if (tick == 3) {
                xAdj = -150;
                int facing2 = 2;
                if (this.facing == 2) {
                    xAdj = 150;
                    facing2 = 0;
                }
                Particle shotA = new Particle(target.x + xAdj, target.y - target.lift);
                shotA.direction = facing2;
                effects.add(shotA);
            }
            int xAdj2;
            // Tick 5 adds a pair: one particle 40 px to the facing side with the actor's own
            // facing, and its mirror. With facing 0, shotA sits at x + 40 and shotB at x - 40 -
            // 150 = x - 190 with direction 2.
            if (tick == 5) {
                xAdj = 40;
                if (this.facing == 2) {
                    xAdj = -40;
                }

                xAdj2 = -150;
                int facing2 = 2;
                if (this.facing == 2) {
                    xAdj2 = 150;
                    facing2 = 0;
                }
                Particle shotA = new Particle(target.x + xAdj, target.y - target.lift);
                shotA.direction = this.facing;
                effects.add(shotA);
                Particle shotB = new Particle(target.x - xAdj + xAdj2, target.y - target.lift);
                shotB.direction = facing2;
                effects.add(shotB);
            }
            // Tick 10 adds two stacked pairs 45 px above and below the lift line. The front pair
            // sits at x + 15 (x - 15 when facing is 2), and the mirrored pair at x - 15 - 150 or x
            // + 15 + 150.
            if (tick == 10) {
                xAdj = 15;
                if (this.facing == 2) {
                    xAdj = -15;
                }
                Particle shotA = new Particle(target.x + xAdj, target.y - target.lift - 45);
                shotA.direction = this.facing;
                effects.add(shotA);
                Particle shotB = new Particle(target.x + xAdj, target.y - target.lift + 45);
                shotB.direction = this.facing;
                effects.add(shotB);

                xAdj2 = -150;
                int facing2 = 2;
                if (this.facing == 2) {
                    xAdj2 = 150;
                    facing2 = 0;
                }
                Particle shotC = new Particle(target.x - xAdj + xAdj2, target.y - target.lift - 45);
                shotC.direction = facing2;
                effects.add(shotC);
                Particle shotD = new Particle(target.x - xAdj + xAdj2, target.y - target.lift + 45);
                shotD.direction = facing2;
                effects.add(shotD);
            }
            if ((tick == 22 || tick == 25) && soundEnabled) {
                float bounceFactor = SoundPlayer.bounceFactor;
                SoundPlayer.shutdown();
            }
            // From tick 18 a volley fires every third tick (18, 21, 24, ...). The jitter call at
            // the end of this block runs on every tick from 18 on.
            if (tick >= 18) {
                if (tick % 3 == 0) {
                    // While SpawnEntry records remain, each volley uses the next one. Null entries
                    // and entries with no matching Unit still advance spawnIndex but fire nothing.
                    if (spawnIndex < this.animation.size()) {
                        SpawnEntry entry = (SpawnEntry) this.animation.get(spawnIndex);
                        spawnIndex++;
                        if (entry != null) {
                            Unit unit = Unit.find((int) entry.kind, entry.level);
                            if (unit != null) {
                                int dir = 0;
                                // dir is 2 when the unit has a larger x than the target. The
                                // mirrored copy 150 px away uses the opposite direction.
                                if (target.x < unit.x) {
                                    dir = 2;
                                }
                                xAdj2 = 12;
                                if (this.facing == 0) {
                                    xAdj2 = -12;
                                }

                                xAdj = -150;
                                int facing2 = 2;
                                if (dir == 2) {
                                    xAdj = 150;
                                    facing2 = 0;
                                }
                                // (height / 3) << 1 is two thirds of the height, rounded down. A
                                // height of 90 gives y - lift - 60 + 10 = y - lift - 50.
                                Effects.spawn((short) 13, 5, target.x + xAdj2, target.y - target.lift - ((target.height / 3) << 1) + 10, unit.spriteId, unit.spriteSet, (byte) dir, attacker);
                                Effects.spawn((short) 13, 5, target.x + xAdj2 + xAdj, target.y - target.lift - ((target.height / 3) << 1) + 10, unit.spriteId, unit.spriteSet, (byte) facing2, attacker);
                                // Each origin in effects also fires at the unit, shifted 20 px
                                // (the sign depends on facing) and raised by half the target
                                // height.
                                for (int k = 0; k < effects.size(); k++) {
                                    Particle shot = (Particle) effects.get(k);
                                    int xShot = -20;
                                    if (this.facing == 2) {
                                        xShot = 20;
                                    }
                                    Effects.spawn((short) 13, 5, shot.x + xAdj2 + xShot, shot.y - target.height / 2, unit.spriteId, unit.spriteSet, (byte) shot.direction, attacker);
                                }
                            }
                        }
                    } else if (!GameState2.paused) {
                        // Once the list is used up and the game is not paused, volleys become
                        // random. The target pair fires when MathUtil.roll(3) returns 0, toward a
                        // point shifted deathTimer * 120 px in x plus randomBelow(20), with
                        // randomBelow(80) added to y.
                        xAdj = -150;
                        int facing2 = 2;
                        if (this.facing == 2) {
                            xAdj = 150;
                            facing2 = 0;
                        }
                        int xAdj2b = 12;
                        if (this.facing == 0) {
                            xAdj2b = -12;
                        }

                        int rr = MathUtil.roll(3);
                        if (rr == 0) {
                            int tx = target.x + xAdj2b + this.deathTimer * 120 + MathUtil.randomBelow(20);
                            int ty = target.y - target.lift - ((target.height / 3) << 1) + 10 - target.height / 2 + MathUtil.randomBelow(80);
                            Effects.spawn((short) 13, 5, target.x + xAdj2b, target.y - target.lift - ((target.height / 3) << 1) + 10, tx, ty, this.facing, attacker);
                            Effects.spawn((short) 13, 5, target.x - xAdj2b + xAdj, target.y - target.lift - ((target.height / 3) << 1) + 10, tx + xAdj, ty, (byte) facing2, attacker);
                        }
                        // Each origin rolls on its own, so any subset of them may fire on a volley
                        // tick.
                        for (int k = 0; k < effects.size(); k++) {
                            Particle shot = (Particle) effects.get(k);
                            rr = MathUtil.roll(3);
                            if (rr == 0) {
                                int xShot = -20;
                                if (this.facing == 2) {
                                    xShot = 20;
                                }
                                int tx = shot.x + xAdj2b + xShot + this.deathTimer * 120 + MathUtil.randomBelow(20);
                                int ty = shot.y - target.height / 2 + MathUtil.randomBelow(80);
                                Effects.spawn((short) 13, 5, shot.x + xAdj2b + xShot + xAdj, shot.y - target.height / 2, tx + xAdj, ty, (byte) shot.direction, attacker);
                            }
                        }
                    }
                }
                this.setRandomJitter(15, 5, 10, true);
            }
            // Origins age every tick but this method never removes them, so they keep anchoring
            // volleys.
            for (int k = 0; k < effects.size(); k++) {
                ((Particle) effects.get(k)).age++;
            }
            // Trails expire at age 3. Decrementing k after a removal makes the loop visit index k
            // again, so the element after the removed one is still checked.
            for (int k = 0; k < bullets.size(); k++) {
                Particle bullet = (Particle) bullets.get(k);
                bullet.age++;
                if (bullet.age >= 3) {
                    bullets.remove(bullet);
                    k--;
                }
            }
        }
    }

    /**
     * Dash phase: the target is invulnerable for ticks 12-20, jumps 220 px and turns around at
     * tick 16, charges with a trail over ticks 21-26, and hits target3 at tick 29.
     */
    private void updateDashPhase() {
        // On leaving, Effects.setActive(true) is called only when the target is the local player.
        // This pairs with the GameData.started changes below.
        if (tick >= scaleDivisor || isReady(1)) {
            this.onStart();
            if (target == Effects.localPlayer) {
                Effects.setActive(true);
            }
        } else {
            // Ticks 12-20 inclusive make the target invulnerable and clear GameData.started for
            // the local player. Every other tick clears invulnerable, so the flag does not stay
            // set.
            if (tick >= 12 && tick <= 20) {
                target.invulnerable = true;
                if (target == Effects.localPlayer) {
                    GameData.started = false;
                }
            } else {
                target.invulnerable = false;
            }

            // Jump to the other side and turn around
            if (tick == 16) {
                // Facing 2 moves +220 and facing 0 moves -220. worldX is synced so later effect
                // positions follow the target. The ternary turns 0 into 2 and any other value into
                // 0.
                int xDst = 220;
                if (this.facing == 0) {
                    xDst = -220;
                }
                target.x += xDst;
                this.worldX = target.x;
                this.facing = (byte) (this.facing == 0 ? 2 : 0);
                target.facingDirection = this.facing;
            }

            // Tick 12, before the jump: setStanceDelay(-10) on target3 and a type-0 effect 20 px
            // ahead of the target, at mid-height + 2.
            if (tick == 12) {
                Actor.setStanceDelay(-10, target3);
                int xDst2 = 20;
                if (this.facing == 0) {
                    xDst2 = -20;
                }
                Effects.spawn((short) 0, 0, target.x + xDst2, target.y - target.height / 2 + 2, this.facing, attacker);
                if (this.soundEnabled) {
                    float bounceFactor = SoundPlayer.bounceFactor;
                    SoundPlayer.shutdown();
                }
            }
            // Tick 29 is reached only when scaleDivisor is above 29, because the phase ends at
            // tick >= scaleDivisor. The type-8 effect on target3 is skipped when isReady(2) holds.
            if (tick == 29) {
                this.setRandomJitter(5, 5, 10, true);
                this.applyStance(2, target3);

                int xDst3 = 20;
                if (this.facing == 0) {
                    xDst3 = -20;
                }
                if (!isReady(2)) {
                    Effects.spawn((short) 8, 0, target3.x, target3.y - target3.height / 2, this.facing, attacker);
                }
                Effects.spawn((short) 0, 0, target.x + xDst3, target.y - target.height / 2 + 2, this.facing, attacker);
                if (this.soundEnabled) {
                    float bounceFactor = SoundPlayer.bounceFactor;
                    SoundPlayer.shutdown();
                }
            }
            if (tick > 20) {
                // Charge over ticks 21-26. -target.speed << 2 parses as (-speed) << 2, so a speed
                // of 5 gives -20 for facing 0 and +20 for any other facing.
                if (tick < 27) {
                    if (this.facing == 0) {
                        target.velocityX = -target.speed << 2;
                    } else {
                        target.velocityX = target.speed << 2;
                    }
                    // Trails are dropped on even ticks (22, 24, 26), or on every tick when
                    // pathState is 35, half a step behind the target: a velocity of 20 puts one at
                    // x - 10.
                    if (tick % 2 == 0 || this.pathState == 35) {
                        Particle trail = new Particle(target.x - target.velocityX / 2, target.y);
                        bullets.add(trail);
                    }
                } else {
                    // From tick 27 the charge stops and GameData.started is set again for the
                    // local player.
                    if (target == Effects.localPlayer) {
                        GameData.started = true;
                    }
                    target.velocityX = 0;
                }
                // Trails last until age / 2 >= 3, so with integer division they are removed at age
                // 6, twice as long as in the volley phase.
                for (int k = 0; k < bullets.size(); k++) {
                    Particle bullet = (Particle) bullets.get(k);
                    bullet.age++;
                    if (bullet.age / 2 >= 3) {
                        bullets.remove(bullet);
                        k--;
                    }
                }
            }
        }
    }

    /**
     * Leap phase: same structure as the dash but earlier in time (invulnerable 4-11, 320 px jump
     * at tick 7, charge 12-17, hit at tick 20). pathState 181, 213 and 272 choose extra effects.
     */
    private void updateLeapPhase() {
        // A pathState of 272 already makes pathState != 213 true, so the phase waits for effects
        // to empty only when pathState is 213. Any other pathState ends at scaleDivisor.
        if ((tick >= scaleDivisor && (this.pathState != 213 || this.pathState == 272 || effects.size() == 0)) || isReady(1)) {
            this.onStart();
            if (target == Effects.localPlayer) {
                Effects.setActive(true);
            }
        } else {
            if (tick >= 4 && tick <= 11) {
                target.invulnerable = true;
                if (target == Effects.localPlayer) {
                    GameData.started = false;
                }
            } else {
                target.invulnerable = false;
            }

            // Jump to the other side and turn around
            if (tick == 7) {
                // Facing 2 jumps +320 and facing 0 jumps -320, then worldX follows and facing
                // flips.
                int xDst = 320;
                if (this.facing == 0) {
                    xDst = -320;
                }
                target.x += xDst;
                this.worldX = target.x;
                this.facing = (byte) (this.facing == 0 ? 2 : 0);
                target.facingDirection = this.facing;
            }

            if (tick == 3) {
                Actor.setStanceDelay(-10, target3);
                int xDst2 = 20;
                if (this.facing == 0) {
                    xDst2 = -20;
                }
                Effects.spawn((short) 0, 0, target.x + xDst2, target.y - target.height / 2 + 2, this.facing, attacker);
                if (this.soundEnabled) {
                    float bounceFactor = SoundPlayer.bounceFactor;
                    SoundPlayer.shutdown();
                }
            }
            // Tick 20: unless isReady(2), target3 gets a type-8 and a type-108 effect (subtype 3
            // for pathState 272, otherwise 5). The target's own type-0 effect, and the type-119
            // effect for pathState 181, 213 or 272 (subtype 0, 3 or 4), need isReady(1) to be
            // false.
            if (tick == 20) {
                this.setRandomJitter(5, 5, 10, true);
                this.applyStance(2, target3);
                int xDst3 = 20;
                if (this.facing == 0) {
                    xDst3 = -20;
                }
                if (!isReady(2)) {
                    Effects.spawn((short) 8, 0, target3.x, target3.y - target3.height / 2, this.facing, attacker);
                    int subType = 5;
                    if (this.pathState == 272) {
                        subType = 3;
                    }
                    Effects.spawn((short) 108, subType, target3.x, target3.y - target3.height / 2, this.facing, attacker);
                }
                if (!isReady(1)) {
                    Effects.spawn((short) 0, 0, target.x + xDst3, target.y - target.height / 2 + 2, this.facing, attacker);
                    if (this.pathState == 181 || this.pathState == 213 || this.pathState == 272) {
                        int xDst4 = 10;
                        if (this.facing == 0) {
                            xDst4 = -10;
                        }
                        int subType2 = 0;
                        if (this.pathState == 213) {
                            subType2 = 3;
                        } else if (this.pathState == 272) {
                            subType2 = 4;
                        }
                        Effects.spawn((short) 119, subType2, target.x + xDst4, target.y - target.height / 2 + 2, this.facing, attacker);
                    }
                }
                if (this.soundEnabled) {
                    float bounceFactor = SoundPlayer.bounceFactor;
                    SoundPlayer.shutdown();
                }
            }
            // Only pathState 272 adds the type-173 effect two ticks after the hit.
            if (tick == 22 && this.pathState == 272) {
                int xDst5 = 10;
                if (this.facing == 0) {
                    xDst5 = -10;
                }
                Effects.spawn((short) 173, 0, target.x + xDst5, target.y - target.height / 2 + 2, this.facing, attacker);
            }
            if (tick > 11) {
                if (tick < 18) {
                    if (this.facing == 0) {
                        target.velocityX = -target.speed << 2;
                    } else {
                        target.velocityX = target.speed << 2;
                    }
                    if (tick % 2 == 0 || this.pathState == 35) {
                        Particle trail = new Particle(target.x - target.velocityX / 2, target.y);
                        bullets.add(trail);
                    }
                    // While isReady(1) is false, a type-109 effect is spawned at the target's feet
                    // (y + 5) on every charge tick.
                    if (!isReady(1)) {
                        Effects.spawn((short) 109, 0, target.x, target.y + 5, this.facing, attacker);
                    }
                    // Only pathState 213 and 272 leave one framed particle per charge tick in
                    // effects.
                    if (this.pathState == 213 || this.pathState == 272) {
                        Particle particle = new Particle(target.x, target.y + 2);
                        // Frame advances every two ticks, clamped to the last frame
                        particle.frame = (tick - 12) / 2;
                        // Example: ticks 12-17 give frames 0, 0, 1, 1, 2, 2. With frameCount 2,
                        // the last two are clamped to 1.
                        if (particle.frame >= this.attackModel.frameCount) {
                            particle.frame = this.attackModel.frameCount - 1;
                        }
                        effects.add(particle);
                    }
                } else {
                    if (target == Effects.localPlayer) {
                        GameData.started = true;
                    }
                    target.velocityX = 0;
                }
                for (int k = 0; k < bullets.size(); k++) {
                    Particle bullet = (Particle) bullets.get(k);
                    bullet.age++;
                    if (bullet.age / 2 >= 3) {
                        bullets.remove(bullet);
                        k--;
                    }
                }
                // Framed particles are aged only for pathState 213 or 272, the only states that
                // add them, and expire at age 5. This emptying is what the end test waits for when
                // pathState is 213.
                if (this.pathState == 213 || this.pathState == 272) {
                    for (int k = 0; k < effects.size(); k++) {
                        Particle effectParticle = (Particle) effects.get(k);
                        effectParticle.age++;
                        if (effectParticle.age >= 5) {
                            effects.removeAt(k);
                            k--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Slam phase: a shorter 120 px version of the leap. It always leaves framed particles and uses
     * fixed effect subtypes instead of choosing them by pathState.
     */
    private void updateSlamPhase() {
        // Unlike the leap, reaching scaleDivisor is never enough here. The framed particles in
        // effects must all have expired, and they are aged only from tick 12 on.
        if ((tick >= scaleDivisor && effects.size() == 0) || isReady(1)) {
            this.onStart();
            if (target == Effects.localPlayer) {
                Effects.setActive(true);
            }
        } else {
            if (tick >= 4 && tick <= 11) {
                target.invulnerable = true;
                if (target == Effects.localPlayer) {
                    GameData.started = false;
                }
            } else {
                target.invulnerable = false;
            }

            // Jump to the other side and turn around
            if (tick == 7) {
                // Facing 2 jumps +120 and facing 0 jumps -120 before the turn.
                int xDst = 120;
                if (this.facing == 0) {
                    xDst = -120;
                }
                target.x += xDst;
                this.worldX = target.x;
                this.facing = (byte) (this.facing == 0 ? 2 : 0);
                target.facingDirection = this.facing;
            }

            if (tick == 3) {
                Actor.setStanceDelay(-10, target3);
                int xDst2 = 20;
                if (this.facing == 0) {
                    xDst2 = -20;
                }
                Effects.spawn((short) 0, 1, target.x + xDst2, target.y - target.height / 2 + 2, this.facing, attacker);
                if (this.soundEnabled) {
                    float bounceFactor = SoundPlayer.bounceFactor;
                    SoundPlayer.shutdown();
                }
            }
            if (tick == 20) {
                this.setRandomJitter(5, 5, 10, true);
                this.applyStance(2, target3);
                int xDst3 = 20;
                if (this.facing == 0) {
                    xDst3 = -20;
                }
                if (!isReady(2)) {
                    Effects.spawn((short) 8, 0, target3.x, target3.y - target3.height / 2, this.facing, attacker);
                    Effects.spawn((short) 108, 3, target3.x, target3.y - target3.height / 2, this.facing, attacker);
                }
                if (!isReady(1)) {
                    Effects.spawn((short) 0, 1, target.x + xDst3, target.y - target.height / 2 + 2, this.facing, attacker);
                    int xDst4 = 10;
                    if (this.facing == 0) {
                        xDst4 = -10;
                    }
                    Effects.spawn((short) 119, 4, target.x + xDst4, target.y - target.height / 2 + 2, this.facing, attacker);
                }
                if (this.soundEnabled) {
                    float bounceFactor = SoundPlayer.bounceFactor;
                    SoundPlayer.shutdown();
                }
            }
            // Tick 22 always adds the type-173 effect, which the leap adds only for pathState 272.
            if (tick == 22) {
                int xDst5 = 10;
                if (this.facing == 0) {
                    xDst5 = -10;
                }
                Effects.spawn((short) 173, 1, target.x + xDst5, target.y - target.height / 2 + 2, this.facing, attacker);
            }
            if (tick > 11) {
                if (tick < 18) {
                    if (this.facing == 0) {
                        target.velocityX = -target.speed << 2;
                    } else {
                        target.velocityX = target.speed << 2;
                    }
                    if (tick % 2 == 0 || this.pathState == 35) {
                        Particle trail = new Particle(target.x - target.velocityX / 2, target.y);
                        bullets.add(trail);
                    }
                    if (!isReady(1)) {
                        Effects.spawn((short) 109, 0, target.x, target.y + 5, this.facing, attacker);
                    }
                    // Every charge tick adds one framed particle, with no pathState check.
                    Particle particle = new Particle(target.x, target.y + 2);
                    // Frame advances every two ticks, clamped to the last frame
                    particle.frame = (tick - 12) / 2;
                    if (particle.frame >= this.attackModel.frameCount) {
                        particle.frame = this.attackModel.frameCount - 1;
                    }
                    effects.add(particle);
                } else {
                    if (target == Effects.localPlayer) {
                        GameData.started = true;
                    }
                    target.velocityX = 0;
                }
                for (int k = 0; k < bullets.size(); k++) {
                    Particle bullet = (Particle) bullets.get(k);
                    bullet.age++;
                    if (bullet.age / 2 >= 3) {
                        bullets.remove(bullet);
                        k--;
                    }
                }
                // Framed particles expire at age 5, and the phase cannot end until they are all
                // gone.
                for (int k = 0; k < effects.size(); k++) {
                    Particle effectParticle = (Particle) effects.get(k);
                    effectParticle.age++;
                    if (effectParticle.age >= 5) {
                        effects.removeAt(k);
                        k--;
                    }
                }
            }
        }
    }

    /**
     * Finish phase: a short recoil of the target, then one impact effect near turnThreshold and
     * tileSpanY. The phase ends at tick scaleDivisor, or at tick 4 when scaleDivisor is smaller.
     */
    private void updateFinishPhase() {
        // Unless isReady(1), the target moves by bounceFactorX on ticks below 2, moves back on
        // ticks 2-4, then stops.
        if (!isReady(1)) {
            if (tick < 2) {
                target.velocityX = bounceFactorX;
            } else if (tick < 5) {
                target.velocityX = -bounceFactorX;
            } else {
                target.velocityX = 0;
            }
        }
        if (tick == scaleDivisor) {
            if (!isReady(1)) {
                target.velocityX = 0;
            }
            // pathState 144 picks a type-11 effect with a tight random spread (randomBelow 5 in x,
            // 10 in y) and resets target3's stance. Any other value uses type 1 with
            // randomBelow(15) on both axes.
            if (this.pathState == 144) {
                Effects.spawn((short) 11, 0, this.turnThreshold + MathUtil.randomBelow(5), this.tileSpanY + MathUtil.randomBelow(10), this.facing, attacker);
                this.applyStance(0, target3);
            } else {
                Effects.spawn((short) 1, 0, this.turnThreshold + MathUtil.randomBelow(15), this.tileSpanY + MathUtil.randomBelow(15), this.facing, attacker);
            }
            // The phase ends here only when scaleDivisor is at least 4. Smaller values end at tick
            // 4 below, so with scaleDivisor 2 the impact fires at tick 2 and the phase ends two
            // ticks later.
            if (scaleDivisor >= 4) {
                if (!isReady(1)) {
                    target.velocityX = 0;
                }
                this.onStart();
            }
        }
        if (scaleDivisor < 4 && tick == 4) {
            if (!isReady(1)) {
                target.velocityX = 0;
            }
            this.onStart();
        }
    }

    /**
     * Fall phase: the target is pushed by speedX on ticks below 2 and by -speedX after that. When
     * tick reaches scaleDivisor, one impact effect fires and the phase ends.
     */
    private void updateFallPhase() {
        if (!isReady(1)) {
            if (tick < 2) {
                target.velocityX = this.speedX;
            } else {
                target.velocityX = -this.speedX;
            }
        }
        if (tick >= scaleDivisor) {
            if (!isReady(1)) {
                target.velocityX = 0;
            }
            // pathState 149 picks type 8 and 143 picks type 11, both with the tight spread and a
            // stance reset on target3. Any other value gets type 1 with the wider spread.
            if (this.pathState == 149) {
                Effects.spawn((short) 8, 0, this.turnThreshold + MathUtil.randomBelow(5), this.tileSpanY + MathUtil.randomBelow(10), this.facing, attacker);
                this.applyStance(0, target3);
            } else if (this.pathState == 143) {
                Effects.spawn((short) 11, 0, this.turnThreshold + MathUtil.randomBelow(5), this.tileSpanY + MathUtil.randomBelow(10), this.facing, attacker);
                this.applyStance(0, target3);
            } else {
                Effects.spawn((short) 1, 0, this.turnThreshold + MathUtil.randomBelow(15), this.tileSpanY + MathUtil.randomBelow(15), this.facing, attacker);
            }
            this.onStart();
        }
    }

    /**
     * Exit phase: at tick 7 a type-89 effect is placed 15 px to the facing side of worldX and 20
     * px below worldY. speedY is held at 6 from then on, and at scaleDivisor every listed unit
     * gets two effects before onStart.
     */
    private void updateExitPhase() {
        if (tick == 7) {
            this.playSoundIfEnabled();
            int xAdj = this.worldX;
            if (this.facing == 0) {
                xAdj -= 15;
            } else {
                xAdj += 15;
            }
            Effects.spawn((short) 89, 0, xAdj, this.worldY + 20, this.facing, attacker);
        }
        // speedY is rewritten on every tick from 7 on, so any change made to it between updates is
        // replaced on the next one.
        if (tick >= 7) {
            this.speedY = 6;
        }
        if (tick >= scaleDivisor) {
            this.setRandomJitter(3, 5, 10, false);
            // Null entries and entries for which Unit.find returns null are skipped. Each unit
            // found gets a type-52 effect just below its position and a type-8 effect at
            // mid-height.
            for (int k = 0; k < this.animation.size(); k++) {
                SpawnEntry entry = (SpawnEntry) this.animation.get(k);
                if (entry != null) {
                    Unit unit = Unit.find((int) entry.kind, entry.level);
                    if (unit != null) {
                        Effects.spawn((short) 52, 0, unit.x, unit.y + 10, this.facing, attacker);
                        Effects.spawn((short) 8, 0, unit.x, unit.y - unit.height / 2, this.facing, attacker);
                    }
                }
            }
            this.onStart();
        }
    }

    /**
     * Burst phase: aims at tick 10 and extends the phase by ten ticks. After scaleDivisor, on odd
     * ticks, it fires one mirrored pair of type-120 bursts per offsetTable2 row and ends after the
     * fourth row.
     */
    private void updateBurstPhase() {
        int k;
        int xOff;
        int yOff;
        Unit unit;

        // Rows are read only after scaleDivisor, so they rely on this table having been built at
        // tick 1.
        if (tick == 1) {
            this.offsetTable2 = new int[][]{{34, -30, 1}, {67, -44, 1}, {100, -42, 2}, {126, -17, 1}};
        }
        if (tick == 10 && !isReady(3)) {
            // The aim vector runs from worldX/worldY to (turnThreshold, tileSpanY - target3.height
            // - 50). It sets the draw size and stores the frame index in targetX. scaleDivisor
            // grows by 10 here, so the end-tick check below uses the new value.
            xOff = this.turnThreshold - this.worldX;
            yOff = this.tileSpanY - this.target3.height - this.worldY - 50;
            this.computeDrawSize(xOff, yOff, (Projectile) null);
            this.targetX = this.toFrameIndex(MathUtil.angleOf(xOff, yOff));
            this.scaleDivisor += 10;
        }
        // At the end tick: a shake, a type-120 burst on the actor and a type-93 hit near each
        // listed unit's top. Then spawnIndex restarts at row 0 and motion stops.
        if (tick == this.scaleDivisor) {
            this.setRandomJitter(5, 5, 10, true);
            Effects.spawn((short) 120, 0, this.worldX, this.worldY, this.facing, attacker);
            for (k = 0; k < this.animation.size(); k++) {
                SpawnEntry entry = (SpawnEntry) this.animation.get(k);
                if (entry != null) {
                    unit = Unit.find((int) entry.kind, entry.level);
                    if (unit != null) {
                        Effects.spawn((short) 93, 2, unit.x + MathUtil.randomBelow(10), unit.y - unit.height + MathUtil.randomBelow(10), this.facing, attacker);
                    }
                }
            }
            this.spawnIndex = 0;
            this.speedX = 0;
            this.speedY = 0;
        }
        // Rows fire only on odd ticks after scaleDivisor. With scaleDivisor 20, the four rows fire
        // at ticks 21, 23, 25 and 27, and onStart is called at 27.
        if (tick <= this.scaleDivisor || tick % 2 != 1) {
            return;
        }
        // Mirrored pair of bursts for the current table row
        if (!GameState2.paused) {
            for (k = 0; k < 2; k++) {
                // k = 0 uses the +x offset and k = 1 its mirror. Row {34, -30, 1} gives variant-1
                // bursts at worldX ± 34, worldY - 30.
                Effects.spawn((short) 120, this.offsetTable2[this.spawnIndex][2], this.worldX + this.offsetTable2[this.spawnIndex][0] * (k == 0 ? 1 : -1), this.worldY + this.offsetTable2[this.spawnIndex][1], this.facing, attacker);
            }
        }
        // spawnIndex advances even while paused, so paused ticks use up rows without spawning
        // anything.
        this.spawnIndex++;
        if (this.spawnIndex >= this.offsetTable2.length) {
            this.onStart();
        }
    }

    /**
     * Twin-burst phase: the burst phase with type-168 effects and randomized variants. It adds two
     * projectiles aimed 80 px either side of the aim point, which travel from tick 11 until
     * scaleDivisor.
     */
    private void updateTwinBurstPhase() {
        int k;
        int xOff;
        int yOff;
        Unit unit;

        // Variants are drawn once per run at tick 1 with MathUtil.randomRange. The offsets are
        // fixed.
        if (tick == 1) {
            this.offsetTable2 = new int[][]{{40, -60, MathUtil.randomRange(2, 4)}, {80, -25, MathUtil.randomRange(1, 3)}, {120, -60, MathUtil.randomRange(2, 4)}, {160, -25, MathUtil.randomRange(2, 4)}};
        }
        // Besides the central aim, this sets scaleBase to 14 and builds lastTarget and nextTarget
        // toward turnThreshold + 80 and - 80, with their frame indexes in leftIndex and
        // rightIndex.
        if (tick == 10 && !isReady(3)) {
            xOff = this.turnThreshold - this.worldX;
            yOff = this.tileSpanY - this.target3.height - this.worldY - 50;
            this.computeDrawSize(xOff, yOff, (Projectile) null);
            this.targetX = this.toFrameIndex(MathUtil.angleOf(xOff, yOff));
            this.scaleDivisor += 10;
            this.scaleBase = 14;
            this.lastTarget = this.computeDrawSize(this.turnThreshold + 80 - this.worldX, yOff, new Projectile());
            this.nextTarget = this.computeDrawSize(this.turnThreshold - 80 - this.worldX, yOff, new Projectile());
            this.leftIndex = this.toFrameIndex(MathUtil.angleOf(this.turnThreshold + 80 - this.worldX, yOff));
            this.rightIndex = this.toFrameIndex(MathUtil.angleOf(this.turnThreshold - 80 - this.worldX, yOff));
        }
        // Both projectiles advance once per tick from tick 11 up to, but not including, the
        // extended scaleDivisor.
        if (tick > 10 && tick < this.scaleDivisor) {
            this.lastTarget.advance();
            this.nextTarget.advance();
        }
        if (tick == this.scaleDivisor) {
            this.setRandomJitter(5, 5, 10, true);
            Effects.spawn((short) 168, 1, this.worldX, this.worldY, this.facing, attacker);
            for (k = 0; k < this.animation.size(); k++) {
                SpawnEntry entry = (SpawnEntry) this.animation.get(k);
                if (entry != null) {
                    unit = Unit.find((int) entry.kind, entry.level);
                    if (unit != null) {
                        Effects.spawn((short) 93, 2, unit.x + MathUtil.randomBelow(10), unit.y - unit.height + MathUtil.randomBelow(10), this.facing, attacker);
                    }
                }
            }
            this.spawnIndex = 0;
            this.speedX = 0;
            this.speedY = 0;
        }
        if (tick <= this.scaleDivisor || tick % 2 != 1) {
            return;
        }
        // Mirrored pair of bursts for the current table row
        if (!GameState2.paused) {
            // Row {80, -25, v} gives two type-168 bursts of variant v at worldX ± 80, worldY - 25.
            for (k = 0; k < 2; k++) {
                Effects.spawn((short) 168, this.offsetTable2[this.spawnIndex][2], this.worldX + this.offsetTable2[this.spawnIndex][0] * (k == 0 ? 1 : -1), this.worldY + this.offsetTable2[this.spawnIndex][1], this.facing, attacker);
            }
        }
        this.spawnIndex++;
        if (this.spawnIndex >= this.offsetTable2.length) {
            this.onStart();
        }
    }
}
