/*
 * Runs a grid menu of GameItem entries whose behaviour depends on a numeric mode given to the
 * constructor. The constructor builds shared static widgets, each holding an action number and
 * sometimes a value, and onPointerDown switches on those numbers to show confirm or option popups
 * and send trade, toggle, item or panel requests through Network. createItems takes the item under
 * the cursor as selected and, in modes 103, 105, 112, 113 and 114, restyles one shared static
 * Actor preview that paintExtras draws and onTick animates. onPause resets item tiers and text
 * against the local player's state, then rebuilds the list through createItems.
 */
package game6;

/**
 * Trade building menu whose contents and actions depend on the building mode.
 */
public final class TradeBuilding extends ItemGridMenu
{
	/**
	 * These static widgets are shared by all instances and reassigned by each constructor call, so
	 * they belong to the most recently built menu until clears() nulls them.
	 */
	public static Widget buyButton;
	public static Widget sellButton;
	public static Widget cancelButton;
	public static Widget okButton;
	public static Widget menuButton;
	public static Widget tradeButton;

	/**
	 * When false, createItems still records the selection but returns null instead of the item's
	 * drop list and leaves the preview alone.
	 */
	public boolean active = true;

	/**
	 * Quantity choices for action 4; each becomes an "x"+amount option widget that fires action 14
	 * with that amount as its value.
	 */
	private int[] amounts = {1, 5, 20, 999};
	/**
	 * Set by setSprite type 7; onTick only cycles the preview while this equals 772 in mode 103.
	 */
	private short skinId = -1;
	/**
	 * frameStep % 3 picks which of three consecutive entity ids, starting at skinId, is shown
	 * next.
	 */
	private short frameStep = 0; // sprite animation step
	private static Widget hintButton;
	private static Widget dealsButton;
	/**
	 * One preview actor for all instances, created by cinitclone from the static initializer and
	 * set to null by clears().
	 */
	private static Actor sprite;
	public static Widget quantityButton;
	public static Widget closeButton;

	static
	{
		// The sprite is created here, before any instance, because the constructor may already
		// restyle it.
		Static.regClass(66);
		TradeBuilding.cinitclone();
	}

	public TradeBuilding(final String title, final ObjectList items, final byte mode, final int focus)
	{
		// The mode is stored right after the superclass setup, because the step size, the preview
		// reset and the quantity widget below all branch on it.
		super(title, items, items.size(), focus);
		this.mode = mode;
		this.stepSize = 1;
		// Mode 6 moves by 8 per step; every other mode moves by 1.
		if (mode == 6)
			this.stepSize = 8;

		// Modes 103 and 112 copy the local player's look into the preview through setSprite(-1);
		// 105, 113 and 114 use applySprite, which also copies currentDrawable.
		if (this.mode == 103)
			this.setSprite(-1, 0);
		else
			if (this.mode == 112)
				this.setSprite(-1, 0);
			else
				if (this.mode == 105 || this.mode == 113 || this.mode == 114)
					TradeBuilding.applySprite(-1, (short[])null);
		// The second constructor argument is the action number routed to onPointerDown; the
		// optional third is passed to it as value.
		TradeBuilding.cancelButton = new Widget(Strings.labelEnable, 11, this);
		TradeBuilding.okButton = new Widget(Strings.labelDisable, 12, this);
		TradeBuilding.menuButton = new Widget(Strings.labelMenuButton, 13, this);
		TradeBuilding.tradeButton = new Widget(Strings.labelTrade, 13, this);
		this.primaryButton = new Widget(Strings.labelAction, 10, this);
		// Value 1 makes action 3 ask a sell question with the price; buyButton's value 0 asks to
		// sell one unit; closeButton's value 2 asks a buy question with the price.
		TradeBuilding.quantityButton = new Widget(Strings.labelAction, 3, 1, this);
		TradeBuilding.sellButton = new Widget(Strings.labelAmount, 4, this);
		TradeBuilding.buyButton = new Widget(Strings.labelAmount, 3, 0, this);
		TradeBuilding.closeButton = new Widget(Strings.labelAction, 3, 2, this);
		TradeBuilding.hintButton = new Widget(Strings.labelHint, 15, this);
		TradeBuilding.dealsButton = new Widget(Strings.labelDeals, 16, this);
		// For modes 113 and 114 quantityButton instead carries value 3, giving a plain buy
		// question with no price.
		if (this.mode == 113 || this.mode == 114)
			TradeBuilding.quantityButton = new Widget(Strings.labelAction, 3, 3, this);
		this.open();
	}

