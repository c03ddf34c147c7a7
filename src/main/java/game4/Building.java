/*
 * Shows a grid of Items and, through menuType, decides which sprite preview, confirmation text and
 * network request each selection gets. The constructor rebuilds the shared static buttons, whose
 * numeric codes match the cases of onPointerPressed, so every press comes back through that switch
 * with its code in b1 and its argument in b2. createItems records the selected item, builds its
 * buttons and updates the preview on the shared static renderer. onEvent and onDestroy rewrite
 * item states and text lines before the menu is refreshed. renderer is created by cinitclone from
 * the static block and nulled by clears.
 */
package game4;

// item grid menu with sprite preview
public final class Building extends GridMenu
{
	/**
	 * Static, so each new Building replaces the buttons that earlier instances created, and they
	 * all point back at the newest menu.
	 */
	public static Button confirmSingleButton, quantityButton, modeOnButton, modeOffButton, applyButton, applyAltButton, confirmButton, confirmCostButton;
	private static Button infoButton;
	private static Button extraButton;

	// selectable amounts
	private int[] quantities = { 1, 5, 20, 999 };
	/**
	 * Stays -1 until a kind 7 preview sets it; updateExtra animates only when it is 772.
	 */
	private short currentSprite = -1;
	/**
	 * Counts animation steps; taken modulo 3 it cycles the sprite offset through 0, 1, 2.
	 */
	private short animFrame = 0;
	private static Actor renderer;
	/**
	 * When false, createItems still records selectedItem but returns null, so case 10 opens no
	 * menu.
	 */
	public boolean enabled = true;

	/**
	 * Creates the renderer before any constructor can reach setSprite or applySprites.
	 */
	static
	{
		Static.regClass(66);
		cinitclone();
	}

	public Building(String title, ObjectList items, byte kind, int info)
	{
		super(title, items, items.size(), info);
		menuType = kind;
		// Kind 6 gets a capacity of 8; every other kind gets 1.
		capacity = 1;

		if (kind == 6)
		{
			capacity = 8;
		}

		// Starts the preview from the local player's current look for the preview kinds.
		if (menuType == 103)
			setSprite(-1, 0);
		else if (menuType == 112)
			setSprite(-1, 0);
		else if (menuType == 105 || menuType == 113 || menuType == 114)
			applySprites(-1, (short []) null);

		modeOnButton = new Button(Strings.modeOnLabel, 11, this);
		modeOffButton = new Button(Strings.modeOffLabel, 12, this);
		applyButton = new Button(Strings.applyLabel, 13, this);
		applyAltButton = new Button(Strings.applyAltLabel, 13, this);
		actionButton = new Button(Strings.confirmLabel, 10, this);
		confirmButton = new Button(Strings.confirmLabel, 3, 1, this);
		quantityButton = new Button(Strings.transactLabel, 4, this);
		confirmSingleButton = new Button(Strings.transactLabel, 3, 0, this);
		confirmCostButton = new Button(Strings.confirmLabel, 3, 2, this);

		infoButton = new Button(Strings.infoLabel, 15, this);
		extraButton = new Button(Strings.optionsLabel, 16, this);

		// For 113 and 114 the confirm button uses argument 3, so case 3 asks only with the item
		// name and "?".
		if (menuType == 113 || menuType == 114)
		{
			confirmButton = new Button(Strings.confirmLabel, 3, 3, this);
		}

		// Runs last, once all buttons exist.
		open();
	}

