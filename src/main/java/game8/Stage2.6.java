/*
 * Plays a timed attack presentation for an Actor, one step per call, driven by the inherited
 * tickCount and ending once tickCount reaches the inherited zoom value. Each private update
 * routine is a different visual style. It reads the SpawnEntry list in effect, resolves entries to
 * Units, launches Projectile or Particle objects into the two shared lists, steps and prunes them,
 * and fires effects and sounds on fixed ticks. The routines finish by calling onUpdate, which
 * applies each entry's hit, shows floating numbers, clears both lists and sets tickCount to -1.
 * Some routines keep Particle objects in projectiles, so each routine's casts assume the lists
 * hold only what that same routine added since the last onUpdate.
 */
package game8;

public final class Stage2 extends Actor {

  private Sprite[] effects;

  /**
   * Single unit aimed at when there is only one target, and the centre for stray shots; the
   * routines that read it need it non-null.
   */
  private Unit primaryTarget;

  private ObjectList anchors;
  /**
   * Short-lived particles; burst and spark positions are in tenths of a pixel and are divided by
   * 10 before tile lookups and effects.
   */
  private ObjectList particles;
  /**
   * In-flight shots; updateWaveSpawn2, updateParticles2 and updateExplosions2 store Particle
   * objects here and cast them back as Particle.
   */
  private ObjectList projectiles;

  /**
   * Counts firings of the tick-16 cue in updateParticles2; once above 1 the cue is skipped.
   */
  private int cueCount;
  /**
   * Gates the effect sounds played by the burst, spawn and cue routines.
   */
  private boolean soundEnabled;
  /**
   * Next index into effect for routines that consume one entry per spawn tick; it advances even
   * when the entry is null or its unit is gone, so each slot is used once.
   */
  private int spawnIndex;
  private int[] laneOffsets;
  /**
   * Countdown lowered by 120 per tick after tick 16; trailing effects start only when it reaches
   * 0.
   */
  private int anchorY;
  /**
   * X offsets from posX used as damage spawn points in updateParticles2, so it must be non-empty.
   */
  private short[] pattern;

  /**
   * Homing style: at tick 9 it launches shots, then moves them each tick and resolves each one on
   * arrival. With several entries the phase length is fixed at 25; with one or none it aims at
   * primaryTarget and sets zoom to 15 plus that shot's step count, e.g. startY 8 gives zoom 23.
   */
  private void updateHomingShots() {
    for (int i = 0; i < this.projectiles.size(); ++i) {
      Projectile shot;
      (shot = (Projectile) this.projectiles.get(i)).advance();
      // startY acts as the number of steps the fitted path takes; once steps reaches it the shot
      // has arrived.
      if (shot.steps >= shot.startY) {
        Effects.createEffectFull(
            (short) 103, 0, shot.targetX, shot.targetY, this.facing, this.owner);
        if (shot.target != null) {
          this.addShot(2, shot.target);
          Effects.createEffectFull(
              (short) 8,
              0,
              shot.target.centerX,
              shot.target.centerY - shot.target.heightPx / 2,
              this.facing,
              shot.target);
        }
        // Removing shifts later items down, so the index steps back to visit the item that moved
        // into this slot.
        this.projectiles.remove(shot);
        --i;
      }
    }
    // Tick 9 occurs once per pass, so this launches one volley, and only while slot 2 is active.
    if (this.tickCount == 9 && !this.isInactive(2)) {
      if (this.effect.size() > 1) {
        this.zoom = 25;
        for (int i = 0; i < this.effect.size(); ++i) {
          SpawnEntry entry;
          Unit unit;
          if ((entry = (SpawnEntry) this.effect.get(i)) != null
              && (unit = Unit.findUnit((int) entry.kind, entry.flag)) != null) {
            Projectile shot = new Projectile();
            // fitRectAt fills the path from the actor's position to the unit's centre; the
            // returned shot's endX then carries the facing.
            Projectile fitted;
            (fitted =
                    fitRectAt(
                        unit.centerX - this.posX,
                        unit.centerY - this.posY,
                        shot,
                        this.posX,
                        this.posY,
                        unit.centerX,
                        unit.centerY))
                .endX = this.facing;
            fitted.target = unit;
            this.projectiles.add(fitted);
          }
        }
      } else {
        // Single target: aim just in front of it, depending on facing.
        if (this.facing == 0) {
          this.aimX = this.primaryTarget.centerX + 10;
        } else {
          this.aimX = this.primaryTarget.centerX - 10;
        }
        // The aim point sits 5 pixels past the centre in y, and 10 pixels to the side picked by
        // facing.
        this.aimY = this.primaryTarget.centerY + 5;
        Projectile shot;
        (shot = fitRect(this.aimX - this.posX, this.aimY - this.posY, new Projectile())).endX =
            this.facing;
        shot.target = this.primaryTarget;
        this.projectiles.add(shot);
        this.zoom = 15 + shot.startY;
      }
    }
    // Ends on zoom alone; shots still in flight are dropped when onUpdate clears the list.
    if (this.tickCount >= this.zoom) {
      this.onUpdate();
    }
  }

