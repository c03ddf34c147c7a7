/*
 * Shows a modal dialog that holds either one text input under a wrapped message or a column of
 * labelled text inputs, and sends what was typed to the network tagged with the dialog's id.
 * showMessage or showList lays the dialog out, using the inherited fields itemCount, itemHeight,
 * scrollOffset and selectedIndex as the panel's x, y, width and height. Each frame update forwards
 * keys and touches to the inputs and the scroll bar, and renderHud draws the panel, title, labels
 * and inputs. onDrag takes button actions. The static paddings are shared by every instance and
 * are reset by cinitclone and clears.
 */
package unnamed;

public final class OptionDialog extends ChoiceList {
	
	/**
	 * Chooses whether the handlers use items (set by showList) or singleItem (set by showMessage).
	 */
	private boolean listMode = false;
	public Config singleItem;
	public Config[] items;
	
	private String[] messageLines;
	private String title;
	
	/**
	 * Nonzero only after a constructor runs in touch mode, and added to the panel height in both
	 * layouts.
	 */
	private static int topPadding;
	private static int bottomPadding;	
	
	private ScrollBar2 scrollBar; 	
	private MenuButton closeButton;
	
	private Font font = Font.defaultFont;
	private short dialogId;
	
	/**
	 * Used by showList when the caller passes no button; it is built with 0, the action that
	 * onDrag treats as confirm.
	 */
	private static MenuButton defaultListener; 
	
	static {
		Static.regClass(41);
		cinitclone();
	}
	
	public OptionDialog() {
		// Each construction overwrites the shared static defaultListener and bottomPadding.
		closeButton = new MenuButton(Strings.closeLabel, -1);
		defaultListener = new MenuButton(Strings.okLabel, 0);
		bottomPadding = 15;
		if(GameState2.touchMode)
			topPadding = MenuButton.defaultWidth + 5;
	}
	
	
	/**
	 * The first parameter is an action code: -1 closes and 0 submits, and any other value only
	 * reaches super.onDrag.
	 */
	public final void onDrag(int padding, int index) {
		
		switch(padding) {
		case -1:
			// Each close clears just one thing, the pending dialog if one is set and otherwise the
			// pending id.
			if(GameState2.pendingDialog != null)
				GameState2.pendingDialog = null;	
			else
				GameState2.pendingDialogId = null;
			break;
		case 0: {
			String[] response;
			
			if(listMode) {
				// Builds one response string per input, in display order.
				response = new String[items.length];
				for(int i=0; i<items.length; i++) {
					response[i] = items[i].getText();
				}
			} else {
				if(singleItem == null)
					return;
				response = new String[1];
				response[0] = singleItem.getText();
			}
			NetworkClient.getInstance().sendChoice(dialogId, response);
			GameState2.clearInput();
			GameState2.showNotice(Strings.confirmLabel, true);
			break;
		}
		}
		
		super.onDrag(padding, index);
	}
	

