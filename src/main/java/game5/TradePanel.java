/*
 * Shows a scrollable list of trade offers inside a DialogScreen, a details view for the selected
 * offer, and buttons whose presses become Network.sendTrade requests. The constructor keeps the
 * mode as tradeType and maps it to kind; setOptions supplies the rows, rebuilds the Scroller and
 * buttons, and reopens the panel when it is the dialog's active one. The selection lives in state:
 * keys, taps and onOpen change it, selectItem loads that row into selectedItem and its diff
 * widgets, and for tradeType 3 the buttons follow the item's quality. Each selection change
 * through selectItem or onHide hides the details, and they return once tickBlink has counted five
 * hidden calls and onBlinkEnd has placed them.
 */
package game5;

public final class TradePanel extends GamePanel {

        /**
         * The offer rows. Null switches to the Buy-only button layout and the empty-list message.
         */
        private ObjectList options;
        private Scroller scroll;
        /**
         * The offer whose details are shown and which the item buttons act on; onHide moves it to
         * the row under state when they differ.
         */
        private GameItem selectedItem;
        private ObjectList widgets;
        /**
         * Diff rows for the details view, rebuilt by selectItem and by the message button.
         */
        private ObjectList detailWidgets;
        private MenuItem primaryButton;
        private MenuItem secondaryButton;
        private MenuItem upgradeButton;
        private MenuItem sellButton;
        private MenuItem buyButton;
        private MenuItem repairButton;
        /**
         * Button with id 8 that switches the details between the item's own enhance level and its
         * template's.
         */
        private MenuItem messageLabel;
        /**
         * The owning dialog: the constructor positions the panel from its dialogX, and setOptions
         * compares this panel against its activePanel.
         */
        private DialogScreen parent;

    public TradePanel(String title, DialogScreen dialog, byte mode) {
        this.widgets = new ObjectList();
        this.detailWidgets = new ObjectList();
        this.parent = dialog;
        this.name = title;
        this.options = null;
        this.tradeType = mode;
        // Modes 0-6 each map to a fixed kind; any other mode leaves kind unchanged.
        if (this.tradeType == 0) {
            this.kind = 9;
        } else if (this.tradeType == 1) {
            this.kind = 10;
        } else if (this.tradeType == 2) {
            this.kind = 11;
        } else if (this.tradeType == 3) {
            this.kind = 7;
        } else if (this.tradeType == 4) {
            this.kind = 0;
        } else if (this.tradeType == 5) {
            this.kind = 12;
        } else if (this.tradeType == 6) {
            this.kind = 13;
        }

        // iconSize is shared state: 28 px normally and 32 px in the compact layout.
        iconSize = 28;
        if (compact) {
            iconSize = 32;
        }

        // Rows are 44 px tall; painting, key scrolling and tap hit-testing all multiply or divide
        // by this.
        this.rowHeight = 44;
        int length = 0;
        if (this.options != null) {
            length = this.options.size();
        }

        // options is still null here, so the extent is just headerHeight*3 - panelHeight until
        // setOptions supplies rows.
        length = length * this.rowHeight - panelHeight + headerHeight * 3;
        this.scroll = new Scroller(panelX, panelY, panelWidth, panelHeight, length, true);
        // Centres the panel on the dialog's first column, shifted 10 px right.
        this.panelX = dialog.dialogX + GamePanel.columnWidth / 2 - panelWidth / 2 + 10;
        this.onOpen();
        this.createButtons();
    }

    private void createButtons() {
        // messageLabel and widgets are rebuilt on every call, dropping the buttons an earlier call
        // made.
        this.messageLabel = new MenuItem(Strings.messageText, 8, this);
        this.widgets.clear();
        // With no offers, only Buy (id 2) is shown, and outside touch mode it takes the right soft
        // key.
        if (this.options == null) {
            this.buyButton = new MenuItem(Strings.buyLabel, 2, this);
            UiPainter.placeArrow(this.buyButton, 0);
            this.widgets.add(this.buyButton);
            if (!GameState.touchMode) {
                this.rightButton = this.buyButton;
            }

            this.bottomButton = this.buyButton;
        } else if (this.tradeType == 3) {
            this.sellButton = new MenuItem(Strings.sellLabel, 3, this);
            UiPainter.placeArrow(this.sellButton, 0);
            this.upgradeButton = new MenuItem(Strings.upgradeLabel, 6, this);
            UiPainter.placeArrow(this.upgradeButton, 1);
            this.repairButton = new MenuItem(Strings.repairLabel, 5, this);
            UiPainter.placeArrow(this.repairButton, 1);
        } else {
            // Other modes with offers get Primary (id 0), which trades the selected item, and
            // Secondary (id 1), which sends a request without an item.
            this.primaryButton = new MenuItem(Strings.primaryLabel, 0, this);
            UiPainter.placeArrow(this.primaryButton, 0);
            this.secondaryButton = new MenuItem(Strings.secondaryLabel, 1, this);
            UiPainter.placeArrow(this.secondaryButton, 1);
            this.widgets.add(this.primaryButton);
            this.widgets.add(this.secondaryButton);
            if (!GameState.touchMode) {
                this.leftButton = this.secondaryButton;
                this.rightButton = this.primaryButton;
            }

            this.bottomRightButton = this.secondaryButton;
            this.bottomButton = this.primaryButton;
        }

    }

