/*
 * Configures one actor for each of its actions through a set of private routines, each of which
 * overwrites the inherited animation sprites (idleAnim, walkAnim, attackAnim, deathAnim, hitAnim),
 * the timing fields zoom, scaleUnit and moveStep, and the position posX/posY, usually nudged
 * toward facing. Many routines also hand shots to Effects.spawnProjectile or queue Projectile and
 * Particle objects in the projectiles list, and most call Sound.play only when soundEnabled is
 * set. Variants are picked by comparing the inherited flags value against fixed codes. Almost
 * every routine dereferences target, and several dereference secondTarget or projectiles, without
 * a null check, so these must be set before such a routine runs.
 */
package game8;

public final class Stage2 extends Actor
{

  /**
   * Selects the idle sprite in resetDefaults; only the value 0 is handled there.
   */
  private int bobPhase;
  /**
   * Holds zoom as fitRect left it in aimAndFire, before the floor of 5 is applied.
   */
  private int finalPhase;
  /**
   * Filled with three sprites by summonMinions.
   */
  private Sprite effects[];
  /**
   * Gates every Sound.play call in this class.
   */
  private boolean soundEnabled;

  /**
   * Second unit used as the reference point by approachTarget, engageTarget, chaseTarget and
   * reacquireTarget.
   */
  private Unit secondTarget;
  /**
   * Receives the Projectile and Particle objects built by the fire, burst and particle routines;
   * it must exist before any of them runs.
   */
  private ObjectList projectiles;
  private int animFrames[];
  private short pattern[];

  /**
   * Origin point saved by the routines that offset posX before firing (breatheFire, beamFire,
   * sightTarget, enrage, rushForward, spreadShots, sprayBurst).
   */
  private int anchorX;
  private int anchorY;
  private int auxDelay;
  private int chargeTimer;
  private int particleCount;
  private int angle;
  private int angles[];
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
   * Restores the baseline motion state and sets the heading from target.direction: 0→180, 1→270,
   * 2→0, 3→90. Any other direction leaves heading unchanged, and a null target gives 0. The step
   * is (4096 * cos) >> 10, which is four times the cos value, e.g. a cos result of 250 gives a
   * dxStep of 1000.
   */
  private void resetDefaults()
  {
    zoom = 60;
    // Values other than 0 keep whatever idleAnim already holds.
    switch (bobPhase)
    {
      case 0:
      idleAnim = new Sprite(0, 14, 14);
      break;
    }
    scaleUnit = 8000;
    moveStep = 2;
    if (target != null)
    {
      switch (target.direction)
      {
        case 0:
        heading = 180;
        break;

        case 1:
        heading = 270;
        break;

        case 2:
        heading = 0;
        break;

        case 3:
        heading = 90;
        break;
      }
    } else
    {
      heading = 0;
    }
    moveSpeed = 4096;
    velX = 0;
    velY = 0;
    stuckCount = 0;
    dxStep = (moveSpeed * MathUtil.cos(heading)) >> 10;
    dyStep = (moveSpeed * MathUtil.sin(heading)) >> 10;
  }

  /**
   * Lifts the shot point 6 units and moves it 30 units toward facing (facing 0 decreases posX).
   * The shot aims at mid-height of the target, minus 3: target y 200 and height 40 give 177.
   */
  private void shootBasic()
  {
    posY -= 6;
    if (facing == 0)
      posX -= 30;
    else
      posX += 30;
    zoom = 20;
    scaleUnit = 10;
    moveStep = 2;
    idleAnim = new Sprite(111, 40, 30, 40, 30);
    Effects.spawnProjectile((short) 30, 0, posX, (target.y - (target.height / 2)) - 3, 300, facing, owner);
    if (soundEnabled)
    {
      float volume = Sound.volume;
      Sound.play();
    }
  }

