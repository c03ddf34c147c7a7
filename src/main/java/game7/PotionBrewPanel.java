/*
 * Builds a crafting window whose layout, buttons, title and behaviour all depend on a window type
 * byte, then turns button presses into network requests and animates the results. setup lays out
 * one or two slot positions for the type, creates buttons whose action codes arrive in
 * onPointerUp, and reallocates the static CraftWindow.slots array that the other methods read and
 * fill. onPointerUp mostly checks that the needed slots are filled, showing a message if not,
 * before sending a request. The additive field holds an optional extra ingredient picked from the
 * grid, and updateCraft plays the effects that move items from slot 0 to slot 1 while stage is 1.
 */
package game7;

public final class PotionBrewPanel extends CraftWindow {
    /**
     * Optional extra ingredient picked from the grid for types 2, 19 and 15; picking the same id
     * again clears it, cases 3 and 20 send its id, drawExtras draws it, and updateCraft or
     * updateFlags drop it.
     */
    private GameItem additive;
    /**
     * Whether drawExtras draws the extra ingredient card above slot 0; setup turns it on for type
     * 19 and updateFlags recomputes it from slot 0.
     */
    private boolean showAdditiveSlot = false;
    /**
     * Input dialog opened by action 9; action 6 reads the typed quantity from its button text.
     */
    private OptionDialog quantityDialog;
    public int resultValue = 0;
    /**
     * Shown as a percentage by drawInfo for types 8 and 13.
     */
    public byte successRate = 0;
    public ObjectList resultList = new ObjectList();
    public short pendingItemId = -1;
    public String resultText = "";

    /**
     * Static reference that clears() resets to null.
     */
    public static PotionBrewPanel instance;
    /**
     * For type 14, updateCraft looks up the inventory item with category 3 and this id and shows a
     * copy of it in slot 1.
     */
    public short resultItemId = -1;

    static {
        Static.regClass(25);
        cinitclone();
    }

    /**
     * Only forwards the type and -1 to CraftWindow; slot positions, buttons and the slots array
     * are created by setup.
     */
    public PotionBrewPanel(byte b) {
        super(b, -1);
    }

