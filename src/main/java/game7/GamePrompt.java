/*
 * Runs one step of an in-game tutorial overlay. The constructor uses its type and step to choose
 * the text, an anchor point, an alignment and an optional animated hand pointer, and in many cases
 * it records progress in Effects.stage and saves settings. update polls fire or tap input only
 * while no popup, dialog or on-screen keyboard is up, and it animates the hand. paint draws the
 * wrapped text card and the hand. advance either chains to another prompt through
 * Effects.showPrompt or moves Effects.stage on, then marks this prompt finished. The static
 * helpers pick the prompt for the saved stage and drop prompts of a given type from
 * Effects.prompts.
 */
package game7;

public final class GamePrompt extends Draw
{
	
	/**
	 * The box is placed relative to this point, and alignment decides which corner or edge of the
	 * box sits on it.
	 */
	private int anchorX;
	private int anchorY;
	private int width;
	/**
	 * Number of wrapped lines times GameState2.lineHeight. It is used as the card height and for
	 * the upward offsets of alignments 33, 3, -1 and 2.
	 */
	private int textHeight;
	/**
	 * Selects the constructor branch and the way advance reacts. step picks a sub-prompt within
	 * one type.
	 */
	private int type;
	private int step;
	/**
	 * Top-left corner of the text card, derived from the anchor and alignment at the end of the
	 * constructor.
	 */
	private int boxX;
	private int boxY;
	/**
	 * 0 puts the box's top-left at the anchor, 1 its top-right, 33 its bottom-centre, 3 its
	 * centre, -1 its bottom-right and 2 its bottom-left. Any other value leaves boxX and boxY at
	 * 0.
	 */
	private int alignment;
	private String text;
	/**
	 * Stays null when no text is set, and paint then skips the card.
	 */
	private String[] lines;
	private Button button;
	private Font font;
	/**
	 * Reused as the bouncing hand. Null means no hand is drawn or animated.
	 */
	private Projectile pointer;
	private TextRenderer textRenderer = new TextRenderer();
	
