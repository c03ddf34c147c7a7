/*
 * Runs a two-player trade screen on top of UpgradePanel. A bag grid lists the hero's items, and
 * beside it eight slots show four offered items per side, with the local row above the partner
 * row, plus the names and gold amounts. layoutSlots must run first, because it builds the
 * positions, the side Actors, the prompt dialog and every button that the other methods read.
 * Buttons pass numbered actions to onPointerPress, which sends trade requests through Network or
 * opens prompts whose buttons come back as actions 3 and 7. mode 0 selects in the bag and mode 1
 * in the slots, and each side's tradeState picks the buttons and outlines shown.
 */
package game9;

public final class TradeDialog extends UpgradePanel {
    public Actor localSide; // the local player's side of the trade
    public Actor partnerSide; // the other player's side of the trade

    private int[][] linePositions; // positions of the name and gold lines of both sides
    private MapActor goldButton;
    private MapActor lockButton;
    private MapActor tradeButton;
    private MapActor chatButton;
    private MapActor cancelTradeButton;
    private MapActor optionsButton;
    private Dialog pendingDialog; // next dialog for prompting string
    private int slotOriginX; // offset x,y of first item
    private int slotOriginY;
    /**
     * Static reference that clears sets to null; this class never assigns it otherwise.
     */
    public static TradeDialog active;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public TradeDialog() {
        super((byte)6, 1);
    }

