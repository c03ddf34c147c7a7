/*
 * Runs a two-party trade screen with a resource grid (hideSelection 0) and an eight-slot offer
 * area (hideSelection 1). Offer slots 0–3 show topPanel.items, the local player's side, and slots
 * 4–7 show bottomPanel.items. Each button passes an action id to onPointerPressed, and most ids
 * send a Network message with a one-byte code: 1 adds an item or gold, 2 sends chat text, 3
 * offers, 4 cancels, and 5 confirms or leaves. topPanel.offerState (0, 1 or 2) decides which
 * buttons setItems and the popup offer, and drawOverlay outlines the offer rows by that state.
 * layoutSlots must run before anything else, because it creates the positions, panels, dialog and
 * buttons.
 */
package game8;

public final class TradeScreen extends Player {
    public Unit topPanel;
    public Unit bottomPanel;
    /**
     * Four text anchors: 0 is the top name, 1 the top gold, 2 the bottom name and 3 the bottom
     * gold. drawOverlay and updateLabel read them.
     */
    private int[][] slotPositions;
    private Button removeButton;
    private Button offerButton;
    private Button clearButton;
    private Button nameButton;
    private Button confirmButton;
    private Button menuButton;
    private Dialog dialog;
    /**
     * gridX and gridY are the top-left corner of the offer area. They are set in layoutSlots and
     * used by every offer-area drawing step.
     */
    private int gridX;
    private int gridY;
    public static TradeScreen instance;

    public TradeScreen() {
        super((byte) 6, 1);
    }