	/**
	 * Most cases stop at once when nothing is selected.
	 */
	public final void onPointerDown(final int action, final int value)
	{
		switch (action)
		{
			case 3:
				if (this.selected == null)
					break;
				// Modes 116 and 118 skip all price text and confirm by displayName instead.
				if (this.mode != 116 && this.mode != 118)
				{
					if (value == 1)
					{
						// Price text: slot 3 gives "cost 3 pieces", slot 0 with power 50 gives
						// "cost 50 gold", and slot and power both at or below zero give an empty
						// text.
						String pieces = Strings.labelCost + " " + this.selected.slot + " " + Strings.labelPieces + ".";
						if (this.selected.slot == 0)
							pieces = Strings.labelCost + " " + this.selected.power + " " + Strings.labelGoldUnit + ".";
						if (this.selected.slot <= 0 && this.selected.power <= 0)
							pieces = "";
						// Every confirm widget here fires action 5, which sends a single-unit
						// trade.
						GameState.showConfirm(Strings.labelSellPrefix + this.selected.baseName + "?\n" + pieces, new Widget(Strings.labelAmount, 5, 1, this), true);
					}
					else
						if (value == 2)
						{
							// A power of 0 drops the price suffix.
							if (this.selected.power == 0)
								GameState.showConfirm(Strings.labelBuyPrefix + this.selected.baseName + Strings.labelBuySuffix, new Widget(Strings.labelAction, 5, 1, this), true);
							else
								GameState.showConfirm(Strings.labelBuyPrefix + this.selected.baseName + Strings.labelBuySuffix + " " + Strings.labelCost + " " + this.selected.power + " " + Strings.labelGoldUnit + ".",
										new Widget(Strings.labelAction, 5, 1, this), true);
						}
						else

							if (value == 3)
							{
								GameState.showConfirm(Strings.labelBuyPrefix + this.selected.baseName + "?", new Widget(Strings.labelAction, 5, 1, this), true);
							}
							else
							{
								GameState.showConfirm(Strings.labelSellPrefix + "1 " + this.selected.baseName + "?", new Widget(Strings.labelAmount, 5, 1, this), true);
							}
				}
				else
				{
					GameState.showConfirm(Strings.labelBuyPrefix + this.selected.displayName + ".", new Widget(Strings.labelConfirm, 5, 1, this), true);
				}

				break;
			case 5:
				if (this.selected == null)
					break;
				// The quantity is fixed at 1, whichever prompt led here.
				Network.getInstance().sendTrade(this.mode, this.selected.typeId, (short)1, this.selected.category);
				GameState.showMessage(Strings.labelDone, true);
				break;
			case 14:
				// Setting cooldown to 5 blocks further sends from quantity picks while it stays
				// above zero.
				if (this.cooldown <= 0)
				{
					Network.getInstance().sendTrade(this.mode, this.selected.typeId, (short)value, this.selected.category);
					this.cooldown = 5;
				}
				break;
			case 6:
				if (this.selected == null)
					break;
				int n;
				try
				{
					// Non-numeric text or a negative number becomes 1, while 0 passes through;
					// numbers above 32767 wrap when cast to short.
					n = Integer.parseInt(this.inputDialog.textField.getText());
					if (n < 0)
						n = 1;
				}
				catch (final Exception ex)
				{
					n = 1;
				}
				// The dialog is closed and the status shown before the request is sent.
				GameState.closeDialog();
				GameState.showStatus(Strings.labelDone);
				Network.getInstance().sendTrade(this.mode, this.selected.typeId, (short)n, this.selected.category);
				break;
			case 17:
				// Comes from the deals list in case 16; the value 9, 12, 10 or 13 is sent as the
				// panel request code.
				Network.getInstance().sendPanelRequest((byte)value, (short)0, (byte)0);
				break;
			case 4:
				if (this.selected == null)
					break;
				if (this.mode != 116 && this.mode != 118)
				{
					final ObjectList options = new ObjectList();
					final String costLabel;

					// The price label shows pieces when slot is positive and gold from power
					// otherwise; slot 2 gives "(2 pieces / 1 each)".
					if (this.selected.slot > 0)
					{
						costLabel = "(" + this.selected.slot + " " + Strings.labelPieces + " / 1 " + Strings.labelEach + ")";
					}
					else
					{
						costLabel = "(" + this.selected.power + " " + Strings.labelGoldUnit + " / 1 " + Strings.labelEach + ")";
					}

					for (int index = 0; index < this.amounts.length; index++)
					{
						final Widget item = new Widget("x" + this.amounts[index], 14, this.amounts[index], this);
						// In compact layout each option widget gets damageLevel 3.
						if (GameState.compactLayout)
							item.damageLevel = 3;
						options.add(item);
					}

					GameState.showOptions(Strings.labelQuantityTitle + "\n" + costLabel, options, this.selected.baseName);
				}
				else
				{
					GameState.showConfirm(Strings.labelBuyPrefix + this.selected.displayName + ".", new Widget(Strings.labelConfirm, 5, 1, this), true);
				}
				break;

			case 10:
				final ObjectList list;
				// createItems re-reads the cursor item, so the drop list appears only when an item
				// exists and active is true.
				if ( (list = this.createItems()) != null)
					GameState.detailPopup.show(list, 2, Strings.labelDeals);
				break;
			case 11:
				Network.getInstance().sendToggle((byte)1);
				break;
			case 12:
				Network.getInstance().sendToggle((byte)0);
				break;
			case 13:
				if (this.selected == null)
					break;
				// Both menuButton and tradeButton carry action 13.
				Network.getInstance().sendItemAction(this.selected.typeId, this.selected.category);
				GameState.showStatus(Strings.labelDone);
				break;
			case 15:
				// Request code 7 goes through the upgrade channel when UpgradePanel.lastType is
				// 18, the refine channel when 15, and the panel channel otherwise.
				if (UpgradePanel.lastType == 18)
					Network.getInstance().sendUpgradeRequest((byte)7, (short)0, (byte)0, (byte)0);
				else
					if (UpgradePanel.lastType == 15)
						Network.getInstance().sendRefineRequest((byte)7, (short)0, (byte)0, (byte)0);
					else
						Network.getInstance().sendPanelRequest((byte)7, (short)0, (byte)0);
				break;
			case 16:
				final ObjectList dealList = new ObjectList();
				// Each deal option fires action 17 with its request code as value.
				Widget dealItem = new Widget(Strings.labelOptionA, 17, 9, this);
				dealList.add(dealItem);
				dealItem = new Widget(Strings.labelOptionB, 17, 12, this);
				dealList.add(dealItem);
				dealItem = new Widget(Strings.labelOptionC, 17, 10, this);
				dealList.add(dealItem);
				dealItem = new Widget(Strings.labelOptionD, 17, 13, this);
				dealList.add(dealItem);

				GameState.choicePopup.show(dealList, 2, Strings.labelDeals);
				break;
			default:
				break;
		}

	}