  /**
   * Moves the shot point by 30 * speed rather than by facing, so the sign of speed picks the side.
   * Two projectiles, types 53 and 30, start from the same point.
   */
  private void shootDouble()
  {
    posY -= 6;
    posX += 30 * speed;
    zoom = 20;
    scaleUnit = 10;
    moveStep = 2;
    idleAnim = new Sprite(418, 6);
    Effects.spawnProjectile((short) 53, 0, posX, (target.y - (target.height / 2)) - 3, 300, facing, owner);
    Effects.spawnProjectile((short) 30, 0, posX, (target.y - (target.height / 2)) - 3, 300, facing, owner);
    if (soundEnabled)
    {
      float volume = Sound.volume;
      Sound.play();
    }
  }

  /**
   * Spawns the same two projectiles as shootDouble and additionally sets walkAnim.
   */
  private void shootTriple()
  {
    posY -= 6;
    posX += 30 * speed;
    zoom = 20;
    scaleUnit = 10;
    moveStep = 2;
    idleAnim = new Sprite(418, 6);
    walkAnim = new Sprite(456, 10);
    Effects.spawnProjectile((short) 53, 0, posX, (target.y - (target.height / 2)) - 3, 300, facing, owner);
    Effects.spawnProjectile((short) 30, 0, posX, (target.y - (target.height / 2)) - 3, 300, facing, owner);
    if (soundEnabled)
    {
      float volume = Sound.volume;
      Sound.play();
    }
  }

  private void chargeUp()
  {
    // zoom scales with the effect level, with a minimum of 12: level 1 gives 9, raised to 12, and
    // level 3 gives 15.
    zoom = effect.level() * 3 + 6;
    if (zoom < 12)
      zoom = 12;
    idleAnim = new Sprite(1, 80, 40);
    if (flags == 37)
      walkAnim = new Sprite(27, 24, 32);
    if (facing == 0)
      posX -= 20;
    else
      posX += 20;
    if (soundEnabled)
    {
      float volume = Sound.volume;
      Sound.play();
    }
  }

  private void snapToTarget()
  {
    posY = target.y;
    zoom = 12;
  }

  private void approachTarget()
  {
    idleAnim = new Sprite(10, 40, 47);
    // i is the horizontal gap between target and secondTarget, and it picks one of three bands.
    int i = target.x - secondTarget.x;
    // Beyond 50 units the speed covers the gap above 24 in 5 ticks: a gap of 74 gives velX 10 and
    // zoom 5.
    if (MathUtil.abs(i) > 50)
    {
      zoom = 5;
      velX = (MathUtil.abs(i) - 24) / 5;
    } else
    if (MathUtil.abs(i) > 24)
    {
      velX = 5;
      zoom = (MathUtil.abs(i) - 24) / 5;
    } else
    {
      zoom = 1;
      velX = 0;
    }
    // velX is negated only when facing is 0, and lifetime takes the matching sign.
    if (facing == 0)
    {
      lifetime = 20;
      velX = -velX;
    } else
    {
      lifetime = -20;
    }
  }

  /**
   * Pins target (held, controller state 1) and sets delay to half of secondTarget's height. This
   * reads secondTarget before the null test on target.
   */
  private void engageTarget()
  {
    idleAnim = new Sprite(10, 40, 47);
    walkAnim = new Sprite(11, 40, 50);
    zoom = 7;
    delay = secondTarget.height / 2;
    if (target != null)
    {
      target.held = true;
      if (target.controller != null)
        target.controller.setState((byte) 1);
    }
    // boundWidth shifts 30 units the opposite way to the posX offsets used elsewhere: +30 when
    // facing is 0.
    if (facing == 0)
      boundWidth += 30;
    else
      boundWidth -= 30;
  }

  private void swipe()
  {
    idleAnim = new Sprite(12, 15, 15);
    scaleUnit = 24;
    zoom = 15;
    posY -= 6;
    if (facing == 0)
      posX -= 20;
    else
      posX += 20;
    Effects.spawnProjectile((short) 30, 0, posX, target.y - target.height / 2, 300, facing, owner);
  }

  private void dodge()
  {
    idleAnim = new Sprite(196, 15, 15);
    scaleUnit = 24;
    zoom = 20;
    posY -= 6;
    if (facing == 0)
      posX -= 20;
    else
      posX += 20;
  }

