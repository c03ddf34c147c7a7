/*
 * Runs a boss's attack sequences as tick-driven scripts: each updatePattern method branches on the
 * inherited phaseTimer to decide what happens on that tick, and calls onStop once its sequence is
 * over. The patterns share the bullets and effects lists, which hold in-flight Movers or Particles
 * that are advanced and pruned on every call, and several patterns end only once phaseTimer has
 * reached maxAttempts and these lists are empty. posX/posY act as the source point and
 * limitX/limitY as the destination, and the Placement entries of the inherited effect list are
 * resolved through Actor.find into the actors that receive applyCommand. spawnBulletLine and
 * spawnBulletPair add short rows of Particles to bullets; updatePattern11 uses spawnBulletLine.
 */
package game5;

/**
 * Most state used here, such as phaseTimer, maxAttempts, posX, limitX, facing, effect and the
 * helpers fillScaledSize, mapAngle and applyCommand, is inherited from Sprite.
 */
public final class BossStage extends Sprite {
   /**
    * Row cursor into volleyPattern in updatePattern1, and the index of the next Placement to
    * strike in updatePattern6.
    */
   private int burstIndex;
   /**
    * Written in this class only by updatePattern9, which adds savedX to it at tick 2.
    */
   private int baseX;
   /**
    * Rows of {x offset, y offset, effect variant}; the x offset is applied once positive and once
    * negated so each row spawns a mirrored pair.
    */
   private int[][] volleyPattern;
   /**
    * Guards the Config.onStop calls that updatePattern2 makes per struck actor.
    */
   private boolean audioLoaded;
   private Actor target;
   /**
    * Holds Movers in patterns 5, 6, 7, 9 and 10 and Particles in pattern 11; the loops cast
    * entries to the type their pattern adds.
    */
   private ObjectList bullets;
   /**
    * Secondary Movers spawned by updatePattern9 when its main shot lands.
    */
   private ObjectList effects;
   /**
    * Anchor point: updatePattern6 places its effect and shot height here, updatePattern10 stores
    * its home position here, and updatePattern11 returns targetEntity here.
    */
   private int savedX;
   private int savedY;
   /**
    * Movers aimed 80 units to either side of limitX, advanced together with rightShot in
    * updatePattern1.
    */
   private Mover leftShot;
   private Mover rightShot;
   /**
    * Mapped angle toward the limitX + 80 aim point; moveDistance holds the one toward limitX - 80.
    */
   private int firstSlot;
   private int moveDistance;

