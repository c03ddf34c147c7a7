/*
 * Shows a dialog over its parent panel, listing the entries of a Message's owner. Its size comes
 * from RosterPanel.instance, and it is centred on the canvas. The constructor wraps each entry's
 * text and sizes the scroller from the entry count. paint draws the parent, the frame, the title,
 * and a header with the owner's value. It then draws the clipped, scrolled rows, the progress bar
 * when the list can scroll, and the buttons. Keys move selectedButton sideways and listOffset up
 * and down. onUpdate keeps the progress bar thumb in step with the scroller.
 */
package game9;

/**
 * Dialog listing the entries of a Message's owner, with a single close button. Here margin
 * is the row height (29 px), used both for drawing rows and for the scroll extent.
 */
public final class ItemMenu extends ButtonRowLayout
{
    private ScrollBar2 scroller;
    private Message player;
    private MapActor closeButton;
    private ObjectList buttons;
    private int selectedButton;
    private int listOffset;
    private int listHeight;
    private int listPadding;
    private ScrollBar progressBar;

    public ItemMenu(final byte style, final Message message) {
        super(style);
        this.buttons = new ObjectList();
        this.listOffset = 0;
        this.progressBar = new ScrollBar();
        this.player = message;
        // Panels wider than 180 px are narrowed by 20 px. Narrower ones keep the roster's width.
        if (RosterPanel.instance.width > 180) {
            this.width = RosterPanel.instance.width - 20;
        }
        else {
            this.width = RosterPanel.instance.width;
        }
        this.height = RosterPanel.instance.height;
        this.originX = GameCanvas.centerX - this.width / 2;
        this.originY = GameCanvas.centerY - this.height / 2;
        this.selectedButton = 0;
        this.listOffset = 0;
        this.margin = 29;
        this.listPadding = 5;
        // Leaves 80 px for the frame, title and two header lines, plus the button row. Example:
        // height 300 and defaultBoxHeight 20 give a 200 px list.
        this.listHeight = this.height - 80 - MapActor.defaultBoxHeight;
        this.closeButton = new MapActor(Strings.closeLabel, -1, this);
        this.buttons.clear();
        this.buttons.add(this.closeButton);
        this.layoutButtons(0, this.buttons);
        // Example: 10 entries × 29 = 290, minus a 200 px list, plus 10 px of padding gives a range
        // of 100.
        final int scrollRange = this.player.owner.size * this.margin - this.listHeight + (this.listPadding << 1);
        // The list area starts 68 px below the top, which matches the clip rectangle set in paint.
        this.scroller = new ScrollBar2(this.originX + 10, this.originY + 68, this.width - 20 - this.listPadding, this.listHeight, scrollRange, true);
        this.progressBar.setBounds(this.originX + this.width - 10, this.originY + 69, this.listHeight, -7967666);
        // Each entry's text "stackSize baseName" is wrapped to the dialog width minus 70 px, so
        // drawDescription can draw its lines.
        for (int i = 0; i < message.owner.entries.size(); ++i) {
            final ItemEntry itemEntry;
            (itemEntry = (ItemEntry)message.owner.entries.get(i)).descLines = Fonts.smallFont.wrap(new StringBuffer().append(itemEntry.stackSize).append(" ").append(itemEntry.baseName).toString(), this.width - 70);
        }
    }

    /**
     * Command 0 sends a confirm carrying this message's id. Command -1, from the close button,
     * returns the roster to the current screen. Other values do nothing.
     */
    public final void onPointerPress(final int command, final int value) {
        switch (command) {
            case 0: {
                Network.getInstance().sendConfirm((byte)this.player.id);
                break;
            }
            case -1: {
                RosterPanel.instance.showScreen(GameState.currentScreen);
                break;
            }
        }
    }

