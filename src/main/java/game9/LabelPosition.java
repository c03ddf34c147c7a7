/*
 * Plain holder for a caption and its x and y offsets.
 */
package game9;

public final class LabelPosition {
   public String caption;
   public int offsetX;
   public int offsetY;
}
