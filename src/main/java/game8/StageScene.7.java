/*
 * Plays timed effect sequences for one actor. Each method compares the inherited tickCount against
 * fixed tick numbers and, on a match, spawns projectiles or effects through GameWorld, applies
 * actions to target11, or moves and resizes the shared target. Horizontal offsets flip sign
 * whenever facing is 0, and work on target or target11 is skipped while isInactive(1) or
 * isInactive(2) holds. The particle-driven sequences share one particles list, which is aged every
 * tick and fed new entries until tickCount reaches zoom; those sequences call onUpdate only after
 * the list has drained, while the jump sequence also finishes as soon as isInactive(3) holds.
 */
package game8;

public final class StageScene extends Actor2 {
   private boolean soundEnabled;
   private Unit target11;
   /**
    * Particles shared by every particle-driven sequence. Each tick the entries are aged and
    * removed once age reaches lifetime. Because new entries stop only when tickCount reaches zoom,
    * the list empties a few ticks after zoom, not at zoom itself.
    */
   private ObjectList particles;
   /**
    * Growth step for target11.width during ticks 17 to 19 of updateJumpSequence. It is halved
    * after each use, so the added amounts run 8, 4, 2.
    */
   private int bounceSpeed;

   /**
    * Fires a repeating hit until tick 20, launches projectile 171 at tick 20, and lands a final
    * hit at tick 32. It calls onUpdate once tickCount reaches zoom, whether or not those steps
    * have run.
    */
   private void drawOpeningPhase() {
      // Runs on every tick below 20 that is a multiple of 5, for example 0, 5, 10 and 15 when
      // counting starts at 0.
      if (tickCount < 20) {
         if (tickCount % 5 == 0) {
            if (soundEnabled) {
               float scale = Tuning.speedScale;
               Tuning.noOpB();
            }

            // Offset for the effect drawn above target: +28 when facing is nonzero and -28 when
            // facing is 0, so it stays on the facing side.
            int x = 28;
            if (facing == 0) {
               x = -28;
            }

            if (!isInactive(2)) {
               // After setState, a target11 of kind 1 gets subState 3 unless its subState is
               // already 4. A subState of 4 is never overwritten here.
               Actor2.setState(-6, target11);
               if (target11.kind == 1 && target11.subState != 4) {
                  target11.subState = 3;
               }

               GameWorld.createEffectFull((short) 8, 0, target11.x, target11.y - target.height / 2, facing,
                     owner);
            }

            if (!isInactive(1)) {
               // The y value places the effect above target. For y 100, width 15 and height 30,
               // height / 3 << 1 is 20, giving 100 - 15 - 20 + 10 = 75.
               GameWorld.createEffectFull((short) 25, 2, target.x + x,
                     target.y - target.width - (target.height / 3 << 1) + 10, facing, owner);
            }
         }
      }

      if (tickCount == 20) {
         if (soundEnabled) {
            float scale = Tuning.speedScale;
            Tuning.noOpB();
         }

         // The projectile offset has the opposite sign to the hit offsets: -15 when facing is
         // nonzero and +15 when facing is 0.
         int offset = -15;
         if (facing == 0) {
            offset = 15;
         }

         GameWorld.spawnProjectile((short) 171, 0, posX + offset, posY, 450, facing, owner);
      }

      if (tickCount == 32) {
         if (soundEnabled) {
            float scale = Tuning.speedScale;
            Tuning.noOpB();
         }

         // The final hit applies applyRandomVariance before applyAction(2, target11), the same
         // order used in the other sequences' final hits.
         applyRandomVariance(5, 5, 10, true);
         applyAction(2, target11);

         int offset = 28;
         if (facing == 0) {
            offset = -28;
         }

         if (!isInactive(2)) {
            GameWorld.createEffectFull((short) 8, 0, target11.x, target11.y - target.height / 2, facing,
                  owner);
         }

         if (!isInactive(1)) {
            GameWorld.createEffectFull((short) 54, 2, target.x + offset,
                  target.y - target.width - (target.height / 3 << 1) + 10, facing, owner);
         }
      }

      // Completion depends only on zoom. It does not wait for the tick-32 hit, so a zoom below 32
      // ends the sequence before that hit fires.
      if (tickCount >= zoom) {
         onUpdate();
      }
   }

