/*
 * Each private update method here runs one tick of a timed visual pattern. It moves the emitter by
 * velX/velY, ages the entries in particles and drops the expired ones, and spawns new particles
 * while tick is still below lastTick. It calls onReset once the pattern's time is up, and usually
 * only after its particles are gone. Shot-like patterns call attack and WorldScreen.spawnEffect on
 * the tick where tick equals lastTick. Every removal loop steps index back after a remove, so the
 * entry that shifts into the freed slot is still visited on the same pass.
 */
package unnamed;

// Particle emitters and timed spawn patterns.
public final class ActorSprite extends MovingEntity {
   /**
    * Actor the shots hit and followTarget tracks; several methods check it for null before reading
    * its position.
    */
   private Actor2 target14;
   /**
    * Start of a ray sequence, compared with GameState2.time; once duration has passed, the ray
    * methods stop respawning.
    */
   private long startTime8;
   private int duration;
   /**
    * Passed with rangeX and height to every spawnRays call, so each ray cycle reuses the same
    * frame and area.
    */
   private int currentFrame = 0;
   private int rangeX;
   private int height;
   /**
    * Selects the variant of each pattern, for example which effect ids are spawned or whether a
    * trail is left.
    */
   private byte kind = 0;
   private ObjectList particles = new ObjectList();
   /**
    * Holds ring particles that landed on ground type 0 or 2; they age separately and spawn a
    * follow-up effect after 8 ticks.
    */
   private ObjectList effects = new ObjectList();

   private void updateWaveColumns() {
      this.posX += this.velX;
      this.posY += this.velY;
      // On ticks 2, 4 and 6 posX snaps back to 24 units behind originX, against direction, after
      // the move above.
      if(this.tick == 2 || this.tick == 4 || this.tick == 6) {
         this.posX = this.originX - this.direction * 24;
      }

      // From tick 7 on, velX changes by twice direction each tick while it is 20 or less, so
      // direction 1 gives +2 per tick.
      if(this.tick >= 7 && this.velX <= 20) {
         this.velX += this.direction << 1;
      }

      int index;
      for(index = 0; index < this.particles.size(); ++index) {
         Particle particle = (Particle)this.particles.get(index);
         particle.advance();
         // In style 0, particles switch to variant 0 once they reach age 2.
         if(this.style == 0 && particle.age == 2) {
            particle.variant = 0;
         }

         if(particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            --index;
         }
      }

      if(this.tick < this.lastTick) {
         if(this.style == 1) {
            // One column of particles per tick; the middle ones live longest
            for(index = 0; index <= this.pathXs[this.tick]; ++index) {
               Particle column = new Particle();
               column.x = this.posX;
               // With pathXs entry n, the column's n+1 particles run from posY-10n to posY+10n in
               // steps of 20, so n=2 gives offsets -20, 0 and +20.
               column.y = this.posY - this.pathXs[this.tick] * 10 + index * 20;
               // Lifetimes by column height: n=2 gives the middle particle 4, n=3 gives the two
               // inner ones 4, n of 4 or more gives index 2 six and indices 1 and 3 four, and the
               // rest get 2.
               if(this.pathXs[this.tick] >= 2) {
                  if(this.pathXs[this.tick] == 2) {
                     if(index == 1) {
                        column.lifetime = 4;
                     } else {
                        column.lifetime = 2;
                     }
                  } else if(this.pathXs[this.tick] == 3) {
                     if(index == 1 || index == 2) {
                        column.lifetime = 4;
                     } else {
                        column.lifetime = 2;
                     }
                  } else if(index == 2) {
                     column.lifetime = 6;
                  } else if(index != 1 && index != 3) {
                     column.lifetime = 2;
                  } else {
                     column.lifetime = 4;
                  }
               } else {
                  column.lifetime = 2;
               }

               this.particles.add(column);
            }
         } else if(this.pathXs[this.tick] == 2) {
            Particle single = new Particle();
            single.x = this.posX;
            single.y = this.posY;
            single.variant = 1;
            single.lifetime = 4;
            this.particles.add(single);
         }
      }

      // Ends only once the spawn window is over and every particle has expired.
      if(this.tick >= this.lastTick && this.particles.size() == 0) {
         this.onReset();
      }

   }

