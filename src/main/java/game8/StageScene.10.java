/*
 * Drives the tick-by-tick timelines of a set of scripted attacks. Each step method reads the
 * inherited tickCount, fires effects and hits on exact ticks, and calls onUpdate once its sequence
 * is over, with zoom serving as the end tick; several steps push zoom back by 10. The dash
 * specials move target, toggle its invulnerability and manage two particle lists, projectiles for
 * a trail and particles for afterimages, aging both every tick. The aimed attacks compute an angle
 * toward the boundWidth/boundHeight point at tick 10, and the burst variants then walk
 * attachOffsets one row per odd tick, spawning a mirrored pair of effects for each row. Area hits
 * find their victims by passing each SpawnEntry in effect to Actor.findByKind and skip entries
 * that do not resolve.
 */
package game8;

/**
 * Scratch state here persists between calls, so a step method sets values on one tick and reads
 * them on later ticks: attachOffsets at tick 1, and the movers at tick 10.
 */
public final class StageScene extends Actor2 {
    /**
     * Row of attachOffsets used by the next burst pair; it is reset to 0 on the impact tick and
     * advanced once per odd tick after zoom.
     */
    private int spawnIndex;
    // Per burst step: x offset (mirrored on both sides), y offset, effect variant.
    private int[][] attachOffsets;
    /**
     * Gates the sound calls in the dash specials and in the bomb hits.
     */
    private boolean soundEnabled;
    /**
     * Actor that the dash specials and the charge, dash, swap and simple steps pass to
     * applyAction; its height also lowers the aim point computed at tick 10.
     */
    private Actor target11;
    /**
     * Trail particles dropped behind target during the dash ticks; each is removed once its age
     * reaches 6 (age / 2 >= 3).
     */
    private ObjectList projectiles;
    /**
     * Afterimage particles whose frame is chosen from the tick; each is removed at age 5, and the
     * specials' end check can wait for this list to empty.
     */
    private ObjectList particles;
    /**
     * Mover fitted toward boundWidth + 80 at tick 10 by the cannon steps and advanced every tick
     * until zoom.
     */
    private Mover lastShot;
    /**
     * Companion mover fitted toward boundWidth - 80 with the same dy.
     */
    private Mover hitBox;
    /**
     * Angle indices toward boundWidth + 80 (countA) and boundWidth - 80 (countB), computed at tick
     * 10 by the cannon steps alongside lastShot and hitBox.
     */
    private int countA;
    private int countB;

