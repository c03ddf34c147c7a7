/*
 * Shows one Actor's equipment and stats in a centered dialog. The constructor sizes the dialog
 * from the actor's extra info height and badge count, computes the slot positions once into
 * slotPos, and adds a remove button when the static itemData message was sent by this actor.
 * handleKeys and handlePointer move cursor and pick popupItem from the actor's equipment, keyed by
 * the slot number as a string. onUpdate turns popupItem into a visible popup after 10 calls, and
 * once copies companion and mount ids from the matching world unit, which can enlarge extraHeight.
 * paint reads all of this state each frame.
 */
package game9;

// Character dialog showing the title animation, level and experience bars and the
// equipment slots; a selected slot pops up the details of its item.
public final class SkillPanel extends MsgDialog
{
	/**
	 * Actor whose title, bars, equipment and stats are drawn.
	 */
	private Actor actor;
	/**
	 * Width in pixels of the rounded title strip drawn above the dialog body.
	 */
	private int titleWidth = 120;
	/**
	 * Counts onUpdate calls while popupItem waits to be shown; the popup appears when this reaches
	 * 10.
	 */
	private int hoverTicks;
	/**
	 * Top-left x and y of each equipment slot, indexed by slot number and filled in the
	 * constructor.
	 */
	private int[][] slotPos;
	/**
	 * Item in the selected slot, or null when no slot is selected or the slot is empty.
	 */
	private Item popupItem;
	private int popupX, popupY;
	/**
	 * Grows by 15 for a companion and 15 for a mount, found in onUpdate.
	 */
	private int bonusHeight;
	/**
	 * Message that decides whether the remove button appears and which message id button 2
	 * reports.
	 */
	public static Message itemData = null;
	private MapActor removeButton;
	private boolean popupVisible = false;
	/**
	 * Makes the world unit lookup in onUpdate happen only once.
	 */
	private boolean statsSynced = false;
    /**
     * GameState.frameCount value at the last title animation frame change.
     */
    private int titleFrameTime = 0;
    private int titleFrame = 0;
    /**
     * Pixels added below the slots before the stats and info are drawn.
     */
    private int extraHeight = 0;