  /**
   * Two-wave strike: at ticks 1 and 10, one shot per resolvable entry flies to its unit's
   * mid-body, and on arrival each shot becomes a particle anchored to that unit. The wave number
   * travels in the shot's ticks field and becomes the particle's kind. The phase waits for zoom
   * and for both lists to drain.
   */
  private void updateAttackPhase() {
    if (this.tickCount == 1 || this.tickCount == 10) {
      for (int i = 0; i < this.effect.size(); ++i) {
        SpawnEntry entry;
        Unit unit;
        if ((entry = (SpawnEntry) this.effect.get(i)) != null
            && (unit = Unit.findUnit((int) entry.kind, entry.flag)) != null) {
          Projectile shot;
          (shot = new Projectile()).target = unit;
          // Subtracting half the unit's height aims at mid-body rather than the unit's centre
          // point.
          Projectile fitted =
              fitRect(
                  unit.centerX - this.posX,
                  unit.centerY - unit.heightPx / 2 - this.posY,
                  shot);
          // ticks marks the wave: 0 for the tick-1 volley, 1 for the tick-10 volley.
          if (this.tickCount == 1) {
            fitted.ticks = 0;
          }
          if (this.tickCount == 10) {
            fitted.ticks = 1;
          }
          this.projectiles.add(fitted);
        }
      }
    }
    // The call text appears only at tick 6, and only while slot 1 is active.
    if (this.tickCount == 6 && !this.isInactive(1)) {
      this.target.showText(Strings.attackCall);
    }
    for (int i = 0; i < this.projectiles.size(); ++i) {
      Projectile shot;
      (shot = (Projectile) this.projectiles.get(i)).advance();
      if (shot.steps >= shot.startY) {
        if (shot.ticks == 0) {
          Particle particle;
          (particle = new Particle()).kind = shot.ticks;
          // First-wave particles live for twice the shot's step count plus 10, e.g. startY 8 gives
          // 26 ticks; second-wave ones use randomRange(12, 20).
          particle.lifetime = (shot.startY << 1) + 10;
          particle.anchor = shot.target;
          this.particles.add(particle);
        } else {
          Particle particle;
          (particle = new Particle()).kind = shot.ticks;
          particle.lifetime = MathUtil.randomRange(12, 20);
          particle.anchor = shot.target;
          this.particles.add(particle);
        }
        this.projectiles.remove(shot);
        --i;
      }
    }
    for (int i = 0; i < this.particles.size(); ++i) {
      Particle particle;
      (particle = (Particle) this.particles.get(i)).step();
      if (particle.age >= particle.lifetime) {
        this.particles.remove(particle);
        --i;
      }
    }
    // Both lists must be empty as well as zoom reached, so late particles can hold the phase open
    // past zoom.
    if (this.tickCount >= this.zoom
        && this.projectiles.size() == 0
        && this.particles.size() == 0) {
      this.onUpdate();
    }
  }

