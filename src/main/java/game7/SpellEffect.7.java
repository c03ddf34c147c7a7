/*
 * Per-tick update routines for a spell's visuals, each for one kind of effect, working on the
 * inherited position, velocity, tickCount and zoomDivisor state. A typical step moves posX/posY by
 * velX/velY, adds Particle objects to particles, ages them through tileFlag and drops the expired
 * ones. The step calls onStart once tickCount reaches zoomDivisor, in most cases also waiting for
 * the particle list to empty. Hits are signalled by attachTarget plus GameScreen.playEffect calls
 * at boundaryX/boundaryY or at the target. variant, and in places mode, choose among
 * sub-behaviours inside a routine.
 */
package game7;

public final class SpellEffect extends SteeringActor {
   /**
    * duration and startTime4 bound the repeating volleys: resetVolley and resetWithDelay stop once
    * GameState.time minus startTime4 reaches duration.
    */
   private int duration;
   private long startTime4;
   private Actor target;
   /**
    * Holds Particle objects in most routines, but ScrollRect objects in resetVolley and
    * resetWithDelay, which cast every element to ScrollRect.
    */
   private ObjectList particles = new ObjectList();
   /**
    * Ring particles that landed on tile 0 or 2 in updateSparks; they are the same objects as in
    * particles and outlive them there.
    */
   private ObjectList overlayItems = new ObjectList();
   /**
    * energy, hitPoints and debrisCount are only passed through to spawnRadialShots when a volley
    * restarts.
    */
   private int energy;
   private byte variant = 0;
   private int hitPoints;
   private int debrisCount = 0;

   private void emitParticles() {
      this.posX += this.velX;
      this.posY += this.velY;
      // On ticks 2, 4 and 6 posX is snapped back, overriding the velocity step just applied. With
      // stepCount 2 it lands at targetY minus 48.
      if (this.tickCount == 2 || this.tickCount == 4 || this.tickCount == 6) {
         this.posX = this.targetY - this.stepCount * 24;
      }

      // From tick 7 velX grows by twice stepCount while it is at most 20, so it can end above 20.
      // With stepCount 3 it goes 18, 24 and then stops growing.
      if (this.tickCount >= 7 && this.velX <= 20) {
         this.velX += this.stepCount << 1;
      }

      int i = 0;

      Particle p;
      // Each removal is followed by --i so the element that shifts into slot i is not skipped;
      // every aging loop below uses the same pattern.
      for(i = 0; i < this.particles.size(); ++i) {
         p = (Particle)this.particles.get(i);
         p.update();
         if (this.spareI == 0 && p.tileFlag == 2) {
            p.frame = 0;
         }

         // A particle is dropped once its tileFlag reaches its own duration, so durations set
         // below are lifetimes in ticks of tileFlag.
         if (p.tileFlag >= p.duration) {
            this.particles.remove(p);
            --i;
         }
      }

      // pathXs is indexed by tickCount only while tickCount is below zoomDivisor, so it needs at
      // least zoomDivisor entries.
      if (this.tickCount < this.zoomDivisor) {
         if (this.spareI == 1) {
            // Builds a vertical column of pathXs[tickCount] + 1 particles centred on posY at 20 px
            // spacing. For n = 2 the offsets are -20, 0 and +20, with lifetimes 2, 4 and 2, so the
            // centre lasts longest.
            for(i = 0; i <= this.pathXs[this.tickCount]; ++i) {
               p = new Particle();
               p.x = this.posX;
               p.y = this.posY - this.pathXs[this.tickCount] * 10 + i * 20;
               if (this.pathXs[this.tickCount] >= 2) {
                  if (this.pathXs[this.tickCount] == 2) {
                     if (i == 1) {
                        p.duration = 4;
                     } else {
                        p.duration = 2;
                     }
                  } else if (this.pathXs[this.tickCount] == 3) {
                     // For n = 3 the offsets are -30, -10, 10 and 30, and the two inner particles
                     // get lifetime 4.
                     if (i != 1 && i != 2) {
                        p.duration = 2;
                     } else {
                        p.duration = 4;
                     }
                  } else if (i == 2) {
                     p.duration = 6;
                  } else if (i != 1 && i != 3) {
                     p.duration = 2;
                  } else {
                     p.duration = 4;
                  }
               } else {
                  p.duration = 2;
               }

               this.particles.add(p);
            }
         } else if (this.pathXs[this.tickCount] == 2) {
            p = new Particle();
            p.x = this.posX;
            p.y = this.posY;
            p.frame = 1;
            p.duration = 4;
            this.particles.add(p);
         }
      }

      if (this.tickCount >= this.zoomDivisor && this.particles.size() == 0) {
         this.onStart();
      }

   }