   private void updateSparkTrail() {
      int index = 0;

      Particle particle;
      while(index < this.particles.size()) {
         particle = (Particle)this.particles.get(index);
         ++particle.age;
         // Sparks live three ticks.
         if(particle.age >= 3) {
            this.particles.remove(particle);
            --index;
         }

         ++index;
      }

      if(this.tick >= this.lastTick) {
         if(this.particles.size() == 0) {
            this.onReset();
            return;
         }
      } else if((this.kind == 2 || this.kind == 3) && this.tick % 2 == 0) {
         particle = new Particle(this.posX + RandomUtil.spread(15), this.posY + RandomUtil.spread(20));
         this.particles.add(particle);
      }

   }

   private void updateHomingShot() {
      // On the arrival tick the target is attacked and impact effects are spawned at
      // targetX/targetY; kind 1 picks effect 25 instead of 8.
      if(this.tick == this.lastTick) {
         this.attack(1, this.target14);
         if(this.kind == 1) {
            WorldScreen.spawnEffect((short)25, 0, this.targetX, this.targetY, this.facing, this.owner);
         } else {
            WorldScreen.spawnEffect((short)8, 0, this.targetX, this.targetY, this.facing, this.owner);
         }

         WorldScreen.spawnEffect((short)93, 2, this.targetX, this.targetY, this.facing, this.owner);
      }

      if(this.tick >= this.lastTick) {
         if(this.particles.size() == 0) {
            this.onReset();
         }
      } else if(this.tick > 0) {
         if(this.kind == 1) {
            Particle trail = new Particle(this.posX, this.posY);
            this.particles.add(trail);
         }

         this.posX += this.velX;
         this.posY += this.velY;
      }

      // Aiming runs once, on tick 1, after this tick's move; speed 14 and the remaining offset go
      // to fitSize, and lastTick is pushed two ticks later.
      if(this.tick == 1) {
         // Aim at the middle of the target's body
         if(this.target14 != null) {
            this.targetY = this.target14.y - this.target14.height / 2;
         }

         int dx = this.targetX - this.posX;
         int dy = this.targetY - this.posY;
         this.speed = 14;
         this.fitSize(dx, dy, (Mover)null);
         this.lastTick += 2;
      }

      int index = 0;

      Particle particle;
      while(index < this.particles.size()) {
         particle = (Particle)this.particles.get(index);
         ++particle.age;
         // Trail particles here last four ticks.
         if(particle.age >= 4) {
            this.particles.remove(particle);
            --index;
         }

         ++index;
      }

   }

   private void updateScatter() {
      Particle particle;
      if(this.tick < this.lastTick && this.tick % 2 == 0) {
         particle = new Particle();
         particle.x = this.posX + RandomUtil.spread(20);
         particle.y = this.posY + RandomUtil.spread(20);
         // State 138 gives each scattered particle a random variant.
         if(this.state == 138) {
            particle.variant = RandomUtil.nextInt(2);
         }

         this.particles.add(particle);
      }

      // Uses a strict comparison, so the reset waits at least one tick past lastTick, even with no
      // particles left.
      if(this.tick > this.lastTick && this.particles.size() == 0) {
         this.onReset();
      }

      int index = 0;

      while(index < this.particles.size()) {
         particle = (Particle)this.particles.get(index);
         ++particle.age;
         if(particle.age >= 6) {
            this.particles.remove(particle);
            --index;
         }

         ++index;
      }

   }

