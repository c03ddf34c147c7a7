/*
 * Configures a skill-effect actor before it runs, based on the mode code it inherits from
 * SteeringActor. The single method first sends registered effect ids to SkillEffects, then rejects
 * the setup if either actor is missing or finished. When the GameState flag is on and the caster
 * is not the player, it may instead call onStart if the caster is far from the player or the stage
 * holds many items. Otherwise it takes a direction sign from facing and dispatches on mode to a
 * helper or to inline sprite, position and counter setup. It then adjusts the units listed in
 * animator when the caster is the player, and finally applies damage to that list unless the
 * effect is active.
 */
package game7;

/**
 * Skill effect that sets itself up from its mode: sprites, duration, position and the units it hits.
 */
public final class BossStage extends SteeringActor
{
    /**
     * Rows of three ints, filled only by modes 245/251 and 249/252. Each table has twelve rows,
     * and the first value of each row climbs 0, 1, 2, 3 in groups of three. The two tables differ
     * only in their larger second and third values, for example 25 against 35 in row three.
     */
    private int[][] stepOffsets;

    /**
     * Written only by mode 23, which copies zoomDivisor here before clamping it. Mode 23 sets
     * zoomDivisor to 3, so cycle keeps 3 while zoomDivisor is raised to 5.
     */
    private int cycle;
    /**
     * Raised when the caster is the player, or when MathUtil.random(3) returns 0 for any other
     * caster; nothing in this method sets it back to false. Several modes read it to decide
     * whether to call updateHitFlash, initDoubleShot or Camera.shake, so those calls happen for
     * every player cast but only sometimes for other casters.
     */
    private boolean soundEnabled;
    /**
     * Second actor of the effect. It must be non-null and not done, or setup fails. Modes such as
     * 93, 169, 171, 401, 403 and 10028 take the effect's position or boundaryY from it, and mode
     * 247/254 compares the caster's x against it.
     */
    private Actor target;
    /**
     * Collects Position entries for the units struck by modes 400 and 402, and shots created by
     * mode 482. Only mode 402 creates a new list here, so modes 400 and 482 add to whatever list
     * the field already holds.
     */
    private ObjectList particles;
    /**
     * Read only by mode 10027. Each entry is cast to Mover and gets an effect 30 pixels above its
     * position, using the caster's attack power, state and direction.
     */
    private ObjectList bolts;
    private int[] frameTable3;
    /**
     * Horizontal offsets that mode 10028 picks at random, by index from
     * MathUtil.random(jitterTable.length - 1), to scatter its strikes. It must be non-null when
     * that mode runs.
     */
    private short[] jitterTable;
    /**
     * Horizontal reference point. Most modes that set it copy the caster's x; mode 167 copies its
     * own adjusted posX; mode 482 sets it 30 pixels along stepCount from posX.
     */
    private int anchorX;
    /**
     * Vertical partner of anchorX. It is copied from the caster's y, from posY in mode 167, or
     * fixed at 240 by modes 169/237 and 10028.
     */
    private int anchorY;

    private int delay;

    private int savedY2;
    private int burstCount;
    private int angle;

    private int[] angles;

    private int arcRadius;
    private int chargeStep;
    private int chargeTimer;

    private int burstCount2;
	private int flashCount;
	private Mover auxItemA;
	private Mover auxItemB;
    private int auxIndexA;

    private int attackPhase;
    private int bounceDecay;

