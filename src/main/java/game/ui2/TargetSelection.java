/*
 * Holds either an item or a unit as the current target, since each setter clears the other field.
 * getKind reports 0 for an item, 1 for a unit and -1 for neither.
 */
package game.ui2;

public final class TargetSelection {
    public Item2 item;
    public Attack unit;

    public final void setItem(Item2 item) {
        this.item = item;
        this.unit = null;
    }

    public final void setUnit(Attack unit, short targetId) {
        this.unit = unit;
        this.unit.targetId = targetId;
        this.item = null;
        // Copies the unit type's maxLevel into itemLevel; type 2 also gets an effect applied
        // first.
        Item listItem = Item.findById(unit.typeId);
        Item2 itemData = listItem;
        if (listItem.type == 2) {
            this.unit.applyEffect((byte) 1, (short) 46, (short) 0);
        }
        this.unit.itemLevel = itemData.maxLevel;
    }

    public final byte getKind() {
        if (this.item != null) {
            return 0;
        }
        return (byte) (this.unit != null ? 1 : -1);
    }

    public static void replaceItem(Item2 updatedItem) {
        for (int i = 0; i < Hero2.skillSlots.length; ++i) {
            for (int j = 0; j < Hero2.skillSlots[i].length; ++j) {
                // Slots are matched by category and code, so every slot holding that item is
                // replaced, not just the first.
                if (Hero2.skillSlots[i][j].item == null || Hero2.skillSlots[i][j].item.category != updatedItem.category || Hero2.skillSlots[i][j].item.code != updatedItem.code) continue;
                Hero2.skillSlots[i][j].item = updatedItem;
            }
        }
    }
}
