/*
 * Holds the soft-key widgets and shared image, sprite and colour tables used to draw the game's
 * interface, plus static helpers that draw tiled frames, panels, dialogs, scroll bars and outlined
 * text and format numbers. Each frame, drawHud draws overlays and then the soft keys, and
 * triggerSoftKeys, handleKeyPress and handleTouch route key codes or pointer hits to the matching
 * widget's activate or handleInput. Tile arrays are either filled by other code or loaded lazily
 * on first draw; when one is null, or GameState2.simpleGraphics is set, the helpers fall back to
 * flat coloured rectangles. The static initializer fills the colour tables through cinitclone, and
 * clears drops every table and image again.
 */
package game6;

public class Draw {
	/**
	 * leftWidget, rightWidget and centerWidget are the bottom soft keys that drawSoftKeys draws
	 * and triggerSoftKeys and handleTouch activate; leftActionWidget, rightActionWidget and
	 * bottomWidget are reached only through handleKeyPress. Any of them may be null, and every
	 * path checks for that before using it.
	 */
	public Button leftWidget, rightWidget, centerWidget, leftActionWidget,
			rightActionWidget, bottomWidget;

	/**
	 * Set to 130 and 154 by cinitclone and reset to 0 by clears; no drawing method in this class
	 * reads them.
	 */
	public static int panelWidth, panelHeight;
	public static ImageLoader2 cornerImageA, cornerImageB, cornerImageC,
			cornerImageD, edgeImageA, edgeImageB, edgeImageC, edgeImageD;
	public static ImageLoader2 dialogImageA, dialogImageB, dialogImageC,
			dialogImageD, tabImageA, tabImageB, tabImageC, tabImageD,
			buttonImageA, buttonImageB, buttonImageC, buttonImageD,
			scrollImageA, scrollImageB, scrollImageC, scrollImageD,
			smallFrameImage;
	public static ImageLoader2 frameImageA, frameImageB, frameImageC,
			frameImageD, frameImageE, frameImageF, frameImageG, frameImageH,
			frameImageI, frameImageJ, frameImageK, frameImageL, frameImageM,
			frameImageN, frameImageO, frameImageP, frameImageQ, frameImageR;
	public static ImageLoader2 tabFrameImage, tabEdgeImageA, tabEdgeImageB,
			tabEdgeImageC, tabEdgeImageD, tabEdgeImageE;
	/**
	 * largeFrameTiles feeds drawPanel and drawDarkPanel, dialogTiles feeds drawDialog and
	 * drawSideFrame, and scrollTiles feeds drawScrollTrack; a null array makes each of those
	 * methods take its flat fallback path. interfaceTiles is loaded by drawFilledBox on first use.
	 */
	public static ImageLoader2[] panelTiles, panelTilesAlt, largeFrameTiles,
			scrollTiles, dialogTiles, interfaceTiles;
	/**
	 * Filled lazily by drawAltTiledPanel from the nine "/interface/bgc" images.
	 */
	private static ImageLoader2[] papernTiles;
	public static ImageLoader2[] cornerTiles, edgeTiles, tabTiles;
	/**
	 * Filled by loadPaperTiles from the eight "/interface/papern" images and used by drawScrollBar
	 * when its style equals currentStyle.
	 */
	private static ImageLoader2[] paperTiles;
	public static ImageLoader2[] lawTiles, sideTiles;
	/**
	 * cornerSprite holds four frames per entry of frameColorPairs (drawTab uses frames idx*4 to
	 * idx*4+3), and tabSprite holds the two four-frame corner sets that drawTab draws for styles 1
	 * and 3.
	 */
	public static Sprite spriteA, spriteB, spriteC, spriteD, cornerSprite,
			tabSprite, spriteE, spriteF, spriteG, spriteH, spriteI,
			spriteJ, spriteK, spriteL, spriteM, spriteN, spriteO, spriteP,
			spriteQ, spriteR, spriteS, spriteT, spriteU, spriteV, spriteW,
			spriteX, spriteY, spriteZ, spriteAa, spriteAb, spriteAc, spriteAd,
			spriteAe, spriteAf, spriteAg, spriteAh, spriteAi, spriteAj,
			spriteAk, spriteAl, spriteAm, spriteAn, spriteAo, spriteAp,
			spriteAq, spriteAr, spriteAs, spriteAt, spriteAu, spriteAv,
			spriteAw, spriteAx, spriteAy, spriteAz;
	public static ImageLoader2[] arrowTilesA, arrowTilesB, arrowTilesC,
			arrowTilesD, arrowTilesE, arrowTilesF, arrowTilesG, arrowTilesH;
	public static ImageLoader2 iconImageA, iconImageB, iconImageC, iconImageD,
			cornerTileImage;
	/**
	 * One {fill, edge} colour pair per tab colour; drawTab clamps its index into this table, so it
	 * needs at least one entry.
	 */
	public static int[][] frameColorPairs;
	/**
	 * Five colours per set, read by drawButtonFrame as: 0 top and left edge, 1 bottom and right
	 * edge, 2 upper half, 3 lower half, 4 outline and base fill.
	 */
	public static int[][] panelColorSets;
	/**
	 * Inner fill colour indexed by the colorIdx of the private drawFilledBox; callers pass 1, 5 or
	 * a panel style, so indices must stay below its six entries.
	 */
	private static int[] frameColors;
	public static int[] accentColors;
	/**
	 * The drawScrollBar style that switches to paperTiles and a different background colour; any
	 * other style uses panelTiles.
	 */
	public static byte currentStyle;
	/**
	 * Sequence of fontForSize indices that drawShadowText steps through for its animated text
	 * colour.
	 */
	private static int[] styleOrder;

	static {
		Static.regClass(105);
		// Runs at class load so the colour tables are ready before any drawing method indexes
		// them.
		cinitclone();
	}

	public Draw() {
	}

	/**
	 * Soft keys are drawn only while there is no active dialog, no active popup and the input box
	 * is hidden, so the overlays stay the topmost interface in those states.
	 */
	public void drawHud(Graphics2 g) {
		GameState2.drawOverlays(g);
		if (GameState2.activeDialog == null && GameState2.activePopup == null
				&& !GameState2.inputBox.visible) {
			drawSoftKeys(g);
		}
	}

	/**
	 * Performs exactly the same steps as drawHud.
	 */
	public void drawHudOverlay(Graphics2 g) {
		GameState2.drawOverlays(g);
		if (GameState2.activeDialog == null && GameState2.activePopup == null
				&& !GameState2.inputBox.visible) {
			drawSoftKeys(g);
		}
	}

	/**
	 * Right and centre keys always sit on the shared bottom row at Screen2.height -
	 * Button.defaultHeight / 2 + 2; only the left key can be drawn elsewhere.
	 */
	public final void drawSoftKeys(Graphics2 g) {
		if (leftWidget != null) {
			// The left key keeps its own position only when both coordinates are positive; a
			// widget left at 0 in either axis falls back to the default bottom-left spot.
			if (leftWidget.posX > 0 && leftWidget.posY > 0) {
				leftWidget.render(g, leftWidget.posX, leftWidget.posY);
			} else {
				leftWidget.render(g, GameState2.softKeyHalfWidth - 3, Screen2.height - Button.defaultHeight / 2 + 2);
			}
		}
		if (rightWidget != null) {
			rightWidget.render(g, Screen2.width - GameState2.softKeyHalfWidth + 3, Screen2.height - Button.defaultHeight / 2 + 2);
		}
		if (centerWidget != null) {
			centerWidget.render(g, Screen2.centerX, Screen2.height - Button.defaultHeight / 2 + 2);
		}
	}

	public void onEnter() {
	}

	public void onDrag(int x, int y) {
	}

	public void onPointerDown(int x, int y) {
	}

	/**
	 * The else-if chain handles at most one key per call with priority key 5, then 12, then 13; if
	 * key 5 is pressed but centerWidget is null, keys 12 and 13 are not looked at in that call.
	 */
	public void triggerSoftKeys() {
		if (GameState2.keyPressed[5]) {
			if (centerWidget != null) {
				// Pressed and held state are cleared before activation so the same press is not
				// handled again by later code or the next frame.
				GameState2.clearKeyPressed(5);
				GameState2.clearKeyHeld(5);
				centerWidget.activate();
			}
		} else if (GameState2.keyPressed[12]) {
			if (leftWidget != null) {
				GameState2.clearKeyPressed(12);
				GameState2.clearKeyHeld(12);
				leftWidget.activate();
			}
		} else if (GameState2.keyPressed[13] && rightWidget != null) {
			GameState2.clearKeyPressed(13);
			GameState2.clearKeyHeld(13);
			rightWidget.activate();
		}
	}

