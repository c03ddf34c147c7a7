/*
 * Runs the per-tick update for one attack phase of a boss: homing flight, exploding movers, spark
 * rings, falling rain, radial laser bursts, expanding arcs and a smoke-and-strike barrage. Each
 * routine reads the shared tickCount and uses it to schedule spawns at fixed ticks. It advances
 * the two shared lists, projectiles and particles, removing entries whose age reaches their limit,
 * and draws visuals through GameScreen.spawnEffect. The player's fadeLevel, inputLocked and paused
 * flags are changed in set tick windows. A phase ends by calling onStart once tickCount reaches
 * zoomDivisor, and some phases also wait for their lists to drain.
 */
package game7;

public final class BossStage extends SteeringActor {
   /**
    * Read only by runChargeAttack, where it decides whether audio setup runs on each fourth tick
    * of the ring window.
    */
   private boolean soundEnabled;
   /**
    * Homing goal in isAlive; its position is also copied into boundaryX/boundaryY at tick 14 of
    * the rain phases.
    */
   private Actor target;
   /**
    * Moving elements of the current phase; most routines cast entries to Particle, nextWave casts
    * them to Mover.
    */
   private ObjectList projectiles;
   /**
    * Short-lived visuals (trails, smoke, sparks, embers) aged every tick and dropped when their
    * own age limit is met.
    */
   private ObjectList particles;
   /**
    * Together with savedY2, the player's position recorded at tick 14 of the two rain phases.
    */
   private int anchorX;
   private int savedY2;
   /**
    * Horizontal velocity term in isAlive: speed times cosine of angle, shifted right 10 bits;
    * anchorY holds the matching vertical term.
    */
   private int delay;
   private int anchorY;
   /**
    * Current flight heading in degrees for isAlive, turned by at most 15 per tick toward the
    * target.
    */
   private int angle;
   /**
    * Ray headings for spreadParticles, each advanced 15 degrees on every second call and held at
    * 360 once it goes past.
    */
   private int[] angles;
   /**
    * Distance of the spreadParticles arc from the actor, growing by 5 on every call.
    */
   private int arcRadius;
   /**
    * Call counter for spreadParticles; every fifth call ends the phase.
    */
   private int chargeStep;
   /**
    * Call counter for spreadParticles that limits effect spawns to even calls.
    */
   private int chargeTimer;

   // Steers toward the target, turning at most 15 degrees per tick, until it is reached or time runs out.
   private void isAlive() {
      // In mode -1 the trail point is dropped before moving, at the old position; other modes drop
      // it after the move further down.
      if (this.mode == -1) {
         Particle trail = new Particle();
         trail.x = this.posX;
         trail.y = this.posY;
         this.projectiles.add(trail);
      }

      // Flight needs a live target and tickCount below zoomDivisor; otherwise tickCount is pushed
      // to zoomDivisor, which is the end test the other phases use.
      if (this.target != null && !this.target.dead && this.tickCount < this.zoomDivisor) {
         int dx = this.target.posX - this.posX;
         // Aims at the target's vertical middle: its posY minus half its height.
         int dy = this.target.posY - (this.target.height >> 1) - this.posY;
         this.idleTicks++;
         // Arriving within 16 on both axes, or running longer than zoomDivisor idle ticks, ends
         // the flight; e.g. dx 10 and dy -12 stops it.
         if (MathUtil.abs(dx) < 16 && MathUtil.abs(dy) < 16 || this.idleTicks > this.zoomDivisor) {
            this.tickCount = this.zoomDivisor;
         } else {
            int heading = MathUtil.angleOf(dx, dy);
            // Turning is skipped when the target is 90 or more degrees off the heading and no
            // farther than 64 (4096 is 64 squared), so the actor keeps flying straight past a
            // close target.
            if (MathUtil.abs(heading - this.angle) < 90 || dx * dx + dy * dy > 4096) {
               if (MathUtil.abs(heading - this.angle) < 15) {
                  this.angle = heading;
               } else if (heading - this.angle >= 0 && heading - this.angle < 180 || heading - this.angle < -180) {
                  this.angle = MathUtil.normalizeAngle(this.angle + 15);
               } else {
                  this.angle = MathUtil.normalizeAngle(this.angle - 15);
               }
            }

            // Speed grows by 3096 per tick only while below 8192, so it can overshoot: 0, 3096,
            // 6192, then 9288 and no more growth.
            if (this.speed < 8192) {
               this.speed += 3096;
            }

            this.delay = this.speed * MathUtil.cosine(this.angle) >> 10;
            this.anchorY = this.speed * MathUtil.sine(this.angle) >> 10;
            // Shift binds looser than addition, so the step is (dx + delay) >> 10, mixing the
            // remaining offset with the velocity term.
            int stepX = dx + this.delay >> 10;
            this.posX += stepX;
            int stepY = dy + this.anchorY >> 10;
            this.posY += stepY;
            if (this.mode != -1) {
               Particle trail = new Particle();
               trail.x = this.posX;
               trail.y = this.posY;
               this.projectiles.add(trail);
            }
         }
      } else {
         this.tickCount = this.zoomDivisor;
      }
   }

