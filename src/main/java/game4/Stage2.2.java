/*
 * Sets the actor up for one move. Each private method assigns some of the idle, walk, run, attack
 * and death sprites, sets scaleBase and scaleDivisor, and shifts worldX and worldY by facing or by
 * target.side. Many methods also queue a Projectile or Particle or call Effects.spawnEffect.
 * Several methods branch on pathState to pick sprite variants. They read target for position,
 * size, facing and weaponId, and some also read target3, so both must be set before those methods
 * run. Queued objects go into the shared bullets list, except in spawnAcid and spawnFire, which
 * use effects.
 */
package game4;

/** Per-move setup of sprites, offsets and spawned effects. */
public final class Stage2 extends Actor2 {
  /**
   * Move ids that pathState is compared against to pick variants; some branches below compare
   * pathState with bare numbers instead.
   */
  private static final int MOVE_CHARGE_BOLT = 53;
  private static final int MOVE_CHARGE_BOMB = 163;
  private static final int MOVE_CHARGE_SPELL = 190;
  private static final int MOVE_CHARGE_SPELL_2 = 222;
  private static final int MOVE_CHARGE_SPELL_3 = 312;
  private static final int MOVE_SUMMON_SPELL = 139;
  private static final int MOVE_BASH = 188;
  private static final int MOVE_BASH_2 = 220;
  private static final int MOVE_BASH_3 = 293;
  private static final int MOVE_FIRE_TRIPLE = 277;
  private static final int MOVE_FIRE_SPECIAL = 279;
  private static final int MOVE_FIRE_BOMB = 183;
  private static final int MOVE_FIRE_BOMB_2 = 215;
  private static final int MOVE_MAGIC_TWIRL = 15;
  private static final int MOVE_KICK = 143;
  private static final int MOVE_FAST_KICK = 149;
  private static final int MOVE_SPIN = 144;
  private static final int MOVE_CHARGE_SWING_HEAVY = 213;
  private static final int MOVE_CHARGE_SWING_HEAVY_2 = 272;
  /**
   * Filled only by summonMinions, as a three-element array.
   */
  private Sprite[] effectSprites;
  private boolean soundEnabled;
  /**
   * Written only in jumpAttack: scaleDivisor as it stood after computeDrawSize, taken before the
   * floor of 5 is applied.
   */
  private int limit;
  private Unit target3;
  /**
   * Gets the projectiles and particles from most setups; effects gets the two projectiles built by
   * spawnAcid and by spawnFire.
   */
  private ObjectList bullets;
  private ObjectList effects;
  /**
   * Set by several setups. In prepareCharge and flinchBlow it records worldX before the shift, and
   * in the projectile setups it lies 30 units per deathTimer step from worldX.
   */
  private int anchorX;
  private int anchorY;
  /**
   * scatterSpikes uses it as the number of particles to spawn.
   */
  private int burstDelay;
  private int count;
  private int hitCount;
  private int flashCount;
  private Projectile lastTarget;
  private Projectile nextTarget;
  private int leftIndex;
  private int rightIndex;
  private int animStep;

  /**
   * Move ids checked by flinchBlow; all but the first also spawn an effect there.
   */
  private static final int MOVE_BLOW_RETALIATE_GRAY = 55;
  private static final int MOVE_BLOW_RETALIATE_PLAYER = 56;
  private static final int MOVE_BLOW_RETALIATE_BOSS = 191;
  private static final int MOVE_BLOW_REVENGE_BOSS = 223;
  private static final int MOVE_BLOW_REVENGE_MATCHED = 313;

  /**
   * Moves the actor 6 up and 30 along facing, then sizes the move from the gap to (turnThreshold,
   * tileSpanY). Paths 206 and 207 swap sprites and use scaleBase 16 instead of 24.
   */
  private void jumpAttack() {
    idleModel = new Sprite(20, 10, 10);
    scaleBase = 24;
    if (pathState == 206) {
      updateFacing();
      idleModel = new Sprite(305, 16, 12);
      walkModel = new Sprite(304, 10, 7);
      scaleBase = 16;
    } else if (pathState == 207) {
      updateFacing();
      idleModel = new Sprite(20, 10, 10);
      walkModel = new Sprite(304, 10, 7);
      scaleBase = 16;
    }
    // Set before computeDrawSize so the sizing starts from 5.
    scaleDivisor = 5;
    worldY -= 6;
    if (facing == 0) worldX -= 30;
    else worldX += 30;
    // The gap is measured after the shift. For example, worldX 100 with facing 0 becomes 70, so a
    // turnThreshold of 170 gives ddx 100.
    int ddx = turnThreshold - worldX;
    int ddy = tileSpanY - worldY;
    computeDrawSize(ddx, ddy, null);
    // Only path 206 turns the direction of the gap into a frame index.
    if (pathState == 206)
      targetX = toFrameIndex(MathUtil.atan2Index(ddx, ddy));
    Effects.spawnEffect((short)3, 0, worldX, worldY, facing, attacker);
    // limit keeps the unclamped value, while scaleDivisor is raised to at least 5.
    limit = scaleDivisor;
    if (scaleDivisor < 5) scaleDivisor = 5;
  }

