/*
 * Shows a popup list of ScreenItem rows, each paired with an action button whose label and action
 * code (7, 8 or 9) come from the item's animator frame. The constructor lays out the panel for
 * touch or key mode and builds one button per entry. handlePointerInput turns a tap into a row
 * selection, and a second tap on the selected row calls onConfirm. onPointerPressed sends button
 * actions either to an ItemListScreen4 detail screen or to a network detail request. drawHud
 * paints the frame and the rows near the visible list area, onActivate advances item animators and
 * syncs the divider, and updateScrollArea rebuilds the scroll state from the entry count.
 */
package game8;

public final class DetailListPanel extends ListWindow {
    /**
     * Static reference that nothing in this class assigns except clears(), which resets it to
     * null.
     */
    public static DetailListPanel current;
    private int rank;
    private ObjectList entryList;
    /**
     * Holds the first nonzero hitWidth among the row buttons; in touch mode paintRow subtracts it
     * so the animator does not overlap the row's button.
     */
    private int firstEntryId;
    private ScrollBar divider;
    /**
     * Width of the strip each item animator is centred in and clipped to in paintRow.
     */
    private int textWidth;

    public DetailListPanel(ObjectList entries, int rank) {
        super((byte)0, entries, Strings.titleDetail, 200, 180);
        this.rank = 0;
        this.entryList = new ObjectList();
        this.firstEntryId = 0;
        this.divider = new ScrollBar();
        this.textWidth = 93;
        this.rank = rank;
        // In key mode the panel is narrowed to at most 160 pixels and recentred on the screen;
        // touch mode keeps the width and left edge set by the superclass.
        if (!GameState.touchMode) {
            if (this.width > 160) {
                this.width = 160;
            }

            this.left = GameCanvas.centerX - this.width / 2;
        }

        this.bottomY = 55;
        this.rowHeight = 53;
        // Leaves 10 pixels under the list; for example, a height of 180 gives 180 - 55 - 10 = 115,
        // which fits just over two 53-pixel rows.
        this.listHeight = this.height - this.bottomY - 10;
        // The widget list is rebuilt per mode: key mode gets close and confirm, while touch mode
        // places confirm at the top right of the title bar without adding it, because drawHud
        // paints confirmButton directly.
        this.widgets.clear();
        if (!GameState.touchMode) {
            this.widgets.add(this.closeButton);
        }

        if (GameState.touchMode) {
            this.confirmButton.setSlot(this.left + 20 + this.width - 36, this.top + 16 + 8, InventoryPanel3.fontSmall, "");
        } else {
            this.widgets.add(this.confirmButton);
        }

        // Action 7 with index -1 makes onPointerPressed keep the current selectedRow, so choosing
        // this button from the onConfirm menu opens the detail screen for the selected row.
        this.extraButton1.kind = 7;
        this.extraButton1.subtype = -1;

        // Frame 0 gives a buy button (action 7), frame 1 a disabled unequip button (action 8), and
        // any other frame a highlighted sell button (action 9); each button stores its row index
        // i.
        for(int i = 0; i < this.entries.size(); ++i) {
            Actor3 button;
            ScreenItem item;
            if ((item = (ScreenItem)this.entries.get(i)).animator.frame == 0) {
                button = new Actor3(Strings.labelBuy, 7, i, this);
            } else if (item.animator.frame == 1) {
                (button = new Actor3(Strings.labelUnequip, 8, i, this)).setDisabled();
            } else {
                button = new Actor3(Strings.labelSell, 9, i, this);
                button.setHighlighted();
            }

            // Buttons sit 150 pixels in and 28 pixels into their row, so row 2 is placed at top +
            // 55 + 106 + 28 = top + 189 before scrolling.
            button.setSlot(this.left + 150, this.top + this.bottomY + this.rowHeight * i + 28, HudPanel.carSprites, button.label);
            this.entryList.add(button);
            if (this.firstEntryId == 0) {
                this.firstEntryId = button.hitWidth;
            }
        }

        this.setWidgets(this.widgets);
        // The divider runs down the right edge, starting one pixel above the list and spanning
        // listHeight minus the padding.
        this.divider.setBounds(this.left + this.width - 20 + this.padding, this.top + this.bottomY - 1, this.listHeight - this.padding, -7967666);
    }

