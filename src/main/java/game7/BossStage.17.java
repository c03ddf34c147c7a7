/*
 * Runs six timed attack states for an actor, each a private update step that reads the inherited
 * tickCount and fires events on fixed tick numbers. The dive, leap, burst and wave steps raise a
 * second actor, target, with a shrinking lift step and then pin it and currentTarget at fixed
 * lifts. They also advance short-lived Mover entries in projectiles. The spread-shot and volley
 * steps place Particle anchors in particles and, from tick 18, fire effect 13 every third tick at
 * actors listed in spawnTable, or at random spots once that list is used up. All six share
 * projectiles, particles, bounceDecay and spawnIndex, and none of these methods clears
 * projectiles, particles or spawnIndex before calling onStart.
 */
package game7;

/**
 * Fields used below but not declared here, such as tickCount, zoomDivisor, currentTarget, facing,
 * mode, spawnTable and stepCount, are inherited.
 */
public final class BossStage extends SteeringActor {
   
   /**
    * Cursor into spawnTable for the spread-shot and volley steps; it moves forward once per
    * volley, even when an entry is null or its lookup fails, and is never reset in this class.
    */
   private int spawnIndex;
   
   /**
    * Guards every GameConfig.setupAudio call in the attack steps; when false, those calls are
    * skipped.
    */
   private boolean soundEnabled;
   
   /**
    * The actor the lift attacks act on: its lift gets raised, it is posed with setPose, and
    * projectiles snap to its position.
    */
   private Actor target;
   
   /**
    * Holds Mover entries in the dive, leap, burst and wave steps but Particle entries with an age
    * counter in the spread-shot and volley steps; each step casts entries to its own type.
    */
   private ObjectList projectiles;
   
   /**
    * Holds Particle anchors in the spread-shot and volley steps, but is read as Mover entries in
    * the burst and wave steps.
    */
   private ObjectList particles;
   
   /**
    * Per-tick lift step added to target.lift; it starts at 12 and drops by 2 each tick, so six
    * ticks add 12+10+8+6+4+2 = 42.
    */
   private int bounceDecay;

