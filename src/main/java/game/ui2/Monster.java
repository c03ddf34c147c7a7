/*
 * Animates a creature that follows an owner actor, found through Actor.findOwner by ownerId. reset
 * sets the ids and picks the animation tables, cell count and offsets by kind. update moves the
 * creature and tries to find its owner again every 100 ticks while it has none. It also picks new
 * targets near the owner through chooseTarget. draw cuts the current cell out of a vertical sprite
 * strip and draws a shadow and the owner's label. The static frame tables are filled by cinitclone
 * and released by clears, so they must be rebuilt before any later reset.
 */
package game.ui2;

public final class Monster extends Mob {
   /**
    * In these tables each row is chosen by state in draw, and each entry is the cell index inside
    * the sprite strip for that frame position.
    */
   public static int[][] idleFrames;
   private static int[][] walkFrames;
   private static int[][] attackFrames;
   private static int[][] hurtFrames;
   public static int[][] deathFrames;
   private static int[] frameIndexes;
   public static int[] stepTimes;

   static {
      Static.regClass(92);
      cinitclone();
   }

   /**
    * ownerId is set before reset because reset uses it to look up the owner.
    */
   public Monster(short mobId, short ownerId, short skinId, byte kind) {
      this.ownerId = ownerId;
      this.reset(mobId, skinId, kind);
   }

   /**
    * imageWidth and imageHeight are set to -1 so that the next draw measures the sprite sheet
    * again. That matters when skinId or frameCount has changed.
    */
   public final void reset(short mobId, short skinId, byte kind) {
      this.mobId = mobId;
      this.kind = kind;
      this.skinId = skinId;
      this.imageHeight = -1;
      this.imageWidth = -1;
      this.labelStyle = 5;
      // The owner can still be missing here; update keeps retrying, and draw skips the sprite
      // until one is found.
      this.owner = Actor.findOwner((int)this.ownerId, (byte)0);
      if (this.owner != null) {
         this.placeAtSpawn();
      }

      this.frame = 0;
      this.tickDelay = 10;
      this.state = 0;
      this.setAction(5, 5);
      this.shadowSize = 1;
      this.spawnOffsetY = 0;
      // Kinds 0, 1, 3, 4 and 5, and kind 21 with skins 55 or 56, return with their own frameCount.
      // Kind 2, and kind 21 with any other skin, reach the frameCount of 5 after the switch. Any
      // other kind leaves the animation fields as they were before.
      switch (this.kind) {
         case 0:
            this.animFrames = idleFrames;
            this.idleSequence = frameIndexes;
            this.frameCount = 9;
            return;
         case 1:
            this.animFrames = MapScene.sharedFrames;
            this.idleSequence = MapScene.sharedFrames[0];
            this.frameCount = 9;
            return;
         case 2:
            this.animFrames = walkFrames;
            this.idleSequence = walkFrames[0];
            break;
         case 3:
         case 5:
            this.animFrames = attackFrames;
            this.idleSequence = attackFrames[0];
            this.frameCount = 6;
            this.setAction(3, 3);
            this.drawOffsetY = 3;
            this.shadowSize = -1;
            this.spawnOffsetY = 10;
            return;
         case 4:
            this.animFrames = hurtFrames;
            this.idleSequence = hurtFrames[0];
            this.frameCount = 3;
            this.drawOffsetY = 20;
            this.spawnOffsetY = 15;
            return;
         case 21:
            this.setAction(6, 6);
            this.animFrames = deathFrames;
            this.idleSequence = deathFrames[0];
            // Only skins 55 and 56 use a 7-cell strip with stepTimes as the idle sequence, and
            // skin 56 draws a shadow of size 0.
            if (this.skinId != 55 && this.skinId != 56) {
               break;
            }

            this.frameCount = 7;
            this.idleSequence = stepTimes;
            if (this.skinId == 56) {
               this.shadowSize = 0;
            }

            return;
         default:
            return;
      }

      this.frameCount = 5;
   }

