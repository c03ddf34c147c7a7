/*
 * Animated creature that follows a target def found through defId. init picks the shared frame
 * tables by animSet and places the creature on its target. Each update moves it, sometimes
 * switches it to an alternate idle row, and sets new goal points near the target through
 * chooseTarget. draw renders the shadow, the current frame and the target's name. cinitclone
 * builds the tables at class load and clears releases them, so init and draw need cinitclone to
 * have run again after clears.
 */
package unnamed;

public final class Monster extends Creature3
{
	public static int idleFrames[][];
	private static int attackFrames[][];
	private static int moveFrames[][];
	private static int hitFrames[][];
	public static int specialFrames[][];
	private static int frameSteps[];
	public static int specialTicks[];

	static 
	{
		Static.regClass(92);
		cinitclone();
	}

	public Monster(short type, short responseCategory, short spriteId, byte repsonseType)
	{
		// defId must be set before init, because init looks up the target with it.
		defId = responseCategory;
		init(type, spriteId, repsonseType);
	}

	public final void init(short type, short spriteId, byte repsonseType)
	{
		typeCode = type;
		animSet = repsonseType;
		spriteKey = spriteId;
		// -1 marks the frame size as not yet measured; draw fills it in on first use.
		cachedFrameH = -1;
		cachedW = -1;
		labelStyle = 5;
		target = Actor2.findDef((int) defId, (byte)0);
		// Without a def the creature stays unplaced, and update retries the lookup on every 100th
		// tick.
		if (target != null)
		{
			snapToGoal();
		}
		frameTick = 0;
		behavior = 10;
		state = 0;
		setSize(5, 5);
		shadowIndex = 1;
		spawnOffsetY = 0;
		// frameCount is the number of frames stacked in the sprite sheet, and frameRow is the
		// alternate idle row; values not listed leave both tables as they were.
		switch (repsonseType)
		{
		case 0: // '\0'
			frameTable = idleFrames;
			frameRow = frameSteps;
			frameCount = 9;
			break;

		case 1: // '\001'
			frameTable = RangedCreature.framesForSpawn;
			frameRow = RangedCreature.framesForSpawn[0];
			frameCount = 9;
			break;

		case 4: // '\004'
			frameTable = hitFrames;
			frameRow = hitFrames[0];
			frameCount = 3;
			drawOffset = 20;
			spawnOffsetY = 15;
			break;

		case 3: // '\003'
		case 5: // '\005'
			frameTable = moveFrames;
			frameRow = moveFrames[0];
			frameCount = 6;
			setSize(3, 3);
			drawOffset = 3;
			shadowIndex = -1;
			spawnOffsetY = 10;
			break;

		case 21: // '\025'
			setSize(6, 6);
			frameTable = specialFrames;
			frameRow = specialFrames[0];
			// Sprites 55 and 56 use a 7-frame sheet with specialTicks as their idle row, and
			// sprite 56 also uses shadow 0.
			if (spriteId == 55 || spriteId == 56)
			{
				frameCount = 7;
				frameRow = specialTicks;
				if (spriteId == 56)
				{
					shadowIndex = 0;
				}
			}
			else
			{
				frameCount = 5;
			}
			break;

		case 2: // '\002'
			frameTable = attackFrames;
			frameRow = attackFrames[0];
			frameCount = 5;
			break;
		}
	}