   /**
    * Long timeline: hits land on ticks 5, 10, 22, 37, 42 and 47, and the lift-and-hold sequence
    * starts at tick 21.
    */
   private void updateDiveAttack() {
      // The step ends on the tick limit or when isActive(3) holds; currentTarget's horizontal
      // speed and lift are zeroed first only if isActive(1) is false.
      if (this.tickCount >= this.zoomDivisor || this.isActive(3)) {
         if (!this.isActive(1)) {
            this.currentTarget.speedX = 0;
            this.currentTarget.lift = 0;
         }

         this.onStart();
      } else {
         // Entries are removed while the list is walked, so index is stepped back after each
         // removal to keep the following entry from being skipped.
         for (int index = 0; index < this.projectiles.size(); index++) {
            Mover mover = (Mover)this.projectiles.get(index);
            mover.advance();
            // One tick after the originY threshold, the mover stops and jumps onto target's
            // position.
            if (mover.ticks == mover.originY + 1) {
               mover.velX = 0;
               mover.velY = 0;
               mover.x = this.target.x;
               mover.y = this.target.y;
            }

            // It stays there for ten more ticks and is dropped from the list once ticks passes
            // originY + 10.
            if (mover.ticks > mover.originY + 10) {
               this.projectiles.remove(mover);
               index--;
            }
         }

         if (this.tickCount <= this.zoomDivisor) {
            // Seeding the step on tick 21 makes ticks 21 to 26 add 42 to target.lift in total.
            if (this.tickCount == 21) {
               this.bounceDecay = 12;
            }

            if (this.tickCount >= 21 && this.tickCount <= 26) {
               this.target.lift += this.bounceDecay;
               this.bounceDecay -= 2;
            }

            // From tick 27, target is held at lift 45 and currentTarget at lift 40 on the same y,
            // with no horizontal speed.
            if (this.tickCount > 26) {
               this.bounceDecay = 0;
               this.setPose(-1, this.target);
               this.currentTarget.y = this.target.y;
               this.currentTarget.speedX = 0;
               this.currentTarget.lift = 40;
               this.target.lift = 45;
            } else if (this.tickCount == 24) {
               this.setPose(-1, this.target);
               int destX = this.target.x - 10;
               if (this.facing == 0) {
                  destX = this.target.x + 10;
               }

               int deltaX = destX - this.currentTarget.x;
               this.currentTarget.speedX = deltaX / 4;
            } else if (this.tickCount >= 22) {
               this.setPose(-1, this.target);
            }
         }

         // First hit pair. Tick 5 also switches target to pose 0, while tick 37 keeps whatever
         // pose is current.
         if (this.tickCount == 5 || this.tickCount == 37) {
            if (this.soundEnabled) {
               float speed = GameConfig.speedFactor;
               GameConfig.setupAudio();
            }

            this.setRandomOffset(5, 5, 10, true);
            if (this.tickCount == 5) {
               this.setPose(0, this.target);
            }

            // The effect offset is mirrored when facing is 0, so it lands on the other side of
            // currentTarget.
            byte offsetX = 20;
            if (this.facing == 0) {
               offsetX = -20;
            }

            // The hit effect is placed at target's visual middle: with y 200, lift 45 and height
            // 40 it lands at 200 - 45 - 20 = 135.
            GameScreen.spawnEffect((short)10, 0, this.target.x, this.target.y - this.target.lift - this.target.height / 2, this.facing, this.lastTarget);
            // The -10 + 5 nets out to 5 above currentTarget's middle, and variant 1 is used here.
            GameScreen.spawnEffect((short)16, 1, (int)(this.currentTarget.x + offsetX), this.currentTarget.y - this.currentTarget.lift - this.currentTarget.height / 2 - 10 + 5, this.facing, this.lastTarget);
         }

         // Second hit pair, with a wider ±30 offset, variant 2, and a point 5 below
         // currentTarget's middle.
         if (this.tickCount == 10 || this.tickCount == 42) {
            if (this.soundEnabled) {
               float speed = GameConfig.speedFactor;
               GameConfig.setupAudio();
            }

            if (this.tickCount == 10) {
               this.setPose(0, this.target);
            }

            byte offsetX = 30;
            if (this.facing == 0) {
               offsetX = -30;
            }

            GameScreen.spawnEffect((short)10, 0, this.target.x, this.target.y - this.target.lift - this.target.height / 2, this.facing, this.lastTarget);
            GameScreen.spawnEffect((short)16, 2, (int)(this.currentTarget.x + offsetX), this.currentTarget.y - this.currentTarget.lift - this.currentTarget.height / 2 + 5, this.facing, this.lastTarget);
         }

         // The last hit uses effect 19 on target instead of effect 10.
         if (this.tickCount == 47) {
            if (this.soundEnabled) {
               float speed = GameConfig.speedFactor;
               GameConfig.setupAudio();
            }

            byte offsetX = 20;
            if (this.facing == 0) {
               offsetX = -20;
            }

            GameScreen.spawnEffect((short)19, 0, this.target.x, this.target.y - this.target.lift - this.target.height / 2, this.facing, this.lastTarget);
            GameScreen.spawnEffect((short)16, 1, (int)(this.currentTarget.x + offsetX), this.currentTarget.y - this.currentTarget.lift - this.currentTarget.height / 2 - 10 + 5, this.facing, this.lastTarget);
         }

         // A one-off effect at currentTarget's half height, ignoring lift; it passes the extra
         // value 300.
         if (this.tickCount == 12) {
            GameScreen.spawnEffect((short)30, 0, this.currentTarget.x, this.currentTarget.y - this.currentTarget.height / 2, 300, this.facing, this.lastTarget);
         }

         // The grab hit calls setupAudio twice, shakes, poses target, and launches a projectile.
         if (this.tickCount == 22) {
            if (this.soundEnabled) {
               float firstSpeed = GameConfig.speedFactor;
               GameConfig.setupAudio();
               float secondSpeed = GameConfig.speedFactor;
               GameConfig.setupAudio();
            }

            this.setRandomOffset(5, 5, 10, true);
            byte offsetX = 20;
            if (this.facing == 0) {
               offsetX = -20;
            }

            this.setPose(0, this.target);
            GameScreen.spawnEffect((short)19, 0, this.target.x, this.target.y - this.target.lift - this.target.height / 2, this.facing, this.lastTarget);
            // Unlike the other hits, the horizontal anchor here is this actor's posX, not
            // currentTarget.x.
            GameScreen.spawnEffect((short)16, 1, this.posX + offsetX, this.currentTarget.y - this.currentTarget.lift - this.currentTarget.height / 2 - 10 + 5, this.facing, this.lastTarget);
            // The projectile is aimed by the offset from posX/posY to target. Since the projectile
            // loop has already run this tick, it first advances on the next tick.
            Mover projectile = this.spawnProjectile(this.target.x - this.posX, this.target.y - this.posY, new Mover());
            this.projectiles.add(projectile);
         }
      }
   }

