/*
 * Runs a set of tick-driven effect scripts for one scene actor; each private update method reads
 * tickCount, spawns Particle or Mover objects into projectiles, emits effects through GameWorld
 * and adjusts the target's wait, lock and position. Most scripts call onUpdate once tickCount
 * reaches zoom, though some also wait for projectiles to empty or compare GameState.timer against
 * startTime instead. spawnIndex is a cursor that walks spawnTable one entry per qualifying tick,
 * so units are handled over time rather than all at once. Each script casts every element of
 * projectiles to its own element type, so the list may hold only Particles or only Movers while
 * that script runs.
 */
package game8;

public final class StageScene extends Actor2 {
   /**
    * Cursor into spawnTable. It advances even when an entry is null or its unit is not found, so
    * such entries still use up a launch tick.
    */
   private int spawnIndex;
   /**
    * Copied into target.posX on tick 24 of the scroll and homing scripts.
    */
   private int savedX;
   /**
    * Copied into target.posY on tick 24 of the scroll and homing scripts.
    */
   private int burstCount;
   /**
    * When set, the script reads Tuning.speedScale and calls Tuning.noOpB at its sound ticks.
    */
   private boolean soundEnabled;
   /**
    * Aim point for the movers in updateFlyingDrops and updateSeekerSpawns, and the actor that
    * applyAction(0, ...) hits in updateGroundEffects.
    */
   private Actor target11;
   /**
    * Holds Particles in some scripts and Movers in others. A script that casts an element of the
    * wrong type throws ClassCastException.
    */
   private ObjectList projectiles;
   /**
    * Used only for the short-lived trail particles in updateSeekerSpawns.
    */
   private ObjectList particles;
   /**
    * Advanced by velX on every active tick of the scroll and homing scripts, then re-based on tick
    * 24.
    */
   private int anchorX;
   private int anchorY;

   /**
    * Places rings of 8, 12 and 16 sparks on ticks 2, 8 and 14. Each ring uses a wider ellipse:
    * horizontal factors 43, 65 and 100 and vertical factors 23, 40 and 65, each divided by 1000
    * after the trig call. The third ring steps 22 degrees from 45, so its sixteenth spark lands at
    * 375, which wraps to 15, and the ring does not close exactly.
    */
   private void spawnRadialBurst() {
      int angle;
      // three expanding rings of sparks on an ellipse around the current position
      if(this.tickCount == 2) {
         angle = 0;

         for(int i = 0; i < 8; ++i) {
            // Keeps the angle in 0..359 before the trig lookup, for example 375 becomes 15 on the
            // last spark of the third ring.
            angle %= 360;
            Particle spark = new Particle(this.posX + RandomUtil.cos(angle) * 43 / 1000, this.posY + RandomUtil.sin(angle) * 23 / 1000);
            this.projectiles.add(spark);
            GameWorld.createEffectFull((short)66, 0, spark.x, spark.y, this.facing, this.owner);
            angle += 45;
         }
      }

      if(this.tickCount == 8) {
         angle = 22;

         for(int i = 0; i < 12; ++i) {
            angle %= 360;
            Particle spark = new Particle(this.posX + RandomUtil.cos(angle) * 65 / 1000, this.posY + RandomUtil.sin(angle) * 40 / 1000);
            this.projectiles.add(spark);
            GameWorld.createEffectFull((short)66, 0, spark.x, spark.y, this.facing, this.owner);
            angle += 30;
         }
      }

      if(this.tickCount == 14) {
         angle = 45;
         // Only the widest ring can trigger a screen shake, with shakeOffset between 6 and 12.
         this.applyRandomVariance(2, 6, 12, false);

         for(int i = 0; i < 16; ++i) {
            angle %= 360;
            Particle spark = new Particle(this.posX + RandomUtil.cos(angle) * 100 / 1000, this.posY + RandomUtil.sin(angle) * 65 / 1000);
            this.projectiles.add(spark);
            GameWorld.createEffectFull((short)66, 0, spark.x, spark.y, this.facing, this.owner);
            angle += 22;
         }
      }

      Particle spark;
      // Ages every spark once per tick and drops it after eight increments. The --i re-reads the
      // slot that the next element shifts into, so no spark is skipped.
      for(int i = 0; i < this.projectiles.size(); ++i) {
         spark = (Particle)this.projectiles.get(i);
         ++spark.age;
         if(spark.age >= 8) {
            this.projectiles.remove(spark);
            --i;
         }
      }

      if(this.tickCount >= this.zoom) {
         this.onUpdate();
      }

   }

