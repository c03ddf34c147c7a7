/*
 * Runs a two-sided trade screen built on UpgradeScreen. On the left is a scrollable grid of
 * GameData.entities. On the right are eight trade slots: 0-3 hold ownerTable's offered items and
 * 4-7 hold otherTable's. layoutSlots must run first, since it fixes cell size, slot coordinates,
 * the scroll bar, both Actor tables and every MenuItem. hideGrid says where focus is (0 grid, 1
 * slots); refreshSelection turns selectedIndex into selectedItem and a button set through
 * buildSelectionList and setItems. onReleased turns each button's action code into a Network.send
 * call or an OptionDialog whose reply returns as action 3 or 7.
 */
package game.ui2;

public final class TradeScreen2 extends UpgradeScreen {
    public Actor ownerTable;
    public Actor otherTable;
    /**
     * Text anchors in order: owner name, owner gold, other name, other gold.
     */
    private int[][] slotPositions3;
    private MenuItem cancelButton;
    private MenuItem confirmButton8;
    private MenuItem removeButton;
    private MenuItem nameButton;
    private MenuItem addButton;
    private MenuItem exitButton;
    private OptionDialog inputDialog;
    /**
     * Top-left corner of the area holding the slots and the two name and gold lines.
     */
    private int originX2;
    private int originY2;
    public static TradeScreen2 instance8;

    public TradeScreen2() {
        super((byte) 6, 1);
    }