   /**
    * Same pattern as the dive, compressed into ticks 1 to 14: the projectile launches on tick 1,
    * the lift rises on ticks 1 to 6, and hits land on ticks 8 and 12.
    */
   private void updateLeapAttack() {
      if (this.tickCount >= this.zoomDivisor || this.isActive(3)) {
         if (!this.isActive(1)) {
            this.currentTarget.speedX = 0;
            this.currentTarget.lift = 0;
         }

         this.onStart();
      } else {
         for (int index = 0; index < this.projectiles.size(); index++) {
            Mover mover = (Mover)this.projectiles.get(index);
            mover.advance();
            if (mover.ticks == mover.originY + 1) {
               mover.velX = 0;
               mover.velY = 0;
               // In modes 183 and 215 the snapped mover keeps rising at velY -4 instead of staying
               // still.
               if (this.mode == 183 || this.mode == 215) {
                  mover.velY = -4;
               }

               mover.x = this.target.x;
               mover.y = this.target.y;
            }

            // Those two modes keep each mover until ticks passes originY + 7; other modes drop it
            // after originY + 5.
            if (this.mode == 183 || this.mode == 215) {
               if (mover.ticks > mover.originY + 7) {
                  this.projectiles.remove(mover);
                  index--;
               }
            } else if (mover.ticks > mover.originY + 5) {
               this.projectiles.remove(mover);
               index--;
            }
         }

         if (this.tickCount <= 14) {
            if (this.tickCount == 1) {
               this.bounceDecay = 12;
            }

            // The lift step is seeded on tick 1 in this step, so ticks 1 to 6 add the same 42 to
            // target.lift.
            if (this.tickCount > 0 && this.tickCount <= 6) {
               this.target.lift += this.bounceDecay;
               this.bounceDecay -= 2;
            }

            if (this.tickCount > 6) {
               this.bounceDecay = 0;
               this.setPose(-1, this.target);
               this.currentTarget.y = this.target.y;
               this.currentTarget.speedX = 0;
               this.currentTarget.lift = 40;
               this.target.lift = 45;
            } else if (this.tickCount == 4) {
               this.setPose(-1, this.target);
               int destX = this.target.x - 10;
               if (this.facing == 0) {
                  destX = this.target.x + 10;
               }

               int deltaX = destX - this.currentTarget.x;
               this.currentTarget.speedX = deltaX / 4;
            } else if (this.tickCount >= 2) {
               this.setPose(-1, this.target);
            }
         }

         // Both hits here switch target to pose 1 and shake with the same setRandomOffset values.
         if (this.tickCount == 8 || this.tickCount == 12) {
            if (this.soundEnabled) {
               float speed = GameConfig.speedFactor;
               GameConfig.setupAudio();
            }

            this.setRandomOffset(5, 5, 10, true);
            this.setPose(1, this.target);
            byte offsetX = 20;
            if (this.facing == 0) {
               offsetX = -20;
            }

            // Mode 183 uses variant -1 for effect 16; the other modes use 1.
            int effectVariant = 1;
            if (this.mode == 183) {
               effectVariant = -1;
            }

            GameScreen.spawnEffect((short)10, 0, this.target.x, this.target.y - this.target.lift - this.target.height / 2, this.facing, this.lastTarget);
            GameScreen.spawnEffect((short)108, 2, (int)(this.currentTarget.x + offsetX), this.currentTarget.y - this.currentTarget.lift - this.currentTarget.height / 2 - 10 + 5, this.facing, this.lastTarget);
            // Mode 215 replaces effect 16 with effect 135, anchored 5 units lower.
            if (this.mode == 215) {
               GameScreen.spawnEffect((short)135, 0, (int)(this.currentTarget.x + offsetX), this.currentTarget.y - this.currentTarget.lift - this.currentTarget.height / 2 - 5 + 5, this.facing, this.lastTarget);
            } else {
               GameScreen.spawnEffect((short)16, effectVariant, (int)(this.currentTarget.x + offsetX), this.currentTarget.y - this.currentTarget.lift - this.currentTarget.height / 2 - 10 + 5, this.facing, this.lastTarget);
            }
         }

         // The projectile is added after the loop above has run, so it is not advanced on its
         // spawn tick.
         if (this.tickCount == 1) {
            Mover projectile = this.spawnProjectile(this.target.x - this.posX, this.target.y - this.posY, new Mover());
            this.projectiles.add(projectile);
         }
      }
   }

