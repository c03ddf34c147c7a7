/*
 * Builds a boss-stage actor that either follows a path or plays one of two timed skill effects,
 * then hands off to onStart when the effect finishes. Every argument-taking constructor does its
 * setup only when LevelScreen.started is set. Setup copies mode, damage and timing from an Action
 * or from the current time, and resolves a target. It places the actor and sets a boundary point,
 * which is either the first bolt Mover or the target's position. initSkillTwo pairs with
 * advanceFrame, which cycles one 18-frame sprite over the player; initSkillOne must run before
 * updateEffects, which reads the offset arrays that initSkillOne creates.
 */
package game7;

public final class BossStage extends SteeringActor {
   {
      int[][][] offsetTable = {{{4, -26, -23}, {1, -10, 20}}, {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
              {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
              {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}};
   }

   private int[][] anchorOffsets = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
   private int damage;
   private int spawnIndex = 0;
   private int chargeStep;
   private int chargeTimer;
   private int[][] pathTable;
   private int[][] stepTable;
   private int burstCount = 0;
   private AnimatedSprite[] burstSprites;
   private boolean canChangeSpeed = false;
   private Actor target;
   private ObjectList projectiles = new ObjectList();
   private ObjectList particles = new ObjectList();
   private ObjectList bolts = new ObjectList();

   {
      new ObjectList();
   }

   private int[] offsetX;
   private int[] frameTable3;
   private short[] legAngles = new short[]{0, 50, 75, 100, 20, 110, 30};
   private int savedX;
   private int savedY;
   private int animPhase;
   private int attackPhase;
   private int flashCount;
   private int burstCount3;
   /**
    * Twelve angles spaced 30 apart, covering the full circle from 0 to 330.
    */
   private int[] fireAngles = new int[]{
      0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330
   };
   private int arcRadius = 15;
   private int arcStep;
   private int arcAngle;
   private int burstCount2 = 0;
   private int swingCount;
   private Mover startMover;
   private Mover endMover;
   private int trailX;
   private int trailY;
   private int bounceDecay = 0;

   /**
    * Starts hidden with tickCount at -1, so the first tick presumably brings it to 0; weight is
    * copied only by this constructor.
    */
   public BossStage(Action action, Actor target, int x, int y, ObjectList bolts) {
      this.spawnIndex = 0;
      this.scaleBase = 0;
      if (LevelScreen.started) {
         this.x = x;
         this.y = y;
         this.bolts = bolts;
         this.facing = action.facing;
         // The boundary point is the first bolt's position when bolts holds at least one Mover,
         // otherwise the spawn point itself.
         if (this.bolts != null && this.bolts.size() > 0) {
            Mover mover = (Mover)this.bolts.get(0);
            this.boundaryX = mover.x;
            this.boundaryY = mover.y;
         } else {
            this.boundaryX = x;
            this.boundaryY = y;
         }

         this.targetX = -1;
         this.target = target;
         this.isDead = false;
         this.isVisible = false;
         this.tickCount = -1;
         this.mode = action.mode;
         this.damage = action.damage;
         this.startTime = action.startTime;
         this.weight = action.weight;
         this.currentTarget = target;
         this.isActive = true;
         this.layer = 1;
      }
   }

   /**
    * Sets no position or boundary; x, y and the boundary keep their defaults.
    */
   public BossStage(Action action, Actor target) {
      this.spawnIndex = 0;
      this.scaleBase = 0;
      if (LevelScreen.started) {
         this.targetX = -1;
         this.target = target;
         this.isDead = false;
         this.isVisible = false;
         this.tickCount = -1;
         this.mode = action.mode;
         this.damage = action.damage;
         this.startTime = action.startTime;
         this.currentTarget = target;
         this.isActive = true;
         this.layer = 1;
      }
   }

   /**
    * Leaves every field at its declared initial value and runs none of the started-level setup.
    */
   public BossStage() {
   }

   public BossStage(int mode, int index, Actor currentTarget, ObjectList animator) {
      this.spawnIndex = 0;
      this.scaleBase = 0;
      if (LevelScreen.started) {
         this.targetX = -1;
         this.target = null;
         this.damage = 0;
         this.isDead = false;
         this.isVisible = false;
         // With no animator entries there is nothing to resolve a target from, so the actor stays
         // inactive and invisible.
         if (animator == null || animator.size() == 0) {
            return;
         }

         this.animator = animator;
         this.tickCount = -1;
         this.mode = mode;
         this.startTime = GameState.elapsed;
         this.currentTarget = currentTarget;
         Offset3 offset = (Offset3)this.animator.get(0);
         if (offset != null) {
            // The target is rebuilt from the first entry's kind code and tier; a null first entry
            // leaves target null and skips the rest of the setup.
            this.target = Actor.fromCode((int)offset.kindCode, offset.tier);
         }

         if (this.target != null && this.currentTarget != null) {
            this.isActive = false;
            // Only the player's own cast is active, and not while Settings.state is 3; any other
            // caster is created inactive.
            if (this.currentTarget == GameScreen.player && Settings.state != 3) {
               this.isActive = true;
            }

            this.layer = 1;
            this.x = this.currentTarget.x;
            // Both anchor points use y minus half the actor's height; for example, y 200 with
            // height 60 gives 170.
            this.y = this.currentTarget.y - this.currentTarget.height / 2;
            this.boundaryX = this.target.x;
            this.boundaryY = this.target.y - this.target.height / 2;
            // When caster and target differ, the facing that updateFacing computes is copied into
            // the caster's idleStart and stunStart, so both of those states point at the target.
            if (this.currentTarget != this.target) {
               this.updateFacing();
               this.currentTarget.idleStart = this.facing;
               this.currentTarget.stunStart = this.facing;
            }
         }
      }
   }

   /**
    * Same as the animator constructor, but with mode fixed at -1 and the start position taken from
    * x and y instead of the caster.
    */
   public BossStage(int index, Actor currentTarget, ObjectList animator, int x, int y) {
      this.spawnIndex = 0;
      this.scaleBase = 0;
      if (LevelScreen.started) {
         this.targetX = -1;
         this.target = null;
         this.damage = 0;
         this.isDead = false;
         this.isVisible = false;
         if (animator.size() != 0) {
            this.animator = animator;
            this.tickCount = -1;
            this.mode = -1;
            this.startTime = GameState.elapsed;
            this.currentTarget = currentTarget;
            Offset3 offset = (Offset3)this.animator.get(0);
            if (offset != null) {
               this.target = Actor.fromCode((int)offset.kindCode, offset.tier);
            }

            if (this.target != null && this.currentTarget != null) {
               this.isActive = false;
               if (this.currentTarget == GameScreen.player && Settings.state != 3) {
                  this.isActive = true;
               }

               this.layer = 1;
               this.x = x;
               this.y = y;
               this.boundaryX = this.target.x;
               this.boundaryY = this.target.y - this.target.height / 2;
               if (this.currentTarget != this.target) {
                  this.updateFacing();
                  this.currentTarget.idleStart = this.facing;
                  this.currentTarget.stunStart = this.facing;
               }
            }
         }
      }
   }

   private void initSkillTwo() {
      if (this.canChangeSpeed) {
         float speed = GlobalVars.speedFactor;
         GlobalVars.changeSpeed();
      }

      this.spriteWidth = 0;
      // spriteWidth is reset here because advanceFrame counts completed 18-frame cycles in it.
      this.headSprite = new AnimatedSprite(GameImage.loadFromPath("/test_eff/skill2/eff.png"), 18);
      this.x = GameScreen.player.x;
      this.y = GameScreen.player.y;
      Player.statusFlag = true;
   }

   private void initSkillOne() {
      this.spriteWidth = 0;
      // frameIndex, animSpeed and frameTotal start at -1, so the first advance of each stage
      // counter lands on frame 0.
      this.frameIndex = -1;
      this.animSpeed = -1;
      this.frameTotal = -1;
      this.zoomDivisor = 24;
      this.headSprite = new AnimatedSprite(GameImage.loadFromPath("/test_eff/skill1/eff1.png"), 4);
      this.bodySprite = new AnimatedSprite(GameImage.loadFromPath("/test_eff/skill1/eff2.png"), 4);
      this.tailSprite = new AnimatedSprite(GameImage.loadFromPath("/test_eff/skill1/eff3.png"), 4);
      this.x = this.target.x;
      this.y = this.target.y;
      // offsetX and frameTable3 are paired by index, giving four x/y offsets around the target.
      this.offsetX = new int[]{-50, 70, 55, -30};
      this.frameTable3 = new int[]{-30, -20, 30, 20};
      if (this.canChangeSpeed) {
         float speed = GlobalVars.speedFactor;
         GlobalVars.changeSpeed();
      }
   }

   /**
    * Advances one frame on every third tickCount while canMove is clear. Starting at frame 0, the
    * nineteenth advance pushes past 18, which bumps spriteWidth and ends the effect at once.
    */
   private void advanceFrame() {
      if (this.tickCount % 3 == 0) {
         if (!this.canMove) {
            this.frameIndex++;
         }
      }

      if (this.frameIndex > 18) {
         this.frameIndex = 0;
         this.spriteWidth++;
      }

      if (this.spriteWidth > 0) {
         // Clears the status flag that initSkillTwo raised before handing off to onStart.
         Player.statusFlag = false;
         this.onStart();
      }
   }

   /**
    * Needs initSkillOne first, because it reads target, offsetX and frameTable3.
    */
   private void updateEffects() {
      this.x = this.target.x;
      this.y = this.target.y;

      // bounce offsets that land on a blocked grid cell
      for (int i = 0; i < this.offsetX.length; i++) {
         if (GameState.grid.cellAt(this.x + this.offsetX[i], this.y + this.frameTable3[i]) == 1) {
            // Only the y offset is reflected, then nudged by a random amount; for example, 20
            // becomes -20 + 15 = -5 when the random value is 15.
            this.frameTable3[i] = -this.frameTable3[i] + MathUtil.randomRange(10, 20);
         }
      }

      // First stage: frames advance on every third tick. After frame 3 it holds for 300 ms,
      // spawning effects 63 and 59 on each call, and this repeats five times.
      if (this.spriteWidth < 5) {
         if (this.tickCount % 3 == 0 && !this.canMove) {
            this.frameIndex++;
         }

         if (this.frameIndex > 3) {
            this.timerA = System.currentTimeMillis();
            this.canMove = true;
            this.frameIndex = 0;
            this.spriteWidth++;
         }

         if (this.canMove) {
            GameScreen.spawnEffect((short)63, 0, this.x, this.y, this.facing, this.lastTarget);
            GameScreen.spawnEffect((short)59, 0, this.x, this.y, this.facing, this.lastTarget);
            if (System.currentTimeMillis() - this.timerA >= 300L) {
               this.canMove = false;
            }
         }
      }

      if (this.spriteHeight < 4) {
         // The second and third stages wait until the first stage has completed once (spriteWidth
         // > 0). Each then runs four cycles, with its own 300 ms hold.
         if (this.tickCount % 3 == 0 && !this.canTurn && this.spriteWidth > 0) {
            this.frameTotal++;
         }

         if (this.frameTotal > 3) {
            this.timerB = System.currentTimeMillis();
            this.canTurn = true;
            this.frameTotal = 0;
            this.spriteHeight++;
         }

         if (this.canTurn && System.currentTimeMillis() - this.timerB >= 300L) {
            this.canTurn = false;
         }
      }

      if (this.originX < 4) {
         if (this.tickCount % 3 == 0 && !this.canJump && this.spriteWidth > 0) {
            this.animSpeed++;
         }

         if (this.animSpeed > 3) {
            this.timerC = System.currentTimeMillis();
            this.canJump = true;
            this.animSpeed = 0;
            this.originX++;
         }

         if (this.canJump && System.currentTimeMillis() - this.timerC >= 300L) {
            this.canJump = false;
         }
      }

      // onStart fires only when all three stages have reached their limits of 5, 4 and 4.
      if (this.spriteWidth == 5 && this.spriteHeight == 4 && this.originX == 4) {
         this.onStart();
      }
   }

}
