/*
 * Runs one item-action screen beside the inventory grid: the action code picks the slot layout,
 * buttons, title and list filter, then grid taps and button codes turn the filled slots into
 * network requests. layoutSlots must run first, because it builds slots, sizes the shared units
 * array to match, and resets secondaryItem and markerVisible. onPointerPressed fills or checks
 * units and secondaryItem and sends requests; updateMarker, drawStats and drawExtras read the same
 * fields to draw per-action feedback. Once stage becomes 1, updateStage plays effects tick by
 * tick, moves items between slots and shows resultMessage when the sequence ends.
 */
package game4;

/**
 * The current action code is kept in the inherited field kind; most methods below branch on it, so
 * the same instance behaves differently per action.
 */
public final class ItemActionScreen extends Player {
    /**
     * Amount dialog opened by action 9; action 6 later parses the text of its okButton as the
     * count.
     */
    private Dialog input;
    /**
     * When true, drawExtras draws an extra card above the first slot for the secondary item;
     * layoutSlots turns it on for action 19 and updateMarker recomputes it for kinds 2, 15 and 19.
     */
    private boolean markerVisible = false;
    /**
     * Compared against inventory baseIds at the end of a kind-14 sequence in updateStage to
     * rebuild the second slot.
     */
    public short targetId = -1;
    public short targetSlot = -1;
    /**
     * Percentage shown by drawStats for kind 8, and for kind 13 when both slots are filled.
     */
    public byte progressPercent = 0;
    /**
     * Optional extra item for kinds 2, 15 and 19; tapping the same baseId again clears it, and it
     * selects the sub-command in action 3 and the extra id in action 20.
     */
    private Item2 secondaryItem;
    public static ItemActionScreen instance3;
    public String text = "";
    public ObjectList menuButtons = new ObjectList();
    public int pendingCount = 0;

    /**
     * The action code goes to Player together with -1.
     */
    public ItemActionScreen(byte action) {
        super(action, -1);
    }

