/*
 * Moves a point in one of two ways: steering toward a target with per-axis speed capped at 4, or
 * advancing by a fixed velocity while counting steps. moveTowardTarget reports arrival within
 * tolerance and zeroes the velocity on arrival.
 */
package game.ui2;

public final class Mover
{
  public boolean done = false;
  public byte kind;
  public int x;
  public int y;
  public int width;
  public int height;
  public int steps;
  public int timer;
  public int velX;
  public int velY;
  public int targetX;
  public int targetY;
  public int tolerance;
  public int delay;
  public int count;
  public int limit;
  public int offset;
  public Unit parent = null;
  
  public Mover(int paramInt1, int paramInt2)
  {
    x = paramInt1;
    y = paramInt2;
  }
  
  public Mover() {}
  
  public final boolean moveTowardTarget()
  {
    // Each axis accelerates by 1 toward the target. When x equals targetX, the else branch still
    // pushes velX down.
    if (x < targetX) {
      if (velX < 4) {
        velX += 1;
      }
    }
    else if (velX > -4) {
      velX -= 1;
    }
    
    if (y < targetY) {
      if (velY < 4) {
        velY += 1;
      }
    } else if (velY > -4) {
      velY -= 1;
    }

    int distX = targetX - x;
    int distY = targetY - y;
    
    // Arrival is checked before moving; a tolerance of 0 or below can never be met.
    if ((MathUtil.abs(distX) < tolerance) && (MathUtil.abs(distY) < tolerance))
    {
      velX = 0;
      velY = 0;
      return true;
    }
    
    x += velX;
    y += velY;
    
    return false;
  }
  
  public final void advance()
  {
    steps += 1;
    x += velX;
    y += velY;
  }
}