   /**
    * Drives target.wait through a timed curve. Ticks 0 to 5 give 0, 40, ..., 200. Ticks 6 to 12
    * hold 480 with the target locked. Tick 13 unlocks it and moves it to boundWidth/boundHeight.
    * Ticks 14 to 17 fall through 360, 240, 120 and 0, and from tick 18 the value stays 0.
    */
   private void updateTimedSpeed() {
      if(this.tickCount < this.zoom && !this.isInactive(1)) {
         if(this.tickCount < 6) {
            this.target.wait = this.tickCount * 40;
         }

         if(this.tickCount >= 6 && this.tickCount <= 12) {
            this.target.wait = 480;
            this.target.locked = true;
         }

         // The unlock and the move to the bound position happen in the same tick, just before the
         // wait starts to fall.
         if(this.tickCount == 13) {
            this.target.locked = false;
            this.target.posX = this.boundWidth;
            this.target.posY = this.boundHeight;
         }

         if(this.tickCount > 13 && this.tickCount < 18) {
            this.target.wait = (17 - this.tickCount) * 120;
         }

         if(this.tickCount >= 18) {
            this.target.wait = 0;
         }

         // The landing effects fire once, on the first tick where wait is back to zero.
         if(this.tickCount == 18) {
            this.applyRandomVariance(2, 6, 10, false);
            GameWorld.createEffectFull((short)65, 0, this.target.posX, this.target.posY + 22, this.facing, this.owner);
            GameWorld.createEffectFull((short)59, 0, this.target.posX + RandomUtil.randomInt(10), this.target.posY, this.facing, this.owner);
            GameWorld.createEffectFull((short)59, 0, this.target.posX + RandomUtil.randomInt(10), this.target.posY, this.facing, this.owner);
         }
      } else {
         // Reached as soon as tickCount hits zoom or isInactive(1) is true, so the wait curve can
         // be cut short at any point.
         this.onUpdate();
      }

   }

   /**
    * Adds a marker on tick 15 and a phase-2 marker on tick 17. On ticks 19 and 21, markers in
    * phase 2 or 4 move up by 2, so the tick-17 marker goes 2, 4, 6. From tick 26 on, all markers
    * age each tick; tick 25 fails the outer test, so the inner >= 25 branch first takes effect at
    * 26.
    */
   private void updateSpawnFlags() {
      if(this.tickCount == 15) {
         Particle marker = new Particle(this.boundWidth, this.boundHeight);
         this.projectiles.add(marker);
      }

      // The end is measured in GameState.timer against startTime rather than tickCount. The method
      // does not return here, so the later steps of this call still run after onUpdate.
      if(GameState.timer - this.startTime >= this.soundId) {
         this.onUpdate();
      }

      if(this.tickCount == 17) {
         Particle marker = new Particle(this.boundWidth, this.boundHeight);
         marker.phase = 2;
         this.projectiles.add(marker);
      }

      if(this.tickCount == 19 || this.tickCount == 21 || this.tickCount > 25) {
         for(int i = 0; i < this.projectiles.size(); ++i) {
            Particle marker = (Particle)this.projectiles.get(i);
            if(this.tickCount >= 25) {
               ++marker.age;
            } else if(marker.phase == 2 || marker.phase == 4) {
               marker.phase += 2;
            }
         }
      }

   }