    /**
     * Turns the button at index into a highlighted sell button (action 9), the same style used at
     * construction for frames other than 0 and 1; the item's animator frame is left unchanged.
     */
    public final void setEntryStyle(byte index) {
        Actor3 button = (Actor3)this.entryList.get(index);
        button.label = Strings.labelSell;
        button.kind = 9;
        button.setHighlighted();
    }

    /**
     * Action 7 opens the detail screen for the row, and index -1 keeps the current selection.
     * Actions 8 and 9 both select the row and request details by serverId, cast to a byte so only
     * its low 8 bits are sent. Every case then falls through to the superclass handler.
     */
    public final void onPointerPressed(int action, int index) {
        switch(action) {
            case 7:
                if (index != -1) {
                    this.selectedRow = index;
                }

                ScreenItem item = (ScreenItem)this.entries.get(this.selectedRow);
                (new ItemListScreen4(this.popupWidth, item)).show(GameState.screenRef);
                break;
            case 8:
                this.selectedRow = index;
                item = (ScreenItem)this.entries.get(this.selectedRow);
                NetworkSender.getInstance().requestDetail((byte)item.serverId);
                break;
            case 9:
                this.selectedRow = index;
                item = (ScreenItem)this.entries.get(this.selectedRow);
                NetworkSender.getInstance().requestDetail((byte)item.serverId);
        }

        super.onPointerPressed(action, index);
    }

    /**
     * Does nothing on an empty list; otherwise it offers a one-entry menu holding extraButton1 for
     * the selected row.
     */
    public final void onConfirm() {
        if (this.entries.size() != 0) {
            this.selectedOption = (ScreenItem)this.entries.get(this.selectedRow);
            if (this.selectedOption != null) {
                ObjectList options;
                (options = new ObjectList()).add(this.extraButton1);
                GameState.menuHost.openMenu(options, 2, Strings.labelMenuTitle);
            }
        }

    }

    /**
     * Always opens a menu. It holds the selected row's own action button only when entries exist
     * and key mode is active; otherwise the menu is empty and titled with labelDefault.
     */
    public final void onClose() {
        ObjectList options = new ObjectList();
        String title = Strings.labelDefault;
        if (this.entries.size() > 0) {
            this.selectedOption = (ScreenItem)this.entries.get(this.selectedRow);
            if (this.selectedOption != null && !GameState.touchMode) {
                Actor3 button = (Actor3)this.entryList.get(this.selectedRow);
                options.add(button);
            }
        }

        GameState.menuHost.openMenu(options, 2, title);
    }

    /**
     * The background screen is drawn first, and the rest is skipped while the overlay screen is
     * current. Painting order is frame, confirm button, bottom, then either the loading spinner or
     * the rows, then the divider, widgets and right button on top.
     */
    public final void drawHud(Graphics2 g) {
        if (this.backgroundScreen != null) {
            this.backgroundScreen.drawHud(g);
        }

        if (GameState.currentScreen != GameState.overlayScreen) {
            GameState.render(g);
            this.paintFrame(g);
            this.confirmButton.paintAt(g, this.confirmButton.x, this.confirmButton.y);
            int rowX = this.left + 20;
            int rowY = this.top + this.bottomY;
            this.paintBottom(g);
            if (this.loading) {
                // The spinner frame advances once every 6 ticks; for example, tick 25 gives 25 / 6
                // = 4, taken modulo the sprite's frame count.
                MessageDialog.cursorSprite.drawFrame(GameState.frameTick / 6 % MessageDialog.cursorSprite.frameCount, this.left + this.width / 2, rowY + this.rowHeight, 0, 3, g);
            } else {
                if (this.selectedRow >= 0) {
                    this.drawDivider(g, rowX, rowY - 1, this.width - 40);
                }

                // The visibility test allows a full row of slack above and below the list area, so
                // partly visible rows are still drawn; rowY advances for skipped rows too, keeping
                // later rows in place.
                for(int i = 0; i < this.entries.size(); ++i) {
                    // only rows inside the visible list area are painted
                    if (rowY - this.scroll.scrollPos + this.rowHeight >= this.bottomY + this.top && rowY - this.scroll.scrollPos - this.rowHeight <= this.bottomY + this.listHeight + this.top) {
                        ScreenItem item = (ScreenItem)this.entries.get(i);
                        this.paintRow(g, item, rowX, rowY, i, this.width - 40);
                    }

                    rowY += this.rowHeight;
                }
            }

            Graphics2.noOpE();
            Graphics2.noOpF();
            GameState.render(g);
            // The divider is shown only when the rows overflow the list area.
            if (this.scroll.overflow > 0) {
                this.divider.paint(g);
            }

            if (this.widgets != null) {
                for(int i = 0; i < this.widgets.size(); ++i) {
                    Actor3 widget;
                    (widget = (Actor3)this.widgets.get(i)).paintAt(g, widget.x, widget.y);
                }
            }

            if (this.rightButton != null) {
                this.rightButton.paintAt(g, this.rightButton.x, this.rightButton.y);
            }

        }
    }