    public final void layoutSlots(final byte type, final int value) {
        // The cell size is capped so eight cells fit in width minus 30; a width of 270 allows at
        // most 30.
        if (this.cellSize << 3 > this.width - 30) {
            this.cellSize = (this.width - 30) / 8;
        }
        // Grid width is trimmed to a whole number of cells: 200 with 30-pixel cells becomes 180.
        this.gridWidth -= this.gridWidth % this.cellSize;
        // The four-cell block, each cell cellSize + 2 wide, is centered in the space right of the
        // grid and then shifted 5 pixels right.
        this.slotOriginX = this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - (this.cellSize + 2 << 1) + 5;
        this.slotOriginY = this.gridY;
        boolean endFrame = true;
        // Rows 0 and 1 hold the local name and gold, rows 2 and 3 the partner's, stacked around
        // the two slot rows; cellSize 30 gives y offsets 0, 49, 61 and 111 from slotOriginY.
        this.linePositions = new int[4][2];
        this.linePositions[0][0] = this.slotOriginX;
        this.linePositions[0][1] = this.slotOriginY;
        this.linePositions[1][0] = this.slotOriginX;
        this.linePositions[1][1] = this.slotOriginY + 18 + this.cellSize + 1;
        this.linePositions[2][0] = this.slotOriginX;
        this.linePositions[2][1] = this.slotOriginY + 18 + this.cellSize + 13;
        this.linePositions[3][0] = this.slotOriginX;
        this.linePositions[3][1] = this.slotOriginY + 18 + this.cellSize + 15 + this.cellSize + 18;
        endFrame = true;
        this.slotPositions = new int[8][2];
        int index;
        for (index = 0; index < this.slotPositions.length; ++index) {
            // Slots 0-3 form the local row and 4-7 the partner row. Columns are cellSize + 2
            // apart, and rows are 30 + cellSize apart, starting 15 below slotOriginY. With
            // cellSize 30, slot 5 sits at (slotOriginX + 32, slotOriginY + 75).
            this.slotPositions[index][0] = this.slotOriginX + index % 4 * (this.cellSize + 2);
            this.slotPositions[index][1] = this.slotOriginY + 15 + index / 4 * (30 + this.cellSize);
        }
        this.columns = this.gridWidth / this.cellSize;
        // Inventory rows are ceil(bagCapacity / columns), e.g. 25 items in 6 columns gives 5 rows.
        index = (HeroActor.bagCapacity - 1) / this.columns + 1;
        // The scroll range is the bag content height minus the visible grid height.
        final int contentHeight = index * this.cellSize - this.gridHeight;
        this.scrollBar = new ScrollBar2(this.gridX, this.gridY, this.gridWidth, this.gridHeight, contentHeight, true);
        this.localSide = new Actor();
        this.localSide.name = WorldScreen.session.name;
        // Names longer than 12 characters are cut to their first 8 plus "...", so a 15-character
        // name becomes 11 characters.
        if (this.localSide.name.length() > 12) {
            this.localSide.name = new StringBuffer().append(WorldScreen.session.name.substring(0, 8)).append("...").toString();
        }
        this.partnerSide = new Actor();
        this.pendingDialog = new Dialog();
        // Each button's number is the action onPointerPress receives, e.g. goldButton sends 2,
        // which opens the gold amount prompt.
        this.actionButton = new MapActor(Strings.textOffer, 0, this);
        this.lockButton = new MapActor(Strings.textLock, 1, this);
        this.goldButton = new MapActor(Strings.textGold, 2, this);
        this.tradeButton = new MapActor(Strings.textTrade, 4, this);
        this.cancelTradeButton = new MapActor(Strings.textCancel, 5, this);
        this.chatButton = new MapActor(Strings.textChat, 6, this);
        this.optionsButton = new MapActor(Strings.textMenu, 8, this);
        // Back uses action -1, which leaves the screen and sends the same trade request 5 as
        // cancel.
        this.topButton = new MapActor(Strings.textBack, -1, this);
        // Gold and trade get almost the same spot left of the slot-area center, and lock and
        // cancel almost the same spot right of it; only lock and gold are added to widgets at
        // first.
        if (GameState.touchMode) {
            this.topButton.setPosition(this.left + this.width - 15, this.top - 15 + 10 + 8, ItemMenu2.headerStyle, "");
            this.lockButton.setPosition(this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - 4 + MapActor.defaultBoxWidth / 2 + 7, this.top + this.height - MapActor.defaultBoxHeight / 2 - 5, null, this.lockButton.text);
            this.goldButton.setPosition(this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - MapActor.defaultBoxWidth / 2 + 4 + 7, this.top + this.height - MapActor.defaultBoxHeight / 2 - 5, null, this.goldButton.text);
            this.widgets.add(this.lockButton);
            this.widgets.add(this.goldButton);
            this.cancelTradeButton.setPosition(this.left + this.gridWidth + (this.width - this.gridWidth) / 2 + MapActor.defaultBoxWidth / 2 - 4, this.top + this.height - MapActor.defaultBoxHeight / 2 - 5, null, this.cancelTradeButton.text);
            this.tradeButton.setPosition(this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - MapActor.defaultBoxWidth / 2 + 4 + 5, this.top + this.height - MapActor.defaultBoxHeight / 2 - 5, null, this.tradeButton.text);
            // The chat button sits 13 pixels past the drawn width of the local name. It uses an
            // AnimatedSprite over the second button image, with frames half that image's scaled
            // height.
            final int nameWidth = Fonts.defaultFont.stringWidth(this.localSide.name);
            final int nameFieldX = this.slotOriginX + nameWidth + 13;
            final int nameFieldY = this.slotOriginY + 4;
            this.chatButton.setPosition(nameFieldX, nameFieldY, new AnimatedSprite(Camera.buttonImages[1], GameImage.getScaledWidth(Camera.buttonImages[1].image), GameImage.getScaledHeight(Camera.buttonImages[1].image) / 2), "");
            this.widgets.add(this.chatButton);
            this.refreshButtonStates();
        }
        // One entry per slot position, eight in all.
        this.slotItems = new Item[this.slotPositions.length];
        this.title = Strings.textTrade;
        if (!GameState.touchMode) {
            this.rightButton = this.topButton;
            this.leftButton = this.actionButton;
        }
        this.menuButton = this.actionButton;
        this.confirmButton = this.optionsButton;
        this.optionButton = this.topButton;
    }

