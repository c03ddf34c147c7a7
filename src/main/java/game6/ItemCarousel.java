/*
 * Shows the entries of a list one at a time in a centred dialog drawn over its parent screen. The
 * left and right keys, or a touch on the left or right half of the screen, move selectedIndex
 * within the list bounds. Each frame, drawHud chooses a panel style from the current position and
 * paints the selected ChatMessage. The OK widget closes the carousel by reopening the parent's own
 * parent.
 */
package game6;

public final class ItemCarousel extends GameScreen2 {

    private Widget navButton;

    private int originX;
    private int originY;
    private int itemWidth;
    private int itemHeight;

    private int selectedIndex;

    private ObjectList items = new ObjectList();

    /**
     * Leaves the list empty and navButton null. drawHud still works on an empty list because
     * paintItem is skipped when the index is out of range.
     */
    public ItemCarousel() {
    }

    public ItemCarousel(ObjectList items) {
        this.items = items;
        itemWidth = UiPanels.panelWidth;
        itemHeight = UiPanels.panelHeight;
        originX = Screen.centerX - itemWidth / 2;
        originY = Screen.centerY - itemHeight / 2;
        // Uses widget id -1, which is the only case that onPointerDown handles.
        navButton = new Widget(Strings.okText, -1, this);
        navButton = UiPanels.positionWidget(navButton, 2);
        rightWidget = navButton;
    }

    public final void onPointerDown(int buttonId, int screenIndex) {
        switch (buttonId) {
            case -1:
                if (parentScreen != null) {
                    // Opens the grandparent screen, which closes both this carousel and the screen
                    // it was opened from.
                    parentScreen.open(parentScreen.parentScreen);
                }
                break;
        }
    }

    public final void drawHud(CanvasPainter g) {
        // Draws the parent first, so the carousel appears as an overlay on top of it.
        if (parentScreen != null) {
            parentScreen.drawHud(g);
        }

        GameState.beginFrame(g);

        // The style reflects where the selection is in the list: 3 for a single entry, 1 at the
        // first entry, 0 at the last, and 2 in between. For example, with three entries, indexes
        // 0, 1 and 2 give styles 1, 2 and 0. An empty list gives style 1, because index 0 matches
        // the second test.
        byte panelStyle = 2;
        if (items.size() == 1) {
            panelStyle = 3;
        } else if (selectedIndex == 0) {
            panelStyle = 1;
        } else if (selectedIndex == items.size() - 1) {
            panelStyle = 0;
        }

        UiPanels.drawDialog(g, originX, originY, itemWidth, itemHeight, panelStyle);

        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            paintItem(g, (ChatMessage) items.get(selectedIndex), originX, originY, itemWidth);
        }

        drawSoftKeys(g);
    }

    /**
     * Stacks the icon at originY+80, the name at +102 and the icon's iconFrame number at +130, all
     * centred on the panel's middle column; a null item draws nothing.
     */
    public static void paintItem(CanvasPainter g, ChatMessage item, int originX, int originY, int width) {
        if (item != null) {
            UiPanels.drawOutlinedText(g, item.name, originX + width / 2, originY + 102, 2, 0, 8);
            if (item.icon != null) {
                item.icon.renderTagged(g, originX + width / 2, originY + 80, false);
                HudPainter.drawLongDigits(g, item.icon.iconFrame, originX + width / 2 + 4, originY + 130);
            }
        }
    }

    public final void onEnter() {
        // Forwards the frame tick to the parent, so the screen underneath keeps updating while the
        // carousel is open.
        if (parentScreen != null) {
            parentScreen.onEnter();
        }
        super.onEnter();
    }

    public final void triggerSoftKeys() {
        if (GameState.isPressed(0)) {
            if (selectedIndex > 0) {
                selectedIndex--;
            }
            GameState.consume(0);
        } else if (GameState.isPressed(2)) {
            if (selectedIndex < items.size() - 1) {
                selectedIndex++;
            }
            GameState.consume(2);
        }
        super.triggerSoftKeys();
    }

    public final void handleTouch() {
        super.handleTouch();
        // Clearing touchPending here makes each touch move the selection by at most one step, so
        // the right-half test below cannot also fire for the same touch.
        if (GameState.touchPending && GameState.isTouchInside(0, 0, Screen.centerX, Screen.screenHeight)) {
            GameState.touchPending = false;
            if (selectedIndex > 0) {
                selectedIndex--;
            }
        }
        if (GameState.touchPending && GameState.isTouchInside(Screen.centerX, 0, Screen.centerX, Screen.screenHeight)) {
            GameState.touchPending = false;
            if (selectedIndex < items.size() - 1) {
                selectedIndex++;
            }
        }
    }
}
