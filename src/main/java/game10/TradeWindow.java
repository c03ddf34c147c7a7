/*
 * Trade screen with a scrollable grid of Hero.entityList items on the left and eight offer slots
 * on the right. Slots 0 to 3 hold the seller's items and slots 4 to 7 the buyer's. cursorLocked
 * picks the region that keys and selection act on: 0 for the grid and 1 for the slots. layoutSlots
 * must run first, since it creates both Actor objects, the buttons and all position tables.
 * Buttons report their tags to onClick, which either opens a name or count dialog or sends a
 * network message; seller.tradeState (0, 1 or 2) decides which buttons are offered and which
 * borders are drawn. Each onEnter turns an actor's pendingText into a speech bubble, and
 * drawFooter draws those bubbles.
 */
package game10;

public final class TradeWindow extends UnitGridPanel
{
    /**
     * Named after the main screen and cut to 8 characters plus "..." when the name is longer than
     * 12. Its items fill slots 0 to 3, and its tradeState picks the buttons.
     */
    public Actor seller;
    /**
     * Its items fill slots 4 to 7, and its name and gold are drawn below the seller's.
     */
    public Actor buyer;
    /**
     * Four x,y anchors, in this order: seller name, seller gold, buyer name, buyer gold.
     */
    private int[][] labelPositions;
    private ActionButton confirmButton;
    private ActionButton addButton;
    private ActionButton removeButton;
    private ActionButton tradeButton;
    private ActionButton unaddButton;
    private ActionButton optionsButton;
    private ChoiceDialog dialog;
    /**
     * Top-left corner of the two-row, four-column slot block to the right of the grid.
     */
    private int slotX;
    private int slotY;
    public static TradeWindow instance;
    
    static {
        Static.regClass(21);
        cinitclone();
    }
    
    public TradeWindow() {
        super((byte)6, 1);
    }
    