    /**
     * Sets the action, places the slots, and rebuilds the scroll bar and buttons; the second
     * parameter is not read. Worked slot spacing: width 240, padding 4, gridWidth 120 gives a
     * free-width sixth of (240-12-120)/6 = 18, so slotLeft = left+120+18+4 = left+142.
     */
    public final void layoutSlots(byte action, int unused) {
        kind = action;
        int slotLeft = this.left + this.gridWidth + (this.width - padding * 3 - this.gridWidth) / 6 + 4;
        // Centres one cell vertically in the screen: for height 200 and cellSize 24, slotTop =
        // top+100-12 = top+88.
        int slotTop = this.top + this.height / 2 - this.cellSize / 2;
        // Cleared on every layout so a secondary item or marker from the previous action does not
        // carry over.
        this.secondaryItem = null;
        this.markerVisible = false;
        // Action 21 uses a single slot shifted right by one and a half cells and down by two
        // thirds of a cell; with cellSize 24 that is +36 and +16.
        if (action == 21) {
            this.slots = new int[1][2];
            this.slots[0][0] = slotLeft + this.cellSize * 3 / 2;
            this.slots[0][1] = slotTop + (this.cellSize << 1) / 3;
        } else {
            this.slots = new int[2][2];
            this.slots[0][0] = slotLeft;
            this.slots[0][1] = slotTop;
            // The second slot sits four sixths of free width to the right of the first; with the
            // sixth of 18 above it is slotLeft+72.
            this.slots[1][0] = slotLeft + ((this.width - padding * 3 - this.gridWidth) / 6 << 2);
            this.slots[1][1] = slotTop;
            if (action == 19) {
                // Lowering slot 0 by cellSize-5 leaves room for the card that drawExtras draws at
                // slots[0][1]-2*cellSize+5, which puts that card exactly one cell above slotTop.
                this.slots[0][1] = slotTop + this.cellSize - 5;
            }
        }

        this.columns = this.gridWidth / this.cellSize;
        // Row count is a ceiling division: killGoal 25 with 5 columns gives 24/5+1 = 5 rows, and
        // 26 gives 6. The scroll range is the content height minus the visible grid height.
        int rows = (GameData.killGoal - 1) / this.columns + 1;
        int scrollRange = rows * this.cellSize - this.gridHeight;
        this.scroll = new ScrollBar(this.gridLeft, this.gridTop, this.gridWidth, this.gridHeight, scrollRange, true);
        // The byte codes given to these buttons match the cases that onPointerPressed switches on,
        // such as 10 for the menu button.
        this.firstButton = new Button(Strings.confirm, (byte) 0, this);
        this.confirmButton2 = new Button(Strings.cancel, (byte) 1, this);
        this.cancelButton = new Button(Strings.menu, (byte) 10, this);
        this.title = Strings.titleDefault;
        // Each branch sets the list filter, then replaces the second button with one whose code
        // selects the matching case in onPointerPressed. Actions 8 and 14 leave listFilter
        // unchanged, and codes with no branch keep the cancel button and default title.
        if (action == 1) {
            this.listFilter = 2;
            this.confirmButton2 = new Button(Strings.useLabel, (byte) 2, this);
            this.title = Strings.useTitle;
        } else if (action == 21) {
            this.listFilter = 1;
            this.confirmButton2 = new Button(Strings.useLabel, (byte) 22, this);
            this.title = Strings.useTitle;
        } else if (action == 2) {
            this.listFilter = 4;
            this.confirmButton2 = new Button(Strings.transferLabel, (byte) 3, this);
            this.title = Strings.transferTitle;
        } else if (action == 3) {
            this.listFilter = 2;
            this.confirmButton2 = new Button(Strings.equipLabel, (byte) 4, this);
            this.title = Strings.equipTitle;
        } else if (action == 4) {
            this.listFilter = 1;
            this.confirmButton2 = new Button(Strings.sellLabel, (byte) 5, this);
            this.detailButton = new Button(Strings.detailLabel, (byte) 8, this);
            this.title = Strings.sellTitle;
        } else if (action == 7) {
            this.listFilter = 3;
            this.confirmButton2 = new Button(Strings.ingredientLabel, (byte) 7, this);
            this.title = Strings.ingredientTitle;
        } else if (action == 8) {
            this.confirmButton2 = new Button(Strings.dropLabel, (byte) 12, this);
            this.title = Strings.dropTitle;
        } else if (action == 10) {
            this.listFilter = 2;
            this.confirmButton2 = new Button(Strings.splitLabel, (byte) 13, this);
            this.title = Strings.splitTitle;
        } else if (action == 11) {
            this.listFilter = 2;
            this.confirmButton2 = new Button(Strings.mergeLabel, (byte) 14, this);
            this.title = Strings.mergeTitle;
        } else if (action == 12) {
            this.listFilter = 3;
            this.confirmButton2 = new Button(Strings.socketLabel, (byte) 15, this);
            this.title = Strings.socketTitle;
            // Action 12 discards the two-slot layout for one slot centred in the free area, so
            // units gets one entry below.
            this.slots = new int[1][2];
            this.slots[0][0] = this.left + this.gridWidth + (this.width - padding * 3 - this.gridWidth) / 2;
            this.slots[0][1] = slotTop;
        } else if (action == 13) {
            this.listFilter = 1;
            this.confirmButton2 = new Button(Strings.socketLabel, (byte) 18, this);
            this.title = Strings.enhanceTitle;
        } else if (action == 14) {
            this.confirmButton2 = new Button(Strings.reinforceLabel, (byte) 19, this);
            this.title = Strings.reinforceTitle;
        } else if (action == 15) {
            this.listFilter = 5;
            this.confirmButton2 = new Button(Strings.transferLabel, (byte) 20, this);
            this.title = Strings.transferTitle;
        } else if (action == 19) {
            this.listFilter = 5;
            this.confirmButton2 = new Button(Strings.transferLabel, (byte) 3, this);
            this.title = Strings.transferTitle;
            this.markerVisible = true;
        }

        Draw.positionWidget(this.cancelButton, 2);
        // Actions 19 and 21 never show the menu button; getHelpButton returns null for the same
        // two codes.
        if (action != 19 && action != 21) {
            this.widgets.add(this.cancelButton);
        }

        if (GameState2.inTown) {
            // In town the action button is placed as a widget centred under the slots, about half
            // a compact button height above the bottom edge.
            this.confirmButton2.setPlacement(this.left + this.gridWidth + (this.width - padding * 3 - this.gridWidth) / 2 + this.cellSize * 3 / 4, this.top + this.height - Button.compactWidth / 2 - 10, (Sprite) null, this.confirmButton2.label);
            this.widgets.add(this.confirmButton2);
        }

        // Sized after the final slots array so each slot has one entry: 1 for actions 12 and 21, 2
        // otherwise.
        units = new Item2[this.slots.length];
        if (!GameState2.inTown) {
            // Outside town the action button becomes the left soft key and the menu button the
            // right one, except for actions 19 and 21.
            Draw.positionWidget(this.confirmButton2, 1);
            this.backButton.label = Strings.headerPrefix + " " + Strings.headerSuffix;
            if (action != 19 && action != 21) {
                this.rightButton = this.cancelButton;
            }

            this.leftButton = this.confirmButton2;
        }

        if (GameState2.showAltButtons()) {
            this.altButton = this.backButton;
            this.confirmButton = this.confirmButton2;
        }

        // Action 21 skips clamping; any other action keeps a valid earlier selection inside the
        // new list.
        if (this.selectedIndex >= 0 && action != 21) {
            this.clampSelection();
        }

    }

