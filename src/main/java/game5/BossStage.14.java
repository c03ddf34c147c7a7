/*
 * Runs timed effect scripts for a sprite. Each script is keyed on the inherited tickCounter
 * against maxAttempts, and it spawns WorldScreen effects around a target Actor and an inherited
 * targetEntity, moves the two actors through positions and heights, and keeps short-lived
 * particles in two lists. Every method reads tickCounter and acts only at exact tick values or
 * inside tick ranges; nothing here changes the counter, so the schedules assume it advances
 * between calls. The particle lists are aged and pruned on each call. Once the counter reaches
 * maxAttempts, or isReady(3) becomes true in the phase scripts, a method spawns its closing
 * effects and calls onStop.
 */
package game5;

/**
 * Final subclass of Sprite. Only the five fields below are declared here; tickCounter,
 * maxAttempts, facing, posX/posY, limitX/limitY, targetEntity, stage, pathX, scaleBase, reserved
 * and followEntity come from Sprite.
 */
public final class BossStage extends Sprite {
   /**
    * Gates the Config.scaleFactor read and Config.onStop call made at each scheduled strike;
    * nothing in this class assigns it.
    */
   private boolean soundEnabled;
   /**
    * Actor used as the main hit point for most effects; the phase scripts raise and lower its z
    * and pass it to applyCommand.
    */
   private Actor target;
   /**
    * Particles aged and removed only inside phaseScriptB and phaseScriptC, and only while those
    * scripts are still running their active branch.
    */
   private ObjectList bullets;
   /**
    * Holds Particle entries in fireVolley and updateProjectiles, but phaseScriptC casts every
    * entry to Mover after tick 30, so the element type must match whichever script is running or
    * the cast throws ClassCastException.
    */
   private ObjectList effects;
   /**
    * Serves as a per-tick lift step: set to 8 on a start tick, added to target.z and then halved
    * on each following tick, e.g. 8 + 4 + 2 = 14 over three ticks, and finally forced to 0.
    */
   private int angle;

   /**
    * Calls onStop once the counter has reached maxAttempts and the effects list is empty, spawns a
    * launch effect at tick 0 and hit effects at ticks 10 and 14, then ages the particles and adds
    * a new one every third tick. The method does not return after onStop, so the later tick checks
    * and the particle loop still run on that same call.
    */
   private void fireVolley() {
      // Waiting for the list to empty lets particles spawned before maxAttempts live out their
      // lifetime; no particle is added at or past maxAttempts, so from then on the list can only
      // shrink in this method.
      if (this.tickCounter >= this.maxAttempts && this.effects.size() == 0) {
         this.onStop();
      }

      if (this.tickCounter == 0) {
         if (this.soundEnabled) {
            float scale = Config.scaleFactor;
            Config.onStop();
         }

         // The spawn point is mirrored by facing: +15 when facing is 0 and -15 otherwise. For
         // example, posX 100 with facing 0 spawns at x 115.
         int offsetX = -15;
         if (this.facing == 0) {
            offsetX = 15;
         }

         // This call passes an extra 450 before facing, so it goes through a different spawnEffect
         // overload from the others in this class.
         WorldScreen.spawnEffect((short)171, 1, this.posX + offsetX, this.posY, 450, this.facing, this.followEntity);
      }

      if (this.tickCounter == 10) {
         if (this.soundEnabled) {
            float scale = Config.scaleFactor;
            Config.onStop();
         }

         this.setRandomOffset(5, 5, 10, true);
         this.applyCommand(2, this.target);
         // The sign here is the reverse of the tick-0 offset: +28 for a nonzero facing and -28 for
         // facing 0.
         int offsetX = 28;
         if (this.facing == 0) {
            offsetX = -28;
         }

         // isReady(2) and isReady(1) gate separate effect sets. The pair at the target's
         // mid-height spawns only when isReady(2) is false, and the effect at targetEntity spawns
         // only when isReady(1) is false.
         if (!this.isReady(2)) {
            WorldScreen.spawnEffect((short)8, 0, this.target.x, this.target.y - this.targetEntity.height / 2, this.facing, this.followEntity);
            WorldScreen.spawnEffect((short)108, 5, this.target.x, this.target.y - this.targetEntity.height / 2, this.facing, this.followEntity);
         }

         if (!this.isReady(1)) {
            // (height / 3 << 1) is two thirds of the height in integer math. For example, height
            // 60 gives 20 << 1 = 40, so y 200 and z 0 place the effect at 200 - 0 - 40 + 10 = 170.
            WorldScreen.spawnEffect((short)54, 5, this.targetEntity.x + offsetX, this.targetEntity.y - this.targetEntity.z - (this.targetEntity.height / 3 << 1) + 10, this.facing, this.followEntity);
         }

         // reserved shifts x in steps of 20, so reserved 1 with x 100 gives 120. The y value is 2
         // below targetEntity's mid-height, and z is not subtracted.
         WorldScreen.spawnEffect((short)182, 3, this.targetEntity.x + this.reserved * 20, this.targetEntity.y - this.targetEntity.height / 2 + 2, this.facing, this.followEntity);
      }

      // Repeats the tick-10 targetEntity effect four ticks later with variant 6 instead of 5,
      // using the same gate and offset.
      if (this.tickCounter == 14) {
         int offsetX = 28;
         if (this.facing == 0) {
            offsetX = -28;
         }

         if (!this.isReady(1)) {
            WorldScreen.spawnEffect((short)54, 6, this.targetEntity.x + offsetX, this.targetEntity.y - this.targetEntity.z - (this.targetEntity.height / 3 << 1) + 10, this.facing, this.followEntity);
         }
      }

      Particle particle;
      // Stepping i back after a removal makes the loop read index i again, so in an index-shifting
      // list the element that moves into the freed slot is not skipped.
      for(int i = 0; i < this.effects.size(); ++i) {
         particle = (Particle)this.effects.get(i);
         particle.update();
         // A particle leaves once its age reaches its lifetime, which is set from
         // randomBetween(10, 14) when the particle is created.
         if (particle.age >= particle.lifetime) {
            this.effects.remove(particle);
            --i;
         }
      }

      // Adds particles on ticks 0, 3, 6 and so on below maxAttempts, skipping any tick where
      // GameState.paused is set. With maxAttempts 12, particles are added at ticks 0, 3, 6 and 9,
      // four in all.
      if (this.tickCounter < this.maxAttempts && this.tickCounter % 3 == 0 && !GameState.paused) {
         particle = new Particle();
         particle.x = this.posX + MathUtil.randomBelow(15);
         particle.y = this.posY + 15 + MathUtil.randomBelow(5);
         particle.velX = MathUtil.randomBelow(2);
         // velY is negated, so the particle's y decreases each update, while velX comes from
         // randomBelow(2).
         particle.velY = -MathUtil.randomBetween(1, 4);
         particle.lifetime = MathUtil.randomBetween(10, 14);
         this.effects.add(particle);
      }

   }