    public final void onPress(int id, int y) {
        // Button ids map to trade operations: 0 to 0, 1 to 8, 2 to 9, 3 to 5, 4 to 7, 5 to 6 and 6
        // to 11. Ids 1 and 2 send no item; the rest need selectedItem and send its cellSize and
        // kind with amount 1.
        switch (id) {
        case 0:
            if (this.selectedItem == null) {
                return;
            }

            Network.get().sendTrade((byte) 0, this.tradeType, this.selectedItem.cellSize, this.selectedItem.kind, (short) 1);
            return;

        case 1:
            Network.get().sendTrade((byte) 8, this.tradeType, (short) 0, (byte) 0, (short) 1);
            return;

        case 2:
            Network.get().sendTrade((byte) 9, this.tradeType, (short) 0, (byte) 0, (short) 1);
            return;

        case 3:
            if (this.selectedItem == null) {
                return;
            }

            Network.get().sendTrade((byte) 5, this.tradeType, this.selectedItem.cellSize, this.selectedItem.kind, (short) 1);
            return;

        case 4:
            if (this.selectedItem == null) {
                return;
            }

            Network.get().sendTrade((byte) 7, this.tradeType, this.selectedItem.cellSize, this.selectedItem.kind, (short) 1);
            return;

        case 5:
            if (this.selectedItem == null) {
                return;
            }

            Network.get().sendTrade((byte) 6, this.tradeType, this.selectedItem.cellSize, this.selectedItem.kind, (short) 1);
            return;

        case 6:
            if (this.selectedItem == null) {
                return;
            }

            // Upgrade is sent only for kind 3 items; other kinds get a toast instead.
            if (this.selectedItem.kind == 3) {
                Network.get().sendTrade((byte) 11, this.tradeType, this.selectedItem.cellSize, this.selectedItem.kind, (short) 1);
                return;
            }

            GameState.showToast(Strings.notAvailableText);
            return;

        case 8:
            if (this.selectedItem != null) {
                // The template is looked up with templateId as a string key, and it must exist
                // because its enhanceLevel is read.
                GameItem template = (GameItem) WorldScreen.world.itemMap.get(new StringBuffer().append("").append(this.selectedItem.templateId).toString());
                // y picks the view. 0 shows the diff at the template's level and labels the button
                // with the item's own level; 1 goes back to the plain diff labelled with the
                // template's level. Each branch sets actionParam to the other value.
                if (y == 0) {
                    ItemMenu2.pendingValue = template.enhanceLevel;
                    this.detailWidgets = GameItem.buildDiffListAt(this.selectedItem, ItemMenu2.pendingValue);
                    this.messageLabel.label = new StringBuffer().append("  +").append(this.selectedItem.enhanceLevel).toString();
                    this.messageLabel.actionParam = 1;
                    return;
                }

                if (y == 1) {
                    ItemMenu2.pendingValue = 0;
                    this.detailWidgets = GameItem.buildDiffList(this.selectedItem);
                    this.messageLabel.label = new StringBuffer().append("  +").append(template.enhanceLevel).toString();
                    this.messageLabel.actionParam = 0;
                }
            }
            break;
        default:
        }
    }

    public final void onOpen() {
        this.createButtons();
        // With input enabled the first row is selected; otherwise state is -1, and no row is
        // highlighted or loaded.
        if (GameState.isInputEnabled()) {
            this.state = 0;
            this.selectItem();
        } else {
            this.state = -1;
        }
    }