    public final void layoutSlots(byte mode, int value) {
        // Caps the cell size so eight cells fit in width - 30. For example, a width of 190 caps it
        // at 20. The grid width is then rounded down to whole cells.
        if(this.cellSize << 3 > this.width - 30) {
            this.cellSize = (this.width - 30) / 8;
        }
        this.gridWidth -= this.gridWidth % this.cellSize;
        // Places the offer area centred in the space right of the grid, shifted left by two cell
        // widths plus spacing.
        this.gridX = this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - (this.cellSize + 2 << 1) + 5;
        this.gridY = this.gridTop;
        boolean laidOut = true;
        this.slotPositions = new int[4][2];
        this.slotPositions[0][0] = this.gridX;
        this.slotPositions[0][1] = this.gridY;
        this.slotPositions[1][0] = this.gridX;
        this.slotPositions[1][1] = this.gridY + 18 + this.cellSize + 1;
        this.slotPositions[2][0] = this.gridX;
        this.slotPositions[2][1] = this.gridY + 18 + this.cellSize + 13;
        this.slotPositions[3][0] = this.gridX;
        this.slotPositions[3][1] = this.gridY + 18 + this.cellSize + 15 + this.cellSize + 18;
        laidOut = true;
        this.slotPos = new int[8][2];
        // Column is slot % 4 and row is slot / 4, and the second row starts 30 + cellSize lower.
        // For example, with cellSize 20, slot 5 sits at gridX + 22 and gridY + 15 + 50.
        for(int slot = 0; slot < this.slotPos.length; slot++) {
            this.slotPos[slot][0] = this.gridX + slot % 4 * (this.cellSize + 2);
            this.slotPos[slot][1] = this.gridY + 15 + slot / 4 * (30 + this.cellSize);
        }
        this.columns = this.gridWidth / this.cellSize;
        // Rows needed for killQuota cells, times the cell size, minus the visible height. For
        // example, a quota of 10 in 4 columns needs 9 / 4 + 1 = 3 rows, so the range is 60 -
        // gridHeight.
        int scrollRange = (GameData.killQuota - 1) / this.columns + 1;
        scrollRange = scrollRange * this.cellSize - this.gridHeight;
        this.scrollBar = new ScrollBar(this.gridLeft, this.gridTop, this.gridWidth, this.gridHeight, scrollRange, true);
        this.topPanel = new Unit();
        this.topPanel.name = Effects.player.name;
        // Names longer than 12 characters become the first 8 characters plus "...". Names of 9 to
        // 12 characters are kept whole.
        if(this.topPanel.name.length() > 12) {
            this.topPanel.name = new StringBuffer().append(Effects.player.name.substring(0, 8)).append("...").toString();
        }
        this.bottomPanel = new Unit();
        this.dialog = new Dialog();
        // Button ids match the cases in onPointerPressed, and -1 is the back action.
        this.craftButton = new Button(Strings.labelAdd, 0, this);
        this.offerButton = new Button(Strings.labelOffer, 1, this);
        this.removeButton = new Button(Strings.labelSell, 2, this);
        this.clearButton = new Button(Strings.labelCancel, 4, this);
        this.confirmButton = new Button(Strings.labelConfirm, 5, this);
        this.nameButton = new Button(Strings.labelDelete, 6, this);
        this.menuButton = new Button(Strings.labelOk, 8, this);
        this.mainButton = new Button(Strings.labelBack, -1, this);
        // Only touch mode places buttons on screen. Sell, confirm and cancel share the bottom
        // edge, and the name button sits right after the name text.
        if(GameState2.isTouchMode) {
            this.mainButton.setSlot(this.left + this.width - 15, this.top - 15 + 10 + 8, Colors2.fontSmall, "");
            this.offerButton.setSlot(this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - 4 + Button.slotWidth / 2 + 7, this.top + this.height - Button.slotHeight / 2 - 5, (Sprite) null, this.offerButton.label);
            this.removeButton.setSlot(this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - Button.slotWidth / 2 + 4 + 7, this.top + this.height - Button.slotHeight / 2 - 5, (Sprite) null, this.removeButton.label);
            this.widgets.add(this.offerButton);
            this.widgets.add(this.removeButton);
            this.confirmButton.setSlot(this.left + this.gridWidth + (this.width - this.gridWidth) / 2 + Button.slotWidth / 2 - 4, this.top + this.height - Button.slotHeight / 2 - 5, (Sprite) null, this.confirmButton.label);
            this.clearButton.setSlot(this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - Button.slotWidth / 2 + 4 + 5, this.top + this.height - Button.slotHeight / 2 - 5, (Sprite) null, this.clearButton.label);
            int nameWidth = Font.fontBody.stringWidth(this.topPanel.name);
            int slotX = this.gridX + nameWidth + 13;
            int slotY = this.gridY + 4;
            ImageLoader2 iconImage = Format.imageTable[1];
            String slotLabel = "";
            Button target = this.nameButton;
            ImageLoader2 loader = iconImage;
            int y = slotY;
            int x = slotX;
            // The name button's icon frame uses the full image width and half its height.
            Sprite icon = new Sprite(loader, ImageLoader2.getImageWidth(loader.image), ImageLoader2.getImageHeight(loader.image) / 2);
            target.setSlot(x, y, icon, slotLabel);
            this.widgets.add(this.nameButton);
            this.refreshButtons();
        }
        // One input entry per offer slot, so 8.
        Player.inputItems = new Item2[this.slotPos.length];
        this.title = Strings.labelCancel;
        // Key mode binds the back and add buttons to keys instead of placing them. The up and fire
        // keys are bound in both modes.
        if(!GameState2.isTouchMode) {
            this.downKey = this.mainButton;
            this.leftSoftKey = this.craftButton;
        }
        this.upKey = this.craftButton;
        this.fireKey = this.menuButton;
        this.leftButtonRef = this.mainButton;
    }

    /**
     * Every widget is cast to Button, and each stack count is reset to 1.
     */
    private void refreshButtons() {
        for(int index = 0; index < this.widgets.size(); index++) {
            Button button = (Button)this.widgets.get(index);
            button.stacks = 1;
        }
    }

