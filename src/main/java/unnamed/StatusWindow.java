/*
 * Builds and runs a centred popup that shows one actor's name, title icon, energy and mana bars, a
 * stat line, an equipment slot grid, stats and body. The constructor lays out the slots in two
 * columns and sizes the panel from the actor's label and badge counts. update opens a tooltip
 * after a short delay and, once, copies bonus values from a live unit with the same name, widening
 * the panel. handleKeys and handleTouch move selectedSlot; slots 8 and 9 are a special pair that
 * is skipped when empty. draw reads the slot positions and tooltip state that the other methods
 * maintain.
 */
package unnamed;

public final class StatusWindow extends Animations
{
	private unnamed.Actor2 owner;
	private int titleWidth = 120;
	private int delayTimer;
	private int[][] slotPositions;
	private unnamed.InventoryItem tooltip;
	private int tooltipX;
	private int tooltipY;
	private int counted;
	private int extraRows;
	private boolean tooltipShown;
	private boolean linksChecked;
	/**
	 * Shared across instances: the action button appears only when this contact's name matches the
	 * owner's name.
	 */
	public static unnamed.Contact selectedItem;
	private unnamed.MenuButton actionButton;
	private int animTick;
	private int animFrame;
	
	public StatusWindow(unnamed.Actor2 u)
	{
		extraRows = 0;
		tooltipShown = false;
		linksChecked = false;
		animTick = 0;
		animFrame = 0;
		owner = u;
		actionButton = null;
		children.clear();
		primaryButton = new unnamed.MenuButton(unnamed.Strings.labelPrimary, 1, this);
		primaryButton = unnamed.InterfaceRenderer.positionButton(primaryButton, 2);
		if(selectedItem != null && selectedItem.name.compareTo(owner.name) == 0)
		{
			actionButton = new unnamed.MenuButton(unnamed.Strings.labelSecondary, 2, this);
			actionButton = unnamed.InterfaceRenderer.positionButton(actionButton, 0);
			actionButton = unnamed.InterfaceRenderer.positionButton(actionButton, 1);
			leftButton = actionButton;
		}
		rightButton = primaryButton;
		width = 160;
		extraRows = 0;
		// Each label beyond 52 adds one pixel row, and any badge adds 15; e.g. labelCount 60 and
		// one badge give 23 rows, so height becomes 140 + 8 = 148.
		if(u.labelCount > 52)
		{
			extraRows += u.labelCount - 52;
		}
		if(u.badgeCount > 0)
		{
			extraRows += 15;
		}
		height = 140;
		if(extraRows > 15)
		{
			height += extraRows - 15;
		}
		x = unnamed.GameCanvas.centerX - width / 2;
		y = unnamed.GameCanvas.centerY - height / 2;
		slotSize = 27;
		slotPositions = new int[unnamed.SlotPanel.slotCount][];
		int yy = y + slotSize - 7 + 15;
		int xx = x + width / 6 - slotSize / 2;
		// With width 160 and slotSize 27, even slots sit at x+13 and odd slots at x+121, with rows
		// 27 pixels apart starting at y+22. Slots 8 and 9 go one row higher and are pulled inward
		// by 33 pixels, to x+46 and x+88 at y+109.
		for(int i = 0; i < slotPositions.length; i++)
		{
			slotPositions[i] = new int[2];
			if(i == 8)
			{
				slotPositions[i][0] = xx + i % 2 * ((width / 3 << 1) + 2) + slotSize * 5 / 4;
				slotPositions[i][1] = yy - slotSize / 2 + i / 2 * slotSize - slotSize + slotSize / 4;
			}
			else if(i == 9)
			{
				slotPositions[i][0] = xx + i % 2 * ((width / 3 << 1) + 2) - slotSize * 5 / 4;
				slotPositions[i][1] = yy - slotSize / 2 + i / 2 * slotSize - slotSize + slotSize / 4;
			}
			else
			{
				slotPositions[i][0] = xx + i % 2 * ((width / 3 << 1) + 2);
				slotPositions[i][1] = yy - slotSize / 2 + i / 2 * slotSize;
			}
		}
		if(unnamed.GameState2.showPanel)
		{
			selectedSlot = -1;
			primaryButton.setPositionAndLabel(x + panelWidth / 2 + titleWidth / 2, y - 20 + 8, unnamed.MenuPanel.primaryFont, "");
			children.add(primaryButton);
			if(actionButton != null)
			{
				actionButton = unnamed.InterfaceRenderer.positionButton(actionButton, 0);
				children.add(actionButton);
			}
		}
		else
		{
			height += 10;
			tooltipShown = false;
			// Without the panel the tooltip is taken at once from the current selectedSlot, and
			// update shows it after its delay.
			tooltip = (unnamed.InventoryItem)u.itemTable.get("" + selectedSlot);
		}
		bottomLeftButton = primaryButton;
		linksChecked = false;
	}
	