    @Override
    public final void layoutSlots(final byte b, final int n) {
        // Shrinks cells so eight fit in the width minus 30. For example, width 270 with cellSize
        // 40 becomes 240 / 8 = 30.
        if (this.cellSize << 3 > this.width - 30) {
            this.cellSize = (this.width - 30) / 8;
        }
        // Cuts the grid width down to whole cells. For example, 200 with cellSize 30 becomes 180.
        this.gridWidth -= this.gridWidth % this.cellSize;
        // Centres the slot block in the area right of the grid. (cellSize + 2) << 1 is half the
        // width of four spaced cells, and 5 more pixels are added.
        this.slotX = this.originX + this.gridWidth + (this.width - this.gridWidth) / 2 - (this.cellSize + 2 << 1) + 5;
        this.slotY = this.gridY;
        final boolean b2 = true;
        this.labelPositions = new int[4][2];
        this.labelPositions[0][0] = this.slotX;
        // Writing to index length - 1 sets the y value, which is index 1 for these two-element
        // rows.
        this.labelPositions[0][this.labelPositions[0].length - 1] = this.slotY;
        this.labelPositions[1][0] = this.slotX;
        this.labelPositions[1][this.labelPositions[1].length - 1] = this.slotY + 18 + this.cellSize + 1;
        this.labelPositions[2][0] = this.slotX;
        this.labelPositions[2][this.labelPositions[2].length - 1] = this.slotY + 18 + this.cellSize + 13;
        this.labelPositions[3][0] = this.slotX;
        // The buyer's gold sits one full seller row, 18 + cellSize + 15, plus another cellSize +
        // 18 below slotY.
        this.labelPositions[3][this.labelPositions[3].length - 1] = this.slotY + 18 + this.cellSize + 15 + this.cellSize + 18;
        final boolean b3 = true;
        this.slotPositions = new int[8][2];
        int n2 = 0;
        while (n2 < this.slotPositions.length) {
            // Slot i goes in column i % 4 and row i / 4. The rows are 30 + cellSize apart, and the
            // first starts 15 below slotY to leave room for the name. For example, i = 5 with
            // cellSize 30 gives x = slotX + 32 and y = slotY + 75.
            this.slotPositions[n2][0] = this.slotX + n2 % 4 * (this.cellSize + 2);
            this.slotPositions[n2][this.slotPositions[n2].length - 1] = this.slotY + 15 + n2 / 4 * (30 + this.cellSize);
            ++n2;
        }
        this.columns = this.gridWidth / this.cellSize;
        // The scroll range covers ceil(detectRange / columns) rows minus the visible height. For
        // example, detectRange 20 with 6 columns needs 4 rows, so 4 * cellSize - gridHeight.
        this.scroller = new ScrollBar2(this.gridX, this.gridY, this.gridWidth, this.gridHeight, ((Hero.detectRange - 1) / this.columns + 1) * this.cellSize - this.gridHeight, true);
        this.seller = new Actor();
        this.seller.name = WorldScreen.mainScreen.name;
        if (this.seller.name.length() > 12) {
            this.seller.name = WorldScreen.mainScreen.name.substring(0, 8) + "...";
        }
        this.buyer = new Actor();
        this.dialog = new ChoiceDialog();
        // These tags, 0 to 8 and -1, are the cases handled in onClick.
        this.primaryButton = new ActionButton(Strings.labelPrimary, 0, this);
        this.addButton = new ActionButton(Strings.labelAdd, 1, this);
        this.confirmButton = new ActionButton(Strings.labelConfirm, 2, this);
        this.removeButton = new ActionButton(Strings.labelRemove, 4, this);
        this.unaddButton = new ActionButton(Strings.labelUnadd, 5, this);
        this.tradeButton = new ActionButton(Strings.labelTrade, 6, this);
        this.optionsButton = new ActionButton(Strings.labelOptions, 8, this);
        this.backButton = new ActionButton(Strings.labelBack, -1, this);
        // In touch mode the buttons get fixed positions along the bottom and next to the seller's
        // name, and only trade, add and confirm start in children.
        if (GameState2.touchMode) {
            this.backButton.setPlacement(this.originX + this.width - 15, this.originY - 15 + 10 + 8, ItemPanel.fontTitle, "");
            this.addButton.setPlacement(this.originX + this.gridWidth + (this.width - this.gridWidth) / 2 - 4 + ActionButton.defaultBoxWidth / 2 + 7, this.originY + this.height - ActionButton.defaultBoxHeight / 2 - 5, (AnimatedSprite)null, this.addButton.label);
            this.confirmButton.setPlacement(this.originX + this.gridWidth + (this.width - this.gridWidth) / 2 - ActionButton.defaultBoxWidth / 2 + 4 + 7, this.originY + this.height - ActionButton.defaultBoxHeight / 2 - 5, (AnimatedSprite)null, this.confirmButton.label);
            this.children.add(this.addButton);
            this.children.add(this.confirmButton);
            this.unaddButton.setPlacement(this.originX + this.gridWidth + (this.width - this.gridWidth) / 2 + ActionButton.defaultBoxWidth / 2 - 4, this.originY + this.height - ActionButton.defaultBoxHeight / 2 - 5, (AnimatedSprite)null, this.unaddButton.label);
            this.removeButton.setPlacement(this.originX + this.gridWidth + (this.width - this.gridWidth) / 2 - ActionButton.defaultBoxWidth / 2 + 4 + 5, this.originY + this.height - ActionButton.defaultBoxHeight / 2 - 5, (AnimatedSprite)null, this.removeButton.label);
            this.tradeButton.setPlacement(this.slotX + Fonts.fontName.stringWidth(this.seller.name) + 13, this.slotY + 4, new AnimatedSprite(BattleScreen.otherSprites[1], GameImage.scaledWidth(BattleScreen.otherSprites[1].image), GameImage.scaledHeight(BattleScreen.otherSprites[1].image) / 2), "");
            this.children.add(this.tradeButton);
            this.updateButtons();
        }
        // One shared unit entry per slot position, so eight in total.
        UnitGridPanel.slotUnits = new Item2[this.slotPositions.length];
        this.title = Strings.labelRemove;
        if (!GameState2.touchMode) {
            this.rightButton = this.backButton;
            this.leftButton = this.primaryButton;
        }
        this.altButton = this.primaryButton;
        this.actionButton = this.optionsButton;
        this.menuButton = this.backButton;
    }
    
