/*
 * Shows a scrollable list dialog in which each ChatMessage entry is a row with a cost header, a
 * price line, its ticker and an action button. The constructor sizes the dialog and builds one
 * Widget per entry into rows, kept at the same index as entries. handleTouch turns taps into row
 * selection and opens actions through onSelect. drawHud paints only the rows near the visible
 * area, and drawEntry draws each of them. Selection lives in the inherited selectedRow and
 * scrolling in the inherited scroll, which rebuildScroll recreates from the entry count.
 */
package game6;

public final class ItemListPanel2 extends ListDialog {

    public static ItemListPanel2 instance;
    /**
     * Action buttons, one per entry at the same index; drawEntry, onCancel and handleTouch look
     * them up by row index.
     */
    private ObjectList rows;
    /**
     * Hit width of the first row button, used in touch layout to reserve room beside the ticker.
     */
    private int slotWidth;
    private ScrollBar divider;
    /**
     * Width of the ticker box inside a row, and the clip width used when the selected ticker is
     * drawn.
     */
    private int labelWidth;

    static {
        Static.regClass(112);
        initStatics();
    }

    public ItemListPanel2(ObjectList entries) {
        super((byte) 0, entries, Strings.headerTitle, 200, 180);
        rows = new ObjectList();
        slotWidth = 0;
        divider = new ScrollBar();
        labelWidth = 93;
        // Without touch input the dialog is narrowed to at most 160 and recentred on the screen.
        if (!GameState.isTouchLayout) {
            if (width > 160) {
                width = 160;
            }
            x = Screen.centerX - width / 2;
        }
        dragStartY = 35;
        rowHeight = 53;
        // List area below the header: with height 180 this is 180 - 35 - 10 = 135.
        contentHeight = (height - dragStartY) - 10;
        widgets.clear();
        if (!GameState.isTouchLayout) {
            widgets.add(backButton);
        }
        if (GameState.isTouchLayout) {
            confirmButton.placeAt(x + 20 + width - 36, y + 16 + 8, BattleInfoPanel.bigFont, "");
        } else {
            widgets.add(confirmButton);
        }
        secondaryButton.kind = 7;
        secondaryButton.frameIndex = -1;
        for (int i = 0; i < this.entries.size(); i++) {
            ChatMessage entry = (ChatMessage) this.entries.get(i);
            Widget button;
            // The ticker state picks the button's label, kind and look: 0 gives the default, 1
            // gives a highlighted active button, and any other value gives an accented done
            // button.
            if (entry.ticker.state == 0) {
                button = new Widget(Strings.labelDefault, 7, i, this);
            } else if (entry.ticker.state == 1) {
                button = new Widget(Strings.labelActive, 8, i, this);
                button.setModeHighlight();
            } else {
                button = new Widget(Strings.labelDone, 9, i, this);
                button.setModeAccent();
            }
            // Buttons sit 150 to the right of the dialog edge and 39 below their row's top, with
            // no scroll applied.
            button.placeAt(x + 150, y + dragStartY + rowHeight * i + 28 + 11, UiPanels.spriteAx, button.label);
            rows.add(button);
            if (slotWidth == 0) {
                slotWidth = button.hitWidth;
            }
        }
        layoutWidgets(widgets);
        divider.setBounds((x + width) - 20 + padding, y + dragStartY - 1, contentHeight - padding, -7967666);
    }

    public void onPointerDown(int id, int context) {
        switch (id) {
            case 8:
                // context is taken as the row index. The entry's ticker limit is sent as a short,
                // and the case falls through so that the base handling also runs.
                selectedRow = context;
                ChatMessage msg = (ChatMessage) entries.get(selectedRow);
                Network.getInstance().sendUse((short) msg.ticker.limit);
                // fall through
            default:
                super.onPointerDown(id, context);
                break;
        }
    }

    public final void onSelect() {
        // selectedRow must index entries here; handleTouch only calls this after range-checking
        // the tapped row.
        if (entries.size() == 0)
            return;
        entry = (ChatMessage) entries.get(selectedRow);
        if (entry != null) {
            ObjectList buttons = new ObjectList();
            buttons.add(secondaryButton);
            GameState.screens.push(buttons, 2, Strings.actionLabel);
        }
    }

    public final void onCancel() {
        ObjectList buttons = new ObjectList();
        String title = Strings.defaultLabel;
        if (entries.size() > 0) {
            entry = (ChatMessage) entries.get(selectedRow);
            if (entry != null) {
                // Only the non-touch layout offers the row's button in the pushed menu; on touch
                // the menu is pushed empty.
                if (!GameState.isTouchLayout) {
                    Widget rowBtn = (Widget) rows.get(selectedRow);
                    buttons.add(rowBtn);
                }
            }
        }
        GameState.screens.push(buttons, 2, title);
    }

