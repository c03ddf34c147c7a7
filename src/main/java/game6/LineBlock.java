/*
 * Holds lines, their count and a selected index that starts at -1.
 */
package game6;

public final class LineBlock {
	public String[] lines;
	public int count;
	public int selectedIndex = -1;
}