   /**
    * Moves the target sideways for ticks 6 to 13 and then, from tick 18, attaches one marker to a
    * spawnTable unit every third tick. The markers follow their units. The unit hit happens in the
    * finishing branch.
    */
   private void updateScrollAndSpawn() {
      if(this.tickCount < this.zoom && !this.isInactive(1)) {
         this.anchorX += this.velX;
         // Speed is 8 to the right unless facing is 0, in which case it is -8. It is copied to
         // target.dx so both actors move together.
         if(this.tickCount == 6) {
            this.velX = 8;
            if(this.facing == 0) {
               this.velX = -8;
            }

            this.target.dx = this.velX;
         }

         // This flash plays only when flags is 217 and the game is not paused.
         if(this.tickCount == 10 && this.flags == 217 && !GameState.paused) {
            GameWorld.createEffectFull((short)137, 0, this.target.posX, this.target.posY + 10, this.facing, this.owner);
         }

         if(this.tickCount == 12) {
            this.target.locked = true;
         }

         if(this.tickCount == 14) {
            this.velX = 0;
            this.target.dx = this.velX;
            this.target.locked = true;
         }

         // Marks every unit in the table at once, while the loop below attaches markers to them
         // one at a time.
         if(this.tickCount == 20) {
            for(int i = 0; i < this.spawnTable.size(); ++i) {
               Point3D entry = (Point3D)this.spawnTable.get(i);
               if(entry != null) {
                  Actor unit = Actor.findUnit((int)entry.kind, entry.flag);
                  if(unit != null) {
                     GameWorld.createEffectFull((short)108, 1, unit.posX, unit.posY - unit.height / 2, this.facing, this.owner);
                     GameWorld.spawnEffect((short)24, 0, unit.posX, unit.posY, unit.spriteId, unit.frame, (byte)0, (Actor)null);
                  }
               }
            }
         }

         // The first qualifying tick is 18, then 21, 24 and so on, with one table entry used per
         // qualifying tick.
         if(this.tickCount >= 16 && this.tickCount % 3 == 0 && this.spawnIndex < this.spawnTable.size()) {
            Point3D entry = (Point3D)this.spawnTable.get(this.spawnIndex);
            ++this.spawnIndex;
            if(entry != null) {
               Actor unit = Actor.findUnit((int)entry.kind, entry.flag);
               if(unit != null) {
                  Particle marker = new Particle(unit.posX, unit.posY - unit.height / 2);
                  marker.unit = unit;
                  this.projectiles.add(marker);
               }
            }
         }

         // markers follow the unit they were attached to
         for(int i = 0; i < this.projectiles.size(); ++i) {
            Particle marker = (Particle)this.projectiles.get(i);
            ++marker.age;
            // Every marker in the list must have a non-null unit here; the markers added above
            // always do.
            marker.x = marker.unit.posX;
            marker.y = marker.unit.posY - marker.unit.height / 2;
         }

         // Flips facing, restores the target from savedX/burstCount and re-seats this actor at the
         // target's mid-height. The anchor is computed before the 15-unit offset. For example,
         // with target.posX 100 and new facing 2, anchorX becomes 37 and posX 115; otherwise
         // anchorX becomes 85 and posX 85.
         if(this.tickCount == 24) {
            this.toggleFacing();
            this.target.phase = this.facing;
            this.target.posX = this.savedX;
            this.target.posY = this.burstCount;
            this.posX = this.target.posX;
            this.posY = this.target.posY - this.target.height / 2;
            this.anchorX = this.posX - 15;
            this.anchorY = this.target.posY - 22;
            int offsetX = -15;
            if(this.facing == 2) {
               offsetX = 15;
               this.anchorX = this.posX - 63;
            }

            this.posX += offsetX;
            this.posY -= 5;
         }

         if(this.tickCount == 26) {
            this.target.locked = false;
         }
      } else {
         if(this.soundEnabled) {
            float scale = Tuning.speedScale;
            Tuning.noOpB();
         }

         this.applyRandomVariance(10, 5, 10, true);

         for(int i = 0; i < this.projectiles.size(); ++i) {
            Particle marker = (Particle)this.projectiles.get(i);
            int variant = 0;
            if(this.flags == 185) {
               variant = 1;
            }

            GameWorld.createEffectFull((short)64, variant, marker.x, marker.y, this.facing, this.owner);
            this.applyAction(1, marker.unit);
         }

         this.onUpdate();
      }

   }

