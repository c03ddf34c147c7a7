/*
 * Integer point that moves by a velocity, either steering toward a target or drifting.
 */
package game10;

public final class Mover {
	public boolean done;
	public byte mode;
	public int x;
	public int y;
	public int originX;
	public int originY;
	public int steps;
	public int friction;
	public int velX;
	public int velY;
	public int targetX;
	public int targetY;
	public int tolerance;
	public int duration;
	public int ticks;
	public int offset;
	public int weight;
	public Actor target = null;
	public Mover(int px, int py) {
		done = false;
		x = px;
		y = py;
	}
	public Mover() {
		done = false;
	}
	/**
	 * Accelerates each axis by 1 toward the target, up to ±4, and only then checks arrival.
	 * Arrival needs both distances under tolerance; it zeroes velocity and skips the move. An axis
	 * at exactly its target accelerates negative. With tolerance 0 it never arrives. For example,
	 * x 0, target 10 and velX 0 give velX 1 and x 1.
	 */
	public final boolean stepTowardTarget() {
		if (x < targetX) {
			if (velX < 4) {
				velX++;
			}
		}
		else if (velX > -4) {
			velX--;
		}
		if (y < targetY) {
			if (velY < 4) {
				velY++;
			}
		}
		else if (velY > -4) {
			velY--;
		}
		int dx; int dy;
		dx = targetX - x;
		dy = targetY - y;
		if (MathUtil.absValue(dx) < tolerance
				&& MathUtil.absValue(dy) < tolerance) {
			velX = 0;
			velY = 0;
			return true;
		}
		else {
			x += velX;
			y += velY;
			return false;
		}
	}
	public final void advance() {
		steps++;
		x += velX;
		y += velY;
	}
}
