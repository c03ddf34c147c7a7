/*
 * Holds three font lists, each created with a zero byte; the byte constructor ignores its
 * argument.
 */
package game8;

public final class FontSet {

	public ObjectList primaryFont = new ObjectList((byte)0);
	public ObjectList secondaryFont = new ObjectList((byte)0);
	public ObjectList tertiaryFont = new ObjectList((byte)0);

	public FontSet() {}

	public FontSet(byte unused) {}
}