   /**
    * Ages the effects particles and turns each expired one into an impact effect at its last
    * position. While the counter is below maxAttempts and the game is not paused, it adds two new
    * particles near the target every tick. onStop is called, without returning, once the counter
    * has reached maxAttempts and the list is empty.
    */
   private void updateProjectiles() {
      if (this.tickCounter >= this.maxAttempts && this.effects.size() == 0) {
         this.onStop();
      }

      for(int i = 0; i < this.effects.size(); ++i) {
         Particle particle = (Particle)this.effects.get(i);
         particle.update();
         if (particle.age >= particle.lifetime) {
            // variant is randomIndex(3) + 1, and stage 274 overrides it to 2 so that only the
            // effect-71 branch runs there.
            int variant = MathUtil.randomIndex(3) + 1;
            if (this.stage == 274) {
               variant = 2;
            }

            // Variant 2 uses effect 71 with variant 0; any other variant uses effect 38 with the
            // variant value itself. In either branch a second effect 108 spawns only when
            // randomIndex(4) returns 0.
            if (variant == 2) {
               WorldScreen.spawnEffect((short)71, 0, particle.x, particle.y, this.facing, this.followEntity);
               if (MathUtil.randomIndex(4) == 0) {
                  WorldScreen.spawnEffect((short)108, 4, particle.x, particle.y, this.facing, this.followEntity);
               }
            } else {
               WorldScreen.spawnEffect((short)38, variant, particle.x, particle.y, this.facing, this.followEntity);
               if (MathUtil.randomIndex(4) == 0) {
                  // The extra effect 108 uses variant 3 when variant is 1 and variant 8 for any
                  // other value.
                  if (variant == 1) {
                     WorldScreen.spawnEffect((short)108, 3, particle.x, particle.y, this.facing, this.followEntity);
                  } else {
                     WorldScreen.spawnEffect((short)108, 8, particle.x, particle.y, this.facing, this.followEntity);
                  }
               }
            }

            // Removal comes after the spawns so that particle.x and particle.y are still read from
            // the live object.
            this.effects.remove(particle);
            --i;
         }
      }

      // Two particles are added per call, so a run of 8 ticks below maxAttempts adds up to 16
      // particles.
      if (this.tickCounter < this.maxAttempts && !GameState.paused) {
         for(int i = 0; i < 2; ++i) {
            Particle particle = new Particle();
            particle.x = this.target.x + MathUtil.randomBelow(15);
            // The y value is measured from the target's mid-height without subtracting target.z,
            // so the spawn ignores how high the target has been lifted.
            particle.y = this.target.y - this.target.height / 2 + MathUtil.randomBelow(10);
            particle.velX = MathUtil.randomBelow(4);
            particle.velY = MathUtil.randomBelow(5);
            particle.lifetime = MathUtil.randomBetween(10, 14);
            this.effects.add(particle);
         }
      }

   }