    /**
     * Sets stackCount to 1 on every current child, and is run after each rebuild of the children
     * list.
     */
    private void updateButtons() {
        for (int i = 0; i < this.children.size(); ++i) {
            ((ActionButton)this.children.get(i)).stackCount = 1;
        }
    }
    
    @Override
    public final void onClick(int n, final int tag) {
        // n is the button tag; tag is the extra value that only the tag-3 OK buttons carry, 0 from
        // confirm or 1 from primary.
        switch (n) {
            // The options menu offers trade plus the same buttons, by seller.tradeState, that
            // setSelection adds in touch mode; the trade label is restored here because onEnter
            // clears it in touch mode.
            case 8: {
                final ObjectList objectList = new ObjectList();
                this.tradeButton.label = Strings.labelTrade;
                objectList.add(this.tradeButton);
                if (this.seller.tradeState == 0) {
                    objectList.add(this.confirmButton);
                    objectList.add(this.addButton);
                }
                else if (this.seller.tradeState == 1) {
                    objectList.add(this.removeButton);
                    objectList.add(this.unaddButton);
                }
                else if (this.seller.tradeState == 2) {
                    objectList.add(this.unaddButton);
                }
                GameState2.menuScreen.showList(objectList, 2, Strings.titleTrade);
                break;
            }
            case 6: {
                // Opens the name prompt, whose button carries tag 7.
                this.dialog.showMessage(Strings.promptName, new ActionButton(Strings.labelCancel, 7, this), false, Strings.labelTrade);
                GameState2.activeDialog = this.dialog;
                break;
            }
            case 7: {
                final String text;
                // Non-empty text is sent as message 2 and stored as the seller's pendingText, so
                // the next onEnter shows it in a bubble. A new dialog replaces the used one in any
                // case.
                if ((text = this.dialog.singleButton.getText()) != null && text.length() > 0) {
                    Network.instance().send((byte)2, (short)0, (byte)0, 1, text);
                    this.seller.pendingText = text;
                }
                GameState2.closeDialog();
                this.dialog = new ChoiceDialog();
                break;
            }
            case 4: {
                // Tags 4 and 1 only send messages 4 and 3 with no text.
                Network.instance().send((byte)4, (short)0, (byte)0, 1, "");
                break;
            }
            case 1: {
                Network.instance().send((byte)3, (short)0, (byte)0, 1, "");
                break;
            }
            case 5: {
                // Sends message 5 and then leaves the screen, to the parent's parent if there is a
                // parent, otherwise through the navigator. Back, tag -1, does the same in the
                // reverse order.
                Network.instance().send((byte)5, (short)0, (byte)0, 1, "");
                if (this.parent != null) {
                    this.parent.setParent(this.parent.parent);
                    break;
                }
                GameState2.navigator.enter();
                break;
            }
            case 2: {
                // The count prompt's OK button carries tag 3 with extra value 0, so case 3 sends
                // the count with item 0 and category 6.
                this.dialog.showMessage(Strings.promptCount, new ActionButton(Strings.labelOk, 3, 0, this), true, Strings.labelConfirm);
                GameState2.activeDialog = this.dialog;
                break;
            }
            case 3: {
                try {
                    // A negative number or text that fails to parse is sent as 0.
                    if ((n = Integer.parseInt(this.dialog.singleButton.getText())) < 0) {
                        n = 0;
                    }
                }
                catch (Exception ex) {
                    n = 0;
                }
                if (tag == 0) {
                    Network.instance().send((byte)1, (short)0, (byte)6, n, "");
                }
                else if (tag == 1) {
                    // Extra value 1 comes from the primary action and sends the count for the
                    // selected unit's id and category.
                    Network.instance().send((byte)1, this.selectedUnit.itemId, this.selectedUnit.category, n, "");
                }
                GameState2.closeDialog();
                this.dialog = new ChoiceDialog();
                break;
            }
            case 0: {
                if (this.selectedUnit != null) {
                    // An item that is not category 3 and not yet in the seller's offer first asks
                    // for a count. Category 3 items, or items already offered, are sent at once
                    // with count 1.
                    if (this.selectedUnit.category != 3 && !this.containsItem(this.selectedUnit)) {
                        this.dialog.showMessage(Strings.labelMessage, new ActionButton(Strings.labelOk, 3, 1, this), true, Strings.labelContinue);
                        GameState2.activeDialog = this.dialog;
                        break;
                    }
                    Network.instance().send((byte)1, this.selectedUnit.itemId, this.selectedUnit.category, 1, "");
                    break;
                }
                break;
            }
            case -1: {
                if (this.parent != null) {
                    this.parent.setParent(this.parent.parent);
                }
                else {
                    GameState2.navigator.enter();
                }
                Network.instance().send((byte)5, (short)0, (byte)0, 1, "");
                break;
            }
        }
    }
    
