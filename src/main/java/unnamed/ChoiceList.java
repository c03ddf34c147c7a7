/*
 * Holds a list's scroll offset, selection, row sizing and labels; onItemChosen is an empty hook.
 */
package unnamed;

public class ChoiceList extends InterfaceRenderer {
   public int scrollOffset;
   public int selectedIndex;
   public int itemCount;
   public int itemHeight;
   public int visibleRows;
   public String[] labels;

   public void onItemChosen(int index) {
   }
}
