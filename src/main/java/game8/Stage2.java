/*
 * Prepares an effect that is bound to two units, target and target11, and reports through canAct
 * whether the effect is still in play. Effect ids that Dispatch recognises are handed to
 * Dispatch.initEffect. Otherwise the effect ends when either unit is missing or dead, and setup
 * may be skipped for non-player targets that are far from the player. A switch on flags then sets
 * sprites, zoom, position and side projectiles for each kind, and many kinds share one helper.
 * Afterwards, effects cast by the player hide or shove the units listed in effect. Unless reached
 * is set, applyHits runs, and canAct returns false once the effect list is empty.
 */
package game8;

/**
 * Each instance is set up for one effect kind, chosen by flags. canAct reads that value on each
 * call and sends it either to inline setup or to a named helper, and several labels often share
 * that helper.
 */
public final class Stage2 extends Actor {

   /**
    * Table of twelve rows of three ints, set in canAct by kinds 245/251 and 249/252. Both tables
    * have the same first and third columns. The second column is 10 larger in the second table at
    * rows 2, 5, 8 and 11 (for example 25 against 35).
    */
   private int[][] attachOffsets;
   /**
    * Set by kind 23 to zoom as it stands right after fitRect, before zoom is raised to its floor
    * of 5. It therefore keeps the unclamped value.
    */
   private int finalPhase;
   /**
    * Gates the optional sound calls in kinds 26, 170, 172, 246 and others. canAct sets it when the
    * target is the player or when MathUtil.nextInt(3) returns 0. canAct never clears it, so once
    * set it stays set on later calls.
    */
   private boolean soundEnabled;
   /**
    * Second unit the effect depends on. canAct gives up when it is null or dead. Kinds 93, 169,
    * 171, 247, 401, 403 and 10028 take a position, a bound or a distance from it.
    */
   private Unit target11;
   /**
    * Receives Particle and Projectile objects from kinds 400, 402 and 482. Kind 402 replaces it
    * with a fresh list before adding. Kinds 400 and 482 append to whatever list is already there,
    * so for them it must already be non-null.
    */
   private ObjectList particles;
   /**
    * Read by kind 10027, which spawns one effect per entry. Every entry is cast to Projectile, so
    * only Projectile instances may be stored here.
    */
   private ObjectList anchors;
   private int[] animFrames;
   /**
    * Offsets that kind 10028 adds to posX when it scatters damage. It must be non-null before that
    * kind runs.
    */
   private short[] pattern;
   /**
    * Reference x stored during setup. Kinds 219, 291, 292, 491 and 492 store the target's posX,
    * and kind 167 stores its own final posX. Kind 482 stores posX plus 30 * speed, a point 30
    * units along the facing direction.
    */
   private int anchorX;
   /**
    * Paired with anchorX. Kinds 169/237 and 10028 set it to the fixed value 240 instead of a
    * position.
    */
   private int anchorY;
   private int delay4;
   private int chargeTimer;
   private int cooldown5;
   /**
    * Read by kind -1 after initOrientation has run, to derive originX through angleToIndex.
    */
   private int angle;
   private int[] angles;
   private int hopHeight;
   private int frames;
   private int burstLeft;
   private int bombTimer;
   private int cueCount;
   private Projectile lastShot;
   private Projectile hitBox;
   private int countA;
   private int countB;
   private int bounceSpeed;

