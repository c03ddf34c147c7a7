/*
 * Draws the game's interface chrome (tiled panel, dialog, tab and bar frames, plus outlined and
 * shadowed text) and routes key and touch input to up to three bottom-edge buttons held in
 * instance fields. Drawing methods read static image arrays and colour tables. Several fall back
 * to flat rectangle fills when their image array is null or GameState.simpleMode is set. Some
 * arrays load on first use: bgFrames, bgcFrames, and paperFrames through loadFrameImages.
 * initConstants fills the colour tables when the class loads, and clears nulls every image and
 * table, so table-reading draws need initConstants to run again after clears.
 */
package game.ui;

public class UiFrames {

	static {
		Static.regClass(105);
		// The colour tables must exist before any drawing call because the draw methods index them
		// with no null check.
		initConstants();
	}
	/**
	 * Painted at its own x and y only when both are positive, otherwise at the default bottom-left
	 * slot; activated by key 12 or a touch in the bottom-left strip.
	 */
	public Widget leftButton;
	/**
	 * Always painted at the default bottom-right slot; activated by key 13 or a touch in the
	 * bottom-right strip.
	 */
	public Widget rightButton;
	/**
	 * Painted at the horizontal centre of the bottom row; activated by key 5 or a touch in the
	 * centre strip.
	 */
	public Widget centerButton;
	/**
	 * Only handleSoftKeys reads secondaryButton, tertiaryButton and primaryButton; paintButtons
	 * never draws them.
	 */
	public Widget secondaryButton;
	public Widget tertiaryButton;
	public Widget primaryButton;
	/**
	 * initConstants sets dialogWidth to 130 and dialogHeight to 154; drawSideBar uses the same 154
	 * as a literal height.
	 */
	public static int dialogWidth;
	public static int dialogHeight;
	public static SpriteImage uiImage1;
	public static SpriteImage uiImage2;
	public static SpriteImage uiImage3;
	public static SpriteImage uiImage4;
	public static SpriteImage uiImage5;
	public static SpriteImage uiImage6;
	public static SpriteImage uiImage7;
	public static SpriteImage uiImage8;
	public static SpriteImage uiImage9;
	public static SpriteImage uiImage10;
	public static SpriteImage uiImage11;
	public static SpriteImage uiImage12;
	public static SpriteImage uiImage13;
	public static SpriteImage uiImage14;
	public static SpriteImage uiImage15;
	public static SpriteImage uiImage16;
	public static SpriteImage uiImage17;
	public static SpriteImage uiImage18;
	public static SpriteImage uiImage19;
	public static SpriteImage uiImage20;
	public static SpriteImage uiImage21;
	public static SpriteImage uiImage22;
	public static SpriteImage uiImage23;
	public static SpriteImage uiImage24;
	/**
	 * drawTopBar and drawPanelBar copy regions from this image that reach 76 pixels across and 36
	 * down.
	 */
	public static SpriteImage tabBackground;
	public static SpriteImage uiImage26;
	public static SpriteImage uiImage27;
	public static SpriteImage uiImage28;
	public static SpriteImage uiImage29;
	public static SpriteImage uiImage30;
	public static SpriteImage uiImage31;
	public static SpriteImage uiImage32;
	public static SpriteImage uiImage33;
	public static SpriteImage uiImage34;
	public static SpriteImage uiImage35;
	public static SpriteImage uiImage36;
	public static SpriteImage uiImage37;
	public static SpriteImage uiImage38;
	public static SpriteImage uiImage39;
	public static SpriteImage uiImage40;
	public static SpriteImage uiImage41;
	public static SpriteImage uiImage42;
	public static SpriteImage uiImage43;
	public static SpriteImage uiImage44;
	public static SpriteImage uiImage45;
	public static SpriteImage uiImage46;
	public static SpriteImage uiImage47;
	public static SpriteImage uiImage48;
	public static SpriteImage uiImage49;
	/**
	 * drawPanelFrame uses scrollFrames for any style other than activeFrameStyle, reading indices
	 * 0 to 7.
	 */
	public static SpriteImage scrollFrames[];
	public static SpriteImage frameSetG[];
	/**
	 * drawDialogFrame reads up to index 24 and drawScrollPanel up to 25; when panelFrames is null,
	 * both use the flat drawDialog fallback.
	 */
	public static SpriteImage panelFrames[];
	/**
	 * drawSideFrame reads indices 1, 2, 4, 6 and 7; when menuFrames is null, it hands off to
	 * drawPanelFrame.
	 */
	public static SpriteImage menuFrames[];
	/**
	 * drawWindow reads indices 0 to 17 and drawSideBar reads 0 to 7; a null array selects the flat
	 * fallback in both.
	 */
	public static SpriteImage dialogFrames[];
	/**
	 * drawBackgroundPanel fills this with nine images on its first non-simple call.
	 */
	public static SpriteImage bgFrames[];
	/**
	 * drawAltBackgroundPanel fills this with nine images on its first non-simple call.
	 */
	private static SpriteImage bgcFrames[];
	public static SpriteImage frameSetL[];
	public static SpriteImage frameSetM[];
	public static SpriteImage frameSetN[];
	/**
	 * loadFrameImages fills this, and drawPanelFrame uses it only when the style argument equals
	 * activeFrameStyle.
	 */
	private static SpriteImage paperFrames[];
	public static SpriteImage lawFrames[];
	public static SpriteImage frameSetP[];

	public static Sprite animSprite1;
	public static Sprite animSprite2;
	public static Sprite animSprite3;
	public static Sprite animSprite4;
	/**
	 * drawTabFrame reads four frames per colour row, starting at colorIndex * 4, in the order
	 * top-left, bottom-left, top-right, bottom-right.
	 */
	public static Sprite tabSprites;
	/**
	 * drawTabFrame reads frames 0 to 3 for style 1 and frames 4 to 7 for style 3.
	 */
	public static Sprite cornerSprites;
	public static Sprite animSprite7;
	public static Sprite animSprite8;
	public static Sprite animSprite9;
	public static Sprite animSprite10;
	public static Sprite animSprite11;
	public static Sprite animSprite12;
	public static Sprite animSprite13;
	public static Sprite animSprite14;
	public static Sprite animSprite15;
	public static Sprite animSprite16;
	public static Sprite animSprite17;
	public static Sprite animSprite18;
	public static Sprite animSprite19;
	public static Sprite animSprite20;
	public static Sprite animSprite21;
	public static Sprite animSprite22;
	public static Sprite animSprite23;
	public static Sprite animSprite24;
	public static Sprite animSprite25;
	public static Sprite animSprite26;
	public static Sprite animSprite27;
	public static Sprite animSprite28;
	public static Sprite animSprite29;
	public static Sprite animSprite30;
	public static Sprite animSprite31;
	public static Sprite animSprite32;
	public static Sprite animSprite33;
	public static Sprite animSprite34;
	public static Sprite animSprite35;
	public static Sprite animSprite36;
	public static Sprite animSprite37;
	public static Sprite animSprite38;
	public static Sprite animSprite39;
	public static Sprite animSprite40;
	public static Sprite animSprite41;
	public static Sprite animSprite42;
	public static Sprite animSprite43;
	public static Sprite animSprite44;
	public static Sprite animSprite45;
	public static Sprite animSprite46;
	public static Sprite animSprite47;
	public static Sprite animSprite48;
	public static Sprite animSprite49;
	public static Sprite animSprite50;
	public static Sprite animSprite51;
	public static Sprite animSprite52;
	public static Sprite animSprite53;
	public static Sprite animSprite54;
	public static SpriteImage frameSetOs[];
	public static SpriteImage frameSetOt[];
	public static SpriteImage frameSetOu[];
	public static SpriteImage frameSetOv[];
	public static SpriteImage frameSetOw[];
	public static SpriteImage frameSetOx[];
	public static SpriteImage frameSetOy[];
	public static SpriteImage frameSetOz[];
	public static SpriteImage decorImage1;
	public static SpriteImage decorImage2;
	public static SpriteImage decorImage3;
	public static SpriteImage decorImage4;
	/**
	 * drawCornerFrame draws one 10 by 10 region of this image at all four corners, using a
	 * different transform each time.
	 */
	public static SpriteImage cornerImage;

	/**
	 * GameState.prepare runs even when nothing is drawn. Buttons are hidden while a popup is
	 * showing or queued, or while the HUD is hidden.
	 */
	public void paint(DrawContext g) {
		GameState.prepare(g);
		if (GameState.activePopup != null || GameState.pendingPopup != null || GameState.hud.hidden) {
			return;
		}
		paintButtons(g);
	}

	/**
	 * Performs exactly the same checks and drawing as paint.
	 */
	public void paintControls(DrawContext g) {
		GameState.prepare(g);
		if (GameState.activePopup != null || GameState.pendingPopup != null || GameState.hud.hidden) {
			return;
		}
		paintButtons(g);
	}

