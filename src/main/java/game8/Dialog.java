/*
 * Builds and runs a modal popup that either asks for one line of text under a wrapped message or
 * shows a titled list of labelled text boxes with an optional wrapped footer. showMessage and
 * showChoices reset the mode, size the card against the screen, create the boxes and assign the
 * soft-key buttons, with a different layout for touch and key devices. Each frame, onActivate
 * handles keys and pointer and then updates the boxes, and drawHud paints the card. Pressing
 * button 0 sends the collected texts with actionId to the network.
 */
package game8;

/**
 * The layout fields inherited from MenuItem are used with swapped meanings: posX holds the card
 * width, posY its height, width its left x and height its top y.
 */
public final class Dialog extends MenuItem {
	/**
	 * Y padding.
	 */
	private static int padding = 0;

	/**
	 * Y padding for titles.
	 */
	private static int titleHeight = 0;

	/**
	 * Message font.
	 */
	private Font messageFont = Font.standard;

	/**
	 * A client defined id for this action.
	 */
	private short actionId;

	/**
	 * Is this dialog in "choice mode"?
	 */
	private boolean listMode = false;

	/**
	 * The textbox used for input.
	 */
	public TextBox input;

	/**
	 * Choices.
	 */
	public TextBox[] inputs;

	/**
	 * Message displayed above the text.
	 */
	private String message;

	/**
	 * (Optional) Message displayed below box.
	 */
	private String messages[];
	
	/**
	 * The close button.
	 */
	private Button leftButton8 = new Button(Strings.cancel, -1);

	/**
	 * The default button.
	 */
	private static Button defaultButton;

	/**
	 * Optional scroll bar, only used in "list mode".
	 */
	private ScrollBar scrollBar;

	/**
	 * Each construction replaces the shared defaultButton. Padding is raised only in touch mode,
	 * to leave room for a button slot below the content; otherwise it keeps its earlier value.
	 */
	public Dialog() {
		defaultButton = new Button(Strings.ok, 0);

		if (GameState2.touchMode) {
			padding = Button.slotHeight + 5;
		}

		titleHeight = 15;
	}

	/**
	 * Reacts to button ids -1 (the cancel button) and 0 (the default button), and then passes
	 * every id on to MenuItem.
	 */
	public final void onPointerDragged(int button, int step) {
		switch (button) {
			case -1:
				// Cancel: close the active dialog, otherwise the active menu.
				if (GameState2.activeDialog != null) {
					GameState2.activeDialog = null;
				}
				else {
					GameState2.activeMenu = null;
				}
				break;

			case 0:
				// Choice mode sends one value per box, in order, and message mode sends a
				// one-element array. With neither, the method returns before the superclass call.
				String[] values = null;

				// The choice array is checked before the single text box.
				if (inputs != null) {
					values = new String[inputs.length];

					for (int i = 0; i < inputs.length; i++) {
						values[i] = inputs[i].getText();
					}
				}
				else if (input != null) {
					values = new String[1];
					values[0] = input.getText();
				}
				else {
					return;
				}

				// After sending, the dialog is dismissed and a wait notice is shown, so no reply
				// is awaited here.
				Network.getInstance().sendDialog(actionId, values);
				GameState2.dismissDialog();
				GameState2.showNotice(Strings.pleaseWait, true);
				break;
		}

		super.onPointerDragged(button, step);
	}

