/*
 * Base HUD panel with empty hooks for subclasses, plus static drawing routines that share one
 * layout in the static panel fields. drawItemInfo draws an item card whose effect rows scroll when
 * they overflow. drawHeader, drawSideTabs, drawPlayerList and the side menus draw the surrounding
 * frame, tab list and stat box. Each instance counts down its own hide timer and can be placed
 * next to a screen point. Static state is set by initStatics at class load and cleared by clears.
 */
package game10;

public class ItemPanel extends HudPanel
{
	public String label;
	public int enabledState;
	public byte kind = 0;
	public int extraPad = 0;
	public static int baseX;
	public static int panelX;
	public static int panelWidth;
	public static int panelHeight;
	public static int panelY;
	public static int rowHeight;
	private int defaultWidth;
	private int defaultHeight;
	public int posX;
	public int posY;
	public int padding;
	public int titleX;
	public int titleY;
	public int innerWidth;
	public int innerHeight;
	public int maxSlots;
	public int timer = 0;
	public byte lastIndex = -1;
	public boolean active = true;
	public boolean interactive = false;
	public byte hideTimer = 0;
	public static byte hideDelay;
	public static int screenLeft;
	public static int gapSize;
	public static GameImage[] icons;
	public static FontSheet fontTitle;
	public static FontSheet fontBody;
	public static FontSheet fontHint;
	public static FontSheet fontLabel;
	public static CountdownTimer frameTop;
	public static CountdownTimer frameMid;
	public static CountdownTimer frameBottom;
	public static CountdownTimer frameLeft;
	public static CountdownTimer frameRight;
	public static int animFrame;
	public static int animTick;
	/**
	 * Scroll state shared by every drawItemInfo call: -1 means no scrolling, otherwise the rows
	 * are shifted up by bounceCount*2/3 pixels.
	 */
	private static int bounceCount;
	/**
	 * Frame counter that drives the scroll phases; negative values mark the pause after the bottom
	 * is reached.
	 */
	private static int bounceTimer;
	private static int highlightColor;
	private static int bgColor;
	
	public void onFrame() {}
	
	public void onLayout() {}
	
	public void onSelect(int index) {}

	public ActionButton getSource() {
		return null;
	}
	
	public void setItems(ObjectList items) {}
	
	/**
	 * Clearing active starts the countdown in tickHide. enabledState is 0 when a cursor is in use
	 * and -1 otherwise.
	 */
	public void show() {
		this.active = false;
		if (GameState2.usesCursor()) {
			this.enabledState = 0;
		} else {
			this.enabledState = -1;
		}
	}
	
	public void onOpen() {}
	
	public void onCommand(short id, byte arg) {}
	
	public void drawButtons(ScreenGraphics g) {
		super.drawButtons(g);
	}
	
	public void onEnter() {}
	
	public void handleKeyInput() {
		super.handleKeyInput();
	}
	
	public void handlePointerInput() {
		super.handlePointerInput();
	}

	/**
	 * Reads the static panel size and position, so those must be set before any panel is built. It
	 * also overwrites statics shared by every panel, such as hideDelay=15. Example: panelWidth 225
	 * gives innerWidth 155, and titleX = panelX + 112 - 77 + 10 = panelX + 45.
	 */
	public ItemPanel()
	{
		if ((GameCanvas.screenHeight >= 300) && (GameState2.touchEnabled)) {
			interactive = true;
		}
		screenLeft = GameCanvas.screenWidth - 77;
		gapSize = 4;
		maxSlots = 5;
		defaultWidth = 100;
		defaultHeight = 40;
		innerWidth = (panelWidth - 70);
		innerHeight = (panelHeight - 32);
		titleX = (panelX + panelWidth / 2 - innerWidth / 2 + 10);
		titleY = (panelY + 32);
		hideDelay = 15;
	}

	public final void drawItem(ScreenGraphics g, Item2 item, ObjectList entries, int x, int y, boolean highlighted, Actor actor, int quantity) {
		drawItemInfo(g, item, entries, (byte)0, x, y, defaultWidth, defaultHeight, highlighted, actor, quantity);
	}