	/**
	 * Returns null when the cursor has no item or the menu is inactive; with no item, modes 103
	 * and 112 fall back to the local player's sentinel or trap id and mode 105 resets the preview
	 * to the player's look.
	 */
	public final ObjectList createItems()
	{
		ObjectList result = null;
		GameItem item;
		if ( (item = (GameItem)this.items.get(this.cursorIndex)) != null)
		{
			this.selected = item;
			// Returning here keeps the selection in sync while skipping both the drop list and the
			// preview update.
			if (!this.active)
				return null;
			result = item.getDropItems(this.mode);
			if (this.mode == 103)
			{
				// Mode 103 shows the item as a sentinel entity through type 7; mode 112 only swaps
				// the trap id through type 6.
				this.setSprite(7, item.itemId);
			}
			else
				if (this.mode == 112)
				{
					this.setSprite(6, item.itemId);
				}
				else
					if (this.mode == 105 || this.mode == 113 || this.mode == 114)
						TradeBuilding.applySprite(7, item.statValues);
		}
		else
			if (this.mode == 103)
			{
				this.setSprite(7, WorldScreen.localPlayer.sentinelEntity);
			}
			else
				if (this.mode == 112)
				{
					this.setSprite(6, WorldScreen.localPlayer.traps);
				}
				else
					if (this.mode == 105)
					{
						TradeBuilding.applySprite(-1, (short[])null);
					}
		return result;
	}

