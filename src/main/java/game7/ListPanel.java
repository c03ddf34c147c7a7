/*
 * Base window for a scrolled list of ChatMessage rows with a button bar, centered on screen and
 * sized from the requested width and height, clamped to the screen. Rows are padding (34) px tall
 * inside a clipped viewport of viewHeight, scrolled by scroll; subclasses fill in drawEntry,
 * onOpen, onConfirm, onCancel and onEntryChosen. setParent runs onOpen and then refresh, which
 * rebuilds the scroll range from entries and repairs selectedRow. Keys 0/2 move focus across the
 * widgets buttons, 1/3 move selectedRow, 5 activates the focused button, and button actions arrive
 * by id in onPointerUp.
 */
package game7;

public class ListPanel extends ButtonBar {
    /**
     * Text drawn centered when entries is empty; the constructor replaces this default with
     * Strings.defaultCaption.
     */
    public String emptyMessage = "";
    /**
     * Height of the row viewport: panel height less header, two 5 px margins and one button
     * height.
     */
    public int viewHeight = 0;
    /**
     * Buttons laid out in the bar and cycled by focusIndex; on touch screens okButton is kept out
     * of it.
     */
    public ObjectList widgets = new ObjectList();
    public ScrollBar2 scroll;
    /**
     * Entry that actions -1, 4, 5 and 6 act on; while null those actions do nothing.
     */
    public ChatMessage entry;
    /**
     * Ticks after a tap during which the selection highlight shows even without focus.
     */
    private int cooldown = 0;
    public int padding9 = 5;
    public int selectedRow = 0;
    /**
     * Index into widgets of the keyboard-focused button.
     */
    public int focusIndex;
    public ObjectList entries;
    public String caption = "";
    public ActionButton backButton;
    public ActionButton okButton;
    public ActionButton itemButton;
    public ActionButton useButton;
    public ActionButton dropButton;
    public ActionButton tabButton;
    public ActionButton sliderButton;
    /**
     * Clip top offset used by drawClipped.
     */
    public int offsetY;
    /**
     * While true, a loading animation replaces the rows.
     */
    public boolean loading = false;
    /**
     * Enables the right-edge tap that calls onEntryChosen.
     */
    public boolean dragEnabled = false;
    /**
     * y of the first row at the last paint, in scrolled content coordinates.
     */
    public int firstRowY;

    /**
     * Width is the smaller of var4 and screen width minus 30, height the smaller of var5 and
     * screen height minus header; the window is then centered on both axes.
     */
    public ListPanel(byte var1, ObjectList var2, String var3,
            int var4, int var5) {
        super(var1);
        this.entries = var2;
        this.emptyMessage = Strings.defaultCaption;
        this.caption = var3;
        this.width = GameCanvas.screenWidth - 30;
        this.padding = 34;
        if (this.width > var4) {
            this.width = var4;
        }

        this.height = var5;
        if (this.height > GameCanvas.screenHeight
                - GameState.headerHeight) {
            this.height = GameCanvas.screenHeight
                    - GameState.headerHeight;
        }

        this.left = GameCanvas.centerX - this.width / 2;
        this.top = GameCanvas.centerY - this.height / 2;
        // With height 300, header 40 and button height 30 this is 300 - 40 - 10 - 30 = 220.
        this.viewHeight = this.height - GameState.headerHeight
                - 5 * 2 - ActionButton.baseHeight;
        this.backButton = new ActionButton(Strings.backLabel, 0,
                0, this);
        this.okButton = new ActionButton(Strings.okLabel, 2,
                0, this);
        this.tabButton = new ActionButton(Strings.tabLabel, -1,
                0, this);
        this.sliderButton = new ActionButton(Strings.sliderLabel,
                100, 0, this);
        this.widgets.clear();
        this.widgets.add(this.backButton);
        // On touch screens okButton is placed at the header's right end and shown as rightButton;
        // otherwise it joins the bar.
        if (GameState.touchEnabled) {
            this.okButton.setTarget(this.left + 20 + this.width - 40,
                    this.top + GameState.headerHeight / 2 - 2 + 16
                            / 2,
                    ItemTooltip.fontBig, "");
            this.rightButton = this.okButton;
        } else {
            this.widgets.add(this.okButton);
        }

        this.focusIndex = 0;
        // Replaced by updateScrollBounds once refresh runs.
        this.scroll = new ScrollBar2();
        this.layoutButtons(0, this.widgets);
        // These three buttons are not added to widgets here; their ids 4, 5 and 6 route to
        // onPointerUp.
        this.itemButton = new ActionButton(Strings.itemLabel, 4,
                0, this);
        this.useButton = new ActionButton(Strings.useLabel, 5,
                0, this);
        this.dropButton = new ActionButton(Strings.dropLabel, 6,
                0, this);
        // Soft-key slots: ok, slider (id 100, which also confirms) and back.
        this.secondaryButton = this.okButton;
        this.primaryButton = this.sliderButton;
        this.tertiaryButton = this.backButton;
    }

