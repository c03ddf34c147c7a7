/*
 * Saves and reapplies a set of eight equipment item ids. load copies the local player's equipment
 * slots 0 to 7 into itemIds, clears pending on every set in PlayerUnit.pendingList and then marks
 * itself. applyItems sends a use request for each stored id that matches a type-3 item in
 * PlayerUnit.units. refreshFlags writes equipSetIndex on those items and on equipped ones, naming
 * the pending set that holds each item, or 2 on a repeated match.
 */
package unnamed;

public final class EquipSet {
    /**
     * Stays -1 until load runs; it indexes Strings.setNames, so applyItems needs load to have run
     * first.
     */
    public byte slotType = -1;
    /**
     * Used as a flag: load sets it to 1 after every set in pendingList has been set to 0.
     */
    public byte pending;
    public short[] itemIds;

    public final void load(byte type) {
        slotType = type;
        itemIds = new short[8];
        int i;
        for (i = 0; i < itemIds.length; i++) {
            InventoryItem item;
            // Equipment is keyed by the slot number as a decimal string, "0" to "7"; an empty slot
            // stores -1.
            if ((item = (InventoryItem)WorldScreen.localPlayer.equipment.get((new StringBuffer()).append(i).toString())) != null)
                itemIds[i] = item.typeId;
            else
                itemIds[i] = -1;
        }

        // After this loop and the next line, this set is the only one in the list with pending 1,
        // provided it is in the list.
        for (i = 0; i < PlayerUnit.pendingList.size(); i++)
            ((EquipSet)PlayerUnit.pendingList.elementAt(i)).pending = 0;

        pending = 1;
        Layout.showNotice((new StringBuffer()).append(Strings.setNames[type]).append(Strings.savedSuffix).toString(), Font.noticeFont);
    }

    public final void applyItems() {
        for (int i = 0; i < itemIds.length; i++)
            if (itemIds[i] >= 0) {
                boolean flag = false;
                // The loop stops at the first matching unit, so each stored id is sent at most
                // once even when several items share it.
                for (int j = 0; j < PlayerUnit.units.size() && !flag; j++) {
                    InventoryItem item;
                    if ((item = (InventoryItem)PlayerUnit.units.elementAt(j)).itemType == 3 && item.typeId == itemIds[i]) {
                        NetworkClient.getInstance().useItem(itemIds[i], (byte)3);
                        flag = true;
                    }
                }

            }

        pending = 1;
        Layout.showNotice((new StringBuffer()).append(Strings.setNames[slotType]).append(Strings.equippedSuffix).toString(), Font.noticeFont);
    }

    /**
     * With flag true, every listed and equipped item is reset to -1 and nothing is marked. With
     * flag false and an empty pendingList, the whole pass is skipped.
     */
    public static void refreshFlags(boolean flag) {
        if (PlayerUnit.pendingList.size() != 0 || flag) {
            int i;
            for (i = 0; i < PlayerUnit.units.size(); i++) {
                InventoryItem item;
                (item = (InventoryItem)PlayerUnit.units.elementAt(i)).equipSetIndex = -1;
                if (!flag && item.itemType == 3) {
                    for (int j = 0; j < PlayerUnit.pendingList.size(); j++) {
                        EquipSet equipset = (EquipSet)PlayerUnit.pendingList.elementAt(j);
                        for (int k = 0; k < equipset.itemIds.length; k++)
                            if (item.typeId == equipset.itemIds[k])
                                if (item.equipSetIndex == -1)
                                    item.equipSetIndex = equipset.slotType;
                                else
                                    item.equipSetIndex = 2;

                    }

                }
            }

            // Repeats the marking for the eight equipped slots, looked up as "0" to "7".
            for (i = 0; i < 8; i++) {
                InventoryItem item1;
                if ((item1 = (InventoryItem)WorldScreen.localPlayer.equipment.get((new StringBuffer()).append(i).toString())) != null)
                {

                    item1.equipSetIndex = -1;
                    if (!flag && item1.itemType == 3) {
                        for (int l = 0; l < PlayerUnit.pendingList.size(); l++) {
                            EquipSet set = (EquipSet)PlayerUnit.pendingList.elementAt(l);
                            for (int i1 = 0; i1 < set.itemIds.length; i1++)
                                if (item1.typeId == set.itemIds[i1])
                                    if (item1.equipSetIndex == -1)
                                        item1.equipSetIndex = set.slotType;
                                    else
                                        item1.equipSetIndex = 2;

                        }

                    }
                }
            }

        }
    }
}
