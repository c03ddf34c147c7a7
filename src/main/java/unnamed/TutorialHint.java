/*
 * Builds and runs one tutorial hint from a scene number and a variant. The constructor picks the
 * text, an anchor point and an alignment code, and may start a bouncing hand that points at a
 * target. It then wraps the text, works out the box's top-left corner and starts the typewriter
 * text. Many scenes also store a follow-up scene in WorldScreen.nextScreen, which the static
 * handleBack later reads to open the next screen. Each frame, update feeds key or touch input to
 * activate, which opens the next screen and sets finished once the text is done. removeByType
 * drops queued hints from WorldScreen.tutorialHints by scene.
 */
package unnamed;

public final class TutorialHint extends InterfaceRenderer
{
	/**
	 * Anchor point; which edge or corner of the box sits here depends on alignment.
	 */
	private int x;
	private int y;
	private int width;
	private int height;

	private int scene;
	private int variant;
	/**
	 * Top-left corner of the box, derived from x, y, width, height and alignment at the end of the
	 * constructor.
	 */
	private int drawX;
	private int drawY;
	private int alignment;
	private String text;
	/**
	 * Stays null when a scene sets no text, and then renderHud draws no panel.
	 */
	private String[] lines;

	public boolean visible;
	public boolean finished;
	public boolean pendingClose;
	private MenuButton action;

	private Font font;
	/**
	 * Null unless startAnimation ran, so scenes that never call it show no pointing hand.
	 */
	private Mover animation;
	private TypewriterText textBox = new TypewriterText();

