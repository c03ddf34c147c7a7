/*
 * Shows a scrolling list of ChatEntry rows, each drawn as a bubble with a name, a type label, two
 * numbers, coordinates and a sprite frame. onLayout must run first, because it builds the scroll
 * bar and the two buttons that every other method uses. Button tags come back through onClick: tag
 * 0 pushes a PlayerPanel for the selected row, and tag 1 sends network message 17 and sets the
 * shared static cooldown to 40. While the cooldown is above zero, drawButtons shows a spinner
 * instead of the rows. onEnter counts the cooldown down by one per call, and onClose resets it to
 * zero.
 */
package game10;

public final class ItemListView extends ChatMessage
{
    private ActionButton selectButton;
    private ActionButton closeButton;
    private int lastIndex;
    /**
     * Shared by every instance. It is counted down once per onEnter call, and while it is above
     * zero the rows are replaced by a spinner and the pull-to-close gesture is ignored.
     */
    public static int cooldown;
    
    static {
        Static.regClass(20);
        // Resets cooldown to zero when the class is loaded.
        cinitclone();
    }
    
    public ItemListView(final String s) {
        super(s, (byte)4);
    }
    
    @Override
    public final void onLayout(final int n, final int top, final int width, final int n2, final int tailWidth, final int originX) {
        this.left = n;
        this.top = top;
        this.width = width;
        this.baseY = n2;
        this.tailWidth = tailWidth;
        this.originX = originX;
        // Each row is 30 pixels high, so the scroll range is the total row height minus the
        // visible height. For example, 10 rows with n2 = 200 gives 300 - 200 = 100, and the value
        // is negative when all rows fit.
        this.padding = 30;
        this.scrollBar = new ScrollBar2(n, top, width, n2, this.lines.size() * this.padding - n2, true);
        this.selectButton = new ActionButton(Strings.labelSelect, 0, this);
        this.closeButton = new ActionButton(Strings.labelClose, 1, this);
        // Without touch mode the select and close buttons are also bound to the middle and left
        // soft keys; actionButton is bound to select in both modes.
        if (!GameState2.touchMode) {
            this.middleButton = this.selectButton;
            this.leftButton = this.closeButton;
        }
        this.actionButton = this.selectButton;
    }
    
    @Override
    public final void onClose() {
        ItemListView.cooldown = 0;
    }
    
    @Override
    public final void onClick(final int n, final int n2) {
        // n is the tag given to the ActionButton in onLayout: 0 for select and 1 for close.
        switch (n) {
            case 0: {
                // originY is used here as the selected row index; the range check also covers an
                // empty list.
                if (this.originY >= 0 && this.originY < this.lines.size()) {
                    final ChatEntry list = (ChatEntry)this.lines.get(this.originY);
                    GameState2.pushScreen(new PlayerPanel(list));
                    break;
                }
                break;
            }
            case 1: {
                Network.instance().send((byte)17, "", 0, (byte)0);
                // 40 onEnter calls must pass before the rows are drawn again or pull-to-close
                // works.
                ItemListView.cooldown = 40;
                break;
            }
        }
    }
    