   /**
    * Runs a short opening at ticks 4 and 5, then picks its follow-up by flags. With 83 it hits
    * once at tick 15. With 180 or 212 it hits at ticks 13 and 17. With 212 it also keeps a
    * particle stream running. Any other flags value gets only the opening.
    */
   private void drawMidPhase() {
      int offset;
      if (tickCount == 4) {
         if (soundEnabled) {
            float scale = Tuning.speedScale;
            Tuning.noOpB();
         }

         offset = 28;
         if (facing == 0) {
            offset = -28;
         }

         if (!isInactive(2)) {
            Actor2.setState(-6, target11);
            if (target11.kind == 1 && target11.subState != 4) {
               target11.subState = 3;
            }

            GameWorld.createEffectFull((short) 8, 0, target11.x, target11.y - target.height / 2, facing,
                  owner);
         }

         if (!isInactive(1)) {
            GameWorld.createEffectFull((short) 25, 2, target.x + offset,
                  target.y - target.width - (target.height / 3 << 1) + 10, facing, owner);
         }
      }

      if (tickCount == 5) {
         if (soundEnabled) {
            float scale = Tuning.speedScale;
            Tuning.noOpB();
         }

         offset = -15;
         if (facing == 0) {
            offset = 15;
         }

         // Uses projectile 30 with 150 as the fifth argument, where the opening and volley
         // sequences use projectile 171 with 450.
         GameWorld.spawnProjectile((short) 30, 0, posX + offset, posY, 150, facing, owner);
      }

      if (flags == 83) {
         if (tickCount == 15) {
            if (soundEnabled) {
               float scale = Tuning.speedScale;
               Tuning.noOpB();
            }

            applyRandomVariance(5, 5, 10, true);
            applyAction(2, target11);
            offset = 28;
            if (facing == 0) {
               offset = -28;
            }

            if (!isInactive(2)) {
               GameWorld.createEffectFull((short) 8, 0, target11.x, target11.y - target.height / 2, facing,
                     owner);
               GameWorld.createEffectFull((short) 108, 0, target11.x, target11.y - target.height / 2, facing,
                     owner);
            }

            if (!isInactive(1)) {
               GameWorld.createEffectFull((short) 25, 2, target.x + offset,
                     target.y - target.width - (target.height / 3 << 1) + 10, facing, owner);
               GameWorld.createEffectFull((short) 54, 0, target.x + offset,
                     target.y - target.width - (target.height / 3 << 1) + 10, facing, owner);
            }
         }
      } else if (flags == 180) {
         if (tickCount == 13 || tickCount == 17) {
            if (soundEnabled) {
               float scale = Tuning.speedScale;
               Tuning.noOpB();
            }

            applyRandomVariance(5, 5, 10, true);
            applyAction(2, target11);
            offset = 28;
            if (facing == 0) {
               offset = -28;
            }

            if (!isInactive(2)) {
               GameWorld.createEffectFull((short) 8, 0, target11.x, target11.y - target.height / 2, facing,
                     owner);
               GameWorld.createEffectFull((short) 108, 0, target11.x, target11.y - target.height / 2, facing,
                     owner);
            }

            if (!isInactive(1)) {
               GameWorld.createEffectFull((short) 25, 2, target.x + offset,
                     target.y - target.width - (target.height / 3 << 1) + 10, facing, owner);
               // Variant 7 marks the first hit at tick 13 and variant 6 the second at tick 17.
               GameWorld.createEffectFull((short) 54, tickCount == 13 ? 7 : 6,
                     target.x + offset, target.y - target.width - (target.height / 3 << 1) + 10, facing,
                     owner);
            }
         }
      } else if (flags == 212) {
         // Removing the current particle shifts later entries down by one index. Stepping i back
         // keeps the loop from skipping the entry that moves into the freed slot.
         for (int i = 0; i < particles.size(); i++) {
            Particle particle;
            (particle = (Particle) particles.get(i)).update();
            if (particle.age >= particle.lifetime) {
               particles.remove(particle);
               --i;
            }
         }

         // Adds one particle every third tick before zoom, and none while the game is paused. Each
         // starts up to 15 to the side of posX and 15 to 19 below posY, with an upward velY and a
         // lifetime drawn from 10 to 14.
         if (tickCount < zoom && tickCount % 3 == 0 && !GameState.paused) {
            Particle particle = new Particle();
            particle.x = posX + RandomUtil.randomBelow(15);
            particle.y = posY + 15 + RandomUtil.randomBelow(5);
            particle.velX = RandomUtil.randomBelow(2);
            particle.velY = -RandomUtil.randomBetween(1, 4);
            particle.lifetime = RandomUtil.randomBetween(10, 14);
            particles.add(particle);
         }

         if (tickCount == 13 || tickCount == 17) {
            if (soundEnabled) {
               float scale = Tuning.speedScale;
               Tuning.noOpB();
            }

            applyRandomVariance(5, 5, 10, true);
            applyAction(2, target11);
            offset = 28;
            if (facing == 0) {
               offset = -28;
            }

            if (!isInactive(2)) {
               GameWorld.createEffectFull((short) 8, 0, target11.x, target11.y - target.height / 2, facing,
                     owner);
               GameWorld.createEffectFull((short) 108, 0, target11.x, target11.y - target.height / 2, facing,
                     owner);
            }

            if (!isInactive(1)) {
               GameWorld.createEffectFull((short) 25, 2, target.x + offset,
                     target.y - target.width - (target.height / 3 << 1) + 10, facing, owner);
               // For flags 212 the second hit at tick 17 uses variant 9, where flags 180 uses 6.
               GameWorld.createEffectFull((short) 54, tickCount == 13 ? 7 : 9,
                     target.x + offset, target.y - target.width - (target.height / 3 << 1) + 10, facing,
                     owner);
            }
         }
      }

      // With flags 212 the sequence waits for the particle list to drain after zoom, so the last
      // particles are not cut off. Other flags values finish at zoom.
      if (tickCount >= zoom && (flags != 212 || particles.size() == 0)) {
         onUpdate();
      }
   }

