/*
 * Steps a boss actor through one tick of whichever attack mode it is in. advance first lets
 * SkillScripts take over any mode it claims. Otherwise it restarts through onStart when the
 * current target is disabled or in state 4, and in all other cases runs the base SteeringActor
 * update and switches on mode. Most modes hand the tick to a dedicated update method. The inline
 * cases time their steps by tickCount, spawn effects through GameScreen, age and prune the shared
 * projectiles and particles lists, and call onStart once duration or another end condition is
 * reached. Several inline modes also grab or move currentTarget and strike target at fixed ticks.
 */
package game7;

/**
 * The fields below are the ones advance's inline cases read. Tick, position, facing and mode state
 * are not declared here and come from the SteeringActor side.
 */
public final class BossStage extends SteeringActor {
    private int[][] frameGrid;
    /**
     * Passed as the variant of the colored effect spawned when mode 28 finishes.
     */
    private int damage2;
    private int counter;
    private int lockX;
    private int lockY;
    private int[][] offsets;
    /**
     * Only its length is read here: it becomes the lifetime of each per-actor particle in modes
     * 249 and 252.
     */
    private int[][] stepOffsets;
    private int cycle;
    private AnimatedSprite[] animations;
    /**
     * When true, strike ticks in several modes also call flushSound or GameConfig.setupAudio.
     */
    private boolean soundEnabled;
    /**
     * The actor that strikes land on. Effects are placed from its x, y and height, and most
     * emitItem calls pass it. Some modes also read its lift or push its x.
     */
    private Actor target;
    /**
     * Shared per-mode list. It holds Particle objects in most inline cases but Mover objects in
     * modes 247 and 254. Each case casts elements to its own type, so a mode must not start with
     * another mode's leftovers in it. Several end checks wait until it is empty.
     */
    private ObjectList projectiles;
    /**
     * Short-lived trail dots used only by modes 247 and 254, aged there separately from
     * projectiles.
     */
    private ObjectList particles;
    private ObjectList bolts;
    private int[] offsetX;
    /**
     * Together with savedY2, the position currentTarget is put back to on tick 24 of mode 219.
     */
    private int anchorX;
    private int savedY2;
    /**
     * Turned into spriteDirection by directionFor during the windup of mode -1.
     */
    private int angle;

