/*
 * Shows the hero's quest list (HeroActor.quests) as a scrolling column of rows, each with a state
 * icon, a title line and a level line. initLayout sizes the scroller from the quest count and sets
 * the starting focus. handleKeys and handlePointer move focusState and call selectItem, which
 * loads the two marquee texts and sets centerButton; a tap on the already focused row, or action
 * 0, opens a MsgDialog for the selected quest. onUpdate advances the scroller, divider thumb and
 * marquees each tick, and paint reads their offsets to draw the rows inside a translated clip.
 */
package game9;

public final class ItemListPanel4 extends ItemMenu2 
{

	/**
	 * Vertical scroll state. drawFrame subtracts its offset, and paint and handlePointer use the
	 * offset to map between rows and y; initLayout replaces it with one sized to the list.
	 */
	private ScrollBar2 scroller;
	/**
	 * Quest last loaded by selectItem; onPointerPress action 0 does nothing while this is still
	 * null.
	 */
	private QuestNpc selected;
	/**
	 * Horizontal text scrollers for the focused row's title and level line; paint shifts that
	 * row's text left by their offset while they are scrolling.
	 */
	private ImageLoader nameMarquee;
	private ImageLoader priceMarquee;
	private ScrollBar divider;
	private int visibleRows;
	/** The centre button last set from a keypad selection. */
	private MapActor lastCenterKey;
	/**
	 * Shared by all instances: each constructor replaces it, and clears sets it back to null.
	 */
	public static MapActor infoButton;
	public static boolean loaded;
	/**
	 * Registers the class under id 79 and resets loaded when the class is initialised.
	 */
	static 
	{
		Static.regClass(79);
		cinitclone();
	}


	public ItemListPanel4(String title)
	{
		nameMarquee = new ImageLoader(0);
		priceMarquee = new ImageLoader(0);
		divider = new ScrollBar();
		visibleRows = 0;
		label = title;
		scroller = new ScrollBar2();
		kind = 4;
		cellSize = 32;
		// cellSize is the row height in pixels: 32, or 36 when compact.
		if(compact)
			cellSize = 36;
		infoButton = new MapActor(Strings.detailsLabel, 0, this);
		// Each width is the inner width minus margin, the 16 px icon column and the text indent
		// (14 for the name, 20 for the level), matching the x positions paint uses.
		nameMarquee = new ImageLoader(innerWidth - (margin + 16 + 14));
		priceMarquee = new ImageLoader(innerWidth - (margin + 16 + 20));
		// The extra row covers a row that is only partly visible while scrolled. With innerHeight
		// 200 and cellSize 32 this gives 200/32 + 1 = 7.
		visibleRows = (innerHeight / cellSize) + 1;
	}

	/**
	 * Reads the inner bounds and the quest count once, so the scroll range does not follow later
	 * changes to the list until this runs again.
	 */
	public final void initLayout()
	{
		// The scroll range is rows*cellSize - innerHeight + 3*margin. With 10 rows, cellSize 32,
		// innerHeight 200 and margin 8 that is 320 - 200 + 24 = 144. It goes negative when
		// the list fits.
		int scrollRange = HeroActor.quests.size() * cellSize - innerHeight + margin * 3;
		scroller = new ScrollBar2(innerX, innerY, innerWidth, innerHeight, scrollRange, true);
		// The divider sits just right of the inner area, starting half a margin down, and is
		// 2*margin shorter than it.
		divider.setBounds(innerX + innerWidth + margin, innerY + margin / 2, innerHeight - (margin << 1), -7967666);
		if(GameState.isKeypadMode())
		{
			// Keypad mode starts on row 0. Pointer mode starts with focus -1, so the first tap on
			// a row only focuses it and a second tap opens it.
			focusState = 0;
			if(HeroActor.quests.size() > 0)
			{
				selectItem(focusState);
				if(selected != null)
					centerButton = selected.getButton();
			} else
			{
				centerButton = null;
			}
			lastCenterKey = centerButton;
		} else
		{
			focusState = -1;
		}
	}