	/**
	 * All three buttons share one y: height - Widget.minWidth / 2 + 2. For example, with a
	 * 320-pixel canvas and minWidth 40, y is 302. The right slot mirrors the left one: it sits
	 * buttonWidth - 3 in from the right edge.
	 */
	public final void paintButtons(DrawContext g) {
		if (leftButton != null) {
			// Both coordinates must be positive, so a button placed at x 0 is drawn in the default
			// slot instead.
			if ((leftButton.x > 0) && (leftButton.y > 0)) {
				leftButton.draw(g, leftButton.x, leftButton.y);
			} else {
				leftButton.draw(g, GameState.buttonWidth - 3, GameCanvas.height - Widget.minWidth / 2 + 2);
			}
		}
		if (rightButton != null) {
			rightButton.draw(g, GameCanvas.width - GameState.buttonWidth + 3, GameCanvas.height - Widget.minWidth / 2 + 2);
		}
		if (centerButton != null) {
			centerButton.draw(g, GameCanvas.centerX, GameCanvas.height - Widget.minWidth / 2 + 2);
		}

	}

	/**
	 * Does nothing here; onEnter, onDrag and onPress have effect only if a subclass overrides
	 * them.
	 */
	public void onEnter() {
	}

	public void onDrag(int x, int y) {
	}

	public void onPress(int x, int y) {
	}

	/**
	 * Checks keys 5, 12 and 13 in that order and acts on at most one. Each key is consumed and
	 * released before activate runs. Because the tests form an else-if chain, a held key 5 with no
	 * centre button stops keys 12 and 13 from being checked in the same call.
	 */
	public void handleKeys() {
		if (GameState.keyDown[5]) {
			if (centerButton != null) {
				GameState.consumeKey(5);
				GameState.releaseKey(5);
				centerButton.activate();
				return;
			}
		} else if (GameState.keyDown[12]) {
			if (leftButton != null) {
				GameState.consumeKey(12);
				GameState.releaseKey(12);
				leftButton.activate();
				return;
			}
		} else if (GameState.keyDown[13]) {
			if (rightButton != null) {
				GameState.consumeKey(13);
				GameState.releaseKey(13);
				rightButton.activate();
			}
		}
	}

	/**
	 * Uses isKeyHeld rather than keyDown. Key 5 goes to primaryButton. Key 40, or key 12 when
	 * touch is enabled, goes to tertiaryButton. Key 41, or key 13 with touch, goes to
	 * secondaryButton. The key consumed and released is 40 or 41 even when 12 or 13 triggered the
	 * match.
	 */
	public final void handleSoftKeys() {
		if (GameState.isKeyHeld(5)) {
			if (primaryButton != null) {
				GameState.consumeKey(5);
				GameState.releaseKey(5);
				primaryButton.activate();
				return;
			}
		} else if (GameState.isKeyHeld(40) || ((GameState.touchEnabled) && (GameState.isKeyHeld(12)))) {
			if (tertiaryButton != null) {
				GameState.consumeKey(40);
				GameState.releaseKey(40);
				tertiaryButton.activate();
				return;
			}
		} else if ((GameState.isKeyHeld(41) || ((GameState.touchEnabled) && (GameState.isKeyHeld(13)))) && (secondaryButton != null)) {
			GameState.consumeKey(41);
			GameState.releaseKey(41);
			secondaryButton.activate();
		}
	}

	/**
	 * A placed button only gets updateHover. An unplaced button activates when the pointer hits
	 * its strip along the bottom edge, which is buttonHeight + 10 tall and twice buttonWidth wide.
	 * All three buttons are tested in one call, so overlapping strips can activate more than one.
	 */
	public void handleTouch() {
		if (!GameState.touchEnabled) {
			return;
		}
		if (leftButton != null) {
			if (leftButton.isPlaced()) {
				leftButton.updateHover();
			} else if (GameState.pointerIn(0, GameCanvas.height - GameState.buttonHeight - 5, GameState.buttonWidth << 1, GameState.buttonHeight + 10)) {
				leftButton.activate();
			}
		}
		if (rightButton != null) {
			if (rightButton.isPlaced()) {
				rightButton.updateHover();
			} else if (GameState.pointerIn(GameCanvas.width - (GameState.buttonWidth << 1), GameCanvas.height - GameState.buttonHeight - 5, GameState.buttonWidth << 1, GameState.buttonHeight + 10)) {
				rightButton.activate();
			}
		}
		if (centerButton != null) {
			if (centerButton.isPlaced()) {
				centerButton.updateHover();
				return;
			} else {
				if (GameState.pointerIn(GameCanvas.centerX - GameState.buttonWidth, GameCanvas.height - GameState.buttonHeight - 5, GameState.buttonWidth << 1, GameState.buttonHeight + 10)) {
					centerButton.activate();
					return;
				} else {
					return;
				}
			}
		}
	}

	// Clamps value into [0, max]; with zeroFallback set, out-of-range values wrap to the opposite end instead.
	public static int clampIndex(int value, int max, boolean zeroFallback) {
		// Example with max 4: value -1 gives 4 with zeroFallback and 0 without it; value 5 gives 0
		// with it and 4 without it; values from 0 to 4 pass through unchanged.
		if (value < 0) {
			if (zeroFallback) {
				value = max;
			} else {
				value = 0;
			}
		} else if (value > max) {
			if (zeroFallback) {
				value = 0;
			} else {
				value = max;
			}
		}
		return value;
	}

	/**
	 * Width is raised to at least 76. Heights above 36 draw from infonew.png, loaded once into
	 * HudRenderer.infoImage; heights of 36 or less draw from tabBackground. A wider bar draws a
	 * 74-pixel right piece flush with the right edge, then a left piece from column 0 that is at
	 * most 74 pixels wide.
	 */
	public static void drawTopBar(DrawContext g, int x, int y, int width, int height) {
		if (width < 76) {
			width = 76;
		}
		if (height > 36) {
			if (HudRenderer.infoImage == null) {
				HudRenderer.infoImage = ImageLoader.load("/infonew.png");
			}
			if (width == 76) {
				// At exactly 76 wide, two 38-pixel slices taken from columns 0 and 54 of the image
				// sit side by side.
				g.drawRegion(HudRenderer.infoImage, 0, 0, 38, 45, 0, x, y, 0);
				g.drawRegion(HudRenderer.infoImage, 54, 0, 38, 45, 0, x + 38, y, 0);
			} else {
				g.drawRegion(HudRenderer.infoImage, 18, 0, 74, 36, 0, x + width - 74, y, 0);
				// Example: width 120 puts the right piece at x + 46, and the left piece comes out
				// 46 wide at x.
				width -= 74;
				if (width > 74) {
					width = 74;
				}
				g.drawRegion(HudRenderer.infoImage, 0, 0, width, 36, 0, x, y, 0);
			}
		} else {
			if (width == 76) {
				g.drawImage(tabBackground, x, y, 0);
			} else {
				g.drawRegion(tabBackground, 2, 0, 74, 36, 0, x + width - 74, y, 0);
				width -= 74;
				if (width > 74) {
					width = 74;
				}
				g.drawRegion(tabBackground, 0, 0, width, 36, 0, x, y, 0);
			}
		}
	}

	/**
	 * Copies from offset (2, 2) of tabBackground, capping width at 72 and height at 32 so the
	 * region stays inside the 76 by 36 area the other bar code uses.
	 */
	public static void drawPanelBar(DrawContext g, int x, int y, int w, int h) {
		if (w > 72) {
			w = 72;
		}
		if (h > 32) {
			h = 32;
		}
		g.drawRegion(tabBackground, 2, 2, w, h, 0, x, y, 0);
	}