   private void updateRingBurst() {
      // Resets at lastTick even if ring particles are still alive.
      if(this.tick >= this.lastTick) {
         this.onReset();
      }

      // The ring has three waves on ticks 0, 3, 6 and 10. RandomUtil cos/sin results are divided
      // by 1000, so each radius pair (45x35 here) is the ellipse's half-width and half-height.
      // This first wave places 8 points 45 degrees apart.
      if(this.tick == 0) {
         int angle = 0;

         for(int step = 0; step < 8; ++step) {
            Particle ring = new Particle(this.posX + RandomUtil.cos(angle) * 45 / 1000, this.posY + RandomUtil.sin(angle) * 35 / 1000);
            this.particles.add(ring);
            angle += 45;
         }
      }

      // Counts ring particles so that only every second one spawns an effect
      int counter = 0;
      int ground;
      // Tick 3 adds 12 points 30 degrees apart on a 75x45 ellipse; for kinds 11 and 12, points on
      // ground type 0 or 2 are kept in effects and spawn effect 110.
      if(this.tick == 3) {
         int angle = 0;

         for(int step = 0; step < 12; ++step) {
            Particle ring = new Particle(this.posX + RandomUtil.cos(angle) * 75 / 1000, this.posY + RandomUtil.sin(angle) * 45 / 1000);
            this.particles.add(ring);
            if((this.kind == 11 || this.kind == 12) && ((ground = GameState2.terrain.terrainAt(ring.x, ring.y)) == 0 || ground == 2)) {
               this.effects.add(ring);
               WorldScreen.spawnEffect((short)110, 0, ring.x, ring.y, this.facing, this.owner);
            }

            angle += 30;
         }
      }

      // Tick 6, skipped for kind 12, adds 24 points 15 degrees apart; only kind 1 marks ground
      // here, and counter lets only every second marked point spawn effect 110.
      if(this.tick == 6 && this.kind != 12) {
         int angle = 0;

         for(int step = 0; step < 24; ++step) {
            ++counter;
            Particle ring = new Particle(this.posX + RandomUtil.cos(angle) * 85 / 1000, this.posY + RandomUtil.sin(angle) * 55 / 1000);
            this.particles.add(ring);
            if(this.kind == 1 && ((ground = GameState2.terrain.terrainAt(ring.x, ring.y)) == 0 || ground == 2)) {
               this.effects.add(ring);
               if(counter % 2 == 0) {
                  WorldScreen.spawnEffect((short)110, 0, ring.x, ring.y, this.facing, this.owner);
               }
            }

            angle += 15;
         }
      }

      // Kind 11 alone gets a fourth wave on tick 10: 32 points 11 degrees apart on a 115x80
      // ellipse, with the same every-second rule.
      if(this.tick == 10 && this.kind == 11) {
         int angle = 0;

         for(int step = 0; step < 32; ++step) {
            ++counter;
            Particle ring = new Particle(this.posX + RandomUtil.cos(angle) * 115 / 1000, this.posY + RandomUtil.sin(angle) * 80 / 1000);
            this.particles.add(ring);
            if(this.kind == 11 && ((ground = GameState2.terrain.terrainAt(ring.x, ring.y)) == 0 || ground == 2)) {
               this.effects.add(ring);
               if(counter % 2 == 0) {
                  WorldScreen.spawnEffect((short)110, 0, ring.x, ring.y, this.facing, this.owner);
               }
            }

            angle += 11;
         }
      }

      int index = 0;

      Particle particle;
      while(index < this.particles.size()) {
         particle = (Particle)this.particles.get(index);
         ++particle.age;
         if(particle.age >= 3) {
            this.particles.remove(particle);
            --index;
         }

         ++index;
      }

      // Marked ground points expire at age 8, and every second one removed on a tick spawns effect
      // 63.
      counter = 0;
      index = 0;

      while(index < this.effects.size()) {
         particle = (Particle)this.effects.get(index);
         ++particle.age;
         if(particle.age >= 8) {
            if(counter % 2 == 0) {
               WorldScreen.spawnEffect((short)63, 0, particle.x, particle.y, this.facing, this.owner);
            }

            ++counter;
            this.effects.remove(particle);
            --index;
         }

         ++index;
      }

   }