    public void drawHud(CanvasPainter g) {
        // The parent is painted first so that this dialog draws over it.
        if (parentScreen != null)
            parentScreen.drawHud(g);
        if (GameState.screenState == GameState.hiddenState)
            return;
        GameState.drawBackground(g);
        drawFrame(g);
        confirmButton.render(g, confirmButton.posX, confirmButton.posY);
        int rowX = x + 20;
        int rowY = y + dragStartY;
        drawScrollFrame(g);
        if (loading) {
            MenuScreen.loadingAnim.drawAt((GameState.frameCounter / 6) % MenuScreen.loadingAnim.frameCount,
                    x + width / 2, rowY + rowHeight, 0, 3, g);
        } else {
            if (selectedRow >= 0)
                drawRowHighlight(g, rowX, rowY - 1, width - 40);
            for (int i = 0; i < entries.size(); i++) {
                // A row is drawn only if, after scrolling, it lies within one rowHeight of the
                // list area. rowY still advances for skipped rows, so later rows keep their place.
                if (rowY - scroll.scrollOffset + rowHeight >= dragStartY + y
                        && rowY - scroll.scrollOffset - rowHeight <= dragStartY + contentHeight + y) {
                    ChatMessage entry = (ChatMessage) entries.get(i);
                    drawEntry(g, entry, rowX, rowY, i, width - 40);
                }
                rowY += rowHeight;
            }
        }
        CanvasPainter.endBlend();
        CanvasPainter.endClip();
        GameState.drawBackground(g);
        // The divider appears only when there is content to scroll.
        if (scroll.scrollRange > 0)
            divider.paint(g);
        if (widgets != null) {
            for (int i = 0; i < widgets.size(); i++) {
                Widget w = (Widget) widgets.get(i);
                w.render(g, w.posX, w.posY);
            }
        }
        if (rightWidget != null)
            rightWidget.render(g, rightWidget.posX, rightWidget.posY);
    }

    public final void drawEntry(CanvasPainter g, ChatMessage msg, int x, int y, int index, int width) {
        if (msg == null)
            return;
        g.setColor(-2573687);
        g.fillRect(x, y, width, 59);
        g.setColor(-5271191);
        g.fillRect(x + 2, y + 2, width - 4, 22);
        UiPanels.drawOutlinedText(g, (new StringBuffer()).append(Strings.goldLabel).append(" :").toString(), this.x + this.width / 2 - 2, y + 2,
                1, 1, 7);
        Fonts.bodyFont.drawString(g, (new StringBuffer())
                .append(Format.formatNumber(msg.ticker.cost))
                .append("K").toString(), this.x + this.width / 2 + 2, y + 2, 0);
        y += 11;
        UiPanels.drawTextWithFont(g, (new StringBuffer()).append(Strings.priceLabel).append(" ")
                .append(Format.formatNumber(msg.ticker.limit)).append("K ").append(Strings.goldLabel)
                .toString(), x + width / 2, y + 2, 2, (byte) 5);
        if (GameState.isTouchLayout)
            ((Widget) rows.get(index)).renderAt(g);
        int stateWidth;
        // stateWidth is the left margin that centres the ticker box, and in touch layout it also
        // leaves room for the row button. Without touch in a 160-wide dialog, width is 120 and
        // (120 - 93) / 2 gives 13. The margin is clamped at 0 for narrow rows.
        if (GameState.isTouchLayout)
            stateWidth = (width - labelWidth - slotWidth - 5) / 2;
        else
            stateWidth = (width - labelWidth) / 2;
        if (stateWidth < 0)
            stateWidth = 0;
        // The selected ticker is clipped and highlighted only when its box, 16 to 45 below y after
        // scrolling, lies fully inside the list area. Otherwise the flag is cleared, so it follows
        // the current selection on every frame.
        if (selectedRow == index && y - scroll.scrollOffset + 16 > this.y + dragStartY
                && y - scroll.scrollOffset + 16 + 29 < this.y + dragStartY + contentHeight - padding) {
            g.setClip(x + stateWidth, y, labelWidth + 1, rowHeight);
            CanvasPainter.beginClip();
            CanvasPainter.beginBlend();
            msg.ticker.highlighted = true;
            msg.ticker.render(g, x + stateWidth, y + 2 + 14);
            CanvasPainter.endClip();
            // drawScrollFrame is called again after the ticker's own clip ends, as drawHud calls
            // it before the rows.
            drawScrollFrame(g);
        } else {
            msg.ticker.highlighted = false;
            msg.ticker.render(g, x + stateWidth, y + 2 + 14);
        }
    }