  /**
   * Uses the same 6-up, 30-forward shift as jumpAttack, but builds one mode 1 Projectile aimed at
   * (turnThreshold, tileSpanY) and queues it.
   */
  private void shootBolt() {
    idleModel = new Sprite(53, 9, 9);
    walkModel = new Sprite(20, 10, 10);
    scaleBase = 24;
    scaleDivisor = 5;
    worldY -= 6;
    if (facing == 0) worldX -= 30;
    else worldX += 30;
    Projectile p = new Projectile();
    // The object returned by computeDrawSize replaces p, so that returned object is the one that
    // gets mode 1 and is queued.
    p = computeDrawSize(turnThreshold - worldX, tileSpanY - worldY, p);
    p.mode = 1;
    Effects.spawnEffect((short)1, 0, worldX, worldY, facing, attacker);
    bullets.add(p);
  }

  /**
   * Moves the actor 5 down, copies the target's weaponId and queues a mode 0 projectile aimed at
   * (turnThreshold, tileSpanY).
   */
  private void idleShot() {
    idleModel = new Sprite(22, 70, 50);
    walkModel = new Sprite(298, 24, 24, 6);
    scaleDivisor = 10;
    // runModel changes only for the two charge moves; any other pathState keeps its previous
    // runModel.
    if (pathState == MOVE_CHARGE_BOLT || pathState == MOVE_CHARGE_BOMB)
      runModel = new Sprite(27, 24, 24);
    weaponId = target.weaponId;
    scaleBase = 12;
    worldY += 5;
    Projectile p = new Projectile();
    p = computeDrawSize(turnThreshold - worldX, tileSpanY - worldY, p);
    p.mode = 0;
    bullets.add(p);
    if (soundEnabled) {
      float factor = SoundPlayer.bounceFactor;
      SoundPlayer.shutdown();
    }
  }

  private void castFireball() {
    idleModel = new Sprite(22, 70, 50);
    walkModel = new Sprite(298, 24, 24, 6);
    // All three charge-spell moves share walkModel 299. Only the second and third also replace
    // idleModel and set attackModel, so plain MOVE_CHARGE_SPELL leaves attackModel as it was.
    if (pathState == MOVE_CHARGE_SPELL || pathState == MOVE_CHARGE_SPELL_2 || pathState == MOVE_CHARGE_SPELL_3) {
      walkModel = new Sprite(299, 26, 26, 2);
      if (pathState == MOVE_CHARGE_SPELL_2 || pathState == MOVE_CHARGE_SPELL_3) {
        idleModel = new Sprite(324, 70, 50);
        attackModel = new Sprite(326, 26, 26, 3);
      }
    }
    weaponId = target.weaponId;
    scaleDivisor = 24;
    runModel = new Sprite(27, 24, 24);
    scaleBase = 12;
    if (soundEnabled) {
      float factor = SoundPlayer.bounceFactor;
      SoundPlayer.shutdown();
    }
    // Facing 0 puts the effect at worldX + 15 and any other facing at worldX − 15. The effect's y
    // is half the target's size above target.y.
    int eff_ox = facing == 0 ? 15 : -15;
    Effects.spawnEffect((short)30, 0, worldX + eff_ox, target.y - target.size / 2, 500, facing, attacker);
  }

  /**
   * Makes the same sprite and effect setup as castFireball's MOVE_CHARGE_SPELL_2 and _3 path, with
   * no pathState check.
   */
  private void castVolley() {
    idleModel = new Sprite(324, 70, 50);
    walkModel = new Sprite(299, 26, 26, 2);
    attackModel = new Sprite(326, 26, 26, 3);
    weaponId = target.weaponId;
    scaleDivisor = 24;
    runModel = new Sprite(27, 24, 24);
    scaleBase = 12;
    if (soundEnabled) {
      float factor = SoundPlayer.bounceFactor;
      SoundPlayer.shutdown();
    }
    int eff_ox = facing == 0 ? 15 : -15;
    Effects.spawnEffect((short)30, 0, worldX + eff_ox, target.y - target.size / 2, 500, facing, attacker);
  }