	/**
	 * Only colour indices at or above the table length are clamped, to the last row. spriteOffset
	 * picks a block of four corner frames; for example, colorIndex 2 uses tabSprites frames 8 to
	 * 11. Styles 1 and 3 first paint a larger outer shape with its own corners. Style 2 also adds
	 * bottom and right edge lines.
	 */
	public static void drawTabFrame(DrawContext g, int x, int y, int w, int h, byte alternateStyle, int colorIndex) {
		if (colorIndex >= tabColorPairs.length) {
			colorIndex = (byte) (tabColorPairs.length - 1);
		}
		int spriteOffset = colorIndex << 2;
		if (alternateStyle == 1) {
			g.setColor(0xfffaf3d4);
			// These three overlapping rectangles make a stepped outline that reaches one pixel
			// beyond the body on every side and cuts the corners.
			g.fillRect(x + 1, y - 1, w - 1, h + 3);
			g.fillRect(x, y, w + 1, h + 1);
			g.fillRect(x - 1, y + 1, w + 3, h - 1);
			cornerSprites.drawFrame(0, x - 2, y - 2, 0, 0, g);
			cornerSprites.drawFrame(1, x - 2, y + h - 3, 0, 0, g);
			cornerSprites.drawFrame(2, x + w - 3, y - 2, 0, 0, g);
			cornerSprites.drawFrame(3, x + w - 3, y + h - 3, 0, 0, g);
		} else if (alternateStyle == 3) {
			g.setColor(0xfff4e71b);
			g.fillRect(x + 1, y - 1, w - 1, h + 3);
			g.fillRect(x, y, w + 1, h + 1);
			g.fillRect(x - 1, y + 1, w + 3, h - 1);
			cornerSprites.drawFrame(4, x - 2, y - 2, 0, 0, g);
			cornerSprites.drawFrame(5, x - 2, y + h - 3, 0, 0, g);
			cornerSprites.drawFrame(6, x + w - 3, y - 2, 0, 0, g);
			cornerSprites.drawFrame(7, x + w - 3, y + h - 3, 0, 0, g);
		}
		g.setColor(tabColorPairs[colorIndex][0]);
		// The two rectangles form a cross that leaves 4-pixel corner notches for the corner
		// sprites drawn afterwards.
		g.fillRect(x + 4, y, w - 7, h + 1);
		g.fillRect(x, y + 4, w + 1, h - 7);
		g.setColor(tabColorPairs[colorIndex][1]);
		// Column 1 of the colour pair lines only the top and left edges here; style 2 adds the
		// bottom and right edges further down.
		g.fillRect(x + 4, y, w - 7, 1);
		g.fillRect(x, y + 4, 1, h - 7);
		if (alternateStyle == 2) {
			tabSprites.drawFrame(spriteOffset + 2, x + w - 3, y - 2, 0, 0, g);
			tabSprites.drawFrame(spriteOffset + 3, x + w - 3, y + h - 3, 0, 0, g);
			tabSprites.drawFrame(spriteOffset, x - 2, y - 2, 0, 0, g);
			tabSprites.drawFrame(spriteOffset + 1, x - 2, y + h - 3, 0, 0, g);
			g.setColor(tabColorPairs[colorIndex][1]);
			g.fillRect(x + 1, y + h, w - 1, 1);
			g.fillRect(x + w, y + 1, 1, h - 1);
		} else {
			tabSprites.drawFrame(spriteOffset + 2, x + w - 3, y - 2, 0, 0, g);
			tabSprites.drawFrame(spriteOffset + 3, x + w - 3, y + h - 3, 0, 0, g);
			tabSprites.drawFrame(spriteOffset, x - 2, y - 2, 0, 0, g);
			tabSprites.drawFrame(spriteOffset + 1, x - 2, y + h - 3, 0, 0, g);
		}
	}

	/**
	 * Fills the rectangle with frameColorSets[2][1], then adds one-pixel strips outside each side
	 * that stop one pixel short of each end, which rounds the corners. Note that x + w - 1 + 1 is
	 * simply x + w.
	 */
	public static void drawBorder(DrawContext g, int x, int y, int w, int h) {
		g.setColor(frameColorSets[2][1]);
		g.fillRect(x, y, w, h);
		g.fillRect(x - 1, y + 1, 1, h - 2);
		g.fillRect(x + 1, y - 1, w - 2, 1);
		g.fillRect(x + w - 1 + 1, y + 1, 1, h - 2);
		g.fillRect(x + 1, y + h, w - 2, 1);
	}

	/**
	 * The five entries of a frameColorSets row are used as follows: [4] for the rounded outer
	 * outline, [2] for the upper half, [3] for the lower half, [0] for the top and left edges, and
	 * [1] for the bottom and right edges. Example with h 20: the upper fill covers rows y+1 to
	 * y+9, the lower fill covers y+10 to y+18, and the bottom edge is y+19.
	 */
	public static void drawBox(DrawContext g, int x, int y, int w, int h, int colorIndex) {
		// Only the upper end is clamped, to row 2.
		if (colorIndex >= frameColorSets.length) {
			colorIndex = (byte) (frameColorSets.length - 1);
		}
		g.setColor(frameColorSets[colorIndex][4]);
		g.fillRect(x, y, w, h);
		g.fillRect(x - 1, y + 1, 1, h - 2);
		g.fillRect(x + 1, y - 1, w - 2, 1);
		g.fillRect(x + w - 1 + 1, y + 1, 1, h - 2);
		g.fillRect(x + 1, y + h, w - 2, 1);
		g.setColor(frameColorSets[colorIndex][2]);
		g.fillRect(x + 1, y + 1, w - 2, h / 2 - 1);
		g.setColor(frameColorSets[colorIndex][3]);
		g.fillRect(x + 1, y + 1 + h / 2 - 1, w - 2, h - h / 2 - 1);
		g.setColor(frameColorSets[colorIndex][0]);
		g.fillRect(x + 0, y + 1, 1, h - 2);
		g.fillRect(x + 1, y + 0, w - 2, 1);
		g.setColor(frameColorSets[colorIndex][1]);
		g.fillRect(x + w - 1, y + 1, 1, h - 2);
		g.fillRect(x + 1, y + h - 1, w - 2, 1);
	}

	/**
	 * With no panelFrames, falls back to drawDialog inset 16 pixels on every side. Otherwise
	 * frameStyle chooses the top-edge pieces: 0 uses indices 0 to 2 with a 36-pixel step, 1 uses
	 * 22 to 24 and 2 uses 19 to 21, both with a 32-pixel step. Sides and bottom use fixed pieces 3
	 * to 7, and an inner frame uses 8 to 15. Style 0 adds a header strip above the frame.
	 */
	public static void drawDialogFrame(DrawContext g, int x, int y, int w, int h, int frameStyle) {
		if (panelFrames == null) {
			drawDialog(g, x + 16, y + 16, w - 32, h - 32, frameStyle);
		} else {
			byte offset = 0;
			byte stepX = 36;
			byte farOffset = 72;
			if (frameStyle == 1) {
				offset = 22;
				stepX = 32;
				farOffset = 68;
			} else if (frameStyle == 2) {
				offset = 19;
				stepX = 32;
				farOffset = 68;
			}
			g.drawImage(panelFrames[offset], x, y, 0);
			g.drawImage(panelFrames[offset + 2], x + w - 36, y, 0);
			// Example: w 200 and stepX 36 give cols 4, so the loop draws five tiles at x+36, 72,
			// 108, 144, then x+w-72 = x+128. The last tile snaps flush against the right corner at
			// x+164, overlapping its neighbour rather than leaving a gap.
			int cols = (w - 73) / stepX + 1;
			int col;
			for (col = 0; col <= cols; col++) {
				if (col == cols) {
					g.drawImage(panelFrames[offset + 1], x + w - farOffset, y, 0);
				} else {
					g.drawImage(panelFrames[offset + 1], x + stepX + col * stepX, y, 0);
				}
			}
			// The bottom edge always steps by 36 and uses col < cols. With w 200, tiles land at
			// x+36, 72, 108, then the last one at x+128.
			cols = (w - 73) / 36 + 1;
			for (col = 0; col < cols; ++col) {
				if (col == cols - 1) {
					g.drawImage(panelFrames[7], x + w - 72, y + h - 38, 0);
				} else {
					g.drawImage(panelFrames[7], x + 36 + col * 36, y + h - 38, 0);
				}
			}
			// Example: h 200 gives (200 - 75) / 38 + 1 = 4 side rows, at y+36, 74 and 112, with
			// the last at y+h-76 = y+124, just above the bottom corners at y+h-38.
			int rows = (h - 36 - 39) / 38 + 1;
			for (col = 0; col < rows; ++col) {
				if (col == rows - 1) {
					g.drawImage(panelFrames[3], x + 4, y + h - 76, 0);
					g.drawImage(panelFrames[5], x + w - 4 - 36, y + h - 76, 0);
				} else {
					g.drawImage(panelFrames[3], x + 4, y + 36 + col * 38, 0);
					g.drawImage(panelFrames[5], x + w - 4 - 36, y + 36 + col * 38, 0);
				}
			}
			g.drawImage(panelFrames[4], x + 4, y + h - 38, 0);
			g.drawImage(panelFrames[6], x + w - 36 - 4, y + h - 38, 0);
			int innerXOffset = x + 12;
			int innerYOffset = y + 22;
			if (frameStyle == 2) {
				innerYOffset = y + 26;
			}
			// The inner frame is h - 30 tall. With the 22-pixel top inset, its bottom sits at
			// y+h-8; style 2's 26-pixel inset puts it at y+h-4.
			h -= 30;
			int innerWidth = w - 24;
			g.drawImage(panelFrames[8], innerXOffset, innerYOffset, 0);
			g.drawImage(panelFrames[10], innerXOffset + innerWidth - 36, innerYOffset, 0);
			cols = (innerWidth - 73) / 36 + 1;
			for (col = 0; col < cols; ++col) {
				if (col == cols - 1) {
					g.drawImage(panelFrames[9], innerXOffset + innerWidth - 72, innerYOffset, 0);
					g.drawImage(panelFrames[15], innerXOffset + innerWidth - 72, innerYOffset + h - 36, 0);
				} else {
					g.drawImage(panelFrames[9], innerXOffset + 36 + col * 36, innerYOffset, 0);
					g.drawImage(panelFrames[15], innerXOffset + 36 + col * 36, innerYOffset + h - 36, 0);
				}
			}
			rows = (h - 36 - 37) / 36 + 1;
			for (col = 0; col < rows; ++col) {
				if (col == rows - 1) {
					g.drawImage(panelFrames[11], innerXOffset, innerYOffset + h - 72, 0);
					g.drawImage(panelFrames[13], innerXOffset + innerWidth - 36, innerYOffset + h - 72, 0);
				} else {
					g.drawImage(panelFrames[11], innerXOffset, innerYOffset + 36 + col * 36, 0);
					g.drawImage(panelFrames[13], innerXOffset + innerWidth - 36, innerYOffset + 36 + col * 36, 0);
				}
			}
			g.drawImage(panelFrames[12], innerXOffset, innerYOffset + h - 36, 0);
			g.drawImage(panelFrames[14], innerXOffset + innerWidth - 36, innerYOffset + h - 36, 0);
			g.setColor(0xfff7e7c6);
			// The centre fill is inset 35 pixels, leaving the 36-pixel edge pieces to cover the
			// inner border.
			g.fillRect(innerXOffset + 35, innerYOffset + 35, innerWidth - 70, h - 70);
			if (frameStyle == 0) {
				// The header spans 168 pixels centred on the frame: piece 16 at w/2 - 84, five
				// piece-17 tiles every 24 pixels from w/2 - 60, and piece 18 at w/2 + 60. This
				// matches the 168-wide header box in the drawDialog fallback.
				g.drawImage(panelFrames[16], x + w / 2 - 84, y - 24, 0);
				g.drawImage(panelFrames[18], x + w / 2 + 84 - 24, y - 24, 0);
				for (col = 0; col < 5; ++col) {
					g.drawImage(panelFrames[17], x + w / 2 - 84 + 24 + col * 24, y - 24, 0);
				}
			}
		}
	}

