/*
 * BossStage.canMove sets up one effect instance before it plays. It first checks that both the
 * target actor and the second actor target9 are present and not removed. It then fixes owner and a
 * direction sign in stateTime, and may drop the effect early in reduced-effects mode. Next it uses
 * index to pick one setup branch, which assigns sprites, scale, position, paths and helper state.
 * After the branch, when the target is the local player, actors listed in path are either marked
 * struck or pushed away, and unless hasTarget is set the damage list is applied to path. Branches
 * that lock the target in place return straight from the switch, so they skip both the push-back
 * loop and the damage step.
 */
package game6;

/**
 * Extends MovableEntity. Most of the state canMove writes (target, path, posX, posY, scale,
 * scaleDivisor, the sprite slots, facing, stateTime) is inherited rather than declared here. The
 * fields below add the extra actor, lists and tables that some branches need.
 */
public final class BossStage extends MovableEntity {

   /**
    * Filled only by cases 245/251 and 249/252 with twelve rows of three ints; the first row is
    * created as new int[3], so it holds three zeros.
    */
   private int[][] spawnPattern;
   /**
    * Case 23 stores here the scale left by fitScale before that scale is raised to the minimum of
    * 5, so this can hold a value below 5 while scale cannot.
    */
   private int hitCount;
   /**
    * Set to true in canMove when the effect's target is the local player or a random roll
    * succeeds; several branches play their hit sound only when it is true. canMove never sets it
    * back to false.
    */
   private boolean soundEnabled;
   /**
    * Second actor that canMove requires alongside target; if either is null or removed, the whole
    * setup is skipped and false is returned. Several branches place the effect at this actor's
    * position.
    */
   private Actor target9;
   /**
    * Among the branches here, only case 402 creates a fresh list. Cases 400 and 482 add to this
    * list without creating it, so they depend on a list already being present.
    */
   private ObjectList particles;
   /**
    * Read only by case 10027, which treats every entry as a Projectile and spawns one effect above
    * each.
    */
   private ObjectList targets;
   private int[] offsetY4;
   /**
    * Case 10028 picks random entries from this array and uses them as horizontal offsets for loot
    * effects, so it must be set before that case runs.
    */
   private short[] damageValues;
   /**
    * Anchor point recorded by several branches; cases 167, 219, 291, 292, 491 and 492 copy the
    * target's position (167 adds 10 to y), and case 482 stores a point 30 pixels ahead along
    * stateTime.
    */
   private int homeX;
   private int homeY;
   private int velX2;
   private int velY2;
   private int hitCount2;
   private int angle;
   private int[] angleTable3;
   private int chargeTimer;
   private int cooldown;
   private int cooldownLimit;
   private int burstCounter;
   private int flashCount;
   private Projectile leftShot;
   private Projectile ownerB;
   private int burstCount;
   private int burstIndex;
   private int bounceStep;