	/**
	 * Lays the panel out bottom-anchored and centred: width is the screen width minus 30, capped
	 * at 200, and height is 15 per wrapped line plus fixed extras.
	 */
	public final void showMessage(String message, MenuButton leftButton, boolean singleLine, String label) {

		scrollBar = null;
		listMode = false;
		
		this.leftButton = null;
		rightButton = null;
		centerButton = null;
		
		// A null button drops any pending dialog.
		if(leftButton == null)
			GameState2.pendingDialog = null;
		
		scrollOffset = GameCanvas.width - 30;
		if(scrollOffset > 200)
			scrollOffset = 200;
		
		labels = font.wrapText(message, scrollOffset - 20);
		
		title = label;

		// For example, with 3 lines, a line height of 20, a bar of 20 and paddings of 0 and 15,
		// the height is 45+10+20+20+15 = 110.
		selectedIndex = 15 * labels.length + 10 + Config.lineHeight() + GameState2.barHeight;
		selectedIndex += topPadding + bottomPadding;
		
		itemCount = GameCanvas.centerX - scrollOffset / 2;
		itemHeight = GameCanvas.height - (GameState2.barHeight << 1) - selectedIndex + 15;
		// Puts the input near the panel bottom, one line height plus 8 above it and above the top
		// padding.
		singleItem = new Config(itemCount + 10, itemHeight + selectedIndex - topPadding - (Config.lineHeight() + 8), scrollOffset - 20);
		singleItem.setMaxLength(100);
		
		if(singleLine)
			singleItem.setInputMode(1);
		
		singleItem.setText("");
		
		
		if(GameState2.touchMode) {
			// on-screen buttons: confirm at the bottom, close in the top corner
			leftButton.setPositionAndLabel(itemCount + scrollOffset / 2, itemHeight + selectedIndex - MenuButton.defaultWidth / 2 - 5, (AnimatedSprite)null, leftButton.label);
			closeButton.setPositionAndLabel(itemCount + scrollOffset - 13, itemHeight + 13, MenuPanel.primaryFont, "");
			rightButton = closeButton;
			this.leftButton = leftButton;
			
			// The message is reused as the input's hint.
			singleItem.hint = message;
			
			if(GameState2.isFocusable())
				singleItem.setFocused(true);
			
			bottomLeftButton = rightButton;
			bottomCenterButton = this.leftButton;
			
		} else {
			// Without touch, confirm sits at the centre, close at the left, and the input's own
			// button at the right.
			centerButton = leftButton;
			this.leftButton = closeButton;
			singleItem.setFocused(true);
			rightButton = singleItem.button;
		}
	}
	
	/**
	 * Each option gets a row of the line height plus 18 in a panel capped at 160 wide; options
	 * must be non-empty because the first input is focused.
	 */
	public final void showList(String[] options, String titleCaption, short dialogId, MenuButton leftButton, String message) {
	
		if(leftButton == null)
			leftButton = defaultListener;

		scrollBar = null;
		messageLines = null;
		
		this.dialogId = dialogId;
		listMode = true;

		this.leftButton = null;
		rightButton = null;
		centerButton = null;
		
		scrollOffset = GameCanvas.width - 30;
		if(scrollOffset > 160)
			scrollOffset = 160;
		
		items = new Config[options.length];
		labels = options;
		
		title = titleCaption;
		
		selectedIndex = (Config.lineHeight() + 18) * labels.length + 6 + GameState2.barHeight;
		selectedIndex += topPadding + bottomPadding;
		
		if(message != null && message.length() > 0) {
			// The note is wrapped 10 inside the panel width, and each of its lines adds one small
			// line height.
			messageLines = Font.smallFont.wrapText(message, scrollOffset - 10);
			selectedIndex += GameState2.smallLineHeight * messageLines.length;
		}
		
		// content taller than the screen: clamp the height and scroll the rest
		int extHeight = 0;
		if(GameState2.touchMode) {
			if(selectedIndex > GameCanvas.height - GameState2.barHeight) {
				extHeight = selectedIndex;
				selectedIndex = GameCanvas.height - GameState2.barHeight;
			}
			
		} else {
			// For example, content 400 high on a 320 screen with a bar of 20 is clamped to 280,
			// and the scroll bar range is 120.
			if(selectedIndex > GameCanvas.height - (GameState2.barHeight << 1)) {
				extHeight = selectedIndex;
				selectedIndex = GameCanvas.height - (GameState2.barHeight << 1);
			}
		}
		
		itemCount = GameCanvas.centerX - scrollOffset / 2;
		itemHeight = GameCanvas.height - (GameState2.barHeight << 1) - selectedIndex + 15;
		
		if(extHeight > 0) {
			// Recomputed because touch mode clamps against one bar, not two, so the y must match
			// the taller panel.
			if(GameState2.touchMode)
				itemHeight = GameCanvas.height - GameState2.barHeight - selectedIndex + 15;
			else
				itemHeight = GameCanvas.height - (GameState2.barHeight << 1) - selectedIndex + 15;
			
			scrollBar = new ScrollBar2(itemCount, itemHeight, 
					scrollOffset, selectedIndex, extHeight - selectedIndex, true);
		}
		
		for(int i=0; i<items.length; i++) {
			// Row i lies one row height below row i-1, starting one bottom padding and one bar
			// height below the panel top.
			items[i] = new Config(itemCount + 10, itemHeight + 8 + (Config.lineHeight() + 18) * i + bottomPadding + GameState2.barHeight, scrollOffset - 20);
			items[i].setText("");
		}
		
		if(GameState2.touchMode) {
			closeButton.setPositionAndLabel(itemCount + scrollOffset - 13, itemHeight + 13, MenuPanel.primaryFont, "");
			rightButton = closeButton;
			leftButton.setPositionAndLabel(itemCount + scrollOffset / 2, itemHeight + selectedIndex - MenuButton.defaultWidth / 2 - 3, (AnimatedSprite)null, leftButton.label);
			this.leftButton = leftButton;
			
			if(GameState2.isFocusable()) {
				items[0].setFocused(true);
				bottomLeftButton = rightButton;
				bottomCenterButton = this.leftButton;					
			}
			
		} else {
			centerButton = leftButton;
			this.leftButton = closeButton;
		}
		
		if(!GameState2.touchMode) {
			items[0].setFocused(true);
			rightButton = items[0].button;
		}
	}
	
