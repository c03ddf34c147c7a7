/*
 * Runs the character-slot screen: up to three characters stand in fixed slots along the bottom,
 * the player picks one by key, pointer or soft button, and the pick is animated walking onto a
 * cursor bubble before the choice is sent through Network. enter() lays out slots and buttons,
 * tick() advances each character's state machine (0 idle, 2 start animation, 1 walking, 5
 * settling), drawScene renders slots, markers and labels, and onAction dispatches button ids 0 to
 * 5. The static sprites list and selection fields are shared by every instance and are reset by
 * cinitclone. setupButtons must be rerun whenever confirming or state changes so the soft keys
 * match the mode.
 */
package game10;

public final class SlotSelectScene  extends NavScreen
{
	/**
	 * Highlighted slot 0 to 2; it may equal sprites.size() to point at the first empty slot, which
	 * onAction treats as an empty-slot pick.
	 */
	private  int selectedSlot;
	/**
	 * Characters filling the slots, where entry i is drawn at slotPositions[i]; enter indexes a
	 * three-row table, so the list must hold at most three.
	 */
	public static  ObjectList sprites;
	private  int[][] slotPositions;
	private  ActionButton selectButton;
	private  ActionButton cancelButton;
	private  ActionButton retryButton;
	private  ActionButton helpButton;

	/**
	 * Slot index of the first pick, or -1 after cinitclone when nothing has been picked.
	 */
	public static byte lastSelected;
	/**
	 * uid of the first picked character, sent as the first argument of every sendSlotChoice.
	 */
	private static short selectedId;
	/**
	 * Set by button id 3 after the confirm dialog; it switches the soft keys to confirm mode and
	 * limits key selection to occupied slots.
	 */
	private static boolean confirming;

	private  int frameCounter=0;
	private  ObjectList buttons;
	/**
	 * Screen phase: 0 before a pick, 2 while the start animation runs and input is ignored, 1 for
	 * a second pick.
	 */
	private  byte state;

	/**
	 * Frame numbers played in character state 2; its 15 entries make the start animation last 15
	 * ticks.
	 */
	private  int [] frameSequence;
	private  Bubble2 cursor;
	/**
	 * Ping-pong frame index for the selection marker, stepped in drawScene once every third frame.
	 */
	private static int blinkCounter;
	private static boolean blinkDirection;

	/**
	 * Pointer hit box per slot, centred on the slot x.
	 */
	private  int hitWidth=40;
	private  int  hitHeight=80;
	/**
	 * Bob step and offset, kept between about -52 and 4; the cursor and an attached bubble move by
	 * offsetX/10.
	 */
	private  int moveStep=4;
	private  int offsetX;

	static
	{
		// Registers class id 120, then builds the static fields before any instance exists.
		Static.regClass(120);
		cinitclone();
	}

	/**
	 * Creates the scene lazily and keeps the single instance in GameState2.
	 */
	public static SlotSelectScene getInstance()
	{
		if (GameState2.slotSelectScene==null)
		{
			GameState2.slotSelectScene = new SlotSelectScene();

		}
		return  GameState2.slotSelectScene;
	}



	public final void resetCounters()
	{
		GameState2.pendingAction = 2;
		GameState2.pendingMode   = 2;
	}
	/**
	 * Starts with an empty slot list, -1 meaning no pick yet, and the marker counting upward.
	 */
	public static void cinitclone()
	{
		sprites                    = new   ObjectList((byte) 0);
		lastSelected              = (byte) -1;
		selectedId                = 0;
		confirming = false;
		blinkCounter    = 0;
		blinkDirection  = true;
	}
	/**
	 * Leaves sprites null, so cinitclone must run again before the scene is used, because every
	 * method calls sprites.size().
	 */
	public static void clears()
	{
		sprites                   = null;
		lastSelected              = (byte) 0;
		selectedId                = 0;
		confirming = false;
		blinkCounter    = 0;
		blinkDirection  = false;
	}



	public SlotSelectScene()
	{
		state = 0;
		frameSequence=new int[]
		{
			8,8,8,9,9,9,10,10,10
			,10,10,10,10,10,10
		}	;

		buttons = new ObjectList((byte) 0);
		// Cursor starts at 4/7 of the screen width, e.g. width 240 gives 34<<2 = 136, and 105 px
		// above the bottom.
		cursor = new Bubble2((short) 0, (GameCanvas.screenWidth / 7) << 2, GameCanvas.screenHeight - 105, (byte) 2);

	}

