/*
 * Shows one unit in a modal panel: name plate, clan icon, HP and MP bars, level progress,
 * equipment slots, titles and model, with a Close button and, when the shared selectedSkill names
 * this unit, a Remove button. The inherited padding field holds the selected slot index, with -1
 * meaning none; handleKeys and handlePointerInput move it and keep selectedIcon in step with the
 * unit's equipment at that slot. onActivate opens a popup for selectedIcon after ten calls and, on
 * its first pass, copies badge and title ids from a matching visible entity, which can enlarge
 * extraHeight. drawHud reads all of this state each frame and paints the popup last so it overlays
 * the panel.
 */
package game8;

public final class Selection extends MenuScreen {
	
	private Unit unit;
	private int titleWidth = 120;
	/**
	 * Counts onActivate calls while an item is selected and no popup is shown; the popup opens
	 * when it reaches 10.
	 */
	private int animTimer;
	/**
	 * One [x, y] top-left corner per slot, filled once in the constructor and used for drawing,
	 * popup anchoring and hit tests.
	 */
	private int[][] slotPositions;
	private Button button2;
    private Item2 selectedIcon;
    private int popupX;
    private int popupY;
    /**
     * Grows by 15 for each badge or title id found in onActivate and then raises extraHeight if
     * larger.
     */
    private int bonusHeight;
    private int extraHeight = 0;
    private boolean popupShown = false;
    private boolean initialized = false;
    /**
     * Static, so the choice outlives this panel; it is cleared by commands 0 and 1 and by
     * cinitclone and clears.
     */
    public static Item3 selectedSkill;
    /**
     * Tick of the last clan icon frame change; iconFrame is the frame now shown.
     */
    private int lastFrame = 0;
    private int iconFrame = 0;

    static {
        Static.regClass(69);
        cinitclone();
    }

	public Selection(Unit unit) {
        bonusHeight = 0;
		this.unit = unit;
        button2 = null;
		items.clear();
		okButton = new Button(Strings.closeLabel, 1, this);
		okButton = Draw.positionButton(okButton, 2);
		// compareTo returning 0 means the skill's text equals the unit's name exactly.
		if(selectedSkill != null && selectedSkill.text.compareTo(unit.name) == 0)
		{
			button2 = new Button(Strings.removeLabel, 2, this);
			button2 = Draw.positionButton(button2, 0);
			button2 = Draw.positionButton(button2, 1);
			secondaryButton = button2;
		}
		primaryButton = okButton;
		panelWidth = 160;
        extraHeight = 0;
        // extraHeight collects sprite height beyond 52 plus 15 when the unit has titles; for
        // spriteHeight 70 and two titles it is 18 + 15 = 33, making panelHeight 140 + 18 = 158.
        if(unit.spriteHeight > 52)
        {
            extraHeight += unit.spriteHeight - 52;
        }
        if(unit.titleCount > 0)
        {
            extraHeight += 15;
        }
		panelHeight = 140;
        if(extraHeight > 15)
        {
            panelHeight += extraHeight - 15;
        }
		panelX = Screen2.centerX - panelWidth / 2;
		panelY = Screen2.centerY - panelHeight / 2;
		slotSize = 27;
		slotPositions = new int[PointList.slotCount][];
		// Rows start at panelY + 35 for slotSize 27, and each row is one slot tall.
		int top = (panelY + slotSize) - 7;
		top += 15;
		// With panelWidth 160, left is panelX + 13; odd slots sit (53 << 1) + 2 = 108 pixels
		// further right, so slots pair up in two columns, two per row.
		int left = panelX + panelWidth / 6 - slotSize / 2;
		for(int slot = 0; slot < slotPositions.length; slot++)
		{
			slotPositions[slot] = new int[2];
			// slots 8 and 9 are placed one row up and shifted toward the middle
			if(slot == 8)
			{
				// With slotSize 27, slot 8 lands at x = left + 33 and y = top + 74, which is 21
				// pixels above its regular row at top + 95; slot 9 mirrors it at x = left + 75.
				slotPositions[slot][0] = (left + slot % 2 * ((panelWidth / 3 << 1) + 2)) + slotSize * 5 / 4;
				slotPositions[slot][1] = (top - slotSize / 2 + (slot / 2) * slotSize) - slotSize + slotSize / 4;
			}
			else if(slot == 9)
			{
				slotPositions[slot][0] = (left + slot % 2 * ((panelWidth / 3 << 1) + 2)) - slotSize * 5 / 4;
				slotPositions[slot][1] = (top - slotSize / 2 + (slot / 2) * slotSize) - slotSize + slotSize / 4;
			} else
			{
				slotPositions[slot][0] = left + slot % 2 * ((panelWidth / 3 << 1) + 2);
				slotPositions[slot][1] = top - slotSize / 2 + (slot / 2) * slotSize;
			}
		}
		// On touch screens nothing starts selected and the buttons go into items so the pointer
		// can reach them; otherwise the panel is 10 pixels taller and selectedIcon starts as the
		// item in the current padding slot.
		if(GameState2.touchScreen) {
			padding = -1;
			okButton.setSlot(panelX + contentWidth / 2 + titleWidth / 2, panelY - 20 + 8, Colors2.fontSmall, "");
			items.add(okButton);
			if(button2 != null) {
				button2 = Draw.positionButton(button2, 0);
				items.add(button2);
			}
		} else {
			panelHeight += 10;
			popupShown = false;
			selectedIcon = (Item2)unit.equipment.get((new StringBuffer("")).append(padding).toString());
		}
		upButton = okButton;
        // Lets the next onActivate run its one-time badge and title lookup.
        initialized = false;
	}