   /**
    * Launches projectile 171 at tick 1, lands a hit at tick 10 with a follow-up effect at tick 14,
    * and runs the particle stream until zoom.
    */
   private void drawParticleVolley() {
      // The completion check runs before this tick's particle update and spawn. On the tick that
      // onUpdate is called, the rest of the method still runs.
      if (tickCount >= zoom && particles.size() == 0) {
         onUpdate();
      }

      int offset;
      if (tickCount == 1) {
         if (soundEnabled) {
            float scale = Tuning.speedScale;
            Tuning.noOpB();
         }

         offset = -15;
         if (facing == 0) {
            offset = 15;
         }

         GameWorld.spawnProjectile((short) 171, 0, posX + offset, posY, 450, facing, owner);
      }

      if (tickCount == 10) {
         if (soundEnabled) {
            float scale = Tuning.speedScale;
            Tuning.noOpB();
         }

         applyRandomVariance(5, 5, 10, true);
         applyAction(2, target11);
         offset = 28;
         if (facing == 0) {
            offset = -28;
         }

         if (!isInactive(2)) {
            GameWorld.createEffectFull((short) 8, 0, target11.x, target11.y - target.height / 2, facing,
                  owner);
            GameWorld.createEffectFull((short) 108, 5, target11.x, target11.y - target.height / 2, facing,
                  owner);
         }

         if (!isInactive(1)) {
            GameWorld.createEffectFull((short) 54, 5, target.x + offset,
                  target.y - target.width - (target.height / 3 << 1) + 10, facing, owner);
         }

         // The x position uses the inherited speed scaled by 20 instead of the mirrored offset.
         // For speed 2 the effect lands 40 to the side of target.x.
         GameWorld.createEffectFull((short) 119, 3, target.x + speed * 20,
               target.y - target.height / 2 + 2, facing, owner);
      }

      if (tickCount == 14) {
         offset = 28;
         if (facing == 0) {
            offset = -28;
         }

         if (!isInactive(1)) {
            GameWorld.createEffectFull((short) 54, 6, target.x + offset,
                  target.y - target.width - (target.height / 3 << 1) + 10, facing, owner);
         }
      }

      // The same particle aging as drawMidPhase. Stepping back on removal keeps the next particle
      // from being skipped.
      for (int i = 0; i < particles.size(); i++) {
         Particle particle;
         (particle = (Particle) particles.get(i)).update();
         if (particle.age >= particle.lifetime) {
            particles.remove(particle);
            --i;
         }
      }

      if (tickCount < zoom && tickCount % 3 == 0 && !GameState.paused) {
         Particle particle = new Particle();
         particle.x = posX + RandomUtil.randomBelow(15);
         particle.y = posY + 15 + RandomUtil.randomBelow(5);
         particle.velX = RandomUtil.randomBelow(2);
         particle.velY = -RandomUtil.randomBetween(1, 4);
         particle.lifetime = RandomUtil.randomBetween(10, 14);
         particles.add(particle);
      }
   }

