/*
 * A dialog panel drawn over the game state, with two modes: wrapped message text above one input
 * field (showMessage), or a column of labelled input fields with optional help lines and a scroll
 * bar when the content is taller than the screen (showChoices). Both show methods work out size
 * and position from the canvas size, GameState.margin and the static pads, then build the fields
 * and assign buttons in different ways for touch mode and key mode. onEnter runs key handling,
 * touch handling and field updates. Action code 0 sends the field texts with the stored menuId to
 * NetworkClient.
 */
package game.ui;

public final class MessageBox extends OptionList2 {
	
	private String message;
	private Fonts font = Fonts.defaultFont;
	public TextField2 input;
	/**
	 * Set true only by showChoices and false by showMessage; paint, onSelect, onEnter, handleKeys
	 * and handleTouch all branch on it.
	 */
	private boolean multiChoice = false;
	public TextField2[] choices;
	private short menuId;
	private String[] extraLines;
	private Widget closeIcon = new Widget(Strings.e, -1);
	private static Widget defaultIcon;
	private ScrollBar2 scroll;

	/**
	 * Zero until a MessageBox is constructed in touch mode, when it becomes Widget.minWidth + 5.
	 * It is added to the height in both show methods, and showMessage also subtracts it to lift
	 * the input above the bottom button.
	 */
	private static int topPad;
	/**
	 * Set to 15 by the constructor; it moves the first content row down below the title bar.
	 */
	private static int bottomPad;
	
	static {
		Static.regClass(41);
		cinitclone();
	}
	/**
	 * Called from the static initializer and from clears, so both pads stay zero until a
	 * constructor runs again.
	 */
	public static void cinitclone() {
		topPad = 0;
		bottomPad = 0;
	}
	
	public MessageBox() {
		// Each new instance overwrites this shared static state.
		defaultIcon = new Widget(Strings.ca, 0);
		bottomPad = 15;
		if (GameState.touchMode)
			topPad = Widget.minWidth + 5;
	}
	
	/**
	 * x is an action code: -1 dismisses, 0 submits, and any other value only reaches super.onDrag.
	 */
	public final void onDrag(int x, int y) {
		switch (x) {
		case -1:
			// The pending message is cleared first; the pending menu is cleared only when no
			// message is pending.
			if (GameState.pendingMessage != null)
				GameState.pendingMessage = null;
			else
				GameState.pendingMenu = null;
			break;
			
		case 0:
			String[] results;
			if (choices != null) {
				results = new String[choices.length];
				for (int i = 0; i < choices.length; i++)
					results[i] = choices[i].getText();
			}
			else {
				// With no fields at all, this returns before super.onDrag is reached.
				if (input == null)
					return;
				results = new String[1];
				results[0] = input.getText();
			}
			NetworkClient.getInstance().sendChoices(menuId, results);
			GameState.resetDialog();
			GameState.setFlag(Strings.ap, true);
			break;
		}
		
		super.onDrag(x, y);
	}
	
	public final void showMessage(String string, Widget widget, boolean isInt, String title) {
		scroll = null;
		multiChoice = false;
		choices = null;
		leftButton = rightButton = centerButton = null;
		
		if (widget == null) {
			GameState.pendingMessage = null;
		}
		
		// Example: on a 240-wide canvas, 210 is capped to 200 and the text wraps at 180.
		width = GameCanvas.width - 30;
		if (width > 200) {
			width = 200;
		}
		labels = font.wrap(string, width - 20);
		message = title;
		
		// Three wrapped lines give 45 + 10 + one field line height + margin, plus both pads.
		height = labels.length * 15 + 10 + TextField2.getLineHeight() + GameState.margin;
		height += topPad + bottomPad;
		
		x = GameCanvas.centerX - width / 2;
		// Places the box bottom two margins above the canvas bottom, then shifts it down 15.
		y = GameCanvas.height - (GameState.margin << 1) - height + 15;
		
		input = new TextField2(x + 10, y + height - topPad - (TextField2.getLineHeight() + 8), width - 20);
		input.setMaxLength(100);
		if (isInt) {
			input.setInputMode(1);
		}
		input.setText("");
		
		// In touch mode the widget sits at the bottom centre and the close icon at the top right.
		// In key mode the widget is the centre button, close is left, and the right button follows
		// the input's focus target.
		if (GameState.touchMode) {
			if (widget != null)
				widget.place(x + width / 2, y + height - Widget.minWidth / 2 - 5, null, widget.label);
			
			closeIcon.place(x + width - 13, y + 13, InventoryPanel.headerSlot, "");
			rightButton = closeIcon;
			
			leftButton = widget;
			
			input.prompt = string;
			
			if (GameState.isInputFocusable()) {
				input.setFocused(true);
			}
			
			secondaryButton = rightButton;
			primaryButton = leftButton;
			
		} else {
			centerButton = widget;
			leftButton = closeIcon;
			
			input.setFocused(true);
			rightButton = input.focusTarget;
		}
	}
	
