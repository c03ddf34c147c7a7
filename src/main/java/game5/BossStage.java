/*
 * Sets up a sprite-based effect that either travels from a source actor towards a target point or
 * follows a target through a timed skill sequence. Every constructor builds the same fixed tables
 * and lists. Most constructors fill in position, target and stage state only while
 * LevelScreen.active is set; the no-argument one does not. The two private loaders choose the
 * sprite sheets and reset counters, and must run before their matching per-tick method.
 * tickCooldowns and updateSkillTimers advance counters only on cycles divisible by 3, then call
 * onStop once their counters reach their limits.
 */
package game5;

public final class BossStage extends Sprite {
   /**
    * Six rows of three ints each; the first column runs 3, 4, 5, 0, 1, 2 and the other two are
    * negative pairs.
    */
   private int[][] paramTable;
   private int levelKind;
   private int spawnPhase;
   private int slot;
   private int pursuePhase;
   private int[][] pathTable;
   private int[][] offsetTable;
   private int grabPhase;
   private SpriteSheet[] sheets;
   private boolean timeActive;
   private Actor target;
   private ObjectList bullets;
   private ObjectList effects;
   private ObjectList bulletList;
   private int[] frameCounts;
   private int[] frameIds;
   /**
    * Seven offsets, indexed by spawn position in the sequence.
    */
   private short[] spawnOffsets;
   private int baseX;
   private int baseY;
   private int seqMax;
   private int frameMax;
   private int frameIndex;
   private int direction2;
   /**
    * Twelve headings spaced 30 apart, from 0 up to 330.
    */
   private int[] angles;
   /**
    * Starts at 15 in every constructor.
    */
   private int coolDownCur;
   private int coolDownMax;
   private int age;
   private int seqIndex;
   private int tickCounter;
   private Mover startMover;
   private Mover endMover;
   private int phaseTimer;
   private int holdTime;
   private int epoch;

