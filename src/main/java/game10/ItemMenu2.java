/*
 * A paged item panel that lists Item2 entries, one row per item, with icon, count and name, a
 * level line and a status column. It also shows a detail card and an enhancement tooltip for the
 * selected row. The list comes in through setItems, which rebuilds the scroll bar and the buttons;
 * the selection index, enabledState, drives which item is selected, and for list type 3 (lastIndex
 * 3) it also decides which of the use, sell and drop buttons are shown. The detail card appears
 * only after onEnter has run tickHide for five calls in a row without the selection changing;
 * onHidden then positions it. Button clicks become Network.sendItemCommand calls with numeric
 * command codes.
 */
package game10;

public final class ItemMenu2 extends ItemPanel {
    private Menu owner;
    private ObjectList items;

    private ScrollBar2 scrollBar;
    /**
     * Kept separate from enabledState; it is cleared when the item is marked sold and replaced by
     * updateSelection.
     */
    private Item2 selectedItem;

    private ObjectList widgets = new ObjectList();
    /**
     * The comparison rows drawn in the detail card, rebuilt whenever the selection or the
     * enhancement view changes.
     */
    private ObjectList detailWidgets = new ObjectList();

    private ActionButton firstButton;
    private ActionButton emptyButton;
    private ActionButton secondButton;
    private ActionButton secondaryButton;
    private ActionButton primaryButton;
    private ActionButton tertiaryButton;
    private ActionButton tooltip;

    public ItemMenu2( String label, Menu owner, byte value ) {
        this.owner = owner;
        this.label = label;
        this.items = null;
        this.lastIndex = value;
        // Maps the list type 0 to 6 onto a panel kind; any other value leaves kind as inherited.
        if (this.lastIndex == 0) {
            this.kind = 9;
        } else if (this.lastIndex == 1) {
            this.kind = 10;
        } else if (this.lastIndex == 2) {
            this.kind = 11;
        } else if (this.lastIndex == 3) {
            this.kind = 7;
        } else if (this.lastIndex == 4) {
            this.kind = 0;
        } else if (this.lastIndex == 5) {
            this.kind = 12;
        } else if (this.lastIndex == 6) {
            this.kind = 13;
        }

        // baseX is static, so creating a panel changes the row icon size for every ItemMenu2 drawn
        // afterwards.
        ItemPanel.baseX = 28;
        if (interactive) {
            ItemPanel.baseX = 32;
        }

        padding = 44;

        int contentH = 0;
        if (items != null) {
            contentH = items.size();
        }
        contentH = contentH * padding - innerHeight + (maxSlots * 3);
        scrollBar = new ScrollBar2(titleX, titleY, innerWidth, innerHeight,
                contentH, true);
        titleX = (owner.centerX + (listPanelWidth / 2) - innerWidth / 2) + 10;
        show();
        buildWidgets();
    }

    /**
     * When the list is empty, a single button with id 2 is shown. Type 3 creates its use, sell and
     * drop buttons here, but rebuildButtons adds them to widgets according to the selected item.
     * Other types get the id 0 and id 1 buttons at once. Soft-key bindings (middleButton,
     * leftButton) are assigned only outside tutorial mode; altButton and actionButton are set in
     * both cases.
     */
    private void buildWidgets() {
        tooltip = new ActionButton(Strings.tooltipLabel, 8, this);
        widgets.clear();
        if (items == null) {
            this.emptyButton = new ActionButton(Strings.emptyLabel, 2, this);
            HudPanel.positionButton(this.emptyButton, 0);
            this.widgets.add((Object) this.emptyButton);
            if (!GameState2.tutorialMode) {
                middleButton = this.emptyButton;
            }
            actionButton = this.emptyButton;
        } else {
            if (lastIndex == 3) {
                primaryButton = new ActionButton(Strings.useLabel, 3, this);
                HudPanel.positionButton(primaryButton, 0);
                secondaryButton = new ActionButton(Strings.sellLabel, 6, this);
                HudPanel.positionButton(secondaryButton, 1);
                tertiaryButton = new ActionButton(Strings.dropLabel, 5, this);
                HudPanel.positionButton(tertiaryButton, 1);
            } else {
                firstButton = new ActionButton(Strings.leftLabel, 0, this);
                HudPanel.positionButton(firstButton, 0);
                secondButton = new ActionButton(Strings.rightLabel, 1, this);
                HudPanel.positionButton(secondButton, 1);

                widgets.add(firstButton);
                widgets.add(secondButton);
                if (!GameState2.tutorialMode) {
                    leftButton = secondButton;
                    middleButton = firstButton;
                }
                altButton = secondButton;
                actionButton = firstButton;
            }
        }
    }

