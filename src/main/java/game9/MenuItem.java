package game9;

/**
 * A character standing on the map or in the party slots: a player (kind 0) drawn from its look
 * like the hero, or an NPC (kind 2) drawn from its own frame tables, with its label and the menu
 * it opens when used.
 */
public final class MenuItem extends Monster
{
	/** Frames of the idle pose on the character screens; also the random start phase. */
	public static int[] idleFrames;
	/** Frames of the walk on the character screens. */
	public static int[] walkFrames;

	/** Animation set of an NPC (setAnimation); 19 also draws its death frame. */
	public byte actionId;
	/** Marks drawn beside an NPC: 1 left, 2 right, 3 both, 4 left, right and above. */
	public int overlayType;
	/** Further look part ids picked on the creation screen (MenuScreen2). */
	public short hoverFrame;
	public short pressFrame;
	public short soundId;

	static
	{
		Static.regClass(86);
		cinitclone();
	}

	public MenuItem(short id, byte kind, String name, int x, int y)
	{
		new ObjectList((byte) 0);
		// Fixed frame height; width depends on whether the game is in mode 4.
		spriteHeight = 52;
		if (Config3.mapType == 4)
		{
			setSpeed(4, 3);
			spriteWidth = 100;
		} 
		else
		{
			setSpeed(7, 7);
			spriteWidth = 26;
		}
		this.kind = kind;
		this.name = name; 
		this.id = id;
		posX = x;
		posY = y;
		targetX = x;
		targetY = y;
		homeX = x;
		homeY = y;
		counter = 0;
		// Random start phase so units built together do not animate in step.
		frameIndex = MathUtil.randomInt(idleFrames.length);
		state = 0;
		labelStyle = 5;
		initDefaults();
	}

	/**
	 * Picks frameCount and the frame table for animType. Any id without its own case gets 5 frames
	 * of FootUnit.framesDefault. Only 17 and 19 touch shadowSize, setting it to 0.
	 */
	public final void setAnimation(byte animType)
	{
		// Zero width makes drawImage re-measure the sheet with the new frameCount.
		spriteWidth = 0;
		actionId = animType;
		switch (animType)
		{
		case 0: // '\0'
			frameCount = 5;
			frames = FootUnit.framesFor0;
			break;

		case 1: // '\001'
			frameCount = 7;
			frames = FootUnit.framesFor1;
			break;

		case 2: // '\002'
			frameCount = 8;
			frames = FootUnit.framesFor2;
			break;

		case 4: // '\004'
			frameCount = 7;
			frames = FootUnit.framesFor4;
			break;

		case 17: // '\021'
			frameCount = 4;
			frames = FootUnit.framesFor17;
			shadowSize = 0;
			break;

		case 19: // '\023'
			frameCount = 2;
			frames = FootUnit.framesFor19;
			shadowSize = 0;
			break;

		case 13: // '\r'
			frameCount = 9;
			frames = MobSprite.idleFrames;
			break;

		case 3: // '\003'
		case 5: // '\005'
		case 6: // '\006'
		case 7: // '\007'
		case 8: // '\b'
		case 9: // '\t'
		case 10: // '\n'
		case 11: // '\013'
		case 12: // '\f'
		case 14: // '\016'
		case 15: // '\017'
		case 16: // '\020'
		case 18: // '\022'
		case 20: // '\024'
		case 21: // '\025'
		case 22: // '\026'
		case 23: // '\027'
		default:
			frameCount = 5;
			frames = FootUnit.framesDefault;
			break;
		}
	}

	/** Players (kind 0) are drawn and moved like the hero; NPCs use their own sheet and route. */
	private boolean isPlayer()
	{
		return kind == 0;
	}

