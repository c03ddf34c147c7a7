/*
 * Lists an ObjectList of Item2 rows, 44 pixels each, inside a clipped and scrolled card, lets keys
 * or touch pick a row, and turns button releases into Network.sendItemAction calls. Selecting a
 * row stores the item, recomputes its attribute diff and, in mode 3, rebuilds the visible buttons
 * from the item's status. Five ticks after a selection change, onTick marks the panel idle and
 * calls onClose, which positions the detail popup that drawHud then shows. setList replaces the
 * rows and rebuilds the scroll bar and buttons; the mode is fixed at construction.
 */
package game.ui2;

/**
 * Scrollable item list panel with action buttons and an item detail popup.
 */
public final class ItemListPanel extends ItemPanel2 {
    /**
     * Null means no list yet: drawHud then shows the empty text and createButtons offers only the
     * single empty-list button.
     */
    private ObjectList items;
    private ScrollBar2 scrollBar;
    /**
     * Item shown in the detail popup and sent with item actions; selectItem keeps it in step with
     * state.
     */
    private Item2 selectedItem;
    /**
     * Buttons drawn and touch-tested each frame; rebuilt by createButtons and, in mode 3, by
     * updateButtons.
     */
    private ObjectList visibleWidgets = new ObjectList();
    private ObjectList detailWidgets = new ObjectList();
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private Button fourthButton;
    private Button fifthButton;
    private Button sixthButton;
    private Button bonusLabel; // Enhance level label
    private ScreenController owner;

    public ItemListPanel(String label, ScreenController owner, byte mode) {
        this.owner = owner;
        this.label = label;
        this.items = null;
        // Mode picks the panel type: 0 to 9, 1 to 10, 2 to 11, 3 to 7, 4 to 0, 5 to 12, 6 to 13;
        // any other mode leaves type as inherited.
        this.cursorIndex = mode;
        if (this.cursorIndex == 0) {
            this.type = 9;
        } else if (this.cursorIndex == 1) {
            this.type = 10;
        } else if (this.cursorIndex == 2) {
            this.type = 11;
        } else if (this.cursorIndex == 3) {
            this.type = 7;
        } else if (this.cursorIndex == 4) {
            this.type = 0;
        } else if (this.cursorIndex == 5) {
            this.type = 12;
        } else if (this.cursorIndex == 6) {
            this.type = 13;
        }
        slotWidth = 28;
        if (useLargeFont) {
            slotWidth = 32;
        }
        // itemCount serves as the row height in pixels: drawHud advances rows by it and
        // handleTouch finds rows by dividing by it.
        itemCount = 44;
        int count = 0;
        if (this.items != null) {
            count = this.items.size();
        }
        // items is still null here, so the range is frameDelay * 3 - height; setList recomputes it
        // once rows arrive.
        count = count * itemCount - height + frameDelay * 3;
        this.scrollBar = new ScrollBar2(originX, originY, width, height, count, true);
        this.originX = owner.originX + panelWidth5 / 2 - width / 2 + 10;
        this.open();
        this.createButtons();
    }

    private void createButtons() {
        // The compare button uses id 8, handled in onReleased; it is drawn and touched only while
        // the popup is shown.
        this.bonusLabel = new Button(Strings.backLabel, 8, this);
        this.visibleWidgets.clear();
        if (this.items == null) {
            this.fifthButton = new Button(Strings.emptyLabel, 2, this);
            HudPanel2.positionButton(this.fifthButton, 0);
            this.visibleWidgets.add(this.fifthButton);
            // Soft-key bindings (centerButton, leftButton) are set only outside touch mode, while
            // menuButton and bottomButton are set in both.
            if (!GameState2.touchMode) {
                this.centerButton = this.fifthButton;
            }
            this.menuButton = this.fifthButton;
        } else if (this.cursorIndex == 3) {
            this.fourthButton = new Button(Strings.equipLabel, 3, this);
            HudPanel2.positionButton(this.fourthButton, 0);
            this.thirdButton = new Button(Strings.dropLabel, 6, this);
            HudPanel2.positionButton(this.thirdButton, 1);
            this.sixthButton = new Button(Strings.moveLabel, 5, this);
            HudPanel2.positionButton(this.sixthButton, 1);
        } else {
            this.firstButton = new Button(Strings.detailLabel, 0, this);
            HudPanel2.positionButton(this.firstButton, 0);
            this.secondButton = new Button(Strings.sellLabel, 1, this);
            HudPanel2.positionButton(this.secondButton, 1);
            this.visibleWidgets.add(this.firstButton);
            this.visibleWidgets.add(this.secondButton);
            if (!GameState2.touchMode) {
                this.leftButton = this.secondButton;
                this.centerButton = this.firstButton;
            }
            this.bottomButton = this.secondButton;
            this.menuButton = this.firstButton;
        }
    }

