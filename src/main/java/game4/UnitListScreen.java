/*
 * Shows the player's shop items as one scrolling list split into six sections, and turns the
 * chosen item into item-count requests or skill-slot assignments. open sorts Player.shopItems into
 * buckets by rarity2 and kind2 and joins the buckets into the shared sortedItems list. It also
 * records where each non-empty section starts, both in that list and in display rows, where each
 * section adds one header row. Drawing, touch hit-testing, keypad scrolling and toListIndex all
 * read this layout from static fields, so open must run before them and every instance shares one
 * layout. state is the selected index into sortedItems, and onPointerPressed runs the action codes
 * 0 to 4 carried by the screen's buttons.
 */
package game4;

public final class UnitListScreen extends MenuPanel
{
	/**
	 * Item under the cursor, or null when nothing is selected or the selected entry has maxHp -1.
	 */
	private EquipItem selectedItem;
	/**
	 * Buttons offered for the selected item, taken from its updateHeight result; they are drawn
	 * and handled only in touch mode.
	 */
	private ObjectList options = new ObjectList();
	public static UiButton backButton;
	/**
	 * Quantity dialog opened by action 0; action 1 reads the typed count back from it.
	 */
	private ChoiceDialog confirmDialog;
	private ScrollBar scrollPanel;
	/**
	 * Scrolls a name that is too long for the text column of the selected row, giving its offset
	 * and visible width.
	 */
	private ResourceLoader tooltip;
	/**
	 * Scroll indicator at the right edge; reset passes it the current offset and limit on each
	 * tick.
	 */
	private Scrollbar header;
	private static int itemCount;
	/**
	 * Display row of each section's header, counting the primary header as row 0; 0 means the
	 * section is empty, so toListIndex and the touch handler ignore it.
	 */
	private static int secondarySectionRow;
	private static int tertiarySectionRow;
	private static int pendingSectionRow;
	private static int specialSectionRow;
	private static int rareSectionRow;
	/**
	 * Index in sortedItems of each section's first item, meaningful only while that section's
	 * count is above 0.
	 */
	private static int secondaryStart;
	private static int tertiaryStart;
	private static int pendingStart;
	private static int specialStart;
	private static int rareStart;
	private static int primaryCount;
	private static int secondaryCount;
	private static int tertiaryCount;
	public static int pendingCount;
	private static int specialCount;
	private static int rareCount;
	/**
	 * Every listed item in section order: primary, secondary, tertiary, pending, special, rare.
	 */
	private static ObjectList sortedItems;

	static
	{ 
		Static.regClass(10);
		// Creates sortedItems before any instance exists, since open clears it rather than
		// creating it.
		cinitclone();
	}

	public UnitListScreen(String label)
	{
		// Replaced at the end of the constructor, once pageSize is known.
		this.tooltip = new ResourceLoader(0);
		this.header = new Scrollbar();
		this.label = label;
		// Action 0 opens the quantity flow for the selected item; the back button below carries
		// action 3, slot assignment.
		new UiButton(Strings.actionLabel, 0, this);
		backButton = new UiButton(Strings.assignLabel, 3, this);
		this.scrollPanel = new ScrollBar();
		this.kind = 3;
		// Row height in pixels; every row and header uses it, as does the icon cell width.
		this.pageSize = 32;
		if(largeScreen)
			this.pageSize = 36;
		// Width of the name column: the inner width minus the icon cell, twice fadeSpeed and 3
		// pixels.
		this.tooltip = new ResourceLoader(this.innerWidth - (this.pageSize + (this.fadeSpeed << 1) + 3));
	}