   private void updateRays() {
      int index = 0;

      // Each ray is stepped, and all of them are dropped once tick reaches lastTick.
      while(index < this.particles.size()) {
         MovingRect ray = (MovingRect)this.particles.get(index);
         ray.step();
         if(this.tick >= this.lastTick) {
            this.particles.remove(ray);
            --index;
         }

         ++index;
      }

      if(this.tick >= this.lastTick) {
         // After duration has passed since startTime8 the sequence ends; otherwise tick restarts
         // with a new lastTick between 4 and 6 and a fresh set of rays.
         if(GameState2.time - this.startTime8 >= this.duration) {
            this.particles.clear();
            this.onReset();
            return;
         }

         this.lastTick = RandomUtil.between(4, 6);
         this.tick = 0;
         this.spawnRays(this.speed, this.rangeX, this.height, 0, this.currentFrame);
      }

   }

   /**
    * Same cycle as updateRays, but it passes 10 instead of 0 as the fourth spawnRays argument.
    */
   private void updateRaysOffset() {
      int index = 0;

      while(index < this.particles.size()) {
         MovingRect ray = (MovingRect)this.particles.get(index);
         ray.step();
         if(this.tick >= this.lastTick) {
            this.particles.remove(ray);
            --index;
         }

         ++index;
      }

      if(this.tick >= this.lastTick) {
         if(GameState2.time - this.startTime8 >= this.duration) {
            this.particles.clear();
            this.onReset();
            return;
         }

         this.lastTick = RandomUtil.between(4, 6);
         this.tick = 0;
         this.spawnRays(this.speed, this.rangeX, this.height, 10, this.currentFrame);
      }

   }

   private void updateTrailShot() {
      Particle particle;
      // Same flight as updateHomingShot, except that it always leaves a trail and always uses
      // impact effect 25.
      if(this.tick == this.lastTick) {
         this.attack(1, this.target14);
         WorldScreen.spawnEffect((short)25, 0, this.targetX, this.targetY, this.facing, this.owner);
      }

      if(this.tick >= this.lastTick) {
         if(this.particles.size() == 0) {
            this.onReset();
         }
      } else if(this.tick > 0) {
         particle = new Particle(this.posX, this.posY);
         this.particles.add(particle);
         this.posX += this.velX;
         this.posY += this.velY;
      }

      int index;
      if(this.tick == 1) {
         if(this.target14 != null) {
            this.targetY = this.target14.y - this.target14.height / 2;
         }

         // index temporarily holds the x offset to the target before it is reused as the loop
         // counter.
         index = this.targetX - this.posX;
         int dy = this.targetY - this.posY;
         this.speed = 14;
         this.fitSize(index, dy, (Mover)null);
         this.lastTick += 2;
      }

      index = 0;

      while(index < this.particles.size()) {
         particle = (Particle)this.particles.get(index);
         ++particle.age;
         if(particle.age >= 4) {
            this.particles.remove(particle);
            --index;
         }

         ++index;
      }

   }

