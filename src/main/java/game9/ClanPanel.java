/*
 * Shows one ItemTemplate as a scrolling panel with four stacked sections: general info, stats,
 * slots and a wrapped text block. Key and pointer input become network requests or an edit dialog.
 * init must run before paint or any input handler. It measures the labels, wraps the text, sizes
 * the ScrollBar2 from the total row count and builds the three action buttons. paint lays the
 * sections out in margin_-high rows, and handlePointer and scrollToSection map positions back onto
 * that same row grid. Each button calls back into onPointerPress with action codes 1 to 3, and the
 * dialog opened by code 2 answers with code 4.
 */
package game9;

public final class ClanPanel extends ChatBubble {

	/**
	 * Pixel width of each clan field label in the bold font, filled by init; the matching value is
	 * drawn at x plus this width.
	 */
	private int[] columnOffsets;
	/**
	 * The fonts are static, so all panels share them; init sets them and clears drops them.
	 */
	private static Fonts labelFont;
	private static Fonts valueFont;
	public ItemTemplate clanInfo;
	/**
	 * Description wrapped to the panel width; it stays null when clanInfo was null at init.
	 */
	private String[] wrappedLines;
	private MapActor editButton;
	private MapActor skillButton;
	private MapActor rewardButton;
	/**
	 * Highlighted slot row inside the slots section, sent as the last argument of request type 6.
	 */
	private int selectedIndex = 0;
	private Dialog dialog;
	/**
	 * Rows reserved for the text section; init never sets it below 2, so a short or absent
	 * description still gets a two-row box.
	 */
	private int rowCount = 2;
	private int lastFrame = 0;
	private int frameIndex = 0;
	/**
	 * Starting row of each section in margin_ units, indexed by selectedRow; scrollToSection
	 * overrides the entries for sections 0 and 3.
	 */
	private int[] rowOffsets = new int[] { 0, 4, 8, 16, 20, 20 };

	public ClanPanel(String title, ItemTemplate info) {
		super(title, (byte) 5);
		clanInfo = info;
	}

	public final void onPointerPress(int action, int arg) {
		String s;
		switch (action) {
			case 1:
				Network.getInstance().sendRequest((byte) 6, "", 1, (byte) selectedIndex);
				break;
			case 2:
				// The input dialog's confirm button targets this panel with action 4, which reads
				// back this same dialog field.
				dialog = new Dialog();
				dialog.showInput(Strings.editTitle, new MapActor(Strings.editLabel, 4, this), false, Strings.editHint);
				GameState.showDialog(dialog);
				break;
			case 3:
				Network.getInstance().sendRequest((byte) 13, "", 0, (byte) 0);
				break;
			case 4:
				// Empty input sends nothing, but the dialog still closes.
				if ((s = dialog.textField.getText()).length() > 0) Network.getInstance().sendRequest((byte) 5, s, 0, (byte) 0);
				GameState.closeDialog();
				break;
		}
	}

	public final void init(int left, int top, int width, int height, int tail, int pad) {
		originX = left;
		originY = top;
		bubbleWidth = width;
		viewHeight = height;
		tailOffset = tail;
		padding = pad;
		// Every vertical position in the panel is a multiple of this row height: the font height
		// plus a 4-pixel gap.
		margin_ = GameState.fontHeight + 4;
		labelFont = Fonts.boldFont;
		valueFont = Fonts.defaultFont;
		columnOffsets = new int[Strings.clanFieldLabels.length];
		for (int i = 0; i < Strings.clanFieldLabels.length; i++) {
			columnOffsets[i] = labelFont.stringWidth(Strings.clanFieldLabels[i]);
		}
		wrappedLines = null;
		if (clanInfo != null) wrapText(clanInfo.pictureName, width - 6);
		// Three section header rows, plus one row per field label, slot and text line. For
		// example, 8 labels, 4 slots and 3 text lines give 18 rows; at margin_ 16 and height 200,
		// the scroll range is 18*16+5-200=93.
		int totalRows = Strings.clanFieldLabels.length + 3 + Strings.slotLabels.length;
		rowCount = 2;
		if (wrappedLines != null) rowCount = wrappedLines.length;
		if (rowCount < 2) rowCount = 2;
		totalRows += rowCount;
		scrollBar = new ScrollBar2(left, top, width, height, totalRows * margin_ + 5 - height, true);
		selectedRow = 0;
		skillButton = new MapActor(Strings.skillLabel, 1, this);
		editButton = new MapActor(Strings.editLabel, 2, this);
		rewardButton = new MapActor(Strings.clanUpgradeLabel, 3, this);
	}