    /**
     * var1 is the firing button's id: -1 tab, 0 back, 2 ok, 4 item, 5 use, 6 drop, 100 slider.
     */
    public void onPointerUp(int var1, int var2) {
        switch (var1) {
            case -1:
                if (this.entry != null) {
                    Network.getInstance()
                            .send(this.entry.channelId);
                }
                break;
            case 0:
                this.onCancel();
                break;
            case 1:
                this.onConfirm();
                break;
            case 2:
                // Ok moves the parent back to its own parent; with no parent the game screen
                // restarts through onStart.
                if (this.parent != null) {
                    this.parent.setParent(this.parent.parent);
                } else {
                    GameState.gameScreen.onStart();
                }
                break;
            case 4:
                if (this.entry != null) {
                    GameScreen.sendChat(this.entry.name);
                }
                break;
            case 5:
                if (this.entry != null) {
                    GameState.chatPanel.open(this.entry.name,
                            "", "", (byte) 0, true);
                    GameState.chatPanel
                            .setParent(GameState.gameScreen);
                }
                break;
            case 6:
                if (this.entry != null) {
                    Network.getInstance().send((byte) 0,
                            this.entry.channelId);
                }
                break;
            case 100:
                this.onConfirm();
        }

    }

    /**
     * Scroll range is the rows' total height less the viewport plus the two inner margins: 10 rows
     * * 34 - 220 + 10 = 130.
     */
    public void updateScrollBounds() {
        int var1 = this.entries.size() * this.padding
                - this.viewHeight + (this.padding9 << 1);
        this.scroll = new ScrollBar2(this.left,
                this.top + GameState.headerHeight, this.width,
                this.viewHeight, var1, true);
    }

    /**
     * onOpen runs first so a subclass can fill entries before refresh sizes the scroll range from
     * them.
     */
    public final void setParent(GameScreen2 var1) {
        super.setParent(var1);
        this.onOpen();
        this.refresh();
    }

    public void onOpen() {
    }

