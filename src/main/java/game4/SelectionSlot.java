/*
 * Holds one slot of the player's skill bar, which contains an item, an attack or nothing. setItem
 * and setUnit each clear the other field, so getKind returns 0 for an item, 1 for an attack and −1
 * when empty. setUnit sets the attack's level and copies the rarity of its matching list item.
 * replaceItemInGrid puts a new item into every bar slot whose item has the same kind and baseId.
 */
package game4;

public final class SelectionSlot {
   public Item item;
   public Attack unit;

   public final void setItem(Item item) {
      this.item = item;
      this.unit = null;
   }

   public final void setUnit(Attack attack, short level) {
      this.unit = attack;
      this.unit.level = level;
      this.item = null;
      ListItem listItem = ListItem.findByItemId(attack.itemId);
      Item baseItem = listItem;
      // List items with kind2 equal to 2 give the attack fixed parameters before the rarity is
      // copied.
      if (listItem.kind2 == 2) {
         this.unit.setAttackParams((byte)1, (short)46, (short)0);
      }

      this.unit.rarity = baseItem.rarity;
   }

   public final byte getKind() {
      if (this.item != null) {
         return 0;
      } else {
         return (byte)(this.unit != null ? 1 : -1);
      }
   }

   public static void replaceItemInGrid(Item item) {
      for(int row = 0; row < Player.skillBar.length; ++row) {
         for(int col = 0; col < Player.skillBar[row].length; ++col) {
            if (Player.skillBar[row][col].item != null && Player.skillBar[row][col].item.kind == item.kind && Player.skillBar[row][col].item.baseId == item.baseId) {
               Player.skillBar[row][col].item = item;
            }
         }
      }

   }
}