    /**
     * Sets damage to 1 on every current widget; setupButtons and both show methods call it after
     * rebuilding widgets.
     */
    private void refreshButtonStates() {
        for (int i = 0; i < this.widgets.size(); ++i) {
            ((MapActor)this.widgets.get(i)).damage = 1;
        }
    }

    @Override
    public final void onPointerPress(final int action, final int arg) {
        switch (action) {
            // Returns to the parent's parent screen, or to the world screen when there is no
            // parent, then sends request 5. Action 5 sends the same request first and navigates
            // afterwards.
            case -1: {
                if (this.parent != null) {
                    this.parent.showScreen(this.parent.parent);
                }
                else {
                    GameState.worldScreen.onShow();
                }
                Network.getInstance().sendTrade((byte)5, (short)0, (byte)0, 1, "");
                break;
            }
            case 0: {
                // An item of type 3, or one already offered, is sent at once with amount 1. Any
                // other item opens an amount prompt whose Close button returns action 3 with arg
                // 1.
                if (this.selectedItem != null) {
                    if (this.selectedItem.type == 3 || this.containsItem(this.selectedItem)) {
                        Network.getInstance().sendTrade((byte)1, this.selectedItem.id, this.selectedItem.type, 1, "");
                        break;
                    }
                    this.pendingDialog.showInput(Strings.textItemAmount, new MapActor(Strings.textClose, 3, 1, this), true, Strings.textAmount);
                    GameState.activeDialog = this.pendingDialog;
                    break;
                }
                break;
            }
            case 1: {
                // lockButton's action sends request 3; action 4 from tradeButton sends request 4.
                Network.getInstance().sendTrade((byte)3, (short)0, (byte)0, 1, "");
                break;
            }
            case 2: {
                // Gold prompt; its Close button returns action 3 with arg 0.
                this.pendingDialog.showInput(Strings.textGoldAmount, new MapActor(Strings.textClose, 3, 0, this), true, Strings.textGold);
                GameState.activeDialog = this.pendingDialog;
                break;
            }
            case 3: {
                int amount;
                // Non-numeric or negative input becomes 0, so an empty field still sends an amount
                // of 0.
                try {
                    if ((amount = Integer.parseInt(this.pendingDialog.textField.getText())) < 0) {
                        amount = 0;
                    }
                }
                catch (Exception ex) {
                    amount = 0;
                }
                // arg 0 sends gold with type code 6 and id 0. arg 1 sends the selected item with
                // the typed amount, so selectedItem must still be set when the prompt closes.
                if (arg == 0) {
                    Network.getInstance().sendTrade((byte)1, (short)0, (byte)6, amount, "");
                }
                else if (arg == 1) {
                    Network.getInstance().sendTrade((byte)1, this.selectedItem.id, this.selectedItem.type, amount, "");
                }
                GameState.closeDialog();
                // A new Dialog replaces the used one, so the next prompt does not reuse this one's
                // text field.
                this.pendingDialog = new Dialog();
                break;
            }
            case 4: {
                Network.getInstance().sendTrade((byte)4, (short)0, (byte)0, 1, "");
                break;
            }
            case 5: {
                Network.getInstance().sendTrade((byte)5, (short)0, (byte)0, 1, "");
                if (this.parent != null) {
                    this.parent.showScreen(this.parent.parent);
                    break;
                }
                GameState.worldScreen.onShow();
                break;
            }
            case 6: {
                // Chat prompt; its Send button returns action 7.
                this.pendingDialog.showInput(Strings.textMessage, new MapActor(Strings.textSend, 7, this), false, Strings.textChat);
                GameState.activeDialog = this.pendingDialog;
                break;
            }
            case 7: {
                final String text = this.pendingDialog.textField.getText();
                // Null or empty text sends nothing. Sent text is also kept as
                // localSide.pendingChat so onUpdate can show it by the local name.
                if (text != null && text.length() > 0) {
                    Network.getInstance().sendTrade((byte)2, (short)0, (byte)0, 1, text);
                    this.localSide.pendingChat = text;
                }
                GameState.closeDialog();
                this.pendingDialog = new Dialog();
                break;
            }
            case 8: {
                // chatButton's text is restored because onUpdate blanks it in touch mode while no
                // popup is open. tradeState 0 adds gold and lock, 1 adds trade and cancel, 2 adds
                // cancel only, and any other state leaves just chat.
                final ObjectList options = new ObjectList();
                this.chatButton.text = Strings.textChat;
                options.add(this.chatButton);
                if (this.localSide.tradeState == 0) {
                    options.add(this.goldButton);
                    options.add(this.lockButton);
                }
                else if (this.localSide.tradeState == 1) {
                    options.add(this.tradeButton);
                    options.add(this.cancelTradeButton);
                }
                else if (this.localSide.tradeState == 2) {
                    options.add(this.cancelTradeButton);
                }
                GameState.popupMenu.showMenu(options, 2, Strings.textOptions);
                break;
            }
        }
    }