   /**
    * Like the leap, but currentTarget gets no approach speed, the projectile starts on target
    * itself, and extra movers in particles advance on a staggered schedule.
    */
   private void updateBurstAttack() {
      if (this.tickCount >= this.zoomDivisor || this.isActive(3)) {
         if (!this.isActive(1)) {
            this.currentTarget.speedX = 0;
            this.currentTarget.lift = 0;
            // This step and the wave step also clear airborne on the way out.
            this.currentTarget.airborne = false;
         }

         this.onStart();
      } else {
         for (int index = 0; index < this.projectiles.size(); index++) {
            Mover mover = (Mover)this.projectiles.get(index);
            mover.advance();
            // Only the velocity changes at the threshold: the mover is not re-placed and floats up
            // at velY -4 from where it already is.
            if (mover.ticks == mover.originY + 1) {
               mover.velX = 0;
               mover.velY = -4;
            }

            if (mover.ticks > mover.originY + 7) {
               this.projectiles.remove(mover);
               index--;
            }
         }

         if (this.tickCount <= 14) {
            if (this.tickCount == 1) {
               this.bounceDecay = 12;
            }

            if (this.tickCount > 0 && this.tickCount <= 6) {
               this.target.lift += this.bounceDecay;
               this.bounceDecay -= 2;
            }

            if (this.tickCount > 6) {
               this.bounceDecay = 0;
               this.setPose(-1, this.target);
               this.currentTarget.y = this.target.y;
               this.currentTarget.speedX = 0;
               this.currentTarget.lift = 40;
               this.target.lift = 45;
            } else if (this.tickCount == 4) {
               this.setPose(-1, this.target);
            } else if (this.tickCount >= 2) {
               this.setPose(-1, this.target);
            }
         }

         if (this.tickCount == 8 || this.tickCount == 12) {
            if (this.soundEnabled) {
               float speed = GameConfig.speedFactor;
               GameConfig.setupAudio();
            }

            this.setRandomOffset(5, 5, 10, true);
            this.setPose(1, this.target);
            byte offsetX = 20;
            if (this.facing == 0) {
               offsetX = -20;
            }

            GameScreen.spawnEffect((short)10, 0, this.target.x, this.target.y - this.target.lift - this.target.height / 2, this.facing, this.lastTarget);
            GameScreen.spawnEffect((short)108, 2, (int)(this.currentTarget.x + offsetX), this.currentTarget.y - this.currentTarget.lift - this.currentTarget.height / 2 - 10 + 5, this.facing, this.lastTarget);
         }

         if (this.tickCount == 1) {
            // Zero horizontal offset, then the position is overwritten with target's, so only the
            // vertical aim argument differs from a mover placed by hand.
            Mover projectile = this.spawnProjectile(0, this.target.y - this.posY, new Mover());
            projectile.x = this.target.x;
            projectile.y = this.target.y;
            this.projectiles.add(projectile);
            byte offsetX = 5;
            if (this.facing == 0) {
               offsetX = -5;
            }

            // The ground effect 170 sits 22 below currentTarget.y, offset 5 toward facing.
            GameScreen.spawnEffect((short)170, 0, (int)(this.currentTarget.x + offsetX), this.currentTarget.y + 22, this.facing, this.lastTarget);
         }

         // each particle starts moving four ticks after the previous one
         for (int index = 0; index < this.particles.size(); index++) {
            // Entry 0 starts on tick 9, entry 1 on tick 13, and entry 2 on tick 17.
            if (this.tickCount > 8 + (index << 2)) {
               Mover mover = (Mover)this.particles.get(index);
               mover.advance();
            }
         }
      }
   }

