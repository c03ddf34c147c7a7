/*
 * Shows a popup list of Message entries, each drawn through its owner object, with one action
 * button per row. The button is chosen by owner.kind: kind 0 gets a detail button with code 7,
 * kind 1 a use button with code 8, and any other kind a sell button with code 9. onPointerPressed
 * turns these codes into actions: code 7 opens an ItemListScreen for the entry, and codes 8 and 9
 * send an item action with the entry's id. handleTouchButtons selects a row on the first tap and
 * opens the selection popup through onSelect on a second tap. renderHudFrame draws the previous
 * screen first, then the frame and the rows inside the scrolled list area.
 */
package game4;

public final class ItemListScreen4 extends ListMenu {

    public static ItemListScreen4 instance;
    /**
     * Number shown after the count label in drawFrame.
     */
    private int currentValue = 0;
    private ObjectList rows = new ObjectList();
    /**
     * Box width of the first row button; in touch mode, drawItem subtracts it when centring the
     * owner drawing.
     */
    private int labelWidth = 0;
    private Scrollbar scrollPanel = new Scrollbar();
    /**
     * Width reserved for each owner drawing, used both for centring and as the highlight clip
     * width.
     */
    private int valueWidth = 93;

    static {
        Static.regClass(106);
        initStatic();
    }

    /**
     * Outside touch mode, the width is capped at 160 and the popup recentred. The list begins 55
     * below the top, with rows 53 high, and leaves 10 at the bottom. For example, a height of 180
     * gives a 115-high list, about two rows.
     */
    public ItemListScreen4(ObjectList list, int value) {
        super((byte) 0, list, Strings.itemLabel, 200, 180);
        this.currentValue = value;
        if (!GameState.touchMode) {
            if (this.width > 160) {
                this.width = 160;
            }
            this.left = GameCanvas.centerX - this.width / 2;
        }
        this.bottomY = 55;
        this.rowHeight = 53;
        this.listHeight = this.height - this.bottomY - 10;
        this.widgets.clear();
        if (!GameState.touchMode) {
            this.widgets.add(this.backButton);
        }
        if (GameState.touchMode) {
            // In touch mode, the close button is not a widget; it is placed at the top-right
            // inside the title bar and drawn separately in renderHudFrame.
            this.closeButton.setPlacement(this.left + 20 + this.width - 36, this.top + 16 + 8, MenuPanel.buttonPrimary, "");
        } else {
            this.widgets.add(this.closeButton);
        }
        // firstButton is the popup's detail option; code 7 with selection -1 makes
        // onPointerPressed act on the row already selected.
        this.firstButton.mode = 7;
        this.firstButton.selection = -1;
        Message entry;
        UiButton button;
        for (int i = 0; i < this.items.size(); i++) {
            if ((entry = (Message) this.items.get(i)).owner.kind == 0) {
                button = new UiButton(Strings.detailLabel, 7, i, this);
            } else if (entry.owner.kind == 1) {
                (button = new UiButton(Strings.useLabel, 8, i, this)).setIconMode();
            } else {
                (button = new UiButton(Strings.sellLabel, 9, i, this)).setBoldMode();
            }
            // Row buttons sit at x = left + 150, 28 below their row top; handleTouchButtons
            // repeats this formula with the scroll offset subtracted.
            button.setPlacement(
                    this.left + 150,
                    this.top + this.bottomY + this.rowHeight * i + 28,
                    HudRenderer.rowButtonSprite,
                    button.label);
            this.rows.add(button);
            if (this.labelWidth == 0) {
                this.labelWidth = button.boxWidth;
            }
        }
        this.setWidgets(this.widgets);
        this.scrollPanel.setBounds(this.left + this.width - 20 + this.itemPadding, this.top + this.bottomY - 1, this.listHeight - this.itemPadding, -7967666);
    }

    /**
     * Turns the given row's button into a bold sell button with code 9, so later presses on it go
     * through the code 9 path.
     */
    public final void setRowStyle(byte row) {
        UiButton button;
        (button = (UiButton) this.rows.get(row)).label = Strings.sellLabel;
        button.style = 9;
        button.setBoldMode();
    }

    public final void onPointerPressed(int code, int index) {
        switch (code) {
            case 7: {
                // An index of -1, which comes from firstButton, keeps the current selection. The
                // detail screen is built and drawn once immediately.
                if (index != -1) {
                    this.selectedRow = index;
                }
                Message entry = (Message) this.items.get(this.selectedRow);
                new ItemListScreen(this.owner, entry).renderHudFrame(GameState.gfx);
                break;
            }
            case 8:
                this.selectedRow = index;
                // Codes 8 and 9 do the same thing: they select the row and send the entry id,
                // narrowed to a byte, as an item action.
                NetworkSender.getInstance().sendItemAction((byte) ((Message) this.items.get(this.selectedRow)).id);
                break;
            case 9:
                this.selectedRow = index;
                NetworkSender.getInstance().sendItemAction((byte) ((Message) this.items.get(this.selectedRow)).id);
        }
        super.onPointerPressed(code, index);
    }

