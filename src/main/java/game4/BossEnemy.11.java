/*
 * Runs a boss's scripted attack phases, one private method per phase, each driven by the inherited
 * tick counter. Each method acts only at set tick values: it plays PlayScene effects, moves, hides
 * or lifts target, and aims at target3. The bullets and effects lists are shared between phases.
 * bullets holds Particle waypoints or drops in some phases and PhaseAttack shots in others, while
 * effects holds short-lived Particle splashes and trails. Every phase hands control to onStart
 * once tick reaches scaleDivisor, and several phases also wait for a list to empty.
 */
package game4;

public final class BossEnemy extends Actor2 {
    /**
     * Actor whose posX, posY and height place most effects and aim points. Only updateTargetDrops
     * checks it for null and positive height before use.
     */
    private Actor target3;
    /**
     * Elements are cast to Particle in updateFallingDrops, updateRoute and addShot, and to
     * PhaseAttack in the shot phases. The list must therefore hold only the type the running phase
     * expects.
     */
    private ObjectList bullets;
    private ObjectList effects;
    /**
     * Landing x for the entrance teleport. updateRowShots and updateFanShots also set it on each
     * call to worldX + 30 * deathTimer.
     */
    private int anchorX;
    /**
     * Drops in updateFallingDrops at an index below this are recycled on landing; drops at or
     * above it are removed. It caps how many drops keep falling.
     */
    private int burstDelay;
    /**
     * Next position in spawnTable. It is incremented on every firing tick, including past the
     * table's end and for null entries, so it also drives the alternating variant.
     */
    private int spawnIndex;
    /**
     * Gates the GameSettings.bounceFactor read and GameSettings.shutdown call in every phase that
     * has one.
     */
    private boolean soundEnabled;

    /**
     * Teleports target next to target3. At tick 6 target is hidden with effect 80 at its old spot,
     * and at tick 20 it reappears at anchorX with effect 80 again. Because tick 15 overwrites the
     * tick-1 value, the landing x is target3.posX + 40 * deathTimer. For example, posX 100 and
     * deathTimer 1 give 140, and deathTimer -1 gives 60.
     */
    private void updateEntrance() {
        if (this.tick == 1) {
            this.anchorX = this.worldX;
        }
        if (this.tick == 15) {
            this.anchorX = this.target3.posX + 40 * this.deathTimer;
        }
        if (this.tick == 6) {
            this.target.hidden = true;
            PlayScene.playEffect((short)80, 0, this.target.posX, this.worldY, this.facing, this.attacker);
        }
        if (this.tick == 20) {
            this.target.posX = this.anchorX;
            // toggleFacing runs before savedFacing is copied, so savedFacing stores the flipped
            // facing.
            this.toggleFacing();
            this.target.savedFacing = this.facing;
            PlayScene.playEffect((short)80, 0, this.target.posX, this.worldY, this.facing, this.attacker);
            // hidden is cleared only after the arrival effect is queued at the new posX.
            this.target.hidden = false;
        }
        if (this.tick == 23) {
            PlayScene.playEffect((short)123, 2, this.target3.posX, this.worldY, this.facing, this.attacker);
        }
        if (this.tick >= this.scaleDivisor) {
            this.onStart();
        }
    }

