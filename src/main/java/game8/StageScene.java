/*
 * Links a moving Unit to a target and drives two scripted effect sequences. The constructors fill
 * inherited Actor state from an Event or from the first entry of a spawn list, but only when
 * Connection2.loaded is set; otherwise only the default tables are built. initSkill1 places three
 * sprites and four lane offsets around target11, and updateEffects then steps three timed counters
 * on each call until it hands over to onUpdate. initSkill2 centres its sprite on the player and
 * freezes GameData until advanceFrame finishes its first cycle.
 */
package game8;

public final class StageScene extends Actor {
   private int[][] frameCells;
   private int bobPhase;
   private int spawnIndex;
   private int burstCount;
   private int spawnInterval;
   private int[][] offsets;
   private int[][] attachOffsets;
   private int finalPhase;
   private Sprite[] sprites;
   private boolean soundOn;
   private Unit target11;
   private ObjectList projectiles;
   private ObjectList trails;
   private ObjectList anchors;
   /**
    * Horizontal offsets of four lanes from target11, paired by index with animFrames, which holds
    * each lane's vertical offset; initSkill1 is the only code shown that sets either.
    */
   private int[] laneOffsets;
   private int[] animFrames;
   private short[] pattern;
   private int originX;
   private int originY;
   private int anchorX;
   private int anchorY;
   private int chargeTimer;
   private int cooldown;
   /**
    * Twelve headings in 30-degree steps covering a full turn.
    */
   private int[] angles;
   private int angleBig;
   private int angleWidth;
   private int cueCount;
   private int angleHeight;
   private int countA;
   private Projectile lastShot;
   private Projectile hitBox;
   private int countB;
   private int countC;
   private int bombTimer;