    /**
     * Each case sends its own command byte: 0 for id 0, 8 for id 1, 9 for id 2, 5 for id 3, 7 for
     * id 4, 6 for id 5 and 11 for id 6. The ids that act on an item pass its range and category
     * and return quietly when nothing is selected.
     */
    public void onClick( int id, int i ) {
        switch (id) {
            case 0:
                if (selectedItem == null) return;
                Network.instance().sendItemCommand((byte) 0, lastIndex, selectedItem.range, selectedItem.category, (short) 1);
                break;
            case 1:
                Network.instance().sendItemCommand((byte) 8, lastIndex, (short) 0, (byte) 0, (short) 1);
                break;
            case 2:
                Network.instance().sendItemCommand((byte) 9, lastIndex, (short) 0, (byte) 0, (short) 1);
                break;
            case 3:
                if (selectedItem == null) return;
                Network.instance().sendItemCommand((byte) 5, lastIndex, selectedItem.range, selectedItem.category, (short) 1);
                break;
            case 4:
                if (selectedItem == null) return;
                Network.instance().sendItemCommand((byte) 7, lastIndex, selectedItem.range, selectedItem.category, (short) 1);
                break;
            case 5:
                if (selectedItem == null) return;
                Network.instance().sendItemCommand((byte) 6, lastIndex, selectedItem.range, selectedItem.category, (short) 1);
                break;
            case 6:
                if (selectedItem == null) return;
                // Command 11 is sent only for category 3 items; every other category shows a
                // message and sends nothing.
                if (selectedItem.category == 3) {
                    Network.instance().sendItemCommand((byte) 11, lastIndex, selectedItem.range, selectedItem.category, (short) 1);
                } else {
                    GameState2.showMessage(Strings.notAllowedText);
                    return;
                }
                break;
            case 7:
            default:
                break;
            // Toggles the enhancement view: parameter 0 shows the selected item at the catalogue's
            // enhancement level and relabels the tooltip with the item's own level, and parameter
            // 1 goes back to the plain view. Each branch sets actionParam so that the next click
            // takes the other branch.
            case 8:
                if (selectedItem != null) {
                    // The catalogue entry is looked up by refId as a string and is used without a
                    // null check.
                    Item2 dataDefObjNew = (Item2) WorldScreen.mainScreen.itemTable.get(selectedItem.refId + "");
                    if (i == 0) {
                        ItemMenu3.pendingBonus = dataDefObjNew.enhanceLevel;
                        this.detailWidgets = Item2.buildEnhanceDiffAt(selectedItem, ItemMenu3.pendingBonus);
                        tooltip.label = "  +" + selectedItem.enhanceLevel;
                        tooltip.actionParam = 1;
                    } else if (i == 1) {
                        ItemMenu3.pendingBonus = 0;
                        this.detailWidgets = Item2.buildEnhanceDiff(selectedItem);
                        tooltip.label = "  +" + dataDefObjNew.enhanceLevel;
                        tooltip.actionParam = 0;
                    }
                }
        }
    }

    /**
     * While the screen is active, show() selects the first row; otherwise it leaves no row
     * selected (-1).
     */
    public void show() {
        buildWidgets();
        if (GameState2.isActive()) {
            enabledState = 0;
            updateSelection();
        } else {
            this.enabledState = -1;
        }
    }