    public final void layoutSlots(byte mode, int count) {
        // Caps the cell size so eight cells fit in width - 30, e.g. width 270 allows at most 30.
        if (this.cellSize << 3 > this.width - 30) {
            this.cellSize = (this.width - 30) / 8;
        }
        // Rounds gridWidth down to a multiple of cellSize so whole columns fill it, e.g. 205 with
        // cell 30 becomes 180.
        this.gridWidth -= this.gridWidth % this.cellSize;
        // Centres the four-slot row, 4 * (cellSize + 2) wide, in the space right of the grid, then
        // adds 5. For example originX 0, gridWidth 180, width 300, cell 30 gives 180 + 60 - 64 + 5
        // = 181.
        this.originX2 = this.originX + this.gridWidth + (this.width - this.gridWidth) / 2 - (this.cellSize + 2 << 1) + 5;
        this.originY2 = this.gridY;
        boolean flag = true;
        this.slotPositions3 = new int[4][2];
        this.slotPositions3[0][0] = this.originX2;
        this.slotPositions3[0][1] = this.originY2;
        this.slotPositions3[1][0] = this.originX2;
        // With cell c, the anchors sit at y0, y0 + 19 + c, y0 + 31 + c and y0 + 51 + 2c, so each
        // gold line sits below its row of slots.
        this.slotPositions3[1][1] = this.originY2 + 18 + this.cellSize + 1;
        this.slotPositions3[2][0] = this.originX2;
        this.slotPositions3[2][1] = this.originY2 + 18 + this.cellSize + 13;
        this.slotPositions3[3][0] = this.originX2;
        this.slotPositions3[3][1] = this.originY2 + 18 + this.cellSize + 15 + this.cellSize + 18;
        flag = true;
        this.slotPositions = new int[8][2];
        int idx;
        // Slot i goes in column i % 4 and row i / 4, with rows 30 + cellSize apart, e.g. cell 30
        // puts slot 5 at (originX2 + 32, originY2 + 75).
        for (idx = 0; idx < this.slotPositions.length; ++idx) {
            this.slotPositions[idx][0] = this.originX2 + idx % 4 * (this.cellSize + 2);
            this.slotPositions[idx][1] = this.originY2 + 15 + idx / 4 * (30 + this.cellSize);
        }
        this.columns = this.gridWidth / this.cellSize;
        // The height is ceil(spawnLimit / columns) rows of cells minus the visible height, e.g.
        // spawnLimit 50, 6 columns gives 9 * 30 - gridHeight.
        int scrollHeight = ((GameData.spawnLimit - 1) / this.columns + 1) * this.cellSize - this.gridHeight;
        this.scrollBar = new ScrollBar2(this.gridX, this.gridY, this.gridWidth, this.gridHeight, scrollHeight, true);
        this.ownerTable = new Actor();
        this.ownerTable.name = MapScene.defaultPlayer.name;
        // A name longer than 12 characters is cut to its first 8 plus "...".
        if (this.ownerTable.name.length() > 12) {
            this.ownerTable.name = MapScene.defaultPlayer.name.substring(0, 8) + "...";
        }
        this.otherTable = new Actor();
        this.inputDialog = new OptionDialog();
        // The second argument is the action code handled by onReleased.
        this.primaryButton = new MenuItem(Strings.labelPlace, 0, this);
        this.confirmButton8 = new MenuItem(Strings.labelMove, 1, this);
        this.cancelButton = new MenuItem(Strings.labelSplit, 2, this);
        this.removeButton = new MenuItem(Strings.labelRemove, 4, this);
        this.addButton = new MenuItem(Strings.labelAdd, 5, this);
        this.nameButton = new MenuItem(Strings.labelName, 6, this);
        this.exitButton = new MenuItem(Strings.labelExit, 8, this);
        this.backButton = new MenuItem(Strings.labelBack, -1, this);
        // In touch mode the buttons sit at the bottom of the right panel and are added to widgets.
        // The name button uses a sprite whose frames are half the height of images[1], placed just
        // right of the owner's name.
        if (GameState2.touchMode) {
            this.backButton.reposition(this.originX + this.width - 15, this.originY - 15 + 10 + 8, ItemPanel2.fontTitle, "");
            this.confirmButton8.reposition(this.originX + this.gridWidth + (this.width - this.gridWidth) / 2 - 4 + MenuItem.screenWidth / 2 + 7, this.originY + this.height - MenuItem.screenHeight / 2 - 5, (SpriteSheet) null, this.confirmButton8.text);
            this.cancelButton.reposition(this.originX + this.gridWidth + (this.width - this.gridWidth) / 2 - MenuItem.screenWidth / 2 + 4 + 7, this.originY + this.height - MenuItem.screenHeight / 2 - 5, (SpriteSheet) null, this.cancelButton.text);
            this.widgets.add(this.confirmButton8);
            this.widgets.add(this.cancelButton);
            this.addButton.reposition(this.originX + this.gridWidth + (this.width - this.gridWidth) / 2 + MenuItem.screenWidth / 2 - 4, this.originY + this.height - MenuItem.screenHeight / 2 - 5, (SpriteSheet) null, this.addButton.text);
            this.removeButton.reposition(this.originX + this.gridWidth + (this.width - this.gridWidth) / 2 - MenuItem.screenWidth / 2 + 4 + 5, this.originY + this.height - MenuItem.screenHeight / 2 - 5, (SpriteSheet) null, this.removeButton.text);
            int nameWidth = Font.fontBody.measure(this.ownerTable.name);
            int sx = this.originX2 + nameWidth + 13;
            int sy = this.originY2 + 4;
            GameImage sheetImage = Format.images[1];
            String blank = "";
            GameImage iconImage = sheetImage;
            int iconY = sy;
            int iconX = sx;
            MenuItem nameItem = this.nameButton;
            SpriteSheet nameSprite = new SpriteSheet(iconImage, GameImage.getScaledWidth(iconImage.image), GameImage.getScaledHeight(iconImage.image) / 2);
            nameItem.reposition(iconX, iconY, nameSprite, blank);
            this.widgets.add(this.nameButton);
            this.refreshButtons();
        }
        // One shared Item2 entry per trade slot, eight in all.
        UpgradeScreen.slots = new Item2[this.slotPositions.length];
        this.title = Strings.labelRemove;
        if (!GameState2.touchMode) {
            this.rightButton = this.backButton;
            this.leftButton = this.primaryButton;
        }
        this.bottomButton = this.primaryButton;
        this.menuButton = this.exitButton;
        this.topButton = this.backButton;
    }

    private void refreshButtons() {
        // Sets penalty to 1 on every current widget. setItems, showOfferButtons and
        // showRemoveButtons call it after rebuilding widgets.
        for (int i = 0; i < this.widgets.size(); ++i) {
            ((MenuItem) this.widgets.get(i)).penalty = 1;
        }
    }