   /**
    * Charge then mirrored volley: tick 1 builds the volley table, tick 10 aims, tick 15 hits every
    * resolved actor, and after maxAttempts one table row fires on each odd tick until the rows run
    * out.
    */
   private void updatePattern1() {
      if(this.phaseTimer == 1) {
         // Built at tick 1 with four rows, so the volley lasts four odd ticks; the variant column
         // is rerolled each time the pattern starts.
         this.volleyPattern = new int[][]{new int[]{40, -60, MathUtil.randBetween(2, 4)}, new int[]{80, -25, MathUtil.randBetween(1, 3)}, new int[]{120, -60, MathUtil.randBetween(2, 4)}, new int[]{160, -25, MathUtil.randBetween(2, 4)}};
      }

      // Skipped entirely when isReady(3) is true, leaving maxAttempts unchanged and the side shots
      // uncreated.
      if(this.phaseTimer == 10 && !this.isReady(3)) {
         int dx = this.limitX - this.posX;
         // Aims 50 units above the target's top, using the target's height as the offset from
         // limitY.
         int dy = this.limitY - this.target.height - this.posY - 50;
         this.fillScaledSize(dx, dy, (Mover)null);
         this.extentA = this.mapAngle(MathUtil.angleOf(dx, dy));
         // Extends the phase by 10 ticks, which delays both the tick that fires the followEntity
         // effect and the start of the volley.
         this.maxAttempts += 10;
         this.momentum = 14;
         this.leftShot = this.fillScaledSize(this.limitX + 80 - this.posX, dy, new Mover());
         this.rightShot = this.fillScaledSize(this.limitX - 80 - this.posX, dy, new Mover());
         this.firstSlot = this.mapAngle(MathUtil.angleOf(this.limitX + 80 - this.posX, dy));
         this.moveDistance = this.mapAngle(MathUtil.angleOf(this.limitX - 80 - this.posX, dy));
      }

      // The null check covers runs where tick 10 was skipped and no side shot was ever created.
      if(this.phaseTimer > 10 && this.phaseTimer < this.maxAttempts && this.leftShot != null) {
         this.leftShot.advance();
         this.rightShot.advance();
      }

      // Impact tick: visual hit on every Placement that resolves to an actor, then burstIndex and
      // velocity are reset so the volley starts at row 0 from a standstill.
      if(this.phaseTimer == 15) {
         this.setRandomOffset(5, 5, 10, true);
         WorldScreen.spawnEffect((short)168, 1, this.posX, this.posY, this.facing, this.followEntity);

         for(int index = 0; index < this.effect.size(); ++index) {
            Placement placement;
            // Null entries and placements whose actor cannot be found are passed over without an
            // effect.
            if((placement = (Placement)this.effect.get(index)) != null) {
               Actor actor;
               if((actor = Actor.find((int)placement.id, placement.kind)) != null) {
                  WorldScreen.spawnEffect((short)183, 0, actor.centerX, actor.centerY - actor.height / 3, this.facing, this.followEntity);
                  WorldScreen.spawnEffect((short)93, 2, actor.centerX + MathUtil.randSigned(10), actor.centerY - actor.height + MathUtil.randSigned(10), this.facing, this.followEntity);
               }
            }
         }

         this.burstIndex = 0;
         this.velX = 0;
         this.velY = 0;
      }

      if(this.phaseTimer == this.maxAttempts) {
         WorldScreen.spawnEffect((short)183, 1, this.followEntity.centerX, this.followEntity.centerY - this.followEntity.height / 3, this.facing, this.followEntity);
      }

      // Example: with maxAttempts 30, ticks 31, 33, 35 and 37 use rows 0 to 3, and at 37
      // burstIndex reaches 4 and onStop ends the pattern.
      if(this.phaseTimer > this.maxAttempts && this.phaseTimer % 2 == 1) {
         if(!GameState.paused) {
            // one effect on each side of the caster, mirrored horizontally
            for(int side = 0; side < 2; ++side) {
               byte sign = 1;
               if(side != 0) {
                  sign = -1;
               }

               // For row 0, {40, -60, v}, the pair spawns at posX + 40 and posX - 40, both at posY
               // - 60, with variant v.
               WorldScreen.spawnEffect((short)168, this.volleyPattern[this.burstIndex][2], this.posX + this.volleyPattern[this.burstIndex][0] * sign, this.posY + this.volleyPattern[this.burstIndex][1], this.facing, this.followEntity);
            }
         }

         // Advances even while GameState.paused is set, so a pause skips those rows instead of
         // delaying them.
         ++this.burstIndex;
         if(this.burstIndex >= this.volleyPattern.length) {
            this.onStop();
         }
      }

   }

