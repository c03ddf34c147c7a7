/*
 * Holds one selection at a time, either an inventory item or a unit; choosing one clears the
 * other, and getSelectionType reports 0 for an item, 1 for a unit and -1 for none.
 */
package unnamed;

public final class Selection  
{
   public ActorRef selectedUnit;
   public InventoryItem selectedItem;
   public final void selectItem(InventoryItem i)
   {
      selectedItem = i;
      selectedUnit = null;
   }
   public final void selectUnit(ActorRef u, short type)
   {
      selectedUnit = u;
      selectedUnit.slotType = type;
      selectedItem = null;
      GameUnit unit;
      // Units whose GameUnit kind is 2 also get a state set on the reference.
      if ((unit = GameUnit.forId(u.unitId)).kind == 2)
         selectedUnit.setState((byte)1, (short)46, (short)0);
      selectedUnit.baseValue = unit.baseValue;
   }

   public final byte getSelectionType()
   {
      if (selectedItem != null)
         return 0;
      return selectedUnit != null ? (byte)1 : (byte)-1;
   }

   public static void replaceItem(InventoryItem true_item)
   {
     // Walks every slot of the skillSlots grid and swaps in the given item wherever both itemType
     // and typeId match.
     for (int x = 0; x < PlayerUnit.skillSlots.length; x++)
     for (int y = 0; y < PlayerUnit.skillSlots[x].length; y++)
     if (PlayerUnit.skillSlots[x][y].selectedItem != null)
     if (
   PlayerUnit.skillSlots[x][y].selectedItem.itemType == true_item.itemType
   &&
 PlayerUnit.skillSlots[x][y].selectedItem.typeId == true_item.typeId
   )
        PlayerUnit.skillSlots[x][y].selectedItem = true_item;
   }

}
