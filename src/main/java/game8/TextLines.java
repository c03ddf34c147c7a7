/*
 * Holder for a set of text lines, an index and a selection that starts at -1.
 */
package game8;

public final class TextLines
{
  public String[] lines;
  public int index;
  public int selected = -1;
}