	public TutorialHint(int scene, int variant)
	{
		this.scene = scene;
		this.variant = variant;
		visible = true;
		// Default wrap width; most scenes from 10 up widen it to 140 before the wrap at the end of
		// the constructor.
		width = 100;

		font = Font.defaultFont;

		switch (scene)
		{
			case 0 :
				// Button id 2 is handled by onPointerDown case 2. This scene has no text of its
				// own, so it is finished at once.
				action = new MenuButton(Strings.okLabel, 2, this);
				GameState2.addWindow(Strings.hints[0], this.action, false);
				finished = true;
			break;

			case 1 :
				text = Strings.hints[2];
				x = 100;
				y = 5;
				alignment = 0;
				// The hand starts 20 px below the anchor and, with direction 0, moves left.
				startAnimation(x, y + 20, 0);
				WorldScreen.nextScreen = scene;
				GameState2.actionQueue.flush();
			break;

			case 2 :
				if (variant == 0)
				{
					text = Strings.hints[3];
				}
				else if (variant == 1)
				{
					if (GameState2.touchMode)
					{
						text = Strings.hints[5];
					}
					else
					{
						text = Strings.hints[4];
					}
				}

				// Wrapped early because the touch branch needs height to place the hand below the
				// box. The later wrap uses the same width, so it gives the same lines.
				lines = font.wrap(text, width);
				height = lines.length * GameState2.lineHeight;

				// Without touch, or in Layout.mode 1, the box is bottom-centred over anchor 2.
				// Otherwise it is right-aligned to anchor 1.
				if (! GameState2.touchMode || Layout.mode == 1)
				{
					x = Layout.anchors[2][0];
					y = Layout.anchors[2][1] - 30;

					alignment = 33;
					startAnimation(x, y, 5);
				}
				else
				{
					x = Layout.anchors[1][0];
					y = Layout.anchors[1][1] - 30;
					alignment = 1;
					startAnimation(x, y + height, 5);
				}

				WorldScreen.nextScreen = scene;
				GameState2.actionQueue.flush();
			break;

			case 3 :
				if (GameState2.touchMode)
				{
					if (Layout.mode == 1)
					{
						text = Strings.hints[8];
						x = GameCanvas.centerX;
						// Bottom line two margins above the canvas edge. For example, margin 10 on
						// a 320 px canvas gives y = 300, and alignment 33 puts the box's bottom
						// centre there.
						y = GameCanvas.height - (GameState2.margin << 1);
						// This branch, and the non-touch branch below it, start no hand.
						alignment = 33;
					}
					else
					{
						text = Strings.hints[7];
						x = Layout.menuX + 15;
						y = Layout.menuY - 45;
						alignment = 0;
						// Wrapped here because the hand position uses height.
						lines = font.wrap(text, width);
						height = lines.length * GameState2.lineHeight;
						startAnimation(x, y + height, 3);
					}
				}
				else
				{
					text = Strings.hints[6];
					x = GameCanvas.centerX;
					y = GameCanvas.height - (GameState2.margin << 1);
					alignment = 33;
				}

				WorldScreen.nextScreen = scene;
				GameState2.actionQueue.flush();
			break;

			case 4 :
				if (GameState2.touchMode)
				{
					if (Layout.mode == 1)
					{
						text = Strings.hints[8];
						x = GameCanvas.centerX;
						y = GameCanvas.height - (GameState2.margin << 1);
						alignment = 33;
					}
					else
					{
						text = Strings.hints[10];
						x = Layout.slots[3][0] - 15;
						y = Layout.slots[3][1];
						alignment = 1;
						startAnimation(x, y + 20, 1);
					}
				}
				else
				{
					text = Strings.hints[9];
					x = GameCanvas.centerX;
					y = GameCanvas.height - (GameState2.margin << 1);
					alignment = 33;
				}

				WorldScreen.nextScreen = scene;
				GameState2.actionQueue.flush();
			break;

			case 5 :
				if (GameState2.touchMode)
				{
					text = Strings.hints[18];
					x = Layout.slots[2][0] - 15;
					y = Layout.slots[2][1] + 20;
					// Alignment -1 puts the box's bottom-right corner on the anchor, and the hand
					// starts 5 px above it.
					alignment = -1;
					startAnimation(x, y - 5, 1);
				}
				else
				{
					text = Strings.hints[17];
					x = GameCanvas.centerX;
					y = GameCanvas.height - (GameState2.margin << 1);
					alignment = 33;
				}

				WorldScreen.nextScreen = scene;
				GameState2.actionQueue.flush();
			break;

			case 6 :
				if (GameState2.touchMode)
				{
					text = Strings.hints[13];
					x = Layout.slots[1][0] + 35;
					y = Layout.slots[1][1];
					alignment = 0;
					startAnimation(x, y + 15, 0);
				}
				else
				{
					text = Strings.hints[12];
					x = GameCanvas.centerX;
					y = GameCanvas.height - (GameState2.margin << 1);
					alignment = 33;
				}

				WorldScreen.nextScreen = scene;
				GameState2.actionQueue.flush();
			break;

			case 7 :
				if (GameState2.touchMode)
				{
					text = Strings.hints[15];
					x = Layout.sideX + 35;
					y = Layout.sideY;
					alignment = 0;
					startAnimation(x, y + 15, 0);
				}
				else
				{
					text = Strings.hints[14];
					x = Layout.sideX + 35;
					y = Layout.sideY;
					alignment = 0;
					startAnimation(x, y + 15, 0);
				}

				WorldScreen.nextScreen = scene;
				GameState2.actionQueue.flush();
			break;

			case 8 :
				if (GameState2.touchMode)
				{
					text = Strings.hints[20];
				}
				else
				{
					text = Strings.hints[19];
				}

				Actor2 pawn;

				// Anchors the hint 40 px above the first unit of type 3, 4 or 7. If no such unit
				// exists, x, y and alignment stay 0: the box is drawn at 0,0 with no hand, and
				// pendingClose stays false.
				for (int i = 0; i < WorldScreen.units.size(); i++)
				{
					pawn = (Actor2) WorldScreen.units.get(i);

					if (pawn.type == 3 || pawn.type == 4 || pawn.type == 7)
					{
						x = pawn.posX;
						y = pawn.posY - 40;
						alignment = 33;
						startAnimation(x, y, 3);
						pendingClose = true;

						break;
					}
				}

				// Stores 9 rather than this scene's own number, so handleBack opens screen 9.
				WorldScreen.nextScreen = 9;
				GameState2.actionQueue.flush();
			break;

			case 9 :
				if (GameState2.touchMode)
				{
					text = Strings.hints[22];
					x = 100;
					y = 5;
					alignment = 0;
					startAnimation(x, y + 20, 0);
				}
				else
				{
					text = Strings.hints[21];
					x = 20;
					y = GameCanvas.height - 30;
					alignment = 2;
					startAnimation(x, y, 3);
				}

				// Stores 10 in both branches.
				WorldScreen.nextScreen = 10;
				GameState2.actionQueue.flush();
			break;

			case 10 :
				x = GameCanvas.centerX;
				y = GameCanvas.height - (GameState2.margin << 1);
				alignment = 33;

				if (variant == 0)
				{
					width = 140;
					text = Strings.hints[23];

					WorldScreen.nextScreen = 10;
					GameState2.actionQueue.flush();

					// Points at the first row of the menu panel. Scenes 11, 12, 15, 14 (variant 2)
					// and 16 use rows 1, 2, 3, 4 and 5 by adding multiples of rowHeight.
					startAnimation(MenuPanel.anchorX + 22 + 20, MenuPanel.anchorY + 36, 0);
				}
				else if (variant == 1)
				{
					text = Strings.hints[24];

					// Left edge of the item grid when it is centred in the panel, plus 10.
					int starterX = MenuPanel.anchorX + (MenuPanel.panelWidth >> 1) - (MenuPanel.offsetX * ItemGridMenu.columns >> 1) + 10;
					int starterY = MenuPanel.anchorY + 32;
					InventoryItem unit;
					for (int i = 0; i < PlayerUnit.units.size(); i++)
					{
						unit = (InventoryItem) PlayerUnit.units.get(i);
						if (unit.itemType == 4)
						{
							// Points at the grid cell of the first unit whose itemType is 4. The
							// column is i % columns and the row is i / columns, each cell offsetX
							// wide, plus half a cell to reach the centre. Example: columns 4,
							// offsetX 30, i 5 gives x = starterX + 30 + 15 + 14 and y = starterY +
							// 30 + 15. If no such unit exists, no hand is shown.
							startAnimation(starterX + (i % ItemGridMenu.columns) * MenuPanel.offsetX + (MenuPanel.offsetX >> 1) + 14, starterY + (i / ItemGridMenu.columns * MenuPanel.offsetX) + (MenuPanel.offsetX >> 1), 10);
							break;
						}
					}
				}
			break;

			case 11 :
				x = GameCanvas.centerX;
				y = GameCanvas.height - (GameState2.margin << 1);
				alignment = 33;
				width = 140;

				if (variant == 0)
				{
					// When the tutorial menu is the current window, its step is set to 1, applied
					// and its list restarted. Scenes 12, 15 and 16 and handleBack do the same with
					// steps 2, 3, 5 and 4.
					if (GameState2.currentWindow == GameState2.tutorialMenu)
					{
						GameState2.tutorialMenu.step = 1;
						GameState2.tutorialMenu.applyStep();
						GameState2.tutorialMenu.stepList.restart();
					}

					text = Strings.hints[25];
					startAnimation(MenuPanel.anchorX + 22 + 20, MenuPanel.anchorY + 36 + MenuPanel.rowHeight, 0);
				}
				else if (variant == 1)
				{
					text = Strings.hints[26];
					int slotX = SlotPanel.slotBounds[1][0] + 20;
					int slotY = SlotPanel.slotBounds[1][1];
					startAnimation(slotX + 12, slotY + 12, 10);
				}
				else if (variant == 2)
				{
					text = Strings.hints[27];
				}
			break;

			case 12 :
				x = GameCanvas.centerX;
				y = GameCanvas.height - (GameState2.margin << 1);
				alignment = 33;

				if (variant == 0)
				{
					width = 140;
					text = Strings.hints[36];
					startAnimation(MenuPanel.anchorX + 22 + 20, MenuPanel.anchorY + 36 + (MenuPanel.rowHeight << 1), 0);

					if (GameState2.currentWindow == GameState2.tutorialMenu)
					{
						GameState2.tutorialMenu.step = 2;
						GameState2.tutorialMenu.applyStep();
						GameState2.tutorialMenu.stepList.restart();
					}
				}
				else if (variant == 1)
				{
					width = 140;
					text = Strings.hints[37];
					// Points a quarter of the way across the panel's inner width. Example:
					// panelWidth 200 gives anchorX + 100 - 65 + 10 + 44 = anchorX + 89. Variant 2
					// uses three quarters (132), which gives anchorX + 177.
					startAnimation(
						MenuPanel.anchorX + MenuPanel.panelWidth / 2 - (MenuPanel.panelWidth - 70) / 2 + 10 + (MenuPanel.panelWidth - 22) / 4,
						MenuPanel.anchorY + 20,
						0);
				}
				else if (variant == 2)
				{
					width = 140;
					text = Strings.hints[38];
					startAnimation(
						MenuPanel.anchorX + MenuPanel.panelWidth / 2 - (MenuPanel.panelWidth - 70) / 2 + 10 + ((MenuPanel.panelWidth - 22) / 4 * 3),
						MenuPanel.anchorY + 20,
						0);

					if (GameState2.currentWindow == GameState2.tutorialMenu)
					{
						// This is the only scene that calls onDestroy on the step list rather than
						// restarting it.
						GameState2.tutorialMenu.stepList.onDestroy();
					}
				}
				else if (variant == 3)
				{
					width = 140;
					text = Strings.hints[39];
				}
			break;

			case 13 :
				x = GameCanvas.centerX;
				y = GameCanvas.height - (GameState2.margin << 1);
				alignment = 33;
				width = 140;
				text = Strings.hints[32];
			break;

			case 14 :
				x = GameCanvas.centerX;
				y = GameCanvas.height - (GameState2.margin << 1);
				alignment = 33;

				if (variant == 0)
				{
					width = 140;
					text = Strings.hints[28];

					WorldScreen.nextScreen = 14;
					GameState2.actionQueue.flush();
				}
				else if (variant == 1)
				{
					text = Strings.hints[29];
					x = 100;
					y = 5;
					alignment = 0;
					startAnimation(x, y + 20, 0);
				}
				else if (variant == 2)
				{
					text = Strings.hints[30];
					startAnimation(MenuPanel.anchorX + 22 + 20, MenuPanel.anchorY + 36 + (MenuPanel.rowHeight << 2), 0);
				}
				else if (variant == 3)
				{
					text = Strings.hints[31];
				}
			break;

			case 15 :
				x = GameCanvas.centerX;
				y = GameCanvas.height - (GameState2.margin << 1);
				alignment = 33;

				if (variant == 0)
				{
					width = 140;
					text = Strings.hints[33];
					startAnimation(MenuPanel.anchorX + 22 + 20, MenuPanel.anchorY + 36 + (MenuPanel.rowHeight * 3), 0);

					if (GameState2.currentWindow == GameState2.tutorialMenu)
					{
						GameState2.tutorialMenu.step = 3;
						GameState2.tutorialMenu.applyStep();
						GameState2.tutorialMenu.stepList.restart();
					}
				}
				else if (variant == 1)
				{
					width = 140;
					text = Strings.hints[34];
					// The offset from the centred panel start is fixed at 10 + 40 + 20, and the
					// row offset at 32 + 24.
					startAnimation(MenuPanel.anchorX + MenuPanel.panelWidth / 2 - (MenuPanel.panelWidth - 70) / 2 + 10 + 40 + 20, MenuPanel.anchorY + 32 + 24, 0);
				}
			break;

			case 16 :
				x = GameCanvas.centerX;
				y = GameCanvas.height - (GameState2.margin << 1);
				alignment = 33;

				// Set before the variant checks, so it holds even in the cases that finish at once
				// below.
				WorldScreen.nextScreen = 17;
				GameState2.actionQueue.flush();

				if (variant == 0)
				{
					if (! GameState2.touchMode)
					{
						width = 140;
						text = Strings.hints[40];
						startAnimation(MenuPanel.anchorX + 22 + 20, MenuPanel.anchorY + 36 + (MenuPanel.rowHeight * 5), 0);

						if (GameState2.currentWindow == GameState2.tutorialMenu)
						{
							GameState2.tutorialMenu.step = 5;
							GameState2.tutorialMenu.applyStep();
							GameState2.tutorialMenu.stepList.restart();
						}
					}
					else
					{
						// In touch mode, variant 0 has no text and closes at once. Variant 1 does
						// the reverse below.
						finished = true;
					}
				}
				else if (variant == 1)
				{
					if (GameState2.touchMode)
					{
						width = 140;
						text = Strings.hints[41];
						alignment = 0;
						x = Layout.slots[4][0] + 35;
						y = Layout.slots[4][1] + 35;
						startAnimation(x, y, 0);
					}
					else
					{
						finished = true;
					}
				}

			break;

			case 17 :
				finished = true;
			break;

			case 18 :
				// Both buttons use id 1, with second value 1 or 0, and are handled by
				// onPointerDown case 1.
				ObjectList buttons = new ObjectList();
				buttons.add(new MenuButton(Strings.firstChoice, 1, 1, this));
				buttons.add(new MenuButton(Strings.secondChoice, 1, 0, this));

				GameState2.addWindow(Strings.hints[1], buttons, false);
				finished = true;
			break;

			case 19 :
				width = 140;

				x = GameCanvas.centerX;
				y = GameCanvas.height - (GameState2.margin << 1);
				alignment = 33;

				text = Strings.hints[42];
			break;

			case 20 :
				width = 140;

				x = GameCanvas.centerX;
				y = GameCanvas.height - (GameState2.margin << 1);
				alignment = 33;

				text = Strings.hints[43];
			break;

			case 21 :
				width = 140;

				x = GameCanvas.centerX;
				y = GameCanvas.height - (GameState2.margin << 1);
				alignment = 33;

				text = Strings.hints[44];
			break;

		}

		// Height is the line count times lineHeight. For example, 3 lines at 12 px give 36.
		if (text != null)
		{
			lines = font.wrap(text, width);
			height = lines.length * GameState2.lineHeight;
		}

		// Place the text box relative to the anchor point according to the alignment code
		if (alignment == 0)
		{
			drawX = x;
			drawY = y;
		}
		else if (alignment == 1)
		{
			drawX = x - width;
			drawY = y;
		}
		else if (alignment == 33)
		{
			// Example: width 140, height 36 and anchor (160, 300) give drawX 90 and drawY 264. Any
			// alignment not listed leaves drawX and drawY at 0.
			drawX = x - (width >> 1);
			drawY = y - height;
		}
		else if (alignment == 3)
		{
			drawX = x - (width >> 1);
			drawY = y - (height >> 1);
		}
		else if (alignment == -1)
		{
			drawX = x - width;
			drawY = y - height;
		}
		else if (alignment == 2)
		{
			drawX = x;
			drawY = y - height;
		}

		if (text != null)
		{
			// Text is inset 3 px inside the panel, which renderHud draws 3 px wider than the wrap
			// width.
			textBox.start(text, drawX + 3, drawY + 3, width, font);
		}

		GameState2.refresh();
	}

