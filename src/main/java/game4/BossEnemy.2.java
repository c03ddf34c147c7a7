/*
 * Prepares one skill or effect instance before it starts running, and reports whether it should go
 * on. isReady first checks that both linked actors exist and are alive. It then decides whether
 * sound plays and sets a left/right sign from facing. A large switch on pathState sets sprites,
 * scale values, position and spawned effects, often through per-state helper methods. When the
 * target is the local player, actors found through the animation meshes are then marked or pushed
 * aside. Finally, non-aggressive instances deal their damage at once and end themselves when the
 * mesh list is empty.
 */
package game4;

public final class BossEnemy extends Actor2
{
  /**
   * Twelve rows of three values, built by cases 245/251 and 249/252. The first value of each row
   * runs 0 to 3 in groups of three rows. The two tables differ only in some second-column values.
   */
  private int[][] offsetTable2;
  /**
   * Set by case 23 to scaleDivisor as it stood after spawnProjectile, before scaleDivisor is
   * raised to at least 5.
   */
  private int limit;
  /**
   * Gates playSound, playCastSound and screen shake in several cases; isReady only ever sets it to
   * true.
   */
  private boolean soundEnabled;
  /**
   * Second linked actor, besides target. It must be non-null and alive for setup to run, and
   * several cases copy its position or compare against it.
   */
  private Actor target3;
  /**
   * Collects Particle and Projectile entries. Case 402 replaces it with a new list, while cases
   * 400 and 482 add to it without creating it, so those states need it to exist already.
   */
  private ObjectList effects;
  /**
   * Read in case 10027 as a list of Projectile objects, each giving a point for one spawned
   * effect.
   */
  private ObjectList effects2;
  private int[] drawOffsetY;
  /**
   * Horizontal offsets that case 10028 picks from at random to scatter drops around this instance.
   */
  private short[] dropOffsets;
  /**
   * Captured anchor point, usually the target's position at setup; case 169 fixes anchorY at 240
   * instead of copying a position.
   */
  private int anchorX;
  private int anchorY;
  private int phaseTimer;
  private int burstCount;
  private int burstDelay;
  private int angle;
  private int[] angleTable2;
  private int effectScale;
  private int ammo;
  private int count;
  private int hitCount;
  private int flashCount;
  private Projectile lastTarget;
  private Projectile nextTarget;
  private int leftIndex;
  private int rightIndex;
  private int animStep;

