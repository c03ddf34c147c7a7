/*
 * Both constructors set the same three ObjectList fields, each built with a zero byte argument;
 * neither constructor reads the flag parameter.
 */
package game.ui;

public final class FontSet {
	public ObjectList titleStyle;
	public ObjectList bodyStyle;
	public ObjectList hintStyle;

	public FontSet() {
		titleStyle = new ObjectList((byte) 0);
		bodyStyle = new ObjectList((byte) 0);
		hintStyle = new ObjectList((byte) 0);
	}

	public FontSet(byte flag) {
		titleStyle = new ObjectList((byte) 0);
		bodyStyle = new ObjectList((byte) 0);
		hintStyle = new ObjectList((byte) 0);
	}
}
