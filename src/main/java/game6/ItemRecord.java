/*
 * Plain record with four constructors, each filling a different subset of type, amount, name,
 * category and subcategory; index stays -1 unless the slot constructor sets it.
 */
package game6;

public final class ItemRecord {

    public byte type;

    public int amount;
    public String name;
    public byte category;
    public byte subcategory;
    public byte index = -1;

    public ItemRecord(byte kind, int count) {
        type = kind;
        amount = count;
    }

    public ItemRecord(byte kind, int count, byte slot) {
        type = kind;
        amount = count;
        index = slot;
    }

    public ItemRecord(String label, byte group, byte subgroup) {
        name = label;
        category = group;
        subcategory = subgroup;
        index = -1;
    }

    public ItemRecord(String label, int count) {
        name = label;
        amount = count;
    }
}
