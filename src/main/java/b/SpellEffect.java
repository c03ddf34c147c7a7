/*
 * Per-tick update routines for spell visuals, each driving one style of effect from the inherited
 * tick, scaleDivisor, position and speed fields. Most routines spawn particles into entities while
 * tick is below scaleDivisor, age or advance every particle and drop those past a limit, then call
 * onStart once the spawn window has passed and the list is empty. The entities list is shared by
 * every routine, but updateRepeat and updateRepeatShifted cast its elements to EffectNode and the
 * others to Particle, so one instance must keep to routines of one element type. Removal inside
 * index loops is always followed by i-- so the element that shifts into slot i is not skipped.
 */
package b;

public final class SpellEffect extends Actor2 {
  /**
   * Picks a sub-style inside a routine; routines compare it against 1, 2, 3, 5, 11 and 12, and
   * updateBeam also uses variant + 1 as a sprite argument.
   */
  private byte variant = 0;
  private ObjectList entities = new ObjectList();
  /**
   * Used only by updateBurst, for burst particles that land on tile 0 or 2; they age here up to 8
   * before a follow-up effect is spawned.
   */
  private ObjectList effects = new ObjectList();
  /**
   * May be null; coordinate reads are guarded by null checks, but applyStance receives it
   * unchecked.
   */
  private Unit target2;
  /**
   * startTime and duration bound how long the repeat routines keep starting new rounds, measured
   * against GameState.currentTime.
   */
  private long startTime;
  private int duration;
  private int phase = 0;
  /**
   * savedX, height and phase are passed unchanged to restartWave at the start of each repeat
   * round.
   */
  private int savedX;
  private int height;

  /**
   * Ticks 2, 4 and 6 snap worldX back to stepIndex - deathTimer * 24, and from tick 7 speedX grows
   * by 2 * deathTimer while it is at most 20; with deathTimer 1 and speedX 18 it becomes 20 at
   * tick 7, 22 at tick 8, then stops growing.
   */
  private void updateSpawn() {
    worldX += speedX;
    worldY += speedY;
    if (tick == 2 || tick == 4 || tick == 6) {
      worldX = stepIndex - deathTimer * 24;
    }
    if (tick >= 7 && speedX <= 20) {
      speedX += deathTimer << 1;
    }
    for (int i = 0; i < entities.size(); i++) {
      Particle e = (Particle)entities.get(i);
      e.advance();
      // In spawnMode 0 a particle switches to kind 0 when it reaches age 2.
      if (spawnMode == 0 && e.age == 2) {
        e.kind = 0;
      }
      if (e.age >= e.lifetime) {
        entities.remove(e);
        i--;
      }
    }
    if (tick < scaleDivisor) {
      if (spawnMode == 1) {
        // one column of particles, the middle ones living longer
        for (int slot = 0; slot <= pathX[tick]; slot++) {
          Particle particle = new Particle();
          particle.x = worldX;
          particle.y = worldY - pathX[tick] * 10 + slot * 20;
          // The column holds pathX[tick] + 1 particles centred on worldY, 20 apart; for pathX 3
          // the offsets are -30, -10, 10 and 30, with slots 1 and 2 given lifetime 4 and the ends
          // 2, while values of 4 or more give slot 2 lifetime 6.
          if (pathX[tick] >= 2) {
            if (pathX[tick] == 2) {
              if (slot == 1) {
                particle.lifetime = 4;
              } else {
                particle.lifetime = 2;
              }
            } else if (pathX[tick] == 3) {
              if (slot == 1 || slot == 2) {
                particle.lifetime = 4;
              } else {
                particle.lifetime = 2;
              }
            } else if (slot == 2) {
              particle.lifetime = 6;
            } else if (slot == 1 || slot == 3) {
              particle.lifetime = 4;
            } else {
              particle.lifetime = 2;
            }
          } else {
            particle.lifetime = 2;
          }
          entities.add(particle);
        }
      } else if (pathX[tick] == 2) {
        Particle e = new Particle();
        e.x = worldX;
        e.y = worldY;
        e.kind = 1;
        e.lifetime = 4;
        entities.add(e);
      }
    }

    if (tick >= scaleDivisor && entities.size() == 0) {
      onStart();
    }
  }

