/*
 * Describes an item that supplies its sprite, its display name with any plus level, and the lists
 * of options, craft actions, commands and toolbar buttons a UI builds from it. The first
 * constructor also resolves a type name from the shared type table. The second sets a fixed
 * category, a level and variant 1, but no type name. getOptions picks entries by mode, and
 * getCraftActions answers only for certain type ids.
 */
package game7;

public final class Equipment2 extends GameItem
{
	public Equipment2(byte id, String name, byte typeId, byte frame, int price, short quantity, byte nextId)
	{
		this.id = id;
		this.name = name;
		this.typeId = typeId;
		this.frame = frame;
		this.price = price;
		this.quantity = quantity;
		this.nextId = nextId;
		if (this.plusLevel > 0) {
			this.displayName = (name + " +" + this.plusLevel);
		} else {
			this.displayName = name;
		}
		// An out-of-range type id, including a negative one, falls back to the default type name
		// instead of throwing.
		if ((this.typeId >= 0) && (this.typeId < Strings.itemTypeNames.length)) {
			this.typeName = Strings.itemTypeNames[this.typeId];
		} else {
			this.typeName = Strings.defaultTypeName;
		}
	}

	public Equipment2(byte id, String name, byte typeId, byte frame, short level, int price, short quantity, byte nextId)
	{
		this.category = 7;
		
		this.id = id;
		this.name = name;
		this.typeId = typeId;
		this.frame = frame;
		this.level = level;
		this.price = price;
		this.quantity = quantity;
		this.nextId = nextId;

		this.variant = 1;

		if (this.plusLevel > 0) {
			this.displayName = (name + " +" + this.plusLevel);
		} else {
			this.displayName = name;
		}
	}

	public final SpriteState getSprite()
	{
		return SpriteCache.load(this.frame, SpriteCache.itemSheet, (short)6500);
	}

	public final ObjectList getOptions(byte mode)
	{
		ObjectList optionList = new ObjectList();
		if (mode == 0) {
			optionList.add(GameState.itemData.itemTypes);
		} else if (mode == 1) {
			optionList.add(GameState.itemData.infoOption);
		} else if (mode == 2) {
			optionList.add(GameState.itemData.equipOption);
			optionList.add(GameState.itemData.removeOption);

		} else if (mode == 5)
		{
			// ids 4 and 10 always get the effect list, others only when listed
			boolean listed = false;
			// A null id table is treated as empty, so only ids 4 and 10 qualify.
			if (GameItem.effectItemIds != null) {
				for (int i = 0; i < GameItem.effectItemIds.length; i++) {
					if (this.id == GameItem.effectItemIds[i]) {
						listed = true;
						break;
					}
				}
			}
			if ((this.id == 4) || (this.id == 10) || listed) {
				optionList.add(GameState.effectData.effectList);
			}
		}

		// Modes other than 0, 1, 2 and 5 give an empty list.
		return optionList;
	}

	public final ObjectList getCraftActions()
	{
		// Type ids 2, 3, 4 and 7 get a list, which is empty when no craft window exists. Any other
		// type gets null, which callers must check.
		if ((isGearType()) || (this.typeId == 3) || (this.typeId == 7)) {
			ObjectList l = new ObjectList();
			if (CraftWindow.instance != null) {
				l.add(CraftWindow.instance.actionButton);
			}
			return l;
		}
		return null;
	}

	public final ObjectList getCommands(byte mode) {
		ObjectList actList = new ObjectList();
		actList.add(CommandMenu.altButton);
		return actList;
	}

	public final ObjectList getToolbar()
	{
		ObjectList toolbarList = new ObjectList();
		toolbarList.add(ActionPanel.sellButton);
		toolbarList.add(ActionPanel.useButton);

		return toolbarList;
	}

	public final void paint(ScreenGraphics g, int dX, int dY, int color)
	{
		super.paint(g, dX, dY, color);

		drawDetails(g, dX, dY);
	}

	public final boolean isGearType() {
		return (this.typeId == 2) || (this.typeId == 4);
	}
}