	/**
	 * A null item draws an empty card and resets scrolling. Otherwise the box size comes from the
	 * item, and the width and height arguments are ignored.
	 */
	public static void drawItemInfo(ScreenGraphics g, Item2 item, ObjectList entries, byte cursorIndex, int x, int y, int width, int height, boolean highlighted, Actor target, int quantity) {
		
		// When the effect rows overflow the box, scroll them slowly, pause, then start over
		if (item != null) {
			width = item.boxWidth;
			height = item.boxHeight - item.scrollExtra;
			int overflow = item.scrollExtra;
			byte thresholdTimer = 40;
			if (item.iconId >= 0) {
				thresholdTimer = 100;
			}
			// The rows hold at the top while the timer is below 40 frames, or 100 when the item
			// has an icon. Then bounceCount rises one per frame until its offset passes overflow
			// plus half a line. Example: overflow 20 and lineHeight 16 stop at count 44, an offset
			// of 29. The timer then jumps to -70, the count freezes for about 60 frames, and at
			// -10 both counters reset.
			if (overflow > 0) {
				if (bounceTimer >= thresholdTimer) {
					bounceCount++;
				} else if (bounceTimer >= 0) {
					bounceCount = 0;
				}
				if (bounceCount * 2 / 3 > overflow + GameState2.lineHeight / 2) {
					if (bounceTimer > 0) {
						bounceTimer = -70;
					} else if (bounceTimer >= -10) {
						bounceCount = 0;
						bounceTimer = 0;
					}
				}
				bounceTimer++;
			} else {
				bounceCount = -1;
				bounceTimer = 0;
			}
		} else {
			bounceCount = -1;
			bounceTimer = 0;
		}
		HudPanel.drawSlotCard(g, x - 2, y - 2, width + 4, height + 4, (byte)1, 6);
		if (item == null) {
			return;
		}
		// Shifts the centered name to make room: +4 for a mark icon on the left only, -4 for a
		// grade icon on the right only, and 0 when both are shown.
		byte markerKind = 0;
		int markerOffset = 0;
		if (item.markType == 1) {
			markerOffset = 4;
			markerKind = 1;
		}
		if ((item.grade > 0) && (item.grade <= 5)) {
			if (item.markType == 1) {
				markerOffset = 0;
				markerKind = 2;
			} else {
				markerOffset = -4;
				markerKind = 1;
			}
		}
		if (highlighted) {
			HudPanel.drawOutlineText(g, new StringBuffer().append(item.label).append(" ").append(Strings.levelPrefix)
					.append(".").append(item.level).toString(), x + width / 2 + markerOffset, y, 2, item.nameColor);
		} else if (((item.bannerType == 1) && (item.iconId >= 0)) || (item.nameColor == 9)) {
			HudPanel.drawShadowedText(g, item.label, x + width / 2 + markerOffset, y, 7);
		} else {
			HudPanel.drawOutlineText(g, item.label, x + width / 2 + markerOffset, y, 2, item.nameColor);
		}
		int iconGap = 0;
		// Once the name is drawn, each icon is placed half the name width from the center, plus 8
		// when both icons show or 4 for one.
		if (markerKind > 0) {
			iconGap = Fonts.nameFont.stringWidth(item.label);
			if (markerKind == 2) {
				markerOffset = 8;
			} else {
				markerOffset = MathUtil.abs(markerOffset);
			}
		}
		if (item.markType == 1) {
			g.drawImage(HudPanel.markIcon, x + width / 2 - iconGap / 2 - markerOffset, y + 5, 3);
		}
		if ((item.grade > 0) && (item.grade <= 5)) {
			// Grade icons are stacked 15-pixel frames, and grade g uses row g-1.
			g.drawRegion(HudPanel.gradeIcons, 0, (item.grade - 1) * 15, 15, 15, 0, x + width / 2 + iconGap / 2 + markerOffset, y + 5, 3);
		}
		y += GameState2.lineHeight;
		height -= GameState2.lineHeight;
		if (item.bannerType == 1) {
			g.drawImage(HudPanel.bannerIcon, x + width / 2, y + 4, 3);
			y += 14;
			height -= 14;
		}
		if ((item.socketIds != null) && (item.socketCount > 0)) {
			// Sockets are 22 pixels apart and centered on the box. Example: 3 sockets give iconGap
			// 22 and centers at -22, 0 and +22. The last lockedSocketCount sockets use the lower
			// frame.
			iconGap = (item.socketCount - 1) * 22 / 2;
			for (markerOffset = 0; markerOffset < item.socketCount; markerOffset++) {
				if (markerOffset >= item.socketCount - item.lockedSocketCount) {
					g.drawRegion(HudPanel.socketIcons, 0, 20, 20, 20, 0, x + width / 2 + markerOffset * 22 - iconGap, y + 10, 3);
				} else {
					g.drawRegion(HudPanel.socketIcons, 0, 0, 20, 20, 0, x + width / 2 + markerOffset * 22 - iconGap, y + 10, 3);
				}
				if ((item.socketIds != null) && (markerOffset <= item.socketIds.length - 1))
				{
					MenuSprite equip = MenuSprite.forId(item.socketIds[markerOffset]);
					if (equip.visible) {
						equip.draw(g, x + width / 2 + markerOffset * 22 - iconGap, y + 10, 20);
					}
				}
			}
			y += 24;
			height -= 22;
		}
		// Clip and translate are saved here and restored after the loop, so the scroll offset does
		// not leak into later drawing.
		if (bounceCount >= 0) {
			g.setClip(x, y - 2, width, height);
			ScreenGraphics.saveClip();
			ScreenGraphics.saveTranslate();
			g.translate(0, -(bounceCount * 2 / 3));
		}
		for (markerOffset = 0; markerOffset < item.effects.size(); markerOffset++) {
			MenuEntry2 row = (MenuEntry2)item.effects.elementAt(markerOffset);
			int rowIcon = 0;

			Sprite iconSprite;
			// Only the first row gets the item icon, which pushes that row's text 12 pixels right.
			if ((item.iconId > 0) && (markerOffset == 0) && (
					(iconSprite = SpriteCache.get((short)(400 + item.iconId), SpriteCache.itemIcons, (short)4500)
					) != null) && (iconSprite.source != null)) {
				g.drawImage(iconSprite.source, x + 6, y + 5, 3);
				rowIcon = 12;
			}
			// For category 105 with an enhance level, the second-to-last row always uses style 5.
			if ((item.category == 105) && (item.enhanceLevel > 0) && (markerOffset == item.effects.size() - 2)) {
				HudPanel.getTextStyle(5).drawString(g, row.describe(), x + rowIcon + 4, y, 0);
			} else if (row.kind >= MenuEntry2.KIND_FIFTH) {
				if ((target != null) && (target.level + 100 >= row.kind)) {
					HudPanel.getTextStyle(1).drawString(g, row.describe(), x + rowIcon + 4, y, 0);
				} else {
					HudPanel.getTextStyle(row.style).drawString(g, row.describe(), x + rowIcon + 4, y, 0);
				}
			} else if (row.kind == MenuEntry2.KIND_SECOND) {
				HudPanel.getTextStyle(row.style).drawString(g, row.describe(), x + rowIcon + width / 2, y, 2);
			} else if (row.kind == MenuEntry2.KIND_THIRD) {
				// height is reused here as the number printed after "+": quantity when positive,
				// else the item's enhance level. The clip was already set, so the box is not
				// resized.
				height = 0;
				if (quantity > 0) {
					height = quantity;
				} else if (item != null) {
					height = item.enhanceLevel;
				}
				HudPanel.getTextStyle(row.style).drawString(g, new StringBuffer().append(row.describe()).append("+").append(height).append(" ---").toString(), x + rowIcon + width / 2, y, 2);
			} else if (row.kind == MenuEntry2.KIND_FOURTH) {
				height = 0;
				if (quantity > 0) {
					height = quantity;
				} else if (item != null) {
					height = item.enhanceLevel;
				}
				String dropLabel;
				// A negative refId prints the row's raw text. Any other value builds a formatted
				// item name.
				if (row.refId < 0) {
					dropLabel = row.text;
				} else {
					dropLabel = Item2.formatItemName((short)row.refId, row.refArg, height, item.enhanceLevel);
				}
				HudPanel.getTextStyle(row.style).drawString(g, dropLabel, x + rowIcon + 4, y, 0);
				// The entry at the same index in entries is drawn to the right of the label, whose
				// width is measured with style 6.
				if ((entries != null) && (markerOffset < entries.size())) {
					MenuEntry2 rightEntry = (MenuEntry2)entries.elementAt(markerOffset);
					iconGap = HudPanel.getTextStyle(6).stringWidth(dropLabel);
					HudPanel.getTextStyle(rightEntry.style).drawString(g, rightEntry.text, x + iconGap + 7, y, 0);
				}
			} else {
				HudPanel.getTextStyle(row.style).drawString(g, row.describe(), x + rowIcon + 4, y, 0);
			}
			y += GameState2.lineHeight;
		}
		if (bounceCount >= 0) {
			ScreenGraphics.restoreClip();
			ScreenGraphics.restoreTranslate();
			GameState2.resetClip(g);
		}
	}
	/**
	 * Uses the compact header unless screen 118 is active. tabIndex is passed on as the left x of
	 * the frame below.
	 */
	public static void drawHeader(ScreenGraphics g, int tabIndex, boolean usePortraitIcon, byte style) {
		
		if (GameState2.compactHeader && (Config.current.screenId != 118)) {
			BattleScreen.drawHeader(g, GameCanvas.centerX - 160, 3 + WorldScreen.topInset);
		} else {
			BattleScreen.drawTradePanel(g, 3, 3 + WorldScreen.topInset, true, Fonts.headerFont);
			drawSideMenu(g, GameCanvas.screenWidth - 78, 4 + WorldScreen.topInset, usePortraitIcon);
		}
		if (style == 0) {
			drawSideTabs(g, tabIndex, panelY, panelWidth, panelHeight);
		} else {
			HudPanel.drawLargeFrame(g, tabIndex, panelY, panelWidth, panelHeight, 0);
		}
	}

