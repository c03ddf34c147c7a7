/*
 * Places lists of MenuItem buttons in a two-column grid centred on the bar's horizontal span
 * (originX plus half of width). When a list holds exactly three items, the third sits alone at the
 * centre. Both layout methods first set the shared startX and gap fields, then walk the list,
 * clearing hovered on every item. Outside touch mode they mark the first item hovered.
 * layoutButtons anchors rows to the bar's own bottom edge plus a caller offset, while
 * layoutButtonsBottom puts every item on one row near the bottom of the screen.
 */
package game5;

public class ButtonBarBase extends GameScreen
{
    public byte layoutMode;
    public int originX;
    public int originY;
    public int width;
    public int height;
    public int padding;
    private int startX;
    private int gap;
    
    public ButtonBarBase(final byte b) {
        this.layoutMode = b;
    }
    
     public final void resetSpeed() {
        GameState.scrollSpeedX = 2;
        GameState.scrollSpeedY = 2;
    }
    
    /**
     * n is an extra vertical offset added to every item's y. With one item, startX is the exact
     * centre and gap is 0. With more, gap is 10 and startX is centre minus 5 minus itemWidth/2, so
     * column 1 lands at centre plus 5 plus itemWidth/2, mirroring column 0 about the centre.
     */
    public void layoutButtons(final int n, final ObjectList list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        int size;
        if ((size = list.size()) == 1) {
            startX = originX + width / 2;
            gap = 0;
        }
        else {
            gap = 10;
            startX = originX + width / 2 - gap / 2 - MenuItem.itemWidth / 2;
        }
        for (int i = 0; i < size; ++i) {
            final MenuItem item;
            (item = (MenuItem)list.get(i)).hovered = false;
            // With three items, index 2 is the only one moved to the centre x; i/2 = 1 still puts
            // it on the second row.
            if (size == 3 && i == 2) {
                item.setPosition(originX + width / 2, originY + height - MenuItem.itemMinHeight - (size - 1) / 2 * (MenuItem.itemMinHeight + 5) + MenuItem.itemMinHeight / 2 + 2 + i / 2 * (MenuItem.itemMinHeight + 5) + n - 5, (SpriteSheet)null, item.label);
            }
            else {
                // Column is i % 2 and row is i / 2, each row being itemMinHeight + 5 lower. For
                // four items, index 3 is column 1, row 1.
                item.setPosition(startX + i % 2 * (MenuItem.itemWidth + gap), originY + height - MenuItem.itemMinHeight / 2 - ((size - 1) / 2 * MenuItem.itemMinHeight + 5) + 2 + i / 2 * (MenuItem.itemMinHeight + 5) + n - 5, (SpriteSheet)null, item.label);
            }
            // Only index 0 gets hovered, and only without touch, which gives key navigation a
            // starting item.
            if (i == 0 && !GameState.touchMode) {
                item.hovered = true;
            }
        }
    }
    
    /**
     * Uses the same x layout as layoutButtons, but every item, including the centred third one,
     * gets the same y: screen height minus half the minimum item height, plus 2.
     */
    public final void layoutButtonsBottom(final ObjectList list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        int size;
        if ((size = list.size()) == 1) {
            startX = originX + width / 2;
            gap = 0;
        }
        else {
            gap = 10;
            startX = originX + width / 2 - gap / 2 - MenuItem.itemWidth / 2;
        }
        for (int i = 0; i < size; ++i) {
            final MenuItem item;
            (item = (MenuItem)list.get(i)).hovered = false;

            if (size == 3 && i == 2) {
                item.setPosition(originX + width / 2, GameCanvas.screenHeight - MenuItem.itemMinHeight / 2 + 2, (SpriteSheet)null, item.label);
            }
            else {
                item.setPosition(startX + i % 2 * (MenuItem.itemWidth + gap), GameCanvas.screenHeight - MenuItem.itemMinHeight / 2 + 2, (SpriteSheet)null, item.label);
            }
            if (i == 0 && !GameState.touchMode) {
                item.hovered = true;
            }
        }
    }
    
    public void onPress(final int n, final int n2) {
    }
    
    public void paint(final Painter painter) {
    }
}
