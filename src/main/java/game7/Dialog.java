package game7;

public final class Dialog extends OptionItem {
	/**
	 * Creates a new dialog window with its close button and its default OK button.
	 */
	public Dialog() {
		this.closeButton = new Button(Strings.closeText, -1);
		// The default OK button is static, so every new dialog replaces the one all dialogs share;
		// showList falls back to it when no button is given.
		Dialog.defaultOwner = new Button(Strings.okText, 0);
		Dialog.gapY = 15;
		if (GameState2.touch) {
			// On touch screens the header grows by one button height plus 5, and both show methods
			// add this to the window height.
			Dialog.headerPad = Button.baseHeight + 5;
		}
	}
	/**
	 * Handles a press on one of the dialog window buttons.
	 * -1 cancels the pending item, 0 sends the entered text.
	 *
	 * @param b (in) the key of the button pressed
	 * @param t (in) passed on to the base class
	 */
	public final void onPointerDown(int b, int t) {
		switch (b) {
			case -1:
				// If a text box is on pending then cancel it
				if (GameState2.pendingButton != null) {
					GameState2.pendingButton = null;
					break;
				}
				// Set the item no longer on pending
				GameState2.pendingOwner = null;
			break;
			// Send the entered text
			case 0:
				// Collect the text of every field
				String[] arr;
				// Several text fields?
				if (this.multiChoice) {
					arr = new String[this.buttons.length];
					// Iterate through all items
					for (int i = 0; i < this.buttons.length; i++) {
						// Just return the text label of each item
						arr[i] = this.buttons[i].getText();
					}
				}
				// A single text input
				else {
					if (this.button == null) {
						// With no fields at all, nothing is sent and the base class never sees
						// this key.
						return;
					}
					arr = new String[1];
					// Add that one text input to the list
					arr[0] = this.button.getText();
				}
				// Send the values together with the dialog's style key
				Network.getInstance().sendChoice(this.style, arr);
				GameState2.resetInput();
				GameState2.setScreen(Strings.returnScreen, true);
			break;
		}
		// The base class gets every key after this handling, including -1 and 0.
		super.onPointerDown(b, t);
	}
	/**
	 * Sets up a dialog window with one labelled text field per label.
	 *
	 * @param buttonsLabels (in) the label for each text field
	 * @param title (in) the title for the dialog window
	 * @param style (in) key sent along with the entered values
	 * @param b (in) the OK button; if null, the default OK button is used
	 * @param defaultSelectedIndex (in) hint text shown below the fields; may be null or empty
	 */
	public final void showList(String[] buttonsLabels, String title, short style, Button b, String defaultSelectedIndex) {
		if (b == null) {
			b = Dialog.defaultOwner;
		}
		this.scrollBar = null;
		this.hintLines = null;
		this.style = style;
		this.multiChoice = true;
		this.mainButton = null;
		this.focusButton = null;
		this.pointerButton = null;
		// Here left is the window width: screen width minus 30, capped at 160. For example, a
		// 240-pixel screen gives 160 and a 176-pixel screen gives 146.
		this.left = Screen2.screenWidth - 30;
		if (this.left > 160) {
			this.left = 160;
		}
		// buttonsLabels must hold at least one label, because buttons[0] is focused
		// unconditionally below.
		this.buttons = new TextBox[buttonsLabels.length];
		this.labels = buttonsLabels;
		this.title = title;
		// Each field row is line height plus 18. With line height 14 and three labels this gives
		// 32 * 3 + 6 + margin.
		this.top = (TextBox.getLineHeight() + 18) * this.labels.length + 6 + GameState2.margin;
		this.top += Dialog.headerPad + Dialog.gapY;
		if (defaultSelectedIndex != null && defaultSelectedIndex.length() > 0) {
			this.hintLines = Font.wrapFont.wrap(defaultSelectedIndex, this.left - 10);
			this.top += GameState2.lineHeight * this.hintLines.length;
		}
		int fullTop = 0;
		// Touch keeps one margin free below the window and keys keep two. Any overflow is kept in
		// fullTop and becomes the scroll range.
		if (GameState2.touch) {
			if (this.top > Screen2.screenHeight - GameState2.margin) {
				fullTop = this.top;
				this.top = Screen2.screenHeight - GameState2.margin;
			}
		} else if (this.top > Screen2.screenHeight - (GameState2.margin << 1)) {
			fullTop = this.top;
			this.top = Screen2.screenHeight - (GameState2.margin << 1);
		}
		// width is the x of the window's left edge, which centres it: centerX minus half of left.
		this.width = Screen2.centerX - this.left / 2;
		// height is the y of the window's top edge, so the window ends 2 * margin - 15 above the
		// screen bottom.
		this.height = Screen2.screenHeight - (GameState2.margin << 1) - this.top + 15;
		if (fullTop > 0) {
			if (GameState2.touch) {
				this.height = Screen2.screenHeight - GameState2.margin - this.top + 15;
			} else {
				this.height = Screen2.screenHeight - (GameState2.margin << 1) - this.top + 15;
			}
			this.scrollBar = new ScrollBar(this.width, this.height, this.left, this.top, fullTop - this.top, true);
		}
		for (int i = 0; i < buttonsLabels.length; i++) {
			(this.buttons[i] = new TextBox(this.width + 10, this.height + 8 + (TextBox.getLineHeight() + 18) * i + Dialog.gapY + GameState2.margin, this.left - 20)).setText("");
		}
		if (GameState2.touch) {
			// The close button sits 13 pixels in from the window's top-right corner.
			this.closeButton.setTarget(this.width + this.left - 13, this.height + 13, Colors2.fontBig, "");
			this.focusButton = this.closeButton;
			b.setTarget(this.width + this.left / 2, this.height + this.top - Button.baseHeight / 2 - 3, (Sprite)null, b.label);
			this.mainButton = b;
			if (GameState2.isPointerEnabled()) {
				this.buttons[0].setFocused(true);
				this.savedFocus = this.focusButton;
				this.savedMain = this.mainButton;
			}
		} else {
			this.pointerButton = b;
			this.mainButton = this.closeButton;
		}
		if (!GameState2.touch) {
			this.buttons[0].setFocused(true);
			// Without touch, key input goes to the focused field's input button.
			this.focusButton = this.buttons[0].inputButton;
		}
	}
	/**
	 * Sets up a text query dialog window.
	 *
	 * @param title (in) the question to ask
	 * @param b (in) the OK button; if null, the pending button is cleared
	 * @param isNumericInput (in) true to set the text box's input mode to 1
	 * @param format (in) the title shown in the header
	 */
	public final void show(String title, Button b, boolean isNumericInput, String format) {
		this.scrollBar = null;
		this.multiChoice = false;
		this.mainButton = null;
		this.focusButton = null;
		this.pointerButton = null;
		if (b == null) {
			GameState2.pendingButton = null;
		}
		this.left = Screen2.screenWidth - 30;
		if (this.left > 200) {
			this.left = 200;
		}
		this.labels = this.font.wrap(title, this.left - 20);
		this.title = format;
		// Each wrapped question line is 15 pixels high, the same step paintHud uses to draw them.
		this.top = 15 * this.labels.length + 10 + TextBox.getLineHeight() + GameState2.margin;
		this.top += Dialog.headerPad + Dialog.gapY;
		this.width = Screen2.centerX - this.left / 2;
		this.height = Screen2.screenHeight - (GameState2.margin << 1) - this.top + 15;
		// The single text box sits just above the header pad at the bottom of the window, one line
		// height plus 8 up.
		this.button = new TextBox(this.width + 10, this.height + this.top - Dialog.headerPad - (TextBox.getLineHeight() + 8), this.left - 20);
		this.button.setMaxLength(100);
		if (isNumericInput) {
			this.button.setInputMode(1);
		}
		this.button.setText("");
		if (GameState2.touch) {
			b.setTarget(this.width + this.left / 2, this.height + this.top - Button.baseHeight / 2 - 5, (Sprite)null, b.label);
			this.closeButton.setTarget(this.width + this.left - 13, this.height + 13, Colors2.fontBig, "");
			this.focusButton = this.closeButton;
			this.mainButton = b;
			this.button.hint = title;
			if (GameState2.isPointerEnabled()) {
				this.button.setFocused(true);
			}
			this.savedFocus = this.focusButton;
			this.savedMain = this.mainButton;
		} else {
			this.pointerButton = b;
			this.mainButton = this.closeButton;
			this.button.setFocused(true);
			this.focusButton = this.button.inputButton;
		}
	}
	public final void paintHud(Graphics2 graphics) {
		GameState2.paintBackground(graphics);
		Draw.drawCard(graphics, this.width, this.height, this.left, this.top, (byte)2, 4);
		graphics.setColor(-805042);
		graphics.fillRoundRect(this.width + 15, this.height + 5, this.left - 25, 16);
		Font.titleFont.drawAligned(graphics, this.title, this.width + this.left / 2, this.height + 7, 2);
		int top = this.height + Dialog.gapY + GameState2.margin;
		if (this.scrollBar != null) {
			if (GameState2.touch) {
				// The clip height differs between touch and keys by one margin, matching the space
				// each mode keeps free in showList.
				graphics.setClip(this.width, top - GameState2.margin / 2, this.left, this.top - (GameState2.margin << 1) - GameState2.margin / 2);
			} else {
				graphics.setClip(this.width, top - GameState2.margin / 2, this.left, this.top - GameState2.margin - GameState2.margin / 2);
			}
			Graphics2.prepareCaches();
			int verts = GameState2.margin;
			verts = GameState2.margin;
			verts = GameState2.margin;
			Graphics2.prepareBuffers();
			// Shifting by the scroll offset makes the clipped rows scroll; the state is reset
			// after drawing.
			graphics.translate(0, -this.scrollBar.scrollOffset);
		}
		if (this.multiChoice) {
			for (int i = 0; i < this.buttons.length; i++) {
				this.font.drawAligned(graphics, this.labels[i], Screen2.screenWidth / 2, top - 5 + i * (TextBox.getLineHeight() + 18), 2);
				this.buttons[i].paintTo(graphics);
			}
			if (this.hintLines != null) {
				// The hint starts just under the last field row.
				top += this.buttons.length * (TextBox.getLineHeight() + 18) - 5;
				for (int i = 0; i < this.hintLines.length; i++) {
					Font.hintFont.drawAligned(graphics, this.hintLines[i], this.width + 5, top + i * GameState2.lineHeight, 0);
				}
			}
		}
		else {
			for (int i = 0; i < this.labels.length; i++) {
				this.font.drawAligned(graphics, this.labels[i], Screen2.screenWidth / 2, top + 15 * i - 5, 2);
			}
			this.button.draw(graphics);
		}
		if (this.scrollBar != null) {
			Graphics2.prepareFonts();
			Graphics2.prepareLayers();
			GameState2.paintBackground(graphics);
		}
		super.paintButtons(graphics);
	}
	
