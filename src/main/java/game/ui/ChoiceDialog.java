/*
 * Shows a modal dialog that lays out item slots, lets the player choose a quantity and submit an
 * item action to the server, then animates the result. open builds the layout and buttons, and
 * onAction reacts to them: action 3 opens a quantity input, its OK button (action 2) stores the
 * multiplier, and action 1 sends the request. select then installs the returned item and moves
 * state from 0 to 1. onEnter runs each frame and drives the state 1 animation into state 2, where
 * confirmButton (action 4) replaces the submit controls, while paint draws over the previous
 * screen from the shared layout fields.
 */
package game.ui;

public final class ChoiceDialog extends BaseScreen
{

	public void open(String s, Item2 aitem[])
	{
		// With no items nothing is laid out, because optionPositions[0] would not exist.
		if(aitem.length == 0)
		{
			return;
		}
		options = aitem;
		controls = new ObjectList();
		leftButton3 = new Button(Strings.quantityLabel, 3, this);
		controls.add(leftButton3);
		rightButton3 = new Button(Strings.submitLabel, 1, this);
		controls.add(rightButton3);
		cancelButton = new Button(Strings.closeLabel, 0, this);
		controls.add(cancelButton);
		// confirmButton is created here but only joins controls once the animation reaches state
		// 2.
		confirmButton = new Button(Strings.confirmLabel, 4, this);
		// Width is clamped to 190..210: a 240 px canvas gives 210, 176 gives 190, and 200 stays
		// 200.
		dialogWidth2 = GameCanvas.width;
		if(dialogWidth2 > 210)
		{
			dialogWidth2 = 210;
		}
		if(dialogWidth2 < 190)
		{
			dialogWidth2 = 190;
		}
		optionSpacing = 40;
		optionSize = 28;
		// Slots are 28 px only at the full 210 width; any narrower dialog uses 20 px.
		if(dialogWidth2 < 210)
		{
			optionSize = 20;
		}
		lines = Fonts.textFont.splitLines(s, dialogWidth2 - 20);
		// Height covers the buttons, the text lines plus the title, and 40 px for every item after
		// the first; keypad mode adds another button row.
		dialogHeight2 = Button.minWidth + 40 + (lines.length + 1) * GameState.lineHeight;
		dialogHeight2 += (aitem.length - 1) * optionSpacing;
		if(GameState.isKeypadMode())
		{
			dialogHeight2 += Button.minWidth;
		}
		dialogX = GameCanvas.centerX - dialogWidth2 / 2;
		dialogY = GameCanvas.centerY - dialogHeight2 / 2 - 5;
		int i = dialogX + dialogWidth2 / 2;
		// j is the top of the slot area, 15 px below the title and text lines.
		int j = (dialogY + (lines.length + 1) * GameState.lineHeight) - 0 + 15;
		optionPositions = new int[aitem.length][2];
		// The first item sits in the right column and the rest stack in the left column. With
		// dialogX 15 and width 210, i is 120, so the first slot x is 158 and the others are at 54.
		// With three items the first is at j+40 and the others at j+20 and j+60, so the first is
		// centred vertically against the left column.
		optionPositions[0][0] = (i + dialogWidth2 / 4) - optionSize / 2;
		optionPositions[0][1] = j + (aitem.length - 1) * optionSpacing / 2;
		for(int l = 1; l < aitem.length; l++)
		{
			optionPositions[l][0] = (i - dialogWidth2 / 4) - optionSize / 2;
			optionPositions[l][1] = (j + (l - 1) * optionSpacing) - 0 + optionSpacing / 2;
		}

		selectedIndex = 0;
		// In touch mode the close button becomes an unlabelled header icon. In keypad mode it sits
		// under the other two with its label and takes key focus.
		if(!GameState.isKeypadMode())
		{
			leftButton3.place((dialogX + dialogWidth2 / 2 - Button.maxWidth / 2) - 10, (dialogY + dialogHeight2 - Button.minWidth / 2) - 5, null, leftButton3.label);
			rightButton3.place((dialogX + dialogWidth2 / 2 + Button.maxWidth / 2) - 0 + 10, (dialogY + dialogHeight2 - Button.minWidth / 2) - 5, null, rightButton3.label);
			cancelButton.place((dialogX + dialogWidth2) - 0 - 10, dialogY + 0 + 20, InventoryPanel.headerSlot, "");
		} else
		{
			leftButton3.place((dialogX + dialogWidth2 / 2 - Button.maxWidth / 2) - 10 - 0, ((dialogY + dialogHeight2) - 0 - Button.minWidth / 2) - 10 - Button.minWidth, null, leftButton3.label);
			leftButton3.hovered = true;
			rightButton3.place((dialogX + dialogWidth2 / 2 + Button.maxWidth / 2) - 0 + 10, ((dialogY + dialogHeight2) - 0 - Button.minWidth / 2) - 10 - Button.minWidth, null, rightButton3.label);
			cancelButton.place((dialogX + dialogWidth2 / 2) - 0, ((dialogY + dialogHeight2) - 0 + Button.minWidth / 2) - 10 - Button.minWidth, null, cancelButton.label);
			leftButton3.hovered = true;
			keyFocusButton = cancelButton;
		}
		state = 0;
		multiplier = 1;
	}

