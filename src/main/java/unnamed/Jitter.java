/*
 * A small random hop. At rest, each step has a 1 in 50 chance of an upward kick of 2 to 4.
 * Velocity then grows by 1 per step until the offset turns positive, for example -3, -5, -6, -6,
 * -5, -3, 0, 4, and then offset and velocity reset to 0.
 */
package unnamed;

public final class Jitter {
   public int offset;
   private int velocity;
   private boolean shaking = false;

   public final void step() {
      if(this.offset == 0) {
         if(RandomUtil.nextInt(50) == 0) {
            this.velocity = -RandomUtil.randomSpan(2, 4);
            this.shaking = true;
         }
      } else if(this.offset > 0) {
         this.shaking = false;
         this.velocity = 0;
         this.offset = 0;
      }

      if(this.shaking || this.offset != 0) {
         this.offset += this.velocity;
      }

      ++this.velocity;
   }
}
