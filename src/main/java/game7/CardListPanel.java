/*
 * Scrollable item list shown for one of seven layers, where the player picks a row by key or touch
 * and sends the chosen action for that item through Network. onListChanged supplies the list,
 * rebuilds the scroll range and buttons, and reopens the panel when it is the owner's active
 * panel. refreshSelection clamps status and picks selectedCard, which feeds the preview diff list
 * and, on layer 3, the button set from rebuildButtons. onTick updates each item's stats and counts
 * a short delay through updateTimer before onTimerEnd places the detail popup. paintHud draws only
 * the rows near the scroll position, and draws the popup once it is active.
 */
package game7;

public final class CardListPanel
extends ItemTooltip {
    private ObjectList cards;
    private ScrollBar2 scrollBar;
    private GameItem selectedCard;
    private ObjectList widgets = new ObjectList();
    private ObjectList previewWidgets = new ObjectList();
    private ActionButton cardButton;
    private ActionButton sellButton;
    private ActionButton upgradeButtonA;
    private ActionButton mainButton;
    private ActionButton emptyButton;
    private ActionButton upgradeButtonB;
    private ActionButton infoLabel;
    private Parent owner;

    /**
     * The layer byte picks kind: layers 0 to 6 map to 9, 10, 11, 7, 0, 12 and 13; any other layer
     * leaves kind unchanged. baseX is the icon size, 28 or 32 under the modern UI, and listOffset
     * is the height of one row.
     */
    public CardListPanel(String string, Parent parent, byte by) {
        this.owner = parent;
        this.label = string;
        this.cards = null;
        this.layer = by;
        if (by == 0) {
            this.kind = 9;
        } else if (by == 1) {
            this.kind = 10;
        } else if (by == 2) {
            this.kind = 11;
        } else if (by == 3) {
            this.kind = 7;
        } else if (by == 4) {
            this.kind = 0;
        } else if (by == 5) {
            this.kind = 12;
        } else if (by == 6) {
            this.kind = 13;
        }
        this.baseX = 28;
        if (modernUi) {
            this.baseX = 32;
        }
        this.listOffset = 44;
        int n2 = 0;
        if (this.cards != null) {
            n2 = this.cards.size();
        }
        // cards was set to null just above, so n2 is 0 here and the range works out to 3 *
        // displayTime - contentHeight; for example, contentHeight 200 and displayTime 10 give
        // -170. onListChanged recomputes the range once a list arrives.
        int n3 = n2 * this.listOffset - this.contentHeight + this.displayTime * 3;
        this.scrollBar = new ScrollBar2(this.contentX, this.contentY, this.contentWidth, this.contentHeight, n3, true);
        // Centres the content on the owner: parent.centerX, plus half of panelWidth14, minus half
        // the content width, plus 10.
        this.contentX = parent.centerX + ItemTooltip.panelWidth14 / 2 - this.contentWidth / 2 + 10;
        this.open();
        this.createButtons();
    }

    /**
     * Chooses buttons for the current state. With no list there is only the buy-labelled button
     * (id 2). On layer 3 it creates the sell (id 3), repair (id 6) and equip (id 5) buttons but
     * leaves widgets empty, because rebuildButtons chooses which to show for each selection. Every
     * other layer gets the cancel-labelled (id 0) and use-labelled (id 1) buttons. Soft-key
     * bindings are assigned only when GameState.isModal is false.
     */
    private void createButtons() {
        // infoLabel is rebuilt on every call with id 8, the id that onPointerUp treats as the
        // bonus preview toggle.
        this.infoLabel = new ActionButton(Strings.cardInfo, 8, this);
        this.widgets.clear();
        if (this.cards == null) {
            this.emptyButton = new ActionButton(Strings.buyLabel, 2, this);
            UiRenderer.positionButton(this.emptyButton, 0);
            this.widgets.add(this.emptyButton);
            if (!GameState.isModal) {
                this.centerButton = this.emptyButton;
            }
            this.primaryButton = this.emptyButton;
        } else if (this.layer == 3) {
            this.mainButton = new ActionButton(Strings.sellLabel, 3, this);
            UiRenderer.positionButton(this.mainButton, 0);
            this.upgradeButtonA = new ActionButton(Strings.repairLabel, 6, this);
            UiRenderer.positionButton(this.upgradeButtonA, 1);
            this.upgradeButtonB = new ActionButton(Strings.equipLabel, 5, this);
            UiRenderer.positionButton(this.upgradeButtonB, 1);
        } else {
            this.cardButton = new ActionButton(Strings.cancelLabel, 0, this);
            UiRenderer.positionButton(this.cardButton, 0);
            this.sellButton = new ActionButton(Strings.useLabel, 1, this);
            UiRenderer.positionButton(this.sellButton, 1);
            this.widgets.add(this.cardButton);
            this.widgets.add(this.sellButton);
            if (!GameState.isModal) {
                this.leftButton = this.sellButton;
                this.centerButton = this.cardButton;
            }
            this.tertiaryButton = this.sellButton;
            this.primaryButton = this.cardButton;
        }
    }

    /**
     * Maps a button id to a network action. Ids 0, 3, 4 and 5 need a selection and send codes 0,
     * 5, 7 and 6 with the selected item's iconSize and category. Ids 1 and 2 send codes 8 and 9
     * with zeroed item fields. Id 6 sends code 11 only for category 3 items and shows
     * notAllowedMsg for any other category. Each send carries the panel's layer and a final short
     * of 1. Unknown ids do nothing.
     */
    @Override
    public final void onPointerUp(int buttonId, int n2) {
        switch (buttonId) {
            case 0: {
                if (this.selectedCard == null) {
                    return;
                }
                Network.instance().sendAction((byte)0, this.layer, this.selectedCard.iconSize, this.selectedCard.category, (short)1);
                return;
            }
            case 1: {
                Network.instance().sendAction((byte)8, this.layer, (short)0, (byte)0, (short)1);
                return;
            }
            case 2: {
                Network.instance().sendAction((byte)9, this.layer, (short)0, (byte)0, (short)1);
                return;
            }
            case 3: {
                if (this.selectedCard == null) {
                    return;
                }
                Network.instance().sendAction((byte)5, this.layer, this.selectedCard.iconSize, this.selectedCard.category, (short)1);
                return;
            }
            case 4: {
                if (this.selectedCard == null) {
                    return;
                }
                Network.instance().sendAction((byte)7, this.layer, this.selectedCard.iconSize, this.selectedCard.category, (short)1);
                return;
            }
            case 5: {
                if (this.selectedCard == null) {
                    return;
                }
                Network.instance().sendAction((byte)6, this.layer, this.selectedCard.iconSize, this.selectedCard.category, (short)1);
                return;
            }
            case 6: {
                if (this.selectedCard == null) {
                    return;
                }
                if (this.selectedCard.category == 3) {
                    Network.instance().sendAction((byte)11, this.layer, this.selectedCard.iconSize, this.selectedCard.category, (short)1);
                    return;
                }
                GameState.showMessage(Strings.notAllowedMsg);
                return;
            }
            case 8: {
                if (this.selectedCard == null) {
                    return;
                }
                // Finds the player's own item registered under the selected item's templateId
                // written as decimal text; for example, templateId 57 is looked up as "57".
                GameItem gameItem = (GameItem)GameScreen.player.itemsByName.findByName(new StringBuffer().append("").append(this.selectedCard.templateId).toString());
                // n2 toggles between two preview states. With 0, the preview is built at the
                // player's item bonusValue and infoLabel shows the selected item's bonus with
                // frame 1. With 1, bonusAmount drops to 0, the plain diff list returns, and
                // infoLabel shows the player's bonus with frame 0.
                if (n2 == 0) {
                    ItemActionMenu.bonusAmount = gameItem.bonusValue;
                    this.previewWidgets = GameItem.buildDiffListAtLevel(this.selectedCard, ItemActionMenu.bonusAmount);
                    this.infoLabel.label = new StringBuffer().append("  +").append(this.selectedCard.bonusValue).toString();
                    this.infoLabel.frame = 1;
                    return;
                }
                if (n2 == 1) {
                    ItemActionMenu.bonusAmount = 0;
                    this.previewWidgets = GameItem.buildDiffList(this.selectedCard);
                    this.infoLabel.label = new StringBuffer().append("  +").append(gameItem.bonusValue).toString();
                    this.infoLabel.frame = 0;
                }
                return;
            }
        }
    }

    /**
     * With input available, status resets to row 0 and a selection is picked at once; without
     * input, status -1 leaves no highlighted row and no selectedCard chosen here.
     */
    @Override
    public final void open() {
        this.createButtons();
        if (GameState.hasInput()) {
            this.status = 0;
            this.refreshSelection();
        } else {
            this.status = -1;
        }
    }

    @Override
    public final void paintHud(ScreenGraphics screenGraphics) {
        GameState.resetDrawState(screenGraphics);
        UiRenderer.drawCard(screenGraphics, this.contentX, this.contentY, this.contentWidth, this.contentHeight - this.displayTime, (byte)0, 4);
        int n2 = this.displayTime;
        // The on-screen buttons are drawn only on touch devices, and only while the mode is active
        // or the game is modal.
        if (this.widgets != null && GameState.hasTouch() && (GameScreen2.isModeActive() || GameState.isModal)) {
            for (int i2 = 0; i2 < this.widgets.size(); ++i2) {
                ActionButton actionButton;
                actionButton = (ActionButton)this.widgets.get(i2);
                actionButton.drawAt(screenGraphics, actionButton.posX, actionButton.posY);
            }
        }
        if (this.cards == null) {
            Fonts.headerFont.drawString(screenGraphics, Strings.emptyText, 2 + this.contentWidth / 2, n2 + this.baseX + 2, 2);
            GameState.resetDrawState(screenGraphics);
        } else {
            GameState.resetDrawState(screenGraphics);
            // Clips to the list interior, excluding the displayTime strip at the bottom, so rows
            // scrolled past either edge are cut off.
            screenGraphics.setClip(this.contentX + 2, this.contentY + 1, this.contentWidth - 4, this.contentHeight - 1 - this.displayTime - 1);
            ScreenGraphics.prepareCaches();
            ScreenGraphics.prepareBuffers();
            screenGraphics.translate(this.contentX, this.contentY);
            // After both translations, row i is drawn at y = displayTime + i * listOffset in list
            // space, shifted up by the scroll offset.
            screenGraphics.translate(0, -this.scrollBar.scrollOffset);
            // Visible window of rows: it starts one row above the scroll position and spans
            // contentHeight / listOffset + 3 rows. For example, scrollOffset 100, listOffset 44
            // and contentHeight 200 give n3 = 1 and n4 = 8, so rows 1 to 7 are drawn starting at y
            // = displayTime + 44. Indices outside the list, such as -1 near the top, are skipped
            // but still advance n2.
            int n3 = this.scrollBar.scrollOffset / this.listOffset - 1;
            int n4 = this.contentHeight / this.listOffset + 3 + n3;
            n2 += this.listOffset * n3;
            for (int i3 = n3; i3 < n4; ++i3) {
                GameItem gameItem;
                if (i3 >= 0 && i3 < this.cards.size()) {
                    screenGraphics.setColor(-2701384);
                    screenGraphics.drawRect(2, n2 + 1, this.contentWidth - 5, this.listOffset - 2);
                    // The white inner frame marks the row at status, but only while the mode is
                    // active.
                    if (this.status == i3 && GameScreen2.isModeActive()) {
                        screenGraphics.setColor(-1);
                        screenGraphics.drawRect(3, n2 + 2, this.contentWidth - 7, this.listOffset - 4);
                    }
                    gameItem = (GameItem)this.cards.get(i3);
                    gameItem.drawIcon(screenGraphics, 2 + this.baseX / 2, n2 + this.baseX / 2 + 1, this.baseX);
                    // Category 3 rows show only the name. Other rows prefix the level and " x ",
                    // and category 4 items with itemId 0 add "M" to the level; for example, level
                    // 5 becomes "5M x name".
                    if (gameItem.category == 3) {
                        UiRenderer.getFont(gameItem.subType).drawString(screenGraphics, gameItem.baseName, 2 + this.baseX + 2, n2 + this.baseX / 2 - 3, 0);
                    } else {
                        String string = String.valueOf(gameItem.level);
                        if (gameItem.category == 4 && gameItem.itemId == 0) {
                            string = new StringBuffer().append(string).append("M").toString();
                        }
                        UiRenderer.getFont(gameItem.subType).drawString(screenGraphics, new StringBuffer().append(string).append(" x ").append(gameItem.baseName).toString(), 2 + this.baseX + 2, n2 + this.baseX / 2 - 3, 0);
                    }
                    Fonts.tinyFont.drawString(screenGraphics, new StringBuffer().append(Strings.countLabel).append(" ").append(UiRenderer.formatScaled(gameItem.stamp)).toString(), 2 + this.displayTime, n2 + this.baseX, 0);
                    // On layer 3, items whose ownerFlag is not 1 show a status label indexed by
                    // ownerFlag, and only when that index lies inside statusLabels. All other rows
                    // draw their stats instead.
                    if (this.layer == 3 && gameItem.ownerFlag != 1) {
                        if (gameItem.ownerFlag >= 0 && gameItem.ownerFlag < Strings.statusLabels.length) {
                            Fonts.tinyFont.drawString(screenGraphics, Strings.statusLabels[gameItem.ownerFlag], 2 + this.contentWidth - 6, n2 + this.baseX, 1);
                        }
                    } else {
                        gameItem.stats.drawStats(screenGraphics, Fonts.smallFont, 2 + this.contentWidth - 32, n2 + this.baseX);
                    }
                }
                n2 += this.listOffset;
            }
            ScreenGraphics.prepareFonts();
            ScreenGraphics.prepareLayers();
            GameState.resetDrawState(screenGraphics);
            // The detail popup and the info label appear only after updateTimer has set active,
            // and only while the mode is active with a selection.
            if (this.active && GameScreen2.isModeActive() && this.selectedCard != null) {
                this.drawItem(screenGraphics, this.selectedCard, this.previewWidgets, this.popupX, this.popupY, false, null, ItemActionMenu.bonusAmount);
                if (this.infoLabel != null) {
                    this.infoLabel.drawSimple(screenGraphics, this.infoLabel.posX, this.infoLabel.posY);
                }
            }
        }
        NumberFormat.format(screenGraphics, GameCanvas.centerX - NumberFormat.labelWidth / 2, 0 + GameScreen.hintY, false, 0);
    }

    /**
     * Each tick updates every item's stats. An item with ownerFlag 1 whose stats value has fallen
     * to 0 or below switches to ownerFlag 3; on layer 3 this changes its row label and the buttons
     * offered the next time rebuildButtons runs.
     */
    @Override
    public final void onTick() {
        if (this.cards != null) {
            for (int i2 = 0; i2 < this.cards.size(); ++i2) {
                GameItem gameItem;
                gameItem = (GameItem)this.cards.get(i2);
                gameItem.stats.update();
                if (gameItem.stats.value > 0 || gameItem.ownerFlag != 1) continue;
                gameItem.ownerFlag = 3;
            }
        }
        this.scrollBar.update();
        if (this.selectedCard != null) {
            this.updateTimer();
            // A selected item marked dirty is dropped, and the row at the current status is picked
            // again.
            if (this.selectedCard.dirty) {
                this.selectedCard = null;
                this.refreshSelection();
            }
        }
    }

    @Override
    public final void handleKeys() {
        // Keys 0 and 2 clear the mode flag and are consumed here, so later key handling does not
        // see them.
        if (GameState.isKeyPressed(0) || GameState.isKeyPressed(2)) {
            GameScreen2.setModeFlag((byte)0);
            GameState.consumeKey(0);
            GameState.consumeKey(2);
        }
        boolean bl2 = false;
        int n2 = this.status;
        if (GameState.isKeyPressed(1)) {
            --this.status;
            GameState.consumeKey(1);
            bl2 = true;
        } else if (GameState.isKeyPressed(3)) {
            ++this.status;
            GameState.consumeKey(3);
            bl2 = true;
        }
        if (this.cards == null) {
            this.status = -1;
        } else if (bl2) {
            // Up and down move status by one and then clamp it to the list; a move that changes
            // the row to a valid index scrolls to it and re-picks the selection.
            this.status = UiRenderer.clampIndex(this.status, this.cards.size() - 1, false);
            if (n2 != this.status && this.status >= 0) {
                if (GameState.hasInput()) {
                    // Scroll target that places the row near mid-view: status * listOffset -
                    // contentHeight / 2, plus half a row for any row past the first. For example,
                    // status 5, listOffset 44 and contentHeight 200 give 220 - 100 + 22 = 142.
                    int n3 = this.status * this.listOffset - this.contentHeight / 2;
                    if (this.status > 0) {
                        n3 += this.listOffset / 2;
                    }
                    this.scrollBar.scrollTo(n3);
                }
                this.refreshSelection();
                // Clearing active hides the popup until updateTimer counts up again for the new
                // row.
                this.active = false;
            }
        }
        super.handleKeys();
        this.handleDefaultKeys();
    }

    @Override
    public final void handlePointerClicks() {
        this.scrollBar.handleClicks();
        if (GameState.touchPending && this.cards != null && this.cards.size() > 0 && GameState.isTouchIn(this.contentX, this.contentY, this.contentWidth, this.contentHeight)) {
            int n2;
            // Row index under the finger: (touchY - contentY + scrollOffset) / listOffset. For
            // example, touchY 150, contentY 50 and scrollOffset 100 give 200 / 44 = 4. Tapping the
            // current row keeps the selection; tapping any other row re-picks it, and
            // refreshSelection clamps an index past the end.
            if ((n2 = (GameState.touchY - this.contentY + this.scrollBar.scrollOffset) / this.listOffset) == this.status) {
                this.status = n2;
            } else {
                this.status = n2;
                this.refreshSelection();
            }
            // The touch is consumed so the base class does not handle it again.
            GameState.touchPending = false;
        }
        if (this.widgets != null) {
            for (int i2 = 0; i2 < this.widgets.size(); ++i2) {
                ((ActionButton)this.widgets.get(i2)).updateTouch();
            }
        }
        // The info label takes touches only while the popup is showing.
        if (this.active && this.infoLabel != null) {
            this.infoLabel.updateTouch();
        }
        super.handlePointerClicks();
    }

    @Override
    public final void onDestroy() {
        GameItem gameItem;
        // When a selection exists and the item at status is a different object, it becomes the
        // selection and the popup is hidden.
        if (this.cards != null && (gameItem = (GameItem)this.cards.get(this.status)) != null && this.selectedCard != null && gameItem != this.selectedCard) {
            this.selectedCard = gameItem;
            this.active = false;
        }
    }

    /**
     * Does nothing while there is no list. Otherwise it hides the popup, clamps status, takes that
     * item as selectedCard, rebuilds the layer 3 buttons, and rebuilds the preview diff list for
     * the new item.
     */
    private void refreshSelection() {
        if (this.cards != null) {
            this.active = false;
            this.status = UiRenderer.clampIndex(this.status, this.cards.size() - 1, false);
            this.selectedCard = (GameItem)this.cards.get(this.status);
            if (this.layer == 3) {
                this.rebuildButtons();
            }
            this.previewWidgets = GameItem.buildDiffList(this.selectedCard);
        }
    }

    /**
     * On layer 3 only, it clears the shown buttons and the soft-key bindings and then adds buttons
     * according to the selected item's ownerFlag. Flag 1 gets the equip button. Flags 0, 3 and 4
     * get the sell button, plus the repair button for category 3. Flag 2 gets only the sell
     * button. With any other flag, or with no selection, no buttons are shown.
     */
    private void rebuildButtons() {
        if (this.layer == 3) {
            this.widgets.clear();
            if (!GameState.isModal) {
                this.centerButton = null;
                this.leftButton = null;
                this.rightButton = null;
            }
            if (this.selectedCard != null) {
                if (this.selectedCard.ownerFlag == 1) {
                    this.widgets.add(this.upgradeButtonB);
                    if (!GameState.isModal) {
                        this.leftButton = this.upgradeButtonB;
                    }
                    this.tertiaryButton = this.upgradeButtonB;
                }
                if (this.selectedCard.ownerFlag == 0 || this.selectedCard.ownerFlag == 3 || this.selectedCard.ownerFlag == 4) {
                    this.widgets.add(this.mainButton);
                    if (this.selectedCard.category == 3) {
                        this.widgets.add(this.upgradeButtonA);
                    }
                    if (!GameState.isModal) {
                        if (this.selectedCard.category == 3) {
                            this.leftButton = this.upgradeButtonA;
                        }
                        this.centerButton = this.mainButton;
                    }
                    if (this.selectedCard.category == 3) {
                        this.tertiaryButton = this.upgradeButtonA;
                    }
                    this.primaryButton = this.mainButton;
                }
                if (this.selectedCard.ownerFlag == 2) {
                    this.widgets.add(this.mainButton);
                    if (!GameState.isModal) {
                        this.centerButton = this.mainButton;
                    }
                    this.primaryButton = this.mainButton;
                }
            }
        }
    }

    /**
     * Takes the new list and recomputes the scroll range. For example, 10 items, listOffset 44,
     * contentHeight 200 and displayTime 10 give 440 - 200 + 30 = 270. The panel reopens and its
     * layer 3 buttons are rebuilt only when it is the owner's active panel.
     */
    @Override
    public final void onListChanged(ObjectList objectList) {
        this.cards = objectList;
        int n2 = 0;
        if (this.cards != null) {
            n2 = this.cards.size();
        }
        int n3 = n2 * this.listOffset - this.contentHeight + this.displayTime * 3;
        this.scrollBar = new ScrollBar2(this.contentX, this.contentY, this.contentWidth, this.contentHeight, n3, true);
        this.createButtons();
        if (this == this.owner.activePanel) {
            this.open();
            this.rebuildButtons();
        }
    }

    /**
     * Counts ticks while the popup is hidden; on reaching 5 it shows the popup and calls
     * onTimerEnd once. While the popup is shown, the counter stays at 0, so the next hidden period
     * starts counting from zero.
     */
    public final void updateTimer() {
        if (!this.active) {
            ++this.timer;
            if (this.timer >= 5) {
                this.active = true;
                this.onTimerEnd();
            }
        } else {
            this.timer = 0;
        }
    }

    @Override
    public final void onTimerEnd() {
        // The popup is placed to the right of the list, panelWidth14 + 24 past contentX and 2
        // below contentY.
        this.placePopup(this.selectedCard, this.contentX + ItemTooltip.panelWidth14 + 24, this.contentY + 2);
        if (GameState.isModal) {
            ItemActionMenu.bonusAmount = 0;
            // The bonus label is moved off-screen to (-50, -50) unless the selection is a category
            // 3 item whose bonusTier equals the player's currentTier or is not positive.
            if (this.selectedCard == null || this.selectedCard.category != 3 || this.selectedCard.bonusTier != GameScreen.player.currentTier && this.selectedCard.bonusTier > 0) {
                if (this.infoLabel != null) {
                    this.infoLabel.setTarget(-50, -50, UiRenderer.uiAnim51, "");
                }
                return;
            }
            GameItem gameItem;
            gameItem = (GameItem)GameScreen.player.itemsByName.findByName(new StringBuffer().append("").append(this.selectedCard.templateId).toString());
            // When the selected item's bonus differs from the player's own copy, a new label is
            // placed near the popup's lower right: x = popupX + panelWidth - 10 and y = popupY +
            // panelHeight - scrollOffset - 10. It shows "  +" followed by the player's bonus.
            if (this.selectedCard.bonusValue != gameItem.bonusValue) {
                this.infoLabel = new ActionButton(Strings.cardInfo, 8, 0, this);
                int n2 = this.selectedCard.panelHeight - this.selectedCard.scrollOffset;
                this.infoLabel.setTarget(this.popupX + this.selectedCard.panelWidth - 10, this.popupY + n2 - 10, UiRenderer.uiAnim51, new StringBuffer().append("  +").append(gameItem.bonusValue).toString());
            } else {
                this.infoLabel.setTarget(-50, -50, UiRenderer.uiAnim51, "");
            }
        }
    }
}
