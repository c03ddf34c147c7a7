/*
 * Keeps the auto-battle settings in static fields: two slider thresholds in steps of 10 and a
 * two-way toggle. Each frame onEnter advances the hint, then either collapses the panel once
 * closing is set or expands it and runs key input before pointer input. Both input paths edit the
 * same fields and the row cursor selectedTab, and drawButtons reads them back to draw the
 * highlight, bars and toggle marker. Code 4 in onClick sets autoSkillOn, marks the panel as
 * closing, clears both pets and flushes the logger.
 */
package game10;

/**
 * Auto-battle settings panel (two slider bars + toggle).
 */
public final class AutoSettingsPanel extends MessageDialog {

	/**
	 * Slider values are multiples of 10 kept within 0..90 by adjustSetting; the hint shows them as
	 * a percent and drawButtons passes them to the bar times 10.
	 */
	public static int manaSlider;
	public static int healthSlider;
	/** selected toggle option (0 or 1) */
	public static int toggleIndex;

	public final void onClick(int code, int param) {
		switch (code) {
			case 4:
				Hero.autoSkillOn = true;
				closing = true;

				WorldScreen.mainScreen.primaryPet = null;
				WorldScreen.mainScreen.secondaryPet = null;
				GameState2.logger.flush();
				break;
			default:
				break;
		}
	}

	public final void drawButtons(ScreenGraphics gfx) {
		GameState2.draw(gfx);
		int yPos = boxTop;
		int xPos = boxLeft + 30;
		HudPanel.drawScrollBar(gfx, GameCanvas.centerX - currentWidth / 2, yPos, currentWidth, boxHeight, 0);
		gfx.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
		ScreenGraphics.noOpC();
		ScreenGraphics.noOpD();
		yPos += 12;
		final int C_TITLE_BG = -805042;
		gfx.setColor(C_TITLE_BG);
		gfx.fillRoundRect(boxLeft + 10, yPos, boxWidth - 20, 16);
		yPos += 3;
		HudPanel.drawOutlinedText(gfx, Strings.autoTitle, boxLeft + boxWidth / 2,
				yPos, 2, 6, 5);
		yPos += lineHeight;

		if (GameState2.isInputActive()) {
			// Highlight moves down one lineHeight per selectedTab, so tabs 0, 1 and 2 cover the
			// health bar, the mana bar and the toggle row.
			int itemY = yPos - lineHeight / 4 - 1;
			int rowWidth = 100 + lineHeight;
			gfx.setColor(-2458);
			int leftEdge = xPos - lineHeight / 2;
			gfx.fillRect(leftEdge + padding / 2, itemY + selectedTab * lineHeight, rowWidth - padding / 2, lineHeight);
		}

		gfx.drawRegion(BattleScreen.panelNormal, 0, 0, 10, 10, 0, xPos + 4, yPos + 6, 3);
		BattleScreen.drawStatBar(gfx, (byte) 1, healthSlider * 10, 100,
				xPos + 10, yPos, 0, 12, 90, 1, false, 0, false, 0);
		yPos += lineHeight;

		gfx.drawRegion(BattleScreen.panelNormal, 0, 10, 10, 10, 0, xPos + 4, yPos + 6, 3);
		BattleScreen.drawStatBar(gfx, (byte) 2, manaSlider * 10, 100,
				xPos + 10, yPos, 0, 12, 90, 1, false, 0, false, 0);
		yPos += lineHeight;

		Fonts.titleFont.draw(gfx, Strings.autoLabel, xPos, yPos, 0);
		// Marker sits at xPos + 55 for option 0 and xPos + 85 for option 1, the same x values as
		// the two animation frames below.
		gfx.drawImage(HudPanel.image02, xPos + 55 + 30 * toggleIndex, yPos + 6, 3);
		// The first call only loads the sprite, so the option icons appear from the next frame on.
		if (MessageDialog.tipAnim == null) {
			MessageDialog.tipAnim = new AnimatedSprite(
					GameImage.loadFromPath("/interface/automphp.png"), 20, 20);
		} else {
			MessageDialog.tipAnim.drawFrame(0, xPos + 55, yPos + 6, 0, 3, gfx);
			MessageDialog.tipAnim.drawFrame(1, xPos + 85, yPos + 6, 0, 3, gfx);
		}

		renderHint(gfx);

		if (items != null) {
			// yPos is reused as the button index here because drawing is finished.
			for (yPos = 0; yPos < items.size(); yPos++) {
				ActionButton actionButton;
				(actionButton = (ActionButton) items.get(yPos)).render(gfx,
						actionButton.posX, actionButton.posY);
			}
		}
		ScreenGraphics.noOpF();
	}

