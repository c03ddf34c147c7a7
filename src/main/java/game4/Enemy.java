/*
 * Animated companion that follows an owner unit looked up by ownerId. init picks frame tables and
 * the sheet's row count from the variant, draw cuts the current frame out of a vertical sprite
 * sheet and labels it with the owner's name, and update moves, animates and retargets it near the
 * owner each frame. Until the owner is found, draw shows nothing and update keeps retrying the
 * lookup. GameState4 mode 4 hides shadow and name tag and places the companion beside the owner's
 * battle target.
 */
package game4;

public final class Enemy extends Actor2 {
	/**
	 * Each row lists sheet-row indices, one per animation step, and is chosen by actionState;
	 * repeated values hold a frame for several steps.
	 */
	private static int[][] attackFrames;
	public static int[][] deathFrames;
	private static int[][] walkFrames;
	public static int[][] idleFrames2;
	private static int[][] hitFrames;
	private static int[] idleTimings;
	public static int[] deathTimings;

	static {
		Static.regClass(92);
		cinitclone();
	}

	public Enemy(short unitId, short ownerId, short spriteId, byte variant) {
		super.ownerId = ownerId;
		this.init(unitId, spriteId, variant);
	}

	public final void init(short unitId, short spriteId, byte variant) {
		super.unitId = unitId;
		super.variant = variant;
		super.spriteId = spriteId;
		// Negative size makes draw compute frame size from the sheet once it is loaded.
		super.frameHeight = -1;
		super.frameWidth = -1;
		super.labelStyle = 5;
		super.owner = Unit.findById(super.ownerId, (byte)0);
		if(super.owner != null) {
			this.placeAtSprite();
		}

		super.frameIndex = 0;
		super.tickDelay = 10;
		super.actionState = 0;
		super.setSpeed(5, 5);
		super.shadowType = 1;
		super.heightOffset = 0;
		// frameRows is what draw divides the sheet height by to get one frame's height.
		switch(super.variant) {
		case 0:
			super.frames = idleFrames2;
			super.currentFrames = idleTimings;
			super.frameRows = 9;
			return;
		case 1:
			super.frames = AnimationTable.frames;
			super.currentFrames = AnimationTable.frames[0];
			super.frameRows = 9;
			return;
		default:
			return;
		case 2:
			super.frames = attackFrames;
			super.currentFrames = attackFrames[0];
			super.frameRows = 5;
			return;
		case 3:
		case 5:
			super.frames = walkFrames;
			super.currentFrames = walkFrames[0];
			super.frameRows = 6;
			super.setSpeed(3, 3);
			super.drawOffsetY = 3;
			super.shadowType = -1;
			super.heightOffset = 10;
			return;
		case 4:
			super.frames = hitFrames;
			super.currentFrames = hitFrames[0];
			super.frameRows = 3;
			super.drawOffsetY = 20;
			super.heightOffset = 15;
			return;
		case 21:
			super.setSpeed(6, 6);
			super.frames = deathFrames;
			super.currentFrames = deathFrames[0];
			// Sprite ids 55 and 56 use seven sheet rows and deathTimings as their alternate idle
			// sequence; 56 also switches to shadow type 0.
			if(super.spriteId != 55 && super.spriteId != 56) {
				super.frameRows = 5;
				return;
			} else {
				super.frameRows = 7;
				super.currentFrames = deathTimings;
				if(super.spriteId == 56) {
					super.shadowType = 0;
					return;
				}

				return;
			}
		}
	}

