/*
 * Shows a scrolling list of ChatEntry rows. Each row draws its actionNode under a level caption
 * and has its own ActionButton, whose action code (7 open, 8 request, 9 used) comes from the
 * entry's actionKind. The constructor builds the buttons in list order, so button index equals row
 * index; onClick, onCancel, drawRow, markButtonUsed and handlePointerInput all depend on that
 * pairing. The constructor also fixes rowY, the 53-pixel row pitch maxSlots and contentHeight, and
 * drawing, hit testing and updateClip reuse them. updateClip sizes the ScrollBar2 whose offset
 * shifts the rows, and onEnter copies that offset and range into the header bar.
 */
package game10;

public final class ItemDetailScreen extends ListScreen2
{
    public static ItemDetailScreen instance;
    /**
     * The number that drawFrame prints after the level label in the panel header.
     */
    private int level;
    private ObjectList buttons;
    private int firstButtonId;
    private ScrollBar header;
    private int listWidth;
    public ItemDetailScreen(final ObjectList list, int level) {
        super((byte)0, list, Strings.detailTitle, 200, 180);
        this.level = 0;
        this.buttons = new ObjectList();
        this.firstButtonId = 0;
        this.header = new ScrollBar();
        this.listWidth = 93;
        this.level = level;
        // In key mode the panel is narrowed to at most 160 pixels and centered again on screen;
        // touch mode keeps the width chosen by the superclass.
        if (!GameState2.touchMode) {
            if (this.innerWidth > 160) {
                this.innerWidth = 160;
            }
            this.titleX = GameCanvas.centerX - this.innerWidth / 2;
        }
        this.rowY = 55;
        this.maxSlots = 53;
        // contentHeight is the visible list height below the header. It bounds row culling, the
        // highlight check in drawRow and the scroll range in updateClip.
        this.contentHeight = this.innerHeight - this.rowY - 10;
        this.controls.clear();
        // In key mode, back and OK join the controls drawn along the bottom. In touch mode OK
        // becomes a small icon at the top-right of the title bar, and drawButtons draws it
        // separately.
        if (!GameState2.touchMode) {
            this.controls.add(this.backButton);
        }
        if (GameState2.touchMode) {
            this.okButton.setPlacement(this.titleX + 20 + this.innerWidth - 36, this.titleY + 16 + 8, ItemPanel.fontTitle, "");
        }
        else {
            this.controls.add(this.okButton);
        }
        // The menu entry uses action 7 with parameter -1, which onClick reads as "keep the current
        // selection" rather than as a row index.
        this.deleteButton.actionCode = 7;
        this.deleteButton.actionParam = -1;
        for (int i = 0; i < this.listItems.size(); ++i) {
            final ChatEntry chatEntry = (ChatEntry)this.listItems.get(i);
            ActionButton actionButton;
            // Label and action follow actionKind: 0 opens, 1 requests and is highlighted, and any
            // other value is shown as used and disabled. The row index i is passed as the
            // parameter that onClick turns back into a list position.
            if (chatEntry.actionNode.actionKind == 0) {
                actionButton = new ActionButton(Strings.openLabel, 7, i, this);
            }
            else if (chatEntry.actionNode.actionKind == 1) {
                (actionButton = new ActionButton(Strings.requestLabel, 8, i, this)).highlight();
            }
            else {
                (actionButton = new ActionButton(Strings.usedLabel, 9, i, this)).disable();
            }
            // Buttons sit 28 pixels into their row, so row 2 gets y = titleY + 55 + 106 + 28.
            // handlePointerInput recomputes the same y with the scroll offset subtracted.
            actionButton.setPlacement(this.titleX + 150, this.titleY + this.rowY + this.maxSlots * i + 28, HudPanel.sprite50, actionButton.label);
            this.buttons.add(actionButton);
            // Ends up holding the first non-zero button width. In touch mode drawRow subtracts it
            // to leave room for the button.
            if (this.firstButtonId == 0) {
                this.firstButtonId = actionButton.boxWidth;
            }
        }
        this.setControls(this.controls);
        // The header bar runs down the right edge of the panel, alongside the list area.
        this.header.setBounds(this.titleX + this.innerWidth - 20 + this.padding15, this.titleY + this.rowY - 1, this.contentHeight - this.padding15, -7967666);
    }
    
