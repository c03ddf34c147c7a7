/*
 * Menu data: labels, position, size and selected index, with an onSelect hook that does nothing.
 */
package game.ui2;

public class OptionMenu extends Draw {
   public String[] labels;
   public int offsetX;
   public int offsetY;
   public int width;
   public int height;
   public int selectedIndex;

   public void onSelect(int index) {
   }
}