    @Override
    public final void open() {
        this.createButtons();
        // When active, the first row is selected; otherwise state -1 leaves no row highlighted.
        if (GameState2.isActive()) {
            this.state = 0;
            this.selectItem();
        } else {
            this.state = -1;
        }
    }

    @Override
    public final void drawHud(GraphicsContext gc) {
        GameState2.render(gc);
        HudPanel2.drawCard(gc, this.originX, this.originY, this.width, this.height - frameDelay, (byte)0, 4);
        int rowY = frameDelay;
        if (this.visibleWidgets != null && GameState2.isReady()) {
            // Buttons are drawn only while ChatScreen2 is on or in touch mode.
            if (ChatScreen2.isCurrentOn() || GameState2.touchMode) {
                for (int i = 0; i < this.visibleWidgets.size(); ++i) {
                    Button button;
                    button = (Button)this.visibleWidgets.get(i);
                    button.render(gc, button.x, button.y);
                }
            }
        }
        if (this.items == null) {
            Fonts.fontTitle.drawText(gc, Strings.emptyText, 2 + this.width / 2, rowY + slotWidth + 2, 2);
            GameState2.render(gc);
        } else {
            GameState2.render(gc);
            gc.setClipRect(this.originX + 2, this.originY + 1, this.width - 4, this.height - 1 - frameDelay - 1);
            GraphicsContext.prepareStatics();
            GraphicsContext.releaseStatics();
            // After these translations rows are drawn in list coordinates, so row i sits at
            // frameDelay + i * 44 and scrolling only moves the origin.
            gc.translate(this.originX, this.originY);
            gc.translate(0, -this.scrollBar.scrollY);
            // Only rows near the viewport are drawn, with one spare above and a few below: with
            // scrollY 100 and height 200, first = 100/44 - 1 = 1 and last = 200/44 + 3 + 1 = 8, so
            // rows 1 to 7 are drawn.
            int first = this.scrollBar.scrollY / itemCount - 1;
            int last = this.height / itemCount + 3 + first;
            rowY += itemCount * first;
            for (int i = first; i < last; ++i) {
                // Indices outside the list are skipped but rowY still advances, keeping each later
                // row at its own slot.
                if (i >= 0 && i < this.items.size()) {
                    gc.setColor(0xffd6c7b8);
                    gc.drawRect(2, rowY + 1, this.width - 5, itemCount - 2);
                    if (this.state == i) {
                        if (ChatScreen2.isCurrentOn()) {
                            gc.setColor(0xffffffff);
                            gc.drawRect(3, rowY + 2, this.width - 7, itemCount - 4);
                        }
                    }
                    Item2 item = (Item2)this.items.get(i);
                    item.drawIcon(gc, 2 + slotWidth / 2, rowY + slotWidth / 2 + 1, slotWidth);
                    // Category 3 rows show only the name; others prefix the charge count, with "M"
                    // appended when category is 4 and code is 0.
                    if (item.category == 3) {
                        HudPanel2.getColorFont(item.tier).drawText(gc, item.name, 2 + slotWidth + 2, rowY + slotWidth / 2 - 3, 0);
                    } else {
                        String countText = String.valueOf(item.charges);
                        if (item.category == 4 && item.code == 0) {
                            countText = new StringBuffer().append(countText).append("M").toString();
                        }
                        HudPanel2.getColorFont(item.tier).drawText(gc, new StringBuffer().append(countText).append(" x ").append(item.name).toString(), 2 + slotWidth + 2, rowY + slotWidth / 2 - 3, 0);
                    }
                    Fonts.fontLabel.drawText(gc, new StringBuffer().append(Strings.countLabel).append(" ").append(HudPanel2.formatNumber(item.durability)).toString(), 2 + frameDelay, rowY + slotWidth, 0);
                    // In mode 3, a status other than 1 shows its name from typeNames when the
                    // index is in range; status 1 and all other modes show the stats widget.
                    if (this.cursorIndex == 3 && item.status != 1) {
                        if (item.status >= 0 && item.status < Strings.typeNames.length) {
                            Fonts.fontLabel.drawText(gc, Strings.typeNames[item.status], 2 + this.width - 6, rowY + slotWidth, 1);
                        }
                    } else {
                        item.stats.draw(gc, Fonts.fontSmall, 2 + this.width - 32, rowY + slotWidth);
                    }
                }
                rowY += itemCount;
            }
            GraphicsContext.loadStatics();
            GraphicsContext.unloadStatics();
            GameState2.render(gc);
            // The popup appears only after tickIdle has set isIdle, and only while ChatScreen2 is
            // on.
            if (this.isIdle) {
                if (ChatScreen2.isCurrentOn()) {
                    if (this.selectedItem != null) {
                        this.drawItem(gc, this.selectedItem, this.detailWidgets, this.popupX, this.popupY, false, (Actor)null, ItemActionMenu.selectedSlot);
                        if (this.bonusLabel != null) {
                            this.bonusLabel.renderTo(gc, this.bonusLabel.x, this.bonusLabel.y);
                        }
                    }
                }
            }
        }
        Format.drawBanner(gc, GameCanvas.centerX - Format.titleWidth / 2, 0 + MapScene.bannerOffset, false, 0);
    }

