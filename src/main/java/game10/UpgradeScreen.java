/*
 * Shows a two-page upgrade panel whose current page is kept in timer: page 0 lists the items in
 * WorldScreen.mainScreen.dropTarget with their summed bonuses, and page 1 lists the Hero.particles
 * rows where points from Hero.spread can be spent. show() builds one scroller per page, and
 * onEnter() advances the active scroller and the horizontal slide between pages once per frame.
 * Key and pointer handlers change the page or the selected row (enabledState), and
 * createTitleButton() rebinds the softkey after each page change. onClick() turns a purchase
 * request into a Network.sendUpgrade call, either directly or through an amount picker.
 */
package game10;

public final class UpgradeScreen extends ItemPanel {
		private ActionButton titleButton;
		private ScrollBar2 topScroll;
		private ScrollBar2 bottomScroll;
		/**
		 * Keeps the page-0 scroll position so show(), which rebuilds topScroll, can restore it.
		 */
		private int savedTopScroll = 0;
		private ScrollBar topShade = new ScrollBar();
		private ScrollBar bottomShade = new ScrollBar();
		/**
		 * The slide runs from slideOffset toward targetOffset. An offset of innerWidth brings page
		 * 1, drawn at x = innerWidth, into view.
		 */
		private int targetOffset;
		private int slideOffset;
		/**
		 * Grows by 10 on each frame of a slide, so the pages move faster as the slide goes on.
		 */
		private int slideSpeed = 20;
		private int rowHeight20;
		private int highlightTimer;
		/**
		 * Offered amounts for the purchase dialog, each capped by the remaining points and by the
		 * cap of 80 per row.
		 */
		private int[] purchaseAmounts = { 1, 2, 10 };
		/**
		 * Static and therefore shared by every instance; page-1 rows are drawn only while this is
		 * true.
		 */
		private static boolean detailsVisible;
		private static final int ACTION_NONE = 0;
		private static final int ACTION_CONFIRM = 1;
		private static final int ACTION_PURCHASE = 2;

		public UpgradeScreen( String s )
		{
			label = s;
			createTitleButton();
			topScroll = new ScrollBar2();
			// topScroll stays an empty placeholder until show() sizes it.
			kind = 2;
		}

		public final void show()
		{
			// Scroll range is the content height minus the visible height, plus a margin of
			// maxSlots at the top and the bottom.
			int newHeight = ( WorldScreen.mainScreen.dropTarget.size() * GameState2.lineHeight - innerHeight + ( maxSlots << 1 ) );
			topScroll = new ScrollBar2( titleX, titleY, innerWidth, innerHeight, newHeight, true );
			topShade.setBounds( titleX + innerWidth + maxSlots, titleY + maxSlots / 2, innerHeight - ( maxSlots << 1 ), 0xFF866C4E );
			topScroll.offset = savedTopScroll;
			topScroll.position = savedTopScroll;
			// Each page-1 row is four text lines tall.
			rowHeight20 = GameState2.lineHeight << 2;
			// The extra 1.5 lines leave room for the points header drawn above the rows.
			newHeight = Hero.particles.length * rowHeight20 - innerHeight + ( maxSlots << 1 ) + GameState2.lineHeight * 3 / 2;
			bottomScroll = new ScrollBar2( titleX, titleY, innerWidth, innerHeight, newHeight, true );
			bottomShade.setBounds( titleX + innerWidth + maxSlots, titleY + maxSlots / 2, innerHeight - ( maxSlots << 1 ), 0xFF866C4E );
		}