	public final void open()
	{
		this.selectedItem = null;
		secondarySectionRow = 0;
		tertiarySectionRow = 0;
		pendingSectionRow = 0;
		specialSectionRow = 0;
		rareSectionRow = 0;
		secondaryStart = 0;
		tertiaryStart = 0;
		pendingStart = 0;
		specialStart = 0;
		rareStart = 0;
		primaryCount = 0;
		secondaryCount = 0;
		tertiaryCount = 0;
		pendingCount = 0;
		specialCount = 0;
		rareCount = 0;
		ObjectList primaryItems = new ObjectList();
		ObjectList secondaryItems = new ObjectList();
		ObjectList tertiaryItems = new ObjectList();
		ObjectList pendingItems = new ObjectList();
		ObjectList specialItems = new ObjectList();
		ObjectList rareItems = new ObjectList();
		// sortedItems must not be null here, so open cannot follow clears until cinitclone has run
		// again.
		sortedItems.clear();
		int row;
		EquipItem item;
		for(row = 0; row < Player.shopItems.size(); ++row)
		{
			item = (EquipItem)Player.shopItems.get(row);
			// Items with maxHp -1 never enter the list. Rarity is tested before kind, so a rarity2
			// 1 or 2 item lands in secondary or special whatever its kind2. An item that matches
			// no test is left out.
			if(item.maxHp != -1)
				if(item.rarity2 == 0 && (item.kind2 == 1 || item.kind2 == 4))
				{
					primaryItems.add(item);
					primaryCount++;
				}
				else
				if(item.rarity2 == 1)
				{
					secondaryItems.add(item);
					secondaryCount++;
				}
				else
				if(item.rarity2 == 2)
				{
					specialItems.add(item);
					specialCount++;
				}
				else
				if(item.kind2 == 6)
				{
					rareItems.add(item);
					rareCount++;
				}
				else
				if(item.kind2 == 2)
				{
					tertiaryItems.add(item);
					tertiaryCount++;
				}
				else
				if(item.kind2 == 3)
				{
					pendingItems.add(item);
					pendingCount++;
				}
		}
		// Display rows include the primary header row and one header row per other non-empty section
		row = 0;
		int listIndex = 0;
		int headerCount = 0;
		if(primaryCount > 0)
		{
			for(int index = 0; index < primaryCount; ++index)
			{
				item = (EquipItem)primaryItems.get(index);
				sortedItems.add(item);
			}
			listIndex = primaryCount;
			// Example: 3 primary items occupy rows 1 to 3 under header row 0, so the next header
			// goes at row 4.
			row = primaryCount + 1;
			headerCount++;
		}
		else
		{
			// The primary header is always drawn at row 0, even with no primary items
			row = 1;
			headerCount++;
		}
		if(secondaryCount > 0)
		{
			for(int index = 0; index < secondaryCount; ++index)
			{
				item = (EquipItem)secondaryItems.get(index);
				sortedItems.add(item);
			}
			// With the example above and 2 secondary items: secondaryStart 3, secondarySectionRow
			// 4, items at rows 5 and 6, next row 7.
			secondaryStart = listIndex;
			listIndex += secondaryCount;
			secondarySectionRow = row;
			row = row + secondaryCount + 1;
			headerCount++;
		}
		if(tertiaryCount > 0)
		{
			for(int index = 0; index < tertiaryCount; ++index)
			{
				item = (EquipItem)tertiaryItems.get(index);
				sortedItems.add(item);
			}
			tertiaryStart = listIndex;
			listIndex += tertiaryCount;
			tertiarySectionRow = row;
			row = row + tertiaryCount + 1;
			headerCount++;
		}
		if(pendingCount > 0)
		{
			for(int index = 0; index < pendingCount; ++index)
			{
				item = (EquipItem)pendingItems.get(index);
				sortedItems.add(item);
			}
			pendingStart = listIndex;
			listIndex += pendingCount;
			pendingSectionRow = row;
			row = row + pendingCount + 1;
			headerCount++;
		}
		if(specialCount > 0)
		{
			for(int index = 0; index < specialCount; ++index)
			{
				item = (EquipItem)specialItems.get(index);
				sortedItems.add(item);
			}
			specialStart = listIndex;
			listIndex += specialCount;
			specialSectionRow = row;
			row = row + specialCount + 1;
			headerCount++;
		}
		if(rareCount > 0)
		{
			for(int index = 0; index < rareCount; ++index)
			{
				item = (EquipItem)rareItems.get(index);
				sortedItems.add(item);
			}
			rareStart = listIndex;
			// Rare is the last section, so listIndex and row are not advanced further.
			rareSectionRow = row;
			headerCount++;
		}
		itemCount = sortedItems.size();
		// Scroll range is all rows plus headers minus the visible height, plus a margin; e.g.
		// (10+3)*32 - 300 + 3*fadeSpeed.
		int contentHeight = (itemCount + headerCount) * this.pageSize - this.innerHeight + this.fadeSpeed * 3;
		this.scrollPanel = new ScrollBar(this.centerX, this.centerY, this.innerWidth, this.innerHeight, contentHeight, true);
		this.header.setBounds(this.centerX + this.innerWidth + this.fadeSpeed, this.centerY + this.fadeSpeed / 2, this.innerHeight - (this.fadeSpeed << 1), 8809550);
		this.hidden = false;
		// Keypad users start on the first item; touch users start with no selection and no soft
		// buttons.
		if(GameState2.isKeypadMode())
		{
			this.state = 0;
			this.updateSelection();
			return;
		}
		this.state = -1;
		this.setSelectionOptions(null);
	}