	public final void showChoices(String[] choices, String title, short menuId, Widget widget, String helpText) {
		// defaultIcon is null until a MessageBox is constructed, and again after clears.
		if (widget == null)
			widget = defaultIcon;
		
		scroll = null;
		extraLines = null;
		
		this.menuId = menuId;
		multiChoice = true;
		
		leftButton = rightButton = centerButton = null;
		
		width = GameCanvas.width - 30;
		if (width > 160)
			width = 160;
		
		this.choices = new TextField2[choices.length];
		
		// labels shares the caller's array, so each field has a matching label at the same index.
		labels = choices;
		message = title;
		// Row pitch is line height + 18; for three choices with a line height of 12 that gives 90
		// + 6 + margin.
		height = labels.length * (TextField2.getLineHeight() + 18) + 6 + GameState.margin;
		height += topPad + bottomPad;
		
		if (helpText != null && helpText.length() > 0) {
			extraLines = Fonts.wrapper.wrap(helpText, width - 10);
			height += GameState.lineHeight * extraLines.length;
		}
		
		// When the content is too tall, scrollNeed keeps the full height and height is clamped.
		// Touch mode allows the canvas minus one margin, key mode minus two; the scroll range is
		// scrollNeed - height.
		int scrollNeed = 0;
		if (GameState.touchMode) {
			if (height > GameCanvas.height - GameState.margin) {
				scrollNeed = height;
				height = GameCanvas.height - GameState.margin;
			}
		} else if (height > GameCanvas.height - (GameState.margin << 1)) {
			scrollNeed = height;
			height = GameCanvas.height - (GameState.margin << 1);
		}
		
		x = GameCanvas.centerX - width / 2;
		y = GameCanvas.height - (GameState.margin << 1) - height + 15;
		
		if (scrollNeed > 0) {
			if (GameState.touchMode) {
				y = GameCanvas.height - GameState.margin - height + 15;
			} else {
				y = GameCanvas.height - (GameState.margin << 1) - height + 15;
			}
			
			scroll = new ScrollBar2(x, y, width, height, scrollNeed - height, true);
		}
		
		for (int i = 0; i < this.choices.length; i++) {
			// Field tops use the same content origin as paint, y + bottomPad + margin, plus 8 and
			// the row pitch.
			this.choices[i] = new TextField2(x + 10, y + 8 + i * (TextField2.getLineHeight() + 18) + bottomPad + GameState.margin, width - 20);
			this.choices[i].setText("");
		}
		
		if (GameState.touchMode) {
			closeIcon.place(x + width - 13, y + 13, InventoryPanel.headerSlot, "");
			rightButton = closeIcon;
			
			widget.place(x + width / 2, y + height - Widget.minWidth / 2 - 3, null, widget.label);
			leftButton = widget;
			
			if (GameState.isInputFocusable()) {
				this.choices[0].setFocused(true);
				
				secondaryButton = rightButton;
				primaryButton = leftButton;
			}
			
		} else {
			centerButton = widget;
			
			leftButton = closeIcon;
		}
		
		// Key mode always focuses field 0, so an empty choices array throws here.
		if (!GameState.touchMode) {
			this.choices[0].setFocused(true);
			rightButton = this.choices[0].focusTarget;
		}
	}
	
	public final void paint(DrawContext g) {
		GameState.drawState(g);
		
		UiFrames.drawTabFrame(g, x, y, width, height, (byte) 2, 4);
		
		g.setColor(0xFFF3B74E); // orange
		g.fillRoundRect(x + 15, y + 5, width - 25, 16);
		
		Fonts.titleFont.drawText(g, message, x + width / 2, y + 7, 2);
		
		// Content top, shared with the field placement in showChoices.
		int i = y + bottomPad + GameState.margin;
		
		// When scrolling, content is clipped to the area under the title, the earlier drawing is
		// flushed, and a new frame is shifted up by scrollOffset. After the content, that frame is
		// ended and reset and the game state is drawn again.
		if (scroll != null) {
			if (GameState.touchMode) {
				g.setClipRect(x, i - GameState.margin / 2, width, height - (GameState.margin << 1) - GameState.margin / 2);
			} else {
				g.setClipRect(x, i - GameState.margin / 2, width, height - GameState.margin - GameState.margin / 2);
			}
			
			DrawContext.flushFrame();
			
			DrawContext.beginFrame();
			g.translate(0, -scroll.scrollOffset);
		}
		
		if (multiChoice) {
			for (int index = 0; index < choices.length; index++) {
				// Each label is centred on the canvas, 5 px above its row origin.
				font.drawText(g, labels[index], GameCanvas.width / 2, i - 5 + index * (TextField2.getLineHeight() + 18), 2);
				choices[index].draw(g);
			}
			if (extraLines != null) {
				// Help lines start right after the last choice row.
				int i2 = i - 5 + choices.length * (TextField2.getLineHeight() + 18);
				for (int index = 0; index < extraLines.length; index++) {
					Fonts.bodyFont.drawText(g, extraLines[index], x + 5, i2 + index * GameState.lineHeight, 0);
				}
			}
		} else {
			int i2 = i;
			for (int index = 0; index < labels.length; index++) {
				font.drawText(g, labels[index], GameCanvas.width / 2, i2 + index * 15 - 5, 2);
			}
			
			input.paint(g);
		}
		
		if (scroll != null) {
			DrawContext.endFrame();
			DrawContext.resetFrame();
			
			GameState.drawState(g);
		}
		
		super.paintButtons(g);
	}
	