   /**
    * Follows the same movement and tick-24 re-seat timeline as updateScrollAndSpawn. Here the
    * units get homing Movers from tick 12 on (12, 15, 18, ...) instead of markers. The tick-10
    * flash uses variant 1 regardless of flags.
    */
   private void updateHomingShots3() {
      if(this.tickCount < this.zoom && !this.isInactive(1)) {
         this.anchorX += this.velX;
         if(this.tickCount == 6) {
            this.velX = 8;
            if(this.facing == 0) {
               this.velX = -8;
            }

            this.target.dx = this.velX;
         }

         if(this.tickCount == 10 && !GameState.paused) {
            GameWorld.createEffectFull((short)137, 1, this.target.posX, this.target.posY + 10, this.facing, this.owner);
         }

         if(this.tickCount == 12) {
            this.target.locked = true;
         }

         if(this.tickCount == 14) {
            this.velX = 0;
            this.target.dx = this.velX;
            this.target.locked = true;
         }

         if(this.tickCount == 20) {
            for(int i = 0; i < this.spawnTable.size(); ++i) {
               Point3D entry = (Point3D)this.spawnTable.get(i);
               if(entry != null) {
                  Actor unit = Actor.findUnit((int)entry.kind, entry.flag);
                  if(unit != null) {
                     GameWorld.createEffectFull((short)108, 1, unit.posX, unit.posY - unit.height / 2, this.facing, this.owner);
                  }
               }
            }
         }

         if(this.tickCount >= 10 && this.tickCount % 3 == 0 && this.spawnIndex < this.spawnTable.size()) {
            Point3D entry = (Point3D)this.spawnTable.get(this.spawnIndex);
            ++this.spawnIndex;
            if(entry != null) {
               Actor unit = Actor.findUnit((int)entry.kind, entry.flag);
               if(unit != null) {
                  Mover shot = new Mover();
                  // Shots start from the target's height while the target is active; otherwise
                  // they start from this actor's own posY.
                  int fromY = this.posY;
                  if(!this.isInactive(1)) {
                     fromY = this.target.posY;
                  }

                  Mover launched = this.fitRectAt(unit.posX - this.posX, unit.posY - fromY, shot, this.posX, fromY, unit.posX, unit.posY);
                  launched.target = unit;
                  this.projectiles.add(launched);
               }
            }
         }

         // Here startY is the step count at which a shot has arrived. On the arrival step the unit
         // is hit with action 1 and the shot is pinned to it. For the next three steps the unit
         // gets action -1, and a random wait of 20 to 30 is set on every later tick. Shots are not
         // removed in this script.
         for(int i = 0; i < this.projectiles.size(); ++i) {
            Mover shot = (Mover)this.projectiles.get(i);
            shot.advance();
            if(shot.steps == shot.startY) {
               this.applyAction(1, shot.target);
               shot.velX = 0;
               shot.velY = 0;
               shot.x = shot.target.posX;
               shot.y = shot.target.posY;
            }

            if(shot.steps > shot.startY) {
               shot.target.wait = RandomUtil.randomRange(20, 30);
               if(shot.steps < shot.startY + 4) {
                  this.applyAction(-1, shot.target);
               }
            }
         }

         if(this.tickCount == 24) {
            this.toggleFacing();
            this.target.phase = this.facing;
            this.target.posX = this.savedX;
            this.target.posY = this.burstCount;
            this.posX = this.target.posX;
            this.posY = this.target.posY - this.target.height / 2;
            this.anchorX = this.posX - 15;
            this.anchorY = this.target.posY - 22;
            int offsetX = -15;
            if(this.facing == 2) {
               offsetX = 15;
               this.anchorX = this.posX - 63;
            }

            this.posX += offsetX;
            this.posY -= 5;
         }

         if(this.tickCount == 26) {
            this.target.locked = false;
         }
      } else {
         if(this.soundEnabled) {
            float scale = Tuning.speedScale;
            Tuning.noOpB();
         }

         this.applyRandomVariance(10, 5, 10, true);

         for(int i = 0; i < this.projectiles.size(); ++i) {
            Mover shot = (Mover)this.projectiles.get(i);
            // The effect is raised by half the unit's height because shot.y was pinned to the
            // unit's posY.
            GameWorld.createEffectFull((short)64, 2, shot.x, shot.y - shot.target.height / 2, this.facing, this.owner);
            this.applyAction(1, shot.target);
         }

         this.onUpdate();
      }

   }

