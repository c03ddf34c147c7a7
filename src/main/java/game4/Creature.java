/*
 * Builds and drives a map creature on top of Actor2: the constructor seeds every position field
 * from the spawn point and copies a monster definition, and update runs once per frame. While
 * paused the creature walks in by its velocity, the walk-in that randomizePosition starts from
 * just off screen. Otherwise it waits out waitTicks, runs a queued action near its wander point,
 * attacks or jumps to the wander point, and then runs the shared per-frame steps. Opening a dialog
 * through onCommand puts it in state 2, which suppresses movement and tile checks.
 */
package game4;

public final class Creature extends Actor2 {
   /**
    * Current, wander and previous positions all start at the spawn point, so a new creature is at
    * rest. Map type 4 gives size 4x3 and zoneWidth 100, type 6 gives 3x3 and 26, any other 5x5 and
    * 26. initState runs after all these fields are set.
    */
   public Creature(short typeId, int spawnX, int spawnY, MonsterDefinition monster) {
      super(typeId, spawnX, spawnY);
      this.mapId = GameState2.currentMapId;
      this.level = 1;
      this.aggroRange = 6;
      this.templateId = monster.id;
      this.typeId = typeId;
      this.spawnX = this.posX = spawnX;
      this.spawnY = this.posY = spawnY;
      this.wanderX = spawnX;
      this.wanderY = spawnY;
      this.prevX = spawnX;
      this.prevY = spawnY;
      this.speed = 1;
      this.facing = 0;
      this.spawnFlag = 0;
      if (GameState4.mapType == 4) {
         this.setSize(4, 3);
         this.zoneWidth = 100;
      } else if (GameState4.mapType == 6) {
         this.setSize(3, 3);
         this.zoneWidth = 26;
      } else {
         this.setSize(5, 5);
         this.zoneWidth = 26;
      }

      this.stepCount = 60;
      this.hitCount = MathUtil.randomBetween(100, 150);
      this.leashRange = 80;
      this.spawnRow = 3000;
      this.pathLength = 30;
      this.idleDelay = 0;
      if (monster.loaded) {
         this.loadFrom(monster);
      }

      this.initState();
   }

   /**
    * Until loadFrom has run, only a placeholder sprite is drawn. State 4 draws a single frame one
    * pixel left of drawX plus an overlay; other states draw layer 0, the sprite, then each
    * attached actor at the creature's position.
    */
   public final void draw(Graphics2 canvas) {
      if (!this.initialized) {
         canvas.drawImage(Draw.checkSprite, this.posX, this.posY, 33);
      } else if (this.state == 4) {
         if (!this.hidden) {
            this.drawFrame(canvas, this.drawX - 1, this.drawY, this.frameOffset);
            this.drawOverlay(canvas, this.drawX, this.drawY - this.drawOffsetY);
         }
      } else if (!this.hidden) {
         this.drawLayer(canvas, 0);
         this.drawSprite(canvas, this.frameOffset);

         for(int i = 0; i < this.outputPacket.size(); ++i) {
            ((Actor)this.outputPacket.get(i)).drawAt(canvas, this.posX, this.posY);
         }
      }

   }

   public final void update() {
      this.updateTimers();
      // The walk-in ends only when both velocities are zero, which restores the 5x5 size set aside
      // by randomizePosition.
      if (this.paused) {
         this.moveStep();
         this.posX += this.velX;
         this.posY += this.velY;
         if (this.velX == 0 && this.velY == 0) {
            this.setSize(5, 5);
            this.paused = false;
         }
      } else if (this.reachRadius > 5) {
         this.setSize(5, 5);
      }

      if (!this.paused) {
         // waitTicks holds the creature still, counting down one per frame before any action or
         // targeting is considered.
         if (this.waitTicks > 0) {
            --this.waitTicks;
            this.velX = 0;
            this.velY = 0;
         } else if (this.state != 4) {
            if (this.queuedAction != null) {
               if (this.state != 2) {
                  this.moveStep();
               }

               // The action fires once both axis distances to the wander point are below
               // reachRadius: with reachRadius 5, dx 3 and dy 4 fire, dx 5 does not. A done action
               // is dropped on the next pass.
               if (this.queuedAction.done) {
                  this.queuedAction = null;
               } else if (MathUtil.abs(this.posX - this.wanderX) < this.reachRadius && MathUtil.abs(this.posY - this.wanderY) < this.reachRadius) {
                  this.queuedAction.perform();
               }
            } else if (this.state != 2 && this.state != 3 && this.dialog == null) {
               // Map type 6 always takes the attack path, whatever the engagement or screen
               // position.
               if (Unit.isEngaged(this) || Unit.isOnScreen(this.wanderX, this.wanderY, this.zoneWidth, this.zoneHeight) || GameState4.mapType == 6) {
                  this.attackTarget();
               } else {
                  // idle and out of view: jump straight to the wander point
                  this.posX = this.wanderX;
                  this.posY = this.wanderY;
                  // After the jump, the previous position becomes the next wander point.
                  this.wanderX = this.prevX;
                  this.wanderY = this.prevY;
                  this.velX = 0;
                  this.velY = 0;
                  if (this.state != 4) {
                     this.state = 0;
                  }
               }
            } else if (this.dialog != null && this.state != 2) {
               this.state = 2;
            }

            // The tile at the next position, current plus velocity, is reported every frame
            // outside states 2 and 3.
            if (this.state != 2 && this.state != 3) {
               int tile = GameState2.map.tileAt(this.posX + this.velX, this.posY + this.velY);
               this.onTileChanged(tile);
            }
         }

         // These steps run whenever the creature is not paused, including frames spent counting
         // down waitTicks.
         this.updateFacing();
         this.updateDeath();
         super.update();
         this.updateCombat();
         this.updateMovement();
         if (GameState4.mapType != 6) {
            this.faceTarget();
         }

         // periodic aura effect every 300 frames
         if (this.auraMode == 1 && GameState2.frameCount % 300 == 0) {
            Effects.spawn((short)111, 0, this.posX, this.posY, this.typeId, this.level, (byte)this.facing, this, 0);
         }

         for(int i = 0; i < this.outputPacket.size(); ++i) {
            ((Actor)this.outputPacket.get(i)).advanceStep();
         }
      }

   }