	// handle button actions
	public final void onPointerPressed(int b1, int b2)
	{
		switch (b1)
		{
			// Builds buttons for the current selection; null, from a disabled menu or an empty
			// slot, opens nothing.
			case 10:
			{
				ObjectList it = createItems();

				if (it != null)
				{
					GameState2.itemMenu.open(it, 2, Strings.optionsLabel);
				}

				break;

			}

			case 16:
			{
				// Every option uses code 17 and carries its request byte as the argument, which
				// case 17 sends unchanged.
				ObjectList it = new ObjectList();
				Button b = new Button(Strings.firstOptionLabel, 17, 9, this);

				it.add(b);
				b = new Button(Strings.secondOptionLabel, 17, 12, this);
				it.add(b);
				b = new Button(Strings.thirdOptionLabel, 17, 10, this);
				it.add(b);
				Button b3 = new Button(Strings.fourthOptionLabel, 17, 13, this);
				it.add(b3);

				GameState2.optionsMenu.open(it, 2, Strings.optionsLabel);
				break;

			}

			case 17:
			{
				NetworkSender.getInstance().sendRequest((byte) b2, (short) 0, (byte) 0);
				break;

			}

			case 15:
			{
				// Every branch sends request 7; only the send variant depends on
				// ScreenState.lastKind.
				if (ScreenState.lastKind == 18)
				{
					NetworkSender.getInstance().sendExtendedRequest((byte) 7, (short) 0, (byte) 0, (byte) 0);
				}
				else if (ScreenState.lastKind == 15)
				{
					NetworkSender.getInstance().sendAltRequest((byte) 7, (short) 0, (byte) 0, (byte) 0);
				}
				else
				{
					NetworkSender.getInstance().sendRequest((byte) 7, (short) 0, (byte) 0);
				}

				break;

			}

			// Each confirmation carries a code 5 button, so accepting goes to case 5 and sends one
			// unit.
			case 3:
			{
				if (selectedItem == null)
				{
					return;
				}

				if (menuType == 116 || menuType == 118)
				{
					GameState2.showConfirm(Strings.messagePrefix + selectedItem.description + ".", new Button(Strings.acceptLabel, 5, 1, this), true);
				}
				else if (b2 == 1)
				{
					// Example: price 50 shows the price and priceUnit; price 0 with altPrice 30
					// shows 30 altPriceUnit; both zero or below shows no cost line.
					String con = Strings.costPrefix + " " + selectedItem.price + " " + Strings.priceUnit + ".";

					if (selectedItem.price == 0)
					{
						con = Strings.costPrefix + " " + selectedItem.altPrice + " " + Strings.altPriceUnit + ".";
					}

					if (selectedItem.price <= 0 && selectedItem.altPrice <= 0)
					{
						con = "";
					}

					GameState2.showConfirm(Strings.transactQuestion + selectedItem.name + "?" + "\n" + con, new Button(Strings.transactLabel, 5, 1, this), true);
				}
				else if (b2 == 2)
				{
					if (selectedItem.altPrice == 0)
					{
						GameState2.showConfirm(Strings.messagePrefix + selectedItem.name + Strings.messageSuffix, new Button(Strings.confirmLabel, 5, 1, this), true);
					}
					else
					{
						GameState2.showConfirm(Strings.messagePrefix + selectedItem.name + Strings.messageSuffix + " " + Strings.costPrefix + " " + selectedItem.altPrice + " " +
							Strings.altPriceUnit + ".", new Button(Strings.confirmLabel, 5, 1, this), true);
					}
				}
				else if (b2 == 3)
				{
					GameState2.showConfirm(Strings.messagePrefix + selectedItem.name + "?", new Button(Strings.confirmLabel, 5, 1, this), true);
				}
				else
				{
					GameState2.showConfirm(Strings.transactQuestion + "1 " + selectedItem.name + "?", new Button(Strings.transactLabel, 5, 1, this), true);
				}

				break;

			}

			case 13:
			{
				if (selectedItem == null) // no item
				{
					return;
				}

				// Applies at once without a confirmation, then shows the waiting status.
				NetworkSender.getInstance().sendApply(selectedItem.id, selectedItem.group);
				GameState2.showStatus(Strings.waitingText);

				break;

			}

			case 4:
			{
				if (selectedItem == null) // no item
				{
					return;
				}

				if (menuType == 116 || menuType == 118)
				{
					GameState2.showConfirm(Strings.messagePrefix + selectedItem.description + ".", new Button(Strings.acceptLabel, 5, 1, this), true);
				}
				else
				{
					// The per-item cost uses price when it is above zero and altPrice otherwise,
					// so price 0 and altPrice 3 gives "(3 altPriceUnit / 1 perItemLabel)".
					ObjectList menu = new ObjectList();
					String conseq = "(" + selectedItem.altPrice + " " + Strings.altPriceUnit + " / 1 " + Strings.perItemLabel + ")";

					if (selectedItem.price > 0)
					{
						conseq = "(" + selectedItem.price + " " + Strings.priceUnit + " / 1 " + Strings.perItemLabel + ")";
					}

					for (int i = 0; i < quantities.length; i++)
					{
						Button b = new Button("x" + quantities[i], 14, quantities[i], this);

						if (GameState2.touchMode == true)
						{
							b.style = 3;
						}

						menu.add(b);
					}

					GameState2.showChoices(Strings.quantityTitle + "\n" + conseq, menu, selectedItem.name);
				}

				break;

			}

			case 6:
			{
				if (selectedItem == null) // no item
				{
					return;
				}

				// Text that does not parse, or a negative amount, becomes 1; 0 passes through, and
				// the cast to short wraps large values, so 70000 is sent as 4464.
				int buys;

				try
				{
					buys = Integer.parseInt(inputDialog.okButton.getText());

					if (buys < 0)
					{
						buys = 1;
					}
				}
				catch (Exception e)
				{
					buys = 1;
				}

				// The dialog closes before the request is sent.
				GameState2.closeDialog();
				GameState2.showStatus(Strings.waitingText);
				NetworkSender.getInstance().sendTransaction(menuType, selectedItem.id, (short) buys, selectedItem.group);

				break;

			}
			case 5:
			{
				if (selectedItem == null) // no item
				{
					return;
				}

				// Always sends a quantity of 1; the confirmation buttons of cases 3 and 4 lead
				// here.
				NetworkSender.getInstance().sendTransaction(menuType, selectedItem.id, (short) 1, selectedItem.group);
				GameState2.showNotice(Strings.waitingText, true);
				break;

			}

			case 11:
			{
				NetworkSender.getInstance().sendMode((byte) 1);
				break;

			}

			case 12:
			{
				NetworkSender.getInstance().sendMode((byte) 0);
				break;

			}

			case 14:
			{
				// Sends b2 as the quantity, so x20 sends 20, then sets cooldown to 5; presses are
				// ignored while cooldown stays above zero.
				if (cooldown <= 0) // throttle repeated requests
				{
					NetworkSender.getInstance().sendTransaction(menuType, selectedItem.id, (short) b2, selectedItem.group);
					cooldown = 5;
				}

				break;

			}
		}
	}