    @Override
    public final void drawBackdrop(final ScreenGraphics screenGraphics) {
        Fonts.fontName.drawText(screenGraphics, this.seller.name, this.labelPositions[0][0], this.labelPositions[0][1], 0);
        // Frame 0 of sprite13 is centred half a frame to the right of the gold anchor, and the
        // gold value follows one pixel after it.
        HudPanel.sprite13.drawFrame(0, this.labelPositions[1][0] + HudPanel.sprite13.frameWidth / 2, this.labelPositions[1][1] + 5, 0, 3, screenGraphics);
        Fonts.fontPrice.drawText(screenGraphics, HudPanel.formatDecimal(this.seller.gold), this.labelPositions[1][0] + HudPanel.sprite13.frameWidth + 1, this.labelPositions[1][1], 0);
        Fonts.fontName.drawText(screenGraphics, this.buyer.name, this.labelPositions[2][0], this.labelPositions[2][1], 0);
        HudPanel.sprite13.drawFrame(0, this.labelPositions[3][0] + HudPanel.sprite13.frameWidth / 2, this.labelPositions[3][1] + 5, 0, 3, screenGraphics);
        Fonts.fontPrice.drawText(screenGraphics, HudPanel.formatDecimal(this.buyer.gold), this.labelPositions[3][0] + HudPanel.sprite13.frameWidth + 1, this.labelPositions[3][1], 0);
        // When tradeState is above 0 the row gets a border, and state 2 adds a second border one
        // pixel further out. Each border spans four spaced cells plus padding.
        if (this.seller.tradeState > 0) {
            screenGraphics.setColor(-65536);
            screenGraphics.drawRect(this.slotX - 2, this.slotY - 2 + 15, (this.cellSize + 2 << 2) + 4, this.cellSize + 4);
        }
        if (this.seller.tradeState == 2) {
            screenGraphics.setColor(-16776961);
            screenGraphics.drawRect(this.slotX - 3, this.slotY - 3 + 15, (this.cellSize + 2 << 2) + 6, this.cellSize + 6);
        }
        if (this.buyer.tradeState > 0) {
            screenGraphics.setColor(-65536);
            // The buyer row sits at slotY + 15 + (30 + cellSize), matching the slot row offset set
            // in layoutSlots.
            screenGraphics.drawRect(this.slotX - 2, this.slotY - 2 + 45 + this.cellSize, (this.cellSize + 2 << 2) + 4, this.cellSize + 4);
        }
        if (this.buyer.tradeState == 2) {
            screenGraphics.setColor(-16776961);
            screenGraphics.drawRect(this.slotX - 3, this.slotY - 3 + 45 + this.cellSize, (this.cellSize + 2 << 2) + 6, this.cellSize + 6);
        }
    }
    