	public final void onEnter() {
		tickHint();
		if (closing) {
			collapse();
		} else {
			expand();
			if (GameState2.isInputActive()) {
				handleKeyInput();
			}
			handlePointerInput();
		}
	}

	/** Keyboard control for sliders and toggle */
	public final void handleKeyInput() {
		if (GameState2.isKeyDown(1)) {
			if (selectedTab > 0) {
				selectedTab--;
			}
			GameState2.consumeKey(1);
		} else if (GameState2.isKeyDown(3)) {
			// Keeps selectedTab within the three rows 0..2.
			if (selectedTab < 2) {
				selectedTab++;
			}
			GameState2.consumeKey(3);
		} else if (GameState2.isKeyDown(0)) {

			adjustSetting(-1);
			GameState2.consumeKey(0);
		} else if (GameState2.isKeyDown(2)) {

			adjustSetting(1);

			GameState2.consumeKey(2);
		} else if (GameState2.keys[5]) {
			GameState2.clearKey(5);
			// Activation uses selectedIndex, not the row cursor selectedTab.
			if ((items != null) && (selectedIndex < items.size())) {
				((ActionButton) items.get(selectedIndex)).activate();
			}
		}
		handleKeyButtons();
	}

	/** Adjust the setting at the currently selected index */
	private void adjustSetting(int delta) {
		if (selectedTab == 0) {
			healthSlider += delta * 10;
			if (healthSlider > 90) {
				healthSlider = 90;
			}
			if (healthSlider < 0) {
				healthSlider = 0;
			}
			setHint(Strings.settingLabels[0] + healthSlider + "%");
		} else if (selectedTab == 1) {
			manaSlider += delta * 10;
			if (manaSlider > 90) {
				manaSlider = 90;
			}
			if (manaSlider < 0) {
				manaSlider = 0;
			}
			setHint(Strings.settingLabels[1] + manaSlider + "%");
		} else if (selectedTab == 2) {

			// The toggle cycles whatever the sign of delta, so left and right keys both flip
			// between 0 and 1.
			toggleIndex++;
			if (toggleIndex > 1) {
				toggleIndex = 0;
			}
			setHint(Strings.settingLabels[2 + toggleIndex]);
		}
	}

	/** Touch/click on sliders and toggle option */
	public final void handlePointerInput() {
		int itemY = boxTop;
		int itemX = boxLeft + 30;

		// Row top for hit tests, placed to line up with the drawn bar rows.
		itemY += 15 + lineHeight - lineHeight / 4;

		if (GameState2.isTapIn(itemX + 10, itemY, 90, lineHeight)) {
			if ((GameState2.pointerPressed) || (GameState2.pointerReleased)) {
				// Tap offset maps to a multiple of 10 by integer division: an offset of 40 gives
				// (40 + 5) / 9 = 5, so 50; an offset of 0 gives 0.
				healthSlider = (GameState2.pointerX - (itemX + 10) + 5) / 9 * 10;

				healthSlider = HudPanel.clampIndex(healthSlider, 90, false);

				setHint(Strings.settingLabels[0] + healthSlider + "%");
			}
		} else if (GameState2.isTapIn(itemX + 10, itemY + lineHeight, 90, lineHeight)) {
			if ((GameState2.pointerPressed) || (GameState2.pointerReleased)) {
				manaSlider = (GameState2.pointerX - (itemX + 10) + 5) / 9 * 10;

				manaSlider = HudPanel.clampIndex(manaSlider, 90, false);

				setHint(Strings.settingLabels[1] + manaSlider + "%");
			}
		} else if ((GameState2.isHoverIn(itemX + 55 - 15, itemY + (lineHeight << 1), 60, lineHeight))
				&& (GameState2.clickPending)) {
			// Splits the 60-wide area at xPos + 70, midway between the two option positions.
			if (GameState2.pointerX < itemX + 55 + 15) {
				toggleIndex = 0;
			} else {
				toggleIndex = 1;
			}
			// Clearing clickPending makes one click set the option once.
			GameState2.clickPending = false;
			setHint(Strings.settingLabels[2 + toggleIndex]);
		}
		super.handlePointerInput();
	}

	public static void cinitclone() {

		// Both sliders start at 30.
		healthSlider = (manaSlider = 30);

		toggleIndex = 0;
	}

	public static void clears() {

		healthSlider = (manaSlider = 0);

		toggleIndex = 0;
	}

	static {
		Static.regClass(111);
		cinitclone();
	}
}