	/**
	 * Key 5 goes to bottomWidget; otherwise key 40 (or key 12 when touch is enabled) goes to
	 * rightActionWidget, and key 41 (or key 13 when touch is enabled) goes to leftActionWidget.
	 */
	public final void handleKeyPress() {
		if (GameState2.isKeyPressed(5)) {
			if (bottomWidget != null) {
				GameState2.clearKeyPressed(5);
				GameState2.clearKeyHeld(5);
				bottomWidget.activate();
			}
		} else if (!GameState2.isKeyPressed(40)
				&& (!GameState2.touchEnabled || !GameState2.isKeyPressed(12))) {
			// Reached only when neither key 40 nor the touch-mode key 12 is pressed, so a
			// right-action press always wins over a left-action press in the same call.
			if ((GameState2.isKeyPressed(41) || GameState2.touchEnabled
					&& GameState2.isKeyPressed(13))
					&& leftActionWidget != null) {
				// Only key code 41 is cleared here, including when the branch was entered through
				// key 13 in touch mode.
				GameState2.clearKeyPressed(41);
				GameState2.clearKeyHeld(41);
				leftActionWidget.activate();
			}
		} else if (rightActionWidget != null) {
			GameState2.clearKeyPressed(40);
			GameState2.clearKeyHeld(40);
			rightActionWidget.activate();
		}
	}

	/**
	 * Does nothing unless touch is enabled, and then checks all three soft keys in turn, so more
	 * than one can fire in a single call.
	 */
	public void handleTouch() {
		if (GameState2.touchEnabled) {
			if (leftWidget != null) {
				// A widget that reports itself positioned handles the pointer itself; otherwise a
				// bottom hit box is tested that is softKeyHalfWidth*2 wide and fontHeight+10 tall
				// with its top at Screen2.height - fontHeight - 5. For example, with fontHeight 16
				// on a 320-high screen the box spans y 299 to 325, reaching 5 pixels past the
				// bottom edge.
				if (leftWidget.isPositioned()) {
					leftWidget.handleInput();
				} else if (GameState2.isPointerIn(0, Screen2.height - GameState2.fontHeight - 5, GameState2.softKeyHalfWidth << 1, GameState2.fontHeight + 10)) {
					leftWidget.activate();
				}
			}
			if (rightWidget != null) {
				if (rightWidget.isPositioned()) {
					rightWidget.handleInput();
				} else if (GameState2.isPointerIn(Screen2.width - (GameState2.softKeyHalfWidth << 1), Screen2.height - GameState2.fontHeight - 5, GameState2.softKeyHalfWidth << 1, GameState2.fontHeight + 10)) {
					rightWidget.activate();
				}
			}
			if (centerWidget != null) {
				if (centerWidget.isPositioned()) {
					centerWidget.handleInput();
				} else if (GameState2.isPointerIn(Screen2.centerX - GameState2.softKeyHalfWidth,Screen2.height - GameState2.fontHeight - 5,GameState2.softKeyHalfWidth << 1,GameState2.fontHeight + 10)) {
					centerWidget.activate();
				}
			}
		}
	}

	// Keeps value within [0, max]; with wrap, an out-of-range value jumps to the opposite end.
	public static int clampIndex(int value, int max, boolean wrap) {
		if (value < 0) {
			if (wrap) {
				return max;
			}
			return 0;
		} else if (value > max) {
			if (wrap) {
				return 0;
			}
			return max;
		} else {
			return value;
		}
	}

	/**
	 * Width is raised to at least 76; heights above 36 use the 45-pixel-tall image from
	 * /infonew.png, loaded once into Format.infoImage, and other heights use the 36-pixel
	 * smallFrameImage.
	 */
	public static void drawInfoBar(Graphics2 g, int x, int y, int w, int h) {
		if (w < 76) {
			w = 76;
		}
		if (h > 36) {
			if (Format.infoImage == null) {
				Format.infoImage = ImageLoader.load("/infonew.png");
			}
			// At exactly 76 wide, two 38-pixel halves are copied from source x 0 and 54, leaving
			// out the middle of the source image.
			if (w == 76) {
				g.drawRegion(Format.infoImage, 0, 0, 38, 45, 0, x, y, 0);
				g.drawRegion(Format.infoImage, 54, 0, 38, 45, 0, x + 38, y, 0);
			} else {
				// Wider bars draw a fixed 74-pixel right end at x+w-74 and then a left piece of
				// w-74 pixels, capped at 74; for example w=100 puts the right end at x+26 and a
				// 26-pixel left piece at x.
				g.drawRegion(Format.infoImage, 18, 0, 74, 36, 0, x + w - 74, y, 0);
				w -= 74;
				if (w > 74) {
					w = 74;
				}
				g.drawRegion(Format.infoImage, 0, 0, w, 36, 0, x, y, 0);
			}
		} else if (w == 76) {
			// At the minimum width the whole small frame image is drawn unclipped.
			g.drawImage(smallFrameImage, x, y, 0);
		} else {
			g.drawRegion(smallFrameImage, 2, 0, 74, 36, 0, x + w - 74, y, 0);
			w -= 74;
			if (w > 74) {
				w = 74;
			}
			g.drawRegion(smallFrameImage, 0, 0, w, 36, 0, x, y, 0);
		}
	}

	/**
	 * Copies at most a 72x32 region starting 2 pixels into smallFrameImage, so larger sizes are
	 * clipped rather than stretched.
	 */
	public static void drawSmallPanel(Graphics2 g, int x, int y, int w, int h) {
		if (w > 72) {
			w = 72;
		}
		if (h > 32) {
			h = 32;
		}
		g.drawRegion(smallFrameImage, 2, 2, w, h, 0, x, y, 0);
	}

	/**
	 * Draws a rounded box whose colours come from frameColorPairs[idx], with an index past the end
	 * clamped to the last pair; style 1 or 3 first lays a wider rounded halo under it, and style 2
	 * adds edge lines on the right and bottom.
	 */
	public static void drawTab(Graphics2 g, int x, int y, int w, int h,
			byte style, int idx) {
		if (idx >= frameColorPairs.length) {
			idx = (byte) (frameColorPairs.length - 1);
		}
		// Four corner frames per colour pair, so pair 2 uses cornerSprite frames 8 to 11.
		int base = idx << 2;
		// The halo is built from three overlapping rectangles, one pixel larger than the box on
		// each side, with tabSprite corner frames 0 to 3 capping the stepped corners.
		if (style == 1) {
			g.setColor(-330796);
			g.fillRect(x + 1, y - 1, w - 1, h + 3);
			g.fillRect(x, y, w + 1, h + 1);
			g.fillRect(x - 1, y + 1, w + 3, h - 1);
			tabSprite.drawFrame(0, x - 2, y - 2, 0, 0, g);
			tabSprite.drawFrame(1, x - 2, y + h - 3, 0, 0, g);
			tabSprite.drawFrame(2, x + w - 3, y - 2, 0, 0, g);
			tabSprite.drawFrame(3, x + w - 3, y + h - 3, 0, 0, g);
		} else if (style == 3) {
			g.setColor(-727269);
			g.fillRect(x + 1, y - 1, w - 1, h + 3);
			g.fillRect(x, y, w + 1, h + 1);
			g.fillRect(x - 1, y + 1, w + 3, h - 1);
			tabSprite.drawFrame(4, x - 2, y - 2, 0, 0, g);
			tabSprite.drawFrame(5, x - 2, y + h - 3, 0, 0, g);
			tabSprite.drawFrame(6, x + w - 3, y - 2, 0, 0, g);
			tabSprite.drawFrame(7, x + w - 3, y + h - 3, 0, 0, g);
		}

		// Two overlapping rectangles form the body with its corners cut off, then the edge colour
		// draws one-pixel lines along the top and left; corner frames go on last so they cover the
		// cut corners.
		g.setColor(frameColorPairs[idx][0]);
		g.fillRect(x + 4, y, w - 7, h + 1);
		g.fillRect(x, y + 4, w + 1, h - 7);
		g.setColor(frameColorPairs[idx][1]);
		g.fillRect(x + 4, y, w - 7, 1);
		g.fillRect(x, y + 4, 1, h - 7);

		// Both branches draw the same four corners; style 2 additionally draws edge-coloured lines
		// along the bottom and right sides.
		if (style == 2) {
			cornerSprite.drawFrame(base + 2, x + w - 3, y - 2, 0, 0, g);
			cornerSprite.drawFrame(base + 3, x + w - 3, y + h - 3, 0, 0, g);
			cornerSprite.drawFrame(base, x - 2, y - 2, 0, 0, g);
			cornerSprite.drawFrame(base + 1, x - 2, y + h - 3, 0, 0, g);

			g.setColor(frameColorPairs[idx][1]);
			g.fillRect(x + 1, y + h, w - 1, 1);
			g.fillRect(x + w, y + 1, 1, h - 1);
		} else {
			cornerSprite.drawFrame(base + 2, x + w - 3, y - 2, 0, 0, g);
			cornerSprite.drawFrame(base + 3, x + w - 3, y + h - 3, 0, 0, g);
			cornerSprite.drawFrame(base, x - 2, y - 2, 0, 0, g);
			cornerSprite.drawFrame(base + 1, x - 2, y + h - 3, 0, 0, g);
		}
	}

