/*
 * Saves the item ids equipped in eight slots, re-equips them on request, and marks items that
 * belong to any saved set. init captures the ids and makes this set the only pending one in
 * Hero.spare. refresh sends one use request per captured id still found in the resources.
 * refreshStates recomputes each item's statusIcon from all saved sets.
 */
package game8;

public final class ItemSlots {
	public byte kind = -1;
	public byte pending;
	public short[] itemIds;

	public final void init(byte slotType) {
		this.kind = slotType;
		this.itemIds = new short[8];

		int i;
		Item2 item;
		for (i = 0; i < this.itemIds.length; ++i) {
			// Slots are looked up by their index as a string, and an empty slot is recorded as -1.
			if ((item = (Item2) Effects.player.equipment.find(String.valueOf(i))) != null) {
				this.itemIds[i] = item.spriteId;
			} else {
				this.itemIds[i] = -1;
			}
		}

		for (i = 0; i < Hero.spare.size(); ++i) {
			((ItemSlots) Hero.spare.get(i)).pending = 0;
		}

		this.pending = 1;
		Background.showNotice(Strings.slotNames[slotType] + Strings.savedSuffix, Fonts.noticeFont);
	}

	public final void refresh() {
		for (int i = 0; i < this.itemIds.length; ++i) {
			if (this.itemIds[i] >= 0) {
				boolean found = false;

				// Only the first matching category-3 resource is used, so each slot sends at most
				// one request.
				for (int j = 0; j < Hero.resources.size() && !found; ++j) {
					Item2 item;
					if ((item = (Item2) Hero.resources.get(j)).category == 3 && item.spriteId == this.itemIds[i]) {
						NetworkSender.getInstance().sendUseItem(this.itemIds[i], (byte) 3);
						found = true;
					}
				}
			}
		}

		this.pending = 1;
		Background.showNotice(Strings.slotNames[this.kind] + Strings.appliedSuffix, Fonts.noticeFont);
	}

	public static void refreshStates(boolean force) {
		int i;
		Item2 item;
		if (Hero.spare.size() != 0 || force) {
			for (i = 0; i < Hero.resources.size(); ++i) {
				(item = (Item2) Hero.resources.get(i)).statusIcon = -1;
				// Unless force is set, a category-3 item takes the kind of the first set listing
				// it, and 2 on any further match. For example, an item listed in kinds 0 and 1
				// gets 0, then 2.
				if (!force && item.category == 3) {
					for (int j = 0; j < Hero.spare.size(); ++j) {
						ItemSlots slots = (ItemSlots) Hero.spare.get(j);

						for (int idx = 0; idx < slots.itemIds.length; ++idx) {
							if (item.spriteId == slots.itemIds[idx]) {
								if (item.statusIcon == -1) {
									item.statusIcon = slots.kind;
								} else {
									item.statusIcon = 2;
								}
							}
						}
					}
				}
			}

			for (i = 0; i < 8; ++i) {
				if ((item = (Item2) Effects.player.equipment.find(String.valueOf(i))) != null) {
					item.statusIcon = -1;
					if (!force && item.category == 3) {
						for (int j = 0; j < Hero.spare.size(); ++j) {
							ItemSlots slots = (ItemSlots) Hero.spare.get(j);

							for (int idx = 0; idx < slots.itemIds.length; ++idx) {
								if (item.spriteId == slots.itemIds[idx]) {
									if (item.statusIcon == -1) {
										item.statusIcon = slots.kind;
									} else {
										item.statusIcon = 2;
									}
								}
							}
						}
					}
				}
			}

		}
	}
}
