/*
 * Moves and draws a companion that stays near an owner unit found by ownerId. setup picks frame
 * tables, frame count, speed and offsets by kind and places the creature on its owner. Each tick,
 * update applies velocity, advances the animation and, when idle or close to its target, calls
 * chooseTarget to pick a new point near the owner. The speed of that move depends on how far away
 * the owner is. draw cuts frames from a vertical sprite strip using the shared static tables built
 * in cinitclone, which must exist before setup reads them.
 */
package game7;

// Companion creature that follows its owner
public final class Creature2 extends Actor2
{
	// Frames
	public static int[][] walk5;
	private static int[][] attack5;
	private static int[][] walk4;
	private static int[][] walk3;
	public static int[][] walk2;
	private static int[] walk;
	public static int[] attack2;

	/**
	 * ownerId is set before setup because setup looks the owner up by it.
	 */
	public Creature2(short templateId, short ownerId, short spriteId, byte kind)
	{
		this.ownerId = ownerId;
		setup(templateId, spriteId, kind);
	}
	
	/**
	 * x is the sprite id and y the kind. A frame size of -1 marks the sheet as not yet measured;
	 * draw measures it later.
	 */
	public final void setup(short tplId, short x, byte y) 
	{
		templateId = tplId;
		kind = y;
		spriteId = x;
		
		frameHeight = -1;
		frameWidth = -1;
		markerStyle = 5;
		
		// If the owner is not found yet, update retries the lookup every 100 ticks.
		owner = Unit.findById(ownerId, (byte)0);
		
		if (owner != null) {
			attachToOwner();
		}
		
		frameIndex = 0;
		stepDelay = 10;
		state = 0;
		setSpeed(5, 5);
		shadowSize = 1;
		
		// Vertical offset from the owner
    	followOffset = 0;		

		// animations is indexed by state, altFrames is the idle variant, and frameCount is how
		// many frames are stacked in the sheet. Kinds not listed leave these unchanged.
		switch (kind) {
		default:
			break;
		case 0:
			animations = walk5;
			altFrames = walk;
			frameCount = 9;
			break;
			
		case 1:
			animations = Animations.rangedFrames;
			altFrames = Animations.rangedFrames[0];
			frameCount = 9;
			break;
			
		case 2:
			animations = attack5;
			altFrames = attack5[0];
			frameCount = 5;
			break;
			
		case 5:
		case 3:
			animations = walk4;
			altFrames = walk4[0];
			frameCount = 6;
			setSpeed(3, 3);
			drawOffsetY = 3;
			shadowSize = -1;
			followOffset = 10;
			break;
			
		case 4:
			animations = walk3;
			altFrames = walk3[0];
			frameCount = 3;
			drawOffsetY = 20;
			followOffset = 15;
			break;
			
		// Sprites 55 and 56 use a seven-frame sheet and the attack2 idle frames; sprite 56 also
		// gets shadowSize 0.
		case 21:
			setSpeed(6, 6);
			animations = walk2;
			altFrames = walk2[0];
			if (spriteId == 55 || spriteId == 56) {
				frameCount = 7;
				altFrames = attack2;
				
				if (spriteId == 56) {
					shadowSize = 0;
				}
			} else {
				frameCount = 5;
			}
			break;
		}
	}
	