	public final void wrapText(String text, int maxWidth) {
		wrappedLines = valueFont.wrap(text, maxWidth);
	}

	public final void paint(ScreenGraphics g) {
		// The clip widens by tailOffset on both sides and starts 2 pixels above the view, so the
		// bubble tail and outline are not cut.
		g.setClip(originX - tailOffset, originY - 2, bubbleWidth + (tailOffset << 1), viewHeight + 2);
		ScreenGraphics.flushBuffer();
		ScreenGraphics.beginFrame();
		// Content from here on is drawn in scrolled coordinates, so y counts from the panel top
		// regardless of scroll.
		g.translate(0, -scrollBar.offset);
		int y = originY;
		int x = originX + 2;
		int row;
		int col;
		
		// === General Info ===
		drawBubble(g, (byte) 3, (byte) -1, 0, margin_ << 2, y, selectedRow == 0);
		// The same 51x20 header region is drawn left of centre and again right of centre with
		// transform 2, forming a banner behind the title.
		g.drawRegion(HudPanel.sectionHeader, 0, 0, 51, 20, 0, originX + bubbleWidth / 2 - 51, y + 1, 0);
		g.drawRegion(HudPanel.sectionHeader, 0, 0, 51, 20, 2, originX + bubbleWidth / 2, y + 1, 0);
		Fonts.boldFont.drawString(g, Strings.infoTitle, x + bubbleWidth / 2, y + 3, 2);
		y += margin_ + 2;
		for (row = 0; row < 3; row++) {
			labelFont.drawString(g, Strings.clanFieldLabels[row], x, y, 0);
			if (row == 0) valueFont.drawString(g, clanInfo.name, x + columnOffsets[row], y, 0);
			else if (row == 1) valueFont.drawString(g, clanInfo.shortName, x + columnOffsets[row], y, 0);
			else if (row == 2) {
				// Draw the sprite, animated when it has several frames
				AnimState formationAnim;
				if ((formationAnim = AnimationRegistry.get(clanInfo.subId)) != null && formationAnim.sprite != null) {
					// A columns value of -1 means the frame count is not yet known; it is computed
					// lazily, only once.
					if (formationAnim.columns == -1) formationAnim.computeColumns();
					if (formationAnim.columns <= 1) g.drawImage(formationAnim.sprite, x + columnOffsets[row] + 11, y + 4, 3); // Draw static sprite
					else {
						// Frames advance after more than 3 game frames, but the last frame holds
						// for more than 15. For example, with 4 frames, frame 3 lingers before the
						// animation wraps to 0.
						int animSpeed = frameIndex >= formationAnim.columns - 1 ? 15 : 3; // Pause on last frame
						// The absolute difference still lets the animation advance if frameCount
						// falls below lastFrame.
						if (MathUtil.abs(GameState.frameCount - lastFrame) > animSpeed) { // Advance frame once the delay has passed
							frameIndex++;
							if (frameIndex >= formationAnim.columns) frameIndex = 0;
							lastFrame = GameState.frameCount;
						}
						// Frames are square, frameWidth on a side, and stacked vertically, so
						// frame i starts at y = i*frameWidth.
						g.drawRegion(formationAnim.sprite, 0, frameIndex * formationAnim.frameWidth, formationAnim.frameWidth, formationAnim.frameWidth, 0, x + columnOffsets[row] + 11, y + 4, 3);
					}
				}
			}
			y += margin_;
		}

		// === Stats ===
		drawBubble(g, (byte) 0, (byte) -1, 0, margin_ * 5, y, selectedRow == 1);
		g.drawRegion(HudPanel.sectionHeader, 0, 20, 51, 20, 0, originX + bubbleWidth / 2 - 51, y + 1, 0);
		g.drawRegion(HudPanel.sectionHeader, 0, 20, 51, 20, 2, originX + bubbleWidth / 2, y + 1, 0);
		Fonts.boldFont.drawString(g, Strings.statsTitle, x + bubbleWidth / 2, y + 3, 2);
		y += margin_ + 2;
		// The animated icon appears only when rarity is above 0 and maxStep is 0.
		if (clanInfo.rarity > 0 && HeroActor.maxStep == 0) {
			// The 12x12 icon strip is loaded on first use and cached on HudPanel for later paints.
			if (HudPanel.clanLevelUpSprite == null) HudPanel.clanLevelUpSprite = ImageLoader.loadSprite("/interface/clanlevelup.png", 12, 12); // Load clanlevelup.png: 12x12 icons
			HudPanel.clanLevelUpSprite.drawFrame(GameState.frameCount / 3 % HudPanel.clanLevelUpSprite.frameCount, x + (bubbleWidth / 5 << 1) - 8, y + 5, 0, 3, g); // Draw animated icon
		}
		// Rows 3 to 6 carry two values each: one after the label, and a second labelled value in a
		// right column at two-fifths of the width.
		for (row = 3; row < 7; row++) {
			labelFont.drawString(g, Strings.clanFieldLabels[row], x, y, 0);
			if (row == 3) {
				// A rarity of 2 replaces the defense/speed pair with the level-up text.
				if (clanInfo.rarity == 2 && HeroActor.maxStep == 0) valueFont.drawString(g, Strings.levelUpText, x + (bubbleWidth / 5 << 1), y, 0); // Show level-up message
				else {
					labelFont.drawString(g, Strings.defenseLabel, x + (bubbleWidth / 5 << 1), y, 0);
					col = labelFont.stringWidth(Strings.defenseLabel);
					valueFont.drawString(g, clanInfo.defense + "/" + clanInfo.speed, x + (bubbleWidth / 5 << 1) + col, y, 0);
				}
				valueFont.drawString(g, "" + clanInfo.price, x + columnOffsets[row], y, 0);
			}
			else if (row == 4) {
				valueFont.drawString(g, clanInfo.weight + "/" + clanInfo.power, x + columnOffsets[row], y, 0);
				labelFont.drawString(g, Strings.durabilityLabel, x + (bubbleWidth / 5 << 1), y, 0);
				col = labelFont.stringWidth(Strings.durabilityLabel);
				valueFont.drawString(g, String.valueOf(clanInfo.durability), x + (bubbleWidth / 5 << 1) + col, y, 0);
			}
			else if (row == 5) {
				labelFont.drawString(g, Strings.qualityLabel, x + (bubbleWidth / 5 << 1), y, 0);
				col = labelFont.stringWidth(Strings.qualityLabel);
				valueFont.drawString(g, String.valueOf(clanInfo.quality), x + (bubbleWidth / 5 << 1) + col, y, 0);
				valueFont.drawString(g, "" + clanInfo.magic, x + columnOffsets[row], y, 0);
			}
			else if (row == 6) {
				valueFont.drawString(g, String.valueOf(clanInfo.sellPrice), x + columnOffsets[row], y, 0);
				labelFont.drawString(g, Strings.rankLabel + ": ", x + (bubbleWidth / 5 << 1), y, 0);
				col = labelFont.stringWidth(Strings.rankLabel + ": ");
				valueFont.drawString(g, String.valueOf(clanInfo.stock), x + (bubbleWidth / 5 << 1) + col, y, 0);
			}
			y += margin_;
		}
		
		// === Slots ===
		drawBubble(g, (byte) 0, (byte) -1, 0, margin_ * (Strings.slotLabels.length + 1), y, selectedRow == 2);
		g.drawRegion(HudPanel.sectionHeader, 0, 20, 51, 20, 0, originX + bubbleWidth / 2 - 51, y + 1, 0);
		g.drawRegion(HudPanel.sectionHeader, 0, 20, 51, 20, 2, originX + bubbleWidth / 2, y + 1, 0);
		Fonts.boldFont.drawString(g, Strings.slotsTitle, x + bubbleWidth / 2, y + 3, 2);
		// Selects which 12-pixel row of cachedImage34 marks every slot: row 0 normally, row 1 once
		// level is above 0.
		int iconIndex = 0;
		if (clanInfo.level > 0) {
			Fonts.valueFont.drawString(g, "+" + clanInfo.level, x + bubbleWidth - 2, y + 3, 1);
			iconIndex = 1;
		}
		y += margin_ + 2;
		for (row = 0; row < Strings.slotLabels.length; row++) {
			labelFont.drawString(g, Strings.slotLabels[row], x + 55, y, 1);
			Camera.drawBar(g, (byte) 103, clanInfo.slots[row], clanInfo.maxLevel, x + 59, y + 1, 0, 10, bubbleWidth - 80, 0, false, 0, false, 0);
			if (HeroActor.maxStep == 0) {
				g.drawRegion(HudPanel.cachedImage34, 0, iconIndex * 12, 12, 12, 0, x + bubbleWidth - 10, y + 6, 3);
				// The row-0 icon is redrawn over the selected slot during 3 of every 10 frames
				// (frameCount%10 of 7 to 9), which makes it blink.
				if (selectedRow == 2 && GameState.frameCount % 10 > 6 && row == selectedIndex) g.drawRegion(HudPanel.cachedImage34, 0, 0, 12, 12, 0, x + bubbleWidth - 10, y + 6, 3);
			}
			y += margin_;
		}
		
		// === Text ===
		drawBubble(g, (byte) 1, (byte) -1, 0, margin_ * (rowCount + 1), y, selectedRow == 3);
		g.drawRegion(HudPanel.sectionHeader, 0, 40, 51, 20, 0, originX + bubbleWidth / 2 - 51, y + 1, 0);
		g.drawRegion(HudPanel.sectionHeader, 0, 40, 51, 20, 2, originX + bubbleWidth / 2, y + 1, 0);
		Fonts.boldFont.drawString(g, Strings.clanFieldLabels[7], x + bubbleWidth / 2, y + 3, 2);
		y += margin_ + 3;
		if (wrappedLines != null) {
			for (row = 0; row < wrappedLines.length; row++) {
				valueFont.drawString(g, wrappedLines[row], x + 2, y, 0);
				y += margin_;
			}
		}
		ScreenGraphics.endFrame();
		ScreenGraphics.resetFrame();
		// The base class paints after the scrolled frame has ended, so its chrome is not shifted
		// by the scroll offset.
		super.paint(g);
	}