	public void onPointerDown(int modX, int modY)
	{
		// modX is the button id given when a button was created. modY is the choice value from the
		// two-option window.
		switch (modX)
		{
			case 0 :
				// Shows the same two-choice window that scene 18 builds.
				ObjectList options = new ObjectList();
				options.add(new MenuButton(Strings.firstChoice, 1, 1, this));
				options.add(new MenuButton(Strings.secondChoice, 1, 0, this));

				GameState2.addWindow(Strings.hints[1], options, false);
			break;

			case 1 :
				GameState2.clearWindows();

				if (modY == 1)
				{
					// The first choice queues 2, which makes handleBack open screen 4. The second
					// stores -1, so handleBack then does nothing.
					WorldScreen.nextScreen = 2;
					WorldScreen.openScreen(1, 0);
				}
				else
				{
					WorldScreen.nextScreen = -1;
				}

				GameState2.actionQueue.flush();
			break;

			case 2 :
				GameState2.clearWindows();

				// Reached from scene 0's OK button.
				WorldScreen.nextScreen = 18;
				GameState2.actionQueue.flush();

				NetworkClient client;
				(client = NetworkClient.instance()).sendCommand((byte) -65);
				client.flush();
			break;
		}

		// Runs after every case, including unknown ids.
		super.onPointerDown(modX, modY);
	}

