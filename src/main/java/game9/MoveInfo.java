package game9;

public final class MoveInfo {
   public byte kind;
   public short col;
   public short row;
   public short length;
   public boolean selected = false;

   /**
    * Fields are stored as passed, and selected starts false.
    */
   public MoveInfo(byte var1, short var2, short var3, short var4) {
      this.kind = var1;
      this.col = var2;
      this.row = var3;
      this.length = var4;
   }
}
