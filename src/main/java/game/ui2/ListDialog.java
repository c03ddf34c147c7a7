/*
 * Shows a scrollable list of TextRow entries inside a message dialog frame. openList swaps in the
 * static shared list, sizes and centres the dialog, builds a scroll bar and creates the cancel and
 * confirm buttons. Each tick advances the scroll bar, then touch and key handling both move
 * selectedRow, and updateSelection rebuilds the button list so a cancel button appears only for a
 * MODE_SINGLE row. drawHud paints the rows through a clip shifted by the scroll position. Because
 * sharedPanel is static, every ListDialog draws whatever list the latest openList call installed.
 */
package game.ui2;

/**
 * A ListDialog is similar to a message dialog, but includes
 * a custom panel that can be updated with additional information.
 */
public final class ListDialog extends MessageDialog {
	/** The list menu that is shared between all ListDialogs */
	public static ObjectList sharedPanel;

	/** Cancel button */
	private MenuItem cancelButton;

	static {
		Static.regClass(53);
		cinitclone();
	}

	/**
	 * Reset the list dialog with a new panel list
	 * @param titleText the text title
	 * @param detailPanel the new detail panel
	 */
	public final void openList(final String titleText, final ObjectList detailPanel) {
		// Requires sharedPanel to be non-null, so cinitclone must have run since the last
		// clears(); the old list object is emptied before the reference moves to detailPanel.
		sharedPanel.clear();
		sharedPanel= detailPanel;

		dialogWidth = 260;
		dialogHeight = 180;

		// Caps the width at the screen width; on a 240-pixel screen the dialog becomes 240 wide
		// and dialogX becomes 0.
		if(dialogWidth > GameCanvas.screenWidth) dialogWidth = GameCanvas.screenWidth;
		if(dialogHeight > GameCanvas.screenHeight - 26) dialogHeight = GameState2.displayHeight - 26;

		dialogX = (GameCanvas.screenWidth / 2) - (dialogWidth / 2);
		// Centres vertically, then moves down 13, half of the 26 pixels kept free; a 320-high
		// screen with height 180 gives 160 - 90 + 13 = 83.
		dialogY = (GameCanvas.screenHeight / 2) - (dialogHeight / 2) + 13;

		itemHeight = 46;

		title =  titleText;

		// The scroll range is the total row height minus the visible list height, so 6 rows give 6
		// * 46 - 120 = 156 pixels of travel; a short list gives a negative range.
		scrollBar = new ScrollBar2(dialogX, dialogY + 38, dialogWidth, dialogHeight - 40, detailPanel.size() * itemHeight - (dialogHeight - 60), false);

		cancelButton = new MenuItem(Strings.cancelText, 13, this);
		cancelButton = HudPanel2.positionButton(cancelButton, 0);

		mainButton = new MenuItem(Strings.confirmText, -1, this);

		// With touch, no row starts selected unless a keyboard is present; without touch, confirm
		// becomes the right button and the button list is built at once.
		if (GameState2.touchEnabled) {
			if (GameState2.hasKeyboard()) {
				selectedRow = 0;
			} else {
				selectedRow = -1;
			}
			mainButton.reposition(dialogX + dialogWidth / 2 + 72, dialogY - 14, ItemPanel2.fontTitle, "");
			if (HudPanel2.frameSkin == null) mainButton.y += 19;
		} else {
			selectedRow = 0;
			rightButton = mainButton;
			mainButton = HudPanel2.positionButton(mainButton, 2);
			updateSelection();
		}
		topButton = mainButton;
		items.add(mainButton);
	}

	/**
	 * Called when the user touches a button
	 * @param command the command id
	 * @param index the index
	 */
	public final void onReleased(final int command, final int index) {
		// Command -1 comes from the confirm button and 13 from the cancel button, which sends the
		// selected row as a byte; super.onReleased is never called here.
		switch(command) {
			case -1:
				GameState2.refreshInventory();
				break;
			case 13:
				Network.getInstance().sendSelect((byte)selectedRow);
				break;
		}
	}

