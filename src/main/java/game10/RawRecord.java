/*
 * Holds a kind byte and three short values. It has an enabled flag that starts false and that the
 * constructor leaves unset.
 */
package game10;

public final class RawRecord {

   public byte kind;
   public short firstValue;
   public short secondValue;
   public short thirdValue;
   public boolean enabled = false;


   public RawRecord(byte kind, short firstValue, short secondValue, short thirdValue) {
      this.kind = kind;
      this.firstValue = firstValue;
      this.secondValue = secondValue;
      this.thirdValue = thirdValue;
   }
}