   /**
    * The start point comes from posX/posY. The end point (limitX/limitY) comes from the first
    * Mover in bulletList. If bulletList is null or empty, the end point equals the start point, so
    * there is no travel distance. The sprite starts invisible and with finished already set.
    */
   public BossStage(ActionEvent event, Actor target, int posX, int posY, ObjectList bulletList) {
      super();
      int[][][] partOffsets = {{{4, -26, -23}, {1, -10, 20}}, {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
            {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
            {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}};
      this.paramTable = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
      this.spawnPhase = 0;
      this.grabPhase = 0;
      this.timeActive = false;
      this.bullets = new ObjectList();
      this.effects = new ObjectList();
      this.bulletList = new ObjectList();
      new ObjectList();
      this.spawnOffsets = new short[]{0, 50, 75, 100, 20, 110, 30};
      this.angles = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
      this.coolDownCur = 15;
      this.seqIndex = 0;
      this.epoch = 0;
      this.spawnPhase = 0;
      this.step = 0;
      if (LevelScreen.active) {
         this.posX = posX;
         this.posY = posY;
         this.bulletList = bulletList;
         this.facing = event.facing;
         // The caller's list replaces the fresh one built above, so a null argument leaves
         // bulletList null and takes the else branch.
         if (this.bulletList != null && this.bulletList.size() > 0) {
            Mover first = (Mover)this.bulletList.get(0);
            this.limitX = first.x;
            this.limitY = first.y;
         } else {
            this.limitX = posX;
            this.limitY = posY;
         }

         this.extentB = -1;
         this.target = target;
         this.paused = false;
         this.visible = false;
         this.cycle = -1;
         this.stage = event.stage;
         this.levelKind = event.kind;
         this.phaseStart = event.startTime;
         this.variant = event.variant;
         this.source = target;
         this.finished = true;
         this.drawLayer = 1;
      }

   }

   /**
    * Same setup as the positional constructor, but leaves posX/posY and the limits at their
    * inherited values and does not copy event.variant.
    */
   public BossStage(ActionEvent event, Actor target) {
      super();
      int[][][] partOffsets = {{{4, -26, -23}, {1, -10, 20}}, {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
            {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
            {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}};
      this.paramTable = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
      this.spawnPhase = 0;
      this.grabPhase = 0;
      this.timeActive = false;
      this.bullets = new ObjectList();
      this.effects = new ObjectList();
      this.bulletList = new ObjectList();
      new ObjectList();
      this.spawnOffsets = new short[]{0, 50, 75, 100, 20, 110, 30};
      this.angles = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
      this.coolDownCur = 15;
      this.seqIndex = 0;
      this.epoch = 0;
      this.spawnPhase = 0;
      this.step = 0;
      if (LevelScreen.active) {
         this.extentB = -1;
         this.target = target;
         this.paused = false;
         this.visible = false;
         this.cycle = -1;
         this.stage = event.stage;
         this.levelKind = event.kind;
         this.phaseStart = event.startTime;
         this.source = target;
         this.finished = true;
         this.drawLayer = 1;
      }

   }

   /**
    * Only the shared tables and counters are set. It does not check LevelScreen.active and assigns
    * no position, target or stage.
    */
   public BossStage() {
      super();
      int[][][] partOffsets = {{{4, -26, -23}, {1, -10, 20}}, {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
            {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
            {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}};
      this.paramTable = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
      this.spawnPhase = 0;
      this.grabPhase = 0;
      this.timeActive = false;
      this.bullets = new ObjectList();
      this.effects = new ObjectList();
      this.bulletList = new ObjectList();
      new ObjectList();
      this.spawnOffsets = new short[]{0, 50, 75, 100, 20, 110, 30};
      this.angles = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
      this.coolDownCur = 15;
      this.seqIndex = 0;
      this.epoch = 0;
   }

   /**
    * The target actor is created from the first Placement in the effect list. A null or empty list
    * leaves target null and the sprite inert.
    */
   public BossStage(int stage, int level, Actor source, ObjectList effect) {
      super();
      int[][][] partOffsets = {{{4, -26, -23}, {1, -10, 20}}, {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
            {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
            {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}};
      this.paramTable = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
      this.spawnPhase = 0;
      this.grabPhase = 0;
      this.timeActive = false;
      this.bullets = new ObjectList();
      this.effects = new ObjectList();
      this.bulletList = new ObjectList();
      new ObjectList();
      this.spawnOffsets = new short[]{0, 50, 75, 100, 20, 110, 30};
      this.angles = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
      this.coolDownCur = 15;
      this.seqIndex = 0;
      this.epoch = 0;
      this.spawnPhase = 0;
      this.step = 0;
      if (LevelScreen.active) {
         this.extentB = -1;
         this.target = null;
         this.levelKind = 0;
         this.paused = false;
         this.visible = false;
         if (effect != null && effect.size() != 0) {
            this.effect = effect;
            this.cycle = -1;
            this.stage = stage;
            this.phaseStart = GameState.clock;
            this.source = source;
            Placement placement;
            if ((placement = (Placement)this.effect.get(0)) != null) {
               this.target = Actor.create((int)placement.id, placement.kind);
            }

            // finished stays false so the effect runs, unless the source is WorldScreen.clearAll
            // outside playMode 3. Example: a source at y 100 with height 40 gives posY 80.
            if (this.target != null && this.source != null) {
               this.finished = false;
               if (this.source == WorldScreen.clearAll && GameConfig.playMode != 3) {
                  this.finished = true;
               }

               this.drawLayer = 1;
               // start and end points are taken at the middle of each actor's height
               this.posX = this.source.x;
               this.posY = this.source.y - this.source.height / 2;
               this.limitX = this.target.x;
               this.limitY = this.target.y - this.target.height / 2;
               // When source and target are the same actor there is no direction to face, so the
               // source's facing is left unchanged. Otherwise updateFacing derives facing from the
               // start and end points, and that value is written to both the source's facingX and
               // facingY.
               if (this.source != this.target) {
                  this.updateFacing();
                  this.source.facingX = this.facing;
                  this.source.facingY = this.facing;
               }
            }
         }
      }

   }

   /**
    * Behaves like the stage constructor, except the start point is the given posX/posY rather than
    * the source's mid-height, and stage is fixed at -1. effect must be non-null here, because
    * size() is called on it before any check.
    */
   public BossStage(int level, Actor source, ObjectList effect, int posX, int posY) {
      super();
      int[][][] partOffsets = {{{4, -26, -23}, {1, -10, 20}}, {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
            {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
            {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}};
      this.paramTable = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
      this.spawnPhase = 0;
      this.grabPhase = 0;
      this.timeActive = false;
      this.bullets = new ObjectList();
      this.effects = new ObjectList();
      this.bulletList = new ObjectList();
      new ObjectList();
      this.spawnOffsets = new short[]{0, 50, 75, 100, 20, 110, 30};
      this.angles = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
      this.coolDownCur = 15;
      this.seqIndex = 0;
      this.epoch = 0;
      this.spawnPhase = 0;
      this.step = 0;
      if (LevelScreen.active) {
         this.extentB = -1;
         this.target = null;
         this.levelKind = 0;
         this.paused = false;
         this.visible = false;
         if (effect.size() != 0) {
            this.effect = effect;
            this.cycle = -1;
            this.stage = -1;
            this.phaseStart = GameState.clock;
            this.source = source;
            Placement placement;
            if ((placement = (Placement)this.effect.get(0)) != null) {
               this.target = Actor.create((int)placement.id, placement.kind);
            }

            if (this.target != null && this.source != null) {
               this.finished = false;
               if (this.source == WorldScreen.clearAll && GameConfig.playMode != 3) {
                  this.finished = true;
               }

               this.drawLayer = 1;
               this.posX = posX;
               this.posY = posY;
               this.limitX = this.target.x;
               this.limitY = this.target.y - this.target.height / 2;
               if (this.source != this.target) {
                  this.updateFacing();
                  this.source.facingX = this.facing;
                  this.source.facingY = this.facing;
               }
            }
         }
      }

   }

   /**
    * Prepares the single-sheet skill: skillCnt is reset so tickCooldowns can detect its first
    * completed round, and the hero stays frozen until then. The sheet is built with argument 18
    * and centred on WorldScreen.clearAll.
    */
   private void loadSkillTwo() {
      if (this.timeActive) {
         float scale = Config.scaleFactor;
         Config.onStop();
      }

      this.skillCnt = 0;
      this.headPart = new SpriteSheet(ImageHolder.loadImage("/test_eff/skill2/eff.png"), 18);
      this.posX = WorldScreen.clearAll.x;
      this.posY = WorldScreen.clearAll.y;
      // tickCooldowns clears this flag as soon as skillCnt becomes positive.
      Hero.frozen = true;
   }

   /**
    * Prepares the three-sheet skill for updateSkillTimers. target must be non-null because it
    * supplies the position. auxS, auxT and auxU start at -1, so each needs one extra increment
    * before its first rollover.
    */
   private void loadSkillOne() {
      this.skillCnt = 0;
      this.auxS = -1;
      this.auxU = -1;
      this.auxT = -1;
      this.maxAttempts = 24;
      this.headPart = new SpriteSheet(ImageHolder.loadImage("/test_eff/skill1/eff1.png"), 4);
      this.torsoPart = new SpriteSheet(ImageHolder.loadImage("/test_eff/skill1/eff2.png"), 4);
      this.armPart = new SpriteSheet(ImageHolder.loadImage("/test_eff/skill1/eff3.png"), 4);
      this.posX = this.target.x;
      this.posY = this.target.y;
      // frameCounts and frameIds are paired by index as x and y offsets from the target. The four
      // points are (-50,-30), (70,-20), (55,30) and (-30,20).
      this.frameCounts = new int[]{-50, 70, 55, -30};
      this.frameIds = new int[]{-30, -20, 30, 20};
      if (this.timeActive) {
         float scale = Config.scaleFactor;
         Config.onStop();
      }

   }

   /**
    * auxS advances only on cycles divisible by 3 while hasTarget is false. Once it passes 18 it
    * wraps to 0 and skillCnt rises. Starting from 0, that takes 19 qualifying cycles, after which
    * the hero is unfrozen and the effect stops.
    */
   private void tickCooldowns() {
      if (this.cycle % 3 == 0 && !this.hasTarget) {
         ++this.auxS;
      }

      if (this.auxS > 18) {
         this.auxS = 0;
         ++this.skillCnt;
      }

      if (this.skillCnt > 0) {
         Hero.frozen = false;
         this.onStop();
      }

   }

   /**
    * Runs three chained counters, each pausing for at least 300 ms after every step. The skillCnt
    * chain runs by itself; the auxW and seqCur chains only advance once skillCnt is above 0. The
    * effect stops when all three have reached their caps of 5, 4 and 4.
    */
   private void updateSkillTimers() {
      this.posX = this.target.x;
      this.posY = this.target.y;

      // Only the y offset is changed. For example, -30 becomes 30 plus randomInt(10, 20).
      for(int index = 0; index < this.frameCounts.length; ++index) {
         // an offset that lands on a blocked tile is flipped and nudged by a random amount
         if (GameState.grid.tileAt(this.posX + this.frameCounts[index], this.posY + this.frameIds[index]) == 1) {
            this.frameIds[index] = -this.frameIds[index] + MathUtil.randomInt(10, 20);
         }
      }

      if (this.skillCnt < 5) {
         if (this.cycle % 3 == 0 && !this.hasTarget) {
            ++this.auxS;
         }

         // Four qualifying increments take auxS from 0 past 3. The timestamp then starts a 300 ms
         // window in which hasTarget blocks further counting.
         if (this.auxS > 3) {
            this.lastTime = System.currentTimeMillis();
            this.hasTarget = true;
            this.auxS = 0;
            ++this.skillCnt;
         }

         // Both effects are spawned on every call during the window, not just once, and they
         // follow followEntity.
         if (this.hasTarget) {
            WorldScreen.spawnEffect((short)63, 0, this.posX, this.posY, this.facing, this.followEntity);
            WorldScreen.spawnEffect((short)59, 0, this.posX, this.posY, this.facing, this.followEntity);
            if (System.currentTimeMillis() - this.lastTime >= 300L) {
               this.hasTarget = false;
            }
         }
      }

      // This chain mirrors the skillCnt chain, using auxT, hitFlag and lastUpdate, and stops
      // counting once auxW reaches 4.
      if (this.auxW < 4) {
         if (this.cycle % 3 == 0 && !this.hitFlag && this.skillCnt > 0) {
            ++this.auxT;
         }

         if (this.auxT > 3) {
            this.lastUpdate = System.currentTimeMillis();
            this.hitFlag = true;
            this.auxT = 0;
            ++this.auxW;
         }

         if (this.hitFlag && System.currentTimeMillis() - this.lastUpdate >= 300L) {
            this.hitFlag = false;
         }
      }

      // A third copy of the pattern, using auxU, dirty and elapsedTime, capped at seqCur 4.
      if (this.seqCur < 4) {
         if (this.cycle % 3 == 0 && !this.dirty && this.skillCnt > 0) {
            ++this.auxU;
         }

         if (this.auxU > 3) {
            this.elapsedTime = System.currentTimeMillis();
            this.dirty = true;
            this.auxU = 0;
            ++this.seqCur;
         }

         if (this.dirty && System.currentTimeMillis() - this.elapsedTime >= 300L) {
            this.dirty = false;
         }
      }

      // All three caps must hold at once. Because each chain stops at exactly its cap, the
      // equality checks are reached once the slowest chain finishes.
      if (this.skillCnt == 5 && this.auxW == 4 && this.seqCur == 4) {
         this.onStop();
      }

   }
}