	public SkillPanel(Actor unit)
	{
		actor = unit;
        removeButton = null;
		items.clear();
		defaultItem = new MapActor(Strings.closeLabel, 1, this);
		defaultItem = HudPanel.layoutButton(defaultItem, 2);
        // The remove button only appears when the pending message's sender name is exactly the
        // shown actor's name.
        if (itemData != null && itemData.sender.compareTo(actor.name) == 0) {
            removeButton = new MapActor(Strings.removeLabel, 2, this);
            removeButton = HudPanel.layoutButton(removeButton, 0);
            removeButton = HudPanel.layoutButton(removeButton, 1);
            leftButton = removeButton;
        }
		rightButton = defaultItem;
		dialogWidth = 160;
        extraHeight = 0;
        // Extra info beyond 52 pixels and any badges (15 pixels) add to extraHeight, and the dialog grows
        // by whatever exceeds 15. For example, info height 70 with one badge gives extraHeight 33 and a
        // dialog height of 158.
        if(actor.extraInfoHeight > 52){
            extraHeight += actor.extraInfoHeight - 52;
        }
        if(actor.badgeCount > 0) {
            extraHeight += 15;
        }
		dialogHeight = 140;
        if(extraHeight > 15)
            dialogHeight += extraHeight - 15;
        dialogX = GameCanvas.centerX - dialogWidth / 2;
        dialogY = GameCanvas.centerY - dialogHeight / 2;
		lineHeight = 27;
        // With dialogWidth 160 and lineHeight 27, x is dialogX + 13 and y is dialogY + 35. Even
        // slots fill the left column and odd slots the right column, 108 pixels further right, one
        // 27-pixel row per pair.
        slotPos = new int[SlotScreen.slotCount][];
        int x  = dialogX + dialogWidth / 6 - lineHeight / 2;

        int y  = dialogY + lineHeight - 7 + 15;

        for (int i = 0; i < slotPos.length; i++)
        {
            slotPos[i] = new int[2];
            // Slots 8 and 9 are pulled 33 pixels inward from their columns and sit 21 pixels above
            // the row that index 8 would otherwise take.
            if (i == 8) {
                slotPos[i][0] = x + i % 2 * ((dialogWidth / 3 << 1) + 2) + lineHeight * 5 / 4;
                slotPos[i][1] = y - lineHeight / 2 + i / 2 * lineHeight - lineHeight * 1 + lineHeight / 4;
            } else if (i == 9) {
                slotPos[i][0] = x + i % 2 * ((dialogWidth / 3 << 1) + 2) - lineHeight * 5 / 4;
                slotPos[i][1] = y - lineHeight / 2 + i / 2 * lineHeight - lineHeight * 1 + lineHeight / 4;
            } else {
                slotPos[i][0] = x + i % 2 * ((dialogWidth / 3 << 1) + 2);
                slotPos[i][1] = y - lineHeight / 2 + i / 2 * lineHeight;
            }
        }

        // In touch mode no slot starts selected (cursor -1). The close button sits in the header.
        if(GameState.touchMode) {
            cursor = -1;
            defaultItem.setPosition(dialogX + maxWidth / 2 + titleWidth / 2, dialogY - 20 + 8, ItemMenu2.headerStyle, "");
            items.add(defaultItem);

            if (removeButton != null) {
                removeButton = HudPanel.layoutButton(removeButton, 0);
                items.add(removeButton);
            }

        } else {
            // Keyboard mode keeps the inherited cursor, so popupItem starts as whatever that slot
            // holds.
            dialogHeight += 10;
            popupVisible = false;
            popupItem = (Item)unit.equipment.get(""+cursor);
        }
        optionButton = defaultItem;
        statsSynced = false;
	}

	public final void onPointerPress(int id, int status)
	{
		switch(id)
		{
			// Id 0 only drops the pending message and then lets the base dialog handle the press.
			case 0:
                itemData = null;
				break;
			case 1:
				GameState.closeDialog();
                itemData = null;
				break;
            // Reports action 1 for the pending message, then removes that same message object,
            // matched by identity, from the message box.
            case 2: {
				if(itemData != null) {
                    Network.getInstance().sendMessageAction((byte) 1, (short) itemData.id, (byte) 0);
                    if (GameState.messageBox.items != null) {
                        for (int i = 0; i < GameState.messageBox.items.size(); i++)
                        {
                            Message message = (Message) GameState.messageBox.items.get(i);
                            if (message == itemData) {
                                GameState.messageBox.items.remove(message);

                                return;
                            }
                        }
                    }
                }
				// Id 2 returns without calling the base handler, even when there is no pending
				// message.
				return;
            }
		}
        super.onPointerPress(id, status);
	}