	public final void onPointerPressed(int action, int value)
	{
		// The loop lets case 0 re-dispatch itself as action 2 through continue; every other path
		// returns after one pass.
		while(true)
		{
			switch(action)
			{
			case 0:
				if(this.selectedItem != null)
				{
					// Slot already at EquipItem.maxStack2: show a message and refresh the option
					// buttons instead of asking for a count.
					if(Player.slotTypes[this.selectedItem.attack] >= EquipItem.maxStack2)
					{
						GameState2.showMessage(Strings.fullStackMessage);
						this.options = this.selectedItem.updateHeight();
						return;
					}
					// When Player.score is above 1, ask for a count; the dialog's button re-enters
					// here as action 1 with value 0.
					if(Player.score > 1)
					{
						this.confirmDialog = GameState2.showInputDialog(Strings.quantityPrompt, new UiButton(Strings.confirmLabel, 1, 0, this), Strings.actionLabel);
						GameState2.activeDialog = this.confirmDialog;
						return;
					}
					// When Player.score is exactly 1, no count is asked for and the flow goes
					// straight to the confirmation prompt.
					if(Player.score == 1)
					{
						value = 0;
						action = 2;
						continue;
					}
				}
				break;
			case 1:
				if(this.selectedItem != null)
				{
					// Value 0 comes from the quantity dialog; any other value comes from the
					// confirmation prompt and always sends a count of 1.
					if(value == 0)
					{
						try
						{
							// action is reused to hold the count; text that does not parse, or a
							// negative number, becomes 1.
							action = Integer.parseInt(this.confirmDialog.okButton.getText());
							if(action < 0)
								action = 1;
						}
						catch(Exception exception)
						{
							action = 1;
						}
						NetworkSender.getInstance().sendItemAction(this.selectedItem.attack, (short)action);
						GameState2.closeDialog();
						return;
					}
					NetworkSender.getInstance().sendItemAction(this.selectedItem.attack, (short)1);
					GameState2.closeDialog();
					return;
				}
				break;
			case 2:
				GameState2.showConfirm(Strings.confirmMessage, new UiButton(Strings.actionLabel, 1, 1, this), true);
				return;
			case 3:
				// Only items with a positive maxHp can be put in a slot.
				if(this.selectedItem != null && this.selectedItem.maxHp > 0)
				{
					// In gameMode 4, kind2 1 items are refused; in any other mode, kind2 4 items
					// are refused.
					if(this.selectedItem != null && (GameConfig.gameMode == 4 && this.selectedItem.kind2 == 1 || GameConfig.gameMode != 4 && this.selectedItem.kind2 == 4))
					{
						GameState2.showMessage(Strings.unusableMessage);
						return;
					}
					ObjectList slotButtons = new ObjectList();
					// Slot 2 is never offered and slot 5 only in touch mode. Without named slots,
					// labels are (slot<<1)+1, so slots 0, 1, 3 and 4 show 1, 3, 7 and 9.
					for(int slot = 0; slot < 6; slot++)
					{
						if(slot != 2 && (GameState2.touchMode || slot != 5))
						{
							UiButton button;
							if(GameState2.touchMode)
							{
								button = new UiButton(Strings.slotLabel + " " + (slot + 1), 4, slot, this);
							}
							else if(Button.namedSlots)
							{
								button = new UiButton(Strings.slotLabel + " " + Strings.slotNames[slot], 4, slot, this);
							}
							else
							{
								button = new UiButton(Strings.slotLabel + " " + ((slot << 1) + 1), 4, slot, this);
							}
							slotButtons.add(button);
						}
					}
					GameState2.popupMenu.show(slotButtons, 2, Strings.assignLabel);
					return;
				}
				return;
			case 4:
				if(this.selectedItem != null)
				{
					// A slot entry built from the selected item's ids; it is placed in the slot
					// picked by value from the action 4 button.
					Attack attack = new Attack(this.selectedItem.baseId, (short)-1);
					attack.itemId = this.selectedItem.attack;
					attack.iconId = this.selectedItem.iconId;
					attack.isKind2 = this.selectedItem.kind2 == 2;
					Player.setSkillSlot(value, attack, (Item)null);
					Hud.flashTimer = 100;
				}
				break;
			default:
				break;
			}
			return;
		}
	}