   public final void draw(GraphicsContext g) {
      ItemSlot slot = SpriteCache.load(this.skinId, SpriteCache.sheetB, (short)1000);
      // A negative shadowSize, which kinds 3 and 5 set, turns off the shadow. Phase 4 also hides
      // it.
      if (Config.phase != 4 && this.shadowSize >= 0) {
         drawShadow(g, this.posX, -3, this.shadowSize);
      }

      if (this.owner != null && (Config.phase != 4 || this.owner.state != 4)) {
         int row = this.state;
         // If state is larger than the table has rows, row 0 is used instead of reading past the
         // end.
         if (row > this.animFrames.length - 1) {
            row = 0;
         }

         // The frame counter wraps to 0 against whichever sequence is about to be read. That is
         // the idle sequence while idle in state 0, and the state's row otherwise.
         if (this.idle && this.state == 0) {
            if (this.frame > this.idleSequence.length - 1) {
               this.frame = 0;
            }
         } else if (this.frame > this.animFrames[row].length - 1) {
            this.frame = 0;
         }

         if (slot.template != null) {
            // The size is measured once per reset, and only after the sheet has loaded. Cell
            // height is the strip height divided by frameCount: a 270 px strip with 9 cells gives
            // 30 px, so cell 2 starts at y = 60.
            if (this.imageWidth < 0) {
               this.imageHeight = GameImage.getScaledHeight(slot.template.image) / this.frameCount;
               this.imageWidth = GameImage.getScaledWidth(slot.template.image);
            }

            int cell;
            if (this.idle && this.state == 0) {
               cell = this.idleSequence[this.frame];
            } else {
               cell = this.animFrames[row][this.frame];
            }

            // In state 4 the sprite is not drawn, but the label below still is, outside phase 4.
            if (this.state != 4) {
               g.drawRegion(slot.template, 0, cell * this.imageHeight, this.imageWidth, this.imageHeight, this.flip == 2 ? 2 : 0, this.posX, this.posY - this.drawOffsetY - this.owner.elevation / 10, 32 | 1);
            }
         }

         if (Config.phase != 4) {
            // The label sits 11 px above the top of the drawn cell. Before the sheet is measured,
            // imageHeight is still -1.
            HudPanel2.drawSlot(g, this.owner.label, this.posX, this.posY - this.drawOffsetY - 1 - this.imageHeight - 10, 2, (int)this.labelStyle);
         }
      }
   }

   public final void update() {
      if (this.owner == null) {
         // While no owner exists, the lookup is retried only on every hundredth tick.
         if (GameState2.frameTick % 100 == 0) {
            this.owner = Actor.findOwner((int)this.ownerId, (byte)0);
            if (this.owner != null) {
               this.placeAtSpawn();
            }
         }
      } else {
         // Idle is rolled only at the start of a cycle in state 0, and it is set when nextInt(6)
         // yields 0.
         if (this.frame == 0 && this.state == 0) {
            if (MathUtil.nextInt(6) == 0) {
               this.idle = true;
            } else {
               this.idle = false;
            }
         }

         this.posX += this.velX;
         this.posY += this.velY;
         this.updatePosition(true);
         this.updateAnimation();
         if (this.route == null) {
            this.recalcRoute();
         }

         // In state 0 a target is picked every tick. In state 1 a new one is picked only once the
         // creature is within 24 units of its current target.
         if (this.state == 0) {
            this.chooseTarget();
         } else if (this.state == 1 && Actor.distance(this.posX, this.posY, this.targetX, this.targetY) <= 24) {
            this.chooseTarget();
         }

         if (this.state != 0 && this.idle) {
            this.idle = false;
         }
      }
   }