    public final void onPointerPressed(int action, int arg) {
        switch(action) {
            // Back: return to the parent's parent or pop the screen stack, then send code 5.
            case -1:
                if(this.parentScreen != null) {
                    this.parentScreen.attachParent(this.parentScreen.parentScreen);
                } else {
                    GameState2.screenStack.goBack();
                }
                Network.getInstance().send((byte) 5, (short) 0, (byte)0, 1, "");
                return;

            case 0:
                // An item with category 3, or one already in the local offer, is sent at once with
                // count 1. Any other item first asks for an amount, and the dialog's button fires
                // action 3 with arg 1.
                if(this.selectedItem != null) {
                    if(this.selectedItem.category == 3 || this.containsItem(this.selectedItem)) {
                        Network.getInstance().send((byte) 1, this.selectedItem.spriteId, this.selectedItem.category, 1, "");
                    } else {
                        this.dialog.showMessage(Strings.promptPrice, new Button(Strings.labelChange, 3, 1, this), true, Strings.labelOkText);
                        GameState2.activeDialog = this.dialog;
                    }
                    return;
                } else {
                    return;
                }

            case 1:
                Network.getInstance().send((byte) 3, (short) 0, (byte)0, 1, "");
                return;

            case 2:
                // This prompt's button fires action 3 with arg 0, which is a gold-only request.
                this.dialog.showMessage(Strings.promptSearch, new Button(Strings.labelChange, 3, 0, this), true, Strings.labelSell);
                GameState2.activeDialog = this.dialog;
                return;

            case 3:
                int amount;
                try {
                    // Input that is not a number, or is negative, becomes 0.
                    amount = Integer.parseInt(this.dialog.input.getText());
                    if(amount < 0) {
                        amount = 0;
                    }
                } catch(Exception e) {
                    amount = 0;
                }
                // Arg 0 sends category 6 with no item id. Arg 1 sends the item picked in action 0,
                // so selectedItem must still be set.
                if(arg == 0) {
                    Network.getInstance().send((byte) 1, (short) 0, (byte) 6, amount, "");
                } else if(arg == 1) {
                    Network.getInstance().send((byte) 1, this.selectedItem.spriteId, this.selectedItem.category, amount, "");
                }
                GameState2.closeDialog();
                // A fresh Dialog is created so the next prompt starts with empty input.
                this.dialog = new Dialog();
                return;

            case 4:
                Network.getInstance().send((byte) 4, (short) 0, (byte)0, 1, "");
                return;

            case 5:
                // The confirm message is sent before the screen is left.
                Network.getInstance().send((byte) 5, (short) 0, (byte)0, 1, "");
                if(this.parentScreen != null) {
                    this.parentScreen.attachParent(this.parentScreen.parentScreen);
                } else {
                    GameState2.screenStack.goBack();
                }
                return;

            case 6:
                this.dialog.showMessage(Strings.promptName, new Button(Strings.labelSave, 7, this), false, Strings.labelDelete);
                GameState2.activeDialog = this.dialog;
                return;

            case 7:
                String text;
                // Empty or null text sends nothing. Otherwise the text is sent with code 2 and
                // stored in pendingName, which updateLabel shows over the top panel on the next
                // onActivate.
                if((text = this.dialog.input.getText()) != null && text.length() > 0) {
                    Network.getInstance().send((byte) 2, (short) 0, (byte)0, 1, text);
                    this.topPanel.pendingName = text;
                }
                GameState2.closeDialog();
                this.dialog = new Dialog();
                return;

            // Opens a popup with the name button plus the buttons for the current offerState: sell
            // and offer in state 0, cancel and confirm in state 1, and confirm alone in state 2.
            case 8:
                ObjectList menu;
                (menu = new ObjectList()).add(this.nameButton);
                this.nameButton.label = Strings.labelDelete;
                if(this.topPanel.offerState == 0) {
                    menu.add(this.removeButton);
                    menu.add(this.offerButton);
                } else if(this.topPanel.offerState == 1) {
                    menu.add(this.clearButton);
                    menu.add(this.confirmButton);
                } else if(this.topPanel.offerState == 2) {
                    menu.add(this.confirmButton);
                }
                GameState2.popupPanel.showList(menu, 2, Strings.titleItems);
                break;
        }
    }

