/*
 * Sets up one skill effect from its numeric state code. isActive first passes animated-effect
 * states to EffectAnimator. Otherwise it requires both the target actor and the second actor
 * target15 to be present and alive, and derives a horizontal sign in hitPoints from facing. In
 * hard mode it may cancel the effect. A large switch then either calls a per-state setup method or
 * assigns sprites, scale, position, path tables and spawned effects inline. After the switch, for
 * the local player, units listed in controller are marked or pushed aside, and unless selected is
 * set, applyDamage runs over controller and decides the return value.
 */
package unnamed;

public final class BossAi extends MovingEntity
{

    /**
     * Twelve rows of three ints, filled only by states 245/251 and 249/252. The first column runs
     * 0 to 3, with each value on three consecutive rows. The two tables differ only in the middle
     * value of the last row of each group, for example 25 against 35.
     */
    private int[][] offsetTable;
    /**
     * Set only in state 23, where it keeps scale as it stands right after fitSize, before scale is
     * raised to the minimum of 5.
     */
    private int actionTurn;
    /**
     * Gates the optional hit, block and SoundEffects sounds in several states. isActive sets it to
     * true when the target is the local player, or when RandomUtil.nextInt(3) returns 0.
     */
    private boolean soundOn;
    /**
     * Second actor that, like target, must be non-null and alive for any setup to run. Several
     * states copy its x and y into posX and posY, or its y into limitY.
     */
    private Actor2 target15;
    /**
     * Holds Particle and Mover objects built during setup. State 402 replaces it with a new list,
     * while states 400 and 482 append to whatever list is already there, so those two need it to
     * be non-null beforehand.
     */
    private ObjectList particles;
    /**
     * Iterated only by state 10027, which casts each element to Mover and spawns an effect above
     * its position.
     */
    private ObjectList attackList;
    private int[] frameTable5;
    /**
     * Horizontal offsets added to posX in state 10028. Each spawn picks its entry through
     * RandomUtil.nextInt(offsets2.length - 1).
     */
    private short[] offsets2;
    /**
     * Records an anchor position. States 219, 291, 292, 491 and 492 store the target's x here,
     * state 167 stores the starting posX, and state 482 stores posX plus 30 in the facing
     * direction.
     */
    private int savedX2;
    /**
     * Companion of savedX2. It takes the target's y, the starting posY in state 167, or the fixed
     * value 240 in states 169/237 and 10028.
     */
    private int savedY2;
    private int velocityX;
    private int velocityY;
    private int burstIndex;
    private int angle;
    private int[] angleSteps;
    private int moveStep;
    private int fireRate;
    private int attackCooldown;
    private int frameCount;
    private int flashCount;
    private Mover leftLimb;
    private Mover anchorPoint;
    private int idleTimer;
    private int actionCounter;
    private int bounceStep;

