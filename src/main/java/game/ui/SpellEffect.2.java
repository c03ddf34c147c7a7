/*
 * Configures a SpellEffect, a Mobile subclass, as one of many visual effect types chosen by the
 * inherited ticksIdle value and refined by the byte variant kind. setupState reads the current
 * position, offsetX/offsetY, facing, lastTarget and target4, so these must be set before it runs.
 * It then writes up to four sprite layers (headModel, bodyModel, legsModel, handsModel), a
 * duration in maxAttempts, size, speeds, scale and frame data into the instance. Some types fill
 * the particles list, some move onto or take over a target actor, and some start further effects
 * through WorldScene.spawnEffectShort. Types with longer setups hand off to helper methods.
 */
package game.ui;

public final class SpellEffect extends Mobile {

   /**
    * Variant within an effect type. It is a byte, so it can be negative, and case 16 tests for
    * that. Some cases rewrite it: 11 sets it to 14 or 16, and 123 caps it at 3. Others reuse it as
    * the duration (17), the frame index (63, 79), the direction (141) or the burst value copied
    * into extra (30, 85, 144, 145).
    */
   private byte kind = 0;

   /**
    * Particles created during setup. Cases 11, 95, 111, 146 and 180 add to it. Case 146 stores
    * particle positions multiplied by 1000, so entries do not all use one coordinate scale.
    */
   private ObjectList particles = new ObjectList();
   private ObjectList effects = new ObjectList();
   /**
    * Starting animation offset. Cases 13 and 20 randomise it so that several copies of one effect
    * do not animate in lockstep.
    */
   private int tickCount = 0;
   private int counter = 0;
   private int animFrame;
   /**
    * Actor some effect types attach to. Cases 13, 27, 39, 40, 55, 56, 175 and 185 check it for
    * null first. Cases 149 to 153, 156, 158 and 178 read it unchecked, so it must be set before
    * those types are configured.
    */
   private Actor target4;
   private boolean active = true;
   /**
    * Explicit per-step frame order. Several cases set maxAttempts to its length so the effect
    * lasts exactly one pass. Case 121 stores colour values here instead of frame numbers, and some
    * sequences contain -1 entries.
    */
   private int[] frameSequence;
   /**
    * Per-step lists of indices, set only by case 136. Its length, 20, becomes that effect's
    * duration, and several steps hold empty arrays.
    */
   private int[][] frameLinks;
   private long startTime;
   /**
    * Burst flag value recorded by cases 30, 85, 144 and 145 next to scaleFactor, posX and posY.
    * Those cases pass these same values to spawnBurst.
    */
   private int flags = 0;
   /**
    * Copy of kind taken by the burst cases (30, 85, 144, 145), which keeps the variant in a field
    * of its own.
    */
   private int extra = 0;
   /**
    * Burst parameters for the burst cases: posX is 10 and posY is 20 for cases 30 and 85, posX 15
    * and posY 20 for case 144, and posX 10 and posY 15 for case 145.
    */
   private int posX;
   private int posY;