   /**
    * Identical to the burst step except that the tick-1 ground effect is 181.
    */
   private void updateWaveAttack() {
      if (this.tickCount >= this.zoomDivisor || this.isActive(3)) {
         if (!this.isActive(1)) {
            this.currentTarget.speedX = 0;
            this.currentTarget.lift = 0;
            this.currentTarget.airborne = false;
         }

         this.onStart();
      } else {
         for (int index = 0; index < this.projectiles.size(); index++) {
            Mover mover = (Mover)this.projectiles.get(index);
            mover.advance();
            if (mover.ticks == mover.originY + 1) {
               mover.velX = 0;
               mover.velY = -4;
            }

            if (mover.ticks > mover.originY + 7) {
               this.projectiles.remove(mover);
               index--;
            }
         }

         if (this.tickCount <= 14) {
            if (this.tickCount == 1) {
               this.bounceDecay = 12;
            }

            if (this.tickCount > 0 && this.tickCount <= 6) {
               this.target.lift += this.bounceDecay;
               this.bounceDecay -= 2;
            }

            if (this.tickCount > 6) {
               this.bounceDecay = 0;
               this.setPose(-1, this.target);
               this.currentTarget.y = this.target.y;
               this.currentTarget.speedX = 0;
               this.currentTarget.lift = 40;
               this.target.lift = 45;
            } else if (this.tickCount == 4) {
               this.setPose(-1, this.target);
            } else if (this.tickCount >= 2) {
               this.setPose(-1, this.target);
            }
         }

         if (this.tickCount == 8 || this.tickCount == 12) {
            if (this.soundEnabled) {
               float speed = GameConfig.speedFactor;
               GameConfig.setupAudio();
            }

            this.setRandomOffset(5, 5, 10, true);
            this.setPose(1, this.target);
            byte offsetX = 20;
            if (this.facing == 0) {
               offsetX = -20;
            }

            GameScreen.spawnEffect((short)10, 0, this.target.x, this.target.y - this.target.lift - this.target.height / 2, this.facing, this.lastTarget);
            GameScreen.spawnEffect((short)108, 2, (int)(this.currentTarget.x + offsetX), this.currentTarget.y - this.currentTarget.lift - this.currentTarget.height / 2 - 10 + 5, this.facing, this.lastTarget);
         }

         if (this.tickCount == 1) {
            Mover projectile = this.spawnProjectile(0, this.target.y - this.posY, new Mover());
            projectile.x = this.target.x;
            projectile.y = this.target.y;
            this.projectiles.add(projectile);
            byte offsetX = 5;
            if (this.facing == 0) {
               offsetX = -5;
            }

            GameScreen.spawnEffect((short)181, 0, (int)(this.currentTarget.x + offsetX), this.currentTarget.y + 22, this.facing, this.lastTarget);
         }

         // each particle starts moving four ticks after the previous one
         for (int index = 0; index < this.particles.size(); index++) {
            // Same schedule as the burst step: entry i starts advancing once tickCount exceeds 8 +
            // 4·i.
            if (this.tickCount > 8 + (index << 2)) {
               Mover mover = (Mover)this.particles.get(index);
               mover.advance();
            }
         }
      }
   }