    /**
     * Always reports false whatever id and kind are asked for.
     */
    public final boolean hasUnit(short unitId, byte unitKind) {
        return false;
    }

    /**
     * Handles a button code or grid tap; value is read only by cases 0, 11 and 17, as a count, a
     * command or a sub-command.
     */
    public final void onPointerPressed(int action, int value) {
        switch (action) {
            case -1:
                // Back: reopens the previous screen with its own predecessor, or falls back to the
                // menu screen when there is none.
                if (previous != null) {
                    previous.openFrom(previous.previous);
                } else {
                    GameState2.menuScreen.open();
                }
                break;
            case 0:
                if (selectedUnit != null) {
                    // Action 21 only places the tapped item into its single slot; nothing is sent
                    // until code 22 or 23.
                    if (kind == 21) {
                        units[0] = selectedUnit;
                        return;
                    }
                    if (kind == 0) {
                        Network.instance().sendItemCommand((byte) 0, (byte) 0, selectedUnit.baseId, selectedUnit.kind, (short) 1);
                        return;
                    }
                    if (kind == 4) {
                        // Reuses the detail button made for action 4 in layoutSlots, creating one
                        // if it is absent; the info dialog offers codes 8 (whole stack) and 9
                        // (amount entry).
                        if (detailButton == null) {
                            detailButton = new Button(Strings.detailLabel, (byte) 8, this);
                        }
                        ObjectList options;
                        (options = new ObjectList()).add(detailButton);
                        options.add(new Button(Strings.moreLabel, (byte) 9, this));
                        GameState2.showDialog(Strings.infoTitle, options, true);
                        return;
                    }
                    if (kind == 7) {
                        Network.instance().sendItemQuery((byte) 1, selectedUnit.baseId, (short) 0);
                        return;
                    }
                    if (kind == 8) {
                        Network.instance().sendItemCount((byte) 14, selectedUnit.baseId, selectedUnit.kind, (short) 1);
                        return;
                    }
                    if (kind == 13) {
                        ObjectList options;
                        (options = new ObjectList()).add(new Button(Strings.optionLabelA, (byte) 17, (byte) 28, this));
                        options.add(new Button(Strings.optionLabelB, (byte) 17, (byte) 29, this));
                        GameState2.actionMenu.show(options, (byte) 2, Strings.enhanceTitle);
                        return;
                    }
                    if (kind == 2) {
                        // For kinds 2, 19 and 15, a kind-3 item is sent at once, while a kind-4
                        // item (kind -8 for action 15) toggles secondaryItem locally; any other
                        // item kind breaks without sending.
                        if (selectedUnit.kind == 3) {
                            Network.instance().sendItemAction(kind, (byte) 1, selectedUnit.baseId, selectedUnit.kind, (short) value);
                            return;
                        }
                        if (selectedUnit.kind == 4) {
                            // Kind 2 accepts only base ids 323 or 339 as the secondary item, and
                            // another such id replaces the current one.
                            if (secondaryItem != null && selectedUnit.baseId == secondaryItem.baseId) {
                                secondaryItem = null;
                            } else if(selectedUnit.baseId == 323 || selectedUnit.baseId == 339){
                                this.secondaryItem = this.selectedUnit;
                            }
                            return;
                        }
                        break;
                    } else if(kind == 19){
                        if (selectedUnit.kind == 3) {
                            Network.instance().sendItemAction(kind, (byte) 1, selectedUnit.baseId, selectedUnit.kind, (short) value);
                            return;
                        }

                        if (selectedUnit.kind == 4) {
                            if (secondaryItem != null && selectedUnit.baseId == secondaryItem.baseId) {
                                secondaryItem = null;
                            } else if(selectedUnit.baseId == 457){
                                secondaryItem = selectedUnit;
                            }
                            return;
                        }
                        break;
                    } else if (kind == 15) {
                        if (selectedUnit.kind == 3) {
                            Network.instance().sendItemAction(kind, (byte) 1, selectedUnit.baseId, selectedUnit.kind, (short) value);
                            return;
                        }

                        if (selectedUnit.kind == -8) {
                            if (secondaryItem != null && selectedUnit.baseId == secondaryItem.baseId) {
                                secondaryItem = null;
                            } else {
                                secondaryItem = selectedUnit;
                            }
                            return;
                        }
                        break;
                    }
                    // Every remaining kind sends sub-command 1 with value as the count.
                    Network.instance().sendItemAction(kind, (byte) 1, selectedUnit.baseId, selectedUnit.kind, (short) value);

                    // Of the four kinds listed, only 3 and 4 get here, since 2 and 15 return or
                    // break above; a filled second slot is emptied.
                    if (kind == 2 || kind == 3 || kind == 4 || kind == 15) {
                        if (units[1] != null) {
                            units[1] = null;
                            return;
                        }
                    }
                }
                break;
            case 1:
                // Codes 1 to 5, 13 to 16, 20 and 22 first check that slot 0 is filled and show a
                // notice instead of sending when it is empty.
                if (units[0] == null) {
                    GameState2.showNotice(Strings.needItemMessage);
                    return;
                }

                Network.instance().sendItemCommand((byte) 0, (byte) 1, units[0].baseId, units[0].kind, (short) 1);
                break;
            case 2:
                if (units[0] == null) {
                    GameState2.showNotice(Strings.selectFirstMessage);
                    return;
                }

                if (units[1] == null) {
                    GameState2.showNotice(Strings.selectSecondMessage);
                    return;
                }

                // Both slots must be filled; the request carries zero ids, so only the sub-command
                // identifies the operation.
                Network.instance().sendItemAction(kind, (byte) 4, (short) 0, (byte) 0, (short) 0);
                break;
            case 3:
                if (units[0] == null) {
                    GameState2.showNotice(Strings.selectFirstMessage);
                    return;
                }

                if (units[1] != null) {
                    units[1] = null;
                }

                // The sub-command depends on the secondary item: none sends 7, base id 339 sends
                // 33, base id 323 sends 34. Any other secondary item sends the pair only for kind
                // 19 and sends nothing for other kinds.
                if (this.secondaryItem == null) {
                    Network.instance().sendItemAction(kind, (byte) 7, units[0].baseId, units[0].kind, (short) 1);
                } else if (secondaryItem.baseId == 339) {
                    Network.instance().sendItemAction(kind, (byte) 33, units[0].baseId, units[0].kind, (short) 1);
                }else if (secondaryItem.baseId == 323) {
                    Network.instance().sendItemAction(kind, (byte) 34, units[0].baseId, units[0].kind, (short) 1);
                } else if (kind == 19) {
                    new StringBuffer(" potionBua id = ").append(this.secondaryItem.baseId);
                    Network.instance().sendItemPair(kind, units[0].baseId, units[0].kind, secondaryItem.baseId);
                }

                return;
            case 4:
                if (units[0] == null) {
                    GameState2.showNotice(Strings.selectFirstMessage);
                    return;
                }

                if (units[1] != null) {
                    units[1] = null;
                }

                Network.instance().sendItemAction(kind, (byte) 6, units[0].baseId, units[0].kind, (short) 1);
                break;
            case 5:
                if (units[0] == null) {
                    GameState2.showNotice(Strings.selectFirstMessage);
                    return;
                }

                if (units[1] != null) {
                    units[1] = null;
                }

                // Sells the whole stack held in slot 0.
                Network.instance().sendItemAction(kind, (byte) 5, units[0].baseId, units[0].kind, units[0].stackSize);
                break;
            case 6:
                int count;
                try {
                    // A negative or unparsable amount becomes 1: "-3" and "abc" both give 1, while
                    // "0" stays 0. useItemWithCount then caps the count at the stack size.
                    if ((count = Integer.parseInt(this.input.okButton.getText())) < 0) {
                        count = 1;
                    }
                } catch (Exception e) {
                    count = 1;
                }

                this.useItemWithCount(count);
                // The dialog closes after the request whatever count was sent.
                GameState2.closeScreen();
                break;
            case 7:
                if (units[0] != null && units[1] != null) {
                    Network.instance().sendItemQuery((byte) 2, units[0].baseId, units[1].baseId);
                    return;
                }
                break;
            case 8:
                if (this.selectedUnit != null) {
                    // Code 8 uses the whole stack of the selected item.
                    this.useItemWithCount(this.selectedUnit.stackSize);
                }

                GameState2.closeScreen();
                break;
            case 9:
                GameState2.closeScreen();
                // Swaps the info dialog for an amount dialog whose button returns code 6; keeping
                // it in input lets case 6 read the typed text.
                this.input = GameState2.openDialog(Strings.infoTitle, new Button(Strings.amountLabel, (byte) 6, 0, this), Strings.sellTitle);
                GameState2.activeDialog = this.input;
                break;
            case 10:
                // Builds a menu of the other actions, leaving out the current kind's own entry;
                // each entry uses code 11 with the command as value, and case 11 forwards that
                // value unchanged.
                ObjectList menuOptions = new ObjectList();
                if (!GameState2.inTown) {
                    menuOptions.add(this.backButton);
                }

                if (kind != 1) {
                    Button button = new Button(Strings.useTitle, (byte) 11, (byte) 9, this);
                    menuOptions.add(button);
                }
                if (kind != 4) {
                    Button button = new Button(Strings.sellTitle, (byte) 11, (byte) 12, this);
                    menuOptions.add(button);
                }
                if (kind != 2) {
                    Button button = new Button(Strings.transferTitle, (byte) 11, (byte) 10, this);
                    menuOptions.add(button);
                }
                if (kind != 19) {
                    Button button = new Button(Strings.transferTitle, (byte) 11, (byte) 10, this);
                    menuOptions.add(button);
                }
                if (kind != 3) {
                    Button button = new Button(Strings.equipTitle, (byte) 11, (byte) 13, this);
                    menuOptions.add(button);
                }
                if (kind != 6) {
                    Button button = new Button(Strings.modifyLabel, (byte) 11, (byte) 11, this);
                    menuOptions.add(button);

                }

                if ((kind != 15)) {
                    Button button = new Button(Strings.transferTitle, (byte) 11, (byte) 10, this);
                    menuOptions.add(button);
                }

                GameState2.actionMenu.show(menuOptions, (byte) 2, Strings.menu);
                break;
            case 11:
                Network.instance().sendCommand((byte) value, (short) 0, (byte) 0);
                break;
            case 12:
                if (units[0] != null && units[1] != null) {
                    // Both slots must be filled; only slot 0's id, kind and stack size go into the
                    // request.
                    Network.instance().sendItemCount((byte) 17, units[0].baseId, units[0].kind, units[0].stackSize);
                    return;
                }
                break;
            case 13:
                if (units[0] == null) {
                    GameState2.showNotice(Strings.selectFirstMessage);
                    return;
                }

                if (units[1] == null) {
                    GameState2.showNotice(Strings.selectTwoMessage);
                    return;
                }

                Network.instance().sendItemAction(kind, (byte) 20, (short) 0, (byte) 0, (short) 0);
                break;
            case 14:
                if (units[0] == null) {
                    GameState2.showNotice(Strings.selectFirstMessage);
                    return;
                }

                if (units[1] == null) {
                    GameState2.showNotice(Strings.selectTwoMessage);
                    return;
                }

                Network.instance().sendItemAction(kind, (byte) 22, (short) 0, (byte) 0, (short) 0);
                break;
            case 15:
                if (units[0] == null) {
                    GameState2.showNotice(Strings.selectFirstMessage);
                    return;
                }

                Network.instance().sendItemAction(kind, (byte) 24, (short) 0, (byte) 0, (short) 0);
                break;
            case 16:
                if (units[0] == null) {
                    GameState2.showNotice(Strings.selectFirstMessage);
                    return;
                }
                Network.instance().sendItemAction(kind, (byte) 26, (short) 0, (byte) 0, (short) 0);
                break;
            case 17:
                if (selectedUnit != null) {
                    // value is 28 or 29 from the enhance option buttons built in case 0.
                    Network.instance().sendItemAction(kind, (byte) value, selectedUnit.baseId, selectedUnit.kind, (short) 0);
                    return;
                }
                break;
            case 18:
                if (units[0] != null && units[1] != null) {
                    Network.instance().sendItemAction(kind, (byte) 26, (short) 0, (byte) 0, (short) 0);
                    break;
                }

                GameState2.showNotice(Strings.needTwoMessage);
                return;
            case 19:
                if (units[0] == null) {
                    GameState2.showNotice(Strings.needTwoMessage);
                    return;
                }

                if (units[1] != null) {
                    // The second slot's item is flagged usable before sub-command 31 is sent, so
                    // it draws as active until a later reset.
                    this.units[1].usable = true;
                }

                Network.instance().sendItemAction(kind, (byte) 31, (short) 0, (byte) 0, (short) 0);
                break;
            case 20:
                if (units[0] == null) {
                    GameState2.showNotice(Strings.selectFirstMessage);
                    return;
                }

                if (units[1] != null) {
                    units[1] = null;
                }

                // Without a secondary item, -1 is sent in place of its id.
                if (this.secondaryItem != null)
                    Network.instance().sendItemMerge(kind, units[0].baseId, units[0].kind, secondaryItem.baseId);
                else
                    Network.instance().sendItemMerge(kind, units[0].baseId, units[0].kind, (short) -1);
                return;
            case 22:
                if (units[0] == null) {
                    GameState2.showNotice(Strings.selectFirstMessage);
                } else if (kind == 21) {
                    // The random source is advanced once before the effect, as updateStage does
                    // before each effect; the effect starts and ends on the centre of the single
                    // slot.
                    Network.instance().sendUnitCommand((byte) 2, units[0].baseId);
                    RandomSource.next();
                    this.playEffect((short) 53, 0, slots[0][0] + cellSize / 2, slots[0][1] + cellSize / 2, slots[0][0] + cellSize / 2, slots[0][1] + cellSize / 2);
                }
                return;
            case 23:
                if ((units[0] != null) && (kind == 21))
                    Network.instance().sendUnitCommand((byte) 3, units[0].baseId);
                return;
        }

    }