		public final void onClick( int action, int choice )
		{
			switch (action)
			{
				case ACTION_NONE:
					// Ignores a selection that is out of range or whose row is already at the cap
					// of 80.
					if (enabledState < 0 || enabledState >= Hero.particles.length || Hero.particles[enabledState].id >= 80) break;
					// With exactly one point no picker is needed, so the single point is sent at
					// once.
					if (Hero.spread <= 1)
					{
						if (Hero.spread == 1)
							Network.getInstance().sendUpgrade( (byte) enabledState, (short) 1 );
						else GameState2.showMessage( Strings.noPointsMessage );
						break;
					}
					ObjectList options = new ObjectList();
					// From here, action holds the last amount that was added, so an amount equal
					// to the previous one is skipped.
					choice = 0;
					for (int i = 0; i < purchaseAmounts.length; i++)
					{
						// Example with spread 5 and id 78: +1, then +2 (already at the cap 80-78),
						// then 10 clamps to 5 and then to 2, which equals the previous amount and
						// is skipped. The loop ends because 10 >= 5.
						if ((purchaseAmounts[i]) > Hero.spread) choice = Hero.spread;
						else choice = purchaseAmounts[i];
						if (choice > 80 - Hero.particles[enabledState].id) choice = 80 - Hero.particles[enabledState].id;
						ActionButton button = new ActionButton( "+".concat( String.valueOf( choice ) ), 2, choice, this );
						if (GameState2.compactButtons) button.stackCount = 3;
						if (choice != action)
						{
							action = choice;
							options.add( button );
						}
						// No larger amount can differ once an offered amount reaches the available
						// points.
						if (purchaseAmounts[i] >= Hero.spread) break;
					}
					GameState2.showOptions(
						Strings.upgradePrefix + Strings.unitNames[enabledState] + "?", options, Strings.confirmLabel );
					break;
				case ACTION_CONFIRM:
					try
					{
						// the amount is read from the open amount dialog; a negative or unparsable one falls back to 1
						ChoiceDialog dialog = (ChoiceDialog) GameState2.activeDialog;
						int amount = Integer.parseInt( dialog.singleButton.getText() );
						// A value of 0 is kept and sent as 0.
						if (amount < 0) amount = 1;
						choice = amount;
					}
					catch (Exception ex)
					{
						choice = 1;
					}
					Network.getInstance().sendUpgrade( (byte) enabledState, (short) choice );
					GameState2.refresh();
					break;
				case ACTION_PURCHASE:
					// choice is the amount carried by the "+n" button that was built in case
					// ACTION_NONE.
					Network.getInstance().sendUpgrade( (byte) enabledState, (short) choice );
					GameState2.refresh();
					break;
			}
		}

		/**
		 * Places the softkey at the bottom centre. It becomes the middle and action button only on
		 * page 1 while GameState2 is active; on page 0 both are cleared.
		 */
		private void createTitleButton()
		{
			titleButton = new ActionButton( Strings.upgradeTitle, 0, this );
			titleButton.setPlacement( GameCanvas.centerX, GameCanvas.screenHeight - ActionButton.defaultBoxHeight / 2, (AnimatedSprite) null, titleButton.label );
			if (timer == 1)
			{
				if (GameState2.isActive())
				{
					middleButton = titleButton;
					actionButton = middleButton;
				}
			}
			else middleButton = actionButton = null;
		}

