/*
 * Shows one of seven inventory-style lists, chosen by the index given at construction, and turns
 * button presses into network actions for the selected item. The list arrives later through
 * onItemsChanged, which rebuilds the scroll bar and buttons; until then the panel shows an
 * empty-list text and only a close button. Key, touch and per-update calls (handleKeys,
 * handleTouch, onEnter) move focusIndex, and selectCurrentItem copies the focused row into
 * selectedItem. A detail panel for that item appears only after the selection has stayed unchanged
 * for five updates. Panel index 3 swaps its buttons according to the item's locked state.
 */
package game.ui;

/**
 * Panel listing items in a scrollable list, with action buttons that depend
 * on the panel type and on the selected item.
 */
public final class ItemShopPanel extends Colors2 {
    private ObjectList                itemList;
    private ScrollBar           scrollBar;
    private Item2           selectedItem;
    private ObjectList                buttons             = new ObjectList();
    private ObjectList                detailButtons = new ObjectList();
    private Button                primaryButton2;
    private Button            secondaryButton3;
    private Button   equipButton;
    private Button   dropButton;
    private Button          closeButton;
    private Button      sortButton;
    private Button           priceLabel;
    private Dialog3             owner;

    public ItemShopPanel(String var1, Dialog3 var2, byte var3) {
        this.owner         = var2;
        this.title         = var1;
        this.itemList = null;
        this.selectedIndex = var3;
        // Panel indexes 0 to 6 map to kinds 9, 10, 11, 7, 0, 12 and 13. Any other index leaves
        // kind as inherited.
        if(this.selectedIndex == 0) {
            this.kind = 9;
        } else if(this.selectedIndex == 1) {
            this.kind = 10;
        } else if(this.selectedIndex == 2) {
            this.kind = 11;
        } else if(this.selectedIndex == 3) {
            this.kind = 7;
        } else if(this.selectedIndex == 4) {
            this.kind = 0;
        } else if(this.selectedIndex == 5) {
            this.kind = 12;
        } else if(this.selectedIndex == 6) {
            this.kind = 13;
        }

        // rowCount sizes the item icon and offsets the text in each row: 28 pixels, or 32 in
        // legacy mode.
        rowCount = 28;
        if(legacyMode) {
            rowCount = 32;
        }

        // columns is the pixel height of one list row. Scrolling, row hit-testing and the
        // visible-row math all multiply or divide by it.
        this.columns = 44;
        int var4    = 0;
        if(this.itemList != null) {
            var4 = this.itemList.size();
        }

        // The scroll range is the total row height minus the visible height plus three spacings of
        // margin. itemList is null at this point, so the range is only replaced once
        // onItemsChanged supplies items.
        int var5 = var4 * this.columns - this.height + this.spacing * 3;
        this.scrollBar = new ScrollBar(this.x, this.y, this.width, this.height, var5, true);
        // The scroll bar above was created with the x value from before this centring on the owner
        // dialog.
        this.x      = owner.dialogX + panelWidth / 2 - this.width / 2 + 10;
        this.refreshVisibility();
        this.buildButtons();
    }

