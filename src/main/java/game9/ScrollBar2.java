package game9;

/**
 * Scroll state of a list view: offset is how far the content is scrolled, from 0 to maxOffset.
 * handlePointer drags it with the pointer and flings it on release; update runs the fling and
 * eases offset toward the target set by scrollTo. vertical picks the axis the pointer drives.
 */
public final class ScrollBar2 {

    /** Current scroll offset, the amount callers translate their content by. */
    public int offset;
    /** Where scrollTo is easing offset to. */
    public int target;
    /** Largest offset: content length less the view length, never below 0. */
    public int maxOffset;
    /** True while the pointer that pressed inside the view is held. */
    public boolean dragging;
    /** Height of the view. */
    public int viewHeight;

    private int viewX; // view left edge
    private int viewY; // view top edge
    private int viewWidth; // view width
    private boolean vertical; // true: pointer y drives the offset, false: pointer x
    private boolean easing; // true while offset moves toward target
    private int velocity; // fling speed in hundredths of a pixel per frame
    private int lastPointer; // pointer coordinate at the previous drag step
    private int dragStart; // pointer coordinate at the press
    private boolean moved; // the drag travelled far enough not to count as a tap

    public ScrollBar2() {
    }

    public ScrollBar2(int x, int y, int width, int height, int maxOffset, boolean vertical) {
        this.viewX = x;
        this.viewY = y;
        this.viewWidth = width;
        this.viewHeight = height;
        this.maxOffset = maxOffset < 0 ? 0 : maxOffset;
        this.vertical = vertical;
    }

    /** Eases the offset to position, clamped to 0..maxOffset; any fling stops. */
    public final void scrollTo(int position) {
        this.target = clamp(position);
        this.velocity = 0;
        this.easing = true;
    }

    /**
     * A press inside the view starts a drag that moves the content with the pointer. A release
     * after 10 px or more of travel starts a fling from the last step and consumes the release,
     * so it is not taken as a tap on a row.
     */
    public final void handlePointer() {
        int pointer = this.vertical ? GameState.pointerY : GameState.pointerX;
        if (GameState.pointerDown) {
            if (!this.dragging) {
                if (GameState.isPointerIn(this.viewX, this.viewY, this.viewWidth, this.viewHeight)) {
                    this.dragging = true;
                    this.moved = false;
                    this.easing = false;
                    this.velocity = 0;
                    this.dragStart = pointer;
                    this.lastPointer = pointer;
                }
            } else {
                int delta = pointer - this.lastPointer;
                this.lastPointer = pointer;
                if (MathUtil.abs(pointer - this.dragStart) >= 10) {
                    this.moved = true;
                }
                this.offset = clamp(this.offset - delta);
                this.target = this.offset;
                // The fling speed follows the last move and dies away while the pointer rests.
                if (delta != 0) {
                    this.velocity = -delta * 100;
                } else {
                    this.velocity /= 2;
                }
            }
        } else if (this.dragging) {
            this.dragging = false;
            if (this.moved) {
                GameState.pointerPressed = false;
            } else {
                this.velocity = 0;
            }
        }
    }

    /**
     * One frame: pointer input as in handlePointer (a second call in the same frame finds nothing
     * new), then the fling moves on and slows by a tenth, and easing closes half the gap.
     */
    public final void update() {
        handlePointer();
        if (this.dragging) {
            return;
        }
        if (this.velocity != 0) {
            this.offset = clamp(this.offset + this.velocity / 100);
            this.target = this.offset;
            this.velocity = this.velocity * 9 / 10;
            if (this.velocity > -100 && this.velocity < 100) {
                this.velocity = 0;
            }
        }
        if (this.easing) {
            int gap = this.target - this.offset;
            if (gap > -2 && gap < 2) {
                this.offset = this.target;
                this.easing = false;
            } else {
                this.offset += gap / 2;
            }
        }
    }

    private int clamp(int value) {
        if (value > this.maxOffset) {
            value = this.maxOffset;
        }
        return value < 0 ? 0 : value;
    }
}