    /**
     * Finds the inventory entry matching the selected item's kind and baseId and caps the count at
     * its stack: 50 requested with 12 held sends 12. Nothing is sent if no entry matches.
     */
    private void useItemWithCount(int count) {
        Item2 found;
        if ((found = Item2.findByKind(this.selectedUnit.kind, this.selectedUnit.baseId, this.inventory)) != null) {
            if (count > found.stackSize) {
                count = found.stackSize;
            }

            if (this.selectedUnit != null) {
                Network.instance().sendItemAction(this.kind, (byte) 1, this.selectedUnit.baseId, this.selectedUnit.kind, (short) count);
            }
        }
    }

    public final void drawStats(ScreenGraphics graphics) {
        if (this.kind == 4) {
            if (units[0] != null) {
                // Java keeps the sign of the remainder: baseId 50 gives 0 and reads unitCosts[1],
                // baseId 223 uses the second formula and gives 2, reading unitCosts[3], while
                // baseId 40 gives -4, so the index fails the bounds check and nothing is drawn.
                int costIndex = (units[0].baseId - 44) % 6;
                if(units[0].baseId >= 221)
                    costIndex = (units[0].baseId - 221) % 6;
                // This check covers both ends of unitCosts.
                if (costIndex + 1 >= 0 && costIndex + 1 < Player.unitCosts.length) {
                    Font.defaultFont.drawText(graphics, Strings.percentPrefix + Player.unitCosts[costIndex + 1] + "%", this.labelX, this.gridTop, 0);
                    return;
                }
            }
        } else if (this.kind == 7) {
            if (this.stage == 0) {
                // The sprite is loaded on the first call and drawing waits for the next frame;
                // after that a 33-pixel-wide region is drawn one cell below the first slot.
                if (Draw.scrollSprite == null) {
                    Draw.scrollSprite = ImageLoader2.loadFromResource("/interface/muiten.png");
                    return;
                }

                graphics.drawRegion(Draw.scrollSprite, 20, 0, 33, 14, 0, this.left + this.gridWidth + (this.width - this.gridWidth) / 2 - 2, this.slots[0][1] + this.cellSize, 33);
                return;
            }
        } else if (this.kind == 8) {
            if (units[0] != null) {
                Font.defaultFont.drawText(graphics, Strings.percentPrefix + this.progressPercent + "%", this.labelX, this.gridTop, 0);
                return;
            }
        } else if (this.kind == 8) {
            if (units[0] != null) {
                Font.defaultFont.drawText(graphics, Strings.percentPrefix + this.progressPercent + "%", this.labelX, this.gridTop, 0);
                return;
            }
        } else if (this.kind == 11 || this.kind == 10) {
            if (units[1] != null) {
                // The chance text is "25" only for base id 226 and "< 5" for every other item in
                // the second slot.
                String chance = "< 5";
                if(units[1].baseId == 226){
                    chance = "25";
                }
                Font.defaultFont.drawText(graphics, Strings.percentPrefix + chance + "%", this.labelX, this.gridTop, 0);
                // Base ids 221 to 226 map to bonusNames indices 0 to 5 and are drawn one line
                // below the chance.
                if (units[1].baseId >= 221 && units[1].baseId <= 226) {
                    Font.defaultFont.drawText(graphics, Strings.bonusPrefix + Strings.bonusNames[units[1].baseId - 221], this.labelX, this.gridTop + GameState2.lineOffset, 0);
                }
                return;
            }
        } else if (this.kind == 13 && units[0] != null && units[1] != null) {
            Font.defaultFont.drawText(graphics, Strings.percentPrefix + this.progressPercent + "%", this.labelX, this.gridTop, 0);
        }

    }