	/**
	 * Command 0 only clears the skill and command 1 also closes the dialog; both still pass to the
	 * base handler. Command 2 returns without calling it.
	 */
	public final void onPointerPressed(int command, int arg) {
		switch(command) {
		case 0:
			selectedSkill = null;
			break;

		case 1:
			GameState2.closeDialog();
			selectedSkill = null;
			break;

		case 2:
			if(selectedSkill != null)
			{
				Network.getInstance().sendSkillRequest((byte) 1, (short) selectedSkill.serverId, (byte) 0);
				if(GameState2.skillBook.pending != null)
				{
					for(int index = 0; index < GameState2.skillBook.pending.size(); index++)
					{
						Item3 skill;
						// Compared by identity, so only the very object held in selectedSkill is
						// removed, and the loop returns after the first match.
						if((skill = (Item3)GameState2.skillBook.pending.get(index)) == selectedSkill)
						{
							GameState2.skillBook.pending.remove(skill);
							return;
						}
					}
				}
			}
			return;
        default:
            break;
        }
		super.onPointerPressed(command, arg);
    }

	public final void drawHud(Graphics2 g) {
		GameState2.resetClip(g);
		int y = panelY + 4;
		int midX = panelX + panelWidth / 2;
        // The frame is drawn before the clip below, so it can extend 32 pixels above the panel
        // where the name plate sits.
        drawVerticalScrollbar(g, panelX - 5, panelY - 32, contentWidth + 10, panelHeight + 44);
		g.setColor(-805042);
		g.fillRoundRect(midX - titleWidth / 2, panelY - 20, titleWidth, 16);
		Draw.drawGlowText(g, unit.name, panelX + contentWidth / 2, panelY - 18, 2, 6, 5);
		// The clip keeps icon, bars, slots and model inside the content area until resetClip
		// before the buttons.
		g.setClip(Screen2.centerX - contentWidth / 2, panelY, contentWidth, panelHeight);
		Graphics2.noOpC();
		int screenCenterX = Screen2.centerX;
		Graphics2.noOpD();
        y += 4;
        Sprite2 sprite;
        if(unit.clan != null && (sprite = ClanIconCache.get(unit.clan.iconId)) != null && sprite.image != null)
        {
            int offset;
            offset = -Font.clanFont.stringWidth(unit.clan.name) / 2;
            // A frameCount of -1 marks counts not yet read, so they are loaded once before use.
            if(sprite.frameCount == -1)
            {
                sprite.loadFrameCount();
            }
            if(sprite.frameCount <= 1)
            {
                g.drawImage(sprite.image, (midX + 0) + offset, y, 3);
            } else
            {
                // Frames advance after more than 3 ticks, but the last frame is held for more than
                // 15 ticks before wrapping to frame 0.
                int frameDelay = 3;
                if(iconFrame >= sprite.frameCount - 1)
                {
                    frameDelay = 15;
                }
                if(MathUtil.abs(GameState2.tickCount - lastFrame) > frameDelay)
                {
                    iconFrame++;
                    if(iconFrame >= sprite.frameCount)
                    {
                        iconFrame = 0;
                    }
                    lastFrame = GameState2.tickCount;
                }
                // Frames are stacked vertically in one square-celled image, so frame n starts at y
                // = n * frameSize.
                g.drawRegion(sprite.image, 0, iconFrame * sprite.frameSize, sprite.frameSize, sprite.frameSize, 0, (midX + 0) + offset, y, 3);
            }
            Font.clanFont.drawString(g, unit.clan.name, 9 + (midX + 0), y - 6, 2);
        }
		y += 15;
		ImageLoader2 image;
		// At level 100 the master level and master progress replace the normal level figures.
		if(unit.level == 100)
		{
			image = Format.maxLevelIcon;
		} else
		{
			image = Format.levelIcon;
		}
		g.drawImage(image, midX - 47 + 7, y, 0);
		Format.drawBar(g, (byte)1, unit.hp, unit.maxHp, midX - 47 + 18, y, 0, 9, 66, 0, false, 0, false, unit.hpBarMode);
		y += 11;
		Format.drawBar(g, (byte)2, unit.mp, unit.maxMp, midX - 47 + 18, y, 0, 9, 66, 0, false, 0, false, 0);
		y += 9;
		
		int progressWidth = 0;
		if(unit.level == 100)
		{
			// Progress is kept in tenths of a percent: 537 prints as "+ 53,7%" and gives a bar of
			// 53 * 70 / 100 = 37 pixels.
			Font.statFont.drawString(g, (new StringBuffer()).append(unit.masterLevel).append(" + ").append(unit.masterProgress / 10).append(",").append(unit.masterProgress % 10).append("%").toString(), midX - 47 + 20, y, 0);
			y += 10;
			progressWidth = unit.masterProgress / 10 * 70 / 100;
		} else
		{
			Font.statFont.drawString(g, (new StringBuffer()).append(unit.level).append(" + ").append(unit.levelProgress / 10).append(",").append(unit.levelProgress % 10).append("%").toString(), midX - 47 + 20, y, 0);
			y += 10;
			progressWidth = unit.levelProgress / 10 * 70 / 100;
		}
		g.setColor(-15519213);
		g.fillRect(midX - 47 + 18, y, 65, 2);
		if(progressWidth > 0)
		{
			g.setColor(-13263058);
			g.fillRect(midX - 47 + 18, y, progressWidth, 2);
		}
		// Four white marks split the 65-pixel track at 13, 26, 39 and 52 pixels.
		for(int tickMark = 1; tickMark < 5; tickMark++)
		{
			g.setColor(-1);
			g.fillRect(midX - 47 + 18 + tickMark * 13, y, 1, 2);
		}
		int slot = 0;
		while(slot < PointList.slotCount) 
		{
			// Slots 8 and 9 get no card frame, so they only show when an item is equipped there.
			if(slot < 8)
			{
				Draw.drawCardFrame(g, slotPositions[slot][0] - 1, slotPositions[slot][1] - 1, slotSize - 2, slotSize - 2, (byte)0, 3);
			}
			Item2 item;
			if((item = (Item2)unit.equipment.get(String.valueOf(slot))) != null)
			{
				item.drawBadge(g, slotPositions[slot][0] + slotSize / 2 - 1, slotPositions[slot][1] + slotSize / 2 - 1, slotSize - 3);
				item.drawBorderedIcon(g, slotPositions[slot][0] + slotSize / 2 - 1, slotPositions[slot][1] + slotSize / 2 - 1, slotSize);
			}
			// The selected slot gets two nested white outlines; both branches advance slot.
			if(padding != slot)
			{
				slot++;
			} else
			{
				g.setColor(-1);
				g.drawRect(slotPositions[slot][0], slotPositions[slot][1], slotSize - 4, slotSize - 4);
				g.drawRect(slotPositions[slot][0] + 1, slotPositions[slot][1] + 1, slotSize - 6, slotSize - 6);
				slot++;
			}
		}
		// Titles and model shift down by extraHeight, which onActivate can raise after the first
		// frame.
		unit.drawTitles(g, y + 26 + extraHeight, midX);
		y += 50 + extraHeight;
		unit.drawModel(g, midX, y, true);
		Graphics2.noOpE();
		Graphics2.noOpF();
		GameState2.resetClip(g);
        if(items != null)
		{
			for(int index = 0; index < items.size(); index++)
			{
				Button menuitem;
				(menuitem = (Button)items.get(index)).paintAt(g, menuitem.x, menuitem.y);
			}
		}
		super.drawSoftKeys(g);
        if(popupShown && selectedIcon != null)
        {
            Colors2.drawItem(g, selectedIcon, (ObjectList) null, (byte)0, popupX, popupY, selectedIcon.panelWidth, selectedIcon.panelHeight, false, unit, 0);
        }
	}

