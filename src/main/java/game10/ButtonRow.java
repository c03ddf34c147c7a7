/*
 * Places a list of ActionButtons in two centred columns, either stacked upward from the bottom of
 * the rectangle given by left, top, width and height, or in a single line just above the bottom
 * screen edge. Both layout methods recompute the shared startX and gap on every call before
 * placing any button, and hover the first button when touch input is off.
 */
package game10;

public class ButtonRow extends NavScreen {
    public  byte mode;
    public  int  left;
    public  int  top;
    public  int  width;
    public  int  height;
    public  int  padding;
    private int  startX;
    private int  gap;

    public ButtonRow(byte n) {
        this.mode = n;
    }

    /**
     * Puts the shared focus row and column in GameState2 back to 2.
     */
    public final void resetCounters() {
        GameState2.focusRow = 2;
        GameState2.focusCol = 2;
    }

    /**
     * Rows of two are stacked upward so the last row sits at the bottom of the rectangle, and n
     * shifts every button vertically. A null or empty list changes nothing.
     */
    public void layoutButtons(int n, ObjectList list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        int size;
        // A lone button is centred with no gap. Otherwise the pair straddles the middle: left 0,
        // width 200 and box width 60 give startX 100 - 5 - 30 = 65 and a second column at 65 + 70
        // = 135, leaving 10 px between the boxes.
        if ((size = list.size()) == 1) {
            this.startX = this.left + this.width / 2;
            this.gap = 0;
        } else {
            this.gap = 10;
            this.startX = this.left + this.width / 2 - this.gap / 2 - ActionButton.defaultBoxWidth / 2;
        }
        for (int i = 0; i < size; ++i) {
            final ActionButton actionButton;
            (actionButton = (ActionButton)list.get(i)).hovered = false;
            // The third of exactly three buttons is centred alone one row below the first pair.
            if (size == 3 && i == 2) {
                actionButton.setPlacement(this.left + this.width / 2, this.top + this.height - ActionButton.defaultBoxHeight - (size - 1) / 2 * (ActionButton.defaultBoxHeight + 5) + ActionButton.defaultBoxHeight / 2 + 2 + i / 2 * (ActionButton.defaultBoxHeight + 5) + n - 5, (AnimatedSprite)null, actionButton.label);
            } else {
                actionButton.setPlacement(this.startX + i % 2 * (ActionButton.defaultBoxWidth + this.gap), this.top + this.height - ActionButton.defaultBoxHeight / 2 - ((size - 1) / 2 * ActionButton.defaultBoxHeight + 5) + 2 + i / 2 * (ActionButton.defaultBoxHeight + 5) + n - 5, (AnimatedSprite)null, actionButton.label);
            }
            // hovered was cleared on every button above, so with keys in use only button 0 ends up
            // hovered.
            if (i == 0 && !GameState2.touchMode) {
                actionButton.hovered = true;
            }
        }
    }

    /**
     * Same columns as layoutButtons, but every button gets one y just above the bottom screen
     * edge, so rows are not stacked; the third of three is centred between the two columns.
     */
    public final void layoutButtonRow(ObjectList list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        int size;
        if ((size = list.size()) == 1) {
            this.startX = this.left + this.width / 2;
            this.gap = 0;
        } else {
            this.gap = 10;
            this.startX = this.left + this.width / 2 - this.gap / 2 - ActionButton.defaultBoxWidth / 2;
        }
        for (int i = 0; i < size; ++i) {
            final ActionButton actionButton;
            (actionButton = (ActionButton)list.get(i)).hovered = false;
            if (size == 3 && i == 2) {
                actionButton.setPlacement(this.left + this.width / 2, GameCanvas.screenHeight - ActionButton.defaultBoxHeight / 2 + 2, (AnimatedSprite)null, actionButton.label);
            } else {
                actionButton.setPlacement(this.startX + i % 2 * (ActionButton.defaultBoxWidth + this.gap), GameCanvas.screenHeight - ActionButton.defaultBoxHeight / 2 + 2, (AnimatedSprite)null, actionButton.label);
            }
            if (i == 0 && !GameState2.touchMode) {
                actionButton.hovered = true;
            }
        }
    }

    public void onClick(int n, int n2) {
    }

    public void drawButtons(ScreenGraphics screenGraphics) {
    }
}