	public final void draw(Graphics2 g) {
		Sprite2 sprite = SpriteLoader.get(super.spriteId, SpriteLoader.unitSprites, (short)1000);
		if(GameState4.mode != 4 && super.shadowType >= 0) {
			this.drawShadow(g, super.posX, -3, super.shadowType);
		}

		if(super.owner != null && (GameState4.mode != 4 || super.owner.actionState != 4)) {
			int frame;
			// A state with no row in the table falls back to row 0, e.g. state 7 against five
			// rows.
			if((frame = super.actionState) > super.frames.length - 1) {
				frame = 0;
			}

			// The alternate idle sequence is a flat table, so frameIndex wraps against it rather
			// than the state's row.
			if(super.useAltIdle && super.actionState == 0) {
				if(super.frameIndex > super.currentFrames.length - 1) {
					super.frameIndex = 0;
				}
			} else if(super.frameIndex > super.frames[frame].length - 1) {
				super.frameIndex = 0;
			}

			if(sprite.source != null) {
				if(super.frameWidth < 0) {
					// Frame height is sheet height over frameRows, e.g. a 270-pixel sheet with 9
					// rows gives 30.
					super.frameHeight = ImageLoader2.getTileHeight(sprite.source.image) / super.frameRows;
					super.frameWidth = ImageLoader2.getTileWidth(sprite.source.image);
				}

				if(super.useAltIdle && super.actionState == 0) {
					frame = super.currentFrames[super.frameIndex];
				} else {
					frame = super.frames[frame][super.frameIndex];
				}

				if(super.actionState != 4) {
					// State 4 skips the sprite but keeps the name tag; the sprite is raised by
					// drawOffsetY and a tenth of the owner's elevation.
					g.drawRegion(sprite.source, 0, frame * super.frameHeight, super.frameWidth, super.frameHeight, super.facing == 2?2:0, super.posX, super.posY - super.drawOffsetY - super.owner.elevation / 10, 33);
				}
			}

			if(GameState4.mode != 4) {
				Draw.drawNameTag(g, super.owner.displayName, super.posX, super.posY - super.drawOffsetY - 1 - super.frameHeight - 10, 2, (int)super.labelStyle);
			}

		}
	}

	public final void update() {
		if(super.owner == null) {
			// Retry finding the owner every 100 frames.
			if(GameState2.frameCount % 100 == 0) {
				super.owner = Unit.findById(super.ownerId, (byte)0);
				if(super.owner != null) {
					this.placeAtSprite();
				}
			}

		} else {
			// The one-in-six alternate idle choice is rerolled only at the start of an idle cycle,
			// so a running sequence keeps its choice.
			if(super.frameIndex == 0 && super.actionState == 0) {
				if(MathUtil.random(6) == 0) {
					super.useAltIdle = true;
				} else {
					super.useAltIdle = false;
				}
			}

			super.posX += super.velX;
			super.posY += super.velY;
			super.moveStep(true);
			super.animate();
			if(super.currentAction == null) {
				super.loadNextAction();
			}

			if(super.actionState == 0) {
				this.moveTowardTarget();
			} else if(super.actionState == 1 && Unit.distance(super.posX, super.posY, super.targetX, super.targetY) <= 24) {
				this.moveTowardTarget();
			}

			if(super.actionState != 0 && super.useAltIdle) {
				super.useAltIdle = false;
			}

		}
	}

	// Keeps near the owner: in mode 4 it stands beside the owner's target, otherwise it picks a walkable spot near the owner.
	private void moveTowardTarget() {
		if(super.owner.status == 0) {
			if(GameState4.mode == 4) {
				if(super.owner.battleTarget != null) {
					if(super.owner.battleTarget.facing == 0) {
						super.posX = super.owner.battleTarget.posX + 30;
					} else {
						super.posX = super.owner.battleTarget.posX - 30;
					}

					super.posY = super.owner.battleTarget.posY + 1;
					super.offsetY = 5;
					super.targetX = super.posX;
					super.targetY = super.posY;
					super.facing = super.owner.battleTarget.facing;
				}

				// An interrupted walk becomes idle, since the position was just set directly.
				if(super.actionState == 1) {
					super.actionState = 0;
				}
			} else {
				boolean moving = false;
				int distance = Unit.distance(super.posX, super.posY, super.owner.posX, super.owner.posY);
				int roll = MathUtil.random(100);
				// Speed tiers by distance to the owner: above 250 uses 14, above 150 uses 8, above
				// 100 baseSpeed; nearer, it moves only when the roll is under 2, or under 25
				// beyond 48. E.g. distance 200 moves at 8.
				if(distance > 250) {
					super.setSpeed(14, 14);
					moving = true;
				}

				if(!moving && distance > 150) {
					super.setSpeed(8, 8);
					moving = true;
				}

				if(!moving && distance > 100) {
					super.setSpeed(super.baseSpeed, super.baseSpeed);
					moving = true;
				}

				if(!moving && roll < 2) {
					super.setSpeed(super.baseSpeed, super.baseSpeed);
					moving = true;
				}

				if(!moving && distance > 48 && roll < 25) {
					super.setSpeed(super.baseSpeed, super.baseSpeed);
					moving = true;
				}

				int attempts = 0;
				if(moving) {
					int newX;
					int newY;
					int tile;
					// Tries up to ten spots beside the owner until the tile is 0 or 2; after ten
					// the last candidate is kept whatever its tile. While walking, y is above the
					// owner for the first four tries and below afterwards.
					do {
						++attempts;
						newX = super.owner.posX + MathUtil.randomBetween(12, 48);
						newY = super.owner.posY + MathUtil.randomBetween(12, 24);
						if(super.actionState == 1) {
							if(attempts < 5) {
								newY = super.owner.posY - 12;
							} else {
								newY = super.owner.posY + 12;
							}
						}
					} while((tile = GameState2.currentMap.tileAt(newX, newY)) != 0 && tile != 2 && attempts < 10);

					super.targetX = newX;
					super.targetY = newY;
				}

			}
		}
	}