    public final void paint(Painter painter) {
        GameState.beginPaint(painter);
        UiPainter.drawTabbedPanel(painter, panelX, panelY, panelWidth, panelHeight - headerHeight, (byte) 0, 4);
        int y = headerHeight;
        // Buttons are drawn only while the game is active and either the status flag is set or
        // touch mode is on.
        if (this.widgets != null && GameState.isActive()) {
            if (GameScreen.isStatusSet() || GameState.touchMode) {
                for (int i = 0; i < this.widgets.size(); ++i) {
                    MenuItem widget;
                    (widget = (MenuItem) this.widgets.get(i)).drawItem(painter, widget.posX, widget.posY);
                }
            }
        }

        if (this.options == null) {
            Fonts.title.drawText(painter, Strings.emptyText, 2 + panelWidth / 2, y + iconSize + 2, 2);
            GameState.beginPaint(painter);
        } else {
            GameState.beginPaint(painter);
            painter.setClip(panelX + 2, panelY + 1, panelWidth - 4, panelHeight - 1 - headerHeight - 1);
            Painter.onPause();
            Painter.onResume();
            painter.translate(panelX, panelY);
            painter.translate(0, -this.scroll.position);
            // Only rows near the viewport are drawn: position 100, rowHeight 44 and panelHeight
            // 200 give first = 1 and last = 8, so rows 1-7. Indices outside the list are skipped,
            // but they still advance y.
            int first = this.scroll.position / this.rowHeight - 1;
            int last = panelHeight / this.rowHeight + 3 + first;
            y += this.rowHeight * first;
            for (; first < last; ++first) {
                if (first >= 0 && first < this.options.size()) {
                    painter.setColor(-2701384);
                    painter.drawRect(2, y + 1, panelWidth - 5, this.rowHeight - 2);
                    // The inner border marks the keyboard selection and shows only while the
                    // status flag is set.
                    if (this.state == first) {
                        if (GameScreen.isStatusSet()) {
                            painter.setColor(-1);
                            painter.drawRect(3, y + 2, panelWidth - 7, this.rowHeight - 4);
                        }
                    }

                    GameItem item;
                    (item = (GameItem) this.options.get(first)).drawIcon(painter, 2 + iconSize / 2, y + iconSize / 2 + 1, iconSize);
                    // Kind 3 rows show the name alone; other rows prefix the stack count, with an
                    // M suffix for kind 4 id 0.
                    if (item.kind == 3) {
                        UiPainter.fontFor(item.subType).drawText(painter, item.baseName, 2 + iconSize + 2, y + iconSize / 2 - 3, 0);
                    } else {
                        String count = String.valueOf(item.stackCount);
                        if (item.kind == 4 && item.id == 0) {
                            count = new StringBuffer().append(count).append("M").toString();
                        }

                        UiPainter.fontFor(item.subType).drawText(painter, new StringBuffer().append(count).append(" x ").append(item.baseName).toString(), 2 + iconSize + 2, y + iconSize / 2 - 3, 0);
                    }

                    // The price shown is the item's spacing field.
                    Fonts.small.drawText(painter, new StringBuffer().append(Strings.priceLabel).append(" ").append(UiPainter.formatAmount(item.spacing)).toString(), 2 + headerHeight, y + iconSize, 0);
                    // In tradeType 3, items whose quality is not 1 show their rarity name on the
                    // right when the quality indexes rarityNames. Quality 1 items, and every row
                    // in other modes, draw their level state instead.
                    if (this.tradeType == 3 && item.quality != 1) {
                        if (item.quality >= 0 && item.quality < Strings.rarityNames.length) {
                            Fonts.small.drawText(painter, Strings.rarityNames[item.quality], 2 + panelWidth - 6, y + iconSize, 1);
                        }
                    } else {
                        item.levelState.draw(painter, Fonts.body, 2 + panelWidth - 32, y + iconSize);
                    }
                }

                y += this.rowHeight;
            }

            Painter.onShow();
            Painter.onHide();
            GameState.beginPaint(painter);
            // The details and message button appear only after the blink delay has set visible,
            // and only with the status flag on.
            if (this.visible) {
                if (GameScreen.isStatusSet() && this.selectedItem != null) {
                    drawItemDetails(painter, this.selectedItem, this.detailWidgets, this.posX, this.posY, false, (Actor) null, ItemMenu2.pendingValue);
                    if (this.messageLabel != null) {
                        this.messageLabel.drawAt(painter, this.messageLabel.posX, this.messageLabel.posY);
                    }
                }
            }
        }

        // The tip is drawn on every paint, after the list clip is undone.
        Formatter.drawTip(painter, GameCanvas.centerX - Formatter.tipWidth / 2, 0 + WorldScreen.cameraOffset, false, 0);
    }