    public final void drawOverlay(Graphics2 graphics) {
        // Draws both sides' names, and each side's gold as sprite cell 0 followed by the formatted
        // amount.
        Font.fontBody.drawText(graphics, this.topPanel.name, this.slotPositions[0][0], this.slotPositions[0][1], 0);
        Draw.itemSprites.drawCell(0, this.slotPositions[1][0] + Draw.itemSprites.frameWidth / 2, this.slotPositions[1][1] + 5, 0, 3, graphics);
        Font.fontTitle.drawText(graphics, Draw.formatDecimal(this.topPanel.goldAmount), this.slotPositions[1][0] + Draw.itemSprites.frameWidth + 1, this.slotPositions[1][1], 0);
        Font.fontBody.drawText(graphics, this.bottomPanel.name, this.slotPositions[2][0], this.slotPositions[2][1], 0);
        Draw.itemSprites.drawCell(0, this.slotPositions[3][0] + Draw.itemSprites.frameWidth / 2, this.slotPositions[3][1] + 5, 0, 3, graphics);
        Font.fontTitle.drawText(graphics, Draw.formatDecimal(this.bottomPanel.goldAmount), this.slotPositions[3][0] + Draw.itemSprites.frameWidth + 1, this.slotPositions[3][1], 0);
        // A red outline (ARGB 0xFFFF0000) marks a side with offerState above 0, and state 2 adds a
        // blue outer outline. The width covers four cells of cellSize + 2, plus margin.
        if(this.topPanel.offerState > 0) {
            graphics.setColor(-65536);
            graphics.drawRect(this.gridX - 2, this.gridY - 2 + 15, (this.cellSize + 2 << 2) + 4, this.cellSize + 4);
        }
        if(this.topPanel.offerState == 2) {
            graphics.setColor(-16776961);
            graphics.drawRect(this.gridX - 3, this.gridY - 3 + 15, (this.cellSize + 2 << 2) + 6, this.cellSize + 6);
        }
        if(this.bottomPanel.offerState > 0) {
            graphics.setColor(-65536);
            // The bottom row's y offset is 45 + cellSize, which is 15 plus the second row's 30 +
            // cellSize from layoutSlots.
            graphics.drawRect(this.gridX - 2, this.gridY - 2 + 45 + this.cellSize, (this.cellSize + 2 << 2) + 4, this.cellSize + 4);
        }
        if(this.bottomPanel.offerState == 2) {
            graphics.setColor(-16776961);
            graphics.drawRect(this.gridX - 3, this.gridY - 3 + 45 + this.cellSize, (this.cellSize + 2 << 2) + 6, this.cellSize + 6);
        }
    }

    public final void drawSlots(Graphics2 graphics) {
        // Empty frames are drawn first so the item icons cover them.
        for(int slot = 0; slot < this.slotPos.length; slot++) {
            Draw.drawCardFrame(graphics, this.slotPos[slot][0], this.slotPos[slot][1], this.cellSize, this.cellSize, (byte) 1, 3);
        }
        // List index i maps to slot i for the top side and to slot i + 4 for the bottom side.
        // Category 3 items get a badge under the icon.
        for(int slot = 0; slot < this.topPanel.items.size(); slot++) {
            Item2 item = (Item2)this.topPanel.items.get(slot);
            if(item.category == 3) {
                item.drawBadge(graphics, this.slotPos[slot][0] + this.cellSize / 2, this.slotPos[slot][1] + this.cellSize / 2, this.cellSize);
            }
            item.drawIcon(graphics, this.slotPos[slot][0] + this.cellSize / 2, this.slotPos[slot][1] + this.cellSize / 2, this.cellSize);
        }
        for(int slot = 0; slot < this.bottomPanel.items.size(); slot++) {
            Item2 item = (Item2)this.bottomPanel.items.get(slot);
            if(item.category == 3) {
                item.drawBadge(graphics, this.slotPos[slot + 4][0] + this.cellSize / 2, this.slotPos[slot + 4][1] + this.cellSize / 2, this.cellSize);
            }
            item.drawIcon(graphics, this.slotPos[slot + 4][0] + this.cellSize / 2, this.slotPos[slot + 4][1] + this.cellSize / 2, this.cellSize);
        }
        // Only offer-area mode outlines the selected slot in white. A second inner outline is
        // added while the cursor is not hidden.
        if(this.hideSelection == 1) {
            for(int slot = 0; slot < this.slotPos.length; slot++) {
                if(this.selectedIndex == slot) {
                    graphics.setColor(-1);
                    graphics.drawRect(this.slotPos[slot][0] + 1, this.slotPos[slot][1] + 1, this.cellSize - 2, this.cellSize - 2);
                    if(!GameState2.cursorHidden) {
                        graphics.drawRect(this.slotPos[slot][0] + 2, this.slotPos[slot][1] + 2, this.cellSize - 4, this.cellSize - 4);
                    }
                }
            }
        }
    }