  /**
   * Copies the target's facing before offsetting, so the 20-unit shift follows the target. The
   * shot speed is 600, double that of swipe.
   */
  private void pounce()
  {
    idleAnim = new Sprite(197, 15, 10);
    facing = (byte) target.facing;
    scaleUnit = 12;
    zoom = 20;
    posY -= 6;
    if (facing == 0)
      posX -= 20;
    else
      posX += 20;
    Effects.spawnProjectile((short) 30, 0, posX, target.y - target.height / 2, 600, facing, owner);
  }

  private void aimAndFire()
  {
    idleAnim = new Sprite(20, 10, 10);
    scaleUnit = 24;
    // Flags 206 and 207 refresh facing and swap in alternate sprites with a scaleUnit of 16. Only
    // 206 later derives originX from the aim angle.
    if (flags == 206)
    {
      updateFacing();
      idleAnim = new Sprite(305, 16, 12);
      walkAnim = new Sprite(304, 10, 7);
      scaleUnit = 16;
    } else
    if (flags == 207)
    {
      updateFacing();
      idleAnim = new Sprite(20, 10, 10);
      walkAnim = new Sprite(304, 10, 7);
      scaleUnit = 16;
    }
    zoom = 5;
    posY -= 6;
    if (facing == 0)
      posX -= 30;
    else
      posX += 30;
    // Vector from the offset muzzle to the bound point, which fitRect uses to fit this actor's
    // motion.
    int i = boundWidth - posX;
    int j = boundHeight - posY;
    fitRect(i, j, null);
    if (flags == 206)
      originX = angleToIndex(MathUtil.atan2(i, j));
    Effects.spawnProjectileSimple((short) 3, 0, posX, posY, facing, owner);
    finalPhase = zoom;
    if (zoom < 5)
      zoom = 5;
  }

  /**
   * The Projectile passed to fitRect is the one returned. It is queued with ticks 1, while hopBack
   * queues its projectile with ticks 0.
   */
  private void throwBomb()
  {
    idleAnim = new Sprite(53, 9, 9);
    walkAnim = new Sprite(20, 10, 10);
    scaleUnit = 24;
    zoom = 5;
    posY -= 6;
    if (facing == 0)
      posX -= 30;
    else
      posX += 30;
    Projectile projectile = fitRect(boundWidth - posX, boundHeight - posY, new Projectile());
    projectile.ticks = 1;
    Effects.spawnProjectileSimple((short) 1, 0, posX, posY, facing, owner);
    projectiles.add(projectile);
  }

  private void hopBack()
  {
    idleAnim = new Sprite(22, 70, 50);
    walkAnim = new Sprite(298, 24, 24, 6);
    zoom = 10;
    if (flags == 53 || flags == 163)
      attackAnim = new Sprite(27, 24, 24);
    cooldown = target.attackCooldown;
    scaleUnit = 12;
    // Lowers the start point 5 units before the vector to the bound point is fitted.
    posY += 5;
    Projectile projectile = fitRect(boundWidth - posX, boundHeight - posY, new Projectile());
    projectile.ticks = 0;
    projectiles.add(projectile);
    if (soundEnabled)
    {
      float volume = Sound.volume;
      Sound.play();
    }
  }

  private void leapStrike()
  {
    idleAnim = new Sprite(22, 70, 50);
    walkAnim = new Sprite(298, 24, 24, 6);
    // Flags 190, 222 and 312 swap the walk sprite. 222 and 312 also replace the idle and death
    // sprites, matching leapStrikeWide.
    if (flags == 190 || flags == 222 || flags == 312)
    {
      walkAnim = new Sprite(299, 26, 26, 2);
      if (flags == 222 || flags == 312)
      {
        idleAnim = new Sprite(324, 70, 50);
        deathAnim = new Sprite(326, 26, 26, 3);
      }
    }
    cooldown = target.attackCooldown;
    zoom = 24;
    attackAnim = new Sprite(27, 24, 24);
    scaleUnit = 12;
    if (soundEnabled)
    {
      float volume = Sound.volume;
      Sound.play();
    }
    int i;
    // The spawn offset is +15 when facing is 0, the opposite sign to the posX shifts, and posX
    // itself does not move.
    if (facing == 0)
      i = 15;
    else
      i = -15;
    Effects.spawnProjectile((short) 30, 0, posX + i, target.y - target.height / 2, 500, facing, owner);
  }