	/**
	 * A nine-slice panel built from 36-pixel pieces. Indices 0 to 2 form the top, 3 and 5 the
	 * sides, 4 and 6 the bottom corners and 7 the bottom edge. The centre is filled inset 35
	 * pixels. In simpleMode it draws a flat box instead.
	 */
	public static void drawBackgroundPanel(DrawContext g, int x, int y, int w, int h) {
		if (GameState.simpleMode) {
			drawFilledBox(g, x, y, w, h, 1);
		} else {
			if (bgFrames == null && !GameState.simpleMode) {
				bgFrames = new SpriteImage[9];
				for (int i = 0; i < bgFrames.length; i++) {
					bgFrames[i] = SpriteImage.loadFromPath("/interface/bgb" + i + ".png");
				}
			}
			g.drawImage(bgFrames[0], x, y, 0);
			g.drawImage(bgFrames[2], x + w - 36, y, 0);
			// Example: w 150 gives (150 - 73) / 36 + 1 = 3 columns, at x+36, x+72 and, last,
			// x+w-72 = x+78, meeting the right corner at x+114.
			int cols = (w - 73) / 36 + 1;
			int row = 0;
			while (row < cols) {
				if (row == cols - 1) {
					g.drawImage(bgFrames[1], x + w - 72, y, 0);
					g.drawImage(bgFrames[7], x + w - 72, y + h - 36, 0);
				} else {
					g.drawImage(bgFrames[1], x + 36 + row * 36, y, 0);
					g.drawImage(bgFrames[7], x + 36 + row * 36, y + h - 36, 0);
				}
				++row;
			}
			// Side rows follow the same rule vertically. The last row snaps to y+h-72 so it meets
			// the bottom corners at y+h-36.
			int rows = (h - 36 - 37) / 36 + 1;
			row = 0;
			while (row < rows) {
				if (row == rows - 1) {
					g.drawImage(bgFrames[3], x, y + h - 72, 0);
					g.drawImage(bgFrames[5], x + w - 36, y + h - 72, 0);
				} else {
					g.drawImage(bgFrames[3], x, y + 36 + row * 36, 0);
					g.drawImage(bgFrames[5], x + w - 36, y + 36 + row * 36, 0);
				}
				++row;
			}
			g.drawImage(bgFrames[4], x, y + h - 36, 0);
			g.drawImage(bgFrames[6], x + w - 36, y + h - 36, 0);
			g.setColor(0xffeae0cd);
			g.fillRect(x + 35, y + 35, w - 70, h - 70);
		}
	}

	/**
	 * The same nine-slice scheme as drawBackgroundPanel, but with 46-pixel pieces from the bgc
	 * images and a centre fill inset 45 pixels.
	 */
	public static void drawAltBackgroundPanel(DrawContext g, int x, int y, int w, int h) {
		if (GameState.simpleMode) {
			drawFilledBox(g, x, y, w, h, 1);
		} else {
			if (bgcFrames == null && !GameState.simpleMode) {
				bgcFrames = new SpriteImage[9];
				for (int i = 0; i < bgcFrames.length; i++) {
					bgcFrames[i] = SpriteImage.loadFromPath("/interface/bgc" + i + ".png");
				}
			}
			g.drawImage(bgcFrames[0], x, y, 0);
			g.drawImage(bgcFrames[2], x + w - 46, y, 0);
			// Example: w 200 gives (200 - 93) / 46 + 1 = 3 columns, at x+46, x+92 and, last,
			// x+w-92 = x+108, meeting the right corner at x+154.
			int cols = (w - 93) / 46 + 1;
			int row = 0;
			while (row < cols) {
				if (row == cols - 1) {
					g.drawImage(bgcFrames[1], x + w - 92, y, 0);
					g.drawImage(bgcFrames[7], x + w - 92, y + h - 46, 0);
				} else {
					g.drawImage(bgcFrames[1], x + 46 + row * 46, y, 0);
					g.drawImage(bgcFrames[7], x + 46 + row * 46, y + h - 46, 0);
				}
				++row;
			}
			int rows = (h - 46 - 47) / 46 + 1;
			row = 0;
			while (row < rows) {
				if (row == rows - 1) {
					g.drawImage(bgcFrames[3], x, y + h - 92, 0);
					g.drawImage(bgcFrames[5], x + w - 46, y + h - 72, 0);
				} else {
					g.drawImage(bgcFrames[3], x, y + 46 + row * 46, 0);
					g.drawImage(bgcFrames[5], x + w - 46, y + 46 + row * 46, 0);
				}
				++row;
			}
			g.drawImage(bgcFrames[4], x, y + h - 46, 0);
			g.drawImage(bgcFrames[6], x + w - 46, y + h - 46, 0);
			g.setColor(0xfffef7df);
			g.fillRect(x + 45, y + 45, w - 90, h - 90);
		}
	}

	/**
	 * Without panelFrames, falls back to drawDialog with style 2. Otherwise the centre is filled
	 * first so the frame pieces draw over its edges. The top uses pieces 19 to 21 with a 32-pixel
	 * step, and the sides and bottom reuse the pieces of drawDialogFrame.
	 */
	public static void drawScrollPanel(DrawContext g, int x, int y, int w, int h) {
		if (panelFrames == null) {
			drawDialog(g, x + 16, y + 16, w - 32, h - 32, 2);
		} else {
			g.setColor(0xffe29a4e);
			g.fillRect(x + 36, y + 36, w - 72, h - 72);
			g.drawImage(panelFrames[19], x, y, 0);
			g.drawImage(panelFrames[21], x + w - 36, y, 0);
			int cols = (w - 73) / 32 + 1;
			int col;
			for (col = 0; col <= cols; col++) {
				if (col == cols) {
					g.drawImage(panelFrames[20], x + w - 68, y, 0);
				} else {
					// col << 5 is col * 32, matching the 32-pixel step of this top edge.
					g.drawImage(panelFrames[20], x + 32 + (col << 5), y, 0);
				}
			}
			cols = (w - 73) / 36 + 1;
			for (col = 0; col < cols; ++col) {
				if (col == cols - 1) {
					g.drawImage(panelFrames[7], x + w - 72, y + h - 38, 0);
				} else {
					g.drawImage(panelFrames[7], x + 36 + col * 36, y + h - 38, 0);
				}
			}
			int rows = (h - 36 - 39) / 38 + 1;
			for (col = 0; col < rows; ++col) {
				if (col == rows - 1) {
					g.drawImage(panelFrames[3], x + 4, y + h - 76, 0);
					g.drawImage(panelFrames[5], x + w - 4 - 36, y + h - 76, 0);
					// Each side row also places piece 25 twice to the left of the right edge, at
					// x+w-112 and x+w-76, forming an extra vertical column there.
					g.drawImage(panelFrames[25], x + w - 72 - 4 - 36, y + h - 76, 0);
					g.drawImage(panelFrames[25], x + w - 36 - 4 - 36, y + h - 76, 0);
				} else {
					g.drawImage(panelFrames[3], x + 4, y + 36 + col * 38, 0);
					g.drawImage(panelFrames[5], x + w - 4 - 36, y + 36 + col * 38, 0);
					g.drawImage(panelFrames[25], x + w - 72 - 4 - 36, y + 36 + col * 38, 0);
					g.drawImage(panelFrames[25], x + w - 36 - 4 - 36, y + 36 + col * 38, 0);
				}
			}
			g.drawImage(panelFrames[4], x + 4, y + h - 38, 0);
			g.drawImage(panelFrames[6], x + w - 36 - 4, y + h - 38, 0);
		}
	}