   private void updateSpreadShotAttack() {
      // Keeps running past zoomDivisor while projectiles are not empty, but stops at once when
      // isActive(1) holds.
      if ((this.tickCount < this.zoomDivisor || this.projectiles.size() != 0) && !this.isActive(1)) {
         // Anchors are mirrored on facing 2 here, while the shot offsets below mirror on facing 0.
         if (this.tickCount == 5) {
            byte offsetX = 30;
            if (this.facing == 2) {
               offsetX = -30;
            }

            Particle particle = new Particle((int)(this.currentTarget.x + offsetX), this.currentTarget.y);
            this.particles.add(particle);
         }

         // The second anchor sits 35 above currentTarget, and the tick-15 anchor sits 35 below it.
         if (this.tickCount == 10) {
            byte offsetX = -10;
            if (this.facing == 2) {
               offsetX = 10;
            }

            Particle particle = new Particle((int)(this.currentTarget.x + offsetX), this.currentTarget.y - 35);
            this.particles.add(particle);
         }

         if (this.tickCount == 15) {
            byte offsetX = -10;
            if (this.facing == 2) {
               offsetX = 10;
            }

            Particle particle = new Particle((int)(this.currentTarget.x + offsetX), this.currentTarget.y + 35);
            this.particles.add(particle);
         }

         if (this.tickCount == 22 || this.tickCount == 25) {
            if (this.soundEnabled) {
               float speed = GameConfig.speedFactor;
               GameConfig.setupAudio();
            }
         }

         // From tick 18 on, shots fire on ticks 18, 21, 24 and so on, and the shake is re-applied
         // every tick.
         if (this.tickCount >= 18) {
            // every third tick: shoot at the next listed target, or at random spots once the list is used up
            if (this.tickCount % 3 == 0) {
               if (this.spawnIndex < this.spawnTable.size()) {
                  Offset3 entry = (Offset3)this.spawnTable.get(this.spawnIndex);
                  // The cursor moves before the null checks, so a null entry or a failed lookup
                  // still uses up one volley.
                  this.spawnIndex++;
                  if (entry != null) {
                     Actor enemy = Actor.lookup((int)entry.kindCode, entry.tier);
                     if (enemy != null) {
                        byte direction = 0;
                        // direction is 2 when the enemy is to the right of currentTarget, else 0;
                        // it replaces facing for these aimed shots.
                        if (this.currentTarget.x < enemy.x) {
                           direction = 2;
                        }

                        byte offsetX = 12;
                        if (this.facing == 0) {
                           offsetX = -12;
                        }

                        int effectVariant = 2;
                        if (this.mode == 182) {
                           effectVariant = 3;
                        }

                        // The muzzle sits at two thirds of the height: the division binds before
                        // the shift, so height 60 gives (60/3)<<1 = 40 and a muzzle at y - lift -
                        // 30.
                        GameScreen.spawnEffect((short)13, effectVariant, this.currentTarget.x + offsetX, this.currentTarget.y - this.currentTarget.lift - (this.currentTarget.height / 3 << 1) + 10, enemy.spawnX, enemy.spawnY, direction, this.lastTarget);

                        // Each anchor fires its own shot at the same enemy point, shifted 20
                        // further along the facing.
                        for (int index = 0; index < this.particles.size(); index++) {
                           Particle particle = (Particle)this.particles.get(index);
                           byte particleOffsetX = -20;
                           if (this.facing == 2) {
                              particleOffsetX = 20;
                           }

                           GameScreen.spawnEffect((short)13, effectVariant, particle.x + offsetX + particleOffsetX, particle.y - this.currentTarget.height / 2, enemy.spawnX, enemy.spawnY, direction, this.lastTarget);
                        }
                     }
                  }
               } else {
                  byte offsetX = 12;
                  if (this.facing == 0) {
                     offsetX = -12;
                  }

                  // Random shots default to variant 0, not the 2 used for aimed shots; mode 182
                  // uses 3 in both branches.
                  byte effectVariant = 0;
                  if (this.mode == 182) {
                     effectVariant = 3;
                  }

                  // Each random shot is taken only when MathUtil.nextInt(3) returns 0, tested once
                  // for currentTarget and once per anchor.
                  if (MathUtil.nextInt(3) == 0) {
                     // The aim point is pushed stepCount × 120 along x with jitter(20), and
                     // dropped half a height below the muzzle with jitter(80).
                     int targetX = this.currentTarget.x + offsetX + this.stepCount * 120 + MathUtil.jitter(20);
                     int targetY = this.currentTarget.y - this.currentTarget.lift - (this.currentTarget.height / 3 << 1) + 10 - this.currentTarget.height / 2 + MathUtil.jitter(80);
                     GameScreen.spawnEffect((short)13, effectVariant, this.currentTarget.x + offsetX, this.currentTarget.y - this.currentTarget.lift - (this.currentTarget.height / 3 << 1) + 10, targetX, targetY, this.facing, this.lastTarget);
                  }

                  for (int index = 0; index < this.particles.size(); index++) {
                     Particle particle = (Particle)this.particles.get(index);
                     if (MathUtil.nextInt(3) == 0) {
                        byte particleOffsetX = -20;
                        if (this.facing == 2) {
                           particleOffsetX = 20;
                        }

                        int targetX = particle.x + offsetX + particleOffsetX + this.stepCount * 120 + MathUtil.jitter(20);
                        int targetY = particle.y - this.currentTarget.height / 2 + MathUtil.jitter(80);
                        GameScreen.spawnEffect((short)13, effectVariant, particle.x + offsetX + particleOffsetX, particle.y - this.currentTarget.height / 2, targetX, targetY, this.facing, this.lastTarget);
                     }
                  }
               }
            }

            this.setRandomOffset(15, 5, 10, true);
         }

         for (int index = 0; index < this.particles.size(); index++) {
            Particle particle = (Particle)this.particles.get(index);
            // Anchor ages only increase here; nothing in this step reads them.
            particle.age++;
         }

         for (int index = 0; index < this.projectiles.size(); index++) {
            Particle particle = (Particle)this.projectiles.get(index);
            particle.age++;
            // Each projectile entry is dropped after three ticks of this loop, and an empty list
            // is what lets the step end after zoomDivisor.
            if (particle.age >= 3) {
               this.projectiles.remove(particle);
               index--;
            }
         }
      } else {
         this.onStart();
      }
   }