   /**
    * Does nothing until tickCounter reaches maxAttempts. From then on each call spawns three
    * effect-16 sprites at targetEntity if isReady(1) is false, a hit on target if isReady(2) is
    * false, and then calls onStop.
    */
   private void attackPatternA() {
      if (this.tickCounter >= this.maxAttempts) {
         if (!this.isReady(1)) {
            // Offsets 20, 13 and 5 (negated for facing 0) put three spawns in a row at the same
            // height, 10 above targetEntity's mid-height after its z is subtracted. For example, x
            // 100 with a nonzero facing gives x values 120, 113 and 105.
            int firstOffset = 20;
            if (this.facing == 0) {
               firstOffset = -20;
            }

            WorldScreen.spawnEffect((short)16, 1, this.targetEntity.x + firstOffset, this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 10, this.facing, this.followEntity);
            byte secondOffset = 13;
            if (this.facing == 0) {
               secondOffset = -13;
            }

            WorldScreen.spawnEffect((short)16, 1, this.targetEntity.x + secondOffset, this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 10, this.facing, this.followEntity);
            byte thirdOffset = 5;
            if (this.facing == 0) {
               thirdOffset = -5;
            }

            WorldScreen.spawnEffect((short)16, 1, this.targetEntity.x + thirdOffset, this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 10, this.facing, this.followEntity);
         }

         if (!this.isReady(2)) {
            // attackPatternB skips this setRandomOffset call before applyCommand.
            this.setRandomOffset(3, 5, 10, false);
            this.applyCommand(1, this.target);
            WorldScreen.spawnEffect((short)10, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
         }

         this.onStop();
      }
   }

   /**
    * Same structure as attackPatternA, but the three effect-16 sprites use variant 0 and step down
    * 3 pixels each (10, 7, then 4 above mid-height), and no setRandomOffset call comes before the
    * hit.
    */
   private void attackPatternB() {
      if (this.tickCounter >= this.maxAttempts) {
         if (!this.isReady(1)) {
            int firstOffset = 20;
            if (this.facing == 0) {
               firstOffset = -20;
            }

            WorldScreen.spawnEffect((short)16, 0, this.targetEntity.x + firstOffset, this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 10, this.facing, this.followEntity);
            // The two facings are not mirror images here: a nonzero facing gives offsets 20, 15
            // and 10, while facing 0 gives -20, -13 and -5.
            byte secondOffset = 15;
            if (this.facing == 0) {
               secondOffset = -13;
            }

            WorldScreen.spawnEffect((short)16, 0, this.targetEntity.x + secondOffset, this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 7, this.facing, this.followEntity);
            byte thirdOffset = 10;
            if (this.facing == 0) {
               thirdOffset = -5;
            }

            WorldScreen.spawnEffect((short)16, 0, this.targetEntity.x + thirdOffset, this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 4, this.facing, this.followEntity);
         }

         if (!this.isReady(2)) {
            this.applyCommand(1, this.target);
            WorldScreen.spawnEffect((short)10, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
         }

         this.onStop();
      }
   }

   /**
    * Active while the counter is below maxAttempts and isReady(3) is false. During that time it
    * toggles targetEntity.held in windows, lifts the target from tick 17, and strikes at ticks 20,
    * 26 and 32: each strike places targetEntity relative to limitX/limitY, applies command 0 to
    * target and spawns effects. At tick 38 it swaps the start and end points and gives
    * targetEntity a velocity. Otherwise it runs the closing hit and calls onStop.
    */
   private void phaseScriptA() {
      float scale;
      byte offset;
      if (this.tickCounter < this.maxAttempts && !this.isReady(3)) {
         // Both ends of each window are exclusive, so held is true on ticks 13–19, 23–25, 29–31
         // and 35–37, and false on 20–22, 26–28, 32–34 and from 38 on.
         if (this.tickCounter > 12 && this.tickCounter < 20 || this.tickCounter > 22 && this.tickCounter < 26 || this.tickCounter > 28 && this.tickCounter < 32 || this.tickCounter > 34 && this.tickCounter < 38) {
            this.targetEntity.held = true;
         } else {
            this.targetEntity.held = false;
         }

         // Tick 17 lines targetEntity.y up with target.y and seeds the lift step before the block
         // below first adds it.
         if (this.tickCounter == 17) {
            this.targetEntity.y = this.target.y;
            this.angle = 8;
         }

         // Ticks 17, 18 and 19 add 8, 4 and 2, raising target.z by 14 and leaving angle at 1; tick
         // 20 then overrides both values.
         if (this.tickCounter < 20 && this.tickCounter >= 17) {
            this.target.z += this.angle;
            this.angle /= 2;
         }

         int variant;
         // Ticks 20–25 pin the heights, with target 5 above targetEntity; the same gap holds at
         // 26–31 (30/25) and at tick 32 (40/35).
         if (this.tickCounter >= 20 && this.tickCounter < 26) {
            this.angle = 0;
            this.target.z = 20;
            this.targetEntity.z = 15;
         }

         if (this.tickCounter == 20) {
            if (this.soundEnabled) {
               scale = Config.scaleFactor;
               Config.onStop();
            }

            this.setRandomOffset(5, 5, 10, true);
            // targetEntity goes to limitX - offset, on the far side from the facing. For example,
            // limitX 200 gives x 180 when facing is nonzero and 220 when facing is 0, and its y is
            // set to limitY plus half the target's height.
            offset = 20;
            if (this.facing == 0) {
               offset = -20;
            }

            this.targetEntity.x = this.limitX - offset;
            this.targetEntity.y = this.limitY + this.target.height / 2;
            this.applyCommand(0, this.target);
            WorldScreen.spawnEffect((short)10, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
            variant = 1;
            // Stages 184 and 216 negate the variant and halve the offset to 10, which pulls the
            // effect closer to targetEntity; stage 216 also adds effect 136 at the same point.
            if (this.stage == 184 || this.stage == 216) {
               variant = -1;
               offset = 10;
               if (this.facing == 0) {
                  offset = -10;
               }
            }

            // The -10 + 5 nets to 5 above targetEntity's mid-height after its z is subtracted.
            WorldScreen.spawnEffect((short)16, variant, this.targetEntity.x + offset, this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 10 + 5, this.facing, this.followEntity);
            if (this.stage == 216) {
               WorldScreen.spawnEffect((short)136, 0, this.targetEntity.x + offset, this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 10 + 5, this.facing, this.followEntity);
            }
         }

         if (this.tickCounter >= 26 && this.tickCounter < 32) {
            this.target.z = 30;
            this.targetEntity.z = 25;
         }

         if (this.tickCounter == 26) {
            if (this.soundEnabled) {
               scale = Config.scaleFactor;
               Config.onStop();
            }

            this.setRandomOffset(5, 5, 10, true);
            // Facing is flipped before the offset is chosen, so the offset sign follows the new
            // facing, and targetEntity copies that facing.
            this.toggleFacing();
            this.targetEntity.facing = this.facing;
            offset = 30;
            if (this.facing == 0) {
               offset = -30;
            }

            this.targetEntity.x = this.limitX - offset;
            this.targetEntity.y = this.limitY + this.target.height / 2;
            this.applyCommand(0, this.target);
            WorldScreen.spawnEffect((short)10, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
            variant = 2;
            if (this.stage == 184 || this.stage == 216) {
               variant = -2;
               offset = 15;
               if (this.facing == 0) {
                  offset = -15;
               }
            }

            // This strike places the effect 5 below mid-height, where the strikes at ticks 20 and
            // 32 place it 5 above.
            WorldScreen.spawnEffect((short)16, variant, this.targetEntity.x + offset, this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 + 5, this.facing, this.followEntity);
         }

         if (this.tickCounter == 32) {
            if (this.soundEnabled) {
               scale = Config.scaleFactor;
               Config.onStop();
            }

            this.toggleFacing();
            this.targetEntity.facing = this.facing;
            offset = 20;
            if (this.facing == 0) {
               offset = -20;
            }

            this.targetEntity.x = this.limitX - offset;
            this.targetEntity.y = this.limitY + this.target.height / 2;
            this.applyCommand(0, this.target);
            // These heights are set after applyCommand(0) and before the spawn below, so effect 19
            // is positioned using target.z 40.
            this.target.z = 40;
            this.targetEntity.z = 35;
            WorldScreen.spawnEffect((short)19, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
            variant = 1;
            if (this.stage == 184 || this.stage == 216) {
               variant = -1;
               offset = 10;
               if (this.facing == 0) {
                  offset = -10;
               }
            }

            WorldScreen.spawnEffect((short)16, variant, this.targetEntity.x + offset, this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 10 + 5, this.facing, this.followEntity);
         }

         if (this.tickCounter == 38) {
            this.toggleFacing();
            this.targetEntity.facing = this.facing;
            Mover mover = new Mover();
            offset = 20;
            if (this.facing == 0) {
               offset = -20;
            }

            // swap the start and end points, then send the held actor off toward the new end point
            int oldLimitX = this.limitX;
            // After the swap, posX/posY hold the old limits and limitX/limitY hold the old
            // position, so the next move runs from the old end point back toward the old start.
            int oldLimitY = this.limitY;
            this.limitX = this.posX;
            this.limitY = this.posY;
            this.posX = oldLimitX;
            this.posY = oldLimitY;
            // The deltas run from targetEntity's new spot (posX - offset, posY) to the new limit.
            // For example, posX 100 and limitX 300 before the swap, with a nonzero facing, give
            // posX 300, targetEntity.x 280 and deltaX 100 - 280 = -180.
            int deltaX = this.limitX - (this.posX - offset);
            int deltaY = this.limitY - this.posY;
            this.targetEntity.x = this.posX - offset;
            this.targetEntity.y = this.posY;
            // Both heights return to 0 before the move begins.
            this.targetEntity.z = 0;
            this.target.z = 0;
            this.fillScaledSize(deltaX, deltaY, mover);
            this.targetEntity.velocityX = mover.velocityX;
            // velocityX is copied as is, while velocityY is copied with its sign flipped;
            // destinationX/Y come from the Mover's targetX and targetY.
            this.targetEntity.velocityY = -mover.velocityY;
            this.targetEntity.destinationX = mover.targetX;
            this.targetEntity.destinationY = mover.targetY;
         }

         // From tick 39 on, once targetEntity is within scaleBase of its destination, its velocity
         // is cleared and its destination is pinned to where it stands.
         if (this.tickCounter > 38 && Actor.distance(this.targetEntity.x, this.targetEntity.y, this.targetEntity.destinationX, this.targetEntity.destinationY) < this.scaleBase) {
            this.targetEntity.velocityX = 0;
            this.targetEntity.velocityY = 0;
            this.targetEntity.destinationX = this.targetEntity.x;
            this.targetEntity.destinationY = this.targetEntity.y;
         }
      } else {
         // This branch runs on every call after the counter reaches maxAttempts or isReady(3)
         // turns true, and each such call repeats the closing effects.
         if (this.soundEnabled) {
            scale = Config.scaleFactor;
            Config.onStop();
         }

         if (!this.isReady(2)) {
            this.applyCommand(2, this.target);
            WorldScreen.spawnEffect((short)19, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
         }

         if (!this.isReady(1)) {
            // Here offset holds an effect variant, not a distance: 0 by default, 2 for stage 184
            // and 3 for stage 216.
            offset = 0;
            if (this.stage == 184) {
               offset = 2;
            } else if (this.stage == 216) {
               offset = 3;
            }

            WorldScreen.spawnEffect((short)26, offset, this.target.x, this.target.y, this.facing, this.followEntity);
            // Clears any motion left over from the tick-38 move and clears held, so targetEntity
            // stays where it is when the script closes.
            this.targetEntity.velocityX = 0;
            this.targetEntity.velocityY = 0;
            this.targetEntity.destinationX = this.targetEntity.x;
            this.targetEntity.destinationY = this.targetEntity.y;
            this.targetEntity.held = false;
         }

         this.onStop();
      }

   }

   /**
    * Same skeleton as phaseScriptA, but the strikes come earlier, at ticks 10, 16 and 22, with the
    * swap at 28. It calls spawnBulletPair in place of effect 16 and ages the bullets list on each
    * active call. The held windows, the lift at 17–19 and the 20/15 pin at 20–25 still use
    * phaseScriptA's tick values.
    */
   private void phaseScriptB() {
      float scale;
      byte offset;
      if (this.tickCounter < this.maxAttempts && !this.isReady(3)) {
         if (this.tickCounter > 12 && this.tickCounter < 20 || this.tickCounter > 22 && this.tickCounter < 26 || this.tickCounter > 28 && this.tickCounter < 32 || this.tickCounter > 34 && this.tickCounter < 38) {
            this.targetEntity.held = true;
         } else {
            this.targetEntity.held = false;
         }

         if (this.tickCounter == 17) {
            this.targetEntity.y = this.target.y;
            this.angle = 8;
         }

         if (this.tickCounter < 20 && this.tickCounter >= 17) {
            this.target.z += this.angle;
            this.angle /= 2;
         }

         // Because the later blocks run after this one, target.z ends each call at 30 on ticks
         // 16–21, at 40 on tick 22, and at 20 only on 23–25. The lift added at 17–19 is
         // overwritten on the same call.
         if (this.tickCounter >= 20 && this.tickCounter < 26) {
            this.angle = 0;
            this.target.z = 20;
            this.targetEntity.z = 15;
         }

         if (this.tickCounter == 10) {
            if (this.soundEnabled) {
               scale = Config.scaleFactor;
               Config.onStop();
            }

            this.setRandomOffset(5, 5, 10, true);
            offset = 20;
            if (this.facing == 0) {
               offset = -20;
            }

            this.targetEntity.x = this.limitX - offset;
            this.targetEntity.y = this.limitY + this.target.height / 2;
            this.applyCommand(0, this.target);
            WorldScreen.spawnEffect((short)10, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
            // The first argument alternates 1, 0, 1 across the three strikes. The point is limitX
            // plus randomBelow(5) and 20 less than limitY.
            this.spawnBulletPair(1, this.limitX + MathUtil.randomBelow(5), this.limitY - 20);
         }

         if (this.tickCounter >= 16 && this.tickCounter < 22) {
            this.target.z = 30;
            this.targetEntity.z = 25;
         }

         if (this.tickCounter == 16) {
            if (this.soundEnabled) {
               scale = Config.scaleFactor;
               Config.onStop();
            }

            this.setRandomOffset(5, 5, 10, true);
            this.toggleFacing();
            this.targetEntity.facing = this.facing;
            // The wider offset of 30 at this second strike matches phaseScriptA's tick-26 strike;
            // the strikes before and after it use 20.
            offset = 30;
            if (this.facing == 0) {
               offset = -30;
            }

            this.targetEntity.x = this.limitX - offset;
            this.targetEntity.y = this.limitY + this.target.height / 2;
            this.applyCommand(0, this.target);
            WorldScreen.spawnEffect((short)10, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
            this.spawnBulletPair(0, this.limitX + MathUtil.randomBelow(5), this.limitY - 20);
         }

         if (this.tickCounter == 22) {
            if (this.soundEnabled) {
               scale = Config.scaleFactor;
               Config.onStop();
            }

            this.toggleFacing();
            this.targetEntity.facing = this.facing;
            offset = 20;
            if (this.facing == 0) {
               offset = -20;
            }

            this.targetEntity.x = this.limitX - offset;
            this.targetEntity.y = this.limitY + this.target.height / 2;
            this.applyCommand(0, this.target);
            // These values are set after applyCommand and before effect 19 spawns, as in
            // phaseScriptA's final strike.
            this.target.z = 40;
            this.targetEntity.z = 35;
            WorldScreen.spawnEffect((short)19, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
            this.spawnBulletPair(1, this.limitX + MathUtil.randomBelow(5), this.limitY - 20);
         }

         if (this.tickCounter == 28) {
            this.toggleFacing();
            this.targetEntity.facing = this.facing;
            Mover mover = new Mover();
            offset = 20;
            if (this.facing == 0) {
               offset = -20;
            }

            // swap the start and end points, then send the held actor off toward the new end point
            int oldLimitX = this.limitX;
            int oldLimitY = this.limitY;
            this.limitX = this.posX;
            this.limitY = this.posY;
            this.posX = oldLimitX;
            this.posY = oldLimitY;
            int deltaX = this.limitX - (this.posX - offset);
            int deltaY = this.limitY - this.posY;
            this.targetEntity.x = this.posX - offset;
            this.targetEntity.y = this.posY;
            this.targetEntity.z = 0;
            this.target.z = 0;
            this.fillScaledSize(deltaX, deltaY, mover);
            this.targetEntity.velocityX = mover.velocityX;
            this.targetEntity.velocityY = -mover.velocityY;
            this.targetEntity.destinationX = mover.targetX;
            this.targetEntity.destinationY = mover.targetY;
         }

         // From tick 29 on, targetEntity stops once it is within scaleBase of the destination set
         // at tick 28.
         if (this.tickCounter > 28 && Actor.distance(this.targetEntity.x, this.targetEntity.y, this.targetEntity.destinationX, this.targetEntity.destinationY) < this.scaleBase) {
            this.targetEntity.velocityX = 0;
            this.targetEntity.velocityY = 0;
            this.targetEntity.destinationX = this.targetEntity.x;
            this.targetEntity.destinationY = this.targetEntity.y;
         }

         // Bullets are aged only in this active branch; once the closing branch runs, this method
         // no longer updates or removes them.
         for(int i = 0; i < this.bullets.size(); ++i) {
            Particle bullet = (Particle)this.bullets.get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
               this.bullets.remove(bullet);
               --i;
            }
         }
      } else {
         if (this.soundEnabled) {
            scale = Config.scaleFactor;
            Config.onStop();
         }

         if (!this.isReady(2)) {
            this.applyCommand(2, this.target);
            WorldScreen.spawnEffect((short)19, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
         }

         if (!this.isReady(1)) {
            // The closing effect 26 always uses variant 4 here, with no stage check.
            WorldScreen.spawnEffect((short)26, 4, this.target.x, this.target.y, this.facing, this.followEntity);
            this.targetEntity.velocityX = 0;
            this.targetEntity.velocityY = 0;
            this.targetEntity.destinationX = this.targetEntity.x;
            this.targetEntity.destinationY = this.targetEntity.y;
            this.targetEntity.held = false;
         }

         this.onStop();
      }

   }

   /**
    * Follows phaseScriptB's strike schedule (10, 16, 22, with the swap at 28), but held comes from
    * pathX, the lift starts at tick 14, and after tick 30 every effects entry is advanced as a
    * Mover.
    */
   private void phaseScriptC() {
      float scale;
      byte offset;
      if (this.tickCounter < this.maxAttempts && !this.isReady(3)) {
         // pathX needs an entry for every tick below maxAttempts. held is true when the entry is
         // above -2, so -1 or 0 hold and -2 or lower release.
         if (this.pathX[this.tickCounter] > -2) {
            this.targetEntity.held = true;
         } else {
            this.targetEntity.held = false;
         }

         if (this.tickCounter == 14) {
            this.targetEntity.y = this.target.y;
            this.angle = 8;
         }

         // Ticks 14–17 add 8, 4, 2 and 1, which totals 15 and leaves angle at 0.
         if (this.tickCounter < 18 && this.tickCounter >= 14) {
            this.target.z += this.angle;
            this.angle /= 2;
         }

         if (this.tickCounter >= 18 && this.tickCounter < 26) {
            this.angle = 0;
            this.target.z = 20;
            this.targetEntity.z = 15;
         }

         if (this.tickCounter == 10) {
            if (this.soundEnabled) {
               scale = Config.scaleFactor;
               Config.onStop();
            }

            this.setRandomOffset(5, 5, 10, true);
            offset = 20;
            if (this.facing == 0) {
               offset = -20;
            }

            this.targetEntity.x = this.limitX - offset;
            this.targetEntity.y = this.limitY + this.target.height / 2;
            this.applyCommand(0, this.target);
            WorldScreen.spawnEffect((short)10, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
            this.spawnBulletPair(1, this.limitX + MathUtil.randomBelow(5), this.limitY - 20);
         }

         // This block runs after the lift and the 20/15 block, so on ticks 14–21 target.z ends
         // each call at 30. The value 20 survives only on ticks 23–25, because tick 22's strike
         // sets 40.
         if (this.tickCounter >= 14 && this.tickCounter < 22) {
            this.target.z = 30;
            this.targetEntity.z = 25;
         }

         if (this.tickCounter == 16) {
            if (this.soundEnabled) {
               scale = Config.scaleFactor;
               Config.onStop();
            }

            this.setRandomOffset(5, 5, 10, true);
            this.toggleFacing();
            this.targetEntity.facing = this.facing;
            offset = 30;
            if (this.facing == 0) {
               offset = -30;
            }

            this.targetEntity.x = this.limitX - offset;
            this.targetEntity.y = this.limitY + this.target.height / 2;
            this.applyCommand(0, this.target);
            WorldScreen.spawnEffect((short)10, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
            this.spawnBulletPair(0, this.limitX + MathUtil.randomBelow(5), this.limitY - 20);
         }

         if (this.tickCounter == 22) {
            if (this.soundEnabled) {
               scale = Config.scaleFactor;
               Config.onStop();
            }

            this.toggleFacing();
            this.targetEntity.facing = this.facing;
            offset = 20;
            if (this.facing == 0) {
               offset = -20;
            }

            this.targetEntity.x = this.limitX - offset;
            this.targetEntity.y = this.limitY + this.target.height / 2;
            this.applyCommand(0, this.target);
            this.target.z = 40;
            this.targetEntity.z = 35;
            WorldScreen.spawnEffect((short)19, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
            this.spawnBulletPair(1, this.limitX + MathUtil.randomBelow(5), this.limitY - 20);
         }

         if (this.tickCounter == 28) {
            this.toggleFacing();
            this.targetEntity.facing = this.facing;
            Mover mover = new Mover();
            offset = 20;
            if (this.facing == 0) {
               offset = -20;
            }

            // swap the start and end points, then send the held actor off toward the new end point
            int oldLimitX = this.limitX;
            int oldLimitY = this.limitY;
            this.limitX = this.posX;
            this.limitY = this.posY;
            this.posX = oldLimitX;
            this.posY = oldLimitY;
            int deltaX = this.limitX - (this.posX - offset);
            int deltaY = this.limitY - this.posY;
            this.targetEntity.x = this.posX - offset;
            this.targetEntity.y = this.posY;
            this.targetEntity.z = 0;
            this.target.z = 0;
            this.fillScaledSize(deltaX, deltaY, mover);
            this.targetEntity.velocityX = mover.velocityX;
            this.targetEntity.velocityY = -mover.velocityY;
            this.targetEntity.destinationX = mover.targetX;
            this.targetEntity.destinationY = mover.targetY;
         }

         if (this.tickCounter > 28 && Actor.distance(this.targetEntity.x, this.targetEntity.y, this.targetEntity.destinationX, this.targetEntity.destinationY) < this.scaleBase) {
            this.targetEntity.velocityX = 0;
            this.targetEntity.velocityY = 0;
            this.targetEntity.destinationX = this.targetEntity.x;
            this.targetEntity.destinationY = this.targetEntity.y;
         }

         for(int i = 0; i < this.bullets.size(); ++i) {
            Particle bullet = (Particle)this.bullets.get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
               this.bullets.remove(bullet);
               --i;
            }
         }

         // From tick 31 on, each effects entry is cast to Mover and advanced, so the list must
         // hold only Mover objects while this script runs.
         if (this.tickCounter > 30) {
            for(int i = 0; i < this.effects.size(); ++i) {
               ((Mover)this.effects.get(i)).advance();
            }
         }
      } else {
         if (this.soundEnabled) {
            scale = Config.scaleFactor;
            Config.onStop();
         }

         if (!this.isReady(2)) {
            this.applyCommand(2, this.target);
            WorldScreen.spawnEffect((short)19, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
         }

         if (!this.isReady(1)) {
            // The closing effect 26 always uses variant 5 here.
            WorldScreen.spawnEffect((short)26, 5, this.target.x, this.target.y, this.facing, this.followEntity);
            this.targetEntity.velocityX = 0;
            this.targetEntity.velocityY = 0;
            this.targetEntity.destinationX = this.targetEntity.x;
            this.targetEntity.destinationY = this.targetEntity.y;
            this.targetEntity.held = false;
         }

         this.onStop();
      }

   }

   /**
    * A shorter script with strikes at ticks 10, 16 and 22 and no start/end swap. The tick-22
    * strike also runs the command-2 hit that other scripts keep for their closing branch. Its
    * close places effect 26 at both targetEntity and target, plus effect 108 above targetEntity,
    * and then calls onStop.
    */
   private void phaseScriptD() {
      float scale;
      byte offset;
      if (this.tickCounter < this.maxAttempts && !this.isReady(3)) {
         // held is true on ticks 3–9, 13–15 and 19–21 and false at every other tick.
         if (this.tickCounter > 2 && this.tickCounter < 10 || this.tickCounter > 12 && this.tickCounter < 16 || this.tickCounter > 18 && this.tickCounter < 22) {
            this.targetEntity.held = true;
         } else {
            this.targetEntity.held = false;
         }

         if (this.tickCounter == 7) {
            this.targetEntity.y = this.target.y;
            this.angle = 8;
         }

         // Ticks 7, 8 and 9 add 8, 4 and 2 to target.z, a total of 14, before ticks 10–15 pin the
         // heights at 20/15.
         if (this.tickCounter < 10 && this.tickCounter >= 7) {
            this.target.z += this.angle;
            this.angle /= 2;
         }

         int variant;
         if (this.tickCounter >= 10 && this.tickCounter < 16) {
            this.angle = 0;
            this.target.z = 20;
            this.targetEntity.z = 15;
         }

         if (this.tickCounter == 10) {
            if (this.soundEnabled) {
               scale = Config.scaleFactor;
               Config.onStop();
            }

            this.setRandomOffset(5, 5, 10, true);
            offset = 20;
            if (this.facing == 0) {
               offset = -20;
            }

            this.targetEntity.x = this.limitX - offset;
            this.targetEntity.y = this.limitY + this.target.height / 2;
            this.applyCommand(0, this.target);
            WorldScreen.spawnEffect((short)10, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
            variant = 1;
            // Variant 1 with a net 5 above mid-height, the same placement phaseScriptA uses
            // outside stages 184 and 216.
            WorldScreen.spawnEffect((short)16, variant, this.targetEntity.x + offset, this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 10 + 5, this.facing, this.followEntity);
         }

         if (this.tickCounter >= 16 && this.tickCounter < 22) {
            this.target.z = 30;
            this.targetEntity.z = 25;
         }

         if (this.tickCounter == 16) {
            if (this.soundEnabled) {
               scale = Config.scaleFactor;
               Config.onStop();
            }

            this.setRandomOffset(5, 5, 10, true);
            this.toggleFacing();
            this.targetEntity.facing = this.facing;
            offset = 30;
            if (this.facing == 0) {
               offset = -30;
            }

            this.targetEntity.x = this.limitX - offset;
            this.targetEntity.y = this.limitY + this.target.height / 2;
            this.applyCommand(0, this.target);
            WorldScreen.spawnEffect((short)10, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
            variant = 2;
            WorldScreen.spawnEffect((short)16, variant, this.targetEntity.x + offset, this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 + 5, this.facing, this.followEntity);
         }

         if (this.tickCounter == 22) {
            if (this.soundEnabled) {
               scale = Config.scaleFactor;
               Config.onStop();
            }

            this.toggleFacing();
            this.targetEntity.facing = this.facing;
            offset = 20;
            if (this.facing == 0) {
               offset = -20;
            }

            this.targetEntity.x = this.limitX - offset;
            this.targetEntity.y = this.limitY + this.target.height / 2;
            this.applyCommand(0, this.target);
            this.target.z = 40;
            this.targetEntity.z = 35;
            WorldScreen.spawnEffect((short)19, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
            variant = 1;
            WorldScreen.spawnEffect((short)16, variant, this.targetEntity.x + offset, this.targetEntity.y - this.targetEntity.z - this.targetEntity.height / 2 - 10 + 5, this.facing, this.followEntity);
            // Tick 22 ends with a second sound call and the isReady(2)-gated command-2 hit, so
            // that hit happens before the script closes.
            if (this.soundEnabled) {
               scale = Config.scaleFactor;
               Config.onStop();
            }

            if (!this.isReady(2)) {
               this.applyCommand(2, this.target);
               WorldScreen.spawnEffect((short)19, 0, this.target.x, this.target.y - this.target.z - this.target.height / 2, this.facing, this.followEntity);
            }
         }

         // From tick 24 on, targetEntity stops once it is within scaleBase of its destination.
         if (this.tickCounter > 23 && Actor.distance(this.targetEntity.x, this.targetEntity.y, this.targetEntity.destinationX, this.targetEntity.destinationY) < this.scaleBase) {
            this.targetEntity.velocityX = 0;
            this.targetEntity.velocityY = 0;
            this.targetEntity.destinationX = this.targetEntity.x;
            this.targetEntity.destinationY = this.targetEntity.y;
         }
      } else {
         if (!this.isReady(1)) {
            // Mirrored by facing: the two effects at targetEntity spawn 30 to one side of its x.
            offset = 30;
            if (this.facing == 0) {
               offset = -30;
            }

            // The variant is 0 by default, 2 for stage 184 and 5 for stage 482.
            byte landingVariant = 0;
            if (this.stage == 184) {
               landingVariant = 2;
            }

            if (this.stage == 482) {
               landingVariant = 5;
            }

            WorldScreen.spawnEffect((short)26, landingVariant, this.targetEntity.x + offset, this.targetEntity.y - 5, this.facing, this.followEntity);
            WorldScreen.spawnEffect((short)26, landingVariant, this.target.x, this.target.y, this.facing, this.followEntity);
            // Effect 108 spawns 35 above targetEntity.y at the same x offset as the effect-26
            // spawn above.
            WorldScreen.spawnEffect((short)108, 3, this.targetEntity.x + offset, this.targetEntity.y - 35, this.facing, this.followEntity);
            this.targetEntity.velocityX = 0;
            this.targetEntity.velocityY = 0;
            this.targetEntity.destinationX = this.targetEntity.x;
            this.targetEntity.destinationY = this.targetEntity.y;
            this.targetEntity.held = false;
         }

         this.onStop();
      }

   }
}
