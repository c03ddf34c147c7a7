/*
 * Rectangle that moves by a fixed step. setBounds sets the edges, the per-step offset and the
 * active flag. Each step shifts all four edges by dx and dy and counts one frame.
 */
package game9;

public final class ScrollRect {
   public int left;
   public int top;
   public int right;
   public int bottom;
   private int dx;
   private int dy;
   public int frames;
   public int tag;
   public boolean active = false;

   public final void setBounds(int left, int top, int right, int bottom, int dx, int dy, boolean active) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
      this.dx = dx;
      this.dy = dy;
      this.active = active;
   }

   public final void step() {
      this.left += this.dx;
      this.right += this.dx;
      this.top += this.dy;
      this.bottom += this.dy;
      // setBounds does not reset frames, so the count carries over when the rectangle is reused.
      ++this.frames;
   }
}