   private void updateBolt() {
      // effectId stays 25 for every kind; only the variant changes, to 4 for kind 5.
      byte effectId = 25;
      byte variant = 0;
      Particle particle;
      if(this.tick == this.lastTick && this.target14 != null) {
         this.attack(1, this.target14);
         if(this.kind == 5) {
            effectId = 25;
            variant = 4;
         }

         WorldScreen.spawnEffect((short)effectId, variant, this.targetX, this.targetY, this.facing, this.owner);
      }

      if(this.tick >= this.lastTick) {
         // A second effect, 93, is spawned at the bolt's own position rather than at the target,
         // with variant 3 for kind 5.
         if(this.tick == this.lastTick && this.target14 != null) {
            variant = 0;
            if(this.kind == 5) {
               variant = 3;
            }

            WorldScreen.spawnEffect((short)93, variant, this.posX, this.posY, this.facing, this.owner);
         }

         if(this.particles.size() == 0) {
            this.onReset();
         }
      } else {
         // Kinds above 0 leave one trail particle per tick of flight.
         if(this.kind > 0) {
            particle = new Particle(this.posX, this.posY);
            this.particles.add(particle);
         }

         this.posX += this.velX;
         this.posY += this.velY;
      }

      int index = 0;

      while(index < this.particles.size()) {
         particle = (Particle)this.particles.get(index);
         ++particle.age;
         if(particle.age >= 3) {
            this.particles.remove(particle);
            --index;
         }

         ++index;
      }

   }

   private void updateTwinTrail() {
      if(this.tick == this.lastTick) {
         this.attack(1, this.target14);
         if(this.target14 != null) {
            // The variant depends on the arrival tick: a lastTick below 3 gives 0, and for example
            // a lastTick of 5 gives 1.
            WorldScreen.spawnEffect((short)19, this.tick / 3 == 0 ? 0 : 1, this.target14.x, this.target14.y - this.target14.height / 2, this.facing, this.owner);
            WorldScreen.spawnEffect((short)93, 0, this.target14.x, this.target14.y - this.target14.height / 2, this.facing, this.owner);
            if(this.kind == 2) {
               WorldScreen.spawnEffect((short)108, 6, this.target14.x, this.target14.y - this.target14.height / 2, this.facing, this.owner);
            }
         }
      }

      Particle particle;
      if(this.tick >= this.lastTick) {
         if(this.particles.size() == 0) {
            this.onReset();
         }
      } else {
         if(this.kind == 2) {
            // Kind 2 leaves two parallel trails, 16 units above and below the flight line.
            Particle upper = new Particle(this.posX, this.posY - 16);
            this.particles.add(upper);
            particle = new Particle(this.posX, this.posY + 16);
            this.particles.add(particle);
         }

         this.posX += this.velX;
         this.posY += this.velY;
      }

      int index = 0;

      while(index < this.particles.size()) {
         particle = (Particle)this.particles.get(index);
         ++particle.age;
         if(particle.age >= 3) {
            this.particles.remove(particle);
            --index;
         }

         ++index;
      }

   }

   private void followTarget() {
      if(this.target14 != null) {
         this.posX = this.target14.x;
         // Kind 0 sits at the middle of the target's body and kind 1 sits 8 units above its top;
         // other kinds only take the target's x.
         if(this.kind == 0) {
            this.posY = this.target14.y - this.target14.height / 2;
         } else if(this.kind == 1) {
            this.posY = this.target14.y - this.target14.height - 8;
         }
      }

      if(this.tick >= this.lastTick) {
         this.onReset();
      }

   }

   private void updateDrift() {
      // Particles are advanced but never removed here; the whole pattern simply ends at lastTick.
      for(int index = 0; index < this.particles.size(); ++index) {
         Particle particle = (Particle)this.particles.get(index);
         particle.advance();
         ++particle.elapsed;
      }

      if(this.tick >= this.lastTick) {
         this.onReset();
      }

   }

   private void updateFalling() {
      // On tick 10 hitTarget is set to -1.
      if(this.tick == 10) {
         this.hitTarget = -1;
      }

      int index = 0;

      Particle particle;
      while(index < this.particles.size()) {
         particle = (Particle)this.particles.get(index);
         particle.advance();
         // elapsed counts up until peakAge, then activity and elapsed are cleared exactly once, on
         // the landing tick.
         if(particle.age < particle.peakAge) {
            ++particle.elapsed;
         } else if(particle.age == particle.peakAge) {
            particle.active = 0;
            particle.elapsed = 0;
            int t;
            // Landing on other ground ends the particle at once
            if((t = GameState2.terrain.terrainAt(particle.x, particle.y)) != 0 && t != 2) {
                particle.age = 100;
            }
         }

         // Age 100 marks a particle that landed on ground other than types 0 and 2, so it is
         // removed on that same tick.
         if(particle.age >= 100 || particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            --index;
         }

         ++index;
      }

      if(this.tick >= this.lastTick) {
         this.onReset();
      }

   }