   // Sets up sprites, timing and motion for the current effect type.
   private void setupState() {
      // Delta from the current position to the offset point, taken before any case moves either
      // one. Case 23 passes these values straight to fitTo. Cases that re-aim at target4 first
      // (13, 27) must recompute them, and cases 53, 77 and 95 reuse the variables as scratch
      // integers.
      int dx = this.offsetX - this.x;
      int dy = this.offsetY - this.y;
      // One branch per effect type. A value with no case, such as 43 or 67, leaves the instance
      // unchanged. Nothing follows the switch, so break and return have the same effect in every
      // branch.
      switch(this.ticksIdle) {
         case 0:
            // Type 0 defaults to size 2 and 6 steps. Kind 1 replaces the sprite with the
            // two-argument form and shortens the effect to 5 steps.
            this.size = 2;
            this.maxAttempts = 6;
            this.headModel = new Sprite(3, 30, 50);
            if (this.kind == 1) {
               this.maxAttempts = 5;
               this.headModel = new Sprite(449, 5);
            }
            break;
         case 1:
            this.size = 1;
            this.maxAttempts = 4;
            this.headModel = new Sprite(6, 38, 38);
            break;
         case 2:
            // Type 2 sets head and body layers but does not assign size, so size keeps whatever
            // value it already held.
            this.headModel = new Sprite(195, 40, 27, 40, 27);
            this.bodyModel = new Sprite(32, 45, 45, 34, 34);
            this.maxAttempts = 5;
            break;
         case 3:
            this.headModel = new Sprite(18, 20, 21);
            this.size = 1;
            this.maxAttempts = 4;
            break;
         case 4:
            this.headModel = new Sprite(19, 50, 54, 35, 38);
            // Any positive kind switches the sprite to 107 and also starts a follow-up effect.
            if (this.kind > 0) {
               this.headModel = new Sprite(107, 50, 54, 38, 41);
               // The follow-up receives kind minus one, so kind 1 passes 0 and kind 3 passes 2,
               // along with this effect's position, facing and lastTarget.
               WorldScene.spawnEffectShort((short)47, (byte)(this.kind - 1), this.x, this.y, this.facing, this.lastTarget);
            }

            this.size = 1;
            this.maxAttempts = 5;
            break;
         case 5:
            this.headModel = new Sprite(21, 20, 21);
            this.size = 1;
            this.maxAttempts = 4;
            break;
         case 6:
            // Layers stack by kind. Kind 1 adds body sprite 27. Kinds 2 and 3 also swap the head
            // to 299. Kind 3 adds legs sprite 326 as well.
            this.scaleFactor = 100;
            this.headModel = new Sprite(298, 24, 24, 6);
            if (this.kind == 1 || this.kind == 2 || this.kind == 3) {
               if (this.kind == 2 || this.kind == 3) {
                  this.headModel = new Sprite(299, 26, 26, 2);
               }

               this.bodyModel = new Sprite(27, 24, 24);
               if (this.kind == 3) {
                  this.legsModel = new Sprite(326, 26, 26, 3);
               }
            }

            // Rotation is copied only when lastTarget exists; otherwise the inherited rotation
            // stays as it is.
            if (this.lastTarget != null) {
               this.rotation = this.lastTarget.rotation;
            }

            this.size = 1;
            this.maxAttempts = MathUtil.randRange(12, 20);
            // Position is multiplied by 100 to match scaleFactor 100, and initSpeed runs after
            // this step, so it works on the scaled coordinates. Case 87 repeats the same pattern.
            this.x *= 100;
            this.y *= 100;
            this.initSpeed();
            break;
         case 7:
            // lastTarget must be non-null for this type, because the target's y and height are
            // read below without a check.
            this.target = this.lastTarget;
            this.headModel = new Sprite(12, 15, 15);
            this.scaleFactor = 24;
            this.maxAttempts = 20;
            this.y -= 6;
            // Facing 0 moves the effect 20 units left; every other facing moves it 20 units right.
            if (this.facing == 0) {
               this.x -= 20;
            } else {
               this.x += 20;
            }

            // Places the effect at the target's mid-height. For example, target y 200 with height
            // 40 gives y 180.
            this.y = this.target.y - this.target.height / 2;
            break;
         case 8:
            this.headModel = new Sprite(30, 38, 38);
            this.size = 2;
            this.maxAttempts = 6;
            break;
         case 9:
            this.headModel = new Sprite(34, 62, 64, 45, 46);
            this.size = 2;
            this.maxAttempts = 6;
            break;
         case 10:
            this.headModel = new Sprite(15 + MathUtil.randInt(3), 55, 55, 40, 40);
            this.size = 2;
            this.maxAttempts = 6;
            break;
         case 11:
            // Picks a sprite id: a random value of 0 gives 14 and 1 gives 16. The new kind then
            // chooses both the sprite and its constructor form below.
            this.kind = (byte)(14 + (MathUtil.randInt(2) << 1));
            Particle particle;
            (particle = new Particle()).x = this.x;
            particle.y = this.y;
            particle.life = 6;
            if (this.kind == 14) {
               particle.sprite = new Sprite(this.kind, 55, 55);
            } else {
               particle.sprite = new Sprite(this.kind, 55, 55, 40, 40);
            }

            this.particles.add(particle);
            this.size = 2;
            this.maxAttempts = 6;
            // Starts a secondary effect at the same spot. Here kind 0 is passed.
            WorldScene.spawnEffectShort((short)93, 0, this.x, this.y, this.facing, this.lastTarget);
            break;
         case 12:
            this.headModel = new Sprite(36, 28, 28);
            // Kind 1 swaps the sprite and adds a second spawned effect; other kinds use sprite 36
            // alone.
            if (this.kind == 1) {
               this.headModel = new Sprite(106, 28, 28);
               WorldScene.spawnEffectShort((short)36, 0, this.x, this.y, this.facing, this.lastTarget);
            }

            this.size = 2;
            this.maxAttempts = 6;
            break;
         case 13:
            // Aims at target4's mid-height when it is present. Otherwise the existing offset point
            // is kept.
            if (this.target4 != null) {
               this.offsetX = this.target4.x;
               this.offsetY = this.target4.y - this.target4.height / 2;
            }

            // Recomputed because the offsets may have just moved. The values from the top of the
            // method would aim at the old point.
            dx = this.offsetX - this.x;
            dy = this.offsetY - this.y;
            // Kinds 3, 4 and 5 use the larger head with body and legs; kinds 4 and 5 change the
            // head to 318, and kind 5 replaces the body. Other kinds use head 44, kind 1 adds a
            // body, and kind 2 adds both a body and legs.
            if (this.kind != 3 && this.kind != 4 && this.kind != 5) {
               if (this.kind == 1 || this.kind == 2) {
                  this.bodyModel = new Sprite(69, 14, 48);
                  if (this.kind == 2) {
                     this.legsModel = new Sprite(27, 24, 32);
                  }
               }

               this.headModel = new Sprite(44, 25, 15);
            } else {
               this.bodyModel = new Sprite(69, 14, 48);
               this.legsModel = new Sprite(27, 24, 32);
               this.headModel = new Sprite(275, 35, 25);
               if (this.kind == 4 || this.kind == 5) {
                  this.headModel = new Sprite(318, 35, 25);
               }

               if (this.kind == 5) {
                  this.bodyModel = new Sprite(410, 3);
               }
            }

            this.size = 1;
            this.scaleFactor = 12;
            // fitTo receives the delta with scaleFactor 12 already set, and no mover is passed.
            this.fitTo(dx, dy, (PointMover)null);
            // Every branch above sets headModel, so its frame count can be read here. It gives a
            // random starting frame.
            this.tickCount = MathUtil.randInt(this.headModel.frameCount);
            break;
         case 14:
            this.headModel = new Sprite(42, 53, 48);
            this.speedY = 4;
            this.maxAttempts = 4;
            this.size = 2;
            break;
         case 15:
            // Type 15 sets only a target and a 15-step duration; it creates no sprite.
            this.target = this.lastTarget;
            this.maxAttempts = 15;
            break;
         case 16:
            this.maxAttempts = 3;
            // A negative kind selects sprite 301; zero and positive kinds use 300.
            if (this.kind < 0) {
               this.headModel = new Sprite(301, 80, 32, 3);
            } else {
               this.headModel = new Sprite(300, 80, 25, 3);
            }

            if (this.lastTarget != null) {
               this.rotation = this.lastTarget.rotation;
            }

            this.size = 2;
            // Drifts 4 units per step, leftward by default and rightward only when facing is 2.
            this.speedX = -4;
            if (this.facing == 2) {
               this.speedX = 4;
            }
            break;
         case 17:
            this.headModel = new Sprite(39, 53, 28);
            // The variant doubles as the duration, so kind 12 gives 12 steps, and kind 0 gives a
            // zero duration.
            this.maxAttempts = this.kind;
            this.deltaTime = -1;
            break;
         case 18:
            this.headModel = new Sprite(33, 62, 42, 40, 27);
            this.maxAttempts = 10;
            this.size = 2;
            this.speedY = -2;
            break;
         case 19:
            // Only kinds 0 and 1 assign sprites; any other kind leaves the layers as they were.
            if (this.kind == 0) {
               this.headModel = new Sprite(14, 55, 55);
               this.bodyModel = new Sprite(15, 55, 55, 40, 40);
            } else if (this.kind == 1) {
               this.headModel = new Sprite(16, 55, 55, 40, 40);
               this.bodyModel = new Sprite(17, 55, 55, 40, 40);
            }

            this.maxAttempts = 8;
            this.size = 2;
            break;
         case 20:
            this.headModel = new Sprite(49, 70, 70, 50, 50);
            this.size = 2;
            this.maxAttempts = 6;
            // Random start offset, so that overlapping copies of this effect are out of phase.
            this.tickCount = MathUtil.randInt(8);
            break;
         case 21:
            // Cases 21 to 24 hand the whole setup to helpers. Case 23 fixes scaleFactor before
            // initBody and fitTo run.
            this.spawnSwarm();
            return;
         case 22:
            this.initFalling();
            return;
         case 23:
            this.scaleFactor = 14;
            // Case 23 does not move the effect or its offsets, so the delta computed at the top of
            // the method is still current here.
            this.initBody();
            this.fitTo(dx, dy, (PointMover)null);
            return;
         case 24:
            this.initPosition();
            return;
         case 25:
            // Kind 4 uses sprite 281 alone. Other kinds use head 68, with body and legs added for
            // kinds 1 to 3 in the same stacking pattern as type 6.
            if (this.kind == 4) {
               this.headModel = new Sprite(281, 29, 50);
            } else {
               this.headModel = new Sprite(68, 28, 44);
               if (this.kind == 1 || this.kind == 2 || this.kind == 3) {
                  this.bodyModel = new Sprite(69, 14, 48);
                  if (this.kind == 2 || this.kind == 3) {
                     this.legsModel = new Sprite(27, 24, 32);
                  }
               }
            }

            // Records a point 5 units to one side of the start: x 100 gives 95, or 105 when facing
            // is 0.
            this.hitY = this.x - 5;
            if (this.facing == 0) {
               this.hitY = this.x + 5;
            }

            this.size = 2;
            this.maxAttempts = 6;
            // Kind 3 shortens the duration from 6 steps to 4.
            if (this.kind == 3) {
               this.maxAttempts = 4;
            }
            break;
         case 26:
            // Kinds 2 to 5 select their own sprites; kinds 0 and 1 and any others fall back to
            // sprite 70.
            if (this.kind == 2) {
               this.headModel = new Sprite(278, 70, 70);
            } else if (this.kind == 3) {
               this.headModel = new Sprite(279, 70, 70);
            } else if (this.kind == 4) {
               this.headModel = new Sprite(420, 70, 70);
            } else if (this.kind == 5) {
               this.headModel = new Sprite(466, 4);
            } else {
               this.headModel = new Sprite(70, 52, 60, 36, 41);
            }

            this.size = 1;
            this.maxAttempts = 6;
            // The default order replays frame 0 before frame 3. Kind 1 uses the shorter order 0,
            // 2, 0 and a 4-step duration.
            this.frameSequence = new int[]{0, 1, 2, 0, 3};
            if (this.kind == 1) {
               this.maxAttempts = 4;
               this.frameSequence = new int[]{0, 2, 0};
            }
            break;
         case 27:
            // Unlike type 13, this aims at target4's base position, not its mid-height. The delta
            // is recomputed afterwards for the same reason.
            if (this.target4 != null) {
               this.offsetX = this.target4.x;
               this.offsetY = this.target4.y;
            }

            dx = this.offsetX - this.x;
            dy = this.offsetY - this.y;
            this.headModel = new Sprite(72, 32, 60);
            this.bodyModel = new Sprite(27, 24, 32);
            this.size = 2;
            this.scaleFactor = 12;
            this.fitTo(dx, dy, (PointMover)null);
            return;
         case 28:
            this.size = 1;
            this.headModel = new Sprite(9, 63, 21);
            this.maxAttempts = 24;
            this.speedY = -3;
            // Snaps to the target's mid-height only when target is set, then starts an extra
            // effect at the resulting position.
            if (this.target != null) {
               this.x = this.target.x;
               this.y = this.target.y - this.target.height / 2;
            }

            WorldScene.spawnEffectShort((short)50, 0, this.x, this.y, this.facing, this.lastTarget);
            return;
         case 29:
            // Stores the start position in hitY and hitWidth. Case 37 does the same.
            this.hitY = this.x;
            this.hitWidth = this.y;
            this.maxAttempts = 20;
            this.headModel = new Sprite(74, 60, 74);
            this.bodyModel = new Sprite(75, 82, 25);
            this.legsModel = new Sprite(18, 20, 21);
            break;
         case 30:
            // Burst setup: the variant goes into extra, and the start position is stored
            // multiplied by 1000 in hitY and hitWidth.
            this.extra = this.kind;
            this.hitY = this.x * 1000;
            this.hitWidth = this.y * 1000;
            this.maxAttempts = MathUtil.randRange(4, 6);
            this.scaleFactor = 5;
            this.posX = 10;
            this.posY = 20;
            this.flags = 4;
            // spawnBurst receives the same scale, posX, posY and flags just stored in fields, with
            // 0 as its fourth argument. Case 85 passes 10 in that position instead.
            this.spawnBurst(this.scaleFactor, this.posX, this.posY, 0, this.flags);
            return;
         case 31:
            this.setupDropSprites();
            return;
         case 32:
            this.setupSingleProbe();
            return;
         case 33:
            this.maxAttempts = 8;
            this.target = this.lastTarget;
            return;
         case 34:
            this.headModel = new Sprite(104, 30, 30);
            this.size = 2;
            this.maxAttempts = 6;
            return;
         case 35:
            this.headModel = new Sprite(89, 28, 44);
            this.size = 2;
            this.maxAttempts = 6;
            return;
         case 36:
            if (this.kind == 1) {
               this.headModel = new Sprite(283, 22, 28);
            } else {
               this.headModel = new Sprite(78, 22, 28);
            }

            // Horizontal speed comes from MathUtil.randIndex(2), and the upward speed is a fixed
            // -3.
            this.speedX = MathUtil.randIndex(2);
            this.speedY = -3;
            this.maxAttempts = MathUtil.randRange(7, 12);
            return;
         case 37:
            this.hitY = this.x;
            this.hitWidth = this.y;
            this.maxAttempts = 20;
            this.headModel = new Sprite(69, 14, 48);
            if (this.kind == 1) {
               this.bodyModel = new Sprite(103, 35, 19, 35, 19);
               this.legsModel = new Sprite(18, 20, 21);
            } else {
               this.bodyModel = new Sprite(102, 35, 19);
            }
            break;
         case 38:
            this.maxAttempts = 5;
            // Kind 3 and the default branch load the same sprite 82.
            if (this.kind == 1) {
               this.headModel = new Sprite(104, 30, 30);
            } else if (this.kind == 2) {
               this.headModel = new Sprite(243, 36, 36);
            } else if (this.kind == 3) {
               this.headModel = new Sprite(82, 30, 30);
            } else {
               this.headModel = new Sprite(82, 30, 30);
            }
            break;
         case 39:
            this.maxAttempts = 8;
            // Floats above target4: 20 units over its top. For example, y 300 with height 50 gives
            // 230.
            if (this.target4 != null) {
               this.x = this.target4.x;
               this.y = this.target4.y - this.target4.height - 20;
            }

            if (this.kind == 3) {
               this.headModel = new Sprite(25, 80, 40);
            } else if (this.kind == 2) {
               this.headModel = new Sprite(328, 38, 27);
            } else {
               this.headModel = new Sprite(95, 32, 27);
            }
            break;
         case 40:
            this.maxAttempts = 6;
            if (this.target4 != null) {
               this.x = this.target4.x;
               this.y = this.target4.y - this.target4.height - 20;
            }

            // Kinds 2 and 4 use body 329, and the other kinds use body 97. Every kind gets legs
            // sprite 96.
            if (this.kind == 2) {
               this.headModel = new Sprite(328, 38, 27);
               this.bodyModel = new Sprite(329, 56, 31);
            } else if (this.kind == 4) {
               this.headModel = new Sprite(462, 4);
               this.bodyModel = new Sprite(329, 56, 31);
            } else {
               this.headModel = new Sprite(95, 32, 27);
               this.bodyModel = new Sprite(97, 56, 31);
            }

            this.legsModel = new Sprite(96, 28, 79, 1);
            return;
         case 41:
            this.maxAttempts = 4;
            this.headModel = new Sprite(93, 64, 48, 41, 31);
            return;
         case 42:
            this.maxAttempts = 4;
            this.headModel = new Sprite(98, 78, 70, 56, 50);
            return;
         case 44:
            this.maxAttempts = 9;
            this.target = this.lastTarget;
            return;
         case 45:
            // A deltaTime of -1 is set here, as in several other types; this method itself does
            // not read it.
            this.deltaTime = -1;
            this.headModel = new Sprite(168, 112, 69, 89, 55);
            this.maxAttempts = 8;
            this.size = 2;
            return;
         case 46:
         // Types 46 and 159 share one setup.
         case 159:
            this.spawnFlash();
            return;
         case 47:
            this.setupStrike();
            return;
         case 48:
            this.spawnFlock();
            return;
         case 49:
            this.aimAtTarget();
            return;
         case 50:
            this.spawnRain();
            return;
         case 51:
            this.target = this.lastTarget;
            this.maxAttempts = 16;
            if (this.facing == 0) {
               this.x -= 20;
            } else {
               this.x += 20;
            }

            // As in type 7, lastTarget must be non-null because its position is read unchecked.
            this.y = this.target.y - this.target.height / 2;
            this.bodyModel = new Sprite(23, 24, 24);
            this.headModel = new Sprite(27, 24, 24);
            return;
         case 52:
            this.headModel = new Sprite(118, 62, 64, 47, 48);
            this.maxAttempts = 8;
            this.size = 2;
            WorldScene.spawnEffectShort((short)63, 0, this.x, this.y, this.facing, this.lastTarget);
            return;
         case 53:
            this.headModel = new Sprite(121, 32, 32);
            // Duration shrinks as the combined speed bonus grows. A bonus of 50 gives 12 / 1.5 = 8
            // steps, and 1100 gives 1. Any result of 0 or less, such as from a bonus of 1200, is
            // raised to 1.
            if ((dx = (int)(12.0D / (1.0D + (double)(GameState.speedBonusA + GameState.speedBonusB) / 100.0D))) <= 0) {
               dx = 1;
            }

            this.maxAttempts = dx;
            this.size = 2;
            return;
         case 54:
            this.spawnSmoke();
            return;
         case 55:
            this.headModel = new Sprite(100, 15, 20);
            this.maxAttempts = 10;
            this.size = 2;
            if (this.target4 != null) {
               this.x = this.target4.x;
               this.y = this.target4.y;
            }
            break;
         case 56:
            this.headModel = new Sprite(8, 40, 47, 40, 47);
            this.maxAttempts = 4;
            // Freezes target4 unless its stage is 4.
            if (this.target4 != null && this.target4.stage != 4) {
               this.target4.stopped = true;
            }
            break;
         case 57:
            this.headModel = new Sprite(107, 50, 54, 38, 41);
            this.maxAttempts = 10;
            this.size = 2;
            return;
         case 58:
            this.headModel = new Sprite(138, 62, 64, 47, 48);
            this.maxAttempts = 8;
            this.size = 2;
            WorldScene.spawnEffectShort((short)63, 0, this.x, this.y, this.facing, this.lastTarget);
            return;
         case 59:
            this.spawnSparks();
            return;
         case 60:
            this.spawnDebris();
            return;
         case 61:
            this.size = 1;
            this.maxAttempts = 4;
            this.headModel = new Sprite(143, 38, 38);
            return;
         case 62:
            this.deltaTime = -1;
            // GameConfig.variant 2 selects an alternate sprite.
            if (GameConfig.variant == 2) {
               this.headModel = new Sprite(154, 20, 15);
            } else {
               this.headModel = new Sprite(151, 20, 15);
            }

            // Duration grows with horizontal distance and is forced odd. A distance of 45 gives
            // 45/10 + 20 = 24, which becomes 25.
            this.maxAttempts = MathUtil.abs(this.offsetX - this.x) / 10 + 20;
            if (this.maxAttempts % 2 == 0) {
               ++this.maxAttempts;
            }

            // Moves 10 units per step toward offsetX. If offsetX equals x, the speed stays +10.
            this.speedX = 10;
            if (this.offsetX < this.x) {
               this.speedX = -10;
            }
            break;
         case 63:
            this.deltaTime = -1;
            // Kinds up to 2, negatives included, get a random frame; larger kinds use the kind
            // itself as the frame index.
            if (this.kind <= 2) {
               this.frameIndex = MathUtil.randInt(3);
            } else {
               this.frameIndex = this.kind;
            }

            this.headModel = new Sprite(245, 25, 21, 3);
            this.maxAttempts = MathUtil.randRange(30, 50);
            return;
         case 64:
            if (this.kind == 1) {
               this.headModel = new Sprite(279, 70, 70);
            } else if (this.kind == 2) {
               this.headModel = new Sprite(420, 70, 70);
            } else if (this.kind == 3) {
               this.headModel = new Sprite(466, 4);
            } else {
               this.headModel = new Sprite(169, 52, 60, 40, 46);
            }

            this.size = 1;
            this.maxAttempts = 4;
            return;
         case 65:
            this.headModel = new Sprite(171, 153, 84, 100, 54);
            this.size = 2;
            this.maxAttempts = 8;
            this.deltaTime = -1;
            return;
         case 66:
            this.deltaTime = -1;
            this.headModel = new Sprite(226, 13, 11, 3);
            this.maxAttempts = MathUtil.randRange(15, 20);
            return;
         case 68:
            this.headModel = new Sprite(177, 48, 56, 40, 47);
            this.maxAttempts = 8;
            this.size = 2;
            WorldScene.spawnEffectShort((short)59, 0, this.x, this.y - 10, this.facing, this.lastTarget);
            return;
         case 69:
            // Stamps the creation time and sets a fixed animLength of 3000 alongside
            // startReturn(2).
            this.createdAt = GameState.currentTime;
            this.startReturn(2);
            this.animLength = 3000;
            return;
         case 70:
            this.maxAttempts = 40;
            this.startReturn(5);
            return;
         case 71:
            this.headModel = new Sprite(190, 30, 30);
            this.maxAttempts = 6;
            this.size = 2;
            return;
         case 72:
            this.maxAttempts = 3;
            this.headModel = new Sprite(191, 60, 17);
            this.size = 2;
            this.speedX = -3;
            if (this.facing == 2) {
               this.speedX = 3;
            }
            break;
         case 73:
            this.scaleFactor = 2;
            // One step per 2 units of horizontal distance, plus one. A distance of 9 gives 9/2 + 1
            // = 5 steps.
            this.maxAttempts = MathUtil.abs(this.offsetX - this.x) / this.scaleFactor + 1;
            return;
         case 74:
            this.scaleFactor = 2;
            this.maxAttempts = MathUtil.abs(this.offsetX - this.x) / this.scaleFactor + 1;
            // Same duration rule as type 73, with deltaTime also set to -1.
            this.deltaTime = -1;
            return;
         case 75:
            this.scaleFactor = 5;
            this.headModel = new Sprite(192, 25, 25);
            this.bodyModel = new Sprite(51, 9, 9);
            this.legsModel = new Sprite(52, 5, 5);
            // scaleFactor 5 is set before fitTo is given the offset delta; type 78 is identical
            // except for scaleFactor 8.
            dx = this.offsetX - this.x;
            dy = this.offsetY - this.y;
            this.fitTo(dx, dy, (PointMover)null);
            return;
         case 76:
            this.setupSpread();
            return;
         case 77:
            this.size = 2;
            this.headModel = new Sprite(85, 34, 34, 28, 28);
            if ((dx = (int)(12.0D / (1.0D + (double)(GameState.speedBonusA + GameState.speedBonusB) / 100.0D))) <= 0) {
               dx = 1;
            }

            this.maxAttempts = dx;
            return;
         case 78:
            this.scaleFactor = 8;
            this.headModel = new Sprite(192, 25, 25);
            this.bodyModel = new Sprite(51, 9, 9);
            this.legsModel = new Sprite(52, 5, 5);
            dx = this.offsetX - this.x;
            dy = this.offsetY - this.y;
            this.fitTo(dx, dy, (PointMover)null);
            return;
         case 79:
            // The level-up sprite is loaded once into a static field, and every later effect of
            // this type reuses that same Sprite object.
            if (Draw.animSprite16 == null) {
               Draw.animSprite16 = new Sprite(SpriteImage.loadFromPath("/interface/levelup.png"), 115, 35);
            }

            this.headModel = Draw.animSprite16;
            this.speedY = -3;
            // Odd kinds rise at 2 per step and even kinds at 3. In Java, kind % 2 is -1 for a
            // negative odd kind, so those kinds rise at 3.
            if (this.kind % 2 == 1) {
               this.speedY = -2;
            }

            this.maxAttempts = 18;
            // The variant selects the frame shown.
            this.frameIndex = this.kind;
            return;
         case 80:
            this.headModel = new Sprite(11, 40, 50);
            this.maxAttempts = 4;
            this.size = 2;
            return;
         case 81:
            this.headModel = new Sprite(106, 28, 28);
            this.maxAttempts = 6;
            this.size = 2;
            return;
         case 82:
            this.headModel = new Sprite(198, 40, 40);
            this.bodyModel = new Sprite(85, 34, 34, 28, 28);
            this.maxAttempts = 6;
            this.size = 2;
            return;
         case 83:
            this.setupSlowFlyers();
            return;
         case 84:
            this.setupBurst();
            return;
         case 85:
            this.extra = this.kind;
            this.hitY = this.x * 1000;
            this.hitWidth = this.y * 1000;
            this.maxAttempts = MathUtil.randRange(4, 6);
            this.scaleFactor = 5;
            this.posX = 10;
            this.posY = 20;
            this.flags = 4;
            // Same burst values as type 30, except that spawnBurst gets 10 as its fourth argument,
            // and two small sprites are attached after the burst is spawned.
            this.spawnBurst(this.scaleFactor, this.posX, this.posY, 10, this.flags);
            this.headModel = new Sprite(51, 9, 9);
            this.bodyModel = new Sprite(52, 5, 5);
            return;
         case 86:
            this.size = 2;
            this.maxAttempts = 6;
            this.headModel = new Sprite(84, 64, 40);
            return;
         case 87:
            this.scaleFactor = 100;
            this.headModel = new Sprite(80, 30, 15);
            this.size = 2;
            this.maxAttempts = MathUtil.randRange(6, 12);
            // Same scaling as type 6: coordinates are multiplied by 100 before initSpeed runs.
            this.x *= 100;
            this.y *= 100;
            this.initSpeed();
            return;
         case 88:
            this.headModel = new Sprite(46, 70, 100, 49, 70);
            // 21 entries, which hold frames 0 to 4 for 3, 3, 7, 3 and 5 steps, so the effect lasts
            // 21 steps.
            this.frameSequence = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4};
            this.maxAttempts = this.frameSequence.length;
            // The spawned follow-up gets a random value from MathUtil.randRange(20, 30) as its
            // second argument.
            WorldScene.spawnEffectShort((short)17, MathUtil.randRange(20, 30), this.x, this.y, this.facing, this.lastTarget);
            return;
         case 89:
            this.headModel = new Sprite(34, 62, 64, 45, 46);
            this.maxAttempts = 6;
            this.size = 2;
            return;
         case 90:
            if (this.kind == 1) {
               this.headModel = new Sprite(195, 40, 27, 40, 27);
            } else {
               this.headModel = new Sprite(26, 40, 20);
            }

            this.size = 2;
            this.maxAttempts = 4;
            return;
         case 91:
            this.maxAttempts = 4;
            // Four explicit frames, matching the 4-step duration.
            this.frameSequence = new int[]{4, 3, 2, 0};
            this.headModel = new Sprite(121, 32, 32);
            return;
         case 92:
            this.maxAttempts = 4;
            this.frameSequence = new int[]{4, 4, 5, 5};
            this.headModel = new Sprite(85, 34, 34, 28, 28);
            return;
         case 93:
            this.spawnScatter();
            return;
         case 95:
            // dx holds the particle count from MathUtil.randRange(5, 8), and dy is reused as the
            // loop index.
            dx = MathUtil.randRange(5, 8);

            for(dy = 0; dy < dx; ++dy) {
               Particle p;
               (p = new Particle(MathUtil.randIndex(20), MathUtil.randInt(10))).baseY = p.y;
               p.velY = -MathUtil.randRange(2, 4);
               this.particles.add(p);
            }

            return;
         case 96:
            this.fireAtTarget();
            return;
         case 97:
            this.aimAtTarget2();
            return;
         case 98:
            this.headModel = new Sprite(92, 64, 126, 45, 89, 1);
            this.bodyModel = new Sprite(99, 32, 32);
            this.maxAttempts = 16;
            return;
         case 99:
            this.headModel = new Sprite(201, 64, 50, 45, 35);
            this.bodyModel = new Sprite(202, 40, 92, 30, 69, 1);
            this.legsModel = new Sprite(99, 32, 32);
            this.maxAttempts = 12;
            return;
         case 100:
            this.headModel = new Sprite(144, 37, 55);
            this.size = 3;
            this.maxAttempts = 6;
            return;
         case 101:
            this.setupSwarmTwo();
            return;
         case 102:
            this.setupTargetLock();
            return;
         case 103:
            this.setupOffsetPattern();
            return;
         case 104:
            this.setupSmallSwarm();
            return;
         case 105:
            this.setupDescent();
            return;
         case 106:
            this.maxAttempts = 10;
            this.headModel = new Sprite(101, 40, 47);
            return;
         case 107:
            this.spawnSparks();
            return;
         case 108:
            // Game over only marks the effect dead; the setup below still runs.
            if (GameState.isGameOver()) {
               this.dead = true;
            }

            this.setupHeavyWave();
            return;
         case 109:
            if (GameState.isGameOver()) {
               this.dead = true;
            }

            this.headModel = new Sprite(223, 19, 15);
            this.size = 2;
            // Duration is one pass of the sprite's frames at this size; for example, 4 frames at
            // size 2 gives 8 steps.
            this.maxAttempts = this.headModel.frameCount * this.size;
            // Shifts the effect up by the sprite height, and left by its width when facing is 2.
            this.y -= this.headModel.height;
            if (this.facing == 2) {
               this.x -= this.headModel.width;
            }
            break;
         case 110:
         case 115:
            if (GameState.isGameOver()) {
               this.dead = true;
            }

            this.spawnSparks();
            return;
         case 111:
            this.maxAttempts = 60;
            this.headModel = new Sprite(238, 30, 73);
            this.bodyModel = new Sprite(67, 3, 25, 1);
            this.legsModel = new Sprite(239, 38, 22, 38, 22);

            // Three particles with strong upward speed, each starting at a random frame of the
            // body sprite.
            for(int j = 0; j < 3; ++j) {
               Particle p;
               (p = new Particle(MathUtil.randIndex(20), -5 + MathUtil.randInt(10))).velY = -MathUtil.randRange(12, 20);
               p.phase = MathUtil.randInt(this.bodyModel.frameCount);
               this.particles.add(p);
            }

            return;
         case 112:
            this.deltaTime = -1;
            this.headModel = new Sprite(246, 49, 21, 35, 15, 4);
            this.maxAttempts = 40;
            return;
         case 113:
            this.headModel = new Sprite(252, 62, 64, 40, 41);
            this.bodyModel = new Sprite(174, 40, 40, 4);
            this.scaleFactor = 12;
            // Kind 2 uses a larger scale of 14. randomOffset is a random value from
            // MathUtil.randInt(90).
            if (this.kind == 2) {
               this.scaleFactor = 14;
            }

            this.maxAttempts = 10;
            this.randomOffset = MathUtil.randInt(90);
            return;
         case 114:
            // Here facing 0 selects the negative speed, while types 16, 72, 132 and 135 test for
            // facing 2 instead.
            this.speedX = 3;
            if (this.facing == 0) {
               this.speedX = -3;
            }

            this.headModel = new Sprite(259, 30, 14);
            this.maxAttempts = 4;
            this.size = 2;
            return;
         case 116:
            if (this.kind == 1) {
               this.deltaTime = -1;
            }

            this.headModel = new Sprite(268, 24, 32);
            this.maxAttempts = 20;
            return;
         case 117:
            this.deltaTime = -1;
            this.headModel = new Sprite(269, 24, 10);
            if (MathUtil.randInt(3) == 0) {
               this.frameIndex = 1;
            }

            this.maxAttempts = MathUtil.randRange(16, 30);
            return;
         case 118:
            this.headModel = new Sprite(144, 37, 55);
            this.size = 3;
            this.maxAttempts = 6;
            return;
         case 119:
            this.setupWaveLine();
            return;
         case 120:
            this.spawnRunners();
            return;
         case 121:
            // ARGB colours
            this.frameSequence = new int[]{-1448732, -659216, -198408, -1, -1};
            // The 16-step duration does not depend on the five colour entries.
            this.maxAttempts = 16;
            return;
         case 122:
            this.maxAttempts = 10;
            this.size = 2;
            this.headModel = new Sprite(289, 60, 60, 3);
            return;
         case 123:
            this.maxAttempts = 8;
            this.size = 2;
            this.headModel = new Sprite(290, 60, 60, 4);
            // Kinds above 3 are lowered to 3; smaller values, including negatives, are left as
            // they are.
            if (this.kind > 3) {
               this.kind = 3;
            }
            break;
         case 124:
            this.headModel = new Sprite(246, 49, 21, 4);
            // The duration equals the length of the sequence, which opens with three frames, holds
            // frame 5 and closes on frames 0 to 3.
            this.frameSequence = new int[]{3, 1, 0, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 0, 1, 2, 3};
            this.maxAttempts = this.frameSequence.length;
            this.deltaTime = -1;
            return;
         case 125:
            // Frames ramp from 0 to 4, hold at 4, then ramp back, and the duration is set to the
            // sequence length.
            this.frameSequence = new int[]{0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 2, 1, 0};
            this.maxAttempts = this.frameSequence.length;
            this.headModel = new Sprite(294, 57, 57, 3);
            return;
         case 126:
            this.setupBoss();
            return;
         case 127:
            this.setupChase();
            return;
         case 128:
            this.setupMeteor();
            return;
         case 129:
            return;
         case 130:
            this.setupSparks();
            return;
         case 131:
            this.headModel = new Sprite(306, 38, 22, 3);
            return;
         case 132:
            this.headModel = new Sprite(309, 78, 70, 4);
            // Kind 0 is short and slow: 4 steps at 6 per step. Any other kind runs 16 steps at 16
            // per step. The direction flips only for facing 2.
            if (this.kind == 0) {
               this.maxAttempts = 4;
               this.size = 1;
               this.speedX = -6;
               if (this.facing == 2) {
                  this.speedX = 6;
               }
            } else {
               this.maxAttempts = 16;
               this.size = 1;
               this.speedX = -16;
               if (this.facing == 2) {
                  this.speedX = 16;
               }
            }
            break;
         case 133:
            if (this.kind == 1) {
               this.headModel = new Sprite(314, 96, 39);
            } else {
               this.headModel = new Sprite(312, 121, 77);
            }

            this.maxAttempts = 30;
            this.deltaTime = -1;
            return;
         case 134:
            this.headModel = new Sprite(314, 96, 39);
            this.bodyModel = new Sprite(315, 77, 54, 3);
            this.maxAttempts = 30;
            this.deltaTime = -1;
            return;
         case 135:
            this.headModel = new Sprite(320, 62, 44);
            this.maxAttempts = 4;
            this.size = 2;
            this.speedX = -20;
            if (this.facing == 2) {
               this.speedX = 20;
            }
            break;
         case 136:
            this.headModel = new Sprite(321, 52, 70, 3);
            this.size = 1;
            // 20 entries, so the effect lasts 20 steps. Non-empty entries hold one or three
            // indices.
            this.frameLinks = new int[][]{{0}, {3}, new int[0], new int[0], new int[0], {1}, {4}, new int[0], new int[0], new int[0], {2}, {5}, new int[0], {3, 2, 1}, {0, 2, 4}, {3, 5, 4}, new int[0], {3, 2, 1}, {0, 2, 4}, {3, 5, 4}};
            this.maxAttempts = this.frameLinks.length;
            return;
         case 137:
            this.setupVolley();
            return;
         case 138:
            this.maxAttempts = 5;
            this.headModel = new Sprite(243, 36, 36, 4);
            return;
         case 139:
            if (this.kind == 1) {
               this.headModel = new Sprite(407, 52, 199, 1);
            } else {
               this.headModel = new Sprite(327, 38, 198, 1);
            }

            if (this.kind == 1) {
               // Kind 1 gets a 10-step sequence and any other kind 9 steps, and each length
               // becomes the duration.
               this.frameSequence = new int[]{0, 0, -1, 1, -1, 0, 0, -1, 1, 1};
            } else {
               this.frameSequence = new int[]{0, 0, -1, 1, -1, 2, 2, -1, 3};
            }

            this.maxAttempts = this.frameSequence.length;
            return;
         case 140:
         case 167:
            this.setupPair();
            return;
         case 141:
            // The variant becomes the direction and is passed into the sprite constructor.
            this.direction = this.kind;
            this.headModel = new Sprite(335, 80, 80, (byte)2, this.direction);
            this.maxAttempts = 8;
            this.size = 2;
            return;
         case 142:
            this.headModel = new Sprite(46, 70, 100, 49, 70);
            if (this.kind == 1) {
               // Kind 1 holds frame 1 between the openings and closings; other kinds hold frame 0
               // for nine steps and end on 4, 4, giving 11 steps.
               this.frameSequence = new int[]{0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4};
            } else {
               this.frameSequence = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4};
            }

