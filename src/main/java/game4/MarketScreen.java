/*
 * Shows a scrolling list of Message entries in fixed 30-pixel rows, each with a name, a type
 * label, numbers and a status frame, and lets the user open a PlayerMenu for one entry or ask the
 * server for a fresh list. The two buttons built in layout carry command ids 0 and 1, which are
 * the two cases onPointerPressed handles. layout must run before any drawing or input because it
 * creates scrollBar and both buttons. The static cooldown is shared by every instance: a refresh
 * request sets it to 40 and each reset call lowers it, and while it is positive renderHudFrame
 * shows an animation instead of rows and the pull-down refresh is blocked.
 */
package game4;

public final class MarketScreen extends ChatBubble {
    private UiButton selectButton;
    private UiButton backButton;
    private int itemCount;
    /**
     * Static, so one value serves every instance; reset counts it down, and refresh, cinitclone
     * and clears zero it.
     */
    public static int cooldown;

    public MarketScreen(String title) {
        super(title, (byte) 4);
    }

    /**
     * Stores the geometry, fixes the row height (padding) at 30 and sizes the scroll range to the
     * rows that overflow the view: 10 items with height 200 give a maximum offset of 10*30-200 =
     * 100.
     */
    public final void layout(int x, int y, int width, int height, int arrowWidth, int row) {
        this.left = x;
        this.top = y;
        this.width = width;
        this.anchorY = height;
        this.arrowWidth = arrowWidth;
        this.spacing = row;
        this.padding = 30;
        this.scrollBar = new ScrollBar(x, y, width, height, (this.items.size() * this.padding) - height, true);
        this.selectButton = new UiButton(Strings.selectLabel, 0, this);
        this.backButton = new UiButton(Strings.refreshLabel, 1, this);
        // Without touch input the two actions go onto soft keys, while confirmButton gets the
        // select action in both modes.
        if (!GameState.touchMode) {
            this.centerButton = this.selectButton;
            this.leftButton = this.backButton;
        }
        this.confirmButton = this.selectButton;
    }

    public final void refresh() {
        cooldown = 0;
    }

    public final void onPointerPressed(int commandId, int value) {
        switch (commandId) {
            case 0:
                // A stale or negative lastIndex, as with an empty list, opens nothing.
                if (this.lastIndex >= 0 && this.lastIndex < this.items.size()) {
                    Message selected = (Message) this.items.get(this.lastIndex);
                    GameState.showScreen(new PlayerMenu(selected));
                    return;
                }
                return;
            case 1:
                NetworkSender.getInstance().sendMarketCommand((byte) 17, "", 0, (byte) 0);
                // Hides the rows for 40 reset calls and blocks the pull-down refresh until the
                // count reaches zero.
                cooldown = 40;
                return;
            default:
                return;
        }
    }