	public final void draw(ScreenGraphics g)
	{
		if(this.loaded)
		{
		    byte lStyle = this.labelStyle;
		    // Label style is 4 when named in partyMembers and 6 when id is in partyIds; the
		    // ally check runs last, so 6 wins.
		    if(HeroActor.partyMembers.size() > 0)
		    {
		       for(int i = 0; i < HeroActor.partyMembers.size(); i++)
		       {
		          // compareTo returns 0 only on an exact, case-sensitive match of sender and name.
		          if(((Message)HeroActor.partyMembers.get(i)).sender.compareTo(this.name) == 0)
		          {
		        	 lStyle = 4;
		        	 break;
		          }
		       }

		    }
		    if(HeroActor.partyIds.length > 0)
		    {
		       for(int i = 0; i < HeroActor.partyIds.length; i++)
		       {
		          if(this.id == HeroActor.partyIds[i])
		          {
		        	  lStyle = 6;
		          }
		       }

		    }
		    if(this.isPlayer())
		    {
		        // State 4 draws a player at deathX, deathY, or as the ghost overlay at posX, posY
		        // when ghost is set.
		        if(this.state == 4)
		        {
		           if(!this.ghost)
		           {
		              g.drawImage(Actor.shadowImage, this.deathX + 1, this.deathY, 3);
		              this.drawBody(g, this.deathX, this.deathY - this.deathOffset);
		           } else
		           {
		              if(Config3.mapType != 4)
		              {
		                 this.drawShadow(g, this.posX);
		              }
		              // The overlay advances one frame every 5 ticks: frameIndex 12 gives 2, taken
		              // modulo the frame count.
		              int ind = this.frameIndex / 5 % HudPanel.ghostSprite.frameCount;
		              // The source height follows bounce: bounce 0 leaves off the bottom 2 rows,
		              // and bounce 20 shows the full frame.
		              g.drawRegion(HudPanel.ghostSprite.image, 0, ind * HudPanel.ghostSprite.frameHeight, HudPanel.ghostSprite.frameWidth, HudPanel.ghostSprite.frameHeight - 2 + this.bounce / 10, 0, this.posX - 4, this.posY - this.drawOffsetY, 36);
		           }
		        } else
		        {
		           drawActor( g, 0);
		        }
		    } else
		    {
		        if(this.actionId == 19)
		        {
		           if(this.state == 4)
		           {
		              if(shadowSize >= 0)
		              {
		                 drawShadow(g, posX, 0, shadowSize);
		              }
		              // Same table and key as drawImage, so the death frame comes from the NPC's
		              // own sheet.
		              AnimState progressCounter = IconLoader.load(this.skinId, IconLoader.creatureSet, (short)1000);
		              if(progressCounter != null && progressCounter.sprite != null)
		              {
		                 // Reads frameTable row 4 here, so the table for action 19 needs at least
		                 // five rows.
		                 g.drawRegion(progressCounter.sprite, 0, this.frames[this.state][this.frameIndex] * this.spriteHeight, this.spriteWidth, this.spriteHeight, this.direction == 2 ? 2 : 0, this.posX, this.posY - this.drawOffsetY, 33);
		              }
		           }
		           // offsetY is cleared on every draw while action 19 is set.
		           this.drawOffsetY = 0;
		        }
		        // An NPC in state 4 skips drawImage; with action 19 only the frame above is drawn.
		        if(this.state != 4)
		        {
		           drawImage(g);
		        }
		    }
		    // The label is drawn whenever loaded, whatever the state.
		    drawName(g, lStyle, 0);
		}
	}

	public final void drawBackground(ScreenGraphics g)
	{
        g.drawImage(Actor.shadowImage, this.posX, this.posY, 3);

        g.drawImage(HudPanel.placeholderFigure, this.posX, this.posY, 33);
	}

	/**
	 * Without equipment layers a character is drawn from its look: base, overlay and gear ids, as
	 * on the creation screen.
	 */
	public final void drawBody(ScreenGraphics g, int x, int y)
	{
		if (this.slotIds != null)
		{
			super.drawBody(g, x, y);
			return;
		}
		drawPreview(g, this.bodyType, this.bodyId, this.bodyVariant, x, y, this.direction == 2 ? 2 : 0);
	}