	/**
	 * Popup placement is clamped to an 8-pixel margin; for screenWidth 240, anchorX 220 and width
	 * 100, popupX becomes 170, and since 270 exceeds 232 it is pulled back to 132.
	 */
	public final void onActivate() {
        if(selectedIcon != null && !popupShown)
        {
            animTimer++;
            if(animTimer >= 10)
            {
                popupShown = true;
                // selectedIcon is only set from a valid slot index, so padding indexes
                // slotPositions here.
                int anchorX = slotPositions[padding][0] + slotSize / 2;
                int anchorY = slotPositions[padding][1] + slotSize;
                int popupWidth = 100;
                int popupHeight = 40;
                Item2 icon;
                if((icon = selectedIcon) != null)
                {
                    popupWidth = icon.panelWidth;
                    popupHeight = icon.panelHeight;
                }
                popupX = anchorX - popupWidth / 2;
                if(popupX + popupWidth > Screen2.screenWidth - 8)
                {
                    popupX = (Screen2.screenWidth - popupWidth) - 8;
                }
                if(popupX < 8)
                {
                    popupX = 8;
                }
                popupY = anchorY;
                // The bottom limit leaves room for the soft key bar as well as the margin.
                if(popupY + popupHeight > (Screen2.screenHeight - GameState2.softKeyBarHeight) - 8)
                {
                    popupY = ((Screen2.screenHeight - GameState2.softKeyBarHeight) - popupHeight) - 8;
                }
                if(popupY < 8)
                {
                    popupY = 8;
                }
            }
        }
		// One-time lookup: the first visible entity with id 0 and this unit's name supplies
		// badgeId and titleId, and a match returns before the base onActivate for that call.
		if(!initialized) { initialized = true;
			for(int index = 0; index < Effects.entities.size(); index++) {
			    Unit other;
				if((other = (Unit)Effects.entities.get(index)) != null && !other.hidden && other.id == 0 && other.name.compareTo(this.unit.name) == 0)
				{
					this.unit.badgeId = other.badgeId;
					this.unit.titleId = other.titleId;
		            if(this.unit.badgeId >= 0)
		            {
		                bonusHeight += 15;
		            }
                    if(this.unit.titleId >= 0)
                    {
                        bonusHeight += 15;
                    }
                    if(bonusHeight > extraHeight)
                    {
                        extraHeight = bonusHeight;
                    }
                    return;
				}
			}
		}
		super.onActivate();
	}