	public final void renderHud(Graphics2 g) {
		
		GameState2.renderBackground(g);

		InterfaceRenderer.drawTabPanel(g, itemCount, itemHeight, scrollOffset, selectedIndex, (byte)2, 4);
		
		// Fills the title strip, drawn in an ARGB orange.
		g.setColor(0xFFF3B74E);
		g.fillRect(itemCount + 15, itemHeight + 5, scrollOffset - 25, 16);
		
		Font.titleFont.drawText(g, title, itemCount + scrollOffset / 2, itemHeight + 7, 2);
		
		// y of the first row, shared by the list and message layouts.
		int posY = itemHeight + bottomPadding + GameState2.barHeight;
		
		if(scrollBar != null) {
			// clip to the scrollable area and shift by the scroll offset
			if(GameState2.touchMode) {
				// The clip is shorter by one more bar height in touch mode, matching the clamp
				// used there.
				g.setClip(itemCount, posY - GameState2.barHeight / 2, scrollOffset, 
						selectedIndex - (GameState2.barHeight << 1) - GameState2.barHeight / 2);
			} else {
				g.setClip(itemCount, posY - GameState2.barHeight / 2, scrollOffset, 
						selectedIndex - GameState2.barHeight - GameState2.barHeight / 2);
			}
			
			Graphics2.pushClip();
			Graphics2.saveTransform();
			// Rows are drawn at their unscrolled positions and shifted up by the scroll offset.
			g.translate(0, -scrollBar.offset);
		}
		
		if(listMode) {
			for(int i=0; i<items.length; i++) {
				// Labels are centred on the screen, 5 above each input row.
				font.drawText(g, labels[i], GameCanvas.width / 2,
						posY - 5 + i * (Config.lineHeight() + 18), 2);
				items[i].drawItem(g);
			}
			
			if(messageLines != null) {
				int msgY = posY - 5 + (Config.lineHeight() + 18) * items.length;
				for(int i=0; i<messageLines.length; i++) {
					Font.noteFont.drawText(g, messageLines[i], itemCount + 5, msgY + i * GameState2.smallLineHeight, 0);
				}
			}
			
		} else {
			for(int i=0; i<labels.length; i++) {
				font.drawText(g, labels[i], GameCanvas.width / 2, posY + i * 15 - 5, 2);
			}
			singleItem.draw(g);
		}
		
		if(scrollBar != null) {
			Graphics2.resetTransform();
			Graphics2.restoreTransform();
			GameState2.renderBackground(g);
		}
		
		super.drawButtons(g);
	}
	
