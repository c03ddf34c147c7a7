/*
 * Holds one short that can be changed in place.
 */
package unnamed;

public final class ShortBox {
  public ShortBox(short value) {
    this.value = value;
  }
  
  public short value;
}