    /**
     * Sets the effect up for its mode. Returns false when there is no valid target or nothing left to hit.
     */
    public final boolean isAlive() {
        // Registered effect ids are handed to SkillEffects in full and always report success. They
        // skip the target checks, the mode switch, the unit push-back and the damage step below.
        if (SkillEffects.isEffectId(mode)) {
            SkillEffects.initEffect(this);
            return true;
        }
        // The check happens before any field is written, so a rejected setup leaves soundEnabled,
        // lastTarget and stepCount untouched and does not mark the effect dead.
        if (currentTarget == null || target == null || currentTarget.isDone() || target.isDone()) {
            return false;
        }
        // A player cast always enables the optional flash, shake and double-shot calls. Other
        // casters get them only when the random roll comes out 0.
        if (currentTarget == GameScreen.player || MathUtil.random(3) == 0) {
            soundEnabled = true;
        }
        // lastTarget records the caster and is passed to every spawnEffect call below. stepCount
        // starts at -1 and becomes +1 only when facing is 2, so it acts as a direction sign for
        // the pixel offsets. For example, posX += stepCount * 30 moves the effect 30 pixels left
        // unless facing is 2.
        lastTarget = currentTarget;
        stepCount = -1;
        // For non-player casters while GameState.enabled is set, either a caster more than 120
        // units from the player (for example 150) or more than 30 stage items sends setup straight
        // to onStart. It then returns true and skips the mode switch and the damage step.
        // stepCount stays -1 on that path because the facing check below has not run yet.
        if (GameState.enabled && currentTarget != GameScreen.player) {
            if (Actor.distance(GameScreen.player.x, GameScreen.player.y, currentTarget.x, currentTarget.y) > 120) {
                onStart();
                return true;
            }
            if (GameScreen.stageItems.size() > 30) {
                onStart();
                return true;
            }
        }
        // This runs after the early onStart exits and before the switch, so every mode branch sees
        // the final sign. Mode 200 alone recomputes it after changing facing.
        if (facing == 2) {
            stepCount = 1;
        }
        // Modes that share a block share the same setup. Any mode without a case falls to default,
        // which configures nothing but still reaches the player-unit adjustment and the damage
        // step.
        switch (mode) {
            // Both sprites are built from the same loaded image with the same frame sizes. variant
            // is then chosen from the angle that resetAngle leaves in the angle field.
            case -1: {
                zoomDivisor = 60;
                headSprite = new AnimatedSprite(ResourceLoader.loadImage("/eff/n1.png"), 14, 15);
                bodySprite = new AnimatedSprite(ResourceLoader.loadImage("/eff/n1.png"), 14, 15);
                unitScale = 16000;
                resetAngle();
                variant = frameForAngle(angle);
                break;
            }
            case 0: {
                initAimedShot();
                break;
            }
            case 1:
            case 37: {
                initSpawner();
                break;
            }
            case 2:
            case 228:
            case 259:
            case 260:
            case 261: {
                startSlam();
                break;
            }
            case 3:
            case 229:
            case 262:
            case 263:
            case 264: {
                startSpecial();
                break;
            }
            case 4:
            case 230: {
                startSpin();
                break;
            }
            case 5:
            case 231: {
                startWhirl();
                break;
            }
            case 6:
            case 232: {
                startGuard();
                break;
            }
            case 7: {
                initDash();
                break;
            }
            case 9:
            case 53:
            case 163: {
                performStrike();
                break;
            }
            case 10:
            case 234: {
                startStrike();
                break;
            }
            case 11: {
                zoomDivisor = 15;
                performLeap();
                break;
            }
            case 12:
            case 49:
            case 50:
            case 188:
            case 220:
            case 293: {
                performCharge();
                break;
            }
            case 13:
            case 258: {
                startLunge();
                break;
            }
            case 14:
            case 44: {
                zoomDivisor = 9;
                break;
            }
            case 15:
            case 38: {
                setWindupTime();
                break;
            }
            case 16:
            case 51: {
                startHurtPose();
                break;
            }
            // Mode 17 returns early with isActive set, so it skips both the unit push-back and
            // applyDamageList. Its facing is taken from the caster's team byte, and the caster's
            // current x and y are saved into lastX and lastY.
            case 17: {
                isActive = true;
                facing = (byte)currentTarget.team;
                updateHitFlash();
                posY = currentTarget.y;
                currentTarget.lastX = currentTarget.x;
                currentTarget.lastY = currentTarget.y;
                headSprite = new AnimatedSprite(101, 40, 47);
                zoomDivisor = 20;
                return true;
            }
            case 18: {
                startPounce2();
                break;
            }
            case 19: {
                setCrouchPose();
                break;
            }
            // Mode 20 spawns effect 30 halfway up the caster's height at the effect's x, then
            // drops posY 20 pixels below the caster's feet.
            case 20: {
                zoomDivisor = 24;
                health = -1;
                headSprite = new AnimatedSprite(171, 153, 84, 100, 54);
                GameScreen.spawnEffect((short)30, 0, posX, currentTarget.y - currentTarget.height / 2, 600, facing, lastTarget);
                posY = currentTarget.y + 20;
                break;
            }
            case 21:
            case 33:
            case 176: {
                zoomDivisor = 8;
                break;
            }
            case 22:
            case 98: {
                startSummon2();
                break;
            }
            // Mode 23 lifts posY by 5 and shifts posX 10 pixels: left when facing is 0, and right
            // for any other facing, including 2. It then launches a projectile aimed at the
            // boundary point, using the difference from the shifted position.
            case 23: {
                zoomDivisor = 3;
                headSprite = new AnimatedSprite(20, 10, 10);
                unitScale = 18;
                posY -= 5;
                if (facing == 0) {
                    posX -= 10;
                }
                else {
                    posX += 10;
                }
                spawnProjectile(boundaryX - posX, boundaryY - posY, (Mover)null);
                GameScreen.spawnEffect((short)3, 0, posX, posY, facing, lastTarget);
                // cycle keeps the value set above, which is 3, while zoomDivisor is raised to the
                // floor of 5. Both branches of the if then leave the switch.
                cycle = zoomDivisor;
                if (zoomDivisor < 5) {
                    zoomDivisor = 5;
                    break;
                }
                break;
            }
            case 24:
            case 80: {
                zoomDivisor = 14;
                break;
            }
            case 25:
            case 235: {
                initMedium();
                break;
            }
            // Modes 26 and 236 snap posY to the caster's feet. Only a soundEnabled cast triggers
            // the extra hit flash.
            case 26:
            case 236: {
                setRandomOffset(10, 5, 10, true);
                zoomDivisor = 20;
                headSprite = new AnimatedSprite(99, 32, 32);
                posY = currentTarget.y;
                if (soundEnabled) {
                    updateHitFlash();
                    break;
                }
                break;
            }
            case 27: {
                initBurstAttack();
                break;
            }
            case 28: {
                initHopAttack();
                break;
            }
            case 29: {
                launchTowardTarget();
                break;
            }
            case 30: {
                startKick();
                break;
            }
            case 31:
            case 55:
            case 56:
            case 191:
            case 223:
            case 313: {
                startStunned();
                break;
            }
            case 32: {
                startAlert();
                break;
            }
            case 34:
            case 35: {
                approachTarget();
                break;
            }
            case 36: {
                startTurn();
                break;
            }
            case 39: {
                startStep();
                break;
            }
            case 40: {
                startSide();
                break;
            }
            case 41: {
                startStun();
                break;
            }
            case 42: {
                zoomDivisor = 15;
                resetToGround();
                break;
            }
            case 43: {
                zoomDivisor = 20;
                resetToGround();
                break;
            }
            case 45: {
                startSnap();
                break;
            }
            // Mode 46 clears anything the caster is carrying and saves its position, then returns
            // early as active. Like modes 17, 165 and 166, it never reaches the damage step.
            case 46: {
                updateHitFlash();
                currentTarget.lastX = currentTarget.x;
                currentTarget.lastY = currentTarget.y;
                if (currentTarget.carried != null) {
                    currentTarget.carried = null;
                }
                GameScreen.spawnEffect((short)85, 0, posX, posY, 500, facing, lastTarget);
                isActive = true;
                zoomDivisor = 1;
                return true;
            }
            case 47:
            case 48: {
                snapToPlayerHeight();
                break;
            }
            case 52:
            case 189:
            case 221:
            case 311: {
                emitDust();
                break;
            }
            case 54: {
                startHurl();
                break;
            }
            case 57:
            case 64:
            case 66:
            case 206:
            case 207: {
                prepareBlockAttack();
                break;
            }
            case 58: {
                throwProjectile();
                break;
            }
            case 59:
            case 60: {
                startIdle();
                break;
            }
            case 61: {
                initBurst();
                break;
            }
            case 62: {
                setupSmall();
                break;
            }
            case 63:
            case 190:
            case 222:
            case 312: {
                performRoar();
                break;
            }
            case 65:
            case 70:
            case 107: {
                startHop();
                break;
            }
            case 67:
            case 68:
            case 69:
            case 194:
            case 226: {
                initBarrage();
                break;
            }
            case 71:
            case 145:
            case 146:
            case 147:
            case 148: {
                startFlinch();
                break;
            }
            case 72:
            case 92: {
                startRecoil();
                break;
            }
            case 73:
            case 74: {
                startFallDown();
                break;
            }
            case 75: {
                startKnockback();
                break;
            }
            case 76: {
                startSlide();
                break;
            }
            case 77: {
                startBackstep();
                break;
            }
            case 78: {
                zoomDivisor = 6;
                break;
            }
            case 79: {
                zoomDivisor = 8;
                break;
            }
            case 81:
            case 143:
            case 149: {
                startDodge();
                break;
            }
            case 82:
            case 144: {
                startTumble();
                break;
            }
            // Mode 83 rewrites facing from the caster's team: team 0 gives 0 and any other team
            // gives 2. stepCount keeps the sign derived from the facing in force before this
            // change.
            case 83: {
                zoomDivisor = 16;
                if (currentTarget.team == 0) {
                    facing = 0;
                    break;
                }
                facing = 2;
                break;
            }
            case 84:
            case 181:
            case 213:
            case 272: {
                startPounce();
                break;
            }
            case 85:
            case 182:
            case 214:
            case 273: {
                setSummonPose();
                break;
            }
            case 86:
            case 183:
            case 215: {
                setGuardPose();
                break;
            }
            case 87:
            case 184:
            case 216: {
                startDyingSpin();
                break;
            }
            case 88: {
                GameScreen.spawnEffect((short)30, 0, posX, posY - 30, 300, facing, lastTarget);
                zoomDivisor = 8;
                flushSound();
                break;
            }
            case 89: {
                fireEffect();
                break;
            }
            case 90:
            case 91: {
                zoomDivisor = 1;
                break;
            }
            case 93: {
                boundaryY = target.y;
                zoomDivisor = 32;
                headSprite = new AnimatedSprite(8, 40, 47, 40, 47);
                break;
            }
            case 94: {
                startSeek();
                break;
            }
            case 95: {
                startDrain();
                break;
            }
            case 96: {
                startBeam();
                break;
            }
            case 97: {
                startSpit();
                break;
            }
            case 99: {
                startRecoil2();
                break;
            }
            case 100: {
                startMarch();
                break;
            }
            case 101: {
                startApproachX();
                break;
            }
            case 102: {
                startSwipe2();
                break;
            }
            case 103: {
                startFollow();
                break;
            }
            case 104: {
                startAim();
                break;
            }
            case 105: {
                startPush();
                break;
            }
            case 106: {
                startScatter();
                break;
            }
            case 108: {
                startTwinShot();
                break;
            }
            case 109: {
                startSpread();
                break;
            }
            case 110: {
                startSpreadSaved();
                break;
            }
            case 111: {
                startBarrage();
                break;
            }
            case 112: {
                layer = 2;
                headSprite = new AnimatedSprite(140, 70, 70);
                if (facing == 0) {
                    posX -= 20;
                }
                else {
                    posX += 20;
                }
                zoomDivisor = 15;
                break;
            }
            case 113:
            case 150:
            case 151:
            case 152:
            case 153: {
                startDiveAt();
                break;
            }
            case 114: {
                startDebris();
                break;
            }
            case 115: {
                startPathCalc();
                break;
            }
            case 116: {
                startBlast();
                break;
            }
            case 117: {
                startSweep();
                break;
            }
            case 118: {
                startRoar();
                break;
            }
            case 119: {
                startShoot();
                break;
            }
            case 120: {
                startRush();
                break;
            }
            case 121: {
                startFireball();
                break;
            }
            case 122: {
                startChain();
                break;
            }
            case 123:
            case 185:
            case 217:
            case 283: {
                initChargeAttack();
                break;
            }
            case 124:
            case 186:
            case 218: {
                startWait();
                break;
            }
            case 125:
            case 187: {
                startDrop();
                break;
            }
            case 126:
            case 192: {
                startRushFast();
                break;
            }
            case 127:
            case 193:
            case 225:
            case 302: {
                startLaser();
                break;
            }
            case 128: {
                zoomDivisor = 10;
                break;
            }
            case 129:
            case 130: {
                zoomDivisor = 16;
                break;
            }
            case 131: {
                zoomDivisor = 6;
                break;
            }
            case 132: {
                zoomDivisor = 10;
                break;
            }
            case 133: {
                headSprite = new AnimatedSprite(193, 25, 15);
                bodySprite = new AnimatedSprite(68, 28, 44);
                zoomDivisor = 15;
                unitScale = 18;
                break;
            }
            case 134:
            case 135: {
                headSprite = new AnimatedSprite(193, 25, 15);
                bodySprite = new AnimatedSprite(68, 28, 44);
                tailSprite = new AnimatedSprite(194, 48, 34, 1);
                if (mode == 135) {
                    leftSprite = new AnimatedSprite(30, 38, 38);
                }
                zoomDivisor = 20;
                unitScale = 18;
                break;
            }
            case 136: {
                headSprite = new AnimatedSprite(183, 20, 54);
                bodySprite = new AnimatedSprite(8, 40, 47, 40, 47);
                zoomDivisor = 15;
                posY = currentTarget.y;
                break;
            }
            case 137:
            case 138: {
                headSprite = new AnimatedSprite(183, 20, 54);
                bodySprite = new AnimatedSprite(8, 40, 47, 40, 47);
                zoomDivisor = 20;
                posY = currentTarget.y;
                break;
            }
            case 139: {
                zoomDivisor = 20;
                performLeap();
                break;
            }
            case 140: {
                zoomDivisor = 40;
                performLongLeap();
                break;
            }
            case 141: {
                performSlam2();
                break;
            }
            case 142: {
                performCharge2();
                break;
            }
            case 154: {
                initChase();
                break;
            }
            case 155: {
                initSwoop();
                break;
            }
            case 156: {
                zoomDivisor = 33;
                break;
            }
            case 157: {
                setCornerPose();
                break;
            }
            case 158:
            case 177: {
                startCrash();
                break;
            }
            case 159: {
                startCharge();
                break;
            }
            case 160: {
                startDash();
                break;
            }
            case 161: {
                initFlashAttack();
                break;
            }
            case 162: {
                startFall();
                break;
            }
            case 164:
            case 227: {
                setupVolley();
                break;
            }
            // Mode 165 calls updateHitFlash twice and spawns effect 85 twice with identical
            // arguments before returning early as active.
            case 165: {
                updateHitFlash();
                isActive = true;
                facing = (byte)currentTarget.team;
                updateHitFlash();
                GameScreen.spawnEffect((short)85, 0, posX, posY, 900, facing, lastTarget);
                GameScreen.spawnEffect((short)85, 0, posX, posY, 900, facing, lastTarget);
                posY = currentTarget.y;
                currentTarget.lastX = currentTarget.x;
                currentTarget.lastY = currentTarget.y;
                headSprite = new AnimatedSprite(101, 40, 47);
                zoomDivisor = 40;
                return true;
            }
            case 166: {
                isActive = true;
                facing = (byte)currentTarget.team;
                updateHitFlash();
                posY = currentTarget.y;
                currentTarget.lastX = currentTarget.x;
                currentTarget.lastY = currentTarget.y;
                headSprite = new AnimatedSprite(101, 40, 47);
                zoomDivisor = 20;
                return true;
            }
            // Mode 167 places the effect 10 pixels below the caster and records that adjusted
            // point as its anchor, so anchorY is the caster's y plus 10.
            case 167: {
                headSprite = new AnimatedSprite(152, 25, 21);
                bodySprite = new AnimatedSprite(201, 64, 50, 45, 35);
                tailSprite = new AnimatedSprite(217, 39, 18);
                leftSprite = new AnimatedSprite(92, 64, 126, 45, 89, 1);
                rightSprite = new AnimatedSprite(218, 64, 64);
                posX = currentTarget.x;
                posY = currentTarget.y + 10;
                zoomDivisor = 30;
                anchorX = posX;
                anchorY = posY;
                health = -1;
                break;
            }
            case 168: {
                zoomDivisor = 10;
                headSprite = new AnimatedSprite(255, 42, 50, 3);
                posY = currentTarget.y;
                break;
            }
            // Modes 169 and 237 sit on the second actor and fix anchorY at 240, rather than
            // deriving it from either actor.
            case 169:
            case 237: {
                headSprite = new AnimatedSprite(240, 30, 73, 1);
                bodySprite = new AnimatedSprite(241, 40, 27, 2);
                tailSprite = new AnimatedSprite(104, 30, 30);
                leftSprite = new AnimatedSprite(242, 49, 28, 2);
                rightSprite = new AnimatedSprite(243, 36, 39);
                zoomDivisor = 33;
                posX = target.x;
                posY = target.y;
                anchorY = 240;
                break;
            }
            case 170:
            case 238: {
                headSprite = new AnimatedSprite(244, 20, 37, 3);
                bodySprite = new AnimatedSprite(152, 25, 21);
                rightSprite = new AnimatedSprite(243, 36, 39);
                tailSprite = new AnimatedSprite(240, 30, 73, 1);
                leftSprite = new AnimatedSprite(241, 40, 27, 2);
                zoomDivisor = 43;
                unitScale = 30;
                // Only the soundEnabled path runs initDoubleShot here, after all five sprites are
                // assigned.
                if (soundEnabled) {
                    initDoubleShot();
                }
                break;
            }
            case 171:
            case 239: {
                posY = target.y;
                posX = target.x;
                headSprite = new AnimatedSprite(118, 62, 64, 47, 48);
                bodySprite = new AnimatedSprite(174, 40, 40);
                tailSprite = new AnimatedSprite(247, 49, 28);
                leftSprite = new AnimatedSprite(254, 30, 40);
                unitScale = 16;
                zoomDivisor = 24;
                break;
            }
            case 172:
            case 240: {
                zoomDivisor = 24;
                headSprite = new AnimatedSprite(254, 30, 40);
                if (soundEnabled) {
                    initDoubleShot();
                    break;
                }
                break;
            }
            // posX moves 30 pixels along stepCount: left when stepCount is -1, right when it is 1.
            case 173: {
                zoomDivisor = 8;
                headSprite = new AnimatedSprite(257, 15, 51);
                bodySprite = new AnimatedSprite(3, 30, 50);
                unitScale = 12;
                posX += stepCount * 30;
                break;
            }
            case 174: {
                zoomDivisor = 12;
                headSprite = new AnimatedSprite(219, 47, 7);
                unitScale = 7;
                break;
            }
            case 175: {
                health = -1;
                zoomDivisor = 8;
                headSprite = new AnimatedSprite(258, 35, 28);
                break;
            }
            // Mode 178 subtracts the offset, so it moves the effect opposite to the stepCount
            // direction, for example 15 pixels right when stepCount is -1. Effect 30 spawns a full
            // caster height above its feet.
            case 178: {
                headSprite = new AnimatedSprite(266, 80, 100, 64, 80, 2);
                bodySprite = new AnimatedSprite(201, 64, 50, 45, 35);
                zoomDivisor = 35;
                GameScreen.spawnEffect((short)30, 0, posX, currentTarget.y - currentTarget.height, 200, facing, lastTarget);
                posX -= stepCount * 15;
                posY = currentTarget.y;
                unitScale = 10;
                variant = -1;
                break;
            }
            // The scan stops at the first status effect with id 2037. The break only leaves the
            // for loop; the switch continues to the fallback check.
            case 179:
            case 241: {
                zoomDivisor = 26;
                if (currentTarget.statusEffects != null) {
                    for (int i = 0; i < currentTarget.statusEffects.size(); i++) {
                        if (((StatusEffect)currentTarget.statusEffects.get(i)).id == 2037) {
                            headSprite = new AnimatedSprite(267, 46, 53);
                            bodySprite = new AnimatedSprite(270, 80, 47);
                            tailSprite = new AnimatedSprite(271, 130, 80, 3);
                            leftSprite = new AnimatedSprite(272, 50, 24);
                            if (mode == 241) {
                                rightSprite = new AnimatedSprite(224, 22, 28);
                            }
                            variant = 1;
                            break;
                        }
                    }
                }
                // The fallback relies on headSprite still being null. If the scan found no match,
                // or the caster has no status list, the plain sprites are used and variant is 0.
                if (headSprite == null) {
                    headSprite = new AnimatedSprite(10, 40, 47);
                    bodySprite = new AnimatedSprite(260, 54, 54, 1);
                    variant = 0;
                }
                // Only mode 241 sets subMode. It is applied whichever sprite set was chosen above.
                if (mode == 241) {
                    subMode = 1;
                }
                break;
            }
            // Modes 180 and 212 pick facing from the caster's team as in mode 83. Only mode 212
            // gets a head sprite here.
            case 180:
            case 212: {
                zoomDivisor = 20;
                if (currentTarget.team == 0) {
                    facing = 0;
                }
                else {
                    facing = 2;
                }
                if (mode == 212) {
                    headSprite = new AnimatedSprite(61, 24, 30);
                }
                break;
            }
            case 195: {
                headSprite = new AnimatedSprite(238, 30, 73);
                bodySprite = new AnimatedSprite(195, 40, 27);
                zoomDivisor = 20;
                GameScreen.spawnEffect((short)30, 0, posX - stepCount * 20, currentTarget.y - currentTarget.height / 2 - 5, 300, facing, lastTarget);
                break;
            }
            case 196: {
                headSprite = new AnimatedSprite(225, 24, 32);
                bodySprite = new AnimatedSprite(286, 50, 100);
                tailSprite = new AnimatedSprite(98, 78, 70);
                GameScreen.spawnEffect((short)30, 0, posX, currentTarget.y - currentTarget.height / 2, 800, facing, lastTarget);
                zoomDivisor = 25;
                break;
            }
            case 197: {
                headSprite = new AnimatedSprite(287, 76, 27);
                zoomDivisor = 8;
                posX += stepCount * 20;
                posY -= 10;
                break;
            }
            case 198: {
                headSprite = new AnimatedSprite(288, 30, 30);
                zoomDivisor = 20;
                unitScale = 12;
                posX += stepCount * 25;
                break;
            }
            case 199: {
                headSprite = new AnimatedSprite(291, 47, 48);
                zoomDivisor = 16;
                posY = lastTarget.y;
                break;
            }
            // Mode 200 recomputes both facing and stepCount from the caster's team, so its
            // 30-pixel shift and effect spawn use the new direction. For team 2, stepCount becomes
            // 1 and posX moves 30 right. It also clears the caster's inCombat flag.
            case 200: {
                facing = (byte)currentTarget.team;
                stepCount = -1;
                if (facing == 2) {
                    stepCount = 1;
                }
                headSprite = new AnimatedSprite(292, 78, 24);
                bodySprite = new AnimatedSprite(293, 50, 14);
                zoomDivisor = 16;
                unitScale = 10;
                currentTarget.inCombat = false;
                posX += stepCount * 30;
                posY -= 5;
                GameScreen.spawnEffect((short)30, 0, posX, posY, 800, facing, lastTarget);
                break;
            }
            case 201: {
                zoomDivisor = 16;
                unitScale = 10;
                GameScreen.spawnEffect((short)30, 0, posX, posY, 400, facing, lastTarget);
                posY = currentTarget.y;
                break;
            }
            case 202: {
                headSprite = new AnimatedSprite(295, 34, 24);
                unitScale = 12;
                GameScreen.spawnEffect((short)30, 0, posX, currentTarget.y - currentTarget.height - 10, 400, facing, lastTarget);
                zoomDivisor = 16;
                break;
            }
            case 203: {
                headSprite = new AnimatedSprite(296, 36, 63);
                zoomDivisor = 16;
                posY = lastTarget.y;
                break;
            }
            case 204: {
                zoomDivisor = 26;
                bodySprite = new AnimatedSprite(297, 83, 47);
                tailSprite = new AnimatedSprite(272, 50, 24);
                break;
            }
            case 205: {
                headSprite = new AnimatedSprite(224, 22, 28);
                bodySprite = new AnimatedSprite(32, 45, 45);
                zoomDivisor = 60;
                break;
            }
            case 208: {
                initShotState();
                break;
            }
            case 209:
            case 242: {
                fireTripleShot();
                break;
            }
            case 210:
            case 243: {
                fireSingleShot();
                break;
            }
            case 211:
            case 244: {
                fireBeamVolley();
                break;
            }
            case 219: {
                headSprite = new AnimatedSprite(323, 92, 64);
                bodySprite = new AnimatedSprite(183, 20, 54);
                zoomDivisor = 26;
                GameScreen.spawnEffect((short)30, 0, posX + stepCount * 15, posY, 200, facing, lastTarget);
                // frameSequence is a 22-step list mixing frame indices with -1 entries. Modes 291,
                // 292, 491 and 492 use the same sprite pair with different sequences.
                frameSequence = new int[] { -1, -1, -1, -1, -1, 0, 0, 1, 1, -1, 2, 2, 2, 4, 4, 5, 5, -1, 6, 6, 7, -1 };
                anchorX = currentTarget.x;
                anchorY = currentTarget.y;
                break;
            }
            case 224:
            case 301: {
                startDoubleSwipe();
                break;
            }
            case 233: {
                headSprite = new AnimatedSprite(107, 50, 54);
                zoomDivisor = 20;
                break;
            }
            case 245:
            case 251: {
                headSprite = new AnimatedSprite(357, 100, 100, 2);
                bodySprite = new AnimatedSprite(358, 51, 22);
                zoomDivisor = 22;
                posX += stepCount * 30;
                // The twelve rows are built here for modes 245 and 251 after the effect is shifted
                // 30 pixels along stepCount.
                stepOffsets = new int[][] { new int[3], { 0, 10, 0 }, { 0, 25, 0 }, { 1, 0, -15 }, { 1, 10, -5 }, { 1, 20, 5 }, { 2, 10, 0 }, { 2, 15, 5 }, { 2, 30, 15 }, { 3, 0, 0 }, { 3, 10, 0 }, { 3, 30, 0 } };
                break;
            }
            case 246:
            case 253: {
                headSprite = new AnimatedSprite(351, 35, 62);
                bodySprite = new AnimatedSprite(354, 40, 47);
                zoomDivisor = 26;
                if (soundEnabled) {
                    initDoubleShot();
                }
                GameScreen.spawnEffect((short)30, 0, posX, posY, 400, facing, lastTarget);
                break;
            }
            case 247:
            case 254: {
                posY = currentTarget.y - currentTarget.height + 8;
                headSprite = new AnimatedSprite(352, 52, 15);
                bodySprite = new AnimatedSprite(353, 9, 7);
                tailSprite = new AnimatedSprite(355, 9, 10);
                leftSprite = new AnimatedSprite(224, 22, 28);
                zoomDivisor = 24;
                GameScreen.spawnEffect((short)30, 0, posX, posY, 400, facing, lastTarget);
                unitScale = 140;
                // A caster within 32 pixels of the second actor horizontally is pushed 32 pixels
                // back, since stepCount << 5 is 32 times the sign. With stepCount -1, x grows by
                // 32; with 1, it shrinks by 32.
                if (MathUtil.abs(currentTarget.x - target.x) < 32) {
                    currentTarget.x -= stepCount << 5;
                    break;
                }
                break;
            }
            case 248:
            case 255: {
                setupSlide();
                break;
            }
            case 249:
            case 252: {
                headSprite = new AnimatedSprite(357, 100, 100, 2);
                bodySprite = new AnimatedSprite(359, 64, 64);
                tailSprite = new AnimatedSprite(183, 20, 54);
                zoomDivisor = 22;
                posX += stepCount * 30;
                // Unlike modes 170 and 172, this branch calls initDoubleShot without checking
                // soundEnabled.
                initDoubleShot();
                stepOffsets = new int[][] { new int[3], { 0, 10, 0 }, { 0, 35, 0 }, { 1, 0, -15 }, { 1, 10, -5 }, { 1, 30, 5 }, { 2, 10, 0 }, { 2, 15, 5 }, { 2, 40, 15 }, { 3, 0, 0 }, { 3, 10, 0 }, { 3, 40, 0 } };
                break;
            }
            case 250: {
                addNearbyActors();
                break;
            }
            case 266: {
                setupSpecialA();
                break;
            }
            case 267: {
                setupSpecialB();
                break;
            }
            case 268:
            case 269: {
                spawnPair();
                break;
            }
            case 270: {
                layer = 2;
                headSprite = new AnimatedSprite(427, 4);
                if (facing == 0) {
                    posX -= 20;
                }
                else {
                    posX += 20;
                }
                zoomDivisor = 15;
                break;
            }
            case 271: {
                zoomDivisor = 15;
                if (currentTarget.team == 0) {
                    facing = 0;
                }
                else {
                    facing = 2;
                }
                headSprite = new AnimatedSprite(61, 24, 30);
                break;
            }
            case 274:
            case 275: {
                zoomDivisor = 15;
                headSprite = new AnimatedSprite(431, 2);
                break;
            }
            case 276:
            case 277: {
                spawnPairWide();
                break;
            }
            case 278:
            case 279: {
                initSmallSprites();
                break;
            }
            case 280: {
                // Mode 280 loads its sprites from image files, puts the effect on the caster and
                // sets a boundary 200 pixels right of and 30 pixels above that point. The
                // projectile's vertical delta gets an extra random lift from MathUtil.random(20).
                headSprite = new AnimatedSprite(ResourceLoader.loadImage("/eff/khungthanh.png"), 1);
                bodySprite = new AnimatedSprite(ResourceLoader.loadImage("/eff/ball.png"), 4);
                posX = currentTarget.x;
                posY = currentTarget.y;
                boundaryX = posX + 200;
                boundaryY = posY - 30;
                speed = 5;
                gravity = -1;
                unitScale = 10;
                spawnProjectile(boundaryX - posX, boundaryY - posY - MathUtil.random(20), (Mover)null);
                zoomDivisor = 40;
                // The caster's direction is forced to 2 regardless of facing.
                currentTarget.direction = 2;
                break;
            }
            case 281: {
                emitLandingDust();
                break;
            }
            case 282: {
                zoomDivisor = 34;
                unitScale = 12;
                headSprite = new AnimatedSprite(413, 91, 73);
                // Only a soundEnabled cast shakes the camera. The effect spawn and body sprite
                // follow unconditionally.
                if (soundEnabled) {
                    float zoom = Camera.zoom;
                    Camera.shake();
                }
                GameScreen.spawnEffect((short)30, 0, posX, posY, 300, facing, lastTarget);
                bodySprite = new AnimatedSprite(415, 3);
                break;
            }
            case 291: {
                headSprite = new AnimatedSprite(323, 92, 64);
                bodySprite = new AnimatedSprite(183, 20, 54);
                zoomDivisor = 18;
                GameScreen.spawnEffect((short)30, 0, posX + stepCount * 15, posY, 200, facing, lastTarget);
                frameSequence = new int[] { 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 6, -1 };
                anchorX = currentTarget.x;
                anchorY = currentTarget.y;
                break;
            }
            case 292: {
                headSprite = new AnimatedSprite(323, 92, 64);
                bodySprite = new AnimatedSprite(183, 20, 54);
                zoomDivisor = 26;
                GameScreen.spawnEffect((short)30, 0, posX + stepCount * 15, posY, 200, facing, lastTarget);
                frameSequence = new int[] { 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 };
                anchorX = currentTarget.x;
                anchorY = currentTarget.y;
                break;
            }
            case 303: {
                initShot();
                break;
            }
            case 400: {
                // Each animator entry is resolved to a unit through Actor.find with its kindCode
                // and tier, and unresolved entries are skipped. flashTime is overwritten for every
                // resolved unit, so the value from the last one remains. Each unit's position is
                // appended to particles.
                for (int i = 0; i < animator.size(); i++) {
                    Offset3 entry;
                    Actor unit;
                    if ((entry = (Offset3)animator.get(i)) != null
                            && (unit = Actor.find((int)entry.kindCode, entry.tier)) != null) {
                        GameScreen.spawnGroundEffect((short)2, unit.x, unit.y);
                        ScreenFx.flashTime = MathUtil.randomInt(6, 20);
                        GameScreen.spawnEffect((short)112, 0, unit.x, unit.y, facing, lastTarget);
                        particles.add(new Position(unit.x, unit.y));
                    }
                }
                break;
            }
            // Mode 401 sets health to 1, marks the second actor's position with ground and spawn
            // effects and calls onStart. Unlike the early onStart exits, it breaks out of the
            // switch and so still reaches the damage step.
            case 401: {
                health = 1;
                posX = target.x;
                posY = target.y;
                GameScreen.spawnGroundEffect((short)4, posX, posY);
                GameScreen.spawnEffect((short)63, 0, posX, posY, facing, lastTarget);
                GameScreen.spawnEffect((short)110, 0, posX, posY, facing, lastTarget);
                ScreenFx.flashTime = MathUtil.randomInt(1, 5);
                onStart();
                break;
            }
            case 402: {
                // A fresh list is created before collecting positions, so mode 402 starts with
                // only the units found on this call.
                particles = new ObjectList();
                for (int i = 0; i < animator.size(); i++) {
                    Offset3 entry;
                    Actor unit;
                    if ((entry = (Offset3)animator.get(i)) != null
                            && (unit = Actor.find((int)entry.kindCode, entry.tier)) != null) {
                        GameScreen.spawnGroundEffect((short)2, unit.x, unit.y);
                        ScreenFx.flashTime = MathUtil.randomInt(6, 20);
                        GameScreen.spawnEffect((short)112, 0, unit.x, unit.y, facing, lastTarget);
                        particles.add(new Position(unit.x, unit.y));
                    }
                }
                // frameCount is set first because the head sprite's constructor takes it as its
                // last argument.
                frameCount = 4;
                headSprite = new AnimatedSprite(32, 45, 45, (byte)5, frameCount);
                zoomDivisor = 30;
                unitScale = 12;
                posY = currentTarget.y;
                break;
            }
            // Mode 403 matches mode 401 except for the ground-effect id it passes.
            case 403: {
                health = 1;
                posX = target.x;
                posY = target.y;
                GameScreen.spawnGroundEffect((short)8, posX, posY);
                GameScreen.spawnEffect((short)63, 0, posX, posY, facing, lastTarget);
                GameScreen.spawnEffect((short)110, 0, posX, posY, facing, lastTarget);
                ScreenFx.flashTime = MathUtil.randomInt(1, 5);
                onStart();
                break;
            }
            case 471: {
                zoomDivisor = 21;
                if (currentTarget.team == 0) {
                    facing = 0;
                }
                else {
                    facing = 2;
                }
                headSprite = new AnimatedSprite(61, 24, 30);
                break;
            }
            case 472: {
                initRetreatAttack();
                break;
            }
            case 473: {
                enterRetreat();
                break;
            }
            case 481: {
                performBurst();
                break;
            }
            case 482: {
                zoomDivisor = 42;
                unitScale = 12;
                headSprite = new AnimatedSprite(413, 91, 73);
                // Both sequences hold 42 entries, and the body sequence is stored separately in
                // secondFrameSequence.
                frameSequence = new int[] { -2, -2, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2,
                        -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2 };
                bodySprite = new AnimatedSprite(440, 12);
                secondFrameSequence = new int[] { 0, 0, 1, 1, 2, 2, -1, -1, -1, 3, 3, 4, 4, 5, 5, -1, -1, -1, 6, -1, 7, -1, 8, 8,
                        -1, -1, -1, 9, -1, 10, -1, 11, 11, -1, -1, -1, 9, -1, 10, -1, 11, 11 };
                // spread equals 30 * stepCount. With stepCount -1, anchorX is posX - 30 and spread
                // is -30, so the two shots get horizontal deltas of -30 and +30. Both start a
                // third of the caster's height above posY and head for the boundary point.
                anchorX = posX + 30 * stepCount;
                int spread = anchorX - posX;
                particles.add(createShot(spread, 0, new Mover(), posX, posY - currentTarget.height / 3, boundaryX, boundaryY));
                particles.add(createShot(-spread, 0, new Mover(), posX, posY - currentTarget.height / 3, boundaryX, boundaryY));
                // As in mode 282, the camera shake depends on soundEnabled, while the effect spawn
                // below always runs.
                if (soundEnabled) {
                    float zoom = Camera.zoom;
                    Camera.shake();
                }
                GameScreen.spawnEffect((short)30, 0, posX, posY, 300, facing, lastTarget);
                break;
            }
            case 483: {
                fireBoltVolley();
                break;
            }
            case 491: {
                headSprite = new AnimatedSprite(323, 92, 64);
                tailSprite = new AnimatedSprite(460, 13);
                bodySprite = new AnimatedSprite(183, 20, 54);
                zoomDivisor = 29;
                GameScreen.spawnEffect((short)30, 0, posX + stepCount * 15, posY, 200, facing, lastTarget);
                frameSequence = new int[] { 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 6, -1 };
                anchorX = currentTarget.x;
                anchorY = currentTarget.y;
                break;
            }
            case 492: {
                headSprite = new AnimatedSprite(323, 92, 64);
                bodySprite = new AnimatedSprite(183, 20, 54);
                tailSprite = new AnimatedSprite(468, 6);
                zoomDivisor = 26;
                GameScreen.spawnEffect((short)30, 0, posX + stepCount * 15, posY, 200, facing, lastTarget);
                frameSequence = new int[] { 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 };
                anchorX = currentTarget.x;
                anchorY = currentTarget.y;
                break;
            }
            case 493: {
                performBarrage();
                break;
            }
            case 501: {
                initCharge();
                break;
            }
            case 502: {
                initLeap();
                break;
            }
            case 503: {
                performSlam();
                break;
            }
            case 511: {
                setBreathPose();
                break;
            }
            case 512: {
                spawnSparks();
                break;
            }
            case 513: {
                emitDebris();
                break;
            }
            case 1998:
            case 1999: {
                startBurst();
                break;
            }
            case 2000: {
                startLeap();
                break;
            }
            case 10001: {
                headSprite = new AnimatedSprite(173, 70, 42, 50, 30);
                bodySprite = new AnimatedSprite(172, 60, 43);
                posX = currentTarget.x;
                posY = currentTarget.y - currentTarget.height / 2;
                health = -1;
                break;
            }
            case 10002: {
                headSprite = new AnimatedSprite(76, 32, 70);
                bodySprite = new AnimatedSprite(129, 40, 80);
                posX = currentTarget.x;
                posY = currentTarget.y;
                zoomDivisor = 22;
                break;
            }
            case 10003: {
                headSprite = new AnimatedSprite(77, 64, 75, 43, 50);
                posX = currentTarget.x;
                posY = currentTarget.y - currentTarget.height / 4;
                break;
            }
            case 10004: {
                headSprite = new AnimatedSprite(174, 40, 40);
                bodySprite = new AnimatedSprite(26, 40, 40);
                posX = currentTarget.x;
                posY = currentTarget.y;
                zoomDivisor = 30;
                break;
            }
            case 10005: {
                // The 100xx modes mostly copy facing into the caster's direction and then place
                // the effect on the caster's body, at its feet or at a fraction of its height.
                currentTarget.direction = facing;
                posX = currentTarget.x;
                posY = currentTarget.y - currentTarget.height / 2;
                break;
            }
            case 10006:
            case 10011: {
                bodySprite = new AnimatedSprite(172, 60, 43);
                health = -1;
                break;
            }
            case 10007: {
                headSprite = new AnimatedSprite(118, 62, 64, 47, 48);
                bodySprite = new AnimatedSprite(173, 70, 42, 50, 30);
                break;
            }
            case 10008: {
                health = -1;
                headSprite = new AnimatedSprite(175, 13, 11);
                currentTarget.direction = facing;
                posX = currentTarget.x;
                posY = currentTarget.y - currentTarget.height / 2;
                break;
            }
            case 10009: {
                currentTarget.direction = facing;
                zoomDivisor = 30;
                break;
            }
            case 10010:
            case 10013: {
                posX = currentTarget.x;
                posY = currentTarget.y - currentTarget.height / 2;
                headSprite = new AnimatedSprite(178, 70, 65);
                layer = 2;
                break;
            }
            case 10012: {
                initSkillOne();
                break;
            }
            case 10015: {
                initSkillTwo();
                break;
            }
            case 10017: {
                currentTarget.direction = facing;
                posX = currentTarget.x;
                posY = currentTarget.y - currentTarget.height / 4;
                headSprite = new AnimatedSprite(180, 32, 63);
                layer = 3;
                break;
            }
            case 10018: {
                currentTarget.direction = facing;
                posX = currentTarget.x;
                posY = currentTarget.y;
                headSprite = new AnimatedSprite(8, 40, 47, 40, 47);
                break;
            }
            case 10019: {
                currentTarget.direction = facing;
                posX = currentTarget.x;
                posY = currentTarget.y;
                zoomDivisor = 8;
                break;
            }
            case 10020: {
                currentTarget.direction = facing;
                posX = currentTarget.x;
                posY = currentTarget.y - currentTarget.height / 2;
                headSprite = new AnimatedSprite(189, 37, 62);
                layer = 3;
                health = -1;
                break;
            }
            case 10021:
            case 10022: {
                currentTarget.direction = facing;
                posX = currentTarget.x;
                posY = currentTarget.y - currentTarget.height / 2;
                headSprite = new AnimatedSprite(181, 47, 63, 38, 51);
                layer = 3;
                health = -1;
                break;
            }
            case 10023: {
                zoomDivisor = 4;
                break;
            }
            // Modes 10024 and 10025 call attachToTarget before copying facing into the caster's
            // direction. Mode 10025 then leaves the rest of its setup to startBuffAura.
            case 10024: {
                attachToTarget();
                currentTarget.direction = facing;
                posX = currentTarget.x;
                posY = currentTarget.y - currentTarget.height / 2;
                headSprite = new AnimatedSprite(181, 47, 63, 38, 51);
                bodySprite = new AnimatedSprite(172, 60, 43);
                layer = 3;
                health = -1;
                break;
            }
            case 10025: {
                attachToTarget();
                currentTarget.direction = facing;
                startBuffAura();
                break;
            }
            case 10026: {
                posX = currentTarget.x;
                posY = currentTarget.y - currentTarget.height / 2;
                headSprite = new AnimatedSprite(182, 56, 80, 40, 57);
                layer = 2;
                health = -1;
                break;
            }
            case 10027: {
                // The loop reads every entry as a Mover, so the bolts list must exist and hold
                // only Mover objects when mode 10027 runs.
                for (int i = 0; i < bolts.size(); i++) {
                    Mover bolt = (Mover)bolts.get(i);
                    GameScreen.spawnEffect((short)22, 0, bolt.x, bolt.y - 30, currentTarget.attackPower, currentTarget.state, (byte)currentTarget.direction, lastTarget);
                }
                zoomDivisor = 10;
                break;
            }
            case 10028: {
                leftSprite = new AnimatedSprite(242, 49, 28, 2);
                zoomDivisor = 33;
                posX = target.x;
                posY = target.y;
                anchorY = 240;
                // Each non-null animator entry gets three strikes, each placed 200 pixels above
                // the effect with a jitterTable offset in x and a random shift between -10 and 10
                // in y. Unlike modes 400 and 402, entries are not resolved to units first.
                for (int i = 0; i < animator.size(); i++) {
                    Offset3 entry;
                    if ((entry = (Offset3)animator.get(i)) != null) {
                        GameScreen.spawnStrike(currentTarget, entry, posX + jitterTable[MathUtil.random(jitterTable.length - 1)], posY - 200 + MathUtil.randomRange(-10, 10));
                        GameScreen.spawnStrike(currentTarget, entry, posX + jitterTable[MathUtil.random(jitterTable.length - 1)], posY - 200 + MathUtil.randomRange(-10, 10));
                        GameScreen.spawnStrike(currentTarget, entry, posX + jitterTable[MathUtil.random(jitterTable.length - 1)], posY - 200 + MathUtil.randomRange(-10, 10));
                    }
                }
                GameScreen.spawnEffect((short)112, 0, posX, posY + 10, facing, lastTarget);
                break;
            }
            case 10030: {
                startSummon();
                break;
            }
            default: {
                break;
            }
        }
        // Units hit by the player's effect are either revealed or pushed back out of the effect's range.
        if (currentTarget == GameScreen.player) {
            // This pass runs for every mode that breaks out of the switch. Modes that return early
            // skip it.
            for (int i = 0; i < animator.size(); ++i) {
                final Offset3 entry;
                if ((entry = (Offset3)animator.get(i)) != null) {
                    // In spawn mode 1, every resolvable unit is simply made visible. In other
                    // spawn modes, only units whose state is 1 are considered for push-back.
                    if (GameScreen.spawnMode == 1) {
                        final Actor spawnUnit;
                        if ((spawnUnit = Actor.find((int)entry.kindCode, entry.tier)) != null) {
                            spawnUnit.visible = true;
                        }
                    }
                    else {
                        final Actor findActor;
                        if ((findActor = Actor.find((int)entry.kindCode, entry.tier)) != null && findActor.state == 1) {
                            final int dx;
                            // Units closer than 32 pixels are shifted along stepCount by 22 - dx
                            // and given an offset of (54 - dx) / 2 in the same direction. For
                            // example, with dx 12 and stepCount -1, x grows by 10 and offsetX
                            // becomes -21. The direction comes from stepCount, not from which side
                            // the unit stands on.
                            if ((dx = MathUtil.abs(currentTarget.x - findActor.x)) < 32) {
                                findActor.x += stepCount * (dx - 32 + 10);
                                findActor.offsetX = (54 - dx) / 2 * stepCount;
                                // Units whose phase is neither 4 nor 2 and whose count is positive
                                // are reset to phase 3 with timer 0 and refreshed. The rest keep
                                // the x shift but have both display offsets cleared.
                                if (findActor.phase != 4 && findActor.phase != 2 && findActor.count > 0) {
                                    findActor.phase = 3;
                                    findActor.timer = 0;
                                    findActor.refresh();
                                }
                                else {
                                    findActor.offsetX = 0;
                                    findActor.offsetY = 0;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Modes that leave isActive unset apply damage to the whole animator list. If the list is
        // empty afterwards, the effect marks itself dead and reports failure. Mode 17, for
        // example, sets isActive and returns before reaching this step.
        if (!isActive) {
            applyDamageList(animator, currentTarget, false);
            if (animator.size() == 0) {
                isDead = true;
                return false;
            }
        }
        // Reached by active effects and by inactive ones that still have entries left after
        // damage.
        return true;
    }

}