   /**
    * Single-strike spell whose visuals and command depend on stage: aim at tick 10, then one burst
    * on the first tick at or after maxAttempts, ending the pattern on that same tick.
    */
   private void updatePattern2() {
      if(this.phaseTimer == 10 && !this.isReady(3)) {
         int dx = this.limitX - this.posX;
         int dy = this.limitY - this.target.height - this.posY - 30;
         this.fillScaledSize(dx, dy, (Mover)null);
         this.extentA = this.mapAngle(MathUtil.angleOf(dx, dy));
         // Stages 69 and 194 skip the cast effect here and show their own flanking effects at
         // impact instead.
         if(this.stage != 69 && this.stage != 194) {
            WorldScreen.spawnEffect((short)5, 0, this.posX, this.posY, this.facing, this.followEntity);
         }

         this.maxAttempts += 10;
      }

      if(this.phaseTimer >= this.maxAttempts) {
         // Variant of the central effect 48: 1 for stage 68, 2 for stages 69 and 194, 0 for any
         // other stage.
         int variant = 0;
         if(this.stage == 68) {
            variant = 1;
         } else if(this.stage == 69) {
            this.setRandomOffset(5, 5, 10, true);
            variant = 2;
            WorldScreen.spawnEffect((short)48, 0, this.posX - 30 + MathUtil.randSigned(10), this.posY - 30 + MathUtil.randSigned(10), this.facing, this.followEntity);
            WorldScreen.spawnEffect((short)48, 0, this.posX + 30 + MathUtil.randSigned(10), this.posY - 30 + MathUtil.randSigned(10), this.facing, this.followEntity);
         } else if(this.stage == 194) {
            this.setRandomOffset(5, 5, 10, true);
            variant = 2;
            WorldScreen.spawnEffect((short)120, 0, this.posX - 30 + MathUtil.randSigned(10), this.posY - 30 + MathUtil.randSigned(10), this.facing, this.followEntity);
            WorldScreen.spawnEffect((short)120, 0, this.posX + 30 + MathUtil.randSigned(10), this.posY - 30 + MathUtil.randSigned(10), this.facing, this.followEntity);
            // Stage 194 adds a second, wider pair 60 units out at caster height, for four flanking
            // effects in total.
            WorldScreen.spawnEffect((short)120, 0, this.posX - 60 + MathUtil.randSigned(10), this.posY + MathUtil.randSigned(10), this.facing, this.followEntity);
            WorldScreen.spawnEffect((short)120, 0, this.posX + 60 + MathUtil.randSigned(10), this.posY + MathUtil.randSigned(10), this.facing, this.followEntity);
         }

         WorldScreen.spawnEffect((short)48, variant, this.posX, this.posY, this.facing, this.followEntity);

         for(int index = 0; index < this.effect.size(); ++index) {
            Placement placement;
            if((placement = (Placement)this.effect.get(index)) != null) {
               Actor actor;
               if((actor = Actor.find((int)placement.id, placement.kind)) != null) {
                  // Only stages 67, 68 and 69 issue a command; other stages still show effect 93
                  // on each actor below.
                  if(this.stage == 67) {
                     if(this.audioLoaded) {
                        float scale = Config.scaleFactor;
                        Config.onStop();
                     }

                     // Stage 67 gives command 0 and one hit effect at the actor's mid-height.
                     this.applyCommand(0, actor);
                     WorldScreen.spawnEffect((short)1, 0, actor.centerX, actor.centerY - actor.height / 2, this.facing, this.followEntity);
                  } else if(this.stage == 68) {
                     if(this.audioLoaded) {
                        float scale = Config.scaleFactor;
                        Config.onStop();
                     }

                     // Stage 68 gives command 1 with two independently jittered hit effects.
                     this.applyCommand(1, actor);
                     WorldScreen.spawnEffect((short)1, 0, actor.centerX + MathUtil.randSigned(10), actor.centerY - actor.height / 2 + MathUtil.randSigned(10), this.facing, this.followEntity);
                     WorldScreen.spawnEffect((short)1, 0, actor.centerX + MathUtil.randSigned(10), actor.centerY - actor.height / 2 + MathUtil.randSigned(10), this.facing, this.followEntity);
                  } else if(this.stage == 69) {
                     if(this.audioLoaded) {
                        float scale = Config.scaleFactor;
                        Config.onStop();
                     }

                     // Only the Placement at list position 0 receives command 2; if that entry is
                     // null or its actor is missing, no actor gets the command this cast.
                     if(index == 0) {
                        this.applyCommand(2, actor);
                     } else {
                        // Other actors get effect 49 spawned from the caster, coloured with the
                        // actor's tintA and tintB.
                        WorldScreen.spawnEffect((short)49, 0, this.posX, this.posY, actor.tintA, actor.tintB, this.facing, this.followEntity);
                     }
                  }

                  WorldScreen.spawnEffect((short)93, 2, actor.centerX + MathUtil.randSigned(10), actor.centerY - actor.height / 2 + MathUtil.randSigned(10), this.facing, this.followEntity);
               }
            }
         }

         this.onStop();
      }

   }

   /**
    * Blink strike on targetEntity: it vanishes, reappears beside the destination, hits at tick 20
    * and returns at tick 30; when isReady(1) is true the else branch ends the pattern on its first
    * call.
    */
   private void updatePattern3() {
      if(this.phaseTimer < this.maxAttempts && !this.isReady(1)) {
         // Hidden during ticks 3 to 11 and 26 to 30 inclusive, visible on every other tick of the
         // phase.
         if(this.phaseTimer >= 3 && this.phaseTimer <= 11 || this.phaseTimer >= 26 && this.phaseTimer <= 30) {
            this.targetEntity.hidden = true;
         } else {
            this.targetEntity.hidden = false;
         }

         if(this.phaseTimer == 8) {
            int offset = 20;
            if(this.facing == 2) {
               // Stands 20 units past limitX, on the negative side when facing is 2.
               offset = -20;
            }

            this.targetEntity.centerX = this.limitX + offset;
            this.targetEntity.centerY = this.limitY;
         }

         if(this.phaseTimer == 12 || this.phaseTimer == 16) {
            this.stopAudioTrack();
         }

         if(this.phaseTimer == 12) {
            // Tick 12 shows a hit effect without a command; only the tick-20 hit calls
            // applyCommand.
            WorldScreen.spawnEffect((short)1, 0, this.limitX + MathUtil.randSigned(10), this.limitY - 5 + MathUtil.randSigned(10), this.facing, this.followEntity);
         }

         if(this.phaseTimer == 20) {
            WorldScreen.spawnEffect((short)1, 0, this.limitX + MathUtil.randSigned(10), this.limitY - 5 + MathUtil.randSigned(10), this.facing, this.followEntity);
            this.applyCommand(0, this.target);
         }

         if(this.phaseTimer == 30) {
            this.targetEntity.centerX = this.posX;
            this.targetEntity.centerY = this.posY;
         }
      } else {
         if(!this.isReady(1)) {
            this.targetEntity.hidden = false;
         }

         this.onStop();
      }

   }

