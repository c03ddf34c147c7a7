/*
 * Shows one chat entry's target in a 160 by 120 box centred on screen, drawn over its parent, with
 * a close button as its only action. The constructor lays out the button and word-wraps the
 * target's title and subtitle into its label. Input moves the selection over the buttons, and
 * activating the close button shows GameState2.nextScreen.
 */
package game10;

/**
 * Dialog showing the details of one entry with a close button.
 */
public final class ListDialog extends ButtonRow {

	private ChatEntry lastAction;
	private ActionButton closeButton;
	private ObjectList buttons;
	private int selectedIndex;

		public ListDialog(byte parentId, ChatEntry action) {
		super(parentId);
		buttons = new ObjectList();
		lastAction = action;
		width = 160;
		height = 120;
		left = GameCanvas.centerX - (width / 2);
		top = GameCanvas.centerY - (height / 2);

		selectedIndex = 0;
		closeButton = new ActionButton(Strings.closeLabel, -1, this);
		buttons.add(closeButton);

		layoutButtons(0, buttons);

		// Wrap width is 160 - 20 - 32 - 15 = 93. It writes the label onto the entry's own target,
		// and action must not be null here.
		action.actionTarget.label = Fonts.wrapFont.wrap(action.actionTarget.title + " " + action.actionTarget.subtitle,
				width - 20 - 32 - 15);
	}

	public final void onClick(int id, int index) {
		switch (id) {
			case -1:

				// -1 is the id given to the close button.
				Scene.current.show(GameState2.nextScreen);
				break;
			default:
				break;
		}
	}

	public final void drawButtons(ScreenGraphics gfx) {
		// The parent is drawn first so this box covers it.
		if (parent != null) {
			parent.drawButtons(gfx);
		}

		GameState2.draw(gfx);
		HudPanel.drawScrollBar(gfx, left, top, width, height, 0);
		final int C_TITLE_BG = -805042;
		gfx.setColor(C_TITLE_BG);
		gfx.fillRoundRect(left + 10, top + 16, width - 20, 16);
		HudPanel.drawOutlinedText(gfx, Strings.title, left + width / 2, top + 18, 2, 6, 5);
		HudPanel.drawSlotCard(gfx, left + 10, top + 40, width - 20, 32, (byte) 0, 4);

		if (lastAction != null) {
			GameState2.draw(gfx);
			lastAction.actionTarget.draw(gfx, left + 10, top + 40);
		}

		GameState2.draw(gfx);
		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				ActionButton actionButton;
				(actionButton = (ActionButton) buttons.get(i)).render(gfx, actionButton.posX, actionButton.posY);
			}
		}
	}


	public final void handlePointerInput() {
		super.handlePointerInput();
		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				((ActionButton) buttons.get(i)).checkClick();
			}
		}
	}

	public final void handleKeyInput() {

		if (buttons != null) {
			int buttonsCount = buttons.size();
			if ((GameState2.isInputActive()) && (buttonsCount > 0)) {
				int i = selectedIndex;

				if (GameState2.isKeyDown(0)) {
					selectedIndex -= 1;
					GameState2.consumeKey(0);
				} else if (GameState2.isKeyDown(2)) {
					selectedIndex += 1;
					GameState2.consumeKey(2);
				}
				selectedIndex = HudPanel.clampIndex(selectedIndex, buttonsCount - 1, false);

				// Hover flags are rewritten only when the selection changed, leaving exactly the
				// selected button hovered.
				if ((i != selectedIndex) && (GameState2.isInputActive())) {
					for (int j = 0; j < buttonsCount; j++) {
						ActionButton actionButton = (ActionButton) buttons.get(j);
						if (j == selectedIndex) {
							actionButton.hovered = true;
						} else {
							actionButton.hovered = false;
						}
					}
				}
			}
		}
		// Key 5 is handled even when input is not active.
		if (GameState2.keys[5]) {
			GameState2.clearKey(5);
			if ((buttons != null) && (selectedIndex < buttons.size())) {
				((ActionButton) buttons.get(selectedIndex)).activate();
			}
		}
		handleKeyButtons();
	}

	public final void onEnter() {
		super.onEnter();
		if (parent != null) {
			// Forwarding lets the parent keep its per-frame update while this dialog is open.
			parent.onEnter();
		}
	}
}
