/*
 * Runs one frame of a boss enemy's attack script. Skill-effect states go to SkillEffectAnimator. A
 * finished target, or one in phase 4, restarts the boss through onStart. Otherwise the base step
 * runs and the code dispatches on pathState, either to a named update routine or to a timeline
 * written inline. Inline timelines compare tick against fixed frame numbers and against
 * scaleDivisor, fire PlayScene effects, move target, target3 and the boss's own worldX/worldY, and
 * finish by calling onStart. Several of them also keep short-lived Particle or Trajectory objects
 * in bullets and effects, and wait for bullets to empty before finishing.
 */
package game4;

/**
 * Keeps the scratch state that the inline timelines share across frames. target is the actor whose
 * controls, position, lift and facing the grab-style states take over. target3 is the actor that
 * strikes, stances and knock-ups are aimed at. bullets holds the live objects of whichever state
 * is running.
 */
public final class BossEnemy extends Mover {
    private int[][] pathTable;
    /**
     * Passed as the variant argument of the linked effect fired at the end of state 28.
     */
    private int camp;
    private int chargeStage;
    private int ringX;
    private int ringY;
    private int[][] offsetTable;
    /**
     * Its length becomes the lifetime of each particle spawned in states 249 and 252. A longer
     * table keeps those particles, and the hits tied to their age, alive for more frames.
     */
    private int[][] frameTable;
    private int ringStep;
    private Sprite[] iconSprites;
    /**
     * Gates the sound calls inside the strike and drop timelines. When it is false those calls are
     * skipped and the visual effects still play.
     */
    private boolean soundEnabled;
    private Actor target3;
    /**
     * Inline states cast its elements to Particle, except states 247 and 254, which cast them to
     * Trajectory. Several states end only once it is empty, so anything left in it keeps the state
     * alive past scaleDivisor.
     */
    private ObjectList bullets;
    /**
     * Holds the trailing sparks of states 247 and 254. Each spark gains one age per frame and is
     * removed when it reaches its lifetime.
     */
    private ObjectList effects;
    private ObjectList projectiles;
    private int[] stepValues;
    /**
     * Position written back to target at tick 24 of state 219, on the frame its controls are
     * released.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Turned into targetX through toFrameIndex on every frame of the state -1 charge-up.
     */
    private int angle;