   /**
    * Returns true when the setup branch ran or a special skill effect type was reset. Returns
    * false when target or target9 is missing or removed, or when path is empty after the damage
    * list has been applied.
    */
   public final boolean canMove() {
      // Skill effect types are handled by SkillEffects alone; they are reset and reported as
      // handled before any target check, so they need neither target nor target9.
      if(SkillEffects.isEffectType(this.index)) {
         SkillEffects.resetEffect(this);
         return true;
      } else if(this.target != null && this.target9 != null && !this.target.isRemoved() && !this.target9.isRemoved()) {
         // An effect aimed at the local player always gets sound. For other actors, sound depends
         // on MathUtil.random(3) returning 0.
         if(this.target == WorldScreen.localPlayer || MathUtil.random(3) == 0) {
            this.soundEnabled = true;
         }

         // Every effect spawned below passes this.owner, so assigning it first makes the target
         // the owner of all of them.
         this.owner = this.target;
         // stateTime acts as a direction sign: -1 by default and +1 when facing is 2. Branches
         // multiply offsets by it; for example case 173 moves posX by +30 when facing is 2 and by
         // -30 for any other facing.
         this.stateTime = -1;
         // In reduced-effects mode, effects on actors other than the local player are cut short
         // when the target is more than 120 away from the local player or when the effect list
         // already holds more than 30 entries. onFinish runs and true is returned, so no setup
         // branch, push-back or damage step happens.
         if(GameState.reduceEffects && this.target != WorldScreen.localPlayer) {
            if(Actor.distance(WorldScreen.localPlayer.x, WorldScreen.localPlayer.y, this.target.x, this.target.y) > 120) {
               this.onFinish();
               return true;
            }

            if(WorldScreen.effectList.size() > 30) {
               this.onFinish();
               return true;
            }
         }

         if(this.facing == 2) {
            this.stateTime = 1;
         }

         // index selects the setup. Index values that share a setup are stacked on one branch;
         // most branches either call a helper or set sprites, scale and position inline. Every
         // branch except 17, 46, 165 and 166 breaks out to the shared post-processing below.
         switch (this.index) {
        // Loads the same image path separately for spriteA and spriteB, so each slot gets its own
        // sprite object.
        case -1:
           this.scale = 60;
           this.spriteA = new AnimatedSprite(GameImage.loadFromPath("/eff/n1.png"), 14, 15);
           this.spriteB = new AnimatedSprite(GameImage.loadFromPath("/eff/n1.png"), 14, 15);
           this.scaleDivisor = 16000;
           // initAngle must run before angleToIndex, because the frame index is derived from the
           // angle field it sets.
           this.initAngle();
           this.frameIndex = this.angleToIndex(this.angle);
           break;
        case 0:
           this.initMode();
           break;
        case 1:
        case 37:
           this.initSummoner();
           break;
        case 2:
        case 228:
        case 259:
        case 260:
        case 261:
           this.setupPhaseForm();
           break;
        case 3:
        case 229:
        case 262:
        case 263:
        case 264:
           this.setupAltForm();
           break;
        case 4:
        case 230:
           this.enterFloatPhase();
           break;
        case 5:
        case 231:
           this.enterStrikePhase();
           break;
        case 6:
        case 232:
           this.enterGuardPhase();
           break;
        case 7:
           this.initDash();
           break;
        case 9:
        case 53:
        case 163:
           this.initBasicAttack();
           break;
        case 10:
        case 234:
           this.enterBlockPhase();
           break;
        case 11:
           this.scale = 15;
           // scale is assigned before the helper runs, so setupFallingStrike sees 15 here and 20
           // in case 139; the same order holds for 140, 42 and 43.
           this.setupFallingStrike();
           break;
        case 12:
        case 49:
        case 50:
        case 188:
        case 220:
        case 293:
           this.setupVariantAttack();
           break;
        case 13:
        case 258:
           this.enterRunPhase();
           break;
        case 14:
        case 44:
           this.scale = 9;
           break;
        case 15:
        case 38:
           this.setFrameDelay();
           break;
        case 16:
        case 51:
           this.setupSmallHit();
           break;
        case 17:
           // Locks the target where it stands by copying its current x and y into lockX and lockY,
           // and returns at once. This skips the push-back loop and the damage step, so path is
           // left as it is.
           this.hasTarget = true;
           this.facing = (byte)this.target.direction;
           this.playLowHitSound();
           this.posY = this.target.y;
           this.target.lockX = this.target.x;
           this.target.lockY = this.target.y;
           this.spriteA = new AnimatedSprite(101, 40, 47);
           this.scale = 20;
           return true;
        case 18:
           this.enterSwoopPhase();
           break;
        case 19:
           this.setupIdleFrames();
           break;
        case 20:
           this.scale = 24;
           // pauseTicks of -1 is also used by cases 167, 175, 10001, 10006/10011, 10008, 10020 to
           // 10024 and 10026.
           this.pauseTicks = -1;
           this.spriteA = new AnimatedSprite(171, 153, 84, 100, 54);
           // The effect is placed at half the target's height and passed 600, where other branches
           // pass 200 to 900.
           WorldScreen.addEffect((short)30, 0, this.posX, this.target.y - this.target.height / 2, 600, this.facing, this.owner);
           this.posY = this.target.y + 20;
           break;
        case 21:
        case 33:
        case 176:
           this.scale = 8;
           break;
        case 22:
        case 98:
           this.prepareLeap();
           break;
        case 23: {
           this.scale = 3;
           this.spriteA = new AnimatedSprite(20, 10, 10);
           this.scaleDivisor = 18;
           // Before aiming, the effect is raised 5 and moved 10 along facing: facing 0 moves it
           // left, and any other facing moves it right.
           this.posY -= 5;
           if(this.facing == 0) {
              this.posX -= 10;
           } else {
              this.posX += 10;
           }

           // The distances from the shifted position to offsetZ and offsetY are passed to
           // fitScale. The scale read right after it is saved in hitCount and then raised to at
           // least 5; a fitted value of 3 leaves hitCount 3 and scale 5.
           this.fitScale(this.offsetZ - this.posX, this.offsetY - this.posY, (Projectile)null);
           WorldScreen.addEffect((short)3, 0, this.posX, this.posY, this.facing, this.owner);
           this.hitCount = this.scale;
           if(this.scale < 5) {
              this.scale = 5;
           }
           break;
        }
        case 24:
        case 80:
           this.scale = 14;
           break;
        case 25:
        case 235:
           this.initStyleB();
           break;
        case 26:
        case 236:
           // Wobble is randomized before scale and sprite are set; the sound then depends on the
           // soundEnabled roll made at the top.
           this.randomizeWobble(10, 5, 10, true);
           this.scale = 20;
           this.spriteA = new AnimatedSprite(99, 32, 32);
           this.posY = this.target.y;
           if(this.soundEnabled) {
              this.playLowHitSound();
           }
           break;
        case 27:
           this.prepareSpit();
           break;
        case 28:
           this.prepareHop();
           break;
        case 29:
           this.aimAtTarget();
           break;
        case 30:
           this.setupBackstep();
           break;
        case 31:
        case 55:
        case 56:
        case 191:
        case 223:
        case 313:
           this.setupDamagedState();
           break;
        case 32:
           this.engageTarget();
           break;
        case 34:
        case 35:
           this.enterRoom();
           break;
        case 36:
           this.recoilStep();
           break;
        case 39:
           this.hopSideways();
           break;
        case 40:
           this.dashSideways();
           break;
        case 41:
           this.pause();
           break;
        case 42:
           this.scale = 15;
           this.placeBelowScreen();
           break;
        case 43:
           this.scale = 20;
           this.placeBelowScreen();
           break;
        case 45:
           this.showStun();
           break;
        case 46:
           this.playLowHitSound();
           this.target.lockX = this.target.x;
           this.target.lockY = this.target.y;
           // Besides freezing the target at its current position, this drops any queued move, so
           // it does not resume after the lock.
           if(this.target.queuedMove != null) {
              this.target.queuedMove = null;
           }

           // Like 17, 165 and 166, this branch sets hasTarget and returns early, skipping the
           // push-back and damage steps.
           WorldScreen.addEffect((short)85, 0, this.posX, this.posY, 500, this.facing, this.owner);
           this.hasTarget = true;
           this.scale = 1;
           return true;
        case 47:
        case 48:
           this.updateCamera();
           break;
        case 52:
        case 189:
        case 221:
        case 311:
           this.setupHitRecoil();
           break;
        case 54:
           this.enterStun();
           break;
        case 57:
        case 64:
        case 66:
        case 206:
        case 207:
           this.setupShotAttack();
           break;
        case 58:
           this.throwHeavyProjectile();
           break;
        case 59:
        case 60:
           this.enterHurt();
           break;
        case 61:
           this.initAimedSimple();
           break;
        case 62:
           this.initSlow();
           break;
        case 63:
        case 190:
        case 222:
        case 312:
           this.setupArmedFrames();
           break;
        case 65:
        case 70:
        case 107:
           this.hopStep();
           break;
        case 67:
        case 68:
        case 69:
        case 194:
        case 226:
           this.initRunner();
           break;
        case 71:
        case 145:
        case 146:
        case 147:
        case 148:
           this.setupStateFrames();
           break;
        case 72:
        case 92:
           this.setupSideStep();
           break;
        case 73:
        case 74:
           this.setupSlide();
           break;
        case 75:
           this.setupAimedShot();
           break;
        case 76:
           this.setupFallBack();
           break;
        case 77:
           this.setupKnockbackLeft();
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
           this.setupTurnDash();
           break;
        case 82:
        case 144:
           this.setupDashAway();
           break;
        case 83:
           this.scale = 16;
           // facing is normalized to 0 or 2 from the target's direction, with any direction other
           // than 0 mapping to 2. stateTime was computed from the facing held before this switch,
           // so it keeps its earlier sign here.
           if(this.target.direction == 0) {
              this.facing = 0;
           } else {
              this.facing = 2;
           }
           break;
        case 84:
        case 181:
        case 213:
        case 272:
           this.setupMoveAttackAlt();
           break;
        case 85:
        case 182:
        case 214:
        case 273:
           this.setupJump();
           break;
        case 86:
        case 183:
        case 215:
           this.setupRiseVariant();
           break;
        case 87:
        case 184:
        case 216:
           this.setupBlock();
           break;
        case 88:
           WorldScreen.addEffect((short)30, 0, this.posX, this.posY - 30, 300, this.facing, this.owner);
           this.scale = 8;
           this.playHitSound();
           break;
        case 89:
           this.strikeEffect();
           break;
        case 90:
        case 91:
           this.scale = 1;
           break;
        case 93:
           // offsetY follows target9's height rather than the target's.
           this.offsetY = this.target9.y;
           this.scale = 32;
           this.spriteA = new AnimatedSprite(8, 40, 47, 40, 47);
           break;
        case 94:
           this.fallBack();
           break;
        case 95:
           this.jumpBack();
           break;
        case 96:
           this.prepareCharge();
           break;
        case 97:
           this.lungeStart();
           break;
        case 99:
           this.sidestep();
           break;
        case 100:
           this.approachPlayer();
           break;
        case 101:
           this.startApproach();
           break;
        case 102:
           this.retreatAndHide();
           break;
        case 103:
           this.startChase();
           break;
        case 104:
           this.lockOnTarget();
           break;
        case 105:
           this.shoveStep();
           break;
        case 106:
           this.fireSideShots();
           break;
        case 108:
           this.fireTwoShots();
           break;
        case 109:
           this.guardStance();
           break;
        case 110:
           this.rememberGuard();
           break;
        case 111:
           this.windUpSwipe();
           break;
        case 112:
           this.speedLevel = 2;
           this.spriteA = new AnimatedSprite(140, 70, 70);
           if(this.facing == 0) {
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
           this.summonPhase();
           break;
        case 114:
           this.flinchStep();
           break;
        case 115:
           this.releaseBurst();
           break;
        case 116:
           this.castSpell();
           break;
        case 117:
           this.dashAttack();
           break;
        case 118:
           this.aimAtTargets();
           break;
        case 119:
           this.enterRage();
           break;
        case 120:
           this.bombardPattern();
           break;
        case 121:
           this.chargeAttack();
           break;
        case 122:
           this.heavyAttack();
           break;
        case 123:
        case 185:
        case 217:
        case 283:
           this.prepareBurst();
           break;
        case 124:
        case 186:
        case 218:
           this.idleWait();
           break;
        case 125:
        case 187:
           this.resetToGround();
           break;
        case 126:
        case 192:
           this.summonMinionAlt();
           break;
        case 127:
        case 193:
        case 225:
        case 302:
           this.morphForm();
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
           this.spriteA = new AnimatedSprite(193, 25, 15);
           this.spriteB = new AnimatedSprite(68, 28, 44);
           this.scale = 15;
           this.scaleDivisor = 18;
           break;
        case 134:
        case 135:
           this.spriteA = new AnimatedSprite(193, 25, 15);
           this.spriteB = new AnimatedSprite(68, 28, 44);
           this.spriteC = new AnimatedSprite(194, 48, 34, 1);
           // 134 and 135 share three sprites; only 135 gets a fourth.
           if(this.index == 135) {
              this.spriteD = new AnimatedSprite(30, 38, 38);
           }

           this.scale = 20;
           this.scaleDivisor = 18;
           break;
        case 136:
           this.spriteA = new AnimatedSprite(183, 20, 54);
           this.spriteB = new AnimatedSprite(8, 40, 47, 40, 47);
           this.scale = 15;
           this.posY = this.target.y;
           break;
        case 137:
        case 138:
           this.spriteA = new AnimatedSprite(183, 20, 54);
           this.spriteB = new AnimatedSprite(8, 40, 47, 40, 47);
           this.scale = 20;
           this.posY = this.target.y;
           break;
        case 139:
           this.scale = 20;
           this.setupFallingStrike();
           break;
        case 140:
           this.scale = 40;
           this.setupSpawnBurst();
           break;
        case 141:
           this.initHop();
           break;
        case 142:
           this.initBomb();
           break;
        case 154:
           this.initCharge();
           break;
        case 155:
           this.initPursuit();
           break;
        case 156:
           this.scale = 33;
           break;
        case 157:
           this.setupRise();
           break;
        case 158:
        case 177:
           this.flashWarning();
           break;
        case 159:
           this.summonMinion();
           break;
        case 160:
           this.setupMoveAttack();
           break;
        case 161:
           this.prepareCharge2();
           break;
        case 162:
           this.showPortal();
           break;
        case 164:
        case 227:
           this.fireSpread();
           break;
        case 165: {
           // Here the low hit sound plays twice and effect 85 is added twice with the same
           // arguments before the target is locked, with a larger scale of 40 than cases 17 and
           // 166.
           this.playLowHitSound();
           this.hasTarget = true;
           this.facing = (byte)this.target.direction;
           this.playLowHitSound();
           WorldScreen.addEffect((short)85, 0, this.posX, this.posY, 900, this.facing, this.owner);
           WorldScreen.addEffect((short)85, 0, this.posX, this.posY, 900, this.facing, this.owner);
           this.posY = this.target.y;
           this.target.lockX = this.target.x;
           this.target.lockY = this.target.y;
           this.spriteA = new AnimatedSprite(101, 40, 47);
           this.scale = 40;
           return true;
        }
        case 166:
           this.hasTarget = true;
           this.facing = (byte)this.target.direction;
           this.playLowHitSound();
           this.posY = this.target.y;
           this.target.lockX = this.target.x;
           this.target.lockY = this.target.y;
           this.spriteA = new AnimatedSprite(101, 40, 47);
           this.scale = 20;
           return true;
        case 167:
           this.spriteA = new AnimatedSprite(152, 25, 21);
           this.spriteB = new AnimatedSprite(201, 64, 50, 45, 35);
           this.spriteC = new AnimatedSprite(217, 39, 18);
           this.spriteD = new AnimatedSprite(92, 64, 126, 45, 89, 1);
           this.spriteE = new AnimatedSprite(218, 64, 64);
           // Starts 10 below the target and records that spot in homeX and homeY.
           this.posX = this.target.x;
           this.posY = this.target.y + 10;
           this.scale = 30;
           this.homeX = this.posX;
           this.homeY = this.posY;
           this.pauseTicks = -1;
           break;
        case 168:
           this.scale = 10;
           this.spriteA = new AnimatedSprite(255, 42, 50, 3);
           this.posY = this.target.y;
           break;
        case 169:
        case 237:
           this.spriteA = new AnimatedSprite(240, 30, 73, 1);
           this.spriteB = new AnimatedSprite(241, 40, 27, 2);
           this.spriteC = new AnimatedSprite(104, 30, 30);
           this.spriteD = new AnimatedSprite(242, 49, 28, 2);
           this.spriteE = new AnimatedSprite(243, 36, 39);
           this.scale = 33;
           this.posX = this.target9.x;
           this.posY = this.target9.y;
           // homeY is set to the fixed value 240 rather than to a position taken from either
           // actor; case 10028 does the same.
           this.homeY = 240;
           break;
        case 170:
        case 238:
           this.spriteA = new AnimatedSprite(244, 20, 37, 3);
           this.spriteB = new AnimatedSprite(152, 25, 21);
           this.spriteE = new AnimatedSprite(243, 36, 39);
           this.spriteC = new AnimatedSprite(240, 30, 73, 1);
           this.spriteD = new AnimatedSprite(241, 40, 27, 2);
           this.scale = 43;
           this.scaleDivisor = 30;
           if(this.soundEnabled) {
              this.playHighHitSound();
           }
           break;
        case 171:
        case 239:
           this.posY = this.target9.y;
           this.posX = this.target9.x;
           this.spriteA = new AnimatedSprite(118, 62, 64, 47, 48);
           this.spriteB = new AnimatedSprite(174, 40, 40);
           this.spriteC = new AnimatedSprite(247, 49, 28);
           this.spriteD = new AnimatedSprite(254, 30, 40);
           this.scaleDivisor = 16;
           this.scale = 24;
           break;
        case 172:
        case 240:
           this.scale = 24;
           this.spriteA = new AnimatedSprite(254, 30, 40);
           if(this.soundEnabled) {
              this.playHighHitSound();
           }
           break;
        case 173:
           this.scale = 8;
           this.spriteA = new AnimatedSprite(257, 15, 51);
           this.spriteB = new AnimatedSprite(3, 30, 50);
           this.scaleDivisor = 12;
           // stateTime sets the side: with facing 2 the effect starts 30 to the right, otherwise
           // 30 to the left.
           this.posX += this.stateTime * 30;
           break;
        case 174:
           this.scale = 12;
           this.spriteA = new AnimatedSprite(219, 47, 7);
           this.scaleDivisor = 7;
           break;
        case 175:
           this.pauseTicks = -1;
           this.scale = 8;
           this.spriteA = new AnimatedSprite(258, 35, 28);
           break;
        case 178:
           this.spriteA = new AnimatedSprite(266, 80, 100, 64, 80, 2);
           this.spriteB = new AnimatedSprite(201, 64, 50, 45, 35);
           this.scale = 35;
           WorldScreen.addEffect((short)30, 0, this.posX, this.target.y - this.target.height, 200, this.facing, this.owner);
           // Subtracts the stateTime offset, so this effect shifts against the facing side, unlike
           // 173, 197 and 198, which add it.
           this.posX -= this.stateTime * 15;
           this.posY = this.target.y;
           this.scaleDivisor = 10;
           // frameIndex starts at -1 here, where case -1 derives it from the angle and case 179
           // sets 0 or 1.
           this.frameIndex = -1;
           break;
        case 179:
        case 241:
           this.scale = 26;
           // Looks through the target's items for one whose templateId is 2037; on the first match
           // it sets the richer sprite set and frameIndex 1, and break leaves only the for loop.
           if(this.target.items != null) {
              for(int i = 0; i < this.target.items.size(); ++i) {
                 if(((Item2)this.target.items.get(i)).templateId == 2037) {
                    this.spriteA = new AnimatedSprite(267, 46, 53);
                    this.spriteB = new AnimatedSprite(270, 80, 47);
                    this.spriteC = new AnimatedSprite(271, 130, 80, 3);
                    this.spriteD = new AnimatedSprite(272, 50, 24);
                    if(this.index == 241) {
                       this.spriteE = new AnimatedSprite(224, 22, 28);
                    }

                    this.frameIndex = 1;
                    break;
                 }
              }
           }

           // The fallback sprites are used when no matching item set spriteA, which is judged by
           // spriteA still being null.
           if(this.spriteA == null) {
              this.spriteA = new AnimatedSprite(10, 40, 47);
              this.spriteB = new AnimatedSprite(260, 54, 54, 1);
              this.frameIndex = 0;
           }

           // Index 241 differs from 179 only by the extra spriteE in the item path and by this
           // variant value.
           if(this.index == 241) {
              this.variant = 1;
           }
           break;
        case 180:
        case 212:
           this.scale = 20;
           if(this.target.direction == 0) {
              this.facing = 0;
           } else {
              this.facing = 2;
           }

           // 180 and 212 share scale and facing; only 212 gets a sprite of its own here.
           if(this.index == 212) {
              this.spriteA = new AnimatedSprite(61, 24, 30);
           }
           break;
        case 195:
           this.spriteA = new AnimatedSprite(238, 30, 73);
           this.spriteB = new AnimatedSprite(195, 40, 27);
           this.scale = 20;
           // The effect is spawned stateTime*20 behind posX along the facing, and 5 above the
           // target's mid-height.
           WorldScreen.addEffect((short)30, 0, this.posX - this.stateTime * 20, this.target.y - this.target.height / 2 - 5, 300, this.facing, this.owner);
           break;
        case 196:
           this.spriteA = new AnimatedSprite(225, 24, 32);
           this.spriteB = new AnimatedSprite(286, 50, 100);
           this.spriteC = new AnimatedSprite(98, 78, 70);
           WorldScreen.addEffect((short)30, 0, this.posX, this.target.y - this.target.height / 2, 800, this.facing, this.owner);
           this.scale = 25;
           break;
        case 197:
           this.spriteA = new AnimatedSprite(287, 76, 27);
           this.scale = 8;
           this.posX += this.stateTime * 20;
           this.posY -= 10;
           break;
        case 198:
           this.spriteA = new AnimatedSprite(288, 30, 30);
           this.scale = 20;
           this.scaleDivisor = 12;
           this.posX += this.stateTime * 25;
           break;
        case 199:
           this.spriteA = new AnimatedSprite(291, 47, 48);
           this.scale = 16;
           this.posY = this.owner.y;
           break;
        case 200:
           // facing is taken from the target and stateTime is worked out again, so here the sign
           // matches the new facing, unlike the branches that only set facing.
           this.facing = (byte)this.target.direction;
           this.stateTime = -1;
           if(this.facing == 2) {
              this.stateTime = 1;
           }

           this.spriteA = new AnimatedSprite(292, 78, 24);
           this.spriteB = new AnimatedSprite(293, 50, 14);
           this.scale = 16;
           this.scaleDivisor = 10;
           // Marks the target as not controllable.
           this.target.controllable = false;
           this.posX += this.stateTime * 30;
           this.posY -= 5;
           WorldScreen.addEffect((short)30, 0, this.posX, this.posY, 800, this.facing, this.owner);
           break;
        case 201:
           this.scale = 16;
           this.scaleDivisor = 10;
           WorldScreen.addEffect((short)30, 0, this.posX, this.posY, 400, this.facing, this.owner);
           this.posY = this.target.y;
           break;
        case 202:
           this.spriteA = new AnimatedSprite(295, 34, 24);
           this.scaleDivisor = 12;
           WorldScreen.addEffect((short)30, 0, this.posX, this.target.y - this.target.height - 10, 400, this.facing, this.owner);
           this.scale = 16;
           break;
        case 203:
           this.spriteA = new AnimatedSprite(296, 36, 63);
           this.scale = 16;
           this.posY = this.owner.y;
           break;
        case 204:
           this.scale = 26;
           this.spriteB = new AnimatedSprite(297, 83, 47);
           this.spriteC = new AnimatedSprite(272, 50, 24);
           break;
        case 205:
           this.spriteA = new AnimatedSprite(224, 22, 28);
           this.spriteB = new AnimatedSprite(32, 45, 45);
           this.scale = 60;
           break;
        case 208:
           this.initAimed();
           break;
        case 209:
        case 242:
           this.initSpecialShots();
           break;
        case 210:
        case 243:
           this.initFireB();
           break;
        case 211:
        case 244:
           this.initFireA();
           break;
        case 219:
           this.spriteA = new AnimatedSprite(323, 92, 64);
           this.spriteB = new AnimatedSprite(183, 20, 54);
           this.scale = 26;
           WorldScreen.addEffect((short)30, 0, this.posX + this.stateTime * 15, this.posY, 200, this.facing, this.owner);
           // pathX sequences are read by code outside this method; the branch only stores them and
           // anchors homeX and homeY on the target.
           this.pathX = new int[]{-1, -1, -1, -1, -1, 0, 0, 1, 1, -1, 2, 2, 2, 4, 4, 5, 5, -1, 6, 6, 7, -1};
           this.homeX = this.target.x;
           this.homeY = this.target.y;
           break;
        case 224:
        case 301:
           this.initBulletLevel();
           break;
        case 233:
           this.spriteA = new AnimatedSprite(107, 50, 54);
           this.scale = 20;
           break;
        case 245:
        case 251:
           this.spriteA = new AnimatedSprite(357, 100, 100, 2);
           this.spriteB = new AnimatedSprite(358, 51, 22);
           this.scale = 22;
           this.posX += this.stateTime * 30;
           // Compared with the 249/252 table, the first and third columns match in every row; the
           // second column differs in the last row of each group of rows sharing a first value.
           this.spawnPattern = new int[][]{new int[3], {0, 10, 0}, {0, 25, 0}, {1, 0, -15}, {1, 10, -5}, {1, 20, 5}, {2, 10, 0}, {2, 15, 5}, {2, 30, 15}, {3, 0, 0}, {3, 10, 0}, {3, 30, 0}};
           break;
        case 246:
        case 253:
           this.spriteA = new AnimatedSprite(351, 35, 62);
           this.spriteB = new AnimatedSprite(354, 40, 47);
           this.scale = 26;
           if(this.soundEnabled) {
              this.playHighHitSound();
           }

           WorldScreen.addEffect((short)30, 0, this.posX, this.posY, 400, this.facing, this.owner);
           break;
        case 247:
        case 254:
           this.posY = this.target.y - this.target.height + 8;
           this.spriteA = new AnimatedSprite(352, 52, 15);
           this.spriteB = new AnimatedSprite(353, 9, 7);
           this.spriteC = new AnimatedSprite(355, 9, 10);
           this.spriteD = new AnimatedSprite(224, 22, 28);
           this.scale = 24;
           WorldScreen.addEffect((short)30, 0, this.posX, this.posY, 400, this.facing, this.owner);
           this.scaleDivisor = 140;
           // If the two actors stand less than 32 apart horizontally, the target is pushed 32
           // pixels (stateTime shifted left by 5) against the facing side. With stateTime 1 the
           // target's x drops by 32; with -1 it rises by 32.
           if(MathUtil.abs(this.target.x - this.target9.x) < 32) {
              this.target.x -= this.stateTime << 5;
           }
           break;
        case 248:
        case 255:
           this.initStyleA();
           break;
        case 249:
        case 252:
           this.spriteA = new AnimatedSprite(357, 100, 100, 2);
           this.spriteB = new AnimatedSprite(359, 64, 64);
           this.spriteC = new AnimatedSprite(183, 20, 54);
           this.scale = 22;
           this.posX += this.stateTime * 30;
           this.playHighHitSound();
           this.spawnPattern = new int[][]{new int[3], {0, 10, 0}, {0, 35, 0}, {1, 0, -15}, {1, 10, -5}, {1, 30, 5}, {2, 10, 0}, {2, 15, 5}, {2, 40, 15}, {3, 0, 0}, {3, 10, 0}, {3, 40, 0}};
           break;
        case 250:
           this.addTargetSprites();
           break;
        case 266:
           this.fireSpreadShot();
           break;
        case 267:
           this.fireSingleShot();
           break;
        case 268:
        case 269:
           this.setupDisabled();
           break;
        case 270:
           this.speedLevel = 2;
           this.spriteA = new AnimatedSprite(427, 4);
           if(this.facing == 0) {
              this.posX -= 20;
           } else {
              this.posX += 20;
           }

           this.scale = 15;
           break;
        case 271:
           this.scale = 15;
           if(this.target.direction == 0) {
              this.facing = 0;
           } else {
              this.facing = 2;
           }

           this.spriteA = new AnimatedSprite(61, 24, 30);
           break;
        case 274:
        case 275:
           this.scale = 15;
           this.spriteA = new AnimatedSprite(431, 2);
           break;
        case 276:
        case 277:
           this.setupChargeEffect();
           break;
        case 278:
        case 279:
           this.spawnParticles();
           break;
        case 280: {
           // Starts on the target and aims at a point 200 to the right and 30 up; the vertical
           // distance passed to fitScale is reduced by a random amount.
           this.spriteA = new AnimatedSprite(GameImage.loadFromPath("/eff/khungthanh.png"), 1);
           this.spriteB = new AnimatedSprite(GameImage.loadFromPath("/eff/ball.png"), 4);
           this.posX = this.target.x;
           this.posY = this.target.y;
           this.offsetZ = this.posX + 200;
           this.offsetY = this.posY - 30;
           this.stepSize = 5;
           this.stepSign = -1;
           this.scaleDivisor = 10;
           this.fitScale(this.offsetZ - this.posX, this.offsetY - this.posY - MathUtil.random(20), (Projectile)null);
           // scale is assigned after fitScale, so it replaces whatever scale fitScale left.
           this.scale = 40;
           this.target.displayDirection = 2;
           break;
        }
        case 281:
           this.orbitEffects();
           break;
        case 282:
           this.scale = 34;
           this.scaleDivisor = 12;
           this.spriteA = new AnimatedSprite(413, 91, 73);
           if(this.soundEnabled) {
              float scaleFactor = Settings2.scaleFactor;
              Settings2.hookB();
           }

           WorldScreen.addEffect((short)30, 0, this.posX, this.posY, 300, this.facing, this.owner);
           this.spriteB = new AnimatedSprite(415, 3);
           break;
        case 291:
           this.spriteA = new AnimatedSprite(323, 92, 64);
           this.spriteB = new AnimatedSprite(183, 20, 54);
           this.scale = 18;
           WorldScreen.addEffect((short)30, 0, this.posX + this.stateTime * 15, this.posY, 200, this.facing, this.owner);
           this.pathX = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 6, -1};
           this.homeX = this.target.x;
           this.homeY = this.target.y;
           break;
        case 292:
           this.spriteA = new AnimatedSprite(323, 92, 64);
           this.spriteB = new AnimatedSprite(183, 20, 54);
           this.scale = 26;
           WorldScreen.addEffect((short)30, 0, this.posX + this.stateTime * 15, this.posY, 200, this.facing, this.owner);
           this.pathX = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1};
           this.homeX = this.target.x;
           this.homeY = this.target.y;
           break;
        case 303:
           this.initSweeper();
           break;
        case 400: {
           // For each placement in path that resolves through Actor.find, this adds a trap, an
           // effect and a particle at that actor. shakeAmount is overwritten on each hit, so the
           // last actor found sets the shake.
           for(int i = 0; i < this.path.size(); ++i) {
              Placement placement;
              Actor actor;
              if((placement = (Placement)this.path.get(i)) != null && (actor = Actor.find((int)placement.kind, placement.level)) != null) {
                 WorldScreen.addTrap((short)2, actor.x, actor.y);
                 GameState2.shakeAmount = MathUtil.randomBetween(6, 20);
                 WorldScreen.addEffect((short)112, 0, actor.x, actor.y, this.facing, this.owner);
                 this.particles.add(new Particle(actor.x, actor.y));
              }
           }
           break;
        }
        case 401:
           // Both 401 and 403 snap to target9 and call onFinish, then break rather than return.
           // The post-switch push-back and damage steps still run afterwards.
           this.pauseTicks = 1;
           this.posX = this.target9.x;
           this.posY = this.target9.y;
           WorldScreen.addTrap((short)4, this.posX, this.posY);
           WorldScreen.addEffect((short)63, 0, this.posX, this.posY, this.facing, this.owner);
           WorldScreen.addEffect((short)110, 0, this.posX, this.posY, this.facing, this.owner);
           GameState2.shakeAmount = MathUtil.randomBetween(1, 5);
           this.onFinish();
           break;
        case 402:
           // A fresh list replaces particles before the loop, so particles from earlier runs are
           // dropped; the loop itself matches case 400.
           this.particles = new ObjectList();

           for(int i = 0; i < this.path.size(); ++i) {
              Placement placement;
              Actor actor;
              if((placement = (Placement)this.path.get(i)) != null && (actor = Actor.find((int)placement.kind, placement.level)) != null) {
                 WorldScreen.addTrap((short)2, actor.x, actor.y);
                 GameState2.shakeAmount = MathUtil.randomBetween(6, 20);
                 WorldScreen.addEffect((short)112, 0, actor.x, actor.y, this.facing, this.owner);
                 this.particles.add(new Particle(actor.x, actor.y));
              }
           }

           // mode is set before the sprite is built because the constructor takes it as an
           // argument.
           this.mode = 4;
           this.spriteA = new AnimatedSprite(32, 45, 45, (byte)5, this.mode);
           this.scale = 30;
           this.scaleDivisor = 12;
           this.posY = this.target.y;
           break;
        case 403:
           this.pauseTicks = 1;
           this.posX = this.target9.x;
           this.posY = this.target9.y;
           WorldScreen.addTrap((short)8, this.posX, this.posY);
           WorldScreen.addEffect((short)63, 0, this.posX, this.posY, this.facing, this.owner);
           WorldScreen.addEffect((short)110, 0, this.posX, this.posY, this.facing, this.owner);
           GameState2.shakeAmount = MathUtil.randomBetween(1, 5);
           this.onFinish();
           break;
        case 471:
           this.scale = 21;
           if(this.target.direction == 0) {
              this.facing = 0;
           } else {
              this.facing = 2;
           }

           this.spriteA = new AnimatedSprite(61, 24, 30);
           break;
        case 472:
           this.setupMoveAttackWithFrame();
           break;
        case 473:
           this.setupJumpAlt();
           break;
        case 481:
           this.fireTripleBlast();
           break;
        case 482: {
           this.scale = 42;
           this.scaleDivisor = 12;
           this.spriteA = new AnimatedSprite(413, 91, 73);
           // pathX and pathY are stored for later use; both arrays have 42 entries.
           this.pathX = new int[]{-2, -2, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2};
           this.spriteB = new AnimatedSprite(440, 12);
           this.pathY = new int[]{0, 0, 1, 1, 2, 2, -1, -1, -1, 3, 3, 4, 4, 5, 5, -1, -1, -1, 6, -1, 7, -1, 8, 8, -1, -1, -1, 9, -1, 10, -1, 11, 11, -1, -1, -1, 9, -1, 10, -1, 11, 11};
           // homeX sits 30 ahead along stateTime, so offset is +30 or -30.
           this.homeX = this.posX + 30 * this.stateTime;
           int offset = this.homeX - this.posX;
           // Two projectiles start at one-third of the target's height and are given mirrored
           // distances, +offset and -offset. With stateTime 1, one gets 30 and the other -30.
           this.particles.add(this.fitScaleTo(offset, 0, new Projectile(), this.posX, this.posY - this.target.height / 3, this.offsetZ, this.offsetY));
           this.particles.add(this.fitScaleTo(-offset, 0, new Projectile(), this.posX, this.posY - this.target.height / 3, this.offsetZ, this.offsetY));
           if(this.soundEnabled) {
              float scaleFactor = Settings2.scaleFactor;
              Settings2.hookB();
           }

           WorldScreen.addEffect((short)30, 0, this.posX, this.posY, 300, this.facing, this.owner);
           break;
        }
        case 483:
           this.prepareSwipe();
           break;
        case 491:
           this.spriteA = new AnimatedSprite(323, 92, 64);
           this.spriteC = new AnimatedSprite(460, 13);
           this.spriteB = new AnimatedSprite(183, 20, 54);
           this.scale = 29;
           WorldScreen.addEffect((short)30, 0, this.posX + this.stateTime * 15, this.posY, 200, this.facing, this.owner);
           this.pathX = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 6, -1};
           this.homeX = this.target.x;
           this.homeY = this.target.y;
           break;
        case 492:
           this.spriteA = new AnimatedSprite(323, 92, 64);
           this.spriteB = new AnimatedSprite(183, 20, 54);
           this.spriteC = new AnimatedSprite(468, 6);
           this.scale = 26;
           WorldScreen.addEffect((short)30, 0, this.posX + this.stateTime * 15, this.posY, 200, this.facing, this.owner);
           this.pathX = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1};
           this.homeX = this.target.x;
           this.homeY = this.target.y;
           break;
        case 493:
           this.setupBossStance();
           break;
        case 501:
           this.initBulletSpawn();
           break;
        case 502:
           this.fireHomingShot();
           break;
        case 503:
           this.initHeavySweeper();
           break;
        case 511:
           this.setupHitRecoilAlt();
           break;
        case 512:
           this.setupArmedFramesAlt();
           break;
        case 513:
           this.setupDamagedStateAlt();
           break;
        case 1998:
        case 1999:
           this.initSkill1Effects();
           break;
        case 2000:
           this.initSkill2Effect();
           break;
        case 10001:
           this.spriteA = new AnimatedSprite(173, 70, 42, 50, 30);
           this.spriteB = new AnimatedSprite(172, 60, 43);
           this.posX = this.target.x;
           this.posY = this.target.y - this.target.height / 2;
           this.pauseTicks = -1;
           break;
        case 10002:
           this.spriteA = new AnimatedSprite(76, 32, 70);
           this.spriteB = new AnimatedSprite(129, 40, 80);
           this.posX = this.target.x;
           this.posY = this.target.y;
           this.scale = 22;
           break;
        case 10003:
           this.spriteA = new AnimatedSprite(77, 64, 75, 43, 50);
           this.posX = this.target.x;
           this.posY = this.target.y - this.target.height / 4;
           break;
        case 10004:
           this.spriteA = new AnimatedSprite(174, 40, 40);
           this.spriteB = new AnimatedSprite(26, 40, 40);
           this.posX = this.target.x;
           this.posY = this.target.y;
           this.scale = 30;
           break;
        case 10005:
           // These branches turn the target's displayed direction to this effect's facing and
           // anchor the effect on the target; many use half its height.
           this.target.displayDirection = this.facing;
           this.posX = this.target.x;
           this.posY = this.target.y - this.target.height / 2;
           break;
        case 10006:
        case 10011:
           this.spriteB = new AnimatedSprite(172, 60, 43);
           this.pauseTicks = -1;
           break;
        case 10007:
           this.spriteA = new AnimatedSprite(118, 62, 64, 47, 48);
           this.spriteB = new AnimatedSprite(173, 70, 42, 50, 30);
           break;
        case 10008:
           this.pauseTicks = -1;
           this.spriteA = new AnimatedSprite(175, 13, 11);
           this.target.displayDirection = this.facing;
           this.posX = this.target.x;
           this.posY = this.target.y - this.target.height / 2;
           break;
        case 10009:
           this.target.displayDirection = this.facing;
           this.scale = 30;
           break;
        case 10010:
        case 10013:
           this.posX = this.target.x;
           this.posY = this.target.y - this.target.height / 2;
           this.spriteA = new AnimatedSprite(178, 70, 65);
           this.speedLevel = 2;
           break;
        case 10012:
           this.computeJumpArc();
           break;
        case 10015:
           this.rainDrop();
           break;
        case 10017:
           this.target.displayDirection = this.facing;
           this.posX = this.target.x;
           this.posY = this.target.y - this.target.height / 4;
           this.spriteA = new AnimatedSprite(180, 32, 63);
           this.speedLevel = 3;
           break;
        case 10018:
           this.target.displayDirection = this.facing;
           this.posX = this.target.x;
           this.posY = this.target.y;
           this.spriteA = new AnimatedSprite(8, 40, 47, 40, 47);
           break;
        case 10019:
           this.target.displayDirection = this.facing;
           this.posX = this.target.x;
           this.posY = this.target.y;
           this.scale = 8;
           break;
        case 10020:
           this.target.displayDirection = this.facing;
           this.posX = this.target.x;
           this.posY = this.target.y - this.target.height / 2;
           this.spriteA = new AnimatedSprite(189, 37, 62);
           this.speedLevel = 3;
           this.pauseTicks = -1;
           break;
        case 10021:
        case 10022:
           this.target.displayDirection = this.facing;
           this.posX = this.target.x;
           this.posY = this.target.y - this.target.height / 2;
           this.spriteA = new AnimatedSprite(181, 47, 63, 38, 51);
           this.speedLevel = 3;
           this.pauseTicks = -1;
           break;
        case 10023:
           this.scale = 4;
           break;
        case 10024:
           // updateFacing runs first, so the target's displayDirection gets the refreshed facing;
           // stateTime still carries the sign computed before the switch.
           this.updateFacing();
           this.target.displayDirection = this.facing;
           this.posX = this.target.x;
           this.posY = this.target.y - this.target.height / 2;
           this.spriteA = new AnimatedSprite(181, 47, 63, 38, 51);
           this.spriteB = new AnimatedSprite(172, 60, 43);
           this.speedLevel = 3;
           this.pauseTicks = -1;
           break;
        case 10025:
           this.updateFacing();
           this.target.displayDirection = this.facing;
           this.launchMissile();
           break;
        case 10026:
           this.posX = this.target.x;
           this.posY = this.target.y - this.target.height / 2;
           this.spriteA = new AnimatedSprite(182, 56, 80, 40, 57);
           this.speedLevel = 2;
           this.pauseTicks = -1;
           break;
        case 10027:
           // One effect 22 is spawned 30 above each Projectile in targets, carrying the target's
           // level, actor type and displayed direction.
           for(int i = 0; i < this.targets.size(); ++i) {
              Projectile projectile = (Projectile)this.targets.get(i);
              WorldScreen.addEffect((short)22, 0, projectile.x, projectile.y - 30, this.target.level, this.target.actorType, (byte)this.target.displayDirection, this.owner);
           }

