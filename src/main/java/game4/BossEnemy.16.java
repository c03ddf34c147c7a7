/*
 * Runs the per-tick logic of a set of boss attack stages. Each step method reads the shared tick
 * counter, moves the caster by setting its moveSpeed and moveDir, and spawns Particle or Mover
 * objects into the bullets, effects or effects2 lists. It then advances those objects and retires
 * them, firing visual effects through PlayScene.playEffect and hit reactions through applyStance.
 * Every stage calls onStart when tick reaches scaleDivisor, when a readiness check passes or when
 * enough time has elapsed, and many of them first wait for their projectile list to empty. The
 * lists, spawnIndex and the wave anchor persist between calls, and the steps compare tick against
 * fixed values, so a stage expects to be called repeatedly as tick advances.
 */
package game4;

// This file is one section of the BossEnemy class, covering its later attack phases. It holds the
// per-tick routines that spawn, move, fire and retire projectiles, particles and special effects,
// and it drives the boss's timed stages.
// Members used here but declared in other sections:
//   public final void onStart()
//   private boolean isReady(int i)
//   private void setRandomJitter(int i, int i1, int i2, boolean z)
//   private void playSoundIfEnabled()
public final class BossEnemy extends Actor20 {

    /**
     * Index of the next spawnTable entry that stepSpray and stepSeek fire at; it is incremented
     * after each use and only read while it is below spawnTable.size().
     */
    private int spawnIndex;
    /**
     * Only row 4, column 0 is read in this code, as a horizontal offset from worldX for the
     * volley's starting point.
     */
    private int[][] offsetTable;
    /**
     * Default actor for stances and hit effects, used when spawnTable has at most one entry or
     * when no spawn entry is being consumed.
     */
    private Actor target;
    /**
     * Shared projectile list holding Particle or Mover objects depending on the stage; each stage
     * casts entries to the type it creates, so the list must hold only that type while the stage
     * runs.
     */
    private ObjectList bullets;
    /**
     * Holds short-lived trail Particles in updateHomingShots and the seeking Movers in stepSeek.
     */
    private ObjectList effects;
    /**
     * Movers whose steps counter stepTimer advances once tick passes 10.
     */
    private ObjectList effects2;
    /**
     * Wave emitter position, moved by deltaX each tick and divided by 1000 when a particle is
     * placed.
     */
    private int anchorX;
    private int anchorY;