    /**
     * Advances every PhaseAttack in bullets from tick 3 onward without removing any. The first
     * advance is on tick 3, so the tick-4 impact effects come after each attack has advanced
     * twice.
     */
    private void updateFinale2() {
        PhaseAttack phase;
        if (this.tick > 2) {
            for (int i = 0; i < this.bullets.size(); ++i) {
                phase = (PhaseAttack) this.bullets.get(i);
                phase.advance();
                if (this.tick == 4) {
                    PlayScene.playEffect((short)35, 0, phase.targetX, phase.targetY, this.facing, this.attacker);
                    PlayScene.playEffect((short)108, 5, phase.targetX, phase.targetY, this.facing, this.attacker);
                }
            }
        }
        if (this.tick >= this.scaleDivisor) {
            PlayScene.playEffect((short)1, 0, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
            this.onStart();
        }
    }

    private void updateFallingDrops() {
        // Runs on every call from tick 4 onward, not once.
        if (this.tick >= 4 && this.soundEnabled) {
            float volume = GameSettings.bounceFactor;
            GameSettings.shutdown();
        }
        if (this.tick == 5) {
            // Hit effect at target3's vertical middle. A height of 50 puts it 25 above posY.
            PlayScene.playEffect((short)19, 0, this.target3.posX, this.target3.posY - this.target3.height / 2, this.facing, this.attacker);
        }
        // Moves each drop by its velocity. A drop with y still under 40 is in the air and is left
        // alone.
        for (int i = 0; i < this.bullets.size(); ++i) {
            Particle particle = (Particle) this.bullets.get(i);
            particle.x += particle.velX;
            particle.y += particle.velY;
            if (particle.y < 40) continue;
            if (i >= this.burstDelay) {
                // Index i is stepped back after removal so the element shifted into slot i is not
                // skipped.
                this.bullets.removeAt(i);
                --i;
                continue;
            }
            // a drop that hit the ground starts over and leaves a short splash behind
            this.initParticle(particle);
            Particle effect = new Particle();
            effect.x = RandomUtil.nextInt(40);
            effect.y = RandomUtil.nextInt(30);
            effect.mode = 5;
            // pathState 279 swaps the fixed splash mode 5 for RandomUtil.roll(10).
            if (this.pathState == 279) {
                effect.mode = RandomUtil.roll(10);
            }
            effect.frame = 0;
            // A splash starts at frame 0 and is aged in the loop below during the same call. It
            // reaches frame 1 at once, 2 on the next call, and 3 on the call after, where it is
            // removed.
            effect.duration = 3;
            this.effects.add(effect);
        }
        for (int i = 0; i < this.effects.size(); ++i) {
            Particle effect = (Particle) this.effects.get(i);
            if (++effect.frame < effect.duration) continue;
            this.effects.removeAt(i);
            --i;
        }
        // The phase ends on tick alone, even if drops or splashes remain in the lists.
        if (this.tick >= this.scaleDivisor) {
            this.onStart();
        }
    }

    /**
     * Appends a bare Particle at (x, y) to bullets. updateRoute reads these back by index as
     * teleport waypoints.
     */
    private void addShot(int x, int y) {
        Particle particle;
        particle = new Particle();
        particle.x = x;
        particle.y = y;
        this.bullets.add(particle);
    }

    /**
     * Teleports target along six waypoints and then lands it beside target3. The waypoint indexes
     * assume bullets is empty when tick 2 runs.
     */
    private void updateRoute() {
        if (this.tick >= 2 && this.tick <= 20) {
            // Waypoints are added at ticks 2, 6, 8, 12, 16 and 20. Each one exists before the tick
            // that reads it, and the add and the read at the same tick use different indexes.
            if (this.tick == 2) {
                this.addShot(this.worldX, this.worldY);
            }
            if (this.tick == 6) {
                this.addShot(this.target3.posX + 90 * this.deathTimer, this.worldY - 60);
            }
            if (this.tick == 8) {
                this.addShot(this.target3.posX - 90 * this.deathTimer, this.worldY - 60);
            }
            if (this.tick == 12) {
                this.addShot(this.target3.posX + 90 * this.deathTimer, this.worldY + 60);
            }
            if (this.tick == 16) {
                this.addShot(this.target3.posX - 90 * this.deathTimer, this.worldY + 60);
            }
            if (this.tick == 20) {
                this.addShot(this.target3.posX + 40 * this.deathTimer, this.worldY);
            }
        }
        // Fires at ticks 4, 8, 12, 16, 20 and 24, reading index (tick - 4) / 4, which gives 0
        // through 5. At tick 24, for example, it reads index 5, the waypoint added at tick 20.
        if (this.tick >= 4 && this.tick <= 25 && (this.tick - 4) % 4 == 0) {
            Particle particle = (Particle) this.bullets.get((this.tick - 4) / 4);
            this.target.hidden = true;
            PlayScene.playEffect((short)80, 0, particle.x, particle.y, this.facing, this.attacker);
        }
        if (this.tick == 25) {
            // The landing x matches the sixth waypoint, target3.posX + 40 * deathTimer.
            this.target.posX = this.target3.posX + 40 * this.deathTimer;
            this.toggleFacing();
            this.target.savedFacing = this.facing;
            this.target.hidden = false;
            PlayScene.playEffect((short)80, 0, this.target.posX, this.worldY, this.facing, this.attacker);
        }
        // Effect 123 at tick 23 comes before the reappearance at tick 25, even though that block
        // is written first.
        if (this.tick == 23) {
            PlayScene.playEffect((short)123, 2, this.target3.posX, this.worldY, this.facing, this.attacker);
        }
        // Waypoints are not cleared here, so bullets still holds them when onStart is called.
        if (this.tick >= this.scaleDivisor) {
            this.onStart();
        }
    }

    /**
     * While target3 is present with positive height, repeats hit effects on it every fourth tick.
     * pathState 14 and 44 choose which stance is applied.
     */
    private void updateTargetDrops() {
        // If target3 is null or its height is zero or less, only the end-of-phase check runs.
        if (this.target3 != null && this.target3.height > 0) {
            if (this.tick == 1 && this.soundEnabled) {
                float volume = GameSettings.bounceFactor;
                GameSettings.shutdown();
            }
            if (this.tick % 4 == 0) {
                if (this.pathState == 14) {
                    this.applyStance(0, this.target3);
                }
                if (!this.isReady(2)) {
                    // The y is raised by up to three quarters of target3's height, using integer
                    // division first. A height of 40 gives RandomUtil.range(0, 30).
                    PlayScene.playEffect((short)1, 0, this.target3.posX + RandomUtil.nextInt(15), this.target3.posY - RandomUtil.range(0, this.target3.height / 4 * 3), this.facing, this.attacker);
                    PlayScene.playEffect((short)93, 2, this.target3.posX + RandomUtil.nextInt(15), this.target3.posY - RandomUtil.range(0, this.target3.height / 4 * 3), this.facing, this.attacker);
                }
                if (this.pathState == 44) {
                    this.applyStance(1, this.target3);
                    if (!this.isReady(2)) {
                        PlayScene.playEffect((short)1, 0, this.target3.posX + RandomUtil.nextInt(15), this.target3.posY - RandomUtil.range(0, this.target3.height / 4 * 3), this.facing, this.attacker);
                    }
                    int offset = 25;
                    // Facing 0 mirrors the effect to the left side of target.
                    if (this.facing == 0) {
                        offset = -25;
                    }
                    if (!this.isReady(1)) {
                        // (height / 3 << 1) is two thirds of the height after integer division. A
                        // height of 40 gives 13 << 1 = 26, so the effect sits at posY - lift - 26
                        // + 10.
                        PlayScene.playEffect((short)35, 0, this.target.posX + offset, this.target.posY - this.target.lift - (this.target.height / 3 << 1) + 10, this.facing, this.attacker);
                    }
                }
            }
        }
        if (this.tick >= this.scaleDivisor) {
            this.onStart();
        }
    }

    /**
     * Lifts target, swings twice and throws target3's sprite twice, at ticks 6 and 12. The lift
     * writes rise 14 per tick over ticks 1 to 4 (14, 28, 42, 56), hold at 56 through tick 13, then
     * fall over ticks 14 to 17 (42, 28, 14, 0). Because 4 * 14 equals 56, the lift has no jump
     * between stages.
     */
    private void updateThrowPhaseA() {
        if (this.tick == 4 || this.tick == 10) {
            if (!this.isReady(1)) {
                PlayScene.playEffect((short)30, 0, this.target.posX, this.target.posY - this.target.height / 2, 200, this.facing, this.attacker);
            }
        }
        if (this.tick > 0 && this.tick <= 4 && !this.isReady(1)) {
            this.target.lift = this.tick * 14;
        }
        if (this.tick >= 5 && this.tick <= 13 && !this.isReady(1)) {
            this.target.lift = 56;
        }
        if (this.tick >= 14 && this.tick <= 17 && !this.isReady(1)) {
            this.target.lift = (17 - this.tick) * 14;
        }
        if (this.tick == 5 || this.tick == 11) {
            if (this.soundEnabled) {
                float volume = GameSettings.bounceFactor;
                GameSettings.shutdown();
            }
            int offset = 20;
            if (this.facing == 0) {
                offset = -20;
            }
            if (!this.isReady(1)) {
                // The swing effect y subtracts the current lift, so it follows target's raised
                // position.
                PlayScene.playEffect((short)16, 0, this.worldX, this.target.posY - this.target.height / 2 - 10 - this.target.lift, this.facing, this.attacker);
                PlayScene.playEffect((short)16, 1, this.worldX + offset, this.target.posY - this.target.height / 2 - 10 - this.target.lift, this.facing, this.attacker);
            }
        }
        if (!this.isReady(3) && (this.tick == 6 || this.tick == 12)) {
            this.setRandomJitter(5, 5, 10, true);
            int direction = 0;
            // Direction 2 is chosen when target stands left of target3, otherwise 0. It is passed
            // as a byte along with target3's sprite and frame.
            if (this.target.posX < this.target3.posX) {
                direction = 2;
            }
            int offset = 18;
            if (this.facing == 0) {
                offset = -18;
            }
            PlayScene.playEffect((short)27, 2, this.target.posX + offset, this.target.posY - this.target.lift - this.target.height / 2, this.target3.sprite, this.target3.frame, (byte)direction, this.attacker);
        }
        // bullets is never changed in this method, so the phase ends only if bullets is already
        // empty. The lift reset covers a scaleDivisor reached before tick 17.
        if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
            if (!this.isReady(1)) {
                this.target.lift = 0;
            }
            PlayScene.playEffect((short)1, 0, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
            this.onStart();
        }
    }

    /**
     * A single-throw variant: a charge effect at tick 1, a swing at tick 11 and a throw at tick 12
     * with style 0. Its effect heights ignore lift, except the throw.
     */
    private void updateThrowPhaseB() {
        if (this.tick == 1 && !this.isReady(1)) {
            PlayScene.playEffect((short)30, 0, this.target.posX, this.target.posY - this.target.height / 2, 300, this.facing, this.attacker);
        }
        if (this.tick == 11) {
            if (this.soundEnabled) {
                float volume = GameSettings.bounceFactor;
                GameSettings.shutdown();
            }
            int offset = 20;
            if (this.facing == 0) {
                offset = -20;
            }
            if (!this.isReady(1)) {
                PlayScene.playEffect((short)16, 0, this.worldX, this.target.posY - this.target.height / 2 - 10, this.facing, this.attacker);
                PlayScene.playEffect((short)16, 1, this.worldX + offset, this.target.posY - this.target.height / 2 - 10, this.facing, this.attacker);
            }
        }
        if (!this.isReady(3) && this.tick == 12) {
            int direction = 0;
            if (this.target.posX < this.target3.posX) {
                direction = 2;
            }
            int offset = 18;
            if (this.facing == 0) {
                offset = -18;
            }
            PlayScene.playEffect((short)27, 0, this.target.posX + offset, this.target.posY - this.target.lift - this.target.height / 2, this.target3.sprite, this.target3.frame, (byte)direction, this.attacker);
        }
        if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
            PlayScene.playEffect((short)1, 0, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
            this.onStart();
        }
    }

    /**
     * A two-throw variant: swings at ticks 4 and 16, throws with style 1 at ticks 5 and 17, and a
     * charge effect at tick 7 placed a full height above posY.
     */
    private void updateThrowPhaseC() {
        if (this.tick == 7 && !this.isReady(1)) {
            PlayScene.playEffect((short)30, 0, this.target.posX, this.target.posY - this.target.height, 250, this.facing, this.attacker);
        }
        if (this.tick == 4 || this.tick == 16) {
            int offset;
            if (this.soundEnabled) {
                float volume = GameSettings.bounceFactor;
                GameSettings.shutdown();
            }
            if (!this.isReady(1)) {
                offset = 20;
                if (this.facing == 0) {
                    offset = -20;
                }
                if (!this.isReady(1)) {
                    PlayScene.playEffect((short)16, 0, this.worldX, this.target.posY - this.target.height / 2 - 10, this.facing, this.attacker);
                    PlayScene.playEffect((short)16, 1, this.worldX + offset, this.target.posY - this.target.height / 2 - 10, this.facing, this.attacker);
                }
            }
        }
        if (!this.isReady(3) && (this.tick == 5 || this.tick == 17)) {
            int direction = 0;
            if (this.target.posX < this.target3.posX) {
                direction = 2;
            }
            int offset = 18;
            if (this.facing == 0) {
                offset = -18;
            }
            PlayScene.playEffect((short)27, 1, this.target.posX + offset, this.target.posY - this.target.lift - this.target.height / 2, this.target3.sprite, this.target3.frame, (byte)direction, this.attacker);
        }
        if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
            PlayScene.playEffect((short)1, 0, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
            this.onStart();
        }
    }

    /**
     * Three hits on target3 at ticks 5, 10 and 15, using stances 0, 0 and 1. The swing offsets are
     * 20, 30 and 20, mirrored when facing is 0.
     */
    private void updateGrabPhases() {
        int offset;
        if (this.tick == 5) {
            if (this.soundEnabled) {
                float volume = GameSettings.bounceFactor;
                GameSettings.shutdown();
            }
            offset = 20;
            if (this.facing == 0) {
                offset = -20;
            }
            this.applyStance(0, this.target3);
            if (!this.isReady(2)) {
                PlayScene.playEffect((short)10, 0, this.target3.posX, this.target3.posY - this.target3.height / 2, this.facing, this.attacker);
                PlayScene.playEffect((short)93, 0, this.target3.posX, this.target3.posY - this.target3.height / 2, this.facing, this.attacker);
            }
            if (!this.isReady(1)) {
                // "- 10 + 5" places this swing 5 units above target's middle.
                PlayScene.playEffect((short)16, 1, this.worldX + offset, this.target.posY - this.target.height / 2 - 10 + 5, this.facing, this.attacker);
            }
        }
        if (this.tick == 10) {
            if (this.soundEnabled) {
                float volume = GameSettings.bounceFactor;
                GameSettings.shutdown();
            }
            offset = 30;
            if (this.facing == 0) {
                offset = -30;
            }
            this.applyStance(0, this.target3);
            if (!this.isReady(2)) {
                PlayScene.playEffect((short)10, 0, this.target3.posX, this.target3.posY - this.target3.height / 2, this.facing, this.attacker);
                PlayScene.playEffect((short)93, 0, this.target3.posX, this.target3.posY - this.target3.height / 2, this.facing, this.attacker);
            }
            if (!this.isReady(1)) {
                PlayScene.playEffect((short)16, 2, this.worldX + offset, this.target.posY - this.target.height / 2 + 5, this.facing, this.attacker);
            }
        }
        if (this.tick == 15) {
            if (this.soundEnabled) {
                float volume = GameSettings.bounceFactor;
                GameSettings.shutdown();
            }
            offset = 20;
            if (this.facing == 0) {
                offset = -20;
            }
            this.applyStance(1, this.target3);
            if (!this.isReady(2)) {
                PlayScene.playEffect((short)19, 0, this.target3.posX, this.target3.posY - this.target3.height / 2, this.facing, this.attacker);
                PlayScene.playEffect((short)93, 0, this.target3.posX, this.target3.posY - this.target3.height / 2, this.facing, this.attacker);
            }
            if (!this.isReady(1)) {
                PlayScene.playEffect((short)16, 1, this.worldX + offset, this.target.posY - this.target.height / 2 - 10 + 5, this.facing, this.attacker);
            }
        }
        if (this.tick >= this.scaleDivisor) {
            this.onStart();
        }
    }

    /**
     * Advances shots already in bullets without adding any. Shot i is gated until tick > 3 + 4i,
     * so shot 0 starts at tick 4, shot 1 at tick 8 and shot 2 at tick 12.
     */
    private void updateWaveShots() {
        if (this.tick >= 3 && this.soundEnabled) {
            float volume = GameSettings.bounceFactor;
            GameSettings.shutdown();
        }
        for (int i = 0; i < this.bullets.size(); ++i) {
            // each shot starts four ticks after the previous one
            if (this.tick <= 3 + (i << 2)) continue;
            PhaseAttack phase = (PhaseAttack) this.bullets.get(i);
            phase.advance();
            // Only the shot at index 0 plays the impact effect. Removals shift later shots down,
            // so the gate and this effect apply to whichever shot is first at that time.
            if (i == 0 & phase.steps == phase.duration) {
                PlayScene.playEffect((short)19, 0, phase.targetX, phase.targetY, this.facing, this.attacker);
                PlayScene.playEffect((short)108, 8, phase.targetX, phase.targetY, this.facing, this.attacker);
            }
            // A shot is kept 15 steps past its arrival (steps == duration) and then dropped, with
            // i stepped back.
            if (phase.steps < phase.duration + 15) continue;
            this.bullets.removeAt(i);
            --i;
        }
        if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
            PlayScene.playEffect((short)1, 0, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
            this.onStart();
        }
    }

    private void updateRowShots() {
        if (this.tick >= 2 && this.soundEnabled) {
            float volume = GameSettings.bounceFactor;
            GameSettings.shutdown();
        }
        // Recomputed each call, so offset below always equals 30 * deathTimer. For example,
        // deathTimer 1 gives 30.
        this.anchorX = this.worldX + 30 * this.deathTimer;
        int offset = this.anchorX - this.worldX;
        // Three shots: two at tick 2 with second arguments -8 and 8, one at tick 4 with 0. They
        // all start from anchorX and head toward (turnThreshold, tileSpanY).
        if (this.tick == 2) {
            this.bullets.add(this.setDrawSize(offset, -8, new PhaseAttack(), this.anchorX, this.worldY, this.turnThreshold, this.tileSpanY));
            this.bullets.add(this.setDrawSize(offset, 8, new PhaseAttack(), this.anchorX, this.worldY, this.turnThreshold, this.tileSpanY));
        }
        if (this.tick == 4) {
            this.bullets.add(this.setDrawSize(offset, 0, new PhaseAttack(), this.anchorX, this.worldY, this.turnThreshold, this.tileSpanY));
        }
        for (int i = 0; i < this.bullets.size(); ++i) {
            PhaseAttack phase = (PhaseAttack) this.bullets.get(i);
            phase.advance();
            if (i == 0 & phase.steps == phase.duration) {
                PlayScene.playEffect((short)123, 3, phase.targetX, phase.targetY, this.facing, this.attacker);
                PlayScene.playEffect((short)108, 3, phase.targetX, phase.targetY, this.facing, this.attacker);
            }
            // A shot stays 25 steps after arrival before removal. The phase cannot end until all
            // three are gone.
            if (phase.steps < phase.duration + 25) continue;
            this.bullets.removeAt(i);
            --i;
        }
        if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
            PlayScene.playEffect((short)1, 0, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
            this.onStart();
        }
    }

    /**
     * Same scheme as updateRowShots with five shots: second arguments -14 and 14 at tick 2, -8 and
     * 8 at tick 4, and 0 at tick 6.
     */
    private void updateFanShots() {
        if (this.tick >= 2 && this.soundEnabled) {
            float volume = GameSettings.bounceFactor;
            GameSettings.shutdown();
        }
        this.anchorX = this.worldX + 30 * this.deathTimer;
        int offset = this.anchorX - this.worldX;
        if (this.tick == 2) {
            this.bullets.add(this.setDrawSize(offset, -14, new PhaseAttack(), this.anchorX, this.worldY, this.turnThreshold, this.tileSpanY));
            this.bullets.add(this.setDrawSize(offset, 14, new PhaseAttack(), this.anchorX, this.worldY, this.turnThreshold, this.tileSpanY));
        }
        if (this.tick == 4) {
            this.bullets.add(this.setDrawSize(offset, -8, new PhaseAttack(), this.anchorX, this.worldY, this.turnThreshold, this.tileSpanY));
            this.bullets.add(this.setDrawSize(offset, 8, new PhaseAttack(), this.anchorX, this.worldY, this.turnThreshold, this.tileSpanY));
        }
        if (this.tick == 6) {
            this.bullets.add(this.setDrawSize(offset, 0, new PhaseAttack(), this.anchorX, this.worldY, this.turnThreshold, this.tileSpanY));
        }
        for (int i = 0; i < this.bullets.size(); ++i) {
            PhaseAttack phase = (PhaseAttack) this.bullets.get(i);
            phase.advance();
            if (i == 0 & phase.steps == phase.duration) {
                PlayScene.playEffect((short)19, 0, phase.targetX, phase.targetY, this.facing, this.attacker);
                PlayScene.playEffect((short)108, 7, phase.targetX, phase.targetY, this.facing, this.attacker);
            }
            if (phase.steps < phase.duration + 25) continue;
            this.bullets.removeAt(i);
            --i;
        }
        if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
            PlayScene.playEffect((short)1, 0, this.turnThreshold, this.tileSpanY, this.facing, this.attacker);
            this.onStart();
        }
    }