   private void updateBouncing() {
      if(this.tick == 10) {
         this.hitTarget = -1;
      }

      int index = 0;

      Particle particle;
      while(index < this.particles.size()) {
         particle = (Particle)this.particles.get(index);
         particle.advance();
         // In mode 1 the variant climbs during the last two ticks of life: with lifetime 10, age 9
         // gives 1 and age 10 gives 2; anything outside 0 to 2 is clamped to 2.
         if(particle.mode == 1) {
            if(particle.age > particle.lifetime - 2) {
               particle.variant = 2 - (particle.lifetime - particle.age);
            }

            if(particle.variant > 2 || particle.variant < 0) {
               particle.variant = 2;
            }
         }

         if(particle.age < particle.peakAge) {
            ++particle.elapsed;
         } else if(particle.age == particle.peakAge) {
            particle.active = 0;
            particle.elapsed = 0;
            int t;
            if((t = GameState2.terrain.terrainAt(particle.x, particle.y)) != 0 && t != 2) {
               particle.age = 100;
            } else if(this.state != 115 && 0 == RandomUtil.nextInt(2) && (particle.variant == 2 || particle.variant == 3)) {
               particle.mode = 1;
               particle.variant = 0;
            }
         }

         if(particle.age >= 100 || particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            --index;
         }

         ++index;
      }

      // Ends once the window is over and the list is empty, and ends unconditionally at tick 80
      // even if particles remain.
      if(this.tick >= this.lastTick && this.particles.size() == 0 || this.tick >= 80) {
         this.onReset();
      }

   }

   private void updateDroplets() {
      Particle particle;
      int index;
      // Includes lastTick itself: each tick up to then drops 3 jittered droplets and then moves
      // the emitter.
      if(this.tick <= this.lastTick) {
         for(index = 0; index < 3; ++index) {
            particle = new Particle(this.posX + RandomUtil.spread(4), this.posY + RandomUtil.spread(4));
            // A random starting age shortens some droplets' four-tick life, which staggers their
            // disappearance.
            particle.age = RandomUtil.nextInt(3);
            this.particles.add(particle);
         }

         this.posX += this.velX;
         this.posY += this.velY;
      }

      if(this.tick == this.lastTick) {
         WorldScreen.spawnEffect((short)1, 0, this.targetX, this.targetY, this.facing, this.owner);
      }

      if(this.tick >= this.lastTick && this.particles.size() == 0) {
         this.onReset();
      }

      index = 0;

      while(index < this.particles.size()) {
         particle = (Particle)this.particles.get(index);
         // Droplets fall 2 units per tick.
         particle.y += 2;
         ++particle.age;
         if(particle.age >= 4) {
            this.particles.remove(particle);
            --index;
         }

         ++index;
      }

   }

   private void updateBurst() {
      int index = 0;

      while(index < this.particles.size()) {
         Particle particle = (Particle)this.particles.get(index);
         ++particle.age;
         if(particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            --index;
         }

         ++index;
      }

      // A single burst particle is created on tick 2 with a 6-tick lifetime; its AnimatedSprite is
      // built from kind+1 and the values 55, 55.
      if(this.tick == 2) {
         Particle burst = new Particle();
         burst.x = this.posX;
         burst.y = this.posY;
         burst.lifetime = 6;
         burst.sprite = new AnimatedSprite(this.kind + 1, 55, 55);
         this.particles.add(burst);
      }

      if(this.tick >= this.lastTick && this.particles.size() == 0) {
         this.onReset();
      }

   }
}