    public final void renderHudFrame(ScreenGraphics g) {
        // The clip reaches arrowWidth past each side and 2 pixels above the top so edges drawn
        // there are kept; the translate then shifts every row by the scroll offset.
        g.setClip(this.left - this.arrowWidth, this.top - 2, this.width + (this.arrowWidth << 1), this.anchorY + 2);
        ScreenGraphics.initRender();
        ScreenGraphics.releaseRender();
        g.translate(0, -this.scrollBar.offset);
        this.itemCount = 0;
        if (this.items != null) {
            this.itemCount = this.items.size();
        }
        if (cooldown > 0) {
            // The frame advances once every 6 frameCounter ticks and wraps at frameCount, drawn at
            // the centre of the list area.
            MsgDialog.sharedImage.drawFrame(((GameState.frameCounter / 6) % MsgDialog.sharedImage.frameCount), this.left + (this.width / 2), this.top + (this.anchorY / 2), 0, 3, g);
        } else {
            for (int row = 0; row <= this.itemCount; row++) {
                if (row < this.items.size() && row >= 0) {
                    Message message = (Message) this.items.get(row);
                    // Rows are 30 pixels apart, so row 2 sits at top+60 before the scroll
                    // translate.
                    int rowY = this.top + (row * this.padding);
                    // The local player's own entries use bubble mode 5 and the second fill colour,
                    // every other entry mode 4.
                    int mode = message.name.compareTo(PlayScene.localPlayer.name) == 0 ? 5 : 4;
                    drawBubble(g, (byte) mode, (byte) -1, 0, this.padding - 2, rowY, row == this.lastIndex);
                    int originX = this.left - 2;
                    int rightX = originX + this.width + 4;
                    g.drawImage(Draw.keySprite, rightX - 47, (rowY - 1) + 2, 0);
                    int lockColor = mode == 4 ? -6790581 : -12537804;
                    g.setColor(lockColor);
                    g.fillRect(rightX - 51, (rowY - 1) + 17, 22, 9);
                    g.drawImage(Draw.lockSprite, rightX - 28, (rowY - 1) + 1, 0);
                    Draw.drawOutlinedText(g, message.name, this.left + (this.arrowWidth << 1) + 16, rowY + this.arrowWidth / 2, 0, 0, 7);
                    Fonts.main.drawString(g, Message.typeLabel(message.flags), (this.left + (this.arrowWidth << 1) + 16) + 6, (rowY + GameState.lineHeight) - 1, 0);
                    Fonts.small.drawString(g, String.valueOf(message.slot), ((this.left - 2) + this.width) + 4 + -40, rowY + 15, 2);
                    Fonts.tiny.drawString(g, String.valueOf(message.endX), ((this.left - 2) + this.width) + 4 + -15, rowY + 7, 2);
                    Actor.drawAttributes(g, message.width, message.height, message.depth, this.left + (this.arrowWidth << 1) + 2, rowY + this.arrowWidth + 45, 2);
                    Draw.statusAnim.drawFrame(message.state, (this.left + (this.arrowWidth << 1) + 16) + 1, (rowY + this.arrowWidth) + GameState.lineHeight, 0, 3, g);
                }
            }
        }
        ScreenGraphics.flushRender();
        ScreenGraphics.disposeRender();
        super.renderHudFrame(g);
    }

    /**
     * Advances the scroll bar and lowers cooldown by one per call, never below zero.
     */
    public final void reset() {
        this.scrollBar.tick();
        if (cooldown > 0) {
            cooldown--;
        }
    }

    /**
     * Moves the highlight one row per press, stopping at either end, and scrolls so the new row
     * lands a quarter of the view height below the top: lastIndex 5 with anchorY 200 scrolls to
     * 150-50 = 100.
     */
    public final void handleSoftKeys() {
        int previous = this.lastIndex;
        if (GameState.keyHeld[2]) {
            // Releasing the key makes a held key move only one row.
            GameState.releaseKey(2);
            if (this.lastIndex > 0) {
                this.lastIndex--;
            }
        } else if (GameState.keyHeld[8]) {
            GameState.releaseKey(8);
            if (this.lastIndex < this.items.size() - 1) {
                this.lastIndex++;
            }
        }
        if (previous != this.lastIndex) {
            this.scrollBar.scrollTo((this.lastIndex * this.padding) - (this.anchorY / 4));
        }
        super.handleSoftKeys();
        handleActionKeys();
    }

    public final void handleTouchButtons() {
        this.scrollBar.handleTouch();
        // Only a tap inside the list area with at least one item picks a row, and the tap is
        // consumed.
        if (!(!GameState.pointerTapped || this.items.size() <= 0 || !GameState.tappedIn(this.left, this.top, this.width, this.anchorY))) {
            GameState.pointerTapped = false;
            // Screen y becomes list y by adding the offset: pointerY = top+75 with offset 30 gives
            // 105/30 = row 3.
            int chosen = ((GameState.pointerY - this.top) + this.scrollBar.offset) / this.padding;
            if (chosen >= 0 && chosen < this.items.size()) {
                this.lastIndex = chosen;
                this.selectButton.activate();
            }
        }
        // pulling the list down past the first row triggers a refresh
        if (GameState.pointerReleased && this.scrollBar.offset < (-this.padding) && cooldown <= 0) {
            this.backButton.activate();
            // Clearing the release keeps one gesture from firing the refresh twice.
            GameState.pointerReleased = false;
        }
    }

    /**
     * Only a positive limit is written, so a list shorter than the view keeps the previous
     * maximum.
     */
    public final void updateScrollLimit() {
        int limit = (this.items.size() * this.padding) - this.anchorY;
        if (limit > 0) {
            this.scrollBar.maxOffset = limit;
        }
    }

    static {
        // Registers with id 20 and zeroes cooldown when the class loads.
        Static.regClass(20);
        cinitclone();
    }

    public static void cinitclone() {
        cooldown = 0;
    }

    public static void clears() {
        cooldown = 0;
    }
}