    /**
     * Turns the button of row b into the disabled "used" state with action 9; b must be a valid
     * row index.
     */
    public final void markButtonUsed(final byte b) {
        final ActionButton actionButton = (ActionButton)this.buttons.get(b);
        actionButton.label = Strings.usedLabel;
        actionButton.actionCode = 9;
        actionButton.disable();
    }
    
    /**
     * The first argument is an action code, not a row; the second is the row carried by the
     * button. Every case passes both on to the superclass afterwards.
     */
    public final void onClick(int selectedRow, final int n) {
        switch (selectedRow) {
            case 7: {
                // -1 comes from the menu entry, so the window opens for the row that is already
                // selected.
                if (n != -1) {
                    this.selectedRow = n;
                }
                final ChatEntry chatEntry = (ChatEntry)this.listItems.get(this.selectedRow);
                // The inventory window is parented to whichever screen is current.
                new InventoryWindow(this.padding, chatEntry).setParent(GameState2.currentScreen);
                break;
            }
            case 8: {
                this.selectedRow = n;
                final ChatEntry chatEntry2 = (ChatEntry)this.listItems.get(this.selectedRow);
                // The key is cast to a byte, so only its low 8 bits go into the request.
                Network.getInstance().requestItem((byte)chatEntry2.key);
                break;
            }
            // Action 9 sends the same request as action 8.
            case 9: {
                this.selectedRow = n;
                final ChatEntry chatEntry3 = (ChatEntry)this.listItems.get(this.selectedRow);
                Network.getInstance().requestItem((byte)chatEntry3.key);
                break;
            }
        }
        super.onClick(selectedRow, n);
    }
    
    /**
     * Does nothing on an empty list. Otherwise it offers a one-item menu holding deleteButton,
     * which opens the selected row through action 7.
     */
    public final void onSelect() {
        if (this.listItems.size() == 0) {
            return;
        }
        this.selectedItem = (ChatEntry)this.listItems.get(this.selectedRow);
        if (this.selectedItem != null) {
            final ObjectList list = new ObjectList();
            list.add(this.deleteButton);
            GameState2.menuBar.showMenu(list, 2, Strings.infoTitle);
        }
    }
    
    /**
     * The menu is shown even when empty. In key mode it holds the selected row's own button, so
     * that row's action is reachable without tapping.
     */
    public final void onCancel() {
        final ObjectList list = new ObjectList();
        final String title = Strings.menuTitle;
        if (this.listItems.size() > 0) {
            this.selectedItem = (ChatEntry)this.listItems.get(this.selectedRow);
            if (this.selectedItem != null && !GameState2.touchMode) {
                final ActionButton actionButton = (ActionButton)this.buttons.get(this.selectedRow);
                list.add(actionButton);
            }
        }
        GameState2.menuBar.showMenu(list, 2, title);
    }
    
    /**
     * Draws the parent first so this panel appears stacked over it. When the main screen is the
     * last screen, the panel draws nothing of its own.
     */
    public final void drawButtons(final ScreenGraphics g) {
        if (this.parent != null) {
            this.parent.drawButtons(g);
        }
        if (GameState2.mainScreen != GameState2.lastScreen) {
            GameState2.prepare(g);
            this.drawFrame(g);
            final ActionButton actionButton = this.okButton;
            actionButton.render(g, actionButton.posX, actionButton.posY);
            final int rowX = this.titleX + 20;
            // n is the unscrolled top of the current row and advances by maxSlots per row.
            int n = this.titleY + this.rowY;
            this.drawClip(g);
            // While loading, a spinner replaces the rows; it advances one frame every 6 ticks and
            // wraps at its frame count.
            if (this.loading) {
                MessageDialog.spinner.drawAt(GameState2.frameCount / 6 % MessageDialog.spinner.frameCount, this.titleX + this.innerWidth / 2, n + this.maxSlots, 0, 3, g);
            }
            else {
                if (this.selectedRow >= 0) {
                    this.drawRowHighlight(g, rowX, n - 1, this.innerWidth - 40);
                }
                for (int i = 0; i < this.listItems.size(); ++i) {
                    // Only rows that overlap the visible list area are drawn
                    if (n - this.scrollClip.offset + this.maxSlots >= this.rowY + this.titleY && n - this.scrollClip.offset - this.maxSlots <= this.rowY + this.contentHeight + this.titleY) {
                        final ChatEntry chatEntry = (ChatEntry)this.listItems.get(i);
                        this.drawRow(g, chatEntry, rowX, n, i, this.innerWidth - 40);
                    }
                    n += this.maxSlots;
                }
            }
            ScreenGraphics.noOpE();
            ScreenGraphics.noOpF();
            GameState2.prepare(g);
            // The bar is drawn only when the content is taller than the view, that is when the
            // range is positive.
            if (this.scrollClip.range > 0) {
                this.header.draw(g);
            }
            if (this.controls != null) {
                for (int j = 0; j < this.controls.size(); ++j) {
                    final ActionButton actionButton2 = (ActionButton)this.controls.get(j);
                    actionButton2.render(g, actionButton2.posX, actionButton2.posY);
                }
            }
            if (this.rightButton != null) {
                this.rightButton.render(g, this.rightButton.posX, this.rightButton.posY);
            }
        }
    }
    