	/**
	 * Installs the item the server returned as the first slot and scales the other counts: by that
	 * item's count when byte0 is 0, otherwise by the quantity that was submitted. For example, a
	 * multiplier of 3 turns a count of 2 into 6. Setting state 1 starts the animation in onEnter.
	 */
	public void select(Item2 item2, byte byte0)
	{
		if(options != null && options.length > 0)
		{
			options[0] = item2;
			options[0].selected = true;
			for(int i = 1; i < options.length; i++)
				if(byte0 == 0)
				{
					options[i].count *= options[0].count;
				} else
				{
					options[i].count *= multiplier;
				}

		}
		state = 1;
	}

	public void onAction(int action, int extra)
	{
		switch(action)
		{
		default:
			super.onAction(action, extra);
			return;

		case 0: // '\0'
			// Closing goes back to the screen this dialog was opened over, or to the main screen
			// when there is none.
			if(previous != null)
			{
				previous.enterFrom(previous.previous);
			} else
			{
				GameState.mainScreen.enter();
			}
			break;

		case 1: // '\001'
			// multiplier is always at least 1 after action 2, so this only catches values that
			// were never set through the input.
			if(multiplier <= 0)
			{
				GameState.showAlert(Strings.invalidQuantityMessage);
			} else
			{
				GameState.closeDialogs();
				GameState.showMessage(Strings.waitingMessage, true);
				NetworkClient.getInstance().sendItemAction((byte)1, (byte)1, options[0].primaryId, options[0].kind, multiplier);
			}
			break;

		case 2: // '\002'
			if(options[0] != null)
			{
				short word0 = 1;
				try
				{
					// Bad text leaves the value at 1. The short cast truncates large numbers, and
					// a result of zero or below is forced back to 1.
					word0 = (short)Integer.parseInt(input.input.getText());
				}
				catch(Exception exception) { }
				if(word0 <= 0)
				{
					word0 = 1;
				}
				multiplier = word0;
				GameState.closeDialogs();
			}
			break;

		case 3: // '\003'
			// The OK button carries action 2, so confirming the input comes back into this method.
			input = GameState.showInput(Strings.quantityPrompt, new Button(Strings.okLabel, 2, 0, this), Strings.choiceTitle);
			GameState.activeInput = input;
			break;

		case 4: // '\004'
			GameState.closeDialogs();
			NetworkClient.getInstance().sendItemAction((byte)1, (byte)4, (short)0, (byte)0, (short)0);
			break;
		}
	}