	// menu selection state processing
	public final void onAction(int i, int itemId)
	{
		// After the switch, super.onAction runs for every id except an out-of-range id 4, which
		// returns first.
		switch (i)	{
		case 0: // select
			// In confirm mode, select only leaves confirm mode and restores the normal soft keys.
			if(confirming)
			{
				confirming = false;
				setupButtons();
			}
			else
			{
				// An index past the last character is an empty slot, so AutoChatMenu opens with
				// this screen as parent.
				if (selectedSlot > sprites.size() -1)
				{// empty slot selected
					AutoChatMenu act=AutoChatMenu.getInstance();
					act.setParent(this);
				}
				else
				{

					final Actor sprite= ( Character2) sprites.get(selectedSlot);
					// Characters of kind 1 send a slot request with flag 1 instead of starting the
					// pick animation.
					if (sprite.kind == 1)
					{
						Network.getInstance().sendSlotRequest((byte) 1,sprite.uid);
					}
					else
					{
						// First pick: remember slot and uid, start the character's state-2
						// animation and lock input; when the 15 frames end, tick activates
						// selectButton, which arrives here in state 2.
						if  (state== 0)
						{
							lastSelected = (byte) selectedSlot;
							selectedId = sprite.uid;
							sprite.     state  = 2;
							sprite.frameIndex = 0;
							state = 2;
							setupButtons();
						}
						else  if  (state == 1)
						{
							// A second pick of the same uid as the first is ignored.
							if( sprite.uid != selectedId)
							{
								sprite.state = 2;
								sprite.frameIndex = 0;
								state = 2;
								sprite.caption = Strings.secondPickCaption;
							}
						}
						else  if  (state== 2)
						{
							// Pairs the first uid with this character's uid, commits with 3, and
							// recentres the view anchor on the world views.
							Network.getInstance().sendSlotChoice(selectedId, (byte) 1, sprite.uid);
							Network.getInstance().sendCommit((byte) 3);
							GameState2.showMessage(Strings.requestMessage, false);
							GameState2.viewAnchor.placeAt(GameState2.worldScreen.primaryView.getCenterX(), GameState2.worldScreen.secondaryView.getCenterX());
						}
					}

				}
			} 
			break;

		case 1:
			GameState2.worldScreen.enter();
			break;
		case 2:
			// Re-dispatched as id 4 for the current slot, so super.onAction runs for id 4 and
			// again for id 2; otherwise the dialog's Ok button sends id 3.
			if (confirming)
			{
				if(!GameState2.isDemo)
				{onAction(4,selectedSlot);}
			}
			else
			{
				GameState2.showDialog(Strings.confirmPrompt, new ActionButton("Ok", 3, this), true);
			}
			break;
		case 3:
			confirming = true;
			setupButtons();
			GameState2.refreshPanels();
			break;
		case 4:
			selectedSlot = itemId;
			// Only occupied slots send a request; anything else returns before the super call.
			if (selectedSlot >= 0 && selectedSlot < sprites.size())
			{
				final Actor sprite = ( Character2) sprites.get(selectedSlot);
				Network.getInstance().sendSlotRequest((byte) 0, sprite.uid);
				GameState2.showMessage(Strings.requestMessage, true);
			}
			else
			{return;}
			break;
		case 5:
			Network.getInstance().sendSlotChoice(selectedId, (byte) 0, (short)0);
			Network.getInstance().sendCommit((byte) 3);
			GameState2.viewAnchor.placeAt(GameState2.worldScreen.primaryView.getCenterX(), GameState2.worldScreen.secondaryView.getCenterX());
			break;
		}
		super.onAction(i, itemId);
	}

