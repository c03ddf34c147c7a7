/*
 * Configures and draws a multi-part enemy or projectile that the game attacks spawn. Each private
 * init method prepares one attack pattern by choosing sprite models, a lifetime and speed, and a
 * start position relative to the target actor. Some of them also spawn scene effects or create
 * Mover objects, which are collected in the two mover lists. draw2 renders the parts at fixed
 * per-part offsets, each part gated by its own visibility flag. All the init methods read target
 * (initTargetStrike and initDrop read target3), so that field must be set before any of them is
 * called.
 */
package game4;

public final class BossEnemy extends Actor2 {

   /**
    * Six x/y jitter pairs, assigned by both throw setups.
    */
   private int[][] scatterOffsets;
   private boolean withEffects;
   private Actor target3;
   /**
    * Filled by initHomingShots with one mover per unit it finds in the spawn table.
    */
   private ObjectList homingMovers = new ObjectList();
   /**
    * Receives the two movers launched by the throw setups.
    */
   private ObjectList thrownMovers = new ObjectList();
   /**
    * Indexed from 0 to 3 in draw2, so each offset array needs at least four entries.
    */
   private int[] partOffsetsX;
   private int[] partOffsetsY;
   private int originX;
   private int directionX;
   private int directionY;
   private int angle;

   // Picks one of four random headings and derives the movement vector from it.
   private void initRandomDirection() {
      switch(RandomUtil.nextInt(4)) {
         case 0:
            this.angle = 90;
            break;
         case 1:
            this.angle = 270;
            break;
         case 2:
            this.angle = 180;
            break;
         case 3:
            this.angle = 0;
            break;
         default:
            break;
      }

      // Also clears the current speed and wait so that the new heading starts from rest.
      this.magnitude = 4096;
      this.speedX = 0;
      this.speedY = 0;
      this.waitTicks = 0;
      // The magnitude-scaled trig value is shifted right by 10, which divides it by 1024 and
      // rounds toward negative infinity.
      this.directionX = this.magnitude * RandomUtil.cos(this.angle) >> 10;
      this.directionY = this.magnitude * RandomUtil.sin(this.angle) >> 10;
   }

   private void initHomingShots() {
      this.idleModel = new AnimatedSprite(100, 15, 20);
      // The start height is set before the movers are created, because each mover is built at the
      // current worldX/worldY.
      this.worldY = this.target.worldY - 55;
      if(this.target.levelId == 58) {
         this.idleModel = new AnimatedSprite(366, 15, 20);
         this.worldY = this.target.worldY - 80;
      }

      this.speed = 20;

      // Null meshes and units that findUnit cannot resolve are skipped, so the list may end up
      // with fewer movers than the table has entries.
      for(int i = 0; i < this.spawnTable.size(); i++) {
         Mesh meshRender = (Mesh)this.spawnTable.get(i);
         if(meshRender != null) {
            Actor mob = Actor.findUnit((int)meshRender.kind, meshRender.level);
            if(mob != null) {
               Mover weapon = new Mover(this.worldX, this.worldY);
               // Aims at the unit's vertical middle, worldY minus half its height, rather than at
               // its feet.
               launchTowards(mob.worldX - this.worldX, mob.worldY - mob.height / 2 - this.worldY, weapon, this.worldX, this.worldY, mob.worldX, mob.worldY - mob.height / 2);
               weapon.direction = 0;
               // Direction stays 0 unless the unit lies strictly to the right, so a unit at the
               // same x also gets 0.
               if(mob.worldX > this.worldX) {
                  weapon.direction = 2;
               }

               this.homingMovers.add(weapon);
            }
         }
      }

   }

   private void initTargetStrike() {
      this.idleModel = new AnimatedSprite(356, 40, 80);
      this.walkModel = new AnimatedSprite(183, 20, 54);
      // Reads target3, which must be non-null here.
      this.targetY = this.target3.worldY;
      this.lifetime = 22;
   }

