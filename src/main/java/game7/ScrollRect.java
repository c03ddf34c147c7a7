/*
 * Keeps a rectangle that moves by a fixed dx and dy on each step and counts the steps taken.
 */
package game7;

public final class ScrollRect {
    public int left;
    public int top;
    public int right;
    public int bottom;
    private int dx;
    private int dy;
    public int frames;
    public int order;
    public boolean visible = false;

    /**
     * Replaces the bounds, velocity and visibility, but leaves frames and order unchanged.
     */
    public final void setBounds(int newLeft, int newTop, int newRight, int newBottom, int newDx, int newDy, boolean newVisible) {
        this.left    = newLeft;
        this.top     = newTop;
        this.right   = newRight;
        this.bottom  = newBottom;
        this.dx      = newDx;
        this.dy      = newDy;
        this.visible = newVisible;
    }

    /**
     * Moves both edges on each axis, so the size stays the same.
     */
    public final void step() {
        this.left  += this.dx;
        this.right += this.dx;
        this.top    += this.dy;
        this.bottom += this.dy;
        this.frames++;
    }

}