	public final void paintItem(final CanvasPainter g, final GameItem item, final int x, final int y)
	{
		// Only in mode 101, the cell whose category and typeId both match
		// ItemGridMenu.lastSelected gets an extra tab image.
		if (ItemGridMenu.lastSelected != null && item.category == ItemGridMenu.lastSelected.category && item.typeId == ItemGridMenu.lastSelected.typeId && this.mode == 101)
		{
			g.drawImage(UiPanels.tabImageA, x, y, 40);
		}
	}

	public final void paintExtras(final CanvasPainter g, final int x, final int y)
	{
		if (this.mode == 102)
		{
			// Draws one icon per durability slot, using the selected item's durability at the
			// index equal to its classMask, then one icon with index 100.
			if (WorldScreen.localPlayer.durabilities != null)
			{
				for (int i = 0; i < WorldScreen.localPlayer.durabilities.length; i++)
				{
					if (this.selected != null && i == this.selected.classMask) // item is selected, use item's durability value instead
					{
						ItemEntry2.drawIcon(g, this.selected.durability, this.selected.classMask, x, y, 0, 0);
					}
					else
					{
						ItemEntry2.drawIcon(g, WorldScreen.localPlayer.durabilities[i], i, x, y, 0, 0);
					}
				}

				ItemEntry2.drawIcon(g, (short)0, 100, x, y, 0, 0);
			}
		}
		else
			if (this.mode == 103 || this.mode == 105 || this.mode == 112 || this.mode == 113 || this.mode == 114)
			{
				// The preview is drawn 4 pixels lower in two passes, draw then drawFull.
				TradeBuilding.sprite.draw(g, x, y + 4);
				TradeBuilding.sprite.drawFull(g, x, y + 4, true);
			}
	}

	/**
	 * Resets the first item matching both category and id to a free, tier 1, tradeable entry with
	 * its description rewrapped; later duplicates are left untouched.
	 */
	public final void onEvent(final short id, final byte category)
	{
		for (int i = 0; i < this.items.size(); i++)
		{
			final GameItem item;
			if ( (item = (GameItem)this.items.get(i)).category == category && item.typeId == id)
			{
				item.slot = 0;
				item.power = 0;
				item.modifiers.clear();
				item.removeTextLine(Strings.labelNormal, (byte)1);
				item.isTradeable = true;
				if (item.description != null && item.description.length() > 0)
				{
					item.addWrappedText(item.description);
				}
				item.tier = 1;
				return;
			}
		}
	}