	/**
	 * Without menuFrames, defers to drawPanelFrame, shifted up 4 and made 4 taller. Otherwise an
	 * even width is bumped to odd. The method draws a top strip of 10-pixel tiles with end pieces,
	 * fills the body, tiles side pieces outward from the vertical centre, adds top and bottom caps
	 * when h is at least 20, and finishes with a bottom strip.
	 */
	public final void drawSideFrame(DrawContext g, int x, int y, int w, int h) {
		if (menuFrames == null) {
			drawPanelFrame(g, x, y - 4, w, h + 4, 0);
		} else {
			if (w % 2 == 0) {
				w++;
			}
			for (int px = 0; px < w - 38; px += 10) {
				g.drawRegion(menuFrames[1], 0, 0, 10, 14, 0, (x - 2) + 19 + px, y + 9, 36);
			}
			g.drawRegion(menuFrames[2], 0, 0, 19, 14, 0, (x - 1), y + 9, 36);
			// The right end reuses the left end piece drawn with transform 2.
			g.drawRegion(menuFrames[2], 0, 0, 19, 14, 2, (x - 2) + w - 19, y + 9, 36);
			g.setColor(0xfff8e8c0);
			g.fillRect(x + 5, y, w - 10, h);
			int px = 15;
			int limit;
			// limit is floored at 0 so short frames still draw the centre piece. Example h 100:
			// limit 35, so k runs 0 then 30. Pieces start at y+35, y+65 and y+5, px ends at 45,
			// and the 5-pixel remainder fills y+95 and y+0, covering the full height.
			if ((((limit = h / 2 - 15)) < 0)) {
				limit = 0;
			}
			for (int k = 0; k <= limit; k += 30) {
				g.drawRegion(menuFrames[6], 0, 0, 8, 30, 0, x + 3, y + h / 2 + k - 15, 0);
				g.drawRegion(menuFrames[6], 0, 0, 8, 30, 2, x + w - 1 - 8, y + h / 2 + k - 15, 0);
				if (k != 0) {
					g.drawRegion(menuFrames[6], 0, 0, 8, 30, 0, x + 3, y + h / 2 - k - 15, 0);
					g.drawRegion(menuFrames[6], 0, 0, 8, 30, 2, x + w - 1 - 8, y + h / 2 - k - 15, 0);
				}
				px = k + 15;
			}
			int rem;
			// For h below 30, h / 2 - 15 is negative and Java's % keeps the sign; for example, h
			// 20 gives -5, so the rem > 0 test skips the slivers.
			if ((((rem = (h / 2 - 15) % 30)) != 0) && (rem > 0)) {
				g.drawRegion(menuFrames[6], 0, 0, 8, rem, 0, x + 3, y + h / 2 + px, 0);
				g.drawRegion(menuFrames[6], 0, 0, 8, rem, 2, x + w - 1 - 8, y + h / 2 + px, 0);
				g.drawRegion(menuFrames[6], 0, 0, 8, rem, 0, x + 3, y + h / 2 - px - rem, 0);
				g.drawRegion(menuFrames[6], 0, 0, 8, rem, 2, x + w - 1 - 8, y + h / 2 - px - rem, 0);
			}
			// The top caps and the bottom caps each need a height of at least 20.
			if (h >= 20) {
				for (px = 0; px < w - 38; px += 10) {
					g.drawRegion(menuFrames[7], 0, 0, 10, 8, 0, x + 19 + px, y, 0);
				}
				g.drawRegion(menuFrames[4], 0, 0, 17, 8, 0, x + 3, y, 0);
				g.drawRegion(menuFrames[4], 0, 0, 17, 8, 2, x + w - 2 - 16, y, 0);
			}
			if (h >= 20) {
				for (px = 0; px < w - 38; px += 10) {
					g.drawRegion(menuFrames[7], 0, 0, 10, 8, 1, x + 19 + px, y + h, 36);
				}
				g.drawRegion(menuFrames[4], 0, 0, 17, 8, 1, x + 3, y + h, 36);
				g.drawRegion(menuFrames[4], 0, 0, 17, 8, 3, x + w - 2 - 16, y + h, 36);
			}
			for (px = 0; px < w - 38; px += 10) {
				g.drawRegion(menuFrames[1], 0, 0, 10, 14, 1, x + 2 + 19 + px, y + h, 0);
			}
			g.drawRegion(menuFrames[2], 0, 0, 19, 14, 1, x + 2, y + h, 0);
			g.drawRegion(menuFrames[2], 0, 0, 19, 14, 3, x + 2 + w - 19, y + h, 0);
		}
	}

	/**
	 * Builds the result right to left in 3-digit groups separated by '.', padding inner groups
	 * with zeros. Example: 1234567 gives ".567", then ".234.567", then "1.234.567"; 5 gives "5"
	 * and 0 gives "0". number / 1000 + 1 is an upper bound on the loop, since each pass divides by
	 * 1000 and the break ends it early.
	 */
	public static String formatNumber(long number) {
		String digits = "";
		boolean sign;
		if (sign = (number < 0)) {
			// For Long.MIN_VALUE the negation overflows and number stays negative. The group count
			// is then negative, the loop never runs, and the result is just "-".
			number = -number;
		}
		long groups = number / 1000 + 1;
		for (int i = 0; i < groups; i++) {
			if (number < 1000) {
				digits = number + digits;
				break;
			}
			long group = number % 1000;
			if (group == 0) {
				// Group values below 100 are zero-padded to three digits; for example, 1005 gives
				// "1.005".
				digits = ".000" + digits;
			} else if (group < 10) {
				digits = ".00" + group + digits;
			} else if (group < 100) {
				digits = ".0" + group + digits;
			} else {
				digits = "." + group + digits;
			}
			number /= 1000;
		}
		if (sign) {
			digits = "-" + digits;
		}
		return digits;
	}

	/**
	 * Billions and millions are shown with one truncated digit after a comma. 2345678901 gives
	 * "2,3B", 5678901 gives "5,6M", and 1999999 gives "1,9M". Exactly 1000000 and all negative
	 * values fail both tests and go to formatNumber, so 1000000 gives "1.000.000".
	 */
	public static String formatCompactNumber(long l) {
		String text = "";
		if (l >= 1000000000) {
			text = l / 1000000000 + "," + l % 1000000000 / 100000000 + "B";
		} else if (l > 1000000) {
			text = l / 1000000 + "," + l % 1000000 / 100000 + "M";
		} else {
			text = formatNumber(l);
		}
		return text;
	}

	/**
	 * Draws the text eight times in font f, once at each of the neighbouring positions, then once
	 * in font c at the centre. style is passed unchanged to every draw.
	 */
	public static void drawTextOutline(DrawContext g, String s, int x, int y, int style, int c, int f) {
		fontForIndex(f).draw(g, s, x - 1, y - 1, style);
		fontForIndex(f).draw(g, s, x - 1, y + 1, style);
		fontForIndex(f).draw(g, s, x + 1, y - 1, style);
		fontForIndex(f).draw(g, s, x + 1, y + 1, style);
		fontForIndex(f).draw(g, s, x - 1, y, style);
		fontForIndex(f).draw(g, s, x + 1, y, style);
		fontForIndex(f).draw(g, s, x, y - 1, style);
		fontForIndex(f).draw(g, s, x, y + 1, style);
		fontForIndex(c).draw(g, s, x, y, style);

	}

