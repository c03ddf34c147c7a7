/*
 * A mutable box around one public short field.
 */
package game.ui2;

public final class ShortValue {
	public short value;

	public ShortValue(short value) {
		this.value = value;
	}
}