	/**
	 * Only free items (slot and power both 0) are re-marked: the one matching the player's current
	 * choice gets tier 4 and the Special line, the others tier 1 and the Normal line. Mode 114 and
	 * modes outside these branches only rebuild.
	 */
	public final void onPause()
	{
		GameItem item;
		if (this.mode != 103 && this.mode != 112)
		{
			if (this.mode == 102)
			{
				for (int i = 0; i < this.items.size(); i++)
				{
					item = (GameItem)this.items.get(i);
					if (item.slot == 0 && item.power == 0)
					{
						// The loop only acts where j equals classMask, so a classMask outside the
						// durabilities array leaves the item unchanged.
						for (int j = 0; WorldScreen.localPlayer.durabilities != null && j < WorldScreen.localPlayer.durabilities.length; j++)
						{
							if (item.classMask == j)
							{
								item.modifiers.clear();
								if (item.durability == WorldScreen.localPlayer.durabilities[j])
								{
									item.tier = 4;
									item.removeTextLine(Strings.labelSpecial, (byte)4);
								}
								else
								{
									item.tier = 1;
									item.removeTextLine(Strings.labelNormal, (byte)1);
								}
							}
						}
					}
				}
			}
			else
				if (this.mode == 105 || this.mode == 113)
				{
					for (int i = 0; i < this.items.size(); i++)
					{
						item = (GameItem)this.items.get(i);
						if (item.slot == 0 && item.power == 0)
						{
							item.modifiers.clear();
							// Modes 105 and 113 match on typeId against PlayerHero.lastTargetId.
							if (item.typeId == PlayerHero.lastTargetId)
							{
								item.removeTextLine(Strings.labelSpecial, (byte)4);
								item.tier = 4;
								item.isTradeable = true;
								if (item.description != null && item.description.length() > 0)
								{
									item.addWrappedText(item.description);
								}
							}
							else
							{
								item.removeTextLine(Strings.labelNormal, (byte)1);
								item.tier = 1;
								item.isTradeable = true;
								if (item.description != null && item.description.length() > 0)
								{
									item.addWrappedText(item.description);
								}
							}
						}
					}
				}
		}
		else
		{
			// Modes 103 and 112 match on itemId against the player's sentinel entity or trap id.
			short sld = WorldScreen.localPlayer.sentinelEntity;
			if (this.mode == 112)
				sld = WorldScreen.localPlayer.traps;
			for (int k = 0; k < this.items.size(); k++)
			{
				item = (GameItem)this.items.get(k);
				if (item.slot == 0 && item.power == 0)
				{
					item.modifiers.clear();
					if (item.itemId == sld)
					{
						item.removeTextLine(Strings.labelSpecial, (byte)4);
						item.tier = 4;
					}
					else
					{
						item.removeTextLine(Strings.labelNormal, (byte)1);
						item.tier = 1;
					}
				}
			}
		}

		// Rebuilding through createItems also refreshes selected and the preview.
		this.setItems(this.createItems());
	}

	/**
	 * Type -1 copies the local player's look and does nothing without a local player; type 7
	 * clears the parts and shows the entity id, recording it in skinId; type 6 only swaps the trap
	 * id; any other type does nothing.
	 */
	private void setSprite(final int type, final int id)
	{
		if (type == -1)
		{
			if (WorldScreen.localPlayer != null)
			{
				TradeBuilding.sprite.setTraps(WorldScreen.localPlayer.traps);
				TradeBuilding.sprite.setSentinelEntity(WorldScreen.localPlayer.sentinelEntity);

				TradeBuilding.sprite.entityIndex = WorldScreen.localPlayer.entityIndex;
				TradeBuilding.sprite.layerIndex = WorldScreen.localPlayer.layerIndex;
				TradeBuilding.sprite.nextEntity = WorldScreen.localPlayer.nextEntity;
				TradeBuilding.sprite.colorIndex = WorldScreen.localPlayer.colorIndex;
				TradeBuilding.sprite.animFrame = 0;
				TradeBuilding.sprite.animTick = 0;
				TradeBuilding.sprite.rebuild();
			}
		}
		else
			if (type == 7)
			{
				TradeBuilding.sprite.clearParts();
				TradeBuilding.sprite.setSentinelEntity((short)id);
				this.skinId = (short)id;
				TradeBuilding.sprite.animFrame = 0;
				TradeBuilding.sprite.animTick = 0;
			}
			else
				if (type == 6)
				{
					TradeBuilding.sprite.setTraps((short)id);
				}
	}

