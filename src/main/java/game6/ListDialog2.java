/*
 * Shows a panel listing the MenuEntry rows held in the shared static frame list, tracking the
 * selected row index in extraHeight, with -1 for none. open lays out the panel and creates the
 * select and close buttons; onEnter updates the scrollbar, handles taps and the key codes 1 and 3,
 * and updateSelection rebuilds the buttons so the select button appears only for a TYPE_SINGLE
 * row. A choice reaches Network.sendSelect either by tapping a TYPE_SINGLE row or through button
 * id 13. drawHud draws the rows inside a clip shifted by the scrollbar offset, then the buttons
 * outside it.
 */
package game6;

public final class ListDialog2 extends MsgDialog {
    /**
     * Rows shown by every ListDialog2; open replaces it with the caller's list, and drawing, touch
     * and key handling all read it.
     */
    public static ObjectList frame;
    private Widget actionButton;

    /**
     * The panel starts at 260x180, is clamped to the screen with 26 pixels of height kept free,
     * centred, then moved down 13: on a 240x320 screen it becomes 240x180 at (0, 83).
     */
    public final void open(String title, ObjectList options) {
        frame.clear();
        frame = options;
        this.panelWidth = 260;
        this.panelHeight = 180;
        if (this.panelWidth > Screen.screenWidth) {
            this.panelWidth = Screen.screenWidth;
        }
        if (this.panelHeight > Screen.screenHeight - 26) {
            this.panelHeight = Screen.screenHeight - 26;
        }
        this.panelX = (Screen.screenWidth / 2) - (this.panelWidth / 2);
        this.panelY = (Screen.screenHeight / 2) - (this.panelHeight / 2);
        this.panelY += 13;
        this.itemSpacing = 46;
        this.title = title;
        // Scroll range is the total row height minus the visible part: 5 rows give 5*46 - (180-60)
        // = 110.
        this.scrollbar = new ScrollBar2(this.panelX, this.panelY + 38, this.panelWidth, this.panelHeight - 40, (options.size() * this.itemSpacing) - (this.panelHeight - 60), false);
        this.actionButton = new Widget(Strings.labelSelect, 13, this);
        this.actionButton = UiPanels.positionWidget(this.actionButton, 0);
        this.okButton = new Widget(Strings.labelClose, -1, this);
        // Without touch input the first row starts selected and the close button becomes
        // rightWidget; with touch a row starts selected only while selection is active, and the
        // close button is placed to the right of the title.
        if (!GameState.touchMode) {
            this.extraHeight = 0;
            this.rightWidget = this.okButton;
            this.okButton = UiPanels.positionWidget(this.okButton, 2);
            updateSelection();
        } else {
            if (GameState.isSelectionActive()) {
                this.extraHeight = 0;
            } else {
                this.extraHeight = -1;
            }
            this.okButton.placeAt((this.panelX + (this.panelWidth / 2)) + 72, this.panelY - 14, BattleInfoPanel.bigFont, "");
            // Without the large frame tiles the title is drawn at panelY rather than 19 pixels
            // above it, so the close button moves down by the same 19.
            if (UiPanels.largeFrameTiles == null) {
                Widget widget = this.okButton;
                widget.posY = widget.posY + 19;
            }
        }
        this.leftActionWidget = this.okButton;
        this.items.add(this.okButton);
    }

    @Override
    public final void onPointerDown(int id, int value) {
        switch (id) {
            case -1:
                GameState.refreshState();
                return;
            case 13:
                // Sends the selected index, which is -1 when nothing is selected.
                Network.instance().sendSelect((byte) this.extraHeight);
                return;
            default:
                return;
        }
    }