    /**
     * From tick 6 to scaleDivisor, fires one shot every third tick and randomly varies
     * target.style. Each shot leaves a trail particle in effects on every advance. The phase ends
     * only once tick is reached and effects is empty, which needs all shots gone and their trails
     * aged out.
     */
    private void updateSpiralShots() {
        Mesh data;
        Actor actor;
        if (this.tick == 4) {
            this.setRandomJitter(5, 5, 10, true);
        }
        if (this.tick >= 6 && this.tick <= this.scaleDivisor) {
            if (!this.isReady(1) && RandomUtil.roll(2) == 0) {
                this.target.style = RandomUtil.nextInt(2);
                // combatLevel mirrors the randomly chosen style.
                this.combatLevel = this.target.style;
            }
            if (this.tick % 3 == 0) {
                if (this.soundEnabled) {
                    float volume = GameSettings.bounceFactor;
                    GameSettings.shutdown();
                }
                // aim at the listed targets first, then fire at random spots ahead
                if (this.spawnIndex < this.spawnTable.size()) {
                    data = (Mesh) this.spawnTable.get(this.spawnIndex);
                    ++this.spawnIndex;
                    // A null entry or a failed Actor.create still uses up a firing tick, because
                    // spawnIndex was already advanced.
                    if (data != null && (actor = Actor.create((int)data.kind, data.level)) != null) {
                        int dx = actor.posX - this.worldX;
                        // Aims at half target's height above the created actor's posY, relative to
                        // the boss's worldX and worldY.
                        int dy = actor.posY - this.target.height / 2 - this.worldY;
                        PhaseAttack bullet = new PhaseAttack();
                        int savedLift = this.worldY;
                        // worldY is raised by a random jitter only while computeDrawSize runs and
                        // is then restored, so the jitter affects this shot alone.
                        this.worldY += RandomUtil.nextInt(15);
                        bullet = this.computeDrawSize(dx, dy, bullet);
                        this.worldY = savedLift;
                        bullet.type = 1;
                        bullet.arriveRadius = 0;
                        // pathState 220 or 293 keeps a shot 5 extra steps after arrival; otherwise
                        // the targeted shot is removed on arrival.
                        if (this.pathState == 220 || this.pathState == 293) {
                            bullet.arriveRadius = 5;
                        }
                        bullet.variant = this.spawnIndex % 2;
                        this.bullets.add(bullet);
                    }
                } else if (!GameState.spawnsStopped) {
                    ++this.spawnIndex;
                    // Random targets sit ahead by deathTimer * 140 plus RandomUtil.nextInt(20).
                    // With deathTimer 1, that is 140 plus the random part.
                    int x = this.deathTimer * 140 + RandomUtil.nextInt(20);
                    int y = RandomUtil.nextInt(80);
                    PhaseAttack bullet = new PhaseAttack();
                    int savedLift = this.worldY;
                    this.worldY += RandomUtil.nextInt(15);
                    bullet = this.computeDrawSize(x, y, bullet);
                    this.worldY = savedLift;
                    // Type 0 shots never play the arrival effects below, which are only for type
                    // 1.
                    bullet.type = 0;
                    if (this.pathState == 220 || this.pathState == 293) {
                        bullet.arriveRadius = 5;
                    }
                    bullet.variant = this.spawnIndex % 2;
                    this.bullets.add(bullet);
                }
            }
        }
        // target.style is reset because the loop above may have left it at a random value.
        if (this.tick >= this.scaleDivisor && this.effects.size() == 0) {
            if (!this.isReady(1)) {
                this.target.style = 0;
            }
            this.onStart();
        }
        int i = 0;
        while (i < this.effects.size()) {
            Particle effect = (Particle) this.effects.get(i);
            // Trails are removed once their age reaches attackModel.scaleDivisor. The i-- undoes
            // the ++i so the shifted element is checked.
            if (++effect.age >= this.attackModel.scaleDivisor) {
                this.effects.remove(effect);
                --i;
            }
            ++i;
        }
        i = 0;
        while (i < this.bullets.size()) {
            PhaseAttack shot = (PhaseAttack) this.bullets.get(i);
            shot.advance();
            // Each advance drops a trail Particle at the shot's new position, drawn with the
            // shot's variant as its frame.
            Particle particle = new Particle(shot.x, shot.y);
            particle.frame = shot.variant;
            this.effects.add(particle);
            if (shot.steps == shot.duration && shot.type == 1) {
                PlayScene.playEffect((short)35, 0, shot.x, shot.y, this.facing, this.attacker);
                int effectStyle = 7;
                // pathState 293 swaps the impact style from 7 to 0.
                if (this.pathState == 293) {
                    effectStyle = 0;
                }
                PlayScene.playEffect((short)108, effectStyle, shot.x, shot.y, this.facing, this.attacker);
            }
            if (shot.steps >= shot.duration + shot.arriveRadius) {
                this.bullets.remove(shot);
                --i;
            }
            ++i;
        }
    }