   private void nextWave() {
      // Index is stepped back after each removal so the element shifted into slot i is not
      // skipped.
      for (int i = 0; i < this.particles.size(); i++) {
         Particle particle = (Particle) this.particles.get(i);
         particle.age++;
         if (particle.age >= particle.lifetime) {
            this.particles.removeAt(i);
            i--;
         }
      }

      for (int i = 0; i < this.projectiles.size(); i++) {
         Mover mover = (Mover) this.projectiles.get(i);
         mover.advance();
         // A mover that has run originY ticks bursts at its position, with originX passed as the
         // effect's byte argument; until then it leaves a 5-tick trail point each tick.
         if (mover.ticks >= mover.originY) {
            GameScreen.spawnEffect((short) 25, 4, mover.x, mover.y, (byte) mover.originX, this.lastTarget);
            this.projectiles.removeAt(i);
            i--;
         } else {
            Particle trail = new Particle(mover.x, mover.y);
            trail.lifetime = 5;
            this.particles.add(trail);
         }
      }

      // The phase ends once the limit is reached and every trail point has expired; movers still
      // in flight are not waited for.
      if (this.tickCount >= this.zoomDivisor && this.particles.size() == 0) {
         this.onStart();
      }
   }

   // Spawns widening rings of sparks on alternating half circles.
   private void runChargeAttack() {
      // Kind 1 sparks hold for 6 ticks, then restart as kind 0 at age 0; removal comes at age 12
      // (age / 3 reaching 4), so kind 1 lasts 18 ticks and kind 0 lasts 12.
      for (int i = 0; i < this.particles.size(); i++) {
         Particle particle = (Particle) this.particles.get(i);
         particle.age++;
         if (particle.kind == 1 && particle.age >= 6) {
            particle.kind = 0;
            particle.age = 0;
         }

         if (particle.age / 3 >= 4) {
            this.particles.remove(particle);
            i--;
         }
      }

      // Rings spawn on even ticks 12 to 30; ring = (tick - 12) / 4 grows from 0 to 4, e.g. tick 20
      // gives ring 2, count 6, radius 100 and spacing 100 / 6 = 16.
      if (this.tickCount >= 12 && this.tickCount % 2 == 0 && this.tickCount <= 30) {
         int ring = (this.tickCount - 12) / 4;
         int count = ring + 4;
         int radius = 30 + ring * 35;
         int spacing = 100 / count;
         // On multiples of 4 the arc starts at 180 plus half its span and steps down; with count 6
         // and spacing 16 it runs from 228 to 148.
         if (this.tickCount % 4 == 0) {
            int heading = 180 + count * spacing / 2;
            for (int k = 0; k < count; k++) {
               Particle spark = new Particle();
               // Offset is cosine times radius divided by 1000, added to the actor's position.
               spark.x = this.posX + MathUtil.cosine(MathUtil.normalizeAngle(heading)) * radius / 1000;
               spark.y = this.posY + MathUtil.sine(MathUtil.normalizeAngle(heading)) * radius / 1000;
               // Mode 244 marks sparks kind 1, giving them the longer life set in the aging loop.
               if (this.mode == 244) {
                  spark.kind = 1;
               }

               // Sparks landing on a tile other than 0 or 2 are discarded, but the heading still
               // advances, so the gaps between the remaining sparks are kept.
               int tile = GameState.tileMap.tileAt(spark.x, spark.y);
               if (tile == 0 || tile == 2) {
                  this.particles.add(spark);
                  if (k % 2 == 0) {
                     GameScreen.spawnEffect((short) 110, 0, spark.x, spark.y, this.facing, this.lastTarget);
                  }

                  GameScreen.spawnEffect((short) 63, 0, spark.x, spark.y + 5, this.facing, this.lastTarget);
               }

               heading -= spacing;
            }
         }

         // On ticks 2 past a multiple of 4 the arc starts at 360 minus half its span and steps up,
         // 15 farther out than that tick's first arc would be.
         if (this.tickCount % 4 == 2) {
            radius += 15;
            int heading = 360 - count * spacing / 2;
            for (int k = 0; k < count; k++) {
               Particle spark = new Particle();
               spark.x = this.posX + MathUtil.cosine(MathUtil.normalizeAngle(heading)) * radius / 1000;
               spark.y = this.posY + MathUtil.sine(MathUtil.normalizeAngle(heading)) * radius / 1000;
               if (this.mode == 244) {
                  spark.kind = 1;
               }

               int tile = GameState.tileMap.tileAt(spark.x, spark.y);
               if (tile == 0 || tile == 2) {
                  this.particles.add(spark);
                  if (k % 2 == 0) {
                     GameScreen.spawnEffect((short) 110, 0, spark.x, spark.y, this.facing, this.lastTarget);
                  }

                  GameScreen.spawnEffect((short) 63, 0, spark.x, spark.y + 5, this.facing, this.lastTarget);
               }

               heading += spacing;
            }
         }

         if (this.soundEnabled && this.tickCount % 4 == 0) {
            float speedFactor = GameConfig.speedFactor;
            GameConfig.setupAudio();
         }
      }

      // Ends once the limit is reached and every spark has expired.
      if (this.tickCount >= this.zoomDivisor && this.particles.size() == 0) {
         this.onStart();
      }
   }