    /**
     * Returns true when the effect was handled or set up. It returns false when either actor is
     * missing or dead, or when damage leaves controller empty. The hard-mode cancellation also
     * returns true, so a caller cannot tell a cancelled effect from a set-up one by the result
     * alone.
     */
    public final boolean isActive()
    {
        // Animated effect states are initialised by EffectAnimator and reported as active at once.
        // This path does no liveness check on target or target15, sets no facing sign, and deals
        // no damage.
        if (EffectAnimator.isAnimatedEffect(this.state)) {
            EffectAnimator.initEffect(this);
            return true;
        }

        // Every setup below dereferences target and target15, so both must be non-null and not
        // dead. If either check fails, control falls through to the final return false.
        if (this.target != null && this.target15 != null && !this.target.isDead() && !this.target15.isDead()) {
            // Sound is always enabled when the local player is the target. For any other target it
            // is enabled when nextInt(3) returns 0, so other players' effects only sometimes make
            // noise.
            if (this.target == WorldScreen.localPlayer || RandomUtil.nextInt(3) == 0) {
                soundOn = true;
            }

            // The target becomes the owner passed to every spawnEffect call below.
            this.owner = this.target;
            // hitPoints is used here as a horizontal sign, not a health value. It is -1 unless
            // facing is 2, where it becomes 1. For example, with facing 2, state 173 moves posX by
            // +30 and state 178 by -15. With facing 0 the same states move it by -30 and +15.
            this.hitPoints = -1;
            // In hard mode, effects of other players are dropped when that target stands more than
            // 120 units from the local player, or when WorldScreen.pending holds more than 30
            // entries. Either way onReset runs and the switch is skipped.
            if (GameState2.hardMode && this.target != WorldScreen.localPlayer) {
                if (Actor2.distance(WorldScreen.localPlayer.x, WorldScreen.localPlayer.y, this.target.x, this.target.y) > 120) {
                    onReset();
                    return true;
                }

                if (WorldScreen.pending.size() > 30) {
                    onReset();
                    return true;
                }
            }

            // The sign is fixed before the switch. States that later overwrite facing, such as 83,
            // 180/212, 271 and 471, keep the sign from the old facing. State 200 recomputes it
            // itself.
            if (this.facing == 2) {
                this.hitPoints = 1;
            }

            // Each case prepares one state. Most cases fall to the marking and damage steps after
            // the switch. States 17, 46, 165 and 166 return true directly, so they skip both of
            // those steps.
            switch (this.state) {
                case -1:
                    // Unlike almost every other case, both sprites load the same image resource
                    // through ImageHolder rather than taking a numeric sprite id. The frame is
                    // computed from angle only after initDirection has run.
                    this.scale = 60;
                    this.idleSprite = new AnimatedSprite(ImageHolder.fromResource("/eff/n1.png"), 14, 15);
                    this.walkSprite = new AnimatedSprite(ImageHolder.fromResource("/eff/n1.png"), 14, 15);
                    this.scaleFactor = 16000;
                    this.initDirection();
                    this.frame = this.getFrameForAngle(this.angle);
                    break;
                case 0:
                    this.configure();
                    break;
                case 1:
                case 37:
                    this.setupCharge();
                    break;
                case 2:
                case 228:
                case 259:
                case 260:
                case 261:
                    this.initTowerA();
                    break;
                case 3:
                case 229:
                case 262:
                case 263:
                case 264:
                    this.initTowerB();
                    break;
                case 4:
                case 230:
                    this.initRingGuard();
                    break;
                case 5:
                case 231:
                    this.initTurretGuard();
                    break;
                case 6:
                case 232:
                    this.initHeavyA();
                    break;
                case 7:
                    this.setupThrow();
                    break;
                case 9:
                case 53:
                case 163:
                    this.setupIdleHit();
                    break;
                case 10:
                case 234:
                    this.initHeavyB();
                    break;
                case 11:
                    // States 11 and 139 share setupLeapAttack and differ only in the scale set
                    // before it, 15 against 20.
                    this.scale = 15;
                    this.setupLeapAttack();
                    break;
                case 12:
                case 49:
                case 50:
                case 188:
                case 220:
                case 293:
                    this.setupCannonAttack();
                    break;
                case 13:
                case 258:
                    this.initSplitFire();
                    break;
                case 14:
                case 44:
                    this.scale = 9;
                    break;
                case 15:
                case 38:
                    this.setupTimer();
                    break;
                case 16:
                case 51:
                    this.setupStun();
                    break;
                case 17:
                    // Marking the effect selected keeps it out of the applyDamage step. The
                    // target's current position is saved into its savedX and savedY, and the
                    // effect's posY snaps to the target's feet.
                    this.selected = true;
                    this.facing = (byte) this.target.side;
                    this.playHitSound();
                    posY = this.target.y;
                    this.target.savedX = this.target.x;
                    this.target.savedY = this.target.y;
                    this.idleSprite = new AnimatedSprite(101, 40, 47);
                    this.scale = 20;
                    return true;
                case 18:
                    this.initMeleeRush();
                    break;
                case 19:
                    this.setupWait();
                    break;
                case 20:
                    this.scale = 24;
                    // A hitCooldown of -1 is also set by states 167, 175, 10001, 10006/10011,
                    // 10008, 10020 to 10022, 10024 and 10026. States 401 and 403 set it to 1
                    // instead.
                    this.hitCooldown = -1;
                    this.idleSprite = new AnimatedSprite(171, 153, 84, 100, 54);
                    // Effect 30 appears at the effect's x, halfway up the target's height, with
                    // 600 as its fifth argument. Afterwards posY drops 20 below the target's y.
                    WorldScreen.spawnEffect((short) 30, 0, this.posX, this.target.y - this.target.height / 2, 600, this.facing, this.owner);
                    posY = this.target.y + 20;
                    break;
                case 21:
                case 33:
                case 176:
                    this.scale = 8;
                    break;
                case 22:
                case 98:
                    this.initGuard();
                    break;
                case 23:
                    this.scale = 3;
                    this.idleSprite = new AnimatedSprite(20, 10, 10);
                    this.scaleFactor = 18;
                    // The start point moves 5 up and 10 toward the facing side: left for facing 0,
                    // right otherwise. fitSize then receives the remaining distance from that
                    // point to limitX and limitY.
                    posY -= 5;
                    if (this.facing == 0) {
                        this.posX -= 10;
                    } else {
                        this.posX += 10;
                    }

                    this.fitSize(this.limitX - this.posX, this.limitY - posY, (Mover) null);
                    WorldScreen.spawnEffect((short) 3, 0, this.posX, posY, this.facing, this.owner);
                    // actionTurn keeps the scale that fitSize left, even when it is below 5. For
                    // example, a scale of 3 at this point gives an actionTurn of 3 and a scale of
                    // 5.
                    this.actionTurn = this.scale;
                    if (this.scale < 5) {
                        this.scale = 5;
                    }
                    break;
                case 24:
                case 80:
                    this.scale = 14;
                    break;
                case 25:
                case 235:
                    this.initEffects();
                    break;
                case 26:
                case 236:
                    // The four arguments to setRandomTarget are passed unchanged to that method.
                    // The block sound plays only when soundOn was set at the top of this method.
                    this.setRandomTarget(10, 5, 10, true);
                    this.scale = 20;
                    this.idleSprite = new AnimatedSprite(99, 32, 32);
                    posY = this.target.y;
                    if (this.soundOn) {
                        this.playHitSound();
                    }
                    break;
                case 27:
                    this.setupAimedShot();
                    break;
                case 28:
                    this.setupSlash2();
                    break;
                case 29:
                    this.aimAtTarget();
                    break;
                case 30:
                    this.setupJump2();
                    break;
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                case 313:
                    this.setupHitReaction();
                    break;
                case 32:
                    this.initChase();
                    break;
                case 34:
                case 35:
                    this.setupApproach();
                    break;
                case 36:
                    this.initStep();
                    break;
                case 39:
                    this.initHop();
                    break;
                case 40:
                    this.initLeapLeft();
                    break;
                case 41:
                    this.initStun();
                    break;
                case 42:
                    this.scale = 15;
                    this.resetToGround();
                    break;
                case 43:
                    this.scale = 20;
                    this.resetToGround();
                    break;
                case 45:
                    this.initPulse();
                    break;
                case 46:
                    this.playHitSound();
                    // The target's position is saved, and any effect attached to the target is
                    // cleared before effect 85 spawns at this effect's position. selected is set,
                    // so the early return below also skips damage.
                    this.target.savedX = this.target.x;
                    this.target.savedY = this.target.y;
                    if (this.target.effect != null) {
                        this.target.effect = null;
                    }

                    WorldScreen.spawnEffect((short) 85, 0, this.posX, posY, 500, this.facing, this.owner);
                    this.selected = true;
                    this.scale = 1;
                    return true;
                case 47:
                case 48:
                    this.setupHover();
                    break;
                case 52:
                case 189:
                case 221:
                case 311:
                    this.spawnDust();
                    break;
                case 54:
                    this.initHeal();
                    break;
                case 57:
                case 64:
                case 66:
                case 206:
                case 207:
                    this.setupSpawnAnim();
                    break;
                case 58:
                    this.setupSwipe();
                    break;
                case 59:
                case 60:
                    this.initFlinch();
                    break;
                case 61:
                    this.updateIdle();
                    break;
                case 62:
                    this.initFollower();
                    break;
                case 63:
                case 190:
                case 222:
                case 312:
                    this.setupGroundStrike();
                    break;
                case 65:
                case 70:
                case 107:
                    this.initDive();
                    break;
                case 67:
                case 68:
                case 69:
                case 194:
                case 226:
                    this.setupSlash();
                    break;
                case 71:
                case 145:
                case 146:
                case 147:
                case 148:
                    this.setupPickup();
                    break;
                case 72:
                case 92:
                    this.setupCharge2();
                    break;
                case 73:
                case 74:
                    this.setupHopDown();
                    break;
                case 75:
                    this.setupFollow();
                    break;
                case 76:
                    this.setupStep();
                    break;
                case 77:
                    this.setupThrow2();
                    break;
                case 78:
                    this.scale = 6;
                    break;
                case 79:
                    this.scale = 8;
                    break;
                case 81:
                case 143:
                case 149:
                    this.setupSlide();
                    break;
                case 82:
                case 144:
                    this.setupDash2();
                    break;
                case 83:
                    this.scale = 16;
                    // Facing is forced from the target's side: 0 when side is 0, and 2 for any
                    // other side. hitPoints, however, was already derived from the previous
                    // facing.
                    if (this.target.side == 0) {
                        this.facing = 0;
                    } else {
                        this.facing = 2;
                    }
                    break;
                case 84:
                case 181:
                case 213:
                case 272:
                    this.setupRushB();
                    break;
                case 85:
                case 182:
                case 214:
                case 273:
                    this.setupWindup();
                    break;
                case 86:
                case 183:
                case 215:
                    this.setupRiseB();
                    break;
                case 87:
                case 184:
                case 216:
                    this.setupAttackWave();
                    break;
                case 88:
                    WorldScreen.spawnEffect((short) 30, 0, this.posX, posY - 30, 300, this.facing, this.owner);
                    this.scale = 8;
                    // Unlike the states that check soundOn themselves, this state delegates the
                    // sound decision to playSoundIfEnabled.
                    this.playSoundIfEnabled();
                    break;
                case 89:
                    this.shootEffect();
                    break;
                case 90:
                case 91:
                    this.scale = 1;
                    break;
                case 93:
                    // The vertical limit is taken from the second actor's y rather than from the
                    // target's.
                    this.limitY = this.target15.y;
                    this.scale = 32;
                    this.idleSprite = new AnimatedSprite(8, 40, 47, 40, 47);
                    break;
                case 94:
                    this.initStrikeSequence();
                    break;
                case 95:
                    this.initCounterSequence();
                    break;
                case 96:
                    this.initBurstSequence();
                    break;
                case 97:
                    this.initOpeningSequence();
                    break;
                case 99:
                    this.initImpactSequence();
                    break;
                case 100:
                    this.initCharge();
                    break;
                case 101:
                    this.initApproach();
                    break;
                case 102:
                    this.initFollowUpSequence();
                    break;
                case 103:
                    this.initTrackOwner();
                    break;
                case 104:
                    this.initTrackPosition();
                    break;
                case 105:
                    this.initLunge();
                    break;
                case 106:
                    this.initScatterShot();
                    break;
                case 108:
                    this.initDoubleShot();
                    break;
                case 109:
                    this.initSideStep();
                    break;
                case 110:
                    this.initSideStepSaved();
                    break;
                case 111:
                    this.initShieldVolley();
                    break;
                case 112:
                    this.hitboxW = 2;
                    this.idleSprite = new AnimatedSprite(140, 70, 70);
                    if (this.facing == 0) {
                        this.posX -= 20;
                    } else {
                        this.posX += 20;
                    }

                    this.scale = 15;
                    break;
                case 113:
                case 150:
                case 151:
                case 152:
                case 153:
                    this.initSharedSequence();
                    break;
                case 114:
                    this.initMarkSequence();
                    break;
                case 115:
                    this.initFireBurst();
                    break;
                case 116:
                    this.initRetreat();
                    break;
                case 117:
                    this.initSnipe();
                    break;
                case 118:
                    this.initTargetSeek();
                    break;
                case 119:
                    this.initArmored();
                    break;
                case 120:
                    this.initSweepAttack();
                    break;
                case 121:
                    this.initBlast();
                    break;
                case 122:
                    this.initCannon();
                    break;
                case 123:
                case 185:
                case 217:
                case 283:
                    this.setupBigAttack();
                    break;
                case 124:
                case 186:
                case 218:
                    this.initIdle();
                    break;
                case 125:
                case 187:
                    this.initHoldPosition();
                    break;
                case 126:
                case 192:
                    this.initMissileB();
                    break;
                case 127:
                case 193:
                case 225:
                case 302:
                    this.initSpawnMinions();
                    break;
                case 128:
                    this.scale = 10;
                    break;
                case 129:
                case 130:
                    this.scale = 16;
                    break;
                case 131:
                    this.scale = 6;
                    break;
                case 132:
                    this.scale = 10;
                    break;
                case 133:
                    this.idleSprite = new AnimatedSprite(193, 25, 15);
                    this.walkSprite = new AnimatedSprite(68, 28, 44);
                    this.scale = 15;
                    this.scaleFactor = 18;
                    break;
                // State 134 has no body and falls through into 135. Both states get the same idle,
                // walk and attack sprites, and only 135 adds a death sprite.
                case 134:

                case 135:
                    this.idleSprite = new AnimatedSprite(193, 25, 15);
                    this.walkSprite = new AnimatedSprite(68, 28, 44);
                    this.attackSprite = new AnimatedSprite(194, 48, 34, 1);
                    if (this.state == 135) {
                        this.deathSprite = new AnimatedSprite(30, 38, 38);
                    }

                    this.scale = 20;
                    this.scaleFactor = 18;
                    break;
                case 136:
                    this.idleSprite = new AnimatedSprite(183, 20, 54);
                    this.walkSprite = new AnimatedSprite(8, 40, 47, 40, 47);
                    this.scale = 15;
                    posY = this.target.y;
                    break;
                case 137:
                case 138:
                    this.idleSprite = new AnimatedSprite(183, 20, 54);
                    this.walkSprite = new AnimatedSprite(8, 40, 47, 40, 47);
                    this.scale = 20;
                    posY = this.target.y;
                    break;
                case 139:
                    this.scale = 20;
                    this.setupLeapAttack();
                    break;
                case 140:
                    this.scale = 40;
                    this.setupSplitAttack();
                    break;
                case 141:
                    this.setupBurst();
                    break;
                case 142:
                    this.setupFireball();
                    break;
                case 154:
                    this.setupLunge();
                    break;
                case 155:
                    this.setupJump();
                    break;
                case 156:
                    this.scale = 33;
                    break;
                case 157:
                    this.setupRise();
                    break;
                case 158:
                case 177:
                    this.setupFinalStrike();
                    break;
                case 159:
                    this.initMissileA();
                    break;
                case 160:
                    this.setupRush();
                    break;
                case 161:
                    this.setupMinimal();
                    break;
                case 162:
                    this.initDropBomb();
                    break;
                case 164:
                case 227:
                    spawnBurstEffect();
                    break;
                case 165:
                    this.playHitSound();
                    this.selected = true;
                    // Same setup as states 17 and 166, but the hit sound plays twice and effect 85
                    // is spawned twice with 900 as its duration argument, before the target's
                    // position is saved. Scale is 40 here instead of 20.
                    this.facing = (byte) this.target.side;
                    this.playHitSound();
                    WorldScreen.spawnEffect((short) 85, 0, this.posX, posY, 900, this.facing, this.owner);
                    WorldScreen.spawnEffect((short) 85, 0, this.posX, posY, 900, this.facing, this.owner);
                    posY = this.target.y;
                    this.target.savedX = this.target.x;
                    this.target.savedY = this.target.y;
                    this.idleSprite = new AnimatedSprite(101, 40, 47);
                    this.scale = 40;
                    return true;
                case 166:
                    this.selected = true;
                    this.facing = (byte) this.target.side;
                    this.playHitSound();
                    posY = this.target.y;
                    this.target.savedX = this.target.x;
                    this.target.savedY = this.target.y;
                    this.idleSprite = new AnimatedSprite(101, 40, 47);
                    this.scale = 20;
                    return true;
                case 167:
                    this.idleSprite = new AnimatedSprite(152, 25, 21);
                    this.walkSprite = new AnimatedSprite(201, 64, 50, 45, 35);
                    this.attackSprite = new AnimatedSprite(217, 39, 18);
                    this.deathSprite = new AnimatedSprite(92, 64, 126, 45, 89, 1);
                    this.hurtSprite = new AnimatedSprite(218, 64, 64);
                    // The effect starts at the target's x and 10 below its y. That starting point
                    // is then stored in savedX2 and savedY2.
                    this.posX = this.target.x;
                    posY = this.target.y + 10;
                    this.scale = 30;
                    this.savedX2 = this.posX;
                    this.savedY2 = posY;
                    this.hitCooldown = -1;
                    break;
                case 168:
                    this.scale = 10;
                    this.idleSprite = new AnimatedSprite(255, 42, 50, 3);
                    posY = this.target.y;
                    break;
                case 169:
                case 237:
                    this.idleSprite = new AnimatedSprite(240, 30, 73, 1);
                    this.walkSprite = new AnimatedSprite(241, 40, 27, 2);
                    this.attackSprite = new AnimatedSprite(104, 30, 30);
                    this.deathSprite = new AnimatedSprite(242, 49, 28, 2);
                    this.hurtSprite = new AnimatedSprite(243, 36, 39);
                    this.scale = 33;
                    // The effect is placed on the second actor. savedY2 gets the fixed value 240,
                    // which state 10028 also uses.
                    this.posX = this.target15.x;
                    posY = this.target15.y;
                    this.savedY2 = 240;
                    break;
                case 170:
                case 238:
                    this.idleSprite = new AnimatedSprite(244, 20, 37, 3);
                    this.walkSprite = new AnimatedSprite(152, 25, 21);
                    this.hurtSprite = new AnimatedSprite(243, 36, 39);
                    this.attackSprite = new AnimatedSprite(240, 30, 73, 1);
                    this.deathSprite = new AnimatedSprite(241, 40, 27, 2);
                    this.scale = 43;
                    this.scaleFactor = 30;
                    if (this.soundOn) {
                        this.playBlockSound();
                    }
                    break;
                case 171:
                case 239:
                    posY = this.target15.y;
                    this.posX = this.target15.x;
                    this.idleSprite = new AnimatedSprite(118, 62, 64, 47, 48);
                    this.walkSprite = new AnimatedSprite(174, 40, 40);
                    this.attackSprite = new AnimatedSprite(247, 49, 28);
                    this.deathSprite = new AnimatedSprite(254, 30, 40);
                    this.scaleFactor = 16;
                    this.scale = 24;
                    break;
                case 172:
                case 240:
                    this.scale = 24;
                    this.idleSprite = new AnimatedSprite(254, 30, 40);
                    if (this.soundOn) {
                        this.playBlockSound();
                    }
                    break;
                case 173:
                    this.scale = 8;
                    this.idleSprite = new AnimatedSprite(257, 15, 51);
                    this.walkSprite = new AnimatedSprite(3, 30, 50);
                    this.scaleFactor = 12;
                    // Moves 30 toward the facing sign. hitPoints 1 gives +30, and -1 gives -30.
                    this.posX += this.hitPoints * 30;
                    break;
                case 174:
                    this.scale = 12;
                    this.idleSprite = new AnimatedSprite(219, 47, 7);
                    this.scaleFactor = 7;
                    break;
                case 175:
                    this.hitCooldown = -1;
                    this.scale = 8;
                    this.idleSprite = new AnimatedSprite(258, 35, 28);
                    break;
                case 178:
                    this.idleSprite = new AnimatedSprite(266, 80, 100, 64, 80, 2);
                    this.walkSprite = new AnimatedSprite(201, 64, 50, 45, 35);
                    this.scale = 35;
                    // The spawn height is the target's y minus its full height. The effect then
                    // moves 15 against the facing sign, takes posY from the target, and starts
                    // with frame -1.
                    WorldScreen.spawnEffect((short) 30, 0, this.posX, this.target.y - this.target.height, 200, this.facing, this.owner);
                    this.posX -= this.hitPoints * 15;
                    posY = this.target.y;
                    this.scaleFactor = 10;
                    this.frame = -1;
                    break;
                case 179:
                case 241:
                    this.scale = 26;
                    // The target's buffs are searched for type 2037. The first match installs the
                    // alternate sprite set with frame 1, and the inner break only ends the loop.
                    // With no buff list or no match, the fallback sprites below apply instead.
                    if (this.target.buffs != null) {
                        for (int buffIndex = 0; buffIndex < this.target.buffs.size(); ++buffIndex) {
                            if (((Buff) this.target.buffs.get(buffIndex)).type == 2037) {
                                this.idleSprite = new AnimatedSprite(267, 46, 53);
                                this.walkSprite = new AnimatedSprite(270, 80, 47);
                                this.attackSprite = new AnimatedSprite(271, 130, 80, 3);
                                this.deathSprite = new AnimatedSprite(272, 50, 24);
                                if (this.state == 241) {
                                    this.hurtSprite = new AnimatedSprite(224, 22, 28);
                                }

                                this.frame = 1;
                                break;
                            }
                        }
                    }

                    // The fallback runs only if idleSprite is still null here. An idleSprite
                    // already set before isActive therefore blocks both the fallback sprites and
                    // frame 0.
                    if (this.idleSprite == null) {
                        this.idleSprite = new AnimatedSprite(10, 40, 47);
                        this.walkSprite = new AnimatedSprite(260, 54, 54, 1);
                        this.frame = 0;
                    }

                    // Of the two states, only 241 sets offsetY to 1 and, on a matching buff, the
                    // hurt sprite.
                    if (this.state == 241) {
                        this.offsetY = 1;
                    }
                    break;
                case 180:
                case 212:
                    this.scale = 20;
                    if (this.target.side == 0) {
                        this.facing = 0;
                    } else {
                        this.facing = 2;
                    }

                    if (this.state == 212) {
                        this.idleSprite = new AnimatedSprite(61, 24, 30);
                    }
                    break;
                case 195:
                    this.idleSprite = new AnimatedSprite(238, 30, 73);
                    this.walkSprite = new AnimatedSprite(195, 40, 27);
                    this.scale = 20;
                    // The effect spawns 20 units behind this effect's x in the facing sign, and 5
                    // above the target's mid-height.
                    WorldScreen.spawnEffect((short) 30, 0, this.posX - this.hitPoints * 20, this.target.y - this.target.height / 2 - 5, 300, this.facing, this.owner);
                    break;
                case 196:
                    this.idleSprite = new AnimatedSprite(225, 24, 32);
                    this.walkSprite = new AnimatedSprite(286, 50, 100);
                    this.attackSprite = new AnimatedSprite(98, 78, 70);
                    WorldScreen.spawnEffect((short) 30, 0, this.posX, this.target.y - this.target.height / 2, 800, this.facing, this.owner);
                    this.scale = 25;
                    break;
                case 197:
                    this.idleSprite = new AnimatedSprite(287, 76, 27);
                    this.scale = 8;
                    this.posX += this.hitPoints * 20;
                    posY -= 10;
                    break;
                case 198:
                    this.idleSprite = new AnimatedSprite(288, 30, 30);
                    this.scale = 20;
                    this.scaleFactor = 12;
                    this.posX += this.hitPoints * 25;
                    break;
                case 199:
                    this.idleSprite = new AnimatedSprite(291, 47, 48);
                    this.scale = 16;
                    posY = this.owner.y;
                    break;
                case 200:
                    // Unlike the other states that override facing, this one also recomputes
                    // hitPoints from the new facing. So for target side 2 the sign is +1 and posX
                    // moves +30 before the effect spawns. The target is made unhittable.
                    this.facing = (byte) this.target.side;
                    this.hitPoints = -1;
                    if (this.facing == 2) {
                        this.hitPoints = 1;
                    }

                    this.idleSprite = new AnimatedSprite(292, 78, 24);
                    this.walkSprite = new AnimatedSprite(293, 50, 14);
                    this.scale = 16;
                    this.scaleFactor = 10;
                    this.target.canBeHit = false;
                    this.posX += this.hitPoints * 30;
                    posY -= 5;
                    WorldScreen.spawnEffect((short) 30, 0, this.posX, posY, 800, this.facing, this.owner);
                    break;
                case 201:
                    this.scale = 16;
                    this.scaleFactor = 10;
                    WorldScreen.spawnEffect((short) 30, 0, this.posX, posY, 400, this.facing, this.owner);
                    posY = this.target.y;
                    break;
                case 202:
                    this.idleSprite = new AnimatedSprite(295, 34, 24);
                    this.scaleFactor = 12;
                    WorldScreen.spawnEffect((short) 30, 0, this.posX, this.target.y - this.target.height - 10, 400, this.facing, this.owner);
                    this.scale = 16;
                    break;
                case 203:
                    this.idleSprite = new AnimatedSprite(296, 36, 63);
                    this.scale = 16;
                    posY = this.owner.y;
                    break;
                case 204:
                    this.scale = 26;
                    this.walkSprite = new AnimatedSprite(297, 83, 47);
                    this.attackSprite = new AnimatedSprite(272, 50, 24);
                    break;
                case 205:
                    this.idleSprite = new AnimatedSprite(224, 22, 28);
                    this.walkSprite = new AnimatedSprite(32, 45, 45);
                    this.scale = 60;
                    break;
                case 208:
                    this.setupDormant();
                    break;
                case 209:
                case 242:
                    this.initTrap();
                    break;
                case 210:
                case 243:
                    this.fireVolley();
                    break;
                case 211:
                case 244:
                    this.fireEffects();
                    break;
                case 219:
                    this.idleSprite = new AnimatedSprite(323, 92, 64);
                    this.walkSprite = new AnimatedSprite(183, 20, 54);
                    this.scale = 26;
                    WorldScreen.spawnEffect((short) 30, 0, this.posX + this.hitPoints * 15, posY, 200, this.facing, this.owner);
                    // Path table whose entries the movement code reads later. States 219, 291,
                    // 292, 491 and 492 all record the target's position in savedX2 and savedY2
                    // alongside their tables.
                    this.pathXs = new int[]{-1, -1, -1, -1, -1, 0, 0, 1, 1, -1, 2, 2, 2, 4, 4, 5, 5, -1, 6, 6, 7, -1};
                    this.savedX2 = this.target.x;
                    this.savedY2 = this.target.y;
                    break;
                case 224:
                case 301:
                    this.initVariantA();
                    break;
                case 233:
                    this.idleSprite = new AnimatedSprite(107, 50, 54);
                    this.scale = 20;
                    break;
                case 245:
                case 251:
                    this.idleSprite = new AnimatedSprite(357, 100, 100, 2);
                    this.walkSprite = new AnimatedSprite(358, 51, 22);
                    this.scale = 22;
                    this.posX += this.hitPoints * 30;
                    // Set with the 245 variant of offsetTable. States 249/252 use the same rows
                    // but larger second-column values in the last row of each group.
                    this.offsetTable = new int[][]{{0, 0, 0}, {0, 10, 0}, {0, 25, 0}, {1, 0, -15}, {1, 10, -5}, {1, 20, 5}, {2, 10, 0}, {2, 15, 5}, {2, 30, 15}, {3, 0, 0}, {3, 10, 0}, {3, 30, 0}};
                    break;
                case 246:
                case 253:
                    this.idleSprite = new AnimatedSprite(351, 35, 62);
                    this.walkSprite = new AnimatedSprite(354, 40, 47);
                    this.scale = 26;
                    if (this.soundOn) {
                        this.playBlockSound();
                    }

                    WorldScreen.spawnEffect((short) 30, 0, this.posX, posY, 400, this.facing, this.owner);
                    break;
                case 247:
                case 254:
                    // posY is placed 8 units below the top of the target. If the target and
                    // target15 stand less than 32 apart horizontally, the target is shifted by
                    // hitPoints << 5, which is 32 units against the facing sign. For example, with
                    // hitPoints 1 the target's x drops by 32.
                    posY = this.target.y - this.target.height + 8;
                    this.idleSprite = new AnimatedSprite(352, 52, 15);
                    this.walkSprite = new AnimatedSprite(353, 9, 7);
                    this.attackSprite = new AnimatedSprite(355, 9, 10);
                    this.deathSprite = new AnimatedSprite(224, 22, 28);
                    this.scale = 24;
                    WorldScreen.spawnEffect((short) 30, 0, this.posX, posY, 400, this.facing, this.owner);
                    this.scaleFactor = 140;
                    if (RandomUtil.abs(this.target.x - this.target15.x) < 32) {
                        this.target.x -= this.hitPoints << 5;
                    }
                    break;
                case 248:
                case 255:
                    this.initSprites();
                    break;
                case 249:
                case 252:
                    this.idleSprite = new AnimatedSprite(357, 100, 100, 2);
                    this.walkSprite = new AnimatedSprite(359, 64, 64);
                    this.attackSprite = new AnimatedSprite(183, 20, 54);
                    this.scale = 22;
                    this.posX += this.hitPoints * 30;
                    this.playBlockSound();
                    // Same row layout as the 245 table, with 35, 30, 40 and 40 in place of 25, 20,
                    // 30 and 30.
                    this.offsetTable = new int[][]{{0, 0, 0}, {0, 10, 0}, {0, 35, 0}, {1, 0, -15}, {1, 10, -5}, {1, 30, 5}, {2, 10, 0}, {2, 15, 5}, {2, 40, 15}, {3, 0, 0}, {3, 10, 0}, {3, 40, 0}};
                    break;
                case 250:
                    this.addTargets();
                    break;
                case 266:
                    this.fireSpread();
                    break;
                case 267:
                    this.fireSingleShot();
                    break;
                case 268:
                case 269:
                    this.spawnParticles();
                    break;
                case 270:
                    this.hitboxW = 2;
                    // Same placement as state 112, 20 units toward the facing side with hitboxW 2,
                    // but the sprite uses the two-argument constructor.
                    this.idleSprite = new AnimatedSprite(427, 4);
                    if (this.facing == 0) {
                        this.posX -= 20;
                    } else {
                        this.posX += 20;
                    }

                    this.scale = 15;
                    break;
                case 271:
                    this.scale = 15;
                    if (this.target.side == 0) {
                        this.facing = 0;
                    } else {
                        this.facing = 2;
                    }

                    this.idleSprite = new AnimatedSprite(61, 24, 30);
                    break;
                case 274:
                case 275:
                    this.scale = 15;
                    this.idleSprite = new AnimatedSprite(431, 2);
                    break;
                case 276:
                case 277:
                    this.setupFlash();
                    break;
                case 278:
                case 279:
                    this.setupTimer2();
                    break;
                case 280:

                    // Both sprites load images through ImageHolder. The limits are set 200 to the
                    // right of and 30 above the target's position. fitSize gets that span, with a
                    // further random reduction of the vertical span from RandomUtil.nextInt(20).
                    // The target's mode is set to 2.
                    this.idleSprite = new AnimatedSprite(ImageHolder.fromResource("/eff/khungthanh.png"), 1);
                    this.walkSprite = new AnimatedSprite(ImageHolder.fromResource("/eff/ball.png"), 4);
                    this.posX = this.target.x;
                    posY = this.target.y;
                    this.limitX = this.posX + 200;
                    this.limitY = posY - 30;
                    this.speedX = 5;
                    this.speedY = -1;
                    this.scaleFactor = 10;
                    this.fitSize(this.limitX - this.posX, this.limitY - posY - RandomUtil.nextInt(20), (Mover) null);
                    this.scale = 40;
                    this.target.mode = 2;
                    break;
                case 281:
                    this.setupCastA();
                    break;
                case 282:
                    this.scale = 34;
                    this.scaleFactor = 12;
                    this.idleSprite = new AnimatedSprite(413, 91, 73);
                    if (this.soundOn) {
                        float volume = SoundEffects.volume;
                        SoundEffects.play();
                    }

                    WorldScreen.spawnEffect((short) 30, 0, this.posX, posY, 300, this.facing, this.owner);
                    this.walkSprite = new AnimatedSprite(415, 3);
                    break;
                case 291:
                    this.idleSprite = new AnimatedSprite(323, 92, 64);
                    this.walkSprite = new AnimatedSprite(183, 20, 54);
                    this.scale = 18;
                    WorldScreen.spawnEffect((short) 30, 0, this.posX + this.hitPoints * 15, posY, 200, this.facing, this.owner);
                    this.pathXs = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 6, -1};
                    this.savedX2 = this.target.x;
                    this.savedY2 = this.target.y;
                    break;
                case 292:
                    this.idleSprite = new AnimatedSprite(323, 92, 64);
                    this.walkSprite = new AnimatedSprite(183, 20, 54);
                    this.scale = 26;
                    WorldScreen.spawnEffect((short) 30, 0, this.posX + this.hitPoints * 15, posY, 200, this.facing, this.owner);
                    this.pathXs = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1};
                    this.savedX2 = this.target.x;
                    this.savedY2 = this.target.y;
                    break;
                case 303:
                    this.setupDash();
                    break;
                case 400:
                    // For each controller entry that resolves to a unit through Actor2.findUnit,
                    // effects 2 and 112 spawn on that unit and a Particle is appended at its
                    // position. GameState3.lastRoll is overwritten on every match, so the last
                    // matching unit's roll remains. The loop with an explicit break is equivalent
                    // to an index < size condition.
                    int index = 0;

                    while (true) {
                        if (index >= this.controller.size()) {
                            break;
                        }

                        SpriteData entry;
                        Actor2 unit;
                        if ((entry = (SpriteData) this.controller.get(index)) != null && (unit = Actor2.findUnit((int) entry.kind, entry.level)) != null) {
                            WorldScreen.spawnEffect((short) 2, unit.x, unit.y);
                            GameState3.lastRoll = RandomUtil.randomRange(6, 20);
                            WorldScreen.spawnEffect((short) 112, 0, unit.x, unit.y, this.facing, this.owner);
                            this.particles.add(new Particle(unit.x, unit.y));
                        }

                        ++index;
                    }
                    break;
                case 401:
                    // Snaps to the second actor, spawns three effects there, rolls lastRoll with
                    // randomRange(1, 5) and calls onReset. Execution still continues into the
                    // marking and damage steps after the switch. State 403 repeats this and
                    // differs only in the first effect id, 4 against 8.
                    this.hitCooldown = 1;
                    this.posX = this.target15.x;
                    posY = this.target15.y;
                    WorldScreen.spawnEffect((short) 4, this.posX, posY);
                    WorldScreen.spawnEffect((short) 63, 0, this.posX, posY, this.facing, this.owner);
                    WorldScreen.spawnEffect((short) 110, 0, this.posX, posY, this.facing, this.owner);
                    GameState3.lastRoll = RandomUtil.randomRange(1, 5);
                    this.onReset();
                    break;
                case 402:
                    // Unlike state 400, this starts from an empty particle list before collecting
                    // one Particle per resolved unit. The sprite is then built with animation mode
                    // 4.
                    this.particles = new ObjectList();
                    index = 0;

                    while (index < this.controller.size()) {
                        SpriteData entry;
                        Actor2 unit;
                        if ((entry = (SpriteData) this.controller.get(index)) != null && (unit = Actor2.findUnit((int) entry.kind, entry.level)) != null) {
                            WorldScreen.spawnEffect((short) 2, unit.x, unit.y);
                            GameState3.lastRoll = RandomUtil.randomRange(6, 20);
                            WorldScreen.spawnEffect((short) 112, 0, unit.x, unit.y, this.facing, this.owner);
                            this.particles.add(new Particle(unit.x, unit.y));
                        }

                        ++index;
                    }

                    this.animMode = 4;
                    this.idleSprite = new AnimatedSprite(32, 45, 45, (byte) 5, this.animMode);
                    this.scale = 30;
                    this.scaleFactor = 12;
                    posY = this.target.y;
                    break;
                case 403:
                    this.hitCooldown = 1;
                    this.posX = this.target15.x;
                    posY = this.target15.y;
                    WorldScreen.spawnEffect((short) 8, this.posX, posY);
                    WorldScreen.spawnEffect((short) 63, 0, this.posX, posY, this.facing, this.owner);
                    WorldScreen.spawnEffect((short) 110, 0, this.posX, posY, this.facing, this.owner);
                    GameState3.lastRoll = RandomUtil.randomRange(1, 5);
                    this.onReset();
                    break;
                case 471:
                    this.scale = 21;
                    if (this.target.side == 0) {
                        this.facing = 0;
                    } else {
                        this.facing = 2;
                    }

                    this.idleSprite = new AnimatedSprite(61, 24, 30);
                    break;
                case 472:
                    this.setupRushC();
                    break;
                case 473:
                    this.setupRiseB2();
                    break;
                case 481:
                    this.setupCastB();
                    break;
                case 482:
                    this.scale = 42;
                    this.scaleFactor = 12;
                    this.idleSprite = new AnimatedSprite(413, 91, 73);
                    this.pathXs = new int[]{-2, -2, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2};
                    this.walkSprite = new AnimatedSprite(440, 12);
                    this.pathYs = new int[]{0, 0, 1, 1, 2, 2, -1, -1, -1, 3, 3, 4, 4, 5, 5, -1, -1, -1, 6, -1, 7, -1, 8, 8, -1, -1, -1, 9, -1, 10, -1, 11, 11, -1, -1, -1, 9, -1, 10, -1, 11, 11};
                    // savedX2 - posX reduces to 30 * hitPoints. The two Movers are fitted toward
                    // +30 and -30 from posX, a third of the target's height above posY, within
                    // limitX and limitY. pathXs and pathYs both have 42 entries.
                    this.savedX2 = this.posX + 30 * this.hitPoints;
                    int offset = this.savedX2 - this.posX;
                    this.particles.add(this.fitSizeAt(offset, 0, new Mover(), this.posX, posY - this.target.height / 3, this.limitX, this.limitY));
                    this.particles.add(this.fitSizeAt(-offset, 0, new Mover(), this.posX, posY - this.target.height / 3, this.limitX, this.limitY));
                    if (this.soundOn) {
                        float volume = SoundEffects.volume;
                        SoundEffects.play();
                    }

                    WorldScreen.spawnEffect((short) 30, 0, this.posX, posY, 300, this.facing, this.owner);
                    break;
                case 483:
                    this.setupTwinAttack();
                    break;
                case 491:
                    this.idleSprite = new AnimatedSprite(323, 92, 64);
                    this.attackSprite = new AnimatedSprite(460, 13);
                    this.walkSprite = new AnimatedSprite(183, 20, 54);
                    this.scale = 29;
                    WorldScreen.spawnEffect((short) 30, 0, this.posX + this.hitPoints * 15, posY, 200, this.facing, this.owner);
                    this.pathXs = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 6, -1};
                    this.savedX2 = this.target.x;
                    this.savedY2 = this.target.y;
                    break;
                case 492:
                    this.idleSprite = new AnimatedSprite(323, 92, 64);
                    this.walkSprite = new AnimatedSprite(183, 20, 54);
                    this.attackSprite = new AnimatedSprite(468, 6);
                    this.scale = 26;
                    WorldScreen.spawnEffect((short) 30, 0, this.posX + this.hitPoints * 15, posY, 200, this.facing, this.owner);
                    this.pathXs = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1};
                    this.savedX2 = this.target.x;
                    this.savedY2 = this.target.y;
                    break;
                case 493:
                    this.setupCannonFire();
                    break;
                case 501:
                    this.initVariantB();
                    break;
                case 502:
                    this.initLaunchPair();
                    break;
                case 503:
                    this.setupDoubleDash();
                    break;
                case 511:
                    this.spawnSparks();
                    break;
                case 512:
                    this.setupBlastAlt();
                    break;
                case 513:
                    this.setupHitReactionB();
                    break;
                case 1998:
                case 1999:
                    this.initSkill1();
                    break;
                case 2000:
                    this.initSkill2();
                    break;
                case 10001:
                    this.idleSprite = new AnimatedSprite(173, 70, 42, 50, 30);
                    this.walkSprite = new AnimatedSprite(172, 60, 43);
                    this.posX = this.target.x;
                    posY = this.target.y - this.target.height / 2;
                    this.hitCooldown = -1;
                    break;
                case 10002:
                    this.idleSprite = new AnimatedSprite(76, 32, 70);
                    this.walkSprite = new AnimatedSprite(129, 40, 80);
                    this.posX = this.target.x;
                    posY = this.target.y;
                    this.scale = 22;
                    break;
                case 10003:
                    this.idleSprite = new AnimatedSprite(77, 64, 75, 43, 50);
                    this.posX = this.target.x;
                    posY = this.target.y - this.target.height / 4;
                    break;
                case 10004:
                    this.idleSprite = new AnimatedSprite(174, 40, 40);
                    this.walkSprite = new AnimatedSprite(26, 40, 40);
                    this.posX = this.target.x;
                    posY = this.target.y;
                    this.scale = 30;
                    break;
                case 10005:
                    // States 10005, 10008, 10009, 10017 to 10022, 10024 and 10025 copy this
                    // effect's facing into the target's mode. Most of them also snap the effect to
                    // the target, at its feet or at a fraction of its height.
                    this.target.mode = this.facing;
                    this.posX = this.target.x;
                    posY = this.target.y - this.target.height / 2;
                    break;
                case 10006:
                case 10011:
                    this.walkSprite = new AnimatedSprite(172, 60, 43);
                    this.hitCooldown = -1;
                    break;
                case 10007:
                    this.idleSprite = new AnimatedSprite(118, 62, 64, 47, 48);
                    this.walkSprite = new AnimatedSprite(173, 70, 42, 50, 30);
                    break;
                case 10008:
                    this.hitCooldown = -1;
                    this.idleSprite = new AnimatedSprite(175, 13, 11);
                    this.target.mode = this.facing;
                    this.posX = this.target.x;
                    posY = this.target.y - this.target.height / 2;
                    break;
                case 10009:
                    this.target.mode = this.facing;
                    this.scale = 30;
                    break;
                case 10010:
                case 10013:
                    this.posX = this.target.x;
                    posY = this.target.y - this.target.height / 2;
                    this.idleSprite = new AnimatedSprite(178, 70, 65);
                    this.hitboxW = 2;
                    break;
                case 10012:
                    this.setupDropPhase();
                    break;
                case 10015:
                    this.updateDroppingParticles();
                    break;
                case 10017:
                    this.target.mode = this.facing;
                    this.posX = this.target.x;
                    posY = this.target.y - this.target.height / 4;
                    this.idleSprite = new AnimatedSprite(180, 32, 63);
                    this.hitboxW = 3;
                    break;
                case 10018:
                    this.target.mode = this.facing;
                    this.posX = this.target.x;
                    posY = this.target.y;
                    this.idleSprite = new AnimatedSprite(8, 40, 47, 40, 47);
                    break;
                case 10019:
                    this.target.mode = this.facing;
                    this.posX = this.target.x;
                    posY = this.target.y;
                    this.scale = 8;
                    break;
                case 10020:
                    this.target.mode = this.facing;
                    this.posX = this.target.x;
                    posY = this.target.y - this.target.height / 2;
                    this.idleSprite = new AnimatedSprite(189, 37, 62);
                    this.hitboxW = 3;
                    this.hitCooldown = -1;
                    break;
                case 10021:
                case 10022:
                    this.target.mode = this.facing;
                    this.posX = this.target.x;
                    posY = this.target.y - this.target.height / 2;
                    this.idleSprite = new AnimatedSprite(181, 47, 63, 38, 51);
                    this.hitboxW = 3;
                    this.hitCooldown = -1;
                    break;
                case 10023:
                    this.scale = 4;
                    break;
                case 10024:
                    // prepareAttack runs first, before the target's mode and the effect's position
                    // are set.
                    this.prepareAttack();
                    this.target.mode = this.facing;
                    this.posX = this.target.x;
                    posY = this.target.y - this.target.height / 2;
                    this.idleSprite = new AnimatedSprite(181, 47, 63, 38, 51);
                    this.walkSprite = new AnimatedSprite(172, 60, 43);
                    this.hitboxW = 3;
                    this.hitCooldown = -1;
                    break;
                case 10025:
                    this.prepareAttack();
                    this.target.mode = this.facing;
                    this.setupDropPhase2();
                    break;
                case 10026:
                    this.posX = this.target.x;
                    posY = this.target.y - this.target.height / 2;
                    this.idleSprite = new AnimatedSprite(182, 56, 80, 40, 57);
                    this.hitboxW = 2;
                    this.hitCooldown = -1;
                    break;
                case 10027:
                    // Each Mover in attackList gets effect 22 spawned 30 above it. The effect
                    // carries the target's damage, team and mode.
                    for (index = 0; index < this.attackList.size(); ++index) {
                        Mover mover = (Mover) this.attackList.get(index);
                        WorldScreen.spawnEffect((short) 22, 0, mover.x, mover.y - 30, this.target.damage, this.target.team, (byte) this.target.mode, this.owner);
                    }

                    this.scale = 10;
                    break;
                case 10028:
                    this.deathSprite = new AnimatedSprite(242, 49, 28, 2);
                    this.scale = 33;
                    this.posX = this.target15.x;
                    posY = this.target15.y;
                    this.savedY2 = 240;
                    // For each non-null controller entry, three effects spawn around the second
                    // actor. Each one is offset horizontally by a random offsets2 entry and placed
                    // 200 above posY, adjusted by randomBetween(-10, 10). Effect 112 then spawns
                    // 10 below posY.
                    index = 0;

                    while (index < this.controller.size()) {
                        SpriteData entry;
                        if ((entry = (SpriteData) this.controller.get(index)) != null) {
                            WorldScreen.spawnEffect(this.target, entry, this.posX + this.offsets2[RandomUtil.nextInt(this.offsets2.length - 1)], posY - 200 + RandomUtil.randomBetween(-10, 10));
                            WorldScreen.spawnEffect(this.target, entry, this.posX + this.offsets2[RandomUtil.nextInt(this.offsets2.length - 1)], posY - 200 + RandomUtil.randomBetween(-10, 10));
                            WorldScreen.spawnEffect(this.target, entry, this.posX + this.offsets2[RandomUtil.nextInt(this.offsets2.length - 1)], posY - 200 + RandomUtil.randomBetween(-10, 10));
                        }

                        ++index;
                    }

                    WorldScreen.spawnEffect((short) 112, 0, this.posX, posY + 10, this.facing, this.owner);
                    break;
                case 10030:
                    this.fireEffectsAlt();
            }

            // Local caster: mark the hit units, or push team-1 units standing close to the caster aside
            if (this.target == WorldScreen.localPlayer) {
                for (int i = 0; i < this.controller.size(); ++i) {
                    SpriteData entry;
                    if ((entry = (SpriteData) this.controller.get(i)) != null) {
                        Actor2 unit;
                        // With dragMode 1, every resolvable unit is only marked. Otherwise only
                        // team-1 units closer than 32 horizontally to the target are handled.
                        if (WorldScreen.dragMode == 1) {
                            if ((unit = Actor2.findUnit((int) entry.kind, entry.level)) != null) {
                                unit.marked = true;
                            }
                        } else if ((unit = Actor2.findUnit((int) entry.kind, entry.level)) != null && unit.team == 1) {
                            int distance;
                            // The push uses the facing sign. For a distance of 10 and hitPoints 1,
                            // x changes by 10 - 32 + 10 = -12, and slideX is (54 - 10) / 2 = 22.
                            // The division is integer, so a distance of 11 gives 21.
                            if ((distance = RandomUtil.abs(this.target.x - unit.x)) < 32) {
                                unit.x += this.hitPoints * (distance - 32 + 10);
                                unit.slideX = (54 - distance) / 2 * this.hitPoints;
                                // Units that are not in phase 4 or 2 and still have hitTimer above
                                // 0 are put into phase 3 with their state reset. Otherwise their
                                // slide is zeroed, but the x shift above has already been applied.
                                if (unit.phase != 4 && unit.phase != 2 && unit.hitTimer > 0) {
                                    unit.phase = 3;
                                    unit.stateTimer = 0;
                                    unit.resetState();
                                } else {
                                    unit.slideX = 0;
                                    unit.slideY = 0;
                                }
                            }
                        }
                    }
                }
            }

            // Selected effects skip damage and report true. Otherwise applyDamage runs over
            // controller and the target. If the list is empty afterwards, the effect is marked
            // blocked and reports false.
            if (!this.selected) {
                this.applyDamage(this.controller, this.target, false);
                if (this.controller.size() == 0) {
                    this.blocked = true;
                    return false;
                }

                return true;
            }

            return true;
        }

        // Reached only when target or target15 is null or dead. Nothing is set up in that case.
        return false;
    }

}