	public void renderHud(Graphics2 graphics)
	{
		if (lines != null)
		{
			// The panel is drawn only when the text was wrapped, that is, only when the scene set
			// text.
			drawTabPanel(graphics, drawX, drawY, width + 3, height, (byte) 1, 4);

			if (textBox != null)
			{
				textBox.draw(graphics, 0);
			}
		}

		if (animation != null)
		{
			if (uiSprite19 == null)
			{
				// The sprite is loaded on the first frame that has an animation, and the hand is
				// drawn from the next frame on.
				uiSprite19 = ImageHolder.fromResource("/interface/hand.png");
			}
			else
			{
				// Draws a 14 by 16 region of the hand sprite, passing the originX that
				// startAnimation chose.
				graphics.drawRegion(uiSprite19, 0, 0, 14, 16, animation.originX, animation.x, animation.y, 3);
			}
		}
	}

	public void update()
	{
		// Input is ignored while a menu or dialog is pending, or while input.pressed is still set.
		if (GameState2.pendingMenu == null && GameState2.pendingDialog == null && ! GameState2.input.pressed)
		{
			handleKeys();
			handleTouch();
		}

		if (textBox != null)
		{
			textBox.advance();
		}

		// Bounce the pointing hand, then snap it back to its start
		if (animation != null)
		{
			// Each cycle is 15 ticks long. On ticks 1 to 9 the hand moves by its velocity, which
			// shrinks by 1 toward zero. It then rests, and on tick 15 it jumps back to its start
			// with its first velocity. Example: velX -5 moves 5, 4, 3, 2 and 1 px left, 15 px in
			// all.
			animation.moves++;

			if (animation.moves < 10)
			{
				animation.x += animation.velX;
				animation.y += animation.velY;

				if (animation.velX > 0)
				{
					animation.velX--;
				}

				if (animation.velX < 0)
				{
					animation.velX++;
				}

				if (animation.velY > 0)
				{
					animation.velY--;
				}

				if (animation.velY < 0)
				{
					animation.velY++;
				}
			}
			else if (animation.moves == 15)
			{
				animation.x = animation.targetX;
				animation.y = animation.targetY;

				// radius and rows hold the starting velocity saved by startAnimation.
				animation.velX = animation.radius;
				animation.velY = animation.rows;
				animation.moves = 0;
			}
		}
	}

