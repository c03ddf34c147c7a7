/*
 * Mutable holder for a single short value, set at construction.
 */
package game7;

public final class ShortBox {

   public short value;


   public ShortBox(short var1) {
      super();
      this.value = var1;
   }
}