    @Override
    public final void paint(final ScreenGraphics graphics) {
        // The parent is painted first so that this dialog covers it.
        if (this.parent != null) {
            this.parent.paint(graphics);
        }
        GameState.resetClip(graphics);
        final int textX = this.originX + 10;
        final int textY = this.originY + 38;
        HudPanel.drawPanelFrame(graphics, this.originX, this.originY, this.width, this.height, 0);
        graphics.setColor(-805042);
        graphics.fillRoundRect(this.originX + 10, this.originY + 16, this.width - 20, 16);
        HudPanel.drawOutlinedText(graphics, Strings.itemMenuTitle, this.originX + this.width / 2, this.originY + 18, 2, 6, 5);
        Fonts.boldFont.drawString(graphics, new StringBuffer().append(Strings.headerPrefix).append(" ").append(Camera.formatNumber(this.player.owner.value)).append(" ").append(Strings.headerSuffix).toString(), textX, textY, 0);
        Fonts.boldFont.drawString(graphics, Strings.headerHint, textX, textY + 14, 0);
        HudPanel.drawTab(graphics, textX, textY + 30, this.width - 20 - this.listPadding, this.listHeight, (byte)0, 4);
        GameState.resetClip(graphics);
        graphics.setClip(this.originX + 10, this.originY + 68, this.width - 20 - this.listPadding, this.listHeight);
        ScreenGraphics.flushBuffer();
        ScreenGraphics.beginFrame();
        graphics.translate(0, -this.scroller.offset);
        // Rows start 73 px below the top, inside the list area that begins at 68. Row i lands at
        // originY + 73 + i × 29 - offset.
        this.drawRows(graphics, this.originX + 10, this.originY + 73);
        GameState.resetClip(graphics);
        ScreenGraphics.endFrame();
        ScreenGraphics.resetFrame();
        GameState.resetClip(graphics);
        // The progress bar is drawn only when there is something to scroll.
        if (this.scroller.maxOffset > 0) {
            this.progressBar.draw(graphics);
        }
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                final MapActor button = (MapActor)this.buttons.get(i);
                button.paint(graphics, button.posX, button.posY);
            }
        }
    }

    private void drawRows(final ScreenGraphics graphics, final int posX, int posY) {
        if (this.player != null) {
            // The number of rows drawn comes from owner.size, and each one uses drawDescription
            // with its wrapped lines.
            for (int i = 0; i < this.player.owner.size; ++i) {
                ((ItemEntry)this.player.owner.entries.get(i)).drawDescription(graphics, posX + this.listPadding, posY);
                posY += this.margin;
            }
        }
    }

    public final void onUpdate() {
        // The parent keeps updating while this dialog is open.
        if (this.parent != null) {
            this.parent.onUpdate();
        }
        super.onUpdate();
        this.scroller.update();
        this.progressBar.updateThumb(this.scroller.offset, this.scroller.maxOffset);
    }

    @Override
    public final void handleKeys() {
        if (this.buttons != null) {
            final int buttonCount = this.buttons.size();
            // Button focus moves only in keypad mode. When it changes, exactly the selected button
            // gets hovered set.
            if (GameState.isKeypadMode() && buttonCount > 0) {
                final int previousButton = this.selectedButton;
                if (GameState.isKeyPressed(0)) {
                    --this.selectedButton;
                    GameState.consumeKey(0);
                }
                else if (GameState.isKeyPressed(2)) {
                    ++this.selectedButton;
                    GameState.consumeKey(2);
                }
                this.selectedButton = HudPanel.clamp(this.selectedButton, buttonCount - 1, false);
                if (previousButton != this.selectedButton && GameState.isKeypadMode()) {
                    for (int i = 0; i < buttonCount; ++i) {
                        final MapActor button = (MapActor)this.buttons.get(i);
                        if (i == this.selectedButton) {
                            button.hovered = true;
                        }
                        else {
                            button.hovered = false;
                        }
                    }
                }
            }
        }
        boolean moved = false;
        if (GameState.isKeyPressed(1)) {
            --this.listOffset;
            GameState.consumeKey(1);
            moved = true;
        }
        else if (GameState.isKeyPressed(3)) {
            ++this.listOffset;
            GameState.consumeKey(3);
            moved = true;
        }
        if (moved) {
            this.listOffset = HudPanel.clamp(this.listOffset, this.player.owner.size - 1, false);
            // The view scrolls so the row after listOffset ends up near the middle. Example:
            // listOffset 3 and a 200 px list give 4 × 29 - 100 = 16.
            this.scroller.scrollTo((this.listOffset + 1) * this.margin - this.listHeight / 2);
        }
        // Key 5 is read straight from keyPressed and released, then the focused button is
        // activated, provided its index is in range.
        if (GameState.keyPressed[5]) {
            GameState.releaseKey(5);
            if (this.buttons != null && this.selectedButton < this.buttons.size()) {
                ((MapActor)this.buttons.get(this.selectedButton)).activate();
            }
        }
        this.handleSoftKeys();
    }

    @Override
    public final void handlePointer() {
        super.handlePointer();
        this.scroller.handlePointer();
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                ((MapActor)this.buttons.get(i)).updateTouch();
            }
        }
    }
}