    @Override
    public final void drawHeader(final ScreenGraphics screenGraphics) {
        // Each gold line draws the first stat icon centered half its frame width in, then the
        // formatted amount just past the icon.
        Fonts.defaultFont.drawString(screenGraphics, this.localSide.name, this.linePositions[0][0], this.linePositions[0][1], 0);
        HudPanel.statIcons.drawFrame(0, this.linePositions[1][0] + HudPanel.statIcons.frameWidth / 2, this.linePositions[1][1] + 5, 0, 3, screenGraphics);
        Fonts.valueFont.drawString(screenGraphics, HudPanel.formatDecimal(this.localSide.gold), this.linePositions[1][0] + HudPanel.statIcons.frameWidth + 1, this.linePositions[1][1], 0);
        Fonts.defaultFont.drawString(screenGraphics, this.partnerSide.name, this.linePositions[2][0], this.linePositions[2][1], 0);
        HudPanel.statIcons.drawFrame(0, this.linePositions[3][0] + HudPanel.statIcons.frameWidth / 2, this.linePositions[3][1] + 5, 0, 3, screenGraphics);
        Fonts.valueFont.drawString(screenGraphics, HudPanel.formatDecimal(this.partnerSide.gold), this.linePositions[3][0] + HudPanel.statIcons.frameWidth + 1, this.linePositions[3][1], 0);
        // A state above 0 outlines the four local slots 2 pixels out, and state 2 adds a second
        // outline 3 pixels out in another color. The partner row uses the same sizes at y + 45 +
        // cellSize, which is its slot row.
        if (this.localSide.tradeState > 0) {
            screenGraphics.setColor(-65536);
            screenGraphics.drawRectOutline(this.slotOriginX - 2, this.slotOriginY - 2 + 15, (this.cellSize + 2 << 2) + 4, this.cellSize + 4);
        }
        if (this.localSide.tradeState == 2) {
            screenGraphics.setColor(-16776961);
            screenGraphics.drawRectOutline(this.slotOriginX - 3, this.slotOriginY - 3 + 15, (this.cellSize + 2 << 2) + 6, this.cellSize + 6);
        }
        if (this.partnerSide.tradeState > 0) {
            screenGraphics.setColor(-65536);
            screenGraphics.drawRectOutline(this.slotOriginX - 2, this.slotOriginY - 2 + 45 + this.cellSize, (this.cellSize + 2 << 2) + 4, this.cellSize + 4);
        }
        if (this.partnerSide.tradeState == 2) {
            screenGraphics.setColor(-16776961);
            screenGraphics.drawRectOutline(this.slotOriginX - 3, this.slotOriginY - 3 + 45 + this.cellSize, (this.cellSize + 2 << 2) + 6, this.cellSize + 6);
        }
    }

