package game9;

/**
 * Holds either an item or a skill; each setter clears the other. Both null means empty.
 */
public final class SlotSelection
{
    public Item item;
    public Command2 skill;

    public final void setItem(final Item item) {
        this.item = item;
        this.skill = null;
    }

    /**
     * skill must be non-null and its equipmentId must resolve. Slot type 2 equipment also gets an
     * effect added.
     */
    public final void setSkill(final Command2 skill, final short slot) {
        this.skill = skill;
        this.skill.slot = slot;
        this.item = null;
        final Equipment equipment = Equipment.findById(skill.equipmentId);
        if (equipment.equipType == 2) {
            this.skill.setEffect((byte)1, (short)46, (short)0);
        }
        this.skill.tier = equipment.tierLevel;
    }

    /**
     * 0 for an item, 1 for a skill, -1 when empty.
     */
    public final byte getKind() {
        if (this.item != null) {
            return 0;
        }
        if (this.skill != null) {
            return 1;
        }
        return -1;
    }

    /**
     * Items match on type and id only. Every matching grid slot gets the same replacement
     * object.
     */
    public static void replaceInGrid(final Item replacement) {
        for (int i = 0; i < HeroActor.skillSlots.length; ++i) {
            for (int j = 0; j < HeroActor.skillSlots[i].length; ++j) {
                if (HeroActor.skillSlots[i][j].item != null && HeroActor.skillSlots[i][j].item.type == replacement.type && HeroActor.skillSlots[i][j].item.id == replacement.id) {
                    HeroActor.skillSlots[i][j].item = replacement;
                }
            }
        }
    }
}
