/*
 * A companion creature that follows an owner actor found by ownerId. setState picks frame tables,
 * sheet row count, speed, shadow and offsets from the animation kind; update moves and animates it
 * and chooses new targets near the owner; draw paints the current frame with the owner's label
 * above it. Frame tables are static, filled by the static block through cinitclone and dropped by
 * clears. While no owner is found it is not drawn, and update keeps looking.
 */
package game5;

public final class Monster extends Monster2
{

	public static int idleFrames[][];
	private static int attackFrames[][];
	private static int walkFrames[][];
	private static int hitFrames[][];
	public static int spellFrames[][];
	private static int idleTiming[];
	public static int[] spellTiming;
	
	/**
	 * The screen argument becomes ownerId; world and spriteId go to setState as its first two
	 * arguments, which it stores in kindId and imageId.
	 */
	public Monster(short world, short screen, short spriteId, byte state)
	{
		this.ownerId = screen;
		this.setState(world, spriteId, state);
		
	}
	
	
	public final void setState(short spriteId, short arg, byte st) 
	{
		
        kindId = spriteId;
        animKind = st;
        imageId = arg;
        // Negative sizes make draw measure the sheet again for the new image.
        frameHeight = -1;
        frameWidth = -1;
        nameColor = 5;
        // The owner is placed with this kind's heightOffset; the switch below sets it again.
        heightOffset = 0;
        if(animKind == 3 || animKind == 5) heightOffset = 10;
        if(animKind == 4) heightOffset = 15;
        // resetPosition runs only when the owner exists; otherwise update retries the lookup.
        owner = Actor.findById(this.ownerId, (byte)0);
        if(owner != null)
        {
            resetPosition();
        }
        frameIndex = 0;
        range = 10;
        state = 0;
        setSpeed(5, 5);
        shadowSize = 1;
        // Cleared before the switch, so kinds other than 3, 4 and 5 end with no height offset.
        heightOffset = 0;
        drawOffsetY = 0;
        // Kinds that return keep the row count set in their case; kind 2, and kind 21 with an
        // image other than 55 or 56, break to the five-row setting at the end; unlisted kinds keep
        // frameRows from before.
        switch(animKind)
        {
        case 0:
        	animFrames = Monster.idleFrames;
        	altFrames = Monster.idleTiming;
        	frameRows = 9;
        	return;

        case 1:
        	animFrames = AnimationTable.defaultFrames;
        	altFrames = AnimationTable.defaultFrames[0];
        	frameRows = 9;
        	return;

        case 2:
        	animFrames = Monster.attackFrames;
        	altFrames = Monster.attackFrames[0];
        	break;

        case 3:
        case 5:
        	animFrames = Monster.walkFrames;
        	altFrames = Monster.walkFrames[0];
        	frameRows = 6;
        	setSpeed(3, 3);
        	drawOffsetY = 3;
        	// A negative shadow size makes draw skip the shadow.
        	shadowSize = -1;
        	heightOffset = 10;
        	return;

        case 4:
        	animFrames = Monster.hitFrames;
        	altFrames = Monster.hitFrames[0];
        	frameRows = 3;
        	drawOffsetY = 20;
        	heightOffset = 15;
        	return;

        case 21:
        	setSpeed(6, 6);
        	animFrames = Monster.spellFrames;
        	altFrames = Monster.spellFrames[0];
        	if(imageId != 55 && imageId != 56) {
        		break;
        	}
        	frameRows = 7;
        	altFrames = spellTiming;
        	if(imageId == 56) {
        		shadowSize = 0;
        	}
        	return;

        default:
        	return;
        }
        frameRows = 5;
	}
	