	public final void renderHudFrame(ScreenGraphics graphics)
	{
		GameState2.resetGraphics(graphics);
		HudRenderer.drawSelectableCard(graphics, this.centerX, this.centerY, this.innerWidth, this.innerHeight - this.fadeSpeed, (byte)0, 4);
		ScreenGraphics.initRender();
		ScreenGraphics.releaseRender();
		this.paintBackground(graphics);
		int x = this.fadeSpeed;
		// The primary header is drawn at row 0 whether or not that section has items, matching
		// open's layout.
		HudRenderer.drawShadowText(graphics, Strings.primaryHeader, x, 0 + this.pageSize / 2 - 2, 0);
		int rowY = 0 + this.pageSize;
		if(this.state >= 0 && this.state < itemCount)
		{
			if(SelectionState.isSelected())
			{
				// Adds one row for the primary header and one for each earlier header; e.g. state
				// 4 with secondaryStart 3 gives 2*pageSize + 4*pageSize.
				int highlightY = this.pageSize;
				if(secondaryCount > 0 && this.state >= secondaryStart)
					highlightY += this.pageSize;
				if(tertiaryCount > 0 && this.state >= tertiaryStart)
					highlightY += this.pageSize;
				if(pendingCount > 0 && this.state >= pendingStart)
					highlightY += this.pageSize;
				if(specialCount > 0 && this.state >= specialStart)
					highlightY += this.pageSize;
				if(rareCount > 0 && this.state >= rareStart)
					highlightY += this.pageSize;
				// Four 1-pixel lines frame the selected row.
				graphics.setColor(-330796);
				graphics.fillRect(this.fadeSpeed / 2, highlightY + this.state * this.pageSize, 1, this.pageSize);
				graphics.fillRect(this.innerWidth - this.fadeSpeed / 2 - 1, highlightY + this.state * this.pageSize, 1, this.pageSize);
				graphics.fillRect(this.fadeSpeed / 2 + 1, highlightY + this.state * this.pageSize - 1, this.innerWidth - this.fadeSpeed - 1, 1);
				graphics.fillRect(this.fadeSpeed / 2 + 1, highlightY + this.state * this.pageSize + this.pageSize, this.innerWidth - this.fadeSpeed - 1, 1);
			}
		}
		// Converts the scroll offset to display rows, then to list indices, so only items near the
		// viewport are drawn.
		int firstVisible = this.scrollPanel.offset / this.pageSize;
		int lastVisible = this.innerHeight / this.pageSize + 1 + firstVisible;
		firstVisible = toListIndex(firstVisible);
		lastVisible = toListIndex(lastVisible);
		int index;
		// The loop runs over every item, even hidden ones, so rowY and the section headers stay
		// aligned.
		for(index = 0; index < itemCount; index++)
		{
			if(secondaryCount > 0 && index == secondaryStart)
			{
				HudRenderer.drawShadowText(graphics, Strings.secondaryHeader, x, rowY + this.pageSize / 2 - 6, 0);
				rowY += this.pageSize;
			}
			if(tertiaryCount > 0 && index == tertiaryStart)
			{
				HudRenderer.drawShadowText(graphics, Strings.tertiaryHeader, x, rowY + this.pageSize / 2 - 6, 0);
				rowY += this.pageSize;
			}
			if(pendingCount > 0 && index == pendingStart)
			{
				HudRenderer.drawShadowText(graphics, Strings.pendingHeader + ": " + pendingCount + "/" + Player.difficulty, x, rowY + this.pageSize / 2 - 6, 0);
				rowY += this.pageSize;
			}
			if(specialCount > 0 && index == specialStart)
			{
				HudRenderer.drawShadowText(graphics, Strings.specialHeader, x, rowY + this.pageSize / 2 - 6, 0);
				rowY += this.pageSize;
			}
			if(rareCount > 0 && index == rareStart)
			{
				HudRenderer.drawShadowText(graphics, Strings.rareHeader, x, rowY + this.pageSize / 2 - 6, 0);
				rowY += this.pageSize;
			}
			if(index >= firstVisible && index <= lastVisible)
			{
				EquipItem item = (EquipItem)sortedItems.get(index);
				String text = item.name;
				item.drawIcon(graphics, x + this.pageSize / 2, rowY + this.pageSize / 2);
				// The maxed suffix is added only on an exact match with EquipItem.maxStack2.
				if(item.maxHp == EquipItem.maxStack2)
					text = item.name + " " + Strings.maxedSuffix;
				if(item.maxHp < 0)
					Fonts.disabledFont.drawText(graphics, text, x + this.pageSize + this.fadeSpeed, rowY + this.fadeSpeed / 2 + 1, 0);
				else
				if(this.state == index)
				{
					// A long name on the selected row scrolls within its clip by
					// tooltip.scrollOffset.
					if(SelectionState.isSelected() && this.tooltip.scrolling)
					{
						graphics.setClip(x + this.pageSize + this.fadeSpeed, rowY, this.tooltip.visibleWidth - 1, this.pageSize);
						Fonts.itemFont.drawText(graphics, text, x + this.pageSize + this.fadeSpeed - this.tooltip.scrollOffset, rowY + this.fadeSpeed / 2 + 1, 0);
						// Puts back the list clip and scroll translation that setClip replaced.
						this.paintBackground(graphics);
					}
					else
						Fonts.itemFont.drawText(graphics, text, x + this.pageSize + this.fadeSpeed, rowY + this.fadeSpeed / 2 + 1, 0);
				}
				else
					Fonts.itemFont.drawText(graphics, text, x + this.pageSize + this.fadeSpeed, rowY + this.fadeSpeed / 2 + 1, 0);
				// The second text line depends on rarity2 first and kind2 second.
				if(item.rarity2 == 1)
				{
					if(item.kind2 == 1)
						text = Strings.secondaryKind1Note;
					else if(item.kind2 == 3)
						text = Strings.secondaryKind3Note;
					else
						text = Strings.secondaryOtherNote;
					Fonts.detailFont.drawText(graphics, text, x + this.pageSize + this.fadeSpeed, rowY + this.fadeSpeed / 2 + GameState2.lineHeight + 1, 0);
				}
				else
				if(item.rarity2 == 2)
				{
					if(item.kind2 == 1)
						text = Strings.specialKind1Note;
					else if(item.kind2 == 3)
						text = Strings.specialKind3Note;
					else
						text = Strings.specialOtherNote;
					Fonts.detailFont.drawText(graphics, text, x + this.pageSize + this.fadeSpeed, rowY + this.fadeSpeed / 2 + GameState2.lineHeight + 1, 0);
				}
				else
				if(item.kind2 != 3 && item.kind2 != 2)
				{
					// For items that are not secondary or special and whose kind2 is neither 2 nor
					// 3: a maxed label, compact text, or a level with a bar of range out of 100.
					if(item.maxHp >= EquipItem.maxStack2)
						Fonts.detailFont.drawText(graphics, Strings.maxedLabel, x + this.pageSize + this.fadeSpeed, rowY + this.fadeSpeed / 2 + GameState2.lineHeight + 1, 0);
					else
					if(GameState2.compactStats)
						Fonts.detailFont.drawText(graphics, Strings.levelLabel + ": " + item.maxHp + "+" + Item.formatValue(item.range, (byte)1), x + this.pageSize + this.fadeSpeed, rowY + this.fadeSpeed / 2 + GameState2.lineHeight + 1, 0);
					else
					{
						Fonts.detailFont.drawText(graphics, Strings.levelLabel + ": " + item.maxHp, x + this.pageSize + this.fadeSpeed, rowY + this.fadeSpeed / 2 + GameState2.lineHeight + 1, 0);
						Hud.drawBar(graphics, (byte)3, item.range, 100, x + (this.pageSize << 1), rowY + this.fadeSpeed / 2 + GameState2.lineHeight + 1, 0, this.fadeSpeed << 1, this.innerWidth / 2, 1, false, 0, false, 0);
					}
				}
				else
				{
					String kindLabel;
					// Items reaching this branch have kind2 2 or 3, so the label is the tertiary
					// or pending header.
					switch(item.kind2)
					{
					case 1:
						kindLabel = Strings.primaryHeader;
						break;
					case 2:
						kindLabel = Strings.tertiaryHeader;
						break;
					case 3:
						kindLabel = Strings.pendingHeader;
						break;
					case 4:
						kindLabel = Strings.primaryAltLabel;
						break;
					case 6:
						kindLabel = Strings.rareHeader;
						break;
					default:
						kindLabel = "";
						break;
					}
					Fonts.detailFont.drawText(graphics, Strings.levelLabel + ": " + item.maxHp + " " + kindLabel, x + this.pageSize + this.fadeSpeed, rowY + this.fadeSpeed / 2 + GameState2.lineHeight + 1, 0);
				}
				if(item.element > 0)
				{
					// Fill height from element: 1 to 4 gives 1, 50 gives 11, 95 gives 20, and 100
					// or more gives the full 22.
					int fillHeight = item.element / 5;
					if(fillHeight < 20)
						++fillHeight;
					else
					if(fillHeight == 20)
						fillHeight = fillHeight + 2;
					else
						fillHeight = 22;
					// Draws the bottom fillHeight pixels of the 22-pixel cross sprite over the
					// icon, so the sprite grows upward as element rises.
					graphics.drawRegion(HudRenderer.crossSprite, 0, 22 - fillHeight, 22, fillHeight, 0, x + this.pageSize / 2, rowY + this.pageSize / 2 + 11, 33);
				}
			}
			rowY += this.pageSize;
		}
		ScreenGraphics.flushRender();
		ScreenGraphics.disposeRender();
		GameState2.resetGraphics(graphics);
		if(SelectionState.isSelected())
		{
			// The scroll indicator is drawn only when the content is taller than the view.
			if(this.scrollPanel.maxOffset > 0)
				this.header.paint(graphics);
			// The detail popup is drawn only after the selection has stayed still long enough for
			// hidden to be set.
			if(this.hidden && this.selectedItem != null)
			{
				boolean primary = false;
				if(this.selectedItem.kind2 == 1 || this.selectedItem.kind2 == 4)
					primary = true;
				drawItem(graphics, this.selectedItem, null, this.drawX, this.drawY, primary, null, 0);
			}
			if(this.options != null && GameState2.hasTouchButtons())
			{
				for(int buttonIndex = 0; buttonIndex < this.options.size(); ++buttonIndex)
				{
					UiButton button = (UiButton)this.options.get(buttonIndex);
					button.drawAt(graphics, button.posX, button.posY);
				}
			}
			super.renderHudFrame(graphics);
		}
	}