  private void jumpSmash() {
    // experience keeps worldY from before it is lowered by half the target's size.
    experience = worldY;
    worldY += target.size / 2;
    scaleBase = 12;
    idleModel = new Sprite(28, 46, 50, 46, 50);
    walkModel = new Sprite(29, 28, 30, 28, 30);
    runModel = new Sprite(298, 24, 24, 6);
    weaponId = target.weaponId;
    // combatLevel lies 20 units along facing from the starting x, and then worldX moves 30. For
    // example, worldX 100 with facing 0 gives combatLevel 80 and worldX 70.
    if (facing == 0) combatLevel = worldX - 20;
    else combatLevel = worldX + 20;
    if (facing == 0) worldX -= 30;
    else worldX += 30;
    // MOVE_SUMMON_SPELL gets sprite 27 and an effect value of 500; every other path gets sprite 13
    // and 300. Both effects use the shifted worldX.
    if (pathState == MOVE_SUMMON_SPELL) {
      attackModel = new Sprite(27, 24, 24);
      Effects.spawnEffect((short)30, 0, worldX, target.y - target.size / 2, 500, facing, attacker);
    } else {
      attackModel = new Sprite(13, 24, 24);
      Effects.spawnEffect((short)30, 0, worldX, target.y - target.size / 2, 300, facing, attacker);
    }
    if (soundEnabled) {
      float factor = SoundPlayer.bounceFactor;
      SoundPlayer.shutdown();
    }
  }

  /**
   * Uses the same positioning as jumpSmash, fixed to its MOVE_SUMMON_SPELL sprite and effect, then
   * builds the three effectSprites. idleModel and walkModel are left unchanged.
   */
  private void summonMinions() {
    experience = worldY;
    worldY += target.size / 2;
    scaleBase = 12;
    runModel = new Sprite(298, 24, 24, 6);
    weaponId = target.weaponId;
    if (facing == 0) combatLevel = worldX - 20;
    else combatLevel = worldX + 20;
    if (facing == 0) worldX -= 30;
    else worldX += 30;
    if (soundEnabled) {
      float factor = SoundPlayer.bounceFactor;
      SoundPlayer.shutdown();
    }
    attackModel = new Sprite(27, 24, 24);
    Effects.spawnEffect((short)30, 0, worldX, target.y - target.size / 2, 500, facing, attacker);
    effectSprites = new Sprite[3];
    effectSprites[0] = new Sprite(25, 80, 40, 60, 30);
    effectSprites[1] = new Sprite(24, 15, 60);
    effectSprites[2] = new Sprite(81, 24, 24);
  }

  private void prepareCharge() {
    // Every path copies facing from the target before the shift below, so the shift follows the
    // target's facing.
    walkDirection = 2;
    scaleBase = 16;
    scaleDivisor = 16;
    idleModel = new Sprite(31, 70, 70);
    facing = (byte) target.facing;
    // Effect value passed to spawnEffect; path 12 and the bash moves raise it to 600.
    int effId = 300;
    if (pathState == 12) {
      walkModel = new Sprite(77, 64, 75, 43, 50);
      runModel = new Sprite(224, 22, 28);
      attackModel = new Sprite(78, 22, 28);
      scaleDivisor = 24;
      effId = 600;
    } else if (pathState == MOVE_BASH || pathState == MOVE_BASH_2 || pathState == MOVE_BASH_3) {
      walkModel = new Sprite(282, 64, 75);
      if (pathState == MOVE_BASH_3) {
        runModel = new Sprite(406, 42, 34);
        deathModel = new Sprite(283, 22, 28);
        walkModel = new Sprite(412, 64, 75);
      } else if (pathState == MOVE_BASH_2) {
        runModel = new Sprite(325, 32, 31);
        deathModel = new Sprite(224, 22, 28);
      } else {
        runModel = new Sprite(224, 22, 28);
      }
      attackModel = new Sprite(283, 22, 28);
      idleModel = new Sprite(284, 70, 70);
      scaleDivisor = 24;
      effId = 600;
    } else if (pathState == 49) {
      walkModel = new Sprite(78, 22, 28);
      runModel = new Sprite(102, 35, 19);
    } else if (pathState == 50) {
      runModel = new Sprite(103, 35, 19, 35, 19);
      walkModel = new Sprite(78, 22, 28);
    }
    // anchorX is taken before the 16-unit shift, and anchorY comes from target.y, not worldY.
    anchorX = worldX;
    anchorY = target.y;
    if (facing == 0) worldX -= 16;
    else worldX += 16;
    if (soundEnabled) {
      float factor = SoundPlayer.bounceFactor;
      SoundPlayer.shutdown();
    }
    // (size / 3) << 1 is about two thirds of the size with the remainder dropped first. For
    // example, size 50 gives 16 << 1 = 32, so y = target.y − 32.
    Effects.spawnEffect((short)30, 0, worldX,
        target.y - ((target.size / 3) << 1), effId, facing, attacker);
  }

