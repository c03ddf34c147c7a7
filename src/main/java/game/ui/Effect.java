/*
 * Plain data record for an effect, holding type, subtype, flags, slot, amount and label, filled by
 * four constructors.
 */
package game.ui;

public final class Effect {

    public byte type;
    public byte subType;
    public byte flags;
    public byte slot = -1;
    public int amount;
    public String label;

    public Effect(byte type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Effect(byte type, int amount, byte slot) {
        this.type = type;
        this.amount = amount;
        this.slot = slot;
    }

    /**
     * Stores its type argument in subType and its subType argument in flags, leaving type at 0.
     */
    public Effect(String label, byte type, byte subType) {
        this.label = label;
        this.subType = type;
        this.flags = subType;
        this.slot = -1;
    }

    public Effect(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }
}