   /**
    * Same timeline as updateHomingShots3. The tick-10 flash uses variant 2 and the finishing
    * effect uses variant 3.
    */
   private void updateHomingShotsAlt() {
      if(this.tickCount < this.zoom && !this.isInactive(1)) {
         this.anchorX += this.velX;
         if(this.tickCount == 6) {
            this.velX = 8;
            if(this.facing == 0) {
               this.velX = -8;
            }

            this.target.dx = this.velX;
         }

         if(this.tickCount == 10 && !GameState.paused) {
            GameWorld.createEffectFull((short)137, 2, this.target.posX, this.target.posY + 10, this.facing, this.owner);
         }

         if(this.tickCount == 12) {
            this.target.locked = true;
         }

         if(this.tickCount == 14) {
            this.velX = 0;
            this.target.dx = this.velX;
            this.target.locked = true;
         }

         if(this.tickCount == 20) {
            for(int i = 0; i < this.spawnTable.size(); ++i) {
               Point3D entry = (Point3D)this.spawnTable.get(i);
               if(entry != null) {
                  Actor unit = Actor.findUnit((int)entry.kind, entry.flag);
                  if(unit != null) {
                     GameWorld.createEffectFull((short)108, 1, unit.posX, unit.posY - unit.height / 2, this.facing, this.owner);
                  }
               }
            }
         }

         if(this.tickCount >= 10 && this.tickCount % 3 == 0 && this.spawnIndex < this.spawnTable.size()) {
            Point3D entry = (Point3D)this.spawnTable.get(this.spawnIndex);
            ++this.spawnIndex;
            if(entry != null) {
               Actor unit = Actor.findUnit((int)entry.kind, entry.flag);
               if(unit != null) {
                  Mover shot = new Mover();
                  int fromY = this.posY;
                  if(!this.isInactive(1)) {
                     fromY = this.target.posY;
                  }

                  Mover launched = this.fitRectAt(unit.posX - this.posX, unit.posY - fromY, shot, this.posX, fromY, unit.posX, unit.posY);
                  launched.target = unit;
                  this.projectiles.add(launched);
               }
            }
         }

         // Same arrival handling as in updateHomingShots3: hit and pin at startY, then action -1
         // for three steps.
         for(int i = 0; i < this.projectiles.size(); ++i) {
            Mover shot = (Mover)this.projectiles.get(i);
            shot.advance();
            if(shot.steps == shot.startY) {
               this.applyAction(1, shot.target);
               shot.velX = 0;
               shot.velY = 0;
               shot.x = shot.target.posX;
               shot.y = shot.target.posY;
            }

            if(shot.steps > shot.startY) {
               shot.target.wait = RandomUtil.randomRange(20, 30);
               if(shot.steps < shot.startY + 4) {
                  this.applyAction(-1, shot.target);
               }
            }
         }

         if(this.tickCount == 24) {
            this.toggleFacing();
            this.target.phase = this.facing;
            this.target.posX = this.savedX;
            this.target.posY = this.burstCount;
            this.posX = this.target.posX;
            this.posY = this.target.posY - this.target.height / 2;
            this.anchorX = this.posX - 15;
            this.anchorY = this.target.posY - 22;
            int offsetX = -15;
            if(this.facing == 2) {
               offsetX = 15;
               this.anchorX = this.posX - 63;
            }

            this.posX += offsetX;
            this.posY -= 5;
         }

         if(this.tickCount == 26) {
            this.target.locked = false;
         }
      } else {
         if(this.soundEnabled) {
            float scale = Tuning.speedScale;
            Tuning.noOpB();
         }

         this.applyRandomVariance(10, 5, 10, true);

         for(int i = 0; i < this.projectiles.size(); ++i) {
            Mover shot = (Mover)this.projectiles.get(i);
            GameWorld.createEffectFull((short)64, 3, shot.x, shot.y - shot.target.height / 2, this.facing, this.owner);
            this.applyAction(1, shot.target);
         }

         this.onUpdate();
      }

   }