	public final void paint(ScreenGraphics g)
	{
		GameState.resetClip(g);
		int y = dialogY + 4;
		int centerX = dialogX + dialogWidth / 2;
		// The frame reaches 5 pixels left of the body and 32 above it, making room for the title
		// strip.
		drawFrame(g, dialogX - 5, dialogY - 32, maxWidth + 10, dialogHeight + 44);
        g.setColor(-805042);
		g.fillRoundRect(dialogX + dialogWidth / 2 - titleWidth / 2, dialogY - 20, titleWidth, 16);
		HudPanel.drawOutlinedText(g, actor.name, dialogX + maxWidth / 2, dialogY - 18, 2, 6, 5);
        // Everything up to endFrame is clipped to the dialog body.
        g.setClip(GameCanvas.centerX - maxWidth / 2, dialogY, maxWidth, dialogHeight);
        ScreenGraphics.flushBuffer();

        ScreenGraphics.beginFrame();
        y += 4;

        GameImage levelIcon;

        AnimState titleAnim =null;
        if(actor.title!=null){
            titleAnim = AnimationRegistry.get(actor.title.itemId);
            if(titleAnim != null && titleAnim.sprite != null )
            {
                int titleDx = -Fonts.titleFont.stringWidth(actor.title.name) / 2;
                // A columns value of -1 means the frame count has not been computed yet, so it is
                // worked out on first paint.
                if(titleAnim.columns == -1)
                    titleAnim.computeColumns();
                if(titleAnim.columns <= 1)
                    g.drawImage(titleAnim.sprite, dialogX + dialogWidth / 2 + titleDx, y, 3);
                else
                {
                    int gap = 3;
                    // A frame advances once the frame counter has moved more than 3 ticks, so
                    // after at least 4 ticks, and the last frame holds for at least 16 before
                    // wrapping to frame 0.
                    if(titleFrame >= titleAnim.columns - 1) gap = 15;
                    if (MathUtil.abs(GameState.frameCount - titleFrameTime) > gap)
                    {
                        titleFrame++;
                        if (titleFrame >= titleAnim.columns)
                            titleFrame = 0;
                        titleFrameTime = GameState.frameCount;
                    }
                    // Frames are square, stacked vertically in the sprite, and are frameWidth
                    // pixels tall.
                    g.drawRegion(titleAnim.sprite, 0, titleFrame * titleAnim.frameWidth, titleAnim.frameWidth, titleAnim.frameWidth, 0,
                            dialogX + dialogWidth / 2 + titleDx, y, 3);
                }
                Fonts.titleFont.drawString(g, actor.title.name, dialogX + dialogWidth / 2 + 9, y - 6, 2);
            }
        }

        y += 15;
        // Level 100 switches to the max-level icon and, below, to the extra level and extra
        // experience values.
        if(actor.level == 100){
            levelIcon = Camera.maxLevelIcon;
        }else{
            levelIcon = Camera.levelIcon;
        }
        g.drawImage(levelIcon, centerX - 47 + 7, y, 0);
        Camera.drawBar(g, (byte) 1, actor.hp, actor.maxHp, centerX - 47 + 7 + 11,
                y, 0, 9, 66, 0, false, 0, false, actor.hpShield);
        y += 11;

        Camera.drawBar(g, (byte) 2, actor.mp, actor.maxMp, centerX - 47 + 7 + 11,
                y, 0, 9, 66, 0, false, 0, false, 0);
        y += 9;
        int expBarWidth;
        if(actor.level == 100){
            // Progress is in tenths of a percent: extraExpProgress 457 prints as 45,7%.
            Fonts.smallFont.drawString(g, actor.extraLevel+" + "+actor.extraExpProgress/10+","+actor.extraExpProgress%10+"%", centerX - 47 + 20, y, 0);
            y += 10;
            // The width is taken from whole percent only: 457 gives 45 * 70 / 100 = 31 pixels.
            expBarWidth = actor.extraExpProgress / 10 * 70 / 100;
        }else{
            Fonts.smallFont.drawString(g, actor.level+" + "+actor.expProgress/10+","+actor.expProgress%10+"%", centerX - 47 + 20, y, 0);
            y += 10;
            expBarWidth = actor.expProgress / 10 * 70 / 100;
        }

        g.setColor(-15519213);
        g.fillRect(centerX - 47 + 18, y , 65, 2);
        if(expBarWidth > 0) {
            g.setColor(-13263058);
            g.fillRect(centerX - 47 + 18, y , expBarWidth, 2);
        }
        // White ticks at 13, 26, 39 and 52 pixels split the 65-pixel track into five parts.
        for(int i = 1; i < 5; i++)
        {
            g.setColor(-1);
            g.fillRect(centerX - 47 + 18 + i*13, y, 1, 2);
        }

        int i;
        Item item;
		for (i = 0; i < SlotScreen.slotCount; i++)
		{
            // Only slots 0 to 7 get a tab background; slots 8 and 9 show only when they hold an
            // item.
            if (i < 8) {
                HudPanel.drawTab(g, slotPos[i][0] - 1, slotPos[i][1] - 1, lineHeight - 2, lineHeight - 2, (byte) 0, 3);
            }
			// Item is reassigned for every slot, so the check below always refers to the current
			// slot.
			if ((item = (Item) actor.equipment.get("" + i)) != null) {
                item.drawBackground(g, slotPos[i][0] + lineHeight / 2 - 1, slotPos[i][1] + lineHeight / 2 - 1, lineHeight - 3);
            }
            if (item != null) {
                item.drawSelected(g, slotPos[i][0] + lineHeight / 2 - 1, slotPos[i][1] + lineHeight / 2 - 1, lineHeight);
            }
			if (cursor == i) {
				g.setColor(-1);
				g.drawRectOutline(slotPos[i][0], slotPos[i][1], lineHeight - 4, lineHeight - 4);
                g.drawRectOutline(slotPos[i][0] + 1, slotPos[i][1] + 1, lineHeight - 6, lineHeight - 6);
			}
		}
        // Stats and info are pushed down by extraHeight, matching the dialog growth chosen in the
        // constructor.
        actor.drawStats(g, y+26+extraHeight, dialogX + dialogWidth / 2);
        y += 50+extraHeight;
        actor.drawInfo(g, dialogX + dialogWidth / 2, y, true);
        ScreenGraphics.endFrame();
        ScreenGraphics.resetFrame();
        GameState.resetClip(g);

		if (items != null) {
			for (i = 0; i < items.size(); i++) {
				MapActor button;
                (button = (MapActor) items.get(i)).paint(g, button.posX, button.posY);
			}
		}
		super.paintButtons(g);

		// The popup is drawn after the buttons, so it covers them.
		if (popupVisible && popupItem != null) {
            ItemMenu2.drawItemSlot(g, popupItem, null, (byte) 0, popupX, popupY, popupItem.panelWidth, popupItem.panelHeight, false, actor, 0);
		}
	}

