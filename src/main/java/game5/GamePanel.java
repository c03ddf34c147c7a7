/*
 * Draws shared pieces of the menu screens: item cards whose text scrolls on its own, framed side
 * panels, a vertical icon list and a small stats box. Subclasses use the per-panel state and the
 * empty hook methods. Layout values such as panelWidth9, panelHeight9, originX and originY are
 * static and shared by every panel. cinitclone sets their defaults during class initialization,
 * and clears zeroes them. Each constructor call also overwrites menuX, menuY and blinkDuration,
 * and onOpen pairs with tickBlink to hide a panel for blinkDuration ticks.
 */
package game5;

public class GamePanel extends UiPainter  {
	public String	name;
	public int		state;
	public byte		kind = 0;
	public int		lineHeight	= 0;
			public static int	gridWidth;
			public static int	originX;
			public static int	panelWidth9;
			public static int	panelHeight9;
			public static int	originY;
			public static int	rowHeight;
	private int		defaultWidth;
	private int		defaultHeight;
	public int		posX;
	public int		posY;
	public int		gap;
	public int		boxX;
	public int		boxY;
	public int		boxWidth;
	public int		boxHeight;
	public int		lineCount;
	public int		tickOffset = 0;
	public byte		pendingKind = -1;
	public boolean	visible = true;
	public boolean	wideMode = false;
	public byte		blinkTimer = 0;
			public static byte		blinkDuration;
			public static int	menuX;
			public static int	menuY;
			public static ImageHolder[]	icons;
			public static SpriteSheet	iconsA;
			public static SpriteSheet	iconsB;
			public static SpriteSheet	iconsC;
			public static SpriteSheet	iconsD;
			public static CountdownTimer		timerA;
			public static CountdownTimer		timerB;
			public static CountdownTimer		timerC;
			public static CountdownTimer		timerD;
			public static CountdownTimer		timerE;
	               /**
	                * Scroll counter for drawItemCardBody: -1 turns scrolling off, and any other
	                * value shifts the card text up by tipState*2/3 pixels.
	                */
	               private static int	tipState;
	               /**
	                * Delay counter for the scroll. It counts up while waiting to start and runs
	                * from -70 back up while paused at the end.
	                */
	               private static int	tipTimer;
	               private static int	tipTextColor;
	               /**
	                * drawDialogSide fills its body with tipColor and draws its 1-pixel top and
	                * bottom lines in tipTextColor.
	                */
	               private static int	tipColor;
			public static int	tickCount;
			public static int	frameCount;
	static
	{
		Static.regClass(101);
		cinitclone();
	}
	public GamePanel()
	{
		// wideMode needs both a screen at least 300 pixels tall and the global wide-layout flag.
		if (GameCanvas.screenHeight >= 300 && GameState.wideLayoutEnabled)
		{
			wideMode	= true;
		}
		menuX	= GameCanvas.screenWidth - 77;
		menuY	= 4;
		lineCount	= 5;
		defaultWidth	= 100;
		defaultHeight	= 40;
		// With the default 225x194 panel the box is 155x162, and boxX works out to originX + 112 -
		// 77 + 10 = originX + 45.
		boxWidth	= panelWidth9 - 70;
		boxHeight	= panelHeight9 - 32;
		boxX	= originX + panelWidth9 / 2 - boxWidth / 2 + 10;
		boxY	= originY + 32;
		blinkDuration	= 15;
	}
	public void onResize(int p_size)
	{
	}
	public void onOpen()
	{
		visible	= false;
		// onOpen hides the panel so that tickBlink can count down before it shows again. state 0
		// selects the first entry, and -1 means nothing is selected.
		if (GameState.hasDefaultSelection())
		{
			state	= 0;
		}
		else
		{
			state	= -1;
		}
	}
	public void paint(Painter p_graphics)
	{
		super.paint(p_graphics);
	}
	public void reset()
	{
	}
	public void handleKeys()
	{
		super.handleKeys();
	}
	public void handleTouch()
	{
		super.handleTouch();
	}
	public final void drawItemCard(Painter p_graphics, GameItem p_item, ObjectList p_items, int p_x, int p_y, boolean p_full, Unit p_skillData, int p_level)
	{
		// Mode 0 and the default 100x40 size are passed on, but the body replaces width and height
		// with the item's own panel size.
		GamePanel.drawItemCardBody(p_graphics, p_item, p_items, (byte)0, p_x, p_y, defaultWidth, defaultHeight, p_full, p_skillData, p_level);
	}
	public static void drawItemCardBody(Painter p_graphics, GameItem p_item, ObjectList p_items, byte p_mode, int p_x, int p_y, int p_width, int p_height, boolean p_full, Unit p_skillData, int p_level)
	{
		int nameWidth = 0;
		// auto-scroll descriptions that are taller than the card
		if (p_item != null)
		{
			p_width	= p_item.panelWidth;
			// The visible height is the item's full height minus the part that overflows and has
			// to scroll.
			p_height	= p_item.panelHeight - p_item.scrollOffset;
			if (p_item.scrollOffset > 0)
			{
				// Trace with scrollOffset 30 and lineHeight 16. The timer counts 100 calls (40
				// when catalogId is negative) while tipState stays 0. tipState then grows by one
				// per call until tipState*2/3 passes 38, at tipState 59. The timer then jumps to
				// -70 and the text holds about 60 calls. At -10 both counters reset and the cycle
				// starts again.
				if (tipTimer >= (p_item.catalogId >= 0 ? 100 : 40))
				{
					++tipState;
				}
				else if (tipTimer >= 0)
				{
					tipState	= 0;
				}
				if (tipState * 2 / 3 > p_item.scrollOffset + GameState.lineHeight / 2)
				{
					if (tipTimer > 0)
					{
						tipTimer	= -70;
					}
					else if (tipTimer >= -10)
					{
						tipState	= 0;
						tipTimer	= 0;
					}
				}
				++tipTimer;
			}
			else
			{
				tipState	= -1;
				tipTimer	= 0;
			}
		}
		else
		{
			tipState	= -1;
			tipTimer	= 0;
		}
		// The frame is 2 pixels larger on every side than the content area.
		GamePanel.drawTabbedPanel(p_graphics, p_x - 2, p_y - 2, p_width + 4, p_height + 4, (byte)1, 6);
		int iconOffset	= 0;
		int iconMode	= 0;
		// From here on p_item is read without a null check, so callers must pass an item.
		if (p_item.isNew == 1)
		{
			iconOffset	= 4;
			iconMode	= 1;
		}
		// A "new" ribbon alone shifts the name 4 pixels right, and an owner badge alone shifts it
		// 4 pixels left. With both, the name stays centred and each icon is later pushed 8 pixels
		// out.
		if (p_item.ownerClass > 0 && p_item.ownerClass <= 5)
		{
			if (p_item.isNew == 1)
			{
				iconOffset	= 0;
				iconMode	= 2;
			}
			else
			{
				iconOffset	= -4;
				iconMode	= 1;
			}
		}
		if (p_full)
		{
			drawShadowedText(p_graphics, new StringBuffer().append(p_item.displayName).append(" ").append(Strings.levelPrefix).append(".").append(p_item.maxDamage).toString(), p_x + p_width / 2 + iconOffset, p_y, 2, p_item.subType);
		}
		else if (p_item.compact == 1 && p_item.catalogId >= 0 || p_item.subType == 9)
		{
			drawIconText(p_graphics, p_item.displayName, p_x + p_width / 2 + iconOffset, p_y, 7);
		}
		else
		{
			drawShadowedText(p_graphics, p_item.displayName, p_x + p_width / 2 + iconOffset, p_y, 2, p_item.subType);
		}
		// Once the name is drawn, iconOffset becomes the gap between the name edge and each icon.
		// The name width is always measured with nameFont.
		if (iconMode > 0)
		{
			nameWidth	= Fonts.nameFont.stringWidth(p_item.displayName);
			if (iconMode == 2)
			{
				iconOffset	= 8;
			}
			else
			{
				iconOffset	= MathUtil.abs(iconOffset);
			}
		}
		if (p_item.isNew == 1)
		{
			p_graphics.drawImage(ribbonB, p_x + p_width / 2 - nameWidth / 2 - iconOffset, p_y + 5, 3);
		}
		if (p_item.ownerClass > 0 && p_item.ownerClass <= 5)
		{
			// Owner badges are 15x15 frames stacked vertically, so ownerClass 3 takes the frame at
			// y 30.
			p_graphics.drawRegion(ribbonC, 0, (p_item.ownerClass - 1) * 15, 15, 15, 0, p_x + p_width / 2 + nameWidth / 2 + iconOffset, p_y + 5, 3);
		}
		p_y	+= GameState.lineHeight;
		p_height	-= GameState.lineHeight;
		if (p_item.compact == 1)
		{
			p_graphics.drawImage(ribbonD, p_x + p_width / 2, p_y + 4, 3);
			p_y	+= 14;
			p_height	-= 14;
		}
		// Decoration slots sit 22 pixels apart and are centred. With three slots decoHalfSpan is
		// 22, so they fall at centre-22, centre and centre+22. The last `cooldown` slots take the
		// lower frame of panelBgC.
		if (p_item.decoIds != null && p_item.hasAnimation > 0)
		{
			int decoHalfSpan	= (p_item.hasAnimation - 1) * 22 / 2;
			int decoIndex	= 0;
			for (decoIndex = 0; decoIndex < p_item.hasAnimation; ++decoIndex)
			{
				if (decoIndex >= p_item.hasAnimation - p_item.cooldown)
				{
					p_graphics.drawRegion(panelBgC, 0, 20, 20, 20, 0, p_x + p_width / 2 + decoIndex * 22 - decoHalfSpan, p_y + 10, 3);
				}
				else
				{
					p_graphics.drawRegion(panelBgC, 0, 0, 20, 20, 0, p_x + p_width / 2 + decoIndex * 22 - decoHalfSpan, p_y + 10, 3);
				}
				ImageCache deco;
				// A slot image is drawn only if its id exists and the cached image is ready.
				// Otherwise the slot background is left empty.
				if (p_item.decoIds != null && decoIndex <= p_item.decoIds.length - 1 && (deco	= ImageCache.get(p_item.decoIds[decoIndex])).ready)
				{
					deco.draw(p_graphics, p_x + p_width / 2 + decoIndex * 22 - decoHalfSpan, p_y + 10, 20);
				}
			}
			p_y	+= 24;
			p_height	-= 22;
		}
		if (tipState >= 0)
		{
			// While scrolling, the clip keeps the shifted lines inside the card. The translation
			// set here is undone by the restore after the loop.
			p_graphics.setClip(p_x, p_y - 2, p_width, p_height);
			Painter.onPause();
			Painter.onResume();
			p_graphics.translate(0, -(tipState * 2 / 3));
		}
		for (int line = 0; line < p_item.modifiers.size(); ++line)
		{
			ItemSlot2 slot	= (ItemSlot2)p_item.modifiers.get(line);
			byte indent	= (byte)0;
			AnimState anim;
			// Only the first line of an item with a positive catalogId gets an icon. That line's
			// text is indented 12 pixels to make room.
			if (p_item.catalogId > 0 && line == 0 && (anim	= SpriteLoader.load((short)(400 + p_item.catalogId), SpriteLoader.itemIconGroup, (short)4500)) != null && anim.image != null)
			{
				p_graphics.drawImage(anim.image, p_x + 6, p_y + 5, 3);
				indent	= 12;
			}
			// For kind 105 with an enhancement, the second-to-last line always uses style 5.
			if (p_item.kind == 105 && p_item.enhanceLevel > 0 && line == p_item.modifiers.size() - 2)
			{
				frameForIndex(5).drawString(p_graphics, slot.getText(), p_x + indent + 4, p_y, 0);
			}
			else if (slot.rank >= ItemSlot2.sentinelMax)
			{
				// A rank at or above sentinelMax counts as reached when the skill level plus 100
				// is at least that rank, and then style 1 replaces the slot's tier.
				if (p_skillData != null && p_skillData.level + 100 >= slot.rank)
				{
					frameForIndex(1).drawString(p_graphics, slot.getText(), p_x + indent + 4, p_y, 0);
				}
				else
				{
					frameForIndex(slot.tier).drawString(p_graphics, slot.getText(), p_x + indent + 4, p_y, 0);
				}
			}
			else if (slot.rank == ItemSlot2.sentinelMid)
			{
				frameForIndex(slot.tier).drawString(p_graphics, slot.getText(), p_x + indent + p_width / 2, p_y, 2);
			}
			else if (slot.rank == ItemSlot2.sentinelHigh)
			{
				// The value shown is p_level when it is positive and otherwise the item's
				// enhanceLevel.
				int value	= 0;
				if (p_level > 0)
				{
					value	= p_level;
				}
				else if (p_item != null)
				{
					value	= p_item.enhanceLevel;
				}
				frameForIndex(slot.tier).drawString(p_graphics, new StringBuffer().append(slot.getText()).append("+").append(value).append(" ---").toString(), p_x + indent + p_width / 2, p_y, 2);
			}
			else if (slot.rank == ItemSlot2.sentinelTop)
			{
				String text	= null;
				int value	= 0;
				if (p_level > 0)
				{
					value	= p_level;
				}
				else if (p_item != null)
				{
					value	= p_item.enhanceLevel;
				}
				// A negative index means the slot carries a ready-made label instead of a
				// template.
				if (slot.index < 0)
				{
					text	= slot.label;
				}
				else
				{
					text	= GameItem.describeTemplate((short)slot.index, slot.id, value, p_item.enhanceLevel);
				}
				frameForIndex(slot.tier).drawString(p_graphics, text, p_x + indent + 4, p_y, 0);
				// A second list entry at the same line index is drawn right after this text. Its x
				// is the text width in style 6 plus 7, and the indent is not added.
				if (p_items != null && line < p_items.size())
				{
					ItemSlot2 extraSlot	= (ItemSlot2)p_items.get(line);
					value	= frameForIndex(6).stringWidth(text) + 7;
					frameForIndex(extraSlot.tier).drawString(p_graphics, extraSlot.label, p_x + value, p_y, 0);
				}
			}
			else
			{
				frameForIndex(slot.tier).drawString(p_graphics, slot.getText(), p_x + indent + 4, p_y, 0);
			}
			p_y	+= GameState.lineHeight;
		}
		if (tipState >= 0)
		{
			Painter.onShow();
			Painter.onHide();
			GameState.restoreClip(p_graphics);
		}
	}
	public static void drawHeader(Painter p_graphics, int p_level, boolean p_noExp, byte p_style)
	{
		// Screen 118 always gets the full header even when the compact header is on.
		if (GameState.compactHeader && Config.current.screenId != 118)
		{
			Formatter.drawCompact(p_graphics, GameCanvas.centerX - 160, 3 + WorldScreen.cameraOffset);
		}
		else
		{
			Formatter.drawFull(p_graphics, 3, 3 + WorldScreen.cameraOffset, true, Fonts.headerFont);
			GamePanel.drawMenuPanel(p_graphics, GameCanvas.screenWidth - 78, 4 + WorldScreen.cameraOffset, p_noExp);
		}
		if (p_style == 0)
		{
			// p_level is the x coordinate in both frame calls.
			GamePanel.drawDialogSide(p_graphics, p_level, originY, panelWidth9, panelHeight9);
		}
		else
		{
			drawWindowFrame(p_graphics, p_level, originY, panelWidth9, panelHeight9, 0);
		}
	}
	public static void drawDialogSide(Painter p_graphics, int p_x, int p_y, int p_width, int p_height)
	{
		int offset	= 0;
		p_graphics.setColor(tipColor);
		p_graphics.fillRect(p_x + 9, p_y, p_width - 18, p_height);
		// Only whole 40-pixel side tiles are drawn here. For a height of 194 that gives tiles at
		// 0, 40, 80 and 120, and the 34-pixel remainder is drawn below them at 160.
		for (offset = 0; offset < p_height - 39; offset += 40)
		{
			p_graphics.drawRegion(icons[0], 0, 0, 20, 40, 2, p_x, p_y + offset, 0);
			p_graphics.drawImage(icons[0], p_x + p_width, p_y + offset, 24);
		}
		if (p_height % 40 != 0)
		{
			p_graphics.drawRegion(icons[0], 0, 0, 20, p_height % 40, 2, p_x, p_y + p_height - p_height % 40, 0);
			p_graphics.drawRegion(icons[0], 0, 0, 20, p_height % 40, 0, p_x + p_width, p_y + p_height - p_height % 40, 24);
		}
		p_graphics.setColor(tipTextColor);
		p_graphics.fillRect(p_x + 9, p_y - 1, p_width - 18, 1);
		p_graphics.fillRect(p_x + 9, p_y + p_height, p_width - 18, 1);
		// The four corners reuse one 9x3 piece of icons[1] with different transforms.
		p_graphics.drawRegion(icons[1], 0, 0, 9, 3, 3, p_x, p_y - 3, 0);
		p_graphics.drawRegion(icons[1], 0, 0, 9, 3, 1, p_x + p_width, p_y - 3, 24);
		p_graphics.drawRegion(icons[1], 0, 0, 9, 3, 2, p_x, p_y + p_height, 0);
		p_graphics.drawRegion(icons[1], 0, 0, 9, 3, 0, p_x + p_width, p_y + p_height, 24);
	}
	public static void drawPlayerList(Painter p_graphics, int p_x, ObjectList p_list, int p_index)
	{
		p_x	+= 22;
		int startY	= 0;
		// The list starts 36 pixels below the panel top. If that would run more than half a row
		// past the panel bottom, the list is centred instead. With rowHeight 30 and six items, 216
		// exceeds 209, so startY becomes originY + 22.
		if ((startY	= originY + 36) + p_list.size() * rowHeight > originY + panelHeight9 + rowHeight / 2)
		{
			startY	= originY + panelHeight9 / 2 - p_list.size() * rowHeight / 2 + rowHeight / 2;
		}
		p_graphics.setColor(-2573687);
		if (GameState.status.isStatusSet())
		{
			p_graphics.setColor(-805042);
		}
		// The title bar is three quarters of the panel width, which is 168 pixels for a 225-pixel
		// panel.
		p_graphics.fillRoundRect(p_x + (panelWidth9 - 22) / 2 - panelWidth9 / 4 * 3 / 2, originY + 7, panelWidth9 / 4 * 3, 16);
		if (p_list != null)
		{
			for (int index = 0; index < p_list.size(); ++index)
			{
				GamePanel panel	= (GamePanel)p_list.get(index);
				AnimState anim;
				// Icon sprites are 200+kind, or 260+kind with the alternate set, and the highlight
				// overlay is 230+kind.
				short spriteId	= (short)(200 + panel.kind);
				if (GameState.altIconSet)
				{
					spriteId	= (short)(260 + panel.kind);
				}
				if ((anim	= SpriteLoader.load(spriteId, SpriteLoader.menuIconGroup, (short)9000)) != null && anim.image != null)
				{
					p_graphics.drawImage(anim.image, p_x, startY + index * rowHeight, 3);
				}
				if (p_index == index)
				{
					// With no status set, the highlight shows for 7 of every 16 ticks. With a
					// status set it stays on.
					if ((GameState.status.isStatusSet() || tickCount % 16 < 7) && (anim	= SpriteLoader.load((short)(230 + panel.kind), SpriteLoader.menuIconGroup, (short)9000)) != null && anim.image != null)
					{
						p_graphics.drawImage(anim.image, p_x, startY + index * rowHeight, 3);
					}
					// The selected entry's name goes in the title bar, except for kind 2. It is
					// outlined while a status is set.
					if (panel.kind != 2 && GameState.status.isStatusSet())
					{
						drawOutlinedText(p_graphics, panel.name, p_x + (panelWidth9 - 22) / 2, originY + 9, 2, 6, 5);
					}
					else if (panel.kind != 2)
					{
						Fonts.titleFont.drawString(p_graphics, panel.name, p_x + (panelWidth9 - 22) / 2, originY + 9, 2);
					}
				}
				// Each kind from 2, 3, 4 and 6 has its own condition for a marker, which blinks on
				// for 8 of every 10 frames.
				if (panel.kind == 2 && Hero.cooldownTicks > 0 || panel.kind == 3 && Hero.ready || panel.kind == 4 && ItemListScreen2.ready || panel.kind == 6 && WorldScreen.hoverCount > 0)
				{
					if (GameState.frameCounter % 10 < 8)
					{
						p_graphics.drawImage(InventoryScreen.selectedMark, p_x + 10, startY - 10 + index * rowHeight, 3);
					}
				}
			}
		}
	}
	public static void drawMenuPanel(Painter p_graphics, int p_x, int p_y, boolean p_noExp)
	{
		// Each stats row is 13 pixels tall and has a 64-pixel rule below it.
		drawTabbedPanel(p_graphics, p_x, p_y, 74, 54, (byte)1, 2);
		p_graphics.setColor(-8690870);
		statIcons.drawFrame(0, p_x + 13, p_y + 7, 0, 3, p_graphics);
		// In p_noExp mode the box shows two values from altStats, and only if altStats exists.
		if (p_noExp)
		{
			if (WorldScreen.player.altStats != null)
			{
				Fonts.valueFont.drawString(p_graphics, formatAmount(WorldScreen.player.altStats.firstValue), p_x + 20, p_y + 2, 0);
			}
		}
		else
		{
			Fonts.valueFont.drawString(p_graphics, formatAmount(Hero.elapsed), p_x + 20, p_y + 2, 0);
		}
		p_y	+= 13;
		p_graphics.fillRect(p_x + 5, p_y, 64, 1);
		statIcons.drawFrame(1, p_x + 13, p_y + 7, 0, 3, p_graphics);
		if (p_noExp)
		{
			if (WorldScreen.player.altStats != null)
			{
				Fonts.valueFont.drawString(p_graphics, formatAmount(WorldScreen.player.altStats.secondValue), p_x + 20, p_y + 2, 0);
			}
		}
		else
		{
			Fonts.secondaryValueFont.drawString(p_graphics, formatAmount(WorldScreen.player.secondStat), p_x + 20, p_y + 2, 0);
		}
		p_y	+= 13;
		p_graphics.fillRect(p_x + 5, p_y, 64, 1);
		if (!p_noExp)
		{
			statIcons.drawFrame(7, p_x + 12, p_y + 7, 0, 3, p_graphics);
			Fonts.tertiaryValueFont.drawString(p_graphics, formatAmount(WorldScreen.player.thirdStat), p_x + 20, p_y + 2, 0);
			p_y	+= 13;
			p_graphics.fillRect(p_x + 5, p_y, 64, 1);
			statIcons.drawFrame(9, p_x + 12, p_y + 7, 0, 3, p_graphics);
			Fonts.valueFont.drawString(p_graphics, formatAmount(WorldScreen.player.fourthStat), p_x + 20, p_y + 2, 0);
		}
	}
	public static void drawPlainMenu(Painter p_graphics, int p_x, int p_y)
	{
		drawTabbedPanel(p_graphics, p_x, p_y, 74, 54, (byte)1, 2);
		p_graphics.setColor(-8690870);
		statIcons.drawFrame(0, p_x + 13, p_y + 7, 0, 3, p_graphics);
		Fonts.valueFont.drawString(p_graphics, formatAmount(Hero.elapsed), p_x + 20, p_y + 2, 0);
		p_y	+= 13;
		p_graphics.fillRect(p_x + 5, p_y, 64, 1);
		statIcons.drawFrame(1, p_x + 13, p_y + 7, 0, 3, p_graphics);
		Fonts.secondaryValueFont.drawString(p_graphics, formatAmount(WorldScreen.player.secondStat), p_x + 20, p_y + 2, 0);
		p_y	+= 13;
		p_graphics.fillRect(p_x + 5, p_y, 64, 1);
		statIcons.drawFrame(7, p_x + 12, p_y + 7, 0, 3, p_graphics);
		Fonts.tertiaryValueFont.drawString(p_graphics, formatAmount(WorldScreen.player.thirdStat), p_x + 20, p_y + 2, 0);
		p_y	+= 13;
		p_graphics.fillRect(p_x + 5, p_y, 64, 1);
		// Unlike drawMenuPanel, the fourth row shows bonusStat with icon frame 8.
		statIcons.drawFrame(8, p_x + 12, p_y + 7, 0, 3, p_graphics);
		Fonts.quaternaryValueFont.drawString(p_graphics, formatAmount(WorldScreen.player.bonusStat), p_x + 20, p_y + 2, 0);
	}
	public void tickBlink()
	{
		if (!visible)
		{
			++blinkTimer;
			// blinkDuration is static. It is 0 until the first constructor call sets it to 15, so
			// before that a panel becomes visible on its first tick.
			if (blinkTimer >= blinkDuration)
			{
				visible	= true;
				onBlinkEnd();
			}
		}
		else
		{
			// Keeping the timer at 0 while visible means each hide starts a full countdown.
			blinkTimer	= (byte)0;
		}
	}
	public void onBlinkEnd()
	{
	}
	public final void placeAt(GameItem p_item, int p_dx, int p_dy)
	{
		int width	= defaultWidth;
		int height	= defaultHeight;
		if (p_item != null)
		{
			width	= p_item.panelWidth;
			height	= p_item.panelHeight - p_item.scrollOffset;
		}
		// Centres on p_dx and then clamps. Example: screen width 240, width 100, p_dx 220 gives
		// posX 170, which is moved to 136. The left limit of 8 is checked last, so it wins when
		// the card is too wide.
		posX	= p_dx - width / 2;
		if (posX + width > GameCanvas.screenWidth - 4)
		{
			posX	= GameCanvas.screenWidth - width - 4;
		}
		if (posX < 8)
		{
			posX	= 8;
		}
		posY	= p_dy;
		// The bottom clamp comes last, so on a short screen it can push the card above the top
		// limit.
		if (posY < originY + GameState.margin)
		{
			posY	= originY + GameState.margin;
		}
		if (posY + height > GameCanvas.screenHeight - GameState.margin - 8)
		{
			posY	= GameCanvas.screenHeight - GameState.margin - height - 8;
		}
	}
	public void onHide()
	{
	}
	public void onEvent(short p_event, byte p_data)
	{
	}
	public void onShow()
	{
	}
	public void onRefresh()
	{
	}
	public Button getHelper()
	{
		// The base panel has no helper button, and callers get null.
		return null;
	}
	public void onItems(ObjectList p_items)
	{
	}
	public static void cinitclone()
	{
		// The default panel size here also sets the geometry that the constructor and the draw
		// methods derive from it.
		panelWidth9	= 225;
		panelHeight9	= 194;
		blinkDuration	= (byte)0;
		timerA	= new CountdownTimer();
		timerB	= new CountdownTimer();
		timerC	= new CountdownTimer();
		timerD	= new CountdownTimer();
		timerE	= new CountdownTimer();
		tipState	= -1;
		tipTextColor	= -9809615;
		tipColor	= -399954;
		tickCount	= 0;
		frameCount	= 0;
	}
	public static void clears()
	{
		// The static object fields become null here, so cinitclone must run again before the
		// timers are used.
		GamePanel.gridWidth	= 0;
		GamePanel.originX	= 0;
		GamePanel.panelWidth9	= 0;
		GamePanel.panelHeight9	= 0;
		GamePanel.originY	= 0;
		GamePanel.rowHeight	= 0;
		GamePanel.blinkDuration	= 0;
		GamePanel.menuX	= 0;
		GamePanel.menuY	= 0;
		GamePanel.icons	= null;
		GamePanel.iconsA	= null;
		GamePanel.iconsB	= null;
		GamePanel.iconsC	= null;
		GamePanel.iconsD	= null;
		GamePanel.timerA	= null;
		GamePanel.timerB	= null;
		GamePanel.timerC	= null;
		GamePanel.timerD	= null;
		GamePanel.timerE	= null;
		GamePanel.tipState	= 0;
		GamePanel.tipTimer	= 0;
		GamePanel.tipTextColor	= 0;
		GamePanel.tipColor	= 0;
		GamePanel.tickCount	= 0;
		GamePanel.frameCount	= 0;
	}
}