	public void handleButton(int button, int id)
	{
		switch (button)
		{
			// Cases 0 and 1 clear the shared selection and then fall through to the base handler;
			// case 2 returns without calling it.
			case 0:
				selectedItem = null;
				break;
	
			case 1:
				unnamed.GameState2.cancelSelection();
				selectedItem = null;
				break;
	
			case 2:
				if(selectedItem == null)
				{
					return;
				}
				unnamed.NetworkClient conn = unnamed.NetworkClient.get();
				conn.sendItemAction((byte)1, (short)selectedItem.contactId, (byte)0);
				if(unnamed.GameState2.inventory.items != null)
				{
					for(int i = 0; i < unnamed.GameState2.inventory.items.size(); i++)
					{
						unnamed.Contact c = (unnamed.Contact)unnamed.GameState2.inventory.items.get(i);
						// Matched by reference, and only the first match is removed before
						// returning.
						if(c == selectedItem)
						{
							unnamed.GameState2.inventory.items.remove(c);
							return;
						}
					}
				}
				return;
			default:
				break;
		}
		super.handleButton(button, id);
	}
	
	public void draw(unnamed.Graphics2 g)
	{
		unnamed.GameState2.prepareDraw(g);
		int yOff = y + 4;
		int xOff = x + width / 2;
		drawPanel(g, x - 5, y - 32, panelWidth + 10, height + 44);
		g.setColor(-805042);
		g.clipRect(x + width / 2 - titleWidth / 2, y - 20, titleWidth, 16);
		unnamed.InterfaceRenderer.drawOutlinedText(g, owner.name, x + panelWidth / 2, y - 18, 2, 6, 5);
		g.drawFrame(unnamed.GameCanvas.centerX - panelWidth / 2, y, panelWidth, height);
		unnamed.Graphics2.pushState();
		int f = unnamed.GameCanvas.centerX;
		unnamed.Graphics2.popState();
		yOff += 4;
		if(owner.titleInfo != null)
		{
			unnamed.ProgressCounter c = unnamed.ImageCache.get(owner.titleInfo.iconKey);
			if(c != null && c.source != null)
			{
				int off = -unnamed.Font.smallFont.stringWidth(owner.titleInfo.text) / 2;
				// A perUnit of -1 means the ratio has not been computed yet, so it is reloaded
				// before deciding between one image and an animation.
				if(c.perUnit == -1)
				{
					c.reloadWithRatio();
				}
				if(c.perUnit <= 1)
				{
					g.drawImage(c.source, x + width / 2 + off, yOff, 3);
				}
				else
				{
					// Frames advance after more than 3 frame ticks, or more than 15 on the last
					// frame, so each cycle pauses at its end; each frame is a square of curValue
					// pixels stacked vertically.
					byte r = 3;
					if(animFrame >= c.perUnit - 1)
					{
						r = 15;
					}
					if(RandomUtil.abs(unnamed.GameState2.frameTick - animTick) > r)
					{
						if(++animFrame >= c.perUnit)
						{
							animFrame = 0;
						}
						animTick = unnamed.GameState2.frameTick;
					}
					g.drawRegion(c.source, 0, animFrame * c.curValue, c.curValue, c.curValue, 0, x + width / 2 + off, yOff, 3);
				}
				unnamed.Font.smallFont.drawString(g, owner.titleInfo.text, x + width / 2 + 9, yOff - 6, 2);
			}
		}
		yOff += 15;
		unnamed.ImageHolder img;
		if(owner.statType == 100)
		{
			img = unnamed.Layout.panelImageAlt;
		}
		else
		{
			img = unnamed.Layout.panelImage;
		}
		g.drawImage(img, xOff - 47 + 7, yOff, 0);
		unnamed.Layout.drawBar(g, (byte)1, owner.energy, owner.energyMax, xOff - 47 + 18, yOff, 0, 9, 66, 0, false, 0, false, owner.energyExtra);
		yOff += 11;
		unnamed.Layout.drawBar(g, (byte)2, owner.mana, owner.manaMax, xOff - 47 + 18, yOff, 0, 9, 66, 0, false, 0, false, 0);
		yOff += 9;
		int v;
		if(owner.statType == 100)
		{
			unnamed.Font.labelFont.drawString(g, owner.statBase + " + " + owner.statBonus / 10 + "," + owner.statBonus % 10 + "%", xOff - 47 + 20, yOff, 0);
			yOff += 10;
			// The bonus is kept in tenths of a percent and shown as whole,tenth; e.g. 456 prints
			// 45,6% and gives a fill of 45 * 70 / 100 = 31 pixels on the 65-pixel track.
			v = owner.statBonus / 10 * 70 / 100;
		}
		else
		{
			unnamed.Font.labelFont.drawString(g, owner.statType + " + " + owner.statBonusOther / 10 + "," + owner.statBonusOther % 10 + "%", xOff - 47 + 20, yOff, 0);
			yOff += 10;
			v = owner.statBonusOther / 10 * 70 / 100;
		}
		g.setColor(-15519213);
		g.fillRect(xOff - 47 + 18, yOff, 65, 2);
		if(v > 0)
		{
			g.setColor(-13263058);
			g.fillRect(xOff - 47 + 18, yOff, v, 2);
		}
		// Four white ticks at 13-pixel steps divide the track into five parts.
		for(int i = 1; i < 5; i++)
		{
			g.setColor(-1);
			g.fillRect(xOff - 47 + 18 + i * 13, yOff, 1, 2);
		}
		for(int i = 0; i < unnamed.SlotPanel.slotCount; i++)
		{
			// Only the first eight slots get a framed background; slots 8 and 9 draw just their
			// item.
			if(i < 8)
			{
				unnamed.InterfaceRenderer.drawTabPanel(g, slotPositions[i][0] - 1, slotPositions[i][1] - 1, slotSize - 2, slotSize - 2, (byte)0, 3);
			}
			unnamed.InventoryItem item = (unnamed.InventoryItem)owner.itemTable.get(String.valueOf(i));
			if(item != null)
			{
				item.drawSmall(g, slotPositions[i][0] + slotSize / 2 - 1, slotPositions[i][1] + slotSize / 2 - 1, slotSize - 3);
				item.drawLarge(g, slotPositions[i][0] + slotSize / 2 - 1, slotPositions[i][1] + slotSize / 2 - 1, slotSize);
			}
			if(selectedSlot == i)
			{
				g.setColor(-1);
				g.drawRect(slotPositions[i][0], slotPositions[i][1], slotSize - 4, slotSize - 4);
				g.drawRect(slotPositions[i][0] + 1, slotPositions[i][1] + 1, slotSize - 6, slotSize - 6);
			}
		}
		owner.drawStats(g, yOff + 26 + extraRows, x + width / 2);
		yOff += 50 + extraRows;
		owner.drawBody(g, x + width / 2, yOff, true);
		unnamed.Graphics2.beginPass();
		unnamed.Graphics2.endPass();
		unnamed.GameState2.prepareDraw(g);
		if(children != null)
		{
			for(int i = 0; i < children.size(); i++)
			{
				unnamed.MenuButton c = (unnamed.MenuButton)children.get(i);
				c.drawAt(g, c.x, c.y);
			}
		}
		super.drawContent(g);
		if(tooltipShown && tooltip != null)
		{
			unnamed.MenuPanel.drawItemBox(g, tooltip, null, (byte)0, tooltipX, tooltipY, tooltip.width, tooltip.height, false, owner, 0);
		}
	}
	
