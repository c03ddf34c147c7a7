/*
 * Holds either an item or a unit for one slot; each setter clears the other. getKind reports 0 for
 * an item, 1 for a unit and -1 when the slot is empty. replaceItem puts the given item into every
 * hero weapon slot holding an item of the same category and typeId.
 */
package game6;

public final class ItemSlot {
	public GameItem item;
	public ActionSpec unit;

	public final void setItem(GameItem item1) {
		this.item = item1;
		this.unit = null;
	}

	public final void setUnit(ActionSpec actionSpec1, short i) {
		this.unit = actionSpec1;
		this.unit.slot = i;
		this.item = null;
		Item item = Item.findById(actionSpec1.itemId);
		GameItem item1 = item;
		if (item.type == 2) {
			this.unit.setAction((byte) 1, (short) 46, (short) 0);
		}

		this.unit.bound = item1.isBound;
	}

	public final byte getKind() {
		if (item != null) {
			return 0;
		}
		return (byte) (unit != null ? 1 : -1);
	}

	public static void replaceItem(GameItem item) {
		for (int i = 0; i < PlayerHero.weaponSlots.length; i++) {
			for (int j = 0; j < PlayerHero.weaponSlots[i].length; j++) {
				if (PlayerHero.weaponSlots[i][j].item != null) {
					if (PlayerHero.weaponSlots[i][j].item.category == item.category
							&& PlayerHero.weaponSlots[i][j].item.typeId == item.typeId) {
						PlayerHero.weaponSlots[i][j].item = item;
					}
				}
			}
		}
	}
}
