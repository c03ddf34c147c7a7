/*
 * A list panel that shows a total amount and one 53-pixel row per ChatMessage entry. Each row is
 * paired with an action button whose label and action code (7, 8 or 9) follow the entry owner's
 * variant. Pointer-up actions either open a PartyListScreen for the row or send an item action
 * with the row's channel id, then pass on to the base panel. Painting draws the frame, the rows
 * within the view, a selection outline and, when the list overflows, a scroll backdrop. onTick
 * advances each owner's state and keeps the backdrop in step with the scroll bar. Touch input
 * updates the buttons and maps a tap's height plus the scroll offset to a row index.
 */
package game7;

public final class ItemListPanel3 extends ListPanel {
    /**
     * Set to null by clears().
     */
    public static ItemListPanel3 instance;
    /**
     * Total drawn after the unit label in the frame header.
     */
    private int amount;
    private ObjectList rows;
    /**
     * Width of the first row button; in touch mode it narrows the space used to centre each
     * owner's drawing.
     */
    private int rowSpan;
    private ScrollBar backdrop;
    /**
     * Horizontal space reserved for an owner's drawing inside a row.
     */
    private int textWidth;

    static {
        // Registers class id 106, then runs cinitclone, whose body is empty.
        Static.regClass(106);
        cinitclone();
    }

    /**
     * Without touch the panel is at most 160 wide and centred on the canvas.
     */
    public ItemListPanel3(ObjectList items, int total) {
        super((byte) 0, items, Strings.panelTitle, 200, 180);
        this.amount = 0;
        this.rows = new ObjectList();
        this.rowSpan = 0;
        this.backdrop = new ScrollBar();
        this.textWidth = 93;
        this.amount = total;
        if (!GameState.touchEnabled) {
            if (this.width > 160) {
                this.width = 160;
            }

            this.x = GameCanvas.centerX - this.width / 2;
        }

        // Rows start 55 pixels below the top and are 53 apart; the view leaves 10 pixels below the
        // rows.
        this.offsetY = 55;
        this.rowHeight = 53;
        this.viewHeight = this.height - this.offsetY - 10;
        // Without touch the back and OK buttons are widgets. With touch the OK button is placed
        // near the top-right corner with an empty label instead.
        this.widgets.clear();
        if (!GameState.touchEnabled) {
            this.widgets.add(backButton);
        }

        if (GameState.touchEnabled) {
            this.okButton.setLabelAt(this.x + 20 + this.width - 36, this.y + 16 + 8, ItemTooltip.fontBig, "");
        } else {
            this.widgets.add(this.okButton);
        }

        // itemButton is the single option offered by onConfirm's menu.
        this.itemButton.type = 7;
        this.itemButton.frame = -1;
        int index = 0;

        ChatMessage message;
        ActionButton button;
        for(; index < this.entries.size(); ++index) {
            // Variant 0 gives a plain use button (action 7), variant 1 an equip button in error
            // state (action 8), and any other variant a remove button in warning state (action 9).
            if ((message = (ChatMessage)this.entries.get(index)).owner.variant == 0) {
                button = new ActionButton(Strings.useLabel, 7, index, this);
            } else if (message.owner.variant == 1) {
                (button = new ActionButton(Strings.equipLabel, 8, index, this)).setStateError();
            } else {
                (button = new ActionButton(Strings.removeLabel, 9, index, this)).setStateWarning();
            }

            // Each button sits 150 pixels in from the panel edge and 28 pixels into its row,
            // matching the hit positions in handlePointerClicks before the scroll is applied.
            button.setTarget(this.x + 150, this.y + this.offsetY + this.rowHeight * index + 28, uiAnim52, button.label);
            this.rows.add(button);
            // Only the first button's width is recorded.
            if (this.rowSpan == 0) {
                this.rowSpan = button.width;
            }
        }

        this.setWidgets(this.widgets);
        this.backdrop.setBounds(this.x + this.width - 20 + padding9, this.y + this.offsetY - 1, this.viewHeight - padding9, -7967666);
    }