    /**
     * Draws a 48-pixel card with a title band showing the item's formatted count, then centres the
     * animator strip in the remaining width. For example, key mode with rowWidth 120 gives (120 -
     * 93) / 2 = 13; touch mode also subtracts the button width plus 5. Negative results are
     * clamped to 0 on narrow panels.
     */
    public final void paintRow(Graphics2 g, ScreenItem item, int x, int y, int index, int rowWidth) {
        if (item != null) {
            g.setColor(-2573687);
            g.fillRect(x, y, rowWidth, 48);
            g.setColor(-5271191);
            g.fillRect(x + 2, y + 2, rowWidth - 4, 11);
            HudPanel.drawTextInFont(g, new StringBuffer().append(Strings.labelPrefix).append(" ").append(Format.formatNumber(item.animator.count))
                    .append(" ").append(Strings.labelLevel).toString(), x + rowWidth / 2, y + 2, 2, (byte)5);
            if (GameState.touchMode) {
                ((Actor3)this.entryList.get(index)).paintFixed(g);
            }

            if (GameState.touchMode) {
                rowWidth = (rowWidth - this.textWidth - this.firstEntryId - 5) / 2;
            } else {
                rowWidth = (rowWidth - this.textWidth) / 2;
            }

            if (rowWidth < 0) {
                rowWidth = 0;
            }

            // The selected row is drawn hovered and clipped to the animator strip only when its
            // animator area, from y+16 to y+45 after scrolling, lies fully inside the list;
            // otherwise the row draws unhovered.
            if (this.selectedRow == index && y - this.scroll.scrollPos + 16 > this.top + this.bottomY && y - this.scroll.scrollPos + 16 + 29 < this.top + this.bottomY + this.listHeight - this.padding) {
                g.setClip(x + rowWidth, y, this.textWidth + 1, this.rowHeight);
                Graphics2.noOpC();
                Graphics2.noOpD();
                item.animator.hovered = true;
                item.animator.draw(g, x + rowWidth, y + 2 + 14);
                Graphics2.noOpF();
                this.paintBottom(g);
            } else {
                item.animator.hovered = false;
                item.animator.draw(g, x + rowWidth, y + 2 + 14);
            }

        }
    }

    /**
     * Outlines the selected card one pixel outside its 48-pixel height, offset by selectedRow rows
     * from the given y.
     */
    public final void drawDivider(Graphics2 g, int x, int y, int dividerWidth) {
        g.setColor(-4840926);
        g.drawRect(x - 1, y + this.selectedRow * this.rowHeight, dividerWidth + 1, 49);
    }

    /**
     * Draws the panel background and title bar, then the level label just left of centre and the
     * formatted rank just right of it.
     */
    public final void paintFrame(Graphics2 g) {
        HudPanel.drawScrollbar(g, this.left, this.top, this.width, this.height, 0);
        g.setColor(-805042);
        g.fillRoundRect(this.left + 20, this.top + 16, this.width - 40, 16);
        HudPanel.drawGlowText(g, this.caption, this.left + this.width / 2, this.top + 18, 2, 6, 5);
        HudPanel.drawGlowText(g, new StringBuffer().append(Strings.labelLevel).append(" :").toString(), this.left + this.width / 2 - 2, this.top + 37, 1, 1, 7);
        Fonts.fontBody.drawText(g, Format.formatNumber(this.rank), this.left + this.width / 2 + 2, this.top + 38, 0);
    }