    /**
     * Called once per frame. The skill-effect check comes first, so those states never reach the
     * target check or the switch. After that, a finished target or one in phase 4 cuts the current
     * state short through onStart, and on that frame the base step does not run.
     */
    public final void advanceStep() {
        if (SkillEffectAnimator.isSkillEffect(this.pathState)) {
            super.advanceStep();
            SkillEffectAnimator.updateEffect(this);
            return;
        }
        // A null target skips this check and goes straight to the normal update. The restart only
        // happens when target exists and reports isOver or phase 4.
        if (target != null && (target.isOver() || target.phase == 4)) {
            onStart();
        } else {
            // Runs the base step before any state logic on every frame that is not cut short
            // above. An unlisted pathState gets only this base step.
            super.advanceStep();
            // Each state either runs its own update routine or plays its timeline inline.
            switch (this.pathState) {
                // Charge-up state. While tick is below scaleDivisor the charge routine runs and
                // targetX follows the frame index derived from angle. The effect fires exactly
                // when tick equals scaleDivisor. The state ends on a later frame, because the end
                // test needs tick strictly greater than scaleDivisor and bullets empty, so it
                // lasts at least one frame past the effect.
                case -1:
                    if (tick < this.scaleDivisor) {
                        updateChargeUp();
                        this.targetX = toFrameIndex(angle);
                    }

                    if (bullets.size() == 0 && this.tick > this.scaleDivisor) {
                        onStart();
                    }

                    // Each leftover particle ages by one and goes once age / 2 exceeds 3. With
                    // integer division this first happens at age 8 (8 / 2 = 4), while age 7 gives
                    // 3 and survives. The index steps back after a removal so that the element
                    // sliding into slot i is not skipped.
                    for (int i = 0; i < bullets.size(); ++i) {
                        Particle particle;
                        ++(particle = (Particle) bullets.get(i)).age;
                        if (particle.age / 2 > 3) {
                            bullets.remove(particle);
                            --i;
                        }
                    }

                    if (this.tick == this.scaleDivisor) {
                        PlayScene.playEffect((short) 108, 0, this.worldX, this.worldY + 10, facing, this.attacker);
                    }
                    break;
                // Follows target3 through moveToward. This state has no end test in this method.
                case 0:
                    this.moveToward(target3);
                    return;
                // Several state numbers share one routine, as 1 and 37 do here. The inline states
                // further down show the same pattern: they branch on pathState for small
                // differences between paired numbers such as 24/80, 164/227 and 251/245.
                case 1:
                case 37:
                    updateSpawnsAndParticles();
                    return;
                case 2:
                    this.updateWaveShots2();
                    return;
                case 3:
                case 229:
                case 262:
                case 263:
                case 264:
                    this.updateWaveSpawns();
                    return;
                case 4:
                case 230:
                    this.updateWaveEnemies();
                    return;
                case 5:
                case 231:
                    this.updateBossVolley();
                    return;
                case 6:
                case 232:
                    this.updateBossCharge();
                    return;
                case 7:
                    this.fireAimedPhase();
                    return;
                case 9:
                case 53:
                case 163:
                    this.updateProjectileHits();
                    return;
                case 10:
                case 234:
                    this.updateBossSpawn();
                    return;
                case 11:
                    this.updateCollectShots();
                    return;
                case 12:
                case 188:
                case 220:
                case 293:
                    updateSpiralShots();
                    return;
                case 13:
                case 258:
                    this.updateBossBarrage();
                    return;
                case 14:
                case 44:
                    this.updateTargetDrops();
                    return;
                case 15:
                case 38:
                    this.updateGrabPhases();
                    return;
                case 16:
                case 51:
                    this.updateWaves();
                    return;
                // Finishes at scaleDivisor. When isReady(1) is false, target's controls are
                // released first, so a lock set by an earlier state does not outlive this one.
                case 17:
                case 165:
                case 166:
                    if (this.tick >= this.scaleDivisor) {
                        if (!this.isReady(1)) {
                            this.target.controlsLocked = false;
                        }

                        this.onStart();
                        return;
                    }
                    break;
                case 18:
                    this.updateBossPulse();
                    return;
                case 19:
                    this.updateThrowPhaseA();
                    return;
                case 20:
                    this.updateLootRound();
                    return;
                case 21:
                case 33:
                case 176:
                    this.stepPhaseFive();
                    return;
                case 22:
                case 98:
                    this.updateSwoop();
                    return;
                case 23:
                    this.updateCelebration();
                    return;
                case 24:
                case 80:
                    // Three hits, at ticks 2, 7 and 12. Each hit makes target invulnerable when
                    // isReady(1) is false and plays an effect within 15 pixels of telX/telY. For
                    // state 24 only, a second effect lands on target3 at a random height. For
                    // example, with a height of 40, height / 4 * 3 is 30, so the effect sits
                    // between 10 and 40 pixels above target3.y.
                    if (this.tick == 7 || this.tick == 2 || this.tick == 12) {
                        if (!this.isReady(1)) {
                            this.target.invulnerable = true;
                        }

                        PlayScene.playEffect((short) 1, 0,
                            this.telX + RandomUtil.randomSigned(15),
                            this.telY + RandomUtil.randomSigned(15), this.facing, this.attacker);
                        if (this.pathState == 24 && !this.isReady(2)) {
                            PlayScene.playEffect((short) 4, 0,
                                this.target3.x + RandomUtil.randomSigned(15),
                                this.target3.y - RandomUtil.randomRange(0, this.target3.height / 4 * 3) - 10,
                                this.facing, this.attacker);
                        }
                    }

                    // The end test comes after the hit test. If scaleDivisor is 12, the hit on
                    // tick 12 still plays before onStart on the same frame.
                    if (this.tick >= this.scaleDivisor) {
                        this.onStart();
                        return;
                    }
                    break;
                case 25:
                case 235:
                    this.updateRetreatSequence();
                    return;
                case 26:
                case 236:
                    this.updateIntroSequence();
                    return;
                // Single delayed strike. On the first frame at or past scaleDivisor, target3 gets
                // stance 0 and an effect at half its height, as long as isReady(2) is false. The
                // state then ends on that same frame.
                case 27:
                    if (this.tick >= this.scaleDivisor) {
                        if (!this.isReady(2)) {
                            this.applyStance(0, this.target3);
                            PlayScene.playEffect((short) 36, 0, target3.x, target3.y - target3.height / 2, this.facing,
                                attacker);
                        }

                        this.onStart();
                        return;
                    }
                    break;
                // Same end-of-state strike as state 27, except the effect is a linked effect. It
                // runs from telX/telY to target3's centre and carries camp as its variant.
                case 28:
                    if (this.tick >= this.scaleDivisor) {
                        if (!this.isReady(2)) {
                            this.applyStance(0, this.target3);
                            PlayScene.playLinkedEffect((short) 102, this.camp, this.telX, this.telY,
                                this.target3.centerX, this.target3.centerY,
                                this.facing, (Actor) null);
                        }

                        this.onStart();
                        return;
                    }
                    break;
                case 29:
                    this.updateDrops();
                    return;
                // Plays the effect at the boss's own world position, not at telX/telY, then ends.
                case 30:
                    if (this.tick >= this.scaleDivisor) {
                        PlayScene.playEffect((short) 3, 0, this.worldX, this.worldY, this.facing, this.attacker);
                        this.onStart();
                        return;
                    }
                    break;
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                    this.updateVolley();
                    return;
                case 32:
                    this.updateTrailAlt();
                    return;
                case 34:
                    this.updateIntro2();
                    return;
                // Applies stance 1 to target3 on the final frame without any visual effect. Unlike
                // states 27 and 28, there is no isReady(2) guard.
                case 35:
                    this.updateWindup();
                    return;
                case 36:
                    if (this.tick >= this.scaleDivisor) {
                        this.applyStance(1, this.target3);
                        this.onStart();
                        return;
                    }
                    break;
                case 39:
                    this.updateSingleShot();
                    return;
                case 40:
                    this.updateWarning();
                    return;
                case 41:
                    this.updateSpin();
                    return;
                case 42:
                    this.updateTargetRain();
                    return;
                case 43:
                    this.updateRoute();
                    return;
                case 45:
                    this.updateFallingDrops();
                    return;
                // Pure wait. Nothing happens until tick reaches scaleDivisor.
                case 46:
                    if (this.tick >= this.scaleDivisor) {
                        this.onStart();
                        return;
                    }
                    break;
                case 47:
                case 48:
                    this.runRoarPhase();
                    return;
                case 49:
                case 50:
                    this.stepPhaseFour();
                    return;
                case 52:
                case 189:
                case 221:
                case 311:
                    this.updateSpiralB();
                    return;
                case 54:
                    this.updateFlashStage();
                    return;
                case 57:
                    this.updateSpiralBurst();
                    return;
                case 58:
                    this.updateRing();
                    return;
                // Pure wait shared by three state numbers. The states differ only in what the
                // other parts of the class do with them.
                case 59:
                case 60:
                case 62:
                    if (this.tick >= this.scaleDivisor) {
                        this.onStart();
                        return;
                    }
                    break;
                // Ends with an effect at telX/telY using variant 2, with no change to target or
                // target3.
                case 61:
                    if (this.tick >= this.scaleDivisor) {
                        PlayScene.playEffect((short) 60, 2, this.telX, this.telY, this.facing, this.attacker);
                        this.onStart();
                        return;
                    }
                    break;
                case 63:
                case 190:
                case 222:
                case 312:
                    this.updateTrailShots();
                    return;
                case 64:
                case 66:
                    this.runFinishPhase();
                    return;
                // End-of-state burst. On the same frame, right before onStart, the code plays the
                // sound, calls setRandomJitter(3, 5, 10, false), stacks three effects on telX/telY
                // and applies stance 2 to target3.
                case 65:
                    if (this.tick >= this.scaleDivisor) {
                        this.playSoundIfEnabled();
                        this.setRandomJitter(3, 5, 10, false);
                        PlayScene.playEffect((short) 35, 0, this.telX, this.telY, this.facing, this.attacker);
                        PlayScene.playEffect((short) 21, 0, this.telX, this.telY, this.facing, this.attacker);
                        PlayScene.playEffect((short) 107, 0, this.telX, this.telY, this.facing, this.attacker);
                        this.applyStance(2, this.target3);
                        this.onStart();
                        return;
                    }
                    break;
                case 67:
                case 68:
                case 69:
                case 194:
                    this.stepPhaseSix();
                    return;
                // At tick 4 the boss lunges 20 pixels along strideDir and 10 pixels up. It then
                // recomputes its draw size from the new offset to telX/telY, and adds 4 to
                // scaleDivisor. With a configured scaleDivisor of 10, the state therefore ends at
                // tick 14 instead.
                case 70:
                    if (this.tick == 4) {
                        this.worldX += this.strideDir * 20;
                        this.worldY -= 10;
                        this.computeDrawSize(this.telX - this.worldX, this.telY - this.worldY, (Trajectory) null);
                        this.scaleDivisor += 4;
                    }

                    // The closing hit lands within 15 pixels of telX/telY, on the same frame as
                    // onStart.
                    if (this.tick >= this.scaleDivisor) {
                        PlayScene.playEffect((short) 4, 0,
                            this.telX + RandomUtil.randomSigned(15),
                            this.telY + RandomUtil.randomSigned(15), this.facing, this.attacker);
                        this.onStart();
                        return;
                    }
                    break;
                // Eight state numbers share this single end-of-state hit. When isReady(1) is
                // false, target is made invulnerable, and an effect plays within 15 pixels of
                // telX/telY.
                case 71:
                case 72:
                case 75:
                case 92:
                case 145:
                case 146:
                case 147:
                case 148:
                    if (this.tick >= this.scaleDivisor) {
                        if (!isReady(1)) {
                            this.target.invulnerable = true;
                        }

                        PlayScene.playEffect((short) 1, 0,
                            this.telX + RandomUtil.randomSigned(15),
                            this.telY + RandomUtil.randomSigned(15), this.facing, this.attacker);
                        this.onStart();
                        return;
                    }
                    break;
                // Two hits, at ticks 0 and 5, with the same invulnerability and effect as the
                // group above. The state then waits for scaleDivisor.
                case 73:
                case 78:
                    if (this.tick == 5 || this.tick == 0) {
                        if (!this.isReady(1)) {
                            this.target.invulnerable = true;
                        }

                        PlayScene.playEffect((short) 1, 0,
                            this.telX + RandomUtil.randomSigned(15),
                            this.telY + RandomUtil.randomSigned(15), this.facing, this.attacker);
                    }

                    if (this.tick >= this.scaleDivisor) {
                        this.onStart();
                        return;
                    }
                    break;
                case 74:
                    this.updateTimedBurst();
                    return;
                case 76:
                    if (this.tick >= this.scaleDivisor) {
                        PlayScene.playEffect((short) 8, 0, this.telX, this.telY, this.facing, this.attacker);
                        this.onStart();
                        return;
                    }
                    break;
                case 77:
                    this.updateSparkStage();
                    return;
                // Like states 73 and 78, but the second hit comes one frame later, at tick 6.
                case 79:
                    if (this.tick == 6 || this.tick == 0) {
                        if (!this.isReady(1)) {
                            this.target.invulnerable = true;
                        }

                        PlayScene.playEffect((short) 1, 0,
                            this.telX + RandomUtil.randomSigned(15),
                            this.telY + RandomUtil.randomSigned(15), this.facing, this.attacker);
                    }

                    if (this.tick >= this.scaleDivisor) {
                        this.onStart();
                        return;
                    }
                    break;
                case 81:
                case 143:
                case 149:
                    this.updateCarrierStage();
                    return;
                case 82:
                case 144:
                    this.updateEntrance();
                    return;
                case 83:
                case 180:
                case 212:
                    this.updateRowShots();
                    return;
                case 84:
                case 181:
                case 213:
                case 272:
                    this.updateBarrageShots();
                    return;
                case 85:
                case 182:
                    this.updateSpreadShots();
                    return;
                case 86:
                case 183:
                case 215:
                    this.updateSweepAttack();
                    return;
                case 87:
                case 184:
                case 216:
                    this.updateSimpleStrike();
                    return;
                case 88:
                    this.updateFinalStrike();
                    return;
                case 89:
                    this.updateHomingShots();
                    return;
                case 90:
                case 91:
                    // Uses tick > scaleDivisor, so the closing sound and effect come one frame
                    // later than in the states that test with >=.
                    if (this.tick > this.scaleDivisor) {
                        this.playSoundIfEnabled();
                        PlayScene.playEffect((short) 3, 0, this.telX, this.telY, this.facing, this.attacker);
                        this.onStart();
                        return;
                    }
                    break;
                case 93:
                    this.updateSpray();
                    return;
                case 94:
                    this.updateSprayWave();
                    return;
                case 95:
                    this.updateSprayArc();
                    return;
                case 96:
                    this.updateSprayRing();
                    return;
                case 97:
                    this.updateSprayBurst();
                    return;
                // Plays the sound only at tick 2 and effects at ticks 2 and 8. Like states 90 and
                // 91, it finishes one frame past scaleDivisor, applying stance 0 to target3 as it
                // ends.
                case 99:
                    if (this.tick == 2) {
                        this.playSoundIfEnabled();
                    }

                    if (this.tick == 2 || this.tick == 8) {
                        PlayScene.playEffect((short) 3, 0, this.telX, this.telY, this.facing, this.attacker);
                    }

                    if (this.tick > this.scaleDivisor) {
                        this.applyStance(0, this.target3);
                        this.onStart();
                        return;
                    }
                    break;
                case 100:
                    this.updateDropBurst();
                    return;
                case 101:
                    this.updateLaunchParticles();
                    return;
                case 102:
                    this.updateFanShots();
                    return;
                case 103:
                    this.updateTargeting();
                    return;
                case 104:
                    this.updateRadialBursts();
                    return;
                // Same end burst as state 65, but smaller. It plays one effect, placed at
                // worldX/worldY instead of telX/telY, and applies stance 1 instead of stance 2.
                case 105:
                case 107:
                    if (this.tick >= this.scaleDivisor) {
                        this.playSoundIfEnabled();
                        this.setRandomJitter(3, 5, 10, false);
                        PlayScene.playEffect((short) 35, 0, this.worldX, this.worldY, this.facing, this.attacker);
                        this.applyStance(1, this.target3);
                        this.onStart();
                        return;
                    }
                    break;
                case 106:
                    this.stepSeek();
                    return;
                case 108:
                    this.stepFlock();
                    return;
                case 109:
                    this.fanVolley();
                    return;
                case 110:
                    this.chargeAndScatter();
                    return;
                case 111:
                    this.sweepAnimation();
                    return;
                case 112:
                case 270:
                    this.stepSweep();
                    return;
                case 113:
                case 150:
                case 151:
                case 152:
                case 153:
                    this.stepRain();
                    return;
                case 114:
                    this.stepDrop();
                    return;
                case 115:
                    this.stepSpray();
                    return;
                case 116:
                    this.stepCountdown();
                    return;
                case 117:
                    this.stepRepair();
                    return;
                case 118:
                    this.stepBurst();
                    return;
                case 119:
                    this.stepChase();
                    return;
                case 120:
                    this.stepVolley();
                    return;
                case 121:
                    this.updateStrobeStage();
                    return;
                case 122:
                    this.updateBlastStage();
                    return;
                case 123:
                case 185:
                case 217:
                    this.updateCarrierStrike();
                    return;
                case 124:
                case 186:
                case 218:
                    this.updateSpinSlash();
                    return;
                case 125:
                case 187:
                    this.updateHopB();
                    return;
                case 126:
                case 192:
                    this.updateTrailSweep();
                    return;
                case 127:
                case 193:
                case 225:
                    this.updateChargeA();
                    return;
                // Effects within 15 pixels of telX/telY at ticks 0 and 8, then a wait for
                // scaleDivisor. It does not touch target.
                case 128:
                    if (this.tick == 0 || this.tick == 8) {
                        PlayScene.playEffect((short) 8, 0,
                            this.telX + RandomUtil.randomSigned(15),
                            this.telY + RandomUtil.randomSigned(15), this.facing, this.attacker);
                    }

                    if (this.tick >= this.scaleDivisor) {
                        this.onStart();
                        return;
                    }
                    break;
                // Adds a third effect at tick 14 to the pattern of state 128.
                case 129:
                case 130:
                    if (this.tick == 0 || this.tick == 8 || this.tick == 14) {
                        PlayScene.playEffect((short) 8, 0,
                            this.telX + RandomUtil.randomSigned(15),
                            this.telY + RandomUtil.randomSigned(15), this.facing, this.attacker);
                    }

                    if (this.tick >= this.scaleDivisor) {
                        this.onStart();
                        return;
                    }
                    break;
                case 131:
                case 132:
                    this.updateIntroStage();
                    return;
                case 133:
                    this.updateFinaleStage();
                    return;
                case 134:
                case 135:
                    this.updateProjectiles3();
                    return;
                case 136:
                    this.updateSwoopDive();
                    return;
                case 137:
                case 138:
                    this.updateDive();
                    return;
                case 139:
                    this.updateHopA();
                    return;
                case 140:
                    this.updateSlam();
                    return;
                case 141:
                    this.updateSpiralA();
                    return;
                case 142:
                    this.updatePickupAttract();
                    return;
                case 154:
                    this.updateChargeDash();
                    return;
                case 155:
                    this.updateSpiralSweep();
                    return;
                case 156:
                    this.updateFinale2();
                    return;
                case 157:
                    this.updateFallPhase();
                    return;
                case 158:
                case 177:
                    this.updateSlamPhase();
                    return;
                case 159:
                    this.updateTrail();
                    return;
                case 160:
                    this.updateDashPhase();
                    return;
                case 161:
                    this.updateExitPhase();
                    return;
                case 162:
                    this.updateHopLanding();
                    return;
                case 164:
                case 227:
                    // Each particle is advanced by update. Its state then serves as an animation
                    // frame counter that wraps to 0 at the frame count of primaryAnim for kind 0,
                    // or of secondaryAnim for any other kind. Age is not incremented in this loop,
                    // so expiry depends on update advancing it. An expired particle may first
                    // apply stance 0 to target3, on a one-in-two roll, and is then removed.
                    for (int i = 0; i < bullets.size(); ++i) {
                        Particle particle;
                        (particle = (Particle) bullets.get(i)).update();
                        ++particle.state;
                        if (particle.kind == 0) {
                            if (particle.state >= primaryAnim.frameCount) {
                                particle.state = 0;
                            }
                        } else if (particle.state >= secondaryAnim.frameCount) {
                            particle.state = 0;
                        }

                        if (particle.age >= particle.lifetime) {
                            if (RandomUtil.nextInt(2) == 1) {
                                this.applyStance(0, this.target3);
                            }

                            this.bullets.remove(particle);
                            --i;
                        }
                    }

                    // Spawns one particle on every tick divisible by 3 while tick is at most
                    // scaleDivisor - 5. With scaleDivisor 20, the qualifying ticks are 0, 3, 6, 9,
                    // 12 and 15, six particles in all. Each starts 15 pixels ahead of the boss. It
                    // moves 5 or 6 pixels along strideDir, drifts vertically by randomSigned(2),
                    // lives 6 to 8 steps, and is kind 0 one time in three.
                    if (this.tick <= this.scaleDivisor - 5 && this.tick % 3 == 0) {
                        Particle spawned;
                        (spawned = new Particle()).x = this.worldX + this.strideDir * 15;
                        spawned.y = this.worldY;
                        spawned.velX = this.strideDir * (5 + RandomUtil.nextInt(2));
                        if (this.pathState == 227) {
                            spawned.velX = this.strideDir * (5 + RandomUtil.nextInt(2));
                        }

                        spawned.velY = RandomUtil.randomSigned(2);
                        spawned.lifetime = 6 + RandomUtil.nextInt(3);
                        spawned.kind = RandomUtil.nextInt(3) == 0 ? 0 : 1;
                        this.bullets.add(spawned);
                        // About half of the spawns also play the sound. When isReady(2) is false,
                        // they also play an effect at target3's mid-height.
                        if (RandomUtil.nextInt(2) == 0) {
                            this.playSoundIfEnabled();
                            if (!this.isReady(2)) {
                                PlayScene.playEffect((short) 108, 1, this.target3.x,
                                    this.target3.y - this.target3.height / 2, this.facing, this.attacker);
                            }
                        }
                    }

                    // Needs both the timeline to be over and every particle gone. The state can
                    // therefore run past scaleDivisor until the last spawned particle expires.
                    if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
                        this.onStart();
                        return;
                    }
                    break;
                case 167:
                    this.updateEffects2();
                    return;
                case 168:
                    this.updateShots();
                    return;
                case 169:
                case 237:
                    this.tickIntro();
                    return;
                case 170:
                case 238:
                    this.tickParticleBurst();
                    return;
                case 171:
                case 239:
                    this.tickFlashBurst();
                    return;
                case 172:
                case 240:
                    this.updateSpawns();
                    return;
                case 173:
                    this.updateProjectiles();
                    return;
                case 174:
                    this.updateStage();
                    return;
                case 175:
                    this.updateParticles();
                    return;
                case 178:
                    this.updateLevelPhase();
                    return;
                case 179:
                case 241:
                    this.updateEffects();
                    return;
                case 195:
                    this.updateIntro();
                    return;
                case 196:
                    this.updateDropScatter();
                    return;
                case 197:
                    this.updateShots2();
                    return;
                case 198:
                    this.initDash();
                    return;
                case 199:
                    this.initDashWithArm();
                    return;
                case 200:
                    this.initSpinner();
                    return;
                case 201:
                    this.hideUnderGround();
                    return;
                case 202:
                    this.appearFromGround();
                    return;
                case 203:
                    this.setupFlyer();
                    return;
                case 204:
                    this.launchKick();
                    return;
                case 205:
                    this.spawnBarrage();
                    return;
                case 206:
                case 207:
                    this.castSpell();
                    return;
                case 208:
                    this.enterCoil();
                    return;
                case 209:
                case 242:
                    this.enterPause();
                    return;
                case 210:
                case 243:
                    this.enterSleep();
                    return;
                case 211:
                case 244:
                    this.updateRingBursts();
                    return;
                case 214:
                case 273:
                    this.updateBarrageSpread();
                    return;
                case 219:
                    // Ends either at scaleDivisor or as soon as isReady(3) is true. Target's
                    // controls are released in both cases.
                    if (this.tick >= this.scaleDivisor || this.isReady(3)) {
                        this.target.controlsLocked = false;
                        this.onStart();
                    }

                    // At ticks 5 and 14, target is pulled onto target3 if the two are closer than
                    // 160, and target's controls are locked. The boss then places itself 30 pixels
                    // from target3 on the side given by strideDir, which is -1 unless facing is 2.
                    // Target is turned to the boss's facing. For example, facing 2 with target3.x
                    // at 200 puts the boss at worldX 230.
                    if (this.tick == 5 || this.tick == 14) {
                        if (Actor.distance(this.target.x, this.target.y, this.target3.x, this.target3.y) < 160) {
                            this.target.x = this.target3.x;
                            this.target.y = this.target3.y;
                        }

                        this.target.controlsLocked = true;
                        this.setDirection();
                        this.strideDir = -1;
                        if (this.facing == 2) {
                            this.strideDir = 1;
                        }

                        this.target.facing = this.facing;
                        this.worldX = this.target3.x + this.strideDir * 30;
                        this.worldY = this.target3.y;
                    }

                    // Ticks 9 and 19 repeat the lock and the repositioning without the distance
                    // pull. This keeps the boss beside target3 if target3 has moved since the last
                    // tick.
                    if (this.tick == 9 || this.tick == 19) {
                        this.target.controlsLocked = true;
                        this.setDirection();
                        this.strideDir = -1;
                        if (this.facing == 2) {
                            this.strideDir = 1;
                        }

                        this.target.facing = this.facing;
                        this.worldX = this.target3.x + this.strideDir * 30;
                        this.worldY = this.target3.y;
                    }

                    // Four strikes, at ticks 6, 11, 15 and 20. The strikes at 6 and 15 use variant
                    // 1 of the middle effect; the other two use variant 0. Each strike plays three
                    // effects 5 pixels behind target3 along strideDir, near half its height with
                    // up to 10 pixels of random offset. It also calls setRandomJitter(5, 5, 10,
                    // true) and applies stance 1.
                    if (this.tick == 6 || this.tick == 11 || this.tick == 15 || this.tick == 20) {
                        int variant = 0;
                        if (this.tick == 6 || this.tick == 15) {
                            if (this.soundEnabled) {
                                float factor = GameSettings.bounceFactor;
                                GameSettings.shutdown();
                            }

                            variant = 1;
                        }

                        PlayScene.playEffect((short) 108, 7, this.target3.x - this.strideDir * 5,
                            this.target3.y - this.target3.height / 2 + RandomUtil.randomSigned(10), this.facing, this.attacker);
                        this.setRandomJitter(5, 5, 10, true);
                        PlayScene.playEffect((short) 36, variant, this.target3.x - this.strideDir * 5,
                            this.target3.y - this.target3.height / 2 + RandomUtil.randomSigned(10), this.facing, this.attacker);
                        PlayScene.playEffect((short) 25, 4, this.target3.x - this.strideDir * 5,
                            this.target3.y - this.target3.height / 2 + RandomUtil.randomSigned(10), this.facing, this.attacker);
                        this.applyStance(1, this.target3);
                    }

                    // At tick 24, target is released and moved back to anchorX/anchorY. This tick
                    // has no end test of its own; the state finishes through the check at the top
                    // of this case.
                    if (this.tick == 24) {
                        this.target.controlsLocked = false;
                        this.target.x = this.anchorX;
                        this.target.y = this.anchorY;
                        return;
                    }
                    break;
                case 224:
                case 301:
                    this.updateFinale();
                    return;
                case 226:
                    this.updateTwinBurstPhase();
                    return;
                case 228:
                case 259:
                case 260:
                case 261:
                    this.updateWaveShotsWithTrail();
                    return;
                // Does nothing beyond the base step, so this state has no end condition inside
                // this method.
                case 233:
                    return;
                case 245:
                case 251:
                    // Afterimage particles age by one per frame and are dropped at their lifetime
                    // of 6. The index steps back after removeAt.
                    for (int i = 0; i < bullets.size(); ++i) {
                        Particle particle;
                        ++(particle = (Particle) bullets.get(i)).age;
                        if (particle.age >= particle.lifetime) {
                            this.bullets.removeAt(i);
                            --i;
                        }
                    }

                    // Tick 6 locks target and leaves an afterimage 30 pixels ahead of it along
                    // strideDir, at half its height. The afterimage copies target's sprite kind.
                    if (this.tick == 6 && !this.isReady(1)) {
                        this.target.controlsLocked = true;
                        Particle afterimage;
                        (afterimage = new Particle(this.target.x + this.strideDir * 30, this.target.y - this.target.height / 2)).lifetime = 6;
                        afterimage.kind = this.target.spriteKind;
                        this.bullets.add(afterimage);
                    }

                    // Tick 7 moves target to 30 pixels short of target3 along strideDir. This
                    // happens only when attacker is within 260 of target3 and isReady(3) is false.
                    // A second afterimage is left a further 30 pixels back. For example, target3.x
                    // at 300 with strideDir 1 puts target at 270 and the afterimage at 240.
                    if (this.tick == 7 && Actor.distance(this.attacker.x, this.attacker.y, this.target3.x, this.target3.y) < 260
                        && !this.isReady(3)) {
                        this.target.x = this.target3.x - this.strideDir * 30;
                        this.target.y = this.target3.y;
                        Particle afterimage;
                        (afterimage = new Particle(this.target.x - this.strideDir * 30, this.target.y - this.target.height / 2)).lifetime = 6;
                        afterimage.kind = this.target.spriteKind;
                        this.bullets.add(afterimage);
                    }

                    if (this.tick == 8 && !this.isReady(1)) {
                        this.target.controlsLocked = false;
                    }

                    // State 251 lifts both actors in steps of 12 every third tick from tick 8 to
                    // tick 20. The formula (tick - 8) / 3 * 12 gives 0 at ticks 8 to 10, 12 at 11
                    // to 13, 24 at 14 to 16, 36 at 17 to 19 and 48 at tick 20. Both actors get the
                    // same value, so they rise together.
                    if (this.pathState == 251 && this.tick >= 8 && this.tick <= 20 && !this.isReady(3)) {
                        this.target.lift = (this.tick - 8) / 3 * 12;
                        this.target3.lift = this.target.lift;
                    }

                    // Hits at ticks 9, 12, 15 and 18 play at target3's mid-height raised by its
                    // current lift, so they follow the knock-up. Stance 1 is applied only on the
                    // hits at ticks 9 and 15.
                    if (!this.isReady(2) && (this.tick == 9 || this.tick == 12 || this.tick == 15 || this.tick == 18)) {
                        if (this.soundEnabled) {
                            float factor = GameSettings.bounceFactor;
                            GameSettings.shutdown();
                        }

                        PlayScene.playEffect((short) 10, 0, this.target3.x, this.target3.y - this.target3.lift - this.target3.height / 2, this.facing, this.attacker);
                        if (this.tick == 9 || this.tick == 15) {
                            this.applyStance(1, this.target3);
                        }
                    }

                    if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
                        this.onStart();
                        return;
                    }
                    break;
                case 246:
                case 253:
                    // Each particle is advanced by update and then walks through four states.
                    // State 0 falls until age equals lifetime; state 1 waits randomRange(16, 24)
                    // more frames; state 2 lasts 4 frames; state 3 lasts 2 frames and then the
                    // particle is removed. The tests use ==, and age is not incremented here, so
                    // they rely on update advancing age one step at a time. States 2 and 3 reset
                    // age to 0 so that their short counts start fresh.
                    for (int i = 0; i < bullets.size(); ++i) {
                        Particle particle;
                        (particle = (Particle) bullets.get(i)).update();
                        // On landing, the particle stops, picks its wait and plays two effects at
                        // its position. It applies stance 1 to the actor it was aimed at, when one
                        // is set.
                        if (particle.state == 0) {
                            if (particle.age == particle.lifetime) {
                                particle.state = 1;
                                particle.velY = 0;
                                particle.velX = 0;
                                particle.delay = RandomUtil.randomRange(16, 24);
                                PlayScene.playEffect((short) 133, 1, particle.x, particle.y, this.facing, this.attacker);
                                PlayScene.playEffect((short) 59, 0, particle.x, particle.y + 5, this.facing, this.attacker);
                                if (particle.target != null) {
                                    this.applyStance(1, particle.target);
                                }
                            }
                        }

                        if (particle.state == 1 && particle.age == particle.lifetime + particle.delay) {
                            particle.state = 2;
                            particle.age = 0;
                        }

                        if (particle.state == 2 && particle.age == 4) {
                            particle.state = 3;
                            particle.age = 0;
                        }

                        if (particle.state == 3) {
                            if (particle.age == 2) {
                                this.bullets.remove(particle);
                                --i;
                            }
                        }
                    }

                    // Tick 12 seeds the drops. For each non-null spawnList entry whose actor
                    // findActor resolves, one drop starts velY × lifetime above that actor, with
                    // lifetime equal to index + 4, so later entries land later. For example, entry
                    // 0 with velY 35 starts 140 pixels up and reaches its landing check at age 4.
                    // Entry 2 with the same speed starts 210 pixels up and reaches it at age 6.
                    if (this.tick == 12) {
                        if (this.soundEnabled) {
                            this.playSoundIfEnabled();
                        }

                        for (int i = 0; i < spawnList.size(); ++i) {
                            SpawnEntry entry;
                            if ((entry = (SpawnEntry) spawnList.get(i)) != null) {
                                Actor actor;
                                if ((actor = Actor.findActor((int) entry.kind, entry.level)) != null) {
                                    Particle drop;
                                    (drop = new Particle()).velY = RandomUtil.randomRange(30, 40);
                                    drop.kind = RandomUtil.randomRange(14, 26);
                                    drop.lifetime = i + 4;
                                    drop.x = actor.x;
                                    drop.y = actor.y + RandomUtil.nextInt(5);
                                    // State 253 adds two side drops, 25 pixels left and right of
                                    // the actor. Their kind is raised by 10, and their lifetimes
                                    // are one and two frames longer than the centre drop. Each
                                    // starts its own velY × lifetime above the centre drop's y
                                    // before that y is shifted below.
                                    if (this.pathState == 253) {
                                        for (int j = 0; j < 2; ++j) {
                                            Particle side;
                                            (side = new Particle()).velY = RandomUtil.randomRange(30, 40);
                                            side.kind = drop.kind + 10;
                                            side.lifetime = i + 5 + j;
                                            side.x = actor.x - 25 + j * 50;
                                            side.y = drop.y - side.velY * side.lifetime;
                                            side.state = 0;
                                            bullets.add(side);
                                        }
                                    }

                                    // The centre drop is shifted only after the side drops are
                                    // built, so the side drops were measured from the unshifted y.
                                    drop.y += -drop.velY * drop.lifetime;
                                    drop.state = 0;
                                    drop.target = actor;
                                    this.bullets.add(drop);
                                }
                            }
                        }

                        // Extra drops are scattered around target3, within randomSigned(100)
                        // horizontally and randomSigned(80) vertically. Their lifetimes start
                        // after the last spawnList drop, at 4 + spawnList.size() + j. A drop is
                        // kept only where map.tileAt returns 0 at its landing point, so count is
                        // only an upper bound on how many appear.
                        if (!this.isReady(1)) {
                            int count = RandomUtil.randomRange(1, 3);

                            for (int j = 0; j < count; ++j) {
                                Particle drop;
                                (drop = new Particle()).velY = RandomUtil.randomRange(30, 40);
                                drop.kind = RandomUtil.randomRange(14, 26);
                                drop.lifetime = 4 + spawnList.size() + j;
                                drop.x = this.target3.x + RandomUtil.randomSigned(100);
                                drop.y = this.target3.y + RandomUtil.randomSigned(80);
                                drop.state = 0;
                                if (GameState.map.tileAt(drop.x, drop.y) == 0) {
                                    drop.y += -(drop.velY * drop.lifetime) + RandomUtil.nextInt(5);
                                    this.bullets.add(drop);
                                }
                            }
                        }
                    }

                    if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
                        this.onStart();
                        return;
                    }
                    break;
                case 247:
                case 254:
                    // Sparks age by one per frame and are removed at their lifetime. That lifetime
                    // is 4, or 5 for some sparks in state 254.
                    for (int i = 0; i < effects.size(); ++i) {
                        Particle spark;
                        ++(spark = (Particle) effects.get(i)).age;
                        if (spark.age >= spark.lifetime) {
                            this.effects.remove(spark);
                        }
                    }