   /**
    * Any facing other than 2, not only 0, becomes 2.
    */
   private void toggleFacing() {
      this.facing = (byte)(this.facing == 2?0:2);
   }

   /**
    * Because && binds tighter, the test reads !onlyForPlayer || (target active && target is the
    * player). So when onlyForPlayer is false, the roll always happens. A roll result of 0 sets a
    * shared shake offset between min and max.
    */
   private void applyRandomVariance(int chance, int min, int max, boolean onlyForPlayer) {
      if(!onlyForPlayer || !this.isInactive(1) && this.target == GameWorld.player) {
         if(RandomUtil.roll(chance) == 0) {
            GameState2.shakeOffset = RandomUtil.randomRange(min, max);
         }
      }

   }

   /**
    * Snapshots every table unit on tick 15. From tick 21 (21, 24, 27, ...) it launches one homing
    * shot per table entry. Shots are removed eight steps after arrival. The script ends at zoom
    * even if shots are still in flight.
    */
   private void updateHomingAndCleanup() {
      if(this.tickCount == 13 || this.tickCount == 20) {
         if(this.soundEnabled) {
            float scale = Tuning.speedScale;
            Tuning.noOpB();
         }
      }

      if(this.tickCount == 15) {
         for(int i = 0; i < this.spawnTable.size(); ++i) {
            Point3D entry = (Point3D)this.spawnTable.get(i);
            if(entry != null) {
               Actor unit = Actor.findUnit((int)entry.kind, entry.flag);
               if(unit != null) {
                  GameWorld.spawnEffect((short)24, 0, unit.posX, unit.posY, unit.spriteId, unit.frame, (byte)0, (Actor)null);
               }
            }
         }
      }

      if(this.tickCount > 20 && this.tickCount % 3 == 0 && this.spawnIndex < this.spawnTable.size()) {
         Point3D entry = (Point3D)this.spawnTable.get(this.spawnIndex);
         ++this.spawnIndex;
         if(entry != null) {
            Actor unit = Actor.findUnit((int)entry.kind, entry.flag);
            if(unit != null) {
               Mover shot = new Mover();
               int fromY = this.posY;
               if(!this.isInactive(1)) {
                  fromY = this.target.posY;
               }

               Mover launched = this.fitRectAt(unit.posX - this.posX, unit.posY - fromY, shot, this.posX, fromY, unit.posX, unit.posY);
               launched.target = unit;
               this.projectiles.add(launched);
            }
         }
      }

      for(int i = 0; i < this.projectiles.size(); ++i) {
         Mover shot = (Mover)this.projectiles.get(i);
         shot.advance();
         if(shot.steps == shot.startY) {
            this.applyAction(1, shot.target);
            shot.velX = 0;
            shot.velY = 0;
            shot.x = shot.target.posX;
            shot.y = shot.target.posY;
         }

         // The action -1 window and the removal after eight steps both count from the arrival step
         // startY.
         if(shot.steps > shot.startY) {
            shot.target.wait = RandomUtil.randomRange(20, 30);
            if(shot.steps < shot.startY + 4) {
               this.applyAction(-1, shot.target);
            }

            if(shot.steps >= shot.startY + 8) {
               this.projectiles.remove(shot);
               --i;
            }
         }
      }

      if(this.tickCount >= this.zoom) {
         this.onUpdate();
      }

   }