    /**
     * The incoming i is overwritten at once and reused as a scratch value, so callers' second
     * argument has no effect.
     */
    public final void setup(byte b, int i) {
        this.type = b;
        // X of the first slot is the grid's right edge plus one sixth of the free width beside it,
        // plus 4. For example, x 0, gridWidth 120, width 240 and padding 10 give a free width of
        // 240-30-120=90, a sixth of 15, and an x of 0+120+15+4=139.
        i = (this.x + this.gridWidth + ((this.width - (this.padding * 3)) - this.gridWidth) / 6) + 4;
        // Centres one cell vertically in the window: y + height/2 - cellSize/2.
        int i2 = ((this.y + (this.height / 2)) - (this.cellSize / 2));
        // Clears any extra ingredient left from an earlier setup, so a new type never starts with
        // a leftover one.
        this.additive = null;
        this.showAdditiveSlot = false;
        // Type 21 has a single slot, shifted right by one and a half cells and down two thirds of
        // a cell; with cellSize 24 that is +36 and +16.
        if (b == 21) {
            this.slotPositions = new int[1][2];
            this.slotPositions[0][0] = i + ((this.cellSize * 3) / 2);
            this.slotPositions[0][1] = i2 + ((this.cellSize * 2) / 3);
        } else {
            // Other types get two slots on one row; the second sits four sixths of the free width
            // to the right, which is 15<<2 = 60 px with the free width of 90 above.
            this.slotPositions = new int[2][2];
            this.slotPositions[0][0] = i;
            this.slotPositions[0][1] = i2;
            this.slotPositions[1][0] = i + ((((this.width - (this.padding * 3)) - this.gridWidth) / 6) << 2);
            this.slotPositions[1][1] = i2;
            // For type 19, slot 0 drops by a cell less 5 px; drawExtras then puts the extra card
            // at slot0y - 2*cellSize + 5, which works out to i2 - cellSize, one cell above the
            // row.
            if (b == 19) {
                this.slotPositions[0][1] = (this.cellSize + i2) - 5;
            }
        }
        // Integer division; gridWidth 120 and cellSize 24 give 5 columns.
        this.columns = this.gridWidth / this.cellSize;
        // Scroll extent is the number of rows needed for PlayerData.alarmThreshold cells, a
        // ceiling division written as (n-1)/cols+1, times cellSize, less the visible height. For
        // example, n 23 and 5 columns give 22/5+1 = 5 rows, 120 px, minus a gridHeight of 96,
        // which is 24 px of scrolling.
        i = ((((PlayerData.alarmThreshold - 1) / this.columns) + 1) * this.cellSize) - this.gridHeight;
        this.scrollBar = new ScrollBar(this.gridX, this.gridY, this.gridWidth, this.gridHeight, i, true);
        // The second constructor argument is the action code onPointerUp receives: 0 for a grid
        // selection and 10 for the back menu. The confirm button starts with code 1 and keeps it
        // only for types that no branch below replaces.
        this.selectButton = new ActionButton(Strings.okText, 0, this);
        this.confirmButton = new ActionButton(Strings.cancelText, 1, this);
        this.backButton = new ActionButton(Strings.backText, 10, this);
        this.title = Strings.defaultTitle;
        // Each type sets the confirm button's action code, the title and usually the mode. Types
        // not listed, such as 0, keep code 1 and the default title, and types 8, 14 and the
        // default keep whatever mode CraftWindow already holds.
        if (b == 1) {
            this.confirmButton = new ActionButton(Strings.actionText, 2, this);
            this.title = Strings.actionTitle;
            this.mode = (byte) 2;
        } else if (b == 21) {
            this.mode = (byte) 1;
            this.confirmButton = new ActionButton(Strings.actionText, 22, this);
            this.title = Strings.actionTitle;
        } else if (b == 2) {
            this.mode = (byte) 4;
            this.confirmButton = new ActionButton(Strings.craftText, 3, this);
            this.title = Strings.craftTitle;
        } else if (b == 3) {
            this.mode = (byte) 2;
            this.confirmButton = new ActionButton(Strings.brewText, 4, this);
            this.title = Strings.brewTitle;
        } else if (b == 4) {
            this.mode = (byte) 1;
            this.confirmButton = new ActionButton(Strings.rerollText, 5, this);
            // Type 4 also keeps a button with code 8, which sends the whole selected stack;
            // onPointerUp recreates it if it is missing.
            this.cancelButton = new ActionButton(Strings.extraText, 8, this);
            this.title = Strings.extraTitle;
        } else if (b == 7) {
            this.mode = (byte) 3;
            this.confirmButton = new ActionButton(Strings.sellText, 7, this);
            this.title = Strings.sellTitle;
        } else if (b == 8) {
            this.confirmButton = new ActionButton(Strings.repairText, 12, this);
            this.title = Strings.repairTitle;
        } else if (b == 10) {
            this.confirmButton = new ActionButton(Strings.upgradeText, 13, this);
            this.title = Strings.upgradeTitle;
            this.mode = (byte) 2;
        } else if (b == 11) {
            this.confirmButton = new ActionButton(Strings.enchantText, 14, this);
            this.title = Strings.enchantTitle;
            this.mode = (byte) 2;
        } else if (b == 12) {
            this.confirmButton = new ActionButton(Strings.socketText, 15, this);
            this.title = Strings.socketTitle;
            this.mode = (byte) 3;
            // Type 12 replaces the two slot layout with one slot centred in the free area beside
            // the grid.
            this.slotPositions = new int[1][2];
            this.slotPositions[0][0] = this.x + this.gridWidth + ((this.width - (this.padding * 3)) - this.gridWidth) / 2;
            this.slotPositions[0][1] = i2;
        } else if (b == 13) {
            this.confirmButton = new ActionButton(Strings.socketText, 18, this);
            this.title = Strings.replaceTitle;
            this.mode = (byte) 1;
        } else if (b == 14) {
            this.confirmButton = new ActionButton(Strings.dismantleText, 19, this);
            this.title = Strings.dismantleTitle;
        } else if (b == 15) {
            this.confirmButton = new ActionButton(Strings.craftText, 20, this);
            this.title = Strings.craftTitle;
            this.mode = (byte) 5;
        } else {
            // Type 19 reuses action code 3 like type 2, so both share the additive-aware craft
            // path, and it shows the extra card from the start.
            if (b == 19) {
                this.confirmButton = new ActionButton(Strings.craftText, 3, this);
                this.title = Strings.craftTitle;
                this.mode = (byte) 5;
                this.showAdditiveSlot = true;
            }
        }
        UiRenderer.positionButton(this.backButton, 2);
        // Types 19 and 21 get no back button in the list; updateToggleButton returns null for the
        // same two types.
        if (!(b == 19 || b == 21)) {
            this.listItems.add(this.backButton);
        }
        // In read-only mode the confirm button becomes a list entry, placed 3/4 cell right of the
        // free area's centre and 10 px above the window's bottom, instead of being bound to a soft
        // key.
        if (GameState.readOnly) {
            this.confirmButton.setTarget(((this.x + this.gridWidth) + ((this.width - (this.padding * 3)) - this.gridWidth) / 2) + ((this.cellSize * 3) / 4), ((this.y + this.height) - (ActionButton.baseHeight / 2)) - 10, (AnimatedSprite) null, this.confirmButton.label);
            this.listItems.add(this.confirmButton);
        }
        // The slots array is static, and it is replaced here with one entry per slot position, so
        // any item placed before this setup is dropped.
        CraftWindow.slots = new GameItem[this.slotPositions.length];
        if (!GameState.readOnly) {
            UiRenderer.positionButton(this.confirmButton, 1);
            this.closeButton.label = Strings.titlePrefix + " " + Strings.titleSuffix;
            if (!(b == 19 || b == 21)) {
                this.secondButton = this.backButton;
            }
            this.mainButton = this.confirmButton;
        }
        if (GameState.hasSecondary()) {
            this.closeSlot = this.closeButton;
            this.okButton = this.confirmButton;
        }
        // Type 21 skips restoring the scroll position to the selected cell.
        if (this.selectedIndex >= 0 && b != 21) {
            scrollToSelection();
        }
    }