  /**
   * Always applies the sprite set that leapStrike uses for flags 222 and 312.
   */
  private void leapStrikeWide()
  {
    idleAnim = new Sprite(324, 70, 50);
    walkAnim = new Sprite(299, 26, 26, 2);
    deathAnim = new Sprite(326, 26, 26, 3);
    cooldown = target.attackCooldown;
    zoom = 24;
    attackAnim = new Sprite(27, 24, 24);
    scaleUnit = 12;
    if (soundEnabled)
    {
      float volume = Sound.volume;
      Sound.play();
    }
    int i;
    if (facing == 0)
      i = 15;
    else
      i = -15;
    Effects.spawnProjectile((short) 30, 0, posX + i, target.y - target.height / 2, 500, facing, owner);
  }

  /**
   * delay keeps posY from before it drops by half the target height. lifetime keeps an x 20 units
   * toward facing from the old position, then posX moves 30 units.
   */
  private void rampage()
  {
    delay = posY;
    posY += target.height / 2;
    scaleUnit = 12;
    idleAnim = new Sprite(28, 46, 50, 46, 50);
    walkAnim = new Sprite(29, 28, 30, 28, 30);
    attackAnim = new Sprite(298, 24, 24, 6);
    cooldown = target.attackCooldown;
    if (facing == 0)
      lifetime = posX - 20;
    else
      lifetime = posX + 20;
    if (facing == 0)
      posX -= 30;
    else
      posX += 30;
    // Flag 139 fires at speed 500; every other value fires at 300.
    if (flags == 139)
    {
      deathAnim = new Sprite(27, 24, 24);
      Effects.spawnProjectile((short) 30, 0, posX, target.y - target.height / 2, 500, facing, owner);
    } else
    {
      deathAnim = new Sprite(13, 24, 24);
      Effects.spawnProjectile((short) 30, 0, posX, target.y - target.height / 2, 300, facing, owner);
    }
    if (soundEnabled)
    {
      float volume = Sound.volume;
      Sound.play();
    }
  }

  /**
   * Prepares the same way as rampage without its idle and walk sprites, then fills the three-slot
   * effects array.
   */
  private void summonMinions()
  {
    delay = posY;
    posY += target.height / 2;
    scaleUnit = 12;
    attackAnim = new Sprite(298, 24, 24, 6);
    cooldown = target.attackCooldown;
    if (facing == 0)
      lifetime = posX - 20;
    else
      lifetime = posX + 20;
    if (facing == 0)
      posX -= 30;
    else
      posX += 30;
    if (soundEnabled)
    {
      float volume = Sound.volume;
      Sound.play();
    }
    deathAnim = new Sprite(27, 24, 24);
    Effects.spawnProjectile((short) 30, 0, posX, target.y - target.height / 2, 500, facing, owner);
    effects = new Sprite[3];
    effects[0] = new Sprite(25, 80, 40, 60, 30);
    effects[1] = new Sprite(24, 15, 60);
    effects[2] = new Sprite(81, 24, 24);
  }