    /**
     * Draws the secondary-item card and its item; for kind 19 the card lands one cell above
     * slotTop because of the offset added in layoutSlots. For other kinds it is drawn cellSize+3
     * pixels above slot 0, and only when markerVisible is on.
     */
    public final void drawExtras(ScreenGraphics graphics) {
        if (this.kind == 19) {
            Draw.drawSelectableCard(graphics, this.slots[0][0], this.slots[0][1]-2*this.cellSize +5, this.cellSize, this.cellSize, (byte) 1, 3);
            if(this.secondaryItem != null) {
                this.secondaryItem.drawItem(graphics, this.slots[0][0]+this.cellSize/2 , this.slots[0][1]+this.cellSize/2 - 2*this.cellSize + 5, this.cellSize, this.secondaryItem.tier, (short) 1);
            }
        }
        else if (this.markerVisible) {
            Draw.drawSelectableCard(graphics, this.slots[0][0], this.slots[0][1]-this.cellSize-3, this.cellSize, this.cellSize, (byte) 1, 3);
            if(this.secondaryItem != null) {
                this.secondaryItem.drawItem(graphics, this.slots[0][0]+this.cellSize/2 , this.slots[0][1]+this.cellSize/2 - this.cellSize -3, this.cellSize, this.secondaryItem.tier, (short) 1);
            }
        }
    }