    private void buildButtons() {
        String var1        = Strings.compareLabel;
        // The compare toggle, with action 8, is created whether or not a list is present.
        this.priceLabel = new Button(var1, 8, this);
        this.buttons.clear();
        // Without a list, the close button is the only visible button and also the soft-key and
        // primary target.
        if(this.itemList == null) {
            var1             = Strings.closeLabel;
            this.closeButton = new Button(var1, 2, this);
            Draw.positionButton(this.closeButton, 0);
            this.buttons.add(this.closeButton);
            if(!GameState2.touchEnabled) {
                this.centerButton = this.closeButton;
            }

            this.primaryButton = this.closeButton;
        } else {
            // Panel 3 creates the drop, equip and sort buttons without adding them to the list.
            // updateActionButtons later picks which ones are shown for the selected item.
            if(this.selectedIndex == 3) {
                var1       = Strings.dropLabel;
                this.dropButton = new Button(var1, 3, this);
                Draw.positionButton(this.dropButton, 0);
                var1         = Strings.equipLabel;
                this.equipButton = new Button(var1, 6, this);
                Draw.positionButton(this.equipButton, 1);
                var1       = Strings.sortLabel;
                this.sortButton = new Button(var1, 5, this);
                Draw.positionButton(this.sortButton, 1);
            } else {
                String var2          = Strings.primaryLabel;
                this.primaryButton2 = new Button(var2, 0, this);
                Draw.positionButton(this.primaryButton2, 0);
                var1               = Strings.secondaryLabel;
                this.secondaryButton3 = new Button(var1, 1, this);
                Draw.positionButton(this.secondaryButton3, 1);
                this.buttons.add(this.primaryButton2);
                this.buttons.add(this.secondaryButton3);
                // Soft-key bindings are only set when touch input is off. The tertiary and primary
                // targets are set in both modes.
                if(!GameState2.touchEnabled) {
                    this.leftButton  = this.secondaryButton3;
                    this.centerButton = this.primaryButton2;
                }

                this.tertiaryButton = this.secondaryButton3;
                this.primaryButton  = this.primaryButton2;
            }
        }

    }

    public final void onPress(int var1, int var2) {
        // Each case maps a button action id to a network request carrying the panel index. Actions
        // that need an item return silently when nothing is selected.
        switch(var1) {
        case 0:
            if(this.selectedItem == null) {
                return;
            }

            Network.getInstance().sendAction((byte)0,
                                             this.selectedIndex, this.selectedItem.cellSize, this.selectedItem.kind, (short)1);
            return;
        case 1:
            Network.getInstance().sendAction((byte)8,
                                             this.selectedIndex, (short)0, (byte)0, (short)1);
            return;
        case 2:
            Network.getInstance().sendAction((byte)9, this.selectedIndex, (short)0, (byte)0,
                                             (short)1);
            return;
        case 3:
            if(this.selectedItem == null) {
                return;
            }

            Network.getInstance().sendAction((byte)5,
                                             this.selectedIndex, this.selectedItem.cellSize, this.selectedItem.kind, (short)1);
            return;
        case 4:
            if(this.selectedItem == null) {
                return;
            }

            Network.getInstance().sendAction((byte)7,
                                             this.selectedIndex, this.selectedItem.cellSize, this.selectedItem.kind, (short)1);
            return;
        case 5:
            if(this.selectedItem == null) {
                return;
            }

            Network.getInstance().sendAction((byte)6,
                                             this.selectedIndex, this.selectedItem.cellSize, this.selectedItem.kind, (short)1);
            return;
        // Equip is only sent for kind 3 items. Other kinds show an error message instead of
        // sending a request.
        case 6:
            if(this.selectedItem == null) {
                return;
            }

            if(this.selectedItem.kind == 3) {
                Network.getInstance().sendAction((byte)11, this.selectedIndex,
                                                 this.selectedItem.cellSize, this.selectedItem.kind, (short)1);
                return;
            }

            GameState2.showMessage(Strings.equipErrorText);
            return;
        case 7:
        default:
            return;
        case 8:
            // The compare toggle looks up its counterpart among the player's items, keyed by the
            // selected item's groupId as a decimal string. Mode 0 diffs against the counterpart's
            // bonus and labels the selected item's bonus. Mode 1 clears the bonus, shows the plain
            // diff and labels the counterpart's bonus. targetY records which mode is current.
            if(this.selectedItem != null) {
                Item2 var4 =
                    (Item2)Effects.player.itemTable.get(new StringBuffer().append("").append(
                                                               this.selectedItem.groupId).toString());
                if(var2 == 0) {
                    ActionButton.bonusValue = var4.bonus;
                    this.detailButtons       = Item2.buildDiffAt(this.selectedItem,
                            ActionButton.bonusValue);
                    this.priceLabel.label    = new StringBuffer().append("  +").append(
                                    this.selectedItem.bonus).toString();
                    this.priceLabel.targetY = 1;
                    return;
                }

                if(var2 == 1) {
                    ActionButton.bonusValue = 0;
                    this.detailButtons       = Item2.buildDiff(this.selectedItem);
                    this.priceLabel.label    = new StringBuffer().append("  +").append(
                                    var4.bonus).toString();
                    this.priceLabel.targetY = 0;
                    return;
                }
            }

        }
    }