  /**
   * Particles expire at age 3; new ones appear only for variants 2 and 3 on even ticks, jittered
   * by up to 15 horizontally and 20 vertically.
   */
  private void updateDrips() {
    for (int i = 0; i < entities.size(); i++) {
      Particle particle = (Particle)entities.get(i);
      particle.age++;
      if (particle.age >= 3) {
        entities.remove(particle);
        i--;
      }
    }

    if (tick >= scaleDivisor) {
      if (entities.size() == 0) {
        onStart();
      }
    } else if ((variant == 2 || variant == 3) && tick % 2 == 0) {
      Particle particle = new Particle(worldX + RandomUtil.randomOffset(15), worldY + RandomUtil.randomOffset(20));
      entities.add(particle);
    }
  }

  /**
   * Flight moves the effect on ticks 1 to scaleDivisor - 1; the impact tick stances the target and
   * spawns effect 25 for variant 1 or 8 otherwise, plus effect 93 with style 2, all at
   * targetX/targetY.
   */
  private void updateLaunch() {
    if (tick == scaleDivisor) {
      applyStance(1, target2);
      if (variant == 1) {
        PlayScene.spawnEffect((short)25, 0, targetX, targetY, facing, attacker);
      } else {
        PlayScene.spawnEffect((short)8, 0, targetX, targetY, facing, attacker);
      }
      PlayScene.spawnEffect((short)93, 2, targetX, targetY, facing, attacker);
    }

    if (tick >= scaleDivisor) {
      if (entities.size() == 0) {
        onStart();
      }
    } else if (tick > 0) {
      if (variant == 1) {
        Particle particle = new Particle(worldX, worldY);
        entities.add(particle);
      }
      worldX += speedX;
      worldY += speedY;
    }

    int dx;
    int dy;
    // Aiming runs after tick 1's move, so the delta is measured from the already moved position;
    // aim is at the target's mid-height, and scaleDivisor += 2 lengthens the flight by two ticks.
    if (tick == 1) {
      if (target2 != null) {
        targetY = target2.footY - target2.height / 2;
      }
      dx = targetX - worldX;
      dy = targetY - worldY;
      scaleBase = 14;
      computeDrawSize(dx, dy, (Mover)null);
      scaleDivisor += 2;
    }

    for (int i = 0; i < entities.size(); i++) {
      Particle particle = (Particle)entities.get(i);
      particle.age++;
      if (particle.age >= 4) {
        entities.remove(particle);
        i--;
      }
    }

  }

  /**
   * Even ticks before scaleDivisor add a particle jittered by up to 20 each way; when pathState is
   * 138 its kind is randomly 0 or 1. Particles live until age 6.
   */
  private void updateSmoke() {
    if (tick < scaleDivisor && tick % 2 == 0) {
      Particle particle = new Particle();
      particle.x = worldX + RandomUtil.randomOffset(20);
      particle.y = worldY + RandomUtil.randomOffset(20);
      if (pathState == 138) {
        particle.kind = RandomUtil.randomBelow(2);
      }
      entities.add(particle);
    }

    // Uses a strict comparison, so finishing waits at least one tick past the spawn window.
    if (tick > scaleDivisor && entities.size() == 0) {
      onStart();
    }

    for (int i = 0; i < entities.size(); i++) {
      Particle particle = (Particle)entities.get(i);
      particle.age++;
      if (particle.age >= 6) {
        entities.remove(particle);
        i--;
      }
    }
  }

