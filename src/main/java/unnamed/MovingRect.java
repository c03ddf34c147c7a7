/*
 * A rectangle held as four edges that shifts by a fixed dx and dy on each step call, with age
 * counting the steps. set replaces the edges, velocity and active flag but leaves age and extra as
 * they were.
 */
package unnamed;

public final class MovingRect {
    public int left;
    public int top;
    public int right;
    public int bottom;
    private int dx;
    private int dy;
    public int age;
    public int extra;
    public boolean active = false;

    public final void set(int x1, int y1, int x2, int y2, int dx, int dy, boolean active) {
        this.left = x1;
        this.top = y1;
        this.right = x2;
        this.bottom = y2;
        this.dx = dx;
        this.dy = dy;
        this.active = active;
    }

    public final void step() {
        this.left += this.dx;
        this.right += this.dx;
        this.top += this.dy;
        this.bottom += this.dy;
        this.age++;
    }
}