  /**
   * Wave spawn style: locks the target's input while the wave runs. It hits one entry every 5
   * ticks from tick 10 with a flash, a glow and a shot, then steps the target through four slide
   * positions at ticks 30 to 33.
   */
  private void updateWaveSpawn2() {
    if (this.tickCount >= 30) {
      // Ticks 30 to 33 set slideOffset to -20, -10, 10 and 20, turn attackPhaseB on for the last
      // two, and each unlocks input.
      if (!this.isInactive(1) && this.tickCount == 30) {
        this.target.inputLocked = false;
        this.target.attackPhaseB = false;
        this.target.slideOffset = -20;
      }
      if (!this.isInactive(1) && this.tickCount == 31) {
        this.target.inputLocked = false;
        this.target.attackPhaseB = false;
        this.target.slideOffset = -10;
      }
      if (!this.isInactive(1) && this.tickCount == 32) {
        this.target.inputLocked = false;
        this.target.attackPhaseB = true;
        this.target.slideOffset = 10;
      }
      if (!this.isInactive(1) && this.tickCount == 33) {
        this.target.inputLocked = false;
        this.target.attackPhaseB = true;
        this.target.slideOffset = 20;
      }
    } else if (this.tickCount >= 2 && this.tickCount < 30 && !this.isInactive(1)) {
      this.target.inputLocked = true;
    }
    // Tick 8 is the lower bound, but only multiples of 5 pass, so hits fall on ticks 10, 15, 20
    // and so on; spawnIndex caps their count at the number of entries.
    if (this.tickCount >= 8 && this.tickCount % 5 == 0 && this.spawnIndex < this.effect.size()) {
      this.playHitSound();
      SpawnEntry entry = (SpawnEntry) this.effect.get(this.spawnIndex);
      ++this.spawnIndex;
      Unit unit;
      if (entry != null && (unit = Unit.findUnit((int) entry.kind, entry.flag)) != null) {
        Particle flash;
        (flash = new Particle()).x = unit.centerX;
        flash.y = unit.centerY;
        flash.lifetime = 12;
        // The 12-tick flash goes in projectiles and the 20-tick glow, offset 10 in y, goes in
        // particles; both lists hold Particle objects here.
        this.projectiles.add(flash);
        Particle glow;
        (glow = new Particle()).x = unit.centerX;
        glow.y = unit.centerY + 10;
        glow.lifetime = 20;
        this.particles.add(glow);
        this.addShot(2, unit);
      }
      // The variance is applied on every spawn tick, even when the entry yields no unit.
      this.applyRandomVariance(3, 5, 10, false);
    }
    for (int i = 0; i < this.projectiles.size(); ++i) {
      Particle particle;
      (particle = (Particle) this.projectiles.get(i)).step();
      if (particle.age >= particle.lifetime) {
        this.projectiles.remove(particle);
        --i;
      }
    }
    for (int i = 0; i < this.particles.size(); ++i) {
      Particle particle;
      (particle = (Particle) this.particles.get(i)).step();
      // Fade in over the first ticks and out over the last ones.
      if (particle.age < 3) {
        particle.kind = particle.age;
      }
      // With lifetime 20, ages 18, 19 and 20 give kind 2, 1 and 0, mirroring the 0, 1, 2 set
      // during the first three ages.
      if (particle.age > particle.lifetime - 3) {
        particle.kind = particle.lifetime - particle.age;
      }
      if (particle.age >= particle.lifetime) {
        this.particles.remove(particle);
        --i;
      }
    }
    // Input is unlocked before finishing so that ending at zoom never leaves the target locked;
    // items still alive are cleared by onUpdate.
    if (this.tickCount >= this.zoom) {
      if (!this.isInactive(1)) {
        this.target.inputLocked = false;
      }
      this.onUpdate();
    }
  }

