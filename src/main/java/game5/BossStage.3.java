/*
 * Runs one scripted attack or effect sequence for a sprite, one tick at a time, with the behavior
 * chosen by the sprite's stage code. tick() sends skill-effect stages to SkillEffects first.
 * Otherwise it stops the sequence when the bound targetEntity is dead or in state 4, and if not,
 * runs the base sprite tick and switches on stage. Many stage codes forward to a dedicated update
 * method. The rest are scripted inline as timelines keyed on tickCounter: they spawn effects
 * through WorldScreen.spawnEffect, apply commands to target, and call onStop when their end
 * condition holds. The bullets and effects lists carry Particle or Mover objects across ticks, so
 * inline cases step, age and remove them every tick, and several stages wait for the list to drain
 * before stopping.
 */
package game5;

// Per-stage dispatch: tick() routes each stage number to the routine that drives it.
public final class BossStage extends Sprite {

    private int[][] paramTable;
    /**
     * Passed as the variant argument of effect 102 when stage 28 finishes, so it picks which form
     * of that effect appears.
     */
    private int levelKind;
    private int chargeLevel;
    private int spawnIndex;
    private int phaseTimer;
    private int[][] layoutTable;
    /**
     * Only its length is read here: stages 249 and 252 use it as the lifetime of every particle
     * they spawn, so the table's size sets how many ticks each of those particles lasts.
     */
    private int[][] offsetTable;
    private int savedTimer;
    private StageSlot[] stageSlots;
    /**
     * Gates the audio stops and Config calls that several inline stages make on their hit ticks;
     * when false, the same ticks still spawn effects and apply commands.
     */
    private boolean soundEnabled;
    /**
     * The actor the inline stages aim at: its x, y, height and lift place hit effects, and
     * applyCommand receives it on hit ticks.
     */
    private Actor target;
    /**
     * Per-sequence object list: Particle entries in most inline stages and Mover entries in stages
     * 247/254. Stages that check size() == 0 keep running past maxAttempts until every entry has
     * been removed.
     */
    private ObjectList bullets;
    /**
     * Trail particles for stages 247/254, aged and dropped separately from the Mover shots in
     * bullets.
     */
    private ObjectList effects;
    private ObjectList bulletList;
    private int[] stepValues;
    /**
     * Together with savedY, the position written back into targetEntity on tick 24 of stage 219,
     * undoing the moves that stage makes to it.
     */
    private int savedX;
    private int savedY;
    /**
     * Converted through mapAngle into extentA on each homing tick of stage -1.
     */
    private int direction2;