	/**
	 * A key code goes to the single input, or else to the first focused field; it is dropped if no
	 * field has focus.
	 */
	public final void onSelect(int c) {
		if (!multiChoice) {
			input.appendKey(c);
		} else {
			for (int i = 0; i < choices.length; i++) {
				if (choices[i].isFocused()) {
					choices[i].appendKey(c);
					break;
				}
			}
		}
	}
	
	public final void onEnter() {
		handleKeys();
		handleTouch();
		
		if (multiChoice) {
			if (scroll != null)
				scroll.update();
			
			for (int i = 0; i < choices.length; i++)
				choices[i].onEnter();
		} else if (input != null) {
			input.onEnter();
			
			// input.onEnter can change focusTarget, so the right soft key is re-synced each frame.
			if (!GameState.touchMode)
				if (rightButton != input.focusTarget)
					rightButton = input.focusTarget;
		}
		
		super.onEnter();
	}
	
	public final void handleKeys() {
		if (multiChoice) {
			// key 8 moves focus to the next field, key 2 to the previous one
			if (GameState.keyDown[8]) {
				for (int i = 0; i < choices.length; i++) {
					if (choices[i].isFocused()) {
						choices[i].setFocused(false);
						// Past the last field, focus wraps to the first and the scroll returns to
						// 0. Otherwise the scroll puts the focused row about a quarter of the
						// height down: row 2, pitch 30, height 200 gives 60 - 50 = 10.
						if (i < choices.length - 1) {
							choices[i + 1].setFocused(true);
							
							if (!GameState.touchMode) {
								rightButton = choices[i + 1].focusTarget;
							}
							
							if (scroll != null) {
								scroll.setScroll((i + 1) * (TextField2.getLineHeight() + 18) - height / 4);
							}
						} else {
							choices[0].setFocused(true);
							
							if (!GameState.touchMode) {
								rightButton = choices[0].focusTarget;
							}
							
							if (scroll != null) {
								scroll.setScroll(0);
							}
						}
						
						break;
					}
				}
				
				// Consuming the key stops a single press from moving focus again on the next
				// frame.
				GameState.consumeKey(8);
			} else if (GameState.keyDown[2]) {
				for (int i = 0; i < choices.length; i++) {
					if (choices[i].isFocused()) {
						choices[i].setFocused(false);
						// Before the first field, focus wraps to the last and the scroll goes to
						// maxScroll.
						if (i > 0) {
							choices[i - 1].setFocused(true);
							
							if (!GameState.touchMode) {
								rightButton = choices[i - 1].focusTarget;
							}
							
							if (scroll != null) {
								scroll.setScroll((i - 1) * (TextField2.getLineHeight() + 18) - height / 4);
							}
						} else {
							choices[choices.length - 1].setFocused(true);
							
							if (!GameState.touchMode) {
								rightButton = choices[choices.length - 1].focusTarget;
							}
							
							if (scroll != null) {
								scroll.setScroll(scroll.maxScroll);
							}
						}
						
						break;
					}
				}
				
				GameState.consumeKey(2);
			}
		}
		
		super.handleKeys();
		
		handleSoftKeys();
	}
	
	public final void handleTouch() {
		if (multiChoice) {
			if (scroll != null) {
				scroll.handleTouch();
				
				int i = y + bottomPad + GameState.margin / 2;
				
				// Only touches inside the content area pass scrollOffset to the fields; without a
				// scroll bar, each field handles touch directly.
				if (GameState.isPointerIn(x, i, width, height - (GameState.margin << 1))) {
					for (i = 0; i < choices.length; i++) {
						choices[i].onDrag(scroll.scrollOffset);
					}
				}
			} else {
				for (int i = 0; i < choices.length; i++) {
					choices[i].handleTouch();
				}
			}
		} else if (input != null) {
			input.handleTouch();
		}
		
		super.handleTouch();
	}
	
	/**
	 * Resets the pads and drops the shared defaultIcon.
	 */
	public static void clears() {
		cinitclone();
		
		defaultIcon = null;
	}
}