   private void showDamageNumber() {
      // Expired drops are removed, flush sound half the time and leave an impact effect, plus two
      // more effects one time in four.
      for (int i = 0; i < this.projectiles.size(); i++) {
         Particle particle = (Particle) this.projectiles.get(i);
         particle.step();
         if (particle.age >= particle.lifetime) {
            if (MathUtil.randomBelow(2) == 0) {
               this.flushSound();
            }

            this.projectiles.remove(particle);
            GameScreen.spawnEffect((short) 2, 0, particle.x, particle.y, this.facing, this.lastTarget);
            if (MathUtil.randomBelow(4) == 0) {
               GameScreen.spawnEffect((short) 110, 1, particle.x, particle.y, this.facing, this.lastTarget);
               GameScreen.spawnEffect((short) 63, 0, particle.x, particle.y + 5, this.facing, this.lastTarget);
            }

            i--;
         }
      }

      // Fade rises by 30 per tick from 30 at tick 7 to 180 at tick 12.
      if (this.tickCount >= 7 && this.tickCount <= 12 && !this.isActive(1)) {
         this.player.fadeLevel = (this.tickCount - 6) * 30;
      }

      if (this.tickCount >= 14 && this.tickCount <= 26) {
         // Target and player positions are recorded once at tick 14, so drops keep falling at that
         // spot even if the target moves.
         if (this.tickCount == 14 && !this.isActive(3)) {
            this.boundaryY = this.target.posY;
            this.boundaryX = this.target.posX;
            this.anchorX = this.player.posX;
            this.savedY2 = this.player.posY;
         }

         if (!this.isActive(1)) {
            this.player.inputLocked = true;
         }

         // Sound is flushed on ticks 20 and 25.
         if (this.tickCount > 15 && this.tickCount < 26 && this.tickCount % 5 == 0) {
            this.flushSound();
         }

         // On odd ticks 17 to 25, a random count between 2 and 4 drops is spawned, scattered
         // around the recorded target position.
         if (this.tickCount > 15 && this.tickCount % 2 == 1 && this.tickCount <= 25) {
            int count = MathUtil.randomRange(2, 4);
            for (int k = 0; k < count; k++) {
               Particle drop = new Particle();
               drop.velY = MathUtil.randomRange(25, 35);
               drop.x = this.boundaryX + MathUtil.randomAround(0, 50);
               // Drop starts velY * 3 above boundaryY plus jitter and 5, matching its lifetime of
               // 3; e.g. velY 30 places it 90 above, before jitter.
               drop.y = this.boundaryY - drop.velY * 3 + MathUtil.randomAround(0, 20) + 5;
               // Random frame index below the head sprite's frame count.
               drop.kind = MathUtil.randomBelow(this.headSprite.duration);
               drop.lifetime = 3;
               this.projectiles.add(drop);
            }
         }

         // On ticks 19 and 25 the target is hit and a random offset is applied.
         if (this.tickCount % 6 == 1) {
            this.applyToTarget(0, this.target);
            this.setRandomOffset(1, 6, 12, false);
         }
      }

      // Tick 27 sets fade to 80 and unlocks input; ticks 28 to 30 then lower it to 60, 40 and 20.
      if (this.tickCount == 27 && !this.isActive(1)) {
         this.player.fadeLevel = 80;
         this.player.inputLocked = false;
      }

      if (this.tickCount > 27 && this.tickCount <= 30 && !this.isActive(1)) {
         this.player.fadeLevel = 80 - (this.tickCount - 27) * 20;
      }

      // Phase ends at the limit without waiting for drops or particles to finish.
      if (this.tickCount >= this.zoomDivisor) {
         if (!this.isActive(1)) {
            this.player.inputLocked = false;
         }

         this.onStart();
      }
   }