    /**
     * Paints the parent underneath first; when the chat panel is the current screen only the
     * parent is drawn.
     */
    public void paintHud(ScreenGraphics var1) {
        if (this.parent != null) {
            this.parent.paintHud(var1);
        }

        if (GameState.currentScreen != GameState.chatPanel) {
            GameState.paintBackdrop(var1);
            this.drawFrame(var1);
            // The clip leaves out 30 px at the right and the top inner margin, then content is
            // shifted up by the scroll offset.
            var1.setClip(this.left, this.top + GameState.headerHeight
                    + this.padding9, this.width - 30,
                    this.viewHeight - this.padding9);
            ScreenGraphics.prepareCaches();
            ScreenGraphics.prepareBuffers();
            var1.translate(0, -this.scroll.offset);
            int var3 = this.left + 30;
            int var5 = this.top + GameState.headerHeight + 10;
            if (this.loading) {
                MessageDialog.loadingAnimation.draw(GameState.frameCounter
                        / 6 % MessageDialog.loadingAnimation.frameCount,
                        this.left + this.width / 2,
                        var5 + this.padding, 0, 3, var1);
            } else if (this.entries.size() == 0) {
                Fonts.messageFont.drawText(var1, this.emptyMessage,
                        this.left + this.width / 2,
                        this.top + this.height / 2, 2);
            } else {
                // The highlight shows for a valid row while focused, or during cooldown after a
                // tap; it is drawn before the rows so they sit on top of it.
                if (this.selectedRow >= 0 && (GameState.hasFocus()
                        || this.cooldown > 0)) {
                    this.drawSelection(var1, var3, var5 - 2,
                            this.width - 40);
                }

                // Rows are padding px apart, starting 10 px under the header.
                for (int var6 = 0; var6 < this.entries.size(); ++var6) {
                    ChatMessage var7 = (ChatMessage) this.entries
                            .get(var6);
                    if (var6 == 0) {
                        this.firstRowY = var5;
                    }

                    this.drawEntry(var1, var7, var3, var5, var6,
                            this.width - 60);
                    var5 += this.padding;
                }
            }

            ScreenGraphics.prepareFonts();
            ScreenGraphics.prepareLayers();
            GameState.paintBackdrop(var1);
            ActionButton var8;
            if (this.widgets != null) {
                for (int var9 = 0; var9 < this.widgets.size(); ++var9) {
                    var8 = (ActionButton) this.widgets.get(var9);
                    var8.drawAt(var1, var8.posX, var8.posY);
                }
            }

            if (this.rightButton != null) {
                this.rightButton.drawAt(var1, this.rightButton.posX,
                        this.rightButton.posY);
            }

        }
    }

    public void drawFrame(ScreenGraphics var1) {
        drawWindow(var1, this.left, this.top, this.width,
                this.height);
        var1.setColor(-805042);
        var1.fillRoundRect(this.left + 20, this.top
                + GameState.headerHeight / 2 - 2, this.width - 40,
                10 + 6);
        Fonts.headingFont.drawText(var1, this.caption,
                this.left + this.width / 2,
                this.top + GameState.headerHeight / 2, 2);
    }

    /**
     * Fills the selected row: x moves 10 left then padding9 / 2 right, and y = var3 + selectedRow
     * * padding, so row 2 with padding 34 starts 68 px down.
     */
    public void drawSelection(ScreenGraphics var1, int var2, int var3,
            int var4) {
        var2 -= 10;
        var1.setColor(-4147789);
        var1.fillRect(var2 + this.padding9 / 2, var3
                + this.selectedRow * this.padding, var4
                - this.padding9 / 2, this.padding);
    }

    public void drawEntry(ScreenGraphics var1, ChatMessage var2, int var3,
            int var4, int var5, int var6) {
    }

    /**
     * cooldown counts down only while the local player is not busy and no target is active.
     */
    public void onTick() {
        this.scroll.animate();
        if (this.parent != null) {
            this.parent.onTick();
        }

        if (!GameState.localPlayer.busy
                && GameState.activeTarget == null
                && this.cooldown > 0) {
            --this.cooldown;
        }

    }

    /**
     * Keys 0/2 move button focus, clamped by UiRenderer.clampIndex to the last widget; hovered
     * flags are rewritten only when focus changed.
     */
    public void handleKeys() {
        if (this.widgets != null) {
            int var2 = this.widgets.size();
            if (GameState.hasFocus() && var2 > 0) {
                int var3 = this.focusIndex;
                if (GameState.isKeyDown(0)) {
                    --this.focusIndex;
                    GameState.releaseKey(0);
                } else if (GameState.isKeyDown(2)) {
                    ++this.focusIndex;
                    GameState.releaseKey(2);
                }

                this.focusIndex = UiRenderer.clampIndex(
                        this.focusIndex, var2 - 1, false);
                if (var3 != this.focusIndex && GameState.hasFocus()) {
                    for (var3 = 0; var3 < var2; ++var3) {
                        ActionButton var4 = (ActionButton) this.widgets
                                .get(var3);
                        if (var3 == this.focusIndex) {
                            var4.hovered = true;
                        } else {
                            var4.hovered = false;
                        }
                    }
                }
            }
        }

        boolean var5 = false;
        if (GameState.isKeyDown(1)) {
            --this.selectedRow;
            GameState.releaseKey(1);
            var5 = true;
        } else if (GameState.isKeyDown(3)) {
            ++this.selectedRow;
            GameState.releaseKey(3);
            var5 = true;
        }

        // After a row move, selectedRow is clamped and the scroll centers the row's bottom edge:
        // row 4 with padding 34 and view 220 gives 5 * 34 - 110 = 60.
        if (var5) {
            this.selectedRow = UiRenderer.clampIndex(
                    this.selectedRow, this.entries.size() - 1, false);
            this.scroll.setOffset((this.selectedRow + 1)
                    * this.padding - this.viewHeight / 2);
        }

        // Key 5 activates the focused button if focusIndex is within widgets.
        if (GameState.keyState[5]) {
            GameState.consumeKey(5);
            if (this.widgets != null
                    && this.focusIndex < this.widgets.size()) {
                ((ActionButton) this.widgets.get(this.focusIndex))
                        .activate();
            }
        }

        this.handleActionKeys();
    }