  /**
   * Fixed variant close to prepareCharge's MOVE_BASH_3 path: walkModel 470, deathModel 283 and an
   * effect value of 600, with the same 16-unit shift and anchors.
   */
  private void prepareHeavyCharge() {
    walkDirection = 2;
    scaleBase = 16;
    idleModel = new Sprite(31, 70, 70);
    facing = (byte) target.facing;
    idleModel = new Sprite(284, 70, 70);
    walkModel = new Sprite(470, 12);
    runModel = new Sprite(406, 42, 34);
    attackModel = new Sprite(283, 22, 28);
    deathModel = new Sprite(283, 22, 28);
    scaleDivisor = 24;
    anchorX = worldX;
    anchorY = target.y;
    if (facing == 0) worldX -= 16;
    else worldX += 16;
    if (soundEnabled) {
      float factor = SoundPlayer.bounceFactor;
      SoundPlayer.shutdown();
    }
    Effects.spawnEffect((short)30, 0, worldX,
        target.y - ((target.size / 3) << 1), 600, facing, attacker);
  }

  private void fireThreeWay() {
    scaleBase = 16;
    scaleDivisor = 22;
    facing = (byte) target.facing;
    idleModel = new Sprite(428, 1);
    // ddx is 30 × deathTimer. For example, deathTimer −1 gives ddx −30.
    anchorX = worldX + 30 * deathTimer;
    int ddx = anchorX - worldX;
    Projectile p1 = new Projectile();
    // The three projectiles share ddx and origin and differ only in the second argument: 0, −7 and
    // 7.
    p1 = setDrawSize(ddx, 0, p1, worldX, worldY,
        turnThreshold, tileSpanY);
    bullets.add(p1);
    Projectile p2 = new Projectile();
    p2 = setDrawSize(ddx, -7, p2, worldX, worldY,
        turnThreshold, tileSpanY);
    bullets.add(p2);
    Projectile p3 = new Projectile();
    p3 = setDrawSize(ddx, 7, p3, worldX, worldY,
        turnThreshold, tileSpanY);
    bullets.add(p3);
  }

  /**
   * Copies the target's facing and sets a fixed scale; only MOVE_FIRE_TRIPLE picks sprite 430.
   */
  private void enterGuard() {
    scaleBase = 12;
    scaleDivisor = 20;
    facing = (byte) target.facing;
    idleModel = new Sprite(429, 4);
    if (pathState == MOVE_FIRE_TRIPLE) idleModel = new Sprite(430, 4);
  }

  /**
   * Queues one projectile like the centre one of fireThreeWay. The effect sits 15 × deathTimer
   * from worldX, half the 30 × deathTimer anchor distance.
   */
  private void fireBurst() {
    scaleBase = 17;
    scaleDivisor = 14;
    facing = (byte) target.facing;
    idleModel = new Sprite(75, 1);
    anchorX = worldX + 30 * deathTimer;
    int ddx = anchorX - worldX;
    Projectile p1 = new Projectile();
    p1 = setDrawSize(ddx, 0, p1, worldX, worldY,
        turnThreshold, tileSpanY);
    bullets.add(p1);
    int eff_ox = 15 * deathTimer;
    Effects.spawnEffect((short)30, 0, worldX + eff_ox,
        target.y - ((target.size / 3) << 1), 200, facing, attacker);
  }

  /**
   * Leaves every sprite except idleModel unchanged.
   */
  private void setStunned() {
    scaleDivisor = 26;
    idleModel = new Sprite(426, 2);
    targetIndex = -1;
  }

  private void scatterSpikes() {
    scaleDivisor = 20;
    idleModel = new Sprite(176, 3, 25, 1);
    walkModel = new Sprite(220, 9, 9, 4);
    burstDelay = 30;
    if (pathState == MOVE_FIRE_SPECIAL) burstDelay = 60;
    // The hard-mode check comes last, so it overrides both 30 and 60. The loop then spawns that
    // many particles.
    if (GameState2.isHardMode()) burstDelay = 10;
    for (int i = 0; i < burstDelay; i++) {
      Particle p = new Particle();
      initParticle(p);
      // Applied after initParticle, so every spike gets lifetime 20.
      p.lifetime = 20;
      bullets.add(p);
    }
  }

  /**
   * Randomises one particle in place and returns it. The literal 279 equals MOVE_FIRE_SPECIAL,
   * which gets a wider horizontal spread (60 vs 40) and random gravity instead of a fixed 2.
   * velocityY is −10 minus a random amount in both cases.
   */
  private Particle initParticle(Particle p) {
    p.spawnDelay = MathUtil.nextInt(5);
    if (pathState == 279) {
      p.velocityX = MathUtil.nextSigned(60);
      p.velocityY = -10 - MathUtil.nextInt(60);
      p.gravity = MathUtil.nextInt(6);
    } else {
      p.velocityX = MathUtil.nextSigned(40);
      p.velocityY = -10 - MathUtil.nextInt(60);
      p.gravity = 2;
    }
    return p;
  }

  private void adjustActionTime() {
    scaleDivisor = 12;
    // MOVE_MAGIC_TWIRL gets 15 instead of 12.
    if (pathState == MOVE_MAGIC_TWIRL) scaleDivisor = 15;
  }

