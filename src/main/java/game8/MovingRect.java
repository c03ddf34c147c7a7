/*
 * Holds a rectangle moving at a fixed velocity. set fills in the edges, the per-step deltas and
 * the active flag without resetting age. Each step shifts both edges on each axis by the same
 * delta, so the size is kept, and increments age: left 10, right 20 with dx 3 becomes 13 and 23.
 */
package game8;

public final class MovingRect {
	public int left;
	public int top;
	public int right;
	public int bottom;
	private int dx;
	private int dy;
	public int age;
	public int unusedFlag;
	public boolean active = false;

	public final void set(int var1, int var2, int var3, int var4, int var5, int var6, boolean var7) {
		this.left = var1;
		this.top = var2;
		this.right = var3;
		this.bottom = var4;
		this.dx = var5;
		this.dy = var6;
		this.active = var7;
	}

	public final void step() {
		this.left += this.dx;
		this.right += this.dx;
		this.top += this.dy;
		this.bottom += this.dy;
		++this.age;
	}
}
