/*
 * Runs a scripted attacking actor one tick at a time. advance() first hands any state that
 * EffectAnimator recognises over to that animator. Otherwise it aborts through onReset when the
 * target reports game over or phase 4. If neither applies, it runs the base MovingEntity update
 * and switches on the numeric state. Most states call a dedicated helper, while the rest are
 * inline scripts that fire effects, attacks and target flags at set values of elapsed and finish
 * with onReset once elapsed reaches moves. Several scripts keep short-lived Particle or Mover
 * objects in the bullets and particles lists across ticks and reset only after those lists drain.
 * The target and target15 actors are read and moved directly, each guarded by an isTargetDead
 * check.
 */
package unnamed;

public final class BossAi extends MovingEntity {
   private int[][] frameTable;
   /**
    * Passed unchanged as the variant of the moving effect that state 28 launches at the end of its
    * timer.
    */
   private int bossType;
   private int stepCount;
   private int stepIndex;
   private int delay;
   private int[][] pointTable;
   private int[][] offsetTable;
   private int waveCount;
   private Attachment[] attachments;
   /**
    * Gates the direct SoundPlayer.play calls in the grab and lift scripts; some states also test
    * it before calling playSoundIfEnabled.
    */
   private boolean soundOn;
   /**
    * The actor that the hit scripts aim at: attacks, hit effects, drop positions and the actor's
    * own repositioning all read its position and height. In this method isTargetDead(2) guards
    * reads of it and isTargetDead(3) guards code that touches both it and target.
    */
   private Actor2 target15;
   /**
    * Per-state working list. States 247 and 254 keep Mover shots in it, and the other inline
    * scripts that use it keep Particle objects. Several scripts call onReset only once it is
    * empty, so a state can outlive its own timer until the last entry is removed.
    */
   private ObjectList bullets;
   /**
    * Trail particles for states 247 and 254; each is aged once per tick and removed once its age
    * reaches its life.
    */
   private ObjectList particles;
   private ObjectList extras;
   private int[] values;
   // Target position restored when the grab of state 219 ends
   private int savedX;
   /**
    * Paired with savedX; both are written back onto target at elapsed 24 of state 219.
    */
   private int savedY;
   /**
    * Converted to a display frame through getFrameForAngle on every tick of state -1 while elapsed
    * is below moves.
    */
   private int angle;