    @Override
    public final void drawSlots(final ScreenGraphics paint) {
        // All eight empty tabs are drawn first. Local items then fill slots from 0 and partner
        // items from 4, each centered in its cell, and type 3 items get a background under them.
        for (int i = 0; i < this.slotPositions.length; ++i) {
            HudPanel.drawTab(paint, this.slotPositions[i][0], this.slotPositions[i][1], this.cellSize, this.cellSize, (byte)1, 3);
        }
        for (int j = 0; j < this.localSide.items.size(); ++j) {
            final Item item = (Item)this.localSide.items.get(j);
            if (item.type == 3) {
                item.drawBackground(paint, this.slotPositions[j][0] + this.cellSize / 2, this.slotPositions[j][1] + this.cellSize / 2, this.cellSize);
            }
            item.draw(paint, this.slotPositions[j][0] + this.cellSize / 2, this.slotPositions[j][1] + this.cellSize / 2, this.cellSize);
        }
        for (int n = 0; n < this.partnerSide.items.size(); ++n) {
            final Item item = (Item)this.partnerSide.items.get(n);
            if (item.type == 3) {
                item.drawBackground(paint, this.slotPositions[n + 4][0] + this.cellSize / 2, this.slotPositions[n + 4][1] + this.cellSize / 2, this.cellSize);
            }
            item.draw(paint, this.slotPositions[n + 4][0] + this.cellSize / 2, this.slotPositions[n + 4][1] + this.cellSize / 2, this.cellSize);
        }
        // Only the trade slots get a selection frame here, and small screens skip the inner second
        // frame.
        if (this.mode == 1) {
            for (int k = 0; k < this.slotPositions.length; ++k) {
                if (this.selectedIndex == k) {
                    paint.setColor(-1);
                    paint.drawRectOutline(this.slotPositions[k][0] + 1, this.slotPositions[k][1] + 1, this.cellSize - 2, this.cellSize - 2);
                    if (!GameState.smallScreen) {
                        paint.drawRectOutline(this.slotPositions[k][0] + 2, this.slotPositions[k][1] + 2, this.cellSize - 4, this.cellSize - 4);
                    }
                }
            }
        }
    }

    @Override
    public final void drawFooter(final ScreenGraphics screenGraphics) {
        // A side's tooltip is drawn only while updateCaption keeps it.
        if (this.localSide.chatBubble != null) {
            this.localSide.chatBubble.paint(screenGraphics);
        }
        if (this.partnerSide.chatBubble != null) {
            this.partnerSide.chatBubble.paint(screenGraphics);
        }
    }

    @Override
    public final void drawItemHighlight(final ScreenGraphics screenGraphics, final int x, final int y, final Item item) {
        // Marks bag items that are already offered. The first call for such an item only loads the
        // badge and draws nothing; later calls draw it at (x, y) with anchor 36.
        if (this.containsItem(item)) {
            if (HudPanel.tradeBadge == null) {
                HudPanel.tradeBadge = GameImage.loadImage("/interface/icontrade2.png");
            }
            else {
                screenGraphics.drawImage(HudPanel.tradeBadge, x, y, 36);
            }
        }
    }

    @Override
    public final void onUpdate() {
        super.onUpdate();
        // Each side's pending chat becomes a tooltip, and expired tooltips are dropped.
        this.updateCaption(this.localSide);
        this.updateCaption(this.partnerSide);
        // In touch mode chatButton shows no text unless the options menu is open; action 8 sets it
        // for the menu.
        if (GameState.touchMode && !GameState.popupMenu.active && this.chatButton.text.length() > 0) {
            this.chatButton.text = "";
        }
    }

