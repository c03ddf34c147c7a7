/*
 * Draw plays two roles. As an instance it holds up to six buttons, paints three of them as soft
 * keys along the bottom of the screen, and routes held keys, fresh presses and pointer touches to
 * them. As a static toolkit it paints framed boxes, cards, swatches and outlined or shadowed text
 * from tile images and fixed color tables. Most tiled frames repeat edge tiles at a fixed step,
 * pin the last one flush against the far corner, and fill the middle with a flat color. Many fall
 * back to plain rectangles when GameState2.simpleUi is set or their tiles are null. The static
 * initializer fills the palettes through cinitclone, and clears empties every image and table.
 */
package game7;

public class Draw
{
	/**
	 * The three soft-key buttons. paintButtons draws them, handleKeys maps held keys 12, 5 and 13
	 * to them, and handlePointerClicks hit-tests them; a null button is neither drawn nor
	 * triggered.
	 */
	public Button	leftButton;
	public Button	centerButton;
	public Button	rightButton;
	/**
	 * These buttons are only triggered through handleActionKeys and are not painted anywhere in
	 * this class; null leaves that key unhandled.
	 */
	public Button	primaryButton;
	public Button	secondaryButton;
	public Button	tertiaryButton;
	public static ImageLoader2 uiImage09;
	public static ImageLoader2 uiImage10;
	public static ImageLoader2 uiImage11;
	public static ImageLoader2 uiImage12;
	public static ImageLoader2 uiImage13;
	public static ImageLoader2 uiImage14;
	public static ImageLoader2 uiImage15;
	public static ImageLoader2 uiImage16;
	public static ImageLoader2 uiImage17;
	public static ImageLoader2 uiImage18;
	public static ImageLoader2 uiImage19;
	public static ImageLoader2 uiImage20;
	public static ImageLoader2 uiImage21;
	public static ImageLoader2 uiImage22;
	public static ImageLoader2 uiImage23;
	/**
	 * 10 by 10 piece that drawSideTabs draws at all four corners with different transforms.
	 */
	public static ImageLoader2 cornerIcon;
	/**
	 * Inner fill colors for drawInset, indexed by its depth argument; six entries, so depth must
	 * be 0 to 5.
	 */
	private static int[] bevelPalette;
	/**
	 * Eight tiles loaded together with paperTiles by loadTiles.
	 */
	public static ImageLoader2[] lawTiles;
	public static ImageLoader2 uiImage48;
	/**
	 * Tile set drawPanelBox uses when its visibility argument equals themeIndex; while it is null,
	 * that call loads it instead of drawing.
	 */
	private static ImageLoader2[] paperTiles;
	public static ImageLoader2[] slotTilesD;
	public static ImageLoader2 uiImage01;
	public static ImageLoader2 uiImage02;
	public static ImageLoader2 uiImage03;
	public static ImageLoader2 uiImage04;
	public static ImageLoader2 uiImage05;
	public static ImageLoader2 uiImage06;
	public static ImageLoader2 uiImage07;
	public static ImageLoader2 uiImage08;
	public static ImageLoader2 uiImage24;
	public static ImageLoader2 uiImage49;
	/**
	 * Frame tiles for drawBgbFrame, loaded on its first call: 0, 2, 4 and 6 are the corners, 1 and
	 * 7 the top and bottom edges, 3 and 5 the left and right edges.
	 */
	public static ImageLoader2[] bgbTiles;
	/**
	 * Same layout as bgbTiles with 46-pixel tiles, for drawBgcFrame.
	 */
	private static ImageLoader2[] bgcTiles;
	public static ImageLoader2 cardFooterImage;
	public static ImageLoader2 uiImage26;
	public static ImageLoader2 uiImage43;
	/**
	 * Source image for drawWideFrame and drawSmallFrame, which copy sub-regions of it.
	 */
	public static ImageLoader2 frameCornerImage;
	/**
	 * Default tile set for drawPanelBox when visibility differs from themeIndex.
	 */
	public static ImageLoader2[] frameTilesA;
	public static ImageLoader2[] frameTilesB;
	/**
	 * Shared by drawDialogFrame and drawPanelFrame; while null, both draw their flat
	 * drawTitledPanel fallback.
	 */
	public static ImageLoader2[] dialogTiles;
	/**
	 * While null, drawSidePanel falls back to drawPanelBox.
	 */
	public static ImageLoader2[] sideTiles;
	/**
	 * While null, drawCardDeck draws a flat card, and drawCardBack draws nothing unless simpleUi
	 * is set.
	 */
	public static ImageLoader2[] cardTiles;
	public static ImageLoader2[] slotTilesA;
	public static ImageLoader2[] slotTilesB;
	public static ImageLoader2[] slotTilesC;
	public static ImageLoader2 uiImage37;
	public static ImageLoader2 uiImage38;
	public static ImageLoader2 uiImage39;
	public static ImageLoader2 uiImage40;
	public static ImageLoader2 uiImage41;
	public static ImageLoader2 uiImage42;
	public static ImageLoader2 uiImage27;
	public static ImageLoader2 uiImage28;
	public static ImageLoader2 uiImage29;
	public static ImageLoader2 uiImage30;
	public static ImageLoader2 uiImage33;
	public static ImageLoader2 uiImage34;
	public static ImageLoader2 uiImage31;
	public static ImageLoader2 uiImage32;
	public static ImageLoader2 uiImage35;
	public static ImageLoader2 uiImage36;
	public static ImageLoader2 uiIcon01;
	public static ImageLoader2 uiIcon02;
	public static ImageLoader2 uiIcon03;
	public static ImageLoader2 uiIcon04;
	public static ImageLoader2 uiImage45;
	public static ImageLoader2 uiImage46;
	public static ImageLoader2 uiImage47;
	/**
	 * Set to 130 by cinitclone and 0 by clears; panelHeight's 154 equals the fixed height
	 * drawCardBack uses.
	 */
	public static int panelWidth;
	public static int panelHeight;
	/**
	 * drawPanelBox compares its visibility argument against this to choose paperTiles; it is 1
	 * after cinitclone and 0 after clears.
	 */
	public static byte themeIndex;
	public static ImageLoader2[] extraTilesC;
	public static ImageLoader2[] extraTilesD;
	public static ImageLoader2[] extraTilesE;
	public static ImageLoader2[] extraTilesF;
	public static ImageLoader2[] extraTilesG;
	public static ImageLoader2[] extraTilesH;
	public static ImageLoader2[] extraTilesA;
	public static ImageLoader2[] extraTilesB;
	/**
	 * Five colors per row, as drawSwatch uses them: [0] top and left edge, [1] bottom and right
	 * edge, [2] upper fill, [3] lower fill, [4] outer ring. drawBorder reads only row 2, entry 1.
	 */
	public static int[][] colorTriplets;
	public static int[] borderPalette;
	/**
	 * Rows chosen by drawCard's paletteIdx: [0] is the body fill, [1] the edge line.
	 */
	public static int[][] colorPairs;
	/**
	 * Font order drawTextWithShadow steps through for its main text.
	 */
	private static int[] slotOrder;
	public static Sprite uiAnim01;
	public static Sprite uiAnim02;
	public static Sprite uiAnim03;
	public static Sprite uiAnim04;
	/**
	 * Corner frames for drawCard; each colorPairs row owns four consecutive frames.
	 */
	public static Sprite cornerAnimA;
	/**
	 * Halo corners for drawCard: frames 0 to 3 for cornerStyle 1, frames 4 to 7 for cornerStyle 3.
	 */
	public static Sprite cornerAnimB;
	public static Sprite uiAnim07;
	public static Sprite uiAnim08;
	public static Sprite uiAnim09;
	public static Sprite uiAnim10;
	public static Sprite uiAnim11;
	public static Sprite uiAnim12;
	public static Sprite uiAnim13;
	public static Sprite uiAnim14;
	public static Sprite uiAnim15;
	public static Sprite uiAnim16;
	public static Sprite uiAnim17;
	public static Sprite uiAnim18;
	public static Sprite uiAnim19;
	public static Sprite uiAnim20;
	public static Sprite uiAnim21;
	public static Sprite uiAnim22;
	public static Sprite uiAnim23;
	public static Sprite uiAnim24;
	public static Sprite uiAnim25;
	public static Sprite uiAnim26;
	public static Sprite uiAnim27;
	public static Sprite uiAnim28;
	public static Sprite uiAnim29;
	public static Sprite uiAnim30;
	public static Sprite uiAnim31;
	public static Sprite uiAnim32;
	public static Sprite uiAnim33;
	public static Sprite uiAnim34;
	public static Sprite uiAnim35;
	public static Sprite uiAnim36;
	public static Sprite uiAnim37;
	public static Sprite uiAnim38;
	public static Sprite uiAnim39;
	public static Sprite uiAnim40;
	public static Sprite uiAnim41;
	public static Sprite uiAnim42;
	public static Sprite uiAnim43;
	public static Sprite uiAnim44;
	public static Sprite uiAnim45;
	public static Sprite uiAnim46;
	public static Sprite uiAnim47;
	public static Sprite uiAnim48;
	public static Sprite uiAnim49;
	public static Sprite uiAnim50;
	public static Sprite uiAnim51;
	public static Sprite uiAnim52;
	public static Sprite uiAnim53;
	public static Sprite uiAnim54;


