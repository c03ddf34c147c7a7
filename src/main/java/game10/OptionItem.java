/*
 * A set of labels with position, size and index; onAction is an empty hook.
 */
package game10;

public class OptionItem extends HudPanel {
   public String[] labels;
   public int posX;
   public int posY;
   public int index;
   public int width;
   public int height;

   public void onAction(int var1) {
   }
}