	/**
	 * First resets the preview to the local player's look, then, for any type but -1, overlays the
	 * given stat values and rebuilds again; with type -1 the stats are ignored, so null is
	 * accepted there.
	 */
	private static void applySprite(final int type, final short[] stats)
	{
		if (WorldScreen.localPlayer != null)
		{
			TradeBuilding.sprite.setTraps(WorldScreen.localPlayer.traps);
			TradeBuilding.sprite.setSentinelEntity(WorldScreen.localPlayer.sentinelEntity);

			TradeBuilding.sprite.entityIndex = WorldScreen.localPlayer.entityIndex;
			TradeBuilding.sprite.layerIndex = WorldScreen.localPlayer.layerIndex;
			TradeBuilding.sprite.nextEntity = WorldScreen.localPlayer.nextEntity;
			TradeBuilding.sprite.currentDrawable = WorldScreen.localPlayer.currentDrawable;

			TradeBuilding.sprite.animFrame = 0;
			TradeBuilding.sprite.animTick = 0;

			TradeBuilding.sprite.colorIndex = WorldScreen.localPlayer.colorIndex;
			TradeBuilding.sprite.rebuild();
		}
		if (type != -1)
		{

			TradeBuilding.sprite.setStatValues(stats);
			TradeBuilding.sprite.colorIndex = WorldScreen.localPlayer.colorIndex;
			TradeBuilding.sprite.rebuild();
		}
	}

	public final Widget createExtraItem()
	{
		// Mode 6 gets the hint button, mode 111 the deals button, and other modes no extra item.
		return this.mode == 6 ? TradeBuilding.hintButton : (this.mode == 111 ? TradeBuilding.dealsButton : null);
	}

	public final void onTick()
	{
		if (this.mode == 103 || this.mode == 105 || this.mode == 112 || this.mode == 113 || this.mode == 114)
		{
			if (TradeBuilding.sprite != null)
			{
				// Every 100 frames blinkState flips between 0 and 1.
				if (GameState.frameCount % 100 == 0)
				{
					if (TradeBuilding.sprite.blinkState == 1)
						TradeBuilding.sprite.blinkState = 0;
					else
						TradeBuilding.sprite.blinkState = 1;
				}
				// Every 60 frames the preview shows 772, 773, 774 and then 772 again, restarting
				// the animation each time.
				if (this.mode == 103 && this.skinId == 772 && GameState.frameCount % 60 == 0)
				{
					TradeBuilding.sprite.setSentinelEntity( (short)(this.skinId + this.frameStep % 3));
					TradeBuilding.sprite.animFrame = 0;
					this.frameStep++;
				}
			}
		}
	}

	public static void cinitclone()
	{
		TradeBuilding.sprite = new Actor();
	}

	/**
	 * After this the preview methods have no sprite until cinitclone runs again.
	 */
	public static void clears()
	{
		TradeBuilding.buyButton = null;
		TradeBuilding.sellButton = null;
		TradeBuilding.cancelButton = null;
		TradeBuilding.okButton = null;
		TradeBuilding.menuButton = null;
		TradeBuilding.tradeButton = null;
		TradeBuilding.quantityButton = null;
		TradeBuilding.closeButton = null;
		TradeBuilding.hintButton = null;
		TradeBuilding.dealsButton = null;
		TradeBuilding.sprite = null;
	}
}