	private void paintBackground(ScreenGraphics graphics)
	{
		GameState2.resetGraphics(graphics);
		// Clips to the card's inner area and shifts drawing by the scroll offset, so rows can be
		// drawn at their content y.
		graphics.setClip(this.centerX + 2, this.centerY + 1, this.innerWidth - 4, this.innerHeight - 1 - this.fadeSpeed - 1);
		graphics.translate(this.centerX, this.centerY);
		graphics.translate(0, -this.scrollPanel.offset);
	}

	public final void reset()
	{
		// The scroll offset is saved first to detect movement made by update.
		int oldScroll = this.scrollPanel.offset;
		this.scrollPanel.update();
		this.header.setScroll(this.scrollPanel.offset, this.scrollPanel.maxOffset);
		// Scrolling or dragging keeps the detail popup hidden; otherwise the parent timer keeps
		// counting toward showing it.
		if(this.scrollPanel.offset != oldScroll || this.scrollPanel.dragging)
			this.hidden = false;
		else if(this.selectedItem != null)
			this.tickTimer();
		this.tooltip.tick();
	}

	public final void handleSoftKeys()
	{
		boolean moved = false;
		// Key 1 moves the cursor up and key 3 moves it down; each key is cleared so one press
		// moves one row.
		if(GameState2.isKeyPressed(1))
		{
			this.state--;
			GameState2.clearKey(1);
			moved = true;
		}
		else if(GameState2.isKeyPressed(3))
		{
			this.state++;
			GameState2.clearKey(3);
			moved = true;
		}
		if(GameState2.isKeyPressed(0) || GameState2.isKeyPressed(2))
		{
			SelectionState.setSelected((byte)0);
			GameState2.clearKey(0);
			GameState2.clearKey(2);
		}
		if(moved)
		{
			// Limits the cursor to the item range; a result below 0 clears the selection.
			this.state = HudRenderer.clampIndex(this.state, itemCount - 1, false);
			if(this.state >= 0)
			{
				if(GameState2.isKeypadMode())
				{
					// Keeps the selected row near the middle of the view, adding one row per
					// header above it; e.g. state 0, pageSize 32, innerHeight 200 gives -36.
					int scrollTarget = (this.state + 2) * this.pageSize - this.innerHeight / 2;
					if(secondaryCount > 0 && this.state >= secondaryStart)
						scrollTarget += this.pageSize;
					if(tertiaryCount > 0 && this.state >= tertiaryStart)
						scrollTarget += this.pageSize;
					if(pendingCount > 0 && this.state >= pendingStart)
						scrollTarget += this.pageSize;
					if(specialCount > 0 && this.state >= specialStart)
						scrollTarget += this.pageSize;
					if(rareCount > 0 && this.state >= rareStart)
						scrollTarget += this.pageSize;
					this.scrollPanel.scrollTo(scrollTarget);
				}
				this.updateSelection();
				this.hidden = false;
			}
			else
				this.selectedItem = null;
		}
		super.handleSoftKeys();
		this.updateButtons();
	}

