/*
 * Holds either a GameItem or an ActionSpec as the current selection. Each setter clears the other,
 * and getKind reports 0 for an item, 1 for a unit and -1 for neither.
 */
package game8;

public final class ItemSelection {

	public GameItem item;
	public ActionSpec unit;
	
	public final void setItem(GameItem item) {
		this.item = item;
		this.unit = null;
	}

	/**
	 * Also stamps the index and the tier of the unit's equipment onto the spec, and first sets a
	 * fixed action when the equipment's kind7 is 2.
	 */
	public final void setUnit(ActionSpec unit, short index) {
		this.unit = unit;
		this.unit.index = index;
		this.item = null;
		Equipment equipment = Equipment.findById(unit.equipmentId);
		GameItem equipmentItem = equipment;
		if(equipment.kind7 == 2) {
			this.unit.setAction((byte)1, (short)46, (short)0);
		}

		this.unit.tier = equipmentItem.tier;
	}

	public final byte getKind() {
		byte kind = 0;
		if(this.item != null) {
			kind = 0;
		} else {
			kind = (byte)(this.unit != null ? 1 : -1);
		}

		return kind;
	}

	/**
	 * Puts item into every hero slot that holds an item with the same category and spriteId.
	 */
	public static void replaceInGrid(GameItem item) {
		for(int row = 0; row < Hero.slots.length; ++row) {
			for(int column = 0; column < Hero.slots[row].length; ++column) {
				if(Hero.slots[row][column].item != null && Hero.slots[row][column].item.category == item.category && Hero.slots[row][column].item.spriteId == item.spriteId) {
					Hero.slots[row][column].item = item;
				}
			}
		}
	}
}
