/*
 * Holds one trade line: a kind, item id, amount and slot from the constructor, plus a selected
 * flag that starts false.
 */
package game4;

public final class TradeEntry {
   public byte kind;
   public short itemId;
   public short amount;
   public short slot;
   public boolean selected = false;

   public TradeEntry(final byte type, final short itemId, final short qty, final short action) {
      this.kind = type;
      this.itemId = itemId;
      this.amount = qty;
      this.slot = action;
   }
}