    /**
     * Marks the grid cell whose item matches slot 0 by both baseId and kind, so the player sees
     * which inventory entry is in use.
     */
    public final void drawUnitBadge(ScreenGraphics graphics, int x, int y, Item2 item) {
        if (units[0] != null && units[0].baseId == item.baseId && units[0].kind == item.kind) {
            graphics.drawImage(Draw.barSprite, x, y - this.cellSize / 2 + 2, 36);
        }

    }

    /**
     * Leaves the holding state and keeps the selection index within the list.
     */
    public final void consumeUnits() {
        this.holding = false;
        this.clampSelection();
    }
    /**
     * Advances the current animation by one tick while stage is non-zero; stage 0 does nothing
     * except in the updateDefault path, which handles kinds 1, 8, 10, 11, 13 and 21.
     */
    public final void updateStage() {
        if (this.kind == 0) {
            if (this.stage == 1) {
                ++this.stageTicks;
                // Kind 0 acts only on every fifth tick. With a slot gap of 72 the first action at
                // tick 5 sets the deadline to 5+11+72/5 = 30, and since later checks also fall on
                // multiples of 5 the sequence ends at tick 30.
                if (this.stageTicks % 5 == 0) {
                    if (this.stageDeadline == 0) {
                        RandomSource.next();
                        RandomSource.next();
                        this.playEffect((short) 75, 0, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2, this.slots[1][0] + this.cellSize / 2, this.slots[1][1] + this.cellSize / 2);
                        units[0].usable = true;
                        this.stageDeadline = this.stageTicks + 11 + ((this.width - padding * 3 - this.gridWidth) / 6 << 2) / 5;
                        return;
                    }

                    if (this.stageTicks >= this.stageDeadline) {
                        RandomSource.next();
                        this.playEffect((short) 53, 0, this.slots[1][0] + this.cellSize / 2, this.slots[1][1] + this.cellSize / 2, this.slots[1][0] + this.cellSize / 2, this.slots[1][1] + this.cellSize / 2);
                        this.stage = 0;
                        this.stageTicks = 0;
                        this.stageDeadline = 0;
                        // Ending the kind-0 sequence empties slot 0 and turns off the usable flag
                        // of slot 1.
                        units[0] = null;
                        if (units[1] != null) {
                            units[1].usable = false;
                        }
                    }
                }
            }
        } else if (this.kind != 1 && this.kind != 10 && this.kind != 11 && this.kind != 13 && this.kind != 8 && this.kind != 21) {
            if (this.kind != 2 && this.kind != 19 && this.kind != 3 && this.kind != 4 && this.kind != 7 && this.kind != 14 && this.kind != 15) {
                // Among the remaining kinds only 12 animates: two effects on its single slot at
                // tick 2, then a reset and resultMessage at tick 30.
                if (this.kind == 12 && this.stage == 1) {
                    ++this.stageTicks;
                    if (this.stageTicks == 2) {
                        RandomSource.next();
                        this.playEffect((short) 76, 0, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2);
                        this.playEffect((short) 53, 0, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2);
                    }

                    if (this.stageTicks >= 30) {
                        this.stage = 0;
                        this.stageTicks = 0;
                        GameState2.showNotice(this.resultMessage);
                    }
                }
            } else if (this.stage == 1) {
                ++this.stageTicks;
                // The first tick of stage 1 plays the effect from slot 0 to slot 1 and fixes the
                // deadline. Kind 7 shifts the effect by a quarter cell and resets slot 0's enhance
                // level, while the other kinds mark slot 0 usable.
                if (this.stageDeadline == 0) {
                    RandomSource.next();
                    RandomSource.next();
                    int offset = 0;
                    if(this.kind == 7){
                        units[0].enhanceLevel = 0;
                        offset = this.cellSize / 4;
                    }else{
                        units[0].usable = true;
                    }
                    this.playEffect((short) 75, 0, this.slots[0][0] + this.cellSize / 2 + offset, this.slots[0][1] + this.cellSize / 2 + offset, this.slots[1][0] + this.cellSize / 2 + offset, this.slots[1][1] + this.cellSize / 2 + offset);
                    if(this.secondaryItem != null){
                        // A secondary item gets its own effect starting from the card above slot 0
                        // and is cleared once launched.
                        this.playEffect((short) 75, 0, this.slots[0][0] + this.cellSize / 2 + offset, this.slots[0][1] + this.cellSize / 2 + offset - this.cellSize -2, this.slots[1][0] + this.cellSize / 2 + offset, this.slots[1][1] + this.cellSize / 2 + offset);
                        this.secondaryItem = null;
                    }

                    // Only the free width past the grid sets the length: with offset 0, width 240
                    // and gridWidth 120 the delay is ((120/6)<<2)/5 = 16, so a sequence starting
                    // at tick 1 ends at tick 28.
                    this.stageDeadline = this.stageTicks + 11 + ((this.width - offset * 3 - this.gridWidth) / 6 << 2) / 5;
                } else if (this.stageTicks >= this.stageDeadline) {
                    RandomSource.next();
                    int offset = 0;
                    if (this.kind == 7) {
                        offset = this.cellSize / 4;
                    }
                    this.playEffect((short) 53, 0, this.slots[1][0] + this.cellSize / 2 + offset, this.slots[1][1] + this.cellSize / 2 + offset, this.slots[1][0] + this.cellSize / 2 + offset, this.slots[1][1] + this.cellSize / 2 + offset);
                    this.stage = 2;
                    this.stageTicks = 0;
                    this.stageDeadline = 0;
                    if (units[0] != null) {
                        if (this.kind == 7) {
                            // Kind 7 keeps both items in place and only copies the enhance level
                            // from the last packet onto slot 1.
                            units[1].enhanceLevel = PacketHandler.lastEnhanceLevel;
                        } else {
                            // Other kinds move slot 0's item into slot 1, except kind 4, which
                            // leaves slot 1 as it was, and then empty slot 0.
                            if (this.kind != 4)
                                units[1] = units[0];
                            if (units[1] != null) {
                                units[1].usable = false;
                            }
                            units[0] = null;
                            this.secondaryItem = null;
                        }
                    }

                    if (this.kind == 14) {
                        // Kind 14 replaces slot 1 with a copy of the kind-3 inventory item whose
                        // baseId equals targetId, with a stack of 0; if several match, the last
                        // one wins. The offset variable is reused as the loop index.
                        for (offset = 0; offset < this.inventory.size(); ++offset) {
                            Item2 item;
                            if ((item = (Item2) this.inventory.get(offset)).kind == 3 && item.baseId == this.targetId) {
                                Item2 copy = new Item2((byte) 3, item.baseId, item.iconId, (short) 0, item.tier, item.enhanceLevel);
                                units[1] = copy;
                            }
                        }
                    }
                } else {
                    return;
                }
            } else if (this.stage == 2) {
                ++this.stageTicks;
                // Stage 2 holds the finished state for 20 ticks before resetting and showing the
                // result notice.
                if (this.stageTicks >= 20) {
                    this.stage = 0;
                    this.stageTicks = 0;
                    this.stageDeadline = 0;
                    GameState2.showNotice(this.resultMessage);
                }
            }
        } else {
            this.updateDefault();
        }

    }