    public final void onReleased(int action, int value) {
        switch (action) {
            // Back returns to the parent's parent, or to the main screen, then sends message type
            // 5. Case 5 sends the same message before leaving.
            case -1:
                if (this.parentScreen != null) {
                    this.parentScreen.switchTo(this.parentScreen.parentScreen);
                } else {
                    GameState2.mainScreen.enter();
                }
                Network.getInstance().send((byte) 5, (short) 0, (byte) 0, 1, "");
                break;
            case 0:
                if (this.selectedItem != null) {
                    // Items of category 3, or items the owner already offers, are sent at once
                    // with amount 1. Other items ask for an amount, and that dialog's OK comes
                    // back as action 3 with value 1.
                    if (this.selectedItem.category == 3 || this.containsItem(this.selectedItem)) {
                        Network.getInstance().send((byte) 1, this.selectedItem.code, this.selectedItem.category, 1, "");
                    } else {
                        this.inputDialog.showMessage(Strings.textConfirm, new MenuItem(Strings.labelOk, 3, 1, this), true, Strings.textCancel);
                        GameState2.activeDialog = this.inputDialog;
                    }
                }
                break;
            case 1:
                Network.getInstance().send((byte) 3, (short) 0, (byte) 0, 1, "");
                break;
            case 2:
                this.inputDialog.showMessage(Strings.textSplitPrompt, new MenuItem(Strings.labelOk, 3, 0, this), true, Strings.labelSplit);
                GameState2.activeDialog = this.inputDialog;
                break;
            case 3:
                // the entered amount is kept in action; value tells which dialog opened it
                try {
                    // Negative or unparsable input becomes 0.
                    if ((action = Integer.parseInt(this.inputDialog.textBox.getText())) < 0) {
                        action = 0;
                    }
                } catch (Exception ignored) {
                    action = 0;
                }
                // Value 0 is the split prompt, sent with code 0 and category 6; value 1 sends the
                // selected item with the entered amount.
                if (value == 0) {
                    Network.getInstance().send((byte) 1, (short) 0, (byte) 6, action, "");
                } else if (value == 1) {
                    Network.getInstance().send((byte) 1, this.selectedItem.code, this.selectedItem.category, action, "");
                }
                GameState2.closeDialog();
                // A new OptionDialog replaces the closed one for the next prompt.
                this.inputDialog = new OptionDialog();
                break;
            case 4:
                Network.getInstance().send((byte) 4, (short) 0, (byte) 0, 1, "");
                break;
            case 5:
                Network.getInstance().send((byte) 5, (short) 0, (byte) 0, 1, "");
                if (this.parentScreen != null) {
                    this.parentScreen.switchTo(this.parentScreen.parentScreen);
                } else {
                    GameState2.mainScreen.enter();
                }
                break;
            case 6:
                this.inputDialog.showMessage(Strings.textNamePrompt, new MenuItem(Strings.labelConfirmName, 7, this), false, Strings.labelName);
                GameState2.activeDialog = this.inputDialog;
                break;
            case 7:
                String name;
                // A null or empty name is ignored. An accepted one is also set as pendingText,
                // which onTick shows as a speech bubble.
                if ((name = this.inputDialog.textBox.getText()) != null && name.length() > 0) {
                    Network.getInstance().send((byte) 2, (short) 0, (byte) 0, 1, name);
                    this.ownerTable.pendingText = name;
                }
                GameState2.closeDialog();
                this.inputDialog = new OptionDialog();
                break;
            case 8:
                // The action menu always lists the name button. slotState 0 adds cancel and
                // confirm, 1 adds remove and add, 2 adds add only; any other state lists only the
                // name button.
                ObjectList list = new ObjectList();
                // The label is restored here because onTick blanks it in touch mode whenever the
                // action menu is hidden.
                this.nameButton.text = Strings.labelName;
                list.add(this.nameButton);
                if (this.ownerTable.slotState == 0) {
                    list.add(this.cancelButton);
                    list.add(this.confirmButton8);
                } else if (this.ownerTable.slotState == 1) {
                    list.add(this.removeButton);
                    list.add(this.addButton);
                } else if (this.ownerTable.slotState == 2) {
                    list.add(this.addButton);
                }
                GameState2.actionMenu.showMenu(list, 2, Strings.menuTitle);
        }
    }

