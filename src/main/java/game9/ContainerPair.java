package game9;

public final class ContainerPair {
   public ObjectList first = new ObjectList();
   public ObjectList second = new ObjectList();

   public ContainerPair(ObjectList var1, ObjectList var2) {
      // The arguments replace the initial lists, so either field may end up null.
      this.first = var1;
      this.second = var2;
   }
}
