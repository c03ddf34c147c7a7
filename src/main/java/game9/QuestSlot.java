package game9;

/// Captures the current set of inventory items for a quest slot.
/// Used to save/restore quest-related item states.
public final class QuestSlot {

    public byte state;
    public byte pending;
    public short[] itemIds;

    public QuestSlot() {
        // -1 marks a slot that has never been loaded. sync() needs load() first, because itemIds
        // is null until then.
        state = -1;
    }

    /// Captures current inventory items into this slot.
    public final void load(byte slotIdx) {
        state = slotIdx;
        // Inventory has 8 slots keyed "0" to "7". An empty slot is stored as -1, which sync()
        // skips.
        itemIds = new short[8];
        int i;

        // snapshot current inventory sprite IDs
        for (i = 0; i < itemIds.length; i++) {
            Item item = (Item) WorldScreen.session.equipment.get(String.valueOf(i));
            if (item != null) {
                itemIds[i] = item.id;
            } else {
                itemIds[i] = -1;
            }
        }

        // clear the pending flag on every slot, then set it on this one
        for (i = 0; i < HeroActor.equipmentSets.size(); i++) {
            ((QuestSlot) HeroActor.equipmentSets.get(i)).pending = 0;
        }
        // Set after the loop, because the loop also clears this slot when it is in equipmentSets. Only
        // this slot is left pending.
        pending = 1;
        // slotIdx must be a valid index into questNames.
        Camera.showMessage(new StringBuffer().append(Strings.questNames[slotIdx]).append(Strings.loadedSuffix).toString(), Fonts.bright);
    }

    /// Sends each saved item that is found in the item list
    /// to the server.
    public final void sync() {
        for (int i = 0; i < itemIds.length; i++) {
            if (itemIds[i] < 0) continue;

            // find a matching item of type 3 in the list
            boolean found = false;
            // Each saved id is sent at most once, for the first type-3 item that matches. Ids with
            // no match are not sent.
            for (int j = 0; j < HeroActor.bagItems.size() && ! found; j++) {
                Item item;
                if ((item = (Item) HeroActor.bagItems.get(j)).type == 3 &&
                        item.id == itemIds[i]) {
                    Network.getInstance().sendSlot(itemIds[i], (byte) 3);
                    found = true;
                }
            }
        }

        // mark this slot
        pending = 1;
        Camera.showMessage(new StringBuffer().append(Strings.questNames[state]).append(Strings.savedSuffix).toString(), Fonts.bright);
    }

    /// Updates skill icons on all items based on quest slot membership.
    public static void refreshAll(boolean clear) {
        // With no slots and no clear request, icons are left as they are.
        if (HeroActor.equipmentSets.size() == 0 && ! clear) return;

        int i, j, k;
        Item item;

        // update items in the list
        for (i = 0; i < HeroActor.bagItems.size(); i++) {
            item = (Item) HeroActor.bagItems.get(i);
            item.skillIcon = -1;
            if (! clear && item.type == 3) {
                for (j = 0; j < HeroActor.equipmentSets.size(); j++) {
                    QuestSlot quest = (QuestSlot) HeroActor.equipmentSets.get(j);
                    for (k = 0; k < quest.itemIds.length; k++) {
                        if (item.id != quest.itemIds[k]) continue;
                        // An item matched once takes that slot's state. A second match, in another
                        // slot or the same one, gives 2: for example, an item saved in slots 0 and
                        // 1 gets 2.
                        if (item.skillIcon == -1) item.skillIcon = quest.state;
                        else item.skillIcon = 2;
                    }
                }
            }
        }

        // update local inventory items
        for (i = 0; i < 8; i++) {
            // The same icon rule applies to the 8 inventory slots. With clear true, every icon is
            // reset to -1.
            if ((item = (Item) WorldScreen.session.equipment.get(String.valueOf(i))) == null) continue;
            item.skillIcon = -1;
            if (! clear && item.type == 3) {
                for (j = 0; j < HeroActor.equipmentSets.size(); j++) {
                    QuestSlot quest = (QuestSlot) HeroActor.equipmentSets.get(j);
                    for (k = 0; k < quest.itemIds.length; k++) {
                        if (item.id != quest.itemIds[k]) continue;
                        if (item.skillIcon == -1) item.skillIcon = quest.state;
                        else item.skillIcon = 2;
                    }
                }
            }
        }
    }
}