	public void update()
	{
		if(tooltip != null && !tooltipShown)
		{
			// The tooltip appears after 10 update calls on the same selection; handleKeys and
			// handleTouch reset tooltipShown when the slot changes, which restarts this wait.
			delayTimer++;
			if(delayTimer >= 10)
			{
				tooltipShown = true;
				int cx = slotPositions[selectedSlot][0] + slotSize / 2;
				int cy = slotPositions[selectedSlot][1] + slotSize;
				unnamed.InventoryItem tip = tooltip;
				int tipW = 100;
				int tipH = 40;
				if(tip != null)
				{
					tipW = tip.width;
					tipH = tip.height;
				}
				// Centred below the slot, then clamped to stay 8 pixels inside the screen and
				// above the bottom bar; e.g. a 100-wide tip with cx 20 gives -30, which becomes 8.
				tooltipX = cx - tipW / 2;
				if(tooltipX + tipW > unnamed.GameCanvas.width - 8)
				{
					tooltipX = unnamed.GameCanvas.width - tipW - 8;
				}
				if(tooltipX < 8)
				{
					tooltipX = 8;
				}
				tooltipY = cy;
				if(tooltipY + tipH > unnamed.GameCanvas.height - unnamed.GameState2.bottomBarHeight - 8)
				{
					tooltipY = unnamed.GameCanvas.height - unnamed.GameState2.bottomBarHeight - tipH - 8;
				}
				if(tooltipY < 8)
				{
					tooltipY = 8;
				}
			}
		}
		if(!linksChecked)
		{
			linksChecked = true;
			// Runs once per window and stops at the first living team-0 unit with the owner's
			// name. Each non-negative bonus adds 15 rows, and extraRows only grows. When a match
			// is found the base update is skipped for that call.
			unnamed.Actor2 a;
			for(int i = 0; i < unnamed.WorldScreen.units.size(); i++)
			{
				a = (unnamed.Actor2)unnamed.WorldScreen.units.get(i);
				if(a != null && !a.dead && a.teamId == 0 && a.name.compareTo(owner.name) == 0)
				{
					owner.bonusA = a.bonusA;
					owner.bonusB = a.bonusB;
					if(owner.bonusA >= 0)
					{
						counted += 15;
					}
					if(owner.bonusB >= 0)
					{
						counted += 15;
					}
					if(counted > extraRows)
					{
						extraRows = counted;
					}
					return;
				}
			}
		}
		super.update();
	}
	