   /**
    * Snapshots each table unit on tick 15 and, on tick 23, plays effect 11 at each unit's
    * mid-height and applies action 0. Units are looked up again on each tick, so a unit missing at
    * 23 is simply skipped.
    */
   private void updateBlastEffects() {
      if(this.tickCount == 13 || this.tickCount == 20) {
         if(this.soundEnabled) {
            float scale = Tuning.speedScale;
            Tuning.noOpB();
         }
      }

      Actor unit;
      if(this.tickCount == 15) {
         for(int i = 0; i < this.spawnTable.size(); ++i) {
            Point3D entry = (Point3D)this.spawnTable.get(i);
            if(entry != null) {
               unit = Actor.findUnit((int)entry.kind, entry.flag);
               if(unit != null) {
                  GameWorld.spawnEffect((short)24, 0, unit.posX, unit.posY, unit.spriteId, unit.frame, (byte)0, (Actor)null);
               }
            }
         }
      }

      if(this.tickCount == 23) {
         for(int i = 0; i < this.spawnTable.size(); ++i) {
            Point3D entry = (Point3D)this.spawnTable.get(i);
            if(entry != null) {
               unit = Actor.findUnit((int)entry.kind, entry.flag);
               if(unit != null) {
                  GameWorld.createEffectFull((short)11, 0, unit.posX, unit.posY - unit.height / 2, this.facing, this.owner);
                  this.applyAction(0, unit);
               }
            }
         }
      }

      if(this.tickCount >= this.zoom) {
         this.onUpdate();
      }

   }

   /**
    * On ticks 1, 5 and 10, hits target11 with action 0. It also plays an impact on target11 unless
    * isInactive(2), and a swing effect 20 units ahead of this actor at the target's mid-height
    * unless isInactive(1). The swing uses variant 2 on tick 5 and variant 1 otherwise.
    */
   private void updateGroundEffects() {
      if(this.tickCount == 1 || this.tickCount == 5 || this.tickCount == 10) {
         int offsetX = 20;
         if(this.facing == 0) {
            offsetX = -20;
         }

         // The hit is applied before the isInactive(2) check, so it happens even when the impact
         // effect is skipped.
         this.applyAction(0, this.target11);
         if(!this.isInactive(2)) {
            GameWorld.createEffectFull((short)35, 0, this.target11.posX, this.target11.posY - this.target11.height / 2, this.facing, this.owner);
         }

         if(!this.isInactive(1)) {
            GameWorld.createEffectFull((short)72, this.tickCount == 5?2:1, this.posX + offsetX, this.target.posY - this.target.height / 2, this.facing, this.owner);
         }
      }

      if(this.tickCount >= this.zoom) {
         this.onUpdate();
      }

   }

   /**
    * Advances shots first and then launches new ones, so a shot made on tick 3 or 11 takes its
    * first step on the next tick. Each launch tick adds two shots from this actor's position
    * toward target11's mid-height. A shot bursts and is removed once steps reaches startY.
    */
   private void updateFlyingDrops() {
      int i;
      Mover shot;
      for(i = 0; i < this.projectiles.size(); ++i) {
         shot = (Mover)this.projectiles.get(i);
         shot.advance();
         if(shot.steps >= shot.startY) {
            GameWorld.createEffectFull((short)93, 0, shot.x, shot.y, this.facing, this.owner);
            GameWorld.createEffectFull((short)8, 0, shot.x, shot.y, this.facing, this.owner);
            this.projectiles.remove(shot);
            --i;
         }
      }

      if(this.tickCount == 3 || this.tickCount == 11) {
         if(this.soundEnabled) {
            float scale = Tuning.speedScale;
            Tuning.noOpB();
         }

         if(!this.isInactive(2)) {
            for(i = 0; i < 2; ++i) {
               Mover fresh = new Mover(this.posX, this.posY);
               shot = this.fitRect(this.target11.posX - this.posX, this.target11.posY - this.target11.height / 2 - this.posY, fresh);
               // A random value from roll(3) is put in ticks so that the two shots in a pair do
               // not match. The facing is kept in startX.
               shot.ticks = RandomUtil.roll(3);
               shot.startX = this.facing;
               this.projectiles.add(shot);
            }
         }
      }

      // The script ends only after zoom and once the last in-flight shot has burst, so open shots
      // can carry it past zoom.
      if(this.tickCount >= this.zoom && this.projectiles.size() == 0) {
         this.onUpdate();
      }

   }