    public final void onSelect() {
        // Opens a popup holding only the detail option for the selected row; with no items,
        // nothing opens.
        if (this.items.size() != 0) {
            this.selectedEntry = (Message) this.items.get(this.selectedRow);
            if (this.selectedEntry != null) {
                ObjectList options;
                (options = new ObjectList()).add(this.firstButton);
                GameState.popupManager.openPopup(options, 2, Strings.selectTitle);
            }
        }
    }

    public final void onCancel() {
        // In touch mode the cancel popup opens with an empty option list. Otherwise it offers the
        // selected row's own button.
        ObjectList options = new ObjectList();
        String title = Strings.cancelTitle;
        if (this.items.size() > 0) {
            this.selectedEntry = (Message) this.items.get(this.selectedRow);
            if (this.selectedEntry != null && !GameState.touchMode) {
                UiButton button = (UiButton) this.rows.get(this.selectedRow);
                options.add(button);
            }
        }
        GameState.popupManager.openPopup(options, 2, title);
    }

    public final void renderHudFrame(ScreenGraphics g) {
        if (this.previous != null) {
            this.previous.renderHudFrame(g);
        }
        // Nothing of this list is drawn while the chat panel is the current screen, although the
        // previous screen beneath is still drawn.
        if (GameState.currentScreen != GameState.chatPanel) {
            GameState.renderOverlay(g);
            this.drawFrame(g);
            this.closeButton.drawAt(g, this.closeButton.posX, this.closeButton.posY);
            int contentX = this.left + 20;
            int contentY = this.top + this.bottomY;
            this.drawHighlight(g);
            if (this.loading) {
                // While loading, an animation advancing one frame every 6 ticks replaces the rows.
                MsgDialog.sharedImage.drawFrame(GameState.frameCounter / 6 % MsgDialog.sharedImage.frameCount, this.left + this.width / 2, contentY + this.rowHeight,
                        0, 3, g);
            } else {
                if (this.selectedRow >= 0) {
                    this.drawSelection(g, contentX, contentY - 1, this.width - 40);
                }
                for (int i = 0; i < this.items.size(); i++) {
                    // draw only rows that intersect the visible list area
                    if (contentY - this.scrollClip.offset + this.rowHeight >= this.top + this.bottomY
                            && contentY - this.scrollClip.offset - this.rowHeight <= this.top + this.bottomY + this.listHeight) {
                        Message item = (Message) this.items.get(i);
                        this.drawItem(g, item, contentX, contentY, i, this.width - 40);
                    }
                    // contentY advances for every row, drawn or not, so each row keeps its
                    // unscrolled position.
                    contentY += this.rowHeight;
                }
            }
            ScreenGraphics.flushRender();
            ScreenGraphics.disposeRender();
            GameState.renderOverlay(g);
            // The side scroll panel appears only when the content is taller than the list.
            if (this.scrollClip.range > 0) {
                this.scrollPanel.paint(g);
            }
            if (this.widgets != null) {
                for (int i = 0; i < this.widgets.size(); i++) {
                    UiButton widget = (UiButton) this.widgets.get(i);
                    widget.drawAt(g, widget.posX, widget.posY);
                }
            }
            if (this.rightButton != null) {
                this.rightButton.drawAt(g, this.rightButton.posX, this.rightButton.posY);
            }
        }
    }

    public final void drawItem(ScreenGraphics g, Message item, int x, int y, int index, int w) {
        if (item != null) {
            g.setColor(-2573687);
            g.fillRect(x, y, w, 48);
            g.setColor(-5271191);
            g.fillRect(x + 2, y + 2, w - 4, 11);
            HudRenderer.drawTextWithFont(g, new StringBuffer().append(Strings.itemLabel).append(" ").append(Hud.formatNumber(item.owner.level)).append(" ").append(Strings.countLabel).toString(), x + w / 2, y + 2,
                    2, (byte) 5);
            if (GameState.touchMode) {
                ((UiButton) this.rows.get(index)).draw(g);
            }
            if (GameState.touchMode) {
                // w becomes the left offset that centres the owner drawing; in touch mode, the row
                // button and a 5-pixel gap are also taken out. For example, a 120-wide row outside
                // touch mode gives (120 - 93) / 2 = 13. Negative results are clamped to 0.
                w = (w - this.valueWidth - this.labelWidth - 5) / 2;
            } else {
                w = (w - this.valueWidth) / 2;
            }
            if (w < 0) {
                w = 0;
            }
            // The selected row is drawn highlighted and clipped only when its drawing area, from
            // 16 to 45 below the row top after scrolling, lies wholly inside the list. Otherwise
            // the highlight flag is cleared.
            if (this.selectedRow == index && y - this.scrollClip.offset + 16 > this.top + this.bottomY
                    && y - this.scrollClip.offset + 16 + 29 < this.top + this.bottomY + this.listHeight - this.itemPadding) {
                g.setClip(x + w, y, this.valueWidth + 1, this.rowHeight);
                ScreenGraphics.initRender();
                ScreenGraphics.releaseRender();
                item.owner.highlighted = true;
                item.owner.draw(g, x + w, y + 2 + 14);
                ScreenGraphics.disposeRender();
                this.drawHighlight(g);
            } else {
                item.owner.highlighted = false;
                item.owner.draw(g, x + w, y + 2 + 14);
            }
        }
    }