	public final void draw(Painter painter)
	{
		AnimState anim = ImageCache2.getAnim(imageId, ImageCache2.creatureSet, (short)1000);
		if(GameConfig.screenMode != 4) {
			if(shadowSize >= 0) {
				this.drawShadow(painter, posX, -3, shadowSize);
			}
		}

		if(owner != null && (GameConfig.screenMode != 4 || owner.state != 4)) {
			int row = state;
			// A state with no row in the table draws row 0 instead.
			if(row > animFrames.length - 1) {
				row = 0;
			}

			// frameIndex is wrapped against the sequence actually used, so an index carried over
			// from a longer sequence restarts at 0.
			if(useAltFrames && state == 0) {
				if(frameIndex > altFrames.length - 1) {
					frameIndex = 0;
				}
			} else if(frameIndex > animFrames[row].length - 1) {
				frameIndex = 0;
			}

			if(anim.sprite != null) {
				// frame size is taken from the sheet once
				if(frameWidth < 0) {
					// Frames are stacked vertically: a 90-pixel sheet with 9 rows gives 10-pixel
					// frames, and frame n starts at y = n * 10.
					frameHeight = ImageHolder.scaledHeight(anim.sprite.image) / frameRows;
					frameWidth = ImageHolder.scaledWidth(anim.sprite.image);
				}

				int frame;
				if(useAltFrames && state == 0) {
					frame = altFrames[frameIndex];
				} else {
					frame = animFrames[row][frameIndex];
				}

				if(state != 4) {
					// Mirrored when facing is 2 and raised by drawOffsetY plus a tenth of the
					// owner's elevation; state 4 draws no sprite, only the label.
					painter.drawRegion(anim.sprite, 0, frame * frameHeight, frameWidth, frameHeight, facing == 2?2:0, posX, posY - drawOffsetY - owner.elevation / 10, 33);
				}
			}

			if(GameConfig.screenMode != 4) {
				// The label sits 10 pixels above the top of the frame.
				UiPainter.drawSlotBox(painter, owner.label, posX, posY - drawOffsetY - 1 - frameHeight - 10, 2, (int)nameColor);
			}

		}
	}