   /**
    * Follows the same timing as drawParticleVolley. The differences are that the projectile spawns
    * at tick 0 with variant 1, and that effect 182 replaces effect 119 in the tick-10 hit.
    */
   private void drawBonusPhase() {
      if (tickCount >= zoom && particles.size() == 0) {
         onUpdate();
      }

      int offset;
      if (tickCount == 0) {
         if (soundEnabled) {
            float scale = Tuning.speedScale;
            Tuning.noOpB();
         }

         offset = -15;
         if (facing == 0) {
            offset = 15;
         }

         GameWorld.spawnProjectile((short) 171, 1, posX + offset, posY, 450, facing, owner);
      }

      if (tickCount == 10) {
         if (soundEnabled) {
            float scale = Tuning.speedScale;
            Tuning.noOpB();
         }

         applyRandomVariance(5, 5, 10, true);
         applyAction(2, target11);
         offset = 28;
         if (facing == 0) {
            offset = -28;
         }

         if (!isInactive(2)) {
            GameWorld.createEffectFull((short) 8, 0, target11.x, target11.y - target.height / 2, facing,
                  owner);
            GameWorld.createEffectFull((short) 108, 5, target11.x, target11.y - target.height / 2, facing,
                  owner);
         }

         if (!isInactive(1)) {
            GameWorld.createEffectFull((short) 54, 5, target.x + offset,
                  target.y - target.width - (target.height / 3 << 1) + 10, facing, owner);
         }

         GameWorld.createEffectFull((short) 182, 3, target.x + speed * 20,
               target.y - target.height / 2 + 2, facing, owner);
      }

      if (tickCount == 14) {
         offset = 28;
         if (facing == 0) {
            offset = -28;
         }

         if (!isInactive(1)) {
            GameWorld.createEffectFull((short) 54, 6, target.x + offset,
                  target.y - target.width - (target.height / 3 << 1) + 10, facing, owner);
         }
      }

      for (int i = 0; i < particles.size(); i++) {
         Particle particle;
         (particle = (Particle) particles.get(i)).update();
         if (particle.age >= particle.lifetime) {
            particles.remove(particle);
            --i;
         }
      }

      if (tickCount < zoom && tickCount % 3 == 0 && !GameState.paused) {
         Particle particle = new Particle();
         particle.x = posX + RandomUtil.randomBelow(15);
         particle.y = posY + 15 + RandomUtil.randomBelow(5);
         particle.velX = RandomUtil.randomBelow(2);
         particle.velY = -RandomUtil.randomBetween(1, 4);
         particle.lifetime = RandomUtil.randomBetween(10, 14);
         particles.add(particle);
      }
   }