    @Override
    public final void onTick() {
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                Item2 item;
                (item = (Item2)this.items.get(i)).stats.update();
                // A row in status 1 whose stats value has dropped to zero or below is moved to
                // status 3.
                if (item.stats.value > 0 || item.status != 1) continue;
                item.status = 3;
            }
        }
        this.scrollBar.update();
        if (this.selectedItem != null) {
            this.tickIdle();
            // If the selected item has been removed, a fresh selection is made from the current
            // state index.
            if (this.selectedItem.removed) {
                this.selectedItem = null;
                this.selectItem();
            }
        }
    }

    /**
     * Counts ticks while not idle; on the fifth it sets isIdle and calls onClose to place the
     * popup. While idle the counter is held at zero, so the count starts over after the next
     * selection clears isIdle.
     */
    public final void tickIdle() {
        if (!this.isIdle) {
            ++this.idleTicks;
            if (this.idleTicks >= 5) {
                this.isIdle = true;
                this.onClose();
                return;
            }
        } else {
            this.idleTicks = 0;
        }
    }

    @Override
    public final void handleKeys() {
        // Keys 0 and 2 set ChatScreen2 state to 0 and are consumed together.
        if (GameState2.isPressed(0) || GameState2.isPressed(2)) {
            ChatScreen2.setCurrentState((byte)0);
            GameState2.consumeKey(0);
            GameState2.consumeKey(2);
        }
        boolean moved = false;
        int prev = this.state;
        if (GameState2.isPressed(1)) {
            --this.state;
            GameState2.consumeKey(1);
            moved = true;
        } else if (GameState2.isPressed(3)) {
            ++this.state;
            GameState2.consumeKey(3);
            moved = true;
        }
        if (this.items == null) {
            this.state = -1;
        } else if (moved) {
            this.state = HudPanel2.wrapIndex(this.state, this.items.size() - 1, false);
            // Selection work runs only when the index really changed and is not negative.
            if (prev != this.state && this.state >= 0) {
                if (GameState2.isActive()) {
                    // Centers the new row: scroll = state * 44 - height / 2, plus 22 for rows
                    // after the first; for state 5 and height 200 that is 220 - 100 + 22 = 142.
                    int scroll = this.state * itemCount - this.height / 2;
                    if (this.state > 0) {
                        scroll += itemCount / 2;
                    }
                    this.scrollBar.setPosition(scroll);
                }
                this.selectItem();
                this.isIdle = false;
            }
        }
        super.handleKeys();
        this.handleActionKeys();
    }

    @Override
    public final void handleTouch() {
        this.scrollBar.reset();
        if (GameState2.pointerPressed && this.items != null && this.items.size() > 0 && GameState2.isPointerIn(this.originX, this.originY, this.width, this.height)) {
            int index;
            // Row under the pointer in list coordinates: with pointerY - originY = 90 and scrollY
            // 50, index = 140 / 44 = 3. Tapping the current row only keeps state; another row goes
            // through selectItem, which passes the index through wrapIndex.
            if ((index = (GameState2.pointerY - this.originY + this.scrollBar.scrollY) / itemCount) == this.state) {
                this.state = index;
            } else {
                this.state = index;
                this.selectItem();
            }
            // Clearing pointerPressed consumes the tap so later handlers do not see it.
            GameState2.pointerPressed = false;
        }
        if (this.visibleWidgets != null) {
            for (int i = 0; i < this.visibleWidgets.size(); ++i) {
                ((Button)this.visibleWidgets.get(i)).updateTouch();
            }
        }
        // The compare button takes touch only while the popup is showing.
        if (this.isIdle && this.bonusLabel != null) {
            this.bonusLabel.updateTouch();
        }
        super.handleTouch();
    }

    @Override
    public final void onReleased(int id, int data) {
        // Button ids map to the first byte sent: 0 to 0, 1 to 8, 2 to 9, 3 to 5, 4 to 7, 5 to 6, 6
        // to 11. Ids that send the selected item return silently when none is selected.
        switch (id) {
            case 0:
                if (this.selectedItem == null) {
                    return;
                }
                Network.getInstance().sendItemAction((byte)0, this.cursorIndex, this.selectedItem.itemId, this.selectedItem.category, (short)1);
                return;
            case 1:
                Network.getInstance().sendItemAction((byte)8, this.cursorIndex, (short)0, (byte)0, (short)1);
                return;
            case 2:
                Network.getInstance().sendItemAction((byte)9, this.cursorIndex, (short)0, (byte)0, (short)1);
                return;
            case 3:
                if (this.selectedItem == null) {
                    return;
                }
                Network.getInstance().sendItemAction((byte)5, this.cursorIndex, this.selectedItem.itemId, this.selectedItem.category, (short)1);
                return;
            case 4:
                if (this.selectedItem == null) {
                    return;
                }
                Network.getInstance().sendItemAction((byte)7, this.cursorIndex, this.selectedItem.itemId, this.selectedItem.category, (short)1);
                return;
            case 5:
                if (this.selectedItem == null) {
                    return;
                }
                Network.getInstance().sendItemAction((byte)6, this.cursorIndex, this.selectedItem.itemId, this.selectedItem.category, (short)1);
                return;
            case 6:
                if (this.selectedItem == null) {
                    return;
                }
                // Action 11 is sent only for category 3 items; others get the notAllowedText
                // message instead.
                if (this.selectedItem.category == 3) {
                    Network.getInstance().sendItemAction((byte)11, this.cursorIndex, this.selectedItem.itemId, this.selectedItem.category, (short)1);
                    return;
                }
                GameState2.showMessage(Strings.notAllowedText);
                return;
            case 8:
                if (this.selectedItem != null) {
                    // The player's own copy is looked up in itemTable with refId as a string key.
                    // Data 0 compares against that copy's enhanceLevel and sets frame 1; data 1
                    // returns to the plain attribute diff and frame 0. In each case the label
                    // shows the level the other view uses.
                    Item2 other = (Item2)MapScene.defaultPlayer.itemTable.get(new StringBuffer().append("").append(this.selectedItem.refId).toString());
                    if (data == 0) {
                        ItemActionMenu.selectedSlot = other.enhanceLevel;
                        this.detailWidgets = Item2.computeScaledDiff(this.selectedItem, ItemActionMenu.selectedSlot);
                        this.bonusLabel.text = new StringBuffer().append("  +").append(this.selectedItem.enhanceLevel).toString();
                        this.bonusLabel.frame = 1;
                    } else if (data == 1) {
                        ItemActionMenu.selectedSlot = 0;
                        this.detailWidgets = Item2.computeAttributeDiff(this.selectedItem);
                        this.bonusLabel.text = new StringBuffer().append("  +").append(other.enhanceLevel).toString();
                        this.bonusLabel.frame = 0;
                    }
                }
                break;
        }
    }

    public final void setList(ObjectList list) {
        this.items = list;
        int count = 0;
        if (this.items != null) {
            count = this.items.size();
        }
        // Scroll range is total row height minus the viewport plus a 3 * frameDelay margin: 10
        // rows, height 200 and frameDelay 10 give 440 - 200 + 30 = 270.
        count = count * itemCount - this.height + frameDelay * 3;
        this.scrollBar = new ScrollBar2(this.originX, this.originY, this.width, this.height, count, true);
        this.createButtons();
        // Only the owner's active window re-opens, which selects the first row and refreshes the
        // mode 3 buttons.
        if (this == this.owner.activeWindow) {
            this.open();
            this.updateButtons();
        }
    }

    @Override
    public final void onClose() {
        // Called from tickIdle once idle; places the popup 24 pixels beyond the right edge given
        // by panelWidth5.
        this.placeAt(this.selectedItem, this.originX + panelWidth5 + 24, this.originY + 2);
        if (GameState2.touchMode) {
            ItemActionMenu.selectedSlot = 0;
            // The compare button is parked off-screen unless the selected item is category 3 and
            // its ownerId is the player's id or not positive.
            if (this.selectedItem == null || this.selectedItem.category != 3 || this.selectedItem.ownerId != MapScene.defaultPlayer.playerId && this.selectedItem.ownerId > 0) {
                if (this.bonusLabel != null) {
                    this.bonusLabel.reposition(-50, -50, HudPanel2.bonusButtonImage, "");
                }
                return;
            }
            Item2 other = (Item2)MapScene.defaultPlayer.itemTable.get(new StringBuffer().append("").append(this.selectedItem.refId).toString());
            // A new compare button goes near the popup's lower right only when the item's level
            // differs from the player's copy; its vertical offset is height - overflowHeight.
            if (this.selectedItem.enhanceLevel != other.enhanceLevel) {
                this.bonusLabel = new Button(Strings.backLabel, 8, 0, this);
                int offset = this.selectedItem.height - this.selectedItem.overflowHeight;
                this.bonusLabel.reposition(this.popupX + this.selectedItem.maxWidth - 10, this.popupY + offset - 10, HudPanel2.bonusButtonImage, new StringBuffer().append("  +").append(other.enhanceLevel).toString());
            } else {
                this.bonusLabel.reposition(-50, -50, HudPanel2.bonusButtonImage, "");
            }
        }
    }

    @Override
    public final void onResume() {
        Item2 item;
        // Reselects only when the item at state differs from the stored selection.
        if (this.items != null && (item = (Item2)this.items.get(this.state)) != null) {
            if (this.selectedItem != null && item != this.selectedItem) {
                this.selectItem();
            }
        }
    }

    private void selectItem() {
        if (this.items != null) {
            this.isIdle = false;
            // Normalizes state through wrapIndex before indexing, which touch input relies on.
            this.state = HudPanel2.wrapIndex(this.state, this.items.size() - 1, false);
            this.selectedItem = (Item2)this.items.get(this.state);
            if (this.cursorIndex == 3) {
                this.updateButtons();
            }
            this.detailWidgets = Item2.computeAttributeDiff(this.selectedItem);
        }
    }

    /**
     * Mode 3 only: clears every binding, then status 1 adds the move button, status 0, 3 or 4 add
     * equip plus drop for category 3, and status 2 adds equip alone.
     */
    private void updateButtons() {
        if (this.cursorIndex == 3) {
            this.visibleWidgets.clear();
            this.bottomButton = null;
            this.menuButton = null;
            if (!GameState2.touchMode) {
                this.centerButton = null;
                this.leftButton = null;
                this.rightButton = null;
            }
            if (this.selectedItem != null) {
                if (this.selectedItem.status == 1) {
                    this.visibleWidgets.add(this.sixthButton);
                    if (!GameState2.touchMode) {
                        this.leftButton = this.sixthButton;
                    }
                    this.bottomButton = this.sixthButton;
                }
                if (this.selectedItem.status == 0 || this.selectedItem.status == 3 || this.selectedItem.status == 4) {
                    this.visibleWidgets.add(this.fourthButton);
                    if (this.selectedItem.category == 3) {
                        this.visibleWidgets.add(this.thirdButton);
                    }
                    if (!GameState2.touchMode) {
                        if (this.selectedItem.category == 3) {
                            this.leftButton = this.thirdButton;
                        }
                        this.centerButton = this.fourthButton;
                    }
                    if (this.selectedItem.category == 3) {
                        this.bottomButton = this.thirdButton;
                    }
                    this.menuButton = this.fourthButton;
                }
                if (this.selectedItem.status == 2) {
                    this.visibleWidgets.add(this.fourthButton);
                    if (!GameState2.touchMode) {
                        this.centerButton = this.fourthButton;
                    }
                    this.menuButton = this.fourthButton;
                }
            }
        }
    }
}