    public void drawButtons( ScreenGraphics screen ) {
        GameState2.prepare(screen);

        HudPanel.drawSlotCard(screen, titleX, titleY, innerWidth, innerHeight - maxSlots, (byte) 0, 4);

        int y = maxSlots;

        // Buttons are drawn only when the current screen is in mode or in tutorial mode.
        if (widgets != null && GameState2.hasScreen()) {
            if (GameState2.currentScreen.isMode() || GameState2.tutorialMode) {
                for (int i = 0; i < widgets.size(); ++i) {
                    ActionButton btn = (ActionButton) widgets.get(i);
                    btn.render(screen, btn.posX, btn.posY);
                }
            }
        }

        if (items == null) {
            Fonts.fontLarge.drawText(screen, Strings.emptyTitle, titleX + 2 + (innerWidth / 2), titleY + (y) + baseX + 2, 2);
            GameState2.prepare(screen);
        } else {
            GameState2.prepare(screen);
            screen.setClip(titleX + 2, titleY + 1, innerWidth - 4,
                    innerHeight - 1 - maxSlots - 1);
            screen.noOpC();
            screen.noOpD();
            screen.translate(titleX, titleY);
            screen.translate(0, -scrollBar.offset);

            // only rows near the visible area are drawn, starting one row above it
            int firstVisible = scrollBar.offset / padding;
            firstVisible -= 1;

            int lastVisible = firstVisible + (innerHeight / padding) + 3;

            // y then equals maxSlots plus the top of the first drawn row, in translated list
            // coordinates.
            y += padding * firstVisible;

            for (int i = firstVisible; i < lastVisible; ++i, y += padding) {
                if (i >= 0 && i < items.size()) {
                    screen.setColor(0xffd6c7b8);
                    screen.drawRect(2, y + 1, innerWidth - 5, padding - 2);

                    if (enabledState == i && GameState2.currentScreen.isMode()) {
                        screen.setColor(0xffffffff);
                        screen.drawRect(3, y + 2, innerWidth - 7, padding - 4);
                    }
                    Item2 temp = (Item2) items.get(i);
                    final int itemOffsetX = 2 + (baseX / 2);
                    final int itemOffsetY = y + (baseX / 2) + 1;
                    temp.drawItem(screen, itemOffsetX, itemOffsetY, baseX);

                    final Font font = HudPanel.getFontForStyle(temp.row);
                    int textX = 2 + baseX + 2;
                    int textY = y + baseX / 2 - 3;

                    if (temp.category == 3) {
                        font.drawText(screen, temp.name, textX, textY, 0);
                    } else {
                        String ls = String.valueOf(temp.stack);
                        // Category 4 items with itemId 0 get an "M" after their count.
                        if (temp.category == 4 && temp.itemId == 0) {
                            ls += "M";
                        }

                        font.drawText(screen, ls + " x " + temp.name, textX, textY, 0);
                    }

                    Fonts.fontMedium.drawText(screen, (Strings.countLabel + " " + HudPanel.formatDecimal(temp.tier)), 2 + maxSlots, y + baseX, 0);

                    // For type 3 lists, the right column shows the category name unless the item's
                    // subCategory is 1 or out of range; every other case draws the item's state
                    // holder, such as a timer.
                    if (this.lastIndex == 3 && temp.subCategory != 1) {
                        if (temp.subCategory >= 0 && temp.subCategory < Strings.categoryNames.length) {
                            Fonts.fontMedium.drawText(screen, Strings.categoryNames[temp.subCategory], 2 + innerWidth - 6, y + baseX, 1);
                        }
                    } else {
                        temp.stateHolder.draw(screen, Fonts.fontSmall, 2 + innerWidth - 32, y + baseX);
                    }
                }
            }
            screen.noOpE();
            screen.noOpF();
            GameState2.prepare(screen);
            // The detail card and tooltip are drawn only after tickHide has set active.
            if (active && GameState2.currentScreen.isMode() && selectedItem != null) {
                drawItem(screen, selectedItem, detailWidgets, posX, posY, false, null, ItemMenu3.pendingBonus);
                if (tooltip != null) tooltip.renderAt(screen, tooltip.posX, tooltip.posY);
            }
        }

        int rx = GameCanvas.centerX - BattleScreen.noticeWidth / 2, ry = 0 + WorldScreen.noticeOffset;
        BattleScreen.drawNoticeBar(screen, rx, ry, false, 0);
    }