	public final void draw(Graphics2 g)
	{
		ProgressCounter progressCounter = CatalogLookup.find(spriteKey, CatalogLookup.spriteKind, (short)1000);
		// A negative shadowIndex, as set for animSet 3 and 5, draws no shadow.
		if (GameState3.gameMode != 4 && shadowIndex >= 0)
		{
			drawShadow(g, posX, -3, shadowIndex);
		}
		if(this.target != null)
	    {
	      if((GameState3.gameMode != 4) || (this.target.state != 4))
	      {
	        int row = this.state;
	        // A state past the table's last row falls back to row 0.
	        if(row > this.frameTable.length - 1)
	        {
	          row = 0;
	        }
	        if(this.useAlt && (this.state == 0))
	        {
	          // frameTick wraps against the row that is actually drawn: with the 14-entry
	          // idleFrames row 0, tick 14 goes back to 0.
	          if(this.frameTick > this.frameRow.length - 1)
	          {
	            this.frameTick = 0;
	          }
	        } else if(this.frameTick > this.frameTable[row].length - 1)
	        {
	          this.frameTick = 0;
	        }
	        if(progressCounter.source != null)
	        {
	          if(this.cachedW < 0)
	          {
	             // Frame height is the sheet height divided by frameCount: a 270-high sheet with 9
	             // frames gives 30, so frame 2 starts at y 60.
	             this.cachedFrameH = ImageHolder.scaledHeight(progressCounter.source.image) / this.frameCount;
	             this.cachedW = ImageHolder.scaledWidth(progressCounter.source.image);
	          }
	          int frame;
	          if(this.useAlt && (this.state == 0))
	          {
	             frame = this.frameRow[this.frameTick];
	          } else
	          {
	             frame = this.frameTable[row][this.frameTick];
	          }
	          // State 4 draws no body, though the name label below is still drawn outside mode 4.
	          if(this.state != 4)
	          {
	             g.drawRegion(progressCounter.source, 0, frame * this.cachedFrameH, this.cachedW, this.cachedFrameH, this.facing == 2 ? 2 : 0, this.posX, (this.posY - this.drawOffset) - this.target.bobOffset / 10, 33);
	          }
	        }
	        if(GameState3.gameMode != 4)
	        {
	           // The label sits cachedFrameH + drawOffset + 11 above posY.
	           InterfaceRenderer.drawTextShadowed(g, this.target.name, this.posX, posY - drawOffset - 1 - cachedFrameH - 10, 2, (int)labelStyle);
	        }
	      }
	    }
	}

	public final void update()
	{
		if (target == null)
		{
			if (GameState2.tickCount % 100 == 0)
			{
				target = Actor2.findDef((int) defId, (byte)0);
				if (target != null)
				{
					snapToGoal();
				}
			}
		} 
		else
		{
			// at the start of an idle cycle, pick the alternate idle row now and then
			if (frameTick == 0 && state == 0)
			{
				// About one idle cycle in six uses the alternate row.
				if (RandomUtil.nextInt(6) == 0)
				{
					useAlt = true;
				}
				else
				{
					useAlt = false;
				}
			}
			posX += velX;
			posY += velY;
			updateMovement(true);
			advanceRoute();
			// AI runs only while no controller owns the creature.
			if (controller == null)
			{
				updateAi();
			}
			// An idle creature re-picks its goal every tick; one in state 1 does so only while
			// within distSq 24 of its goal.
			if (state == 0)
			{
				chooseTarget();
			} 
			else
			if (state == 1 && Actor2.distSq(posX, posY, goalX, goalY) <= 24)
			{
				chooseTarget();
			}
			if (state != 0 && useAlt)
			{
				useAlt = false;
			}
		}
	}