    public final void paint(Graphics2 var1) {
        GameState2.drawBackdrop(var1);
        Draw.drawTabFrame(var1, this.x, this.y, this.width, this.height - this.spacing,
                          (byte)0, 4);
        int var2 = this.spacing;
        // Buttons draw only while a screen is active and either the base screen is in its active
        // state or touch is on.
        if(this.buttons != null && GameState2.hasActiveScreen() && (BaseScreen.isActiveState()
                || GameState2.touchEnabled)) {
            for(int var11 = 0; var11 < this.buttons.size(); ++var11) {
                Button var12;
                (var12 = (Button)this.buttons.get(var11)).draw(var1, var12.x, var12.y);
            }
        }

        String var10;
        if(this.itemList == null) {
            // The empty-list text is centred horizontally and sits one icon height plus two pixels
            // below the top spacing.
            int var4 = var2 + this.rowCount + 2;
            var10    = Strings.emptyListText;
            Font.labelFont.drawText(var1, var10, 2 + this.width / 2, var4, 2);
            GameState2.drawBackdrop(var1);
        } else {
            GameState2.drawBackdrop(var1);
            // Rows are clipped to the frame interior and shifted up by the scroll offset, so row n
            // sits at spacing + n * columns in list coordinates.
            var1.setClipRect(this.x + 2, this.y + 1, this.width - 4,
                             this.height - 1 - this.spacing - 1);
            Graphics2.flushFrame();
            Graphics2.beginFrame();
            var1.translate(this.x, this.y);
            var1.translate(0, -this.scrollBar.scrollOffset);
            // only the rows inside the visible window are drawn
            int var9 = this.scrollBar.scrollOffset / this.columns - 1;
            // Drawing runs from one row above the first visible row to three rows past the
            // window's row count. With scrollOffset 100, columns 44 and height 200, that is rows 1
            // to 7. Rows outside the list are skipped but still advance the y position.
            int var15 = this.height / this.columns + 3 + var9;
            var2 += this.columns * var9;

            for(; var9 < var15; ++var9) {
                Item2 var13;
                if(var9 >= 0 && var9 < this.itemList.size()) {
                    var1.setColor(-2701384);
                    var1.drawRect(2, var2 + 1, this.width - 5,
                                  this.columns - 2);
                    // The white inner outline marks the keyboard focus row and is shown only in
                    // the base screen's active state.
                    if(this.focusIndex == var9) {
                        if(BaseScreen.isActiveState()) {
                            var1.setColor(-1);
                            var1.drawRect(3, var2 + 2, this.width - 7,
                                          this.columns - 4);
                        }
                    }

                    var13 = (Item2)this.itemList.get(var9);
                    Item2 var6 = var13;
                    var13.draw(var1, 2 + this.rowCount / 2, var2 + this.rowCount / 2 + 1,
                               this.rowCount);
                    String var7;
                    // Kind 3 rows show just the name. Other kinds put the count before the name,
                    // with an M suffix for kind 4 items whose primaryId is 0.
                    if(var6.kind == 3) {
                        Font var18 = Draw.fontForIndex(var6.row);
                        var7        = var6.name;
                        var18.drawText(var1, var7, 2 + this.rowCount + 2,
                                       var2 + this.rowCount / 2 - 3, 0);
                    } else {
                        var10  = String.valueOf(var6.count);
                        if(var6.kind == 4 && var6.primaryId == 0) {
                            var10 = new StringBuffer().append(var10).append("M").toString();
                        }

                        Font var14 = Draw.fontForIndex(var6.row);
                        var7          = new StringBuffer().append(var10).append(" x ").append(
                                            var6.name).toString();
                        var14.drawText(var1, var7, 2 + this.rowCount + 2,
                                       var2 + this.rowCount / 2 - 3, 0);
                    }

                    Font.captionFont.drawText(var1, new StringBuffer().append(
                                                  Strings.valuePrefix).append(" ").append(Draw.formatNumber(
                                                          var6.sortGroup)).toString(), 2 + this.spacing, var2 + this.rowCount, 0);
                    // Panel 3 shows a lock-state label for every state except 1, skipping indexes
                    // outside the label table. Rows in state 1, and rows on other panels, show the
                    // cursor's count instead.
                    if(this.selectedIndex == 3 && var6.locked != 1) {
                        if(var6.locked >= 0 && var6.locked < Strings.lockStateLabels
                                .length) {
                            Font.captionFont.drawText(var1, Strings.lockStateLabels[var6.locked], 2 + this.width
                                                      - 6, var2 + this.rowCount, 1);
                        }
                    } else {
                        var6.cursor.drawCount(var1, Font.bodyFont, 2 + this.width - 32, var2 + this.rowCount);
                    }
                }

                var2 += this.columns;
            }

            Graphics2.endFrame();
            Graphics2.resetFrame();
            GameState2.drawBackdrop(var1);
            // The detail panel and the compare label only appear once tickCooldown has set active.
            if(this.active) {
                if(BaseScreen.isActiveState() && this.selectedItem != null) {
                    this.drawDetailPanel(var1, this.selectedItem, this.detailButtons, this.detailX, this.detailY,
                                 false, (Unit)null, ActionButton.bonusValue);
                    if(this.priceLabel != null) {
                        this.priceLabel.drawAt(var1, this.priceLabel.x, this.priceLabel.y);
                    }
                }
            }
        }

        Format.drawBanner(var1, Screen2.centerX - Format.bannerWidth / 2, 0 + Effects.bannerY, false, 0);
    }