            this.maxAttempts = this.frameSequence.length;
            WorldScene.spawnEffectShort((short)17, MathUtil.randRange(20, 30), this.x, this.y, this.facing, this.lastTarget);
            return;
         case 143:
            // Only kinds 0 to 11 have sprites, from 338 to 349. Any other kind marks the effect
            // dead at once.
            if (this.kind >= 0 && this.kind <= 11) {
               this.headModel = new Sprite(338 + this.kind, 1);
               this.maxAttempts = 30;
               // Rises at a speed of -9 adjusted by MathUtil.randIndex(3).
               this.speedY = -9 + MathUtil.randIndex(3);
            } else {
               this.dead = true;
            }
            break;
         case 144:
            // Burst variant that sets deltaTime to -1 and uses larger values: scale 7, posX 15,
            // posY 20, flags 8. Type 145 uses 5, 10, 15 and 4.
            this.extra = this.kind;
            this.deltaTime = -1;
            this.hitY = this.x * 1000;
            this.hitWidth = this.y * 1000;
            this.maxAttempts = MathUtil.randRange(4, 6);
            this.scaleFactor = 7;
            this.posX = 15;
            this.posY = 20;
            this.flags = 8;
            this.spawnBurst(this.scaleFactor, this.posX, this.posY, 0, this.flags);
            return;
         case 145:
            this.extra = this.kind;
            this.deltaTime = -1;
            this.hitY = this.x * 1000;
            this.hitWidth = this.y * 1000;
            this.maxAttempts = MathUtil.randRange(4, 6);
            this.scaleFactor = 5;
            this.posX = 10;
            this.posY = 15;
            this.flags = 4;
            this.spawnBurst(this.scaleFactor, this.posX, this.posY, 0, this.flags);
            return;
         case 146:
            this.headModel = new Sprite(85, 34, 34, 28, 28);
            int angle = 30;