	public final void enter()
	{
		middleButton=null;
		leftButton=null;
		rightButton=null;
		actionButton=null;
		// initialize UI state
		state = 0;
		confirming=false;
		frameCounter = 0;
		boolean isTouch = true;

		// setup slot positions
		slotPositions=new int[3][2];
		// Slot 0 is centred 50 px above the bottom, slots 1 and 2 sit 60 px left and right and 10
		// px lower; with centerX 120 and height 320 they are (120,270), (60,280), (180,280).
		slotPositions[0][0  ] = GameCanvas.centerX;
		slotPositions[0][1  ] = GameCanvas.screenHeight-50;
		slotPositions[1][0  ] = GameCanvas.centerX-60;
		slotPositions[1][1  ] = GameCanvas.screenHeight-40;
		slotPositions[2][0  ] = GameCanvas.centerX+60;
		slotPositions[2][1  ] = GameCanvas.screenHeight-40;

		// create action buttons
		selectButton = new ActionButton(Strings.selectLabel, 0, this);
		cancelButton = new ActionButton(Strings.cancelLabel, 1, this);
		// positionButton returns the placed button, so the result replaces the field; help moves
		// to position 2 outside demo mode.
		cancelButton = HudPanel.positionButton(cancelButton, 1);
		helpButton = new ActionButton(Strings.helpLabel, 5, this);
		helpButton = HudPanel.positionButton(helpButton, 0);

		if(!GameState2.isDemo)
		{helpButton = HudPanel.positionButton(helpButton, 2);}
		retryButton = new ActionButton(Strings.retryLabel, 2, this);
		retryButton =HudPanel.positionButton(retryButton, 2);

		// configure buttons
		setupButtons();

		int i = 0;
		// Snaps every character to its slot position on entry.
		while (i < sprites.size())
		{
			final Actor sp  = ( Character2) sprites.get(i);
			sp.posX = slotPositions[i][0];
			sp.posY = slotPositions[i][1];
			++i;
		}

		WorldScreen.mainScreen = null;

		if (GameState2.hudOverlay == null)
		{ GameState2.hudOverlay = new HudOverlay();}

		// The overlay is kept only when arriving from the world screen or AutoChatMenu, and
		// arriving from the world screen also resets the selection to slot 0.
		if ((GameState2.currentScreen != GameState2.worldScreen) 
				&& (GameState2.currentScreen != AutoChatMenu.getInstance()))
		{GameState2.hudOverlay.dismiss();	}
		if (GameState2.currentScreen==  GameState2.worldScreen)
		{selectedSlot=0;}
		cursor.visible = true;

		// Any level other than 0 is switched back to 0 and images reloaded before the screen
		// shows.
		if (GameScreen.level != 0)
		{
			GameScreen.level = 0;
			ImageLoader.reload();
		}
		super.enter();
		GameState2.afterEnter();
	}