                    // Shot positions are kept in tenths of a pixel, so x / 10 gives screen pixels.
                    // While steps is below length + 10, the shot emits randomRange(1, 4) sparks
                    // around a point one velocity step behind it, each jittered by up to 4 pixels.
                    // Once it reaches length + 10 it is removed, which gives ten frames of trail
                    // after the impact.
                    for (int i = 0; i < bullets.size(); ++i) {
                        Trajectory mover;
                        (mover = (Trajectory) bullets.get(i)).advance();
                        if (mover.steps >= mover.length + 10) {
                            this.bullets.remove(mover);
                        } else {
                            int count = RandomUtil.randomRange(1, 4);

                            for (int j = 0; j < count; ++j) {
                                Particle spark;
                                (spark = new Particle(
                                    mover.x / 10
                                    + RandomUtil.randomSigned(4)
                                    - mover.velX / 10,
                                    mover.y / 10
                                    + RandomUtil.randomSigned(4)
                                    - mover.velY / 10))
                                    .lifetime = 4;
                                if (this.pathState == 254 && j == 0 && RandomUtil.nextInt(3) == 0) {
                                    spark.lifetime = 5;
                                }

                                this.effects.add(spark);
                            }
                        }

                        // The hit happens on the frame where steps equals length, before the ten
                        // extra trail frames. State 254 stacks a second effect with random
                        // vertical spread on the same point.
                        if (mover.steps == mover.length && !this.isReady(2)) {
                            this.applyStance(1, this.target3);
                            PlayScene.playEffect((short) 8, 0, mover.x / 10, mover.y / 10,
                                this.facing, this.attacker);
                            if (this.pathState == 254) {
                                PlayScene.playEffect((short) 108, 1,
                                    mover.x / 10, mover.y / 10 + RandomUtil.randomSigned(10),
                                    this.facing, this.attacker);
                            }
                        }
                    }