	/**
	 * f of -1 gives a single font7 drop shadow at (+1, +1). f of 0 or more gives an eight-way
	 * outline in that font. Values below -1 draw no backing at all.
	 */
	public static void drawTextWithShadow(DrawContext g, String s, int x, int y, int f) {
		if (f == -1) {
			Fonts.font7.draw(g, s, x + 1, y + 1, 2);
		} else if (f >= 0) {
			fontForIndex(f).draw(g, s, x - 1, y - 1, 2);
			fontForIndex(f).draw(g, s, x - 1, y + 1, 2);
			fontForIndex(f).draw(g, s, x + 1, y - 1, 2);
			fontForIndex(f).draw(g, s, x + 1, y + 1, 2);
			fontForIndex(f).draw(g, s, x - 1, y, 2);
			fontForIndex(f).draw(g, s, x + 1, y, 2);
			fontForIndex(f).draw(g, s, x, y - 1, 2);
			fontForIndex(f).draw(g, s, x, y + 1, 2);
		}
		// The text colour cycles through tabOrder over time
		fontForIndex(tabOrder[GameState.animTick / 7 % tabOrder.length]).draw(g, s, x, y, 2);
	}

	/**
	 * Draws a font7 shadow at (+1, +1), then the text in fontForIndex(f); d is passed unchanged to
	 * both draws.
	 */
	public static void drawShadowTextStyled(DrawContext g, String s, int x, int y, int d, byte f) {
		Fonts.font7.draw(g, s, x + 1, y + 1, d);
		fontForIndex(f).draw(g, s, x, y, d);
	}

	/**
	 * align selects the front font through fontForStyle and has no effect on position; the last
	 * draw argument is fixed at 2.
	 */
	public static void drawTextAligned(DrawContext g, String s, int x, int y, byte align) {
		Fonts.style7.draw(g, s, x + 1, y + 1, 2);
		fontForStyle(align).draw(g, s, x, y, 2);
	}

	/**
	 * Draws font0 at (+1, +1) as the shadow with font7 on top. The five-argument overload swaps
	 * these two fonts and passes c through.
	 */
	public static void drawText(DrawContext g, String s, int x, int y) {
		fontForIndex(0).draw(g, s, x + 1, y + 1, 0);
		fontForIndex(7).draw(g, s, x, y, 0);
	}

	/**
	 * Fills an opaque rectangle in a fixed colour; it does not blend with what is underneath.
	 */
	public void drawRectOverlay(DrawContext g, int x, int y, int w, int h) {
		g.setColor(0xfffff666);
		g.fillRect(x, y, w, h);
	}

	/**
	 * Values 0 to 7 map to the matching style field, except 6, which returns Fonts.font6. Any
	 * other value returns style0.
	 */
	public static Fonts fontForStyle(int style) {
		Fonts font = Fonts.style0;
		switch (style) {
			case 0:
				font = Fonts.style0;
				break;
			case 1:
				font = Fonts.style1;
				break;
			case 2:
				font = Fonts.style2;
				break;
			case 3:
				font = Fonts.style3;
				break;
			case 4:
				font = Fonts.style4;
				break;
			case 5:
				font = Fonts.style5;
				break;
			case 6:
				font = Fonts.font6;
				break;
			case 7:
				font = Fonts.style7;
				break;
		}
		return font;
	}

	/**
	 * Index 6 returns font8 and index 8 returns font9; values outside 0 to 8 return font0. Every
	 * value in tabOrder falls inside the handled range.
	 */
	public static Fonts fontForIndex(int index) {
		Fonts font = Fonts.font0;
		switch (index) {
			case 0:
				font = Fonts.font0;
				break;
			case 1:
				font = Fonts.font1;
				break;
			case 2:
				font = Fonts.font2;
				break;
			case 3:
				font = Fonts.font3;
				break;
			case 4:
				font = Fonts.font4;
				break;
			case 5:
				font = Fonts.font5;
				break;
			case 6:
				font = Fonts.font8;
				break;
			case 7:
				font = Fonts.font7;
				break;
			case 8:
				font = Fonts.font9;
				break;
		}
		return font;
	}

	/**
	 * In simpleMode, draws a style-1 tab frame in colour row 3, inset 4 pixels. Otherwise a style
	 * equal to activeFrameStyle uses paperFrames and a different centre colour, and any other
	 * style uses scrollFrames. Top and bottom strips tile 30-pixel pieces outward from the
	 * horizontal centre, the same way drawSideFrame does vertically. The sides add inner and outer
	 * 14-pixel edge columns.
	 */
	public static void drawPanelFrame(DrawContext g, int x, int y, int w, int h, int style) {
		if (GameState.simpleMode) {
			drawTabFrame(g, x + 4, y + 4, w - 8, h - 8, (byte) 1, 3);
		} else {
			int centerColor = 0xfff8e8c0;
			SpriteImage set[];
			if (style == activeFrameStyle) {
				// The first call that needs paperFrames only loads them and returns without
				// drawing; drawing starts with the next call.
				if (paperFrames == null) {
					loadFrameImages();
					return;
				}
				set = paperFrames;
				centerColor = 0xff98bbe2;
			} else {
				set = scrollFrames;
			}
			// Even heights are bumped to odd before any position is computed, so the top and
			// bottom pieces stay symmetric about y + h / 2.
			if (h % 2 == 0) {
				++h;
			}
			g.setColor(centerColor);
			g.fillRect(x, y + 5, w, h - 10);
			int px = 15;
			int end;
			if (((end = w / 2 - 15) < 0)) {
				end = 0;
			}
			for (int k = 0; k <= end; k += 30) {
				g.drawImage(set[5], x + w / 2 + k - 15, y + 3, 0);
				g.drawImage(set[6], x + w / 2 + k - 15, y + h - 1 - 8, 0);
				if (k != 0) {
					g.drawImage(set[5], x + w / 2 - k - 15, y + 3, 0);
					g.drawImage(set[6], x + w / 2 - k - 15, y + h - 1 - 8, 0);
				}
				px = k + 15;
			}
			int rem;
			// rem is the sliver left over after the 30-pixel steps, drawn as a partial region at
			// both ends. A negative w / 2 - 15 is skipped by the rem > 0 test.
			if ((((rem = (w / 2 - 15) % 30)) != 0) && (rem > 0)) {
				g.drawRegion(set[5], 0, 0, rem, 8, 0, x + w / 2 + px, y + 3, 0);
				g.drawRegion(set[6], 0, 0, rem, 8, 0, x + w / 2 + px, y + h - 1 - 8, 0);
				g.drawRegion(set[5], 0, 0, rem, 8, 0, x + w / 2 - px - rem, y + 3, 0);
				g.drawRegion(set[6], 0, 0, rem, 8, 0, x + w / 2 - px - rem, y + h - 1 - 8, 0);
			}
			if (w >= 20) {
				for (px = 0; px < h - 38; px += 10) {
					g.drawRegion(set[7], 0, 0, 8, 10, 2, x + w, y + 19 + px, 24);
				}
				// The right inner edge reuses the left edge pieces, drawn with transform 2 and
				// anchor 24, at x + w.
				g.drawRegion(set[3], 0, 0, 8, 16, 2, x + w, y + 3, 24);
				g.drawRegion(set[4], 0, 0, 8, 17, 2, x + w, y + h - 2 - 16, 24);
			}
			if (w >= 20) {
				for (px = 0; px < h - 37; px += 10) {
					g.drawImage(set[7], x, y + 19 + px, 0);
				}
				g.drawImage(set[3], x, y + 3, 0);
				g.drawImage(set[4], x, y + h - 2 - 16, 0);
			}
			for (px = 0; px < h - 37; px += 10) {
				// The outer 14-pixel column sits outside the frame: at x - 14 on the left, and at
				// x + w + 14 with anchor 24 on the right.
				g.drawRegion(set[1], 0, 0, 14, 10, 2, x + w + 14, y + 19 + px, 24);
			}
			g.drawRegion(set[0], 0, 0, 14, 19, 2, x + w + 14, y, 24);
			g.drawRegion(set[2], 0, 0, 14, 19, 2, x + w + 14, y + h - 19, 24);
			for (px = 0; px < h - 38; px += 10) {
				g.drawImage(set[1], x - 14, y + 19 + px, 0);
			}
			g.drawImage(set[0], x - 14, y, 0);
			g.drawImage(set[2], x - 14, y + h - 19, 0);
		}
	}

	/**
	 * Builds two new 8-image arrays from papernN.png and lawN.png, replacing any arrays already
	 * held.
	 */
	public static void loadFrameImages() {
		paperFrames = new SpriteImage[8];
		for (int h = 0; h < paperFrames.length; ++h) {
			paperFrames[h] = SpriteImage.loadFromPath("/interface/papern" + h + ".png");
		}
		lawFrames = new SpriteImage[8];
		for (int i = 0; i < lawFrames.length; ++i) {
			lawFrames[i] = SpriteImage.loadFromPath("/interface/law" + i + ".png");
		}
	}

