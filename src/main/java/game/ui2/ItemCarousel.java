package game.ui2;

/**
 * Shows one item of a list at a time in a dialog drawn over the parent screen, with a close
 * button. Left and right keys, or taps on the left and right halves of the screen, step the
 * selection and stop at either end. drawHud chooses the dialog style from the position in the
 * list, and onTick also ticks the parent so the screen behind keeps updating.
 */
public final class ItemCarousel extends BaseScreen {
    private ObjectList items;
    private int selected;
    private int width;
    private int height;
    private int originX;
    private int originY;
    private Button menuItem;

    public ItemCarousel() {
        this.items = new ObjectList();
    }

    public ItemCarousel(ObjectList items) {
        this.items = new ObjectList();
        // The list passed in is kept by reference and replaces the empty one made on the line
        // above.
        this.items = items;
        this.width = Draw.panelWidth;
        this.height = Draw.panelHeight;
        this.originX = Screen2.centerX - this.width / 2;
        this.originY = Screen2.centerY - this.height / 2;
        this.menuItem = new Button(Strings.close, -1, this);
        // The close button is the right soft button, with id -1 handled in onReleased.
        this.menuItem = Draw.positionButton(this.menuItem, 2);
        super.rightButton = this.menuItem;
    }

    public final void onReleased(final int n, final int n2) {
        switch (n) {
            case -1: {
                if (super.parentScreen != null) {
                    // Closing shows the parent's parent screen, removing both this carousel and
                    // the screen it opened over.
                    super.parentScreen.switchTo(super.parentScreen.parentScreen);
                    break;
                }
                break;
            }
        }
    }

    public final void drawHud(final Graphics2 graphics2) {
        if (super.parentScreen != null) {
            super.parentScreen.drawHud(graphics2);
        }
        GameState2.resetClip(graphics2);
        final int n = this.originY;
        final int originX = this.originX;
        // Dialog style: 3 when there is only one item, 1 at the first item, 0 at the last, and 2
        // in between, so a two-item list uses 1 and then 0.
        byte b = 2;
        if (this.items.size() == 1) {
            b = 3;
        } else if (this.selected == 0) {
            b = 1;
        } else if (this.selected == this.items.size() - 1) {
            b = 0;
        }
        Draw.drawDialog(graphics2, originX, n, this.width, this.height, b);
        // The range check means an empty list draws only the dialog and its buttons.
        if (this.selected >= 0 && this.selected < this.items.size()) {
            drawItem(graphics2, (Item3) this.items.get(this.selected), this.originX, this.originY, this.width);
        }
        super.drawButtons(graphics2);
    }

    /**
     * Draws the item centred in a panel of width n3 at (n, n2): avatar at y + 80, name at y + 102,
     * rank number at y + 130. A null item or avatar is skipped.
     */
    public static void drawItem(final Graphics2 graphics2, final Item3 item3, final int n, final int n2, final int n3) {
        if (item3 != null) {
            Draw.drawGlowText(graphics2, item3.name, n + n3 / 2, n2 + 102, 2, 0, 8);
            if (item3.avatar != null) {
                item3.avatar.draw(graphics2, n + n3 / 2, n2 + 80, false);
                Config2.drawNumber(graphics2, item3.avatar.rank, n + n3 / 2 + 4, n2 + 130);
            }
        }
    }

    public final void onTick() {
        if (super.parentScreen != null) {
            super.parentScreen.onTick();
        }
        super.onTick();
    }

    public final void handleKeys() {
        if (GameState2.isKeyPressed(0)) {
            if (this.selected > 0) {
                --this.selected;
            }
            GameState2.clearKey(0);
        } else if (GameState2.isKeyPressed(2)) {
            if (this.selected < this.items.size() - 1) {
                ++this.selected;
            }
            GameState2.clearKey(2);
        }
        super.handleKeys();
    }

    public final void handleTouch() {
        super.handleTouch();
        // The second check needs touchPending to still be set, so one tap moves the selection at
        // most one step.
        if (GameState2.touchPending && GameState2.isPointerIn(0, 0, Screen2.centerX, Screen2.screenHeight)) {
            GameState2.touchPending = false;
            if (this.selected > 0) {
                --this.selected;
            }
        }
        if (GameState2.touchPending && GameState2.isPointerIn(Screen2.centerX, 0, Screen2.centerX, Screen2.screenHeight)) {
            GameState2.touchPending = false;
            if (this.selected < this.items.size() - 1) {
                ++this.selected;
            }
        }
    }

}