	/**
	 * Clears the list-mode state so drawing and input use the single box. The message is wrapped
	 * into labels, while defaultValue only becomes the title string drawn by drawHud, and the box
	 * starts empty.
	 */
	public final void showMessage(String message, Button button, boolean beNumeric, String defaultValue) {
		scrollBar = null;
		listMode = false;
		inputs = null;
		primaryButton = null;
		focusButton = null;
		secondaryButton = null;

		if (button == null) {
			GameState2.activeDialog = null;
		}

		// The width is the screen width minus 30, capped at 200: a 176 px screen gives 146, and a
		// 240 px screen gives 200.
		posX = Screen2.screenWidth - 30;

		if (posX > 200) {
			posX = 200;
		}

		labels = messageFont.wrap(message, posX - 20);
		this.message = defaultValue;

		// The height stacks 15 px per wrapped line, 10 px of spacing, the box and one soft-key
		// height, then adds padding and title room.
		posY = labels.length * 15 + 10 + TextBox.getHeight() + GameState2.softKeyHeight;
		posY += padding + titleHeight;

		// Centres the card horizontally: a centerX of 120 and a width of 200 put the left edge at
		// 20. The top edge leaves two soft-key heights at the bottom and adds 15.
		width = Screen2.centerX - (posX / 2);
		height = Screen2.screenHeight - (GameState2.softKeyHeight << 1) - posY + 15;

		// The box sits just above the bottom edge, above the padding and an 8 px gap, inset 10 px
		// on each side.
		input = new TextBox(width + 10, (height + posY) - padding - (8 + TextBox.getHeight()), posX - 20);
		input.setMaxLength(100);

		if (beNumeric) {
			input.setInputMode(1);
		}

		input.setText("");

		// In touch mode the caller's button is centred along the bottom and the cancel button goes
		// at the top-right corner. The saved copies keep these assignments.
		if (GameState2.touchMode) {
			button.setSlot(width + (posX / 2), (height + posY) - (Button.slotHeight / 2) - 5, null, button.label);
			leftButton8.setSlot(width + posX - 13, height + 13, Colors2.fontSmall, "");
			focusButton = leftButton8;
			primaryButton = button;

			// Keep the message as the text box prompt.
			input.prompt = message;

			if (GameState2.hasKeyboard()) {
				input.setFocused(true);
			}

			savedFocus = focusButton;
			savedPrimary = primaryButton;
		}
		else {
			// Key devices map the caller's button and cancel to soft keys and give focus to the
			// box's own button.
			secondaryButton = button;
			primaryButton = leftButton8;
			// Set the selected TextBox.
			input.setFocused(true);
			focusButton = input.button;
		}
	}

	/**
	 * A null defaultButton falls back to the shared OK button. The title goes to message, and the
	 * items become the row labels, with one empty box per item.
	 */
	public final void showChoices(String[] items, String title, short actionId, Button defaultButton, String footer) {
		int footerOverflow = 0;

		if (defaultButton == null) {
			defaultButton = Dialog.defaultButton;
		}

		scrollBar = null;
		messages = null;
		this.actionId = actionId;
		listMode = true;
		primaryButton = null;
		focusButton = null;
		secondaryButton = null;

		posX = Screen2.screenWidth - 30;

		if (posX > 160) {
			posX = 160;
		}

		inputs = new TextBox[items.length];
		labels = items;
		message = title;

		// Each row takes 18 px plus one box height, and each footer line adds lineHeight.
		posY = labels.length * (18 + TextBox.getHeight()) + 6 + GameState2.softKeyHeight;
		posY += padding + titleHeight;

		if (footer != null && footer.length() > 0) {
			messages = Font.footerLayout.wrap(footer, posX - 10);
			posY += GameState2.lineHeight * messages.length;
		}

		// The height is capped to the screen, less one soft-key height in touch mode or two
		// otherwise. The uncapped height is kept so the scroll range equals the hidden part: for
		// example, 400 capped to 300 gives 100.
		if (GameState2.touchMode) {
			if (posY > Screen2.screenHeight - GameState2.softKeyHeight) {
				footerOverflow = posY;
				posY = Screen2.screenHeight - GameState2.softKeyHeight;
			}
		}
		else {
			if (posY > Screen2.screenHeight - (GameState2.softKeyHeight << 1)) {
				footerOverflow = posY;
				posY = Screen2.screenHeight - (GameState2.softKeyHeight << 1);
			}
		}

		width = Screen2.centerX - (posX / 2);
		height = Screen2.screenHeight - (GameState2.softKeyHeight << 1) - posY + 15;

		// With overflow, the top edge is recomputed so that the capped card reaches the allowed
		// limit.
		if (footerOverflow > 0) {
			if (GameState2.touchMode) {
				height = Screen2.screenHeight - GameState2.softKeyHeight - posY + 15;
			}
			else {
				height = Screen2.screenHeight - (GameState2.softKeyHeight << 1) - posY + 15;
			}

			scrollBar = new ScrollBar(width, height, posX, posY, footerOverflow - posY, true);
		}

		for (int i = 0; i < inputs.length; i++) {
			// The box y positions follow the same row step as the labels drawn by drawHud, which
			// sit 5 px higher.
			inputs[i] = new TextBox(width + 10, height + 8 + i * (18 + TextBox.getHeight()) + titleHeight + GameState2.softKeyHeight, posX - 20);
			inputs[i].setText("");
		}

		if (!GameState2.touchMode) {
			secondaryButton = defaultButton;
			primaryButton = leftButton8;
		}
		else {
			leftButton8.setSlot(width + posX - 13, height + 13, Colors2.fontSmall, "");
			focusButton = leftButton8;

			defaultButton.setSlot(width + (posX / 2), (height + posY) - (Button.slotHeight / 2) - 3, null, defaultButton.label);
			primaryButton = defaultButton;

			// Only when a keyboard is present does the first box take focus and the button
			// assignments get saved.
			if (GameState2.hasKeyboard()) {
				inputs[0].setFocused(true);

				savedFocus = focusButton;
				savedPrimary = primaryButton;
			}
		}

		// Key devices always focus the first box, which requires items to be non-empty.
		if (!GameState2.touchMode) {
			inputs[0].setFocused(true);
			focusButton = inputs[0].button;
		}
	}

