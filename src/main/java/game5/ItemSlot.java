/*
 * Holds either a GameItem or an ActionEvent: each setter clears the other field, and getKind
 * reports 0 for an item, 1 for a unit and -1 when the slot is empty. setUnit also stores the value
 * on the unit, copies the slot type from the item found by the unit's item id and, for category 2
 * items, sets action (1, 46, 0). replaceInGrid swaps a new GameItem into every ability slot
 * holding an item of the same kind and id.
 */
package game5;

public final class ItemSlot {

        public GameItem item;
        public ActionEvent unit;

    public ItemSlot() {
    }

    public final void setItem(GameItem newItem) {
        this.item = newItem;
        this.unit = null;
    }

    public final void setUnit(ActionEvent newUnit, short value) {

        this.unit = newUnit;
        this.unit.value = value;
        this.item = null;
        // findItem's result is dereferenced, so the unit's item id must resolve to an item.
        Item def = Item.findItem(this.unit.itemId);
        GameItem gameItem = def;
        if (def.category == 2) {
            this.unit.setAction((byte) 1, (short) 46, (short) 0);
        }

        this.unit.slotType = gameItem.slotType;
    }

    public final byte getKind() {
        if (this.item != null) {
            return 0;
        } else {
            return (byte) (this.unit != null ? 1 : -1);
        }
    }

    public static void replaceInGrid(GameItem target) {
        for (int i = 0; i < Hero.abilitySlots.length; ++i) {
            for (int j = 0; j < Hero.abilitySlots[i].length; ++j) {
                // Every cell of Hero.abilitySlots must be non-null, and items match on kind and
                // id, not identity.
                if (Hero.abilitySlots[i][j].item != null && Hero.abilitySlots[i][j].item.kind == target.kind && Hero.abilitySlots[i][j].item.id == target.id) {
                    Hero.abilitySlots[i][j].item = target;
                }
            }
        }

    }
}