   /**
    * Returns true while the effect is still in play. It returns false when a required unit is
    * gone, or when applyHits leaves no hit entries. The leash returns and kinds 17, 46, 165 and
    * 166 return true early. These early returns skip both the push loop after the switch and
    * applyHits.
    */
   public final boolean canAct() {
      // Dispatch-owned kinds are set up there. Returning at once keeps the unit checks and the
      // switch below from ever touching them.
      if (Dispatch.isEffectId(flags)) {
         Dispatch.initEffect(this);
         return true;
      }

      // Both units are required. The switch reads target's fields with no null checks, and several
      // kinds read target11, so a missing or dead unit ends the effect before any setup.
      if (target == null || target11 == null || target.isDead() || target11.isDead()) {
         return false;
      } else {
         if (target == Effects.player || MathUtil.nextInt(3) == 0) {
            soundEnabled = true;
         }

         // owner becomes the target, so every projectile spawned below is credited to it. Kinds
         // 199 and 203 read owner.posY, which is therefore the target's y.
         owner = target;
         // speed is a horizontal sign: -1 by default, and 1 only when facing is 2. A line such as
         // posX += speed * 30 moves the effect 30 units toward negative x, or toward positive x
         // when facing is 2.
         speed = -1;
         // Declared at method level because the push loop after the switch assigns it inside its
         // condition. It only gets a value once a unit has passed the null and hitType checks.
         int distance;
         // Leash for non-player targets. Setup is skipped when the target is more than 120 units
         // from the player, or when Effects.timer reports more than 30 elapsed. onUpdate still
         // runs and true is returned, so the effect continues without sprites. These returns
         // happen before facing 2 turns speed into 1, so speed is still -1 on these paths.
         if (GameState2.leashEnabled && target != Effects.player) {
            if (Unit.distance(Effects.player.posX, Effects.player.posY, target.posX, target.posY) > 120) {
               onUpdate();
               return true;
            }

            if (Effects.timer.elapsed() > 30) {
               onUpdate();
               return true;
            }
         }

         if (facing == 2) {
            speed = 1;
         }

         // Per-effect setup: sprites, lifetime, spawn position and helper projectiles
         switch (flags) {
            // Loads the same image twice, so idleAnim and walkAnim are separate Sprite objects.
            // initOrientation runs before originX is derived, so angleToIndex sees whatever angle
            // value is current after that call.
            case -1:
               zoom = 60;
               idleAnim = new Sprite(ImageLoader2.loadFromPath("/eff/n1.png"), 14, 15);
               walkAnim = new Sprite(ImageLoader2.loadFromPath("/eff/n1.png"), 14, 15);
               scaleUnit = 16000;
               initOrientation();
               originX = angleToIndex(angle);
               break;
            case 0:
               resetDefaults();
               break;
            // From here on, labels stacked above one call share that helper completely. Editing a
            // helper changes every label that reaches it.
            case 1:
            case 37:
               chargeUp();
               break;
            case 2:
            case 228:
            case 259:
            case 260:
            case 261:
               initVariant();
               break;
            case 3:
            case 229:
            case 262:
            case 263:
            case 264:
               initStanding();
               break;
            case 4:
            case 230:
               initWalking();
               break;
            case 5:
            case 231:
               initJumping();
               break;
            case 6:
            case 232:
               initHurt();
               break;
            case 7:
               swipe();
               break;
            case 9:
            case 53:
            case 163:
               hopBack();
               break;
            case 10:
            case 234:
               initCrouch2();
               break;
            // Kinds 11 and 139 both use rampage and differ only in the zoom they set first (15 or
            // 20). Because zoom is written before the call, rampage can still override it.
            case 11:
               zoom = 15;
               rampage();
               break;
            case 12:
            case 49:
            case 50:
            case 188:
            case 220:
            case 293:
               breatheFire();
               break;
            case 13:
            case 258:
               initBlock();
               break;
            case 14:
            // Kinds with only a zoom assignment change nothing else here. They keep their current
            // sprites and position and fall through to the shared push loop and applyHits.
            case 44:
               zoom = 9;
               break;
            case 15:
            case 38:
               setPreferredRange();
               break;
            case 16:
            case 51:
               growl();
               break;
            // Kinds 17, 46, 165 and 166 mark the effect reached and return true at once. They copy
            // the target's posX/posY into lastX/lastY, and because they return here neither the
            // player push loop nor applyHits runs for them.
            case 17:
               reached = true;
               facing = (byte) target.facing;
               playSoundForTypeA();
               posY = target.posY;
               target.lastX = target.posX;
               target.lastY = target.posY;
               idleAnim = new Sprite(101, 40, 47);
               zoom = 20;
               return true;
            case 18:
               initAttack2();
               break;
            case 19:
               rollAway();
               break;
            case 20:
               // Spawns projectile 30 at the target's mid-height, then moves the effect itself to
               // the target's posY plus 20. The projectile's position is not affected by that
               // later move.
               zoom = 24;
               priority = -1;
               idleAnim = new Sprite(171, 153, 84, 100, 54);
               Effects.spawnProjectile((short) 30, 0, posX, target.posY - target.height / 2, 600, facing, owner);
               posY = target.posY + 20;
               break;
            case 21:
            case 33:
            case 176:
               zoom = 8;
               break;
            case 22:
            case 98:
               initDrop();
               break;
            // posY drops by 5, and posX moves 10 toward negative x when facing is 0, or toward
            // positive x otherwise. fitRect then receives the remaining distance from that shifted
            // position to boundWidth and boundHeight.
            case 23: {
               zoom = 3;
               idleAnim = new Sprite(20, 10, 10);
               scaleUnit = 18;
               posY -= 5;
               if (facing == 0) {
                  posX -= 10;
               } else {
                  posX += 10;
               }

               fitRect(boundWidth - posX, boundHeight - posY, (Projectile) null);
               Effects.spawnProjectileSimple((short) 3, 0, posX, posY, facing, owner);
               // Only zoom is raised to its floor. Example: if zoom is still 3 after fitRect,
               // finalPhase ends at 3 and zoom at 5. If fitRect leaves it at 8, both stay 8.
               finalPhase = zoom;
               if (zoom < 5) {
                  zoom = 5;
               }
               break;
            }
            case 24:
            case 80:
               zoom = 14;
               break;
            case 25:
            case 235:
               initStage();
               break;
            case 26:
            case 236:
               // applyRandomVariance runs first. The fixed zoom of 20 and posY = target.posY
               // written afterwards therefore win over any change it makes to those two fields.
               applyRandomVariance(10, 5, 10, true);
               zoom = 20;
               idleAnim = new Sprite(99, 32, 32);
               posY = target.posY;

               if (soundEnabled) {
                  playSoundForTypeA();
               }
               break;
            case 27:
               initShoot();
               break;
            case 28:
               initTaunt();
               break;
            case 29:
               chaseTarget();
               break;
            case 30:
               initDash();
               break;
            case 31:
            case 55:
            case 56:
            case 191:
            case 223:
            case 313:
               enrage();
               break;
            case 32:
               initDeath();
               break;
            case 34:
            case 35:
               reacquireTarget();
               break;
            case 36:
               initKnockback2();
               break;
            case 39:
               initStep2();
               break;
            case 40:
               initLunge();
               break;
            case 41:
               initPause();
               break;
            case 42:
               zoom = 15;
               retreat();
               break;
            case 43:
               zoom = 20;
               retreat();
               break;
            case 45:
               initSlide2();
               break;
            case 46:
               // Clears the target's attachment before spawning projectile 85 at the effect's own
               // position. The null check only skips a write that would change nothing.
               playSoundForTypeA();
               target.lastX = target.posX;
               target.lastY = target.posY;
               if (target.attachment != null) {
                  target.attachment = null;
               }
               Effects.spawnProjectile((short) 85, 0, posX, posY, 500, facing, owner);
               reached = true;
               zoom = 1;
               return true;
            case 47:
            case 48:
               snapToTarget();
               break;
            case 52:
            case 189:
            case 221:
            case 311:
               flinch();
               break;
            case 54:
               initDash2();
               break;
            case 57:
            case 64:
            case 66:
            case 206:
            case 207:
               aimAndFire();
               break;
            case 58:
               throwBomb();
               break;
            case 59:
            case 60:
               initFall2();
               break;
            case 61:
               updateFiring();
               break;
            case 62:
               initLanding();
               break;
            case 63:
            case 190:
            case 222:
            case 312:
               leapStrike();
               break;
            case 65:
            case 70:
            case 107:
               initFlip();
               break;
            case 67:
            case 68:
            case 69:
            case 194:
            case 226:
               shootBasic();
               break;
            case 71:
            case 145:
            case 146:
            case 147:
            case 148:
               releaseHold();
               break;
            case 72:
            case 92:
               lungeShort();
               break;
            case 73:
            case 74:
               crouch();
               break;
            case 75:
               sightTarget();
               break;
            case 76:
               dashBack();
               break;
            case 77:
               shieldBash();
               break;
            case 78:
               zoom = 6;
               break;
            case 79:
               zoom = 8;
               break;
            case 81:
            case 143:
            case 149:
               initJumpA();
               break;
            case 82:
            case 144:
               initJumpB();
               break;
            case 83:
               zoom = 16;
               // Kinds 83, 180/212, 271 and 471 mirror the target's facing and collapse it to 0 or
               // 2, so any target facing other than 0 becomes 2. speed keeps the value derived
               // from the earlier facing.
               if (target.facing == 0) {
                  facing = 0;
               } else {
                  facing = 2;
               }
               break;
            case 84:
            case 181:
            case 213:
            case 272:
               initWait();
               break;
            case 85:
            case 182:
            case 214:
            case 273:
               initAttackFirst();
               break;
            case 86:
            case 183:
            case 215:
               initSpawnA();
               break;
            case 87:
            case 184:
            case 216:
               cloak();
               break;
            case 88:
               // Unlike most projectile-30 spawns, kind 88 spawns relative to its own position, 30
               // below posY, not relative to the target.
               Effects.spawnProjectile((short) 30, 0, posX, posY - 30, 300, facing, owner);
               zoom = 8;
               playHitSound();
               break;
            case 89:
               initBlast();
               break;
            case 90:
            case 91:
               zoom = 1;
               break;
            case 93:
               // Kind 93 takes its boundHeight from target11's posY rather than from the target.
               boundHeight = target11.posY;
               zoom = 32;
               idleAnim = new Sprite(8, 40, 47, 40, 47);
               break;
            case 94:
               initHop();
               break;
            case 95:
               initStep();
               break;
            case 96:
               initLeap();
               break;
            case 97:
               initSlide();
               break;
            case 99:
               initBackstep();
               break;
            case 100:
               initAdvance();
               break;
            case 101:
               initSeek();
               break;
            case 102:
               initRunA();
               break;
            case 103:
               initLock();
               break;
            case 104:
               initPursue();
               break;
            case 105:
               initKnockback();
               break;
            case 106:
               initTwinShot();
               break;
            case 108:
               initDoubleShot();
               break;
            case 109:
               initCrouch();
               break;
            case 110:
               initCrouchHold();
               break;
            case 111:
               initBarrage();
               break;
            case 112:
               // Kinds 112 and 270 share this layout: moveStep 2, a 20-unit shift (toward negative
               // x when facing is 0, otherwise toward positive x) and zoom 15. They differ only in
               // the sprite.
               moveStep = 2;
               idleAnim = new Sprite(140, 70, 70);
               if (facing == 0) {
                  posX -= 20;
               } else {
                  posX += 20;
               }

               zoom = 15;
               break;
            case 113:
            case 150:
            case 151:
            case 152:
            case 153:
               initEnter();
               break;
            case 114:
               initStrafe();
               break;
            case 115:
               initShotgun();
               break;
            case 116:
               initTurret();
               break;
            case 117:
               initSweep();
               break;
            case 118:
               initScan();
               break;
            case 119:
               initHeavy();
               break;
            case 120:
               initBoss();
               break;
            case 121:
               initSpecialB();
               break;
            case 122:
               initSpecialA();
               break;
            case 123:
            case 185:
            case 217:
            case 283:
               initSpawnHero();
               break;
            case 124:
            case 186:
            case 218:
               initWaitTimed();
               break;
            case 125:
            case 187:
               initSink();
               break;
            case 126:
            case 192:
               initRiseB();
               break;
            case 127:
            case 193:
            case 225:
            case 302:
               initSpawnBarrel();
               break;
            case 128:
               zoom = 10;
               break;
            case 129:
            case 130:
               zoom = 16;
               break;
            case 131:
               zoom = 6;
               break;
            case 132:
               zoom = 10;
               break;
            case 133:
               idleAnim = new Sprite(193, 25, 15);
               walkAnim = new Sprite(68, 28, 44);
               zoom = 15;
               scaleUnit = 18;
               break;
            case 134:
            case 135:
               idleAnim = new Sprite(193, 25, 15);
               walkAnim = new Sprite(68, 28, 44);
               attackAnim = new Sprite(194, 48, 34, 1);
               // Kinds 134 and 135 share all their sprites, and only 135 also gets a deathAnim.
               if (flags == 135) {
                  deathAnim = new Sprite(30, 38, 38);
               }

               zoom = 20;
               scaleUnit = 18;
               break;
            case 136:
               idleAnim = new Sprite(183, 20, 54);
               walkAnim = new Sprite(8, 40, 47, 40, 47);
               zoom = 15;
               posY = target.posY;
               break;
            case 137:
            case 138:
               idleAnim = new Sprite(183, 20, 54);
               walkAnim = new Sprite(8, 40, 47, 40, 47);
               zoom = 20;
               posY = target.posY;
               break;
            case 139:
               zoom = 20;
               rampage();
               break;
            case 140:
               zoom = 40;
               summonMinions();
               break;
            case 141:
               dodge();
               break;
            case 142:
               pounce();
               break;
            case 154:
               approachTarget();
               break;
            case 155:
               engageTarget();
               break;
            case 156:
               zoom = 33;
               break;
            case 157:
               resetToSpawn();
               break;
            case 158:
            case 177:
               initBomb();
               break;
            case 159:
               initRise();
               break;
            case 160:
               initGuard();
               break;
            case 161:
               initIdleSmall();
               break;
            case 162:
               initFall();
               break;
            case 164:
            case 227:
               initFireVolley();
               break;
            // Kind 165 plays its sound twice and spawns two identical projectile-85 calls with
            // 900. It then takes the same snapshot and early-return path as kind 166, but with
            // zoom 40.
            case 165: {
               playSoundForTypeA();
               reached = true;
               facing = (byte) target.facing;
               playSoundForTypeA();
               Effects.spawnProjectile((short) 85, 0, posX, posY, 900, facing, owner);
               Effects.spawnProjectile((short) 85, 0, posX, posY, 900, facing, owner);
               posY = target.posY;
               target.lastX = target.posX;
               target.lastY = target.posY;
               idleAnim = new Sprite(101, 40, 47);
               zoom = 40;
               return true;
            }
            case 166:
               reached = true;
               facing = (byte) target.facing;
               playSoundForTypeA();
               posY = target.posY;
               target.lastX = target.posX;
               target.lastY = target.posY;
               idleAnim = new Sprite(101, 40, 47);
               zoom = 20;
               return true;
            case 167:
               idleAnim = new Sprite(152, 25, 21);
               walkAnim = new Sprite(201, 64, 50, 45, 35);
               attackAnim = new Sprite(217, 39, 18);
               deathAnim = new Sprite(92, 64, 126, 45, 89, 1);
               hitAnim = new Sprite(218, 64, 64);
               // Kind 167 places itself on the target, 10 past its posY. The anchor is recorded
               // after those assignments, so anchorX/anchorY match the final position and not the
               // spawn point.
               posX = target.posX;
               posY = target.posY + 10;
               zoom = 30;
               anchorX = posX;
               anchorY = posY;
               priority = -1;
               break;
            case 168:
               zoom = 10;
               idleAnim = new Sprite(255, 42, 50, 3);
               posY = target.posY;
               break;
            case 169:
            case 237:
               idleAnim = new Sprite(240, 30, 73, 1);
               walkAnim = new Sprite(241, 40, 27, 2);
               attackAnim = new Sprite(104, 30, 30);
               deathAnim = new Sprite(242, 49, 28, 2);
               hitAnim = new Sprite(243, 36, 39);
               zoom = 33;
               // Kinds 169/237 sit exactly on target11 and fix anchorY at 240 whatever their
               // position.
               posX = target11.posX;
               posY = target11.posY;
               anchorY = 240;
               break;
            case 170:
            case 238:
               idleAnim = new Sprite(244, 20, 37, 3);
               walkAnim = new Sprite(152, 25, 21);
               hitAnim = new Sprite(243, 36, 39);
               attackAnim = new Sprite(240, 30, 73, 1);
               deathAnim = new Sprite(241, 40, 27, 2);
               zoom = 43;
               scaleUnit = 30;
               if (soundEnabled) {
                  playSoundForTypeB();
               }
               break;
            case 171:
            case 239:
               posY = target11.posY;
               posX = target11.posX;
               idleAnim = new Sprite(118, 62, 64, 47, 48);
               walkAnim = new Sprite(174, 40, 40);
               attackAnim = new Sprite(247, 49, 28);
               deathAnim = new Sprite(254, 30, 40);
               scaleUnit = 16;
               zoom = 24;
               break;
            case 172:
            case 240:
               zoom = 24;
               idleAnim = new Sprite(254, 30, 40);
               if (soundEnabled) {
                  playSoundForTypeB();
               }
               break;
            case 173:
               zoom = 8;
               idleAnim = new Sprite(257, 15, 51);
               walkAnim = new Sprite(3, 30, 50);
               scaleUnit = 12;
               // The 30-unit shift follows speed: with facing 2 posX grows by 30, and with any
               // other facing it shrinks by 30.
               posX += speed * 30;
               break;
            case 174:
               zoom = 12;
               idleAnim = new Sprite(219, 47, 7);
               scaleUnit = 7;
               break;
            case 175:
               priority = -1;
               zoom = 8;
               idleAnim = new Sprite(258, 35, 28);
               break;
            case 178:
               idleAnim = new Sprite(266, 80, 100, 64, 80, 2);
               walkAnim = new Sprite(201, 64, 50, 45, 35);
               zoom = 35;
               // Kind 178 spawns projectile 30 at posY minus the target's full height. It then
               // steps 15 units against the facing direction, the opposite of the forward shifts
               // other kinds make. originX is set to -1.
               Effects.spawnProjectile((short) 30, 0, posX, target.posY - target.height, 200, facing, owner);
               posX -= speed * 15;
               posY = target.posY;
               scaleUnit = 10;
               originX = -1;
               break;
            case 179:
            case 241:
               zoom = 26;
               if (target.equipment != null) {
                  // Looks for an equipped Building whose itemId is 2037. The break inside leaves
                  // only the for loop, not the switch, once the alternate sprite set is chosen.
                  // The cast requires every equipment entry to be a Building.
                  for (int i = 0; i < target.equipment.size(); i++) {
                     if (((Building) target.equipment.get(i)).itemId == 2037) {
                        idleAnim = new Sprite(267, 46, 53);
                        walkAnim = new Sprite(270, 80, 47);
                        attackAnim = new Sprite(271, 130, 80, 3);
                        deathAnim = new Sprite(272, 50, 24);
                        if (flags == 241) {
                           hitAnim = new Sprite(224, 22, 28);
                        }

                        originX = 1;
                        break;
                     }
                  }
               }

               // Fallback when no matching item was found. It tests idleAnim rather than a found
               // flag, so it depends on idleAnim being null when this kind starts.
               if (idleAnim == null) {
                  idleAnim = new Sprite(10, 40, 47);
                  walkAnim = new Sprite(260, 54, 54, 1);
                  originX = 0;
               }

               // Kind 241 alone also gets hitAnim above and a score of 1. Kind 179 leaves score
               // untouched.
               if (flags == 241) {
                  score = 1;
               }
               break;
            case 180:
            case 212:
               zoom = 20;
               if (target.facing == 0) {
                  facing = 0;
               } else {
                  facing = 2;
               }

               if (flags == 212) {
                  idleAnim = new Sprite(61, 24, 30);
               }
               break;
            case 195:
               idleAnim = new Sprite(238, 30, 73);
               walkAnim = new Sprite(195, 40, 27);
               zoom = 20;
               // Kind 195 spawns projectile 30 20 units behind the effect (posX - speed * 20), at
               // 5 past the target's mid-height.
               Effects.spawnProjectile((short) 30, 0, posX - speed * 20, target.posY - target.height / 2 - 5, 300, facing,
                     owner);
               break;
            case 196:
               idleAnim = new Sprite(225, 24, 32);
               walkAnim = new Sprite(286, 50, 100);
               attackAnim = new Sprite(98, 78, 70);
               Effects.spawnProjectile((short) 30, 0, posX, target.posY - target.height / 2, 800, facing, owner);
               zoom = 25;
               break;
            case 197:
               idleAnim = new Sprite(287, 76, 27);
               zoom = 8;
               posX += speed * 20;
               posY -= 10;
               break;
            case 198:
               idleAnim = new Sprite(288, 30, 30);
               zoom = 20;
               scaleUnit = 12;
               posX += speed * 25;
               break;
            case 199:
               idleAnim = new Sprite(291, 47, 48);
               zoom = 16;
               posY = owner.posY;
               break;
            case 200:
               // Kind 200 copies the target's facing and then derives speed again. speed above was
               // computed from the previous facing, so without this step the 30-unit posX shift
               // would follow the old direction.
               facing = (byte) target.facing;
               speed = -1;
               if (facing == 2) {
                  speed = 1;
               }

               idleAnim = new Sprite(292, 78, 24);
               walkAnim = new Sprite(293, 50, 14);
               zoom = 16;
               scaleUnit = 10;
               // Disables the target. canAct never sets enabled back to true.
               target.enabled = false;
               posX += speed * 30;
               posY -= 5;
               Effects.spawnProjectile((short) 30, 0, posX, posY, 800, facing, owner);
               break;
            case 201:
               zoom = 16;
               scaleUnit = 10;
               Effects.spawnProjectile((short) 30, 0, posX, posY, 400, facing, owner);
               posY = target.posY;
               break;
            case 202:
               idleAnim = new Sprite(295, 34, 24);
               scaleUnit = 12;
               Effects.spawnProjectile((short) 30, 0, posX, target.posY - target.height - 10, 400, facing, owner);
               zoom = 16;
               break;
            case 203:
               idleAnim = new Sprite(296, 36, 63);
               zoom = 16;
               posY = owner.posY;
               break;
            case 204:
               zoom = 26;
               walkAnim = new Sprite(297, 83, 47);
               attackAnim = new Sprite(272, 50, 24);
               break;
            case 205:
               idleAnim = new Sprite(224, 22, 28);
               walkAnim = new Sprite(32, 45, 45);
               zoom = 60;
               break;
            case 208:
               initSkill1Alt();
               break;
            case 209:
            case 242:
               initSpecial();
               break;
            case 210:
            case 243:
               initChasing();
               break;
            case 211:
            case 244:
               initRunning();
               break;
            case 219:
               idleAnim = new Sprite(323, 92, 64);
               walkAnim = new Sprite(183, 20, 54);
               zoom = 26;
               Effects.spawnProjectile((short) 30, 0, posX + speed * 15, posY, 200, facing, owner);
               // Stores a 22-entry pathX list that contains -1 values, and anchors at the target's
               // position. Kinds 291, 292, 491 and 492 follow the same pattern with other lists
               // and zooms.
               pathX = new int[]{-1, -1, -1, -1, -1, 0, 0, 1, 1, -1, 2, 2, 2, 4, 4, 5, 5, -1, 6, 6, 7, -1};
               anchorX = target.posX;
               anchorY = target.posY;
               break;
            case 224:
            case 301:
               initPathMode();
               break;
            case 233:
               idleAnim = new Sprite(107, 50, 54);
               zoom = 20;
               break;
            case 245:
            case 251:
               idleAnim = new Sprite(357, 100, 100, 2);
               walkAnim = new Sprite(358, 51, 22);
               zoom = 22;
               posX += speed * 30;
               attachOffsets = new int[][] { new int[3], { 0, 10, 0 }, { 0, 25, 0 }, { 1, 0, -15 }, { 1, 10, -5 },
                     { 1, 20, 5 }, { 2, 10, 0 }, { 2, 15, 5 }, { 2, 30, 15 }, { 3, 0, 0 }, { 3, 10, 0 }, { 3, 30, 0 } };
               break;
            case 246:
            case 253:
               idleAnim = new Sprite(351, 35, 62);
               walkAnim = new Sprite(354, 40, 47);
               zoom = 26;
               if (soundEnabled) {
                  playSoundForTypeB();
               }

               Effects.spawnProjectile((short) 30, 0, posX, posY, 400, facing, owner);
               break;
            case 247:
            case 254:
               // Places the effect at the target's posY minus its height plus 8, that is 8 units
               // short of the target's full height.
               posY = target.posY - target.height + 8;
               idleAnim = new Sprite(352, 52, 15);
               walkAnim = new Sprite(353, 9, 7);
               attackAnim = new Sprite(355, 9, 10);
               deathAnim = new Sprite(224, 22, 28);
               zoom = 24;
               Effects.spawnProjectile((short) 30, 0, posX, posY, 400, facing, owner);

               scaleUnit = 140;

               // When target and target11 are within 32 units on x, the target is pushed by speed
               // << 5, which is speed * 32. With speed 1 target.posX drops by 32, and with speed
               // -1 it rises by 32.
               if (MathUtil.abs(target.posX - target11.posX) < 32) {
                  target.posX -= speed << 5;
               }
               break;
            case 248:
            case 255:
               initSmallSprite();
               break;
            case 249:
            case 252:
               idleAnim = new Sprite(357, 100, 100, 2);
               walkAnim = new Sprite(359, 64, 64);
               attackAnim = new Sprite(183, 20, 54);
               zoom = 22;
               posX += speed * 30;
               playSoundForTypeB();
               attachOffsets = new int[][] { new int[3], { 0, 10, 0 }, { 0, 35, 0 }, { 1, 0, -15 }, { 1, 10, -5 },
                     { 1, 30, 5 }, { 2, 10, 0 }, { 2, 15, 5 }, { 2, 40, 15 }, { 3, 0, 0 }, { 3, 10, 0 }, { 3, 40, 0 } };
               break;
            case 250:
               buildTargets();
               break;
            case 266:
               spreadShots();
               break;
            case 267:
               sprayBurst();
               break;
            case 268:
            case 269:
               stopMoving();
               break;
            case 270:
               moveStep = 2;
               idleAnim = new Sprite(427, 4);
               if (facing == 0) {
                  posX -= 20;
               } else {
                  posX += 20;
               }

               zoom = 15;
               break;
            case 271:
               zoom = 15;
               if (target.facing == 0) {
                  facing = 0;
               } else {
                  facing = 2;
               }

               idleAnim = new Sprite(61, 24, 30);
               break;
            case 274:
            case 275:
               zoom = 15;
               idleAnim = new Sprite(431, 2);
               break;
            case 276:
            case 277:
               spitAcid();
               break;
            case 278:
            case 279:
               scatterParticles();
               break;
            case 280:
               idleAnim = new Sprite(ImageLoader2.loadFromPath("/eff/khungthanh.png"), 1);
               walkAnim = new Sprite(ImageLoader2.loadFromPath("/eff/ball.png"), 4);
               // The bounds sit 200 units along x and -30 on y from the target's position. fitRect
               // therefore gets 200 and -30 minus a draw from nextInt(20). With a draw of 7 the
               // second argument is -37.
               posX = target.posX;
               posY = target.posY;
               boundWidth = posX + 200;
               boundHeight = posY - 30;
               velX = 5;
               velY = -1;
               scaleUnit = 10;
               fitRect(boundWidth - posX, boundHeight - posY - MathUtil.nextInt(20), (Projectile) null);
               zoom = 40;
               // Writes variant 2 onto the target directly. Kinds 10005, 10008 and the later 100xx
               // kinds write the effect's facing there instead.
               target.variant = 2;
               break;
            case 281:
               initPatrolA();
               break;
            case 282:
               zoom = 34;
               scaleUnit = 12;
               idleAnim = new Sprite(413, 91, 73);
               if (soundEnabled) {
                  float scale = SoundPlayer.speedScale;
                  SoundPlayer.noOpB();
               }

               Effects.spawnProjectile((short) 30, 0, posX, posY, 300, facing, owner);
               walkAnim = new Sprite(415, 3);
               break;
            case 291:
               idleAnim = new Sprite(323, 92, 64);
               walkAnim = new Sprite(183, 20, 54);
               zoom = 18;
               Effects.spawnProjectile((short) 30, 0, posX + speed * 15, posY, 200, facing, owner);
               pathX = new int[] { 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 6, -1 };
               anchorX = target.posX;
               anchorY = target.posY;
               break;
            case 292:
               idleAnim = new Sprite(323, 92, 64);
               walkAnim = new Sprite(183, 20, 54);
               zoom = 26;
               Effects.spawnProjectile((short) 30, 0, posX + speed * 15, posY, 200, facing, owner);
               pathX = new int[] { 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 };
               anchorX = target.posX;
               anchorY = target.posY;
               break;
            case 303:
               shootDouble();
               break;
            case 400: {
               // Appends to the existing particles list without creating it. For each non-null
               // entry whose unit is found, it lays a type-2 damage zone, spawns projectile 112
               // and records a Particle at the unit. GameState4.lastRoll is overwritten on each
               // pass, so only the roll for the last unit found remains.
               for (int i = 0; i < effect.size(); i++) {
                  SpawnEntry entry;
                  if ((entry = (SpawnEntry) effect.get(i)) != null) {
                     Unit unit;
                     if ((unit = Unit.findUnit((int) entry.kind, entry.flag)) != null) {
                        Effects.addDamageZone((short) 2, unit.posX, unit.posY);
                        GameState4.lastRoll = MathUtil.randomRange(6, 20);
                        Effects.spawnProjectileSimple((short) 112, 0, unit.posX, unit.posY, facing, owner);
                        particles.add(new Particle(unit.posX, unit.posY));
                     }
                  }
               }
               break;
            }
            case 401:
               // Kinds 401 and 403 differ only in the damage-zone type, 4 or 8. Both move onto
               // target11, set lastRoll from randomRange(1, 5) and call onUpdate. Both then still
               // continue to the player push loop and applyHits.
               priority = 1;
               posX = target11.posX;
               posY = target11.posY;
               Effects.addDamageZone((short) 4, posX, posY);
               Effects.spawnProjectileSimple((short) 63, 0, posX, posY, facing, owner);
               Effects.spawnProjectileSimple((short) 110, 0, posX, posY, facing, owner);
               GameState4.lastRoll = MathUtil.randomRange(1, 5);
               onUpdate();
               break;
            case 402: {
               // Starts a fresh list so this kind's particles begin empty, then runs the same
               // per-unit loop as kind 400.
               particles = new ObjectList();
               for (int i = 0; i < effect.size(); i++) {
                  SpawnEntry entry;
                  if ((entry = (SpawnEntry) effect.get(i)) != null) {
                     Unit unit;
                     if ((unit = Unit.findUnit((int) entry.kind, entry.flag)) != null) {
                        Effects.addDamageZone((short) 2, unit.posX, unit.posY);
                        GameState4.lastRoll = MathUtil.randomRange(6, 20);
                        Effects.spawnProjectileSimple((short) 112, 0, unit.posX, unit.posY, facing, owner);
                        particles.add(new Particle(unit.posX, unit.posY));
                     }
                  }
               }

               // frameCount is written before the Sprite is built because the Sprite constructor
               // takes it as an argument.
               frameCount = 4;
               idleAnim = new Sprite(32, 45, 45, (byte) 5, frameCount);
               zoom = 30;
               scaleUnit = 12;
               posY = target.posY;
               break;
            }
            case 403:
               priority = 1;
               posX = target11.posX;
               posY = target11.posY;
               Effects.addDamageZone((short) 8, posX, posY);
               Effects.spawnProjectileSimple((short) 63, 0, posX, posY, facing, owner);
               Effects.spawnProjectileSimple((short) 110, 0, posX, posY, facing, owner);
               GameState4.lastRoll = MathUtil.randomRange(1, 5);
               onUpdate();
               break;
            case 471:
               zoom = 21;
               if (target.facing == 0) {
                  facing = 0;
               } else {
                  facing = 2;
               }

               idleAnim = new Sprite(61, 24, 30);
               break;
            case 472:
               initRetreat();
               break;
            case 473:
               initAttack();
               break;
            case 481:
               initPatrolB();
               break;
            case 482: {
               zoom = 42;
               scaleUnit = 12;
               idleAnim = new Sprite(413, 91, 73);
               // pathX and pathY both hold 42 entries.
               pathX = new int[] { -2, -2, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2,
                     -2, 0, 1, 2, -1, -1, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2 };
               walkAnim = new Sprite(440, 12);
               pathY = new int[] { 0, 0, 1, 1, 2, 2, -1, -1, -1, 3, 3, 4, 4, 5, 5, -1, -1, -1, 6, -1, 7, -1, 8, 8, -1, -1,
                     -1, 9, -1, 10, -1, 11, 11, -1, -1, -1, 9, -1, 10, -1, 11, 11 };
               // offset always works out to 30 * speed, so either -30 or 30. The two projectiles
               // are fitted at offset and -offset, mirrored about posX at a third of the target's
               // height. Like kind 400, this kind appends to particles without creating the list.
               anchorX = posX + 30 * speed;
               int offset = anchorX - posX;
               particles.add(fitRectAt(offset, 0, new Projectile(), posX, posY - target.height / 3, boundWidth, boundHeight));
               particles.add(fitRectAt(-offset, 0, new Projectile(), posX, posY - target.height / 3, boundWidth, boundHeight));

               if (soundEnabled) {
                  float scale = SoundPlayer.speedScale;
                  SoundPlayer.noOpB();
               }

               Effects.spawnProjectile((short) 30, 0, posX, posY, 300, facing, owner);
               break;
            }
            case 483:
               initSpawnAlt();
               break;
            case 491:
               idleAnim = new Sprite(323, 92, 64);
               attackAnim = new Sprite(460, 13);
               walkAnim = new Sprite(183, 20, 54);
               zoom = 29;
               Effects.spawnProjectile((short) 30, 0, posX + speed * 15, posY, 200, facing, owner);
               pathX = new int[] { 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 6, -1 };
               anchorX = target.posX;
               anchorY = target.posY;
               break;
            case 492:
               idleAnim = new Sprite(323, 92, 64);
               walkAnim = new Sprite(183, 20, 54);
               attackAnim = new Sprite(468, 6);
               zoom = 26;
               Effects.spawnProjectile((short) 30, 0, posX + speed * 15, posY, 200, facing, owner);
               pathX = new int[] { 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 };
               anchorX = target.posX;
               anchorY = target.posY;
               break;
            case 493:
               beamFire();
               break;
            case 501:
               initBossMode();
               break;
            case 502:
               initSpawnBarrelB();
               break;
            case 503:
               shootTriple();
               break;
            case 511:
               stagger();
               break;
            case 512:
               leapStrikeWide();
               break;
            case 513:
               rushForward();
               break;
            case 1998:
            case 1999:
               initSkill1();
               break;
            case 2000:
               initSkill2();
               break;
            case 10001:
               // Most kinds from 10001 up attach to the target. They copy its posX and place posY
               // at its base, or offset by half or a quarter of its height. Several of them also
               // write facing into target.variant.
               idleAnim = new Sprite(173, 70, 42, 50, 30);
               walkAnim = new Sprite(172, 60, 43);
               posX = target.posX;
               posY = target.posY - target.height / 2;
               priority = -1;
               break;
            case 10002:
               idleAnim = new Sprite(76, 32, 70);
               walkAnim = new Sprite(129, 40, 80);
               posX = target.posX;
               posY = target.posY;
               zoom = 22;
               break;
            case 10003:
               idleAnim = new Sprite(77, 64, 75, 43, 50);
               posX = target.posX;
               posY = target.posY - target.height / 4;
               break;
            case 10004:
               idleAnim = new Sprite(174, 40, 40);
               walkAnim = new Sprite(26, 40, 40);
               posX = target.posX;
               posY = target.posY;
               zoom = 30;
               break;
            case 10005:
               target.variant = facing;
               posX = target.posX;
               posY = target.posY - target.height / 2;
               break;
            case 10006:
            case 10011:
               walkAnim = new Sprite(172, 60, 43);
               priority = -1;
               break;
            case 10007:
               idleAnim = new Sprite(118, 62, 64, 47, 48);
               walkAnim = new Sprite(173, 70, 42, 50, 30);
               break;
            case 10008:
               priority = -1;
               idleAnim = new Sprite(175, 13, 11);
               target.variant = facing;
               posX = target.posX;
               posY = target.posY - target.height / 2;
               break;
            case 10009:
               target.variant = facing;
               zoom = 30;
               break;
            case 10010:
            case 10013:
               posX = target.posX;
               posY = target.posY - target.height / 2;
               idleAnim = new Sprite(178, 70, 65);
               moveStep = 2;
               break;
            case 10012:
               initTimedJump();
               break;
            case 10015:
               initScatter();
               break;
            case 10017:
               target.variant = facing;
               posX = target.posX;
               posY = target.posY - target.height / 4;
               idleAnim = new Sprite(180, 32, 63);
               moveStep = 3;
               break;
            case 10018:
               target.variant = facing;
               posX = target.posX;
               posY = target.posY;
               idleAnim = new Sprite(8, 40, 47, 40, 47);
               break;
            case 10019:
               target.variant = facing;
               posX = target.posX;
               posY = target.posY;
               zoom = 8;
               break;
            case 10020:
               target.variant = facing;
               posX = target.posX;
               posY = target.posY - target.height / 2;
               idleAnim = new Sprite(189, 37, 62);
               moveStep = 3;
               priority = -1;
               break;
            case 10021:
            case 10022:
               target.variant = facing;
               posX = target.posX;
               posY = target.posY - target.height / 2;
               idleAnim = new Sprite(181, 47, 63, 38, 51);
               moveStep = 3;
               priority = -1;
               break;
            case 10023:
               zoom = 4;
               break;
            case 10024:
               // updateFacing runs before facing is copied into target.variant, so the variant
               // gets the refreshed facing.
               updateFacing();
               target.variant = facing;
               posX = target.posX;
               posY = target.posY - target.height / 2;
               idleAnim = new Sprite(181, 47, 63, 38, 51);
               walkAnim = new Sprite(172, 60, 43);
               moveStep = 3;
               priority = -1;
               break;
            case 10025:
               updateFacing();
               target.variant = facing;
               initRecoil();
               break;
            case 10026:
               posX = target.posX;
               posY = target.posY - target.height / 2;
               idleAnim = new Sprite(182, 56, 80, 40, 57);
               moveStep = 2;
               priority = -1;
               break;
            case 10027:
               // Spawns effect 22 30 units off each anchor's y. Each spawn takes the target's
               // hitPower, hitType and variant, and owner as its final argument.
               for (int i = 0; i < anchors.size(); i++) {
                  Projectile anchor;
                  Effects.spawnEffect((short) 22, 0, (anchor = (Projectile) anchors.get(i)).x, anchor.y - 30,
                        target.hitPower, target.hitType, (byte) target.variant, owner);
               }

               zoom = 10;
               break;
            case 10028:
               // Kind 10028 repeats the target11 placement and the fixed anchorY of 240 used by
               // kinds 169/237, but sets only a deathAnim.
               deathAnim = new Sprite(242, 49, 28, 2);
               zoom = 33;
               posX = target11.posX;
               posY = target11.posY;
               anchorY = 240;
               // Each non-null entry gets three damage spawns. x is posX plus a randomly picked
               // pattern value, and y is posY minus 200 plus a randomBetween(-10, 10) jitter.
               for (int i = 0; i < effect.size(); i++) {
                  SpawnEntry entry;
                  if ((entry = (SpawnEntry) effect.get(i)) != null) {
                     Effects.spawnDamage(target, entry, posX + pattern[MathUtil.nextInt(pattern.length - 1)],
                           posY - 200 + MathUtil.randomBetween(-10, 10));
                     Effects.spawnDamage(target, entry, posX + pattern[MathUtil.nextInt(pattern.length - 1)],
                           posY - 200 + MathUtil.randomBetween(-10, 10));
                     Effects.spawnDamage(target, entry, posX + pattern[MathUtil.nextInt(pattern.length - 1)],
                           posY - 200 + MathUtil.randomBetween(-10, 10));
                  }
               }

               Effects.spawnProjectileSimple((short) 112, 0, posX, posY + 10, facing, owner);
               break;
            case 10030:
               // Last label, with no break. Control simply leaves the switch, so drawSparks is
               // followed by the shared code below like any other kind.
               drawSparks();
         }

         // The player's effects either hide the hit units or push nearby ground units away
         if (target == Effects.player) {
            // In background mode 1 every found unit is only hidden. In any other mode, only units
            // with hitType 1 that lie within 32 units of the target on x are moved.
            for (int i = 0; i < effect.size(); i++) {
               SpawnEntry entry;
               if ((entry = (SpawnEntry) effect.get(i)) != null) {
                  if (Effects.backgroundMode == 1) {
                     Unit unit;
                     if ((unit = Unit.findUnit((int) entry.kind, entry.flag)) != null) {
                        unit.hidden = true;
                     }
                  } else {
                     Unit unit;
                     if ((unit = Unit.findUnit((int) entry.kind, entry.flag)) != null && unit.hitType == 1
                           && (distance = MathUtil.abs(target.posX - unit.posX)) < 32) {
                        // The shift is speed * (distance - 22): a unit 10 away moves 12 against
                        // speed, and one 30 away moves 8 along it. pushVelX uses integer division,
                        // so distance 11 gives (43 / 2) * speed = 21 * speed.
                        unit.posX += speed * (distance - 32 + 10);
                        unit.pushVelX = (54 - distance) / 2 * speed;
                        // The push velocity is kept only for a stunned unit whose animState is
                        // neither 4 nor 2. That unit is put into state 3 with its timer reset. Any
                        // other unit has both push velocities cleared, but keeps the posX shift
                        // applied above.
                        if (unit.animState != 4 && unit.animState != 2 && unit.stunTimer > 0) {
                           unit.animState = 3;
                           unit.stateTimer = 0;
                           unit.resetState();
                        } else {
                           unit.pushVelX = 0;
                           unit.pushVelY = 0;
                        }
                     }
                  }
               }
            }
         }

         // Units are hit only while reached is false, which the early-return kinds set to true. If
         // effect is empty after applyHits, the effect becomes visible and canAct returns false;
         // otherwise it returns true.
         if (!reached) {
            applyHits(effect, target, false);
            if (effect.size() == 0) {
               visible = true;
               return false;
            }
         }

         return true;
      }
   }
}
