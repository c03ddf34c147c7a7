/*
 * A point with velocity. moveTowardTarget steers toward targetX/targetY, changing each axis
 * velocity by 1 per call within ±4. advance drifts at the current velocity and counts the move.
 */
package unnamed;

public final class Mover {
   public boolean arrived = false;
   public byte kind;
   public int x;
   public int y;
   public int originX;
   public int originY;
   public int moves;
   public int elapsed;
   public int velX;
   public int velY;
   public int targetX;
   public int targetY;
   public int tolerance;
   public int radius;
   public int rows;
   public int cols;
   public int layer;
   public Actor2 anchor = null;

   public Mover(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public Mover() {
   }

   /**
    * Velocity is adjusted before the arrival test. The test needs both axis distances below
    * tolerance, so a tolerance of 0 never arrives. On arrival the velocity is zeroed and the
    * position is left unchanged.
    */
   public final boolean moveTowardTarget() {
      if(this.x < this.targetX) {
         if(this.velX < 4) {
            ++this.velX;
         }
      } else if(this.velX > -4) {
         --this.velX;
      }

      if(this.y < this.targetY) {
         if(this.velY < 4) {
            ++this.velY;
         }
      } else if(this.velY > -4) {
         --this.velY;
      }

      int dx = this.targetX - this.x;
      int dy = this.targetY - this.y;
      if(RandomUtil.abs(dx) < this.tolerance && RandomUtil.abs(dy) < this.tolerance) {
         this.velX = 0;
         this.velY = 0;
         return true;
      } else {
         this.x += this.velX;
         this.y += this.velY;
         return false;
      }
   }

   public final void advance() {
      ++this.moves;
      this.x += this.velX;
      this.y += this.velY;
   }
}
