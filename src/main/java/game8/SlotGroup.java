/*
 * Holds an array of slot entries whose length depends on the slot type.
 */
package game8;

public final class SlotGroup {

    public SlotEntry[] slots;

    public int slotType;

    public long unused = -1L;

    public SlotGroup() {
    }

    public SlotGroup(int slotType) {
        // Types 0 to 5 give 5, 20, 15, 24, 2 and 2 empty slots; any other type leaves slots null,
        // as the empty constructor does.
        if (slotType == 0)
            slots = new SlotEntry[5];
        if (slotType == 2)
            slots = new SlotEntry[15];
        if (slotType == 1)
            slots = new SlotEntry[20];
        if (slotType == 4)
            slots = new SlotEntry[2];
        if (slotType == 5)
            slots = new SlotEntry[2];
        if (slotType == 3)
            slots = new SlotEntry[24];

    }
}
