/*
 * Bundles two ObjectLists; the constructor replaces the field-initialised empty lists with the
 * given ones.
 */
package game9;

public final class ContainerPair {
   public ObjectList first = new ObjectList();
   public ObjectList second = new ObjectList();

   public ContainerPair(ObjectList first, ObjectList second) {
      this.first = first;
      this.second = second;
   }
}
