/*
 * Companion sprite bound to an owner unit found by unitId. setState picks frame tables by kind.
 * update moves the sprite, rolls an alternate idle and sets new wander goals near the owner
 * through chooseTarget. render draws one row of a vertical strip image plus the owner's name
 * label. Each table holds one sequence per state, and each entry is the strip row shown on that
 * step; repeated entries hold a frame for several steps. While the owner is not found, update
 * retries the lookup and render draws at most the shadow.
 */
package game8;

/**
 * Sprite that follows its owner unit, wandering near it, with frame tables chosen by kind.
 */
public final class MonsterSprite extends Drop {
	
	/** Frame rows per state for kind 0. */
	public static int[][] walkFrames;

	/** Frame rows per state for kind 2. */
	private static int[][] attackFrames;

	/** Frame rows per state for kinds 3 and 5. */
	private static int[][] hitFrames;

	/** Frame rows per state for kind 4. */
	private static int[][] deathFrames;

	/** Frame rows per state for kind 21. */
	public static int[][] jumpFrames;
	
	/** Alternate idle sequence for kind 0. */
	private static int[] idleFrames;
	
	/** Alternate idle sequence for sprites 55 and 56 of kind 21. */
	public static int[] fallFrames;
	
	/**
	 * unitId is set first because setState looks the owner up by it.
	 */
	public MonsterSprite(short variant, short unitId, short spriteId, byte kind) {
	   this.unitId = unitId;
	   this.setState(variant, spriteId, kind);
	}
	public final void setState(short variant, short spriteId, byte kind) {
	   this.variant = variant;
	   this.kind = kind;
	   this.spriteId = spriteId;
	   // A value of -1 marks the frame size as unknown until render reads it from the loaded
	   // image.
	   this.spriteHeight = -1;
	   this.spriteWidth = -1;
	   this.labelMode = 5;
	   // If the owner is not found yet, update retries the lookup whenever tickCount is a multiple
	   // of 100.
	   if((this.unit = Actor.findUnit(this.unitId, (byte) 0)) != null) {
	      this.placeAtSpawn();
	   }
	   this.stepIndex = 0;
	   this.spawnDelay = 10;
	   this.state = 0;
	   this.setAnimation(5, 5);
	   this.shadowType = 1;
	   this.spawnOffset = 0;
	   // For every table defined in this class, frameCount is one more than its largest row index,
	   // so the strip splits evenly into rows. Kind 3 uses rows 0 to 5 with frameCount 6, so a 300
	   // pixel strip gives 50 pixel frames.
	   switch(kind) {
	   case 0:
	      this.frameTable = walkFrames;
	      this.activeFrames = idleFrames;
	      this.frameCount = 9;
	      return;
	   case 1:
	      this.frameTable = SpriteFrames.frames;
	      this.activeFrames = SpriteFrames.frames[0];
	      this.frameCount = 9;
	      return;
	   case 5:
	   case 3:
	      this.frameTable = hitFrames;
	      this.activeFrames = hitFrames[0];
	      this.frameCount = 6;
	      this.setAnimation(3, 3);
	      this.verticalOffset = 3;
	      this.shadowType = -1;
	      this.spawnOffset = 10;
	      return;
	   case 4:
	      this.frameTable = deathFrames;
	      this.activeFrames = deathFrames[0];
	      this.frameCount = 3;
	      this.verticalOffset = 20;
	      this.spawnOffset = 15;
	      return;
	   case 2:
	      this.frameTable = attackFrames;
	      this.activeFrames = attackFrames[0];
	      this.frameCount = 5;
	      return;
	   case 21:
	      this.setAnimation(6, 6);
	      this.frameTable = jumpFrames;
	      this.activeFrames = jumpFrames[0];
	      // Sprites 55 and 56 use the longer fall sequence on a seven-row strip; 56 also gets
	      // shadow type 0.
	      if(this.spriteId == 55 || this.spriteId == 56) {
	         this.frameCount = 7;
	         this.activeFrames = fallFrames;
	         if(this.spriteId == 56) {
	            this.shadowType = 0;
	         }
	      } else {
	         this.frameCount = 5;
	      }
	   }

	}
	public final void render(Graphics2 g) {
	   SpriteSlot2 slot = ImageCache.get(this.spriteId, ImageCache.monsterType, (short) 1000);
	   if(GameState2.state != 4 && this.shadowType >= 0) {
	      drawShadow(g, this.posX, -3, this.shadowType);
	   }
	   if(this.unit != null && (GameState2.state != 4 || this.unit.state != 4)) {
	      int frameCol = this.state;
	      // A state that has no sequence in the table falls back to sequence 0.
	      if(frameCol > this.frameTable.length - 1) {
	         frameCol = 0;
	      }
	      // The step index wraps to 0 once it passes the end of whichever sequence is current.
	      if(this.randomIdle && this.state == 0) {
	         if(this.stepIndex > this.activeFrames.length - 1) {
	            this.stepIndex = 0;
	         }
	      } else if(this.stepIndex > this.frameTable[frameCol].length - 1) {
	         this.stepIndex = 0;
	      }
	      if(slot.source != null) {
	         // Computed once, on the first frame whose image has loaded; the image height is split
	         // into frameCount equal rows.
	         if(this.spriteWidth < 0) {
	            this.spriteHeight = Image2.getImageHeight(slot.source.image) / this.frameCount;
	            this.spriteWidth = Image2.getImageWidth(slot.source.image);
	         }
	         // frameCol is reused as the strip row. For walkFrames in state 1 at step 3 it is 4,
	         // so with 40 pixel frames the source y is 160.
	         frameCol = this.randomIdle && this.state == 0 ?
			this.activeFrames[this.stepIndex] : this.frameTable[frameCol][this.stepIndex];
	         // State 4 draws no sprite but still reaches the label below; facing 2 mirrors the
	         // frame.
	         if(this.state != 4) {
	            g.drawRegion(slot.source, 0, frameCol * this.spriteHeight, this.spriteWidth,
			 this.spriteHeight, this.facing == 2 ? 2 : 0,
			 this.posX, this.posY - this.verticalOffset
			 - this.unit.heightOffset / 10, 33);
	         }
	      }
	      if(GameState2.state != 4) {
	         Draw.drawPanelBorder(g, this.unit.nameLabel, this.posX,
		  this.posY - this.verticalOffset - 1 - this.spriteHeight - 10, 2, (int) this.labelMode);
	      }
	   }
	}
	public final void update() {
	   if(this.unit == null) {
	      if(GameState.tickCount % 100 == 0) {
	         if((this.unit = Actor.findUnit(this.unitId, (byte) 0)) != null) {
	            this.placeAtSpawn();
	         }
	      }
	   } else {
	      // At the start of each idle cycle, the alternate idle sequence is chosen when
	      // RandomUtil.nextInt(6) returns 0.
	      if(this.stepIndex == 0 && this.state == 0) {
	         if(RandomUtil.nextInt(6) == 0) {
	            this.randomIdle = true;
	         } else {
	            this.randomIdle = false;
	         }
	      }
	      this.posX += this.velX;
	      this.posY += this.velY;
	      this.move(true);
	      this.animate();
	      if(this.pathTarget == null) {
	         this.takeNextAction();
	      }
	      // An idle sprite picks a goal on every tick; a walking one picks a new goal only once it
	      // is within 24 pixels of its current goal.
	      if(this.state == 0) {
	         this.chooseTarget();
	      } else if(this.state == 1) {
	         if(Actor.distance(this.posX, this.posY, this.goalX, this.goalY) <= 24) {
	            this.chooseTarget();
	         }
	      }
	      // Leaving idle drops the alternate sequence, so render goes back to the state table.
	      if(this.state != 0 && this.randomIdle) {
	         this.randomIdle = false;
	      }
	   }
	}
	private void chooseTarget() {
	   if(this.unit.aiState == 0) {
			boolean moveTest;
			int dist;
			int tarY;
	      int tarX;
	      int rand;
			int rScore = 0;
	      // In global state 4 the sprite snaps 30 pixels to the side of the owner's goal, on the
	      // side given by that goal's facing. It copies that facing and stops walking.
	      if(GameState2.state == 4) {
	         if(this.unit.goal != null) {
	            if(this.unit.goal.facing == 0) {
	               this.posX = this.unit.goal.posX + 30;
	            } else {
	               this.posX = this.unit.goal.posX - 30;
	            }
	            this.posY = this.unit.goal.posY + 1;
	            this.offsetY = 5;
	            this.goalX = this.posX;
	            this.goalY = this.posY;
	            this.facing = this.unit.goal.facing;
	         }
	         if(this.state == 1) {
	            this.state = 0;
	         }
	      } else {
	         dist = Actor.distance(this.posX, this.posY, this.unit.posX, this.unit.posY);
	         // tarY first holds a RandomUtil.nextInt(100) roll used only by the checks below;
	         // later it is reused as the target y.
	         tarY = RandomUtil.nextInt(100);
	         // Distance bands choose the animation: over 250, over 150, over 100, else a roll
	         // below 2, else over 48 with a roll below 25. With distance 60 and roll 10 the last
	         // rule applies; at distance 30 the sprite moves only on a roll below 2. When no rule
	         // matches, no new goal is set.
	         if(dist > 250) {
	            this.setAnimation(14, 14);
	            moveTest = true;
	         } else {
	            moveTest = false;
	         }
	         if(!moveTest && dist > 150) {
	            this.setAnimation(8, 8);
	            moveTest = true;
	         }
	         if(!moveTest && dist > 100) {
	            this.setAnimation(this.attackFrame, this.attackFrame);
	            moveTest = true;
	         }
	         if(!moveTest && tarY < 2) {
	            this.setAnimation(this.attackFrame, this.attackFrame);
	            moveTest = true;
	         }
	         if(!moveTest && dist > 48 && tarY < 25) {
	            this.setAnimation(this.attackFrame, this.attackFrame);
	            moveTest = true;
	         }
	         if(moveTest) {
	            // Pick a spot near the owner, retrying up to ten times until the map cell is 0 or 2
	            do {
	               ++rScore;
	               tarX = this.unit.posX + RandomUtil.range(12, 48);
	               tarY = this.unit.posY + RandomUtil.range(12, 24);
	               // While walking, the target y sits 12 pixels above the owner for the first four
	               // tries and 12 pixels below for the rest.
	               if(this.state == 1) {
	                  if(rScore < 5) {
	                     tarY = this.unit.posY - 12;
	                  } else {
	                     tarY = this.unit.posY + 12;
	                  }
	               }
	               rand = GameState.map.cellAt(tarX, tarY);
	            } while(rand != 0 && rand != 2 && rScore < 10);
	            // After the tenth try the last spot is kept whatever its cell.
	            this.goalX = tarX;
	            this.goalY = tarY;
			}
	      }
	   }
	}
	/**
	 * Puts the sprite and its goal on the owner, raised by the current spawnOffset, so it does not
	 * walk off at once. labelMode becomes 0 only when the owner is GameWorld.player.
	 */
	private void placeAtSpawn() {
	   this.posX = this.unit.posX;
	   this.posY = this.unit.posY - this.spawnOffset;
	   this.goalX = this.unit.posX;
	   this.goalY = this.unit.posY - this.spawnOffset;
	   this.unit.placed = true;
	   if(this.unit == GameWorld.player) {
	      this.labelMode = 0;
	   }
	}
	public final void startChase() {
	   // States 2 and 4 are left alone, so repeated calls do not restart the animation.
	   if(this.state != 2 && this.state != 4) {
	      this.state = 2;
	      this.stepIndex = 0;
	   }
	}
	