	/**
	 * Snaps position and target to the owner, raised by heightOffset, and marks the owner as
	 * followed; the local player's companion gets label style 0 instead of 5.
	 */
	private void placeAtSprite() {
		super.posX = super.owner.posX;
		super.posY = super.owner.posY - super.heightOffset;
		super.targetX = super.owner.posX;
		super.targetY = super.owner.posY - super.heightOffset;
		super.owner.followed = true;
		if(super.owner == Effects.localPlayer) {
			super.labelStyle = 0;
		}

	}

	public final void startAttack() {
		// Repeated calls during states 2 or 4 do not restart the animation.
		if(super.actionState != 2 && super.actionState != 4) {
			super.actionState = 2;
			super.frameIndex = 0;
		}

	}

	public static void cinitclone() {
		idleFrames2 = new int[][]{
			{0,0,0,0,0,0,0,0,0,1,1,1,1,1},
			{3,3,3,4,4,4,5,5,5,6,6,6},
			{7,7,7,7,7,8,8,8},
			{2,2,2,2,2,2,2,2,2,2},
			{2,2,2,2,2,2,2,2,2,2}
		};

		attackFrames = new int[][]{
			{0,0,0,0,0,0,0,0,0,1,1,1,1,1},
			{1,1,1,2,2,2,1,1,1,3,3,3},
			{1,1,4,4,4,4,4,4},
			{1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1}
		};

		walkFrames = new int[][]{
			{0,0,0,0,0,0,1,1,1,1,1,1,2,2,2,2,2,2,1,1,1,1,1,1},
			{3,3,3,3,3,3,4,4,4,4,4,4,5,5,5,5,5,5},
			{0,0,0,1,1,1,2,2,2,1,1,1},
			{0,0,0,1,1,1,2,2,2,1,1,1},
			{0,0,0,1,1,1,2,2,2,1,1,1}
		};

		hitFrames = new int[][]{
			{0,0,0,0,0,0,1,1,1,1,1,1,2,2,2,2,2,2},
			{0,0,0,1,1,1,2,2,2},
			{0,0,0,1,1,1,2,2,2},
			{0,0,0,1,1,1,2,2,2},
			{0,0,0,1,1,1,2,2,2}
		};

		deathFrames = new int[][]{
			{0,0,0,0,0, 1,1,1,1,1},
			{2,2, 3,3, 4,4},
			{2,2, 3,3, 4,4},
			{2,2, 3,3, 4,4},
			{2,2, 3,3, 4,4}
		};

		idleTimings = new int[]{0,0,0,0,0,0,0,0,0,2,2,2,2,2};

		deathTimings = new int[]{
			5,5,5,5,5,5, 6,6,6,6,6,6,
			5,5,5,5,5,5, 6,6,6,6,6,6,
			5,5,5,5,5,5, 6,6,6,6,6,6
		};
	}

	public static void clears() {
		// cinitclone rebuilds these tables.
		idleFrames2 = null;
		Enemy.attackFrames = null;
		Enemy.walkFrames = null;
		Enemy.hitFrames = null;
		Enemy.deathFrames = null;
		Enemy.idleTimings = null;
		Enemy.deathTimings = null;
	}
}
