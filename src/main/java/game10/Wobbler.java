package game10;

/**
 * Random hop offset: from rest, 1 in 50 steps launches it negative, velocity grows by 1 per step,
 * and it resets to 0 once positive.
 */
public final class Wobbler {
	public int offset;
	private int velocity;
	private boolean active = false;

	public final void step() {
		if (offset == 0) {
			if (MathUtil.randomBelow(50) == 0) {
				velocity = -MathUtil.randomSpan(2, 4);
				active = true;
			}
		}
		else if (offset > 0) {
			active = false;
			velocity = 0;
			offset = 0;
		}
		if (active || offset != 0) {
			offset += velocity;
		}
		velocity++;
	}
}