  private void updateBurst() {
    // onStart does not end this call; the ring and aging code below still run on the finishing
    // tick.
    if (tick >= scaleDivisor) {
      onStart();
    }

    // Rings are placed with factor * cosFixed(angle) / 1000 and factor * sinFixed(angle) / 1000,
    // giving wider ellipses each ring: 8 points at 45 degrees on tick 0, 12 at 30 on tick 3, 24 at
    // 15 on tick 6 (not for variant 12), and 32 at 11 on tick 10 for variant 11 only, whose angles
    // run 0 to 341.
    if (tick == 0) {
      int angle = 0;
      for (int i = 0; i < 8; i++) {
        Particle particle = new Particle(worldX + RandomUtil.cosFixed(angle) * 45 / 1000, worldY + RandomUtil.sinFixed(angle) * 35 / 1000);
        entities.add(particle);
        angle += 45;
      }
    }

    int count = 0;
    if (tick == 3) {
      int angle = 0;
      for (int i = 0; i < 12; i++) {
        Particle particle = new Particle(worldX + RandomUtil.cosFixed(angle) * 75 / 1000, worldY + RandomUtil.sinFixed(angle) * 45 / 1000);
        entities.add(particle);
        int tile;
        // Particles over tile 0 or 2 are added to effects as well; being in both lists, they gain
        // two age per tick while still in entities.
        if ((variant == 11 || variant == 12) && ((tile = GameState.tiles.tileAt(particle.x, particle.y)) == 0 || tile == 2)) {
          effects.add(particle);
          PlayScene.spawnEffect((short)110, 0, particle.x, particle.y, facing, attacker);
        }
        angle += 30;
      }
    }

    if (tick == 6 && variant != 12) {
      int angle = 0;
      for (int i = 0; i < 24; i++) {
        // count counts every ring particle, marked or not, and carries from the tick-6 ring into
        // the tick-10 ring, so effect 110 is spawned only for marked particles at even positions.
        count++;
        Particle particle = new Particle(worldX + RandomUtil.cosFixed(angle) * 85 / 1000, worldY + RandomUtil.sinFixed(angle) * 55 / 1000);
        entities.add(particle);
        int tile;
        if (variant == 1 && ((tile = GameState.tiles.tileAt(particle.x, particle.y)) == 0 || tile == 2)) {
          effects.add(particle);
          if (count % 2 == 0) {
            PlayScene.spawnEffect((short)110, 0, particle.x, particle.y, facing, attacker);
          }
        }
        angle += 15;
      }
    }

    if (tick == 10 && variant == 11) {
      int angle = 0;
      for (int i = 0; i < 32; i++) {
        count++;
        Particle particle = new Particle(worldX + RandomUtil.cosFixed(angle) * 115 / 1000, worldY + RandomUtil.sinFixed(angle) * 80 / 1000);
        entities.add(particle);
        int tile;
        if (variant == 11 && ((tile = GameState.tiles.tileAt(particle.x, particle.y)) == 0 || tile == 2)) {
          effects.add(particle);
          if (count % 2 == 0) {
            PlayScene.spawnEffect((short)110, 0, particle.x, particle.y, facing, attacker);
          }
        }
        angle += 11;
      }
    }

    for (int i = 0; i < entities.size(); i++) {
      Particle particle = (Particle)entities.get(i);
      particle.age++;
      if (particle.age >= 3) {
        entities.remove(particle);
        i--;
      }
    }

    // Reset so effect 63 is spawned for the first, third and so on of the particles that expire
    // from effects on this tick.
    count = 0;

    for (int i = 0; i < effects.size(); i++) {
      Particle particle = (Particle)effects.get(i);
      particle.age++;
      if (particle.age >= 8) {
        if (count % 2 == 0) {
          PlayScene.spawnEffect((short)63, 0, particle.x, particle.y, facing, attacker);
        }
        count++;
        effects.remove(particle);
        i--;
      }
    }

  }

  /**
   * entities holds EffectNode objects here; each is stepped, and all are dropped once tick reaches
   * scaleDivisor.
   */
  private void updateRepeat() {
    for (int i = 0; i < entities.size(); i++) {
      EffectNode node = (EffectNode)entities.get(i);
      node.step();
      if (tick >= scaleDivisor) {
        entities.remove(node);
        i--;
      }
    }

    if (tick >= scaleDivisor) {
      if (GameState.currentTime - startTime >= duration) {
        entities.clear();
        onStart();
        return;
      }
      // start another round until the duration has passed
      scaleDivisor = RandomUtil.randomBetween(4, 6);
      tick = 0;
      restartWave(scaleBase, savedX, height, 0, phase);
    }
  }

  private void updateRepeatShifted() {
    for (int i = 0; i < entities.size(); i++) {
      EffectNode node = (EffectNode)entities.get(i);
      node.step();
      if (tick >= scaleDivisor) {
        entities.remove(node);
        i--;
      }
    }

    if (tick >= scaleDivisor) {
      if (GameState.currentTime - startTime >= duration) {
        entities.clear();
        onStart();
        return;
      }
      scaleDivisor = RandomUtil.randomBetween(4, 6);
      tick = 0;
      // Same round logic as updateRepeat, but restartWave gets 10 as its fourth argument.
      restartWave(scaleBase, savedX, height, 10, phase);
    }
  }