    @Override
    public final void drawSlots(final ScreenGraphics screenGraphics) {
        // All eight empty slot cards are drawn first, then the seller's items at slot j and the
        // buyer's at slot k + 4; category 3 items also get an icon drawn under them.
        for (int i = 0; i < this.slotPositions.length; ++i) {
            HudPanel.drawSlotCard(screenGraphics, this.slotPositions[i][0], this.slotPositions[i][this.slotPositions[i].length - 1], this.cellSize, this.cellSize, (byte)1, 3);
        }
        for (int j = 0; j < this.seller.items.size(); ++j) {
            final Item2 item2;
            if ((item2 = (Item2)this.seller.items.get(j)).category == 3) {
                item2.drawIcon(screenGraphics, this.slotPositions[j][0] + this.cellSize / 2, this.slotPositions[j][this.slotPositions[j].length - 1] + this.cellSize / 2, this.cellSize);
            }
            item2.drawItem(screenGraphics, this.slotPositions[j][0] + this.cellSize / 2, this.slotPositions[j][this.slotPositions[j].length - 1] + this.cellSize / 2, this.cellSize);
        }
        for (int k = 0; k < this.buyer.items.size(); ++k) {
            final Item2 item3;
            if ((item3 = (Item2)this.buyer.items.get(k)).category == 3) {
                item3.drawIcon(screenGraphics, this.slotPositions[k + 4][0] + this.cellSize / 2, this.slotPositions[k + 4][this.slotPositions[k + 4].length - 1] + this.cellSize / 2, this.cellSize);
            }
            item3.drawItem(screenGraphics, this.slotPositions[k + 4][0] + this.cellSize / 2, this.slotPositions[k + 4][this.slotPositions[k + 4].length - 1] + this.cellSize / 2, this.cellSize);
        }
        // Only in slot mode is the selected slot framed; the inner second frame is left out while
        // GameState2.cursorHidden is set.
        if (this.cursorLocked == 1) {
            for (int l = 0; l < this.slotPositions.length; ++l) {
                if (this.selectedIndex == l) {
                    screenGraphics.setColor(-1);
                    screenGraphics.drawRect(this.slotPositions[l][0] + 1, this.slotPositions[l][this.slotPositions[l].length - 1] + 1, this.cellSize - 2, this.cellSize - 2);
                    if (!GameState2.cursorHidden) {
                        screenGraphics.drawRect(this.slotPositions[l][0] + 2, this.slotPositions[l][this.slotPositions[l].length - 1] + 2, this.cellSize - 4, this.cellSize - 4);
                    }
                }
            }
        }
    }
    
    @Override
    public final void drawFooter(final ScreenGraphics screenGraphics) {
        // Drawn last so the speech bubbles lie over the slots and labels.
        if (this.seller.bubble != null) {
            this.seller.bubble.drawButtons(screenGraphics);
        }
        if (this.buyer.bubble != null) {
            this.buyer.bubble.drawButtons(screenGraphics);
        }
    }
    
    @Override
    public final void drawMergeHighlight(final ScreenGraphics screenGraphics, final int n, final int n2, final Item2 item2) {
        // Marks grid items already in the seller's offer. The first call only loads the image and
        // returns, so the mark shows from the next frame.
        if (this.containsItem(item2)) {
            if (HudPanel.image14 == null) {
                HudPanel.image14 = GameImage.loadFromPath("/interface/icontrade2.png");
                return;
            }
            screenGraphics.drawImage(HudPanel.image14, n, n2, 36);
        }
    }
    
    @Override
    public final void onEnter() {
        // Bubbles are refreshed every frame. In touch mode the trade button's label is cleared
        // whenever the menu is closed, so it shows only as its sprite.
        super.onEnter();
        this.updateBubble(this.seller);
        this.updateBubble(this.buyer);
        if (GameState2.touchMode && !GameState2.menuScreen.isOpen && this.tradeButton.label.length() > 0) {
            this.tradeButton.label = "";
        }
    }
    
