/*
 * Pairs two ObjectLists; the constructor replaces the field defaults with the lists passed in.
 */
package game10;

public final class FnPair {

   public ObjectList first = new ObjectList();
   public ObjectList second = new ObjectList();


   public FnPair(ObjectList first, ObjectList second) {
      this.first = first;
      this.second = second;
   }
}