           this.scale = 10;
           break;
        case 10028:
           this.spriteD = new AnimatedSprite(242, 49, 28, 2);
           this.scale = 33;
           this.posX = this.target9.x;
           this.posY = this.target9.y;
           this.homeY = 240;

           // For each non-null placement, three loot effects are added 200 above the effect. Each
           // gets a horizontal offset from a random entry of damageValues and a vertical jitter
           // from randomRange(-10, 10).
           for(int i = 0; i < this.path.size(); ++i) {
              Placement placement;
              if((placement = (Placement)this.path.get(i)) != null) {
                 WorldScreen.addLootEffect(this.target, placement, this.posX + this.damageValues[MathUtil.random(this.damageValues.length - 1)], this.posY - 200 + MathUtil.randomRange(-10, 10));
                 WorldScreen.addLootEffect(this.target, placement, this.posX + this.damageValues[MathUtil.random(this.damageValues.length - 1)], this.posY - 200 + MathUtil.randomRange(-10, 10));
                 WorldScreen.addLootEffect(this.target, placement, this.posX + this.damageValues[MathUtil.random(this.damageValues.length - 1)], this.posY - 200 + MathUtil.randomRange(-10, 10));
              }
           }

           WorldScreen.addEffect((short)112, 0, this.posX, this.posY + 10, this.facing, this.owner);
           break;
        case 10030:
           this.spawnRingEffects();
           break;
        }

         // Only runs when the effect's target is the local player, so other players' effects never
         // move or mark the actors in path.
         if(this.target == WorldScreen.localPlayer) {
            for(int i = 0; i < this.path.size(); ++i) {
               Placement placement;
               if((placement = (Placement)this.path.get(i)) != null) {
                  // With weatherMode 1, every actor found for a placement is only marked struck
                  // and not moved.
                  if(WorldScreen.weatherMode == 1) {
                     Actor actor;
                     if((actor = Actor.find((int)placement.kind, placement.level)) != null) {
                        actor.struck = true;
                     }
                  } else {
                     // knock back targets of type 1 that stand close to the caster
                     Actor actor;
                     // Only actors of type 1 closer than 32 horizontally to the target are pushed;
                     // others in path are left as they are.
                     int distance;
                     if((actor = Actor.find((int)placement.kind, placement.level)) != null && actor.actorType == 1
                           && (distance = MathUtil.abs(this.target.x - actor.x)) < 32) {
                        // The shift is stateTime*(distance-22). For example, with distance 10 and
                        // stateTime 1 the actor moves 12 left, and with distance 30 it moves 8
                        // right.
                        actor.x += this.stateTime * (distance - 32 + 10);
                        // Integer division runs before the sign is applied: distance 10 gives 44/2
                        // = 22, so velocityX is 22*stateTime, and distance 31 gives 11.
                        actor.velocityX = (54 - distance) / 2 * this.stateTime;
                        // A living actor not in state 4 or 2 is put into state 3 with its timer
                        // restarted, and onStateChanged is told about it.
                        if(actor.state != 4 && actor.state != 2 && actor.hp > 0) {
                           actor.state = 3;
                           actor.stateTimer = 0;
                           actor.onStateChanged();
                        } else {
                           // An actor in state 4 or 2, or with no hp left, keeps its shifted x but
                           // has both velocities zeroed, so the push does not carry on.
                           actor.velocityX = 0;
                           actor.velocityY = 0;
                        }
                     }
                  }
               }
            }
         }

         // Unless hasTarget was set along the way, the damage list for path is applied to the
         // target here.
         if(!this.hasTarget) {
            applyDamageList(this.path, this.target, false);
            // If path is empty after applyDamageList, the effect is made visible and false is
            // returned, even though the setup above already ran.
            if(this.path.size() == 0) {
               this.visible = true;
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

}