    @Override
    public final void handleKeyInput() {
        boolean refreshSelection = false;
        // Grid mode: key 0 moves left, 2 right, 1 up a row and 3 down a row. Moving right from the
        // last column or the last item switches to slot mode at slot 0.
        if (this.cursorLocked == 0) {
            if (GameState2.keyPressed(0)) {
                // No lower bound is checked here; refreshSelection clamps the index afterwards.
                --this.selectedIndex;
                GameState2.markKeyUsed(0);
                refreshSelection = true;
            }
            else if (GameState2.keyPressed(2)) {
                if (this.selectedIndex % this.columns == this.columns - 1 || this.selectedIndex >= Hero.entityList.size() - 1) {
                    this.cursorLocked = 1;
                    this.selectedIndex = 0;
                }
                else {
                    ++this.selectedIndex;
                }
                GameState2.markKeyUsed(2);
                refreshSelection = true;
            }
            else if (GameState2.keyPressed(1)) {
                if (this.selectedIndex >= this.columns) {
                    this.selectedIndex -= this.columns;
                }
                GameState2.markKeyUsed(1);
                refreshSelection = true;
            }
            else if (GameState2.keyPressed(3)) {
                if (this.selectedIndex < Hero.entityList.size() - this.columns) {
                    this.selectedIndex += this.columns;
                }
                GameState2.markKeyUsed(3);
                refreshSelection = true;
            }
        }
        else if (this.cursorLocked == 1) {
            // Slot mode: moving left from column 0 returns to grid index 0, moving right stops at
            // column 3, and up or down moves between the seller row (0 to 3) and the buyer row (4
            // to 7).
            if (GameState2.keyPressed(0)) {
                if (this.selectedIndex % 4 == 0) {
                    this.cursorLocked = 0;
                    this.selectedIndex = 0;
                }
                else {
                    --this.selectedIndex;
                }
                GameState2.markKeyUsed(0);
                refreshSelection = true;
            }
            else if (GameState2.keyPressed(2)) {
                if (this.selectedIndex % 4 < 3) {
                    ++this.selectedIndex;
                    // A refresh is requested only when the index actually changed.
                    refreshSelection = true;
                }
                GameState2.markKeyUsed(2);
            }
            else if (GameState2.keyPressed(1)) {
                if (this.selectedIndex >= 4) {
                    this.selectedIndex -= 4;
                }
                GameState2.markKeyUsed(1);
                refreshSelection = true;
            }
            else if (GameState2.keyPressed(3)) {
                if (this.selectedIndex < 4) {
                    this.selectedIndex += 4;
                }
                GameState2.markKeyUsed(3);
                refreshSelection = true;
            }
        }
        if (refreshSelection) {
            this.refreshSelection();
        }
        super.handleKeyInput();
        this.handleKeyButtons();
    }
    
    @Override
    public final void handlePointerInput() {
        // A pointer outside the grid is tested against each slot and switches to slot mode on a
        // hit. A pointer inside the grid switches back to grid mode and leaves the grid hit to the
        // superclass.
        if (!GameState2.isPointerOver(this.gridX, this.gridY, this.gridWidth, this.gridHeight)) {
            for (int i = 0; i < this.slotPositions.length; ++i) {
                if (GameState2.isPointerOver(this.slotPositions[i][0], this.slotPositions[i][this.slotPositions[i].length - 1], this.cellSize, this.cellSize)) {
                    this.cursorLocked = 1;
                    this.selectedIndex = i;
                    this.refreshSelection();
                    break;
                }
            }
        }
        else {
            this.cursorLocked = 0;
        }
        super.handlePointerInput();
    }
    
    @Override
    public final void refreshSelection() {
        this.autoPlacePending = false;
        if (this.cursorLocked == 0) {
            // Grid mode clamps the index against the last entity index. Without touch mode it
            // scrolls the selected row to about the middle of the view, for example row 3 with
            // cellSize 30 and height 200 gives 120 - 100 = 20.
            this.selectedIndex = HudPanel.clampIndex(this.selectedIndex, Hero.entityList.size() - 1, false);
            if (!GameState2.touchMode) {
                this.scroller.scrollTo((this.selectedIndex / this.columns + 1) * this.cellSize - this.height / 2);
            }
        }
        // A negative index builds no selection and leaves the buttons as they were.
        if (this.selectedIndex >= 0) {
            this.setSelection(this.buildSelection());
        }
    }
    
