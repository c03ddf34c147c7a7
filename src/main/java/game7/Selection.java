/*
 * Holds the current choice, either an item card or a unit action and never both, since each setter
 * clears the other. getSelectionType reports 0 for a card, 1 for a unit and -1 for neither.
 */
package game7;

public final class Selection {
    public GameItem card;
    public Action unit;

    public final void selectCard(GameItem card) {
        this.card = card;
        this.unit = null;
    }

    /**
     * The unit takes the slot index and the slotType of the Equipment found by its code; equipment
     * of kind 2 also has the unit configured with 1, 46 and 0.
     */
    public final void selectUnit(Action unit, short slotIndex) {
        this.unit = unit;
        this.unit.slotIndex = slotIndex;
        this.card = null;
        Equipment equipment = Equipment.findByCode(unit.code);
        GameItem card = equipment;
        if (equipment.kind == 2) {
            this.unit.configure((byte)1, (short)46, (short)0);
        }
        this.unit.slotType = card.slotType;
    }

    public final byte getSelectionType() {
        if (this.card != null) {
            return 0;
        }
        return (byte)(this.unit != null ? 1 : -1);
    }

    /**
     * Puts the card into every grid slot holding a card with the same category and itemId; empty
     * slots are skipped.
     */
    public static void replaceCardInGrid(GameItem card) {
        for (int i2 = 0; i2 < Player.slotGroups.length; ++i2) {
            for (int j2 = 0; j2 < Player.slotGroups[i2].length; ++j2) {
                if (Player.slotGroups[i2][j2].card == null || Player.slotGroups[i2][j2].card.category != card.category || Player.slotGroups[i2][j2].card.itemId != card.itemId) continue;
                Player.slotGroups[i2][j2].card = card;
            }
        }
    }
}