	public final void draw(Graphics2 g)
	{
		Sprite2 spr = SpriteLoader.getSprite(spriteId, SpriteLoader.creatureSprites, (short)1000);
		
		// The shadow is drawn before the owner check, so it appears even while the creature has no
		// owner.
		if (GameMode.current != 4) {
			if (shadowSize >= 0) {
				drawShadow(g, posX, -3, shadowSize);
			}
		}
		
		if (owner == null) { return; }
		
		if (GameMode.current == 4 && owner.state == 4) { return; }
		
		int curAnim;
		int curFrame;

		curAnim = state;
		
		// A state past the table falls back to row 0, and frameIndex wraps to 0 when it passes the
		// end of the chosen row, which can happen when the state changes mid-loop.
		if (curAnim > animations.length - 1) {
			curAnim = 0;
		}

		if (altIdle && state == 0) {
			if (frameIndex > altFrames.length - 1) {
				frameIndex = 0;
			}
		} else {
			if (frameIndex > animations[curAnim].length - 1) {
				frameIndex = 0;
			}
		}
		
		if (spr.image != null) {
			if (frameWidth < 0) {
				// Measured once per setup: a sheet 270 px tall with frameCount 9 gives 30 px
				// frames.
				frameHeight = ImageLoader2.getHeight(spr.image.image) / frameCount;
				frameWidth = ImageLoader2.getWidth(spr.image.image);
			}
			
			if (altIdle && state == 0) {
				curFrame = altFrames[frameIndex];
			} else {
				curFrame = animations[curAnim][frameIndex];
			}
			
			if (state != 4) {
				// The table value picks the sheet row, so frame 3 starts at y = 3 * frameHeight.
				// The drawing is raised by drawOffsetY plus a tenth of the owner's elevation, so
				// an elevation of 50 lifts it 5 px. State 4 is not drawn.
				g.drawRegion(spr.image, 0, curFrame * frameHeight, frameWidth, frameHeight, (facing == 2 ? 2 : 0), posX, posY - drawOffsetY - owner.elevation / 10, 33);
			}
		}
		
		if (GameMode.current != 4) {
			// Draws an owner-colored marker about 10 px above the top of the frame.
			Draw.drawSwatch(g, owner.color, posX, posY - drawOffsetY - 1 - frameHeight - 10, 2, markerStyle);
		}
	}	

	public final void update() 
	{
		if (owner == null) {
			if (GameState2.tick % 100 == 0) {
				owner = Unit.findById(ownerId, (byte)0);
				
				if (owner != null) {
					attachToOwner();
				}
			}
		} else {
			// The idle variant is re-rolled only at frame 0 of idle, when nextInt(6) returns 0, so
			// a loop is never cut partway through.
			if (frameIndex == 0 && state == 0) {
				if (MathUtil.nextInt(6) == 0) {
					altIdle = true;
				} else {
					altIdle = false;
				}
			}
			posX += velX;
			posY += velY;
			updateMovement(true);
			
			updateAnimation();
			
			if (currentPath == null) {
				stopMoving();
			}
			
			if (state == 0) {// Idle
				chooseTarget();
			} else if (state == 1) {// Approaching
				// While approaching, a new target is chosen once within 24 units of the current
				// one.
				if (Unit.distance(posX, posY, targetX, targetY) <= 24) {
					chooseTarget();
				}
			}
			
			if (state != 0 && altIdle) {
				altIdle = false;
			}
		}
	}

	private void chooseTarget()
	{
		// Runs only while the owner's busyState is 0.
		if (owner.busyState == 0) {
			if (GameMode.current == 4) {

				// In mode 4 the creature jumps 30 px beside the owner's partner, on the side the
				// partner faces. A partner at x 200 with facing 0 puts it at x 230, and an
				// approach is reset to idle.
				if (owner.partner != null) {
					if (owner.partner.facing == 0) {
						posX = owner.partner.posX + 30;
					} else {
						posX = owner.partner.posX - 30;
					}

					posY = owner.partner.posY + 1;
					offsetY = 5;
					targetX = posX;
					targetY = posY;
					facing = owner.partner.facing;

				}

                if (state == 1) {
                    state = 0;
                }
				
			} else {
				// The first rule that matches sets the speed and triggers a move. Over 250 gives
				// speed 14, over 150 gives 8, and over 100 gives baseSpeed. Otherwise a roll below
				// 2 moves it, or distance over 48 with a roll below 25. At distance 60 with roll
				// 10 it moves; at distance 40 with roll 10 it stays.
				boolean blocked = false;

				int dist = Unit.distance(posX, posY, owner.posX, owner.posY);
				int r = MathUtil.nextInt(100);

				if (!blocked && dist > 250) {
					setSpeed(14, 14);
					blocked = true;
				}

				if (!blocked && dist > 150) {
					setSpeed(8, 8);
					blocked = true;
				}

				if (!blocked && dist > 100) {
					setSpeed(baseSpeed, baseSpeed);
					blocked = true;
				}

				if (!blocked && r < 2) {
					setSpeed(baseSpeed, baseSpeed);
					blocked = true;
				}

				if (!blocked && dist > 48 && r < 25) {
					setSpeed(baseSpeed, baseSpeed);
					blocked = true;
				}

				if (blocked) {
					// Pick a new spot near the owner, retrying on blocked tiles
					int newMapX, newMapY;
					int solid;
					int tries = 0;

					// Up to 10 tries look for tile type 0 or 2; after that the last spot is used
					// whatever its type. While approaching, y is 12 above the owner for tries 1 to
					// 4 and 12 below from try 5 on.
					do {
						tries++;
						newMapX = owner.posX + MathUtil.randomOffset(12, 48);
						newMapY = owner.posY + MathUtil.randomOffset(12, 24);
						if (state == 1) {
							if (tries < 5) {
								newMapY = owner.posY - 12;
							} else {
								newMapY = owner.posY + 12;
							}
						}
						
						solid = GameState2.map.getTileType(newMapX, newMapY);
					} while (solid != 0 && solid != 2 && tries < 10);

					targetX = newMapX;
					targetY = newMapY;
				}
			}
		}
	}