    public final void drawBackground(GraphicsContext gc) {
        Font.fontBody.drawText(gc, this.ownerTable.name, this.slotPositions3[0][0], this.slotPositions3[0][1], 0);
        Draw.uiSpriteNe.drawFrame(0, this.slotPositions3[1][0] + Draw.uiSpriteNe.frameWidth / 2, this.slotPositions3[1][1] + 5, 0, 3, gc);
        Font.fontPrice.drawText(gc, Draw.formatNumber(this.ownerTable.gold), this.slotPositions3[1][0] + Draw.uiSpriteNe.frameWidth + 1, this.slotPositions3[1][1], 0);
        Font.fontBody.drawText(gc, this.otherTable.name, this.slotPositions3[2][0], this.slotPositions3[2][1], 0);
        Draw.uiSpriteNe.drawFrame(0, this.slotPositions3[3][0] + Draw.uiSpriteNe.frameWidth / 2, this.slotPositions3[3][1] + 5, 0, 3, gc);
        Font.fontPrice.drawText(gc, Draw.formatNumber(this.otherTable.gold), this.slotPositions3[3][0] + Draw.uiSpriteNe.frameWidth + 1, this.slotPositions3[3][1], 0);
        // A slotState above 0 outlines the owner's four slots, 4 * (cellSize + 2) + 4 wide; state
        // 2 adds a second outline one pixel further out.
        if (this.ownerTable.slotState > 0) {
            gc.setColor(-65536);
            gc.drawRect(this.originX2 - 2, this.originY2 - 2 + 15, (this.cellSize + 2 << 2) + 4, this.cellSize + 4);
        }
        if (this.ownerTable.slotState == 2) {
            gc.setColor(-16776961);
            gc.drawRect(this.originX2 - 3, this.originY2 - 3 + 15, (this.cellSize + 2 << 2) + 6, this.cellSize + 6);
        }
        // The other table's outline is at originY2 + 15 + 30 + cellSize, the y of slotPositions
        // row 1.
        if (this.otherTable.slotState > 0) {
            gc.setColor(-65536);
            gc.drawRect(this.originX2 - 2, this.originY2 - 2 + 45 + this.cellSize, (this.cellSize + 2 << 2) + 4, this.cellSize + 4);
        }
        if (this.otherTable.slotState == 2) {
            gc.setColor(-16776961);
            gc.drawRect(this.originX2 - 3, this.originY2 - 3 + 45 + this.cellSize, (this.cellSize + 2 << 2) + 6, this.cellSize + 6);
        }
    }

    public final void drawSlots(GraphicsContext gc) {
        int i;
        for (i = 0; i < this.slotPositions.length; ++i) {
            Draw.drawCard(gc, this.slotPositions[i][0], this.slotPositions[i][1], this.cellSize, this.cellSize, (byte) 1, 3);
        }
        // Owner items fill slots 0-3 in list order and other items fill slots 4-7; category 3
        // items get a tier frame under the icon.
        for (i = 0; i < this.ownerTable.items.size(); ++i) {
            Item2 item;
            if ((item = (Item2) this.ownerTable.items.get(i)).category == 3) {
                item.drawTierFrame(gc, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.cellSize);
            }
            item.drawIcon(gc, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.cellSize);
        }
        for (i = 0; i < this.otherTable.items.size(); ++i) {
            Item2 item;
            if ((item = (Item2) this.otherTable.items.get(i)).category == 3) {
                item.drawTierFrame(gc, this.slotPositions[i + 4][0] + this.cellSize / 2, this.slotPositions[i + 4][1] + this.cellSize / 2, this.cellSize);
            }
            item.drawIcon(gc, this.slotPositions[i + 4][0] + this.cellSize / 2, this.slotPositions[i + 4][1] + this.cellSize / 2, this.cellSize);
        }
        // The highlight appears only while focus is on the slots; the inner second rectangle is
        // skipped when hideCursor is set.
        if (this.hideGrid == 1) {
            for (i = 0; i < this.slotPositions.length; ++i) {
                if (this.selectedIndex == i) {
                    gc.setColor(-1);
                    gc.drawRect(this.slotPositions[i][0] + 1, this.slotPositions[i][1] + 1, this.cellSize - 2, this.cellSize - 2);
                    if (!GameState2.hideCursor) {
                        gc.drawRect(this.slotPositions[i][0] + 2, this.slotPositions[i][1] + 2, this.cellSize - 4, this.cellSize - 4);
                    }
                }
            }
        }
    }