	// update item info and create item buttons
	public final ObjectList createItems()
	{
		// create buttons
		ObjectList it = null;
		Item item;

		// Sets selectedItem before the enabled check, so other actions still target the selection
		// while the menu is disabled.
		if ((item = (Item) items.get(selectedIndex)) != null)
		{
			selectedItem = item;

			if (!enabled)
			{
				return null;
			}

			// Buttons come from the item for this menuType, and the preview then shows the item's
			// sprite or sprite set.
			it = item.createButtons(menuType);

			// preview the selected item's sprite
			if (menuType == 103)
				setSprite(7, item.spriteId);
			else if (menuType == 112)
				setSprite(6, item.spriteId);
			else if (menuType == 105 || menuType == 113 || menuType == 114)
				applySprites(7, item.spriteIds);
		}
		else
		{	// preview the local player's sprites
			// An empty slot returns the preview to the local player's sprite; for 113 and 114 the
			// preview is left as it was.
			if (menuType == 103)
				setSprite(7, PlayScene.localPlayer.secondarySprite);
			else if (menuType == 112)
				setSprite(6, PlayScene.localPlayer.primarySprite);
			else if (menuType == 105)
				applySprites(-1, (short []) null);
		}

		return it;
	}

	public final void drawItem(ScreenGraphics g, Item ii, int x, int y)
	{
		// Only in menuType 101 does the item whose group and id match lastSelected get the bar
		// sprite.
		if (lastSelected != null)
			if (ii.group == lastSelected.group && ii.id == lastSelected.id && menuType == 101)
			{
				g.drawImage(Draw.barSprite, x, y, 40);
			}
	}