            int i;
            Particle p;
            for(i = 0; i < 4; ++i) {
               (p = new Particle(this.x * 1000, this.y * 1000)).velX = 7 * MathUtil.cos(angle);
               p.velY = 7 * MathUtil.sin(angle);
               this.particles.add(p);
               if (i == 0 || i == 2) {
                  angle += 120;
               } else {
                  angle += 60;
               }
            }

            angle = 0;

            // Second ring at speed 12, with four particles 90 degrees apart at 0, 90, 180 and 270.
            for(i = 0; i < 4; ++i) {
               (p = new Particle(this.x * 1000, this.y * 1000)).velX = 12 * MathUtil.cos(angle);
               p.velY = 12 * MathUtil.sin(angle);
               this.particles.add(p);
               angle += 90;
            }

            this.maxAttempts = 10;
            return;
         case 147:
            this.setupDirection();
            return;
         case 148:
            this.headModel = new Sprite(312, 121, 77);
            this.maxAttempts = 20;
            this.deltaTime = -1;
            return;
         case 149:
            this.headModel = new Sprite(327, 38, 198, 1);
            this.maxAttempts = 4;
            this.size = 1;
            // target4 must be set here; only y is taken from it.
            this.y = this.target4.y;
            return;
         case 150:
            this.headModel = new Sprite(367, 35, 14);
            // A duration of 1000 steps is also used by types 152 and 156.
            this.maxAttempts = 1000;
            this.size = 2;
            this.y = this.target4.y - this.target4.height;
            return;
         case 151:
            this.headModel = new Sprite(87, 35, 35, 5);
            this.maxAttempts = 5;
            this.size = 1;
            this.y = this.target4.y - this.target4.height / 2;
            return;
         case 152:
            this.headModel = new Sprite(368, 56, 92);
            this.maxAttempts = 1000;
            // The two leading -1 entries come before frames 0 and 1, and y is placed 4 units below
            // target4.
            this.frameSequence = new int[]{-1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1};
            this.y = this.target4.y + 4;
            return;
         case 153:
            this.headModel = new Sprite(369, 37, 59);
            this.bodyModel = new Sprite(370, 14, 16);
            this.legsModel = new Sprite(221, 5, 5, 4);
            this.maxAttempts = 250;
            // Takes over target4: its stage is set to 2 and its controller replaced with one built
            // from a fixed callback. Types 158 and 178 do the same with other callback values.
            this.target4.stage = 2;
            Callback callback = new Callback((short)9999, (short)256);
            this.target4.controller = new Controller(callback, this.target4, (ObjectList)null);
            // Sits 3 units in front of the target: to its right by default, or to its left when
            // the target faces 0.
            this.x = this.target4.x + 3;
            if (this.target4.facing == 0) {
               this.x = this.target4.x - 3;
            }
            break;
         case 154:
         case 155:
            this.spawnRing();
            return;
         case 156:
            this.headModel = new Sprite(381, 64, 35);
            this.speedY = -6;
            this.y = this.target4.y - this.target4.height;
            this.hitWidth = 0;
            this.maxAttempts = 1000;
            return;
         case 157:
            this.headModel = new Sprite(382, 58, 80, 3);
            // Random horizontal speed from MathUtil.randInt(3), negated for facing 0.
            this.speedX = MathUtil.randInt(3);
            if (this.facing == 0) {
               this.speedX = -this.speedX;
            }

