/*
 * Holds a SlotInfo array whose length depends on kind, plus a lastTick that starts at -1.
 */
package game7;

public final class SlotSet {
    public int kind;
    public long lastTick = -1L;
    public SlotInfo[] slots;

    public SlotSet() {
    }

    /**
     * Kind 0 gives 5 slots, 1 gives 20, 2 gives 15, 3 gives 24, 4 and 5 give 2; any other kind
     * leaves slots null.
     */
    public SlotSet(int kind) {
        if(kind == 0) {
            this.slots = new SlotInfo[5];
        }

        if(kind == 2) {
            this.slots = new SlotInfo[15];
        }

        if(kind == 1) {
            this.slots = new SlotInfo[20];
        }

        if(kind == 4) {
            this.slots = new SlotInfo[2];
        }

        if(kind == 5) {
            this.slots = new SlotInfo[2];
        }

        if(kind == 3) {
            this.slots = new SlotInfo[24];
        }

    }
}