    /**
     * Dash-through special on target. It makes target invulnerable over ticks 4 to 11, blinks 320
     * px ahead at tick 7 and turns round, then dashes on ticks 12 to 17 while dropping trail and
     * afterimage particles. The hit on target11 lands at tick 20, and flags 181, 213 and 272
     * choose the extra effects.
     */
    private void stepSpecialAttackA() {
        // Ends once tickCount reaches zoom, or at once if isInactive(1). flags != 213 || flags ==
        // 272 is true for every value except 213, so only flags 213 also waits for particles to
        // drain. With zoom 20, the last afterimage is added at tick 17 and removed at tick 21, so
        // flags 213 ends at tick 22 instead of 20.
        if (this.tickCount >= this.zoom && (this.flags != 213 || this.flags == 272 || this.particles.size() == 0) || this.isInactive(1)) {
            this.onUpdate();
            if (this.target == GameWorld.player) {
                GameWorld.setLoading(true);
            }
        } else {
            // Every tick outside 4..11 clears invulnerability, including ticks 0 to 3 and the
            // dash. For the player, Hero.started is held false over the same window and is set
            // back to true only from tick 18.
            if (this.tickCount >= 4 && this.tickCount <= 11) {
                this.target.invulnerable = true;
                if (this.target == GameWorld.player) {
                    Hero.started = false;
                }
            } else {
                this.target.invulnerable = false;
            }
            if (this.tickCount == 7) {
                // Blink: target jumps 320 px along facing, with facing 0 giving -320, and posX
                // follows. facing then flips 0 <-> 2, so later offsets point the other way; any
                // facing other than 0 becomes 0.
                int offset = 320;
                if (this.facing == 0) {
                    offset = -320;
                }
                this.target.x += offset;
                this.posX = this.target.x;
                this.facing = (byte)(this.facing == 0 ? 2 : 0);
                this.target.lastFacing = this.facing;
            }
            // Tick 3 comes before the blink, so this wind-up effect sits 20 px in front of target
            // in its original facing.
            if (this.tickCount == 3) {
                Actor2.setState(-10, this.target11);
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }
                GameWorld.createEffectFull((short)0, 0, this.target.x + offset, this.target.y - this.target.height / 2 + 2, this.facing, this.owner);
                if (this.soundEnabled) {
                    float speed = Tuning.speedScale;
                    Tuning.noOpB();
                }
            }
            // Hit tick. facing was flipped at tick 7, so the 20 px and 10 px offsets here use the
            // new direction. Effect 108 takes variant 3 for flags 272 and variant 5 otherwise.
            if (this.tickCount == 20) {
                this.applyRandomVariance(5, 5, 10, true);
                this.applyAction(2, this.target11);
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }
                if (!this.isInactive(2)) {
                    GameWorld.createEffectFull((short)8, 0, this.target11.x, this.target11.y - this.target11.height / 2, this.facing, this.owner);
                    int offset1 = 5;
                    if (this.flags == 272) {
                        offset1 = 3;
                    }
                    GameWorld.createEffectFull((short)108, offset1, this.target11.x, this.target11.y - this.target11.height / 2, this.facing, this.owner);
                }
                if (!this.isInactive(1)) {
                    GameWorld.createEffectFull((short)0, 0, this.target.x + offset, this.target.y - this.target.height / 2 + 2, this.facing, this.owner);
                    // Effect 119 shows only for these three flags; its variant is 0 for 181, 3 for
                    // 213 and 4 for 272.
                    if (this.flags == 181 || this.flags == 213 || this.flags == 272) {
                        int offset1 = 10;
                        if (this.facing == 0) {
                            offset1 = -10;
                        }
                        int offset2 = 0;
                        if (this.flags == 213) {
                            offset2 = 3;
                        } else if (this.flags == 272) {
                            offset2 = 4;
                        }
                        GameWorld.createEffectFull((short)119, offset2, this.target.x + offset1, this.target.y - this.target.height / 2 + 2, this.facing, this.owner);
                    }
                }
                if (this.soundEnabled) {
                    float speed = Tuning.speedScale;
                    Tuning.noOpB();
                }
            }
            if (this.tickCount == 22 && this.flags == 272) {
                int offset = 10;
                if (this.facing == 0) {
                    offset = -10;
                }
                GameWorld.createEffectFull((short)173, 0, this.target.x + offset, this.target.y - this.target.height / 2 + 2, this.facing, this.owner);
            }
            // The dash phase covers ticks 12 to 17. From tick 18 dashSpeed stays 0, and
            // Hero.started is set back for the player.
            if (this.tickCount > 11) {
                if (this.tickCount < 18) {
                    // dashSpeed is dashRange shifted left by 2, that is times 4, and signed by
                    // facing: dashRange 3 gives 12, or -12 when facing is 0.
                    if (this.facing == 0) {
                        this.target.dashSpeed = -this.target.dashRange << 2;
                    } else {
                        this.target.dashSpeed = this.target.dashRange << 2;
                    }
                    // Drops a trail particle on every even tick (12, 14, 16), or on every dash
                    // tick for flags 35, placed half a dashSpeed behind target.
                    if (this.tickCount % 2 == 0 || this.flags == 35) {
                        Particle particle = new Particle(this.target.x - this.target.dashSpeed / 2, this.target.y);
                        this.projectiles.add(particle);
                    }
                    if (!this.isInactive(1)) {
                        GameWorld.createEffectFull((short)109, 0, this.target.x, this.target.y + 5, this.facing, this.owner);
                    }
                    // The afterimage frame steps every 2 ticks from tick 12: ticks 12-13 give 0,
                    // 14-15 give 1 and 16-17 give 2, clamped to the last frame of deathAnim.
                    if (this.flags == 213 || this.flags == 272) {
                        Particle particle;
                        (particle = new Particle(this.target.x, this.target.y + 2)).frame = (this.tickCount - 12) / 2;
                        if (particle.frame >= this.deathAnim.count) {
                            particle.frame = this.deathAnim.count - 1;
                        }
                        this.particles.add(particle);
                    }
                } else {
                    if (this.target == GameWorld.player) {
                        Hero.started = true;
                    }
                    this.target.dashSpeed = 0;
                }
                // Aging runs on every tick after 11, including after the dash, so both lists drain
                // on their own. idx-- after a removal keeps the element that slid into idx from
                // being skipped. A trail particle goes at age 6.
                for (int idx = 0; idx < this.projectiles.size(); idx++) {
                    Particle particle = (Particle)this.projectiles.get(idx);
                    Particle current = particle;
                    particle.age++;
                    if (current.age / 2 >= 3) {
                        this.projectiles.remove(current);
                        idx--;
                    }
                }
                if (this.flags == 213 || this.flags == 272) {
                    // Afterimages go at age 5 and are removed by index rather than by object.
                    for (int idx = 0; idx < this.particles.size(); idx++) {
                        Particle particle = (Particle)this.particles.get(idx);
                        Particle current = particle;
                        particle.age++;
                        if (current.age >= 5) {
                            this.particles.remove(idx);
                            idx--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Variant of the dash special with a 120 px blink and effect variant 1 for the wind-up. It
     * uses fixed variants for the hit effects, fires the tick-22 effect on every run, and adds
     * afterimages on every dash tick whatever the flags.
     */
    private void stepSpecialAttackB() {
        // Unlike stepSpecialAttackA, every flags value waits for particles to drain after zoom;
        // the last afterimage, added at tick 17, is gone at tick 21.
        if (this.tickCount >= this.zoom && this.particles.size() == 0 || this.isInactive(1)) {
            this.onUpdate();
            if (this.target == GameWorld.player) {
                GameWorld.setLoading(true);
            }
        } else {
            if (this.tickCount >= 4 && this.tickCount <= 11) {
                this.target.invulnerable = true;
                if (this.target == GameWorld.player) {
                    Hero.started = false;
                }
            } else {
                this.target.invulnerable = false;
            }
            // 120 px blink with the same facing flip as in stepSpecialAttackA.
            if (this.tickCount == 7) {
                int offset = 120;
                if (this.facing == 0) {
                    offset = -120;
                }
                this.target.x += offset;
                this.posX = this.target.x;
                this.facing = (byte)(this.facing == 0 ? 2 : 0);
                this.target.lastFacing = this.facing;
            }
            if (this.tickCount == 3) {
                Actor2.setState(-10, this.target11);
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }
                GameWorld.createEffectFull((short)0, 1, this.target.x + offset, this.target.y - this.target.height / 2 + 2, this.facing, this.owner);
                if (this.soundEnabled) {
                    float speed = Tuning.speedScale;
                    Tuning.noOpB();
                }
            }
            if (this.tickCount == 20) {
                this.applyRandomVariance(5, 5, 10, true);
                this.applyAction(2, this.target11);
                int offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }
                if (!this.isInactive(2)) {
                    GameWorld.createEffectFull((short)8, 0, this.target11.x, this.target11.y - this.target11.height / 2, this.facing, this.owner);
                    GameWorld.createEffectFull((short)108, 3, this.target11.x, this.target11.y - this.target11.height / 2, this.facing, this.owner);
                }
                if (!this.isInactive(1)) {
                    GameWorld.createEffectFull((short)0, 1, this.target.x + offset, this.target.y - this.target.height / 2 + 2, this.facing, this.owner);
                    int offset1 = 10;
                    if (this.facing == 0) {
                        offset1 = -10;
                    }
                    GameWorld.createEffectFull((short)119, 4, this.target.x + offset1, this.target.y - this.target.height / 2 + 2, this.facing, this.owner);
                }
                if (this.soundEnabled) {
                    float speed = Tuning.speedScale;
                    Tuning.noOpB();
                }
            }
            if (this.tickCount == 22) {
                int offset = 10;
                if (this.facing == 0) {
                    offset = -10;
                }
                GameWorld.createEffectFull((short)173, 1, this.target.x + offset, this.target.y - this.target.height / 2 + 2, this.facing, this.owner);
            }
            // Same dash timing, trail and afterimage rules as stepSpecialAttackA, except that the
            // afterimage branch is always taken.
            if (this.tickCount > 11) {
                if (this.tickCount < 18) {
                    if (this.facing == 0) {
                        this.target.dashSpeed = -this.target.dashRange << 2;
                    } else {
                        this.target.dashSpeed = this.target.dashRange << 2;
                    }
                    if (this.tickCount % 2 == 0 || this.flags == 35) {
                        Particle particle = new Particle(this.target.x - this.target.dashSpeed / 2, this.target.y);
                        this.projectiles.add(particle);
                    }
                    if (!this.isInactive(1)) {
                        GameWorld.createEffectFull((short)109, 0, this.target.x, this.target.y + 5, this.facing, this.owner);
                    }
                    Particle particle;
                    (particle = new Particle(this.target.x, this.target.y + 2)).frame = (this.tickCount - 12) / 2;
                    if (particle.frame >= this.deathAnim.count) {
                        particle.frame = this.deathAnim.count - 1;
                    }
                    this.particles.add(particle);
                } else {
                    if (this.target == GameWorld.player) {
                        Hero.started = true;
                    }
                    this.target.dashSpeed = 0;
                }
                for (int idx = 0; idx < this.projectiles.size(); idx++) {
                    Particle particle = (Particle)this.projectiles.get(idx);
                    Particle current = particle;
                    particle.age++;
                    if (current.age / 2 >= 3) {
                        this.projectiles.remove(current);
                        idx--;
                    }
                }
                // Always aged here, which the end check at the top of this method relies on to
                // finish.
                for (int idx = 0; idx < this.particles.size(); idx++) {
                    Particle particle = (Particle)this.particles.get(idx);
                    Particle current = particle;
                    particle.age++;
                    if (current.age >= 5) {
                        this.particles.remove(idx);
                        idx--;
                    }
                }
            }
        }
    }

    /**
     * Short lunge: dashSpeed is +dxStep for ticks 0-1, -dxStep for ticks 2-4, then 0, and the hit
     * lands when tickCount equals zoom. The movement is skipped while isInactive(1).
     */
    private void stepChargeAttack() {
        if (!this.isInactive(1)) {
            if (this.tickCount < 2) {
                this.target.dashSpeed = this.dxStep;
            } else if (this.tickCount < 5) {
                this.target.dashSpeed = -this.dxStep;
            } else {
                this.target.dashSpeed = 0;
            }
        }
        if (this.tickCount == this.zoom) {
            if (!this.isInactive(1)) {
                this.target.dashSpeed = 0;
            }
            // Only flags 144 calls applyAction on target11; any other flags only shows effect 1.
            if (this.flags == 144) {
                GameWorld.createEffectFull((short)11, 0, this.boundWidth + RandomUtil.nextInt(5), this.boundHeight + RandomUtil.nextInt(10), this.facing, this.owner);
                this.applyAction(0, this.target11);
            } else {
                GameWorld.createEffectFull((short)1, 0, this.boundWidth + RandomUtil.nextInt(15), this.boundHeight + RandomUtil.nextInt(15), this.facing, this.owner);
            }
            // With zoom 4 or more, the step ends on the hit tick.
            if (this.zoom >= 4) {
                if (!this.isInactive(1)) {
                    this.target.dashSpeed = 0;
                }
                this.onUpdate();
            }
        }
        // With zoom below 4, the step ends at tick 4 instead. With zoom 2, for example, the hit
        // shows at tick 2, the movement block above sets -dxStep again on ticks 3 and 4, and tick
        // 4 zeroes it and ends.
        if (this.zoom < 4 && this.tickCount == 4) {
            if (!this.isInactive(1)) {
                this.target.dashSpeed = 0;
            }
            this.onUpdate();
        }
    }

    /**
     * Dash hit: dashSpeed is velX for ticks 0-1 and -velX after that until the end tick. The >=
     * test also ends the step if tickCount has already passed zoom.
     */
    private void stepDashAttack() {
        if (!this.isInactive(1)) {
            if (this.tickCount < 2) {
                this.target.dashSpeed = this.velX;
            } else {
                this.target.dashSpeed = -this.velX;
            }
        }
        if (this.tickCount >= this.zoom) {
            if (!this.isInactive(1)) {
                this.target.dashSpeed = 0;
            }
            // flags 149 and 143 hit target11 through applyAction, with effects 8 and 11; any other
            // flags only shows effect 1.
            if (this.flags == 149) {
                GameWorld.createEffectFull((short)8, 0, this.boundWidth + RandomUtil.nextInt(5), this.boundHeight + RandomUtil.nextInt(10), this.facing, this.owner);
                this.applyAction(0, this.target11);
            } else if (this.flags == 143) {
                GameWorld.createEffectFull((short)11, 0, this.boundWidth + RandomUtil.nextInt(5), this.boundHeight + RandomUtil.nextInt(10), this.facing, this.owner);
                this.applyAction(0, this.target11);
            } else {
                GameWorld.createEffectFull((short)1, 0, this.boundWidth + RandomUtil.nextInt(15), this.boundHeight + RandomUtil.nextInt(15), this.facing, this.owner);
            }
            this.onUpdate();
        }
    }

    /**
     * Finishing blow. At tick 7 it plays the hit sound and places effect 89 15 px ahead at posY +
     * 20, and from then on velY is forced to 6 every tick. At zoom it applies variance and marks
     * each resolved target.
     */
    private void stepFinishAttack() {
        if (this.tickCount == 7) {
            this.playHitSound();
            int px = this.posX;
            if (this.facing == 0) {
                px -= 15;
            } else {
                px += 15;
            }
            GameWorld.createEffectFull((short)89, 0, px, this.posY + 20, this.facing, this.owner);
        }
        if (this.tickCount >= 7) {
            this.velY = 6;
        }
        if (this.tickCount >= this.zoom) {
            this.applyRandomVariance(3, 5, 10, false);
            // Skips entries that are null or whose kind/flag pair findByKind cannot resolve. Each
            // resolved actor gets effect 52 near its y and effect 8 at half its height.
            for (int idx = 0; idx < this.effect.size(); idx++) {
                SpawnEntry entry;
                Actor actor;
                if ((entry = (SpawnEntry)this.effect.get(idx)) != null && (actor = Actor.findByKind((int)entry.kind, entry.flag)) != null) {
                    GameWorld.createEffectFull((short)52, 0, actor.x, actor.y + 10, this.facing, this.owner);
                    GameWorld.createEffectFull((short)8, 0, actor.x, actor.y - actor.height / 2, this.facing, this.owner);
                }
            }
            this.onUpdate();
        }
    }

    /**
     * Aimed burst: builds its row table at tick 1, aims at tick 10 and pushes the end back by 10,
     * then lands at zoom. On the following odd ticks it spawns one mirrored pair of effect 120 per
     * row before ending.
     */
    private void stepBurstAttack() {
        // The table must exist before tick zoom + 1, which reads it; it is rebuilt at tick 1 of
        // each run.
        if (this.tickCount == 1) {
            this.attachOffsets = new int[][]{{34, -30, 1}, {67, -44, 1}, {100, -42, 2}, {126, -17, 1}};
        }
        // The aim point is boundWidth, with boundHeight raised by target11's height plus 50. zoom
        // += 10 only happens when isInactive(3) is false; zoom 12, for example, becomes 22.
        if (this.tickCount == 10 && !this.isInactive(3)) {
            int dx = this.boundWidth - this.posX;
            int dy = this.boundHeight - this.target11.height - this.posY - 50;
            this.fitRect(dx, dy, (Mover)null);
            this.originX = this.angleToIndex(RandomUtil.angle(dx, dy));
            this.zoom += 10;
        }
        if (this.tickCount == this.zoom) {
            this.applyRandomVariance(5, 5, 10, true);
            GameWorld.createEffectFull((short)120, 0, this.posX, this.posY, this.facing, this.owner);
            for (int idx = 0; idx < this.effect.size(); idx++) {
                SpawnEntry entry;
                Actor actor;
                if ((entry = (SpawnEntry)this.effect.get(idx)) != null && (actor = Actor.findByKind((int)entry.kind, entry.flag)) != null) {
                    GameWorld.createEffectFull((short)93, 2, actor.x + RandomUtil.nextInt(10), actor.y - actor.height + RandomUtil.nextInt(10), this.facing, this.owner);
                }
            }
            // Reset here so the first row used after the impact is row 0; movement stops as velX
            // and velY are zeroed.
            this.spawnIndex = 0;
            this.velX = 0;
            this.velY = 0;
        }
        // Rows fire on odd ticks after zoom. With zoom 22 they fire at 23, 25, 27 and 29, and the
        // step ends at 29 when spawnIndex reaches 4. spawnIndex advances while GameState.paused
        // too, so a paused row is skipped, not delayed.
        if (this.tickCount > this.zoom && this.tickCount % 2 == 1) {
            if (!GameState.paused) {
                for (int side = 0; side < 2; side++) {
                    // side 0 adds the row's x offset and side 1 subtracts it, so each row gives
                    // two effects mirrored about posX, using the row's y offset and variant.
                    GameWorld.createEffectFull((short)120, this.attachOffsets[this.spawnIndex][2], this.posX + this.attachOffsets[this.spawnIndex][0] * (side == 0 ? 1 : -1), this.posY + this.attachOffsets[this.spawnIndex][1], this.facing, this.owner);
                }
            }
            ++this.spawnIndex;
            if (this.spawnIndex >= this.attachOffsets.length) {
                this.onUpdate();
            }
        }
    }

    /**
     * Cannon form of the burst. It follows the same timeline with effect 168 and a table whose
     * variants are drawn at random on each run. Two extra Movers, aimed 80 px either side of the
     * aim point, advance between the aim tick and zoom.
     */
    private void stepCannonBurst() {
        if (this.tickCount == 1) {
            this.attachOffsets = new int[][]{{40, -60, RandomUtil.nextRange(2, 4)}, {80, -25, RandomUtil.nextRange(1, 3)}, {120, -60, RandomUtil.nextRange(2, 4)}, {160, -25, RandomUtil.nextRange(2, 4)}};
        }
        // Same aim as stepBurstAttack. After it, scaleUnit becomes 14 and two more Movers are
        // fitted toward boundWidth + 80 and boundWidth - 80 with the same dy, and their angle
        // indices are stored.
        if (this.tickCount == 10 && !this.isInactive(3)) {
            int dx = this.boundWidth - this.posX;
            int dy = this.boundHeight - this.target11.height - this.posY - 50;
            this.fitRect(dx, dy, (Mover)null);
            this.originX = this.angleToIndex(RandomUtil.angle(dx, dy));
            this.zoom += 10;
            this.scaleUnit = 14;
            this.lastShot = this.fitRect(this.boundWidth + 80 - this.posX, dy, new Mover());
            this.hitBox = this.fitRect(this.boundWidth - 80 - this.posX, dy, new Mover());
            this.countA = this.angleToIndex(RandomUtil.angle(this.boundWidth + 80 - this.posX, dy));
            this.countB = this.angleToIndex(RandomUtil.angle(this.boundWidth - 80 - this.posX, dy));
        }
        // Movers advance on ticks 11 to zoom - 1; advancing is skipped while either mover is null,
        // as before any aim block has set them.
        if (this.tickCount > 10 && this.tickCount < this.zoom && this.lastShot != null && this.hitBox != null) {
            this.lastShot.advance();
            this.hitBox.advance();
        }
        if (this.tickCount == this.zoom) {
            this.applyRandomVariance(5, 5, 10, true);
            GameWorld.createEffectFull((short)168, 1, this.posX, this.posY, this.facing, this.owner);
            for (int idx = 0; idx < this.effect.size(); idx++) {
                SpawnEntry entry;
                Actor actor;
                if ((entry = (SpawnEntry)this.effect.get(idx)) != null && (actor = Actor.findByKind((int)entry.kind, entry.flag)) != null) {
                    GameWorld.createEffectFull((short)93, 2, actor.x + RandomUtil.nextInt(10), actor.y - actor.height + RandomUtil.nextInt(10), this.facing, this.owner);
                }
            }
            this.spawnIndex = 0;
            this.velX = 0;
            this.velY = 0;
        }
        // Same odd-tick row loop as stepBurstAttack; rows fire only after the impact at zoom.
        if (this.tickCount > this.zoom && this.tickCount % 2 == 1) {
            if (!GameState.paused) {
                for (int side = 0; side < 2; side++) {
                    GameWorld.createEffectFull((short)168, this.attachOffsets[this.spawnIndex][2], this.posX + this.attachOffsets[this.spawnIndex][0] * (side == 0 ? 1 : -1), this.posY + this.attachOffsets[this.spawnIndex][1], this.facing, this.owner);
                }
            }
            ++this.spawnIndex;
            if (this.spawnIndex >= this.attachOffsets.length) {
                this.onUpdate();
            }
        }
    }

    /**
     * Volley form of the cannon burst. The impact, with its per-target effect 183, comes at fixed
     * tick 15 while the movers keep advancing, and zoom only marks effect 183 at owner before the
     * row loop starts.
     */
    private void stepCannonVolley() {
        if (this.tickCount == 1) {
            this.attachOffsets = new int[][]{{40, -60, RandomUtil.nextRange(2, 4)}, {80, -25, RandomUtil.nextRange(1, 3)}, {120, -60, RandomUtil.nextRange(2, 4)}, {160, -25, RandomUtil.nextRange(2, 4)}};
        }
        if (this.tickCount == 10 && !this.isInactive(3)) {
            int dx = this.boundWidth - this.posX;
            int dy = this.boundHeight - this.target11.height - this.posY - 50;
            this.fitRect(dx, dy, (Mover)null);
            this.originX = this.angleToIndex(RandomUtil.angle(dx, dy));
            this.zoom += 10;
            this.scaleUnit = 14;
            this.lastShot = this.fitRect(this.boundWidth + 80 - this.posX, dy, new Mover());
            this.hitBox = this.fitRect(this.boundWidth - 80 - this.posX, dy, new Mover());
            this.countA = this.angleToIndex(RandomUtil.angle(this.boundWidth + 80 - this.posX, dy));
            this.countB = this.angleToIndex(RandomUtil.angle(this.boundWidth - 80 - this.posX, dy));
        }
        if (this.tickCount > 10 && this.tickCount < this.zoom && this.lastShot != null && this.hitBox != null) {
            this.lastShot.advance();
            this.hitBox.advance();
        }
        // Uses a fixed tick, not zoom. With zoom 12 raised to 22, the impact lands at 15, the
        // movers advance through 21, owner's effect shows at 22 and rows fire from 23 to 29. The
        // impact also resets spawnIndex for the row loop.
        if (this.tickCount == 15) {
            this.applyRandomVariance(5, 5, 10, true);
            GameWorld.createEffectFull((short)168, 1, this.posX, this.posY, this.facing, this.owner);
            for (int idx = 0; idx < this.effect.size(); idx++) {
                SpawnEntry entry;
                Actor actor;
                if ((entry = (SpawnEntry)this.effect.get(idx)) != null && (actor = Actor.findByKind((int)entry.kind, entry.flag)) != null) {
                    GameWorld.createEffectFull((short)183, 0, actor.x, actor.y - actor.height / 3, this.facing, this.owner);
                    GameWorld.createEffectFull((short)93, 2, actor.x + RandomUtil.nextInt(10), actor.y - actor.height + RandomUtil.nextInt(10), this.facing, this.owner);
                }
            }
            this.spawnIndex = 0;
            this.velX = 0;
            this.velY = 0;
        }
        if (this.tickCount == this.zoom) {
            GameWorld.createEffectFull((short)183, 1, this.owner.x, this.owner.y - this.owner.height / 3, this.facing, this.owner);
        }
        if (this.tickCount > this.zoom && this.tickCount % 2 == 1) {
            if (!GameState.paused) {
                for (int side = 0; side < 2; side++) {
                    GameWorld.createEffectFull((short)168, this.attachOffsets[this.spawnIndex][2], this.posX + this.attachOffsets[this.spawnIndex][0] * (side == 0 ? 1 : -1), this.posY + this.attachOffsets[this.spawnIndex][1], this.facing, this.owner);
                }
            }
            ++this.spawnIndex;
            if (this.spawnIndex >= this.attachOffsets.length) {
                this.onUpdate();
            }
        }
    }

    /**
     * Bomb drop: aims at tick 10, 30 px above target11's height rather than 50, and extends zoom
     * by 10. At zoom it detonates with a blast that depends on flags, applies per-target hits and
     * ends.
     */
    private void stepBombAttack() {
        if (this.tickCount == 10 && !this.isInactive(3)) {
            int dx = this.boundWidth - this.posX;
            int dy = this.boundHeight - this.target11.height - this.posY - 30;
            this.fitRect(dx, dy, (Mover)null);
            this.originX = this.angleToIndex(RandomUtil.angle(dx, dy));
            // Launch effect 5 shows for every flags value except 69 and 194.
            if (this.flags != 69 && this.flags != 194) {
                GameWorld.createEffectFull((short)5, 0, this.posX, this.posY, this.facing, this.owner);
            }
            this.zoom += 10;
        }
        if (this.tickCount >= this.zoom) {
            // kind is the variant of the central effect 48: 1 for flags 68, 2 for 69 and 194, and
            // 0 otherwise. Flags 69 and 194 also apply variance and add 2 or 4 side blasts spread
            // around posX.
            int kind = 0;
            if (this.flags == 68) {
                kind = 1;
            } else if (this.flags == 69) {
                this.applyRandomVariance(5, 5, 10, true);
                kind = 2;
                GameWorld.createEffectFull((short)48, 0, this.posX - 30 + RandomUtil.nextInt(10), this.posY - 30 + RandomUtil.nextInt(10), this.facing, this.owner);
                GameWorld.createEffectFull((short)48, 0, this.posX + 30 + RandomUtil.nextInt(10), this.posY - 30 + RandomUtil.nextInt(10), this.facing, this.owner);
            } else if (this.flags == 194) {
                this.applyRandomVariance(5, 5, 10, true);
                kind = 2;
                GameWorld.createEffectFull((short)120, 0, this.posX - 30 + RandomUtil.nextInt(10), this.posY - 30 + RandomUtil.nextInt(10), this.facing, this.owner);
                GameWorld.createEffectFull((short)120, 0, this.posX + 30 + RandomUtil.nextInt(10), this.posY - 30 + RandomUtil.nextInt(10), this.facing, this.owner);
                GameWorld.createEffectFull((short)120, 0, this.posX - 60 + RandomUtil.nextInt(10), this.posY + RandomUtil.nextInt(10), this.facing, this.owner);
                GameWorld.createEffectFull((short)120, 0, this.posX + 60 + RandomUtil.nextInt(10), this.posY + RandomUtil.nextInt(10), this.facing, this.owner);
            }
            GameWorld.createEffectFull((short)48, kind, this.posX, this.posY, this.facing, this.owner);
            for (int idx = 0; idx < this.effect.size(); idx++) {
                SpawnEntry entry;
                Actor actor;
                if ((entry = (SpawnEntry)this.effect.get(idx)) != null && (actor = Actor.findByKind((int)entry.kind, entry.flag)) != null) {
                    // Each target's response depends on flags. 67 applies action 0, and 68 applies
                    // action 1 with two effects. 69 applies action 2 only at list index 0 and, for
                    // each later resolved index, fires projectile 49 from posX/posY carrying that
                    // actor's damage and element. Every resolved target gets effect 93.
                    if (this.flags == 67) {
                        if (this.soundEnabled) {
                            float speed = Tuning.speedScale;
                            Tuning.noOpB();
                        }
                        this.applyAction(0, actor);
                        GameWorld.createEffectFull((short)1, 0, actor.x, actor.y - actor.height / 2, this.facing, this.owner);
                    } else if (this.flags == 68) {
                        if (this.soundEnabled) {
                            float speed = Tuning.speedScale;
                            Tuning.noOpB();
                        }
                        this.applyAction(1, actor);
                        GameWorld.createEffectFull((short)1, 0, actor.x + RandomUtil.nextInt(10), actor.y - actor.height / 2 + RandomUtil.nextInt(10), this.facing, this.owner);
                        GameWorld.createEffectFull((short)1, 0, actor.x + RandomUtil.nextInt(10), actor.y - actor.height / 2 + RandomUtil.nextInt(10), this.facing, this.owner);
                    } else if (this.flags == 69) {
                        if (this.soundEnabled) {
                            float speed = Tuning.speedScale;
                            Tuning.noOpB();
                        }
                        // Tests the list index, not a count of resolved actors: if entry 0 is null
                        // or unresolved, no target gets action 2 and every other resolved one gets
                        // a projectile.
                        if (idx == 0) {
                            this.applyAction(2, actor);
                        } else {
                            GameWorld.spawnProjectileFull((short)49, 0, this.posX, this.posY, actor.damage, actor.element, this.facing, this.owner);
                        }
                    }
                    GameWorld.createEffectFull((short)93, 2, actor.x + RandomUtil.nextInt(10), actor.y - actor.height / 2 + RandomUtil.nextInt(10), this.facing, this.owner);
                }
            }
            this.onUpdate();
        }
    }

    /**
     * Swap attack: target is moved next to the aim point at tick 8, strikes twice and is put back
     * at posX/posY at tick 30. It is invulnerable over ticks 3-11 and 26-30.
     */
    private void stepSwapAttack() {
        // Any tick where isInactive(1) holds or tickCount has reached zoom takes the else branch
        // and ends. The return at tick 30 only happens when zoom is above 30.
        if (this.tickCount < this.zoom && !this.isInactive(1)) {
            if (this.tickCount >= 3 && this.tickCount <= 11 || this.tickCount >= 26 && this.tickCount <= 30) {
                this.target.invulnerable = true;
            } else {
                this.target.invulnerable = false;
            }
            if (this.tickCount == 8) {
                // The offset sign is the reverse of the other steps: facing 2 places target at
                // boundWidth - 20, and any other facing at boundWidth + 20.
                int offset = 20;
                if (this.facing == 2) {
                    offset = -20;
                }
                this.target.x = this.boundWidth + offset;
                this.target.y = this.boundHeight;
            }
            // Sounds play at ticks 12 and 16 and effects show at 12 and 20; only the tick-20 hit
            // applies action 0 to target11.
            if (this.tickCount == 12 || this.tickCount == 16) {
                this.playHitSound();
            }
            if (this.tickCount == 12) {
                GameWorld.createEffectFull((short)1, 0, this.boundWidth + RandomUtil.nextInt(10), this.boundHeight - 5 + RandomUtil.nextInt(10), this.facing, this.owner);
            }
            if (this.tickCount == 20) {
                GameWorld.createEffectFull((short)1, 0, this.boundWidth + RandomUtil.nextInt(10), this.boundHeight - 5 + RandomUtil.nextInt(10), this.facing, this.owner);
                this.applyAction(0, this.target11);
            }
            if (this.tickCount == 30) {
                this.target.x = this.posX;
                this.target.y = this.posY;
            }
        } else {
            if (!this.isInactive(1)) {
                this.target.invulnerable = false;
            }
            this.onUpdate();
        }
    }

    /**
     * Two-hit attack: ticks 2 and 6 each show effect 1 and apply action 0 to target11, with the
     * hit sound only on the first. It ends at the first call where tickCount >= zoom, so zoom 6
     * runs both hits and ends in the same call.
     */
    private void stepSimpleAttack() {
        if (this.tickCount == 2) {
            this.playHitSound();
            GameWorld.createEffectFull((short)1, 0, this.boundWidth + RandomUtil.nextInt(10), this.boundHeight + RandomUtil.nextInt(10), this.facing, this.owner);
            this.applyAction(0, this.target11);
        }
        if (this.tickCount == 6) {
            GameWorld.createEffectFull((short)1, 0, this.boundWidth + RandomUtil.nextInt(10), this.boundHeight + RandomUtil.nextInt(10), this.facing, this.owner);
            this.applyAction(0, this.target11);
        }
        if (this.tickCount >= this.zoom) {
            this.onUpdate();
        }
    }
}