  /**
   * Like updateLaunch, but leaves a particle on every flight tick regardless of variant, and the
   * impact spawns only effect 25.
   */
  private void updateTrail() {
    if (tick == scaleDivisor) {
      applyStance(1, target2);
      PlayScene.spawnEffect((short)25, 0, targetX, targetY, facing, attacker);
    }

    if (tick >= scaleDivisor) {
      if (entities.size() == 0) {
        onStart();
      }
    } else if (tick > 0) {
      Particle particle = new Particle(worldX, worldY);
      entities.add(particle);
      worldX += speedX;
      worldY += speedY;
    }

    int dx;
    int dy;
    if (tick == 1) {
      if (target2 != null) {
        targetY = target2.footY - target2.height / 2;
      }
      dx = targetX - worldX;
      dy = targetY - worldY;
      scaleBase = 14;
      computeDrawSize(dx, dy, (Mover)null);
      scaleDivisor += 2;
    }

    for (int i = 0; i < entities.size(); i++) {
      Particle particle = (Particle)entities.get(i);
      particle.age++;
      if (particle.age >= 4) {
        entities.remove(particle);
        i--;
      }
    }

  }

  private void updateExplode() {
    // The impact happens only when target2 is non-null; variant 5 switches effect 25 to style 4
    // and effect 93 to style 3.
    if (tick == scaleDivisor && target2 != null) {
      applyStance(1, target2);
      if (variant == 5) {
        PlayScene.spawnEffect((short)25, 4, targetX, targetY, facing, attacker);
      } else {
        PlayScene.spawnEffect((short)25, 0, targetX, targetY, facing, attacker);
      }
    }

    if (tick >= scaleDivisor) {
      if (tick == scaleDivisor && target2 != null) {
        byte style = 0;
        if (variant == 5) {
          style = 3;
        }
        // Effect 93 is placed at the projectile's own position, not at targetX/targetY.
        PlayScene.spawnEffect((short)93, style, worldX, worldY, facing, attacker);
      }
      if (entities.size() == 0) {
        onStart();
      }
    } else {
      if (variant > 0) {
        Particle particle = new Particle(worldX, worldY);
        entities.add(particle);
      }
      worldX += speedX;
      worldY += speedY;
    }

    for (int i = 0; i < entities.size(); i++) {
      Particle particle = (Particle)entities.get(i);
      particle.age++;
      if (particle.age >= 3) {
        entities.remove(particle);
        i--;
      }
    }

  }

  private void updateSplash() {
    if (tick == scaleDivisor) {
      applyStance(1, target2);
      if (target2 != null) {
        // tick / 3 is taken on the impact tick, so style 0 is chosen only when scaleDivisor is 0
        // to 2; for example 2 gives 0 and 3 gives 1.
        PlayScene.spawnEffect((short)19, tick / 3 == 0 ? 0 : 1, target2.centerX, target2.footY - target2.height / 2,
                     facing, attacker);
        PlayScene.spawnEffect((short)93, 0, target2.centerX, target2.footY - target2.height / 2,
                     facing, attacker);
        if (variant == 2) {
          PlayScene.spawnEffect((short)108, 6, target2.centerX, target2.footY - target2.height / 2,
                       facing, attacker);
        }
      }
    }

    if (tick >= scaleDivisor) {
      if (entities.size() == 0) {
        onStart();
      }
    } else {
      // Variant 2 leaves a pair of particles 16 above and 16 below the path.
      if (variant == 2) {
        Particle upper = new Particle(worldX, worldY - 16);
        entities.add(upper);
        Particle lower = new Particle(worldX, worldY + 16);
        entities.add(lower);
      }
      worldX += speedX;
      worldY += speedY;
    }

    for (int i = 0; i < entities.size(); i++) {
      Particle particle = (Particle)entities.get(i);
      particle.age++;
      if (particle.age >= 3) {
        entities.remove(particle);
        i--;
      }
    }

  }

  /**
   * Tracks the target each tick: variant 0 sits at mid-height, variant 1 at 8 above the top, and
   * other variants follow only x. It ends at scaleDivisor without waiting on particles.
   */
  private void updateAttach() {
    if (target2 != null) {
      worldX = target2.centerX;
      if (variant == 0) {
        worldY = target2.footY - target2.height / 2;
      } else if (variant == 1) {
        worldY = target2.footY - target2.height - 8;
      }
    }
    if (tick >= scaleDivisor) {
      onStart();
    }
  }

  /**
   * Advances every particle and counts idle ticks; none are removed here, and the routine ends at
   * scaleDivisor.
   */
  private void updateFade() {
    for (int i = 0; i < entities.size(); i++) {
      Particle e = (Particle)entities.get(i);
      e.advance();
      e.idle++;
    }
    if (tick >= scaleDivisor) {
      onStart();
    }
  }