	public final void onUpdate() {
		scrollBar.update();
	}

	public final void handlePointer() {
		scrollBar.handlePointer();
		int topOffset;
		if (GameState.pointerPressed && GameState.isPointerIn(originX, originY, bubbleWidth, viewHeight)) {
			// Each hit zone is a content-space row range moved to screen space by subtracting
			// scrollBar.offset and adding originY.
			topOffset = (Strings.clanFieldLabels.length + 1 + Strings.slotLabels.length + 1) * margin_;
			if (GameState.isPointerIn(originX, topOffset - scrollBar.offset + originY, bubbleWidth, (rowCount + 1) * margin_)) {
				if (HeroActor.maxStep == 0 || HeroActor.maxStep == 1) {
					editButton.activate();
					// Clearing pointerPressed stops the later zones from also handling the same
					// tap.
					GameState.pointerPressed = false;
				}
			}
			topOffset = 4 * margin_;
			if (GameState.isPointerIn(originX, topOffset - scrollBar.offset + originY, bubbleWidth, 5 * margin_) && HeroActor.maxStep == 0 && WorldScreen.session.playerData.rarity > 0) {
				rewardButton.activate();
				GameState.pointerPressed = false;
			}
			topOffset = (Strings.clanFieldLabels.length + 2) * margin_;
			if (GameState.isPointerIn(originX, topOffset - scrollBar.offset + originY, bubbleWidth, Strings.slotLabels.length * margin_) && WorldScreen.session.playerData.level > 0 && HeroActor.maxStep == 0) {
				// Slot index is the tap distance below the zone top divided by margin_; for
				// example, 40 pixels down at margin_ 16 gives slot 2. Anything outside 0 to
				// slotLabels.length-1 sends nothing, though the tap is still consumed.
				if ((topOffset = (GameState.pointerY - (topOffset - scrollBar.offset + originY)) / margin_) >= 0 && topOffset < Strings.slotLabels.length) {
					Network.getInstance().sendRequest((byte) 6, "", 1, (byte) topOffset);
				}
				GameState.pointerPressed = false;
			}
		}
	}

