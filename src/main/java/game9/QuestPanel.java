package game9;

/**
 * The fourth tab of TabbedPanel: a scrollable list of Message rows, margin pixels each, showing
 * each row's sender and type. selectedRow holds the index of the selected row.
 */
public final class QuestPanel extends ChatBubble {
    public QuestPanel(final String text) {
        super(text, (byte) 4);
    }

    /**
     * Places the list: its area starts at (originX, originY), bubbleWidth wide and viewHeight tall.
     */
    public final void setLayout(final int originX, final int originY, final int bubbleWidth, final int viewHeight, final int tailOffset, final int padding) {
        this.originX = originX;
        this.originY = originY;
        this.bubbleWidth = bubbleWidth;
        this.viewHeight = viewHeight;
        this.tailOffset = tailOffset;
        this.padding = padding;
        this.margin_ = 30;
        this.selectedRow = 0;
        this.scrollBar = new ScrollBar2(originX, originY, bubbleWidth, viewHeight, this.rows_.size() * this.margin_ - viewHeight, true);
    }

    public final void paint(final ScreenGraphics g) {
        g.setClip(this.originX - this.tailOffset, this.originY - 2, this.bubbleWidth + (this.tailOffset << 1), this.viewHeight + 2);
        ScreenGraphics.flushBuffer();
        ScreenGraphics.beginFrame();
        g.translate(0, -this.scrollBar.offset);
        for (int i = 0; i < this.rows_.size(); i++) {
            final Message message = (Message) this.rows_.get(i);
            final int rowY = this.originY + i * this.margin_;
            this.drawBubble(g, (byte) 4, (byte) -1, 0, this.margin_ - 2, rowY, i == this.selectedRow);
            HudPanel.drawOutlinedText(g, message.sender, this.originX + (this.tailOffset << 1), rowY + this.tailOffset / 2, 0, 0, 7);
            Fonts.defaultFont.drawString(g, Message.typeName(message.group), this.originX + (this.tailOffset << 1) + 6, rowY + GameState.lineHeight - 1, 0);
        }
        ScreenGraphics.endFrame();
        ScreenGraphics.resetFrame();
        super.paint(g);
    }

    /**
     * Keeps the scroll range in step with the rows, which may arrive after the layout.
     */
    public final void onUpdate() {
        final int overflow = this.rows_.size() * this.margin_ - this.viewHeight;
        this.scrollBar.maxOffset = overflow > 0 ? overflow : 0;
        this.scrollBar.update();
    }

    /**
     * Up and down move the selection one row and scroll it into view.
     */
    public final void handleKeys() {
        final int previous = this.selectedRow;
        if (GameState.keyPressed[2]) {
            GameState.releaseKey(2);
            if (this.selectedRow > 0) {
                --this.selectedRow;
            }
        } else if (GameState.keyPressed[8]) {
            GameState.releaseKey(8);
            if (this.selectedRow < this.rows_.size() - 1) {
                ++this.selectedRow;
            }
        }
        if (previous != this.selectedRow) {
            this.scrollBar.scrollTo(this.selectedRow * this.margin_ - this.viewHeight / 4);
        }
        super.handleKeys();
    }

    /**
     * A tap on a row selects it.
     */
    public final void handlePointer() {
        this.scrollBar.handlePointer();
        if (GameState.pointerPressed && this.rows_.size() > 0 && GameState.isPointerIn(this.originX, this.originY, this.bubbleWidth, this.viewHeight)) {
            GameState.pointerPressed = false;
            final int row = (GameState.pointerY - this.originY + this.scrollBar.offset) / this.margin_;
            if (row >= 0 && row < this.rows_.size()) {
                this.selectedRow = row;
            }
        }
    }
}