    /**
     * The scroll bar and bar buttons take the pointer first; then a tap in the viewport maps to a
     * row and is consumed.
     */
    public void handlePointerClicks() {
        this.scroll.update();
        super.handlePointerClicks();
        if (this.widgets != null) {
            for (int var1 = 0; var1 < this.widgets.size(); ++var1) {
                ((ActionButton) this.widgets.get(var1)).updateTouch();
            }
        }

        if (GameState.pointerClicked && this.entries.size() > 0
                && GameState.pointerInRect(this.left,
                        this.top + GameState.headerHeight, this.width,
                        this.viewHeight)) {
            GameState.pointerClicked = false;
            int var2;
            // Row = (pointerY - viewport top + scroll offset) / padding: pointerY 200, top 100 and
            // offset 30 give 130 / 34 = 3.
            if ((var2 = (GameState.pointerY
                    - (this.top + GameState.headerHeight)
                    + this.scroll.offset) / this.padding) >= 0
                    && var2 < this.entries.size()) {
                // The band is 15 px either side of the row's right edge at left + 30 + width - 60;
                // row 0 is excluded, and a hit leaves the selection unchanged.
                if (this.dragEnabled) {
                    // A tap near the row's right edge picks the entry itself
                    if (GameState.pointerX < this.left + 30
                            + (this.width - 60) + 15
                            && GameState.pointerX > this.left
                                    + 30 + (this.width - 60) - 15
                            && var2 > 0) {
                        ChatMessage var3 = (ChatMessage) this.entries
                                .get(var2);
                        this.onEntryChosen(var3);
                        return;
                    }

                    // Any other tap selects the row, confirms, and starts a 5-tick cooldown so the
                    // highlight stays visible.
                    this.selectedRow = var2;
                    this.onConfirm();
                    this.cooldown = 5;
                } else {
                    this.selectedRow = var2;
                    this.onConfirm();
                    this.cooldown = 5;
                }
            }
        }

    }

    /**
     * Rebuilds the scroll range; with keys, selectedRow becomes -1 for an empty list and 0 if it
     * ran past the end, while touch screens leave it as is.
     */
    public final void refresh() {
        this.updateScrollBounds();
        if (!GameState.touchEnabled) {
            if (this.entries.size() == 0) {
                this.selectedRow = -1;
            }

            if (this.selectedRow >= this.entries.size()) {
                this.selectedRow = 0;
            }
        }

    }

    public void onConfirm() {
    }

    public void onCancel() {
    }

    public void onEntryChosen(ChatMessage var1) {
    }

    /**
     * Sets the clip and scroll translation for a subclass drawing its own content; the caller
     * draws afterwards in content coordinates.
     */
    public final void drawClipped(ScreenGraphics var1) {
        GameState.paintBackdrop(var1);
        var1.setClip(this.left, this.top + this.offsetY - 1,
                this.width, this.viewHeight - this.padding9);
        ScreenGraphics.prepareCaches();
        ScreenGraphics.prepareBuffers();
        var1.translate(0, -this.scroll.offset);
    }
}