    @Override
    public final void handleKeys() {
        boolean moved = false;
        // In mode 0, keys 0 and 2 move one cell and keys 1 and 3 move one row of columns. Key 0
        // may push the index below 0; refreshSelection then clamps it against the bag size.
        if (this.mode == 0) {
            if (GameState.isKeyPressed(0)) {
                --this.selectedIndex;
                GameState.consumeKey(0);
                moved = true;
            }
            else if (GameState.isKeyPressed(2)) {
                // Key 2 from the last column or the last bag item jumps to slot 0 of the trade
                // slots; with 6 columns, index 5 or 11 does so.
                if (this.selectedIndex % this.columns == this.columns - 1 || this.selectedIndex >= HeroActor.bagItems.size() - 1) {
                    this.mode = 1;
                    this.selectedIndex = 0;
                }
                else {
                    ++this.selectedIndex;
                }
                GameState.consumeKey(2);
                moved = true;
            }
            else if (GameState.isKeyPressed(1)) {
                if (this.selectedIndex >= this.columns) {
                    this.selectedIndex -= this.columns;
                }
                GameState.consumeKey(1);
                moved = true;
            }
            else if (GameState.isKeyPressed(3)) {
                // Key 3 moves down only when a full row of items lies below: with 20 items in 6
                // columns, index 13 can move but 14 cannot.
                if (this.selectedIndex < HeroActor.bagItems.size() - this.columns) {
                    this.selectedIndex += this.columns;
                }
                GameState.consumeKey(3);
                moved = true;
            }
        }
        else if (this.mode == 1) {
            // Mode 1 treats the slots as 2 rows of 4. Key 0 from column 0 returns to bag index 0,
            // and keys 1 and 3 switch rows.
            if (GameState.isKeyPressed(0)) {
                if (this.selectedIndex % 4 == 0) {
                    this.mode = 0;
                    this.selectedIndex = 0;
                }
                else {
                    --this.selectedIndex;
                }
                GameState.consumeKey(0);
                moved = true;
            }
            else if (GameState.isKeyPressed(2)) {
                // Only this branch leaves moved false when blocked, so no refresh happens at
                // column 3.
                if (this.selectedIndex % 4 < 3) {
                    ++this.selectedIndex;
                    moved = true;
                }
                GameState.consumeKey(2);
            }
            else if (GameState.isKeyPressed(1)) {
                if (this.selectedIndex >= 4) {
                    this.selectedIndex -= 4;
                }
                GameState.consumeKey(1);
                moved = true;
            }
            else if (GameState.isKeyPressed(3)) {
                if (this.selectedIndex < 4) {
                    this.selectedIndex += 4;
                }
                GameState.consumeKey(3);
                moved = true;
            }
        }
        if (moved) {
            this.refreshSelection();
        }
        super.handleKeys();
        handleSoftKeys();
    }

    @Override
    public final void handlePointer() {
        // A tap outside the bag grid is tested against the slots, and the first slot hit is
        // selected in mode 1; a tap inside the grid switches to mode 0 before the base handler
        // runs.
        if (!GameState.isTappedIn(this.gridX, this.gridY, this.gridWidth, this.gridHeight)) {
            for (int i = 0; i < this.slotPositions.length; ++i) {
                if (GameState.isTappedIn(this.slotPositions[i][0], this.slotPositions[i][1], this.cellSize, this.cellSize)) {
                    this.mode = 1;
                    this.selectedIndex = i;
                    this.refreshSelection();
                    break;
                }
            }
        }
        else {
            this.mode = 0;
        }
        super.handlePointer();
    }

    @Override
    public final void refreshSelection() {
        this.confirmPending = false;
        if (this.mode == 0) {
            // Without touch mode the grid scrolls so the row under the selection sits half the
            // panel height down: index 13 in 6 columns, with cellSize 30 and height 200, gives (2
            // + 1) * 30 - 100 = -10.
            this.selectedIndex = HudPanel.clamp(this.selectedIndex, HeroActor.bagItems.size() - 1, false);
            if (!GameState.touchMode) {
                this.scrollBar.scrollTo((this.selectedIndex / this.columns + 1) * this.cellSize - this.height / 2);
            }
        }
        ObjectList list = null;
        // Buttons are rebuilt only for a non-negative index; otherwise the previous widgets stay.
        if (this.selectedIndex >= 0) {
            list = this.buildSelectionList();
            this.setupButtons(list);
        }
    }