	public final void onUpdate()
	{
		if (popupItem != null && !popupVisible) {
			hoverTicks++;
			if (hoverTicks >= 10) {
				popupVisible = true;
                // The popup is centered under the selected slot and kept 8 pixels inside the
                // screen and above the bottom bar; a slot centered at x 20 with a popup 100 wide
                // gives -30, which is raised to 8.
                int slotCenterX = slotPos[cursor][0] + lineHeight / 2, slotBottom = slotPos[cursor][1] + lineHeight;
                int popupWidth = 100, popupHeight = 40;
                if (popupItem != null) {
                    popupWidth = popupItem.panelWidth;
                    popupHeight = popupItem.panelHeight;
                }
                popupX = slotCenterX - popupWidth / 2;
                if (popupX + popupWidth > GameCanvas.screenWidth - 8) popupX = GameCanvas.screenWidth - popupWidth - 8;
                if (popupX < 8) popupX = 8;
                popupY = slotBottom;
                if (popupY + popupHeight > GameCanvas.screenHeight - GameState.barHeight - 8) popupY = GameCanvas.screenHeight - GameState.barHeight - popupHeight - 8;
                if (popupY < 8) popupY = 8;
			}
		}

        // Copies companion and mount ids from the first online world unit with id 0 whose name
        // matches the shown actor.
        if(!statsSynced){
            statsSynced = true;
            for (int i = 0; i < WorldScreen.units.size(); i++) {
                Actor unit = (Actor) WorldScreen.units.get(i);

                if (unit == null || unit.offline || unit.id != 0 || unit.name.compareTo(actor.name)!=0) {
                    continue;
                }
                actor.companionId = unit.companionId;
                actor.mountId = unit.mountId;
                if(actor.companionId >= 0){
                    bonusHeight += 15;
                }
                if(actor.mountId >= 0){
                    bonusHeight += 15;
                }
                if(bonusHeight > extraHeight)
                    extraHeight = bonusHeight;
                // Returning here skips the base update for this one call.
                return;
            }
        }
		super.onUpdate();
	}