    public final void drawFooter(Graphics2 graphics) {
        if(this.topPanel.bubble != null) {
            this.topPanel.bubble.drawHud(graphics);
        }
        if(this.bottomPanel.bubble != null) {
            this.bottomPanel.bubble.drawHud(graphics);
        }
    }

    public final void drawDuplicateMark(Graphics2 graphics, int x, int y, Item2 item) {
        // Marks only items already present in the local player's offer.
        if(this.containsItem(item)) {
            // The icon is loaded on the first call and drawn from the next one on.
            if(Draw.knobImage == null) {
                Draw.knobImage = ImageLoader2.loadFromPath("/interface/icontrade2.png");
            } else {
                graphics.drawImage(Draw.knobImage, x, y, 36);
            }
        }

    }

    public final void onActivate() {
        // Applies any pending chat text and ages the speech bubbles each tick.
        super.onActivate();
        this.updateLabel(this.topPanel);
        this.updateLabel(this.bottomPanel);
        // In touch mode, the name button keeps its text only while the popup from action 8 is
        // open.
        if(GameState2.isTouchMode && !GameState2.popupPanel.open && this.nameButton.label.length() > 0) {
            this.nameButton.label = "";
        }
    }

    public final void handleKeys() {
        boolean moved = false;
        // Keys 0 to 3 move left, right, up and down. In grid mode, the right key at the last
        // column or the last resource jumps to offer slot 0. For example, with 4 columns, index 7
        // has 7 % 4 == 3. Left has no lower bound here, so refreshSelection clamps it.
        if(this.hideSelection == 0) {
            if(GameState2.isKeyHit(0)) {
                this.selectedIndex--;
                GameState2.clearKey(0);
                moved = true;
            } else if(GameState2.isKeyHit(2)) {
                if(this.selectedIndex % this.columns == this.columns - 1 || this.selectedIndex >= GameData.resources.size() - 1) {
                    this.hideSelection = 1;
                    this.selectedIndex = 0;
                } else {
                    this.selectedIndex++;
                }
                GameState2.clearKey(2);
                moved = true;
            } else if(GameState2.isKeyHit(1)) {
                if(this.selectedIndex >= this.columns) {
                    this.selectedIndex -= this.columns;
                }
                GameState2.clearKey(1);
                moved = true;
            } else if(GameState2.isKeyHit(3)) {
                if(this.selectedIndex < GameData.resources.size() - this.columns) {
                    this.selectedIndex += this.columns;
                }
                GameState2.clearKey(3);
                moved = true;
            }
        } else if(this.hideSelection == 1) {
            // In offer mode, the left key at column 0 returns to grid index 0. Up and down switch
            // rows by 4, and right stops at column 3.
            if(GameState2.isKeyHit(0)) {
                if(this.selectedIndex % 4 == 0) {
                    this.hideSelection = 0;
                    this.selectedIndex = 0;
                } else {
                    this.selectedIndex--;
                }
                GameState2.clearKey(0);
                moved = true;
            } else if(GameState2.isKeyHit(2)) {
                if(this.selectedIndex % 4 < 3) {
                    this.selectedIndex++;
                    moved = true;
                }
                GameState2.clearKey(2);
            } else if(GameState2.isKeyHit(1)) {
                if(this.selectedIndex >= 4) {
                    this.selectedIndex -= 4;
                }
                GameState2.clearKey(1);
                moved = true;
            } else if(GameState2.isKeyHit(3)) {
                if(this.selectedIndex < 4) {
                    this.selectedIndex += 4;
                }
                GameState2.clearKey(3);
                moved = true;
            }
        }
        // Any move recomputes the selected item and rebuilds the buttons.
        if(moved) {
            this.refreshSelection();
        }

        super.handleKeys();
        this.handleSoftKeys();
    }

    public final void handlePointerInput() {
        // A tap outside the grid that lands on an offer slot selects that slot, and a tap inside
        // the grid returns to grid mode. The base class then handles the tap as usual.
        if(!GameState2.hitTest(this.gridLeft, this.gridTop, this.gridWidth, this.gridHeight)) {
            for(int slot = 0; slot < this.slotPos.length; slot++) {
                if(GameState2.hitTest(this.slotPos[slot][0], this.slotPos[slot][1], this.cellSize, this.cellSize)) {
                    this.hideSelection = 1;
                    this.selectedIndex = slot;
                    this.refreshSelection();
                    break;
                }
            }
        } else {
            this.hideSelection = 0;
        }
        super.handlePointerInput();
    }