  private void breatheFire()
  {
    moveStep = 2;
    scaleUnit = 16;
    zoom = 16;
    idleAnim = new Sprite(31, 70, 70);
    facing = (byte) target.facing;
    // i is the shot speed: 300 by default and 600 for flags 12, 188, 220 and 293.
    int i = 300;
    if (flags == 12)
    {
      walkAnim = new Sprite(77, 64, 75, 43, 50);
      attackAnim = new Sprite(224, 22, 28);
      deathAnim = new Sprite(78, 22, 28);
      zoom = 24;
      i = 600;
    } else
    if (flags == 188 || flags == 220 || flags == 293)
    {
      walkAnim = new Sprite(282, 64, 75);
      if (flags == 293)
      {
        attackAnim = new Sprite(406, 42, 34);
        hitAnim = new Sprite(283, 22, 28);
        walkAnim = new Sprite(412, 64, 75);
      } else
      if (flags == 220)
      {
        attackAnim = new Sprite(325, 32, 31);
        hitAnim = new Sprite(224, 22, 28);
      } else
      {
        attackAnim = new Sprite(224, 22, 28);
      }
      deathAnim = new Sprite(283, 22, 28);
      idleAnim = new Sprite(284, 70, 70);
      zoom = 24;
      i = 600;
    } else
    if (flags == 49)
    {
      walkAnim = new Sprite(78, 22, 28);
      attackAnim = new Sprite(102, 35, 19);
    } else
    if (flags == 50)
    {
      attackAnim = new Sprite(103, 35, 19, 35, 19);
      walkAnim = new Sprite(78, 22, 28);
    }
    // The anchor records the position before the 16-unit forward shift.
    anchorX = posX;
    anchorY = target.y;
    if (facing == 0)
      posX -= 16;
    else
      posX += 16;
    if (soundEnabled)
    {
      float volume = Sound.volume;
      Sound.play();
    }
    // The shot aims two-thirds of the way up the target, as (height / 3) << 1: height 60 gives 40,
    // and height 50 gives 32 because of integer division.
    Effects.spawnProjectile((short) 30, 0, posX, target.y - (target.height / 3 << 1), i, facing, owner);
  }

  /**
   * Always uses the sprite set of breatheFire's flag-293 branch and a speed of 600. The second
   * idleAnim replaces the first.
   */
  private void beamFire()
  {
    moveStep = 2;
    scaleUnit = 16;
    idleAnim = new Sprite(31, 70, 70);
    facing = (byte) target.facing;
    idleAnim = new Sprite(284, 70, 70);
    walkAnim = new Sprite(470, 12);
    attackAnim = new Sprite(406, 42, 34);
    deathAnim = new Sprite(283, 22, 28);
    hitAnim = new Sprite(283, 22, 28);
    zoom = 24;
    anchorX = posX;
    anchorY = target.y;
    if (facing == 0)
      posX -= 16;
    else
      posX += 16;
    if (soundEnabled)
    {
      float volume = Sound.volume;
      Sound.play();
    }
    Effects.spawnProjectile((short) 30, 0, posX, target.y - (target.height / 3 << 1), 600, facing, owner);
  }

  private void spreadShots()
  {
    scaleUnit = 16;
    zoom = 22;
    facing = (byte) target.facing;
    idleAnim = new Sprite(428, 1);
    // i equals 30 * speed, and the three fitted shots differ only in their y offsets of 0, -7 and
    // +7.
    anchorX = posX + 30 * speed;
    int i = anchorX - posX;
    projectiles.add(fitRectAt(i, 0, new Projectile(), posX, posY, boundWidth, boundHeight));
    projectiles.add(fitRectAt(i, -7, new Projectile(), posX, posY, boundWidth, boundHeight));
    projectiles.add(fitRectAt(i, 7, new Projectile(), posX, posY, boundWidth, boundHeight));
  }

  private void spitAcid()
  {
    scaleUnit = 12;
    zoom = 20;
    facing = (byte) target.facing;
    idleAnim = new Sprite(429, 4);
    if (flags == 277)
      idleAnim = new Sprite(430, 4);
  }

  /**
   * Queues one fitted shot and spawns another 15 * speed ahead at speed 200.
   */
  private void sprayBurst()
  {
    scaleUnit = 17;
    zoom = 14;
    facing = (byte) target.facing;
    idleAnim = new Sprite(75, 1);
    anchorX = posX + 30 * speed;
    int i = anchorX - posX;
    projectiles.add(fitRectAt(i, 0, new Projectile(), posX, posY, boundWidth, boundHeight));
    Effects.spawnProjectile((short) 30, 0, posX + 15 * speed, target.y - (target.height / 3 << 1), 200, facing, owner);
  }