  private void setHopAnim() {
    runModel = new Sprite(71, 64, 25);
    idleModel = new Sprite(88, 32, 70);
    scaleDivisor = 20;
    scaleBase = 12;
  }

  private void resetToGround() {
    scaleBase = 12;
    // Puts the actor 5 below the target's y.
    worldY = target.y + 5;
  }

  private void launchTowardTarget() {
    idleModel = new Sprite(8, 40, 47, 40, 47);
    // Locks the target's input and, if a HUD listener exists, sets its state to 1.
    target.inputLocked = true;
    if (target.hudListener != null) {
      target.hudListener.setState((byte) 1);
    }
    // The actor starts at the target's position and aims at target3.
    worldX = target.x;
    worldY = target.y;
    turnThreshold = target3.x;
    tileSpanY = target3.y;
    scaleBase = 20;
    int angle = MathUtil.atan2Index(turnThreshold - worldX, tileSpanY - worldY);
    // The angle is turned into a point 90 units away, with the sin and cos tables scaled by 1000.
    // The original aim point is replaced by this point.
    int dx = 90 * MathUtil.cosTable(angle) / 1000;
    int dy = 90 * MathUtil.sinTable(angle) / 1000;
    turnThreshold = worldX + dx;
    tileSpanY = worldY + dy;
    int ddx = turnThreshold - worldX;
    int ddy = tileSpanY - worldY;
    int i = 0;
    int distance = 0;
    if (ddy == 0) ddy = 1;
    if (ddx == 0) ddx = 1;
    distance = Unit.distance(ddx, ddy);
    // Step count is distance / scaleBase with a minimum of 1, so the divisions below never divide
    // by zero. For example, if Unit.distance gives 90, then i = 90 / 20 = 4 and ddx 90 gives
    // speedX 22.
    if ((i = distance / scaleBase) == 0) i = 1;
    dx = ddx / i;
    dy = ddy / i;
    if (MathUtil.abs(dx) > MathUtil.abs(ddx)) {
      dx = ddx;
    }
    if (MathUtil.abs(dy) > MathUtil.abs(ddy)) {
      dy = ddy;
    }
    speedX = dx;
    speedY = dy;
    // The step count becomes scaleDivisor, and moveCount is half of it (4 gives 2).
    scaleDivisor = i;
    if (scaleDivisor > 0) {
      moveCount = (byte) (scaleDivisor / 2);
    }
  }

  private void stepToTarget() {
    // Movement is locked only when the target is the local player.
    if (target == Effects.localPlayer) {
      Effects.setMovementLock(true);
    }
    scaleDivisor = 11;
    // Unless isReady(3), the target is pinned 21 × speed units from target3: positive x normally,
    // negative when facing is 2. For example, speed 2 gives 42 units.
    if (!isReady(3)) {
      target.x = target3.x + target.speed * 3 * 7;
      if (facing == 2) {
        target.x = target3.x - target.speed * 3 * 7;
      }
      target.y = target3.y;
    }
    idleModel = new Sprite(4, 20, 20);
    walkModel = new Sprite(8, 40, 47, 40, 47);
  }

  /** Spawns two particles around the actor, then steps forward. */
  private void breatheDust() {
    facing = (byte) target.facing;
    for (int i = 0; i < 2; i++) {
      // The vertical spread is half the target's size when the size is above 1, else 25. The
      // horizontal spread is ±20 around worldX.
      int h = 25;
      if (target.size > 1) h = target.size / 2;
      Particle p = new Particle(worldX + MathUtil.nextSigned(20), worldY + MathUtil.nextSigned(h));
      bullets.add(p);
    }
    scaleDivisor = 16;
    if (facing == 0) worldX -= 20;
    else worldX += 20;
    walkModel = new Sprite(299, 26, 26, 2);
    idleModel = new Sprite(273, 24, 24, 4);
    weaponId = target.weaponId;
    if (soundEnabled) {
      float factor = SoundPlayer.bounceFactor;
      SoundPlayer.shutdown();
    }
  }

  /**
   * Spawns the same two-particle dust as breatheDust but sets a longer scaleDivisor, run and
   * attack sprites, and does not copy weaponId.
   */
  private void stompDust() {
    facing = (byte) target.facing;
    for (int i = 0; i < 2; i++) {
      int h = 25;
      if (target.size > 1) h = target.size / 2;
      Particle p = new Particle(worldX + MathUtil.nextSigned(20), worldY + MathUtil.nextSigned(h));
      bullets.add(p);
    }
    scaleDivisor = 25;
    if (facing == 0) worldX -= 20;
    else worldX += 20;
    idleModel = new Sprite(273, 24, 24, 4);
    walkModel = new Sprite(299, 26, 26, 2);
    runModel = new Sprite(446, 10);
    attackModel = new Sprite(411, 3);
    if (soundEnabled) {
      float factor = SoundPlayer.bounceFactor;
      SoundPlayer.shutdown();
    }
  }