    public final void refreshSelection() {
        this.crafting = false;
        if(this.hideSelection == 0) {
            // Clamps the index against the resource count and, in key mode, scrolls so the
            // selected row sits near mid-height. For example, index 9 with 4 columns, cell 20 and
            // height 100 gives 3 * 20 - 50 = 10.
            this.selectedIndex = Draw.clampIndex(this.selectedIndex, GameData.resources.size() - 1, false);
            if(!GameState2.isTouchMode) {
                this.scrollBar.scrollTo((this.selectedIndex / this.columns + 1) * this.cellSize - this.height / 2);
            }
        }
        if(this.selectedIndex >= 0) {
            this.setItems(this.selectCurrent());
        }
    }

    /**
     * In grid mode, this picks the resource and labels the add button Add or Remove, depending on
     * whether the local offer already has it. It then returns the player's item buttons. In offer
     * mode, selectedItem becomes the slot's item, or null for an empty slot, and the result is
     * null.
     */
    public final ObjectList selectCurrent() {
        ObjectList result = null;
        if(this.hideSelection == 0) {
            Item2 resource;
            // A null resource entry leaves the previous selectedItem in place.
            if((resource = (Item2)GameData.resources.get(this.selectedIndex)) != null) {
                this.selectedItem = resource;
            }
            if(this.selectedItem != null) {
                this.craftButton.label = Strings.labelAdd;
                if(this.containsItem(this.selectedItem)) {
                    this.craftButton.label = Strings.labelRemoveItem;
                }
                return Item2.loadPlayerItems();
            }
        } else if(this.hideSelection == 1) {
            Item2 topItem = null;
            Item2 bottomItem = null;
            this.selectedItem = null;
            if(this.selectedIndex < 4) {
                if(this.selectedIndex < this.topPanel.items.size() && (topItem = (Item2)this.topPanel.items.get(this.selectedIndex)) != null) {
                    this.selectedItem = topItem;
                }
            } else if(this.selectedIndex < 8 && this.selectedIndex - 4 < this.bottomPanel.items.size() && (bottomItem = (Item2)this.bottomPanel.items.get(this.selectedIndex - 4)) != null) {
                this.selectedItem = bottomItem;
            }
        }
        return result;
    }

    /**
     * Clears all key bindings and widgets, then installs the given buttons. Touch mode places the
     * first two at positions 1 and 2, and key mode binds them to the centre and left soft keys.
     * After that, the fixed buttons are added for the current offerState. In key mode the left
     * soft key is then replaced by the menu button.
     */
    public final void setItems(ObjectList buttons) {
        this.leftSoftKey = null;
        this.centerKey = null;
        this.widgets.clear();
        if(buttons != null) {
            if(GameState2.isTouchMode) {
                this.widgets = buttons;
                for(int index = 0; index < this.widgets.size(); index++) {
                    Button button = (Button)this.widgets.get(index);
                    if(index == 0) {
                        button = Draw.positionButton(button, 1);
                    }
                    if(index == 1) {
                        Draw.positionButton(button, 2);
                    }
                }
            } else {
                for(int index = 0; index < buttons.size(); index++) {
                    Button button = (Button)buttons.get(index);
                    if(index == 0) {
                        this.centerKey = button;
                    }
                    if(index == 1) {
                        this.leftSoftKey = button;
                    }
                }
            }
        }
        if(GameState2.isTouchMode) {
            this.widgets.add(this.mainButton);
            this.widgets.add(this.nameButton);
            if(this.topPanel.offerState == 0) {
                this.widgets.add(this.offerButton);
                this.widgets.add(this.removeButton);
            } else if(this.topPanel.offerState == 1) {
                this.widgets.add(this.clearButton);
                this.widgets.add(this.confirmButton);
            } else if(this.topPanel.offerState == 2) {
                this.widgets.add(this.confirmButton);
            }
        } else {
            this.downKey = this.mainButton;
            this.leftSoftKey = this.menuButton;
        }
        this.refreshButtons();
    }