    /**
     * The three paths run in a fixed order: skill-effect stages, then the targetEntity check, then
     * super.tick() and the stage switch. On a tick where the sequence is stopped because
     * targetEntity is gone, the base tick is skipped.
     */
    public final void tick() {
        // Skill effects are handled before the targetEntity check, so they keep updating even when
        // the bound entity has died.
        if (SkillEffects.isEffectType(this.stage)) {
            super.tick();
            SkillEffects.updateEffect(this);
            return;
        }
        // A null targetEntity skips this check entirely. Stages that later dereference
        // targetEntity without a null test rely on it being set by then.
        if (this.targetEntity != null && (this.targetEntity.isDead() || this.targetEntity.stateCode == 4)) {
            this.onStop();
        } else {
            super.tick();
            // Nothing follows the switch, so break and return both end tick() the same way. Codes
            // with no case label here, such as 8, fall to default and do nothing beyond the base
            // tick; they never reach onStop from this method.
            switch (this.stage) {
                // Stage -1 homes only while tickCounter is below maxAttempts. It stops only after
                // tickCounter has passed maxAttempts and every particle has aged out, so trailing
                // particles finish before the sequence ends.
                case -1:
                    if (this.tickCounter < this.maxAttempts) {
                        this.updateHoming();
                        this.extentA = mapAngle(this.direction2);
                    }

                    // The stop test runs before this tick's aging pass, so a list that empties
                    // during this tick stops the sequence on the next tick instead.
                    if (this.bullets.size() == 0 && this.tickCounter > this.maxAttempts) {
                        this.onStop();
                    }

                    // Removing an entry shifts the later ones down, so --i makes the loop revisit
                    // the same index instead of skipping the next particle.
                    for (int i = 0; i < this.bullets.size(); ++i) {
                        Particle p = (Particle) this.bullets.get(i);
                        Particle current = p;
                        p.age++;
                        // p and current are the same object. Integer division makes age 8 the
                        // first value that passes (8 / 2 = 4 > 3), so each particle is removed on
                        // the tick its age reaches 8.
                        if (current.age / 2 > 3) {
                            this.bullets.remove(current);
                            --i;
                        }
                    }

                    // This fires on exactly one tick, the one where tickCounter equals
                    // maxAttempts. The stop test above needs tickCounter to be strictly greater,
                    // so effect 108 always spawns before the sequence can end.
                    if (this.tickCounter == this.maxAttempts) {
                        WorldScreen.spawnEffect((short) 108, 0, this.posX, this.posY + 10, this.facing, this.followEntity);
                        return;
                    }
                    break;
                case 0:
                    this.moveToward(this.target);
                    return;
                // Codes listed together run the same handler; inside the inline cases, only a test
                // on this.stage tells them apart.
                case 1:
                case 37:
                    this.updateEffects2();
                    return;
                case 2:
                    this.runEnemyPhase();
                    return;
                case 3:
                case 229:
                case 262:
                case 263:
                case 264:
                    this.runBossPhase();
                    return;
                case 4:
                case 230:
                    this.runMixedPhase();
                    return;
                case 5:
                case 231:
                    this.updateFirstStage();
                    return;
                case 6:
                case 232:
                    this.updateSecondStage();
                    return;
                case 7:
                    this.updateShots3();
                    return;
                case 9:
                case 53:
                case 163:
                    this.updateBlocks();
                    return;
                case 10:
                case 234:
                    this.updateThirdStage();
                    return;
                case 11:
                    this.updateReturn();
                    return;
                case 12:
                case 188:
                case 220:
                case 293:
                    this.tickSpawnWave();
                    return;
                case 13:
                case 258:
                    this.updateFourthStage();
                    return;
                case 14:
                case 44:
                    this.tickTargetDrop();
                    return;
                case 15:
                case 38:
                    this.drawHitReaction();
                    return;
                case 16:
                case 51:
                    this.drawCharge();
                    return;
                case 17:
                case 165:
                case 166:
                    // At the end, if isReady(1) is false, the bound entity's busy flag is cleared
                    // before stopping, so the entity is not left marked busy after the sequence is
                    // gone.
                    if (this.tickCounter >= this.maxAttempts) {
                        if (!this.isReady(1)) {
                            this.targetEntity.busy = false;
                        }

                        this.onStop();
                        return;
                    }
                    break;
                case 18:
                    this.updateFifthStage();
                    return;
                case 19:
                    this.tickPlayerShoot();
                    return;
                case 20:
                    this.updateSeventhStage();
                    return;
                case 21:
                case 33:
                case 176:
                    this.updatePartnerAttack();
                    return;
                case 22:
                case 98:
                    this.updateBarrage();
                    return;
                case 23:
                    this.updateEighthStage();
                    return;
                case 24:
                case 80:
                    // Hit ticks are 2, 7 and 12. Each hit marks targetEntity struck (when
                    // isReady(1) is false) and spawns effect 1 jittered by randomSigned(15) on
                    // both axes around the limit point.
                    if (this.tickCounter == 7 || this.tickCounter == 2 || this.tickCounter == 12) {
                        if (!this.isReady(1)) {
                            this.targetEntity.struck = true;
                        }

                        WorldScreen.spawnEffect((short) 1, 0, this.limitX + MathUtil.randomSigned(15), this.limitY + MathUtil.randomSigned(15), this.facing, this.followEntity);
                        // Only stage 24, not 80, adds effect 4 on the target. Its height offset is
                        // 10 plus randomRange(0, height / 4 * 3) above target.y; for a height of
                        // 40 that is randomRange(0, 30), so the effect lands between about 10 and
                        // 40 above the feet.
                        if (this.stage == 24 && !this.isReady(2)) {
                            WorldScreen.spawnEffect((short) 4, 0, this.target.x + MathUtil.randomSigned(15), this.target.y - MathUtil.randomRange(0, this.target.height / 4 * 3) - 10, this.facing, this.followEntity);
                        }
                    }

                    if (this.tickCounter >= this.maxAttempts) {
                        this.onStop();
                        return;
                    }
                    break;
                case 25:
                case 235:
                    this.updateNinthStage();
                    return;
                case 26:
                case 236:
                    this.updateTenthStage();
                    return;
                case 27:
                    // The command and effect happen only when isReady(2) is false. The sequence
                    // stops on the first tick with tickCounter >= maxAttempts either way.
                    if (this.tickCounter >= this.maxAttempts) {
                        if (!this.isReady(2)) {
                            this.applyCommand(0, this.target);
                            WorldScreen.spawnEffect((short) 36, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.followEntity);
                        }

                        this.onStop();
                        return;
                    }
                    break;
                case 28:
                    // Same end rule as stage 27, but effect 102 takes levelKind and the target's
                    // spriteId and spriteSize and is given no follow actor, so it stays where the
                    // limit point was.
                    if (this.tickCounter >= this.maxAttempts) {
                        if (!this.isReady(2)) {
                            this.applyCommand(0, this.target);
                            WorldScreen.spawnEffect((short) 102, this.levelKind, this.limitX, this.limitY, this.target.spriteId, this.target.spriteSize, this.facing, (Actor) null);
                        }

                        this.onStop();
                        return;
                    }
                    break;
                case 29:
                    this.updateMovement();
                    return;
                case 30:
                    if (this.tickCounter >= this.maxAttempts) {
                        WorldScreen.spawnEffect((short) 3, 0, this.posX, this.posY, this.facing, this.followEntity);
                        this.onStop();
                        return;
                    }
                    break;
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                    this.updateShotFire();
                    return;
                case 32:
                    this.updateCountdown();
                    return;
                case 34:
                    this.updateApproach2();
                    return;
                case 35:
                    this.updateThrow();
                    return;
                case 36:
                    // Unlike stages 27 and 28, command 1 is applied on the last tick with no
                    // isReady test.
                    if (this.tickCounter >= this.maxAttempts) {
                        this.applyCommand(1, this.target);
                        this.onStop();
                        return;
                    }
                    break;
                case 39:
                    this.updateSpawner();
                    return;
                case 40:
                    this.updateEleventhStage();
                    return;
                case 41:
                    this.playIntroCues();
                    return;
                case 42:
                    this.tickPlayerShootHalf();
                    return;
                case 43:
                    this.drawWindup();
                    return;
                case 45:
                    this.updateRound();
                    return;
                case 46:
                    if (this.tickCounter >= this.maxAttempts) {
                        this.onStop();
                        return;
                    }
                    break;
                case 47:
                case 48:
                    this.updateCharge2();
                    return;
                case 49:
                case 50:
                    this.updateSpawns2();
                    return;
                case 52:
                case 189:
                case 221:
                case 311:
                    this.updateShotsFromPartner();
                    return;
                case 54:
                    this.updateSpawns();
                    return;
                case 57:
                    this.updateExplosion();
                    return;
                case 58:
                    this.updateProjectileArc();
                    return;
                case 59:
                case 60:
                case 62:
                    // Pure timers: nothing happens until tickCounter reaches maxAttempts, and then
                    // the sequence just stops.
                    if (this.tickCounter >= this.maxAttempts) {
                        this.onStop();
                        return;
                    }
                    break;
                case 61:
                    // Effect 60 with variant 2 appears at the limit point on the final tick, just
                    // before stopping.
                    if (this.tickCounter >= this.maxAttempts) {
                        WorldScreen.spawnEffect((short) 60, 2, this.limitX, this.limitY, this.facing, this.followEntity);
                        this.onStop();
                        return;
                    }
                    break;
                case 63:
                case 190:
                case 222:
                case 312:
                    this.updateAttackSequence();
                    return;
                case 64:
                case 66:
                    this.updateDeath();
                    return;
                case 65:
                    // All finishing work happens on one tick: audio stops, a random offset of
                    // setRandomOffset(3, 5, 10, false), three effects stacked at the limit point,
                    // then command 2 on the target.
                    if (this.tickCounter >= this.maxAttempts) {
                        this.stopAudioTrack();
                        this.setRandomOffset(3, 5, 10, false);
                        WorldScreen.spawnEffect((short) 35, 0, this.limitX, this.limitY, this.facing, this.followEntity);
                        WorldScreen.spawnEffect((short) 21, 0, this.limitX, this.limitY, this.facing, this.followEntity);
                        WorldScreen.spawnEffect((short) 107, 0, this.limitX, this.limitY, this.facing, this.followEntity);
                        this.applyCommand(2, this.target);
                        this.onStop();
                        return;
                    }
                    break;
                case 67:
                case 68:
                case 69:
                case 194:
                    this.updateBurstAttack();
                    return;
                case 70:
                    // On tick 4 the sprite jumps 20 px along reserved's sign and 10 px up; for
                    // reserved = 1 at (100, 50) it moves to (120, 40). fillScaledSize is then
                    // given the remaining offset to the limit point.
                    if (this.tickCounter == 4) {
                        this.posX += this.reserved * 20;
                        this.posY -= 10;
                        this.fillScaledSize(this.limitX - this.posX, this.limitY - this.posY, (Mover) null);
                        // Extending maxAttempts by 4 on tick 4 makes the sequence last four ticks
                        // longer than it was set up for, giving the new movement time to play out.
                        this.maxAttempts += 4;
                    }

                    if (this.tickCounter >= this.maxAttempts) {
                        WorldScreen.spawnEffect((short) 4, 0, this.limitX + MathUtil.randomSigned(15), this.limitY + MathUtil.randomSigned(15), this.facing, this.followEntity);
                        this.onStop();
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
                    // Eight codes share this single delayed hit: on the last tick, targetEntity is
                    // marked struck (if isReady(1) is false), effect 1 spawns near the limit
                    // point, and the sequence stops.
                    if (this.tickCounter >= this.maxAttempts) {
                        if (!this.isReady(1)) {
                            this.targetEntity.struck = true;
                        }

                        WorldScreen.spawnEffect((short) 1, 0, this.limitX + MathUtil.randomSigned(15), this.limitY + MathUtil.randomSigned(15), this.facing, this.followEntity);
                        this.onStop();
                        return;
                    }
                    break;
                case 73:
                case 78:
                    // Two hits, on ticks 0 and 5. Stage 79 below is the same pattern with ticks 0
                    // and 6.
                    if (this.tickCounter == 5 || this.tickCounter == 0) {
                        if (!this.isReady(1)) {
                            this.targetEntity.struck = true;
                        }

                        WorldScreen.spawnEffect((short) 1, 0, this.limitX + MathUtil.randomSigned(15), this.limitY + MathUtil.randomSigned(15), this.facing, this.followEntity);
                    }

                    if (this.tickCounter >= this.maxAttempts) {
                        this.onStop();
                        return;
                    }
                    break;
                case 74:
                    this.updateSixthStage();
                    return;
                case 76:
                    if (this.tickCounter >= this.maxAttempts) {
                        WorldScreen.spawnEffect((short) 8, 0, this.limitX, this.limitY, this.facing, this.followEntity);
                        this.onStop();
                        return;
                    }
                    break;
                case 77:
                    this.tickFinish();
                    return;
                case 79:
                    if (this.tickCounter == 6 || this.tickCounter == 0) {
                        if (!this.isReady(1)) {
                            this.targetEntity.struck = true;
                        }

                        WorldScreen.spawnEffect((short) 1, 0, this.limitX + MathUtil.randomSigned(15), this.limitY + MathUtil.randomSigned(15), this.facing, this.followEntity);
                    }

                    if (this.tickCounter >= this.maxAttempts) {
                        this.onStop();
                        return;
                    }
                    break;
                case 81:
                case 143:
                case 149:
                    this.tickFall();
                    return;
                case 82:
                case 144:
                    this.tickDrop();
                    return;
                case 83:
                case 180:
                case 212:
                    this.updateBossPhases();
                    return;
                case 84:
                case 181:
                case 213:
                case 272:
                    this.tickRun();
                    return;
                case 85:
                case 182:
                    this.updateShotPatternA();
                    return;
                case 86:
                case 183:
                case 215:
                    this.updateStateTwo();
                    return;
                case 87:
                case 184:
                case 216:
                    this.phaseScriptA();
                    return;
                case 88:
                    this.attackPatternA();
                    return;
                case 89:
                    this.attackPatternB();
                    return;
                case 90:
                case 91:
                    // The strict > means these stages run one tick longer than the >= variants;
                    // for maxAttempts 10, the finish happens on tick 11.
                    if (this.tickCounter > this.maxAttempts) {
                        this.stopAudioTrack();
                        WorldScreen.spawnEffect((short) 3, 0, this.limitX, this.limitY, this.facing, this.followEntity);
                        this.onStop();
                        return;
                    }
                    break;
                case 93:
                    this.updateWarningPhase();
                    return;
                case 94:
                    this.updateSimpleStrike();
                    return;
                case 95:
                    this.updateShotBounce();
                    return;
                case 96:
                    this.updateLaunchPhase();
                    return;
                case 97:
                    this.updateTargetSeek();
                    return;
                case 99:
                    // Audio stops once, on tick 2. Effect 3 appears on ticks 2 and 8, and command
                    // 0 reaches the target only when the sequence ends, one tick after
                    // maxAttempts.
                    if (this.tickCounter == 2) {
                        this.stopAudioTrack();
                    }

                    if (this.tickCounter == 2 || this.tickCounter == 8) {
                        WorldScreen.spawnEffect((short) 3, 0, this.limitX, this.limitY, this.facing, this.followEntity);
                    }

                    if (this.tickCounter > this.maxAttempts) {
                        this.applyCommand(0, this.target);
                        this.onStop();
                        return;
                    }
                    break;
                case 100:
                    this.updateApproach3();
                    return;
                case 101:
                    this.updateSweep();
                    return;
                case 102:
                    this.updateHomingShots();
                    return;
                case 103:
                    this.updateIntro2();
                    return;
                case 104:
                    this.updateSpawnPhase();
                    return;
                case 105:
                case 107:
                    // Differs from stage 65 in placing effect 35 at the sprite's own position
                    // instead of the limit point, and in sending command 1 instead of 2.
                    if (this.tickCounter >= this.maxAttempts) {
                        this.stopAudioTrack();
                        this.setRandomOffset(3, 5, 10, false);
                        WorldScreen.spawnEffect((short) 35, 0, this.posX, this.posY, this.facing, this.followEntity);
                        this.applyCommand(1, this.target);
                        this.onStop();
                        return;
                    }
                    break;
                case 106:
                    this.updateTrackShots();
                    return;
                case 108:
                    this.updateWaveRain();
                    return;
                case 109:
                    this.updateSpreadAttack();
                    return;
                case 110:
                    this.updateChaseAttack();
                    return;
                case 111:
                    this.updateSweepAttack();
                    return;
                case 112:
                case 270:
                    this.updateFlash2();
                    return;
                case 113:
                case 150:
                case 151:
                case 152:
                case 153:
                    this.updateCountdownDrop();
                    return;
                case 114:
                    this.updateDropBombs();
                    return;
                case 115:
                    this.updateSpawnWave();
                    return;
                case 116:
                    this.updateFinale();
                    return;
                case 117:
                    this.updateRecover();
                    return;
                case 118:
                    this.updateScroll();
                    return;
                case 119:
                    this.updateChase();
                    return;
                case 120:
                    this.updateVolley3();
                    return;
                case 121:
                    this.updateDrops();
                    return;
                case 122:
                    this.updateSpawns3();
                    return;
                case 123:
                case 185:
                case 217:
                    this.updateChaseA();
                    return;
                case 124:
                case 186:
                case 218:
                    this.updateHitPhase();
                    return;
                case 125:
                case 187:
                    this.updateDashPhase();
                    return;
                case 126:
                case 192:
                    this.updateJumpArcAlt();
                    return;
                case 127:
                case 193:
                case 225:
                    this.updateThrowPhase();
                    return;
                case 128:
                    // Effect 8 appears on ticks 0 and 8, jittered by up to 15 px. Stages 129/130
                    // below add a third burst on tick 14.
                    if (this.tickCounter == 0 || this.tickCounter == 8) {
                        WorldScreen.spawnEffect((short) 8, 0, this.limitX + MathUtil.randomSigned(15), this.limitY + MathUtil.randomSigned(15), this.facing, this.followEntity);
                    }

                    if (this.tickCounter >= this.maxAttempts) {
                        this.onStop();
                        return;
                    }
                    break;
                case 129:
                case 130:
                    if (this.tickCounter == 0 || this.tickCounter == 8 || this.tickCounter == 14) {
                        WorldScreen.spawnEffect((short) 8, 0, this.limitX + MathUtil.randomSigned(15), this.limitY + MathUtil.randomSigned(15), this.facing, this.followEntity);
                    }

                    if (this.tickCounter >= this.maxAttempts) {
                        this.onStop();
                        return;
                    }
                    break;
                case 131:
                case 132:
                    this.updateWarnings();
                    return;
                case 133:
                    this.updateTrail();
                    return;
                case 134:
                case 135:
                    this.updateProjectiles2();
                    return;
                case 136:
                    this.updateApproachPhase();
                    return;
                case 137:
                case 138:
                    this.updateJumpPhase();
                    return;
                case 139:
                    this.tickTargetVolley();
                    return;
                case 140:
                    this.tickRainFall();
                    return;
                case 141:
                    this.updateVolley();
                    return;
                case 142:
                    this.updateBurst2();
                    return;
                case 154:
                    this.updateDisplayPose();
                    return;
                case 155:
                    this.updateApproach();
                    return;
                case 156:
                    this.updateBossIntro();
                    return;
                case 157:
                    this.updateStateOne();
                    return;
                case 158:
                case 177:
                    this.updateRollPhase();
                    return;
                case 159:
                    this.updateJumpArc();
                    return;
                case 160:
                    this.tickJump();
                    return;
                case 161:
                    this.phaseScriptD();
                    return;
                case 162:
                    this.updateSlashPhase();
                    return;
                case 164:
                case 227:
                    // Each particle is stepped, then its phase counter advances and wraps at a
                    // cycle length that depends on kind.
                    for (int i = 0; i < this.bullets.size(); ++i) {
                        Particle p;
                        (p = (Particle) this.bullets.get(i)).step();
                        p.phase++;
                        if (p.kind == 0) {
                            // Kind 0 wraps at levelInfo.cycle and every other kind at
                            // difficulty.cycle; with a cycle of 4, phase runs 1, 2, 3, 0, 1, and
                            // so on.
                            if (p.phase >= this.levelInfo.cycle) {
                                p.phase = 0;
                            }
                        } else if (p.phase >= this.difficulty.cycle) {
                            p.phase = 0;
                        }

                        // This loop never changes age itself; removal depends on age reaching
                        // lifetime through step(). Each expiring particle applies command 0 to the
                        // target only when randomBelow(2) returns 1.
                        if (p.age >= p.lifetime) {
                            if (MathUtil.randomBelow(2) == 1) {
                                this.applyCommand(0, this.target);
                            }

                            this.bullets.remove(p);
                            --i;
                        }
                    }

                    // Spawning stops five ticks before maxAttempts and happens on every third
                    // tick; for maxAttempts 20, particles appear on ticks 0, 3, 6, 9, 12 and 15,
                    // six in all.
                    if (this.tickCounter <= this.maxAttempts - 5 && this.tickCounter % 3 == 0) {
                        Particle p;
                        (p = new Particle()).x = this.posX + this.reserved * 15;
                        p.y = this.posY;
                        // The particle starts 15 px ahead along reserved and moves along the same
                        // sign at 5 plus randomBelow(2) per step, with a small vertical drift from
                        // randomSigned(2).
                        p.vx = this.reserved * (5 + MathUtil.randomBelow(2));
                        if (this.stage == 227) {
                            p.vx = this.reserved * (5 + MathUtil.randomBelow(2));
                        }

                        p.vy = MathUtil.randomSigned(2);
                        // Lifetime is 6 plus randomBelow(3). The kind is 0 only when
                        // randomBelow(3) returns 0, which selects levelInfo.cycle in the wrap test
                        // above.
                        p.lifetime = 6 + MathUtil.randomBelow(3);
                        p.kind = MathUtil.randomBelow(3) == 0 ? 0 : 1;
                        this.bullets.add(p);
                        // Audio stops and effect 108 variant 1 on the target's mid-height are tied
                        // to the same spawn tick, on a randomBelow(2) roll of 0, and the effect
                        // needs isReady(2) to be false.
                        if (MathUtil.randomBelow(2) == 0) {
                            this.stopAudioTrack();
                            if (!this.isReady(2)) {
                                WorldScreen.spawnEffect((short) 108, 1, this.target.x, this.target.y - this.target.height / 2, this.facing, this.followEntity);
                            }
                        }
                    }

                    // Both conditions are needed, so particles spawned near the end still run out
                    // their lifetime before the sequence stops.
                    if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
                        this.onStop();
                        return;
                    }
                    break;
                case 167:
                    this.updateTimedWave();
                    return;
                case 168:
                    this.updateHitEffects();
                    return;
                case 169:
                case 237:
                    this.updateEffects();
                    return;
                case 170:
                case 238:
                    this.updateShooters();
                    return;
                case 171:
                case 239:
                    this.updateParticles2();
                    return;
                case 172:
                case 240:
                    this.updateTwelfthStage();
                    return;
                case 173:
                    this.updateMissiles();
                    return;
                case 174:
                    this.updateStatusAndDraw();
                    return;
                case 175:
                    this.updateBeams();
                    return;
                case 178:
                    this.updateStageTimer();
                    return;
                case 179:
                case 241:
                    this.updateParticles();
                    return;
                case 195:
                    this.updateBursts();
                    return;
                case 196:
                    this.spawnEmitters();
                    return;
                case 197:
                    this.updateFlashes();
                    return;
                case 198:
                    this.updateShots();
                    return;
                case 199:
                    this.updateCamera();
                    return;
                case 200:
                    this.updateChargeShots();
                    return;
                case 201:
                    this.updateSmoke();
                    return;
                case 202:
                    this.updateTargets();
                    return;
                case 203:
                    this.updateIntro();
                    return;
                case 204:
                    this.updateShots2();
                    return;
                case 205:
                    this.updateArc();
                    return;
                case 206:
                case 207:
                    this.updateBurst();
                    return;
                case 208:
                    this.updateFlash();
                    return;
                case 209:
                case 242:
                    this.updateCharge();
                    return;
                case 210:
                case 243:
                    this.updateCutscene();
                    return;
                case 211:
                case 244:
                    this.runBurstPhase();
                    return;
                case 214:
                case 273:
                    this.updateShotPatternB();
                    return;
                case 219:
                    // onStop does not return here, so the rest of this tick's timeline still runs
                    // after the stop call.
                    if (this.tickCounter >= this.maxAttempts || this.isReady(3)) {
                        this.targetEntity.busy = false;
                        this.onStop();
                    }

                    // On ticks 5 and 14 the bound entity is first snapped onto the target if its
                    // distanceSq to the target is under 160. Then the sprite flips facing and
                    // moves 30 px to the side of the target that reserved now points to.
                    if (this.tickCounter == 5 || this.tickCounter == 14) {
                        if (Actor.distanceSq(this.targetEntity.x, this.targetEntity.y, this.target.x, this.target.y) < 160) {
                            this.targetEntity.x = this.target.x;
                            this.targetEntity.y = this.target.y;
                        }

                        this.targetEntity.busy = true;
                        this.toggleFacing();
                        // reserved becomes the side sign: 1 when facing is 2, otherwise -1. With
                        // facing 2 and target.x 100, posX becomes 130.
                        this.reserved = -1;
                        if (this.facing == 2) {
                            this.reserved = 1;
                        }

                        this.targetEntity.lastFacing = this.facing;
                        this.posX = this.target.x + this.reserved * 30;
                        this.posY = this.target.y;
                    }

                    // Ticks 9 and 19 repeat the flip-and-reposition step without the snap, so the
                    // sprite alternates sides between hits.
                    if (this.tickCounter == 9 || this.tickCounter == 19) {
                        this.targetEntity.busy = true;
                        this.toggleFacing();
                        this.reserved = -1;
                        if (this.facing == 2) {
                            this.reserved = 1;
                        }

                        this.targetEntity.lastFacing = this.facing;
                        this.posX = this.target.x + this.reserved * 30;
                        this.posY = this.target.y;
                    }

                    // The four hit ticks are 6, 11, 15 and 20. Each one spawns three effects near
                    // the target's mid-height, offset 5 px back along reserved, adds a random
                    // offset, and applies command 1.
                    if (this.tickCounter == 6 || this.tickCounter == 11 || this.tickCounter == 15 || this.tickCounter == 20) {
                        int variant = 0;
                        // Ticks 6 and 15 use variant 1 of effect 36 and the Config call when sound
                        // is on; ticks 11 and 20 use variant 0.
                        if (this.tickCounter == 6 || this.tickCounter == 15) {
                            if (this.soundEnabled) {
                                float v = Config.scaleFactor;
                                Config.onStop();
                            }

                            variant = 1;
                        }

                        WorldScreen.spawnEffect((short) 108, 7, this.target.x - this.reserved * 5, this.target.y - this.target.height / 2 + MathUtil.randomSigned(10), this.facing, this.followEntity);
                        this.setRandomOffset(5, 5, 10, true);
                        WorldScreen.spawnEffect((short) 36, variant, this.target.x - this.reserved * 5, this.target.y - this.target.height / 2 + MathUtil.randomSigned(10), this.facing, this.followEntity);
                        WorldScreen.spawnEffect((short) 25, 4, this.target.x - this.reserved * 5, this.target.y - this.target.height / 2 + MathUtil.randomSigned(10), this.facing, this.followEntity);
                        this.applyCommand(1, this.target);
                    }

                    // On tick 24 the bound entity is released and returned to savedX/savedY,
                    // undoing the snaps made on ticks 5 and 14.
                    if (this.tickCounter == 24) {
                        this.targetEntity.busy = false;
                        this.targetEntity.x = this.savedX;
                        this.targetEntity.y = this.savedY;
                        return;
                    }
                    break;
                case 224:
                case 301:
                    this.updateVolleyWithEffects();
                    return;
                case 226:
                    this.tickBirds();
                    return;
                case 228:
                case 259:
                case 260:
                case 261:
                    this.runSecondEnemyPhase();
                    return;
                // Stage 233, and 401 further down, return at once, so they do nothing beyond the
                // base tick and never stop themselves from here.
                case 233:
                    return;
                case 245:
                case 251:
                    // Particles here only age; each is removed on the tick its age reaches its
                    // lifetime, and --i keeps the loop on the shifted index.
                    for (int i = 0; i < this.bullets.size(); ++i) {
                        Particle p = (Particle) this.bullets.get(i);
                        Particle current = p;
                        p.age++;
                        if (current.age >= current.lifetime) {
                            this.bullets.remove(i);
                            --i;
                        }
                    }

                    // On tick 6 the bound entity is held busy and a six-tick particle of its
                    // shotKind appears 30 px in front of it, at half its height.
                    if (this.tickCounter == 6 && !this.isReady(1)) {
                        this.targetEntity.busy = true;
                        Particle p;
                        (p = new Particle(this.targetEntity.x + this.reserved * 30, this.targetEntity.y - this.targetEntity.height / 2)).lifetime = 6;
                        p.kind = this.targetEntity.shotKind;
                        this.bullets.add(p);
                    }

                    // On tick 7, if followEntity is within distanceSq 260 of the target and
                    // isReady(3) is false, the bound entity jumps 30 px behind the target and a
                    // second particle appears 30 px further back.
                    if (this.tickCounter == 7 && Actor.distanceSq(this.followEntity.x, this.followEntity.y, this.target.x, this.target.y) < 260 && !this.isReady(3)) {
                        this.targetEntity.x = this.target.x - this.reserved * 30;
                        this.targetEntity.y = this.target.y;
                        Particle p;
                        (p = new Particle(this.targetEntity.x - this.reserved * 30, this.targetEntity.y - this.targetEntity.height / 2)).lifetime = 6;
                        p.kind = this.targetEntity.shotKind;
                        this.bullets.add(p);
                    }

                    // Tick 8 releases the bound entity that tick 6 marked busy.
                    if (this.tickCounter == 8 && !this.isReady(1)) {
                        this.targetEntity.busy = false;
                    }

                    // Stage 251 lifts both the entity and the target in steps of 12 every three
                    // ticks: tick 8 gives 0, 11 gives 12, 14 gives 24, 17 gives 36, and 20 gives
                    // 48.
                    if (this.stage == 251 && this.tickCounter >= 8 && this.tickCounter <= 20 && !this.isReady(3)) {
                        this.targetEntity.lift = (this.tickCounter - 8) / 3 * 12;
                        this.target.lift = this.targetEntity.lift;
                    }

                    // The hits on ticks 9, 12, 15 and 18 subtract the target's lift, so effect 10
                    // follows it upward in stage 251. Only ticks 9 and 15 apply command 1.
                    if (!this.isReady(2) && (this.tickCounter == 9 || this.tickCounter == 12 || this.tickCounter == 15 || this.tickCounter == 18)) {
                        if (this.soundEnabled) {
                            float v = Config.scaleFactor;
                            Config.onStop();
                        }

                        WorldScreen.spawnEffect((short) 10, 0, this.target.x, this.target.y - this.target.lift - this.target.height / 2, this.facing, this.followEntity);
                        if (this.tickCounter == 9 || this.tickCounter == 15) {
                            this.applyCommand(1, this.target);
                        }
                    }

                    // The stop waits for every particle to expire, even once tickCounter has
                    // passed maxAttempts.
                    if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
                        this.onStop();
                        return;
                    }
                    break;
                case 246:
                case 253:
                    // Each drop falls, lands, lingers for a random delay, then fades out in two steps.
                    for (int i = 0; i < this.bullets.size(); ++i) {
                        // A drop lands on the first tick where its age equals its lifetime. It
                        // stops moving, gets a delay from randomRange(16, 24), spawns impact
                        // effects, and applies command 1 to its owner actor when one is set.
                        Particle p;
                        (p = (Particle) this.bullets.get(i)).step();
                        if (p.phase == 0 && p.age == p.lifetime) {
                            p.phase = 1;
                            p.vx = 0;
                            p.vy = 0;
                            p.delay = MathUtil.randomRange(16, 24);
                            WorldScreen.spawnEffect((short) 133, 1, p.x, p.y, this.facing, this.followEntity);
                            WorldScreen.spawnEffect((short) 59, 0, p.x, p.y + 5, this.facing, this.followEntity);
                            if (p.owner != null) {
                                this.applyCommand(1, p.owner);
                            }
                        }

                        // A landed drop lingers until its age equals lifetime plus delay.
                        // Resetting age to 0 lets the fade steps count from zero: four ticks in
                        // phase 2, then two in phase 3.
                        if (p.phase == 1 && p.age == p.lifetime + p.delay) {
                            p.phase = 2;
                            p.age = 0;
                        }

                        if (p.phase == 2 && p.age == 4) {
                            p.phase = 3;
                            p.age = 0;
                        }

                        // Reaching phase 3 with age 2 is the only way a drop leaves the list, so
                        // the stop test below waits for every drop's full fall, linger and fade.
                        if (p.phase == 3 && p.age == 2) {
                            this.bullets.remove(p);
                            --i;
                        }
                    }

                    // All drops are created on tick 12, one for each spawnList entry whose
                    // Placement resolves to an actor through Actor.findAt; null entries and
                    // unresolved actors are skipped.
                    if (this.tickCounter == 12) {
                        if (this.soundEnabled) {
                            this.stopAudioTrack();
                        }

                        for (int i = 0; i < this.spawnList.size(); ++i) {
                            Placement pl;
                            Actor actor;
                            if ((pl = (Placement) this.spawnList.get(i)) != null && (actor = Actor.findAt((int) pl.id, pl.kind)) != null) {
                                Particle p;
                                (p = new Particle()).vy = MathUtil.randomRange(30, 40);
                                p.kind = MathUtil.randomRange(14, 26);
                                // Lifetimes increase with the entry index (4, 5, 6, ...), so the
                                // drops land one tick apart in list order.
                                p.lifetime = i + 4;
                                p.x = actor.x;
                                p.y = actor.y + MathUtil.randomBelow(5);
                                // Stage 253 adds two flanking drops 25 px either side, with kind
                                // raised by 10 and lifetimes one and two ticks longer. Their start
                                // height is taken from p.y before p.y is raised below, so all
                                // three share the same landing line.
                                if (this.stage == 253) {
                                    for (int k = 0; k < 2; ++k) {
                                        Particle p2;
                                        (p2 = new Particle()).vy = MathUtil.randomRange(30, 40);
                                        p2.kind = p.kind + 10;
                                        p2.lifetime = i + 5 + k;
                                        p2.x = actor.x - 25 + k * 50;
                                        p2.y = p.y - p2.vy * p2.lifetime;
                                        p2.phase = 0;
                                        this.bullets.add(p2);
                                    }
                                }

                                // Raising y by vy * lifetime puts the start that far above the
                                // landing spot; with vy 35 and lifetime 4, the drop starts 140 px
                                // above it.
                                p.y += -p.vy * p.lifetime;
                                p.phase = 0;
                                p.owner = actor;
                                this.bullets.add(p);
                            }
                        }

                        // When isReady(1) is false, one to three extra drops fall near the target,
                        // within randomSigned(100) horizontally and randomSigned(80) vertically.
                        if (!this.isReady(1)) {
                            int count = MathUtil.randomRange(1, 3);

                            for (int j = 0; j < count; ++j) {
                                Particle p;
                                (p = new Particle()).vy = MathUtil.randomRange(30, 40);
                                p.kind = MathUtil.randomRange(14, 26);
                                // Their lifetime starts after the last actor drop (4 plus
                                // spawnList.size() plus j), so these land after every aimed drop.
                                p.lifetime = 4 + this.spawnList.size() + j;
                                p.x = this.target.x + MathUtil.randomSigned(100);
                                p.y = this.target.y + MathUtil.randomSigned(80);
                                p.phase = 0;
                                // A random drop is kept only where tileMap.tileAt returns 0 at its
                                // landing point; otherwise it is discarded and never raised.
                                if (FieldState.tileMap.tileAt(p.x, p.y) == 0) {
                                    p.y += -(p.vy * p.lifetime) + MathUtil.randomBelow(5);
                                    this.bullets.add(p);
                                }
                            }
                        }
                    }

                    if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
                        this.onStop();
                        return;
                    }
                    break;
                case 247:
                case 254:
                    // Trail particles age by one per tick and are dropped when age reaches
                    // lifetime.
                    for (int i = 0; i < this.effects.size(); ++i) {
                        Particle p = (Particle) this.effects.get(i);
                        Particle current = p;
                        p.age++;
                        if (current.age >= current.lifetime) {
                            this.effects.remove(current);
                        }
                    }

                    // Shot coordinates and velocities are stored at ten times screen scale, so
                    // every effect position divides by 10. A shot is removed once its step count
                    // reaches height plus 10.
                    for (int i = 0; i < this.bullets.size(); ++i) {
                        Mover mover;
                        (mover = (Mover) this.bullets.get(i)).advance();
                        if (mover.steps >= mover.height + 10) {
                            this.bullets.remove(mover);
                        } else {
                            // A shot that is still live sheds one to four four-tick trail
                            // particles, scattered within 4 px and placed one velocity step behind
                            // its current position.
                            int count = MathUtil.randomRange(1, 4);

                            for (int k = 0; k < count; ++k) {
                                Particle p;
                                (p = new Particle(mover.x / 10 + MathUtil.randomSigned(4) - mover.velocityX / 10, mover.y / 10 + MathUtil.randomSigned(4) - mover.velocityY / 10)).lifetime = 4;
                                if (this.stage == 254 && k == 0 && MathUtil.randomBelow(3) == 0) {
                                    p.lifetime = 5;
                                }

                                this.effects.add(p);
                            }
                        }

                        // The hit falls exactly on steps == height, ten steps before removal, and
                        // only when isReady(2) is false. Stage 254 adds a second effect, 108, with
                        // vertical jitter.
                        if (mover.steps == mover.height && !this.isReady(2)) {
                            this.applyCommand(1, this.target);
                            WorldScreen.spawnEffect((short) 8, 0, mover.x / 10, mover.y / 10, this.facing, this.followEntity);
                            if (this.stage == 254) {
                                WorldScreen.spawnEffect((short) 108, 1, mover.x / 10, mover.y / 10 + MathUtil.randomSigned(10), this.facing, this.followEntity);
                            }
                        }
                    }

                    // Shots fire on ticks 10 and 15. Each is aimed from the sprite's position at
                    // the target's mid-height, and all values are scaled by ten to match the Mover
                    // units.
                    if (this.tickCounter == 10 || this.tickCounter == 15) {
                        if (this.soundEnabled) {
                            this.stopAudioTrack();
                        }

                        Mover origin = new Mover(this.posX * 10, this.posY * 10);
                        if (!this.isReady(2)) {
                            int dx = this.target.x - this.posX;
                            Mover shot;
                            (shot = this.fillScaledRect(dx * 10, (this.target.y - this.target.height / 2 - this.posY) * 10, origin, this.posX * 10, this.posY * 10, this.target.x * 10, (this.target.y - this.target.height / 2) * 10)).mode = 0;
                            // mode records which way the shot travels: 2 when the target is to the
                            // right of the sprite (dx > 0), otherwise 0. With posX 50 and target.x
                            // 80, dx is 30, the x delta is 300 tenths, and mode is 2.
                            if (dx > 0) {
                                shot.mode = 2;
                            }

                            this.bullets.add(shot);
                        }
                    }

                    if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
                        this.onStop();
                        return;
                    }
                    break;
                case 248:
                case 255:
                    // The whole slam timeline runs only when isReady(1) is false. The stop test at
                    // the end still applies either way.
                    if (!this.isReady(1)) {
                        if (this.tickCounter == 6 || this.tickCounter == 11) {
                            this.targetEntity.busy = true;
                        }

                        if (this.tickCounter == 7) {
                            this.targetEntity.busy = false;
                        }

                        if (this.tickCounter == 12) {
                            if (this.soundEnabled) {
                                this.stopAudioTrack();
                            }

                            // On tick 12, if the entity is within distanceSq 260 of the target, it
                            // is placed on the target 5 px lower and raised to lift 400, ready to
                            // drop.
                            if (Actor.distanceSq(this.targetEntity.x, this.targetEntity.y, this.target.x, this.target.y) < 260) {
                                this.targetEntity.x = this.target.x;
                                this.targetEntity.y = this.target.y + 5;
                                this.targetEntity.lift = 400;
                            }
                        }

                        if (this.tickCounter == 14) {
                            this.targetEntity.busy = false;
                            this.targetEntity.lift = 400;
                        }

                        // Ticks 15 to 19 lower the lift by 80 each while it is not negative: 400,
                        // 320, 240, 160, 80, and finally 0 on tick 19. Stage 255 also trails two
                        // effect-108 marks at the lifted height and 40 px below it.
                        if (this.tickCounter >= 15 && this.tickCounter <= 19) {
                            if (this.stage == 255) {
                                WorldScreen.spawnEffect((short) 108, 5, this.targetEntity.x, this.targetEntity.y - this.targetEntity.lift, this.facing, this.followEntity);
                                WorldScreen.spawnEffect((short) 108, 5, this.targetEntity.x, this.targetEntity.y - this.targetEntity.lift + 40, this.facing, this.followEntity);
                            }

                            if (this.targetEntity.lift >= 0) {
                                this.targetEntity.lift -= 80;
                            }
                        }

                        if (this.tickCounter == 19) {
                            if (this.soundEnabled) {
                                this.stopAudioTrack();
                            }

                            // The landing tick forces lift back to 0 whatever the drop left, then
                            // applies command 1 and spawns the impact effects at the entity's
                            // feet, with effect 45 placed 25 px lower.
                            this.targetEntity.lift = 0;
                            this.applyCommand(1, this.target);
                            WorldScreen.spawnEffect((short) 148, 0, this.targetEntity.x, this.targetEntity.y, this.facing, this.followEntity);
                            if (this.stage == 255) {
                                WorldScreen.spawnEffect((short) 54, 12, this.targetEntity.x, this.targetEntity.y, this.facing, this.followEntity);
                            }

                            WorldScreen.spawnEffect((short) 45, 0, this.targetEntity.x, this.targetEntity.y + 25, this.facing, this.followEntity);
                        }
                    }

