/*
 * A rectangle stored by its edges that moves at a constant velocity. advance shifts both edges on
 * each axis, so the width and height never change, and it counts calls in ticks. setValues does
 * not reset ticks.
 */
package game4;

public final class MovingRect {

    public int left;
    public int top;
    public int right;
    public int bottom;
    public int ticks;
    public boolean active = false;
    private int velocityX;
    private int velocityY;
    public int extra;

    public final void setValues(int left, int top, int right, int bottom, int velocityX, int velocityY,
            boolean active) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.active = active;
    }

    public final void advance() {
        this.left += this.velocityX;
        this.right += this.velocityX;
        this.top += this.velocityY;
        this.bottom += this.velocityY;
        ++this.ticks;
    }
}