    public final boolean hasItem(short id, byte kind) {
        // This screen reports no held items and does no crafting.
        return false;
    }

    public final void consumeInputs() {
        this.crafting = false;
        this.refreshSelection();
    }

    public final void updateCraft() {
    }

    /**
     * Matches on both spriteId and category, so the same id in another category counts as a
     * different item.
     */
    private boolean containsItem(Item2 item) {
        for(int index = 0; index < this.topPanel.items.size(); index++) {
            Item2 offered;
            if((offered = (Item2)this.topPanel.items.get(index)).spriteId == item.spriteId && offered.category == item.category) {
                return true;
            }
        }

        return false;
    }

    public final void showSellButtons() {
        // Removes every widget except the back button. The decrement keeps the loop from skipping
        // the element that shifts into the removed index.
        for(int index = 0; index < this.widgets.size(); index++) {
            Button button;
            if((button = (Button)this.widgets.get(index)) != this.mainButton) {
                this.widgets.remove(button);
                index--;
            }
        }
        // Cancel and confirm are shown. The name button is added only in touch mode.
        this.widgets.add(this.clearButton);
        this.widgets.add(this.confirmButton);
        if(GameState2.isTouchMode) {
            this.widgets.add(this.nameButton);
        }
        this.refreshButtons();
    }

    public final void showBuyButtons() {
        for(int index = 0; index < this.widgets.size(); index++) {
            Button button;
            if((button = (Button)this.widgets.get(index)) != this.mainButton) {
                this.widgets.remove(button);
                index--;
            }
        }
        // Confirm alone is moved to the centre of the right-hand area.
        this.confirmButton.setSlot(this.left + this.gridWidth + (this.width - this.gridWidth) / 2, this.top + this.height - Button.slotHeight / 2 - 5, (Sprite) null, this.confirmButton.label);
        this.widgets.add(this.confirmButton);
        if(GameState2.isTouchMode) {
            this.widgets.add(this.nameButton);
        }
        this.refreshButtons();
    }

    private void updateLabel(Unit unit) {
        // A pending text is used once: it is shown in a bubble above that side's name line and
        // then cleared. The bubble is dropped once countDown returns true.
        if(unit.pendingName != null) {
            String text = unit.pendingName;
            if(unit.bubble == null) {
                unit.bubble = new SpeechBubble();
            }
            unit.bubble.setText(text, true);
            if(unit == this.topPanel) {
                unit.bubble.setPosition(this.gridX + unit.bubble.width / 2, this.slotPositions[0][1] - 5);
            } else {
                unit.bubble.setPosition(this.gridX + unit.bubble.width / 2, this.slotPositions[2][1] - 5);
            }
            unit.pendingName = null;
        }
        if(unit.bubble != null && unit.bubble.countDown()) {
            unit.bubble = null;
        }
    }

    public final void placeSelectedInfo() {
        if(this.hideSelection == 0) {
            // In grid mode, the info panel opens below the selected row, corrected for scroll. For
            // example, index 6, 4 columns, cell 20 and position 10 give gridTop + 40 - 10 + 4. In
            // offer mode, the panel is right-aligned to the grid and needs a non-null
            // selectedItem.
            this.showItemInfo(this.selectedItem, this.gridLeft, this.gridTop + (this.selectedIndex / this.columns + 1) * this.cellSize - this.scrollBar.position + 4);
        } else if(this.hideSelection == 1) {
            this.showItemInfo(this.selectedItem, this.gridLeft + this.gridWidth - this.selectedItem.panelWidth, this.gridTop + 15 + this.selectedIndex / 4 * (30 + this.cellSize) + 4);
        }
    }

    public final void drawItemExtra(Graphics2 graphics, Item2 item, int x, int y) {
        // A non-zero sourceKind draws a one-cell region of the panel image over the item.
        if(item.sourceKind != 0) {
            graphics.drawRegion(Draw.panelImage, 0, 0, this.cellSize, this.cellSize, 0, x, y, 3);
        }
    }

    static {
        // Registers the class when it loads, and clears drops the shared instance.
        Static.regClass(21);
        cinitclone();
    }

    public static void clears() {
        instance = null;
    }

    public static void cinitclone() {
    }

}