            // The % operator binds tighter than <<, so the shift is twice the last digit of the
            // frame counter. A frame counter of 37 raises the effect by 14.
            this.y -= (GameState.frameCounter % 10 << 1) - 0;
            this.maxAttempts = 15;
            this.stepCount = MathUtil.randInt(4);
            this.deltaTime = -1;
            return;
         case 158:
            // Copies the target's facing first, so the placement below mirrors the target.
            this.facing = (byte)this.target4.facing;
            this.headModel = new Sprite(385, 15, 27);
            this.bodyModel = new Sprite(386, 12, 22);
            this.legsModel = new Sprite(221, 5, 5, 4);
            this.handsModel = new Sprite(18, 20, 21);
            this.maxAttempts = 130;
            this.target4.stage = 2;
            Callback holdCallback = new Callback((short)9999, (short)257);
            this.y -= 15;
            this.target4.controller = new Controller(holdCallback, this.target4, (ObjectList)null);
            // Places the effect 25 units beside the target and the hitY point 14 units back toward
            // it. Target x 100 gives x 125 and hitY 111, or x 75 and hitY 89 when facing 0.
            this.x = this.target4.x + 25;
            this.hitY = this.x - 14;
            if (this.facing == 0) {
               this.x = this.target4.x - 25;
               this.hitY = this.x + 14;
            }