                    // As in stages 90 and 99, the strict > keeps this sequence one tick past
                    // maxAttempts.
                    if (this.tickCounter > this.maxAttempts) {
                        this.onStop();
                        return;
                    }
                    break;
                case 249:
                case 252:
                    // Each particle is tied to an owner actor. Stage 252 raises that owner by 12
                    // every three ages: age 1 gives 0, age 4 gives 12, age 7 gives 24, and age 10
                    // gives 36.
                    for (int i = 0; i < this.bullets.size(); ++i) {
                        Particle p = (Particle) this.bullets.get(i);
                        Particle v = p;
                        p.age++;
                        if (this.stage == 252) {
                            v.tilt = (v.age - 1) / 3 * 12;
                            v.owner.lift = v.tilt;
                        }

                        // Hits land on ages 1, 4, 7 and 10 at the owner's lifted mid-height, but
                        // only ages 1 and 7 apply command 1, so each owner takes at most two
                        // commands.
                        if (v.age == 1 || v.age == 4 || v.age == 7 || v.age == 10) {
                            WorldScreen.spawnEffect((short) 10, 0, v.owner.x, v.owner.y - v.owner.lift - v.owner.height / 2, this.facing, this.followEntity);
                            if (v.age == 1 || v.age == 7) {
                                this.applyCommand(1, v.owner);
                            }
                        }

                        // Particles are removed by index once their age reaches lifetime, which is
                        // offsetTable's length for every particle here.
                        if (v.age >= v.lifetime) {
                            this.bullets.remove(i);
                            --i;
                        }
                    }