	public final void onPointerPress(int action, int arg)
	{
		// Only action 0 is handled, and it opens the details dialog for the selected quest.
		switch(action)
		{
		case 0:
			if(selected == null)
				return;
			openDetails();
			break;
		}
	}

	public final void paint(ScreenGraphics out)
	{
		GameState.resetClip(out);
		HudPanel.drawTab(out, innerX, innerY, innerWidth, innerHeight - margin, (byte)0, 4);
		ScreenGraphics.flushBuffer();
		ScreenGraphics.beginFrame();
		drawFrame(out);
		// Rows are laid out in translated coordinates: row i's top is 2*margin + i*cellSize.
		int y = margin << 1;
		int rowX = margin + 16;
		int start;
		// Only rows near the scroll offset are drawn. For example, offset 70 with cellSize 32 gives
		// start 2, so rows 2 to 8 are drawn. y matches because drawFrame has translated by
		// -offset.
		int end = (start = scroller.offset / cellSize) + visibleRows;
		y += cellSize * start;
		for(int i = start; i < end; i++)
		{
			if(i >= 0 && i < HeroActor.quests.size())
			{
				QuestNpc q = (QuestNpc)HeroActor.quests.get(i);
				HudPanel.questStateIcons.drawFrame(q.state + 1, rowX + 6, y + cellSize / 4, 0, 3, out);
				// the focused row scrolls its text once the list has stopped moving
				if(!nameMarquee.scrolling && !priceMarquee.scrolling || focusState != i || !GameState.currentScreen.isActiveState() || scroller.offset != scroller.target)
				{
					if(q.state == 0)
						Fonts.faded.drawString(out, (new StringBuffer()).append(Strings.questPrefix).append(q.type != 0 ? "" : q.getTypeName()).toString(), rowX + 14, y - 2, 0);
					else
						Fonts.boldFont.drawString(out, (new StringBuffer()).append(q.title).append(q.getTypeName()).toString(), rowX + 14, y - 2, 0);
					Fonts.smallFont.drawString(out, q.levelText, rowX + 20, (y + GameState.fontHeight) - 2 - 2, 0);
				} else
				{
					// The clip narrows to the name marquee width so the shifted text stays in its
					// column; drawFrame then reapplies the list clip for the rows after it.
					out.setClip(rowX + 14, y - 2, nameMarquee.width, cellSize);
					if(q.state == 0)
						Fonts.faded.drawString(out, (new StringBuffer()).append(Strings.questPrefix).append(q.type != 0 ? "" : q.getTypeName()).toString(), (rowX + 14) - nameMarquee.offset, y - 2, 0);
					else
						Fonts.boldFont.drawString(out, (new StringBuffer()).append(q.title).append(q.getTypeName()).toString(), (rowX + 14) - nameMarquee.offset, y - 2, 0);
					Fonts.smallFont.drawString(out, q.levelText, rowX + 20 - priceMarquee.offset, ((y + GameState.fontHeight) - 2) - 2, 0);
					drawFrame(out);
				}
				// The arrow bobs 0 to 2 px left, since (frameCount/2)%3 cycles every 6 frames.
				if(focusState == i && GameState.currentScreen.isActiveState())
					out.drawRegion(HudPanel.arrowImage, 0, 0, 12, 16, 4, rowX - (GameState.frameCount / 2) % 3, y + 4, 10);
			}
			y += cellSize;
		}

		if(GameState.currentScreen.isActiveState())
		{
			super.paint(out);
			// The divider is drawn only when the list is longer than the panel.
			if(scroller.maxOffset > 0)
				divider.draw(out);
		}
		ScreenGraphics.endFrame();
		ScreenGraphics.resetFrame();
	}