	public final void drawHud(Graphics2 graphics) {
		GameState2.resetClip(graphics);
		// Draws the card frame, a filled bar behind the centred title, and then the rows.
		Draw.drawCardFrame(graphics, width, height, posX, posY, (byte)2, 4);
		graphics.setColor(-805042);
		graphics.fillRoundRect(width + 15, height + 5, posX - 25, 8 + 8);
		Font.title.drawString(graphics, message, width + (posX / 2), height + 7, 2);

		int y = height + titleHeight + GameState2.softKeyHeight;

		// When scrolling, the content is clipped to the area between the title and the soft keys
		// and shifted up by the scroll offset. The clip stack is undone in reverse order after
		// drawing.
		if (scrollBar != null) {
			if (GameState2.touchMode) {
				graphics.setClip(width, y - (GameState2.softKeyHeight / 2), posX, posY - (GameState2.softKeyHeight << 1) - (GameState2.softKeyHeight / 2));
			}
			else {
				graphics.setClip(width, y - (GameState2.softKeyHeight / 2), posX, posY - GameState2.softKeyHeight - (GameState2.softKeyHeight / 2));
			}

			Graphics2.pushClip();
			Graphics2.insetClip();
			graphics.translate(0, -scrollBar.offset);
		}

		if (listMode) {
			for (int i = 0; i < inputs.length; i++) {
				messageFont.drawString(graphics, labels[i], Screen2.screenWidth / 2, y - 5 + i * (TextBox.getHeight() + 18), 2);
				inputs[i].drawItem(graphics);
			}

			if (messages != null) {
				// The footer starts right after the last row, left-aligned 5 px inside the card.
				y = y - 5 + inputs.length * (TextBox.getHeight() + 18);

				for (int i = 0; i < messages.length; i++) {
					Font.footer.drawString(graphics, messages[i], width + 5, y + i * GameState2.lineHeight, 0);
				}
			}
		}
		else {
			for (int i = 0; i < labels.length; i++) {
				messageFont.drawString(graphics, labels[i], Screen2.screenWidth / 2, y + i * 15 - 5, 2);
			}

			input.draw(graphics);
		}

		if (scrollBar != null) {
			Graphics2.removeClipInset();
			Graphics2.popClip();
			GameState2.resetClip(graphics);
		}

		// The soft keys are drawn last, outside any scroll clip.
		super.drawSoftKeys(graphics);
	}

	/**
	 * Passes a key to the focused text box.
	 * @param selectedbox the key to pass on
	 */
	public final void setSelected(int selectedbox) {
		// In choice mode only the first focused box gets the key; if no box is focused, the key is
		// dropped.
		if (!listMode) {
			this.input.handleKey(selectedbox);
			return;
		}

		for (int i = 0; i < inputs.length; i++) {
			if (inputs[i].isFocused()) {
				inputs[i].handleKey(selectedbox);
				break;
			}
		}
	}