	public static void drawSideTabs(ScreenGraphics g, int x, int y, int w, int h) {
		
		g.setColor(bgColor);
		g.fillRect(x + 9, y, w - 18, h);
		// Both edges are tiled in 40-pixel pieces, with the left side mirrored. Example: h=194
		// draws tiles at 0, 40, 80 and 120, then the 34-pixel remainder at y+160.
		for (int cy = 0; cy < h - 39; cy += 40) {
			g.drawRegion(icons[0], 0, 0, 20, 40, 2, x, y + cy, 0);
			g.drawImage(icons[0], x + w, y + cy, 24);
		}
		if (h % 40 != 0) {
			g.drawRegion(icons[0], 0, 0, 20, h % 40, 2, x, y + h - h % 40, 0);          
			g.drawRegion(icons[0], 0, 0, 20, h % 40, 0, x + w, y + h - h % 40, 24);
		}
		g.setColor(highlightColor);
		g.fillRect(x + 9, y - 1, w - 18, 1);
		g.fillRect(x + 9, y + h, w - 18, 1);
		// The four 9x3 corner pieces come from one image in four orientations.
		g.drawRegion(icons[1], 0, 0, 9, 3, 3, x, y - 3, 0);
		g.drawRegion(icons[1], 0, 0, 9, 3, 1, x + w, y - 3, 24);
		g.drawRegion(icons[1], 0, 0, 9, 3, 2, x, y + h, 0);
		g.drawRegion(icons[1], 0, 0, 9, 3, 0, x + w, y + h, 24);
	}