	/**
	 * Typed keys go only to the first focused input; if none is focused they are dropped.
	 */
	public final void onItemChosen(int keyCode) {
		
		int i;
		
		if(!listMode)
			singleItem.typeKey(keyCode);
		
		else {
			for(i=0; i<items.length; i++) {
				if(items[i].isFocused()) {
					items[i].typeKey(keyCode);
					break;
				}
			}
		}
	}
	
	public final void update() {
		
		// Input is handled before the inputs update, so a focus change takes effect in the same
		// frame.
		handleKeys();
		handleTouch();
		
		int i;
		
		if(listMode) {
			
			if(scrollBar != null)
				scrollBar.step();
			
			for(i=0; i<items.length; i++) {
				items[i].update();
			}
		} else if(singleItem != null) {
			singleItem.update();
			if(!GameState2.touchMode) {
				// Keeps the right soft key on the input's current button when not in touch mode.
				if(rightButton != singleItem.button)
					rightButton = singleItem.button;
			}			
		}
		
		super.update();
	}
	
	
	public final void handleKeys() {
		int i;
		
		if(listMode) {
			
			// move focus to the next item, wrapping to the first
			if(GameState2.keys[8]) {
				// Scrolls so the new row sits a quarter of the panel down, e.g. row 3 with a line
				// height of 20 and a height of 280 gives 3*38-70 = 44.
				x: for(i=0; i<items.length; i++) {
					if(items[i].isFocused()) {
						items[i].setFocused(false);
						if(i < (items.length - 1)) {
							items[i + 1].setFocused(true);
							if(!GameState2.touchMode)
								rightButton = items[i + 1].button;
							if(scrollBar != null)
								scrollBar.setOffset((i + 1) * (Config.lineHeight() + 18) - (selectedIndex / 4));
						} else {
							items[0].setFocused(true);
							if(!GameState2.touchMode)
								rightButton = items[0].button;
							if(scrollBar != null)
								scrollBar.setOffset(0);
						}
						break x;
					}
				}
				// Consumed even when no input was focused, so one press moves focus by at most one
				// row.
				GameState2.consumeKey(8);
			}
			// move focus to the previous item, wrapping to the last
			else if(GameState2.keys[2]) {
				x: for(i=0; i<items.length; i++) {
					if(items[i].isFocused()) {
						items[i].setFocused(false);
						if(i > 0) {
							items[i - 1].setFocused(true);		
							if(!GameState2.touchMode)
								rightButton = items[i - 1].button;
							if(scrollBar != null)
								scrollBar.setOffset((i - 1) * (Config.lineHeight() + 18) - (selectedIndex / 4));
						} else {
							items[items.length - 1].setFocused(true);		
							if(!GameState2.touchMode)
								rightButton = items[items.length - 1].button;
							if(scrollBar != null)
								scrollBar.setOffset(scrollBar.maxOffset);
						}
						break x;
					}
				}
				GameState2.consumeKey(2);
			}
		}
		
		super.handleKeys();
		
		handleSoftKeys();
	}
	
	public final void handleTouch() {
		int i;
		
		if(listMode) {
			if(scrollBar != null) {
				scrollBar.onTouch();
				
				int startY = itemHeight + bottomPadding + GameState2.barHeight / 2;
				
				// When a scroll bar exists, the inputs only follow the scroll offset, and only for
				// touches inside the list area; they get no direct touch handling.
				if(GameState2.inArea(itemCount, startY, scrollOffset, selectedIndex - (GameState2.barHeight << 1))) {
					for(i=0; i<items.length; i++) {
						items[i].scrollTo(scrollBar.offset);
					}
				}
			} else {
				for(i=0; i<items.length; i++) {
					items[i].handleTouch();
				}
			}
		} else if(singleItem != null) {
			singleItem.handleTouch();
		}
		
		super.handleTouch();
	}
	
	public static void cinitclone() {
		topPadding = 0;
		bottomPadding = 0;
	}
	
	/**
	 * Also drops defaultListener, so a new instance must be built before showList can run without
	 * a button.
	 */
	public static void clears() {
		topPadding = 0;
		bottomPadding = 0;
		defaultListener = null;
	}
}