    public final void reset() {
        if (this.options != null) {
            for (int i = 0; i < this.options.size(); ++i) {
                GameItem item;
                (item = (GameItem) this.options.get(i)).levelState.update();
                if (item.levelState.current <= 0 && item.quality == 1) {
                    item.quality = 3;
                }
            }
        }

        this.scroll.update();
        if (this.selectedItem != null) {
            // tickBlink runs only while something is selected; if that item's selected flag is
            // set, the current row is reloaded through selectItem.
            this.tickBlink();
            if (this.selectedItem.selected) {
                this.selectedItem = null;
                this.selectItem();
            }
        }

    }

    public final void tickBlink() {
        // While hidden, calls are counted and the fifth turns visible on and lets onBlinkEnd place
        // the details; any call while visible resets the count to 0.
        if (!this.visible) {
            ++this.blinkTimer;
            if (this.blinkTimer >= 5) {
                this.visible = true;
                this.onBlinkEnd();
                return;
            }
        } else {
            this.blinkTimer = 0;
        }

    }

    public final void handleKeys() {
        // Keys 0 and 2 only set status 0 and are consumed; they don't move the list.
        if (GameState.isKeyDown(0) || GameState.isKeyDown(2)) {
            GameScreen.setStatus((byte) 0);
            GameState.consumeKey(0);
            GameState.consumeKey(2);
        }

        boolean moved = false;
        int previous = this.state;
        if (GameState.isKeyDown(1)) {
            --this.state;
            GameState.consumeKey(1);
            moved = true;
        } else if (GameState.isKeyDown(3)) {
            ++this.state;
            GameState.consumeKey(3);
            moved = true;
        }

        // With no offers, the selection is forced to -1.
        if (this.options == null) {
            this.state = -1;
        } else if (moved) {
            // Only a change to a non-negative row, after clamping, scrolls and reselects.
            this.state = UiPainter.clamp(this.state, this.options.size() - 1, false);
            if (previous != this.state && this.state >= 0) {
                if (GameState.isInputEnabled()) {
                    // Brings the row near mid-panel: state 5 with panelHeight 200 gives 5*44 - 100
                    // + 22 = 142. Row 0 skips the half-row offset.
                    int y = this.state * this.rowHeight - panelHeight / 2;
                    if (this.state > 0) {
                        y += this.rowHeight / 2;
                    }

                    this.scroll.setPosition(y);
                }

                this.selectItem();
                // Hiding the details restarts the blink delay, so they come back five reset calls
                // after the last step.
                this.visible = false;
            }
        }

        super.handleKeys();
        this.handleBottomKeys();
    }

    public final void handleTouch() {
        this.scroll.reset();
        if (GameState.pointerPressed && this.options != null && this.options.size() > 0 && GameState.isPointerIn(panelX, panelY, panelWidth, panelHeight)) {
            int row;
            // The row is the pointer's offset into the panel plus the scroll position, in whole
            // rows: pointerY 120, panelY 20 and position 100 give (120 - 20 + 100)/44 = 4. Tapping
            // the current row keeps the selection; any other row goes through selectItem, which
            // clamps it to the list.
            if ((row = (GameState.pointerY - panelY + this.scroll.position) / this.rowHeight) == this.state) {
                this.state = row;
            } else {
                this.state = row;
                this.selectItem();
            }

            // The press flag is cleared after a list tap, before the buttons and the base class
            // get their touch pass.
            GameState.pointerPressed = false;
        }

        if (this.widgets != null) {
            for (int i = 0; i < this.widgets.size(); ++i) {
                ((MenuItem) this.widgets.get(i)).handleTouch();
            }
        }

        if (this.visible && this.messageLabel != null) {
            this.messageLabel.handleTouch();
        }

        super.handleTouch();
    }