   /**
    * Two hits on target at ticks 2 and 6, each with a jittered effect at the destination; the
    * pattern ends at maxAttempts, which also suppresses any hit tick at or past it.
    */
   private void updatePattern4() {
      if(this.phaseTimer == 2) {
         this.stopAudioTrack();
         WorldScreen.spawnEffect((short)1, 0, this.limitX + MathUtil.randSigned(10), this.limitY + MathUtil.randSigned(10), this.facing, this.followEntity);
         this.applyCommand(0, this.target);
      }

      if(this.phaseTimer == 6) {
         WorldScreen.spawnEffect((short)1, 0, this.limitX + MathUtil.randSigned(10), this.limitY + MathUtil.randSigned(10), this.facing, this.followEntity);
         this.applyCommand(0, this.target);
      }

      if(this.phaseTimer >= this.maxAttempts) {
         this.onStop();
      }

   }

   /**
    * Round trip: at tick 2 one Mover flies from the caster to the destination, hits, and a second
    * Mover flies back; ticks tags the leg, 1 outbound and 2 inbound.
    */
   private void updatePattern5() {
      if(this.phaseTimer == 2) {
         this.stopAudioTrack();
         // Notifies 1 at the start and 0 at the end, and only when isReady(1) is false and a
         // notifier exists.
         if(!this.isReady(1) && this.targetEntity.notifier != null) {
            this.targetEntity.notifier.notify((byte)1);
         }

         Mover outbound = new Mover();
         int dx = this.limitX - this.posX;
         int dy = this.limitY - this.posY;
         outbound.getMonsterStat = this.facing;
         outbound.ticks = 1;
         this.fillScaledSize(dx, dy, outbound);
         // Added before the loop below, so it takes its first step on the same tick.
         this.bullets.add(outbound);
      }

      for(int index = 0; index < this.bullets.size(); ++index) {
         Mover mover;
         (mover = (Mover)this.bullets.get(index)).advance();
         // A Mover counts as arrived once steps reaches height; arrived Movers are removed
         // whatever their leg.
         if(mover.steps >= mover.height) {
            // Only the outbound leg triggers the hit and the return flight; the inbound leg is
            // just removed.
            if(mover.ticks == 1) {
               this.stopAudioTrack();
               Mover inbound = new Mover();
               WorldScreen.spawnEffect((short)1, 0, this.limitX, this.limitY, this.facing, this.followEntity);
               this.applyCommand(1, this.target);
               // swap start and end points for the return flight
               int oldX = this.posX;
               int oldY = this.posY;
               this.posX = this.limitX;
               this.posY = this.limitY;
               this.limitX = oldX;
               this.limitY = oldY;
               // Computed after the swap, so the inbound leg heads from the old destination back
               // to the old caster position.
               int dx = this.limitX - this.posX;
               int dy = this.limitY - this.posY;
               inbound.getMonsterStat = this.facing;
               inbound.ticks = 2;
               this.fillScaledSize(dx, dy, inbound);
               // Appended during the loop, which rereads size(), so the inbound leg also advances
               // once this tick.
               this.bullets.add(inbound);
            }

            this.bullets.remove(mover);
            // Stepping the index back keeps the next entry from being skipped after removal.
            --index;
         }
      }

      // Waits for the return leg as well, so the pattern can run past maxAttempts until the list
      // is empty.
      if(this.phaseTimer >= this.maxAttempts && this.bullets.size() == 0) {
         if(!this.isReady(1) && this.targetEntity.notifier != null) {
            this.targetEntity.notifier.notify((byte)0);
         }

         this.onStop();
      }
   }

