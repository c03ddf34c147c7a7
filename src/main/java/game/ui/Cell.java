/*
 * Cell objects make up the shared GameData.cells grid. replaceItemInGrid walks that whole grid to
 * swap in an updated item, and selectUnit copies setup data from the list entry that the event
 * refers to.
 */
package game.ui;

/**
 * Grid cell holding either an item or an event; setting one clears the other.
 */
public final class Cell {
    public Item2 selectedItem;
    public Event selectedUnit;

    public final void selectItem(Item2 var1) {
        this.selectedItem = var1;
        this.selectedUnit = null;
    }

    public final void selectUnit(Event var1, short var2) {
        this.selectedUnit = var1;
        this.selectedUnit.slot  = var2;
        this.selectedItem = null;
        // Looks up the list entry named by the event's itemRef. An entry whose kind3 is 2 gives
        // the event action (1, 46, 0), and every event takes its charges from the entry.
        ListItem var3     = ListItem.findById(var1.itemRef);
        Item2 var4        = var3;
        if(var3.kind3 == 2) {
            this.selectedUnit.setAction((byte)1, (short)46, (short)0);
        }

        this.selectedUnit.charges = var4.charges;
    }

    public final byte getSelectionKind
        () {
        // Returns 0 when an item is set, 1 when an event is set and -1 for an empty cell.
        return(byte)(this.selectedItem != null ? 0:(this.selectedUnit != null ? 1:-1));
    }

    public static void replaceItemInGrid(Item2 replacement) {
        for(int row = 0; row < GameData.cells.length; ++row) {
            for(int col = 0; col < GameData.cells[row].length; ++col) {
                // A cell matches when its item has the same kind and primaryId. Every matching
                // cell in every row gets the same replacement object.
                if(GameData.cells[row][col].selectedItem != null && GameData.cells[row][col]
                        .selectedItem.kind == replacement.kind &&
                        GameData.cells[row][col].selectedItem.primaryId
                        == replacement.primaryId) {
                    GameData.cells[row][col].selectedItem = replacement;
                }
            }
        }
    }
}
