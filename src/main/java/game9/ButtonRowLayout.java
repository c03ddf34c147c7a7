/*
 * Places MapActor buttons in a two-column grid centred in the panel area given by originX,
 * originY, width and height. The grid is either stacked from the bottom of that area or laid on
 * one row at the bottom of the screen. Each layout method sets columnStart and columnGap before
 * its placement loop reads them.
 */
package game9;

public class ButtonRowLayout extends Screen {
    public byte layoutStyle;
    public int originX;
    public int originY;
    public int width;
    public int height;
    public int margin;
    private int columnStart;
    private int columnGap;

    public ButtonRowLayout(byte style) {
        this.layoutStyle = style;
    }

    /**
     * Sets the shared grid size in GameState to 2 by 2; no field of this object changes.
     */
    public final void resetGrid() {
        GameState.gridW = 2;
        GameState.gridH = 2;
    }

    public void paint(ScreenGraphics screenGfx) {
    }

    public void layoutButtons(int pad, ObjectList buttons) {
        if (buttons == null || buttons.size() <= 0) {
            return;
        }
        int count = buttons.size();
        // One button sits on the centre line; otherwise the pair straddles it, so originX 0, width
        // 200 and defaultBoxWidth 60 give columns at 65 and 65 + 70 = 135.
        if (count == 1) {
            this.columnStart = this.originX + this.width / 2;
            this.columnGap = 0;
        } else {
            this.columnGap = 10;
            this.columnStart = this.originX + this.width / 2 - this.columnGap / 2 - MapActor.defaultBoxWidth / 2;
        }
        for (int i = 0; i < count; ++i) {
            MapActor mapActor = (MapActor)buttons.get(i);
            mapActor.hovered = false;
            // The third of three buttons gets its own centred row; its y works out to originY +
            // height - defaultBoxHeight / 2 + pad - 3.
            if (count == 3 && i == 2) {
                mapActor.setPosition(this.originX + this.width / 2, this.originY + this.height - MapActor.defaultBoxHeight - (count - 1) / 2 * (MapActor.defaultBoxHeight + 5) + MapActor.defaultBoxHeight / 2 + 2 + i / 2 * (MapActor.defaultBoxHeight + 5) + pad - 5, null,mapActor.text);
            } else {
                mapActor.setPosition(this.columnStart + i % 2 * (MapActor.defaultBoxWidth + this.columnGap), this.originY + this.height - MapActor.defaultBoxHeight / 2 - ((count - 1) / 2 * MapActor.defaultBoxHeight + 5) + 2 + i / 2 * (MapActor.defaultBoxHeight + 5) + pad - 5, null,mapActor.text);
            }
            // Only the first button is hovered, and only when touch mode is off.
            if (i != 0 || GameState.touchMode) continue;
            mapActor.hovered = true;
        }
    }

    public final void layoutDialogButtons(ObjectList buttons) {
        if (buttons == null || buttons.size() <= 0) {
            return;
        }

        int count = buttons.size();
        if (count == 1) {
            this.columnStart = this.originX + this.width / 2;
            this.columnGap = 0;
        } else {
            this.columnGap = 10;
            this.columnStart = this.originX + this.width / 2 - this.columnGap / 2 - MapActor.defaultBoxWidth / 2;
        }
        for (int i = 0; i < count; ++i) {
            MapActor mapActor = (MapActor)buttons.get(i);
            mapActor.hovered = false;
            // All buttons share one y, half a box above the screen bottom plus 2; only x differs.
            if (count == 3 && i == 2) {
                mapActor.setPosition(this.originX + this.width / 2, GameCanvas.screenHeight - MapActor.defaultBoxHeight / 2 + 2, 
                        null, mapActor.text);
            } else {
                mapActor.setPosition(this.columnStart + i % 2 * (MapActor.defaultBoxWidth + this.columnGap), GameCanvas.screenHeight - MapActor.defaultBoxHeight / 2 + 2,
                        null,mapActor.text);
            }
            if (i != 0 || GameState.touchMode) continue;
            mapActor.hovered = true;
        }
    }

    public void onPointerPress(int id, int state) {
    }
}