   /**
    * Does nothing while the owner is hidden. In phase 4 the creature snaps 30 units ahead of the
    * owner's portal, on the side its flip faces, and leaves state 1. Otherwise the distance to the
    * owner picks the action. Above 250 it is action 14, above 150 it is action 8, and above 100 it
    * is aggroRange. Closer in, aggroRange is used only on a roll below 2, or on a roll below 25
    * beyond 48 units. For example, a distance of 80 with roll 10 moves, while a distance of 40
    * with roll 10 stays put.
    */
   private void chooseTarget() {
      if (this.owner.hidden == 0) {
         if (Config.phase == 4) {
            if (this.owner.portal != null) {
               if (this.owner.portal.flip == 0) {
                  this.posX = this.owner.portal.posX + 30;
               } else {
                  this.posX = this.owner.portal.posX - 30;
               }

               this.posY = this.owner.portal.posY + 1;
               this.offsetY = 5;
               this.targetX = this.posX;
               this.targetY = this.posY;
               this.flip = this.owner.portal.flip;
            }

            if (this.state == 1) {
               this.state = 0;
            }
         } else {
            boolean moving = false;
            int distance = Actor.distance(this.posX, this.posY, this.owner.posX, this.owner.posY);
            int roll = MathUtil.nextInt(100);
            if (distance > 250) {
               this.setAction(14, 14);
               moving = true;
            }

            if (!moving && distance > 150) {
               this.setAction(8, 8);
               moving = true;
            }

            if (!moving && distance > 100) {
               this.setAction(this.aggroRange, this.aggroRange);
               moving = true;
            }

            if (!moving && roll < 2) {
               this.setAction(this.aggroRange, this.aggroRange);
               moving = true;
            }

            if (!moving && distance > 48 && roll < 25) {
               this.setAction(this.aggroRange, this.aggroRange);
               moving = true;
            }

            // A candidate is accepted when its tile is 0 or 2. After ten failed tries the last
            // candidate is used anyway. In state 1 the Y value is forced to 12 above the owner for
            // the first four tries and 12 below for the rest.
            int attempts = 0;
            if (moving) {
               int candidateX;
               int candidateY;
               int tile;
               // Pick a free tile near the owner, giving up after ten tries.
               do {
                  ++attempts;
                  candidateX = this.owner.posX + MathUtil.randomSpread(12, 48);
                  candidateY = this.owner.posY + MathUtil.randomSpread(12, 24);
                  if (this.state == 1) {
                     if (attempts < 5) {
                        candidateY = this.owner.posY - 12;
                     } else {
                        candidateY = this.owner.posY + 12;
                     }
                  }
               } while ((tile = GameState2.tileMap.tileAt(candidateX, candidateY)) != 0 && tile != 2 && attempts < 10);

               this.targetX = candidateX;
               this.targetY = candidateY;
            }
         }
      }
   }

   /**
    * The target is set to the spawn point itself, so the creature does not walk off at once. A
    * creature owned by the local player gets label style 0 instead of the default 5.
    */
   private void placeAtSpawn() {
      this.posX = this.owner.posX;
      this.posY = this.owner.posY - this.spawnOffsetY;
      this.targetX = this.owner.posX;
      this.targetY = this.owner.posY - this.spawnOffsetY;
      this.owner.claimed = true;
      if (this.owner == LocalPlayer.current) {
         this.labelStyle = 0;
      }
   }

   /**
    * Entering state 2 restarts the frame. A call while already in state 2 or 4 changes nothing, so
    * the running animation is not restarted.
    */
   public final void startChase() {
      if (this.state != 2 && this.state != 4) {
         this.state = 2;
         this.frame = 0;
      }
   }