	public final void handleKeys() {
		int oldSection = selectedRow;
		// In the slots section, keys 2 and 8 first walk the slot rows and only leave the section
		// past the first or last slot.
		if (selectedRow == 2 && HeroActor.maxStep == 0 && clanInfo.level > 0) {
			// Up and down walk through the slots before leaving the section
			if (GameState.keyPressed[2]) {
				GameState.releaseKey(2);
				if (selectedIndex > 0) selectedIndex--;
				else {
					selectedRow--;
					scrollToSection();
				}
			}
			else if (GameState.keyPressed[8]) {
				GameState.releaseKey(8);
				if (selectedIndex < Strings.slotLabels.length - 1) selectedIndex++;
				else {
					selectedRow++;
					scrollToSection();
				}
			}
		}
		else {
			if (GameState.keyPressed[2]) {
				GameState.releaseKey(2);
				if (selectedRow > 0) selectedRow--;
			} else if (GameState.keyPressed[8]) {
				GameState.releaseKey(8);
				if (selectedRow < 3) selectedRow++;
			}
			if (oldSection != selectedRow) scrollToSection();
		}
		// The centre button follows the section only when it changed; sections whose condition
		// fails get no centre button.
		if (oldSection != selectedRow) {
			centerButton = null;
			if (selectedRow == 2 && WorldScreen.session.playerData.level > 0 && HeroActor.maxStep == 0) centerButton = skillButton;
			else if (selectedRow == 1 && WorldScreen.session.playerData.rarity > 0 && HeroActor.maxStep == 0) centerButton = rewardButton;
			else if (selectedRow == 3 && (HeroActor.maxStep == 0 || HeroActor.maxStep == 1)) centerButton = editButton;
		}
		// The base handler runs last, so it sees the centerButton chosen above.
		super.handleKeys();
	}

	// Scrolls so that the selected section is in view
	private void scrollToSection() {
		int offset = 0;
		// Places the section's start a quarter view height below the top; for example, section 1
		// at margin_ 16 and viewHeight 200 gives 4*16-50=14. Section 0 always goes to the top and
		// section 3 to the end of the scroll range.
		if (selectedRow >= 0 && selectedRow < rowOffsets.length) offset = rowOffsets[selectedRow] * margin_ - viewHeight / 4;
		if (selectedRow == 0) offset = 0;
		if (selectedRow == 3) offset = scrollBar.maxOffset;
		scrollBar.scrollTo(offset);
	}

	public static void cinitclone() {
	}

	/**
	 * After this call the fonts are null until init runs again.
	 */
	public static void clears() {
		labelFont = null;
		valueFont = null;
	}

	static {
		Static.regClass(34);
		cinitclone();
	}
}
