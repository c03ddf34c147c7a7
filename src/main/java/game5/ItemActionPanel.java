/*
 * Lets the player place inventory items into one or two action slots, plus an optional extra item,
 * and sends a category-specific request over Network, then animates the outcome. layoutSlots reads
 * a category byte and sets the slot geometry, buttons, title and filter mode. onPress turns button
 * action ids into slot changes, validation messages or network calls. tick runs a timed animation
 * driven by mode, modeTimer and phaseDuration once mode is 1, and the draw hooks read the same
 * items, extraItem and category state. layoutSlots must run first, because it allocates
 * cellPositions and items.
 */
package game5;

public final class ItemActionPanel
extends ItemSlotScreen {

    /**
     * Static handle to a panel instance; clears() resets it to null, and nothing shown here
     * assigns it.
     */
    public static ItemActionPanel current;
    /**
     * Id of the type-3 item that tick copies into slot 1 for category 14; -1 until something
     * assigns it.
     */
    public short resultItemId;
    /**
     * Optional extra item kept outside the items array. onPress toggles it for categories 2, 19
     * and 15, and drawExtraSlot draws it. Confirm actions 3 and 20 use it to pick their request.
     * tick clears it once its flight effect has been spawned or the result has landed.
     */
    private GameItem extraItem;
    /**
     * Makes drawExtraSlot draw the extra box for categories other than 19; updateExtraSlot
     * recomputes it from slot 0.
     */
    private boolean showExtraSlot = false;
    /**
     * Created by action 9 and read by action 6 to parse the typed amount.
     */
    private MenuDialog quantityDialog;
    public int counter = 0;
    /**
     * Shown as a percentage label by drawExtras for categories 8 and 13; nothing shown here
     * assigns it.
     */
    public byte percent = 0;
    public ObjectList entries = new ObjectList();
    public short itemId = -1;
    public String message = "";

    static {
        Static.regClass(25);
        cinitclone();
    }

    /**
     * Passes -1 as the superclass's second argument; resultItemId starts at -1 so the category 14
     * lookup in tick matches only after it is set.
     */
    public ItemActionPanel(byte cat) {
        super(cat, -1);
        this.resultItemId = -1;
    }

    /**
     * Rebuilds the whole panel for a category and clears any extra item from the previous layout.
     * The category is stored first because refreshSelection and the later branches read it. Slot
     * cells sit to the right of the grid, in the spare width (width - 3*margin - gridWidth).
     */
    public final void layoutSlots(byte cat, int unused) {
        this.category = cat;

        // Position slots in right portion
        int slotX = left + gridWidth + (width - margin * 3 - gridWidth) / 6 + 4;
        // Centres one cell vertically in the panel: top + height/2 - cellSize/2.
        int slotY = top + height / 2 - cellSize / 2;
        // Reset on every layout so an extra item or extra box from another category does not carry
        // over.
        this.extraItem = null;
        this.showExtraSlot = false;

        // Category 21 uses a single cell, the others a 2-cell layout
        if (cat == 21) {
            // The single cell is shifted right by one and a half cells and down by two thirds of a
            // cell; with cellSize 24 that is +36 and +16.
            cellPositions = new int[1][2];
            cellPositions[0][0] = slotX + cellSize * 3 / 2;
            cellPositions[0][1] = slotY + (cellSize << 1) / 3;
        } else {
            cellPositions = new int[2][2];
            cellPositions[0][0] = slotX;
            cellPositions[0][1] = slotY;
            // The second cell sits four sixths of the spare width to the right; with a spare width
            // of 96 that is 16 << 2 = 64 pixels.
            cellPositions[1][0] = slotX + ((width - margin * 3 - gridWidth) / 6 << 2);
            cellPositions[1][1] = slotY;
            if (cat == 19) {
                // Lowering slot 0 by cellSize - 5 leaves room for the extra box, which
                // drawExtraSlot places 2*cellSize - 5 above it, so the box ends exactly one cell
                // above slotY.
                cellPositions[0][1] = slotY + cellSize - 5;
            }
        }

        // Grid layout
        this.columns = gridWidth / cellSize;
        // (n - 1) / columns + 1 rounds n / columns up for n of at least 1. With n = 20, 5 columns,
        // cellSize 24 and gridHeight 80, that is 4 rows, 96 pixels, and an extent of 16. The
        // extent goes negative when all rows fit.
        int scrollExtent = ((Hero.minCount - 1) / this.columns + 1) * cellSize - gridHeight;
        this.scroll = new Scroller(gridLeft, gridTop, gridWidth, gridHeight, scrollExtent, true);

        // Default buttons
        this.primaryButton = new MenuItem(Strings.labelPrimary, 0, this);
        this.confirmButton = new MenuItem(Strings.labelConfirm, 1, this);
        this.leaveButton = new MenuItem(Strings.labelLeave, 10, this);
        this.title = Strings.titleDefault;

        // Category-specific setup
        if (cat == 1) {
            this.filterMode = 2;
            this.confirmButton = new MenuItem(Strings.labelStart, 2, this);
            this.title = Strings.labelOption;
        } else if (cat == 21) {
            this.filterMode = 1;
            this.confirmButton = new MenuItem(Strings.labelStart, 22, this);
            this.title = Strings.labelOption;
        } else if (cat == 2) {
            this.filterMode = 4;
            this.confirmButton = new MenuItem(Strings.labelMake, 3, this);
            this.title = Strings.labelUse;
        } else if (cat == 3) {
            this.filterMode = 2;
            this.confirmButton = new MenuItem(Strings.labelCraft, 4, this);
            this.title = Strings.titleCraft;
        } else if (cat == 4) {
            this.filterMode = 1;
            this.confirmButton = new MenuItem(Strings.labelAlt, 5, this);
            // Created here for category 4; onPress action 0 creates it again if it is null.
            this.extraButton = new MenuItem(Strings.labelExtra, 8, this);
            this.title = Strings.labelSell;
        } else if (cat == 7) {
            this.filterMode = 3;
            this.confirmButton = new MenuItem(Strings.labelSplit, 7, this);
            this.title = Strings.titleSplit;
        } else if (cat == 8) {
            this.confirmButton = new MenuItem(Strings.labelHit, 12, this);
            this.title = Strings.titleHit;
        } else if (cat == 10) {
            this.filterMode = 2;
            this.confirmButton = new MenuItem(Strings.labelFirst, 13, this);
            this.title = Strings.titleFirst;
        } else if (cat == 11) {
            this.filterMode = 2;
            this.confirmButton = new MenuItem(Strings.labelSecond, 14, this);
            this.title = Strings.titleSecond;
        } else if (cat == 12) {
            this.filterMode = 3;
            this.confirmButton = new MenuItem(Strings.labelThird, 15, this);
            this.title = Strings.titleThird;
            // Category 12 drops the two-cell layout for one cell centred in the spare width.
            // Because items is sized afterwards, it gets length 1.
            cellPositions = new int[1][2];
            cellPositions[0][0] = left + gridWidth + (width - margin * 3 - gridWidth) / 2;
            cellPositions[0][1] = slotY;
        } else if (cat == 13) {
            this.filterMode = 1;
            this.confirmButton = new MenuItem(Strings.labelThird, 18, this);
            this.title = Strings.labelFourth;
        } else if (cat == 14) {
            this.confirmButton = new MenuItem(Strings.labelFifth, 19, this);
            this.title = Strings.titleFifth;
        } else if (cat == 15) {
            this.filterMode = 5;
            this.confirmButton = new MenuItem(Strings.labelMake, 20, this);
            this.title = Strings.labelUse;
        } else if (cat == 19) {
            this.filterMode = 5;
            this.confirmButton = new MenuItem(Strings.labelMake, 3, this);
            this.title = Strings.labelUse;
            // Category 19 shows the extra box from the start rather than waiting for
            // updateExtraSlot.
            this.showExtraSlot = true;
        }

        // Button layout
        UiPainter.placeArrow(this.leaveButton, 2);
        // Categories 19 and 21 get no leave widget; getLeaveButton applies the same rule.
        if (cat != 19 && cat != 21) {
            this.widgets.add(this.leaveButton);
        }
        // In touch mode the confirm button becomes an on-screen widget under the slots; otherwise
        // it is bound to a soft key below.
        if (GameState.touchMode) {
            this.confirmButton.setPosition(
                left + gridWidth + (width - margin * 3 - gridWidth) / 2 + cellSize * 3 / 4,
                top + height - MenuItem.itemMinHeight / 2 - 10,
                null,
                this.confirmButton.label);
            this.widgets.add(this.confirmButton);
        }

        // One slot per cell position: one for categories 12 and 21, two for every other category.
        items = new GameItem[this.cellPositions.length];

        if (!GameState.touchMode) {
            UiPainter.placeArrow(this.confirmButton, 1);
            this.backButton.label = new StringBuffer().append(Strings.labelTitle).append(" ").append(Strings.unitSuffix).toString();
            if (cat != 19 && cat != 21) {
                // The centre key is bound to leave only when a leave button exists.
                this.centerButton = this.leaveButton;
            }
            this.leftButton = this.confirmButton;
        }
        // Wide screens also bind the back and confirm buttons to the bottom row.
        if (GameState.isWide()) {
            this.bottomLeftButton = this.backButton;
            this.bottomButton = this.confirmButton;
        }
        // Re-applies a selection the grid already had, except in category 21, where selecting an
        // item fills its slot directly.
        if (this.selectedIndex >= 0 && cat != 21) {
            this.refreshSelection();
        }
    }

    /**
     * Dispatches button action ids. param carries a quantity for action 0, a reply code for action
     * 17, and a target for action 11. Validation failures show a message and return without
     * sending.
     */
    public final void onPress(int action, int param) {
        switch (action) {
            // Back: re-parents to the grandparent when the panel is nested, otherwise re-shows the
            // current screen.
            case -1:
                if (this.parent != null) {
                    this.parent.setParent(this.parent.parent);
                } else {
                    GameState.screen.onShow();
                }
                break;

            // Primary press on the selected grid item. Categories with their own branch return
            // early; any other category sends sub-code 1 with param as the amount.
            case 0:
                if (this.selectedItem != null) {
                    if (this.category == 21) {
                        // Category 21 only fills its single slot locally; the request goes out
                        // later through action 22.
                        items[0] = this.selectedItem;
                        return;
                    }
                    if (this.category == 0) {
                        Network.getInstance().sendBuy((byte) 0, (byte) 0, this.selectedItem.id, this.selectedItem.type, (short) 1);
                        return;
                    }
                    if (this.category == 4) {
                        if (this.extraButton == null) {
                            this.extraButton = new MenuItem(Strings.labelExtra, 8, this);
                        }
                        ObjectList opts = new ObjectList();
                        opts.add(this.extraButton);
                        opts.add(new MenuItem(Strings.labelInfo, 9, this));
                        // Quantity menu: the extra button (action 8) sends the whole stack, and
                        // the info item (action 9) opens an amount dialog.
                        GameState.showMenu(Strings.dialogTitle, opts, true);
                        return;
                    }
                    if (this.category == 7) {
                        Network.getInstance().sendMerge((byte) 1, this.selectedItem.id, (short) 0);
                        return;
                    }
                    if (this.category == 8) {
                        Network.getInstance().sendDrop((byte) 14, this.selectedItem.id, this.selectedItem.type, (short) 1);
                        return;
                    }
                    if (this.category == 13) {
                        ObjectList yesNo = new ObjectList();
                        // Both answers use action 17 and carry reply codes 28 and 29, which action
                        // 17 forwards as the sub-code.
                        yesNo.add(new MenuItem(Strings.labelYes, 17, 28, this));
                        yesNo.add(new MenuItem(Strings.labelNo, 17, 29, this));
                        GameState.choiceDialog.show(yesNo, 2, Strings.labelFourth);
                        return;
                    }
                    // Type 3 items are sent to the server. A type 4 item toggles extraItem:
                    // pressing the same id again clears it, and only ids 323 and 339 are accepted.
                    if (this.category == 2) {
                        if (this.selectedItem.type == 3) {
                            Network.getInstance().sendAction(this.category, (byte) 1, this.selectedItem.id, this.selectedItem.type, (short) param);
                        } else if (this.selectedItem.type == 4) {
                            if (this.extraItem != null && this.selectedItem.id == this.extraItem.id) {
                                this.extraItem = null;
                            } else if (this.selectedItem.id == 323 || this.selectedItem.id == 339) {
                                this.extraItem = this.selectedItem;
                            }
                        }
                        return;
                    }
                    // Same toggle as category 2, but only id 457 can become the extra item.
                    if (this.category == 19) {
                        if (this.selectedItem.type == 3) {
                            Network.getInstance().sendAction(this.category, (byte) 1, this.selectedItem.id, this.selectedItem.type, (short) param);
                        } else if (this.selectedItem.type == 4) {
                            if (this.extraItem != null && this.selectedItem.id == this.extraItem.id) {
                                this.extraItem = null;
                            } else if (this.selectedItem.id == 457) {
                                this.extraItem = this.selectedItem;
                            }
                        }
                        return;
                    }
                    // Here the extra item is any item of type -8, with the same
                    // press-again-to-clear toggle.
                    if (this.category == 15) {
                        if (this.selectedItem.type == 3) {
                            Network.getInstance().sendAction(this.category, (byte) 1, this.selectedItem.id, this.selectedItem.type, (short) param);
                        } else if (this.selectedItem.type == -8) {
                            if (this.extraItem != null && this.selectedItem.id == this.extraItem.id) {
                                this.extraItem = null;
                            } else {
                                this.extraItem = this.selectedItem;
                            }
                        }
                        return;
                    }
                    Network.getInstance().sendAction(this.category, (byte) 1, this.selectedItem.id, this.selectedItem.type, (short) param);
                    // Empties slot 1 so a result from the previous request does not stay on
                    // screen.
                    if ((this.category == 2 || this.category == 3 || this.category == 4 || this.category == 15) && items[1] != null) {
                        items[1] = null;
                    }
                }
                break;

            case 1:
                if (items[0] == null) {
                    GameState.showMessage(Strings.messageNoItem);
                    return;
                }
                // Buys the item in slot 0 with sub-code 1, where the select path in category 0
                // sends sub-code 0.
                Network.getInstance().sendBuy((byte) 0, (byte) 1, items[0].id, items[0].type, (short) 1);
                break;

            // Needs both slots filled and sends sub-code 4 with all item fields zero.
            case 2:
                if (items[0] == null) {
                    GameState.showMessage(Strings.messageNeedFirst);
                    return;
                }
                if (items[1] == null) {
                    GameState.showMessage(Strings.messageNeedSecond);
                    return;
                }
                Network.getInstance().sendAction(this.category, (byte) 4, (short) 0, (byte) 0, (short) 0);
                break;

            // The sub-code depends on the extra item: none gives 7, id 339 gives 33, id 323 gives
            // 34. Any other extra id sends sendWithPotion in category 19 and nothing in any other
            // category.
            case 3:
                if (items[0] == null) {
                    GameState.showMessage(Strings.messageNeedFirst);
                    return;
                }
                if (items[1] != null) {
                    items[1] = null;
                }
                if (this.extraItem == null) {
                    Network.getInstance().sendAction(this.category, (byte) 7, items[0].id, items[0].type, (short) 1);
                } else if (this.extraItem.id == 339) {
                    Network.getInstance().sendAction(this.category, (byte) 33, items[0].id, items[0].type, (short) 1);
                } else if (this.extraItem.id == 323) {
                    Network.getInstance().sendAction(this.category, (byte) 34, items[0].id, items[0].type, (short) 1);
                } else if (this.category == 19) {
                    new StringBuffer().append(" potionBua id = ").append(this.extraItem.id);
                    Network.getInstance().sendWithPotion(this.category, items[0].id, items[0].type, this.extraItem.id);
                }
                break;

            case 4:
                if (items[0] == null) {
                    GameState.showMessage(Strings.messageNeedFirst);
                    return;
                }
                if (items[1] != null) {
                    items[1] = null;
                }
                Network.getInstance().sendAction(this.category, (byte) 6, items[0].id, items[0].type, (short) 1);
                break;

            // Sends the whole stack quantity of slot 0 with sub-code 5.
            case 5:
                if (items[0] == null) {
                    GameState.showMessage(Strings.messageNeedFirst);
                    return;
                }
                if (items[1] != null) {
                    items[1] = null;
                }
                Network.getInstance().sendAction(this.category, (byte) 5, items[0].id, items[0].type, items[0].quantity);
                break;

            // Non-numeric or empty text gives 1 through the exception, and negative values become
            // 1, while 0 passes as 0. sendQuantity then clamps to the stack, so "500" against a
            // stack of 20 sends 20.
            case 6: // Quantity entered in the input dialog
                int qty;
                try {
                    qty = Integer.parseInt(this.quantityDialog.inputField.getText());
                    if (qty < 0) qty = 1;
                } catch (Exception e) {
                    qty = 1;
                }
                this.sendQuantity(qty);
                GameState.closeMenu();
                break;

            case 7:
                // Merging needs both slots; a missing one returns without any message.
                if (items[0] == null || items[1] == null) return;
                Network.getInstance().sendMerge((byte) 2, items[0].id, items[1].id);
                break;

            case 8: // Use the whole quantity
                if (this.selectedItem != null) {
                    this.sendQuantity(this.selectedItem.quantity);
                }
                GameState.closeMenu();
                break;

            // The menu is closed before the dialog opens, and the dialog is stored in
            // GameState.inputDialog. Its amount item answers with action 6.
            case 9: // Custom quantity dialog
                GameState.closeMenu();
                this.quantityDialog = GameState.showDialog(
                    Strings.dialogTitle,
                    new MenuItem(Strings.labelAmount, 6, 0, this),
                    Strings.labelSell);
                GameState.inputDialog = this.quantityDialog;
                break;

            // Lists every other panel as action 11 with a target param (9, 12, 10, 13 or 11),
            // leaving out the entry for the current category. Params 10 appear for categories 2,
            // 19 and 15.
            case 10: // Menu options
                ObjectList opts = new ObjectList();
                if (!GameState.touchMode) {
                    opts.add(this.backButton);
                }
                if (this.category != 1) {
                    MenuItem upgrade = new MenuItem(Strings.labelOption, 11, 9, this);
                    opts.add(upgrade);
                }
                if (this.category != 4) {
                    MenuItem drop = new MenuItem(Strings.labelSell, 11, 12, this);
                    opts.add(drop);
                }
                if (this.category != 2) {
                    MenuItem trade = new MenuItem(Strings.labelUse, 11, 10, this);
                    opts.add(trade);
                }
                if (this.category != 19) {
                    MenuItem seal = new MenuItem(Strings.labelUse, 11, 10, this);
                    opts.add(seal);
                }
                if (this.category != 3) {
                    MenuItem clan = new MenuItem(Strings.titleCraft, 11, 13, this);
                    opts.add(clan);
                }
                if (this.category != 6) {
                    MenuItem transfer = new MenuItem(Strings.labelEnhance, 11, 11, this);
                    opts.add(transfer);
                }
                if (this.category != 15) {
                    MenuItem special = new MenuItem(Strings.labelUse, 11, 10, this);
                    opts.add(special);
                }
                GameState.choiceDialog.show(opts, 2, Strings.labelLeave);
                break;

            case 11:
                // param is the target from the option list built by action 10.
                Network.getInstance().sendTrade((byte) param, (short) 0, (byte) 0);
                break;

            case 12:
                // Both slots must be filled, but only slot 0's id, type and quantity are sent.
                if (items[0] != null && items[1] != null) {
                    Network.getInstance().sendDrop((byte) 17, items[0].id, items[0].type, items[0].quantity);
                }
                break;

            // Needs the item in slot 0 and a target in slot 1; sends sub-code 20.
            case 13:
                if (items[0] == null) {
                    GameState.showMessage(Strings.messageNeedFirst);
                    return;
                }
                if (items[1] == null) {
                    GameState.showMessage(Strings.messageNeedTarget);
                    return;
                }
                Network.getInstance().sendAction(this.category, (byte) 20, (short) 0, (byte) 0, (short) 0);
                break;

            // Same checks as action 13, with sub-code 22.
            case 14:
                if (items[0] == null) {
                    GameState.showMessage(Strings.messageNeedFirst);
                    return;
                }
                if (items[1] == null) {
                    GameState.showMessage(Strings.messageNeedTarget);
                    return;
                }
                Network.getInstance().sendAction(this.category, (byte) 22, (short) 0, (byte) 0, (short) 0);
                break;

            // Only slot 0 is required; sends sub-code 24.
            case 15:
                if (items[0] == null) {
                    GameState.showMessage(Strings.messageNeedFirst);
                    return;
                }
                Network.getInstance().sendAction(this.category, (byte) 24, (short) 0, (byte) 0, (short) 0);
                break;

            case 16:
                if (items[0] == null) {
                    GameState.showMessage(Strings.messageNeedFirst);
                    return;
                }
                Network.getInstance().sendAction(this.category, (byte) 26, (short) 0, (byte) 0, (short) 0);
                break;

            case 17:
                if (this.selectedItem != null) {
                    Network.getInstance().sendAction(this.category, (byte) param, this.selectedItem.id, this.selectedItem.type, (short) 0);
                }
                break;

            // Requires both slots and sends sub-code 26, the same sub-code as action 16.
            case 18:
                if (items[0] == null || items[1] == null) {
                    GameState.showMessage(Strings.messageNoTarget);
                    return;
                }
                Network.getInstance().sendAction(this.category, (byte) 26, (short) 0, (byte) 0, (short) 0);
                break;

            case 19:
                if (items[0] == null) {
                    GameState.showMessage(Strings.messageNoTarget);
                    return;
                }
                // Slot 1 is highlighted before the request so it shows as marked while the reply
                // is pending.
                if (items[1] != null) {
                    items[1].selected = true;
                }
                Network.getInstance().sendAction(this.category, (byte) 31, (short) 0, (byte) 0, (short) 0);
                break;

            // The extra item's id goes along, or -1 when there is none.
            case 20:
                if (items[0] == null) {
                    GameState.showMessage(Strings.messageNeedFirst);
                    return;
                }
                if (items[1] != null) {
                    items[1] = null;
                }
                if (this.extraItem != null) {
                    Network.getInstance().sendCombine(this.category, items[0].id, items[0].type, this.extraItem.id);
                } else {
                    Network.getInstance().sendCombine(this.category, items[0].id, items[0].type, (short) -1);
                }
                break;

            // For category 21 this sends target sub-code 2 and plays effect 53 on the slot centre,
            // with the same start and end point so it stays in place.
            case 22:
                if (items[0] == null) {
                    GameState.showMessage(Strings.messageNeedFirst);
                    return;
                }
                if (this.category == 21) {
                    Network.getInstance().sendTarget((byte) 2, items[0].id);
                    float oldScale = Config.scaleFactor;
                    Config.onStop();
                    this.spawnEffect((short) 53, 0,
                        cellPositions[0][0] + cellSize / 2,
                        cellPositions[0][1] + cellSize / 2,
                        cellPositions[0][0] + cellSize / 2,
                        cellPositions[0][1] + cellSize / 2);
                }
                break;

            // Second phase of category 21; updateConfirmButton switches the confirm button to this
            // action once slot 0 is filled.
            case 23:
                if (items[0] != null && this.category == 21) {
                    Network.getInstance().sendTarget((byte) 3, items[0].id);
                }
        }
    }

    /**
     * Looks up the live stack with the selected item's type and id, and clamps the amount to it,
     * so 50 against a stack of 12 sends 12. Nothing is sent when no stack matches.
     */
    private void sendQuantity(int qty) {
        GameItem item = GameItem.findItem(this.selectedItem.type, this.selectedItem.id, this.slots);
        if (item != null) {
            if (qty > item.quantity) {
                qty = item.quantity;
            }
            if (this.selectedItem != null) {
                Network.getInstance().sendAction(this.category, (byte) 1, this.selectedItem.id, this.selectedItem.type, (short) qty);
            }
        }
    }

    /**
     * Draws a category-specific label at (labelX, gridTop) next to the slots.
     */
    public final void drawExtras(Painter p) {
        int sub;
        if (this.category == 4) {
            if (items[0] != null) {
                // Maps the slot 0 id to a rate row in steps of six, restarting at id 221. Id 53
                // gives 9 % 6 = 3 and reads levelRates[4]; id 223 gives 2 and reads levelRates[3].
                sub = (items[0].id - 44) % 6;
                if (items[0].id >= 221) {
                    sub = (items[0].id - 221) % 6;
                }
                // The bounds check skips the label when sub + 1 falls past the rates table.
                if (sub + 1 < ItemSlotScreen.levelRates.length) {
                    Fonts.font.drawString(p,
                        new StringBuffer().append(Strings.percentPrefix)
                            .append(ItemSlotScreen.levelRates[sub + 1]).append("%").toString(),
                        this.labelX, this.gridTop, 0);
                }
            }
        } else if (this.category == 7) {
            // The image is loaded on the first frame it is missing and drawn from the next frame
            // on. drawRegion copies a 33x14 area at x 20 of the image to a point under slot 0.
            if (this.mode == 0) {
                if (UiPainter.ringIcon == null) {
                    UiPainter.ringIcon = ImageHolder.loadImage("/interface/muiten.png");
                } else {
                    p.drawRegion(UiPainter.ringIcon, 20, 0, 33, 14, 0,
                        left + gridWidth + (width - gridWidth) / 2 - 2,
                        this.cellPositions[0][1] + cellSize, 33);
                }
            }
        } else if (this.category == 8) {
            if (items[0] != null) {
                Fonts.font.drawString(p,
                    new StringBuffer().append(Strings.percentPrefix)
                        .append(this.percent).append("%").toString(),
                    this.labelX, this.gridTop, 0);
            }
        } else if (this.category == 8) {
            if (items[0] != null) {
                Fonts.font.drawString(p,
                    new StringBuffer().append(Strings.percentPrefix)
                        .append(this.percent).append("%").toString(),
                    this.labelX, this.gridTop, 0);
            }
        } else if (this.category == 11 || this.category == 10) {
            if (items[1] != null) {
                // Ids other than 226 show "< 5".
                String rate = "< 5";
                if (items[1].id == 226) rate = "25";
                Fonts.font.drawString(p,
                    new StringBuffer().append(Strings.percentPrefix)
                        .append(rate).append("%").toString(),
                    this.labelX, this.gridTop, 0);
                // Ids 221 to 226 index ingredientNames 0 to 5, drawn one line spacing lower.
                if (items[1].id >= 221 && items[1].id <= 226) {
                    Fonts.font.drawString(p,
                        new StringBuffer().append(Strings.ingredientPrefix)
                            .append(Strings.ingredientNames[items[1].id - 221]).toString(),
                        this.labelX, this.gridTop + GameState.lineSpacing, 0);
                }
            }
        } else if (this.category == 13) {
            if (items[0] != null && items[1] != null) {
                Fonts.font.drawString(p,
                    new StringBuffer().append(Strings.percentPrefix)
                        .append(this.percent).append("%").toString(),
                    this.labelX, this.gridTop, 0);
            }
        }
    }

    /**
     * Draws the extra box and its item. Category 19 always draws it one cell above slot 0's
     * unshifted row. Other categories draw it only when showExtraSlot is set, cellSize + 3 pixels
     * above slot 0.
     */
    public final void drawExtraSlot(Painter p) {
        if (this.category == 19) {
            UiPainter.drawTabbedPanel(p,
                this.cellPositions[0][0],
                this.cellPositions[0][1] - 2 * cellSize + 5,
                cellSize, cellSize, (byte) 1, 3);
            if (this.extraItem != null) {
                this.extraItem.drawItem(p,
                    this.cellPositions[0][0] + cellSize / 2,
                    this.cellPositions[0][1] + cellSize / 2 - 2 * cellSize + 5,
                    cellSize, this.extraItem.variant, (short) 1);
            }
        } else if (this.showExtraSlot) {
            UiPainter.drawTabbedPanel(p,
                this.cellPositions[0][0],
                this.cellPositions[0][1] - cellSize - 3,
                cellSize, cellSize, (byte) 1, 3);
            if (this.extraItem != null) {
                this.extraItem.drawItem(p,
                    this.cellPositions[0][0] + cellSize / 2,
                    this.cellPositions[0][1] + cellSize / 2 - cellSize - 3,
                    cellSize, this.extraItem.variant, (short) 1);
            }
        }
    }

    /**
     * Marks the grid cell whose item has the same id and type as slot 0, so the source of the
     * slotted item stays visible.
     */
    public final void drawSlotMarker(Painter p, int x, int y, GameItem item) {
        if (items[0] != null && items[0].id == item.id && items[0].type == item.type) {
            p.drawImage(UiPainter.bootIcon, x, y - cellSize / 2 + 2, 36);
        }
    }

    /**
     * Always returns false.
     */
    public final boolean onItemUpdate(short unused1, byte unused2) {
        return false;
    }

    /**
     * Hides the detail view and reapplies the current selection.
     */
    public final void hideDetail() {
        this.detailVisible = false;
        this.refreshSelection();
    }

    /**
     * Takes the grid entry at selectedIndex as the selected item and resets the primary button to
     * its default label with actionParam 1. If the entry is null, the previous selectedItem stays
     * and its contents are returned; null is returned when nothing was ever selected.
     */
    public final ObjectList getSelectionOptions() {
        ObjectList opts = null;
        GameItem item = (GameItem) this.slots.get(this.selectedIndex);
        if (item != null) {
            this.selectedItem = item;
            this.primaryButton.label = Strings.labelPrimary;
            this.primaryButton.actionParam = 1;
        }
        if (this.selectedItem != null) {
            opts = this.selectedItem.getContents();
        }
        return opts;
    }

    /**
     * Advances slot animations each frame. phaseDuration 0 marks the start of a flight; when
     * modeTimer reaches phaseDuration, the landing effect plays and the slots are updated.
     */
    public final void tick() {
        if (this.category == 0) {
            if (this.mode != 1) return;
            this.modeTimer++;
            // Category 0 only steps on every fifth tick.
            if (this.modeTimer % 5 != 0) return;
            if (this.phaseDuration == 0) {
                float old = Config.scaleFactor;
                Config.onStop();
                old = Config.scaleFactor;
                Config.onStop();
                this.spawnEffect((short) 75, 0,
                    this.cellPositions[0][0] + cellSize / 2,
                    this.cellPositions[0][1] + cellSize / 2,
                    this.cellPositions[1][0] + cellSize / 2,
                    this.cellPositions[1][1] + cellSize / 2);
                items[0].selected = true;
                // With modeTimer 5 and a spare width of 96, this is 5 + 11 + 64/5 = 28. Because
                // the timer is checked only at multiples of 5, the landing happens at 30.
                this.phaseDuration = this.modeTimer + 11 +
                    ((width - margin * 3 - gridWidth) / 6 << 2) / 5;
                return;
            }
            if (this.modeTimer < this.phaseDuration) return;
            float old = Config.scaleFactor;
            Config.onStop();
            this.spawnEffect((short) 53, 0,
                this.cellPositions[1][0] + cellSize / 2,
                this.cellPositions[1][1] + cellSize / 2,
                this.cellPositions[1][0] + cellSize / 2,
                this.cellPositions[1][1] + cellSize / 2);
            this.mode = 0;
            this.modeTimer = 0;
            this.phaseDuration = 0;
            // Category 0 empties slot 0 after the purchase effect and unhighlights slot 1.
            items[0] = null;
            if (items[1] != null) {
                items[1].selected = false;
            }
            return;
        }
        // These categories hand their animation to updateAnimation.
        if (this.category == 1 || this.category == 10 || this.category == 11 || this.category == 13
         || this.category == 8 || this.category == 21) {
            updateAnimation();
            return;
        }
        if (this.category == 2 || this.category == 19 || this.category == 3 || this.category == 4
         || this.category == 7 || this.category == 14 || this.category == 15) {
            // Mode 1 is the flight from slot 0 to slot 1. Mode 2 is a 20-tick pause, after which
            // resultText is shown and the panel returns to mode 0.
            if (this.mode != 1) {
                if (this.mode != 2) return;
                this.modeTimer++;
                if (this.modeTimer < 20) return;
                this.mode = 0;
                this.modeTimer = 0;
                this.phaseDuration = 0;
                GameState.showMessage(this.resultText);
                return;
            }
            this.modeTimer++;
            if (this.phaseDuration == 0) {
                float old = Config.scaleFactor;
                Config.onStop();
                old = Config.scaleFactor;
                Config.onStop();
                int offset = 0;
                // Category 7 resets slot 0's enhance level and shifts both effect points by a
                // quarter cell instead of highlighting slot 0.
                if (this.category == 7) {
                    items[0].enhanceLevel = 0;
                    offset = cellSize / 4;
                } else {
                    items[0].selected = true;
                }
                this.spawnEffect((short) 75, 0,
                    this.cellPositions[0][0] + cellSize / 2 + offset,
                    this.cellPositions[0][1] + cellSize / 2 + offset,
                    this.cellPositions[1][0] + cellSize / 2 + offset,
                    this.cellPositions[1][1] + cellSize / 2 + offset);
                // A second flight starts from the extra box, cellSize + 2 above slot 0. The extra
                // item is cleared so it is spent.
                if (this.extraItem != null) {
                    this.spawnEffect((short) 75, 0,
                        this.cellPositions[0][0] + cellSize / 2 + offset,
                        this.cellPositions[0][1] + cellSize / 2 + offset - cellSize - 2,
                        this.cellPositions[1][0] + cellSize / 2 + offset,
                        this.cellPositions[1][1] + cellSize / 2 + offset);
                    this.extraItem = null;
                }
                // With offset 0, width 240 and gridWidth 120, this is modeTimer + 11 + (20 << 2)/5
                // = modeTimer + 27.
                this.phaseDuration = this.modeTimer + 11 +
                    ((width - offset * 3 - gridWidth) / 6 << 2) / 5;
                return;
            }
            if (this.modeTimer < this.phaseDuration) return;
            float old = Config.scaleFactor;
            Config.onStop();
            int offset = 0;
            if (this.category == 7) {
                offset = cellSize / 4;
            }
            this.spawnEffect((short) 53, 0,
                this.cellPositions[1][0] + cellSize / 2 + offset,
                this.cellPositions[1][1] + cellSize / 2 + offset,
                this.cellPositions[1][0] + cellSize / 2 + offset,
                this.cellPositions[1][1] + cellSize / 2 + offset);
            // Landing switches to mode 2, so the 20-tick pause runs before the message.
            this.mode = 2;
            this.modeTimer = 0;
            this.phaseDuration = 0;
            if (items[0] != null) {
                // Category 7 gives slot 1 the default enhance level. Other categories move the
                // item into slot 1 (category 4 keeps its own slot 1) and empty slot 0 and the
                // extra item.
                if (this.category == 7) {
                    items[1].enhanceLevel = Defaults.enhanceLevel;
                } else {
                    if (this.category != 4) {
                        items[1] = items[0];
                    }
                    if (items[1] != null) {
                        items[1].selected = false;
                    }
                    items[0] = null;
                    this.extraItem = null;
                }
            }
            if (this.category != 14) return;
            // Show a fresh copy of the resulting item in the second slot
            for (offset = 0; offset < this.slots.size(); ++offset) {
                GameItem item = (GameItem) this.slots.get(offset);
                if (item.type == 3 && item.id == this.resultItemId) {
                    item = new GameItem((byte) 3, item.id, item.iconIndex, (short) 0, item.variant, item.enhanceLevel);
                    items[1] = item;
                }
            }
            return;
        }
        // Category 12 plays effects 76 and 53 on its single cell at tick 2 and shows resultText at
        // tick 30.
        if (this.category != 12) return;
        if (this.mode != 1) return;
        this.modeTimer++;
        if (this.modeTimer == 2) {
            float old = Config.scaleFactor;
            Config.onStop();
            this.spawnEffect((short) 76, 0,
                this.cellPositions[0][0] + cellSize / 2,
                this.cellPositions[0][1] + cellSize / 2,
                this.cellPositions[0][0] + cellSize / 2,
                this.cellPositions[0][1] + cellSize / 2);
            this.spawnEffect((short) 53, 0,
                this.cellPositions[0][0] + cellSize / 2,
                this.cellPositions[0][1] + cellSize / 2,
                this.cellPositions[0][0] + cellSize / 2,
                this.cellPositions[0][1] + cellSize / 2);
        }
        if (this.modeTimer < 30) return;
        this.mode = 0;
        this.modeTimer = 0;
        GameState.showMessage(this.resultText);
    }

    /**
     * Recomputes showExtraSlot after slot 0 changes. Category 2 shows the box only when slot 0's
     * hasAnimation is at least 4, and otherwise drops the extra item. Categories 19 and 15 show it
     * whenever slot 0 is filled, and other categories are left unchanged.
     */
    public final void updateExtraSlot() {
        if (this.category == 2) {
            this.showExtraSlot = false;
            if (items[0] != null) {
                if (items[0].hasAnimation >= 4) {
                    this.showExtraSlot = true;
                } else {
                    this.extraItem = null;
                }
            }
        } else if (this.category == 19) {
            this.showExtraSlot = false;
            if (items[0] != null) {
                this.showExtraSlot = true;
            }
        } else if (this.category == 15) {
            this.showExtraSlot = false;
            if (items[0] != null) {
                this.showExtraSlot = true;
            }
        }
    }

    public final MenuItem getLeaveButton() {
        return this.category != 19 && this.category != 21 ? this.leaveButton : null;
    }

    /**
     * Empty slot 0 maps the confirm button to action 22; a filled slot maps it to action 23.
     */
    public final void updateConfirmButton() {
        if (items[0] == null) {
            this.confirmButton.label = Strings.labelStart;
            this.confirmButton.actionId = 22;
        } else {
            this.confirmButton.label = Strings.labelCraft;
            this.confirmButton.actionId = 23;
        }
    }

    public static void cinitclone() {
    }

    /**
     * Drops the static panel reference.
     */
    public static void clears() {
        ItemActionPanel.current = null;
    }
}
