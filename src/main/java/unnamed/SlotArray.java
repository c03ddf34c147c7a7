/*
 * Allocates a GridCell array sized by type: 0 gives 5, 1 gives 20, 2 gives 15, 3 gives 24, 4 and 5
 * give 2; other types and the no-argument constructor leave slots null, and lastTick starts at -1.
 */
package unnamed;

public final class SlotArray {
    public int count;
    public long lastTick;
    public GridCell[] slots;

    public SlotArray() {
        this.lastTick = -1L;
    }

    public SlotArray(final int type) {
        this.lastTick = -1L;
        if (type == 0) {
            this.slots = new GridCell[5];
        }
        if (type == 2) {
            this.slots = new GridCell[15];
        }
        if (type == 1) {
            this.slots = new GridCell[20];
        }
        if (type == 4) {
            this.slots = new GridCell[2];
        }
        if (type == 5) {
            this.slots = new GridCell[2];
        }
        if (type == 3) {
            this.slots = new GridCell[24];
        }
    }
}