    /**
	 * Picks the item under the cursor and returns the options for it, if any.
	 */
    @Override
	public final ObjectList buildSelectionList() {
        ObjectList list = null;
        if (this.mode == 0) {
            Item selectedItem;
            // A null bag entry keeps the previous selectedItem.
            if ((selectedItem = (Item)HeroActor.bagItems.get(this.selectedIndex)) != null) {
                this.selectedItem = selectedItem;
            }
            if (this.selectedItem != null) {
                this.actionButton.text = Strings.textOffer;
                // The action label reads take back when the item is already in localSide.items,
                // and offer otherwise.
                if (containsItem(this.selectedItem)) this.actionButton.text = Strings.textTakeBack;
                // Only mode 0 can return a list. Mode 1 just sets selectedItem and returns null,
                // so setupButtons then shows only the trade buttons.
                list = Item.getTradeButtons();
            }
        }
        else if (this.mode == 1) {
            // selectedItem stays null for an empty slot, and indexes 4-7 map to partner items 0-3.
            this.selectedItem = null;
            if (this.selectedIndex < 4) {
                Item selectedItem;
                if (this.selectedIndex < this.localSide.items.size() && (selectedItem = (Item)this.localSide.items.get(this.selectedIndex)) != null) {
                    this.selectedItem = selectedItem;
                }
            }
            else {
                Item selectedItem;
                if (this.selectedIndex < 8 && this.selectedIndex - 4 < this.partnerSide.items.size() && (selectedItem = (Item)this.partnerSide.items.get(this.selectedIndex - 4)) != null) {
                    this.selectedItem = selectedItem;
                }
            }
        }
        return list;
    }

    /**
	 * Replaces soft key bindings with the given options and the trade buttons.
	 */
    @Override
	public final void setupButtons(final ObjectList list) {
        this.leftButton = null;
        this.centerButton = null;
        // In touch mode the passed list object itself becomes widgets, so the buttons added below
        // go into that list.
        this.widgets.clear();
        if (list != null) {
            if (GameState.touchMode) {
                this.widgets = list;
                for (int i = 0; i < this.widgets.size(); ++i) {
                    MapActor layoutButton = (MapActor)this.widgets.get(i);
                    // Only the first two options get a layout position, 1 and 2.
                    if (i == 0) {
                        layoutButton = HudPanel.layoutButton(layoutButton, 1);
                    }
                    if (i == 1) {
                        HudPanel.layoutButton(layoutButton, 2);
                    }
                }
            }
            else {
                for (int j = 0; j < list.size(); ++j) {
                    final MapActor mapActor = (MapActor)list.get(j);
                    if (j == 0) {
                        this.centerButton = mapActor;
                    }
                    if (j == 1) {
                        this.leftButton = mapActor;
                    }
                }
            }
        }
        if (GameState.touchMode) {
            this.widgets.add(this.topButton);
            this.widgets.add(this.chatButton);
            // Same tradeState mapping as the options menu in action 8.
            if (this.localSide.tradeState == 0) {
                this.widgets.add(this.lockButton);
                this.widgets.add(this.goldButton);
            }
            else if (this.localSide.tradeState == 1) {
                this.widgets.add(this.tradeButton);
                this.widgets.add(this.cancelTradeButton);
            }
            else if (this.localSide.tradeState == 2) {
                this.widgets.add(this.cancelTradeButton);
            }
        }
        else {
            // With keys, the left soft key is always options, replacing the second option set
            // above, and the right soft key is back.
            this.rightButton = this.topButton;
            this.leftButton = this.optionsButton;
        }
        this.refreshButtonStates();
    }

    @Override
	public final boolean hasItem(final short id, final byte type) {
        return false;
    }

    @Override
	public final void removeUnavailable() {
        this.confirmPending = false;
        this.refreshSelection();
    }

    @Override
	public final void updateAnimation() {
    }

    /**
     * Matches on both id and type, so equal ids of different types count as different items; it
     * returns false when nothing is offered.
     */
    private boolean containsItem(final Item item) {
        for (int i = 0; i < this.localSide.items.size(); ++i) {
            final Item offered = (Item)this.localSide.items.get(i);
            if (offered.id == item.id && offered.type == item.type) {
                return true;
            }
        }
        return false;
    }