    public final void drawTop(GraphicsContext gc) {
        if (this.ownerTable.bubble != null) {
            this.ownerTable.bubble.drawHud(gc);
        }
        if (this.otherTable.bubble != null) {
            this.otherTable.bubble.drawHud(gc);
        }
    }

    public final void drawSlotMarks(GraphicsContext gc, int x, int y, Item2 item) {
        // Marks grid items the owner already offers. The call that loads the image draws nothing;
        // later calls draw it.
        if (this.containsItem(item)) {
            if (Draw.uiImageKv == null) {
                Draw.uiImageKv = GameImage.loadImage("/interface/icontrade2.png");
            } else {
                gc.drawImage(Draw.uiImageKv, x, y, 36);
            }
        }
    }

    public final void drawItemExtras(GraphicsContext gc, Item2 item, int x, int y) {
        // An item with a nonzero sourceTag gets a cell-sized overlay anchored at (x, y) with
        // anchor 3.
        if (item.sourceTag != 0) {
            gc.drawRegion(Draw.uiImageKm, 0, 0, this.cellSize, this.cellSize, 0, x, y, 3);
        }
    }

    public final void onTick() {
        super.onTick();
        this.flushMessage(this.ownerTable);
        this.flushMessage(this.otherTable);
        // In touch mode the name button shows no label while the action menu is hidden.
        if (GameState2.touchMode && !GameState2.actionMenu.visible && this.nameButton.text.length() > 0) {
            this.nameButton.text = "";
        }
    }

    public final void handleKeys() {
        boolean moved = false;
        // In the grid, key 0 steps back one and key 2 forward. Key 2 at a row end or the last
        // entity moves focus to slot 0. Keys 1 and 3 move a whole row when one exists. A negative
        // index is left for refreshSelection to pass through wrapIndex.
        if (this.hideGrid == 0) {
            if (GameState2.isKeyDown(0)) {
                --this.selectedIndex;
                GameState2.consumePress(0);
                moved = true;
            } else if (GameState2.isKeyDown(2)) {
                if (this.selectedIndex % this.columns != this.columns - 1 && this.selectedIndex < GameData.entities.size() - 1) {
                    ++this.selectedIndex;
                } else {
                    this.hideGrid = 1;
                    this.selectedIndex = 0;
                }
                GameState2.consumePress(2);
                moved = true;
            } else if (GameState2.isKeyDown(1)) {
                if (this.selectedIndex >= this.columns) {
                    this.selectedIndex -= this.columns;
                }
                GameState2.consumePress(1);
                moved = true;
            } else if (GameState2.isKeyDown(3)) {
                if (this.selectedIndex < GameData.entities.size() - this.columns) {
                    this.selectedIndex += this.columns;
                }
                GameState2.consumePress(3);
                moved = true;
            }
        } else if (this.hideGrid == 1) {
            if (GameState2.isKeyDown(0)) {
                // In the slots, key 0 in column 0 returns focus to grid index 0.
                if (this.selectedIndex % 4 == 0) {
                    this.hideGrid = 0;
                    this.selectedIndex = 0;
                } else {
                    --this.selectedIndex;
                }
                GameState2.consumePress(0);
                moved = true;
            } else if (GameState2.isKeyDown(2)) {
                // Key 2 in the last slot column is consumed without setting moved, so no refresh
                // follows.
                if (this.selectedIndex % 4 < 3) {
                    ++this.selectedIndex;
                    moved = true;
                }
                GameState2.consumePress(2);
            } else if (GameState2.isKeyDown(1)) {
                if (this.selectedIndex >= 4) {
                    this.selectedIndex -= 4;
                }
                GameState2.consumePress(1);
                moved = true;
            } else if (GameState2.isKeyDown(3)) {
                // Keys 1 and 3 switch between the owner's row (0-3) and the other table's row
                // (4-7).
                if (this.selectedIndex < 4) {
                    this.selectedIndex += 4;
                }
                GameState2.consumePress(3);
                moved = true;
            }
        }
        if (moved) {
            this.refreshSelection();
        }
        super.handleKeys();
        this.handleActionKeys();
    }