    public final void drawRowHighlight(CanvasPainter g, int x, int y, int width) {
        g.setColor(-4840926);
        // Drawn at the selected row's unscrolled offset, 60 tall so that it frames the 59-pixel
        // entry box.
        g.drawRect(x - 1, y + selectedRow * rowHeight, width + 1, 60);
    }

    public final void drawFrame(CanvasPainter g) {
        UiPanels.drawScrollBar(g, x, y, width, height, 0);
        g.setColor(-805042);
        g.fillRoundRect(x + 20, y + 16, width - 40, 16);
        UiPanels.drawOutlinedText(g, title, x + width / 2, y + 18, 2, 6, 5);
    }

    public void onEnter() {
        super.onEnter();
        for (int i = 0; i < entries.size(); i++) {
            ChatMessage msg = (ChatMessage) entries.get(i);
            msg.ticker.update();
        }
        // Keeps the divider in step with the list's current scroll position.
        divider.setScroll(scroll.scrollOffset, scroll.scrollRange);
    }

    public void handleTouch() {
        scroll.update();
        if (GameState.isTouchLayout) {
            if (leftWidget != null) {
                // A soft key that is positioned takes its input itself. Otherwise it is activated
                // by a tap in a strip 2 * buttonSize wide at the screen's left edge, centre or
                // right edge, covering the status bar height plus 5 above and below.
                if (leftWidget.isPositioned()) {
                    leftWidget.handleInput();
                } else if (GameState.hitRect(0, Screen.height - GameState.statusBarHeight - 5, GameState.buttonSize << 1,
                        GameState.statusBarHeight + 10)) {
                    leftWidget.activate();
                }
            }
            if (rightWidget != null) {
                if (rightWidget.isPositioned()) {
                    rightWidget.handleInput();
                } else if (GameState.hitRect(Screen.width - (GameState.buttonSize << 1),
                        Screen.height - GameState.statusBarHeight - 5, GameState.buttonSize << 1,
                        GameState.statusBarHeight + 10)) {
                    rightWidget.activate();
                }
            }
            if (centerWidget != null) {
                if (centerWidget.isPositioned()) {
                    centerWidget.handleInput();
                } else if (GameState.hitRect(Screen.centerX - GameState.buttonSize,
                        Screen.height - GameState.statusBarHeight - 5, GameState.buttonSize << 1,
                        GameState.statusBarHeight + 10)) {
                    centerWidget.activate();
                }
            }
        }
        if (widgets != null) {
            for (int i = 0; i < widgets.size(); i++)
                ((Widget) widgets.get(i)).handleInput();
        }
        for (int i = 0; i < rows.size(); i++) {
            // Hover positions follow the scroll offset, so row buttons react where the rows are
            // currently shown.
            int rowY = (y + dragStartY + rowHeight * i + 28) - scroll.scrollOffset;
            Widget row = (Widget) rows.get(i);
            row.handleHover(x + 150, rowY);
        }
        if (GameState.pointerPressed && entries.size() > 0
                && GameState.hitRectArea(x, y + dragStartY, width, contentHeight)) {
            // The press is consumed, so no later handler reacts to the same tap.
            GameState.pointerPressed = false;
            // Row from tap: with pointerY 120 below the list top and scroll 0, 120 / 53 gives row
            // 2.
            int index = ((GameState.pointerY - (y + dragStartY)) + scroll.scrollOffset) / rowHeight;
            if (index < 0 || index >= entries.size())
                return;
            // first tap selects the row, a second tap on it opens it
            if (selectedRow != index) {
                selectedRow = index;
            } else {
                onSelect();
            }
        }
    }

    public final void rebuildScroll() {
        // Content height beyond the visible area: 5 rows of 53 in a 135 area give 265 - 135 + 2 =
        // 132.
        int totalHeight = entries.size() * rowHeight - contentHeight + 2;
        scroll = new ScrollBar2(x + 20, y + GameState.statusBarHeight, width - 40, contentHeight, totalHeight, true);
        // Scrolls so that the selected row sits near the middle of the list area.
        scroll.scrollTo((selectedRow + 1) * rowHeight - contentHeight / 2);
    }

    public static void initStatics() { }

    public static void resetStatics() {
        instance = null;
    }
}