    public final void onEnter() {
        if(this.itemList != null) {
            // Each item's cursor advances once per update. An item in lock state 1 whose countdown
            // reaches zero moves to state 3.
            for(int var1 = 0; var1 < this.itemList.size(); ++var1) {
                Item2 var2;
                (var2 = (Item2)this.itemList.get(var1)).cursor.update();
                if(var2.cursor.remaining <= 0 && var2.locked == 1) {
                    var2.locked = 3;
                }
            }
        }

        this.scrollBar.update();
        // A selected item with its selected flag set is re-read from the focused row, which
        // rebuilds its diff and restarts the detail delay.
        if(this.selectedItem != null) {
            this.tickCooldown();
            if(this.selectedItem.selected) {
                this.selectedItem = null;
                this.selectCurrentItem();
            }
        }

    }

    // shows the detail panel once the selection has stayed for five updates
    public final void tickCooldown() {
        // timer counts updates while the detail panel is hidden. Starting from 0, the fifth call
        // sets active and places the panel. While the panel is shown, timer is held at 0 so the
        // next hide starts counting afresh.
        if(!this.active) {
            ++this.timer;
            if(this.timer >= 5) {
                this.active = true;
                this.onCooldownEnd();
                return;
            }
        } else {
            this.timer = 0;
        }
    }

