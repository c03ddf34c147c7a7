/*
 * Snapshots the local player's eight equipment slots into a saved set, re-equips a saved set, and
 * tags inventory and equipped items with the set they belong to. load reads slots keyed "0" to "7"
 * from WorldScreen.localPlayer.equipMap into itemIds, marks itself as the only dirty entry of
 * PlayerHero.pendingList, and shows a message. apply walks those ids and sends one equip request
 * per slot whose item is found among PlayerHero.itemList. refreshAll writes each pending set's
 * kind into elementType on matching category-3 items so other code can read which set owns an
 * item.
 */
package game6;

public final class EquipSlots {

    /**
     * Starts at -1 and is set only by load, so load must run before apply, which uses it to index
     * Strings.typeNames.
     */
    public byte kind = -1;
    public byte dirty;
    public short[] itemIds;

    /**
     * Stores -1 for an empty slot, so apply and refreshAll can tell empty slots apart from real
     * type ids, which are expected to be zero or above.
     */
    public final void load(byte slotKind) {
        kind = slotKind;
        itemIds = new short[8];
        int i = 0;
        while (i < itemIds.length) {
            GameItem item = (GameItem) WorldScreen.localPlayer.equipMap.get(String.valueOf(i));
            if (item != null) {
                itemIds[i] = item.typeId;
            } else {
                itemIds[i] = -1;
            }
            i++;
        }
        // Clears the dirty flag on every saved set before setting this one's, so at most one set
        // in PlayerHero.pendingList is flagged after a load.
        i = 0;
        while (i < PlayerHero.pendingList.size()) {
            ((EquipSlots) PlayerHero.pendingList.get(i)).dirty = 0;
            i++;
        }
        dirty = 1;
        Format.showMessage(new StringBuffer().append(Strings.typeNames[slotKind]).append(Strings.equipSuffix).toString(),
                Fonts.messageFont);
    }

    /**
     * Each slot sends at most one request, because the found flag stops the search at the first
     * category-3 item with that type id; slots holding -1, or ids with no match in the inventory,
     * send nothing.
     */
    public final void apply() {
        for (int m = 0; m < itemIds.length; m++) {
            if (itemIds[m] >= 0) {
                boolean found = false;
                for (int i = 0; i < PlayerHero.itemList.size() && !found; i++) {
                    GameItem item = (GameItem) PlayerHero.itemList.get(i);
                    if (item.category == 3 && item.typeId == itemIds[m]) {
                        Network.getInstance().sendEquip(itemIds[m], (byte) 3);
                        found = true;
                    }
                }
            }
        }
        dirty = 1;
        Format.showMessage(new StringBuffer().append(Strings.typeNames[kind]).append(Strings.unequipSuffix).toString(),
                Fonts.messageFont);
    }

    /**
     * Does nothing when there are no pending sets and onlyClear is false, so existing tags stay in
     * place. Otherwise it first resets every elementType to -1, then, unless onlyClear is set,
     * tags category-3 items: the first match takes the set's kind, and any further match becomes
     * 2. For example, a type id saved in a kind-0 set and also in a kind-1 set ends up as 2. Every
     * pending entry must already have itemIds filled by load.
     */
    public static void refreshAll(boolean onlyClear) {
        if (PlayerHero.pendingList.size() != 0 || onlyClear) {
            int i = 0;
            GameItem item;
            while (i < PlayerHero.itemList.size()) {
                item = (GameItem) PlayerHero.itemList.get(i);
                item.elementType = -1;
                if (!onlyClear && item.category == 3) {
                    for (int j = 0; j < PlayerHero.pendingList.size(); j++) {
                        EquipSlots slot = (EquipSlots) PlayerHero.pendingList.get(j);
                        for (int k = 0; k < slot.itemIds.length; k++) {
                            if (item.typeId == slot.itemIds[k]) {
                                if (item.elementType == -1) {
                                    item.elementType = slot.kind;
                                } else {
                                    item.elementType = 2;
                                }
                            }
                        }
                    }
                }
                i++;
            }
            // Repeats the same tagging for the eight equipped slots, because equipped items are
            // kept in equipMap and are not part of PlayerHero.itemList.
            i = 0;
            while (i < 8) {
                item = (GameItem) WorldScreen.localPlayer.equipMap.get(String.valueOf(i));
                if (item != null) {
                    item.elementType = -1;
                    if (!onlyClear && item.category == 3) {
                        for (int j = 0; j < PlayerHero.pendingList.size(); j++) {
                            EquipSlots slot = (EquipSlots) PlayerHero.pendingList.get(j);
                            for (int k = 0; k < slot.itemIds.length; k++) {
                                if (item.typeId == slot.itemIds[k]) {
                                    if (item.elementType == -1) {
                                        item.elementType = slot.kind;
                                    } else {
                                        item.elementType = 2;
                                    }
                                }
                            }
                        }
                    }
                }
                i++;
            }
        }
    }
}