	public final void drawExtra(ScreenGraphics g, int x, int y)
	{
		// Draws the equipped icon for each slot, but uses the selected item's icon in that item's
		// slot so the preview shows it worn; afterwards one more icon, id 0 at slot 100, is drawn.
		if (menuType == 102)
		{
			if (PlayScene.localPlayer.equippedIcons != null)
			{
				for (int i = 0; i < PlayScene.localPlayer.equippedIcons.length; i++)
				{
					if (selectedItem != null && i == selectedItem.slot)
					{
						ItemDef2.drawIcon(g, selectedItem.iconId, selectedItem.slot, x, y, 0, 0);
					}
					else
					{
						ItemDef2.drawIcon(g, PlayScene.localPlayer.equippedIcons[i], i, x, y, 0, 0);
					}
				}

				ItemDef2.drawIcon(g, (short) 0, 100, x, y, 0, 0);
			}
		}
		else if (menuType == 103 || menuType == 105 || menuType == 112 || menuType == 113 || menuType == 114)
		{
			// The shared renderer draws 4 px lower, body first and then its layer.
			renderer.draw(g, x, y + 4);
			renderer.drawLayer(g, x, y + 4, true);
		}
	}

	public final void onEvent(short ty, byte src)
	{
		// Only the first item with group equal to src and id equal to ty changes; zeroing both
		// prices lets it pass the both-prices-zero check in onDestroy.
		for (int i = 0; i < items.size(); i++)
		{
			Item item;

			if ((item = (Item) items.get(i)).group == src && item.id == ty) // found matching item
			{
				item.price = 0;
				item.altPrice = 0;
				item.lines.clear();
				item.removeTextLine(Strings.selectHint, (byte) 1);
				item.updated = true;

				if (item.details != null && item.details.length() > 0)
				{
					item.appendWrappedText(item.details);
				}

				item.state = 1;

				return;
			}
		}
	}

	public final void onDestroy()
	{
		// Only items whose two prices are zero are refreshed: the one matching the current sprite,
		// icon or last action gets state 4 and selectedHint, the rest get state 1 and selectHint.
		if ((menuType == 103 || menuType == 112))
		{
			// 103 compares against the secondary sprite and 112 against the primary.
			short wm = PlayScene.localPlayer.secondarySprite;

			if (menuType == 112)
			{
				wm = PlayScene.localPlayer.primarySprite;
			}

			// update item states from the local player's sprites
			for (int i = 0; i < items.size(); i++)
			{
				Item item;

				if ((item = (Item) items.get(i)).price != 0 || item.altPrice != 0)
				{
					continue;
				}

				item.lines.clear();

				if (item.spriteId == wm)
				{
					item.removeTextLine(Strings.selectedHint, (byte) 4);
					item.state = 4;
				}
				else
				{
					item.removeTextLine(Strings.selectHint, (byte) 1);
					item.state = 1;
				}
			}
		}
		else if (menuType == 102)
		{
			for (int i = 0; i < items.size(); i++)
			{
				Item id;

				if ((id = (Item) items.get(i)).price != 0 || id.altPrice != 0)
				{
					continue;
				}

				// Only the slot index equal to the item's slot is checked, against the icon
				// equipped there.
				for (int j = 0; j < PlayScene.localPlayer.equippedIcons.length; j++)
				{
					if (id.slot == j)
					{
						id.lines.clear();

						if (id.iconId == PlayScene.localPlayer.equippedIcons[j])
						{
							id.state = 4;
							id.removeTextLine(Strings.selectedHint, (byte) 4);
						}
						else
						{
							id.state = 1;
							id.removeTextLine(Strings.selectHint, (byte) 1);
						}
					}
				}
			}
		}
		else if (menuType == 105 || menuType == 113)
		{
			for (int i = 0; i < items.size(); i++)
			{
				Item item;

				if ((item = (Item) items.get(i)).price != 0 || item.altPrice != 0)
				{
					continue;
				}

				item.lines.clear();

				// Here the match is the item id against Player.lastAction; menuType 114 is not
				// refreshed by onDestroy.
				if (item.id == Player.lastAction)
				{
					item.removeTextLine(Strings.selectedHint, (byte) 4);
					item.state = 4;
					item.updated = true;

					if (item.details.length() > 0)
					{
						item.appendWrappedText(item.details);
					}
				}
				else
				{
					item.removeTextLine(Strings.selectHint, (byte) 1);
					item.state = 1;
					item.updated = true;

					if (item.details.length() > 0)
					{
						item.appendWrappedText(item.details);
					}
				}
			}
		}

		// Rebuilds the buttons for the current selection after the states change; this is null
		// when the menu is disabled.
		setItems(createItems());
	}

