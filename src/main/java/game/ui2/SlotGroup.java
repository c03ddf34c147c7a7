/*
 * Keeps a named set of the item codes in the default player's eight equipment slots, and tags
 * items with the groups that hold them. assign takes the snapshot and makes this the only group in
 * GameData.trailList flagged as assigned. refreshItems asks the server to equip each stored code
 * again, so it needs assign to have run. refreshAll, a static method, marks every entity and
 * equipped item with the group type that holds it, with 2 when more than one match is found.
 */
package game.ui2;

public final class SlotGroup {
    public byte type;
    public byte assigned;
    public short[] itemIds;

    public SlotGroup() {
        // Type -1 means not yet assigned; assign sets it to an index into Strings.groupNames.
        this.type = -1;
    }

    public final void assign(final byte b) {
        this.type = b;
        this.itemIds = new short[8];
        for (int i = 0; i < this.itemIds.length; ++i) {
            final Item2 item2;
            // Equipped items are keyed by the slot number as a string, "0" to "7"; an empty slot
            // is stored as -1.
            if ((item2 = (Item2)Effects.defaultPlayer.equipped.get(String.valueOf(i))) != null) {
                this.itemIds[i] = item2.code;
            }
            else {
                this.itemIds[i] = -1;
            }
        }
        // Clears the assigned flag on every group in the list before setting it on this one.
        for (int j = 0; j < GameData.trailList.size(); ++j) {
            ((SlotGroup)GameData.trailList.get(j)).assigned = 0;
        }
        this.assigned = 1;
        PageHeader.setPageName(Strings.groupNames[b] + Strings.assignSuffix, Font.messageFont);
    }

    public final void refreshItems() {
        for (int i = 0; i < this.itemIds.length; ++i) {
            // Codes below 0 are empty slots and are skipped.
            if (this.itemIds[i] >= 0) {
                boolean b = false;
                // Stops at the first category-3 entity with the code, so each stored code sends at
                // most one equip request.
                for (int n = 0; n < GameData.entities.size() && !b; ++n) {
                    final Item2 item2;
                    if ((item2 = (Item2)GameData.entities.get(n)).category == 3 && item2.code == this.itemIds[i]) {
                        Network.getInstance().requestEquip(this.itemIds[i], (byte)3);
                        b = true;
                    }
                }
            }
        }
        this.assigned = 1;
        PageHeader.setPageName(Strings.groupNames[this.type] + Strings.refreshSuffix, Font.messageFont);
    }

    public static void refreshAll(final boolean b) {
        // With no groups and no forced clear there is nothing to tag, so the pass is skipped.
        if (GameData.trailList.size() == 0 && !b) {
            return;
        }
        // Every entity's tag is reset to -1 first; passing true leaves all tags at -1.
        for (int i = 0; i < GameData.entities.size(); ++i) {
            final Item2 item2;
            (item2 = (Item2)GameData.entities.get(i)).rankIcon = -1;
            if (!b && item2.category == 3) {
                for (int j = 0; j < GameData.trailList.size(); ++j) {
                    final SlotGroup slotGroup = (SlotGroup)GameData.trailList.get(j);
                    for (int n = 0; n < slotGroup.itemIds.length; ++n) {
                        if (item2.code == slotGroup.itemIds[n]) {
                            // The first match takes the group type; any further match sets 2, so a
                            // code held by groups of types 0 and 1, or twice in one group, is
                            // tagged 2.
                            if (item2.rankIcon == -1) {
                                item2.rankIcon = slotGroup.type;
                            }
                            else {
                                item2.rankIcon = 2;
                            }
                        }
                    }
                }
            }
        }
        // Equipped items are tagged the same way as entities, since they may not be found in the
        // entity list.
        for (int k = 0; k < 8; ++k) {
            final Item2 item3;
            if ((item3 = (Item2)Effects.defaultPlayer.equipped.get(String.valueOf(k))) != null) {
                item3.rankIcon = -1;
                if (!b && item3.category == 3) {
                    for (int l = 0; l < GameData.trailList.size(); ++l) {
                        final SlotGroup slotGroup3 = (SlotGroup)GameData.trailList.get(l);
                        for (int n2 = 0; n2 < slotGroup3.itemIds.length; ++n2) {
                            if (item3.code == slotGroup3.itemIds[n2]) {
                                if (item3.rankIcon == -1) {
                                    item3.rankIcon = slotGroup3.type;
                                }
                                else {
                                    item3.rankIcon = 2;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
