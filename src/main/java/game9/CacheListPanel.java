/*
 * Shows a scrollable list window with one row per Message in the list passed in, each row drawing
 * its owner's gold value, sell price and graphic, plus a per-row action button. The constructor
 * places those buttons at the same row pitch that handlePointer later uses for hit testing, so the
 * two position formulas must stay in step. Taps select rows, and a second tap on the selected row
 * opens onSelect's popup. paint layers the parent, frame, rows and buttons in that order, and
 * onUpdate advances each owner and syncs the scroll bar.
 */
package game9;

public final class CacheListPanel extends ListWindow {
    public static CacheListPanel instance;
    /**
     * Action buttons in item order, so index i here matches row i in items; onCancel and touch
     * painting look them up by row.
     */
    private ObjectList entryList = new ObjectList();
    /**
     * Box width of the first row button, captured once in the constructor and used by paintItem
     * for touch centring; stays 0 with an empty list.
     */
    private int rowButtonWidth = 0;
    private ScrollBar scrollBar = new ScrollBar();
    private int labelWidth = 93;

    static {
        Static.regClass(112);
        cinitclone();
    }

    public CacheListPanel(ObjectList caches) {
        // Requests a 200 by 180 window; outside touch mode the width is capped at 160 and the
        // window recentred on the screen centre.
        super((byte) 0, caches, Strings.windowTitle, 200, 180);
        if (!GameState.touchMode) {
            if (this.width > 160) {
                this.width = 160;
            }
            this.originX = GameCanvas.centerX - (this.width / 2);
        }
        // yOffset is the list top below originY and margin the row pitch; with height 180,
        // listHeight is 180 - 35 - 10 = 135.
        this.yOffset = 35;
        this.margin = 53;
        this.listHeight = (this.height - this.yOffset) - 10;
        // Inherited widgets are dropped so only the buttons added below remain; in touch mode the
        // OK button sits at the header's right end instead of joining the widget row.
        this.widgets.clear();
        if (!GameState.touchMode) {
            this.widgets.add(this.rowOptionsButton);
        }
        if (GameState.touchMode) {
            this.okButton.setPosition(((this.originX + 20) + this.width) - 36, (this.originY + 16) + 8, ItemMenu2.headerStyle, "");
        } else {
            this.widgets.add(this.okButton);
        }
        this.playerInfoButton.kind = 7;
        this.playerInfoButton.frame = -1;
        int i = 0;
        while (i < this.items.size()) {
            MapActor entry;
            Message msg = (Message) this.items.get(i);
            // owner.state picks the button: 0 gives role 7, 1 gives role 8 (highlighted), and any
            // other value gives role 9 (disabled). Only role 8 triggers sendUse in onPointerPress.
            if (msg.owner.state == 0) {
                entry = new MapActor(Strings.cacheViewLabel, 7, i, this);
            } else if (msg.owner.state == 1) {
                entry = new MapActor(Strings.cacheUseLabel, 8, i, this);
                entry.setHighlight();
            } else {
                entry = new MapActor(Strings.cacheRemoveLabel, 9, i, this);
                entry.setDisabled();
            }
            // Buttons sit 150 px right of originX and 39 px into their row: row 2 lands at originY
            // + 35 + 106 + 39 = originY + 180.
            entry.setPosition(this.originX + 150, (this.originY + this.yOffset) + (this.margin * i) + 28 + 11, HudPanel.listButtonBox, entry.text);
            this.entryList.add(entry);
            if (this.rowButtonWidth == 0) {
                this.rowButtonWidth = entry.boxWidth;
            }
            i++;
        }
        layoutDialogButtons(this.widgets);
        this.scrollBar.setBounds(((this.originX + this.width) - 20) + this.itemPadding, (this.originY + this.yOffset) - 1, this.listHeight - this.itemPadding, -7967666);
    }

    /**
     * Role 8 selects its row and sends the owner's cost, narrowed to short, as the use request;
     * every role, 8 included, then reaches the base handler.
     */
    public final void onPointerPress(int role, int itemIndex) {
        switch (role) {
            case 8:
                this.selectedRow = itemIndex;
                Network.getInstance().sendUse((short) ((Message) this.items.get(this.selectedRow)).owner.cost);
                break;
        }
        super.onPointerPress(role, itemIndex);
    }

    public final void onSelect() {
        // With an empty list nothing opens; otherwise the popup offers only the player info button
        // for the selected row.
        if (this.items.size() != 0) {
            this.selectedEntry = (Message) this.items.get(this.selectedRow);
            if (this.selectedEntry != null) {
                ObjectList menuLeft = new ObjectList();
                menuLeft.add(this.playerInfoButton);
                GameState.popupMenu.showMenu(menuLeft, 2, Strings.actionTitle);
            }
        }
    }

