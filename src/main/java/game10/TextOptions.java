/*
 * Holds text lines, a count and a selected index, which starts at -1.
 */
package game10;

public final class TextOptions {

	public String[] lines;
	public int count;
	public int selectedIndex = -1;
}
