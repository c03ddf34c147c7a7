/*
 * Rectangle with a per-step velocity. set() places its edges and velocity, and each move() shifts
 * all four edges by it and adds 1 to age.
 */
package game5;

public final class MovingRect
{
	public int left;
	public int top;
	public int right;
	public int bottom;
	private int dx;
	private int dy;
	public int age;
	public int steps;

	public boolean active = false;

	public final void set(int vx, int vy, int w, int h, int l, int dur, boolean flag)
	{
		left = vx;
		top = vy;
		right = w;
		bottom = h;
		this.dx = l;
		this.dy = dur;
		this.active = flag;
	}

	public final void move()
	{
		left += this.dx;
		right += this.dx;
		top += this.dy;
		bottom += this.dy;

		age += 1;
	}
}
