/*
 * Draws a scrolling list of Message rows inside a ChatBubble. The user can pick a row by keys or
 * pointer, open a ProfileMenu for it, or request a refresh. setLayout must run before painting or
 * input, because it builds the scroll bar and the two MapActor buttons that the other methods use.
 * The static messageTimer is shared by every instance. A refresh request sets it to 40 and
 * onUpdate counts it down once per call. While it is positive, paint shows a looping icon
 * animation instead of the rows, and the pull-down refresh is blocked.
 */
package game9;

/**
 * Scrollable list of Message rows, each margin pixels tall; selectedRow holds the index of the
 * selected row.
 */
public final class ItemListPanel extends ChatBubble {
    static {
        Static.regClass(20);
        cinitclone();
    }

    /**
     * Button bound to action 0; a pointer tap on a row activates it, so a tap opens that row's
     * profile.
     */
    private MapActor selectButton;
    /**
     * Button bound to action 1; the pull-down gesture in handlePointer activates it.
     */
    private MapActor scrollButton;
    /**
     * Row count taken at the start of each paint; it stays zero when rows_ is null.
     */
    private int lastIndex;
    public static int messageTimer;

    public ItemListPanel(final String text) {
        super(text, (byte)4);
    }

    public final void setLayout(final int originX, final int originY, final int bubbleWidth, final int viewHeight, final int tailOffset, final int padding) {
        this.originX = originX;
        this.originY = originY;
        this.bubbleWidth = bubbleWidth;
        this.viewHeight = viewHeight;
        this.tailOffset = tailOffset;
        this.padding = padding;
        // Row height is fixed at 30 pixels here, replacing any earlier margin_.
        this.margin_ = 30;
        // The fifth argument is the content overflow, read from rows_ at this moment: 10 rows of
        // 30 in a 200-pixel view give 100, and it is negative when the rows fit. rows_ must be
        // non-null here, and clampScroll has to be called after rows are added.
        this.scrollBar = new ScrollBar2(originX, originY, bubbleWidth, viewHeight, this.rows_.size() * this.margin_ - viewHeight, true);
        this.selectButton = new MapActor(Strings.textProfile, 0, this);
        this.scrollButton = new MapActor(Strings.textRefresh, 1, this);
        // Soft-key bindings are made only without touch mode; confirmButton is set in both modes.
        if (!GameState.touchMode) {
            this.centerButton = this.selectButton;
            this.leftButton = this.scrollButton;
        }
        this.confirmButton = this.selectButton;
    }

    public final void resetTimer() {
        ItemListPanel.messageTimer = 0;
    }

    /**
	 * Handles actions received from the panel's buttons.
	 * @param action 0 opens the selected sender's profile, 1 refreshes the list
	 * @param arg unused
	 */
	public final void onPointerPress(final int action, final int arg) {
        switch (action) {
            case 0: {
                // A selection outside the current rows does nothing, so an empty list never opens
                // a profile.
                if (this.selectedRow < 0 || this.selectedRow >= this.rows_.size()) {
                    break;
                }
                final Message message = (Message)this.rows_.get(this.selectedRow);
                GameState.showDialog(new ProfileMenu(message));
                break;
            }
            case 1: {
                // Request 17 carries no text and a zero value; the timer of 40 update calls hides
                // the rows until it runs out.
                Network.getInstance().sendRequest((byte)17, "", 0, (byte)0);
                ItemListPanel.messageTimer = 40;
                break;
            }
        }
    }