    /**
     * Turns an existing row button into the remove action 9 with warning state; the row must
     * already exist in rows.
     */
    public final void setRowStyle(byte row) {
        ActionButton button = (ActionButton)this.rows.get(row);
        button.label = Strings.removeLabel;
        button.type = 9;
        button.setStateWarning();
    }

    /**
     * Action 7 keeps the current selection when row is -1. Actions 8 and 9 always take row as the
     * selection, so it must be a valid index, and both send the same item action with the channel
     * id cast to byte. The base handler runs for every action afterwards.
     */
    public final void onPointerUp(int action, int row) {
        ChatMessage message;
        switch(action) {
            case 7:
                if (row != -1) {
                    this.selectedRow = row;
                }

                message = (ChatMessage)this.entries.get(this.selectedRow);
                (new PartyListScreen(this.parentScreen, message)).open(GameState.playerId);
                break;
            case 8:
                this.selectedRow = row;
                message = (ChatMessage)this.entries.get(this.selectedRow);
                Network.getInstance().sendItemAction((byte)message.channelId);
                break;
            case 9:
                this.selectedRow = row;
                message = (ChatMessage)this.entries.get(this.selectedRow);
                Network.getInstance().sendItemAction((byte)message.channelId);
        }

        super.onPointerUp(action, row);
    }

    public final void onConfirm() {
        // With an empty list no menu appears; otherwise the menu holds only itemButton.
        if (this.entries.size() != 0 && (this.entry = (ChatMessage)this.entries.get(this.selectedRow)) != null) {
            ObjectList options;
            (options = new ObjectList()).add(this.itemButton);
            GameState.menu.showMenu(options, 2, Strings.menuCaption);
        }

    }

    public final void onCancel() {
        ObjectList options = new ObjectList();
        String title = Strings.menuTitle;
        // The menu always opens, but the selected row's button is added only without touch, since
        // touch mode draws the buttons inside the rows.
        if (this.entries.size() > 0 && (this.entry = (ChatMessage)this.entries.get(this.selectedRow)) != null && !GameState.touchEnabled) {
            ActionButton button = (ActionButton)this.rows.get(this.selectedRow);
            options.add(button);
        }

        GameState.menu.showMenu(options, 2, title);
    }

    public final void paintHud(ScreenGraphics graphics) {
        // The parent is painted first so this panel overlays it; the panel itself is skipped while
        // the chat screen is current.
        if (this.parent != null) {
            this.parent.paintHud(graphics);
        }

        if (GameState.currentScreen != GameState.chatScreen) {
            GameState.drawOverlays(graphics);
            this.drawFrame(graphics);
            this.okButton.drawAt(graphics, this.okButton.posX, this.okButton.posY);
            int rowX = this.x + 20;
            int rowY = this.y + this.offsetY;
            this.drawClipped(graphics);
            int index;
            if (this.loading) {
                // The spinner frame advances once every 6 game frames and wraps at the animation's
                // frame count.
                MessageDialog.loadingAnimation.drawFrame(GameState.frameCount / 6 % MessageDialog.loadingAnimation.frameCount, this.x + this.width / 2, rowY + this.rowHeight, 0, 3, graphics);
            } else {
                if (this.selectedRow >= 0) {
                    this.drawSelection(graphics, rowX, rowY - 1, this.width - 40);
                }

                for(index = 0; index < this.entries.size(); ++index) {
                    // Skip rows scrolled outside the visible area
                    if (rowY - this.scroll.position + this.rowHeight >= this.offsetY + this.y && rowY - this.scroll.position - this.rowHeight <= this.offsetY + this.viewHeight + this.y) {
                        ChatMessage message = (ChatMessage)this.entries.get(index);
                        this.drawEntry(graphics, message, rowX, rowY, index, this.width - 40);
                    }

                    // rowY advances for every entry, including skipped ones, so each row keeps its
                    // fixed slot.
                    rowY += this.rowHeight;
                }
            }

            ScreenGraphics.prepareFonts();
            ScreenGraphics.prepareLayers();
            GameState.drawOverlays(graphics);
            // The backdrop only appears when the list can scroll.
            if (this.scroll.maxScroll > 0) {
                this.backdrop.paint(graphics);
            }

            ActionButton widget;
            if (this.widgets != null) {
                for(index = 0; index < this.widgets.size(); ++index) {
                    (widget = (ActionButton)this.widgets.get(index)).drawAt(graphics, widget.posX, widget.posY);
                }
            }

            if (this.rightButton != null) {
                this.rightButton.drawAt(graphics, this.rightButton.posX, this.rightButton.posY);
            }

        }
    }