    /**
     * Advances every entry's animator and copies the scroll position and overflow into the divider
     * so it matches the list.
     */
    public final void onActivate() {
        super.onActivate();

        for(int i = 0; i < this.entries.size(); ++i) {
            ScreenItem item = (ScreenItem)this.entries.get(i);
            item.animator.update();
        }

        this.divider.setScroll(this.scroll.scrollPos, this.scroll.overflow);
    }

    /**
     * In touch mode, each soft button handles its own input while it is on screen. Otherwise a
     * pointer in a strip two button widths wide at the bottom left, bottom right or bottom centre
     * triggers that button's onClick.
     */
    public final void handlePointerInput() {
        this.scroll.update();
        if (GameState.touchMode) {
            if (this.leftButton != null) {
                if (this.leftButton.isOnScreen()) {
                    this.leftButton.updateInput();
                } else if (GameState.isPointerInRect(0, GameCanvas.screenHeight - GameState.buttonHeight - 5, GameState.buttonWidth << 1, GameState.buttonHeight + 10)) {
                    this.leftButton.onClick();
                }
            }

            if (this.rightButton != null) {
                if (this.rightButton.isOnScreen()) {
                    this.rightButton.updateInput();
                } else if (GameState.isPointerInRect(GameCanvas.screenWidth - (GameState.buttonWidth << 1), GameCanvas.screenHeight - GameState.buttonHeight - 5, GameState.buttonWidth << 1, GameState.buttonHeight + 10)) {
                    this.rightButton.onClick();
                }
            }

            if (this.centerButton != null) {
                if (this.centerButton.isOnScreen()) {
                    this.centerButton.updateInput();
                } else if (GameState.isPointerInRect(GameCanvas.centerX - GameState.buttonWidth, GameCanvas.screenHeight - GameState.buttonHeight - 5, GameState.buttonWidth << 1, GameState.buttonHeight + 10)) {
                    this.centerButton.onClick();
                }
            }
        }

        if (this.widgets != null) {
            for(int i = 0; i < this.widgets.size(); ++i) {
                Actor3 widget = (Actor3)this.widgets.get(i);
                widget.updateInput();
            }
        }

        int row;
        for(int i = 0; i < this.entryList.size(); ++i) {
            // Uses the same y formula as the constructor's setSlot, minus scrollPos, so button
            // hover follows the scrolled rows.
            row = this.top + this.bottomY + this.rowHeight * i + 28 - this.scroll.scrollPos;
            ((Actor3)this.entryList.get(i)).updateHover(this.left + 150, row);
        }

        // Clearing pointerReleased consumes the tap. The row comes from the offset into the list
        // plus scroll; for example, 60 pixels below the list top with scrollPos 0 gives 60 / 53 =
        // row 1.
        if (GameState.pointerReleased && this.entries.size() > 0 && GameState.isPointerInArea(this.left, this.top + this.bottomY, this.width, this.listHeight)) {
            GameState.pointerReleased = false;
            row = (GameState.pointerY - (this.top + this.bottomY) + this.scroll.scrollPos) / this.rowHeight;
            if (row >= 0 && row < this.entries.size()) {
                if (this.selectedRow != row) {
                    this.selectedRow = row;
                } else {
                    this.onConfirm();
                }
            }
        }

    }

    /**
     * The scroll range is total row height minus the visible height plus 2; for example, 4 entries
     * with listHeight 115 give 212 - 115 + 2 = 99, and fewer rows give a negative range. The
     * initial scroll centres the selected row.
     */
    public final void updateScrollArea() {
        int scrollRange = this.entries.size() * this.rowHeight - this.listHeight + 2;
        this.scroll = new ScrollBar3(this.left + 20, this.top + GameState.buttonHeight, this.width - 40, this.listHeight, scrollRange, true);
        this.scroll.setScroll((this.selectedRow + 1) * this.rowHeight - this.listHeight / 2);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        current = null;
    }

    static {
        // Registers class id 80 and runs cinitclone, which is empty in this class.
        Static.regClass(80);
        cinitclone();
    }
}