    /**
     * Outside touch mode the popup holds the selected row's own action button; in touch mode or
     * with no items it opens empty under the menu title.
     */
    public final void onCancel() {
        ObjectList menuLeft = new ObjectList();
        String title = Strings.menuTitle;
        if (this.items.size() > 0) {
            this.selectedEntry = (Message) this.items.get(this.selectedRow);
            if (this.selectedEntry != null && !GameState.touchMode) {
                MapActor button = (MapActor) this.entryList.get(this.selectedRow);
                menuLeft.add(button);
            }
        }
        GameState.popupMenu.showMenu(menuLeft, 2, title);
    }

    public final void paint(ScreenGraphics g) {
        // The parent is painted first so this panel appears layered over it.
        if (this.parent != null) {
            this.parent.paint(g);
        }
        if (GameState.currentScreen != GameState.emptyScreen) {
            GameState.resetClip(g);
            paintFrame(g);
            this.okButton.paint(g, this.okButton.posX, this.okButton.posY);
            int x = this.originX + 20;
            int y = this.originY + this.yOffset;
            paintClipped(g);
            // While loading, a spinner replaces the rows; its frame advances every 6 game frames
            // and wraps at the icon set's frame count.
            if (this.loading) {
                MsgDialog.iconSet.drawFrame((GameState.frameCount / 6) % MsgDialog.iconSet.frameCount, this.originX + (this.width / 2), y + this.margin, 0, 3, g);
            } else {
                if (this.selectedRow >= 0) {
                    paintRowBackground(g, x, y - 1, this.width - 40);
                }
                for (int i = 0; i < this.items.size(); i++) {
                    // Row i is drawn only if its top, shifted by the scroll offset, lies within
                    // one row pitch of the visible band, so partly visible edge rows still paint;
                    // y advances for every row either way.
                    if ((y - this.scrollArea.offset) + this.margin >= this.yOffset + this.originY && (y - this.scrollArea.offset) - this.margin <= (this.yOffset + this.originY) + this.listHeight) {
                        paintItem(g, (Message) this.items.get(i), x, y, i, this.width - 40);
                    }
                    y += this.margin;
                }
            }
            ScreenGraphics.endFrame();
            ScreenGraphics.resetFrame();
            GameState.resetClip(g);
            // The scroll bar shows only when content is taller than the list, that is when the
            // maximum offset is positive.
            if (this.scrollArea.maxOffset > 0) {
                this.scrollBar.draw(g);
            }
            if (this.widgets != null) {
                for (int i = 0; i < this.widgets.size(); i++) {
                    MapActor button = (MapActor) this.widgets.get(i);
                    button.paint(g, button.posX, button.posY);
                }
            }
            if (this.rightButton != null) {
                this.rightButton.paint(g, this.rightButton.posX, this.rightButton.posY);
            }
        }
    }

    public final void paintItem(ScreenGraphics g, Message msg, int x, int y, int row, int width) {
        int labelX;
        if (msg != null) {
            g.setColor(-2573687);
            g.fillRect(x, y, width, 59);
            g.setColor(-5271191);
            g.fillRect(x + 2, y + 2, width - 4, 22);
            HudPanel.drawOutlinedText(g, new StringBuffer().append(Strings.gold).append(" :").toString(), (this.originX + (this.width / 2)) - 2, y + 2, 1, 1, 7);
            Fonts.defaultFont.drawString(g, new StringBuffer().append(HudPanel.formatAbbreviated(msg.owner.value)).append("K").toString(), (this.originX + (this.width / 2)) + 2, y + 2, 0);
            y += 11;
            HudPanel.drawTextStyled(g, new StringBuffer().append(Strings.sellLabel).append(" ").append(HudPanel.formatAbbreviated(msg.owner.cost)).append("K ").append(Strings.gold).toString(), x + (width / 2), 2 + y, 2, (byte) 5);
            if (GameState.touchMode) {
                ((MapActor) this.entryList.get(row)).paintStatic(g);
            }
            // The owner graphic is centred in the spare width, less the button and a 5 px gap in
            // touch mode: width 120 with a 40 px button gives (120 - 93 - 40 - 5) / 2 = -9,
            // clamped to 0; without touch, (120 - 93) / 2 = 13.
            if (GameState.touchMode) {
                labelX = (((width - this.labelWidth) - this.rowButtonWidth) - 5) / 2;
            } else {
                labelX = (width - this.labelWidth) / 2;
            }
            if (labelX < 0) {
                labelX = 0;
            }
            // Only the selected row, and only while the graphic's 29 px band starting 16 px down
            // lies inside the list less its padding, is drawn highlighted under its own clip and
            // frame, returning early after restoring the list clip.
            if (this.selectedRow == row && (y - this.scrollArea.offset) + 16 > this.originY + this.yOffset && ((y - this.scrollArea.offset) + 16) + 29 < ((this.originY + this.yOffset) + this.listHeight) - this.itemPadding) {
                g.setClip(x + labelX, y, this.labelWidth + 1, this.margin);
                ScreenGraphics.flushBuffer();
                ScreenGraphics.beginFrame();
                msg.owner.highlighted = true;
                msg.owner.paint(g, x + labelX, (2 + y) + 14);
                ScreenGraphics.resetFrame();
                paintClipped(g);
                return;
            }
            // The flag is cleared on every other paint, so the highlight drops once a row is
            // deselected or scrolled near an edge.
            msg.owner.highlighted = false;
            msg.owner.paint(g, x + labelX, (2 + y) + 14);
        }
    }