    /**
     * n and n2 are the row's left and top, n3 its index and n4 its width. n4 is then reused as the
     * left margin that centers the listWidth-wide node.
     */
    public final void drawRow(final ScreenGraphics g, final ChatEntry chatEntry, final int n, final int n2, final int n3, int n4) {
        if (chatEntry == null) {
            return;
        }
        g.setColor(-2573687);
        g.fillRect(n, n2, n4, 48);
        g.setColor(-5271191);
        g.fillRect(n + 2, n2 + 2, n4 - 4, 11);
        // Caption centered in the 11-pixel strip at the top of the 48-pixel row fill.
        HudPanel.drawStyledText(g, new StringBuffer().append(Strings.levelWord).append(" ").append(BattleScreen.formatCompact(chatEntry.actionNode.value)).append(" ").append(Strings.levelLabel).toString(), n + n4 / 2, n2 + 2, 2, (byte)5);
        if (GameState2.touchMode) {
            ((ActionButton)this.buttons.get(n3)).renderSelf(g);
        }
        // In touch mode the row button takes space on the right, so the node is centered in what
        // remains after the button and a 5-pixel gap. In key mode a 120-pixel row gives a margin
        // of (120 - 93) / 2 = 13.
        if (GameState2.touchMode) {
            n4 = (n4 - this.listWidth - this.firstButtonId - 5) / 2;
        }
        else {
            n4 = (n4 - this.listWidth) / 2;
        }
        // A row narrower than the node gives a negative margin, which is clamped to 0.
        if (n4 < 0) {
            n4 = 0;
        }
        // Highlighting applies only to the selected row, and only when its node area (16 to 45
        // pixels below the row top) lies fully inside the visible list. The node is then clipped
        // to its own width, and drawClip puts the list clip back.
        if (this.selectedRow == n3 && n2 - this.scrollClip.offset + 16 > this.titleY + this.rowY && n2 - this.scrollClip.offset + 16 + 29 < this.titleY + this.rowY + this.contentHeight - this.padding15) {
            g.setClip(n + n4, n2, this.listWidth + 1, this.maxSlots);
            ScreenGraphics.noOpC();
            ScreenGraphics.noOpD();
            chatEntry.actionNode.highlighted = true;
            chatEntry.actionNode.draw(g, n + n4, n2 + 2 + 14);
            ScreenGraphics.noOpF();
            this.drawClip(g);
        }
        else {
            chatEntry.actionNode.highlighted = false;
            chatEntry.actionNode.draw(g, n + n4, n2 + 2 + 14);
        }
    }
    
    /**
     * n2 arrives as the list top minus 1. The outline goes at the selected row's unscrolled y and
     * frames the 48-pixel row fill with a one-pixel margin on each side.
     */
    public final void drawRowHighlight(final ScreenGraphics g, final int n, final int n2, final int n3) {
        g.setColor(-4840926);
        g.drawRect(n - 1, n2 + this.selectedRow * this.maxSlots, n3 + 1, 49);
    }
    
    /**
     * Draws the panel, the title bar and the title, then the level label and the level value,
     * placed 2 pixels on either side of the panel center.
     */
    public final void drawFrame(final ScreenGraphics g) {
        HudPanel.drawScrollBar(g, this.titleX, this.titleY, this.innerWidth, this.innerHeight, 0);
        g.setColor(-805042);
        g.fillRoundRect(this.titleX + 20, this.titleY + 16, this.innerWidth - 40, 16);
        HudPanel.drawOutlinedText(g, this.title, this.titleX + this.innerWidth / 2, this.titleY + 18, 2, 6, 5);
        HudPanel.drawOutlinedText(g, new StringBuffer().append(Strings.levelLabel).append(" :").toString(), this.titleX + this.innerWidth / 2 - 2, this.titleY + 37, 1, 1, 7);
        Fonts.bodyFont.drawText(g, BattleScreen.formatCompact(this.level), this.titleX + this.innerWidth / 2 + 2, this.titleY + 38, 0);
    }
    
