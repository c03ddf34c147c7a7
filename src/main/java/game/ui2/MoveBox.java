/*
 * A rectangle that moves by a fixed step per call: set places it and sets the per-call steps, and
 * advance shifts all four edges and counts the move.
 */
package game.ui2;

public final class MoveBox {

    public int left;
    public int right;
    public int top;
    public int bottom;
    public int frames;
    public int lifetime;
    public boolean active = false;
    private int stepX;
    private int stepY;

    public final void set(int left, int top, int right, int bottom, int stepX, int stepY, boolean active) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.stepX = stepX;
        this.stepY = stepY;
        this.active = active;
    }

    /**
     * With left 10 and stepX 3, two calls give left 16. frames grows by one per call and is not
     * reset by set.
     */
    public final void advance() {
        this.left += stepX;
        this.right += stepX;
        this.top += stepY;
        this.bottom += stepY;
        this.frames++;
    }
}