   private void updatePhaseShock() {
      // Smoke here moves by velY each tick and expires at the tail sprite's frame count, not its
      // own lifetime.
      for (int i = 0; i < this.particles.size(); i++) {
         Particle particle = (Particle) this.particles.get(i);
         particle.age++;
         particle.y += particle.velY;
         if (particle.age >= this.tailSprite.duration) {
            this.particles.removeAt(i);
            i--;
         }
      }

      // Every live projectile emits a rising smoke puff 30 above itself each tick, before it is
      // stepped.
      for (int i = 0; i < this.projectiles.size(); i++) {
         Particle projectile = (Particle) this.projectiles.get(i);
         Particle smoke = new Particle(projectile.x, projectile.y - 30);
         smoke.velY = -4;
         this.particles.add(smoke);
         projectile.step();
         if (projectile.age >= projectile.lifetime) {
            if (MathUtil.randomBelow(2) == 0) {
               this.flushSound();
            }

            this.projectiles.remove(projectile);
            if (MathUtil.randomBelow(2) == 0) {
               // Impact variant is flags + 1, or 0 in mode 228.
               byte variant = (byte) (this.flags + 1);
               if (this.mode == 228) {
                  variant = 0;
               }

               GameScreen.spawnEffect((short) 141, variant, projectile.x, projectile.y, this.facing, this.lastTarget);
            } else {
               GameScreen.spawnEffect((short) 2, 0, projectile.x, projectile.y, this.facing, this.lastTarget);
            }

            if (MathUtil.randomBelow(2) == 0) {
               GameScreen.spawnEffect((short) 110, 1, projectile.x, projectile.y, this.facing, this.lastTarget);
               GameScreen.spawnEffect((short) 63, 0, projectile.x, projectile.y + 5, this.facing, this.lastTarget);
            }

            i--;
         }
      }

      // Player is unpaused on every tick from 4 to 26, then paused again at tick 27.
      if (this.tickCount >= 4 && this.tickCount <= 26) {
         this.player.paused = false;
      }

      if (this.tickCount >= 7 && this.tickCount <= 12 && !this.isActive(1)) {
         // Fade climbs faster here than in showDamageNumber: 40 per tick, 40 to 240.
         this.player.fadeLevel = (this.tickCount - 6) * 40;
      }

      if (this.tickCount >= 14 && this.tickCount <= 26) {
         if (this.tickCount == 14 && !this.isActive(3)) {
            this.boundaryY = this.target.posY;
            this.boundaryX = this.target.posX;
            this.anchorX = this.player.posX;
            this.savedY2 = this.player.posY;
         }

         if (!this.isActive(1)) {
            this.player.inputLocked = true;
         }

         if (this.tickCount > 15 && this.tickCount < 26 && this.tickCount % 5 == 0) {
            this.flushSound();
         }

         if (this.tickCount > 15 && this.tickCount % 2 == 1 && this.tickCount <= 25) {
            int count = MathUtil.randomRange(2, 4);
            for (int k = 0; k < count; k++) {
               Particle drop = new Particle();
               drop.velY = MathUtil.randomRange(25, 35);
               drop.x = this.boundaryX + MathUtil.randomAround(0, 50);
               drop.y = this.boundaryY - drop.velY * 3 + MathUtil.randomAround(0, 20) + 5;
               drop.kind = MathUtil.randomBelow(this.headSprite.duration);
               drop.lifetime = 3;
               this.projectiles.add(drop);
            }
         }

         if (this.tickCount % 6 == 1) {
            this.applyToTarget(0, this.target);
            this.setRandomOffset(1, 6, 12, false);
         }
      }

      if (this.tickCount == 27 && !this.isActive(1)) {
         this.player.fadeLevel = 80;
         this.player.inputLocked = false;
         this.player.paused = true;
      }

      if (this.tickCount > 27 && this.tickCount <= 30 && !this.isActive(1)) {
         this.player.fadeLevel = 80 - (this.tickCount - 27) * 20;
      }

      if (this.tickCount >= this.zoomDivisor) {
         if (!this.isActive(1)) {
            this.player.inputLocked = false;
         }

         this.onStart();
      }
   }