	/**
	 * Draws the dialog
	 * @param g the graphics context
	 */
	public final void drawHud(final GraphicsContext g) {
		HudPanel2.drawFrameBorder(g, dialogX, dialogY, dialogWidth, dialogHeight, 0);

		if (HudPanel2.frameSkin == null) HudPanel2.drawGlowText(g, title, dialogX + dialogWidth / 2, dialogY, 2, 0, 8);
		else HudPanel2.drawGlowText(g, title, dialogX + dialogWidth / 2, dialogY - 19, 2, 0, 8);

		int x = dialogX + 30;
		int y = dialogY + 38;
		final int len = dialogWidth - 60;

		GraphicsContext.prepareStatics();
		GraphicsContext.releaseStatics();
		// Rows are then drawn at unscrolled y values, and the clip and translation set by
		// drawScrollClip make them appear scrolled.
		drawScrollClip(g);
		for(int i = 0; i < sharedPanel.size(); i++) {
			g.setColor(-6124184);
			if(selectedRow == i) {
				g.setColor(-4948685);
				g.fillRect(x - 1, y + 4 + 1 - 1, len + 2, itemHeight - 8 - 2 + 2);
				g.setColor(-2044008);
			}
			g.fillRect(x, y + 4 + 1, len, itemHeight - 8 - 2);

			g.drawImage(HudPanel2.slotFrameImage, x + 2 + 16, y + itemHeight / 2, 3);

			final TextRow q = (TextRow)sharedPanel.get(i);
			short aval = q.level;
			// Unset rows ignore their level and look up sprite 19.
			if(q.category == TextRow.MODE_UNSET) aval = 19;
			final ItemSlot sp = SpriteCache.lookup(aval, SpriteCache.defaultSheet, (short)9000);

			if(sp.template != null) {
				g.drawImage(sp.template, x + 2 + 16, y + itemHeight / 2, 3);
			}

			g.setColor(-3561096);
			if(selectedRow == i) {
				g.setColor(-595792);
			}
			g.fillRect(x + 40, y + 5 + 4, len - 44, 12);

			if(q.category == TextRow.MODE_UNSET) {
				Fonts.bodyFont.drawString(g, Strings.hintText, x + 42, y + 9, 0);
			} else {
				Fonts.bodyFont.drawString(g, q.title, x + 42, y + 9, 0);
				Fonts.labelFont.drawString(g, (q.order + "/" + q.rowHeight), (x + len) - 6, y + 9, 1);
			}

			// The lower text line is drawn only when its scrolled baseline lies inside the visible
			// strip.
			if((y + 12 + 12) - scrollBar.position > dialogY + 38 - 2 && (y + 12 + 12) - scrollBar.position < dialogY + 38 - 2 + dialogHeight - 70) {
				if(q.overflow > 0 && q.category == 0) {
					g.setClipRect(x + 40, y + 5 + 12, len - 44, 20);
					// Marquee text: the offset cycles with frameCounter modulo overflow, so
					// overflow 100 at frame 250 shifts the text left by 50; the overflow > 0 test
					// keeps the modulo off zero.
					Fonts.labelFont.drawString(g, q.text, (x + 40 + 15) - GameState2.frameCounter % q.overflow, y + 12 + 12, 0);
					// Restores the list clip after the narrower marquee clip.
					drawScrollClip(g);
				} else	if(q.category == TextRow.MODE_SINGLE) {
					g.drawRegion(HudPanel2.badgeImage, 0, 0, 28, 15, 0, x + len - 20, y + 30, 3);
					Fonts.titleFont.drawString(g, Strings.cancelText, x + len - 30, y + 25, 1);
				} else	if(q.category == TextRow.MODE_DOUBLE) {
					g.drawRegion(HudPanel2.badgeImage, 0, 0 + 15, 28, 15, 0, x + len - 20, y + 30, 3);
					Fonts.captionFont.drawString(g, Strings.doubleText, x + len - 30, y + 25, 1);
				} else	if(q.category == TextRow.MODE_UNSET) {
					g.drawRegion(HudPanel2.badgeImage, 0, 0 + 30, 28, 15, 0, x + len - 20, y + 30, 3);
					Fonts.captionFont.drawString(g, Strings.unsetText, x + len - 30, y + 25, 1);
				} else {
					Fonts.labelFont.drawString(g, q.text, x + 40 + 2, y + 12 + 12, 0);
				}
			}
			y += itemHeight;
			if(i < sharedPanel.size() - 1) {
				g.setColor(-2573687);
				g.fillRect(x + 6, y - 1, len - 12, 2);
			}
		}
		GraphicsContext.loadStatics();
		GraphicsContext.unloadStatics();

		GameState2.drawHud(g);
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				final MenuItem item = (MenuItem)items.get(i);
				item.render(g, item.x, item.y);
			}
		}
	}

	/**
	 * Draws the scroll clip
	 * @param g the graphics context
	 */
	 private void drawScrollClip(final GraphicsContext g) {
	 	GameState2.drawHud(g);
	 	g.setClipRect(dialogX + 30 - 2, dialogY + 38 - 2, dialogWidth - 60 + 4, dialogHeight - 60);
	 	g.translate(0, -scrollBar.position);
	}

	/**
	 * Called when ticking
	 */
	public final void onTick() {
		scrollBar.tick();
		handleTouch();
		handleKeys();
		// On touch screens, releasing the finger clears the highlight.
		if (GameState2.touchEnabled && GameState2.touchReleased && selectedRow != -1) selectedRow = -1;
	}

	/**
	 * Handles touch input
	 */
	public final void handleTouch() {
		scrollBar.update();
		if (GameState2.touchPressed && sharedPanel.size() > 0) {
			final int left = dialogX + 30;
			final int top = dialogY + 38;
			final int width = dialogWidth - 60;
			final int height = dialogHeight - 60;
			if (GameState2.isTouchInside(left, top, width, height)) {
				// Maps the touch to a row in content coordinates: touchY 150, top 120 and position
				// 46 give (30 + 46) / 46 = row 1.
				final int index = (GameState2.touchY - top + scrollBar.position) / itemHeight;
				if (index >= 0 && index < sharedPanel.size()) {
					final TextRow row = (TextRow) sharedPanel.get(index);
					if (row.category == TextRow.MODE_SINGLE) {
						Network.getInstance().sendSelect((byte) index);
					}
					selectedRow = index;
				}
				// Consuming the press keeps super.handleTouch from acting on the same touch.
				GameState2.touchPressed = false;
			}
		}
		super.handleTouch();
	}

	/**
	 * Called when dialog has control
	 */
	public final void handleKeys() {
 		boolean needsUpdate = false;
		if (GameState2.isKeyPressed(1)) {
			selectedRow--;
			GameState2.consumeKey(1);
			needsUpdate = true;
		} else if (GameState2.isKeyPressed(3)) {
			selectedRow++;
			GameState2.consumeKey(3);
			needsUpdate = true;
		}

		if (needsUpdate) {
			selectedRow = HudPanel2.wrapIndex(selectedRow, sharedPanel.size() - 1, false);
			updateSelection();
			if (GameState2.hasKeyboard()) {
				// Scrolls so the selected row sits near the middle; row 3 gives 4 * 46 - 60 = 124.
				scrollBar.scrollTo((selectedRow + 1) * itemHeight - (dialogHeight - 60) / 2);
			}
		}

		handleActionKeys();
		if (!GameState2.touchEnabled) updateBase();
	}

	/**
	 * Rebuilds the button list for the selected row
	 */
	private void updateSelection() {
		// mainButton is always added last; when selectedRow is out of range, centerButton and
		// menuButton keep their earlier values.
		items.clear();
		if (selectedRow >= 0 && selectedRow < sharedPanel.size()) {
			final TextRow row = (TextRow)sharedPanel.get(selectedRow);
			if (row.category == TextRow.MODE_SINGLE) {
				centerButton = cancelButton;
				menuButton = cancelButton;
				items.add(cancelButton);
			} else {
				centerButton = null;
				menuButton = null;
			}
		}
		items.add(mainButton);
	}

	/**
	 * Loads all static variables
	 */
    public static void cinitclone() {
		sharedPanel = new ObjectList((byte)0);
    }

    /**
     * Clears all static variables
     */
    public static void clears() {
		sharedPanel = null;
    }
}