	// Public Vars.
	public boolean active;
	public boolean finished; // Set when the prompt is done.
	public boolean hasTarget; // Set when a target unit was found.
	
	
	/**
	 * width defaults to 100 and is widened to 140 by the menu-screen prompts.
	 */
	public GamePrompt( int par1, int par2 )
	{
		type = par1;
		step = par2;
		active = true;
		width = 100;
		font = Font.standard;
		
		// A type with no case here leaves text null, so only the pointer (if any) is shown.
		switch ( type )
		{
			// Finishes at once, because the dialog carries the interaction and this prompt draws
			// nothing of its own.
			case 0:
				button = new Button( Strings.promptLabel, 2, this );
				GameState2.showDialog( Strings.tutorialText[ 0 ], button, false );
				finished = true;
				break;
			
			
			case 1:
				text = Strings.tutorialText[ 2 ];
				anchorX = 100;
				anchorY = 5;
				alignment = 0;
				// The hand starts 20 px below the anchor and slides left (direction 0).
				showPointer( anchorX, anchorY + 20, 0 );
				// Saving right after setting the stage lets a restart resume at this tutorial
				// point through showStagePrompt.
				Effects.stage = par1;
				GameState2.settings.save();
				break;
			
			
			case 2:
				if ( par2 == 0 )
				{
					text = Strings.tutorialText[ 3 ];
				}
				
				else
				
				if ( par2 == 1 )
				{
					if ( GameState2.touchMode )
					{
						text = Strings.tutorialText[ 5 ];
					}
					
					else
					{
						text = Strings.tutorialText[ 4 ];
					}
				}
				
				// Wraps early because the pointer position below needs textHeight. The wrap at the
				// end of the constructor repeats it with the same width.
				lines = font.wrap( text, width );
				textHeight = lines.length * GameState2.lineHeight;
				// In touch mode outside layout 1 the box hangs to the left of softkey 1. Otherwise
				// it sits centred above softkey 2, and in both branches the anchor is 30 px above
				// the key.
				if ( GameState2.touchMode && Format.layoutMode != 1 )
				{
					anchorX = Format.softkeyPositions[ 1 ][ 0 ];
					anchorY = Format.softkeyPositions[ 1 ][ 1 ] - 30;
					alignment = 1;
					// The hand starts at the box's bottom edge. For example, 3 lines at a
					// lineHeight of 12 put it 36 px below anchorY, and direction 5 slides it down
					// with frame 7.
					showPointer( anchorX, anchorY + textHeight, 5 );
				}
				
				else
				{
					anchorX = Format.softkeyPositions[ 2 ][ 0 ];
					anchorY = Format.softkeyPositions[ 2 ][ 1 ] - 30;
					alignment = 33;
					showPointer( anchorX, anchorY, 5 );
				}
				
				Effects.stage = type;
				GameState2.settings.save();
				break;

			
			// Touch layout 1 and key mode both centre the box above the bottom bars with no hand.
			// Only touch mode with another layout points at the board.
			case 3:
				if ( GameState2.touchMode )
				{
					if ( Format.layoutMode == 1 )
					{
						text = Strings.tutorialText[ 8 ];
						anchorX = Screen2.centerX;
						// barHeight << 1 is two bar heights. For example, a height of 320 and a
						// barHeight of 20 give anchorY 280, and alignment 33 then puts the box's
						// bottom there.
						anchorY = Screen2.height - ( GameState2.barHeight << 1 );
						alignment = 33;
					}
					
					else
					{
						text = Strings.tutorialText[ 7 ];
						anchorX = Format.x + 15;
						anchorY = Format.y - 45;
						alignment = 0;
						// Wrapped here too, so that the hand can start at the box's bottom edge.
						lines = font.wrap( text, width );
						textHeight = lines.length * GameState2.lineHeight;
						showPointer( anchorX, anchorY + textHeight, 3 );
					}
				}
				
				else
				{
					text = Strings.tutorialText[ 6 ];
					anchorX = Screen2.centerX;
					anchorY = Screen2.height - ( GameState2.barHeight << 1 );
					alignment = 33;
				}
				
				Effects.stage = type;
				GameState2.settings.save();
				break;
			
			
			case 4:
				if ( GameState2.touchMode )
				{
					if ( Format.layoutMode == 1 )
					{
						text = Strings.tutorialText[ 8 ];
						anchorX = Screen2.centerX;
						anchorY = Screen2.height - ( GameState2.barHeight << 1 );
						alignment = 33;
					}
					
					else
					{
						text = Strings.tutorialText[ 10 ];
						// With alignment 1 the box ends 15 px left of icon 3, and the hand slides
						// right toward the icon.
						anchorX = Format.iconPositions[ 3 ][ 0 ] - 15;
						anchorY = Format.iconPositions[ 3 ][ 1 ];
						alignment = 1;
						showPointer( anchorX, anchorY + 20, 1 );
					}
				}
				
				else
				{
					text = Strings.tutorialText[ 9 ];
					anchorX = Screen2.centerX;
					anchorY = Screen2.height - ( GameState2.barHeight << 1 );
					alignment = 33;
				}
				
				Effects.stage = par1;
				GameState2.settings.save();
				break;
			
			
			case 5:
				if ( GameState2.touchMode )
				{
					text = Strings.tutorialText[ 18 ];
					anchorX = Format.iconPositions[ 2 ][ 0 ] - 15;
					anchorY = Format.iconPositions[ 2 ][ 1 ] + 20;
					// Alignment -1 puts the box's bottom-right corner at the anchor. The anchor is
					// 20 px below the icon, so the box sits above and to the left of that point.
					alignment = -1;
					showPointer( anchorX, anchorY - 5, 1 );
				}
				
				else
				{
					text = Strings.tutorialText[ 17 ];
					anchorX = Screen2.centerX;
					anchorY = Screen2.height - ( GameState2.barHeight << 1 );
					alignment = 33;
				}
				
				Effects.stage = par1;
				GameState2.settings.save();
				break;
			
			
			case 6:
				if ( GameState2.touchMode )
				{
					text = Strings.tutorialText[ 13 ];
					anchorX = Format.iconPositions[ 1 ][ 0 ] + 35;
					anchorY = Format.iconPositions[ 1 ][ 1 ];
					alignment = 0;
					showPointer( anchorX, anchorY + 15, 0 );
				}
				
				else
				{
					text = Strings.tutorialText[ 12 ];
					anchorX = Screen2.centerX;
					anchorY = Screen2.height - ( GameState2.barHeight << 1 );
					alignment = 33;
				}
				
				Effects.stage = par1;
				GameState2.settings.save();
				break;
			
			
			// Both modes share one position; only the text differs.
			case 7:
				if ( GameState2.touchMode )
				{
					text = Strings.tutorialText[ 15 ];
					anchorX = Format.targetX + 35;
					anchorY = Format.targetY;
					alignment = 0;
					showPointer( anchorX, anchorY + 15, 0 );
				}
				
				else
				{
					text = Strings.tutorialText[ 14 ];
					anchorX = Format.targetX + 35;
					anchorY = Format.targetY;
					alignment = 0;
					showPointer( anchorX, anchorY + 15, 0 );
				}
				
				Effects.stage = par1;
				GameState2.settings.save();
				break;
				
			
			case 8:
				if ( GameState2.touchMode )
				{
					text = Strings.tutorialText[ 20 ];
				}
				
				else
				{
					text = Strings.tutorialText[ 19 ];
				}
				
				// Only the first unit whose monsterType is 3, 4 or 7 is used. If none exists,
				// hasTarget stays false and the zero anchor with alignment 0 puts the box at the
				// screen's top-left with no hand.
				for ( int i = 0; i < Effects.units.size(); i++ )
				{
					Unit unit = ( Unit )Effects.units.get( i );
					
					if ( unit.monsterType == 3
					|| unit.monsterType == 4
					|| unit.monsterType == 7 )
					{
						anchorX = unit.posX;
						anchorY = unit.posY - 40;
						alignment = 33;
						showPointer( anchorX, anchorY, 3 );
						hasTarget = true;
						break;
					}
				}
				
				// The stage is set to 9, not to this type, so the next showStagePrompt shows type
				// 9.
				Effects.stage = 9;
				GameState2.settings.save();
				break;
			
			
			case 9:
				if ( GameState2.touchMode )
				{
					text = Strings.tutorialText[ 22 ];
					anchorX = 100;
					anchorY = 5;
					alignment = 0;
					showPointer( anchorX, anchorY + 20, 0 );
				}
				
				else
				{
					text = Strings.tutorialText[ 21 ];
					anchorX = 20;
					anchorY = Screen2.height - 30;
					// Alignment 2 places the box's bottom-left at the anchor, near the lower-left
					// of the screen.
					alignment = 2;
					showPointer( anchorX, anchorY, 3 );
				}
				
				Effects.stage = 10;
				GameState2.settings.save();
				break;
			
			
			case 10:
				anchorX = Screen2.centerX;
				anchorY = Screen2.height - ( GameState2.barHeight << 1 );
				alignment = 33;
				
				if ( par2 == 0 )
				{
					width = 140;
					text = Strings.tutorialText[ 23 ];
					Effects.stage = 10;
					GameState2.settings.save();
					showPointer( MenuLayout.left + 22 + 20, MenuLayout.top + 36, 0 );
				}
				
				else
				
				if ( par2 == 1 )
				{
					text = Strings.tutorialText[ 24 ];
					// Left edge of the item grid, centred in the menu, plus 10 px.
					int tempX = MenuLayout.left + MenuLayout.width / 2 - MenuLayout.cellSize * Config.gridColumns / 2 + 10;
					int tempY = MenuLayout.top + 32;
					
					// Scans the items in list order. Only the first item of type 4 gets a hand,
					// and if there is none no hand is shown.
					for ( int y = 0; y < GameData.items.size(); y++ )
					{
						Item2 item = ( Item2 )GameData.items.get( y );

						if ( item.type == 4 )
						{
							// Index y maps to column y % gridColumns and row y / gridColumns. For
							// example, with 4 columns, a cellSize of 30 and index 5, the hand
							// lands at tempX + 30 + 15 + 14 and tempY + 30 + 15.
							showPointer( tempX + ( y % Config.gridColumns ) * MenuLayout.cellSize + MenuLayout.cellSize / 2 + 14, tempY + ( y / Config.gridColumns ) * MenuLayout.cellSize + MenuLayout.cellSize / 2, 10 );
							break;
						}
					}
				}
				
				break;
			
			
			case 11:
				anchorX = Screen2.centerX;
				anchorY = Screen2.height - ( GameState2.barHeight << 1 );
				alignment = 33;
				width = 140;
				
				if ( par2 == 0 )
				{
					// Switches the menu to the tab being taught only when the menu screen is
					// current.
					if ( GameState2.currentScreen == GameState2.menuScreen )
					{
						GameState2.menuScreen.tab = 1;
						GameState2.menuScreen.refresh();
						GameState2.menuScreen.list.reset();
					}
					
					text = Strings.tutorialText[ 25 ];
					// Tab rows are spaced by rowHeight from top + 36. Later cases point at rows 2,
					// 3, 4 and 5 through << 1, * 3, << 2 and * 5.
					showPointer( MenuLayout.left + 22 + 20, MenuLayout.top + 36 + MenuLayout.rowHeight, 0 );
				}
				
				else
				
				if ( par2 == 1 )
				{
					text = Strings.tutorialText[ 26 ];
					int tempX = PointList.points[ 1 ][ 0 ] + 20;
					int tempY = PointList.points[ 1 ][ 1 ];
					showPointer( tempX + 12, tempY + 12, 10 );
				}
				
				else
				
				if ( par2 == 2 )
				{
					text = Strings.tutorialText[ 27 ];
				}
				
				break;
			
			
			case 12:
				anchorX = Screen2.centerX;
				anchorY = Screen2.height - ( GameState2.barHeight << 1 );
				alignment = 33;
				if ( par2 == 0 )
				{
					width = 140;
					text = Strings.tutorialText[ 36 ];
					showPointer( MenuLayout.left + 22 + 20, MenuLayout.top + 36 + ( MenuLayout.rowHeight << 1 ), 0 );
					
					if ( GameState2.currentScreen == GameState2.menuScreen )
					{
						GameState2.menuScreen.tab = 2;
						GameState2.menuScreen.refresh();
						GameState2.menuScreen.list.reset();
					}
				}
				
				else
				
				if ( par2 == 1 )
				{
					width = 140;
					text = Strings.tutorialText[ 37 ];
					// Points about a quarter of the way across. For example, with a menu width of
					// 200 it points at left + 100 - 65 + 10 + 44, which is left + 89. Step 2 uses
					// three quarters, which gives left + 177.
					showPointer( MenuLayout.left + MenuLayout.width / 2 - ( MenuLayout.width - 70 ) / 2 + 10 + ( ( MenuLayout.width - 22 ) / 4 ), MenuLayout.top + 20, 0 );
				}
				
				else
				
				if ( par2 == 2 )
				{
					width = 140;
					text = Strings.tutorialText[ 38 ];
					showPointer( MenuLayout.left + MenuLayout.width / 2 - ( MenuLayout.width - 70 ) / 2 + 10 + ( ( MenuLayout.width - 22 ) / 4 ) * 3, MenuLayout.top + 20, 0 );

					if ( GameState2.currentScreen == GameState2.menuScreen )
					{
						// Also selects the current list entry, so the panel the text describes is
						// open.
						GameState2.menuScreen.list.select();
					}
				}
				
				else
				
				if ( par2 == 3 )
				{
					width = 140;
					text = Strings.tutorialText[ 39 ];
				}
				
				break;
			
			
			case 13:
				anchorX = Screen2.centerX;
				anchorY = Screen2.height - ( GameState2.barHeight << 1 );
				alignment = 33;
				width = 140;
				// No stage is saved here. advance sets stage 15 when step 0 is dismissed.
				text = Strings.tutorialText[ 32 ];
				break;
			
			
			case 14:
				anchorX = Screen2.centerX;
				anchorY = Screen2.height - ( GameState2.barHeight << 1 );
				alignment = 33;
				if ( par2 == 0 )
				{
					width = 140;
					text = Strings.tutorialText[ 28 ];
					Effects.stage = 14;
					GameState2.settings.save();
				}
				
				else
				
				if ( par2 == 1 )
				{
					text = Strings.tutorialText[ 29 ];
					anchorX = 100;
					anchorY = 5;
					alignment = 0;
					showPointer( anchorX, anchorY + 20, 0 );
				}
				
				else
				
				if ( par2 == 2 )
				{
					text = Strings.tutorialText[ 30 ];
					showPointer( MenuLayout.left + 22 + 20, MenuLayout.top + 36 + ( MenuLayout.rowHeight << 2 ), 0 );
				}
				
				else
				
				if ( par2 == 3 )
				{
					text = Strings.tutorialText[ 31 ];
				}
				
				break;
			
			
			case 15:
				anchorX = Screen2.centerX;
				anchorY = Screen2.height - ( GameState2.barHeight << 1 );
				alignment = 33;
				if ( par2 == 0 )
				{
					width = 140;
					text = Strings.tutorialText[ 33 ];
					showPointer( MenuLayout.left + 22 + 20, MenuLayout.top + 36 + MenuLayout.rowHeight * 3, 0 );
					
					if ( GameState2.currentScreen == GameState2.menuScreen )
					{
						GameState2.menuScreen.tab = 3;
						GameState2.menuScreen.refresh();
						GameState2.menuScreen.list.reset();
					}
				}
								
				else
				
				if ( par2 == 1 )
				{
					width = 140;
					text = Strings.tutorialText[ 34 ];
					showPointer( MenuLayout.left + MenuLayout.width / 2 - ( MenuLayout.width - 70 ) / 2 + 10 + 40 + 20, MenuLayout.top + 32 + 24, 0 );
				}
				
				break;
			

			case 16:
				anchorX = Screen2.centerX;
				anchorY = Screen2.height - ( GameState2.barHeight << 1 );
				alignment = 33;
				// The stage moves to 17 before branching, so even the branches that finish at once
				// record progress.
				Effects.stage = 17;
				GameState2.settings.save();
				
				if ( par2 == 0 )
				{
					if ( GameState2.touchMode )
					{
						// In touch mode step 0 is skipped, and in key mode step 1 is skipped, so
						// each mode shows one step.
						finished = true;
					}
					
					else
					{
						width = 140;
						text = Strings.tutorialText[ 40 ];
						showPointer( MenuLayout.left + 22 + 20, MenuLayout.top + 36 + MenuLayout.rowHeight * 5, 0 );
						
						if ( GameState2.currentScreen == GameState2.menuScreen )
						{
							GameState2.menuScreen.tab = 5;
							GameState2.menuScreen.refresh();
							GameState2.menuScreen.list.reset();
						}
					}
				}
				
				else
				
				if ( par2 == 1 )
				{
					if ( GameState2.touchMode )
					{
						width = 140;
						text = Strings.tutorialText[ 41 ];
						alignment = 0;
						anchorX = Format.iconPositions[ 4 ][ 0 ] + 35;
						anchorY = Format.iconPositions[ 4 ][ 1 ] + 35;
						showPointer( anchorX, anchorY, 0 );
					}
					
					else
					
					{
						finished = true;
					}
				}

				break;

			
			case 17:
				// Finishes immediately and shows nothing.
				finished = true;
				break;


			case 18:
				ObjectList buttons = new ObjectList();
				buttons.add( new Button( Strings.yesLabel, 1, 1, this ) );
				buttons.add( new Button( Strings.noLabel, 1, 0, this ) );
				// The same yes/no dialog that buttonPressed opens for value 0.
				GameState2.showDialog( Strings.tutorialText[ 1 ], buttons, false );
				finished = true;
				break;
			
			
			case 19:
				width = 140;
				anchorX = Screen2.centerX;
				anchorY = Screen2.height - ( GameState2.barHeight << 1 );
				alignment = 33;
				text = Strings.tutorialText[ 42 ];
				break;
			
			
			case 20:
				width = 140;
				anchorX = Screen2.centerX;
				anchorY = Screen2.height - ( GameState2.barHeight << 1 );
				alignment = 33;
				text = Strings.tutorialText[ 43 ];
				break;
			
			
			case 21:
				width = 140;
				anchorX = Screen2.centerX;
				anchorY = Screen2.height - ( GameState2.barHeight << 1 );
				alignment = 33;
				text = Strings.tutorialText[ 44 ];
				break;
		}
		
		// Do text wrapping.
		if ( text != null )
		{
			// Wrapping after the switch means every branch that sets text gets lines and
			// textHeight at the final width.
			lines = font.wrap( text, width );
			textHeight = lines.length * GameState2.lineHeight;
		}
		
		// Get tooltip position from the anchor and alignment.
		if ( alignment == 0 )
		{
			boxX = anchorX;
			boxY = anchorY;
		}
		
		else
		
		if ( alignment == 1 )
		{
			boxX = anchorX - width;
			boxY = anchorY;
		}
		
		else
		
		if ( alignment == 33 )
		{
			boxX = anchorX - ( width / 2 );
			boxY = anchorY - textHeight;
		}
		
		else
		
		if ( alignment == 3 )
		{
			boxX = anchorX - ( width / 2 );
			boxY = anchorY - ( textHeight / 2 );
		}
		
		else
		
		if ( alignment == -1 )
		{
			boxX = anchorX - width;
			boxY = anchorY - textHeight;
		}
		
		else
		
		if ( alignment == 2 )
		{
			boxX = anchorX;
			boxY = anchorY - textHeight;
		}
		
		// Display the text.
		if ( text != null )
		{
			// The text is inset 3 px from the card's corner.
			textRenderer.setText( text, boxX + 3, boxY + 3, width, font );
		}
		
		// Clears input so that the press which created this prompt is not read by update as a
		// press to advance it.
		GameState2.clearInput();
	}
	
	
	// Button callback.
	public final void buttonPressed( int par1, int par2 )
	{
		// Value 0 reopens the yes/no question.
		if ( par1 == 0 )
		{
			ObjectList buttons = new ObjectList();
			buttons.add( new Button( Strings.yesLabel, 1, 1, this ) );
			buttons.add( new Button( Strings.noLabel, 1, 0, this ) );
			GameState2.showDialog( Strings.tutorialText[ 1 ], buttons, false );
		}
		
		else
		
		if ( par1 == 1 )
		{
			GameState2.closeDialog();
			// Yes sets stage 2 and starts prompt type 1. Any other answer sets stage -1, which
			// showStagePrompt ignores because it acts only on stages of 0 or more.
			if ( par2 == 1 )
			{
				Effects.stage = 2;
				Effects.showPrompt( 1, 0 );
			}
			
			else
			{
				Effects.stage = -1;
			}
			GameState2.settings.save();
		}
		
		else
		
		if ( par1 == 2 )
		{
			GameState2.closeDialog();
			// Sets stage 18 and saves before sending the network packet with view code -65.
			Effects.stage = 18;
			GameState2.settings.save();
			Packet2 p = Network.createPacket();
			p.createView( ( byte )-65 );
			p.attachView();
		}
		
		super.buttonPressed( par1, par2 );
	}
	
	
	// Paint Method.
	public final void paint( Graphics2 g )
	{
		if ( lines != null )
		{
			// The card is 3 px wider than the text width, which pairs with the 3 px text inset.
			Draw.drawCard( g, boxX, boxY, width + 3, textHeight, ( byte )1, 4 );
			if ( textRenderer != null )
			{
				textRenderer.paint( g, 0 );
			}
		}
		
		if ( pointer != null )
		{
			// The hand image loads on the first paint that needs it. That frame returns without
			// drawing the hand, so the hand appears from the next frame.
			if ( Draw.uiImage19 == null )
			{
				Draw.uiImage19 = ImageLoader2.loadFromPath( "/interface/hand.png" );
				return;
			}
			
			// Draws a 14 by 16 region. pointer.frame is the value showPointer picked for the
			// direction.
			g.drawRegion( Draw.uiImage19, 0, 0, 14, 16, pointer.frame, pointer.x, pointer.y, 3 );
		}
	}