    public final void handleKeys() {
        // Keys 0 and 2 return the base screen to state 0 and are consumed together.
        if(GameState2.isKeyPressed(0) || GameState2.isKeyPressed(
                    2)) {
            BaseScreen.setStateIfActive((byte)0);
            GameState2.consumeKey(0);
            GameState2.consumeKey(2);
        }

        boolean var5   = false;
        int var2    = this.focusIndex;
        // Keys 1 and 3 move the focus up or down one row and mark that focus moved.
        if(GameState2.isKeyPressed(1)) {
            --this.focusIndex;
            GameState2.consumeKey(1);
            var5 = true;
        } else if(GameState2.isKeyPressed(3)) {
            ++this.focusIndex;
            GameState2.consumeKey(3);
            var5 = true;
        }

        // Without a list, no row can have focus.
        if(this.itemList == null) {
            this.focusIndex = -1;
        } else if(var5) {
            // Focus is clamped against the last item index before it is used.
            this.focusIndex   = Draw.clampIndex(this.focusIndex, this.itemList.size() - 1, false);
            if(var2 != this.focusIndex && this.focusIndex >= 0) {
                if(GameState2.isKeyboardMode()) {
                    // Keyboard mode scrolls so the focused row sits near the middle of the window.
                    // For example, focus 5 with columns 44 and height 200 gives 220 - 100 + 22 =
                    // 142.
                    int var6 = this.focusIndex * this.columns - this.height / 2;
                    if(this.focusIndex > 0) {
                        var6 += this.columns / 2;
                    }

                    this.scrollBar.setScroll(var6);
                }

                // A new focus selects its item and hides the detail panel until the cooldown runs
                // again.
                this.selectCurrentItem();
                this.active = false;
            }
        }

        // Base-class key handling and soft keys run after the list has moved.
        super.handleKeys();
        this.handleSoftKeys();
    }

    public final void handleTouch() {
        this.scrollBar.handleTouch();
        if(GameState2.touched && this.itemList != null && this.itemList.size() > 0
                && GameState2.isPointerIn(this.x, this.y, this.width, this.height)) {
            int var3;
            // The tapped row is the pointer's offset into the scrolled list divided by the row
            // height; an offset of 60 with scroll 100 gives row 3. A tap on the focused row keeps
            // the current selection, while a tap on another row selects it through the clamped
            // path.
            if(
                (var3 = (GameState2.pointerY - this.y + this.scrollBar.scrollOffset)
                           / this.columns) == this.focusIndex) {
                this.focusIndex = var3;
            } else {
                this.focusIndex = var3;
                this.selectCurrentItem();
            }

            // Clears the shared touch flag once the tap has been used for row selection.
            GameState2.touched = false;
        }

        if(this.buttons != null) {
            for(int var1 = 0; var1 < this.buttons.size(); ++var1) {
                ((Button)this.buttons.get(var1)).updateHover();
            }
        }

        // The compare label only takes hover while the detail panel is shown.
        if(this.active && this.priceLabel != null) {
            this.priceLabel.updateHover();
        }

        super.handleTouch();
    }

    public final void onCooldownEnd
        () {
        // The detail panel is placed to the right of the list, 24 pixels past panelWidth.
        this.placeAt(this.selectedItem, this.x + panelWidth + 24, this.y + 2);
        // On touch only, the compare button is shown when a kind 3 item, at the player's maximum
        // level or at level 0 or below, has a different bonus from the player's item in the same
        // group. In that case it is rebuilt with action 8, placed 10 pixels inside the detail
        // panel's lower right corner and labelled with the counterpart's bonus. Otherwise it is
        // parked off-screen at (-50, -50) with empty text.
        if(GameState2.touchEnabled) {
            ActionButton.bonusValue = 0;
            if(this.selectedItem != null && this.selectedItem.kind == 3 && (this.selectedItem.level == Effects.player.maxLevel || this.selectedItem.level <= 0)) {
                Item2 var3 =
                    (Item2)Effects.player.itemTable.get(new StringBuffer().append("").append(
                                                               this.selectedItem.groupId).toString());
                if(this.selectedItem.bonus != var3.bonus) {
                    this.priceLabel =
                        new Button(Strings.compareLabel, 8, 0, this);
                    // The visible detail height is the panel's full height minus its own scroll
                    // offset.
                    int var2     = this.selectedItem.panelHeight - this.selectedItem.scrollOffset;
                    String var6  = new StringBuffer().append("  +").append(var3.bonus).toString();
                    this.priceLabel.place(this.detailX + this.selectedItem.panelWidth - 10,
                                          this.detailY + var2 - 10, Draw.animSprite51, var6);
                    return;
                }

                this.priceLabel.place(-50, -50,
                                      Draw.animSprite51, "");
                return;
            }

            if(this.priceLabel != null) {
                this.priceLabel.place(-50, -50,
                                      Draw.animSprite51, "");
            }
        }

    }

