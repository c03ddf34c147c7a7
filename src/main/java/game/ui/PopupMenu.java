/*
 * Full-screen popup that lists the entries of its source's listener as wrapped text, painted over
 * the window it was opened from. The list scrolls by touch through a scroll bar and by keys 1 and
 * 3 through scrollIndex, while keys 0 and 2 move a hover across the button entries. The back
 * button that returns to GameState2.returnState is the only button built here. onEnter keeps the
 * underlying window updating and syncs the side track with the scroll bar.
 */
package game.ui;

/**
 * Popup window with a header, a scrollable list of entries and a close button.
 * Supports both touch scrolling and key navigation through the entries.
 */
public final class PopupMenu extends BaseWindow {
    private Item3 source;
    private ObjectList entries = new ObjectList();
    private Button closeButton;
    private ScrollBar scrollBar;
    private int selectedIndex;
    private int scrollIndex = 0;
    private int listHeight;
    private int rowPadding;
    private Bar scrollTrack = new Bar();

    public PopupMenu(byte var1, Item3 var2) {
        super(var1);
        this.source = var2;
        // Screens wider than 180 pixels leave a 10-pixel margin on each side. At 180 pixels or
        // less, the popup takes the full width.
        if(ShopScreen.instance.screenWidth > 180) {
            this.width  = ShopScreen.instance.screenWidth  - 20;
        } else {
            this.width  = ShopScreen.instance.screenWidth;
        }
        this.height = ShopScreen.instance.screenHeight;
        this.x      = Screen2.centerX - this.width / 2;
        this.y      = Screen2.centerY - this.height / 2;
        this.selectedIndex               = 0;
        this.scrollIndex                 = 0;
        // spacing is the 29-pixel row pitch, and rowPadding is the 5-pixel inset used for the
        // list's right edge and where the text starts.
        this.spacing                     = 29;
        this.rowPadding                  = 5;
        short var3      = 80;
        // The list fills whatever height is left after an 80-pixel header and one button height.
        this.listHeight = this.height - var3 - Button.minWidth;
        String var5 = Strings.backLabel;
        this.closeButton = new Button(var5, -1, this);
        this.entries.clear();
        this.entries.add(this.closeButton);
        this.attach(0, this.entries);
        // The scroll range is the height of all rows minus the visible list plus two paddings. For
        // example, 10 rows at 29 pixels with a 200-pixel list gives 290 - 200 + 10 = 100.
        int var4 = var2.listener.count * this.spacing - this.listHeight + (this.rowPadding << 1);
        this.scrollBar = new ScrollBar(this.x + 10, this.y + 68, this.width - 20 - this.rowPadding,
                this.listHeight, var4, true);
        // The track sits in the right margin beside the list.
        this.scrollTrack.setBounds(this.x + this.width - 10, this.y + 69, this.listHeight, -7967666);

        // Each entry's text, the count followed by the name, is wrapped once here to the popup
        // width less 70 pixels.
        for(var4 = 0; var4 < var2.listener.items.size(); ++var4) {
            ListEntry2 var6 = (ListEntry2)var2.listener.items.get(var4);
            Item2 var7      = var6;
            var6.lines      = Font.bodyFont.wrapLines(new StringBuffer().append(var7.count).append(" ").append(
                                                                  var7.name).toString(),
                    this.width - 70);
        }

    }

    public final void onPress(int var1, int var2) {
        switch(var1) {
        case -1:
            // Back (action -1) reopens the screen recorded in GameState2.returnState. Action 0
            // sends the source's message id as an option.
            ShopScreen.instance.openScreen(GameState2.returnState);
            return;
        case 0:
            Network.getInstance().sendOption((byte)this.source.messageId);
        default:
        }
    }