    @Override
    public final ObjectList buildSelection() {
        ObjectList objectList = null;
        // Grid mode keeps the previous unit when the entry is null, switches the primary label
        // when the item is already offered, and returns the player skill buttons. Slot mode picks
        // the seller's or buyer's item, or null for an empty slot, and returns null so only the
        // fixed buttons appear.
        if (this.cursorLocked == 0) {
            final Item2 selectedUnit;
            if ((selectedUnit = (Item2)Hero.entityList.get(this.selectedIndex)) != null) {
                this.selectedUnit = selectedUnit;
            }
            if (this.selectedUnit != null) {
                this.primaryButton.label = Strings.labelPrimary;
                if (this.containsItem(this.selectedUnit)) {
                    this.primaryButton.label = Strings.labelPrimaryAlt;
                }
                objectList = Item2.getPlayerSkills();
            }
        }
        else if (this.cursorLocked == 1) {
            this.selectedUnit = null;
            if (this.selectedIndex < 4) {
                Item2 selectedUnit2;
                if (this.selectedIndex < this.seller.items.size() && (selectedUnit2 = (Item2)this.seller.items.get(this.selectedIndex)) != null) {
                    this.selectedUnit = selectedUnit2;
                }
            }
            else {
                Item2 selectedUnit3;
                if (this.selectedIndex < 8 && this.selectedIndex - 4 < this.buyer.items.size() && (selectedUnit3 = (Item2)this.buyer.items.get(this.selectedIndex - 4)) != null) {
                    this.selectedUnit = selectedUnit3;
                }
            }
        }
        return objectList;
    }
    
    @Override
    public final void setSelection(final ObjectList list) {
        // All soft-key bindings and children are cleared before the rebuild.
        this.middleButton = null;
        this.leftButton = null;
        this.children.clear();
        if (list != null) {
            if (GameState2.touchMode) {
                // children becomes the passed list object itself, so the fixed buttons added below
                // are appended to it.
                this.children = list;
                int i = 0;
                while (i < this.children.size()) {
                    ActionButton positionButton;
                    final ActionButton actionButton = positionButton = (ActionButton)this.children.get(i);
                    // The first two buttons are moved to fixed positions 1 and 2.
                    if (i == 0) {
                        positionButton = HudPanel.positionButton(actionButton, 1);
                    }
                    if (i == 1) {
                        HudPanel.positionButton(positionButton, 2);
                    }
                    ++i;
                }
            }
            else {
                for (int j = 0; j < list.size(); ++j) {
                    final ActionButton actionButton2 = (ActionButton)list.get(j);
                    if (j == 0) {
                        this.middleButton = actionButton2;
                    }
                    if (j == 1) {
                        this.leftButton = actionButton2;
                    }
                }
            }
        }
        // After the list buttons, touch mode appends back, trade and the buttons for
        // seller.tradeState; key mode binds back on the right and options on the left, overwriting
        // the left binding set above.
        if (GameState2.touchMode) {
            this.children.add(this.backButton);
            this.children.add(this.tradeButton);
            if (this.seller.tradeState == 0) {
                this.children.add(this.addButton);
                this.children.add(this.confirmButton);
            }
            else if (this.seller.tradeState == 1) {
                this.children.add(this.removeButton);
                this.children.add(this.unaddButton);
            }
            else if (this.seller.tradeState == 2) {
                this.children.add(this.unaddButton);
            }
        }
        else {
            this.rightButton = this.backButton;
            this.leftButton = this.optionsButton;
        }
        this.updateButtons();
    }
    
    @Override
    public final boolean hasUnit(final short n, final byte b) {
        return false;
    }
    
    @Override
    public final void refundUnits() {
        // Only clears the pending auto-place flag and rebuilds the selection.
        this.autoPlacePending = false;
        this.refreshSelection();
    }
    
    @Override
    public final void updatePhase() {
    }
    