   // Per-tick update: dispatches on the current state
   public final void advance() {
      // An animated-effect state skips the game-over test below and every inline script: the base
      // update and EffectAnimator.updateEffect are the only work done on such a tick.
      if (EffectAnimator.isAnimatedEffect(this.state)) {
         super.advance();
         EffectAnimator.updateEffect(this);
      } else if (this.target != null && (this.target.isGameOver() || this.target.phase == 4)) {
         this.onReset();
      } else {
         // The base update runs before the switch, so each case reads elapsed, moves and the
         // position as that update left them.
         super.advance();
         // Nothing follows the switch, so a case ending in break behaves exactly like one ending
         // in return. Cases that do neither, such as 219 or 291, simply let the method end.
         switch(this.state) {
         case -1:
            // Steering, firing and frame selection happen only while elapsed is below moves. After
            // that the state just lets its bullets age out.
            if (this.elapsed < this.moves) {
               this.steerAndFire();
               this.frame = this.getFrameForAngle(this.angle);
            }

            // The reset needs both an empty bullet list and elapsed strictly past moves. This lets
            // the one-off effect at elapsed == moves fire first and stops shots from being cut off
            // mid-life.
            if (this.bullets.size() == 0 && this.elapsed > this.moves) {
               this.onReset();
            }

            // Each bullet is aged by one per tick and dropped once age / 2 exceeds 3. With integer
            // division, age 7 gives 3 and is kept, and age 8 gives 4 and is removed. Stepping i
            // back after a removal makes the loop re-check the slot the next element moves into.
            for(int i = 0; i < this.bullets.size(); ++i) {
               Particle particle = (Particle)this.bullets.get(i);
               ++particle.age;
               if (particle.age / 2 > 3) {
                  this.bullets.remove(particle);
                  --i;
               }
            }

            // Every tick except the one where elapsed equals moves exactly ends here. That tick
            // goes on to spawn a single closing effect.
            if (this.elapsed != this.moves) {
               return;
            }

            // The closing effect sits 10 units below the actor's own position rather than at
            // limitX/limitY.
            WorldScreen.spawnEffect((short)108, 0, this.posX, this.posY + 10, this.facing, this.owner);
            return;
         case 0:
            // Steers toward target15 on every tick; this state has no timer check, so it ends only
            // through another path such as onReset from the game-over branch.
            this.steerToward(this.target15);
            return;
         case 1:
         case 37:
            this.updateEmitter();
            return;
         case 2:
            this.updateDropPhase();
            return;
         case 3:
         case 229:
         case 262:
         case 263:
         case 264:
            this.updateMainPhase();
            return;
         case 4:
         case 230:
            this.updateSpawnPhase();
            return;
         case 5:
         case 231:
            this.updateStage1();
            return;
         case 6:
         case 232:
            this.updateStage2();
            return;
         case 7:
            this.updateThrow();
            return;
         case 9:
         case 53:
         case 163:
            this.updateProjectileHits();
            return;
         case 10:
         case 234:
            this.updateStage3();
            return;
         case 11:
            this.updateChase();
            return;
         case 12:
         case 188:
         case 220:
         case 293:
            this.updateState12();
            return;
         case 13:
         case 258:
            this.updateStage4();
            return;
         case 14:
         case 44:
            this.updateTargetAttack();
            return;
         case 15:
         case 38:
            this.updateRetreatSequence();
            return;
         case 16:
         case 51:
            this.updateChargeWarning();
            return;
         case 17:
         case 165:
         case 166:
            // Shared end-of-timer handler for three states. It clears the target's attacking flag
            // only while target is alive, then resets.
            if (this.elapsed >= this.moves) {
               if (!this.isTargetDead(1)) {
                  this.target.attacking = false;
               }

               this.onReset();
               return;
            }
            break;
         case 18:
            this.updateStage5();
            return;
         case 19:
            this.updateAimedVolley();
            return;
         case 20:
            this.updateStage7();
            return;
         case 21:
         case 33:
         case 176:
            this.updateBarrage2();
            return;
         case 22:
         case 98:
            this.stepCharge();
            return;
         case 23:
            this.updateStage8();
            return;
         case 24:
         case 80:
            // Three hit pulses five ticks apart (elapsed 2, 7 and 12). Each pulse sets target.hit
            // and spawns effect 1 within a random offset of 15 around the limit point.
            if (this.elapsed == 7 || this.elapsed == 2 || this.elapsed == 12) {
               if (!this.isTargetDead(1)) {
                  this.target.hit = true;
               }

               WorldScreen.spawnEffect((short)1, 0, this.limitX + RandomUtil.nextOffset(15), this.limitY + RandomUtil.nextOffset(15), this.facing, this.owner);
               // Only state 24, not 80, adds a second effect on target15. It sits at a random
               // height between 10 units above its feet and three quarters of its height higher;
               // for example, height 40 gives 40 / 4 * 3 = 30, so the range goes up to 40 units
               // above posY.
               if (this.state == 24 && !this.isTargetDead(2)) {
                  WorldScreen.spawnEffect((short)4, 0, this.target15.posX + RandomUtil.nextOffset(15), this.target15.posY - RandomUtil.nextIntRange(0, this.target15.height / 4 * 3) - 10, this.facing, this.owner);
               }
            }

            if (this.elapsed >= this.moves) {
               this.onReset();
               return;
            }
            break;
         case 25:
         case 235:
            this.updateStage9();
            return;
         case 26:
         case 236:
            this.updateStage10();
            return;
         case 27:
            // On expiry the attack and the mid-height effect 36 need target15 alive, but onReset
            // runs either way.
            if (this.elapsed >= this.moves) {
               if (!this.isTargetDead(2)) {
                  this.attack(0, this.target15);
                  WorldScreen.spawnEffect((short)36, 0, this.target15.posX, this.target15.posY - this.target15.height / 2, this.facing, this.owner);
               }

               this.onReset();
               return;
            }
            break;
         case 28:
            if (this.elapsed >= this.moves) {
               // Launches moving effect 102 from the limit point along target15's dirX/dirY with
               // no owner actor, using bossType as the effect variant.
               if (!this.isTargetDead(2)) {
                  this.attack(0, this.target15);
                  WorldScreen.spawnMovingEffect((short)102, this.bossType, this.limitX, this.limitY, this.target15.dirX, this.target15.dirY, this.facing, (Actor2)null);
               }

               this.onReset();
               return;
            }
            break;
         case 29:
            this.updateState29();
            return;
         case 30:
            // Single effect at the actor's own position when the timer ends, then reset.
            if (this.elapsed >= this.moves) {
               WorldScreen.spawnEffect((short)3, 0, this.posX, this.posY, this.facing, this.owner);
               this.onReset();
               return;
            }
            break;
         case 31:
         case 55:
         case 56:
         case 191:
         case 223:
            this.updateBarrage();
            return;
         case 32:
            this.updateBursts();
            return;
         case 34:
            this.updateEntrance();
            return;
         case 35:
            this.updateState35();
            return;
         case 36:
            // Plain timer that applies attack kind 1 to target15 at the end without any
            // isTargetDead guard.
            if (this.elapsed >= this.moves) {
               this.attack(1, this.target15);
               this.onReset();
               return;
            }
            break;
         case 39:
            this.updateRandomBombs();
            return;
         case 40:
            this.updateStage11();
            return;
         case 41:
            this.updateIntroPhase();
            return;
         case 42:
            this.updateSingleAimedShot();
            return;
         case 43:
            this.updateLaserSequence();
            return;
         case 45:
            this.updateBombs();
            return;
         case 46:
            // Pure wait state: it does nothing until the timer runs out.
            if (this.elapsed >= this.moves) {
               this.onReset();
               return;
            }
            break;
         case 47:
         case 48:
            this.updateSummon();
            return;
         case 49:
         case 50:
            this.updateState49();
            return;
         case 52:
         case 189:
         case 221:
         case 311:
            this.updateShots2();
            return;
         case 54:
            this.stepFinale();
            return;
         case 57:
            this.updateImpact();
            return;
         case 58:
            this.updateSpread();
            return;
         case 59:
         case 60:
         case 62:
            // Three more pure wait states sharing one end-of-timer reset.
            if (this.elapsed >= this.moves) {
               this.onReset();
               return;
            }
            break;
         case 61:
            if (this.elapsed >= this.moves) {
               // Effect 60 with variant 2 at the limit point, then reset.
               WorldScreen.spawnEffect((short)60, 2, this.limitX, this.limitY, this.facing, this.owner);
               this.onReset();
               return;
            }
            break;
         case 63:
         case 190:
         case 222:
         case 312:
            this.updateSwoop();
            return;
         case 64:
         case 66:
            this.updateCastSpell();
            return;
         case 65:
            // At the end it plays a sound, calls setRandomTarget(3, 5, 10, false), layers three
            // effects at the limit point and applies attack kind 2. It differs from states
            // 105/107, whose effect sits on the actor and whose attack kind is 1.
            if (this.elapsed >= this.moves) {
               this.playSoundIfEnabled();
               this.setRandomTarget(3, 5, 10, false);
               WorldScreen.spawnEffect((short)35, 0, this.limitX, this.limitY, this.facing, this.owner);
               WorldScreen.spawnEffect((short)21, 0, this.limitX, this.limitY, this.facing, this.owner);
               WorldScreen.spawnEffect((short)107, 0, this.limitX, this.limitY, this.facing, this.owner);
               this.attack(2, this.target15);
               this.onReset();
               return;
            }
            break;
         case 67:
         case 68:
         case 69:
         case 194:
            this.updateSpreadAttack();
            return;
         case 70:
            // At elapsed 4 the actor jumps 20 units along the hitPoints sign and 10 up. It then
            // refits its size toward the limit point from the new position and extends the timer
            // by 4 ticks, so with moves 10 the end check below fires at 14 instead.
            if (this.elapsed == 4) {
               this.posX += this.hitPoints * 20;
               this.posY -= 10;
               this.fitSize(this.limitX - this.posX, this.limitY - this.posY, (Mover)null);
               this.moves += 4;
            }

            if (this.elapsed >= this.moves) {
               WorldScreen.spawnEffect((short)4, 0, this.limitX + RandomUtil.nextOffset(15), this.limitY + RandomUtil.nextOffset(15), this.facing, this.owner);
               this.onReset();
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
            // Eight states share this handler: a single hit on target plus a jittered effect 1 at
            // the limit point when the timer ends.
            if (this.elapsed >= this.moves) {
               if (!this.isTargetDead(1)) {
                  this.target.hit = true;
               }

               WorldScreen.spawnEffect((short)1, 0, this.limitX + RandomUtil.nextOffset(15), this.limitY + RandomUtil.nextOffset(15), this.facing, this.owner);
               this.onReset();
               return;
            }
            break;
         case 73:
         case 78:
            // Two hit pulses, at elapsed 0 and 5, followed by a separate timer-based reset.
            if (this.elapsed == 5 || this.elapsed == 0) {
               if (!this.isTargetDead(1)) {
                  this.target.hit = true;
               }

               WorldScreen.spawnEffect((short)1, 0, this.limitX + RandomUtil.nextOffset(15), this.limitY + RandomUtil.nextOffset(15), this.facing, this.owner);
            }

            if (this.elapsed >= this.moves) {
               this.onReset();
               return;
            }
            break;
         case 74:
            this.updateStage6();
            return;
         case 76:
            // Effect 8 at the limit point once the timer ends.
            if (this.elapsed >= this.moves) {
               WorldScreen.spawnEffect((short)8, 0, this.limitX, this.limitY, this.facing, this.owner);
               this.onReset();
               return;
            }
            break;
         case 77:
            this.updateTaunt();
            return;
         case 79:
            // Same as 73/78 except the second pulse lands at elapsed 6.
            if (this.elapsed == 6 || this.elapsed == 0) {
               if (!this.isTargetDead(1)) {
                  this.target.hit = true;
               }

               WorldScreen.spawnEffect((short)1, 0, this.limitX + RandomUtil.nextOffset(15), this.limitY + RandomUtil.nextOffset(15), this.facing, this.owner);
            }

            if (this.elapsed >= this.moves) {
               this.onReset();
               return;
            }
            break;
         case 81:
         case 143:
         case 149:
            this.updateStrike();
            return;
         case 82:
         case 144:
            this.stepDash();
            return;
         case 83:
         case 180:
         case 212:
            this.updateSequenceEffects();
            return;
         case 84:
         case 181:
         case 213:
         case 272:
            this.stepWaves();
            return;
         case 85:
         case 182:
            this.updateSpawnWave();
            return;
         case 86:
         case 183:
         case 215:
            this.updateBossPhaseTwo();
            return;
         case 87:
         case 184:
         case 216:
            this.runDashSequence();
            return;
         case 88:
            this.strikeFront();
            return;
         case 89:
            this.strikeBack();
            return;
         case 90:
         case 91:
            // Strict comparison: the closing sound and effect fire one tick after elapsed first
            // equals moves.
            if (this.elapsed > this.moves) {
               this.playSoundIfEnabled();
               WorldScreen.spawnEffect((short)3, 0, this.limitX, this.limitY, this.facing, this.owner);
               this.onReset();
               return;
            }
            break;
         case 93:
            this.updateSpeechBubble();
            return;
         case 94:
            this.updateTossBubble();
            return;
         case 95:
            this.updateSwapShots();
            return;
         case 96:
            this.updateScrollingRow();
            return;
         case 97:
            this.updateTargetedShots();
            return;
         case 99:
            // The sound plays once, at elapsed 2. Effect 3 fires at 2 and again at 8, and the
            // attack waits until elapsed is strictly past moves.
            if (this.elapsed == 2) {
               this.playSoundIfEnabled();
            }

            if (this.elapsed == 2 || this.elapsed == 8) {
               WorldScreen.spawnEffect((short)3, 0, this.limitX, this.limitY, this.facing, this.owner);
            }

            if (this.elapsed > this.moves) {
               this.attack(0, this.target15);
               this.onReset();
               return;
            }
            break;
         case 100:
            this.stepApproach();
            return;
         case 101:
            this.stepRetreat2();
            return;
         case 102:
            this.stepHomingVolleys();
            return;
         case 103:
            this.stepEntry();
            return;
         case 104:
            this.stepAlternatingSpawn();
            return;
         case 105:
         case 107:
            // Same ending as state 65 except for the single effect 35 placed on the actor itself
            // and attack kind 1.
            if (this.elapsed >= this.moves) {
               this.playSoundIfEnabled();
               this.setRandomTarget(3, 5, 10, false);
               WorldScreen.spawnEffect((short)35, 0, this.posX, this.posY, this.facing, this.owner);
               this.attack(1, this.target15);
               this.onReset();
               return;
            }
            break;
         case 106:
            this.stepSupport();
            return;
         case 108:
            this.stepTrail();
            return;
         case 109:
            this.updateSpreadFire();
            return;
         case 110:
            this.updateChaseShots();
            return;
         case 111:
            this.updateWaveFire();
            return;
         case 112:
         case 270:
            this.stepBounce();
            return;
         case 113:
         case 150:
         case 151:
         case 152:
         case 153:
            this.stepBombardment();
            return;
         case 114:
            this.stepRain();
            return;
         case 115:
            this.updateState115();
            return;
         case 116:
            this.stepFinale2();
            return;
         case 117:
            this.updateState117();
            return;
         case 118:
            this.stepBurst2();
            return;
         case 119:
            this.stepTargetedFire();
            return;
         case 120:
            this.stepSweep();
            return;
         case 121:
            this.updateSplash();
            return;
         case 122:
            this.updateSpray();
            return;
         case 123:
         case 185:
         case 217:
            this.updateSwarmA();
            return;
         case 124:
         case 186:
         case 218:
            this.updateState124();
            return;
         case 125:
         case 187:
            this.updateHop();
            return;
         case 126:
         case 192:
            this.updateHomingVariant();
            return;
         case 127:
         case 193:
         case 225:
            this.updateShotBurst();
            return;
         case 128:
            // Two jittered effect-8 bursts at elapsed 0 and 8, with the timer ending the state
            // independently.
            if (this.elapsed == 0 || this.elapsed == 8) {
               WorldScreen.spawnEffect((short)8, 0, this.limitX + RandomUtil.nextOffset(15), this.limitY + RandomUtil.nextOffset(15), this.facing, this.owner);
            }

            if (this.elapsed >= this.moves) {
               this.onReset();
               return;
            }
            break;
         case 129:
         case 130:
            // Three bursts at elapsed 0, 8 and 14 for states 129/130.
            if (this.elapsed == 0 || this.elapsed == 8 || this.elapsed == 14) {
               WorldScreen.spawnEffect((short)8, 0, this.limitX + RandomUtil.nextOffset(15), this.limitY + RandomUtil.nextOffset(15), this.facing, this.owner);
            }

            if (this.elapsed >= this.moves) {
               this.onReset();
               return;
            }
            break;
         case 131:
         case 132:
            this.updateCollapse();
            return;
         case 133:
            this.updateLaunch();
            return;
         case 134:
         case 135:
            this.updateAttackPatterns();
            return;
         case 136:
            this.updateCharge();
            return;
         case 137:
         case 138:
            this.updateDash();
            return;
         case 139:
            this.updateRoar();
            return;
         case 140:
            this.updateState140();
            return;
         case 141:
            this.updateState141();
            return;
         case 142:
            this.updateState142();
            return;
         case 154:
            this.updateState154();
            return;
         case 155:
            this.updateLunge();
            return;
         case 156:
            this.updateLevelEvents();
            return;
         case 157:
            this.updateBossPhaseOne();
            return;
         case 158:
         case 177:
            this.updateSlam();
            return;
         case 159:
            this.updateHomingShots();
            return;
         case 160:
            this.stepJump();
            return;
         case 161:
            this.runCarrySequence();
            return;
         case 162:
            this.updateState162();
            return;
         case 164:
         case 227:
            // Unlike state -1, these bullets are moved by update() and this loop only steps their
            // animation phase. Kind 0 wraps phase against the primary animation's frame count and
            // other kinds against the secondary one.
            for(int i = 0; i < this.bullets.size(); ++i) {
               Particle particle;
               (particle = (Particle)this.bullets.get(i)).update();
               ++particle.phase;
               if (particle.kind == 0) {
                  if (particle.phase >= this.primaryAnimation.frameCount) {
                     particle.phase = 0;
                  }
               } else if (particle.phase >= this.secondaryAnimation.frameCount) {
                  particle.phase = 0;
               }

               // An expired bullet has a one-in-two chance to hit target15 before removal. The
               // index is stepped back so the next bullet is not skipped.
               if (particle.age >= particle.life) {
                  if (RandomUtil.nextInt(2) == 1) {
                     this.attack(0, this.target15);
                  }

                  this.bullets.remove(particle);
                  --i;
               }
            }

            // New bullets spawn every third tick and stop 5 ticks before moves, leaving existing
            // ones time to expire. For example, moves 20 spawns at elapsed 0, 3, 6, 9, 12 and 15.
            if (this.elapsed <= this.moves - 5 && this.elapsed % 3 == 0) {
               Particle particle;
               (particle = new Particle()).x = this.posX + this.hitPoints * 15;
               particle.y = this.posY;
               particle.velX = this.hitPoints * (5 + RandomUtil.nextInt(2));
               if (this.state == 227) {
                  particle.velX = this.hitPoints * (5 + RandomUtil.nextInt(2));
               }

               particle.velY = RandomUtil.nextOffset(2);
               // Lifetime is 6 plus a random 0–2, and roughly one bullet in three takes kind 0,
               // which selects the primary animation.
               particle.life = 6 + RandomUtil.nextInt(3);
               particle.kind = RandomUtil.nextInt(3) == 0 ? 0 : 1;
               this.bullets.add(particle);
               // On about half the spawns a sound plays and, if target15 is alive, effect 108
               // variant 1 appears at its mid-height.
               if (RandomUtil.nextInt(2) == 0) {
                  this.playSoundIfEnabled();
                  if (!this.isTargetDead(2)) {
                     WorldScreen.spawnEffect((short)108, 1, this.target15.posX, this.target15.posY - this.target15.height / 2, this.facing, this.owner);
                  }
               }
            }

            // Reset waits for the timer and for every spawned bullet to expire.
            if (this.elapsed >= this.moves && this.bullets.size() == 0) {
               this.onReset();
               return;
            }
            break;
         case 167:
            this.updateAttackPhase();
            return;
         case 168:
            this.updateShots();
            return;
         case 169:
         case 237:
            this.updateSpreadShots();
            return;
         case 170:
         case 238:
            this.updateState170();
            return;
         case 171:
         case 239:
            this.updateDrops();
            return;
         case 172:
         case 240:
            this.updateStage12();
            return;
         case 173:
            this.updateArrows();
            return;
         case 174:
            this.updateSparks();
            return;
         case 175:
            this.updateParticles();
            return;
         case 178:
            this.updatePhase();
            return;
         case 179:
         case 241:
            this.updateSpawnPhase2();
            return;
         case 195:
            this.updateState195();
            return;
         case 196:
            this.updateCamera();
            return;
         case 197:
            this.flashTargets();
            return;
         case 198:
            this.updateFinalPhase();
            return;
         case 199:
            this.stepIntro();
            return;
         case 200:
            this.stepDrop();
            return;
         case 201:
            this.stepRise();
            return;
         case 202:
            this.stepBurst();
            return;
         case 203:
            this.stepPulse();
            return;
         case 204:
            this.stepWave();
            return;
         case 205:
            this.stepCrowd();
            return;
         case 206:
         case 207:
            this.stepSmoke();
            return;
         case 208:
            this.stepFade();
            return;
         case 209:
         case 242:
            this.stepThrow();
            return;
         case 210:
         case 243:
            this.stepChase();
            return;
         case 211:
         case 244:
            this.circleSpawnsStep();
            return;
         case 214:
         case 273:
            this.updateBarrageWave();
            return;
         case 219:
            // No return follows this reset, so the elapsed checks below are still evaluated on the
            // same tick.
            if (this.elapsed >= this.moves || this.isTargetDead(3)) {
               this.target.attacking = false;
               this.onReset();
            }

            // At elapsed 5 and 14 the grab re-anchors. If target is within 160 units of target15
            // it is snapped onto it, the actor's facing flips, and the actor is placed 30 units to
            // one side of target15. Facing 2 gives hitPoints 1 and so posX = target15.posX + 30;
            // any other facing gives −1 and posX − 30.
            if (this.elapsed == 5 || this.elapsed == 14) {
               if (Actor2.distance(this.target.posX, this.target.posY, this.target15.posX, this.target15.posY) < 160) {
                  this.target.posX = this.target15.posX;
                  this.target.posY = this.target15.posY;
               }

               this.target.attacking = true;
               this.toggleFacing();
               // hitPoints is used here purely as a ±1 side sign derived from facing, and later
               // offsets multiply by it.
               this.hitPoints = -1;
               if (this.facing == 2) {
                  this.hitPoints = 1;
               }

               // target takes the actor's new facing, so both turn together on each re-anchor.
               this.target.lastFacing = this.facing;
               this.posX = this.target15.posX + this.hitPoints * 30;
               this.posY = this.target15.posY;
            }

            // Elapsed 9 and 19 flip sides again without the 160-unit snap, so the actor alternates
            // around target15 four times over the script.
            if (this.elapsed == 9 || this.elapsed == 19) {
               this.target.attacking = true;
               this.toggleFacing();
               this.hitPoints = -1;
               if (this.facing == 2) {
                  this.hitPoints = 1;
               }

               this.target.lastFacing = this.facing;
               this.posX = this.target15.posX + this.hitPoints * 30;
               this.posY = this.target15.posY;
            }

            // Four blows at elapsed 6, 11, 15 and 20. The first and third also play a sound when
            // soundOn is set and use variant 1 of effect 36; the others use variant 0.
            if (this.elapsed == 6 || this.elapsed == 11 || this.elapsed == 15 || this.elapsed == 20) {
               int variant = 0;
               if (this.elapsed == 6 || this.elapsed == 15) {
                  if (this.soundOn) {
                     float volume = SoundPlayer.volume;
                     SoundPlayer.play();
                  }

                  variant = 1;
               }

               // Every blow effect sits 5 units on the far side of target15 from the actor, at its
               // mid-height with a vertical jitter of up to 10.
               WorldScreen.spawnEffect((short)108, 7, this.target15.posX - this.hitPoints * 5, this.target15.posY - this.target15.height / 2 + RandomUtil.nextOffset(10), this.facing, this.owner);
               // The random-target call comes between the first and second effect, so effect 36
               // and the attack are placed after it runs.
               this.setRandomTarget(5, 5, 10, true);
               WorldScreen.spawnEffect((short)36, variant, this.target15.posX - this.hitPoints * 5, this.target15.posY - this.target15.height / 2 + RandomUtil.nextOffset(10), this.facing, this.owner);
               WorldScreen.spawnEffect((short)25, 4, this.target15.posX - this.hitPoints * 5, this.target15.posY - this.target15.height / 2 + RandomUtil.nextOffset(10), this.facing, this.owner);
               this.attack(1, this.target15);
            }

            // At elapsed 24 target is released and put back at the saved coordinates. It returns
            // early, so nothing else runs on that tick.
            if (this.elapsed == 24) {
               this.target.attacking = false;
               this.target.posX = this.savedX;
               this.target.posY = this.savedY;
               return;
            }
            break;
         case 224:
         case 301:
            this.updateWaveTrail();
            return;
         case 226:
            this.stepVolley();
            return;
         case 228:
         case 259:
         case 260:
         case 261:
            this.updateSweepPhase();
            return;
         // No per-state work: only the base update runs for state 233.
         case 233:
            return;
         case 245:
         case 251:
            // These particles only age; removeAt(i) plus the step-back keeps the loop from
            // skipping the element that follows.
            for(int i = 0; i < this.bullets.size(); ++i) {
               Particle particle = (Particle)this.bullets.get(i);
               ++particle.age;
               if (particle.age >= particle.life) {
                  this.bullets.removeAt(i);
                  --i;
               }
            }

            // At elapsed 6 target enters its attacking pose and leaves a 6-tick particle 30 units
            // ahead of itself at mid-height. The particle's kind is copied from target.shotKind.
            if (this.elapsed == 6 && !this.isTargetDead(1)) {
               this.target.attacking = true;
               Particle particle;
               (particle = new Particle(this.target.posX + this.hitPoints * 30, this.target.posY - this.target.height / 2)).life = 6;
               particle.kind = this.target.shotKind;
               this.bullets.add(particle);
            }

            // At elapsed 7, if the owner is within 260 of target15 and both actors are alive,
            // target jumps to 30 units on the near side of target15. It also drops a second
            // particle 30 units further back, which is 60 units from target15.
            if (this.elapsed == 7 && Actor2.distance(this.owner.posX, this.owner.posY, this.target15.posX, this.target15.posY) < 260 && !this.isTargetDead(3)) {
               this.target.posX = this.target15.posX - this.hitPoints * 30;
               this.target.posY = this.target15.posY;
               Particle particle;
               (particle = new Particle(this.target.posX - this.hitPoints * 30, this.target.posY - this.target.height / 2)).life = 6;
               particle.kind = this.target.shotKind;
               this.bullets.add(particle);
            }

            // The attacking pose lasts two ticks, from elapsed 6 to 8.
            if (this.elapsed == 8 && !this.isTargetDead(1)) {
               this.target.attacking = false;
            }

            // State 251 alone lifts both actors from elapsed 8 to 20 in 12-unit steps every three
            // ticks. (elapsed − 8) / 3 * 12 gives 0 for 8–10, 12 for 11–13, 24 for 14–16, 36 for
            // 17–19 and 48 at 20.
            if (this.state == 251 && this.elapsed >= 8 && this.elapsed <= 20 && !this.isTargetDead(3)) {
               this.target.lift = (this.elapsed - 8) / 3 * 12;
               this.target15.lift = this.target.lift;
            }

            // Four hit effects at 9, 12, 15 and 18 follow target15 at its current lift. Only 9 and
            // 15 apply damage.
            if (!this.isTargetDead(2) && (this.elapsed == 9 || this.elapsed == 12 || this.elapsed == 15 || this.elapsed == 18)) {
               if (this.soundOn) {
                  float volume = SoundPlayer.volume;
                  SoundPlayer.play();
               }

               WorldScreen.spawnEffect((short)10, 0, this.target15.posX, this.target15.posY - this.target15.lift - this.target15.height / 2, this.facing, this.owner);
               if (this.elapsed == 9 || this.elapsed == 15) {
                  this.attack(1, this.target15);
               }
            }

            // Reset needs both the timer and every particle expired.
            if (this.elapsed >= this.moves && this.bullets.size() == 0) {
               this.onReset();
               return;
            }
            break;
         case 246:
         case 253:
            // Each drop passes through four phases. Phase 0 falls until age equals life; phase 1
            // rests for a random 16–24 extra ticks; phase 2 lasts 4 ticks; phase 3 lasts 2, after
            // which the drop is removed. The equality tests rely on age stepping by exactly one
            // per update.
            for(int i = 0; i < this.bullets.size(); ++i) {
               Particle particle;
               (particle = (Particle)this.bullets.get(i)).update();
               // Landing freezes the drop, draws its rest time, spawns the two impact effects and
               // hits the drop's own target if it has one.
               if (particle.phase == 0 && particle.age == particle.life) {
                  particle.phase = 1;
                  particle.velX = 0;
                  particle.velY = 0;
                  particle.duration = RandomUtil.nextIntRange(16, 24);
                  WorldScreen.spawnEffect((short)133, 1, particle.x, particle.y, this.facing, this.owner);
                  WorldScreen.spawnEffect((short)59, 0, particle.x, particle.y + 5, this.facing, this.owner);
                  if (particle.target != null) {
                     this.attack(1, particle.target);
                  }
               }

               // The rest ends at life + duration; age is then reset so the later phases count
               // from zero.
               if (particle.phase == 1 && particle.age == particle.life + particle.duration) {
                  particle.phase = 2;
                  particle.age = 0;
               }

               if (particle.phase == 2 && particle.age == 4) {
                  particle.phase = 3;
                  particle.age = 0;
               }

               if (particle.phase == 3 && particle.age == 2) {
                  this.bullets.remove(particle);
                  --i;
               }
            }

            // All drops are created on the single tick elapsed == 12.
            if (this.elapsed == 12) {
               if (this.soundOn) {
                  this.playSoundIfEnabled();
               }

               // The while(true) walks controller by index. When it runs past the end, scattered
               // drops are added around target15 if target is alive, and the loop exits either
               // way.
               int i = 0;

               while(true) {
                  if (i >= this.controller.size()) {
                     if (this.isTargetDead(1)) {
                        break;
                     }

                     // One to three scattered drops whose life starts at 4 plus the controller
                     // size. They therefore land after every controller drop, one tick apart from
                     // each other.
                     int count = RandomUtil.nextIntRange(1, 3);

                     for(int j = 0; j < count; ++j) {
                        Particle drop;
                        (drop = new Particle()).velY = RandomUtil.nextIntRange(30, 40);
                        drop.kind = RandomUtil.nextIntRange(14, 26);
                        drop.life = 4 + this.controller.size() + j;
                        // Scattered within 100 horizontally and 80 vertically of target15's feet.
                        drop.x = this.target15.posX + RandomUtil.nextOffset(100);
                        drop.y = this.target15.posY + RandomUtil.nextOffset(80);
                        drop.phase = 0;
                        // A scattered drop is kept only where GameState2.grid reports 0 for its
                        // cell; other drops are discarded.
                        if (GameState2.grid.at(drop.x, drop.y) == 0) {
                           // Raised by velY × life plus up to 4 more, so a drop falling velY per
                           // update returns to the chosen row as its age reaches life. For
                           // example, velY 35 with life 6 starts 210 units higher.
                           drop.y += -(drop.velY * drop.life) + RandomUtil.nextInt(5);
                           this.bullets.add(drop);
                        }
                     }
                     break;
                  }

                  SpriteData spriteData;
                  Actor2 actor;
                  // Controller entries that are null, or whose kind and level resolve to no actor,
                  // are skipped but still consume an index, which shifts later landing times.
                  if ((spriteData = (SpriteData)this.controller.get(i)) != null && (actor = Actor2.find((int)spriteData.kind, spriteData.level)) != null) {
                     Particle drop;
                     (drop = new Particle()).velY = RandomUtil.nextIntRange(30, 40);
                     drop.kind = RandomUtil.nextIntRange(14, 26);
                     // life = i + 4 staggers landings in list order: index 0 lands after 4 ticks,
                     // index 1 after 5, and so on.
                     drop.life = i + 4;
                     drop.x = actor.posX;
                     drop.y = actor.posY + RandomUtil.nextInt(5);
                     // State 253 adds two side drops 25 units either side of the actor. They use
                     // kind + 10, land one and two ticks after the centre drop, and carry no
                     // target, so they never damage.
                     if (this.state == 253) {
                        for(int j = 0; j < 2; ++j) {
                           Particle sideDrop;
                           (sideDrop = new Particle()).velY = RandomUtil.nextIntRange(30, 40);
                           sideDrop.kind = drop.kind + 10;
                           sideDrop.life = i + 5 + j;
                           sideDrop.x = actor.posX - 25 + j * 50;
                           // Side drops take their start height from drop.y before the centre drop
                           // is raised below. Both therefore count back from the actor's row.
                           sideDrop.y = drop.y - sideDrop.velY * sideDrop.life;
                           sideDrop.phase = 0;
                           this.bullets.add(sideDrop);
                        }
                     }

                     drop.y += -drop.velY * drop.life;
                     drop.phase = 0;
                     // Storing the actor lets the landing step in the loop above apply the hit to
                     // it.
                     drop.target = actor;
                     this.bullets.add(drop);
                  }

                  ++i;
               }
            }

            // The state ends only after the timer and every drop have finished all their phases.
            if (this.elapsed >= this.moves && this.bullets.size() == 0) {
               this.onReset();
               return;
            }
            break;
         case 247:
         case 254:
            // Trail particles are aged and removed when expired; there is no step-back after
            // removal in this loop.
            for(int i = 0; i < this.particles.size(); ++i) {
               Particle particle = (Particle)this.particles.get(i);
               ++particle.age;
               if (particle.age >= particle.life) {
                  this.particles.remove(particle);
               }
            }

            // Shots here are Mover objects whose x, y and velocity are kept in tenths of a unit,
            // hence the /10 conversions below.
            for(int i = 0; i < this.bullets.size(); ++i) {
               Mover mover;
               (mover = (Mover)this.bullets.get(i)).advance();
               // A shot stays 10 ticks past arrival before removal. Until then it sheds one to
               // three short-lived trail particles a tick, each jittered by up to 4 and set one
               // step behind the shot's position.
               if (mover.elapsed >= mover.moves + 10) {
                  this.bullets.remove(mover);
               } else {
                  int count = RandomUtil.nextIntRange(1, 4);

                  for(int j = 0; j < count; ++j) {
                     Particle trail;
                     (trail = new Particle(mover.x / 10 + RandomUtil.nextOffset(4) - mover.velX / 10, mover.y / 10 + RandomUtil.nextOffset(4) - mover.velY / 10)).life = 4;
                     // In state 254 the first trail particle of a tick sometimes lives 5 ticks
                     // instead of 4, with about a one-in-three chance.
                     if (this.state == 254 && j == 0 && RandomUtil.nextInt(3) == 0) {
                        trail.life = 5;
                     }

                     this.particles.add(trail);
                  }
               }

               // Damage and the impact effect happen once, on the tick the shot's elapsed equals
               // its moves, and only if target15 is alive. State 254 adds effect 108 variant 1
               // there.
               if (mover.elapsed == mover.moves && !this.isTargetDead(2)) {
                  this.attack(1, this.target15);
                  WorldScreen.spawnEffect((short)8, 0, mover.x / 10, mover.y / 10, this.facing, this.owner);
                  if (this.state == 254) {
                     WorldScreen.spawnEffect((short)108, 1, mover.x / 10, mover.y / 10 + RandomUtil.nextOffset(10), this.facing, this.owner);
                  }
               }
            }

            // Two shots are fired, at elapsed 10 and 15.
            if (this.elapsed == 10 || this.elapsed == 15) {
               if (this.soundOn) {
                  this.playSoundIfEnabled();
               }

               // The origin and every coordinate passed to fitSizeAt are multiplied by 10 to match
               // the Mover's tenths scale. The aim point is target15's mid-height.
               Mover origin = new Mover(this.posX * 10, this.posY * 10);
               if (!this.isTargetDead(2)) {
                  int dx = this.target15.posX - this.posX;
                  // dx is in whole units, for example actor at 100 and target15 at 160 gives 60.
                  // It is passed as 600, and a positive dx selects kind 2 rather than 0, picking
                  // the shot's orientation from which side target15 is on.
                  Mover shot;
                  (shot = this.fitSizeAt(dx * 10, (this.target15.posY - this.target15.height / 2 - this.posY) * 10, origin, this.posX * 10, this.posY * 10, this.target15.posX * 10, (this.target15.posY - this.target15.height / 2) * 10)).kind = 0;
                  if (dx > 0) {
                     shot.kind = 2;
                  }

                  this.bullets.add(shot);
               }
            }

            // Reset waits for the timer and for both shots to clear.
            if (this.elapsed >= this.moves && this.bullets.size() == 0) {
               this.onReset();
               return;
            }
            break;
         case 248:
         case 255:
            // The whole lift script is skipped while target is dead, but the timer below still
            // ends the state.
            if (!this.isTargetDead(1)) {
               // target toggles its attacking pose on at elapsed 6, off at 7 and on again at 11.
               if (this.elapsed == 6 || this.elapsed == 11) {
                  this.target.attacking = true;
               }

               if (this.elapsed == 7) {
                  this.target.attacking = false;
               }

               if (this.elapsed == 12) {
                  if (this.soundOn) {
                     this.playSoundIfEnabled();
                  }

                  // At elapsed 12 target is carried onto target15 (5 units lower) and raised to
                  // lift 400, but only within 260 units. Farther away it keeps its place and stays
                  // unlifted until elapsed 14.
                  if (Actor2.distance(this.target.posX, this.target.posY, this.target15.posX, this.target15.posY) < 260) {
                     this.target.posX = this.target15.posX;
                     this.target.posY = this.target15.posY + 5;
                     this.target.lift = 400;
                  }
               }

               if (this.elapsed == 14) {
                  this.target.attacking = false;
                  this.target.lift = 400;
               }

               // From elapsed 15 to 19 lift falls by 80 per tick while it is at least 0: 400, 320,
               // 240, 160, 80, reaching 0 at 19. State 255 draws two effect-108 markers at the
               // lifted height and 40 below it.
               if (this.elapsed >= 15 && this.elapsed <= 19) {
                  if (this.state == 255) {
                     WorldScreen.spawnEffect((short)108, 5, this.target.posX, this.target.posY - this.target.lift, this.facing, this.owner);
                     WorldScreen.spawnEffect((short)108, 5, this.target.posX, this.target.posY - this.target.lift + 40, this.facing, this.owner);
                  }

                  if (this.target.lift >= 0) {
                     this.target.lift -= 80;
                  }
               }

               // Landing at elapsed 19 forces lift to exactly 0, hits target15 and spawns the
               // impact effects at target's feet, adding effect 54 for state 255.
               if (this.elapsed == 19) {
                  if (this.soundOn) {
                     this.playSoundIfEnabled();
                  }

                  this.target.lift = 0;
                  this.attack(1, this.target15);
                  WorldScreen.spawnEffect((short)148, 0, this.target.posX, this.target.posY, this.facing, this.owner);
                  if (this.state == 255) {
                     WorldScreen.spawnEffect((short)54, 12, this.target.posX, this.target.posY, this.facing, this.owner);
                  }

                  WorldScreen.spawnEffect((short)45, 0, this.target.posX, this.target.posY + 25, this.facing, this.owner);
               }
            }

            // Strict comparison: the reset comes one tick after elapsed reaches moves.
            if (this.elapsed > this.moves) {
               this.onReset();
               return;
            }
            break;
         case 249:
         case 252:
            // Each particle here is bound to one actor and removed once its age reaches life,
            // which was set to the length of offsetTable.
            for(int i = 0; i < this.bullets.size(); ++i) {
               Particle particle = (Particle)this.bullets.get(i);
               ++particle.age;
               // State 252 lifts the bound actor along with the particle, 12 units every three
               // ticks of age: ages 1–3 give 0, 4–6 give 12, 7–9 give 24.
               if (this.state == 252) {
                  particle.lift = (particle.age - 1) / 3 * 12;
                  particle.target.lift = particle.lift;
               }

               // Hit effects at ages 1, 4, 7 and 10 follow the actor's current lift; only ages 1
               // and 7 apply damage.
               if (particle.age == 1 || particle.age == 4 || particle.age == 7 || particle.age == 10) {
                  WorldScreen.spawnEffect((short)10, 0, particle.target.posX, particle.target.posY - particle.target.lift - particle.target.height / 2, this.facing, this.owner);
                  if (particle.age == 1 || particle.age == 7) {
                     this.attack(1, particle.target);
                  }
               }

               if (particle.age >= particle.life) {
                  this.bullets.removeAt(i);
                  --i;
               }
            }

            if (this.elapsed == 7 && !this.isTargetDead(1)) {
               this.target.attacking = true;
            }

            // At elapsed 8 one particle is created per controller entry that resolves through
            // Actor2.find to an actor.
            if (this.elapsed == 8) {
               for(int i = 0; i < this.controller.size(); ++i) {
                  SpriteData spriteData;
                  Actor2 actor;
                  if ((spriteData = (SpriteData)this.controller.get(i)) != null && (actor = Actor2.find((int)spriteData.kind, spriteData.level)) != null) {
                     // Kind is 0 or 2, a random bit shifted left. duration is reused as a side
                     // sign: −1 for kind 0 and +1 for kind 2.
                     Particle particle;
                     (particle = new Particle()).kind = RandomUtil.nextInt(2) << 1;
                     particle.duration = -1;
                     if (particle.kind == 2) {
                        particle.duration = 1;
                     }

                     // With that sign, kind 2 starts 30 units left of the actor and kind 0 starts
                     // 30 units right, at mid-height.
                     int offset = 30 * particle.duration;
                     particle.x = actor.posX - offset;
                     particle.life = this.offsetTable.length;
                     particle.y = actor.posY - actor.height / 2;
                     // Starting phase is a random multiple of 3 from nextInt(4), so particles do
                     // not animate in step.
                     particle.phase = RandomUtil.nextInt(4) * 3;
                     particle.target = actor;
                     this.bullets.add(particle);
                  }
               }
            }

            // Sound only, no damage: on the four beat ticks a sound plays when soundOn is set,
            // plus a second one with about a one-in-two chance.
            if (!this.isTargetDead(2) && (this.elapsed == 9 || this.elapsed == 12 || this.elapsed == 15 || this.elapsed == 18)) {
               if (this.soundOn) {
                  float volume = SoundPlayer.volume;
                  SoundPlayer.play();
               }

               if (RandomUtil.nextInt(2) == 0) {
                  float volume = SoundPlayer.volume;
                  SoundPlayer.play();
               }
            }

            // target leaves its attacking pose at elapsed 20, having entered it at 7.
            if (this.elapsed == 20 && !this.isTargetDead(1)) {
               this.target.attacking = false;
            }

            // Ends once the timer has run and every bound particle has expired.
            if (this.elapsed >= this.moves && this.bullets.size() == 0) {
               this.onReset();
               return;
            }
            break;
         case 250:
            this.updateBursts2();
            return;
         case 266:
            this.updateRowWave();
            return;
         case 267:
            this.updateSideBursts();
            return;
         case 268:
            this.updateScrollToTarget();
            return;
         case 269:
            this.updateRouteSequence();
            return;
         case 271:
            this.updateState271();
            return;
         case 274:
         case 275:
            this.updateProjectiles();
            return;
         case 276:
            this.updateTripleWave();
            return;
         case 277:
            this.updateSpreadWave();
            return;
         case 278:
         case 279:
            this.updateDroppingParticles();
            return;
         case 280:
            // posX is clamped so it never passes limitX from the right. While clamped, the actor
            // also sinks 5 units a tick until it is within 20 below limitY.
            if (this.posX > this.limitX) {
               this.posX = this.limitX;
               if (this.posY < this.limitY + 20) {
                  this.posY += 5;
               }
            }

            // Effect 178 at elapsed 15 sits 55 units above the limit point, and effect 119 at
            // elapsed 10 sits beside target at mid-height. target is read without an isTargetDead
            // guard here.
            if (this.elapsed == 15) {
               WorldScreen.spawnEffect((short)178, 0, this.limitX, this.limitY - 55, this.facing, this.owner);
            }

            if (this.elapsed == 10) {
               WorldScreen.spawnEffect((short)119, 4, this.target.posX + 20, this.target.posY - this.target.height / 2 + 2, this.facing, this.owner);
            }

            if (this.elapsed >= this.moves) {
               this.onReset();
               return;
            }
            break;
         case 281:
            this.updateBossPhaseThree();
            return;
         case 282:
            this.runSpinSequence();
            return;
         case 283:
            this.updateSwarmB();
            return;
         case 291:
            // Like 219, but nothing after this reset returns early, so the blow steps below still
            // run on the ending tick.
            if (this.elapsed >= this.moves || this.isTargetDead(3)) {
               this.target.attacking = false;
               this.onReset();
            }

            // Repositioning at 0, 8, 15 and 25 keeps the current facing, unlike 219 and 292, so
            // the actor stays on one side of target15. Elapsed 8 and 15 also spawn effect 119, 10
            // units on the actor's side.
            if (this.elapsed == 0 || this.elapsed == 8 || this.elapsed == 15 || this.elapsed == 25) {
               this.target.attacking = true;
               this.hitPoints = -1;
               if (this.facing == 2) {
                  this.hitPoints = 1;
               }

               this.target.lastFacing = this.facing;
               this.posX = this.target15.posX + this.hitPoints * 30;
               this.posY = this.target15.posY;
               if (this.elapsed == 8 || this.elapsed == 15) {
                  WorldScreen.spawnEffect((short)119, 4, this.target15.posX + this.hitPoints * 10, this.target15.posY - this.target15.height / 2 - 5, this.facing, this.owner);
               }
            }

            // At elapsed 15 the reposition above runs first, so this blow uses the freshly derived
            // hitPoints sign.
            if (this.elapsed == 6 || this.elapsed == 11 || this.elapsed == 15 || this.elapsed == 20) {
               int variant = 0;
               if (this.elapsed == 6 || this.elapsed == 15) {
                  if (this.soundOn) {
                     float volume = SoundPlayer.volume;
                     SoundPlayer.play();
                  }

                  variant = 1;
               }

               WorldScreen.spawnEffect((short)108, 7, this.target15.posX - this.hitPoints * 5, this.target15.posY - this.target15.height / 2 + RandomUtil.nextOffset(10), this.facing, this.owner);
               this.setRandomTarget(5, 5, 10, true);
               WorldScreen.spawnEffect((short)36, variant, this.target15.posX - this.hitPoints * 5, this.target15.posY - this.target15.height / 2 + RandomUtil.nextOffset(10), this.facing, this.owner);
               WorldScreen.spawnEffect((short)25, 4, this.target15.posX - this.hitPoints * 5, this.target15.posY - this.target15.height / 2 + RandomUtil.nextOffset(10), this.facing, this.owner);
               this.attack(1, this.target15);
            }
            break;
         case 292:
            // Grab with vertical hop: same re-anchoring as 219 (160-unit snap and a facing flip),
            // but scheduled at 0, 8, 15 and 25.
            if (this.elapsed >= this.moves || this.isTargetDead(3)) {
               this.target.attacking = false;
               this.onReset();
            }

            if (this.elapsed == 0 || this.elapsed == 8 || this.elapsed == 15 || this.elapsed == 25) {
               if (Actor2.distance(this.target.posX, this.target.posY, this.target15.posX, this.target15.posY) < 160) {
                  this.target.posX = this.target15.posX;
                  this.target.posY = this.target15.posY;
               }

               this.target.attacking = true;
               this.toggleFacing();
               this.hitPoints = -1;
               if (this.facing == 2) {
                  this.hitPoints = 1;
               }

               this.target.lastFacing = this.facing;
               this.posX = this.target15.posX + this.hitPoints * 30;
               this.posY = this.target15.posY;
            }

            // From 15 to 19 the actor rises 12, 24, 36, 48 and 60 units (180 in all), and from 20
            // to 24 falls by the same amounts. It ends at the height it had after the elapsed-15
            // re-anchor, and target is held in its attacking pose throughout.
            if (this.elapsed >= 15 && this.elapsed <= 19) {
               this.posY -= 12 * (this.elapsed - 14);
               this.target.attacking = true;
            }

            if (this.elapsed >= 20 && this.elapsed <= 24) {
               this.posY += 12 * (this.elapsed - 19);
               this.target.attacking = true;
            }

            // The landing effect 172 uses the actor's own height (plus 5) but target15's
            // horizontal position.
            if (this.elapsed == 25) {
               WorldScreen.spawnEffect((short)172, 0, this.target15.posX, this.posY + 5, this.facing, this.owner);
            }

            if (this.elapsed == 6 || this.elapsed == 11 || this.elapsed == 15 || this.elapsed == 20) {
               int variant = 0;
               if (this.elapsed == 6 || this.elapsed == 15) {
                  if (this.soundOn) {
                     float volume = SoundPlayer.volume;
                     SoundPlayer.play();
                  }

                  variant = 1;
               }

               WorldScreen.spawnEffect((short)108, 7, this.target15.posX - this.hitPoints * 5, this.target15.posY - this.target15.height / 2 + RandomUtil.nextOffset(10), this.facing, this.owner);
               this.setRandomTarget(5, 5, 10, true);
               WorldScreen.spawnEffect((short)36, variant, this.target15.posX - this.hitPoints * 5, this.target15.posY - this.target15.height / 2 + RandomUtil.nextOffset(10), this.facing, this.owner);
               WorldScreen.spawnEffect((short)25, 4, this.target15.posX - this.hitPoints * 5, this.target15.posY - this.target15.height / 2 + RandomUtil.nextOffset(10), this.facing, this.owner);
               this.attack(1, this.target15);
            }
            break;
         case 302:
            this.updateTwinSpread();
            return;
         case 303:
            this.updateArcFire();
            return;
         case 313:
            this.updateRingBurst();
            return;
         // No per-state work: only the base update runs for state 401.
         case 401:
            return;
         case 402:
            this.updateState402();
            return;
         case 471:
            this.updateEmbers();
            return;
         case 472:
            this.updateState472();
            return;
         case 473:
            this.updateDrops2();
            return;
         case 481:
            this.updateBossPhaseFour();
            return;
         case 482:
            this.runLongSequence();
            return;
         case 483:
            this.updateSwarmC();
            return;
         case 491:
            // Non-flipping grab like 291, ending on the timer or when either actor is dead; no
            // early return follows.
            if (this.elapsed >= this.moves || this.isTargetDead(3)) {
               this.target.attacking = false;
               this.onReset();
            }

            if (this.elapsed == 0 || this.elapsed == 8 || this.elapsed == 15 || this.elapsed == 25) {
               this.target.attacking = true;
               this.hitPoints = -1;
               if (this.facing == 2) {
                  this.hitPoints = 1;
               }

               this.target.lastFacing = this.facing;
               this.posX = this.target15.posX + this.hitPoints * 30;
               this.posY = this.target15.posY;
               // Each reposition also applies attack kind 2, and elapsed 8 and 15 add effect 119,
               // 15 units out on the actor's side.
               this.attack(2, this.target15);
               if (this.elapsed == 8 || this.elapsed == 15) {
                  WorldScreen.spawnEffect((short)119, 4, this.target15.posX + this.hitPoints * 15, this.target15.posY - this.target15.height / 2 - 5, this.facing, this.owner);
               }
            }

            if (this.elapsed == 6 || this.elapsed == 11 || this.elapsed == 15 || this.elapsed == 20) {
               int variant = 0;
               if (this.elapsed == 6 || this.elapsed == 15) {
                  if (this.soundOn) {
                     float volume = SoundPlayer.volume;
                     SoundPlayer.play();
                  }

                  variant = 1;
               }

               WorldScreen.spawnEffect((short)108, 7, this.target15.posX - this.hitPoints * 5, this.target15.posY - this.target15.height / 2 + RandomUtil.nextOffset(10), this.facing, this.owner);
               // Uses setRandomTarget(3, 5, 10, true), where the other grab scripts pass 5 as the
               // first argument.
               this.setRandomTarget(3, 5, 10, true);
               // Effect 36 sits 35 units behind target15 instead of 5.
               WorldScreen.spawnEffect((short)36, variant, this.target15.posX - this.hitPoints * 35, this.target15.posY - this.target15.height / 2 + RandomUtil.nextOffset(10), this.facing, this.owner);
               WorldScreen.spawnEffect((short)25, 4, this.target15.posX - this.hitPoints * 5, this.target15.posY - this.target15.height / 2 + RandomUtil.nextOffset(10), this.facing, this.owner);
               // Every blow pushes target15 18 units away along the hitPoints sign before the
               // attack. Four blows on one side move it 72 units in total, though the next
               // re-anchor places the actor relative to the new position.
               this.target15.posX += this.hitPoints * 18;
               this.attack(2, this.target15);
            }
            break;
         case 492:
            // Same hop grab as 292, plus an extra landing effect.
            if (this.elapsed >= this.moves || this.isTargetDead(3)) {
               this.target.attacking = false;
               this.onReset();
            }

            if (this.elapsed == 0 || this.elapsed == 8 || this.elapsed == 15 || this.elapsed == 25) {
               if (Actor2.distance(this.target.posX, this.target.posY, this.target15.posX, this.target15.posY) < 160) {
                  this.target.posX = this.target15.posX;
                  this.target.posY = this.target15.posY;
               }

               this.target.attacking = true;
               this.toggleFacing();
               this.hitPoints = -1;
               if (this.facing == 2) {
                  this.hitPoints = 1;
               }

               this.target.lastFacing = this.facing;
               this.posX = this.target15.posX + this.hitPoints * 30;
               this.posY = this.target15.posY;
            }

            if (this.elapsed >= 15 && this.elapsed <= 19) {
               this.posY -= 12 * (this.elapsed - 14);
               this.target.attacking = true;
            }

            if (this.elapsed >= 20 && this.elapsed <= 24) {
               this.posY += 12 * (this.elapsed - 19);
               this.target.attacking = true;
            }

            if (this.elapsed == 25) {
               WorldScreen.spawnEffect((short)172, 1, this.target15.posX, this.posY + 5, this.facing, this.owner);
               // Effect 112 variant 2 is owned by target rather than the usual owner and sits
               // reach units behind target's position, 10 below its feet.
               WorldScreen.spawnEffect((short)112, 2, this.target.posX - this.target.reach, this.target.posY + 10, this.facing, this.target);
            }

            if (this.elapsed == 6 || this.elapsed == 11 || this.elapsed == 15 || this.elapsed == 20) {
               int variant = 0;
               if (this.elapsed == 6 || this.elapsed == 15) {
                  if (this.soundOn) {
                     float volume = SoundPlayer.volume;
                     SoundPlayer.play();
                  }

                  variant = 1;
               }

               WorldScreen.spawnEffect((short)108, 7, this.target15.posX - this.hitPoints * 5, this.target15.posY - this.target15.height / 2 + RandomUtil.nextOffset(10), this.facing, this.owner);
               this.setRandomTarget(5, 5, 10, true);
               WorldScreen.spawnEffect((short)36, variant, this.target15.posX - this.hitPoints * 5, this.target15.posY - this.target15.height / 2 + RandomUtil.nextOffset(10), this.facing, this.owner);
               WorldScreen.spawnEffect((short)25, 4, this.target15.posX - this.hitPoints * 5, this.target15.posY - this.target15.height / 2 + RandomUtil.nextOffset(10), this.facing, this.owner);
               this.attack(1, this.target15);
            }
            break;
         case 493:
            this.updateSpawnedShotsPaired();
            return;
         case 501:
            this.fireProjectiles();
            return;
         case 502:
            this.updateState502();
            return;
         case 503:
            this.updateState503();
            return;
         case 511:
            this.updateBurst2();
            return;
         case 512:
            this.updateDiveAttack();
            return;
         case 513:
            this.updateDoubleRing();
            return;
         case 1998:
         case 1999:
            this.updateSkillPhases();
            return;
         case 2000:
            this.advanceFrame();
            return;
         case 10001:
            this.updateParticles2();
            return;
         case 10002:
            this.updateIntro();
            return;
         case 10003:
         case 10017:
         case 10020:
         case 10021:
         case 10022:
         case 10026:
            // These states run on the global clock: they end once GameState2.time minus startTime
            // reaches spawnIndex, regardless of elapsed and moves.
            if (GameState2.time - this.startTime >= this.spawnIndex) {
               this.onReset();
               return;
            }
            break;
         case 10004:
            this.updateBlast();
            return;
         case 10005:
            this.updateTargeting();
            return;
         case 10006:
            this.ageDrops();
            return;
         case 10007:
            this.updateState10007();
            return;
         case 10008:
            this.updateState10008();
            return;
         case 10009:
            this.updateBurst3();
            return;
         case 10010:
         case 10013:
            this.stepTimeout();
            return;
         case 10011:
         case 10024:
            this.stepCountdown();
            return;
         case 10012:
            this.stepSpiral();
            return;
         case 10015:
            this.updateState10015();
            return;
         case 10018:
            this.updateRings();
            return;
         case 10019:
            // While target is alive it is swayed 15 units along the hitPoints sign on every tick.
            // The sway is cleared on the final tick before reset so it does not persist.
            if (!this.isTargetDead(1)) {
               this.target.sway = this.hitPoints * 15;
            }

            if (this.elapsed >= this.moves) {
               if (!this.isTargetDead(1)) {
                  this.target.sway = 0;
               }

               this.onReset();
               return;
            }
            break;
         case 10023:
            this.updateSummon2();
            return;
         case 10025:
            // Effect 57 at the limit point once the timer ends.
            if (this.elapsed >= this.moves) {
               WorldScreen.spawnEffect((short)57, 0, this.limitX, this.limitY, this.facing, this.owner);
               this.onReset();
               return;
            }
            break;
         case 10027:
            // Pure wait state ending on the timer.
            if (this.elapsed >= this.moves) {
               this.onReset();
               return;
            }
            break;
         case 10028:
            // Ends with break instead of return; since nothing follows the switch, the effect is
            // the same.
            this.updateBallistics();
            break;
         case 10030:
            this.updateOrbitSparks();
            return;
         // Any state not listed gets only the base update for this tick.
         default:
            break;
         }

      }
   }
}
