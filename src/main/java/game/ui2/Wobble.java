/*
 * Random hop: at rest, about one step in 50 launches the offset negative at speed 2 to 4. Velocity
 * then grows by 1 per step until the offset turns positive and resets to 0.
 */
package game.ui2;

public final class Wobble
{
  public int offset;
  private int velocity;
  private boolean shaking = false;
  
  public final void step()
  {
    if (offset == 0) {
      if (MathUtil.randomInt(50) == 0)
      {
        velocity = (0 - MathUtil.randomRange(2, 4));
        shaking = true;
      }
    } else if (offset > 0) {
      shaking = false;
      velocity = 0;
      offset = 0;
    }
    
    if ((shaking) || (offset != 0)) {
      offset += velocity;
    }
    velocity += 1;
  }
}