	/**
	 * Layers five colours: a base fill plus one-pixel rim outside each side that skips the corner
	 * pixels, then upper and lower halves, then light top/left and dark bottom/right edges; a
	 * variant past the end is clamped to the last colour set.
	 */
	public static void drawButtonFrame(Graphics2 g, int x, int y, int w,
			int h, int variant) {
		if (variant >= panelColorSets.length) {
			variant = (byte) (panelColorSets.length - 1);
		}
		g.setColor(panelColorSets[variant][4]);
		g.fillRect(x, y, w, h);
		g.fillRect(x - 1, y + 1, 1, h - 2);
		g.fillRect(x + 1, y - 1, w - 2, 1);
		g.fillRect(x + w - 1 + 1, y + 1, 1, h - 2);
		g.fillRect(x + 1, y + h, w - 2, 1);
		g.setColor(panelColorSets[variant][2]);
		// The upper half covers h/2-1 rows from y+1 and the lower half the rest up to the bottom
		// edge; for h=11 that is 4 rows from y+1 and 5 rows from y+5.
		g.fillRect(x + 1, y + 1, w - 2, h / 2 - 1);
		g.setColor(panelColorSets[variant][3]);
		g.fillRect(x + 1, y + 1 + h / 2 - 1, w - 2, h - h / 2 - 1);
		g.setColor(panelColorSets[variant][0]);
		g.fillRect(x, y + 1, 1, h - 2);
		g.fillRect(x + 1, y, w - 2, 1);
		g.setColor(panelColorSets[variant][1]);
		g.fillRect(x + w - 1, y + 1, 1, h - 2);
		g.fillRect(x + 1, y + h - 1, w - 2, 1);
	}

	/**
	 * With largeFrameTiles loaded, a tiled outer frame is drawn, then an inset inner frame and
	 * fill, and for style 0 a header strip above the top; without them a flat framed box is drawn
	 * 16 pixels inside the requested bounds.
	 */
	public static void drawPanel(Graphics2 g, int x, int y, int w, int h,
			int style) {
		if (largeFrameTiles == null) {
			drawFramedPanel(g, x + 16, y + 16, w - 32, h - 32, style);
		} else {
			byte tileOff = 0;
			byte edgeOff = 36;
			byte midOff = 72;

			// The style picks the top edge tiles: style 0 uses tiles 0 to 2 with a 36-pixel step,
			// style 1 tiles 22 to 24 and style 2 tiles 19 to 21, both with a 32-pixel step; the
			// other edges are shared.
			if (style == 1) {
				tileOff = 22;
				edgeOff = 32;
				midOff = 68;
			} else if (style == 2) {
				tileOff = 19;
				edgeOff = 32;
				midOff = 68;
			}

			g.drawImage(largeFrameTiles[tileOff], x, y, 0);
			g.drawImage(largeFrameTiles[tileOff + 2], x + w - 36, y, 0);

			int i;
			int count;
			// The last edge tile is pinned flush to the right corner and may overlap the one
			// before it; with style 0 and w=200 the count is 127/36+1=4, giving tiles at x+36, 72,
			// 108, 144 and a pinned tile at x+164.
			for (i = 0, count = (w - 73) / edgeOff+ 1; i <= count; ++i) {
				if (i == count) {
					g.drawImage(largeFrameTiles[tileOff + 1], x + w - midOff,
							y, 0);
				} else {
					g.drawImage(largeFrameTiles[tileOff + 1], x + edgeOff
							+ i * edgeOff, y, 0);
				}
			}

			for (i = 0, count = (w - 73) / 36 + 1; i < count; ++i) {
				if (i == count - 1) {
					g.drawImage(largeFrameTiles[7], x + w - 72,
							y + h - 38, 0);
				} else {
					g.drawImage(largeFrameTiles[7], x + 36 + i * 36,
							y + h - 38, 0);
				}
			}

			// Side columns step 38 pixels from y+36 and are inset 4 pixels, with the last pair
			// pinned above the bottom corners.
			for (i = 0, count = (h - 36 - 39) / 38 + 1; i < count; ++i) {
				if (i == count - 1) {
					g.drawImage(largeFrameTiles[3], x + 4,
							y + h - 76, 0);
					g.drawImage(largeFrameTiles[5], x + w - 4 - 36,
							y + h - 76, 0);
				} else {
					g.drawImage(largeFrameTiles[3], x + 4, y + 36 + i * 38, 0);
					g.drawImage(largeFrameTiles[5], x + w - 4 - 36, y
							+ 36 + i * 38, 0);
				}
			}

			g.drawImage(largeFrameTiles[4], x + 4, y + h - 36 - 2, 0);
			g.drawImage(largeFrameTiles[6], x + w - 36 - 4, y + h - 38,
					0);

			// Inner frame, inset from the outer one
			int drawX = x + 12;
			int drawY = y + 22;
			if (style == 2) {
				drawY = y + 26;
			}
			// h is reduced only after the outer frame has used its full value, so the outer frame
			// must be drawn before this line; the inner frame is then 30 pixels shorter and 24
			// pixels narrower.
			h -= 30;
			int innerW = w - 24;

			g.drawImage(largeFrameTiles[8], drawX, drawY, 0);
			g.drawImage(largeFrameTiles[10], drawX + innerW - 36, drawY, 0);

			for (i = 0, count = (innerW - 73) / 36 + 1; i < count; ++i) {
				if (i == count - 1) {
					g.drawImage(largeFrameTiles[9], drawX + innerW - 72, drawY, 0);
					g.drawImage(largeFrameTiles[15], drawX + innerW - 72, drawY + h - 36, 0);
				} else {
					g.drawImage(largeFrameTiles[9], drawX + 36 + i * 36, drawY, 0);
					g.drawImage(largeFrameTiles[15], drawX + 36 + i * 36, drawY + h - 36, 0);
				}
			}

			for (i = 0, count = (h - 36 - 37) / 36 + 1; i < count; ++i) {
				if (i == count - 1) {
					g.drawImage(largeFrameTiles[11], drawX, drawY + h - 72, 0);
					g.drawImage(largeFrameTiles[13], drawX + innerW - 36, drawY + h - 72, 0);
				} else {
					g.drawImage(largeFrameTiles[11], drawX, drawY + 36 + i * 36, 0);
					g.drawImage(largeFrameTiles[13], drawX + innerW - 36, drawY + 36 + i * 36, 0);
				}
			}

			g.drawImage(largeFrameTiles[12], drawX, drawY + h - 36, 0);
			g.drawImage(largeFrameTiles[14], drawX + innerW - 36, drawY + h - 36, 0);
			g.setColor(-530490);
			// The centre fill starts 35 pixels in, one pixel inside the 36-pixel tiles, so it
			// meets the tile edges without leaving a gap.
			g.fillRect(drawX + 35, drawY + 35, innerW - 70, h - 70);

			// The header strip is 168 pixels wide, centred on the panel: a 24-pixel cap at each
			// end and five 24-pixel middle tiles between them, sitting 24 pixels above y.
			if (style == 0) {
				g.drawImage(largeFrameTiles[16], x + w / 2 - 84, y - 24, 0);
				g.drawImage(largeFrameTiles[18], x + w / 2 + 84 - 24, y - 24, 0);
				for (i = 0; i < 5; ++i) {
					g.drawImage(largeFrameTiles[17], x + w / 2 - 84 + 24 + i * 24, y - 24, 0);
				}
			}
		}
	}