    public final void paintRowBackground(ScreenGraphics g, int x, int y, int width) {
        g.setColor(-4840926);
        // The 60 px height and 1 px left shift frame the 59 px row box at selectedRow times the
        // row pitch below the list top.
        g.drawRectOutline(x - 1, y + (this.selectedRow * this.margin), width + 1, 60);
    }

    public final void paintFrame(ScreenGraphics g) {
        HudPanel.drawPanelFrame(g, this.originX, this.originY, this.width, this.height, 0);
        g.setColor(-805042);
        g.fillRoundRect(this.originX + 20, this.originY + 16, this.width - 40, 16);
        HudPanel.drawOutlinedText(g, this.heading, this.originX + (this.width / 2), this.originY + 18, 2, 6, 5);
    }

    public final void onUpdate() {
        super.onUpdate();
        for (int i = 0; i < this.items.size(); i++) {
            ((Message) this.items.get(i)).owner.update();
        }
        // Keeps the thumb matched to the scroll offset and range updated this frame.
        this.scrollBar.updateThumb(this.scrollArea.offset, this.scrollArea.maxOffset);
    }

    public final void handlePointer() {
        int i;
        // Updated first so button hit positions and row picking below use the current offset.
        this.scrollArea.update();
        // Soft-key buttons without a set position react to taps in the bottom bar strip. The strip
        // starts 5 px above the bar, is barHeight + 10 tall, and splits into left, centre and
        // right slots each 2 * barWidth wide.
        if (GameState.touchMode) {
            if (this.leftButton != null) {
                if (this.leftButton.isPositioned()) {
                    this.leftButton.updateTouch();
                } else if (GameState.isTappedIn(0, (GameCanvas.screenHeight - GameState.barHeight) - 5, GameState.barWidth << 1, GameState.barHeight + 10)) {
                    this.leftButton.activate();
                }
            }
            if (this.rightButton != null) {
                if (this.rightButton.isPositioned()) {
                    this.rightButton.updateTouch();
                } else if (GameState.isTappedIn(GameCanvas.screenWidth - (GameState.barWidth << 1), (GameCanvas.screenHeight - GameState.barHeight) - 5, GameState.barWidth << 1, GameState.barHeight + 10)) {
                    this.rightButton.activate();
                }
            }
            if (this.centerButton != null) {
                if (this.centerButton.isPositioned()) {
                    this.centerButton.updateTouch();
                } else if (GameState.isTappedIn(GameCanvas.centerX - GameState.barWidth, (GameCanvas.screenHeight - GameState.barHeight) - 5, GameState.barWidth << 1, GameState.barHeight + 10)) {
                    this.centerButton.activate();
                }
            }
        }
        if (this.widgets != null) {
            for (i = 0; i < this.widgets.size(); i++) {
                ((MapActor) this.widgets.get(i)).updateTouch();
            }
        }
        for (i = 0; i < this.entryList.size(); i++) {
            ((MapActor) this.entryList.get(i)).updateTouchAt(this.originX + 150, (((this.originY + this.yOffset) + (this.margin * i)) + 28 + 11) - this.scrollArea.offset);
        }
        // A release inside the list is consumed and mapped to a row: with pointerY 120 px below
        // the list top and offset 20, pos is 140 and the row 140 / 53 = 2. A first tap selects;
        // tapping the selected row again calls onSelect. Releases past the last row are consumed
        // but ignored.
        if (GameState.pointerReleased && this.items.size() > 0) {
            if (GameState.isPointerIn(this.originX, this.originY + this.yOffset, this.width, this.listHeight)) {
                GameState.pointerReleased = false;
                int pos = (GameState.pointerY - (this.originY + this.yOffset)) + this.scrollArea.offset;
                if (pos / this.margin >= 0 && pos / this.margin < this.items.size()) {
                    if (this.selectedRow != pos / this.margin) {
                        this.selectedRow = pos / this.margin;
                    } else {
                        onSelect();
                    }
                }
            }
        }
    }

    public final void updateScrollArea() {
        // The scroll range is items * margin - listHeight + 2: five rows with listHeight 135 give
        // 265 - 135 + 2 = 132.
        this.scrollArea = new ScrollBar2(this.originX + 20, this.originY + GameState.barHeight, this.width - 40, this.listHeight, ((this.items.size() * this.margin) - this.listHeight) + 2, true);
        // Aims the row after the selected one at mid-list: for row 2 the target is 3 * 53 - 67 =
        // 92.
        this.scrollArea.scrollTo(((this.selectedRow + 1) * this.margin) - (this.listHeight / 2));
    }

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