    /**
     * b is the action code of the pressed button. i is used by only some codes: as the quantity in
     * code 0, the mode byte in code 11 and the operation byte in code 17.
     */
    public final void onPointerUp(int b, int i) {
        switch (b) {
            // Closing returns to the parent window if this one is nested; otherwise it shows the
            // stored return screen.
            case -1:
                if (this.parent != null) {
                    this.parent.setParent(this.parent.parent);
                    return;
                }
                GameState.returnScreen.show();
                return;
            case 0:
                if (this.selectedItem != null) {
                    // Type 21 only places the pick in slot 0 locally; nothing is sent until the
                    // confirm button's code 22 or 23.
                    if (this.type == 21) {
                        CraftWindow.slots[0] = this.selectedItem;
                        return;
                    } else if (this.type == 0) {
                        Network.instance().sendMove((byte) 0, (byte) 0, this.selectedItem.itemId, this.selectedItem.category, (short) 1);
                        return;
                    } else if (this.type == 4) {
                        if (this.cancelButton == null) {
                            this.cancelButton = new ActionButton(Strings.extraText, 8, this);
                        }
                        ObjectList objectList = new ObjectList();
                        objectList.add(this.cancelButton);
                        objectList.add(new ActionButton(Strings.detailsText, 9, this));
                        GameState.showMenu(Strings.popupTitle, objectList, true);
                        return;
                    } else if (this.type == 7) {
                        Network.instance().sendSelect((byte) 1, this.selectedItem.itemId, (short) 0);
                        return;
                    } else if (this.type == 8) {
                        Network.instance().sendDrop((byte) 14, this.selectedItem.itemId, this.selectedItem.category, (short) 1);
                        return;
                    } else if (this.type == 13) {
                        ObjectList objectList = new ObjectList();
                        objectList.add(new ActionButton(Strings.popupOneText, 17, 28, this));
                        objectList.add(new ActionButton(Strings.popupTwoText, 17, 29, this));
                        GameState.optionMenu.showList(objectList, 2, Strings.replaceTitle);
                        return;
                    } else if (this.type == 2) {
                        // Category 3 picks are sent as ingredients with quantity i. Only ids 323
                        // and 339 of category 4 become the additive, and picking the current
                        // additive again removes it. Other picks send nothing.
                        if (this.selectedItem.category == (byte) 3) {
                            Network.instance().sendCraft(this.type, (byte) 1, this.selectedItem.itemId, this.selectedItem.category, (short) i);
                            return;
                        } else if (this.selectedItem.category == (byte) 4) {
                            if (this.additive == null || this.selectedItem.itemId != this.additive.itemId) {
                                if (this.selectedItem.itemId == 323 || this.selectedItem.itemId == 339) {
                                    this.additive = this.selectedItem;
                                    return;
                                }
                            } else {
                                this.additive = null;
                                return;
                            }
                        } else {
                            return;
                        }
                    } else if (this.type == 19) {
                        if (this.selectedItem.category == (byte) 3) {
                            Network.instance().sendCraft(this.type, (byte) 1, this.selectedItem.itemId, this.selectedItem.category, (short) i);
                            return;
                        } else if (this.selectedItem.category == (byte) 4) {
                            if (this.additive == null || this.selectedItem.itemId != this.additive.itemId) {
                                if (this.selectedItem.itemId == 457) {
                                    this.additive = this.selectedItem;
                                    return;
                                }
                            } else {
                                this.additive = null;
                                return;
                            }
                        } else {
                            return;
                        }
                    } else if (this.type == 15) {
                        if (this.selectedItem.category == (byte) 3) {
                            Network.instance().sendCraft(this.type, (byte) 1, this.selectedItem.itemId, this.selectedItem.category, (short) i);
                            return;
                        } else if (this.selectedItem.category == (byte) -8) {
                            if (this.additive == null || this.selectedItem.itemId != this.additive.itemId) {
                                this.additive = this.selectedItem;
                                return;
                            } else {
                                this.additive = null;
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        // Sends the pick as operation 1 with quantity i.
                        Network.instance().sendCraft(this.type, (byte) 1, this.selectedItem.itemId, this.selectedItem.category, (short) i);
                        // A result still shown in slot 1 is dropped, so the new ingredient starts
                        // a fresh craft.
                        if ((this.type == 2 || this.type == 3 || this.type == 4 || this.type == 15) && CraftWindow.slots[1] != null) {
                            CraftWindow.slots[1] = null;
                            return;
                        }
                        return;
                    }
                }
                return;
            // Code 1 is the confirm button's code for types that set no other action, and it needs
            // only slot 0.
            case 1:
                if (CraftWindow.slots[0] == null) {
                    GameState.showMessage(Strings.needSourceMsg);
                    return;
                }
                Network.instance().sendMove((byte) 0, (byte) 1, CraftWindow.slots[0].itemId, CraftWindow.slots[0].category, (short) 1);
                return;
            // Type 1 needs both slots; operation 4 carries no item arguments.
            case 2:
                if (CraftWindow.slots[0] == null) {
                    GameState.showMessage(Strings.needFirstMsg);
                    return;
                } else if (CraftWindow.slots[1] == null) {
                    GameState.showMessage(Strings.needSecondMsg);
                    return;
                } else {
                    Network.instance().sendCraft(this.type, (byte) 4, (short) 0, (byte) 0, (short) 0);
                    return;
                }
            // Shared by types 2 and 19. The additive picks the operation: none gives 7, 339 gives
            // 33 and 323 gives 34. Any other additive reaches sendGrind only for type 19;
            // otherwise nothing is sent.
            case 3:
                if (CraftWindow.slots[0] == null) {
                    GameState.showMessage(Strings.needFirstMsg);
                    return;
                }
                // Dropping an old result first keeps it from being shown beside the new craft.
                if (CraftWindow.slots[1] != null) {
                    CraftWindow.slots[1] = null;
                }
                if (this.additive == null) {
                    Network.instance().sendCraft(this.type, (byte) 7, CraftWindow.slots[0].itemId, CraftWindow.slots[0].category, (short) 1);
                    return;
                } else if (this.additive.itemId == 339) {
                    Network.instance().sendCraft(this.type, (byte) 33, CraftWindow.slots[0].itemId, CraftWindow.slots[0].category, (short) 1);
                    return;
                } else if (this.additive.itemId == 323) {
                    Network.instance().sendCraft(this.type, (byte) 34, CraftWindow.slots[0].itemId, CraftWindow.slots[0].category, (short) 1);
                    return;
                } else if (this.type == 19) {
                    StringBuffer stringBuffer = new StringBuffer(" potionBua id = ");
                    stringBuffer.append(this.additive.itemId);
                    Network.instance().sendGrind(this.type, CraftWindow.slots[0].itemId, CraftWindow.slots[0].category, this.additive.itemId);
                    return;
                } else {
                    return;
                }
            // Brew confirm for type 3 uses operation 6.
            case 4:
                if (CraftWindow.slots[0] == null) {
                    GameState.showMessage(Strings.needFirstMsg);
                    return;
                }
                if (CraftWindow.slots[1] != null) {
                    CraftWindow.slots[1] = null;
                }
                Network.instance().sendCraft(this.type, (byte) 6, CraftWindow.slots[0].itemId, CraftWindow.slots[0].category, (short) 1);
                return;
            // Reroll for type 4 sends slot 0's level as the last argument.
            case 5:
                if (CraftWindow.slots[0] == null) {
                    GameState.showMessage(Strings.needFirstMsg);
                    return;
                }
                if (CraftWindow.slots[1] != null) {
                    CraftWindow.slots[1] = null;
                }
                Network.instance().sendCraft(this.type, (byte) 5, CraftWindow.slots[0].itemId, CraftWindow.slots[0].category, CraftWindow.slots[0].level);
                return;
            // A negative or non-numeric entry becomes 1, while 0 passes through; sendQuantity then
            // caps the value. For example, "abc" and "-3" send 1, and "50" against a stack of 12
            // sends 12.
            case 6:
                try {
                    b = Integer.parseInt(this.quantityDialog.button.getText());
                    if (b < 0) {
                        b = 1;
                    }
                } catch (Exception e) {
                    b = 1;
                }
                sendQuantity(b);
                // The dialog is closed after sending, so the quantityDialog reference is not read
                // again until code 9 opens a new one.
                GameState.closeDialog();
                return;
            // Sell for type 7 needs both slots and does nothing without them, showing no message.
            case 7:
                if (CraftWindow.slots[0] != null && CraftWindow.slots[1] != null) {
                    Network.instance().sendSelect((byte) 2, CraftWindow.slots[0].itemId, CraftWindow.slots[1].itemId);
                    return;
                }
                return;
            // Sends the selected item's level as the quantity, which is the full stack.
            case 8:
                if (this.selectedItem != null) {
                    sendQuantity(this.selectedItem.level);
                }
                GameState.closeDialog();
                return;
            // Closes the type 4 popup first, then opens the quantity input with code 6 and
            // registers it as the active dialog so its text can be read later.
            case 9:
                GameState.closeDialog();
                this.quantityDialog = GameState.showDialog(Strings.popupTitle, new ActionButton(Strings.inputText, 6, 0, this), Strings.extraTitle);
                GameState.activeDialog = this.quantityDialog;
                return;
            // Builds a menu for switching windows. Each entry uses code 11 with the target mode as
            // its value, and entries are skipped when they match the current type. The close entry
            // appears only outside read-only mode.
            case 10:
                ObjectList objectList2 = new ObjectList();
                if (!GameState.readOnly) {
                    objectList2.add(this.closeButton);
                }
                if (this.type != 1) {
                    ActionButton actionButton = new ActionButton(Strings.actionTitle, 11, 9, this);
                    objectList2.add(actionButton);
                }
                if (this.type != 4) {
                    ActionButton actionButton = new ActionButton(Strings.extraTitle, 11, 12, this);
                    objectList2.add(actionButton);
                }
                if (this.type != 2) {
                    ActionButton actionButton = new ActionButton(Strings.craftTitle, 11, 10, this);
                    objectList2.add(actionButton);
                }
                if (this.type != 19) {
                    ActionButton actionButton = new ActionButton(Strings.craftTitle, 11, 10, this);
                    objectList2.add(actionButton);
                }
                if (this.type != 3) {
                    ActionButton actionButton = new ActionButton(Strings.brewTitle, 11, 13, this);
                    objectList2.add(actionButton);
                }
                if (this.type != 6) {
                    ActionButton actionButton = new ActionButton(Strings.feedText, 11, 11, this);
                    objectList2.add(actionButton);
                }
                if (this.type != 15) {
                    ActionButton actionButton = new ActionButton(Strings.craftTitle, 11, 10, this);
                    objectList2.add(actionButton);
                }
                GameState.optionMenu.showList(objectList2, 2, Strings.backText);
                return;
            // Sends the mode value carried by the chosen entry from the code 10 menu.
            case 11:
                Network.instance().sendMode((byte) i, (short) 0, (byte) 0);
                return;
            // Repair for type 8 needs both slots and fails silently; only slot 0's id, category
            // and level are sent.
            case 12:
                if (CraftWindow.slots[0] == null || CraftWindow.slots[1] == null) {
                    return;
                }
                Network.instance().sendDrop((byte) 17, CraftWindow.slots[0].itemId, CraftWindow.slots[0].category, CraftWindow.slots[0].level);
                return;
            // Upgrade for type 10 uses operation 20, and enchant for type 11 uses 22; both need
            // both slots.
            case 13:
                if (CraftWindow.slots[0] == null) {
                    GameState.showMessage(Strings.needFirstMsg);
                    return;
                } else if (CraftWindow.slots[1] == null) {
                    GameState.showMessage(Strings.needOtherMsg);
                    return;
                } else {
                    Network.instance().sendCraft(this.type, (byte) 20, (short) 0, (byte) 0, (short) 0);
                    return;
                }
            case 14:
                if (CraftWindow.slots[0] == null) {
                    GameState.showMessage(Strings.needFirstMsg);
                    return;
                } else if (CraftWindow.slots[1] == null) {
                    GameState.showMessage(Strings.needOtherMsg);
                    return;
                } else {
                    Network.instance().sendCraft(this.type, (byte) 22, (short) 0, (byte) 0, (short) 0);
                    return;
                }
            // Socket for type 12 needs only slot 0.
            case 15:
                if (CraftWindow.slots[0] == null) {
                    GameState.showMessage(Strings.needFirstMsg);
                    return;
                }
                Network.instance().sendCraft(this.type, (byte) 24, (short) 0, (byte) 0, (short) 0);
                return;
            case 16:
                if (CraftWindow.slots[0] == null) {
                    GameState.showMessage(Strings.needFirstMsg);
                    return;
                }
                Network.instance().sendCraft(this.type, (byte) 26, (short) 0, (byte) 0, (short) 0);
                return;
            case 17:
                if (this.selectedItem != null) {
                    Network.instance().sendCraft(this.type, (byte) i, this.selectedItem.itemId, this.selectedItem.category, (short) 0);
                    return;
                }
                return;
            // Replace for type 13 needs both slots.
            case 18:
                if (CraftWindow.slots[0] == null || CraftWindow.slots[1] == null) {
                    GameState.showMessage(Strings.needItemMsg);
                    return;
                }
                Network.instance().sendCraft(this.type, (byte) 26, (short) 0, (byte) 0, (short) 0);
                return;
            // Dismantle for type 14 marks any item in slot 1 as dirty before sending operation 31.
            case 19:
                if (CraftWindow.slots[0] == null) {
                    GameState.showMessage(Strings.needItemMsg);
                    return;
                }
                if (CraftWindow.slots[1] != null) {
                    CraftWindow.slots[1].dirty = true;
                }
                Network.instance().sendCraft(this.type, (byte) 31, (short) 0, (byte) 0, (short) 0);
                return;
            // Craft for type 15 sends the additive's id, or -1 when there is none.
            case 20:
                if (CraftWindow.slots[0] == null) {
                    GameState.showMessage(Strings.needFirstMsg);
                    return;
                }
                if (CraftWindow.slots[1] != null) {
                    CraftWindow.slots[1] = null;
                }
                if (this.additive != null) {
                    Network.instance().sendSocket(this.type, CraftWindow.slots[0].itemId, CraftWindow.slots[0].category, this.additive.itemId);
                    return;
                }
                Network.instance().sendSocket(this.type, CraftWindow.slots[0].itemId, CraftWindow.slots[0].category, (short) -1);
                return;
            // Type 21 sends use operation 2 and plays effect 53 with the same start and end point,
            // the centre of slot 0.
            case 22:
                if (CraftWindow.slots[0] == null) {
                    GameState.showMessage(Strings.needFirstMsg);
                    return;
                } else if (this.type == 21) {
                    Network.instance().sendUse((byte) 2, CraftWindow.slots[0].itemId);
                    GameConfig.setupAudio();
                    playEffect((short) 53, 0, this.slotPositions[0][0] + (this.cellSize / 2), this.slotPositions[0][1] + (this.cellSize / 2), this.slotPositions[0][0] + (this.cellSize / 2), this.slotPositions[0][1] + (this.cellSize / 2));
                    return;
                } else {
                    return;
                }
            // Code 23 is given to the confirm button by updateToggleButtonLabel once slot 0 is
            // filled.
            case 23:
                if (CraftWindow.slots[0] != null && this.type == 21) {
                    Network.instance().sendUse((byte) 3, CraftWindow.slots[0].itemId);
                    return;
                }
                return;
            default:
                return;
        }
    }

    // Sends the selected item with the requested quantity, capped at the stack size in the inventory
    private void sendQuantity(int i) {
        // The cap comes from the matching inventory stack found by category and id; if no stack
        // matches, nothing is sent.
        GameItem found = GameItem.findByTypeAndId(this.selectedItem.category, this.selectedItem.itemId, this.items);
        if (found != null) {
            if (i > found.level) {
                i = found.level;
            }
            if (this.selectedItem != null) {
                Network.instance().sendCraft(this.type, (byte) 1, this.selectedItem.itemId, this.selectedItem.category, (short) i);
            }
        }
    }

    public final void drawInfo(ScreenGraphics screenGraphics) {
        // For type 4, slot 0's id picks a row of costTable: (id-44)%6, or (id-221)%6 for ids of
        // 221 or more, read at index +1 if that is in bounds. For example, id 50 gives 6%6=0 and
        // reads costTable[1], and id 230 gives 9%6=3 and reads costTable[4].
        if (this.type == 4) {
            if (CraftWindow.slots[0] != null) {
                int i = (CraftWindow.slots[0].itemId - 44) % 6;
                if (CraftWindow.slots[0].itemId >= 221) {
                    i = (CraftWindow.slots[0].itemId - 221) % 6;
                }
                if (i + 1 < CraftWindow.costTable.length) {
                    Fonts.main.drawString(screenGraphics, new StringBuffer().append(Strings.percentPrefix).append(CraftWindow.costTable[i + 1]).append("%").toString(), this.infoX, this.gridY, 0);
                }
            }
        } else if (this.type == 7) {
            // The arrow image loads on the first call and is drawn from the next frame on. The
            // drawn region is 33x14 from source x 20, placed just left of the free area's centre
            // and one cell below slot 0.
            if (this.stage == 0) {
                if (UiRenderer.leftButton == null) {
                    UiRenderer.leftButton = GameImage.loadFromPath("/interface/muiten.png");
                } else {
                    screenGraphics.drawRegion(UiRenderer.leftButton, 20, 0, 33, 14, 0, ((this.x + this.gridWidth) + ((this.width - this.gridWidth) / 2)) - 2, this.slotPositions[0][1] + this.cellSize, 33);
                }
            }
        } else if (this.type == 8) {
            if (CraftWindow.slots[0] != null) {
                Fonts.main.drawString(screenGraphics, new StringBuffer().append(Strings.percentPrefix).append(this.successRate).append("%").toString(), this.infoX, this.gridY, 0);
            }
        } else if (this.type == 8) {
            if (CraftWindow.slots[0] != null) {
                Fonts.main.drawString(screenGraphics, new StringBuffer().append(Strings.percentPrefix).append(this.successRate).append("%").toString(), this.infoX, this.gridY, 0);
            }
        } else if (this.type == 11 || this.type == 10) {
            if (CraftWindow.slots[1] != null) {
                String str = "< 5";
                if (CraftWindow.slots[1].itemId == 226) {
                    str = "25";
                }
                Fonts.main.drawString(screenGraphics, new StringBuffer().append(Strings.percentPrefix).append(str).append("%").toString(), this.infoX, this.gridY, 0);
                if (CraftWindow.slots[1].itemId >= 221 && CraftWindow.slots[1].itemId <= 226) {
                    Fonts.main.drawString(screenGraphics, new StringBuffer().append(Strings.ingredientPrefix).append(Strings.ingredientNames[CraftWindow.slots[1].itemId - 221]).toString(), this.infoX, this.gridY + GameState.lineGap, 0);
                }
            }
        } else if (this.type == 13) {
            // Type 13 shows the rate only once both slots are filled.
            if (CraftWindow.slots[0] != null) {
                if (CraftWindow.slots[1] == null) {
                    return;
                }
                Fonts.main.drawString(screenGraphics, new StringBuffer().append(Strings.percentPrefix).append(this.successRate).append("%").toString(), this.infoX, this.gridY, 0);
            }
        }
    }

    public final void drawExtras(ScreenGraphics screenGraphics) {
        // Type 19 draws its extra card one cell above the slot row, as set up in setup. Other
        // types with the flag on draw it directly above slot 0 with a 3 px gap. The additive is
        // drawn centred in its card.
        if (this.type == 19) {
            UiRenderer.drawCard(screenGraphics, this.slotPositions[0][0], (this.slotPositions[0][1] - (this.cellSize * 2)) + 5, this.cellSize, this.cellSize, (byte) 1, 3);
            if (this.additive != null) {
                this.additive.drawItem(screenGraphics, this.slotPositions[0][0] + (this.cellSize / 2), (((this.slotPositions[0][1] + (this.cellSize / 2)) - (this.cellSize * 2)) + 5), this.cellSize, this.additive.subType, (short) 1);
            }
        } else if (this.showAdditiveSlot) {
            UiRenderer.drawCard(screenGraphics, this.slotPositions[0][0], (this.slotPositions[0][1] - this.cellSize) - 3, this.cellSize, this.cellSize, (byte) 1, 3);
            if (this.additive != null) {
                this.additive.drawItem(screenGraphics, this.slotPositions[0][0] + (this.cellSize / 2), ((this.slotPositions[0][1] + (this.cellSize / 2)) - this.cellSize) - 3, this.cellSize, this.additive.subType, (short) 1);
            }
        }
    }

    public final void drawHighlight(ScreenGraphics screenGraphics, int i, int i2, GameItem gameItem) {
        // Marks grid cells whose item matches slot 0 by both id and category.
        if (CraftWindow.slots[0] != null && CraftWindow.slots[0].itemId == gameItem.itemId && CraftWindow.slots[0].category == gameItem.category) {
            screenGraphics.drawImage(UiRenderer.uiImage13, i, i2 - (this.cellSize / 2) + 2, 36);
        }
    }

    public final boolean hasItem(short s, byte b) {
        return false;
    }

    /**
     * Clears the busy flag and scrolls back to the selected cell.
     */
    public final void consumeItems() {
        this.busy = false;
        scrollToSelection();
    }

    /**
     * If the list holds no item at selectedIndex, the previous selection is kept and its bonus
     * items are returned; with no selection at all, the result is null.
     */
    public final ObjectList getSelection() {
        GameItem gameItem = (GameItem) this.items.get(this.selectedIndex);
        if (gameItem != null) {
            this.selectedItem = gameItem;
            this.selectButton.label = Strings.okText;
            this.selectButton.frame = 1;
        }
        return this.selectedItem != null ? this.selectedItem.getBonusItems() : null;
    }

    /**
     * Called per tick. What it does depends on the type and on stage, which is 1 while items are
     * moving and 2 while a result is held.
     */
    public final void updateCraft() {
        if (this.type == 0) {
            // Type 0 checks only every fifth tick. The first check plays effect 75 from slot 0 to
            // slot 1 and sets an end tick. For example, at tick 5 with a free width of 90:
            // 15<<2=60, /5=12, so 5+11+12=28; because only multiples of 5 are checked, it ends at
            // tick 30.
            if (this.stage == 1) {
                this.stageTick++;
                if (this.stageTick % 5 == 0) {
                    if (this.effectEndTick == 0) {
                        GameConfig.setupAudio();
                        GameConfig.setupAudio();
                        playEffect((short) 75, 0, this.slotPositions[0][0] + (this.cellSize / 2), this.slotPositions[0][1] + (this.cellSize / 2), this.slotPositions[1][0] + (this.cellSize / 2), this.slotPositions[1][1] + (this.cellSize / 2));
                        CraftWindow.slots[0].dirty = true;
                        this.effectEndTick = (this.stageTick + 11) + ((((this.width - (this.padding * 3)) - this.gridWidth) / 6) << 2) / 5;
                        return;
                    }
                    // On finishing, effect 53 plays on slot 1, the counters reset, slot 0 is
                    // emptied and slot 1 is unmarked.
                    if (this.stageTick >= this.effectEndTick) {
                        GameConfig.setupAudio();
                        playEffect((short) 53, 0, this.slotPositions[1][0] + (this.cellSize / 2), this.slotPositions[1][1] + (this.cellSize / 2), this.slotPositions[1][0] + (this.cellSize / 2), this.slotPositions[1][1] + (this.cellSize / 2));
                        this.stage = (byte) 0;
                        this.stageTick = 0;
                        this.effectEndTick = 0;
                        CraftWindow.slots[0] = null;
                        if (CraftWindow.slots[1] != null) {
                            CraftWindow.slots[1].dirty = false;
                        }
                    }
                }
            }
        } else if (!(this.type == 1 || this.type == 10 || this.type == 11 || this.type == 13 || this.type == 8 || this.type == 21)) {
            if (this.type != 2 && this.type != 19 && this.type != 3 && this.type != 4 && this.type != 7 && this.type != 14 && this.type != 15) {
                // Type 12 plays effects 76 and 53 on slot 0 at tick 2, then at tick 30 returns to
                // stage 0 and shows the status text.
                if (this.type == 12 && this.stage == 1) {
                    this.stageTick++;
                    if (this.stageTick == 2) {
                        GameConfig.setupAudio();
                        playEffect((short) 76, 0, this.slotPositions[0][0] + (this.cellSize / 2), this.slotPositions[0][1] + (this.cellSize / 2), this.slotPositions[0][0] + (this.cellSize / 2), this.slotPositions[0][1] + (this.cellSize / 2));
                        playEffect((short) 53, 0, this.slotPositions[0][0] + (this.cellSize / 2), this.slotPositions[0][1] + (this.cellSize / 2), this.slotPositions[0][0] + (this.cellSize / 2), this.slotPositions[0][1] + (this.cellSize / 2));
                    }
                    if (this.stageTick >= 30) {
                        this.stage = (byte) 0;
                        this.stageTick = 0;
                        GameState.showMessage(this.statusText);
                    }
                }
            } else if (this.stage == 1) {
                this.stageTick++;
                if (this.effectEndTick == 0) {
                    GameConfig.setupAudio();
                    GameConfig.setupAudio();
                    int offset = 0;
                    // Type 7 empties the source amount and shifts the effect points by a quarter
                    // cell; the other types mark slot 0 as dirty.
                    if (this.type == 7) {
                        CraftWindow.slots[0].amount = 0;
                        offset = this.cellSize / 4;
                    } else {
                        CraftWindow.slots[0].dirty = true;
                    }
                    playEffect((short) 75, 0, (this.cellSize / 2) + (this.slotPositions[0][0] + offset), (this.cellSize / 2) + (this.slotPositions[0][1] + offset), (this.cellSize / 2) + (this.slotPositions[1][0] + offset), (this.cellSize / 2) + (this.slotPositions[1][1] + offset));
                    if (this.additive != null) {
                        playEffect((short) 75, 0, (this.cellSize / 2) + (this.slotPositions[0][0] + offset), (((this.slotPositions[0][1] + offset) + (this.cellSize / 2)) - this.cellSize) - 2, (this.cellSize / 2) + (this.slotPositions[1][0] + offset), (this.cellSize / 2) + (this.slotPositions[1][1] + offset));
                        this.additive = null;
                    }
                    this.effectEndTick = (this.stageTick + 11) + ((((this.width - (offset * 3)) - this.gridWidth) / 6) << 2) / 5;
                    return;
                } else if (this.stageTick >= this.effectEndTick) {
                    GameConfig.setupAudio();
                    int offset = this.type == 7 ? this.cellSize / 4 : 0;
                    playEffect((short) 53, 0, (this.cellSize / 2) + (this.slotPositions[1][0] + offset), (this.cellSize / 2) + (this.slotPositions[1][1] + offset), (this.cellSize / 2) + (this.slotPositions[1][0] + offset), (this.cellSize / 2) + (this.slotPositions[1][1] + offset));
                    // Stage 2 holds the result for 20 ticks before the status message is shown.
                    this.stage = (byte) 2;
                    this.stageTick = 0;
                    this.effectEndTick = 0;
                    if (CraftWindow.slots[0] != null) {
                        // Except for types 4 and 7, the item moves from slot 0 to slot 1. Type 4
                        // keeps its current slot 1, and type 7 restores slot 1's amount to the
                        // default count.
                        if (this.type != 7) {
                            if (this.type != 4) {
                                CraftWindow.slots[1] = CraftWindow.slots[0];
                            }
                            if (CraftWindow.slots[1] != null) {
                                CraftWindow.slots[1].dirty = false;
                            }
                            CraftWindow.slots[0] = null;
                            this.additive = null;
                        } else {
                            CraftWindow.slots[1].amount = Config.defaultCount;
                        }
                    }
                    // The loop does not stop at a match, so if several items match, the last one
                    // wins.
                    if (this.type == 14) {
                        // Show the dismantle result item in the output slot
                        for (offset = 0; offset < this.items.size(); offset++) {
                            GameItem gameItem = (GameItem) this.items.get(offset);
                            if (gameItem.category == (byte) 3 && gameItem.itemId == this.resultItemId) {
                                gameItem = new GameItem((byte) 3, gameItem.itemId, gameItem.spriteId, (short) 0, gameItem.subType, gameItem.amount);
                                CraftWindow.slots[1] = gameItem;
                            }
                        }
                        return;
                    }
                }
            } else if (this.stage == 2) {
                this.stageTick++;
                if (this.stageTick >= 20) {
                    this.stage = (byte) 0;
                    this.stageTick = 0;
                    this.effectEndTick = 0;
                    GameState.showMessage(this.statusText);
                }
            }
        } else {
            updateRates();
        }
    }

    public final void updateFlags() {
        // Type 2 shows the extra card only when slot 0's hasSubtitle is 4 or more; otherwise the
        // additive is discarded. With slot 0 empty, the card is hidden but the additive is kept.
        if (this.type == 2) {
            this.showAdditiveSlot = false;
            if (CraftWindow.slots[0] != null) {
                if (CraftWindow.slots[0].hasSubtitle >= (byte) 4) {
                    this.showAdditiveSlot = true;
                    return;
                }
                this.additive = null;
                return;
            }
        } else if (this.type == 19) {
            this.showAdditiveSlot = false;
            if (CraftWindow.slots[0] != null) {
                this.showAdditiveSlot = true;
            }
        } else if (this.type == 15) {
            this.showAdditiveSlot = false;
            if (CraftWindow.slots[0] != null) {
                this.showAdditiveSlot = true;
            }
        }
    }

    public final ActionButton updateToggleButton() {
        // Matches setup, which adds no back button for types 19 and 21.
        if (this.type == 19 || this.type == 21) {
            return null;
        }
        return this.backButton;
    }

    public final void updateToggleButtonLabel() {
        // With slot 0 empty, code 22 shows the missing-item message; once it is filled, code 23
        // sends use operation 3.
        if (CraftWindow.slots[0] == null) {
            this.confirmButton.label = Strings.actionText;
            this.confirmButton.type = (byte) 22;
            return;
        }
        this.confirmButton.label = Strings.brewText;
        this.confirmButton.type = (byte) 23;
    }

    public static void cinitclone() {
    }

    /**
     * Drops the static reference so that a later use has to assign a new panel.
     */
    public static void clears() {
        instance = null;
    }
}
