/*
 * Plain record of an offer's type, slot, index and amount, with a selection flag that starts
 * false.
 */
package game5;

public final class TradeOffer {

   public byte type;
   public short slot;
   public short index;
   public short amount;
   public boolean selected = false;

   public TradeOffer(byte type, short slot, short index, short amount) {
      this.type = type;
      this.slot = slot;
      this.index = index;
      this.amount = amount;
   }
}