  /**
   * Damage rain style: every 20th global frame it drops two damage spawns per entry 200 pixels
   * above the actor at random pattern offsets, and ticks 10 and 16 each release a four-particle
   * burst. After tick 16 the anchorY countdown gates random trail particles and a state request
   * every fourth tick.
   */
  private void updateParticles2() {
    // Keyed to the global frame counter rather than tickCount, so these spawns follow the frame
    // rhythm, not the phase start.
    if (GameState2.frameCounter % 20 == 0) {
      for (int i = 0; i < this.effect.size(); ++i) {
        SpawnEntry entry;
        if ((entry = (SpawnEntry) this.effect.get(i)) != null) {
          Effects.spawnDamage(
              this.target,
              entry,
              this.posX + this.pattern[MathUtil.randomIndex(this.pattern.length - 1)],
              this.posY - 200 + MathUtil.randomBetween(-10, 10));
          Effects.spawnDamage(
              this.target,
              entry,
              this.posX + this.pattern[MathUtil.randomIndex(this.pattern.length - 1)],
              this.posY - 200 + MathUtil.randomBetween(-10, 10));
        }
      }
    }
    // cueCount starts at Java's default 0 and tickCount returns to -1 after each pass, so this cue
    // fires on the first two passes that reach tick 16.
    if (this.tickCount == 16 && this.cueCount <= 1) {
      ++this.cueCount;
      Effects.createEffectFull((short) 164, 0, this.posX, this.posY, this.facing, this.owner);
    }
    if (this.tickCount == 10 || this.tickCount == 16) {
      // The four particles start left of, above, below and right of the actor, 80 or 40 pixels out
      // in tenths of a pixel, and each moves back across the actor's position.
      for (int s = 0; s < 4; ++s) {
        Particle particle = new Particle();
        if (s == 0) {
          particle.x = (this.posX - 80) * 10;
          particle.y = this.posY * 10;
          particle.velX = MathUtil.randomRange(30, 50);
          particle.velY = MathUtil.randomRange(30, 50);
        } else if (s == 1) {
          particle.x = this.posX * 10;
          particle.y = (this.posY - 40) * 10;
          particle.velX = -MathUtil.randomRange(40, 60);
          particle.velY = MathUtil.randomRange(20, 40);
        } else if (s == 2) {
          particle.x = this.posX * 10;
          particle.y = (this.posY + 40) * 10;
          particle.velX = MathUtil.randomRange(40, 60);
          particle.velY = -MathUtil.randomRange(25, 45);
        } else if (s == 3) {
          particle.x = (this.posX + 80) * 10;
          particle.y = this.posY * 10;
          particle.velX = -MathUtil.randomRange(30, 50);
          particle.velY = -MathUtil.randomRange(30, 50);
        }
        // Odd slots get kind 1 at tick 10 and even slots at tick 16, so the two bursts mark
        // opposite pairs.
        if (s % 2 == 1 && this.tickCount == 10 || s % 2 == 0 && this.tickCount == 16) {
          particle.kind = 1;
        }
        particle.lifetime = 22;
        this.particles.add(particle);
      }
    }
    // Trail particles in projectiles must be gone before the phase ends; they age by one per tick
    // below and drop at age 6.
    if (this.tickCount >= this.zoom && this.projectiles.size() == 0) {
      this.onUpdate();
    }
    for (int i = 0; i < this.projectiles.size(); ++i) {
      Particle particle = (Particle) this.projectiles.get(i);
      ++particle.age;
      if (particle.age >= 6) {
        this.projectiles.remove(particle);
        --i;
      }
    }
    if (this.tickCount > 16) {
      // For example, an anchorY of 300 goes to 180, 60 and then 0, three ticks before trails
      // begin.
      if (this.anchorY > 0) {
        this.anchorY -= 120;
        if (this.anchorY < 0) {
          this.anchorY = 0;
        }
      }
      // Trails run only between the countdown reaching 0 and zoom.
      if (this.anchorY == 0 && this.tickCount < this.zoom) {
        if (MathUtil.randomIndex(2) == 0) {
          Particle particle =
              new Particle(
                  this.posX + MathUtil.randomSigned(20),
                  this.posY + 5 + MathUtil.randomSigned(10));
          this.projectiles.add(particle);
        }
        if (this.tickCount % 4 == 0) {
          // Requests state 105 on every fourth tick of the trail period.
          GameState4.nextState = 105;
        }
      }
    }
  }