	public void handleKeys()
	{
		boolean foundKey = false;
		int lastSelectedSlot = selectedSlot;
		// From no selection, any direction key first selects slot 0 and the same key then still
		// moves it; e.g. key 2 ends on slot 1, and key 0 ends on -1, which clears the selection
		// below.
		if(selectedSlot == -1 && (unnamed.GameState2.wasPressed(0) || unnamed.GameState2.wasPressed(2) || unnamed.GameState2.wasPressed(1) || unnamed.GameState2.wasPressed(3)))
		{
			selectedSlot = 0;
			unnamed.GameState2.focusFirst();
			foundKey = true;
		}
		if(unnamed.GameState2.wasPressed(0))
		{
			selectedSlot--;
			unnamed.GameState2.consumeKey(0);
			foundKey = true;
		}
		else if(unnamed.GameState2.wasPressed(2))
		{
			selectedSlot++;
			unnamed.GameState2.consumeKey(2);
			foundKey = true;
		}
		else if(unnamed.GameState2.wasPressed(1))
		{
			// Keys 1 and 3 move a whole row of two slots and are ignored when that would leave the
			// grid.
			if(selectedSlot >= 2)
			{
				selectedSlot -= 2;
			}
			unnamed.GameState2.consumeKey(1);
			foundKey = true;
		}
		else if(unnamed.GameState2.wasPressed(3))
		{
			if(selectedSlot < unnamed.SlotPanel.slotCount - 2)
			{
				selectedSlot += 2;
			}
			unnamed.GameState2.consumeKey(3);
			foundKey = true;
		}
		if(foundKey)
		{
			// Landing on an empty slot of the 8/9 pair moves to its partner. If both are empty,
			// the previous slot is restored and the method returns without calling the base
			// handler.
			if(selectedSlot == 8)
			{
				unnamed.InventoryItem t = (unnamed.InventoryItem)owner.itemTable.get("" + selectedSlot);
				if(t == null)
				{
					t = (unnamed.InventoryItem)owner.itemTable.get("9");
					if(t == null)
					{
						selectedSlot = lastSelectedSlot;
						return;
					}
					selectedSlot = 9;
				}
			}
			else if(selectedSlot == 9)
			{
				unnamed.InventoryItem t = (unnamed.InventoryItem)owner.itemTable.get("" + selectedSlot);
				if(t == null)
				{
					t = (unnamed.InventoryItem)owner.itemTable.get("8");
					if(t == null)
					{
						selectedSlot = lastSelectedSlot;
						return;
					}
					selectedSlot = 8;
				}
			}
			// Leaving the grid from either end clears the selection and the tooltip; the tooltip
			// is replaced only when the slot actually changed.
			if(selectedSlot < 0 || selectedSlot >= unnamed.SlotPanel.slotCount)
			{
				selectedSlot = -1;
				tooltipShown = false;
				tooltip = null;
			}
			else if(lastSelectedSlot != selectedSlot)
			{
				tooltipShown = false;
				unnamed.InventoryItem t2 = (unnamed.InventoryItem)owner.itemTable.get("" + selectedSlot);
				tooltip = t2;
			}
		}
		super.handleKeys();
	}
	