		public final void drawButtons( ScreenGraphics g )
		{
			g.setColor( -2573687 );
			byte iconFrame = 0;
			// In navigation mode the softkey for the current page is drawn highlighted, and
			// iconFrame selects the matching centre icon.
			if (NavScreen.isMode())
			{
				if (timer == 1)
				{
					g.fillRoundRect(
						ItemPanel.panelX + 22 + ( ItemPanel.panelWidth18 - 22 ) / 2 - ItemPanel.panelWidth18 / 4 * 3 / 2,
						ItemPanel.panelY + 7, ItemPanel.panelWidth18 / 4 * 3 / 2, 16 );
					iconFrame = 2;
					HudPanel.drawOutlinedText(
						g, Strings.confirmLabel, ItemPanel.panelX + 22 + ( ItemPanel.panelWidth18 - 22 ) / 2 + 15, ItemPanel.panelY + 9, 0,
						6, 5 );
					Fonts.menuFont.drawText(
						g, Strings.backLabel, ItemPanel.panelX + 22 + ( ItemPanel.panelWidth18 - 22 ) / 2 - 15, ItemPanel.panelY + 9, 1 );
				}
				else if (timer == 0)
				{
					g.fillRoundRect(
						ItemPanel.panelX + 22 + ( ItemPanel.panelWidth18 - 22 ) / 2, ItemPanel.panelY + 7, ItemPanel.panelWidth18 / 4 * 3 / 2, 16 );
					iconFrame = 1;
					Fonts.menuFont.drawText(
						g, Strings.confirmLabel, ItemPanel.panelX + 22 + ( ItemPanel.panelWidth18 - 22 ) / 2 + 15, ItemPanel.panelY + 9, 0 );
					HudPanel.drawOutlinedText(
						g, Strings.backLabel, ItemPanel.panelX + 22 + ( ItemPanel.panelWidth18 - 22 ) / 2 - 15, ItemPanel.panelY + 9, 1, 6, 5 );
				}
			}
			else
			{
				Fonts.menuFont.drawText(
					g, Strings.confirmLabel, ItemPanel.panelX + 22 + ( ItemPanel.panelWidth18 - 22 ) / 2 + 15, ItemPanel.panelY + 9, 0 );
				Fonts.menuFont.drawText(
					g, Strings.backLabel, ItemPanel.panelX + 22 + ( ItemPanel.panelWidth18 - 22 ) / 2 - 15, ItemPanel.panelY + 9, 1 );
			}
			HudPanel.sprite12.drawFrame( iconFrame, ItemPanel.panelX + 22 + ( ItemPanel.panelWidth18 - 22 ) / 2, ItemPanel.panelY + 9 + 6, 0, 3, g );
			// The marker blinks while unspent points remain: it is visible for 8 of every 10
			// counter ticks.
			if (Hero.spread > 0 && GameState2.blinkCounter % 10 < 8)
				g.drawImage(
					ItemMenuScreen.selectedMarker, ItemPanel.panelX + 22 + ( ItemPanel.panelWidth18 - 22 ) / 2 + 9, ItemPanel.panelY + 9, 3 );
			GameState2.drawOverlay( g );
			HudPanel.drawSlotCard( g, titleX, titleY, innerWidth, innerHeight - maxSlots, (byte) 0, 4 );
			// Clips to the inside of the card so that scrolled and sliding content cannot overdraw
			// the frame.
			g.setClip( titleX - 1, titleY + 1, innerWidth + 2, innerHeight - 1 - maxSlots - 1 );
			ScreenGraphics.noOpC();
			ScreenGraphics.noOpD();
			g.translate( titleX, titleY );
			if (timer == 1)
			{
				// Moves the content left by the slide and up by the scroll, so page-1 content at x
				// = innerWidth and rows below the view map into the card.
				g.translate( -slideOffset, -bottomScroll.offset );
				ScreenGraphics g2 = g;
				UpgradeScreen b = this;
				if (GameState2.isActive())
				{
					// Top of the first row: half a margin plus the 1.5-line points header. The
					// four fills draw a one-pixel frame around the selected row.
					int i = maxSlots / 2 + GameState2.lineHeight * 3 / 2;
					int j = innerWidth;
					g.setColor( 0xFFFAF3D4 );
					g.fillRect( j + maxSlots / 2, i + enabledState * rowHeight20, 1, rowHeight20 );
					g.fillRect( j + innerWidth - maxSlots / 2 - 1, i + enabledState * rowHeight20, 1, rowHeight20 );
					g.fillRect( j + maxSlots / 2 + 1, i + enabledState * rowHeight20 - 1, innerWidth - maxSlots - 1, 1 );
					g.fillRect( j + maxSlots / 2 + 1, i + enabledState * rowHeight20 + rowHeight20, innerWidth - maxSlots - 1, 1 );
				}
				int posY = maxSlots;
				int posX = innerWidth;
				Fonts.titleFont.drawText( g, Strings.pointsLabel + ": " + Hero.spread, posX + maxSlots, posY, 0 );
				int lineUnit = GameState2.lineHeight;
				posY += lineUnit + lineUnit / 2;
				if (detailsVisible)
				{
					for (int i = 0; i < Hero.particles.length; i++)
					{
						MenuEntry entry = Hero.particles[i];
						Fonts.statFont.drawText( g2, entry.label + ": " + entry.id, posX + b.maxSlots, posY, 0 );
						if (entry.level > 0)
						{
							int textW = Fonts.statFont.stringWidth( entry.label + ": " + entry.id + " " );
							Fonts.bonusFont.drawText( g2, "+" + entry.level, posX + b.maxSlots + textW, posY, 0 );
						}
						for (int o = 0; o < entry.options.length; o++)
						{
							String optionText = Item2.setLevel( entry.options[o] );
							Fonts.valueFont.drawText(
								g2, optionText, posX + ( b.maxSlots << 1 ), posY + ( GameState2.lineHeight - 2 ) * ( o + 1 ), 0 );
						}
						if (!GameState2.panelLocked && !GameState2.dialogOpen)
						{
							byte arrowType = 0;
							// Arrow frame 2 marks a row that cannot be raised (no points or
							// already at 80), and frame 1 briefly marks a row that was just
							// tapped.
							if (Hero.spread <= 0 || Hero.particles[i].id >= 80)
								arrowType = 2;
							else if (b.highlightTimer > 0 && i == b.enabledState) arrowType = 1;
							HudPanel.sprite11.drawFrame(
								arrowType, posX + b.innerWidth - HudPanel.sprite11.frameHeight / 2 -
								( GameState2.lineHeight * 3 - HudPanel.sprite11.frameWidth / 2 ) / 2, posY + GameState2.lineHeight * 3 / 2 - b.maxSlots / 2, 0, 3, g2 );
						}
						posY += b.rowHeight20;
					}
				}
				if (NavScreen.isMode())
				{
					super.drawButtons( g2 );
					if (b.bottomScroll.overflow > 0) b.bottomShade.draw( g2 );
				}
			}
			else if (timer == 0)
			{
				g.translate( -slideOffset, -topScroll.offset );
				drawUnitList( g );
			}
			ScreenGraphics.noOpE();
			ScreenGraphics.noOpF();
		}

