/*
 * Window showing a town's level and a scrollable list of its entries, with a single close button.
 * The constructor sizes the window from PlayerDetailScreen.current, computes the scroll range and
 * wraps each entry's text once. onTick mirrors the ScrollBar2 offset onto the ScrollBar track, and
 * paintHud draws the parent first, then the header, the clipped rows and the buttons. Up and down
 * keys move a row cursor that only drives scrolling, left and right move button focus, and key 5
 * activates the focused button.
 */
package game7;

public final class TownPanel
extends BaseWindow {
    private ScrollBar2 scrollBar;
    private ChatMessage town;
    private ActionButton closeButton;
    private ObjectList widgets = new ObjectList();
    private int selected;
    private int rowIndex = 0;
    private int listHeight;
    private int rowInset;
    private ScrollBar scrollTrack = new ScrollBar();

    public TownPanel(byte b, ChatMessage chatMessage) {
        super(b);
        this.town = chatMessage;
        // Windows wider than 180 are narrowed by 20; narrower ones take the full width.
        if (PlayerDetailScreen.current.width > 180) {
            this.width = PlayerDetailScreen.current.width - 20;
        } else {
            this.width = PlayerDetailScreen.current.width;
        }
        this.height = PlayerDetailScreen.current.height;
        this.left = GameCanvas.centerX - this.width / 2;
        this.top = GameCanvas.centerY - this.height / 2;
        this.selected = 0;
        this.rowIndex = 0;
        this.padding = 29;
        this.rowInset = 5;
        this.listHeight = this.height - 80 - ActionButton.baseHeight;
        this.closeButton = new ActionButton(Strings.closeLabel, -1, this);
        this.widgets.clear();
        this.widgets.add(this.closeButton);
        layoutButtons(0, this.widgets);
        // Scroll range is count * padding - listHeight + 2 * rowInset. For example, 12 rows with
        // padding 29 and listHeight 200 give 348 - 200 + 10 = 158. The value is negative when
        // every row fits, and paintHud then skips the track.
        int n2 = this.town.owner.count * this.padding - this.listHeight + (this.rowInset << 1);
        this.scrollBar = new ScrollBar2(this.left + 10, this.top + 68, this.width - 20 - this.rowInset, this.listHeight, n2, true);
        this.scrollTrack.setBounds(this.left + this.width - 10, this.top + 69, this.listHeight, -7967666);
        for (int i2 = 0; i2 < this.town.owner.entries.size(); ++i2) {
            ListEntry listEntry = (ListEntry)this.town.owner.entries.get(i2);
            // Each entry is wrapped once here, as its level, a space and its name, to the window
            // width minus 70.
            listEntry.lines = Fonts.smallFont.wrapText(new StringBuffer().append(listEntry.level).append(" ").append(listEntry.baseName).toString(), this.width - 70);
        }
    }

    @Override
    public final void onPointerUp(int buttonId, int n2) {
        switch (buttonId) {
            // Id -1, the close button, hands the close action to the detail screen; id 0 sends a
            // request for the town's channelId cast to a byte.
            case -1: {
                PlayerDetailScreen.current.setButtonMode(GameState.closeAction);
                return;
            }
            case 0: {
                Network.instance().sendRequest((byte)this.town.channelId);
                return;
            }
        }
    }

    @Override
    public final void paintHud(ScreenGraphics screenGraphics) {
        // The parent window is painted first so this panel overlays it.
        if (this.parent != null) {
            this.parent.paintHud(screenGraphics);
        }
        GameState.resetDrawState(screenGraphics);
        int n2 = this.left + 10;
        int n3 = this.top + 38;
        UiRenderer.drawPanelBox(screenGraphics, this.left, this.top, this.width, this.height, 0);
        screenGraphics.setColor(-805042);
        screenGraphics.fillRoundRect(this.left + 10, this.top + 16, this.width - 20, 16);
        UiRenderer.drawOutlinedText(screenGraphics, Strings.townTitle, this.left + this.width / 2, this.top + 18, 2, 6, 5);
        Fonts.plainFont.drawString(screenGraphics, new StringBuffer().append(Strings.levelLabel).append(" ").append(NumberFormat.format(this.town.owner.level)).append(" ").append(Strings.pointsSuffix).toString(), n2, n3, 0);
        Fonts.plainFont.drawString(screenGraphics, Strings.hint, n2, n3 + 14, 0);
        UiRenderer.drawCard(screenGraphics, n2, n3 + 30, this.width - 20 - this.rowInset, this.listHeight, (byte)0, 4);
        GameState.resetDrawState(screenGraphics);
        // Rows are clipped to the list box starting at top + 68, drawn from top + 73 and shifted
        // up by the scroll offset.
        screenGraphics.setClip(this.left + 10, this.top + 68, this.width - 20 - this.rowInset, this.listHeight);
        ScreenGraphics.prepareCaches();
        ScreenGraphics.prepareBuffers();
        screenGraphics.translate(0, -this.scrollBar.scrollOffset);
        this.drawRows(screenGraphics, this.left + 10, this.top + 73);
        GameState.resetDrawState(screenGraphics);
        ScreenGraphics.prepareFonts();
        ScreenGraphics.prepareLayers();
        GameState.resetDrawState(screenGraphics);
        if (this.scrollBar.scrollRange > 0) {
            this.scrollTrack.paint(screenGraphics);
        }
        if (this.widgets != null) {
            for (int i2 = 0; i2 < this.widgets.size(); ++i2) {
                ActionButton actionButton;
                actionButton = (ActionButton)this.widgets.get(i2);
                actionButton.drawAt(screenGraphics, actionButton.posX, actionButton.posY);
            }
        }
    }

    private void drawRows(ScreenGraphics screenGraphics, int n2, int n3) {
        if (this.town != null) {
            // Iterates owner.count rows, each padding pixels tall, taking entries by index.
            for (int i2 = 0; i2 < this.town.owner.count; ++i2) {
                ((ListEntry)this.town.owner.entries.get(i2)).renderLines(screenGraphics, n2 + this.rowInset, n3);
                n3 += this.padding;
            }
        }
    }

    @Override
    public final void onTick() {
        if (this.parent != null) {
            this.parent.onTick();
        }
        super.onTick();
        this.scrollBar.update();
        this.scrollTrack.setScrollPosition(this.scrollBar.scrollOffset, this.scrollBar.scrollRange);
    }

    @Override
    public final void handleKeys() {
        int n2;
        int n3;
        if (this.widgets != null) {
            n3 = this.widgets.size();
            if (GameState.hasInput() && n3 > 0) {
                n2 = this.selected;
                if (GameState.isKeyPressed(0)) {
                    --this.selected;
                    GameState.consumeKey(0);
                } else if (GameState.isKeyPressed(2)) {
                    ++this.selected;
                    GameState.consumeKey(2);
                }
                // Button focus is clamped to the buttons present, and hover flags are rewritten
                // only when the focus actually changed and input is available.
                this.selected = UiRenderer.clampIndex(this.selected, n3 - 1, false);
                if (n2 != this.selected && GameState.hasInput()) {
                    for (n2 = 0; n2 < n3; ++n2) {
                        ActionButton actionButton;
                        actionButton = (ActionButton)this.widgets.get(n2);
                        if (n2 == this.selected) {
                            actionButton.hovered = true;
                            continue;
                        }
                        actionButton.hovered = false;
                    }
                }
            }
        }
        n3 = 0;
        if (GameState.isKeyPressed(1)) {
            --this.rowIndex;
            GameState.consumeKey(1);
            n3 = 1;
        } else if (GameState.isKeyPressed(3)) {
            ++this.rowIndex;
            GameState.consumeKey(3);
            n3 = 1;
        }
        if (n3 != 0) {
            this.rowIndex = UiRenderer.clampIndex(this.rowIndex, this.town.owner.count - 1, false);
            // Scrolls so the cursor row sits near mid-list: (rowIndex + 1) * padding - listHeight
            // / 2. For example, rowIndex 4 and listHeight 200 give 145 - 100 = 45.
            this.scrollBar.scrollTo((this.rowIndex + 1) * this.padding - this.listHeight / 2);
        }
        // Key 5 is read straight from the key array and cleared before the focused button is
        // activated.
        if (GameState.keys[5]) {
            GameState.clearKey(5);
            if (this.widgets != null && this.selected < this.widgets.size()) {
                ((ActionButton)this.widgets.get(this.selected)).activate();
            }
        }
        this.handleDefaultKeys();
    }

    @Override
    public final void handlePointerClicks() {
        // Base-class touch handling runs before the scroll bar and the buttons see the touch.
        super.handlePointerClicks();
        this.scrollBar.handleClicks();
        if (this.widgets != null) {
            for (int i2 = 0; i2 < this.widgets.size(); ++i2) {
                ((ActionButton)this.widgets.get(i2)).updateTouch();
            }
        }
    }
}