    @Override
    public final void drawButtons(final ScreenGraphics screenGraphics) {
        // The clip is widened by tailWidth on both sides so bubble tails are not cut off, and the
        // translation by the negative scroll offset makes the rows move with the scroll bar.
        screenGraphics.setClip(this.left - this.tailWidth, this.top - 2, this.width + (this.tailWidth << 1), this.baseY + 2);
        ScreenGraphics.saveClip();
        ScreenGraphics.saveTranslation();
        screenGraphics.translate(0, -this.scrollBar.offset);
        this.lastIndex = 0;
        if (this.lines != null) {
            this.lastIndex = this.lines.size();
        }
        if (ItemListView.cooldown > 0) {
            MessageDialog.spinner.drawFrame(GameState2.animTick / 6 % MessageDialog.spinner.frameCount, this.left + this.width / 2, this.top + this.baseY / 2, 0, 3, screenGraphics);
            return;
        }
        // The inner range check drops any index outside the list, so only existing rows are drawn.
        for (int i = 0; i <= this.lastIndex; ++i) {
            if (i < this.lines.size() && i >= 0) {
                final ChatEntry chatEntry = (ChatEntry)this.lines.get(i);
                final int top = this.top + i * this.padding;
                int n;
                // Entries whose name equals the main screen's name use bubble style 5, and all
                // others use style 4; the style also picks the fill color of the small box below.
                if (chatEntry.name.compareTo(WorldScreen.mainScreen.name) == 0) {
                    n = 5;
                }
                else {
                    n = 4;
                }
                this.drawBubble(screenGraphics, (byte)n, (byte)(-1), 0, this.padding - 2, top, i == this.originY);
                // The right-hand elements are placed from the row's right edge, left - 2 + width +
                // 4, minus fixed offsets.
                screenGraphics.drawImage(HudPanel.image30, this.left - 2 + this.width + 4 - 47, top - 1 + 2, 0);
                int color = 0;
                switch (n) {
                    case 4: {
                        color = -6790581;
                        break;
                    }
                    default: {
                        color = -12537804;
                        break;
                    }
                }
                screenGraphics.setColor(color);
                screenGraphics.fillRect(this.left - 2 + this.width + 4 - 51, top - 1 + 17, 22, 9);
                screenGraphics.drawImage(HudPanel.image31, this.left - 2 + this.width + 4 - 28, top - 1 + 1, 0);
                HudPanel.drawOutlinedText(screenGraphics, chatEntry.name, this.left + (this.tailWidth << 1) + 16, top + this.tailWidth / 2, 0, 0, 7);
                Fonts.fontName.drawText(screenGraphics, ChatEntry.typeLabel(chatEntry.level), this.left + (this.tailWidth << 1) + 16 + 6, top + GameState2.textOffset - 1, 0);
                Fonts.fontValue.drawText(screenGraphics, String.valueOf(chatEntry.low), this.left - 2 + this.width + 4 - 40, top + 15, 2);
                Fonts.fontSmall.drawText(screenGraphics, String.valueOf(chatEntry.high), this.left - 2 + this.width + 4 - 15, top + 7, 2);
                Actor.drawCoords(screenGraphics, chatEntry.posX, chatEntry.posY, chatEntry.posZ, this.left + (this.tailWidth << 1) + 2, top + this.tailWidth + 45, 2);
                HudPanel.sprite10.drawFrame(chatEntry.subKind, this.left + (this.tailWidth << 1) + 16 + 1, top + this.tailWidth + GameState2.textOffset, 0, 3, screenGraphics);
            }
        }
        ScreenGraphics.restoreClip();
        ScreenGraphics.restoreTranslation();
        super.drawButtons(screenGraphics);
    }
    
    @Override
    public final void onEnter() {
        // The scroll bar is ticked every frame, and the cooldown falls by one per call until it
        // reaches zero.
        this.scrollBar.tick();
        if (ItemListView.cooldown > 0) {
            --ItemListView.cooldown;
        }
    }
    
    @Override
    public final void handleKeyInput() {
        // The old index is kept so the view scrolls only when the selection actually moved.
        final int originY = this.originY;
        // Key 2 moves the selection up and key 8 moves it down, held within 0 to size - 1.
        if (GameState2.keys[2]) {
            GameState2.consumeKey(2);
            if (this.originY > 0) {
                --this.originY;
            }
        }
        else if (GameState2.keys[8]) {
            GameState2.consumeKey(8);
            if (this.originY < this.lines.size() - 1) {
                ++this.originY;
            }
        }
        if (originY != this.originY) {
            // Scrolls so that the selected row sits a quarter of the view below the top. For
            // example, row 5 with padding 30 and baseY 200 gives 150 - 50 = 100.
            this.scrollBar.scrollTo(this.originY * this.padding - this.baseY / 4);
        }
        super.handleKeyInput();
        this.handleKeyButtons();
    }
    
    @Override
    public final void handlePointerInput() {
        this.scrollBar.update();
        if (GameState2.pointerPressed && this.lines.size() > 0 && GameState2.isPointerIn(this.left, this.top, this.width, this.baseY)) {
            GameState2.pointerPressed = false;
            final int n;
            // Converts the pointer position into a row index. For example, pointerY = top + 70
            // with scroll offset 30 gives 100 / 30 = row 3.
            if ((n = (GameState2.pointerY - this.top + this.scrollBar.offset) / this.padding) >= 0 && n < this.lines.size()) {
                this.originY = n;
                // A tap both selects the row and fires select at once.
                this.selectButton.activate();
            }
        }
        // Dragging the list down past one row height, so the offset is below -30, and then
        // releasing fires close, but only when no cooldown is running.
        if (GameState2.dragReleased && this.scrollBar.offset < -this.padding && ItemListView.cooldown <= 0) {
            this.closeButton.activate();
            GameState2.dragReleased = false;
        }
    }
    
    @Override
    public final void clampScroll() {
        final int n;
        // The maximum is changed only when the content is taller than the view; otherwise the
        // previous maximum stays.
        if ((n = this.lines.size() * this.padding - this.baseY) > 0) {
            this.scrollBar.max = n;
        }
    }
    
    public static void cinitclone() {
        ItemListView.cooldown = 0;
    }
    
    /**
     * Resets the shared cooldown, the same as cinitclone.
     */
    public static void clears() {
        ItemListView.cooldown = 0;
    }
}