		private void drawUnitList( ScreenGraphics g )
		{
			// For each item, the bonus is summed from the first matching entry in each building
			// plus the first matching entry in entityList.
			for (int i = 0; i < WorldScreen.mainScreen.dropTarget.size(); i++)
			{
				PackedEntry item = (PackedEntry) WorldScreen.mainScreen.dropTarget.get( i );
				String itemName = Item2.describeType( item );
				Fonts.nameFont.drawText( g, itemName, maxSlots, maxSlots + i * GameState2.lineHeight, 0 );
				// With no buildings, the entity-list bonus is skipped as well and only the name is
				// shown.
				if (WorldScreen.mainScreen.buildings.size() <= 0) continue;
				int posY = maxSlots + i * GameState2.lineHeight;
				byte itemType = item.type;
				int count = 0;
				int j;
				for (j = 0; j < WorldScreen.mainScreen.buildings.size(); j++)
				{
					Building building = (Building) WorldScreen.mainScreen.buildings.get( j );
					if (building.entries.size() > 0)
					{
						for (int k = 0; k < building.entries.size(); k++)
						{
							PackedEntry entry = (PackedEntry) building.entries.get( k );
							if (entry.type == itemType)
							{
								count += entry.value;
								break;
							}
						}
					}
				}
				for (j = 0; j < WorldScreen.mainScreen.entityList.size(); j++)
				{
					PackedEntry entry = (PackedEntry) WorldScreen.mainScreen.entityList.get( j );
					if (entry.type == itemType)
					{
						count += entry.value;
						break;
					}
				}
				if (count != 0)
				{
					j = Fonts.nameFont.stringWidth( itemName );
					String amountText = Item2.formatValue( count, Item2.itemTypes[itemType].enhanceDrawer );
					// Positive totals get an explicit "+" in valueFont. Negative totals use
					// negativeFont with the text from formatValue.
					if (count > 0)
					{
						amountText = "+" + Item2.formatValue( count, Item2.itemTypes[itemType].enhanceDrawer );
						Fonts.valueFont.drawText( g, amountText, ( maxSlots << 1 ) + j, posY, 0 );
					}
					else Fonts.negativeFont.drawText( g, amountText, ( maxSlots << 1 ) + j, posY, 0 );
				}
			}
			if (NavScreen.isMode())
			{
				super.drawButtons( g );
				if (topScroll.overflow > 0) topShade.draw( g );
			}
		}

		/**
		 * Per-frame step: only the scroller of the visible page is advanced and mirrored into its
		 * shade.
		 */
		public final void onEnter()
		{
			if (timer == 0)
			{
				topScroll.update();
				topShade.setScroll( topScroll.offset, topScroll.overflow );
			}
			else if (timer == 1)
			{
				bottomScroll.update();
				bottomShade.setScroll( bottomScroll.offset, bottomScroll.overflow );
			}
			if (highlightTimer > 0) highlightTimer--;
			// Example with innerWidth 100: the offset goes 20, 50, 90, then 140, which is clamped
			// to 100, so the slide finishes in four frames.
			if (slideOffset < targetOffset && timer == 1)
			{
				slideOffset += slideSpeed;
				slideSpeed += 10;
				if (slideOffset > targetOffset) slideOffset = targetOffset;
			}
			if (slideOffset > targetOffset && timer == 0)
			{
				slideOffset -= slideSpeed;
				slideSpeed += 10;
				if (slideOffset < targetOffset) slideOffset = targetOffset;
			}
		}