   /**
    * State 2 set here makes update skip moveStep for queued actions and skip the tile check while
    * the dialog is open.
    */
   public final void onCommand(Event event, ObjectList flowLines) {
      this.dialog = new Dialog2(event, this, flowLines);
      this.openDialog();
      this.state = 2;
   }

   public final void advanceFrame() {
      // An index past the end of frameListA ends the sequence: state drops to 0 and the frame
      // comes from frameListB[0]. With 3 entries, index 3 takes this path.
      if (this.frameIndex > this.frameListA.length - 1) {
         this.state = 0;
         this.frameIndex = 0;
         this.frame = this.frameListB[this.frameIndex];
      } else {
         this.frame = this.frameListA[this.frameIndex];
      }

   }

   /**
    * Marks the action done, so update clears queuedAction on its next pass instead of performing
    * it again.
    */
   public final void applyPendingAction() {
      if (this.queuedAction != null) {
         this.onCommand(this.queuedAction.event, this.queuedAction.lines);
         this.queuedAction.done = true;
      }

   }

   public final void randomizePosition() {
      this.paused = true;
      this.prevX = this.posX;
      this.prevY = this.posY;
      this.velX = 0;
      this.velY = 0;
      this.setSize(10, 10);

      // Each try offsets the spawn point by randomOffset(48) and rejects tiles 1 and -1. The 16th
      // try always ends the loop on the spawn point itself.
      int attempts = 0;
      boolean found;
      do {
         this.wanderX = this.spawnX + MathUtil.randomOffset(48);
         this.wanderY = this.spawnY + MathUtil.randomOffset(48);
         int tile = GameState2.map.tileAt(this.wanderX, this.wanderY);
         found = tile != 1 && tile != -1;

         ++attempts;
         if (attempts > 15) {
            found = true;
            this.wanderX = this.spawnX;
            this.wanderY = this.spawnY;
         }
      } while(!found);

      // enter from just outside the left or right edge of the view
      if (MathUtil.nextInt(2) == 0) {
         this.posX = BaseScreen.sharedMenu.scrollX - 30;
      } else {
         this.posX = BaseScreen.sharedMenu.scrollX + Screen2.screenWidth + 30;
      }

      // The entry point is kept inside 0..pixelWidth of the map.
      if (this.posX < 0) {
         this.posX = 0;
      }

      if (this.posX > GameState2.map.pixelWidth) {
         this.posX = GameState2.map.pixelWidth;
      }

      this.posY = this.wanderY;
      // When the chosen point is off screen there is no walk-in: paused is cleared and the
      // creature is placed on the point directly.
      if (!Unit.isOnScreen(this.wanderX, this.wanderY, this.zoneWidth, this.zoneHeight)) {
         this.paused = false;
         this.setSize(5, 5);
         this.posX = this.wanderX;
         this.posY = this.wanderY;
      }

   }

   /**
    * eliteLevel above zero appends the separator and level to the name. info is applied before and
    * extraInfo after wanderData. The listed monster types get frameOffset 4, which draw passes to
    * drawFrame and drawSprite; setting initialized switches draw off the placeholder.
    */
   public final void loadFrom(MonsterDefinition monster) {
      this.sprite = monster.spriteId;
      this.displayName = monster.name;
      if (this.eliteLevel > 0) {
         this.displayName = monster.name + Strings.levelSeparator + this.eliteLevel;
      }

      this.nameIndex = monster.nameIndex;
      this.attackId = monster.attackId;
      this.deathId = monster.deathId;
      this.label = monster.nameIndex;
      this.portraitId = monster.portraitId;
      this.zoneHeight = monster.zoneHeight;
      this.getMonsterInfo(monster.info);
      this.wander(monster.wanderData);
      this.getMonsterInfo(monster.extraInfo);
      if (this.monsterType == 778 || this.monsterType == 781 || this.monsterType == 784 || this.monsterType == 788 || this.monsterType == 791 || this.monsterType == 794) {
         this.frameOffset = 4;
      } else {
         this.frameOffset = 0;
      }

      this.initialized = true;
   }
}