  /**
   * Returns true when the instance should start and false when its target is gone or nothing is
   * left to hit. Most paths configure fields on this object and spawn effects as side effects.
   * Skill-effect states, the distance/crowding skip, and cases 17, 46, 165 and 166 return early.
   * They bypass the local-player push and the damage step at the end.
   */
  @Override
  public final boolean isReady()
  {
    // Skill-effect states skip every target check and the switch; Dispatch.setupEffect does their
    // setup and the method reports ready.
    if (Dispatch.isSkillEffect(this.pathState)) {
      Dispatch.setupEffect(this);
      return true;
    }
    // Every case below dereferences target, and many dereference target3, with no further null
    // checks, so this guard must stay ahead of the switch.
    if (this.target == null || this.target3 == null || this.target.isDead() || this.target3.isDead()) {
      return false;
    }
    // Effects on the local player always turn sound on; for anyone else it is turned on only when
    // RandomUtil.nextInt(3) returns 0.
    if (this.target == Effects.localPlayer || RandomUtil.nextInt(3) == 0) {
      this.soundEnabled = true;
    }
    // attacker is the owner passed to every spawnEffect call below, so it must be set before the
    // switch runs.
    this.attacker = this.target;
    // direction is a sign for x offsets: -1 by default, 1 when facing is 2. For example, worldX +=
    // direction * 30 moves 30 units right when facing is 2 and 30 left otherwise.
    this.direction = -1;
    // With GameState.enabled, an effect aimed at someone other than the local player skips all
    // setup in two cases. One is being more than 120 units from the local player; the other is
    // when Effects.clearSpecials holds more than 30 entries. onStart() runs and true is returned
    // without the switch, the push loop or the damage step.
    if (GameState.enabled && this.target != Effects.localPlayer) {
      if (Actor.distance(Effects.localPlayer.worldX, Effects.localPlayer.worldY, this.target.worldX, this.target.worldY) > 120) {
        onStart();
        return true;
      }
      if (Effects.clearSpecials.size() > 30) {
        onStart();
        return true;
      }
    }
    if (this.facing == 2) {
      this.direction = 1;
    }
    // Cases listed together share one configuration. Values not listed reach default and change
    // nothing, so only the steps after the switch run for them.
    switch (this.pathState) {
      case -1:
        // Two separate AnimatedSprite instances are built from two loads of the same resource, one
        // for idle and one for walk.
        this.scaleDivisor = 60;
        this.idleModel = new AnimatedSprite(TileImage.loadFromResource("/eff/n1.png"), 14, 15);
        this.walkModel = new AnimatedSprite(TileImage.loadFromResource("/eff/n1.png"), 14, 15);
        this.scaleBase = 16000;
        // setDirection runs before frameIndex is taken from angle through toFrameIndex.
        setDirection();
        this.frameIndex = toFrameIndex(this.angle);
        break;
      case 0:
        initBase();
        break;
      case 1:
      case 37:
        initCarrier();
        break;
      case 2:
      case 228:
      case 259:
      case 260:
      case 261:
        enterWave();
        break;
      case 3:
      case 229:
      case 262:
      case 263:
      case 264:
        enterPhaseTwo();
        break;
      case 4:
      case 230:
        enterOrbit();
        break;
      case 5:
      case 231:
        enterArc();
        break;
      case 6:
      case 232:
        enterShield();
        break;
      case 7:
        initShot();
        break;
      case 9:
      case 53:
      case 163:
        idleShot();
        break;
      case 10:
      case 234:
        enterGuardAlt();
        break;
      case 11:
        // scaleDivisor is set before jumpSmash is called; cases 11 and 139 differ only in this
        // value, 15 against 20.
        this.scaleDivisor = 15;
        jumpSmash();
        break;
      case 12:
      case 49:
      case 50:
      case 188:
      case 220:
      case 293:
        prepareCharge();
        break;
      case 13:
      case 258:
        enterPierce();
        break;
      case 14:
      case 44:
        this.scaleDivisor = 9;
        break;
      case 15:
      case 38:
        adjustActionTime();
        break;
      case 16:
      case 51:
        recoil();
        break;
      case 17:
        // Puts this instance on the target's side and row and records the target's current
        // position in lastX/lastY. Returning here skips the push loop. The damage step would also
        // be skipped anyway, since isAggressive is now true.
        this.isAggressive = true;
        this.facing = (byte)this.target.side;
        playSound();
        this.worldY = this.target.worldY;
        this.target.lastX = this.target.worldX;
        this.target.lastY = this.target.worldY;
        this.idleModel = new AnimatedSprite(101, 40, 47);
        this.scaleDivisor = 20;
        return true;
      case 18:
        enterCoil();
        break;
      case 19:
        setHopAnim();
        break;
      case 20:
        this.scaleDivisor = 24;
        this.attackDelay = -1;
        this.idleModel = new AnimatedSprite(171, 153, 84, 100, 54);
        // The effect spawns at half the target's height above its feet and this instance sits 20
        // below them. For a target at worldY 200 with height 40, the effect is at y 180 and this
        // instance at y 220.
        Effects.spawnEffect((short)30, 0, this.worldX, this.target.worldY - this.target.height / 2, 600, this.facing, this.attacker);
        this.worldY = (this.target.worldY + 20);
        break;
      case 21:
      case 33:
      case 176:
        this.scaleDivisor = 8;
        break;
      case 22:
      case 98:
        enterCharge();
        break;
      case 23:
      {
        this.scaleDivisor = 3;
        this.idleModel = new AnimatedSprite(20, 10, 10);
        this.scaleBase = 18;
        // Moves 5 up and 10 toward the facing side (left when facing is 0) before firing toward
        // targetX/targetY.
        this.worldY -= 5;
        if (this.facing == 0)
          this.worldX -= 10;
        else
          this.worldX += 10;
        spawnProjectile(this.targetX - this.worldX, this.targetY - this.worldY, null);
        Effects.spawnEffect((short)3, 0, this.worldX, this.worldY, this.facing, this.attacker);
        // limit keeps scaleDivisor as left after spawnProjectile; scaleDivisor is then floored at
        // 5. A value of 3 gives limit 3 and scaleDivisor 5.
        this.limit = this.scaleDivisor;
        if (this.scaleDivisor < 5) this.scaleDivisor = 5; break;
      }
      case 24:
      case 80:
        this.scaleDivisor = 14;
        break;
      case 25:
      case 235:
        activate();
        break;
      case 26:
      case 236:
        // Random jitter is applied before the sprite is chosen; the sound plays only when
        // soundEnabled was set above.
        setRandomJitter(10, 5, 10, true);
        this.scaleDivisor = 20;
        this.idleModel = new AnimatedSprite(99, 32, 32);
        this.worldY = this.target.worldY;
        if (this.soundEnabled) {
          playSound();
        }
        break;
      case 27:
        setupAimedShot();
        break;
      case 28:
        setupLeapPhase();
        break;
      case 29:
        launchTowardTarget();
        break;
      case 30:
        dashBack();
        break;
      case 31:
      case 55:
      case 56:
      case 191:
      case 223:
      case 313:
        flinchBlow();
        break;
      case 32:
        enterTarget();
        break;
      case 34:
      case 35:
        stepToTarget();
        break;
      case 36:
        enterRetreatAlt();
        break;
      case 39:
        enterStep();
        break;
      case 40:
        enterSidestep();
        break;
      case 41:
        enterPause();
        break;
      case 42:
        this.scaleDivisor = 15;
        startHop();
        break;
      case 43:
        this.scaleDivisor = 20;
        startHop();
        break;
      case 45:
        enterStomp();
        break;
      case 46:
        playSound();
        this.target.lastX = this.target.worldX;
        this.target.lastY = this.target.worldY;
        // Whatever the target was carrying is dropped before the effect spawns.
        if (this.target.carried != null) {
          this.target.carried = null;
        }
        Effects.spawnEffect((short)85, 0, this.worldX, this.worldY, 500, this.facing, this.attacker);
        this.isAggressive = true;
        // Returns at once like case 17, so no push or damage step runs for this state.
        this.scaleDivisor = 1;
        return true;
      case 47:
      case 48:
        initHover();
        break;
      case 52:
      case 189:
      case 221:
      case 311:
        enterSmash();
        break;
      case 54:
        enterRoar();
        break;
      case 57:
      case 64:
      case 66:
      case 206:
      case 207:
        jumpAttack();
        break;
      case 58:
        shootBolt();
        break;
      case 59:
      case 60:
        enterSleep();
        break;
      case 61:
        aimAtPlayer();
        break;
      case 62:
        initDrop();
        break;
      case 63:
      case 190:
      case 222:
      case 312:
        castFireball();
        break;
      case 65:
      case 70:
      case 107:
        enterScatter();
        break;
      case 67:
      case 68:
      case 69:
      case 194:
      case 226:
        initWalker();
        break;
      case 71:
      case 145:
      case 146:
      case 147:
      case 148:
        chooseMinionSprite();
        break;
      case 72:
      case 92:
        lungeAttack();
        break;
      case 73:
      case 74:
        dodgeBack();
        break;
      case 75:
        swoopAttack();
        break;
      case 76:
        throwSmallRock();
        break;
      case 77:
        throwAxe();
        break;
      case 78:
        this.scaleDivisor = 6;
        break;
      case 79:
        this.scaleDivisor = 8;
        break;
      case 81:
      case 143:
      case 149:
        launchKick();
        break;
      case 82:
      case 144:
        spinAttack();
        break;
      case 83:
        this.scaleDivisor = 16;
        // Facing follows the target's side: side 0 gives facing 0, and any other side gives facing
        // 2.
        if (this.target.side == 0)
          this.facing = 0;
        else
          this.facing = 2;
        break;
      case 84:
      case 181:
      case 213:
      case 272:
        meleeSwingHeavy();
        break;
      case 85:
      case 182:
      case 214:
      case 273:
        setupBoss();
        break;
      case 86:
      case 183:
      case 215:
        appearFromGround();
        break;
      case 87:
      case 184:
      case 216:
        burnAura();
        break;
      case 88:
        Effects.spawnEffect((short)30, 0, this.worldX, this.worldY - 30, 300, this.facing, this.attacker);
        this.scaleDivisor = 8;
        playHitSound();
        break;
      case 89:
        castSpell();
        break;
      case 90:
      case 91:
        this.scaleDivisor = 1;
        break;
      case 93:
        // Aims vertically at target3 while keeping this instance's own x.
        this.targetY = this.target3.worldY;
        this.scaleDivisor = 32;
        this.idleModel = new AnimatedSprite(8, 40, 47, 40, 47);
        break;
      case 94:
        enterRecoil();
        break;
      case 95:
        enterDodge();
        break;
      case 96:
        enterLeap();
        break;
      case 97:
        enterRetreat();
        break;
      case 99:
        enterFlinch();
        break;
      case 100:
        enterHover();
        break;
      case 101:
        enterSwoop();
        break;
      case 102:
        enterRush();
        break;
      case 103:
        enterLock();
        break;
      case 104:
        enterTrack();
        break;
      case 105:
        enterThrust();
        break;
      case 106:
        enterSpread();
        break;
      case 108:
        enterBurst();
        break;
      case 109:
        enterSpin();
        break;
      case 110:
        enterJump();
        break;
      case 111:
        enterSlam();
        break;
      case 112:
        // Offset 20 toward the facing side, left when facing is 0.
        this.targetIndex = 2;
        this.idleModel = new AnimatedSprite(140, 70, 70);
        if (this.facing == 0)
          this.worldX -= 20;
        else
          this.worldX += 20;
        this.scaleDivisor = 15;
        break;
      case 113:
      case 150:
      case 151:
      case 152:
      case 153:
        enterTransform();
        break;
      case 114:
        enterGuard2();
        break;
      case 115:
        enterBite();
        break;
      case 116:
        enterShoot();
        break;
      case 117:
        enterPounce();
        break;
      case 118:
        enterSeek();
        break;
      case 119:
        enterFreeze();
        break;
      case 120:
        enterBarrier();
        break;
      case 121:
        enterBlast();
        break;
      case 122:
        enterCannon();
        break;
      case 123:
      case 185:
      case 217:
      case 283:
        setupSwingPhase();
        break;
      case 124:
      case 186:
      case 218:
        enterIdle();
        break;
      case 125:
      case 187:
        enterCharm();
        break;
      case 126:
      case 192:
        enterStrikeAlt();
        break;
      case 127:
      case 193:
      case 225:
      case 302:
        enterSummon();
        break;
      case 128:
        this.scaleDivisor = 10;
        break;
      case 129:
      case 130:
        this.scaleDivisor = 16;
        break;
      case 131:
        this.scaleDivisor = 6;
        break;
      case 132:
        this.scaleDivisor = 10;
        break;
      case 133:
        this.idleModel = new AnimatedSprite(193, 25, 15);
        this.walkModel = new AnimatedSprite(68, 28, 44);
        this.scaleDivisor = 15;
        this.scaleBase = 18;
        break;
      case 134:
      case 135:
        this.idleModel = new AnimatedSprite(193, 25, 15);
        this.walkModel = new AnimatedSprite(68, 28, 44);
        this.runModel = new AnimatedSprite(194, 48, 34, 1);
        // Cases 134 and 135 share their sprites; only 135 also gets an attack model.
        if (this.pathState == 135)
          this.attackModel = new AnimatedSprite(30, 38, 38);
        this.scaleDivisor = 20;
        this.scaleBase = 18;
        break;
      case 136:
        this.idleModel = new AnimatedSprite(183, 20, 54);
        this.walkModel = new AnimatedSprite(8, 40, 47, 40, 47);
        this.scaleDivisor = 15;
        this.worldY = this.target.worldY;
        break;
      case 137:
      case 138:
        this.idleModel = new AnimatedSprite(183, 20, 54);
        this.walkModel = new AnimatedSprite(8, 40, 47, 40, 47);
        this.scaleDivisor = 20;
        this.worldY = this.target.worldY;
        break;
      case 139:
        this.scaleDivisor = 20;
        jumpSmash();
        break;
      case 140:
        this.scaleDivisor = 40;
        summonMinions();
        break;
      case 141:
        initJump();
        break;
      case 142:
        initFire();
        break;
      case 154:
        initCharge();
        break;
      case 155:
        initSpinner();
        break;
      case 156:
        this.scaleDivisor = 33;
        break;
      case 157:
        enterAmbush();
        break;
      case 158:
      case 177:
        enterHeal();
        break;
      case 159:
        enterStrike();
        break;
      case 160:
        meleeSwing();
        break;
      case 161:
        setupBurstPhase();
        break;
      case 162:
        enterRevive();
        break;
      case 164:
      case 227:
        spawnBarrage();
        break;
      case 165:
        // Same pattern as case 17, but it also spawns two effect 85 instances with value 900 and
        // uses scaleDivisor 40.
        playSound();
        this.isAggressive = true;
        this.facing = (byte)this.target.side;
        playSound();
        Effects.spawnEffect((short)85, 0, this.worldX, this.worldY, 900, this.facing, this.attacker);
        Effects.spawnEffect((short)85, 0, this.worldX, this.worldY, 900, this.facing, this.attacker);
        this.worldY = this.target.worldY;
        this.target.lastX = this.target.worldX;
        this.target.lastY = this.target.worldY;
        this.idleModel = new AnimatedSprite(101, 40, 47);
        this.scaleDivisor = 40;
        return true;
      case 166:
        // Same as case 17; the two cases differ in no shown value.
        this.isAggressive = true;
        this.facing = (byte)this.target.side;
        playSound();
        this.worldY = this.target.worldY;
        this.target.lastX = this.target.worldX;
        this.target.lastY = this.target.worldY;
        this.idleModel = new AnimatedSprite(101, 40, 47);
        this.scaleDivisor = 20;
        return true;
      case 167:
        this.idleModel = new AnimatedSprite(152, 25, 21);
        this.walkModel = new AnimatedSprite(201, 64, 50, 45, 35);
        this.runModel = new AnimatedSprite(217, 39, 18);
        this.attackModel = new AnimatedSprite(92, 64, 126, 45, 89, 1);
        this.deathModel = new AnimatedSprite(218, 64, 64);
        // The anchor is captured after moving onto the target and 10 below it, so anchorX/anchorY
        // equal this starting point.
        this.worldX = this.target.worldX;
        this.worldY = (this.target.worldY + 10);
        this.scaleDivisor = 30;
        this.anchorX = this.worldX;
        this.anchorY = this.worldY;
        this.attackDelay = -1;
        break;
      case 168:
        this.scaleDivisor = 10;
        this.idleModel = new AnimatedSprite(255, 42, 50, 3);
        this.worldY = this.target.worldY;
        break;
      case 169:
      case 237:
        this.idleModel = new AnimatedSprite(240, 30, 73, 1);
        this.walkModel = new AnimatedSprite(241, 40, 27, 2);
        this.runModel = new AnimatedSprite(104, 30, 30);
        this.attackModel = new AnimatedSprite(242, 49, 28, 2);
        this.deathModel = new AnimatedSprite(243, 36, 39);
        this.scaleDivisor = 33;
        // Starts on target3's position; anchorY is a fixed 240 rather than a copied coordinate.
        this.worldX = this.target3.worldX;
        this.worldY = this.target3.worldY;
        this.anchorY = 240;
        break;
      case 170:
      case 238:
        this.idleModel = new AnimatedSprite(244, 20, 37, 3);
        this.walkModel = new AnimatedSprite(152, 25, 21);
        this.deathModel = new AnimatedSprite(243, 36, 39);
        this.runModel = new AnimatedSprite(240, 30, 73, 1);
        this.attackModel = new AnimatedSprite(241, 40, 27, 2);
        this.scaleDivisor = 43;
        this.scaleBase = 30;
        if (this.soundEnabled) {
          playCastSound();
        }
        break;
      case 171:
      case 239:
        this.worldY = this.target3.worldY;
        this.worldX = this.target3.worldX;
        this.idleModel = new AnimatedSprite(118, 62, 64, 47, 48);
        this.walkModel = new AnimatedSprite(174, 40, 40);
        this.runModel = new AnimatedSprite(247, 49, 28);
        this.attackModel = new AnimatedSprite(254, 30, 40);
        this.scaleBase = 16;
        this.scaleDivisor = 24;
        break;
      case 172:
      case 240:
        this.scaleDivisor = 24;
        this.idleModel = new AnimatedSprite(254, 30, 40);
        if (this.soundEnabled) {
          playCastSound();
        }
        break;
      case 173:
        this.scaleDivisor = 8;
        this.idleModel = new AnimatedSprite(257, 15, 51);
        this.walkModel = new AnimatedSprite(3, 30, 50);
        this.scaleBase = 12;
        // Shifts 30 units toward the facing side using the direction sign.
        this.worldX += this.direction * 30;
        break;
      case 174:
        this.scaleDivisor = 12;
        this.idleModel = new AnimatedSprite(219, 47, 7);
        this.scaleBase = 7;
        break;
      case 175:
        this.attackDelay = -1;
        this.scaleDivisor = 8;
        this.idleModel = new AnimatedSprite(258, 35, 28);
        break;
      case 178:
        this.idleModel = new AnimatedSprite(266, 80, 100, 64, 80, 2);
        this.walkModel = new AnimatedSprite(201, 64, 50, 45, 35);
        this.scaleDivisor = 35;
        // The effect spawns at the top of the target, a full height above its feet. This instance
        // then steps 15 back against direction and drops to the target's row.
        Effects.spawnEffect((short)30, 0, this.worldX, this.target.worldY - this.target.height, 200, this.facing, this.attacker);
        this.worldX -= this.direction * 15;
        this.worldY = this.target.worldY;
        this.scaleBase = 10;
        // frameIndex -1 here, against 0 or 1 in case 179 and a computed value in case -1.
        this.frameIndex = -1;
        break;
      case 179:
      case 241:
        this.scaleDivisor = 26;
        // Scans the target's buffs for templateId 2037. The first match selects an alternate
        // sprite set and frameIndex 1, and its break leaves only the for loop, not the switch.
        if (this.target.buffs != null) {
          for (int i = 0; i < this.target.buffs.size(); i++) {
            if (((Buff)this.target.buffs.get(i)).templateId == 2037) {
              this.idleModel = new AnimatedSprite(267, 46, 53);
              this.walkModel = new AnimatedSprite(270, 80, 47);
              this.runModel = new AnimatedSprite(271, 130, 80, 3);
              this.attackModel = new AnimatedSprite(272, 50, 24);
              if (this.pathState == 241) {
                this.deathModel = new AnimatedSprite(224, 22, 28);
              }
              this.frameIndex = 1;
              break;
            }
          }
        }
        // Falls back to the default sprites only if no matching buff set idleModel, so a non-null
        // idleModel from before also blocks this fallback.
        if (this.idleModel == null) {
          this.idleModel = new AnimatedSprite(10, 40, 47);
          this.walkModel = new AnimatedSprite(260, 54, 54, 1);
          this.frameIndex = 0;
        }
        // Case 241 also sets stage 1, whichever sprite set was chosen.
        if (this.pathState == 241) {
          this.stage = 1;
        }
        break;
      case 180:
      case 212:
        this.scaleDivisor = 20;
        if (this.target.side == 0)
          this.facing = 0;
        else
          this.facing = 2;
        if (this.pathState == 212)
          this.idleModel = new AnimatedSprite(61, 24, 30);
        break;
      case 195:
        this.idleModel = new AnimatedSprite(238, 30, 73);
        this.walkModel = new AnimatedSprite(195, 40, 27);
        this.scaleDivisor = 20;
        Effects.spawnEffect((short)30, 0, this.worldX - this.direction * 20, this.target.worldY - this.target.height / 2 - 5, 300, this.facing, this.attacker);
        break;
      case 196:
        this.idleModel = new AnimatedSprite(225, 24, 32);
        this.walkModel = new AnimatedSprite(286, 50, 100);
        this.runModel = new AnimatedSprite(98, 78, 70);
        Effects.spawnEffect((short)30, 0, this.worldX, this.target.worldY - this.target.height / 2, 800, this.facing, this.attacker);
        this.scaleDivisor = 25;
        break;
      case 197:
        this.idleModel = new AnimatedSprite(287, 76, 27);
        this.scaleDivisor = 8;
        this.worldX += this.direction * 20;
        this.worldY -= 10;
        break;
      case 198:
        this.idleModel = new AnimatedSprite(288, 30, 30);
        this.scaleDivisor = 20;
        this.scaleBase = 12;
        this.worldX += this.direction * 25;
        break;
      case 199:
        this.idleModel = new AnimatedSprite(291, 47, 48);
        this.scaleDivisor = 16;
        this.worldY = this.attacker.worldY;
        break;
      case 200:
        // Recomputes facing and direction from the target's side rather than this instance's own
        // facing. The target's canAct is switched off.
        this.facing = (byte)this.target.side;
        this.direction = -1;
        if (this.facing == 2)
          this.direction = 1;
        this.idleModel = new AnimatedSprite(292, 78, 24);
        this.walkModel = new AnimatedSprite(293, 50, 14);
        this.scaleDivisor = 16;
        this.scaleBase = 10;
        this.target.canAct = false;
        this.worldX += this.direction * 30;
        this.worldY -= 5;
        Effects.spawnEffect((short)30, 0, this.worldX, this.worldY, 800, this.facing, this.attacker);
        break;
      case 201:
        this.scaleDivisor = 16;
        this.scaleBase = 10;
        Effects.spawnEffect((short)30, 0, this.worldX, this.worldY, 400, this.facing, this.attacker);
        this.worldY = this.target.worldY;
        break;
      case 202:
        this.idleModel = new AnimatedSprite(295, 34, 24);
        this.scaleBase = 12;
        Effects.spawnEffect((short)30, 0, this.worldX, this.target.worldY - this.target.height - 10, 400, this.facing, this.attacker);
        this.scaleDivisor = 16;
        break;
      case 203:
        this.idleModel = new AnimatedSprite(296, 36, 63);
        this.scaleDivisor = 16;
        this.worldY = this.attacker.worldY;
        break;
      case 204:
        this.scaleDivisor = 26;
        this.walkModel = new AnimatedSprite(297, 83, 47);
        this.runModel = new AnimatedSprite(272, 50, 24);
        break;
      case 205:
        this.idleModel = new AnimatedSprite(224, 22, 28);
        this.walkModel = new AnimatedSprite(32, 45, 45);
        this.scaleDivisor = 60;
        break;
      case 208:
        initShooter();
        break;
      case 209:
      case 242:
        setupFormation();
        break;
      case 210:
      case 243:
        aimAtTarget();
        break;
      case 211:
      case 244:
        burst();
        break;
      case 219:
        this.idleModel = new AnimatedSprite(323, 92, 64);
        this.walkModel = new AnimatedSprite(183, 20, 54);
        this.scaleDivisor = 26;
        Effects.spawnEffect((short)30, 0, this.worldX + this.direction * 15, this.worldY, 200, this.facing, this.attacker);
        // Explicit frame sequence for idleModel; the anchor then records the target's position.
        // Cases 291, 292, 491 and 492 follow the same pattern with other sequences and scale
        // divisors.
        this.idleFrames = new int[] { -1, -1, -1, -1, -1, 0, 0, 1, 1, -1, 2, 2, 2, 4, 4, 5, 5, -1, 6, 6, 7, -1 };
        this.anchorX = this.target.worldX;
        this.anchorY = this.target.worldY;
        break;
      case 224:
      case 301:
        initShooterAlt();
        break;
      case 233:
        this.idleModel = new AnimatedSprite(107, 50, 54);
        this.scaleDivisor = 20;
        break;
      case 245:
      case 251:
        this.idleModel = new AnimatedSprite(357, 100, 100, 2);
        this.walkModel = new AnimatedSprite(358, 51, 22);
        this.scaleDivisor = 22;
        this.worldX += this.direction * 30;
        // Built after the 30-unit shift; case 249/252 builds the same shape with larger
        // second-column values.
        this.offsetTable2 = new int[][] { { 0, 0, 0 }, { 0, 10, 0 }, { 0, 25, 0 }, { 1, 0, -15 }, { 1, 10, -5 }, { 1, 20, 5 }, { 2, 10, 0 }, { 2, 15, 5 }, { 2, 30, 15 }, { 3, 0, 0 }, { 3, 10, 0 }, { 3, 30, 0 } };
        break;
      case 246:
      case 253:
        this.idleModel = new AnimatedSprite(351, 35, 62);
        this.walkModel = new AnimatedSprite(354, 40, 47);
        this.scaleDivisor = 26;
        if (this.soundEnabled) {
          playCastSound();
        }
        Effects.spawnEffect((short)30, 0, this.worldX, this.worldY, 400, this.facing, this.attacker);
        break;
      case 247:
      case 254:
        // Places this instance 8 below the top of the target. If the target stands within 32 units
        // of target3 horizontally, the target is moved by direction << 5, which is 32 units. With
        // direction 1 the target moves 32 to the left.
        this.worldY = (this.target.worldY - this.target.height + 8);
        this.idleModel = new AnimatedSprite(352, 52, 15);
        this.walkModel = new AnimatedSprite(353, 9, 7);
        this.runModel = new AnimatedSprite(355, 9, 10);
        this.attackModel = new AnimatedSprite(224, 22, 28);
        this.scaleDivisor = 24;
        Effects.spawnEffect((short)30, 0, this.worldX, this.worldY, 400, this.facing, this.attacker);
        this.scaleBase = 140;
        if (RandomUtil.abs(this.target.worldX - this.target3.worldX) < 32)
          this.target.worldX -= (this.direction << 5);
        break;
      case 248:
      case 255:
        initFromSource();
        break;
      case 249:
      case 252:
        this.idleModel = new AnimatedSprite(357, 100, 100, 2);
        this.walkModel = new AnimatedSprite(359, 64, 64);
        this.runModel = new AnimatedSprite(183, 20, 54);
        this.scaleDivisor = 22;
        this.worldX += this.direction * 30;
        playCastSound();
        this.offsetTable2 = new int[][] { { 0, 0, 0 }, { 0, 10, 0 }, { 0, 35, 0 }, { 1, 0, -15 }, { 1, 10, -5 }, { 1, 30, 5 }, { 2, 10, 0 }, { 2, 15, 5 }, { 2, 40, 15 }, { 3, 0, 0 }, { 3, 10, 0 }, { 3, 40, 0 } }; break;
      case 250:
        spawnMapObjects();
        break;
      case 266:
        enterVortex();
        break;
      case 267:
        enterQuake();
        break;
      case 268:
      case 269:
        enterTremor();
        break;
      case 270:
        this.targetIndex = 2;
        this.idleModel = new AnimatedSprite(427, 4);
        if (this.facing == 0)
          this.worldX -= 20;
        else
          this.worldX += 20;
        this.scaleDivisor = 15;
        break;
      case 271:
        this.scaleDivisor = 15;
        if (this.target.side == 0)
          this.facing = 0;
        else
          this.facing = 2;
        this.idleModel = new AnimatedSprite(61, 24, 30);
        break;
      case 274:
      case 275:
        this.scaleDivisor = 15;
        this.idleModel = new AnimatedSprite(431, 2);
        break;
      case 276:
      case 277:
        enterWhirl();
        break;
      case 278:
      case 279:
        scatterSpikes();
        break;
      case 280:
      {
        this.idleModel = new AnimatedSprite(TileImage.loadFromResource("/eff/khungthanh.png"), 1);
        this.walkModel = new AnimatedSprite(TileImage.loadFromResource("/eff/ball.png"), 4);
        this.worldX = this.target.worldX;
        this.worldY = this.target.worldY;
        // Aims 200 units right and 30 up from the target. The projectile's vertical delta is
        // lowered further by RandomUtil.nextInt(20), so shots vary in height.
        this.targetX = this.worldX + 200;
        this.targetY = this.worldY - 30;
        this.velocityX = 5;
        this.velocityY = -1;
        this.scaleBase = 10;
        spawnProjectile(this.targetX - this.worldX, this.targetY - this.worldY - RandomUtil.nextInt(20), null);
        this.scaleDivisor = 40;
        this.target.drawFacing = 2;
        break;
      }
      case 281:
        enterChase();
        break;
      case 282:
        this.scaleDivisor = 34;
        this.scaleBase = 12;
        this.idleModel = new AnimatedSprite(413, 91, 73);
        // Screen shake starts only when sound was enabled for this instance.
        if (this.soundEnabled) {
          float shake = ScreenShake.intensity;
          ScreenShake.start();
        }
        Effects.spawnEffect((short)30, 0, this.worldX, this.worldY, 300, this.facing, this.attacker);
        this.walkModel = new AnimatedSprite(415, 3);
        break;
      case 291:
        this.idleModel = new AnimatedSprite(323, 92, 64);
        this.walkModel = new AnimatedSprite(183, 20, 54);
        this.scaleDivisor = 18;
        Effects.spawnEffect((short)30, 0, this.worldX + this.direction * 15, this.worldY, 200, this.facing, this.attacker);
        this.idleFrames = new int[] { 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 6, -1 };
        this.anchorX = this.target.worldX;
        this.anchorY = this.target.worldY;
        break;
      case 292:
        this.idleModel = new AnimatedSprite(323, 92, 64);
        this.walkModel = new AnimatedSprite(183, 20, 54);
        this.scaleDivisor = 26;
        Effects.spawnEffect((short)30, 0, this.worldX + this.direction * 15, this.worldY, 200, this.facing, this.attacker);
        this.idleFrames = new int[] { 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 };
        this.anchorX = this.target.worldX;
        this.anchorY = this.target.worldY;
        break;
      case 303:
        initTrap();
        break;
      case 400:
        // For each non-null mesh, the matching actor is looked up by kind and level. Meshes with
        // no live actor are skipped. Two effects then spawn at that actor, and a Particle at its
        // position is added to effects.
        for (int i = 0; i < this.animation.size(); i++) {
          Mesh mesh;
          Actor actor;
          if ((mesh = (Mesh)this.animation.get(i)) == null) {
            continue;
          }

          if ((actor = Actor.find((int)mesh.kind, mesh.level)) == null) {
            continue;
          }

          Effects.spawnEffect((short)2, actor.worldX, actor.worldY);
          // The random seed is refreshed before each effect 112 spawn, so each actor's effect gets
          // its own value from randomRange(6, 20).
          GameConfig.randomSeed = RandomUtil.randomRange(6, 20);

          Effects.spawnEffect((short)112, 0, actor.worldX, actor.worldY, this.facing, this.attacker);
          this.effects.add(new Particle(actor.worldX, actor.worldY));
        }
        break;
      case 401:
        // Jumps onto target3, spawns three effects, sets a seed from randomRange(1, 5) and calls
        // onStart(). Case 403 repeats this with effect 8 in place of effect 4.
        this.attackDelay = 1;
        this.worldX = this.target3.worldX;
        this.worldY = this.target3.worldY;
        Effects.spawnEffect((short)4, this.worldX, this.worldY);
        Effects.spawnEffect((short)63, 0, this.worldX, this.worldY, this.facing, this.attacker);
        Effects.spawnEffect((short)110, 0, this.worldX, this.worldY, this.facing, this.attacker);
        GameConfig.randomSeed = RandomUtil.randomRange(1, 5);
        onStart();
        break;
      case 402:
        // A new list is made first, so particles from earlier setups are dropped before one
        // particle is added per found actor.
        this.effects = new ObjectList();
        for (int i = 0; i < this.animation.size(); i++) {
          Mesh mesh;
          Actor actor;
          if ((mesh = (Mesh)this.animation.get(i)) != null
              && (actor = Actor.find((int)mesh.kind, mesh.level)) != null) {
            Effects.spawnEffect((short)2, actor.worldX, actor.worldY);
            GameConfig.randomSeed = RandomUtil.randomRange(6, 20);

            Effects.spawnEffect((short)112, 0, actor.worldX, actor.worldY, this.facing, this.attacker);
            this.effects.add(new Particle(actor.worldX, actor.worldY));
          }
        }
        // frameCount must be set before the sprite is built, because it is passed into the
        // AnimatedSprite constructor.
        this.frameCount = 4;
        this.idleModel = new AnimatedSprite(32, 45, 45, (byte)5, this.frameCount);
        this.scaleDivisor = 30;
        this.scaleBase = 12;
        this.worldY = this.target.worldY;
        break;
      case 403:
        this.attackDelay = 1;
        this.worldX = this.target3.worldX;
        this.worldY = this.target3.worldY;
        Effects.spawnEffect((short)8, this.worldX, this.worldY);
        Effects.spawnEffect((short)63, 0, this.worldX, this.worldY, this.facing, this.attacker);
        Effects.spawnEffect((short)110, 0, this.worldX, this.worldY, this.facing, this.attacker);
        GameConfig.randomSeed = RandomUtil.randomRange(1, 5);
        onStart();
        break;
      case 471:
        this.scaleDivisor = 21;
        if (this.target.side == 0)
          this.facing = 0;
        else
          this.facing = 2;
        this.idleModel = new AnimatedSprite(61, 24, 30);
        break;
      case 472:
        meleeSwingTriple();
        break;
      case 473:
        setupFlyer();
        break;
      case 481:
        spawnFire();
        break;
      case 482:
      {
        this.scaleDivisor = 42;
        this.scaleBase = 12;
        this.idleModel = new AnimatedSprite(413, 91, 73);
        // In these two frame sequences, -2 and -1 are kept apart from real frame indices.
        this.idleFrames = new int[] { -2, -2, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2 };
        this.walkModel = new AnimatedSprite(440, 12);
        this.walkFrames = new int[] { 0, 0, 1, 1, 2, 2, -1, -1, -1, 3, 3, 4, 4, 5, 5, -1, -1, -1, 6, -1, 7, -1, 8, 8, -1, -1, -1, 9, -1, 10, -1, 11, 11, -1, -1, -1, 9, -1, 10, -1, 11, 11 };
        // anchorX sits 30 units toward the facing side, so i is 30 * direction. Two shots fire
        // with deltas i and -i, mirrored, a third of the target's height above this instance. With
        // direction -1, anchorX is worldX - 30 and the shots use -30 and 30.
        this.anchorX = (this.worldX + 30 * this.direction);
        int i = this.anchorX - this.worldX;
        this.effects.add(spawnShot(i, 0, new Projectile(), this.worldX, this.worldY - this.target.height / 3, this.targetX, this.targetY));
        this.effects.add(spawnShot(-i, 0, new Projectile(), this.worldX, this.worldY - this.target.height / 3, this.targetX, this.targetY));
        if (this.soundEnabled) {
          float shake = ScreenShake.intensity;
          ScreenShake.start();
        }
        Effects.spawnEffect((short)30, 0, this.worldX, this.worldY, 300, this.facing, this.attacker);
        break;
      }
      case 483:
        setupLungePhase();
        break;
      case 491:
        this.idleModel = new AnimatedSprite(323, 92, 64);
        this.runModel = new AnimatedSprite(460, 13);
        this.walkModel = new AnimatedSprite(183, 20, 54);
        this.scaleDivisor = 29;
        Effects.spawnEffect((short)30, 0, this.worldX + this.direction * 15, this.worldY, 200, this.facing, this.attacker);
        this.idleFrames = new int[] { 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 6, -1 };
        this.anchorX = this.target.worldX;
        this.anchorY = this.target.worldY;
        break;
      case 492:
        this.idleModel = new AnimatedSprite(323, 92, 64);
        this.walkModel = new AnimatedSprite(183, 20, 54);
        this.runModel = new AnimatedSprite(468, 6);
        this.scaleDivisor = 26;
        Effects.spawnEffect((short)30, 0, this.worldX + this.direction * 15, this.worldY, 200, this.facing, this.attacker);
        this.idleFrames = new int[] { 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 };
        this.anchorX = this.target.worldX;
        this.anchorY = this.target.worldY;
        break;
      case 493:
        prepareHeavyCharge();
        break;
      case 501:
        initSniper();
        break;
      case 502:
        enterFrenzy();
        break;
      case 503:
        initDashWithArm();
        break;
      case 511:
        enterCrush();
        break;
      case 512:
        enterPull();
        break;
      case 513:
        enterPush();
        break;
      case 1998:
      case 1999:
        enterHide();
        break;
      case 2000:
        enterShow();
        break;
      case 10001:
        this.idleModel = new AnimatedSprite(173, 70, 42, 50, 30);
        this.walkModel = new AnimatedSprite(172, 60, 43);
        this.worldX = this.target.worldX;
        this.worldY = (this.target.worldY - this.target.height / 2);
        this.attackDelay = -1;
        break;
      case 10002:
        this.idleModel = new AnimatedSprite(76, 32, 70);
        this.walkModel = new AnimatedSprite(129, 40, 80);
        this.worldX = this.target.worldX;
        this.worldY = this.target.worldY;
        this.scaleDivisor = 22;
        break;
      case 10003:
        this.idleModel = new AnimatedSprite(77, 64, 75, 43, 50);
        this.worldX = this.target.worldX;
        this.worldY = (this.target.worldY - this.target.height / 4);
        break;
      case 10004:
        this.idleModel = new AnimatedSprite(174, 40, 40);
        this.walkModel = new AnimatedSprite(26, 40, 40);
        this.worldX = this.target.worldX;
        this.worldY = this.target.worldY;
        this.scaleDivisor = 30;
        break;
      case 10005:
        this.target.drawFacing = this.facing;
        this.worldX = this.target.worldX;
        this.worldY = (this.target.worldY - this.target.height / 2);
        break;
      case 10006:
      case 10011:
        this.walkModel = new AnimatedSprite(172, 60, 43);
        this.attackDelay = -1;
        break;
      case 10007:
        this.idleModel = new AnimatedSprite(118, 62, 64, 47, 48);
        this.walkModel = new AnimatedSprite(173, 70, 42, 50, 30);
        break;
      case 10008:
        this.attackDelay = -1;
        this.idleModel = new AnimatedSprite(175, 13, 11);
        this.target.drawFacing = this.facing;
        this.worldX = this.target.worldX;
        this.worldY = (this.target.worldY - this.target.height / 2);
        break;
      case 10009:
        this.target.drawFacing = this.facing;
        this.scaleDivisor = 30;
        break;
      case 10010:
      case 10013:
        this.worldX = this.target.worldX;
        this.worldY = (this.target.worldY - this.target.height / 2);
        this.idleModel = new AnimatedSprite(178, 70, 65);
        this.targetIndex = 2;
        break;
      case 10012:
        applyStun();
        break;
      case 10015:
        applyFreeze();
        break;
      case 10017:
        this.target.drawFacing = this.facing;
        this.worldX = this.target.worldX;
        this.worldY = (this.target.worldY - this.target.height / 4);
        this.idleModel = new AnimatedSprite(180, 32, 63);
        this.targetIndex = 3;
        break;
      case 10018:
        this.target.drawFacing = this.facing;
        this.worldX = this.target.worldX;
        this.worldY = this.target.worldY;
        this.idleModel = new AnimatedSprite(8, 40, 47, 40, 47);
        break;
      case 10019:
        this.target.drawFacing = this.facing;
        this.worldX = this.target.worldX;
        this.worldY = this.target.worldY;
        this.scaleDivisor = 8;
        break;
      case 10020:
        this.target.drawFacing = this.facing;
        this.worldX = this.target.worldX;
        this.worldY = (this.target.worldY - this.target.height / 2);
        this.idleModel = new AnimatedSprite(189, 37, 62);
        this.targetIndex = 3;
        this.attackDelay = -1;
        break;
      case 10021:
      case 10022:
        this.target.drawFacing = this.facing;
        this.worldX = this.target.worldX;
        this.worldY = (this.target.worldY - this.target.height / 2);
        this.idleModel = new AnimatedSprite(181, 47, 63, 38, 51);
        this.targetIndex = 3;
        this.attackDelay = -1;
        break;
      case 10023:
        this.scaleDivisor = 4;
        break;
      case 10024:
        // clearState runs before the target's facing and position are copied, so the copied values
        // are not cleared afterwards.
        clearState();
        this.target.drawFacing = this.facing;
        this.worldX = this.target.worldX;
        this.worldY = (this.target.worldY - this.target.height / 2);
        this.idleModel = new AnimatedSprite(181, 47, 63, 38, 51);
        this.walkModel = new AnimatedSprite(172, 60, 43);
        this.targetIndex = 3;
        this.attackDelay = -1;
        break;
      case 10025:
        clearState();
        this.target.drawFacing = this.facing;
        applyBind();
        break;
      case 10026:
        this.worldX = this.target.worldX;
        this.worldY = (this.target.worldY - this.target.height / 2);
        this.idleModel = new AnimatedSprite(182, 56, 80, 40, 57);
        this.targetIndex = 2;
        this.attackDelay = -1;
        break;
      case 10027:
        // effects2 must be non-null here. One effect 22 spawns 30 above each stored projectile
        // point, carrying the target's power, state and draw facing.
        for (int i = 0; i < this.effects2.size(); i++) {
          Projectile projectile = (Projectile)this.effects2.get(i);
          Effects.spawnEffect((short)22, 0, projectile.x, projectile.y - 30, this.target.power, this.target.state, (byte)this.target.drawFacing, this.attacker);
        }
        this.scaleDivisor = 10;
        break;
      case 10028:
        this.attackModel = new AnimatedSprite(242, 49, 28, 2);
        this.scaleDivisor = 33;
        this.worldX = this.target3.worldX;
        this.worldY = this.target3.worldY;
        this.anchorY = 240;
        // Moves onto target3 and then spawns three drops for each non-null mesh. Each drop uses a
        // random entry of dropOffsets for x and sits about 200 above worldY, jittered by
        // randomBetween(-10, 10).
        for (int i = 0; i < this.animation.size(); i++) {
          Mesh mesh;
          if ((mesh = (Mesh)this.animation.get(i)) != null) {
            Effects.spawnDrop(this.target, mesh, this.worldX + this.dropOffsets[RandomUtil.nextInt(this.dropOffsets.length - 1)], this.worldY - 200 + RandomUtil.randomBetween(-10, 10));
            Effects.spawnDrop(this.target, mesh, this.worldX + this.dropOffsets[RandomUtil.nextInt(this.dropOffsets.length - 1)], this.worldY - 200 + RandomUtil.randomBetween(-10, 10));
            Effects.spawnDrop(this.target, mesh, this.worldX + this.dropOffsets[RandomUtil.nextInt(this.dropOffsets.length - 1)], this.worldY - 200 + RandomUtil.randomBetween(-10, 10));
          }
        }
        Effects.spawnEffect((short)112, 0, this.worldX, this.worldY + 10, this.facing, this.attacker);
        break;
      case 10030:
        enterShroud();
        break;
      default:
        break;
    }

    // Runs only when the effect targets the local player. In weather mode 1 each actor found
    // through a mesh is just marked; in any other mode nearby actors are pushed.
    if (this.target == Effects.localPlayer) {
      for (int i = 0; i < this.animation.size(); i++) {
        Mesh mesh;
        if ((mesh = (Mesh)this.animation.get(i)) == null) {
          continue;
        }
        Actor actor;
        int d;
        switch (Effects.weatherMode) {
        case 1:
          if ((actor = Actor.find((int)mesh.kind, mesh.level)) != null)
            actor.marked = true;
          break;
        default:
          // Only actors in state 1 that stand less than 32 units from the target horizontally are
          // pushed; all others are left alone.
          if ((actor = Actor.find((int)mesh.kind, mesh.level)) == null || actor.state != 1 ||
            (
            d = RandomUtil.abs(this.target.worldX - actor.worldX)) >= 32) break;

          // The move is d - 32 + 10 along direction and the visual shift is (54 - d) / 2 along
          // direction. With d = 10 and direction 1, worldX changes by -12 and shiftX becomes 22.
          actor.worldX += this.direction * (d - 32 + 10);
          actor.shiftX = (54 - d) / 2 * this.direction;
          // Actors not in mode 4 or 2 with time left on stateTimer switch to mode 3 from frame 0
          // and refresh. Any other actor has its shift zeroed, which undoes the shiftX just set.
          if (actor.mode != 4 && actor.mode != 2 && actor.stateTimer > 0) {
            actor.mode = 3;
            actor.frame = 0;
            actor.refresh();
          } else {
            actor.shiftX = 0;
            actor.shiftY = 0;
          }
        }
      }

    }

    // A non-aggressive instance applies damage to its target at once. If the animation list is
    // empty afterwards, the instance marks itself dead and reports not ready.
    if (!this.isAggressive) {
      applyDamage(this.animation, this.target, false);
      if (this.animation.size() == 0) {
        this.isDead = true;
        return false;
      }
    }
    return true;
  }

}
