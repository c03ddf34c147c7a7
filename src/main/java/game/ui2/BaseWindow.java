/*
 * Base for windows that keep a rectangle (originX, originY, width, height) and place a list of
 * Buttons in centered two-column rows. Both layout methods set startX and gap first, then
 * reposition each button. Each button's hovered flag is reset, and when touch is off the first
 * button is marked hovered so keys start with a focus. layoutButtonsWithOffset stacks rows near
 * the window bottom, shifted by offsetY, while layoutButtons puts every button on the screen's
 * bottom line.
 */
package game.ui2;

public class BaseWindow extends BaseScreen
{
    public byte layoutType;
    
    public int originX;
    
    public int originY;
    
    public int width;
    
    public int height;
    
    public int padding;
    
    private int startX;
    
    private int gap;

    
    public BaseWindow(byte type) {
        this.layoutType = type;
    }
    
    public final void resetCursor() {
        GameState2.pageMode = 2;
        GameState2.pageModeB = 2;
    }
    
    public void layoutButtonsWithOffset(int offsetY, ObjectList items) {
        if (items != null && items.size() > 0) {
            int count;
            if ((count = items.size()) == 1) {
                // A single button sits at the window's horizontal center with no gap.
                this.startX = this.originX + this.width / 2;
                this.gap = 0;
            }
            else {
                this.gap = 10;
                // With several buttons, startX is the left column's position. For originX 0, width
                // 200 and Button.screenWidth 60, startX = 100 - 5 - 30 = 65, and the right column
                // lands at 65 + (60 + 10) = 135.
                this.startX = this.originX + this.width / 2 - this.gap / 2 - Button.screenWidth / 2;
            }
            for (int i = 0; i < count; ++i) {
                Button item;
                (item = (Button)items.get(i)).hovered = false;
                // With exactly three buttons, the third gets its own row at the window's
                // horizontal center. For the others, i / 2 picks the row and i % 2 the column.
                if (count == 3 && i == 2) {
                    item.reposition(this.originX + this.width / 2, this.originY + this.height - Button.screenHeight - (count - 1) / 2 * (Button.screenHeight + 5) + Button.screenHeight / 2 + 2 + i / 2 * (Button.screenHeight + 5) + offsetY - 5, (Sprite)null, item.text);
                }
                else {
                    item.reposition(this.startX + i % 2 * (Button.screenWidth + this.gap), this.originY + this.height - Button.screenHeight / 2 - ((count - 1) / 2 * Button.screenHeight + 5) + 2 + i / 2 * (Button.screenHeight + 5) + offsetY - 5, (Sprite)null, item.text);
                }
                if (i == 0 && !GameState2.touchEnabled) {
                    item.hovered = true;
                }
            }
        }
    }
    
    public final void layoutButtons(ObjectList items) {
        if (items != null && items.size() > 0) {
            int count;
            if ((count = items.size()) == 1) {
                this.startX = this.originX + this.width / 2;
                this.gap = 0;
            }
            else {
                this.gap = 10;
                this.startX = this.originX + this.width / 2 - this.gap / 2 - Button.screenWidth / 2;
            }
            for (int i = 0; i < count; ++i) {
                Button item;
                (item = (Button)items.get(i)).hovered = false;
                if (count == 3 && i == 2) {
                    // Here the third of three buttons stays on the same bottom line as the others
                    // and only moves to the window's center x.
                    item.reposition(this.originX + this.width / 2, Screen2.screenHeight - Button.screenHeight / 2 + 2, (Sprite)null, item.text);
                }
                else {
                    item.reposition(this.startX + i % 2 * (Button.screenWidth + this.gap), Screen2.screenHeight - Button.screenHeight / 2 + 2, (Sprite)null, item.text);
                }
                if (i == 0 && !GameState2.touchEnabled) {
                    item.hovered = true;
                }
            }
        }
    }
    
    public void onReleased(final int btnId, final int data) {
    }
    
    public void drawHud(final Graphics2 g) {
    }
}