  private void stopMoving()
  {
    zoom = 26;
    idleAnim = new Sprite(426, 2);
    // Sets priority to -1, which nothing else here sets.
    priority = -1;
  }

  private void scatterParticles()
  {
    zoom = 20;
    idleAnim = new Sprite(176, 3, 25, 1);
    walkAnim = new Sprite(220, 9, 9, 4);
    // 30 particles by default and 60 for flag 279. Low detail is tested last, so it overrides both
    // with 10.
    particleCount = 30;
    if (flags == 279)
      particleCount = 60;
    if (GameState2.isLowDetail())
      particleCount = 10;
    for (int i = 0; i < particleCount; i++)
    {
      Particle particle = new Particle();
      initParticle(particle);
      particle.life = 20;
      projectiles.add(particle);
    }

  }

  private Particle initParticle(Particle particle)
  {
    // Flag 279 gives a wider horizontal spread (±60 against ±40) and a random weight instead of a
    // fixed 2. Both branches shift dy by -10 from its random draw.
    particle.variant = MathUtil.random(5);
    if (flags == 279)
    {
      particle.dx = MathUtil.randomSigned(60);
      particle.dy = -10 - MathUtil.random(60);
      particle.weight = MathUtil.random(6);
    } else
    {
      particle.dx = MathUtil.randomSigned(40);
      particle.dy = -10 - MathUtil.random(60);
      particle.weight = 2;
    }
    return particle;
  }

  private void setPreferredRange()
  {
    zoom = 12;
    if (flags == 15)
      zoom = 15;
  }

  private void rollAway()
  {
    attackAnim = new Sprite(71, 64, 25);
    idleAnim = new Sprite(88, 32, 70);
    zoom = 20;
    scaleUnit = 12;
  }

  /**
   * Puts the actor 5 units below the target's y.
   */
  private void retreat()
  {
    scaleUnit = 12;
    posY = target.y + 5;
  }

  /**
   * Puts the actor on the target, points at secondTarget, and moves the bound point 90 units along
   * that angle, scaled by cos/sin over 1000.
   */
  private void chaseTarget()
  {
    idleAnim = new Sprite(8, 40, 47, 40, 47);
    target.held = true;
    if (target.controller != null)
      target.controller.setState((byte) 1);
    posX = target.x;
    posY = target.y;
    boundWidth = secondTarget.x;
    boundHeight = secondTarget.y;
    scaleUnit = 20;
    int i = MathUtil.atan2(boundWidth - posX, boundHeight - posY);
    boundWidth = posX + (90 * MathUtil.cos(i)) / 1000;
    boundHeight = posY + (90 * MathUtil.sin(i)) / 1000;
    int j = boundWidth - posX;
    int k = boundHeight - posY;
    // Zero components are raised to 1, so neither axis is zero when passed to Unit.distance.
    if (k == 0)
      k = 1;
    if (j == 0)
      j = 1;
    // l is the number of steps of size scaleUnit. It is raised from 0 to 1 so the divisions below
    // cannot divide by zero. If distance returns 60 at scaleUnit 20, l is 3 and a dx of 60 gives
    // velX 20.
    int l = Unit.distance(j, k) / scaleUnit;
    if (l == 0)
      l = 1;
    int i1 = j / l;
    int j1 = k / l;
    // Each per-tick step is capped at the full component, so velX and velY cannot overshoot.
    if (MathUtil.abs(i1) > MathUtil.abs(j))
      i1 = j;
    if (MathUtil.abs(j1) > MathUtil.abs(k))
      j1 = k;
    velX = i1;
    velY = j1;
    // zoom becomes the step count, and health becomes half of it.
    zoom = l;
    if (zoom > 0)
      health = (byte) (zoom / 2);
  }