	public final void onActivate() {
		// Input is processed before the boxes update and before MenuItem's own step.
		handleKeys();
		handlePointerInput();

		if (listMode) {
			if (scrollBar != null) {
				scrollBar.update();
			}

			for (int i = 0; i < inputs.length; i++) {
				inputs[i].update();
			}
		}
		else if (input != null) {
			input.update();

			// On key devices focus is forced back to the text box every frame, so no other control
			// keeps it.
			if (!GameState2.touchMode && focusButton != input.button) {
				focusButton = input.button;
			}
		}

		super.onActivate();
	}

	public final void handleKeys() {
		int i;

		// Key slot 8 moves focus to the next box and wraps from the last to the first. Key slot 2
		// moves focus to the previous box and wraps from the first to the last. Each slot is
		// cleared even when no box was focused.
		if (listMode) {
			if (GameState2.keysPressed[8]) {
				for (i = 0; i < inputs.length; i++) {
					if (inputs[i].isFocused()) {
						inputs[i].setFocused(false);

						if (i < inputs.length - 1) {
							inputs[i + 1].setFocused(true);

							if (!GameState2.touchMode) {
								// Set the selected TextBox.
								focusButton = inputs[i + 1].button;
							}

							if (scrollBar != null) {
								// Scrolls so the new row sits a quarter of the card height below
								// the top. For row 2 with 20 px boxes and a height of 200, this
								// gives 76 - 50 = 26.
								scrollBar.scrollTo((i + 1) * (TextBox.getHeight() + 18) - posY / 4);
							}
						}
						else {
							inputs[0].setFocused(true);

							if (!GameState2.touchMode) {
								// Set the selected TextBox.
								focusButton = inputs[0].button;
							}

							if (scrollBar != null) {
								scrollBar.scrollTo(0);
							}
						}

						break;
					}
				}

				GameState2.clearKey(8);
			}
			else if (GameState2.keysPressed[2]) {
				for (i = 0; i < inputs.length; i++) {
					if (inputs[i].isFocused()) {
						inputs[i].setFocused(false);

						if (i > 0) {
							inputs[i - 1].setFocused(true);

							if (!GameState2.touchMode) {
								// Set the selected TextBox.
								focusButton = inputs[i - 1].button;
							}

							if (scrollBar != null) {
								scrollBar.scrollTo((i - 1) * (TextBox.getHeight() + 18) - posY / 4);
							}
						}
						else {
							inputs[inputs.length - 1].setFocused(true);

							if (!GameState2.touchMode) {
								// Set the selected TextBox.
								focusButton = inputs[inputs.length - 1].button;
							}

							if (scrollBar != null) {
								// Wrapping to the last box scrolls all the way down.
								scrollBar.scrollTo(scrollBar.maxOffset);
							}
						}

						break;
					}
				}

				GameState2.clearKey(2);
			}
		}

		// The superclass key handling and the soft keys run after the focus has moved.
		super.handleKeys();
		handleSoftKeys();
	}

	public final void handlePointerInput() {
		if (listMode) {
			// With a scroll bar, the boxes get pointer events only while the pointer is inside the
			// visible content area, and they receive the offset to map screen positions to
			// scrolled ones. The variable y is reused as the loop index.
			if (scrollBar != null) {
				scrollBar.handlePointer();
				int y = height + titleHeight + GameState2.softKeyHeight / 2;

				if (GameState2.pointerInRect(width, y, posX, posY - (GameState2.softKeyHeight << 1))) {
					for (y = 0; y < inputs.length; y++) {
						inputs[y].handleScrolledPointer(scrollBar.offset);
					}
				}
			}
			else {
				for (int i = 0; i < inputs.length; i++) {
					inputs[i].handlePointer();
				}
			}
		}
		else if (input != null) {
			input.handlePointer();
		}

		super.handlePointerInput();
	}

	/**
	 * Resets the layout statics. Padding stays 0 outside touch mode, since only the constructor
	 * raises it.
	 */
	public static void cinitclone() {
		padding = 0;
		titleHeight = 0;
	}

	public static void clears() {
		padding = 0;
		titleHeight = 0;
		// Also drops the shared default button, which the next constructor creates again.
		defaultButton = null;
	}

	static {
		// Registers under id 41 and resets the statics when the class loads.
		Static.regClass(41);
		cinitclone();
	}
}