	public final void drawScene(final ScreenGraphics g)
	{
		// Any exception from the overlay is swallowed so the rest of the scene still draws.
		try
			{
			if(GameState2.hudOverlay!=null)
			{
				GameState2.hudOverlay.drawBack(g);
				GameState2.hudOverlay.drawFront(g);
			}
		} catch (Exception e)  {}
		// draw background
		Background.draw(g, GameCanvas.centerX);

		// draw buttons
		for (int i = 0; i < buttons.size(); i++)
		{
			final ActionButton btn=( ActionButton)buttons.get(i);
			btn.render(g, btn.posX, btn.posY);
		}

		// draw selection cursor
		if (cursor.visible)
		{
			cursor.drawBack(g);
			cursor.drawFront(g);
			cursor.drawBubble(g, GameState2.camera);}

		int i = 0;

		// draw slots 0-2
		while (i < 3)
		{
			if (i < sprites.size())
			{// draw occupied slot
				final  Character2 sp=( Character2)sprites.get(i);

				// draw shadow
				sp.drawShadow(g, sp.posX);

				// Lifts the character by hoverOffset; with the cursor attached it follows the bob
				// instead, e.g. offsetX -30 gives posY + 3.
				int yp=sp.posY-sp.hoverOffset;
				if(sp.attachedBubble!=null)
				{
					sp.attachedBubble.drawBack(g);
					sp.attachedBubble.drawFront(g);
					yp=sp.posY-(offsetX/10);
				}
				// save render state
				final int  ff=sp.frame;
				final int st= sp.stance;
				final int x=sp.posX;

				sp.resetFrame();
				sp.draw(g, x, yp,ff,st, true);
				if(sp.attachedBubble!=null){	sp.attachedBubble.drawBubble(g, GameState2.camera);}
			}
			else if(!confirming)
			{
				g.drawImage(Actor.shadowImage,slotPositions[i][0]+1, slotPositions[i][1],3);
				// draw empty slot
				if (i < 2 || sprites.size() > 1)
				{
					HudPanel.drawSlotCard(g, slotPositions[i][0]-18, slotPositions[i][1]-32,36, 16, (byte) 1,4);// slot boxes                    
					Fonts.small.drawString(g, Strings.emptySlotLabel, slotPositions[i][0], slotPositions[i][1]- 30, 2);
				}
			}

			// draw selection marker for selected slot
			if (i == selectedSlot&&	GameState2.isTouchDevice())
			{
				if(confirming)
				{g.drawImage(HudPanel.image03,slotPositions[i][0], slotPositions[i][1] -52,3);}
				else
				{
					int yy = slotPositions[i][  1]  -52;
					final int xx = slotPositions[i][  0];
					// A one-frame marker bobs up 0 to 4 px with frameNumber % 5; otherwise
					// blinkCounter runs up to frameCount-1 and back, e.g. frameCount 4 gives
					// 0,1,2,3,2,1,0.
					if (HudPanel.sprite09.frameCount == 1)
					{
						final int frame = GameState2.   frameNumber    %  5;
						yy -= frame;
						g.drawImage(HudPanel.sprite09.image,xx, yy,3);
					}
					else
					{
						if (blinkDirection)
						{
							if ((GameState2.frameNumber %3)== 0)
							{blinkCounter++;				}
							if(blinkCounter>=HudPanel.sprite09.frameCount-1)
							{blinkDirection=false		;}
						}
						else
						{
							if ((GameState2.frameNumber %3)== 0)
							{blinkCounter--		;		}
							if(blinkCounter<= 0)
							{blinkDirection=true	;	}
						}
						HudPanel.sprite09.drawFrame(blinkCounter, xx, yy - 3, 0, 3, g);
					}
				}

			}
			++i;
		}

		if (GameState2.hudOverlay!=null)
		{GameState2.hudOverlay.drawOverlay(g);}

		// Names and states go in a later loop so they draw over every character and the overlay;
		// kind 1 uses colour 6, kind 2 colour 3, others 0.
		i = 0;
		while (i < sprites.size())
		{// draw character state in separate loop for layering
			if (i < sprites.size())
			{
				final  Character2 sp =( Character2)sprites.get(i);
				byte  color = 0;
				if (sp.kind == 1)
				{color = 6;}
				else if (sp.kind == 2)
				{color = 3;}

				sp.drawState(g, color, -1);
				HudPanel.drawShadowText(g,Strings.namePrefix+" "+ sp.name, sp.posX,
						sp.posY-sp.hoverOffset - sp.labelOffset - 28, 2, color);
				if (sp.badge != null)
				{sp.badge.draw(g);}
			}
			++i;
		}

		// draw extra button
		if (rightButton != null)
		{
			rightButton.render(g, rightButton.posX, rightButton.posY);
		}
	}