   /**
    * This runs from the static initializer, and it must run again after clears before any Monster
    * is reset or drawn.
    */
   public static void cinitclone() {
      idleFrames = new int[][]{
         {0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1, 0x1, 0x1, 0x1, 0x1},
         {0x3, 0x3, 0x3, 0x4, 0x4, 0x4, 0x5, 0x5, 0x5, 0x6, 0x6, 0x6},
         {0x7, 0x7, 0x7, 0x7, 0x7, 0x8, 0x8, 0x8},
         {0x2, 0x2, 0x2, 0x2, 0x2, 0x2, 0x2, 0x2, 0x2, 0x2},
         {0x2, 0x2, 0x2, 0x2, 0x2, 0x2, 0x2, 0x2, 0x2, 0x2}
      };
      walkFrames = new int[][]{
         {0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1, 0x1, 0x1, 0x1, 0x1},
         {0x1, 0x1, 0x1, 0x2, 0x2, 0x2, 0x1, 0x1, 0x1, 0x3, 0x3, 0x3},
         {0x1, 0x1, 0x4, 0x4, 0x4, 0x4, 0x4, 0x4},
         {0x1, 0x1, 0x1, 0x1, 0x1, 0x1, 0x1, 0x1},
         {0x1, 0x1, 0x1, 0x1, 0x1, 0x1, 0x1, 0x1}
      };
      attackFrames = new int[][]{
         {
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1, 0x1, 0x1, 0x1, 0x1, 0x1, 0x2, 0x2, 0x2, 0x2, 0x2, 0x2,
            0x1, 0x1, 0x1, 0x1, 0x1, 0x1
         },
         {
            0x3, 0x3, 0x3, 0x3, 0x3, 0x3, 0x4, 0x4, 0x4, 0x4, 0x4, 0x4, 0x5, 0x5, 0x5, 0x5, 0x5, 0x5
         },
         {0x0, 0x0, 0x0, 0x1, 0x1, 0x1, 0x2, 0x2, 0x2, 0x1, 0x1, 0x1},
         {0x0, 0x0, 0x0, 0x1, 0x1, 0x1, 0x2, 0x2, 0x2, 0x1, 0x1, 0x1},
         {0x0, 0x0, 0x0, 0x1, 0x1, 0x1, 0x2, 0x2, 0x2, 0x1, 0x1, 0x1}
      };
      hurtFrames = new int[][]{
         {0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1, 0x1, 0x1, 0x1, 0x1, 0x1, 0x2, 0x2, 0x2, 0x2, 0x2, 0x2},
         {0x0, 0x0, 0x0, 0x1, 0x1, 0x1, 0x2, 0x2, 0x2},
         {0x0, 0x0, 0x0, 0x1, 0x1, 0x1, 0x2, 0x2, 0x2},
         {0x0, 0x0, 0x0, 0x1, 0x1, 0x1, 0x2, 0x2, 0x2},
         {0x0, 0x0, 0x0, 0x1, 0x1, 0x1, 0x2, 0x2, 0x2}
      };
      deathFrames = new int[][]{
         {0x0, 0x0, 0x0, 0x0, 0x0, 0x1, 0x1, 0x1, 0x1, 0x1},
         {0x2, 0x2, 0x3, 0x3, 0x4, 0x4},
         {0x2, 0x2, 0x3, 0x3, 0x4, 0x4},
         {0x2, 0x2, 0x3, 0x3, 0x4, 0x4},
         {0x2, 0x2, 0x3, 0x3, 0x4, 0x4}
      };
      frameIndexes = new int[]{
         0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x2, 0x2, 0x2, 0x2, 0x2
      };
      stepTimes = new int[]{
         0x5, 0x5, 0x5, 0x5, 0x5, 0x5, 0x6, 0x6, 0x6, 0x6, 0x6, 0x6, 0x5, 0x5, 0x5, 0x5,
         0x5, 0x5, 0x6, 0x6, 0x6, 0x6, 0x6, 0x6, 0x5, 0x5, 0x5, 0x5, 0x5, 0x5, 0x6, 0x6,
         0x6, 0x6, 0x6, 0x6
      };
   }

   /**
    * Monsters that were already reset keep their own references to these arrays. Only later resets
    * see null.
    */
   public static void clears() {
      idleFrames = null;
      walkFrames = null;
      attackFrames = null;
      hurtFrames = null;
      deathFrames = null;
      frameIndexes = null;
      stepTimes = null;
   }
}