	static {
		// Runs once when the class loads, so the palettes and sizes are set before any static draw
		// method is called.
		Static.regClass(105);
		cinitclone();
	}

	public Draw()
	{
	}
	/**
	 * Overlays are painted on every call, but the soft keys are skipped while a dialog, a popup or
	 * the input box is shown.
	 */
	public void paintHud(Graphics2 g)
	{
		GameState2.paintOverlays(g);
		if (GameState2.activeDialog == null && GameState2.activePopup == null && !GameState2.inputBox.shown)
			this.paintButtons(g);
	}
	/**
	 * Identical to paintHud.
	 */
	public void paintOverlay(Graphics2 g)
	{
		GameState2.paintOverlays(g);
		if (GameState2.activeDialog == null && GameState2.activePopup == null && !GameState2.inputBox.shown)
			this.paintButtons(g);
	}
	/**
	 * All three buttons share one baseline, screenHeight - Button.baseHeight / 2 + 2; the left one
	 * centers at softKeyHalfWidth - 3 and the right one mirrors that from the right edge. Only
	 * leftButton can use its own position, and only when both posX and posY are above zero.
	 */
	public final void paintButtons(Graphics2 g)
	{
		if (this.leftButton != null)
			if (this.leftButton.posX > 0 && this.leftButton.posY > 0)
				this.leftButton.drawAt(g, this.leftButton.posX, this.leftButton.posY);
			else
				this.leftButton.drawAt(g, GameState2.softKeyHalfWidth - 3, Screen2.screenHeight - Button.baseHeight / 2 + 2);
		if (this.rightButton != null)
			this.rightButton.drawAt(g, Screen2.screenWidth - GameState2.softKeyHalfWidth + 3, Screen2.screenHeight - Button.baseHeight / 2 + 2);
		if (this.centerButton != null)
			this.centerButton.drawAt(g, Screen2.centerX, Screen2.screenHeight - Button.baseHeight / 2 + 2);
	}
	public void onTick()
	{
	}
	public void onPointerDown(int x, int y)
	{
	}
	public void onPointerUp(int x, int y)
	{
	}
	/**
	 * Polls held keys in fixed priority, 5, then 12, then 13, and handles at most one per call.
	 * The chain is exclusive: while key 5 is held, keys 12 and 13 are not examined even when
	 * centerButton is null.
	 */
	public void handleKeys()
	{
		if (GameState2.keyHeld[5])
		{
			if (this.centerButton != null)
			{
				GameState2.clearKeyState(5);
				GameState2.consumeKey(5);
				this.centerButton.activate();
			}
		}
		else if (GameState2.keyHeld[12])
		{
			if (this.leftButton != null)
			{
				GameState2.clearKeyState(12);
				GameState2.consumeKey(12);
				this.leftButton.activate();
			}
		}
		else if (GameState2.keyHeld[13] && this.rightButton != null)
		{
			GameState2.clearKeyState(13);
			GameState2.consumeKey(13);
			this.rightButton.activate();
		}
	}
	/**
	 * Same exclusive chain as handleKeys but on fresh presses through isKeyPressed: 5 goes to
	 * primaryButton, 40 to tertiaryButton, 41 to secondaryButton. On pointer devices, keys 12 and
	 * 13 also reach tertiaryButton and secondaryButton.
	 */
	public final void handleActionKeys()
	{
		if (GameState2.isKeyPressed(5))
		{
			if (this.primaryButton != null)
			{
				GameState2.clearKeyState(5);
				GameState2.consumeKey(5);
				this.primaryButton.activate();
			}
		}
		else if (GameState2.isKeyPressed(40) || GameState2.hasPointer && GameState2.isKeyPressed(12))
		{
			if (this.tertiaryButton != null)
			{
				GameState2.clearKeyState(40);
				GameState2.consumeKey(40);
				this.tertiaryButton.activate();
			}
		}
		else if (GameState2.isKeyPressed(41) || GameState2.hasPointer && GameState2.isKeyPressed(13))
		{
			if (this.secondaryButton != null)
			{
				GameState2.clearKeyState(41);
				GameState2.consumeKey(41);
				this.secondaryButton.activate();
			}
		}
	}
	/**
	 * Runs only when the device has a pointer and checks all three buttons in turn rather than
	 * stopping at the first. A placed button handles its own touch through updateTouch; an
	 * unplaced one is hit-tested against its soft-key strip instead.
	 */
	public void handlePointerClicks()
	{
		if (GameState2.hasPointer)
		{
			if (this.leftButton != null)
				if (this.leftButton.isPlaced())
					this.leftButton.updateTouch();
				else if (GameState2.isPointerInside(0, Screen2.screenHeight - GameState2.softKeyHeight - 5, GameState2.softKeyHalfWidth << 1, GameState2.softKeyHeight + 10))
					this.leftButton.activate();
			if (this.rightButton != null)
				if (this.rightButton.isPlaced())
					this.rightButton.updateTouch();
				else if (GameState2.isPointerInside(Screen2.screenWidth - (GameState2.softKeyHalfWidth << 1), Screen2.screenHeight - GameState2.softKeyHeight - 5, GameState2.softKeyHalfWidth << 1, GameState2.softKeyHeight + 10))
					this.rightButton.activate();
			if (this.centerButton != null)
				if (this.centerButton.isPlaced())
					this.centerButton.updateTouch();
				else if (GameState2.isPointerInside(Screen2.centerX - GameState2.softKeyHalfWidth, Screen2.screenHeight - GameState2.softKeyHeight - 5, GameState2.softKeyHalfWidth << 1, GameState2.softKeyHeight + 10))
					this.centerButton.activate();
		}
	}
	// With reset set, an index past either end wraps to the opposite end; otherwise it is clamped.
	public static int clampIndex(int idx, int maxIdx, boolean reset)
	{
		// Example with maxIdx 4: -1 gives 4 with reset and 0 without; 5 gives 0 with reset and 4
		// without.
		if (idx < 0)
			return reset ? maxIdx : 0;
		if (idx > maxIdx)
			return reset ? 0 : maxIdx;
		return idx;
	}
	/**
	 * Width is raised to at least 76. Heights above 36 use the taller infonew.png art, loaded once
	 * into Format.infoImage; smaller heights use frameCornerImage.
	 */
	public static void drawWideFrame(Graphics2 g, int x, int y, int w, int h)
	{
		if (w < 76)
			w = 76;
		if (h > 36)
		{
			if (Format.infoImage == null)
				Format.infoImage = ImageLoader.load("/infonew.png");
			// At exactly 76 wide, two 38-pixel slices of the image sit side by side.
			if (w == 76)
			{
				g.drawRegion(Format.infoImage, 0, 0, 38, 45, 0, x, y, 0);
				g.drawRegion(Format.infoImage, 54, 0, 38, 45, 0, x + 38, y, 0);
			}
			else
			{
				// Otherwise the right 74-pixel piece is pinned to the right edge, and the left
				// piece takes the remaining width, capped at 74. Example: w = 100 puts the right
				// piece at x + 26 and a 26-pixel left piece at x, so the two meet exactly.
				g.drawRegion(Format.infoImage, 18, 0, 74, 36, 0, x + w - 74, y, 0);
				w -= 74;
				if (w > 74)
					w = 74;
				g.drawRegion(Format.infoImage, 0, 0, w, 36, 0, x, y, 0);
			}
		}
		else if (w == 76)
			g.drawImage(frameCornerImage, x, y, 0);
		else
		{
			g.drawRegion(frameCornerImage, 2, 0, 74, 36, 0, x + w - 74, y, 0);
			w -= 74;
			if (w > 74)
				w = 74;
			g.drawRegion(frameCornerImage, 0, 0, w, 36, 0, x, y, 0);
		}
	}
	/**
	 * Copies a window of frameCornerImage starting 2 pixels in from its corner, clamped to 72 by
	 * 32.
	 */
	public static void drawSmallFrame(Graphics2 g, int x, int y, int w, int h)
	{
		if (w > 72)
			w = 72;
		if (h > 32)
			h = 32;
		g.drawRegion(frameCornerImage, 2, 2, w, h, 0, x, y, 0);
	}
	/**
	 * Builds a rounded box from a cross of two rectangles, with corner frames drawn over the four
	 * cut corners. cornerStyle 1 or 3 adds a halo one pixel beyond the body with its own corners,
	 * and style 2 adds edge lines on the bottom and right.
	 */
	public static void drawCard(Graphics2 g, int x, int y, int w, int h, byte cornerStyle, int paletteIdx)
	{
		// Out-of-range palettes clamp to the last colorPairs row.
		if (paletteIdx >= Draw.colorPairs.length)
			paletteIdx = (byte)(Draw.colorPairs.length - 1);
		// Four corner frames per palette: paletteIdx 3 uses frames 12 to 15.
		int frameBase = paletteIdx << 2;
		if (cornerStyle == 1)
		{
			g.setColor(-330796);
			// These three rectangles stack into a halo one pixel wider than the body on every
			// side, with stepped corners; the body is painted over it afterwards.
			g.fillRect(x + 1, y - 1, w - 1, h + 3);
			g.fillRect(x, y, w + 1, h + 1);
			g.fillRect(x - 1, y + 1, w + 3, h - 1);
			Draw.cornerAnimB.drawFrame(0, x - 2, y - 2, 0, 0, g);
			Draw.cornerAnimB.drawFrame(1, x - 2, y + h - 3, 0, 0, g);
			Draw.cornerAnimB.drawFrame(2, x + w - 3, y - 2, 0, 0, g);
			Draw.cornerAnimB.drawFrame(3, x + w - 3, y + h - 3, 0, 0, g);
		}
		else if (cornerStyle == 3)
		{
			g.setColor(-727269);
			g.fillRect(x + 1, y - 1, w - 1, h + 3);
			g.fillRect(x, y, w + 1, h + 1);
			g.fillRect(x - 1, y + 1, w + 3, h - 1);
			Draw.cornerAnimB.drawFrame(4, x - 2, y - 2, 0, 0, g);
			Draw.cornerAnimB.drawFrame(5, x - 2, y + h - 3, 0, 0, g);
			Draw.cornerAnimB.drawFrame(6, x + w - 3, y - 2, 0, 0, g);
			Draw.cornerAnimB.drawFrame(7, x + w - 3, y + h - 3, 0, 0, g);
		}
		g.setColor(Draw.colorPairs[paletteIdx][0]);
		// The body spans w + 1 by h + 1 pixels with 4-pixel notches at each corner; the top and
		// left edge lines follow in the row's second color.
		g.fillRect(x + 4, y, w - 7, h + 1);
		g.fillRect(x, y + 4, w + 1, h - 7);
		g.setColor(Draw.colorPairs[paletteIdx][1]);
		g.fillRect(x + 4, y, w - 7, 1);
		g.fillRect(x, y + 4, 1, h - 7);
		if (cornerStyle == 2)
		{
			// Offsets 0 to 3 go to the top-left, bottom-left, top-right and bottom-right corners.
			Draw.cornerAnimA.drawFrame(frameBase + 2, x + w - 3, y - 2, 0, 0, g);
			Draw.cornerAnimA.drawFrame(frameBase + 3, x + w - 3, y + h - 3, 0, 0, g);
			Draw.cornerAnimA.drawFrame(frameBase, x - 2, y - 2, 0, 0, g);
			Draw.cornerAnimA.drawFrame(frameBase + 1, x - 2, y + h - 3, 0, 0, g);
			g.setColor(Draw.colorPairs[paletteIdx][1]);
			g.fillRect(x + 1, y + h, w - 1, 1);
			g.fillRect(x + w, y + 1, 1, h - 1);
		}
		else
		{
			Draw.cornerAnimA.drawFrame(frameBase + 2, x + w - 3, y - 2, 0, 0, g);
			Draw.cornerAnimA.drawFrame(frameBase + 3, x + w - 3, y + h - 3, 0, 0, g);
			Draw.cornerAnimA.drawFrame(frameBase, x - 2, y - 2, 0, 0, g);
			Draw.cornerAnimA.drawFrame(frameBase + 1, x - 2, y + h - 3, 0, 0, g);
		}
	}
	/**
	 * Fills the rectangle and adds one-pixel strips just outside each side, inset one pixel from
	 * the ends. The shape is w + 2 by h + 2 with the corners cut.
	 */
	public static void drawBorder(Graphics2 g, int x, int y, int w, int h)
	{
		g.setColor(Draw.colorTriplets[2][1]);
		g.fillRect(x, y, w, h);
		g.fillRect(x - 1, y + 1, 1, h - 2);
		g.fillRect(x + 1, y - 1, w - 2, 1);
		g.fillRect(x + w - 1 + 1, y + 1, 1, h - 2);
		g.fillRect(x + 1, y + h, w - 2, 1);
	}
	/**
	 * Uses the same outer shape as drawBorder, in entry 4 of the clamped row. Over it goes a
	 * two-tone face split at h / 2, then one-pixel edges. Example h = 20: the upper fill covers
	 * rows y + 1 to y + 9 and the lower fill rows y + 10 to y + 18.
	 */
	public static void drawSwatch(Graphics2 g, int x, int y, int w, int h, int paletteIdx)
	{
		if (paletteIdx >= Draw.colorTriplets.length)
			paletteIdx = (byte)(Draw.colorTriplets.length - 1);
		g.setColor(Draw.colorTriplets[paletteIdx][4]);
		g.fillRect(x, y, w, h);
		g.fillRect(x - 1, y + 1, 1, h - 2);
		g.fillRect(x + 1, y - 1, w - 2, 1);
		g.fillRect(x + w - 1 + 1, y + 1, 1, h - 2);
		g.fillRect(x + 1, y + h, w - 2, 1);
		g.setColor(Draw.colorTriplets[paletteIdx][2]);
		g.fillRect(x + 1, y + 1, w - 2, h / 2 - 1);
		g.setColor(Draw.colorTriplets[paletteIdx][3]);
		g.fillRect(x + 1, y + 1 + h / 2 - 1, w - 2, h - h / 2 - 1);
		g.setColor(Draw.colorTriplets[paletteIdx][0]);
		g.fillRect(x, y + 1, 1, h - 2);
		g.fillRect(x + 1, y, w - 2, 1);
		g.setColor(Draw.colorTriplets[paletteIdx][1]);
		g.fillRect(x + w - 1, y + 1, 1, h - 2);
		g.fillRect(x + 1, y + h - 1, w - 2, 1);
	}
	/**
	 * Without dialogTiles, draws a flat titled panel 16 pixels inside the given box. With tiles,
	 * draws an outer frame, an inner panel inset 12 pixels, and for headerType 0 a title bar above
	 * y.
	 */
	public static void drawDialogFrame(Graphics2 g, int x, int y, int w, int h, int headerType)
	{
		if (Draw.dialogTiles == null)
			drawTitledPanel(g, x + 16, y + 16, w - 32, h - 32, headerType);
		else
		{
			// headerType picks the top-row tiles: 0 uses tiles 0 to 2 on a 36-pixel step, 1 uses
			// 22 to 24 and 2 uses 19 to 21, both on a 32-pixel step. edge is where the last top
			// tile is pinned, measured from the right.
			int row = 0;
			int slice = 36;
			int edge = 72;
			if (headerType == 1)
			{
				row = 22;
				slice = 32;
				edge = 68;
			}
			else if (headerType == 2)
			{
				row = 19;
				slice = 32;
				edge = 68;
			}
			g.drawImage(dialogTiles[row], x, y, 0);
			g.drawImage(dialogTiles[row + 2], (x + w) - 36, y, 0);
			// Middle tiles repeat every slice pixels, and the last is pinned at x + w - edge so
			// the row ends flush with the right cap whatever the remainder. Example w = 200,
			// headerType 0: count = 127 / 36 + 1 = 4, tiles at x + 36, 72, 108 and 144, then the
			// pinned one at x + 128.
			int count = (w - 73) / slice + 1;
			int i;
			for (i = 0; i <= count; i++)
				if (i == count)
					g.drawImage(dialogTiles[row + 1], (x + w) - edge, y, 0);
				else
					g.drawImage(dialogTiles[row + 1], (x + slice) + i * slice, y, 0);

			count = (w - 73) / 36 + 1;
			for (i = 0; i < count; i++)
				if (i == count - 1)
					g.drawImage(dialogTiles[7], (x + w) - 72, (y + h) - 38, 0);
				else
					g.drawImage(dialogTiles[7], x + 36 + i * 36, (y + h) - 38, 0);

			// Side columns step 38 pixels and sit 4 pixels inside the outer edge; their last piece
			// is pinned just above the bottom corners.
			i = (h - 36 - 39) / 38 + 1;
			for (int j = 0; j < i; j++)
				if (j == i - 1)
				{
					g.drawImage(dialogTiles[3], x + 4, (y + h) - 76, 0);
					g.drawImage(dialogTiles[5], ((x + w) - 4) - 36, (y + h) - 76, 0);
				}
				else
				{
					g.drawImage(dialogTiles[3], x + 4, y + 36 + j * 38, 0);
					g.drawImage(dialogTiles[5], ((x + w) - 4) - 36, y + 36 + j * 38, 0);
				}

			g.drawImage(dialogTiles[4], x + 4, (y + h) - 38, 0);
			g.drawImage(dialogTiles[6], ((x + w) - 36) - 4, (y + h) - 38, 0);
			// From here h holds the inner panel's height, 30 less than the frame's. The inner
			// panel is laid out with tiles 8 to 15 on a 36-pixel step.
			int panelX = x + 12;
			int panelY = y + 22;
			if (headerType == 2)
				panelY = y + 26;
			h -= 30;
			int panelW = w - 24;
			g.drawImage(dialogTiles[8], panelX, panelY, 0);
			g.drawImage(dialogTiles[10], (panelX + panelW) - 36, panelY, 0);
			count = (panelW - 73) / 36 + 1;
			for (i = 0; i < count; i++)
				if (i == count - 1)
				{
					g.drawImage(dialogTiles[9], (panelX + panelW) - 72, panelY, 0);
					g.drawImage(dialogTiles[15], (panelX + panelW) - 72, (panelY + h) - 36, 0);
				}
				else
				{
					g.drawImage(dialogTiles[9], panelX + 36 + i * 36, panelY, 0);
					g.drawImage(dialogTiles[15], panelX + 36 + i * 36, (panelY + h) - 36, 0);
				}

			i = (h - 36 - 37) / 36 + 1;
			for (int j = 0; j < i; j++)
				if (j == i - 1)
				{
					g.drawImage(dialogTiles[11], panelX, (panelY + h) - 72, 0);
					g.drawImage(dialogTiles[13], (panelX + panelW) - 36, (panelY + h) - 72, 0);
				}
				else
				{
					g.drawImage(dialogTiles[11], panelX, panelY + 36 + j * 36, 0);
					g.drawImage(dialogTiles[13], (panelX + panelW) - 36, panelY + 36 + j * 36, 0);
				}

			g.drawImage(dialogTiles[12], panelX, (panelY + h) - 36, 0);
			g.drawImage(dialogTiles[14], (panelX + panelW) - 36, (panelY + h) - 36, 0);
			// The middle is filled after the tiles, starting 35 pixels in.
			g.setColor(-530490);
			g.fillRect(panelX + 35, panelY + 35, panelW - 70, h - 70);
			if (headerType == 0)
			{
				// Tile 16, five copies of tile 17 and tile 18 are placed on a 24-pixel step across
				// the 168 pixels centered on x + w / 2, 24 pixels above y.
				g.drawImage(dialogTiles[16], (x + w / 2) - 84, y - 24, 0);
				g.drawImage(dialogTiles[18], (x + w / 2 + 84) - 24, y - 24, 0);
				for (int k = 0; k < 5; k++)
					g.drawImage(dialogTiles[17], (x + w / 2 - 84) + 24 + k * 24, y - 24, 0);

			}
		}
	}
	/**
	 * Draws a frame from 36-pixel tiles, or a plain inset when simpleUi is set.
	 */
	public static void drawBgbFrame(Graphics2 g, int x, int y, int w, int h)
	{
		if (GameState2.simpleUi)
			drawInset(g, x, y, w, h, 1);
		else
		{
			if (bgbTiles == null && !GameState2.simpleUi)
			{
				bgbTiles = new ImageLoader2[9];
				for (int i = 0; i < bgbTiles.length; i++)
					bgbTiles[i] = ImageLoader2.loadFromPath((new StringBuffer()).append("/interface/bgb").append(i).append(".png").toString());

			}
			g.drawImage(bgbTiles[0], x, y, 0);
			g.drawImage(bgbTiles[2], (x + w) - 36, y, 0);
			// Edge tiles repeat every 36 pixels, with the last pinned 72 from the far side.
			// Example w = 150: count = 77 / 36 + 1 = 3, giving top tiles at x + 36, x + 72 and the
			// pinned x + 78, which overlap instead of leaving a gap.
			int count = (w - 73) / 36 + 1;
			int i;
			for (i = 0; i < count; i++)
				if (i == count - 1)
				{
					g.drawImage(bgbTiles[1], (x + w) - 72, y, 0);
					g.drawImage(bgbTiles[7], (x + w) - 72, (y + h) - 36, 0);
				}
				else
				{
					g.drawImage(bgbTiles[1], x + 36 + i * 36, y, 0);
					g.drawImage(bgbTiles[7], x + 36 + i * 36, (y + h) - 36, 0);
				}

			i = (h - 36 - 37) / 36 + 1;
			for (int j = 0; j < i; j++)
				if (j == i - 1)
				{
					g.drawImage(bgbTiles[3], x, (y + h) - 72, 0);
					g.drawImage(bgbTiles[5], (x + w) - 36, (y + h) - 72, 0);
				}
				else
				{
					g.drawImage(bgbTiles[3], x, y + 36 + j * 36, 0);
					g.drawImage(bgbTiles[5], (x + w) - 36, y + 36 + j * 36, 0);
				}

			g.drawImage(bgbTiles[4], x, (y + h) - 36, 0);
			g.drawImage(bgbTiles[6], (x + w) - 36, (y + h) - 36, 0);
			g.setColor(-1384243);
			g.fillRect(x + 35, y + 35, w - 70, h - 70);
		}
	}
	/**
	 * Same layout as drawBgbFrame with 46-pixel tiles: edges step 46, the last is pinned 92 from
	 * the far side, and the fill starts 45 in. Example h = 200: (200 - 93) / 46 + 1 = 3 side
	 * pieces, at y + 46, y + 92 and the pinned y + 108.
	 */
	public static void drawBgcFrame(Graphics2 g, int x, int y, int w, int h)
	{
		if (GameState2.simpleUi)
			drawInset(g, x, y, w, h, 1);
		else
		{
			if (bgcTiles == null && !GameState2.simpleUi)
			{
				bgcTiles = new ImageLoader2[9];
				for (int i = 0; i < bgcTiles.length; i++)
					bgcTiles[i] = ImageLoader2.loadFromPath((new StringBuffer()).append("/interface/bgc").append(i).append(".png").toString());

			}
			g.drawImage(bgcTiles[0], x, y, 0);
			g.drawImage(bgcTiles[2], (x + w) - 46, y, 0);
			int count = (w - 93) / 46 + 1;
			int i;
			for (i = 0; i < count; i++)
				if (i == count - 1)
				{
					g.drawImage(bgcTiles[1], (x + w) - 92, y, 0);
					g.drawImage(bgcTiles[7], (x + w) - 92, (y + h) - 46, 0);
				}
				else
				{
					g.drawImage(bgcTiles[1], x + 46 + i * 46, y, 0);
					g.drawImage(bgcTiles[7], x + 46 + i * 46, (y + h) - 46, 0);
				}

			i = (h - 46 - 47) / 46 + 1;
			for (int j = 0; j < i; j++)
				if (j == i - 1)
				{
					g.drawImage(bgcTiles[3], x, (y + h) - 92, 0);
					g.drawImage(bgcTiles[5], (x + w) - 46, (y + h) - 92, 0);
				}
				else
				{
					g.drawImage(bgcTiles[3], x, y + 46 + j * 46, 0);
					g.drawImage(bgcTiles[5], (x + w) - 46, y + 46 + j * 46, 0);
				}

			g.drawImage(bgcTiles[4], x, (y + h) - 46, 0);
			g.drawImage(bgcTiles[6], (x + w) - 46, (y + h) - 46, 0);
			g.setColor(-67617);
			g.fillRect(x + 45, y + 45, w - 90, h - 90);
		}
	}
	/**
	 * Uses drawDialogFrame's headerType 2 top row but draws no inner panel. The center is filled
	 * first, so the tiles paint over it. Each side row also draws tile 25 twice, at x + w - 112
	 * and x + w - 76, forming a column inside the right edge.
	 */
	public static void drawPanelFrame(Graphics2 g, int x, int y, int w, int h)
	{
		if (Draw.dialogTiles == null)
			drawTitledPanel(g, x + 16, y + 16, w - 32, h - 32, 2);
		else
		{
			g.setColor(-1926578);
			g.fillRect(x + 36, y + 36, w - 72, h - 72);
			g.drawImage(dialogTiles[19], x, y, 0);
			g.drawImage(dialogTiles[21], (x + w) - 36, y, 0);
			// (i << 5) is i * 32, matching this 32-pixel top-row step.
			int count = (w - 73) / 32 + 1;
			int i;
			for (i = 0; i <= count; i++)
				if (i == count)
					g.drawImage(dialogTiles[20], (x + w) - 68, y, 0);
				else
					g.drawImage(dialogTiles[20], (x + 32) + (i << 5), y, 0);

			count = (w - 73) / 36 + 1;
			for (i = 0; i < count; i++)
				if (i == count - 1)
					g.drawImage(dialogTiles[7], (x + w) - 72, (y + h) - 38, 0);
				else
					g.drawImage(dialogTiles[7], x + 36 + i * 36, (y + h) - 38, 0);

			i = (h - 36 - 39) / 38 + 1;
			for (int j = 0; j < i; j++)
				if (j == i - 1)
				{
					g.drawImage(dialogTiles[3], x + 4, (y + h) - 76, 0);
					g.drawImage(dialogTiles[5], ((x + w) - 4) - 36, (y + h) - 76, 0);
					g.drawImage(dialogTiles[25], (((x + w) - 72) - 4) - 36, (y + h) - 76, 0);
					g.drawImage(dialogTiles[25], ((x + w) - 36 - 4) - 36, (y + h) - 76, 0);
				}
				else
				{
					g.drawImage(dialogTiles[3], x + 4, y + 36 + j * 38, 0);
					g.drawImage(dialogTiles[5], ((x + w) - 4) - 36, y + 36 + j * 38, 0);
					g.drawImage(dialogTiles[25], (((x + w) - 72) - 4) - 36, y + 36 + j * 38, 0);
					g.drawImage(dialogTiles[25], ((x + w) - 36 - 4) - 36, y + 36 + j * 38, 0);
				}

			g.drawImage(dialogTiles[4], x + 4, (y + h) - 38, 0);
			g.drawImage(dialogTiles[6], ((x + w) - 36) - 4, (y + h) - 38, 0);
		}
	}
	/**
	 * Flat fallback that passes style straight to drawInset as its depth. Style 0 first draws a
	 * 168 by 22 header strip centered above y, then shrinks the body by 10 on each side and lowers
	 * its top by 14.
	 */
	private static void drawTitledPanel(Graphics2 g, int x, int y, int w, int h, int style)
	{
		if (style == 0)
		{
			drawInset(g, x + w / 2 - 84, y - 5 - 16, 168, 22, 1);
			x += 10;
			w -= 20;
			y += 14;
			h -= 18;
		}
		drawInset(g, x, y, w, h, style);
	}
	/**
	 * Draws up to two card backs, then the front card over them. stackSide 0 puts two backs up and
	 * to the left, 1 two down and to the right, 2 one on each side; other values draw none.
	 */
	public static void drawCardDeck(Graphics2 g, int x, int y, int w, int h, int stackSide)
	{
		// Right-hand backs are anchored w pixels further right only when cardTiles is loaded,
		// since drawCardBack for side 1 extends leftward from its x.
		int offset = w;
		if (Draw.cardTiles == null)
			offset = 0;
		if (stackSide == 0)
		{
			drawCardBack(g, x - 14, y - 6, w, 0);
			drawCardBack(g, x - 8, y - 3, w, 0);
		}
		else if (stackSide == 1)
		{
			drawCardBack(g, x + offset + 14, y + 6, w, 1);
			drawCardBack(g, x + offset + 8, y + 3, w, 1);
		}
		else if (stackSide == 2)
		{
			drawCardBack(g, x - 8, y - 3, w, 0);
			drawCardBack(g, x + offset + 8, y + 3, w, 1);
		}
		if (Draw.cardTiles == null)
		{
			drawTitledPanel(g, x, y, w, h, 5);
			drawOutlinedText(g, Texts.cardTitle, x + w / 2, y + GameState2.softKeyHeight / 4, 2, 0, 7);
			g.setColor(-7246254);
			g.fillRect(x + 16, y + 24, w - 32, 62);
			g.fillRect(x + 16, y + 98, w - 32, 20);
			g.drawImage(cardFooterImage, x + 20, y + 130, 3);
		}
		else
		{
			// The tiled front has 15-pixel corners, top and bottom edges on a 38-pixel step and
			// sides on a 40-pixel step, each with its last piece pinned 53 or 55 pixels from the
			// far end. Example w = 130: count = 100 / 38 = 2, giving edges at x + 15, x + 53 and
			// the pinned x + 77.
			g.setColor(-2374497);
			g.fillRect(x + 10, y + 10, w - 20, h - 20);
			g.drawImage(cardTiles[0], x, y, 0);
			g.drawImage(cardTiles[2], (x + w) - 15, y, 0);
			int count = (w - 30) / 38;
			for (int i = 0; i <= count; i++)
				if (i == count)
				{
					g.drawImage(cardTiles[1], (x + w) - 53, y, 0);
					g.drawImage(cardTiles[7], (x + w) - 53, (y + h) - 15, 0);
				}
				else
				{
					g.drawImage(cardTiles[1], x + 15 + i * 38, y, 0);
					g.drawImage(cardTiles[7], x + 15 + i * 38, (y + h) - 15, 0);
				}

			count = (h - 30) / 40;
			for (int i = 0; i <= count; i++)
				if (i == count)
				{
					g.drawImage(cardTiles[3], x, (y + h) - 55, 0);
					g.drawImage(cardTiles[5], (x + w) - 15, (y + h) - 55, 0);
				}
				else
				{
					g.drawImage(cardTiles[3], x, y + 15 + i * 40, 0);
					g.drawImage(cardTiles[5], (x + w) - 15, y + 15 + i * 40, 0);
				}

			g.drawImage(cardTiles[4], x, (y + h) - 15, 0);
			g.drawImage(cardTiles[6], (x + w) - 15, (y + h) - 15, 0);
			// Decorations sit at fixed offsets from x and y, independent of h. Tile 16 is drawn at
			// the left and again through drawRegion with transform 2 at the right.
			g.drawImage(cardTiles[12], x + w / 2, y + 12, 3);
			g.setColor(-3757444);
			g.fillRect(x + 15, y + 22, w - 30, 66);
			g.fillRect(x + 15, y + 100, w - 32, 16);
			g.setColor(-5995930);
			g.fillRect(x + 16, y + 23, w - 30, 64);
			g.fillRect(x + 16, y + 101, w - 32, 14);
			g.drawImage(cardTiles[13], x + w / 2, y + 94, 3);
			g.drawImage(cardTiles[14], x + 23, y + 130, 3);
			g.drawImage(cardTiles[16], x + 7, y + 93, 0);
			g.drawRegion(cardTiles[16], 0, 0, 6, 46, 2, (x + w) - 13, y + 93, 0);
			g.drawImage(cardTiles[15], x + 102, y + 145, 3);
			g.drawImage(cardTiles[17], x + 48, y + 144, 3);
		}
	}
	// Draws the visible edge of a card stacked behind the main one; side 0 is the left stack, otherwise the right.
	private static void drawCardBack(Graphics2 g, int x, int y, int w, int side)
	{
		// Height is fixed at 154. Under simpleUi this is a flat panel, and with neither simpleUi
		// nor cardTiles nothing is drawn.
		if (GameState2.simpleUi)
			drawTitledPanel(g, x, y, w, 154, 5);
		else if (Draw.cardTiles != null)
		{
			// Side 0 draws only the top and left edges, rightward from x. Side 1 treats x as the
			// card's right edge and draws only the right and bottom edges, leftward from x - 15.
			int left = x;
			if (side == 0)
			{
				g.drawImage(cardTiles[0], x, y, 0);
				g.drawImage(cardTiles[4], x, y + 154 - 15, 0);
				g.drawImage(cardTiles[2], (x + w) - 15, y, 0);
			}
			else
			{
				left = x - 15;
				g.drawImage(cardTiles[2], left, y, 0);
				g.drawImage(cardTiles[6], left, y + 154 - 15, 0);
				g.drawImage(cardTiles[4], (left - w) + 15, y + 154 - 15, 0);
			}
			int count = (w - 30) / 38;
			for (int i = 0; i <= count; i++)
				if (side == 0)
				{
					if (i == count)
						g.drawImage(cardTiles[1], (left + w) - 53, y, 0);
					else
						g.drawImage(cardTiles[1], left + 15 + i * 38, y, 0);
				}
				else if (i == count)
					g.drawImage(cardTiles[7], (left - w) + 30, y + 154 - 15, 0);
				else
					g.drawImage(cardTiles[7], left - 38 - i * 38, y + 154 - 15, 0);

			// Always four side pieces on a 40-pixel step, the last pinned at y + 99, which fits
			// the fixed 154-pixel height.
			for (int i = 0; i <= 3; i++)
				if (i == 3)
				{
					if (side == 0)
						g.drawImage(cardTiles[3], left, y + 154 - 55, 0);
					else
						g.drawImage(cardTiles[5], left, y + 154 - 55, 0);
				}
				else if (side == 0)
					g.drawImage(cardTiles[3], left, y + 15 + i * 40, 0);
				else
					g.drawImage(cardTiles[5], left, y + 15 + i * 40, 0);

		}
	}
	/**
	 * A one-pixel border in a fixed color around a fill taken from bevelPalette[depth].
	 */
	private static void drawInset(Graphics2 g, int x, int y, int w, int h, int depth)
	{
		g.setColor(-330796);
		g.fillRect(x, y, w, h);
		g.setColor(Draw.bevelPalette[depth]);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
	}
	/**
	 * The shadow is drawn in large7 one pixel down and right, then the text in large0.
	 */
	public static void drawShadowText(Graphics2 g, String str, int x, int y, int align)
	{
		Font.large7.drawString(g, str, x + 1, y + 1, align);
		Font.large0.drawString(g, str, x, y, align);
	}
	/**
	 * Like drawShadowText, but the text font is chosen by getFont(style).
	 */
	public static void drawShadowTextStyled(Graphics2 g, String str, int x, int y, int align, byte style)
	{
		Font.large7.drawString(g, str, x + 1, y + 1, align);
		getFont(style).drawString(g, str, x, y, align);
	}
	/**
	 * Small-font shadow version that always uses alignment 2.
	 */
	public static void drawShadowTextSmall(Graphics2 g, String str, int x, int y, byte pal)
	{
		Font.small7.drawString(g, str, x + 1, y + 1, 2);
		getSmallFont(pal).drawString(g, str, x, y, 2);
	}
	/**
	 * Font 0 is the offset copy and font 7 the top layer, the reverse of drawShadowText.
	 */
	public static void drawText(Graphics2 g, String str, int x, int y)
	{
		getFont(0).drawString(g, str, x + 1, y + 1, 0);
		getFont(7).drawString(g, str, x, y, 0);
	}
	public void fillBox(Graphics2 g, int x, int y, int w, int h)
	{
		g.setColor(-2458);
		g.fillRect(x, y, w, h);
	}
	/**
	 * Maps 0 to 7 onto the small fonts; any other index, including negatives, returns small0.
	 */
	public static Font getSmallFont(int idx)
	{
		switch (idx)
		{
			case 0:
				return Font.small0;

			case 1:
				return Font.small1;

			case 2:
				return Font.small2;

			case 3:
				return Font.small3;

			case 4:
				return Font.small4;

			case 5:
				return Font.small5;

			case 6:
				return Font.small6;

			case 7:
				return Font.small7;

		}
		return Font.small0;
	}
	/**
	 * Maps 0 to 8 onto the large fonts; anything else returns large0.
	 */
	public static Font getFont(int idx)
	{
		switch (idx)
		{
			case 0:
				return Font.large0;

			case 1:
				return Font.large1;

			case 2:
				return Font.large2;

			case 3:
				return Font.large3;

			case 4:
				return Font.large4;

			case 5:
				return Font.large5;

			case 6:
				return Font.large6;

			case 7:
				return Font.large7;

			case 8:
				return Font.large8;

		}
		return Font.large0;
	}
	/**
	 * Under simpleUi, draws a drawCard box inset 4 pixels. Otherwise draws a flat fill, with top
	 * and bottom edge tiles growing outward from the center and 14-pixel side columns outside x
	 * and x + w, so it paints beyond the rectangle on both sides.
	 */
	public static void drawPanelBox(Graphics2 g, int x, int y, int w, int h, int visibility)
	{
		if (GameState2.simpleUi)
			drawCard(g, x + 4, y + 4, w - 8, h - 8, (byte) 1, 3);
		else
		{
			int bgColor = -464704;
			ImageLoader2[] target = Draw.frameTilesA;
			if (visibility == Draw.themeIndex)
			{
				// The themed tiles are loaded on first use; that call draws nothing.
				if (Draw.paperTiles == null)
				{
					loadTiles();
					return;
				}
				target = Draw.paperTiles;
				bgColor = -6767646;
			}
			if (h % 2 == 0)
				h++;
			g.setColor(bgColor);
			g.fillRect(x, y + 5, w, h - 10);
			// Edge tiles are 30 wide and placed symmetrically: one centered, then pairs every 30
			// pixels out to cap, with step tracking how far the last pair reaches. Example w =
			// 100: cap = 35, tiles at offsets 0 and ±30, step = 45, and the 5-pixel remainder (35
			// % 30) is drawn as clipped pieces at both ends, covering x to x + 100 exactly.
			int step = 15;
			int cap = w / 2 - 15;
			if (cap < 0)
				cap = 0;
			int tile = 0;
			while (tile <= cap)
			{
				g.drawImage(target[5], (x + w / 2) + tile - 15, y + 3, 0);
				g.drawImage(target[6], (x + w / 2) + tile - 15, (y + h) - 1 - 8, 0);
				if (tile != 0)
				{
					g.drawImage(target[5], (x + w / 2) - tile - 15, y + 3, 0);
					g.drawImage(target[6], (x + w / 2) - tile - 15, (y + h) - 1 - 8, 0);
				}
				step = tile + 15;
				tile += 30;
			}

			if ((tile = (w / 2 - 15) % 30) != 0 && tile > 0)
			{
				g.drawRegion(target[5], 0, 0, tile, 8, 0, (x + w / 2) + step, y + 3, 0);
				g.drawRegion(target[6], 0, 0, tile, 8, 0, (x + w / 2) + step, (y + h) - 1 - 8, 0);
				g.drawRegion(target[5], 0, 0, tile, 8, 0, ((x + w / 2) - step) - tile, y + 3, 0);
				g.drawRegion(target[6], 0, 0, tile, 8, 0, ((x + w / 2) - step) - tile, (y + h) - 1 - 8, 0);
			}
			// The inner columns of tile 7 and corners 3 and 4 are skipped for boxes narrower than
			// 20; the right column reuses the same tiles through drawRegion transform 2.
			if (w >= 20)
			{
				for (int i = 0; i < h - 38; i += 10)
					g.drawRegion(target[7], 0, 0, 8, 10, 2, x + w, y + 19 + i, 24);

				g.drawRegion(target[3], 0, 0, 8, 16, 2, x + w, y + 3, 24);
				g.drawRegion(target[4], 0, 0, 8, 17, 2, x + w, ((y + h) - 2) - 16, 24);
			}
			if (w >= 20)
			{
				for (int j = 0; j < h - 37; j += 10)
					g.drawImage(target[7], x, y + 19 + j, 0);

				g.drawImage(target[3], x, y + 3, 0);
				g.drawImage(target[4], x, ((y + h) - 2) - 16, 0);
			}
			// The outer columns of tiles 0 to 2 are drawn at every width, 14 pixels outside each
			// side.
			for (int k = 0; k < h - 37; k += 10)
				g.drawRegion(target[1], 0, 0, 14, 10, 2, x + w + 14, y + 19 + k, 24);

			g.drawRegion(target[0], 0, 0, 14, 19, 2, x + w + 14, y, 24);
			g.drawRegion(target[2], 0, 0, 14, 19, 2, x + w + 14, (y + h) - 19, 24);
			for (int l = 0; l < h - 38; l += 10)
				g.drawImage(target[1], x - 14, y + 19 + l, 0);

			g.drawImage(target[0], x - 14, y, 0);
			g.drawImage(target[2], x - 14, (y + h) - 19, 0);
		}
	}
	/**
	 * Loads eight papern and eight law tiles from /interface, replacing any arrays already held;
	 * drawPanelBox calls it while paperTiles is null.
	 */
	public static void loadTiles()
	{
		Draw.paperTiles = new ImageLoader2[8];
		for (int i = 0; i < Draw.paperTiles.length; i++)
			Draw.paperTiles[i] = ImageLoader2.loadFromPath((new StringBuffer()).append("/interface/papern").append(i).append(".png").toString());

		Draw.lawTiles = new ImageLoader2[8];
		for (int i = 0; i < Draw.lawTiles.length; i++)
			Draw.lawTiles[i] = ImageLoader2.loadFromPath((new StringBuffer()).append("/interface/law").append(i).append(".png").toString());

	}
	/**
	 * Vertical counterpart of drawPanelBox. Its left and right edges are built outward from the
	 * vertical center in 30-pixel steps, with tiled strips along the top and bottom. Without
	 * sideTiles it falls back to drawPanelBox, shifted up 4 and made 4 taller.
	 */
	public final void drawSidePanel(Graphics2 g, int x, int y, int w, int h)
	{
		if (Draw.sideTiles == null)
			drawPanelBox(g, x, y - 4, w, h + 4, 0);
		else
		{
			if (w % 2 == 0)
				w++;
			for (int i = 0; i < w - 38; i += 10)
				g.drawRegion(Draw.sideTiles[1], 0, 0, 10, 14, 0, x - 2 + 19 + i, y + 9, 36);

			g.drawRegion(Draw.sideTiles[2], 0, 0, 19, 14, 0, x - 1, y + 9, 36);
			g.drawRegion(Draw.sideTiles[2], 0, 0, 19, 14, 2, x - 2 + w - 19, y + 9, 36);
			g.setColor(-464704);
			g.fillRect(x + 5, y, w - 10, h);
			int step = 15;
			int cap = h / 2 - 15;
			if (cap < 0)
				cap = 0;
			int tile = 0;
			while (tile <= cap)
			{
				g.drawRegion(Draw.sideTiles[6], 0, 0, 8, 30, 0, x + 3, (y + h / 2) + tile - 15, 0);
				g.drawRegion(Draw.sideTiles[6], 0, 0, 8, 30, 2, (x + w) - 1 - 8, (y + h / 2) + tile - 15, 0);
				if (tile != 0)
				{
					g.drawRegion(Draw.sideTiles[6], 0, 0, 8, 30, 0, x + 3, (y + h / 2) - tile - 15, 0);
					g.drawRegion(Draw.sideTiles[6], 0, 0, 8, 30, 2, (x + w) - 1 - 8, (y + h / 2) - tile - 15, 0);
				}
				step = tile + 15;
				tile += 30;
			}

			// Height left over past the last 30-pixel pair, (h / 2 - 15) % 30, is drawn as clipped
			// pieces at both ends. Example h = 100: pieces at offsets 0 and ±30 reach 45 from the
			// center, and 5-pixel pieces fill the rest.
			if ((tile = (h / 2 - 15) % 30) != 0 && tile > 0)
			{
				g.drawRegion(Draw.sideTiles[6], 0, 0, 8, tile, 0, x + 3, (y + h / 2) + step, 0);
				g.drawRegion(Draw.sideTiles[6], 0, 0, 8, tile, 2, (x + w) - 1 - 8, (y + h / 2) + step, 0);
				g.drawRegion(Draw.sideTiles[6], 0, 0, 8, tile, 0, x + 3, ((y + h / 2) - step) - tile, 0);
				g.drawRegion(Draw.sideTiles[6], 0, 0, 8, tile, 2, (x + w) - 1 - 8, ((y + h / 2) - step) - tile, 0);
			}
			// The top and bottom strips are only drawn for heights of 20 or more.
			if (h >= 20)
			{
				for (int i = 0; i < w - 38; i += 10)
					g.drawRegion(Draw.sideTiles[7], 0, 0, 10, 8, 0, x + 19 + i, y, 0);

				g.drawRegion(Draw.sideTiles[4], 0, 0, 17, 8, 0, x + 3, y, 0);
				g.drawRegion(Draw.sideTiles[4], 0, 0, 17, 8, 2, (x + w) - 2 - 16, y, 0);
			}
			if (h >= 20)
			{
				for (int i = 0; i < w - 38; i += 10)
					g.drawRegion(Draw.sideTiles[7], 0, 0, 10, 8, 1, x + 19 + i, y + h, 36);

				g.drawRegion(Draw.sideTiles[4], 0, 0, 17, 8, 1, x + 3, y + h, 36);
				g.drawRegion(Draw.sideTiles[4], 0, 0, 17, 8, 3, (x + w) - 2 - 16, y + h, 36);
			}
			for (int i = 0; i < w - 38; i += 10)
				g.drawRegion(Draw.sideTiles[1], 0, 0, 10, 14, 1, x + 2 + 19 + i, y + h, 0);

			g.drawRegion(Draw.sideTiles[2], 0, 0, 19, 14, 1, x + 2, y + h, 0);
			g.drawRegion(Draw.sideTiles[2], 0, 0, 19, 14, 3, x + 2 + w - 19, y + h, 0);
		}
	}
	/**
	 * Groups digits in threes with '.' between them: each pass takes value % 1000, zero-pads it to
	 * three digits and prepends it, until less than 1000 remains. Example 1234567: '.567', then
	 * '.234.567', then '1.234.567'; 0 gives '0' and -5 gives '-5'.
	 */
	public static String formatScaled(long value)
	{
		String res = "";
		boolean negative = false;
		if (value < 0L)
		{
			value = -value;
			negative = true;
		}
		// value / 1000 + 1 passes is always at least the number of groups, so the loop ends
		// through its break.
		long count = value / 1000L + 1L;
		for (int pos = 0; pos < count; pos++)
			if (value < 1000L)
			{
				res = (new StringBuffer()).append(value).append(res).toString();
				break;
			}
			else
			{
				long group = value % 1000L;
				if (group == 0L)
					res = (new StringBuffer()).append(".000").append(res).toString();
				else if (group < 10L)
					res = (new StringBuffer()).append(".00").append(group).append(res).toString();
				else if (group < 100L)
					res = (new StringBuffer()).append(".0").append(group).append(res).toString();
				else
					res = (new StringBuffer()).append(".").append(group).append(res).toString();
				value /= 1000L;
			}

		if (negative)
			res = (new StringBuffer()).append("-").append(res).toString();
		return res;
	}
	/**
	 * 0x3b9aca00 is 1,000,000,000. From one billion up, the result is whole billions, ',' and one
	 * tenths digit, then 'B': 2,345,678,901 gives '2,3B'. Above one million it shows millions the
	 * same way: 1,500,000 gives '1,5M'. Up to one million, negatives included, it defers to
	 * formatScaled, so 1000000 gives '1.000.000'.
	 */
	public static String formatAbbrev(long amount)
	{
		if (amount >= 0x3b9aca00L)
			return (new StringBuffer()).append(amount / 0x3b9aca00L).append(",").append(amount % 0x3b9aca00L / 100000000L).append("B").toString();
		if (amount <= 1000000L)
			return formatScaled(amount);
		else
			return (new StringBuffer()).append(amount / 1000000L).append(",").append(amount % 1000000L / 100000L).append("M").toString();
	}
	/**
	 * Eight copies in the outline font at every one-pixel offset, then the text in fontIdx on top.
	 */
	public static void drawOutlinedText(Graphics2 g, String str, int x, int y, int align, int fontIdx, int outlineIdx)
	{
		getFont(outlineIdx).drawString(g, str, x - 1, y - 1, align);
		getFont(outlineIdx).drawString(g, str, x - 1, y + 1, align);
		getFont(outlineIdx).drawString(g, str, x + 1, y - 1, align);
		getFont(outlineIdx).drawString(g, str, x + 1, y + 1, align);
		getFont(outlineIdx).drawString(g, str, x - 1, y, align);
		getFont(outlineIdx).drawString(g, str, x + 1, y, align);
		getFont(outlineIdx).drawString(g, str, x, y - 1, align);
		getFont(outlineIdx).drawString(g, str, x, y + 1, align);
		getFont(fontIdx).drawString(g, str, x, y, align);
	}
	// The text itself cycles through the styles in slotOrder as frames pass.
	public static void drawTextWithShadow(Graphics2 g, String str, int x, int y, int fontIdx)
	{
		// fontIdx -1 gives a single large7 drop shadow, 0 or more an eight-way outline in that
		// font, and values below -1 no backing. The main font is slotOrder[frameCounter / 7 % 7],
		// so it changes every 7 frames and repeats every 49; frameCounter 15 picks slotOrder[2] =
		// 5.
		if (fontIdx == -1)
		{
			Font.large7.drawString(g, str, x + 1, y + 1, 2);
		}
		else if (fontIdx >= 0)
		{
			getFont(fontIdx).drawString(g, str, x - 1, y - 1, 2);
			getFont(fontIdx).drawString(g, str, x - 1, y + 1, 2);
			getFont(fontIdx).drawString(g, str, x + 1, y - 1, 2);
			getFont(fontIdx).drawString(g, str, x + 1, y + 1, 2);
			getFont(fontIdx).drawString(g, str, x - 1, y, 2);
			getFont(fontIdx).drawString(g, str, x + 1, y, 2);
			getFont(fontIdx).drawString(g, str, x, y - 1, 2);
			getFont(fontIdx).drawString(g, str, x, y + 1, 2);
		}
		getFont(slotOrder[GameState2.frameCounter / 7 % slotOrder.length]).drawString(g, str, x, y, 2);
	}
	/**
	 * A four-way outline in small7, without diagonals, under the small font chosen by fontIdx.
	 */
	public static void drawTextFont(Graphics2 g, String str, int x, int y, int align, int fontIdx)
	{
		Font.small7.drawString(g, str, x - 1, y, align);
		Font.small7.drawString(g, str, x + 1, y, align);
		Font.small7.drawString(g, str, x, y - 1, align);
		Font.small7.drawString(g, str, x, y + 1, align);
		getSmallFont(fontIdx).drawString(g, str, x, y, align);
	}
	/**
	 * Moves btn onto paintButtons' baseline: anchor 1 is the left soft key, 2 the right and 0 the
	 * center; other anchors leave it untouched. shiftSoftKeys pulls the side keys 5 pixels toward
	 * the center. Returns the same button so calls can be chained.
	 */
	public static Button positionButton(Button btn, int anchor)
	{
		if (anchor == 1)
		{
			if (GameState2.shiftSoftKeys)
				btn.setTarget(GameState2.softKeyHalfWidth - 3 + 5, Screen2.screenHeight - Button.baseHeight / 2 + 2, (Sprite)null, btn.label);
			else
				btn.setTarget(GameState2.softKeyHalfWidth - 3, Screen2.screenHeight - Button.baseHeight / 2 + 2, (Sprite)null, btn.label);
		}
		else if (anchor == 2)
		{
			if (GameState2.shiftSoftKeys)
				btn.setTarget(Screen2.screenWidth - GameState2.softKeyHalfWidth + 3 - 5, Screen2.screenHeight - Button.baseHeight / 2 + 2, (Sprite)null, btn.label);
			else
				btn.setTarget(Screen2.screenWidth - GameState2.softKeyHalfWidth + 3, Screen2.screenHeight - Button.baseHeight / 2 + 2, (Sprite)null, btn.label);
		}
		else if (anchor == 0)
			btn.setTarget(Screen2.centerX, Screen2.screenHeight - Button.baseHeight / 2 + 2, (Sprite)null, btn.label);
		return btn;
	}
	/**
	 * Rounded rectangle: cornerIcon's 10 by 10 region is drawn at each corner with transforms 0,
	 * 2, 1 and 7, then a cross of two rectangles fills the rest.
	 */
	public static void drawSideTabs(Graphics2 g, int x, int y, int w, int h)
	{
		g.drawRegion(Draw.cornerIcon, 0, 0, 10, 10, 0, x, y, 0);
		g.drawRegion(Draw.cornerIcon, 0, 0, 10, 10, 2, x + w - 10, y, 0);
		g.drawRegion(Draw.cornerIcon, 0, 0, 10, 10, 1, x, y + h - 10, 0);
		g.drawRegion(Draw.cornerIcon, 0, 0, 10, 10, 7, x + w - 10, y + h - 10, 0);
		g.setColor(-2573687);
		g.fillRect(x + 10, y, w - 20, h);
		g.fillRect(x, y + 10, w, h - 20);
	}
	/**
	 * Sets the default sizes, color tables, themeIndex and font order; the static initializer runs
	 * it, and it must run again after clears.
	 */
	public static void cinitclone()
	{
		Draw.panelWidth = 130;
		Draw.panelHeight = 154;
		// Seven rows, so drawCard's paletteIdx runs 0 to 6 and uses cornerAnimA frames 0 to 27.
		Draw.colorPairs = (new int[][] {
			{
				-479136, -2586584
			}, {
				-2582464, -4167672
			}, {
				-6058120, -8690870
			}, {
				-5271191, -9811158
			}, {
				-7967666, -9811158
			}, {
				-805042, -1933560
			}, {
				-10794443, -12045539
			}
		});
		Draw.colorTriplets = (new int[][] {
			{
				-10598349, -12306904, -7900837, -9346480, -330796
			}, {
				-7312567, -10203849, -3887989, -5466503, -330796
			}, {
				-6458293, -9744329, -3032423, -4545404, -330796
			}
		});
		// Six entries, one for each drawInset depth from 0 to 5.
		Draw.bevelPalette = (new int[] {
			-2701394, -6517641, -9411756, -7832985, -11844807, -3625596
		});
		Draw.borderPalette = (new int[] {
			-12052464, -477112, -6778760, -2043720, -2573687
		});
		Draw.themeIndex = 1;
		// Holds each large-font index from 0 to 6 exactly once.
		Draw.slotOrder = (new int[] {
			6, 3, 5, 1, 4, 0, 2
		});
	}
	/**
	 * Drops every image, tile array, sprite and color table and zeroes the sizes and themeIndex.
	 * bgbTiles, bgcTiles and paperTiles reload on their next use, but the palette arrays stay null
	 * until cinitclone runs again, and drawCard, drawSwatch, drawBorder, drawInset and
	 * drawTextWithShadow read them.
	 */
	public static void clears()
	{
		Draw.panelWidth = 0;
		Draw.panelHeight = 0;
		Draw.uiImage01 = null;
		Draw.uiImage02 = null;
		Draw.uiImage03 = null;
		Draw.uiImage04 = null;
		Draw.uiImage05 = null;
		Draw.uiImage06 = null;
		Draw.uiImage07 = null;
		Draw.uiImage08 = null;
		Draw.uiImage09 = null;
		Draw.uiImage10 = null;
		Draw.uiImage11 = null;
		Draw.uiImage12 = null;
		Draw.uiImage13 = null;
		Draw.uiImage14 = null;
		Draw.uiImage15 = null;
		Draw.uiImage16 = null;
		Draw.uiImage17 = null;
		Draw.uiImage18 = null;
		Draw.uiImage19 = null;
		Draw.uiImage20 = null;
		Draw.uiImage21 = null;
		Draw.uiImage22 = null;
		Draw.uiImage23 = null;
		Draw.uiImage24 = null;
		Draw.frameCornerImage = null;
		Draw.uiImage26 = null;
		Draw.uiImage27 = null;
		Draw.uiImage28 = null;
		Draw.uiImage29 = null;
		Draw.uiImage30 = null;
		Draw.uiImage31 = null;
		Draw.uiImage32 = null;
		Draw.uiImage33 = null;
		Draw.uiImage34 = null;
		Draw.uiImage35 = null;
		Draw.uiImage36 = null;
		Draw.uiImage37 = null;
		Draw.uiImage38 = null;
		Draw.uiImage39 = null;
		Draw.uiImage40 = null;
		Draw.uiImage41 = null;
		Draw.uiImage42 = null;
		Draw.uiImage43 = null;
		Draw.cardFooterImage = null;
		Draw.uiImage45 = null;
		Draw.uiImage46 = null;
		Draw.uiImage47 = null;
		Draw.uiImage48 = null;
		Draw.uiImage49 = null;
		Draw.frameTilesA = null;
		Draw.frameTilesB = null;
		Draw.dialogTiles = null;
		Draw.sideTiles = null;
		Draw.cardTiles = null;
		Draw.bgbTiles = null;
		Draw.bgcTiles = null;
		Draw.slotTilesA = null;
		Draw.slotTilesB = null;
		Draw.slotTilesC = null;
		Draw.paperTiles = null;
		Draw.lawTiles = null;
		Draw.slotTilesD = null;
		Draw.uiAnim01 = null;
		Draw.uiAnim02 = null;
		Draw.uiAnim03 = null;
		Draw.uiAnim04 = null;
		Draw.cornerAnimA = null;
		Draw.cornerAnimB = null;
		Draw.uiAnim07 = null;
		Draw.uiAnim08 = null;
		Draw.uiAnim09 = null;
		Draw.uiAnim10 = null;
		Draw.uiAnim11 = null;
		Draw.uiAnim12 = null;
		Draw.uiAnim13 = null;
		Draw.uiAnim14 = null;
		Draw.uiAnim15 = null;
		Draw.uiAnim16 = null;
		Draw.uiAnim17 = null;
		Draw.uiAnim18 = null;
		Draw.uiAnim19 = null;
		Draw.uiAnim20 = null;
		Draw.uiAnim21 = null;
		Draw.uiAnim22 = null;
		Draw.uiAnim23 = null;
		Draw.uiAnim24 = null;
		Draw.uiAnim25 = null;
		Draw.uiAnim26 = null;
		Draw.uiAnim27 = null;
		Draw.uiAnim28 = null;
		Draw.uiAnim29 = null;
		Draw.uiAnim30 = null;
		Draw.uiAnim31 = null;
		Draw.uiAnim32 = null;
		Draw.uiAnim33 = null;
		Draw.uiAnim34 = null;
		Draw.uiAnim35 = null;
		Draw.uiAnim36 = null;
		Draw.uiAnim37 = null;
		Draw.uiAnim38 = null;
		Draw.uiAnim39 = null;
		Draw.uiAnim40 = null;
		Draw.uiAnim41 = null;
		Draw.uiAnim42 = null;
		Draw.uiAnim43 = null;
		Draw.uiAnim44 = null;
		Draw.uiAnim45 = null;
		Draw.uiAnim46 = null;
		Draw.uiAnim47 = null;
		Draw.uiAnim48 = null;
		Draw.uiAnim49 = null;
		Draw.uiAnim50 = null;
		Draw.uiAnim51 = null;
		Draw.uiAnim52 = null;
		Draw.uiAnim53 = null;
		Draw.uiAnim54 = null;
		Draw.extraTilesA = null;
		Draw.extraTilesB = null;
		Draw.extraTilesC = null;
		Draw.extraTilesD = null;
		Draw.extraTilesE = null;
		Draw.extraTilesF = null;
		Draw.extraTilesG = null;
		Draw.extraTilesH = null;
		Draw.uiIcon01 = null;
		Draw.uiIcon02 = null;
		Draw.uiIcon03 = null;
		Draw.uiIcon04 = null;
		Draw.cornerIcon = null;
		Draw.colorPairs = null;
		Draw.colorTriplets = null;
		Draw.bevelPalette = null;
		Draw.borderPalette = null;
		Draw.themeIndex = 0;
		Draw.slotOrder = null;
	}
}
