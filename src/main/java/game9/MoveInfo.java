/*
 * Records a kind, an id and an x, y position given at construction, with a selected flag that
 * starts false.
 */
package game9;

public final class MoveInfo {
   public byte kind;
   public short id;
   public short x;
   public short y;
   public boolean selected = false;

   public MoveInfo(byte kind, short id, short x, short y) {
      this.kind = kind;
      this.id = id;
      this.x = x;
      this.y = y;
   }
}
