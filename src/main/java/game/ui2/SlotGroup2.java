package game.ui2;

/**
 * The SlotGroup class holds a group of item slots, sized by the group kind.
 */
public final class SlotGroup2 {
	/** The creation time */
	public long timestamp = -1;

	/** The number of items */
	public int count;

	/** The list of slots */
	public ItemStats[] slots;

	/**
	 * Creates a new list of slots
	 */
	public SlotGroup2() { }

	/**
	 * Creates a new list of slots
	 * @param slotCount the group kind
	 */
	public SlotGroup2(final int slotCount) {
		// Slot count by kind: 0→5, 1→20, 2→15, 3→24, 4 and 5→2. Any other kind leaves slots null.
		if (slotCount == 0) slots = new ItemStats[5];
		if (slotCount == 2) slots = new ItemStats[15];
		if (slotCount == 1) slots = new ItemStats[20];
		if (slotCount == 4) slots = new ItemStats[2];
		if (slotCount == 5) slots = new ItemStats[2];
		if (slotCount == 3) slots = new ItemStats[24];
	}
}