  /**
   * Explosion style: the same four-point burst as updateParticles2, always at tick 10 and at tick
   * 16 only under flags 237. Burst particles leave ground effects on some tiles, a shot lands on
   * primaryTarget five ticks before zoom, and after tick 16 trails and effects run until zoom.
   */
  private void updateExplosions2() {
    // && binds tighter than ||, so this reads as tick 10, or tick 16 with flags 237.
    if (this.tickCount == 10 || this.tickCount == 16 && this.flags == 237) {
      for (int h = 0; h < 4; ++h) {
        Particle particle = new Particle();
        if (h == 0) {
          particle.x = (this.posX - 80) * 10;
          particle.y = this.posY * 10;
          particle.velX = MathUtil.randomRange(30, 50);
          particle.velY = MathUtil.randomRange(30, 50);
        } else if (h == 1) {
          particle.x = this.posX * 10;
          particle.y = (this.posY - 40) * 10;
          particle.velX = -MathUtil.randomRange(40, 60);
          particle.velY = MathUtil.randomRange(20, 40);
        } else if (h == 2) {
          particle.x = this.posX * 10;
          particle.y = (this.posY + 40) * 10;
          particle.velX = MathUtil.randomRange(40, 60);
          particle.velY = -MathUtil.randomRange(25, 45);
        } else if (h == 3) {
          particle.x = (this.posX + 80) * 10;
          particle.y = this.posY * 10;
          particle.velX = -MathUtil.randomRange(30, 50);
          particle.velY = -MathUtil.randomRange(30, 50);
        }
        // The kind 1 marking applies only under flags 237; otherwise every burst particle keeps
        // kind 0.
        if (this.flags == 237
            && (h % 2 == 1 && this.tickCount == 10 || h % 2 == 0 && this.tickCount == 16)) {
          particle.kind = 1;
        }
        particle.lifetime = 22;
        this.particles.add(particle);
      }
      if (this.soundEnabled) {
        float speed = SoundPlayer.speedScale;
        SoundPlayer.playEffectSound();
      }
    }
    // The hit lands five ticks before the end, e.g. zoom 40 gives tick 35.
    if (this.tickCount == this.zoom - 5) {
      this.addShot(2, this.primaryTarget);
      Effects.createEffectFull(
          (short) 112, 0, this.posX, this.posY + 10, this.facing, this.owner);
    }
    if (this.tickCount >= this.zoom && this.projectiles.size() == 0) {
      this.onUpdate();
    }
    for (int i = 0; i < this.projectiles.size(); ++i) {
      Particle particle = (Particle) this.projectiles.get(i);
      ++particle.age;
      // Trail particles live twice the attack animation's frame count, e.g. 7 frames gives 14
      // ticks.
      if (particle.age >= this.attackAnim.frameCount << 1) {
        this.projectiles.remove(particle);
        --i;
      }
    }
    for (int i = 0; i < this.particles.size(); ++i) {
      Particle particle;
      (particle = (Particle) this.particles.get(i)).step();
      int tile;
      // At every fifth age, the particle's position is converted from tenths to pixels, and effect
      // 63 is placed there if that tile is 0 or 2.
      if (particle.age % 5 == 0
          && ((tile = GameState2.map.getTile(particle.x / 10, particle.y / 10)) == 0
              || tile == 2)) {
        Effects.createEffectFull(
            (short) 63, 0, particle.x / 10, particle.y / 10, this.facing, this.owner);
      }
      if (particle.age >= particle.lifetime) {
        this.particles.remove(particle);
        --i;
      }
    }
    // Under flags 237 this plays a second sound on tick 16, on top of the burst sound.
    if (this.tickCount == 16 && this.soundEnabled) {
      float speed = SoundPlayer.speedScale;
      SoundPlayer.playEffectSound();
    }
    if (this.tickCount > 16) {
      if (this.anchorY > 0) {
        this.anchorY -= 120;
        if (this.anchorY < 0) {
          this.anchorY = 0;
        }
      }
      if (this.anchorY == 0 && this.tickCount < this.zoom) {
        // Each trail tick places effect 108 at a height of randomIndex(240) above the actor.
        Effects.createEffectFull(
            (short) 108,
            6,
            this.posX,
            this.posY - MathUtil.randomIndex(240),
            this.facing,
            this.owner);
        if (MathUtil.randomIndex(2) == 0) {
          Particle particle =
              new Particle(
                  this.posX + MathUtil.randomSigned(20),
                  this.posY + 5 + MathUtil.randomSigned(10));
          this.projectiles.add(particle);
        }
        if (this.tickCount % 4 == 0) {
          GameState4.nextState = 105;
          Effects.createEffectFull(
              (short) 110,
              0,
              this.posX + MathUtil.randomSigned(15),
              this.posY + 5 + MathUtil.randomSigned(5),
              this.facing,
              this.owner);
        }
      }
    }
  }