  private void flinchBlow() {
    scaleDivisor = 20;
    scaleBase = 10;
    // anchorX keeps the x from before the shift. The shift follows target.side, not facing.
    anchorX = worldX;
    if (target.side == 0) worldX -= 20;
    else worldX += 20;
    weaponId = target.weaponId;
    if (pathState == 31) {
      idleModel = new Sprite(83, 14, 14);
      walkModel = new Sprite(298, 24, 24, 6);
    } else if (pathState == MOVE_BLOW_RETALIATE_GRAY || pathState == MOVE_BLOW_RETALIATE_PLAYER
        || pathState == MOVE_BLOW_RETALIATE_BOSS || pathState == MOVE_BLOW_REVENGE_BOSS
        || pathState == MOVE_BLOW_REVENGE_MATCHED) {
      idleModel = new Sprite(81, 24, 24);
      walkModel = new Sprite(299, 26, 26, 2);
      runModel = new Sprite(27, 24, 24);
      // Every listed move except MOVE_BLOW_RETALIATE_GRAY spawns an effect with value 1000 and
      // sets scaleDivisor 26; GRAY keeps 20.
      if (pathState == MOVE_BLOW_RETALIATE_PLAYER || pathState == MOVE_BLOW_RETALIATE_BOSS
          || pathState == MOVE_BLOW_REVENGE_BOSS || pathState == MOVE_BLOW_REVENGE_MATCHED) {
        Effects.spawnEffect((short)30, 0, worldX,
            target.y - ((target.size / 3) << 1), 1000, facing, attacker);
        scaleDivisor = 26;
      }
    }
    if (soundEnabled) {
      float factor = SoundPlayer.bounceFactor;
      SoundPlayer.shutdown();
    }
  }

  /**
   * Makes the same setup as flinchBlow's effect-spawning retaliate path, without checking
   * pathState.
   */
  private void knockBack() {
    scaleBase = 10;
    anchorX = worldX;
    if (target.side == 0) worldX -= 20;
    else worldX += 20;
    weaponId = target.weaponId;
    idleModel = new Sprite(81, 24, 24);
    walkModel = new Sprite(299, 26, 26, 2);
    runModel = new Sprite(27, 24, 24);
    Effects.spawnEffect((short)30, 0, worldX,
        target.y - ((target.size / 3) << 1), 1000, facing, attacker);
    scaleDivisor = 26;
    if (soundEnabled) {
      float factor = SoundPlayer.bounceFactor;
      SoundPlayer.shutdown();
    }
  }

  private void recoil() {
    scaleDivisor = 16;
    if (facing == 0) worldX -= 20;
    else worldX += 20;
    weaponId = target.weaponId;
    walkModel = new Sprite(298, 24, 24, 6);
    // Only path 51 changes idleModel.
    if (pathState == 51)
      idleModel = new Sprite(299, 26, 26, 2);
    if (soundEnabled) {
      float factor = SoundPlayer.bounceFactor;
      SoundPlayer.shutdown();
    }
  }

  private void throwAxe() {
    if (facing == 0) worldX -= 30;
    else worldX += 30;
    worldY -= 15;
    idleModel = new Sprite(116, 38, 53);
    walkModel = new Sprite(117, 38, 22);
    scaleDivisor = 10;
    // The effect is placed 45 units against the direction of the 30-unit shift. For example,
    // worldX 100 with facing 0 moves to 70, and the effect goes at 115, 30 above the raised
    // worldY.
    int eff_ox = worldX;
    if (facing == 0) eff_ox += 45;
    else eff_ox -= 45;
    Effects.spawnEffect((short)30, 0, eff_ox, worldY - 30, 300, facing, attacker);
  }

  private void throwSmallRock() {
    if (facing == 0) worldX -= 26;
    else worldX += 26;
    worldY -= 15;
    idleModel = new Sprite(116, 38, 53);
    scaleDivisor = 2;
    // Calls playSoundIfEnabled rather than checking soundEnabled here.
    playSoundIfEnabled();
  }

  private void dodgeBack() {
    if (facing == 0) worldX -= 14;
    else worldX += 14;
    worldY -= 10;
    scaleDivisor = 6;
    // Path 73 picks sprite 115; every other path picks 35.
    if (pathState == 73) idleModel = new Sprite(115, 34, 27);
    else idleModel = new Sprite(35, 34, 27);
  }

  private void swoopAttack() {
    if (facing == 0) worldX -= 14;
    else worldX += 14;
    // The anchors are taken after the shift, with anchorY 10 above worldY.
    anchorX = worldX;
    anchorY = worldY - 10;
    scaleBase = 14;
    idleModel = new Sprite(47, 41, 14);
    walkModel = new Sprite(35, 34, 27);
    computeDrawSize(turnThreshold - worldX, tileSpanY - worldY, null);
    // targetX is a random frame of walkModel, so walkModel must be set first.
    targetX = MathUtil.nextInt(walkModel.frameCount);
  }