	private void drawImage(ScreenGraphics g)
	{
	    if(this.frames != null)
	    {
	       // The file is read only on the first call per skinId; later draws are table lookups.
	       AnimState progressCounter = IconLoader.load(this.skinId, IconLoader.creatureSet, (short)1000);
	       int row = this.state;
	       // Use row 0 while walking with a partner, in mode 4 or when engaged.
	       if(!(Config3.mapType != 4 && this.engaged == 0 || this.linkedCursor == null || this.state != 1))
	       {
	          row = 0;
	       }
	       // A state with no row of its own falls back to row 0 instead of indexing past the
	       // table.
	       if(row > this.frames.length - 1)
	       {
	          row = 0;
	       }
	       // Switching rows can leave frameIndex past the shorter row, so it restarts at 0.
	       if(this.frameIndex > this.frames[row].length - 1)
	       {
	          this.frameIndex = 0;
	       }
	       // Sprite key 999 gets no groundShadow underlay.
	       if(this.skinId != 999)
	       {
	           g.drawImage(HudPanel.groundShadow, this.posX, this.posY - 3, 3);
	       }
	       if(progressCounter.sprite != null)
	       {
	          if(this.spriteHeight <= 0 || this.spriteWidth <= 0)
	          {
	              // Re-measured when either size is not positive: a 250 px sheet with frameCount 5
	              // gives 50 px frames.
	              this.spriteHeight = GameImage.getScaledHeight(progressCounter.sprite.image) / this.frameCount;
	              this.spriteWidth = GameImage.getScaledWidth(progressCounter.sprite.image);
	          }
	          int yy = this.posY - this.drawOffsetY;
	          // A unit riding its boat (the cursor with its own id) is drawn between the hull and
	          // the hull front, without the side marks.
	          if(!(Config3.mapType != 4 && this.engaged == 0 || this.linkedCursor == null || this.linkedCursor.id != this.id))
	          {
	                this.linkedCursor.drawShadow(g);
	                this.linkedCursor.drawBody(g);
	                g.drawRegion(progressCounter.sprite, 0, this.frames[row][this.frameIndex] * this.spriteHeight, this.spriteWidth, this.spriteHeight, this.direction == 2 ? 2 : 0, this.posX, yy, 33);
	             this.linkedCursor.drawFront(g);
	          }else 
	          {
	              g.drawRegion(progressCounter.sprite, 0, this.frames[row][this.frameIndex] * this.spriteHeight, this.spriteWidth, this.spriteHeight, this.direction == 2 ? 2 : 0, this.posX, yy, 33);
	              // Overlay 1 marks the left, 2 the right, 3 both; 4 draws frame 2 left, right and
	              // above.
	              if(this.overlayType > 0)
	              {
	                 if(this.overlayType == 1 || this.overlayType == 3)
	                 {
	                    // Marks sit 20 px to either side at half the sprite height: yy 200 and
	                    // height 52 put them at y 169. Other overlay values draw nothing.
	                    HudPanel.sprite54.drawFrame(0, this.posX - 20, yy - this.spriteHeight / 2 - 5, 0, 3, g);
	                 }
	                 if(this.overlayType == 2 || this.overlayType == 3)
	                 {
	                    HudPanel.sprite54.drawFrame(1, this.posX + 20, yy - this.spriteHeight / 2 - 5, 0, 3, g);
	                 }
	                 if(this.overlayType == 4)
	                 {
	                    HudPanel.sprite54.drawFrame(2, this.posX - 20, yy - this.spriteHeight / 2 - 5, 0, 3, g);
	                    HudPanel.sprite54.drawFrame(2, this.posX + 20, yy - this.spriteHeight / 2 - 5, 0, 3, g);
	                    HudPanel.sprite54.drawFrame(2, this.posX, yy - this.spriteHeight / 2 - 20, 0, 3, g);
	                 }
	              }
	          }
	       }
	    }
	}