   /**
    * Horizontal sweep: effect at the anchor at tick 18, a shot at tick 28, then one resolved actor
    * struck every other tick.
    */
   private void updatePattern6() {
      if(this.phaseTimer == 18) {
         WorldScreen.spawnEffect((short)30, 0, this.savedX, this.savedY, 300, this.facing, this.followEntity);
      }

      Mover mover;
      int index;
      if(this.phaseTimer == 28) {
         this.stopAudioTrack();
         this.setRandomOffset(2, 6, 10, false);
         Mover shot = new Mover();
         // 260 units of horizontal travel, backward unless facing is 2.
         index = -260;
         if(this.facing == 2) {
            index = 260;
         }

         (mover = this.fillScaledSize(index, 0, shot)).y = this.savedY;
         this.bullets.add(mover);
      }

      // Checked before the loops below, so on the tick onStop runs they still execute once.
      if(this.phaseTimer >= this.maxAttempts && this.bullets.size() == 0) {
         this.onStop();
      }

      for(index = 0; index < this.bullets.size(); ++index) {
         (mover = (Mover)this.bullets.get(index)).advance();
         if(mover.steps >= mover.height) {
            this.bullets.remove(mover);
            --index;
         }
      }

      if(this.phaseTimer > 28) {
         // Called on every tick past 28, not only on strike ticks.
         this.stopAudioTrack();
         // One Placement per even tick; a null entry or missing actor still uses up its turn
         // without a strike.
         if(this.phaseTimer % 2 == 0 && this.burstIndex < this.effect.size()) {
            Placement placement = (Placement)this.effect.get(this.burstIndex);
            ++this.burstIndex;
            Actor actor;
            if(placement != null && (actor = Actor.find((int)placement.id, placement.kind)) != null) {
               this.applyCommand(1, actor);
               WorldScreen.spawnEffect((short)48, 1, actor.centerX, actor.centerY - actor.height / 2, this.facing, this.followEntity);
            }
         }
      }

   }

   /**
    * Volley at every resolved actor: at tick 2 one Mover per actor is aimed at its mid-height, and
    * each shows a hit effect on arrival.
    */
   private void updatePattern7() {
      int index;
      Mover mover;
      // Runs before the tick-2 spawn, so new shots take their first step on the following call.
      for(index = 0; index < this.bullets.size(); ++index) {
         (mover = (Mover)this.bullets.get(index)).advance();
         if(mover.steps >= mover.height) {
            // Uses the Mover's stored target actor, not the Mover's own position, to place the
            // impact.
            WorldScreen.spawnEffect((short)1, 0, mover.target.centerX + MathUtil.randSigned(5), mover.target.centerY - mover.target.height / 2 + MathUtil.randSigned(5), this.facing, this.followEntity);
            this.bullets.remove(mover);
            --index;
         }
      }

      if(this.phaseTimer == 2) {
         this.stopAudioTrack();

         for(index = 0; index < this.effect.size(); ++index) {
            Placement placement;
            if((placement = (Placement)this.effect.get(index)) != null) {
               Actor actor;
               if((actor = Actor.find((int)placement.id, placement.kind)) != null) {
                  Mover shot = new Mover();
                  (mover = this.fillScaledSize(actor.centerX - this.posX, actor.centerY - actor.height / 2 - this.posY, shot)).target = actor;
                  // ticks takes randInt(2) here rather than a leg tag; it is not read elsewhere in
                  // this pattern.
                  mover.ticks = MathUtil.randInt(2);
                  this.bullets.add(mover);
               }
            }
         }
      }

      if(this.phaseTimer >= this.maxAttempts && this.bullets.size() == 0) {
         this.onStop();
      }

   }

   /**
    * Ground wave: a start effect beside the caster at tick 18, then on odd ticks 19 to 27 paired
    * effects that step further out.
    */
   private void updatePattern8() {
      if(this.phaseTimer == 18) {
         this.stopAudioTrack();
         int offset = -45;
         if(this.facing == 2) {
            offset = 45;
         }

         WorldScreen.spawnEffect((short)57, 0, this.posX + offset, this.posY + 12, this.facing, this.followEntity);
      }

      if(this.phaseTimer > 18 && this.phaseTimer < 28) {
         if(this.phaseTimer == 20 || this.phaseTimer == 26) {
            this.stopAudioTrack();
         }

         if(this.phaseTimer % 2 == 1) {
            // each odd tick moves the strike 30 units further out
            int offset = -40 - (this.phaseTimer - 18) / 2 * 30 - 30;
            if(this.facing == 2) {
               offset = 40 + (this.phaseTimer - 18) / 2 * 30 + 30;
            }

            WorldScreen.spawnEffect((short)58, 0, this.posX + offset, this.posY + 30, this.facing, this.followEntity);
            WorldScreen.spawnEffect((short)59, 0, this.posX + offset, this.posY + 30, this.facing, this.followEntity);
            // Shake applied once per strike step.
            this.setRandomOffset(2, 5, 10, false);
         }
      }

      if(this.phaseTimer >= this.maxAttempts) {
         this.onStop();
      }

   }