  /**
   * Shifts 25 along facing and sizes toward (turnThreshold, tileSpanY), then spawns effect 3 with
   * the shorter spawnEffect call also used by jumpAttack and shootBolt.
   */
  private void lungeAttack() {
    if (facing == 0) worldX -= 25;
    else worldX += 25;
    scaleBase = 14;
    idleModel = new Sprite(20, 10, 10);
    computeDrawSize(turnThreshold - worldX, tileSpanY - worldY, null);
    Effects.spawnEffect((short)3, 0, worldX, worldY, facing, attacker);
  }

  private void chooseMinionSprite() {
    scaleBase = 12;
    if (pathState == 145) {
      idleModel = new Sprite(60, 15, 15);
    } else if (pathState == 146) {
      idleModel = new Sprite(59, 23, 23);
    } else if (pathState == 147) {
      idleModel = new Sprite(20, 10, 10);
    } else if (pathState == 148) {
      // Path 148 also sets walkDirection 2 and scaleBase 14 before computeDrawSize, so its sizing
      // uses 14 rather than 12.
      idleModel = new Sprite(73, 20, 20);
      walkDirection = 2;
      scaleBase = 14;
    } else {
      idleModel = new Sprite(114, 21, 14);
    }
    computeDrawSize(turnThreshold - worldX, tileSpanY - worldY, null);
    // Clears the target's hitFlag after sizing.
    target.hitFlag = false;
  }

  /**
   * Sets a long scaleDivisor (44) and spawns an effect with value 300 at the actor's own position.
   */
  private void burnAura() {
    scaleDivisor = 44;
    scaleBase = 12;
    idleModel = new Sprite(8, 40, 47, 40, 47);
    if (soundEnabled) {
      float factor = SoundPlayer.bounceFactor;
      SoundPlayer.shutdown();
    }
    Effects.spawnEffect((short)30, 0, worldX, worldY, 300, facing, attacker);
  }

  private void hideUnderGround() {
    scaleDivisor = 50;
    scaleBase = 12;
    idleModel = new Sprite(88, 32, 70);
    worldY = target.y;
  }

  private void appearFromGround() {
    scaleDivisor = 16;
    // The two fire-bomb moves get scaleDivisor 18, and only MOVE_FIRE_BOMB_2 swaps the sprite to
    // 319.
    if (pathState == MOVE_FIRE_BOMB || pathState == MOVE_FIRE_BOMB_2) scaleDivisor = 18;
    scaleBase = 12;
    idleModel = new Sprite(88, 32, 70);
    if (pathState == MOVE_FIRE_BOMB_2) idleModel = new Sprite(319, 32, 70);
    worldY = target.y;
  }

  private void spawnAcid() {
    scaleDivisor = 20;
    scaleBase = 18;
    idleModel = new Sprite(422, 32, 70);
    // worldY is set to target.y first, so the two origins below sit 20 and 15 above the target's
    // top (y − size). The two projectiles are 5 apart.
    worldY = target.y;
    anchorX = worldX + 30 * deathTimer;
    runModel = new Sprite(417, 3);
    int ddx = anchorX - worldX;
    Projectile p1 = new Projectile();
    p1 = setDrawSize(ddx, 0, p1, worldX, worldY - target.size - 20,
        turnThreshold, tileSpanY);
    // These projectiles go into effects, not bullets.
    effects.add(p1);
    Projectile p2 = new Projectile();
    p2 = setDrawSize(ddx, 0, p2, worldX, worldY - target.size - 15,
        turnThreshold, tileSpanY);
    effects.add(p2);
  }

  private void spawnFire() {
    scaleDivisor = 32;
    scaleBase = 18;
    idleModel = new Sprite(467, 3);
    worldY = target.y;
    anchorX = worldX + 30 * deathTimer;
    runModel = new Sprite(441, 7);
    // Same projectile pair as spawnAcid, with different sprites, scaleDivisor 32 and walkDirection
    // 3.
    walkDirection = 3;
    int ddx = anchorX - worldX;
    Projectile p1 = new Projectile();
    p1 = setDrawSize(ddx, 0, p1, worldX, worldY - target.size - 20,
        turnThreshold, tileSpanY);
    effects.add(p1);
    Projectile p2 = new Projectile();
    p2 = setDrawSize(ddx, 0, p2, worldX, worldY - target.size - 15,
        turnThreshold, tileSpanY);
    effects.add(p2);
  }

  private void setupBoss() {
    // Defaults to −1; only paths 214 and 273 set it to 0.
    targetIndex = -1;
    scaleDivisor = 30;
    if (pathState == 182) {
      idleModel = new Sprite(276, 90, 50);
    } else if (pathState == 214 || pathState == 273) {
      idleModel = new Sprite(317, 90, 50);
      targetIndex = 0;
    } else {
      idleModel = new Sprite(1, 80, 40);
    }
    walkModel = new Sprite(27, 24, 32);
    runModel = new Sprite(8, 40, 47, 40, 47);
    facing = (byte) target.facing;
  }

