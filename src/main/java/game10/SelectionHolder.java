/*
 * Holds what one grid slot refers to: either an Item2 or an Action unit, never both, because each
 * setter clears the other field. getKind reports 0 for an item, 1 for a unit and -1 for an empty
 * slot, and replaceInGrid swaps a new Item2 into every slot of Hero.skillSlots that holds the same
 * item.
 */
package game10;

public final class SelectionHolder {
    public Item2 item;
    public Action unit;

    public void setItem( Item2 item0 ) {
        this.item = item0;
        this.unit = null;
    }

    /**
     * The unit must be non-null, and its id must resolve through Item.findById, since both results
     * are used without checks. Type 2 definitions also get apply(1, 46, 0).
     */
    public void setUnit( Action unit0, short value ) {
        this.unit = unit0;
        this.unit.value = value;
        this.item = null;
        Item dataDefObj = Item.findById(unit0.id);
        if (dataDefObj.type == 2) {
            this.unit.apply((byte) 1, (short) 46, (short) 0);
        }
        this.unit.subType = dataDefObj.subKind;
    }

    public byte getKind() {
        if (this.item != null) {
            return (byte) 0;
        } else {
            return (byte) (this.unit != null ? 1 : -1);
        }
    }

    /**
     * Matches on category and itemId, so every slot holding an equal item is replaced, not only
     * the first.
     */
    public static void replaceInGrid( Item2 newItem ) {
        int j;
        for (int i = 0; i < Hero.skillSlots.length; ++i) {
            for (j = 0; j < Hero.skillSlots[i].length; ++j) {
                if (Hero.skillSlots[i][j].item != null &&
                        Hero.skillSlots[i][j].item.category == newItem.category &&
                        Hero.skillSlots[i][j].item.itemId == newItem.itemId) {
                    Hero.skillSlots[i][j].item = newItem;
                }
            }
        }
    }
}