    public final void paint(Graphics2 var1) {
        // The previous window is painted first so the popup covers it.
        if(this.previous != null) {
            this.previous.paint(var1);
        }

        byte var5 = 38;
        GameState2.drawBackdrop(var1);
        int var2 = this.x + 10;
        int var3 = this.y + var5;
        byte var4 = 0;
        Draw.drawPanelFrame(var1, this.x, this.y, this.width, this.height, var4);
        var1.setColor(-805042);
        var1.fillRoundRect(this.x + 10, this.y + 16, this.width - 20, 16);
        Draw.drawTextOutline(var1, Strings.popupTitle, this.x + this.width / 2, this.y + 18, 2, 6, 5);
        Font.titleFont.drawText(var1, Strings.summaryPrefix + " " + Format.format(
                                    this.source.listener.typeCode) + " " + Strings.summarySuffix,
                                var2, var3, 0);
        Font.titleFont.drawText(var1, Strings.summaryNote, var2, var3 + 14, 0);
        // The list frame's top edge at y + 68 matches the clip rectangle and the scroll bar
        // position.
        Draw.drawTabFrame(var1, var2, var3 + 30, this.width - 20 - this.rowPadding, this.listHeight,
                          (byte)0, 4);
        GameState2.drawBackdrop(var1);
        var1.setClipRect(this.x + 10, this.y + 68, this.width - 20 - this.rowPadding,
                         this.listHeight);
        Graphics2.flushFrame();
        Graphics2.beginFrame();
        var1.translate(0, -this.scrollBar.scrollOffset);
        // Rows start 5 pixels below the frame top and are shifted up by the scroll offset inside
        // the clip.
        this.paintRows(var1, this.x + 10, this.y + 73);
        GameState2.drawBackdrop(var1);
        Graphics2.endFrame();
        Graphics2.resetFrame();
        GameState2.drawBackdrop(var1);
        // The track is shown only when the rows overflow the list.
        if(this.scrollBar.maxScroll > 0) {
            this.scrollTrack.draw(var1);
        }

        // Buttons are drawn after the clip is reset, so they do not scroll.
        if(this.entries != null) {
            for(int var6 = 0; var6 < this.entries.size(); ++var6) {
                Button var7;
                (var7 = (Button)this.entries.get(var6)).draw(var1, var7.x, var7.y);
            }
        }

    }

    private void paintRows(Graphics2 var1, int var2, int var3) {
        if(this.source != null) {
            // Rows are counted by listener.count and stacked spacing pixels apart.
            for(int var4 = 0; var4 < this.source.listener.count; ++var4) {
                ((ListEntry2)this.source.listener.items.get(var4)).drawBody(var1, var2 + this.rowPadding,
                        var3);
                var3 += this.spacing;
            }
        }

    }

    public final void onEnter() {
        // Forwarding onEnter keeps the covered window's per-update logic running.
        if(this.previous != null) {
            this.previous.onEnter();
        }

        super.onEnter();
        this.scrollBar.update();
        this.scrollTrack.setValue(this.scrollBar.scrollOffset, this.scrollBar.maxScroll);
    }

    public final void handleKeys() {
        if(this.entries != null) {
            int var2        = this.entries.size();
            // In keyboard mode, keys 0 and 2 move between button entries. After clamping, only the
            // entry at selectedIndex is marked hovered.
            if(GameState2.isKeyboardMode() && var2 > 0) {
                int var3  = this.selectedIndex;
                if(GameState2.isKeyPressed(0)) {
                    --this.selectedIndex;
                    GameState2.consumeKey(0);
                } else if(GameState2.isKeyPressed(2)) {
                    ++this.selectedIndex;
                    GameState2.consumeKey(2);
                }

                this.selectedIndex = Draw.clampIndex(this.selectedIndex,
                                                     var2 - 1, false);
                if(var3 != this.selectedIndex && GameState2.isKeyboardMode()) {
                    for(var3 = 0; var3 < var2; ++var3) {
                        Button var4;
                        (var4 = (Button)this.entries.get(var3)).hovered = var3 == this.selectedIndex;
                    }
                }
            }
        }

        boolean var1 = false;
        if(GameState2.isKeyPressed(1)) {
            --this.scrollIndex;
            GameState2.consumeKey(1);
            var1 = true;
        } else if(GameState2.isKeyPressed(3)) {
            ++this.scrollIndex;
            GameState2.consumeKey(3);
            var1 = true;
        }

        if(var1) {
            // scrollIndex is clamped to the row count. setScroll then puts the row's lower edge at
            // the middle of the list; row 4 with a 200-pixel list gives 116 + 29 - 100 = 45.
            this.scrollIndex = Draw.clampIndex(this.scrollIndex,
                                               this.source.listener.count - 1, false);
            // keeps the focused row near the middle of the list
            this.scrollBar.setScroll(this.scrollIndex * this.spacing + this.spacing - this.listHeight / 2);
        }

        // Key 5 activates the selected button when its index is in range.
        if(GameState2.keys[5]) {
            GameState2.clearKey(5);
            if(this.entries != null && this.selectedIndex < this.entries.size()) {
                ((Button)this.entries.get(this.selectedIndex)).activate();
            }
        }

        this.handleSoftKeys();
    }

    public final void handleTouch() {
        // Hover state is refreshed for every button after the base-class and scroll bar touch
        // handling.
        super.handleTouch();
        this.scrollBar.handleTouch();
        if(this.entries != null) {
            for(int var1 = 0; var1 < this.entries.size(); ++var1) {
                ((Button)this.entries.get(var1)).updateHover();
            }
        }

    }
}
