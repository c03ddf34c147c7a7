/*
 * Fills the inherited ItemCard fields from constructor arguments and answers the card's context
 * queries with lists of shared buttons or tables. The two constructors differ: only the first sets
 * a description, and only the second sets kind, count and order. Both build displayName from the
 * inherited bonus field. canEquip and the tier field decide whether getRequirements returns a list
 * at all.
 */
package game.ui;

public final class Equipment2 extends ItemCard {
	/**
	 * The description is picked by using tierLevel as an index into Strings.descriptions. A
	 * negative or too-large tier falls back to the default text.
	 */
	public Equipment2(byte primary, String itemName, byte tierLevel, byte secondary, int rankValue, short widthValue, byte rarityValue) {
		primaryId = (short) primary;
		name = itemName;
		tier = tierLevel;
		secondaryId = (short) secondary;
		rank = rankValue;
		width = widthValue;
		rarity = rarityValue;
		// bonus is not assigned in this constructor, so the " +N" suffix depends on whatever value
		// the inherited field already holds.
		if (bonus > 0) {
			displayName = new StringBuffer().append(itemName).append(" +").append(bonus).toString();
		} else {
			displayName = itemName;
		}
		if (tierLevel >= 0 && tierLevel < Strings.descriptions.length) {
			description = Strings.descriptions[tierLevel];
		} else {
			description = Strings.defaultDescription;
		}
	}

	/**
	 * This form sets kind 7 and order 1 and stores a count. It leaves description untouched.
	 */
	public Equipment2(byte primary, String itemName, byte tierLevel, byte secondary, short countValue, int rankValue, short widthValue, byte rarityValue) {
		kind = 7;
		primaryId = (short) primary;
		name = itemName;
		tier = tierLevel;
		secondaryId = (short) secondary;
		count = countValue;
		rank = rankValue;
		width = widthValue;
		rarity = rarityValue;
		order = 1;
		if (bonus > 0) {
			displayName = new StringBuffer().append(itemName).append(" +").append(bonus).toString();
		} else {
			displayName = itemName;
		}
	}

	public final FrameCursor getPicture() {
		// The icon is chosen by secondaryId, not primaryId.
		return ItemIcons.load(secondaryId, ItemIcons.iconSheet, (short) 6500);
	}

	/**
	 * Kinds 0 and 1 add one table and kind 2 adds two. Kind 5 adds the alternate list only for
	 * primaryId 4 or 10 or a type found in ItemCard.valueList. Any other kind, or a kind 5 miss,
	 * returns an empty list.
	 */
	public final ObjectList buildEquipList(byte kind) {
		ObjectList lists = new ObjectList();
		if (kind == 0) {
			lists.add(GameState.tables.equipList);
		} else if (kind == 1) {
			lists.add(GameState.tables.skillList);
		} else if (kind == 2) {
			lists.add(GameState.tables.bonusList);
			lists.add(GameState.tables.extraList);
		} else if (kind == 5) {
			// types 4 and 10, and any type listed in valueList, get the alternate list
			if (primaryId != 4 && primaryId != 10) {
				ItemCard item = this;
				boolean found;
				// The labelled block works as a loop exit. found ends false when valueList is null
				// or has no match.
				search:
				{
					if (ItemCard.valueList != null) {
						for (int i = 0; i < ItemCard.valueList.length; i++) {
							if (item.primaryId == ItemCard.valueList[i]) {
								found = true;
								break search;
							}
						}
					}
					found = false;
				}
				if (!found) {
					return lists;
				}
			}
			lists.add(GameState.altTables.altList);
		}
		return lists;
	}

	public final ObjectList getRequirements() {
		// Returns null, not an empty list, unless tier is 2, 3, 4 or 7. Otherwise the list is
		// empty when no ForgePanel instance exists.
		if (!canEquip() && tier != 3 && tier != 7) {
			return null;
		}
		ObjectList buttons = new ObjectList();
		if (ForgePanel.instance != null) {
			buttons.add(ForgePanel.instance.infoButton);
		}
		return buttons;
	}

	public final ObjectList buildSkillList(byte kind) {
		ObjectList buttons = new ObjectList();
		buttons.add(Building.demolishButton);
		return buttons;
	}

	public final ObjectList getSubItems() {
		ObjectList buttons = new ObjectList();
		buttons.add(ActionMenu.sellCommand);
		buttons.add(ActionMenu.rebuyCommand);
		return buttons;
	}

	public final void draw(DrawContext gc, int x, int y, int layout) {
		super.draw(gc, x, y, layout);
		drawAt(gc, x, y);
	}

	/**
	 * Only tiers 2 and 4 count as equippable.
	 */
	public final boolean canEquip() {
		return tier == 2 || tier == 4;
	}
}