    /**
     * Makes the item at selectedIndex the selected unit and resets the first button. If that entry
     * is null, an earlier selection stays and its sockets are still returned; with no selection at
     * all the result is null.
     */
    public final ObjectList buildSelectionList() {
        ObjectList options = null;
        Item2 unit;
        if ((unit = (Item2) this.inventory.get(this.selectedIndex)) != null) {
            this.selectedUnit = unit;
            this.firstButton.label = Strings.confirm;
            this.firstButton.slot = 1;
        }

        if (this.selectedUnit != null) {
            options = this.selectedUnit.getSockets();
        }

        return options;
    }

    public final Button getHelpButton() {
        // Matches layoutSlots, where the menu button is left out for actions 19 and 21.
        return this.kind != 19 && this.kind != 21 ? this.cancelButton : null;
    }

    /**
     * The style values 22 and 23 match the codes handled by cases 22 and 23 in onPointerPressed,
     * so an empty slot 0 offers the use step and a filled one the second step.
     */
    public final void updateButtonLabel() {
        if (units[0] == null) {
            this.confirmButton2.label = Strings.useLabel;
            this.confirmButton2.style = 22;
        } else {
            this.confirmButton2.label = Strings.equipLabel;
            this.confirmButton2.style = 23;
        }
    }
    public final void updateMarker() {
        if(this.kind == 2){
            this.markerVisible = false;
            if (this.units[0] != null) {
                // For kind 2 the card appears only when slot 0's item has at least 4 extra rows;
                // otherwise any secondary item is dropped, so it cannot be sent with an item that
                // has no card for it.
                if(this.units[0].extraRows >= 4) {
                    this.markerVisible = true;
                }else{
                    this.secondaryItem = null;
                }
            }
        }else if(this.kind == 19){
            this.markerVisible = false;
            // Kinds 19 and 15 show the card whenever slot 0 is filled.
            if (this.units[0] != null) {
                this.markerVisible = true;
            }
        }else if(this.kind == 15){
            this.markerVisible = false;
            if (this.units[0] != null) {
                this.markerVisible = true;
            }
        }
    }
    static {
        // Registers the class with Static under id 25 when it loads, then runs cinitclone, which
        // has an empty body.
        Static.regClass(25);
        cinitclone();
    }
    public static void clears() {
        // Drops the static instance reference.
        instance3 = null;
    }
    public static void cinitclone() {
    }
}