    public final void paint(final ScreenGraphics screenGraphics) {
        // The clip spans the view plus tailOffset on both sides and starts 2 pixels above originY.
        screenGraphics.setClip(this.originX - this.tailOffset, this.originY - 2, this.bubbleWidth + (this.tailOffset << 1), this.viewHeight + 2);
        ScreenGraphics.flushBuffer();
        ScreenGraphics.beginFrame();
        // Shifting the origin up by the scroll offset lets each row be drawn at its unscrolled
        // position originY + i * margin_.
        screenGraphics.translate(0, -this.scrollBar.offset);
        this.lastIndex = 0;
        if (this.rows_ != null) {
            this.lastIndex = this.rows_.size();
        }
        if (ItemListPanel.messageTimer > 0) {
            // The animation frame advances once every 6 game frames and wraps over the icon set,
            // centered in the view.
            MsgDialog.iconSet.drawFrame(GameState.frameCount / 6 % MsgDialog.iconSet.frameCount, this.originX + this.bubbleWidth / 2, this.originY + this.viewHeight / 2, 0, 3, screenGraphics);
        }
        else {
            for (int i = 0; i <= this.lastIndex; ++i) {
                if (i < this.rows_.size() && i >= 0) {
                    final Message message = (Message)this.rows_.get(i);
                    final int rowY = this.originY + i * this.margin_;
                    int style;
                    // Rows whose sender matches the session name use style 5; all others use style
                    // 4, which also selects the second fill color below.
                    if (message.sender.compareTo(WorldScreen.session.name) == 0) {
                        style = 5;
                    }
                    else {
                        style = 4;
                    }
                    this.drawBubble(screenGraphics, (byte)style, (byte)(-1), 0, this.margin_ - 2, rowY, i == this.selectedRow);
                    screenGraphics.drawImage(HudPanel.cachedImage31, this.originX - 2 + this.bubbleWidth + 4 - 47, rowY - 1 + 2, 0);
                    int color;
                    switch (style) {
                        default: {
                            color = -12537804;
                            break;
                        }
                        case 4: {
                            color = -6790581;
                            break;
                        }
                    }
                    screenGraphics.setColor(color);
                    screenGraphics.fillRect(this.originX - 2 + this.bubbleWidth + 4 - 51, rowY - 1 + 17, 22, 9);
                    screenGraphics.drawImage(HudPanel.cachedImage32, this.originX - 2 + this.bubbleWidth + 4 - 28, rowY - 1 + 1, 0);
                    HudPanel.drawOutlinedText(screenGraphics, message.sender, this.originX + (this.tailOffset << 1) + 16, rowY + this.tailOffset / 2, 0, 0, 7);
                    Fonts.defaultFont.drawString(screenGraphics, Message.typeName(message.group), this.originX + (this.tailOffset << 1) + 16 + 6, rowY + GameState.lineHeight - 1, 0);
                    Fonts.defaultFont.drawString(screenGraphics, String.valueOf(message.memberLevel), this.originX - 2 + this.bubbleWidth + 4 - 40, rowY + 15, 2);
                    Fonts.smallFont.drawString(screenGraphics, String.valueOf(message.slot), this.originX - 2 + this.bubbleWidth + 4 - 15, rowY + 7, 2);
                    Actor.drawPreview(screenGraphics, message.posX, message.posY, message.posZ, this.originX + (this.tailOffset << 1) + 2, rowY + this.tailOffset + 45, 2);
                    HudPanel.levelIcons.drawFrame(message.level, this.originX + (this.tailOffset << 1) + 16 + 1, rowY + this.tailOffset + GameState.lineHeight, 0, 3, screenGraphics);
                }
            }
        }
        // super.paint runs last, after the frame is ended and reset.
        ScreenGraphics.endFrame();
        ScreenGraphics.resetFrame();
        super.paint(screenGraphics);
    }

    @Override
	public final void onUpdate() {
        this.scrollBar.update();
        if (ItemListPanel.messageTimer > 0) {
            --ItemListPanel.messageTimer;
        }
    }

    @Override
	public final void handleKeys() {
        // previous makes the scroll follow the selection only when a key actually moved it, so
        // pressing at the first or last row scrolls nothing.
        final int previous = this.selectedRow;
        if (GameState.keyPressed[2]) {
            GameState.releaseKey(2);
            if (this.selectedRow > 0) {
                --this.selectedRow;
            }
        }
        else if (GameState.keyPressed[8]) {
            GameState.releaseKey(8);
            if (this.selectedRow < this.rows_.size() - 1) {
                ++this.selectedRow;
            }
        }
        if (previous != this.selectedRow) {
            // Keeps the selected row a quarter of the view below the top, e.g. row 5 with viewHeight
            // 200 scrolls to 150 - 50 = 100.
            this.scrollBar.scrollTo(this.selectedRow * this.margin_ - this.viewHeight / 4);
        }
        super.handleKeys();
        handleSoftKeys();
    }

    @Override
	public final void handlePointer() {
        this.scrollBar.handlePointer();
        if (GameState.pointerPressed && this.rows_.size() > 0 && GameState.isPointerIn(this.originX, this.originY, this.bubbleWidth, this.viewHeight)) {
            // Clearing pointerPressed consumes the press.
            GameState.pointerPressed = false;
            // Pointer y is turned into content space by adding the scroll offset: pointerY 150,
            // originY 50 and offset 60 give (150 - 50 + 60) / 30 = row 5.
            final int row = (GameState.pointerY - this.originY + this.scrollBar.offset) / this.margin_;
            if (row >= 0 && row < this.rows_.size()) {
                this.selectedRow = row;
                this.selectButton.activate();
            }
        }
        // pulling the list down past one row triggers a refresh
        if (GameState.pointerReleased && this.scrollBar.offset < -this.margin_ && ItemListPanel.messageTimer <= 0) {
            // This needs an offset below -margin_ (below -30) and no refresh already running; the
            // release is consumed.
            this.scrollButton.activate();
            GameState.pointerReleased = false;
        }
    }

	/**
	 * Raises the scroll limit to the current overflow when the rows are taller than the view; when
	 * they fit, maxOffset keeps its old value.
	 */
	public final void clampScroll() {
        final int overflow;
        if ((overflow = this.rows_.size() * this.margin_ - this.viewHeight) > 0) {
            this.scrollBar.maxOffset = overflow;
        }
    }

    /**
     * Both static resets set the shared timer back to zero.
     */
    public static void cinitclone() {
        ItemListPanel.messageTimer = 0;
    }

    public static void clears() {
        ItemListPanel.messageTimer = 0;
    }
}