	/**
	 * With simpleGraphics set, a flat box in frameColors[1] is drawn; otherwise a nine-slice of
	 * 36-pixel tiles from interfaceTiles surrounds a flat centre fill.
	 */
	public static void drawFilledBox(Graphics2 g, int x, int y, int w, int h) {
		if (GameState2.simpleGraphics) {
			drawFilledBox(g, x, y, w, h, 1);
		} else {
			// The nine "/interface/bgb" images are loaded only on the first tiled draw and stay
			// cached until clears nulls the array.
			if (interfaceTiles == null && !GameState2.simpleGraphics) {
				interfaceTiles = new ImageLoader2[9];
				for (int i = 0; i < interfaceTiles.length; i++) {
					interfaceTiles[i] = ImageLoader2.loadFromPath(new StringBuffer().append("/interface/bgb").append(i).append(".png").toString());
				}
			}

			g.drawImage(interfaceTiles[0], x, y, 0);
			g.drawImage(interfaceTiles[2], x + w - 36, y, 0);

			int edgeCount;
			int i;
			// Top and bottom edges share one loop with the last tile pinned at x+w-72; for w=150
			// the count is 77/36+1=3, placing tiles at x+36, x+72 and the pinned one at x+78, so
			// they reach the right corner at x+114.
			for (i = 0, edgeCount = (w - 73) / 36 + 1; i < edgeCount; ++i) {
				if (i == edgeCount - 1) {
					g.drawImage(interfaceTiles[1], x + w - 72, y, 0);
					g.drawImage(interfaceTiles[7], x + w - 72, y + h - 36, 0);
				} else {
					g.drawImage(interfaceTiles[1], x + 36 + i * 36, y, 0);
					g.drawImage(interfaceTiles[7], x + 36 + i * 36, y + h - 36, 0);
				}
			}

			for (i = 0, edgeCount = (h - 36 - 37) / 36 + 1; i < edgeCount; ++i) {
				if (i == edgeCount - 1) {
					g.drawImage(interfaceTiles[3], x, y + h - 72, 0);
					g.drawImage(interfaceTiles[5], x + w - 36, y + h - 72, 0);
				} else {
					g.drawImage(interfaceTiles[3], x, y + 36 + i * 36, 0);
					g.drawImage(interfaceTiles[5], x + w - 36, y + 36 + i * 36, 0);
				}
			}

			// Bottom-left and bottom-right corners go on last, then the centre is filled 35 pixels
			// in from each side.
			g.drawImage(interfaceTiles[4], x, y + h - 36, 0);
			g.drawImage(interfaceTiles[6], x + w - 36, y + h - 36, 0);
			g.setColor(-1384243);
			g.fillRect(x + 35, y + 35, w - 70, h - 70);
		}
	}

	/**
	 * Same nine-slice layout as drawFilledBox but with 46-pixel tiles from the "/interface/bgc"
	 * images and a fill inset of 45, falling back to the same flat box in simple mode.
	 */
	public static void drawAltTiledPanel(Graphics2 g, int x, int y, int w,
			int h) {
		if (GameState2.simpleGraphics) {
			drawFilledBox(g, x, y, w, h, 1);
		} else {
			if (papernTiles == null && !GameState2.simpleGraphics) {
				papernTiles = new ImageLoader2[9];
				for (int i = 0; i < papernTiles.length; i++) {
					papernTiles[i] = ImageLoader2.loadFromPath(new StringBuffer().append("/interface/bgc").append(i).append(".png").toString());
				}
			}

			g.drawImage(papernTiles[0], x, y, 0);
			g.drawImage(papernTiles[2], x + w - 46, y, 0);

			int edgeCount;
			int i;
			// For w=200 the count is 107/46+1=3, giving top and bottom tiles at x+46, x+92 and a
			// pinned tile at x+108 ending at the right corner x+154.
			for (i = 0, edgeCount = (w - 93) / 46 + 1; i < edgeCount; ++i) {
				if (i == edgeCount - 1) {
					g.drawImage(papernTiles[1], x + w - 92, y, 0);
					g.drawImage(papernTiles[7], x + w - 92, y + h - 46, 0);
				} else {
					g.drawImage(papernTiles[1], x + 46 + i * 46, y, 0);
					g.drawImage(papernTiles[7], x + 46 + i * 46, y + h - 46, 0);
				}
			}

			for (i = 0, edgeCount = (h - 46 - 47) / 46 + 1; i < edgeCount; ++i) {
				if (i == edgeCount - 1) {
					g.drawImage(papernTiles[3], x, y + h - 92, 0);
					g.drawImage(papernTiles[5], x + w - 46, y + h - 92, 0);
				} else {
					g.drawImage(papernTiles[3], x, y + 46 + i * 46, 0);
					g.drawImage(papernTiles[5], x + w - 46, y + 46 + i * 46, 0);
				}
			}

			g.drawImage(papernTiles[4], x, y + h - 46, 0);
			g.drawImage(papernTiles[6], x + w - 46, y + h - 46, 0);
			g.setColor(-67617);
			g.fillRect(x + 45, y + 45, w - 90, h - 90);
		}
	}

	/**
	 * Uses the 32-pixel top edge tiles 19 to 21 plus two extra columns of tile 25 beside the right
	 * side; without largeFrameTiles it falls back to a flat framed box in colour 2 inset by 16
	 * pixels.
	 */
	public static void drawDarkPanel(Graphics2 g, int x, int y, int w, int h) {
		if (largeFrameTiles == null) {
			drawFramedPanel(g, x + 16, y + 16, w - 32, h - 32, 2);
		} else {
			// The centre is filled first so the frame tiles drawn after it cover the fill's edges.
			g.setColor(-1926578);
			g.fillRect(x + 36, y + 36, w - 72, h - 72);
			g.drawImage(largeFrameTiles[19], x, y, 0);
			g.drawImage(largeFrameTiles[21], x + w - 36, y, 0);

			int i;
			int count;
			for (i = 0, count = (w - 73) / 32 + 1; i <= count; ++i) {
				if (i == count) {
					g.drawImage(largeFrameTiles[20], x + w - 68, y, 0);
				} else {
					g.drawImage(largeFrameTiles[20], x + 32 + (i << 5), y, 0);
				}
			}

			for (i = 0, count = (w - 73) / 36 + 1; i < count; ++i) {
				if (i == count - 1) {
					g.drawImage(largeFrameTiles[7], x + w - 72, y + h - 38, 0);
				} else {
					g.drawImage(largeFrameTiles[7], x + 36 + i * 36, y + h - 38, 0);
				}
			}

			// Besides the left and right side columns, each row adds tile 25 at 36 and 72 pixels
			// to the left of the right column, with the last row pinned above the bottom corners.
			for (i = 0, count = (h - 36 - 39) / 38 + 1; i < count; ++i) {
				if (i == count - 1) {
					g.drawImage(largeFrameTiles[3], x + 4, y + h - 76, 0);
					g.drawImage(largeFrameTiles[5], x + w - 4 - 36, y + h - 76, 0);
					g.drawImage(largeFrameTiles[25], x + w - 72 - 4 - 36, y + h - 76, 0);
					g.drawImage(largeFrameTiles[25], x + w - 36 - 4 - 36, y + h - 76, 0);
				} else {
					g.drawImage(largeFrameTiles[3], x + 4, y + 36 + i * 38, 0);
					g.drawImage(largeFrameTiles[5], x + w - 4 - 36, y + 36 + i * 38, 0);
					g.drawImage(largeFrameTiles[25], x + w - 72 - 4 - 36, y + 36 + i * 38, 0);
					g.drawImage(largeFrameTiles[25], x + w - 36 - 4 - 36, y + 36 + i * 38, 0);
				}
			}

			g.drawImage(largeFrameTiles[4], x + 4, y + h - 38, 0);
			g.drawImage(largeFrameTiles[6], x + w - 36 - 4, y + h - 38, 0);
		}
	}

	/**
	 * Style 0 adds a 168x22 bar centred above the box in colour 1 and shrinks the main box by 10
	 * pixels on each side and 18 pixels in height; the style is then used as the frameColors index
	 * for the main box.
	 */
	private static void drawFramedPanel(Graphics2 g, int x, int y, int w,
			int h, int style) {
		if (style == 0) {
			drawFilledBox(g, x + w / 2 - 84, y - 5 - 16, 168, 22, 1);
			x += 10;
			w -= 20;
			y += 14;
			h -= 18;
		}
		drawFilledBox(g, x, y, w, h, style);
	}

