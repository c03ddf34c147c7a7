/*
 * Keeps the four edges of a rectangle and a per-tick velocity. advance shifts left and right by dx
 * and top and bottom by dy, and counts ticks.
 */
package game.ui;

// Simple moving rectangle helper
public final class MovingRect {
    public int left, top, right, bottom;
    private int dx, dy;
    public int ticks;
    public int phase;
    public boolean visible = false;
    
    public final void setBounds(int x, int y, int w, int h, int dx, int dy, boolean vis) {
        left = x;
        top = y;
        right = w;
        bottom = h;
        this.dx = dx;
        this.dy = dy;
        visible = vis;
    }
    
    public final void advance() {
        left += dx;
        right += dx;
        top += dy;
        bottom += dy;
        ticks++;
    }
}