	// Update.
	public final void update()
	{
		// Input is ignored while any popup, dialog or on-screen keyboard is open, but the text and
		// the hand still animate.
		if ( GameState2.popup == null && GameState2.dialog == null && !GameState2.keyboard.visible )
		{
			handleKeys();
			handlePointer();	
		}
		
		if ( textRenderer != null )
		{
			textRenderer.update();
		}
		
		if ( pointer != null )
		{
			pointer.timer++;
			
			// On ticks 1 to 9 the hand moves and its speed decays by one toward zero. For example,
			// dx -5 moves -5, -4, -3, -2, -1 and then 0, for 15 px in total.
			if ( pointer.timer < 10 )
			{
				pointer.x += pointer.dx;
				pointer.y += pointer.dy;
				
				if ( pointer.dx > 0 )
				{
					pointer.dx--;
				}
				
				if ( pointer.dx < 0 )
				{
					pointer.dx++;
				}
				
				if ( pointer.dy > 0 )
				{
					pointer.dy--;
				}
				
				if ( pointer.dy < 0 )
				{
					pointer.dy++;
				}
			}
			
			else
			
			if ( pointer.timer == 15 )
			{
				pointer.x = pointer.startX;
				pointer.y = pointer.startY;
				pointer.dx = pointer.startDx;
				pointer.dy = pointer.startDy;
				pointer.timer = 0;	
			}
		}
	}
	
	
	// Handle and process key presses.
	public final void handleKeys()
	{
		// Types 0, 8, 17 and 18 are absent, so fire never dismisses them and advance is not
		// reached for them from here.
		switch ( type )
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 19:
			case 20:
			case 21:
				if ( GameState2.isFirePressed() )
				{
					advance();
				}
				break;
		}
	}
	
	// Handle and process pointer presses.
	public final void handlePointer()
	{
		// Uses the same type list as handleKeys, so a tap and fire behave alike.
		switch ( type )
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 19:
			case 20:
			case 21:
				if ( GameState2.pointerTapped )
				{
					advance();
				}
				break;
		}
	}

	
	// Activate the next phase of the prompt system.
	private void advance()
	{
		// Wait for the text animation to finish first.
		if ( textRenderer != null )
		{
			// A press during the text animation is consumed without advancing, so the reader needs
			// a second press once the text is complete.
			if ( !textRenderer.complete() )
			{
				GameState2.clearInput();
				return;
			}
		}
		
		// Branches that break fall through to finished = true, and branches that return keep this
		// prompt open. For example, type 1 leads to type 3, then to type 2 step 0, then to type 2
		// step 1, which just finishes.
		switch ( type )
		{
			case 1:
				Effects.showPrompt( 3, 0 );
				break;
			
			case 2:
				if ( step == 0 )
				{
					Effects.showPrompt( 2, 1 );
					break;
				}
				
				if ( step != 1 )
				{
					return;
				}
				break;
			
			case 3:
				Effects.showPrompt( 2, 0 );
				break;
			
			case 4:
				Effects.showPrompt( 5, 0 );
				break;
				
			case 5:
				Effects.showPrompt( 6, 0 );
				break;
			
			case 6:
				Effects.showPrompt( 7, 0 );
				GameState2.messages.show( Strings.noticeTitle, "", Strings.noticeText, ( byte )0, false );
				break;
				
			case 7:
				finished = true;
				// Stage 8 makes the next showStagePrompt show the unit-targeting prompt.
				Effects.stage = 8;
				GameState2.settings.save();
				return;
			
			case 9:
				finished = true;
				return;
			
			
			case 10:
				if ( step == 0 )
				{
					Effects.showPrompt( 10, 1 );
					break;
				}
				
				else
				
				if ( step == 1 )
				{
					Effects.showPrompt( 11, 0 );
					break;
				}
				
				return;
			
			
			case 11:
				
				if ( step == 0 )
				{
					Effects.showPrompt( 11, 1 );
					break;
				}
				
				else
				
				if ( step == 1 )
				{
					Effects.showPrompt( 11, 2 );
					break;
				}
				
				else
				
				if ( step == 2 )
				{
					// The last step of type 11 only moves the stage to 14. Type 14 is started
					// later by showStagePrompt when quests exist.
					Effects.stage = 14;
					GameState2.settings.save();
					break;
				}
				
				return;
								
			
			case 12:
				
				if ( step == 0 )
				{
					Effects.showPrompt( 12, 1 );
				}

				else
				
				if ( step == 1 )
				{
					Effects.showPrompt( 12, 2 );		
				}
								
				else
				
				if ( step == 2 )
				{
					Effects.showPrompt( 12, 3 );	
				}
				
				else
				
				if ( step == 3 )
				{
					Effects.stage = 16;
					GameState2.settings.save();
				}
				
				else
				{
					return;
				}
				
				break;
			
			
			case 13:
				
				if ( step != 0 )
				{
					return;
				}
				
				Effects.stage = 15;
				GameState2.settings.save();
				break;
			
			
			case 14:
				
				// Steps 0 and 1 just finish.
				if ( step == 0 || step == 1 )
				{
					break;
				}
				
				else
				
				if ( step == 2 )
				{
					Effects.showPrompt( 14, 3 );
				}
				
				else
				
				if ( step == 3 )
				{
					// Step 3 sets stage 13, which the default case of showStagePrompt turns into
					// prompt type 13.
					Effects.stage = 13;
					GameState2.settings.save();
				}
				
				else
				{
					return;
				}
				
				break;
				
				
			case 15:
				
				if ( step == 0 )
				{
					Effects.showPrompt( 15, 1 );
					break;
				}

				else
				
				if ( step == 1 )
				{
					// The last step of type 15 chains straight into type 12 step 0.
					Effects.showPrompt( 12, 0 );
					break;
				}
				
				return;
			
			
			case 16:
				if ( step != 0 && step != 1 )
				{
					return;
				}
				break;

				
			case 19:
			case 20:
			case 21:
				break;
				
			default:
				// A type that is not listed never finishes through advance.
				return;
		}
		
		finished = true;
	}
	
	
	// Remove the given prompt type.
	public static void removePrompts( int par1 )
	{
		// Removes every prompt of the given type. The i-- keeps the index on the element that
		// shifted into the removed slot.
		if ( Effects.prompts != null )
		{
			for ( int i = 0; i < Effects.prompts.size(); i++ )
			{
				GamePrompt p = ( GamePrompt )Effects.prompts.get( i );
				if ( p.type == par1 )
				{
					Effects.prompts.remove( p );
					i--;
				}
			}
		}

	}
	
	
	// Show the prompt for the current tutorial stage.
	public static void showStagePrompt( boolean par1 )
	{
		// par1 gates stages 10, 14, 15 and 16, and every other non-negative stage shows
		// regardless. The default case uses the stage number as the prompt type, so stage 3 shows
		// prompt (3, 0).
		if ( Effects.stage >= 0 )
		{
			switch ( Effects.stage )
			{
				case 2:
					
					// Stage 2 shows type 4 and drops any type 2 prompts left from the earlier
					// steps.
					Effects.showPrompt( 4, 0 );
					removePrompts( 2 );
					break;

					
				case 8:
					
					Effects.showPrompt( 8, 0 );
					break;

				
				case 9:
					
					Effects.showPrompt( 9, 0 );
					break;
					
					
				case 10:
					
					if ( par1 )
					{
						Effects.showPrompt( 10, 0 );
					}
					break;
				
				
				case 14:
					
					if ( par1 )
					{
						// Needs at least one quest. It opens the menu's tab 4 when the menu screen
						// is current.
						if ( GameData.quests.size() > 0 )
						{
							Effects.showPrompt( 14, 2 );
							
							if ( GameState2.currentScreen == GameState2.menuScreen )
							{
								GameState2.menuScreen.tab = 4;
								GameState2.menuScreen.refresh();
								GameState2.menuScreen.list.reset();
							}
						}
					}
					
					break;
					
				
				case 15:
					
					if ( par1 )
					{
						Effects.showPrompt( 15, 0 );
					}
					
					break;
					
				
				case 16:
					
					// Type 16 step 0 is skipped in touch mode, matching the constructor's
					// immediate finish there.
					if ( par1 && !GameState2.touchMode )
					{
						Effects.showPrompt( 16, 0 );
					}
					break;
					
				
				default:
					
					Effects.showPrompt( Effects.stage, 0 );
					break;
			}
		}
	}
	
	
	// Create the animated pointer at the given position, moving in the given direction.
	private void showPointer( int par1, int par2, int par3 )
	{
		// par3 sets the direction: 0 is left at 5, 1 is right with frame 2, 2 is up with frame 5,
		// 3 and 5 are down with frames 6 and 7, and 10 is left at 3. Any other value leaves the
		// hand still.
		pointer = new Projectile( par1, par2 );
		pointer.startX = pointer.x;
		pointer.startY = pointer.y;
		
		if ( par3 == 0 )
		{
			pointer.dx = -5;
			pointer.dy = 0;
		}

		else
		
		if ( par3 == 1 )
		{
			pointer.dx = 5;
			pointer.dy = 0;
			pointer.frame = 2;
		}
		
		else
		
		if ( par3 == 2 )
		{
			pointer.dx = 0;
			pointer.dy = -5;
			pointer.frame = 5;
		}
		
		else
		
		if ( par3 == 3 || par3 == 5 )
		{
			pointer.dx = 0;
			pointer.dy = 5;
			if ( par3 == 3 )
			{
				pointer.frame = 6;
			}
			
			else
			{
				pointer.frame = 7;
			}
		}
		
		else
		
		if ( par3 == 10 )
		{
			// A starting speed of 3 gives a total glide of 3 + 2 + 1, which is 6 px.
			pointer.dx = -3;
			pointer.dy = 0;
		}
		
		// Keeps the start speeds so that update can restart the glide at tick 15.
		pointer.startDx = pointer.dx;
		pointer.startDy = pointer.dy;
	}

}