	public void handleTouch()
	{
		if(children != null)
		{
			for(int i = 0; i < children.size(); i++)
			{
				unnamed.MenuButton c = (unnamed.MenuButton)children.get(i);
				c.checkTouch();
			}
		}
		if(unnamed.GameState2.selectPending)
		{
			// Stays true unless a slot is hit, so a touch outside every slot, or one that stops at
			// an empty slot 8 or 9, clears the selection.
			boolean found = true;
			for(int vi = 0; vi < unnamed.SlotPanel.slotCount; vi++)
			{
				// Emptiness of slots 8 and 9 is checked in the local player's item table, not the
				// owner's, and the scan stops there before testing that slot's rectangle.
				if((vi == 8 || vi == 9) && (unnamed.InventoryItem) unnamed.WorldScreen.localPlayer.itemTable.get(String.valueOf(vi)) == null)
				{
					unnamed.GameState2.selectPending = false;
					break;
				}
				if(unnamed.GameState2.isInRect(slotPositions[vi][0] - 2, slotPositions[vi][1] - 2, slotSize, slotSize))
				{
					found = false;
					if(vi != selectedSlot)
					{
						selectedSlot = vi;
						unnamed.InventoryItem t = (unnamed.InventoryItem)owner.itemTable.get("" + selectedSlot);
						tooltip = t;
						tooltipShown = false;
					}
					unnamed.GameState2.selectPending = false;
					break;
				}
			}
			if(found)
			{
				tooltip = null;
				tooltipShown = false;
				selectedSlot = -1;
			}
		}
		super.handleTouch();
	}
	
	static
	{
		unnamed.Static.regClass(69);
		cinitclone();
	}
	
	public static void clears()
	{
		unnamed.StatusWindow.selectedItem = null;
	}
	
	public static void cinitclone()
	{
		unnamed.StatusWindow.selectedItem = null;
	}
}