	public void handleKeys()
	{
		// Scenes 0, 8, 17 and 18 are left out, so keys never close them.
		switch (scene)
		{
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 :
			case 9 :
			case 10 :
			case 11 :
			case 12 :
			case 13 :
			case 14 :
			case 15 :
			case 16 :
			case 19 :
			case 20 :
			case 21 :

				if (GameState2.keyPressed())
				{
					activate();
				}
			break;
		}
	}

	public void handleTouch()
	{
		// Same scene set as handleKeys, but triggered by a touch.
		switch (scene)
		{
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 :
			case 9 :
			case 10 :
			case 11 :
			case 12 :
			case 13 :
			case 14 :
			case 15 :
			case 16 :
			case 19 :
			case 20 :
			case 21 :

				if (GameState2.touchPressed)
				{
					activate();
				}
			break;
		}
	}

	private void activate()
	{
		// While the typewriter text is still running, a press only refreshes the screen and the
		// hint stays open.
		if (textBox != null && ! textBox.isFinished())
		{
			GameState2.refresh();
		}
		else
		{
			switch (scene)
			{
				case 1 :
					WorldScreen.openScreen(3, 0);
				break;

				case 2 :
					// Variant 1 opens nothing but still finishes. Any other variant returns and
					// keeps the hint open.
					if (variant == 0)
						WorldScreen.openScreen(2, 1);
					else if (variant != 1)
						return;
				break;

				case 3 :
					WorldScreen.openScreen(2, 0);
				break;

				case 4 :
					WorldScreen.openScreen(5, 0);
				break;

				case 5 :
					WorldScreen.openScreen(6, 0);
				break;

				case 6 :
					WorldScreen.openScreen(7, 0);
					// Scene 6 is the only one that also shows a dialog, with an empty second
					// argument.
					GameState2.dialogs.show(
						Strings.dialogTitle,
						"",
						Strings.dialogText,
						(byte) 0,
						false);
				break;

				case 7 :
					finished = true;

					// Stores 8 so that handleBack opens screen 8 next.
					WorldScreen.nextScreen = 8;
					GameState2.actionQueue.flush();
					break;

				case 9 :
					finished = true;

					break;

				case 10 :
					if (variant == 0)
					{
						WorldScreen.openScreen(10, 1);
					}
					else if (variant == 1)
					{
						WorldScreen.openScreen(11, 0);
					}
					else
					{
						return;
					}
				break;

				case 11 :
					if (variant == 0)
					{
						WorldScreen.openScreen(11, 1);
					}
					else if (variant == 1)
					{
						WorldScreen.openScreen(11, 2);
					}
					else if (variant == 2)
					{
						WorldScreen.nextScreen = 14;
						GameState2.actionQueue.flush();
					}
					else
					{
						return;
					}
				break;

				case 12 :
					if (variant == 0)
					{
						WorldScreen.openScreen(12, 1);
					}
					else if (variant == 1)
					{
						WorldScreen.openScreen(12, 2);
					}
					else if (variant == 2)
					{
						WorldScreen.openScreen(12, 3);
					}
					else if (variant == 3)
					{
						WorldScreen.nextScreen = 16;
						GameState2.actionQueue.flush();
					}
					else
					{
						return;
					}
				break;

				case 13 :
					if (variant == 0)
					{
						WorldScreen.nextScreen = 15;
						GameState2.actionQueue.flush();
					}
					else
					{
						return;
					}
				break;

				case 14 :
					if (variant == 0 || variant == 1)
					{
						// Nothing to open, the hint just closes
					}
					else if (variant == 2)
					{
						WorldScreen.openScreen(14, 3);
					}
					else if (variant == 3)
					{
						WorldScreen.nextScreen = 13;
						GameState2.actionQueue.flush();
					}
					else
					{
						return;
					}
				break;

				case 15 :
					if (variant == 0)
					{
						WorldScreen.openScreen(15, 1);
					}
					else if (variant == 1)
					{
						WorldScreen.openScreen(12, 0);
					}
					else
					{
						return;
					}
				break;

				case 16 :
					if (variant != 0 && variant != 1)
					{
						return;
					}
				break;

				case 19 :
				case 20 :
				case 21 :
				break;

				default :
					// Scene 8 and any unlisted scene return here, so the hint is never marked
					// finished from input.
					return;
			}

			// Every path that does not return ends the hint, whether or not it opened a screen.
			finished = true;
		}
	}

