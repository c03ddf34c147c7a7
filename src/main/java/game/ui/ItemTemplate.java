/*
 * Holds an item's id, stack limit, name and option records. The constructor stores the given array
 * itself, not a copy.
 */
package game.ui;

public final class ItemTemplate {
    public short itemId;
    public short stackLimit;
    public String name;
    public ItemRecord[] options;
  
    public ItemTemplate(short var1, short var2, String var3, ItemRecord[] var4)
    {
        this.itemId = var1;
        this.stackLimit = var2;
        this.name = var3;
        this.options = var4;
    }
}
