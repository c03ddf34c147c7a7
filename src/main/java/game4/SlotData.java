/*
 * Holds an equipment preset: a kind, plus the base ids of the items in the local player's eight
 * equip slots, with -1 for an empty slot. loadSlots fills it from what is currently equipped.
 * refreshSlots asks the server to equip each stored item still found in Player.units.
 * updateSlotStates tags every carried and equipped item of kind 3 with the kind of the cached
 * preset that holds it. Both loadSlots and refreshSlots set the used flag.
 */
package game4;

public final class SlotData {
    /**
     * -1 until loadSlots sets it; it is also used as an index into Strings.slotNames.
     */
    public byte kind = -1;
    public byte used;
    public short[] itemIds;

    public final void loadSlots(byte slotKind) {
        this.kind = slotKind;
        this.itemIds = new short[8];

        int slot;
        Item item;
        for (slot = 0; slot < this.itemIds.length; ++slot) {
            // Equip slots are keyed by the slot number as a string, "0" to "7".
            if ((item = (Item) Effects.localPlayer.equipSlots.get(String.valueOf(slot))) != null) {
                this.itemIds[slot] = item.baseId;
            } else {
                this.itemIds[slot] = -1;
            }
        }

        // Clears the flag on every cached preset before setting it here; refreshSlots sets it
        // without clearing the others.
        for (slot = 0; slot < Player.cache.size(); ++slot) {
            ((SlotData) Player.cache.get(slot)).used = 0;
        }

        this.used = 1;
        Format.showNotice(Strings.slotNames[slotKind] + Strings.slotUsed, Fonts.infoFont);
    }

    public final void refreshSlots() {
        for (int slot = 0; slot < this.itemIds.length; ++slot) {
            if (this.itemIds[slot] >= 0) {
                boolean found = false;

                // Only the first matching kind-3 item is equipped for each slot, so each stored id
                // sends at most one request.
                for (int i = 0; i < Player.units.size() && !found; ++i) {
                    Item item;
                    if ((item = (Item) Player.units.get(i)).kind == 3 && item.baseId == this.itemIds[slot]) {
                        NetworkSender.getInstance().sendEquip(this.itemIds[slot], (byte) 3);
                        found = true;
                    }
                }
            }
        }

        this.used = 1;
        Format.showNotice(Strings.slotNames[this.kind] + Strings.slotFree, Fonts.infoFont);
    }

    public static void updateSlotStates(boolean clear) {
        // With no presets and no clear request nothing is touched, so existing icons stay.
        if (Player.cache.size() != 0 || clear) {
            int index;
            Item item;
            for (index = 0; index < Player.units.size(); ++index) {
                (item = (Item) Player.units.get(index)).statusIcon = -1;
                // With clear set, every icon stays -1. Otherwise the first matching preset sets
                // its kind, and any further match, including a repeated id within one preset,
                // turns it to 2. An item in presets of kind 0 and kind 1 therefore ends up as 2.
                if (!clear && item.kind == 3) {
                    for (int presetIndex = 0; presetIndex < Player.cache.size(); ++presetIndex) {
                        SlotData preset = (SlotData) Player.cache.get(presetIndex);

                        for (int slot = 0; slot < preset.itemIds.length; ++slot) {
                            if (item.baseId == preset.itemIds[slot]) {
                                // 2 marks an item that belongs to more than one preset
                                if (item.statusIcon == -1) {
                                    item.statusIcon = preset.kind;
                                } else {
                                    item.statusIcon = 2;
                                }
                            }
                        }
                    }
                }
            }

            // The same tagging is repeated for the eight equipped items.
            for (index = 0; index < 8; ++index) {
                if ((item = (Item) Effects.localPlayer.equipSlots.get(String.valueOf(index))) != null) {
                    item.statusIcon = -1;
                    if (!clear && item.kind == 3) {
                        for (int presetIndex = 0; presetIndex < Player.cache.size(); ++presetIndex) {
                            SlotData preset = (SlotData) Player.cache.get(presetIndex);

                            for (int slot = 0; slot < preset.itemIds.length; ++slot) {
                                if (item.baseId == preset.itemIds[slot]) {
                                    if (item.statusIcon == -1) {
                                        item.statusIcon = preset.kind;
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
