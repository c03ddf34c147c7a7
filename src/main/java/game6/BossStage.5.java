/*
 * Runs one step of a timed boss or skill effect. After the inherited step, a switch on index hands
 * the work to a per-effect handler or runs an inline case. Most inline cases count tick up toward
 * scale. Along the way they strike target9 with applyAction, spawn visuals through
 * WorldScreen.createPickup, and end with onFinish; a few cases time out on GameState.time minus
 * seed against layer instead. The projectiles and particles lists carry short-lived Particle or
 * Steering objects from one call to the next, and a case that fills them waits until tick has
 * reached scale and the list is empty before it finishes. Cases that lock or move the held target
 * set its controlled flag and clear it again before they end, and isTargetDown checks come before
 * most reads of target and target9.
 */
package game6;

/**
 * Position, tick, scale, facing, facingSign, destX, destY, owner, target and path are used below
 * without being declared in this class, so they come from the MovableEntity chain.
 */
public final class BossStage extends MovableEntity {
    private int[][] tileOffsets;
    /**
     * Passed unchanged as the variant of effect 102 when case 28 lands its hit.
     */
    private int effectVariant;
    private int spawnIndex;
    private int savedX;
    private int savedY;
    private int[][] frameOffsets;
    /**
     * Only its length is read here: it becomes the lifetime of every per-unit particle created in
     * cases 249 and 252.
     */
    private int[][] pillarFrames;
    private int hitCount;
    private AnimatedSprite[] animations;
    /**
     * Gates many of the sound calls below; when false, the hits, shakes and pickups in the same
     * branches still happen and only the sound is skipped.
     */
    private boolean soundEnabled;
    /**
     * Second actor in the effect: hits, hit pickups and lift changes land on it, while target is
     * the actor that some cases lock in place, teleport or raise.
     */
    private Actor target9;
    /**
     * Holds Particle objects in most cases and Steering shots in cases 247 and 254. Entries
     * survive between calls, and each case that adds to the list also ages and removes its own
     * entries.
     */
    private ObjectList projectiles;
    /**
     * Trail particles for cases 247 and 254, aged and dropped in their own loop apart from the
     * shots in projectiles.
     */
    private ObjectList particles;
    private ObjectList targets;
    private int[] offsets;
    /**
     * Position that case 219 puts target back at on tick 24, after it has repeatedly moved target
     * next to target9.
     */
    private int homeX;
    private int homeY;
    /**
     * Turned into frameIndex by angleToIndex on each tick that case -1 steers.
     */
    private int angle;