    /**
     * Each row is a 48-pixel box in its 53-pixel slot, topped by an 11-pixel band showing the
     * title, the owner's formatted count and the unit label.
     */
    public final void drawEntry(ScreenGraphics graphics, ChatMessage message, int rowX, int rowY, int index, int rowWidth) {
        if (message != null) {
            graphics.setColor(-2573687);
            graphics.fillRect(rowX, rowY, rowWidth, 48);
            graphics.setColor(-5271191);
            graphics.fillRect(rowX + 2, rowY + 2, rowWidth - 4, 11);
            UiRenderer.drawShadowTextStyled(graphics, (new StringBuffer()).append(Strings.panelTitle).append(" ").append(NumberFormat.format(message.owner.count)).append(" ").append(Strings.unitLabel).toString(), rowX + rowWidth / 2, rowY + 2, 2, (byte)5);
            if (GameState.touchEnabled) {
                ((ActionButton)this.rows.get(index)).draw(graphics);
            }

            int offset;
            if (GameState.touchEnabled) {
                // Centres the owner's drawing. Example: with a row width of 120 and a text width
                // of 93 the offset is 13; in touch mode with rowSpan 40 it is (120 − 93 − 40 − 5)
                // / 2 = −9, clamped to 0.
                offset = (rowWidth - this.textWidth - this.rowSpan - 5) / 2;
            } else {
                offset = (rowWidth - this.textWidth) / 2;
            }

            if (offset < 0) {
                offset = 0;
            }

            // Only the selected row, whose drawing region 16 to 45 pixels below its top lies
            // entirely within the view, draws its owner as active under its own clip. The panel
            // clip is restored with drawClipped afterwards; every other owner is drawn inactive.
            if (this.selectedRow == index && rowY - this.scroll.position + 16 > this.y + this.offsetY && rowY - this.scroll.position + 16 + 29 < this.y + this.offsetY + this.viewHeight - this.padding9) {
                graphics.setClip(rowX + offset, rowY, this.textWidth + 1, this.rowHeight);
                ScreenGraphics.prepareCaches();
                ScreenGraphics.prepareBuffers();
                message.owner.active = true;
                message.owner.draw(graphics, rowX + offset, rowY + 2 + 14);
                ScreenGraphics.prepareLayers();
                this.drawClipped(graphics);
            } else {
                message.owner.active = false;
                message.owner.draw(graphics, rowX + offset, rowY + 2 + 14);
            }

        }
    }

    public final void drawSelection(ScreenGraphics graphics, int rowX, int top, int selectionWidth) {
        graphics.setColor(-4840926);
        // The outline is 49 high so it surrounds the 48-pixel row box, one pixel above it.
        graphics.drawRect(rowX - 1, top + this.selectedRow * this.rowHeight, selectionWidth + 1, 49);
    }

    public final void drawFrame(ScreenGraphics graphics) {
        drawPanelBox(graphics, this.x, this.y, this.width, this.height, 0);
        graphics.setColor(-805042);
        graphics.fillRoundRect(this.x + 20, this.y + 16, this.width - 40, 16);
        drawOutlinedText(graphics, this.caption, this.x + this.width / 2, this.y + 18, 2, 6, 5);
        drawOutlinedText(graphics, (new StringBuffer()).append(Strings.unitLabel).append(" :").toString(), this.x + this.width / 2 - 2, this.y + 37, 1, 1, 7);
        Fonts.regular.drawText(graphics, NumberFormat.format(this.amount), this.x + this.width / 2 + 2, this.y + 38, 0);
    }