    /**
     * True when the seller's offer holds an item with the same itemId and category; the buyer's
     * items are not checked.
     */
    private boolean containsItem(final Item2 item2) {
        for (int i = 0; i < this.seller.items.size(); ++i) {
            final Item2 item3;
            if ((item3 = (Item2)this.seller.items.get(i)).itemId == item2.itemId && item3.category == item2.category) {
                return true;
            }
        }
        return false;
    }
    
    public final void showOffers() {
        // Removes every child except backButton; the --i keeps the loop from skipping the element
        // that moves into the removed place.
        for (int i = 0; i < this.children.size(); ++i) {
            final ActionButton actionButton;
            if ((actionButton = (ActionButton)this.children.get(i)) != this.backButton) {
                this.children.remove(actionButton);
                --i;
            }
        }
        // Leaves back plus remove and unadd, and trade in touch mode.
        this.children.add(this.removeButton);
        this.children.add(this.unaddButton);
        if (GameState2.touchMode) {
            this.children.add(this.tradeButton);
        }
        this.updateButtons();
    }
    
    public final void showTrade() {
        for (int i = 0; i < this.children.size(); ++i) {
            final ActionButton actionButton;
            if ((actionButton = (ActionButton)this.children.get(i)) != this.backButton) {
                this.children.remove(actionButton);
                --i;
            }
        }
        // Leaves only back and unadd, with unadd moved to the middle of the area right of the
        // grid, plus trade in touch mode.
        this.unaddButton.setPlacement(this.originX + this.gridWidth + (this.width - this.gridWidth) / 2, this.originY + this.height - ActionButton.defaultBoxHeight / 2 - 5, (AnimatedSprite)null, this.unaddButton.label);
        this.children.add(this.unaddButton);
        if (GameState2.touchMode) {
            this.children.add(this.tradeButton);
        }
        this.updateButtons();
    }
    
    private void updateBubble(final Actor actor) {
        // Each pendingText is used once. The bubble is created when needed, given the text, placed
        // above the actor's name anchor, and then pendingText is cleared.
        if (actor.pendingText != null) {
            final String pendingText = actor.pendingText;
            if (actor.bubble == null) {
                actor.bubble = new Bubble();
            }
            actor.bubble.setText(pendingText, true);
            if (actor == this.seller) {
                actor.bubble.setPosition(this.slotX + actor.bubble.width / 2, this.labelPositions[0][1] - 5);
            }
            else {
                actor.bubble.setPosition(this.slotX + actor.bubble.width / 2, this.labelPositions[2][1] - 5);
            }
            actor.pendingText = null;
        }
        // An expired bubble is dropped so drawFooter stops drawing it.
        if (actor.bubble != null && actor.bubble.isExpired()) {
            actor.bubble = null;
        }
    }
    
    @Override
    public final void positionPopup() {
        // Grid mode puts the popup below the selected row, allowing for scrolling. Slot mode puts
        // it right-aligned to the grid edge at the height of the selected slot row.
        if (this.cursorLocked == 0) {
            this.placePopup(this.selectedUnit, this.gridX, this.gridY + (this.selectedIndex / this.columns + 1) * this.cellSize - this.scroller.offset + 4);
        }
        else if (this.cursorLocked == 1) {
            this.placePopup(this.selectedUnit, this.gridX + this.gridWidth - this.selectedUnit.panelWidth, this.gridY + 15 + this.selectedIndex / 4 * (30 + this.cellSize) - this.scroller.offset + 4);
        }
    }
    
    @Override
    public final void drawUnitOverlay(final ScreenGraphics screenGraphics, final Item2 item2, final int n, final int n2) {
        // Units whose rarity is not 0 get an extra image scaled to one cell at the given point.
        if (item2.rarity != 0) {
            screenGraphics.drawImage(HudPanel.image05, 0, 0, this.cellSize, this.cellSize, 0, n, n2, 3);
        }
    }
    
    public static void cinitclone() {
    }
    
    public static void clears() {
        // Clears the shared static reference.
        TradeWindow.instance = null;
    }
}