    public final void onBlinkEnd() {
        // Places the details one column plus 24 px right of the list and 2 px below its top.
        this.setPositionOf(this.selectedItem, panelX + GamePanel.columnWidth + 24, panelY + 2);
        // The enhance-level button is managed only in touch mode, and only for kind 3 items whose
        // ownerClass equals the player's level or is zero or below.
        if (GameState.touchMode) {
            ItemMenu2.pendingValue = 0;
            if (this.selectedItem != null && this.selectedItem.kind == 3 && (this.selectedItem.ownerClass == WorldScreen.world.playerLevel || this.selectedItem.ownerClass <= 0)) {
                GameItem template = (GameItem) WorldScreen.world.itemMap.get(new StringBuffer().append("").append(this.selectedItem.templateId).toString());
                // When the item's level differs from its template's, a new id 8 button labelled
                // with the template's level is placed on the details. Otherwise the existing
                // button is parked offscreen at (-50, -50) with no text.
                if (this.selectedItem.enhanceLevel != template.enhanceLevel) {
                    this.messageLabel = new MenuItem(Strings.messageText, 8, 0, this);
                    // offset is the selected item's panel height minus its scroll offset; the
                    // button sits 10 px up and left of that point from the details' right edge.
                    int offset = this.selectedItem.panelHeight - this.selectedItem.scrollOffset;
                    this.messageLabel.setPosition(this.posX + this.selectedItem.panelWidth - 10, this.posY + offset - 10, UiPainter.tagIcon, new StringBuffer().append("  +").append(template.enhanceLevel).toString());
                    return;
                }

                this.messageLabel.setPosition(-50, -50, UiPainter.tagIcon, "");
            } else {
                if (this.messageLabel != null) {
                    this.messageLabel.setPosition(-50, -50, UiPainter.tagIcon, "");
                    return;
                }
            }
        }

    }

    public final void onHide() {
        GameItem item;
        // If the row under state is no longer the selected item, the selection jumps to it and the
        // details are hidden so the blink delay runs again.
        if (this.options != null && (item = (GameItem) this.options.get(this.state)) != null && this.selectedItem != null && item != this.selectedItem) {
            this.selectedItem = item;
            this.visible = false;
        }

    }

    private void selectItem() {
        if (this.options != null) {
            this.visible = false;
            // state is clamped to the list before the row is read, and the details stay hidden
            // until tickBlink shows them again.
            this.state = UiPainter.clamp(this.state, this.options.size() - 1, false);
            this.selectedItem = (GameItem) this.options.get(this.state);
            // Only tradeType 3 swaps buttons per item, based on its quality.
            if (this.tradeType == 3) {
                this.updateButtonsForType();
            }

            this.detailWidgets = GameItem.buildDiffList(this.selectedItem);
        }

    }

    /**
     * Quality 1 offers Repair. Qualities 0, 3 and 4 offer Sell, plus Upgrade for kind 3. Quality 2
     * offers Sell only. Soft keys and bottom bindings are cleared first, so a binding stays empty
     * when no branch sets it.
     */
    private void updateButtonsForType() {
        if (this.tradeType == 3) {
            // widgets starts empty each time, so only the buttons added below are drawn and take
            // touches; with no selected item, no button is added.
            this.widgets.clear();
            if (!GameState.touchMode) {
                this.rightButton = null;
                this.leftButton = null;
                this.centerButton = null;
            }

            this.bottomButton = null;
            this.bottomRightButton = null;

            if (this.selectedItem != null) {
                if (this.selectedItem.quality == 1) {
                    this.widgets.add(this.repairButton);
                    if (!GameState.touchMode) {
                        this.leftButton = this.repairButton;
                    }

                    this.bottomRightButton = this.repairButton;
                }

                if (this.selectedItem.quality == 0 || this.selectedItem.quality == 3 || this.selectedItem.quality == 4) {
                    this.widgets.add(this.sellButton);
                    if (this.selectedItem.kind == 3) {
                        this.widgets.add(this.upgradeButton);
                    }

                    if (!GameState.touchMode) {
                        if (this.selectedItem.kind == 3) {
                            this.leftButton = this.upgradeButton;
                        }

                        this.rightButton = this.sellButton;
                    }

                    if (this.selectedItem.kind == 3) {
                        this.bottomRightButton = this.upgradeButton;
                    }

                    this.bottomButton = this.sellButton;
                }

                if (this.selectedItem.quality == 2) {
                    this.widgets.add(this.sellButton);
                    if (!GameState.touchMode) {
                        this.rightButton = this.sellButton;
                    }

                    this.bottomButton = this.sellButton;
                }
            }
        }

    }

    public final void setOptions(ObjectList newOptions) {
        this.options = newOptions;
        int length = 0;
        if (this.options != null) {
            length = this.options.size();
        }

        // The extent grows by 44 px per row: 10 rows with panelHeight 200 and headerHeight 20 give
        // 440 - 200 + 60 = 300.
        length = length * this.rowHeight - panelHeight + headerHeight * 3;
        this.scroll = new Scroller(panelX, panelY, panelWidth, panelHeight, length, true);
        this.createButtons();
        // Only the dialog's active panel is reopened, which reselects from row 0 when input is
        // enabled. updateButtonsForType then runs again, so the quality buttons match selectedItem
        // even when onOpen left state at -1.
        if (this == this.parent.activePanel) {
            this.onOpen();
            this.updateButtonsForType();
        }

    }
}