    public void onEnter() {
        Item2 temp;
        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                temp = (Item2) items.get(i);
                // Items counting down in subCategory 1 move to subCategory 3 once their remaining
                // time reaches zero or less.
                temp.stateHolder.tick();
                if (temp.stateHolder.remaining <= 0 && temp.subCategory == 1) {
                    temp.subCategory = 3;
                }
            }
        }

        scrollBar.update();
        if (selectedItem != null) {
            // Each frame with a selection moves the delay for showing the details forward.
            tickHide();
            // A sold item is dropped and the row at the same index is selected again, after
            // clamping.
            if (selectedItem.isSold) {
                selectedItem = null;
                updateSelection();
            }
        }
    }

    public void handleKeyInput() {
        // Holding key 0 or key 2 puts the current screen into mode 0 and consumes both keys.
        if (GameState2.isKeyHeld(0) || GameState2.isKeyHeld(2)) {
            GameState2.currentScreen.setMode((byte) 0);
            GameState2.consumeKey(0);
            GameState2.consumeKey(2);
        }

        boolean action = false;
        int state = enabledState;
        if (GameState2.isKeyHeld(1)) {
            --enabledState;
            GameState2.consumeKey(1);
            action = true;
        } else if (GameState2.isKeyHeld(3)) {
            ++enabledState;
            GameState2.consumeKey(3);
            action = true;
        }

        // An empty list forces the selection to -1 whatever keys were pressed.
        if (items == null) {
            enabledState = -1;
        } else if (action) {
            enabledState = HudPanel.clampIndex(enabledState, items.size() - 1, false);
            if (state != enabledState && enabledState >= 0) {
                if (GameState2.isActive()) {
                    // Scrolls so that the new row sits near the middle: with padding 44,
                    // innerHeight 200 and row 3 the offset is 132 - 100 + 22 = 54.
                    int tmp = enabledState * padding - innerHeight / 2;
                    if (enabledState > 0) tmp += padding / 2;
                    scrollBar.setOffset(tmp);
                }

                updateSelection();
                // Clearing active hides the detail card until tickHide counts five more calls.
                active = false;
            }
        }

        super.handleKeyInput();
        handleKeyButtons();
    }

    public void handlePointerInput() {
        scrollBar.reset();
        if (GameState2.pointerPressed && items != null && items.size() > 0
                && GameState2.isPointerIn(titleX, titleY, innerWidth, innerHeight)) {
            int tmp;
            // Converts the tap into a row in content coordinates: a tap 50 pixels below titleY
            // with scroll offset 40 gives 90 / 44 = row 2. The item is reselected only when that
            // row differs from the current one.
            if ((tmp = GameState2.pointerY - titleY + scrollBar.offset) / padding
                    == enabledState) {
                enabledState = tmp / padding;
            } else {
                enabledState = tmp / padding;
                updateSelection();
            }

            // The press is consumed so that the superclass and the buttons do not handle it again.
            GameState2.pointerPressed = false;
        }

        if (widgets != null) {
            for (int i = 0; i < widgets.size(); ++i) {
                ActionButton btn = (ActionButton) widgets.get(i);
                btn.checkClick();
            }
        }

        // The tooltip takes clicks only while the detail card is shown.
        if (active && tooltip != null) {
            tooltip.checkClick();
        }

        super.handlePointerInput();
    }

    /**
     * Places the detail card to the right of the list. The enhancement tooltip is handled only in
     * tutorial mode: it is moved off-screen unless the selected item is category 3 and its
     * requiredLevel is either the level cap or 0 or less. A new tooltip is created only when the
     * item's enhancement level differs from its catalogue entry.
     */
    public void onHidden() {
        placeAt(selectedItem, titleX + ItemPanel.listPanelWidth + 24, titleY + 2);
        if (!GameState2.tutorialMode) return;
        ItemMenu3.pendingBonus = 0;
        if (selectedItem == null || selectedItem.category != 3
                || selectedItem.requiredLevel != WorldScreen.mainScreen.levelCap && selectedItem.requiredLevel > 0) {
            if (tooltip != null) tooltip.setPlacement(-50, -50, HudPanel.badgeSprite, "");
            return;
        }
        Item2 dataDefObjNew = (Item2) WorldScreen.mainScreen.itemTable.get(selectedItem.refId + "");
        if (selectedItem.enhanceLevel != dataDefObjNew.enhanceLevel) {
            // This button takes the extra parameter 0, so its first click in onClick shows the
            // catalogue-level comparison.
            tooltip = new ActionButton(Strings.tooltipLabel, 8, 0, this);
            int height = selectedItem.panelHeight - selectedItem.overflowHeight;
            tooltip.setPlacement(posX + selectedItem.panelWidth - 10, posY + height - 10, HudPanel.badgeSprite,
                    "  +" + dataDefObjNew.enhanceLevel);
        } else {
            tooltip.setPlacement(-50, -50, HudPanel.badgeSprite, "");
        }
    }

    /**
     * Does nothing when no item is selected yet or when the row at enabledState already holds the
     * selection; otherwise it switches the selection and hides the details again.
     */
    public void onOpen() {
        Item2 dataDefObj;
        if (items == null || (dataDefObj = (Item2) items.get(enabledState)) == null
                || selectedItem == null || dataDefObj == selectedItem) return;
        selectedItem = dataDefObj;
        active = false;
    }

    /**
     * Clamps the index into the list before reading it, so a stale index after the list shrinks
     * picks the last row.
     */
    private void updateSelection() {
        if (items != null) {
            active = false;
            enabledState = HudPanel.clampIndex(enabledState, items.size() - 1, false);
            selectedItem = (Item2) items.get(enabledState);
            if (this.lastIndex == 3) {
                rebuildButtons();
            }

            detailWidgets = Item2.buildEnhanceDiff(selectedItem);
        }
    }

    /**
     * Clears every button binding first, so that an item with an unmatched subCategory leaves no
     * buttons. SubCategory 1 offers drop; 0, 3 and 4 offer use, plus sell for category 3; 2 offers
     * only use.
     */
    private void rebuildButtons() {
        if (this.lastIndex != 3) return;
        this.widgets.clear();
        altButton = null;
        this.actionButton = null;
        if (!GameState2.tutorialMode) {
            middleButton = null;
            leftButton = null;
            rightButton = null;
        }
        if (selectedItem == null) return;

        if (selectedItem.subCategory == 1) {
            this.widgets.add((Object) this.tertiaryButton);
            if (!GameState2.tutorialMode) {
                leftButton = this.tertiaryButton;
            }
            altButton = this.tertiaryButton;
        }
        if (selectedItem.subCategory == 0 || selectedItem.subCategory == 3 || selectedItem.subCategory == 4) {
            this.widgets.add((Object) this.primaryButton);
            if (selectedItem.category == 3) {
                this.widgets.add((Object) this.secondaryButton);
            }
            if (!GameState2.tutorialMode) {
                if (selectedItem.category == 3) {
                    leftButton = this.secondaryButton;
                }
                middleButton = this.primaryButton;
            }
            if (selectedItem.category == 3) {
                altButton = this.secondaryButton;
            }
            this.actionButton = this.primaryButton;
        }
        if (selectedItem.subCategory == 2) {
            this.widgets.add((Object) this.primaryButton);
            if (!GameState2.tutorialMode) {
                middleButton = this.primaryButton;
            }
            this.actionButton = this.primaryButton;
        }
    }

    /**
     * Content height is item count times row height minus the visible height plus three times
     * maxSlots; for example, 10 items at padding 44 with innerHeight 200 and maxSlots 10 give 440
     * - 200 + 30 = 270.
     */
    public void setItems( ObjectList val ) {
        this.items = val;
        int contentH = 0;
        if (items != null) {
            contentH = this.items.size();
        }
        contentH = contentH * this.padding - this.innerHeight + (maxSlots * 3);
        this.scrollBar = new ScrollBar2(titleX, this.titleY, this.innerWidth,
                this.innerHeight, contentH, true);
        this.buildWidgets();
        // Selection and button bindings are refreshed only when this panel is the owner's current
        // item menu, so background panels do not take over the soft keys.
        if (this == this.owner.itemMenu) {
            this.show();
            this.rebuildButtons();
        }
    }

    /**
     * Counts consecutive calls while the details are hidden; the fifth call shows them and runs
     * onHidden once. Calls made while they are shown keep the counter at zero.
     */
    public void tickHide() {
        if (!active) {
            ++hideTimer;
            if (hideTimer >= 5) {
                active = true;
                onHidden();
            }
        } else {
            hideTimer = 0;
        }
    }
}