  /**
   * Makes the same setup as setupBoss's 214/273 path, with no pathState check.
   */
  private void setupFlyer() {
    scaleDivisor = 30;
    targetIndex = 0;
    idleModel = new Sprite(317, 90, 50);
    walkModel = new Sprite(27, 24, 32);
    runModel = new Sprite(8, 40, 47, 40, 47);
    facing = (byte) target.facing;
  }

  private void meleeSwing() {
    if (target == Effects.localPlayer) {
      Effects.setMovementLock(true);
    }
    // Unless isReady(3), the target is pinned 30 units from target3: to the right normally, to the
    // left when facing is 2.
    if (!isReady(3)) {
      target.x = target3.x + 30;
      if (facing == 2) {
        target.x = target3.x - 30;
      }
      target.y = target3.y;
    }
    // Facing 0 puts the effect 15 to the right, and any other facing 15 to the left.
    int eff_ox = -15;
    if (facing == 0) eff_ox = 15;
    Effects.spawnEffect((short)30, 0, worldX + eff_ox, worldY, 300, facing, attacker);
    idleModel = new Sprite(4, 20, 20);
    walkModel = new Sprite(8, 40, 47, 40, 47);
    runModel = new Sprite(11, 40, 50);
    scaleDivisor = 34;
  }

  private void meleeSwingHeavy() {
    if (target == Effects.localPlayer) {
      Effects.setMovementLock(true);
    }
    if (!isReady(3)) {
      target.x = target3.x + 30;
      if (facing == 2) {
        target.x = target3.x - 30;
      }
      target.y = target3.y;
    }
    idleModel = new Sprite(4, 20, 20);
    walkModel = new Sprite(8, 40, 47, 40, 47);
    runModel = new Sprite(11, 40, 50);
    // attackModel is set only for the two heavy charge-swing moves; other paths keep the previous
    // one.
    if (pathState == MOVE_CHARGE_SWING_HEAVY || pathState == MOVE_CHARGE_SWING_HEAVY_2) {
      attackModel = new Sprite(316, 44, 47);
    }
    scaleDivisor = 24;
  }

  /**
   * Makes the same setup as meleeSwingHeavy, but always sets attackModel and ignores pathState.
   */
  private void meleeSwingTriple() {
    if (target == Effects.localPlayer) {
      Effects.setMovementLock(true);
    }
    if (!isReady(3)) {
      target.x = target3.x + 30;
      if (facing == 2) {
        target.x = target3.x - 30;
      }
      target.y = target3.y;
    }
    idleModel = new Sprite(4, 20, 20);
    walkModel = new Sprite(8, 40, 47, 40, 47);
    runModel = new Sprite(11, 40, 50);
    attackModel = new Sprite(316, 44, 47);
    scaleDivisor = 24;
  }

  private void dashBack() {
    // anchorX is half the 20-unit shift, 10 units along facing.
    if (facing == 0) {
      anchorX = worldX - 10;
      worldX -= 20;
    } else {
      anchorX = worldX + 10;
      worldX += 20;
    }
    anchorY = worldY - 12;
    idleModel = new Sprite(114, 16, 13);
    walkModel = new Sprite(35, 34, 27);
    scaleDivisor = 6;
    // speedX follows deathTimer, not facing.
    speedX = 3 * deathTimer;
  }

  private void launchKick() {
    scaleDivisor = 5;
    idleModel = new Sprite(120, 50, 25);
    // These checks run after the default sprite, so MOVE_KICK and MOVE_FAST_KICK override it.
    if (pathState == MOVE_KICK) idleModel = new Sprite(2, 53, 29);
    if (pathState == MOVE_FAST_KICK) idleModel = new Sprite(68, 28, 44);
    walkDirection = 1;
    if (facing == 0) worldX -= 10;
    else worldX += 10;
    // Facing 0 moves with speedX −8 and any other facing with +8, the same direction as the
    // 10-unit shift.
    if (facing == 0) speedX = -8;
    else speedX = 8;
  }

  private void spinAttack() {
    walkDirection = 1;
    if (facing == 0) worldX -= 10;
    else worldX += 10;
    // Sets deltaX ±12 instead of speedX, then sizes toward (turnThreshold, tileSpanY) from the
    // shifted position.
    if (facing == 0) deltaX = -12;
    else deltaX = 12;
    scaleBase = 12;
    idleModel = new Sprite(120, 50, 25);
    if (pathState == MOVE_SPIN) idleModel = new Sprite(2, 53, 29);
    computeDrawSize(turnThreshold - worldX, tileSpanY - worldY, null);
  }
}
