/*
 * Holds an entry array sized by kind, a size, and a tick stamp that starts at -1.
 */
package game.ui;

public final class SlotArray {
    public int size;
    public long tickStamp = -1L;
    public ListEntry[] slots;

    public SlotArray() {}

    public SlotArray(int var1)
    {
        // Kind 0 gives 5 slots, 1 gives 20, 2 gives 15, 3 gives 24, and 4 and 5 give 2 each. Any
        // other kind, like the no-argument constructor, leaves slots null.
        if (var1 == 0)
        {
            this.slots = new ListEntry[5];
        }

        if (var1 == 2)
        {
            this.slots = new ListEntry[15];
        }

        if (var1 == 1)
        {
            this.slots = new ListEntry[20];
        }

        if (var1 == 4)
        {
            this.slots = new ListEntry[2];
        }

        if (var1 == 5)
        {
            this.slots = new ListEntry[2];
        }

        if (var1 == 3)
        {
            this.slots = new ListEntry[24];
        }
    }
}