	public final void update()
	{
		
        if(owner == null)
        {
            // look for the owner again from time to time
            if(GameState.tickCount % 100 == 0)
            {
				owner = Actor.findById(this.ownerId, (byte)0);
                if(owner != null)
                {
                    resetPosition();
                }
            }

        } else
        {

            // At the start of each idle loop there is a 1 in 6 chance to play the alternate idle
            // sequence.
            if(frameIndex == 0 && state == 0)
            {
                if(MathUtil.nextInt(6) == 0)
                {
                    useAltFrames = true;
                } else
                {
                    useAltFrames = false;
                }
            }
            posX += velX;
            posY += velY;
            move(true);
            animate();
            // Velocity is recomputed only when no path is set.
            if(path == null)
            {
                updateVelocity();
            }
            if(state == 0)
            {
                chooseTarget2();
                

            } else
            if(state == 1)
            {
                // While walking, chooseTarget2 runs only within 24 pixels of the current target.
                if(Actor.distance(posX, posY, targetX, targetY) <= 24)
                {
                    chooseTarget2();
                }

            }

            // Leaving idle drops the alternate sequence so draw uses the state's row.
            if(state != 0 && useAltFrames)
            {
                useAltFrames = false;
            }
        }
		
	}
	
	
	private void chooseTarget2()
	{
		
		// Nothing changes while the owner's moveLock is nonzero.
		if(owner.moveLock == 0) {
			
			if(GameConfig.screenMode == 4) {
				// In screen mode 4 it stands 30 pixels from the owner's partner, at +x when the
				// partner faces 0 and -x otherwise, with target equal to position so it holds
				// still.
				if(owner.partner != null) {
	
					if((int)owner.partner.facing == 0) {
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
	
				if((int)state == 1) {
					state = 0;
				}
	
			} else {
				int dist, rand, cx, cy;
				boolean rand_Selected = false;
	
				dist = Actor.distance(posX, posY, owner.posX, owner.posY);
				rand = MathUtil.nextInt(100);
	
				// the farther from the owner, the faster it moves
				if(!rand_Selected && dist > 250) {
					setSpeed(14,14);
					rand_Selected = true;
				}
	
				if(!rand_Selected && dist > 150) {
					setSpeed(8, 8);
					rand_Selected = true;
				}
	
				if(!rand_Selected && dist > 100) {
					setSpeed(baseSpeed, baseSpeed);
					rand_Selected = true;
				}
	
				// Within 100 pixels it moves only by chance: always when rand is below 2, or when
				// rand is below 25 and it is farther than 48. Dist 60 with rand 10 moves at
				// baseSpeed; dist 30 with rand 10 stays.
				if(!rand_Selected && rand < 2) {
					setSpeed(baseSpeed, baseSpeed);
					rand_Selected = true;
				}
	
	
	
				if(!rand_Selected && dist > 48 && rand < 25) {
					setSpeed(baseSpeed, baseSpeed);
					rand_Selected = true;
				}
	
				// dist is reused as the try counter.
				dist = 0;
	
				if(rand_Selected) {
					// pick a spot near the owner on tile type 0 or 2, at most 10 tries
					do {
						dist++;
						cx = owner.posX + MathUtil.randomBetween(12, 48);
						cy = owner.posY + MathUtil.randomBetween(12, 24);
						// While walking, the first four tries use owner y minus 12 and later ones
						// owner y plus 12.
						if((int)state == 1) {
							if(dist < 5) {
								cy = owner.posY - 12;
							} else {
								cy = owner.posY + 12;
							}
						}
	
						rand = GameState.map.tileAt(cx, cy);
	
					} while(rand != 0 && rand != 2 && dist < 10);
	
					// After 10 tries the last candidate is used even if its tile is neither 0 nor
					// 2.
					targetX = cx;
					targetY = cy;
	
				}
	
	
			}
		}
	}

	private void resetPosition()
	{
		posX = owner.posX;
		// heightOffset must already be set for the kind, as setState does before calling this.
		posY = owner.posY - (int)heightOffset;
		targetX = owner.posX;
		targetY = owner.posY - (int)heightOffset;
		owner.hasPet = true;
		// The owner that is WorldScreen.clearAll gets nameColor 0; others keep 5 from setState.
		if(owner == WorldScreen.clearAll)
		{
			nameColor = 0;
		}
	}

	
	public final void startAttack2()
	{
		// The attack restarts from frame 0 only when not already in state 2 or 4.
		if(state == 2 || state == 4)
		{
			return;
		} else
		{
			state = 2;
			frameIndex = 0;
			return;
		}
	}

	public static void cinitclone()
	{
		// Each table has five rows chosen by state in draw, and each entry is a frame number in
		// the sheet.
		Monster.idleFrames = (new int[][] {
				{
					0, 0, 0, 0, 0, 0, 0, 0, 0, 
			        1, 1, 1, 1, 1
				}, {
					3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 
			        6, 6
				}, {
					7, 7, 7, 7, 7, 8, 8, 8
				}, {
					2, 2, 2, 2, 2, 2, 2, 2, 2, 2
				}, {
					2, 2, 2, 2, 2, 2, 2, 2, 2, 2
				}
			});
		Monster.attackFrames = (new int[][] {
				{
					0, 0, 0, 0, 0, 0, 0, 0, 0, 
					1, 1, 1, 1, 1
				}, {
					1, 1, 1, 2, 2, 2, 1, 1, 1, 3, 
					3, 3
				}, {
					1, 1, 4, 4, 4, 4, 4, 4
				}, {
					1, 1, 1, 1, 1, 1, 1, 1
				}, {
					1, 1, 1, 1, 1, 1, 1, 1
				} });

		Monster.walkFrames = (new int[][] {
				{
					0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 
					1, 1, 2, 2, 2, 2, 2, 2, 1, 1, 
					1, 1, 1, 1
				}, 
				{
					3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 
					4, 4, 5, 5, 5, 5, 5, 5
				}, {
					0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 
					1, 1
				}, {
					0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 
					1, 1
				}, {
					0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 
					1, 1
				} });

		Monster.hitFrames = (new int[][] {
				{
					0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 
			        1, 1, 2, 2, 2, 2, 2, 2
				}, {
					0, 0, 0, 1, 1, 1, 2, 2, 2
				}, {
					0, 0, 0, 1, 1, 1, 2, 2, 2
				}, {
					0, 0, 0, 1, 1, 1, 2, 2, 2
				}, {
					0, 0, 0, 1, 1, 1, 2, 2, 2
				}
			});
		Monster.spellFrames = (new int[][]{
				{
					0, 0, 0, 0, 0, 1, 1, 1, 1, 1
				},
				{
					2, 2, 3, 3, 4, 4
				},
				{
					2, 2, 3, 3, 4, 4
				},
				{
					2, 2, 3, 3, 4, 4
				},
				{
					2, 2, 3, 3, 4, 4
				}
			});
		// Single sequences that replace a row: idleTiming for kind 0 when useAltFrames is set in
		// state 0, and spellTiming for kind 21 with image 55 or 56.
		Monster.idleTiming = (new int[] {
				0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 
		        2, 2, 2, 2
			});
		Monster.spellTiming = (new int[] {
				5, 5, 5, 5, 5, 5, 
				6, 6, 6, 6, 6, 6, 
				5, 5, 5, 5, 5, 5, 
				6, 6, 6, 6, 6, 6, 
				5, 5, 5, 5, 5, 5,
				6, 6, 6, 6, 6, 6
			});
		return;
	}
	

	/**
	 * After this, setState fails for kinds that index a table, until cinitclone runs again.
	 */
	public static void clears()
	{
		Monster.idleFrames = null;
        Monster.attackFrames = null;
        Monster.walkFrames = null;
        Monster.hitFrames = null;
        Monster.spellFrames = null;
        Monster.idleTiming = null;
        Monster.spellTiming = null;
	}
		static
	{
		// Registers class 92 and fills the tables before any instance is built.
		Static.regClass(92);
		cinitclone();
	}
	
}