	public  final void tick()
	{
		Background.setTheme(Background.defaultTheme);

		// The cursor keeps its base position plus a tenth of the bob offset.
		cursor.update((GameCanvas.screenWidth/ 7) << 2, GameCanvas.screenHeight - 105, offsetX /10, (byte) cursor.mode);

		// One tick in 40 picks a random direction; the bounds below then turn it back.
		if (MathUtil.randomInt(40)== 0)
		{
			if (MathUtil.randomInt(2) == 0)
			{moveStep = 4;}
			else
			{moveStep = -4;}
		}
		// Starting at 0 with step 4, offsetX goes to 4, turns, falls to -52, turns at -52 < -50,
		// so it stays within -52 to 4.
		if ((offsetX > 0) && (moveStep > 0))
		{moveStep = -4;}
		else if (offsetX < -50 && moveStep < 0)
		{moveStep = 4;}

		offsetX += moveStep;

		if (GameState2.hudOverlay != null)
		{GameState2.hudOverlay.updateOverlay();}

		// Every 100 ticks the caption of slot (frameCounter/100)%3 is refreshed, e.g. 400 gives
		// slot 1; other kinds add 90 so the next slot refreshes 10 ticks later.
		if ((frameCounter % 100) == 0)
		{
			final int index = (frameCounter /100) % 3;
			if (index < sprites.size())
			{
				final  Character2 sp=( Character2)sprites.get(index);
				if (sp.kind == 1)
				{sp.caption = Strings.levelPrefixKind1 +" "+ MathUtil.formatNumber(sp.level);				}
				else if (sp.kind == 2)
				{sp.caption =Strings.levelPrefixKind2 +" "+ MathUtil.formatNumber(sp.level);				}
				else
				{frameCounter += 90;								}
			}
		}
		int idx = 0;
		while (idx < sprites.size())
		{
			// update each character
			final Actor ch =(Character2) sprites.get(idx);
			ch.prevY = ch.posY;

			ch.animateStep( 14);
			ch.updatePhysics();
			ch.frameIndex++;

			if (ch.state == 0)
			{// state: idle
				if (ch.frameIndex > ch.idleFrames.length - 1)
				{ch.frameIndex = 0;}

				ch.frame = ch.idleFrames[ch.frameIndex];
			}
			else if (ch.state == 2)
			{// state: start animation
				// After 15 frames the character walks toward a point 10 left of and 24 below the
				// cursor.
				if (ch.frameIndex > frameSequence.length - 1)
				{
					ch.frameIndex = 0;
					ch.state = 1;
					ch.targetX = cursor.posX - 10;
					ch.targetY = cursor.posY + 24;

					if (this.state == 2)
					{selectButton.activate();					}
				}
				else
				{ch.frame = frameSequence[ch.frameIndex];	 }
			}
			else if (ch.state == 1)
			{// state: moving toward cursor
				if (ch.frameIndex > ch.walkFrames.length - 1)
				{ch.frameIndex = 0;}
				ch.frame = ch.walkFrames[ch.frameIndex];
				ch.posX += ch.velX;
				ch.posY += ch.velY;

				// Within 12 units of the target it stops and takes velocity covering a sixth of
				// the gap to the cursor per tick, e.g. a 30 px gap gives velX 5.
				if (Actor.distance(ch.posX, ch.posY, ch.targetX, ch.targetY) < 12)
				{
					ch.velX = 0;
					ch.velY = 0;
					ch.state = 5;

					if (this.state == 1)
					{
						ch.velX = (cursor.posX - 10 - ch.posX) /6;
						ch.velY = (cursor.posY - ch.posY) /6;
					}
					else
					{
						ch.velX = (cursor.posX- 10 - ch.posX) / 6;
						ch.velY = (cursor.posY- ( 2)- ch.posY) / 6;
					}

					ch.frameIndex = 0;
					ch.stance = 2;
					ch.phase = 2;
				}
				else
				{
					ch.moveStep();
				}
			}
			else if (ch.state== 5)
			{// state: settling onto cursor
				ch.posX += ch.velX;
				ch.posY += ch.velY;
				ch.frame = 60;
				// frameIndex is already 1 on the first settle tick, so hoverOffset runs 10, 12,
				// 12, 7, then lands at 0 on frame 5.
				if (ch.frameIndex < 2)
				{
					ch.hoverOffset = (ch.frameIndex + 1) * 5;				}
				else if (ch.frameIndex != 2 && ch.frameIndex != 3)
				{
					if (ch.hoverOffset > 3)
					{ch.hoverOffset = 12 - (((ch.frameIndex - 3)) * 5);	}
				}
				else
				{
					ch.hoverOffset = 12;
				}

				// On landing in state 1 the character sits on the cursor and takes it as its
				// bubble; otherwise it parks 30 px left. The break leaves later characters
				// unupdated this tick.
				if (ch.frameIndex == 5)
				{
					ch.hoverOffset = 0;
					ch.state = 0;
					ch.velX = 0;
					ch.velY = 0;

					if (state == 1)
					{
						ch.posX = cursor.posX - 10;
						ch.posY = cursor.posY;
						cursor.visible = false;
						ch.attachedBubble =  cursor;

						if (sprites.size() > 1)
						{ch.caption = Strings.attachedCaption;}
					}
					else
					{
						ch.posX = cursor.posX - 30;
						ch.posY = cursor.posY - 2;
					}

					if (sprites.size()== 1)
					{
						Network.getInstance().sendSlotChoice(selectedId, (byte) 0, ch.uid);
						Network.getInstance().sendCommit ((byte) 3);
						GameState2.showMessage(Strings.requestMessage, false);
					}

					break;
				}
			}

			++idx;
		}

		frameCounter++;

		// In state 1 with several characters, a selection out of range or on the first pick
		// advances one slot per tick.
		if ((state == 1) && sprites.size() > 1)
		{
			if (selectedSlot < 0 || selectedSlot >= sprites.size() ||
					(selectedSlot == lastSelected))
			{selectedSlot++;}
		}

	}

