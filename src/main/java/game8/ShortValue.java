/*
 * A mutable holder for one short, so callers holding the same reference see each other's updates.
 */
package game8;

public final class ShortValue {

   public short value;


   public ShortValue(short value) {
      this.value = value;
   }

}