	/**
	 * Draws the previous screen under a dimming overlay, then the frame, title, wrapped text,
	 * slots and buttons, with the flying effects last.
	 */
	public void paint(DrawContext g)
	{
		if(previous != null)
		{
			previous.paint(g);
		}
		GameState.paintOverlay(g);
		int j = dialogY - 0;
		UiFrames.drawPanelFrame(g, GameCanvas.centerX - dialogWidth2 / 2, j, dialogWidth2, dialogHeight2, 0);
		Format.drawCorners(g, 0 + -Format.cornerWidth + 8, 0 + -Format.cornerHeight + 3);
		g.setClipRect(GameCanvas.centerX - dialogWidth2 / 2, 0, dialogWidth2, GameCanvas.height);
		DrawContext.flushFrame();
		DrawContext.beginFrame();
		j += 12;
		g.setColor(-2573687);
		g.fillRoundRect(dialogX + 10, j, dialogWidth2 - 20, 16);
		j += 3;
		Fonts.titleFont.drawString(g, Strings.choiceTitle, dialogX + dialogWidth2 / 2, j, 2);
		j += GameState.lineHeight;
		for(int k = 0; k < lines.length; k++)
		{
			Fonts.textFont.drawString(g, lines[k], GameCanvas.width / 2, j + 10, 2);
			j += GameState.lineHeight;
		}

		if(state == 0)
		{
			// the image is loaded lazily and drawn from the next frame on
			if(UiFrames.uiImage11 == null)
			{
				UiFrames.uiImage11 = SpriteImage.loadFromPath("/interface/muiten.png");
			} else
			{
				g.drawImage(UiFrames.uiImage11, dialogX + dialogWidth2 / 2, optionPositions[0][1] + optionSize / 2, 3);
			}
		}
		for(int l = 0; l < optionPositions.length; l++)
		{
			UiFrames.drawTabFrame(g, optionPositions[l][0], optionPositions[l][1], optionSize, optionSize, (byte)1, 3);
			// Selected items are hidden, which keeps a slot empty while its effect travels.
			if(options[l] != null && !options[l].selected)
			{
				options[l].drawRow(g, optionPositions[l][0] + optionSize / 2, optionPositions[l][1] + optionSize / 2, optionSize - 1);
				// The shown count is previewed times the chosen multiplier. onEnter resets
				// multiplier to 1 once select has applied it, so counts are not scaled twice.
				options[l].drawCard(g, optionPositions[l][0] + optionSize / 2, optionPositions[l][1] + optionSize / 2, optionSize, options[l].row, (short)(options[l].count * multiplier));
			}
		}

		if(controls != null)
		{
			for(int i1 = 0; i1 < controls.size(); i1++)
			{
				Button button = (Button)controls.get(i1);
				button.draw(g, button.x - 0, button.y - 0);
			}

		}
		// Effects are drawn after the clip is reset so they can leave the dialog column; any with
		// negative deltaTime are skipped.
		DrawContext.resetFrame();
		GameState.paintOverlay(g);
		for(int j1 = 0; j1 < effects.size(); j1++)
		{
			Mobile entity = (Mobile)effects.get(j1);
			if(entity.deltaTime >= 0)
			{
				entity.render(g);
			}
		}

	}

	/**
	 * Runs once per frame: it forwards the tick to the previous screen, takes input unless a text
	 * input is open, advances the animation and ages the effects.
	 */
	public void onEnter()
	{
		if(previous != null)
		{
			previous.onEnter();
		}
		if(GameState.activeInput == null)
		{
			handleKeys();
			handleTouch();
		}
		// state 1: effects fly from the other options to the first one, then the result is shown
		if(state == 1)
		{
			elapsed++;
			if(animationEnd == 0)
			{
				// No buttons are active during the animation, and the quantity preview returns to
				// 1.
				controls.clear();
				multiplier = 1;
				if(elapsed % 10 == 0)
				{
					SoundPlayer.play();
					SoundPlayer.play();
					for(int i = 1; i < optionPositions.length; i++)
					{
						effects.add(WorldScene.makeEffectAt((short)78, 0, optionPositions[i][0] + optionSize / 2, optionPositions[i][1] + optionSize / 2, optionPositions[0][0] + optionSize / 2, optionPositions[0][1] + optionSize / 2));
						options[i].selected = true;
					}

					// animationEnd waits 11 frames plus the travel time across half the dialog; at
					// width 210 that is 11 + 13 = 24 frames after spawning.
					animationEnd = elapsed + 11 + dialogWidth2 / 2 / 8;
				}
			} else
			if(elapsed >= animationEnd)
			{
				SoundPlayer.play();
				effects.add(WorldScene.makeEffectAt((short)53, 0, optionPositions[0][0] + optionSize / 2, optionPositions[0][1] + optionSize / 2, optionPositions[0][0] + optionSize / 2, optionPositions[0][1] + optionSize / 2));
				state = 2;
				elapsed = 0;
				animationEnd = 0;
				multiplier = 1;
				if(options != null && options.length > 0)
				{
					options[0].selected = false;
				}
				controls.clear();
				controls.add(confirmButton);
				controls.add(cancelButton);
				selectedIndex = 0;
				if(!GameState.isKeypadMode())
				{
					confirmButton.place(dialogX + dialogWidth2 / 2, (dialogY + dialogHeight2) - Button.minWidth / 2 - 5, null, confirmButton.label);
				} else
				{
					confirmButton.place((dialogX + dialogWidth2 / 2 - Button.maxWidth / 2) - 10, ((dialogY + dialogHeight2) - 10) - Button.minWidth, null, confirmButton.label);
					confirmButton.hovered = true;
					cancelButton.place((dialogX + dialogWidth2 / 2 + Button.maxWidth / 2) - 0 + 10, ((dialogY + dialogHeight2) - 10) - Button.minWidth, null, cancelButton.label);
				}
			}
		}
		for(int j = 0; j < effects.size(); j++)
		{
			Mobile entity = (Mobile)effects.get(j);
			entity.advance();
			if(entity.dead)
			{
				effects.remove(entity);
				// Stepping back keeps the element that moved into this index from being skipped.
				j--;
			}
		}

	}