  private void updateSettle() {
    if (tick == 10) {
      targetIndex = -1;
    }
    for (int i = 0; i < entities.size(); i++) {
      Particle e = (Particle)entities.get(i);
      e.advance();
      // Particles idle until age equals holdTime; at that exact age pause and idle reset, and a
      // tile other than 0 or 2 sets age to 100 so the check below removes the particle in the same
      // pass.
      if (e.age < e.holdTime) {
        e.idle++;
      } else if (e.age == e.holdTime) {
        e.pause = 0;
        e.idle = 0;
        int tile;
        if ((tile = GameState.tiles.tileAt(e.x, e.y)) != 0 && tile != 2) {
          e.age = 100;
        }
      }
      if (e.age >= 100 || e.age >= e.lifetime) {
        entities.remove(e);
        i--;
      }
    }
    if (tick >= scaleDivisor) {
      onStart();
    }
  }

  private void updateFall() {
    if (tick == 10) {
      targetIndex = -1;
    }

    for (int i = 0; i < entities.size(); i++) {
      Particle particle = (Particle)entities.get(i);
      particle.advance();
      if (particle.mode == 1) {
        // Only age lifetime - 1 or above gets here: lifetime 10 and age 9 give kind 1, age 10
        // gives kind 2; anything outside 0 to 2 is clamped to 2.
        if (particle.age > particle.lifetime - 2) {
          particle.kind = 2 - (particle.lifetime - particle.age);
        }

        if (particle.kind > 2 || particle.kind < 0) {
          particle.kind = 2;
        }
      }

      if (particle.age < particle.holdTime) {
        particle.idle++;
      } else if (particle.age == particle.holdTime) {
        particle.pause = 0;
        particle.idle = 0;
        int tile;
        if ((tile = GameState.tiles.tileAt(particle.x, particle.y)) != 0 && tile != 2) {
          particle.age = 100;
        } else {
          // On an allowed tile, unless pathState is 115, a kind 2 or 3 particle has a one-in-two
          // chance to switch to mode 1 with kind 0.
          if (pathState != 115 && RandomUtil.randomBelow(2) == 0 && (particle.kind == 2 || particle.kind == 3)) {
            particle.mode = 1;
            particle.kind = 0;
          }
        }
      }

      if (particle.age >= 100 || particle.age >= particle.lifetime) {
        entities.remove(particle);
        i--;
      }
    }

    // && binds tighter than ||, so the effect ends either after the window once the list is empty
    // or at tick 80 regardless.
    if (tick >= scaleDivisor && entities.size() == 0 || tick >= 80) {
      onStart();
    }

  }

  private void updateSpray() {
    // The window includes tick == scaleDivisor; three particles per tick get a random start age of
    // 0 to 2, so they last 2 to 4 aging passes while drifting down 2 each tick.
    if (tick <= scaleDivisor) {
      Particle particle;
      for (int i = 0; i < 3; i++) {
        particle = new Particle(worldX + RandomUtil.randomOffset(4), worldY + RandomUtil.randomOffset(4));
        particle.age = RandomUtil.randomBelow(3);
        entities.add(particle);
      }

      worldX += speedX;
      worldY += speedY;
    }

    if (tick == scaleDivisor) {
      PlayScene.spawnEffect((short)1, 0, targetX, targetY, facing, attacker);
    }

    if (tick >= scaleDivisor && entities.size() == 0) {
      onStart();
    }

    for (int i = 0; i < entities.size(); i++) {
      Particle particle = (Particle)entities.get(i);
      particle.y += 2;
      particle.age++;
      if (particle.age >= 4) {
        entities.remove(particle);
        i--;
      }
    }

  }

  private void updateBeam() {
    for (int i = 0; i < entities.size(); i++) {
      Particle particle = (Particle)entities.get(i);
      particle.age++;
      if (particle.age >= particle.lifetime) {
        entities.remove(particle);
        i--;
      }
    }

    // A single particle with lifetime 6 and its own animated sprite appears on tick 2; it is added
    // after the aging loop, so its first aging is on the next tick.
    if (tick == 2) {
      Particle particle = new Particle();
      particle.x = worldX;
      particle.y = worldY;
      particle.lifetime = 6;
      particle.sprite = new AnimatedSprite(variant + 1, 55, 55);
      entities.add(particle);
    }

    if (tick >= scaleDivisor && entities.size() == 0) {
      onStart();
    }

  }
}