   /**
    * Keeps no fixed hit ticks. Each particle bursts into effects where it expires, and two new
    * particles spawn around target11 on every unpaused tick before zoom. The sequence finishes
    * once zoom is reached and every particle has burst.
    */
   private void drawParticleBursts() {
      if (tickCount >= zoom && particles.size() == 0) {
         onUpdate();
      }

      for (int i = 0; i < particles.size(); i++) {
         Particle particle;
         (particle = (Particle) particles.get(i)).update();
         if (particle.age >= particle.lifetime) {
            // Any expiring particle picks a kind from randomInt(3) + 1. Flags 274 forces kind 2,
            // so only effect 71 bursts appear.
            int kind = RandomUtil.randomInt(3) + 1;
            if (flags == 274) {
               kind = 2;
            }

            int variant;
            if (kind == 2) {
               GameWorld.createEffectFull((short) 71, 0, particle.x, particle.y, facing, owner);
               // When randomInt(4) returns 0, an extra effect 108 is layered on the burst.
               if (RandomUtil.randomInt(4) == 0) {
                  GameWorld.createEffectFull((short) 108, 4, particle.x, particle.y, facing, owner);
               }
            } else {
               GameWorld.createEffectFull((short) 38, kind, particle.x, particle.y, facing, owner);
               if (RandomUtil.randomInt(4) == 0) {
                  // The variant for the extra effect depends on kind: 3 for kind 1 and 8 for any
                  // other kind that reaches this branch.
                  if (kind == 1) {
                     variant = 3;
                  } else {
                     variant = 8;
                  }

                  GameWorld.createEffectFull((short) 108, variant, particle.x, particle.y, facing, owner);
               }
            }

            // Each expired particle is removed only after its effects are created, and i steps
            // back so the next entry is not skipped.
            particles.remove(particle);
            --i;
         }
      }

      if (tickCount < zoom && !GameState.paused) {
         // Spawns two particles per tick, centred near target11's mid-height. Unlike the rising
         // stream in the other sequences, these get a velY drawn from randomBelow(5).
         for (int i = 0; i < 2; i++) {
            Particle particle;
            (particle = new Particle()).x = target11.x + RandomUtil.randomBelow(15);
            particle.y = target11.y - target11.height / 2 + RandomUtil.randomBelow(10);
            particle.velX = RandomUtil.randomBelow(4);
            particle.velY = RandomUtil.randomBelow(5);
            particle.lifetime = RandomUtil.randomBetween(10, 14);
            particles.add(particle);
         }
      }
   }

   /**
    * Does nothing until tickCount reaches zoom. In that tick it draws three effects at offsets 20,
    * 13 and 5 on the facing side, hits target11 when active, and calls onUpdate.
    */
   private void drawEndingVolley() {
      if (tickCount >= zoom) {
         if (!isInactive(1)) {
            int offset = 20;
            if (facing == 0) {
               offset = -20;
            }

            GameWorld.createEffectFull((short) 16, 1, target.x + offset,
                  target.y - target.width - target.height / 2 - 10, facing, owner);
            offset = 13;
            if (facing == 0) {
               offset = -13;
            }

            GameWorld.createEffectFull((short) 16, 1, target.x + offset,
                  target.y - target.width - target.height / 2 - 10, facing, owner);
            offset = 5;
            if (facing == 0) {
               offset = -5;
            }

            GameWorld.createEffectFull((short) 16, 1, target.x + offset,
                  target.y - target.width - target.height / 2 - 10, facing, owner);
         }

         if (!isInactive(2)) {
            // This finisher calls applyRandomVariance with 3 and false as its first and last
            // arguments, unlike the 5 and true used in the other sequences.
            applyRandomVariance(3, 5, 10, false);
            applyAction(1, target11);
            GameWorld.createEffectFull((short) 10, 0, target11.x,
                  target11.y - target11.width - target11.height / 2, facing, owner);
         }

         onUpdate();
      }
   }

   /**
    * Shares the timing of drawEndingVolley but uses effect variant 0 and no random variance. Its
    * three effects also step their y offset from -10 to -7 to -4.
    */
   private void drawFinalVolley() {
      if (tickCount >= zoom) {
         if (!isInactive(1)) {
            int offset = 20;
            if (facing == 0) {
               offset = -20;
            }

            GameWorld.createEffectFull((short) 16, 0, target.x + offset,
                  target.y - target.width - target.height / 2 - 10, facing, owner);
            offset = 15;
            if (facing == 0) {
               offset = -13;
            }

            GameWorld.createEffectFull((short) 16, 0, target.x + offset,
                  target.y - target.width - target.height / 2 - 7, facing, owner);
            offset = 10;
            if (facing == 0) {
               offset = -5;
            }

            GameWorld.createEffectFull((short) 16, 0, target.x + offset,
                  target.y - target.width - target.height / 2 - 4, facing, owner);
         }

         if (!isInactive(2)) {
            applyAction(1, target11);
            GameWorld.createEffectFull((short) 10, 0, target11.x,
                  target11.y - target11.width - target11.height / 2, facing, owner);
         }

         onUpdate();
      }
   }