		public final void handleKeyInput()
		{
			if (timer == 0)
			{
				if (GameState2.isPressed( 1 ))
				{
					GameState2.consume( 1 );
					// Scrolling page 0 by key also saves the position, so it survives the next
					// show().
					topScroll.scrollTo( topScroll.position - ItemPanel.baseX );
					savedTopScroll = topScroll.position;
				}
				else if (GameState2.isPressed( 3 ))
				{
					topScroll.scrollTo( topScroll.position + ItemPanel.baseX );
					savedTopScroll = topScroll.position;
					GameState2.consume( 3 );
				}
				else if (GameState2.isPressed( 0 ))
				{
					NavScreen.setMode( (byte) 0 );
					GameState2.consume( 0 );
				}
				else if (GameState2.isPressed( 2 ))
				{
					// Key 2 switches to page 1 and starts the slide from 0 toward innerWidth.
					GameState2.consume( 2 );
					timer = 1;
					targetOffset = innerWidth;
					slideSpeed = 20;
					slideOffset = 0;
					createTitleButton();
				}
			}
			else if (timer == 1)
			{
				boolean moved = false;
				if (GameState2.isPressed( 1 ))
				{
					GameState2.consume( 1 );
					enabledState--;
					moved = true;
				}
				else if (GameState2.isPressed( 3 ))
				{
					GameState2.consume( 3 );
					enabledState++;
					moved = true;
				}
				else if (GameState2.isPressed( 0 ))
				{
					GameState2.consume( 0 );
					targetOffset = 0;
					slideSpeed = 20;
					slideOffset = innerWidth;
					timer = 0;
					createTitleButton();
				}
				if (moved)
				{
					// Keeps the selection within the row range after each step.
					enabledState = HudPanel.clampIndex( enabledState, Hero.particles.length - 1, true );
					// Scrolls so that the bottom of the selected row sits mid-view. For example,
					// with rowHeight20 40 and innerHeight 120, row 2 gives 3*40-60 = 60.
					if (GameState2.isActive()) bottomScroll.scrollTo( ( enabledState + 1 ) * rowHeight20 - innerHeight / 2 );
				}
			}
			super.handleKeyInput();
			handleKeyButtons();
		}

		public final void handlePointerInput()
		{
			if (GameState2.wasClickedIn(
				ItemPanel.panelX + 22 + ( ItemPanel.panelWidth18 - 22 ) / 2 - ItemPanel.panelWidth18 / 4 * 3 / 2 - 6, ItemPanel.panelY + 7,
				ItemPanel.panelWidth18 / 4 * 3 - 20, 28 ))
			{
				// Consumes the press so that the same tap is not also read as a row tap below.
				GameState2.pointerDown = false;
				if (timer == 0)
				{
					timer = 1;
					targetOffset = innerWidth;
					slideOffset = 0;
				}
				else if (timer == 1)
				{
					timer = 0;
					targetOffset = 0;
					slideOffset = innerWidth;
				}
				slideSpeed = 20;
				createTitleButton();
			}
			if (timer == 0)
				topScroll.handlePointer();
			else if (timer == 1)
			{
				bottomScroll.handlePointer();
				if (GameState2.pointerDown && GameState2.isPointerInside( titleX, titleY, innerWidth, innerHeight ))
				{
					// Converts the tap to content coordinates below the header. For example, 90
					// pixels below the row top with a scroll offset of 30 gives 120/40 = row 3.
					int i = ( GameState2.pointerY - ( titleY + maxSlots + GameState2.lineHeight * 3 / 2 ) + bottomScroll.offset );
					// Negative values are mapped to -1 first, because integer division would turn
					// -10/40 into 0 and select row 0.
					i = i < 0 ? -1 : i / rowHeight20;
					if (i >= 0 && i < Hero.particles.length)
					{
						enabledState = i;
						// Starts the short arrow highlight that onEnter() counts down.
						highlightTimer = 5;
						// With points to spend, a tap on a row goes on to trigger the purchase
						// softkey.
						if (Hero.spread > 0) titleButton.activate();
					}
					GameState2.pointerDown = false;
				}
			}
			super.handlePointerInput();
		}

		public static void setUnits( MenuEntry[] entries )
		{
			// detailsVisible ends true even if it was disabled before.
			detailsVisible = false;
			Hero.particles = entries;
			detailsVisible = true;
		}

		public final void onLayout()
		{
			// Toggles the page, then always restarts the slide from 0 toward innerWidth.
			if (timer == 0)
				timer = 1;
			else timer = 0;
			targetOffset = innerWidth;
			slideSpeed = 20;
			slideOffset = 0;
			createTitleButton();
		}

		public static void enableDetails()
		{
			detailsVisible = true;
		}

		public static void disableDetails()
		{
			detailsVisible = false;
		}

		static
		{
			// Registers the class under id 31 and turns on row details when the class loads.
			Static.regClass(31);
			enableDetails();
		}
}
