/*
 * Holds a fixed-size array of StatRecord slots with a count and a last-access time.
 */
package game6;

public final class SlotTable {
    public StatRecord[] slots;
    public int count;
    public long lastAccess = -1;

    public SlotTable() {
    }

    /**
     * Scope 0 gives 5 slots, 1 gives 20, 2 gives 15, 3 gives 24, and 4 or 5 give 2; any other
     * scope leaves slots null.
     */
    public SlotTable(int scope) {
        if (scope == 0) {
            this.slots = new StatRecord[5];
        }
        if (scope == 2) {
            this.slots = new StatRecord[15];
        }
        if (scope == 1) {
            this.slots = new StatRecord[20];
        }
        if (scope == 4) {
            this.slots = new StatRecord[2];
        }
        if (scope == 5) {
            this.slots = new StatRecord[2];
        }
        if (scope == 3) {
            this.slots = new StatRecord[24];
        }
    }
}