  /**
   * Meteor style: during ticks 10 to 20 it drops shots from 300 pixels to the side and 400 above
   * their landing point, one or two per remaining entry each tick. Once entries run out it drops
   * scattered shots around primaryTarget instead. Shots land, may spark and leave a ground effect,
   * linger for endX extra steps, then vanish.
   */
  private void updateSpawns() {
    if (this.tickCount >= 10 && this.tickCount <= 20) {
      // Within the 10 to 20 window this gives sounds at ticks 12, 15 and 18.
      if (this.soundEnabled && this.tickCount % 3 == 0) {
        float speed = SoundPlayer.speedScale;
        SoundPlayer.playEffectSound();
      }
      if (this.spawnIndex < this.effect.size()) {
        SpawnEntry entry = (SpawnEntry) this.effect.get(this.spawnIndex);
        ++this.spawnIndex;
        Unit unit;
        if (entry != null && (unit = Unit.findUnit((int) entry.kind, entry.flag)) != null) {
          int count = 1 + MathUtil.randomIndex(2);
          for (int s = 0; s < count; ++s) {
            Projectile shot;
            (shot = new Projectile()).x = unit.centerX + 300;
            // Facing 2 moves the start point to the other side of the unit.
            if (this.facing == 2) {
              shot.x = unit.centerX - 300;
            }
            shot.y = unit.centerY - 400;
            shot.targetX = unit.centerX + MathUtil.randomSigned(20);
            shot.targetY = unit.centerY + MathUtil.randomSigned(10);
            // The path runs from the start point to a target jittered by up to 20 pixels in x and
            // 10 in y; endX is reused as the number of steps the shot lingers after landing, 16 to
            // 30.
            Projectile fitted;
            (fitted =
                    fitRectAt(
                        shot.targetX - shot.x,
                        shot.targetY - shot.y,
                        shot,
                        shot.x,
                        shot.y,
                        shot.targetX,
                        shot.targetY))
                .endX = MathUtil.randomRange(16, 30);
            fitted.arriveDist = MathUtil.randomRange(10, 25);
            // ticks holds the shot's animation frame, starting at a random frame.
            fitted.ticks = MathUtil.randomIndex(this.idleAnim.frameCount);
            // offsetX marks the first shot per unit, which always sparks on landing.
            if (s == 0) {
              fitted.offsetX = 1;
            }
            // Under flags 238 a random draw sets offsetY to 1, which becomes the spark particle's
            // kind.
            if (this.flags == 238 && MathUtil.randomIndex(2) == 0) {
              fitted.offsetY = 1;
            }
            this.projectiles.add(fitted);
          }
        }
      } else if (!this.isInactive(2)) {
        // Integer division by 3 means only draws of 3 or more add a second shot.
        int count = 1 + MathUtil.randomIndex(4) / 3;
        for (int h = 0; h < count; ++h) {
          Projectile shot;
          (shot = new Projectile()).x = this.primaryTarget.centerX + 300;
          if (this.facing == 2) {
            shot.x = this.primaryTarget.centerX - 300;
          }
          shot.y = this.primaryTarget.centerY - 400;
          // Stray shots scatter up to 160 pixels in x and 80 in y around primaryTarget.
          shot.targetX = this.primaryTarget.centerX + MathUtil.randomSigned(160);
          shot.targetY = this.primaryTarget.centerY + MathUtil.randomSigned(80);
          Projectile fitted;
          (fitted =
                  fitRectAt(
                      shot.targetX - shot.x,
                      shot.targetY - shot.y,
                      shot,
                      shot.x,
                      shot.y,
                      shot.targetX,
                      shot.targetY))
              .endX = MathUtil.randomRange(16, 30);
          fitted.arriveDist = MathUtil.randomRange(10, 25);
          fitted.ticks = MathUtil.randomIndex(this.idleAnim.frameCount);
          if (this.flags == 238 && MathUtil.randomIndex(2) == 0) {
            fitted.offsetY = 1;
          }
          this.projectiles.add(fitted);
        }
      }
    }
    for (int h = 0; h < this.projectiles.size(); ++h) {
      Projectile shot;
      (shot = (Projectile) this.projectiles.get(h)).advance();
      // Equality makes the landing run once, on the exact step the path completes.
      if (shot.steps == shot.startY) {
        // Landed: stop and snap to the target point.
        shot.velX = 0;
        shot.velY = 0;
        shot.x = shot.targetX;
        shot.y = shot.targetY;
        if (MathUtil.randomIndex(3) == 0 || shot.offsetX == 1) {
          Particle particle;
          (particle = new Particle()).x = shot.x * 10;
          particle.y = shot.y * 10;
          particle.velX = MathUtil.randomSigned(30);
          particle.velY = MathUtil.randomSigned(30);
          particle.lifetime = 14 + MathUtil.randomIndex(6);
          particle.kind = shot.offsetY;
          this.particles.add(particle);
          Effects.createEffectFull((short) 59, 0, shot.x, shot.y, this.facing, this.owner);
        }
        // Tile -1 flags the shot so it is removed this same tick with no ground effect; any other
        // tile gets effect 63.
        if (GameState2.map.getTile(shot.x, shot.y) == -1) {
          shot.moving = true;
        } else {
          Effects.createEffectFull((short) 63, 0, shot.x, shot.y, this.facing, this.owner);
        }
      }
      // The frame advances every second step and wraps at the idle animation's loop length.
      if (shot.steps % 2 == 0) {
        ++shot.ticks;
        if (shot.ticks >= this.idleAnim.loopLength) {
          shot.ticks = 0;
        }
      }
      // For example, startY 12 and endX 20 keep a landed shot through step 31 and drop it at step
      // 32.
      if (shot.steps >= shot.startY + shot.endX || shot.moving) {
        this.projectiles.remove(shot);
        --h;
      }
    }
    for (int h = 0; h < this.particles.size(); ++h) {
      Particle particle;
      (particle = (Particle) this.particles.get(h)).step();
      int tile;
      if (particle.age % 8 == 0
          && ((tile = GameState2.map.getTile(particle.x / 10, particle.y / 10)) == 0
              || tile == 2)) {
        Effects.createEffectFull(
            (short) 63, 0, particle.x / 10, particle.y / 10, this.facing, this.owner);
      }
      if (particle.age >= particle.lifetime) {
        this.particles.remove(particle);
        --h;
      }
    }
    // The phase waits for zoom and for every shot and spark to finish.
    if (this.tickCount >= this.zoom && this.projectiles.size() == 0 && this.particles.size() == 0) {
      this.onUpdate();
    }
  }