                    // Shots fire at ticks 10 and 15. Each starts at the boss position scaled by 10
                    // and aims at target3's mid-height, also scaled by 10, through setDrawSize.
                    // Mode 2 marks a target to the right (deltaX > 0) and mode 0 anything else.
                    // For example, the boss at x 100 and target3 at x 160 give deltaX 60 and mode
                    // 2.
                    if (this.tick == 10 || this.tick == 15) {
                        if (this.soundEnabled) {
                            this.playSoundIfEnabled();
                        }

                        Trajectory origin = new Trajectory(this.worldX * 10, this.worldY * 10);
                        if (!this.isReady(2)) {
                            int deltaX = this.target3.x - this.worldX;
                            Trajectory shot;
                            (shot = this.setDrawSize(deltaX * 10,
                                (this.target3.y - this.target3.height / 2 - this.worldY) * 10, origin,
                                this.worldX * 10,
                                this.worldY * 10,
                                this.target3.x * 10,
                                (this.target3.y - this.target3.height / 2) * 10))
                                .mode = 0;
                            if (deltaX > 0) {
                                shot.mode = 2;
                            }

                            this.bullets.add(shot);
                        }
                    }

                    if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
                        this.onStart();
                        return;
                    }
                    break;
                case 248:
                case 255:
                    // The whole grab sequence runs only while isReady(1) is false. Otherwise the
                    // state just waits until tick passes scaleDivisor.
                    if (!this.isReady(1)) {
                        // Controls are locked at ticks 6 and 11 and unlocked at tick 7 in between.
                        if (this.tick == 6 || this.tick == 11) {
                            this.target.controlsLocked = true;
                        }

                        if (this.tick == 7) {
                            this.target.controlsLocked = false;
                        }

                        // Tick 12 moves target onto target3, 5 pixels lower, and sets lift to 400,
                        // but only when the two are within 260 of each other. Tick 14 unlocks the
                        // controls and sets lift to 400 again whether or not that move happened.
                        if (this.tick == 12) {
                            if (this.soundEnabled) {
                                this.playSoundIfEnabled();
                            }

                            if (Actor.distance(this.target.x, this.target.y, this.target3.x, this.target3.y) < 260) {
                                this.target.x = this.target3.x;
                                this.target.y = this.target3.y + 5;
                                this.target.lift = 400;
                            }
                        }

                        if (this.tick == 14) {
                            this.target.controlsLocked = false;
                            this.target.lift = 400;
                        }

                        // Ticks 15 to 19 bring target down 80 per frame while lift is not
                        // negative: 400, 320, 240, 160, 80, and finally 0 on tick 19. State 255
                        // draws two effects along the fall, one at the lifted point and one 40
                        // pixels below it, before each decrement.
                        if (this.tick >= 15 && this.tick <= 19) {
                            if (this.pathState == 255) {
                                PlayScene.playEffect((short) 108, 5, this.target.x,
                                    this.target.y - this.target.lift, this.facing, this.attacker);
                                PlayScene.playEffect((short) 108, 5, this.target.x,
                                    this.target.y - this.target.lift + 40,
                                    this.facing, this.attacker);
                            }

                            if (this.target.lift >= 0) {
                                this.target.lift -= 80;
                            }
                        }

                        // Tick 19 forces lift to 0 whatever the fall left, applies stance 1 to
                        // target3, and plays the impact effects at target's position. The sound
                        // plays only when soundEnabled is true.
                        if (this.tick == 19) {
                            if (this.soundEnabled) {
                                this.playSoundIfEnabled();
                            }

                            this.target.lift = 0;
                            this.applyStance(1, this.target3);
                            PlayScene.playEffect((short) 148, 0, this.target.x, this.target.y,
                                this.facing, this.attacker);
                            if (this.pathState == 255) {
                                PlayScene.playEffect((short) 54, 12, this.target.x,
                                    this.target.y, this.facing, this.attacker);
                            }

                            PlayScene.playEffect((short) 45, 0, this.target.x,
                                this.target.y + 25, this.facing, this.attacker);
                        }
                    }

                    // Ends one frame past scaleDivisor, as states 90 and 91 do.
                    if (this.tick > this.scaleDivisor) {
                        this.onStart();
                        return;
                    }
                    break;
                case 249:
                case 252:
                    // Each particle ages by one per frame. In state 252, its offset and its
                    // actor's lift follow (age - 1) / 3 * 12, which gives 0 at age 1, 12 at age 4,
                    // 24 at age 7 and 36 at age 10. Hits play at ages 1, 4, 7 and 10 at the
                    // actor's mid-height raised by lift. Stance 1 is applied on the first and
                    // third hits.
                    for (int i = 0; i < bullets.size(); ++i) {
                        Particle particle;
                        ++(particle = (Particle) bullets.get(i)).age;
                        if (this.pathState == 252) {
                            particle.offset = (particle.age - 1) / 3 * 12;
                            particle.target.lift = particle.offset;
                        }

                        if (particle.age == 1 || particle.age == 4 || particle.age == 7 || particle.age == 10) {
                            PlayScene.playEffect((short) 10, 0, particle.target.x,
                                particle.target.y - particle.target.lift - particle.target.height / 2,
                                this.facing, this.attacker);
                            if (particle.age == 1 || particle.age == 7) {
                                this.applyStance(1, particle.target);
                            }
                        }

                        if (particle.age >= particle.lifetime) {
                            this.bullets.removeAt(i);
                            --i;
                        }
                    }

                    // Target's controls are locked from tick 7 until tick 20, covering the whole
                    // hit sequence, when isReady(1) is false.
                    if (this.tick == 7 && !this.isReady(1)) {
                        this.target.controlsLocked = true;
                    }

                    // Tick 8 creates one particle per resolvable spawnList actor. Its kind is 0 or
                    // 2, from nextInt(2) shifted left by one. Kind 0 gives delay -1 and kind 2
                    // gives delay 1, so x = actor.x - 30 × delay puts kind 0 thirty pixels right
                    // of the actor and kind 2 thirty pixels left. Its state starts at 0, 3, 6 or
                    // 9, and its lifetime is frameTable.length.
                    if (this.tick == 8) {
                        for (int i = 0; i < spawnList.size(); ++i) {
                            SpawnEntry entry;
                            if ((entry = (SpawnEntry) spawnList.get(i)) != null) {
                                Actor actor;
                                if ((actor = Actor.findActor((int) entry.kind, entry.level)) != null) {
                                    Particle particle;
                                    (particle = new Particle()).kind = RandomUtil.nextInt(2) << 1;
                                    particle.delay = -1;
                                    if (particle.kind == 2) {
                                        particle.delay = 1;
                                    }

                                    int offsetX = 30 * particle.delay;
                                    particle.x = actor.x - offsetX;
                                    particle.lifetime = frameTable.length;
                                    particle.y = actor.y - actor.height / 2;
                                    particle.state = RandomUtil.nextInt(4) * 3;
                                    particle.target = actor;
                                    this.bullets.add(particle);
                                }
                            }
                        }
                    }

                    if (!this.isReady(2) && (this.tick == 9 || this.tick == 12 || this.tick == 15 || this.tick == 18)) {
                        if (this.soundEnabled) {
                            float factor = GameSettings.bounceFactor;
                            GameSettings.shutdown();
                        }

                        if (RandomUtil.nextInt(2) == 0) {
                            float factor = GameSettings.bounceFactor;
                            GameSettings.shutdown();
                        }
                    }

                    if (this.tick == 20 && !this.isReady(1)) {
                        this.target.controlsLocked = false;
                    }

                    // Ends only when the timeline is over and every particle has expired.
                    if (this.tick >= this.scaleDivisor && this.bullets.size() == 0) {
                        this.onStart();
                        return;
                    }
                    break;
                case 250:
                    this.updateEffectCycle();
                    return;
                case 266:
                    this.updateWaveShots();
                    return;
                case 267:
                    this.stepPhaseEight();
                    return;
                case 268:
                    this.updateArrival();
                    return;
                case 269:
                    this.updateRouteLoop();
                    return;
                case 271:
                    this.stepPhaseEightEnd();
                    return;
                case 274:
                case 275:
                    this.updateProjectiles2();
                    return;
                case 276:
                    this.updateRowVolley();
                    return;
                case 277:
                    this.updateFanWave();
                    return;
                case 278:
                // Uses break rather than return. The switch is the last statement of the method,
                // so both end the frame the same way.
                case 279:
                    this.updateFallingBurst();
                    break;
                // Keeps the boss from going past telX. When worldX is beyond it, worldX is
                // clamped, and if worldY is still above telY + 20 the boss also moves 5 pixels
                // down. Effects fire at tick 10, beside target, and at tick 15, 55 pixels above
                // telY.
                case 280:
                    if (this.worldX > this.telX) {
                        this.worldX = this.telX;
                        if (this.worldY < this.telY + 20) {
                            this.worldY += 5;
                        }
                    }

                    if (this.tick == 15) {
                        PlayScene.playEffect((short) 178, 0, this.telX, this.telY - 55, this.facing, this.attacker);
                    }

                    if (this.tick == 10) {
                        PlayScene.playEffect((short) 119, 4, this.target.x + 20, this.target.y - this.target.height / 2 + 2, this.facing, this.attacker);
                    }

                    if (this.tick >= this.scaleDivisor) {
                        this.onStart();
                        return;
                    }
                    break;
                case 281:
                    this.updateDriftProjectiles();
                    return;
                case 282:
                    this.updateFinalScatter();
                    return;
                case 283:
                    this.updateGlowStage();
                    return;
                case 291: {
                    // Same early or timed end as state 219: it ends at scaleDivisor or when
                    // isReady(3) is true, and target's controls are released either way.
                    if (this.tick >= this.scaleDivisor || this.isReady(3)) {
                        this.target.controlsLocked = false;
                        this.onStart();
                    }

                    // Unlike state 219, repositioning happens at ticks 0, 8, 15 and 25, without
                    // the distance pull and without setDirection. The boss therefore keeps
                    // whatever facing it already had. Ticks 8 and 15 add an effect 10 pixels past
                    // target3 along strideDir.
                    if (this.tick == 0 || this.tick == 8 || this.tick == 15 || this.tick == 25) {
                        this.target.controlsLocked = true;
                        this.strideDir = -1;
                        if (this.facing == 2) {
                            this.strideDir = 1;
                        }

                        this.target.facing = this.facing;
                        this.worldX = this.target3.x + this.strideDir * 30;
                        this.worldY = this.target3.y;
                        if (this.tick == 8 || this.tick == 15) {
                            PlayScene.playEffect((short) 119, 4, this.target3.x + this.strideDir * 10,
                                this.target3.y - this.target3.height / 2 - 5, this.facing,
                                this.attacker);
                        }
                    }

                    // Only the strike ticks 6, 11, 15 and 20 go on to the strike below. Tick 15
                    // both repositions and strikes.
                    if (this.tick != 6 && this.tick != 11 && this.tick != 15 && this.tick != 20) {
                        break;
                    }

                    int variant = 0;
                    if (this.tick == 6 || this.tick == 15) {
                        if (this.soundEnabled) {
                            float factor = GameSettings.bounceFactor;
                            GameSettings.shutdown();
                        }

                        variant = 1;
                    }

                    PlayScene.playEffect((short) 108, 7, this.target3.x - this.strideDir * 5,
                        this.target3.y - this.target3.height / 2 + RandomUtil.randomSigned(10), this.facing,
                        this.attacker);
                    this.setRandomJitter(5, 5, 10, true);
                    PlayScene.playEffect((short) 36, variant,
                        this.target3.x - this.strideDir * 5,
                        this.target3.y - this.target3.height / 2 + RandomUtil.randomSigned(10), this.facing,
                        this.attacker);
                    PlayScene.playEffect((short) 25, 4, this.target3.x - this.strideDir * 5,
                        this.target3.y - this.target3.height / 2 + RandomUtil.randomSigned(10), this.facing,
                        this.attacker);
                    this.applyStance(1, this.target3);
                    return;
                }
                case 292: {
                    if (this.tick >= this.scaleDivisor || this.isReady(3)) {
                        this.target.controlsLocked = false;
                        this.onStart();
                    }

                    // Repositions at ticks 0, 8, 15 and 25 with the same distance pull and
                    // setDirection as state 219.
                    if (this.tick == 0 || this.tick == 8 || this.tick == 15 || this.tick == 25) {
                        if (Actor.distance(this.target.x, this.target.y, this.target3.x, this.target3.y) < 160) {
                            this.target.x = this.target3.x;
                            this.target.y = this.target3.y;
                        }

                        this.target.controlsLocked = true;
                        this.setDirection();
                        this.strideDir = -1;
                        if (this.facing == 2) {
                            this.strideDir = 1;
                        }

                        this.target.facing = this.facing;
                        this.worldX = this.target3.x + this.strideDir * 30;
                        this.worldY = this.target3.y;
                    }

                    // Ticks 15 to 19 raise the boss by 12, 24, 36, 48 and 60 pixels, 180 in all.
                    // Ticks 20 to 24 lower it by the same steps, so the two moves cancel out. Tick
                    // 25 also resets worldY to target3.y before the effect at worldY + 5.
                    if (this.tick >= 15 && this.tick <= 19) {
                        this.worldY -= 12 * (this.tick - 14);
                        this.target.controlsLocked = true;
                    }

                    if (this.tick >= 20 && this.tick <= 24) {
                        this.worldY += 12 * (this.tick - 19);
                        this.target.controlsLocked = true;
                    }

                    if (this.tick == 25) {
                        PlayScene.playEffect((short) 172, 0, this.target3.x, this.worldY + 5, this.facing, this.attacker);
                    }

                    if (this.tick != 6 && this.tick != 11 && this.tick != 15 && this.tick != 20) {
                        break;
                    }

                    int variant = 0;
                    if (this.tick == 6 || this.tick == 15) {
                        if (this.soundEnabled) {
                            float factor = GameSettings.bounceFactor;
                            GameSettings.shutdown();
                        }

                        variant = 1;
                    }

                    PlayScene.playEffect((short) 108, 7, this.target3.x - this.strideDir * 5,
                        this.target3.y - this.target3.height / 2 + RandomUtil.randomSigned(10), this.facing,
                        this.attacker);
                    this.setRandomJitter(5, 5, 10, true);
                    PlayScene.playEffect((short) 36, variant,
                        this.target3.x - this.strideDir * 5,
                        this.target3.y - this.target3.height / 2 + RandomUtil.randomSigned(10), this.facing,
                        this.attacker);
                    PlayScene.playEffect((short) 25, 4, this.target3.x - this.strideDir * 5,
                        this.target3.y - this.target3.height / 2 + RandomUtil.randomSigned(10), this.facing,
                        this.attacker);
                    this.applyStance(1, this.target3);
                    return;
                }
                case 302:
                    this.updateCrossBurst();
                    return;
                case 303:
                    this.updateSkillEffects();
                    return;
                case 313:
                    this.updateWindupRelease();
                    return;
                case 401:
                    return;
                case 402:
                    this.updateWaveBursts();
                    return;
                case 471:
                    this.stepPhaseNine();
                    return;
                case 472:
                    this.updateSlamFinish();
                    return;
                case 473:
                    this.updateVolleyPhase();
                    return;
                case 481:
                    this.updateSweepAttackAlt();
                    return;
                case 482:
                    this.updateExtendedPhases();
                    return;
                case 483:
                    this.updateSparkStorm();
                    return;
                case 491: {
                    if (this.tick >= this.scaleDivisor || this.isReady(3)) {
                        this.target.controlsLocked = false;
                        this.onStart();
                    }

                    // Repositions like state 291, but also applies stance 2 to target3 on each
                    // repositioning tick.
                    if (this.tick == 0 || this.tick == 8 || this.tick == 15 || this.tick == 25) {
                        this.target.controlsLocked = true;
                        this.strideDir = -1;
                        if (this.facing == 2) {
                            this.strideDir = 1;
                        }

                        this.target.facing = this.facing;
                        this.worldX = this.target3.x + this.strideDir * 30;
                        this.worldY = this.target3.y;
                        this.applyStance(2, this.target3);
                        if (this.tick == 8 || this.tick == 15) {
                            PlayScene.playEffect((short) 119, 4, this.target3.x + this.strideDir * 15,
                                this.target3.y - this.target3.height / 2 - 5, this.facing,
                                this.attacker);
                        }
                    }

                    if (this.tick != 6 && this.tick != 11 && this.tick != 15 && this.tick != 20) {
                        break;
                    }

                    int variant = 0;
                    if (this.tick == 6 || this.tick == 15) {
                        if (this.soundEnabled) {
                            float factor = GameSettings.bounceFactor;
                            GameSettings.shutdown();
                        }

                        variant = 1;
                    }

                    PlayScene.playEffect((short) 108, 7, this.target3.x - this.strideDir * 5,
                        this.target3.y - this.target3.height / 2 + RandomUtil.randomSigned(10), this.facing,
                        this.attacker);
                    // The middle effect is placed 35 pixels behind target3 instead of 5. The
                    // jitter call uses 3 instead of 5 as its first argument.
                    this.setRandomJitter(3, 5, 10, true);
                    PlayScene.playEffect((short) 36, variant,
                        this.target3.x - this.strideDir * 35,
                        this.target3.y - this.target3.height / 2 + RandomUtil.randomSigned(10), this.facing,
                        this.attacker);
                    PlayScene.playEffect((short) 25, 4, this.target3.x - this.strideDir * 5,
                        this.target3.y - this.target3.height / 2 + RandomUtil.randomSigned(10), this.facing,
                        this.attacker);
                    // Each strike pushes target3 18 pixels along strideDir before stance 2 is
                    // applied. With strideDir unchanged, the four strikes carry it 72 pixels in
                    // total.
                    this.target3.x += this.strideDir * 18;
                    this.applyStance(2, this.target3);
                    return;
                }
                case 492: {
                    if (this.tick >= this.scaleDivisor || this.isReady(3)) {
                        this.target.controlsLocked = false;
                        this.onStart();
                    }

                    // Same rise-and-fall timeline as state 292, with the distance pull and
                    // setDirection on each repositioning tick.
                    if (this.tick == 0 || this.tick == 8 || this.tick == 15 || this.tick == 25) {
                        if (Actor.distance(this.target.x, this.target.y, this.target3.x, this.target3.y) < 160) {
                            this.target.x = this.target3.x;
                            this.target.y = this.target3.y;
                        }

                        this.target.controlsLocked = true;
                        this.setDirection();
                        this.strideDir = -1;
                        if (this.facing == 2) {
                            this.strideDir = 1;
                        }

                        this.target.facing = this.facing;
                        this.worldX = this.target3.x + this.strideDir * 30;
                        this.worldY = this.target3.y;
                    }

                    if (this.tick >= 15 && this.tick <= 19) {
                        this.worldY -= 12 * (this.tick - 14);
                        this.target.controlsLocked = true;
                    }

                    if (this.tick >= 20 && this.tick <= 24) {
                        this.worldY += 12 * (this.tick - 19);
                        this.target.controlsLocked = true;
                    }

                    // Tick 25 plays the landing effect with variant 1. It adds a second effect
                    // spanX to the left of target and 10 below it, passing target instead of
                    // attacker as the last argument.
                    if (this.tick == 25) {
                        PlayScene.playEffect((short) 172, 1, this.target3.x, this.worldY + 5, this.facing, this.attacker);
                        PlayScene.playEffect((short) 112, 2, this.target.x - this.target.spanX,
                            this.target.y + 10,
                            this.facing, this.target);
                    }

                    if (this.tick != 6 && this.tick != 11 && this.tick != 15 && this.tick != 20) {
                        break;
                    }

                    int variant = 0;
                    if (this.tick == 6 || this.tick == 15) {
                        if (this.soundEnabled) {
                            float factor = GameSettings.bounceFactor;
                            GameSettings.shutdown();
                        }

                        variant = 1;
                    }

                    PlayScene.playEffect((short) 108, 7, this.target3.x - this.strideDir * 5,
                        this.target3.y - this.target3.height / 2 + RandomUtil.randomSigned(10), this.facing,
                        this.attacker);
                    this.setRandomJitter(5, 5, 10, true);
                    PlayScene.playEffect((short) 36, variant,
                        this.target3.x - this.strideDir * 5,
                        this.target3.y - this.target3.height / 2 + RandomUtil.randomSigned(10), this.facing,
                        this.attacker);
                    PlayScene.playEffect((short) 25, 4, this.target3.x - this.strideDir * 5,
                        this.target3.y - this.target3.height / 2 + RandomUtil.randomSigned(10), this.facing,
                        this.attacker);
                    this.applyStance(1, this.target3);
                    return;
                }
                case 493:
                    this.updateWardProjectiles();
                    return;
                case 501:
                    this.updateSlamWave();
                    return;
                case 502:
                    this.updateSpiralFinale();
                    return;
                case 503:
                    this.updateFinishPhase();
                    return;
                case 511:
                    this.stepPhaseThree();
                    return;
                case 512:
                    this.updateCollectBurst();
                    return;
                case 513:
                    this.updateDoubleRing();
                    return;
                case 1998:
                case 1999:
                    this.stepPhaseOne();
                    return;
                case 2000:
                    this.stepPhaseTwo();
                    return;
                case 10001:
                    this.updateLaunchSequence();
                    return;
                case 10002:
                    this.updateCameraScript();
                    return;
                case 10003:
                case 10017:
                case 10020:
                case 10021:
                case 10022:
                case 10026:
                    // Timed by GameState.time instead of tick: the state ends once respawnTicks
                    // have passed since lastUpdateTime. For example, with lastUpdateTime 100 and
                    // respawnTicks 30, it ends on the first frame where time is 130 or later.
                    if (GameState.time - this.lastUpdateTime >= this.respawnTicks) {
                        this.onStart();
                        return;
                    }
                    break;
                case 10004:
                    this.updateRadialWave();
                    return;
                case 10005:
                    this.updateTargetLock();
                    return;
                case 10006:
                    this.advanceHitMarkers();
                    return;
                case 10007:
                    this.updateHitMarkers();
                    return;
                case 10008:
                    this.updateTimedBlast();
                    return;
                case 10009:
                    this.updateParticles2();
                    return;
                case 10010:
                case 10013:
                    this.stepTimeout();
                    return;
                case 10011:
                case 10024:
                    this.stepTimer();
                    return;
                case 10012:
                    this.stepWave();
                    return;
                case 10015:
                    this.stepBounce();
                    return;
                case 10018:
                    this.updateWaveRush();
                    return;
                case 10019:
                    // When isReady(1) is false, target's recoil is set to 15 along strideDir on
                    // every frame of the state. It is cleared to 0 on the final frame, before
                    // onStart, so the push does not outlast the state.
                    if (!this.isReady(1)) {
                        this.target.recoil = this.strideDir * 15;
                    }

                    if (this.tick >= this.scaleDivisor) {
                        if (!this.isReady(1)) {
                            this.target.recoil = 0;
                        }

                        this.onStart();
                        return;
                    }
                    break;
                case 10023:
                    this.updatePickupPull();
                    return;
                case 10025:
                    // Ends with an effect at the boss's world position rather than at telX/telY.
                    if (this.tick >= this.scaleDivisor) {
                        PlayScene.playEffect((short) 57, 0, this.worldX, this.worldY, this.facing,
                            this.attacker);
                        this.onStart();
                        return;
                    }
                    break;
                case 10027:
                    if (this.tick >= this.scaleDivisor) {
                        this.onStart();
                        return;
                    }
                    break;
                case 10028:
                    this.updateDropTrail();
                    // Uses break, like states 278 and 279. The routine runs every frame, and any
                    // end of the state is left to that routine.
                    break;
                case 10030:
                    this.updateOrbitBurst();
                    return;
            }
        }
    }
}