	/**
	 * The flat fallback for the textured frames. frameStyle 0 adds a 168 by 22 header box centred
	 * 21 pixels above y, then narrows the body by 10 pixels on each side, moves it down 14 and
	 * shortens it by 18.
	 */
	private static void drawDialog(DrawContext g, int x, int y, int w, int h, int frameStyle) {
		if (frameStyle == 0) {
			drawFilledBox(g, x + w / 2 - 84, y - 5 - 16, 168, 22, 1);
			x += 10;
			w -= 20;
			y += 14;
			h -= 18;
		}
		// frameStyle doubles as the index into borderColors, which has six entries, so only 0 to 5
		// index it.
		drawFilledBox(g, x, y, w, h, frameStyle);
	}

	/**
	 * side 0 draws two bars offset up and left behind the window, side 1 draws two beyond the
	 * right edge, and side 2 draws one of each. The bars are drawn first so the window covers
	 * their overlap. With dialogFrames null, tempW is 0, so right-hand bars are anchored near x.
	 */
	public static void drawWindow(DrawContext g, int x, int y, int w, int h, int side) {
		int tempW = w;
		if (dialogFrames == null) {
			tempW = 0;
		}
		if (side == 0) {
			drawSideBar(g, x - 14, y - 6, w, 0);
			drawSideBar(g, x - 8, y - 3, w, 0);
		} else if (side == 1) {
			drawSideBar(g, x + tempW + 14, y + 6, w, 1);
			drawSideBar(g, x + tempW + 8, y + 3, w, 1);
		} else if (side == 2) {
			drawSideBar(g, x - 8, y - 3, w, 0);
			drawSideBar(g, x + tempW + 8, y + 3, w, 1);
		}
		if (dialogFrames == null) {
			drawDialog(g, x, y, w, h, 5);
			// Only the fallback prints the title string; the textured branch draws
			// dialogFrames[12] at the top centre instead.
			drawTextOutline(g, Strings.dialogTitle, x + w / 2, y + GameState.buttonHeight / 4, 2, 0, 7);
			g.setColor(0xff916e52);
			g.fillRect(x + 16, y + 24, w - 32, 62);
			g.fillRect(x + 16, y + 98, w - 32, 20);
			g.drawImage(uiImage44, x + 20, y + 130, 3);
		} else {
			g.setColor(0xffdbc49f);
			g.fillRect(x + 10, y + 10, w - 20, h - 20);
			g.drawImage(dialogFrames[0], x, y, 0);
			g.drawImage(dialogFrames[2], x + w - 15, y, 0);
			// Example: w 130 (dialogWidth) gives cols 2. The top and bottom tiles land at x+15 and
			// x+53, and the last at x+w-53 = x+77, ending at the right corner at x+115.
			int cols = (w - 30) / 38;
			for (int col = 0; col <= cols; col++) {
				if (col == cols) {
					g.drawImage(dialogFrames[1], x + w - 53, y, 0);
					g.drawImage(dialogFrames[7], x + w - 53, y + h - 15, 0);
				} else {
					g.drawImage(dialogFrames[1], x + 15 + col * 38, y, 0);
					g.drawImage(dialogFrames[7], x + 15 + col * 38, y + h - 15, 0);
				}
			}
			// Example: h 154 gives rows 3. Side tiles land at y+15, 55 and 95, and the last at
			// y+h-55 = y+99, above the bottom corners at y+139.
			int rows = (h - 30) / 40;
			for (int row = 0; row <= rows; row++) {
				if (row == rows) {
					g.drawImage(dialogFrames[3], x, y + h - 55, 0);
					g.drawImage(dialogFrames[5], x + w - 15, y + h - 55, 0);
				} else {
					g.drawImage(dialogFrames[3], x, y + 15 + row * 40, 0);
					g.drawImage(dialogFrames[5], x + w - 15, y + 15 + row * 40, 0);
				}
			}
			g.drawImage(dialogFrames[4], x, y + h - 15, 0);
			g.drawImage(dialogFrames[6], x + w - 15, y + h - 15, 0);
			g.drawImage(dialogFrames[12], x + w / 2, y + 12, 3);
			// Each of the two inset boxes is drawn twice. The second fill starts one pixel in and
			// is two pixels shorter, leaving a one-pixel rim of the first colour on the top, left
			// and bottom.
			g.setColor(0xffc6aa7c);
			g.fillRect(x + 15, y + 22, w - 30, 66);
			g.fillRect(x + 15, y + 100, w - 32, 16);
			g.setColor(0xffa48266);
			g.fillRect(x + 16, y + 23, w - 30, 64);
			g.fillRect(x + 16, y + 101, w - 32, 14);
			g.drawImage(dialogFrames[13], x + w / 2, y + 94, 3);
			g.drawImage(dialogFrames[14], x + 23, y + 130, 3);
			g.drawImage(dialogFrames[16], x + 7, y + 93, 0);
			// The right-hand ornament is a 6 by 46 region of the same piece, drawn with transform
			// 2 at x + w - 13.
			g.drawRegion(dialogFrames[16], 0, 0, 6, 46, 2, x + w - 13, y + 93, 0);
			g.drawImage(dialogFrames[15], x + 102, y + 145, 3);
			g.drawImage(dialogFrames[17], x + 48, y + 144, 3);
		}
	}

	/**
	 * Bars are always 154 pixels tall. side 0 anchors at x and draws the top-left, bottom-left and
	 * top-right corners, the top edge and the left column. Any other side anchors at originX = x -
	 * 15 and draws the right column and bottom edge leftward. With dialogFrames null, the bar is
	 * drawn only in simpleMode, as a flat box.
	 */
	private static void drawSideBar(DrawContext g, int x, int y, int length, int side) {
		if (GameState.simpleMode) {
			drawDialog(g, x, y, length, 154, 5);
		} else if (dialogFrames != null) {
			int originX = x;
			if (side == 0) {
				g.drawImage(dialogFrames[0], x, y, 0);
				g.drawImage(dialogFrames[4], x, y + 154 - 15, 0);
				g.drawImage(dialogFrames[2], x + length - 15, y, 0);
			} else {
				originX = x - 15;
				g.drawImage(dialogFrames[2], originX, y, 0);
				g.drawImage(dialogFrames[6], originX, y + 154 - 15, 0);
				g.drawImage(dialogFrames[4], originX - length + 15, y + 154 - 15, 0);
			}
			// Example: length 130 gives cols 2. For side 0, top tiles land at 15 and 53 and the
			// last at length - 53 = 77. For the other side, bottom tiles land at originX - 38 and
			// - 76, and the last at originX - 100.
			int cols = (length - 30) / 38;
			for (int col = 0; col <= cols; col++) {
				if (side == 0) {
					if (col == cols) {
						g.drawImage(dialogFrames[1], originX + length - 53, y, 0);
					} else {
						g.drawImage(dialogFrames[1], originX + 15 + col * 38, y, 0);
					}
				} else if (col == cols) {
					g.drawImage(dialogFrames[7], originX - length + 30, y + 154 - 15, 0);
				} else {
					g.drawImage(dialogFrames[7], originX - 38 - col * 38, y + 154 - 15, 0);
				}
			}
			// The fixed 154 height means four side rows: at y+15, 55 and 95, then the last at
			// y+99.
			for (int row = 0; row <= 3; row++) {
				if (row == 3) {
					if (side == 0) {
						g.drawImage(dialogFrames[3], originX, y + 154 - 55, 0);
					} else {
						g.drawImage(dialogFrames[5], originX, y + 154 - 55, 0);
					}
				} else if (side == 0) {
					g.drawImage(dialogFrames[3], originX, y + 15 + row * 40, 0);
				} else {
					g.drawImage(dialogFrames[5], originX, y + 15 + row * 40, 0);
				}
			}
		}
	}

	/**
	 * Draws a one-pixel rim in a fixed colour with a borderColors fill inside; colorIndex must be
	 * 0 to 5.
	 */
	private static void drawFilledBox(DrawContext g, int x, int y, int w, int h, int colorIndex) {
		g.setColor(0xfffaf3d4);
		g.fillRect(x, y, w, h);
		g.setColor(borderColors[colorIndex]);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
	}

	public static void drawText(DrawContext g, String s, int x, int y, int c) {
		Fonts.font7.draw(g, s, x + 1, y + 1, c);
		Fonts.font0.draw(g, s, x, y, c);
	}

	/**
	 * A four-way outline (left, right, up, down, no diagonals) in style7, then the front text in
	 * fontForStyle(style). colorIdx is passed as the last argument to all five draws.
	 */
	public static void drawTextDimmed(DrawContext g, String s, int x, int y, int colorIdx, int style) {
		Fonts.style7.draw(g, s, x - 1, y, colorIdx);
		Fonts.style7.draw(g, s, x + 1, y, colorIdx);
		Fonts.style7.draw(g, s, x, y - 1, colorIdx);
		Fonts.style7.draw(g, s, x, y + 1, colorIdx);
		fontForStyle(style).draw(g, s, x, y, colorIdx);
	}

