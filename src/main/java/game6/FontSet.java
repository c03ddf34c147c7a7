/*
 * Holds three ObjectList slots, each built with byte 0; both constructors leave them as
 * initialized.
 */
package game6;

public final class FontSet {
  public ObjectList titleFont = new ObjectList((byte) 0);
  public ObjectList bodyFont = new ObjectList((byte) 0);
  public ObjectList buttonFont = new ObjectList((byte) 0);

  public FontSet() {}

  public FontSet(byte unused) {}
}
