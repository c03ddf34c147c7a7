/*
 * Holds one line of text with its x and y screen position.
 */
package game10;

public final class ChatLine {

   public int x;
   public int y;
   public String text;
}