	/**
	 * s 1 places b in the left slot, 2 in the right and 0 in the centre, using the same
	 * coordinates as paintButtons' defaults. shiftButtons moves the left and right slots 5 pixels
	 * toward the centre. Any other s returns b unchanged. b keeps its own label and gets a null
	 * sprite.
	 */
	public static Widget positionButton(Widget b, int s) {
		if (s == 1) {
			if (GameState.shiftButtons) {
				b.place(GameState.buttonWidth - 3 + 5, GameCanvas.height - Widget.minWidth / 2 + 2, (Sprite) null, b.label);
			} else {
				b.place(GameState.buttonWidth - 3, GameCanvas.height - Widget.minWidth / 2 + 2, (Sprite) null, b.label);
			}
		} else if (s == 2) {
			if (GameState.shiftButtons) {
				b.place(GameCanvas.width - GameState.buttonWidth + 3 - 5, GameCanvas.height - Widget.minWidth / 2 + 2, (Sprite) null, b.label);
			} else {
				b.place(GameCanvas.width - GameState.buttonWidth + 3, GameCanvas.height - Widget.minWidth / 2 + 2, (Sprite) null, b.label);
			}
		} else if (s == 0) {
			b.place(GameCanvas.centerX, GameCanvas.height - Widget.minWidth / 2 + 2, (Sprite) null, b.label);
		}
		return b;
	}

	/**
	 * Two overlapping rectangles form a cross that fills everything between the four 10-pixel
	 * corners.
	 */
	public static void drawCornerFrame(DrawContext g, int x, int y, int w, int h) {
		g.drawRegion(cornerImage, 0, 0, 10, 10, 0, x, y, 0);
		g.drawRegion(cornerImage, 0, 0, 10, 10, 2, x + w - 10, y, 0);
		g.drawRegion(cornerImage, 0, 0, 10, 10, 1, x, y + h - 10, 0);
		g.drawRegion(cornerImage, 0, 0, 10, 10, 7, x + w - 10, y + h - 10, 0);
		g.setColor(0xffd8ba89);
		g.fillRect(x + 10, y, w - 20, h);
		g.fillRect(x, y + 10, w, h - 20);
	}

	/**
	 * Seven rows of {body colour, edge colour}, indexed by drawTabFrame's colorIndex.
	 */
	public static int[][] tabColorPairs;
	/**
	 * Three rows of five colours, used per entry by drawBox; drawBorder always reads row 2, entry
	 * 1.
	 */
	public static int[][] frameColorSets;
	/**
	 * Six fill colours indexed by drawFilledBox, which is also drawDialog's frameStyle.
	 */
	private static int[] borderColors;
	public static int[] accentColors;
	/**
	 * drawPanelFrame uses paperFrames for the style equal to this value, which initConstants sets
	 * to 1.
	 */
	public static byte activeFrameStyle;
	/**
	 * Seven font indices that drawTextWithShadow steps through, each lasting 7 animation ticks,
	 * for a 49-tick cycle. Example: animTick 50 gives 50 / 7 = 7, 7 % 7 = 0, so index 6
	 * (Fonts.font8).
	 */
	private static int[] tabOrder;

	/**
	 * Runs from the static initializer. Calling it after clears restores the colour tables, dialog
	 * sizes and activeFrameStyle, but no images.
	 */
	public static void initConstants() {
		dialogWidth = 130;
		dialogHeight = 154;
		tabColorPairs = new int[][]{
				{0xfff8b060, 0xffd88828}, {0xffd89840, 0xffc06808}, {0xffa38f78, 0xff7b634a}, {0xffaf9169, 0xff6a4b2a}, {0xff866c4e, 0xff6a4b2a}, {0xfff3b74e, 0xffe27f08},
				{0xff5b4a35, 0xff48331d}
		};
		frameColorSets = new int[][]{
				{0xff5e4833, 0xff443628, 0xff87715b, 0xff716250, 0xfffaf3d4},
				{0xff906b49, 0xff644d37, 0xffc4ac8b, 0xffac9679, 0xfffaf3d4},
				{0xff9d744b, 0xff6b5037, 0xffd1ba99, 0xffbaa484, 0xfffaf3d4}
		};
		borderColors = new int[]{0xffd6c7ae, 0xff9c8c77, 0xff706354, 0xff887a67, 0xff4b4339, 0xffc8ad84};
		accentColors = new int[]{0xff481810, 0xfff8b848, 0xff989078, 0xffe0d0b8, 0xffd8ba89};
		activeFrameStyle = 1;
		tabOrder = new int[]{
				6, 3, 5, 1, 4, 0, 2
		};
	}

	/**
	 * Nulls every image, sprite and table and zeroes the sizes and activeFrameStyle. Until
	 * initConstants runs again, any draw that indexes a colour table throws a
	 * NullPointerException. bgFrames, bgcFrames and paperFrames reload on demand; panelFrames,
	 * menuFrames and dialogFrames switch their draws to the flat fallbacks.
	 */
	public static void clears() {
		dialogWidth = 0;
		dialogHeight = 0;
		uiImage1 = null;
		uiImage2 = null;
		uiImage3 = null;
		uiImage4 = null;
		uiImage5 = null;
		uiImage6 = null;
		uiImage7 = null;
		uiImage8 = null;
		uiImage9 = null;
		uiImage10 = null;
		uiImage11 = null;
		uiImage12 = null;
		uiImage13 = null;
		uiImage14 = null;
		uiImage15 = null;
		uiImage16 = null;
		uiImage17 = null;
		uiImage18 = null;
		uiImage19 = null;
		uiImage20 = null;
		uiImage21 = null;
		uiImage22 = null;
		uiImage23 = null;
		uiImage24 = null;
		tabBackground = null;
		uiImage26 = null;
		uiImage27 = null;
		uiImage28 = null;
		uiImage29 = null;
		uiImage30 = null;
		uiImage31 = null;
		uiImage32 = null;
		uiImage33 = null;
		uiImage34 = null;
		uiImage35 = null;
		uiImage36 = null;
		uiImage37 = null;
		uiImage38 = null;
		uiImage39 = null;
		uiImage40 = null;
		uiImage41 = null;
		uiImage42 = null;
		uiImage43 = null;
		uiImage44 = null;
		uiImage45 = null;
		uiImage46 = null;
		uiImage47 = null;
		uiImage48 = null;
		uiImage49 = null;

		scrollFrames = null;
		frameSetG = null;
		panelFrames = null;
		menuFrames = null;
		dialogFrames = null;
		bgFrames = null;
		bgcFrames = null;
		frameSetL = null;
		frameSetM = null;
		frameSetN = null;
		paperFrames = null;
		lawFrames = null;
		frameSetP = null;

		animSprite1 = null;
		animSprite2 = null;
		animSprite3 = null;
		animSprite4 = null;
		tabSprites = null;
		cornerSprites = null;
		animSprite7 = null;
		animSprite8 = null;
		animSprite9 = null;
		animSprite10 = null;
		animSprite11 = null;
		animSprite12 = null;
		animSprite13 = null;
		animSprite14 = null;
		animSprite15 = null;
		animSprite16 = null;
		animSprite17 = null;
		animSprite18 = null;
		animSprite19 = null;
		animSprite20 = null;
		animSprite21 = null;
		animSprite22 = null;
		animSprite23 = null;
		animSprite24 = null;
		animSprite25 = null;
		animSprite26 = null;
		animSprite27 = null;
		animSprite28 = null;
		animSprite29 = null;
		animSprite30 = null;
		animSprite31 = null;
		animSprite32 = null;
		animSprite33 = null;
		animSprite34 = null;
		animSprite35 = null;
		animSprite36 = null;
		animSprite37 = null;
		animSprite38 = null;
		animSprite39 = null;
		animSprite40 = null;
		animSprite41 = null;
		animSprite42 = null;
		animSprite43 = null;
		animSprite44 = null;
		animSprite45 = null;
		animSprite46 = null;
		animSprite47 = null;
		animSprite48 = null;
		animSprite49 = null;
		animSprite50 = null;
		animSprite51 = null;
		animSprite52 = null;
		animSprite53 = null;
		animSprite54 = null;
		frameSetOs = null;
		frameSetOt = null;
		frameSetOu = null;
		frameSetOv = null;
		frameSetOw = null;
		frameSetOx = null;
		frameSetOy = null;
		frameSetOz = null;
		decorImage1 = null;
		decorImage2 = null;
		decorImage3 = null;
		decorImage4 = null;
		cornerImage = null;

		tabColorPairs = null;
		frameColorSets = null;
		borderColors = null;
		accentColors = null;
		activeFrameStyle = 0;
		tabOrder = null;
	}

}