                    // The bound entity is held busy from tick 7 to tick 20 while the hits play
                    // out.
                    if (this.tickCounter == 7 && !this.isReady(1)) {
                        this.targetEntity.busy = true;
                    }

                    // On tick 8, one particle is created for each spawnList entry that resolves to
                    // an actor. kind is randomBelow(2) shifted left by one, and only a kind of 2
                    // flips delay to 1.
                    if (this.tickCounter == 8) {
                        for (int i = 0; i < this.spawnList.size(); ++i) {
                            Placement pl;
                            Actor actor;
                            if ((pl = (Placement) this.spawnList.get(i)) != null && (actor = Actor.findAt((int) pl.id, pl.kind)) != null) {
                                Particle p;
                                (p = new Particle()).kind = MathUtil.randomBelow(2) << 1;
                                p.delay = -1;
                                if (p.kind == 2) {
                                    p.delay = 1;
                                }

                                // delay works as a side sign: kind 2 puts the particle 30 px left
                                // of the actor (x = actor.x - 30), and any other kind puts it 30
                                // px right.
                                int offset = 30 * p.delay;
                                p.x = actor.x - offset;
                                p.lifetime = this.offsetTable.length;
                                p.y = actor.y - actor.height / 2;
                                // The starting phase is a multiple of 3 from randomBelow(4), so
                                // particles begin out of step with each other.
                                p.phase = MathUtil.randomBelow(4) * 3;
                                p.owner = actor;
                                this.bullets.add(p);
                            }
                        }
                    }