	private void setSprite(int kind, int v)
	{
		// Kind -1 copies the local player's whole look, kind 7 clears the sprites and sets only
		// the secondary one, and kind 6 swaps only the primary one; other kinds do nothing.
		if (kind == -1) // copy the local player's appearance
		{
			if (PlayScene.localPlayer != null)
			{
				renderer.setPrimarySprite(PlayScene.localPlayer.primarySprite);
				renderer.setSecondarySprite(PlayScene.localPlayer.secondarySprite);
				renderer.bodyStyle = PlayScene.localPlayer.bodyStyle;
				renderer.headStyle = PlayScene.localPlayer.headStyle;
				renderer.hairStyle = PlayScene.localPlayer.hairStyle;
				renderer.colorSet = PlayScene.localPlayer.colorSet;

				renderer.frame = 0;
				renderer.frameTimer = 0;
				renderer.refresh();
			}

			return;
		}
		else if (kind == 7)
		{
			renderer.clearSprites();
			renderer.setSecondarySprite((short) v);
			currentSprite = (short) v;
			renderer.frame = 0;
			renderer.frameTimer = 0;

			return;
		}
		else if (kind == 6)
		{
			renderer.setPrimarySprite((short) v);
		}
	}

	/**
	 * Always resets to the local player's look first when a player exists, then overlays values
	 * unless index is -1; no other use is made of index.
	 */
	private static void applySprites(int index, short [] values)
	{
		if (PlayScene.localPlayer != null)
		{
			renderer.setPrimarySprite(PlayScene.localPlayer.primarySprite);
			renderer.setSecondarySprite(PlayScene.localPlayer.secondarySprite);
			renderer.bodyStyle = PlayScene.localPlayer.bodyStyle;
			renderer.headStyle = PlayScene.localPlayer.headStyle;
			renderer.hairStyle = PlayScene.localPlayer.hairStyle;
			renderer.faceStyle = PlayScene.localPlayer.faceStyle;
			renderer.frame = 0;
			renderer.frameTimer = 0;
			renderer.colorSet = PlayScene.localPlayer.colorSet;
			renderer.refresh();
		}

		if (index != -1)
		{
			renderer.setSprites(values);

			renderer.colorSet = PlayScene.localPlayer.colorSet;
			renderer.refresh();
		}
	}

	public final Button createButton()
	{
		// Only menuType 6 gets the info button and 111 the options button; all others get null.
		if (menuType == 6)
		{
			return infoButton;
		}
		else if (menuType == 111)
		{
			return extraButton;
		}

		return null;
	}

	public final void updateExtra()
	{
		// Every 100 frames facing flips between 0 and 1; every 60 frames, for 103 with sprite 772,
		// the secondary sprite steps 772, 773, 774, so animFrame 4 gives 773.
		if (menuType == 103 || menuType == 105 || menuType == 112 || menuType == 113 || menuType == 114)
		{
			if (renderer != null)
			{
				if ((GameState2.frameCount % 100) == 0)
				{
					if (renderer.facing == 1)
					{
						renderer.facing = 0;
					}
					else
					{
						renderer.facing = 1;
					}
				}

				if (menuType == 103 && currentSprite == 772)
				{
					if ((GameState2.frameCount % 60) == 0)
					{
						renderer.setSecondarySprite((short) (currentSprite + animFrame % 3)); // animate
						renderer.frame = 0;
						animFrame++;
					}
				}
			}
		}
	}

	/**
	 * Nulls the renderer too, so cinitclone must recreate it before any preview code runs again.
	 */
	public static void clears()
	{
		confirmSingleButton = null;
		quantityButton = null;
		modeOnButton = null;
		modeOffButton = null;
		applyButton = null;
		applyAltButton = null;
		confirmButton = null;
		confirmCostButton = null;
		infoButton = null;
		extraButton = null;
		renderer = null;
	}

	public static void cinitclone()
	{
		renderer = new Actor();
	}
}