    // Runs one tick of the current attack mode.
    public final void advance() {
        // Modes handled by the skill scripts bypass the built-in handlers.
        if (SkillScripts.handles(this.mode)) {
            // The base update still runs first. The early return keeps the built-in switch below
            // from also acting on a script-handled mode.
            super.advance();
            SkillScripts.run(this);
            return;
        }
        // A disabled target, or one in state 4, ends the current mode through onStart before
        // super.advance runs, so no movement or mode step happens on that tick. A null
        // currentTarget skips this test entirely.
        if (currentTarget != null && (currentTarget.isDisabled() || currentTarget.state == 4)) {
            onStart();
        } else {
            super.advance();
            // Nothing follows the switch, so a case that breaks ends the tick just as one that
            // returns does. Cases listed together share one handler, so a change to that handler
            // changes every mode number listed with it.
            switch (this.mode) {
                case -1:
                    // Windup phase: while tickCount is below duration, the boss keeps updating its
                    // windup and turns its sprite toward the angle field.
                    if (tickCount < this.duration) {
                        updateWindup();
                        this.spriteDirection = directionFor(angle);
                    }
                    // The mode ends only after duration has passed and every particle has expired.
                    // This test uses > while the effect below uses ==, so the effect on tick
                    // duration comes first and the earliest end is one tick later. With duration
                    // 10, the effect fires on tick 10 and onStart runs on tick 11 or later.
                    if (projectiles.size() == 0 && tickCount > this.duration) {
                        onStart();
                    }
                    // Each particle lives eight ticks: age/2 > 3 first holds at age 8, since age 7
                    // gives 3. The i-- after remove keeps the loop from skipping the element that
                    // slides into slot i.
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        particle.age++;
                        if (particle.age / 2 > 3) {
                            projectiles.remove(particle);
                            i--;
                        }
                    }
                    if (tickCount == this.duration) {
                        // On the tick duration is reached, effect 108 is spawned at posY + 10. The
                        // return only skips the break, which would end the tick anyway.
                        GameScreen.spawnEffect((short) 108, 0, posX, posY + 10, facing, lastTarget);
                        return;
                    }
                    break;
                case 0:
                    {
                        // Mode 0 strikes target on every tick and has no end test in this switch.
                        strikeTarget(target);
                        return;
                    }
                case 1:
                case 37:
                    updateMeleeAttack();
                    return;
                case 2:
                    updateDashStrike();
                    return;
                case 3:
                case 229:
                case 262:
                case 263:
                case 264:
                    updateGroundSlam();
                    return;
                case 4:
                case 230:
                    updateQuake();
                    return;
                case 5:
                case 231:
                    updateStageOneEffects();
                    return;
                case 6:
                case 232:
                    updateStageTwoEffects();
                    return;
                case 7:
                    updateLobAttack();
                    return;
                case 9:
                case 53:
                case 163:
                    updateProjectileHits();
                    return;
                case 10:
                case 234:
                    updateStageThreeEffects();
                    return;
                case 11:
                    updateTargetedShot();
                    return;
                case 12:
                case 188:
                case 220:
                case 293:
                    spawnShots();
                    return;
                case 13:
                case 258:
                    updateStageFourEffects();
                    return;
                case 14:
                case 44:
                    dropBombs();
                    return;
                case 15:
                case 38:
                    castSpells();
                    return;
                case 16:
                case 51:
                    updateSummon();
                    return;
                case 17:
                case 165:
                case 166:
                    // Ends at duration. It releases currentTarget's handle unless isActive(1)
                    // holds, and it dereferences currentTarget without a null check.
                    if (tickCount >= this.duration) {
                        if (!isActive(1)) {
                            currentTarget.handle = false;
                        }
                        onStart();
                        return;
                    }
                    break;
                case 18:
                    updateStageFiveEffects();
                    return;
                case 19:
                    throwStones();
                    return;
                case 20:
                    updateBurstPhase();
                    return;
                case 21:
                case 33:
                case 176:
                    updateSpearAttack();
                    return;
                case 22:
                case 98:
                    stepChargeAttack();
                    return;
                case 23:
                    updateDefeatEffects();
                    return;
                case 24:
                case 80:
                    // Hits land on ticks 2, 7 and 12. Each one sets currentTarget.hitFlag unless
                    // isActive(1) holds, then spawns effect 1 near the boundary point jittered by
                    // randomOffset(15).
                    if (tickCount == 7 || tickCount == 2 || tickCount == 12) {
                        if (!isActive(1)) {
                            currentTarget.hitFlag = true;
                        }
                        GameScreen.spawnEffect((short) 1, 0, boundaryX + MathUtil.randomOffset(15),
                                boundaryY + MathUtil.randomOffset(15), facing, lastTarget);
                        // Mode 24 alone also spawns effect 4 on target. It is raised 10 plus
                        // randomRange(0, three quarters of target.height). Integer division rounds
                        // first, so height 42 gives 42/4*3 = 30, not 31.
                        if (this.mode == 24 && !isActive(2)) {
                            GameScreen.spawnEffect((short) 4, 0, target.x + MathUtil.randomOffset(15),
                                    target.y - MathUtil.randomRange(0, target.height / 4 * 3) - 10, facing,
                                    lastTarget);
                        }
                    }
                    // Ends on the first tick tickCount reaches duration. The hit ticks are not
                    // compared with duration, so with a duration below 12 the later hits never
                    // happen.
                    if (tickCount >= this.duration) {
                        onStart();
                        return;
                    }
                    break;
                case 25:
                case 235:
                    updateLateStage();
                    return;
                case 26:
                case 236:
                    updateMidStage();
                    return;
                case 27:
                    // At the end, unless isActive(2) holds, target receives emitItem(0) and an
                    // effect at its mid-height. onStart runs either way.
                    if (tickCount >= this.duration) {
                        if (!isActive(2)) {
                            emitItem(0, target);
                            GameScreen.spawnEffect((short) 36, 0, target.x, target.y - target.height / 2, facing,
                                    lastTarget);
                        }
                        onStart();
                        return;
                    }
                    break;
                case 28:
                    // Same ending as mode 27, but the effect is colored from target's yawAngle and
                    // color, uses damage2 as its variant and is given no owner actor.
                    if (tickCount >= this.duration) {
                        if (!isActive(2)) {
                            emitItem(0, target);
                            GameScreen.spawnColoredEffect((short) 102, damage2, boundaryX, boundaryY, target.yawAngle,
                                    target.color, facing, (Actor) null);
                        }
                        onStart();
                        return;
                    }
                    break;
                case 29:
                    updateCharge();
                    return;
                case 30:
                    // Mode 30 only waits out duration, then spawns effect 3 at the boss's own
                    // position as it ends.
                    if (tickCount >= this.duration) {
                        GameScreen.spawnEffect((short) 3, 0, posX, posY, facing, lastTarget);
                        onStart();
                        return;
                    }
                    break;
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                    updateSpawnWave();
                    return;
                case 32:
                    tickFinale();
                    return;
                case 34:
                    updateEntrance();
                    return;
                case 35:
                    updateVolley();
                    return;
                case 36:
                    // Unlike modes 27 and 28, this emitItem is not gated by isActive(2).
                    if (tickCount >= this.duration) {
                        emitItem(1, target);
                        onStart();
                        return;
                    }
                    break;
                case 39:
                    tickTurrets();
                    return;
                case 40:
                    updateShortStage();
                    return;
                case 41:
                    updateIntro();
                    return;
                case 42:
                    launchMissile();
                    return;
                case 43:
                    shootArc();
                    return;
                case 45:
                    tickMissiles();
                    return;
                case 46:
                    // Pure timer: nothing happens until duration, then onStart starts the next
                    // mode.
                    if (tickCount >= this.duration) {
                        onStart();
                        return;
                    }
                    break;
                case 47:
                case 48:
                    updateFlareAttack();
                    return;
                case 49:
                case 50:
                    updateCarts();
                    return;
                case 52:
                case 189:
                case 221:
                case 311:
                    updateDarts();
                    return;
                case 54:
                    tickBlasts();
                    return;
                case 57:
                    updateExplodeAttack();
                    return;
                case 58:
                    updateFireball();
                    return;
                case 59:
                case 60:
                case 62:
                    if (tickCount >= this.duration) {
                        onStart();
                        return;
                    }
                    break;
                case 61:
                    if (tickCount >= this.duration) {
                        // Same as a plain timer, plus effect 60 with variant 2 at the boundary
                        // point on the end tick.
                        GameScreen.spawnEffect((short) 60, 2, boundaryX, boundaryY, facing, lastTarget);
                        onStart();
                        return;
                    }
                    break;
                case 63:
                case 190:
                case 222:
                case 312:
                    updateTrailAttack();
                    return;
                case 64:
                case 66:
                    updateBeamAttack();
                    return;
                case 65:
                    // The whole finish happens on the end tick, in this order: flushSound, a
                    // random offset, three effects at the boundary point, emitItem(2) on target,
                    // then onStart.
                    if (tickCount >= this.duration) {
                        flushSound();
                        setRandomOffset(3, 5, 10, false);
                        GameScreen.spawnEffect((short) 35, 0, boundaryX, boundaryY, facing, lastTarget);
                        GameScreen.spawnEffect((short) 21, 0, boundaryX, boundaryY, facing, lastTarget);
                        GameScreen.spawnEffect((short) 107, 0, boundaryX, boundaryY, facing, lastTarget);
                        emitItem(2, target);
                        onStart();
                        return;
                    }
                    break;
                case 67:
                case 68:
                case 69:
                case 194:
                    updateBurstPhase2();
                    return;
                case 70:
                    // On tick 4 the boss moves 20 units along stepCount and 10 up. It then
                    // launches a mover toward the boundary point from that new position and pushes
                    // duration back 4 ticks. With posX 100, stepCount 1 and boundaryX 200, posX
                    // becomes 120 and the mover gets an x delta of 80. A duration of 10 becomes
                    // 14.
                    if (tickCount == 4) {
                        posX += stepCount * 20;
                        posY -= 10;
                        launchMover(boundaryX - posX, boundaryY - posY, (Mover) null);
                        this.duration += 4;
                    }
                    // The end effect is jittered around the boundary point, not the boss position.
                    if (tickCount >= this.duration) {
                        GameScreen.spawnEffect((short) 4, 0, boundaryX + MathUtil.randomOffset(15),
                                boundaryY + MathUtil.randomOffset(15), facing, lastTarget);
                        onStart();
                        return;
                    }
                    break;
                case 71:
                case 72:
                case 75:
                case 92:
                case 145:
                case 146:
                case 147:
                case 148:
                    // One hit on the end tick: hitFlag on currentTarget unless isActive(1) holds,
                    // effect 1 near the boundary point, then onStart.
                    if (tickCount >= this.duration) {
                        if (!isActive(1)) {
                            currentTarget.hitFlag = true;
                        }
                        GameScreen.spawnEffect((short) 1, 0, boundaryX + MathUtil.randomOffset(15),
                                boundaryY + MathUtil.randomOffset(15), facing, lastTarget);
                        onStart();
                        return;
                    }
                    break;
                case 73:
                case 78:
                    // Two hits, on ticks 0 and 5, followed by a plain end at duration.
                    if (tickCount == 5 || tickCount == 0) {
                        if (!isActive(1)) {
                            currentTarget.hitFlag = true;
                        }
                        GameScreen.spawnEffect((short) 1, 0, boundaryX + MathUtil.randomOffset(15),
                                boundaryY + MathUtil.randomOffset(15), facing, lastTarget);
                    }
                    if (tickCount >= this.duration) {
                        onStart();
                        return;
                    }
                    break;
                case 74:
                    updateEndingSequence();
                    return;
                case 76:
                    if (tickCount >= this.duration) {
                        GameScreen.spawnEffect((short) 8, 0, boundaryX, boundaryY, facing, lastTarget);
                        onStart();
                        return;
                    }
                    break;
                case 77:
                    updateDeathState();
                    return;
                case 79:
                    // Same as modes 73 and 78, but the second hit falls on tick 6.
                    if (tickCount == 6 || tickCount == 0) {
                        if (!isActive(1)) {
                            currentTarget.hitFlag = true;
                        }
                        GameScreen.spawnEffect((short) 1, 0, boundaryX + MathUtil.randomOffset(15),
                                boundaryY + MathUtil.randomOffset(15), facing, lastTarget);
                    }
                    if (tickCount >= this.duration) {
                        onStart();
                        return;
                    }
                    break;
                case 81:
                case 143:
                case 149:
                    updateExitState();
                    return;
                case 82:
                case 144:
                    updateEntryState();
                    return;
                case 83:
                case 180:
                case 212:
                    updatePhaseTwo();
                    return;
                case 84:
                case 181:
                case 213:
                case 272:
                    updateSpinState();
                    return;
                case 85:
                case 182:
                    updateSpreadShotAttack();
                    return;
                case 86:
                case 183:
                case 215:
                    updateLeapAttack();
                    return;
                case 87:
                case 184:
                case 216:
                    runJumpPhase();
                    return;
                case 88:
                    runLandingPhase();
                    return;
                case 89:
                    runRecoilPhase();
                    return;
                case 90:
                case 91:
                    // Uses > rather than >=, so it ends one tick later than most timed cases:
                    // duration 10 ends on tick 11.
                    if (tickCount > this.duration) {
                        flushSound();
                        GameScreen.spawnEffect((short) 3, 0, boundaryX, boundaryY, facing, lastTarget);
                        onStart();
                        return;
                    }
                    break;
                case 93:
                    updateApproachPhase();
                    return;
                case 94:
                    updateStrikePhase();
                    return;
                case 95:
                    updateSwapShots();
                    return;
                case 96:
                    updateDivePhase();
                    return;
                case 97:
                    updateSpreadShots();
                    return;
                case 99:
                    // flushSound runs only on tick 2, and effect 3 appears on ticks 2 and 8.
                    // emitItem(0) and onStart follow once duration has passed, again tested with
                    // >.
                    if (tickCount == 2) {
                        flushSound();
                    }
                    if (tickCount == 2 || tickCount == 8) {
                        GameScreen.spawnEffect((short) 3, 0, boundaryX, boundaryY, facing, lastTarget);
                    }
                    if (tickCount > this.duration) {
                        emitItem(0, target);
                        onStart();
                        return;
                    }
                    break;
                case 100:
                    stepApproach();
                    return;
                case 101:
                    stepSweep();
                    return;
                case 102:
                    stepBulletVolley();
                    return;
                case 103:
                    stepIntroPhases();
                    return;
                case 104:
                    updateSpawnPhase();
                    return;
                case 105:
                case 107:
                    // Same finish shape as mode 65, but with a single effect at the boss position
                    // and emitItem(1) instead of emitItem(2).
                    if (tickCount >= this.duration) {
                        flushSound();
                        setRandomOffset(3, 5, 10, false);
                        GameScreen.spawnEffect((short) 35, 0, posX, posY, facing, lastTarget);
                        emitItem(1, target);
                        onStart();
                        return;
                    }
                    break;
                case 106:
                    stepSpawnFromList();
                    return;
                case 108:
                    stepSwarm();
                    return;
                case 109:
                    updateBarrage();
                    return;
                case 110:
                    updateChargePhase();
                    return;
                case 111:
                    updateWingSweep();
                    return;
                case 112:
                case 270:
                    stepFlash();
                    return;
                case 113:
                case 150:
                case 151:
                case 152:
                case 153:
                    stepTimedDrop();
                    return;
                case 114:
                    stepScatterDrop();
                    return;
                case 115:
                    stepRandomFire();
                    return;
                case 116:
                    stepFinalBarrage();
                    return;
                case 117:
                    stepRecovery();
                    return;
                case 118:
                    stepCountdown();
                    return;
                case 119:
                    stepHomingShots();
                    return;
                case 120:
                    stepSpreadShot();
                    return;
                case 121:
                    updateBeam();
                    return;
                case 122:
                    updateChase();
                    return;
                case 123:
                case 185:
                case 217:
                    updateSwoopA();
                    return;
                case 124:
                case 186:
                case 218:
                    updateThrowAttack();
                    return;
                case 125:
                case 187:
                    updateDashAttack2();
                    return;
                case 126:
                case 192:
                    updateJumpVolley();
                    return;
                case 127:
                case 193:
                case 225:
                    updateChargeAttack();
                    return;
                case 128:
                    // Effect 8 appears near the boundary point on ticks 0 and 8 before the timed
                    // end.
                    if (tickCount == 0 || tickCount == 8) {
                        GameScreen.spawnEffect((short) 8, 0, boundaryX + MathUtil.randomOffset(15),
                                boundaryY + MathUtil.randomOffset(15), facing, lastTarget);
                    }
                    if (tickCount >= this.duration) {
                        onStart();
                        return;
                    }
                    break;
                case 129:
                case 130:
                    // Same as mode 128, with a third effect on tick 14.
                    if (tickCount == 0 || tickCount == 8 || tickCount == 14) {
                        GameScreen.spawnEffect((short) 8, 0, boundaryX + MathUtil.randomOffset(15),
                                boundaryY + MathUtil.randomOffset(15), facing, lastTarget);
                    }
                    if (tickCount >= this.duration) {
                        onStart();
                        return;
                    }
                    break;
                case 131:
                case 132:
                    updateIntro2();
                    return;
                case 133:
                    updateCloud();
                    return;
                case 134:
                case 135:
                    updateShotAttacks();
                    return;
                case 136:
                    updateBurstAttack2();
                    return;
                case 137:
                case 138:
                    updateLaserAttack();
                    return;
                case 139:
                    updateSummonAttack();
                    return;
                case 140:
                    updateSwarmAttack();
                    return;
                case 141:
                    updateVolleyAttack();
                    return;
                case 142:
                    updateBurstRing();
                    return;
                case 154:
                    updateShieldAttack();
                    return;
                case 155:
                    updateDashAttack();
                    return;
                case 156:
                    updatePhaseOne();
                    return;
                case 157:
                    updateDiveAttack();
                    return;
                case 158:
                case 177:
                    updateDiveAttack2();
                    return;
                case 159:
                    updateJump();
                    return;
                case 160:
                    updateJumpState();
                    return;
                case 161:
                    runSlamPhase();
                    return;
                case 162:
                    updateJumpAttack();
                    return;
                case 164:
                case 227:
                    // projectiles holds Particle objects here. On each tick every particle moves
                    // and advances its frame. The frame wraps against headSprite's frame count for
                    // kind 0, or bodySprite's for any other kind. This loop does not increment age
                    // itself.
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        particle.update();
                        particle.frame++;
                        if (particle.kind == 0) {
                            if (particle.frame >= headSprite.frameCount) {
                                particle.frame = 0;
                            }
                        } else if (particle.frame >= bodySprite.frameCount) {
                            particle.frame = 0;
                        }
                        // Before removal, an expired particle calls emitItem(0) on target when
                        // randomBelow(2) returns 1. The i-- keeps the next element from being
                        // skipped.
                        if (particle.age >= particle.lifetime) {
                            if (MathUtil.randomBelow(2) == 1) {
                                emitItem(0, target);
                            }
                            projectiles.remove(particle);
                            i--;
                        }
                    }
                    // New particles are emitted on every third tick while tickCount is at most
                    // duration - 5. With duration 20 and ticks counted from 0, particles appear on
                    // ticks 0, 3, 6, 9, 12 and 15.
                    if (tickCount <= this.duration - 5 && tickCount % 3 == 0) {
                        Particle particle = new Particle();
                        // Each particle starts 15 units ahead of the boss along stepCount and
                        // moves 5 plus randomBelow(2) units per tick that way, with
                        // randomOffset(2) of vertical drift. It lives 6 plus randomBelow(3) ticks
                        // and is a head particle when randomBelow(3) returns 0.
                        particle.x = posX + stepCount * 15;
                        particle.y = posY;
                        particle.vx = stepCount * (5 + MathUtil.randomBelow(2));
                        if (this.mode == 227) {
                            particle.vx = stepCount * (5 + MathUtil.randomBelow(2));
                        }
                        particle.vy = MathUtil.randomOffset(2);
                        particle.lifetime = 6 + MathUtil.randomBelow(3);
                        particle.kind = MathUtil.randomBelow(3) == 0 ? 0 : 1;
                        projectiles.add(particle);
                        // When randomBelow(2) returns 0, the emission also flushes sound and,
                        // unless isActive(2) holds, puts effect 108 at target's mid-height.
                        if (MathUtil.randomBelow(2) == 0) {
                            flushSound();
                            if (!isActive(2)) {
                                GameScreen.spawnEffect((short) 108, 1, target.x, target.y - target.height / 2, facing,
                                        lastTarget);
                            }
                        }
                    }
                    // The mode waits for both duration and an empty list, so the last particles
                    // still finish their lifetime.
                    if (tickCount >= this.duration && projectiles.size() == 0) {
                        onStart();
                        return;
                    }
                    break;
                case 167:
                    updateSpawns2();
                    return;
                case 168:
                    updateMarkers();
                    return;
                case 169:
                case 237:
                    updateBurst2();
                    return;
                case 170:
                case 238:
                    updateEnemyWaves();
                    return;
                case 171:
                case 239:
                    tickStorm();
                    return;
                case 172:
                case 240:
                    updateChargeEffects();
                    return;
                case 173:
                    updateShots();
                    return;
                case 174:
                    updateBossIntro();
                    return;
                case 175:
                    updateBombs();
                    return;
                case 178:
                    updateLaser();
                    return;
                case 179:
                case 241:
                    updateSpray();
                    return;
                case 195:
                    updateWaves();
                    return;
                case 196:
                    updateSpawns();
                    return;
                case 197:
                    updateFlash();
                    return;
                case 198:
                    updateHoming();
                    return;
                case 199:
                    updateCamera();
                    return;
                case 200:
                    updateBurst();
                    return;
                case 201:
                    updateRing();
                    return;
                case 202:
                    updateSwarm();
                    return;
                case 203:
                    tickOpening();
                    return;
                case 204:
                    tickShots();
                    return;
                case 205:
                    tickSpawn();
                    return;
                case 206:
                case 207:
                    tickBurst();
                    return;
                case 208:
                    tickRain();
                    return;
                case 209:
                case 242:
                    tickWave();
                    return;
                case 210:
                case 243:
                    tickBoss();
                    return;
                case 211:
                case 244:
                    updateRadialBurst();
                    return;
                case 214:
                case 273:
                    updateVolleyAttack2();
                    return;
                case 219:
                    // Ends at duration, or as soon as isActive(3) holds, releasing currentTarget
                    // first. onStart does not end the tick here: the tick-numbered steps below
                    // still run on that tick.
                    if (tickCount >= this.duration || isActive(3)) {
                        currentTarget.handle = false;
                        onStart();
                    }
                    if (tickCount == 5 || tickCount == 14) {
                        // On ticks 5 and 14, currentTarget is pulled onto target when within 160
                        // units and held. The boss then turns and stands 30 units to one side of
                        // target. Facing 2 gives stepCount 1 and posX = target.x + 30; any other
                        // facing gives -1 and target.x - 30.
                        if (Actor.calcDistance(currentTarget.x, currentTarget.y, target.x, target.y) < 160) {
                            currentTarget.x = target.x;
                            currentTarget.y = target.y;
                        }
                        currentTarget.handle = true;
                        toggleDirection();
                        stepCount = -1;
                        if (facing == 2) {
                            stepCount = 1;
                        }
                        currentTarget.facing = facing;
                        posX = target.x + stepCount * 30;
                        posY = target.y;
                    }
                    // Ticks 9 and 19 repeat the hold, turn and reposition without the pull.
                    if (tickCount == 9 || tickCount == 19) {
                        currentTarget.handle = true;
                        toggleDirection();
                        stepCount = -1;
                        if (facing == 2) {
                            stepCount = 1;
                        }
                        currentTarget.facing = facing;
                        posX = target.x + stepCount * 30;
                        posY = target.y;
                    }
                    // Strikes land on ticks 6, 11, 15 and 20. Ticks 6 and 15 use effect variant 1
                    // and set up audio when soundEnabled; the others use variant 0. Each strike
                    // places three effects 5 units back from target along stepCount at a jittered
                    // mid-height, applies a random offset and calls emitItem(1).
                    if (tickCount == 6 || tickCount == 11 || tickCount == 15 || tickCount == 20) {
                        int effectVariant = 0;
                        if (tickCount == 6 || tickCount == 15) {
                            if (soundEnabled) {
                                float volume = GameConfig.volume;
                                GameConfig.setupAudio();
                            }
                            effectVariant = 1;
                        }
                        GameScreen.spawnEffect((short) 108, 7, target.x - stepCount * 5,
                                target.y - target.height / 2 + MathUtil.randomOffset(10), facing, lastTarget);
                        setRandomOffset(5, 5, 10, true);
                        GameScreen.spawnEffect((short) 36, effectVariant, target.x - stepCount * 5,
                                target.y - target.height / 2 + MathUtil.randomOffset(10), facing, lastTarget);
                        GameScreen.spawnEffect((short) 25, 4, target.x - stepCount * 5,
                                target.y - target.height / 2 + MathUtil.randomOffset(10), facing, lastTarget);
                        emitItem(1, target);
                    }
                    // Tick 24 releases currentTarget and moves it back to anchorX and savedY2.
                    if (tickCount == 24) {
                        currentTarget.handle = false;
                        currentTarget.x = anchorX;
                        currentTarget.y = savedY2;
                        return;
                    }
                    break;
                case 224:
                case 301:
                    updateSweep();
                    return;
                case 226:
                    updateBurstState();
                    return;
                case 228:
                case 259:
                case 260:
                case 261:
                    updateLevelTwo();
                    return;
                case 233:
                    // Modes 233 and 401 get only the base update, and nothing in this switch ends
                    // them.
                    return;
                case 245:
                case 251:
                    // Marker particles age here and are dropped with removeAt once they reach
                    // their lifetime, with i-- so the next one is still visited.
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        particle.age++;
                        if (particle.age >= particle.lifetime) {
                            projectiles.removeAt(i);
                            i--;
                        }
                    }
                    // Tick 6 grabs currentTarget and drops a six-tick marker 30 units ahead of it
                    // along stepCount. The marker's kind copies currentTarget.shotFlag.
                    if (tickCount == 6 && !isActive(1)) {
                        currentTarget.handle = true;
                        Particle particle = new Particle(currentTarget.x + stepCount * 30,
                                currentTarget.y - currentTarget.height / 2);
                        particle.lifetime = 6;
                        particle.kind = currentTarget.shotFlag;
                        projectiles.add(particle);
                    }
                    // Tick 7 moves currentTarget 30 units behind target along stepCount, but only
                    // when lastTarget is within 260 of target and isActive(3) is false. It also
                    // leaves a second marker a further 30 units behind.
                    if (tickCount == 7 && Actor.calcDistance(lastTarget.x, lastTarget.y, target.x, target.y) < 260
                            && !isActive(3)) {
                        currentTarget.x = target.x - stepCount * 30;
                        currentTarget.y = target.y;
                        Particle particle = new Particle(currentTarget.x - stepCount * 30,
                                currentTarget.y - currentTarget.height / 2);
                        particle.lifetime = 6;
                        particle.kind = currentTarget.shotFlag;
                        projectiles.add(particle);
                    }
                    // Tick 8 lets go of currentTarget unless isActive(1) holds.
                    if (tickCount == 8 && !isActive(1)) {
                        currentTarget.handle = false;
                    }
                    // Mode 251 lifts both actors from tick 8 to tick 20 in steps of 12 every three
                    // ticks. Tick 8 gives 0, tick 11 gives 12, tick 14 gives 24 and tick 20 gives
                    // 48; integer division holds the value between steps.
                    if (this.mode == 251 && tickCount >= 8 && tickCount <= 20 && !isActive(3)) {
                        currentTarget.lift = (tickCount - 8) / 3 * 12;
                        target.lift = currentTarget.lift;
                    }
                    // Hits on ticks 9, 12, 15 and 18 are drawn at target's raised mid-height, so
                    // they follow the lift above. Only ticks 9 and 15 call emitItem(1).
                    if (!isActive(2) && (tickCount == 9 || tickCount == 12 || tickCount == 15 || tickCount == 18)) {
                        if (soundEnabled) {
                            float volume = GameConfig.volume;
                            GameConfig.setupAudio();
                        }
                        GameScreen.spawnEffect((short) 10, 0, target.x, target.y - target.lift - target.height / 2,
                                facing, lastTarget);
                        if (tickCount == 9 || tickCount == 15) {
                            emitItem(1, target);
                        }
                    }
                    if (tickCount >= this.duration && projectiles.size() == 0) {
                        onStart();
                        return;
                    }
                    break;
                case 246:
                case 253:
                    // Each falling particle runs a four-stage state machine kept in frame: stage 0
                    // falls until age equals lifetime, stage 1 rests for a random delay, and
                    // stages 2 and 3 are short end stages. The tests compare age with ==, so each
                    // transition needs that exact age on some tick. Stages 2 and 3 reset age to 0
                    // so their counts start fresh.
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        particle.update();
                        // Impact: the particle stops, picks a rest delay from randomRange(16, 24)
                        // and spawns two effects at the spot. If it was aimed at an actor, it also
                        // calls emitItem(1) on that actor.
                        if (particle.frame == 0 && particle.age == particle.lifetime) {
                            particle.frame = 1;
                            particle.vx = 0;
                            particle.vy = 0;
                            particle.delay = MathUtil.randomRange(16, 24);
                            GameScreen.spawnEffect((short) 133, 1, particle.x, particle.y, facing, lastTarget);
                            GameScreen.spawnEffect((short) 59, 0, particle.x, particle.y + 5, facing, lastTarget);
                            if (particle.monster != null) {
                                emitItem(1, particle.monster);
                            }
                        }
                        // age is not reset at impact, so stage 1 ends when age reaches lifetime
                        // plus the rest delay.
                        if (particle.frame == 1 && particle.age == particle.lifetime + particle.delay) {
                            particle.frame = 2;
                            particle.age = 0;
                        }
                        // Stage 2 lasts until age 4 and stage 3 until age 2; after that the
                        // particle is removed.
                        if (particle.frame == 2 && particle.age == 4) {
                            particle.frame = 3;
                            particle.age = 0;
                        }
                        if (particle.frame == 3 && particle.age == 2) {
                            projectiles.remove(particle);
                            i--;
                        }
                    }
                    if (tickCount == 12) {
                        if (soundEnabled) {
                            flushSound();
                        }
                        // One falling strike per hit actor, then a few random ones around the target.
                        for (int i = 0; i < animator.size(); i++) {
                            // Entries in animator are ActorRef records resolved through
                            // Actor.findAt. Null entries, and lookups that find nothing, produce
                            // no particle.
                            ActorRef ref;
                            Actor actor;
                            if ((ref = (ActorRef) animator.get(i)) != null
                                    && (actor = Actor.findAt((int) ref.kindCode, ref.tier)) != null) {
                                Particle particle = new Particle();
                                // Each particle is placed vy * lifetime above a point near the
                                // actor's y. With vy 35 and i 0, the lifetime is 4 and the start
                                // is 140 units up. Using i + 4 as the lifetime staggers the
                                // strikes one tick apart in list order.
                                particle.vy = MathUtil.randomRange(30, 40);
                                particle.kind = MathUtil.randomRange(14, 26);
                                particle.lifetime = i + 4;
                                particle.x = actor.x;
                                particle.y = actor.y + MathUtil.randomBelow(5);
                                // Mode 253 adds two side particles 25 units left and right of the
                                // actor, with lifetimes i + 5 and i + 6. Their start height is
                                // taken from particle.y before the main particle is raised further
                                // down, so it is measured from the point near the actor.
                                if (this.mode == 253) {
                                    for (int j = 0; j < 2; j++) {
                                        Particle side = new Particle();
                                        side.vy = MathUtil.randomRange(30, 40);
                                        side.kind = particle.kind + 10;
                                        side.lifetime = i + 5 + j;
                                        side.x = actor.x - 25 + j * 50;
                                        side.y = particle.y - side.vy * side.lifetime;
                                        side.frame = 0;
                                        projectiles.add(side);
                                    }
                                }
                                particle.y += -particle.vy * particle.lifetime;
                                particle.frame = 0;
                                particle.monster = actor;
                                projectiles.add(particle);
                            }
                        }
                        // Unless isActive(1) holds, randomRange(1, 3) extra strikes scatter around
                        // target. Their lifetimes start at 4 + animator.size(), after the
                        // per-actor strikes. They are kept only where terrain.tileAt returns 0,
                        // and they carry no monster, so their impact calls no emitItem.
                        if (!isActive(1)) {
                            int count = MathUtil.randomRange(1, 3);
                            for (int j = 0; j < count; j++) {
                                Particle particle = new Particle();
                                particle.vy = MathUtil.randomRange(30, 40);
                                particle.kind = MathUtil.randomRange(14, 26);
                                particle.lifetime = 4 + animator.size() + j;
                                particle.x = target.x + MathUtil.randomOffset(100);
                                particle.y = target.y + MathUtil.randomOffset(80);
                                particle.frame = 0;
                                if (GameState.terrain.tileAt(particle.x, particle.y) == 0) {
                                    particle.y += -(particle.vy * particle.lifetime) + MathUtil.randomBelow(5);
                                    projectiles.add(particle);
                                }
                            }
                        }
                    }
                    if (tickCount >= this.duration && projectiles.size() == 0) {
                        onStart();
                        return;
                    }
                    break;
                case 247:
                case 254:
                    // Modes 247 and 254 keep trail dots in particles, aged and dropped at their
                    // lifetime, and arc movers in projectiles.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        particle.age++;
                        if (particle.age >= particle.lifetime) {
                            particles.remove(particle);
                        }
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        // Movers keep coordinates and velocities scaled by 10, so every position
                        // used for a dot or effect is divided by 10. A mover is dropped once its
                        // ticks reach originY + 10. Until then it sheds randomRange(1, 4) dots a
                        // tick, each set one velocity step back from its position with
                        // randomOffset(4) jitter.
                        Mover mover = (Mover) projectiles.get(i);
                        mover.update();
                        if (mover.ticks >= mover.originY + 10) {
                            projectiles.remove(mover);
                        } else {
                            int count = MathUtil.randomRange(1, 4);
                            for (int j = 0; j < count; j++) {
                                Particle trail = new Particle(mover.x / 10 + MathUtil.randomOffset(4) - mover.velX / 10,
                                        mover.y / 10 + MathUtil.randomOffset(4) - mover.velY / 10);
                                trail.lifetime = 4;
                                // In mode 254, the first dot lives 5 ticks instead of 4 when
                                // randomBelow(3) returns 0.
                                if (this.mode == 254 && j == 0 && MathUtil.randomBelow(3) == 0) {
                                    trail.lifetime = 5;
                                }
                                particles.add(trail);
                            }
                        }
                        // The hit fires on the tick that ticks equals originY, ten ticks before
                        // the mover is removed, and only while isActive(2) is false. Mode 254 adds
                        // a second, jittered effect.
                        if (mover.ticks == mover.originY && !isActive(2)) {
                            emitItem(1, target);
                            GameScreen.spawnEffect((short) 8, 0, mover.x / 10, mover.y / 10, facing, lastTarget);
                            if (this.mode == 254) {
                                GameScreen.spawnEffect((short) 108, 1, mover.x / 10,
                                        mover.y / 10 + MathUtil.randomOffset(10), facing, lastTarget);
                            }
                        }
                    }
                    // Movers launch on ticks 10 and 15 from the boss position toward target's
                    // mid-height, all in tenth-units. For example, posX 100 and target.x 160 give
                    // dx 60, an x delta of 600 and facing 2; a target to the left gives facing 0.
                    if (tickCount == 10 || tickCount == 15) {
                        if (soundEnabled) {
                            flushSound();
                        }
                        Mover origin = new Mover(posX * 10, posY * 10);
                        if (!isActive(2)) {
                            int dx = target.x - posX;
                            Mover mover = createArcMover(dx * 10, (target.y - target.height / 2 - posY) * 10, origin,
                                    posX * 10, posY * 10, target.x * 10, (target.y - target.height / 2) * 10);
                            mover.facing = 0;
                            if (dx > 0) {
                                mover.facing = 2;
                            }
                            projectiles.add(mover);
                        }
                    }
                    if (tickCount >= this.duration && projectiles.size() == 0) {
                        onStart();
                        return;
                    }
                    break;
                case 248:
                case 255:
                    // Every step of this slam is skipped while isActive(1) holds, but the end
                    // check below still runs.
                    if (!isActive(1)) {
                        // Ticks 6 and 11 grab currentTarget, and tick 7 releases it in between.
                        if (tickCount == 6 || tickCount == 11) {
                            currentTarget.handle = true;
                        }
                        if (tickCount == 7) {
                            currentTarget.handle = false;
                        }
                        // Tick 12 carries currentTarget onto target, 5 units lower, and sets lift
                        // to 400, but only within 260 units. Tick 14 releases it and sets lift to
                        // 400 whether or not the carry happened.
                        if (tickCount == 12) {
                            if (soundEnabled) {
                                flushSound();
                            }
                            if (Actor.calcDistance(currentTarget.x, currentTarget.y, target.x, target.y) < 260) {
                                currentTarget.x = target.x;
                                currentTarget.y = target.y + 5;
                                currentTarget.lift = 400;
                            }
                        }
                        if (tickCount == 14) {
                            currentTarget.handle = false;
                            currentTarget.lift = 400;
                        }
                        // From tick 15 to tick 19, lift falls 80 per tick while it is not
                        // negative: 320, 240, 160, 80, 0. Each of these ticks, mode 255 draws two
                        // effects at the current lifted height and 40 below it, before the drop.
                        if (tickCount >= 15 && tickCount <= 19) {
                            if (this.mode == 255) {
                                GameScreen.spawnEffect((short) 108, 5, currentTarget.x,
                                        currentTarget.y - currentTarget.lift, facing, lastTarget);
                                GameScreen.spawnEffect((short) 108, 5, currentTarget.x,
                                        currentTarget.y - currentTarget.lift + 40, facing, lastTarget);
                            }
                            if (currentTarget.lift >= 0) {
                                currentTarget.lift -= 80;
                            }
                        }
                        // Tick 19 is the landing. lift is forced to 0, target gets emitItem(1),
                        // and impact effects are placed at currentTarget, with one more in mode
                        // 255.
                        if (tickCount == 19) {
                            if (soundEnabled) {
                                flushSound();
                            }
                            currentTarget.lift = 0;
                            emitItem(1, target);
                            GameScreen.spawnEffect((short) 148, 0, currentTarget.x, currentTarget.y, facing,
                                    lastTarget);
                            if (this.mode == 255) {
                                GameScreen.spawnEffect((short) 54, 12, currentTarget.x, currentTarget.y, facing,
                                        lastTarget);
                            }
                            GameScreen.spawnEffect((short) 45, 0, currentTarget.x, currentTarget.y + 25, facing,
                                    lastTarget);
                        }
                    }
                    // Ends one tick after duration, because the check uses >.
                    if (tickCount > this.duration) {
                        onStart();
                        return;
                    }
                    break;
                case 249:
                case 252:
                    // One particle per grabbed actor drives that actor's repeated hits. Its
                    // monster field is set when it is created on tick 8 below, and it is
                    // dereferenced here without a check.
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        particle.age++;
                        if (this.mode == 252) {
                            // Mode 252 raises the actor with the particle's age: ages 1 to 3 give
                            // 0, 4 to 6 give 12, 7 to 9 give 24, and 10 gives 36.
                            particle.lift = (particle.age - 1) / 3 * 12;
                            particle.monster.lift = particle.lift;
                        }
                        // Hits at ages 1, 4, 7 and 10 draw effect 10 at the actor's raised
                        // mid-height. Ages 1 and 7 also call emitItem(1) on that actor.
                        if (particle.age == 1 || particle.age == 4 || particle.age == 7 || particle.age == 10) {
                            GameScreen.spawnEffect((short) 10, 0, particle.monster.x,
                                    particle.monster.y - particle.monster.lift - particle.monster.height / 2,
                                    facing, lastTarget);
                            if (particle.age == 1 || particle.age == 7) {
                                emitItem(1, particle.monster);
                            }
                        }
                        if (particle.age >= particle.lifetime) {
                            projectiles.removeAt(i);
                            i--;
                        }
                    }
                    // Tick 7 grabs currentTarget and tick 20 lets go, each unless isActive(1)
                    // holds.
                    if (tickCount == 7 && !isActive(1)) {
                        currentTarget.handle = true;
                    }
                    if (tickCount == 8) {
                        for (int i = 0; i < animator.size(); i++) {
                            ActorRef ref;
                            Actor actor;
                            if ((ref = (ActorRef) animator.get(i)) != null
                                    && (actor = Actor.findAt((int) ref.kindCode, ref.tier)) != null) {
                                Particle particle = new Particle();
                                // kind is 0 or 2. delay becomes -1 for kind 0 and 1 for kind 2 and
                                // serves as a side sign, so the particle starts 30 units right of
                                // the actor for kind 0 and 30 left for kind 2. The lifetime is
                                // stepOffsets.length, and frame is randomBelow(4) * 3.
                                particle.kind = MathUtil.randomBelow(2) << 1;
                                particle.delay = -1;
                                if (particle.kind == 2) {
                                    particle.delay = 1;
                                }
                                int offset = 30 * particle.delay;
                                particle.x = actor.x - offset;
                                particle.lifetime = stepOffsets.length;
                                particle.y = actor.y - actor.height / 2;
                                particle.frame = MathUtil.randomBelow(4) * 3;
                                particle.monster = actor;
                                projectiles.add(particle);
                            }
                        }
                    }
                    // Ticks 9, 12, 15 and 18 set up audio when soundEnabled, and again when
                    // randomBelow(2) returns 0. isActive(2) skips both.
                    if (!isActive(2) && (tickCount == 9 || tickCount == 12 || tickCount == 15 || tickCount == 18)) {
                        if (soundEnabled) {
                            float volume = GameConfig.volume;
                            GameConfig.setupAudio();
                        }
                        if (MathUtil.randomBelow(2) == 0) {
                            float volume = GameConfig.volume;
                            GameConfig.setupAudio();
                        }
                    }
                    if (tickCount == 20 && !isActive(1)) {
                        currentTarget.handle = false;
                    }
                    if (tickCount >= this.duration && projectiles.size() == 0) {
                        onStart();
                        return;
                    }
                    break;
                case 250:
                    updateDebris();
                    return;
                case 266:
                    flashStrikes();
                    return;
                case 267:
                    blastRing();
                    return;
                case 268:
                    slideAnchor();
                    return;
                case 269:
                    routeParticles();
                    return;
                case 271:
                    updateSparks();
                    return;
                case 274:
                case 275:
                    updateBursts();
                    return;
                case 276:
                    sweepLasers();
                    return;
                case 277:
                    fanLasers();
                    return;
                case 278:
                case 279:
                    emitDebris();
                    return;
                case 280:
                    // While the boss is right of boundaryX, it is pinned to boundaryX. On each
                    // such tick it also steps 5 units down until posY reaches boundaryY + 20.
                    if (posX > boundaryX) {
                        posX = boundaryX;
                        if (posY < boundaryY + 20) {
                            posY += 5;
                        }
                    }
                    // Effect 119 appears beside currentTarget on tick 10, and effect 178 above the
                    // boundary point on tick 15.
                    if (tickCount == 15) {
                        GameScreen.spawnEffect((short) 178, 0, boundaryX, boundaryY - 55, facing, lastTarget);
                    }
                    if (tickCount == 10) {
                        GameScreen.spawnEffect((short) 119, 4, currentTarget.x + 20,
                                currentTarget.y - currentTarget.height / 2 + 2, facing, lastTarget);
                    }
                    if (tickCount >= this.duration) {
                        onStart();
                        return;
                    }
                    break;
                case 281:
                    updateBurstAttack();
                    return;
                case 282:
                    runDashPhase();
                    return;
                case 283:
                    updateSwoopB();
                    return;
                case 291:
                    {
                        // Mode 291 follows mode 219's pattern. It ends at duration or on
                        // isActive(3), and onStart here does not stop the steps below on that
                        // tick.
                        if (tickCount >= this.duration || isActive(3)) {
                            currentTarget.handle = false;
                            onStart();
                        }
                        // Ticks 0, 8, 15 and 25 hold currentTarget and set the boss 30 units
                        // beside target along its current facing, without turning or pulling
                        // currentTarget. Ticks 8 and 15 also place effect 119 just above target's
                        // mid-height.
                        if (tickCount == 0 || tickCount == 8 || tickCount == 15 || tickCount == 25) {
                            currentTarget.handle = true;
                            stepCount = -1;
                            if (facing == 2) {
                                stepCount = 1;
                            }
                            currentTarget.facing = facing;
                            posX = target.x + stepCount * 30;
                            posY = target.y;
                            if (tickCount == 8 || tickCount == 15) {
                                GameScreen.spawnEffect((short) 119, 4, target.x + stepCount * 10,
                                        target.y - target.height / 2 - 5, facing, lastTarget);
                            }
                        }
                        // Only ticks 6, 11, 15 and 20 strike. On tick 15 the reposition above runs
                        // first, so the strike uses the stepCount just recomputed.
                        if (tickCount != 6 && tickCount != 11 && tickCount != 15 && tickCount != 20) {
                            break;
                        }
                        int effectVariant = 0;
                        if (tickCount == 6 || tickCount == 15) {
                            if (soundEnabled) {
                                float volume = GameConfig.volume;
                                GameConfig.setupAudio();
                            }
                            effectVariant = 1;
                        }
                        GameScreen.spawnEffect((short) 108, 7, target.x - stepCount * 5,
                                target.y - target.height / 2 + MathUtil.randomOffset(10), facing, lastTarget);
                        setRandomOffset(5, 5, 10, true);
                        GameScreen.spawnEffect((short) 36, effectVariant, target.x - stepCount * 5,
                                target.y - target.height / 2 + MathUtil.randomOffset(10), facing, lastTarget);
                        GameScreen.spawnEffect((short) 25, 4, target.x - stepCount * 5,
                                target.y - target.height / 2 + MathUtil.randomOffset(10), facing, lastTarget);
                        emitItem(1, target);
                        return;
                    }
                case 292:
                    {
                        // Same end rule as mode 291.
                        if (tickCount >= this.duration || isActive(3)) {
                            currentTarget.handle = false;
                            onStart();
                        }
                        // Repositioning ticks here also pull currentTarget onto target within 160
                        // units and turn the boss, as in mode 219.
                        if (tickCount == 0 || tickCount == 8 || tickCount == 15 || tickCount == 25) {
                            if (Actor.calcDistance(currentTarget.x, currentTarget.y, target.x, target.y) < 160) {
                                currentTarget.x = target.x;
                                currentTarget.y = target.y;
                            }
                            currentTarget.handle = true;
                            toggleDirection();
                            stepCount = -1;
                            if (facing == 2) {
                                stepCount = 1;
                            }
                            currentTarget.facing = facing;
                            posX = target.x + stepCount * 30;
                            posY = target.y;
                        }
                        // The boss rises by 12, 24, 36, 48 and 60 on ticks 15 to 19, 180 units in
                        // all. It then comes down by the same steps on ticks 20 to 24, holding
                        // currentTarget throughout. On tick 25, the reposition block resets posY
                        // to target.y before the landing effect at posY + 5.
                        if (tickCount >= 15 && tickCount <= 19) {
                            posY -= 12 * (tickCount - 14);
                            currentTarget.handle = true;
                        }
                        if (tickCount >= 20 && tickCount <= 24) {
                            posY += 12 * (tickCount - 19);
                            currentTarget.handle = true;
                        }
                        if (tickCount == 25) {
                            GameScreen.spawnEffect((short) 172, 0, target.x, posY + 5, facing, lastTarget);
                        }
                        if (tickCount != 6 && tickCount != 11 && tickCount != 15 && tickCount != 20) {
                            break;
                        }
                        int effectVariant = 0;
                        if (tickCount == 6 || tickCount == 15) {
                            if (soundEnabled) {
                                float volume = GameConfig.volume;
                                GameConfig.setupAudio();
                            }
                            effectVariant = 1;
                        }
                        GameScreen.spawnEffect((short) 108, 7, target.x - stepCount * 5,
                                target.y - target.height / 2 + MathUtil.randomOffset(10), facing, lastTarget);
                        setRandomOffset(5, 5, 10, true);
                        GameScreen.spawnEffect((short) 36, effectVariant, target.x - stepCount * 5,
                                target.y - target.height / 2 + MathUtil.randomOffset(10), facing, lastTarget);
                        GameScreen.spawnEffect((short) 25, 4, target.x - stepCount * 5,
                                target.y - target.height / 2 + MathUtil.randomOffset(10), facing, lastTarget);
                        emitItem(1, target);
                        return;
                    }
                case 302:
                    updateSweepAttack();
                    return;
                case 303:
                    updateVolleyState();
                    return;
                case 313:
                    updateRingBurst();
                    return;
                case 401:
                    return;
                case 402:
                    updateLevelFour();
                    return;
                case 471:
                    updateSparksAlt();
                    return;
                case 472:
                    updateSlideState();
                    return;
                case 473:
                    updateThrowState();
                    return;
                case 481:
                    updateWaveAttack();
                    return;
                case 482:
                    runSpinPhase();
                    return;
                case 483:
                    updateSwoopC();
                    return;
                case 491:
                    {
                        // Same end rule as modes 291 and 292.
                        if (tickCount >= this.duration || isActive(3)) {
                            currentTarget.handle = false;
                            onStart();
                        }
                        // Works as in mode 291, but each reposition also calls emitItem(2) on
                        // target, and the marker effect sits 15 units out instead of 10.
                        if (tickCount == 0 || tickCount == 8 || tickCount == 15 || tickCount == 25) {
                            currentTarget.handle = true;
                            stepCount = -1;
                            if (facing == 2) {
                                stepCount = 1;
                            }
                            currentTarget.facing = facing;
                            posX = target.x + stepCount * 30;
                            posY = target.y;
                            emitItem(2, target);
                            if (tickCount == 8 || tickCount == 15) {
                                GameScreen.spawnEffect((short) 119, 4, target.x + stepCount * 15,
                                        target.y - target.height / 2 - 5, facing, lastTarget);
                            }
                        }
                        if (tickCount != 6 && tickCount != 11 && tickCount != 15 && tickCount != 20) {
                            break;
                        }
                        int effectVariant = 0;
                        if (tickCount == 6 || tickCount == 15) {
                            if (soundEnabled) {
                                float volume = GameConfig.volume;
                                GameConfig.setupAudio();
                            }
                            effectVariant = 1;
                        }
                        GameScreen.spawnEffect((short) 108, 7, target.x - stepCount * 5,
                                target.y - target.height / 2 + MathUtil.randomOffset(10), facing, lastTarget);
                        // This strike differs from mode 291's in three ways: a smaller first
                        // argument to setRandomOffset, the middle effect drawn 35 units back
                        // instead of 5, and target pushed 18 units along stepCount before
                        // emitItem(2). Four strikes push target 72 units, and later repositions
                        // follow its new x.
                        setRandomOffset(3, 5, 10, true);
                        GameScreen.spawnEffect((short) 36, effectVariant, target.x - stepCount * 35,
                                target.y - target.height / 2 + MathUtil.randomOffset(10), facing, lastTarget);
                        GameScreen.spawnEffect((short) 25, 4, target.x - stepCount * 5,
                                target.y - target.height / 2 + MathUtil.randomOffset(10), facing, lastTarget);
                        target.x += stepCount * 18;
                        emitItem(2, target);
                        return;
                    }
                case 492:
                    {
                        if (tickCount >= this.duration || isActive(3)) {
                            currentTarget.handle = false;
                            onStart();
                        }
                        // Mode 492 repeats mode 292's pull, turn, rise and fall. Its landing on
                        // tick 25 adds a second effect one width left of currentTarget, owned by
                        // currentTarget.
                        if (tickCount == 0 || tickCount == 8 || tickCount == 15 || tickCount == 25) {
                            if (Actor.calcDistance(currentTarget.x, currentTarget.y, target.x, target.y) < 160) {
                                currentTarget.x = target.x;
                                currentTarget.y = target.y;
                            }
                            currentTarget.handle = true;
                            toggleDirection();
                            stepCount = -1;
                            if (facing == 2) {
                                stepCount = 1;
                            }
                            currentTarget.facing = facing;
                            posX = target.x + stepCount * 30;
                            posY = target.y;
                        }
                        if (tickCount >= 15 && tickCount <= 19) {
                            posY -= 12 * (tickCount - 14);
                            currentTarget.handle = true;
                        }
                        if (tickCount >= 20 && tickCount <= 24) {
                            posY += 12 * (tickCount - 19);
                            currentTarget.handle = true;
                        }
                        if (tickCount == 25) {
                            GameScreen.spawnEffect((short) 172, 1, target.x, posY + 5, facing, lastTarget);
                            GameScreen.spawnEffect((short) 112, 2, currentTarget.x - currentTarget.width,
                                    currentTarget.y + 10, facing, currentTarget);
                        }
                        if (tickCount != 6 && tickCount != 11 && tickCount != 15 && tickCount != 20) {
                            break;
                        }
                        int effectVariant = 0;
                        if (tickCount == 6 || tickCount == 15) {
                            if (soundEnabled) {
                                float volume = GameConfig.volume;
                                GameConfig.setupAudio();
                            }
                            effectVariant = 1;
                        }
                        GameScreen.spawnEffect((short) 108, 7, target.x - stepCount * 5,
                                target.y - target.height / 2 + MathUtil.randomOffset(10), facing, lastTarget);
                        setRandomOffset(5, 5, 10, true);
                        GameScreen.spawnEffect((short) 36, effectVariant, target.x - stepCount * 5,
                                target.y - target.height / 2 + MathUtil.randomOffset(10), facing, lastTarget);
                        GameScreen.spawnEffect((short) 25, 4, target.x - stepCount * 5,
                                target.y - target.height / 2 + MathUtil.randomOffset(10), facing, lastTarget);
                        emitItem(1, target);
                        return;
                    }
                case 493:
                    spawnMirroredShots();
                    return;
                case 501:
                    updateBullets();
                    return;
                case 502:
                    updateSpreadAttack();
                    return;
                case 503:
                    updateVolleyPhase();
                    return;
                case 511:
                    updateArrows();
                    return;
                case 512:
                    updateTrailAttackAlt();
                    return;
                case 513:
                    updateDoubleRing();
                    return;
                case 1998:
                case 1999:
                    updateEffects();
                    return;
                case 2000:
                    advanceFrame();
                    return;
                case 10001:
                    updateSpawnSparks();
                    return;
                case 10002:
                    updateCamera2();
                    return;
                case 10003:
                case 10017:
                case 10020:
                case 10021:
                case 10022:
                case 10026:
                    // These modes end on the elapsed game clock, not on tickCount. With startTime
                    // 1000 and weight 500, onStart runs once GameState.clock reaches 1500.
                    if (GameState.clock - startTime >= weight) {
                        onStart();
                        return;
                    }
                    break;
                case 10004:
                    updateRadialSpread();
                    return;
                case 10005:
                    updateTargeting();
                    return;
                case 10006:
                    updateTimer();
                    return;
                case 10007:
                    updateMarks();
                    return;
                case 10008:
                    updateBurst3();
                    return;
                case 10009:
                    updateRing2();
                    return;
                case 10010:
                case 10013:
                    stepTimeoutCheck();
                    return;
                case 10011:
                case 10024:
                    stepTimerTick();
                    return;
                case 10012:
                    stepSpiralEmit();
                    return;
                case 10015:
                    stepBounce();
                    return;
                case 10018:
                    updateWaveAttack2();
                    return;
                case 10019:
                    // While the mode runs, currentTarget's sway is held at 15 units along
                    // stepCount and put back to 0 at the end, each only when isActive(1) is false.
                    if (!isActive(1)) {
                        currentTarget.sway = stepCount * 15;
                    }
                    if (tickCount >= this.duration) {
                        if (!isActive(1)) {
                            currentTarget.sway = 0;
                        }
                        onStart();
                        return;
                    }
                    break;
                case 10023:
                    collectNearbyItems();
                    return;
                case 10025:
                    if (tickCount >= this.duration) {
                        GameScreen.spawnEffect((short) 57, 0, boundaryX, boundaryY, facing, lastTarget);
                        onStart();
                        return;
                    }
                    break;
                case 10027:
                    if (tickCount >= this.duration) {
                        onStart();
                        return;
                    }
                    break;
                case 10028:
                    // This case breaks rather than returns, which ends the tick the same way here.
                    updateAmbientSparks();
                    break;
                case 10030:
                    updateSpinningRing();
                    return;
                // Unlisted modes get only the base update, and nothing in this switch ends them.
                default:
                    break;
            }
        }
    }
}