	public static void drawPlayerList(ScreenGraphics g, int x, ObjectList list, int selected) {
		
		x += 22;
		int startY = panelY + 36;
		// Rows start 36 pixels below the panel top unless they would run more than half a row past
		// its bottom; then they are centered. Example: panelHeight 194, rowHeight 30 and 6 rows
		// give 216 > 209, so startY = panelY + 22.
		if ((list != null) && (startY + list.size() * rowHeight > panelY + panelHeight + rowHeight / 2)) {
			startY = panelY + panelHeight / 2 - list.size() * rowHeight / 2 + rowHeight / 2;
		}
		g.setColor(-2573687);
		if (GameState2.input.isMode()) {
			g.setColor(-805042);
		}
		g.fillRoundRect(x + (panelWidth - 22) / 2 - panelWidth / 4 * 3 / 2, panelY + 7, panelWidth / 4 * 3, 16);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ItemPanel panel = (ItemPanel)list.elementAt(i);
				short iconId = (short)(200 + panel.kind);
				if (GameState2.altTabIcons) {
					iconId = (short)(260 + panel.kind);
				}
				Sprite sprite;
				if (((sprite = SpriteCache.get(iconId, SpriteCache.tabIcons, (short)9000)
						) != null) && (sprite.source != null)) {
					g.drawImage(sprite.source, x, startY + i * rowHeight, 3);
				}
				if (selected == i) {
					// Outside input mode the highlight blinks, showing on 7 of every 16 frames. No
					// label is drawn for kind 2.
					if (((GameState2.input.isMode()) || (animFrame % 16 < 7)) && ((sprite = SpriteCache.get((short)(230 + panel.kind), SpriteCache.tabIcons, (short)9000)
							) != null) && (sprite.source != null)) {
						g.drawImage(sprite.source, x, startY + i * rowHeight, 3);
					}
					if (panel.kind != 2) {
						if (GameState2.input.isMode()) {
							HudPanel.drawOutlinedText(g, panel.label, x + (panelWidth - 22) / 2, panelY + 9, 2, 6, 5);
						} else {
							Fonts.tabFont.drawString(g, panel.label, x + (panelWidth - 22) / 2, panelY + 9, 2);
						}
					}
				}
				// Notice badges blink, showing on 8 of every 10 frames.
				if ((((panel.kind == 2) && (Hero.pendingCount > 0)) || ((panel.kind == 3) && (Hero.hasPending)) || ((panel.kind == 4) && (ItemListScreen2.hasNew)) || ((panel.kind == 6) && (WorldScreen.noticeCount > 0))) && (GameState2.frameCount % 10 < 8)) {
					g.drawImage(ItemMenuScreen.badgeIcon, x + 10, startY - 10 + i * rowHeight, 3);
				}
			}
		}
	}

	/**
	 * Draws a 74x54 card with rows every 13 pixels, split by 1-pixel lines. The portrait variant
	 * shows two alternate stats, which are skipped while altStats is null. Otherwise it shows
	 * ticks, coins, gems and tokens.
	 */
	public static void drawSideMenu(ScreenGraphics g, int x, int y, boolean usePortraitIcon) {
		
		HudPanel.drawSlotCard(g, x, y, 74, 54, (byte)1, 2);
		g.setColor(-8690870);
		HudPanel.statIcons.drawFrame(0, x + 13, y + 7, 0, 3, g);
		if (usePortraitIcon) {
			if (WorldScreen.player.altStats != null) {
				Fonts.statFont.drawString(g, HudPanel.formatDecimal(WorldScreen.player.altStats.topValue), x + 20, y + 2, 0);
			}
		} else {
			Fonts.statFont.drawString(g, HudPanel.formatDecimal(Hero.tickTotal), x + 20, y + 2, 0);
		}
		int row = y + 13;
		g.fillRect(x + 5, row, 64, 1);
		HudPanel.statIcons.drawFrame(1, x + 13, row + 7, 0, 3, g);
		if (usePortraitIcon) {
			if (WorldScreen.player.altStats != null) {
				Fonts.statFont.drawString(g, HudPanel.formatDecimal(WorldScreen.player.altStats.secondValue), x + 20, row + 2, 0);
			}
		} else {
			Fonts.coinFont.drawString(g, HudPanel.formatDecimal(WorldScreen.player.coins), x + 20, row + 2, 0);
		}
		row += 13;
		g.fillRect(x + 5, row, 64, 1);
		if (!usePortraitIcon) {
			HudPanel.statIcons.drawFrame(7, x + 12, row + 7, 0, 3, g);
			Fonts.gemFont.drawString(g, HudPanel.formatDecimal(WorldScreen.player.gems), x + 20, row + 2, 0);	
			row += 13;
			g.fillRect(x + 5, row, 64, 1);
			HudPanel.statIcons.drawFrame(9, x + 12, row + 7, 0, 3, g);
			Fonts.statFont.drawString(g, HudPanel.formatDecimal(WorldScreen.player.tokens), x + 20, row + 2, 0);					
		}
		
	}

	/**
	 * Always shows four rows, with points in place of tokens.
	 */
	public static void drawSideMenuBasic(ScreenGraphics g, int x, int y) {
		
		HudPanel.drawSlotCard(g, x, y, 74, 54, (byte)1, 2);
		g.setColor(-8690870);
		HudPanel.statIcons.drawFrame(0, x + 13, y + 7, 0, 3, g);
		Fonts.statFont.drawString(g, HudPanel.formatDecimal(Hero.tickTotal), x + 20, y + 2, 0);
		int row = y + 13;
		g.fillRect(x + 5, row, 64, 1);
		HudPanel.statIcons.drawFrame(1, x + 13, row + 7, 0, 3, g);
		Fonts.coinFont.drawString(g, HudPanel.formatDecimal(WorldScreen.player.coins), x + 20, row + 2, 0);
		row += 13;
		g.fillRect(x + 5, row, 64, 1);
		HudPanel.statIcons.drawFrame(7, x + 12, row + 7, 0, 3, g);
		Fonts.gemFont.drawString(g, HudPanel.formatDecimal(WorldScreen.player.gems), x + 20, row + 2, 0);
		row += 13;
		g.fillRect(x + 5, row, 64, 1);
		HudPanel.statIcons.drawFrame(8, x + 12, row + 7, 0, 3, g);
		Fonts.pointFont.drawString(g, HudPanel.formatDecimal(WorldScreen.player.points), x + 20, row + 2, 0);
	}
	
	/**
	 * Counts frames while the panel is inactive. When the count reaches hideDelay, the panel
	 * becomes active and onHidden fires once, because the next tick resets the timer.
	 */
	public void tickHide() {
		
		if (!this.active) {
			this.hideTimer++;
			if (this.hideTimer >= hideDelay) {
				this.active = true;
				onHidden();
			}
		} else {
			this.hideTimer = 0;
		}
	}
	
	public void onHidden() {}
	
	/**
	 * Centers the box on screenX, then keeps a 4-pixel right margin. The 8-pixel left limit is
	 * applied last, so it wins for wide boxes. Example: screen 240, box 100 and x 220 give 170,
	 * which is moved to 136. The vertical limits work the same way, with the bottom winning.
	 */
	public final void placeAt(Item2 item, int screenX, int screenY) {
		
		int panelW = defaultWidth;
		int panelH = defaultHeight;
		if (item != null) {
			panelW = item.boxWidth;
			panelH = item.boxHeight - item.scrollExtra;
		}
		this.posX = (screenX - panelW / 2);
		if (this.posX + panelW > GameCanvas.screenWidth - 4) {
			this.posX = (GameCanvas.screenWidth - panelW - 4);
		}
		if (this.posX < 8) {
			this.posX = 8;
		}
		this.posY = screenY;
		if (this.posY < panelY + GameState2.edgeMargin) {
			this.posY = (panelY + GameState2.edgeMargin);
		}
		if (this.posY + panelH > GameCanvas.screenHeight - GameState2.edgeMargin - 8) {
			this.posY = (GameCanvas.screenHeight - GameState2.edgeMargin - panelH - 8);
		}
	}
	
	/**
	 * Sets sizes, colors and timers only. panelX, panelY, rowHeight, icons and the fonts are left
	 * as they are.
	 */
	public static void initStatics() {
		
		panelWidth = 225;
		panelHeight = 194;
		hideDelay = 0;
		frameTop = new CountdownTimer();
		frameMid = new CountdownTimer();
		frameBottom = new CountdownTimer();
		frameLeft = new CountdownTimer();
		frameRight = new CountdownTimer();
		bounceCount = -1;
		highlightColor = -9809615;
		bgColor = -399954;
		animFrame = 0;
		animTick = 0;
	}
	
	/**
	 * Unlike initStatics, this leaves bounceCount at 0 rather than -1.
	 */
	public static void clears() {
		
		baseX = 0;
		panelX = 0;
		panelWidth = 0;
		panelHeight = 0;
		panelY = 0;
		rowHeight = 0;
		hideDelay = 0;
		screenLeft = 0;
		gapSize = 0;
		icons = null;
		fontTitle = null;
		fontBody = null;
		fontHint = null;
		fontLabel = null;
		frameTop = null;
		frameMid = null;
		frameBottom = null;
		frameLeft = null;
		frameRight = null;
		bounceCount = 0;
		bounceTimer = 0;
		highlightColor = 0;
		bgColor = 0;
		animFrame = 0;
		animTick = 0;
	}
	
	static {
		Static.regClass(101);
		initStatics();
	}
}