    public final void handleTouch() {
        // A touch outside the grid selects the slot it lands on. A touch inside only moves focus
        // to the grid; super.handleTouch does the rest.
        if (!GameState2.isTouchedIn(this.gridX, this.gridY, this.gridWidth, this.gridHeight)) {
            for (int i = 0; i < this.slotPositions.length; ++i) {
                if (GameState2.isTouchedIn(this.slotPositions[i][0], this.slotPositions[i][1], this.cellSize, this.cellSize)) {
                    this.hideGrid = 1;
                    this.selectedIndex = i;
                    this.refreshSelection();
                    break;
                }
            }
        } else {
            this.hideGrid = 0;
        }
        super.handleTouch();
    }

    public final void refreshSelection() {
        this.confirming = false;
        if (this.hideGrid == 0) {
            // Outside touch mode the scroll target is (row + 1) * cellSize - height / 2, e.g.
            // index 13, 6 columns, cell 30, height 200 gives 90 - 100 = -10.
            this.selectedIndex = Draw.wrapIndex(this.selectedIndex, GameData.entities.size() - 1, false);
            if (!GameState2.touchMode) {
                this.scrollBar.scrollTo((this.selectedIndex / this.columns + 1) * this.cellSize - this.height / 2);
            }
        }
        // The button list is rebuilt only for a non-negative index.
        if (this.selectedIndex >= 0) {
            this.setItems(this.buildSelectionList());
        }
    }

    public final ObjectList buildSelectionList() {
        ObjectList list = null;
        // In the grid a null entity keeps the previous selectedItem. The primary label becomes
        // withdraw when the owner already offers that item, and the list comes from
        // getPlayerItems. In the slots the method returns null, so only the fixed buttons follow.
        if (this.hideGrid == 0) {
            Item2 item;
            if ((item = (Item2) GameData.entities.get(this.selectedIndex)) != null) {
                this.selectedItem = item;
            }
            if (this.selectedItem != null) {
                this.primaryButton.text = Strings.labelPlace;
                if (this.containsItem(this.selectedItem)) {
                    this.primaryButton.text = Strings.labelWithdraw;
                }
                list = Item2.getPlayerItems();
            }
        } else if (this.hideGrid == 1) {
            this.selectedItem = null;
            if (this.selectedIndex < 4) {
                Item2 item;
                if (this.selectedIndex < this.ownerTable.items.size() && (item = (Item2) this.ownerTable.items.get(this.selectedIndex)) != null) {
                    this.selectedItem = item;
                }
            } else {
                Item2 item;
                if (this.selectedIndex < 8 && this.selectedIndex - 4 < this.otherTable.items.size() && (item = (Item2) this.otherTable.items.get(this.selectedIndex - 4)) != null) {
                    this.selectedItem = item;
                }
            }
        }
        return list;
    }

    public final void setItems(ObjectList list) {
        this.leftButton = null;
        this.centerButton = null;
        this.widgets.clear();
        if (list != null) {
            if (GameState2.touchMode) {
                // widgets becomes the given list itself, so the fixed buttons added below go into
                // that same list.
                this.widgets = list;
                for (int i = 0; i < this.widgets.size(); ++i) {
                    MenuItem item = (MenuItem) this.widgets.get(i);
                    if (i == 0) {
                        item = Draw.positionButton(item, 1);
                    }
                    if (i == 1) {
                        Draw.positionButton(item, 2);
                    }
                }
            } else {
                for (int i = 0; i < list.size(); ++i) {
                    MenuItem item = (MenuItem) list.get(i);
                    if (i == 0) {
                        this.centerButton = item;
                    }
                    if (i == 1) {
                        this.leftButton = item;
                    }
                }
            }
        }
        // The fixed buttons follow slotState as in case 8. In key mode leftButton is always
        // replaced by exitButton here, whatever the list set.
        if (GameState2.touchMode) {
            this.widgets.add(this.backButton);
            this.widgets.add(this.nameButton);
            if (this.ownerTable.slotState == 0) {
                this.widgets.add(this.confirmButton8);
                this.widgets.add(this.cancelButton);
            } else if (this.ownerTable.slotState == 1) {
                this.widgets.add(this.removeButton);
                this.widgets.add(this.addButton);
            } else if (this.ownerTable.slotState == 2) {
                this.widgets.add(this.addButton);
            }
        } else {
            this.rightButton = this.backButton;
            this.leftButton = this.exitButton;
        }
        this.refreshButtons();
    }