  private void reacquireTarget()
  {
    // Loading is signalled only when the target is the player.
    if (target == Effects.player)
      Effects.setLoading(true);
    zoom = 11;
    // Unless isInactive(3) holds, the target is placed scale * 21 units to the right of
    // secondTarget, or to the left when facing is 2.
    if (!isInactive(3))
    {
      target.x = secondTarget.x + target.scale * 3 * 7;
      if (facing == 2)
        target.x = secondTarget.x - target.scale * 3 * 7;
      target.y = secondTarget.y;
    }
    idleAnim = new Sprite(4, 20, 20);
    walkAnim = new Sprite(8, 40, 47, 40, 47);
  }

  private void flinch()
  {
    facing = (byte) target.facing;
    // Spawns two particles within ±20 horizontally and within ± half the target height vertically,
    // or ±25 when the height is 1 or less. A height of 40 gives ±20.
    for (int i = 0; i < 2; i++)
    {
      int j = 25;
      if (target.height > 1)
        j = target.height / 2;
      Particle particle = new Particle(posX + MathUtil.randomSigned(20), posY + MathUtil.randomSigned(j));
      projectiles.add(particle);
    }

    zoom = 16;
    if (facing == 0)
      posX -= 20;
    else
      posX += 20;
    walkAnim = new Sprite(299, 26, 26, 2);
    idleAnim = new Sprite(273, 24, 24, 4);
    cooldown = target.attackCooldown;
    if (soundEnabled)
    {
      float volume = Sound.volume;
      Sound.play();
    }
  }

  private void stagger()
  {
    // Uses the same two-particle scatter as flinch, with a longer zoom of 25 and extra attack and
    // death sprites.
    facing = (byte) target.facing;
    for (int i = 0; i < 2; i++)
    {
      int j = 25;
      if (target.height > 1)
        j = target.height / 2;
      Particle particle = new Particle(posX + MathUtil.randomSigned(20), posY + MathUtil.randomSigned(j));
      projectiles.add(particle);
    }

    zoom = 25;
    if (facing == 0)
      posX -= 20;
    else
      posX += 20;
    idleAnim = new Sprite(273, 24, 24, 4);
    walkAnim = new Sprite(299, 26, 26, 2);
    attackAnim = new Sprite(446, 10);
    deathAnim = new Sprite(411, 3);
    if (soundEnabled)
    {
      float volume = Sound.volume;
      Sound.play();
    }
  }

  private void enrage()
  {
    zoom = 20;
    scaleUnit = 10;
    anchorX = posX;
    // The offset side comes from target.direction, not from this actor's facing.
    if (target.direction == 0)
      posX -= 20;
    else
      posX += 20;
    cooldown = target.attackCooldown;
    if (flags == 31)
    {
      idleAnim = new Sprite(83, 14, 14);
      walkAnim = new Sprite(298, 24, 24, 6);
    } else
    if (flags == 55 || flags == 56 || flags == 191 || flags == 223 || flags == 313)
    {
      idleAnim = new Sprite(81, 24, 24);
      walkAnim = new Sprite(299, 26, 26, 2);
      attackAnim = new Sprite(27, 24, 24);
      if (flags == 56 || flags == 191 || flags == 223 || flags == 313)
      {
        Effects.spawnProjectile((short) 30, 0, posX, target.y - (target.height / 3 << 1), 1000, facing, owner);
        zoom = 26;
      }
    }
    if (soundEnabled)
    {
      float volume = Sound.volume;
      Sound.play();
    }
  }

  /**
   * Always follows enrage's flag-56 path.
   */
  private void rushForward()
  {
    scaleUnit = 10;
    anchorX = posX;
    if (target.direction == 0)
      posX -= 20;
    else
      posX += 20;
    cooldown = target.attackCooldown;
    idleAnim = new Sprite(81, 24, 24);
    walkAnim = new Sprite(299, 26, 26, 2);
    attackAnim = new Sprite(27, 24, 24);
    Effects.spawnProjectile((short) 30, 0, posX, target.y - (target.height / 3 << 1), 1000, facing, owner);
    zoom = 26;
    if (soundEnabled)
    {
      float volume = Sound.volume;
      Sound.play();
    }
  }