    @Override
    public final void drawHud(Graphics2 g) {
        UiPanels.drawPanel(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0);
        if (UiPanels.largeFrameTiles == null) {
            UiPanels.drawOutlinedText(g, this.title, this.panelX + (this.panelWidth / 2), this.panelY, 2, 0, 8);
        } else {
            UiPanels.drawOutlinedText(g, this.title, this.panelX + (this.panelWidth / 2), this.panelY - 19, 2, 0, 8);
        }
        int x = this.panelX + 30;
        int y = this.panelY + 38;
        int width = this.panelWidth - 60;
        Graphics2.saveClip();
        Graphics2.saveTranslation();
        // Everything up to restoreClip is drawn in scrolled content coordinates, clipped to the
        // row area.
        drawClipped(g);
        for (int i = 0; i < frame.size(); i++) {
            g.setColor(-6124184);
            // The selected row gets a border rectangle 1 pixel larger on each side and its own
            // fill colour.
            if (this.extraHeight == i) {
                g.setColor(-4948685);
                g.fillRect(x - 1, (y + 5) - 1, width + 2, (this.itemSpacing - 10) + 2);
                g.setColor(-2044008);
            }
            g.fillRect(x, y + 5, width, this.itemSpacing - 10);
            g.drawImage(UiPanels.frameImageL, x + 2 + 16, y + (this.itemSpacing / 2), 3);
            MenuEntry option = (MenuEntry) frame.get(i);
            short iconLevel = option.level;
            // TYPE_NONE rows use the fixed icon level 19 instead of their own level.
            if (option.kind == MenuEntry.TYPE_NONE) {
                iconLevel = 19;
            }
            ImageCursor iconCursor = ImageStore.lookup(iconLevel, ImageStore.iconSheet, (short) 9000);
            if (iconCursor.source != null) {
                g.drawImage(iconCursor.source, x + 2 + 16, y + (this.itemSpacing / 2), 3);
            }
            g.setColor(-3561096);
            if (this.extraHeight == i) {
                g.setColor(-595792);
            }
            g.fillRect(x + 40, y + 5 + 4, width - 44, 12);
            if (option.kind == MenuEntry.TYPE_NONE) {
                Fonts.titleFont.draw(g, Strings.emptyLabel, x + 42, (y + 5) + 4, 0);
            } else {
                Fonts.titleFont.draw(g, option.name, x + 42, (y + 5) + 4, 0);
                // The left and top values are drawn right-aligned as a pair, so left 3 and top 10
                // read 3/10.
                Fonts.bodyFont.draw(g, new StringBuffer().append(option.left).append("/").append(option.top).toString(), (x + width) - 6, (y + 5) + 4, 1);
            }
            // The lower line is drawn only when y+24, less the scroll offset, lies strictly
            // between panelY+36 and panelY+36 plus panelHeight-70.
            if ((y + 12 + 12) - this.scrollbar.offset > (this.panelY + 38) - 2 && (y + 12 + 12) - this.scrollbar.offset < ((this.panelY + 38) - 2) + (this.panelHeight - 70)) {
                // A kind 0 row with a positive textOffset scrolls its caption left inside a
                // 20-pixel-high clip, repeating every textOffset ticks; drawClipped then puts the
                // row-area clip back.
                if (option.textOffset > 0 && option.kind == 0) {
                    g.setClip(x + 40, y + 5 + 12, width - 44, 20);
                    Fonts.bodyFont.draw(g, option.caption, (x + 55) - (GameState.animTick % option.textOffset), y + 12 + 12, 0);
                    drawClipped(g);
                } else if (option.kind == MenuEntry.TYPE_SINGLE) {
                    g.drawImage(UiPanels.frameImageM, 0, 0, 28, 15, 0, (x + width) - 20, y + 30, 3);
                    Fonts.tinyFont.draw(g, Strings.labelSelect, (x + width) - 30, y + 25, 1);
                } else if (option.kind == MenuEntry.TYPE_DOUBLE) {
                    g.drawImage(UiPanels.frameImageM, 0, 15, 28, 15, 0, (x + width) - 20, y + 30, 3);
                    Fonts.labelFont.draw(g, Strings.labelExtra, (x + width) - 30, y + 25, 1);
                } else if (option.kind == MenuEntry.TYPE_NONE) {
                    g.drawImage(UiPanels.frameImageM, 0, 30, 28, 15, 0, (x + width) - 20, y + 30, 3);
                    Fonts.labelFont.draw(g, Strings.labelNone, (x + width) - 30, y + 25, 1);
                } else {
                    Fonts.bodyFont.draw(g, option.caption, x + 42, y + 12 + 12, 0);
                }
            }
            y += this.itemSpacing;
            if (i < frame.size() - 1) {
                g.setColor(-2573687);
                g.fillRect(x + 6, y - 1, width - 12, 2);
            }
        }
        Graphics2.restoreClip();
        Graphics2.restoreTranslation();
        GameState.drawHud(g);
        // The buttons are drawn after the clip and translation are restored, so they neither
        // scroll nor get clipped.
        if (this.items != null) {
            for (int wi = 0; wi < this.items.size(); wi++) {
                Widget widget = (Widget) this.items.get(wi);
                widget.render(g, widget.posX, widget.posY);
            }
        }
    }