    public final void onTick() {
        super.onTick();

        // Every owner's state advances each tick, whether visible or not.
        for(int index = 0; index < this.entries.size(); ++index) {
            ((ChatMessage)this.entries.get(index)).owner.updateState();
        }

        // Keeps the drawn backdrop in step with the scroll bar's position and range.
        this.backdrop.setScrollPosition(this.scroll.position, this.scroll.maxScroll);
    }

    public final void handlePointerClicks() {
        this.scroll.update();
        int index;
        if (GameState.touchEnabled) {
            if (this.leftButton != null) {
                // Each soft key either follows the touch if placed, or activates when hitTest
                // reports its bottom zone: left corner, right corner or centre, each two button
                // widths wide.
                if (this.leftButton.isPlaced()) {
                    this.leftButton.updateTouch();
                } else if (GameState.hitTest(0, GameCanvas.screenHeight - GameState.buttonHeight - 5, GameState.buttonWidth << 1, GameState.buttonHeight + 10)) {
                    this.leftButton.activate();
                }
            }

            if (this.rightButton != null) {
                if (this.rightButton.isPlaced()) {
                    this.rightButton.updateTouch();
                } else if (GameState.hitTest(GameCanvas.screenWidth - (GameState.buttonWidth << 1), GameCanvas.screenHeight - GameState.buttonHeight - 5, GameState.buttonWidth << 1, GameState.buttonHeight + 10)) {
                    this.rightButton.activate();
                }
            }

            if (this.centerButton != null) {
                if (this.centerButton.isPlaced()) {
                    this.centerButton.updateTouch();
                } else if (GameState.hitTest(GameCanvas.centerX - GameState.buttonWidth, GameCanvas.screenHeight - GameState.buttonHeight - 5, GameState.buttonWidth << 1, GameState.buttonHeight + 10)) {
                    this.centerButton.activate();
                }
            }
        }

        if (this.widgets != null) {
            for(index = 0; index < this.widgets.size(); ++index) {
                ((ActionButton)this.widgets.get(index)).updateTouch();
            }
        }

        ActionButton button;
        for(index = 0; index < this.rows.size(); ++index) {
            // Buttons are hit-tested at the same positions they were created at, moved up by the
            // scroll offset.
            int rowY = this.y + this.offsetY + this.rowHeight * index + 28 - this.scroll.position;
            (button = (ActionButton)this.rows.get(index)).updateTouchAt(this.x + 150, rowY);
        }

        if (GameState.pointerPressed && this.entries.size() > 0 && GameState.isInside(this.x, this.y + this.offsetY, this.width, this.viewHeight)) {
            // Clearing the press keeps the same tap from being handled again.
            GameState.pointerPressed = false;
            // A tap selects a row; tapping the selected row again confirms it
            if ((index = (GameState.pointerY - (this.y + this.offsetY) + this.scroll.position) / this.rowHeight) >= 0 && index < this.entries.size()) {
                if (this.selectedRow != index) {
                    this.selectedRow = index;
                } else {
                    this.onConfirm();
                }
            }
        }

    }

    /**
     * A new scroll bar is built on each call. Example: 4 entries and a view height of 115 give a
     * maxScroll of 212 − 115 + 2 = 99. Its start position puts the selected row's bottom at
     * mid-view: selected row 2 gives 159 − 57 = 102.
     */
    public final void updateScrollBounds() {
        int maxScroll = this.entries.size() * this.rowHeight - this.viewHeight + 2;
        this.scroll = new ScrollBar2(this.x + 20, this.y + GameState.buttonHeight, this.width - 40, this.viewHeight, maxScroll, true);
        this.scroll.setPosition((this.selectedRow + 1) * this.rowHeight - this.viewHeight / 2);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