   private void initGroundSlam() {
      this.lifetime = 20;
      this.worldY = this.target.worldY;
      this.idleModel = new AnimatedSprite(200, 54, 70, 40, 52);
      this.target.hasMoved = true;
      if(this.withEffects) {
         float f = GameSettings.bounceFactor;
         GameSettings.shutdown();
      }

      // This type overrides the speed and adds a walk model on top of the common slam setup.
      if(this.typeId == 235) {
         this.speed = 120;
         this.walkModel = new AnimatedSprite(118, 62, 64);
      }
   }

   private void initOptionalThrow() {
      this.idleModel = new AnimatedSprite(183, 20, 54);
      this.walkModel = new AnimatedSprite(330, 46, 49);
      this.scatterOffsets = new int[][]{{-5, -15}, {5, 15}, {15, -5}, {-15, 5}, {-10, -10}, {10, 10}};
      this.worldY = this.target.worldY;
      this.lifetime = 18;
      this.speed = 24;
      // Only this type launches movers; every other type gets the sprites and timing alone.
      if(this.typeId == 301) {
         // The horizontal distance is always 30 times speedingTicks; for example, speedingTicks =
         // -1 gives i = -30.
         this.originX = this.worldX + 30 * this.speedingTicks;
         this.runModel = new AnimatedSprite(416, 4);
         int i = this.originX - this.worldX;
         // The height uses integer division: with a target height of 50, 50/4*3 is 36, so this
         // mover starts 36 above worldY and the next one starts 25 above it.
         this.thrownMovers.add(launchTowards(i, 0, new Mover(), this.worldX, this.worldY - this.target.height / 4 * 3, this.targetX, this.targetY));
         this.thrownMovers.add(launchTowards(i, 0, new Mover(), this.worldX, this.worldY - this.target.height / 2, this.targetX, this.targetY));
      }

   }

   private void initThrow() {
      this.idleModel = new AnimatedSprite(183, 20, 54);
      this.walkModel = new AnimatedSprite(330, 46, 49);
      this.scatterOffsets = new int[][]{{-5, -15}, {5, 15}, {15, -5}, {-15, 5}, {-10, -10}, {10, 10}};
      this.worldY = this.target.worldY;
      this.lifetime = 18;
      this.speed = 24;
      this.originX = this.worldX + 30 * this.speedingTicks;
      this.runModel = new AnimatedSprite(453, 4);
      int i = this.originX - this.worldX;
      this.thrownMovers.add(launchTowards(i, 0, new Mover(), this.worldX, this.worldY - this.target.height / 4 * 3, this.targetX, this.targetY));
      this.thrownMovers.add(launchTowards(i, 0, new Mover(), this.worldX, this.worldY - this.target.height / 2, this.targetX, this.targetY));
   }

   private void initDualBurst() {
      this.idleModel = new AnimatedSprite(118, 62, 64);
      if(this.typeId == 244) {
         this.walkModel = new AnimatedSprite(138, 62, 64);
      }

      this.lifetime = 30;
      // The two effects sit 10 either side of worldX at the target's mid-height; they read
      // target.worldY directly, so assigning worldY afterwards does not move them.
      PlayScene.spawnEffect((short)30, (byte)0, this.worldX + 10, this.target.worldY - this.target.height / 2, 600, this.walkDirection, this.attacker);
      PlayScene.spawnEffect((short)30, (byte)0, this.worldX - 10, this.target.worldY - this.target.height / 2, 600, this.walkDirection, this.attacker);
      this.worldY = this.target.worldY;
      if(this.withEffects) {
         this.updateSoundCheckB();
      }
   }

   private void explode() {
      this.idleModel = new AnimatedSprite(310, 73, 59);
      this.walkModel = new AnimatedSprite(311, 149, 179);
      PlayScene.spawnEffect((short)30, (byte)0, this.worldX + 10, this.target.worldY - this.target.height / 2, 400, this.walkDirection, this.attacker);
      PlayScene.spawnEffect((short)30, (byte)0, this.worldX - 10, this.target.worldY - this.target.height / 2, 400, this.walkDirection, this.attacker);
      this.lifetime = 50;
      // The local player's target keeps the effect alive 20 ticks longer.
      if(this.target == PlayScene.localPlayer) {
         this.lifetime = 70;
      }

      if(this.withEffects) {
         this.updateSoundCheckB();
      }
   }

