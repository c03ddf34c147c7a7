/*
 * Holds two ObjectList references; the constructor replaces the lists created by the initializers.
 */
package game4;

public final class MenuPair {
   public ObjectList first = new ObjectList();
   public ObjectList second = new ObjectList();

   public MenuPair(final ObjectList left, final ObjectList right) {
      this.first = left;
      this.second = right;
   }
}