	public final void handleTouchButtons()
	{
		// The scroll panel gets the pointer first, so drags scroll the list.
		this.scrollPanel.handlePointer();
		if(GameState2.pointerPressed && itemCount > 0)
			if(GameState2.isPointerInside(this.centerX, this.centerY, this.innerWidth, this.innerHeight))
			{
				// Pointer y plus scroll offset, in rows; e.g. 100 + 60 at pageSize 32 gives row 5.
				int row = (GameState2.pointerY - this.centerY + this.scrollPanel.offset) / this.pageSize;
				// Taps on header rows select nothing.
				if(row != 0 && row != secondarySectionRow && row != tertiarySectionRow && row != pendingSectionRow && row != specialSectionRow && row != rareSectionRow)
				{
					row = toListIndex(row);
					if(row != this.state && row >= 0 && row < itemCount)
					{
						this.state = row;
						this.updateSelection();
					}
				}
				// The press is consumed whenever it lands inside the list, even on a header row.
				GameState2.pointerPressed = false;
			}
		if(this.options != null)
		{
			for(int buttonIndex = 0; buttonIndex < this.options.size(); ++buttonIndex)
			{
				((UiButton)this.options.get(buttonIndex)).handleTouch();
			}
		}
		super.handleTouchButtons();
	}