	private void attachToOwner()
	{
		// Places the creature at the owner, raised by followOffset, and marks the owner as having
		// a companion; the player's own companion gets marker style 0.
		posX = owner.posX;
		posY = owner.posY - followOffset;
        targetX = owner.posX;
		targetY = owner.posY - followOffset;

		owner.hasCompanion = true;
		
		if (owner == Effects.player) {
			markerStyle = 0;
		}
	}
	
	// Set this creature to attacking
	public final void startAttack()
	{
		// An attack already running, or state 4, is left alone so the animation is not restarted.
		if (state == 2 || state == 4) { return; }
		
		state = 2;
		frameIndex = 0;
	}	
	
	// Class initializer
	public static void cinitclone()
	{
		// Each entry is a sheet row, repeated to hold it for several ticks: walk5 row 0 shows
		// frame 0 for nine entries, then frame 1 for five.
		walk5 = new int[][]
		{
			{0,0,0,0,0,0,0,0,0,1,1,1,1,1,},
			{3,3,3,4,4,4,5,5,5,6,6,6},
			{7,7,7,7,7,8,8,8},
			{2,2,2,2,2,2,2,2,2,2},
			{2,2,2,2,2,2,2,2,2,2},		
		};
		
		attack5 = new int[][]
		{
			{0,0,0,0,0,0,0,0,0,1,1,1,1,1,},
			{1,1,1,2,2,2,1,1,1,3,3,3},
			{1,1,4,4,4,4,4,4},
			{1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1},			
		};
		
		walk4 = new int[][]
         {
     		{0,0,0,0,0,0,1,1,1,1,1,1,2,2,2,2,2,2,1,1,1,1,1,1},
     		{3,3,3,3,3,3,4,4,4,4,4,4,5,5,5,5,5,5},
     		{0,0,0,1,1,1,2,2,2,1,1,1},
     		{0,0,0,1,1,1,2,2,2,1,1,1},
     		{0,0,0,1,1,1,2,2,2,1,1,1},     		
         };	
		 
		walk3 = new int[][]
          {
			{0,0,0,0,0,0,1,1,1,1,1,1,2,2,2,2,2,2},
      		{0,0,0,1,1,1,2,2,2},
      		{0,0,0,1,1,1,2,2,2},
      		{0,0,0,1,1,1,2,2,2},
      		{0,0,0,1,1,1,2,2,2},
      		
          };		
		
          walk2 = new int[][]
           {
       		{0,0,0,0,0,1,1,1,1,1},
       		{2,2,3,3,4,4},
       		{2,2,3,3,4,4},
       		{2,2,3,3,4,4},
       		{2,2,3,3,4,4},
       		
           };		
		
        // walk is the idle variant for kind 0.
        walk = new int[]
        {
    		0,0,0,0,0,0,0,0,0,2,2,2,2,2
        };
        attack2 = new int[]
              {
        	
                  5,5,5,5,5,5,6,6,6,6,6,6,
                  5,5,5,5,5,5,6,6,6,6,6,6,
                  5,5,5,5,5,5,6,6,6,6,6,6,
        
              };
	}
	static {
		// Registers id 92 and builds the frame tables when the class loads.
		Static.regClass(92);
		cinitclone();
	}
	
	// Static cleanup
	public static void clears()
	{
		// After this, setup for table-based kinds needs cinitclone to run again.
		walk5 = null;
		attack5 = null;
		walk4 = null;
		walk3 = null;
		walk2 = null;
		walk = null;
		attack2 = null;
	}
}