    public final void showDefaultButtons() {
        // Removes every widget except topButton; the index steps back after each removal so the
        // element that shifts into this position is still checked.
        for (int i = 0; i < this.widgets.size(); ++i) {
            final MapActor mapActor;
            if ((mapActor = (MapActor)this.widgets.get(i)) != this.topButton) {
                this.widgets.remove(mapActor);
                --i;
            }
        }
        // Trade and cancel are added, and chat only in touch mode.
        this.widgets.add(this.tradeButton);
        this.widgets.add(this.cancelTradeButton);
        if (GameState.touchMode) {
            this.widgets.add(this.chatButton);
        }
        this.refreshButtonStates();
    }

    public final void showRemoveOnly() {
        // Same pruning as showDefaultButtons, keeping only topButton.
        for (int i = 0; i < this.widgets.size(); ++i) {
            final MapActor mapActor;
            if ((mapActor = (MapActor)this.widgets.get(i)) != this.topButton) {
                this.widgets.remove(mapActor);
                --i;
            }
        }
        // cancelTradeButton is recentered into the space the button pair used.
        this.cancelTradeButton.setPosition(this.left + this.gridWidth + (this.width - this.gridWidth) / 2, this.top + this.height - MapActor.defaultBoxHeight / 2 - 5, null, this.cancelTradeButton.text);
        // The new position stays for every later display of cancelTradeButton.
        this.widgets.add(this.cancelTradeButton);
        if (GameState.touchMode) {
            this.widgets.add(this.chatButton);
        }
        this.refreshButtonStates();
    }

    private void updateCaption(final Actor actor) {
        // A pending line moves into the side's tooltip, which is created on first use. The tooltip
        // is centered so its left edge meets slotOriginX, 5 pixels above that side's name line.
        // pendingChat is then cleared so the line is shown once.
        if (actor.pendingChat != null) {
            final String pendingChat = actor.pendingChat;
            if (actor.chatBubble == null) {
                actor.chatBubble = new Tooltip();
            }
            actor.chatBubble.setText(pendingChat, true);
            if (actor == this.localSide) {
                actor.chatBubble.setCenter(this.slotOriginX + actor.chatBubble.width / 2, this.linePositions[0][1] - 5);
            }
            else {
                actor.chatBubble.setCenter(this.slotOriginX + actor.chatBubble.width / 2, this.linePositions[2][1] - 5);
            }
            actor.pendingChat = null;
        }
        // Expired tooltips are dropped so drawFooter stops drawing them.
        if (actor.chatBubble != null && actor.chatBubble.isExpired()) {
            actor.chatBubble = null;
        }
    }

    @Override
	public final void showPopup() {
        // Mode 0 places the popup just under the selected bag row, adjusted for scrolling. Mode 1
        // right-aligns it to the grid edge at the selected slot row's top plus 4, and reads
        // selectedItem.panelWidth, so selectedItem must be non-null there.
        if (this.mode == 0) {
            this.placePopup(this.selectedItem, this.gridX, this.gridY + (this.selectedIndex / this.columns + 1) * this.cellSize - this.scrollBar.offset + 4);
        }
        else if (this.mode == 1) {
            this.placePopup(this.selectedItem, this.gridX + this.gridWidth - this.selectedItem.panelWidth, this.gridY + 15 + this.selectedIndex / 4 * (30 + this.cellSize) + 4);
        }
    }

    public final void paintOwnerMark(final ScreenGraphics screenGraphics, final Item item, final int x, final int y) {
        // Any non-zero ownerType draws one cell-sized square of cellOverlay from its corner at (x,
        // y) with anchor 3.
        if (item.ownerType != 0) {
            screenGraphics.drawRegion(HudPanel.cellOverlay, 0, 0, this.cellSize, this.cellSize, 0, x, y, 3);
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // The static reset drops the shared active reference.
        TradeDialog.active = null;
    }
}