                    if (!this.isReady(2) && (this.tickCounter == 9 || this.tickCounter == 12 || this.tickCounter == 15 || this.tickCounter == 18)) {
                        if (this.soundEnabled) {
                            float v = Config.scaleFactor;
                            Config.onStop();
                        }

                        if (MathUtil.randomBelow(2) == 0) {
                            float v = Config.scaleFactor;
                            Config.onStop();
                        }
                    }

                    // Tick 20 releases the bound entity, matching the busy set on tick 7; both
                    // need isReady(1) to be false.
                    if (this.tickCounter == 20 && !this.isReady(1)) {
                        this.targetEntity.busy = false;
                    }

                    if (this.tickCounter >= this.maxAttempts && this.bullets.size() == 0) {
                        this.onStop();
                        return;
                    }
                    break;
                case 250:
                    this.updateProjectiles3();
                    return;
                case 266:
                    this.tickWaveRing();
                    return;
                case 267:
                    this.tickBarrage();
                    return;
                case 268:
                    this.tickPlayerSlide();
                    return;
                case 269:
                    this.tickPlayerMarkers();
                    return;
                case 271:
                    this.updateBossEffects();
                    return;
                case 274:
                case 275:
                    this.updateProjectiles();
                    return;
                case 276:
                    this.tickSweepCenter();
                    return;
                case 277:
                    this.tickSweepSpread();
                    return;
                case 278:
                case 279:
                    this.tickFallingDebris();
                    return;
                case 280:
                    // While the sprite is right of limitX it is clamped to limitX, and it moves
                    // down 5 px per tick until posY reaches limitY + 20.
                    if (this.posX > this.limitX) {
                        this.posX = this.limitX;
                        if (this.posY < this.limitY + 20) {
                            this.posY += 5;
                        }
                    }