	/**
	 * Key 0 moves back one slot, key 2 forward one, key 1 back one row of two and key 3 forward
	 * one row, with row moves refused at the edges.
	 */
	public final void handleKeys() {
		int prev = padding;
		boolean dir = false;
		// From no selection, any of the four keys first selects slot 0.
		if(padding == -1) {
			if(GameState2.isKeyPressed(0) || GameState2.isKeyPressed(2) || GameState2.isKeyPressed(1) || GameState2.isKeyPressed(3)) {
				padding = 0;
				dir = true;
				GameState2.clearKeys();
			}
		}
		if(GameState2.isKeyPressed(0)) {
			dir = true;
			padding--;
			GameState2.releaseKey(0);
		} else if(GameState2.isKeyPressed(2)) {
			GameState2.releaseKey(2);
			dir = true;
			padding++;
		} else if(GameState2.isKeyPressed(1)) {
			if(padding >= 2) {
				padding -= 2;
			}
			GameState2.releaseKey(1);
			dir = true;
		} else if(GameState2.isKeyPressed(3)) {
			if(padding < PointList.slotCount - 2) {
				padding += 2;
			}
			GameState2.releaseKey(3);
			dir = true;
		}
		if(dir) {
			// slots 8 and 9 are optional; skip to the other one, or stay put if both are empty
			if(padding == 8) {
				// From slot 7 a forward move reaches 8; if 8 is empty and 9 is not, the selection
				// lands on 9. Returning here also skips the base key handling.
				if((Item2)unit.equipment.get((new StringBuffer("")).append(padding).toString()) == null) {
					if((Item2)unit.equipment.get("9") == null) {
						padding = prev;
						return;
					}
					padding = 9;
				}
			} else if(padding == 9) {
				if((Item2)unit.equipment.get((new StringBuffer("")).append(padding).toString()) == null) {
					if((Item2)unit.equipment.get("8") == null) {
						padding = prev;
						return;
					}
					padding = 8;
				}
			}
			// Moving past either end, such as key 0 at slot 0, leaves the panel with no selection
			// and hides the popup.
			if(padding >= 0 && padding < PointList.slotCount) {
				if(prev != padding) {
					popupShown = false;
					selectedIcon = (Item2)unit.equipment.get((new StringBuffer("")).append(padding).toString());
				}
			} else {
				padding = -1;
				popupShown = false;
				selectedIcon = null;
			}
		}
		super.handleKeys();
	}