    /**
     * Like updateSpiralShots, but every firing tick adds a pair of shots, the second aimed at the
     * negated x offset. Variants cycle through spawnIndex % 4, and mode is set by facing: 2 and 0
     * for the first shot, the reverse for its pair. All shots linger 5 steps after arrival.
     */
    private void updateDualShots() {
        Mesh data;
        PhaseAttack mirror;
        Actor actor;
        if (this.tick == 4) {
            this.setRandomJitter(5, 5, 10, true);
        }
        if (this.tick >= 6 && this.tick <= this.scaleDivisor) {
            if (!this.isReady(1) && RandomUtil.roll(2) == 0) {
                this.target.style = RandomUtil.nextInt(2);
                this.combatLevel = this.target.style;
            }
            if (this.tick % 3 == 0) {
                if (this.soundEnabled) {
                    float volume = GameSettings.bounceFactor;
                    GameSettings.shutdown();
                }
                // every shot is paired with one mirrored to the other side
                if (this.spawnIndex < this.spawnTable.size()) {
                    data = (Mesh) this.spawnTable.get(this.spawnIndex);
                    ++this.spawnIndex;
                    if (data != null && (actor = Actor.create((int)data.kind, data.level)) != null) {
                        int dx = actor.posX - this.worldX;
                        int dy = actor.posY - this.target.height / 2 - this.worldY;
                        PhaseAttack bullet = new PhaseAttack();
                        int savedLift = this.worldY;
                        this.worldY += RandomUtil.nextInt(15);
                        bullet = this.computeDrawSize(dx, dy, bullet);
                        this.worldY = savedLift;
                        bullet.type = 1;
                        bullet.arriveRadius = 0;
                        // Every shot here lingers 5 steps, whatever pathState is.
                        bullet.arriveRadius = 5;
                        bullet.variant = this.spawnIndex % 4;
                        if (this.facing == 2) {
                            bullet.mode = 2;
                        } else {
                            bullet.mode = 0;
                        }
                        this.bullets.add(bullet);
                        // The paired shot is computed after worldY is restored, so it starts from
                        // the unjittered height.
                        mirror = this.computeDrawSize(-dx, dy, new PhaseAttack());
                        mirror.type = 1;
                        mirror.arriveRadius = 5;
                        mirror.variant = this.spawnIndex % 4;
                        if (this.facing == 2) {
                            mirror.mode = 0;
                        } else {
                            mirror.mode = 2;
                        }
                        this.bullets.add(mirror);
                    }
                } else if (!GameState.spawnsStopped) {
                    ++this.spawnIndex;
                    int x = this.deathTimer * 140 + RandomUtil.nextInt(20);
                    int y = RandomUtil.nextInt(80);
                    PhaseAttack bullet = new PhaseAttack();
                    int savedLift = this.worldY;
                    this.worldY += RandomUtil.nextInt(15);
                    bullet = this.computeDrawSize(x, y, bullet);
                    this.worldY = savedLift;
                    bullet.type = 0;
                    bullet.arriveRadius = 5;
                    bullet.variant = this.spawnIndex % 4;
                    if (this.facing == 2) {
                        bullet.mode = 2;
                    } else {
                        bullet.mode = 0;
                    }
                    this.bullets.add(bullet);
                    mirror = new PhaseAttack();
                    mirror.type = 0;
                    mirror.arriveRadius = 5;
                    mirror.variant = this.spawnIndex % 4;
                    // As in the targeted branch, the paired random shot is computed after worldY
                    // is restored and gets the opposite mode.
                    bullet = this.computeDrawSize(-x, y, mirror);
                    if (this.facing == 2) {
                        bullet.mode = 0;
                    } else {
                        bullet.mode = 2;
                    }
                    this.bullets.add(bullet);
                }
            }
        }
        if (this.tick >= this.scaleDivisor && this.effects.size() == 0) {
            if (!this.isReady(1)) {
                this.target.style = 0;
            }
            this.onStart();
        }
        int i = 0;
        while (i < this.effects.size()) {
            Particle effect = (Particle) this.effects.get(i);
            if (++effect.age >= this.attackModel.scaleDivisor) {
                this.effects.remove(effect);
                --i;
            }
            ++i;
        }
        for (i = 0; i < this.bullets.size(); ++i) {
            mirror = (PhaseAttack) this.bullets.get(i);
            mirror.advance();
            Particle particle = new Particle(mirror.x, mirror.y);
            particle.frame = mirror.variant;
            // Trail particles copy mode as well as variant, so each side's trail uses its shot's
            // mode.
            particle.mode = mirror.mode;
            this.effects.add(particle);
            if (mirror.steps == mirror.duration && mirror.type == 1) {
                PlayScene.playEffect((short)35, 0, mirror.x, mirror.y, this.facing, this.attacker);
                // Impact effect 108 always uses style 0 here.
                PlayScene.playEffect((short)108, 0, mirror.x, mirror.y, this.facing, this.attacker);
            }
            if (mirror.steps < mirror.duration + mirror.arriveRadius) continue;
            this.bullets.remove(mirror);
            --i;
        }
    }
}