	// Converts a display row (section headers included) to an index in the sorted list
	private static int toListIndex(int row)
	{
		// Subtracts the primary header, then one for each later header above the row; with headers
		// at 4 and 7, row 8 gives 8-1-1-1 = 5.
		int index = row - 1;
		if(secondarySectionRow > 0 && row > secondarySectionRow)
			index--;
		if(tertiarySectionRow > 0 && row > tertiarySectionRow)
			index--;
		if(pendingSectionRow > 0 && row > pendingSectionRow)
			index--;
		if(specialSectionRow > 0 && row > specialSectionRow)
			index--;
		if(rareSectionRow > 0 && row > rareSectionRow)
			index--;
		return index;
	}

	private void updateSelection()
	{
		if(this.state >= 0 && this.state < itemCount)
		{
			EquipItem item = (EquipItem)sortedItems.get(this.state);
			// A maxHp of -1 clears the selection instead of choosing the item.
			if(item.maxHp == -1)
			{
				this.selectedItem = null;
				return;
			}
			// Options and tooltip text are rebuilt only when the selection changes, which keeps
			// the name scroll from restarting each frame.
			if(this.selectedItem == null || this.selectedItem != item)
			{
				this.selectedItem = item;
				if(this.selectedItem != null)
					setSelectionOptions(this.selectedItem.updateHeight());
				this.tooltip.setText(item.name, Fonts.defaultFont);
			}
		}
	}