	/**
	 * Side frames are drawn first so the main dialog covers them; the dialog is either a
	 * 15-pixel-corner tiled frame with fixed decorations or, without dialogTiles, a flat box with
	 * Strings.dialogTitle in outlined text.
	 */
	public static void drawDialog(Graphics2 g, int x, int y, int w, int h,
			int style) {
		// Without dialogTiles the right-hand side frames are anchored at x instead of x+w, since
		// drawSideFrame then draws nothing except in simple mode.
		int tileW = w;
		if (dialogTiles == null) {
			tileW = 0;
		}

		// Style 0 stacks two frames up and to the left, style 1 two down and to the right, and
		// style 2 one on each side; other styles draw none.
		if (style == 0) {
			drawSideFrame(g, x - 14, y - 6, w, 0);
			drawSideFrame(g, x - 8, y - 3, w, 0);
		} else if (style == 1) {
			drawSideFrame(g, x + tileW + 14, y + 6, w, 1);
			drawSideFrame(g, x + tileW + 8, y + 3, w, 1);
		} else if (style == 2) {
			drawSideFrame(g, x - 8, y - 3, w, 0);
			drawSideFrame(g, x + tileW + 8, y + 3, w, 1);
		}

		// The fallback draws fixed-position strips for a dialog about 154 pixels tall and returns
		// before any tile is touched.
		if (dialogTiles == null) {
			drawFramedPanel(g, x, y, w, h, 5);
			drawOutlinedText(g, Strings.dialogTitle, x + w / 2, y
					+ GameState2.fontHeight / 4, 2, 0, 7);
			g.setColor(-7246254);
			g.fillRect(x + 16, y + 24, w - 32, 62);
			g.fillRect(x + 16, y + 98, w - 32, 20);
			g.drawImage(tabFrameImage, x + 20, y + 130, 3);
			return;
		}

		g.setColor(-2374497);
		g.fillRect(x + 10, y + 10, w - 20, h - 20);
		g.drawImage(dialogTiles[0], x, y, 0);
		g.drawImage(dialogTiles[2], x + w - 15, y, 0);

		// Horizontal edges step 38 pixels and vertical edges 40 pixels, each with the last tile
		// pinned against the far corner; for w=130 that is (130-30)/38=2 steps, tiles at x+15,
		// x+53 and the pinned one at x+77.
		int edges = (w - 30) / 38;
		int i = 0;
		while (i <= edges) {
			if (i == edges) {
				g.drawImage(dialogTiles[1], x + w - 53, y, 0);
				g.drawImage(dialogTiles[7], x + w - 53, y + h - 15, 0);
			} else {
				g.drawImage(dialogTiles[1], x + 15 + i * 38, y, 0);
				g.drawImage(dialogTiles[7], x + 15 + i * 38, y + h - 15, 0);
			}
			++i;
		}

		edges = (h - 30) / 40;
		i = 0;
		while (i <= edges) {
			if (i == edges) {
				g.drawImage(dialogTiles[3], x, y + h - 55, 0);
				g.drawImage(dialogTiles[5], x + w - 15, y + h - 55, 0);
			} else {
				g.drawImage(dialogTiles[3], x, y + 15 + i * 40, 0);
				g.drawImage(dialogTiles[5], x + w - 15, y + 15 + i * 40, 0);
			}
			++i;
		}

		g.drawImage(dialogTiles[4], x, y + h - 15, 0);
		g.drawImage(dialogTiles[6], x + w - 15, y + h - 15, 0);
		// The remaining decorations sit at fixed offsets from the top-left corner, so they line up
		// only for dialogs of the expected size; tile 16 is drawn at the left and again through
		// drawRegion with transform 2 at the right.
		g.drawImage(dialogTiles[12], x + w / 2, y + 12, 3);
		g.setColor(-3757444);
		g.fillRect(x + 15, y + 22, w - 30, 66);
		g.fillRect(x + 15, y + 100, w - 32, 16);
		g.setColor(-5995930);
		g.fillRect(x + 16, y + 23, w - 30, 64);
		g.fillRect(x + 16, y + 101, w - 32, 14);
		g.drawImage(dialogTiles[13], x + w / 2, y + 94, 3);
		g.drawImage(dialogTiles[14], x + 23, y + 130, 3);
		g.drawImage(dialogTiles[16], x + 7, y + 93, 0);
		g.drawRegion(dialogTiles[16], 0, 0, 6, 46, 2, x + w - 13, y + 93, 0);
		g.drawImage(dialogTiles[15], x + 102, y + 145, 3);
		g.drawImage(dialogTiles[17], x + 48, y + 144, 3);
	}

	/**
	 * Draws only the parts of a 154-pixel-tall dialog frame that show behind the main dialog:
	 * floor 0 draws the top edge and left side from x, floor 1 the bottom edge and right side
	 * ending at x. In simple mode it draws a flat 154-tall box instead, and without dialogTiles it
	 * draws nothing.
	 */
	private static void drawSideFrame(Graphics2 g, int x, int y, int w,
			int floor) {
		if (GameState2.simpleGraphics) {
			drawFramedPanel(g, x, y, w, 154, 5);
			return;
		}
		if (dialogTiles == null) {
			return;
		}

		Object lx=x;

		// For floor 1 the reference point moves 15 pixels left so the right corner tiles end at x,
		// and the bottom-left corner lands at lx-w+15.
		if (floor == 0) {
			g.drawImage(dialogTiles[0], (int)lx, y, 0);
			g.drawImage(dialogTiles[4], (int)lx, y + 154 - 15, 0);
			g.drawImage(dialogTiles[2], (int)lx + w - 15, y, 0);
		} else {
			lx = (int)lx-15;
			g.drawImage(dialogTiles[2], (int)lx, y, 0);
			g.drawImage(dialogTiles[6], (int)lx, y + 154 - 15, 0);
			g.drawImage(dialogTiles[4], (int)lx - w + 15, y + 154 - 15, 0);
		}

		// Edge tiles step 38 pixels, rightwards from the left corner for floor 0 and leftwards
		// from the right corner for floor 1, with the last one pinned at the far end.
		int k = (w - 30) / 38;
		int i = 0;
		while (i <= k) {
			if (floor == 0) {
				if (i == k) {
					g.drawImage(dialogTiles[1], (int)lx + w - 53, y, 0);
				} else {
					g.drawImage(dialogTiles[1], (int)lx + 15 + i * 38, y, 0);
				}
			} else if (i == k) {
				g.drawImage(dialogTiles[7], (int)lx - w + 30, y + 154 - 15, 0);
			} else {
				g.drawImage(dialogTiles[7], (int)lx - 38 - i * 38, y + 154 - 15, 0);
			}
			++i;
		}

		i = 0;
		// Four side tiles cover the fixed height: three at y+15, y+55 and y+95, then one pinned at
		// y+99 above the bottom corner.
		while (i <= 3) {
			if (i == 3) {
				if (floor == 0) {
					g.drawImage(dialogTiles[3], (int)lx, y + 154 - 55, 0);
				} else {
					g.drawImage(dialogTiles[5], (int)lx, y + 154 - 55, 0);
				}
			} else if (floor == 0) {
				g.drawImage(dialogTiles[3], (int)lx, y + 15 + i * 40, 0);
			} else {
				g.drawImage(dialogTiles[5], (int)lx, y + 15 + i * 40, 0);
			}
			++i;
		}
	}

	/**
	 * Draws a solid outline colour and then fills the inside one pixel in with
	 * frameColors[colorIdx], giving a one-pixel border.
	 */
	private static void drawFilledBox(Graphics2 g, int x, int y, int w, int h,
			int colorIdx) {
		g.setColor(-330796);
		g.fillRect(x, y, w, h);
		g.setColor(frameColors[colorIdx]);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
	}

	/**
	 * The shadow copy uses font 0 offset one pixel down and right, and font 7 is drawn on top at
	 * the given point, both with anchor 0.
	 */
	public static void drawTextPlain(Graphics2 g, String str, int x, int y) {
		fontForSize(0).drawString(g, str, x + 1, y + 1, 0);
		fontForSize(7).drawString(g, str, x, y, 0);
	}

	/**
	 * The shadow is always Font.secondaryShadow with anchor 2; only the top copy depends on size
	 * through fontForStyle.
	 */
	public static void drawTextSized(Graphics2 g, String str, int x, int y,
			byte size) {
		Font.secondaryShadow.drawString(g, str, x + 1, y + 1, 2);
		fontForStyle(size).drawString(g, str, x, y, 2);
	}