    /**
     * Refreshes every row's node and keeps the header bar in step with scrollClip.
     */
    public final void onEnter() {
        super.onEnter();
        for (int i = 0; i < this.listItems.size(); ++i) {
            ((ChatEntry)this.listItems.get(i)).actionNode.update();
        }
        this.header.setScroll(this.scrollClip.offset, this.scrollClip.range);
    }
    
    public final void handlePointerInput() {
        this.scrollClip.update();
        // In touch mode, a soft button without its own position fires on a tap in a bottom strip
        // twice the button width wide: the left corner, the right corner or centered.
        if (GameState2.touchMode) {
            if (this.leftButton != null) {
                if (this.leftButton.hasPosition()) {
                    this.leftButton.checkClick();
                }
                else if (GameState2.inRect(0, GameCanvas.screenHeight - GameState2.buttonHeight - 5, GameState2.buttonWidth << 1, GameState2.buttonHeight + 10)) {
                    this.leftButton.activate();
                }
            }
            if (this.rightButton != null) {
                if (this.rightButton.hasPosition()) {
                    this.rightButton.checkClick();
                }
                else if (GameState2.inRect(GameCanvas.screenWidth - (GameState2.buttonWidth << 1), GameCanvas.screenHeight - GameState2.buttonHeight - 5, GameState2.buttonWidth << 1, GameState2.buttonHeight + 10)) {
                    this.rightButton.activate();
                }
            }
            if (this.middleButton != null) {
                if (this.middleButton.hasPosition()) {
                    this.middleButton.checkClick();
                }
                else if (GameState2.inRect(GameCanvas.centerX - GameState2.buttonWidth, GameCanvas.screenHeight - GameState2.buttonHeight - 5, GameState2.buttonWidth << 1, GameState2.buttonHeight + 10)) {
                    this.middleButton.activate();
                }
            }
        }
        if (this.controls != null) {
            for (int i = 0; i < this.controls.size(); ++i) {
                ((ActionButton)this.controls.get(i)).checkClick();
            }
        }
        // Row buttons are tested at their scrolled position, which is the constructor's y minus
        // scrollClip.offset.
        for (int j = 0; j < this.buttons.size(); ++j) {
            final int n = this.titleY + this.rowY + this.maxSlots * j + 28 - this.scrollClip.offset;
            ((ActionButton)this.buttons.get(j)).checkClickAt(this.titleX + 150, n);
        }
        // The press is consumed for any tap inside the list area.
        if (GameState2.pointerPressed && this.listItems.size() > 0 && GameState2.pointerIn(this.titleX, this.titleY + this.rowY, this.innerWidth, this.contentHeight)) {
            GameState2.pointerPressed = false;
            final int n2;
            // Row index example: a tap 120 pixels below the list top with offset 0 gives 120 / 53
            // = 2.
            if ((n2 = (GameState2.pointerY - (this.titleY + this.rowY) + this.scrollClip.offset) / this.maxSlots) >= 0 && n2 < this.listItems.size()) {
                // The first tap on a row selects it; a second tap on the same row opens the menu
                // through onSelect.
                if (this.selectedRow != n2) {
                    this.selectedRow = n2;
                    return;
                }
                this.onSelect();
            }
        }
    }
    
    public final void updateClip() {
        // Scroll range: for example, 4 rows with contentHeight 115 give 4 * 53 - 115 + 2 = 99.
        final int n = this.listItems.size() * this.maxSlots - this.contentHeight + 2;
        this.scrollClip = new ScrollBar2(this.titleX + 20, this.titleY + GameState2.buttonHeight, this.innerWidth - 40, this.contentHeight, n, true);
        // Centers the selection in the view. With the values above, row 1 gives an offset of 106 -
        // 57 = 49.
        this.scrollClip.setOffset((this.selectedRow + 1) * this.maxSlots - this.contentHeight / 2);
    }

    static {
        Static.regClass(80);
    }
        
    public static void cinitclone() {}
    
    /**
     * Drops the static instance reference.
     */
    public static void clears() {
        ItemDetailScreen.instance = null;
    }
}