   private void initCharge() {
      this.idleModel = new AnimatedSprite(274, 23, 74, 3);
      this.variant = 0;
      this.speedX = this.speedingTicks * 12;
      this.originX = this.worldX;
      // The effect is placed from the position before the step back. For speedingTicks = 1 and
      // worldX = 100 it lands at 120, and worldX then becomes 76.
      PlayScene.spawnEffect((short)30, (byte)0, this.worldX + this.speedingTicks * 20, this.target.worldY - this.target.height / 2, 400, this.walkDirection, this.attacker);
      this.worldX = this.originX - this.speedingTicks * 24;
      this.lifetime = 20;
      if(this.withEffects) {
         float f = GameSettings.bounceFactor;
         GameSettings.shutdown();
         this.updateSoundCheckB();
      }

      // The first matching item wins because of the breaks. With no inventory, variant stays 0 and
      // walkModel is left as it was.
      if(this.target.inventory != null) {
         for(int i = 0; i < this.target.inventory.size(); ++i) {
            Item2 item;
            if((item = (Item2)this.target.inventory.get(i)).itemId == 2040 || item.itemId == 2064) {
               this.walkModel = new AnimatedSprite(273, 24, 24, 4);
               this.variant = 1;
               break;
            }

            if(item.itemId == 2061) {
               this.walkModel = new AnimatedSprite(273, 24, 24, 4);
               this.variant = 3;
               break;
            }
         }
      }

      // The plain sequence has 23 entries and the other has 20, while lifetime is 20.
      if(this.variant == 0) {
         this.frameSequence = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
      } else {
         this.frameSequence = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4};
      }

      if(this.typeId == 242) {
         // Positioned from the already shifted worldX, and the variant is passed on as the
         // effect's byte argument.
         PlayScene.spawnEffect((short)147, (byte)this.variant, this.worldX + this.speedingTicks * 120, this.target.worldY - this.target.height / 2, 400, this.walkDirection, this.attacker);
      }

   }

   private void initAimedShot() {
      this.idleModel = new AnimatedSprite(100, 15, 20);
      this.speed = 20;
      this.worldY = this.target.worldY - 55;
      // The heading is taken from the raised worldY set just above.
      headTowards(this.targetX - this.worldX, this.targetY - this.worldY, (Mover)null);
   }

   private void initDrop() {
      this.idleModel = new AnimatedSprite(118, 62, 64, 47, 48);
      this.targetY = this.target3.worldY + 5;
      // Unlike the other setups, this one switches the state directly.
      this.state = 2;
      this.lifetime = 8;
   }

   private void initSmallShot() {
      this.speed = 16;
      this.idleModel = new AnimatedSprite(213, 15, 15);
      headTowards(this.targetX - this.worldX, this.targetY - this.worldY, (Mover)null);
   }

   /**
    * Parts are drawn in a fixed order: part 0, the base run model, part 1, part 2, then part 3.
    * The idle model is drawn only for type 1999, once with firstFrame and once with secondFrame.
    */
   private void draw2(ScreenGraphics graphics) {
      if(!this.isVisibleFlag) {
         if(this.typeId == 1999) {
            this.idleModel.drawFrame(this.firstFrame, this.worldX + this.partOffsetsX[0], this.worldY + this.partOffsetsY[0], 0, 33, graphics);
         }

         this.runModel.drawFrame(this.firstFrame, this.worldX, this.worldY, 0, 33, graphics);
         this.walkModel.drawFrame(this.firstFrame, this.worldX + this.partOffsetsX[1], this.worldY + this.partOffsetsY[1], 0, 33, graphics);
      }

      if(!this.isInteracting && this.typeId == 1999) {
         this.idleModel.drawFrame(this.secondFrame, this.worldX + this.partOffsetsX[2], this.worldY + this.partOffsetsY[2], 0, 33, graphics);
      }

      // The walk model is drawn again at part 3's offset with thirdFrame, independently of the
      // earlier draw.
      if(!this.isLocked) {
         this.walkModel.drawFrame(this.thirdFrame, this.worldX + this.partOffsetsX[3], this.worldY + this.partOffsetsY[3], 0, 33, graphics);
      }

   }
}