	/**
	 * Applies the list clip in screen coordinates, then translates so (0,0) is the list's
	 * top-left, moved up by the scroll offset.
	 */
	private void drawFrame(ScreenGraphics out)
	{
		GameState.resetClip(out);
		out.setClip(innerX - 1, innerY + 1, innerWidth + 2, (innerHeight - 1 - margin) - 1);
		out.translate(innerX, innerY);
		out.translate(0, -scroller.offset);
	}

	public final void onUpdate()
	{
		scroller.update();
		divider.updateThumb(scroller.offset, scroller.maxOffset);
		nameMarquee.update();
		ImageLoader loader;
		// The level marquee is stepped here. While it is scrolling, delay counts up, and once it
		// passes 10 the offset grows by speed each tick until it reaches limit. Offset and delay
		// then reset to 0, so it waits and runs again. When it is not scrolling it stays at 0.
		if((loader = priceMarquee).scrolling)
		{
			loader.delay++;
			if(loader.delay > 10)
				loader.offset += loader.speed;
			if(loader.offset < loader.limit)
				return;
		}
		loader.offset = 0;
		loader.delay = 0;
	}

	public final void handleKeys()
	{
		boolean updated = false;
		if(GameState.isKeyPressed(1))
		{
			focusState--;
			GameState.releaseKey(1);
			updated = true;
		} else
		if(GameState.isKeyPressed(3))
		{
			focusState++;
			GameState.releaseKey(3);
			updated = true;
		}
		// Keys 0 and 2 set active state 0 on the current screen. Both keys are released so the
		// press is not handled again on the next tick.
		if(GameState.isKeyPressed(0) || GameState.isKeyPressed(2))
		{
			GameState.currentScreen.setActiveState((byte)0);
			GameState.releaseKey(0);
			GameState.releaseKey(2);
		}
		if(updated)
		{
			// Focus is clamped to the last quest index before selectItem reads the list.
			focusState = HudPanel.clamp(focusState, HeroActor.quests.size() - 1, false);
			selectItem(focusState);
			if(selected != null)
			{
				centerButton = selected.getButton();
				lastCenterKey = centerButton;
			}
			if(GameState.isKeypadMode())
				scroller.scrollTo((focusState + 1) * cellSize - innerHeight / 2);
		}
		super.handleKeys();
	}

	public final void handlePointer()
	{
		scroller.handlePointer();
		if(GameState.pointerPressed && HeroActor.quests.size() > 0 && GameState.isPointerIn(innerX, innerY, innerWidth, innerHeight))
		{
			int index;
			// The row index is (pointerY - innerY + offset)/cellSize. For example, a tap 50 px
			// below the top at offset 70 gives 120/32 = 3.
			if((index = (GameState.pointerY - innerY + scroller.offset) / cellSize) >= 0 && index < HeroActor.quests.size())
			{
				selectItem(index);
				centerButton = selected.getButton();
				if(focusState == index)
					openDetails();
				else
					focusState = index;
			}
			// Clearing pointerPressed consumes the tap before super.handlePointer runs.
			GameState.pointerPressed = false;
		}
		super.handlePointer();
	}

	/**
	 * Sets the title marquee to the title plus the type name, or only questPrefix for a state 0
	 * quest, and sets the level marquee to levelText.
	 */
	private void selectItem(int index)
	{
		selected = (QuestNpc)HeroActor.quests.get(index);
		if(selected != null)
		{
			String extra = (new StringBuffer()).append(selected.title).append(selected.getTypeName()).toString();
			if(selected.state == 0)
				extra = Strings.questPrefix;
			nameMarquee.setText(extra, Fonts.defaultFont);
			priceMarquee.setText(selected.levelText, Fonts.smallFont);
		}
	}

	private void openDetails()
	{
		MsgDialog msg = new MsgDialog();
		msg.showMessage(selected, false);
		GameState.showDialog(msg);
	}

	public static void cinitclone()
	{
		loaded = false;
	}

	/**
	 * Drops the shared infoButton and clears loaded.
	 */
	public static void clears()
	{
		infoButton = null;
		loaded = false;
	}
}