   private void laserLoop() {
      // Kind 0 particles go at age 10 (age / 2 reaching 5) whatever their lifetime; other kinds go
      // at their own lifetime.
      for (int i = 0; i < this.particles.size(); i++) {
         Particle particle = (Particle) this.particles.get(i);
         particle.step();
         if (particle.kind == 0) {
            if (particle.age / 2 >= 5) {
               this.particles.remove(particle);
               i--;
            }
         } else if (particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            i--;
         }
      }

      for (int i = 0; i < this.projectiles.size(); i++) {
         Particle projectile = (Particle) this.projectiles.get(i);
         projectile.step();
         if (projectile.kind == 1 && this.tickCount % 4 == 0) {
            // projectile coordinates are fixed point (x1000)
            Particle ember = new Particle();
            ember.x = projectile.x / 1000;
            ember.y = projectile.y / 1000;
            ember.kind = 1;
            // Starting age is added to lifetime, so every ember still lives 8 to 10 ticks after
            // spawning.
            ember.lifetime = MathUtil.randomRange(8, 10);
            ember.age = MathUtil.randomBelow(3);
            ember.lifetime += ember.age;
            this.particles.add(ember);
         }

         if (projectile.age >= projectile.lifetime) {
            this.flushSound();
            this.projectiles.remove(projectile);
            i--;
         }
      }

      // During the first 10 ticks, smoke rises near the actor on about half the ticks.
      if (this.tickCount <= 10 && MathUtil.randomBelow(2) == 0) {
         Particle smoke = new Particle();
         smoke.x = this.posX + MathUtil.randomSigned(10);
         smoke.y = this.posY - 10 - MathUtil.randomBelow(20);
         smoke.accel = MathUtil.randomSigned(3);
         smoke.velY = -MathUtil.randomRange(3, 7);
         this.particles.add(smoke);
      }

      // First ring at tick 15: 12 shots in mode 3, otherwise 16; 360 / 16 truncates to 22, so 16
      // shots end at 330 and leave a 30-degree gap.
      if (this.tickCount == 15) {
         this.flushSound();
         int count = 12;
         if (this.mode != 3) {
            count = 16;
         }

         int heading = 0;
         for (int k = 0; k < count; k++) {
            int direction = heading % 360;
            // Shots start at the actor's position scaled by 1000; vertical speed is half the
            // horizontal, so the ring spreads as a flattened ellipse.
            Particle shot = new Particle(this.posX * 1000, this.posY * 1000);
            shot.accel = MathUtil.cosine(direction) * this.burstSpeed;
            shot.velY = MathUtil.sine(direction) * (this.burstSpeed / 2);
            shot.lifetime = 7;
            shot.kind = 0;
            this.projectiles.add(shot);
            heading = direction + 360 / count;
         }
      }

      // Second ring at tick 20 starts at 15 degrees with 16 or 20 kind 1 shots that shed embers
      // and last 12 ticks.
      if (this.tickCount == 20) {
         this.flushSound();
         this.setRandomOffset(1, 6, 12, true);
         int heading = 15;
         int count = 16;
         if (this.mode != 3) {
            count = 20;
         }

         for (int k = 0; k < count; k++) {
            int direction = heading % 360;
            Particle shot = new Particle(this.posX * 1000, this.posY * 1000);
            shot.accel = MathUtil.cosine(direction) * this.burstSpeed;
            shot.velY = MathUtil.sine(direction) * (this.burstSpeed / 2);
            shot.lifetime = 12;
            shot.frame = MathUtil.randomBelow(this.headSprite.duration);
            shot.kind = 1;
            this.projectiles.add(shot);
            heading = direction + 360 / count;
         }
      }

      // Outside mode 3 a third ring fires at tick 23: 24 shots 15 degrees apart from 30, lasting
      // 16 ticks.
      if (this.mode != 3 && this.tickCount == 23) {
         this.flushSound();
         this.setRandomOffset(1, 6, 12, true);
         int heading = 30;
         for (int k = 0; k < 24; k++) {
            heading %= 360;
            Particle shot = new Particle(this.posX * 1000, this.posY * 1000);
            shot.accel = MathUtil.cosine(heading) * this.burstSpeed;
            shot.velY = MathUtil.sine(heading) * (this.burstSpeed / 2);
            shot.lifetime = 16;
            shot.frame = MathUtil.randomBelow(this.headSprite.duration);
            shot.kind = 1;
            this.projectiles.add(shot);
            heading += 15;
         }
      }

      if (this.tickCount == 26) {
         // Each non-null animator entry is resolved to an actor by kind code and tier, and effect
         // 1 is applied to it.
         for (int i = 0; i < this.animator.size(); i++) {
            Offset3 entry;
            if ((entry = (Offset3) this.animator.get(i)) != null) {
               this.applyToTarget(1, Actor.findActor((int) entry.kindCode, entry.tier));
            }
         }
      }

      // This phase waits for both lists to empty as well as the tick limit.
      if (this.tickCount >= this.zoomDivisor && this.projectiles.size() == 0 && this.particles.size() == 0) {
         if (!this.isActive(1)) {
            this.player.inputLocked = false;
         }

         this.onStart();
      }
   }

