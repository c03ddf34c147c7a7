/*
 * Pairs two object lists; the constructor replaces the empty default lists with the ones passed
 * in.
 */
package game5;

public final class DualPanel {

   public ObjectList left = new ObjectList();
   public ObjectList right = new ObjectList();

   public DualPanel(ObjectList left, ObjectList right) {
      this.left = left;
      this.right = right;
   }
}