    public final void onClose
        () {
        Item2 var1;
        // When the focused row holds a different item from the current selection, the selection
        // follows the focus and the detail delay restarts. Nothing changes while no item is
        // selected.
        if(this.itemList != null) {
            var1 = (Item2)this.itemList.get(
                       this.focusIndex);
            if(var1 != null && this.selectedItem != null && var1 !=
                    this.selectedItem) {
                this.selectedItem = var1;
                this.active        = false;
            }
        }

    }

    private void selectCurrentItem
        () {
        if(this.itemList != null) {
            this.active     = false;
            // Focus is clamped against the last item index first, so a tap below the last row
            // still picks an item.
            this.focusIndex = Draw.clampIndex(this.focusIndex, this.itemList.size() - 1, false);
            this.selectedItem     = (Item2)this.itemList.get(this.focusIndex);
            if(this.selectedIndex == 3) {
                this.updateActionButtons();
            }

            // The diff is rebuilt on every selection without a comparison bonus.
            this.detailButtons = Item2.buildDiff(this.selectedItem);
        }

    }

    private void updateActionButtons() {
        if(this.selectedIndex == 3) {
            // Panel 3 buttons follow the selected item's lock state. State 1 shows sort only;
            // states 0, 3 and 4 show drop, plus equip for kind 3 items; state 2 shows drop only;
            // any other state leaves no buttons. Soft keys are cleared first when touch is off, so
            // no binding from an earlier item survives.
            this.buttons.clear();
            if(!GameState2.touchEnabled) {
                this.centerButton  = null;
                this.leftButton   = null;
                this.rightButton = null;
            }

            if(this.selectedItem != null) {
                if(this.selectedItem.locked == 1) {
                    this.buttons.add(this.sortButton);
                    if(!GameState2.touchEnabled) {
                        this.leftButton = this.sortButton;
                    }

                    this.tertiaryButton = this.sortButton;
                }

                if(this.selectedItem.locked == 0 || this.selectedItem.locked == 3 || this.selectedItem.locked == 4) {
                    this.buttons.add(this.dropButton);
                    if(this.selectedItem.kind == 3) {
                        this.buttons.add(this.equipButton);
                    }

                    if(!GameState2.touchEnabled) {
                        if(this.selectedItem.kind == 3) {
                            this.leftButton = this.equipButton;
                        }

                        this.centerButton = this.dropButton;
                    }

                    if(this.selectedItem.kind == 3) {
                        this.tertiaryButton = this.equipButton;
                    }

                    this.primaryButton = this.dropButton;
                }

                if(this.selectedItem.locked == 2) {
                    this.buttons.add(this.dropButton);
                    if(!GameState2.touchEnabled) {
                        this.centerButton = this.dropButton;
                    }

                    this.primaryButton = this.dropButton;
                }
            }
        }

    }

    public final void refreshVisibility() {
        this.buildButtons();
        // Keyboard mode focuses and selects the first row at once. Otherwise nothing has focus
        // until a tap.
        if(GameState2.isKeyboardMode()) {
            this.focusIndex = 0;
            this.selectCurrentItem
                ();
        } else {
            this.focusIndex = -1;
        }
    }

    public final void onItemsChanged(ObjectList var1) {
        this.itemList = var1;
        int var2    = 0;
        if(this.itemList != null) {
            var2 = this.itemList.size();
        }

        // Worked example of the scroll range: 10 items with columns 44, height 200 and spacing 10
        // give 440 - 200 + 30 = 270 pixels.
        int var3 = var2 * this.columns - this.height + this.spacing * 3;
        this.scrollBar = new ScrollBar(this.x, this.y, this.width, this.height, var3, true);
        this.buildButtons();
        // Focus and selection are only reset when this panel is the owner's active one. In that
        // case a null list also clears the selection.
        if(this == this.owner.activePanel) {
            this.refreshVisibility();
            if(this.itemList != null) {
                this.updateActionButtons();
            } else {
                this.selectedItem = null;
            }
        }

    }
}