	/**
	 * Keypad navigation moves selectedIndex between buttons, and key 5 triggers the focused
	 * button; both are ignored while animating.
	 */
	public void handleKeys()
	{
		if(state == 1)
		{
			return;
		}
		if(controls != null)
		{
			int i = controls.size();
			if(GameState.isKeypadMode() && i > 0)
			{
				int j = selectedIndex;
				if(GameState.isKeyPressed(0))
				{
					selectedIndex--;
					GameState.releaseKey(0);
				} else
				if(GameState.isKeyPressed(2))
				{
					selectedIndex++;
					GameState.releaseKey(2);
				}
				selectedIndex = UiFrames.clampIndex(selectedIndex, i - 1, false);
				// An unlabelled button, such as the touch-mode close icon, cannot take focus, so
				// focus falls back to the first button.
				if(((Button)controls.get(selectedIndex)).label.length() == 0)
				{
					selectedIndex = 0;
				}
				if(j != selectedIndex && GameState.isKeypadMode())
				{
					for(int k = 0; k < i; k++)
					{
						Button button = (Button)controls.get(k);
						if(k == selectedIndex)
						{
							button.hovered = true;
						} else
						{
							button.hovered = false;
						}
					}

				}
			}
		}
		if(GameState.keyStates[5])
		{
			GameState.clearKeyState(5);
			if(controls != null && selectedIndex < controls.size())
			{
				((Button)controls.get(selectedIndex)).activate();
			}
		}
		updateBaseKeys();
	}

	/**
	 * Lets each button track the pointer for hover, except during the animation.
	 */
	public void handleTouch()
	{
		if(state == 1)
		{
			return;
		}
		if(controls != null)
		{
			for(int i = 0; i < controls.size(); i++)
			{
				Button button = (Button)controls.get(i);
				button.updateHover();
			}

		}
	}

	private int selectedIndex;

	private int optionSize;

	private int optionSpacing;

	/**
	 * Quantity sent with action 1; only values of 1 or more come from the input.
	 */
	private short multiplier = 1;

	private MessageBox input;

	private Button confirmButton;

	private Button cancelButton;

	private Button rightButton3;

	private Button leftButton3;

	/**
	 * 0 choosing, 1 animating the result, 2 showing the result.
	 */
	private int state = 0;

	private int elapsed = 0;

	/**
	 * Frame count at which the animation ends; 0 means the first effects have not been spawned
	 * yet.
	 */
	private int animationEnd = 0;

	private int dialogWidth2;

	private int dialogHeight2;

	private int dialogX;

	private int dialogY;

	private String lines[];

	private Item2 options[];

	/**
	 * Top-left corner of each slot, index 0 being the result slot.
	 */
	private int optionPositions[][];

	/**
	 * Flying effects, advanced in onEnter and removed once dead.
	 */
	private ObjectList effects = new ObjectList((byte)0);

	public static ChoiceDialog instance;

	private ObjectList controls;

	static 
	{
		Static.regClass(122);
		cinitclone();
	}

	public static void cinitclone()
	{
	}

	/**
	 * Drops the static reference held in instance.
	 */
	public static void clears()
	{
		instance = null;
	}
}