	public final void handleKeys()
	{
        boolean isMove = false;
		int prevSlot = cursor;
        // With nothing selected, any of the four direction keys first selects slot 0 before the
        // move below is checked.
        if (cursor == -1) {
            if (GameState.isKeyPressed(0) || GameState.isKeyPressed(2) || GameState.isKeyPressed(1) || GameState.isKeyPressed(3)) {
                cursor = 0;
                GameState.clearKeys();
                isMove = true;
            }
        }
		if (GameState.isKeyPressed(0)) {
			cursor--;
			GameState.releaseKey(0);
            isMove = true;
		} else if (GameState.isKeyPressed(2)) {
			cursor++;
			GameState.releaseKey(2);
            isMove = true;
		} else if (GameState.isKeyPressed(1)) {
            // Up and down move by one row of two slots and stay in place at the top or bottom row.
            if (cursor >= 2) {
                cursor -= 2;
            }
            GameState.releaseKey(1);
            isMove = true;
        } else if (GameState.isKeyPressed(3)) {
            if (cursor < SlotScreen.slotCount - 2) {
                cursor += 2;
            }
            GameState.releaseKey(3);
            isMove = true;
        }

        if (isMove) {
            // Slots 8 and 9 are only reachable when filled: an empty target jumps to the other one
            // of the pair if it holds an item, otherwise the cursor goes back and the base handler
            // is skipped.
            if (cursor == 8) {
                if ((Item) actor.equipment.get(cursor+"") == null) {
                    if ((Item) actor.equipment.get(9+"") != null) {
                        cursor = 9;
                    } else {
                        cursor = prevSlot;
                        return;
                    }
                }
            } else if (cursor == 9)  {
                if ((Item) actor.equipment.get(cursor+"") == null) {
                    if ((Item) actor.equipment.get(8+"") != null) {
                        cursor = 8;
                    } else {
                        cursor = prevSlot;
                        return;
                    }
                }
            }
            // Moving past either end, such as left from slot 0, clears the selection and the
            // popup.
            if (cursor < 0 || cursor >= SlotScreen.slotCount) {
                cursor = -1;
                popupVisible = false;
                popupItem = null;
            } else {
                // The popup is only reset when the selected slot actually changed.
                if (prevSlot != cursor) {
                    popupVisible = false;
                    popupItem = (Item) actor.equipment.get(""+cursor);
                }
            }
        }
		super.handleKeys();
	}
	public final void handlePointer()
	{
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				((MapActor) items.get(i)).updateTouch();
			}
		}
        // The first slot whose square, starting 2 pixels up and left, contains the press takes it
        // and consumes it; an empty slot 8 or 9 cannot be hit.
        if (GameState.pointerPressed) {
            boolean visible = true;
            for (int i = 0; i < SlotScreen.slotCount; i++) {
                if (i == 8 || i == 9) {
                    // An empty slot 8 or 9 of the shown actor is skipped.
                    if ((Item) actor.equipment.get(i+"") == null) {
                        continue;
                    }
                }
                if (!GameState.isPointerIn(slotPos[i][0] - 2, slotPos[i][1] - 2, lineHeight, lineHeight)) {
                    continue;
                }
                visible = false;
                if (i != cursor) {
                    cursor = i;
                    popupItem = (Item) actor.equipment.get(""+cursor);
                    popupVisible = false;
                }
                GameState.pointerPressed = false;
                break;
            }
            // A press outside every slot clears the selection and the popup.
            if (visible) {
                popupItem = null;
                popupVisible = false;
                cursor = -1;
            }
        }
		super.handlePointer();
	}

    static {
      Static.regClass(69);
      cinitclone();
    }

    public static void clears() {
      itemData = null;
    }

    public static void cinitclone() {
      itemData = null;
    }
}