   /**
    * Two-stage shot: one aimed Mover toward target at tick 10; where it lands, spark Movers burst
    * out, one aimed at each resolved actor plus untargeted filler.
    */
   private void updatePattern9() {
      if(this.phaseTimer == 2) {
         this.baseX += this.savedX;
      }

      Mover mover;
      if(this.phaseTimer == 10) {
         this.stopAudioTrack();
         // When isReady(2) is true no shot is created, the lists stay empty, and the pattern ends
         // at maxAttempts.
         if(!this.isReady(2)) {
            this.setRandomOffset(3, 5, 10, false);
            Mover shot = new Mover();
            mover = this.fillScaledSize(this.target.centerX - this.posX, this.target.centerY - this.target.height / 2 - this.posY, shot);
            WorldScreen.spawnEffect((short)12, 1, this.posX, this.posY, this.facing, this.followEntity);
            this.bullets.add(mover);
         }
      }

      int index;
      for(index = 0; index < this.bullets.size(); ++index) {
         (mover = (Mover)this.bullets.get(index)).advance();
         if(mover.steps >= mover.height) {
            // the shot has landed: burst from its impact point
            this.posX = mover.x;
            this.posY = mover.y;

            for(int placementIndex = 0; placementIndex < this.effect.size(); ++placementIndex) {
               Placement placement;
               if((placement = (Placement)this.effect.get(placementIndex)) != null) {
                  Actor actor;
                  if((actor = Actor.find((int)placement.id, placement.kind)) != null) {
                     // Reassigned before each fillScaledSize call, so every spark gets its own
                     // value.
                     this.momentum = 8 + MathUtil.randInt(5);
                     Mover spark = new Mover();
                     Mover aimed;
                     (aimed = this.fillScaledSize(actor.centerX - this.posX, actor.centerY - actor.height / 2 - this.posY, spark)).target = actor;
                     this.effects.add(aimed);
                  }
               }
            }

            WorldScreen.spawnEffect((short)57, 0, this.posX, this.posY, this.facing, this.followEntity);

            // The fill count is 8 minus bullets.size(), which still includes the landed shot; with
            // one shot in flight, 7 scattered sparks are added.
            if(this.effects.size() < 8) {
               for(int fill = 0; fill < 8 - this.bullets.size(); ++fill) {
                  this.momentum = 8 + MathUtil.randInt(5);
                  Mover spark = new Mover();
                  // Scattered sparks get no target, so they never hit or apply a command.
                  Mover scattered = this.fillScaledSize(MathUtil.randSigned(120), MathUtil.randSigned(50), spark);
                  this.effects.add(scattered);
               }
            }

            this.bullets.remove(mover);
            --index;
         }
      }

      for(index = 0; index < this.effects.size(); ++index) {
         (mover = (Mover)this.effects.get(index)).advance();
         // The equality test makes each targeted spark hit exactly once, on the step it reaches
         // its length.
         if(mover.steps == mover.height && mover.target != null) {
            WorldScreen.spawnEffect((short)1, 0, mover.x + MathUtil.randSigned(5), mover.y + MathUtil.randSigned(5), this.facing, this.followEntity);
            this.applyCommand(0, mover.target);
         }

         // Sparks linger for 8 extra steps after arriving before being removed.
         if(mover.steps > mover.height + 8) {
            this.effects.remove(mover);
            --index;
         }
      }

      // Ends only after maxAttempts and once both the shot and all sparks are gone.
      if(this.phaseTimer >= this.maxAttempts && this.effects.size() == 0 && this.bullets.size() == 0) {
         this.onStop();
      }
   }