	private void startAnimation(int x, int y, int dir)
	{
		// The start point is kept as the target so update can snap the hand back to it after each
		// bounce.
		animation = new Mover(x, y);
		animation.targetX = animation.x;
		animation.targetY = animation.y;

		// Direction 0 moves the hand left and 1 right, 2 moves it up, and 3 and 5 move it down,
		// each starting at 5 px per tick. Direction 10 moves left at 3 px per tick.
		if (dir == 0)
		{
			animation.velX = -5;
			animation.velY = 0;
		}
		else if (dir == 1)
		{
			animation.velX = 5;
			animation.velY = 0;
			animation.originX = 2;
		}
		else if (dir == 2)
		{
			animation.velX = 0;
			animation.velY = -5;
			animation.originX = 5;
		}
		else if (dir == 3 || dir == 5)
		{
			animation.velX = 0;
			animation.velY = 5;

			if (dir == 3)
				animation.originX = 6;
			else
				animation.originX = 7;
		}
		else if (dir == 10)
		{
			animation.velX = -3;
			animation.velY = 0;
		}

		// Saves the starting velocity so update can restore it on each reset.
		animation.radius = animation.velX;
		animation.rows = animation.velY;
	}

	public static void removeByType(int hintType)
	{
		if (WorldScreen.tutorialHints != null)
		{
			TutorialHint hint;

			for (int i = 0; i < WorldScreen.tutorialHints.size(); i++)
			{
				hint = (TutorialHint) WorldScreen.tutorialHints.get(i);

				if (hint.scene == hintType)
				{
					WorldScreen.tutorialHints.remove(hint);
					// Steps back one index after a removal so the element that shifted into this
					// slot is still checked. This removes every hint of the given scene, not just
					// the first.
					i--;
				}
			}
		}
	}