	/**
	 * Drop shadow one pixel down and right in Font.primaryShadow, then Font.primary on top, both
	 * at the caller's anchor.
	 */
	public static void drawText(Graphics2 g, String str, int x, int y,
			int anchor) {
		Font.primaryShadow.drawString(g, str, x + 1, y + 1, anchor);
		Font.primary.drawString(g, str, x, y, anchor);
	}

	/**
	 * Like drawText but the top copy uses fontForSize(size).
	 */
	public static void drawTextWithFont(Graphics2 g, String str, int x, int y,
			int anchor, byte size) {
		Font.primaryShadow.drawString(g, str, x + 1, y + 1, anchor);
		fontForSize(size).drawString(g, str, x, y, anchor);
	}

	public void drawBackdrop(Graphics2 g, int x, int y, int w, int h) {
		g.setColor(-2458);
		g.fillRect(x, y, w, h);
	}

	/**
	 * Values 0 to 7 select a secondary font; any other value falls back to Font.secondary.
	 */
	public static Font fontForStyle(int val) {
		switch (val) {
		case 0:
			return Font.secondary;
		case 1:
			return Font.secondaryStyle1;
		case 2:
			return Font.secondaryStyle2;
		case 3:
			return Font.secondaryStyle3;
		case 4:
			return Font.secondaryStyle4;
		case 5:
			return Font.secondaryStyle5;
		case 6:
			return Font.secondaryStyle6;
		case 7:
			return Font.secondaryShadow;
		}
		return Font.secondary;
	}

	/**
	 * Values 0 to 8 select a primary font; any other value falls back to Font.primary.
	 */
	public static Font fontForSize(int sz) {
		switch (sz) {
		case 0:
			return Font.primary;
		case 1:
			return Font.primaryStyle1;
		case 2:
			return Font.primaryStyle2;
		case 3:
			return Font.primaryStyle3;
		case 4:
			return Font.primaryStyle4;
		case 5:
			return Font.primaryStyle5;
		case 6:
			return Font.primaryStyle6;
		case 7:
			return Font.primaryShadow;
		case 8:
			return Font.primaryStyle8;
		}
		return Font.primary;
	}

	/**
	 * Draws a vertical frame with edge strips top and bottom, inner borders and outer 14-pixel
	 * rails on both sides; simple mode draws a style-1 tab in colour 3 inset 4 pixels instead.
	 */
	public static void drawScrollBar(Graphics2 g, int x, int y, int w, int h,
			int style) {
		if (GameState2.simpleGraphics) {
			drawTab(g, x + 4, y + 4, w - 8, h - 8, (byte) 1, 3);
			return;
		}
		int bgColor = -464704;
		ImageLoader2[] src;
		// The first call with style equal to currentStyle only loads the paper tiles and returns,
		// so nothing is drawn for that call.
		if (style == currentStyle) {
			if (paperTiles == null) {
				loadPaperTiles();
				return;
			}
			src = paperTiles;
			bgColor = -6767646;
		} else {
			src = panelTiles;
		}
		// An even height is bumped by one, so the edge rows at y+3 and y+h-9 shift down by one
		// pixel.
		if (h % 2 == 0) {
			++h;
		}
		g.setColor(bgColor);
		g.fillRect(x, y + 5, w, h - 10);
		bgColor = 15;
		int edges;
		if ((edges = w / 2 - 15) < 0) {
			edges = 0;
		}
		int i = 0;
		// Horizontal edge tiles are 30 pixels wide and placed outward from the centre in mirrored
		// pairs; bgColor is reused to hold the distance from the centre to the outer edge of the
		// last full pair. For w=100, edges=35, so tiles cover centre-15..+15 and centre±15..45,
		// leaving bgColor at 45.
		while (i <= edges) {
			g.drawImage(src[5], x + w / 2 + i - 15, y + 3, 0);
			g.drawImage(src[6], x + w / 2 + i - 15, y + h - 1
					- 8, 0);
			if (i != 0) {
				g.drawImage(src[5], x + w / 2 - i - 15,
						y + 3, 0);
				g.drawImage(src[6], x + w / 2 - i - 15, y + h
						- 1 - 8, 0);
			}
			bgColor = i + 15;
			i += 30;
		}
		// The leftover (w/2-15)%30 pixels are drawn as clipped pieces just beyond the last pair on
		// each side; for w=100 that is 5 pixels at centre+45 and centre-50, reaching the 50-pixel
		// half width.
		if ((edges = (w / 2 - 15) % 30) != 0 && edges > 0) {
			g.drawRegion(src[5], 0, 0, edges, 8, 0, x + w / 2
					+ bgColor, y + 3, 0);
			g.drawRegion(src[6], 0, 0, edges, 8, 0, x + w / 2
					+ bgColor, y + h - 1 - 8, 0);
			g.drawRegion(src[5], 0, 0, edges, 8, 0, x + w / 2 - bgColor
					- edges, y + 3, 0);
			g.drawRegion(src[6], 0, 0, edges, 8, 0, x + w / 2 - bgColor
					- edges, y + h - 1 - 8, 0);
		}
		i = 0;
		// The inner 8-pixel borders are drawn only when the bar is at least 20 wide; the right one
		// uses drawRegion with transform 2 and anchor 24 at x+w, while the left one uses plain
		// drawImage at x.
		if (w >= 20) {
			for (i = 0; i < h - 38; i += 10) {
				g.drawRegion(src[7], 0, 0, 8, 10, 2, x + w, y + 19 + i, 24);
			}
			g.drawRegion(src[3], 0, 0, 8, 16, 2, x + w, y + 3, 24);
			g.drawRegion(src[4], 0, 0, 8, 17, 2, x + w, y + h - 2
					- 16, 24);
		}
		i = 0;
		if (w >= 20) {
			for (i = 0; i < h - 37; i += 10) {
				g.drawImage(src[7], x, y + 19 + i, 0);
			}
			g.drawImage(src[3], x, y + 3, 0);
			g.drawImage(src[4], x, y + h - 2 - 16, 0);
		}
		i = 0;
		// Outer rails repeat 10-pixel pieces from y+19 with 19-pixel caps at each end, outside the
		// box at x-14 and ending at x+w+14.
		while (i < h - 37) {
			g.drawRegion(src[1], 0, 0, 14, 10, 2, x + w + 14, y + 19 + i,
					24);
			i += 10;
		}
		g.drawRegion(src[0], 0, 0, 14, 19, 2, x + w + 14, y, 24);
		g.drawRegion(src[2], 0, 0, 14, 19, 2, x + w + 14, y + h - 19,
				24);
		i = 0;
		while (i < h - 38) {
			g.drawImage(src[1], x - 14, y + 19 + i, 0);
			i += 10;
		}
		g.drawImage(src[0], x - 14, y, 0);
		g.drawImage(src[2], x - 14, y + h - 19, 0);
	}

	/**
	 * Each call replaces both arrays with newly loaded images; i always equals j, so image n goes
	 * into slot n.
	 */
	public static void loadPaperTiles(){
		paperTiles = new ImageLoader2[8];
		for (int j, i = j = 0; j < paperTiles.length; i = ++j) {
			paperTiles[j] = ImageLoader2.loadFromPath("/interface/papern" + i + ".png");
		}
		lawTiles = new ImageLoader2[8];
		for (int j, i = j = 0; j < lawTiles.length; i = ++j) {
			lawTiles[j] = ImageLoader2.loadFromPath("/interface/law" + i + ".png");
		}
	}