   /**
    * Fan of darts: tick 2 moves the caster by savedX and records the result as home; tick 10 fires
    * two darts per resolved actor plus filler, each from a jittered origin.
    */
   private void updatePattern10() {
      if(this.phaseTimer == 2) {
         this.posX += this.savedX;
         this.savedX = this.posX;
         this.savedY = this.posY;
      }

      int index;
      Mover mover;
      if(this.phaseTimer == 10) {
         this.stopAudioTrack();

         for(int placementIndex = 0; placementIndex < this.effect.size(); ++placementIndex) {
            Placement placement;
            if((placement = (Placement)this.effect.get(placementIndex)) != null) {
               Actor actor;
               if((actor = Actor.find((int)placement.id, placement.kind)) != null) {
                  // Two darts per actor, but only the first carries a target, so each actor is hit
                  // once.
                  for(index = 0; index < 2; ++index) {
                     Mover shot = new Mover();
                     if(this.facing == 0) {
                        // Origin shifts up to randInt(10) along x, in a direction set by facing,
                        // and up to 25 along y.
                        this.posX += MathUtil.randInt(10);
                     } else {
                        this.posX -= MathUtil.randInt(10);
                     }

                     this.posY += MathUtil.randSigned(25);
                     int dx = actor.centerX - this.posX;
                     int dy = actor.centerY - actor.height / 2 - this.posY;
                     mover = this.fillScaledSize(dx, dy, shot);
                     // ticks stores the mapped flight angle of this dart.
                     mover.ticks = this.mapAngle(MathUtil.angleOf(dx, dy));
                     WorldScreen.spawnEffect((short)3, 0, this.posX, this.posY, this.facing, this.followEntity);
                     if(index == 0) {
                        mover.target = actor;
                     }

                     this.bullets.add(mover);
                     // Restoring home after each dart keeps the jitter from piling up across
                     // shots.
                     this.posX = this.savedX;
                     this.posY = this.savedY;
                  }
               }
            }
         }

         if(this.bullets.size() < 8) {
            // The bound rereads size() while darts are added; from 0 darts this adds 4, and from 2
            // darts it adds 3.
            for(int fill = 0; fill < 8 - this.bullets.size(); ++fill) {
               Mover shot = new Mover();
               if(this.facing == 0) {
                  this.posX += MathUtil.randInt(10);
               } else {
                  this.posX -= MathUtil.randInt(10);
               }

               this.posY += MathUtil.randSigned(25);
               // About 120 units out with 30 of spread, negated when facing is 0; these darts
               // carry no target.
               int dx = 120 + MathUtil.randSigned(30);
               int dy = MathUtil.randSigned(50);
               if(this.facing == 0) {
                  dx = -dx;
               }

               mover = this.fillScaledSize(dx, dy, shot);
               mover.ticks = this.mapAngle(MathUtil.angleOf(dx, dy));
               WorldScreen.spawnEffect((short)3, 0, this.posX, this.posY, this.facing, this.followEntity);
               this.bullets.add(mover);
               this.posX = this.savedX;
               this.posY = this.savedY;
            }
         }
      }

      for(index = 0; index < this.bullets.size(); ++index) {
         (mover = (Mover)this.bullets.get(index)).advance();
         if(mover.steps == mover.height && mover.target != null) {
            WorldScreen.spawnEffect((short)1, 0, mover.x + MathUtil.randSigned(5), mover.y + MathUtil.randSigned(5), this.facing, this.followEntity);
            this.applyCommand(0, mover.target);
         }

         // Darts are removed 10 steps after arriving, so they keep flying past the hit point.
         if(mover.steps > mover.height + 10) {
            this.bullets.remove(mover);
            --index;
         }
      }

      if(this.phaseTimer >= this.maxAttempts && this.bullets.size() == 0) {
         this.onStop();
      }

   }

   /**
    * Flurry at the destination: targetEntity flickers in place, then from tick 10 bursts of
    * Particles and hits land while it blinks around the target area, returning to the anchor at
    * maxAttempts.
    */
   private void updatePattern11() {
      // With isReady(1) true this ends the pattern at once, but the rest of the method still runs
      // this call.
      if(this.phaseTimer >= this.maxAttempts && this.bullets.size() == 0 || this.isReady(1)) {
         if(!this.isReady(1)) {
            this.targetEntity.hidden = false;
         }

         this.onStop();
      }

      if(this.phaseTimer == 10 || this.phaseTimer == 24) {
         this.stopAudioTrack();
      }

      if(this.phaseTimer == 32 || this.phaseTimer == 18) {
         this.stopAudioTrack();
      }

      // Ticks 0 to 8 jitter targetEntity 3 units either side of posX.
      if(this.phaseTimer <= 8) {
         if(this.phaseTimer == 0 || this.phaseTimer == 4) {
            this.targetEntity.centerX = this.posX + 3;
         }

         if(this.phaseTimer == 2 || this.phaseTimer == 8) {
            this.targetEntity.centerX = this.posX - 3;
         }
      } else if(this.phaseTimer < this.maxAttempts) {
         if(this.phaseTimer == 10) {
            // The first burst always uses line kind 0; later bursts every fourth tick use a random
            // kind from randInt(4), matching the four kinds of spawnBulletLine.
            this.spawnBulletLine(0, this.limitX + MathUtil.randSigned(30), this.limitY - 10 + MathUtil.randSigned(30), MathUtil.randBetween(2, 5));
            this.applyCommand(0, this.target);
         } else if(this.phaseTimer % 4 == 0) {
            this.spawnBulletLine(MathUtil.randInt(4), this.limitX + MathUtil.randSigned(30), this.limitY - 10 + MathUtil.randSigned(30), MathUtil.randBetween(2, 5));
            this.applyCommand(0, this.target);
         }

         // While hidden it reappears when randInt(5) returns 0; while visible it hides and jumps
         // within 30 units of the destination when randInt(3) returns 0.
         if(this.targetEntity.hidden) {
            if(MathUtil.randInt(5) == 0) {
               this.targetEntity.hidden = false;
            }
         } else if(MathUtil.randInt(3) == 0) {
            this.targetEntity.hidden = true;
            this.targetEntity.centerX = this.limitX + MathUtil.randSigned(30);
            this.targetEntity.centerY = this.limitY + MathUtil.randSigned(30);
         }

         if(MathUtil.randInt(5) == 0) {
            Particle particle;
            (particle = new Particle()).x = this.limitX + MathUtil.randSigned(30);
            particle.y = this.limitY + MathUtil.randSigned(30);
            particle.animIndex = 4;
            particle.lifetime = 3;
            particle.facing = MathUtil.randInt(2) == 0?0:2;
            // Added to bullets, so the end condition waits for these flashes to expire too.
            this.bullets.add(particle);
            this.setRandomOffset(3, 5, 10, false);
         }
      }

      // Flash at the anchor two ticks before targetEntity reappears there.
      if(this.phaseTimer == this.maxAttempts - 2) {
         Particle particle;
         (particle = new Particle()).x = this.savedX;
         particle.y = this.savedY;
         particle.animIndex = 4;
         particle.lifetime = 2;
         particle.facing = this.facing;
         this.bullets.add(particle);
      }

      if(this.phaseTimer == this.maxAttempts) {
         this.targetEntity.hidden = false;
         this.targetEntity.centerX = this.savedX;
         this.targetEntity.centerY = this.savedY;
      }

      int index = 0;

      // Each Particle updates once per call and is dropped once its age reaches its lifetime; the
      // decrement then increment keeps the index on the next entry.
      while(index < this.bullets.size()) {
         Particle particle;
         (particle = (Particle)this.bullets.get(index)).update();
         if(particle.age >= particle.lifetime) {
            this.bullets.remove(particle);
            --index;
         }

         ++index;
      }

   }

