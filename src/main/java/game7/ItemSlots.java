/*
 * Keeps a set of eight item ids copied from the player's numbered slots "0" to "7", tagged with a
 * kind, and marks the items that belong to such sets. setKind takes the snapshot, storing -1 for
 * empty slots. It then clears status on every set in GameData.extras before marking this one.
 * refresh sends each stored id that matches a category 3 item in GameData.items. relinkAll
 * recomputes each item's rarity from all the sets.
 */
package game7;

public final class ItemSlots {
	public byte kind = -1;

	public byte status;

	public short[] slotIds;

	public final void setKind(byte kind) {
		int i;
		Item2 item;

		this.kind = kind;
		this.slotIds = new short[8];
		for (i = 0; i < this.slotIds.length; i++) {
			if ((item = (Item2) Effects.player.itemMap.get(String.valueOf(i))) != null) {
				this.slotIds[i] = item.itemId;
			} else {
				this.slotIds[i] = -1;
			}
		}
		// Clearing every set first leaves this one as the only marked set when it is in the list.
		for (i = 0; i < GameData.extras.size(); i++) {
			((ItemSlots) GameData.extras.get(i)).status = 0;
		}
		this.status = 1;
		Format.showStatus(new StringBuffer().append(Strings.kindNames[kind]).append(Strings.suffixSet).toString(), Font.statusFont);
	}

	public final void refresh() {
		int i, j;
		boolean found;

		for (i = 0; i < this.slotIds.length; i++) {
			if (this.slotIds[i] >= 0) {
				found = false;
				// found ends the search at the first match, so each stored slot is sent at most
				// once.
				for (j = 0; j < GameData.items.size() && !found; j++) {
					Item2 item;

					if ((item = (Item2) GameData.items.get(j)).category == 3 && item.itemId == this.slotIds[i]) {
						Network.get().sendItem(this.slotIds[i], (byte) 3);
						found = true;
					}
				}
			}
		}
		this.status = 1;
		Format.showStatus(new StringBuffer().append(Strings.kindNames[this.kind]).append(Strings.suffixClear).toString(), Font.statusFont);
	}

	public static void relinkAll(boolean resetOnly) {
		int i, j, k;
		Item2 item;
		ItemSlots extra;

		// With no sets and resetOnly false, nothing changes. With resetOnly true, the method only
		// sets every rarity back to -1.
		if (GameData.extras.size() != 0 || resetOnly) {

			for (i = 0; i < GameData.items.size(); i++) {
				(item = (Item2) GameData.items.get(i)).rarity = -1;
				if (!resetOnly && item.category == 3) {
					for (j = 0; j < GameData.extras.size(); j++) {
						extra = (ItemSlots) GameData.extras.get(j);
						for (k = 0; k < extra.slotIds.length; k++) {
							if (item.itemId == extra.slotIds[k]) {
								// An item found once takes that set's kind. A second match in
								// another slot or set turns it to 2, so an id listed twice in one
								// set also becomes 2.
								if (item.rarity == -1) {
									item.rarity = extra.kind;
								} else {
									item.rarity = 2;
								}
							}
						}
					}
				}
			}
			for (i = 0; i < 8; i++) {
				if ((item = (Item2) Effects.player.itemMap.get(String.valueOf(i))) != null) {
					item.rarity = -1;
					if (!resetOnly && item.category == 3) {
						for (j = 0; j < GameData.extras.size(); j++) {
							extra = (ItemSlots) GameData.extras.get(j);
							for (k = 0; k < extra.slotIds.length; k++) {
								if (item.itemId == extra.slotIds[k]) {
									if (item.rarity == -1) {
										item.rarity = extra.kind;
									} else {
										item.rarity = 2;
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