	public final void setIndex(int index) {
		if (!this.multiChoice) {
			this.button.handleKey(index);
			return;
		}
		// Only the first focused field gets the key; if none is focused, the key is dropped.
		for (int i = 0; i < this.buttons.length; i++) {
			if (this.buttons[i].isFocused()) {
				this.buttons[i].handleKey(index);
				break;
			}
		}
	}

	public final void onTick() {
		this.handleKeys();
		this.handlePointerClicks();
		if (this.multiChoice) {
			if (this.scrollBar != null) {
				this.scrollBar.tick();
			}
			for (int i = 0; i < this.buttons.length; i++) {
				this.buttons[i].tick();
			}
		}
		else if (this.button != null) {
			this.button.tick();
			// Without touch, focusButton is pinned to the text box's input button on every tick.
			if (!GameState2.touch && this.focusButton != this.button.inputButton) {
				this.focusButton = this.button.inputButton;
			}
		}
		super.onTick();
	}

	/**
	 * Moves the focus to the next or previous text field if there are multiple
	 * fields.
	 * Scrolls to the new field if there is a scroll bar.
	 */
	public final void handleKeys() {
		// Use the scroll down key to move to the selection below the selected selection
		if (GameState2.keysPressed[8] && this.multiChoice) {
			// Look for the selected selection
			for (int i = 0; i < this.buttons.length; i++) {
				// Is this selection selected?
				if (this.buttons[i].isFocused()) {
					this.buttons[i].setFocused(false);
					// Does selection below this exist?
					if (i < this.buttons.length - 1) {
						this.buttons[i + 1].setFocused(true);
						if (!GameState2.touch) {
							this.focusButton = this.buttons[i + 1].inputButton;
						}
						if (this.scrollBar != null) {
							// Scrolls the new row to a quarter of the window height below the view
							// top. For example, a row height of 32, row 3 and top 120 give 96 - 30
							// = 66.
							this.scrollBar.scrollTo((i + 1) * (TextBox.getLineHeight() + 18) - this.top / 4);
						}
					}
					// Reached the end, go back to top selection
					else {
						// Moving down from the last field wraps around to the first.
						this.buttons[0].setFocused(true);
						if (!GameState2.touch) {
							this.focusButton = this.buttons[0].inputButton;
						}
						if (this.scrollBar != null) {
							this.scrollBar.scrollTo(0);
						}
					}
					break;
				}
			}
			// The key is consumed so the base handleKeys does not act on it as well.
			GameState2.consumeKey(8);
		}
		// Use the scroll up key to move to the selection above the selected selection
		else if (GameState2.keysPressed[2] && this.multiChoice) {
			for (int i = 0; i < this.buttons.length; i++) {
				if (this.buttons[i].isFocused()) {
					this.buttons[i].setFocused(false);
					if (i > 0) {
						this.buttons[i - 1].setFocused(true);
						if (!GameState2.touch) {
							this.focusButton = this.buttons[i - 1].inputButton;
						}
						if (this.scrollBar != null) {
							this.scrollBar.scrollTo((i - 1) * (TextBox.getLineHeight() + 18) - this.top / 4);
						}
					}
					else {
						// Moving up from the first field wraps around to the last one and scrolls
						// to the end.
						this.buttons[this.buttons.length - 1].setFocused(true);
						if (!GameState2.touch) {
							this.focusButton = this.buttons[this.buttons.length - 1].inputButton;
						}
						if (this.scrollBar != null) {
							this.scrollBar.scrollTo(this.scrollBar.maxScroll);
						}
					}
					break;
				}
			}
			GameState2.consumeKey(2);
		}
		super.handleKeys();
		this.handleActionKeys();
	}