	public static void handleBack(boolean openScreens)
	{
		// A negative value, such as the -1 set by the second choice in onPointerDown, opens
		// nothing.
		if (WorldScreen.nextScreen >= 0)
		{
			switch (WorldScreen.nextScreen)
			{
				case 2 :
					// The value 2 is set by the first choice in onPointerDown. Besides opening
					// screen 4, it removes the queued scene-2 hints.
					WorldScreen.openScreen(4, 0);

					removeByType(2);
				break;

				case 8 :
					WorldScreen.openScreen(8, 0);
				break;

				case 9 :
					WorldScreen.openScreen(9, 0);
				break;

				case 10 :
					// With openScreens false, cases 10, 14, 15 and 16 open nothing, but the other
					// cases still open their screen.
					if (openScreens)
					{
						WorldScreen.openScreen(10, 0);
					}
				break;

				case 14 :
					// Opens only when the player has at least one buff.
					if (openScreens && PlayerUnit.buffList.size() > 0)
					{
						WorldScreen.openScreen(14, 2);

						if (GameState2.currentWindow == GameState2.tutorialMenu)
						{
							GameState2.tutorialMenu.step = 4;
							GameState2.tutorialMenu.applyStep();
							GameState2.tutorialMenu.stepList.restart();
						}
					}
				break;

				case 15 :
					if (openScreens)
					{
						WorldScreen.openScreen(15, 0);
					}
				break;

				case 16 :
					if (openScreens)
					{
						if (! GameState2.touchMode)
						{
							// In touch mode nothing opens here.
							WorldScreen.openScreen(16, 0);
						}
					}
				break;

				default :
					// Any other queued value opens the screen of that number with variant 0.
					WorldScreen.openScreen(WorldScreen.nextScreen, 0);
			}
		}
	}

}