	public final void onReady()
	{
		// Places the detail popup to the right of the list, level with the selected row, after
		// building its tooltip at the item's tooltip width.
		if(this.selectedItem.maxHp != -1)
		{
			if(this.selectedItem != null)
				this.selectedItem.buildTooltip(this.selectedItem.tooltipWidth);
			placeAt(this.selectedItem, this.centerX + MenuPanel.width, this.centerY + (this.state + 1) * this.pageSize - this.scrollPanel.offset + 1 + (this.fadeSpeed << 1));
		}
	}

	private void setSelectionOptions(ObjectList newOptions)
	{
		// Soft buttons and the current option list are cleared first, so a null argument leaves
		// the screen without buttons.
		this.rightSoftButton = null;
		this.leftSoftButton = null;
		this.options.clear();
		if(newOptions == null)
		{
			return;
		}
		if(GameState2.touchMode)
		{
			// In touch mode the first two positioned buttons become the touch buttons; otherwise
			// the first two become the left and right soft buttons.
			this.options = newOptions;
			for(int buttonIndex = 0; buttonIndex < this.options.size(); ++buttonIndex)
			{
				UiButton button = HudRenderer.positionWidget((UiButton)this.options.get(buttonIndex), buttonIndex);
				if(buttonIndex == 0)
					this.firstTouchButton = button;
				if(buttonIndex == 1)
					this.secondTouchButton = button;
			}
		}
		else
			for(int buttonIndex = 0; buttonIndex < newOptions.size(); ++buttonIndex)
			{
				UiButton button = (UiButton)newOptions.get(buttonIndex);
				if(buttonIndex == 0)
					this.leftSoftButton = button;
				if(buttonIndex == 1)
					this.rightSoftButton = button;
			}
	}

	public static void cinitclone()
	{
		// Also run from the static initializer; it creates a fresh sortedItems so open can clear
		// it.
		itemCount = 0;
		tertiarySectionRow = 0;
		pendingSectionRow = 0;
		specialSectionRow = 0;
		rareSectionRow = 0;
		secondaryStart = 0;
		tertiaryStart = 0;
		pendingStart = 0;
		specialStart = 0;
		rareStart = 0;
		primaryCount = 0;
		secondaryCount = 0;
		tertiaryCount = 0;
		pendingCount = 0;
		specialCount = 0;
		rareCount = 0;
		sortedItems = new ObjectList();
	}

	public static void clears()
	{
		// Drops the shared list and the back button; cinitclone must run before open is used
		// again.
		backButton = null;
		itemCount = 0;
		secondarySectionRow = 0;
		tertiarySectionRow = 0;
		pendingSectionRow = 0;
		specialSectionRow = 0;
		rareSectionRow = 0;
		secondaryStart = 0;
		tertiaryStart = 0;
		pendingStart = 0;
		specialStart = 0;
		rareStart = 0;
		primaryCount = 0;
		secondaryCount = 0;
		tertiaryCount = 0;
		pendingCount = 0;
		specialCount = 0;
		rareCount = 0;
		sortedItems = null;
	}
}
