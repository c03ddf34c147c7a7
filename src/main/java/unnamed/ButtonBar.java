/*
 * Lays out a list of MenuButtons either as a centred grid of at most two columns inside the bar's
 * x, y, width and height box, or in one row along the bottom of the canvas. Each layout call first
 * recomputes buttonStartX and buttonGap. It then clears every button's hover flag and places the
 * buttons. Outside touch mode it hovers the first button so keys have a starting focus.
 */
package unnamed;

public class ButtonBar extends Screen {
    public byte style;
    public int x;
    public int y;
    public int width;
    public int height;
    public int spacing;
    private int buttonStartX;
    private int buttonGap;

    public ButtonBar(byte style) {
        this.style = style;
    }

    /**
     * Sets the same soft-key values as Screen.resetTiming, and is final here so subclasses keep
     * them.
     */
    public final void resetTiming() {
        GameState2.leftSoftKey = 2;
        GameState2.rightSoftKey = 2;
    }

    public void layoutButtons(int offsetY, ObjectList buttonList) {
        if (buttonList == null || buttonList.size() <= 0) {
            return;
        }
        int count;
        // Two or more buttons form two columns centred on the box with a 10 px gap. For x 0, width
        // 200 and maxWidth 60, the column centres are 100 - 5 - 30 = 65 and 65 + 60 + 10 = 135. A
        // single button sits at the box centre.
        if ((count = buttonList.size()) != 1) {
            buttonGap = 10;
            buttonStartX = x + width / 2 - buttonGap / 2 - MenuButton.maxWidth / 2;
        } else {
            buttonStartX = x + width / 2;
            buttonGap = 0;
        }
        for (int i = 0; i < count; i++) {
            MenuButton btn;
            (btn = (MenuButton) buttonList.get(i)).hovered = false;
            // i % 2 picks the column and i / 2 the row, and each later row moves down by
            // defaultWidth + 5. With exactly three buttons the third is centred horizontally on
            // its own row.
            if (count == 3 && i == 2) {
                btn.setPositionAndLabel(x + width / 2, y + height - MenuButton.defaultWidth
                        - (count - 1) / 2 * (MenuButton.defaultWidth + 5)
                        + MenuButton.defaultWidth / 2 + 2
                        + i / 2 * (MenuButton.defaultWidth + 5) + offsetY - 5,
                        (AnimatedSprite) null, btn.label);
            } else {
                btn.setPositionAndLabel(buttonStartX + i % 2 * (MenuButton.maxWidth + buttonGap),
                        y + height - MenuButton.defaultWidth / 2
                        - ((count - 1) / 2 * MenuButton.defaultWidth + 5) + 2
                        + i / 2 * (MenuButton.defaultWidth + 5) + offsetY - 5,
                        (AnimatedSprite) null, btn.label);
            }
            if (i == 0 && !GameState2.touchMode) {
                btn.hovered = true;
            }
        }
    }

    public final void layoutButtonsAtRow(ObjectList buttonList) {
        if (buttonList == null || buttonList.size() <= 0) {
            return;
        }
        int count;
        if ((count = buttonList.size()) != 1) {
            buttonGap = 10;
            buttonStartX = x + width / 2 - buttonGap / 2 - MenuButton.maxWidth / 2;
        } else {
            buttonStartX = x + width / 2;
            buttonGap = 0;
        }
        for (int i = 0; i < count; i++) {
            MenuButton btn;
            (btn = (MenuButton) buttonList.get(i)).hovered = false;
            if (count == 3 && i == 2) {
                // Every button here shares one y near the canvas bottom, so only the column choice
                // and the centred third button keep them apart.
                btn.setPositionAndLabel(x + width / 2,
                        GameCanvas.height - MenuButton.defaultWidth / 2 + 2,
                        (AnimatedSprite) null, btn.label);
            } else {
                btn.setPositionAndLabel(buttonStartX + i % 2 * (MenuButton.maxWidth + buttonGap),
                        GameCanvas.height - MenuButton.defaultWidth / 2 + 2,
                        (AnimatedSprite) null, btn.label);
            }
            if (i == 0 && !GameState2.touchMode) {
                btn.hovered = true;
            }
        }
    }

    public void onPointerDown(int pointerX, int pointerY) {
    }

    public void renderHud(Graphics2 g) {
    }
}