    public final void drawSelection(ScreenGraphics g, int x, int y, int w) {
        g.setColor(-4840926);
        // The outline is one pixel wider and taller than the 48-high card, so it frames the card
        // on every side.
        g.drawRect(x - 1, y + this.selectedRow * this.rowHeight, w + 1, 49);
    }

    public final void drawFrame(ScreenGraphics g) {
        HudRenderer.drawListPanel(g, this.left, this.top, this.width, this.height, 0);
        g.setColor(-805042);
        g.fillRoundRect(this.left + 20, this.top + 16, this.width - 40, 16);
        HudRenderer.drawOutlinedText(g, this.title, this.left + this.width / 2, this.top + 18, 2, 6, 5);
        // The count label ends 2 left of centre and the value starts 2 right of it, so the pair
        // meets at the middle.
        HudRenderer.drawOutlinedText(g, new StringBuffer().append(Strings.countLabel).append(" :").toString(), this.left + this.width / 2 - 2, this.top + 37, 1, 1, 7);
        Fonts.valueFont.drawText(g, Hud.formatNumber(this.currentValue), this.left + this.width / 2 + 2, this.top + 38, 0);
    }

    /**
     * Each owner is updated, and the side scroll panel is synced to the list scroll's current
     * offset and range.
     */
    public final void reset() {
        super.reset();
        for (int i = 0; i < this.items.size(); i++) {
            ((Message) this.items.get(i)).owner.update();
        }
        this.scrollPanel.setScroll(this.scrollClip.offset, this.scrollClip.range);
    }

    public final void handleTouchButtons() {
        this.scrollClip.update();
        if (GameState.touchMode) {
            if (this.leftButton != null) {
                if (this.leftButton.hasPosition()) {
                    this.leftButton.updateHover();
                } else if (GameState.hitTest(0, GameCanvas.screenHeight - GameState.softKeyHeight - 5, GameState.buttonWidth << 1, GameState.softKeyHeight + 10)) {
                    this.leftButton.activate();
                }
            }
            if (this.rightButton != null) {
                if (this.rightButton.hasPosition()) {
                    this.rightButton.updateHover();
                } else if (GameState.hitTest(GameCanvas.screenWidth - (GameState.buttonWidth << 1), GameCanvas.screenHeight - GameState.softKeyHeight - 5, GameState.buttonWidth << 1,
                        GameState.softKeyHeight + 10)) {
                    this.rightButton.activate();
                }
            }
            if (this.centerButton != null) {
                if (this.centerButton.hasPosition()) {
                    this.centerButton.updateHover();
                } else if (GameState.hitTest(GameCanvas.centerX - GameState.buttonWidth, GameCanvas.screenHeight - GameState.softKeyHeight - 5, GameState.buttonWidth << 1,
                        GameState.softKeyHeight + 10)) {
                    this.centerButton.activate();
                }
            }
        }
        if (this.widgets != null) {
            for (int i = 0; i < this.widgets.size(); i++) {
                ((UiButton) this.widgets.get(i)).updateHover();
            }
        }
        for (int i = 0; i < this.rows.size(); i++) {
            // Scrolled y of each row button, from the same formula used when placing it in the
            // constructor.
            int rowY = this.top + this.bottomY + this.rowHeight * i + 28 - this.scrollClip.offset;
            ((UiButton) this.rows.get(i)).updateHoverAt(this.left + 150, rowY);
        }
        // first tap selects a row, a second tap on the selected row opens it
        if (GameState.pointerDown && this.items.size() > 0 && GameState.pointerInRect(this.left, this.top + this.bottomY, this.width, this.listHeight)) {
            // Clearing pointerDown consumes the tap so it is not handled again.
            GameState.pointerDown = false;
            int index;
            // The row is the tap's depth into the list plus the scroll offset, divided by the row
            // height. For example, with the list top at 75, offset 30 and a tap at y 140, the row
            // is 95 / 53 = 1.
            if ((index = (GameState.pointerY - (this.top + this.bottomY) + this.scrollClip.offset) / this.rowHeight) >= 0 && index < this.items.size()) {
                if (this.selectedRow != index) {
                    this.selectedRow = index;
                    return;
                }
                this.onSelect();
            }
        }
    }

    public final void updateScrollClip() {
        // The scroll range is the total row height minus the list height, plus 2.
        int range = this.items.size() * this.rowHeight - this.listHeight + 2;
        this.scrollClip = new ScrollBar(this.left + 20, this.top + this.bottomY, this.width - 40, this.listHeight, range, true);
        // The selected row's bottom edge is placed mid-list. For example, row 2 with rows 53 high
        // and a 115-high list gives 159 - 57 = 102.
        this.scrollClip.setPosition((this.selectedRow + 1) * this.rowHeight - this.listHeight / 2);
    }

    public static void initStatic() {}

    /**
     * Drops the static instance reference.
     */
    public static void clearInstance() {
        instance = null;
    }
}
