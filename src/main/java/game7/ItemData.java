/*
 * Holds an item record: category and subcategory codes, a title, and the ValueEntry array passed
 * to the constructor.
 */
package game7;

public final class ItemData {
    public short category;
    public short subcategory;
    public String title;
    public ValueEntry[] parts;

    public ItemData(short category, short subcategory, String title, ValueEntry[] parts) {
        this.category = category;
        this.subcategory = subcategory;
        this.title = title;
        this.parts = parts;
    }
}