	/**
	 * Horizontal counterpart of drawScrollBar built from scrollTiles: rails above and below,
	 * 8-pixel end borders centred vertically and edge strips along the top and bottom.
	 */
	public final void drawScrollTrack(Graphics2 gRef, int x, int y, int w,
			int h) {
		if (scrollTiles == null) {
			// Without scrollTiles the vertical bar is drawn instead, 4 pixels taller and starting
			// 4 pixels higher, with style 0, which uses panelTiles unless currentStyle is 0.
			drawScrollBar(gRef, x, y - 4, w, h + 4, 0);
		} else{
			if (w % 2 == 0) {
				++w;
			}
			int pos;
			// The top rail repeats 10-pixel pieces between two 19-pixel caps and is
			// bottom-anchored with anchor 36 at y+9; the bottom rail is repeated later at y+h.
			for (pos = 0; pos < w - 38; pos += 10) {
				gRef.drawRegion(scrollTiles[1], 0, 0, 10, 14, 0, x - 2
						+ 19 + pos, y + 9, 36);
			}
			gRef.drawRegion(scrollTiles[2], 0, 0, 19, 14, 0, x - 1, y + 9, 36);
			gRef.drawRegion(scrollTiles[2], 0, 0, 19, 14, 2, x - 2
					+ w - 19, y + 9, 36);
			gRef.setColor(-464704);
			gRef.fillRect(x + 5, y, w - 10, h);
			pos = 15;
			int rangeWidth;
			if ((rangeWidth = h / 2 - 15) < 0) {
				rangeWidth = 0;
			}
			int i = 0;
			// Same outward mirrored tiling as drawScrollBar, along the height: for h=80,
			// rangeWidth=25, so one 30-pixel tile spans the centre, pos ends at 15, and 25-pixel
			// pieces go at centre+15 and centre-40, reaching the 40-pixel half height.
			while (i <= rangeWidth) {
				gRef.drawRegion(scrollTiles[6], 0, 0, 8, 30, 0, x + 3, y
						+ h / 2 + i - 15, 0);
				gRef.drawRegion(scrollTiles[6], 0, 0, 8, 30, 2, x + w - 1
						- 8, y + h / 2 + i - 15, 0);
				if (i != 0) {
					gRef.drawRegion(scrollTiles[6], 0, 0, 8, 30, 0, x
							+ 3, y + h / 2 - i - 15, 0);
					gRef.drawRegion(scrollTiles[6], 0, 0, 8, 30, 2, x
							+ w - 1 - 8, y + h / 2 - i - 15, 0);
				}
				pos = i + 15;
				i += 30;
			}
			if ((rangeWidth = (h / 2 - 15) % 30) != 0 && rangeWidth > 0) {
				gRef.drawRegion(scrollTiles[6], 0, 0, 8, rangeWidth, 0, x
						+ 3, y + h / 2 + pos, 0);
				gRef.drawRegion(scrollTiles[6], 0, 0, 8, rangeWidth, 2, x
						+ w - 1 - 8, y + h / 2 + pos, 0);
				gRef.drawRegion(scrollTiles[6], 0, 0, 8, rangeWidth, 0, x
						+ 3, y + h / 2 - pos - rangeWidth, 0);
				gRef.drawRegion(scrollTiles[6], 0, 0, 8, rangeWidth, 2, x
						+ w - 1 - 8, y + h / 2 - pos - rangeWidth, 0);
			}
			pos = 0;
			// The top and bottom edge strips are drawn only when the track is at least 20 pixels
			// tall.
			if (h >= 20) {
				for (pos = 0; pos < w - 38; pos += 10) {
					gRef.drawRegion(scrollTiles[7], 0, 0, 10, 8, 0, x
							+ 19 + pos, y, 0);
				}
				gRef.drawRegion(scrollTiles[4], 0, 0, 17, 8, 0, x + 3, y, 0);
				gRef.drawRegion(scrollTiles[4], 0, 0, 17, 8, 2, x + w
						- 2 - 16, y, 0);
			}
			pos = 0;
			if (h >= 20) {
				for (pos = 0; pos < w - 38; pos += 10) {
					gRef.drawRegion(scrollTiles[7], 0, 0, 10, 8, 1, x + 19
							+ pos, y + h, 36);
				}
				gRef.drawRegion(scrollTiles[4], 0, 0, 17, 8, 1, x + 3, y
						+ h, 36);
				gRef.drawRegion(scrollTiles[4], 0, 0, 17, 8, 3, x + w - 2
						- 16, y + h, 36);
			}
			pos = 0;
			while (pos < w - 38) {
				gRef.drawRegion(scrollTiles[1], 0, 0, 10, 14, 1, x + 2 + 19
						+ pos, y + h, 0);
				pos += 10;
			}
			gRef.drawRegion(scrollTiles[2], 0, 0, 19, 14, 1, x + 2, y + h, 0);
			gRef.drawRegion(scrollTiles[2], 0, 0, 19, 14, 3, x + 2 + w - 19, y
					+ h, 0);
		}
	}

	// Formats a number with '.' between groups of three digits.
	public static String formatDecimal(long n) {
		long n2 = 0L;
		String str = "";
		boolean negative;
		if (negative = n < 0L) {
			n = -n;
		}
		// n/1000+1 bounds the number of three-digit groups, and the loop breaks once fewer than
		// four digits remain; n=0 goes straight to "0".
		n2 = n / 1000L + 1L;
		long fp = 0L;
		int i = 0;
		while (i < n2) {
			if (n < 1000L) {
				str = new StringBuffer().append(n).append(str).toString();
				break;
			}
			// Each group is zero-padded to three digits and prepended: 1234567 becomes ".567",
			// then ".234.567", then "1.234.567", and 5007 becomes "5.007".
			fp = n % 1000L;
			if (fp == 0L) {
				str = ".000".concat(String.valueOf(str));
			} else if (fp < 10L) {
				str = new StringBuffer().append(".00").append(fp).append(str).toString();
			} else if (fp < 100L) {
				str = new StringBuffer().append(".0").append(fp).append(str).toString();
			} else {
				str = new StringBuffer().append(".").append(fp).append(str).toString();
			}
			n /= 1000L;
			++i;
		}
		// The sign is added after grouping, since the digits were taken from the absolute value.
		if (negative) {
			str = "-".concat(String.valueOf(str));
		}
		return str;
	}

	// Shortens large numbers to one decimal with a B (billions) or M (millions) suffix.
	public static String formatCompact(long n) {
		String str = null;
		// A comma separates the single truncated decimal: 1250000000 gives "1,2B".
		if (n >= 1000000000L) {
			str = new StringBuffer().append(n / 1000000000L).append(",").append(n % 1000000000L / 100000000L).append("B").toString();
		} else if (n > 1000000L) {
			str = new StringBuffer().append(n / 1000000L).append(",").append(n % 1000000L / 100000L).append("M").toString();
		} else {
			str = formatDecimal(n);
		}
		return str;
	}

	/**
	 * outlineSize -1 draws a one-pixel drop shadow, 0 or more draws an eight-direction outline in
	 * that font, and any other negative value draws no outline. The top colour advances one
	 * styleOrder entry every 7 frames, completing its 7-entry cycle every 49 frames; anchor is
	 * always 2.
	 */
	public static void drawShadowText(Graphics2 g, String str, int x, int y,
			int outlineSize) {
		if (outlineSize == -1) {
			Font.primaryShadow.drawString(g, str, x + 1, y + 1, 2);
		} else if (outlineSize >= 0) {
			fontForSize(outlineSize).drawString(g, str, x - 1, y - 1, 2);
			fontForSize(outlineSize).drawString(g, str, x - 1, y + 1, 2);
			fontForSize(outlineSize).drawString(g, str, x + 1, y - 1, 2);
			fontForSize(outlineSize).drawString(g, str, x + 1, y + 1, 2);
			fontForSize(outlineSize).drawString(g, str, x - 1, y, 2);
			fontForSize(outlineSize).drawString(g, str, x + 1, y, 2);
			fontForSize(outlineSize).drawString(g, str, x, y - 1, 2);
			fontForSize(outlineSize).drawString(g, str, x, y + 1, 2);
		}
		// Text colour cycles over time
		fontForSize(styleOrder[GameState2.frameCount / 7 % styleOrder.length]).drawString(g,str,x,y,2);
	}

	/**
	 * Eight one-pixel offsets (all sides and diagonals) in the outline font build the outline
	 * before the main copy is drawn on top.
	 */
	public static void drawOutlinedText(Graphics2 g, String str, int x, int y,
			int anchor, int size, int outlineSize) {
		fontForSize(outlineSize).drawString(g, str, x - 1, y - 1, anchor);
		fontForSize(outlineSize).drawString(g, str, x - 1, y + 1, anchor);
		fontForSize(outlineSize).drawString(g, str, x + 1, y - 1, anchor);
		fontForSize(outlineSize).drawString(g, str, x + 1, y + 1, anchor);
		fontForSize(outlineSize).drawString(g, str, x - 1, y, anchor);
		fontForSize(outlineSize).drawString(g, str, x + 1, y, anchor);
		fontForSize(outlineSize).drawString(g, str, x, y - 1, anchor);
		fontForSize(outlineSize).drawString(g, str, x, y + 1, anchor);
		fontForSize(size).drawString(g, str, x, y, anchor);
	}