   /**
    * Places the scene at (x, y) and takes facing, flags, phase, start time and sound from the
    * event.
    */
   public StageScene(Event event, Unit target11, int x, int y, ObjectList anchors) {
      int[][][] skillEffectData = {{{4, -26, -23}, {1, -10, 20}}, {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
            {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
            {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}};
      this.frameCells = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
      this.spawnIndex = 0;
      this.finalPhase = 0;
      this.soundOn = false;
      this.projectiles = new ObjectList();
      this.trails = new ObjectList();
      this.anchors = new ObjectList();
      new ObjectList();
      this.pattern = new short[]{0, 50, 75, 100, 20, 110, 30};
      this.angles = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
      this.angleBig = 15;
      this.angleHeight = 0;
      this.bombTimer = 0;
      this.spawnIndex = 0;
      this.stage = 0;
      // When Connection2.loaded is false, every per-instance assignment below is skipped and the
      // scene keeps only the tables built above.
      if (Connection2.loaded) {
         this.x = x;
         this.y = y;
         this.anchors = anchors;
         this.facing = event.facing;
         // The bound point comes from the first anchor, which must be a Projectile; a null or
         // empty list falls back to (x, y).
         if (this.anchors != null && this.anchors.size() > 0) {
            Projectile first = (Projectile)this.anchors.elementAt(0);
            this.boundWidth = first.x;
            this.boundHeight = first.y;
         } else {
            this.boundWidth = x;
            this.boundHeight = y;
         }

         this.health = -1;
         this.target11 = target11;
         this.done = false;
         this.stopped = false;
         this.ticWidth = -1;
         this.flags = event.flags;
         this.bobPhase = event.phase;
         this.startTime = event.startTime;
         this.soundId = event.soundId;
         this.target = target11;
         this.reached = true;
         this.moveStep = 1;
      }

   }

   /**
    * Same setup as the positioned constructor, but x, y, the bound point, facing, anchors and
    * soundId are not assigned here.
    */
   public StageScene(Event event, Unit target11) {
      int[][][] skillEffectData = {{{4, -26, -23}, {1, -10, 20}}, {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
            {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
            {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}};
      this.frameCells = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
      this.spawnIndex = 0;
      this.finalPhase = 0;
      this.soundOn = false;
      this.projectiles = new ObjectList();
      this.trails = new ObjectList();
      this.anchors = new ObjectList();
      new ObjectList();
      this.pattern = new short[]{0, 50, 75, 100, 20, 110, 30};
      this.angles = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
      this.angleBig = 15;
      this.angleHeight = 0;
      this.bombTimer = 0;
      this.spawnIndex = 0;
      this.stage = 0;
      if (Connection2.loaded) {
         this.health = -1;
         this.target11 = target11;
         this.done = false;
         this.stopped = false;
         this.ticWidth = -1;
         this.flags = event.flags;
         this.bobPhase = event.phase;
         this.startTime = event.startTime;
         this.target = target11;
         this.reached = true;
         this.moveStep = 1;
      }

   }

   /**
    * Builds only the default tables; unlike the other constructors it does not reset stage or set
    * any target, flag or position.
    */
   public StageScene() {
      int[][][] skillEffectData = {{{4, -26, -23}, {1, -10, 20}}, {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
            {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
            {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}};
      this.frameCells = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
      this.spawnIndex = 0;
      this.finalPhase = 0;
      this.soundOn = false;
      this.projectiles = new ObjectList();
      this.trails = new ObjectList();
      this.anchors = new ObjectList();
      new ObjectList();
      this.pattern = new short[]{0, 50, 75, 100, 20, 110, 30};
      this.angles = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
      this.angleBig = 15;
      this.angleHeight = 0;
      this.bombTimer = 0;
   }

   public StageScene(int flags, int i, Unit target, ObjectList spawnList) {
      int[][][] skillEffectData = {{{4, -26, -23}, {1, -10, 20}}, {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
            {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
            {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}};
      this.frameCells = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
      this.spawnIndex = 0;
      this.finalPhase = 0;
      this.soundOn = false;
      this.projectiles = new ObjectList();
      this.trails = new ObjectList();
      this.anchors = new ObjectList();
      new ObjectList();
      this.pattern = new short[]{0, 50, 75, 100, 20, 110, 30};
      this.angles = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
      this.angleBig = 15;
      this.angleHeight = 0;
      this.bombTimer = 0;
      this.spawnIndex = 0;
      this.stage = 0;
      if (Connection2.loaded) {
         this.health = -1;
         this.target11 = null;
         this.bobPhase = 0;
         this.done = false;
         this.stopped = false;
         // With a null or empty spawn list the scene stays unlinked: target11 remains null and
         // spawnList, flags and target are not set.
         if (spawnList != null && spawnList.size() != 0) {
            this.spawnList = spawnList;
            this.ticWidth = -1;
            this.flags = flags;
            this.startTime = GameState2.startState;
            this.target = target;
            SpawnEntry entry;
            if ((entry = (SpawnEntry)this.spawnList.elementAt(0)) != null) {
               // The linked unit is built from the first entry only; later entries are not read
               // here.
               this.target11 = Unit.create((int)entry.kind, entry.flag);
            }

            if (this.target11 != null && this.target != null) {
               this.reached = false;
               // reached starts false unless the target is the player and GameState4.phase is not
               // 3.
               if (this.target == Effects.player && GameState4.phase != 3) {
                  this.reached = true;
               }

               this.moveStep = 1;
               // The start point is the target's centre raised by half its size, so centerY 100
               // with size 40 gives y 80; the bound point applies the same rule to target11.
               this.x = this.target.centerX;
               this.y = this.target.centerY - this.target.size / 2;
               this.boundWidth = this.target11.centerX;
               this.boundHeight = this.target11.centerY - this.target11.size / 2;
               // Facing is computed and copied onto the target's spawn and idle facing only when
               // the two units differ.
               if (this.target != this.target11) {
                  this.updateFacing();
                  this.target.spawnFacing = this.facing;
                  this.target.idleFacing = this.facing;
               }
            }
         }
      }

   }

   /**
    * Variant of the spawn-list constructor that takes the start point as (x, y) instead of the
    * target's centre and fixes flags at -1. spawnList must not be null, since its size is read
    * directly.
    */
   public StageScene(int i, Unit target, ObjectList spawnList, int x, int y) {
      int[][][] skillEffectData = {{{4, -26, -23}, {1, -10, 20}}, {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
            {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
            {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}};
      this.frameCells = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
      this.spawnIndex = 0;
      this.finalPhase = 0;
      this.soundOn = false;
      this.projectiles = new ObjectList();
      this.trails = new ObjectList();
      this.anchors = new ObjectList();
      new ObjectList();
      this.pattern = new short[]{0, 50, 75, 100, 20, 110, 30};
      this.angles = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
      this.angleBig = 15;
      this.angleHeight = 0;
      this.bombTimer = 0;
      this.spawnIndex = 0;
      this.stage = 0;
      if (Connection2.loaded) {
         this.health = -1;
         this.target11 = null;
         this.bobPhase = 0;
         this.done = false;
         this.stopped = false;
         if (spawnList.size() != 0) {
            this.spawnList = spawnList;
            this.ticWidth = -1;
            this.flags = -1;
            this.startTime = GameState2.startState;
            this.target = target;
            SpawnEntry entry;
            if ((entry = (SpawnEntry)this.spawnList.elementAt(0)) != null) {
               this.target11 = Unit.create((int)entry.kind, entry.flag);
            }

            if (this.target11 != null && this.target != null) {
               this.reached = false;
               if (this.target == Effects.player && GameState4.phase != 3) {
                  this.reached = true;
               }

               this.moveStep = 1;
               this.x = x;
               this.y = y;
               this.boundWidth = this.target11.centerX;
               this.boundHeight = this.target11.centerY - this.target11.size / 2;
               if (this.target != this.target11) {
                  this.updateFacing();
                  this.target.spawnFacing = this.facing;
                  this.target.idleFacing = this.facing;
               }
            }
         }
      }

   }

   /**
    * Loads the skill2 sprite, centres it on the player and sets GameData.frozen, which
    * advanceFrame clears later. The sound branch runs only once soundOn has been set true; every
    * constructor starts it false.
    */
   private void initSkill2() {
      if (this.soundOn) {
         float scale = SoundPlayer.speedScale;
         SoundPlayer.noOpB();
      }

      this.frameIndex = 0;
      this.idleAnim = new Sprite(ImageLoader2.loadFromPath("/test_eff/skill2/eff.png"), 18);
      this.x = Effects.player.centerX;
      this.y = Effects.player.centerY;
      GameData.frozen = true;
   }

   /**
    * Resets frameIndex to 0 and the step counters mass, frameWidth and frameHeight to -1, then
    * loads the three skill1 sprites around target11, which must be non-null here. Because the
    * counters start at -1, each sequence's first step needs five counted ticks, while later steps
    * need four after the reset to 0.
    */
   private void initSkill1() {
      this.frameIndex = 0;
      this.mass = -1;
      this.frameHeight = -1;
      this.frameWidth = -1;
      this.zoom = 24;
      this.idleAnim = new Sprite(ImageLoader2.loadFromPath("/test_eff/skill1/eff1.png"), 4);
      this.walkAnim = new Sprite(ImageLoader2.loadFromPath("/test_eff/skill1/eff2.png"), 4);
      this.attackAnim = new Sprite(ImageLoader2.loadFromPath("/test_eff/skill1/eff3.png"), 4);
      this.x = this.target11.centerX;
      this.y = this.target11.centerY;
      this.laneOffsets = new int[]{-50, 70, 55, -30};
      this.animFrames = new int[]{-30, -20, 30, 20};
      if (this.soundOn) {
         float scale = SoundPlayer.speedScale;
         SoundPlayer.noOpB();
      }

   }

   /**
    * mass advances on each tick whose ticWidth is a multiple of three, unless paused.
    */
   private void advanceFrame() {
      if (this.ticWidth % 3 == 0 && !this.paused) {
         ++this.mass;
      }

      // Starting from 0, nineteen counted ticks take mass to 19 and end a cycle.
      if (this.mass > 18) {
         this.mass = 0;
         ++this.frameIndex;
      }

      // Once frameIndex is above 0, each call unfreezes GameData and calls onUpdate again, so
      // onUpdate repeats on every later call.
      if (this.frameIndex > 0) {
         GameData.frozen = false;
         this.onUpdate();
      }

   }

   /**
    * Keeps the scene on target11 and runs three staged sequences, frameIndex through mass,
    * frameCount through frameWidth and animTime through frameHeight, each holding for 300 ms after
    * every step. initSkill1 must run first, since laneOffsets and animFrames are created only
    * there.
    */
   private void updateEffects() {
      this.x = this.target11.centerX;
      this.y = this.target11.centerY;

      // flip the vertical offset of any lane that runs into a blocked cell
      for(int i = 0; i < this.laneOffsets.length; ++i) {
         if (GameState2.collisionMap.sample(this.x + this.laneOffsets[i], this.y + this.animFrames[i]) == 1) {
            // An offset of -30 whose point samples 1 becomes 30 plus the random amount, for
            // example 45 for 15, moving that lane to the other side.
            this.animFrames[i] = -this.animFrames[i] + MathUtil.randomRange(10, 20);
         }
      }

      if (this.frameIndex < 5) {
         if (this.ticWidth % 3 == 0 && !this.paused) {
            ++this.mass;
         }

         // After four counted ticks, or five on the first step from -1, frameIndex rises and a 300
         // ms pause begins; frameIndex stops at 5.
         if (this.mass > 3) {
            this.spawnTime = System.currentTimeMillis();
            this.paused = true;
            this.mass = 0;
            ++this.frameIndex;
         }

         if (this.paused) {
            // Both effects are created on every call during the pause, not once per step.
            Effects.createEffectFull((short)63, 0, this.x, this.y, this.facing, this.owner);
            Effects.createEffectFull((short)59, 0, this.x, this.y, this.facing, this.owner);
            if (System.currentTimeMillis() - this.spawnTime >= 300L) {
               this.paused = false;
            }
         }
      }

      if (this.frameCount < 4) {
         // The second and third sequences stay idle until frameIndex first passes 0, so they lag
         // the first sequence by one step.
         if (this.ticWidth % 3 == 0 && !this.locked && this.frameIndex > 0) {
            ++this.frameWidth;
         }

         if (this.frameWidth > 3) {
            this.lastUpdateTime = System.currentTimeMillis();
            this.locked = true;
            this.frameWidth = 0;
            ++this.frameCount;
         }

         // The lock lifts after 300 ms of wall-clock time from the step, regardless of how often
         // ticks arrive.
         if (this.locked && System.currentTimeMillis() - this.lastUpdateTime >= 300L) {
            this.locked = false;
         }
      }

      if (this.animTime < 4) {
         if (this.ticWidth % 3 == 0 && !this.hidden && this.frameIndex > 0) {
            ++this.frameHeight;
         }

         if (this.frameHeight > 3) {
            this.elapsedTime = System.currentTimeMillis();
            this.hidden = true;
            this.frameHeight = 0;
            ++this.animTime;
         }

         if (this.hidden && System.currentTimeMillis() - this.elapsedTime >= 300L) {
            this.hidden = false;
         }
      }

      // Once all three reach their caps none of them changes again, so onUpdate is called on every
      // later call.
      if (this.frameIndex == 5 && this.frameCount == 4 && this.animTime == 4) {
         this.onUpdate();
      }

   }

}
