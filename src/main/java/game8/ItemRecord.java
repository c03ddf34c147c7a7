/*
 * Holds one item entry, either by byte id with quality and an optional color, or by name with tab
 * and quantity or with quality. color stays -1 unless the three-argument id constructor sets it.
 */
package game8;

public final class ItemRecord {
    public byte id;
    public byte tab;
    public byte qty;
    public byte color = -1;
    public int quality;
    public String name;

    public ItemRecord(byte id, int quality) {
        this.id = id;
        this.quality = quality;
    }

    public ItemRecord(byte id, int quality, byte color) {
        this.id = id;
        this.quality = quality;
        this.color = color;
    }

    public ItemRecord(String name, byte tab, byte qty) {
        this.name = name;
        this.tab = tab;
        this.qty = qty;
        this.color = -1;
    }

    public ItemRecord(String name, int quality) {
        this.name = name;
        this.quality = quality;
    }
}