            this.hitWidth = this.y;
            // paused is set to -1 for facing 2 and to 1 for any other facing.
            this.paused = 1;
            if (this.facing == 2) {
               this.paused = -1;
            }
            break;
         case 160:
            this.spawnParticles();
            return;
         case 161:
            this.setupPattern();
            return;
         case 162:
            this.resetStage();
            return;
         case 163:
            this.headModel = new Sprite(392, 101, 44);
            this.deltaTime = -1;
            this.maxAttempts = 190;
            this.hitY = this.x;
            // Records the start point with y moved down 24 units, and stamps the creation time.
            this.hitWidth = this.y + 24;
            this.createdAt = GameState.currentTime;
            return;
         case 164:
            this.setupCircle();
            // deltaTime is set after setupCircle returns, so this value holds whatever the helper
            // set it to.
            this.deltaTime = -1;
            return;
         case 166:
            return;
         case 168:
            this.spawnMixed();
            return;
         case 169:
            this.initShot();
            return;
         case 170:
            this.headModel = new Sprite(414, 8);
            this.maxAttempts = 16;
            this.deltaTime = -1;
            return;
         case 171:
            this.headModel = new Sprite(408, 4);
            this.maxAttempts = 8;
            this.size = 2;
            // Kind 1 swaps in a 10-frame sprite with a longer duration and a smaller size.
            if (this.kind == 1) {
               this.headModel = new Sprite(448, 10);
               this.maxAttempts = 10;
               this.size = 1;
            }
            break;
         case 172:
            this.headModel = new Sprite(402, 4);
            this.maxAttempts = 12;
            // Kind 1 adds a body layer and extends the duration from 12 to 18 steps.
            if (this.kind == 1) {
               this.bodyModel = new Sprite(468, 6);
               this.maxAttempts = 18;
            }
            break;
         case 173:
            this.headModel = new Sprite(403, 2);
            this.maxAttempts = 4;
            this.size = 2;
            // Kind 1 doubles both the duration and the size.
            if (this.kind == 1) {
               this.maxAttempts = 8;
               this.size = 4;
            }
            break;
         case 174:
            this.headModel = new Sprite(411, 3);
            this.maxAttempts = 12;
            return;
         case 175:
            this.maxAttempts = 15;
            if (this.target4 != null) {
               this.x = this.target4.x;
               this.y = this.target4.y - this.target4.height - 20;
            }