	private void chooseTarget()
	{
		// Nothing changes while the target is engaged.
		if (target.engaged == 0)
		{
			if (GameState3.gameMode == 4)
			{
				// In mode 4 the creature sits 30 beside the target's partner, on the side the
				// partner's facing selects, 1 lower, and takes the same facing; state 1 drops back
				// to idle.
				if (target.partner != null)
				{
					if (target.partner.facing == 0)
					{
						posX = target.partner.posX + 30;
					}
					else
					{
						posX = target.partner.posX - 30;
					}
					posY = target.partner.posY + 1;
					offsetY = 5;
					goalX = posX;
					goalY = posY;
					facing = target.partner.facing;
				}
				if (state == 1)
				{
					state = 0;
				}
			} 
			else
			{
				boolean shouldMove = false;
				int dist = Actor2.distSq(posX, posY, target.posX, target.posY);
				int roll = RandomUtil.nextInt(100);
				// The farther the target, the larger the size passed to setSize: above 250 it is
				// 14, above 150 it is 8, above 100 it is radius. Nearer than that, the creature
				// moves on a 2-in-100 roll, or on a 25-in-100 roll when beyond 48. A value of 120,
				// for example, sets radius and moves.
				if (dist > 250)
				{
					setSize(14, 14);
					shouldMove = true;
				}
				if (!shouldMove && dist > 150)
				{
					setSize(8, 8);
					shouldMove = true;
				}
				if (!shouldMove && dist > 100)
				{
					setSize(radius, radius);
					shouldMove = true;
				}
				if (!shouldMove && roll < 2)
				{
					setSize(radius, radius);
					shouldMove = true;
				}
				if (!shouldMove && dist > 48 && roll < 25)
				{
					setSize(radius, radius);
					shouldMove = true;
				}
				int tries = 0;
				if ( shouldMove)
				{
					int x;
					int y;
					int type;
					// try up to 10 spots near the target until one lands on a walkable cell
					do
					{
						// At most 10 spots are tried; cell type 0 or 2 ends the search, and after
						// 10 misses the last spot is kept anyway.
						tries++;
						x = target.posX + RandomUtil.nextRange(12, 48);
						y = target.posY + RandomUtil.nextRange(12, 24);
						// In state 1 the spot is pinned 12 above the target for tries 1 to 4, and
						// 12 below it from try 5 on.
						if (state == 1)
						{
							if (tries < 5)
							{
								y = target.posY - 12;
							} 
							else
							{
								y = target.posY + 12;
							}
						}
						type = GameState2.collisionMap.cellAt(x, y);
					}
					while (type != 0 && type != 2 && tries < 10);
					goalX = x;
					goalY = y;
				}
			}
		}
	}

	private void snapToGoal()
	{
		posX = target.posX;
		posY = target.posY - spawnOffsetY;
		goalX = target.posX;
		goalY = target.posY - spawnOffsetY;
		// Sets the target's placed flag; a creature on the local player gets labelStyle 0.
		target.placed = true;
		if (target == WorldScreen.localPlayer)
		{
			labelStyle = 0;
		}
	}

	public final void beginChase()
	{
		// States 2 and 4 are left alone, so repeated calls don't restart the animation.
		if ( state != 2 && state != 4)
		{
			state = 2;
			frameTick = 0;
		}
	}

	public static void cinitclone()
	{
		// Each row serves one state, and each entry is the sheet frame shown for one tick, so
		// repeated entries hold a frame for longer.
		idleFrames = (new int[][] {
			{
				0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 
				1, 1, 1, 1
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
		attackFrames = (new int[][] {
			{
				0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 
				1, 1, 1, 1
			}, {
				1, 1, 1, 2, 2, 2, 1, 1, 1, 3, 
				3, 3
			}, {
				1, 1, 4, 4, 4, 4, 4, 4
			}, {
				1, 1, 1, 1, 1, 1, 1, 1
			}, {
				1, 1, 1, 1, 1, 1, 1, 1
			}
		});
		moveFrames = (new int[][] {
			{
				0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 
				1, 1, 2, 2, 2, 2, 2, 2, 1, 1, 
				1, 1, 1, 1
			}, {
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
			}
		});
		hitFrames = (new int[][] {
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
		specialFrames = (new int[][] {
			{
				0, 0, 0, 0, 0, 1, 1, 1, 1, 1
			}, {
				2, 2, 3, 3, 4, 4
			}, {
				2, 2, 3, 3, 4, 4
			}, {
				2, 2, 3, 3, 4, 4
			}, {
				2, 2, 3, 3, 4, 4
			}
		});
		frameSteps = (new int[] {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 
			2, 2, 2, 2
		});
		specialTicks = (new int[] {
			5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 
			6, 6, 5, 5, 5, 5, 5, 5, 6, 6, 
			6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 
			6, 6, 6, 6, 6, 6
		});
	}

	public static void clears()
	{
		// Npc animation 13 also reads idleFrames, so it depends on these tables too.
		idleFrames = null;
		attackFrames = null;
		moveFrames = null;
		hitFrames = null;
		specialFrames = null;
		frameSteps = null;
		specialTicks = null;
	}
}