	/**
	 * Buttons are updated every call; a press on a slot selects it and consumes the press, while a
	 * press elsewhere clears the selection but leaves the press for the base handler.
	 */
	public final void handlePointerInput() {
		if(items != null)
		{
			for(int i = 0; i < items.size(); i++)
			{
				((Button)items.get(i)).updatePointer();
			}
		}
		if(!GameState2.pointerPressed);
		else
		{
			boolean none = true;
			for(int i = 0; i < PointList.slotCount; i++)
			{
			   // An empty slot 8 or 9 of the shown unit is skipped.
			   if((i == 8 || i == 9) && unit.equipment.get(String.valueOf(i)) == null)
			   {
				   continue;
			   }
				// The hit box is shifted 2 pixels up and left from the drawn slot, and the first
				// slot hit wins.
				if(!GameState2.pointerInside(slotPositions[i][0] - 2, slotPositions[i][1] - 2, slotSize, slotSize));
				else
				{
                   none =  false;
                   if(i != padding)
                   {
                       padding = i;
                       selectedIcon = (Item2)unit.equipment.get((new StringBuffer("")).append(padding).toString());
                       popupShown = false;
                   }
					GameState2.pointerPressed = false;
					break;
				}
			}
            if(none)
            {
                selectedIcon = null;
                popupShown = false;
                padding = -1;
            }
		}
		super.handlePointerInput();
	}

	public static void cinitclone() {
		selectedSkill = null;
	}

	public static void clears() {
		selectedSkill = null;
	}
}