   /**
    * Launches shot pairs on ticks 3 and 6 and a single lifted shot on tick 15. When flags is 135,
    * each shot still in flight leaves a trail particle every tick, and trails are dropped after
    * four increments. While the target is active, target.wait also rises and falls over ticks 10
    * to 20.
    */
   private void updateSeekerSpawns() {
      int i;
      Mover shot;
      for(i = 0; i < this.projectiles.size(); ++i) {
         shot = (Mover)this.projectiles.get(i);
         shot.advance();
         if(shot.steps >= shot.startY) {
            GameWorld.createEffectFull((short)8, 0, shot.x, shot.y, this.facing, this.owner);
            GameWorld.createEffectFull((short)108, 4, shot.x, shot.y, this.facing, this.owner);
            this.projectiles.remove(shot);
            --i;
         } else if(this.flags == 135) {
            // leave a short-lived trail behind the shot
            Particle trail = new Particle(shot.x, shot.y);
            this.particles.add(trail);
         }
      }

      Particle trail;
      for(i = 0; i < this.particles.size(); ++i) {
         trail = (Particle)this.particles.get(i);
         ++trail.age;
         if(trail.age >= 4) {
            this.particles.remove(trail);
            --i;
         }
      }

      if(this.tickCount >= 10 && this.tickCount <= 13 && !this.isInactive(1)) {
         // Shift binds looser than minus, so this is (tickCount - 9) * 8, giving 8, 16, 24 and 32
         // for ticks 10 to 13.
         this.target.wait = this.tickCount - 9 << 3;
      }

      if(this.tickCount >= 14 && this.tickCount <= 16 && !this.isInactive(1)) {
         this.target.wait = 32;
      }

      if(this.tickCount >= 17 && this.tickCount <= 20 && !this.isInactive(1)) {
         // Gives 24, 16, 8 and 0 for ticks 17 to 20, mirroring the rise with a plateau of 32 in
         // between.
         this.target.wait = 20 - this.tickCount << 3;
      }

      if(this.tickCount == 3 || this.tickCount == 6) {
         if(this.soundEnabled) {
            float scale = Tuning.speedScale;
            Tuning.noOpB();
         }

         if(!this.isInactive(2)) {
            for(i = 0; i < 2; ++i) {
               Mover fresh = new Mover(this.posX, this.posY);
               shot = this.fitRect(this.target11.posX - this.posX, this.target11.posY - this.target11.height / 2 - this.posY, fresh);
               shot.ticks = RandomUtil.roll(3);
               shot.startX = this.facing;
               if(this.flags == 135) {
                  shot.arriveDist = 1;
               }

               this.projectiles.add(shot);
            }
         }
      }

      if(this.tickCount == 12 && this.soundEnabled) {
         float scale = Tuning.speedScale;
         Tuning.noOpB();
      }

      // Fired at tick 15, while wait is 32. The start point is raised by target.wait so the shot
      // leaves from the lifted position, and it is aimed at target11's mid-height.
      if(this.tickCount == 15 && !this.isInactive(3)) {
         Mover fresh = new Mover(this.posX, this.posY);
         shot = this.fitRectAt(this.target11.posX - this.posX, this.target11.posY - this.target11.height / 2 - (this.posY - this.target.wait), fresh, this.posX, this.posY - this.target.wait, this.target11.posX, this.target11.posY - this.target11.height / 2);
         shot.arriveDist = 1;
         shot.ticks = RandomUtil.roll(4);
         shot.startX = this.facing;
         this.projectiles.add(shot);
      }

      // Waits for every shot to burst. It resets target.wait before finishing so the lift does not
      // outlast the script.
      if(this.tickCount >= this.zoom && this.projectiles.size() == 0) {
         if(!this.isInactive(1)) {
            this.target.wait = 0;
         }

         this.onUpdate();
      }

   }
}