  /**
   * Cue sequence: ticks 1 and 4 play a sound and effect 16 on the target in variants 0 and 1.
   * Ticks 2 and 5 place effect 26 variant 1 on primaryTarget with facing bytes 0 and 2, and the
   * phase ends at zoom.
   */
  private void playPhaseCues() {
    if (this.tickCount == 1) {
      if (this.soundEnabled) {
        float speed = SoundPlayer.speedScale;
        SoundPlayer.playEffectSound();
      }
      // The y position subtracts slideOffset and half the height, so the effect follows the
      // target's slide position.
      Effects.createEffectFull(
          (short) 16,
          0,
          this.target.centerX,
          this.target.centerY - this.target.slideOffset - this.target.heightPx / 2,
          this.facing,
          this.owner);
    }
    if (this.tickCount == 2) {
      Effects.createEffectFull(
          (short) 26, 1, this.primaryTarget.centerX, this.primaryTarget.centerY, (byte) 0, this.owner);
    }
    if (this.tickCount == 4) {
      if (this.soundEnabled) {
        float speed = SoundPlayer.speedScale;
        SoundPlayer.playEffectSound();
      }
      // The second cue is shifted 10 pixels: negative x when facing is 0, positive otherwise.
      int offset = 10;
      if (this.facing == 0) {
        offset = -10;
      }
      Effects.createEffectFull(
          (short) 16,
          1,
          this.target.centerX + offset,
          this.target.centerY - this.target.slideOffset - this.target.heightPx / 2,
          this.facing,
          this.owner);
    }
    if (this.tickCount == 5) {
      Effects.createEffectFull(
          (short) 26, 1, this.primaryTarget.centerX, this.primaryTarget.centerY, (byte) 2, this.owner);
    }
    if (this.tickCount >= this.zoom) {
      this.onUpdate();
    }
  }