                    // Effect 178 appears 55 px above the limit point on tick 15. Effect 119
                    // appears beside the bound entity on tick 10.
                    if (this.tickCounter == 15) {
                        WorldScreen.spawnEffect((short) 178, 0, this.limitX, this.limitY - 55, this.facing, this.followEntity);
                    }

                    if (this.tickCounter == 10) {
                        WorldScreen.spawnEffect((short) 119, 4, this.targetEntity.x + 20, this.targetEntity.y - this.targetEntity.height / 2 + 2, this.facing, this.followEntity);
                    }

                    if (this.tickCounter >= this.maxAttempts) {
                        this.onStop();
                        return;
                    }
                    break;
                case 281:
                    this.updateStateThree();
                    return;
                case 282:
                    this.phaseScriptB();
                    return;
                case 283:
                    this.updateChaseB();
                    return;
                case 291:
                    {
                        // Stage 291 repositions without toggling facing or snapping the entity, so
                        // the sprite stays on one side for all its hits. As in 219, onStop does
                        // not return.
                        if (this.tickCounter >= this.maxAttempts || this.isReady(3)) {
                            this.targetEntity.busy = false;
                            this.onStop();
                        }

                        // Repositioning happens on ticks 0, 8, 15 and 25, and ticks 8 and 15 add
                        // effect 119 above the target. Tick 15 is also a hit tick, so on that tick
                        // the sprite moves first and then strikes.
                        if (this.tickCounter == 0 || this.tickCounter == 8 || this.tickCounter == 15 || this.tickCounter == 25) {
                            this.targetEntity.busy = true;
                            this.reserved = -1;
                            if (this.facing == 2) {
                                this.reserved = 1;
                            }

                            this.targetEntity.lastFacing = this.facing;
                            this.posX = this.target.x + this.reserved * 30;
                            this.posY = this.target.y;
                            if (this.tickCounter == 8 || this.tickCounter == 15) {
                                WorldScreen.spawnEffect((short) 119, 4, this.target.x + this.reserved * 10, this.target.y - this.target.height / 2 - 5, this.facing, this.followEntity);
                            }
                        }

                        // Ticks that are not hit ticks leave through break; hit ticks run the
                        // shared three-effect strike and then return.
                        if (this.tickCounter != 6 && this.tickCounter != 11 && this.tickCounter != 15 && this.tickCounter != 20) {
                            break;
                        }

                        int variant = 0;
                        if (this.tickCounter == 6 || this.tickCounter == 15) {
                            if (this.soundEnabled) {
                                float v = Config.scaleFactor;
                                Config.onStop();
                            }

                            variant = 1;
                        }

                        WorldScreen.spawnEffect((short) 108, 7, this.target.x - this.reserved * 5, this.target.y - this.target.height / 2 + MathUtil.randomSigned(10), this.facing, this.followEntity);
                        this.setRandomOffset(5, 5, 10, true);
                        WorldScreen.spawnEffect((short) 36, variant, this.target.x - this.reserved * 5, this.target.y - this.target.height / 2 + MathUtil.randomSigned(10), this.facing, this.followEntity);
                        WorldScreen.spawnEffect((short) 25, 4, this.target.x - this.reserved * 5, this.target.y - this.target.height / 2 + MathUtil.randomSigned(10), this.facing, this.followEntity);
                        this.applyCommand(1, this.target);
                        return;
                    }
                case 292:
                    {
                        // Stage 292 combines the snap-and-flip repositioning of stage 219 with a
                        // hop between ticks 15 and 24.
                        if (this.tickCounter >= this.maxAttempts || this.isReady(3)) {
                            this.targetEntity.busy = false;
                            this.onStop();
                        }

                        if (this.tickCounter == 0 || this.tickCounter == 8 || this.tickCounter == 15 || this.tickCounter == 25) {
                            if (Actor.distanceSq(this.targetEntity.x, this.targetEntity.y, this.target.x, this.target.y) < 160) {
                                this.targetEntity.x = this.target.x;
                                this.targetEntity.y = this.target.y;
                            }

                            this.targetEntity.busy = true;
                            this.toggleFacing();
                            this.reserved = -1;
                            if (this.facing == 2) {
                                this.reserved = 1;
                            }

                            this.targetEntity.lastFacing = this.facing;
                            this.posX = this.target.x + this.reserved * 30;
                            this.posY = this.target.y;
                        }

                        // The rise adds 12 more each tick: 12, 24, 36, 48 and 60, for 180 px in
                        // total. The reposition on tick 15 resets posY to target.y first, so the
                        // hop starts from the target's height.
                        if (this.tickCounter >= 15 && this.tickCounter <= 19) {
                            this.posY -= 12 * (this.tickCounter - 14);
                            this.targetEntity.busy = true;
                        }

                        // The fall mirrors the rise with 12 to 60 per tick, so by tick 24 the
                        // sprite is back at target.y, just before tick 25 repositions it and
                        // spawns effect 172 at its feet.
                        if (this.tickCounter >= 20 && this.tickCounter <= 24) {
                            this.posY += 12 * (this.tickCounter - 19);
                            this.targetEntity.busy = true;
                        }

                        if (this.tickCounter == 25) {
                            WorldScreen.spawnEffect((short) 172, 0, this.target.x, this.posY + 5, this.facing, this.followEntity);
                        }

                        if (this.tickCounter != 6 && this.tickCounter != 11 && this.tickCounter != 15 && this.tickCounter != 20) {
                            break;
                        }

                        int variant = 0;
                        if (this.tickCounter == 6 || this.tickCounter == 15) {
                            if (this.soundEnabled) {
                                float v = Config.scaleFactor;
                                Config.onStop();
                            }

                            variant = 1;
                        }

                        WorldScreen.spawnEffect((short) 108, 7, this.target.x - this.reserved * 5, this.target.y - this.target.height / 2 + MathUtil.randomSigned(10), this.facing, this.followEntity);
                        this.setRandomOffset(5, 5, 10, true);
                        WorldScreen.spawnEffect((short) 36, variant, this.target.x - this.reserved * 5, this.target.y - this.target.height / 2 + MathUtil.randomSigned(10), this.facing, this.followEntity);
                        WorldScreen.spawnEffect((short) 25, 4, this.target.x - this.reserved * 5, this.target.y - this.target.height / 2 + MathUtil.randomSigned(10), this.facing, this.followEntity);
                        this.applyCommand(1, this.target);
                        return;
                    }
                case 302:
                    this.updateSpecialSearch();
                    return;
                case 303:
                    this.tickBirdsAlt();
                    return;
                case 313:
                    this.updateRingBurst();
                    return;
                case 401:
                    return;
                case 402:
                    this.runRingPhase();
                    return;
                case 471:
                    this.fireVolley();
                    return;
                case 472:
                    this.tickFlip();
                    return;
                case 473:
                    this.tickThrow();
                    return;
                case 481:
                    this.updateStateFour();
                    return;
                case 482:
                    this.phaseScriptC();
                    return;
                case 483:
                    this.updateChaseC();
                    return;
                case 491:
                    {
                        // Stage 491 follows stage 291's timing but also applies command 2 on every
                        // reposition tick.
                        if (this.tickCounter >= this.maxAttempts || this.isReady(3)) {
                            this.targetEntity.busy = false;
                            this.onStop();
                        }

                        if (this.tickCounter == 0 || this.tickCounter == 8 || this.tickCounter == 15 || this.tickCounter == 25) {
                            this.targetEntity.busy = true;
                            this.reserved = -1;
                            if (this.facing == 2) {
                                this.reserved = 1;
                            }

                            this.targetEntity.lastFacing = this.facing;
                            this.posX = this.target.x + this.reserved * 30;
                            this.posY = this.target.y;
                            // Each reposition applies command 2 to the target, in addition to the
                            // command-2 hits below.
                            this.applyCommand(2, this.target);
                            if (this.tickCounter == 8 || this.tickCounter == 15) {
                                WorldScreen.spawnEffect((short) 119, 4, this.target.x + this.reserved * 15, this.target.y - this.target.height / 2 - 5, this.facing, this.followEntity);
                            }
                        }

                        if (this.tickCounter != 6 && this.tickCounter != 11 && this.tickCounter != 15 && this.tickCounter != 20) {
                            break;
                        }

                        int variant = 0;
                        if (this.tickCounter == 6 || this.tickCounter == 15) {
                            if (this.soundEnabled) {
                                float v = Config.scaleFactor;
                                Config.onStop();
                            }

                            variant = 1;
                        }

                        WorldScreen.spawnEffect((short) 108, 7, this.target.x - this.reserved * 5, this.target.y - this.target.height / 2 + MathUtil.randomSigned(10), this.facing, this.followEntity);
                        this.setRandomOffset(3, 5, 10, true);
                        // Effect 36 appears 35 px back along reserved instead of 5, and the random
                        // offset uses setRandomOffset(3, 5, 10, true), smaller than the 5 in the
                        // sibling stages.
                        WorldScreen.spawnEffect((short) 36, variant, this.target.x - this.reserved * 35, this.target.y - this.target.height / 2 + MathUtil.randomSigned(10), this.facing, this.followEntity);
                        WorldScreen.spawnEffect((short) 25, 4, this.target.x - this.reserved * 5, this.target.y - this.target.height / 2 + MathUtil.randomSigned(10), this.facing, this.followEntity);
                        // Each hit pushes the target 18 px toward the side the sprite stands on
                        // before command 2 is applied; for reserved = 1 and target.x 100, target.x
                        // becomes 118.
                        this.target.x += this.reserved * 18;
                        this.applyCommand(2, this.target);
                        return;
                    }
                case 492:
                    {
                        // Stage 492 matches stage 292 except on tick 25, which also spawns effect
                        // 112 anchored to the bound entity.
                        if (this.tickCounter >= this.maxAttempts || this.isReady(3)) {
                            this.targetEntity.busy = false;
                            this.onStop();
                        }

                        if (this.tickCounter == 0 || this.tickCounter == 8 || this.tickCounter == 15 || this.tickCounter == 25) {
                            if (Actor.distanceSq(this.targetEntity.x, this.targetEntity.y, this.target.x, this.target.y) < 160) {
                                this.targetEntity.x = this.target.x;
                                this.targetEntity.y = this.target.y;
                            }

                            this.targetEntity.busy = true;
                            this.toggleFacing();
                            this.reserved = -1;
                            if (this.facing == 2) {
                                this.reserved = 1;
                            }

                            this.targetEntity.lastFacing = this.facing;
                            this.posX = this.target.x + this.reserved * 30;
                            this.posY = this.target.y;
                        }

                        if (this.tickCounter >= 15 && this.tickCounter <= 19) {
                            this.posY -= 12 * (this.tickCounter - 14);
                            this.targetEntity.busy = true;
                        }

                        if (this.tickCounter >= 20 && this.tickCounter <= 24) {
                            this.posY += 12 * (this.tickCounter - 19);
                            this.targetEntity.busy = true;
                        }

                        if (this.tickCounter == 25) {
                            WorldScreen.spawnEffect((short) 172, 1, this.target.x, this.posY + 5, this.facing, this.followEntity);
                            // Effect 112 is placed from the entity's x minus its spin, 10 px below
                            // its feet, and follows targetEntity instead of followEntity.
                            WorldScreen.spawnEffect((short) 112, 2, this.targetEntity.x - this.targetEntity.spin, this.targetEntity.y + 10, this.facing, this.targetEntity);
                        }

                        if (this.tickCounter != 6 && this.tickCounter != 11 && this.tickCounter != 15 && this.tickCounter != 20) {
                            break;
                        }

                        int variant = 0;
                        if (this.tickCounter == 6 || this.tickCounter == 15) {
                            if (this.soundEnabled) {
                                float v = Config.scaleFactor;
                                Config.onStop();
                            }

                            variant = 1;
                        }

                        WorldScreen.spawnEffect((short) 108, 7, this.target.x - this.reserved * 5, this.target.y - this.target.height / 2 + MathUtil.randomSigned(10), this.facing, this.followEntity);
                        this.setRandomOffset(5, 5, 10, true);
                        WorldScreen.spawnEffect((short) 36, variant, this.target.x - this.reserved * 5, this.target.y - this.target.height / 2 + MathUtil.randomSigned(10), this.facing, this.followEntity);
                        WorldScreen.spawnEffect((short) 25, 4, this.target.x - this.reserved * 5, this.target.y - this.target.height / 2 + MathUtil.randomSigned(10), this.facing, this.followEntity);
                        this.applyCommand(1, this.target);
                        return;
                    }
                case 493:
                    this.tickSpawnPair();
                    return;
                case 501:
                    this.updateVolley2();
                    return;
                case 502:
                    this.updateShootPhaseB();
                    return;
                case 503:
                    this.updateVolleyAttack();
                    return;
                case 511:
                    this.updateShotsByPhase();
                    return;
                case 512:
                    this.updateAttackSequenceAlt();
                    return;
                case 513:
                    this.updateDoubleBurst();
                    return;
                case 1998:
                case 1999:
                    this.updateSkillTimers();
                    return;
                case 2000:
                    this.tickCooldowns();
                    return;
                case 10001:
                    this.updateMarkers();
                    return;
                case 10002:
                    this.updateIntro3();
                    return;
                case 10003:
                case 10017:
                case 10020:
                case 10021:
                case 10022:
                case 10026:
                    // These stages end by elapsed clock time, not tickCounter: they stop once
                    // FieldState.clock minus effectMode reaches endTick.
                    if (FieldState.clock - this.effectMode >= this.endTick) {
                        this.onStop();
                        return;
                    }
                    break;
                case 10004:
                    this.updateRings();
                    return;
                case 10005:
                    this.updateScan();
                    return;
                case 10006:
                    this.updateTimers();
                    return;
                case 10007:
                    this.updateTargets2();
                    return;
                case 10008:
                    this.updateBulletsA();
                    return;
                case 10009:
                    this.updateVolleys();
                    return;
                case 10010:
                case 10013:
                    this.updateAlarm();
                    return;
                case 10011:
                case 10024:
                    this.updateTimedLimit();
                    return;
                case 10012:
                    this.updateSpiral();
                    return;
                case 10015:
                    this.updateBobbing();
                    return;
                case 10018:
                    this.updateWaveEffects();
                    return;
                case 10019:
                    // While running, the bound entity is given a push of 15 along reserved on
                    // every tick, and it is reset to 0 on the final tick so the push does not
                    // outlast the sequence.
                    if (!this.isReady(1)) {
                        this.targetEntity.pushSpeed = this.reserved * 15;
                    }

                    if (this.tickCounter >= this.maxAttempts) {
                        if (!this.isReady(1)) {
                            this.targetEntity.pushSpeed = 0;
                        }

                        this.onStop();
                        return;
                    }
                    break;
                case 10023:
                    this.updateSearchPhase();
                    return;
                case 10025:
                    if (this.tickCounter >= this.maxAttempts) {
                        WorldScreen.spawnEffect((short) 57, 0, this.limitX, this.limitY, this.facing, this.followEntity);
                        this.onStop();
                        return;
                    }
                    break;
                case 10027:
                    if (this.tickCounter >= this.maxAttempts) {
                        this.onStop();
                        return;
                    }
                    break;
                case 10028:
                    // clearBullets runs on every tick of this stage, and nothing here calls onStop
                    // for it.
                    this.clearBullets();
                    break;
                case 10030:
                    this.updateOrbitEffects();
                    return;
                default:
                    break;
            }
        }
    }
}