	public final void update()
	{
		// In state 4 only a player updates its effects; super.update still runs below.
		if (state == 4)
		{
			if (isPlayer())
			{
				updateEffects();
			}
		} 
		else
		{
			if (engaged != 0)
			{
				updateAi();
				// State 5 holds the route still.
				if (state != 5)
				{
					advanceFrame();
				}
			}
			updateMovement();
			if (Config3.mapType == 3)
			{
				findTarget();
			}
			// While unloaded, check every 20 ticks and request at most once per more than 10 whole
			// seconds: 10999 ms gives 10 and waits, 11000 ms sends.
			if (!loaded && GameState.frameCount % 20 == 0)
			{
				if ((GameState.nowMillis - lastSyncTime) / 1000L > 10L)
				{
					lastSyncTime = GameState.nowMillis;
					// The time is taken as the request goes out, so the next request waits the
					// full interval whether or not an answer arrives.
					Network.getInstance().requestCharacter(id);
				}
			}
			// Players move as the server says (Actor.update); NPCs walk to their goal here.
			if (!isPlayer())
			{
				stepMovement(false);
				updateMovement();
				if (state != 2)
				{
					advanceFrame();
				}
			}
			// Take the next queued controller only when none is active; the destination is set
			// only if unit data is found.
			if (moveTarget == null && behaviorQueue.size() > 0)
			{
				moveTarget = (UnitBehavior)behaviorQueue.get(0);
				clearPath();
				MoveInfo unitData;
				if ((unitData = WorldScreen.findSpawn(id, kind)) != null)
				{
					destX = unitData.x;
					destY = unitData.y;
				}
				// The controller leaves the queue whether or not a spawn was found.
				behaviorQueue.removeAt(0);
			}
			if (moveTarget != null)
			{
				if (moveTarget.finished)
				{
					// Checked after the queue above, so the next controller starts on the
					// following update.
					moveTarget = null;
				} 
				else
				{
					// On reaching the goal within radius on both axes, a pending destination more
					// than 48 away makes the unit jump there after queueing action 56 from its old
					// spot; the destination is cleared either way.
					if (MathUtil.abs(posX - targetX) < arriveDist && MathUtil.abs(posY - targetY) < arriveDist)
					{
						if (destX >= 0 && destY >= 0)
						{
							// Within 48 px no jump or effect happens, but the destination is still
							// cleared.
							if (Actor.distance(posX, posY, destX, destY) > 48)
							{
								WorldScreen.addTimedEffect((short)56, 0, posX, posY, id, kind, (byte)direction, this);
								targetX = destX;
								targetY = destY;
								posX = destX;
								posY = destY;
							}
							destX = -1;
							destY = -1;
						}
						// plan runs on every update while the unit is within arriveDist of its
						// target.
						moveTarget.plan();
					}
				}
			}
			// An NPC that is not busy, with neither goal nor home in view, snaps home, stops, and
			// returns before super.update.
			if (!isPlayer() && !Actor.isOccupied(this) && !Actor.isOnScreen(targetX, targetY, spriteWidth, spriteHeight) && !Actor.isOnScreen(homeX, homeY, spriteWidth, spriteHeight))
			{
				targetX = homeX;
				targetY = homeY;
				posX = targetX;
				posY = targetY;
				velX = 0;
				velY = 0;
				if (state != 4)
				{
					state = 0;
				}
				// Returning skips the free movement below and super.update for this tick.
				return;
			}
			// Free movement only when not engaged and not in state 2; terrain is read at the next
			// position.
			if (engaged == 0 && state != 2)
			{
				stepMovement(false);
				int index = GameState.map.tileAt(posX + velX, posY + velY);
				applyTile(index);
			}
		}
		super.update();
	}

	/**
	 * Off-map step on the character screens: a new label is shown in the speech bubble, which
	 * hangs gap px above the figure and closes when it expires.
	 */
	public final void advance(int gap)
	{
		if (label != null && label.length() > 0)
		{
			// The label is moved to pendingChat and cleared, so each new label reaches the bubble
			// once.
			pendingChat = label;
			label = "";
		}
		updateBubble();
		if (chatBubble != null)
		{
			chatBubble.setCenter(posX, posY - lift - spriteHeight - gap);
		}
	}

	/**
	 * Using the unit: an NPC (kind 2) is talked to through the server; a player opens the menu of
	 * the world screen's actions on it (chat, party, info, clan...).
	 */
	public final void interact()
	{
		if (kind == 2)
		{
			super.interact();
			return;
		}
		WorldScreen.focus = WorldScreen.target;
		WorldScreen screen = GameState.worldScreen;
		ObjectList objectList = new ObjectList();
		objectList.add(screen.privateChatButton);
		objectList.add(screen.partyInviteButton);
		objectList.add(screen.tradeButton);
		objectList.add(screen.playerInfoButton);
		objectList.add(screen.challengeButton);
		objectList.add(screen.focusActionButton);
		// Clan entries depend on which side has a clan: an invite when only the local player
		// has one, a join request when only this unit does.
		if (clan == null && WorldScreen.session.clan != null)
		{
			objectList.add(screen.clanInviteButton);
		}
		if (clan != null && WorldScreen.session.clan == null)
		{
			objectList.add(screen.clanJoinButton);
		}
		GameState.popupMenu.showMenu(objectList, 2, Strings.menuTitle);
	}

	/**
	 * A slot pressed with this unit targeted: an attackable unit outside a safe zone gets the
	 * slot's skill; otherwise only slot 2 does anything, and uses the unit.
	 */
	public final void receiveAttack(int slot)
	{
		// A safe zone blocks the skill even on a valid target; slots other than 2 then do nothing.
		if (WorldScreen.session.isValidTarget(this) && !GameState.map.isSafeZone())
		{
			WorldScreen.session.useSlot(slot);
		} 
		else
		if (slot == 2)
		{
			interact();
		}
	}

	public static void cinitclone()
	{
		// No copy holds these tables; two-frame idle and a four-step walk, each frame held for
		// three ticks (BattleScreen steps frameIndex once per update).
		idleFrames = new int[] { 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 };
		walkFrames = new int[] { 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5 };
	}

	public static void clears()
	{
		idleFrames = null;
		// The constructor reads idleFrames.length, so no MenuItem can be built until cinitclone
		// runs again.
		walkFrames = null;
	}
}