   /**
    * Moves target through a hop sequence around target11 and finishes when tickCount reaches zoom
    * or isInactive(3) holds. On finishing it hits target11 and leaves target stopped in place with
    * blinking cleared.
    */
   private void updateJumpSequence() {
      if (tickCount >= zoom || isInactive(3)) {
         if (soundEnabled) {
            float scale = Tuning.speedScale;
            Tuning.noOpB();
         }

         if (!isInactive(2)) {
            applyAction(2, target11);
            GameWorld.createEffectFull((short) 19, 0, target11.x,
                  target11.y - target11.width - target11.height / 2, facing, owner);
         }

         if (!isInactive(1)) {
            int variant = 0;
            // Flags 184 selects variant 2 and flags 216 selects variant 3. Any other value keeps
            // variant 0.
            if (flags == 184) {
               variant = 2;
            } else if (flags == 216) {
               variant = 3;
            }

            GameWorld.createEffectFull((short) 26, variant, target11.x, target11.y, facing,
                  owner);
            // Clearing velocity and setting the target point to the current position leaves target
            // at rest wherever it was when the sequence ended.
            target.velX = 0;
            target.velY = 0;
            target.targetX = target.x;
            target.targetY = target.y;
            target.blinking = false;
         }

         onUpdate();
      } else {
         // Blinking is on during ticks 13–19, 23–25, 29–31 and 35–37, and off on every other tick.
         if (tickCount > 12 && tickCount < 20 || tickCount > 22 && tickCount < 26
               || tickCount > 28 && tickCount < 32 || tickCount > 34 && tickCount < 38) {
            target.blinking = true;
         } else {
            target.blinking = false;
         }

         // This step must come before the growth step below, so that tick 17 adds the fresh value
         // of 8.
         if (tickCount == 17) {
            target.y = target11.y;
            bounceSpeed = 8;
         }

         // Across ticks 17, 18 and 19 target11.width grows by 8, 4 and 2, 14 in total, leaving
         // bounceSpeed at 1.
         if (tickCount < 20 && tickCount >= 17) {
            target11.width += bounceSpeed;
            bounceSpeed /= 2;
         }

         // From tick 20 to 25 the widths are pinned at 20 and 15. Because this runs before the
         // tick-20 block, the effects placed there already use the new widths.
         if (tickCount >= 20 && tickCount < 26) {
            bounceSpeed = 0;
            target11.width = 20;
            target.width = 15;
         }

         if (tickCount == 20) {
            if (soundEnabled) {
               float scale = Tuning.speedScale;
               Tuning.noOpB();
            }

            applyRandomVariance(5, 5, 10, true);
            int offset = 2;
            if (facing == 0) {
               offset = -2;
            }

            // Places target beside boundWidth: 2 to the near side when facing is nonzero and 2 to
            // the other side when facing is 0. It also sits half of target11's height below
            // boundHeight.
            target.x = boundWidth - offset;
            target.y = boundHeight + target11.height / 2;
            applyAction(0, target11);
            GameWorld.createEffectFull((short) 10, 0, target11.x,
                  target11.y - target11.width - target11.height / 2, facing, owner);
            int variant = 1;
            // Flags 184 and 216 switch to the negative variant and a wider 10 offset for the slash
            // effect. Only 216 adds the extra effect 136.
            if (flags == 184 || flags == 216) {
               variant = -1;
               offset = 10;
               if (facing == 0) {
                  offset = -10;
               }
            }

            GameWorld.createEffectFull((short) 16, variant, target.x + offset,
                  target.y - target.width - target.height / 2 - 10 + 5, facing, owner);
            if (flags == 216) {
               GameWorld.createEffectFull((short) 136, 0, target.x + offset,
                     target.y - target.width - target.height / 2 - 10 + 5, facing, owner);
            }
         }

         // Pins the widths at 30 and 25 for ticks 26 to 31. This runs before the tick-26 block, so
         // that block's effects use the new widths.
         if (tickCount >= 26 && tickCount < 32) {
            target11.width = 30;
            target.width = 25;
         }

         if (tickCount == 26) {
            if (soundEnabled) {
               float scale = Tuning.speedScale;
               Tuning.noOpB();
            }

            applyRandomVariance(5, 5, 10, true);
            // Facing flips before the offset is computed, so the new position and effects use the
            // new direction. savedFacing records that new value on target.
            toggleFacing();
            target.savedFacing = facing;
            int offset = 30;
            if (facing == 0) {
               offset = -30;
            }

            target.x = boundWidth - offset;
            target.y = boundHeight + target11.height / 2;
            applyAction(0, target11);
            GameWorld.createEffectFull((short) 10, 0, target11.x,
                  target11.y - target11.width - target11.height / 2, facing, owner);
            int variant = 2;
            if (flags == 184 || flags == 216) {
               variant = -2;
               offset = 15;
               if (facing == 0) {
                  offset = -15;
               }
            }

            GameWorld.createEffectFull((short) 16, variant, target.x + offset,
                  target.y - target.width - target.height / 2 + 5, facing, owner);
         }

         // Unlike the tick-20 and tick-26 hits, this one sets widths 40 and 35 itself, because the
         // width ranges above stop at 31.
         if (tickCount == 32) {
            if (soundEnabled) {
               float scale = Tuning.speedScale;
               Tuning.noOpB();
            }

            toggleFacing();
            target.savedFacing = facing;
            int offset = 20;
            if (facing == 0) {
               offset = -20;
            }

            target.x = boundWidth - offset;
            target.y = boundHeight + target11.height / 2;
            applyAction(0, target11);
            target11.width = 40;
            target.width = 35;
            GameWorld.createEffectFull((short) 19, 0, target11.x,
                  target11.y - target11.width - target11.height / 2, facing, owner);
            int variant = 1;
            if (flags == 184 || flags == 216) {
               variant = -1;
               offset = 10;
               if (facing == 0) {
                  offset = -10;
               }
            }

            GameWorld.createEffectFull((short) 16, variant, target.x + offset,
                  target.y - target.width - target.height / 2 - 10 + 5, facing, owner);
         }

         if (tickCount == 38) {
            // Tick 38 turns target around and sends it back. For posX 100, posY 50, boundWidth
            // 300, boundHeight 60 and facing nonzero, the swap gives posX 300, posY 60, boundWidth
            // 100 and boundHeight 50. target then starts at (280, 60) with deltaX -180 and deltaY
            // -10.
            toggleFacing();
            target.savedFacing = facing;
            Mover mover = new Mover();
            int offset = 20;
            if (facing == 0) {
               offset = -20;
            }

            // swap the start and end points, then send the target back along the new path
            int oldBoundWidth = boundWidth;
            int oldBoundHeight = boundHeight;
            boundWidth = posX;
            boundHeight = posY;
            posX = oldBoundWidth;
            posY = oldBoundHeight;
            int deltaX = boundWidth - (posX - offset);
            int deltaY = boundHeight - posY;
            target.x = posX - offset;
            target.y = posY;
            // Both widths drop to 0 for the return leg, undoing the sizes set at ticks 26 and 32.
            target.width = 0;
            target11.width = 0;
            // fitRect fills mover from the deltas. The y velocity is negated when copied, so
            // target moves with the sign that fitRect's result implies.
            fitRect(deltaX, deltaY, mover);
            target.velX = mover.velX;
            target.velY = -mover.velY;
            target.targetX = mover.targetX;
            target.targetY = mover.targetY;
         }

         // After tick 38, target stops and snaps its target point to its current position once it
         // is closer than scaleUnit to targetX and targetY. This check runs on every tick until
         // the sequence ends.
         if (tickCount > 38
               && Unit.distance(target.x, target.y, target.targetX, target.targetY) < scaleUnit) {
            target.velX = 0;
            target.velY = 0;
            target.targetX = target.x;
            target.targetY = target.y;
         }
      }
   }
}