  /**
   * Finishing early runs the same resolution and reset as a normal end.
   */
  public final void onFinish() {
    this.onUpdate();
  }

  /**
   * Resolves the attack and resets the actor. For each entry whose unit is found and alive, it
   * applies the entry's effects, lets the unit attack back when it is not stunned and not in state
   * 4, and shows a floating number. All of this is skipped when reached is set, but the lists are
   * cleared and tickCount is reset either way.
   */
  public final void onUpdate() {
    if (this.target == Effects.player && Effects.backgroundMode == 1) {
      Effects.leaveBackgroundMode();
    }
    if (!this.reached) {
      ObjectList entries = this.effect;
      if (entries != null && entries.size() != 0) {
        for (int i = 0; i < entries.size(); ++i) {
          SpawnEntry hit;
          Unit unit;
          if ((unit = Unit.findUnit((int) (hit = (SpawnEntry) entries.get(i)).kind, hit.flag))
                  != null
              && !unit.isDead()) {
            boolean highlighted = this.applyEffects(hit, unit, this.target, this.owner);
            if (unit.stunTimer <= 0 && unit.state != 4) {
              unit.attackTarget(this.target);
            }
            // Style is 15 by default, 13 for the player's attack while slot 1 is active, and 14
            // with the value negated when the target is on side 1; a zero value uses 17 and a
            // highlighted result uses 16.
            int style = 15;
            if (!this.isInactive(1) && this.target == Effects.player) {
              style = 13;
            }
            int shown = hit.x;
            if (this.target.side == 1) {
              style = 14;
              shown = -shown;
            }
            // Numbers show only when the player is the attacker or the hit unit, or when
            // autoRepeat is off.
            if (this.target == Effects.player
                || unit == Effects.player
                || !GameState2.autoRepeat) {
              if (hit.x == 0) {
                Effects.addChatMessage(
                    shown, hit.z, unit.centerX, unit.centerY - unit.heightPx, (byte) 17);
              } else {
                if (highlighted) {
                  style = 16;
                }
                Effects.addChatMessage(
                    shown, hit.z, unit.centerX, unit.centerY - unit.heightPx, (byte) style);
              }
              Unit source = this.owner;
              Unit attacker = this.target;
              // Effect id 1058 on the hit shows an extra effect and its bonus value.
              int bonusIndex = -1;
              if (hit != null && unit != null && attacker != null) {
                // Only the first 1058 in bufferA counts: that case breaks out of the switch and
                // the trailing break leaves the while, while other ids just advance k. For
                // example, {5, 1058, 1058} gives bonusIndex 1.
                int k = 0;
                while (k < hit.bufferA.length) {
                  switch (hit.bufferA[k]) {
                    case 1058:
                      Effects.createEffectFull(
                          (short) 20,
                          0,
                          unit.centerX,
                          unit.centerY - unit.heightPx / 2,
                          (byte) unit.faceIndex,
                          source);
                      bonusIndex = k;
                      break;
                    default:
                      ++k;
                      continue;
                  }
                  break;
                }
              }
              // bufferB is read at the same index, so it must reach that index; a value of 0 or
              // less shows no bonus number.
              if (bonusIndex >= 0 && hit.bufferB[bonusIndex] > 0) {
                Effects.addChatMessage(
                    hit.bufferB[bonusIndex],
                    hit.z,
                    unit.centerX,
                    unit.centerY - unit.heightPx,
                    (byte) 25);
              }
            }
          }
        }
        if (this.target != Effects.player
            && this.target.stunTimer <= 0
            && this.target.state != 4) {
          this.target.attackTarget(this.target);
        }
      }
    }
    // Clearing both lists drops any shots or particles still alive, and tickCount -1 restarts the
    // tick count for the next pass.
    this.projectiles.clear();
    this.particles.clear();
    this.visible = true;
    this.tickCount = -1;
  }
}