    /**
     * Advances the effect one step. Skill-type indices bypass the switch. A dead target, or one in
     * state 4, ends the effect without running the inherited step. Every other call runs the
     * inherited step and then the case for the current index.
     */
    public final void advance() {
        // For SkillEffects types only the inherited step and the skill end check run before the
        // early return, so none of the cases below ever apply to those indices.
        if (SkillEffects.isEffectType(index)) { super.advance(); SkillEffects.checkEffectEnd(this); return; }
        // The effect ends at once when the held target is dead or in state 4
        if (target != null && (target.isDead() || target.state == 4)) onFinish();
        else {

        // Runs before the switch, so every case reads tick, x, y and the other shared values as
        // the inherited step leaves them. On the call that ends early above, this step and the
        // whole switch are skipped.
        super.advance();

        // Loop counters shared by every case; nested loops use j so that i keeps its place in the
        // outer list.
        int i, j;
        // Each call runs exactly one case. Indices that share a body act the same except where the
        // body tests index itself, as cases 24, 164, 245, 246, 247, 248 and 249 do to tell their
        // pairs apart.
        switch (index) {
            case -1: {
                // Steering and frame selection happen only before tick reaches scale; from then on
                // the effect stays where it is while its remaining projectiles age out.
                if (tick < scale) {
                    steer();
                    frameIndex = angleToIndex(angle);
                }
                // Both conditions are needed: on the tick equal to scale the pickup below fires
                // and nothing finishes, so the earliest finish is at scale plus one, and only once
                // the list is empty.
                if (projectiles.size() == 0 && tick > scale) {
                    onFinish();
                }
                for (i = 0; i < projectiles.size(); i++) {
                    Particle p;
                    (p = (Particle) projectiles.get(i)).age++;
                    // Integer division makes this true from age 8 on: age 7 gives 3, which is
                    // kept, and age 8 gives 4, which is removed.
                    if (p.age / 2 > 3) {
                        projectiles.remove(p);
                        // Removing shifts the next element into slot i, so stepping i back makes
                        // the loop visit it rather than skip it.
                        i--;
                    }
                }
                // Fires once, on the tick the steering stops, just below the effect's own
                // position.
                if (tick == scale) {
                    WorldScreen.createPickup((short) 108, 0, x, y + 10, facing, owner);
                }
                break;
            }
            case 0:
                // This case only steers toward target9 and calls onFinish nowhere itself.
                steerToward(target9);
                break;
            case 1:
            case 37:
                updateSpores();
                break;
            case 2:
                updatePhaseOne();
                break;
            case 3:
            case 229:
            case 262:
            case 263:
            case 264:
                updateSpawns();
                break;
            case 4:
            case 230:
                updateEnemies();
                break;
            case 5:
            case 231:
                updateFirstPhase();
                break;
            case 6:
            case 232:
                updateSecondPhase();
                break;
            case 7:
                updateVolley();
                break;
            case 9:
            case 53:
            case 163:
                updateHitEffects();
                break;
            case 10:
            case 234:
                updateThirdPhase();
                break;
            case 11:
                updateBeamAttack();
                break;
            case 12:
            case 188:
            case 220:
            case 293:
                stepSpawnAndMove();
                break;
            case 13:
            case 258:
                updateFourthPhase();
                break;
            case 14:
            case 44:
                stepDropEffects();
                break;
            case 15:
            case 38:
                stepHitEffects();
                break;
            case 16:
            case 51:
                tickCharge();
                break;
            case 17:
            case 165:
            case 166: {
                // The lock on target is released only when isTargetDown(1) is false, but the
                // effect finishes either way once tick reaches scale.
                if (tick >= scale) {
                    if (!isTargetDown(1)) target.controlled = false;
                    onFinish();
                }
                break;
            }
            case 18:
                updateFifthPhase();
                break;
            case 19:
                stepAttackSequenceA();
                break;
            case 20:
                updateSeventhPhase();
                break;
            case 21:
            case 33:
            case 176:
                stepGuardStrike();
                break;
            case 22:
            case 98:
                updateApproach();
                break;
            case 23:
                updateEighthPhase();
                break;
            case 24:
            case 80: {
                // Three hits at ticks 2, 7 and 12. Each one marks target as hit when it is up and
                // drops pickup 1 near the destination, offset by MathUtil.randomSigned(15) on each
                // axis.
                if (tick == 7 || tick == 2 || tick == 12) {
                    if (!isTargetDown(1)) target.hitFlag = true;
                    WorldScreen.createPickup((short) 1, 0, destX + MathUtil.randomSigned(15), destY + MathUtil.randomSigned(15), facing, owner);
                    // Only index 24 adds this second pickup on target9. Its height comes from
                    // target9.height / 4 * 3 in integer math, so a height of 40 gives
                    // randomRange(0, 30), and the result is raised a further 10 above target9.y.
                    if (index == 24 && !isTargetDown(2)) {
                        WorldScreen.createPickup((short) 4, (int) (0), target9.x + MathUtil.randomSigned(15), target9.y - MathUtil.randomRange(0, target9.height / 4 * 3) - 10, facing, owner);
                    }
                }
                if (tick >= scale) {
                    onFinish();
                }
                break;
            }
            case 25:
            case 235:
                updateEleventhPhase();
                break;
            case 26:
            case 236:
                updateTwelfthPhase();
                break;
            case 27:
                // One delayed hit: when scale is reached and target9 is up, action 0 is applied
                // and pickup 36 spawns at target9's mid-height. The effect finishes whether or not
                // target9 was hit.
                if (tick >= scale) {
                    if (!isTargetDown(2)) {
                        applyAction(0, target9);
                        WorldScreen.createPickup((short) 36, (int) (0), target9.x, target9.y - target9.height / 2, facing, owner);
                    }
                    onFinish();
                }
                break;
            case 28:
                if (tick >= scale) {
                    if (!isTargetDown(2)) {
                        applyAction(0, target9);
                        // The impact effect takes target9's own hitStyle and hitLevel and no
                        // owning actor, unlike the createPickup calls, which pass owner.
                        WorldScreen.addEffect((short) 102, effectVariant, destX, destY, target9.hitStyle, target9.hitLevel, facing, (Actor) null);
                    }
                    onFinish();
                }
                break;
            case 29:
                tickWalkOrHurt();
                break;
            case 30:
                if (tick >= scale) {
                    // Spawns at the effect's own position, not at destX/destY as most other timed
                    // cases do.
                    WorldScreen.createPickup((short) 3, (int) (0), x, y, facing, owner);
                    onFinish();
                }
                break;
            case 31:
            case 55:
            case 56:
            case 191:
            case 223:
                tickFireballs();
                break;
            case 32:
                updateCharge();
                break;
            case 34:
                tickIntro();
                break;
            case 35:
                tickAttackStage();
                break;
            case 36:
                if (tick >= scale) {
                    applyAction(1, target9);
                    onFinish();
                }
                break;
            case 39:
                updateProjectiles();
                break;
            case 40:
                updateTenthPhase();
                break;
            case 41:
                tickIntroFrames();
                break;
            case 42:
                stepAttackSequenceB();
                break;
            case 43:
                stepAttackSequenceC();
                break;
            case 45:
                updateCollisions();
                break;
            case 46: {
                if (tick >= scale) {
                    onFinish();
                }
                break;
            }
            case 47:
            case 48:
                updateFlashCast();
                break;
            case 49:
            case 50:
                stepSpawnTracking();
                break;
            case 52:
            case 189:
            case 221:
            case 311:
                stepPlayerBurst();
                break;
            case 54:
                updateMissiles();
                break;
            case 57:
                updateBlast();
                break;
            case 58:
                tickSparks();
                break;
            case 59:
            case 60:
            case 62:
                // Pure timers: these indices do nothing but wait for tick to reach scale.
                if (tick >= scale) {
                    onFinish();
                }
                break;
            case 61: {
                if (tick >= scale) {
                    // Variant 2 of pickup 60 lands on the destination point as the effect ends.
                    WorldScreen.createPickup((short) 60, 2, destX, destY, facing, owner);
                    onFinish();
                }
                break;
            }
            case 63:
            case 190:
            case 222:
            case 312:
                updateShootLoop();
                break;
            case 64:
            case 66:
                updateFinish();
                break;
            case 65: {
                if (tick >= scale) {
                    // Order on the final tick: sound, screen shake, three pickups stacked on the
                    // destination, then action 2 on target9, and only after that onFinish.
                    playHitSound();
                    shake(3, 5, 10, false);
                    WorldScreen.createPickup((short) 35, (int) (0), destX, destY, facing, owner);
                    WorldScreen.createPickup((short) 21, (int) (0), destX, destY, facing, owner);
                    WorldScreen.createPickup((short) 107, (int) (0), destX, destY, facing, owner);
                    applyAction(2, target9);
                    onFinish();
                }
                break;
            }
            case 67:
            case 68:
            case 69:
            case 194:
                stepPhaseTwo();
                break;
            case 70: {
                // At tick 4 the effect jumps 20 units forward along facingSign and 10 up. fitScale
                // then recomputes the motion toward the destination from the new offset.
                if (tick == 4) {
                    x += facingSign * 20;
                    y -= 10;
                    fitScale(destX - x, destY - y, (Steering) null);
                    // Lengthens the effect by four ticks after the refit. For example, if fitScale
                    // leaves scale at 10, the effect now ends at tick 14, so the final pickup
                    // fires later.
                    scale += 4;
                }
                if (tick >= scale) {
                    WorldScreen.createPickup((short) 4, (int) (0), destX + MathUtil.randomSigned(15), destY + MathUtil.randomSigned(15), facing, owner);
                    onFinish();
                }
                break;
            }
            case 71:
            case 72:
            case 75:
            case 92:
            case 145:
            case 146:
            case 147:
            case 148: {
                // Single hit at the end: target's hitFlag is set only when it is up, but the
                // pickup and onFinish happen regardless.
                if (tick >= scale) {
                    if (!isTargetDown(1)) target.hitFlag = true;
                    WorldScreen.createPickup((short) 1, 0, destX + MathUtil.randomSigned(15), destY + MathUtil.randomSigned(15), facing, owner);
                    onFinish();
                }
                break;
            }
            case 73:
            case 78: {
                // Two hits at ticks 0 and 5, each with a randomly offset pickup 1 at the
                // destination. Finishing is checked separately against scale.
                if (tick == 5 || tick == 0) {
                    if (!isTargetDown(1)) target.hitFlag = true;
                    WorldScreen.createPickup((short) 1, 0, destX + MathUtil.randomSigned(15), destY + MathUtil.randomSigned(15), facing, owner);
                }
                if (tick >= scale) {
                    onFinish();
                }
                break;
            }
            case 74:
                updateSixthPhase();
                break;
            case 76: {
                if (tick >= scale) {
                    WorldScreen.createPickup((short) 8, (int) (0), destX, destY, facing, owner);
                    onFinish();
                }
                break;
            }
            case 77:
                updateFinishPhase();
                break;
            case 79: {
                // Same as the two-hit case above, with the second hit moved to tick 6.
                if (tick == 6 || tick == 0) {
                    if (!isTargetDown(1)) target.hitFlag = true;
                    WorldScreen.createPickup((short) 1, 0, destX + MathUtil.randomSigned(15), destY + MathUtil.randomSigned(15), facing, owner);
                }
                if (tick >= scale) {
                    onFinish();
                }
                break;
            }
            case 81:
            case 143:
            case 149:
                updateChargePhase();
                break;
            case 82:
            case 144:
                updateEndPhase();
                break;
            case 83:
            case 180:
            case 212:
                stepChargeSequence();
                break;
            case 84:
            case 181:
            case 213:
            case 272:
                updateDashPhase();
                break;
            case 85:
            case 182:
                updateSpreadShots();
                break;
            case 86:
            case 183:
            case 215:
                updateAttackPhaseB();
                break;
            case 87:
            case 184:
            case 216:
                playJumpAttack();
                break;
            case 88:
                playSwingAttack();
                break;
            case 89:
                playThrustAttack();
                break;
            case 90:
            case 91: {
                // Uses a strict comparison, so this effect lasts one tick longer than the >= cases
                // for the same scale.
                if (tick > scale) {
                    playHitSound();
                    WorldScreen.createPickup((short) 3, (int) (0), destX, destY, facing, owner);
                    onFinish();
                }
                break;
            }
            case 93:
                stepIntro();
                break;
            case 94:
                stepWarning();
                break;
            case 95:
                updateSwarm();
                break;
            case 96:
                stepSweep();
                break;
            case 97:
                stepSpread();
                break;
            case 99: {
                // The sound plays only on the first of the two pickup ticks. Action 0 on target9
                // waits until tick has passed scale.
                if (tick == 2) {
                    playHitSound();
                }
                if (tick == 2 || tick == 8) {
                    WorldScreen.createPickup((short) 3, (int) (0), destX, destY, facing, owner);
                }
                if (tick > scale) {
                    applyAction(0, target9);
                    onFinish();
                }
                break;
            }
            case 100:
                updateEntrance();
                break;
            case 101:
                updateScatter();
                break;
            case 102:
                stepStrike();
                break;
            case 103:
                updateIntro();
                break;
            case 104:
                stepFinale();
                break;
            case 105:
            case 107: {
                // Like case 65 but lighter: one pickup at the effect's own position and action 1
                // instead of 2.
                if (tick >= scale) {
                    playHitSound();
                    shake(3, 5, 10, false);
                    WorldScreen.createPickup((short) 35, (int) (0), x, y, facing, owner);
                    applyAction(1, target9);
                    onFinish();
                }
                break;
            }
            case 106:
                updateMissiles2();
                break;
            case 108:
                updateGuard();
                break;
            case 109:
                stepSpray();
                break;
            case 110:
                stepChase();
                break;
            case 111:
                stepWaves();
                break;
            case 112:
            case 270:
                updateWarning2();
                break;
            case 113:
            case 150:
            case 151:
            case 152:
            case 153:
                updateFinale();
                break;
            case 114:
                updateDropper();
                break;
            case 115:
                updateSpawner();
                break;
            case 116:
                updateBurst2();
                break;
            case 117:
                updateTaunt();
                break;
            case 118:
                updateCharge2();
                break;
            case 119:
                updateChase();
                break;
            case 120:
                updateVolley2();
                break;
            case 121:
                updateSwarmWithSound();
                break;
            case 122:
                generateSwarm();
                break;
            case 123:
            case 185:
            case 217:
                updateChainA();
                break;
            case 124:
            case 186:
            case 218:
                updateSwoopPhase();
                break;
            case 125:
            case 187:
                updateRushPhase();
                break;
            case 126:
            case 192:
                tickShotVolley();
                break;
            case 127:
            case 193:
            case 225:
                updateFirePhase();
                break;
            case 128: {
                // Two bursts of pickup 8 near the destination, at ticks 0 and 8.
                if (tick == 0 || tick == 8) {
                    WorldScreen.createPickup((short) 8, (int) (0), destX + MathUtil.randomSigned(15), destY + MathUtil.randomSigned(15), facing, owner);
                }
                if (tick >= scale) {
                    onFinish();
                }
                break;
            }
            case 129:
            case 130: {
                // Three bursts, at ticks 0, 8 and 14.
                if (tick == 0 || tick == 8 || tick == 14) {
                    WorldScreen.createPickup((short) 8, (int) (0), destX + MathUtil.randomSigned(15), destY + MathUtil.randomSigned(15), facing, owner);
                }
                if (tick >= scale) {
                    onFinish();
                }
                break;
            }
            case 131:
            case 132:
                updateWarnings();
                break;
            case 133:
                updateSparks2();
                break;
            case 134:
            case 135:
                spawnAttackWaves();
                break;
            case 136:
                updateRetreatPhase();
                break;
            case 137:
            case 138:
                updateDashPhase2();
                break;
            case 139:
                updateShieldWait();
                break;
            case 140:
                updateSummon();
                break;
            case 141:
                updateBarrage();
                break;
            case 142:
                updateSpiralBurst();
                break;
            case 154:
                updateRoar();
                break;
            case 155:
                updateDash();
                break;
            case 156:
                stepFinisherA();
                break;
            case 157:
                updateAttackPhaseA();
                break;
            case 158:
            case 177:
                updateDivePhase();
                break;
            case 159:
                stepHover();
                break;
            case 160:
                updateJumpPhase();
                break;
            case 161:
                playSpinAttack();
                break;
            case 162:
                updateCirclePhase();
                break;
            case 164:
            case 227: {
                // Moves each particle and cycles its animation phase. Type 0 wraps at the body
                // model's frame count, and any other type wraps at the head model's.
                for (i = 0; i < projectiles.size(); i++) {
                    Particle p;
                    (p = (Particle) projectiles.get(i)).update();
                    p.phase++;
                    if (p.type == 0) {
                        if (p.phase >= bodyModel.count) p.phase = 0;
                    } else if (p.phase >= headModel.count) p.phase = 0;
                    // When a particle's age reaches its lifetime it is removed, and half the time
                    // by randomInt(2) it applies action 0 to target9 first.
                    if (p.age >= p.lifetime) {
                        if (MathUtil.randomInt(2) == 1) {
                            applyAction(0, target9);
                        }
                        projectiles.remove(p);
                        i--;
                    }
                }
                // Emits only on every third tick and stops five ticks before scale. For example, a
                // scale of 20 emits at ticks 0, 3, 6, 9, 12 and 15.
                if (tick <= scale - 5 && tick % 3 == 0) {
                    Particle p;
                    p = new Particle();
                    // New particles start 15 units ahead of the effect on the facing side and move
                    // along facingSign at 5 plus randomInt(2).
                    p.x = x + facingSign * 15;
                    p.y = y;
                    p.vx = facingSign * (5 + MathUtil.randomInt(2));
                    if (index == 227) {
                        p.vx = facingSign * (5 + MathUtil.randomInt(2));
                    }
                    p.vy = MathUtil.randomSigned(2);
                    // Lifetime is 6 plus randomInt(3), and type 0 is chosen only when randomInt(3)
                    // returns 0, so most particles use the head model.
                    p.lifetime = 6 + MathUtil.randomInt(3);
                    p.type = MathUtil.randomInt(3) == 0 ? 0 : 1;
                    projectiles.add(p);
                    // On a coin flip an emission also plays the hit sound and, when target9 is up,
                    // puts pickup 108 variant 1 at its mid-height.
                    if (MathUtil.randomInt(2) == 0) {
                        playHitSound();
                        if (!isTargetDown(2)) {
                            WorldScreen.createPickup((short) 108, 1, target9.x, target9.y - target9.height / 2, facing, owner);
                        }
                    }
                }
                // Waiting for the list to drain lets particles emitted near the end finish their
                // flight before the effect is removed.
                if (tick >= scale && projectiles.size() == 0) {
                    onFinish();
                }
                break;
            }
            case 167:
                tickAttackPhases();
                break;
            case 168:
                updateMarkers();
                break;
            case 169:
            case 237:
                tickBurstEffects();
                break;
            case 170:
            case 238:
                tickSpreadShots();
                break;
            case 171:
            case 239:
                updateBurst();
                break;
            case 172:
            case 240:
                updateRemainingWave();
                break;
            case 173:
                updateShots();
                break;
            case 174:
                updateFade();
                break;
            case 175:
                updateSparks();
                break;
            case 178:
                updateBeams();
                break;
            case 179:
            case 241:
                updateSmoke();
                break;
            case 195:
                updateBursts();
                break;
            case 196:
                updateEmitters();
                break;
            case 197:
                updateFlash();
                break;
            case 198:
                updateDrops();
                break;
            case 199:
                updateCamera();
                break;
            case 200:
                updateFlares();
                break;
            case 201:
                updateHits();
                break;
            case 202:
                updateRain();
                break;
            case 203:
                updateStartup();
                break;
            case 204:
                updateThrowing();
                break;
            case 205:
                updateFlight();
                break;
            case 206:
            case 207:
                updateWarning();
                break;
            case 208:
                updateExplosion();
                break;
            case 209:
            case 242:
                updateJump();
                break;
            case 210:
            case 243:
                updateCrowd();
                break;
            case 211:
            case 244:
                updateBurstWaves();
                break;
            case 214:
            case 273:
                updateBurstShots();
                break;
            case 219: {
                // There is no break after onFinish, so the tick checks below still run on this
                // same call.
                if (tick >= scale || isTargetDown(3)) {
                    target.controlled = false;
                    onFinish();
                }
                // At ticks 5 and 14, target is first snapped onto target9 when within 160 units,
                // then locked and turned around.
                if (tick == 5 || tick == 14) {
                    if (Actor.distance(target.x, target.y, target9.x, target9.y) < 160) {
                        target.x = target9.x;
                        target.y = target9.y;
                    }
                    target.controlled = true;
                    toggleDirection();
                    // facingSign becomes +1 only when facing is 2, and -1 for every other value.
                    // target copies facing, and the effect places itself 30 units beside target9
                    // on that side.
                    facingSign = -1;
                    if (facing == 2) {
                        facingSign = 1;
                    }
                    target.facing = facing;
                    x = target9.x + facingSign * 30;
                    y = target9.y;
                }
                // Repeats the turn-and-reposition at ticks 9 and 19, without the distance snap.
                if (tick == 9 || tick == 19) {
                    target.controlled = true;
                    toggleDirection();
                    facingSign = -1;
                    if (facing == 2) {
                        facingSign = 1;
                    }
                    target.facing = facing;
                    x = target9.x + facingSign * 30;
                    y = target9.y;
                }
                // Hits land at ticks 6, 11, 15 and 20. Only ticks 6 and 15 play the sound, and
                // those two pass variant 1 instead of 0 to pickup 36.
                if (tick == 6 || tick == 11 || tick == 15 || tick == 20) {
                    int snd = 0;
                    if (tick == 6 || tick == 15) {
                        if (soundEnabled) {
                            float volume = Settings.sfxVolume;
                            Settings.playSFXHook();
                        }
                        snd = 1;
                    }
                    WorldScreen.createPickup((short) 108, 7, target9.x - facingSign * 5, target9.y - target9.height / 2 + MathUtil.randomSigned(10), facing, owner);
                    shake(5, 5, 10, true);
                    WorldScreen.createPickup((short) 36, snd, target9.x - facingSign * 5, target9.y - target9.height / 2 + MathUtil.randomSigned(10), facing, owner);
                    WorldScreen.createPickup((short) 25, 4, target9.x - facingSign * 5, target9.y - target9.height / 2 + MathUtil.randomSigned(10), facing, owner);
                    applyAction(1, target9);
                }
                // Tick 24 unlocks target and returns it to the saved home position.
                if (tick == 24) {
                    target.controlled = false;
                    target.x = homeX;
                    target.y = homeY;
                }
                break;
            }
            case 224:
            case 301:
                tickArcShots();
                break;
            case 226:
                updateSpawnPhase();
                break;
            case 228:
            case 259:
            case 260:
            case 261:
                updatePhaseTwo();
                break;
            case 233:
                // Does nothing: the switch has no onFinish for this index.
                break;
            case 245:
            case 251: {
                // Afterimage particles only age here and are removed by position once their
                // lifetime ends.
                for (i = 0; i < projectiles.size(); i++) {
                    Particle p;
                    (p = (Particle) projectiles.get(i)).age++;
                    if (p.age >= p.lifetime) {
                        projectiles.removeAt(i);
                        i--;
                    }
                }
                // Tick 6 locks target and leaves a six-tick afterimage 30 units ahead at
                // mid-height, typed by target's direction.
                if (tick == 6 && !isTargetDown(1)) {
                    target.controlled = true;
                    Particle p;
                    (p = new Particle(target.x + facingSign * 30, target.y - target.height / 2)).lifetime = 6;
                    p.type = target.direction;
                    projectiles.add(p);
                }
                // Tick 7 teleports target 30 units behind target9, on the side opposite
                // facingSign. This happens only when owner is within 260 of target9 and both
                // actors are up, and another afterimage marks the new spot.
                if (tick == 7 && Actor.distance(owner.x, owner.y, target9.x, target9.y) < 260 && !isTargetDown(3)) {
                    target.x = target9.x - facingSign * 30;
                    target.y = target9.y;
                    Particle p;
                    (p = new Particle(target.x - facingSign * 30, target.y - target.height / 2)).lifetime = 6;
                    p.type = target.direction;
                    projectiles.add(p);
                }
                // Tick 8 releases target's lock.
                if (tick == 8 && !isTargetDown(1)) {
                    target.controlled = false;
                }
                // Index 251 raises both actors in steps of 12 every three ticks: (tick - 8) / 3 *
                // 12 gives 0 at tick 8, 12 at tick 11, 24 at tick 14 and 48 at tick 20.
                if (index == 251 && tick >= 8 && tick <= 20 && !isTargetDown(3)) {
                    target.lift = (tick - 8) / 3 * 12;
                    target9.lift = target.lift;
                }
                // Pickup 10 is placed at target9's lifted mid-height on each of the four ticks,
                // but only ticks 9 and 15 apply action 1.
                if (!isTargetDown(2) &&
                        (tick == 9 || tick == 12 || tick == 15 || tick == 18)) {
                    if (soundEnabled) {
                        float volume = Settings.sfxVolume;
                        Settings.playSFXHook();
                    }
                    WorldScreen.createPickup((short) 10, (int) (0), target9.x, target9.y - target9.lift - target9.height / 2, facing, owner);
                    if (tick == 9 || tick == 15) {
                        applyAction(1, target9);
                    }
                }
                if (tick >= scale && projectiles.size() == 0) {
                    onFinish();
                }
                break;
            }
            case 246:
            case 253: {
                // Each falling particle runs through four phases. In phase 0 it falls until its
                // age equals its lifetime.
                for (i = 0; i < projectiles.size(); i++) {
                    Particle p;
                    (p = (Particle) projectiles.get(i)).update();
                    // On landing the particle stops and waits randomRange(16, 24) ticks. Impact
                    // pickups 133 and 59 spawn where it lands, and it strikes the unit it was
                    // aimed at, if it has one.
                    if (p.phase == 0 && p.age == p.lifetime) {
                        p.phase = 1;
                        p.vx = 0;
                        p.vy = 0;
                        p.wait = MathUtil.randomRange(16, 24);
                        WorldScreen.createPickup((short) 133, 1, p.x, p.y, facing, owner);
                        WorldScreen.createPickup((short) 59, (int) (0), p.x, p.y + 5, facing, owner);
                        if (p.unit != null) {
                            applyAction(1, p.unit);
                        }
                    }
                    // Phase 1 ends once age reaches lifetime plus that wait. Phases 2 and 3 then
                    // reset age and last 4 and 2 ticks before removal.
                    if (p.phase == 1 && p.age == p.lifetime + p.wait) {
                        p.phase = 2;
                        p.age = 0;
                    }
                    if (p.phase == 2 && p.age == 4) {
                        p.phase = 3;
                        p.age = 0;
                    }
                    if (p.phase == 3 && p.age == 2) {
                        projectiles.remove(p);
                        i--;
                    }
                }
                // All drops are created together at tick 12: one per path entry that resolves to
                // an actor through Actor.findAt, plus a few aimed near target9.
                if (tick == 12) {
                    if (soundEnabled) {
                        playHitSound();
                    }
                    for (i = 0; i < path.size(); i++) {
                        Placement e;
                        Actor unit;
                        // A null entry, or an entry whose kind and level find no actor, is
                        // skipped, so path size can be larger than the number of drops made.
                        if ((e = (Placement) path.get(i)) == null ||
                                (unit = Actor.findAt((int) e.kind, e.level)) == null) {
                            continue;
                        }
                        Particle p;
                        (p = new Particle()).vy = MathUtil.randomRange(30, 40);
                        p.type = MathUtil.randomRange(14, 26);
                        // Lifetimes grow with the entry's position, so later units in path are
                        // struck later: entry 0 lands after 4 ticks, entry 1 after 5, and so on.
                        p.lifetime = i + 4;
                        p.x = unit.x;
                        p.y = unit.y + MathUtil.randomInt(5);
                        // Index 253 adds two side drops 25 units left and right of each unit, with
                        // lifetimes one and two ticks longer and type raised by 10.
                        if (index == 253) {
                            for (j = 0; j < 2; j++) {
                                Particle p2;
                                (p2 = new Particle()).vy = MathUtil.randomRange(30, 40);
                                p2.type = p.type + 10;
                                p2.lifetime = i + 5 + j;
                                p2.x = unit.x - 25 + j * 50;
                                // This reads p.y before the line below raises it, so each side
                                // drop starts from the unit's ground height minus its own fall
                                // distance.
                                p2.y = p.y - p2.vy * p2.lifetime;
                                p2.phase = 0;
                                projectiles.add(p2);
                            }
                        }
                        // Raises the drop by vy times lifetime above its target point. For
                        // example, vy 35 and lifetime 4 start it 140 above.
                        p.y += -p.vy * p.lifetime;
                        p.phase = 0;
                        p.unit = unit;
                        projectiles.add(p);
                    }
                    // One to three extra drops land within randomSigned(100) by randomSigned(80)
                    // of target9. Their lifetimes start after the last path drop.
                    if (!isTargetDown(1)) {
                        int count = MathUtil.randomRange(1, 3);
                        for (j = 0; j < count; j++) {
                            Particle p;
                            (p = new Particle()).vy = MathUtil.randomRange(30, 40);
                            p.type = MathUtil.randomRange(14, 26);
                            p.lifetime = 4 + path.size() + j;
                            p.x = target9.x + MathUtil.randomSigned(100);
                            p.y = target9.y + MathUtil.randomSigned(80);
                            p.phase = 0;
                            // A drop is kept only when the grid tile at its landing point is 0;
                            // otherwise it is silently discarded.
                            if (GameState.grid.tileAt(p.x, p.y) == 0) {
                                p.y += -(p.vy * p.lifetime) + MathUtil.randomInt(5);
                                projectiles.add(p);
                            }
                        }
                    }
                }
                // The effect lasts until the slowest drop has landed, waited and finished its last
                // two phases, even if that is well past scale.
                if (tick >= scale && projectiles.size() == 0) {
                    onFinish();
                }
                break;
            }
            case 247:
            case 254: {
                // Trail particles age and disappear after their short lifetime.
                for (i = 0; i < particles.size(); i++) {
                    Particle p;
                    (p = (Particle) particles.get(i)).age++;
                    if (p.age >= p.lifetime) {
                        particles.remove(p);
                    }
                }
                // Shots are Steering objects whose coordinates are stored times 10. Each is
                // divided by 10 for placement, and each is removed ten ticks after its ticks
                // counter reaches anchorY.
                for (i = 0; i < projectiles.size(); i++) {
                    Steering shot;
                    (shot = (Steering) projectiles.get(i)).advance();
                    if (shot.ticks >= shot.anchorY + 10) {
                        projectiles.remove(shot);
                    } else {
                        int count = MathUtil.randomRange(1, 4);
                        for (j = 0; j < count; j++) {
                            // Each live shot leaves one to four trail particles per tick, set one
                            // velocity step behind its current position and jittered by
                            // randomSigned(4).
                            Particle p;
                            (p = new Particle(shot.x / 10 + MathUtil.randomSigned(4) - shot.vx / 10,
                                    shot.y / 10 + MathUtil.randomSigned(4) - shot.vy / 10)).lifetime = 4;
                            // For index 254, the first trail particle of a burst lasts five ticks
                            // instead of four when randomInt(3) returns 0.
                            if (index == 254 && j == 0 && MathUtil.randomInt(3) == 0) {
                                p.lifetime = 5;
                            }
                            particles.add(p);
                        }
                    }
                    // The hit is applied on exactly the tick the shot's counter equals anchorY, so
                    // each shot damages target9 at most once.
                    if (shot.ticks == shot.anchorY && !isTargetDown(2)) {
                        applyAction(1, target9);
                        WorldScreen.createPickup((short) 8, (int) (0), shot.x / 10, shot.y / 10, facing, owner);
                        if (index == 254) {
                            WorldScreen.createPickup((short) 108, 1, shot.x / 10,
                                    shot.y / 10 + MathUtil.randomSigned(10), facing, owner);
                        }
                    }
                }
                // Shots are fired at ticks 10 and 15. They start at the effect's position and aim
                // at target9's mid-height, all scaled by 10.
                if (tick == 10 || tick == 15) {
                    if (soundEnabled) {
                        playHitSound();
                    }
                    Steering origin = new Steering(x * 10, y * 10);
                    if (!isTargetDown(2)) {
                        int dx = target9.x - x;
                        Steering shot;
                        (shot = launchToward(dx * 10, (target9.y - target9.height / 2 - y) * 10,
                                origin,
                                x * 10,
                                y * 10,
                                target9.x * 10,
                                (target9.y - target9.height / 2) * 10
                        )).kind = 0;
                        // kind records the side: 2 when target9 is to the right (positive dx), 0
                        // otherwise. For example, x 100 and target9.x 160 give dx 60 and kind 2.
                        if (dx > 0) {
                            shot.kind = 2;
                        }
                        projectiles.add(shot);
                    }
                }
                // As in the other list-based cases, finishing waits for all shots to expire.
                if (tick >= scale && projectiles.size() == 0) {
                    onFinish();
                }
                break;
            }
            case 248:
            case 255: {
                // All target movement is skipped when target is down, but the finish check below
                // still runs.
                if (!isTargetDown(1)) {
                    if (tick == 6 || tick == 11) {
                        target.controlled = true;
                    }
                    if (tick == 7) {
                        target.controlled = false;
                    }
                    // At tick 12 target is moved just below target9 and lifted to 400, but only
                    // when within 260. Otherwise it keeps its place until tick 14 sets the lift
                    // anyway.
                    if (tick == 12) {
                        if (soundEnabled) {
                            playHitSound();
                        }
                        if (Actor.distance(target.x, target.y, target9.x, target9.y) < 260) {
                            target.x = target9.x;
                            target.y = target9.y + 5;
                            target.lift = 400;
                        }
                    }
                    if (tick == 14) {
                        target.controlled = false;
                        target.lift = 400;
                    }
                    // The descent runs over ticks 15 to 19 in steps of 80: 400, 320, 240, 160, 80,
                    // then 0 at tick 19. Index 255 adds two trail pickups at and below the lifted
                    // point on each of these ticks.
                    if (tick >= 15 && tick <= 19) {
                        if (index == 255) {
                            WorldScreen.createPickup((short) 108, 5, target.x, target.y - target.lift, facing, owner);
                            WorldScreen.createPickup((short) 108, 5, target.x, target.y - target.lift + 40, facing, owner);
                        }
                        if (target.lift >= 0) {
                            target.lift -= 80;
                        }
                    }
                    // Tick 19 forces lift to exactly 0 before the landing hit and impact pickups,
                    // whatever the descent left.
                    if (tick == 19) {
                        if (soundEnabled) {
                            playHitSound();
                        }
                        target.lift = 0;
                        applyAction(1, target9);
                        WorldScreen.createPickup((short) 148, 0, target.x, target.y, facing, owner);
                        if (index == 255) {
                            WorldScreen.createPickup((short) 54, 12, target.x, target.y, facing, owner);
                        }
                        WorldScreen.createPickup((short) 45, 0, target.x, target.y + 25, facing, owner);
                    }
                }
                // Strict comparison, so this effect ends one tick after scale.
                if (tick > scale) {
                    onFinish();
                }
                break;
            }
            case 249:
            case 252: {
                // Each particle here is tied to one unit and counts its own age, independent of
                // tick.
                for (i = 0; i < projectiles.size(); i++) {
                    Particle p;
                    (p = (Particle) projectiles.get(i)).age++;
                    if (this.index == 252) {
                        // Index 252 lifts the particle's unit by (age - 1) / 3 * 12: ages 1 to 3
                        // give 0, ages 4 to 6 give 12, and so on.
                        p.lift = (p.age - 1) / 3 * 12;
                        p.unit.lift = p.lift;
                    }
                    // Each unit gets pickup 10 at ages 1, 4, 7 and 10, but action 1 only at ages 1
                    // and 7.
                    if (p.age == 1 || p.age == 4 || p.age == 7 || p.age == 10) {
                        WorldScreen.createPickup((short) 10, (int) (0), p.unit.x,
                                p.unit.y - p.unit.lift - p.unit.height / 2, facing, owner);
                        if (p.age == 1 || p.age == 7) {
                            applyAction(1, p.unit);
                        }
                    }
                    if (p.age >= p.lifetime) {
                        projectiles.removeAt(i);
                        i--;
                    }
                }
                if (tick == 7 && !isTargetDown(1)) {
                    target.controlled = true;
                }
                if (tick == 8) {
                    // At tick 8 one particle is made for each path entry that resolves to an
                    // actor. Entries that are null or find nothing are skipped.
                    for (i = 0; i < path.size(); i++) {
                        Placement e;
                        Actor unit;
                        if ((e = (Placement) path.get(i)) == null ||
                                (unit = Actor.findAt((int) e.kind, e.level)) == null) {
                            continue;
                        }
                        Particle p;
                        (p = new Particle()).type = MathUtil.randomInt(2) << 1;
                        p.wait = -1;
                        if (p.type == 2) {
                            p.wait = 1;
                        }
                        // The particle sits 30 units to one side of its unit: sign +1 puts it at
                        // unit.x - 30, and sign -1 at unit.x + 30.
                        int dist = 30 * p.wait;
                        p.x = unit.x - dist;
                        p.lifetime = pillarFrames.length;
                        p.y = unit.y - unit.height / 2;
                        // The animation starts at a random phase that is a multiple of 3.
                        p.phase = MathUtil.randomInt(4) * 3;
                        p.unit = unit;
                        projectiles.add(p);
                    }
                }
                // Sounds play on four ticks while target9 is up, with a second sound on each of
                // those ticks half the time.
                if (!isTargetDown(2) &&
                        (tick == 9 || tick == 12 || tick == 15 || tick == 18)) {
                    if (soundEnabled) {
                        float volume = Settings.sfxVolume;
                        Settings.playSFXHook();
                    }
                    if (MathUtil.randomInt(2) == 0) {
                        float volume = Settings.sfxVolume;
                        Settings.playSFXHook();
                    }
                }
                // Tick 20 releases target's lock, taken at tick 7.
                if (tick == 20 && !isTargetDown(1)) {
                    target.controlled = false;
                }
                if (tick >= scale && projectiles.size() == 0) {
                    onFinish();
                }
                break;
            }
            case 250:
                updateProjectiles2();
                break;
            case 266:
                stepVolleyA();
                break;
            case 267:
                stepFlashA();
                break;
            case 268:
                stepMoveAcrossScreen();
                break;
            case 269:
                stepPositionEffects();
                break;
            case 271:
                stepSparkleTrail();
                break;
            case 274:
            case 275:
                stepDebrisBurst();
                break;
            case 276:
                stepVolleyB();
                break;
            case 277:
                stepVolleyC();
                break;
            case 278:
            case 279:
                stepBurstSpawn();
                break;
            case 280: {
                // Once x has passed destX it is pinned there, and y then moves down 5 per tick
                // until it reaches destY + 20.
                if (x > destX) {
                    x = destX;
                    if (y < destY + 20) {
                        y += 5;
                    }
                }
                // Pickup 178 spawns 55 above the destination at tick 15, and pickup 119 appears
                // beside target at tick 10.
                if (tick == 15) {
                    WorldScreen.createPickup((short) 178, 0, destX, destY - 55, facing, owner);
                }
                if (tick == 10) {
                    WorldScreen.createPickup((short) 119, 4, target.x + 20, target.y - target.height / 2 + 2, facing, owner);
                }
                if (tick >= scale) {
                    onFinish();
                }
                break;
            }
            case 281:
                updateAttackPhaseC();
                break;
            case 282:
                playBowAttack();
                break;
            case 283:
                updateChainB();
                break;
            case 291: {
                // There is no break after onFinish, so the rest of this case still runs on the
                // finishing call.
                if (tick >= scale || isTargetDown(3)) {
                    target.controlled = false;
                    onFinish();
                }
                // Ticks 0, 8, 15 and 25 lock target and place the effect 30 units beside target9,
                // with facingSign +1 only for facing 2. Unlike case 219, there is no snap or
                // direction toggle.
                if (tick == 0 || tick == 8 || tick == 15 || tick == 25) {
                    target.controlled = true;
                    facingSign = -1;
                    if (facing == 2) {
                        facingSign = 1;
                    }
                    target.facing = facing;
                    x = target9.x + facingSign * 30;
                    y = target9.y;
                    // Only the middle two repositions add pickup 119 just above target9's
                    // mid-height.
                    if (tick == 8 || tick == 15) {
                        WorldScreen.createPickup((short) 119, 4, target9.x + facingSign * 10, target9.y - target9.height / 2 - 5, facing, owner);
                    }
                }
                // Same four-hit pattern as case 219: sound and variant 1 on ticks 6 and 15, and
                // action 1 on every hit.
                if (tick == 6 || tick == 11 || tick == 15 || tick == 20) {
                    int snd = 0;
                    if (tick == 6 || tick == 15) {
                        if (soundEnabled) {
                            float volume = Settings.sfxVolume;
                            Settings.playSFXHook();
                        }
                        snd = 1;
                    }
                    WorldScreen.createPickup((short) 108, 7, target9.x - facingSign * 5, target9.y - target9.height / 2 + MathUtil.randomSigned(10), facing, owner);
                    shake(5, 5, 10, true);
                    WorldScreen.createPickup((short) 36, snd, target9.x - facingSign * 5, target9.y - target9.height / 2 + MathUtil.randomSigned(10), facing, owner);
                    WorldScreen.createPickup((short) 25, 4, target9.x - facingSign * 5, target9.y - target9.height / 2 + MathUtil.randomSigned(10), facing, owner);
                    applyAction(1, target9);
                }
                break;
            }
            case 292: {
                // There is no break after onFinish, so the remaining tick checks still run on the
                // finishing call.
                if (tick >= scale || isTargetDown(3)) {
                    target.controlled = false;
                    onFinish();
                }
                // At each of ticks 0, 8, 15 and 25, target is snapped onto target9 when within
                // 160, then locked and turned around, and the effect moves beside target9.
                if (tick == 0 || tick == 8 || tick == 15 || tick == 25) {
                    if (Actor.distance(target.x, target.y, target9.x, target9.y) < 160) {
                        target.x = target9.x;
                        target.y = target9.y;
                    }
                    target.controlled = true;
                    toggleDirection();
                    facingSign = -1;
                    if (facing == 2) {
                        facingSign = 1;
                    }
                    target.facing = facing;
                    x = target9.x + facingSign * 30;
                    y = target9.y;
                }
                // Ticks 15 to 19 raise y by 12, 24, 36, 48 and 60, a total of 180. Tick 15 first
                // resets y to target9.y, so the rise starts from ground.
                if (tick >= 15 && tick <= 19) {
                    y -= 12 * (tick - 14);
                    target.controlled = true;
                }
                // Ticks 20 to 24 lower y by the same five amounts, so the effect is back at its
                // starting height by tick 24.
                if (tick >= 20 && tick <= 24) {
                    y += 12 * (tick - 19);
                    target.controlled = true;
                }
                // Tick 25 resets y to target9.y in the block above before this pickup reads it, so
                // the landing pickup sits 5 below target9.
                if (tick == 25) {
                    WorldScreen.createPickup((short) 172, (int) (0), target9.x, y + 5, facing, owner);
                }
                if (tick == 6 || tick == 11 || tick == 15 || tick == 20) {
                    int snd = 0;
                    if (tick == 6 || tick == 15) {
                        if (soundEnabled) {
                            float volume = Settings.sfxVolume;
                            Settings.playSFXHook();
                        }
                        snd = 1;
                    }
                    WorldScreen.createPickup((short) 108, 7, target9.x - facingSign * 5, target9.y - target9.height / 2 + MathUtil.randomSigned(10), facing, owner);
                    shake(5, 5, 10, true);
                    WorldScreen.createPickup((short) 36, snd, target9.x - facingSign * 5, target9.y - target9.height / 2 + MathUtil.randomSigned(10), facing, owner);
                    WorldScreen.createPickup((short) 25, 4, target9.x - facingSign * 5, target9.y - target9.height / 2 + MathUtil.randomSigned(10), facing, owner);
                    applyAction(1, target9);
                }
                break;
            }
            case 302:
                updateLunge();
                break;
            case 303:
                updateSlam();
                break;
            case 313:
                updatePulse();
                break;
            // Does nothing for this index.
            case 401:
                break;
            case 402:
                updateAmbient();
                break;
            case 471:
                updateShockwave();
                break;
            case 472:
                updateRipple();
                break;
            case 473:
                updateCyclone();
                break;
            case 481:
                updateArrowRain();
                break;
            case 482:
                updateVortex();
                break;
            case 483:
                updateChainC();
                break;
            case 491: {
                // There is no break after onFinish, so the rest of the case also runs on the
                // finishing call.
                if (tick >= scale || isTargetDown(3)) {
                    target.controlled = false;
                    onFinish();
                }
                if (tick == 0 || tick == 8 || tick == 15 || tick == 25) {
                    target.controlled = true;
                    facingSign = -1;
                    if (facing == 2) {
                        facingSign = 1;
                    }
                    target.facing = facing;
                    x = target9.x + facingSign * 30;
                    y = target9.y;
                    // Unlike case 291, each reposition also applies action 2 to target9.
                    applyAction(2, target9);
                    if (tick == 8 || tick == 15) {
                        WorldScreen.createPickup((short) 119, 4, target9.x + facingSign * 15, target9.y - target9.height / 2 - 5, facing, owner);
                    }
                }
                if (tick == 6 || tick == 11 || tick == 15 || tick == 20) {
                    int snd = 0;
                    if (tick == 6 || tick == 15) {
                        if (soundEnabled) {
                            float volume = Settings.sfxVolume;
                            Settings.playSFXHook();
                        }
                        snd = 1;
                    }
                    WorldScreen.createPickup((short) 108, 7, target9.x - facingSign * 5, target9.y - target9.height / 2 + MathUtil.randomSigned(10), facing, owner);
                    // This variant shakes less, puts pickup 36 35 units behind target9 instead of
                    // 5, and strikes with action 2.
                    shake(3, 5, 10, true);
                    WorldScreen.createPickup((short) 36, snd, target9.x - facingSign * 35, target9.y - target9.height / 2 + MathUtil.randomSigned(10), facing, owner);
                    WorldScreen.createPickup((short) 25, 4, target9.x - facingSign * 5, target9.y - target9.height / 2 + MathUtil.randomSigned(10), facing, owner);
                    // Each hit pushes target9 18 units along facingSign, so the four hits move it
                    // 72 units in total when facing does not change.
                    target9.x += facingSign * 18;
                    applyAction(2, target9);
                }
                break;
            }
            case 492: {
                // There is no break after onFinish, so the rest of the case also runs on the
                // finishing call.
                if (tick >= scale || isTargetDown(3)) {
                    target.controlled = false;
                    onFinish();
                }
                if (tick == 0 || tick == 8 || tick == 15 || tick == 25) {
                    if (Actor.distance(target.x, target.y, target9.x, target9.y) < 160) {
                        target.x = target9.x;
                        target.y = target9.y;
                    }
                    target.controlled = true;
                    toggleDirection();
                    facingSign = -1;
                    if (facing == 2) {
                        facingSign = 1;
                    }
                    target.facing = facing;
                    x = target9.x + facingSign * 30;
                    y = target9.y;
                }
                if (tick >= 15 && tick <= 19) {
                    y -= 12 * (tick - 14);
                    target.controlled = true;
                }
                if (tick >= 20 && tick <= 24) {
                    y += 12 * (tick - 19);
                    target.controlled = true;
                }
                if (tick == 25) {
                    // Same rise-and-land pattern as case 292, with variant 1 on the landing
                    // pickup.
                    WorldScreen.createPickup((short) 172, (int) (1), target9.x, y + 5, facing, owner);
                    // This pickup is owned by target rather than owner and sits under target's
                    // left edge, found by subtracting halfWidth.
                    WorldScreen.createPickup((short) 112, (int) (2), target.x - target.halfWidth, target.y + 10, facing, target);
                }
                if (tick == 6 || tick == 11 || tick == 15 || tick == 20) {
                    int snd = 0;
                    if (tick == 6 || tick == 15) {
                        if (soundEnabled) {
                            float volume = Settings.sfxVolume;
                            Settings.playSFXHook();
                        }
                        snd = 1;
                    }
                    WorldScreen.createPickup((short) 108, 7, target9.x - facingSign * 5, target9.y - target9.height / 2 + MathUtil.randomSigned(10), facing, owner);
                    shake(5, 5, 10, true);
                    WorldScreen.createPickup((short) 36, snd, target9.x - facingSign * 5, target9.y - target9.height / 2 + MathUtil.randomSigned(10), facing, owner);
                    WorldScreen.createPickup((short) 25, 4, target9.x - facingSign * 5, target9.y - target9.height / 2 + MathUtil.randomSigned(10), facing, owner);
                    applyAction(1, target9);
                }
                break;
            }
            case 493:
                updateGrab();
                break;
            case 501:
                updateRise();
                break;
            case 502:
                updateSpreadPhase();
                break;
            case 503:
                updateSpin();
                break;
            case 511:
                updateStorm();
                break;
            case 512:
                updateBlade();
                break;
            case 513:
                updateQuake();
                break;
            case 1998:
            case 1999:
                updateTransition();
                break;
            case 2000:
                updateEnding();
                break;
            case 10001:
                updateDrips();
                break;
            case 10002:
                updateCameraPhase();
                break;
            case 10003:
            case 10017:
            case 10020:
            case 10021:
            case 10022:
            case 10026:
                // These indices ignore tick and finish on global time: with seed 500 and layer 30,
                // onFinish runs on the first call where GameState.time is 530 or more.
                if (GameState.time - seed >= layer) {
                    onFinish();
                }
                break;
            case 10004:
                updateBurstRings();
                break;
            case 10005:
                updateFog();
                break;
            case 10006:
                updateGlow();
                break;
            case 10007:
                updateTremor();
                break;
            case 10008:
                updateFlicker();
                break;
            case 10009:
                updateDust();
                break;
            case 10010:
            case 10013:
                updateSnow();
                break;
            case 10011:
            case 10024:
                updateTimer();
                break;
            case 10012:
                updateLeaves();
                break;
            case 10015:
                updateEmbers();
                break;
            case 10018:
                updateMist();
                break;
            case 10019: {
                // target is pushed sideways by 15 along facingSign on every call while it is up,
                // and the push is cleared before the effect finishes.
                if (!isTargetDown(1)) target.sway = facingSign * 15;
                if (tick >= scale) {
                    if (!isTargetDown(1)) target.sway = 0;
                    onFinish();
                }
                break;
            }
            case 10023:
                updateLightning();
                break;
            case 10025: {
                if (tick >= scale) {
                    // Pickup 57 spawns at the destination just before the effect ends.
                    WorldScreen.createPickup((short) 57, 0, destX, destY, facing, owner);
                    onFinish();
                }
                break;
            }
            case 10027:
                // Plain timer on tick and scale, with no effect of its own.
                if (tick >= scale) {
                    onFinish();
                }
                break;
            case 10028:
                updateOverlay();
                break;
            case 10030:
                updateFadeOut();
                break;
            // Indices with no case do nothing here, so onFinish is not called for them by this
            // method.
            default:
                break;
        }
    }
    }
}