   // Fires radial bursts from every existing particle.
   private void runDevilPulse() {
      // Only projectiles are stepped here; particles are left unaged and serve as fixed burst
      // origins.
      for (int i = 0; i < this.projectiles.size(); i++) {
         Particle projectile = (Particle) this.projectiles.get(i);
         projectile.step();
         if (projectile.age >= projectile.lifetime) {
            this.flushSound();
            this.projectiles.remove(projectile);
            i--;
         }
      }

      if (this.tickCount == 7) {
         this.flushSound();
         int count = 12;
         if (this.mode != 3) {
            count = 16;
         }

         // Heading is not reset between origins, so each origin's ring begins where the last one
         // ended; with 16 shots 22 apart, the second ring starts at 352.
         int heading = 0;
         for (int i = 0; i < this.particles.size(); i++) {
            Particle origin = (Particle) this.particles.get(i);
            for (int k = 0; k < count; k++) {
               int direction = heading % 360;
               Particle shot = new Particle(origin.x * 1000, origin.y * 1000);
               shot.accel = MathUtil.cosine(direction) * this.burstSpeed;
               shot.velY = MathUtil.sine(direction) * (this.burstSpeed / 2);
               shot.lifetime = 7;
               shot.kind = 0;
               this.projectiles.add(shot);
               heading = direction + 360 / count;
            }
         }
      }

      if (this.tickCount == 12) {
         this.flushSound();
         this.setRandomOffset(1, 6, 12, true);
         int heading = 15;
         int count = 16;
         if (this.mode != 3) {
            count = 20;
         }

         for (int i = 0; i < this.particles.size(); i++) {
            Particle origin = (Particle) this.particles.get(i);
            for (int k = 0; k < count; k++) {
               int direction = heading % 360;
               Particle shot = new Particle(origin.x * 1000, origin.y * 1000);
               shot.accel = MathUtil.cosine(direction) * this.burstSpeed;
               shot.velY = MathUtil.sine(direction) * (this.burstSpeed / 2);
               shot.lifetime = 12;
               shot.frame = MathUtil.randomBelow(this.headSprite.duration);
               shot.kind = 1;
               this.projectiles.add(shot);
               heading = direction + 360 / count;
            }
         }
      }

      if (this.tickCount == 26) {
         for (int i = 0; i < this.animator.size(); i++) {
            Offset3 entry;
            if ((entry = (Offset3) this.animator.get(i)) != null) {
               this.applyToTarget(1, Actor.findActor((int) entry.kindCode, entry.tier));
            }
         }
      }

      // Ends when the limit is reached and every shot has expired; origin particles are not waited
      // for.
      if (this.tickCount >= this.zoomDivisor && this.projectiles.size() == 0) {
         if (!this.isActive(1)) {
            this.player.inputLocked = false;
         }

         this.onStart();
      }
   }