   private void updateTrail() {
      // Trail particles last three calls, since tileFlag is bumped here and removal happens at 3.
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle p = (Particle)this.particles.get(i);
         ++p.tileFlag;
         if (p.tileFlag >= 3) {
            this.particles.remove(p);
            --i;
         }
      }

      Particle p;
      if (this.tickCount >= this.zoomDivisor) {
         if (this.particles.size() == 0) {
            this.onStart();
         }
      } else if (this.variant == 2 || this.variant == 3) {
         if (this.tickCount % 2 == 0) {
            p = new Particle(this.posX + MathUtil.randomOffset(15), this.posY + MathUtil.randomOffset(20));
            this.particles.add(p);
         }
      }

   }

   private void updateApproach() {
      Particle p;
      // Arrival: the effect ids differ by variant (25 for variant 1, otherwise 8), and effect 93
      // with argument 2 is always added.
      if (this.tickCount == this.zoomDivisor) {
         this.attachTarget(1, this.target);
         if (this.variant == 1) {
            GameScreen.playEffect((short)25, 0, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
         } else {
            GameScreen.playEffect((short)8, 0, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
         }

         GameScreen.playEffect((short)93, 2, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
      }

      if (this.tickCount >= this.zoomDivisor) {
         if (this.particles.size() == 0) {
            this.onStart();
         }
      } else if (this.tickCount > 0) {
         if (this.variant == 1) {
            p = new Particle(this.posX, this.posY);
            this.particles.add(p);
         }

         this.posX += this.velX;
         this.posY += this.velY;
      }

      // Aiming happens on tick 1 after that tick's move. boundaryY is set to the target's
      // mid-height (cy minus half its size). zoomDivisor is pushed two ticks later, so the arrival
      // check at the top uses the extended value from then on.
      if (this.tickCount == 1) {
         if (this.target != null) {
            this.boundaryY = this.target.cy - this.target.size / 2;
         }

         int dx = this.boundaryX - this.posX;
         int dy = this.boundaryY - this.posY;
         this.unitScale = 14;
         this.launchProjectile(dx, dy, (Mover)null);
         this.zoomDivisor += 2;
      }

      for(int i = 0; i < this.particles.size(); ++i) {
         p = (Particle)this.particles.get(i);
         ++p.tileFlag;
         if (p.tileFlag >= 4) {
            this.particles.remove(p);
            --i;
         }
      }

   }

   private void updateBurst() {
      Particle p;
      // While active, every even tick adds one particle scattered by randomOffset(20) around the
      // current position; mode 138 also picks frame 0 or 1 at random.
      if (this.tickCount < this.zoomDivisor) {
         if (this.tickCount % 2 == 0) {
            p = new Particle();
            p.x = this.posX + MathUtil.randomOffset(20);
            p.y = this.posY + MathUtil.randomOffset(20);
            if (this.mode == 138) {
               p.frame = MathUtil.randomBelow(2);
            }

            this.particles.add(p);
         }
      }

      // Unlike the sibling routines, this waits for tickCount to pass zoomDivisor strictly, not
      // merely reach it.
      if (this.tickCount > this.zoomDivisor && this.particles.size() == 0) {
         this.onStart();
      }

      for(int i = 0; i < this.particles.size(); ++i) {
         p = (Particle)this.particles.get(i);
         ++p.tileFlag;
         if (p.tileFlag >= 6) {
            this.particles.remove(p);
            --i;
         }
      }

   }

   private void updateSparks() {
      // Ends as soon as tickCount reaches zoomDivisor, without waiting for particles or overlays
      // to clear.
      if (this.tickCount >= this.zoomDivisor) {
         this.onStart();
      }

      Particle p;
      // Expanding elliptical rings: 8 points at 45 degree steps now, 12 at 30 on tick 3, 24 at 15
      // on tick 6 and 32 at 11 on tick 10. Each ring uses wider horizontal than vertical factors,
      // e.g. 45 by 35 for the first.
      if (this.tickCount == 0) {
         int thetaDeg = 0;

         for(int i2 = 0; i2 < 8; ++i2) {
            p = new Particle(this.posX + MathUtil.cos(thetaDeg) * 45 / 1000, this.posY + MathUtil.sin(thetaDeg) * 35 / 1000);
            this.particles.add(p);
            thetaDeg += 45;
         }
      }

      int i = 0;
      int tile;
      if (this.tickCount == 3) {
         int thetaDeg = 0;

         for(int i2 = 0; i2 < 12; ++i2) {
            p = new Particle(this.posX + MathUtil.cos(thetaDeg) * 75 / 1000, this.posY + MathUtil.sin(thetaDeg) * 45 / 1000);
            this.particles.add(p);
            // tiles 0 and 2 take a scorch mark
            if ((this.variant == 11 || this.variant == 12) && ((tile = GameState.map.getTileAt(p.x, p.y)) == 0 || tile == 2)) {
               this.overlayItems.add(p);
               GameScreen.playEffect((short)110, 0, p.x, p.y, this.facing, this.lastTarget);
            }

            thetaDeg += 30;
         }
      }

      // Variant 12 skips this ring; only variant 1 scorches here. i counts every ring point, so
      // effect 110 plays only on even-numbered points that also qualify.
      if (this.tickCount == 6 && this.variant != 12) {
         int thetaDeg = 0;

         for(int i2 = 0; i2 < 24; ++i2) {
            ++i;
            p = new Particle(this.posX + MathUtil.cos(thetaDeg) * 85 / 1000, this.posY + MathUtil.sin(thetaDeg) * 55 / 1000);
            this.particles.add(p);
            if (this.variant == 1 && ((tile = GameState.map.getTileAt(p.x, p.y)) == 0 || tile == 2)) {
               this.overlayItems.add(p);
               if (i % 2 == 0) {
                  GameScreen.playEffect((short)110, 0, p.x, p.y, this.facing, this.lastTarget);
               }
            }

            thetaDeg += 15;
         }
      }

      // The fourth ring appears only for variant 11.
      if (this.tickCount == 10 && this.variant == 11) {
         int thetaDeg = 0;

         for(int i2 = 0; i2 < 32; ++i2) {
            ++i;
            p = new Particle(this.posX + MathUtil.cos(thetaDeg) * 115 / 1000, this.posY + MathUtil.sin(thetaDeg) * 80 / 1000);
            this.particles.add(p);
            if (this.variant == 11 && ((tile = GameState.map.getTileAt(p.x, p.y)) == 0 || tile == 2)) {
               this.overlayItems.add(p);
               if (i % 2 == 0) {
                  GameScreen.playEffect((short)110, 0, p.x, p.y, this.facing, this.lastTarget);
               }
            }

            thetaDeg += 11;
         }
      }

      // A scorched particle is in both lists, so both loops advance its tileFlag. It gains two per
      // tick until it leaves particles at 3, then one per tick until overlayItems drops it at 8.
      for(int i2 = 0; i2 < this.particles.size(); ++i2) {
         p = (Particle)this.particles.get(i2);
         ++p.tileFlag;
         if (p.tileFlag >= 3) {
            this.particles.remove(p);
            --i2;
         }
      }

      // i is reused here to count removals, so effect 63 plays on the first, third, fifth and
      // later removals within one tick.
      i = 0;

      for(int i2 = 0; i2 < this.overlayItems.size(); ++i2) {
         p = (Particle)this.overlayItems.get(i2);
         ++p.tileFlag;
         if (p.tileFlag >= 8) {
            if (i % 2 == 0) {
               GameScreen.playEffect((short)63, 0, p.x, p.y, this.facing, this.lastTarget);
            }

            ++i;
            this.overlayItems.remove(p);
            --i2;
         }
      }

   }

   private void resetVolley() {
      // Every ScrollRect steps each tick; at the end of a cycle all of them are removed in the
      // same pass.
      for(int i = 0; i < this.particles.size(); ++i) {
         ScrollRect sr = (ScrollRect)this.particles.get(i);
         sr.step();
         if (this.tickCount >= this.zoomDivisor) {
            this.particles.remove(sr);
            --i;
         }
      }

      if (this.tickCount >= this.zoomDivisor) {
         // Once total elapsed time reaches duration the effect ends. Otherwise a new 4 to 6 tick
         // cycle starts from tick 0 with a fresh set of radial shots.
         if (GameState.time - this.startTime4 >= this.duration) {
            this.particles.clear();
            this.onStart();
            return;
         }

         this.zoomDivisor = MathUtil.randomBetween(4, 6);
         this.tickCount = 0;
         this.spawnRadialShots(this.unitScale, this.hitPoints, this.energy, 0, this.debrisCount);
      }

   }

   private void resetWithDelay() {
      for(int i = 0; i < this.particles.size(); ++i) {
         ScrollRect sr = (ScrollRect)this.particles.get(i);
         sr.step();
         if (this.tickCount >= this.zoomDivisor) {
            this.particles.remove(sr);
            --i;
         }
      }

      if (this.tickCount >= this.zoomDivisor) {
         if (GameState.time - this.startTime4 >= this.duration) {
            this.particles.clear();
            this.onStart();
            return;
         }

         this.zoomDivisor = MathUtil.randomBetween(4, 6);
         this.tickCount = 0;
         // Identical to resetVolley except that 10 instead of 0 is passed as the fourth
         // spawnRadialShots argument.
         this.spawnRadialShots(this.unitScale, this.hitPoints, this.energy, 10, this.debrisCount);
      }

   }

   private void updateFlash() {
      if (this.tickCount == this.zoomDivisor) {
         this.attachTarget(1, this.target);
         GameScreen.playEffect((short)25, 0, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
      }

      Particle p;
      // Leaves a particle at each position before moving on every tick from 1 until arrival,
      // regardless of variant.
      if (this.tickCount >= this.zoomDivisor) {
         if (this.particles.size() == 0) {
            this.onStart();
         }
      } else if (this.tickCount > 0) {
         p = new Particle(this.posX, this.posY);
         this.particles.add(p);
         this.posX += this.velX;
         this.posY += this.velY;
      }

      // Same tick-1 aiming as updateApproach: it recentres on the target's mid-height, launches at
      // unitScale 14 and delays arrival by two ticks.
      if (this.tickCount == 1) {
         if (this.target != null) {
            this.boundaryY = this.target.cy - this.target.size / 2;
         }

         int dx = this.boundaryX - this.posX;
         int dy = this.boundaryY - this.posY;
         this.unitScale = 14;
         this.launchProjectile(dx, dy, (Mover)null);
         this.zoomDivisor += 2;
      }

      for(int i = 0; i < this.particles.size(); ++i) {
         Particle p2 = (Particle)this.particles.get(i);
         ++p2.tileFlag;
         if (p2.tileFlag >= 4) {
            this.particles.remove(p2);
            --i;
         }
      }

   }

   private void updateChase() {
      // Without a target, neither attachTarget nor the arrival effects fire, but the routine still
      // finishes once the particles expire.
      if (this.tickCount == this.zoomDivisor && this.target != null) {
         this.attachTarget(1, this.target);
         if (this.variant == 5) {
            GameScreen.playEffect((short)25, 4, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
         } else {
            GameScreen.playEffect((short)25, 0, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
         }
      }

      Particle p;
      if (this.tickCount >= this.zoomDivisor) {
         if (this.tickCount == this.zoomDivisor && this.target != null) {
            byte mid = 0;
            // Variant 5 uses effect argument 4 for effect 25 and 3 for effect 93; every other
            // variant uses 0 for both.
            if (this.variant == 5) {
               mid = 3;
            }

            GameScreen.playEffect((short)93, mid, this.posX, this.posY, this.facing, this.lastTarget);
         }

         if (this.particles.size() == 0) {
            this.onStart();
         }
      } else {
         if (this.variant > 0) {
            p = new Particle(this.posX, this.posY);
            this.particles.add(p);
         }

         this.posX += this.velX;
         this.posY += this.velY;
      }

      for(int i = 0; i < this.particles.size(); ++i) {
         p = (Particle)this.particles.get(i);
         ++p.tileFlag;
         if (p.tileFlag >= 3) {
            this.particles.remove(p);
            --i;
         }
      }

   }

   private void updateDrip() {
      Particle p;
      if (this.tickCount == this.zoomDivisor) {
         this.attachTarget(1, this.target);
         if (this.target != null) {
            // tickCount equals zoomDivisor here, so the second argument is 0 only when zoomDivisor
            // is below 3. For zoomDivisor 2 it gives 0, for 5 it gives 1.
            GameScreen.playEffect((short)19, this.tickCount / 3 == 0 ? 0 : 1, this.target.cx, this.target.cy - this.target.size / 2, this.facing, this.lastTarget);
            GameScreen.playEffect((short)93, 0, this.target.cx, this.target.cy - this.target.size / 2, this.facing, this.lastTarget);
            // All impact effects sit at the target's mid-height; variant 2 also adds effect 108
            // with argument 6.
            if (this.variant == 2) {
               GameScreen.playEffect((short)108, 6, this.target.cx, this.target.cy - this.target.size / 2, this.facing, this.lastTarget);
            }
         }
      }

      if (this.tickCount >= this.zoomDivisor) {
         if (this.particles.size() == 0) {
            this.onStart();
         }
      } else {
         // Variant 2 leaves a pair of particles 16 px above and below the path on every moving
         // tick.
         if (this.variant == 2) {
            p = new Particle(this.posX, this.posY - 16);
            this.particles.add(p);
            p = new Particle(this.posX, this.posY + 16);
            this.particles.add(p);
         }

         this.posX += this.velX;
         this.posY += this.velY;
      }

      for(int i = 0; i < this.particles.size(); ++i) {
         p = (Particle)this.particles.get(i);
         ++p.tileFlag;
         if (p.tileFlag >= 3) {
            this.particles.remove(p);
            --i;
         }
      }

   }

   private void followTarget() {
      // posX always tracks the target. Variant 0 sits at mid-height, variant 1 sits 8 px above the
      // top (cy minus the full size), and other variants keep their own posY.
      if (this.target != null) {
         this.posX = this.target.cx;
         if (this.variant == 0) {
            this.posY = this.target.cy - this.target.size / 2;
         } else if (this.variant == 1) {
            this.posY = this.target.cy - this.target.size - 8;
         }
      }

      // Ends purely on tick count, without waiting on particles.
      if (this.tickCount >= this.zoomDivisor) {
         this.onStart();
      }

   }

   private void ageParticles() {
      Particle p;
      for(int i = 0; i < this.particles.size(); ++i) {
         p = (Particle)this.particles.get(i);
         p.update();
         // speedY rises by one each tick, so particles fall faster over time; nothing is removed
         // here before onStart.
         ++p.speedY;
      }

      if (this.tickCount >= this.zoomDivisor) {
         this.onStart();
      }

   }

   private void updateFreeze() {
      // health is set to -1 on tick 10 whatever the particles are doing.
      if (this.tickCount == 10) {
         this.health = -1;
      }

      for(int i = 0; i < this.particles.size(); ++i) {
         Particle p = (Particle)this.particles.get(i);
         p.update();
         // Particles accelerate downward until tileFlag reaches landTime, then stop dead.
         if (p.tileFlag < p.landTime) {
            ++p.speedY;
         } else if (p.tileFlag == p.landTime) {
            p.speedX = 0;
            p.speedY = 0;
            int tile;
            // A particle landing on a tile other than 0 or 2 gets tileFlag 100, which the check
            // below treats as immediate removal.
            if ((tile = GameState.map.getTileAt(p.x, p.y)) != 0 && tile != 2) {
               p.tileFlag = 100;
            }
         }

         if (p.tileFlag >= 100 || p.tileFlag >= p.duration) {
            this.particles.remove(p);
            --i;
         }
      }

      if (this.tickCount >= this.zoomDivisor) {
         this.onStart();
      }

   }

   private void updateStun() {
      if (this.tickCount == 10) {
         this.health = -1;
      }

      for(int i = 0; i < this.particles.size(); ++i) {
         Particle p = (Particle)this.particles.get(i);
         p.update();
         if (p.actorType == 1) {
            // Particles with actorType 1 show their last frames by remaining life. With duration
            // 10 and tileFlag 9 the frame is 1; out-of-range results are clamped to 2.
            if (p.tileFlag > p.duration - 2) {
               p.frame = 2 - (p.duration - p.tileFlag);
            }

            if (p.frame > 2 || p.frame < 0) {
               p.frame = 2;
            }
         }

         if (p.tileFlag < p.landTime) {
            ++p.speedY;
         } else if (p.tileFlag == p.landTime) {
            p.speedX = 0;
            p.speedY = 0;
            int tileStun;
            if ((tileStun = GameState.map.getTileAt(p.x, p.y)) != 0 && tileStun != 2) {
               p.tileFlag = 100;
            } else if (this.mode != 115 && MathUtil.randomBelow(2) == 0 && (p.frame == 2 || p.frame == 3)) {
               p.actorType = 1;
               p.frame = 0;
            }
         }

         if (p.tileFlag >= 100 || p.tileFlag >= p.duration) {
            this.particles.remove(p);
            --i;
         }
      }

      // Tick 80 is a hard stop even if particles remain.
      if (this.tickCount >= this.zoomDivisor && this.particles.size() == 0 || this.tickCount >= 80) {
         this.onStart();
      }

   }

   private void updateBurstEmit() {
      int i;
      // Runs through tickCount equal to zoomDivisor inclusive, adding three particles a tick with
      // random starting ages 0 to 2. Their remaining lives before removal at 4 therefore vary.
      if (this.tickCount <= this.zoomDivisor) {
         for(i = 0; i < 3; ++i) {
            Particle p = new Particle(this.posX + MathUtil.randomOffset(4), this.posY + MathUtil.randomOffset(4));
            p.tileFlag = MathUtil.randomBelow(3);
            this.particles.add(p);
         }

         this.posX += this.velX;
         this.posY += this.velY;
      }

      if (this.tickCount == this.zoomDivisor) {
         GameScreen.playEffect((short)1, 0, this.boundaryX, this.boundaryY, this.facing, this.lastTarget);
      }

      if (this.tickCount >= this.zoomDivisor && this.particles.size() == 0) {
         this.onStart();
      }

      for(i = 0; i < this.particles.size(); ++i) {
         Particle p = (Particle)this.particles.get(i);
         // Particles drift down 2 px per tick while aging.
         p.y += 2;
         ++p.tileFlag;
         if (p.tileFlag >= 4) {
            this.particles.remove(p);
            --i;
         }
      }

   }

   private void updateCharge() {
      int i;
      // Aging runs before the spawn, so the particle created on tick 2 starts its six-tick life on
      // the next call.
      for(i = 0; i < this.particles.size(); ++i) {
         Particle p = (Particle)this.particles.get(i);
         ++p.tileFlag;
         if (p.tileFlag >= p.duration) {
            this.particles.remove(p);
            --i;
         }
      }

      Particle p;
      if (this.tickCount == 2) {
         p = new Particle();
         p.x = this.posX;
         p.y = this.posY;
         p.duration = 6;
         // The sprite's first argument is variant + 1, so each variant selects a different
         // animation for this single 55 by 55 particle.
         p.sprite = new AnimatedSprite(this.variant + 1, 55, 55);
         this.particles.add(p);
      }

      if (this.tickCount >= this.zoomDivisor && this.particles.size() == 0) {
         this.onStart();
      }

   }
}