    public final boolean canUse(short itemId, byte kind) {
        // Always false.
        return false;
    }

    public final void consumeMaterials() {
        // Clears the confirming flag and rebuilds the selection and buttons.
        this.confirming = false;
        this.refreshSelection();
    }

    public final void updateMerge() {
    }

    private boolean containsItem(Item2 item) {
        for (int i = 0; i < this.ownerTable.items.size(); ++i) {
            Item2 owned;
            // Items match on both code and category.
            if ((owned = (Item2) this.ownerTable.items.get(i)).code == item.code && owned.category == item.category) {
                return true;
            }
        }
        return false;
    }

    public final void showOfferButtons() {
        // Removes every widget except back. i steps back after each removal so the element that
        // shifts into position i is still checked.
        for (int i = 0; i < this.widgets.size(); ++i) {
            MenuItem item;
            if ((item = (MenuItem) this.widgets.get(i)) != this.backButton) {
                this.widgets.remove(item);
                --i;
            }
        }
        this.widgets.add(this.removeButton);
        this.widgets.add(this.addButton);
        if (GameState2.touchMode) {
            this.widgets.add(this.nameButton);
        }
        this.refreshButtons();
    }

    public final void showRemoveButtons() {
        for (int i = 0; i < this.widgets.size(); ++i) {
            MenuItem item;
            if ((item = (MenuItem) this.widgets.get(i)) != this.backButton) {
                this.widgets.remove(item);
                --i;
            }
        }
        // The add button is moved to the middle of the right panel because it is now the only
        // action button.
        this.addButton.reposition(this.originX + this.gridWidth + (this.width - this.gridWidth) / 2, this.originY + this.height - MenuItem.screenHeight / 2 - 5, (SpriteSheet) null, this.addButton.text);
        this.widgets.add(this.addButton);
        if (GameState2.touchMode) {
            this.widgets.add(this.nameButton);
        }
        this.refreshButtons();
    }

    /**
     * Moves pendingText into the actor's bubble once, then clears it. The bubble goes above that
     * table's name line, offset by half its width from originX2, and is dropped once it expires.
     */
    private void flushMessage(Actor actor) {
        if (actor.pendingText != null) {
            String text = actor.pendingText;
            if (actor.bubble == null) {
                actor.bubble = new SpeechBubble();
            }
            actor.bubble.setText(text, true);
            if (actor == this.ownerTable) {
                actor.bubble.setPosition(this.originX2 + actor.bubble.width / 2, this.slotPositions3[0][1] - 5);
            } else {
                actor.bubble.setPosition(this.originX2 + actor.bubble.width / 2, this.slotPositions3[2][1] - 5);
            }
            actor.pendingText = null;
        }
        if (actor.bubble != null && actor.bubble.isExpired()) {
            actor.bubble = null;
        }
    }

    public final void showItemMenu() {
        if (this.hideGrid == 0) {
            // Places the item menu just below the selected grid row, allowing for scroll. For a
            // slot, the menu is right-aligned to the grid edge by the item's maxWidth.
            this.positionMenu(this.selectedItem, this.gridX, this.gridY + (this.selectedIndex / this.columns + 1) * this.cellSize - this.scrollBar.position + 4);
        } else if (this.hideGrid == 1) {
            this.positionMenu(this.selectedItem, this.gridX + this.gridWidth - this.selectedItem.maxWidth, this.gridY + 15 + this.selectedIndex / 4 * (30 + this.cellSize) - this.scrollBar.position + 4);
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Drops the static instance reference.
        instance8 = null;
    }

    static {
        // Registers this class under id 21.
        Static.regClass(21);
        cinitclone();
    }
}