  private void growl()
  {
    zoom = 16;
    if (facing == 0)
      posX -= 20;
    else
      posX += 20;
    cooldown = target.attackCooldown;
    walkAnim = new Sprite(298, 24, 24, 6);
    if (flags == 51)
      idleAnim = new Sprite(299, 26, 26, 2);
    if (soundEnabled)
    {
      float volume = Sound.volume;
      Sound.play();
    }
  }

  private void shieldBash()
  {
    if (facing == 0)
      posX -= 30;
    else
      posX += 30;
    posY -= 15;
    idleAnim = new Sprite(116, 38, 53);
    walkAnim = new Sprite(117, 38, 22);
    zoom = 10;
    // The shot point is 45 units back against the 30-unit shift, so it ends 15 units past the
    // original x. It also sits 45 above the original y, because posY already dropped by 15.
    int i = posX;
    if (facing == 0)
      i += 45;
    else
      i -= 45;
    Effects.spawnProjectile((short) 30, 0, i, posY - 30, 300, facing, owner);
  }

  /**
   * Uses zoom 2 and plays the hit sound instead of testing soundEnabled.
   */
  private void dashBack()
  {
    if (facing == 0)
      posX -= 26;
    else
      posX += 26;
    posY -= 15;
    idleAnim = new Sprite(116, 38, 53);
    zoom = 2;
    playHitSound();
  }

  private void crouch()
  {
    if (facing == 0)
      posX -= 14;
    else
      posX += 14;
    posY -= 10;
    zoom = 6;
    // Flag 73 picks the alternate crouch sprite.
    if (flags == 73)
      idleAnim = new Sprite(115, 34, 27);
    else
      idleAnim = new Sprite(35, 34, 27);
  }

  private void sightTarget()
  {
    if (facing == 0)
      posX -= 14;
    else
      posX += 14;
    anchorX = posX;
    anchorY = posY - 10;
    scaleUnit = 14;
    idleAnim = new Sprite(47, 41, 14);
    walkAnim = new Sprite(35, 34, 27);
    fitRect(boundWidth - posX, boundHeight - posY, null);
    // originX gets a random value bounded by the frame count of the new walk sprite.
    originX = MathUtil.random(walkAnim.frameCount);
  }

  private void lungeShort()
  {
    if (facing == 0)
      posX -= 25;
    else
      posX += 25;
    scaleUnit = 14;
    idleAnim = new Sprite(20, 10, 10);
    fitRect(boundWidth - posX, boundHeight - posY, null);
    Effects.spawnProjectileSimple((short) 3, 0, posX, posY, facing, owner);
  }

  /**
   * Picks the idle sprite by flags 145 to 148, fits motion toward the bound point, and clears
   * target.busy. Flag 148 also sets moveStep to 2 and scaleUnit to 14.
   */
  private void releaseHold()
  {
    scaleUnit = 12;
    if (flags == 145)
      idleAnim = new Sprite(60, 15, 15);
    else
    if (flags == 146)
      idleAnim = new Sprite(59, 23, 23);
    else
    if (flags == 147)
      idleAnim = new Sprite(20, 10, 10);
    else
    if (flags == 148)
    {
      idleAnim = new Sprite(73, 20, 20);
      moveStep = 2;
      scaleUnit = 14;
    } else
    {
      idleAnim = new Sprite(114, 21, 14);
    }
    fitRect(boundWidth - posX, boundHeight - posY, null);
    target.busy = false;
  }

  private void cloak()
  {
    zoom = 44;
    scaleUnit = 12;
    idleAnim = new Sprite(8, 40, 47, 40, 47);
    if (soundEnabled)
    {
      float volume = Sound.volume;
      Sound.play();
    }
    // The shot starts at this actor's own position rather than aiming at the target.
    Effects.spawnProjectile((short) 30, 0, posX, posY, 300, facing, owner);
  }

  /**
   * zoom 50 and the idle sprite, with posY aligned to the target's y.
   */
  private void resetToSpawn()
  {
    zoom = 50;
    scaleUnit = 12;
    idleAnim = new Sprite(88, 32, 70);
    posY = target.y;
  }
}