   /**
    * Adds count Particles to bullets in one of four line shapes chosen by kind; any other kind or
    * a count of 0 adds nothing.
    */
   private void spawnBulletLine(int kind, int x, int y, int count) {
      Particle particle;
      if(kind == 0) {
         for(int n = 0; n < count; ++n) {
            (particle = new Particle()).y = y;
            if(this.facing == 2) {
               // Horizontal row 7 units apart, growing in +x when facing is 2; with x 100 and
               // count 3 that gives 100, 107, 114.
               particle.x = x + n * 7;
            } else {
               particle.x = x - n * 7;
            }

            // velX is -7 regardless of facing.
            particle.velX = -7;
            particle.animIndex = 2;
            particle.lifetime = 5;
            particle.facing = MathUtil.randInt(2) == 0?0:2;
            this.bullets.add(particle);
         }
      } else if(kind == 1) {
         for(int n = 0; n < count; ++n) {
            (particle = new Particle()).y = y + n * 7;
            particle.x = x;
            particle.velY = -5;
            particle.animIndex = 3;
            particle.lifetime = 5;
            particle.facing = MathUtil.randInt(2) == 0?0:2;
            this.bullets.add(particle);
         }
      } else if(kind == 2) {
         for(int n = 0; n < count; ++n) {
            (particle = new Particle()).y = y + n * 7;
            particle.x = x;
            // Kinds 2 and 3 drift at velY -3, or +3 when facing is 0, and differ only in
            // animIndex; both live 4 instead of 5.
            particle.velY = -3;
            if(this.facing == 0) {
               particle.velY = 3;
            }

            particle.animIndex = 0;
            particle.lifetime = 4;
            particle.facing = MathUtil.randInt(2) == 0?0:2;
            this.bullets.add(particle);
         }
      } else if(kind == 3) {
         for(int n = 0; n < count; ++n) {
            (particle = new Particle()).y = y + n * 7;
            particle.x = x;
            particle.velY = -3;
            if(this.facing == 0) {
               particle.velY = 3;
            }

            particle.animIndex = 1;
            particle.lifetime = 4;
            particle.facing = MathUtil.randInt(2) == 0?0:2;
            this.bullets.add(particle);
         }
      }

   }

   /**
    * Like kinds 0 and 1 of spawnBulletLine but always two Particles 15 units apart with lifetime
    * 4; other kinds add nothing.
    */
   private void spawnBulletPair(int kind, int x, int y) {
      Particle particle;
      if(kind == 0) {
         for(int n = 0; n < 2; ++n) {
            (particle = new Particle()).y = y;
            if(this.facing == 2) {
               particle.x = x + n * 15;
            } else {
               particle.x = x - n * 15;
            }

            particle.velX = -7;
            particle.animIndex = 2;
            particle.lifetime = 4;
            particle.facing = MathUtil.randInt(2) == 0?0:2;
            this.bullets.add(particle);
         }
      } else if(kind == 1) {
         for(int n = 0; n < 2; ++n) {
            (particle = new Particle()).y = y + n * 15;
            particle.x = x;
            particle.velY = -5;
            particle.animIndex = 3;
            particle.lifetime = 4;
            particle.facing = MathUtil.randInt(2) == 0?0:2;
            this.bullets.add(particle);
         }
      }

   }
}