	/**
	 * Makes the selection that is clicked upon the active editing.
	 */
	public final void handlePointerClicks() {
		// A list of selections?
		if (this.multiChoice) {
			// Does a scrollBar exist?
			if (this.scrollBar != null) {
				this.scrollBar.update();
				// This is the same clip top paintHud uses, half a margin above the first row.
				int clip = this.height + Dialog.gapY + GameState2.margin / 2;
				// Is the mouse currently on the clipped zone?
				if (GameState2.isInside(this.width, clip, this.left, this.top - (GameState2.margin << 1))) {
					for (int i = 0; i < this.buttons.length; i++) {
						this.buttons[i].setOffset(this.scrollBar.scrollOffset);
					}
				}
			}
			else {
				for (int i = 0; i < this.buttons.length; i++) {
					this.buttons[i].handlePointerClicks();
				}
			}
		}
		else if (this.button != null) {
			this.button.handlePointerClicks();
		}
		super.handlePointerClicks();
	}
	private boolean multiChoice;
	private String title;
	private String[] hintLines;
	private static int headerPad;
	private static int gapY;
	private short style;
	private Font font = Font.defaultFont;
	private static Button defaultOwner;
	private ScrollBar scrollBar;
	public TextBox button;
	private Button closeButton;
	public TextBox[] buttons;

	public static void initStatics() {
		Dialog.headerPad = 0;
		Dialog.gapY = 0;
	}
	public static void clearStatics() {
		Dialog.headerPad = 0;
		Dialog.gapY = 0;
		// The shared OK button is also dropped here; the next Dialog constructor sets it and the
		// pads again.
		Dialog.defaultOwner = null;
	}
	static {
		Static.regClass(41);
		initStatics();
	}
}