	/**
	 * Only the four straight one-pixel offsets are drawn in Font.secondaryShadow, without
	 * diagonals, so the outline is thinner at corners than drawOutlinedText's.
	 */
	public static void drawTextWithOutline(Graphics2 g, String str, int x, int y,
			int anchor, int style) {
		Font.secondaryShadow.drawString(g, str, x - 1, y, anchor);
		Font.secondaryShadow.drawString(g, str, x + 1, y, anchor);
		Font.secondaryShadow.drawString(g, str, x, y - 1, anchor);
		Font.secondaryShadow.drawString(g, str, x, y + 1, anchor);
		fontForStyle(style).drawString(g, str, x, y, anchor);
	}

	/**
	 * Side 1 is the left key, 2 the right and 0 the centre, at the same bottom-row spots
	 * drawSoftKeys uses; with softKeyInset the side keys move 5 pixels inward. Any other side
	 * leaves the widget unchanged, and the same button is returned for chaining.
	 */
	public static Button positionWidget(Button w, int side) {
		if (side == 1) {
			if (GameState2.softKeyInset) {
				w.placeAt(GameState2.softKeyHalfWidth - 3 + 5, Screen2.height
						- Button.defaultHeight / 2 + 2, (Sprite) null, w.label);
			} else {
				w.placeAt(GameState2.softKeyHalfWidth - 3, Screen2.height
						- Button.defaultHeight / 2 + 2, (Sprite) null, w.label);
			}
		} else if (side == 2) {
			if (GameState2.softKeyInset) {
				w.placeAt(Screen2.width - GameState2.softKeyHalfWidth + 3 - 5, Screen2.height
						- Button.defaultHeight / 2 + 2, (Sprite) null, w.label);
			} else {
				w.placeAt(Screen2.width - GameState2.softKeyHalfWidth + 3, Screen2.height
						- Button.defaultHeight / 2 + 2, (Sprite) null, w.label);
			}
		} else if (side == 0) {
			w.placeAt(Screen2.centerX, Screen2.height - Button.defaultHeight / 2 + 2, (Sprite) null, w.label);
		}
		return w;
	}

	/**
	 * Solid rounded box in panelColorSets[2][1], the same shape as drawButtonFrame's outer layer
	 * without its shading.
	 */
	public static void drawBorderBox(Graphics2 g, int x, int y, int w, int h) {
		g.setColor(panelColorSets[2][1]);
		g.fillRect(x, y, w, h);
		g.fillRect(x - 1, y + 1, 1, h - 2);
		g.fillRect(x + 1, y - 1, w - 2, 1);
		g.fillRect(x + w - 1 + 1, y + 1, 1, h - 2);
		g.fillRect(x + 1, y + h, w - 2, 1);
	}

	/**
	 * All four 10x10 corners come from the same tile with transforms 0, 2, 1 and 7; two
	 * overlapping rectangles, one narrowed and one shortened by 20 pixels, fill the rest without
	 * covering the corners.
	 */
	public static void drawCornerFrame(Graphics2 g, int x, int y, int w, int h) {
		g.drawRegion(cornerTileImage, 0, 0, 10, 10, 0, x, y, 0);
		g.drawRegion(cornerTileImage, 0, 0, 10, 10, 2, x + w - 10, y, 0);
		g.drawRegion(cornerTileImage, 0, 0, 10, 10, 1, x, y + h - 10, 0);
		g.drawRegion(cornerTileImage, 0, 0, 10, 10, 7, x + w - 10, y + h - 10, 0);
		g.setColor(-2573687);
		g.fillRect(x + 10, y, w - 20, h);
		g.fillRect(x, y + 10, w, h - 20);
	}

	// Sets the static tables; clears() resets them.
	public static void cinitclone() {
		// panelColorSets needs at least three sets because drawBorderBox reads set 2 directly;
		// every styleOrder entry lies within fontForSize's 0 to 8 range.
		panelWidth = 130;
		panelHeight = 154;
		frameColorPairs = new int[][] {
				{ -479136, -2586584 }, 
				{ -2582464, -4167672 },
				{ -6058120, -8690870 }, 
				{ -5271191, -9811158 },
				{ -7967666, -9811158 }, 
				{ -805042, -1933560 }, 
				{ -10794443, -12045539 } };
		panelColorSets = new int[][] {
				{ -10598349, -12306904, -7900837, -9346480, -330796 },
				{ -7312567, -10203849, -3887989, -5466503, -330796 },
				{ -6458293, -9744329, -3032423, -4545404, -330796 } };
		frameColors = new int[] { -2701394, -6517641, -9411756,
				-7832985, -11844807, -3625596 };
		accentColors = new int[] { -12052464, -477112, -6778760,
				-2043720, -2573687 };
		currentStyle = 1;
		styleOrder = new int[] { 6, 3, 5, 1, 4, 0, 2 };
	}

	/**
	 * After this, methods that index the colour tables will throw until cinitclone runs again,
	 * tiled paths whose arrays are loaded lazily reload them on next use, and drawPanel,
	 * drawDarkPanel, drawDialog and drawScrollTrack take their flat fallbacks until their tile
	 * arrays are set again.
	 */
	public static void clears(){
		panelWidth = 0;
		panelHeight = 0;
		cornerImageA = null;
		cornerImageB = null;
		cornerImageC = null;
		cornerImageD = null;
		edgeImageA = null;
		edgeImageB = null;
		edgeImageC = null;
		edgeImageD = null;
		dialogImageA = null;
		dialogImageB = null;
		dialogImageC = null;
		dialogImageD = null;
		tabImageA = null;
		tabImageB = null;
		tabImageC = null;
		tabImageD = null;
		buttonImageA = null;
		buttonImageB = null;
		buttonImageC = null;
		buttonImageD = null;
		scrollImageA = null;
		scrollImageB = null;
		scrollImageC = null;
		scrollImageD = null;
		smallFrameImage = null;
		frameImageA = null;
		frameImageB = null;
		frameImageC = null;
		frameImageD = null;
		frameImageE = null;
		frameImageF = null;
		frameImageG = null;
		frameImageH = null;
		frameImageI = null;
		frameImageJ = null;
		frameImageK = null;
		frameImageL = null;
		frameImageM = null;
		frameImageN = null;
		frameImageO = null;
		frameImageP = null;
		frameImageQ = null;
		frameImageR = null;
		tabFrameImage = null;
		tabEdgeImageA = null;
		tabEdgeImageB = null;
		tabEdgeImageC = null;
		tabEdgeImageD = null;
		tabEdgeImageE = null;
		panelTiles = null;
		panelTilesAlt = null;
		largeFrameTiles = null;
		scrollTiles = null;
		dialogTiles = null;
		interfaceTiles = null;
		papernTiles = null;
		cornerTiles = null;
		edgeTiles = null;
		tabTiles = null;
		paperTiles = null;
		lawTiles = null;
		sideTiles = null;
		spriteA = null;
		spriteB = null;
		spriteC = null;
		spriteD = null;
		cornerSprite = null;
		tabSprite = null;
		spriteE = null;
		spriteF = null;
		spriteG = null;
		spriteH = null;
		spriteI = null;
		spriteJ = null;
		spriteK = null;
		spriteL = null;
		spriteM = null;
		spriteN = null;
		spriteO = null;
		spriteP = null;
		spriteQ = null;
		spriteR = null;
		spriteS = null;
		spriteT = null;
		spriteU = null;
		spriteV = null;
		spriteW = null;
		spriteX = null;
		spriteY = null;
		spriteZ = null;
		spriteAa = null;
		spriteAb = null;
		spriteAc = null;
		spriteAd = null;
		spriteAe = null;
		spriteAf = null;
		spriteAg = null;
		spriteAh = null;
		spriteAi = null;
		spriteAj = null;
		spriteAk = null;
		spriteAl = null;
		spriteAm = null;
		spriteAn = null;
		spriteAo = null;
		spriteAp = null;
		spriteAq = null;
		spriteAr = null;
		spriteAs = null;
		spriteAt = null;
		spriteAu = null;
		spriteAv = null;
		spriteAw = null;
		spriteAx = null;
		spriteAy = null;
		spriteAz = null;
		arrowTilesA = null;
		arrowTilesB = null;
		arrowTilesC = null;
		arrowTilesD = null;
		arrowTilesE = null;
		arrowTilesF = null;
		arrowTilesG = null;
		arrowTilesH = null;
		iconImageA = null;
		iconImageB = null;
		iconImageC = null;
		iconImageD = null;
		cornerTileImage = null;
		frameColorPairs = null;
		panelColorSets = null;
		frameColors = null;
		accentColors = null;
		currentStyle = 0;
		styleOrder = null;
	}

}
