/*
 * Pages through a list of Message entries one at a time, on top of the screen it was opened from.
 * That screen is drawn underneath and kept updated each frame. Left and right keys, or taps on the
 * left and right halves of the screen, move the index without wrapping. The OK button, wired to
 * action -1, hands control back to the previous screen.
 */
package game4;

public final class PageViewer extends BaseScreen {
    private UiButton menu;
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * Current page; starts at 0 and stays between 0 and the last page.
     */
    private int index;
    private ObjectList items = new ObjectList();

    /**
     * Leaves the page list empty and creates no OK button.
     */
    public PageViewer() {}

    public PageViewer(ObjectList pages) {
        this.items = pages;
        this.width = HudRenderer.panelWidth;
        this.height = HudRenderer.panelHeight;
        this.left = GameCanvas.centerX - this.width / 2;
        this.top = GameCanvas.centerY - this.height / 2;
        this.menu = new UiButton(Strings.okLabel, -1, this);
        // positionWidget returns the placed button, which replaces the one just built and becomes
        // the right soft key.
        this.menu = HudRenderer.positionWidget(this.menu, 2);
        this.rightButton = this.menu;
    }

    public final void onPointerPressed(int action, int param) {
        switch (action) {
            case -1:
                if (this.previous != null) {
                    // Reopens the previous screen with its own predecessor, so the chain of
                    // screens below is kept.
                    this.previous.openFrom(this.previous.previous);
                }
                break;
        }
    }

    public final void renderHudFrame(ScreenGraphics graphics) {
        if (this.previous != null) {
            // The underlying screen is drawn first so this panel overlays it.
            this.previous.renderHudFrame(graphics);
        }

        GameState.drawBackground(graphics);
        int frameTop = this.top;
        int frameLeft = this.left;
        // 3: single page, 1: first page, 0: last page, 2: a page in between
        byte tabStyle = 2;
        if (this.items.size() == 1) {
            tabStyle = 3;
        } else if (this.index == 0) {
            tabStyle = 1;
        } else if (this.index == this.items.size() - 1) {
            tabStyle = 0;
        }

        HudRenderer.drawTabStrip(graphics, frameLeft, frameTop, this.width, this.height, tabStyle);
        // The bounds check keeps an empty list from being read.
        if (this.index >= 0 && this.index < this.items.size()) {
            drawItem(graphics, (Message) this.items.get(this.index), this.left, this.top, this.width);
        }

        super.drawActionButtons(graphics);
    }

    /**
     * Centres everything on x + width / 2: the name at y + 102, the image above it at y + 80, and
     * the image's count below at y + 130, shifted 4 pixels right. A null message draws nothing,
     * and a message without an image draws only its name.
     */
    public static void drawItem(ScreenGraphics graphics, Message message, int x, int y, int width) {
        if (message != null) {
            HudRenderer.drawOutlinedText(graphics, message.name, x + width / 2, y + 102, 2, 0, 8);
            if (message.image != null) {
                message.image.draw(graphics, x + width / 2, y + 80, false);
                AutoFarmer.drawLongCounter(graphics, message.image.count, x + width / 2 + 4, y + 130);
            }
        }

    }

    public final void reset() {
        if (this.previous != null) {
            // Keeps the screen underneath animating while this viewer is open.
            this.previous.reset();
        }

        super.reset();
    }

    public final void handleSoftKeys() {
        if (GameState.isKeyDown(0)) {
            if (this.index > 0) {
                --this.index;
            }

            GameState.consumeKey(0);
        } else if (GameState.isKeyDown(2)) {
            if (this.index < this.items.size() - 1) {
                ++this.index;
            }

            GameState.consumeKey(2);
        }

        super.handleSoftKeys();
    }

    public final void handleTouchButtons() {
        // The superclass handler runs before the half-screen checks. Each check clears
        // pointerPending, so one tap turns at most one page.
        super.handleTouchButtons();
        // a tap on the left half goes back a page, on the right half forward
        if (GameState.pointerPending && GameState.isPointerIn(0, 0, GameCanvas.centerX, GameCanvas.screenHeight)) {
            GameState.pointerPending = false;
            if (this.index > 0) {
                --this.index;
            }
        }

        if (GameState.pointerPending && GameState.isPointerIn(GameCanvas.centerX, 0, GameCanvas.centerX, GameCanvas.screenHeight)) {
            GameState.pointerPending = false;
            if (this.index < this.items.size() - 1) {
                ++this.index;
            }
        }

    }
}