   private void spreadParticles() {
      this.arcRadius += 5;
      this.chargeTimer++;
      if (this.chargeTimer % 2 == 0) {
         for (int i = 0; i < this.angles.length; i++) {
            // Horizontal offset is doubled relative to the vertical one, so the arc spreads twice
            // as wide as it is tall; both are divided by 1024.
            GameScreen.spawnEffect((short) 166, 0, 2 * MathUtil.cosine(this.angles[i]) * this.arcRadius / 1024 + this.posX,
                  MathUtil.sine(this.angles[i]) * this.arcRadius / 1024 + this.posY, this.facing, this.lastTarget);
            this.angles[i] += 15;
            if (this.angles[i] > 360) {
               this.angles[i] = 360;
               this.angles[i] = 360;
            }
         }
      }

      this.chargeStep++;
      // chargeStep is not reset here, so starting from 0, onStart runs on the 5th, 10th and later
      // calls.
      if (this.chargeStep % 5 == 0) {
         this.onStart();
      }
   }

   private void smokeBurst() {
      for (int i = 0; i < this.particles.size(); i++) {
         Particle particle = (Particle) this.particles.get(i);
         particle.step();
         if (particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            i--;
         }
      }

      // Projectiles whose age is still below frame only age in place; once past it they step, and
      // in mode 230 they drop a trail puff.
      for (int i = 0; i < this.projectiles.size(); i++) {
         Particle projectile = (Particle) this.projectiles.get(i);
         // frame holds the delay before the projectile starts moving
         if (projectile.age >= projectile.frame) {
            if (this.mode == 230) {
               Particle trail = new Particle(projectile.x, projectile.y - 25);
               trail.velY = -4;
               trail.age = MathUtil.randomBelow(2);
               trail.lifetime = 6;
               this.particles.add(trail);
            }

            projectile.step();
         } else {
            projectile.age++;
         }

         // Kind 0 is the falling stage; at its lifetime it stops vertical motion, becomes kind 1
         // with a fresh 10 to 12 tick lifetime and spawns impact effects, and kind 1 is removed
         // when its age equals that lifetime.
         if (projectile.kind == 0) {
            if (projectile.age >= projectile.lifetime) {
               projectile.velY = 0;
               projectile.kind = 1;
               projectile.lifetime = MathUtil.randomRange(10, 12);
               projectile.age = 0;
               GameScreen.spawnEffect((short) 17, MathUtil.randomRange(20, 30), projectile.x, projectile.y, this.facing, this.lastTarget);
               if (MathUtil.randomBelow(2) == 0) {
                  GameScreen.spawnEffect((short) 110, 2, projectile.x, projectile.y, this.facing, this.lastTarget);
               }
            }
         } else if (projectile.kind == 1 && projectile.age == projectile.lifetime) {
            GameScreen.spawnEffect((short) 14, 0, projectile.x, projectile.y, this.facing, this.lastTarget);
            this.projectiles.remove(projectile);
            i--;
         }
      }

      // Through tick 25, smoke rises near the actor about one tick in four, lasting 10 ticks.
      if (this.tickCount <= 25 && MathUtil.randomBelow(4) == 0) {
         Particle smoke = new Particle();
         smoke.x = this.posX + MathUtil.randomSigned(15);
         smoke.y = this.posY - MathUtil.randomBelow(20);
         smoke.accel = MathUtil.randomSigned(3);
         smoke.velY = -MathUtil.randomRange(3, 7);
         smoke.lifetime = 10;
         this.particles.add(smoke);
      }

      // In mode 230, ticks 16 to 19 each add a strike within half a screen width of the player,
      // starting velY * 4 + 60 above and held back 10 ticks.
      if (this.mode == 230 && this.tickCount >= 16 && this.tickCount < 20) {
         Particle strike = new Particle();
         strike.velY = MathUtil.randomRange(30, 40);
         strike.velX = MathUtil.randomRange(25, 35);
         strike.frame = 10;
         strike.x = this.player.posX + MathUtil.randomSigned(GameCanvas.screenWidth / 2);
         strike.y = this.player.posY - (strike.velY << 2) - 60;
         strike.kind = 0;
         // Lifetime includes the delay, so after frame ticks the strike flies 5 to 7 more.
         strike.lifetime = 5 + strike.frame + MathUtil.randomBelow(3);
         this.projectiles.add(strike);
      }

      if (this.tickCount == 20) {
         this.flushSound();
         for (int i = 0; i < this.animator.size(); i++) {
            Offset3 entry;
            Actor victim;
            // At tick 20 a strike falls on each animator actor that is found, starting velY * 4
            // above it with no delay.
            if ((entry = (Offset3) this.animator.get(i)) != null && (victim = Actor.findActor((int) entry.kindCode, entry.tier)) != null) {
               Particle strike = new Particle();
               strike.velY = MathUtil.randomRange(30, 40);
               strike.velX = MathUtil.randomRange(25, 35);
               strike.lifetime = 4;
               strike.x = victim.posX;
               strike.y = victim.posY - strike.velY * strike.lifetime + MathUtil.randomBelow(5);
               strike.kind = 0;
               this.projectiles.add(strike);
            }
         }

         if (!this.isActive(1)) {
            // Unless isActive(1), five more strikes fall near the player, staggered by delays 0,
            // 3, 6, 9 and 12.
            for (int i = 0; i < 5; i++) {
               Particle strike = new Particle();
               strike.velY = MathUtil.randomRange(30, 40);
               strike.velX = MathUtil.randomRange(25, 35);
               strike.frame = i * 3;
               strike.x = this.player.posX + MathUtil.randomSigned(GameCanvas.screenWidth / 2);
               strike.y = this.player.posY - (strike.velY << 2) - 60;
               strike.kind = 0;
               strike.lifetime = 5 + strike.frame + MathUtil.randomBelow(3);
               this.projectiles.add(strike);
            }
         }
      }

      if (this.tickCount == 24) {
         // Tick 24 applies the random offset and effect 1 to every animator actor.
         this.setRandomOffset(1, 6, 12, true);
         for (int i = 0; i < this.animator.size(); i++) {
            Offset3 entry;
            if ((entry = (Offset3) this.animator.get(i)) != null) {
               this.applyToTarget(1, Actor.findActor((int) entry.kindCode, entry.tier));
            }
         }
      }

      // Ends at the limit once all strikes have landed; remaining smoke is not waited for.
      if (this.tickCount >= this.zoomDivisor && this.projectiles.size() == 0) {
         this.onStart();
      }
   }
}