    /**
     * Entry stage: positions the caster beside turnThreshold, throws three particles upward, ramps
     * up caster and target speed, and lands hits at ticks 8 and 13; it finishes only when tick has
     * reached scaleDivisor and every particle has expired.
     */
    private void stepEntry() {
        if (tick == 2) {
            // The offset is 14, or -14 when facing is 2; with turnThreshold 100 and facing 2,
            // worldX becomes 86.
            int f = 14;
            if (facing == 2) {
                f = -14;
            }
            worldX = turnThreshold + f;
            // worldY sits half the caster's height above tileSpanY, while the caster's own y is
            // placed at tileSpanY.
            worldY = tileSpanY - caster.height / 2;
            caster.x = worldX;
            caster.y = tileSpanY;
        }
        if (tick == 4) {
            caster.frozen = false;
        }
        if (tick == 5) {
            // The sign is the reverse of the tick 2 offset, so worldX steps back across; in the
            // example above, 86 becomes 100.
            int f = -14;
            if (facing == 2) {
                f = 14;
            }
            worldX = worldX + f;
            // Three particles 7 pixels apart, spread toward larger x when facing is 2 and toward
            // smaller x otherwise, each rising 10 per update for 5 updates.
            for (int i = 0; i < 3; i++) {
                Particle particle = new Particle();
                particle.y = worldY;
                if (facing == 2) {
                    particle.x = worldX + i * 7;
                } else {
                    particle.x = worldX - i * 7;
                }
                particle.velY = -10;
                particle.frame = 2;
                particle.life = 5;
                bullets.add(particle);
            }
        }
        if (tick > 5) {
            // From tick 6 to 10 the caster ramps through 0, 10, ..., 40 and the target through 0,
            // 12, ..., 48; ticks 11 to 14 hold 50 and 60 with moveDir -5, or 5 when facing is 0.
            if (tick < 11) {
                caster.moveSpeed = 10 * (tick - 6);
                target.moveSpeed = 12 * (tick - 6);
            } else if (tick < 15) {
                caster.moveSpeed = 50;
                target.moveSpeed = 60;
                caster.moveDir = -5;
                if (facing == 0) {
                    caster.moveDir = 5;
                }
            }
        }
        if (tick == 8) {
            playSoundIfEnabled();
            applyStance(0, target);
        }
        // After a removal the index is decremented so the element shifted into slot i is not
        // skipped.
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            particle.update();
            if (particle.age >= particle.life) {
                bullets.remove(particle);
                i--;
            }
        }
        if (tick == 13) {
            playSoundIfEnabled();
            applyStance(1, target);
            for (int i = 0; i < 3; i++) {
                Particle particle = new Particle();
                // At tick 13 the speed block above has already set caster.moveSpeed to 50, so the
                // three particles start at worldY-50, worldY-43 and worldY-36.
                particle.y = worldY - caster.moveSpeed + i * 7;
                particle.x = worldX;
                particle.velX = -3;
                if (facing == 0) {
                    particle.velX = 3;
                }
                particle.frame = 0;
                particle.life = 4;
                bullets.add(particle);
            }
        }
        // moveSpeed is zeroed before onStart so the caster does not keep drifting into the next
        // stage.
        if (tick >= scaleDivisor && bullets.size() == 0) {
            setRandomJitter(3, 5, 10, false);
            caster.moveSpeed = 0;
            onStart();
        }
    }

    /**
     * Dash-in stage: the caster accelerates for four ticks, is snapped to turnThreshold at tick 5,
     * is held frozen through tick 7, and lands a hit with two effects at tick 6.
     */
    private void stepApproach() {
        // Exits once tick passes scaleDivisor or isReady(1) holds. When isReady(1) is false, the
        // caster is stopped, unfrozen and given worldX as savedX. applyStance(0) runs on every
        // exit, and the return skips the rest of the tick.
        if (tick > scaleDivisor || isReady(1)) {
            if (!isReady(1)) {
                caster.savedX = worldX;
                caster.frozen = false;
                caster.moveSpeed = 0;
            }
            applyStance(0, target);
            onStart();
            return;
        }
        if (tick == 1) {
            playSoundIfEnabled();
        }
        // moveSpeed goes 40, 80, 120, 160 over ticks 1 to 4 along speedX; ticks 5 to 7 freeze the
        // caster.
        if (tick < 5) {
            caster.moveSpeed = 40 * tick;
            caster.moveDir = speedX;
        } else if (tick < 8) {
            caster.frozen = true;
        }
        // Runs after the freeze branch in the same tick, so at tick 5 the caster is both frozen
        // and moved to turnThreshold with speed 100.
        if (tick == 5) {
            caster.x = turnThreshold;
            caster.moveDir = 0;
            caster.moveSpeed = 100;
        }
        if (tick == 6) {
            playSoundIfEnabled();
            setRandomJitter(2, 5, 10, false);
            caster.moveSpeed = 0;
            applyStance(1, target);
            // Effect 1 lands within randomRange(5) of turnThreshold and of the target's
            // mid-height; effect 90 plays 10 below the target's y.
            PlayScene.playEffect((short) 1, 0, turnThreshold + RandomUtil.randomRange(5), target.y - target.height / 2 + RandomUtil.randomRange(5), facing, attacker);
            PlayScene.playEffect((short) 90, 0, turnThreshold, target.y + 10, facing, attacker);
        }
    }

    /**
     * Two-hit stage: a short step forward and back over ticks 0 to 5, hits at ticks 8 and 13, then
     * a facing flip at tick 17 and a second step in the new direction over ticks 18 to 25.
     */
    private void stepCharge() {
        // There is no return after onStart, so the remaining tick logic below still runs in the
        // same call.
        if (tick > scaleDivisor || isReady(1)) {
            if (!isReady(1)) {
                caster.savedX = worldX;
                caster.moveSpeed = 0;
                caster.moveDir = 0;
            }
            onStart();
        }
        // Speeds over ticks 0 to 5 are 0, 10, 20, 30, 20, 10, all along speedX, and tick 6 stops
        // the caster.
        if (tick < 3) {
            caster.moveSpeed = 10 * tick;
            caster.moveDir = speedX;
        } else if (tick < 6) {
            caster.moveSpeed = 10 * (6 - tick);
            caster.moveDir = speedX;
        }
        if (tick == 6) {
            caster.moveSpeed = 0;
            caster.moveDir = 0;
        }
        if (tick == 17) {
            // Toggles flipState between 0 and 2, and any other value becomes 2; speedX is then 20
            // for state 2 and -20 for state 0.
            caster.flipState = caster.flipState == 0 ? 2 : 0;
            speedX = 20;
            if (caster.flipState == 0) {
                speedX = -20;
            }
            applyStance(0, target);
        }
        if (tick == 8 || tick == 13) {
            playSoundIfEnabled();
            PlayScene.playEffect((short) 1, 0, turnThreshold + RandomUtil.randomRange(5), target.y - target.height / 2 + RandomUtil.randomRange(5), facing, attacker);
        }
        // Ticks 18 to 21 give speeds 5, 10, 15, 20 and ticks 22 to 25 give 15, 10, 5, 0.
        if (tick > 17) {
            if (tick < 22) {
                caster.moveSpeed = 5 * (tick - 17);
                caster.moveDir = speedX;
            } else if (tick < 26) {
                caster.moveSpeed = 5 * (25 - tick);
                caster.moveDir = speedX;
            }
        }
    }

    /**
     * Homing stage: at tick 2 launches one Mover at each actor resolved from spawnTable, drops a
     * trail particle at every mover each tick, and plays a hit effect on a mover's target when it
     * arrives.
     */
    private void updateHomingShots() {
        for (int i = 0; i < bullets.size(); i++) {
            Mover mover = (Mover) bullets.get(i);
            Particle particle = new Particle(mover.x, mover.y);
            // The trail frame is chosen at random below walkModel.speed.
            particle.frame = RandomUtil.randomBelow(walkModel.speed);
            effects.add(particle);
            mover.advance();
            if (mover.steps >= mover.duration) {
                PlayScene.playEffect((short) 1, 0, mover.target.x + RandomUtil.randomRange(5), mover.target.y - mover.target.height / 2 + RandomUtil.randomRange(5), facing, attacker);
                bullets.remove(mover);
                i--;
            }
        }
        // Trail particles are removed when age reaches 2, so each one is kept through one full
        // tick and dropped on the next.
        for (int i = 0; i < effects.size(); i++) {
            Particle particle = (Particle) effects.get(i);
            particle.age++;
            if (particle.age >= 2) {
                effects.remove(particle);
                i--;
            }
        }
        if (tick == 2) {
            playSoundIfEnabled();
            for (int i = 0; i < spawnTable.size(); i++) {
                Mesh requiredSpriteData = (Mesh) spawnTable.get(i);
                if (requiredSpriteData != null) {
                    // Null entries and ids that resolve to no actor are skipped, so fewer movers
                    // than entries may be launched.
                    Actor actor = Actor.findById((int) requiredSpriteData.kind, requiredSpriteData.level);
                    if (actor != null) {
                        Mover mover = new Mover();
                        // computeDrawSize receives the offset from the boss point to the actor's
                        // vertical middle, and its return value replaces the local mover.
                        mover = computeDrawSize(actor.x - worldX, actor.y - actor.height / 2 - worldY, mover);
                        mover.target = actor;
                        bullets.add(mover);
                    }
                }
            }
        }
        // Completion waits only on the movers; trail particles left in effects are not checked.
        if (tick >= scaleDivisor && bullets.size() == 0) {
            onStart();
        }
    }

    /**
     * Sweep stage: runs while tick is below scaleDivisor and isReady(1) is false, building speed
     * to a landing at tick 13; otherwise it records savedX when isReady(1) is false and ends.
     */
    private void stepSweep() {
        if (tick < scaleDivisor && !isReady(1)) {
            if (tick == 1) {
                playSoundIfEnabled();
            }
            // Speeds are 70, 140, 210, 280 for ticks 1 to 4, 330 for ticks 5 to 10, then 220, 110
            // and 0 for ticks 11 to 13.
            if (tick < 5) {
                caster.moveSpeed = 70 * tick;
            } else if (tick >= 5 && tick <= 10) {
                caster.moveSpeed = 330;
            } else if (tick <= 13) {
                caster.moveSpeed = (13 - tick) * 110;
            }
            if (tick == 10) {
                caster.x = turnThreshold;
                caster.y = tileSpanY;
            }
            if (tick == 13) {
                playSoundIfEnabled();
                setRandomJitter(3, 5, 10, false);
                caster.moveSpeed = 0;
                // The hit effect depends on isReady(2), but the ground effect 9 and the stance on
                // target always play.
                if (!isReady(2)) {
                    PlayScene.playEffect((short) 1, 0, turnThreshold + RandomUtil.randomRange(5), target.y - target.height / 2 + RandomUtil.randomRange(5), facing, attacker);
                }
                PlayScene.playEffect((short) 9, 0, turnThreshold, tileSpanY, facing, attacker);
                applyStance(2, target);
                // An extra effect 45, 20 below tileSpanY, plays only when pathState equals 22.
                if (pathState == 22) {
                    PlayScene.playEffect((short) 45, 0, turnThreshold, tileSpanY + 20, facing, attacker);
                }
            }
        } else {
            if (!isReady(1)) {
                caster.savedX = worldX;
            }
            onStart();
        }
    }

    /**
     * Volley stage: at tick 12 it applies stances and launches one horizontal particle for 12
     * updates, at tick 13 it draws effect 62 along its path, and every third tick each particle
     * emits effect 59.
     */
    private void stepVolley() {
        if (tick == 12) {
            playSoundIfEnabled();
            // With more than one spawn entry every resolvable actor is hit; with one or none only
            // target is.
            if (spawnTable.size() > 1) {
                for (int i = 0; i < spawnTable.size(); i++) {
                    Mesh requiredSpriteData = (Mesh) spawnTable.get(i);
                    if (requiredSpriteData != null) {
                        Actor actor = Actor.findById((int) requiredSpriteData.kind, requiredSpriteData.level);
                        if (actor != null) {
                            applyStance(1, actor);
                        }
                    }
                }
            } else {
                applyStance(1, target);
            }
            PlayScene.playEffect((short) 8, 0, turnThreshold, tileSpanY, facing, attacker);

            // Starts at worldX + offsetTable[4][0], 30 below worldY, with velX 10 when facing is 2
            // and -10 otherwise.
            Particle mover = new Particle(worldX + offsetTable[4][0], worldY + 30);
            mover.velX = -10;
            if (facing == 2) {
                mover.velX = 10;
            }
            mover.life = 12;
            bullets.add(mover);
        }
        if (tick == 18 || tick == 22) {
            playSoundIfEnabled();
        }
        if (tick == 13) {
            setRandomJitter(1, 6, 12, false);
            int e = -10;
            if (facing == 2) {
                e = 10;
            }
            // The end point is 12 times e, which is 120 pixels, with the same sign as the
            // particle's velX.
            PlayScene.playEffect((short) 62, 0, worldX + offsetTable[4][0], worldY + 30, worldX + offsetTable[4][0] + e * 12, worldY + 30, facing, attacker);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle mover = (Particle) bullets.get(i);
            mover.update();
            // The frame flickers randomly between 0 and 1 until the last two updates of the
            // particle's life, which use frame 2.
            if (mover.age < mover.life - 2) {
                mover.frame = RandomUtil.randomBelow(2);
            } else {
                mover.frame = 2;
            }
            if (tick % 3 == 0) {
                PlayScene.playEffect((short) 59, 0, mover.x, mover.y, facing, attacker);
            }
            if (mover.age >= mover.life) {
                bullets.remove(mover);
                i--;
            }
        }
        if (tick >= scaleDivisor && bullets.size() == 0) {
            onStart();
        }
    }

    /**
     * Boomerang stage: at tick 2 the caster is frozen and a mover is thrown at target; each leg is
     * replaced by a new Mover with the next mode, and the caster is released when the return leg
     * arrives.
     */
    private void stepChase() {
        // Exits when tick has reached scaleDivisor with no movers left, or when isReady(3) holds;
        // the loop below still runs afterwards because there is no return.
        if ((tick >= scaleDivisor && bullets.size() == 0) || isReady(3)) {
            if (!isReady(1) && caster.audio != null) {
                caster.audio.play((byte) 0);
            }
            onStart();
        }
        if (tick == 2 || tick == 12 || tick == 22) {
            playSoundIfEnabled();
        }
        if (tick == 2) {
            setRandomJitter(3, 5, 10, false);
            caster.frozen = true;
            if (caster.audio != null) {
                caster.audio.play((byte) 1);
            }
            Mover mover = new Mover();
            int dx = target.x - worldX;
            int dy = target.y - target.height / 2 - worldY;
            mover.target = target;
            mover = computeDrawSize(dx, dy, mover);
            mover.mode = 0;
            mover.dir = facing;
            bullets.add(mover);
        }
        // Mode 0 flies out to the target, mode 1 bounces back, mode 2 returns to the boss.
        for (int i = 0; i < bullets.size(); i++) {
            Mover mover = (Mover) bullets.get(i);
            mover.advance();
            // A finished return leg unfreezes the caster and is dropped; other legs hit only on
            // the step that equals duration, so the hit fires once even if the mover keeps
            // advancing.
            if (mover.steps >= mover.duration) {
                if (mover.mode == 2) {
                    caster.frozen = false;
                    if (caster.audio != null) {
                        caster.audio.play((byte) 0);
                    }
                    bullets.remove(mover);
                    i--;
                } else if (mover.steps == mover.duration) {
                    PlayScene.playEffect((short) 8, 0, turnThreshold, tileSpanY, facing, attacker);
                    applyStance(1, target);
                }
            }
            // An outbound mover is replaced after 8 steps, whatever its duration, by a mode 1
            // mover that starts at its position and aims at target's mid-height; dir is 2 when
            // facing is 0 and 0 otherwise.
            if (mover.mode == 0 && mover.steps >= 8) {
                Mover mover2 = new Mover();
                int dx = target.x - mover.x;
                int dy = target.y - target.height / 2 - mover.y;
                mover2.target = target;
                mover2 = computeDrawSize(dx, dy, mover2, mover.x, mover.y, target.x, target.y - target.height / 2);
                mover2.mode = 1;
                mover2.dir = facing == 0 ? 2 : 0;
                // The replacement is appended, so later in this same loop it is reached and
                // advanced once this tick.
                bullets.add(mover2);
                bullets.remove(mover);
                i--;
            } else if (mover.steps >= 22 && mover.mode == 1) {
                scaleBase = 20;
                Mover mover3 = new Mover();
                mover3 = computeDrawSize(worldX - mover.x, worldY - mover.y, mover3, mover.x, mover.y, worldX, worldY);
                mover3.mode = 2;
                mover3.dir = facing;
                bullets.add(mover3);
                bullets.remove(mover);
                i--;
            }
        }
    }

    /**
     * Burst stage: at tick 6 hits every resolvable spawn actor, or only target when spawnTable has
     * at most one entry, with effect 8 on each; it ends at scaleDivisor without checking bullets.
     */
    private void stepBurst() {
        // Particles are aged but never removed here.
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            particle.age++;
        }
        if (tick == 6) {
            playSoundIfEnabled();
            setRandomJitter(3, 5, 10, false);
            if (spawnTable.size() > 1) {
                for (int i = 0; i < spawnTable.size(); i++) {
                    Mesh requiredSpriteData = (Mesh) spawnTable.get(i);
                    if (requiredSpriteData != null) {
                        Actor actor = Actor.findById((int) requiredSpriteData.kind, requiredSpriteData.level);
                        if (actor != null) {
                            PlayScene.playEffect((short) 8, 0, actor.x, actor.y - actor.height / 2, facing, attacker);
                            applyStance(1, actor);
                        }
                    }
                }
            } else {
                PlayScene.playEffect((short) 8, 0, turnThreshold, tileSpanY, facing, attacker);
                applyStance(1, target);
            }
        }
        if (tick >= scaleDivisor) {
            onStart();
        }
    }

    /**
     * Repair stage: steps forward between ticks 10 and 16, hits at ticks 16 and 26, and shows
     * effect 30 with value 200 at tick 18; it ends once tick reaches scaleDivisor or isReady(1)
     * holds.
     */
    private void stepRepair() {
        if (tick < scaleDivisor && !isReady(1)) {
            // Speeds over ticks 10 to 15 are 0, 10, 20, 30, 20, 10, and tick 16 stops the caster.
            if (tick >= 10 && tick <= 16) {
                if (tick < 13) {
                    caster.moveSpeed = 10 * (tick - 10);
                    caster.moveDir = speedX;
                } else if (tick < 16) {
                    caster.moveSpeed = 10 * (16 - tick);
                    caster.moveDir = speedX;
                }
                if (tick == 16) {
                    if (!isReady(2)) {
                        // The effect's y is target.y minus twice a third of its height plus 10;
                        // for height 60 that is target.y - 40 + 10 = target.y - 30.
                        PlayScene.playEffect((short) 25, 0, target.x, target.y - (target.height / 3 << 1) + 10, facing, attacker);
                    }
                    caster.moveSpeed = 0;
                    caster.moveDir = 0;
                    applyStance(1, target);
                }
            }
            if (tick == 18) {
                PlayScene.playEffect((short) 30, 0, worldX, worldY + 10, (short) 200, facing, attacker);
            }
            if (tick == 26) {
                playSoundIfEnabled();
                if (!isReady(2)) {
                    setRandomJitter(2, 5, 10, false);
                    PlayScene.playEffect((short) 25, 0, target.x, target.y - (target.height / 3 << 1) + 5, facing, attacker);
                }
                caster.moveSpeed = 0;
                caster.moveDir = 0;
                applyStance(1, target);
            }
        } else {
            onStart();
        }
    }

    /**
     * Countdown stage: hits at ticks 12 and 27 unless isReady(2) holds, and shows effect 30 with
     * value 300 at tick 15. It adds no bullets, so completion waits only on list contents left
     * from before.
     */
    private void stepCountdown() {
        if (tick == 12 || tick == 27) {
            playSoundIfEnabled();
            if (!isReady(2)) {
                setRandomJitter(2, 5, 10, false);
                PlayScene.playEffect((short) 25, 0, target.x, target.y - (target.height / 3 << 1) + 10, facing, attacker);
                applyStance(0, target);
            }
        }
        if (tick == 15) {
            PlayScene.playEffect((short) 30, 0, worldX, worldY, (short) 300, facing, attacker);
        }
        if (tick >= scaleDivisor && bullets.size() == 0) {
            onStart();
        }
    }

    /**
     * Spray stage: on every fourth tick from 10 up to scaleDivisor, a tick divisible by 8 fires at
     * the next spawn entry while spawnTable still has entries, and other ticks throw two
     * untargeted decoys. For example, ticks 16 and 24 fire aimed shots while ticks 12 and 20 throw
     * decoys.
     */
    private void stepSpray() {
        if (tick >= 10 && tick < scaleDivisor && tick % 4 == 0) {
            if (tick % 8 == 0 && spawnIndex < spawnTable.size()) {
                playSoundIfEnabled();
                Mesh mesh = (Mesh) spawnTable.get(spawnIndex);
                spawnIndex++;
                Actor actor;
                if (mesh != null && (actor = Actor.findById((int) mesh.kind, mesh.level)) != null) {
                    Mover mover = new Mover();
                    int dx = actor.x - worldX;
                    int dy = actor.y - actor.height / 2 - worldY;
                    mover.target = actor;
                    mover = computeDrawSize(dx, dy, mover);
                    bullets.add(mover);
                }
                setRandomJitter(3, 5, 10, false);
            } else {
                // This branch also runs on multiples of 8 once spawnIndex has passed the end of
                // spawnTable.
                for (int i = 0; i < 2; i++) {
                    Mover mover = new Mover();
                    // dx is 120 plus randomRange(30), mirrored to negative when facing is 0, and
                    // dy is randomRange(50).
                    int dx = 120 + RandomUtil.randomRange(30);
                    int dy = RandomUtil.randomRange(50);
                    if (facing == 0) {
                        dx = -dx;
                    }
                    mover = computeDrawSize(dx, dy, mover);
                    bullets.add(mover);
                }
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Mover mover = (Mover) bullets.get(i);
            mover.advance();
            if (mover.steps >= mover.duration) {
                PlayScene.playEffect((short) 61, 0, mover.x, mover.y, facing, attacker);
                // Decoys have no target, so they only play the impact effect.
                if (mover.target != null) {
                    applyStance(0, mover.target);
                }
                bullets.remove(mover);
                i--;
            }
        }
        if (tick >= scaleDivisor && bullets.size() == 0) {
            onStart();
        }
    }

    /**
     * Drop stage: fires at target's mid-height at ticks 10, 14 and 18 unless isReady(2) holds, and
     * each impact applies a stance only when randomBelow(3) returns 0.
     */
    private void stepDrop() {
        if (tick == 10 || tick == 14 || tick == 18) {
            playSoundIfEnabled();
            if (!isReady(2)) {
                Mover mover = new Mover();
                mover = computeDrawSize(target.x - worldX, target.y - target.height / 2 - worldY, mover);
                bullets.add(mover);
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Mover mover = (Mover) bullets.get(i);
            mover.advance();
            if (mover.steps >= mover.duration) {
                PlayScene.playEffect((short) 61, 0, mover.x, mover.y, facing, attacker);
                if (RandomUtil.randomBelow(3) == 0) {
                    applyStance(0, target);
                }
                bullets.remove(mover);
                i--;
            }
        }
        if (tick >= scaleDivisor && bullets.size() == 0) {
            onStart();
        }
    }

    /**
     * Rain stage: fires a single mover four ticks before scaleDivisor unless isReady(2) holds, and
     * picks its impact effect from pathState.
     */
    private void stepRain() {
        if (tick == scaleDivisor - 4 && !isReady(2)) {
            Mover mover = new Mover();
            mover = computeDrawSize(target.x - worldX, target.y - target.height / 2 - worldY, mover);
            bullets.add(mover);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Mover mover = (Mover) bullets.get(i);
            mover.advance();
            // j is 0 for pathState 113, 1 for 150 and 2 for any other value; 0 and 1 select
            // variants of effect 60, and 2 plays effects 34 and 87, with targetX as the second
            // argument of effect 87.
            int j = 0;
            if (pathState == 150) {
                j = 1;
            } else if (pathState != 113) {
                j = 2;
            }
            if (mover.steps >= mover.duration) {
                if (j < 2) {
                    PlayScene.playEffect((short) 60, j, mover.x, mover.y, facing, attacker);
                } else {
                    PlayScene.playEffect((short) 34, 0, mover.x, mover.y, facing, attacker);
                    PlayScene.playEffect((short) 87, targetX, mover.x, mover.y, facing, attacker);
                }
                bullets.remove(mover);
                i--;
            }
        }
        if (tick >= scaleDivisor && bullets.size() == 0) {
            onStart();
        }
    }

    /**
     * Flicker stage: hits target on ticks 0, 3, 6 and 9, each with an effect scattered by
     * randomRange(15) around turnThreshold and tileSpanY.
     */
    private void stepFlicker() {
        if (tick == 1) {
            playSoundIfEnabled();
        }
        if (tick < 10 && tick % 3 == 0) {
            applyStance(0, target);
            PlayScene.playEffect((short) 1, 0, turnThreshold + RandomUtil.randomRange(15), tileSpanY + RandomUtil.randomRange(15), facing, attacker);
            setRandomJitter(3, 5, 10, false);
        }
        if (tick >= scaleDivisor) {
            onStart();
        }
    }

    /**
     * Flock stage: works only on particles already in bullets and adds none. It sets their state
     * at tick 4, lines them up at tick 12, and lets the first particle hit target every fourth
     * tick when it is close.
     */
    private void stepFlock() {
        if (tick == 1 || tick == 8) {
            playSoundIfEnabled();
        }
        if (tick == 4) {
            for (int i = 0; i < bullets.size(); i++) {
                Particle particle = (Particle) bullets.get(i);
                particle.state = 2;
            }
        }
        if (tick == 12) {
            for (int i = 0; i < bullets.size(); i++) {
                Particle particle = (Particle) bullets.get(i);
                if (!isReady(1)) {
                    if (facing == 0) {
                        // The particles are placed 20 pixels to the right of the caster when
                        // facing is 0 and 20 to the left otherwise, or at worldX when isReady(1)
                        // holds.
                        particle.x = caster.x + 20;
                    } else {
                        particle.x = caster.x - 20;
                    }
                } else {
                    particle.x = worldX;
                }
                // Rows are 4 pixels apart: caster.y - 28, - 24, - 20 and so on.
                particle.y = caster.y - 28 + (i << 2);
                particle.velX = speedX;
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            particle.update();
            // Only index 0 checks for hits, on ticks divisible by 4 and when it is within 30
            // pixels of target horizontally.
            if (!isReady(2) && i == 0 && tick % 4 == 0 && RandomUtil.abs(particle.x - target.x) < 30) {
                PlayScene.playEffect((short) 1, 0, target.x + RandomUtil.randomRange(5), target.y - target.height / 2 + RandomUtil.randomRange(5), facing, attacker);
                applyStance(0, target);
            }
        }
        if (tick >= scaleDivisor) {
            if (!isReady(1)) {
                caster.phaseDone = true;
                caster.moveDir = 0;
            }
            onStart();
        } else if (tick >= 12 && !isReady(1)) {
            caster.moveDir = speedX;
        }
    }

    /**
     * Seek stage: after tick 10, every fourth tick sends one mover into effects, first at each
     * spawn entry in order and then, unless isReady(2) holds, at a random point within
     * randomRange(30) of target. Completion waits on effects rather than bullets.
     */
    private void stepSeek() {
        if (tick > 10 && tick < scaleDivisor && tick % 4 == 0) {
            playSoundIfEnabled();
            if (spawnIndex < spawnTable.size()) {
                Mesh mesh = (Mesh) spawnTable.get(spawnIndex);
                spawnIndex++;
                Actor actor;
                if (mesh != null && (actor = Actor.findById((int) mesh.kind, mesh.level)) != null) {
                    Mover mover = computeDrawSize(actor.x - worldX, actor.y - actor.height / 2 - worldY, new Mover());
                    mover.mode = RandomUtil.randomBelow(3);
                    mover.target = actor;
                    effects.add(mover);
                }
            } else if (!isReady(2)) {
                Mover mover = computeDrawSize(target.x + RandomUtil.randomRange(30) - worldX, target.y + RandomUtil.randomRange(30) - target.height / 2 - worldY, new Mover());
                mover.mode = RandomUtil.randomBelow(3);
                effects.add(mover);
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            Mover mover = (Mover) effects.get(i);
            mover.advance();
            if (mover.steps >= mover.duration) {
                if (mover.target != null) {
                    // Targeted impacts play at the target's mid-height and are sized by its
                    // hitbox; untargeted ones play where the mover stopped.
                    PlayScene.playEffect((short) 55, 0, mover.target.x, mover.target.y - mover.target.height / 2, mover.target.hitboxWidth, mover.target.hitboxHeight, facing, attacker);
                } else {
                    PlayScene.playEffect((short) 55, 0, mover.x, mover.y, facing, attacker);
                }
                effects.remove(mover);
                i--;
            }
        }
        if (tick >= scaleDivisor && effects.size() == 0) {
            onStart();
        }
    }

    /**
     * Bounce stage: moves particles between y 0 and y -30 and snaps the caster back at tick 30.
     */
    private void stepBounce() {
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            // Direction flips before moving; for example, with velY 10 and y 0 the velocity
            // becomes -10 and y becomes -10.
            if ((particle.velY > 0 && particle.y >= 0) || (particle.velY < 0 && particle.y <= -30)) {
                particle.velY = -particle.velY;
            }
            particle.y += particle.velY;
        }
        if (tick == 30 && !isReady(1)) {
            caster.x = turnThreshold;
            caster.y = tileSpanY;
        }
        if (tick >= scaleDivisor) {
            onStart();
        }
    }

    /**
     * Wave stage: moves an emitter along an arc by adding gravity to deltaY and both deltas to the
     * anchor, drops one particle there each tick before scaleDivisor, and keeps each particle for
     * 8 ticks.
     */
    private void stepWave() {
        // anchorX is kept in thousandths of a pixel.
        deltaY += gravity;
        anchorX += deltaX;
        anchorY += deltaY;
        // The reset runs after this tick's movement, so at scaleDivisor the anchor sits exactly at
        // turnThreshold and tileSpanY, and effect 68 plays there.
        if (tick == scaleDivisor) {
            anchorX = turnThreshold * 1000;
            anchorY = tileSpanY;
            PlayScene.playEffect((short) 68, 0, turnThreshold, tileSpanY + 10, facing, attacker);
        }
        if (tick >= scaleDivisor) {
            if (bullets.size() == 0) {
                onStart();
            }
        } else {
            // The loop bound admits only i = 0, so exactly one particle is added per tick.
            for (int i = 0; i <= 0; i++) {
                Particle particle = new Particle();
                // Integer division drops the fraction; with deltaX 1500, x advances by 1 or 2
                // pixels on alternate ticks.
                particle.x = anchorX / 1000;
                particle.y = anchorY;
                // Particles use walkModel when randomBelow(3) returns 0 and runModel otherwise.
                if (RandomUtil.randomBelow(3) == 0) {
                    particle.kind = walkModel;
                } else {
                    particle.kind = runModel;
                }
                bullets.add(particle);
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            particle.age++;
            if (particle.age >= 8) {
                bullets.remove(particle);
                i--;
            }
        }
    }

    /**
     * Timer stage: ends on elapsed time rather than tick, once GameState.timeMs minus
     * lastUpdateTime reaches respawnTicks.
     */
    private void stepTimer() {
        if (tick > 10) {
            for (int i = 0; i < effects2.size(); i++) {
                Mover mover = (Mover) effects2.get(i);
                mover.steps++;
            }
        }
        if (GameState.timeMs - lastUpdateTime >= respawnTicks) {
            onStart();
        }
    }

    /**
     * Timeout stage: at tick 5 shows effect 30 with the remaining time less 200, and ends when the
     * elapsed time reaches respawnTicks.
     */
    private void stepTimeout() {
        if (tick == 5 && !isReady(1)) {
            // For example, respawnTicks 3000 and 500 elapsed pass 3000 - 500 - 200 = 2300 to the
            // effect.
            PlayScene.playEffect((short) 30, 2, caster.x, caster.y - caster.height / 2, (short) (int) (respawnTicks - (GameState.timeMs - lastUpdateTime) - 200L), facing, attacker);
        }
        if (GameState.timeMs - lastUpdateTime >= respawnTicks) {
            onStart();
        }
    }
}