	public final void handleKeyInput()
	{
		// Keys do nothing while the start animation runs.
		if (  (state == 2))
		{return;}
		if (GameState2.isKeyPressed(0))
		{// go left
			// Left cycles 0 to 1 to 2 to 0, slot 1 being left of centre; after a first pick at
			// slot 1 in state 1 only 2 to 0 is allowed.
			if (state == 1&& lastSelected == 1)
			{
				if (selectedSlot == 2) selectedSlot=0;
			}
			else if (selectedSlot == 0 || sprites.size() > 1)
			{
				if (selectedSlot == 0) selectedSlot=1;
				else
				if (selectedSlot== 1) selectedSlot=2;
				else
				if (selectedSlot == 2) selectedSlot=0;
			}

			GameState2.consumeKey(0);
		}
		else if (GameState2.isKeyPressed(2))
		{
			// move right
			if (state == 1 && lastSelected == 0)
			{
				if (selectedSlot == 1) selectedSlot=2;
			}
			else if (selectedSlot== 1 || sprites.size() > 1)
			{
				if (selectedSlot == 0) selectedSlot=2;
				else
				if (selectedSlot == 1) selectedSlot=0;
				else
				if (selectedSlot == 2) selectedSlot=1;
			}
			GameState2.consumeKey(2);
		}
		// Confirm mode limits the range to occupied slots, otherwise to the three slots.
		if (confirming)	{selectedSlot= HudPanel.clampIndex(selectedSlot, sprites.size() -1, true);}
		else {selectedSlot= HudPanel.clampIndex(selectedSlot, 2, true);}

		super.handleKeyInput();
	}

	public final void handlePointerInput()
	{
		if ( (state== 2) ){return;}



		if (GameState2.pointerPressed)
		{
			int i = 0;
			while (i < slotPositions.length)
			{
				// Each box spans 70 px above to 10 px below the slot y; clearing pointerPressed
				// stops one tap hitting two slots.
				if (GameState2.isPointerIn(slotPositions[i][0] - (hitWidth / 2),slotPositions[i][1]- hitHeight+ 10,
						hitWidth,hitHeight))
				{
					if  (confirming)
					{
						if(i < sprites.size())
						{
							selectedSlot=i;
							retryButton.activate();
						}
					}
					else if(i <= sprites.size() )
					{
						selectedSlot = i;
						selectButton.activate();
					}
					GameState2.pointerPressed=false;
					break;
				}
				++i;
			}
		}

		// The buttons list is only filled in demo confirm mode, one button per character.
		for (int i=0;i<buttons.size(); i++)
		{// button selection (action button)
			final ActionButton btn =(ActionButton) buttons.get(i);
			btn.checkClick();
		}

		super.handlePointerInput();

	}

	private void setupButtons()
	{
		// The list is rebuilt from scratch so buttons from the previous mode never linger.
		buttons.clear();

		if (confirming)
		{

			if  (GameState2.isTouchDevice())
			{
				retryButton = new ActionButton(Strings.retryLabel, 2, this);
				middleButton=retryButton;
			}

			// Confirm mode puts the confirm label on the right, cancel on the left and, on touch,
			// retry in the middle.
			selectButton = new ActionButton(Strings.confirmLabel, 0, this);
			selectButton = HudPanel.positionButton(selectButton, 2);
			rightButton=selectButton;

			leftButton= cancelButton;


			if(GameState2.isDemo)
			{
				// Each demo button sits 92 px above its character and sends id 4 with that
				// character's index.
				for(int i = 0; i < sprites.size(); i++)
				{
					final Actor sprite = ( Character2) sprites.get(i);
					final ActionButton btn = new ActionButton(Strings.slotButtonLabel,4,i, this);
					btn.setPlacement(sprite.posX, sprite.posY- 92,(AnimatedSprite)null, btn.label);
					btn.stackCount=3;
					buttons.add(btn);
				}

			}

		}
		else if (  (state== 0) )
		{
			selectButton = new ActionButton(Strings.selectLabel, 0, this);

			if  (GameState2.isTouchDevice())
			{
				middleButton=selectButton;
			}

		}
		else if (state == 1)
		{
			if (sprites.size() > 1)
			{
				selectButton = new ActionButton(Strings.secondSelectLabel, 0, this);

				if  (GameState2.isTouchDevice())
				{
					middleButton=selectButton;
				}
				leftButton=null;
				rightButton=  helpButton;

			}
			else
			{middleButton=  null;			rightButton=  null;
			leftButton=null;		}
		}
		else if   (state== 2)
		{
			// All soft keys are cleared so nothing can be pressed during the start animation.
			middleButton=  null;			rightButton=  null;		leftButton=null;
		}



	}

}