	public static void cinitclone() {
	   // Entries are strip rows per step: the first walkFrames sequence shows row 0 for nine
	   // steps, then row 1 for five.
	   walkFrames = new int[][] {
			{0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1}, {3, 3, 3, 4, 4, 4,
			5, 5, 5, 6, 6, 6}, {7, 7, 7, 7, 7, 8, 8, 8}, {2, 2, 2, 2, 2, 2,
			2, 2, 2, 2}, {2, 2, 2, 2, 2, 2, 2, 2, 2, 2}};
	   MonsterSprite.attackFrames = new int[][] {
			{0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1}, {1, 1, 1, 2,
			2, 2, 1, 1, 1, 3, 3, 3}, {1, 1, 4, 4, 4, 4, 4, 4}, {1, 1, 1, 1,
			1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}};
	   MonsterSprite.hitFrames = new int[][] {
			{0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2,
			1, 1, 1, 1, 1, 1}, {3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4,
			5, 5, 5, 5, 5, 5}, {0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1}, {0, 0,
			0, 1, 1, 1, 2, 2, 2, 1, 1, 1}, {0, 0, 0, 1, 1, 1, 2, 2, 2, 1,
			1, 1}};
	   MonsterSprite.deathFrames = new int[][] {
			{0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2}, {0,
			0, 0, 1, 1, 1, 2, 2, 2}, {0, 0, 0, 1, 1, 1, 2, 2, 2}, {0, 0, 0,
			1, 1, 1, 2, 2, 2}, {0, 0, 0, 1, 1, 1, 2, 2, 2}};
	   MonsterSprite.jumpFrames = new int[][] {
			{0, 0, 0, 0, 0, 1, 1, 1, 1, 1}, {2, 2, 3, 3, 4, 4,
			}, {2, 2, 3, 3, 4, 4}, {2, 2, 3, 3, 4, 4}, {2, 2, 3, 3, 4, 4}};
	   MonsterSprite.idleFrames = new int[] {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2};
	   MonsterSprite.fallFrames = new int[] {5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6,
			6, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6,
			6, 6};
	}
	/**
	 * setState copies these references, so sprites set up earlier keep their tables.
	 */
	public static void clears() {
	   MonsterSprite.walkFrames = null;
	   MonsterSprite.attackFrames = null;
	   MonsterSprite.hitFrames = null;
	   MonsterSprite.deathFrames = null;
	   MonsterSprite.jumpFrames = null;
	   MonsterSprite.idleFrames = null;
	   MonsterSprite.fallFrames = null;
	}
	
	static {
	   Static.regClass(92);
	   MonsterSprite.cinitclone();
	}
}