    /**
     * Clips to the row area widened by 2 pixels each side and shifts drawing up by the scroll
     * offset, so row y values stay in content coordinates.
     */
    private void drawClipped(Graphics2 g) {
        GameState.drawHud(g);
        g.setClip(this.panelX + 30 + (-2), this.panelY + 38 + (-2), (this.panelWidth - 60) + 4, this.panelHeight - 60);
        int clipOffset = this.scrollbar.offset;
        g.translate(0, -clipOffset);
    }

    @Override
    public final void onEnter() {
        this.scrollbar.update();
        handleTouch();
        triggerSoftKeys();
        // In touch mode a confirm press clears the selection to -1.
        if (GameState.touchMode && GameState.confirmPressed && this.extraHeight != -1) {
            this.extraHeight = -1;
        }
    }

    @Override
    public final void handleTouch() {
        this.scrollbar.layout();
        if (GameState.pointerPressed && frame.size() > 0) {
            int x = this.panelX + 30;
            int y = this.panelY + 38;
            int width = this.panelWidth - 60;
            int height = this.panelHeight - 60;
            if (GameState.pointerInside(x, y, width, height)) {
                // The pointer y is moved into content space and then divided into rows: a tap 100
                // pixels below the list top with offset 30 gives (100+30)/46 = row 2.
                int row = (GameState.pointerY - y) + this.scrollbar.offset;
                int i = row / this.itemSpacing;
                int i2 = i;
                if (i >= 0 && i2 < frame.size()) {
                    // A tap on a TYPE_SINGLE row sends the choice at once; any valid row becomes
                    // selected.
                    if (((MenuEntry) frame.get(i2)).kind == MenuEntry.TYPE_SINGLE) {
                        Network.instance().sendSelect((byte) i2);
                    }
                    this.extraHeight = i2;
                }
                // The press is cleared whenever it lands inside the list, even below the last row.
                GameState.pointerPressed = false;
            }
        }
        super.handleTouch();
    }

    @Override
    public final void triggerSoftKeys() {
        boolean selectionChanged = false;
        // Key 1 lowers the selected index by one and key 3 raises it, each consuming its key.
        if (GameState.keyPressed(1)) {
            this.extraHeight--;
            GameState.consumeKey(1);
            selectionChanged = true;
        } else if (GameState.keyPressed(3)) {
            this.extraHeight++;
            GameState.consumeKey(3);
            selectionChanged = true;
        }
        if (selectionChanged) {
            this.extraHeight = UiPanels.clampIndex(this.extraHeight, frame.size() - 1, false);
            updateSelection();
            if (GameState.isSelectionActive()) {
                // Scrolls so the selected row's bottom edge sits at mid-height of the list: row 3
                // with panelHeight 180 gives 4*46 - 60 = 124.
                this.scrollbar.scrollTo(((this.extraHeight + 1) * this.itemSpacing) - ((this.panelHeight - 60) / 2));
            }
        }
        handleKeyPress();
        if (!GameState.touchMode) {
            updateBase();
        }
    }

    /**
     * Rebuilds the buttons: the select button is added and made centre and bottom widget only for
     * a TYPE_SINGLE row, the close button always comes last, and an out-of-range selection leaves
     * centerWidget and bottomWidget as they were.
     */
    private void updateSelection() {
        this.items.clear();
        if (this.extraHeight >= 0 && this.extraHeight < frame.size()) {
            MenuEntry option = (MenuEntry) frame.get(this.extraHeight);
            if (option.kind == MenuEntry.TYPE_SINGLE) {
                this.centerWidget = this.actionButton;
                this.bottomWidget = this.actionButton;
                this.items.add(this.actionButton);
            } else {
                this.centerWidget = null;
                this.bottomWidget = null;
            }
        }
        this.items.add(this.okButton);
    }

    static {
        Static.regClass(53);
        cinitclone();
    }

    public static void cinitclone() {
        frame = new ObjectList((byte) 0);
    }

    public static void clears() {
        frame = null;
    }
}