   /**
    * Volley variant of the spread shot that also lifts currentTarget into the air and lets it back
    * down; mode 273 places five anchors instead of three.
    */
   private void updateVolleyAttack2() {
      if ((this.tickCount < this.zoomDivisor || this.projectiles.size() != 0) && !this.isActive(1)) {
         // On ticks 0 to 3, lift grows by 20, 17, 14 and 11, while speedX pulls back by stepCount
         // × 7.
         if (this.tickCount < 4) {
            this.currentTarget.speedX = -(this.stepCount * 7);
            this.currentTarget.lift += 20 - this.tickCount * 3;
         } else if (this.tickCount < this.zoomDivisor - 3) {
            this.currentTarget.lift = 60;
            this.currentTarget.speedX = 0;
         } else {
            // The descent cuts lift to a third each tick and snaps to 0 once it is 10 or less: 60
            // → 20 → 6 → 0 over the last three ticks.
            if (this.currentTarget.lift <= 10) {
               this.currentTarget.lift = 0;
            }

            if (this.currentTarget.lift != 0) {
               this.currentTarget.lift /= 3;
            }
         }

         if (this.tickCount == 5) {
            byte offsetX = 40;
            if (this.facing == 2) {
               offsetX = -40;
            }

            // Anchors follow currentTarget's current lift, so they are placed in the air.
            Particle particle = new Particle((int)(this.currentTarget.x + offsetX), this.currentTarget.y - this.currentTarget.lift);
            this.particles.add(particle);
         }

         // Mode 273 adds pairs 45 and 90 above and below, with the outer pair offset 40 along the
         // facing.
         if (this.mode == 273) {
            if (this.tickCount == 10) {
               byte offsetX = 15;
               if (this.facing == 2) {
                  offsetX = -15;
               }

               Particle upper = new Particle((int)(this.currentTarget.x + offsetX), this.currentTarget.y - this.currentTarget.lift - 45);
               this.particles.add(upper);
               Particle lower = new Particle((int)(this.currentTarget.x + offsetX), this.currentTarget.y - this.currentTarget.lift + 45);
               this.particles.add(lower);
            }

            if (this.tickCount == 15) {
               byte offsetX = 40;
               if (this.facing == 2) {
                  offsetX = -40;
               }

               Particle upper = new Particle((int)(this.currentTarget.x + offsetX), this.currentTarget.y - this.currentTarget.lift - 90);
               this.particles.add(upper);
               Particle lower = new Particle((int)(this.currentTarget.x + offsetX), this.currentTarget.y - this.currentTarget.lift + 90);
               this.particles.add(lower);
            }
         } else {
            // Other modes add a single anchor 45 above on tick 10 and one 45 below on tick 15.
            if (this.tickCount == 10) {
               byte offsetX = 15;
               if (this.facing == 2) {
                  offsetX = -15;
               }

               Particle particle = new Particle((int)(this.currentTarget.x + offsetX), this.currentTarget.y - this.currentTarget.lift - 45);
               this.particles.add(particle);
            }

            if (this.tickCount == 15) {
               byte offsetX = 15;
               if (this.facing == 2) {
                  offsetX = -15;
               }

               Particle particle = new Particle((int)(this.currentTarget.x + offsetX), this.currentTarget.y - this.currentTarget.lift + 45);
               this.particles.add(particle);
            }
         }

         if (this.tickCount == 22 || this.tickCount == 25) {
            if (this.soundEnabled) {
               float speed = GameConfig.speedFactor;
               GameConfig.setupAudio();
            }
         }

         if (this.tickCount >= 18) {
            // every third tick: shoot at the next listed target, or at random spots once the list is used up
            if (this.tickCount % 3 == 0) {
               if (this.spawnIndex < this.spawnTable.size()) {
                  Offset3 entry = (Offset3)this.spawnTable.get(this.spawnIndex);
                  this.spawnIndex++;
                  if (entry != null) {
                     Actor enemy = Actor.lookup((int)entry.kindCode, entry.tier);
                     if (enemy != null) {
                        byte direction = 0;
                        if (this.currentTarget.x < enemy.x) {
                           direction = 2;
                        }

                        byte offsetX = 12;
                        if (this.facing == 0) {
                           offsetX = -12;
                        }

                        // Mode 273 uses variant 5 and the other modes use 4, in both the aimed
                        // branch and the random branch.
                        int effectVariant = 4;
                        if (this.mode == 273) {
                           effectVariant = 5;
                        }

                        GameScreen.spawnEffect((short)13, effectVariant, this.currentTarget.x + offsetX, this.currentTarget.y - this.currentTarget.lift - (this.currentTarget.height / 3 << 1) + 10, enemy.spawnX, enemy.spawnY, direction, this.lastTarget);

                        for (int index = 0; index < this.particles.size(); index++) {
                           Particle particle = (Particle)this.particles.get(index);
                           byte particleOffsetX = -20;
                           if (this.facing == 2) {
                              particleOffsetX = 20;
                           }

                           GameScreen.spawnEffect((short)13, effectVariant, particle.x + offsetX + particleOffsetX, particle.y - this.currentTarget.height / 2, enemy.spawnX, enemy.spawnY, direction, this.lastTarget);
                        }
                     }
                  }
               } else if (!GameState.paused) {
                  byte offsetX = 12;
                  if (this.facing == 0) {
                     offsetX = -12;
                  }

                  byte effectVariant = 4;
                  if (this.mode == 273) {
                     effectVariant = 5;
                  }

                  if (MathUtil.nextInt(3) == 0) {
                     int targetX = this.currentTarget.x + offsetX + this.stepCount * 120 + MathUtil.jitter(20);
                     int targetY = this.currentTarget.y - this.currentTarget.lift - (this.currentTarget.height / 3 << 1) + 10 - this.currentTarget.height / 2 + MathUtil.jitter(80);
                     GameScreen.spawnEffect((short)13, effectVariant, this.currentTarget.x + offsetX, this.currentTarget.y - this.currentTarget.lift - (this.currentTarget.height / 3 << 1) + 10, targetX, targetY, this.facing, this.lastTarget);
                  }

                  for (int index = 0; index < this.particles.size(); index++) {
                     Particle particle = (Particle)this.particles.get(index);
                     if (MathUtil.nextInt(3) == 0) {
                        byte particleOffsetX = -20;
                        if (this.facing == 2) {
                           particleOffsetX = 20;
                        }

                        int targetX = particle.x + offsetX + particleOffsetX + this.stepCount * 120 + MathUtil.jitter(20);
                        int targetY = particle.y - this.currentTarget.height / 2 + MathUtil.jitter(80);
                        GameScreen.spawnEffect((short)13, effectVariant, particle.x + offsetX + particleOffsetX, particle.y - this.currentTarget.height / 2, targetX, targetY, this.facing, this.lastTarget);
                     }
                  }
               }
            }

            // The same shake is applied every tick from 18, whether or not a shot fired.
            this.setRandomOffset(15, 5, 10, true);
         }

         for (int index = 0; index < this.particles.size(); index++) {
            Particle particle = (Particle)this.particles.get(index);
            particle.age++;
         }

         for (int index = 0; index < this.projectiles.size(); index++) {
            Particle particle = (Particle)this.projectiles.get(index);
            particle.age++;
            // As in the spread shot, each projectile entry is dropped at age 3, and the step keeps
            // running past zoomDivisor until the list is empty.
            if (particle.age >= 3) {
               this.projectiles.remove(particle);
               index--;
            }
         }
      } else {
         this.onStart();
      }
   }

}