            this.headModel = new Sprite(25, 80, 40);
            this.bodyModel = new Sprite(329, 56, 31);
            this.legsModel = new Sprite(238, 30, 73);
            this.handsModel = new Sprite(195, 2);
            return;
         case 176:
            this.headModel = new Sprite(71, 5);
            this.maxAttempts = 5;
            return;
         case 177:
            // Only kinds 0 and 1 load a sprite; any other kind keeps the existing headModel. The
            // speed rule matches type 79.
            if (this.kind == 0) {
               this.headModel = new Sprite(SpriteImage.loadFromPath("/interface/pvp3_e.png"), 1);
            } else if (this.kind == 1) {
               this.headModel = new Sprite(SpriteImage.loadFromPath("/interface/pvp4_e.png"), 1);
            }

            this.speedY = -3;
            if (this.kind % 2 == 1) {
               this.speedY = -2;
            }

            this.maxAttempts = 18;
            this.frameIndex = 0;
            return;
         case 178:
            // Unlike type 79, these images are loaded anew on every setup of this type.
            this.headModel = new Sprite(SpriteImage.loadFromPath("/eff/goal.png"), 4);
            this.maxAttempts = 30;
            this.legsModel = new Sprite(SpriteImage.loadFromPath("/eff/khungthanh.png"), 1);
            this.bodyModel = new Sprite(SpriteImage.loadFromPath("/eff/ball.png"), 4);
            this.x = this.target4.x;
            this.y = this.target4.y;
            // Aims 200 units to the right of target4 and 30 units above it.
            this.offsetX = this.x + 200;
            this.offsetY = this.y - 30;
            this.speedX = 5;
            this.speedY = -1;
            this.scaleFactor = 10;
            dx = this.offsetX - this.x;
            // Lifts the aim by a further random amount from MathUtil.randInt(20) before fitTo.
            dy = this.offsetY - this.y - MathUtil.randInt(20);
            this.fitTo(dx, dy, (PointMover)null);
            this.maxAttempts = 40;
            // Besides stage and controller, this type also sets the target's actionStage to 2.
            this.target4.actionStage = 2;
            this.target4.stage = 2;
            Callback callback2 = new Callback((short)9999, (short)280);
            this.target4.controller = new Controller(callback2, this.target4, (ObjectList)null);
            return;
         case 179:
            this.setupChain();
            break;
         case 180:
            this.headModel = new Sprite(446, 10);
            this.bodyModel = new Sprite(411, 3);
            this.size = 2;
            this.maxAttempts = 20;
            (p = new Particle()).x = this.x;
            p.y = this.y - 20;
            // The particle starts 20 units above the effect and moves 6 units per step, leftward
            // for facing 0 and rightward otherwise, for 20 steps.
            if (this.facing == 0) {
               p.velX = -6;
            } else {
               p.velX = 6;
            }

            p.life = 20;
            this.particles.add(p);
            return;
         case 181:
            this.headModel = new Sprite(443, 5);
            this.maxAttempts = 30;
            this.size = 2;
            this.deltaTime = -1;
            return;
         case 182:
            this.setupArc();
            return;
         case 183:
            this.spawnOrbs();
            return;
         case 184:
            this.headModel = new Sprite(464, 6);
            this.size = 4;
            this.maxAttempts = 24;
            return;
         case 185:
            this.maxAttempts = 8;
            if (this.target4 != null) {
               this.x = this.target4.x;
               this.y = this.target4.y - this.target4.height - 20;
            }

            // Kind 3 and kind 2 select their own sprites; every other kind uses sprite 95, after
            // the same placement above target4 as type 39.
            if (this.kind == 3) {
               this.headModel = new Sprite(25, 80, 40);
            } else if (this.kind == 2) {
               this.headModel = new Sprite(462, 4);
            } else {
               this.headModel = new Sprite(95, 32, 27);
            }
      }

   }
}
